/*
 * A chat panel, inflated from layout resources looked up by name, that sends typed messages and
 * reacts to socket events passed to exEvent. Outgoing data is a JSON array of typed fields, made
 * of a five-field header and a UTF-8 string body, and is handed to
 * gameJavaScriptInterface.sendChatData. Incoming packets are queued in a Vector and drained in a
 * Runnable posted to webView, where the header's command decides whether text is appended, a
 * heartbeat reply is sent or the chat socket reconnects. webView and gameJavaScriptInterface are
 * public fields that must be set before a message is sent or an event arrives, because those paths
 * use them.
 */
package com.zalveren.jsframework.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.net.SocketPacket;

import com.tencent.smtt.sdk.WebView;
import com.zalveren.jsframework.data.Global;
import com.zalveren.jsframework.events.Event;
import com.zalveren.jsframework.events.ExEvent;
import com.zalveren.jsframework.events.PacketEvent;
import com.zalveren.jsframework.events.SocketEvent;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class ChatView extends LinearLayout implements ExEvent{
	
	public WebView webView;
	public Html5WebView.GameJavaScriptInterface gameJavaScriptInterface;
	private ImageButton closeBtn , sendBtn;
	private EditText edit;
	private TextView tv;
	private ScrollView scrollView;
	private Context context;
	
	public ChatView(Context context) {
		super(context);
		this.context=context;
		initView();
	}
	
	public ChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}
	
	public ChatView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context=context;
		initView();
	}
	
	private void initView() {
		// getIdentifier resolves names at run time, so the layout and the ids must exist under
		// exactly these names in the host package.
		this.inflate(context, this.getResources().getIdentifier("h5_chat_layout", "layout", context.getPackageName()), this);
		tv=(TextView)this.findViewById(this.getResources().getIdentifier("tv", "id", context.getPackageName()));
		tv.setMovementMethod(ScrollingMovementMethod.getInstance());
		edit=(EditText)this.findViewById(this.getResources().getIdentifier("edit", "id", context.getPackageName()));
		closeBtn=(ImageButton)this.findViewById(this.getResources().getIdentifier("close_btn", "id", context.getPackageName()));
		sendBtn=(ImageButton)this.findViewById(this.getResources().getIdentifier("send_btn", "id", context.getPackageName()));
		scrollView=(ScrollView)this.findViewById(this.getResources().getIdentifier("scroll_tv", "id", context.getPackageName()));
		
		initEvent();
	}
	
	public void initEvent(){
		// Closing removes the panel from its parent, which must be a RelativeLayout or the cast
		// fails.
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout par = (RelativeLayout)getParent();
				par.removeView(ChatView.this);
			}
		});
		
		sendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = edit.getText().toString();
				if(TextUtils.isEmpty(s)){
					Toast.makeText(context, "", 0).show();
				}else{
					// For example, uname "amy" and the text "hi" give "amy:hi", which is sent as
					// command 128.
					String msg = String.format("%s:%s", Global.uname, s);
					sendGameData(Global.uid, 128, msg);
					hideSoftKeyboard();
				}
			}
		});
		
	}
	
	/**
	 * Builds the first five array entries and leaves the array open with a trailing comma, so the
	 * caller must append a body entry and the closing bracket. For example, uid 7, command 128 and
	 * length 6 give values "7", "128", "0", "6", "0".
	 */
	public String getHead(int uid, int command, int contentLength){
		//消息头
		String header = "";
		header+="[{\"type\":\"int\",\"content\":\"uid\",\"value\":\""+uid+"\"},";	//客户端的uid
		header+="{\"type\":\"int\",\"content\":\"command\",\"value\":\""+command+"\"},";	//命令
		header+="{\"type\":\"int\",\"content\":\"result\",\"value\":\"0\"},";	//发送时为0
		header+="{\"type\":\"int\",\"content\":\"contentlength\",\"value\":\""+contentLength+"\"},";	//消息内容字节数
		header+="{\"type\":\"int\",\"content\":\"info\",\"value\":\"0\"},";	//附加字段
		return header;
	}
	
	/**
	  * type        类型
	  * content     别名
	  * code        编码集
	  * value       值
	  * */
	public void sendGameData(int uid, int command, String msg){
		// Counts UTF-8 bytes, not chars: "amy:hi" is 6, and each CJK character adds 3.
		int length = msg.getBytes(Charset.forName("utf-8")).length;
		String data = getHead(uid,command,length);
		// JSONObject.quote escapes quotes and control characters so the message stays a valid JSON
		// string, and this entry closes the array that getHead opened.
		data += "{\"type\":\"string\",\"content\":\"key\",\"code\":\"utf-8\",\"length\":\""+length+"\",\"value\":"+JSONObject.quote(msg)+"}]";
		
		gameJavaScriptInterface.sendChatData(data);

	}
	
	/**
	 * Filled in exEvent and emptied by the posted Runnable, and Vector's synchronized methods keep
	 * those adds and removes from interleaving.
	 */
	private Vector<SocketPacket> list = new Vector<SocketPacket>();
	
	/**
	 * The work is posted to a Handler, so it runs after the current message and must be called on
	 * a thread with a Looper. The offset is inner height minus scroll height, clamped to 0: text
	 * 900px tall in a 600px view scrolls to 300.
	 */
	public static void scroll2Bottom(final ScrollView scroll, final View inner) { 
	       Handler handler = new Handler(); 
	       handler.post(new Runnable() { 
	           public void run() { 
	               if (scroll == null || inner == null) { 
	                   return; 
	               } 
	               int offset = inner.getMeasuredHeight() - scroll.getMeasuredHeight(); 
	               if (offset < 0) { 
	            	   System.out.println("定位...");
	                   offset = 0; 
	               } 
	               scroll.scrollTo(0, offset); 
	           } 
	       }); 
	}
	
	
	@Override
	public void exEvent(Event e) {
		// These are separate ifs, not else-if, so each event is tested against all four types.
		if (e.type == SocketEvent.SOCKET_ONCONNECT){
			webView.post(new Runnable() {

				@Override
				public void run() {
					// Command 100 announces the user as "uid|uname", for example "7|amy".
					String msg = Global.uid+"|"+Global.uname;
					sendGameData(Global.uid, 100, msg);
					gameJavaScriptInterface.gameAlert("聊天已连接");
				}
				
			});
		}if (e.type == SocketEvent.SOCKET_ONCLOSEBYSERVER){
			webView.post(new Runnable() {

				@Override
				public void run() {
					webView.loadUrl("javascript:connectSocketClosed();");
				}
				
			});
		}if(e.type == SocketEvent.SOCKET_ONCLOSEBYERROR){
			webView.post(new Runnable() {

				@Override
				public void run() {
			    	gameJavaScriptInterface.gameAlert("socket连接错误！");
				}
				
			});
		}if(e.type == "GET_SOCKET_PACKET"){
			PacketEvent event = (PacketEvent)e;
			// Each packet is queued and a drain Runnable is posted for it, so an earlier Runnable
			// may empty the queue and leave later ones nothing to do.
			list.add(event.packet);
			webView.post(new Runnable() {

				@Override
				public void run() {
						while(list.size() > 0){
							SocketPacket packet = list.remove(0);
							
							HashMap<String, String> headerMap = packet.getHeaderMap();
							HashMap<String, String> bodyMap = packet.getBodyMap();
							
							Log.d("html5gameSocket", headerMap+"_______"+bodyMap);
							
							// The header must hold a numeric command, because parseInt throws on
							// null or non-numeric text.
							int command = Integer.parseInt(headerMap.get("command"));
							switch(command){
							// Commands 100 and 128 leave the panel unchanged.
							case 100:			//连接成功
								continue;
							case 128:			//发消息
								continue;
							case 129:			//有人发消息/系统消息
								// The scroll is posted, so it runs only after this Runnable
								// returns and the text below has been appended.
								scroll2Bottom(scrollView, tv);
								tv.append(bodyMap.get("resultInfo")+"\n");
								edit.setText("");
								continue;
							case 130:			//有人讲话
								scroll2Bottom(scrollView, tv);
								String sss=bodyMap.get("resultInfo")+"\n";
								SpannableString ss = new SpannableString(sss);
								// The whole line, newline included, is coloured red, which sets
								// command-130 speech apart from command-129 text.
								ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 0, sss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								tv.append(ss);
								edit.setText("");
								continue;
							case 255:			//心跳包
								// A heartbeat is answered with command 255, using the local time
								// string as the body.
								sendGameData(Global.uid, 255, getLocalTime());
								continue;
							case 254:
								gameJavaScriptInterface.gameAlert("聊天已断开");
								// Reconnects to the host and port held in Global.
								gameJavaScriptInterface.connectChatSocket(Global.host, Global.port);
								continue;
								
							}
						}

				}
				
			});
		}
	}
	
	/**
	 * Uses the pattern yyyy-MM-dd HH:mm:ss with the default time zone and locale, and also prints
	 * the raw Date to stdout.
	 */
	public String getLocalTime(){
		Date d = new Date();
		System.out.println(d);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(d);
		return date;
	}

	/**
	 * context must be an Activity or the cast fails, and nothing happens while the window has no
	 * decor view.
	 */
	public void hideSoftKeyboard() {
		Window window = ((Activity) context)
				.getWindow();
		View view = window.peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) ((Activity) context)
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Left empty: the panel takes events only through exEvent and keeps no listeners.
	 */
	@Override
	public void removeEventListener(String type, ExEvent tar) {
		
	}

	@Override
	public void dispatchEvent(Event e) {
		
	}

	@Override
	public void addEventListener(String type, ExEvent tar) {
		
	}
}
