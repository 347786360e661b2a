/*
 * Drives the three tabs that show pages fetched from the web: the latest-draw tab (position 2) and
 * the two statistics tabs (positions 3 and 4). Online tests route HTTP to a local test server
 * through Driver.online, so the expected numbers and element ids come from that server's pages.
 * The offline test checks that each of the three tabs shows the connection error and that no draw
 * is stored in MainActivity.
 */
package loto.ro_loto_6_49;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Extracted, Lucky numbers and Number frequency tabs, which show loto.ro's pages. */
@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {
    /**
     * In the order the page lists them, which is also the order expected on the six balls; they
     * are not sorted.
     */
    static final String[] LATEST_DRAW = {"14", "25", "16", "47", "3", "9"};  // the last line of stubs/draws.txt

    @Test
    public void refreshShowsTheLatestDraw() throws Exception {
        Driver.online();
        MainActivity activity = Driver.launch();
        // Position 2 is the tab that reads the latest draw into the balls and marks the ticket.
        View tab = Driver.tab(activity, 2);
        Driver.choose(activity, R.id.action_web_refresh);
        for (int i = 0; i < 6; i++) {
            // Ball ids are reached as ball1 + i and ticket ids as N1 + n - 1, so both sets of ids
            // must be consecutive; for example "47" maps to N1 + 46, which is N47.
            assertEquals(LATEST_DRAW[i], ((Button) tab.findViewById(R.id.ball1 + i)).getText().toString());
            TextView number = (TextView) tab.findViewById(R.id.N1 + Integer.parseInt(LATEST_DRAW[i]) - 1);
            assertEquals(0xFFFF0000, number.getCurrentTextColor());
        }
        assertArrayEquals(LATEST_DRAW, activity.ExtractedNumbersFromLottery);
        assertTrue(Driver.webHtml(tab).contains("rezultate-extrageri-content"));
        assertTrue(Driver.webText(tab).contains("Extragerea din 2026-12-03"));
        // A loaded draw makes the save button clickable.
        assertTrue(tab.findViewById(R.id.saveNumbers).isClickable());

        // while the page loads (progress bar shown) a refresh is ignored; once it has loaded, it runs
        activity.ExtractedNumbersFromLottery = null;
        Driver.choose(activity, R.id.action_web_refresh);
        // Still null: the progress bar from the first load stays visible, so this refresh was
        // skipped.
        assertNull(activity.ExtractedNumbersFromLottery);
        WebView web = (WebView) tab.findViewById(R.id.WebContent);
        // Reporting 100% progress hides the bar, which lets the next refresh run.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        Driver.choose(activity, R.id.action_web_refresh);
        assertArrayEquals(LATEST_DRAW, activity.ExtractedNumbersFromLottery);

        // the save button checks the six numbers on the balls against the past draws
        tab.findViewById(R.id.saveNumbers).performClick();
        Driver.idle();
        // The row for the latest draw ends in 6 because all six balls match it.
        assertTrue(Driver.webText(tab), Driver.webText(tab).contains("2026-12-03 14 25 16 47 3 9 6"));
        // After one save the button is no longer clickable, so the same numbers cannot be saved
        // twice.
        assertFalse(tab.findViewById(R.id.saveNumbers).isClickable());
    }

    @Test
    public void statisticsTabsLoadTheirElement() throws Exception {
        Driver.online();
        MainActivity activity = Driver.launch();
        View tab = Driver.tab(activity, 3);
        Driver.choose(activity, R.id.action_web_refresh);
        assertTrue(Driver.webHtml(tab).contains("id=\"numere-norocoase\""));
        assertTrue(Driver.webText(tab), Driver.webText(tab).contains("22 20 39 40 1 7"));  // most drawn, ties smaller first

        tab = Driver.tab(activity, 4);
        Driver.choose(activity, R.id.action_web_refresh);
        assertTrue(Driver.webHtml(tab).contains("id=\"barChart\""));
        assertTrue(Driver.webText(tab), Driver.webText(tab).contains("21 3 22 7 23 4"));  // number, times drawn
    }

    @Test
    public void offlineRefreshShowsTheInternetError() throws Exception {
        Driver.offline();
        MainActivity activity = Driver.launch();
        // Positions 2 to 4 are the three web tabs; each must show the error on refresh.
        for (int position = 2; position <= 4; position++) {
            View tab = Driver.tab(activity, position);
            Driver.choose(activity, R.id.action_web_refresh);
            assertTrue(Driver.webText(tab).contains(activity.getString(R.string.check_internet_connection_error)));
        }
        // With no page read, no draw may be stored.
        assertNull(activity.ExtractedNumbersFromLottery);
    }
}
