package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import happy.AppDriver;
import happy.application.AppStatus;
import happy.util.prefs.UserPrefs;
import server.AccountExtraRoutes;

/** L5: a user the log server lists keeps a log on the device; the next start uploads the logs kept, then drops them. */
@RunWith(RobolectricTestRunner.class)
public class StartUploadsTheLogOfAListedUserTest extends StartTestBase {
    @Test
    public void listedUserUploadsTheLogsKeptOnTheDevice() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File kept = new File(Environment.getExternalStorageDirectory(), "happy88/.log/1700000000000/log-10001-20231114-221320.log");
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), "log".getBytes());
        AccountExtraRoutes.logUsers.add(10001);
        UserPrefs.setIdx("10001"); // logged in on an earlier start
        try {
            app.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
            assertTrue(app.runUntil(30000, () -> AppDriver.find(app.current.getWindow().getDecorView(), WebView.class) != null));
            app.tapPageButton(AppDriver.find(app.current.getWindow().getDecorView(), WebView.class), "jsAndroid", "intoApp");
            assertTrue(app.runUntil(10000, () -> {
                app.allowPermissions();
                return AccountExtraRoutes.logs.containsKey(10001);
            }));
            assertEquals(Collections.singletonList(kept.getName()), AccountExtraRoutes.logs.get(10001));
            assertTrue(app.runUntil(5000, () -> !kept.exists()));
        } finally {
            AppStatus.writeLogEnabled = false;
        }
    }
}
