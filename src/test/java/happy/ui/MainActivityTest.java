/*
 * Logs alice into the main screen, waits for the hall to list live anchors, checks the tab titles
 * and the row order, then taps a row. It then checks which screen the app asked for and the room
 * values it stored. Login and teardown come from MainActivityTestBase.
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
public class MainActivityTest extends MainActivityTestBase {
    @Test
    public void hallListsAnchorsAndTappingOneOpensItsRoom() throws Exception {
        MainActivity main = main("alice");
        // the tabs come from the tab list; the hot tab is selected and lists the live anchors, most fans first
        assertTrue(app.runTimedUntil(30000, () -> shows("Carol") && shows("Dave")));
        // Texts are collected in view-tree order, so comparing indexes stands for on-screen order:
        // Carol's lower index puts her row above Dave's.
        java.util.List<String> texts = AppDriver.texts(main.getWindow().getDecorView());
        assertTrue(texts.containsAll(java.util.Arrays.asList("关注", "热门", "最新", "附近")));
        assertTrue(texts.indexOf("Carol") < texts.indexOf("Dave"));
        assertTrue(tapRow(main.getWindow().getDecorView(), "Dave"));
        // started() idles the main looper and only peeks, so null just means no screen has been
        // asked for yet; the loop retries up to 200 × 50 ms = 10 s.
        Intent room = started();
        for (int i = 0; i < 200 && room == null; i++) {
            Thread.sleep(50);
            room = started();
        }
        assertEquals(LiveShowActivity.class.getName(), room.getComponent().getClassName());
        // The static AVConfig fields must already hold Dave's id and name by the time the room
        // screen is requested.
        assertEquals(20002, AVConfig.peerid);
        assertEquals("Dave", AVConfig.NikeName);
    }
}
