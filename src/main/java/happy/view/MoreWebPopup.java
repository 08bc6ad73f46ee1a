/*
 * Hosts a web page in a popup and lets the page's script trigger actions in the hosting activity.
 * The constructor sizes the popup by type, appends identity query parameters to the URL, builds
 * the popup and a WebView, and starts loading. The close buttons stay hidden until loading reaches
 * 80% or finishes. Scripts call JsBridge methods; most of these move to the UI thread, pass the
 * event to the PopupActionListener and close the popup. Dismissal releases the sound pool,
 * destroys the WebView and drops the context.
 */
package happy.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.huanle.live.R;

import happy.LiveShowActivity;
import happy.application.AppStatus;
import happy.entity.DataCenter;
import happy.util.CryptoUtil;
import happy.util.LogUtil;
import happy.util.ScreenUtil;
import happy.util.ToastUtils;

import java.util.Locale;

public class MoreWebPopup implements PopupWindow.OnDismissListener {

    /**
     * Key mixed into the request signature for types other than game and account; it appears only
     * inside the hashed value, never as its own query parameter.
     */
    private final String cosPlayKey = "cosPlay.9158.Cn";

    private PopupWindow popupWindow;
    private int type;
    private Context context;
    private String url;
    /**
     * Caller-supplied value placed unchanged into both the signature and the time parameter, so
     * the two always match.
     */
    private int timestamp;
    /**
     * Pixel sizes for the account and game types, MATCH_PARENT for every other type; computeSize
     * sets them before createPopup reads them.
     */
    private int popupWidth;
    private int popupHeight;
    private SoundPool soundPool;

    private View contentView;
    private ImageView closeButton;
    private PopupActionListener actionListener;
    private ContentLoadingProgressBar progressBar;
    private WebView webView;
    private FrameLayout webContainer;
    private ImageView gameCloseButton;


    /**
     * Type codes that choose the size, the query parameters, the JavaScript interface name and
     * which close button appears; any other type takes the default branches.
     */
    final int typeAccount = 15;
    //游戏
    final int typeGame = 10;



    /**
     * computeSize must run before createPopup, which reads the sizes. appendQueryParams must run
     * before initViews, which loads url. createPopup inflates the contentView that initViews
     * searches.
     */
    MoreWebPopup(Context context, int type, String url, int timestamp) {
        this.context = context;
        this.type = type;
        this.url = url;
        this.timestamp = timestamp;
        computeSize(type);
        appendQueryParams(type);
        createPopup();
        initViews();
    }

    /**
     * Adds a ? when the URL has none and an & otherwise, so the parameters join any existing
     * query: page becomes page?..., and page?a=1 becomes page?a=1&.... After this call url always
     * contains '?'.
     */
    private void appendQueryParams(int type) {
        if (!this.url.contains("?")) this.url += "?";
        else this.url += "&";
        if (type == typeGame) {
            // Game pages get the user name, the id and the value CryptoUtil.md5 returns for the
            // stored password, plus debug=true when the test servers are in use.
            if (AppStatus.useTestServers) this.url = String.format(Locale.getDefault(), "%sdisplay=youxi&account=%s&idx=%s&password=%s&debug=true", this.url,
                    AppStatus.getUserInfo().GetUserName(), AppStatus.getUserInfo().GetID(), CryptoUtil.md5(AppStatus.getUserInfo().GetPassword()));
            else this.url = String.format(Locale.getDefault(), "%sdisplay=youxi&account=%s&idx=%s&password=%s", this.url,
                    AppStatus.getUserInfo().GetUserName(), AppStatus.getUserInfo().GetID(), CryptoUtil.md5(AppStatus.getUserInfo().GetPassword()));
        } else if (type == typeAccount) {
            // Account pages get only the id and the same password hash.
            String account = CryptoUtil.md5(AppStatus.getUserInfo().GetPassword());
            this.url = String.format(Locale.getDefault(), "%sidx=%s&password=%s", this.url, AppStatus.getUserInfo().GetID(), account);
        } else {
            // Other pages get a signature instead of the password: the hash of id, cosPlayKey and
            // timestamp joined by '|'. For id 123 and timestamp 500 the hashed input is
            // 123|key|500, and the query gains idx=123&time=500 plus that hash as requstMd5.
            String tag = CryptoUtil.md5(String.format(Locale.getDefault(), "%s|%s|%d",
                    AppStatus.getUserInfo().GetID(), cosPlayKey, timestamp));
            this.url = String.format(Locale.getDefault(), "%sidx=%s&time=%d&requstMd5=%s", this.url, AppStatus.getUserInfo().GetID(), timestamp, tag);
        }
    }

