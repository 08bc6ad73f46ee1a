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
    /** The mine tab lists the server's extra item among its entries; tapping it opens the item's page. */
    @Test
    public void mineTabServerItemOpensItsPage() throws Exception {
        MainActivity main = main("bob");
        ((BottomView) main.findViewById(R.id.view_tab)).selectTabAt(2);
        Accounts.Entry item = servers.accounts.myTabItems.get(0);
        assertTrue(app.runTimedUntil(15000, () -> shows(item.title)));
        assertTrue(tapRow(main.getWindow().getDecorView(), item.title));
        assertTrue(app.runUntil(5000, () -> app.current instanceof WebViewBannerActivity));
        assertEquals(item.title, ((TextView) app.current.findViewById(R.id.title_center_text)).getText().toString());
        String url = AppDriver.find(app.current.getWindow().getDecorView(), CustomX5WebView.class).getUrl();
        assertTrue(url.startsWith(servers.api.baseUrl() + item.page));
    }
}
