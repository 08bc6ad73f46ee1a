package happy.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Arrays;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import happy.AppDriver;
import happy.LiveShowActivity;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomViewerWithAMountIsWelcomedTest extends LiveRoomTestBase {
    /** Bob owns the mount 兰博基尼 (the server's mount config, his room user info): entering Carol's room he is welcomed with it. */
    @Test
    public void viewerWithAMountIsWelcomed() throws Exception {
        LiveShowActivity room = enterRoom("bob", "Carol");
        // the welcome runs across the screen in 10 s: frames come only as the clock moves, so it is seen
        ShadowChoreographer.setPaused(true);
        View bullets = room.findViewById(R.id.bullet_layout);
        assertTrue(app.runUntil(10000, () -> AppDriver.texts(bullets).containsAll(Arrays.asList("Bob", "兰博基尼", "大驾光临，欢迎接驾"))));
    }
}
