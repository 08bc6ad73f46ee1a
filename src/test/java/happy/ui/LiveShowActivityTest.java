package happy.ui;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.widget.EditText;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.ui.video.VideoTxPlayFragment;

@RunWith(RobolectricTestRunner.class)
public class LiveShowActivityTest extends MainActivityTestBase {

    /** The room screen opened last (a refused room may have closed again by the time it is looked at). */
    private LiveShowActivity lastRoom() {
        for (int i = app.opened.size() - 1; i >= 0; i--) {
            if (app.opened.get(i) instanceof LiveShowActivity) return (LiveShowActivity) app.opened.get(i);
        }
        return null;
    }

    /**
     * One login for the whole room path, from the hot list: Dave's show ends after the list has shown him,
     * so his room refuses the entry (login reply kind 9) with the app's toast and it leaves; Carol's room logs in,
     * gets room info and the user list (Carol, on the air, and Alice), is recorded as watched, plays her stream and
     * keeps playing it (a play error would make the room start its video over with a new player); a public chat sent
     * through the chat input comes back through the server's relay into the chat list.
     */
    @Test
    public void viewerEntersRoomPlaysStreamAndChats() throws Exception {
        MainActivity main = main("alice");
        assertTrue(app.runTimedUntil(60000, () -> shows("Dave") && shows("Carol")));
        servers.accounts.byIdx(20002).live = false;
        LiveShowActivity closed;
        try {
            assertTrue(tapRow(main.getWindow().getDecorView(), "Dave"));
            assertTrue(app.runUntil(30000, () -> "房间关闭不能进房间".equals(ShadowToast.getTextOfLatestToast())));
            closed = lastRoom();
            assertTrue(app.runUntil(10000, () -> closed.isFinishing() && closed.roomSession == null));
        } finally {
            servers.accounts.byIdx(20002).live = true;
        }

        assertTrue(app.runUntil(10000, () -> app.current == main));
        assertTrue(tapRow(main.getWindow().getDecorView(), "Carol"));
        assertTrue(app.runUntil(30000, () -> app.current instanceof LiveShowActivity && app.current != closed));
        LiveShowActivity room = (LiveShowActivity) app.current;
        assertTrue(app.runUntil(30000, () -> room.roomSession != null && "Carol的直播间".equals(room.roomSession.roomInfo.m_sRoomName)
                && room.roomSession.roomInfo.m_userList.size() == 2));
        // The watched room is recorded first in the viewer's recently watched list
        assertTrue(app.runUntil(10000, () -> servers.accounts.byAccount("alice").recent.indexOf(20001) == 0));
        assertTrue(room.videoFragment instanceof VideoTxPlayFragment);
        VideoTxPlayFragment video = (VideoTxPlayFragment) room.videoFragment;
        long since = SystemClock.uptimeMillis();
        app.runTimedUntil(30000, () -> SystemClock.uptimeMillis() - since > 5000);
        assertSame(video, room.videoFragment);
        assertTrue(video.getTitle().contains("/live/20001"));

        app.click(R.id.chat_txt_sendBtn);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.chat_txt_editTxt)).setText("hello room");
        input.findViewById(R.id.btn_send).performClick();
        assertTrue(app.runUntil(30000, () -> AppDriver.texts(room.getWindow().getDecorView()).stream()
                .anyMatch(t -> t.contains("hello room"))));
    }
}
