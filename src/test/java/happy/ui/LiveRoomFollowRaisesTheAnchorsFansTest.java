package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huanle.live.R;

import java.net.Socket;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.dialog.PersonInfoSheetDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomFollowRaisesTheAnchorsFansTest extends LiveRoomTestBase {
    /**
     * Bob follows Carol from her room (Alice, watching too, already follows her): the room shows his follow
     * notice, Alice's client hears of it with Carol's fans, and Carol's card shows the fans the server counts.
     */
    @Test
    public void followInRoomRaisesTheAnchorsFans() throws Exception {
        LiveShowActivity room = enterRoom("bob", "Carol");
        try (Socket alice = client("alice", "alice123", 20001)) {
            assertTrue(app.runUntil(30000, () -> room.roomSession.roomInfo.m_userList.size() == 3));
            app.click(R.id.livesignfollow);
            assertTrue(app.runUntil(30000, () -> "关注成功".equals(AppDriver.lastToast())
                    && AppDriver.texts(room.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("关注了主播"))));
            ByteBuffer notice = read(alice, 34669159);
            assertEquals(10002, notice.getInt(16));
            assertEquals(2, read(alice, 20026196).getInt(16 + 16));

            AppDriver.touch(room.findViewById(R.id.peerimage));
            assertTrue(app.runUntil(30000, () -> shown(room, PersonInfoSheetDialog.class) != null
                    && AppDriver.texts(shown(room, PersonInfoSheetDialog.class)).contains("粉丝：2")));
            assertEquals(2, servers.accounts.fans(servers.accounts.byIdx(20001)).size());
        }
    }
}
