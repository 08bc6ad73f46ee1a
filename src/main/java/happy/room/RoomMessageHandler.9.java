/*
 * Builds outgoing room-protocol packets and turns incoming ones into Android Handler messages.
 * Every send method fills a ShortHeader (command, time in seconds, total length) and one body
 * struct, copies the header and then the body into a single byte array, and passes it to
 * postPacket. The receive methods parse their body struct from recv.data at offset
 * ShortHeader.SIZE and check its size or values. They then post a message with a numeric what
 * code, sometimes updating the shared roomInfo first. Three requests stamp the header serial from
 * the shared sequence counter. The PK send methods reuse the command values that the PK receive
 * paths switch on, and those paths route by whether the local peer id is the inviter or the
 * invitee.
 */
package happy.room;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import happy.entity.AVConfig;
import happy.entity.GuardianAnchor;
import happy.entity.MicUserInfo;
import happy.entity.RoomInfo;
import happy.entity.SpareBean;
import happy.entity.UserInfo;
import happy.room.PacketStructs.ChannelConfig;
import happy.room.PacketStructs.Counters;
import happy.room.PacketStructs.Credentials;
import happy.room.PacketStructs.Envelope;
import happy.room.PacketStructs.Keys;
import happy.room.PacketStructs.LargeBlock;
import happy.room.PacketStructs.LongPair;
import happy.room.PacketStructs.Profile;
import happy.room.PacketStructs.RelationRequest;
import happy.room.PacketStructs.Setting;
import happy.room.PacketStructs.ShortHeader;
import happy.room.PacketStructs.Snapshot;
import happy.room.PacketStructs.StatusInfo;
import happy.room.PacketStructs.TextRecord;
import happy.room.PacketStructs.Version;
import happy.util.CommonUtils;
import happy.util.EmptyUtils;
import happy.util.ImageUrlUtil;
import happy.util.LogUtil;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 接收消息通知
 */
public class RoomMessageHandler {
    private static final String TAG = RoomMessageHandler.class.getSimpleName();
    public int mode;
    public boolean flag;

    /**
     * Receives every notification produced here and must be set before any packet arrives. Only
     * onGiftResult checks it for null; every other receive method calls it directly.
     */
    private Handler handler;
    /**
     * Serial counter shared by sendTreasureBox, sendGuardianRequest and sendPurchase, so the first
     * of these requests carries serial 0, the next 1, and so on. The other send methods leave the
     * serial unset.
     */
    private int sequence = 0;
    public UserInfo userInfo = new UserInfo();
    public RoomInfo roomInfo = new RoomInfo();
    public ArrayList<MicUserInfo> micUsers = new ArrayList<MicUserInfo>();

    /**
     * Compared with the sender index in onRtmpAnchorReply to separate another anchor's reply from
     * this one.
     */
    private int anchorId = 0;

    /**
     * 请求主播亲密度
     */
    public void requestIntimacy(int anchorId) {
        int dataLength = ShortHeader.SIZE + RelationRequest.SIZE;
        byte[] bytes = new byte[dataLength];
        ShortHeader packetHead = new ShortHeader();
        // Seconds since the epoch, truncated to int. Every send method stamps the time the same
        // way.
        packetHead.command = 34669168;
        packetHead.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        packetHead.length = dataLength;


        LongPair longPair =  new LongPair();
        // Only first is filled, with the anchor index passed in, which shadows the field of the
        // same name.
        longPair.first = anchorId;
        LogUtil.i("mira","发送要请求主播亲密度的主播ID: "+anchorId);

        byte[] temp = packetHead.toBytes();
        System.arraycopy(temp, 0, bytes, 0, ShortHeader.SIZE);
        temp = longPair.toBytes();
        System.arraycopy(temp, 0, bytes, ShortHeader.SIZE, LongPair.SIZE);
        postPacket(bytes);
    }

