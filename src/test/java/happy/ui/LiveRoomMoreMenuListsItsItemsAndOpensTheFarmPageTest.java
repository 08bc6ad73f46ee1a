package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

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
import server.ExtraRoutes;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomMoreMenuListsItsItemsAndOpensTheFarmPageTest extends LiveRoomTestBase {
    /**
     * C14: the free-coin entry is hidden until its first check; the room's 更多 menu lists the app's own 消息 and the
     * stand-in's items; 农场 opens the farm page in the bottom sheet for the user; taking its chat task (the page calls
     * android.chatlive) closes the sheet, opens the chat input and leaves the task for the room's chats to count.
     */
    @Test
    public void moreMenuListsItsItemsAndOpensTheFarmPage() throws Exception {
        LiveShowActivity room = enterRoom("alice", "Carol");
        assertEquals(View.GONE, room.findViewById(R.id.get_coin_free).getVisibility());
        app.click(R.id.chat_txt_moreBtn);
        View menu = popup();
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
    }
}
