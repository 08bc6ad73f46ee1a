package happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huanle.live.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.entity.DataCenter;
import happy.util.LiveApiUrls;
import server.StandIns;

/** A8 account security (phone binding and cancellation pages) and A7 real-name check once a phone is bound. */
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

    /** Logged in with the user's detail loaded, then the screen as the settings open it. */
    AccountSecureActivity open(String account, String password) throws Exception {
        assertTrue(app.loginToMain(account, password));
        String idx = String.valueOf(servers.accounts.byAccount(account).idx);
        assertTrue(app.runUntil(5000, () -> idx.equals(String.valueOf(DataCenter.getInstance().getCurLoginUser().getUserid()))));
        return app.launch(AccountSecureActivity.class, new Intent(app.current, AccountSecureActivity.class));
    }
}
