/*
 * Turns binary room packets into updates of the shared user and room models and into Android
 * Handler messages, and builds the outgoing packets for heartbeats, anchor status, ID pairs and
 * bullet chat. Every packet starts with a fixed PacketHeader. Each private handler parses one
 * fixed-size Protocol struct right after that header. Where the struct carries a length, the
 * handler also copies that many text bytes that follow it. Results go into userInfo, roomInfo and
 * lastMessage, or to the Handler as Message objects keyed by integer what codes, with small values
 * in arg1 and arg2 and text or objects in obj. The send methods fill a header with a command code,
 * the current time in seconds and the total byte length, append a struct and sometimes text, and
 * pass the bytes to postPacket.
 */
package happy.room;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import com.huanle.live.R;
import happy.entity.AVConfig;
import happy.entity.MicUserInfo;
import happy.entity.RoomInfo;
import happy.entity.UserInfo;
import happy.room.Protocol.Bounds;
import happy.room.Protocol.ChatHeader;
import happy.room.Protocol.Color2;
import happy.room.Protocol.Dimensions;
import happy.room.Protocol.Event2;
import happy.room.Protocol.IntPair;
import happy.room.Protocol.Layout2;
import happy.room.Protocol.MicUserPacket;
import happy.room.Protocol.PacketHeader;
import happy.room.Protocol.Payload;
import happy.room.Protocol.PeerPacket;
import happy.room.Protocol.Region;
import happy.room.Protocol.Result;
import happy.room.Protocol.Viewport;
import happy.util.ConfigTextParser;
import happy.util.CryptoUtil;
import happy.util.EmptyUtils;
import happy.util.LogUtil;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;

public class RoomMessageHandler {
    private final static String TAG = RoomMessageHandler.class.getName();

    /**
     * Receives every decoded result. The what code says which kind of event it is; arg1, arg2 and
     * obj carry that event's values.
     */
    private Handler handler;

    /**
     * The local user. Handlers compare packet user IDs with GetID() to tell notices about this
     * client from notices about other people.
     */
    public UserInfo userInfo = new UserInfo();
    /**
     * Holds the room's user map keyed by ID string, the admin list, and four pairs of video and
     * audio settings filled by handleStreamInfo.
     */
    public RoomInfo roomInfo = new RoomInfo();
    public ArrayList<MicUserInfo> micUsers = new ArrayList<MicUserInfo>();

    public int mode;
    public boolean flag;
    /**
     * Compared with the ID in anchor leave and return packets, and written into outgoing anchor
     * status packets. It starts at 0.
     */
    private int anchorId = 0;
    private Context context;
    // 用户手机端xml解析时保存的最后房间信息

