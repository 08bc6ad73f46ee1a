package happy;

import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.util.CryptoUtil;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class LiveShowActivityViewerSeesAnotherUserEnterTest {
    private static StandIns servers;

    @BeforeClass
    public static void servers() {
        servers = AppDriver.servers();
    }

    /** C1: while Alice watches Carol's room, Bob enters it from his own client; Alice's chat list shows him coming in. */
    @Test
    public void viewerSeesAnotherUserEnter() throws Exception {
        AppDriver app = new AppDriver();
        assertTrue(app.loginToMain("alice", "alice123"));
        LiveShowActivity room = LiveShowActivityTest.enterRoom(app, 20001, "Carol");
        assertTrue(app.runUntil(30000, () -> room.roomSession != null && room.roomSession.roomInfo.m_userList.size() == 1));
        try (Socket bob = new Socket("127.0.0.1", servers.hall.port())) {
            enterRoom(bob, "bob", "bob123", 20001);
            assertTrue(app.runUntil(30000, () -> room.roomSession.roomInfo.m_userList.size() == 2
                    && AppDriver.texts(room.getWindow().getDecorView()).stream().anyMatch(t -> t.equals("Bob进入了房间"))));
        }
    }

    /** Another client: the hall handshake (66116, key as the server checks it) then the room login (582, FullState). */
    private static void enterRoom(Socket s, String account, String password, int anchor) throws Exception {
        OutputStream out = s.getOutputStream();
        int time = (int) (System.currentTimeMillis() / 1000L);
        ByteBuffer hello = packet(66116, 48, time);
        hello.put(CryptoUtil.hash("127.0.0.1_HANDSHAKE_SALT_" + time).toLowerCase().getBytes(StandardCharsets.UTF_8));
        out.write(hello.array());
        new DataInputStream(s.getInputStream()).readFully(new byte[16]);
        ByteBuffer login = packet(582, 284, time);
        login.putInt(16, anchor);
        login.position(16 + 24);
        login.put(account.getBytes(StandardCharsets.UTF_8));
        login.position(16 + 64);
        login.put(password.getBytes(StandardCharsets.UTF_8));
        out.write(login.array());
    }

    private static ByteBuffer packet(int command, int bodyLength, int time) {
        ByteBuffer b = ByteBuffer.wrap(new byte[16 + bodyLength]).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(16 + bodyLength).putInt(command).putInt(time).putInt(0);
        return b;
    }
}
