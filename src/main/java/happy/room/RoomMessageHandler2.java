package happy.room;

import android.app.Activity;
import android.os.Handler;

import happy.application.AppStatus;
import happy.entity.AVConfig;
import happy.entity.MicUserInfo;
import happy.entity.RoomInfo;
import happy.entity.UserInfo;
import happy.util.LogUtil;
import happy.util.prefs.UserPrefs;
import happy.event.SimplePacket;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives outgoing requests from the event bus and dispatches incoming room packets by command
 * code. Sending and parsing are inherited from PacketBuilder. One instance stays subscribed from
 * construction until quitRoom.
 */
public class RoomMessageHandler2 extends PacketBuilder {
    public String roomKey;
    private static final String TAG = "w";
    private final static String GB2312_NAME = "GB2312";
    private final static String UTF8_NAME = "UTF-8";
    private Activity activity;
    private RoomListener listener;
    public int currentAnchorId;
    public RoomInfo roomInfo = new RoomInfo();
    public UserInfo userInfo = new UserInfo();
    private int retryCount;
    private Handler handler;
    public ArrayList<MicUserInfo> micUsers = new ArrayList<MicUserInfo>();
    private boolean anchorListReceived = false;
    private final Object lock = new Object();
    private int micCount = 0;
    String lastXml = null;
    private int sequence = 0;

    public RoomMessageHandler2(Activity activity, RoomListener listener) {
        this.activity = activity;

        this.listener = listener;
        EventBus.getDefault().register(this);  //订阅消息

    }

