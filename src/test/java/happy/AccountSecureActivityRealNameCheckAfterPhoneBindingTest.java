package happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.huanle.live.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.entity.DataCenter;
import happy.util.LiveApiUrls;
import server.StandIns;

/** Account security (phone binding and cancellation pages) and the real-name check once a phone is bound. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecureActivityRealNameCheckAfterPhoneBindingTest extends AccountSecureActivityTestBase {
    @Test
    public void realNameCheckAfterPhoneBinding() throws Exception {
        // Bob needs a bound phone for certification to open RealnameAuthentication rather than the
        // phone page. The finally block clears this and the real-name fields so later tests see
        // bob as before.
        servers.accounts.byAccount("bob").phone = "13900000000";
        try {
            open("bob", "bob123");
            app.click(R.id.rl_certification);
            assertTrue(app.runUntil(3000, () -> app.current instanceof RealnameAuthentication));
            app.click(R.id.btn_submit);
            // No runUntil here: the empty-field toast comes straight from the click.
            assertEquals(app.current.getString(R.string.realname_empty), AppDriver.lastToast());
            app.type(R.id.et_name, "张三");
            app.type(R.id.et_id, "12345");
            app.click(R.id.btn_submit);
            assertTrue(app.runUntil(5000, () -> "身份证号码有误".equals(AppDriver.lastToast())));
            app.type(R.id.et_id, "11010119900101001X");
            app.click(R.id.btn_submit);
            String ok = app.current.getString(R.string.realname_ok);
            assertTrue(app.runUntil(5000, () -> ok.equals(AppDriver.lastToast())));
            assertEquals("11010119900101001X", servers.accounts.byAccount("bob").realId);
            // The app's own copy of the logged-in user is updated too, not only the server's
            // record.
            assertEquals("11010119900101001X", DataCenter.getInstance().getCurLoginUser().getRealName1().getRealID());
            // the server keeps the certified name too; back on the screen it shows masked
            assertEquals("张三", servers.accounts.byAccount("bob").realName);
            // After the success toast the app goes back to account security by itself.
            assertTrue(app.runUntil(3000, () -> app.current instanceof AccountSecureActivity));
            assertEquals("张**", ((TextView) app.current.findViewById(R.id.txt_certification)).getText().toString());
        } finally {
            servers.accounts.byAccount("bob").phone = "";
            servers.accounts.byAccount("bob").realId = "";
            servers.accounts.byAccount("bob").realName = "";
        }
    }
}
