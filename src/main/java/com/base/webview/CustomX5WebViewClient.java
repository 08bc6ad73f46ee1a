/*
 * Toggles a CustomX5WebView's loading and error views through ViewUtils.setViewGone as pages
 * change. On start the loading view gets true and the error view false; on finish both get false;
 * a received error gives the error view true. Network images can be blocked while a page loads,
 * links load in the same view, and pages with SSL errors are cancelled.
 */
package com.base.webview;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import happy.util.LogUtil;
import happy.util.ViewUtils;

public class CustomX5WebViewClient extends WebViewClient {

    private CustomX5WebView webView;
    private boolean blockNetworkImage = false;

    public CustomX5WebViewClient(CustomX5WebView webView, boolean blockNetworkImage) {
        this.webView = webView;
        this.blockNetworkImage = blockNetworkImage;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Images are blocked before super.onPageStarted and unblocked in onPageFinished, so
        // network images are fetched only after the page finishes.
        if (blockNetworkImage) {
            view.getSettings().setBlockNetworkImage(true);
        }
        super.onPageStarted(view, url, favicon);
        if (webView != null) {
            ViewUtils.setViewGone(webView.getLoading(), true);
            ViewUtils.setViewGone(webView.getErrorView(), false);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (blockNetworkImage) {
            view.getSettings().setBlockNetworkImage(false);
        }
        super.onPageFinished(view, url);
        if (webView != null) {
            ViewUtils.setViewGone(webView.getLoading(), false);
            ViewUtils.setViewGone(webView.getErrorView(), false);
        }
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Logs each URL and loads it in this same view; returning true tells the WebView the
        // navigation is handled here.
        LogUtil.e("Url:" + url);
        view.loadUrl(url);
        return true;
    }
    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        // The parameter shadows the field, so this.webView refers to the wrapper view.
        super.onReceivedError(webView, i, s, s1);
        if (this.webView != null) {
            ViewUtils.setViewGone(this.webView.getErrorView(), true);
        }
    }
    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        sslErrorHandler.cancel();// 证书无效时拒绝加载
    }
}
