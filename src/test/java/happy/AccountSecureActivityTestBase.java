package happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.huanle.live.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.entity.DataCenter;
import happy.util.LiveApiUrls;
import happy.view.bottombar.BottomView;
import server.StandIns;

/** Account security (phone binding and cancellation pages) and the real-name check once a phone is bound. */
/** What the AccountSecureActivity test classes share (each logged-in job runs in its own class: a fresh JVM). */
public abstract class AccountSecureActivityTestBase {
    static StandIns servers;
    final AppDriver app = new AppDriver();

    @BeforeClass
    public static void servers() {
        servers = AppDriver.servers();
    }

    @After
    public void close() {
        app.closeAll();
    }

    /** Logged in with the user's detail loaded, then the screen opened from the settings. */
    AccountSecureActivity open(String account, String password) throws Exception {
        assertTrue(app.loginToMain(account, password));
        String idx = String.valueOf(servers.accounts.byAccount(account).idx);
        assertTrue(app.runUntil(5000, () -> idx.equals(String.valueOf(DataCenter.getInstance().getCurLoginUser().getUserid()))));
        return openFromMineTab(account);
    }

    /** From the main screen: the mine tab's settings icon, then 账号安全. */
    AccountSecureActivity openFromMineTab(String account) {
        ((BottomView) app.current.findViewById(R.id.view_tab)).getChildAt(2).performClick();
        String name = servers.accounts.byAccount(account).nickName;
        assertTrue(app.runTimedUntil(8000, () -> AppDriver.texts(app.current.getWindow().getDecorView()).contains(name)));
        app.click(R.id.iv_set);
        assertTrue(app.runUntil(5000, () -> app.current instanceof PersonSetttingActivity));
        app.click(R.id.rl_account_secure);
        assertTrue(app.runUntil(5000, () -> app.current instanceof AccountSecureActivity));
        return (AccountSecureActivity) app.current;
    }
}
