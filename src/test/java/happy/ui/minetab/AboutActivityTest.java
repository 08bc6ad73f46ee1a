package happy.ui.minetab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huanle.live.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.WebViewActivity;
import happy.util.LiveApiUrls;

/** I2: the about page opens its clause pages and checks for updates by hand ("no update" from the stand-in). */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private final AppDriver app = new AppDriver();

    @BeforeClass
    public static void servers() {
        AppDriver.servers();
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
        app.click(R.id.ly_privacy);
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(LiveApiUrls.privacyPageUrl(), page.getStringExtra("weburl"));
        assertEquals(about.getString(R.string.about_privacy_clause), page.getStringExtra("webtitle"));
        app.click(R.id.ly_update);
        String latest = about.getString(R.string.update_is_new);
        assertTrue(app.runUntil(5000, () -> latest.equals(AppDriver.lastToast())));
    }
}
