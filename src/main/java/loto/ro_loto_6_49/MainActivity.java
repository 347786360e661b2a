/*
 * Hosts five pages in a ViewPager kept in step with action bar tabs, and offers public helpers
 * that take a page's root view and act on the widgets inside it. Network helpers fetch a page's
 * first line, probe connectivity, and POST ticket numbers to get a results table, all
 * synchronously on the calling thread after relaxing the StrictMode thread policy. WebView loading
 * funnels through WebViewLoadContent, which skips reloads by remembering the last view and content
 * in PreviousFragmentView and PreviousWebContent. Saved sequences live in one private
 * SharedPreferences file under indexed T, N and G keys, and the ticket grid is reset and
 * highlighted around a dirty tag on the N1 cell.
 */
package loto.ro_loto_6_49;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;

/**
 * Implements the tab listener so tab taps move the pager, and each fragment's interaction
 * interface, whose single callback is handled by one empty onFragmentInteraction.
 */
public class MainActivity extends ActionBarActivity
        implements ActionBar.TabListener, Ticket_Fragment.OnFragmentInteractionListener,
            TicketBalls_Fragment.OnFragmentInteractionListener,
            WebContent_Fragment.OnFragmentInteractionListener,
            GenerateNumbers_Fragment.OnFragmentInteractionListener,
            GenerateNumbers_SR_Fragment.OnFragmentInteractionListener,
            NumberFrequency_Fragment.OnFragmentInteractionListener,
            SavedNumbers_Fragment.OnFragmentInteractionListener,
            SavedNumbers_SR_Fragment.OnFragmentInteractionListener,
            ExtractedNumbers_Fragment.OnFragmentInteractionListener,
            LuckyNumbers_Fragment.OnFragmentInteractionListener {

    /**
     * Created in onCreate; its getCount also decides how many action bar tabs are added.
     */
    SectionsPagerAdapter  mSectionsPagerAdapter;
    ViewPager mViewPager;
    SharedPreferences sharedPreferences;
    /**
     * Stays null in the code shown, so the extracted-number shading in doHighlightGeneratedNumbers
     * is skipped unless another class assigns it.
     */
    String[] ExtractedNumbersFromLottery = null;
    /**
     * Paired boolean constants such as this one exist so call sites pass a named flag instead of a
     * bare true or false.
     */
    boolean SHOW_EXTRACTED_NUMBERS = true;
    boolean SHOW_NO_EXTRACTED_NUMBERS = false;
    boolean DO_SHOW_BALLS = true;
    boolean DO_NOT_SHOW_BALLS = false;
    /**
     * Returned by SectionsPagerAdapter.getCount; it must agree with the five cases in getItem and
     * getPageTitle, or extra pages fall to their default branches.
     */
    int nNumberOfTabs = 5;

    /**
     * Page indexes used as switch labels in getItem; they must be final compile-time constants for
     * the switch to accept them.
     */
    final int GENERATE_NUMBERS_TAB = 0;
    final int SAVED_NUMBERS_TAB = 1;
    final int EXTRACTED_NUMBERS_TAB = 2;
    final int LUCKY_NUMBERS_TAB = 3;
    final int NUMBER_FREQUENCY_TAB = 4;

    /**
     * Status codes that getWebPageLine returns as text in the first slot of its result: zero on
     * success and a distinct negative value for each failure stage.
     */
    int INTERNET_OK = 0;
    int INTERNET_BAD_URL = -1;
    int INTERNET_CONNECTION_ERROR = -2;
    int INTERNET_RESPONSE_ERROR = -3;

    /**
     * Fade-in length in milliseconds for the grid, balls and WebView in doResetTicketBallsArea.
     */
    int ANIMATION_DURATION = 1000;
    /**
     * When true, onCreate wipes every saved entry in the preferences file at each launch.
     */
    boolean SharedPref_ClearOnStart = false;

    boolean PROGRESS_BAR_NEEDED = true;
    boolean PROGRESS_BAR_NOT_NEEDED = false;
    /**
     * Percent values passed to WebView.setInitialScale; doHighlightGeneratedNumbers uses the
     * reduced 75 percent for the results table.
     */
    int FULL_WEB_SCALE = 100;
    int DEFAULT_WEB_SCALE = FULL_WEB_SCALE;
    int REDUCED_WEB_SCALE = 75;
    int ZOOM_IN_WEB_SCALE = 120;
    String WebResults_ElementID = "resultsInner";
    int WebExtractedNumbers_WidthInPX = 0;
    int WebExtractedNumbers_HeightInPX = 0;
    String WebExtractedNumbers_ElementID = "container-casting";
    int WebFrequency_WidthInPX = 0;
    int WebFrequency_HeightInPX = 0;
    String WebFrequency_ElementID = "barChart";

    boolean WITH_WEB_RESULTS = true;
    boolean WITH_NO_WEB_RESULTS = false;
    String NO_URL = "";
    String NO_HTML = "";
    View PreviousFragmentView = null;
    /**
     * Starts as the empty string; together with PreviousFragmentView it is the last content key
     * accepted by WebViewLoadContent.
     */
    String PreviousWebContent = NO_URL + NO_HTML;
    String HTML_NoContent = "";
    /**
     * Written into the header slot of messages so it renders as a blank heading line instead of
     * collapsing.
     */
    String HTML_EmptyContent = "&nbsp";
    /**
     * Sets the viewport to the device width and turns off user zoom for every page built with
     * loadData.
     */
    String HTML_HEAD_Meta_Tags = "<head><title>2131492892</title><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no\" /></head>";
    /**
     * Positional placeholders filled by String.format with the header and two message lines, each
     * rendered as its own h4 heading.
     */
    String HTML_BODY_Content = "<h4>%1$s</h4><h4>%2$s</h4><h4>%3$s</h4>";
    /**
     * Prepended to generated pages; the media blocks scale heading and table font sizes by device
     * pixel ratio, with ratios 1.3 and 1.0 sharing one block and other ratios keeping the base
     * rules.
     */
    final String HTML_Html = "<head>",
            HTML_Html_END = "</head>",
            HTML_Body = "<body align=\"center\">",
            HTML_Body_END = "</body>",
            HTML_Style = "<style> h1, h2, h3 {padding: 5px; font-weight: bold; text-align:center; vertical-align: top;} h4, h5, h6 {padding: 0px; font-weight: normal; vertical-align: top;} table, table.zebra {margin-left:auto; margin-right:auto; vertical-align: top; font-weight: normal;} table.zebra th, table.zebra td {padding: 3px; text-align:left; vertical-align: top; font-size:100%;} " +
                    " @media screen and (-webkit-device-pixel-ratio:3.0) " +
                    " {       h1, h2, h3 {padding: 5px; font-weight: bold; text-align:center; vertical-align: top; font-size:165%;}        h4, h5, h6 {padding: 0px; font-weight: normal; vertical-align: top; font-size:140%;}        table, table.zebra {margin-left:auto; margin-right:auto; vertical-align: top; font-weight: normal;}        table.zebra th, table.zebra td {padding: 3px; text-align:left; vertical-align: top; font-size:100%;}  } " +
                    " @media screen and (-webkit-device-pixel-ratio:2.0) " +
                    " {       h1, h2, h3 {padding: 5px; font-weight: bold; text-align:center; vertical-align: top; font-size:140%;}        h4, h5, h6 {padding: 0px; font-weight: normal; vertical-align: top; font-size:100%;}        table, table.zebra {margin-left:auto; margin-right:auto; vertical-align: top; font-weight: normal;}        table.zebra th, table.zebra td {padding: 3px; text-align:left; vertical-align: top; font-size:70%;}  } " +
                    " @media screen and (-webkit-device-pixel-ratio:1.5) " +
                    " {       h1, h2, h3 {padding: 5px; font-weight: bold; text-align:center; vertical-align: top; font-size:125%;}        h4, h5, h6 {padding: 0px; font-weight: normal; vertical-align: top; font-size:100%;}        table, table.zebra {margin-left:auto; margin-right:auto; vertical-align: top; font-weight: normal;}        table.zebra th, table.zebra td {padding: 3px; text-align:left; vertical-align: top; font-size:70%;}  } " +
                    " @media screen and (-webkit-device-pixel-ratio:1.3), screen and (-webkit-device-pixel-ratio:1.0) " +
                    " {       h1, h2, h3 {padding: 5px; font-weight: bold; text-align:center; vertical-align: top; font-size:100%;}        h4, h5, h6 {padding: 0px; font-weight: normal; vertical-align: top; font-size:75%;}        table, table.zebra {margin-left:auto; margin-right:auto; vertical-align: top; font-weight: normal;}        table.zebra th, table.zebra td {padding: 3px; text-align:left; vertical-align: top; font-size:50%;}  } " +
                    " @media screen and (-webkit-device-pixel-ratio:0.75) " +
                    " {       h1, h2, h3 {padding: 5px; font-weight: bold; text-align:center; vertical-align: top; font-size:75%;}        h4, h5, h6 {padding: 0px; font-weight: normal; vertical-align: top; font-size:50%;}        table, table.zebra {margin-left:auto; margin-right:auto; vertical-align: top; font-weight: normal;}        table.zebra th, table.zebra td {padding: 3px; text-align:left; vertical-align: top; font-size:50%;}  } </style>";

    /**
     * Builds the tab UI and opens the preferences file; sharedPreferences is used by the save,
     * slot and checkbox helpers, so they depend on onCreate having run.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final ActionBar actionBar = getSupportActionBar();
        // Tab navigation mode must be set before tabs are added, or the addTab calls have no tab
        // bar to show in.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
          
        // Create the adapter that will return a fragment for each of the primary sections
        // of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // With five pages, a limit of four keeps every page alive off screen, so their views and
        // loaded web content survive tab switches.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Swipes update the selected tab, while onTabSelected moves the pager on tab taps; the two
        // listeners keep both widgets in step in either direction.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });

        // For each of the sections in the app, add a tab to the action bar.
        for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
            // Each tab takes its upper-cased title from getPageTitle, and this activity receives
            // its select events.
            actionBar.addTab(actionBar.newTab().setText(mSectionsPagerAdapter.getPageTitle(i)).setTabListener(this));
        }

        // TEST Code - Delete everything saved in Shared Preferences
        sharedPreferences = getSharedPreferences(getString(R.string.app_SP_file_name), Context.MODE_PRIVATE);
        // Clear plus commit writes the empty file synchronously before any fragment reads saved
        // slots.
        if (SharedPref_ClearOnStart) {
            SharedPreferences.Editor spEditor = sharedPreferences.edit();
            spEditor.clear();
            spEditor.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * The info item shows a dialog and then falls into the default branch, so the superclass still
     * sees it; exit finishes the activity and reports the item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnedValue = false;
        switch (item.getItemId()) {
            case R.id.action_app_info:
                // Shown as the version when the package lookup fails, so the dialog always has a
                // value.
                String appVersion = "X";
                try {
                    appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                }
                doAlertShow(getString(R.string.app_name), getString(R.string.app_description) +
                        "\n\n" +
                        getString(R.string.app_version) + " " + appVersion + "\n" +
                        getString(R.string.app_developer),
                        getString(R.string.OK_button_text));
                // Falls through to the default handling
            default:
                returnedValue = super.onOptionsItemSelected(item);
                break;
            case R.id.action_exit:
                finish();
                returnedValue = true;
                break;
        }
        return returnedValue;
    }
    
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // When the given tab is selected, switch to the corresponding page in the ViewPager.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }


    /**
     * Shared callback for every fragment interface listed in the class declaration; it takes no
     * action.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * Opens a GET connection and reads only the first line of the response body; index 0 holds the
     * status code as text, index 1 the line, or "No_Content_Yet" when any stage fails.
     */
    public String[] getWebPageLine(String myURL) {
        // NOTE: first item of returned array is a number that can be converted to integer, if needed
        String[] returnedValue = new String[2];
        int nInternetError = INTERNET_OK;
        HttpURLConnection urlConnection = null;
        URL url;
        String webContent = "No_Content_Yet";
        BufferedReader rd = null;

        // Permitting all operations stops StrictMode from flagging this blocking network read when
        // it runs on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Do below ONLY if SDK version is 9 or above
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        try {
            url = new URL(myURL);
            urlConnection = (HttpURLConnection) url.openConnection();
        } catch (MalformedURLException malformedURLException) {
            // A bad URL leaves urlConnection null, and the later status check then skips the read
            // step entirely.
            nInternetError =  INTERNET_BAD_URL;
        } catch (IOException iOException) {
            nInternetError = INTERNET_CONNECTION_ERROR;
        }

        if (nInternetError == INTERNET_OK) {
            try {
                rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                // readLine returns null for an empty body, so index 1 can be null even when the
                // status is zero.
                webContent = rd.readLine();
            } catch (IOException iOException) {
                nInternetError = INTERNET_RESPONSE_ERROR;
            }
        }

        try {
            // Each close is null-guarded because failures can leave either object unset.
            if (urlConnection != null) {urlConnection.disconnect();}
            if (rd != null) {rd.close();}
        } catch (IOException e) {
            e.printStackTrace();
        }

        returnedValue[0] = Integer.toString(nInternetError);
        returnedValue[1] = webContent;
        return returnedValue;
    }

    /**
     * The button has a null listener, so tapping it only dismisses the dialog; cancelable also
     * lets back or an outside tap close it.
     */
    public void doAlertShow(String Title, String TextMessage, String ButtonMessage) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(Title);
        alertDialog.setMessage(TextMessage);
        alertDialog.setCancelable(true);
        alertDialog.setIcon(R.drawable.abc_ic_clear_mtrl_alpha);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, ButtonMessage,
                (DialogInterface.OnClickListener) null);
        alertDialog.show();
        return;
    }
    
    public void doToastShow(String TextMessage) {
        Toast.makeText(this, TextMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Scans slots 0 up to MAX_SAVED_SEQUENCES_ALLOWED minus one and returns the first whose N key
     * is empty; for example, with N0 and N1 filled and N2 missing it returns 2, and when every
     * slot is full it returns the maximum itself.
     */
    public int getNextAvailableSPFreeSlot() {
        int firstFreeListItem;
        for (firstFreeListItem = 0; firstFreeListItem < LotoConstants.MAX_SAVED_SEQUENCES_ALLOWED; firstFreeListItem++) {
            String listItemN = "N" + firstFreeListItem;
            if (TextUtils.isEmpty(sharedPreferences.getString(listItemN, ""))) {
                break;
            }
        }
        return firstFreeListItem;
    }

    /**
     * Returns the parsed value or the default, for example "12" gives 12 while "abc" or null gives
     * defaultValue, since parseInt throws NumberFormatException for both.
     */
    public int convertString2Integer(String strNumber, int defaultValue) {
        int conversionResult = defaultValue;
        try {
            conversionResult = Integer.parseInt(strNumber);
        } catch (NumberFormatException e) {
            conversionResult = defaultValue;
        }
        return conversionResult;
    }

    /**
     * Writes one saved entry as three keys sharing the slot index: T holds a timestamp label, N
     * the numbers and G the game type; the label is returned so callers can display it.
     */
    public String doSaveNumbersToSP(String LineOfNumbers, int GameType, int ListItemPosition, boolean bManualEntry) {
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String TS = sdf.format(new Date());
        // The label reads as the date-time pattern followed by " #" and the game type, for example
        // "... #48", plus the manual-entry marker when bManualEntry is set.
        TS += " #" + GameType;
        if (bManualEntry) {
            TS += " " + getString(R.string.saved_manual_entry_marker);
        }

        SharedPreferences.Editor spEditor = sharedPreferences.edit();
        spEditor.putString("T" + ListItemPosition, TS);
        spEditor.putString("N" + ListItemPosition, LineOfNumbers);
        spEditor.putString("G" + ListItemPosition, String.valueOf(GameType));
        // commit writes synchronously, so getNextAvailableSPFreeSlot sees this slot as taken right
        // after the call returns.
        spEditor.commit();

        return TS;
    }

    /**
     * Passes only the URL, so WebViewLoadContent takes its loadUrl branch.
     */
    public void WebViewLoad_URL(String WebURL, View FragmentView, int WebScale, boolean ProgressBarNeeded) {
        WebViewLoadContent(WebURL, NO_URL, NO_HTML, NO_HTML, NO_HTML, FragmentView, WebScale, ProgressBarNeeded);
    }

    /**
     * Downloads and parses the page with Jsoup using a 5000 ms timeout, shows the element with the
     * given ID inside a generated page, and returns that element, or null when the download fails.
     */
    public Element WebViewLoad_URL_JSOUP(String WebURL, String ElementID, View FragmentView, int WebScale, boolean ProgressBarNeeded) {
        Element webElement = null;
        URL webAddress = null;
        try {
            // A malformed URL is swallowed here and leaves webAddress null for the parse call.
            webAddress = new URL(WebURL);
        } catch (MalformedURLException e1) {
        }
        Document webDocument = null;
        try {
            webDocument = Jsoup.parse(webAddress, 5000);
        } catch (IOException e) {
        }
        if (webDocument != null) {
            if (!TextUtils.isEmpty(ElementID)) {webElement = webDocument.getElementById(ElementID);}
            // An empty ID or an ID not found falls back to the whole document, so something is
            // always shown once a page loads.
            if (webElement == null) {webElement = webDocument;}
            WebViewLoad_HTMLPage(String.valueOf(webElement), FragmentView, WebScale, ProgressBarNeeded);
        } else {
            // A failed download shows a two-line error message instead, with a blank header.
            WebViewLoad_HTMLMessage(HTML_EmptyContent,
                    getString(R.string.webpage_load_error),
                    getString(R.string.check_internet_connection_error),
                    FragmentView,
                    WebScale,
                    ProgressBarNeeded);
        }
        return webElement;
    }

    /**
     * Same flow as WebViewLoad_URL_JSOUP, but it selects the first element carrying the given
     * class name.
     */
    public Element WebViewLoad_URL_JSOUP_Class(String WebURL, String ClassName, View FragmentView, int WebScale, boolean ProgressBarNeeded) {
        Element webElement = null;
        URL webAddress = null;
        try {
            webAddress = new URL(WebURL);
        } catch (MalformedURLException e1) {
        }
        Document webDocument = null;
        try {
            webDocument = Jsoup.parse(webAddress, 5000);
        } catch (IOException e) {
        }
        if (webDocument != null) {
            // first() returns null when no element has the class, which the next line turns into
            // the whole document.
            if (!TextUtils.isEmpty(ClassName)) {webElement = webDocument.getElementsByClass(ClassName).first();}
            if (webElement == null) {webElement = webDocument;}
            WebViewLoad_HTMLPage(String.valueOf(webElement), FragmentView, WebScale, ProgressBarNeeded);
        } else {
            WebViewLoad_HTMLMessage(HTML_EmptyContent,
                    getString(R.string.webpage_load_error),
                    getString(R.string.check_internet_connection_error),
                    FragmentView,
                    WebScale,
                    ProgressBarNeeded);
        }
        return webElement;
    }

    /**
     * Routes raw HTML to the loadData branch that wraps it in the style and meta header.
     */
    public void WebViewLoad_HTMLPage(String ContentHTML, View FragmentView, int WebScale, boolean ProgressBarNeeded) {
        WebViewLoadContent(NO_URL, ContentHTML, NO_HTML, NO_HTML, NO_HTML, FragmentView, WebScale, ProgressBarNeeded);
    }

    /**
     * Uses empty URL and HTML so WebViewLoadContent formats the three lines into
     * HTML_BODY_Content.
     */
    public void WebViewLoad_HTMLMessage(String HTML_LineHeader, String HTML_Line1,  String HTML_Line2, View FragmentView, int WebScale, boolean ProgressBarNeeded) {
        WebViewLoadContent(NO_URL, NO_URL, HTML_LineHeader, HTML_Line1, HTML_Line2, FragmentView, WebScale, ProgressBarNeeded);
    }

    /**
     * Central WebView loader behind the three thin wrappers: it picks a URL, raw HTML or a
     * formatted message, in that order of precedence, and remembers what it loaded so repeats are
     * skipped.
     */
    public void WebViewLoadContent(String WebURL, String WebHTML, String HTML_LineHeader, String HTML_Line1,  String HTML_Line2, final View FragmentView, final int WebScale, final boolean ProgressBarNeeded) {
        // The trimmed parts joined together form the key used to detect repeat loads; their sum is
        // also checked for emptiness.
        String WebContent =
                WebURL.trim()
                + WebHTML.trim()
                + HTML_LineHeader.trim()
                + HTML_Line1.trim()
                + HTML_Line2.trim();

        // Continue only if Web Content to process exists and is not same as before
        if (!TextUtils.isEmpty(WebContent) &&
                (PreviousFragmentView == null || FragmentView != PreviousFragmentView || !WebContent.equals(PreviousWebContent))) {

            // A root view without a WebContent WebView is ignored and does not update the
            // remembered state.
            final WebView WebResults = (WebView) FragmentView.findViewById(R.id.WebContent);
            if (WebResults != null) {
                // Wide viewport with overview mode makes the page fit the view width, and the
                // initial scale is then applied as a percentage.
                WebResults.setInitialScale(WebScale);
                WebResults.getSettings().setLoadWithOverviewMode(true);
                WebResults.getSettings().setUseWideViewPort(true);
                WebResults.getSettings().setJavaScriptEnabled(true);

                if (ProgressBarNeeded) {
                    final ProgressBar pb = (ProgressBar) FragmentView.findViewById(R.id.WebProgressBar);
                    pb.setIndeterminate(true);
                    pb.setVisibility(View.VISIBLE);
                    // The bar spins until the page reports 100 percent progress and then hides,
                    // keeping its layout space.
                    WebResults.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view, int progress) {
                            if (progress == 100) {
                                pb.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }

                WebResults.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // A load error re-enters this method with a connection-error message;
                        // because the content key then differs, it is loaded, while a later
                        // identical error message on the same view is skipped.
                        WebViewLoadContent(NO_URL, NO_URL,
                                HTML_EmptyContent,
                                getString(R.string.check_internet_connection_error),
                                HTML_NoContent,
                                FragmentView, WebScale, ProgressBarNeeded);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }
                });

                WebResults.setBackgroundColor(Color.TRANSPARENT);
                if (!TextUtils.isEmpty(WebURL)) {
                    WebResults.loadUrl(WebURL);
                } else if (!TextUtils.isEmpty(WebHTML)) {
                    // Generated pages are assembled in a fixed order: the HTML_Html tag, style,
                    // meta head, body, content, then the closing tags.
                    WebResults.loadData(
                            HTML_Html +
                                    HTML_Style +
                                    HTML_HEAD_Meta_Tags +
                                    HTML_Body +
                                    WebHTML +
                                    HTML_Body_END +
                                    HTML_Html_END,
                            "text/html", null);
                } else {
                    WebResults.loadData(
                            HTML_Html +
                                    HTML_Style +
                                    HTML_HEAD_Meta_Tags +
                                    HTML_Body +
                                    String.format(HTML_BODY_Content, HTML_LineHeader, HTML_Line1, HTML_Line2) +
                                    HTML_Body_END +
                                    HTML_Html_END,
                            "text/html", null);
                }
                // Set again after loading so the background stays transparent behind the newly set
                // content.
                WebResults.setBackgroundColor(Color.TRANSPARENT);
                // Recorded only after a load is started, so skipped or view-less calls leave the
                // previous key in place.
                PreviousFragmentView = FragmentView;
                PreviousWebContent = WebContent;
            }
        }
    }

    /**
     * Probes the check URL from resources with a 400 ms connect timeout; any exception, including
     * a timeout, yields false.
     */
    public boolean isInternetOnline() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Do below ONLY if SDK version is 9 or above
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        boolean isOnline = false;
        try {
            URL url = new URL(getString(R.string.check_internet_url));
            URLConnection urlConnection = url.openConnection();
            urlConnection.setConnectTimeout(400);
            urlConnection.connect();
            ((HttpURLConnection) urlConnection).disconnect();
            isOnline = true;
        } catch (Exception e) {
            isOnline = false;
        }
        return isOnline;
    }

    /**
     * Colors the generated numbers red on the 49-cell grid, can write them onto the ball buttons
     * and shade extracted numbers, enables saving, can fetch matching results, and finally marks
     * the grid dirty.
     */
    public void doHighlightGeneratedNumbers(View FragmentView, String[] RandomNumbers, boolean doUpdateWebResults,
                                            boolean doShowExtractedNumbers, boolean doShowBalls, int GameType) {
        // Runs first so highlights from an earlier draw are cleared before new ones are applied.
        doResetTicketBallsArea(FragmentView);
        TextView oneNumber;

        for (int i = 0; i < RandomNumbers.length; i++) {
            // Cell IDs are computed from N1 and must be consecutive; for example the string "17"
            // selects N1 plus 16, and a non-numeric entry makes parseInt throw.
            oneNumber = (TextView)FragmentView.findViewById(R.id.N1 + Integer.parseInt(RandomNumbers[i]) - 1);
            if (oneNumber != null) {
                oneNumber.setTextColor(Color.RED);
            }

            if (doShowBalls) {
                // Ball buttons are also found by offset from ball1, so entry i goes onto ball i
                // plus 1.
                Button b = (Button)FragmentView.findViewById(R.id.ball1 + i);
                if (b != null) {
                    b.setText(RandomNumbers[i]);
                }
            }
        }

        if (doShowExtractedNumbers && ExtractedNumbersFromLottery != null) {
            for (int i = 0; i < ExtractedNumbersFromLottery.length; i++) {
                oneNumber = (TextView) FragmentView.findViewById(R.id.N1 + Integer.parseInt(ExtractedNumbersFromLottery[i]) - 1);
                if (oneNumber != null) {
                    oneNumber.setBackgroundColor(Color.LTGRAY);
                }
            }
        }
        
        // A generated draw can now be saved, so the save button is made clickable and given the
        // enabled look.
        ImageButton ib = (ImageButton) FragmentView.findViewById(R.id.saveNumbers);
        if (ib != null) {
            ib.setClickable(true);
            ib.setBackgroundResource(R.drawable.app_oval_drawable);
        }

        if (doUpdateWebResults) {
            WebView WebResults = (WebView) FragmentView.findViewById(R.id.WebContent);
            if (WebResults != null) {
                // The POST to get results runs synchronously here, before the WebView is handed
                // the result HTML.
                WebViewLoad_HTMLPage(getLotoResults(RandomNumbers, GameType), FragmentView, REDUCED_WEB_SCALE, PROGRESS_BAR_NEEDED);
            }
        }

        // Set "tag" of this View (TextView) as DIRTY
        oneNumber = (TextView) FragmentView.findViewById(R.id.N1);
        // This tag is what lets the next doResetTicketBallsArea call perform its reset.
        if (oneNumber != null) {oneNumber.setTag(getString(R.string.dirty_tag));}
        return;
    }
    
    /**
     * Restores all 49 grid cells and the six balls to their initial look, disables saving and
     * fades the WebView in, but only when the grid has no tag yet or carries the dirty marker.
     */
    public void doResetTicketBallsArea(View FragmentView) {
        // Purpose: Reset only balls area
        TextView oneNumber;

        final int ALL_NUMBERS_COUNT = 49;
        final int VALID_NUMBERS_COUNT = 6;

        // Continue only if area is dirty
        oneNumber = (TextView) FragmentView.findViewById(R.id.N1);
        // The first call, when no tag is set, always resets; after that, resets depend on
        // doHighlightGeneratedNumbers having tagged the grid again.
        if (oneNumber.getTag() == null || oneNumber.getTag().equals(getString(R.string.dirty_tag))) {

            Button b;
            for (int i = 0; i < ALL_NUMBERS_COUNT; i++) {
                oneNumber = (TextView)FragmentView.findViewById(R.id.N1 + i);
                // View alpha and animate() are available only from Honeycomb, so older devices get
                // the color reset without the fade.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    oneNumber.setAlpha(0);
                    oneNumber.animate().setDuration(ANIMATION_DURATION).alpha(1).start();
                }
                oneNumber.setTextColor(Color.BLACK);
                oneNumber.setBackgroundColor(Color.TRANSPARENT);
            }

            for (int i = 0; i < VALID_NUMBERS_COUNT; i++) {
                b = (Button)FragmentView.findViewById(R.id.ball1 + i);
                if (b != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        b.setAlpha(0);
                        b.animate().setDuration(ANIMATION_DURATION).alpha(1).start();
                    }
                    b.setText(getString(R.string.initial_extracted_numbers_text));
                }
            }

            ImageButton ib = (ImageButton) FragmentView.findViewById(R.id.saveNumbers);
            if (ib != null) {
                // Saving stays disabled until doHighlightGeneratedNumbers re-enables it for a
                // fresh draw.
                ib.setClickable(false);
                ib.setBackgroundResource(R.drawable.app_oval_disabled_drawable);
            }

            WebView WebResults = (WebView) FragmentView.findViewById(R.id.WebContent);
            if (WebResults != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    WebResults.setAlpha(0);
                    WebResults.animate().setDuration(ANIMATION_DURATION).alpha(1).start();
                }
            }

        }
        return;
    }
    /**
     * Expects a CheckBox as the clicked view and stores its checked state under the "byExclusion"
     * key in the preferences file.
     */
    public void onChkByExclusion_Click(View v)
    {
        CheckBox cb = (CheckBox)v;
        SharedPreferences.Editor spEditor = sharedPreferences.edit();
        spEditor.putBoolean("byExclusion", cb.isChecked());
        spEditor.commit();
    }


    /**
     * POSTs the numbers as a form to the results endpoint, turns the escaped HTML in the reply
     * into a sanitized table, and returns a fixed error string when the request fails or the reply
     * has no HTML marker.
     */
    public String getLotoResults(String[] lotoNumbers, int GameType) {
        String urlParameters = "";
        for (int i = 0; i < lotoNumbers.length; i++) {
            // Each number is added as a repeated bracketed field with brackets percent-encoded,
            // and parseInt drops leading zeros, so "03" is sent as 3.
            urlParameters += "data_array%5Bvarianta1%5D%5B%5D=" + Integer.parseInt(lotoNumbers[i]) + "&" ;
        }
        // The game type and fixed total and game fields close the form body with no trailing
        // ampersand.
        urlParameters += "data_array%5Bgame_type%5D=" + GameType + "&data_array%5Btotal%5D%5B%5D=0&data_array%5Bgame%5D=649";

        URL url = null;
        try {
            url = new URL("http://loto.ro/getOldWins.html");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setDoOutput(true);
            DataOutputStream dStream = new DataOutputStream(connection.getOutputStream());
            dStream.writeBytes(urlParameters);
            dStream.flush();
            dStream.close();
            // Reading the response code forces the request to complete before the body is read.
            connection.getResponseCode();

            //Get Response
            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder responseOutput = new StringBuilder();
            String line = "";
            while ((line = br.readLine()) != null ) {
                responseOutput.append(line);
            }
            br.close();

            // Treat response
            int startPos = responseOutput.toString().indexOf("\\u003C");
            // A marker at index 0 counts as failure too, because the price text is taken from the
            // characters before it.
            if (startPos > 0) {
                // Drops the last two characters of the reply, then unescapes angle brackets and
                // slashes and removes escaped newlines.
                String lotoResponseTable = responseOutput.toString().substring(startPos, responseOutput.toString().length()-2)
                        .replace("\\u003C", "<")
                        .replace("\\u003E", ">")
                        .replace("\\n", "")
                        .replace("\\/", "/");
                String lotoResponsePrices = "";
                // Only for these game type codes, the text before the table, from index 1, is
                // renamed into price and variant wording and shown in bold above the table.
                if (GameType == 0 || GameType == 48 || GameType == 50 || GameType == 56 || GameType == 58) {
                    lotoResponsePrices = "<b>" + responseOutput.toString().substring(1, startPos)
                            .replace("\"prices\"", "pret")
                            .replace("\"variante\"", " variante")
                            .replace(",\"tabel\":\"", "") + "</b>";
                }
                // The relaxed Jsoup whitelist plus class on all tags keeps table markup and its
                // classes while stripping other attributes and scripts.
                return Jsoup.clean(lotoResponsePrices + lotoResponseTable,
                        Whitelist.relaxed().addAttributes(":all", "class"));
            } else {
                return "Eroare la preluarea rezultatelor.";
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "Eroare la preluarea rezultatelor.";
    }

    /**
     * Stores the section number as an argument and inflates the fragment_main layout.
     */
    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            return rootView;
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds the fragment for each page, picking the SR variants of the first two pages when
         * APP_MODE is "SR".
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
            case GENERATE_NUMBERS_TAB:
                if (LotoConstants.APP_MODE.equals("SR")) {
                    fragment = GenerateNumbers_SR_Fragment.newInstance("GenerateSRNumbers", "Instance");
                } else {
                    fragment = GenerateNumbers_Fragment.newInstance("GenerateNumbers", "Instance");
                }
                break;
            case SAVED_NUMBERS_TAB:
                if (LotoConstants.APP_MODE.equals("SR")) {
                    fragment = SavedNumbers_SR_Fragment.newInstance("SavedNumbers", "Instance");
                } else {
                    fragment = SavedNumbers_Fragment.newInstance("SavedNumbers", "Instance");
                }
                break;
            case EXTRACTED_NUMBERS_TAB:
                fragment = ExtractedNumbers_Fragment.newInstance("ExtractedNumbers", "Instance");
                break;
            case LUCKY_NUMBERS_TAB:
                fragment = LuckyNumbers_Fragment.newInstance("LuckyNumbers", "Instance");
                break;
            case NUMBER_FREQUENCY_TAB:
                fragment = NumberFrequency_Fragment.newInstance("FrequencyOfNumbers", "Instance");
                break;
            // Reached only for positions outside 0 to 4, which the five-page count keeps from
            // happening.
            default:
                fragment = GenerateNumbers_Fragment.newInstance("GenerateNumbers", "Default");
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Show total pages
            return nNumberOfTabs;
        }

        /**
         * Upper-cases the section titles with the default locale, and returns null for positions
         * outside 0 to 4.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            switch (position) {
            case 0:
                return getString(R.string.app_section1).toUpperCase(l);
            case 1:
                return getString(R.string.app_section2).toUpperCase(l);
            case 2:
                return getString(R.string.app_section3).toUpperCase(l);
            case 3:
                return getString(R.string.app_section4).toUpperCase(l);
            case 4:
                return getString(R.string.app_section5).toUpperCase(l);
            }
            return null;
        }
    }

}
