/*
 * Plays the role of X5WebChromeClient for the platform WebView. It feeds progress into
 * CustomNormalWebView's progress bar, and once progress exceeds 95 it passes false to setViewGone
 * for both the bar and the error view.
 */
package com.base.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import happy.util.ViewUtils;

public class NormalWebChromeClient extends WebChromeClient {
    private CustomNormalWebView webView;

    public NormalWebChromeClient(CustomNormalWebView webView) {
        super();
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (webView == null) {
            return;
        }
        if (webView.getLoading() != null) {
            webView.getLoading().setProgress(newProgress);

        }
        if (newProgress > 95) {
            ViewUtils.setViewGone(webView.getLoading(), false);
            ViewUtils.setViewGone(webView.getErrorView(), false);
        }
    }
}
