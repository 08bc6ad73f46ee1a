package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.LiveShowActivity;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomTreasureBoxOpensOnceThenAsksForCoinsTest extends LiveRoomTestBase {
    /**
     * In Carol's room Alice opens the treasure box with the day's key: the coins drawn are credited on the
     * server and the room announces them; opened again, the box is refused with the app's message naming the coins
     * of gifts still missing for the next key.
     */
    @Test
    public void treasureBoxOpensOnceThenAsksForCoins() throws Exception {
        LiveShowActivity room = enterRoom("alice", "Carol");
        app.click(R.id.treasureBoxRelative);
        assertTrue(app.runUntil(10000, () -> servers.accounts.byIdx(10001).coins > 1000));
        long prize = servers.accounts.byIdx(10001).coins - 1000;
        assertTrue(app.runUntil(10000, () -> AppDriver.texts(room.getWindow().getDecorView()).stream()
                .anyMatch(t -> t.startsWith("恭喜您开启宝箱") && t.endsWith("等奖 " + prize + " 金币"))));

        app.click(R.id.treasureBoxRelative);
        assertTrue(app.runUntil(10000, () -> "宝箱钥匙不足,开奖失败,还差1000币获得宝箱钥匙".equals(AppDriver.lastToast())));
        assertEquals(1000 + prize, servers.accounts.byIdx(10001).coins);
    }
}
