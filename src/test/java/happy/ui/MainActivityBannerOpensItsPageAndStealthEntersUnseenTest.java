package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.base.webview.CustomX5WebView;
import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.banner.BannerLayout;
import happy.entity.AVConfig;
import happy.webPage.WebViewBannerActivity;
import server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class MainActivityBannerOpensItsPageAndStealthEntersUnseenTest extends MainActivityTestBase {
    /**
     * Alice may enter rooms unseen: the stealth toggle shows, and with it on the room she taps is entered unseen. The
     * banners (hidden on the hot tab while it previews videos) show on the newest tab and turn; the one shown opens its page.
     */
    @Test
    public void bannerOpensItsPageAndStealthEntersUnseen() throws Exception {
        MainActivity main = main("alice");
        View stealth = main.findViewById(R.id.tv_beAngle);
        assertTrue(app.runTimedUntil(15000, () -> stealth.isShown() && shows("Carol")));
        stealth.performClick();
        assertTrue(tapRow(main.getWindow().getDecorView(), "Carol"));
        assertEquals(LiveShowActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(AVConfig.isSecret);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the room is not opened here

        assertTrue(tapText(main.getWindow().getDecorView(), "最新"));
        BannerLayout banner = main.findViewById(R.id.view_banner);
        assertTrue(app.runTimedUntil(15000, () -> banner.isShown() && banner.getChildCount() > 0));
        assertEquals(servers.accounts.banners.size(), banner.getAdapter().getItemCount());
        banner.getChildAt(0).performClick();
        assertTrue(app.runUntil(5000, () -> app.current instanceof WebViewBannerActivity));
        String title = ((TextView) app.current.findViewById(R.id.title_center_text)).getText().toString();
        Accounts.Entry shown = servers.accounts.banners.stream().filter(e -> e.title.equals(title)).findFirst().get();
        String url = AppDriver.find(app.current.getWindow().getDecorView(), CustomX5WebView.class).getUrl();
        assertTrue(url.startsWith(servers.api.baseUrl() + shown.page));
    }
}
