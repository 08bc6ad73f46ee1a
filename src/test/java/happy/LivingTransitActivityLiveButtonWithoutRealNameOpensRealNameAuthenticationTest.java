/*
 * Bob, whose profile has no real name, taps the live button: the certification dialog sends him to
 * real-name authentication, and the server never marks him as live.
 */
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
public class LivingTransitActivityLiveButtonWithoutRealNameOpensRealNameAuthenticationTest extends LivingTransitActivityTestBase {
    @Test
    public void liveButtonWithoutRealNameOpensRealNameAuthentication() throws Exception {
        AppDriver app = new AppDriver();
        // main() returns only once the profile's real-name field is non-null, so the dialog below
        // is based on Bob's real profile.
        main(app, "bob", "bob123").findViewById(R.id.iv_open_live).performClick(); // the live button
        Dialog certify = ShadowDialog.getLatestDialog();
        // Confirming the certification dialog is the only step between the live button and the
        // authentication screen.
        certify.findViewById(R.id.dialog_tv_ok).performClick();
        assertTrue(app.runUntil(5000, () -> app.current instanceof RealnameAuthentication));
        // 10002 is Bob's idx, and no show was started for him.
        assertFalse(servers.accounts.byIdx(10002).live);
    }
}
