package happy.room;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import happy.application.AppConstants;
import happy.application.AppStatus;
import happy.entity.AVConfig;
import happy.entity.DataCenter;
import happy.entity.KickUser;
import happy.entity.MicUserInfo;
import happy.entity.RoomInfo;
import happy.entity.RoomUserSimpleInfo;
import happy.entity.UserInfo;
import happy.util.AppUtils;
import happy.util.CommonUtils;
import happy.util.CryptoUtil;
import happy.util.ImageUrlUtil;
import happy.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import org.json.JSONArray;
import org.json.JSONObject;

public class RoomMessageHandler2 extends PacketBuilder {
    private static final String TAG = RoomMessageHandler2.class.getSimpleName();
    // 序列号
    private int sequence = 0;
    // 用户信息
    public UserInfo userInfo = new UserInfo();
    // 房间信息
    public RoomInfo roomInfo = new RoomInfo();
    // 主线程handler
    private Handler handler;
    // 主线程Activity
    private Activity activity;
    // 本地所有麦上角色列表
    public ArrayList<MicUserInfo> micUsers = new ArrayList<MicUserInfo>();
    // 当前的主播ID
    public int currentAnchorId;
    // 当前主播的拉流地址
    public String roomKey;
    // 主播列表是否已经更新过
    private boolean anchorListReceived = false;

    private void handleBanSpeech(PacketBuffer buffer) {
        Protocol.Alarm alarm = new Protocol.Alarm();
        alarm.parse(buffer.data, Protocol.PacketHeader.SIZE);
        // The Alarm type and zone travel as arg1 and arg2 of message 1288.
        handler.sendMessage(handler.obtainMessage(1288, alarm.type, alarm.zone));
        LogUtil.debug(TAG, "禁言---" + alarm.zone);
    }

    public void sendMicState( int nState) {
        int len = Protocol.PacketHeader.SIZE+Protocol.Alarm.SIZE;
        byte[] data = new byte[len];
        Protocol.PacketHeader AVHeader = new Protocol.PacketHeader();
        AVHeader.command = 1574;
        Calendar date = Calendar.getInstance();
        // Seconds since the epoch, narrowed to int.
        AVHeader.time = (int) (date.getTimeInMillis() / 1000);
        AVHeader.length = len;

        Protocol.Alarm AVMicState = new Protocol.Alarm();
        AVMicState.type = nState;

        System.arraycopy(AVHeader.toBytes(), 0, data, 0, Protocol.PacketHeader.SIZE);
        System.arraycopy(AVMicState.toBytes(), 0, data,Protocol.PacketHeader. SIZE, Protocol.Alarm.SIZE);

        notifyListener(data);
    }

    private void handleUnbanSpeech(PacketBuffer buffer) {
        Protocol.Alarm alarm = new Protocol.Alarm();
        alarm.parse(buffer.data, Protocol.PacketHeader.SIZE);
        // Mirrors handleBanSpeech, with message 1289 for lifting the ban.
        handler.sendMessage(handler.obtainMessage(1289, alarm.type, alarm.zone));
        LogUtil.debug(TAG, "取消禁言---" + alarm.zone);
    }

