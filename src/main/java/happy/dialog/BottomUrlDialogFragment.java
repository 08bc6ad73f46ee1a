/*
 * Shows a web page in a bottom dialog and lets that page drive the app through a JavaScript
 * bridge. initDialog builds an X5 WebView with JavaScript on and adds it to the dialog's
 * container. setup then signs the URL for the chosen mode, sizes the container and loads the page,
 * so it only has an effect once the dialog view exists. The page calls WebJsBridge methods: most
 * post to the UI thread, tell the Listener and close the dialog, while gameChatTask only sets a
 * task flag in DataCenter. Closing through dismissAllowingStateLoss frees the sound pool and
 * detaches the WebView.
 */
package happy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.BaseActivity;
import com.base.dialog.CustomDialogFragment;
import com.base.webview.CustomX5WebView;
import com.huanle.live.R;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import happy.LiveShowActivity;
import happy.application.AppStatus;
import happy.entity.DataCenter;
import happy.util.AppKeyUtil;
import happy.util.ConfigManager;
import happy.util.CryptoUtil;
import happy.util.LogUtil;
import happy.util.ScreenUtil;
import happy.util.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Locale;

public class BottomUrlDialogFragment extends CustomDialogFragment {

    private BaseActivity hostActivity;

    private FrameLayout webContainer;

    private ImageView closeButton;

    private String url;

    /**
     * Value from setup that only the default mode uses, both as the time parameter and inside the
     * hashed text.
     */
    private int timestamp;

    /**
     * Mode values for setup. 15 and 10 each pick their own query and container size; any other
     * value uses the timestamp signature and a full-size container.
     */
    private final int modeFifteen = 15;

    private final int modeTen = 10;

    /**
     * Created again on each playAudio call and released in dismissAllowingStateLoss.
     */
    private SoundPool soundPool;

    private WebView webView;

    /**
     * May be null; each bridge action that needs it checks first and otherwise does only its flag
     * side effects.
     */
    private Listener listener;

    private final String md5Salt = "YOUR_MD5_SALT";

