/*
 * Shows the start screen and, when its button is tapped, opens Html5WebView with an orientation
 * extra of -1 and a guest-login URL built from the happy.apiBaseUrl system property or a fallback
 * host. It also listens for HPLANTFORM.LOGIN_FAILD broadcasts and answers each one with a local
 * HPLANTFORM.LOGIN_CALLBACK broadcast that carries a fixed code extra.
 */
package com.zalveren.jsframework;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.huanle.live.R;
import com.zalveren.jsframework.activity.Html5WebView;

import util.DisplayUtil;

public class MainActivity extends Activity {
    
	private EditText codeInput;
	private EditText chatInput;
	private Display stageDisplay;
	
	/**
	 * Filled in onCreate with the default display's metrics, and its scaledDensity is then passed
	 * to DisplayUtil.dpToPx.
	 */
	public DisplayMetrics displaysMetrics = new DisplayMetrics();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5_main);
        
        stageDisplay = this.getWindowManager().getDefaultDisplay();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        DisplayUtil.dpToPx(50.0F, displaysMetrics.scaledDensity);
        
        Button btn = (Button) this.findViewById(R.id.h5_start_game);
        
        btn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
    			intent.setClass(MainActivity.this, Html5WebView.class);
    			// These keys are the same strings as Html5GameView's SCREEN_ORIENTATION and
    			// GAME_URL constants.
    			intent.putExtra("screen_orientation", -1);
    			// The base comes from the happy.apiBaseUrl system property when it is set,
    			// otherwise from the literal default, and the guest login path and query are
    			// appended to it unchanged.
    			intent.putExtra("game_url", System.getProperty("happy.apiBaseUrl", "http://203.0.113.1") + "/guest/login?platform=1&openid=YOUR_OPENID&verify=YOUR_VERIFY&platformverify=YOUR_PLATFORM_VERIFY");
    			MainActivity.this.startActivity(intent);
            }
        });
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("HPLANTFORM.LOGIN_FAILD");
        // Registered through the activity's context, so it hears globally sent broadcasts with
        // this action, while its reply goes out through LocalBroadcastManager instead.
        registerReceiver(new HPlantformBroadcastReceiver(), filter);
    }
    
    /**
     * Turns a global login-failure broadcast into an in-process login callback.
     */
    private class HPlantformBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Compares the action string exactly and ignores any other action.
			if(intent.getAction().equals("HPLANTFORM.LOGIN_FAILD")){
				Intent intent2 = new Intent("HPLANTFORM.LOGIN_CALLBACK");
				intent2.putExtra("HPLANTFORM.LOGIN_CALLBACK_CODE", "3fdsfd");
				// Sent through LocalBroadcastManager, so only receivers registered with it in this
				// process get the callback.
				LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent2);
			}
		}
    	
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.h5_main, menu);
        return true;
    }


}
