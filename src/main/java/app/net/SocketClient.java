/*
 * Maintains one TCP connection carrying length-prefixed packets and drives it from the priority -4
 * render loop. connect and reconnect only record intent; the next render call opens the socket on
 * the loop thread. Later render calls poll the input with a 1 ms read timeout and pass bytes to
 * onReceive. onReceive reassembles frames in a 100 KB buffer and dispatches each complete frame as
 * a packet event.
 */
package app.net;

import android.util.Log;

import com.zalveren.jsframework.events.EventDispatcher;
import com.zalveren.jsframework.events.PacketEvent;
import com.zalveren.jsframework.events.SocketEvent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Socket通信客户端
 */
public class SocketClient extends EventDispatcher implements Renderable {
	private DataOutputStream output;
	private DataInputStream input;

	private SocketAddress address;
	private Socket socket;
	public boolean connected = false;
	private boolean connectPending = false;

	private long lastRenderTime;

	/**
	 * packetBuffer wraps this same array as a little-endian read cursor, and unread data runs from
	 * that cursor up to receivedCount.
	 */
	private byte[] receiveBuffer = new byte[1024 * 100]; // 接收数据的缓冲区
	private ByteBuffer packetBuffer; // 用来方便读取缓冲区

	private int receivedCount = 0; // 缓冲区内的有效数据长度
	/**
	 * A value of -1 means the next 4 bytes are a header still to be read; otherwise this holds the
	 * full frame length, header included.
	 */
	private int expectedLength = -1; // 待读数据包长度

	public SocketClient() {
		RenderLoop.getPriorityMinus4().addRenderable(this);
	}