    /**
     * Both sized types span the screen width, with a truncated height derived from it. On a
     * 1080-pixel screen the account popup is 1080/1.11 = 972 pixels tall and the game popup is
     * 1080/1.04 = 1038.
     */
    private void computeSize(int type) {
        switch (type) {
            case typeAccount:
                popupWidth = ScreenUtil.getScreenWidth(context);
                popupHeight = (int) (popupWidth / 1.11);
                break;
            case typeGame:
                popupWidth = ScreenUtil.getScreenWidth(context);
                popupHeight = (int) (popupWidth / 1.04);
                break;
            // Other types fill the parent window in both directions.
            default:
                popupWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                popupHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
        }
    }

    /**
     * Called from onPageLoaded, possibly several times per load. It only ever shows views, so
     * repeats change nothing. Account and game pages get the game close button and a white
     * background in place of the transparent one from setupWebView; other types get the plain
     * close button.
     */
    private void updateVisibility(int type) {
        switch (type) {
            case typeAccount:
            case typeGame:
                gameCloseButton.setVisibility(View.VISIBLE);
                webView.setBackgroundColor(Color.WHITE);
                break;
            default:
                closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * webContainer and progressBar must be found before setupWebView, which adds the WebView to
     * the container and whose callbacks drive the progress bar.
     */
    private void initViews() {
        webContainer = (FrameLayout) contentView.findViewById(R.id.more_webview);
        progressBar = (ContentLoadingProgressBar) contentView.findViewById(R.id.more_progress);
        setupWebView();
        closeButton = (ImageView) contentView.findViewById(R.id.more_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gameCloseButton = (ImageView) contentView.findViewById(R.id.more_game_close);
        gameCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Logs only the part before '?', which keeps the query with the credentials and signature
        // out of the log. appendQueryParams guarantees a '?', so indexOf never returns -1 here.
        LogUtil.e("yu__WEB", "url:" + url.substring(0, url.indexOf('?')));
        webView.loadUrl(url);
    }

    private void createPopup() {
        contentView = View.inflate(context, R.layout.more_webview_pw, null);
        popupWindow = new PopupWindow(contentView, popupWidth, popupHeight);

        // Not focusable and ignoring outside touches, so a tap outside does not close the popup.
        // It closes only through the close buttons, bridge actions or dismiss().
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        // Fully transparent background, so only the layout's own content shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOnDismissListener(this);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView() {
        webView = new WebView(context);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webContainer.addView(webView);

        // Stays transparent until updateVisibility sets white for account and game pages.
        webView.setBackgroundColor(0);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        // Every load ignores cached copies and goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportMultipleWindows(true);
        if (Build.VERSION.SDK_INT > 21) {
            // 0 is the platform's MIXED_CONTENT_ALWAYS_ALLOW, which lets http subresources load
            // inside https pages.
            webSettings.setMixedContentMode(0);
        }
        // The page reaches the bridge as window.webgame on game pages and window.android on all
        // others; both names expose the same methods.
        if (type == typeGame) webView.addJavascriptInterface(new JsBridge(), "webgame");
        else webView.addJavascriptInterface(new JsBridge(), "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Network images are blocked while the page loads and unblocked in onPageFinished.
                // The progress bar shows and the WebView stays disabled until onPageLoaded runs.
                webView.getSettings().setBlockNetworkImage(true);

                super.onPageStarted(view, url, favicon);
                progressBar.show();
                webView.setEnabled(false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webView.getSettings().setBlockNetworkImage(false);
                super.onPageFinished(view, url);
                onPageLoaded();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // On any certificate error the load is cancelled rather than allowed to proceed.
                sslErrorHandler.cancel();

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int n) {
                super.onProgressChanged(webView, n);
                LogUtil.e("Url Load:" + n + "%");
                // onPageLoaded runs from 80% progress onward, once per progress report, as well as
                // on finish, so the close button appears before the page is complete.
                if (n >= 80) {
                    onPageLoaded();
                }
            }
        });
    }

    /**
     * Can run many times per load; each call hides the bar, re-enables the WebView and shows the
     * close button for this type.
     */
    private void onPageLoaded() {
        progressBar.hide();
        webView.setEnabled(true);
        updateVisibility(type);
    }

    public void setActionListener(PopupActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Shows the popup only when the activity is present and not finishing, so it is never attached
     * to a window that is going away; otherwise the call does nothing. x and y go to the
     * PopupWindow as given.
     */
    public void showAtLocation(Activity activity, View parent, int gravity, int x, int y) {
        if (activity != null && !activity.isFinishing()) {
            popupWindow.showAtLocation(parent, gravity, x, y);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Runs on every dismissal, including those started by bridge actions. Afterwards the popup
     * holds no WebView, sound pool or context reference.
     */
    @Override
    public void onDismiss() {
        context = null;
        // Null when the page never asked for audio.
        if (soundPool != null) {
            soundPool.release();
        }
        webView.destroy();
        webView = null;
    }

    private final class JsBridge {
        //播放金币音效
        @JavascriptInterface
        public void playAudio() {
            try {
                if (Build.VERSION.SDK_INT >= 21) {
                    // Each call builds a new single-stream pool and stores it in the field that
                    // onDismiss releases.
                    soundPool = new SoundPool.Builder().setMaxStreams(1).build();
                } else {
                    soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 1);
                }
                soundPool.load(context, R.raw.coin, 1);
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        // Once the coin sample has loaded, plays it at full left and right volume,
                        // priority 1, no loop and normal rate.
                        MoreWebPopup.this.soundPool.play(sampleId, 1, 1, 1, 0, 1);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //刷新金币余额
        @JavascriptInterface
        public void refreshCash(String coinS) {
            // coinS must parse as a long, or NumberFormatException is thrown before the listener
            // is told. The cast needs the context to be a LiveShowActivity. Both the field write
            // and onCashRefresh run on the bridge thread, not the UI thread.
            LogUtil.e("yu__WEB", "coinS:" + coinS);
            ((LiveShowActivity)context).roomSession.userInfo.m_nUserCash = Long.parseLong(coinS);
            if (actionListener != null){
                actionListener.onCashRefresh(coinS);
            }
        }

        //发送礼物
        @JavascriptInterface
        public void givelive() {
            // Without a listener nothing happens and the popup stays open. With one, the action
            // runs and then the popup closes, both on the UI thread; the later task methods follow
            // the same pattern.
            if (actionListener != null){
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        actionListener.onGiveLive();
                        dismiss();
                    }
                });
            }
        }
        //聊天任务
        @JavascriptInterface
        public void chatlive() {
            if (actionListener != null){
                // The chat task flag is set here only when a listener exists, unlike gameChatTask,
                // which always sets it.
                DataCenter.getInstance().setHasFarmChatTask(true);
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        actionListener.onChat();
                        dismiss();
                    }
                });
            }
        }
        //观看任务
        @JavascriptInterface
        public void watchlive() {
            if (actionListener != null){
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        actionListener.onWatch();
                        dismiss();
                    }
                });
            }
        }
        //充值任务
        @JavascriptInterface
        public void chargelive() {
            if (actionListener != null){
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        actionListener.onCharge();
                        dismiss();
                    }
                });

            }
        }
        //转盘
        @JavascriptInterface
        public void zhuanpan() {
            if (actionListener != null){
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        actionListener.onSpin();
                        dismiss();
                    }
                });
            }
        }
        //发送喇叭
        @JavascriptInterface
        public void sendtrumpet() {
            if (actionListener != null){
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        actionListener.onTrumpet();
                        dismiss();
                    }
                });
            }
        }
        //邀请好友
        @JavascriptInterface
        public void invitefriend(final String head, final String url) {
            if (actionListener != null){
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // head and url are handed to onInvite unchanged, as its two arguments.
                        actionListener.onInvite(head, url);
                        dismiss();
                    }
                });
            }
        }

        //聊天任务
        @JavascriptInterface
        public void gameChatTask() {
            //收到游戏聊天任务
            if (AppStatus.useTestServers)
                ToastUtils.showToast("收到聊天任务");
            // Only records the task, with a toast on test servers; no listener is called and the
            // popup stays open.
            DataCenter.getInstance().setHasFarmChatTask(true);
        }
        //观看任务
        @JavascriptInterface
        public void gameWatchTask() {
            //收到游戏观看任务
            if (AppStatus.useTestServers)
                ToastUtils.showToast("收到观看任务");
            // Records the watch task flag even without a listener, then tells the listener on the
            // UI thread without closing the popup.
            DataCenter.getInstance().setHasFarmWatchTask(true);
            if (actionListener != null){
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        actionListener.onGameWatch();
                    }
                });
            }
        }

    }

    /**
     * Callbacks for page-triggered actions; every one except onCashRefresh and onGameWatch is
     * followed by the popup closing.
     */
    public interface PopupActionListener{
        void onGiveLive();
        void onChat();
        void onWatch();
        void onCharge();
        void onSpin();
        void onTrumpet();
        void onInvite(String head,String id);
        void onCashRefresh(String coinS);
        void onGameWatch();
    }
}
