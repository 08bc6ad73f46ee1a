/*
 * Wraps a WebView with a progress bar and a tappable error text that are inflated above it, and
 * configures the WebView once during construction. HappyWebViewClient and HappyWebChromeClient
 * receive this host and toggle the overlays through getLoading, getErrorView and isShowProgress.
 * The showProgress flag therefore decides whether they touch the progress bar. Callers load pages
 * through loadUrl or the getmWebView accessor, and call destroyWebView to stop the page, clear
 * history and release the WebView.
 */
package happy.view.combinationView;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huanle.live.R;

import happy.application.AppStatus;
import happy.util.ViewUtils;

/**
 * WebView
 */
public class HappyWebView extends FrameLayout {


	private Context context;
	private ProgressBar loadingView;
	private TextView errorView;
	private WebView webView;

	private boolean showProgress = true;

	public HappyWebView(Context context) {
		this(context, null);
	}

	public HappyWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HappyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
		configureWebView();
	}

	private void initViews() {
		// The WebView is added before the layout is inflated, so the progress bar and error view
		// added afterwards draw on top of it.
		ensureWebView();
		LayoutInflater.from(context).inflate(R.layout.custom_webview, this, true);
		loadingView = (ProgressBar) findViewById(R.id.web_loding);
		errorView = (TextView) findViewById(R.id.web_error);
		errorView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the error text reloads whatever URL the WebView currently reports.
				webView.loadUrl(webView.getUrl());
			}
		});
	}

	private void ensureWebView() {
		// Creates and adds the WebView only once; getmWebView also calls this, but after
		// construction the field is already set.
		if (webView == null) {
			webView = new WebView(context);
			FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(webView, params);
		}
	}

	private void configureWebView() {
		webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		webView.setHorizontalScrollBarEnabled(false);

		WebSettings settings = webView.getSettings();

		// 支持js打开窗口
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 支持缩放
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(false);
		// 支持页面自适应——针对H5大多数情况适用

		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setSupportMultipleWindows(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Uses a cached copy whenever one exists, even if stale, and goes to the network only on a
		// cache miss.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setSaveFormData(true);
		settings.setSavePassword(true);

		settings.setAllowUniversalAccessFromFileURLs(false);

		// 缓存
		settings.setAppCacheEnabled(true);
		// 设置空間大小
		settings.setAppCacheMaxSize(8 * 1048576);
		// Without an application instance, no app cache path is set.
		if (AppStatus.instance != null) {
			settings.setAppCachePath(AppStatus.instance.getCacheDir().getAbsolutePath());
		}
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		// On API 19 and above this container renders with a hardware layer; older versions use a
		// software layer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.setWebViewClient(new HappyWebViewClient(this));

		webView.setWebChromeClient(new HappyWebChromeClient(this));
	}


	public ProgressBar getLoading() {
		return loadingView;
	}

	public TextView getErrorView() {
		return errorView;
	}


	public WebView getmWebView() {
		ensureWebView();
		return webView;
	}

	/**
	 * 返回是否可以返回
	 *
	 * @return
	 */
	public boolean goBack() {
		boolean result = false;
		// Returns true only when a history step was consumed, so a caller that gets false can
		// handle back itself.
		if (webView.canGoBack()) {
			result = true;
			webView.goBack();
		}
		return result;
	}

	public void destroyWebView(boolean isFinish) {
		webView.stopLoading();
		// 清空历史记录, 避免重复加载
		webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		// Runs after the empty document has replaced the page, so scripts are already off when
		// history is cleared and the view is destroyed.
		webView.getSettings().setJavaScriptEnabled(false);
		webView.clearHistory();
		if (isFinish) {
			// isFinish is true inside this branch, so both memory and disk cache entries are
			// cleared.
			webView.clearCache(isFinish);
		}
		// Detaches the WebView and the overlay views from this layout before the WebView is
		// destroyed.
		removeAllViews();
		removeAllViews();
		webView.destroy();
	}


	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
		// Applies the flag to the bar immediately; the clients also check the flag before changing
		// the bar on later page events.
		ViewUtils.setViewGone(loadingView, this.showProgress);
	}

	public boolean isShowProgress() {
		return showProgress;
	}

	/**
	 * 加载H5页面
	 */
	public void loadUrl(String url) {
		if (webView != null) {
			webView.loadUrl(url);
		}
	}
}
