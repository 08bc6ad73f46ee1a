/*
 * Checks each URL the WebView tries to open and turns it into Html5WebEvent notifications through
 * its EventDispatcher, covering page changes, login failures, exit requests, a game-start flag and
 * the requested orientation. URLs containing mqqopensdkapi are handed to the system as a VIEW
 * intent instead of being loaded. Finished loads and load errors are passed on as events too.
 * Whether an ordinary navigation is held back depends on whether a WEB_ORIENTATION listener is
 * registered.
 */
package com.zalveren.jsframework.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zalveren.jsframework.events.Event;
import com.zalveren.jsframework.events.EventDispatcher;
import com.zalveren.jsframework.events.ExEvent;
import com.zalveren.jsframework.events.Html5WebEvent;

public class GameWebViewClient extends WebViewClient implements ExEvent{
	
	private EventDispatcher eventD = new EventDispatcher();
	/**
	 * The previous URL, which lets WEB_PAGE_CHANGE fire only when an http URL differs from the one
	 * before it.
	 */
	private String lastUrl = "";
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(url.contains("mqqopensdkapi")){
			Intent intent = new Intent();
	        intent.setAction("android.intent.action.VIEW");
	        intent.setData(Uri.parse(url));
	        view.getContext().startActivity(intent);
	        return true;
		}else{
			if(url.contains("http")){
				if(!url.equals(lastUrl)){
					dispatchEvent(new Html5WebEvent(this, "WEB_PAGE_CHANGE", "", url));
				}
			}
			lastUrl = url;
			
			if(url.contains("login.example/guest/Logining?state=")){
				// Everything after "state=" becomes the message: "...Logining?state=abc" gives
				// "abc".
				String msg = url.substring(url.indexOf("state=")+6, url.length());
				dispatchEvent(new Html5WebEvent(this, "LOGIN_FAILD", msg, url));
			}else if(url.contains("hp://exit")){
				dispatchEvent(new Html5WebEvent(this, "HPLANTFORM_EXIT", "", url));
				// Returning true stops the exit URL from being loaded.
				return true;
			}
			
			
			// Every URL that reaches this point emits WEB_GAME_START, with "true" only when it
			// contains isgame=1.
			if(url.contains("isgame=1")){
				dispatchEvent(new Html5WebEvent(this, "WEB_GAME_START", "true", url));
			}else{
				dispatchEvent(new Html5WebEvent(this, "WEB_GAME_START", "false", url));
			}
			Log.d("html5game", url);
			
			// A URL with isrest=1 loads as it is with no orientation event, so reloading with that
			// flag does not start another orientation round.
			if(getIsResetOrientation(url)){
				return false;
			}else{
				if(getScreenOrientation(url)){
					dispatchEvent(new Html5WebEvent(this, "WEB_ORIENTATION", "land", url));
				}else{
					dispatchEvent(new Html5WebEvent(this, "WEB_ORIENTATION", "port", url));
				}
	
				//有方向监听者时由它设好方向后加载（带isrest=1），否则照常加载
				return eventD.hasEventListener("WEB_ORIENTATION");
			}
		}
	}
	
	private boolean getScreenOrientation(String url){
		// isandroid=1 means landscape, and its absence means portrait.
		return url.indexOf("isandroid=1") >= 0;
	}
	
	private boolean getIsResetOrientation(String url){
		return url.indexOf("isrest=1") >= 0;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		dispatchEvent(new Html5WebEvent(this, "WEB_LOAD_COMPLETE", "", url));
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Only the failing URL is passed on, while errorCode and description are dropped.
		dispatchEvent(new Html5WebEvent(this, "WEB_LOAD_ERROR", "", failingUrl));
	}

	@Override
	public void exEvent(Event e) {
		
	}

	@Override
	public void removeEventListener(String type, ExEvent tar) {
		eventD.removeEventListener(type, tar);
	}

	@Override
	public void dispatchEvent(Event e) {
		eventD.dispatchEvent(e);
	}

	@Override
	public void addEventListener(String type, ExEvent tar) {
		eventD.addEventListener(type, tar);
	}

}
