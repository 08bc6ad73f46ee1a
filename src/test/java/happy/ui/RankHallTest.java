package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import happy.AppDriver;
import happy.view.bottombar.BottomView;
import server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class RankHallTest extends MainActivityTestBase {
    /**
     * The hall's lists are the day's: Bob's and Alice's gifts to Carol today put her first among the anchors and Bob
     * ahead of Alice among the rich; Alice's bigger gift to Dave last month counts in neither; a pull on the list shows
     * Bob's next gift putting Dave first, and a pull up at its end finds no more rows. On the rich list the caller's
     * place is told and her own row left out, or the place hidden once she hid it.
     */
    @Test
    public void dayListsCountTodaysGiftsAndTheRichListShowsOwnPlaceButNotOwnRow() throws Exception {
        Accounts accounts = servers.accounts;
        Accounts.User alice = accounts.byAccount("alice"), bob = accounts.byAccount("bob"),
                carol = accounts.byAccount("carol"), dave = accounts.byAccount("dave");
        accounts.gave(bob, carol, 300, LocalDate.now());
        accounts.gave(alice, carol, 100, LocalDate.now());
        accounts.gave(alice, dave, 5000, LocalDate.now().minusMonths(1));
        accounts.rankHidden.remove(alice.idx);
        MainActivity main = main("alice");
        ((BottomView) main.findViewById(R.id.view_tab)).getChildAt(1).performClick();
        assertTrue(app.runTimedUntil(8000, () -> "400".equals(figure(main, carol.idx))));
        List<String> rows = AppDriver.texts(main.findViewById(R.id.rank_content));
        assertEquals("NO.1", rows.get(rows.indexOf("Carol") - 1));
        assertEquals("0", figure(main, dave.idx));
        // more gifts today: a pull on the list shows the new order
        accounts.gave(bob, dave, 500, LocalDate.now());
        AppDriver.pullDown(main.findViewById(R.id.xrv_rank));
        assertTrue(app.runTimedUntil(8000, () -> "500".equals(figure(main, dave.idx))));
        rows = AppDriver.texts(main.findViewById(R.id.rank_content));
        assertEquals("NO.1", rows.get(rows.indexOf("Dave") - 1));
        // the list holds every anchor: a pull up at its end finds no next page, and may try again
        int toasts = ShadowToast.shownToastCount();
        AppDriver.pullUp(main.findViewById(R.id.xrv_rank));
        assertTrue(app.runTimedUntil(8000, () -> ShadowToast.shownToastCount() == toasts + 1));
        assertEquals("暂无排行数据", AppDriver.lastToast());
        assertEquals(rows, AppDriver.texts(main.findViewById(R.id.rank_content)));
        AppDriver.pullUp(main.findViewById(R.id.xrv_rank));
        assertTrue(app.runTimedUntil(8000, () -> ShadowToast.shownToastCount() == toasts + 2));

        android.support.design.widget.TabLayout kinds = main.findViewById(R.id.tab_layout);
        kinds.getTabAt(1).select();
        assertTrue(app.runTimedUntil(8000, () -> ownRank(main).equals("我当前排名：第2位")));
        assertEquals("800", figure(main, bob.idx));
        assertFalse(shows("Alice"));
        accounts.rankHidden.add(alice.idx);
        try {
            kinds.getTabAt(0).select();
            kinds.getTabAt(1).select();
            assertTrue(app.runTimedUntil(8000, () -> ownRank(main).equals("您隐藏了您的排名")));
        } finally {
            accounts.rankHidden.remove(alice.idx);
        }
    }

    /** The figure the shown rank list gives the row of the user idx (null when not listed). */
    private static String figure(MainActivity main, int idx) {
        List<String> texts = AppDriver.texts(main.findViewById(R.id.rank_content));
        int at = texts.indexOf("ID: " + idx);
        return at < 0 ? null : texts.get(at + 1);
    }
}
