/*
 * Manages one TCP connection to the room server: connecting, a single receive thread that frames
 * incoming packets, a queue drained by io threads for sending, and a periodic heartbeat. connect
 * opens the socket on an io thread and starts the receive loop at once; the loop and any pending
 * send poll until the streams appear. Received packets are framed by a ShortHeader whose length
 * field gives the packet size, then routed by command to the protocol handler or to the attached
 * room handler. A failure or a drop posts Response2 with code 201 and extra -1 on the EventBus.
 * The running flag, cleared by closeSocket, ends both the receive loop and a send still waiting
 * for streams.
 */
package happy.room;

import android.app.Activity;
import happy.event.Response2;
import happy.util.LogUtil;
import org.greenrobot.eventbus.EventBus;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 【类功能说明】：包含处理SOCKET的封装操作，基本的心跳发送、发包接口，收包线程，接收后的派发等
 */
public class SocketClient {

    private static final String LOG_TAG = "o";
    private Socket socket;
    private InputStream input;
    private OutputStream output;
    /**
     * Cleared by closeSocket and by failed connects. The receive loop and the stream wait in
     * doSend stop when it is false, and sendEvent restarts receiving when it finds it false.
     */
    private boolean running;
    private boolean connected = false;
    /**
     * Owned by the receive thread: it first holds the header being read, then is replaced by a
     * buffer sized to the whole packet.
     */
    private PacketBuffer readBuffer;
    PacketBuffer lastPacket;
    private Timer timeoutTimer;
    private ProtocolHandler protocolHandler = new ProtocolHandler();
    private RoomMessageHandler2 roomHandler = null;
    private boolean waitingForResponse = false; // 用于处理发包后没有收到包的情况

    /**
     * The packet being written, set and cleared inside the output lock in doSend.
     */
    byte[] pendingData;
    /**
     * Packets in the order send() got them. Each send() queues its packet and posts one sendTask,
     * which writes the oldest queued packet, so none is lost or reordered.
     */
    private final Queue<byte[]> sendQueue = new ConcurrentLinkedQueue<>();
    Runnable sendTask = () -> flushSend();
    Runnable heartbeatTask = new Runnable() {
        public void run() {
            sendHeartbeat();
        }
    };

    private ExecutorService ioExecutor = Executors.newCachedThreadPool(); // 用于连接和发包
    private ExecutorService receiveExecutor = Executors.newSingleThreadExecutor(); // 此处采用单线程模型
    /**
     * With a single-thread executor, a second startReceiving call queues another loop, which runs
     * only after the current one returns.
     */
    private Runnable receiveRunnable = new Runnable() {
        public void run() {
            receiveLoop();
        }
    };

    /**
     * startHeartbeat replaces this pool with a new one after closeSocket has shut it down.
     */
    private ScheduledExecutorService heartbeatExecutor = Executors.newScheduledThreadPool(1);

    public SocketClient() {
    }

