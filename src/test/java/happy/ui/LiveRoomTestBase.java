package happy.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;

import com.huanle.live.R;

import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.util.CryptoUtil;

/** What the live-room test classes share: entering a room from the home list, and another user's client (a raw socket). */
public abstract class LiveRoomTestBase extends MainActivityTestBase {

    /** The user logs in and taps the anchor's row on the home list; the room once its server has let the user in. */
    LiveShowActivity enterRoom(String account, String anchor) throws Exception {
        MainActivity main = main(account);
        assertTrue(app.runTimedUntil(60000, () -> tapRow(main.getWindow().getDecorView(), anchor)));
        assertTrue(app.runUntil(60000, () -> app.current instanceof LiveShowActivity && inRoom((LiveShowActivity) app.current)));
        return (LiveShowActivity) app.current;
    }

    /** The room's bottom bar lies inside the window, each button at its full height; the user touches 更多: its menu. */
    View touchMore(LiveShowActivity room) {
        for (int id : new int[]{R.id.chat_txt_sendBtn, R.id.chat_txt_moreBtn, R.id.chat_txt_setBtn, R.id.chat_txt_giftBtn}) {
            View b = room.findViewById(id);
            int[] at = new int[2];
            b.getLocationInWindow(at);
            assertTrue(b.getHeight() >= b.getMinimumHeight() && b.getHeight() > 0 && at[1] >= 0
                    && at[1] + b.getHeight() <= room.getWindow().getDecorView().getHeight());
        }
        AppDriver.touch(room.findViewById(R.id.chat_txt_moreBtn));
        assertTrue(app.runUntil(5000, () -> popupShows(R.id.popwindow_items)));
        return popup();
    }

    /** The popup shown last is open and holds the view. */
    static boolean popupShows(int id) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() && p.getContentView().findViewById(id) != null;
    }

    public static boolean inRoom(LiveShowActivity room) {
        return room.roomSession != null && !room.roomSession.roomInfo.m_userList.isEmpty();
    }

    /** The view of the room's dialog fragment of the class, null while none shows. */
    static View shown(LiveShowActivity room, Class<? extends Fragment> cls) {
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null && !f.isRemoving()) return f.getView();
        }
        return null;
    }

    /** The user taps a page button whose script calls bridge.method(args) (JS calls arrive off the main thread). */
    static void pageCalls(android.webkit.WebView page, String bridge, String method, Object... args) throws Exception {
        Object target = org.robolectric.Shadows.shadowOf(page).getJavascriptInterface(bridge);
        Throwable[] failure = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                for (java.lang.reflect.Method m : target.getClass().getMethods()) {
                    if (!m.getName().equals(method)) continue;
                    m.setAccessible(true);
                    m.invoke(target, args);
                }
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        t.start();
        t.join();
        if (failure[0] != null) throw new IllegalStateException(failure[0]);
    }

    /** Another user's client: the hall handshake (66116, the key as the hall checks it), then the room login. */
    public static Socket client(String account, String password, int anchor) throws IOException {
        Socket s = new Socket("127.0.0.1", AppDriver.servers().hall.port());
        s.setSoTimeout(20000);
        ByteBuffer hello = packet(66116, 48);
        hello.put(CryptoUtil.hash("127.0.0.1_HANDSHAKE_SALT_" + hello.getInt(8)).toLowerCase().getBytes(StandardCharsets.UTF_8));
        s.getOutputStream().write(hello.array());
        read(s, 66117);
        enter(s, account, password, anchor);
        return s;
    }

    /** The room login 582: FullState {anchor, ..., account at 24, password at 64}. */
    static void enter(Socket s, String account, String password, int anchor) throws IOException {
        ByteBuffer login = packet(582, 284);
        login.putInt(16, anchor);
        login.position(16 + 24);
        login.put(account.getBytes(StandardCharsets.UTF_8));
        login.position(16 + 64);
        login.put(password.getBytes(StandardCharsets.UTF_8));
        s.getOutputStream().write(login.array());
    }

    /** A packet: the 16-byte header {length, command, time, serial}, then the body, little-endian. */
    public static ByteBuffer packet(int command, int bodyLength) {
        ByteBuffer b = ByteBuffer.wrap(new byte[16 + bodyLength]).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(16 + bodyLength).putInt(command).putInt((int) (System.currentTimeMillis() / 1000L)).putInt(0);
        return b;
    }

    /** Reads the client's packets until one of the command comes; that packet. */
    public static ByteBuffer read(Socket s, int command) throws IOException {
        return read(s, command, command);
    }

    /** As read, failing when a packet of the command never comes before it. */
    static ByteBuffer read(Socket s, int command, int never) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        while (true) {
            byte[] head = new byte[16];
            in.readFully(head);
            ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
            byte[] p = Arrays.copyOf(head, h.getInt(0));
            in.readFully(p, 16, p.length - 16);
            if (h.getInt(4) == command) return ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN);
            if (h.getInt(4) == never) throw new AssertionError("packet " + never + " before " + command);
        }
    }
}
