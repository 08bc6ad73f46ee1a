package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import happy.AppDriver;
import happy.ui.teenagers.TeenagersMainActivity;
import happy.util.LiveApiUrls;

/** A user in teen mode lands on the teen screen, whose page lists what the stand-in offers (the live rooms). */
@RunWith(RobolectricTestRunner.class)
public class TeenagersMainActivityListsTheTeenPageTest extends StartTestBase {
    @Test
    public void teenModeUserSeesTheTeenList() throws Exception {
        // The flag is restored in finally right after the login, so it is set only while the login
        // runs; the checks that follow read the screen that is already open.
        servers.accounts.byAccount("bob").teen = true;
        try {
            assertTrue(app.openLoginPage());
            app.type(R.id.et_account, "bob");
            app.type(R.id.et_password, "bob123");
            app.click(R.id.btn_login);
            assertTrue(app.runUntil(20000, () -> app.current instanceof TeenagersMainActivity));
        } finally {
            servers.accounts.byAccount("bob").teen = false;
        }
        String url = shadowOf(AppDriver.find(app.current.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertEquals(LiveApiUrls.yongListUrl(), url);
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("Carol的直播间") && page.contains("Dave的直播间"));
    }
}
