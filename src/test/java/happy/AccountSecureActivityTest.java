package happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import happy.entity.DataCenter;
import happy.ui.MainActivity;
import happy.util.LiveApiUrls;

/** Account security (phone binding and cancellation pages) and the real-name check once a phone is bound. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecureActivityTest extends AccountSecureActivityTestBase {
    /**
     * Alice has no phone: certification and cancellation open their pages; 绑定手机's page binds a phone for her
     * with its form, and once the mine tab is refreshed the screen shows it bound.
     */
    @Test
    public void withoutPhoneThePagesOpenAndThePhonePageBindsOne() throws Exception {
        AccountSecureActivity secure = open("alice", "alice123");
        app.click(R.id.rl_certification);
        Intent phone = shadowOf(secure).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), phone.getComponent().getClassName());
        assertEquals(LiveApiUrls.userPhoneUrl(), phone.getStringExtra("weburl"));
        app.click(R.id.rl_unregister);
        Intent cancel = shadowOf(secure).getNextStartedActivityForResult().intent;
        assertEquals(WebViewActivity.class.getName(), cancel.getComponent().getClassName());
        assertEquals(LiveApiUrls.event190830Url(), cancel.getStringExtra("weburl"));

        app.click(R.id.rl_bind_phone);
        assertTrue(app.runUntil(5000, () -> app.current instanceof WebViewActivity));
        WebView page = AppDriver.find(app.current.getWindow().getDecorView(), WebView.class);
        assertEquals(LiveApiUrls.userPhoneUrl(), page.getUrl());
        // the page's answer closes the screen
        assertTrue(PageButton.submit(page, Map.of("phone", "13712345678")).contains("jsAndroid.exit()"));
        app.tapPageButton(page, "jsAndroid", "exit");
        assertTrue(app.runUntil(5000, () -> app.current == secure));
        app.current.onBackPressed();
        assertTrue(app.runUntil(5000, () -> app.current instanceof PersonSetttingActivity));
        app.current.onBackPressed();
        assertTrue(app.runUntil(5000, () -> app.current instanceof MainActivity));
        AppDriver.pullDown(app.current.findViewById(R.id.pull_scrollview));
        assertTrue(app.runUntil(5000, () -> "13712345678".equals(DataCenter.getInstance().getCurLoginUser().getRealName1().getPhoneNum())));
        openFromMineTab("alice");
        assertEquals("137****5678", ((TextView) app.current.findViewById(R.id.txt_bindphone)).getText().toString());
    }
}
