package happy.ui.anchor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.huanle.live.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.PageButton;
import happy.SearchActivity;
import server.Accounts;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AnchorDetailActivityTest {
    private static StandIns servers;

    @BeforeClass
    public static void servers() {
        servers = AppDriver.servers();
    }

    /**
     * Bob finds Erin by the hall's search and opens her page: it shows her, its level tab her level; its follow
     * button follows, and pressed again unfollows, on the server.
     */
    @Test
    public void anchorPageFoundBySearchShowsHerLevelAndFollows() throws Exception {
        Accounts.User bob = servers.accounts.byAccount("bob"), erin = servers.accounts.byAccount("erin");
        AppDriver app = new AppDriver();
        assertTrue(app.loginToMain("bob", "bob123"));
        app.click(R.id.fl_hall_search);
        assertTrue(app.runUntil(5000, () -> app.current instanceof SearchActivity));
        app.type(R.id.et_search, "erin");
        app.click(R.id.iv_search);
        // Searching is taken as done once a row shows "ID: " plus erin's idx, so the first row
        // tapped next is expected to be hers.
        assertTrue(app.runUntil(8000, () -> AppDriver.texts(app.current.getWindow().getDecorView()).contains("ID: " + erin.idx)));
        AppDriver.find(app.current.getWindow().getDecorView(), RecyclerView.class).getChildAt(0).performClick();
        assertTrue(app.runUntil(10000, () -> app.current instanceof AnchorDetailActivity
                && AppDriver.texts(app.current.getWindow().getDecorView()).contains("Erin")));
        // the second tab, her level (its web view is the one the app gave the level page's bridge)
        ViewPager tabs = app.current.findViewById(R.id.viewpager);
        // Passing false skips the page animation so the switch happens at once; run(500) then lets
        // the pages lay out before their children are scanned.
        tabs.setCurrentItem(1, false);
        app.run(500);
        WebView level = null;
        // Several pages may hold web views, so the pager's children are scanned for the one
        // carrying the "otherlevel" JavaScript interface; if none matches, level stays null and
        // the page check fails.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View page = tabs.getChildAt(i);
            if (page instanceof WebView && shadowOf((WebView) page).getJavascriptInterface("otherlevel") != null) level = (WebView) page;
        }
        // The page must hold erin's name and level in exactly this markup.
        assertTrue(PageButton.page(level).contains("<p>Erin</p><p>等级：" + erin.level + "</p>"));

        app.click(R.id.tv_follow);
        assertTrue(app.runUntil(10000, () -> bob.follows.contains(erin.idx)));
        // The short run between the two presses lets the screen take in the follow before the
        // button is pressed again to unfollow.
        app.run(500);
        app.click(R.id.tv_follow);
        assertTrue(app.runUntil(10000, () -> !bob.follows.contains(erin.idx)));
    }
}
