/*
 * Drives CustomNormalWebView's indicators through the platform page lifecycle. onPageStarted
 * passes true to setViewGone for the loading bar and false for the error view, onPageFinished
 * passes false for both, and onReceivedError passes true for the error view. Network images are
 * blocked while a page loads and unblocked when it finishes.
 */
package com.base.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import happy.util.ViewUtils;

public class NormalWebViewClient extends WebViewClient {

    private CustomNormalWebView webView;

    public NormalWebViewClient(CustomNormalWebView webView) {
        super();
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        view.getSettings().setBlockNetworkImage(true);
        super.onPageStarted(view, url, favicon);
        if (webView != null) {
            ViewUtils.setViewGone(webView.getLoading(), true);
            ViewUtils.setViewGone(webView.getErrorView(), false);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.getSettings().setBlockNetworkImage(false);
        super.onPageFinished(view, url);
        if (webView != null) {
            ViewUtils.setViewGone(webView.getLoading(), false);
            ViewUtils.setViewGone(webView.getErrorView(), false);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps every link, whatever its scheme, inside
        // this view.
        view.loadUrl(url);
        return true;
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (webView != null) {
            ViewUtils.setViewGone(webView.getErrorView(), true);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any SSL error cancels the request, so that page does not load.
        handler.cancel();
    }


}
