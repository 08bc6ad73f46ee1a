/*
 * Fills the server's list of gifts Erin received while offline, logs her in on a fresh phone and
 * reads the summary dialog the main screen pops up. The expected text sums the seeded records: the
 * number of distinct senders, then the totals of the second and third fields.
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
public class MainActivityAnchorIsToldOfGiftsGotWhileOfflineTest extends MainActivityTestBase {
    /** Gifts came to Erin while she was away; at her first login on this phone the main screen sums them. */
    @Test
    public void anchorIsToldOfGiftsGotWhileOfflineAtHerFirstLogin() throws Exception {
        // Three records, from senders 10001, 10001 and 10002: two distinct users, 10 + 5 + 1 = 16
        // intimacy and 100 + 50 + 10 = 160 points.
        servers.accounts.giftsWhileOffline.put(20003, new java.util.ArrayList<>(java.util.Arrays.asList(
                new long[]{10001, 10, 100}, new long[]{10001, 5, 50}, new long[]{10002, 1, 10})));
        main("erin");
        assertTrue(app.runUntil(8000, () -> summary() != null));
        assertEquals("下线期间总共2位用户给你送过礼物,获得亲密度16,收益160积分", summary());
    }

    /** The text of the offline-gift summary the main screen shows (null while none shows). */
    private static String summary() {
        // Scans all shown dialogs and takes the first one still showing that has a tv_tip view;
        // returning null keeps runUntil polling.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            TextView tip = d.findViewById(R.id.tv_tip);
            if (d.isShowing() && tip != null) return tip.getText().toString();
        }
        return null;
    }
}
