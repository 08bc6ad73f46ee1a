package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.database.AppDatabase;
import happy.entity.User;
import happy.util.prefs.UserPrefs;
import happy.view.bottombar.BottomView;
import server.Accounts;

/** A guest gets an account from the server, kept on the device and used again by the next guest login (5 days). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityGuestLoginTest extends StartTestBase {
    @Test
    public void guestLoginMakesAnAccountTheNextGuestLoginUsesAgain() throws Exception {
        int users = servers.accounts.all().size();
        assertTrue(app.openLoginPage());
        app.click(R.id.btn_login_guest);
        assertTrue(app.runUntil(10000, () -> app.current instanceof MainActivity));
        Accounts.User guest = servers.accounts.byIdx(Integer.parseInt(UserPrefs.getIdx()));
        assertEquals(users + 1, servers.accounts.all().size());
        ((BottomView) app.current.findViewById(R.id.view_tab)).getChildAt(2).performClick();
        assertTrue(app.runTimedUntil(8000, () -> AppDriver.texts(app.current.getWindow().getDecorView()).contains(guest.nickName)));
        AppDatabase db = AppDatabase.getInstance(app.current);
        db.openDatabase();
        User saved = db.getGuestUser();
        db.closeDatabase();
        assertEquals(guest.idx, saved.id);

        // the guest logs out in the settings and comes back as a guest, tapping at once: before the hall has
        // answered the new connection's handshake (the login waits for it)
        app.click(R.id.iv_set);
        assertTrue(app.runUntil(5000, () -> app.current instanceof happy.PersonSetttingActivity));
        servers.hall.handshakes.lock();
        try {
            app.click(R.id.btn_logout);
            assertTrue(app.runUntil(10000, () -> { app.allowPermissions(); return app.current instanceof LoginActivity; }));
            app.click(R.id.btn_login_guest);
        } finally {
            servers.hall.handshakes.unlock();
        }
        assertTrue(app.runUntil(10000, () -> app.current instanceof MainActivity));
        assertEquals(String.valueOf(guest.idx), UserPrefs.getIdx());
        assertEquals(users + 1, servers.accounts.all().size());
    }
}
