package happy.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.application.AppStatus;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomDroppedSocketRejoinsTheRoomTest extends LiveRoomTestBase {
    /**
     * Alice watches Carol (on mic) when the hall drops every connection: the app connects again, checks its
     * session and logs back into the same room (536871494); the room screen, still open, sees Bob come in after.
     */
    @Test
    public void droppedSocketRejoinsTheSameRoom() throws Exception {
        LiveShowActivity room = enterRoom("alice", "Carol");
        assertTrue(app.runUntil(30000, () -> AppStatus.inRoomIsLiving));
        servers.hall.dropClients();
        // the dropped connection leaves the room at once; the app may be back before this is seen
        app.runTimedUntil(5000, () -> !servers.hall.audience.users(20001).contains(10001));
        assertTrue(app.runTimedUntil(60000, () -> servers.hall.audience.users(20001).contains(10001)));
        try (Socket bob = client("bob", "bob123", 20001)) {
            assertTrue(app.runUntil(30000, () -> AppDriver.texts(room.getWindow().getDecorView()).stream()
                    .anyMatch(t -> t.contains("Bob进入了房间"))));
        }
        assertFalse(room.isFinishing());
    }
}
