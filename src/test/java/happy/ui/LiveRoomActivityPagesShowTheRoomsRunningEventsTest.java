package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.base.webview.CustomX5WebView;
import com.huanle.live.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import happy.AppDriver;
import happy.LiveShowActivity;
import happy.entity.ActivePageInfo;
import happy.webPage.WebViewBannerActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LiveRoomActivityPagesShowTheRoomsRunningEventsTest extends LiveRoomTestBase {
    /**
     * The room events the server lists: one for every room, one each for Carol's and Dave's rooms, one ended. In
     * Carol's room the activity pager shows the running ones for her room; the page shown opens its event's page.
     * On a 360x640 phone the pager leaves the bottom bar its place: 更多 opens its menu.
     */
    @Test
    public void activityPagesShowTheRoomsRunningEvents() throws Exception {
        LiveShowActivity room = enterRoom("alice", "Carol");
        assertTrue(app.runUntil(10000, () -> room.findViewById(R.id.ll_activepage_vp) != null
                && room.findViewById(R.id.ll_activepage_vp).isShown()));
        touchMore(room);
        ViewPager pager = room.findViewById(R.id.ll_activepage_vp);
        List<String> titles = new ArrayList<>();
        for (View page : room.roomView.activePageViews) titles.add(((ActivePageInfo) page.getTag()).RETitle);
        assertEquals(Arrays.asList("全站狂欢周", "Carol生日会"), titles);
        assertEquals(2, pager.getAdapter().getCount());

        ActivePageInfo shown = (ActivePageInfo) room.roomView.activePageViews.get(pager.getCurrentItem()).getTag();
        room.roomView.activePageViews.get(pager.getCurrentItem()).performClick();
        assertTrue(app.runUntil(5000, () -> app.current instanceof WebViewBannerActivity));
        assertEquals(shown.RETitle, ((TextView) app.current.findViewById(R.id.title_center_text)).getText().toString());
        String url = AppDriver.find(app.current.getWindow().getDecorView(), CustomX5WebView.class).getUrl();
        assertTrue(url, url.startsWith(servers.api.baseUrl() + "/event/roomevent/"));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(shown.RETitle));
        }
    }
}
