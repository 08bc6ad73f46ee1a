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
import android.widget.ImageView;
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
import happy.view.PersonInfoHeadView;
import happy.view.bottombar.BottomView;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class MainActivityBottomTabsSwitchToRanksAndMineTest extends MainActivityTestBase {
    @Test
    public void bottomTabsSwitchToRanksAndMine() throws Exception {
        MainActivity main = main("alice");
        BottomView tabs = main.findViewById(R.id.view_tab);
        tabs.getChildAt(1).performClick();
        // anchor ranks: by the coins got in gifts today; the caller is not an anchor so has no place (the hint bar stays hidden on
        // the day it was closed: under Robolectric's clock the "never closed" default counts as today)
        assertTrue(app.runTimedUntil(8000, () -> shows("Carol") && ownRank(main).equals("开播收到亲密度就可以上榜")));
        tabs.getChildAt(2).performClick();
        assertTrue(app.runTimedUntil(8000, () -> shows("Alice")));
        // her head shows her level icon beside her level
        View head = AppDriver.find(main.getWindow().getDecorView(), PersonInfoHeadView.class);
        assertTrue(((ImageView) head.findViewById(R.id.v_dt_base_level)).getDrawable().getIntrinsicWidth() > 0);
    }
}
