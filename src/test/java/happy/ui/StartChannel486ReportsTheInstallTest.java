package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import happy.application.AppConstants;
import happy.application.AppStatus;
import happy.util.PreferenceUtils;
import server.AccountExtraRoutes;

/** A build for channel 486 (its manifest's UMENG_CHANNEL) reports its first start to JuLiuBao, once per install. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartChannel486ReportsTheInstallTest.Channel486.class)
public class StartChannel486ReportsTheInstallTest extends StartTestBase {
    /** The app as packed for channel 486. */
    public static class Channel486 extends AppStatus {
        @Override
        public void onCreate() {
            // Written ahead of super.onCreate() so the application's own start code already sees
            // channel 486 in its meta-data.
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData
                    .putString("UMENG_CHANNEL", "486");
            super.onCreate();
        }
    }

    @Test
    public void firstStartReportsTheInstallToJuLiuBao() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertTrue(app.openLoginPage());
        assertEquals("486", AppConstants.appIdString);
        // The preference flag turning true marks the report as made; it is polled for up to 5 s
        // rather than read once.
        assertTrue(app.runUntil(5000, () -> PreferenceUtils.getBoolean("juLiuBao", false)));
        assertTrue(AccountExtraRoutes.adInstalls.contains("JLB:a1b2c3d4e5f60718"));
        assertTrue(AccountExtraRoutes.adInstalls.stream().noneMatch(k -> k.startsWith("KS:")));
    }
}
