package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.application.AppStatus;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomLuxuryGiftReachesTheAnchorTest extends LiveRoomTestBase {
    /**
     * The luxury branch (TypeDB 200): Alice, with 3000 coins, sends Carol a 游艇 (3000) from the gift panel in her
     * room. Carol, on the air with no client of her own, is in the room's user list, so the app sends it (9217): the
     * coins leave Alice on the server and in the room, Carol's score goes up and the room's chat shows the gift.
     */
    @Test
    public void luxuryGiftReachesTheAnchor() throws Exception {
        servers.accounts.byIdx(10001).coins = 3000;
        LiveShowActivity room = enterRoom("alice", "Carol");
        assertTrue(app.runUntil(30000, () -> room.roomSession.userInfo.m_nUserCash == 3000 && AppStatus.inRoomIsLiving));

        app.click(R.id.chat_txt_giftBtn);
        android.view.View panel = popup();
        assertTrue(tapRow(panel.findViewById(R.id.gift_recyclerview), "3000"));
        panel.findViewById(R.id.sendBtn).performClick();
        assertTrue(app.runUntil(30000, () -> servers.accounts.byIdx(10001).coins == 0 && room.roomSession.userInfo.m_nUserCash == 0
                && AppDriver.texts(room.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("Alice 送给 Carol 1个游艇"))));
        assertEquals(3000, servers.accounts.byIdx(20001).score);
    }
}
