package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.util.prefs.UserPrefs;
import happy.view.bottombar.BottomView;
import server.AccountExtraRoutes;
import server.Accounts;

/** The login page offers the third-party logins the base config enables; a platform user gets an account of their own. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityThirdPartyLoginTest extends StartTestBase {
    @Test
    public void qqUserSignsInAsTheAccountMadeForThem() throws Exception {
        assertTrue(app.openLoginPage());
        // the stand-in's base config enables WeChat and QQ, not Weibo
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.btn_login_wechat).getVisibility());
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.btn_login_qq).getVisibility());
        assertEquals(View.GONE, app.current.findViewById(R.id.btn_login_weibo).getVisibility());
        // no platform client answers: nothing to sign in with
        app.click(R.id.btn_login_qq);
        String refused = app.current.getString(R.string.login_auth_fail);
        assertTrue(app.runUntil(5000, () -> refused.equals(AppDriver.lastToast())));
        System.setProperty("happy.signInUserId", "qq-7788");
        try {
            app.click(R.id.btn_login_qq);
            assertTrue(app.runUntil(10000, () -> app.current instanceof MainActivity));
        } finally {
            System.clearProperty("happy.signInUserId");
        }
        Accounts.User made = servers.accounts.byIdx(AccountExtraRoutes.openIds.get("1:qq-7788"));
        assertEquals(String.valueOf(made.idx), UserPrefs.getIdx());
        // the account and password the server made are kept for the next start
        assertEquals(made.account, UserPrefs.getAccount());
        assertEquals(made.password, UserPrefs.getPassword());
        ((BottomView) app.current.findViewById(R.id.view_tab)).getChildAt(2).performClick();
        assertTrue(app.runTimedUntil(8000, () -> AppDriver.texts(app.current.getWindow().getDecorView()).contains(made.nickName)));
    }
}
