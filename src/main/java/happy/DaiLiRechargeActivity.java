/*
 * Shows the agent recharge web page in a WebView with JavaScript on and zoom off, and makes the
 * Back key walk web history until the home page is reached.
 */
package happy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.BaseActivity;
import com.huanle.live.R;

import happy.util.LiveApiUrls;

public class DaiLiRechargeActivity extends BaseActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dai_li_recharge);

		WebView webView = (WebView) findViewById(R.id.daili_recharge_view);
		String url=LiveApiUrls.dailiRechargeUrl();

			WebSettings webSettings = webView.getSettings();

			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(false);// 不支持放大缩小

			// A plain WebViewClient keeps link navigation inside this WebView instead of handing
			// it to an external browser.
			webView.setWebViewClient(new WebViewClient());
			webView.setWebChromeClient(new WebChromeClient());

			webView.loadUrl(url);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dai_li_recharge, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		WebView webView = (WebView) findViewById(R.id.daili_recharge_view);
		// When the current URL equals the recharge base plus "/home.aspx", Back goes to the
		// default handling even if there is history; otherwise it steps back one page and resets
		// the scale to 100 percent.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			String url = webView.getUrl();
			String url2=LiveApiUrls.dailiRechargeUrl();
			if(url.equals(url2+"/home.aspx")){
				return super.onKeyDown(keyCode, event);
			}
			webView.goBack();
			webView.setInitialScale(100);// 网页缩放为100%
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
