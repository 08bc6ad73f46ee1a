package happy.view.combinationView;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import happy.util.ViewUtils;

/**
 * WebChromeClient
 */
public class HappyWebChromeClient extends WebChromeClient {

	private HappyWebView host;

	public HappyWebChromeClient(HappyWebView owner) {
		this.host = owner;
	}


	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (host != null && host.isShowProgress()) {
			host.getLoading().setProgress(newProgress);
			// Above 95 percent the page counts as loaded. The loading view is hidden without waiting
			// for 100; an error view stays until the next page starts.
			if (newProgress > 95) {
				ViewUtils.setViewGone(host.getLoading(), false);
			}
		}
	}


}
