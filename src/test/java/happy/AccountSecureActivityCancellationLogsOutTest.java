package happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.base.webview.CustomX5WebView;
import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import happy.ui.LoginActivity;
import happy.util.LiveApiUrls;

/** Cancelling the account on its page logs the user out; the account can't log in again. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecureActivityCancellationLogsOutTest extends AccountSecureActivityTestBase {
    @Test
    public void cancelledAccountIsLoggedOutAndRefusedAtLogin() throws Exception {
        open("bob", "bob123");
        app.click(R.id.rl_unregister);
        assertTrue(app.runUntil(5000, () -> app.current instanceof WebViewActivity));
        assertEquals("注销账户", ((TextView) app.current.findViewById(R.id.title_center_text)).getText().toString());
        CustomX5WebView page = AppDriver.find(app.current.getWindow().getDecorView(), CustomX5WebView.class);
        assertEquals(LiveApiUrls.event190830Url(), page.getUrl());
        // the user confirms with the page's form; the answer page's script closes the screen
        String answer = new String(new URL(page.getUrl() + "cancel.aspx?account=bob&password=bob123").openStream()
                .readAllBytes(), StandardCharsets.UTF_8);
        // The answer's script isn't run here; the next step makes its exit call through the page's
        // jsAndroid bridge on a background thread, as a script would.
        assertTrue(answer.contains("jsAndroid.exit()"));
        app.tapPageButton(AppDriver.find(page, android.webkit.WebView.class), "jsAndroid", "exit");
        // allowPermissions runs at each step because the way back to the login screen may ask for
        // permissions; a request already answered is skipped.
        assertTrue(app.runUntil(10000, () -> { app.allowPermissions(); return app.current instanceof LoginActivity; }));
        assertNull(servers.accounts.byAccount("bob"));
        app.type(R.id.et_password, "bob123");
        app.click(R.id.btn_login);
        String gone = app.current.getString(R.string.login_error2);
        assertTrue(app.runUntil(10000, () -> gone.equals(AppDriver.lastToast())));
    }
}
