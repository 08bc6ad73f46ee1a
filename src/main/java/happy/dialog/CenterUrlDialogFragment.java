/*
 * Opens a signed URL in a dialog that always fills the screen. open creates the X5 WebView on
 * first use, appends idx, time and an MD5 signature to the given address, and loads it. dismiss
 * releases the WebView, so the next open builds a fresh one. The page can ask through the android
 * bridge how many seconds have passed since setStartTime.
 */
package happy.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.dialog.CustomDialogFragment;
import com.base.webview.CustomX5WebView;
import com.huanle.live.R;

import happy.application.AppStatus;
import happy.util.CryptoUtil;
import happy.util.LogUtil;

import java.util.Locale;

public class CenterUrlDialogFragment extends CustomDialogFragment {


    private String url;

    private int timestamp;

    private ImageView closeButton;

    private FrameLayout webContainer;

    private final String md5Salt = "YOUR_MD5_SALT";

    private CustomX5WebView webView;

    private long startTime;

    @Override
    protected void setDialogSize(int width, int height) {
        super.setDialogSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void initDialog(Dialog dialog) {
        closeButton = (ImageView) dialog.findViewById(R.id.iv_close);
        webContainer = (FrameLayout) dialog.findViewById(R.id.view_web_container);
        setCloseListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_center_url;
    }

    @Override
    protected int getAnimStyle() {
        return R.style.scale_alpha_anim_style;
    }

    public void setStartTime(long startTime){
        this.startTime = startTime;
    }

    private void createWebView(boolean defaultCache){
        webView = new CustomX5WebView(activity,false,defaultCache);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // If open runs before initDialog, the container is still null and the WebView is created
        // without being added to it.
        if(webContainer != null){
            webContainer.addView(webView);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new CenterJsBridge(), "android");
    }

    /**
     * Uses the default cache setting. The flag only matters when no WebView exists yet; a reused
     * WebView keeps the setting it was built with.
     */
    public void open(String url, int timestamp){
        this.timestamp = timestamp;
        this.url = url;
        if (webView == null) {
            createWebView(true);
        }
        createDialog();
    }

    public void open(String url, int timestamp, boolean defaultCache){
        this.timestamp = timestamp;
        this.url = url;
        if (webView == null) {
            createWebView(defaultCache);
        }
        createDialog();
    }

    /**
     * Builds the query from the url that open just stored, so repeated opens do not stack
     * parameters. Id 123 and timestamp 100 give ?idx=123&time=100&requstMd5=md5(123|<salt>|100).
     */
    private void createDialog(){
        if (!url.contains("?")) {
            url = url + "?";
        } else {
            url = url + "&";
        }
        String md5 = CryptoUtil.md5(String.format(Locale.getDefault(), "%s|%s|%d", AppStatus.getUserInfo().GetID(), md5Salt, timestamp));
        url = String.format(
                Locale.getDefault(),
                "%sidx=%s&time=%d&requstMd5=%s",
                url,
                AppStatus.getUserInfo().GetID(),
                timestamp,
                md5
        );
        LogUtil.e("BottomUrl:" + url);
        webView.loadUrl(url);
    }

    private void setCloseListener(){
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        if(webView != null){
            webContainer.removeAllViews();
            webView.release(true);
            webView = null;
        }
        super.dismiss();
    }

    private final class CenterJsBridge{
        @JavascriptInterface
        public int needRealTime(){
            return (int)((System.currentTimeMillis() - startTime) / 1000);
        }
    }

}
