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
public class RankHallTest extends MainActivityTestBase {
    @Test
    public void richRankShowsOwnPlaceButNotOwnRowAndHiddenRank() throws Exception {
        servers.accounts.rankHidden.remove(10001);
        MainActivity main = main("alice");
        ((BottomView) main.findViewById(R.id.view_tab)).getChildAt(1).performClick();
        app.runUntil(3000, () -> main.findViewById(R.id.tab_layout) != null);
        android.support.design.widget.TabLayout kinds = main.findViewById(R.id.tab_layout);
        kinds.getTabAt(1).select();
        // by coins: the caller's place is told, her own row is left out
        long place = 1 + servers.accounts.all().stream().filter(u -> u.coins > servers.accounts.byIdx(10001).coins).count();
        assertTrue(app.runTimedUntil(8000, () -> ownRank(main).equals("我当前排名：第" + place + "位")));
        assertTrue(shows("Carol") && shows("Bob"));
        assertFalse(shows("Alice"));
        servers.accounts.rankHidden.add(10001);
        try {
            kinds.getTabAt(0).select();
            kinds.getTabAt(1).select();
            assertTrue(app.runTimedUntil(8000, () -> ownRank(main).equals("您隐藏了您的排名")));
        } finally {
            servers.accounts.rankHidden.remove(10001);
        }
    }
}
