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
    /** Dave has used the app on this phone; gifts come while it is closed, and when he starts it again the main screen sums them. */
    @Test
    public void anchorIsToldOfGiftsGotWhileOffline() throws Exception {
        main("dave");
        app.closeAll();
        servers.accounts.giftsWhileOffline.put(20002, new java.util.ArrayList<>(java.util.Arrays.asList(
                new long[]{10001, 10, 100}, new long[]{10001, 5, 50}, new long[]{10002, 1, 10})));
        try {
            app.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
            assertTrue(app.runUntil(10000, () -> { app.allowPermissions(); return app.current instanceof MainActivity; }));
            assertTrue(app.runUntil(8000, () -> android.support.v7.app.AlertDialog.class.isInstance(
                    org.robolectric.shadows.ShadowDialog.getLatestDialog())));
            View tip = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip);
            assertEquals("下线期间总共2位用户给你送过礼物,获得亲密度16,收益160积分", ((TextView) tip).getText().toString());
        } finally {
            servers.accounts.giftsWhileOffline.clear();
        }
    }
}
