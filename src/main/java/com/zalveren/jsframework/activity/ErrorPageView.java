/*
 * Builds a full-screen error page in code: a light grey background with a centred vertical column
 * holding an image, a message and a confirm image. Both images are read as classpath resources
 * through the class loader, not as Android resources. Tapping the confirm image dispatches an
 * HPLANTFORM_EXIT Html5WebEvent through this view's own EventDispatcher, so whichever listener was
 * added for that type handles the exit.
 */
package com.zalveren.jsframework.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveren.jsframework.events.Event;
import com.zalveren.jsframework.events.EventDispatcher;
import com.zalveren.jsframework.events.ExEvent;
import com.zalveren.jsframework.events.Html5WebEvent;

public class ErrorPageView extends RelativeLayout implements ExEvent{
	
	private EventDispatcher eventD = new EventDispatcher();

	public ErrorPageView(Context context) {
		super(context);
		
		this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		this.setBackgroundColor(Color.parseColor("#efefef"));
		
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// CENTER_IN_PARENT keeps the column centred in this full-size view.
		rp.alignWithParent = true;
		rp.addRule(CENTER_IN_PARENT);
		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(rp);
		
		this.addView(ll);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		
		// The stream comes from the class loader, so the PNG must be packaged on the classpath
		// under img/.
		Bitmap eb = BitmapFactory.decodeStream(this.getClass().getClassLoader().getResourceAsStream("img/erimg.png"));
		ImageView eiv = new ImageView(context);
		eiv.setImageBitmap(eb);
		ll.addView(eiv);
		
		TextView tv = new TextView(context);
		tv.setText("Sorry！游戏中心丢下大家自己去玩耍了...");
		ll.addView(tv);
		
		Bitmap sb = BitmapFactory.decodeStream(this.getClass().getClassLoader().getResourceAsStream("img/sure.png"));
		ImageView sv = new ImageView(context);
		sv.setImageBitmap(sb);
		ll.addView(sv);
		
		sv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inside the anonymous listener, this is the listener, so it and not the page
				// becomes the event's source.
				ErrorPageView.this.dispatchEvent(new Html5WebEvent(this, "HPLANTFORM_EXIT", "", ""));
			}
		});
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