    /**
     * Closes the socket first, so the receive loop sees running false, then shuts down and nulls
     * both executors.
     */
    public void shutdown() {
        LogUtil.debug(LOG_TAG, "closeSocket");
        try {
            closeSocket();
            if (receiveExecutor != null) {
                receiveExecutor.shutdown();
                receiveExecutor = null;
            }
            if (ioExecutor != null) {
                ioExecutor.shutdown();
                ioExecutor = null;
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Returns at once while a socket object exists, so closeSocket must run before a reconnect.
     */
    public void connect(String url, int port) {
        if (socket != null)
            return;
        LogUtil.debug(LOG_TAG, "connectServer：sServer, nPort==" + url + " : " + port);
        // Packets still queued for a closed connection are dropped: a new one starts with the handshake.
        sendQueue.clear();
        // Runs on an io thread. The finally block posts exactly one Response2(201) per attempt:
        // extra 1 on success, -1 on any failure.
        ioExecutor.execute(() -> {
            Response2 connectedEvent = new Response2(201);
            try {
                socket = new Socket();
                InetSocketAddress socketAddress = new InetSocketAddress(url, port);
                // The connect attempt gives up after 5 s. The 3 s read timeout makes a blocked
                // read throw SocketTimeoutException, so the receive loop can re-check running.
                socket.connect(socketAddress, 5000);
                socket.setSoTimeout(3000);
                output = socket.getOutputStream();
                input = socket.getInputStream();
                LogUtil.debug(LOG_TAG, "连接成功");
                connected = true;
                connectedEvent.extra = 1;
            } catch (SocketTimeoutException e) {
                LogUtil.error(LOG_TAG, "SocketTimeoutException");
                LogUtil.logException(e);
                connected = false;
                running = false;
                connectedEvent.extra = -1;
            } catch (Exception e) {
                LogUtil.logException(e);
                connected = false;
                running = false;
                connectedEvent.extra = -1;
            } finally {
                EventBus.getDefault().post(connectedEvent);
            }
        });
        // Starts before the connect task finishes; receiveLoop sleeps 10 ms at a time until input
        // is set.
        startReceiving(); // 启动接收线程
    }

    public void closeSocket() {
        if (socket == null)
            return;
        LogUtil.debug(LOG_TAG, "closeSocket");
        try {
            // running is cleared before the streams close, so the SocketException that a blocked
            // read then throws is not reported as a drop.
            running = false;
            if (input != null) {
                input.close();
                input = null;
            }
            if (output != null) {
                output.close();
                output = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
            // Heartbeats stop with the socket; startHeartbeat builds a new executor next time.
            if (heartbeatExecutor != null) {
                heartbeatExecutor.shutdown();
                heartbeatExecutor = null;
            }
            cancelTimeoutTimer();
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * True once connect has created the socket object, even while the connection attempt is still
     * running.
     */
    public boolean isConnected() {
        return socket != null;
    }

    public void startReceiving() {
        try {
            // running is set before the loop is queued, so the loop does not exit on its first
            // check. A rejected execute posts a 201 / -1 event.
            running = true;
            if (receiveExecutor != null)
                receiveExecutor.execute(receiveRunnable);
        } catch (Exception e) {
            LogUtil.logException(e);
            Response2 responseEvent = new Response2(201, -1);
            EventBus.getDefault().post(responseEvent);
        }
    }

    private void receiveLoop() {
        // Bytes left from a previous stream must not be framed with the new one.
        readBuffer = null;
        while (running) {
            try {
                // Waits for connect to set the stream, polling every 10 ms, and ignores an
                // interrupt during the sleep.
                if (input == null) {
                    LogUtil.debug(LOG_TAG, "mSocketInputStream == null");
                    Thread.sleep(10);
                    continue;
                }
            } catch (Exception e) {
            }

            try {
                // Each packet starts with a buffer just big enough for a ShortHeader.
                if (readBuffer == null)
                    readBuffer = new PacketBuffer(Protocol.ShortHeader.SIZE);

                int nReadBytes;
                // One read may return fewer bytes than asked, so this repeats until the buffer is
                // full, extending its range by the count read each time.
                while (input != null && readBuffer.getCapacity() - readBuffer.getRemaining() > 0) {
                    if (!running)
                        return;
                    // A local copy of the stream lets the SocketException handler tell whether
                    // input was replaced during the read.
                    InputStream reading = input;
                    try {
                        nReadBytes = reading.read(readBuffer.data, readBuffer.limit, readBuffer.getCapacity() - readBuffer.getRemaining());
                    } catch (SocketTimeoutException e) {
                        // No data within 3 s; the read is retried, and bytes already read are
                        // kept.
                        continue;
                    } catch (SocketException e) {
                        // A stream closed for a newer connection is no drop of that one.
                        if (running && reading == input) {
                            Response2 responseEvent = new Response2(201, -1);
                            EventBus.getDefault().post(responseEvent);
                        }
                        LogUtil.logException(e);
                        return;
                    } catch (NullPointerException e) {
                        if (running) {
                            LogUtil.error(LOG_TAG, "mReceiveRunnable mSocketInputStream：" + input);
                            LogUtil.error(LOG_TAG, "mReceiveRunnable mReadBuffer：" + readBuffer);

                            Response2 responseEvent = new Response2(201, -1);
                            EventBus.getDefault().post(responseEvent);
                        }
                        LogUtil.logException(e);
                        return;
                    }
                    // -1 means the server closed the stream, so the loop reports a drop and ends.
                    if (nReadBytes <= 0) {
                        LogUtil.error(LOG_TAG, "mReceiveRunnable nReadBytes：" + nReadBytes);

                        Response2 responseEvent = new Response2(201, -1);
                        EventBus.getDefault().post(responseEvent);
                        return;
                    }
                    readBuffer.setRange(0, readBuffer.getRemaining() + nReadBytes);
                }
                if (readBuffer == null)
                    continue;
                if (readBuffer.getRemaining() == Protocol.ShortHeader.SIZE) { // 缓存中正好是一个包头
                    Protocol.ShortHeader header = new Protocol.ShortHeader();
                    header.parse(readBuffer.data);
                    // A length smaller than the header is invalid. The header bytes are discarded,
                    // and framing restarts with the next bytes.
                    if (header.length < Protocol.ShortHeader.SIZE) {
                        readBuffer = null;
                        continue;
                    }
                    // A header-only packet, such as a heartbeat built by sendHeartbeat, is already
                    // complete.
                    if (header.length == Protocol.ShortHeader.SIZE) {
                        handleReceived(readBuffer);
                        readBuffer = null;
                        continue;
                    }

                    /*
                     *  如果header.nMessageLength比较大，则需要分多次读取直至读取完一个包位置，
                     */
                    if (header.length < 10 * 1024 * 1024) {
                        // Grows the buffer to the full packet size, keeps the header bytes already
                        // read, and loops back to read the rest. For header.length 100, the next
                        // pass reads 100 - ShortHeader.SIZE bytes; the remaining count is then
                        // 100, and the else branch dispatches the packet. A length of 10 MiB or
                        // more ends the loop with a drop event.
                        PacketBuffer readBuffer2 = new PacketBuffer(header.length);
                        System.arraycopy(readBuffer.getBytesInRange(), 0, readBuffer2.data, 0, readBuffer.getRemaining());
                        readBuffer2.setRange(0, readBuffer.getRemaining());
                        readBuffer = readBuffer2;
                    } else {
                        LogUtil.error(LOG_TAG, "mReceiveRunnable header.nMessageLength：" + header.length);
                        Response2 responseEvent = new Response2(201, -1);
                        EventBus.getDefault().post(responseEvent);
                        return;
                    }
                } else {
                    // Reached when a grown buffer has been filled to its packet length.
                    handleReceived(readBuffer);
                    readBuffer = null;
                }
            } catch (Exception e) {
                // Other errors are logged and the loop goes on, keeping readBuffer as it is.
                LogUtil.logException(e);
            }
        }
    }

    /**
     * 处理房间协议中接收到的包
     *
     * @param eventData 收到的包
     */
    private void handleReceived(PacketBuffer eventData) {
        lastPacket = new PacketBuffer(eventData);
        Protocol.ShortHeader serverHeader = new Protocol.ShortHeader();
        serverHeader.parse(lastPacket.data);
        // 结果包交给协议处理器，其余交给房间处理器
        if (serverHeader.command != 66119
                && serverHeader.command != 66117
                && (serverHeader.command < 15728640
                || serverHeader.command > 16777215)) {
            if (roomHandler != null)
                roomHandler.handleRoomMessage(lastPacket, serverHeader);
        } else
            protocolHandler.dispatchResult(lastPacket, serverHeader.command);
    }

    /**
     * Copies src into dst starting at index length, cut down to the space left: a 20-byte src
     * copied into a 16-byte dst at 0 copies 16 bytes and logs the cut. A start beyond dst.length
     * copies nothing and logs an error.
     */
    private void copyTruncated(byte[] src, byte[] dst, int length) {
        int copyLength = src.length;
        if (src != null && dst != null && length <= dst.length) {
            if (dst.length - length < copyLength) {
                LogUtil.error(LOG_TAG, "拷贝数组被截位了");
                copyLength = dst.length - length;
            }
            System.arraycopy(src, 0, dst, length, copyLength);
        } else {
            LogUtil.error(LOG_TAG, "拷贝数组时，传参有误");
        }
    }

    /**
     * 调用线程是任意线程，在这里，将需要发送的包，加到线程池，进行发送处理
     *
     * @param data 需要发送的包
     */
    protected void send(byte[] data) {
        sendQueue.add(data);
        ioExecutor.execute(sendTask);
    }

    private void flushSend() {
        doSend();
    }

    private void doSend() {
        try {
            // Blocks the io thread until connect has set both streams. If connect fails or the
            // socket is closed, the wait ends.
            while (output == null || input == null) {
                if (!running)
                    return;
                LogUtil.error(LOG_TAG, "mSocketOutputStream == null || mSocketInputStream == null");
                Thread.sleep(100);
            }
            // Locking on output keeps two io threads from interleaving packet bytes. Polling
            // inside the lock makes the write order match the queue order.
            synchronized (output) {
                pendingData = sendQueue.poll();
                if (pendingData != null) {
                    LogUtil.error(LOG_TAG, "发包  " + pendingData.length);
                    // A socket that is not connected loses the polled packet and posts a drop
                    // event.
                    if (socket.isConnected()) {
                        output.write(pendingData, 0, pendingData.length);
                        output.flush();
                    } else {
                        Response2 responseEvent = new Response2(201, -1);
                        EventBus.getDefault().post(responseEvent);
                    }
                    pendingData = null;
                }
            }
        } catch (Exception e) {
            // Any write failure posts a drop event, and the polled packet is not requeued.
            LogUtil.logException(e);
            Response2 responseEvent = new Response2(201, -1);
            EventBus.getDefault().post(responseEvent);
        }
    }

    /**
     * Recreates the executor if closeSocket removed it. The first heartbeat goes out immediately,
     * then one every 30 s, and each call adds another schedule.
     */
    public void startHeartbeat() {
        if (heartbeatExecutor == null)
            heartbeatExecutor = Executors.newScheduledThreadPool(1);
        heartbeatExecutor.scheduleAtFixedRate(heartbeatTask, 0, 30, TimeUnit.SECONDS);
    }

    private void sendHeartbeat() {
        LogUtil.debug(LOG_TAG, "发送心跳包");
        // A header-only packet whose length field equals ShortHeader.SIZE. Its serial is fixed at
        // 1, not counted.
        int size = Protocol.ShortHeader.SIZE;
        Calendar calender = Calendar.getInstance();
        Protocol.ShortHeader header = new Protocol.ShortHeader();
        header.length = size;
        header.command = 0x11111111;
        header.time = (int)(calender.getTimeInMillis() / 1000);
        header.serial = 1;
        byte[] data = new byte[size];
        copyTruncated(header.toBytes(), data, 0);
        send(data);
    }

    /**
     * Runnable form of handleReceived's routing that also clears waitingForResponse, so a pending
     * timeout sees a reply and posts nothing.
     */
    private class PacketDispatcher implements Runnable {

        PacketBuffer packet;

        public PacketDispatcher(PacketBuffer packet2) {
            packet = new PacketBuffer(packet2);
        }

        @Override
        public void run() {
            dispatch();
        }

        private void dispatch() {
            if (packet == null)
                return;
            waitingForResponse = false;
            // 派发
            Protocol.ShortHeader serverHeader = new Protocol.ShortHeader();
            serverHeader.parse(packet.data);
            if (serverHeader.command != 66119 && serverHeader.command != 66117
                    && (serverHeader.command < 15728640 || serverHeader.command > 16777215)) {
                if (roomHandler != null)
                    roomHandler.handleRoomMessage(packet, serverHeader);
            } else
                protocolHandler.dispatchResult(packet, serverHeader.command);
        }
    }

    // 超时定时器，如果超过一定时间内没有收到包，则派发错误事件
    private void startTimeoutTimer() {
        // Arms a one-shot check 200 ms ahead, cancelling any earlier timer first. The event fires
        // only if waitingForResponse is still true by then, and the task clears the flag, so it
        // posts once.
        if (timeoutTimer != null)
            cancelTimeoutTimer();
        waitingForResponse = true;
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (waitingForResponse) {
                    LogUtil.error(LOG_TAG, "没有返回包");
                    waitingForResponse = false;
                    Response2 responseEvent = new Response2(201, -1);
                    EventBus.getDefault().post(responseEvent);
                }
            }
        }, 200);
    }

    private void cancelTimeoutTimer() {
        if (timeoutTimer != null) {
            if (waitingForResponse)
                timeoutTimer.cancel();
            timeoutTimer = null;
        }
        // Clearing the flag even when the timer is not cancelled means an already scheduled task
        // finds it false and posts nothing.
        waitingForResponse = false;
    }

    public void sendEvent(Response2 event) {
    	// Restarts the receive loop when it has stopped, so a send after a drop resumes receiving.
    	if (!running)
    		startReceiving();
    	// This extra value also triggers pingAsync on the room handler before the event is
    	// encoded.
    	if (roomHandler != null && event.extra == 536871494)
    	    roomHandler.pingAsync();
    	if (protocolHandler != null) {
            byte[] data = protocolHandler.encodeEvent(event);
            // When encodeEvent returns null, nothing is queued.
            if (data != null) {
                send(data);
            }
        }
    }

    public RoomMessageHandler2 attachRoomHandler(Activity activity) {
        // Detaching first lets the old handler quit its room. The cast needs the runtime object to
        // implement RoomListener, so it throws ClassCastException on a plain SocketClient.
        if (roomHandler != null)
            detachRoomHandler();
        roomHandler = new RoomMessageHandler2(activity, (RoomListener) this);
        return roomHandler;
    }

    public void detachRoomHandler() {
        if (roomHandler != null) {
            roomHandler.quitRoom();
            roomHandler = null;
        }
    }

    public void sendHandshake(String params) {
        if (protocolHandler != null) {
            // Queued like any packet. connect clears the queue, so the handshake must be sent
            // after connect is called.
            byte[] data = protocolHandler.buildHandshake(params);
            if (data != null)
                send(data);
        }
    }

    public void processLoginJson(String json) {
        // Hands the login JSON to the protocol handler without sending anything.
        if (protocolHandler != null)
            protocolHandler.handleLoginJson(json);
    }
}
