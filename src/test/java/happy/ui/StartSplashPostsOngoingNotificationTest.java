/*
 * Launches the splash screen and inspects what it handed to the notification manager: the channel
 * it registered, the channel and flags of the first notification, and the screen that
 * notification's tap intent targets.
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
public class StartSplashPostsOngoingNotificationTest extends StartTestBase {
    /** The splash posts the ongoing notification on the silent channel; tapping it opens the splash again. */
    @Test
    public void splashPostsOngoingNotification() {
        app.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Two different channel ids are involved here: "happylive" must be registered, while the
        // notification itself is posted on "happy_no_alert".
        assertNotNull(nm.getNotificationChannel("happylive"));
        // get(0) needs the splash to have posted at least one notification by the time launch
        // returns; an empty list fails here with an index error, not an assertion.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("happy_no_alert", n.getChannelId());
        // FLAG_ONGOING_EVENT marks a notification the user cannot swipe away.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The shadow hands back the intent saved in the PendingIntent, so its target is checked
        // without firing it.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), tap.getComponent().getClassName());
    }
}