    private void onSimpleReply(PacketBuffer recv) {
        LongPair struct = new LongPair();
        struct.parse(recv.data, ShortHeader.SIZE);
        // first is narrowed to int and sent as arg1, and second travels as its decimal string in
        // obj, so second 42 becomes "42".
        handler.obtainMessage(1280, (int) struct.first, 0, String.valueOf(struct.second)).sendToTarget();
    }

    private void onSpareData(PacketBuffer recv) {
        Counters struct = new Counters();
        struct.parse(recv.data, ShortHeader.SIZE);
        SpareBean origin = new SpareBean();
        // Counter fields map in order: total, used, free and peak become data1 to data4.
        origin.setData1(struct.total);
        origin.setData2(struct.used);
        origin.setData3(struct.free);
        origin.setData4(struct.peak);
        handler.obtainMessage(1274, origin).sendToTarget();
    }

    /* 赠送礼物 */
    private void onGiftResult(PacketBuffer recv) {
        // Only a packet of exactly header plus StatusInfo size is accepted; a shorter or longer
        // one is dropped silently.
        if (recv.getCapacity() != ShortHeader.SIZE + StatusInfo.SIZE) {
            return;
        }
        StatusInfo struct = new StatusInfo();
        struct.parse(recv.data, ShortHeader.SIZE);

        int nResult = struct.code;
        int nGiftIdx = struct.level;
        int nGiftStatus = struct.count;
        int nCount = struct.reserved;
        int nValue = struct.value;

        String text;
        // code 1 means success and posts nothing. -1 posts 1318 with arg1 -1. Any other code posts
        // 1132 carrying the failure text.
        if (nResult == 1) {
            return;
        } else if (nResult == -1) {
            text = "您的币不足，请充值!";
            // With a null handler the -1 case skips the early return, but the later null check
            // then suppresses the text message too.
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(1318, -1, 0));
                return;
            }
        } else {
            text = "赠送道具失败!";
        }

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1132, 0, 0, text));
        }
    }

    private void onSystemNotice(PacketBuffer recv) {
        TextRecord struct = new TextRecord();
        struct.parse(recv.data, ShortHeader.SIZE);
        // code is the text length and must lie in 1..100000 and fit in the bytes after the header
        // and record. For example, with 20 trailing bytes, a code of 20 is read and 21 is dropped.
        if (struct.code > 100000 || struct.code <= 0
                || struct.code > recv.getCapacity() - ShortHeader.SIZE - TextRecord.SIZE) {
            return;
        }
        // The array is one byte longer than the text, so its last byte stays zero.
        byte[] bytes = new byte[struct.code + 1];
        System.arraycopy(recv.data, ShortHeader.SIZE + TextRecord.SIZE, bytes, 0, struct.code);

        try {
            // The text is decoded as GB2312 and then passed through ImageUrlUtil.decode. An empty
            // result posts nothing.
            String record = ImageUrlUtil.decode(new String(bytes, "GB2312"));
            if (!TextUtils.isEmpty(record)) {
                handler.sendMessage(handler.obtainMessage(1284, 0, 0, record));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void onRoomNotice(PacketBuffer recv) {
        TextRecord struct = new TextRecord();
        struct.parse(recv.data, ShortHeader.SIZE);
        // Same length bounds as onSystemNotice; only the posted code 1285 differs.
        if (struct.code > 100000 || struct.code <= 0
                || struct.code > recv.getCapacity() - ShortHeader.SIZE - TextRecord.SIZE) {
            return;
        }
        byte[] bytes = new byte[struct.code + 1];
        System.arraycopy(recv.data, ShortHeader.SIZE + TextRecord.SIZE, bytes, 0, struct.code);

        try {
            String record = ImageUrlUtil.decode(new String(bytes, "GB2312"));
            if (!TextUtils.isEmpty(record)) {
                handler.sendMessage(handler.obtainMessage(1285, 0, 0, record));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void onBroadcastNotice(PacketBuffer recv) {
        TextRecord struct = new TextRecord();
        struct.parse(recv.data, ShortHeader.SIZE);
        // Same length bounds again, posting under 1295.
        if (struct.code > 100000 || struct.code <= 0
                || struct.code > recv.getCapacity() - ShortHeader.SIZE - TextRecord.SIZE) {
            return;
        }
        byte[] bytes = new byte[struct.code + 1];
        System.arraycopy(recv.data, ShortHeader.SIZE + TextRecord.SIZE, bytes, 0, struct.code);

        try {
            String record = ImageUrlUtil.decode(new String(bytes, "GB2312"));
            if (!TextUtils.isEmpty(record)) {
                handler.sendMessage(handler.obtainMessage(1295, 0, 0, record));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void notifyPeerStatus(int peerId, int status) {
        // Status reports for any peer other than the local AVConfig.peerid are ignored. For the
        // local peer the status goes both as arg2 and, boxed, as obj.
        if (peerId == AVConfig.peerid) {
            handler.sendMessage(handler.obtainMessage(1300, 0, status, status));
        }
    }

    // label[0] 为 '1' 或 '0' 时分别以 1 或 0 通知
    private void onSwitchResult(PacketBuffer recv) {
        Setting struct = new Setting();
        struct.parse(recv.data, ShortHeader.SIZE);
        // Any first label character other than '1' or '0' posts nothing. value travels as arg1.
        if (struct.label[0] == '1') {
            handler.sendMessage(handler.obtainMessage(1298, struct.value, 1));
        } else if (struct.label[0] == '0') {
            handler.sendMessage(handler.obtainMessage(1298, struct.value, 0));
        }
    }

    // label[0] 为 '1' 或 '0' 时分别以 1 或 0 通知
    private void onToggleResult(PacketBuffer recv) {
        Setting struct = new Setting();
        struct.parse(recv.data, ShortHeader.SIZE);
        // Same parsing as onSwitchResult, but posted under 1297.
        if (struct.label[0] == '1') {
            handler.sendMessage(handler.obtainMessage(1297, struct.value, 1));
        } else if (struct.label[0] == '0') {
            handler.sendMessage(handler.obtainMessage(1297, struct.value, 0));
        }
    }

    //更新评委
    private void updateJury(PacketBuffer recv) {
        Setting struct = new Setting();
        struct.parse(recv.data, ShortHeader.SIZE);

        // The jury key is the decimal string of value, so value 1234 deletes or looks up "1234".
        String iIdex = String.valueOf(struct.value);
        if (struct.label[0] == '1') {
            roomInfo.DeleteJury(iIdex);
        } else if (struct.label[0] == '0') {
            // The added entry is whatever m_mapUserList holds for that key.
            roomInfo.AddJury(roomInfo.m_mapUserList.get(iIdex));
        }
    }

    private void onPrivatePhoneInfo(PacketBuffer recv) {
        Credentials struct = new Credentials();
        struct.parse(recv.data, ShortHeader.SIZE);
        LogUtil.i("mira", "AVApplyPrivatePhoneInfo.nResult");
        // A length of zero or less posts nothing; a positive length goes as arg1 of 1302.
        if (struct.length > 0) {
            handler.obtainMessage(1302, struct.length, 0).sendToTarget();
        }
    }

    /* 发送推流地址
     *   @param url      推流地址
     */
    public void createLiving(String url) {
        LogUtil.d(TAG,"url = " + url);
        int nLength = ShortHeader.SIZE + LargeBlock.SIZE;
        byte[] bytes = new byte[nLength];
        ShortHeader packetHead = new ShortHeader();
        packetHead.command = 131094;
        packetHead.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        packetHead.length = nLength;

        // body
        LargeBlock struct = new LargeBlock();
        // The body carries the local user's integer id alongside the URL bytes.
        struct.code = userInfo.getIntID();
        //转成utf-8编码的字节数组
        byte[] bytes1 = url.getBytes(StandardCharsets.UTF_8);
        int dataLen = bytes1.length;
        LogUtil.d(TAG,"dataLen = " +dataLen );
        LogUtil.d(TAG,"struct.szReserver.length = " + struct.payload.length );
        // A URL longer than the payload is cut to its first payload.length bytes, which can split
        // a multi-byte UTF-8 character. Shorter URLs leave the rest of the payload zero.
        if (dataLen > struct.payload.length) {
            dataLen = struct.payload.length;
        }
        System.arraycopy(bytes1, 0, struct.payload, 0, dataLen);
        String str = new String(bytes1,StandardCharsets.UTF_8);
        LogUtil.i(TAG,"createLiving  url1 = "+str);
        // Decodes the whole payload, so the logged string includes any trailing zero bytes.
        str = new String(struct.payload,StandardCharsets.UTF_8);
        LogUtil.i(TAG,"createLiving  url2 = "+str);

        // 将HEAD和BODY拷贝到SENDBUFFER中

        byte[] temp = packetHead.toBytes();
        System.arraycopy(temp, 0, bytes, 0, ShortHeader.SIZE);
        temp = struct.toBytes();
        System.arraycopy(temp, 0, bytes, ShortHeader.SIZE, LargeBlock.SIZE);

        postPacket(bytes);
        str = new String(bytes,StandardCharsets.UTF_8);
        LogUtil.i(TAG,"createLiving  sendBuffer = "+str);
    }

    /**
     * 收到主播回复的包
     */
    private void onRtmpAnchorReply(PacketBuffer recv) {
        LargeBlock struct = new LargeBlock();
        struct.parse(recv.data, ShortHeader.SIZE);
        LogUtil.i(TAG, "Rtmp主播开播上麦包返回 nFromUserIdx: " + struct.code);
        String url = new String(struct.payload,StandardCharsets.UTF_8);
        LogUtil.i(TAG,"Rtmp主播开播返回包  url = "+url);
        // A positive index different from anchorId is recorded as an extra anchor, and the new
        // list size is posted under 1286. Zero, negatives or anchorId itself post 1302 with that
        // index, so 0 yields arg1 0.
        if (struct.code != anchorId && struct.code > 0) {
            roomInfo.addAnchor(struct.code);
            handler.sendMessage(handler.obtainMessage( 1286, roomInfo.anchorIDList.size(), 0));
        } else {
            handler.obtainMessage(1302, struct.code, 0).sendToTarget();
        }
    }

    public void setNormalMode(boolean isNormal) {
        LogUtil.d(TAG,"isNormal = " + isNormal);
        int nLength = ShortHeader.SIZE + TextRecord.SIZE;
        byte[] bytes = new byte[nLength];

        // head
        ShortHeader packetHead = new ShortHeader();
        packetHead.command = 35754775;
        packetHead.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        packetHead.length = nLength;

        // body
        TextRecord struct = new TextRecord();
        // Only values[0] is set: 1 for normal mode, 0 otherwise.
        struct.values[0] = isNormal ? 1 : 0;

        // 将HEAD和BODY拷贝到SENDBUFFER中
        byte[] temp = packetHead.toBytes();
        System.arraycopy(temp, 0, bytes, 0, ShortHeader.SIZE);
        temp = struct.toBytes();
        System.arraycopy(temp, 0, bytes, ShortHeader.SIZE, TextRecord.SIZE);

        postPacket(bytes);
    }

    /**
     * 点击开宝箱
     */
    public void sendTreasureBox(int id) {
        Calendar cal = Calendar.getInstance();
        int nLength = ShortHeader.SIZE + Profile.SIZE;
        ShortHeader packetHead = new ShortHeader();
        packetHead.command = 2228759;
        packetHead.time = (int) (cal.getTimeInMillis() / 1000);
        packetHead.length = nLength;
        // Post-increment: this request takes the current counter value and advances it for the
        // next serialised request.
        packetHead.serial = sequence++;

        Profile struct = new Profile();
        struct.width = id;

        byte[] sendBuffer = new byte[nLength];
        byte[] temp = packetHead.toBytes();
        System.arraycopy(temp, 0, sendBuffer, 0, ShortHeader.SIZE);
        temp = struct.toBytes();
        System.arraycopy(temp, 0, sendBuffer, ShortHeader.SIZE, Profile.SIZE);

        postPacket(sendBuffer);
    }

    /**
     * 开宝箱返回
     */
    private void onTreasureBoxReply(PacketBuffer recv) {
        // Exact-size check; any other length is dropped.
        if (recv.getCapacity() != ShortHeader.SIZE + Profile.SIZE)
            return;

        ShortHeader packetHead = new ShortHeader();
        LogUtil.i(TAG + " 开宝箱返回包", "" + recv.getCapacity());
        packetHead.parse(recv.data);
        // A reply whose header serial is 10 is ignored. Any other serial forwards the parsed
        // Profile as obj of 1306.
        if (packetHead.serial != 10) {
            Profile struct = new Profile();
            struct.parse(recv.data, ShortHeader.SIZE);
            handler.obtainMessage(1306, struct).sendToTarget();
        }
    }

    private void onEntryCount(PacketBuffer recv) {
        // Exact-size check; the header is parsed but only the Envelope code is forwarded, boxed,
        // as obj of 1308.
        if (recv.getCapacity() != ShortHeader.SIZE + Envelope.SIZE)
            return;

        ShortHeader packetHead = new ShortHeader();
        packetHead.parse(recv.data);

        Envelope struct = new Envelope();
        struct.parse(recv.data, ShortHeader.SIZE);
        handler.obtainMessage(1308, Integer.valueOf(struct.code)).sendToTarget();
    }

    /**
     * 获取守护主播返回
     */
    private void onGuardianRoomReply(PacketBuffer recv) {
        ShortHeader shortHeader = new ShortHeader();
        shortHeader.parse(recv.data);

        Snapshot struct = new Snapshot();
        struct.parse(recv.data, ShortHeader.SIZE);
        String url = new String(struct.data,StandardCharsets.UTF_8);
        url = ImageUrlUtil.decode(url);
        LogUtil.d("tobin","r_idx=" + struct.snapshotId+"||url="+url+"time="+struct.height);
        GuardianAnchor packet = new GuardianAnchor();
        // Snapshot fields map as follows: type becomes the guardian index, width the coin, height
        // the time, and the UTF-8 data, after ImageUrlUtil.decode, the URL.
        packet.setGuardianIdx(struct.type);
        packet.setCoin(struct.width);
        packet.setTime(struct.height);
        packet.setUrl(url);
        handler.obtainMessage(1326, packet).sendToTarget();

    }

    /**
     * 获取守护主播返回
     */
    private void onGuardianIdxInfo(PacketBuffer recv) {
        ShortHeader shortHeader = new ShortHeader();
        shortHeader.parse(recv.data);

        Snapshot struct = new Snapshot();
        struct.parse(recv.data, ShortHeader.SIZE);
        String url = new String(struct.data,StandardCharsets.UTF_8);
        url = ImageUrlUtil.decode(url);
        LogUtil.d("tobin","idx=" + struct.snapshotId+"||url="+url);
        GuardianAnchor packet = new GuardianAnchor();
        packet.setGuardianIdx(struct.type);
        packet.setCoin(struct.width);
        packet.setTime(struct.height);
        packet.setUrl(url);
        // Same mapping as onGuardianRoomReply, but format is passed as arg1 and the message code
        // is 1323.
        handler.obtainMessage(1323, struct.format, 0, packet).sendToTarget();

    }

    /**
     * 获取守护主播
     */
    public void sendGuardianRequest(int id) {
        Calendar cal = Calendar.getInstance();
        int nLength = ShortHeader.SIZE + Snapshot.SIZE;
        ShortHeader packetHead = new ShortHeader();
        packetHead.command = 35754601;
        packetHead.time = (int) (cal.getTimeInMillis() / 1000);
        packetHead.length = nLength;
        // Shares the sequence counter with sendTreasureBox and sendPurchase.
        packetHead.serial = sequence++;

        byte[] sendBuffer = new byte[nLength];
        Snapshot struct = new Snapshot();
        // Only snapshotId is filled; the reply fields are parsed from the server's packet.
        struct.snapshotId = id;
        byte[] temp = packetHead.toBytes();
        System.arraycopy(temp, 0, sendBuffer, 0, ShortHeader.SIZE);
        temp = struct.toBytes();
        System.arraycopy(temp, 0, sendBuffer, ShortHeader.SIZE, Snapshot.SIZE);

        postPacket(sendBuffer);
    }

    /**
     * 获取购买结果
     */
    private void onPurchaseResult(PacketBuffer recv) {
        ShortHeader shortHeader = new ShortHeader();
        shortHeader.parse(recv.data);

        Version purchase = new Version();
        purchase.parse(recv.data, ShortHeader.SIZE);
        LogUtil.i("tobin", "===nRet" + purchase.major);
        // major 1 posts the success text under 2023. -1 posts 1318 with arg1 10. Any other value
        // posts the failure text under 2023.
        if (purchase.major == 1) {
            handler.obtainMessage(2023, "购买成功").sendToTarget();
        } else if (purchase.major == -1) {
            handler.obtainMessage(1318, 10, 0).sendToTarget();
        } else {
            handler.obtainMessage(2023, "购买失败").sendToTarget();
        }

    }

    /**
     * 发送购买请求
     */
    public void sendPurchase(int family, int version1, int version2) {
        Calendar cal = Calendar.getInstance();
        int nLength = ShortHeader.SIZE + Version.SIZE;
        ShortHeader packetHead = new ShortHeader();
        packetHead.command = 35754600;
        packetHead.time = (int) (cal.getTimeInMillis() / 1000);
        packetHead.length = nLength;
        packetHead.serial = sequence++;

        Version purchase = new Version();
        // family goes to build, version1 to minor and version2 to revision. major is left for the
        // reply's result.
        purchase.build = family;
        purchase.minor = version1;
        purchase.revision = version2;
        byte[] sendBuffer = new byte[nLength];
        byte[] temp = packetHead.toBytes();
        System.arraycopy(temp, 0, sendBuffer, 0, ShortHeader.SIZE);
        temp = purchase.toBytes();
        System.arraycopy(temp, 0, sendBuffer, ShortHeader.SIZE, Version.SIZE);

        postPacket(sendBuffer);
    }

    /**
     * 系统消息
     */
    private void onSystemMessage(PacketBuffer recv) {
        // A minimum-size check rather than an exact one, so longer packets are still parsed.
        if (recv.getCapacity() < ShortHeader.SIZE + Keys.SIZE) {
            return;
        }
        Keys struct = new Keys();
        struct.parse(recv.data, ShortHeader.SIZE);

        String text = null;
        // A null blob posts nothing. Otherwise the UTF-8 text is posted as obj of 1329.
        if (struct.blob != null) {
            text = CommonUtils.bytesToString(struct.blob, "UTF-8");
            LogUtil.i(TAG + " 系统消息", text);
            handler.sendMessage(handler.obtainMessage(1329, text));
        }
    }

    /*
     * 发送Pk邀请
     * */
    public void sendPkInvite(int invited, String endTime, String headUrl, String headUrl1, int state) {
        int nLength = ShortHeader.SIZE + ChannelConfig.SIZE;
        byte[] sendBuffer = new byte[nLength];

        // head
        ShortHeader packetHead = new ShortHeader();
        // A positive state selects the command that onRandomPkInvite matches. Zero or negative
        // selects the one that onPkInvite matches.
        if (state > 0) {
            packetHead.command = 35754761;
        } else {
            packetHead.command = 35754617;
        }
        packetHead.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        packetHead.length = nLength;

        // body
        ChannelConfig struct = new ChannelConfig();
        struct.mask = AVConfig.m_nRoomID;
        // The room name is included, Base64 without line breaks, only for a positive state and a
        // non-empty name.
        if (state > 0 && !EmptyUtils.isEmpty(roomInfo.m_sRoomName))
            struct.gateway = Base64.encode(roomInfo.m_sRoomName.getBytes(), Base64.NO_WRAP);
        // Only state 2 sets channel to 1; other states leave channel unset.
        if (state == 2) {
            struct.channel = 1;
        }
        struct.type = AVConfig.peerid;
        struct.enabled = invited;
        // Integer.valueOf throws NumberFormatException if the defaulted endTime is not a decimal
        // integer.
        struct.endHour = Integer.valueOf(CommonUtils.emptyToDefault(endTime, "0"));
        // The own photo and headUrl1 are sent as raw bytes, while the nickname and headUrl are
        // Base64-encoded. The receive paths decode address and password with ImageUrlUtil.
        struct.address = userInfo.getM_sUserPhoto() .getBytes();
        struct.password = headUrl1.getBytes();
        struct.name = Base64.encode(AVConfig.NikeName.getBytes(), Base64.NO_WRAP);
        struct.user = Base64.encode(headUrl.getBytes(), Base64.NO_WRAP);
        LogUtil.i(TAG + " PK", " 发起邀请 我方head为 ->" + ImageUrlUtil.decode(struct.address).trim());
        LogUtil.i(TAG + " PK", " 发起邀请 被邀请方head为 ->" + ImageUrlUtil.decode(struct.password).trim());
        // 将HEAD和BODY拷贝到SENDBUFFER中
        byte[] temp = packetHead.toBytes();
        System.arraycopy(temp, 0, sendBuffer, 0, ShortHeader.SIZE);
        temp = struct.toBytes();
        System.arraycopy(temp, 0, sendBuffer, ShortHeader.SIZE, ChannelConfig.SIZE);

        postPacket(sendBuffer);
    }

    //回复Pk邀请
    public void sendPkInviteReply(ChannelConfig info) {
        int nLength = ShortHeader.SIZE + ChannelConfig.SIZE;
        byte[] sendBuffer = new byte[nLength];
        ShortHeader packetHead = new ShortHeader();
        // This command is routed to message 1625 by both onPkInvite and onRandomPkInvite.
        packetHead.command = 35754633;
        packetHead.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        packetHead.length = nLength;

        // Mutates the caller's struct in place: it stamps the local peer id as receiver, the room
        // id into endHour, and the local photo into password. The sender fields from the invite
        // are kept.
        info.enabled = AVConfig.peerid;
        info.endHour = AVConfig.m_nRoomID;
        info.password = userInfo.getM_sUserPhoto().getBytes();
        LogUtil.i(TAG + " PK", " 回复PK邀请 我方/被邀请head为 ->" + ImageUrlUtil.decode(info.password).trim());
        LogUtil.i(TAG + " PK", " 回复PK邀请 对方/邀请head为 ->" + ImageUrlUtil.decode(info.address).trim());
        LogUtil.i(TAG + " PK", " 发起方id " + info.type);
        LogUtil.i(TAG + " PK", " 接收方id " + info.enabled);
        LogUtil.i(TAG + " PK", " 发起方roomid " + info.mask);
        LogUtil.i(TAG + " PK", " 邀请状态" + info.channel);
        // 将HEAD和BODY拷贝到SENDBUFFER中
        byte[] temp = packetHead.toBytes();
        System.arraycopy(temp, 0, sendBuffer, 0, ShortHeader.SIZE);
        temp = info.toBytes();
        System.arraycopy(temp, 0, sendBuffer, ShortHeader.SIZE, ChannelConfig.SIZE);

        postPacket(sendBuffer);
    }

    //处理PK邀请消息
    private void onPkInvite(PacketBuffer recv, int command) {
        ChannelConfig info = new ChannelConfig();
        info.parse(recv.data, ShortHeader.SIZE);
        LogUtil.i(TAG + " PK", " 发起方head " + ImageUrlUtil.decode(info.address).trim());
        LogUtil.i(TAG + " PK", " 接收方head " + ImageUrlUtil.decode(info.password).trim());
        LogUtil.i(TAG + " PK", " 发起方id " + info.type);
        LogUtil.i(TAG + " PK", " 接收方id " + info.enabled);
        LogUtil.i(TAG + " PK", " 发起方roomid " + info.mask);
        LogUtil.i(TAG + " PK", " 邀请状态" + info.channel);
        LogUtil.i(TAG + " PK", " PK LA链接" + ImageUrlUtil.decode(info.extra).trim());
        LogUtil.i(TAG + " PK", " PK PUSH链接" + ImageUrlUtil.decode(info.dns).trim());
        // On an invite command, the invitee always gets 1624. The inviter gets it only for channel
        // -1, -2, -3, -5 or -6, so channel -4, 0 or positive values are dropped.
        if (command == 35754617) {
            if (info.enabled == AVConfig.peerid) {
                // 被邀请方收到回执信息
                handler.sendMessage(handler.obtainMessage(1624, info));
            } else {
                if (info.type == AVConfig.peerid) {
                    if (info.channel == -1 || info.channel == -2 || info.channel == -3 || info.channel == -5 || info.channel == -6) {
                        handler.sendMessage(handler.obtainMessage(1624, info));
                    }
                }
            }
        } else if (command == 35754633) {
            // On a reply command, whichever side matches the local peer id, sender or receiver,
            // gets 1625. A reply involving neither is ignored.
            if (info.type == AVConfig.peerid) {
                // 发送方收到回执信息
                handler.sendMessage(handler.obtainMessage(1625, info));
            } else {
                if (info.enabled == AVConfig.peerid) {
                    // 接收方收到回执信息
                    handler.sendMessage(handler.obtainMessage(1625, info));
                }
            }
        }
    }

    /**
     * 随机PK邀请
     * */
    private void onRandomPkInvite(PacketBuffer recv, int versionBroadcastRandomInivitePk) {
        ChannelConfig info = new ChannelConfig();
        info.parse(recv.data, ShortHeader.SIZE);
        LogUtil.i(TAG + "随机 PK", " 发起方head " + ImageUrlUtil.decode(info.address).trim());
        LogUtil.i(TAG + "随机 PK", " 接收方head " + ImageUrlUtil.decode(info.password).trim());
        LogUtil.i(TAG + "随机 PK", " 发起方id " + info.type);
        LogUtil.i(TAG + "随机 PK", " 接收方id " + info.enabled);
        LogUtil.i(TAG + "随机 PK", " 发起方roomid " + info.mask);
        LogUtil.e(TAG + "随机 PK", " 邀请状态" + info.channel);

        // Mirrors onPkInvite for the random-invite command, posting 1636 instead of 1624. The same
        // channel filter applies on the inviter side.
        if (versionBroadcastRandomInivitePk == 35754761) {
            if (info.enabled == AVConfig.peerid) {
                // 被邀请方收到回执信息
                handler.sendMessage(handler.obtainMessage(1636, info));
            } else {
                if (info.type == AVConfig.peerid) {
                    if (info.channel == -1 || info.channel == -2 || info.channel == -3 || info.channel == -5 ||
                            info.channel == -6) {
                        handler.sendMessage(handler.obtainMessage(1636, info));
                    }
                }
            }
        } else if (versionBroadcastRandomInivitePk == 35754633) {
            // The reply command here routes to 1625 exactly as in onPkInvite, so both PK kinds
            // share one reply message.
            if (info.type == AVConfig.peerid) {
                // 发送方收到回执信息
                handler.sendMessage(handler.obtainMessage(1625, info));
            } else {
                if (info.enabled == AVConfig.peerid) {
                    // 接收方收到回执信息
                    handler.sendMessage(handler.obtainMessage(1625, info));
                }
            }
        }
    }
}
