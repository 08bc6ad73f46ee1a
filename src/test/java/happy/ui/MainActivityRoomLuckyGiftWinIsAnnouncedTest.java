package happy.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.LiveShowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityRoomLuckyGiftWinIsAnnouncedTest extends LiveRoomTestBase {
    /**
     * Alice sends 幸运星 (10 coins; a piece wins 10x..500x now and then) to Carol one at a time until one wins:
     * the room server draws the win, pays it to Alice and broadcasts the draw; her room announces the multiple
     * the server paid.
     */
    @Test
    public void luckyGiftWinIsAnnouncedWithWhatTheServerPaid() throws Exception {
        LiveShowActivity room = enterRoom("alice", "Carol");
        assertTrue(app.runUntil(30000, () -> room.roomSession.userInfo.m_nUserCash == 1000));

        long won = 0;
        for (int sent = 0; won == 0 && sent < 100; sent++) {
            long before = coins();
            app.click(R.id.chat_txt_giftBtn);
            View panel = popup();
            assertTrue(tapRow(panel.findViewById(R.id.gift_recyclerview), "10"));
            panel.findViewById(R.id.sendBtn).performClick();
            assertTrue(app.runUntil(30000, () -> coins() != before));
            won = coins() - (before - 10);
        }
        long times = won / 10;
        assertTrue(times > 0 && app.runUntil(30000, () -> AppDriver.texts(room.getWindow().getDecorView()).stream()
                .anyMatch(t -> t.contains("恭喜你送出的幸运星,中得" + times + "倍大奖"))));
    }

    private static long coins() {
        synchronized (servers.accounts) {
            return servers.accounts.byIdx(10001).coins;
        }
    }
}
