package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.Socket;

import happy.room.Protocol;
import happy.room.SocketEvent2;
import happy.ui.chat.CallRecordActivity;
import happy.ui.chat.CallVideoFragment;
import happy.ui.chat.VideoChatActivity;
import happy.ui.chat.VideoChatFragment;
import happy.ui.chat.VideoEndFragment;
import server.VideoChatRoutes;

@RunWith(RobolectricTestRunner.class)
public class MainActivityCallRecordCallsTheAngelBackTest extends VideoChatTestBase {
    /**
     * Alice calls carol again from her call records; carol's client answers; alice turns on auto renewal, so the
     * app buys the next minute; alice hangs up: she sees the time and the cost and rates carol; the coins moved on the server.
     */
    @Test
    public void callFromTheRecordsRenewHangUpAndRate() throws Exception {
        MainActivity main = mainInHall("alice");
        Socket carol = client(20001);
        assertTrue(app.runUntil(30000, () -> servers.video.online(20001)));
        openMineEntry(main, "通话记录");
        assertTrue(app.runUntil(10000, () -> app.current instanceof CallRecordActivity && shows("Carol")));
        assertTrue(tapRow(app.current.getWindow().getDecorView(), "Carol"));
        // carol is free: the calling page opens and the call reaches her client, one minute bought
        assertTrue(app.runUntil(30000, () -> page() instanceof CallVideoFragment && shows("Carol")));
        Protocol.MessageHeader call = read(carol, SocketEvent2.ACTION_BECALL);
        assertEquals(10001, call.nParams[5]);
        assertEquals(1, call.nParams[2]);
        send(carol, REPLY_CALL, 10001, 1);
        assertTrue(app.runUntil(30000, () -> page() instanceof VideoChatFragment));
        assertEquals(990, servers.accounts.byIdx(10001).coins);
        assertEquals(5010, servers.accounts.byIdx(20001).coins);
        // in the last minute with auto renewal on, the app buys the next one: the stand-in moves its coins
        app.click(R.id.btn_auto_recharge);
        assertTrue(app.runTimedUntil(5000, () -> servers.accounts.byIdx(10001).coins == 980));
        assertEquals(5020, servers.accounts.byIdx(20001).coins);
        assertTrue(app.runTimedUntil(5000, () -> text(R.id.chat_time).compareTo("00:02") >= 0));
        app.click(R.id.hangup);
        assertTrue(app.runUntil(10000, () -> page() instanceof VideoEndFragment && shows("健谈")));
        assertEquals("本次消费", text(R.id.tv_video_cost_sub));
        assertEquals("20", text(R.id.tv_video_cost));
        assertTrue(text(R.id.tv_video_time).matches("00:00:0[2-9]"));
        assertTrue(tapRow(app.current.getWindow().getDecorView(), "健谈"));
        app.click(R.id.btn_evaluate);
        assertTrue(app.runUntil(10000, () -> servers.accounts.ratings.getOrDefault(20001, new java.util.ArrayList<>()).contains("健谈")));
        assertTrue(app.runUntil(5000, () -> !(app.current instanceof VideoChatActivity)));
        VideoChatRoutes.Call last = VideoChatRoutes.of(servers.accounts).calls.get(VideoChatRoutes.of(servers.accounts).calls.size() - 1);
        assertEquals(2, last.minutes);
        assertEquals(20, last.coins);
        carol.close();
    }
}