    String lastMessage;
    /**
     * Accepts only buffers exactly one PacketHeader plus one ChatHeader long. chatheader.kind
     * picks the action. Kind 1 turns a GB2312 Log record into a ChatMessage. Kinds 3 and 4 warn
     * only the user whose ID matches the header name. Kind 5 warns everyone. Every other kind is
     * ignored. Status warnings use what 1167 with arg1 0, arg2 set to the kind, and fixed text in
     * obj.
     */
    private void handleMultiRoomSysmsg(PacketBuffer buffer) {
        LogUtil.debug(TAG, "***进入_doMultiRoomSysmsgAll");
        LogUtil.debug(TAG, "***buffer.GetBufferLen():" + buffer.getCapacity());
        ChatHeader chatheader;
        String strFromUser;
        if (buffer.getCapacity() != PacketHeader.SIZE + ChatHeader.SIZE) {
            return;
        }
        chatheader = new ChatHeader();
        chatheader.parse(buffer.data, PacketHeader.SIZE);
        // The name bytes use the default charset. trim() also strips trailing NUL padding, because
        // it removes every char at or below U+0020.
        strFromUser = new String(chatheader.name).trim();

        if (chatheader.kind == 1) {
            // The declared length must fit in the bytes after both headers. A negative value is
            // rejected here, before arraycopy could throw.
            if (chatheader.length < 0
                    || chatheader.length > buffer.data.length - PacketHeader.SIZE - ChatHeader.SIZE) {
                return;
            }
            // The array is one byte longer than the copied text, so its last byte stays zero.
            byte[] arr = new byte[chatheader.length + 1];
            System.arraycopy(buffer.data,
                    PacketHeader.SIZE + ChatHeader.SIZE, arr, 0, chatheader.length);
            try {
                ConfigTextParser xmlPaser = new ConfigTextParser();
                if (!xmlPaser.loadWithCharset(arr, "GB2312")) {
                    return;
                }
                xmlPaser.selectNodes("//Log");
                ChatMessage msg = new ChatMessage();
                if (xmlPaser.nextNode(false) != null) {
                    String strFr = xmlPaser.getValue("Fr");

                    // An empty Fr gives an empty sender. Otherwise the value is decoded with
                    // CryptoUtil and the resulting bytes are read as GB2312.
                    if (TextUtils.isEmpty(strFr)) {
                        msg.sFromUser = "";
                    } else {
                        byte[] frByte = CryptoUtil.decode(strFr);
                        msg.sFromUser=new String(frByte,"GB2312");
                    }
                    // A CF value that is not a number throws here. The catch below then drops the
                    // whole record, so no 1167 message is sent.
                    msg.fromUserId = Integer.valueOf(xmlPaser.getValue("CF"));

                    xmlPaser.getValue("Tx");
                    msg.sChatContent = xmlPaser.getValue("Tx");
                    msg.bulletType = 0;
                    // arg1 1 marks a real chat record, while the status branches below send arg1
                    // 0.
                    handler.sendMessage(handler.obtainMessage(
                            1167, 1, 0, msg));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (chatheader.kind == 3) {
            // The warning is shown only when the packet's name field equals the local user's ID.
            if (strFromUser.equals(userInfo.GetID())) {
                handler.obtainMessage(1167, 0,
                        3, "您的币不足,大喇叭发送失败,请充值!").sendToTarget();
            }
        } else if (chatheader.kind == 4) {
            if (strFromUser.equals(userInfo.GetID())) {
                handler.obtainMessage(1167, 0,
                        4, "您的大喇叭被禁言,请联系客服!").sendToTarget();
            }
        } else if (chatheader.kind == 5) {
            handler.obtainMessage(1167, 0, 5,
                    "大喇叭被暂时关闭").sendToTarget();
        }
    }

    /*
    * 踢人结果
    * */
    private void handleKickUserRes(PacketBuffer buffer) {
        LogUtil.debug(TAG, "***进入_kickUserRes");
        LogUtil.debug(TAG, "***buffer.GetBufferLen():" + buffer.getCapacity());

        // Buffers of any other size are dropped without a message.
        if (buffer.getCapacity() != PacketHeader.SIZE + Layout2.SIZE) {
            return;
        }
        Layout2 layout = new Layout2();
        layout.parse(buffer.data, PacketHeader.SIZE);

        try {

            // region1 holds the ID of the user the kick is about.
            String sUserID = new String(layout.region1).trim();

            // mode 1 sends what 2023 with a fixed permission-level text and nothing else. Any
            // other mode is a kick, and it is acted on only when it targets the local user.
            if (layout.mode == 1) {
                handler.obtainMessage(2023,
                        "权限等级不够").sendToTarget();

            } else {
                if (sUserID.equals(userInfo.GetID())) {
                    byte[] byReason = layout.region5;
                    // The reason is decoded as UTF-8. Other parts of this class decode text as
                    // GB2312.
                    String sReason = new String(byReason,StandardCharsets.UTF_8).trim();

                    int nKickTime = layout.count;
                    LogUtil.debug(TAG, "sReason==" + sReason);
                    LogUtil.debug(TAG, "sUserID==" + sUserID);
                    LogUtil.debug(TAG, "踢出时长==" + nKickTime);

                    // arg1 carries the kick duration taken from layout.count, and obj carries the
                    // reason text.
                    handler.sendMessage(handler.obtainMessage(
                            1177,
                            nKickTime, 0, sReason));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(TAG, e.toString());
        }
    }

    /*
    * 临时公告
    * */
    private void handleTempNotice(PacketBuffer buffer) {
        // The buffer must be exactly header plus Result long. The XML comes straight from
        // result.content, not from bytes after the struct.
        if (buffer.getCapacity() != PacketHeader.SIZE + Result.SIZE) {
            return;
        }
        Result result = new Result();
        result.parse(buffer.data, PacketHeader.SIZE);
        String notic = null;
        // This sender ID is forwarded as Reply.code.
        int FromUserID = result.value;
        LogUtil.debug(TAG, "FromeUserID:"+FromUserID);
        LogUtil.debug(TAG, "szContent:" + result.content);

        ConfigTextParser xmlPaser = new ConfigTextParser();
        if (!xmlPaser.load(result.content)) {
            return;
        }
        // A missing TempLog node ends the method without a message.
        if (!xmlPaser.selectNodes("//TempLog")) {
            return;
        }
        try {
            if (xmlPaser.nextNode(false) != null) {

                notic = xmlPaser.getValue("Tx");
                // An empty Tx also ends the method without sending anything.
                if (TextUtils.isEmpty(notic))
                    return;
                // 解码失败时保留原始内容
                try {
                    byte[] noticByte = CryptoUtil.decode(notic);
                    notic = new String(noticByte, "GB2312");
                    LogUtil.debug(TAG, "临时公告内容:" + notic);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(TAG, "解析临时公告XML异常");
        }

        // If the XML had no TempLog entry, or parsing threw, notic is still null. In that case the
        // reply is sent with text null.
        Reply reply = new Reply();
        reply.code = FromUserID;
        reply.text = notic;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(
                    1150, 0, 0, reply));
        }
    }

    /*
    * 管理员设置
    * */
    private void handleAddAdmin(PacketBuffer buffer) {
        LogUtil.debug(TAG, "buffer.GetBufferLen():" + buffer.getCapacity());
        // Only exact-size packets are handled, and only deviceType 0 changes anything.
        if (buffer.getCapacity() != PacketHeader.SIZE + MicUserPacket.SIZE) {
            return;
        }
        MicUserPacket userpacket = new MicUserPacket();
        userpacket.parse(buffer.data, PacketHeader.SIZE);
        int deviceType = userpacket.deviceType;
        String serial = new String(userpacket.serial).trim();

        if (deviceType == 0) {
            LogUtil.debug(TAG, "新管理员ID:" + serial);
            // The local user is promoted to level 50 even when it is not in the room's user map.
            if (userInfo.GetID().equals(serial)) {
                userInfo.SetLeader(50);
            }
            // A user found in the map also gets level 50 and joins the admin list. IDs not in the
            // map are skipped for the list.
            UserInfo user = roomInfo.m_mapUserList.get(serial);
            if (user != null) {
                user.SetLeader(50);
                roomInfo.AddAdmin(user);
            }
        }
    }

    /*
    * 设置临时管理员
    * */
    private void handleAddTempAdmin(PacketBuffer buffer) {
        LogUtil.debug(TAG, "buffer.GetBufferLen():" + buffer.getCapacity());
        if (buffer.getCapacity() != PacketHeader.SIZE + MicUserPacket.SIZE) {
            return;
        }
        MicUserPacket userpacket = new MicUserPacket();
        userpacket.parse(buffer.data, PacketHeader.SIZE);
        int deviceType = userpacket.deviceType;
        String serial = new String(userpacket.serial).trim();

        if (deviceType == 0) {
            LogUtil.debug(TAG, "新临时管理员ID:" + serial);
            // A temporary admin gets level 40. Unlike handleAddAdmin, nothing is added to the
            // admin list.
            if (userInfo.GetID().equals(serial)) {
                userInfo.SetLeader(40);
            }
            UserInfo user = roomInfo.m_mapUserList.get(serial);
            if (user != null) {
                user.SetLeader(40);
            }
        }
    }
    /*
    * 取消管理员
    * */
    private void handleRemoveAdmin(PacketBuffer buffer) {
        LogUtil.debug(TAG, "buffer.GetBufferLen():" + buffer.getCapacity());
        if (buffer.getCapacity() != PacketHeader.SIZE + Color2.SIZE) {
            return;
        }
        Color2 color = new Color2();
        color.parse(buffer.data, PacketHeader.SIZE);
        // The user ID comes from Color2.green. It is turned into a string to look up the map and
        // to compare with the local ID.
        int userID = color.green;
        UserInfo userinfo = roomInfo.m_mapUserList.get("" + userID);
        LogUtil.debug(TAG, "被取消管理的用户的ID:" + userID);
        // The local user and the mapped user are both reset to level 0. DeleteAdmin runs only when
        // the ID is in the map.
        if (userInfo.GetID().equals(String.valueOf(userID))) {
            userInfo.SetLeader(0);
        }
        if (userinfo != null) {
            userinfo.SetLeader(0);
            roomInfo.DeleteAdmin(String.valueOf(userID));
        }
    }

    /*
    * 监听主播开启麦克
    * */
    private void handleMicKeySwitch(PacketBuffer buffer) {
        LogUtil.debug(TAG, "buffer.GetBufferLen():" + buffer.getCapacity());
        // The size is checked with getRemaining(), while most handlers here use getCapacity().
        if (buffer.getRemaining() != PacketHeader.SIZE+Bounds.SIZE) {
            return;
        }
        Bounds bounds = new Bounds();
        bounds.parse(buffer.data, PacketHeader.SIZE);
        if(handler != null) {
            // What 1162 carries bounds.min as arg1 and bounds.max as arg2. The log below names
            // these the anchor mic ID and the switch state. obj is an Integer 0.
            handler.sendMessage(handler.obtainMessage
                    (1162,bounds.min,bounds.max,0));
        }

        LogUtil.debug(TAG, "主播麦克风开关ID:" + bounds.min+",\t状态：" + bounds.max);
    }

    /*
    * 解析房间的音视频参数
    * */
    private void handleStreamInfo(PacketBuffer buffer) {

        LogUtil.verbose(TAG, "buffer.GetBufferLen():" + buffer.getCapacity());
        PacketHeader header = new PacketHeader();
        header.parse(buffer.data);
        Dimensions dimensions = new Dimensions();
        dimensions.parse(buffer.data, PacketHeader.SIZE);
        // dimensions.height is the payload length. It must be positive and fit inside the buffer
        // after the struct.
        if (dimensions.height <= 0
                || dimensions.height > buffer.data.length - PacketHeader.SIZE - Dimensions.SIZE) {
            return;
        }
        try {
            // 缓存里面的XML流内容
            byte[] boxUpdatePayload = new byte[dimensions.height + 1];
            System.arraycopy(buffer.data, PacketHeader.SIZE + Dimensions.SIZE,
                    boxUpdatePayload, 0, dimensions.height);
            ConfigTextParser xmlPaser = new ConfigTextParser();
            // The raw fragment is wrapped in a declared document with a single Log root, so the
            // parser can read its values by name.
            String s = "<?xml version=\"1.0\" encoding=\"GB2312\"?>";
            s += "<Log>" + new String(boxUpdatePayload,"GBK").trim() + "</Log>";
            LogUtil.verbose(TAG, "s-->" + s);
            if (!xmlPaser.load(s.getBytes())) {
                return;
            }
            // 视频信息
            if (dimensions.width == 1) {
                // 主视频流
                xmlPaser.selectNodes("//Log");
                if (xmlPaser.nextNode(false) != null) {
                    // Fields are set one at a time. If a later key is missing or not a number,
                    // Integer.valueOf throws, and the fields already set keep their new values
                    // while the rest keep their old ones.
                    roomInfo.m_videoInfo.nCodecType = Integer.valueOf(xmlPaser.getValue("vt"));
                    roomInfo.m_videoInfo.nCapWidth = Integer.valueOf(xmlPaser.getValue("vw"));
                    roomInfo.m_videoInfo.nCapHeight = Integer.valueOf(xmlPaser.getValue("vh"));
                    roomInfo.m_videoInfo.nCapFrame = Integer.valueOf(xmlPaser.getValue("vf"));
                    roomInfo.m_videoInfo.nBitRate = Integer.valueOf(xmlPaser.getValue("vr"));

                    roomInfo.m_audioInfo.nCodecType = Integer.valueOf(xmlPaser.getValue("at"));
                    roomInfo.m_audioInfo.nSample = Integer.valueOf(xmlPaser.getValue("as"));
                    roomInfo.m_audioInfo.nChannels = Integer.valueOf(xmlPaser.getValue("ac"));
                    roomInfo.m_audioInfo.nBitSample = Integer.valueOf(xmlPaser.getValue("abs"));
                    roomInfo.m_audioInfo.nBitRate = Integer.valueOf(xmlPaser.getValue("ar"));
                    roomInfo.m_audioInfo.bOpenAudio = Integer.valueOf(xmlPaser.getValue("ab"));
                    roomInfo.m_audioInfo.nSetBufferTime = Integer.valueOf(xmlPaser.getValue("abt"));
                }
            } else if (dimensions.width == 2) {
                // 大视频流
                xmlPaser.selectNodes("//Log");
                if (xmlPaser.nextNode(false) != null) {
                    roomInfo.m_big_videoInfo.nCodecType = Integer.valueOf(xmlPaser.getValue("vt"));
                    roomInfo.m_big_videoInfo.nCapWidth = Integer.valueOf(xmlPaser.getValue("vw"));
                    roomInfo.m_big_videoInfo.nCapHeight = Integer.valueOf(xmlPaser.getValue("vh"));
                    roomInfo.m_big_videoInfo.nCapFrame = Integer.valueOf(xmlPaser.getValue("vf"));
                    roomInfo.m_big_videoInfo.nBitRate = Integer.valueOf(xmlPaser.getValue("vr"));

                    roomInfo.m_big_audioInfo.nCodecType = Integer.valueOf(xmlPaser.getValue("at"));
                    roomInfo.m_big_audioInfo.nSample = Integer.valueOf(xmlPaser.getValue("as"));
                    roomInfo.m_big_audioInfo.nChannels = Integer.valueOf(xmlPaser.getValue("ac"));
                    roomInfo.m_big_audioInfo.nBitSample = Integer.valueOf(xmlPaser.getValue("abs"));
                    roomInfo.m_big_audioInfo.nBitRate = Integer.valueOf(xmlPaser.getValue("ar"));
                    roomInfo.m_big_audioInfo.bOpenAudio = Integer.valueOf(xmlPaser.getValue("ab"));
                    roomInfo.m_big_audioInfo.nSetBufferTime = Integer.valueOf(xmlPaser.getValue("abt"));
                }
            } else if (dimensions.width == 3) {
                // 娱乐直播的视频流
                lastMessage=s;
                xmlPaser.selectNodes("//Log");
                if (xmlPaser.nextNode(false) != null) {
                    roomInfo.m_live_videoInfo.nCodecType = Integer.valueOf(xmlPaser.getValue("vt"));
                    roomInfo.m_live_videoInfo.nCapWidth = Integer.valueOf(xmlPaser.getValue("vw"));
                    roomInfo.m_live_videoInfo.nCapHeight = Integer.valueOf(xmlPaser.getValue("vh"));
                    roomInfo.m_live_videoInfo.nCapFrame = Integer.valueOf(xmlPaser.getValue("vf"));
                    roomInfo.m_live_videoInfo.nBitRate = Integer.valueOf(xmlPaser.getValue("vr"));

                    roomInfo.m_live_audioInfo.nCodecType = Integer.valueOf(xmlPaser.getValue("at"));
                    roomInfo.m_live_audioInfo.nSample = Integer.valueOf(xmlPaser.getValue("as"));
                    roomInfo.m_live_audioInfo.nChannels = Integer.valueOf(xmlPaser.getValue("ac"));
                    roomInfo.m_live_audioInfo.nBitSample = Integer.valueOf(xmlPaser.getValue("abs"));
                    roomInfo.m_live_audioInfo.nBitRate = Integer.valueOf(xmlPaser.getValue("ar"));
                    roomInfo.m_live_audioInfo.bOpenAudio = Integer.valueOf(xmlPaser.getValue("ab"));
                    roomInfo.m_live_audioInfo.nSetBufferTime = Integer.valueOf(xmlPaser.getValue("abt"));
                }
            }
            else if (dimensions.width == 4) {
                // 视频流
                xmlPaser.selectNodes("//Log");
                if (xmlPaser.nextNode(false) != null) {
                    roomInfo.m_private_videoInfo.nCodecType = Integer.valueOf(xmlPaser.getValue("vt"));
                    roomInfo.m_private_videoInfo.nCapWidth = Integer.valueOf(xmlPaser.getValue("vw"));
                    roomInfo.m_private_videoInfo.nCapHeight = Integer.valueOf(xmlPaser.getValue("vh"));
                    roomInfo.m_private_videoInfo.nCapFrame = Integer.valueOf(xmlPaser.getValue("vf"));
                    roomInfo.m_private_videoInfo.nBitRate = Integer.valueOf(xmlPaser.getValue("vr"));

                    roomInfo.m_private_audioInfo.nCodecType = Integer.valueOf(xmlPaser.getValue("at"));
                    roomInfo.m_private_audioInfo.nSample = Integer.valueOf(xmlPaser.getValue("as"));
                    roomInfo.m_private_audioInfo.nChannels = Integer.valueOf(xmlPaser.getValue("ac"));
                    roomInfo.m_private_audioInfo.nBitSample = Integer.valueOf(xmlPaser.getValue("abs"));
                    roomInfo.m_private_audioInfo.nBitRate = Integer.valueOf(xmlPaser.getValue("ar"));
                    roomInfo.m_private_audioInfo.bOpenAudio = Integer.valueOf(xmlPaser.getValue("ab"));
                    roomInfo.m_private_audioInfo.nSetBufferTime = Integer.valueOf(xmlPaser.getValue("abt"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(TAG, e.toString());
        }
    }

    /*
    * 解析计数结果
    * */
    private void handleCountResult(PacketBuffer buffer) {
        // No exact-size check is done here. region.left is the text length, limited to 1 through
        // 100000 and to the bytes left after the struct.
        Region region = new Region();
        region.parse(buffer.data, PacketHeader.SIZE);
        int nLen = region.left;
        int nHeart = 0;
        if (nLen > 100000)
            return;
        if (nLen <= 0) {
            return;
        }
        if (nLen > buffer.data.length - PacketHeader.SIZE - Region.SIZE) {
            return;
        }
        byte[] szXMl_GB2312 = new byte[nLen + 1];
        System.arraycopy(buffer.data, PacketHeader.SIZE + Region.SIZE,
                szXMl_GB2312, 0, nLen);
        try {
            ConfigTextParser xmlPaser = new ConfigTextParser();
            if (!xmlPaser.loadWithCharset(szXMl_GB2312, "GB2312")) {
                return;
            }
            // Walks every a node and stops at the first one with idx 4 and p equal to 3.
            xmlPaser.selectNodes("//a");
            while (true) {
                if (xmlPaser.nextNode(false) == null) {
                    break;
                }
                int opt = 0;
                // A missing idx counts as 0, so that node can never match.
                if (EmptyUtils.isNotEmpty(xmlPaser.getValue("idx"))) {
                    opt = Integer.parseInt(xmlPaser.getValue("idx"));
                }
                // A missing or non-numeric p throws. The catch then ends the loop, and nHeart
                // keeps whatever it held, which is 0 unless a match was already stored.
                int p = Integer.parseInt(xmlPaser.getValue("p"));
                // parseInt("03") is 3, so p written as "3" or "03" both match. For example,
                // idx="4" p="03" num="27" makes nHeart 27.
                if (opt == 4 && p == Integer.parseInt("03")) {// 读取 idx="4" 且 p="03" 的 num
                    int count = Integer.parseInt(xmlPaser.getValue("num"));
                    nHeart = count;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After the XML loads, what 1257 is always sent, even when no node matched. In that case
        // arg1 is 0.
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(
                    1257, nHeart, 0,
                    0));
        }
    }


    private void handleDecodedNotice(PacketBuffer buffer){
        // A wrong size or a nonzero event type sends a bare what 1268 in place of the decoded
        // text.
        if (buffer.getCapacity() != PacketHeader.SIZE + Event2.SIZE) {
            if(handler != null){
                handler.sendMessage(handler.obtainMessage(1268));
            }
            return;
        }

        Event2 event = new Event2();
        event.parse(buffer.data, PacketHeader.SIZE);
        if (event.type != 0) {
            if(handler != null){
                handler.sendMessage(handler.obtainMessage(1268));
            }
            return;
        }
        // The event bytes are read as a default-charset string, decoded with CryptoUtil, and the
        // result is read as GB2312. The text is then sent as what 1269.
        byte [] io=CryptoUtil.decode(new String(event.data));
        try {
            String message = new String(io,"GB2312");
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(1269,
                        0, 0, message));
            }
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
    }

    public void sendPeerHeartbeat() {
        // Total size is header plus PeerPacket. This same number goes into header.length.
        int size = PacketHeader.SIZE + PeerPacket.SIZE;
        byte[] data = new byte[size];

        PacketHeader header = new PacketHeader();
        header.command = 131095;
        // 注意，时间要转换成秒
        header.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        header.length = size;

        PeerPacket packet = new PeerPacket();
        // The peer ID is read from AVConfig.peerid each time this method runs.
        packet.peerId = AVConfig.peerid;
        System.arraycopy(header.toBytes(), 0, data, 0, PacketHeader.SIZE);
        System.arraycopy(packet.toBytes(), 0, data, PacketHeader.SIZE, PeerPacket.SIZE);
        postPacket(data);
    }

    /*
    * 主播返回房间
    * */
    private void handleAnchorGoBack(PacketBuffer buffer){
        // There is no size check here. Payload.length holds the anchor ID, and only the configured
        // anchor triggers a message.
        Payload payload=new Payload();
        payload.parse(buffer.data,PacketHeader.SIZE);
        if(payload.length==anchorId){
            // What 1277 with arg2 0 and a return text. The leave handler below also uses 1277, so
            // receivers must tell the cases apart by arg2 and obj.
            handler.obtainMessage(1277,
                    payload.length,0,context.getResources()
                            .getString(R.string.anchor_goback)).sendToTarget();
        }
    }

    /**
     * Sends opCode as Payload.code and anchorId as Payload.length, the same two fields that
     * handleAnchorLeaveState reads.
     */
    public void sendAnchorStatus(int opCode){
        Calendar calendar=Calendar.getInstance();
        PacketHeader header=new PacketHeader();
        Payload payload=new Payload();
        // The header and payload are copied into a buffer exactly as long as header.length says.
        byte[] data=new byte[PacketHeader.SIZE+Payload.SIZE];
        header.length=PacketHeader.SIZE+Payload.SIZE;
        header.command=34669158;
        header.time=(int)(calendar.getTimeInMillis()/1000);
        // serial is set to 1 here. sendPeerHeartbeat leaves serial at the header's default.
        header.serial=1;
        payload.code=opCode;
        payload.length=anchorId;
        System.arraycopy(header.toBytes(),0,data,0,PacketHeader.SIZE);
        System.arraycopy(payload.toBytes(),0,data,PacketHeader.SIZE,Payload.SIZE);
        postPacket(data);
    }

    /*
    * 接收主播的离开,回来的的消息
    * */
    private void handleAnchorLeaveState(PacketBuffer buffer){
        Payload payload=new Payload();
        payload.parse(buffer.data,PacketHeader.SIZE);
        if(payload.length==anchorId) {
            // Code 0 sends the leave text with arg2 0. Any other code sends arg2 1 with no obj.
            if (payload.code == 0) {
                handler.obtainMessage(1277,
                        payload.length, 0, context.getResources()
                                .getString(R.string.anchor_leavefor)).sendToTarget();
            } else {
                handler.obtainMessage(1277,
                        payload.length, 1).sendToTarget();
            }
        }
    }


       /*
   *
   * 发送两个ID组成的配对消息
   * */
    public void sendUserPair( int left, int top){
        // Puts left into IntPair.first and top into IntPair.second, under command 34669159.
        Calendar calendar=Calendar.getInstance();
        PacketHeader header=new PacketHeader();
        IntPair pair=new IntPair();
        byte[] data=new byte[PacketHeader.SIZE+IntPair.SIZE];
        header.length=PacketHeader.SIZE+IntPair.SIZE;
        header.command=34669159;
        header.time=(int)(calendar.getTimeInMillis()/1000);
        header.serial=1;
        pair.first=left;
        pair.second=top;
        System.arraycopy(header.toBytes(),0,data,0,PacketHeader.SIZE);
        System.arraycopy(pair.toBytes(),0,data,PacketHeader.SIZE,IntPair.SIZE);
        postPacket(data);
    }

    private void handlePairMessage(PacketBuffer buffer){
        // Only packets exactly header plus IntPair long are forwarded.
        if(buffer.getCapacity()!= PacketHeader.SIZE+IntPair.SIZE){
            return;
        }
        IntPair pair=new IntPair();
        pair.parse(buffer.data,PacketHeader.SIZE);
        LogUtil.info(TAG,"发送者ID"+pair.first);
        LogUtil.info(TAG,"主播ID"+pair.second);
        // What 1276 carries first as arg1 and second as arg2. The logs above label them as sender
        // ID and anchor ID.
        handler.obtainMessage(1276,
                pair.first,pair.second).sendToTarget();
    }

    /**
     * 发送弹幕消息
     * @param msg       推送文本
     * @param Color     推送弹幕颜色
     * @param bulletType    弹幕类型
     * @param type 为 0 时发送 0，否则发送 1
     */
    public void sendChatMessage(String msg,int Color,int bulletType, int type) {
        // The text is encoded as UTF-8 with no terminator. For "hi" that is 2 bytes, so the packet
        // is PacketHeader.SIZE + Viewport.SIZE + 2 bytes long.
        byte[] prefix = msg.getBytes(StandardCharsets.UTF_8);
        int prefixLen = prefix.length;
        int size = PacketHeader.SIZE + Viewport.SIZE
                + prefixLen;
        byte[] Data = new byte[size];
        PacketHeader header = new PacketHeader();
        header.command = 34669160;
        header.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        header.length = size;

        Viewport viewport = new Viewport();

        // Any nonzero type is sent as 1, so left only ever holds 0 or 1.
        if (type == 0) {
            viewport.left = 0;
        } else {
            viewport.left = 1;
        }
        viewport.top = Color;
        viewport.right=bulletType;
        // bottom is the text byte count. handleJsonMessage reads this field to know how many bytes
        // to copy.
        viewport.bottom = prefixLen;
        System.arraycopy(header.toBytes(), 0, Data, 0, PacketHeader.SIZE);
        System.arraycopy(viewport.toBytes(), 0, Data, PacketHeader.SIZE,
                Viewport.SIZE);
        System.arraycopy(prefix, 0, Data, PacketHeader.SIZE + Viewport.SIZE,
                prefixLen);
        postPacket(Data);
    }
    /**
     * 接收弹幕消息
     */
    private void handleJsonMessage(PacketBuffer buffer){
        // There is no exact-size check. The packet length comes from viewport.bottom, which must
        // be zero or more and fit after the struct.
        Viewport viewport=new Viewport();
        viewport.parse(buffer.data,PacketHeader.SIZE);
        if (viewport.bottom < 0
                || viewport.bottom > buffer.data.length - PacketHeader.SIZE - Viewport.SIZE) {
            return;
        }
        byte [] io=new byte[viewport.bottom];
        System.arraycopy(buffer.data,PacketHeader.SIZE+Viewport.SIZE,
                io,0,viewport.bottom);
        // trim() removes padding and NUL bytes, so text made only of those counts as empty.
        String jsonString=new String(io,StandardCharsets.UTF_8).trim();

        // Non-empty text is sent as what 1279 with the string. An empty or zero-length body sends
        // what 1278 with top (the color) and right (the bullet type).
        if(!TextUtils.isEmpty(jsonString)){
            LogUtil.info("sang","jsonString ===============>"+jsonString);
            handler.obtainMessage(1279,jsonString).sendToTarget();
        }else{
            handler.obtainMessage(1278,viewport.top,viewport.right).sendToTarget();
        }

    }
}
