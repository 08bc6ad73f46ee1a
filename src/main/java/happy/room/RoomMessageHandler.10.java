/*
 * Decodes binary room-socket packets about PK battles, gift ranks and guards into Android Handler
 * messages, and builds outgoing PK and guard packets. Each incoming handler parses a fixed-layout
 * struct from buffer.data starting just after the PacketHeader. It then keeps the packet only if
 * an id field matches the local peer, the local user or anchorId, and posts a Message whose what
 * code tells the receiver what arrived. Outgoing methods write a PacketHeader and then a body
 * struct into one byte array and pass it to postPacket. The guard handlers share and change
 * roomInfo.guardList, and the win-streak and JSON paths both write currentRoomId before sending it
 * as message 1638.
 */
package happy.room;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import happy.entity.AVConfig;
import happy.entity.DataCenter;
import happy.entity.GuardBeanSocket;
import happy.entity.MessageEvent;
import happy.entity.PKGiftRankBean;
import happy.entity.RoomInfo;
import happy.entity.UserInfo;
import happy.util.EmptyUtils;
import happy.util.ImageUrlUtil;
import happy.util.LogUtil;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间socket连接处理类
 */
public class RoomMessageHandler {

    private static final String TAG = RoomMessageHandler.class.getSimpleName();
    /**
     * Holds the last count taken from a win-streak packet's alarm field or the "LS" JSON key, and
     * is sent as arg1 of message 1638.
     */
    private int currentRoomId;
    public boolean enabled;
    public int state;
    /**
     * Only sendBuyGuardPk uses this as a header serial and post-increments it; the other send
     * methods leave the serial unset.
     */
    private int sequence = 0;
    public UserInfo userInfo = new UserInfo();
    /**
     * The guard handlers replace, clear or edit guardList in place.
     */
    public RoomInfo roomInfo = new RoomInfo();
    /**
     * Filter for guard results, win streaks, sticker packets and PK gift adds; packets naming
     * another anchor are dropped.
     */
    private int anchorId = 0;
    private Handler handler;

    /**
     * The log labels treat version and mode as the initiator and receiver ids. The packet is
     * forwarded as 1627 only when the local peer is one of the two sides, so PK traffic between
     * other rooms is ignored.
     */
    private void handlePkInfo(PacketBuffer buffer) {
        Protocol.BaseInfo pkinfo = new Protocol.BaseInfo();
        pkinfo.parse(buffer.data, Protocol.PacketHeader.SIZE);
        LogUtil.c(TAG + " PK", " 发起方head" + ImageUrlUtil.c(pkinfo.device).trim());
        LogUtil.c(TAG + " PK", " 接收方head" + ImageUrlUtil.c(pkinfo.owner).trim());
        LogUtil.c(TAG + " PK", " 发起方id" + pkinfo.version);
        LogUtil.c(TAG + " PK", " 接收方id" + pkinfo.mode);
        LogUtil.c(TAG + " PK", " 时间 " + pkinfo.width);
        LogUtil.c(TAG + " PK", " 状态 " + pkinfo.height);
        if (pkinfo.version == AVConfig.peerid || pkinfo.mode == AVConfig.peerid) {
            handler.sendMessage(handler.obtainMessage(1627, pkinfo));
        }
    }

    /**
     * Works like handlePkInfo, but the ExtendedInfo body also carries pull and push stream
     * addresses, and the result is posted as 1641.
     */
    private void handlePkInitPacket(PacketBuffer buffer) {
        Protocol.ExtendedInfo pkinfo = new Protocol.ExtendedInfo();
        LogUtil.c(TAG + " 210PK 初始化包", buffer.getCapacity() + "");
        LogUtil.c(TAG + " 210PK 初始化包 长度", Protocol.PacketHeader.SIZE + "");
        pkinfo.parse(buffer.data, Protocol.PacketHeader.SIZE);
        LogUtil.c(TAG + " PK", " 发起方head" + ImageUrlUtil.c(pkinfo.title).trim());
        LogUtil.c(TAG + " PK", " 接收方head" + ImageUrlUtil.c(pkinfo.description).trim());
        LogUtil.c(TAG + " PK", " 发起方id" + pkinfo.version);
        LogUtil.c(TAG + " PK", " 接收方id" + pkinfo.mode);
        LogUtil.c(TAG + " PK", " 时间 " + pkinfo.width);
        LogUtil.c(TAG + " PK", " 状态 " + pkinfo.height);
        LogUtil.c(TAG + " PK", " 拉流地址 " + ImageUrlUtil.c(pkinfo.pullUrl));
        LogUtil.c(TAG + " PK", " 推流地址 " + ImageUrlUtil.c(pkinfo.pushUrl));
        if (pkinfo.version == AVConfig.peerid || pkinfo.mode == AVConfig.peerid) {
            handler.sendMessage(handler.obtainMessage(1641, pkinfo));
        }
    }

