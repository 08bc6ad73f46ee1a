package happy.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.ui.live.LiveFirstExitDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityRoomBackKeyOffersOtherLiveRoomsOnceTest extends LiveRoomTestBase {
    /**
     * A viewer who opened Carol's room from the hot list presses back: the first-exit dialog offers the other
     * live anchor (Dave); "continue watching" closes it and the viewer stays; the next back key within the day leaves.
     */
    @Test
    public void backKeyOffersOtherLiveRoomsOnceThenLeaves() throws Exception {
        LiveShowActivity room = enterRoom("alice", "Carol");

        back(room);
        assertTrue(app.runUntil(30000, () -> dialog(room) != null && AppDriver.texts(dialog(room).getView()).contains("Dave")));
        assertFalse(AppDriver.texts(dialog(room).getView()).contains("Carol"));
        // a finger on "continue watching" reaches it through its word
        AppDriver.touch(dialog(room).getView().findViewById(R.id.iv_first_out_continue_watch));
        assertTrue(app.runUntil(5000, () -> dialog(room) == null));
        assertFalse(room.isFinishing());

        back(room);
        assertTrue(app.runUntil(30000, room::isFinishing));
    }

    private static void back(LiveShowActivity room) {
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static DialogFragment dialog(LiveShowActivity room) {
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveFirstExitDialogFragment && f.getView() != null) return (DialogFragment) f;
        }
        return null;
    }
}
