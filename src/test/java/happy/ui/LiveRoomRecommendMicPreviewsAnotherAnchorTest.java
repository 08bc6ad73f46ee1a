package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.entity.AVConfig;
import happy.ui.video.IjkPlayerFragment;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomRecommendMicPreviewsAnotherAnchorTest extends LiveRoomTestBase {
    /**
     * While Alice watches Carol, the room server recommends Dave: the room shows the small preview playing Dave's
     * stream, and a touch on it switches the room's main video to Dave: the room shows his name and id.
     */
    @Test
    public void recommendedAnchorIsPreviewedAndOpensOnTap() throws Exception {
        LiveShowActivity room = enterRoom("alice", "Carol");
        servers.hall.mic.recommend(20001, 20002);
        assertTrue(app.runUntil(30000, () -> room.roomView.recommendLayout.isShown()
                && room.getSupportFragmentManager().findFragmentByTag("recommend") instanceof IjkPlayerFragment));
        IjkPlayerFragment preview = (IjkPlayerFragment) room.getSupportFragmentManager().findFragmentByTag("recommend");
        assertTrue(preview.getTitle().contains("/live/20002.flv"));
        AppDriver.touch(room.findViewById(R.id.tv_live_active_video));
        assertTrue(app.runTimedUntil(30000, () -> AVConfig.peerid == 20002 && room.videoFragment != null
                && room.videoFragment.getTitle().contains("/live/20002")));
        assertEquals("Dave", ((TextView) room.findViewById(R.id.livesignTxt)).getText().toString());
        assertTrue(((TextView) room.findViewById(R.id.tv_idx)).getText().toString().endsWith("IDX:20002"));
    }
}
