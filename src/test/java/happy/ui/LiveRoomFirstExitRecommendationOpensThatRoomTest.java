package happy.ui;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.entity.AVConfig;
import happy.ui.live.LiveFirstExitDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomFirstExitRecommendationOpensThatRoomTest extends LiveRoomTestBase {
    /** C2: leaving Carol's room with the back key offers Dave's; tapping it takes Alice into Dave's room. */
    @Test
    public void recommendationOnLeavingOpensThatRoom() throws Exception {
        LiveShowActivity room = enterRoom("alice", "Carol");
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(app.runUntil(30000, () -> shown(room, LiveFirstExitDialogFragment.class) != null
                && tapRow(shown(room, LiveFirstExitDialogFragment.class), "Dave")));
        assertTrue(app.runTimedUntil(30000, () -> app.current instanceof LiveShowActivity && AVConfig.peerid == 20002
                && servers.hall.audience.users(20002).contains(10001)
                && AppDriver.texts(app.current.getWindow().getDecorView()).contains("Dave")));
    }
}