    /**
     * Per the log labels, index and count are the two participant ids, and startTime and endTime
     * are their scores. The refresh goes out as 1628 only if the local peer is a participant.
     */
    private void handlePkScoreRefresh(PacketBuffer buffer) {
        Protocol.RecordInfo pkinfo = new Protocol.RecordInfo();
        LogUtil.c(TAG + " PK 比分刷新包", buffer.getCapacity() + "");
        pkinfo.parse(buffer.data, Protocol.PacketHeader.SIZE);
        LogUtil.c(TAG + " PK", " 发起方id" + pkinfo.index);
        LogUtil.c(TAG + " PK", " 发起方分数" + pkinfo.startTime);
        LogUtil.c(TAG + " PK", " 接收方id" + pkinfo.count);
        LogUtil.c(TAG + " PK", " 接收方分数" + pkinfo.endTime);
        if (pkinfo.index == AVConfig.peerid || pkinfo.count == AVConfig.peerid) {
            handler.sendMessage(handler.obtainMessage(1628, pkinfo));
        }
    }

    /**
     * Rewards only the local user (hour holds the user id) and only a positive amount, sent boxed
     * as a Long in message 1630. The returned constant does not depend on the packet.
     */
    private int handlePkFirstWinReward(PacketBuffer buffer) {
        Protocol.TimeInfo timeInfo = new Protocol.TimeInfo();
        LogUtil.c(TAG + " PK 首胜奖励包", buffer.data.length + "");
        timeInfo.parse(buffer.data, Protocol.PacketHeader.SIZE);
        LogUtil.c(TAG + " PK", " 用户id" + timeInfo.hour);
        LogUtil.c(TAG + " PK", " 房间id" + timeInfo.minute);
        LogUtil.c(TAG + " PK", " 首胜币数" + timeInfo.timestampMs);
        if (timeInfo.hour == userInfo.getIntID() && timeInfo.timestampMs > 0) {
            handler.sendMessage(handler.obtainMessage(1630, Long.valueOf(timeInfo.timestampMs)));
        }
        return 35754755;
    }

    /**
     * Body layout: mode is the local peer id, volume is the room id and brightness is the caller's
     * value. The total length is header size plus Settings size.
     */
    public void sendPkAction(int brightness) {
        int packetLength = Protocol.PacketHeader.SIZE + Protocol.Settings.SIZE;
        byte[] data = new byte[packetLength];


        //包头
        Protocol.PacketHeader header = new Protocol.PacketHeader();
        header.command = 35754756;
        // Seconds since the epoch, truncated to int.
        header.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        header.length = packetLength;
        //数据
        Protocol.Settings param = new Protocol.Settings();
        param.mode = AVConfig.peerid;
        param.volume = AVConfig.m_nRoomID;
        param.brightness = brightness;

        // The header goes at offset 0 and the body directly after it, so offsets must match the
        // SIZE constants.
        System.arraycopy(header.toBytes(), 0, data, 0, Protocol.PacketHeader.SIZE);
        System.arraycopy(param.toBytes(), 0, data, Protocol.PacketHeader.SIZE, Protocol.Settings.SIZE);
        postPacket(data);
    }

    /**
     * 取消pk请求
     */
    public void sendPkCancel() {
        // Same layout as sendPkAction, with a different command and brightness fixed at 0.
        int packetLength = Protocol.PacketHeader.SIZE + Protocol.Settings.SIZE;
        byte[] data = new byte[packetLength];
        //包头
        Protocol.PacketHeader header = new Protocol.PacketHeader();
        header.command = 35754771;
        header.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        header.length = packetLength;
        //数据
        Protocol.Settings param = new Protocol.Settings();
        param.mode = AVConfig.peerid;
        param.volume = AVConfig.m_nRoomID;
        param.brightness = 0;

        System.arraycopy(header.toBytes(), 0, data, 0, Protocol.PacketHeader.SIZE);
        System.arraycopy(param.toBytes(), 0, data, Protocol.PacketHeader.SIZE, Protocol.Settings.SIZE);
        postPacket(data);
    }

