package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.huanle.live.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.PageButton;
import happy.dialog.BottomUrlDialogFragment;
import happy.entity.DataCenter;
import server.Accounts;
import server.ExtraRoutes;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomMoreMenuListsItsItemsAndOpensTheFarmPageTest extends LiveRoomTestBase {
    /**
     * C14: the free-coin entry is hidden until its first check; with the event pendant shown the bottom bar keeps its
     * place, and its 更多 menu lists the app's own 消息 and the stand-in's items; 农场 opens the farm page in the bottom
     * sheet for the user; taking its chat task (the page calls android.chatlive) closes the sheet and opens the chat
     * input; the task is paid once, after its three chats, and the farm page then shows it done.
     */
    @Test
    public void moreMenuListsItsItemsAndOpensTheFarmPage() throws Exception {
        LiveShowActivity room = enterRoom("alice", "Carol");
        assertEquals(View.GONE, room.findViewById(R.id.get_coin_free).getVisibility());
        assertTrue(app.runUntil(10000, () -> room.findViewById(R.id.ll_activepage_vp) != null
                && room.findViewById(R.id.ll_activepage_vp).isShown()));
        View menu = touchMore(room);
        List<String> names = new ArrayList<>();
        names.add("消息");
        for (Object[] item : ExtraRoutes.MORE) names.add((String) item[1]);
        assertTrue(app.runUntil(10000, () -> AppDriver.texts(menu.findViewById(R.id.popwindow_items)).equals(names)));

        assertTrue(tapRow(menu, "农场"));
        BottomUrlDialogFragment sheet = (BottomUrlDialogFragment) room.getSupportFragmentManager().findFragmentByTag("urlDialog");
        assertTrue(sheet.getDialog().isShowing());
        WebView page = AppDriver.find(sheet.getDialog().getWindow().getDecorView(), WebView.class);
        assertTrue(page.getUrl(), page.getUrl().startsWith(servers.api.baseUrl() + "/event/farm/index.aspx?idx=10001&"));
        PageButton.tap(page, "去聊天");
        assertTrue(app.runUntil(5000, () -> !sheet.isAdded() && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.chat_txt_editTxt) != null));
        assertTrue(DataCenter.getInstance().hasFarmChatTask());

        Accounts.User alice = servers.accounts.byAccount("alice");
        long coins = alice.coins;
        String[] lines = {"第一句话", "第二句话", "第三句话"};
        for (String line : lines) {
            assertEquals(coins, alice.coins);
            if (!ShadowDialog.getLatestDialog().isShowing()) app.click(R.id.chat_txt_sendBtn);
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.chat_txt_editTxt)).setText(line);
            input.findViewById(R.id.btn_send).performClick();
            assertTrue(app.runUntil(10000, () -> AppDriver.texts(room.getWindow().getDecorView()).stream()
                    .anyMatch(t -> t.contains(line))));
            app.run(3000); // the room lets the user speak again after 3 s
        }
        assertTrue(app.runUntil(10000, () -> alice.coins != coins));
        assertEquals(coins + 20, alice.coins);

        app.click(R.id.chat_txt_moreBtn);
        assertTrue(tapRow(popup(), "农场"));
        BottomUrlDialogFragment again = (BottomUrlDialogFragment) room.getSupportFragmentManager().findFragmentByTag("urlDialog");
        String farm = PageButton.page(AppDriver.find(again.getDialog().getWindow().getDecorView(), WebView.class));
        assertTrue(farm.contains("聊天3句 +20币 已完成"));
        assertFalse(farm.contains("去聊天"));
    }
}
