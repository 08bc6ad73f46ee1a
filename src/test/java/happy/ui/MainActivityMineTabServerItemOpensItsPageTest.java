package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.base.webview.CustomX5WebView;
import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import happy.AppDriver;
import happy.view.bottombar.BottomView;
import happy.webPage.WebViewBannerActivity;
import server.Accounts;

/** A phone tall enough for the mine tab's whole grid under its head (the grid takes the height left on the page). */
@Config(qualifiers = "h800dp")
@RunWith(RobolectricTestRunner.class)
public class MainActivityMineTabServerItemOpensItsPageTest extends MainActivityTestBase {
    /**
     * The mine tab lists the server's extra items among its entries; tapping each opens that item's page. Pulled down,
     * the tab shows the figures the server has now (我的财富: the coins).
     */
    @Test
    public void mineTabServerItemsOpenTheirPagesAndAPullRefreshesTheWealth() throws Exception {
        Accounts.User bob = servers.accounts.byAccount("bob");
        MainActivity main = main("bob");
        ((BottomView) main.findViewById(R.id.view_tab)).selectTabAt(2);
        for (Accounts.Entry item : servers.accounts.myTabItems) {
            assertTrue(app.runTimedUntil(15000, () -> shows(item.title)));
            assertTrue(tapRow(main.getWindow().getDecorView(), item.title));
            assertTrue(app.runUntil(5000, () -> app.current instanceof WebViewBannerActivity));
            assertEquals(item.title, ((TextView) app.current.findViewById(R.id.title_center_text)).getText().toString());
            String url = AppDriver.find(app.current.getWindow().getDecorView(), CustomX5WebView.class).getUrl();
            assertTrue(url.startsWith(servers.api.baseUrl() + item.page));
            app.current.onBackPressed();
            assertTrue(app.runUntil(5000, () -> app.current == main));
        }

        assertTrue(app.runTimedUntil(5000, () -> wealth(main).equals(String.valueOf(bob.coins))));
        // the server's figure changes; the user pulls the tab down
        bob.coins += 300;
        AppDriver.pullDown(main.findViewById(R.id.pull_scrollview));
        assertTrue(app.runTimedUntil(8000, () -> wealth(main).equals(String.valueOf(bob.coins))));
    }

    /** The figure the grid's 我的财富 cell shows. */
    private static String wealth(MainActivity main) {
        java.util.List<String> grid = AppDriver.texts(main.findViewById(R.id.rcy_person_center));
        return grid.get(grid.indexOf("我的财富") + 1);
    }
}
