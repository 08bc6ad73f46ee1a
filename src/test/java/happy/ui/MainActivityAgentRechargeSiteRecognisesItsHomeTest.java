/*
 * Drives an agent account from the mine tab into the agent recharge web screen, then checks the
 * site end to end: the login page it opens, the home page a form post reaches, and that the back
 * key on that home closes the screen. The HTTP requests are made straight to the server, so the
 * web view itself never navigates; its history is filled by hand to match a login-then-home visit
 * before the back key is sent.
 */
package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import happy.AppDriver;
import happy.DaiLiRechargeActivity;
import happy.util.LiveApiUrls;
import happy.view.bottombar.BottomView;
import server.Accounts;

@Config(qualifiers = "h800dp")
@RunWith(RobolectricTestRunner.class)
public class MainActivityAgentRechargeSiteRecognisesItsHomeTest extends MainActivityTestBase {
    /**
     * An agent (level 36) opens 代理充值后台 from the mine tab: the agent site's login page; signed in, its home
     * shows the agent's balance, and the back key there leaves the site instead of going back to the login.
     */
    @Test
    public void agentSiteOpensAndItsHomeIsRecognised() throws Exception {
        Accounts.User bob = servers.accounts.byAccount("bob");
        // The level is raised before logging in so the account the app fetches at login already
        // counts as an agent.
        bob.level = 36;
        MainActivity main = main("bob");
        ((BottomView) main.findViewById(R.id.view_tab)).selectTabAt(2);
        assertTrue(app.runTimedUntil(15000, () -> shows("代理充值后台")));
        assertTrue(tapRow(main.getWindow().getDecorView(), "代理充值后台"));
        assertTrue(app.runUntil(5000, () -> app.current instanceof DaiLiRechargeActivity));
        DaiLiRechargeActivity agent = (DaiLiRechargeActivity) app.current;
        WebView web = agent.findViewById(R.id.daili_recharge_view);
        String site = LiveApiUrls.dailiRechargeUrl();
        // The web view starts on the agent site's own address, not on its home page.
        assertEquals(site, web.getUrl());
        HttpURLConnection login = (HttpURLConnection) new URL(site).openConnection();
        // The login form posts to /daili/home.aspx, which the next request repeats with Bob's
        // account and password.
        assertTrue(new String(login.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("action=\"/daili/home.aspx\""));
        // the login form's post
        HttpURLConnection home = (HttpURLConnection) new URL(site + "/home.aspx").openConnection();
        home.setDoOutput(true);
        home.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = home.getOutputStream()) {
            out.write("account=bob&password=bob123".getBytes(StandardCharsets.UTF_8));
        }
        // The home page's balance must equal Bob's coins on the server account.
        assertTrue(new String(home.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("余额：" + bob.coins));
        // the page went on to the home: the web view's history holds both pages
        org.robolectric.Shadows.shadowOf(web).pushEntryToHistory(site);
        org.robolectric.Shadows.shadowOf(web).pushEntryToHistory(site + "/home.aspx");
        web.loadUrl(site + "/home.aspx");
        assertTrue(web.canGoBack());
        // Both key down and key up are sent, as a real press would be.
        agent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        agent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(app.runUntil(5000, () -> app.current instanceof MainActivity));
    }
}
