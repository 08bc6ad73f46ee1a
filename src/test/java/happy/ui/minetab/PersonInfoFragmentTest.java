/*
 * Drives the app under Robolectric as user bob. The test makes bob follow carol in the shared
 * servers' account data, logs in, opens the bottom tab at index 2 and then the follow list. It
 * pins carol's row and then unfollows her through the confirm dialog. Each step is checked against
 * the servers' in-memory data rather than the screen, and each wait is bounded by runUntil.
 */
package happy.ui.minetab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.huanle.live.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import happy.AppDriver;
import happy.AttentionListActivity;
import happy.ui.MainActivity;
import happy.view.bottombar.BottomView;
import server.Accounts;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoFragmentTest {
    private static StandIns servers;

    @BeforeClass
    public static void servers() {
        servers = AppDriver.servers();
    }

    /** Mine tab -> my follow list: pin an anchor to the top, then unfollow it; both change the server's data. */
    @Test
    public void mineTabOpensTheFollowListWherePinAndUnfollowChangeTheAccount() throws Exception {
        Accounts.User bob = servers.accounts.byAccount("bob"), carol = servers.accounts.byAccount("carol");
        // Done before login so that the follow list fetched later contains carol; the test then
        // takes her row as the RecyclerView's first child.
        servers.accounts.follow(bob, carol);
        AppDriver app = new AppDriver();
        assertTrue(app.loginToMain("bob", "bob123"));
        MainActivity main = (MainActivity) app.current;
        ((BottomView) main.findViewById(R.id.view_tab)).selectTabAt(2);
        // Waits up to 10000 ms for the tab to show "Bob", so that its views hold loaded data
        // before the follow entry is clicked.
        assertTrue(app.runUntil(10000, () -> AppDriver.texts(main.getWindow().getDecorView()).contains("Bob")));
        main.findViewById(R.id.ll_attent).performClick();
        assertTrue(app.runUntil(10000, () -> app.current instanceof AttentionListActivity
                && AppDriver.texts(app.current.getWindow().getDecorView()).contains("Carol")));
        RecyclerView list = AppDriver.find(app.current.getWindow().getDecorView(), RecyclerView.class);
        list.getChildAt(0).findViewById(R.id.tv_top).performClick();
        // The pin is confirmed by carol's idx appearing in bob's pinned set on the server side.
        assertTrue(app.runUntil(10000, () -> bob.pinned.contains(carol.idx)));
        list.getChildAt(0).findViewById(R.id.tv_follow).performClick();
        // Unfollowing asks for confirmation first; the dialog shown most recently is taken to be
        // that prompt.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.runUntil(10000, () -> !bob.follows.contains(carol.idx)));
        // Checked without waiting, because the previous runUntil already saw the unfollow land;
        // unfollowing must also drop the pin.
        assertFalse(bob.pinned.contains(carol.idx));
    }
}
