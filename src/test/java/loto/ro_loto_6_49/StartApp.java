package loto.ro_loto_6_49;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: the stand-in server, then MainActivity; shows each tab in turn and prints what it shows.
 * Run it with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Driver.online();
        try {
            MainActivity activity = Driver.launch();
            System.out.println("== " + activity.getString(R.string.app_name) + " (" + LotoConstants.APP_MODE + ")");
            for (int i = 0; i < activity.getSupportActionBar().getTabCount(); i++) {
                View tab = Driver.tab(activity, i);
                System.out.println("[" + activity.getSupportActionBar().getTabAt(i).getText() + "] " + Driver.webText(tab));
            }
        } finally {
            Driver.standIn.stop();
        }
    }
}
