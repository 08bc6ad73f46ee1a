/*
 * Base activity that takes page parameters from Intent extras, builds a title bar above an X5
 * WebView in code, and loads the URL. The start methods pack the extras, handleIntent unpacks them
 * into fields, and onCreate reads title and url from those fields. Subclasses hook in through
 * initWebSettings before the load and shouldInterceptBack for the back key; the web view is
 * released in onDestroy.
 */
package com.base.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.BaseTitleActivity;
import com.huanle.live.R;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import happy.dialog.BottomShareDialogFragment;
import happy.util.LiveApiUrls;
import happy.util.prefs.UserPrefs;

/**
 * 网页Activity基类：标题栏 + X5 WebView，启动参数见 start
 */
public abstract class BaseWebViewActivity extends BaseTitleActivity {
    protected String title;
    protected String url;
    protected String type;
    protected String shurl;
    protected String shareTitle;
    protected String shareInfo;
    /**
     * Created in onCreate; onDestroy checks it for null before releasing.
     */
    protected CustomX5WebView webView;

    public static void start(Context context, String title, String url, Class<?> cls) {
        start(context, title, url, "", cls);
    }

    public static void start(Context context, String title, String url, String type, Class<?> cls) {
        start(context, title, url, type, null, null, null, cls);
    }

    /**
     * @param cls 目标页面，为 null 时打开 FullSupportWebViewActivity
     */
    public static void start(Context context, String title, String url, String type, String shurl,
                             String shareTitle, String shareInfo, Class<?> cls) {
        // A null context makes the call return quietly instead of failing on the Intent.
        if (context == null) {
            return;
        }
        // The shorter overloads pass cls through unchanged, so only a null cls selects
        // FullSupportWebViewActivity.
        Intent intent = new Intent(context, cls != null ? cls : FullSupportWebViewActivity.class);
        intent.putExtra("WEB_TITLE", title);
        intent.putExtra("WEB_URL", url);
        intent.putExtra("WEB_TYPE", type);
        intent.putExtra("WEB_SHARE_URL", shurl);
        intent.putExtra("WEB_SHARE_TITLE", shareTitle);
        intent.putExtra("WEB_SHARE_INFO", shareInfo);
        context.startActivity(intent);
    }

    public static void startWithExtras(Context context, String title, String url, String type,
                                       String extra1, String extra2, String extra3, String extra4) {
        Intent intent = new Intent(context, FullSupportWebViewActivity.class);
        intent.putExtra("WEB_TITLE", title);
        intent.putExtra("WEB_URL", url);
        intent.putExtra("WEB_TYPE", type);
        intent.putExtra("WEB_EXTRA1", extra1);
        intent.putExtra("WEB_EXTRA2", extra2);
        intent.putExtra("WEB_EXTRA3", extra3);
        intent.putExtra("WEB_EXTRA4", extra4);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntent(Intent intent) {
        title = intent.getStringExtra("WEB_TITLE");
        url = intent.getStringExtra("WEB_URL");
        type = intent.getStringExtra("WEB_TYPE");
        shurl = intent.getStringExtra("WEB_SHARE_URL");
        shareTitle = intent.getStringExtra("WEB_SHARE_TITLE");
        shareInfo = intent.getStringExtra("WEB_SHARE_INFO");
        // Normalising a missing URL lets onCreate call startsWith and loadUrl without a null
        // check.
        if (url == null) {
            url = "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        getLayoutInflater().inflate(R.layout.include_title_bar, root);
        webView = new CustomX5WebView(this);
        // Height 0 with weight 1 gives the web view all the height left under the title bar.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        initTitleBar();
        setTitleText(title);
        setRightClickListener(null);
        webView.setWebViewClient(new WebClient());
        // Runs before the headers are built and the page loads, so a subclass can still rewrite
        // url or add JS interfaces here.
        initWebSettings();
        // 本应用服务器的网页与 API 客户端一样带上 token 头，页面据此识别当前用户
        Map<String, String> headers = new HashMap<>();
        // Only URLs under the app's base URL get the token; the trailing slash keeps a host that
        // merely starts with the same text followed by more characters from matching.
        if (url.startsWith(LiveApiUrls.liveBaseUrl + "/")) {
            headers.put("token", UserPrefs.generateKey());
        }
        webView.loadUrl(url, headers);
    }

    /**
     * 加载前调用，子类在此整理 url、添加 JS 接口
     */
    protected void initWebSettings() {
    }

    /**
     * 返回键是否先回退网页历史
     */
    protected boolean shouldInterceptBack() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Web history is tried only when a subclass opts in; if the page cannot go back, the key
        // falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && shouldInterceptBack() && webView.goBackIfPossible()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackClick() {
        // The title-bar back button always tries web history first, whether or not
        // shouldInterceptBack is on, and leaves the page only when there is none.
        if (!webView.goBackIfPossible()) {
            finishPage();
        }
    }

    /**
     * 全屏沉浸显示网页
     */
    protected void setImmersiveMode() {
        // The layout flags let content draw behind the system bars, and IMMERSIVE_STICKY shows the
        // hidden bars only briefly after a swipe.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 分享当前页（分享地址为 shurl）
     */
    protected void share(View view) {
        // Falls back to the page title when no share title was given; the link shared is shurl,
        // not the loaded url.
        BottomShareDialogFragment.ShareItem item = new BottomShareDialogFragment.ShareItem(1, shareTitle != null ? shareTitle : title, shurl);
        new BottomShareDialogFragment().dispatchAction(this, BottomShareDialogFragment.ACTION_SHARE_WITH_ITEM, item);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.release(false);
        }
        super.onDestroy();
    }

    /**
     * 页面内跳转在本 WebView 中打开
     */
    public class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading here keeps every link inside this web view instead of
            // handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
