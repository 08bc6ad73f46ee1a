/*
 * Builds outgoing room packets as a MessageHeader followed by a body, and extracts the body of
 * received packets; one lazily created instance is shared. Each header gets the current time in
 * seconds and the next value of the instance's serial counter. The total length is stored in the
 * header before it is serialized.
 */
package happy.room;

import happy.util.CompressUtil;
import happy.util.ImageUrlUtil;
import happy.util.LogUtil;

import java.util.Calendar;

/**
 * 【类功能说明】：负责将UI层发送的事件打包成房间协议，或将接收到的房间协议数据解包成事件
 */
public class PacketEncoder {

    private static final String LOG_TAG = "m";
    private int sequence;

    private static PacketEncoder instance;
    private PacketEncoder() {
    }
    /**
     * Creation happens inside a lock on the class, so concurrent first calls share one instance.
     */
    public static PacketEncoder getInstance() {
        synchronized (PacketEncoder.class) {
            if (instance == null) {
                instance = new PacketEncoder();
            }
        }
        return instance;
    }

    private Protocol.MessageHeader newHeader(int method) {
        Protocol.MessageHeader header = new Protocol.MessageHeader();
        header.commandId = method;
        Calendar calender = Calendar.getInstance();
        header.time = (int)(calender.getTimeInMillis() / 1000);
        // Post-increment: the first header built gets serial 0, the next gets 1.
        header.serialNumber = sequence++;
        return header;
    }

    private byte[] buildBody(String json, Protocol.MessageHeader header) {
        byte[] bodyData = json.getBytes();
        // messageLength counts the header too and must be set before header.toBytes(), so the
        // serialized header carries it. A 30-byte body gives MessageHeader.SIZE + 30.
        header.messageLength = Protocol.MessageHeader.SIZE + bodyData.length;
        byte[] data = new byte[header.messageLength];
        System.arraycopy(header.toBytes(), 0, data, 0, Protocol.MessageHeader.SIZE);
        System.arraycopy(json.getBytes(), 0, data, Protocol.MessageHeader.SIZE, bodyData.length);
        return data;
    }

    private byte[] emptyPacket(Protocol.MessageHeader header) {
        header.messageLength = Protocol.MessageHeader.SIZE;
        byte[] data = new byte[header.messageLength];
        System.arraycopy(header.toBytes(), 0, data, 0, Protocol.MessageHeader.SIZE);
        return data;
    }

    private String decompressBody(PacketBuffer packet) {
        // The body is everything after the header in the whole data array. It is passed to
        // CompressUtil.decompress and turned into a String with the default charset.
        byte[] data = new byte[packet.data.length - Protocol.MessageHeader.SIZE];
        System.arraycopy(packet.data, Protocol.MessageHeader.SIZE, data, 0, data.length);
        data = CompressUtil.decompress(data);
        return new String(data);
    }

    private String decodeString(PacketBuffer packet) {
        // Unlike decompressBody, the length comes from packet.getRemaining() minus the header
        // size, not from data.length.
        byte[] data = new byte[packet.getRemaining() - Protocol.MessageHeader.SIZE];
        System.arraycopy(packet.data, Protocol.MessageHeader.SIZE, data, 0, data.length);
        return ImageUrlUtil.decode(data);
    }

    /**************
    * 接收消息处理对外开放接口，子类可重写
    ***************/
    protected void onReceiveResult(PacketBuffer packet, int method) {
        // 所有的结果包放在此处进行统一处理
        LogUtil.info(LOG_TAG, "receive event.result = " + Integer.toHexString(method));
        // Every result code is logged in hex first, so 15728642 appears as f00002. Codes without a
        // case are only logged.
        switch (method) {
            case 15728642:
                LogUtil.info(LOG_TAG, "用户登录结果返回包");
                break;
        }
    }
}
