package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.base.webview.CustomX5WebView;
import com.huanle.live.R;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.banner.BannerLayout;
import happy.entity.AVConfig;
import happy.util.CompressUtil;
import happy.webPage.WebViewBannerActivity;
import server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class MainActivityBannerOpensItsPageAndStealthEntersUnseenTest extends LiveRoomTestBase {
    /**
     * The banners (hidden on the hot tab while it previews videos) show on the newest tab and turn; the one shown
     * opens its page. Alice may enter rooms unseen: the stealth toggle shows, and with it on she enters Carol's room
     * unseen: Bob's client there is told nothing of her entry (576) and lists her neither in the room's users (641)
     * nor in its audience count (34669312).
     */
    @Test
    public void bannerOpensItsPageAndStealthEntersUnseen() throws Exception {
        MainActivity main = main("alice");
        assertTrue(tapText(main.getWindow().getDecorView(), "最新"));
        BannerLayout banner = main.findViewById(R.id.view_banner);
        assertTrue(app.runTimedUntil(15000, () -> banner.isShown() && banner.getChildCount() > 0));
        assertEquals(servers.accounts.banners.size(), banner.getAdapter().getItemCount());
        banner.getChildAt(0).performClick();
        assertTrue(app.runUntil(5000, () -> app.current instanceof WebViewBannerActivity));
        String title = ((TextView) app.current.findViewById(R.id.title_center_text)).getText().toString();
        Accounts.Entry shown = servers.accounts.banners.stream().filter(e -> e.title.equals(title)).findFirst().get();
        String url = AppDriver.find(app.current.getWindow().getDecorView(), CustomX5WebView.class).getUrl();
        assertTrue(url.startsWith(servers.api.baseUrl() + shown.page));
        app.current.onBackPressed();
        assertTrue(app.runUntil(5000, () -> app.current == main));

        View stealth = main.findViewById(R.id.tv_beAngle);
        assertTrue(app.runTimedUntil(15000, () -> stealth.isShown() && shows("Carol")));
        stealth.performClick();
        try (Socket bob = client("bob", "bob123", 20001)) {
            read(bob, 641);
            assertTrue(tapRow(main.getWindow().getDecorView(), "Carol"));
            assertTrue(app.runUntil(60000, () -> app.current instanceof LiveShowActivity && inRoom((LiveShowActivity) app.current)
                    && servers.hall.audience.users(20001).contains(10001)));
            assertTrue(AVConfig.isSecret);
            bob.getOutputStream().write(packet(34669312, 0).array());
            assertTrue(new String(read(bob, 34669312, 576).array(), StandardCharsets.UTF_8).contains("在线用户(2)"));
            enter(bob, "bob", "bob123", 20001);
            byte[] list = read(bob, 641, 576).array();
            String users = new String(CompressUtil.decompress(Arrays.copyOfRange(list, 20, list.length)), StandardCharsets.UTF_8);
            assertTrue(users.contains("ID=\"10002\"") && users.contains("ID=\"20001\""));
            assertFalse(users.contains("ID=\"10001\""));
        }
    }
}
