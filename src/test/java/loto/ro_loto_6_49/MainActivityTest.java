/*
 * Checks MainActivity's tab navigation and its own menu items, with HTTP routed to a closed local
 * port before each launch so that no test here can reach a server. The tab check expects five tabs
 * in a fixed order, each titled by its upper-cased section string and backed by a page class that
 * depends on APP_MODE. It also checks selection in both directions: choosing a tab moves the
 * pager, and moving the pager selects the tab.
 */
package loto.ro_loto_6_49;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.app.ActionBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;

    @Before
    public void start() throws Exception {
        // Routes HTTP to a port where nothing answers, before the activity starts making requests.
        Driver.offline();
        activity = Driver.launch();
    }

    @Test
    public void fiveTabsShowTheirPages() {
        ActionBar actionBar = activity.getSupportActionBar();
        int[] titles = {R.string.app_section1, R.string.app_section2, R.string.app_section3,
                R.string.app_section4, R.string.app_section5};
        Class<?>[] pages = {GenerateNumbers_Fragment.class, SavedNumbers_Fragment.class,
                ExtractedNumbers_Fragment.class, LuckyNumbers_Fragment.class, NumberFrequency_Fragment.class};
        // APP_MODE is a compile-time constant, so which page classes the first two tabs expect is
        // fixed by the build.
        if (LotoConstants.APP_MODE.equals("SR")) {
            pages[0] = GenerateNumbers_SR_Fragment.class;
            pages[1] = SavedNumbers_SR_Fragment.class;
        }
        assertEquals(5, actionBar.getTabCount());
        for (int i = 0; i < 5; i++) {
            // Tab captions are compared with the section strings upper-cased.
            assertEquals(activity.getString(titles[i]).toUpperCase(), actionBar.getTabAt(i).getText().toString());
            Driver.tab(activity, i);
            assertEquals(i, activity.mViewPager.getCurrentItem());
            // Pages are found by the pager's fragment tag for that position, so this also checks
            // that the tab's page was created.
            assertEquals(pages[i], Driver.page(activity, i).getClass());
        }
        // swiping to a page selects its tab
        activity.mViewPager.setCurrentItem(1);
        Driver.idle();
        assertEquals(1, actionBar.getSelectedNavigationIndex());
    }

    @Test
    public void infoShowsNameAndVersion() {
        Driver.choose(activity, R.id.action_app_info);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.app_name), shadowOf(alert).getTitle().toString());
        String message = shadowOf(alert).getMessage().toString();
        // The message must contain the app_version label followed by " 1.025".
        assertTrue(message, message.contains(activity.getString(R.string.app_version) + " 1.025"));
        assertTrue(message, message.contains(activity.getString(R.string.app_developer)));
    }

    @Test
    public void exitFinishes() {
        Driver.choose(activity, R.id.action_exit);
        // Choosing exit must leave the activity finishing.
        assertTrue(activity.isFinishing());
    }
}
