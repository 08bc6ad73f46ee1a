package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import happy.ActivityPrizeWeb;
import happy.AppDriver;
import happy.LiveShowActivity;
import happy.PageButton;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomShareHandsTheRoomLinkToTheShareAppTest extends LiveRoomTestBase {
    /**
     * 更多 → 分享 → QQ in Carol's room hands the share app the app's title, the link to Carol's invitation page
     * and a picture; the share done, the server counts it, the app says so and opens the prize page, where the
     * share gives one draw.
     */
    @Test
    public void shareHandsTheRoomLinkToTheShareApp() throws Exception {
        LiveShowActivity room = enterRoom("alice", "Carol");
        // as on a device, the main screen below had the window's focus first (it then reads the base config's Action)
        ((MainActivity) app.opened.get(app.opened.size() - 2)).onWindowFocusChanged(true);
        app.click(R.id.chat_txt_moreBtn);
        View menu = popup();
        assertTrue(app.runUntil(10000, () -> tapRow(menu, "分享")));
        popup().findViewById(R.id.ll_share_qq).performClick();

        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        assertTrue(app.runUntil(15000, () -> qq.shared.size() == 1));
        Platform.ShareParams shared = qq.shared.get(0);
        assertEquals(room.getString(R.string.app_name), shared.get("title"));
        assertTrue((String) shared.get("titleUrl"), ((String) shared.get("titleUrl"))
                .startsWith(servers.api.baseUrl() + "/tui/Share2/fenxiang.aspx?useridx=20001&"));
        // Carol has no head picture: the app's own fallback picture goes with the share
        assertTrue(shared.containsKey("imageData"));

        assertTrue(app.runUntil(10000, () -> app.current instanceof ActivityPrizeWeb));
        assertEquals("分享成功", AppDriver.lastToast());
        WebView prize = AppDriver.find(app.current.getWindow().getDecorView(), WebView.class);
        assertTrue(prize.getUrl(), prize.getUrl().startsWith(servers.api.baseUrl() + "/event/prize/index.aspx?myidx=10001&"));
        assertTrue(PageButton.page(prize).contains("剩余抽奖次数：1"));
    }
}
