package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huanle.live.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.SearchActivity;
import happy.entity.AVConfig;
import happy.ui.anchor.AnchorDetailActivity;
import happy.util.PreferenceHelper;
import happy.view.bottombar.BottomView;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static StandIns servers;
    private final AppDriver app = new AppDriver();

    @BeforeClass
    public static void servers() {
        servers = AppDriver.servers();
    }

    @After
    public void close() {
        app.closeAll();
    }

    private MainActivity main(String account) throws Exception {
        assertTrue(app.loginToMain(account, account + "123"));
        return (MainActivity) app.current;
    }

    private boolean shows(String text) {
        return AppDriver.texts(app.current.getWindow().getDecorView()).contains(text);
    }

    /** The user taps the list row showing text (the row is the RecyclerView's child holding it). */
    private static boolean tapRow(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            View row = v;
            while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            return row.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tapRow(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static String ownRank(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_own_rank)).getText().toString();
    }

    /** The screen the app asked for last, without opening it. */
    private static Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    @Test
    public void hallListsAnchorsAndTappingOneOpensItsRoom() throws Exception {
        MainActivity main = main("alice");
        // the tabs come from the tab list; the hot tab is selected and lists the live anchors, most fans first
        assertTrue(app.runTimedUntil(8000, () -> shows("Carol") && shows("Dave")));
        java.util.List<String> texts = AppDriver.texts(main.getWindow().getDecorView());
        assertTrue(texts.containsAll(java.util.Arrays.asList("关注", "热门", "最新", "附近")));
        assertTrue(texts.indexOf("Carol") < texts.indexOf("Dave"));
        assertTrue(tapRow(main.getWindow().getDecorView(), "Dave"));
        Intent room = started();
        assertEquals(LiveShowActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(20002, AVConfig.peerid);
        assertEquals("Dave", AVConfig.NikeName);
    }

    @Test
    public void bottomTabsSwitchToRanksAndMine() throws Exception {
        MainActivity main = main("alice");
        BottomView tabs = main.findViewById(R.id.view_tab);
        tabs.getChildAt(1).performClick();
        // anchor ranks: by fans; the caller is not an anchor so has no place (the hint bar stays hidden on
        // the day it was closed: under Robolectric's clock the "never closed" default counts as today)
        assertTrue(app.runTimedUntil(8000, () -> shows("Carol") && ownRank(main).equals("开播收到亲密度就可以上榜")));
        tabs.getChildAt(2).performClick();
        assertTrue(app.runTimedUntil(8000, () -> shows("Alice")));
    }

    @Test
    public void searchFindsAnchorAndOpensDetail() throws Exception {
        MainActivity main = main("alice");
        main.findViewById(R.id.fl_hall_search).performClick();
        assertTrue(app.runUntil(5000, () -> app.current instanceof SearchActivity));
        app.type(R.id.et_search, "car");
        app.click(R.id.iv_search);
        assertTrue(app.runUntil(8000, () -> shows("ID: 20001")));
        // nothing found: the no-data layout
        app.type(R.id.et_search, "nobody");
        app.click(R.id.iv_search);
        assertTrue(app.runUntil(8000, () -> app.current.findViewById(R.id.nodata_search).isShown()));
        app.type(R.id.et_search, "car");
        app.click(R.id.iv_search);
        assertTrue(app.runUntil(8000, () -> shows("ID: 20001")));
        assertTrue(tapRow(app.current.getWindow().getDecorView(), "ID: 20001"));
        assertEquals(AnchorDetailActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void externalLinkOpensTheAnchorsRoomOnce() throws Exception {
        PreferenceHelper.put(RuntimeEnvironment.getApplication(), "isBrowsable", true);
        PreferenceHelper.putString5(RuntimeEnvironment.getApplication(), "useridx", "20001");
        main("bob");
        assertTrue(app.runUntil(8000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Carol (IDX:20001) 正在"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LiveShowActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(20001, AVConfig.peerid);
        assertEquals("127.0.0.1", AVConfig.m_sIP);
        assertFalse(PreferenceHelper.getBoolean(RuntimeEnvironment.getApplication(), "isBrowsable", true));
    }

    @Test
    public void externalLinkToAnchorNotLiveSaysTheShowEnded() throws Exception {
        PreferenceHelper.put(RuntimeEnvironment.getApplication(), "isBrowsable", true);
        PreferenceHelper.putString5(RuntimeEnvironment.getApplication(), "useridx", "20003");
        main("bob");
        assertTrue(app.runUntil(8000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("Erin (IDX:20003)直播已经结束咯！",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void anchorIsToldOfGiftsGotWhileOffline() throws Exception {
        servers.accounts.giftsWhileOffline.put(20002, new java.util.ArrayList<>(java.util.Arrays.asList(
                new long[]{10001, 10, 100}, new long[]{10001, 5, 50}, new long[]{10002, 1, 10})));
        try {
            main("dave");
            assertTrue(app.runUntil(8000, () -> android.support.v7.app.AlertDialog.class.isInstance(
                    org.robolectric.shadows.ShadowDialog.getLatestDialog())));
            View tip = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip);
            assertEquals("下线期间总共2位用户给你送过礼物,获得亲密度16,收益160积分", ((TextView) tip).getText().toString());
        } finally {
            servers.accounts.giftsWhileOffline.clear();
        }
    }
}
