/*
 * Opens the home page's rank icon and checks the web screen's title and the idx parameters in the
 * URL its web view loaded.
 */
package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.base.webview.CustomX5WebView;
import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.webPage.WebViewRankListActivity;

/** The home page's star-rank icon opens the rank web page for the logged-in user: its URL carries her idx. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStarRankPageCarriesTheUserIdxTest extends MainActivityTestBase {
    @Test
    public void starRankPageCarriesTheUserIdx() throws Exception {
        main("alice");
        app.click(R.id.iv_rank);
        assertTrue(app.runUntil(5000, () -> app.current instanceof WebViewRankListActivity));
        assertEquals("周月星榜", ((TextView) app.current.findViewById(R.id.title_center_text)).getText().toString());
        String url = AppDriver.find(app.current.getWindow().getDecorView(), CustomX5WebView.class).getUrl();
        int idx = servers.accounts.byAccount("alice").idx;
        // The idx must appear twice, as uid right after ? or & and later as uidxnew, each followed
        // by &. For idx 10001, "...?uid=10001&a=b&uidxnew=10001&c=d" matches. The URL is the
        // failure message, so a miss shows it.
        assertTrue(url, url.matches(".*[?&]uid=" + idx + "&.*&uidxnew=" + idx + "&.*"));
    }
}
