/*
 * Drives the login page through two refusals, an empty account and an unknown one. It checks the
 * toast each one shows and that the app is still on the login page afterwards.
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
import happy.util.BitmapUtils;
import happy.util.LiveApiUrls;
import happy.util.prefs.UserPrefs;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class StartLoginRefusesEmptyFieldsAndUnknownAccountsTest extends StartTestBase {
    @Test
    public void loginRefusesEmptyFieldsAndUnknownAccounts() throws Exception {
        assertTrue(app.openLoginPage());
        app.type(R.id.et_account, "");
        app.type(R.id.et_password, "x");
        app.click(R.id.btn_login);
        // This toast is read right after the click, without polling, so the test expects the
        // empty-field check to answer at once, before any server round trip.
        assertEquals(app.current.getString(R.string.login_empty), AppDriver.lastToast());
        app.type(R.id.et_account, "nobody");
        app.type(R.id.et_password, "secret");
        app.click(R.id.btn_login);
        String refused = app.current.getString(R.string.login_error2);
        assertTrue(app.runUntil(10000, () -> refused.equals(AppDriver.lastToast())));
        assertTrue(app.current instanceof LoginActivity);
    }
}
