/*
 * Gives the connection flow named entry points on SocketClient. Each public method forwards to one
 * inherited call: closing, sending an event or raw bytes, the handshake, the heartbeat, attaching
 * the room handler, resending pendingData, finishing login from saved JSON, or shutdown.
 */
package happy.room;

import android.app.Activity;

import happy.event.Response2;

/**
 * ConnectionManager 使用的大厅/房间 socket：SocketClient 加上连接流程各步的入口，
 * 房间处理器 RoomMessageHandler2 也经它发包
 */
public class RoomListener extends SocketClient {

    public void close() {
        closeSocket();
    }

    public void send(Response2 event) {
        sendEvent(event);
    }

    // 连接成功：发握手包，服务器地址作为签名用的路由提示
    public void onConnected(String ip) {
        sendHandshake(ip);
    }

    // 验证通过后开始每 30 秒一次的心跳
    public void onVerified() {
        startHeartbeat();
    }

    public RoomMessageHandler2 obtainSession(Activity activity) {
        return attachRoomHandler(activity);
    }

    // 重新提交尚未发出的包
    public void flush() {
        if (pendingData != null)
            send(pendingData);
    }

    // 用保存的登录结果 JSON 直接完成登录
    public void sendPayload(String json) {
        processLoginJson(json);
    }

    public void release() {
        shutdown();
    }

    // RoomMessageHandler2 组好的包
    public void onPacket(byte[] data) {
        send(data);
    }
}
