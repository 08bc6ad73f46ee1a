package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.Socket;

import happy.LiveShowActivity;
import happy.room.Protocol;
import happy.room.SocketEvent2;
import happy.ui.chat.VideoChatReceiveFragment;
import happy.ui.live.LiveFirstExitDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityAngelInALiveRoomIsBusyToCallersTest extends VideoChatTestBase {
    /**
     * While carol watches Dave's room her app tells the 1v1 hall she is in a live room, so alice's call is answered
     * busy (4, the app's 主播正忙); once she leaves the room she is free again and alice's next call rings on her app.
     */
    @Test
    public void angelInALiveRoomIsBusyThenFreeAfterLeaving() throws Exception {
        MainActivity main = mainInHall("carol");
        Socket alice = client(10001);
        assertTrue(app.runUntil(30000, () -> servers.video.online(10001)));
        assertTrue(app.runTimedUntil(30000, () -> tapRow(main.getWindow().getDecorView(), "Dave")));
        assertTrue(app.runUntil(30000, () -> app.current instanceof LiveShowActivity && servers.video.state(20001) == 11));
        send(alice, CALL, 20001, 1);
        Protocol.MessageHeader reply = read(alice, SocketEvent2.ACTION_CALL_REPLY);
        assertEquals(4, reply.nParams[0]);
        assertEquals(20001, reply.nParams[1]);
        // back, then 退出 on the offer of other rooms: she leaves the room and is free again
        LiveShowActivity room = (LiveShowActivity) app.current;
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(app.runUntil(30000, () -> exitOffer(room) != null));
        exitOffer(room).findViewById(R.id.iv_first_out_cancel_watch).performClick();
        assertTrue(app.runUntil(30000, () -> app.current == main && servers.video.state(20001) == 1));
        send(alice, CALL, 20001, 1);
        assertTrue(app.runUntil(30000, () -> page() instanceof VideoChatReceiveFragment && shows("Alice")));
        alice.close();
    }

    private static android.view.View exitOffer(LiveShowActivity room) {
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveFirstExitDialogFragment && f.getView() != null) return f.getView();
        }
        return null;
    }
}
