/*
 * Drives search from the hall with a query that hits, one that finds nothing, then the hit again.
 * It taps the result row and checks the started intent targets the anchor detail screen. From that
 * page's live label it enters Carol's room. Entry counts only when the client reports being in the
 * room and the hall server lists idx 10001 in anchor 20001's audience.
 */
package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huanle.live.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.SearchActivity;
import happy.entity.AVConfig;
import happy.ui.anchor.AnchorDetailActivity;
import happy.util.PreferenceHelper;
import happy.view.bottombar.BottomView;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class MainActivitySearchFindsAnchorAndOpensDetailTest extends MainActivityTestBase {
    @Test
    public void searchFindsAnchorAndOpensDetail() throws Exception {
        MainActivity main = main("alice");
        main.findViewById(R.id.fl_hall_search).performClick();
        assertTrue(app.runUntil(5000, () -> app.current instanceof SearchActivity));
        // The query "car" must return Carol's row, whose id is 20001.
        app.type(R.id.et_search, "car");
        app.click(R.id.iv_search);
        // each row: the user's avatar, nickname, level and id
        assertTrue(app.runUntil(8000, () -> shows("ID: 20001") && shows("Carol")));
        // nothing found: the no-data layout
        app.type(R.id.et_search, "nobody");
        app.click(R.id.iv_search);
        assertTrue(app.runUntil(8000, () -> app.current.findViewById(R.id.nodata_search).isShown()));
        // Searching again after an empty result checks that the result list comes back from the
        // no-data state, not only on a first search.
        app.type(R.id.et_search, "car");
        app.click(R.id.iv_search);
        assertTrue(app.runUntil(8000, () -> shows("ID: 20001")));
        assertTrue(tapRow(app.current.getWindow().getDecorView(), "ID: 20001"));
        // Only the started intent's target class is checked here; the activity itself is awaited
        // next.
        assertEquals(AnchorDetailActivity.class.getName(), started().getComponent().getClassName());
        // Carol is live: the 正在直播 label on her page, touched, enters her room
        assertTrue(app.runUntil(10000, () -> app.current instanceof AnchorDetailActivity
                && app.current.findViewById(R.id.fl_live_state).isShown()));
        AppDriver.touch(app.current.findViewById(R.id.fl_live_state));
        // The long wait covers room entry. Both the client side and the hall server's audience
        // must agree before the test ends.
        assertTrue(app.runUntil(60000, () -> app.current instanceof LiveShowActivity
                && LiveRoomTestBase.inRoom((LiveShowActivity) app.current)
                && servers.hall.audience.users(20001).contains(10001)));
    }
}
