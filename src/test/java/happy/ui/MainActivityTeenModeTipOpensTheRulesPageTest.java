package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.base.webview.CustomX5WebView;
import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import happy.AppDriver;
import happy.WebViewActivity;
import happy.util.LiveApiUrls;

/** H1: the daily teen-mode tip on the main screen opens the rules page the stand-in serves. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTeenModeTipOpensTheRulesPageTest extends MainActivityTestBase {
    @Test
    public void dailyTipOpensTheTeenModeRules() throws Exception {
        main("alice");
        assertTrue(app.runUntil(5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.tv_look).performClick();
        assertTrue(app.runUntil(5000, () -> app.current instanceof WebViewActivity));
        assertEquals("青少年模式", ((TextView) app.current.findViewById(R.id.title_center_text)).getText().toString());
        String url = AppDriver.find(app.current.getWindow().getDecorView(), CustomX5WebView.class).getUrl();
        assertEquals(LiveApiUrls.yongRuleUrl(), url);
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("40分钟"));
    }
}
