package happy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.ImageView;

import com.huanle.live.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.ui.LoginActivity;
import happy.ui.MainActivity;
import happy.ui.StartActivity;
import happy.view.bottombar.BottomView;
import server.StandIns;

/** The settings screen's switches, account security and logout (then another user logs in). */
@RunWith(RobolectricTestRunner.class)
public class PersonSetttingActivityTest {
    private static StandIns servers;
    private final AppDriver app = new AppDriver();

    @BeforeClass
    public static void servers() {
        servers = AppDriver.servers();
    }

    @After
    public void close() {
        app.closeAll();
    }

    @Test
    public void switchesAccountSecurityAndLogout() throws Exception {
        assertTrue(app.loginToMain("alice", "alice123"));
        // opened from the mine tab's settings icon (PersonInfoHeadView)
        ((BottomView) app.current.findViewById(R.id.view_tab)).getChildAt(2).performClick();
        assertTrue(app.runTimedUntil(8000, () -> AppDriver.texts(app.current.getWindow().getDecorView()).contains("Alice")));
        // the settings icon shows a picture, and a finger on it opens the settings
        assertTrue(((ImageView) app.current.findViewById(R.id.iv_set)).getDrawable() != null);
        AppDriver.touch(app.current.findViewById(R.id.iv_set));
        assertTrue(app.runUntil(5000, () -> app.current instanceof PersonSetttingActivity));
        PersonSetttingActivity settings = (PersonSetttingActivity) app.current;
        SharedPreferences sp = settings.getSharedPreferences("Setting", 0);
        app.click(R.id.sw_live_alert);
        assertFalse(sp.getBoolean("liveAlert", true));
        app.click(R.id.sw_none_call);
        assertTrue(sp.getBoolean("none_call", false));
        app.click(R.id.rl_account_secure);
        assertTrue(app.runUntil(3000, () -> app.current instanceof AccountSecureActivity));
        app.current.onBackPressed();
        assertTrue(app.runUntil(3000, () -> app.current == settings));
        int before = app.opened.size();
        app.click(R.id.btn_logout);
        assertTrue(app.runUntil(5000, () -> app.opened.subList(before, app.opened.size()).stream().anyMatch(a -> a instanceof StartActivity)));
        // the server ended the session: the saved token no longer logs in
        assertTrue(app.runUntil(5000, () -> servers.accounts.byAccount("alice").token.isEmpty()));
        // the start page asks for a login instead of logging alice back in, and neither hall keeps her
        assertTrue(app.runUntil(10000, () -> {
            app.allowPermissions();
            return app.current instanceof LoginActivity;
        }));
        assertTrue(app.runUntil(5000, () -> !servers.hall.online(10001) && !servers.video.online(10001)));
        // bob logs in: both halls know him, and only him
        app.type(R.id.et_account, "bob");
        app.type(R.id.et_password, "bob123");
        app.click(R.id.btn_login);
        assertTrue(app.runUntil(30000, () -> app.current instanceof MainActivity));
        assertTrue(app.runUntil(30000, () -> servers.hall.online(10002) && servers.video.online(10002)));
        assertFalse(servers.hall.online(10001) || servers.video.online(10001));
    }
}
