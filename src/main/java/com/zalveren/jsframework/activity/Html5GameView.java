/*
 * A full-screen activity that loads a game URL in a JavaScript-enabled WebView and exposes a
 * bridge object to page scripts under the name game. CreateActivity packs the URL and a requested
 * orientation into an intent, and onCreate reads them back before it builds the view. Through the
 * bridge the page can change the orientation later, and the other bridge methods have empty
 * bodies.
 */
package com.zalveren.jsframework.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

@SuppressLint("SetJavaScriptEnabled")
public class Html5GameView extends Activity {
	
	private WebView webView;
	private String gameurl = null;
	private int screenOrientation = -1;
	
	public static final String SCREEN_ORIENTATION = "screen_orientation";
	public static final String GAME_URL = "game_url";

	/**
	 * screenOrientation should be an ActivityInfo SCREEN_ORIENTATION_* value, and any negative
	 * number selects portrait.
	 */
	public static void CreateActivity(Context context, String gameurl, int screenOrientation)
	{
		Intent intent = new Intent();
		intent.setClass(context, Html5GameView.class);
		intent.putExtra(SCREEN_ORIENTATION, screenOrientation);
		intent.putExtra(GAME_URL, gameurl);
		context.startActivity(intent);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be called before setContentView, which comes later in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
		Bundle bundle = this.getIntent().getExtras();
		
		if(bundle != null)
		{
			// getInt returns 0 for a missing key, and 0 is SCREEN_ORIENTATION_LANDSCAPE, so extras
			// without this key give landscape rather than the field's -1.
			screenOrientation = bundle.getInt(SCREEN_ORIENTATION);
			gameurl = bundle.getString(GAME_URL);
		}
		
		if(screenOrientation < 0){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			setRequestedOrientation(screenOrientation);
		}

		webView = new WebView(getBaseContext());
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setDomStorageEnabled(true);
		
		// This activity adds no listeners to the client.
		webView.setWebViewClient(new GameWebViewClient());
		// Methods marked @JavascriptInterface can be called from page scripts as
		// game.methodName(...).
		webView.addJavascriptInterface(new GameJavaScriptInterface(), "game");
		
		webView.setVerticalScrollBarEnabled(false);
		
		this.setContentView(webView);
		
	
		// Without a URL the view stays blank.
		if(gameurl != null)
		{
			webView.loadUrl(gameurl);
		}
	}


	final class GameJavaScriptInterface{
		
	    @JavascriptInterface
		public void clickOnAndroid() {
	    }
		
	    @JavascriptInterface
		public void openGame(final String url, int orientation) {
	    }
		
	    @JavascriptInterface
		public void goPay(){
			
	    }
	    
	    @JavascriptInterface
	    public void changeOrientation(final int screenOrientation){
	    	// The field is set on the calling thread, while setRequestedOrientation is posted to
	    	// run on the view's thread.
	    	Html5GameView.this.screenOrientation = screenOrientation;
	    	webView.post(new Runnable() {

				@Override
				public void run() {
					setRequestedOrientation(Html5GameView.this.screenOrientation);
				}
	    		
	    	});
	    }
	    
	    @JavascriptInterface
		public void close(){
			
	    }
	    
	    @JavascriptInterface
	    public void addSender(String user, String pwd){
	    }

	    @JavascriptInterface
	    public void htmlReady(){
	    }
	}
}
