/*
 * Drives reconnection of a BaseSocketClient. reconnect closes the socket and, when the network is
 * up, asks the listener for new connection info. If the connection then fails, it starts a Timer
 * that retries after 1 second and then every 10 seconds. The timer thread calls reconnect itself,
 * so attemptCount and the volatile flags are shared between threads. Once connected or
 * reconnecting is set, later calls return early until resetState clears both flags.
 */
package happy.room;

import android.content.Context;

import happy.entity.SocketInfo;
import happy.util.LogUtil;
import happy.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * socket断线重连
 */

public class SocketReconnector {

	public static final String STATUS_KEY = "conn_status";

	private String tag = "SocketReConnect";

	private volatile boolean connected;

	private volatile boolean reconnecting = false;

	private Timer timer;

	private TimerTask timerTask;

	private int attemptCount = 0;

	private int maxAttempts = 10;

	private BaseSocketClient connector;

	private ReconnectListener listener;

	private Context context;

	/**
	 * 重连事件监听
	 */
	public interface ReconnectListener {
		/** 服务器连接成功 */
		void onConnected(Map<String, Object> params);

		/** 网络未连接 */
		void onDisconnected(Map<String, Object> params);

		/** 重连超次 */
		void onGiveUp(Map<String, Object> params);

		/** 建立连接，返回连接信息 */
		SocketInfo connect(Map<String, Object> params);

		void showMessage(String msg);
	}

	public SocketReconnector(BaseSocketClient connector, Context context, ReconnectListener listener) {
		this.connector = connector;
		this.listener = listener;
		this.context = context;
	}

	/**
	 * 重新连接
	 */
	public void reconnect() {
		// After one success, every later call does nothing until resetState clears this flag.
		if (connected) {
			return;
		}

		LogUtil.log(tag, "ReConnect");
		connector.close();

		Map<String, Object> param = new HashMap<>();

		// 判断是否有网络
		if (NetworkUtils.isNetworkAvailable(context)) {
			// 重新连接
			String text = "正在重新建立连接...第" + (attemptCount + 1) + "次连接";
			listener.showMessage(text);
			// The listener's connect result is stored on the connector before isConnected is
			// checked, so the listener must leave the connector in its new state.
			connector.socketInfo = listener.connect(param);
			if (connector.isConnected()) {
				connected = true;
				attemptCount = 0;
				listener.onConnected(param);
				listener.showMessage("服务器重连成功...");
				// 到这里可取消所有定时器了
				cancelTimers();
			} else {
				listener.showMessage("服务器连接失败，请稍后再试...");
				// 连接失败就启动重连计时器
				startReconnectTimer();
			}
		} else {
			if (listener != null) {
				listener.showMessage("网络未连接，请重设网络！");
				listener.onDisconnected(param);
			}
		}
	}

	/**
	 * 启动重连计时器
	 * 每10秒重新连接一次，达到最大次数后放弃重连
	 */
	public void startReconnectTimer() {
		// Keeps at most one timer running. A failed reconnect made from inside the timer thread
		// stops here, so it does not start a second timer.
		if (reconnecting) {
			return;
		}

		cancelTimers();

		// 以10秒的间隔来轮询
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				attemptCount++;
				// With maxAttempts at 10, ticks 1 to 9 retry and tick 10 gives up, so the timer
				// makes at most nine retries.
				if (attemptCount >= maxAttempts) {
					Map<String, Object> param = new HashMap<>();

					// 调用放弃重连动作
					listener.onGiveUp(param);
					if (timer != null) {
						timer.cancel();
					}

					// reconnecting stays true after giving up, so this method returns early until
					// resetState is called.
					attemptCount = 0;
				} else {
					// 重新连接
					reconnect();
				}
			}
		};
		// Delays are in milliseconds: first run after 1 s, then every 10 s.
		timer.schedule(timerTask, 1000, 10000);

		// 需要设为true标识已启动重连
		reconnecting = true;
	}

	public void resetState() {
		connected = false;
		reconnecting = false;
	}

	private void cancelTimers() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}
}
