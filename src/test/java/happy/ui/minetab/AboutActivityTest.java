package happy.ui.minetab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.base.webview.CustomX5WebView;
import com.huanle.live.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.WebViewActivity;
import happy.util.LiveApiUrls;
import server.StandIns;

import java.net.HttpURLConnection;
import java.net.URL;

/** I2: the about page shows the version, checks for updates by hand ("no update" from the stand-in) and opens its clause pages. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private final AppDriver app = new AppDriver();

    private static StandIns servers;

    @BeforeClass
    public static void servers() {
        servers = AppDriver.servers();
    }

    @After
    public void close() {
        app.closeAll();
    }

    @Test
    public void clausePagesAndManualUpdateCheck() throws Exception {
        assertTrue(app.loginToMain("alice", "alice123"));
        // opened from the "my" tab (PersonInfoItemFuncView)
        AboutActivity about = app.launch(AboutActivity.class, new Intent(app.current, AboutActivity.class));
        // the manifest's versionName, also sent with every page address
        assertEquals("0.1", ((TextView) about.findViewById(R.id.about_ver)).getText().toString());
        app.click(R.id.ly_update);
        String latest = about.getString(R.string.update_is_new);
        assertTrue(app.runUntil(5000, () -> latest.equals(AppDriver.lastToast())));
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
