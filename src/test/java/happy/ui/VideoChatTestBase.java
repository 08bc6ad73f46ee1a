package happy.ui;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.huanle.live.R;

import java.io.DataInputStream;
import java.net.Socket;

import happy.room.Protocol;
import happy.ui.chat.VideoChatActivity;
import server.VideoHallStandIn;

/** What the 1v1 test classes share: the other side of a call as a bare client of the 1v1 hall. */
public abstract class VideoChatTestBase extends MainActivityTestBase {
    // the 1v1 hall's requests (happy.room.HallSocket)
    static final int LOGIN = 0x300001, CALL = 0x300004, REPLY_CALL = 0x300006;

    /** Logs in as account and waits until the app is in the 1v1 hall. */
    MainActivity mainInHall(String account) throws Exception {
        MainActivity main = main(account);
        int idx = servers.accounts.byAccount(account).idx;
        assertTrue(app.runUntil(30000, () -> servers.video.online(idx)));
        return main;
    }

    /** Another user's client in the 1v1 hall. */
    static Socket client(int idx) throws Exception {
        Socket s = new Socket("127.0.0.1", VideoHallStandIn.port);
        send(s, LOGIN, idx);
        return s;
    }

    static void send(Socket s, int command, int... params) throws Exception {
        Protocol.MessageHeader h = new Protocol.MessageHeader();
        h.messageLength = Protocol.MessageHeader.SIZE;
        h.commandId = command;
        System.arraycopy(params, 0, h.nParams, 0, params.length);
        s.getOutputStream().write(h.toBytes());
    }

    /** The next packet with this command the client gets. */
    static Protocol.MessageHeader read(Socket s, int command) throws Exception {
        DataInputStream in = new DataInputStream(s.getInputStream());
        s.setSoTimeout(30000);
        byte[] buf = new byte[Protocol.MessageHeader.SIZE];
        while (true) {
            in.readFully(buf);
            Protocol.MessageHeader h = new Protocol.MessageHeader();
            h.parse(buf);
            in.skipBytes(h.messageLength - Protocol.MessageHeader.SIZE);
            if (h.commandId == command) return h;
        }
    }

    /** The page the 1v1 screen shows (calling, incoming, chat, end). */
    Fragment page() {
        return app.current instanceof VideoChatActivity
                ? ((VideoChatActivity) app.current).getSupportFragmentManager().findFragmentById(R.id.page_container) : null;
    }

    String text(int id) {
        return ((android.widget.TextView) app.current.findViewById(id)).getText().toString();
    }
}
