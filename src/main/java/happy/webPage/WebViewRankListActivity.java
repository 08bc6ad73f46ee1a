/*
 * Opens a ranking web page after adding signed account parameters to its URL, and lets the page
 * open the week-star ranking screen through a JavaScript bridge. initWebSettings runs the parent
 * setup, rewrites url and then registers the bridge, while the soft keyboard starts hidden and
 * back presses are intercepted.
 */
package happy.webPage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.base.webview.BaseWebViewActivity;

import happy.application.AppStatus;
import happy.ui.minetab.WeekStarRankActivity;
import happy.util.AppUtils;
import happy.util.AppKeyUtil;
import happy.util.CryptoUtil;
import happy.util.LogUtil;

import java.util.Date;

public class WebViewRankListActivity extends BaseWebViewActivity {


    public static void open(Context context, String title, String url) {
        start(context, title, url, WebViewRankListActivity.class);
    }

    /**
     * 构建请求参数
     */
    private void initViews() {
        String key = AppKeyUtil.getLiveKey();
        // sign hashes the device id, a fixed salt and today's date twice, uppercasing each digest,
        // so it changes daily.
        String signKey = AppStatus.imsi + "SIGN_SALT_PLACEHOLDER" + AppUtils.formatDateWithPattern(new Date(), "yyyyMMdd");
        String sign = CryptoUtil.hexDigest(CryptoUtil.hexDigest(signKey).toUpperCase()).toUpperCase();

        // Example: "rank" becomes "rank?uid=..." while "rank?a=1" becomes "rank?a=1&uid=...".
        if (url.contains("?")) {
            url += "&";
        } else {
            url += "?";
        }
        url += "uid=" + AppStatus.selfIdx
                + "&udid=" + AppStatus.imsi
                + "&sign=" + sign + "&key=" + key
                + "&uidnew=" + AppStatus.userInfo.GetUserName() + "&uidxnew=" + AppStatus.selfIdx
                + "&pwd=" + CryptoUtil.hexDigest(AppStatus.getUserInfo().GetPassword()).toLowerCase();
        // 只记录不带参数的地址，避免凭据写入日志
        LogUtil.e(url.split("\\?")[0]);
    }

    /**
     * 覆盖父类的初始化web控件方法
     */
    @Override
    protected void initWebSettings() {
        super.initWebSettings();
        // Runs after the parent setup and before the bridge is added; each call appends the
        // parameters again.
        initViews();//格式化并设置URL信息
        webView.addJavascriptInterface(new RankJsBridge(this), "ranking");
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the window first shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected boolean shouldInterceptBack() {
        // Always true, so back presses go through the base class's intercept path.
        return true;
    }

    public class RankJsBridge {
        Context context;

        RankJsBridge(Context context) {
            this.context = context;
        }

        /**
         * H5调用跳转到星月榜
         */
        @JavascriptInterface
        public void goRankList(int gameid) {
            // Passes the gameid chosen by the page script to WeekStarRankActivity, with this
            // activity as the context.
            WeekStarRankActivity.start(context, gameid);
        }
    }

}
