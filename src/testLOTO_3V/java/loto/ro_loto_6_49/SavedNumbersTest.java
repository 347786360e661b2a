/*
 * Tests the saved-numbers tab (position 1), which lists preference slots newest first, adds typed
 * lines through a dialog, checks a tapped line against past draws and deletes lines after a
 * confirmation. Driver.saved fills slots before launch, so each test starts with known N, G and T
 * values. A line typed in must hold six distinct numbers from 1 to 49; it is stored sorted and
 * zero-padded, with game type 0 and a manual-entry marker. Adding and saving share the three-slot
 * limit. Tapping a line marks it in red and the latest draw in grey, then loads the past-draw
 * check from the web, which shows the connection error when offline and a fixed message on a
 * server error.
 */
package loto.ro_loto_6_49;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SavedNumbersTest {
    MainActivity activity;
    SavedNumbers_Fragment fragment;
    View tab;
    ListView list;

    void open() {
        activity = Driver.launch();
        tab = Driver.tab(activity, 1);
        fragment = (SavedNumbers_Fragment) Driver.page(activity, 1);
        list = (ListView) tab.findViewById(R.id.SavedNumbersList);
    }

    /**
     * List items are strings that hold the timestamp, then the line, with the line set off by
     * newlines.
     */
    String item(int position) {
        return (String) list.getAdapter().getItem(position);
    }

    /**
     * The add dialog's view is the EditText itself; pressing the positive button runs the
     * validation and the save.
     */
    void add(String line) {
        Driver.choose(activity, R.id.action_saved_add);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(line);
        Driver.press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void addStoresTheLineSortedAndListsItFirst() throws Exception {
        Driver.online();
        Driver.saved("48", "02-04-06-08-10-12-14-16-18");
        open();
        assertTrue(Driver.webText(tab).contains(activity.getString(R.string.saved_description_line11)));
        Driver.tap(list, 0);  // a line of nine numbers: the line typed in below still gets game type 0
        add("49-1-7-23-12-30");
        // Goes into slot 1 because slot 0 is taken, sorted ascending and zero-padded.
        assertEquals("01-07-12-23-30-49", activity.sharedPreferences.getString("N1", ""));
        assertTrue(activity.sharedPreferences.getString("T1", "").endsWith(" #0 " + activity.getString(R.string.saved_manual_entry_marker)));
        assertEquals(2, list.getAdapter().getCount());
        // The newest slot is listed first.
        assertTrue(item(0), item(0).contains("\n01-07-12-23-30-49\n"));

        add("1-2-3");
        // A rejected line shows the input error and adds no row.
        assertTrue(Driver.webText(tab).contains(activity.getString(R.string.saved_input_numbers_error)));
        assertEquals(2, list.getAdapter().getCount());

        // This fills the third slot, so the next add is refused before any dialog opens.
        add("5-6-7-8-9-10");
        Driver.choose(activity, R.id.action_saved_add);
        assertTrue(Driver.webText(tab).contains(activity.getString(R.string.generate_max_saved_numbers_error)));
    }

    @Test
    public void inputNeedsSixDistinctNumbersFrom1To49() throws Exception {
        Driver.offline();
        open();
        // Valid input comes back sorted and zero-padded; any invalid input comes back as an empty
        // string.
        assertEquals("01-07-12-23-30-49", fragment.getValidatedAndSortedInputNumbers("49-1-7-23-12-30"));
        for (String wrong : new String[] {"1-2-3-4-5", "1-2-3-4-5-6-7", "0-1-2-3-4-5", "1-2-3-4-5-50", "1-2-x-4-5-6",
                "1-2-3-4-5-2", ""}) {
            assertEquals(wrong, "", fragment.getValidatedAndSortedInputNumbers(wrong));
        }
    }

    @Test
    public void tapShowsTheLineAndItsPastDrawCheck() throws Exception {
        Driver.online();
        Driver.saved("0", "01-07-12-23-30-49");
        open();
        Driver.tab(activity, 2);
        // Loads the latest draw first, since the grey marks on the saved tab come from it.
        Driver.choose(activity, R.id.action_web_refresh);  // the latest draw: 14 25 16 47 3 9
        Driver.tab(activity, 1);
        Driver.tap(list, 0);
        assertEquals(Arrays.asList(1, 7, 12, 23, 30, 49), Driver.red(tab));
        // The grey numbers are the latest draw in ascending order; the red ones are the tapped
        // line.
        assertEquals(Arrays.asList(3, 9, 14, 16, 25, 47), Driver.grey(tab));
        assertTrue(Driver.webText(tab), Driver.webText(tab).contains("2026-11-01 7 23 12 4 33 25 3"));  // 7 23 12 drawn

        // The proxy changes after launch, and the next tap must pick up the new route.
        Driver.offline();
        Driver.tap(list, 0);
        assertTrue(Driver.webText(tab).contains(activity.getString(R.string.check_internet_connection_error)));

        Driver.serverError();
        Driver.tap(list, 0);
        // A server that answers every request with an error status gives this fixed message, not
        // the connection error.
        assertTrue(Driver.webText(tab), Driver.webText(tab).contains("Eroare la preluarea rezultatelor."));
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        Driver.offline();
        Driver.saved("0", "01-02-03-04-05-06", "11-12-13-14-15-16");
        open();
        Driver.choose(activity, R.id.action_saved_delete);
        assertTrue(Driver.webText(tab).contains(activity.getString(R.string.saved_delete_no_numbers_selected_error)));

        // The long click opens a confirmation for row 0, which is the newer slot 1; the negative
        // button leaves both rows.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Driver.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, list.getAdapter().getCount());
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        String question = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The question starts with the slot's timestamp line, then its numbers, then a blank line.
        assertTrue(question, question.startsWith("2026-02-01 12:00:00 #0\n11-12-13-14-15-16\n\n"));
        Driver.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, list.getAdapter().getCount());
        // Confirming empties slot 1's N key and leaves slot 0 listed.
        assertEquals("", activity.sharedPreferences.getString("N1", ""));
        assertTrue(item(0).contains("01-02-03-04-05-06"));

        Driver.tap(list, 0);  // checks it
        Driver.choose(activity, R.id.action_saved_delete);
        Driver.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("", activity.sharedPreferences.getString("N0", ""));
        // With no slots left the empty-list text is shown along with the second description line.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.EmptyListText).getVisibility());
        assertTrue(Driver.webText(tab).contains(activity.getString(R.string.saved_description_line12)));
    }
}
