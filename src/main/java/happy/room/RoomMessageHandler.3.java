/*
 * Builds outgoing room-protocol packets and decodes incoming ones for a live room. Every outgoing
 * request is a PacketHeader followed by one fixed-size Protocol struct, copied into a single byte
 * array and passed to postPacket. Each incoming PacketBuffer is parsed at offset
 * PacketHeader.SIZE, and its fields go out either as EventBus MessageEvents (mic-link actions 279,
 * 280 and 282) or as android.os.Message objects on handler, told apart by integer what codes.
 * Shared state includes the sequence counter used by the two ChannelStatus senders, the micUsers
 * list that handleMicConnect fills and timers empty, and mode and flvUrl, which handleStreamJson
 * sets.
 */
package happy.room;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import happy.entity.AVConfig;
import happy.entity.MessageEvent;
import happy.entity.MicUserInfo;
import happy.entity.RoomInfo;
import happy.entity.SunPowerBean;
import happy.entity.UserInfo;
import happy.room.Protocol.Alarm;
import happy.room.Protocol.BanNotice;
import happy.room.Protocol.BytesHeader;
import happy.room.Protocol.ChannelStatus;
import happy.room.Protocol.GroupInfo;
import happy.room.Protocol.Layout2;
import happy.room.Protocol.PacketHeader;
import happy.room.Protocol.PtzPosition;
import happy.room.Protocol.Range;
import happy.room.Protocol.Resolution;
import happy.room.Protocol.SystemNoticePacket;
import happy.room.Protocol.Timecode;
import happy.room.Protocol.Timestamps;
import happy.util.AppUtils;
import happy.util.ImageUrlUtil;
import happy.util.LogUtil;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 协议控制每一条协议
 */
public class RoomMessageHandler {
    private static final String TAG = "RoomMessageHandler";
    /**
     * Set by handleStreamJson to the parsed useridx and then compared with anchorId to decide
     * whether the stream switch is forwarded.
     */
    public int mode;
    /**
     * Set by handleStreamJson to AppUtils.buildUrlWithUser applied to the chosen flv address and
     * the useridx.
     */
    public String flvUrl;
    public boolean flag;
    private InputStream inputStream;
    private PacketBuffer currentBuffer;
    private String roomKey = null;
    /**
     * 消息序号：每发送一个包，必须自增1
     */
    private int sequence = 0;
    /**
     * sendConnectClose reads this object's integer ID into the user slot of the close packet.
     */
    public UserInfo userInfo = new UserInfo();
    public RoomInfo roomInfo = new RoomInfo();
    /**
     * Pending mic-link requests: handleMicConnect appends each decoded request, and a timer
     * removes the same entry ten minutes later.
     */
    public ArrayList<MicUserInfo> micUsers = new ArrayList<MicUserInfo>();
    private int maxMics = 0;
    /**
     * In handleStreamJson, a useridx equal to this value updates mode and flvUrl but is not
     * forwarded as message 1303.
     */
    private int anchorId = 0;
    /**
     * Target for decoded results, sent as Messages with integer what codes; handlers that check it
     * for null post nothing when it is unset.
     */
    private Handler handler;

    /**
     * 连麦请求回复
     *
     * @param isApply 是否应答连麦请求或关闭连麦
     * @param index   连麦用户的ID
     */
    public void sendConnectReply(boolean isApply, int index) {
        // The header time is whole seconds since the epoch, truncated to int; for example,
        // 1234567890123 ms becomes 1234567890.
        Calendar calendar = Calendar.getInstance();
        // header.length is the total size of header plus body, not the body alone, and the
        // receivers check for this same total.
        int size = PacketHeader.SIZE + Protocol.ChannelStatus.SIZE;
        byte[] data = new byte[size];
        Protocol.PacketHeader header = new Protocol.PacketHeader();
        header.command = 34669186;
        header.time = (int) (calendar.getTimeInMillis() / 1000);
        header.length = size;
        // Post-increment: this packet carries the current value and the next packet gets one more.
        // sendConnectClose advances the same counter.
        header.serial = sequence++;
        // The ChannelStatus fields are used as plain slots here: state holds the anchor ID,
        // bitrate the user index and channel the answer.
        Protocol.ChannelStatus channelStatus = new Protocol.ChannelStatus();
        //拼接连麦包主播ID
        channelStatus.state = AVConfig.peerid;
        //拼接用户的索引
        channelStatus.bitrate = index;
        // Fixed value 2; none of the ChannelStatus handlers in this class read width.
        channelStatus.width = 2;
        //:0接受请求 1拒绝连麦
        if (isApply) {
            channelStatus.channel = 0;
        } else {
            channelStatus.channel = 1;
        }
        // Header at offset 0, struct right after at PacketHeader.SIZE. Both copies use the SIZE
        // constants, so each toBytes result must be at least that long or arraycopy throws.
        System.arraycopy(header.toBytes(), 0, data, 0, PacketHeader.SIZE);
        System.arraycopy(channelStatus.toBytes(), 0, data, PacketHeader.SIZE, Protocol.ChannelStatus.SIZE);
        postPacket(data);
        LogUtil.error("====发送连麦回复包");
    }

