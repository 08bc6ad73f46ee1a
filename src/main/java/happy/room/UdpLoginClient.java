/*
 * Runs a UDP login session on timer threads: setCredentials must come before connect, which opens
 * a DatagramSocket, starts a receive loop after 500 ms and schedules the login packet. Each reply
 * goes through handlePacket, where command 0x5002 ends the login retries and starts heartbeats
 * carrying the reply's sequence, and 0x5003 sends the login again at once. The loginTimer field
 * doubles as the receive loop's running flag, and release closes the socket and cancels every
 * timer.
 */
package happy.room;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import happy.application.AppStatus;
import happy.util.CryptoUtil;
import happy.util.LogUtil;

import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Logs in over UDP, retries the login every minute until a login success arrives, then sends a heartbeat
 * every minute.
 */
public class UdpLoginClient {
	private String logTag = UdpLoginClient.class.getSimpleName();

	private Context context = null;

	private DatagramSocket socket = null;
	private final int retryCount = 2;
	/**
	 * Zero until a 0x5002 reply stores its header sequence; every heartbeat sends this value back.
	 */
	private int sequence = 0;
	private int userId = 0;

	private String user = null;
	private String password = null;
	private String server = null;
	private int port = 0;

	private Timer loginTimer = null;
	private TimerTask loginTask = null;

	private Timer heartbeatTimer = null;
	private TimerTask heartbeatTask = null;

	private Timer receiveTimer = null;
	private TimerTask receiveTask = null;

	/**
	 * Read timeout in milliseconds, set on the socket only when a heartbeat is sent, so receives
	 * before the first heartbeat block without limit.
	 */
	private int socketTimeout = 5 * 1000;
	/**
	 * The receive buffer fits exactly one header plus login body; a longer datagram is cut to this
	 * size by DatagramSocket.receive.
	 */
	private int bufferSize = Protocol.UdpHeader.SIZE + Protocol.LoginBody.SIZE;
	private Handler handler;

	public UdpLoginClient() {
	}

