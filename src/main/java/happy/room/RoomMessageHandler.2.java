/*
 * Decodes the packets that arrive for a live room and builds some outgoing ones. dispatchPacket
 * makes one copy of each buffer, reads its short header and picks a handler by the header's
 * command, logging a label first; commands it does not list are dropped. Results go back as
 * Message codes through the Android Handler, and the handlers share room state such as userInfo,
 * roomInfo, anchorId and the closed flag. sendGift and sendMicConnectInit write a ShortHeader and
 * a fixed-size body into one array, stamp it with the time in seconds and the next sequence value,
 * then pass it to postPacket. The gift-bag command goes both ways: sendGift writes a StateInfo
 * under it, and handleGiftBag reads the same layout back into JSON.
 */
package happy.room;

import android.os.Handler;
import happy.entity.AVConfig;
import happy.entity.MicUserInfo;
import happy.entity.RoomInfo;
import happy.entity.UserInfo;
import happy.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomMessageHandler {

    private PacketBuffer packet;
    private final int MSG_WHAT_PACKET;
    /**
     * Target for results sent to the UI side as Message objects, e.g. 1328 with a JSON string, or
     * 1138 and 1151 with int arguments; handleGiftBag skips sending when it is null.
     */
    private Handler handler;
    private InputStream inputStream;
    private String roomKey = null;
    /**
     * Serial for outgoing headers; each send uses the current value and then adds one, so the
     * first packet carries 0, the next 1.
     */
    private int sequence = 0;

    private Handler workHandler;
    public int mode;

    public UserInfo userInfo = new UserInfo();
    public RoomInfo roomInfo = new RoomInfo();
    public ArrayList<MicUserInfo> micUsers = new ArrayList<>();
    private int maxMics = 0;
    private int currentRoomId;
    /**
     * Anchor ID compared against roomInfo's anchor list when the private-mic setup packet arrives.
     */
    private int anchorId = 0;
    /**
     * Set to true when the private-mic setup packet arrives, whether or not the handler is closed.
     */
    private boolean anchorListEnabled = false;
    private static final String TAG = RoomMessageHandler.class.getSimpleName();
    /**
     * When true, the private-mic setup branch still sets anchorListEnabled but sends nothing to
     * the UI.
     */
    private boolean closed;
    public boolean flag;
    private Runnable task;

    /**
     * Routes one received packet to its handler by the command in its short header. Some commands
     * share a handler with a mode or command argument so it can tell the cases apart.
     */
    private void dispatchPacket(PacketBuffer buf) {
        // 所有处理方法共用同一份拷贝
        PacketBuffer copy = new PacketBuffer(buf);
        // Only the header is parsed here; each handler gets the whole copy, header included, and
        // reads its body from offset ShortHeader.SIZE, as handleGiftBag does.
        Protocol.ShortHeader header = new Protocol.ShortHeader();
        header.parse(copy.data);

        switch (header.command) {
            case -2147483104:
                LogUtil.debug(TAG, "登陆房间结果返回包");
                handleLoginResult(copy);
                break;
            case -2147483019: {
                LogUtil.debug(TAG, "***踢出房间");
                // The second argument picks the kick kind: 0 for this case, 2 for the whole-client
                // kick and 1 for kick plus room blacklist, all in one handler.
                handleKickResponse(copy, 0);
                break;
            }
            case -2147475152:
                LogUtil.debug(TAG, "用户成功上公麦");
                handleAddAnchor(copy);
                break;
            case -2147475072:
                LogUtil.debug(TAG, "加管理员");
                handleAddAdmin(copy);
                break;
            case -2147475069:
                LogUtil.debug(TAG, "加临临时管理员");
                handleAddTempAdmin(copy);
                break;
            case -1861119406:
                LogUtil.debug(TAG, "包裹礼物赠送下发包");
                handleGiftBag(copy);
                break;
            case 576:
                LogUtil.debug(TAG, "用户进入房间");
                handleUserJoin(copy);
                break;
            case 581:
                LogUtil.debug(TAG, "用户离开房间");
                handleUserLeave(copy);
                break;
            case 584:
                LogUtil.debug(TAG, "游戏通知推送");
                handleGameNotify(copy);
                break;
            case 585:
                LogUtil.debug(TAG, "领取太阳花能量");
                handleSunflowerEnergy(copy);
                break;
            case 641:
                LogUtil.debug(TAG,
                        "------work收到用户列表压缩包，啦啦啦~~~~");
                handleUserListPacket(copy);
                break;
            case 1573:
                LogUtil.debug(TAG, "禁言用户");
                handleBanSpeech(copy);
                break;
            case 1574:
                LogUtil.debug(TAG, "取消禁言");
                handleUnbanSpeech(copy);
                break;
            case 4160: {
                LogUtil.debug(TAG, "踢出整个客户端");
                handleKickResponse(copy, 2);
                break;
            }
            case 4665:
                LogUtil.debug(TAG, "----收到加密聊天消息");
                handleTextTalk(copy);
                break;
            case 8465:
                LogUtil.debug(TAG, "用户加入排麦麦序");
                handleWaitMicJoin(copy);
                break;
            case 8468:
                LogUtil.debug(TAG, "用户从麦序中删除");
                handleWaitMicLeave(copy);
                break;
            case 8513:
                LogUtil.debug(TAG, "初始化私麦完成");
                // The flag is set before the closed check, so it is on even when no UI message
                // follows.
                anchorListEnabled = true;
                if (closed) {
                    break;
                }
                // If anchorId is in the room's anchor list, the UI gets 1151 with the list size in
                // arg1; otherwise it gets 1138 with anchorId in arg1 and 1 in arg2. Example: three
                // anchors that include anchorId give 1151 with arg1 = 3.
                if (roomInfo.hasAnchor(anchorId)) {
                    handler.obtainMessage(1151, roomInfo.anchorIDList.size(), 0).sendToTarget();
                    break;
                }
                handler.obtainMessage(1138, anchorId, 1).sendToTarget();
                break;
            case 8592:
                LogUtil.debug(TAG, "取消管理员");
                handleRemoveAdmin(copy);
                break;
            case 8597:
                LogUtil.debug(TAG, "活动房司仪上下麦");
                handleEmceeMic(copy);
                break;
            case 8598:
                LogUtil.debug(TAG, "活动房主麦上下麦");
                handleMainMic(copy);
                break;
            case 8599:
                LogUtil.debug(TAG, "活动房上下評委");
                updateJury(copy);
                break;
            case 8601:
                LogUtil.debug(TAG, "房间内警告信息推送");
                handleRoomWarning(copy);
                break;
            case 9217:
                LogUtil.debug(TAG, "收到大型道具");
                handleMultiLuxuriousItem(copy);
                break;
            case 12801:
                LogUtil.debug(TAG, "推荐麦修改");
                handleRecommendMicChange(copy);
                break;
            case 86278:
                LogUtil.debug(TAG, "临时公告");
                handleTempNotice(copy);
                break;
            case 102980:
                LogUtil.debug(TAG, "主播麦克风开关");
                handleMicKeySwitch(copy);
                break;
            case 131073:
                LogUtil.debug(TAG, "主播開播返回包");
                handleAnchorLiveReply(copy);
                break;
            case 131081:
                LogUtil.debug(TAG, "私麦返回包");
                handleAnchorChange(copy);
                break;
            case 131094:
                LogUtil.debug(TAG, "RTMP开播返回包");
                onRtmpAnchorReply(copy);
                break;
            case 131096:
                LogUtil.debug(TAG, "rtmp私麦列表");
                handleRtmpAnchorList(copy);
                break;
            case 131097:
                LogUtil.debug(TAG, "推荐主播麦");
                handleRecommendAnchor(copy);
                break;
            case 168198:
                LogUtil.debug(TAG,
                        "***小喇叭 新 （昵称和聊天base64加密）");
                handleLittleHornMessage(copy);
                break;
            case 1049217:
                LogUtil.debug(TAG, "房间信息包");
                handleRoomInfo(copy);
                break;
            // The only listed command that calls its handler without logging a label first.
            case 1057120:
                handleRoomEvent(copy);
                break;
            case 1057367:
                LogUtil.debug(TAG, "幸运道具中奖 utf8----");
                handleItemLotteryInfo(copy);
                break;
            case 1057537:
                LogUtil.debug(TAG, "收到普通道具");
                handleNormalItem(copy);
                break;
            case 1057545:
                LogUtil.debug(TAG,
                        "大型道具收发(原子弹，卫星，泰坦尼克号)");
                onGiftResult(copy);
                break;
            case 1057568:
                LogUtil.debug(TAG, "大型道具收发推送信息");
                onSystemNotice(copy);
                break;
            case 1061657:
                LogUtil.debug(TAG, "卫星热门信息");
                onRoomNotice(copy);
                break;
            case 1127449:
                LogUtil.debug(TAG,
                        "亲密度破5000W或1亿时出现喇叭飘屏");
                onBroadcastNotice(copy);
                break;
            case 1179671:
                LogUtil.debug(TAG, "pk 礼物贴纸处理");
                handlePkSticker(copy);
                break;
            case 1217121:
                LogUtil.debug(TAG, "跨平台查用户昵称");
                handleCrossPlatformNickname(copy);
                break;
            case 1324064:
                LogUtil.debug(TAG, "游戏信息 utf-8");
                handleGameInfoUtf8(copy);
                break;
            case 2199815:
                LogUtil.debug(TAG, "攻城信息JSON");
                handleSiegeInfo(copy);
                break;
            case 2228244:
                LogUtil.debug(TAG, "json 格式的刷花");
                handleFlowerJson(copy);
                break;
            case 2228759:
                LogUtil.debug(TAG, "收到开宝箱的包");
                onTreasureBoxReply(copy);
                break;
            case 16879879:
                LogUtil.debug(TAG, "***大喇叭(发到所有平台)");
                handleMultiRoomSysmsg(copy);
                break;
            // Only logged; the packet is not handled further.
            case 17834357:
                LogUtil.debug(TAG, "获取登陆房间的KEY");
                break;
            case 17895697:
                LogUtil.debug(TAG, "心跳包，防止被踢");
                // The reply does not read the received body; seeing the command is enough to send
                // a heartbeat.
                sendHeartbeat();
                break;
            case 17928772:
                LogUtil.debug(TAG, "刷新币");
                handleCashRefresh(copy);
                break;
            case 17928785:
                LogUtil.debug(TAG, "中转信息---视频初始化所需要");
                handleStreamInfo(copy);
                break;
            case 18977619:
                LogUtil.debug(TAG, "接收主播的亲密度New");
                handleAnchorIntimacyNew(copy);
                break;
            case 18977635:
                LogUtil.debug(TAG, "主播日亲密度更新");
                handleIntimacyUpdate(copy);
                break;
            case 20026181:
                LogUtil.debug(TAG, "得到发起关注返回包");
                handleFollowReply(copy);
                break;
            case 20026184:
                handleFollowNotice(copy);
                break;
            case 20026192:
                LogUtil.debug(TAG, "刷新包裹信息");
                handleBagRefresh(copy);
                break;
            case 20026196:
                LogUtil.debug(TAG, "刷新用户粉丝数");
                handleFansCount(copy);
                break;
            // Two commands, refresh and fetch, go to the same fan-count handler.
            case 20026197:
                LogUtil.debug(TAG, "得到用户粉丝数");
                handleFansCount(copy);
                break;
            case 25268487:
                LogUtil.debug(TAG, "小喇叭发来的系统消息");
                handleRoomSystemMessage(copy);
                break;
            case 34669158:
                LogUtil.debug(TAG, "主播接到电话，暂时离开提醒");
                handleAnchorPhoneCall(copy);
                break;
            case 34669159:
                LogUtil.debug(TAG,
                        "收到关注主播并转发主播的提醒");
                handleFollowAnchorAlert(copy);
                break;
            case 34669160:
                LogUtil.debug(TAG, "查看网络信息接收");
                handleNetworkInfo(copy);
                break;
            case 34669168:
                LogUtil.debug(TAG, "接收主播的亲密度");
                handleAnchorIntimacy(copy);
                break;
            case 34669169:
                LogUtil.debug(TAG,
                        "主播发送连麦请求后，服务器将请求返回给被连麦人");
                handleMicLinkRequest(copy);
                break;
            case 34669170:
                LogUtil.debug(TAG,
                        "被连麦的人处理连麦请求后的返回（主播和被连麦的人都会收到然后去处理显示UI）");
                handleMicLinkReply(copy);
                break;
            case 34669171:
                LogUtil.debug(TAG, "连麦结束");
                handleMicLinkEnd(copy);
                break;
            case 34669172:
                LogUtil.debug(TAG, "下发房间人数");
                handleOnlineCount(copy);
                break;
            case 34669175:
                LogUtil.debug(TAG, "系统提示消息 utf-8 编码");
                handleSystemPrompt(copy);
                break;
            case 34669176:
                LogUtil.debug(TAG, "截胡热门信息");
                handleInterceptHotInfo(copy);
                break;
            case 34669185:
                LogUtil.e(TAG, "new 连麦初始化");
                handleMicConnectInit(copy);
                break;
            case 34669186:
                LogUtil.e(TAG, "new 连麦回复");
                handleMicConnectReply(copy);
                break;
            case 34669187:
                LogUtil.debug(TAG, "new 关闭连麦");
                handleMicConnectClose(copy);
                break;
            case 34669207:
                LogUtil.debug(TAG, "收到手绘礼物");
                handleHandPaintGift(copy);
                break;
            case 34669414:
                LogUtil.debug(TAG, "主播异常断开");
                handleAnchorAbnormal(copy);
                break;
            case 34706037:
                LogUtil.debug(TAG, "显示大阳花状态");
                handleSunStatus(copy);
                break;
            case 35652160:
                LogUtil.debug(TAG, "用户隐身进入房间" + header.serial + " == " + header.time);
                // The handler gets two header fields, serial and time, not the packet body.
                handleHiddenUserEnter(header.serial, header.time);
                break;
            case 35652162:
                LogUtil.debug(TAG, "礼物跑道包");
                handleGiftRunwayInfo(copy);
                break;
            case 35754599:
                LogUtil.debug(TAG, "守护信息包");
                handleGuardInfo(copy);
                break;
            case 35754600:
                LogUtil.debug(TAG, "守护购买结果包");
                handleGuardBuyResult(copy);
                break;
            case 35754601:
                LogUtil.debug(TAG, "刷新守护信息");
                handleGuardRefresh(copy);
                break;
            case 35754617:
                LogUtil.info(TAG, "收到PK邀请");
                // The command is passed on so one method can tell an incoming invite from the
                // result of an invite; the random invite below uses its own method.
                onPkInvite(copy, 35754617);
                break;
            case 35754633:
                LogUtil.debug(TAG, "收到PK邀请处理结果");
                onPkInvite(copy, 35754633);
                break;
            case 35754753:
                LogUtil.debug(TAG, "刷新比分");
                handlePkScoreRefresh(copy);
                break;
            case 35754754:
                LogUtil.debug(TAG, "房间PK状态更新");
                handlePkStateUpdate(copy);
                break;
            case 35754756:
                LogUtil.debug(TAG, "pk 关闭");
                handlePkClose(copy);
                break;
            case 35754758:
                LogUtil.debug(TAG, "pk 礼物排行");
                handlePkGiftRank(copy);
                break;
            case 35754759:
                LogUtil.debug(TAG, "购买守护成功");
                handleGuardBuySuccess(copy);
                break;
            case 35754760:
                LogUtil.debug(TAG + " 守护", "守护用户");
                handleGuardUser(copy);
                break;
            case 35754761:
                LogUtil.e(TAG, "收到随机PK邀请");
                onRandomPkInvite(copy, 35754761);
                break;
            case 35754768:
                LogUtil.debug(TAG, "pk 连胜加币");
                handlePkWinStreak(copy);
                break;
            case 35754769:
                LogUtil.debug(TAG, "pk 贴纸添加");
                handlePkStickerAdd(copy);
                break;
            case 35754770:
                LogUtil.debug(TAG, "215后房间初始化");
                handleRoomInitPacket(copy);
                break;
            case 35820134:
                LogUtil.debug(TAG, "主播日常任务");
                handleAnchorDailyTask(copy);
                break;
            case 51483252:
                LogUtil.debug(TAG,
                        "发送手机进房间官方消息 utf-8 编码");
                handleOfficialMessageRecv(copy);
                break;
            case 135274837: {
                LogUtil.debug(TAG, "踢出房间并拉入房间黑名单");
                handleKickResponse(copy, 1);
                break;
            }
            case 269492567:
                LogUtil.debug(TAG, "全平台中奖消息");
                handleAllPlatformWin(copy);
                break;
            case 269492569:
                LogUtil.debug(TAG, "房间自己的个人信息包");
                handleSelfInfo(copy);
                break;
            case 319824215:
                LogUtil.debug(TAG, "全平台中奖消息");
                // Logs the same label as 269492567 but is parsed by a different handler.
                handleAllPlatformWinAlt(copy);
                break;
            case 1879048960:
                LogUtil.debug(TAG, "系统消息");
                handleSystemMessage(copy);
                break;
            // Commands not listed are dropped silently.
            default:
                break;
        }
    }

    /**
     * Turns a gift-bag packet into a JSON string for the UI. The packet must be exactly one header
     * plus one StateInfo; any other length is logged and dropped, so nothing reaches the UI.
     */
    private void handleGiftBag(PacketBuffer buf) {
        int length = buf.getCapacity();
        /*  包头长度+包裹长度   */
        int headLenth = Protocol.ShortHeader.SIZE + Protocol.StateInfo.SIZE;
        if (length != headLenth) {
            LogUtil.e("dev___包裹礼物赠送下发包", "包体长度出现问题");
            return;
        }
        Protocol.StateInfo stateInfo = new Protocol.StateInfo();
        // Starts after the header so only the body is parsed. The mapping matches sendGift: mode
        // is the bag ID, status the target, limit the count, level the sender, offset the type and
        // the two values the index and bag type; state becomes "ret".
        stateInfo.parse(buf.data, Protocol.ShortHeader.SIZE); /* 只解析包裹  不需要解析包头 */
        JSONObject json = new JSONObject();
        // Each value is stored as a string, so a count of 5 shows up as "5" in the JSON.
        try {
            json.putOpt("ret", String.valueOf(stateInfo.state))
                    .putOpt("bagid", String.valueOf(stateInfo.mode))
                    .putOpt("num", String.valueOf(stateInfo.limit))
                    .putOpt("fromid", String.valueOf(stateInfo.level))
                    .putOpt("toid", String.valueOf(stateInfo.status))
                    .putOpt("type", String.valueOf(stateInfo.offset))
                    .putOpt("index", String.valueOf(stateInfo.values[0]))
                    .putOpt("bageType", String.valueOf(stateInfo.values[1]));
        } catch (JSONException e) {
            // If putOpt throws, the keys added before the failure stay in json and that partial
            // object is still sent below.
            e.printStackTrace();
        }

        if (handler != null) {
            // The UI gets code 1328 with the JSON text as the message object.
            handler.sendMessage(handler.obtainMessage(1328,
                    json.toString()));
        }
    }

    /**
     * 送礼
     *
     * @param bagId    礼物id
     * @param bageType 包裹类型
     * @param toId     用户id
     */
    public void sendGift(int index, int bagId, int bageType, int toId, int num) {
        // Used only to get the current time for the header.
        Calendar cal = Calendar.getInstance();

        // The packet is one header followed by one StateInfo with no extra payload; handleGiftBag
        // expects this same total length.
        int bodyLength = Protocol.ShortHeader.SIZE + Protocol.StateInfo.SIZE;
        Protocol.ShortHeader header = new Protocol.ShortHeader();
        header.command = -1861119406;
        // Milliseconds divided by 1000 gives whole seconds, so 5,999 ms becomes 5.
        header.time = (int) (cal.getTimeInMillis() / 1000L);
        header.length = bodyLength;
        // The header takes the current sequence value; the counter then moves on for the next
        // send.
        header.serial = sequence++;

        Protocol.StateInfo stateInfo = new Protocol.StateInfo();
        // The slots follow the gift-bag layout: mode holds the bag ID, status the target user and
        // limit the count.
        stateInfo.mode = bagId;
        stateInfo.status = toId;
        stateInfo.limit = num;
        // The sender's own ID goes in level, which handleGiftBag reads back as "fromid".
        stateInfo.level = Integer.valueOf(userInfo.GetID());
        // A type of 1 is always sent from here; state is left at its default.
        stateInfo.offset = 1;

        // The first two values slots hold the index and the bag type, read back as "index" and
        // "bageType".
        stateInfo.values[0] = index;
        stateInfo.values[1] = bageType;


        // The header goes at offset 0 and the body at offset ShortHeader.SIZE; with an H-byte
        // header the body starts at byte H.
        byte allbuf[] = new byte[bodyLength];

        byte[] headerBytes = header.toBytes();
        // Exactly ShortHeader.SIZE bytes are copied, so toBytes must return at least that many.
        System.arraycopy(headerBytes, 0, allbuf, 0, Protocol.ShortHeader.SIZE);
        byte[] contentBytes = stateInfo.toBytes();
        // The body fills the rest of the array, from ShortHeader.SIZE up to bodyLength.
        System.arraycopy(contentBytes, 0, allbuf, Protocol.ShortHeader.SIZE, Protocol.StateInfo.SIZE);

        // The finished array goes to postPacket.
        postPacket(allbuf);
    }

    /**
     * 发送连麦初始化包
     */
    public void sendMicConnectInit() {
        // Builds and posts the packet that starts a mic connection, using the same header layout
        // and sequence counter as sendGift.
        Calendar cal = Calendar.getInstance();
        // One header plus one ChannelStatus; no other fields are added.
        int bodyLength = Protocol.ShortHeader.SIZE + Protocol.ChannelStatus.SIZE;
        byte allbuf[] = new byte[bodyLength];

        Protocol.ShortHeader header = new Protocol.ShortHeader();
        // The same command as the incoming mic-connect init case in dispatchPacket.
        header.command = 34669185;
        header.time = (int) (cal.getTimeInMillis() / 1000L);
        header.length = bodyLength;
        header.serial = sequence++;

        Protocol.ChannelStatus channelStatus = new Protocol.ChannelStatus();
        // ChannelStatus fields are used as slots: state holds the peer ID from AVConfig, bitrate
        // holds this user's ID, and width is always 2.
        channelStatus.state = AVConfig.peerid;
        channelStatus.bitrate = userInfo.getIntID();
        channelStatus.width = 2;

        // Copied the same way as in sendGift: header at offset 0, body right after it.
        byte[] headerBytes = header.toBytes();
        System.arraycopy(headerBytes, 0, allbuf, 0, Protocol.ShortHeader.SIZE);
        byte[] contentBytes = channelStatus.toBytes();
        System.arraycopy(contentBytes, 0, allbuf, Protocol.ShortHeader.SIZE, Protocol.ChannelStatus.SIZE);

        // Logging happens after the packet is handed to postPacket.
        postPacket(allbuf);
        LogUtil.e("====发送连麦包");
    }


}
