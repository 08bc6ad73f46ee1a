package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.webview.CustomX5WebView;
import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.webPage.WebViewBannerActivity;
import server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class MainActivityMineTabServerItemOpensItsPageTest extends MainActivityTestBase {
    /**
     * The mine tab lists the server's extra items among its entries; tapping each opens that item's page. Pulled down,
     * the tab shows the figures the server has now (我的财富: the coins), and no other cell shows it.
     */
    @Test
    public void mineTabServerItemsOpenTheirPagesAndAPullRefreshesTheWealth() throws Exception {
        Accounts.User bob = servers.accounts.byAccount("bob");
        MainActivity main = main("bob");
        for (Accounts.Entry item : servers.accounts.myTabItems) {
            openMineEntry(main, item.title);
            assertTrue(app.runUntil(5000, () -> app.current instanceof WebViewBannerActivity));
            assertEquals(item.title, ((TextView) app.current.findViewById(R.id.title_center_text)).getText().toString());
            String url = AppDriver.find(app.current.getWindow().getDecorView(), CustomX5WebView.class).getUrl();
            assertTrue(url.startsWith(servers.api.baseUrl() + item.page));
            app.current.onBackPressed();
            assertTrue(app.runUntil(5000, () -> app.current == main));
        }

        ((RecyclerView) main.findViewById(R.id.rcy_person_center)).scrollToPosition(0);
        assertTrue(app.runTimedUntil(5000, () -> String.valueOf(bob.coins).equals(figure(main, "我的财富"))));
        // the server's figure changes; the user pulls the tab down
        bob.coins += 300;
        AppDriver.pullDown(main.findViewById(R.id.pull_scrollview));
        assertTrue(app.runTimedUntil(8000, () -> String.valueOf(bob.coins).equals(figure(main, "我的财富"))));
        // scrolled down row by row, no other cell shows a figure
        RecyclerView grid = main.findViewById(R.id.rcy_person_center);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.scrollToPosition(i);
            app.run(100);
            for (int c = 0; c < grid.getChildCount(); c++) {
                String title = text(grid.getChildAt(c), R.id.tv_person_item);
                String figure = text(grid.getChildAt(c), R.id.tv_person_item_second);
                assertTrue(title + " " + figure, figure.isEmpty() || title.equals("我的财富"));
            }
        }
    }

    /** The figure the grid's cell of that title shows. */
    private static String figure(MainActivity main, String title) {
        ViewGroup grid = main.findViewById(R.id.rcy_person_center);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (title.equals(text(cell, R.id.tv_person_item))) return text(cell, R.id.tv_person_item_second);
        }
        return null;
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }
}
