/*
 * Drives one full anchor session end to end: Erin goes live through the shared goLive path, two
 * raw socket clients join her room and one sends a gift, and the back key ends the show. The leave
 * summary is then checked field by field against the server's state. A second go-live from the
 * main screen must skip the agreement dialog that goLive had to accept the first time.
 */
package happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.Socket;

import com.huanle.live.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import happy.application.AppStatus;
import happy.entity.AVConfig;
import happy.entity.DataCenter;
import happy.ui.LiveRoomTestBase;
import happy.ui.MainActivity;
import happy.view.AnchorLeaveView;
import happy.view.ConsentDialog;
import server.Accounts;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class LivingTransitActivityBackEndsTheShowWithItsSummaryTest extends LivingTransitActivityTestBase {
    /**
     * Erin goes live; Bob and Alice (raw clients) watch, Alice gives her a 跑车 (1000 coins); back ends the show
     * and its summary counts the two viewers, the 1000 coins and the score she got. Having signed the anchor
     * agreement, she goes live again with no agreement dialog.
     */
    @Test
    public void backEndsTheShowWithItsSummary() throws Exception {
        AppDriver app = new AppDriver();
        LiveShowActivity live = goLive(app);
        // Being in the room is what lets the raw clients below join a room that is actually
        // living.
        assertTrue(app.runUntil(30000, () -> AppStatus.inRoomIsLiving && LiveRoomTestBase.inRoom(live)));
        // Both raw clients join room 20003, Erin's room and account idx, over the same port.
        Socket bob = LiveRoomTestBase.client("bob", "bob123", 20003), alice = LiveRoomTestBase.client("alice", "alice123", 20003);
        // both are in the room before the gift, so Bob is there to hear it
        assertTrue(app.runUntil(10000, () -> servers.hall.audience.users(20003).containsAll(java.util.Arrays.asList(10001, 10002))));
        // The fields after the 16-byte header carry 5, the room 20003 and 1; the 1000-coin value
        // checked below comes from the server, not from this packet.
        alice.getOutputStream().write(LiveRoomTestBase.packet(1057537, 40).putInt(16 + 4, 5).putInt(16 + 8, 20003).putInt(16 + 12, 1).array());
        // Bob reads the same command back, which proves the server broadcast the gift to the room.
        assertEquals(1, LiveRoomTestBase.read(bob, 1057537).getInt(16 + 16));
        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("亲，要结束直播么？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Confirming the end-show prompt is what opens the leave summary dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.runUntil(5000, () -> live.roomView.isLeaveDialogShowing()));
        AnchorLeaveView leave = AppDriver.find(live.roomView.tipDialog.getWindow().getDecorView(), AnchorLeaveView.class);
        TextView thisTime = leave.findViewById(R.id.tv_this_time);
        // The summary fills in asynchronously, so the check waits for the duration text before
        // reading the other fields.
        assertTrue(app.runUntil(10000, () -> thisTime.getText().toString().startsWith("本场直播时长")));
        // Nobody followed Erin during the show, so the new-fan count stays 0.
        assertEquals("0", ((TextView) leave.findViewById(R.id.tv_new_fan)).getText().toString());
        // The count is 2, one for each raw client.
        assertEquals("2", ((TextView) leave.findViewById(R.id.tv_watch_cout)).getText().toString());
        assertEquals("1000", ((TextView) leave.findViewById(R.id.tv_receive_coin)).getText().toString());
        // The score equals the coins here, 1000 for 1000.
        assertEquals("1000", ((TextView) leave.findViewById(R.id.tv_receive_integral)).getText().toString());
        // The server has already ended the show before the leave button is tapped.
        assertFalse(servers.accounts.byIdx(20003).live);
        leave.findViewById(R.id.btn_leave).performClick();
        assertTrue(live.isFinishing());
        assertTrue(app.runUntil(5000, () -> app.current instanceof MainActivity));
        app.current.findViewById(R.id.iv_open_live).performClick(); // the live button
        assertTrue(app.runUntil(5000, () -> app.current instanceof LivingTransitActivity));
        app.click(R.id.start_living_btn);
        // The agreement was signed during goLive, so no ConsentDialog appears this time.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConsentDialog);
        // This confirms the mobile data warning, the step that comes after the agreement in
        // goLive.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.runUntil(3000, app::allowPermissions);
        // The second show must be a new LiveShowActivity, not the one already finished.
        assertTrue(app.runUntil(10000, () -> app.current instanceof LiveShowActivity && app.current != live));
        bob.close();
        alice.close();
    }
}
