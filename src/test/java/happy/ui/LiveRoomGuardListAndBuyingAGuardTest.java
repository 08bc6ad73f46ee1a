package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.huanle.live.R;

import java.net.Socket;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.application.AppStatus;
import happy.ui.guard.BecomeGuardBottomDialogFragment;
import happy.ui.guard.GuardListBottomDialogFragment;
import happy.ui.guard.PkGuardBottomDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomGuardListAndBuyingAGuardTest extends LiveRoomTestBase {
    /**
     * In Carol's room (her on mic) the guard button opens her guard list, empty yet; becoming a guard opens the
     * guard page the config names, Alice picks its first level (500 coins) and buys it: the room counts one guard,
     * her coins on the server and in the buy dialog drop by the price, and the guard list, as wide as it was empty,
     * shows her first, her name and time each on one line, her level icon and time left inside its width; the PK
     * icon of the row of Dave, who bought a slot after her, opens the sheet to compete for his slot.
     */
    @Test
    public void guardListAndBuyingAGuard() throws Exception {
        LiveShowActivity room = enterRoom("alice", "Carol");
        assertTrue(app.runUntil(30000, () -> AppStatus.inRoomIsLiving));
        // the room hands the user's own info to the screen a second after the user list (1127)
        app.runTimedUntil(1500, () -> false);
        AppDriver.touch(room.findViewById(R.id.guard));
        assertTrue(app.runUntil(30000, () -> shown(room, GuardListBottomDialogFragment.class) != null
                && shown(room, GuardListBottomDialogFragment.class).getWidth() > 0));
        int emptyWidth = shown(room, GuardListBottomDialogFragment.class).getWidth();
        AppDriver.touch(shown(room, GuardListBottomDialogFragment.class).findViewById(R.id.guard_become));
        assertTrue(app.runUntil(30000, () -> shown(room, BecomeGuardBottomDialogFragment.class) != null));
        View buy = shown(room, BecomeGuardBottomDialogFragment.class);
        WebView page = AppDriver.find(buy, WebView.class);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/event/Guard/Guard.aspx"));

        // the page's first button: android.getGuardInfo('1','500',1)
        pageCalls(page, "android", "getGuardInfo", "1", "500", 1);
        assertTrue(app.runUntil(10000, () -> AppDriver.texts(buy).contains("开通守护: 500币")));
        AppDriver.touch(buy.findViewById(R.id.buy));
        assertTrue(app.runUntil(30000, () -> "购买成功".equals(AppDriver.lastToast())
                && shown(room, BecomeGuardBottomDialogFragment.class) == null));
        assertTrue(app.runUntil(10000, () -> AppDriver.texts(room.getWindow().getDecorView()).contains("守护1人")));
        assertEquals(500, servers.accounts.byIdx(10001).coins);
        // Dave, watching too, buys the second first-level slot (Version {-, anchor, buyer, level})
        try (Socket dave = client("dave", "dave123", 20001)) {
            dave.getOutputStream().write(packet(35754600, 16).putInt(16 + 4, 20001).putInt(16 + 8, 20002)
                    .putInt(16 + 12, 1).array());
            assertEquals(1, read(dave, 35754600).getInt(16));
        }

        AppDriver.touch(room.findViewById(R.id.guard));
        assertTrue(app.runUntil(30000, () -> shown(room, GuardListBottomDialogFragment.class) != null
                && AppDriver.texts(shown(room, GuardListBottomDialogFragment.class))
                .containsAll(Arrays.asList("Alice", "Dave"))
                && AppDriver.texts(shown(room, GuardListBottomDialogFragment.class)).contains("剩余时间: 30天")));
        // the list with Alice at its head keeps the sheet's width: her name and time each on one line
        View list = shown(room, GuardListBottomDialogFragment.class);
        assertTrue(list.getWidth() >= emptyWidth);
        for (int id : new int[]{R.id.guard_first_name, R.id.guard_first_time}) {
            TextView shownText = list.findViewById(id);
            assertTrue(shownText.getText().toString(), shownText.isShown() && shownText.getLineCount() == 1);
        }
        // her level icon and time left have room in her row, wholly inside the sheet
        int[] sheetAt = new int[2], at = new int[2];
        list.getLocationInWindow(sheetAt);
        for (int id : new int[]{R.id.guard_first_level_iv, R.id.guard_first_time}) {
            View part = list.findViewById(id);
            part.getLocationInWindow(at);
            assertTrue(at[0] + "+" + part.getWidth(), part.getWidth() > 0 && at[0] >= sheetAt[0]
                    && at[0] + part.getWidth() <= sheetAt[0] + list.getWidth());
        }
        // the PK icon of Dave's row, below hers, opens the sheet to compete for his slot; its back reopens the list
        AppDriver.touch(list.findViewById(R.id.item_guard_pk));
        assertTrue(app.runUntil(30000, () -> shown(room, PkGuardBottomDialogFragment.class) != null && AppDriver
                .texts(shown(room, PkGuardBottomDialogFragment.class)).contains("您将与Dave争夺守护名额")));
        AppDriver.touch(shown(room, PkGuardBottomDialogFragment.class).findViewById(R.id.guard_pk_back));
        assertTrue(app.runUntil(30000, () -> shown(room, GuardListBottomDialogFragment.class) != null));
        AppDriver.touch(shown(room, GuardListBottomDialogFragment.class).findViewById(R.id.guard_become));
        assertTrue(app.runUntil(30000, () -> shown(room, BecomeGuardBottomDialogFragment.class) != null
                && AppDriver.texts(shown(room, BecomeGuardBottomDialogFragment.class)).contains("我的余额: 500")));
    }
}
