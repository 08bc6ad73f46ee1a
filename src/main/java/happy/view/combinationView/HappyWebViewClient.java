/*
 * Drives the host HappyWebView's loading bar and error text from page events. onPageStarted clears
 * the error flag and hides the error text, and onReceivedError sets the flag and shows it.
 * onPageFinished hides the bar and sets the error text's visibility from the flag. Every link
 * loads inside the same WebView, and SSL errors cancel the load.
 */
package happy.view.combinationView;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import happy.util.ViewUtils;

/**
 * WebViewClient
 */
public class HappyWebViewClient extends WebViewClient {

	private HappyWebView host;

	/**
	 * Reset on each page start and read at finish, so an error during that load keeps the error
	 * text shown.
	 */
	private boolean errorReceived;

	public HappyWebViewClient(HappyWebView host) {
		super();
		this.host = host;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// A new page hides any earlier error, and shows the loading bar while progress
		// display is on.
		errorReceived = false;
		if (host != null) {
			if (host.isShowProgress()) {
				ViewUtils.setViewGone(host.getLoading(), true);
			}
			ViewUtils.setViewGone(host.getErrorView(), false);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (host != null && host.isShowProgress()) {
			ViewUtils.setViewGone(host.getLoading(), false);
			// Runs only while progress display is on; otherwise the error text keeps whatever
			// onReceivedError last set.
			ViewUtils.setViewGone(host.getErrorView(), errorReceived);
		}
	}


	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}


	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		errorReceived = true;
		if (host != null) {
			ViewUtils.setViewGone(host.getErrorView(), true);
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// 证书无效时不继续加载
		handler.cancel();

	}

}