    /**
     * 处理连麦回复
     */
    public void handleConnectReply(PacketBuffer buffer) {
        Protocol.ChannelStatus channelStatus = new Protocol.ChannelStatus();
        // Only a packet whose total capacity is exactly one header plus one ChannelStatus is
        // decoded. Any other length is dropped without logging.
        if (buffer.getCapacity() != (Protocol.PacketHeader.SIZE + Protocol.ChannelStatus.SIZE)) {
            return;
        }
        try {
            channelStatus.parse(buffer.data, Protocol.PacketHeader.SIZE);
            // The description slot carries the replying user's head image text, cleaned before
            // use.
            String userHead = ImageUrlUtil.clean(channelStatus.description);
            LogUtil.error("连麦回复包用户===>" + channelStatus.bitrate);
            LogUtil.error("连麦回复包主播===>" + channelStatus.state);
            //回复房主的请求
            if (channelStatus.state != AVConfig.peerid) {
                return;
            }
            MessageEvent messageEvent = new MessageEvent();
            MicUserInfo micUser = new MicUserInfo();
            //拼接用户头像
            micUser.setUserHead(userHead);
            micUser.setUserId(String.valueOf(channelStatus.bitrate));
            messageEvent.setArgs(micUser);
            // Action 279 carries the user (ID from bitrate, head from description) as args and
            // channel as the code. sendConnectReply writes 0 there to accept and 1 to refuse.
            messageEvent.setActionId(279).setCode(channelStatus.channel);
            EventBus.getDefault().post(messageEvent);
        } catch (Exception e) {
            LogUtil.error("返回包解包错误===>" + e.getMessage());
        }
    }

    /**
     * 处理结束
     */
    public void handleConnectEnd(PacketBuffer buffer) {
        Protocol.ChannelStatus channelStatus = new Protocol.ChannelStatus();
        if (buffer.getCapacity() != (Protocol.PacketHeader.SIZE + Protocol.ChannelStatus.SIZE)) {
            return;
        }
        try {
            channelStatus.parse(buffer.data, Protocol.PacketHeader.SIZE);
            // Unlike handleConnectReply, this handler filters on the anchor ID before logging, so
            // packets for other anchors leave no trace.
            if (channelStatus.state != AVConfig.peerid) {
                return;
            }
            LogUtil.error("结束包用户====>" + channelStatus.bitrate);
            LogUtil.error("结束包主播====>" + channelStatus.state);
            LogUtil.error("结束包结果====>" + channelStatus.channel);

            // Only channel 0 posts action 280. Any other result is logged and then dropped.
            if (channelStatus.channel == 0) {
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setActionId(280).setCode(channelStatus.channel);
                EventBus.getDefault().post(messageEvent);
            }
        } catch (Exception e) {
            LogUtil.error("返回包解包错误===>" + e.getMessage());
        }
    }

    /**
     * 连麦关闭
     */
    public void sendConnectClose() {
        // Same layout as sendConnectReply with a different command. Only state and bitrate are
        // filled, so width and channel keep whatever a new ChannelStatus starts with.
        Calendar cal = Calendar.getInstance();
        int len = PacketHeader.SIZE + Protocol.ChannelStatus.SIZE;
        byte[] buf = new byte[len];
        PacketHeader h = new PacketHeader();
        h.command = 34669187;
        h.time = (int) (cal.getTimeInMillis() / 1000);
        h.length = len;
        h.serial = sequence++;
        Protocol.ChannelStatus status = new Protocol.ChannelStatus();
        //拼接主播id
        status.state = AVConfig.peerid;
        //拼接user id
        status.bitrate = userInfo.getIntID();
        System.arraycopy(h.toBytes(), 0, buf, 0, PacketHeader.SIZE);
        System.arraycopy(status.toBytes(), 0, buf, PacketHeader.SIZE, Protocol.ChannelStatus.SIZE);
        postPacket(buf);
        LogUtil.info("====发送连麦关闭包");
    }

