package happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huanle.live.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.view.bottombar.BottomView;
import server.StandIns;

/**
 * The mine tab's scan button reads the PC page's QR code (the scanner stand-in reads happy.scanCode), which holds
 * the URL to authorise with; the authorisation screen shows who authorises, and the server records the PC session.
 */
@RunWith(RobolectricTestRunner.class)
public class AccreditLoginActivityTest {
    private static StandIns servers;
    private final AppDriver app = new AppDriver();

    @BeforeClass
    public static void servers() {
        servers = AppDriver.servers();
    }

    @After
    public void close() {
        System.clearProperty("happy.scanCode");
        app.closeAll();
    }

    /** The user scans the code on the mine tab and lands on the authorisation screen; true when it shows the user. */
    private boolean scan(String code) {
        System.setProperty("happy.scanCode", code);
        ((BottomView) app.current.findViewById(R.id.view_tab)).getChildAt(2).performClick();
        assertTrue(app.runTimedUntil(8000, () -> AppDriver.texts(app.current.getWindow().getDecorView()).contains("Alice")));
        app.click(R.id.iv_scan);
        return app.runUntil(5000, () -> app.current instanceof AccreditLoginActivity
                && AppDriver.texts(app.current.getWindow().getDecorView()).contains("ID:10001"));
    }

    @Test
    public void scannedPcLoginIsAuthorisedForTheUser() throws Exception {
        assertTrue(app.loginToMain("alice", "alice123"));
        String page = servers.api.baseUrl().replace("http://", "") + "/Live/pcScanlogin.aspx?sid=";
        // a code without a PC session is refused: the screen closes and nothing is authorised
        assertTrue(scan(page));
        app.click(R.id.accredit_btn_all);
        assertTrue(app.runUntil(5000, () -> app.current instanceof happy.ui.MainActivity));
        assertTrue(servers.accounts.pcLogins.isEmpty());
        assertTrue(scan(page + "pc-42"));
        app.click(R.id.accredit_btn_all);
        assertTrue(app.runUntil(5000, () -> app.current instanceof happy.ui.MainActivity));
        assertEquals(Integer.valueOf(10001), servers.accounts.pcLogins.get("pc-42"));
    }
}
