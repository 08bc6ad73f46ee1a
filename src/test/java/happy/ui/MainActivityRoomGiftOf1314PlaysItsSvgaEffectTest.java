package happy.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.huanle.live.R;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.LiveShowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityRoomGiftOf1314PlaysItsSvgaEffectTest extends LiveRoomTestBase {
    /**
     * Carol (5000 coins) in Dave's room sends 1314 玫瑰, a gift with an SVGA effect: the room's gift effect
     * (CocosFragment -> Cocos2dxUtils) turns to the SVGA player for a count of 1314, which loads the stand-in's
     * SVGA file and plays it.
     */
    @Test
    public void giftOf1314PlaysItsSvgaEffect() throws Exception {
        LiveShowActivity room = enterRoom("carol", "Dave");
        assertTrue(app.runUntil(30000, () -> room.roomSession.userInfo.m_nUserCash == 5000));

        app.click(R.id.chat_txt_giftBtn);
        View panel = popup();
        // repeated taps step the count 1, 9, 18, 66, 99, 520, 999, 1314
        for (int i = 0; i < 8; i++) assertTrue(tapRow(panel.findViewById(R.id.gift_recyclerview), "1"));
        panel.findViewById(R.id.sendBtn).performClick();
        assertTrue(app.runUntil(30000, () -> servers.accounts.byIdx(20001).coins == 5000 - 1314));
        assertTrue(app.runUntil(30000, () -> {
            SVGAImageView effect = AppDriver.find(room.getWindow().getDecorView(), SVGAImageView.class);
            return effect != null && effect.getDrawable() instanceof SVGADrawable;
        }));
    }
}
