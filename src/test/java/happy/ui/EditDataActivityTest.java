package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huanle.live.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.view.bottombar.BottomView;
import server.Accounts;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class EditDataActivityTest {
    private static StandIns servers;

    @BeforeClass
    public static void servers() {
        servers = AppDriver.servers();
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Mine tab -> edit -> new nickname (EditNickActivity) -> save: the server's account takes it. */
    @Test
    public void editedNicknameIsSavedToTheAccount() throws Exception {
        Accounts.User bob = servers.accounts.byAccount("bob");
        AppDriver app = new AppDriver();
        assertTrue(app.loginToMain("bob", "bob123"));
        MainActivity main = (MainActivity) app.current;
        ((BottomView) main.findViewById(R.id.view_tab)).selectTabAt(2);
        assertTrue(app.runUntil(10000, () -> AppDriver.texts(main.getWindow().getDecorView()).contains("Bob")));
        main.findViewById(R.id.iv_edit).performClick();
        assertTrue(app.runUntil(5000, () -> app.current instanceof EditDataActivity));
        Activity edit = app.current;
        app.click(R.id.rl_nick_update);
        assertTrue(app.runUntil(5000, () -> app.current instanceof EditNickActivity));
        app.type(R.id.et_content, "Bobby");
        assertTrue(clickText(app.current.getWindow().getDecorView(), app.current.getString(R.string.string_save)));
        // the nick page closes with its result: the edit page shows the new nickname
        assertTrue(app.runUntil(5000, () -> app.current == edit && AppDriver.texts(edit.getWindow().getDecorView()).contains("Bobby")));
        assertTrue(clickText(edit.getWindow().getDecorView(), edit.getString(R.string.string_save)));
        try {
            // the save reaches the server before the main screen comes back and asks for the user's details again
            for (int i = 0; i < 200 && !"Bobby".equals(bob.nickName); i++) Thread.sleep(50);
            assertEquals("Bobby", bob.nickName);
            assertEquals(2, bob.sex); // shown as female: saved as 2
            // back on the main screen, the mine tab shows the new nickname
            assertTrue(app.runUntil(10000, () -> app.current == main && AppDriver.texts(main.getWindow().getDecorView()).contains("Bobby")));
        } finally {
            bob.nickName = "Bob";
            bob.sex = 0;
        }
    }
}
