package happy.ui.anchor;

import static org.junit.Assert.assertTrue;

import com.huanle.live.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import server.Accounts;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AnchorDetailActivityTest {
    private static StandIns servers;

    @BeforeClass
    public static void servers() {
        servers = AppDriver.servers();
    }

    /** An anchor's page shows the anchor; its follow button follows, and pressed again unfollows, on the server. */
    @Test
    public void followButtonFollowsAndUnfollowsTheAnchor() throws Exception {
        Accounts.User bob = servers.accounts.byAccount("bob"), dave = servers.accounts.byAccount("dave");
        AppDriver app = new AppDriver();
        assertTrue(app.loginToMain("bob", "bob123"));
        AnchorDetailActivity.start(app.current, dave.idx); // as AttentionListActivity's item click opens it
        assertTrue(app.runUntil(10000, () -> app.current instanceof AnchorDetailActivity
                && AppDriver.texts(app.current.getWindow().getDecorView()).contains("Dave")));
        app.click(R.id.tv_follow);
        assertTrue(app.runUntil(10000, () -> bob.follows.contains(dave.idx)));
        app.run(500);
        app.click(R.id.tv_follow);
        assertTrue(app.runUntil(10000, () -> !bob.follows.contains(dave.idx)));
    }
}
