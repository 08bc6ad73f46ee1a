/*
 * System WebView with two overlay children: a thin horizontal progress bar at the top and a hidden
 * error text that reloads the page when tapped. init enables JavaScript and DOM storage and
 * installs a page client and a chrome client that both receive this view; getLoading and
 * getErrorView expose the two overlays.
 */
package com.base.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 系统 WebView：顶部加载进度条，加载失败时显示可点击重试的错误提示
 */
public class CustomNormalWebView extends WebView {
    private ProgressBar loadingBar;
    private TextView errorView;

    public CustomNormalWebView(Context context) {
        super(context);
        init(context);
    }

    public CustomNormalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        loadingBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        loadingBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (2 * context.getResources().getDisplayMetrics().density)));
        addView(loadingBar);
        errorView = new TextView(context);
        errorView.setText("加载失败,点击重新加载");
        // Stays hidden until something makes it visible through getErrorView.
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });
        addView(errorView);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new NormalWebViewClient(this));
        setWebChromeClient(new NormalWebChromeClient(this));
    }

    public ProgressBar getLoading() {
        return loadingBar;
    }

    public TextView getErrorView() {
        return errorView;
    }
}