    /**
     * Replacing a handler does not clear it. Only passing null clears the old handler's pending
     * callbacks and messages, which stops queued work after detach. The notify flag is not used.
     */
    public void attachHandler(Handler handler, boolean notify) {
        if (handler == null && this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        this.handler = handler;

        // Credentials are copied from prefs on every attach, so a re-attach after a login change
        // picks up the new id and password.
        userInfo.SetID(UserPrefs.getIdx());
        userInfo.SetPassword(UserPrefs.getPassword());
    }

    /**
     * Clearing the flag first means the 8513 init packet that follows the re-login marks the mic
     * list as received again.
     */
    public void resetMic() {
        anchorListReceived = false;
        sendLoginRoom(582);
    }

    /**
     * Order matters here. The leave packet goes out before state is cleared. The event-bus
     * unregister check prevents an exception when quitRoom runs twice.
     */
    public void quitRoom() {
        LogUtil.error(TAG, "QuitRoom");
        sendLeaveRoom();
        anchorListReceived = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The whole RoomInfo is replaced rather than cleared. Any code still holding the old
        // reference keeps the stale data.
        roomInfo = new RoomInfo();
        micUsers.clear();
    }
    private void sendPing2() {
        sendLoginRoom(536871494);
    }

    /**
     * Sends on the shared pool so the ping never runs on the caller's thread.
     */
    public void pingAsync() {
        AppStatus.threadPool.execute(() -> {
            sendPing2();
        });
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so the send calls below execute there.
     * The type values reuse the same numbers as the matching reply cases in handleRoomMessage
     * (131105 to 131110).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendBuffer(SimplePacket simplePacket) {
        // Every branch casts args to int without checking length or type. A SimplePacket with too
        // few args, or with non-Integer values, throws here. Unknown types are ignored.
        switch (simplePacket.type) {
            case 131105:
                sendInviteShow((int)simplePacket.args[0]);
                break;
            case 131106:
                sendRemoveShow((int) simplePacket.args[0]);
                break;
            case 131107:
                // Two-argument operations read args[0] and args[1] in that order.
                sendAgreeJoinShow((int)simplePacket.args[0], (int)simplePacket.args[1]);
                break;
            case 131108:
                sendChangeVideoType((int) simplePacket.args[0]);
                break;
            case 131109:
                sendReplaceShow((int) simplePacket.args[0]);
                break;
            case 131110:
                sendAgreeReplace((int) simplePacket.args[0], (int) simplePacket.args[1]);
                break;
        }
    }


    private void notifyListener(byte[] buffer) {
        // Packets shorter than 16 bytes, null buffers, and a missing listener are dropped
        // silently. Listeners therefore always receive at least 16 bytes.
        if (listener != null && buffer != null && buffer.length >= 16) {
                listener.onPacket(buffer);
        }
    }

    /**
     * Unknown command codes fall to default and are ignored. Several codes are only logged and
     * have no handler.
     */
    public void handleRoomMessage(PacketBuffer buffer, Protocol.PacketHeader header) {
        switch (header.cmd) {
            // Two login reply codes share one parser. The actual cmd is passed on so
            // handleLoginResult can tell them apart.
            case -2147483104:
            case 536871495: {
                LogUtil.debug(TAG, "登陆房间结果返回包");
                handleLoginResult(buffer, header.cmd);
                break;
            }
            // The second argument separates a plain kick (0) from kick-plus-room-blacklist (1) at
            // 135274837.
            case -2147483019: {
                LogUtil.debug(TAG, "***踢出房间");
                handleKickRes(buffer, 0);
                break;
            }
            case -2147475152:
                LogUtil.debug(TAG, "用户成功上公麦");
                onAnchorAdded(buffer);
                break;
            case -2147475072:
                LogUtil.debug(TAG, "加管理员");
                onAdminAssigned(buffer);
                break;
            case -2147475069:
                LogUtil.debug(TAG, "加临临时管理员");
                onTempAdminAssigned(buffer);
                break;
            case -1861119406:
                LogUtil.debug(TAG, "包裹礼物赠送下发包");
                handleGiftBag(buffer);
                break;
            case 576:
                LogUtil.debug(TAG, "用户进入房间");
                handleUserEnter(buffer);
                break;
            case 581:
                LogUtil.debug(TAG, "用户离开房间");
                handleUserLeave(buffer);
                break;
            case 584:
                LogUtil.debug(TAG, "游戏通知推送");
                handleRoomState(buffer);
                break;
            case 585:
                LogUtil.debug(TAG, "领取太阳花能量");
                handleSunPowerGet(buffer);
                break;
            case 641:
                LogUtil.debug(TAG, "------work收到用户列表压缩包，啦啦啦~~~~");
                handleCompressedPacket(buffer);
                break;
            case 1573:
                LogUtil.debug(TAG, "禁言用户");
                handleBanSpeech(buffer);
                break;
            case 1574:
                LogUtil.debug(TAG, "取消禁言");
                handleUnbanSpeech(buffer);
                break;
            // Client-wide kick goes through handleKickNotify with 1, unlike the room-only kick
            // handlers.
            case 4160: {  // 0x1040
                LogUtil.debug(TAG, "踢出整个客户端");
                handleKickNotify(buffer, 1);
                break;
            }
            case 4665:
                LogUtil.debug(TAG, "----收到加密聊天消息");
                handleTextTalk(buffer);
                break;
            case 8465:
                LogUtil.debug(TAG, "用户加入排麦麦序");
                onWaitMicAdded(buffer);
                break;
            case 8468:
                LogUtil.debug(TAG, "用户从麦序中删除");
                onWaitMicRemoved(buffer);
                break;
            case 8513:
                LogUtil.debug(TAG, "初始化私麦完成");
                // This must be set before the anchor check below. Anything that reads
                // anchorListReceived after this packet sees the private-mic list as initialised.
                anchorListReceived = true;
                // The anchor side does nothing here. Only viewers are told whether the peer they
                // are watching is already in the anchor list.
                if (AVConfig.isAnchor) {
                } else {
                    if (roomInfo.hasAnchor(AVConfig.peerid)) {
                        // This needs attachHandler to have been called with a non-null handler
                        // first. Otherwise a viewer receiving this packet throws. arg1 carries the
                        // current number of anchors in roomInfo.
                        handler.obtainMessage(1151, roomInfo.anchorIDList.size(), 0).sendToTarget();
                    } else {
                        // The peer is not in the anchor list yet. Its id goes in arg1, and arg2 is
                        // always 1 on this path.
                        handler.obtainMessage(1138, AVConfig.peerid, 1).sendToTarget();
                    }
                }
                break;
            case 8592:
                LogUtil.debug(TAG, "取消管理员");
                onAdminRemoved(buffer);
                break;
            case 8597:
                LogUtil.debug(TAG, "活动房司仪上下麦");
                onMicStatus(buffer);
                break;
            case 8598:
                LogUtil.debug(TAG, "活动房主麦上下麦");
                onSpeakStatus(buffer);
                break;
            case 8599:
                LogUtil.debug(TAG, "活动房上下評委");
                onJuryUpdate(buffer);
                break;
            case 8601:
                LogUtil.debug(TAG, "房间内警告信息推送");
                handleBanWarning(buffer);
                break;
            case 9217:
                LogUtil.debug(TAG, "收到大型道具");
                handleLuxuryGiftMulti(buffer);
                break;
            case 12801:
                LogUtil.debug(TAG, "推荐麦修改");
                handleStreamInfo(buffer);
                break;
            case 86278:
                LogUtil.debug(TAG, "临时公告");
                onTempNotice(buffer);
                break;
            case 102980:
                LogUtil.debug(TAG, "主播麦克风开关");
                onMicSwitch(buffer);
                break;
            case 131073:
                LogUtil.debug(TAG, "主播開播返回包");
                onApplyPrivatePhone(buffer);
                break;
            case 131081:
                LogUtil.debug(TAG, "私麦返回包");
                break;
            case 131094:
                LogUtil.debug(TAG, "RTMP开播返回包");
                onRtmpStartResult(buffer);
                break;
            case 131095:
                LogUtil.debug(TAG, "RTMP私麦下麦");
                handleRtmpDownMicReply(buffer);
                break;
            case 131096:
                LogUtil.debug(TAG, "rtmp私麦列表");
                handleRtmpMicList(buffer);
                break;
            case 131097:
                LogUtil.info(TAG, "RTMP私麦返回包");
                handleRtmpUpMicPacket(buffer);
                break;
            // 131105 and 131109 share onInviteShowResult. The flag is false for a new invite and
            // true for a replace request.
            case 131105:
                LogUtil.debug(TAG, "收到邀请表演麦");
                onInviteShowResult(buffer, false);
                break;
            case 131106:
                LogUtil.debug(TAG, "收到 移除表演麦");
                onRemoveShowResult(buffer);
                break;
            case 131107:
                LogUtil.debug(TAG, "收到 表演麦的回复操作");
                onHostReplyOperation(buffer);
                break;
            case 131108:
                LogUtil.debug(TAG, "收到 视频模式改变");
                onVideoTypeChanged(buffer);
                break;
            case 131109:
                LogUtil.debug(TAG, "收到 更换表演者申请");
                onInviteShowResult(buffer, true);
                break;
            case 131110:
                LogUtil.debug(TAG, "收到 更换表演者 回复 操作");
                onReplaceShowResult(buffer);
                break;
            case 168198:
                LogUtil.debug(TAG, "***小喇叭 新 （昵称和聊天base64加密）");
                onLittleHornReceived(buffer);
                break;
            case 1049217:
                LogUtil.debug(TAG, "房间信息包");
                handleRoomInfo(buffer);
                break;
            case 1057120:
                onPkCountReply(buffer);
                break;
            case 1057367:
                LogUtil.debug(TAG, "幸运道具中奖 utf8----");
                onPropLotteryResult(buffer);
                break;
            case 1057537:
                LogUtil.debug(TAG, "收到普通道具");
                handleNormalProp(buffer);
                break;
            case 1057545:
                LogUtil.debug(TAG, "大型道具收发(原子弹，卫星，泰坦尼克号)");
                onGiftResult(buffer);
                break;
            case 1057568:
                LogUtil.debug(TAG, "大型道具收发推送信息");
                onBulletinText(buffer);
                break;
            case 1061657:
                LogUtil.debug(TAG, "卫星热门信息");
                onAnnounceText(buffer);
                break;
            case 1127449:
                LogUtil.debug(TAG, "亲密度破5000W或1亿时出现喇叭飘屏");
                onNotifyText(buffer);
                break;
            case 1179671:
                LogUtil.debug(TAG, "pk 礼物贴纸处理");
                onPkStickerClear(buffer);
                break;
            case 1217121:
                LogUtil.debug(TAG, "跨平台查用户昵称");
                handleTextReply(buffer);
                break;
            case 1324064:
                LogUtil.debug(TAG, "游戏信息 utf-8");
                handleGameInfo(buffer);
                break;
            case 2199815:
                LogUtil.debug(TAG, "攻城信息JSON");
                handleAttackLog(buffer);
                break;
            case 2228244:
                LogUtil.debug(TAG, "json 格式的刷花");
                handleGiftMessage(buffer);
                break;
            case 2228759:
                LogUtil.debug(TAG, "收到开宝箱的包");
                onTreasureBoxReply(buffer);
                break;
            case 16879879:
                LogUtil.debug(TAG, "***大喇叭(发到所有平台)");
                onBigHornReceived(buffer);
                break;
            case 17834357:
                LogUtil.debug(TAG, "获取登陆房间的KEY");
                break;
            case 17895697:
                LogUtil.debug(TAG, "心跳包，防止被踢");
                break;
            case 17928772:
                LogUtil.debug(TAG, "刷新币");
                handleCashUpdate(buffer);
                break;
            case 17928785:
                LogUtil.debug(TAG, "中转信息---视频初始化所需要");
                parseStreamStats(buffer);
                break;
            case 18977619:
                LogUtil.debug(TAG, "接收主播的亲密度New");
                onSpareData(buffer);
                break;
            case 18977635:
                LogUtil.debug(TAG, "主播日亲密度更新");
                handleMicState(buffer);
                break;
            case 20026181:
                LogUtil.debug(TAG, "得到发起关注返回包");
                handleFollowResponse(buffer);
                break;
            case 20026184:
                handleCoinBlessingReply(buffer);
                break;
            case 20026192:
                LogUtil.debug(TAG, "刷新包裹信息");
                handleNumReply(buffer);
                break;
            case 20026196:
                LogUtil.debug(TAG, "刷新用户粉丝数");
                handleFollowState(buffer);
                break;
            // 20026196 and 20026197 use the same parser for the refresh push and the query reply.
            case 20026197:
                LogUtil.debug(TAG, "得到用户粉丝数");
                handleFollowState(buffer);
                break;
            case 25268487:
                LogUtil.debug(TAG, "小喇叭发来的系统消息");
                onSystemBroadcast(buffer);
                break;
            case 34669158:
                LogUtil.debug(TAG, "主播接到电话，暂时离开提醒");
                onAnchorLeave(buffer);
                break;
            case 34669159:
                LogUtil.debug(TAG, "收到关注主播并转发主播的提醒");
                onSenderAnchorInfo(buffer);
                break;
            case 34669160:
                LogUtil.debug(TAG, "查看网络信息接收");
                onChatMessage(buffer);
                break;
            case 34669168:
                LogUtil.debug(TAG, "接收主播的亲密度");
                onIntimacyResult(buffer);
                break;
            case 34669169:
                LogUtil.debug(TAG, "主播发送连麦请求后，服务器将请求返回给被连麦人");
                handleMicRequest(buffer);
                break;
            case 34669170:
                LogUtil.debug(TAG, "被连麦的人处理连麦请求后的返回（主播和被连麦的人都会收到然后去处理显示UI）");
                handleMicAccept(buffer);
                break;
            case 34669171:
                LogUtil.debug(TAG, "连麦结束");
                handleMicResult(buffer);
                break;
            case 34669172:
                LogUtil.debug(TAG, "下发房间人数");
                handleMicCount(buffer);
                break;
            case 34669175:
                LogUtil.debug(TAG, "系统提示消息 utf-8 编码");
                handleSystemMsg(buffer);
                break;
            case 34669176:
                LogUtil.debug(TAG, "截胡热门信息");
                onGiftListReceived(buffer);
                break;
            case 34669185:
                LogUtil.error(TAG, "new 连麦初始化");
                onConnectPacket(buffer);
                break;
            case 34669186:
                LogUtil.error(TAG, "new 连麦回复");
                onConnectReply(buffer);
                break;
            case 34669187:
                LogUtil.debug(TAG, "new 关闭连麦");
                onConnectEnd(buffer);
                break;
            case 34669207:
                LogUtil.debug(TAG, "收到手绘礼物");
                handleGiftPacket(buffer);
                break;
            case 34669312:
                LogUtil.debug(TAG, "收到土豪榜/用户列表");
                handleTextMessage(buffer);
                break;
            case 34669414:
                LogUtil.debug(TAG, "主播异常断开");
                onAnchorGoBack(buffer);
                break;
            case 34706037:
                LogUtil.debug(TAG, "显示大阳花状态");
                handleSunState(buffer);
                break;
            // This uses only the header ids and never reads the body. toId and fromId are passed
            // in that order.
            case 35652160:
                LogUtil.debug(TAG, "用户隐身进入房间" + header.toId + " == " + header.fromId);
                onAnchorStatus(header.toId, header.fromId);
                break;
            case 35652162:
                LogUtil.debug(TAG, "礼物跑道包");
                onOldGiftRunway(buffer);
                break;
            case 35754599:
                LogUtil.debug(TAG, "守护信息包");
                onGuardianAnchorIdx(buffer);
                break;
            case 35754600:
                LogUtil.debug(TAG, "守护购买结果包");
                onBuyResult(buffer);
                break;
            case 35754601:
                LogUtil.debug(TAG, "刷新守护信息");
                onGuardianAnchorReply(buffer);
                break;
            // The PK invite and its result share handlePkInvite. The cmd is passed explicitly so
            // the handler can branch.
            case 35754617:
                LogUtil.info(TAG, "收到PK邀请");
                handlePkInvite(buffer, 35754617);
                break;
            case 35754633:
                LogUtil.debug(TAG, "收到PK邀请处理结果");
                handlePkInvite(buffer, 35754633);
                break;
            case 35754753:
                LogUtil.debug(TAG, "刷新比分");
                onPkScore(buffer);
                break;
            case 35754754:
                LogUtil.debug(TAG, "房间PK状态更新");
                onPkStatus(buffer);
                break;
            case 35754756:
                LogUtil.debug(TAG, "pk 关闭");
                onPkClose(buffer);
                break;
            case 35754758:
                LogUtil.debug(TAG, "pk 礼物排行");
                onGiftRank(buffer);
                break;
            case 35754759:
                LogUtil.debug(TAG, "购买守护成功");
                onGuardBuy(buffer);
                break;
            case 35754760:
                LogUtil.debug(TAG + " 守护", "守护用户");
                onGuardList(buffer);
                break;
            case 35754761:
                LogUtil.error(TAG, "收到随机PK邀请");
                handleRandomPk(buffer, 35754761);
                break;
            case 35754768:
                LogUtil.debug(TAG, "pk 连胜加币");
                onPkWinStreak(buffer);
                break;
            case 35754769:
                LogUtil.debug(TAG, "pk 贴纸添加");
                onPkGiftAdd(buffer);
                break;
            case 35754770:
                LogUtil.debug(TAG, "215后房间初始化");
                onPkInit(buffer);
                break;
            case 35820134:
                LogUtil.debug(TAG, "主播日常任务");
                handleGiftText(buffer);
                break;
            case 51483252:
                LogUtil.debug(TAG, "发送手机进房间官方消息 utf-8 编码");
                handleBroadcastText(buffer);
                break;
            case 135274837: {
                LogUtil.debug(TAG, "踢出房间并拉入房间黑名单");
                handleKickRes(buffer, 1);
                break;
            }
            // There are two lucky-gift codes. 319824215 goes to the UTF-8 variant of the parser.
            case 269492567:
                LogUtil.debug(TAG, "全平台中奖消息");
                handleLuckyGift(buffer);
                break;
            case 269492569:
                LogUtil.debug(TAG, "房间自己的个人信息包");
                handleUserAssets(buffer);
                break;
            case 319824215:
                LogUtil.debug(TAG, "全平台中奖消息");
                handleLuckyGiftUtf8(buffer);
                break;
            case 1879048960:
                LogUtil.debug(TAG, "系统消息");
                onSystemMessage(buffer);
                break;
            default:
                break;
        }
    }
}