    @Override
    protected void initDialog(Dialog dialog) {
        closeButton = (ImageView) dialog.findViewById(R.id.iv_close);
        webContainer = (FrameLayout) dialog.findViewById(R.id.view_web_container);
        webContainer.setBackgroundColor(Color.WHITE);
        closeButton.setVisibility(View.INVISIBLE);
        webView = new CustomX5WebView(activity);
        webView.clearCache(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webContainer.addView(webView);
        createDialog();
    }

    /**
     * If webView is still null because initDialog has not run, only the fields are stored and
     * nothing loads, so setup must be called again later. buildUrl must run before
     * applySizeAndLoad because loading reads the signed url. The page reaches the bridge as
     * window.webgame in mode 10 and as window.android otherwise.
     */
    public void setup(BaseActivity a, int mode, String u, int ti) {
        timestamp = ti;
        url = u;
        hostActivity = a;
        if (webView == null) {
            return;
        }
        buildUrl(mode);
        applySizeAndLoad(mode);
        if (mode == modeTen) {
            webView.addJavascriptInterface(new WebJsBridge(), "webgame");
        }
        else{
            webView.addJavascriptInterface(new WebJsBridge(), "android");
        }
    }

    /*
    * @desp 拼接webView请求参数
    * */

    private void buildUrl(int mode) {
        //拼接请求参数和key
        if (!url.contains("?")) {
            url = url + "?";
        } else {
            url = url + "&";
        }
        String md5;
        if (mode == modeTen) {
            // Mode 10 sends the account name, the id and the MD5 of the password under
            // display=youxi, and adds debug=true on test servers.
            if (AppStatus.useTestServers) {
                url = String.format(Locale.getDefault(), "%sdisplay=youxi&account=%s&idx=%s&password=%s&debug=true", url, AppStatus.getUserInfo().GetUserName(), AppStatus.getUserInfo().GetID(),CryptoUtil.md5(AppStatus.getUserInfo().GetPassword()));
            }
            else{
                url = String.format(Locale.getDefault(), "%sdisplay=youxi&account=%s&idx=%s&password=%s", url, AppStatus.getUserInfo().GetUserName(), AppStatus.getUserInfo().GetID(),CryptoUtil.md5(AppStatus.getUserInfo().GetPassword()));
            }
        } else if (mode == modeFifteen) {
            // Mode 15 sends only the id and the MD5 of the password, with no display or debug
            // parameter.
            md5 = CryptoUtil.md5(AppStatus.getUserInfo().GetPassword());
            url = String.format(
                    Locale.getDefault(),
                    "%sidx=%s&password=%s",
                    url,
                    AppStatus.getUserInfo().GetID(),
                    md5
            );
        } else {

            // Other modes send a signature instead of a password. With id 123 and timestamp 100,
            // the hashed text is 123|<salt>|100 and the query gains
            // idx=123&time=100&requstMd5=<hash>.
            md5 = CryptoUtil.md5(String.format(Locale.getDefault(), "%s|%s|%d", AppStatus.getUserInfo().GetID(), md5Salt, timestamp));
            url = String.format(
                    Locale.getDefault(),
                    "%sidx=%s&time=%d&requstMd5=%s",
                    url,
                    AppStatus.getUserInfo().GetID(),
                    timestamp,
                    md5
            );
        }
        // Every mode ends with the app key, which comes after that mode's own parameters.
        url = url + "&key=" + AppKeyUtil.getKey();
        // the query carries credentials, so only the address part is logged
        LogUtil.e("BottomUrl:" + url.substring(0, url.indexOf('?')));
    }

    /*
    * @desp 应用大小并加载url
    * */
    private void applySizeAndLoad(int mode) {
        // -1 equals MATCH_PARENT, so for modes other than 10 and 15 the container fills its
        // parent.
        int width = -1, height = -1;
        if (mode == modeTen) {
            // The game size is read as width,height, for example 750,1000. A value with no comma
            // or with non-numeric parts throws here.
            String sizeStr = ConfigManager.getInstance(activity.getApplicationContext()).getConfig().getGameSize();
            String[] sArray = sizeStr.split(",");
            int gameWidth = Integer.parseInt(sArray[0]);
            int gameHeight = Integer.parseInt(sArray[1]);
            width = ScreenUtil.getScreenWidth(activity);
            float gameSize = ((float) gameWidth) / gameHeight;
            BigDecimal bigDecimal = new BigDecimal(gameSize);
            // The ratio is rounded to four places; rounding mode 4 is ROUND_HALF_UP. For 750,1000
            // the ratio is 0.75, so a 1080 px wide screen gets a 1440 px high container.
            double scaledSize = bigDecimal.setScale(4, 4).doubleValue();
            height = (int) (((double) width) / scaledSize);
            webContainer.setBackgroundColor(Color.TRANSPARENT);
        } else if (mode == modeFifteen) {
            width = ScreenUtil.getScreenWidth(activity);
            // Fixed width-to-height ratio of 1.22: a 1080 px wide screen gives 885 px high after
            // the int cast truncates.
            height = (int) (((double) width) / 1.22);
            webContainer.setBackgroundColor(Color.WHITE);
        }
        webContainer.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        webView.loadUrl(url);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_bottom_url;
    }


    /**
     * Only wires the close button to dismiss; initDialog calls it after the WebView is in place.
     */
    private void createDialog() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Serves a bundled asset named after the last path segment of the url, always typed image/png.
     * If the asset cannot be opened, the error is printed and the response carries a null stream.
     */
    private WebResourceResponse loadAssetResponse(String url) {
        String[] strArray = url.split("/");
        String fileName = strArray[strArray.length - 1];
        InputStream asset = null;
        try {
            asset = activity.getApplicationContext().getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new WebResourceResponse("image/png", "utf-8", asset);
    }

    /**
     * Callbacks for page actions. onCashRefresh is called on the bridge thread; every other
     * callback is posted to the UI thread.
     */
    public interface Listener {
        void onGiveLive();

        void onChatLive();

        void onWatchLive();

        void onChargeLive();

        void onSpin();

        void onSendTrumpet();

        void onInviteFriend(String to, String content);

        void onCashRefresh(String coin);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Frees the SoundPool and removes the WebView from its container before the normal dismissal.
     */
    @Override
    public void dismissAllowingStateLoss() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if(webView != null){
            webContainer.removeAllViews();
        }
        super.dismissAllowingStateLoss();
    }


    /**
     * The page calls these methods on a JavaScript bridge thread rather than the UI thread, which
     * is why listener work that touches views is posted with runOnUiThread.
     */
    private final class WebJsBridge {
        @JavascriptInterface
        public void playAudio() {
            try {
                // SoundPool.Builder needs API 21; older devices use the legacy constructor with
                // one stream on the system audio stream.
                if (Build.VERSION.SDK_INT >= 21) {
                    soundPool = new SoundPool.Builder().setMaxStreams(1).build();

                } else {
                    soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 1);
                }
                soundPool.load(activity, R.raw.coin, 1);
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                        // Plays the coin sound once it has loaded: full volume on both channels,
                        // priority 1, no loop, normal rate.
                        soundPool.play(sampleId, 1, 1, 1, 0, 1);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void refreshCash(String coins) {
            // Requires the host to be LiveShowActivity and coins to be a whole number; otherwise
            // the cast or parse throws. The listener runs directly on the bridge thread.
            LogUtil.e("yu__WEB","coinS:" + coins);
            ((LiveShowActivity) activity).roomSession.userInfo.m_nUserCash = Long.parseLong(coins);
            if(listener != null){
                listener.onCashRefresh(coins);
            }
        }

        @JavascriptInterface
        public void givelive() {
            if (listener != null) {
                ((Activity) activity).runOnUiThread(new Runnable() {
                    public void run() {
                        listener.onGiveLive();
                        // Closes the dialog only after the listener has acted. The other action
                        // methods below follow the same pattern.
                        dismiss();
                    }
                });
            }
        }

        @JavascriptInterface
        public void chatlive() {
            if (listener != null) {
                // The chat task flag is set only when a listener is present, whereas watchlive
                // sets its flag before checking.
                DataCenter.getInstance().setHasFarmChatTask(true);
                ((Activity) activity).runOnUiThread(new Runnable() {
                    public void run() {
                        listener.onChatLive();
                        dismiss();
                    }
                });
            }
        }

        @JavascriptInterface
        public void watchlive() {
            DataCenter.getInstance().setHasFarmWatchTask(true);
            if (listener != null) {
                ((Activity) activity).runOnUiThread(new Runnable() {
                    public void run() {
                        listener.onWatchLive();
                        dismiss();
                    }
                });
            }

        }

        @JavascriptInterface
        public void chargelive() {
            if (listener != null) {
                ((Activity) activity).runOnUiThread(new Runnable() {
                    public void run() {
                        listener.onChargeLive();
                        dismiss();
                    }
                });
            }
        }

        @JavascriptInterface
        public void zhuanpan() {
            if (listener != null) {
                ((Activity) activity).runOnUiThread(new Runnable() {
                    public void run() {
                        listener.onSpin();
                        dismiss();
                    }
                });
            }
        }

        @JavascriptInterface
        public void sendtrumpet() {
            if (listener != null) {
                ((Activity) activity).runOnUiThread(new Runnable() {
                    public void run() {
                        listener.onSendTrumpet();
                        dismiss();
                    }
                });
            }
        }

        @JavascriptInterface
        public void invitefriend(final String to, final String content) {
            if (listener != null) {
                ((Activity) activity).runOnUiThread(new Runnable() {
                    public void run() {
                        listener.onInviteFriend(to, content);
                        dismiss();
                    }
                });
            }
        }

        @JavascriptInterface
        public void gameChatTask(){
            if(AppStatus.useTestServers){
                ToastUtils.showToast("收到聊天任务");
            }
            DataCenter.getInstance().setHasFarmChatTask(true);
        }

        @JavascriptInterface
        public void gameWatchTask(){
            if(AppStatus.useTestServers){
                ToastUtils.showToast("收到观看任务");
            }
            DataCenter.getInstance().setHasFarmWatchTask(true);
            if (listener != null) {
                ((Activity) activity).runOnUiThread(new Runnable() {
                    public void run() {
                        listener.onWatchLive();
                    }
                });
            }
        }
    }

}
