package happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huanle.live.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandIns;

/** A6: authorising a PC login from the URL its QR code holds (CaptureActivity hands the scanned text over as "text"). */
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
        app.closeAll();
    }

    @Test
    public void scannedPcLoginIsAuthorisedForTheUser() throws Exception {
        assertTrue(app.loginToMain("alice", "alice123"));
        String scanned = servers.api.baseUrl().replace("http://", "") + "/Live/pcScanlogin.aspx?sid=pc-42";
        AccreditLoginActivity accredit = app.launch(AccreditLoginActivity.class,
                new Intent(app.current, AccreditLoginActivity.class).putExtra("text", scanned));
        app.click(R.id.accredit_btn_all);
        assertTrue(app.runUntil(5000, accredit::isFinishing));
        assertEquals(Integer.valueOf(10001), servers.accounts.pcLogins.get("pc-42"));
    }
}
