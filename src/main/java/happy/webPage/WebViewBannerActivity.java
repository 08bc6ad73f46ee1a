/*
 * Opens a web page for banners or promotions. A type extra decides how the page URL is extended
 * before loading, and a share flag decides whether a share button appears. The static open helpers
 * pack the title, URL, type and optional share data into the Intent. handleIntent reads the share
 * flag and, when sharing is not set explicitly, takes share data from the page URL itself.
 * initWebSettings then rewrites url through buildUrl, adding either signed credit parameters or
 * account parameters, while a JavaScript bridge lets the page close the activity.
 */
package happy.webPage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.base.webview.FullSupportWebViewActivity;

import happy.application.AppStatus;
import happy.util.CommonUtils;
import happy.util.AppUtils;
import happy.util.ViewUtils;
import happy.util.AppKeyUtil;
import happy.util.CryptoUtil;
import happy.util.LiveApiUrls;
import happy.util.DensityUtil;
import happy.util.EmptyUtils;
import happy.webbridge.WebJsBridge;

import java.util.Date;

/**
 * 广告、优惠专区等信息页面
 */
public class WebViewBannerActivity extends FullSupportWebViewActivity {

    /**
     * buildUrl leaves URLs of this type unchanged; the constant only selects that empty branch.
     */
    public static final String TYPE_LOTTERY = "WEB_TYPE_LOTTERY";
    /**
     * Selects the branch that adds idx, a millisecond timestamp and a hashed key, and onKeyDown
     * uses it to skip web history on back.
     */
    public static final String TYPE_CREDIT = "WEB_TYPE_CREDIT";
    /**
     * open passes this, so pages opened without a type get the account parameters added in
     * buildUrl.
     */
    public static final String TYPE_NONE = "";

    private String title = "\u6765\u81ea\u6b22\u4e50\u76f4\u64ad\u7684\u6d3b\u52a8";
    /**
     * Extra key for the share flag: only the value 1 turns on the share button and stops
     * handleIntent from parsing share data out of the URL.
     */
    static private final String WEB_IS_SHARE_KEY = "web_is_share";

    private int isShare;

    public static void open(Context context, String title, String url) {
        start(context, title, url, TYPE_NONE, WebViewBannerActivity.class);
    }

    public static void openWithType(Context context, String title, String url, String type) {
        start(context, title, url, type, WebViewBannerActivity.class);
    }