    private void handleBroadcastText(PacketBuffer buffer) {
        Protocol.BytesHeader msg = new Protocol.BytesHeader();
        msg.parse(buffer.data, Protocol.PacketHeader.SIZE);
        // Payloads of 100000 bytes or more, and empty or negative lengths, are dropped before
        // anything is allocated. fitsPayload then checks the length against the actual array.
        if (msg.messageLength > 100000 || msg.messageLength <= 0)
            return;
        if (!fitsPayload(buffer, msg.messageLength))
            return;
        // The array is one byte longer than the payload, so the decoded string ends with a
        // trailing NUL character. ImageUrlUtil.convert receives that string.
        byte[] destData = new byte[msg.messageLength + 1];
        System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE, destData, 0, msg.messageLength);
        String str = new String(destData, StandardCharsets.UTF_8);
        String str1 = ImageUrlUtil.convert(str);
        if (!TextUtils.isEmpty(str1))
            handler.sendMessage(handler.obtainMessage(1287, 0, 0, str1));
    }

    // 踢人类型 0-踢出房间 1-踢出房间 并拉黑 2-踢出大厅并封号
    public void sendKick(int nFlag, String toUserIDX, String toUserName, String nReason) {
        int len = Protocol.PacketHeader.SIZE + Protocol.Layout2.SIZE;
        byte[] data = new byte[len];

        Protocol.PacketHeader msgHeader = new Protocol.PacketHeader();
        // Flag 0 uses one command value. Every other flag, both blacklist and ban, shares the
        // second command value.
        if (nFlag == 0) {
            msgHeader.command = -2147483019;// 踢人
        } else {
            msgHeader.command = 135274837;// 踢人
        }
        Calendar date = Calendar.getInstance();
        msgHeader.time = (int) (date.getTimeInMillis() / 1000);
        msgHeader.length = len;

        Protocol.Layout2 msgKick = new Protocol.Layout2();
        byte[] tem;
        try {
            tem = toUserIDX.getBytes("UTF-8");
            // Each copy throws if the encoded string is longer than its target region. Only
            // UnsupportedEncodingException is caught here.
            System.arraycopy(tem, 0, msgKick.region1, 0, tem.length);
            tem = toUserName.getBytes("UTF-8");
            System.arraycopy(tem, 0, msgKick.region2, 0, tem.length);
            tem = nReason.getBytes("UTF-8");
            System.arraycopy(tem, 0, msgKick.region5, 0, tem.length);
        } catch (UnsupportedEncodingException e) {
            LogUtil.error("踢人发包错误");
            LogUtil.printException(e);
            return;
        }
        // Every outgoing kick carries count 5, whatever nFlag is.
        msgKick.count = 5;

        System.arraycopy(msgHeader.toBytes(), 0, data, 0, Protocol.PacketHeader.SIZE);
        System.arraycopy(msgKick.toBytes(), 0, data, Protocol.PacketHeader.SIZE, Protocol.Layout2.SIZE);

        notifyListener(data);
    }

    public int handleKickRes(PacketBuffer buffer, int position) {
        // Only a packet whose size is exactly header plus Layout2 is parsed. Any other size
        // returns -1 and posts nothing.
        if (buffer.getCapacity() != Protocol.PacketHeader.SIZE + Protocol.Layout2.SIZE) {
            return -1;
        }
        Protocol.Layout2 msgKick = new Protocol.Layout2();
        msgKick.parse(buffer.data, Protocol.PacketHeader.SIZE);
        try {
            if (msgKick.mode == 1) {
                handler.sendEmptyMessage(1528);
            } else {
                KickUser body = new KickUser();
                // region1 carries the user id as plain digits. A non-numeric value throws and
                // lands in the catch, which returns -1.
                body.toUserId = Integer.valueOf(new String(msgKick.region1).trim());
                body.toUserName = new String(CryptoUtil.decode(msgKick.region2)).trim();
                body.reason = new String(CryptoUtil.decode(msgKick.region5)).trim();
                if (position == 0) {
                    // The count field is copied into time only for position 0, the plain kick from
                    // the room.
                    body.time = msgKick.count;
                }
                // position indexes this three-entry array, so any value outside 0..2 throws. The
                // catch below turns that into a -1 return.
                body.type = new String[]{"踢出房间", "踢出房间并拉黑", "踢出大厅并封号"}[position];
                // If the kicked user is the logged-in user, 1177 is posted and the method returns
                // early, so 1529 is never sent for that user.
                if (body.toUserId == DataCenter.getInstance().getCurLoginUser().getUserid()) {
                    LogUtil.debug(TAG, "被踢");
                    handler.sendMessage(handler.obtainMessage(1177, body));
                    return 0;
                }
                handler.sendMessage(handler.obtainMessage(1529, body));
            }
            return 0;
        } catch (Exception e) {
            LogUtil.error("kickUserRes==" + e.getMessage());
            return -1;
        }
    }

    public void sendRoomMessage(int ntype, String content, String content1) {
        int len = Protocol.PacketHeader.SIZE + Protocol.Message2.SIZE;
        byte[] data = new byte[len];

        Protocol.PacketHeader msgHeader = new Protocol.PacketHeader();
        msgHeader.command = 4160;
        Calendar date = Calendar.getInstance();
        msgHeader.time = (int) (date.getTimeInMillis() / 1000);
        msgHeader.length = len;

        Protocol.Message2 msg = new Protocol.Message2();
        // sequence carries the sender's user id and timestamp carries the message type. They are
        // not a serial number or a time.
        msg.sequence = DataCenter.getInstance().getCurLoginUser().getUserid();// 发送者用户ID
        msg.timestamp = ntype;
        try {
            // Both strings are encoded with the platform default charset and then Base64 without
            // line breaks. An encoded value longer than source or target throws, the exception is
            // logged, and nothing is sent.
            byte[] rsContent = Base64.encode(content.getBytes(), Base64.NO_WRAP);
            System.arraycopy(rsContent, 0, msg.source, 0, rsContent.length);
            byte[] rsFromName = Base64.encode(content1.getBytes(), Base64.NO_WRAP);
            System.arraycopy(rsFromName, 0, msg.target, 0, rsFromName.length);
        } catch (Exception e) {
            LogUtil.printException(e);
            return;
        }
        msg.flags = 5;

        System.arraycopy(msgHeader.toBytes(), 0, data, 0, Protocol.PacketHeader.SIZE);
        System.arraycopy(msg.toBytes(), 0, data, Protocol.PacketHeader.SIZE, Protocol.Message2.SIZE);
        notifyListener(data);
    }

    public int handleKickNotify(PacketBuffer buffer, int position) {
        // The size must be exactly header plus Message2, or the packet is rejected with -1.
        if (buffer.getCapacity() != Protocol.PacketHeader.SIZE + Protocol.Message2.SIZE) {
            return -1;
        }
        Protocol.Message2 message = new Protocol.Message2();
        message.parse(buffer.data, Protocol.PacketHeader.SIZE);
        try {
            if (message.type == 1) {
                handler.sendEmptyMessage(1528);
            } else {
                KickUser body = new KickUser();
                body.fromUserId = message.sequence;
                // In this reply, sequence carries the sender id and timestamp carries the target
                // id. sendRoomMessage fills the same fields the same way.
                body.toUserId = message.timestamp;
                String str = new String(message.target, "UTF-8");
                str = str.trim();
                body.reason = new String(Base64.decode(str.getBytes(), Base64.NO_WRAP));
                body.type = position == 2 ? "踢出大厅并封号" : "踢出房间并拉黑";
                str =CommonUtils.bytesToString(message.source, "UTF-8");
                body.toUserName = new String(Base64.decode(str.getBytes(), Base64.NO_WRAP));
                // getUser's result is dereferenced directly. Any exception here is caught and
                // returns -1.
                body.fromUserName = roomInfo.getUser("" + body.fromUserId).m_sName;
                // This handler matches the target against AVConfig.m_nUserID, while handleKickRes
                // matches against the logged-in user from DataCenter.
                if (body.toUserId == AVConfig.m_nUserID) {
                    handler.sendMessage(handler.obtainMessage(1177, body));
                    return 0;
                }
                handler.sendMessage(handler.obtainMessage(1529, body));
            }
            return 0;
        } catch (Exception e) {
            LogUtil.printException(e);
            return -1;
        }
    }

    private void handleMicNotify(PacketBuffer buffer) {
        // A packet with any size other than header plus Session is ignored.
        if (buffer.getCapacity() != Protocol.PacketHeader.SIZE + Protocol.Session.SIZE)
            return;
        Protocol.Session msgMic = new Protocol.Session();
        msgMic.parse(buffer.data, Protocol.PacketHeader.SIZE);
        LogUtil.debug(TAG, "私麦 nType: " + msgMic.sessionId);
        LogUtil.debug(TAG, "私麦 nUserID: " + msgMic.userId);
        LogUtil.debug(TAG, "私麦 hostidx: " + AVConfig.peerid);
        LogUtil.debug(TAG, "私麦 mobileVedioType: " + msgMic.version);
        // sessionId 0 adds an anchor and sessionId 1 removes one. Any other value changes nothing,
        // but the anchor count below may still be posted.
        if (msgMic.sessionId == 0) {
            roomInfo.addAnchor(msgMic.userId);
            // 上麦
            if (msgMic.userId == AVConfig.peerid) {
                handler.sendEmptyMessage(1136);
            }
        } else if (msgMic.sessionId == 1) {
            roomInfo.deleteAnchor(msgMic.userId);
            if (msgMic.userId == currentAnchorId) {
                currentAnchorId = 0;
            }
            // roomKey is cleared on any anchor leaving, even when it is not the current one.
            roomKey = null;
            handler.sendMessage(handler.obtainMessage(1138, msgMic.userId, 2,
                    0));
        }
        // The anchor count is posted only after the first full anchor list has arrived. Posting
        // earlier would report a partial count.
        if (anchorListReceived) {
            handler.sendMessage(handler.obtainMessage(1286,
                    roomInfo.anchorIDList.size(), 0));
        }

    }

    private void handleRtmpMicList(PacketBuffer buffer) {
        final Protocol.BytesHeader header = new Protocol.BytesHeader();
        header.parse(buffer.data, Protocol.PacketHeader.SIZE);
        LogUtil.debug(TAG, "RTMP私麦列表 nMessageLength = " + header.messageLength);
        if (header.messageLength <= 0) {
            LogUtil.error(TAG, "RTMP私麦列表 nMessageLength <= 0");
            return;
        }
        if (!fitsPayload(buffer, header.messageLength)) {
            LogUtil.error(TAG, "RTMP私麦列表 nMessageLength exceeds packet");
            return;
        }
        byte[] tem = new byte[header.messageLength];
        System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE, tem, 0,
                header.messageLength);
        try {
            String data = new String(tem, StandardCharsets.UTF_8).trim();
            if (!TextUtils.isEmpty(data)) {
                LogUtil.debug(TAG, "RTMP主播列表 json=" + data);
                JSONObject baseJson = new JSONObject(data);
                JSONArray userListJson = baseJson.optJSONArray("data");
                if (userListJson != null && userListJson.length() > 0) {
                    int id = 0;
                    int id1 = 0;
                    for (int i = 0; i < userListJson.length(); i++) {
                        JSONObject aa = userListJson.optJSONObject(i);
                        // useridx must parse as an int. A bad value throws, the catch abandons the
                        // rest of the list, and anchorListReceived is not set.
                        id = Integer.valueOf(aa.optString("useridx"));
                        RoomUserSimpleInfo anchorUserSimple = new RoomUserSimpleInfo(aa, true);
                        //获取主播线路
                        if (id == AVConfig.peerid) {
                            if (anchorUserSimple.nLineType == 2) {
                                // Line type 2 carries another user id as a string in nLineIdx.
                                // 1642 is posted only when that id is not this user's own peer id.
                                int position = Integer.parseInt(anchorUserSimple.nLineIdx);
                                //位置不为自己时才需处理
                                if (position != AVConfig.peerid) {
                                    id1 = position;
                                    handler.obtainMessage(1642, id1, 0,
                                            anchorUserSimple.nLineHead).sendToTarget();
                                }
                            }
                            if (!AVConfig.isHostAnchor) {
                                handleActivityRoomInfo(aa, anchorUserSimple);
                            }
                        }
                        roomInfo.addAnchor(id);
                        roomInfo.anchorUserInfos.put(id, anchorUserSimple);
                        handlePkStreakJson(id, aa);
                        // 上麦
                        if (id == AVConfig.peerid) {
                            handler.sendMessage(handler.obtainMessage(1136,
                                    anchorUserSimple.pushFlvUrl));
                        }
                        // The low-bitrate URL is preferred when present. Only URLs containing
                        // ".flv" make this anchor current. If several recommended anchors appear
                        // in the list, the last one wins.
                        if (anchorUserSimple.isRecommendAnchor) {
                            String url = TextUtils.isEmpty(anchorUserSimple.pushFlvMinUrl) ?
                                    anchorUserSimple.pushFlvUrl : anchorUserSimple.pushFlvMinUrl;
                            if (!TextUtils.isEmpty(url) && url.contains(".flv")) {
                                currentAnchorId = id;
                                roomKey = url;
                                //id与自身id不一致时，才需主动拉流
                                if (currentAnchorId != AVConfig.peerid) {
                                    handler.obtainMessage(1303, id, 0,
                                            url).sendToTarget();
                                }
                            }
                        }
                    }
                    // The flag and count are set only after a non-empty list has been parsed
                    // without error.
                    anchorListReceived = true;
                    handler.sendMessage(handler.obtainMessage(1286,
                            roomInfo.anchorIDList.size(), 0));
                }
            }
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    /**
     * 处理主播开播上麦包
     */
    private void handleRtmpUpMicPacket(PacketBuffer buffer) {
        final Protocol.BytesHeader header = new Protocol.BytesHeader();
        header.parse(buffer.data, Protocol.PacketHeader.SIZE);
        LogUtil.debug(TAG, "Rtmp主播开播上麦包 nMessageLength = " + header.messageLength);
        if (header.messageLength <= 0) {
            LogUtil.error(TAG, "Rtmp主播开播上麦包 nMessageLength <= 0");
            return;
        }
        if (!fitsPayload(buffer, header.messageLength)) {
            LogUtil.error(TAG, "Rtmp主播开播上麦包 nMessageLength exceeds packet");
            return;
        }
        byte[] tem = new byte[header.messageLength];
        System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE, tem, 0,
                header.messageLength);
        try {
            String data = new String(tem, StandardCharsets.UTF_8).trim();
            if (!TextUtils.isEmpty(data)) {
                LogUtil.debug(TAG, "Rtmp主播开播上麦包 json=" + data);
                JSONObject json = new JSONObject(data);
                RoomUserSimpleInfo anchorUserSimple = new RoomUserSimpleInfo(json, true);
                // An anchor other than the local user is added to the list. For the local user's
                // own packet, the list is left unchanged and only the on-mic and activity handling
                // runs.
                if (anchorUserSimple.uid != AVConfig.peerid) {
                    roomInfo.addAnchor(anchorUserSimple.uid);
                    roomInfo.anchorUserInfos.put(anchorUserSimple.uid, anchorUserSimple);
                    handlePkStreakJson(anchorUserSimple.uid, json);
                    if (anchorUserSimple.isRecommendAnchor) {
                        String url = TextUtils.isEmpty(anchorUserSimple.pushFlvMinUrl) ?
                                anchorUserSimple.pushFlvUrl : anchorUserSimple.pushFlvMinUrl;
                        if (!TextUtils.isEmpty(url) && url.contains(".flv")) {
                            currentAnchorId = anchorUserSimple.uid;
                            roomKey = url;
                            //id与自身id不一致时，才需主动拉流
                            if (currentAnchorId != AVConfig.peerid) {
                                handler.obtainMessage(1303, currentAnchorId
                                        , 0, url).sendToTarget();
                            }
                        }
                    }
                } else {
                    // 上麦
                    if (AVConfig.isAnchor) {
                        handler.sendMessage(handler.obtainMessage(1136,
                                anchorUserSimple.pushFlvUrl));
                    }
                    handleActivityRoomInfo(json, anchorUserSimple);
                    handlePkStreakJson(anchorUserSimple.uid, json);
                }
                handler.sendMessage(handler.obtainMessage(1286,
                        roomInfo.anchorIDList.size(), 0));
            }
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    /**
     * 处理服务器反馈的主播下麦包
     */
    private void handleRtmpDownMicReply(PacketBuffer buffer) {
        Protocol.Result result = new Protocol.Result();
        result.parse(buffer.data, Protocol.PacketHeader.SIZE);
        LogUtil.debug(TAG, "Rtmp主播开播下麦包返回 nUserIdx: " + result.value);
        // A zero or negative user id means there is nothing to remove.
        if (result.value <= 0) {
            return;
        }
        // A remote anchor is removed and the count is refreshed. 1138 is posted only if that
        // anchor was the one being pulled. When the id is the local user, 1138 is posted without
        // touching the list.
        if (result.value != AVConfig.peerid) {
            roomInfo.deleteAnchor(result.value);
            LogUtil.debug(TAG + "-Rtmp主播还剩：" + roomInfo.anchorIDList.size());
            handler.sendMessage(handler.obtainMessage(1286,
                    roomInfo.anchorIDList.size(), 0));
            if (result.value == currentAnchorId) {
                handler.sendMessage(handler.obtainMessage(1138, result.value,
                        0));
            }
        } else {
            handler.sendMessage(handler.obtainMessage(1138, result.value, 0));
        }
    }

    /**
     * 发送只含包头的心跳包
     */
    private void sendHeartbeat() {
        int len = Protocol.PacketHeader.SIZE;
        Calendar date = Calendar.getInstance();
        Protocol.PacketHeader AVHeader = new Protocol.PacketHeader();
        AVHeader.length = len;
        AVHeader.command = 286331153;
        AVHeader.time = (int) (date.getTimeInMillis() / 1000);
        // The shared sequence is incremented, so heartbeats and login packets draw from one serial
        // counter.
        AVHeader.serial = sequence++;
        byte[] data = new byte[len];
        System.arraycopy(AVHeader.toBytes(), 0, data, 0, Protocol.PacketHeader.SIZE);
        notifyListener(data);
    }

    private void handleRoomKey(PacketBuffer buffer) {
        LogUtil.debug(TAG, "得到从房间服发来的密钥");
        Calendar date = Calendar.getInstance();
        LogUtil.debug(TAG, "buffer.m_nBufferLen==" + buffer.length);
        LogUtil.debug(TAG, "(Struct.AVHeader.nBufferLen+Struct.AVRoomKey.nBufferLen)==" +
                (Protocol.PacketHeader.SIZE + Protocol.Nonce.SIZE));

        // The buffer's length field must match header plus Nonce exactly, or no login is
        // attempted.
        if (buffer.length != Protocol.PacketHeader.SIZE + Protocol.Nonce.SIZE) {
            return;
        }

        Protocol.Nonce avRoomKey = new Protocol.Nonce();
        avRoomKey.parse(buffer.data, Protocol.PacketHeader.SIZE);
        LogUtil.debug(TAG, "AVRoomKey.nKeyLength = " + avRoomKey.value.length);
        String Password = userInfo.GetPassword();
        if (!TextUtils.isEmpty(Password)) {
            // Passwords shorter than 20 characters log in with command 582. Longer ones go to
            // enterRoomMd5, which only logs.
            if (Password.length() < 20) {
                LogUtil.debug(TAG, "房间socket连接成功后，登录房间");
                sendLoginRoom(582);
                LogUtil.debug(TAG, "发送登录包");
            } else {
                enterRoomMd5();
            }
        } else {
            LogUtil.debug(TAG, "密码参数为null");
        }
    }

    private void sendLoginRoom(int nFlag) {
        LogUtil.debug(TAG, "sendNewRoomKey");
        // 获取登录Token
        String token =AppStatus.lastMessage;
        // 获取登录用户
        String szAccount = userInfo.GetID();
        String szRoomId = String.valueOf(AVConfig.m_nRoomID);
        String szPassword = userInfo.GetPassword();
        Calendar date = Calendar.getInstance();
        Protocol.PacketHeader AVHeader = new Protocol.PacketHeader();
        Protocol.FullState AVRoomState = new Protocol.FullState();
        AVHeader.length = Protocol.PacketHeader.SIZE + Protocol.FullState.SIZE;
        AVHeader.serial = sequence++;
        AVHeader.time = (int) (date.getTimeInMillis() / 1000);
        AVHeader.command = nFlag;
        byte[] bodys = new byte[AVHeader.length];
        // Lengths are counted in chars while the bytes come from the default charset. Non-ASCII
        // text yields more bytes than chars, so the copy can cut the text short. Text too long for
        // its field throws.
        System.arraycopy(szAccount.getBytes(), 0, AVRoomState.key, 0, szAccount.length());
        System.arraycopy(szPassword.getBytes(), 0, AVRoomState.iv, 0, szPassword.length());
        // The room password is copied only when its encoded bytes fit into the nonce field.
        if (!TextUtils.isEmpty(AVConfig.roomPwd) && AVConfig.roomPwd.getBytes().length <= AVRoomState.nonce.length)
            System.arraycopy(AVConfig.roomPwd.getBytes(), 0, AVRoomState.nonce, 0,
                    AVConfig.roomPwd.length());
        System.arraycopy(szRoomId.getBytes(), 0, AVRoomState.salt, 0, szRoomId.length());
        System.arraycopy(token.getBytes(), 0, AVRoomState.token, 0, token.length());

        AVRoomState.mode = 7;
        AVRoomState.version = AVConfig.peerid;
        // Carrier codes 1 to 3 pass through unchanged. Any other result maps to 4.
        switch (AppUtils.checkHostIsp(activity)) {
            case 1:
                AVRoomState.flags = 1;
                break;
            case 2:
                AVRoomState.flags = 2;
                break;
            case 3:
                AVRoomState.flags = 3;
                break;
            default:
                AVRoomState.flags = 4;
                break;
        }
        AVRoomState.width = 1;
        AVRoomState.values[0] = 0xD8;
        // appIdString must be a decimal integer, or parseInt throws and no login is sent.
        AVRoomState.values[1] = Integer.parseInt(AppConstants.appIdString);
        if (AVConfig.isSecret) {
            AVRoomState.height = 1;//密闭直播间
        } else {
            AVRoomState.height = 0;
        }
        AVRoomState.depth = Integer.parseInt("03");



        System.arraycopy(AVHeader.toBytes(), 0, bodys, 0, Protocol.PacketHeader.SIZE);
        System.arraycopy(AVRoomState.toBytes(), 0, bodys, Protocol.PacketHeader.SIZE, Protocol.FullState.SIZE);
        notifyListener(bodys);
    }

    private void enterRoomMd5() {
        LogUtil.debug(TAG, "用户密码大于20位enterRoomMd5()");
    }

    /**
     * Checks that a length-prefixed payload after the packet header and BytesHeader lies inside
     * buffer.data. A null array, a length of zero or less, or a length past the end returns false.
     * For example, with a 100-byte array and a 20-byte offset, the largest accepted length is 80.
     */
    private static boolean fitsPayload(PacketBuffer buffer, int length) {
        int offset = Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE;
        return buffer.data != null && length > 0 && length <= buffer.data.length - offset;
    }
}
