package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.huanle.live.R;

import java.io.DataInputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import happy.AppDriver;
import happy.LiveShowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityRoomHornReachesAnotherClientTest extends LiveRoomTestBase {
    /**
     * Erin (level 22, 800 coins) in Carol's room sends a small horn from the chat input's 小喇叭 tab: it costs
     * 100 coins on the server and in the room, runs across her screen in a bullet lane and reaches Bob, a second client
     * in the same room (a raw socket speaking the room protocol).
     */
    @Test
    public void smallHornReachesAnotherClientInTheRoom() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        try (Socket bob = client("bob", "bob123", 20001)) {
            bob.setSoTimeout(0);
            Thread listen = new Thread(() -> listen(bob, heard));
            listen.setDaemon(true);
            listen.start();

            LiveShowActivity room = enterRoom("erin", "Carol");
            assertTrue(app.runUntil(30000, () -> room.roomSession.userInfo.m_nUserCash == 800));

            // the horn runs across her screen in a row of the bullet lanes (and leaves it when its run ends)
            List<String> ran = new CopyOnWriteArrayList<>();
            ViewGroup lanes = room.findViewById(R.id.bullet_layout);
            for (int i = 0; i < lanes.getChildCount(); i++) {
                ((ViewGroup) lanes.getChildAt(i)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        ran.addAll(AppDriver.texts(child));
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
            }
            app.click(R.id.chat_txt_sendBtn);
            Dialog input = ShadowDialog.getLatestDialog();
            assertTrue(tapText(input.getWindow().getDecorView(), "小喇叭"));
            ((EditText) input.findViewById(R.id.chat_txt_editTxt)).setText("horn to all");
            input.findViewById(R.id.btn_send).performClick();
            assertTrue(app.runUntil(30000, () -> heard.contains("horn to all")));
            assertTrue(app.runUntil(30000, () -> room.roomSession.userInfo.m_nUserCash == 700 && ran.contains("horn to all")));
            assertEquals(700, servers.accounts.byIdx(20003).coins);
        }
    }

    /** The horn texts (168198: header, Descriptor of 28 bytes, the URL-encoded JSON whose Tx is Base64) the client reads. */
    private static void listen(Socket s, List<String> heard) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                byte[] head = new byte[16];
                in.readFully(head);
                ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                byte[] body = new byte[h.getInt(0) - 16];
                in.readFully(body);
                if (h.getInt(4) != 168198 || body.length <= 28) continue;
                String json = URLDecoder.decode(new String(body, 28, body.length - 28, StandardCharsets.UTF_8), "UTF-8");
                heard.add(new String(Base64.getMimeDecoder().decode(new JSONObject(json).getString("Tx")), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // the socket closed
        }
    }
}
