package happy.room;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import happy.entity.AVConfig;
import happy.entity.MessageEvent;
import happy.entity.MicUserInfo;
import happy.entity.RoomInfo;
import happy.entity.SunPowerBean;
import happy.entity.UserInfo;
import happy.room.Packets.Alarm;
import happy.room.Packets.ChannelStatus;
import happy.room.Packets.DataBlock;
import happy.room.Packets.GroupInfo;
import happy.room.Packets.PtzPosition;
import happy.room.Packets.Range;
import happy.room.Packets.Resolution;
import happy.room.Packets.ShortHeader;
import happy.room.Packets.StateInfo;
import happy.room.Packets.TextRecord;
import happy.room.Packets.Timecode;
import happy.room.Packets.Timestamps;
import happy.room.Packets.VideoFrame;
import happy.util.ImageUrlUtil;
import happy.util.AppUtils;
import happy.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomMessageHandler2 extends PacketBuilder {
    private static final String TAG;

    private Handler handler;
    private int status;
    private int sequence = 0;
    public UserInfo userInfo = new UserInfo();
    public RoomInfo roomInfo = new RoomInfo();
    public int currentAnchorId;
    public String roomKey;
    public ArrayList<MicUserInfo> micUsers = new ArrayList<>();
    private RoomSession session;

    public void sendGiftBag(int giftid, int bagid, int bageid, int toid, int count) {
        int length = 0;

        Calendar t = Calendar.getInstance();

        length = Packets.ShortHeader.SIZE + Packets.StateInfo.SIZE;
        ShortHeader header = new ShortHeader();
        header.command = -1861119406;
        header.time = ((int) (t.getTimeInMillis() / 1000));
        header.length = length;
        header.serial = sequence++;
        StateInfo state = new StateInfo();
        state.mode = bagid;
        state.status = toid;
        state.level = Integer.valueOf(userInfo.GetID());
        state.offset = 1;
        state.limit = count;
        state.values[0] = giftid;
        state.values[1] = bageid;

        byte[] bytes = new byte[length];
        System.arraycopy(header.toBytes(), 0, bytes, 0, Packets.ShortHeader.SIZE);
        System.arraycopy(state.toBytes(), 0, bytes, Packets.ShortHeader.SIZE, Packets.StateInfo.SIZE);

        notifyListener(bytes);
    }

    /*禮包下發*/
    private void handleGiftBag(PacketBuffer p) {
        if (p.getCapacity() != Packets.ShortHeader.SIZE + Packets.StateInfo.SIZE) {
            LogUtil.error("nox___包裹礼物赠送下发包", "包体长度出现问题");
            return;
        }

        StateInfo state = new StateInfo();
        state.parse(p.data, Packets.ShortHeader.SIZE);
        JSONObject json = new JSONObject();
        try {
            json.putOpt("ret", String.valueOf(state.state))
                    .putOpt("bagid", String.valueOf(state.mode))
                    .putOpt("num", String.valueOf(state.limit))
                    .putOpt("fromid", String.valueOf(state.level))
                    .putOpt("toid", String.valueOf(state.status))
                    .putOpt("type", String.valueOf(state.offset))
                    .putOpt("index", String.valueOf(state.values[0]))
                    .putOpt("bageType", String.valueOf(state.values[1]));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1328, json.toString()));
        }
    }

    public void sendConnectRequest() {
        Calendar t = Calendar.getInstance();

        int offset = Packets.ShortHeader.SIZE + Packets.ChannelStatus.SIZE;
        byte[] bytes = new byte[offset];

        ShortHeader header = new ShortHeader();
        header.command = 34669185;
        header.time = ((int) (t.getTimeInMillis() / 1000));
        header.length = offset;
        header.serial = sequence++;

        ChannelStatus msg = new ChannelStatus();
        msg.state = AVConfig.peerid;// 主播ID
        msg.bitrate = userInfo.getIntID();// 连麦用户ID
        msg.width = 2;
        System.arraycopy(header.toBytes(), 0, bytes, 0, Packets.ShortHeader.SIZE);
        System.arraycopy(msg.toBytes(), 0, bytes, Packets.ShortHeader.SIZE, Packets.ChannelStatus.SIZE);

        notifyListener(bytes);
        LogUtil.error("====发送连麦包");
    }

    /**
     * 主播发送连麦响应
     *
     * @param agree  同意或拒绝
     * @param userid 连麦用户ID
     */
    public void sendConnectReply(boolean agree, int userid) {
        Calendar t = Calendar.getInstance();
        int offset = Packets.ShortHeader.SIZE + Packets.ChannelStatus.SIZE;
        byte[] bytes = new byte[offset];
        ShortHeader header = new ShortHeader();
        header.command = 34669186;
        header.time = ((int) (t.getTimeInMillis() / 1000));
        header.length = offset;
        header.serial = sequence++;

        ChannelStatus msg = new ChannelStatus();
        msg.state = AVConfig.peerid;// 主播ID
        msg.bitrate = userid;// 连麦用户id
        msg.width = 2;
        // 同意连麦为0，拒绝连麦为1
        if (agree) {
            msg.channel = 0;
        } else {
            msg.channel = 1;
        }

        System.arraycopy(header.toBytes(), 0, bytes, 0, Packets.ShortHeader.SIZE);
        System.arraycopy(msg.toBytes(), 0, bytes, Packets.ShortHeader.SIZE, Packets.ChannelStatus.SIZE);

        notifyListener(bytes);
        LogUtil.error("====发送连麦回复包");
    }

    /**
     * 返回包
     *
     * @param p
     */
    public void onConnectReply(PacketBuffer p) {
        if (p.getCapacity() != Packets.ShortHeader.SIZE + Packets.ChannelStatus.SIZE) {
            return;
        }
        ChannelStatus msg = new ChannelStatus();
        try {
            msg.parse(p.data, Packets.ShortHeader.SIZE);
            String userHead = ImageUrlUtil.decodeText(msg.description);
            LogUtil.error("连麦回复包用户===>" + msg.bitrate);
            LogUtil.error("连麦回复包主播===>" + msg.state);
            if (msg.state != AVConfig.peerid) {
                return;
            }

            MessageEvent ev = new MessageEvent();
            MicUserInfo micUserInfo = new MicUserInfo();
            micUserInfo.setUserHead(userHead);
            micUserInfo.setUserId(String.valueOf(msg.bitrate));
            ev.setArgs(micUserInfo);
            ev.setActionId(279).setCode(msg.channel);
            EventBus.getDefault().post(ev);
        } catch (Exception es) {
            LogUtil.error("返回包解包错误===>" + es.getMessage());
        }
    }

    /**
     * @param p 结束(通知连麦结束)
     */
    public void onConnectEnd(PacketBuffer p) {
        if (p.getCapacity() != Packets.ShortHeader.SIZE + Packets.ChannelStatus.SIZE) {
            return;
        }
        ChannelStatus msg = new ChannelStatus();
        try {
            msg.parse(p.data, Packets.ShortHeader.SIZE);
            if (msg.state != AVConfig.peerid) {
                return;
            }
            LogUtil.error("结束包用户====>" + msg.bitrate);
            LogUtil.error("结束包主播====>" + msg.state);
            LogUtil.error("结束包结果====>" + msg.channel);
            if (msg.channel == 0) {
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setActionId(280).setCode(msg.channel);
                EventBus.getDefault().post(messageEvent);
            }
        } catch (Exception es) {
            LogUtil.error("返回包解包错误===>" + es.getMessage());
        }
    }

    /**
     * 用户连麦结束
     */
    public void sendConnectClose() {
        Calendar t = Calendar.getInstance();

        int offset = Packets.ShortHeader.SIZE + Packets.ChannelStatus.SIZE;
        byte[] bytes = new byte[offset];

        ShortHeader header = new ShortHeader();
        header.command = 34669187;
        header.time = ((int) (t.getTimeInMillis() / 1000));
        header.length = offset;
        header.serial = sequence++;

        ChannelStatus msg = new ChannelStatus();
        msg.state = AVConfig.peerid;
        msg.bitrate = userInfo.getIntID();
        System.arraycopy(header.toBytes(), 0, bytes, 0, Packets.ShortHeader.SIZE);
        System.arraycopy(msg.toBytes(), 0, bytes, Packets.ShortHeader.SIZE, Packets.ChannelStatus.SIZE);

        notifyListener(bytes);
        LogUtil.info("====发送连麦关闭包");
    }

    /**
     * 连麦包
     *
     * @param p
     */
    public void onConnectPacket(PacketBuffer p) {
        if (p.getCapacity() != Packets.ShortHeader.SIZE + Packets.ChannelStatus.SIZE) {
            LogUtil.error(TAG, "包体长度出现问题");
            return;
        }
        ChannelStatus msg = new ChannelStatus();
        try {
            final MicUserInfo user = new MicUserInfo();
            msg.parse(p.data, Packets.ShortHeader.SIZE);
            LogUtil.info("连麦包来自====>" + msg.bitrate);
            LogUtil.info("连麦包发给====>" + msg.state);
            if (msg.state != AVConfig.peerid) {
                return;
            }

            String userHead = ImageUrlUtil.decodeText(msg.description);
            LogUtil.error("用户头像======>" + userHead);

            // the user name arrives Base64-encoded
            String value = ImageUrlUtil.decodeText(msg.name);
            byte[] base64Bytes = Base64.decode(value, Base64.NO_WRAP);
            String tmp = new String(base64Bytes);
            String userName = ImageUrlUtil.decodeText(tmp);

            user.setUserId(String.valueOf(msg.bitrate));
            user.setConsumptionLevel(msg.codec);
            user.setUserName(userName);
            user.setUserHead(userHead);
            micUsers.add(user);

            MessageEvent ev = new MessageEvent();
            ev.setActionId(282).setArgs(user);
            EventBus.getDefault().post(ev);
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (micUsers.contains(user)) {
                        micUsers.remove(user);
                    }
                }
            };
            Timer timer = new Timer();
            timer.schedule(task, 10 * 60 * 1000);

        } catch (Exception es) {
            LogUtil.error("解包异常" + es.getMessage());
        }
    }

    /**
     * 攻城日志
     *
     * @param p
     */
    private void handleAttackLog(PacketBuffer p) {
        if (p.getCapacity() != Packets.ShortHeader.SIZE + Packets.VideoFrame.SIZE) {
            LogUtil.error("nox___攻城日志", "包体长度出现问题");
            return;
        }
        VideoFrame frame = new VideoFrame();
        frame.parse(p.data, Packets.ShortHeader.SIZE);

        int type = frame.timestamp;
        int from = frame.height;
        try {
            String content = ImageUrlUtil.decodeText(new String(frame.data, "GB2312"));
            LogUtil.debug("nox___攻城日志", type + "--" + from + "--" + content);
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(1327, type, from, content));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void handleMicState(PacketBuffer p) {
        Timestamps packet = new Timestamps();
        packet.parse(p.data, ShortHeader.SIZE);
        if (packet.created == AVConfig.peerid) {
            handler.sendMessage(handler.obtainMessage(2025, 1, 1, Long.valueOf(packet.updated)));
        }
    }

    private void handleLuckyGift(PacketBuffer p) {
        TextRecord ts = new TextRecord();
        ts.parse(p.data, Packets.ShortHeader.SIZE);
        if (ts.code > 0 && ts.code <= 100000
                && ts.code <= p.data.length - Packets.ShortHeader.SIZE - Packets.TextRecord.SIZE) {
            byte redPackData[] = new byte[ts.code + 1];
            System.arraycopy(p.data,
                    Packets.ShortHeader.SIZE + Packets.TextRecord.SIZE,
                    redPackData, 0, ts.code);
            try {
                String msg = ImageUrlUtil.decodeText(new String(redPackData, "GB2312"));
                if (!TextUtils.isEmpty(msg)) {
                    handler.sendMessage(handler.obtainMessage(1320, 0, 0, msg));
                }
                LogUtil.debug(TAG, "幸运礼物" + msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleLuckyGiftUtf8(PacketBuffer p) {
        TextRecord ts = new TextRecord();
        ts.parse(p.data, Packets.ShortHeader.SIZE);
        if (ts.code > 0 && ts.code <= 100000
                && ts.code <= p.data.length - Packets.ShortHeader.SIZE - Packets.TextRecord.SIZE) {
            byte redPackData[] = new byte[ts.code + 1];
            System.arraycopy(p.data,
                    Packets.ShortHeader.SIZE + Packets.TextRecord.SIZE,
                    redPackData, 0, ts.code);
            try {
                String msg = ImageUrlUtil.decodeText(new String(redPackData, StandardCharsets.UTF_8));
                if (!TextUtils.isEmpty(msg)) {
                    handler.sendMessage(handler.obtainMessage(1320, 0, 0, msg));
                }
                LogUtil.debug(TAG, "幸运礼物 utf-8" + msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleGiftText(PacketBuffer p) {
        TextRecord ts = new TextRecord();
        ts.parse(p.data, Packets.ShortHeader.SIZE);
        if (ts.code > 0 && ts.code <= 100000
                && ts.code <= p.data.length - Packets.ShortHeader.SIZE - Packets.TextRecord.SIZE) {
            byte redPackData[] = new byte[ts.code + 1];
            System.arraycopy(p.data, Packets.ShortHeader.SIZE + Packets.TextRecord.SIZE, redPackData, 0, ts.code);
            try {
                String msg = ImageUrlUtil.decodeText(new String(redPackData, "GB2312"));
                if (!TextUtils.isEmpty(msg)) {
                    handler.sendMessage(handler.obtainMessage(1319, 0, 0, msg));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleSystemMsg(PacketBuffer p) {
        TextRecord ts = new TextRecord();
        ts.parse(p.data, Packets.ShortHeader.SIZE);
        if (ts.code > 0 && ts.code <= 100000
                && ts.code <= p.data.length - Packets.ShortHeader.SIZE - Packets.TextRecord.SIZE) {
            byte redPackData[] = new byte[ts.code + 1];
            System.arraycopy(p.data, Packets.ShortHeader.SIZE + Packets.TextRecord.SIZE, redPackData, 0, ts.code);
            try {
                String msg = ImageUrlUtil.decodeText(new String(redPackData, StandardCharsets.UTF_8));
                LogUtil.debug(TAG, "msg" + msg);
                if (!TextUtils.isEmpty(msg)) {
                    handler.sendMessage(handler.obtainMessage(1322, 0, 0, msg));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 领取太阳花
     *
     * @param p
     */
    private void handleSunPowerGet(PacketBuffer p) {
        PtzPosition packet = new PtzPosition();
        packet.parse(p.data, Packets.ShortHeader.SIZE);
        LogUtil.debug("nox___", "领取太阳花->ret:" + packet.pan + " userID:" + packet.tilt +
                " sunnum:" + packet.zoom + " nzbuserID:" + packet.focus + " nzbsunnum:" + packet.preset);
        if (handler != null) {
            SunPowerBean sunPowerBean = new SunPowerBean();
            sunPowerBean.setRet(packet.pan);
            sunPowerBean.setUserID(packet.tilt);
            sunPowerBean.setSunNum(packet.zoom);
            sunPowerBean.setNzbUserID(packet.focus);
            sunPowerBean.setNzbSumNum(packet.preset);
            handler.sendMessage(handler.obtainMessage(1315, sunPowerBean));
        }
    }

    public void sendSunClick(int userid, int roomid) {
        LogUtil.debug("nox___", "点击太阳");

        Calendar t = Calendar.getInstance();
        int length = 0;
        length = Packets.ShortHeader.SIZE + Packets.PtzPosition.SIZE;

        byte[] bytes = new byte[length];
        ShortHeader header = new ShortHeader();
        header.command = 0x0249;
        header.time = ((int) (t.getTimeInMillis() / 1000));
        header.length = length;

        PtzPosition msg = new PtzPosition();
        msg.tilt = userid;
        msg.focus = roomid;
        System.arraycopy(header.toBytes(), 0, bytes,
                0, Packets.ShortHeader.SIZE);
        System.arraycopy(msg.toBytes(), 0, bytes,
                Packets.ShortHeader.SIZE,
                Packets.PtzPosition.SIZE);
        notifyListener(bytes);
    }

    /**
     * 太阳花状态
     *
     * @param p
     */
    private void handleSunState(PacketBuffer p) {
        Resolution packet = new Resolution();
        packet.parse(p.data, Packets.ShortHeader.SIZE);
        LogUtil.debug("nox___", "太阳花状态->userID:" + packet.width +
                " state:" + packet.bitrate + " sunnum:" + packet.height);
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1314, packet.width, packet.bitrate, packet.height));
        }
    }

    private void handleBanWarning(PacketBuffer p) {
        DataBlock packet = new DataBlock();
        packet.parse(p.data, ShortHeader.SIZE);
        if (handler != null) {
            String msg = "当前内容涉嫌违规，您的房间已经被屏蔽30分钟，请立即整改，否则将被封号";
            handler.sendMessage(handler.obtainMessage(1310,
                    packet.count, 0, msg));
        }
    }

    private void handleRoomState(PacketBuffer p) {
        Range packet = new Range();
        packet.parse(p.data, ShortHeader.SIZE);
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1309, packet.start, packet.end, packet.step));
        }
    }

    private void handleStreamInfo(PacketBuffer p) {
        TextRecord record = new TextRecord();
        record.parse(p.data, ShortHeader.SIZE);
        if (record.code > 0 && record.code <= 100000) {
            byte redPackData[];
            redPackData = new byte[record.code + 1];
            System.arraycopy(p.data, ShortHeader.SIZE + TextRecord.SIZE, redPackData, 0, record.code);
            try {
                String msg = ImageUrlUtil.decodeText(new String(redPackData, StandardCharsets.UTF_8));
                LogUtil.debug(TAG, "msg" + msg);
                if (!TextUtils.isEmpty(msg)) {
                    JSONObject json = new JSONObject(msg);
                    if (json.has("TJZB") && json.get("TJZB").equals("1")) {
                        String url = json.optString("flvmin");
                        if (TextUtils.isEmpty(url)) {
                            url = json.optString("flv");
                        }
                        if (!TextUtils.isEmpty(url) && url.contains(".flv")) {
                            int user = Integer.valueOf(json.optString("useridx"));
                            currentAnchorId = user;
                            roomKey = AppUtils.buildUrlWithUser(url, user);
                            if (currentAnchorId != AVConfig.peerid) {
                                handler.obtainMessage(1303, user, 0, url);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void handleMicCount(PacketBuffer p) {
        Timecode packet = new Timecode();
        packet.parse(p.data, ShortHeader.SIZE);
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1299, Integer.valueOf(packet.seconds)));
        }
    }

    public void sendConnectWithType(int videoType, int fps, int resCode, int audioType, int useId) {
        int offset = Packets.ShortHeader.SIZE + Packets.GroupInfo.SIZE;
        byte[] bytes = new byte[offset];

        ShortHeader header = new ShortHeader();
        header.command = 34669169;
        Calendar t = Calendar.getInstance();
        header.time = (int) (t.getTimeInMillis() / 1000);
        header.length = offset;

        GroupInfo msg = new GroupInfo();
        msg.parent = videoType;
        msg.count = fps;
        msg.flags = resCode;
        msg.groupId = audioType;
        msg.members[0] = useId;
        LogUtil.debug("vel", "发起连麦的类型：" + useId);

        System.arraycopy(header.toBytes(), 0, bytes, 0, Packets.ShortHeader.SIZE);
        System.arraycopy(msg.toBytes(), 0, bytes, Packets.ShortHeader.SIZE, Packets.GroupInfo.SIZE);

        notifyListener(bytes);
    }

    private void handleMicRequest(PacketBuffer p) {
        GroupInfo packet = new GroupInfo();
        packet.parse(p.data, Packets.ShortHeader.SIZE);
        if (handler != null) {
            Message msg = handler.obtainMessage(1291);
            msg.obj = packet;
            msg.sendToTarget();
        }
    }

    private void handleMicAccept(PacketBuffer p) {
        GroupInfo packet = new GroupInfo();
        packet.parse(p.data, Packets.ShortHeader.SIZE);
        if (handler != null) {
            Message msg = handler.obtainMessage(1292);
            msg.obj = packet;
            msg.sendToTarget();
        }
    }

    public void sendConnectAccepted(int videoType, int fps, int resCode, int audioType, int useId) {
        int length = Packets.ShortHeader.SIZE + Packets.GroupInfo.SIZE;

        byte[] bytes = new byte[length];
        ShortHeader header = new ShortHeader();
        header.command = 34669170;
        Calendar t = Calendar.getInstance();
        header.time = (int) (t.getTimeInMillis() / 1000);
        header.length = length;

        GroupInfo msg = new GroupInfo();
        msg.parent = videoType;
        msg.count = fps;
        msg.flags = resCode;
        msg.groupId = audioType;
        msg.members[0] = useId;
        LogUtil.info("vel", "被连麦的人接受连麦的类型：" + useId);
        System.arraycopy(header.toBytes(), 0, bytes, 0, ShortHeader.SIZE);
        System.arraycopy(msg.toBytes(), 0, bytes, ShortHeader.SIZE, GroupInfo.SIZE);

        notifyListener(bytes);
    }

    public void sendConnectRequestSimple(int flags, int audioType, int fps, int useId) {
        int length = Packets.ShortHeader.SIZE + Packets.GroupInfo.SIZE;

        byte[] bytes = new byte[length];
        ShortHeader header = new ShortHeader();
        header.command = 34669171;
        Calendar t = Calendar.getInstance();
        header.time = (int) (t.getTimeInMillis() / 1000);
        header.length = length;

        GroupInfo msg = new GroupInfo();
        msg.parent = flags;
        msg.count = audioType;
        msg.flags = fps;
        msg.groupId = useId;

        System.arraycopy(header.toBytes(), 0, bytes, 0, Packets.ShortHeader.SIZE);
        System.arraycopy(msg.toBytes(), 0, bytes, Packets.ShortHeader.SIZE, Packets.GroupInfo.SIZE);

        notifyListener(bytes);
    }

    private void handleMicResult(PacketBuffer p) {
        GroupInfo packet = new GroupInfo();
        packet.parse(p.data, Packets.ShortHeader.SIZE);
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1293,
                    packet.count, packet.groupId, packet.flags));
        }
    }


    //游戏下发
    private void handleGameInfo(PacketBuffer p) {
        LogUtil.info("游戏下发信息 utf-8");
        TextRecord ts = new TextRecord();
        ts.parse(p.data, Packets.ShortHeader.SIZE);
        if (ts.code > 0 && ts.code <= 100000
                && ts.code <= p.data.length - Packets.ShortHeader.SIZE - Packets.TextRecord.SIZE) {
            byte redPackData[] = new byte[ts.code + 1];
            System.arraycopy(p.data,
                    Packets.ShortHeader.SIZE + Packets.TextRecord.SIZE,
                    redPackData, 0, ts.code);
            try {
                String msg = ImageUrlUtil.decodeText(new String(redPackData, StandardCharsets.UTF_8));
                if (!TextUtils.isEmpty(msg)) {
                    handler.sendMessage(handler.obtainMessage(1290, 0, 0, msg));
                }
                LogUtil.info("游戏下发" + msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void sendStatus(int type) {
        int length = Packets.ShortHeader.SIZE + Packets.Alarm.SIZE;

        byte[] bytes = new byte[length];
        ShortHeader header = new ShortHeader();
        header.command = 0x0625;
        Calendar t = Calendar.getInstance();
        header.time = (int) (t.getTimeInMillis() / 1000);
        header.length = length;

        Alarm msg = new Alarm();
        msg.type = type;

        System.arraycopy(header.toBytes(), 0, bytes, 0, Packets.ShortHeader.SIZE);
        System.arraycopy(msg.toBytes(), 0, bytes, Packets.ShortHeader.SIZE, Packets.Alarm.SIZE);

        notifyListener(bytes);
    }

}
