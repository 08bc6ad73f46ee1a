package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.huanle.live.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.PageButton;
import happy.dialog.BottomUrlDialogFragment;
import happy.dialog.CenterUrlDialogFragment;
import happy.entity.DataCenter;
import server.Accounts;
import server.ExtraRoutes;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomMoreMenuListsItsItemsAndOpensTheFarmPageTest extends LiveRoomTestBase {
    /**
     * The free-coin entry is hidden until its first check; once she has watched long enough it shows, and its
     * page pays the free coins; with the event pendant shown the bottom bar keeps its place, and its 更多 menu lists
     * the app's own 消息 and the stand-in's items; 农场 opens the farm page in the bottom sheet for the user; taking
     * its chat task (the page calls android.chatlive) closes the sheet and opens the chat input; the task is paid
     * once, after its three chats, and the farm page then shows it done.
     */
    @Test
    public void moreMenuListsItsItemsAndOpensTheFarmPage() throws Exception {
        LiveShowActivity room = enterRoom("alice", "Carol");
        View coin = room.findViewById(R.id.get_coin_free);
        assertEquals(View.GONE, coin.getVisibility());
        Accounts.User alice = servers.accounts.byAccount("alice");
        ExtraRoutes.freeMinutes = 1; // the room checks her watch time once a minute
        assertTrue(app.runUntil(70000, coin::isShown));
        long had = alice.coins;
        AppDriver.touch(coin);
        assertTrue(app.runUntil(5000, () -> room.getSupportFragmentManager().findFragmentByTag("getCoinDialog") != null));
        Dialog coinPage = ((CenterUrlDialogFragment) room.getSupportFragmentManager()
                .findFragmentByTag("getCoinDialog")).getDialog();
        WebView free = AppDriver.find(coinPage.getWindow().getDecorView(), WebView.class);
        Matcher take = Pattern.compile("href=\"([^\"]+)\">领取(\\d+)币").matcher(PageButton.page(free));
        assertTrue(take.find());
        // her touch on the page's link: the web view hands the link to the app's client
        String link = new URL(new URL(free.getUrl()), take.group(1)).toString();
        shadowOf(free).getWebViewClient().shouldOverrideUrlLoading(free, link);
        assertTrue(PageButton.page(free).contains("获得" + take.group(2) + "币，现有" + alice.coins + "币"));
        assertEquals(had + Integer.parseInt(take.group(2)), alice.coins);
        AppDriver.touch(coinPage.findViewById(R.id.iv_close));
        assertTrue(app.runUntil(5000, () -> !coinPage.isShowing()));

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
