/*
 * Decodes binary room-server packets and builds outgoing kick, heartbeat and login packets. Each
 * packet is a fixed header followed by either a fixed-size struct or a length-prefixed JSON text.
 * Each handle method checks the packet size against the expected header-plus-body layout and
 * parses the body at offset ShortHeader.SIZE. It then updates the shared roomInfo anchor list,
 * mode and flvUrl, and reports results by posting numbered messages to handler. Outgoing packets
 * are assembled by copying a ShortHeader and a body struct into one byte array, which is passed to
 * postPacket. Receiving the room key is what triggers sending the login packet, and heartbeat and
 * login share one serial counter.
 */
package happy.room;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;

import happy.application.AppConstants;
import happy.application.AppStatus;
import happy.entity.AVConfig;
import happy.entity.DataCenter;
import happy.entity.KickUser;
import happy.entity.RoomInfo;
import happy.entity.UserInfo;
import happy.room.Struct.Entry;
import happy.room.Struct.Layout2;
import happy.room.Struct.LoginAck;
import happy.room.Struct.Message2;
import happy.room.Struct.Nonce;
import happy.room.Struct.Session;
import happy.room.Struct.ShortHeader;
import happy.room.Struct.Tag;
import happy.room.Struct.TextRecord;
import happy.util.AppUtils;
import happy.util.CommonUtils;
import happy.util.LogUtil;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomMessageHandler {
    private static final String TAG = "RoomMessageHandler";

    private HandlerThread handlerThread;
    private Handler workHandler;
    private Context context;
    /**
     * Receives every result of this class as a Message whose what is a numeric code; only
     * handleLoginResult checks it for null, so the other handlers need it set before packets
     * arrive.
     */
    private Handler handler;
    /**
     * Copied into the salt field of the login packet by sendLoginRoom, which dereferences it, so
     * it must be non-null before login.
     */
    private String roomPassword = null;
    /**
     * Optional; copied into the login nonce field only when its bytes fit.
     */
    private String roomKey = null;
    /**
     * When true, anchor add, remove and list updates also post 1286 with the current anchor count
     * as arg1.
     */
    private boolean anchorListEnabled = false;
    /**
     * User ID of the anchor this client is watching; sent as the login version field and compared
     * with incoming anchor IDs to decide whether to post 1136 or suppress 1303.
     */
    private int anchorId = 0;
    /**
     * Selects the login height field: 1 when true, 0 when false.
     */
    public boolean flag;
    /**
     * Serial for outgoing headers, post-incremented by both heartbeat and login, so each such
     * packet takes the next value.
     */
    private int sequence = 0;
    /**
     * Holds the user ID of the currently recommended anchor, set from TJZB entries and reset to 0
     * when that anchor is removed.
     */
    public int mode;
    private int currentRoomId;

    public UserInfo userInfo = new UserInfo();
    public RoomInfo roomInfo = new RoomInfo();
    /**
     * Stream URL of the recommended anchor; cleared whenever any anchor is removed.
     */
    public String flvUrl;

    /**
     * Returns -1 unless the packet is exactly header plus Layout2. Mode 1 only posts 1528;
     * otherwise the target user ID is read as decimal text from region1, and type (0 to 2) picks
     * the Chinese kick label, with the ban time copied only for type 0. A non-numeric ID or a type
     * outside 0..2 throws inside the try and also yields -1. The result is posted as 1177 when the
     * target is the logged-in user, else as 1529.
     */
    public int handleKickResponse(PacketBuffer buf, int type) {
        if (buf.getCapacity() != ShortHeader.SIZE + Layout2.SIZE) {
            return -1;
        }
        Layout2 kickRoomUserRes = new Layout2();
        kickRoomUserRes.parse(buf.data, ShortHeader.SIZE);
        try {
            if (kickRoomUserRes.mode == 1) {
                handler.sendEmptyMessage(1528);
            } else {
                KickUser kickUser = new KickUser();
                // trim also strips the zero bytes padding the fixed-size field, since it removes
                // every character up to the space character.
                String userIndex = new String(kickRoomUserRes.region1).trim();
                kickUser.toUserId = Integer.valueOf(userIndex);
                kickUser.reason = new String(kickRoomUserRes.region5).trim();
                if (type == 0) {
                    kickUser.time = kickRoomUserRes.count;
                }
                String[] messageType = {"踢出房间", "踢出房间并拉黑", "踢出大厅并封号"};
                kickUser.type = messageType[type];
                if (kickUser.toUserId == DataCenter.getInstance().getCurLoginUser().getUserid()) {
                    //被踢
                    LogUtil.debug(TAG, "被踢");
                    handler.sendMessage(handler.obtainMessage(1177, kickUser));
                } else {
                    kickUser.fromUserId = Integer.valueOf(userIndex);
                    handler.sendMessage(handler.obtainMessage(1529, kickUser));
                }
            }
        } catch (Exception e) {
            LogUtil.error("kickUserRes==" + e.getMessage());
            return -1;
        }
        return 0;
    }

    /**
     * Builds command 4160. The sender's own user ID goes in sequence, kickType goes in timestamp,
     * and the target name and itemId are Base64-encoded without line breaks into source and
     * target. Base64 turns every 3 bytes into 4 characters, rounded up, so a 30-byte name becomes
     * 40 characters. If either result is longer than its field, arraycopy throws, the exception is
     * logged and nothing is sent.
     */
    public void sendKickRequest(int kickType, String toUserName, String itemId) {
        // 踢人消息
        int nLength = ShortHeader.SIZE + Message2.SIZE;
        byte[] buffer = new byte[nLength];

        ShortHeader header = new ShortHeader();
        header.command = 4160;
        // Whole seconds since the epoch, truncated to int.
        header.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000L);
        header.length = nLength;

        Message2 msg = new Message2();
        msg.sequence = DataCenter.getInstance().getCurLoginUser().getUserid();
        msg.timestamp = kickType;

        try {
            byte[] toName = Base64.encode(toUserName.getBytes(), Base64.NO_WRAP);
            System.arraycopy(toName, 0, msg.source, 0, toName.length);
            byte[] reason = Base64.encode(itemId.getBytes(), Base64.NO_WRAP);
            System.arraycopy(reason, 0, msg.target, 0, reason.length);
        } catch (Exception e) {
            LogUtil.logException(e);
            return;
        }
        msg.flags = 5;
        System.arraycopy(header.toBytes(), 0, buffer, 0, ShortHeader.SIZE);
        System.arraycopy(msg.toBytes(), 0, buffer, ShortHeader.SIZE, Message2.SIZE);
        postPacket(buffer);
    }

    /**
     * Counterpart of handleKickResponse for Message2 packets: type 1 posts 1528. Otherwise the
     * sender and target IDs come directly from sequence and timestamp, and the reason and target
     * name are Base64-decoded from the zero-padded text fields. Only type 2 is labelled as a lobby
     * ban; every other type is labelled kick and blacklist. Here the target is compared with
     * AVConfig.m_nUserID. Any exception while decoding or while looking up the sender's name in
     * roomInfo returns -1 without posting.
     */
    public int handleKickNotify(PacketBuffer buf, int type) {
        if (buf.getCapacity() != ShortHeader.SIZE + Message2.SIZE) {
            return -1;
        }
        Message2 kickRoomUser = new Message2();
        kickRoomUser.parse(buf.data, ShortHeader.SIZE);
        try {
            if (kickRoomUser.type == 1) {
                handler.sendEmptyMessage(1528);
            } else {
                KickUser kickUser = new KickUser();
                kickUser.fromUserId = kickRoomUser.sequence;
                kickUser.toUserId = kickRoomUser.timestamp;
                // Trimming before decoding removes the zero padding, so the decoder sees only the
                // Base64 characters.
                String des2Str = new String(kickRoomUser.target, "UTF-8").trim();
                des2Str = new String(Base64.decode(des2Str.getBytes(),
                        Base64.NO_WRAP));
                kickUser.reason = des2Str;
                kickUser.type = (type == 2) ? "踢出大厅并封号" : "踢出房间并拉黑";
                String src = CommonUtils.bytesToString(kickRoomUser.source, "UTF-8");
                src = new String(Base64.decode(src.getBytes(), Base64.NO_WRAP));
                kickUser.toUserName = src;
                kickUser.fromUserName = roomInfo.getUser(kickUser.fromUserId + "").m_sName;
                if (kickUser.toUserId == AVConfig.m_nUserID) {
                    handler.sendMessage(handler.obtainMessage(1177, kickUser));
                } else {
                    handler.sendMessage(handler.obtainMessage(1529, kickUser));
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
            return -1;
        }
        return 0;
    }

    /**
     * sessionId 0 adds userId to the anchor list and posts 1136 if it is the watched anchor.
     * sessionId 1 removes it, resets mode when it was the recommended anchor, clears flvUrl and
     * posts 1138 with the user ID in arg1 and 2 in arg2. Other sessionId values change nothing but
     * still trigger the optional count message; packets of any other size are ignored.
     */
    private void handleAnchorChange(PacketBuffer buffer) {
        if (buffer.getCapacity() != ShortHeader.SIZE + Session.SIZE)
            return;
        Session session = new Session();
        session.parse(buffer.data, ShortHeader.SIZE);
        LogUtil.debug(TAG, "私麦 nType: " + session.sessionId);
        LogUtil.debug(TAG, "私麦 nUserID: " + session.userId);
        LogUtil.debug(TAG, "私麦 hostidx: " + anchorId);
        LogUtil.debug(TAG, "私麦 mobileVedioType: " + session.version);
        if (session.sessionId == 0) {
            roomInfo.addAnchor(session.userId);
            if (session.userId == anchorId) {
                handler.sendEmptyMessage(1136);
            }
        } else if (session.sessionId == 1) {
            roomInfo.deleteAnchor(session.userId);
            if (session.userId == mode) {
                mode = 0;
            }
            flvUrl = null;
            handler.sendMessage(handler.obtainMessage(1138, session.userId, 2, 0));
        }
        if (anchorListEnabled) {
            handler.sendMessage(handler.obtainMessage(1286, roomInfo.anchorIDList.size(), 0));
        }
    }

    /**
     * The body after the header and TextRecord is UTF-8 JSON whose byte length is TextRecord.code.
     * code must be positive and no larger than the bytes actually present: with 40 bytes after the
     * record, any code from 1 to 40 is accepted and 41 is rejected.
     */
    private void handleRtmpAnchorList(PacketBuffer buffer) {
        if (buffer.data == null || buffer.data.length < ShortHeader.SIZE + TextRecord.SIZE) {
            return;
        }
        TextRecord msg = new TextRecord();
        msg.parse(buffer.data, ShortHeader.SIZE);
        LogUtil.debug(TAG, "RTMP私麦列表 nMessageLength = " + msg.code);
        if (msg.code <= 0) {
            LogUtil.error(TAG, "RTMP私麦列表 nMessageLength <= 0");
            return;
        }
        if (msg.code > buffer.data.length - ShortHeader.SIZE - TextRecord.SIZE) {
            LogUtil.error(TAG, "RTMP私麦列表 nMessageLength > buffer");
            return;
        }
        byte[] message = new byte[msg.code];
        System.arraycopy(buffer.data, ShortHeader.SIZE + TextRecord.SIZE, message, 0, msg.code);
        try {
            String json = new String(message, StandardCharsets.UTF_8).trim();
            if (!TextUtils.isEmpty(json)) {
                LogUtil.debug(TAG, "RTMP主播列表 json=" + json);
                JSONObject dataList = new JSONObject(json);
                // Expects an object whose data array holds one entry per anchor; a missing or
                // empty array ends processing without the count message.
                JSONArray array = dataList.optJSONArray("data");
                if (array == null || array.length() <= 0) {
                    return;
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    // useridx arrives as text; a non-numeric value throws and stops the loop, and
                    // anchors already added by earlier entries stay in roomInfo.
                    Integer usrIdx = Integer.valueOf(object.optString("useridx"));
                    // Entries with line type "2" on a line other than this client's peerid report
                    // that line's nLineHead via 1642; if nLineHead is absent, getString throws and
                    // the remaining entries are not processed.
                    if (object.has("nLineType") && object.has("nLineIdx")) {
                        int nLineIdx = Integer.parseInt(object.getString("nLineIdx"));
                        if (object.getString("nLineType").equals("2") && nLineIdx != AVConfig.peerid) {
                            String nLineHead = object.getString("nLineHead");
                            LogUtil.debug(TAG, "RTMP用户头像列表 " + json);
                            handler.obtainMessage(1642, nLineIdx, 0, nLineHead).sendToTarget();
                        }
                    }
                    roomInfo.addAnchor(usrIdx);
                    handlePkJsonInfo(usrIdx, object);
                    if (usrIdx == anchorId) {
                        handler.sendEmptyMessage(1136);
                    }
                    // get returns the parsed JSON type, so only the string "1" marks a recommended
                    // anchor. Its flvmin URL is preferred, falling back to flv, and it is used
                    // only if it contains ".flv". The recommendation is always stored in mode and
                    // flvUrl, but 1303 is posted only when it is not the anchor already being
                    // watched.
                    if (object.has("TJZB") && object.get("TJZB").equals("1")) {
                        String flvurl = object.optString("flvmin");
                        if (TextUtils.isEmpty(flvurl)) {
                            flvurl = object.optString("flv");
                        }
                        if (!TextUtils.isEmpty(flvurl) && flvurl.contains(".flv")) {
                            mode = usrIdx;
                            flvUrl = flvurl;
                            if (mode != anchorId) {
                                handler.obtainMessage(1303, usrIdx, 0, flvurl).sendToTarget();
                            }
                        }
                    }
                }
                // Posted once after the whole list, so arg1 is the anchor count after all
                // additions.
                if (anchorListEnabled) {
                    handler.sendMessage(handler.obtainMessage(1286, roomInfo.anchorIDList.size(), 0));
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Applies the same length checks and recommendation rules as handleRtmpAnchorList, but the
     * JSON is a single anchor object rather than a data array. It posts neither 1136 nor the
     * anchor count.
     */
    private void handleRecommendAnchor(PacketBuffer buffer) {
        if (buffer.data == null || buffer.data.length < ShortHeader.SIZE + TextRecord.SIZE) {
            return;
        }
        TextRecord msg = new TextRecord();
        msg.parse(buffer.data, ShortHeader.SIZE);
        LogUtil.debug(TAG, "推荐主播麦 nMessageLength = " + msg.code);
        if (msg.code <= 0) {
            LogUtil.error(TAG, "推荐主播麦 nMessageLength <= 0");
            return;
        }
        if (msg.code > buffer.data.length - ShortHeader.SIZE - TextRecord.SIZE) {
            LogUtil.error(TAG, "推荐主播麦 nMessageLength > buffer");
            return;
        }
        byte[] message = new byte[msg.code];
        System.arraycopy(buffer.data, ShortHeader.SIZE + TextRecord.SIZE, message, 0, msg.code);
        try {
            String json = new String(message, StandardCharsets.UTF_8).trim();
            if (!TextUtils.isEmpty(json)) {
                LogUtil.debug(TAG, "推荐主播上下麦  json=" + json);
                JSONObject dataList = new JSONObject(json);
                Integer usrIdx = Integer.valueOf(dataList.optString("useridx"));
                roomInfo.addAnchor(usrIdx);
                handlePkJsonInfo(usrIdx, dataList);
                if (dataList.has("TJZB") && dataList.get("TJZB").equals("1")) {
                    String flvurl = dataList.optString("flvmin");
                    if (TextUtils.isEmpty(flvurl)) {
                        flvurl = dataList.optString("flv");
                    }
                    if (!TextUtils.isEmpty(flvurl) && flvurl.contains(".flv")) {
                        mode = usrIdx;
                        flvUrl = flvurl;
                        if (mode != anchorId) {
                            handler.obtainMessage(1303, usrIdx, 0, flvurl).sendToTarget();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * A header-only packet carrying the next serial: with sequence at 5 it is sent as serial 5,
     * and sequence is left at 6.
     */
    private void sendHeartbeat() {
        int nLength = ShortHeader.SIZE;
        Calendar c = Calendar.getInstance();
        ShortHeader header = new ShortHeader();
        header.length = nLength;
        header.command = 286331153;
        header.time = (int) (c.getTimeInMillis() / 1000L);
        header.serial = sequence++;
        byte[] buffer = new byte[nLength];
        System.arraycopy(header.toBytes(), 0, buffer, 0, ShortHeader.SIZE);
        postPacket(buffer);
    }

    /**
     * The packet must be exactly header plus Nonce, checked on buf.length, and the nonce itself is
     * only logged. The stored password decides the next step. Fewer than 20 characters sends the
     * normal login packet, and 20 or more goes to enterRoomWithMd5. A null or empty password is
     * only logged.
     */
    private void handleRoomKey(PacketBuffer buf) {
        LogUtil.debug(TAG, "得到从房间服发来的密钥");
        Calendar.getInstance();
        LogUtil.debug(TAG, "buffer.m_nBufferLen==" + buf.length);
        LogUtil.debug(TAG, "(Struct.AVHeader.nBufferLen+Struct.AVRoomKey.nBufferLen)==" + (ShortHeader.SIZE + Nonce.SIZE));
        if (buf.length != ShortHeader.SIZE + Nonce.SIZE) {
            return;
        }
        Nonce nonce = new Nonce();
        nonce.parse(buf.data, ShortHeader.SIZE);
        LogUtil.debug(TAG, "AVRoomKey.nKeyLength = " + nonce.value.length);
        String faceImage = userInfo.GetPassword();
        if (!TextUtils.isEmpty(faceImage)) {
            if (faceImage.length() < 20) {
                LogUtil.debug(TAG, "房间socket连接成功后，登录房间");
                sendLoginRoom();
                LogUtil.debug(TAG, "发送登录包");
            } else {
                enterRoomWithMd5();
            }
        } else {
            LogUtil.debug(TAG, "密码参数为null");
        }

    }

    //发送登录房间
    public void sendLoginRoom() {
        // Builds command 582 from the user ID, the current user's password, the room password and
        // the device ID. Each is copied into its fixed field using length() as the byte count,
        // which matches the real byte count only for single-byte characters. None of these copies
        // is caught, so a null value or one too long for its field throws; only roomKey is
        // size-checked and skipped when it does not fit.
        LogUtil.info("lina", "新得到从房间服发来的密钥");
        String token = AppStatus.androidId;
        String encryptUsername = userInfo.GetID();
        String password = roomPassword;
        String encryptPassword = AppStatus.getCurrentUser().GetPassword();
        Calendar c = Calendar.getInstance();
        ShortHeader header = new ShortHeader();

        Entry auth = new Entry();
        int nLength = ShortHeader.SIZE + Entry.SIZE;
        header.length = nLength;
        header.serial = sequence++;
        header.time = (int) (c.getTimeInMillis() / 1000L);
        header.command = 582;
        byte[] buffer = new byte[nLength];
        System.arraycopy(encryptUsername.getBytes(), 0, auth.key, 0, encryptUsername.length());
        System.arraycopy(encryptPassword.getBytes(), 0, auth.iv, 0, encryptPassword.length());
        if (roomKey != null && roomKey.getBytes().length <= auth.nonce.length) {
            System.arraycopy(roomKey.getBytes(), 0, auth.nonce, 0, roomKey.length());
        }
        System.arraycopy(password.getBytes(), 0, auth.salt, 0, password.length());
        System.arraycopy(token.getBytes(), 0, auth.token, 0, token.length());
        auth.mode = 7;
        auth.version = anchorId;

        // ISP codes 1, 2 and 3 are passed through unchanged; any other value, such as 0, is sent
        // as 4.
        switch (AppUtils.checkHostIsp(context)) {
            case 1:
                auth.flags = 1;
                break;
            case 2:
                auth.flags = 2;
                break;
            case 3:
                auth.flags = 3;
                break;
            default:
                auth.flags = 4;
                break;
        }
        auth.width = 1;
        auth.values[0] = 216;
        // appIdString must be a decimal integer, or parseInt throws and no packet is sent.
        auth.values[1] = Integer.parseInt(AppConstants.appIdString);

        if (flag) {
            auth.height = 1;
        } else {
            auth.height = 0;
        }
        // parseInt("03") yields 3.
        auth.depth = Integer.parseInt("03");

        System.arraycopy(header.toBytes(), 0, buffer, 0, ShortHeader.SIZE);
        System.arraycopy(auth.toBytes(), 0, buffer, ShortHeader.SIZE, Entry.SIZE);
        postPacket(buffer);

    }

    private void enterRoomWithMd5() {
        LogUtil.debug(TAG, "用户密码大于20位enterRoomMd5()");

    }

    //房间服登录结果
    private void handleLoginResult(PacketBuffer buf) {
        // A packet sized as header plus Tag is a notice; kind 10 means the account logged in
        // elsewhere and posts 1153.
        if (buf.getCapacity() != ShortHeader.SIZE + LoginAck.SIZE) {
            LogUtil.debug(TAG, "普通登入...");
            if (buf.getCapacity() == ShortHeader.SIZE + Tag.SIZE) {
                LogUtil.debug(TAG, "登入...");
                Tag toast = new Tag();
                toast.parse(buf.data, ShortHeader.SIZE);
                // 异地登录
                if (toast.kind == 10) {
                    LogUtil.debug(TAG, "在别处登入");
                    handler.sendMessage(handler.obtainMessage(1153, 0, 0, 0));
                }
            }
        }

        LoginAck roomAckRoomInfo = new LoginAck();
        roomAckRoomInfo.parse(buf.data, ShortHeader.SIZE);
        // Only the low 8 bits of kind are used, so the result lies in 0 to 255; 0x102 would read
        // as 2, the wrong-room-password case. Codes with no case of their own become -1 with a
        // generic failure text.
        int nLoginResult = roomAckRoomInfo.kind & 0xFF;

        String szMessage = "";
        LogUtil.debug(TAG, "登入结果值nLoginResult==" + nLoginResult);
        switch (nLoginResult) {
            case 0:
                LogUtil.debug(TAG, "登入成功");

                // The first name bytes are ASCII digit flags, where '0' means off for bytes 0 to
                // 3. Byte 4 holds two flags: '1' blocks both enter and leave notices, '3' only
                // enter notices, '2' only leave notices, and anything else blocks neither.
                roomInfo.m_bAutoGetPhone = roomAckRoomInfo.name[0] != ((byte) '0');
                roomInfo.m_bBlockSysInfo = roomAckRoomInfo.name[1] != ((byte) '0');
                roomInfo.m_bCloseRoom = roomAckRoomInfo.name[2] != ((byte) '0');
                roomInfo.m_bAllowVirtualCamera = roomAckRoomInfo.name[3] != ((byte) '0');
                roomInfo.m_bBlockEnterRoomInfo = (roomAckRoomInfo.name[4] == ((byte) '1')) || (roomAckRoomInfo.name[4] == ((byte) '3'));
                roomInfo.m_bBlockLeaveRoomInfo = (roomAckRoomInfo.name[4] == ((byte) '1')) || (roomAckRoomInfo.name[4] == ((byte) '2'));
                roomInfo.m_bAutoGetPrivatePhone = roomAckRoomInfo.name[5] == ((byte) '1');
                // Byte 15 is stored as its raw numeric value, not as a digit character.
                roomInfo.m_nIsVipRoom = roomAckRoomInfo.name[15];
                roomInfo.m_bIsDice = (roomAckRoomInfo.values[0] == 1);
                roomInfo.m_nRoomDiceNum = roomAckRoomInfo.values[1];
                roomInfo.m_nRoomDiceByte = roomAckRoomInfo.values[2];
                roomInfo.m_nRoomChatGroupSetUp = roomAckRoomInfo.values[4];
                roomInfo.m_nMirrorRoomIdx = roomAckRoomInfo.values[5];//镜像房间号
                roomInfo.m_nClientID = roomAckRoomInfo.values[6];
                roomInfo.m_nDepMasterId = roomAckRoomInfo.values[7];
                roomInfo.m_nDepMasterId2 = roomAckRoomInfo.values[8];
                roomInfo.m_bAllowColorWord = roomAckRoomInfo.values[9] == 1;//是否允许带颜色的公频消息
                roomInfo.m_nActRoom = roomAckRoomInfo.values[10];
                roomInfo.m_nVideoType = roomAckRoomInfo.values[11];
                roomInfo.m_nSysBroadcast = roomAckRoomInfo.values[15];
                roomInfo.m_nVisitorPrivate = roomAckRoomInfo.values[16] == 1;

                // The room counts as active only when values[10] is exactly 50.
                roomInfo.m_active_room = roomAckRoomInfo.values[10] == 50;

                roomInfo.m_bIsNew = Integer.valueOf(roomAckRoomInfo.status[0]);
                // On success 1134 is posted; a null handler skips the notice instead of throwing.
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(1134, 0, 0, null));
                }

                break;
            case 2:
                LogUtil.debug(TAG, "房间密码错误");
                szMessage = "房间密码错误";
                break;
            case 5:
                LogUtil.debug(TAG, "该房间只有VIP可以进入");
                szMessage = "该房间只有VIP可以进入";
                break;
            case 6:
                LogUtil.debug(TAG, "被列入房间黑名单，不能进入");
                szMessage = "被列入房间黑名单，不能进入";
                break;
            case 8:
                LogUtil.debug(TAG, "房间人满，不能进入");
                szMessage = "房间人满，不能进入";
                break;
            case 9:
                LogUtil.debug(TAG, "房间关闭不能进房间");
                szMessage = "房间关闭不能进房间";
                break;
            case 10:
                LogUtil.debug(TAG, "账号在另一地点重复登录");
                szMessage = "账号在另一地点重复登录";
                break;
            case 11:
                LogUtil.debug(TAG, "被踢出房，还差N分钟才能进入，N的值为nParam[3]");
                szMessage = "您被踢出房间，还差" + roomAckRoomInfo.values[3] + "分钟才能进入！";
                break;
            case 15:
                LogUtil.debug(TAG, "该房间只有VIP可以进入");
                szMessage = "该房间只有VIP可以进入";
                break;
            case 16:
                LogUtil.debug(TAG, "该房间只有大亨，主持以上级别可以进入");
                szMessage = "该房间只有大亨，主持以上级别可以进入";
                break;
            case 20:
                LogUtil.debug(TAG, "房间人数已达到上限，稍后再进");
                szMessage = "房间人数已达到上限，稍后再进";
                break;
            case 21:
                LogUtil.debug(TAG, "等级不够，努力升级，2级以后自由进出高级区");
                szMessage = "等级不够，努力升级，2级以后自由进出高级区";
                break;
            case 22:
                LogUtil.debug(TAG, "客户端版本太低");
                szMessage = "客户端版本太低";
                break;
            case 100:
                LogUtil.debug(TAG, "账号密码错误");
                szMessage = "账号密码错误";
                break;

            default:
                nLoginResult = -1;
                szMessage = "登录房间失败！";
                break;
        }

        // Every non-zero result, including the -1 fallback, is posted as 1135 with the code in
        // arg1 and the message text as obj.
        if (handler != null && nLoginResult != 0) {
            handler.sendMessage(handler.obtainMessage(1135, nLoginResult, 0, szMessage));
        }

    }
}
