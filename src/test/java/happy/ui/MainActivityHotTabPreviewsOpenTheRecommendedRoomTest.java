/*
 * Logs Bob in and waits until the hot tab's left and right preview slots each hold a
 * TXCloudVideoView. It then taps the left one and checks that LiveShowActivity was started with
 * Carol's name and idx 20001 set in AVConfig.
 */
package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.huanle.live.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.entity.AVConfig;

@RunWith(RobolectricTestRunner.class)
public class MainActivityHotTabPreviewsOpenTheRecommendedRoomTest extends MainActivityTestBase {
    /** The hot tab previews the two most followed live anchors, each in a player; tapping one opens that room. */
    @Test
    public void hotTabPreviewsOpenTheRecommendedRoom() throws Exception {
        MainActivity main = main("bob");
        View left = main.findViewById(R.id.video_left), right = main.findViewById(R.id.video_right);
        // Both players are required, not only the left, so the tap comes after both previews are
        // built.
        assertTrue(app.runTimedUntil(8000, () -> left.isShown() && AppDriver.find(left, TXCloudVideoView.class) != null
                && AppDriver.find(right, TXCloudVideoView.class) != null));
        left.performClick();
        assertEquals(LiveShowActivity.class.getName(), started().getComponent().getClassName());
        // The left slot is expected to preview Carol, so her name and idx are what the tap hands
        // to AVConfig.
        assertEquals("Carol", AVConfig.NikeName);
        assertEquals(20001, AVConfig.peerid);
    }
}
