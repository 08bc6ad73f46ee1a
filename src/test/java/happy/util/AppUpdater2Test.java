/*
 * Checks the update prompt shown at start-up. The servers' account data offers forced build 2 with
 * a download link and release notes, and alice logs in. The test then waits for an
 * AutoUpdateDialog among all shown dialogs. It asserts that the dialog has no cancel button,
 * cannot be cancelled and shows the notes, and that confirming starts AutoUpdateApkService with
 * the link as its "url" extra. Those server settings are static and shared across tests, so @After
 * sets them back to zero and empty strings and calls app.closeAll().
 */
package happy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.huanle.live.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import happy.AppDriver;
import happy.service.AutoUpdateApkService;
import server.StandIns;

/** A newer build offered by the server shows AutoUpdateDialog; the start-up check makes it a must (the manual one: MainActivityAboutPageTest). */
@RunWith(RobolectricTestRunner.class)
public class AppUpdater2Test {
    private static StandIns servers;
    /**
     * JUnit builds a new test instance per test, so each test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    @BeforeClass
    public static void servers() {
        servers = AppDriver.servers();
    }

    @After
    public void close() {
        servers.accounts.forcedVersion = servers.accounts.latestVersion = 0;
        servers.accounts.apkUrl = servers.accounts.releaseNotes = "";
        app.closeAll();
    }

    /** The update dialog, wherever it stands among the start's dialogs (the daily teen-mode tip may come after it). */
    private Dialog updateDialog() {
        // Goes through every dialog shown so far, skipping any already dismissed, and matches the
        // update dialog by its simple class name.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getClass().getSimpleName().equals("AutoUpdateDialog")) return d;
        }
        return null;
    }

    @Test
    public void newerBuildIsOfferedForcedAtStartAndDownloadedOnConfirm() throws Exception {
        servers.accounts.forcedVersion = 2;
        servers.accounts.apkUrl = servers.api.baseUrl() + "/apk/live-2.apk";
        servers.accounts.releaseNotes = "修复若干问题";
        assertTrue(app.loginToMain("alice", "alice123"));
        // Allows up to 30000 ms, since the update check runs only after login reaches the main
        // screen.
        assertTrue(app.runUntil(30000, () -> updateDialog() != null));
        Dialog d = updateDialog();
        // A gone cancel button, together with non-cancelable, is how a forced update leaves no way
        // to decline.
        assertEquals(View.GONE, d.findViewById(R.id.tv_cancle).getVisibility());
        assertFalse(shadowOf(d).isCancelable());
        assertTrue(AppDriver.texts(d.getWindow().getDecorView()).contains("修复若干问题"));
        d.findViewById(R.id.tv_sure).performClick();
        // Confirming should start the download service; the next service intent recorded on the
        // application is taken to be that start.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AutoUpdateApkService.class.getName(), download.getComponent().getClassName());
        assertEquals(servers.accounts.apkUrl, download.getStringExtra("url"));
    }
}
