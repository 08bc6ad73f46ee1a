package happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huanle.live.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.entity.DataCenter;
import happy.util.LiveApiUrls;
import server.StandIns;

/** A8 account security (phone binding and cancellation pages) and A7 real-name check once a phone is bound. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecureActivityTest extends AccountSecureActivityTestBase {
    @Test
    public void withoutPhoneCertificationAndCancellationOpenTheirPages() throws Exception {
        AccountSecureActivity secure = open("alice", "alice123");
        app.click(R.id.rl_certification);
        Intent phone = shadowOf(secure).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), phone.getComponent().getClassName());
        assertEquals(LiveApiUrls.userPhoneUrl(), phone.getStringExtra("weburl"));
        app.click(R.id.rl_unregister);
        Intent cancel = shadowOf(secure).getNextStartedActivityForResult().intent;
        assertEquals(WebViewActivity.class.getName(), cancel.getComponent().getClassName());
        assertEquals(LiveApiUrls.event190830Url(), cancel.getStringExtra("weburl"));
    }
}
