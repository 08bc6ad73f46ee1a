/*
 * Keeps one TCP connection to a room server and moves bytes in both directions. connect opens the
 * socket and starts a reader thread that frames incoming packets by the length in their header and
 * passes each whole packet to dispatchPacket. Outgoing byte arrays go through postPacket to a
 * "roomAsync" HandlerThread, which writes them to the socket, so callers never block on the write.
 * Connection failures and disconnects are reported to the caller's Handler as message 1133. close
 * stops the reader loop, closes the streams and stops the worker thread.
 */
package happy.room;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import happy.entity.MicUserInfo;
import happy.entity.RoomInfo;
import happy.entity.UserInfo;
import happy.util.LogUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class RoomMessageHandler {
	private static final String TAG = "v";
	
	private Context context = null;
	private Handler handler = null;
	private boolean closed = false;
	static private final String CHARSET_UTF8 = "UTF-8";
	static private final String CHARSET_GB2312 = "GB2312";
	private int currentRoomId;
	private String roomPassword = null;
	private String roomKey = null;
	private Socket socket = null;
	private OutputStream outputStream = null;
	private InputStream inputStream = null;
	/**
	 * Volatile because close clears it on the caller's thread while the reader thread polls it.
	 */
	private volatile boolean running = true;
	private Thread readThread = null;
	/**
	 * Owned by the reader thread and kept across loop passes, so a partly read packet survives
	 * read timeouts. Null means the next pass starts a new header-sized buffer.
	 */
	private PacketBuffer packet = null;
	private int sequence = 0;
	public int mode;
	public boolean flag;
	public UserInfo userInfo = new UserInfo();
	public RoomInfo roomInfo = new RoomInfo();
	public String flvUrl;
	public ArrayList<MicUserInfo> micUsers = new ArrayList<MicUserInfo>();
	
    private final Object lock = new Object();
    private int maxMics = 0;
    private int anchorId = 0;
    private boolean anchorListEnabled = false;
    private HandlerThread handlerThread;
    private Handler workHandler;

    /**
     * Message code for outgoing packets on workHandler. PkMessageCallback handles only this code.
     */
    private final int MSG_WHAT_PACKET = 285217024;

	/**
	 * Starts the worker thread at once, so postPacket can queue data even before connect.
	 */
	public RoomMessageHandler(Context context, Handler handler, boolean closed) {
		this.context = context;
		this.handler = handler;
		this.closed = closed;
		initWorker();
	}
	
	/**
	 * Passing null first removes everything still queued on the old handler, so nothing already
	 * posted reaches it after it is detached.
	 */
	public void setCallback(Handler handler){
		if(null == handler && null != this.handler) 
			this.handler.removeCallbacksAndMessages(null);
		
		this.handler = handler;
	}	
	
	public void setMode(int mode){ this.mode = mode; }
	
	public void setCredentials(String roomPassword, String roomKey) {
		this.roomPassword = roomPassword;
		this.roomKey = roomKey;
	}
	
	public void setLoginInfo(String name,String password, int anchorId,boolean flag){
		userInfo.SetID(name);
		userInfo.SetPassword(password);
		this.flag= flag;
		this.anchorId =anchorId;
	}
	
	/**
	 * Closes any earlier streams and socket first, so the same object can reconnect. On failure it
	 * posts 1133 with arg1 = port and obj = ip and returns false. handler is used here without a
	 * null check.
	 */
	public boolean connect(String ip, int port) {
    	try {
    		if(inputStream != null) { inputStream.close(); inputStream = null; }
    		if(outputStream != null) { outputStream.close(); outputStream = null; }
    		if(socket != null) { socket.close(); socket = null; }
    		
    		socket = new Socket();
        	InetSocketAddress endPoint = new InetSocketAddress(ip, port);
        	socket.connect(endPoint, 5000);
        	outputStream = socket.getOutputStream();
    		inputStream = socket.getInputStream();
        	// A 3000 ms read timeout makes a blocked read throw SocketTimeoutException, which the
        	// reader loop treats as "try again".
        	socket.setSoTimeout(3000);
        	anchorListEnabled = false;
    	}catch(SocketTimeoutException e){
    		LogUtil.error("alder", "RoomSocket　连接超时");
    		handler.obtainMessage(1133, port, 0, ip).sendToTarget();
    		return false;
    	}catch(Exception e){
    		LogUtil.error("alder", "RoomSocket　读取异常，发起重连socket");
    		handler.obtainMessage(1133, port, 0, ip).sendToTarget();
    		e.printStackTrace();
    		return false;
    	}
		
    	// Only one reader thread runs at a time; a new one is started once the previous one has
    	// ended, and it reads from the newly assigned streams.
    	if(readThread == null || !readThread.isAlive()){
    		readThread = new Thread(heartbeatTask);
    		readThread.start();
    	}
    	
    	// Called after the reader thread is running, so the server's reply can be read.
    	sendLoginRoom();
    	return true;
    }

    private void postPacket(byte[] packetArray) {
        if (workHandler != null)
            workHandler.sendMessage(workHandler.obtainMessage(MSG_WHAT_PACKET, packetArray));
    }

	/**
	 * Runs on the worker thread. A failed write is only printed and does not trigger a reconnect
	 * notice.
	 */
	private void sendBytes(byte[] bytes) {
        if (bytes == null) return;
        LogUtil.debug(TAG, "发包 len = " + bytes.length);
        try {
            outputStream.write(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWorker() {
        handlerThread = new HandlerThread("roomAsync");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper(), new PkMessageCallback());
    }

    /**
     * running is set false before the streams close. The reader's blocked read then fails with
     * SocketException, and because running is already false, the reader returns without posting
     * 1133.
     */
    public void close() {
        sendLeaveRoom();
        try {
            running = false;
            if(inputStream != null) { inputStream.close(); inputStream = null; }
            if(outputStream != null) { outputStream.close(); outputStream = null; }
            if(socket != null) { socket.close(); socket = null; }
            if(workHandler != null) workHandler.removeCallbacksAndMessages(null);
            if(handlerThread != null) handlerThread.quit();
            anchorListEnabled = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	// Reads the header first, then grows the buffer to the length the header gives
	private Runnable heartbeatTask = new Runnable() {
		@Override
		public void run() {
			while (running) {
				try {
                    if (packet == null) packet = new PacketBuffer(Protocol.PacketHeader.SIZE);
                    // capacity minus getRemaining is the number of bytes still missing. Each read
                    // writes at limit, and setRange grows the filled count by the bytes read.
                    while (((packet.getCapacity() - packet.getRemaining()) > 0)) {
                        int read = 0;
                        try {
                            read = inputStream.read(packet.data, packet.limit, packet.getCapacity() - packet.getRemaining());
                        } catch (SocketTimeoutException e) {
                            continue;
                        } catch (SocketException e) {
                            if (socket != null) socket.close();
                            if (handler != null && running) handler.sendMessage(handler.obtainMessage(1133, 0, 0, 0));
                            return;
                        }
                        if (read > 0) {
                            packet.setRange(0, packet.getRemaining() + read);
                        } else {
                            if (handler != null && running) handler.sendMessage(handler.obtainMessage(1133, 0, 0, 0));
                            return;
                        }
                    }
                    Protocol.PacketHeader header = new Protocol.PacketHeader();
                    header.parse(packet.data);
                    if (header.length < Protocol.PacketHeader.SIZE) {
                        packet = null;
                    }
                    if (packet != null && header.length == packet.getRemaining()) {
                        dispatchPacket(packet);
                        packet = null;
                    } else {
                        // A declared length of 10 MiB (10485760 bytes) or more closes the
                        // connection instead of allocating the buffer.
                        if (header.length < 1024 * 1024 * 10) {
                            PacketBuffer np = new PacketBuffer(header.length);
                            System.arraycopy(packet.getBytesInRange(), 0, np.data, 0, packet.getRemaining());
                            np.setRange(0, packet.getRemaining());
                            packet = np;
                        } else {
                            socket.close();
                            if (handler != null && running) handler.sendMessage(handler.obtainMessage(1133, 0, 0, 0));
                            return;
                        }
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

    /**
     * Runs on the roomAsync looper. Returning false lets the Handler's own handleMessage run as
     * well.
     */
    class PkMessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_PACKET: {
                    if (msg.obj != null) sendBytes((byte[]) msg.obj);
                    break;
                }
            }
            return false;
        }
	}

	String lastMessage = null;

}
