package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.huanle.live.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.util.LiveApiUrls;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    @Test
    public void splashDownloadsConfigThenLoginLeadsToMain() throws Exception {

        AppDriver app = new AppDriver();
        StartActivity start = app.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        // the base config points every base URL at the stand-in
        assertTrue(app.runUntil(10000, () -> LiveApiUrls.eventBaseUrl.startsWith("http://127.0.0.1")));
        WebView page = AppDriver.find(start.getWindow().getDecorView(), WebView.class);
        assertNotNull("permission page", page);
        app.tapPageButton(page, "jsAndroid", "intoApp");
        app.runUntil(3000, app::allowPermissions);
        assertTrue(app.runUntil(10000, () -> app.current instanceof LoginActivity));
        app.type(R.id.et_account, "alice");
        app.type(R.id.et_password, "alice123");
        app.click(R.id.btn_login);
        assertTrue(app.runUntil(10000, () -> app.current instanceof MainActivity));
    }
}
