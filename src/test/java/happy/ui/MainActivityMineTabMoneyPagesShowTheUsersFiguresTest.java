/*
 * Sets Alice's score on the test server, logs her in, and opens four items of the mine tab in turn
 * through open. open taps the row, waits for the expected web screen, reads the page text, and
 * returns to the main screen before the next item. The h800dp qualifier gives the test an
 * 800dp-high screen.
 */
package happy.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import happy.AppDriver;
import happy.PageButton;
import happy.WebViewActivity;
import happy.view.bottombar.BottomView;
import happy.webPage.WebViewRankListActivity;
import server.Accounts;

@Config(qualifiers = "h800dp")
@RunWith(RobolectricTestRunner.class)
public class MainActivityMineTabMoneyPagesShowTheUsersFiguresTest extends MainActivityTestBase {
    /** The mine tab's rank, level, income and safe-box items open the stand-in's pages of the logged-in user. */
    @Test
    public void rankLevelIncomeAndSafeBoxPagesShowTheUsersFigures() throws Exception {
        Accounts.User alice = servers.accounts.byAccount("alice");
        // The score is set before main(), so the income page reports 4321.
        alice.score = 4321;
        MainActivity main = main("alice");
        ((BottomView) main.findViewById(R.id.view_tab)).selectTabAt(2);
        // The test waits for the safe-box row; the rank, level and income rows are tapped right
        // after it.
        assertTrue(app.runTimedUntil(15000, () -> shows("我的保险箱")));
        // The rank page opens in WebViewRankListActivity and the other three in WebViewActivity; a
        // wrong screen fails inside open.
        assertTrue(open(main, "我的排行", WebViewRankListActivity.class).contains("我的排名："));
        assertTrue(open(main, "我的等级", WebViewActivity.class).contains("等级：" + alice.level));
        assertTrue(open(main, "我的收益", WebViewActivity.class).contains("收益积分：4321"));
        assertTrue(open(main, "我的保险箱", WebViewActivity.class).contains("金币：" + alice.coins));
    }

    /** Taps the item, checks the page screen opened, leaves it, and returns what its page (for the user) shows. */
    private String open(MainActivity main, String item, Class<? extends Activity> screen) throws Exception {
        assertTrue(tapRow(main.getWindow().getDecorView(), item));
        assertTrue(app.runUntil(5000, () -> screen.isInstance(app.current)));
        // The text is read while the screen is still open, before going back discards it.
        String page = PageButton.page(AppDriver.find(app.current.getWindow().getDecorView(), WebView.class));
        // Returning to main and waiting for it means every later call starts from the mine tab.
        app.current.onBackPressed();
        assertTrue(app.runUntil(5000, () -> app.current == main));
        return page;
    }
}