    /**
     * 有人连麦
     */
    public void handleMicConnect(PacketBuffer buffer) {
        // A wrong-length packet is logged under TAG and dropped before any field is read.
        if (buffer.getCapacity() != (Protocol.PacketHeader.SIZE + Protocol.ChannelStatus.SIZE)) {
            LogUtil.error(TAG, "包体长度出现问题");
            return;
        }
        ChannelStatus chanelStatus = new Protocol.ChannelStatus();
        try {
            final MicUserInfo micUser = new MicUserInfo();
            chanelStatus.parse(buffer.data, Protocol.PacketHeader.SIZE);
            LogUtil.info("连麦包来自====>" + chanelStatus.bitrate);
            LogUtil.info("连麦包发给====>" + chanelStatus.state);
            //邀请房主连麦
            if (chanelStatus.state != AVConfig.peerid) {
                return;
            }
            // The description slot holds the requester's head image, and the name slot holds
            // Base64 text.
            String userHead = ImageUrlUtil.clean(chanelStatus.description);
            LogUtil.error("用户头像======>" + userHead);
            String usrnameBase64 = ImageUrlUtil.clean(chanelStatus.name);
            //Base64解码
            String username = new String(Base64.decode(usrnameBase64, Base64.NO_WRAP));
            username = ImageUrlUtil.clean(username);
            //用户名字
            micUser.setUserId(String.valueOf(chanelStatus.bitrate));
            // The codec slot is stored as the requester's consumption level.
            micUser.setConsumptionLevel(chanelStatus.codec);
            micUser.setUserName(username);
            micUser.setUserHead(userHead);
            // The entry is added before the event is posted, so subscribers to action 282 can
            // already find it in micUsers.
            micUsers.add(micUser);
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setActionId(282).setArgs(micUser);
            EventBus.getDefault().post(messageEvent);

            //用来取消连麦请求，如果连麦请求超过10分钟就取消
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (micUsers.contains(micUser)) {
                        micUsers.remove(micUser);
                    }
                }
            };
            // 10 * 60 * 1000 is 600000 ms, which is ten minutes. Every request schedules its own
            // Timer.
            Timer timer = new Timer();
            timer.schedule(task, 10 * 60 * 1000);
        } catch (Exception e) {
            LogUtil.error("解包异常" + e.getMessage());
        }
    }

    private void handleAttackLog(PacketBuffer packetBuffer) {
        // Requires exactly one header plus one SystemNoticePacket. Any other size is logged and
        // dropped.
        if (packetBuffer.getCapacity() != (PacketHeader.SIZE + SystemNoticePacket.SIZE)) {
            LogUtil.error("yu___攻城日志", "包体长度出现问题");
            return;
        }
        SystemNoticePacket packet = new SystemNoticePacket();
        packet.parse(packetBuffer.data, PacketHeader.SIZE);
        int type = packet.type;
        int levelLimit = packet.level;
        try {
            // The charset is named as a string, so an unsupported GB2312 surfaces as
            // UnsupportedEncodingException, which is caught below and printed.
            String platName = new String(packet.content, "GB2312");
            platName = ImageUrlUtil.clean(platName);
            LogUtil.debug("yu___攻城日志", type + "--" + levelLimit + "--" + platName);
            if (this.handler != null) {
                // Message 1327 carries type and level as arg1 and arg2 and the cleaned text as
                // obj.
                handler.sendMessage(handler.obtainMessage(1327, type, levelLimit, platName));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void handleTimestamps(PacketBuffer packetBuffer) {
        Timestamps timestamps = new Timestamps();
        timestamps.parse(packetBuffer.data, PacketHeader.SIZE);
        // Forwards only when created matches AVConfig.peerid. updated is boxed as a Long into
        // message 2025, with both args set to 1.
        if (timestamps.created == AVConfig.peerid && handler != null) {
            handler.sendMessage(handler.obtainMessage(2025, 1, 1, Long.valueOf(timestamps.updated)));
        }
    }

    /**
     * 幸运礼物
     */
    private void handleLuckyGift(PacketBuffer packetBuffer) {
        BytesHeader header = new BytesHeader();
        header.parse(packetBuffer.data, PacketHeader.SIZE);
        // The BytesHeader code is the payload length. It must be 1 to 100000 and fit in the bytes
        // after both headers. For example, with 50 bytes left, code 50 passes and 51 returns
        // without posting.
        if (header.code > 100000 || header.code <= 0
                || header.code > packetBuffer.data.length - PacketHeader.SIZE - BytesHeader.SIZE) return;
        // One byte longer than the payload, so the last byte stays zero. The decoded String goes
        // through ImageUrlUtil.clean before the emptiness test.
        byte[] bytes = new byte[header.code + 1];
        System.arraycopy(packetBuffer.data, PacketHeader.SIZE + BytesHeader.SIZE, bytes, 0, header.code);

        try {
            String msg = new String(bytes, "GB2312");
            msg = ImageUrlUtil.clean(msg);
            if (!TextUtils.isEmpty(msg)) {
                // Text that is empty after cleaning is not forwarded. Otherwise it goes out as
                // message 1320, with both args set to 0.
                handler.sendMessage(handler.obtainMessage(1320, 0, 0, msg));
            }
            LogUtil.debug(TAG, "幸运礼物" + msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 以utf-8编码传送的幸运礼物
     *
     * @param packetBuffer
     */
    private void handleLuckyGiftUtf8(PacketBuffer packetBuffer) {
        BytesHeader header = new BytesHeader();
        header.parse(packetBuffer.data, PacketHeader.SIZE);
        if (header.code > 100000 || header.code <= 0
                || header.code > packetBuffer.data.length - PacketHeader.SIZE - BytesHeader.SIZE) return;
        byte[] bytes = new byte[header.code + 1];
        System.arraycopy(packetBuffer.data, PacketHeader.SIZE + BytesHeader.SIZE, bytes, 0, header.code);

        try {
            // Uses the StandardCharsets constant, so decoding throws no checked exception. It
            // posts the same what code as the GB2312 variant, so receivers get both kinds as
            // message 1320.
            String msg = new String(bytes, StandardCharsets.UTF_8);
            msg = ImageUrlUtil.clean(msg);
            if (!TextUtils.isEmpty(msg)) {
                handler.sendMessage(handler.obtainMessage(1320, 0, 0, msg));
            }
            LogUtil.debug(TAG, "幸运礼物 utf-8" + msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GB2312编码的消息
     *
     * @param packetBuffer
     */
    private void handleGbMessage(PacketBuffer packetBuffer) {
        BytesHeader header = new BytesHeader();
        header.parse(packetBuffer.data, PacketHeader.SIZE);
        // Same length-prefix rule as the lucky-gift handlers: 1 to 100000 bytes, within the
        // buffer.
        if (header.code > 100000 || header.code <= 0
                || header.code > packetBuffer.data.length - PacketHeader.SIZE - BytesHeader.SIZE) return;
        byte[] bytes = new byte[header.code + 1];
        System.arraycopy(packetBuffer.data, PacketHeader.SIZE + BytesHeader.SIZE, bytes, 0, header.code);

        try {
            String msg = new String(bytes, "GB2312");
            msg = ImageUrlUtil.clean(msg);
            if (!TextUtils.isEmpty(msg)) {
                // GB2312 text goes out as message 1319, separate from the UTF-8 text's 1322.
                handler.sendMessage(handler.obtainMessage(1319, 0, 0, msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * UTF-8编码的消息
     */
    private void handleUtf8Message(PacketBuffer packetBuffer) {
        BytesHeader header = new BytesHeader();
        header.parse(packetBuffer.data, PacketHeader.SIZE);
        // Same bounds check and zero-terminated copy as the other text handlers. Only the charset
        // and what code differ.
        if (header.code > 100000 || header.code <= 0
                || header.code > packetBuffer.data.length - PacketHeader.SIZE - BytesHeader.SIZE) return;
        byte[] bytes = new byte[header.code + 1];
        System.arraycopy(packetBuffer.data, PacketHeader.SIZE + BytesHeader.SIZE, bytes, 0, header.code);

        try {
            String msg = new String(bytes, StandardCharsets.UTF_8);
            msg = ImageUrlUtil.clean(msg);
            LogUtil.debug(TAG, "msg" + msg);
            if (!TextUtils.isEmpty(msg)) {
                handler.sendMessage(handler.obtainMessage(1322, 0, 0, msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 领取太阳花结果
     *
     * @param packetBuffer
     */
    private void handleSunPowerReceive(PacketBuffer packetBuffer) {
        PtzPosition ptzPosition = new PtzPosition();
        // PtzPosition is used as five integer slots: pan is the result, tilt the user ID, zoom the
        // count, and focus and preset the nzb user and count.
        ptzPosition.parse(packetBuffer.data, PacketHeader.SIZE);
        int ret = ptzPosition.pan;                    /*返回的结果*/
        int userID = ptzPosition.tilt;                /*当前用户ID*/
        int sunnum = ptzPosition.zoom;
        int nzbuserID = ptzPosition.focus;
        int nzbsunnum = ptzPosition.preset;
        LogUtil.debug("yu___", "领取太阳花->ret:" + ret + " userID:" + userID + " sunnum:" + sunnum + " nzbuserID:"
                + nzbuserID + " nzbsunnum:" + nzbsunnum);
        if (this.handler != null) {
            SunPowerBean bean = new SunPowerBean();
            bean.setRet(ret);
            bean.setUserID(userID);
            bean.setSunNum(sunnum);
            bean.setNzbUserID(nzbuserID);
            bean.setNzbSumNum(nzbsunnum);
            // The bean is the message obj of what 1315, with no args set.
            handler.sendMessage(handler.obtainMessage(1315, bean));
        }
    }

    /**
     * 太阳花
     *
     * @param id
     * @param sunnum
     */
    public void sendSunTap(int id, int sunnum) {
        LogUtil.debug("yu___", "点击太阳");
        int size = PacketHeader.SIZE
                + PtzPosition.SIZE;
        byte[] data = new byte[size];
        PacketHeader head = new PacketHeader();
        // Only tilt (id) and focus (sunnum) are filled. The other PtzPosition slots keep their
        // initial values.
        head.command = 585;
        head.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        head.length = size;
        Protocol.PtzPosition status = new Protocol.PtzPosition();

        status.tilt = id;
        status.focus = sunnum;

        System.arraycopy(head.toBytes(), 0, data, 0, PacketHeader.SIZE);
        System.arraycopy(status.toBytes(), 0, data, PacketHeader.SIZE, PtzPosition.SIZE);
        postPacket(data);
    }

    /**
     * 太阳花状态
     *
     * @param packetBuffer
     */
    private void handleSunState(PacketBuffer packetBuffer) {
        Resolution resolution = new Resolution();
        // Resolution is used as three integer slots: width is the user ID, bitrate the state and
        // height the count.
        resolution.parse(packetBuffer.data, PacketHeader.SIZE);
        int userID = resolution.width; // 用户ID
        int state = resolution.bitrate; // 状态
        int sunnum = resolution.height; // 太阳花数量
        LogUtil.debug("yu___", "太阳花状态->userID:" + userID + " state:" + state + " sunnum:" + sunnum);
        if (handler != null) {
            // Message 1314 has userID as arg1, state as arg2 and the count boxed as obj.
            handler.sendMessage(handler.obtainMessage(1314, userID, state, Integer.valueOf(sunnum)));
        }
    }

    /**
     * 屏蔽警告
     */
    private void handleBanWarning(PacketBuffer packetBuffer) {
        BanNotice notice = new BanNotice();
        notice.parse(packetBuffer.data, PacketHeader.SIZE);
        if (handler != null) {
            // Only notice.start is forwarded, as arg1. The obj is a fixed warning text rather than
            // anything from the packet.
            handler.sendMessage(handler.obtainMessage(1310, notice.start, 0,
                    "当前内容涉嫌违规，您的房间已经被屏蔽30分钟，请立即整改，否则将被封号"));
        }
    }

    private void handleRangeInfo(PacketBuffer packetBuffer) {
        Range range = new Range();
        range.parse(packetBuffer.data, PacketHeader.SIZE);
        if (handler != null) {
            // Message 1309 has start and end as args and step boxed as obj.
            handler.sendMessage(handler.obtainMessage(1309, range.start, range.end, Integer.valueOf(range.step)));
        }
    }


    /**
     * 后台切流
     */
    private void handleStreamJson(PacketBuffer packetBuffer) {
        BytesHeader header = new BytesHeader();
        header.parse(packetBuffer.data, PacketHeader.SIZE);
        // Same length-prefix bounds as the text handlers. The payload is UTF-8 JSON.
        if (header.code > 100000 || header.code <= 0
                || header.code > packetBuffer.data.length - PacketHeader.SIZE - BytesHeader.SIZE) return;

        byte[] buf = new byte[header.code + 1];
        System.arraycopy(packetBuffer.data, PacketHeader.SIZE + BytesHeader.SIZE, buf, 0, header.code);
        try {
            String msg = new String(buf, StandardCharsets.UTF_8);
            msg = ImageUrlUtil.clean(msg);
            LogUtil.debug(TAG, "msg" + msg);
            if (!TextUtils.isEmpty(msg)) {
                JSONObject json = new JSONObject(msg);
                if (json.has("TJZB")) {
                    // get returns an Object, and equals("1") matches only the string "1". A
                    // numeric 1 in the JSON does not pass.
                    if (json.get("TJZB").equals("1")) {
                        // Prefers flvmin and falls back to flv when flvmin is missing or empty.
                        // The chosen address must contain ".flv".
                        String rawUrl = json.optString("flvmin");
                        if (TextUtils.isEmpty(rawUrl)) {
                            rawUrl = json.optString("flv");
                        }
                        if (!TextUtils.isEmpty(rawUrl) && rawUrl.contains(".flv")) {
                            // Integer.valueOf throws NumberFormatException when useridx is missing
                            // or not numeric. The catch below then leaves mode and flvUrl
                            // unchanged.
                            int out = Integer.valueOf(json.optString("useridx"));
                            mode = out;
                            // mode and flvUrl are updated before the anchor check, so they change
                            // even when the switch is not forwarded.
                            flvUrl = AppUtils.buildUrlWithUser(rawUrl, out);

                            // Message 1303 has the useridx as arg1 and the raw address as obj, not
                            // flvUrl.
                            if (mode != anchorId) {
                                //观众
                                handler.sendMessage(handler.obtainMessage(1303, out, 0, rawUrl));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void handleTimecode(PacketBuffer packetBuffer) {
        Timecode timecode = new Timecode();
        timecode.parse(packetBuffer.data, PacketHeader.SIZE);
        if (handler != null) {
            // The timecode seconds are boxed as the obj of message 1299, with no args.
            handler.sendMessage(handler.obtainMessage(1299, Integer.valueOf(timecode.seconds)));
        }
    }

    /**
     * 连麦申请
     */
    public void sendConnectRequest(int src, int dst, int box, int group, int flag) {
        // GroupInfo is used as slots: parent is src, count dst, flags box, groupId group, and
        // members[0] the link type.
        int size = PacketHeader.SIZE + GroupInfo.SIZE;
        byte[] data = new byte[size];
        PacketHeader head = new PacketHeader();
        head.command = 34669169;
        head.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        head.length = size;
        GroupInfo status = new GroupInfo();
        status.parent = src;
        status.count = dst;
        status.flags = box;
        status.groupId = group;
        status.members[0] = flag;
        //最后一个参数为连麦类型
        LogUtil.debug("sang", "发起连麦的类型：" + flag);
        System.arraycopy(head.toBytes(), 0, data, 0, PacketHeader.SIZE);
        System.arraycopy(status.toBytes(), 0, data, PacketHeader.SIZE, GroupInfo.SIZE);
        postPacket(data);
    }

    /**
     * 连麦包
     *
     * @param packetBuffer
     */
    private void handleGroupInfo(PacketBuffer packetBuffer) {
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.parse(packetBuffer.data, PacketHeader.SIZE);
        if (handler != null) {
            // The whole parsed GroupInfo is the obj of message 1291. handleGroupUpdate does the
            // same with 1292.
            handler.obtainMessage(1291, groupInfo).sendToTarget();
        }
    }

    private void handleGroupUpdate(PacketBuffer packetBuffer) {
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.parse(packetBuffer.data, PacketHeader.SIZE);
        if (handler != null) {
            handler.obtainMessage(1292, groupInfo).sendToTarget();
        }
    }

    /**
     * 连麦包
     */
    public void sendConnectAccept(int src, int dst, int box, int group, int flag) {
        // Same layout and slot use as sendConnectRequest. Only the command code differs.
        int size = PacketHeader.SIZE + GroupInfo.SIZE;
        byte[] data = new byte[size];
        PacketHeader head = new PacketHeader();
        head.command = 34669170;
        head.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        head.length = size;
        GroupInfo status = new GroupInfo();
        status.parent = src;
        status.count = dst;
        status.flags = box;
        status.groupId = group;
        status.members[0] = flag;
        //最后一个参数为连麦类型
        LogUtil.info("sang", "被连麦的人接受连麦的类型：" + flag);
        System.arraycopy(head.toBytes(), 0, data, 0, PacketHeader.SIZE);
        System.arraycopy(status.toBytes(), 0, data, PacketHeader.SIZE, GroupInfo.SIZE);
        postPacket(data);
    }

    /**
     * Same layout as the two connect senders, but members[0] is left at its initial value.
     */
    public void sendMicState(int src, int dst, int box, int group) {
        int size = PacketHeader.SIZE + GroupInfo.SIZE;
        byte[] data = new byte[size];
        PacketHeader head = new PacketHeader();
        head.command = 34669171;
        head.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        head.length = size;
        GroupInfo status = new GroupInfo();
        status.parent = src;
        status.count = dst;
        status.flags = box;
        status.groupId = group;
        System.arraycopy(head.toBytes(), 0, data, 0, PacketHeader.SIZE);
        System.arraycopy(status.toBytes(), 0, data, PacketHeader.SIZE, GroupInfo.SIZE);
        postPacket(data);
    }

    private void handleGroupStatus(PacketBuffer packetBuffer) {
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.parse(packetBuffer.data, PacketHeader.SIZE);
        if (handler != null) {
            // Message 1293 has count as arg1, groupId as arg2 and flags boxed as obj.
            handler.sendMessage(handler.obtainMessage(1293, groupInfo.count, groupInfo.groupId,
                    Integer.valueOf(groupInfo.flags)));
        }
    }

    /**
     * 收到外部的消息，得到相关数据，传递下去即可
     *
     * @param packetBuffer 接收到的数据
     */
    private void handleGameInfo(PacketBuffer packetBuffer) {
        LogUtil.info("游戏下发信息 utf-8");
        BytesHeader header = new BytesHeader();
        header.parse(packetBuffer.data, PacketHeader.SIZE);
        // Same bounds rule as the other text handlers: code must be 1 to 100000 and fit in the
        // buffer.
        if (header.code > 100000 || header.code <= 0
                || header.code > packetBuffer.data.length - PacketHeader.SIZE - BytesHeader.SIZE) return;
        byte[] bytes = new byte[header.code + 1];
        System.arraycopy(packetBuffer.data, PacketHeader.SIZE + BytesHeader.SIZE, bytes, 0, header.code);

        try {
            String msg = new String(bytes, StandardCharsets.UTF_8);
            msg = ImageUrlUtil.clean(msg);
            if (!TextUtils.isEmpty(msg)) {
                // Cleaned, non-empty text goes out unchanged as message 1290.
                handler.sendMessage(handler.obtainMessage(1290, 0, 0, msg));
            }
            LogUtil.info("游戏下发" + msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传禁言命令
     *
     * @param userId
     */
    public void sendMute(int userId) {
        int size = PacketHeader.SIZE + Alarm.SIZE;
        byte[] data = new byte[size];
        PacketHeader head = new PacketHeader();
        // Alarm.type carries the target user ID. sendUnmute builds the identical packet with
        // command 1574.
        head.command = 1573;
        head.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        head.length = size;
        Alarm status = new Alarm();
        status.type = userId;
        System.arraycopy(head.toBytes(), 0, data, 0, PacketHeader.SIZE);
        System.arraycopy(status.toBytes(), 0, data, PacketHeader.SIZE, Alarm.SIZE);
        postPacket(data);
    }

    /**
     * 禁止发言
     */
    private void handleBanSpeech(PacketBuffer packetBuffer) {
        Alarm alarm = new Alarm();
        alarm.parse(packetBuffer.data, PacketHeader.SIZE);
        if (handler != null) {
            // Message 1288 has type as arg1 and zone as arg2, with no obj. The unmute result uses
            // 1289 with the same layout.
            handler.sendMessage(handler.obtainMessage(1288, alarm.type, alarm.zone));
        }
        LogUtil.debug(TAG, "禁言---" + alarm.zone);
    }

    /**
     * 取消禁言
     *
     * @param userId
     */
    public void sendUnmute(int userId) {
        int size = PacketHeader.SIZE + Alarm.SIZE;
        byte[] data = new byte[size];
        PacketHeader head = new PacketHeader();
        head.command = 1574;
        head.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        head.length = size;
        Alarm status = new Alarm();
        status.type = userId;
        System.arraycopy(head.toBytes(), 0, data, 0, PacketHeader.SIZE);
        System.arraycopy(status.toBytes(), 0, data, PacketHeader.SIZE, Alarm.SIZE);
        postPacket(data);
    }

    /**
     * 取消禁言借口的返回数据
     */
    private void handleUnbanSpeech(PacketBuffer packetBuffer) {
        Alarm alarm = new Alarm();
        alarm.parse(packetBuffer.data, PacketHeader.SIZE);
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1289, alarm.type, alarm.zone));
        }
        LogUtil.debug(TAG, "取消禁言---" + alarm.zone);
    }

    /**
     * 群发系统消息
     *
     * @param packetBuffer
     */
    private void handleBroadcastText(PacketBuffer packetBuffer) {
        BytesHeader header = new BytesHeader();
        header.parse(packetBuffer.data, PacketHeader.SIZE);
        // Same bounds rule and zero-terminated copy as the other text handlers.
        if (header.code > 100000 || header.code <= 0
                || header.code > packetBuffer.data.length - PacketHeader.SIZE - BytesHeader.SIZE) return;
        byte[] bytes = new byte[header.code + 1];
        System.arraycopy(packetBuffer.data, PacketHeader.SIZE + BytesHeader.SIZE, bytes, 0, header.code);

        String msg = new String(bytes, StandardCharsets.UTF_8);
        msg = ImageUrlUtil.clean(msg);
        if (!TextUtils.isEmpty(msg)) {
            // Broadcast text goes out as message 1287, with both args set to 0.
            handler.sendMessage(handler.obtainMessage(1287, 0, 0, msg));
        }
    }

    /**
     * 踢人操作
     *
     * @param type
     * @param room_id
     * @param id
     */
    public void sendKickUser(int type, String room_id, String id, String hong) {
        int size = PacketHeader.SIZE + Layout2.SIZE;
        byte[] data = new byte[size];
        PacketHeader head = new PacketHeader();
        // type 0 selects one command code and any other value selects the second. The body is
        // built the same way for both.
        if (type == 0) {
            head.command = -2147483019;
        } else {
            head.command = 135274837;
        }
        head.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        head.length = size;
        Layout2 status = new Layout2();
        try {
            // A null room_id, id or hong throws NullPointerException out of this method, because
            // only UnsupportedEncodingException is caught.
            byte[] byteroom_id = room_id.getBytes("UTF-8");
            // Each string's UTF-8 bytes are copied into its fixed region from offset 0. A string
            // longer than its region makes arraycopy throw ArrayIndexOutOfBoundsException out of
            // this method.
            System.arraycopy(byteroom_id, 0, status.region1, 0, byteroom_id.length);
            byte[] byteuser_id = id.getBytes("UTF-8");
            System.arraycopy(byteuser_id, 0, status.region2, 0, byteuser_id.length);
            byte[] hongUtf8 = hong.getBytes("UTF-8");
            System.arraycopy(hongUtf8, 0, status.region5, 0, hongUtf8.length);
        } catch (UnsupportedEncodingException e) {
            LogUtil.error("踢人发包错误");
            LogUtil.logException(e);
            return;
        }
        // count is fixed at 5 whichever regions were filled. region3 and region4 keep their
        // initial contents.
        status.count = 5;
        System.arraycopy(head.toBytes(), 0, data, 0, PacketHeader.SIZE);
        System.arraycopy(status.toBytes(), 0, data, PacketHeader.SIZE, Layout2.SIZE);
        postPacket(data);
    }

}
