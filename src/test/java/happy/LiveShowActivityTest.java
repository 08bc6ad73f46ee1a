package happy;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.widget.EditText;

import com.huanle.live.R;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import happy.entity.LiveResult;
import happy.navigation.ActivityProvider;
import happy.ui.video.VideoTxPlayFragment;

@RunWith(RobolectricTestRunner.class)
public class LiveShowActivityTest {

    @BeforeClass
    public static void servers() {
        AppDriver.servers();
    }

    /** Opens the anchor's room as the hot list's LiveItemFragment does (ActivityProvider.openItem). */
    static LiveShowActivity enterRoom(AppDriver app, int anchor, String nick) {
        int before = app.opened.size();
        LiveResult.DataBean bean = new LiveResult.DataBean();
        bean.setUserid(anchor);
        bean.setNickname(nick);
        new ActivityProvider() {
            @Override
            public Activity getActivity() {
                return app.current;
            }
        }.openItem(1, 0, true, Collections.singletonList(bean));
        // the screen opened: a refused room may have closed again by the time it is looked at
        app.runUntil(30000, () -> app.opened.size() > before && app.opened.get(app.opened.size() - 1) instanceof LiveShowActivity);
        return (LiveShowActivity) app.opened.get(app.opened.size() - 1);
    }

    /**
     * One login for the whole room path (C1, C3): a closed room (anchor not live: login reply kind 9) gives the
     * app's toast and it leaves; the live anchor's room logs in, gets room info and user list, plays the anchor's
     * stream and keeps playing it (a play error would make the room start its video over with a new player);
     * a public chat sent through the chat input comes back through the server's relay into the chat list.
     */
    @Test
    public void viewerEntersRoomPlaysStreamAndChats() throws Exception {
        AppDriver app = new AppDriver();
        assertTrue(app.loginToMain("alice", "alice123"));
        LiveShowActivity closed = enterRoom(app, 10002, "Bob");
        assertTrue(app.runUntil(30000, () -> "房间关闭不能进房间".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(closed.isFinishing() && closed.roomSession == null);

        LiveShowActivity room = enterRoom(app, 20001, "Carol");
        assertTrue(app.runUntil(30000, () -> "Carol的直播间".equals(room.roomSession.roomInfo.m_sRoomName)
                && room.roomSession.roomInfo.m_userList.size() == 1));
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
