/*
 * Checks that a second launch after a first login reaches the main screen with the saved token and
 * never opens the login screen. The first run logs in and closes everything. opened is then
 * cleared so that only activities from the second launch are checked.
 */
package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.huanle.live.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import happy.AppDriver;
import happy.application.AppConstants;
import happy.application.AppStatus;
import happy.room.ConnectionManager;
import happy.util.BitmapUtils;
import happy.util.LiveApiUrls;
import happy.util.prefs.UserPrefs;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    /**
     * One driver per test instance. close ends whatever it opened after each test, including one
     * that failed.
     */
    private final AppDriver app = new AppDriver();

    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    @After
    public void close() {
        app.closeAll();
    }

    /** The second start checks the saved token on the socket (15728641 -> 15728642) and skips the login page. */
    @Test
    public void secondStartLogsInWithSavedToken() throws Exception {
        assertTrue(app.loginToMain("bob", "bob123"));
        app.closeAll();
        // Without clearing, the first run's LoginActivity would still be in the list and fail the
        // check below.
        app.opened.clear();
        app.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        // Permissions are granted on every poll because the second launch can ask for them again
        // before it moves on.
        assertTrue(app.runUntil(10000, () -> { app.allowPermissions(); return app.current instanceof MainActivity; }));
        for (Object a : app.opened) assertFalse(a instanceof LoginActivity);
        // the token check was answered: the splash did not fall back to replaying the saved login reply
        assertFalse(ConnectionManager.getInstance().isSent());
    }
}
