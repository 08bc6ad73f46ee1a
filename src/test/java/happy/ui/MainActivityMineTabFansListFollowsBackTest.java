/*
 * Records Carol as Bob's follower on the test server and opens Bob's fans list from the mine tab.
 * The test then taps the follow icon on Carol's row twice. The first tap adds Carol to Bob's
 * follows without asking. The second tap opens a dialog and removes her once confirmed.
 */
package happy.ui;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import happy.AppDriver;
import happy.AttentionListActivity;
import happy.view.bottombar.BottomView;
import server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class MainActivityMineTabFansListFollowsBackTest extends MainActivityTestBase {
    /** Mine tab -> my fans: Bob follows his fan Carol back, and a second tap on her icon asks before unfollowing. */
    @Test
    public void fanFollowedBackIsUnfollowedAfterTheConfirmation() throws Exception {
        Accounts.User bob = servers.accounts.byAccount("bob"), carol = servers.accounts.byAccount("carol");
        // follow(carol, bob) makes Carol follow Bob; it runs before main(), so the fans list
        // fetched on opening already holds her.
        servers.accounts.follow(carol, bob);
        MainActivity main = main("bob");
        ((BottomView) main.findViewById(R.id.view_tab)).selectTabAt(2);
        assertTrue(app.runUntil(10000, () -> shows("Bob")));
        main.findViewById(R.id.ll_fan).performClick();
        // Rows show the name with the idx in brackets, e.g. Carol(20001) for idx 20001.
        assertTrue(app.runUntil(10000, () -> app.current instanceof AttentionListActivity && shows("Carol(" + carol.idx + ")")));
        RecyclerView list = AppDriver.find(app.current.getWindow().getDecorView(), RecyclerView.class);
        // Row 0 is taken to be Carol's row; the same icon view serves both taps.
        list.getChildAt(0).findViewById(R.id.iv_attentionOrFans).performClick();
        assertTrue(app.runUntil(10000, () -> bob.follows.contains(carol.idx)));
        // Now that Bob follows Carol, the same tap asks for confirmation instead of acting at
        // once.
        list.getChildAt(0).findViewById(R.id.iv_attentionOrFans).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm != null && confirm.isShowing());
        // The unfollow reaches the server only after the positive button, and the wait on
        // bob.follows checks that it did.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.runUntil(10000, () -> !bob.follows.contains(carol.idx)));
    }
}
