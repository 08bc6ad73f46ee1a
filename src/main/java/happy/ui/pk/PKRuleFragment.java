/*
 * Bottom sheet that shows the PK rules page from LiveApiUrls.pkTipsUrl in a WebView with
 * JavaScript on, using cached content before the network. Because isHideable returns false, it
 * cannot be hidden by dragging or closed by touching outside.
 */
package happy.ui.pk;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.huanle.live.R;

import happy.util.LiveApiUrls;

/**
 * PK规则弹窗
 */
public class PKRuleFragment extends BottomSheetDialogFragment {
    public WebView webView;

    @Override
    protected void initViews() {
        webView = (WebView) contentView.findViewById(R.id.wv_rule);
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it is stale, and goes to the
        // network only when there is no copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        String pkRule = LiveApiUrls.pkTipsUrl();
        webView.loadUrl(pkRule);
        // A tap steps the WebView back one page if it can, then dismisses the sheet in any case.
        contentView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
                dismiss();
            }
        });
    }



    @Override
    public int getLayoutId() {
        return R.layout.fm_pk_rule;
    }

    @Override
    protected boolean isHideable() {
        return false;
    }

}
