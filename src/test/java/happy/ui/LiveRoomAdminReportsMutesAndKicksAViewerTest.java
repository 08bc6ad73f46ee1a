package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.huanle.live.R;

import java.net.Socket;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.dialog.PersonInfoSheetDialog;
import happy.ui.live.LiveClientListDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomAdminReportsMutesAndKicksAViewerTest extends LiveRoomTestBase {
    /**
     * The admin (base level 300) watches Carol's room with Bob's client in it. From Bob in the audience list the
     * user card reports him, then its admin menu mutes him and kicks him out: the room shows each notice and drops
     * him from the list, Bob's client gets the kick, and its entry back is refused for the minutes the kick carried.
     */
    @Test
    public void adminReportsMutesAndKicksAViewer() throws Exception {
        LiveShowActivity room = enterRoom("admin", "Carol");
        try (Socket bob = client("bob", "bob123", 20001)) {
            assertTrue(app.runUntil(30000, () -> room.roomSession.roomInfo.m_userList.size() == 3));
            app.click(R.id.iv_list_client_state);
            assertTrue(app.runUntil(30000, () -> shown(room, LiveClientListDialogFragment.class) != null
                    && tapText(shown(room, LiveClientListDialogFragment.class), "在线用户(3)")));

            View card = bobsCard(room);
            card.findViewById(R.id.tv_on_report).performClick();
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
            assertTrue(app.runUntil(30000, () -> "举报成功，我们会尽快处理".equals(AppDriver.lastToast())));

            View card2 = bobsCard(room);
            card2.findViewById(R.id.btn_forbidden).performClick();
            assertTrue(tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "禁言"));
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
            assertTrue(app.runUntil(30000, () -> screenHas(room, "Bob被设置禁止发言")));

            card2.findViewById(R.id.btn_forbidden).performClick();
            assertTrue(tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "踢出房间"));
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
            assertTrue(app.runUntil(30000, () -> screenHas(room, "Bob(10002) 被管理员踢出房间(踢出房间)")
                    && room.roomSession.roomInfo.m_userList.size() == 2));
            read(bob, -2147483019);

            enter(bob, "bob", "bob123", 20001);
            ByteBuffer refused = read(bob, 0x80000220);
            assertEquals(11, refused.get(16));
            assertEquals(5, refused.getInt(16 + 64 + 12));
        }
    }

    /** The user taps Bob's row in the audience list's online tab: his card, once the server's data filled it. */
    private View bobsCard(LiveShowActivity room) {
        app.run(600);
        assertTrue(tapRow(shown(room, LiveClientListDialogFragment.class), "Bob"));
        assertTrue(app.runUntil(30000, () -> shown(room, PersonInfoSheetDialog.class) != null
                && AppDriver.texts(shown(room, PersonInfoSheetDialog.class)).contains("Bob(10002)")));
        return shown(room, PersonInfoSheetDialog.class);
    }

    private static boolean screenHas(LiveShowActivity room, String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && AppDriver.texts(d.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text))) return true;
        }
        return AppDriver.texts(room.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
    }
}
