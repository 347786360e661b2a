/*
 * Two Robolectric tests of the reduced-systems edition. One picks a line size on the Generate tab,
 * draws a line, saves it, and checks that the same line appears in the preferences and on the
 * Saved tab. It then draws again by exclusion. The other seeds one saved line and checks that
 * tapping it shows its numbers, that the add action only opens a dialog, and that a long press
 * followed by confirmation deletes the line.
 */
package loto.ro_loto_6_49;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The SR edition (reduced systems): its Generate and Saved tabs. */
@RunWith(RobolectricTestRunner.class)
public class SrEditionTest {

    @Test
    public void goDrawsAsManyNumbersAsTheSpinnerPositionAndSavesThem() throws Exception {
        Driver.online();
        MainActivity activity = Driver.launch();
        View tab = Driver.tab(activity, 0);
        GenerateNumbers_SR_Fragment fragment = (GenerateNumbers_SR_Fragment) Driver.page(activity, 0);
        ((Spinner) tab.findViewById(R.id.SR_options)).setSelection(6);
        Driver.idle();
        assertEquals("6 numere", ShadowToast.getTextOfLatestToast());
        tab.findViewById(R.id.GenerateGO).performClick();
        // Blocking on the task with a 60-second limit keeps the assertions below from running
        // before generation ends, and a stalled task fails the test instead of hanging it.
        fragment.NumberGeneratorAsyncTask.get(60, TimeUnit.SECONDS);
        Driver.idle();
        List<Integer> line = Driver.red(tab);
        assertEquals(6, line.size());
        assertTrue(Driver.webHtml(tab).contains("<table"));

        tab.findViewById(R.id.saveNumbers).performClick();
        // Saved lines sit under numbered keys: the numbers in N0 and the spinner size in G0. The
        // expected text zero-pads and dash-joins the drawn line, so 1, 7 and 12 give "01-07-12".
        assertEquals(String.format("%02d-%02d-%02d-%02d-%02d-%02d", line.toArray()), activity.sharedPreferences.getString("N0", ""));
        assertEquals("6", activity.sharedPreferences.getString("G0", ""));
        ListView saved = (ListView) Driver.page(activity, 1).getView().findViewById(R.id.SavedNumbersList);
        assertEquals(1, saved.getAdapter().getCount());
        assertTrue(((String) saved.getAdapter().getItem(0)).contains(activity.sharedPreferences.getString("N0", "")));

        // by exclusion with lines shorter than six: each line drawn to exclude shows on the ticket, 5 are left
        ((Spinner) tab.findViewById(R.id.SR_options)).setSelection(5);
        Driver.idle();
        tab.findViewById(R.id.chkByExclusion).performClick();
        tab.findViewById(R.id.GenerateGO).performClick();
        fragment.NumberGeneratorAsyncTask.get(60, TimeUnit.SECONDS);
        Driver.idle();
        assertEquals(5, Driver.red(tab).size());
    }

    @Test
    public void savedLinesAreCheckedAndDeletedButNotAddedByHand() throws Exception {
        Driver.online();
        Driver.saved("6", "01-07-12-23-30-49");
        MainActivity activity = Driver.launch();
        View tab = Driver.tab(activity, 1);
        ListView list = (ListView) tab.findViewById(R.id.SavedNumbersList);
        Driver.tap(list, 0);
        // The stored leading zeros must be gone when the line is shown: "01-07-12-23-30-49" reads
        // back as 1, 7, 12, 23, 30, 49.
        assertEquals(Arrays.asList(1, 7, 12, 23, 30, 49), Driver.red(tab));
        // Passing the web text as the message shows the whole page when the check fails.
        assertTrue(Driver.webText(tab), Driver.webText(tab).contains("2026-11-01 7 23 12 4 33 25 3"));

        Driver.choose(activity, R.id.action_saved_add);
        assertEquals("Scheme Reduse", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // N1 stays empty because the add action only opens the dialog and stores nothing.
        assertEquals("", activity.sharedPreferences.getString("N1", ""));

        // The listener is called directly on row 0. Confirming with the positive button must empty
        // both the list and the N0 key.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Driver.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("", activity.sharedPreferences.getString("N0", ""));
    }
}
