package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import happy.AppDriver;
import happy.PersonSetttingActivity;
import happy.application.AppStatus;
import happy.util.prefs.UserPrefs;
import server.AccountExtraRoutes;

/**
 * A user the log server lists keeps a log on the device; the next start uploads the logs kept, then drops them.
 * A logout ends the log: what the user kept is dropped, not uploaded under the next user's id.
 */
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
            // Alice (10001) logs in and keeps a log, logs out (设置 → 退出登录) and closes the app; Carol (20001), listed
            // too, starts it and logs in: Alice's log is dropped at the logout, and nothing is uploaded until Carol's next start
            assertTrue(app.runUntil(10000, () -> app.current instanceof LoginActivity));
            app.type(R.id.et_account, "alice");
            app.type(R.id.et_password, "alice123");
            AppDriver.touch(app.current.findViewById(R.id.btn_login));
            assertTrue(app.runUntil(30000, () -> app.current instanceof MainActivity));
            kept.getParentFile().mkdirs();
            Files.write(kept.toPath(), "log".getBytes());
            String uploaded = AccountExtraRoutes.logs.toString();
            AppDriver.touch(((ViewGroup) app.current.findViewById(R.id.view_tab)).getChildAt(2));
            assertTrue(app.runUntil(8000, () -> app.current.findViewById(R.id.iv_set) != null && app.current.findViewById(R.id.iv_set).isShown()));
            AppDriver.touch(app.current.findViewById(R.id.iv_set));
            assertTrue(app.runUntil(5000, () -> app.current instanceof PersonSetttingActivity));
            AppDriver.touch(app.current.findViewById(R.id.btn_logout));
            assertTrue(app.runUntil(10000, () -> {
                app.allowPermissions();
                return app.current instanceof LoginActivity;
            }));
            assertFalse(kept.exists());
            app.run(3000);
            app.closeAll();
            app.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
            assertTrue(app.runUntil(10000, () -> { app.allowPermissions(); return app.current instanceof LoginActivity; }));
            AccountExtraRoutes.logUsers.add(20001);
            app.type(R.id.et_account, "carol");
            app.type(R.id.et_password, "carol123");
            AppDriver.touch(app.current.findViewById(R.id.btn_login));
            assertTrue(app.runUntil(30000, () -> app.current instanceof MainActivity));
            app.run(3000);
            assertEquals(uploaded, AccountExtraRoutes.logs.toString());
            // at her next start the log server keeps under her id only files written for her (none from before her login)
            app.closeAll();
            app.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
            assertTrue(app.runUntil(10000, () -> { app.allowPermissions(); return app.current instanceof MainActivity; }));
            app.run(3000);
            assertTrue(AccountExtraRoutes.logs.getOrDefault(20001, Collections.emptyList()).stream().allMatch(name -> name.contains("-20001")));
        } finally {
            AppStatus.writeLogEnabled = false;
        }
    }
}
