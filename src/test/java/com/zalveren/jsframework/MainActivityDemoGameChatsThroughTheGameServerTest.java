package com.zalveren.jsframework;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.huanle.live.R;
import com.zalveren.jsframework.activity.Html5WebView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import happy.AppDriver;
import happy.PageButton;
import server.StandIns;

/** The H5 game library's demo screen opens the stand-in's game page, whose chat goes through the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDemoGameChatsThroughTheGameServerTest {
    private final AppDriver app = new AppDriver();
    private static StandIns servers;

    @BeforeClass
    public static void servers() {
        servers = AppDriver.servers();
    }

    @After
    public void close() {
        app.closeAll();
    }

    /**
     * The demo's start button opens the game page (a guest of the openid it names); the page's chat button connects
     * the container's chat to the server the page names ("聊天已连接"); a line typed in the chat window comes back
     * from the server into the chat window with the guest's name, quotes and all; when the chat server goes down,
     * the container tells the page.
     */
    @Test
    public void demoGameChatLineComesBack() throws Exception {
        app.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        app.click(R.id.h5_start_game);
        assertTrue(app.runUntil(5000, () -> app.current instanceof Html5WebView));
        android.webkit.WebView web = AppDriver.find(app.current.getWindow().getDecorView(), android.webkit.WebView.class);
        assertTrue(web.getUrl().startsWith(servers.api.baseUrl() + "/guest/login?platform=1&openid="));
        String page = PageButton.page(web);
        java.util.regex.Matcher guest = java.util.regex.Pattern.compile("<p>(游客\\d+)</p>").matcher(page);
        assertTrue(page, guest.find());

        PageButton.tap(web, "聊天");
        assertTrue(app.runUntil(10000, () -> "聊天已连接".equals(AppDriver.lastToast())));
        // the chat button floats over the game page: a tap opens the chat window
        ViewGroup stage = (ViewGroup) AppDriver.find(app.current.getWindow().getDecorView(), com.tencent.smtt.sdk.WebView.class).getParent();
        View chatButton = stage.getChildAt(stage.getChildCount() - 1);
        long now = SystemClock.uptimeMillis();
        chatButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        chatButton.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        TextView lines = app.current.findViewById(R.id.tv);
        assertTrue(lines != null && lines.isShown());
        ((EditText) app.current.findViewById(R.id.edit)).setText("一起玩吧");
        app.click(R.id.send_btn);
        assertTrue(app.runUntil(10000, () -> lines.getText().toString().contains(guest.group(1) + ":一起玩吧")));
        // quotes and brackets in a line go out as typed
        ((EditText) app.current.findViewById(R.id.edit)).setText("他说\"好\"}]");
        app.click(R.id.send_btn);
        assertTrue(app.runUntil(10000, () -> lines.getText().toString().contains(guest.group(1) + ":他说\"好\"}]")));

        // the chat server goes down: the page is told the chat is closed
        servers.games.closeChats();
        assertTrue(app.runUntil(5000, () -> "javascript:connectSocketClosed();".equals(shadowOf(web).getLastLoadedUrl())));
    }
}
