/*
 * Shows a web page from LiveApiUrls.pkTipsUrl inside a bottom sheet that cannot be swiped away,
 * with JavaScript enabled. The back icon steps back in the page history when it can, and closes
 * the sheet in either case.
 */
package happy.ui;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.huanle.live.R;

import happy.ui.pk.BottomSheetDialogFragment;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;

public class SignInFragment extends BottomSheetDialogFragment{

    WebView webView;
    @Override
    public int getLayoutId() {

        return R.layout.fm_sign_in;
    }

    @Override
    protected void initViews() {

        webView = contentView.findViewById(R.id.wv_sign_in);
        // Cached copies are used whenever present, even if stale; the network is used only when
        // nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);          //支持缩放
        // Pinch zoom stays supported while the on-screen zoom buttons are turned off.
        webSettings.setBuiltInZoomControls(false);
        String url = LiveApiUrls.pkTipsUrl();
        LogUtil.error("开始加载网页");
        webView.loadUrl(url);

        contentView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed in both cases.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
                dismiss();
            }
        });

    }

    @Override
    protected boolean isHideable() {
        return false;
    }
}
