package happy.ui;

import static org.junit.Assert.assertTrue;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.LiveShowActivity;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomKickedViewerLeavesAndMayNotComeBackTest extends LiveRoomTestBase {
    /**
     * The kicked side: the admin's client kicks Alice out of Carol's room for 5 minutes; her app shows why and
     * leaves the room, and tapping Carol again is refused with the minutes left.
     */
    @Test
    public void kickedViewerLeavesAndMayNotComeBack() throws Exception {
        LiveShowActivity room = enterRoom("alice", "Carol");
        try (Socket admin = client("admin", "admin123", 20001)) {
            assertTrue(app.runUntil(30000, () -> room.roomSession.roomInfo.m_userList.size() == 3));
            // Layout2 {mode, idx, name, -, -, reason, minutes}
            ByteBuffer kick = packet(-2147483019, 168);
            kick.position(16 + 1);
            kick.put("10001".getBytes(StandardCharsets.US_ASCII));
            kick.position(16 + 21);
            kick.put("Alice".getBytes(StandardCharsets.UTF_8));
            kick.position(16 + 121);
            kick.put("刷屏".getBytes(StandardCharsets.UTF_8));
            kick.putInt(16 + 161, 5);
            admin.getOutputStream().write(kick.array());
            assertTrue(app.runUntil(30000, () -> "因为刷屏，您被踢出房间！".equals(AppDriver.lastToast()) && room.isFinishing()));

            assertTrue(app.runTimedUntil(30000, () -> app.current instanceof MainActivity
                    && tapRow(app.current.getWindow().getDecorView(), "Carol")));
            assertTrue(app.runUntil(30000, () -> "您被踢出房间，还差5分钟才能进入！".equals(AppDriver.lastToast())));
        }
    }
}
