/*
 * Wraps one blocking TCP socket and its two streams for subclasses: connect opens the socket and
 * caches both streams, send writes raw bytes through the cached output, and close releases the
 * connection. Send errors go to an optional ErrorListener and are not thrown, so callers hear of a
 * failed write only through that listener.
 */
package happy.room;

import happy.entity.SocketInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 描述：用于socket通讯
 */
public class BaseSocketClient {

    /**
     * 出错提示接口
     */
    public interface ErrorListener {
        void onError(Exception e);
    }

    protected Socket socket = null;
    protected OutputStream output;
    protected InputStream input;
    protected ErrorListener errorListener;
    protected SocketInfo socketInfo = null;

    /**
     * 发送数据
     */
    protected void send(byte[] data) {
        try {
            //如果socket为空、已关闭或者输出流为空则不发送
            if (socket == null || socket.isClosed() || output == null) {
                return;
            }
            output.write(data, 0, data.length);
        } catch (IOException e) {
            // The listener is optional; with none set, the failure is only printed.
            if (errorListener != null) {
                errorListener.onError(e);
            }
            e.printStackTrace();
        }
    }

    /**
     * 连接
     */
    protected void connect(String serverName, int nPort, int nTimeOut) throws IOException {
        // The Socket constructor connects at once and blocks with no timeout; nTimeOut, in
        // milliseconds, is applied afterwards and limits only reads on input.
        socket = new Socket(serverName, nPort);
        input = socket.getInputStream();
        output = socket.getOutputStream();
        //设置读Socket的Socket超时
        socket.setSoTimeout(nTimeOut);
    }

    /**
     * 关闭socket
     */
    public void close() {
        try {
            if (input != null) {
                input.close();
                output = null;
            }

            if (output != null) {
                output.close();
                input = null;
            }

            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports false in this class; subclasses can override it.
     */
    protected boolean isConnected() {
        return false;
    }
}
