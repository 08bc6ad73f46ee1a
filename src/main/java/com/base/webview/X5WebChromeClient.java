/*
 * Feeds X5 load progress into CustomX5WebView's progress bar, which may be null. Once progress
 * exceeds 95, it passes false to setViewGone for both the bar and the error view;
 * ImagePickChromeClient inherits this behaviour.
 */
package com.base.webview;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import happy.util.ViewUtils;

public class X5WebChromeClient extends WebChromeClient {
    private CustomX5WebView webView;

    public X5WebChromeClient(CustomX5WebView webView) {
        super();
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        if (this.webView == null) {
            return;
        }
        if (this.webView.getLoading() != null) {
            this.webView.getLoading().setProgress(i);
        }
        if (i > 95) {
            ViewUtils.setViewGone(this.webView.getLoading(), false);
            ViewUtils.setViewGone(this.webView.getErrorView(), false);
        }
    }


}
