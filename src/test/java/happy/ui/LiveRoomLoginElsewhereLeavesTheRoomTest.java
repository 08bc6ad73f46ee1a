/*
 * Opens a second login with Alice's own account, through a raw socket client, into Dave's room
 * (20002), then watches the app's toasts and the room screen.
 */
package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import happy.AppDriver;
import happy.LiveShowActivity;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomLoginElsewhereLeavesTheRoomTest extends LiveRoomTestBase {
    /** While Alice watches Carol, her account enters Dave's room from another client: the app says so once and leaves. */
    @Test
    public void loginElsewhereLeavesTheRoom() throws Exception {
        LiveShowActivity room = enterRoom("alice", "Carol");
        // Toasts counted before the second login, so the final check can require exactly one more.
        int shown = ShadowToast.shownToastCount();
        try (Socket elsewhere = client("alice", "alice123", 20002)) {
            assertTrue(app.runUntil(30000, () -> "账号在另一地点重复登录".equals(AppDriver.lastToast()) && room.isFinishing()));
            // Runs three more seconds so that a repeated toast would have time to show and be
            // counted.
            app.run(3000);
            assertEquals(shown + 1, ShadowToast.shownToastCount());
        }
    }
}
