package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huanle.live.R;

import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.LivingTransitActivityTestBase;
import happy.ui.live.MicAudioFragment;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomAnchorTakesAViewerOnTheMicTest extends LiveRoomTestBase {
    /**
     * The anchor's side: Bob's client (a raw socket in Erin's room) asks for the mic; Erin, live, opens her mic
     * list from the mic button, finds Bob there and agrees: Bob's client hears it, and Erin's video turns to the
     * co-host video on the channel of Erin and Bob.
     */
    @Test
    public void anchorAgreesToAViewersMicRequestFromHerList() throws Exception {
        LiveShowActivity room = LivingTransitActivityTestBase.goLive(app);
        assertTrue(app.runUntil(30000, () -> inRoom(room)));
        try (Socket bob = client("bob", "bob123", 20003)) {
            java.nio.ByteBuffer ask = packet(34669185, 268);
            ask.putInt(16 + 4, 20003).putInt(16 + 8, 10002).putInt(16 + 16, 2);
            bob.getOutputStream().write(ask.array());
            assertTrue(app.runUntil(30000, () -> room.roomSession.micUsers.size() == 1));
            app.click(R.id.tv_mic);
            assertTrue(app.runUntil(10000, () -> shown(room, MicListFragment.class) != null
                    && AppDriver.texts(shown(room, MicListFragment.class)).contains("Bob")));
            shown(room, MicListFragment.class).findViewById(R.id.iv_mic_agree).performClick();
            assertEquals(0, read(bob, 34669186).getInt(16));
            assertTrue(app.runTimedUntil(30000, () -> room.videoFragment instanceof MicAudioFragment));
            assertEquals("20003&10002", room.videoFragment.getArguments().getString("channel"));
        }
    }
}
