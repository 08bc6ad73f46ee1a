/*
 * Builds an X5 SDK WebView set up for the app's pages. Each constructor records its flags and then
 * calls init, which stores the context, builds the child views and applies the settings; initViews
 * and initSettings read the flags, so they must be assigned before init. A thin progress bar,
 * built only when showProgressBar is true, and a tap-to-reload error TextView are exposed through
 * getters so the chrome and view clients can show or hide them as pages load. release tears the
 * view down for good and must be the last call made on it.
 */
package com.base.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import happy.application.AppStatus;
import happy.util.DensityUtil;

public class CustomX5WebView extends WebView {


    private ProgressBar loadingBar;
    private TextView errorView;
    private Context context;
    /**
     * Read only by initViews. The attribute-set constructors never assign it, so inflated views
     * get no progress bar.
     */
    private boolean showProgressBar;
    /**
     * Handed to CustomX5WebViewClient in initSettings. Only the three-argument constructor sets
     * it; otherwise it stays false.
     */
    private boolean allowRestore;

    public CustomX5WebView(Context context) {
        super(context);
        showProgressBar = true;
        init(context);
    }

    public CustomX5WebView(Context context, boolean showProgressBar) {
        super(context);
        this.showProgressBar = showProgressBar;
        init(context);
    }

    public CustomX5WebView(Context context, boolean showProgressBar,
                           boolean allowRestore) {
        super(context);
        this.showProgressBar = showProgressBar;
        this.allowRestore = allowRestore;
        init(context);
    }

    public CustomX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomX5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        initViews();
        initSettings();
    }

    private void initViews() {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.setHorizontalScrollBarEnabled(false);

        // When this is false, loadingBar stays null, so callers of getLoading must allow for null.
        if (showProgressBar) {
            loadingBar = new ProgressBar(context, null,
                    android.R.attr.progressBarStyleHorizontal);
            // Full width and two dp tall, converted to pixels for the screen density.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil
                    .dpToPx(context, 2));
            loadingBar.setLayoutParams(layoutParams);
            addView(loadingBar);
        }
        // Created but not added as a child here; the clients only toggle its visibility.
        errorView = new TextView(context);
        errorView.setText("加载失败,点击重新加载");
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the URL the view currently holds, so a failed page is requested again.
                loadUrl(getUrl());

            }
        });

    }

    private void initSettings() {
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Pages always skip the HTTP cache, while the app cache below stays on with a cap of 8 ×
        // 1024 × 1024 = 8,388,608 bytes.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        // With no AppStatus.instance, no app cache path is set.
        if (AppStatus.instance != null)
            webSettings.setAppCachePath(AppStatus.instance.getCacheDir().getAbsolutePath());
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // 0: always allow mixed content
            webSettings.setMixedContentMode(0);
        }
        // Both clients keep this view so they can reach its progress bar and error view; an owner
        // may replace them later, as FullSupportWebViewActivity does.
        setWebViewClient(new CustomX5WebViewClient(this, allowRestore));
        setWebChromeClient(new X5WebChromeClient(this));
    }

    public ProgressBar getLoading() {
        return loadingBar;
    }

    public TextView getErrorView() {
        return errorView;
    }

    /**
     * Returns true only when a back step was actually taken, so callers can act on their own when
     * there is no history.
     */
    public boolean goBackIfPossible() {
        boolean goBack = false;
        if (canGoBack()) {
            goBack = true;
            goBack();
        }
        return goBack;
    }

    /**
     * Stops loading and swaps in a blank page before JavaScript is turned off and history cleared;
     * the view is then detached from its parent, emptied and destroyed, and must not be used
     * afterwards.
     */
    public void release(boolean clearCache) {
        stopLoading();
        loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        getSettings().setJavaScriptEnabled(false);
        if (clearCache) {
            clearCache(true);
        }
        clearHistory();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        this.clearView();
        this.removeAllViews();
        this.destroy();
    }


}
