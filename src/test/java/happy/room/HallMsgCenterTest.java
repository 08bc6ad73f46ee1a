package happy.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.huanle.live.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.net.Socket;

import happy.AppDriver;
import happy.entity.DataCenter;
import happy.entity.UserSimpleInfo;
import happy.ui.LoginActivity;
import happy.ui.MainActivity;
import happy.ui.StartActivity;
import happy.ui.chat.CallVideoFragment;
import happy.ui.chat.VideoChatActivity;
import happy.ui.chat.VideoChatFragment;
import happy.ui.chat.VideoEndFragment;
import server.StandIns;
import server.VideoHallStandIn;

@RunWith(RobolectricTestRunner.class)
public class HallMsgCenterTest {
    static StandIns servers;

    @BeforeClass
    public static void servers() {
        servers = AppDriver.servers();
    }

    static void loginToMain(AppDriver app, String account, String password) throws Exception {
        StartActivity start = app.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(app.runUntil(30000, () -> AppDriver.find(start.getWindow().getDecorView(), WebView.class) != null));
        app.run(500);
        app.tapPageButton(AppDriver.find(start.getWindow().getDecorView(), WebView.class), "jsAndroid", "intoApp");
        app.runUntil(3000, app::allowPermissions);
        assertTrue(app.runUntil(30000, () -> app.current instanceof LoginActivity));
        app.type(R.id.et_account, account);
        app.type(R.id.et_password, password);
        app.click(R.id.btn_login);
        assertTrue(app.runUntil(30000, () -> app.current instanceof MainActivity));
    }

    /** The anchor's side: another client of the 1v1 hall. */
    static Socket anchorClient(int idx) throws Exception {
        Socket s = new Socket("127.0.0.1", VideoHallStandIn.port);
        send(s, HallSocket.CMD_LOGIN, idx);
        return s;
    }

    static void send(Socket s, int command, int... params) throws Exception {
        Protocol.MessageHeader h = new Protocol.MessageHeader();
        h.messageLength = Protocol.MessageHeader.SIZE;
        h.commandId = command;
        System.arraycopy(params, 0, h.nParams, 0, params.length);
        s.getOutputStream().write(h.toBytes());
    }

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

    static Fragment page(AppDriver app) {
        return ((VideoChatActivity) app.current).getSupportFragmentManager().findFragmentById(R.id.page_container);
    }

    @Test
    public void callAnchorChatHangUpAndRate() throws Exception {
        AppDriver app = new AppDriver();
        loginToMain(app, "alice", "alice123");
        assertTrue("connected after login", app.runUntil(30000, () -> servers.video.online(10001)));
        Socket carol = anchorClient(20001);
        assertTrue(app.runUntil(30000, () -> servers.video.online(20001)));
        UserSimpleInfo anchor = new UserSimpleInfo();
        anchor.userid = 20001;
        anchor.nickname = "Carol";
        // the anchor is free: the calling page opens and places the call
        HallMsgCenter.getInstance().queryAnchorState(anchor, 2);
        assertTrue(app.runUntil(30000, () -> app.current instanceof VideoChatActivity && page(app) instanceof CallVideoFragment));
        Protocol.MessageHeader call = read(carol, SocketEvent2.ACTION_BECALL);
        assertEquals(10001, call.nParams[5]);
        assertEquals(2, call.nParams[2]);
        send(carol, HallSocket.CMD_REPLY_CALL, 10001, 1);
        // the chat starts: 2 minutes at 10 coins each are charged
        assertTrue(app.runUntil(30000, () -> page(app) instanceof VideoChatFragment));
        assertTrue(app.runUntil(30000, () -> DataCenter.getInstance().getCurLoginUser().getCrystal() == 980));
        assertEquals(980, servers.accounts.byIdx(10001).coins);
        app.click(R.id.hangup);
        assertTrue(app.runUntil(30000, () -> page(app) instanceof VideoEndFragment && app.current.findViewById(R.id.rv_evaluate_label) != null
                && ((android.support.v7.widget.RecyclerView) app.current.findViewById(R.id.rv_evaluate_label)).getAdapter() != null));
        carol.close();
    }
}
