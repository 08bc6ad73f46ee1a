package happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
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

/** What the LivingTransitActivity test classes share (each logged-in job runs in its own class: a fresh JVM). */
public abstract class LivingTransitActivityTestBase {
    static StandIns servers;

    @BeforeClass
    public static void servers() {
        servers = AppDriver.servers();
    }

    /** A show left running by a test ends, so other tests see Erin offline. */
    @After
    public void endShow() {
        servers.accounts.byIdx(20003).live = false;
    }

    /** Logs in and shows the main screen, once the user's profile has arrived. */
    static MainActivity main(AppDriver app, String account, String password) throws Exception {
        assertTrue(app.loginToMain(account, password));
        MainActivity main = (MainActivity) app.current;
        assertTrue(app.runUntil(10000, () -> DataCenter.getInstance().getCurLoginUser().getRealName1() != null));
        return main;
    }

    /** Main's live button → start page → anchor agreement (level 22) → mobile data warning → camera → CreateLiveingNew → LiveShowActivity as anchor. */
    public static LiveShowActivity goLive(AppDriver app) throws Exception {
        main(app, "erin", "erin123").findViewById(R.id.iv_open_live).performClick(); // the live button
        assertTrue(app.runUntil(5000, () -> app.current instanceof LivingTransitActivity));
        assertTrue(app.runUntil(3000, app::allowPermissions)); // the start page first asks where the device is
        ((TextView) app.current.findViewById(R.id.live_title_text)).setText("晚间聊天");
        app.click(R.id.start_living_btn);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof ConsentDialog);
        ViewGroup layout = (ViewGroup) AppDriver.find(consent.getWindow().getDecorView(), WebView.class).getParent();
        ((ViewGroup) layout.getChildAt(1)).getChildAt(1).performClick(); // 同意
        assertTrue(app.runUntil(5000, () -> !consent.isShowing())); // signed at the server
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.runUntil(3000, app::allowPermissions);
        assertTrue(app.runUntil(10000, () -> app.current instanceof LiveShowActivity));
        return (LiveShowActivity) app.current;
    }
}
