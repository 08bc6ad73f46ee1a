/*
 * Web page of a room's intimacy ranking: it sets the title and builds the URL from the user's own
 * idx and the hostidx extra, which arrives as a string and is parsed to an int.
 */
package happy;

import android.content.Intent;

import com.base.webview.BaseWebViewActivity;
import com.huanle.live.R;

import happy.application.AppStatus;
import happy.util.LiveApiUrls;

/**
 * 直播间亲密度榜（网页），启动参数 hostidx 为主播 idx
 */
public class RoomRankingListActivity extends BaseWebViewActivity {

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        title = getString(R.string.room_rank_title);
        url = LiveApiUrls.loveRankUserUrl(AppStatus.selfIdx, Integer.parseInt(intent.getStringExtra("hostidx")));
    }
}