	/**
	 * 连接主机
	 */
	public void connect(String host, int port) {
		// The old streams close right away, but the new socket is opened later by render.
		if (socket != null) {
			if (socket.isConnected()) {
				connected = false;
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
					socket.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}
		address = new InetSocketAddress(host, port);

		connectPending = true;
	}

	/**
	 * 发送数据包
	 */
	public void send(byte[] buffer) {

		// 数据发送
		if (output == null)
			return;
		// This writes on the caller's thread. With no connection the data is dropped silently, and
		// a write failure closes with an error event.
		try {
			output.write(buffer);
			output.flush();
		} catch (IOException e) {
			closeWithError();
			Log.d("socket", e.toString());
		}
	}

	/**
	 * 接收到数据包后调用
	 */
	public void onReceive(byte[] data) {
		// packetBuffer stays null until the first openConnection, and dispose nulls receiveBuffer;
		// in both cases incoming data is ignored.
		if (receiveBuffer == null || data == null || packetBuffer == null)
			return;
		int copyLength = 0;
		int stop = 0;
		boolean lastChunk;

		while (data != null) {
			int remain = data.length - stop;
			// When the data exceeds the free space, only enough to fill the buffer is copied. For
			// example, with receivedCount 102000 and 1000 new bytes, 400 are copied now and the
			// other 600 after parsed frames are compacted away.
			if (remain > receiveBuffer.length - receivedCount) {
				copyLength = receiveBuffer.length - receivedCount;
				lastChunk = false;
			} else {
				copyLength = data.length - stop;
				lastChunk = true;// 不再轮询了
			}
			System.arraycopy(data, stop, receiveBuffer, receivedCount,
					copyLength);
			stop += copyLength;
			receivedCount += copyLength;
			while (true) {
				if (expectedLength < 0) {
					// This needs strictly more than 4 unread bytes, so a header with nothing after
					// it waits for at least one more byte.
					if ((receivedCount - packetBuffer.position()) > 4)
						expectedLength = packetBuffer.getInt();
					else if (lastChunk)
						return;
					else {
						// 把遗留的不足一个包头的数据拷到缓冲区前面去，接收下一段数据
						System.arraycopy(receiveBuffer, packetBuffer.position(),
								receiveBuffer, 0,
								(receivedCount - packetBuffer.position()));
						receivedCount = receivedCount - packetBuffer.position();
						packetBuffer.position(0);
						break;
					}
					// The header counts itself, so a value of 10 means 6 payload bytes. A length
					// under 4, or one whose payload exceeds the buffer, cannot be framed, so the
					// connection is closed.
					if (expectedLength < 4
							|| expectedLength - 4 > receiveBuffer.length) {
						// 包长度不合法，无法按包解析后续数据
						Log.d("socket", "包长度不合法：" + expectedLength);
						expectedLength = -1;
						closeWithError();
						return;
					}
				}
				// Compacting moves the partial frame to index 0, so the rest of this data, or the
				// next render's data, is appended behind it.
				if ((receivedCount - packetBuffer.position()) < (expectedLength - 4)) {
					// 已收到数据长度还不够一个包的长度
					// 如果接收缓冲区里有遗留的不足一包的数据，则把它们拷到缓冲区前面去
					System.arraycopy(
							receiveBuffer,
							packetBuffer.position(),
							receiveBuffer,
							0,
							(receivedCount - packetBuffer.position()));
					receivedCount = receivedCount - packetBuffer.position();
					packetBuffer.position(0);
					if (lastChunk) {
						return;
					} else {
						break; // 跳出粘包循环，接收下一段数据
					}
				} else {
					// 找到一个包，把包里的数据发送到事件监听器。
					SocketPacket pkt = new SocketPacket(expectedLength);
					// getInt has already consumed the header, so this passes the expectedLength -
					// 4 payload bytes at the read cursor; the event that follows is dispatched
					// synchronously on the loop thread.
					pkt.write(receiveBuffer, packetBuffer.position(), 4,
							expectedLength - 4);
					pkt.setLength(expectedLength);
					// seek到下一包
					packetBuffer.position(packetBuffer.position()
							+ (expectedLength - 4));
					// 派发事件
					dispatchEvent(new PacketEvent(this, "GET_SOCKET_PACKET",
							pkt));

					// 复位，准备读取下一包
					expectedLength = -1;
				}
			}
		}
	}

	private void onConnected() {
		dispatchEvent(new SocketEvent(this, SocketEvent.SOCKET_ONCONNECT));
	}

	private void closeByServer() {

		try {
			if (output != null)
				output.close();
			if (input != null)
				input.close();
			if (socket != null)
				socket.close();
			output = null;
			input = null;
			socket = null;
		} catch (IOException e) {

			e.printStackTrace();
		}
		connected = false;
		dispatchEvent(new SocketEvent(this, SocketEvent.SOCKET_ONCLOSEBYSERVER));

	}

	public void closeWithError() {

		try {
			if (output != null)
				output.close();
			if (input != null)
				input.close();
			if (socket != null)
				socket.close();
			output = null;
			input = null;
			socket = null;
		} catch (IOException e) {

			e.printStackTrace();
		}
		connected = false;
		dispatchEvent(new SocketEvent(this, SocketEvent.SOCKET_ONCLOSEBYERROR));
	}

	public void dispose() {
		RenderLoop.getPriorityMinus4().removeRenderable(this);
		connectPending = false;
		connected = false;
		try {
			if (output != null)
				output.close();
			if (input != null)
				input.close();
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.dispatchEvent(new SocketEvent(this,
				SocketEvent.SOCKET_ONCLOSEBYCLIENT));
		// The close event goes out before super.destroy, so listeners still receive it.
		super.destroy();
		if (receiveBuffer != null)
			receiveBuffer = null;
	}

	public void reconnect() {
		// This reuses the address from the last connect call. closeSocket sends no event and
		// leaves connected as it was until openConnection runs.
		closeSocket();
		connectPending = true;
	}

	// 关闭链接
	private void closeSocket() {

		try {
			if (output != null)
				output.close();
			if (input != null)
				input.close();
			if (socket != null)
				socket.close();
			output = null;
			input = null;
			socket = null;
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	//连接前重建接收的buffer
	private void openConnection() {
		Log.d("socket", "开始连接");
		// A fresh buffer per connection discards any partial frame left over from the previous
		// one.
		receiveBuffer = new byte[1024 * 100];
		packetBuffer = ByteBuffer.wrap(receiveBuffer);
		packetBuffer.order(ByteOrder.LITTLE_ENDIAN);
		packetBuffer.position(0);
		try {
			receivedCount = 0;
			expectedLength = -1;

			socket = new Socket();
			socket.setSoTimeout(1);// render里无数据时的读取最多等1毫秒
			// This blocks the render-loop thread for up to 20 s while connecting.
			socket.connect(address, 20 * 1000);
			
			output = new DataOutputStream(socket.getOutputStream());
			input = new DataInputStream(socket.getInputStream());
			if (socket != null && output != null && input != null) {
				connected = true;
				Log.d("socket", "连接成功！");
				onConnected();
			}
			
		} catch (UnknownHostException e) {
			System.out.print(e);
			Log.d("socket", e.toString());
			closeWithError();
		} catch (IOException e) {
			System.out.print(e);
			Log.d("socket", e.toString());
			closeWithError();
		} catch (StackOverflowError e) {
			closeWithError();
		}
	}

	@Override
	public void render() {

		lastRenderTime = System.currentTimeMillis();
		if (connectPending) {
			openConnection();
			connectPending = false;
			return;
		}
		if (!connected)
			return;// 没有连接 直接返回
		try {
			// 此时，服务器可以主动断开客户端的连接，所以在接收数据前需要确认管道的状态。
			int size = input.available();
			if (size == -1) {
				closeByServer();
				Log.d("socket", "被服务器连接断开！");
				return;
			}
			if (size == 0)
				size = 1;// available()不会返回-1：读一个字节，服务器断开时读到-1，无数据时超时返回
			byte[] data = new byte[size];
			// 读数据
			if (input.read(data) == -1) {
				// 读到流末尾，说明服务器已断开连接
				closeByServer();
				Log.d("socket", "被服务器连接断开！");
				return;
			}
			Log.d("socket", "收到" + size + "字节");
			onReceive(data);
		} catch (SocketTimeoutException e) {
			// A timeout here only means no byte arrived within 1 ms, so the connection stays open.
			return;
		} catch (UnknownHostException e) {
			System.out.print(e);
			closeWithError();
			Log.d("socket", e.toString());
		} catch (IOException e) {
			System.out.print(e);
			closeWithError();
			Log.d("socket", e.toString());
		}
	}
}
