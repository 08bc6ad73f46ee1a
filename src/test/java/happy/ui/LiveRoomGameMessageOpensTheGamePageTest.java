package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.base.webview.CustomX5WebView;
import com.huanle.live.R;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.webPage.WebViewBannerActivity;
import server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomGameMessageOpensTheGamePageTest extends LiveRoomTestBase {
    /**
     * Alice watches Carol; Bob starts the mine tab's game from its page (the page's link reports him playing), so
     * the room shows a game bullet naming him; its button opens the game's page for Alice.
     */
    @Test
    public void gameMessageOpensTheGamePage() throws Exception {
        LiveShowActivity room = enterRoom("alice", "Carol");
        // the bullet crosses the screen in 10 s: frames come only as the clock moves, so Alice sees it to tap
        ShadowChoreographer.setPaused(true);
        Accounts.Entry game = servers.accounts.myTabItems.get(0);
        try (InputStream in = new URL(servers.api.baseUrl() + "/gamecard3/isPlayingGame.aspx?UserIdx="
                + servers.accounts.byAccount("bob").idx + "&isPlayingGame=1&GameID=1").openStream()) {
            in.readAllBytes();
        }
        View bullets = room.findViewById(R.id.bullet_layout);
        String said = "正在玩" + game.title + "，快来一起玩";
        assertTrue(app.runUntil(10000, () -> AppDriver.texts(bullets).contains(said) && AppDriver.texts(bullets).contains("Bob")));
        assertTrue(tapText(bullets, "去看看"));
        ShadowChoreographer.setPaused(false);
        assertTrue(app.runUntil(5000, () -> app.current instanceof WebViewBannerActivity));
        assertEquals(game.title, ((TextView) app.current.findViewById(R.id.title_center_text)).getText().toString());
        String url = AppDriver.find(app.current.getWindow().getDecorView(), CustomX5WebView.class).getUrl();
        assertTrue(url, url.startsWith(servers.api.baseUrl() + game.page + "?"));
        assertTrue(url, url.matches(".*[?&]uid=" + servers.accounts.byAccount("alice").idx + "&.*"));
    }
}
