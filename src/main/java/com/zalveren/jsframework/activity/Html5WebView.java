/*
 * Runs a web game full screen inside a WebView and bridges it to native code. The page calls the
 * methods of GameJavaScriptInterface through the object exposed as "home". Native results go back
 * into the page as javascript: URLs, which are always loaded on the view's thread through post.
 * Page lifecycle events arrive from the web client and the error page at exEvent, which shows the
 * floating menu, shows the error page, reloads the page after a rotation and forwards socket
 * traffic to page functions. Activity callbacks hold the screen-on wake lock and mute or unmute
 * sound, and onDestroy tears down the listeners, sockets and the view in that order.
 */
package com.zalveren.jsframework.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.net.SocketClient;
import app.net.SocketPacket;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.zalveren.jsframework.data.Global;
import com.zalveren.jsframework.data.PacketFieldModel;
import com.zalveren.jsframework.data.PacketModel;
import com.zalveren.jsframework.data.PacketModelManager;
import com.zalveren.jsframework.events.Event;
import com.zalveren.jsframework.events.ExEvent;
import com.zalveren.jsframework.events.Html5WebEvent;
import com.zalveren.jsframework.events.PacketEvent;
import com.zalveren.jsframework.events.SocketEvent;

import sound.SoundDownloader;
import sound.SoundManager;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JavaScript is switched on in onCreate, and all callbacks from the web client, the error page and
 * the game socket arrive at exEvent.
 */
@SuppressLint("SetJavaScriptEnabled") 
public class Html5WebView extends Activity implements ExEvent{
    /**
     * Besides showing the page, this view is the handle through which bridge and socket callbacks
     * post work to the UI thread.
     */
    private WebView  webView;   

