package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.huanle.live.R;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import happy.LiveShowActivity;
import happy.entity.AVConfig;
import happy.view.ActionRoomInviteDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityRoomShowsItsEmceeAndPerformerTest extends LiveRoomTestBase {
    /**
     * Alice enters Gina's activity room from the hot list: it shows as an activity room, Gina in the emcee's seat
     * and Dave on the show mic. Gina's client (a raw socket in her room) takes Dave off and invites Alice, who accepts
     * the invitation her room shows and takes the show mic.
     */
    @Test
    public void activityRoomShowsItsSeatsAndSeatsAnInvitedViewer() throws Exception {
        try (Socket gina = client("u20004", "u20004", 20004)) {
            LiveShowActivity room = enterRoom("alice", "Gina");
            assertTrue(app.runUntil(30000, () -> AVConfig.roomType == AVConfig.ROOM_TYPE_ACTIVITY && seat(room, R.id.activity_play_head) == 20002));
            assertEquals(20004, seat(room, R.id.activity_host_head));
            assertFalse(room.findViewById(R.id.activity_room_no_dance).isShown());

            gina.getOutputStream().write(text(131106, "{\"removeShowID\":\"20002\"}"));
            gina.getOutputStream().write(text(131105, "{\"invateShowID\":\"10001\"}"));
            assertTrue(app.runUntil(30000, () -> ShadowDialog.getLatestDialog() instanceof ActionRoomInviteDialog
                    && ShadowDialog.getLatestDialog().isShowing()));
            Dialog invite = ShadowDialog.getLatestDialog();
            invite.findViewById(R.id.btn_dialog_action_invite_ok).performClick();
            assertTrue(app.runUntil(30000, () -> seat(room, R.id.activity_play_head) == 10001));
        }
    }

    /** The user a seat's head shows (its tag). */
    private static int seat(LiveShowActivity room, int id) {
        View head = room.findViewById(id);
        return head != null && head.isShown() && head.getTag() instanceof Integer ? (Integer) head.getTag() : 0;
    }

    /** A room text: TextRecord {4 values, length} + the JSON. */
    private static byte[] text(int command, String json) {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = packet(command, 20 + bytes.length);
        b.putInt(16 + 16, bytes.length);
        b.position(16 + 20);
        b.put(bytes);
        return b.array();
    }
}
