package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import happy.AppDriver;
import happy.LiveShowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityRoomHornShortOfCoinsIsRefusedTest extends LiveRoomTestBase {
    /**
     * Erin's room shows her 800 coins, but she has spent all but 50 elsewhere: her small horn (100 coins) in Carol's
     * room is refused by the server with her id in the reply's padded name field, and her screen says she is short
     * of coins; nothing is taken.
     */
    @Test
    public void smallHornWithoutTheCoinsIsRefusedOnScreen() throws Exception {
        LiveShowActivity room = enterRoom("erin", "Carol");
        assertTrue(app.runUntil(30000, () -> room.roomSession.userInfo.m_nUserCash == 800));
        servers.accounts.byAccount("erin").coins = 50;
        app.click(R.id.chat_txt_sendBtn);
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(tapText(input.getWindow().getDecorView(), "小喇叭"));
        ((EditText) input.findViewById(R.id.chat_txt_editTxt)).setText("horn to all");
        input.findViewById(R.id.btn_send).performClick();
        assertTrue(app.runUntil(30000, () -> "您的币不足,小喇叭发送失败,请充值!".equals(AppDriver.lastToast())));
        assertEquals(50, servers.accounts.byAccount("erin").coins);
    }
}
