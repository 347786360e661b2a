package loto.ro_loto_6_49;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import standin.LotoStandIn;

/** Test helper: drives MainActivity as a user would, against the stand-in server or off-line. */
final class Driver {
    static LotoStandIn standIn;

    /** Sends the app's HTTP requests to the stand-in server. */
    static void online() throws IOException {
        if (standIn == null) {
            standIn = LotoStandIn.start();
        }
        proxy(standIn.port());
    }

    /** Sends the app's HTTP requests to a closed local port: nothing answers. */
    static void offline() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        proxy(socket.getLocalPort());
    }

    /** Sends the app's HTTP requests to a server that answers each with an error status. */
    static void serverError() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.start();
        proxy(server.getAddress().getPort());
    }

    private static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Saved lines of one game type in slots 0, 1, ... as the app stores them, oldest first, before the app starts. */
    static void saved(String gameType, String... lines) {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor editor = app.getSharedPreferences(app.getString(R.string.app_SP_file_name), Context.MODE_PRIVATE).edit();
        for (int i = 0; i < lines.length; i++) {
            editor.putString("T" + i, "2026-0" + (i + 1) + "-01 12:00:00 #" + gameType).putString("N" + i, lines[i]).putString("G" + i, gameType);
        }
        editor.commit();
    }

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment page(MainActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** Selects a tab through the action bar and returns the view of its page. */
    static View tab(MainActivity activity, int position) {
        activity.getSupportActionBar().setSelectedNavigationItem(position);
        idle();
        return page(activity, position).getView();
    }

    /** The options menu as the action bar builds it: the activity's items and those of the tab shown. */
    static Menu menu(MainActivity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    static void choose(MainActivity activity, int itemId) {
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(activity).findItem(itemId));
        idle();
    }

    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    static void tap(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** The numbers of the ticket written in red (the line shown). */
    static List<Integer> red(View tab) {
        return ticket(tab, true);
    }

    /** The numbers of the ticket shaded grey (the last draw). */
    static List<Integer> grey(View tab) {
        return ticket(tab, false);
    }

    private static List<Integer> ticket(View tab, boolean red) {
        List<Integer> numbers = new ArrayList<Integer>();
        for (int n = 1; n <= 49; n++) {
            TextView number = (TextView) tab.findViewById(R.id.N1 + n - 1);
            if (red ? number.getCurrentTextColor() == 0xFFFF0000
                    : number.getBackground() instanceof ColorDrawable && ((ColorDrawable) number.getBackground()).getColor() == 0xFFCCCCCC) {
                numbers.add(n);
            }
        }
        return numbers;
    }

    /** The HTML last loaded into the tab's web area. */
    static String webHtml(View tab) {
        ShadowWebView.LoadData data = shadowOf((WebView) tab.findViewById(R.id.WebContent)).getLastLoadData();
        return data == null ? "" : data.data;
    }

    /** The text the tab's web area shows, tags stripped. */
    static String webText(View tab) {
        return Jsoup.parse(webHtml(tab)).body().text();
    }
}
