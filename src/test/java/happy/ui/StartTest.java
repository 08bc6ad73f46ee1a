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
public class StartTest extends StartTestBase {
    @Test
    public void splashDownloadsConfigThenLoginLeadsToMain() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Set before the app starts, so the id the app reads once the phone permission is granted
        // is this known value.
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // After these two flags are raised, tabCheckFlag and liveCheckFlag are expected to read 1
        // and positionCheckFlag to stay 0.
        servers.accounts.reviewFlags[0] = 1;
        servers.accounts.reviewFlags[2] = 1;
        try {
            // splash -> permission page -> login page (AppDriver.openLoginPage)
            assertTrue(app.openLoginPage());
            // the base config pointed every base URL at the stand-in; the review switches and side configs followed
            assertEquals(servers.api.mainPage(), LiveApiUrls.eventBaseUrl);
            assertEquals("http://m." + server.ApiStandIn.HOST + servers.api.baseUrl().replaceAll(".*:", ":") + "/", AppStatus.mobileBaseUrl);
            // These side effects are polled for up to 5 s; the item config file counts as
            // downloaded only once it contains "itemname".
            assertTrue(app.runUntil(5000, () -> LiveApiUrls.tabCheckFlag == 1
                    && BitmapUtils.readFile(ctx, AppConstants.getItemConfigFile()).contains("itemname")));
            assertEquals(1, LiveApiUrls.liveCheckFlag);
            assertEquals(0, LiveApiUrls.positionCheckFlag);
            // device ids are read once the phone permission is granted
            assertEquals("860000000000001", AppStatus.imei);
            app.type(R.id.et_account, "alice");
            app.type(R.id.et_password, "alice123");
            app.click(R.id.btn_login);
            assertTrue(app.runUntil(10000, () -> app.current instanceof MainActivity));
            assertEquals("10001", UserPrefs.getIdx());
            assertEquals(servers.accounts.byAccount("alice").token, UserPrefs.getToken());
        } finally {
            servers.accounts.reviewFlags[0] = servers.accounts.reviewFlags[2] = 0;
        }
    }
}
