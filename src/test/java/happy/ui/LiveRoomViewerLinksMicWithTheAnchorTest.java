package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huanle.live.R;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.ui.live.MicAudioFragment;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomViewerLinksMicWithTheAnchorTest extends LiveRoomTestBase {
    /**
     * Alice in Carol's room taps the mic button (allowing the microphone); the request reaches Carol's client (a raw
     * socket in her room) with Alice's name, Carol agrees, and Alice's room shows the link-mic start and opens the
     * co-host video on the channel of Carol and Alice.
     */
    @Test
    public void viewerRequestsTheMicAndTheAnchorAgrees() throws Exception {
        try (Socket carol = client("carol", "carol123", 20001)) {
            LiveShowActivity room = enterRoom("alice", "Carol");
            app.click(R.id.tv_mic);
            assertTrue(app.runUntil(3000, app::allowPermissions));
            ByteBuffer request = read(carol, 34669185);
            assertEquals(10001, request.getInt(16 + 8));
            assertEquals("Alice", new String(Base64.getDecoder().decode(new String(request.array(), 16 + 28, 8, StandardCharsets.UTF_8).trim()), StandardCharsets.UTF_8));

            ByteBuffer agree = packet(34669186, 268);
            agree.putInt(16, 0).putInt(16 + 4, 20001).putInt(16 + 8, 10001).putInt(16 + 16, 2);
            carol.getOutputStream().write(agree.array());
            assertTrue(app.runTimedUntil(30000, () -> room.videoFragment instanceof MicAudioFragment
                    && AppDriver.texts(room.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("连麦开始"))));
            assertEquals("20001&10001", room.videoFragment.getArguments().getString("channel"));
        }
    }
}
