/*
 * Logs Alice in and waits for the tip dialog, whose look button opens the web rules page. The
 * page's in-page button leads to the password screen, which is fed passwords in pairs. After each
 * pair the test reads the server's teen flag on Alice's account, so the outcome is checked on the
 * server and not only on screen.
 */
package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import happy.AppDriver;
import happy.PageButton;
import happy.WebViewActivity;
import happy.ui.teenagers.SetPasswordActivity;
import happy.ui.teenagers.TeenagersMainActivity;
import happy.util.LiveApiUrls;
import server.Accounts;

/**
 * The daily teen-mode tip on the main screen opens the rules page the stand-in serves; its button opens the
 * password screen: two different passwords are refused, the same one twice turns teen mode on.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTeenModeTipOpensTheRulesPageTest extends MainActivityTestBase {
    @Test
    public void dailyTipOpensTheTeenModeRulesWhoseButtonTurnsTeenModeOn() throws Exception {
        main("alice");
        // The dialog must be showing, not just created, before its button is clicked.
        assertTrue(app.runUntil(5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.tv_look).performClick();
        assertTrue(app.runUntil(5000, () -> app.current instanceof WebViewActivity));
        assertEquals("青少年模式", ((TextView) app.current.findViewById(R.id.title_center_text)).getText().toString());
        WebView web = AppDriver.find(app.current.getWindow().getDecorView(), WebView.class);
        assertEquals(LiveApiUrls.yongRuleUrl(), shadowOf(web).getLastLoadedUrl());
        // The page text mentioning 40分钟 confirms that the loaded page carries the rules content.
        assertTrue(PageButton.page(web).contains("40分钟"));

        PageButton.tap(web, "开启青少年模式");
        assertTrue(app.runUntil(5000, () -> app.current instanceof SetPasswordActivity));
        // Each call replaces the whole field with four digits; the first entry is the password,
        // the second its confirmation.
        type("1234");
        type("4321");
        assertEquals("两次密码不一致", AppDriver.lastToast());
        Accounts.User alice = servers.accounts.byAccount("alice");
        // After the mismatched pair, 1234 then 4321, the toast appears and the server flag stays
        // false.
        assertFalse(alice.teen);
        type("1234");
        type("1234");
        // The check is on activities opened at any point, not only the current one, since the teen
        // main screen may not stay on top.
        assertTrue(app.runUntil(10000, () -> app.opened.stream().anyMatch(TeenagersMainActivity.class::isInstance)));
        assertTrue(alice.teen);
    }

    /** The user types a four-digit password on the password screen. */
    private void type(String digits) {
        // No submit button is pressed; the asserts after each pair show the screen acts on the
        // entered digits alone.
        AppDriver.find(app.current.findViewById(R.id.set_pet), EditText.class).setText(digits);
    }
}
