/*
 * Stand-in server, not part of the app: it stands in for loto.ro (the results and statistics pages and
 * getOldWins.html, the past-draw check), for the web randomness service (its quota and its lines of random
 * numbers) and for the "is the internet there" URL, none of which can be reached here. The app reaches it
 * as its HTTP proxy (http.proxyHost / http.proxyPort), so every request comes with its absolute URL.
 * Every page is computed from the history of draws in stubs/draws.txt (one draw a line: the date and the
 * six numbers in drawn order; the last line is the latest draw) or from the request.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

public class LotoStandIn {
    static final int DAILY_QUOTA = 1000000;  // bits a day
    static final int BITS_PER_NUMBER = 6;
    static final int VARIANT_PRICE = 7;       // lei for one 6-number variant

    private final HttpServer server;
    private final List<String> dates = new ArrayList<String>();
    private final List<int[]> draws = new ArrayList<int[]>();
    private final AtomicInteger quota = new AtomicInteger(DAILY_QUOTA);
    private final Random random = new Random();

    private LotoStandIn() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs", "draws.txt"), StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length != 7 || parts[0].startsWith("#")) continue;
            int[] draw = new int[6];
            for (int i = 0; i < 6; i++) draw[i] = Integer.parseInt(parts[i + 1]);
            dates.add(parts[0]);
            draws.add(draw);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on a free port of 127.0.0.1. */
    public static LotoStandIn start() throws IOException {
        return new LotoStandIn();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String page = uri.getHost() + uri.getPath();
        int status = 200;
        String body;
        if (page.equals("loto.ro/jocuri/649_si_noroc/rezultate_extragere.html")) {
            body = resultsPage();
        } else if (page.equals("loto.ro/jocuri/649_si_noroc/statistici.html")) {
            body = statisticsPage();
        } else if (page.equals("loto.ro/getOldWins.html") && exchange.getRequestMethod().equals("POST")) {
            body = oldWins(readAll(exchange));
        } else if (page.equals("www.random.org/quota/")) {
            body = quota.get() + "\n";
        } else if (page.equals("www.random.org/integers/")) {
            int count = parameter(uri.getQuery(), "num");
            if (count >= 1 && count <= 49) {
                body = randomLine(count) + "\n";
            } else {
                status = 400;
                body = "Error: num must be between 1 and 49\n";
            }
        } else if (page.equals("www.google.com/")) {
            body = "";
        } else {
            status = 404;
            body = "Not found: " + uri + "\n";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                body.startsWith("<") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readAll(HttpExchange exchange) {
        try (Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    private static int parameter(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue[0].equals(name) && keyValue.length == 2) {
                try {
                    return Integer.parseInt(keyValue[1]);
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
        }
        return -1;
    }

    /** count distinct numbers 1..49 joined by '-'; each number costs BITS_PER_NUMBER of the quota. */
    private String randomLine(int count) {
        List<Integer> numbers = new ArrayList<Integer>();
        for (int n = 1; n <= 49; n++) numbers.add(n);
        synchronized (random) {
            Collections.shuffle(numbers, random);
        }
        quota.addAndGet(-count * BITS_PER_NUMBER);
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < count; i++) line.append(i == 0 ? "" : "-").append(numbers.get(i));
        return line.toString();
    }

    private String resultsPage() {
        int latest = draws.size() - 1;
        StringBuilder balls = new StringBuilder();
        for (int n : draws.get(latest)) {
            balls.append("<img src=\"/bundles/lotofrontend/images/bile/").append(n).append(".png\">");
        }
        return "<html><head><title>Loto 6/49 - rezultate</title></head><body>"
                + "<div class=\"rezultate-extrageri-content\"><h3>Extragerea din " + dates.get(latest) + "</h3>"
                + "<p>" + balls + "</p></div></body></html>";
    }

    private String statisticsPage() {
        final int[] counts = new int[50];
        for (int[] draw : draws) {
            for (int n : draw) counts[n]++;
        }
        StringBuilder chart = new StringBuilder("<table><tr><th>Numar</th><th>Extras de</th></tr>");
        List<Integer> byCount = new ArrayList<Integer>();
        for (int n = 1; n <= 49; n++) {
            chart.append("<tr><td>").append(n).append("</td><td>").append(counts[n]).append("</td></tr>");
            byCount.add(n);
        }
        // most drawn first; a stable sort keeps the smaller number first on a tie
        Collections.sort(byCount, (a, b) -> counts[b] - counts[a]);
        StringBuilder lucky = new StringBuilder();
        for (int n : byCount.subList(0, 6)) lucky.append(lucky.length() == 0 ? "" : " ").append(n);
        return "<html><head><title>Loto 6/49 - statistici</title></head><body>"
                + "<div id=\"barChart\">" + chart + "</table></div>"
                + "<div id=\"numere-norocoase\"><h3>Numerele norocoase</h3><p>" + lucky + "</p></div>"
                + "</body></html>";
    }

    /** The past-draw check of the numbers in the form, answered as a PHP server encodes its JSON. */
    private String oldWins(String form) throws IOException {
        List<Integer> numbers = new ArrayList<Integer>();
        for (String pair : form.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2 && URLDecoder.decode(keyValue[0], "UTF-8").equals("data_array[varianta1][]")) {
                numbers.add(Integer.parseInt(keyValue[1]));
            }
        }
        long variants = 1;
        for (int k = 1; k <= 6; k++) variants = variants * (numbers.size() - 6 + k) / k;
        if (numbers.size() < 6) variants = 0;

        StringBuilder table = new StringBuilder("<table class=zebra><tr><th>Data</th><th>Extragerea</th><th>Numere ghicite</th></tr>");
        int wins = 0;
        for (int i = 0; i < draws.size(); i++) {
            int matched = 0;
            for (int n : draws.get(i)) {
                if (numbers.contains(n)) matched++;
            }
            if (matched >= 3) {
                wins++;
                table.append("<tr><td>").append(dates.get(i)).append("</td><td>")
                        .append(Arrays.toString(draws.get(i)).replaceAll("[\\[\\],]", "")).append("</td><td>")
                        .append(matched).append("</td></tr>");
            }
        }
        if (wins == 0) table.append("<tr><td colspan=3>Niciun castig in extragerile anterioare</td></tr>");
        table.append("</table>");
        String tabel = table.toString().replace("/", "\\/").replace("<", "\\u003C").replace(">", "\\u003E");
        return "{\"prices\":" + variants * VARIANT_PRICE + ",\"variante\":" + variants + ",\"tabel\":\"" + tabel + "\"}";
    }
}
