package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.base.webview.CustomX5WebView;
import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import happy.AppDriver;
import happy.WebViewActivity;
import happy.ui.minetab.AboutActivity;
import happy.util.LiveApiUrls;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The mine tab's 关于 page shows the version, checks for updates by hand ("no update" from the stand-in, then a
 * newer build offered without forcing) and opens its clause pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityAboutPageTest extends MainActivityTestBase {

    @Test
    public void clausePagesAndManualUpdateCheck() throws Exception {
        openMineEntry(main("alice"), "关于");
        assertTrue(app.runUntil(5000, () -> app.current instanceof AboutActivity));
        AboutActivity about = (AboutActivity) app.current;
        // the manifest's versionName, also sent with every page address
        assertEquals("0.1", ((TextView) about.findViewById(R.id.about_ver)).getText().toString());
        app.click(R.id.ly_update);
        String latest = about.getString(R.string.update_is_new);
        assertTrue(app.runUntil(5000, () -> latest.equals(AppDriver.lastToast())));
        // the server publishes a newer build: the manual check offers it, and the user may decline
        servers.accounts.latestVersion = 3;
        try {
            app.click(R.id.ly_update);
            assertTrue(app.runUntil(5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().getClass().getSimpleName().equals("AutoUpdateDialog")));
            Dialog update = ShadowDialog.getLatestDialog();
            assertEquals(View.VISIBLE, update.findViewById(R.id.tv_cancle).getVisibility());
            assertTrue(shadowOf(update).isCancelable());
            update.findViewById(R.id.tv_cancle).performClick();
        } finally {
            servers.accounts.latestVersion = 0;
        }
        app.click(R.id.ly_privacy);
        assertTrue(app.runUntil(5000, () -> app.current instanceof WebViewActivity));
        TextView title = app.current.findViewById(R.id.title_center_text);
        assertEquals(about.getString(R.string.about_privacy_clause), title.getText().toString());
        // the page the screen loaded is the stand-in's
        String url = AppDriver.find(app.current.getWindow().getDecorView(), CustomX5WebView.class).getUrl();
        assertEquals(LiveApiUrls.privacyPageUrl(), url);
        assertTrue(url.contains("&version=0.1&"));
        assertTrue(url.startsWith(servers.api.mainPage()));
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }
}
