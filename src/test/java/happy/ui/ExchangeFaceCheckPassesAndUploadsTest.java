/*
 * Drives the face check to success with camera frames, then checks what the server received and
 * that the check is not offered again. openFaceCheck and frame come from the base class. The
 * server records each upload under the user's index in MoneyPageRoutes.semblances.
 */
package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.welvarex.liveness.ui.LivenessActivity;
import happy.AppDriver;
import happy.ExchangeDollsActivity;
import happy.entity.DataCenter;
import server.MoneyPageRoutes;

@Config(qualifiers = "h800dp")
@RunWith(RobolectricTestRunner.class)
public class ExchangeFaceCheckPassesAndUploadsTest extends ExchangeFaceCheckTestBase {
    /**
     * The camera's frames carry the check through blink and open-mouth; its package reaches the server. Once
     * the mine tab is refreshed, the entry's 人证合一 button says it is done instead of starting the check again.
     */
    @Test
    public void faceCheckPassesAndItsPackageIsUploaded() throws Exception {
        openFaceCheck();
        int erin = servers.accounts.byAccount("erin").idx;
        // Each pass feeds one preview frame. The wait ends when the exchange page is current again
        // and the last toast is the expected success text.
        assertTrue(app.runTimedUntil(30000, () -> {
            frame();
            return app.current instanceof ExchangeDollsActivity && "人证比对成功".equals(AppDriver.lastToast());
        }));
        // Exactly one upload is expected for that user, so a doubled upload fails here.
        assertEquals(1, MoneyPageRoutes.semblances.get(erin).size());
        MoneyPageRoutes.Semblance uploaded = MoneyPageRoutes.semblances.get(erin).get(0);
        // The motions are compared in order: blink first, then mouth.
        assertEquals(java.util.Arrays.asList("BLINK", "MOUTH"), uploaded.motions);
        assertTrue(uploaded.videoBytes > 0);

        app.current.onBackPressed();
        assertTrue(app.runUntil(5000, () -> app.current instanceof MainActivity));
        // Pulling down refreshes the mine tab, which reloads the real-name state checked on the
        // next line.
        AppDriver.pullDown(app.current.findViewById(R.id.pull_scrollview));
        assertTrue(app.runUntil(5000, () -> "1".equals(DataCenter.getInstance().getCurLoginUser().getRealName1().getRealPeople())));
        assertTrue(tapRow(app.current.getWindow().getDecorView(), "主播管理后台"));
        assertTrue(app.runUntil(5000, () -> app.current instanceof ExchangeDollsActivity));
        // The same button that openFaceCheck taps. This time only a toast is expected, and the
        // check must not start again.
        app.tapPageButton(AppDriver.find(app.current.getWindow().getDecorView(), WebView.class), "welvarexCallback", "callWelvarex");
        assertTrue(app.runUntil(3000, () -> "已经人证合一".equals(AppDriver.lastToast())));
        assertFalse(app.current instanceof LivenessActivity);
    }
}
