package happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.huanle.live.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import happy.entity.AVConfig;
import happy.entity.DataCenter;
import happy.ui.MainActivity;
import happy.view.AnchorLeaveView;
import happy.view.ConsentDialog;
import server.Accounts;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class LivingTransitActivityBackEndsTheShowWithItsSummaryTest extends LivingTransitActivityTestBase {
    @Test
    public void backEndsTheShowWithItsSummary() throws Exception {
        AppDriver app = new AppDriver();
        LiveShowActivity live = goLive(app);
        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("亲，要结束直播么？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.runUntil(5000, () -> live.roomView.isLeaveDialogShowing()));
        AnchorLeaveView leave = AppDriver.find(live.roomView.tipDialog.getWindow().getDecorView(), AnchorLeaveView.class);
        TextView thisTime = leave.findViewById(R.id.tv_this_time);
        assertTrue(app.runUntil(10000, () -> thisTime.getText().toString().startsWith("本场直播时长")));
        assertEquals("0", ((TextView) leave.findViewById(R.id.tv_new_fan)).getText().toString());
        assertFalse(servers.accounts.byIdx(20003).live);
        leave.findViewById(R.id.btn_leave).performClick();
        assertTrue(live.isFinishing());
    }
}
