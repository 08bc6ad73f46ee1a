/*
 * Shows the prize-draw page for the current room in a platform WebView. Both the title-bar back
 * button and the back key step back through web history before closing. onCreate enables
 * JavaScript, pop-up windows and zoom, and disables caching. It then loads the address that
 * LiveApiUrls.prizeUrl builds from the action config URL, user index, room and peer IDs, app key
 * and imsi. PrizeWebViewClient keeps navigation inside the view and shows a progress dialog from
 * page start to page finish.
 */
package happy;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.BaseTitleActivity;
import com.huanle.live.R;

import happy.application.AppStatus;
import happy.entity.AVConfig;
import happy.util.AppConstants;
import happy.util.AppKeyUtil;
import happy.util.LiveApiUrls;

/**
 * @Description : 抽奖详情页
 */
public class ActivityPrizeWeb extends BaseTitleActivity {
	private WebView prizeWebView;
	/**
	 * Created in onCreate before loading starts, because onPageStarted uses it and its
	 * ProgressDialog is built from this activity.
	 */
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prizewarded);
		loadingDialog=new LoadingDialog();
		setTitleText("抽奖");
		setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (prizeWebView.canGoBack()) {
					prizeWebView.goBack();
				} else {
					finish();
				}
			}
		});
		prizeWebView = (WebView) findViewById(R.id.wv_prize);
		WebSettings settings = prizeWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setSupportMultipleWindows(true);

		prizeWebView.setWebViewClient(new PrizeWebViewClient());
		prizeWebView.setWebChromeClient(new PrizeChromeClient());
		String openapi_key = AppKeyUtil.getAppKey();
		prizeWebView.loadUrl(LiveApiUrls.prizeUrl(AppConstants.ActionConfig.url,
				AppStatus.selfIdx, AVConfig.m_nRoomID, AVConfig.peerid,
				2, openapi_key, AppStatus.imsi));
	}

	@Override
	protected void onResume() {
		// Keeps the soft keyboard hidden each time the activity resumes; the mode is set before
		// super.onResume.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onResume();
	}

	/**
	 * Back goes to the previous web page when there is one and otherwise closes the activity.
	 * Every key, back or not, returns true and so counts as handled here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (prizeWebView.canGoBack()) {
				prizeWebView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return true;
	}

	public class PrizeWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the address in this same view and returns true, so links stay inside the
			// activity.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			loadingDialog.showLoading();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			loadingDialog.hideLoading();
			super.onPageFinished(view, url);
		}
	}

	public class PrizeChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}

	public class LoadingDialog {
		ProgressDialog progressDialog = new ProgressDialog(
				ActivityPrizeWeb.this);

		public void showLoading() {
			progressDialog.setTitle("");
			progressDialog.setMessage("正在加载...");
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		public void hideLoading() {
			// cancel dismisses the dialog. Because it was made cancelable, the user can also close
			// it with back while a page loads.
			progressDialog.cancel();
		}
	}
}
