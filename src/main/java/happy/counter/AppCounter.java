/*
 * Reports app usage events to a remote endpoint off the caller's thread. sendEvent queues a
 * message whose what field is the event type onto a background looper thread, which is created on
 * first use. The handler thread builds a GET URL from device and session fields in AppStatus and
 * sends it with ApiRequests. Source name and type are held in static fields between queuing and
 * handling, because the exception case reads them later on the handler thread.
 */
package happy.counter;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.application.AppConstants;
import happy.application.AppStatus;
import happy.util.DeviceInfo;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;

import java.net.URLEncoder;

public class AppCounter {
	private static final String TAG = "AppCounter";
	private static HandlerThread handlerThread;
	private static Handler messageHandler;
	private static String sourceName;
	private static int sourceType;

	/**
	 * Reports run on one dedicated looper thread, so they are built and sent in the order they
	 * were queued.
	 */
	private static void initHandler() {
		handlerThread = new HandlerThread("appcounter");
		handlerThread.start();
		messageHandler = new Handler(handlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					reportEvent(msg);
				} catch (Exception e) {

				}
			}

		};
	}

	private static void reportEvent(Message msg) {
		// Without a MAC hash, no report is sent for any event type.
		if (AppStatus.macHash == null || AppStatus.macHash.equals(""))
			return;
		String mac = URLEncoder.encode(AppStatus.macHash);
		String canal = AppConstants.canal;
		String series = URLEncoder.encode(new String(DeviceInfo
				.getDeviceInfo().getBytes()));
		String systemVersion = URLEncoder.encode(Build.VERSION.RELEASE);
		String phoneBrand = URLEncoder.encode(Build.BRAND);
        String network = URLEncoder.encode(String.valueOf(AppStatus.networkType));
        // A missing network server becomes an empty parameter rather than the text null.
        String networkserver = AppStatus.networkServer == null ? "" : URLEncoder.encode(AppStatus.networkServer);
		
		String imei = URLEncoder.encode(String.valueOf(AppStatus.imei));
		String url = LiveApiUrls.cyInfoReturnUrl() + "&type=" + msg.what
				+ "&mac=" + mac + "&phone=android" + "&canal=" + canal + "&series="
				+ series + "&systype=" + systemVersion + "&phonebrand=" + phoneBrand+ "&network=" + network + "&networkserver=" + networkserver
				+ "&imei="  + imei + "&mac_only="  + AppStatus.macOnly ;
		switch (msg.what) {
		case 1:
			break;
		case 3:
		case 4:
		case 5:
			url += "&idx=" + AppStatus.selfIdx;
			break;
		case 6:
			Long exitTime = System.currentTimeMillis();
			url += "&idx=" + AppStatus.selfIdx + "&time="
					+ (exitTime - AppStatus.enterTime) / 1000;
			AppStatus.enterTime = 0;
			break;
		case 9: {
			String exception = (String) msg.obj;
			// This discards the common device URL, so the exception report carries only its own
			// parameters plus idx.
			url = LiveApiUrls.exceptionReportUrl(sourceName, sourceType,
					exception);
		}
		// falls through: the exception report also carries the idx
		case 100:
		case 101:
			url += "&idx=" + AppStatus.selfIdx;
			break;
		default:
			break;
		}

		ApiRequests.get(url, new HttpCallback() {
			@Override
			public void onResponse(String result) {
				LogUtil.e(TAG, result);
				super.onResponse(result);
			}
		});

	}

	public static void sendEvent(int eventType) {
		enqueue(eventType, null, 0, null);
	}

	private static void enqueue(int eventType, String target, int sourceType,
			String log) {
		// The handler and its thread are created when the first event is queued.
		if (messageHandler == null) {
			initHandler();
		}
		if (log != null) {
			// These are stored before posting so the handler thread can read them when it handles
			// the message.
			AppCounter.sourceName = target;
			AppCounter.sourceType = sourceType;
			messageHandler.obtainMessage(eventType, log).sendToTarget();
		} else {
			messageHandler.obtainMessage(eventType).sendToTarget();
		}
	}

}