    /**
     * Unlike open, builds the Intent here so the share URL, title, text and flag travel with it; a
     * null context returns without starting anything.
     */
    public static void openShare(Context context, String title, String url, String type, String shurl, String sharetitle, String shareInfo, int isShare) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WebViewBannerActivity.class);
        intent.putExtra("WEB_TITLE", title);
        intent.putExtra("WEB_URL", url);
        intent.putExtra("WEB_TYPE", type);

        intent.putExtra("WEB_SHARE_URL", shurl);
        intent.putExtra("WEB_SHARE_INFO", shareInfo);
        intent.putExtra("WEB_SHARE_TITLE", sharetitle);

        intent.putExtra(WebViewBannerActivity.WEB_IS_SHARE_KEY, isShare);

        context.startActivity(intent);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A missing extra reads as 0, which takes the URL-parsing path below.
        isShare = intent.getIntExtra(WEB_IS_SHARE_KEY, 0);

        // 已指定分享时不再从url中解析分享信息
        if (isShare == 1)
            return;

        shurl = url;
        if (!shurl.startsWith("http")) {
            shurl = "https://" + shurl;
        }
        Uri shurlObj = Uri.parse(shurl);
        if (shurlObj != null) {
            String sa = shurlObj.getQueryParameter("share");
            // An absent or empty share parameter leaves shareInfo unchanged.
            if (EmptyUtils.isNotEmpty(sa)) {
                shareInfo = CryptoUtil.decodeUnicodeEscapes(sa);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on handleIntent having already set isShare; the braceless if guards only the
        // listener call, so the bridge below is added in every case.
        if (isShare==1)
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(v);
            }
        });

        // H5页面调用exit时关闭当前页面
        webView.addJavascriptInterface(new WebJsBridge(this){

            @Override
            @JavascriptInterface
            public void exit() {
                super.exit();
                WebViewBannerActivity.this.finish();
            }
        }, "jsAndroid");
    }

    /**
     * 构建请求参数
     */
    private void buildUrl() {
        String key = AppKeyUtil.getLiveKey();
        // The signing input ends with today's date as yyyyMMdd, so sign changes daily; it is
        // hashed, uppercased, hashed again and uppercased. sign and key are computed for every
        // type but appended only in the untyped branch.
        String signKey = AppStatus.imsi + "SIGN_SALT_PLACEHOLDER" + AppUtils.formatDateWithPattern(new Date(), "yyyyMMdd");
        String sign = CryptoUtil.hexDigest(CryptoUtil.hexDigest(signKey).toUpperCase()).toUpperCase();

        switch (CommonUtils.emptyToBlank(type)) {
            case TYPE_LOTTERY:  //  type值等于此标记彩票页面
                break;
            case TYPE_CREDIT:
                // Example: with selfIdx 7 and a timestamp of 1000, key is the hex digest of "7",
                // the fixed seed and "1000" joined together.
                long time_stamp = System.currentTimeMillis();

                // key校验种子
                String idx=AppStatus.selfIdx+"";
                String signci = AppStatus.selfIdx + "KEY_SEED_PLACEHOLDER" + time_stamp;
                String keywz = CryptoUtil.hexDigest(signci);

                // "?" starts the query when url has none, otherwise "&" joins the existing one, so
                // "page" becomes "page?idx=7&timespan=1000&key=...".
                if (url.contains("?")) {
                    url = url + "&idx=" + idx + "&timespan="+time_stamp + "&key=" + keywz;
                } else {
                    url = url + "?idx=" + idx + "&timespan="+time_stamp + "&key=" + keywz;
                }

                url = LiveApiUrls.appendShumeiId(url);//增加shunmei id

                break;
            case TYPE_NONE:    // 没有标记type的url，做固定加参数处理

                // Same separator rule; the password is sent only as a lowercase hex digest of it.
                if (url.contains("?")) {
                    url = url + "&uid=" + AppStatus.selfIdx + "&udid=" + AppStatus.imsi + "&sign=" + sign + "&key=" + key
                            + "&uidnew=" + AppStatus.userInfo.GetUserName() + "&uidxnew=" + AppStatus.selfIdx
                            + "&pwd=" + CryptoUtil.hexDigest(AppStatus.getUserInfo().GetPassword()).toLowerCase()
                            + "&isandroid=1";
                } else {
                    url = url + "?uid=" + AppStatus.selfIdx + "&udid=" + AppStatus.imsi + "&sign=" + sign + "&key=" + key
                            + "&uidnew=" + AppStatus.userInfo.GetUserName() + "&uidxnew=" + AppStatus.selfIdx
                            + "&pwd=" + CryptoUtil.hexDigest(AppStatus.getUserInfo().GetPassword()).toLowerCase()
                            + "&isandroid=1"
                            + "&package=" + getPackageName();
                }

                url = LiveApiUrls.appendShumeiId(url);//增加shunmei id

                // 只记录不带参数的地址，避免凭据写入日志
                Log.e( "游戏路径", "mUrlStr:"+url.split("\\?")[0]);
                break;
            // Any other type leaves url as received.
            default:
                break;
        }
    }

    /**
     * 覆盖父类的初始化web控件方法
     */
    @Override
    protected void initWebSettings() {
        // Does not call the parent method. Each call appends the parameters again, so it must run
        // only once per loaded url.
        buildUrl();//格式化并设置URL信息
    }

    /**
     * 需要监听返回，用于特殊处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Credit pages skip web history, so back always leaves them through finishPage.
            if (webView.canGoBack()
                    && !TYPE_CREDIT.equals(type)) {
                webView.goBack();
                // After stepping back, the keyboard is hidden and full-screen mode is turned off.
                ViewUtils.hideKeyboard(webView);
                DensityUtil.setFullScreen(this, false);
            } else {
                finishPage();
            }
            // The back key is consumed on both paths, so the default handling does not also close
            // the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
