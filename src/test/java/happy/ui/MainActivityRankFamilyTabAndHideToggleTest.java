/*
 * Drives the logged-in main screen to its second bottom tab, the rank page. It waits for the first
 * list to load and switches to the rank kind at tab index 1. It taps the hide toggle and checks
 * both the own-rank line and the server's hidden set. It then switches to index 2 and checks that
 * every family the server holds appears in place of the person rows. Every wait polls for at most
 * 8000 ms.
 */
package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.view.bottombar.BottomView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityRankFamilyTabAndHideToggleTest extends MainActivityTestBase {
    /** The toggle hides the caller's place on the rich list (kept by the server); the family list shows the families, not Alice's. */
    @Test
    public void toggleHidesOwnRankAndTheFamilyListShowsTheFamilies() throws Exception {
        MainActivity main = main("alice");
        ((BottomView) main.findViewById(R.id.view_tab)).getChildAt(1).performClick();
        // The rank page fills asynchronously, so the test waits for both the tab layout and
        // Carol's row before it touches any tab.
        assertTrue(app.runTimedUntil(8000, () -> main.findViewById(R.id.tab_layout) != null && shows("Carol")));
        TabLayout kinds = main.findViewById(R.id.tab_layout);
        kinds.getTabAt(1).select();
        // Before hiding, the own-rank line must show a real position; starting with 我当前排名 confirms
        // that.
        assertTrue(app.runTimedUntil(8000, () -> ownRank(main).startsWith("我当前排名")));
        main.findViewById(R.id.iv_room_toggle).performClick();
        assertTrue(app.runTimedUntil(8000, () -> ownRank(main).equals("您隐藏了您的排名")));
        // The server records the hide under Alice's idx, 10001.
        assertTrue(servers.accounts.rankHidden.contains(10001));

        kinds.getTabAt(2).select();
        // allMatch over an empty key set is true, so this wait only proves something when the
        // server holds families.
        assertTrue(app.runTimedUntil(8000, () -> servers.accounts.families.keySet().stream().allMatch(this::shows)));
        assertFalse(shows("Carol"));
        assertEquals("你的家族尚未上榜", ownRank(main));
    }
}
