package happy.ui;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.entity.AVConfig;
import happy.ui.live.LiveFirstExitDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomFirstExitRecommendationOpensThatRoomTest extends LiveRoomTestBase {
    /**
     * Leaving Carol's room with the back key offers Dave's; tapping it takes Alice into Dave's room; leaving
     * Dave's, 退出 on the offer leaves.
     */
    @Test
    public void recommendationOnLeavingOpensThatRoom() throws Exception {
        LiveShowActivity room = enterRoom("alice", "Carol");
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(app.runUntil(30000, () -> shown(room, LiveFirstExitDialogFragment.class) != null
                && tapRow(shown(room, LiveFirstExitDialogFragment.class), "Dave")));
        assertTrue(app.runTimedUntil(30000, () -> app.current instanceof LiveShowActivity && AVConfig.peerid == 20002
                && servers.hall.audience.users(20002).contains(10001)
                && AppDriver.texts(app.current.getWindow().getDecorView()).contains("Dave")));
        // leaving Dave's room offers others too (once a day for each room); a finger on its word 退出 leaves
        LiveShowActivity dave = (LiveShowActivity) app.current;
        dave.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ArrayList<View> quit = new ArrayList<>();
        assertTrue(app.runUntil(30000, () -> shown(dave, LiveFirstExitDialogFragment.class) != null
                && AppDriver.texts(shown(dave, LiveFirstExitDialogFragment.class)).contains("退出")));
        shown(dave, LiveFirstExitDialogFragment.class).findViewsWithText(quit, "退出", View.FIND_VIEWS_WITH_TEXT);
        AppDriver.touch(quit.get(0));
        assertTrue(app.runUntil(30000, dave::isFinishing));
    }
}
