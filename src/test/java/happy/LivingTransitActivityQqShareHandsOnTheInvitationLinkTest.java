package happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huanle.live.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import happy.util.LiveApiUrls;

@RunWith(RobolectricTestRunner.class)
public class LivingTransitActivityQqShareHandsOnTheInvitationLinkTest extends LivingTransitActivityTestBase {
    /**
     * On the start page Erin (no photo of her own) shares the app to QQ: the share SDK is handed her invitation link
     * (shareInfoUrl: the stand-in's fenxiang.aspx page, which names her) with the default picture; the app reports the
     * share to the server and tells her it succeeded.
     */
    @Test
    public void qqShareHandsOnTheInvitationLink() throws Exception {
        AppDriver app = new AppDriver();
        main(app, "erin", "erin123").findViewById(R.id.iv_open_live).performClick(); // the live button
        assertTrue(app.runUntil(5000, () -> app.current instanceof LivingTransitActivity));
        app.runUntil(3000, app::allowPermissions);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        app.click(R.id.living_qq_share);
        assertTrue(app.runUntil(10000, () -> "分享成功".equals(AppDriver.lastToast())));
        assertEquals(1, qq.shared.size());
        Platform.ShareParams shared = qq.shared.get(0);
        String link = LiveApiUrls.shareInfoUrl(app.current, 20003);
        assertEquals(link, shared.get("titleUrl"));
        assertTrue(link.startsWith(servers.api.baseUrl() + "/tui/Share2/fenxiang.aspx?useridx=20003&"));
        assertTrue(shared.containsKey("imageData"));
        try (InputStream in = new URL(link).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Erin 邀请你一起看直播"));
        }
    }
}
