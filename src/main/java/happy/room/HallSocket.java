/*
 * Keeps one TCP connection to the 1v1 hall server. connect() opens it on a new thread, logs in
 * with the user's idx, then reads headers and bodies until closed, posting each packet to
 * EventBus. Outgoing requests are header-only packets built by send(). A single-thread executor
 * writes them in call order, away from the caller's thread. setServerAddress must be called before
 * connect. close() sets the closed flag before closing the socket, so the read loop's resulting
 * exception is not reported as an error.
 */
package happy.room;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import happy.application.AppStatus;
import happy.entity.UserSimpleInfo;
import happy.util.LogUtil;

/**
 * 1v1 大厅 socket（HallMsgCenter 使用）。每个包是一个 MessageHeader，请求的参数放在 params 里；
 * 收到的包以 SocketEvent2 发到 EventBus：commandId 为 action，params 依次为 code、result、minutes、duration、
 * beCall、对方 idx、64 位数值（高、低 32 位：金币或开始时间）；包体为 UTF-8 的 "昵称\n头像\n频道"
 */
public class HallSocket {
    private static final String LOG_TAG = "HallSocket";
    // 请求命令
    static final int CMD_LOGIN = 0x300001;
    static final int CMD_STATE = 0x300002;
    static final int CMD_QUERY_ANCHOR = 0x300003;
    static final int CMD_CALL = 0x300004;
    static final int CMD_CANCEL_CALL = 0x300005;
    static final int CMD_REPLY_CALL = 0x300006;
    static final int CMD_COIN = 0x300007;
    static final int CMD_RENEWAL = 0x300008;
    static final int CMD_BACK_STATE = 0x300009;

    private String serverIp;
    private int serverPort;
    private Socket socket;
    /**
     * Volatile because close() sets it on a different thread from the read loop that checks it.
     */
    private volatile boolean closed;
    /**
     * Stamped on each outgoing header and incremented once per send.
     */
    private int serial;
    /**
     * One worker thread keeps packets in the order send() was called and keeps socket writes off
     * the calling thread.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    public HallSocket(Activity activity) {
    }

    public void setServerAddress(String ip, int port) {
        serverIp = ip;
        serverPort = port;
    }

    // 连接后先以当前用户 idx 登录，然后一直收包
    public void connect() {
        new Thread(() -> {
            try {
                socket = new Socket();
                // Connect timeout of 5000 ms; a timeout or refusal lands in the catch below and is
                // posted as a socket error.
                socket.connect(new InetSocketAddress(serverIp, serverPort), 5000);
                // Login is queued before reading starts, so the server's first reply is read by
                // the loop below.
                send(CMD_LOGIN, AppStatus.selfIdx);
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] buf = new byte[Protocol.MessageHeader.SIZE];
                while (!closed) {
                    // Blocks until a whole header arrives; end of stream throws, which leaves the
                    // loop through the catch.
                    in.readFully(buf);
                    Protocol.MessageHeader header = new Protocol.MessageHeader();
                    header.parse(buf);
                    // messageLength includes the header, so the body is the remainder; a length
                    // equal to SIZE gives an empty body, which splits to one empty string, so
                    // text[0] always exists.
                    byte[] body = new byte[header.messageLength - Protocol.MessageHeader.SIZE];
                    in.readFully(body);
                    // Limit -1 keeps trailing empty fields, so an empty avatar or channel still
                    // holds its position.
                    EventBus.getDefault().post(toEvent(header.commandId, header.nParams, new String(body, "UTF-8").split("\n", -1)));
                }
            } catch (Exception e) {
                LogUtil.logException(e);
                // A close() call surfaces here as an exception from the closed socket; the flag
                // keeps that from being posted as an error.
                if (!closed)
                    EventBus.getDefault().post(new SocketEvent2(SocketEvent2.CATEGORY_CONNECTION,
                            SocketEvent2.ACTION_SOCKET_ERROR, SocketEvent2.RESULT_FAILURE));
            }
        }).start();
    }

    /**
     * Maps the params to event fields in a fixed order, so p must hold at least eight values.
     */
    private static SocketEvent2 toEvent(int action, int[] p, String[] text) {
        SocketEvent2 event = new SocketEvent2(SocketEvent2.CATEGORY_USER, action, p[0]);
        event.setResult(p[1]);
        event.setMinutes(p[2]);
        event.setDuration(p[3]);
        event.setBeCall(p[4]);
        // Joins params 6 and 7 as the high and low halves; masking stops the low half's sign from
        // filling the high bits, e.g. p[6]=1, p[7]=-1 gives 4294967296 + 4294967295 = 8589934591.
        long value = ((long) p[6] << 32) | (p[7] & 0xffffffffL);
        UserSimpleInfo peer = new UserSimpleInfo();
        peer.userid = p[5];
        peer.nickname = text[0];
        // A missing avatar or channel field becomes an empty string.
        peer.headImg = text.length > 1 ? text[1] : "";
        event.setChannel(text.length > 2 ? text[2] : "");
        // Only these three actions carry data: the caller's info, the peer with the 64-bit value,
        // or the coin value alone.
        if (action == SocketEvent2.ACTION_BECALL) {
            event.setData(peer);
        } else if (action == SocketEvent2.ACTION_CHAT_START) {
            event.setData(new Object[]{peer, value});
        } else if (action == SocketEvent2.ACTION_COIN_UPDATE) {
            event.setData(value);
        }
        return event;
    }

    public void close() {
        // Set first, so the reader thread treats the exception from socket.close() as a normal
        // close.
        closed = true;
        // Packets already queued still run; a send() after this is rejected by the executor with a
        // RejectedExecutionException.
        sender.shutdown();
        try {
            if (socket != null)
                socket.close();
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private void send(int command, int... params) {
        Protocol.MessageHeader header = new Protocol.MessageHeader();
        // Requests have no body, so the length is just the header size.
        header.messageLength = Protocol.MessageHeader.SIZE;
        header.commandId = command;
        // Whole seconds since the epoch, cast to int.
        header.time = (int) (System.currentTimeMillis() / 1000);
        header.serialNumber = serial++;
        // Params fill the front of nParams; passing more than nParams holds throws here.
        System.arraycopy(params, 0, header.nParams, 0, params.length);
        // The bytes are built on the caller's thread, so the worker only writes a finished array.
        byte[] data = header.toBytes();
        sender.execute(() -> {
            try {
                // Write failures are only logged; a dropped connection is reported by the read
                // loop.
                OutputStream out = socket.getOutputStream();
                out.write(data);
                out.flush();
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        });
    }

    public void sendState(int state) {
        send(CMD_STATE, state);
    }

    public void queryAnchorState(int anchorId) {
        send(CMD_QUERY_ANCHOR, anchorId);
    }

    public void callAnchor(int anchorId, int minutes) {
        send(CMD_CALL, anchorId, minutes);
    }

    public void cancelCallAnchor(int anchorId, boolean cancel) {
        send(CMD_CANCEL_CALL, anchorId, cancel ? 1 : 0);
    }

    public void replyUserCall(int userId, int type) {
        send(CMD_REPLY_CALL, userId, type);
    }

    public void queryCoin(int type) {
        send(CMD_COIN, type);
    }

    public void renewal(int anchorId, int minutes) {
        send(CMD_RENEWAL, anchorId, minutes);
    }

    public void sendBackState(boolean isBack) {
        send(CMD_BACK_STATE, isBack ? 1 : 0);
    }
}
