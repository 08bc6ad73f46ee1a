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

/** What the Start test classes share (each logged-in job runs in its own class: a fresh JVM). */
public abstract class StartTestBase {
    static StandIns servers;

    @BeforeClass
    public static void servers() {
        servers = AppDriver.servers();
    }

    final AppDriver app = new AppDriver();

    @After
    public void close() {
        // Runs even when a test fails, so no screen a test opened stays open after it.
        app.closeAll();
    }
}
