package happy.ui;

import static org.junit.Assert.assertTrue;

import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.LiveShowActivity;

@RunWith(RobolectricTestRunner.class)
public class LiveShowActivityViewerSeesAnotherUserEnterTest extends LiveRoomTestBase {

    /**
     * While Alice watches Carol's room (the two in its list), Bob enters it from his own client; Alice's chat list
     * shows him coming in.
     */
    @Test
    public void viewerSeesAnotherUserEnter() throws Exception {
        LiveShowActivity room = enterRoom("alice", "Carol");
        assertTrue(app.runUntil(30000, () -> room.roomSession.roomInfo.m_userList.size() == 2));
        try (Socket bob = client("bob", "bob123", 20001)) {
            assertTrue(app.runUntil(30000, () -> room.roomSession.roomInfo.m_userList.size() == 3
                    && AppDriver.texts(room.getWindow().getDecorView()).stream().anyMatch(t -> t.equals("Bob进入了房间"))));
        }
    }
}