	public UdpLoginClient(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setCredentials(int userId, String user, String password) {
		this.userId = userId;
		this.user = user;
		this.password = password;
		LogUtil.debug(logTag, "ConnectServer::m_sUser=" + this.user + ";  m_sPassword=***");
	}

	/**
	 * 连接服务器
	 */
	public boolean connect(final String server, final int port) {
		this.server = server;
		this.port = port;
		try {
			LogUtil.debug(logTag, "ConnectServer::sServer=" + server + ";  nPort=" + port);
			socket = new DatagramSocket();
			// Without a user name and password nothing is scheduled and false is returned, so
			// setCredentials must run first, and again after release, which clears both.
			if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
				return false;
			}
			if (receiveTask != null) {
				receiveTask.cancel();
				receiveTask = null;
			}
			// Keeps reading datagrams until a login success stops the login retries.
			receiveTask = new TimerTask() {
				@Override
				public void run() {
					try {
						// Loops while loginTimer is set; a blocked receive ends when a datagram
						// arrives, or it throws when release closes the socket or a set read
						// timeout fires, which leaves the loop through the catch below.
						while (loginTimer != null) {
							byte[] buf = new byte[bufferSize];
							DatagramPacket packet = new DatagramPacket(buf, buf.length);
							socket.receive(packet);// 接收的数据会存在buf数组中
							// getData returns buf itself, so handlePacket always gets bufferSize
							// bytes, with zeros after a shorter datagram.
							if (packet.getData() != null) {
								LogUtil.debug(logTag, "udpClient: \u6536\u5230-----------\u767b\u5f55\u8fd4\u56de\u5305");
								// Only a login success stops the login retries (see handlePacket).
								handlePacket(packet.getData());
							} else {
								LogUtil.error(logTag, "udpClient: \u6536\u5230\u7684\u8fd4\u56de\u5305\u662f\u7a7a");

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			if (receiveTimer != null) {
				receiveTimer.cancel();
				receiveTimer = null;
			}
			receiveTimer = new Timer();
			receiveTimer.schedule(receiveTask, 500);

			if (loginTask != null) {
				loginTask.cancel();
				loginTask = null;
			}
			loginTask = new TimerTask() {
				@Override
				public void run() {
					try {
						// Exceptions from building or sending the login are printed, and the next
						// 60 s tick tries again.
						sendLogin(server, port);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			if (loginTimer != null) {
				loginTimer.cancel();
				loginTimer = null;
			}
			loginTimer = new Timer();
			// First login after 500 ms, then again every 60 s until a login success cancels this timer.
			loginTimer.schedule(loginTask, 500, 60 * 1000);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 用户验证 发送登录包 接收返回包 -- > 每分钟一次发送心跳包
	public void sendLogin(String server, int port) throws Exception {
		Protocol.UdpHeader header = new Protocol.UdpHeader();
		Protocol.LoginBody login = new Protocol.LoginBody();

		int nBufferSize = Protocol.UdpHeader.SIZE + Protocol.LoginBody.SIZE;
		byte[] byPacket = new byte[nBufferSize];

		header.length = nBufferSize;
		header.command = 0x5001;
		header.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
		header.version = 1;
		header.sequence = 1;
		header.userId = userId;
		login.loginType = 2;

		String pwd = CryptoUtil.encrypt(password);
		// The copy lengths come from String.length(), so the user name and encrypted password must
		// fit in token and extra, or arraycopy throws and the send is aborted.
		System.arraycopy(user.getBytes(), 0, login.token, 0, user.length());
		System.arraycopy(pwd.getBytes(), 0, login.extra, 0, pwd.length());
		login.flags = 0;
		login.reserved = 0;

		System.arraycopy(header.toBytes(), 0, byPacket, 0, Protocol.UdpHeader.SIZE);
		System.arraycopy(login.toBytes(), 0, byPacket, Protocol.UdpHeader.SIZE, Protocol.LoginBody.SIZE);

		InetAddress addr = InetAddress.getByName(server);
		DatagramPacket packet = new DatagramPacket(byPacket, byPacket.length, addr, port);
		socket.send(packet);
		LogUtil.error(logTag, "udpClient: \u6210\u529f\u53d1\u9001-----------\u767b\u5f55\u5305");
	}

	// 解析返回包
	public void handlePacket(byte[] response) {
		if (response.length <= 0) {
			return;
		}
		Protocol.UdpHeader header = new Protocol.UdpHeader();
		int nHeaderSize = Protocol.UdpHeader.SIZE;
		byte[] byBuf = new byte[nHeaderSize];

		System.arraycopy(response, 0, byBuf, 0, Protocol.UdpHeader.SIZE);
		header.parse(byBuf);

		LogUtil.debug(logTag, "\u8fd4\u56de\u5305\u547d\u4ee4--------->" + header.command);
		switch (header.command) {
		case 0x5002:
			// Cancelling and nulling loginTimer also ends the receive loop, which checks it before
			// each read.
			if (loginTimer != null) {
				LogUtil.error(logTag, "m_LoginTimer.cancel()");
				loginTimer.cancel();
				loginTimer = null;
			}
			if (loginTask != null) {
				LogUtil.debug(logTag, "m_LoginTask.cancel()");
				loginTask.cancel();
				loginTask = null;
			}
			this.sequence = header.sequence;
			// Any earlier heartbeat schedule is dropped first, so a repeated 0x5002 restarts the
			// 60 s cycle instead of adding a second one.
			if (this.heartbeatTask != null) {
				this.heartbeatTask.cancel();
				this.heartbeatTask = null;
			}
			if (this.heartbeatTimer != null) {
				this.heartbeatTimer.cancel();
				this.heartbeatTimer = null;
			}
			this.heartbeatTask = new TimerTask() {

				@Override
				public void run() {
					LogUtil.debug(logTag, "\u5fc3\u8df3\u5305\u53d1\u9001");
					sendHeartbeat(server, port);
				}
			};
			this.heartbeatTimer = new Timer();
			this.heartbeatTimer.schedule(this.heartbeatTask, 60 * 1000, 60 * 1000);
			// 发送心跳包/60s
			break;
		case 0x5003:
			// 重新发送登录包
			try {
				// Resends straight away, in addition to the 60 s retries that loginTimer still has
				// scheduled.
				sendLogin(server, port);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			LogUtil.debug(logTag, "\u975e\u6cd5\u8fd4\u56de\u5305");
			break;
		}

	}

	private void sendHeartbeat(String server, int port) {
		Protocol.UdpHeader header = new Protocol.UdpHeader();
		int nBufferSize = Protocol.UdpHeader.SIZE;
		byte[] byPacket = new byte[nBufferSize];

		header.length = nBufferSize;
		header.command = 0x5555;
		header.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
		header.version = 1;
		header.sequence = this.sequence;
		header.userId = this.userId;
		System.arraycopy(header.toBytes(), 0, byPacket, 0, Protocol.UdpHeader.SIZE);

		try {
			InetAddress addr = InetAddress.getByName(server);
			DatagramPacket packet = new DatagramPacket(byPacket, byPacket.length, addr, port);
			socket.setSoTimeout(socketTimeout);
			socket.send(packet);
			LogUtil.debug(logTag, "udpClient: \u6210\u529f\u53d1\u9001-----------\u5fc3\u8df3\u5305");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Treats the bytes as an unsigned big-endian number and drops leading zeros: {0x01, 0xFF} in
	 * radix 16 gives "1ff", {0x00, 0x0A} gives "a", and an empty array gives "0".
	 */
	public static String toRadixString(byte[] from, int radix) {
		BigInteger bigint = new BigInteger(1, from);
		return bigint.toString(radix);
	}

	public void release() {
		// With user and password cleared, a later connect returns false until setCredentials is
		// called again.
		user = null;
		password = null;
		if (socket != null) {
			// Closing the socket makes a receive blocked in the loop throw, so the receive task
			// ends.
			socket.close();
			socket = null;
		}
		if (loginTimer != null) {
			loginTimer.cancel();
			loginTimer = null;
		}

		if (loginTask != null) {
			loginTask.cancel();
			loginTask = null;
		}

		if (heartbeatTimer != null) {
			heartbeatTimer.cancel();
			heartbeatTimer = null;
		}

		if (heartbeatTask != null) {
			heartbeatTask.cancel();
			heartbeatTask = null;
		}

		if (receiveTimer != null) {
			receiveTimer.cancel();
			receiveTimer = null;
		}

		if (receiveTask != null) {
			receiveTask.cancel();
			receiveTask = null;
		}
	}
}
