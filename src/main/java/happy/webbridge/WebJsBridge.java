/*
 * Exposes exit and intoApp to page scripts through @JavascriptInterface. Both base versions only
 * log the owning activity's class name, so each page's subclass overrides the calls its page
 * needs.
 */
package happy.webbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import happy.util.LogUtil;

/**
 * H5 页面通过 jsAndroid 调用的接口；页面按需覆盖
 */
public abstract class WebJsBridge {

    private static final String TAG = "WebJsBridge";

    protected final Activity activity;

    public WebJsBridge(Activity activity) {
        this.activity = activity;
    }

    /** H5 请求关闭当前页面 */
    @JavascriptInterface
    public void exit() {
        LogUtil.d(TAG, "exit " + activity.getClass().getSimpleName());
    }

    /** H5 请求进入应用 */
    @JavascriptInterface
    public void intoApp() {
        LogUtil.d(TAG, "intoApp " + activity.getClass().getSimpleName());
    }
}
