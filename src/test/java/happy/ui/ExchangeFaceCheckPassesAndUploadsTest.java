package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import happy.AppDriver;
import happy.ExchangeDollsActivity;
import server.MoneyPageRoutes;

@Config(qualifiers = "h800dp")
@RunWith(RobolectricTestRunner.class)
public class ExchangeFaceCheckPassesAndUploadsTest extends ExchangeFaceCheckTestBase {
    /** G3/K1: the camera's frames carry the check through blink and open-mouth; its package reaches the server. */
    @Test
    public void faceCheckPassesAndItsPackageIsUploaded() throws Exception {
        openFaceCheck();
        int erin = servers.accounts.byAccount("erin").idx;
        assertTrue(app.runTimedUntil(30000, () -> {
            frame();
            return app.current instanceof ExchangeDollsActivity && "人证比对成功".equals(AppDriver.lastToast());
        }));
        assertEquals(1, MoneyPageRoutes.semblances.get(erin).size());
        MoneyPageRoutes.Semblance uploaded = MoneyPageRoutes.semblances.get(erin).get(0);
        assertEquals(java.util.Arrays.asList("BLINK", "MOUTH"), uploaded.motions);
        assertTrue(uploaded.videoBytes > 0);
    }
}
