package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.huanle.live.R;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.ui.live.LiveClientListDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomAudienceListShowsTheUsersInTheRoomTest extends LiveRoomTestBase {
    /**
     * Alice watches Carol's room and Bob's client enters it and gives Carol a 100-coin gift; the audience icon
     * opens the list with the tabs the room server names (its online tab with the three in the room, Carol on the
     * air among them), its rich list has Bob with his 100 coins under 亲密度, both inside the sheet, and the online
     * tab shows Carol, Alice and Bob.
     */
    @Test
    public void audienceListShowsTheUsersInTheRoom() throws Exception {
        LiveShowActivity room = enterRoom("alice", "Carol");
        try (Socket bob = client("bob", "bob123", 20001)) {
            assertTrue(app.runUntil(30000, () -> room.roomSession.roomInfo.m_userList.size() == 3));
            // a normal gift (GiftResult {-, item 4 (100 coins), to, num})
            bob.getOutputStream().write(packet(1057537, 40).putInt(16 + 4, 4).putInt(16 + 8, 20001).putInt(16 + 12, 1).array());
            read(bob, 17928772);
            app.click(R.id.iv_list_client_state);
            assertTrue(app.runUntil(30000, () -> shown(room, LiveClientListDialogFragment.class) != null
                    && AppDriver.texts(shown(room, LiveClientListDialogFragment.class)).containsAll(Arrays.asList("在线用户(3)", "100"))));
            // Bob's row on the rich list reads 亲密度 and his 100, each wholly inside the sheet
            View sheet = shown(room, LiveClientListDialogFragment.class);
            ArrayList<View> found = new ArrayList<>();
            sheet.findViewsWithText(found, "100", View.FIND_VIEWS_WITH_TEXT);
            View row = (View) found.get(0).getParent();
            TextView title = row.findViewById(R.id.tv_client_list_intimacy_title);
            assertEquals("亲密度", title.getText().toString());
            int[] sheetAt = new int[2], at = new int[2];
            sheet.getLocationInWindow(sheetAt);
            for (int id : new int[]{R.id.tv_client_list_intimacy_title, R.id.tv_client_list_intimacy}) {
                View part = row.findViewById(id);
                part.getLocationInWindow(at);
                assertTrue(at[0] + "+" + part.getWidth(), part.isShown() && part.getWidth() > 0
                        && at[0] >= sheetAt[0] && at[0] + part.getWidth() <= sheetAt[0] + sheet.getWidth());
            }
            assertTrue(tapText(shown(room, LiveClientListDialogFragment.class), "在线用户(3)"));
            assertTrue(app.runUntil(10000, () -> AppDriver.texts(shown(room, LiveClientListDialogFragment.class))
                    .containsAll(Arrays.asList("Carol", "Alice", "Bob"))));
        }
        // Bob's connection drops with no leave (549): the list opened again shows Carol and Alice, not Bob
        assertTrue(app.runUntil(30000, () -> room.roomSession.roomInfo.m_userList.size() == 2));
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveClientListDialogFragment) ((DialogFragment) f).getDialog().onBackPressed();
        }
        app.click(R.id.iv_list_client_state);
        assertTrue(app.runUntil(30000, () -> tapText(shown(room, LiveClientListDialogFragment.class), "在线用户(2)")));
        assertTrue(app.runUntil(10000, () -> AppDriver.texts(shown(room, LiveClientListDialogFragment.class))
                .containsAll(Arrays.asList("Carol", "Alice"))));
        assertFalse(AppDriver.texts(shown(room, LiveClientListDialogFragment.class)).contains("Bob"));
    }
}