    private ChatView chatView;
    private View floatView;
    /**
     * Holds the URL delivered by a LOGIN_CALLBACK broadcast under the extra "callBack", which
     * loginCallBack loads into the page.
     */
    private String loginCode;
    private String loginFaildState;
    /**
     * LOGIN_CALLBACK and HPLANTFORM_CLOSE are received through the local broadcast manager, while
     * LOGIN_FAILD is sent as a system broadcast from exEvent.
     */
    public static final String LOGIN_CALLBACK = "HPLANTFORM.LOGIN_CALLBACK";
    public static final String LOGIN_FAILD="HPLANTFORM.LOGIN_FAILD";
    public static final String LOGIN_FAILD_STATE="HPLANTFORM.LOGIN_FAILD_STATE";
    public static final String LOGIN_CALLBACK_CODE="HPLANTFORM.LOGIN_CALLBACK_CODE";
    public static final String HPLANTFORM_CLOSE="HPLANTFORM.CLOSE";
    /**
     * Extra keys are read in onCreate and written by CreateActivity and by openGame in the bridge.
     */
    public static final String GAME_URL="game_url";
    public static final String SCREEN_ORIENTATION="screen_orientation";
    private String gameurl=null;
    /**
     * Holds the last orientation requested, so the WEB_ORIENTATION handler asks for a rotation
     * only when the page wants a different one.
     */
    private int screenOrientation=-1;
    private String version = "1.0.1";
    private GameWebViewClient mywebClient;
	/**
	 * Events from chatSocket go to the chat view, while events from testSocket come back to this
	 * activity's exEvent.
	 */
	private SocketClient chatSocket,testSocket;
	private WakeLock wl=null;  
	/**
	 * Is true only during the one second after a first back press, and a second press inside that
	 * window exits.
	 */
	public boolean isFilish=false;
    private GameJavaScriptInterface gameJavaScriptInterface;
    private HPlantformBroadcastReceiver hpBroadcastReceiver;
    private ImageView chatBtn;
    private RelativeLayout myview;
    private ErrorPageView errorPage;
    /**
     * Starts this activity with the game URL and the orientation as extras, which onCreate reads
     * back.
     */
    public static void CreateActivity(Context mycontext,String url,int screenorientation){
		Intent intent = new Intent();
		intent.setClass(mycontext,Html5WebView.class);
		intent.putExtra(SCREEN_ORIENTATION, screenorientation);
		intent.putExtra(GAME_URL, url);
		mycontext.startActivity(intent);
    }
    
    
    /**
     * Rotation lands here. After logging the new orientation, the reload is delayed by 100 ms so
     * that the page saved by the WEB_ORIENTATION handler is loaded after the new layout applies.
     */
    @Override  
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
 			Log.d("html5game","land");
		}
		else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {   
	 		Log.d("html5game","port");
		}
		// Before onCreate has built the view there is nothing to reload.
		if(webView==null)return;
		webView.postDelayed(new Runnable(){
			public void run(){
				gotoCurrentUrl();
			}
		},100);
    }  
    /**
     * A URL waiting to be reloaded, set only by the WEB_ORIENTATION handler with an isrest=1
     * marker appended.
     */
    private String currentUrl=null;
    private void gotoCurrentUrl(){
    	if(currentUrl!=null){
    		if(currentUrl.indexOf("isrest=1")>=0){  	
    		    if(webView!=null)	webView.loadUrl(currentUrl);
    		    currentUrl=null;
    		}
    	}
    }
    
    /**
     * Builds the root layout with the WebView and a hidden error page stacked on top. It then
     * loads the game URL, registers for web client and error page events, listens for local
     * broadcasts and creates the wake lock, which onResume acquires.
     */
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);   
        // A window feature has to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
       
        // Without extras gameurl stays null, so no page is loaded and exitGame has nothing to
        // return to.
        Bundle bundle = getIntent().getExtras();  
        if (bundle != null) {  
        	screenOrientation = bundle.getInt(SCREEN_ORIENTATION); 
        	gameurl = bundle.getString(GAME_URL); 
        }  

        // The chat button, chat view and floating menu are added to this root later.
        myview=new RelativeLayout(getBaseContext());
        myview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        webView = new WebView(this);   
		webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		webView.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY);  
		
        WebSettings webSettings = webView.getSettings();   
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);  
        webSettings.setDomStorageEnabled(true);  
        mywebClient = new GameWebViewClient();
        webView.setWebViewClient(mywebClient);   
        
        gameJavaScriptInterface = new GameJavaScriptInterface();
        // Exposes the bridge to page scripts as window.home; only its methods marked
        // @JavascriptInterface can be called from JavaScript.
        webView.addJavascriptInterface(gameJavaScriptInterface, "home");
         
        webView.setVerticalScrollBarEnabled(false);	
        
        //webView下载监听
        webView.setDownloadListener(new DownloadListener(){
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				Uri uri=Uri.parse(url);
				Intent intent=new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}
        });
        
        myview.addView(webView);
        
        // The error page sits above the WebView but stays invisible until a WEB_LOAD_ERROR event
        // shows it.
        errorPage=new ErrorPageView(getBaseContext());
        myview.addView(errorPage);
        errorPage.setVisibility(View.INVISIBLE);

        setContentView(myview);   
        if(gameurl!=null) webView.loadUrl(gameurl);  
        
        // Each of these event types is handled in exEvent.
        mywebClient.addEventListener("LOGIN_FAILD", this);
        mywebClient.addEventListener("HPLANTFORM_EXIT", this);  
        mywebClient.addEventListener("WEB_LOAD_COMPLETE", this);
        mywebClient.addEventListener("WEB_LOAD_ERROR", this);
        mywebClient.addEventListener("WEB_PAGE_CHANGE", this);
        mywebClient.addEventListener("WEB_GAME_START", this);
        mywebClient.addEventListener("WEB_ORIENTATION", this);
        errorPage.addEventListener("HPLANTFORM_EXIT", this);
        
        IntentFilter filter=new IntentFilter();  
        filter.addAction(LOGIN_CALLBACK);
        filter.addAction(HPLANTFORM_CLOSE);
        hpBroadcastReceiver=new HPlantformBroadcastReceiver();
		// A local registration receives only broadcasts sent inside this process.
		LocalBroadcastManager.getInstance(this).registerReceiver(hpBroadcastReceiver,filter);
        // From here on the tracked orientation is portrait whatever the extra held, so a first
        // "land" request from the page triggers a rotation, while a portrait request reloads at
        // once.
        this.screenOrientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        
        //保持屏幕常亮的唤醒锁
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // A bright-screen wake lock keeps the display on while the game runs. It is taken in
        // onResume and released in onDestroy.
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,"com.zalveren.jsframework.activity.videoroom");
    }  

    /**
     * Creates the draggable chat button at the top right and a chat view that shares the WebView
     * and the bridge. It then connects the chat socket using the host and port that startChatModel
     * stored in Global. It runs on the UI thread through the post in startChatModel.
     */
    public void initChatView(){
    	chatBtn=new ImageView(this);
    	chatBtn.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
    	chatBtn.setBackgroundResource(getResources().getIdentifier("h5_chat_talk_nal", "drawable",getPackageName()));
    	
    	chatView=new ChatView(this);
    	chatView.webView=webView;
        // Unspecified measure specs give the button its natural size before layout, so its width
        // is known in time to place it at the right edge.
        int height = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int width = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        chatBtn.measure(height, width);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    	int screenWidth=wm.getDefaultDisplay().getWidth();
    	int viewWidth=chatBtn.getMeasuredWidth();
    	// With a 1080 px wide screen and a 96 px button, X becomes 984, flush with the right edge.
    	chatBtn.setX(screenWidth-viewWidth);
    	chatBtn.setY(5);
    	
    	chatView.gameJavaScriptInterface=gameJavaScriptInterface;
        
    	myview.addView(chatBtn);
    	
    	// A named reference to the activity for use inside the anonymous listener.
    	final Html5WebView t=this;
    	chatBtn.setOnTouchListener(new View.OnTouchListener() {

            // Drag state lives in the listener, so every touch sequence reuses and overwrites it.
            float lastX, lastY;
            float dx;
            float dy;
            float oldx;
            float oldy;
            Boolean moved=false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	
            	 final int action = event.getAction();
            	 
                 // Coordinates are relative to the button itself, so x minus lastX is the finger's
                 // movement since the press, and adding the button's current position gives the
                 // new position.
                 final float x = event.getX();
                 final float y = event.getY();

                 switch (action) {
                     case MotionEvent.ACTION_DOWN:
                         lastX = x;
                         lastY = y;
                         moved=false;
                         break;
                     case MotionEvent.ACTION_MOVE:
                    	 
                    	int imgWidth=chatBtn.getWidth();
                    	int imgHeight=chatBtn.getHeight();
                    	
                        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    	int screenWidth=wm.getDefaultDisplay().getWidth();
                    	
                        WindowManager wm2 = (WindowManager) t.getSystemService(Context.WINDOW_SERVICE);
                    	int screenHeight=wm2.getDefaultDisplay().getHeight();

                    	dx = x - lastX + v.getX();
                        dy = y - lastY + v.getY();
                        // Each axis moves only if the new position stays within 0 up to the screen
                        // size minus the button size; otherwise that axis keeps its old value.
                        // With a 1080 px screen, a 96 px button at X 980 and a 10 px move, dx is
                        // 990, which is not below 984, so X stays.
                        if(dx>=0&&dx< screenWidth-imgWidth){
                            v.setX(dx);
                        }
                        if(dy>=0&&dy< screenHeight-imgHeight){
                            v.setY(dy);
                        }

                        // A move of more than 5 px on either axis counts as a drag, and a drag
                        // suppresses the tap action on release.
                        if(Math.abs(x-lastX)>5 ||Math.abs(y-lastY)>5){
                            moved=true;
                        }

                         break;
                     case MotionEvent.ACTION_UP:

                         Log.i("float", (x-lastX)+"|||||"+(y-lastY));
                         // A tap without a drag opens the chat by adding the chat view to the root
                         // layout and resetting the button image.
                         if(moved==false){
                        	 chatBtn.setBackgroundResource(getBaseContext().getResources().getIdentifier("h5_chat_talk_nal", "drawable",getBaseContext().getPackageName()));
                             myview.addView(chatView);
                         }

                         break;
                 }
            	// Returning true claims the whole gesture, so the move and up events keep arriving
            	// here.
            	return true;
            }  
        });
    	
    	// This runs after chatView has been created above, so the chat socket listeners receive a
    	// real view.
    	gameJavaScriptInterface.connectChatSocket(Global.host, Global.port);
    }
    /**
     * Inflates the floating menu layout by resource name and wires its exit and refresh buttons.
     * The panel can be dragged, and tapping it toggles the detail section. The panel is not added
     * to the screen here; the WEB_GAME_START handler adds it.
     */
    public void initFloatView(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final Context context=getBaseContext();
        
        floatView = inflater.inflate(context.getResources().getIdentifier("h5_float_view", "layout",context.getPackageName()), null);


		final ImageButton exit_btn = (ImageButton) floatView.findViewById(context.getResources().getIdentifier("exit_btn", "id",context.getPackageName()));
		final ImageButton reflash_btn = (ImageButton) floatView.findViewById(context.getResources().getIdentifier("reflash_btn", "id",context.getPackageName()));



        // This is a touch listener rather than a click listener. Returning false lets the button's
        // own touch handling still run after the bridge call.
        exit_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gameJavaScriptInterface.exitGame();
                return false;
            }
        });


        reflash_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gameJavaScriptInterface.reflashGame();
                return false;
            }
        });
        
        floatView.setOnTouchListener(new View.OnTouchListener() {

            float lastX, lastY;
            float dx;
            float dy;
            float oldx;
            float oldy;
            Boolean moved=false;
            // The handle image is looked up once, when the listener is created, and its size
            // bounds the drag.
            ImageView floatBtn= (ImageView) floatView.findViewById(context.getResources().getIdentifier("float_img", "id",context.getPackageName()));

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	
            	 final int action = event.getAction();
            	 
                 final float x = event.getX();
                 final float y = event.getY();

                 switch (action) {
                     case MotionEvent.ACTION_DOWN:
                    	 
                         lastX = x;
                         lastY = y;
                         moved=false;
                         break;
                     case MotionEvent.ACTION_MOVE:
                    	 
                    	int imgWidth=floatBtn.getWidth();
                    	int imgHeight=floatBtn.getHeight();
                    	
                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    	int screenWidth=wm.getDefaultDisplay().getWidth();
                    	
                        WindowManager wm2 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    	int screenHeight=wm2.getDefaultDisplay().getHeight();

                    	// The same per-axis clamping is used for the chat button, here measured
                    	// against the handle image rather than the whole panel.
                    	dx = x - lastX + v.getX();
                        dy = y - lastY + v.getY();

                        if(dx>=0&&dx< screenWidth-imgWidth){
                            v.setX(dx);
                        }
                        if(dy>=0&&dy< screenHeight-imgHeight){
                            v.setY(dy);
                        }

                        if(Math.abs(x-lastX)>5 ||Math.abs(y-lastY)>5){
                            moved=true;
                        }

                         break;
                     case MotionEvent.ACTION_UP:

                         Log.i("float", (x-lastX)+"|||||"+(y-lastY));
                         if(moved==false){


                            View detail_layout=floatView.findViewById(context.getResources().getIdentifier("detail_layout", "id",context.getPackageName()));
                            View bg_layout=floatView.findViewById(context.getResources().getIdentifier("bg_layout", "id",context.getPackageName()));


                            // A tap toggles the menu: an open detail section collapses, its
                            // background is cleared and the closed icon is shown; otherwise the
                            // section opens with a background and the open icon.
                            if(detail_layout.getVisibility()== View.VISIBLE){
                                detail_layout.setVisibility(View.GONE);
                                bg_layout.setBackground(null);
                                floatBtn.setImageResource(context.getResources().getIdentifier("h5_plus_btn_0", "drawable",context.getPackageName()));
                            }
                            else {
                                detail_layout.setVisibility(View.VISIBLE);

                                bg_layout.setBackgroundResource(context.getResources().getIdentifier("h5_btn_bg", "drawable",context.getPackageName()));
                                floatBtn.setImageResource(context.getResources().getIdentifier("h5_plus_btn_3", "drawable",context.getPackageName()));


                            }
                         }

                         break;
                 }
            	return true;
            }  
        });	

    }
	/**
	 * Back needs two presses within one second. The first sets isFilish and schedules its reset
	 * after 1000 ms, and the second stops the game and finishes. Returning true keeps the default
	 * back action from closing the activity on the first press.
	 */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)){
		if(isFilish){
			closeGame();
			finish();
		}else{
			isFilish=true;
			webView.postDelayed(new Runnable(){
				public void run(){
					isFilish=false;
				}
			},1000);
		}
		return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Unhooks listeners and the receiver, releases the wake lock and disposes both sockets. The
	 * WebView is destroyed last, after super.onDestroy.
	 */
	@Override
	protected void onDestroy() {
		mywebClient.removeEventListener("LOGIN_FAILD", this);   
	    mywebClient.removeEventListener("HPLANTFORM_EXIT", this);
	    mywebClient.removeEventListener("WEB_LOAD_COMPLETE", this);
	    mywebClient.removeEventListener("WEB_LOAD_ERROR",this);
	    mywebClient.removeEventListener("WEB_PAGE_CHANGE",this);
	    mywebClient.removeEventListener("WEB_GAME_START",this);
        errorPage.removeEventListener("HPLANTFORM_EXIT", this);
	
	    if(hpBroadcastReceiver!=null) LocalBroadcastManager.getInstance(this).unregisterReceiver(hpBroadcastReceiver);
	    hpBroadcastReceiver=null;
	    
        if(wl!=null){
        	wl.release();
        	wl=null;
        }
        closeGame();
        closeChat();
        super.onDestroy();
        if(webView!=null){
        	// Child views are removed before destroy is called on the WebView.
        	webView.removeAllViews();
        	webView.destroy();
        }
	}
	
	/**
	 * Runs on the UI thread through post from the receiver, loading whatever string the broadcast
	 * supplied.
	 */
	private void loginCallBack(){
		webView.loadUrl(loginCode);
	}
	
	private class HPlantformBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String intentAction=arg1.getAction();
			if(intentAction.equals("")){
				
			}
			// This literal is the same as the LOGIN_CALLBACK constant, and the close action below
			// matches HPLANTFORM_CLOSE.
			if(intentAction.equals("HPLANTFORM.LOGIN_CALLBACK")){
				Bundle myBundle=arg1.getExtras();
				if(myBundle!=null){
					loginCode=myBundle.getString("callBack");
					webView.post(new Runnable(){
						public void run(){
							loginCallBack();
						}
					});
				}
			}
			// Finishing is posted to the view's thread instead of being called directly from the
			// receiver.
			if(intentAction.equals("HPLANTFORM.CLOSE")){
				webView.post(new Runnable(){
					public void run(){
						Html5WebView.this.finish();
					}
				});
			}
		}
		
	}

	/**
	 * The activity only consumes events and keeps no listener list of its own, so its listener
	 * registry methods do nothing.
	 */
	@Override
	public void addEventListener(String e,ExEvent f) {  
		
	}

	@Override
	public void removeEventListener(String e, ExEvent f) {
		
	}

	@Override
	public void dispatchEvent(Event e) {  
		
	}

	/**
	 * The single entry point for web client, error page and socket events. Each type is tested by
	 * its own if, so a type matching none of them is ignored.
	 */
	@Override
	public void exEvent(Event e) { 
		   // The failure state from the web event is forwarded as the "code" extra of a system
		   // broadcast.
		   if (e.type == "LOGIN_FAILD") {
				loginFaildState = ((Html5WebEvent)e).state;
                Intent intent = new Intent(LOGIN_FAILD);
                intent.putExtra("code", loginFaildState);
                intent.putExtra("client_id", "YOUR_CLIENT_ID");
                sendBroadcast(intent); 
		   }
		   
		   // The state "true" adds the floating menu, collapsed and at the top left. The
		   // indexOfChild check keeps it from being added twice, and any other state removes it.
		   if(e.type=="WEB_GAME_START"){
			   if(((Html5WebEvent)e).state.equals("true")){
				   if(myview!=null){
					   if(floatView!=null){
						   if(myview.indexOfChild(floatView)<0){
							    Context context=getBaseContext();
						        ImageView floatBtn= (ImageView) floatView.findViewById(context.getResources().getIdentifier("float_img", "id",context.getPackageName()));
		                        View detail_layout=floatView.findViewById(context.getResources().getIdentifier("detail_layout", "id",context.getPackageName()));
		                        View bg_layout=floatView.findViewById(context.getResources().getIdentifier("bg_layout", "id",context.getPackageName()));
		                        detail_layout.setVisibility(View.GONE);
		                        bg_layout.setBackground(null);
		                        floatBtn.setImageResource(context.getResources().getIdentifier("h5_plus_btn_0", "drawable",context.getPackageName()));
		       			     
		       					floatView.setX(0);
		       					floatView.setY(0);
		       				    myview.addView(floatView);
		       				    
		       				    
						   }
					   }
				   }
			   }else{
				   if(myview!=null){
					   myview.removeView(floatView);
				   }
			   }
		   }
		   
		   if(e.type=="HPLANTFORM_EXIT"){
			   this.finish();
		   }
		   
		   if(e.type=="WEB_LOAD_COMPLETE"){
	        	webView.post(new Runnable(){
	    			public void run(){
	    				
	    			}
	    		});
	        	
	        }
	        
	        // Showing the error page is posted to the error view's thread.
	        if(e.type=="WEB_LOAD_ERROR"){
	        	errorPage.post(new Runnable(){
	    			public void run(){
	    				errorPage.setVisibility(View.VISIBLE);;
	    			}
	    		});
	        }
	        // A page change stops all sound and disposes the game socket.
	        if(e.type=="WEB_PAGE_CHANGE"){
	            this.closeGame();
	        }
	        if(e.type=="WEB_ORIENTATION"){
	        	Html5WebEvent wbe=((Html5WebEvent)e);
	        	Log.d("html5game",wbe.state);
	        	if(wbe.url.indexOf("?")>=0){
	        		currentUrl=wbe.url+"&isrest=1";
	        	}else{
	        		currentUrl=wbe.url+"?isrest=1";
	        	}
	        	Log.d("html5game",currentUrl);
	        	// "land" selects landscape; any other state selects portrait.
	        	if(wbe.state=="land"){
	        		if(screenOrientation!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ){
	        			screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	        			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
	        		}else{
	        			gotoCurrentUrl();
	        		}
	        	}else{
	        		if(screenOrientation!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
	        			screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	        			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        		}else{
	        			gotoCurrentUrl();
	        		}        		
	        	}
	        }
	        
	        
            // Connection open and closed events call the page functions connectSocketSuccess and
            // connectSocketClosed.
            if(e.type == SocketEvent.SOCKET_ONCONNECT){
            	webView.post(new Runnable(){
            		public void run(){
                        webView.loadUrl("javascript:connectSocketSuccess();");
            		}
            	});
            }
            
            if(e.type == SocketEvent.SOCKET_ONCLOSEBYSERVER){
            	webView.post(new Runnable(){
            		public void run(){
                        webView.loadUrl("javascript:connectSocketClosed();");
            		}
            	});
            }

            // A socket error is shown to the player as a short toast through the bridge.
            if(e.type == SocketEvent.SOCKET_ONCLOSEBYERROR){
            	webView.post(new Runnable(){
            		public void run(){
            			gameJavaScriptInterface.gameAlert("socket连接错误！");
            		}
            	});
            }
            
            // Each packet is queued in the shared Vector, and the posted runnable drains the whole
            // queue in arrival order. Packets queued before a runnable runs go out in one batch,
            // and the runnables that follow find the queue empty.
            if(e.type == "GET_SOCKET_PACKET"){
            	final PacketEvent pe=(PacketEvent)e;
            	list.add(pe.packet);
            	webView.post(new Runnable(){
            		public void run(){
            			while(list.size()>0){
            				SocketPacket sPacket = list.remove(0);
                            String head = sPacket.getHead();
                            String data = sPacket.getBody();
                            
                            Log.d("html5gameSocket", head+"_______"+data);
                            // Head and body each become a valid JavaScript expression, so the call
                            // stays well formed whatever text the server sent.
                            webView.loadUrl("javascript:getDataBySocket(" + toJsLiteral(head) + "," + toJsLiteral(data) + ")");              
            			}
            		}
            	});
            }
	}
	
	/**
	 * Asks the page to run its getOrientation function.
	 */
	private void checkOrientation(){
		if(webView!=null) webView.loadUrl("javascript:getOrientation()");
	}

	private static String toJsLiteral(String value){
		if(value==null) return "null";
		String literal;
		try{
			JSONTokener tokener=new JSONTokener(value);
			Object parsed=tokener.nextValue();
			// A non-zero next character means text is left after the first value, so the whole
			// input is treated as a plain string.
			if(tokener.nextClean()!='\0'){
				literal=JSONObject.quote(value);
			}else if(parsed instanceof JSONObject || parsed instanceof JSONArray
					|| parsed instanceof Number || parsed instanceof Boolean){
				literal=parsed.toString();
			}else if(parsed==JSONObject.NULL){
				literal="null";
			}else{
				literal=JSONObject.quote(String.valueOf(parsed));
			}
		}catch(JSONException e){
			literal=JSONObject.quote(value);
		}
		return literal.replace("%","\\u0025");
	}

	/**
	 * Methods the page calls through window.home. Those that touch views post their work to the
	 * WebView or to the root layout.
	 */
	final class GameJavaScriptInterface {
	    /**
	     * Gates playSound and playMusic, and is switched by soundOff in onStop and by soundOn in
	     * onResume.
	     */
	    private Boolean isOn=true;
	    
	    GameJavaScriptInterface() {
	    }
		@JavascriptInterface
	    public void changeOrientation(int orientation){

	    }
		/**
		 * Takes the package's launch intent and replaces its component with the given class,
		 * putting msg in the extras; it returns without starting anything if the package has no
		 * launch intent.
		 */
		@JavascriptInterface
	    public void openApp(String packageName,String className,String msg) {
	        ComponentName componentName = new ComponentName(packageName, className);
	        Intent intent;
	        PackageManager packageManager = getPackageManager();
	        intent = packageManager.getLaunchIntentForPackage(packageName);
	        if(intent==null) return;
	        Bundle bundle=new Bundle();
	        bundle.putString("msg", msg);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.setComponent(componentName);
	        intent.putExtras(bundle);
	        startActivity(intent);
	    }
		/**
		 * Returns true only if the package manager finds the package; NameNotFoundException is
		 * logged, and the method returns false.
		 */
		@JavascriptInterface
	    public boolean existApp(String packageName) {
	        PackageInfo packageInfo = null;

	        try {
	            packageInfo = getPackageManager().getPackageInfo(packageName, 0);
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
	        if (packageInfo == null) {
	            return false;
	        } else {
	        	
	            return true;
	        }

	    }
    	/**
    	 * Ignored once the chat button exists. The connection details are stored in Global before
    	 * initChatView is posted, because initChatView reads the host and port from there. The
    	 * chat packet model is then built from Global.chatInitList.
    	 */
    	@JavascriptInterface
	    public void startChatModel(final int uid,String uname,String host,int port) {
	    	if(chatBtn!=null) return;
	    	Global.host=host;
	    	Global.port=port;
	    	Global.uid=uid;
	    	Global.uname=uname;
	    	myview.post(new Runnable(){
	    		public void run(){
	    	    	initChatView();
	    		}
	    	});

        	try{
        		JSONArray ja     = new JSONArray(Global.chatInitList);
        		// Only entry 0 is read, and it needs "head" and "packet" arrays; any JSON error is
        		// logged and leaves the chat model unchanged.
        		for(int i=0; i<1; i++){
        			JSONObject jg     = ja.getJSONObject(i);   
        			JSONArray head=jg.getJSONArray("head");
        			JSONArray fieldList=jg.getJSONArray("packet");
        			
        			PacketModelManager.chatModel = new PacketModel(head,fieldList);
        		}
        	}catch(JSONException e){
        	    e.printStackTrace();
        	}
	    }
    	
    	/**
    	 * Any previous chat socket is disposed before a new one is made. Its connect, close,
    	 * packet and error events go to the chat view, not to the activity.
    	 */
    	@JavascriptInterface
	    public void connectChatSocket(String host,int port){
	        if (chatSocket != null) {
	            chatSocket.dispose();
	        }
	        chatSocket = new SocketClient();
	        chatSocket.addEventListener(SocketEvent.SOCKET_ONCONNECT, chatView);
	        chatSocket.addEventListener(SocketEvent.SOCKET_ONCLOSEBYSERVER, chatView);
	        chatSocket.addEventListener("GET_SOCKET_PACKET", chatView);
	        chatSocket.addEventListener(SocketEvent.SOCKET_ONCLOSEBYERROR, chatView);

	        chatSocket.connect(host, port);
    	}
    	
    	/**
    	 * A JSON array of fields becomes a PacketFieldModel and then the bytes of a SocketPacket,
    	 * sent on the chat socket; unparsable input is logged and nothing is sent.
    	 */
    	@JavascriptInterface
	    public void sendChatData(String packetFieldList){
   	        try {
    	        	JSONArray fieldArray;
    				fieldArray = new JSONArray(packetFieldList);
    	            PacketFieldModel fieldModel = new PacketFieldModel(fieldArray);
    	            SocketPacket sp = new SocketPacket(fieldModel);
    	            chatSocket.send(sp.toBytes());
    	        } catch (JSONException e) {
    	            e.printStackTrace();
    	        }
    	}
    	
    	@JavascriptInterface
	    public void close(){
        	Html5WebView.this.finish();
    	}
    	/**
    	 * The old socket is disposed before the arguments are checked, so a call with a null host
    	 * or port 0 just closes the current connection. A new socket reports to this activity's
    	 * exEvent.
    	 */
    	@JavascriptInterface
	    public void connectSocket(String host,int port){

            if (testSocket != null) {
                testSocket.dispose();
            }
	    	if(host==null || port==0) return;
            testSocket = new SocketClient();
            testSocket.addEventListener(SocketEvent.SOCKET_ONCONNECT, Html5WebView.this);
            testSocket.addEventListener(SocketEvent.SOCKET_ONCLOSEBYSERVER, Html5WebView.this);
            testSocket.addEventListener("GET_SOCKET_PACKET", Html5WebView.this);
            testSocket.addEventListener(SocketEvent.SOCKET_ONCLOSEBYERROR, Html5WebView.this);
 
            testSocket.connect(host, port);
        
    	}
    	/**
    	 * Uses the same packing as sendChatData, but sends on the game socket.
    	 */
    	@JavascriptInterface
	    public void sendData(String packetFieldList){
   	        try {
    	        	JSONArray fieldArray;
    				fieldArray = new JSONArray(packetFieldList);
    	            PacketFieldModel fieldModel = new PacketFieldModel(fieldArray);
    	            SocketPacket sp = new SocketPacket(fieldModel);
    	            testSocket.send(sp.toBytes());
    	        } catch (JSONException e) {
    	            e.printStackTrace();
    	        }
    	}
    	
    	/**
    	 * Builds the game packet model from entry 0 of the given JSON, which needs "head" and
    	 * "packet" arrays; errors are logged and the previous model is kept.
    	 */
    	@JavascriptInterface
	    public void initSocket(String json){
        	try{
        		JSONArray ja     = new JSONArray(json);
        		for(int i=0; i<1; i++){
        			JSONObject jg     = ja.getJSONObject(i);   
        			JSONArray head=jg.getJSONArray("head");
        			JSONArray fieldList=jg.getJSONArray("packet");
        			PacketModelManager.currentModel = new PacketModel(head,fieldList);
        		}
        	}catch(JSONException e){
        	    e.printStackTrace();
        	}
	    }

        @JavascriptInterface
        public void htmlReady(){

        }    	
    	@JavascriptInterface
    	public void clickOnAndroid() {

        }
    	
    	/**
    	 * Shows a short toast with the page's text.
    	 */
    	@JavascriptInterface
    	public void gameAlert(String msg){
    		Toast.makeText(Html5WebView.this, msg, Toast.LENGTH_SHORT).show();
    	}
    	
    	@JavascriptInterface
    	public void gameLog(String msg){
    		Log.d("html5JsLog",msg);
    	} 
    	
    	@JavascriptInterface
    	public void goPay(){
    		
    	}
    	
    	/**
    	 * Stops sound and the game socket, then returns the view to the starting URL if one was
    	 * passed in.
    	 */
    	@JavascriptInterface
        public void exitGame(){
    		closeGame();
        	if(gameurl!=null){
        		webView.post(new Runnable(){
        			public void run(){
        				webView.loadUrl(gameurl);
        			}
        		});
        	}
    	}
    	
    	@JavascriptInterface
        public void closeGameJs(){
    		Html5WebView.this.closeGame();
    	}
    	/**
    	 * Stops sound and the game socket, then reloads the current page on the view's thread.
    	 */
    	@JavascriptInterface
        public void reflashGame(){
    		closeGame();
    		webView.post(new Runnable(){
    			public void run(){
    				webView.reload();
    			}
    		});
    	}
    	
    	@JavascriptInterface
        public String getVersion(){
    		return version;
    	}
    	
   
    	@JavascriptInterface
        public void addSender(String obj,String body){
        }
    	
    	/**
    	 * Sets the sound volume to full and allows new effects and music.
    	 */
    	@JavascriptInterface
        public void soundOn(){
            SoundManager.setVolume(1f);
            isOn=true;
    	}
    	@JavascriptInterface
        public void soundOff(){
    		SoundManager.setVolume(0f);
            isOn=false;
    	}
    	/**
    	 * Downloads into the folder's short directory, so folder "fish" gives
    	 * "/music/fish/short/", and then plays the effect from there. A download IOException is
    	 * logged, and playback is still attempted.
    	 */
    	@JavascriptInterface
        public void playSound(String urlstr,String filenamestr,String folderstr){
    		if(isOn==false) return;
    		new SoundDownloader();
        	try {
        		SoundDownloader.download(urlstr,"/music/"+folderstr+"/short/",filenamestr);
        	} catch (IOException e1) {
        		e1.printStackTrace();
        	}
        	
        	SoundManager.playEffect(filenamestr,"/music/"+folderstr+"/short/");
    	}
    	/**
    	 * Works like playSound, but uses the long directory and the music player.
    	 */
    	@JavascriptInterface
        public void playMusic(String urlstr,String filenamestr,String folderstr){
    		if(isOn==false) return;
    		new SoundDownloader();
        	try {
        		SoundDownloader.download(urlstr,"/music/"+folderstr+"/long/",filenamestr);
        	} catch (IOException e1) {
        		e1.printStackTrace();
        	}
        	
        	SoundManager.playMusic(filenamestr,"/music/"+folderstr+"/long/");
    	}

    	/**
    	 * Opens the given URL in a separate game activity, passing the same extra keys this
    	 * activity reads.
    	 */
    	@JavascriptInterface
        public void openGame(String url,int screenorientation){
			Intent intent = new Intent();
			intent.setClass(Html5WebView.this,Html5GameView.class);
			intent.putExtra(SCREEN_ORIENTATION, screenorientation);
			intent.putExtra(GAME_URL, url);
			startActivity(intent);
    	}
    }
	
    /**
     * The packet queue filled by socket events in exEvent and drained by runnables on the view's
     * thread; Vector synchronizes each add and remove.
     */
    private Vector<SocketPacket> list=new  Vector<SocketPacket>();
    /**
     * Set to false when the activity stops while the app is not in the foreground, and set back to
     * true in onResume.
     */
    private Boolean isActive=true;
    /**
     * Scans the running processes for one named like this package with foreground importance; if
     * the list is null, it returns false.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
                }
            }
        return false;
    }
    
	/**
	 * Mutes the game whenever the activity stops, regardless of the foreground check.
	 */
	@Override
	protected void onStop() {
    	super.onStop();
    	if(!isAppOnForeground()){
    		isActive=false;
    	}
    	gameJavaScriptInterface.soundOff();
	}  
	
	/**
	 * The wake lock exists from onCreate. It is acquired only if not already held, and sound is
	 * turned back on.
	 */
	@Override
	protected void onResume() {
    	super.onResume();
    	if(!wl.isHeld()) wl.acquire();
    	if(isActive!=true){
    		isActive=true;
    	}
    	gameJavaScriptInterface.soundOn();
	} 
    
    /**
     * Stops every sound, including the current one, and disposes the game socket; the field still
     * refers to it, and connectSocket disposes it again before replacing it.
     */
    public void closeGame(){   
    	SoundManager.stopAll();
    	SoundManager.stop(SoundManager.current);
    	if(testSocket!=null) testSocket.dispose(); 
    }
    /**
     * Disposes the chat socket if one was created; onDestroy calls this after closeGame.
     */
    public void closeChat(){
    	if(chatSocket!=null) chatSocket.dispose(); 
    }
    
}
