/*
 * Tests the number-generating tab (position 0), whose GO button runs NumberGeneratorAsyncTask to
 * fetch numbers from a quota-limited web service and marks them in red on the ticket. The quota is
 * read before and after a run, and the difference shows how many numbers were asked for. Saving
 * writes the line into numbered preference slots (N, G and T keys), which the saved-numbers tab
 * lists at once, and only up to three slots can be filled. The offline tests check that errors are
 * shown, that the controls are enabled again, and that the spinner maps positions to line lengths
 * and game types.
 */
package loto.ro_loto_6_49;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GenerateNumbersTest {
    MainActivity activity;
    GenerateNumbers_Fragment fragment;
    View tab;

    /**
     * Launches a new activity each time, so calling it twice in one test checks what persists
     * across restarts.
     */
    void open() {
        activity = Driver.launch();
        tab = Driver.tab(activity, 0);
        fragment = (GenerateNumbers_Fragment) Driver.page(activity, 0);
    }

    int quota() {
        // The quota is the second field of the line read from the quota URL; calling this uses the
        // same service as the app.
        return Integer.parseInt(activity.getWebPageLine(activity.getString(R.string.web_get_quota_url))[1]);
    }

    void go() throws Exception {
        tab.findViewById(R.id.GenerateGO).performClick();
        // Waits up to 60 seconds for the background task, then idles the main looper so the
        // results it posts to the UI thread are applied before the assertions run.
        fragment.NumberGeneratorAsyncTask.get(60, TimeUnit.SECONDS);
        Driver.idle();
    }

    @Test
    public void goDrawsALineOfTheChosenGameType() throws Exception {
        Driver.online();
        open();
        Spinner spinner = (Spinner) tab.findViewById(R.id.SR_options);
        // Spinner position 1 maps to a nine-number line with game type 48 (see the last test) and
        // shows its label as a toast.
        spinner.setSelection(1);
        Driver.idle();
        assertEquals(activity.getResources().getStringArray(R.array.SR_array)[1], ShadowToast.getTextOfLatestToast());
        assertEquals(48, fragment.GameType);

        int quotaBefore = quota();
        go();
        assertEquals(9, Driver.red(tab).size());
        // The quota drops by 9 × 6 = 54 for one line of nine numbers.
        assertEquals(9 * 6, quotaBefore - quota());  // one line of nine numbers was asked for
        assertTrue(tab.findViewById(R.id.saveNumbers).isClickable());
        assertTrue(Driver.webHtml(tab), Driver.webHtml(tab).contains("<table"));
        // The price shown is 84 × 7 = 588, with 84 the number of six-number variants in nine
        // numbers.
        assertTrue(Driver.webText(tab), Driver.webText(tab).contains("pret:" + 84 * 7));  // C(9,6) variants
    }

    @Test
    public void goByExclusionKeepsTheNumbersNeverDrawn() throws Exception {
        Driver.online();
        open();
        CheckBox byExclusion = (CheckBox) tab.findViewById(R.id.chkByExclusion);
        byExclusion.performClick();
        // The checkbox state is written to preferences as soon as it is clicked, not when the tab
        // closes.
        assertTrue(activity.sharedPreferences.getBoolean("byExclusion", false));

        int quotaBefore = quota();
        go();
        assertEquals(6, Driver.red(tab).size());
        // At least 43 × 6 = 258, since 43 numbers to exclude must be drawn; it can be more.
        assertTrue(quotaBefore - quota() >= 43 * 6);  // 43 numbers to exclude were drawn
        assertTrue(Driver.webHtml(tab).contains("<table"));
        // The checkbox is enabled again once the run ends.
        assertTrue(byExclusion.isEnabled());

        // the checkbox state comes back on the next start
        open();
        assertTrue(((CheckBox) tab.findViewById(R.id.chkByExclusion)).isChecked());
    }

    @Test
    public void saveStoresTheLineInTheNextSlot() throws Exception {
        Driver.online();
        open();
        tab.findViewById(R.id.saveNumbers).performClick();
        // Saving before any line exists shows an error and writes no slot.
        assertTrue(Driver.webText(tab).contains(activity.getString(R.string.generate_no_generated_numbers_to_be_saved)));

        go();
        List<Integer> line = Driver.red(tab);
        tab.findViewById(R.id.saveNumbers).performClick();
        // The saved line is the red numbers in ascending order, zero-padded and joined by dashes;
        // for example 3, 17, 22, 30, 41, 49 gives "03-17-22-30-41-49".
        assertEquals(String.format("%02d-%02d-%02d-%02d-%02d-%02d", line.toArray()), activity.sharedPreferences.getString("N0", ""));
        // The default spinner position gives game type 0, which is stored as text in G0 and at the
        // end of T0.
        assertEquals("0", activity.sharedPreferences.getString("G0", ""));
        assertTrue(activity.sharedPreferences.getString("T0", "").endsWith(" #0"));
        assertFalse(tab.findViewById(R.id.saveNumbers).isClickable());
        // The saved tab's list has already been updated without switching to that tab.
        ListView saved = (ListView) Driver.page(activity, 1).getView().findViewById(R.id.SavedNumbersList);
        assertEquals(1, saved.getAdapter().getCount());
        assertTrue(((String) saved.getAdapter().getItem(0)).contains(activity.sharedPreferences.getString("N0", "")));

        // Two runs with no save in between use up no slot; only the saves that follow fill slots 1
        // and 2.
        go();
        go();
        tab.findViewById(R.id.saveNumbers).performClick();
        go();
        tab.findViewById(R.id.saveNumbers).performClick();
        assertEquals(3, saved.getAdapter().getCount());
        go();
        tab.findViewById(R.id.saveNumbers).performClick();
        // A fourth save is refused with the limit error, since three slots are already filled.
        assertTrue(Driver.webText(tab).contains(activity.getString(R.string.generate_max_saved_numbers_error)));
    }

    @Test
    public void quotaShowsItsPercent() throws Exception {
        Driver.online();
        open();
        // The menu's condensed title is the quota divided by 10000 with integer division; for
        // example a quota of 1234567 gives "123%".
        assertEquals(quota() / 10000 + "%", Driver.menu(activity).getItem(0).getTitleCondensed().toString());
        Driver.choose(activity, R.id.action_quota_refresh);
        assertEquals(quota() / 10000 + "%", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(activity.getString(R.string.generate_available_quota_percent_description),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void offlineShowsTheInternetError() throws Exception {
        Driver.offline();
        open();
        // The connection error is shown as soon as the tab opens, before GO is pressed.
        assertTrue(Driver.webText(tab).contains(activity.getString(R.string.check_internet_connection_error)));
        go();
        assertTrue(Driver.webText(tab).contains(activity.getString(R.string.generate_number_generate_error)));
        assertTrue(Driver.webText(tab).contains(activity.getString(R.string.check_internet_connection_error)));
        // After the failed run the GO button and the checkbox are enabled again and nothing is
        // marked in red.
        assertTrue(tab.findViewById(R.id.GenerateGO).isEnabled());
        assertTrue(tab.findViewById(R.id.chkByExclusion).isEnabled());
        assertTrue(Driver.red(tab).isEmpty());
    }

    @Test
    public void spinnerPositionsMapToLineLengthsAndGameTypes() throws Exception {
        Driver.offline();
        open();
        // Position 8 maps to a count of 0 and a game type of 0.
        int[] counts = {6, 9, 10, 10, 11, 12, 12, 16, 0};
        int[] types = {0, 48, 49, 50, 56, 57, 58, 59, 0};
        for (int position = 0; position < counts.length; position++) {
            assertEquals(counts[position], fragment.getNumberCounter(position));
            assertEquals(types[position], fragment.getGameType(position));
        }
    }
}