    /**
     * Forwarded as 1629 when the local peer appears in either mode or brightness.
     */
    private void handlePkCloseSocket(PacketBuffer buffer) {
        Protocol.Settings settings = new Protocol.Settings();
        LogUtil.c(TAG + " PK 关闭包", buffer.getCapacity() + "");
        settings.parse(buffer.data, Protocol.PacketHeader.SIZE);
        if (settings.mode == AVConfig.peerid || settings.brightness == AVConfig.peerid) {
            handler.sendMessage(handler.obtainMessage(1629, settings));
        }
    }


    /**
     * BytesHeader.code is the body length. Only lengths from 1 to 100000 that fit inside the
     * received buffer are copied, and the text is decoded as GB2312.
     */
    private void handlePkGiftRank(PacketBuffer buffer) {
        Protocol.BytesHeader header = new Protocol.BytesHeader();
        header.parse(buffer.data, Protocol.PacketHeader.SIZE);

        if (header.code <= 100000 && header.code > 0 && isBodyInRange(buffer, header.code)) {
            byte[] data = new byte[header.code + 1];
            System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE, data, 0, header.code);
            try {
                String content = ImageUrlUtil.c(new String(data, "GB2312"));
                if (EmptyUtils.isEmpty(content)) return;
                // A null result (bad JSON) or an empty list sends nothing; otherwise the parsed
                // list goes out as obj of 1631.
                if (EmptyUtils.isNotEmpty(parseGiftRankList(content)))
                    handler.sendMessage(handler.obtainMessage(1631, 0, 0, parseGiftRankList(content)));
                LogUtil.b(TAG, "礼物排行" + content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the smaller of the declared length and the real array length, then subtracts both
     * headers. For example, length 100, array 80 and headers totalling 20 give 60 available, so a
     * size of 60 passes and 61 fails. A negative available rejects every size.
     */
    private static boolean isBodyInRange(PacketBuffer buffer, int size) {
        int available = Math.min(buffer.length, buffer.data.length)
                - (Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE);
        return size >= 0 && size <= available;
    }

    /**
     * Each array element is turned back into text and mapped by Gson to a PKGiftRankBean. Any
     * JSONException returns null rather than a partial list.
     */
    private List<PKGiftRankBean> parseGiftRankList(String content) {
        List<PKGiftRankBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(content);

            for (int i = 0; i < array.length(); i++) {
                list.add(new Gson().fromJson(array.get(i).toString(), PKGiftRankBean.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * 购买pk守护
     *
     * @param userId      购买用户id
     * @param anchorId    房间主播Id
     * @param pkId        pk守护id
     * @param guardIdType 守护等级
     * @param day         天数
     */
    public void sendBuyGuardPk(int userId, int anchorId, int pkId, int guardIdType, int day) {
        LogUtil.b(TAG, "守护 sendBuyGuardPk buyIdx：" + userId);
        LogUtil.b(TAG, "守护 sendBuyGuardPk anchorIdx：" + anchorId);
        Calendar calendar = Calendar.getInstance();
        int packetBuyPayLength = Protocol.PacketHeader.SIZE + Protocol.Schedule.SIZE;//pk购买守护总包长
        //pk购买守护数据包头
        Protocol.PacketHeader buyHearder = new Protocol.PacketHeader();
        buyHearder.command = 35754759;
        buyHearder.time = (int) (calendar.getTimeInMillis() / 1000);
        buyHearder.length = packetBuyPayLength;
        buyHearder.serial = sequence++;
        //pk数据包体
        Protocol.Schedule schedule = new Protocol.Schedule();
        schedule.endTime = userId;
        schedule.startTime = anchorId;
        schedule.repeat = day;//时间纬度
        schedule.reserved2 = pkId;//是否PK
        schedule.volume = guardIdType;
        byte[] data = new byte[packetBuyPayLength];
        System.arraycopy(buyHearder.toBytes(), 0, data, 0, Protocol.PacketHeader.SIZE);
        System.arraycopy(schedule.toBytes(), 0, data, Protocol.PacketHeader.SIZE, Protocol.Schedule.SIZE);
        postPacket(data);
    }

    /**
     * 处理守护列表
     */
    private void handleGuardList(PacketBuffer buffer) {
        Protocol.BytesHeader header = new Protocol.BytesHeader();

        // A packet too short to hold both headers counts as an empty guard list.
        if (buffer.length > Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE) {
            header.parse(buffer.data, Protocol.PacketHeader.SIZE);
            // An oversized length returns without posting 1635, so listeners keep the old list.
            if (!isBodyInRange(buffer, header.code)) {
                return;
            }
            byte[] body = new byte[header.code + 1];
            System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE, body, 0, header.code);
            // Decoded as UTF-8, unlike the gift rank's GB2312. The Gson result replaces the whole
            // list.
            String content = ImageUrlUtil.c(new String(body, StandardCharsets.UTF_8));
            Log.e("守护json", content);
            roomInfo.guardList = new Gson().fromJson(content, new TypeToken<List<GuardBeanSocket>>() {
            }.getType());
        } else {
            roomInfo.guardList.clear();
        }
        // Posted both after a replace and after a clear.
        handler.sendMessage(handler.obtainMessage(1635));
    }

    /**
     * 处理购买守护的返回结果
     */
    private void handleGuardBuyResult(PacketBuffer buffer) {
        // As used here, day is the result code, startTime the anchor, endTime the buyer, volume
        // the guard type and reserved2 the PK target. Results for another anchor are ignored.
        Protocol.Schedule schedule = new Protocol.Schedule();
        schedule.parse(buffer.data, Protocol.PacketHeader.SIZE);
        String tips;
        Log.e("守护购买成功", schedule.day + "nRet " + schedule.startTime + " nCompere ");
        if (schedule.startTime != anchorId) {
            return;
        }
        // A code of 1 means success. The buyer's entry is updated in place if one matches;
        // otherwise a new one is appended.
        if (schedule.day == 1) {
            GuardBeanSocket guardBeanSocket = new GuardBeanSocket();
            guardBeanSocket.nIdx = schedule.endTime;
            guardBeanSocket.nGuardType = schedule.volume;
            if (!updateExistingGuard(schedule)) {
                roomInfo.guardList.add(guardBeanSocket);
            }

            //通知本人 购买守护成功
            if (schedule.endTime == DataCenter.getInstance().getCurLoginUser().getUserid()) {
                EventBus.getDefault().post(new MessageEvent().setActionId(277));
            }
            handler.obtainMessage(1635, schedule).sendToTarget();
        } else {
            // Failure codes map to user-facing text, with a generic message for unknown codes; the
            // text is sent as 2023.
            switch (schedule.day) {
                case -11:
                    tips = "该守护等级不存在";
                    break;
                case -12:
                    tips = "您的币不足，请先充值后再购买";
                    break;
                case -13:
                    tips = "当前等级守护已满，可在守护页面PK掉他人哦";
                    break;
                case -14:
                    tips = "扣币失败，请重试";
                    break;
                case -15:
                    // A non-zero reserved2 marks a PK purchase, which picks the PK wording.
                    tips = schedule.reserved2 != 0 ? "只能pk高于您等级的守护哟！" : "只能购买更高等级守护";
                    break;
                case -16:
                    tips = "您的PK对象不存在,请刷新重试";
                    break;
                case -17:
                    tips = "该守护价格已更新，请重试";
                    break;
                case -18:
                    tips = "该等级守护未满员，可直接购买";
                    break;
                case -1:
                    tips = "数据库异常";
                    break;
                default:
                    tips = "购买守护失败";
            }
            handler.obtainMessage(2023, tips).sendToTarget();
        }
    }

    /**
     * 更新守护列表
     *
     * @param schedule 数据
     * @return false 需要添加true 更新
     */
    private boolean updateExistingGuard(Protocol.Schedule schedule) {
        // Finds the first entry whose nIdx is the PK target or the buyer and overwrites it with
        // the buyer and new type, so a PK win takes the loser's slot. For example, an entry nIdx 7
        // with buyer 9 and target 7 becomes nIdx 9. With no match or an empty list it returns
        // false.
        if (!EmptyUtils.isEmpty(roomInfo.guardList)) {
            for (int i = 0; i < roomInfo.guardList.size(); i++) {
                GuardBeanSocket guardSocket = roomInfo.guardList.get(i);
                if (schedule.reserved2 == roomInfo.guardList.get(i).nIdx || schedule.endTime == roomInfo.guardList.get(i).nIdx) {
                    guardSocket.nIdx = schedule.endTime;
                    guardSocket.nGuardType = schedule.volume;
                    return true;
                }

            }
        }
        return false;
    }

    private void handlePkWinStreak(PacketBuffer buffer) {
        Log.e(TAG, " pk连胜 收到pk连胜的包");
        Protocol.DeviceStatus deviceStatus = new Protocol.DeviceStatus();
        deviceStatus.parse(buffer.data, Protocol.PacketHeader.SIZE);
        // Two separate checks: the local user gets 1630 with the amount and signal in arg1.
        if (deviceStatus.channel == userInfo.getIntID() && deviceStatus.timestamp > 0) {
            Message msg = handler.obtainMessage(1630, Long.valueOf(deviceStatus.timestamp));
            msg.arg1 = deviceStatus.signal;
            msg.sendToTarget();
        }
        Log.e(TAG, " pk连胜 用户userId：" + deviceStatus.channel + "  " + anchorId);
        // For this room's anchor, the alarm value becomes currentRoomId and goes out as arg1 of
        // 1638, with errors as arg2.
        if (anchorId == deviceStatus.channel) {
            currentRoomId = deviceStatus.alarm;
            Log.e(TAG, " pk连胜 收到pk连胜数量：" + currentRoomId);
            handler.obtainMessage(1638, currentRoomId, deviceStatus.errors).sendToTarget();
        }
    }

    /**
     * Acts only on the local peer. A missing or empty "LS" becomes 0; a non-numeric value makes
     * Integer.parseInt throw. Message 1638 is always sent for the peer, and 1640 only when both
     * "GIF" and "nTime" are positive.
     */
    private void handlePkJsonInfo(Integer userId, JSONObject obj) {
        if (userId.intValue() == AVConfig.peerid) {
            String currentRoomIdStr = obj.optString("LS");
            currentRoomId = TextUtils.isEmpty(currentRoomIdStr) ? 0 : Integer.parseInt(currentRoomIdStr);
            Message message = handler.obtainMessage(1638);
            message.arg1 = currentRoomId;
            message.sendToTarget();
            int gif = obj.optInt("GIF");
            int nTime = obj.optInt("nTime");
            if (gif > 0 && nTime > 0) {
                handler.obtainMessage(1640, gif, nTime).sendToTarget();
            }
        }
    }

    /**
     * pk贴纸清除数据包
     */
    private void handlePkWallClear(PacketBuffer buffer) {
        // userId acts as a mode. 0 for this anchor starts a sticker: the token is passed through
        // ImageUrlUtil.c, then Base64-decoded into a JSON string carried as obj. 1 for the local
        // user ends it. arg1 carries the mode so the receiver can tell the two apart, and any
        // other combination is dropped.
        Protocol.LoginInfo loginInfo = new Protocol.LoginInfo();
        loginInfo.parse(buffer.data, Protocol.PacketHeader.SIZE);
        Log.e(TAG, " pk贴纸清除socket" + loginInfo.userId + "  " + loginInfo.groupId + "  " + anchorId);
        Message msg = handler.obtainMessage(1639);
        msg.arg1 = loginInfo.userId;
        if (loginInfo.userId == 0 && loginInfo.groupId == anchorId) {
            String json = new String(Base64.decode(ImageUrlUtil.c(loginInfo.token), Base64.NO_WRAP));
            msg.obj = json;
            msg.sendToTarget();
        } else if (loginInfo.userId == 1 && loginInfo.groupId == userInfo.getIntID()) {  //贴纸终止
            msg.sendToTarget();
        }
    }

    /**
     * Uses the same what code 1640 as the JSON path, with right and bottom in the arg slots where
     * that path puts GIF and nTime.
     */
    private void handlePkGiftAdd(PacketBuffer buffer) {
        Log.e(TAG, " pk礼物添加");
        Protocol.Rect2 rect2 = new Protocol.Rect2();
        rect2.parse(buffer.data, Protocol.PacketHeader.SIZE);
        if (rect2.left == anchorId) {
            handler.obtainMessage(1640, rect2.right, rect2.bottom).sendToTarget();
        }
    }

    /**
     * 错误码转相应提示
     */
    private String getGiftLimitMessage(int result) {
        // Codes -11 to -15 map to rank-limit texts; any other code returns null, so a caller can
        // tell there is no limit message.
        switch (result) {
            case -15:
                return "只有公爵以上的才可以赠送哦";
            case -14:
                return "只有候爵以上的才可以赠送哦";
            case -13:
                return "只有伯爵以上的才可以赠送哦";
            case -12:
                return "只有子爵以上的才可以赠送哦";
            case -11:
                return "只有男爵以上的才可以赠送哦";
            default:
                return null;
        }
    }

    /**
     * Handles only what 285217024 with a non-null obj, which is cast to byte[] and passed to
     * sendBytes. Returning false lets the Handler's own handleMessage still run.
     */
    class PkMessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 285217024:
                    if (msg.obj != null) sendBytes((byte[]) msg.obj);
                    break;
            }
            return false;
        }
    }
}
