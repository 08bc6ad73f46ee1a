/*
 * Feeds a single camera frame so the face check times out. It then dismisses the timeout dialog
 * and checks that the exchange page reports the check as unfinished and that nothing was uploaded.
 */
package happy.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import happy.AppDriver;
import happy.ExchangeDollsActivity;
import server.MoneyPageRoutes;

@Config(qualifiers = "h800dp")
@RunWith(RobolectricTestRunner.class)
public class ExchangeFaceCheckTimesOutTest extends ExchangeFaceCheckTestBase {
    /** Too few frames for the first motion: the check says it timed out; leaving it, nothing is uploaded. */
    @Test
    public void faceCheckThatTimesOutReportsIt() throws Exception {
        openFaceCheck();
        // Only one frame is fed, so the first motion can never complete.
        frame();
        String timeout = app.current.getString(R.string.dialog_title_detect_timeout);
        // Waits until the latest dialog is showing with the timeout title. The null checks skip
        // the case where no dialog exists yet or the latest one has no title view.
        assertTrue(app.runTimedUntil(20000, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.dialog_title) != null
                    && timeout.equals(((TextView) d.findViewById(R.id.dialog_title)).getText().toString());
        }));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertTrue(app.runUntil(5000, () -> app.current instanceof ExchangeDollsActivity && "活体检测未完成".equals(AppDriver.lastToast())));
        // There must be no entry at all for the user's index, not even an empty list.
        assertFalse(MoneyPageRoutes.semblances.containsKey(servers.accounts.byAccount("erin").idx));
    }
}
