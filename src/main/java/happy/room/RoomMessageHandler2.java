/*
 * Translates the room server's binary packets into room state and UI messages, and builds the
 * packets sent back. Incoming packets enter through handleRoomMessage, which switches on the
 * header command and hands the buffer to one parser. Each parser reads a Protocol struct just past
 * the header, checks sizes and embedded lengths, updates roomInfo, userInfo, micUsers or AVConfig,
 * and reports through the attached Android Handler or through EventBus. Outgoing builders fill a
 * header (command, time in seconds, length, sometimes a serial) plus one struct, copy both into
 * one array and pass it to notifyListener, which hands it to the RoomListener. The constructor
 * registers on EventBus, attachHandler must supply the Handler before packets arrive, and quitRoom
 * sends the leave packet and then unregisters.
 */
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
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import happy.entity.MessageEvent;
import happy.entity.SunPowerBean;
import happy.room.Protocol.Alarm;
import happy.room.Protocol.ChannelStatus;
import happy.room.Protocol.DataBlock;
import happy.room.Protocol.GroupInfo;
import happy.room.Protocol.PtzPosition;
import happy.room.Protocol.Range;
import happy.room.Protocol.Resolution;
import happy.room.Protocol.ShortHeader;
import happy.room.Protocol.StateInfo;
import happy.room.Protocol.TextRecord;
import happy.room.Protocol.Timecode;
import happy.room.Protocol.Timestamps;
import happy.room.Protocol.VideoFrame;
import happy.util.ImageUrlUtil;
import happy.util.AppUtils;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;
import happy.application.AppConstants;
import happy.entity.DataCenter;
import happy.entity.KickUser;
import happy.entity.RoomUserSimpleInfo;
import happy.util.CommonUtils;
import happy.util.CryptoUtil;
import org.json.JSONArray;
import happy.util.CompressUtil;
import happy.util.ConfigTextParser;
import java.util.Map;
import android.util.Log;
import happy.entity.GiftItems;
import happy.util.ConfigManager;
import happy.util.EmptyUtils;
import java.util.Iterator;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import happy.entity.giftdata.GiftItemData;
import happy.ui.activityRoom.RoomBlockHelper;
import java.util.Locale;
import happy.entity.giftdata.OldGiftItemData;
import happy.room.Protocol.Bounds;
import happy.room.Protocol.Color2;
import happy.room.Protocol.Descriptor;
import happy.room.Protocol.DeviceConfig;
import happy.room.Protocol.LotteryResultPacket;
import happy.room.Protocol.Image;
import happy.room.Protocol.Layout2;
import com.huanle.live.R;
import happy.entity.SpareBean;
import com.google.gson.reflect.TypeToken;
import happy.entity.GuardBeanSocket;
import happy.entity.GuardianAnchor;
import happy.entity.PKGiftRankBean;
import happy.room.Protocol.BaseInfo;
import happy.room.Protocol.BytesHeader;
import happy.room.Protocol.ChannelConfig;
import happy.room.Protocol.Envelope;
import happy.room.Protocol.ExtendedInfo;
import happy.room.Protocol.Keys;
import happy.room.Protocol.PacketHeader;
import happy.room.Protocol.Profile;
import happy.room.Protocol.RecordInfo;
import happy.room.Protocol.Schedule;
import happy.room.Protocol.Settings;
import happy.room.Protocol.Snapshot;
import happy.room.Protocol.TimeInfo;
import happy.room.Protocol.Version;
import java.util.List;
import happy.entity.ActivityRoomInfo;
import happy.entity.ActivityRoomInviteInfo;
import happy.entity.ActivityRoomUpdateInfo;
import happy.event.PushResponse;
import happy.event.ActivityRoomEvent;

public class RoomMessageHandler2 extends PacketBuilder {
    // 当前主播的拉流地址
    public String roomKey;
    private static final String TAG = "w";
    private final static String GB2312_NAME = "GB2312";
    private final static String UTF8_NAME = "UTF-8";
    // 主线程Activity
    private Activity activity;
    /**
     * Receives every outgoing packet through notifyListener; when it is null, packets built by
     * this class are discarded without any error.
     */
    private RoomListener listener;
    // 当前的主播ID
    public int currentAnchorId;
    // 房间信息
    public RoomInfo roomInfo = new RoomInfo();
    // 用户信息
    public UserInfo userInfo = new UserInfo();
    /**
     * Streak count last reported for AVConfig.peerid. onPkWinStreak writes it from
     * DeviceStatus.alarm and handlePkStreakJson from the JSON key LS; both send it as arg1 of
     * message 1638.
     */
    public int retryCount;
    // 主线程handler
    private Handler handler;
    // 本地所有麦上角色列表
    public ArrayList<MicUserInfo> micUsers = new ArrayList<MicUserInfo>();
    // 主播列表是否已经更新过
    private boolean anchorListReceived = false;
    /**
     * Held only around AddRoomUser in handleUserEnter and around getUser plus DeleteUser in
     * handleUserLeave, so a user cannot be added and removed at the same moment; every other
     * roomInfo access in this class takes no lock.
     */
    private final Object lock = new Object();
    /**
     * Starts at 0 and becomes 1 when handleTextTalk sees the first chat message whose Rr field is
     * "robot". Nothing in this class resets it, so message 1180 is posted at most once per
     * instance.
     */
    private int micCount = 0;
    /**
     * The wrapped XML text of the latest stream-stats packet whose Dimensions.width is 3.
     * parseStreamStats stores it before the values are parsed, so it is kept even when parsing the
     * values then fails.
     */
    String lastXml = null;

	/**
	 * 本地序列号
	 */
	private int sequence = 0;

    /**
     * The RoomListener receives every packet this class builds. Registering on the default
     * EventBus lets sendBuffer receive SimplePacket posts on the main thread until quitRoom
     * unregisters this instance.
     */
    public RoomMessageHandler2(Activity activity, RoomListener listener) {
        this.activity = activity;

        this.listener = listener;
        EventBus.getDefault().register(this);  //订阅消息

    }

    /**
     * Replaces the Handler that all parsers post their results to. Passing null while a Handler is
     * attached first removes that Handler's queued callbacks and messages, so nothing already
     * queued reaches a detached screen. The id and password are then reloaded from UserPrefs into
     * userInfo; sendLoginRoom copies both into the login body, so this call must come before any
     * login packet is built. Most parsers call handler without a null check, so a Handler has to
     * be attached before handleRoomMessage runs.
     */
    public void attachHandler(Handler handler, boolean notify) {
        if (handler == null && this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        this.handler = handler;

        userInfo.SetID(UserPrefs.getIdx());
        userInfo.SetPassword(UserPrefs.getPassword());
    }

    /**
     * Records the anchor switched to as the room's current anchor, so the activity offers no
     * recommend preview for it.
     */
    public void switchAnchor(int anchorId) {
        currentAnchorId = anchorId;
    }

    /**
     * Clears anchorListReceived so the next anchor list is treated as the first one, then sends a
     * full login with command 582. handleLoginResult uses the same command when it retries after a
     * probe reply of 255.
     */
    public void resetMic() {
        anchorListReceived = false;
        sendLoginRoom(582);
    }

    /**
     * Order matters here. The leave packet is sent while the EventBus registration and the old
     * roomInfo are still in place; only then is the registration removed, roomInfo replaced by an
     * empty RoomInfo and micUsers cleared. userInfo, the handler and the listener are left
     * unchanged, so the same instance can still send packets afterwards.
     */
    public void quitRoom() {
        LogUtil.error(TAG, "QuitRoom");
        sendLeaveRoom();
        anchorListReceived = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        roomInfo = new RoomInfo();
        micUsers.clear();
    }
    /**
     * Sends the same FullState login body as a full login but under command 536871494.
     * handleRoomMessage routes the reply, command 536871495, to handleLoginResult with that
     * command, and there a result of 255 triggers a full login with 582.
     */
    private void sendPing2() {
        sendLoginRoom(536871494);
    }

    /**
     * The packet is built and passed to the listener on a thread of AppStatus.threadPool. That
     * thread therefore also advances sequence, which builders on the caller's thread advance too.
     */
    public void pingAsync() {
        AppStatus.threadPool.execute(() -> {
            sendPing2();
        });
    }

    /**
     * ThreadMode.MAIN delivers each SimplePacket on the main thread whatever thread posted it.
     * Each code is the command of the packet it sends: code 131105 calls sendInviteShow, which
     * builds its header with command 131105.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendBuffer(SimplePacket simplePacket) {
        // Every branch casts payload to int without checking length or type. A SimplePacket with too
        // few payload values, or with non-Integer values, throws here. Unknown types are ignored.
        switch (simplePacket.code) {
            case 131105:
                sendInviteShow((int)simplePacket.payload[0]);
                break;
            case 131106:
                sendRemoveShow((int) simplePacket.payload[0]);
                break;
            case 131107:
                // Two-argument operations read payload[0] and payload[1] in that order.
                sendAgreeJoinShow((int)simplePacket.payload[0], (int)simplePacket.payload[1]);
                break;
            case 131108:
                sendChangeVideoType((int) simplePacket.payload[0]);
                break;
            case 131109:
                sendReplaceShow((int) simplePacket.payload[0]);
                break;
            case 131110:
                sendAgreeReplace((int) simplePacket.payload[0], (int) simplePacket.payload[1]);
                break;
        }
    }


    /**
     * The single exit for outgoing packets. A null buffer, a buffer shorter than 16 bytes or a
     * null listener drops the packet silently; callers get no signal whether it was handed on.
     */
    private void notifyListener(byte[] buffer) {
        if (listener != null && buffer != null && buffer.length >= 16) {
                listener.onPacket(buffer);
        }
    }

    /**
     * Dispatches on header.command alone. Each case passes the whole buffer to one parser, which
     * reads its own struct at an offset just past the header. Some parsers take a flag to serve
     * two commands: 131105 and 131109 both reach onInviteShowResult, with false and true. Commands
     * without a case reach default and are ignored, and a few cases only log.
     */
    public void handleRoomMessage(PacketBuffer buffer, Protocol.PacketHeader header) {
        switch (header.command) {
            // Both login reply commands share one parser. The command is passed on so that a reply
            // to the 536871494 probe can start a full login when its result is 255.
            case -2147483104:
            case 536871495: {
                LogUtil.debug(TAG, "登陆房间结果返回包");
                handleLoginResult(buffer, header.command);
                break;
            }
            // Position 0 selects the plain-kick label in handleKickRes and makes it copy
            // Layout2.count as the kick time; the blacklist kick uses position 1 and copies no
            // time.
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
            // Marks the anchor list as complete. An anchor client does nothing more. A viewer gets
            // 1151 with the anchor count when AVConfig.peerid is among the anchors, and otherwise
            // 1138 with peerid as arg1 and 1 as arg2.
            case 8513:
                LogUtil.debug(TAG, "初始化私麦完成");
                anchorListReceived = true;
                if (AVConfig.isAnchor) {
                } else {
                    if (roomInfo.hasAnchor(AVConfig.peerid)) {
                        handler.obtainMessage(1151, roomInfo.anchorIDList.size(), 0).sendToTarget();
                    } else {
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
            // Replies to 131081 are only logged; the body is not read and no state changes.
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
                handleGiftResult(buffer);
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
                onMultiRoomSysmsg(buffer);
                break;
            // Like the next case, this command is only logged; no parser runs.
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
            // No body is read for this command. The header's serial field is passed as the user id
            // and its time field as the status.
            case 35652160:
                LogUtil.debug(TAG, "用户隐身进入房间" + header.serial + " == " + header.time);
                onAnchorStatus(header.serial, header.time);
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
            // Invites and invite replies share handlePkInvite; the command passed as the second
            // argument selects which matching rule it applies.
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
            // The blacklist kick shares the plain-kick parser. Position 1 picks the second label
            // of handleKickRes and leaves the kick time unset.
            case 135274837: {
                LogUtil.debug(TAG, "踢出房间并拉入房间黑名单");
                handleKickRes(buffer, 1);
                break;
            }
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
    private int status;

    /**
     * Builds a ShortHeader plus StateInfo under command -1861119406, the command that
     * handleGiftBag parses, with the same field mapping: mode holds the bag id, status the target
     * user, level the sender taken from userInfo, limit the count, values[0] the gift id and
     * values[1] the bag entry id. Integer.valueOf throws when userInfo holds a non-numeric id, and
     * then nothing is sent.
     */
    public void drawPrize(int giftid, int bagid, int bageid, int toid, int count) {
        int length = 0;

        Calendar t = Calendar.getInstance();

        length = Protocol.ShortHeader.SIZE + Protocol.StateInfo.SIZE;
        ShortHeader header = new ShortHeader();
        header.command = -1861119406;
        header.time = ((int) (t.getTimeInMillis() / 1000));
        header.length = length;
        // The serial is post-incremented, so the first packet of an instance carries 0 and each
        // later numbered packet carries one more. Builders that do not set serial leave it at the
        // header's default and do not advance the counter.
        header.serial = sequence++;
        StateInfo state = new StateInfo();
        state.mode = bagid;
        state.status = toid;
        state.level = Integer.valueOf(userInfo.GetID());
        // Fixed at 1 when sending; handleGiftBag reports this slot back under the key "type".
        state.offset = 1;
        state.limit = count;
        state.values[0] = giftid;
        state.values[1] = bageid;

        byte[] bytes = new byte[length];
        System.arraycopy(header.toBytes(), 0, bytes, 0, Protocol.ShortHeader.SIZE);
        System.arraycopy(state.toBytes(), 0, bytes, Protocol.ShortHeader.SIZE, Protocol.StateInfo.SIZE);

        notifyListener(bytes);
    }

    /*禮包下發*/
    private void handleGiftBag(PacketBuffer p) {
        // Only a packet of exactly one ShortHeader plus one StateInfo is read; any other size is
        // logged and dropped. Every field goes into the JSON as a string: mode 7 and limit 3
        // become "bagid":"7" and "num":"3". The JSON text is sent as the object of 1328 when a
        // handler is attached.
        if (p.getCapacity() != Protocol.ShortHeader.SIZE + Protocol.StateInfo.SIZE) {
            LogUtil.error("nox___包裹礼物赠送下发包", "包体长度出现问题");
            return;
        }

        StateInfo state = new StateInfo();
        state.parse(p.data, Protocol.ShortHeader.SIZE);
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

    /**
     * Sent under 34669185, the command whose incoming packets onConnectPacket parses. state
     * carries AVConfig.peerid, the anchor, bitrate carries the caller's own id, and width is fixed
     * at 2; channel keeps its default.
     */
    public void requestMic() {
        Calendar t = Calendar.getInstance();

        int offset = Protocol.ShortHeader.SIZE + Protocol.ChannelStatus.SIZE;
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
        System.arraycopy(header.toBytes(), 0, bytes, 0, Protocol.ShortHeader.SIZE);
        System.arraycopy(msg.toBytes(), 0, bytes, Protocol.ShortHeader.SIZE, Protocol.ChannelStatus.SIZE);

        notifyListener(bytes);
        LogUtil.error("====发送连麦包");
    }

    /**
     * 主播发送连麦响应
     *
     * @param agree  同意或拒绝
     * @param userid 连麦用户ID
     */
    public void sendMicResponse(boolean agree, int userid) {
        // The response goes out under 34669186, the command whose packets onConnectReply reads.
        // The channel value set below, 0 to agree and 1 to refuse, comes back there as the code of
        // the MessageEvent.
        Calendar t = Calendar.getInstance();
        int offset = Protocol.ShortHeader.SIZE + Protocol.ChannelStatus.SIZE;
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

        System.arraycopy(header.toBytes(), 0, bytes, 0, Protocol.ShortHeader.SIZE);
        System.arraycopy(msg.toBytes(), 0, bytes, Protocol.ShortHeader.SIZE, Protocol.ChannelStatus.SIZE);

        notifyListener(bytes);
        LogUtil.error("====发送连麦回复包");
    }

    /**
     * 返回包
     *
     * @param p
     */
    public void onConnectReply(PacketBuffer p) {
        // Only packets of exact size are read, and replies whose state is not AVConfig.peerid are
        // dropped, so replies for another anchor never reach the UI. A matching reply becomes
        // EventBus action 279 whose code is the channel and whose args hold a MicUserInfo with the
        // user's id and decoded head. Any parse error is logged and nothing is posted.
        if (p.getCapacity() != Protocol.ShortHeader.SIZE + Protocol.ChannelStatus.SIZE) {
            return;
        }
        ChannelStatus msg = new ChannelStatus();
        try {
            msg.parse(p.data, Protocol.ShortHeader.SIZE);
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
        // Same exact-size check and anchor filter as onConnectReply. Only channel 0 is posted, as
        // EventBus action 280; any other channel value is logged and then ignored.
        if (p.getCapacity() != Protocol.ShortHeader.SIZE + Protocol.ChannelStatus.SIZE) {
            return;
        }
        ChannelStatus msg = new ChannelStatus();
        try {
            msg.parse(p.data, Protocol.ShortHeader.SIZE);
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
    public void cancelMic() {
        // Sent under 34669187, the command routed to onConnectEnd. Only state and bitrate are
        // filled, with the anchor id and the caller's own id.
        Calendar t = Calendar.getInstance();

        int offset = Protocol.ShortHeader.SIZE + Protocol.ChannelStatus.SIZE;
        byte[] bytes = new byte[offset];

        ShortHeader header = new ShortHeader();
        header.command = 34669187;
        header.time = ((int) (t.getTimeInMillis() / 1000));
        header.length = offset;
        header.serial = sequence++;

        ChannelStatus msg = new ChannelStatus();
        msg.state = AVConfig.peerid;
        msg.bitrate = userInfo.getIntID();
        System.arraycopy(header.toBytes(), 0, bytes, 0, Protocol.ShortHeader.SIZE);
        System.arraycopy(msg.toBytes(), 0, bytes, Protocol.ShortHeader.SIZE, Protocol.ChannelStatus.SIZE);

        notifyListener(bytes);
        LogUtil.info("====发送连麦关闭包");
    }

    /**
     * 连麦包
     *
     * @param p
     */
    public void onConnectPacket(PacketBuffer p) {
        // A packet of the wrong size is logged and ignored. Every exception during decoding is
        // caught at the end, so a malformed request never reaches micUsers or the UI.
        if (p.getCapacity() != Protocol.ShortHeader.SIZE + Protocol.ChannelStatus.SIZE) {
            LogUtil.error(TAG, "包体长度出现问题");
            return;
        }
        ChannelStatus msg = new ChannelStatus();
        try {
            final MicUserInfo user = new MicUserInfo();
            msg.parse(p.data, Protocol.ShortHeader.SIZE);
            LogUtil.info("连麦包来自====>" + msg.bitrate);
            LogUtil.info("连麦包发给====>" + msg.state);
            // Requests aimed at another anchor are dropped before any field is decoded.
            if (msg.state != AVConfig.peerid) {
                return;
            }

            String userHead = ImageUrlUtil.decodeText(msg.description);
            LogUtil.error("用户头像======>" + userHead);

            // the user name arrives Base64-encoded
            String value = ImageUrlUtil.decodeText(msg.name);
            // The name passes through decodeText, Base64 NO_WRAP decoding, the platform default
            // charset and decodeText again. Invalid Base64 makes Base64.decode throw
            // IllegalArgumentException; the outer catch absorbs it, so the user is neither added
            // nor posted.
            byte[] base64Bytes = Base64.decode(value, Base64.NO_WRAP);
            String tmp = new String(base64Bytes);
            String userName = ImageUrlUtil.decodeText(tmp);

            user.setUserId(String.valueOf(msg.bitrate));
            user.setConsumptionLevel(msg.codec);
            user.setUserName(userName);
            user.setUserHead(userHead);
            // The user is added to micUsers and posted as EventBus action 282. handleUserLeave
            // removes the entry earlier when that user leaves the room.
            micUsers.add(user);

            MessageEvent ev = new MessageEvent();
            ev.setActionId(282).setArgs(user);
            EventBus.getDefault().post(ev);
            // Each request starts its own Timer whose task removes this exact MicUserInfo after 10
            // * 60 * 1000 = 600000 ms, ten minutes. The task runs on the Timer's thread, not the
            // handler's, and ArrayList.contains and remove compare entries with
            // MicUserInfo.equals.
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
        // Only a packet of exactly one ShortHeader plus one VideoFrame is read. timestamp carries
        // the log type, height the source, and data the text, decoded as GB2312 and passed through
        // decodeText. The three values go to 1327 as arg1, arg2 and object.
        if (p.getCapacity() != Protocol.ShortHeader.SIZE + Protocol.VideoFrame.SIZE) {
            LogUtil.error("nox___攻城日志", "包体长度出现问题");
            return;
        }
        VideoFrame frame = new VideoFrame();
        frame.parse(p.data, Protocol.ShortHeader.SIZE);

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

    /**
     * Timestamps.created is compared with AVConfig.peerid. For a match, updated is boxed into a
     * Long and sent as the object of 2025, with arg1 and arg2 both 1; other anchors are ignored.
     */
    private void handleMicState(PacketBuffer p) {
        Timestamps packet = new Timestamps();
        packet.parse(p.data, ShortHeader.SIZE);
        if (packet.created == AVConfig.peerid) {
            handler.sendMessage(handler.obtainMessage(2025, 1, 1, Long.valueOf(packet.updated)));
        }
    }

    /**
     * TextRecord.code is the byte count of the text that follows the record. It must lie in
     * 1..100000 and fit in the rest of data: with 50 bytes left after the record, code 50 passes
     * and 51 is dropped. The copy is one byte longer than the text, so its last byte stays zero.
     * The text is read as GB2312 and a non-empty result goes to 1320.
     */
    private void handleLuckyGift(PacketBuffer p) {
        TextRecord ts = new TextRecord();
        ts.parse(p.data, Protocol.ShortHeader.SIZE);
        if (ts.code > 0 && ts.code <= 100000
                && ts.code <= p.data.length - Protocol.ShortHeader.SIZE - Protocol.TextRecord.SIZE) {
            byte redPackData[] = new byte[ts.code + 1];
            System.arraycopy(p.data,
                    Protocol.ShortHeader.SIZE + Protocol.TextRecord.SIZE,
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

    /**
     * Same framing, bounds and message 1320 as handleLuckyGift, but the text is decoded as UTF-8;
     * the two commands differ only in the encoding of the text.
     */
    private void handleLuckyGiftUtf8(PacketBuffer p) {
        TextRecord ts = new TextRecord();
        ts.parse(p.data, Protocol.ShortHeader.SIZE);
        if (ts.code > 0 && ts.code <= 100000
                && ts.code <= p.data.length - Protocol.ShortHeader.SIZE - Protocol.TextRecord.SIZE) {
            byte redPackData[] = new byte[ts.code + 1];
            System.arraycopy(p.data,
                    Protocol.ShortHeader.SIZE + Protocol.TextRecord.SIZE,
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

    /**
     * Same framing as handleLuckyGift with GB2312 text; a non-empty result goes to 1319 and
     * nothing is logged.
     */
    private void handleGiftText(PacketBuffer p) {
        TextRecord ts = new TextRecord();
        ts.parse(p.data, Protocol.ShortHeader.SIZE);
        if (ts.code > 0 && ts.code <= 100000
                && ts.code <= p.data.length - Protocol.ShortHeader.SIZE - Protocol.TextRecord.SIZE) {
            byte redPackData[] = new byte[ts.code + 1];
            System.arraycopy(p.data, Protocol.ShortHeader.SIZE + Protocol.TextRecord.SIZE, redPackData, 0, ts.code);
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

    /**
     * Same framing as handleLuckyGift with UTF-8 text; the decoded text is logged and, when
     * non-empty, sent as 1322.
     */
    private void handleSystemMsg(PacketBuffer p) {
        TextRecord ts = new TextRecord();
        ts.parse(p.data, Protocol.ShortHeader.SIZE);
        if (ts.code > 0 && ts.code <= 100000
                && ts.code <= p.data.length - Protocol.ShortHeader.SIZE - Protocol.TextRecord.SIZE) {
            byte redPackData[] = new byte[ts.code + 1];
            System.arraycopy(p.data, Protocol.ShortHeader.SIZE + Protocol.TextRecord.SIZE, redPackData, 0, ts.code);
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
        // The PtzPosition fields are reused as plain integers: pan is the result, tilt the user,
        // zoom that user's sun count, focus a second user and preset that user's count. They are
        // copied into a SunPowerBean and sent as the object of 1315.
        PtzPosition packet = new PtzPosition();
        packet.parse(p.data, Protocol.ShortHeader.SIZE);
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

    /**
     * 0x0249 equals 585, the command that handleRoomMessage routes to handleSunPowerGet, so the
     * answer to this click comes back there. tilt carries the user and focus the room, the slots
     * handleSunPowerGet reads back. No serial is set, so sequence is not advanced.
     */
    public void sendSunClick(int userid, int roomid) {
        LogUtil.debug("nox___", "点击太阳");

        Calendar t = Calendar.getInstance();
        int length = 0;
        length = Protocol.ShortHeader.SIZE + Protocol.PtzPosition.SIZE;

        byte[] bytes = new byte[length];
        ShortHeader header = new ShortHeader();
        header.command = 0x0249;
        header.time = ((int) (t.getTimeInMillis() / 1000));
        header.length = length;

        PtzPosition msg = new PtzPosition();
        msg.tilt = userid;
        msg.focus = roomid;
        System.arraycopy(header.toBytes(), 0, bytes,
                0, Protocol.ShortHeader.SIZE);
        System.arraycopy(msg.toBytes(), 0, bytes,
                Protocol.ShortHeader.SIZE,
                Protocol.PtzPosition.SIZE);
        notifyListener(bytes);
    }

    /**
     * 太阳花状态
     *
     * @param p
     */
    private void handleSunState(PacketBuffer p) {
        // Resolution is reused as plain integers: width is the user, bitrate the state and height
        // the sun count. They go to 1314 as arg1, arg2 and a boxed object.
        Resolution packet = new Resolution();
        packet.parse(p.data, Protocol.ShortHeader.SIZE);
        LogUtil.debug("nox___", "太阳花状态->userID:" + packet.width +
                " state:" + packet.bitrate + " sunnum:" + packet.height);
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1314, packet.width, packet.bitrate, packet.height));
        }
    }

    /**
     * Only DataBlock.count is taken from the packet, as arg1 of 1310; the text shown is fixed in
     * the code and does not come from the packet.
     */
    private void handleBanWarning(PacketBuffer p) {
        DataBlock packet = new DataBlock();
        packet.parse(p.data, ShortHeader.SIZE);
        if (handler != null) {
            String msg = "当前内容涉嫌违规，您的房间已经被屏蔽30分钟，请立即整改，否则将被封号";
            handler.sendMessage(handler.obtainMessage(1310,
                    packet.count, 0, msg));
        }
    }

    /**
     * The Range's start and end become arg1 and arg2 of 1309, and step is boxed as the object.
     */
    private void handleRoomState(PacketBuffer p) {
        Range packet = new Range();
        packet.parse(p.data, ShortHeader.SIZE);
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1309, packet.start, packet.end, packet.step));
        }
    }

    /**
     * Same framing as handleLuckyGift; the UTF-8 text is JSON. Only TJZB equal to the string "1"
     * is acted on; JSONObject.get returns an Integer for a bare numeric 1, which never equals "1".
     * flvmin is used when present, otherwise flv, and the URL must contain ".flv".
     */
    private void handleStreamInfo(PacketBuffer p) {
        TextRecord record = new TextRecord();
        record.parse(p.data, ShortHeader.SIZE);
        if (record.code > 0 && record.code <= 100000
                && record.code <= p.data.length - ShortHeader.SIZE - TextRecord.SIZE) {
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
                            // Integer.valueOf throws for a missing or non-numeric useridx; the
                            // catch below absorbs it before currentAnchorId or roomKey is changed.
                            int user = Integer.valueOf(json.optString("useridx"));
                            currentAnchorId = user;
                            // roomKey keeps the URL returned by AppUtils.buildUrlWithUser, while
                            // message 1303 below carries the URL exactly as it came in the JSON.
                            roomKey = AppUtils.buildUrlWithUser(url, user);
                            // When the recommended anchor is this room's own AVConfig.peerid, no
                            // 1303 is posted, but currentAnchorId and roomKey are still updated
                            // above.
                            if (currentAnchorId != AVConfig.peerid) {
                                handler.obtainMessage(1303, user, 0, url).sendToTarget();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Timecode.seconds is boxed and sent as the object of 1299; nothing else is read from the
     * packet.
     */
    private void handleMicCount(PacketBuffer p) {
        Timecode packet = new Timecode();
        packet.parse(p.data, ShortHeader.SIZE);
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1299, Integer.valueOf(packet.seconds)));
        }
    }

    /**
     * GroupInfo slots: parent is the video type, count the fps, flags the resolution code, groupId
     * the audio type and members[0] the user. sendConnectAccepted uses the same mapping under
     * 34669170. No serial is set, so the header keeps its default serial.
     */
    public void sendConnectWithType(int videoType, int fps, int resCode, int audioType, int useId) {
        int offset = Protocol.ShortHeader.SIZE + Protocol.GroupInfo.SIZE;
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

        System.arraycopy(header.toBytes(), 0, bytes, 0, Protocol.ShortHeader.SIZE);
        System.arraycopy(msg.toBytes(), 0, bytes, Protocol.ShortHeader.SIZE, Protocol.GroupInfo.SIZE);

        notifyListener(bytes);
    }

    /**
     * The parsed GroupInfo itself becomes the object of 1291, so the UI reads the same slots that
     * sendConnectWithType filled on the other side.
     */
    private void handleMicRequest(PacketBuffer p) {
        GroupInfo packet = new GroupInfo();
        packet.parse(p.data, Protocol.ShortHeader.SIZE);
        if (handler != null) {
            Message msg = handler.obtainMessage(1291);
            msg.obj = packet;
            msg.sendToTarget();
        }
    }

    /**
     * Same as handleMicRequest for the accept command 34669170, posted as 1292. handleRoomMessage
     * routes this command here on both ends of the connection.
     */
    private void handleMicAccept(PacketBuffer p) {
        GroupInfo packet = new GroupInfo();
        packet.parse(p.data, Protocol.ShortHeader.SIZE);
        if (handler != null) {
            Message msg = handler.obtainMessage(1292);
            msg.obj = packet;
            msg.sendToTarget();
        }
    }

    /**
     * Sent by the side that accepts the request. Its command 34669170 is the one routed back to
     * handleMicAccept.
     */
    public void sendConnectAccepted(int videoType, int fps, int resCode, int audioType, int useId) {
        int length = Protocol.ShortHeader.SIZE + Protocol.GroupInfo.SIZE;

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

    /**
     * The slots shift compared with sendConnectWithType: parent takes flags, count audioType,
     * flags fps and groupId useId. handleMicResult reads count, groupId and flags, so for
     * sendConnectRequestSimple(1, 2, 3, 4) the receiver gets arg1 2, arg2 4 and object 3.
     */
    public void sendConnectRequestSimple(int flags, int audioType, int fps, int useId) {
        int length = Protocol.ShortHeader.SIZE + Protocol.GroupInfo.SIZE;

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

        System.arraycopy(header.toBytes(), 0, bytes, 0, Protocol.ShortHeader.SIZE);
        System.arraycopy(msg.toBytes(), 0, bytes, Protocol.ShortHeader.SIZE, Protocol.GroupInfo.SIZE);

        notifyListener(bytes);
    }

    /**
     * count and groupId become arg1 and arg2 of 1293 and flags is boxed as the object; the other
     * GroupInfo fields are not forwarded.
     */
    private void handleMicResult(PacketBuffer p) {
        GroupInfo packet = new GroupInfo();
        packet.parse(p.data, Protocol.ShortHeader.SIZE);
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1293,
                    packet.count, packet.groupId, packet.flags));
        }
    }


    //游戏下发
    private void handleGameInfo(PacketBuffer p) {
        // Same framing as handleLuckyGift with UTF-8 text; a non-empty result goes to 1290, and
        // the text is logged either way.
        LogUtil.info("游戏下发信息 utf-8");
        TextRecord ts = new TextRecord();
        ts.parse(p.data, Protocol.ShortHeader.SIZE);
        if (ts.code > 0 && ts.code <= 100000
                && ts.code <= p.data.length - Protocol.ShortHeader.SIZE - Protocol.TextRecord.SIZE) {
            byte redPackData[] = new byte[ts.code + 1];
            System.arraycopy(p.data,
                    Protocol.ShortHeader.SIZE + Protocol.TextRecord.SIZE,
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

    /**
     * 0x0625 equals 1573, the command that handleRoomMessage routes to handleBanSpeech. Only
     * Alarm.type is filled, with the caller's value.
     */
    public void muteUser(int type) {
        int length = Protocol.ShortHeader.SIZE + Protocol.Alarm.SIZE;

        byte[] bytes = new byte[length];
        ShortHeader header = new ShortHeader();
        header.command = 0x0625;
        Calendar t = Calendar.getInstance();
        header.time = (int) (t.getTimeInMillis() / 1000);
        header.length = length;

        Alarm msg = new Alarm();
        msg.type = type;

        System.arraycopy(header.toBytes(), 0, bytes, 0, Protocol.ShortHeader.SIZE);
        System.arraycopy(msg.toBytes(), 0, bytes, Protocol.ShortHeader.SIZE, Protocol.Alarm.SIZE);

        notifyListener(bytes);
    }

    /**
     * The Alarm is read just past a PacketHeader; its type and zone become arg1 and arg2 of 1288.
     */
    private void handleBanSpeech(PacketBuffer buffer) {
        Protocol.Alarm alarm = new Protocol.Alarm();
        alarm.parse(buffer.data, Protocol.PacketHeader.SIZE);
        handler.sendMessage(handler.obtainMessage(1288, alarm.type, alarm.zone));
        LogUtil.debug(TAG, "禁言---" + alarm.zone);
    }

    /**
     * Sent under 1574, the command routed to handleUnbanSpeech, with the state in Alarm.type.
     */
    public void unmuteUser( int nState) {
        int len = Protocol.PacketHeader.SIZE+Protocol.Alarm.SIZE;
        byte[] data = new byte[len];
        Protocol.PacketHeader AVHeader = new Protocol.PacketHeader();
        AVHeader.command = 1574;
        Calendar date = Calendar.getInstance();
        AVHeader.time = (int) (date.getTimeInMillis() / 1000);
        AVHeader.length = len;

        Protocol.Alarm AVMicState = new Protocol.Alarm();
        AVMicState.type = nState;

        System.arraycopy(AVHeader.toBytes(), 0, data, 0, Protocol.PacketHeader.SIZE);
        System.arraycopy(AVMicState.toBytes(), 0, data,Protocol.PacketHeader. SIZE, Protocol.Alarm.SIZE);

        notifyListener(data);
    }

    /**
     * Mirrors handleBanSpeech for the unban command and posts 1289 with type and zone.
     */
    private void handleUnbanSpeech(PacketBuffer buffer) {
        Protocol.Alarm alarm = new Protocol.Alarm();
        alarm.parse(buffer.data, Protocol.PacketHeader.SIZE);
        handler.sendMessage(handler.obtainMessage(1289, alarm.type, alarm.zone));
        LogUtil.debug(TAG, "取消禁言---" + alarm.zone);
    }

    /**
     * BytesHeader.code is the text length. It must be 1..100000 and, through fitsPayload, fit
     * after the PacketHeader and the BytesHeader. The UTF-8 text passes through
     * ImageUrlUtil.convert, and only a non-empty result is posted as 1287.
     */
    private void handleBroadcastText(PacketBuffer buffer) {
        Protocol.BytesHeader msg = new Protocol.BytesHeader();
        msg.parse(buffer.data, Protocol.PacketHeader.SIZE);
        if (msg.code > 100000 || msg.code <= 0)
            return;
        if (!fitsPayload(buffer, msg.code))
            return;
        byte[] destData = new byte[msg.code + 1];
        System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE, destData, 0, msg.code);
        String str = new String(destData, StandardCharsets.UTF_8);
        String str1 = ImageUrlUtil.convert(str);
        if (!TextUtils.isEmpty(str1))
            handler.sendMessage(handler.obtainMessage(1287, 0, 0, str1));
    }

    // 踢人类型 0-踢出房间 1-踢出房间 并拉黑 2-踢出大厅并封号
    public void kickUser(int nFlag, String toUserIDX, String toUserName, String nReason) {
        // Flag 0 selects the plain kick command and every other flag the blacklist command;
        // handleRoomMessage routes them back to handleKickRes with position 0 and 1. Each string's
        // UTF-8 bytes are copied into a fixed Layout2 region, so the caller must keep every string
        // within the size of its region.
        int len = Protocol.PacketHeader.SIZE + Protocol.Layout2.SIZE;
        byte[] data = new byte[len];

        Protocol.PacketHeader msgHeader = new Protocol.PacketHeader();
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
        // Fixed at 5 when sending. handleKickRes reads count back as the kick time when it runs
        // with position 0.
        msgKick.count = 5;

        System.arraycopy(msgHeader.toBytes(), 0, data, 0, Protocol.PacketHeader.SIZE);
        System.arraycopy(msgKick.toBytes(), 0, data, Protocol.PacketHeader.SIZE, Protocol.Layout2.SIZE);

        notifyListener(data);
    }

    /**
     * Returns -1 for a wrong packet size or any parse error, and 0 otherwise. Mode 1 sends an
     * empty 1528 and reads nothing else. Other modes read the target id as text from region1 and
     * decode the name and reason with CryptoUtil. A kick of the logged-in user from DataCenter
     * posts 1177; a kick of anyone else posts 1529.
     */
    public int handleKickRes(PacketBuffer buffer, int position) {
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
                body.toUserId = Integer.valueOf(new String(msgKick.region1).trim());
                body.toUserName = new String(CryptoUtil.decode(msgKick.region2)).trim();
                body.reason = new String(CryptoUtil.decode(msgKick.region5)).trim();
                if (position == 0) {
                    body.time = msgKick.count;
                }
                // position indexes a three-label array, so only 0, 1 and 2 are valid. Any other
                // value throws ArrayIndexOutOfBoundsException, which the catch turns into -1.
                body.type = new String[]{"踢出房间", "踢出房间并拉黑", "踢出大厅并封号"}[position];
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

    /**
     * Sent under 4160, the command whose packets handleKickNotify reads. The first text goes
     * Base64-encoded into source and the second into target, so handleKickNotify shows source as
     * the kicked user's name and target as the reason. A Base64 result larger than its array makes
     * arraycopy throw; the catch logs it and nothing is sent.
     */
    public void removeUser(int ntype, String content, String content1) {
        int len = Protocol.PacketHeader.SIZE + Protocol.Message2.SIZE;
        byte[] data = new byte[len];

        Protocol.PacketHeader msgHeader = new Protocol.PacketHeader();
        msgHeader.command = 4160;
        Calendar date = Calendar.getInstance();
        msgHeader.time = (int) (date.getTimeInMillis() / 1000);
        msgHeader.length = len;

        Protocol.Message2 msg = new Protocol.Message2();
        msg.sequence = DataCenter.getInstance().getCurLoginUser().getUserid();// 发送者用户ID
        msg.timestamp = ntype;
        try {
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

    /**
     * Returns -1 for a wrong size or any exception, and 0 otherwise. Type 1 sends an empty 1528.
     * Other types decode the reason from target and the name from source, both Base64, and look
     * the sender's name up in roomInfo. The own-user test compares with AVConfig.m_nUserID, where
     * handleKickRes uses the DataCenter login user.
     */
    public int handleKickNotify(PacketBuffer buffer, int position) {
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
                // id. removeUser fills the same fields the same way.
                body.toUserId = message.timestamp;
                String str = new String(message.target, "UTF-8");
                str = str.trim();
                body.reason = new String(Base64.decode(str.getBytes(), Base64.NO_WRAP));
                // handleRoomMessage passes position 1, so the second label is used here; only
                // position 2 selects the ban label.
                body.type = position == 2 ? "踢出大厅并封号" : "踢出房间并拉黑";
                str =CommonUtils.bytesToString(message.source, "UTF-8");
                body.toUserName = new String(Base64.decode(str.getBytes(), Base64.NO_WRAP));
                body.fromUserName = roomInfo.getUser("" + body.fromUserId).m_sName;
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

    /**
     * sessionId 0 adds userId as an anchor and, for AVConfig.peerid, posts 1136. sessionId 1
     * removes the anchor, clears currentAnchorId when it was that user, clears roomKey and posts
     * 1138 with arg2 2. The 1286 count message is sent only once anchorListReceived is true.
     */
    private void handleMicNotify(PacketBuffer buffer) {
        if (buffer.getCapacity() != Protocol.PacketHeader.SIZE + Protocol.Session.SIZE)
            return;
        Protocol.Session msgMic = new Protocol.Session();
        msgMic.parse(buffer.data, Protocol.PacketHeader.SIZE);
        LogUtil.debug(TAG, "私麦 nType: " + msgMic.sessionId);
        LogUtil.debug(TAG, "私麦 nUserID: " + msgMic.userId);
        LogUtil.debug(TAG, "私麦 hostidx: " + AVConfig.peerid);
        LogUtil.debug(TAG, "私麦 mobileVedioType: " + msgMic.version);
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
            roomKey = null;
            handler.sendMessage(handler.obtainMessage(1138, msgMic.userId, 2,
                    0));
        }
        if (anchorListReceived) {
            handler.sendMessage(handler.obtainMessage(1286,
                    roomInfo.anchorIDList.size(), 0));
        }

    }

    /**
     * The UTF-8 body is JSON whose "data" array lists anchors by useridx. Each entry is stored in
     * roomInfo's anchor list and anchorUserInfos. The entry for AVConfig.peerid may also post 1642
     * for a linked line, run the activity-room setup and post 1136 with its push FLV URL. A
     * missing or empty array leaves roomInfo and anchorListReceived untouched.
     */
    private void handleRtmpMicList(PacketBuffer buffer) {
        final Protocol.BytesHeader header = new Protocol.BytesHeader();
        header.parse(buffer.data, Protocol.PacketHeader.SIZE);
        LogUtil.debug(TAG, "RTMP私麦列表 nMessageLength = " + header.code);
        if (header.code <= 0) {
            LogUtil.error(TAG, "RTMP私麦列表 nMessageLength <= 0");
            return;
        }
        if (!fitsPayload(buffer, header.code)) {
            LogUtil.error(TAG, "RTMP私麦列表 nMessageLength exceeds packet");
            return;
        }
        byte[] tem = new byte[header.code];
        System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE, tem, 0,
                header.code);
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
                        // Integer.valueOf throws for a missing useridx, and the outer catch then
                        // drops the rest of the list; entries handled before it stay in roomInfo.
                        id = Integer.valueOf(aa.optString("useridx"));
                        RoomUserSimpleInfo anchorUserSimple = new RoomUserSimpleInfo(aa, true);
                        //获取主播线路
                        if (id == AVConfig.peerid) {
                            // For line type 2, nLineIdx is parsed as the linked anchor's id, and
                            // 1642 is posted with it and nLineHead only when that id differs from
                            // AVConfig.peerid.
                            if (anchorUserSimple.nLineType == 2) {
                                int position = Integer.parseInt(anchorUserSimple.nLineIdx);
                                //位置不为自己时才需处理
                                if (position != AVConfig.peerid) {
                                    id1 = position;
                                    handler.obtainMessage(1642, id1, 0,
                                            anchorUserSimple.nLineHead).sendToTarget();
                                }
                            }
                            // A host anchor skips this step, so handleActivityRoomInfo and the
                            // PushResponse it posts run here only on other clients.
                            if (!AVConfig.isHostAnchor) {
                                handleActivityRoomInfo(aa, anchorUserSimple);
                            }
                        }
                        roomInfo.addAnchor(id);
                        roomInfo.anchorUserInfos.put(id, anchorUserSimple);
                        // handlePkStreakJson acts only when the id is AVConfig.peerid, so calling
                        // it for every entry still updates the streak at most once per list.
                        handlePkStreakJson(id, aa);
                        // 上麦
                        if (id == AVConfig.peerid) {
                            handler.sendMessage(handler.obtainMessage(1136,
                                    anchorUserSimple.pushFlvUrl));
                        }
                        // Each recommended anchor overwrites currentAnchorId and roomKey, so when
                        // several entries are recommended the last one with a usable ".flv" URL
                        // wins. pushFlvMinUrl is used when non-empty, pushFlvUrl otherwise.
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
                    // The flag and the 1286 count message follow only a non-empty list, after
                    // every entry has been handled.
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
        // Same framing and checks as handleRtmpMicList, but the JSON is a single anchor object.
        // Another anchor joins the anchor list and may become the recommended stream. The room's
        // own peer instead posts 1136 on an anchor client and runs the activity-room and streak
        // handling. 1286 reports the list size in both cases; for the own peer the list does not
        // grow.
        final Protocol.BytesHeader header = new Protocol.BytesHeader();
        header.parse(buffer.data, Protocol.PacketHeader.SIZE);
        LogUtil.debug(TAG, "Rtmp主播开播上麦包 nMessageLength = " + header.code);
        if (header.code <= 0) {
            LogUtil.error(TAG, "Rtmp主播开播上麦包 nMessageLength <= 0");
            return;
        }
        if (!fitsPayload(buffer, header.code)) {
            LogUtil.error(TAG, "Rtmp主播开播上麦包 nMessageLength exceeds packet");
            return;
        }
        byte[] tem = new byte[header.code];
        System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE, tem, 0,
                header.code);
        try {
            String data = new String(tem, StandardCharsets.UTF_8).trim();
            if (!TextUtils.isEmpty(data)) {
                LogUtil.debug(TAG, "Rtmp主播开播上麦包 json=" + data);
                JSONObject json = new JSONObject(data);
                RoomUserSimpleInfo anchorUserSimple = new RoomUserSimpleInfo(json, true);
                // The own peer is never added to the anchor list by this packet; only other
                // anchors are.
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
        // Result.value is the anchor that left the mic; zero and negative ids are ignored. Another
        // anchor is removed, 1286 reports the new count, and 1138 follows only when it was the
        // anchor currently streamed. For AVConfig.peerid only 1138 is posted and the list stays as
        // it is.
        Protocol.Result result = new Protocol.Result();
        result.parse(buffer.data, Protocol.PacketHeader.SIZE);
        LogUtil.debug(TAG, "Rtmp主播开播下麦包返回 nUserIdx: " + result.value);
        if (result.value <= 0) {
            return;
        }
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
        // A header-only packet: length equals PacketHeader.SIZE, so no body follows, and the
        // serial advances sequence.
        int len = Protocol.PacketHeader.SIZE;
        Calendar date = Calendar.getInstance();
        Protocol.PacketHeader AVHeader = new Protocol.PacketHeader();
        AVHeader.length = len;
        AVHeader.command = 286331153;
        AVHeader.time = (int) (date.getTimeInMillis() / 1000);
        AVHeader.serial = sequence++;
        byte[] data = new byte[len];
        System.arraycopy(AVHeader.toBytes(), 0, data, 0, Protocol.PacketHeader.SIZE);
        notifyListener(data);
    }

    /**
     * Requires exactly a PacketHeader plus a Nonce. A stored password shorter than 20 characters
     * starts a full login with 582; a password of 20 or more characters goes to enterRoomMd5; an
     * empty password is only logged.
     */
    private void handleRoomKey(PacketBuffer buffer) {
        LogUtil.debug(TAG, "得到从房间服发来的密钥");
        Calendar date = Calendar.getInstance();
        LogUtil.debug(TAG, "buffer.m_nBufferLen==" + buffer.length);
        LogUtil.debug(TAG, "(Struct.AVHeader.nBufferLen+Struct.AVRoomKey.nBufferLen)==" +
                (Protocol.PacketHeader.SIZE + Protocol.Nonce.SIZE));

        if (buffer.length != Protocol.PacketHeader.SIZE + Protocol.Nonce.SIZE) {
            return;
        }

        Protocol.Nonce avRoomKey = new Protocol.Nonce();
        avRoomKey.parse(buffer.data, Protocol.PacketHeader.SIZE);
        LogUtil.debug(TAG, "AVRoomKey.nKeyLength = " + avRoomKey.value.length);
        String Password = userInfo.GetPassword();
        if (!TextUtils.isEmpty(Password)) {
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

    /**
     * Builds the FullState login body: account into key, password into iv, AVConfig.roomPwd into
     * nonce only when its bytes fit, room id into salt and AppStatus.androidId into token, all as
     * default-charset bytes. nFlag becomes the header command: 582 for a full login and 536871494
     * from sendPing2. The caller's userInfo id must be numeric text only as far as the server
     * expects; this method does not parse it.
     */
    private void sendLoginRoom(int nFlag) {
        LogUtil.debug(TAG, "sendNewRoomKey");
        // 获取登录Token
        String token =AppStatus.androidId;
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
        System.arraycopy(szAccount.getBytes(), 0, AVRoomState.key, 0, szAccount.length());
        System.arraycopy(szPassword.getBytes(), 0, AVRoomState.iv, 0, szPassword.length());
        // The room password is copied only when it is non-empty and its bytes fit the nonce array;
        // otherwise nonce keeps its default content.
        if (!TextUtils.isEmpty(AVConfig.roomPwd) && AVConfig.roomPwd.getBytes().length <= AVRoomState.nonce.length)
            System.arraycopy(AVConfig.roomPwd.getBytes(), 0, AVRoomState.nonce, 0,
                    AVConfig.roomPwd.length());
        System.arraycopy(szRoomId.getBytes(), 0, AVRoomState.salt, 0, szRoomId.length());
        System.arraycopy(token.getBytes(), 0, AVRoomState.token, 0, token.length());

        AVRoomState.mode = 7;
        AVRoomState.version = AVConfig.peerid;
        // flags carries the result of AppUtils.checkHostIsp: 1, 2 and 3 pass through unchanged,
        // and any other return value is sent as 4.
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
        AVRoomState.values[1] = Integer.parseInt(AppConstants.appIdString);
        // height is 1 when AVConfig.isSecret is set and 0 otherwise.
        if (AVConfig.isSecret) {
            AVRoomState.height = 1;//密闭直播间
        } else {
            AVRoomState.height = 0;
        }
        // Integer.parseInt("03") is simply 3.
        AVRoomState.depth = Integer.parseInt("03");



        System.arraycopy(AVHeader.toBytes(), 0, bodys, 0, Protocol.PacketHeader.SIZE);
        System.arraycopy(AVRoomState.toBytes(), 0, bodys, Protocol.PacketHeader.SIZE, Protocol.FullState.SIZE);
        notifyListener(bodys);
    }

    private void enterRoomMd5() {
        LogUtil.debug(TAG, "用户密码大于20位enterRoomMd5()");
    }

    /**
     * True only for a positive length that fits after a PacketHeader and a BytesHeader. If those
     * two took 40 bytes and data held 140, length 100 would pass while 101 and 0 would fail. Null
     * data always fails.
     */
    private static boolean fitsPayload(PacketBuffer buffer, int length) {
        int offset = Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE;
        return buffer.data != null && length > 0 && length <= buffer.data.length - offset;
    }

    /**
     * contentType is the command that carried the reply. Result 0 or 1 loads the room flags and
     * posts 1134, result 255 may retry the login, and every other result posts 1135 with a code
     * and text.
     */
    private void handleLoginResult(PacketBuffer packet, int contentType) {
        if (packet.getCapacity() != Protocol.PacketHeader.SIZE + Protocol.LoginResponse.SIZE) {
            LogUtil.debug(TAG,"普通登入...");
            // A packet of LoginRequest size with kind 10 is reported as 1153; in every case the
            // code below still reads the buffer as a LoginResponse.
            if (packet.getCapacity() == Protocol.PacketHeader.SIZE + Protocol.LoginRequest.SIZE) {//这个时候是在登入房间如果在登入的时候被踢
                LogUtil.debug(TAG,"登入...");
                Protocol.LoginRequest lrp = new Protocol.LoginRequest();
                lrp.parse(packet.data, Protocol.PacketHeader.SIZE);
                if (lrp.kind == 10) {//重复登入
                    LogUtil.debug(TAG,"在别处登入");
                    handler.sendMessage(handler.obtainMessage(1153, 0, 0, Integer.valueOf(0)));
                }
            }
        }
        Protocol.LoginResponse lrp = new Protocol.LoginResponse();
        lrp.parse(packet.data, Protocol.PacketHeader.SIZE);
        int nLoginResult = lrp.kind;
        // Only the low byte of kind is used. A kind of -1 becomes 255 and takes the retry branch;
        // a kind of 11 stays 11 and shows the minutes left from values[3].
        nLoginResult = nLoginResult & 0xFF;
        LogUtil.debug(TAG,"登入结果值nLoginResult==" + nLoginResult);
        String msg = null;
        switch (nLoginResult) {
            case -1:
            case 255:
                // A 255 result starts a full login with 582 only when it answered the 536871495
                // probe reply; for the other login command it returns without any message.
                if (contentType == 536871495) {
                    sendLoginRoom(582);
                }
                return;
            case 100:
                LogUtil.debug(TAG,"账号密码错误");
                msg = "账号密码错误";
                break;

            case 0:
            case 1:
                LogUtil.debug(TAG,"登入成功");
                // name holds ASCII digit flags, 48 being '0' and 49 '1'. Position 4 combines two
                // flags: '1' (49) blocks enter and leave notices, '3' (51) only enter notices and
                // '2' (50) only leave notices.
                this.roomInfo.m_bAutoGetPhone = (lrp.name[0] != 48);
                this.roomInfo.m_bBlockSysInfo = (lrp.name[1] != 48);
                this.roomInfo.m_bCloseRoom = (lrp.name[2] != 48);
                this.roomInfo.m_bAllowVirtualCamera = (lrp.name[3] != 48);
                this.roomInfo.m_bBlockEnterRoomInfo = (
                        (lrp.name[4] == 49) || (lrp.name[4] == 51));
                this.roomInfo.m_bBlockLeaveRoomInfo = (
                        (lrp.name[4] == 49) || (lrp.name[4] == 50));
                this.roomInfo.m_bAutoGetPrivatePhone = (lrp.name[5] == 49);
                this.roomInfo.m_nIsVipRoom = lrp.name[15];
                this.roomInfo.m_bIsDice = (lrp.values[0] == 1);
                this.roomInfo.m_nRoomDiceNum = lrp.values[1];
                this.roomInfo.m_nRoomDiceByte = lrp.values[2];
                this.roomInfo.m_nRoomChatGroupSetUp = lrp.values[4];
                this.roomInfo.m_nMirrorRoomIdx = lrp.values[5];
                this.roomInfo.m_nClientID = lrp.values[6];
                this.roomInfo.m_nDepMasterId = lrp.values[7];
                this.roomInfo.m_nDepMasterId2 = lrp.values[8];
                this.roomInfo.m_bAllowColorWord = (lrp.values[9] == 1);
                this.roomInfo.m_nActRoom = lrp.values[10];
                this.roomInfo.m_nVideoType = lrp.values[11];
                this.roomInfo.m_nSysBroadcast = lrp.values[15];
                this.roomInfo.m_nVisitorPrivate = (lrp.values[16] == 1);
                // values[10] equal to 50 marks an activity room. handleRoomInfo reads
                // m_active_room to choose its XML node, so this login reply has to be handled
                // before the room info packet.
                this.roomInfo.m_active_room = lrp.values[10] == 50;
                this.roomInfo.m_bIsNew = Integer.valueOf(lrp.label[0]);
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(1134, 0, 0, null));
                }
                return;
            case 2:
                LogUtil.debug(TAG,"房间密码错误");
                msg = "房间密码错误";
                break;
            case 5:
            case 15:
                LogUtil.debug(TAG,"该房间只有VIP可以进入");
                msg = "该房间只有VIP可以进入";
                break;
            case 6:
                LogUtil.debug(TAG,"被列入房间黑名单，不能进入");
                msg = "被列入房间黑名单，不能进入";
                break;
            case 8:
                LogUtil.debug(TAG,"房间人满，不能进入");
                msg = "房间人满，不能进入";
                break;
            case 9:
                LogUtil.debug(TAG,"房间关闭不能进房间");
                msg = "房间关闭不能进房间";
                break;
            case 10:
                LogUtil.debug(TAG,"账号在另一地点重复登录");
                msg = "账号在另一地点重复登录";
                break;
            case 11:
                LogUtil.debug(TAG,"被踢出房，还差N分钟才能进入，N的值为nParam[3]");
                msg = "您被踢出房间，还差" + lrp.values[3] + "分钟才能进入！";
                break;
            case 16:
                LogUtil.debug(TAG,"该房间只有大亨，主持以上级别可以进入");
                msg = "该房间只有大亨，主持以上级别可以进入";
                break;
            case 20:
                LogUtil.debug(TAG,"房间人数已达到上限，稍后再进");
                msg = "房间人数已达到上限，稍后再进";
                break;
            case 21:
                LogUtil.debug(TAG,"等级不够，努力升级，2级以后自由进出高级区");
                msg = "等级不够，努力升级，2级以后自由进出高级区";
                break;
            case 22:
                LogUtil.debug(TAG,"客户端版本太低");
                msg = "客户端版本太低";
                break;
            default:
                // Any code without a case is reported as -1 with a generic failure text.
                nLoginResult = -1;
                msg = "登录房间失败！";
        }

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1135, nLoginResult, 0, msg));
        }
    }

    /**
     * The declared header length minus the PacketHeader and RoomInfoPacket sizes must equal
     * rip.value, the XML length. If those two took 24 bytes, a declared length of 1000 would
     * expect exactly 976. The XML is loaded with ConfigTextParser. The activity-room flag from
     * handleLoginResult decides whether HDFJ or TJZB is read, and the RI node then supplies name,
     * description, password, owner name and owner id before 1176.
     */
    private void handleRoomInfo(PacketBuffer packet) {
        LogUtil.debug(TAG, "进入_初始化房间信息" );
        Protocol.PacketHeader packetHeader = new Protocol.PacketHeader();
        packetHeader.parse(packet.data);
        int nLen = packetHeader.length;

        Protocol.RoomInfoPacket rip = new Protocol.RoomInfoPacket();
        rip.parse(packet.data, Protocol.PacketHeader.SIZE);

        nLen -= Protocol.PacketHeader.SIZE;
        nLen -= Protocol.RoomInfoPacket.SIZE;
        //如果包数据不完整
        if (nLen != rip.value || !isContentLengthValid(packet, rip.value)) {
            return;
        }
        byte[] xml = new byte[rip.value + 1];
        System.arraycopy(packet.data, Protocol.PacketHeader.SIZE + Protocol.RoomInfoPacket.SIZE, xml, 0, rip.value);
        ConfigTextParser xml2 = new ConfigTextParser();
        boolean bLoadOk = xml2.load(xml);
        if (!bLoadOk) {
            LogUtil.debug(TAG,"加载房间信息XML Failed");
            return;
        }

        // For an activity room, DQM gives the current main mic user and SY the host, and each
        // UI/IDX judge id is stored as a key with a null value. handleUserList later turns room
        // users whose id is among those keys into judges. Other rooms read TJZB/IDX as the
        // recommended anchor.
        if (this.roomInfo.m_active_room) {
            xml2.selectNode("//HDFJ");
            if (xml2.getNode(false) != null) {

                if (xml2.getValue("DQM") != null) {
                    this.roomInfo.m_active_Mic_userIdx = Integer.parseInt(xml2.getValue("DQM"));
                }
                if (xml2.getValue("SY") != null) {
                    this.roomInfo.m_active_SY_userIdx = Integer.parseInt(xml2.getValue("SY"));
                }
                ArrayList<Map<String, String>> juryList = xml2.getList("UI");
                for (Map<String, String> ele : juryList) {
                    String idx = (String) ele.get("IDX");
                    LogUtil.debug(TAG,"评委 idx" + idx);
                    this.roomInfo.m_mapJuryList.put(idx, null);
                }
            }
        } else {
            xml2.selectNode("//TJZB");
            if (xml2.getNode(false) != null) {
                if (xml2.getValue("IDX") != null) {
                    this.roomInfo.m_recommend_zb = Integer.parseInt(xml2.getValue("IDX"));
                }
            }
        }

        xml2.selectNode("//RI");
        if (xml2.getNode(false) != null) {
            // Every value below is optional: an empty TP resets the voice state to 0, and other
            // empty values leave their fields unchanged. RNUTF and RDUTF decode as UTF-8, PW and
            // RT as GB2312. An exception anywhere skips the remaining fields and message 1176.
            try {
                //加载房间 抬杠状态
                if (TextUtils.isEmpty(xml2.getValue("TP")))
                    this.roomInfo.m_RoomVoice.setState(0);
                else {
                    this.roomInfo.m_RoomVoice.setState(Integer.valueOf(xml2.getValue("TP")));
                }
                LogUtil.debug(TAG,"抬杠状态："+roomInfo.m_RoomVoice.getState());

                //加载房间名字
                String sRoomName = xml2.getValue("RNUTF");
                if (!TextUtils.isEmpty(sRoomName)){
                    byte[] roomName = CryptoUtil.decode(sRoomName);
                    this.roomInfo.SetName(new String(roomName, StandardCharsets.UTF_8));
                }
                LogUtil.debug("jin---", " 房间名称 UTF--："+roomInfo.m_sRoomName);
                String sRoomDes = xml2.getValue("RDUTF");
                if (!TextUtils.isEmpty(sRoomDes)){
                    byte[] bytesDes = CryptoUtil.decode(sRoomDes);
                    this.roomInfo.setRoomDes(new String(bytesDes, StandardCharsets.UTF_8));
                }
                LogUtil.debug(TAG,"房间介绍："+roomInfo.m_sRoomDes);

                //加载房间密码
                String sRoomPWD = xml2.getValue("PW");
                if (!TextUtils.isEmpty(sRoomPWD)){
                    byte[] bytesPWD = CryptoUtil.decode(sRoomPWD);
                    this.roomInfo.setRoomPWD(new String(bytesPWD, "GB2312"));
                }
                LogUtil.debug(TAG,"房间密码："+(TextUtils.isEmpty(roomInfo.m_sRoomPWD) ? "" : "******"));

                //加载房间昵称
                String sRoomOwnerScreenName = xml2.getValue("RT");
                if (! TextUtils.isEmpty(sRoomOwnerScreenName)){
                    byte[] bytesNick = CryptoUtil.decode(sRoomOwnerScreenName);
                    this.roomInfo.setRoomOwnerScreenName(new String(bytesNick, "GB2312"));
                }
                LogUtil.info(TAG,"室长昵称："+roomInfo.m_sRoomOwnerScreenName);

                //房间用户id m_nRoomOwnerIDx
                if (!TextUtils.isEmpty(xml2.getValue("RM"))){
                    this.roomInfo.m_nRoomOwnerIDx = Integer.valueOf(xml2.getValue("RM"));
                }

                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(1176, 0, 0, null));
                }
            } catch (Exception ee) {
                ee.printStackTrace();
                LogUtil.debug(TAG, "解析房间信息出异常..." );
            }
        }
    }


    /**
     * Only an exact-size packet is read. hashes[0], [1], [2] and [4] carry cash, score, treasure
     * box and sun power, and negative values are clamped to 0 in userInfo. Treasure box and sun
     * power are also written to AppStatus.userInfo before the clamp, so that copy can keep a
     * negative value.
     */
    private void handleUserAssets(PacketBuffer packet) {
        try {
            if (packet.getCapacity() != Protocol.PacketHeader.SIZE + Protocol.AssetsPacket.SIZE) {
                System.out.println("yu------buffer");
                return;
            }
            Protocol.AssetsPacket assets = new Protocol.AssetsPacket();
            assets.parse(packet.data, Protocol.PacketHeader.SIZE);
            //这里需要注意下。因为是long型，所以需要判断一下。
            this.userInfo.m_nUserCash = assets.hashes[0];
            if (userInfo.m_nUserCash < 0) {
                userInfo.m_nUserCash = 0;
            }
            this.userInfo.m_nUserScore = assets.hashes[1];
            if (userInfo.m_nUserScore < 0) {
                userInfo.m_nUserScore = 0;
            }
            AppStatus.userInfo.m_nUserTreasureBox = assets.hashes[2];
            userInfo.m_nUserTreasureBox = assets.hashes[2];
            if (userInfo.m_nUserTreasureBox < 0) {
                userInfo.m_nUserTreasureBox = 0;
            }
            AppStatus.userInfo.m_nUserSunpower = assets.hashes[4];
            userInfo.m_nUserSunpower = assets.hashes[4];
            if (userInfo.m_nUserSunpower < 0) {
                userInfo.m_nUserSunpower = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(TAG, "解析房间自己的个人信息出异常，用户币值可能出现不正常");
        }
    }

    /**
     * 接收压缩后的 xml 数据
     */
    private void handleCompressedPacket(PacketBuffer packet) {
        // rip.value is the expected size after decompression. The bytes after the RoomInfoPacket
        // are inflated with CompressUtil.decompress, and only an exact size match continues; any
        // other size is dropped without a message. A rebuilt PacketBuffer with the original header
        // and record followed by the plain bytes lets handleUserList parse it like an uncompressed
        // list.
        Protocol.RoomInfoPacket rip = new Protocol.RoomInfoPacket();
        rip.parse(packet.data, Protocol.PacketHeader.SIZE);

        int size = rip.value;

        int nHandleSize = packet.getCapacity() - Protocol.PacketHeader.SIZE - Protocol.RoomInfoPacket.SIZE;
        byte[] buffer = new byte[nHandleSize];

        System.arraycopy(packet.data, Protocol.PacketHeader.SIZE + Protocol.RoomInfoPacket.SIZE, buffer, 0, nHandleSize);
        if (nHandleSize > 0) {
            buffer = CompressUtil.decompress(buffer);
            //解压成功
            if (buffer.length == size) {
                LogUtil.debug(TAG, "---------解压成功 len = " + size);
                int nLen = Protocol.PacketHeader.SIZE + Protocol.RoomInfoPacket.SIZE + buffer.length;

                // The rebuilt buffer keeps the original header and RoomInfoPacket, so rip.value
                // still matches the plain text length that handleUserList checks.
                PacketBuffer ub = new PacketBuffer(nLen);
                System.arraycopy(packet.data, 0, ub.data, 0, Protocol.PacketHeader.SIZE + Protocol.RoomInfoPacket.SIZE);
                System.arraycopy(buffer, 0, ub.data, Protocol.PacketHeader.SIZE + Protocol.RoomInfoPacket.SIZE, buffer.length);

                handleUserList(ub);

            }
        } else {
            LogUtil.error(TAG,"-------nHandleSize<0");
        }
    }


    /**
     * Reads each RU/UI node of the user-list XML and builds a UserInfo from it. Users with neither
     * photo nor name are skipped; leader 50 and above also joins the admin list, and in an
     * activity room ids collected by handleRoomInfo become judges. An empty room list then
     * receives AppStatus.userInfo as its only member, and 1127 carries userInfo after a 1000 ms
     * delay.
     */
    private void handleUserList(PacketBuffer packet) {


        Protocol.RoomInfoPacket rip = new Protocol.RoomInfoPacket();
        rip.parse(packet.data, Protocol.PacketHeader.SIZE);

        if (!isContentLengthValid(packet, rip.value)) {
            LogUtil.error(TAG,"User 用户列表长度不正确: " + rip.value);
            return;
        }

        byte[] szContent = new byte[rip.value + 1];
        System.arraycopy(packet.data, Protocol.PacketHeader.SIZE + Protocol.RoomInfoPacket.SIZE, szContent, 0, rip.value);

        ConfigTextParser xml = new ConfigTextParser();

        if (!xml.load(szContent)) {
            LogUtil.error(TAG,"xml.loadXML(szContent) Failed");
            return;
        }

        LogUtil.debug(TAG,"User 用户列表===" + new String(szContent));


        if (!xml.selectNode("//RU/UI")) {
            LogUtil.error(TAG,"User SelectNodeToList(//RU/UI) Failed");
        }

        UserInfo ui = null;
        boolean isSend = false;
        try {
            while (xml.getNode(false) != null) {
                isSend = true;
                LogUtil.debug(TAG,"User 开始构造用户列表");

                // parseUserInfo reads the node the parser currently points at; getNode in the loop
                // condition moves to the next one.
                ui = parseUserInfo(xml);
                //如果这个用户的ID是我自己的ID的话
                if (ui.GetID().equalsIgnoreCase(userInfo.GetID())) {
                    LogUtil.debug(TAG,"User ---我自己---");

                    // The own entry replaces userInfo but keeps id, password, cash, score and
                    // treasure box from the current userInfo, and is marked as initialised.
                    ui.SetID(userInfo.GetID());
                    ui.SetPassword(userInfo.GetPassword());
                    ui.m_nUserCash = userInfo.m_nUserCash;
                    ui.m_nUserScore = userInfo.m_nUserScore;
                    ui.m_nUserTreasureBox = userInfo.m_nUserTreasureBox;

                    userInfo = ui;
                    String nick = userInfo.GetName().trim();
                    LogUtil.verbose(TAG,"User 我的昵称，币值:" + nick + "; " + ui.m_nUserCash);
                    userInfo.isRoomUserInfoInited = true;
                    // An empty own nickname ends the method at once: later users are not added,
                    // the empty-list fallback does not run and no 1127 is posted.
                    if (nick.equals("")) {
                        return;
                    }
                }
                // A user without photo and name is left out of every roomInfo list.
                if (TextUtils.isEmpty(ui.getM_sUserPhoto()) && TextUtils.isEmpty(ui.GetName())) {
                    LogUtil.debug(TAG,"有问题的用户，不加了");
                } else {
                    if (ui.GetLeader() >= 50) {
                        roomInfo.AddAdmin(ui);
                    }
                    if (roomInfo.m_active_room && roomInfo.m_mapJuryList.containsKey(ui.GetID())) {
                        roomInfo.AddJury(ui);
                    }
                    if (!roomInfo.AddRoomUser(ui)) {
                        LogUtil.debug(TAG,"用户列表添加用户出错");
                    }
                }
                
            }
            // When no user was added, AppStatus.userInfo is put into the list so it never stays
            // empty after a list packet.
            if (roomInfo.getUserListSize() == 0) {
                roomInfo.AddRoomUser(AppStatus.userInfo);
            }
            if (handler != null) {
                handler.sendMessageDelayed(handler.obtainMessage(1127, 0, 0, userInfo), 1000);
            }

        } catch (Exception ee) {
            ee.printStackTrace();
        }
        if (isSend) {
            LogUtil.log("User 发送自己进房间的刷新包"+isSend);
            if (handler != null) {
                handler.sendMessageDelayed(handler.obtainMessage(1127, 0, 0, userInfo), 1000);
            }
        }
    }

    /**
     * Like fitsPayload but measured after the PacketHeader and RoomInfoPacket, and zero is
     * allowed. Negative or overlong lengths fail, and so does data shorter than the offset itself.
     */
    private static boolean isContentLengthValid(PacketBuffer packet, int contentLength) {
        int offset = Protocol.PacketHeader.SIZE + Protocol.RoomInfoPacket.SIZE;
        return packet.data != null && contentLength >= 0
                && packet.data.length >= offset
                && contentLength <= packet.data.length - offset;
    }


	/**
	 * 解析用户信息
	 */
	private UserInfo parseUserInfo(ConfigTextParser parser) {
		// Reads the attributes of the parser's current node. Any exception in the outer try is
		// logged and the partly filled UserInfo is still returned, so later fields keep their
		// defaults. The LVS and CL blocks have their own catches and cannot stop the rest.
		String sTemp = "";
		String sTemp2 = "";

		UserInfo theUserInfo = new UserInfo();
		try {
			String sUserID = parser.getValue("ID");
			theUserInfo.SetID(sUserID);

			// The PW attribute of a user node is stored as the user photo.
			sTemp = parser.getValue("PW");
			LogUtil.debug(TAG, "sUserPhoto: " + sTemp);
			theUserInfo.setM_sUserPhoto(sTemp);

			// UN is decoded as GB2312 into SetUserName, UNUTF8 as UTF-8 into SetName, and RN as
			// GB2312 into SetRealName.
			sTemp = parser.getValue("UN");
			if (!TextUtils.isEmpty(sTemp)) {
				byte[] bTemp = CryptoUtil.decode(sTemp);
				sTemp2 = new String(bTemp, "GB2312");
				theUserInfo.SetUserName(sTemp2);
			}

			sTemp = parser.getValue("UNUTF8");
			LogUtil.debug(TAG, "sBase64Temp: " + sTemp);
			if (!TextUtils.isEmpty(sTemp)) {
				byte[] bTempUTF8 = CryptoUtil.decode(sTemp);
				sTemp2 = new String(bTempUTF8, StandardCharsets.UTF_8);
				theUserInfo.SetName(sTemp2);
			}

			sTemp = parser.getValue("RN");
			if (!TextUtils.isEmpty(sTemp)) {
				byte[] bTemp = CryptoUtil.decode(sTemp);
				sTemp2 = new String(bTemp, "GB2312");
				theUserInfo.SetRealName(sTemp2);
			}

			// An empty ML gives spend level 0; a non-numeric ML throws and ends parsing of this
			// user.
			sTemp = parser.getValue("ML");
			if (TextUtils.isEmpty(sTemp)) {
				theUserInfo.setSependLevel(0);
			} else {
				theUserInfo.setSependLevel(Integer.parseInt(sTemp));
			}
			LogUtil.debug(TAG, "sependLevel: " + sTemp);

			// Only presence counts: any non-empty RO gives 1, and an empty one 0.
			sTemp = parser.getValue("RO");
			if (TextUtils.isEmpty(sTemp)) {
				theUserInfo.setIsRO(0);
			} else {
				theUserInfo.setIsRO(1);
			}

			sTemp = parser.getValue("SX");
			theUserInfo.SetSex(sTemp);
			LogUtil.debug(TAG, "UserID,UserName,Sex==" + theUserInfo.GetID() + "; "
					+ theUserInfo.m_sName + "; " + theUserInfo.m_sSex);

			// 攫取软证等级
			try {
				String levlS = parser.getValue("LVS");
				LogUtil.debug(TAG, "User sLevlS==" + levlS);
				if (EmptyUtils.isNotEmpty(levlS)) {
					// The marker must have semicolons on both sides: "1;9999;3" matches while
					// "19999;" does not. A match sets rank type 5 and level 9999, which
					// handleTextTalk checks to add the city-owner mark.
					if (levlS.indexOf(";" + "9999" + ";") != -1) { // 城主等级
						theUserInfo.m_nRankType = 5;
						theUserInfo.m_nRankLv = 9999; // 等级为9999
					}
				}
			} catch (Exception e) {
				LogUtil.debug(TAG, "构造用户信息 称谓获取失败");
			}

			// 攫取软证身份卡号
			try {
				String iSCL = parser.getValue("CL");
				LogUtil.info(TAG, "User " + "身份标识 " + iSCL);
				if (!TextUtils.isEmpty(iSCL)) {
					// Only the second ';'-separated part is kept: "a;B12;c" stores "B12", and a
					// value without a second part leaves the field unset.
					String[] iswarray = iSCL.split(";");
					if (iswarray.length > 1 && !TextUtils.isEmpty(iswarray[1])) {
						LogUtil.info(TAG, "User " + "构造用户信息 身份卡=====>" + iswarray[1]);
						theUserInfo.setM_CL(iswarray[1]);
					}
				}
			} catch (Exception e) {
				LogUtil.error(TAG, "构造用户信息 CL获取失败");
			}

			String sTemps = parser.getValue("INFO");
			// INFO is '#'-separated and read by position: 0 leader, 1 level, 2 VIP, 4 stop-talk
			// flag "1", 5 special type, 6 and 7 seal index and time, 9 online, 10 user special, 14
			// guest flag "1", and the last field the host idx. Fewer than 15 fields throw and
			// leave the remaining fields unset.
			String[] infoFields = sTemps.split("#");

			theUserInfo.SetLeader(Integer.valueOf(infoFields[0]));
			theUserInfo.SetLevel(Integer.valueOf(infoFields[1]));

			// When this node is the logged-in user, the parsed level is also written to
			// AppStatus.userInfo.
			UserInfo userInfo2 = AppStatus.userInfo; // 当前用户信息
			if (theUserInfo.GetID().equals(userInfo2.GetID())) {
				userInfo2.SetLevel(theUserInfo.GetLevel());
			}

			theUserInfo.SetIsVip(Integer.valueOf(infoFields[2]));

			theUserInfo.SetStopTextTalk(infoFields[4].equals("1"));

			theUserInfo.setSpecialType(infoFields[5]);

			theUserInfo.SetSealIndex(infoFields[6]);
			theUserInfo.setSealTime(infoFields[7]);

			theUserInfo.setIsOnline(infoFields[9]);

			theUserInfo.SetUserSpecial(Integer.valueOf(infoFields[10]));

			theUserInfo.SetUserGuest(infoFields[14].equals("1"));
			theUserInfo.setHostidx(Integer.valueOf(infoFields[infoFields.length - 1]));

			String sEffects = parser.getValue("LVSM");
			Log.i(TAG, "构造用户信息: "+sEffects+" "+ sUserID);
			if (!TextUtils.isEmpty(sEffects)) {
				// The last character is dropped unconditionally, then one trailing ';' if present:
				// "12;34;;" becomes "12;34;" and then "12;34", giving ids 12 and 34. Each id is
				// looked up with ConfigManager.getAvatarItem, and ids without an item are skipped.
				String effect = sEffects.substring(0, sEffects.length() - 1);
				LogUtil.info(TAG, "User " + "用户进入房间 effect ======>" + effect);
				if (effect.endsWith(";")) {
					effect = effect.substring(0, effect.length() - 1);
				}
				String[] effectlist = effect.split(";");
				for (String id : effectlist) {
					GiftItems.ItemBean item = ConfigManager
							.getAvatarItem(activity, id);
					if (item != null) {
						LogUtil.error(TAG, "实体 userEffect=>" + item.getIndex() + " "
								+ item.getItemname()+"type"+item.getItemType());
						theUserInfo.userEffectList.add(item);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtil.debug(TAG, "解析用户属性出异常");
		}
		return theUserInfo;
	}

	/**
	 * 处理用户进入房间通知包
	 */
	private void handleUserEnter(PacketBuffer packet) {
		// Parses one UI node from the XML after the UserInfoPacket, whose value field is the XML
		// length. A negative length or one running past data ends the call. Admins, leader 50 and
		// up, are added to the admin list before the user list; a failed AddRoomUser returns
		// without a message. 1130 is posted only for users whose host idx is AVConfig.peerid.
		Protocol.PacketHeader pvp = new Protocol.PacketHeader();
		pvp.parse(packet.data);

		int nLength = pvp.length; // 包大小
		LogUtil.debug(TAG, "User " + "用户进入_addRoomUser nLength: " + nLength);

		Protocol.UserInfoPacket vp = new Protocol.UserInfoPacket();
		vp.parse(packet.data, Protocol.PacketHeader.SIZE);

		int nContlength; // 内容长度

		nContlength = vp.value;
		int contentOffset = Protocol.PacketHeader.SIZE + Protocol.UserInfoPacket.SIZE;
		// The length check runs before the copy, so a negative or overlong value cannot reach
		// System.arraycopy.
		if (nContlength < 0 || nContlength > packet.data.length - contentOffset) {
			return;
		}
		byte[] vpData = new byte[nContlength + 1];
		System.arraycopy(packet.data, Protocol.PacketHeader.SIZE
				+ Protocol.UserInfoPacket.SIZE, vpData, 0, vp.value);

		LogUtil.debug(TAG, "User " + "用户进入_addRoomUser nContlength: "
				+ nContlength);

		ConfigTextParser parser = new ConfigTextParser();

		if (parser.load(vpData) == false) {
			return;
		}
		if (!parser.findSection("//UI")) {
			return;
		}

		try {
			if (parser.readBlock(false) != null) {
				UserInfo theUserInfo = parseUserInfo(parser);
				if (theUserInfo.GetLeader() >= 50) {
					roomInfo.AddAdmin(theUserInfo);// 将新进入的管理员加入列表
				}

				// AddRoomUser runs under lock, the same lock handleUserLeave holds while it looks
				// up and deletes users.
				synchronized (lock) {
					if (!roomInfo.AddRoomUser(theUserInfo)) {
						LogUtil.debug(TAG, "addRoomUser()用户列表添加用户出错");
						return;
					}
				}
				// Only users whose host idx equals this room's peer are announced with 1130;
				// others join the list silently.
				if (AVConfig.peerid == theUserInfo.getHostidx()) {
					LogUtil.debug(TAG, "User " + "用户进入房间 userInfo name: "
							+ theUserInfo.m_sName);
					handler.obtainMessage(1130, 0, 0,
							theUserInfo).sendToTarget();
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtil.debug(TAG, "解析新进入房间用户异常");
		}

	}

	/**
	 * 处理用户离开房间通知
	 */
	private void handleUserLeave(PacketBuffer packet) {
		// The leaving id is the trimmed text of LeavePacket.first. The user is fetched and deleted
		// under lock, then every micUsers entry with that id is removed and posted as EventBus
		// action 281. A user unknown to roomInfo stops after that mic cleanup. Otherwise the show
		// slot, admin, anchor and judge maps are cleaned, and 1131 follows when the leaving id is
		// userInfo's own.
		LogUtil.debug(TAG, "User " + "用户离开房间 userLeaveRoom");
		UserInfo theUserInfo;
		Protocol.LeavePacket vp = new Protocol.LeavePacket();
		vp.parse(packet.data, Protocol.PacketHeader.SIZE);

		String sUserIDLeaveRoom = new String(vp.first).trim();

		synchronized (lock) {
			theUserInfo = roomInfo.getUser(sUserIDLeaveRoom);
			roomInfo.DeleteUser(theUserInfo);
		}

		if (theUserInfo != null && micUsers.size() > 0) {
			// The iterator's own remove drops entries during the walk without a
			// ConcurrentModificationException.
			Iterator<MicUserInfo> iterator = micUsers.iterator();
			while (iterator.hasNext()) {
				MicUserInfo info = iterator.next();
				if (info.getUserId().equals(theUserInfo.GetID())) {
					iterator.remove();
					LogUtil.debug(TAG, "User " + "删除麦序 userInfo name: "
							+ theUserInfo.m_sName);
					MessageEvent messageEvent = new MessageEvent().setActionId(281);
					messageEvent.setArgs(info);
					EventBus.getDefault().post(messageEvent);
				}
			}
		}


		if (theUserInfo == null) {
			return;
		}
		LogUtil.debug(TAG, "User " + "用户离开房间 userInfo name: " + theUserInfo.m_sName);
		try {
			
			// In an activity room hosted by this client, a leaving invitee is removed from the
			// show before the maps are cleaned.
			removeShowIfInvitee(theUserInfo.getIntID());
			// 在管理员MAP表或主播MAP表或主持人数组中删除用户
			if (roomInfo.m_mapUserList.containsKey(sUserIDLeaveRoom)) {
				UserInfo mapuser = roomInfo.m_mapUserList
						.get(sUserIDLeaveRoom);
				if (mapuser.GetLeader() >= 50)
					roomInfo.DeleteAdmin(sUserIDLeaveRoom);
			}
			if (roomInfo.m_mapAnchorList.containsKey(sUserIDLeaveRoom))
				roomInfo.DeleteAnchor(sUserIDLeaveRoom);
			
			if (roomInfo.m_mapJuryList.containsKey(sUserIDLeaveRoom))
				roomInfo.DeleteJury(sUserIDLeaveRoom);
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtil.debug(TAG, "User " + "用户离开房间时，管理员MAP表或主播MAP表、主持人数组删除出异常!");
		}

		if (userInfo.GetID().equals(sUserIDLeaveRoom) && handler != null) {
			handler.sendMessage(handler.obtainMessage(
					1131, 0, 0, theUserInfo));
		}

	}

	/**
	 * 发送离开房间请求
	 */
	private void sendLeaveRoom() {
		// A header-only packet under 0x225 whose length equals PacketHeader.SIZE; quitRoom sends
		// it before it tears down local state.
		LogUtil.error(TAG, "User " + "主动离开房间");
		Calendar calendar = Calendar.getInstance();
		Protocol.PacketHeader head = new Protocol.PacketHeader();
		head.length = Protocol.PacketHeader.SIZE;
		head.command = 0x225;
		head.time = (int) (calendar.getTimeInMillis() / 1000);
		head.serial = sequence++;

		byte[] data = new byte[head.length];
		System.arraycopy(head.toBytes(), 0, data, 0, head.length);
		notifyListener(data);
	}

	/**
	 * 处理消息包的响应包
	 */
	private void handleTextTalk(PacketBuffer packet) {
		// ChatHeader.length must be 1..100000 and fit after the headers. Kind 20, kind 10, and
		// kind 1 with reserved text "1" are refusals posted as 1124 with arg1 0, 1 and 2. Other
		// packets carry UTF-8 JSON: Fr and Tx are normalized and decoded, To decoded, and CF and
		// CT parsed as ids. JSON errors are caught, so a partly filled ChatMessage can still be
		// dispatched below.
		Protocol.ChatHeader vph = new Protocol.ChatHeader();
		vph.parse(packet.data, Protocol.PacketHeader.SIZE);

		if (vph.length > 100000 || vph.length <= 0) {
			return;
		}
		if (vph.length > packet.data.length - Protocol.PacketHeader.SIZE
				- Protocol.ChatHeader.SIZE) {
			return;
		}

		byte[] szContent = new byte[vph.length + 1];
		System.arraycopy(packet.data, Protocol.PacketHeader.SIZE
				+ Protocol.ChatHeader.SIZE, szContent, 0, vph.length);
		String szBuf = new String(vph.reserved).trim();

		LogUtil.debug(TAG, "AVTextTalk.nType,szFree:" + vph.kind + "; " + szBuf);

		if (vph.kind == 20) { // 隐私游客不能发言
			LogUtil.warn(TAG, "游客发言受限，请升级");
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(
						1124, 0, 0, "游客发言受限，请升级！"));
			}
			return;
		} else if (vph.kind == 10) { // 被管理员禁言了
			LogUtil.warn(TAG, "被管理员禁言");
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(
						1124, 1, 0, "您已被管理员禁言！"));
			}
			return;
		} else if (vph.kind == 1 && szBuf.equals("1")) {
			LogUtil.warn(TAG, "当前房间不允许公聊");
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(
						1124, 2, 0, "当前房间不允许公聊。"));
			}
			return;
		}
		ChatMessage theChatMessage = new ChatMessage();

		try {
			String content = new String(szContent, StandardCharsets.UTF_8);
			LogUtil.debug(TAG, "szContent:"
					+ new String(szContent, StandardCharsets.UTF_8));
			JSONObject jsonObject = new JSONObject(content);

			// 发送者
			String sTemp = jsonObject.getString("Fr");
			if (!TextUtils.isEmpty(sTemp)) {
				byte[] decoderbyte = CryptoUtil.decode(ImageUrlUtil.normalize(sTemp));
				theChatMessage.sFromUser = new String(decoderbyte,
						StandardCharsets.UTF_8);
			}

			// 接收者
			sTemp = jsonObject.getString("To");
			if (!TextUtils.isEmpty(sTemp)) {
				byte[] decoderbyte = CryptoUtil.decode(sTemp);
				theChatMessage.sToUser = new String(decoderbyte,
						StandardCharsets.UTF_8);
			}

			// 发送者主频
			sTemp = jsonObject.getString("CF");
			// sTemp keeps this CF text, the sender id, until the level lookup below.
			theChatMessage.fromUserId = Integer.valueOf(sTemp);

			// 接收者主频
			theChatMessage.toUserId = Integer.valueOf(jsonObject.getString("CT"));

			// A target equal to the own id gets a fixed word instead of its name; Integer.parseInt
			// throws here when the own id is not numeric.
			if (theChatMessage.toUserId == Integer.parseInt(userInfo.GetID())) {
				theChatMessage.sToUser = "您";
			}

			// 获取发送者等级
			UserInfo mUserinfo = roomInfo.getUser(sTemp);
			if (mUserinfo != null) {
				theChatMessage.fromUserLevel = mUserinfo.m_nLevel;
				// 根据等级加城主标识
				if (mUserinfo.m_nRankType == 5 && mUserinfo.m_nRankLv == 9999) {
					// Sex 1 gives city-owner mark 1, any other sex 2; the mark is set only for
					// rank type 5 at level 9999.
					if (mUserinfo.GetSex() == 1) {
						theChatMessage.cityOwner = 1;
					} else {
						theChatMessage.cityOwner = 2;
					}
				}
			}

			// 内容
			sTemp = jsonObject.getString("Tx");
			LogUtil.debug(TAG, "收到的原内容：" + sTemp);
			if (!TextUtils.isEmpty(sTemp)) {
				byte[] decoderbyte = CryptoUtil.decode(ImageUrlUtil.normalize(sTemp));
				theChatMessage.sChatContent = new String(decoderbyte,
						StandardCharsets.UTF_8);
				LogUtil.debug(TAG, "收到消息解密内容：" + theChatMessage.sChatContent);
			}

			// 头像
			try {
				sTemp = jsonObject.getString("Fa");
				theChatMessage.sFacePath = sTemp;
				String sRobot = "";
				if (jsonObject.has("Rr")) {
					sRobot = jsonObject.getString("Rr");
				}

				// Only the first message flagged "robot" is announced, through 1180 with a Header
				// holding the sender's id and name; micCount then stays 1.
				if (!TextUtils.isEmpty(sRobot) && sRobot.trim().equals("robot")) {
					if (micCount == 0) {
						Header header = new Header();
						header.code = theChatMessage.fromUserId;
						header.text = theChatMessage.sFromUser;
						micCount = 1;
						if (handler != null) {
							handler.sendMessage(handler.obtainMessage(
									1180, 0, 0,
									header));
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// 是否为悄悄话
		String neicheng = new String(vph.name).trim();

		// Private messages (kind 1), messages addressed to the own id through vph.name, and
		// messages sent by the own id take the first branch: kind 1 goes to 1125 with arg1 2, the
		// others to 1126 with arg1 kind + 1 and arg2 1. Everything else is public: kind 4 and 5
		// become notices 1124 with arg1 10 and 11, other kinds 1126 with arg1 1 and arg2 0.
		if ((vph.kind == 1)
				|| neicheng.equals(userInfo.GetID())
				|| String.valueOf(theChatMessage.fromUserId).equals(
						userInfo.GetID())) { // 判断是否为自己的包或悄悄话
			LogUtil.info(TAG,
					"私聊或悄悄话nType,UserID==" + vph.kind + "; " + neicheng);
			if (vph.kind == 1) {
				if (handler != null) {
					Log.e(TAG, "--显示悄悄话");
					handler.sendMessage(handler.obtainMessage(
							1125, vph.kind + 1, 0,
							theChatMessage));
				}
			} else {
				if (handler != null) {
					LogUtil.debug(TAG, "当做公聊------");
					handler.sendMessage(handler.obtainMessage(
							1126, vph.kind + 1, 1,
							theChatMessage));
				}
			}

		} else {
			if (vph.kind == 4) {
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(
							1124, 10, 0, "发言太快了，休息一下吧！"));
				}

			} else if (vph.kind == 5) {
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(
							1124, 11, 0, "对方已经屏蔽私聊。"));
				}
			} else {
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(
							1126, 1, 0, theChatMessage));
				}
			}
		}

	}

	/**
	 * 发送文本聊天信息
	 */
	public boolean sendChatMessage(ChatMessage theChatMessage,
			String sChatContent, boolean isPrivate) {
		// Builds the JSON that handleTextTalk reads back: Fr, To and Tx are encoded with
		// CryptoUtil, style flags become "1" or "0", and CF and CT carry ids as text. The packet
		// uses command 0x1239, which is 4665, the command routed to handleTextTalk. The method
		// returns true whenever it reaches the end.
		LogUtil.info("原始文字内容---", sChatContent);
		byte[] encoderbyte = sChatContent.getBytes(StandardCharsets.UTF_8);
		String szBody = new String(CryptoUtil.encode(encoderbyte));
		LogUtil.info("加密后---", szBody);

		String sFrameHead[] = { "Fr", "Fa", "B", "I", "U", "FC", "Tx", "Tp",
				"To", "CF", "CT", "Ft", "Fs", "Rp" };
		String sFrameData[] = new String[14];

		String szFromUser = null;
		String szToUser = null;
		try {
			byte[] encoderbyte2 = theChatMessage.sFromUser
					.getBytes(StandardCharsets.UTF_8);
			szFromUser = new String(CryptoUtil.encode(encoderbyte2),
					StandardCharsets.UTF_8);

			byte[] encoderbyte3 = theChatMessage.sToUser
					.getBytes(StandardCharsets.UTF_8);
			szToUser = new String(CryptoUtil.encode(encoderbyte3),
					StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// sTime must be numeric text: Integer.parseInt throws otherwise and nothing is sent. Only
		// the value 10 is copied into Tp.
		int nType = Integer.parseInt(theChatMessage.sTime);
		JSONObject jsonObject = new JSONObject();

		try {

			jsonObject.put(sFrameHead[0], szFromUser);

			jsonObject.put(sFrameHead[1], theChatMessage.sFacePath);

			jsonObject.put(sFrameHead[2], (theChatMessage.bIsBold) ? "1" : "0");

			jsonObject.put(sFrameHead[3], (theChatMessage.bIsItalics) ? "1"
					: "0");

			jsonObject.put(sFrameHead[4], (theChatMessage.bIsUnderLine) ? "1"
					: "0");

			jsonObject.put(sFrameHead[5], String.valueOf(theChatMessage.color));

			jsonObject.put(sFrameHead[6], szBody);

			if (nType == 10) {
				jsonObject.put(sFrameHead[7], theChatMessage.sTime);
			} else {
				jsonObject.put(sFrameHead[7], "");
			}

			jsonObject.put(sFrameHead[8], szToUser);

			jsonObject.put(sFrameHead[9],
					String.valueOf(theChatMessage.fromUserId));

			jsonObject.put(sFrameHead[10],
					String.valueOf(theChatMessage.toUserId));

			jsonObject.put(sFrameHead[11], theChatMessage.sFontType);

			jsonObject.put(sFrameHead[12],
					String.valueOf(theChatMessage.nFontSize));

			jsonObject.put(sFrameHead[13],
					(theChatMessage.managerReply) ? "1" : "0");
			sFrameData[13] = (theChatMessage.managerReply) ? "1" : "0";
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		String msg = jsonObject.toString();

		// 封包
		Calendar calendar = Calendar.getInstance();

		byte[] text = msg.getBytes(StandardCharsets.UTF_8); // 内容
		int textlength = 0; // 内容长度
		int nSize = 0;

		textlength = text.length;

		nSize = Protocol.PacketHeader.SIZE + Protocol.ChatHeader.SIZE
				+ textlength;

		byte[] data = new byte[nSize];

		// 封PackHeader
		Protocol.PacketHeader head = new Protocol.PacketHeader();
		head.command = 0x1239;
		head.time = (int) (calendar.getTimeInMillis() / 1000);
		head.length = nSize;

		// 封ChatHeader
		Protocol.ChatHeader vph = new Protocol.ChatHeader();
		// Kind 1 marks a private message, the kind handleTextTalk checks first.
		if (isPrivate) {
			vph.kind = 1;
		} else {
			vph.kind = 0;
		}

		vph.length = text.length;

		String szTemp = String.valueOf(theChatMessage.toUserId);
		// The target id goes into name only when its text is shorter than 20 characters;
		// handleTextTalk compares name with the own id to recognise whispers.
		if (szTemp.length() < 20) {
			vph.name = szTemp.getBytes();
		}

		System.arraycopy(head.toBytes(), 0, data, 0, Protocol.PacketHeader.SIZE); // PacketHeader
		System.arraycopy(vph.toBytes(), 0, data, Protocol.PacketHeader.SIZE,
				Protocol.ChatHeader.SIZE); // 聊天headr
		System.arraycopy(msg.getBytes(StandardCharsets.UTF_8), 0, data,
				Protocol.PacketHeader.SIZE + Protocol.ChatHeader.SIZE, textlength);// 聊天Content

		notifyListener(data);

		return true;
	}

	/**
	 * 发送好友申请端返回结果
	 */
	private void handleFollowState(PacketBuffer packet) {
		// Serves both follower-count commands: fromUserIdx and num become arg1 and arg2 of 1243.
		Protocol.ColorWord vp = new Protocol.ColorWord();
		vp.parse(packet.data, Protocol.PacketHeader.SIZE);

		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(
					1243, vp.fromUserIdx,
					vp.num));
		}
	}

	/**
	 * 发起好友关注请求
	 */
	private void handleFollowResponse(PacketBuffer packet) {
		// arg1 is 0, arg2 the count num, and toUserIdx is boxed as the object of 1244.
		Protocol.ColorWord vp = new Protocol.ColorWord();
		vp.parse(packet.data, Protocol.PacketHeader.SIZE);

		LogUtil.debug(TAG, "得到发起关注返回包" + vp.toString());
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(
					1244, 0, vp.num,
					vp.toUserIdx));
		}
	}

	/**
	 * 用币买幸运亲亲包含返回包
	 */
	private void handleCoinBlessingReply(PacketBuffer packet) {
		// Only an exact-size packet is read. Result 1 posts 1255 with arg1 1 and the count as
		// arg2, result -1 posts 1255 with arg1 10, and any other result posts nothing.
		try {
			if (packet.getCapacity() != Protocol.PacketHeader.SIZE
					+ Protocol.ColorWord.SIZE) {
				return;
			}
			// 解析包头数据
			Protocol.ColorWord color = new Protocol.ColorWord();
			color.parse(packet.data, Protocol.PacketHeader.SIZE);
			if (color.result == 1) {
				handler.obtainMessage(1255, 1,
						color.num).sendToTarget();
			} else if (color.result == -1) {
				handler.obtainMessage(1255, 10, 0)
						.sendToTarget();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtil.debug(TAG, "用币买幸运亲亲包裹返回包");
		}
	}

	/**
	 * 广播包结果
	 */
	private void handleBroadcastResult(PacketBuffer packet) {
		// fromUserIdx and index become arg1 and arg2 of 1251, and num is boxed as the object.
		Protocol.ColorWord vp = new Protocol.ColorWord();
		vp.parse(packet.data, Protocol.PacketHeader.SIZE);

		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(
					1251, vp.fromUserIdx,
					vp.index, vp.num));
		}

	}

  /**
   * Encodes sender, target, livehome and text with CryptoUtil.encode. livehome is overwritten on
   * the caller's message, so sending the same message twice encodes it twice. The JSON keys match
   * those onLittleHornReceived reads, and the packet goes out under 168198 with kind 1, the kind
   * that onLittleHornReceived treats as a horn message.
   */
  public void sendHorn(final ChatMessage message, String text)
  {
    final String[] CHART_ITEM = { "Fr", "Fa", "B", "I", "U", "FC", "Tx", "Rd", "To", "CF", "CT", "Ft", "Fs", "Rt", "PFID", "FID", "ER", "Mo", "LH", "LJ", "NH", "PW" };
    JSONObject json = new JSONObject();
    String from = null;
    String to = null;
    try {
      from = new String(CryptoUtil.encode(message.sFromUser.getBytes(StandardCharsets.UTF_8)));
      to = new String(CryptoUtil.encode(message.sToUser.getBytes(StandardCharsets.UTF_8)));
      // The encoded value replaces the caller's livehome and stays on the message after this call.
      message.livehome = new String(CryptoUtil.encode(message.livehome.getBytes(StandardCharsets.UTF_8)));
      text = new String(CryptoUtil.encode(text.getBytes(StandardCharsets.UTF_8)));
    }
    catch (Exception e1) {
      e1.printStackTrace();
    }
    try
    {
      json.put(CHART_ITEM[0], from);
      json.put(CHART_ITEM[1], message.sFacePath);
      json.put(CHART_ITEM[2], message.bIsBold ? "1" : "0");
      json.put(CHART_ITEM[3], message.bIsItalics ? "1" : "0");
      json.put(CHART_ITEM[4], message.bIsUnderLine ? "1" : "0");
      json.put(CHART_ITEM[5], String.valueOf(message.color));
      json.put(CHART_ITEM[6], text);
      json.put(CHART_ITEM[7], message.sTime);
      json.put(CHART_ITEM[8], to);
      json.put(CHART_ITEM[9], String.valueOf(message.fromUserId));
      json.put(CHART_ITEM[10], String.valueOf(message.toUserId));
      json.put(CHART_ITEM[11], message.sFontType);
      json.put(CHART_ITEM[12], String.valueOf(message.nFontSize));
      json.put(CHART_ITEM[13], message.managerReply ? "1" : "0");
      // PFID, ER and Mo take fixed values; Mo "1" is what onLittleHornReceived requires before
      // posting the horn.
      json.put(CHART_ITEM[14], "1");
      json.put(CHART_ITEM[15], String.valueOf(message.fromUserId));
      json.put(CHART_ITEM[16], "0");
      json.put(CHART_ITEM[17], "1");
      json.put(CHART_ITEM[18], String.valueOf(message.nIsMobileLittleHorn));
      json.put(CHART_ITEM[19], String.valueOf(message.currentHostID));
      json.put(CHART_ITEM[20], message.livehome);
      // PW carries the own photo, and onLittleHornReceived uses PW in preference to Fa when both
      // are present.
      json.put(CHART_ITEM[21], this.userInfo.getM_sUserPhoto());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    final String messageMultiText = json.toString();
    LogUtil.debug("dev---发送喇叭", messageMultiText);

    Calendar c = Calendar.getInstance();

    final byte[] content = messageMultiText.getBytes(StandardCharsets.UTF_8);

    int size = Protocol.PacketHeader.SIZE + Protocol.ChatHeader.SIZE + content.length;

    byte[] buffer = new byte[size];

    Protocol.PacketHeader header = new Protocol.PacketHeader();
    header.command = 168198;
    header.time = (int)(c.getTimeInMillis() / 1000L);
    header.length = size;

    Protocol.ChatHeader bytesHeader = new Protocol.ChatHeader();
    bytesHeader.kind = 1;
    bytesHeader.length = content.length;
    String strColorTo = String.valueOf(message.toUserId);
    // As in sendChatMessage, the target id is stored only when its text is shorter than 20
    // characters.
    if (strColorTo.length() < 20)
    {
      bytesHeader.name = strColorTo.getBytes();
    }

    System.arraycopy(header.toBytes(), 0, buffer, 0, Protocol.PacketHeader.SIZE);
    System.arraycopy(bytesHeader.toBytes(), 0, buffer, Protocol.PacketHeader.SIZE, Protocol.ChatHeader.SIZE);
    System.arraycopy(messageMultiText.getBytes(StandardCharsets.UTF_8), 0, buffer, Protocol.PacketHeader.SIZE + Protocol.ChatHeader.SIZE, content.length);

    notifyListener(buffer);
  }

  /**
   * Only an exact-size packet is read. Type 1 or 5 updates cash, 2 or 6 score, 4 or 7 both; cash
   * is also stored on the DataCenter login user. The long values are cast to int, so amounts above
   * Integer.MAX_VALUE wrap. 1233 follows for every exact-size packet, even with an unknown type.
   */
  private void handleCashUpdate(PacketBuffer buffer) {
    if (buffer.getCapacity() != Protocol.PacketHeader.SIZE + Protocol.CashUpdate.SIZE)
      return;
    Protocol.CashUpdate update = new Protocol.CashUpdate();
    update.parse(buffer.data, Protocol.PacketHeader.SIZE);

    LogUtil.debug(TAG, "刷新币cash:" + update.cash + ", " + update.score + ", " + update.type);

    if ((update.type == 1L) || (update.type == 5L)) {
      userInfo.SetUserCash((int)update.cash);
      DataCenter.getInstance().getCurLoginUser().setCrystal(update.cash);
    } else if ((update.type == 2L) || (update.type == 6L)) {
      userInfo.setM_nUserScore((int)update.score);
    } else if ((update.type == 4L) || (update.type == 7L)) {
      userInfo.SetUserCash((int)update.cash);
      userInfo.setM_nUserScore((int)update.score);
      DataCenter.getInstance().getCurLoginUser().setCrystal(update.cash);
    }

    if (this.handler != null)
      this.handler.sendMessage(this.handler.obtainMessage(1233, 1, 0, Integer.valueOf(0)));
  }

  /**
   * BytesHeader.code must be 1..100000 and fit in data. The UTF-8 JSON becomes GiftItemData
   * through Gson and is shown only when the logged-in user or AVConfig.peerid sends or receives
   * it, or RoomBlockHelper reports the pair as relevant. It is posted as 1128; other gifts are
   * dropped.
   */
  private void handleGiftMessage(PacketBuffer buffer)
  {
    if (buffer.data == null || buffer.data.length < Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE)
    {
      return;
    }

    Protocol.BytesHeader bytesHeader = new Protocol.BytesHeader();
    bytesHeader.parse(buffer.data, Protocol.PacketHeader.SIZE);

    if ((bytesHeader.code > 100000) || (bytesHeader.code <= 0)
        || (bytesHeader.code > buffer.data.length - Protocol.PacketHeader.SIZE - Protocol.BytesHeader.SIZE))
    {
      return;
    }

    byte[] data = new byte[bytesHeader.code + 1];
    System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE, data, 0, bytesHeader.code);

    String strTemp = new String(data, StandardCharsets.UTF_8);

    String stringJson = ImageUrlUtil.convert(strTemp);
    if (!TextUtils.isEmpty(stringJson))
    {
      GiftItemData chatMsgData = new Gson().fromJson(stringJson, GiftItemData.class);
      if ((chatMsgData.getFromUserId() == AppStatus.selfIdx) || (chatMsgData.getToUserId() == AppStatus.selfIdx) || (chatMsgData.getFromUserId() == AVConfig.peerid) || (chatMsgData.getToUserId() == AVConfig.peerid) || (RoomBlockHelper.Companion.isRelevant(chatMsgData.getFromUserId(), chatMsgData.getToUserId())))
      {
        this.handler.sendMessage(this.handler.obtainMessage(1128, 0, 0, chatMsgData));
      }
    }
  }

  /**
   * serial is the item index and offset the result, the slots sendConferItem fills. On success, a
   * gift from the own user (size) posts 1637 and adds extra to the treasure box; a gift to the own
   * user (channel) updates score when the index is below 10000 or above 20000 and cash otherwise,
   * so 15000 updates cash and 9000 score. Results -1 to -4 have fixed texts, -11 to -15 come from
   * getGiftDeniedMessage, and anything else is dropped.
   */
  private void handleGiftResult(PacketBuffer buffer)
  {
    if (buffer.getCapacity() != Protocol.PacketHeader.SIZE + Protocol.GiftResult.SIZE)
    {
      return;
    }

    Protocol.GiftResult detail = new Protocol.GiftResult();
    detail.parse(buffer.data, Protocol.PacketHeader.SIZE);

    int nItemIndex = detail.serial;
    int nRetVal = detail.offset;

    LogUtil.debug(TAG, "nItemIndex::" + nItemIndex);
    LogUtil.debug(TAG, "nRetVal==" + detail.offset);
    if (nRetVal == 1)
    {
      if ((detail.size == Integer.parseInt(this.userInfo.GetID())))
      {
        LogUtil.debug(TAG, "自己发送的礼物,返回币：" + detail.end + detail.flags);
        Protocol.GiftResult msgResult = detail;
        if (msgResult.extra > 0)
        {
          AppStatus.userInfo.m_nUserTreasureBox += msgResult.extra;
        }

        this.handler.sendMessage(this.handler.obtainMessage(1637, detail));
      }
      if ((detail.channel == Integer.parseInt(this.userInfo.GetID()))) {
        LogUtil.debug(TAG, "收金币:" + detail.flags + ", " + detail.flags);
        if ((nItemIndex < 10000) || (nItemIndex > 20000))
        {
          this.userInfo.m_nUserScore = detail.flags;
        }
        else {
          this.userInfo.SetUserCash(detail.flags);
          DataCenter.getInstance().getCurLoginUser().setCrystal(detail.flags);
        }
      }
    }
    else {
      String strText = "";
      if (nRetVal == -1)
      {
        strText = "您的币不足，请充值!";
        if (this.handler != null)
        {
          // Lack of coins is reported as 1318 with arg1 -1; the text assigned above is not sent.
          this.handler.sendMessage(this.handler.obtainMessage(1318, -1, 0));
        }
      } else {
        if (nRetVal == -2)
        {
          strText = "赠送道具失败!";
        }
        else if (nRetVal == -3)
        {
          strText = "赠送失败，你的赠与对象离开了聊天室!";
        }
        else if (nRetVal == -4)
        {
          strText = "不能赠送道具给游客!";
        }
        else {
          strText = getGiftDeniedMessage(nRetVal);
          if (TextUtils.isEmpty(strText))
          {
            return;
          }

        }

        if (this.handler != null)
        {
          this.handler.sendMessage(this.handler.obtainMessage(1132, 0, 0, strText));
        }
      }
    }
  }
  /**
   * Everything after the GiftPacket is decompressed and combined with it into GiftItemData; this
   * is the counterpart of sendCompressedGift. Only gifts that involve the own user or
   * AVConfig.peerid are posted, and the message code is the command 34669207 itself.
   */
  private void handleGiftPacket(PacketBuffer buffer) {
    Protocol.GiftPacket single = new Protocol.GiftPacket();
    single.parse(buffer.data, Protocol.PacketHeader.SIZE);

    byte[] sources = new byte[buffer.data.length - Protocol.PacketHeader.SIZE - Protocol.GiftPacket.SIZE];
    System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.GiftPacket.SIZE, sources, 0, sources.length);

    sources = CompressUtil.decompress(sources);

    GiftItemData chatMsgData = new GiftItemData(single, sources);
    if ((chatMsgData.getFromUserId() == AppStatus.selfIdx) || (chatMsgData.getToUserId() == AppStatus.selfIdx) || (chatMsgData.getFromUserId() == AVConfig.peerid) || (chatMsgData.getToUserId() == AVConfig.peerid))
    {
      Message msg = this.handler.obtainMessage(34669207, 0, 0, chatMsgData);
      this.handler.sendMessage(msg);
    }
  }

  /**
   * The rest of the packet after the BytesHeader is decoded with the platform charset, without
   * reading the length field, and sent as the object of 34669312. sendPing requests this packet
   * with the same command.
   */
  private void handleTextMessage(PacketBuffer buffer)
  {
    byte[] data = new byte[buffer.data.length - Protocol.PacketHeader.SIZE - Protocol.BytesHeader.SIZE];
    System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE, data, 0, data.length);
    String text = new String(data);
    this.handler.sendMessage(this.handler.obtainMessage(34669312, text));
  }
  /**
   * Filled so that handleGiftResult reads it back: serial holds the item, channel the target,
   * status the count and kind 1. When bIsConfer is false, offset is set to 10000; otherwise it
   * keeps its default.
   */
  public void sendConferItem(int nIndex, int nUserID, int nNum, boolean bIsConfer) {
    LogUtil.debug(TAG, "进入送道具_conferItem");
    LogUtil.debug(TAG, "nIndex,nUserID,nNum==" + nIndex + ", " + nUserID + ", " + nNum);

    Calendar c = Calendar.getInstance();

    int size = Protocol.PacketHeader.SIZE + Protocol.GiftResult.SIZE;

    Protocol.PacketHeader header = new Protocol.PacketHeader();
    header.command = 1057537;
    header.time = (int)(c.getTimeInMillis() / 1000L);
    header.length = size;
    header.serial = (this.sequence++);

    Protocol.GiftResult data = new Protocol.GiftResult();
    if (!bIsConfer)
    {
      data.offset = 10000;
    }
    data.serial = nIndex;
    data.channel = nUserID;
    data.status = nNum;
    data.reserved = 0;
    data.kind = 1;

    byte[] buffer = new byte[size];
    System.arraycopy(header.toBytes(), 0, buffer, 0, Protocol.PacketHeader.SIZE);
    System.arraycopy(data.toBytes(), 0, buffer, Protocol.PacketHeader.SIZE, Protocol.GiftResult.SIZE);

    notifyListener(buffer);
  }
  /**
   * data is compressed with CompressUtil before sending. version keeps the uncompressed length
   * while the body carries the compressed bytes, and the header length covers both.
   * handleGiftPacket is the counterpart that decompresses them.
   */
  public void sendCompressedGift(int index, int id, int num, byte[] data) {
    byte[] compressData = CompressUtil.compress(data);
    Calendar calendar = Calendar.getInstance();
    int totalSize = Protocol.PacketHeader.SIZE + Protocol.GiftSendPacket.SIZE + compressData.length;

    Protocol.PacketHeader header = new Protocol.PacketHeader();
    header.command = 34669206;
    header.time = (int)(calendar.getTimeInMillis() / 1000L);
    header.length = totalSize;
    header.serial = (this.sequence++);

    Protocol.GiftSendPacket giftPacket = new Protocol.GiftSendPacket();
    giftPacket.source = 0;
    giftPacket.sequence = index;
    giftPacket.command = id;
    giftPacket.payloadSize = num;
    giftPacket.payloadType = 0;
    giftPacket.flag = 1;
    giftPacket.version = data.length;

    byte[] buffer = new byte[totalSize];
    System.arraycopy(header.toBytes(), 0, buffer, 0, Protocol.PacketHeader.SIZE);
    System.arraycopy(giftPacket.encode(compressData), 0, buffer, Protocol.PacketHeader.SIZE, Protocol.GiftSendPacket.SIZE + compressData.length);
    notifyListener(buffer);
  }
  /**
   * The target must be in roomInfo's user list; otherwise 1132 reports that the user left and
   * nothing is sent, though the serial has already used up a sequence number. Both names are cut
   * to 20 characters, encoded as GB2312 and then with CryptoUtil, and the send is dropped if
   * either result exceeds 49 characters.
   */
  public void sendLuxuryGift(int nIndex, int nUserID) {
    LogUtil.debug(TAG, "进入_conferItemLuxurious");

    Calendar c = Calendar.getInstance();

    int size = Protocol.PacketHeader.SIZE + Protocol.ConferItemPacket.SIZE;

    Protocol.PacketHeader header = new Protocol.PacketHeader();
    header.command = 9217;
    header.time = (int)(c.getTimeInMillis() / 1000L);
    header.length = size;
    header.serial = (this.sequence++);

    UserInfo selectUser = this.roomInfo.getUser(String.valueOf(nUserID));
    if (selectUser == null)
    {
      if (this.handler != null)
        this.handler.sendMessage(this.handler.obtainMessage(1132, 0, 0, "赠送失败，你的赠与对象离开了聊天室!"));
      return;
    }

    String strMyName = this.userInfo.GetName();
    String strSelfName = selectUser.GetName();
    if (strMyName.length() > 20)
    {
      strMyName = strMyName.substring(0, 20);
    }
    if (strSelfName.length() > 20)
    {
      strSelfName = strSelfName.substring(0, 20);
    }

    try {
      strMyName = new String(CryptoUtil.encode(strMyName.getBytes("GB2312")));
      strSelfName = new String(CryptoUtil.encode(strSelfName.getBytes("GB2312")));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    if ((strMyName.length() > 49) || (strSelfName.length() > 49))
    {
      return;
    }
    // Calendar fields 2, 5, 11 and 12 are MONTH, DAY_OF_MONTH, HOUR_OF_DAY and MINUTE; MONTH is
    // zero-based, hence the + 1. 5 March at 14:07 gives "03.05 14:07".
    String strTMP = String.format(Locale.getDefault(), "%02d.%02d %02d:%02d", new Object[] { Integer.valueOf(c.get(2) + 1), Integer.valueOf(c.get(5)), Integer.valueOf(c.get(11)), Integer.valueOf(c.get(12)) });

    LogUtil.debug(TAG, "strTMP==" + strTMP);

    Protocol.ConferItemPacket data = new Protocol.ConferItemPacket();
    data.version = nIndex;
    data.height = nUserID;
    data.width = Integer.parseInt(this.userInfo.GetID());
    data.name = strMyName.getBytes();
    data.description = strSelfName.getBytes();
    data.mac = strTMP.getBytes();
    data.brightness = 1;
    data.contrast = 0;

    byte[] buffer = new byte[size];
    System.arraycopy(header.toBytes(), 0, buffer, 0, Protocol.PacketHeader.SIZE);
    System.arraycopy(data.toBytes(), 0, buffer, Protocol.PacketHeader.SIZE, Protocol.ConferItemPacket.SIZE);

    notifyListener(buffer);
  }

  /**
   * Same name rules and timestamp as sendLuxuryGift, but the target is not looked up, so no
   * message reports that the user left. cash goes into port and the memo into address as GB2312; a
   * null memo leaves address at its default.
   */
  public void sendLuxuryGiftWithNote(int nItemIndex, int userID, int cash, int platID, String userName, String sMemo)
  {
    Calendar c = Calendar.getInstance();

    int size = Protocol.PacketHeader.SIZE + Protocol.ConferItemPacket.SIZE;

    Protocol.PacketHeader header = new Protocol.PacketHeader();
    header.command = 9217;
    header.time = (int)(c.getTimeInMillis() / 1000L);
    header.length = size;
    header.serial = (this.sequence++);

    String strMyName = this.userInfo.GetName();
    String strUserName = userName;
    if (strMyName.length() > 20)
    {
      strMyName = strMyName.substring(0, 20);
    }
    if (userName.length() > 20)
    {
      strUserName = userName.substring(0, 20);
    }

    try {
      strMyName = new String(CryptoUtil.encode(strMyName.getBytes("GB2312")));
      strUserName = new String(CryptoUtil.encode(strUserName.getBytes("GB2312")));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    if ((strMyName.length() > 49) || (strUserName.length() > 49))
    {
      return;
    }
    String strTMP = String.format("%02d.%02d %02d:%02d", new Object[] { Integer.valueOf(c.get(2) + 1), Integer.valueOf(c.get(5)), Integer.valueOf(c.get(11)), Integer.valueOf(c.get(12)) });

    LogUtil.debug(TAG, "strTMP==" + strTMP);

    Protocol.ConferItemPacket data = new Protocol.ConferItemPacket();
    data.version = nItemIndex;
    data.height = userID;
    data.width = Integer.parseInt(this.userInfo.GetID());
    data.name = strMyName.getBytes();
    data.description = strUserName.getBytes();
    data.mac = strTMP.getBytes();
    data.brightness = 1;
    data.contrast = 0;

    data.port = cash;
    data.options = new int[20];
    data.options[1] = platID;
    data.options[2] = 3;
    data.options[18] = 1;
    // The byte cast keeps only the low eight bits: a platID of 300 is stored here as 44, while
    // options[1] keeps the full value.
    data.enabled = ((byte)platID);
    if (sMemo != null)
    {
      try
      {
        data.address = sMemo.getBytes("GB2312");
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
    }

    byte[] buffer = new byte[size];
    System.arraycopy(header.toBytes(), 0, buffer, 0, Protocol.PacketHeader.SIZE);
    System.arraycopy(data.toBytes(), 0, buffer, Protocol.PacketHeader.SIZE, Protocol.ConferItemPacket.SIZE);

    notifyListener(buffer);
  }

  /**
   * Like sendLuxuryGift, the target must be in the user list or 1132 is posted and nothing is
   * sent. level holds the item, value the target, reserved the own id and count the number. The
   * command 1057545 is the one routed to onGiftResult.
   */
  public void sendGiftToRoom(int nItemIndex, int userID, int nNum)
  {
    Calendar c = Calendar.getInstance();

    int size = Protocol.PacketHeader.SIZE + Protocol.GiftSend.SIZE;

    Protocol.PacketHeader header = new Protocol.PacketHeader();
    header.command = 1057545;
    header.time = (int)(c.getTimeInMillis() / 1000L);
    header.length = size;
    header.serial = (this.sequence++);

    UserInfo selectUser = this.roomInfo.getUser(String.valueOf(userID));
    if (selectUser == null)
    {
      if (this.handler != null)
        this.handler.sendMessage(this.handler.obtainMessage(1132, 0, 0, "赠送失败，你的赠与对象离开了聊天室!"));
      return;
    }

    Protocol.GiftSend data = new Protocol.GiftSend();
    data.level = nItemIndex;
    data.value = userID;
    data.reserved = Integer.parseInt(this.userInfo.GetID());
    data.count = nNum;

    byte[] buffer = new byte[size];
    System.arraycopy(header.toBytes(), 0, buffer, 0, Protocol.PacketHeader.SIZE);
    System.arraycopy(data.toBytes(), 0, buffer, Protocol.PacketHeader.SIZE, Protocol.GiftSend.SIZE);

    notifyListener(buffer);
  }

  /**
   * Only an exact-size packet is read. When options[3] equals the own id, the own id replaces the
   * sender. flags is the state: 1 sets the own cash to bitrate when the own user sends or
   * receives, adds options[0] to the treasure box for the sender and posts 1129 with the gift;
   * failure states map to texts as in handleGiftResult.
   */
  private void handleLuxuryGiftMulti(PacketBuffer buffer)
  {
    LogUtil.debug(TAG, "进入_doConferItemMultiLuxurious");

    if (buffer.getCapacity() != Protocol.PacketHeader.SIZE + Protocol.ConferItemPacket.SIZE)
    {
      return;
    }

    String strMyName = null;
    String strSelfName = null;
    String strBackMsg = "";

    Protocol.PacketHeader packetHeader = new Protocol.PacketHeader();
    packetHeader.parse(buffer.data);

    Protocol.ConferItemPacket packet = new Protocol.ConferItemPacket();
    packet.parse(buffer.data, Protocol.PacketHeader.SIZE);

    int nMultiRoomID = packetHeader.serial;
    int nItemIndex = packet.version;
    int nUserID = packet.mode;
    int nState = packet.flags;
    int nSenderID = packet.width;
    int nSelfID = packet.height;
    int nReserver = packet.contrast;
    int nLuxurious = packet.bitrate;
    int nSPlatFormID = packet.port;
    byte nRPlatFormID = packet.enabled;

    LogUtil.debug(TAG, "nMultiRoomID,nItemIndex==" + nMultiRoomID + "; " + nItemIndex);

    // This override makes the own user the sender before the name decoding and the success branch
    // read nSenderID.
    if (packet.options[3] == Integer.parseInt(this.userInfo.GetID()))
    {
      packet.width = packet.options[3];
      nSenderID = packet.width;
    }
    try
    {
      strMyName = new String(CryptoUtil.decode(packet.name), "GB2312");
      strSelfName = new String(CryptoUtil.decode(packet.description), "GB2312");
      strBackMsg = new String(packet.address, "GB2312").trim();
      LogUtil.debug(TAG, "赠言内容==" + strBackMsg);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // On success both the sender and the receiver test can match when a user sends to themselves,
    // and both then set the same cash value.
    if (nState == 1)
    {
      if ((nSenderID == Integer.parseInt(this.userInfo.GetID()))) {
        this.userInfo.SetUserCash(nLuxurious);
        DataCenter.getInstance().getCurLoginUser().setCavalry(nLuxurious);
        MobclickAgent.onEvent(this.activity, "ConferItemLuxurious", String.valueOf(nItemIndex));
        if (packet.options[0] > 0)
        {
          AppStatus.userInfo.m_nUserTreasureBox += packet.options[0];
        }
      }
      if ((nSelfID == Integer.parseInt(this.userInfo.GetID()))) {
        this.userInfo.SetUserCash(nLuxurious);
        DataCenter.getInstance().getCurLoginUser().setCavalry(nLuxurious);
      }
      GiftItemData msgData = new GiftItemData();
      msgData.setGiftIdx(nItemIndex);
      msgData.setGiftNum(1);
      msgData.setFromUserId(nSenderID);
      msgData.setToUserId(nSelfID);
      msgData.setFromUserName(strMyName);
      msgData.setToUserName(strSelfName);
      msgData.m_nToPlantFormID = nSPlatFormID;
      msgData.m_nFromPlatID = nRPlatFormID;
      msgData.m_sMemo = strBackMsg;
      if (this.handler != null)
        this.handler.sendMessage(this.handler.obtainMessage(1129, 1, 0, msgData));
    }
    else {
      String strText = "";
      if (nState == -1)
      {
        strText = "您的币不足，请充值!";
        if (this.handler != null) {
          this.handler.sendMessage(this.handler.obtainMessage(1318, -1, 0));
        }
      } else {
        if (nState == -2)
        {
          strText = "赠送道具失败!";
        }
        else if (nState == -3)
        {
          strText = "赠送失败，你的赠与对象离开了聊天室!";
        }
        else if (nState == -4)
        {
          strText = "不能赠送道具给游客!";
        }
        else {
          strText = getGiftDeniedMessage(nState);
          if (TextUtils.isEmpty(strText))
          {
            return;
          }

        }

        if (this.handler != null)
          this.handler.sendMessage(this.handler.obtainMessage(1132, 0, 0, strText));
      }
    }
  }

	/**
	 * Checks that length bytes fit in data from offset on. Zero passes, so callers add their own
	 * positive check.
	 */
	private static boolean fitsPacket(PacketBuffer packetBuffer, int offset, int length) {
		return length >= 0 && offset >= 0 && length <= packetBuffer.data.length - offset;
	}

	
	/**
	 * 接收到礼物列表信息
	 */
	private void onGiftListReceived(PacketBuffer packetBuffer) {
		// TextRecord.code must be 1..100000 and fit the packet. All array entries write into one
		// GiftItemData, so later entries overwrite earlier ones:
		// [{"nItemIdx":"5"},{"nItemIdx":"7","nSendNum":"2"}] ends with index 7 and count 2. 1330
		// is posted for any non-empty JSON text, even an empty array.
		TextRecord textRecord = new TextRecord();
		textRecord.parse(packetBuffer.data, ShortHeader.SIZE);

		if (textRecord.code > 100000 || textRecord.code <= 0
				|| !fitsPacket(packetBuffer, ShortHeader.SIZE + TextRecord.SIZE, textRecord.code)) {
			return;
		}
		byte[] buffer = new byte[textRecord.code + 1];
		System.arraycopy(packetBuffer.data, ShortHeader.SIZE + TextRecord.SIZE, buffer, 0, textRecord.code);

		try {
			String json = ImageUrlUtil.decodeUrl(new String(buffer,
					StandardCharsets.UTF_8));
			LogUtil.e(TAG, "截胡json====" + json);

			if (!TextUtils.isEmpty(json)) {
				GiftItemData mGiftItemData = new GiftItemData();
				JSONObject jsonObject = new JSONObject(json);
				JSONArray mJSONArray = jsonObject.getJSONArray("data");

				if (mJSONArray.length() > 0) {
					for (int i = 0; i < mJSONArray.length(); i++) {
						JSONObject obj = mJSONArray.getJSONObject(i);

						if (obj != null) {

							if (obj.has("nItemIdx")) {
								mGiftItemData.setGiftIdx(Integer.parseInt(obj.getString("nItemIdx")));
							}

							if (obj.has("nSendNum")) {
								mGiftItemData.setGiftNum(Integer.parseInt(obj.getString("nSendNum")));
							}
						}
					}
				}

				handler.sendMessage(handler.obtainMessage(1330, 0, 0, mGiftItemData));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 礼物跑道信息推送
	 */
	private void onOldGiftRunway(PacketBuffer packetBuffer) {
		// Same framing as onGiftListReceived; the JSON becomes OldGiftItemData through Gson and is
		// sent as 1632.
		TextRecord textRecord = new TextRecord();
		textRecord.parse(packetBuffer.data, ShortHeader.SIZE);

		if (textRecord.code > 100000 || textRecord.code <= 0
				|| !fitsPacket(packetBuffer, ShortHeader.SIZE + TextRecord.SIZE, textRecord.code)) {
			return;
		}
		byte[] buffer = new byte[textRecord.code + 1];
		System.arraycopy(packetBuffer.data, ShortHeader.SIZE + TextRecord.SIZE, buffer, 0, textRecord.code);

		try {
			String json = ImageUrlUtil.decodeUrl(new String(buffer,
					StandardCharsets.UTF_8));

			if (!TextUtils.isEmpty(json)) {
				OldGiftItemData mOldGiftItemData = new Gson().fromJson(json,OldGiftItemData.class);
				handler.sendMessage(handler.obtainMessage(1632, 0, 0, mOldGiftItemData));
			}
			LogUtil.d(TAG,"礼物跑道展示"+json+"\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 道具抽奖结果
	 */
	private void onPropLotteryResult(PacketBuffer packetBuffer){
		// Every field is a string in the JSON and is parsed with Integer.parseInt. A
		// NumberFormatException is not a JSONException and leaves the method without a message.
		TextRecord textRecord = new TextRecord();
		textRecord.parse(packetBuffer.data, ShortHeader.SIZE);

		if (textRecord.code <= 100000 && textRecord.code > 0
				&& fitsPacket(packetBuffer, ShortHeader.SIZE + TextRecord.SIZE, textRecord.code)) {
			byte[] buffer = new byte[textRecord.code + 1];
			System.arraycopy(packetBuffer.data, ShortHeader.SIZE + TextRecord.SIZE, buffer, 0, textRecord.code);
			LotteryResultPacket deviceInfo = new LotteryResultPacket();
			// Only JSONException is caught here. If it is thrown partway, the LotteryResultPacket keeps the
			// fields filled so far and is still sent below.
			try {
				String string = ImageUrlUtil.decodeUrl(new String(buffer,
						StandardCharsets.UTF_8));
				LogUtil.d("jin====","道具抽奖信息 json --" + string);

				JSONObject jsonObject = new JSONObject(string);
				deviceInfo.result =  Integer.parseInt(jsonObject.getString("nResult"));
				deviceInfo.cash = Integer.parseInt(jsonObject.getString("nCash"));
				deviceInfo.fromUserIdx = Integer.parseInt(jsonObject.getString("nFromUseridx"));//送道具userIdx
				deviceInfo.toUserIdx = Integer.parseInt(jsonObject.getString("nToUserIdx"));//收到道具userIdx
				deviceInfo.userName = CryptoUtil.decodeBase64(jsonObject.getString("username"));//用户名
				deviceInfo.level = Integer.parseInt(jsonObject.getString("nLevel"));
				deviceInfo.mobLevel = Integer.parseInt(jsonObject.getString("nMobLevel"));
				deviceInfo.itemIndex = Integer.parseInt(jsonObject.getString("nItemindex"));
				deviceInfo.plantIdx = Integer.parseInt(jsonObject.getString("nPlantidx"));
				deviceInfo.roomIdx = Integer.parseInt(jsonObject.getString("nRoomIdx"));//用户所在房间号
				deviceInfo.odds10 = Integer.parseInt(jsonObject.getString("nOdds10"));
				deviceInfo.odds50 = Integer.parseInt(jsonObject.getString("nOdds50"));
				deviceInfo.odds100 = Integer.parseInt(jsonObject.getString("nOdds100"));
				deviceInfo.odds500 = Integer.parseInt(jsonObject.getString("nOdds500"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(1139, 0, 0, deviceInfo));
			}

		}
	}

	/**
	 * Only an exact-size packet is read, and only deviceType 1 acts. The user joins the anchor
	 * list, 1137 carries modules[0] as the mic id, the numeric id and the id text, and the user is
	 * removed from the wait list. A non-numeric serial text makes parseInt throw.
	 */
	private void onAnchorAdded(PacketBuffer packetBuffer) {
		if (packetBuffer.getCapacity() != ShortHeader.SIZE + DeviceConfig.SIZE) {
			return;
		}
		DeviceConfig deviceConfig = new DeviceConfig();
		deviceConfig.parse(packetBuffer.data, ShortHeader.SIZE);
		int deviceType = deviceConfig.deviceType;
		String userID = ImageUrlUtil.toText(deviceConfig.serial);
		if (deviceType == 1) {
			roomInfo.AddAnchor(roomInfo.m_mapUserList.get(userID));
			int userIdx = Integer.parseInt(userID);
			int micID = deviceConfig.modules[0];

			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(1137, micID, userIdx, userID));
			}

			UserInfo myUserInfo1 = roomInfo.getUser(userID);

			if (myUserInfo1 != null) {
				roomInfo.deleteWaitMicUser(myUserInfo1);
			}

		}
	}

	/**
	 * The user joins the wait list whatever the device type, but only type 1 posts 1165. A user
	 * not in roomInfo is not added.
	 */
	private void onWaitMicAdded(PacketBuffer packetBuffer) {
		if (packetBuffer.getCapacity() != ShortHeader.SIZE + DeviceConfig.SIZE) {
			return;
		}
		DeviceConfig deviceConfig = new DeviceConfig();
		deviceConfig.parse(packetBuffer.data, ShortHeader.SIZE);
		int deviceType = deviceConfig.deviceType;
		String userID = ImageUrlUtil.toText(deviceConfig.serial);

		UserInfo myUserInfo2 = roomInfo.getUser(userID);
		if (myUserInfo2 != null) {
			roomInfo.addWaitMicUser(myUserInfo2);
		}

		if (deviceType == 1) {
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(1165, 0, 0, userID));
			}
		}
	}

	/**
	 * Mirror of onWaitMicAdded: the user leaves the wait list for any type, and only type 1 posts
	 * 1166.
	 */
	private void onWaitMicRemoved(PacketBuffer packetBuffer) {
		if (packetBuffer.getCapacity() != ShortHeader.SIZE + DeviceConfig.SIZE) {
			return;
		}
		DeviceConfig deviceConfig = new DeviceConfig();
		deviceConfig.parse(packetBuffer.data, ShortHeader.SIZE);
		int deviceType = deviceConfig.deviceType;
		String userID = ImageUrlUtil.toText(deviceConfig.serial);

		UserInfo myUserInfo3 = roomInfo.getUser(userID);
		if (myUserInfo3 != null) {
			roomInfo.deleteWaitMicUser(myUserInfo3);
		}

		if (deviceType == 1) {

			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(1166, 0, 0, userID));
			}

		}
	}

	/**
	 * Descriptor.length must be 1..100000 and fit the packet. The kind selects the case: 1 is a
	 * horn message in JSON, 3 and 4 are failures shown only to the user named in name, 5 is a
	 * closure shown to everyone, and 2 is ignored. A JSON parse failure leaves jsonObject null, so
	 * kind 1 throws inside its try and nothing is posted.
	 */
	private void onLittleHornReceived(PacketBuffer packetBuffer) {

		Descriptor descriptor = new Descriptor();
		descriptor.parse(packetBuffer.data, ShortHeader.SIZE);

		if (descriptor.length > 100000 || descriptor.length <= 0
				|| !fitsPacket(packetBuffer, ShortHeader.SIZE + Descriptor.SIZE, descriptor.length)) {
			return;
		}
		byte[] buffer = new byte[descriptor.length + 1];
		System.arraycopy(packetBuffer.data, ShortHeader.SIZE + Descriptor.SIZE, buffer, 0, descriptor.length);

		JSONObject jsonObject = null;

		try {
			String string = ImageUrlUtil.decodeUrl(new String(buffer,
					StandardCharsets.UTF_8).trim());
			LogUtil.d(TAG, "***小喇叭内容：：" + string);
			jsonObject = new JSONObject(string);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// The name field is converted with the platform default charset and trimmed of its padding,
		// so it can match GetID().
		String ToUser = new String(descriptor.name).trim();
		LogUtil.d(TAG, "***小喇叭类型：：" + (int) descriptor.kind);
		if (descriptor.kind == 1) {
			try {

				ChatMessage chatMessage = new ChatMessage();

				String frUser = jsonObject.getString("Fr");

				if (TextUtils.isEmpty(frUser)) {
					chatMessage.sFromUser = "";
				} else {
					byte[] bFromUser = CryptoUtil.decodeBase64(frUser);
					chatMessage.sFromUser = new String(bFromUser, StandardCharsets.UTF_8);
				}


				chatMessage.fromUserId = Integer.valueOf(jsonObject.getString("CF"));
				// PW is used for the face path when present, Fa otherwise; sendHorn puts the
				// sender's photo in PW.
				if (!jsonObject.has("PW")){
					chatMessage.sFacePath = jsonObject.getString("Fa");}else {
					chatMessage.sFacePath = jsonObject.getString("PW");
				}
				if (jsonObject.has("Rd")){
					chatMessage.sTime = jsonObject.getString("Rd");}

				if (jsonObject.has("Pk")){
					chatMessage.Pk = jsonObject.getString("Pk");}
				String content = jsonObject.getString("Tx");
				byte[] bytes = CryptoUtil.decodeBase64(content);
				chatMessage.sChatContent = new String(bytes, StandardCharsets.UTF_8);

				chatMessage.currentHostID = Integer.valueOf(jsonObject.getString("LJ"));
				byte[] bytes1 = CryptoUtil.decodeBase64(jsonObject.getString("NH"));
				chatMessage.livehome = new String(bytes1, StandardCharsets.UTF_8);
				chatMessage.bulletType = 0;
				LogUtil.i(TAG, "***小喇叭内容：：" + chatMessage.sChatContent);
				// org.json's getString throws for a missing key rather than returning null, so a
				// packet without Mo or LH ends in the catch. Only Mo equal to "1" posts 1167 with
				// the message.
				if (jsonObject.getString("Mo") != null && jsonObject.getString("Mo").equals("1")) {
					if (jsonObject.getString("LH") != null) {
						chatMessage.nIsMobileLittleHorn = Integer.valueOf(jsonObject.getString("LH"));
						handler.obtainMessage(1167, 0, 0, chatMessage)
								.sendToTarget();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (descriptor.kind == 2) {// 无需处理

		} else if (descriptor.kind == 3) {// 你的币不足,小喇叭发送失败,请充值!

			// The failure notices go only to the user whose id equals the trimmed name field.
			if (ToUser.equals(userInfo.GetID())) {
				handler.obtainMessage(1167, 0, descriptor.kind, "您的币不足,小喇叭发送失败,请充值!")
						.sendToTarget();
			}
		} else if (descriptor.kind == 4) {// 您的小喇叭被禁言,请联系客服!
			if (ToUser.equals(userInfo.GetID())) {
				handler.obtainMessage(1167, 0, descriptor.kind, "您的小喇叭被禁言,请联系客服!")
						.sendToTarget();
			}

		} else if (descriptor.kind == 5) {// 小喇叭被暂时关闭
			handler.obtainMessage(1167, 0, descriptor.kind, "小喇叭被暂时关闭").sendToTarget();
		}
	}

	/**
	 * Only an exact-size packet is read, and only height 13 changes state: flags becomes the room
	 * voice state and 1231 follows. Height 8 is logged; 1, 2, 4, 6, 7 and any other value do
	 * nothing.
	 */
	private void onSystemBroadcast(PacketBuffer packetBuffer) {
		if (packetBuffer.getCapacity() != ShortHeader.SIZE + VideoFrame.SIZE) {
			return;
		}

		VideoFrame vfLittleHorn = new VideoFrame();
		vfLittleHorn.parse(packetBuffer.data, ShortHeader.SIZE);

		if (vfLittleHorn.height == 1) {
			;
		} else if (vfLittleHorn.height == 2) {
			;
		} else if (vfLittleHorn.height == 4) {
			;
		} else if (vfLittleHorn.height == 6) {
			;
		} else if (vfLittleHorn.height == 7) {
			;
		} else if (vfLittleHorn.height == 8) {// 系统小喇叭
			LogUtil.d(TAG, "***小喇叭发来的系统广播~~~");
		} else if (vfLittleHorn.height == 13) {
			roomInfo.m_RoomVoice.setState(vfLittleHorn.flags);
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(1231));
			}

		}
	}

	/**
	 * Like onLittleHornReceived, but the packet must be exactly header plus Descriptor and the
	 * kind 1 body is GB2312 XML with a Log section. Fr is Base64 GB2312, CF the sender id and Tx
	 * is used unchanged. It is posted as 1167 with arg1 1, which separates it from the small
	 * horn's arg1 0.
	 */
	private void onMultiRoomSysmsg(PacketBuffer packetBuffer) {

		LogUtil.d(TAG, "***进入_doMultiRoomSysmsgAll");
		LogUtil.d(TAG, "***buffer.GetBufferLen():" + packetBuffer.getCapacity());
		if (packetBuffer.getCapacity() != ShortHeader.SIZE + Descriptor.SIZE) {
			return;
		}

		// 解析小喇叭信息
		Descriptor descriptor = new Descriptor();
		descriptor.parse(packetBuffer.data, ShortHeader.SIZE);

		String ToUser = new String(descriptor.name).trim();
		if (descriptor.kind == 1) {

			if (!fitsPacket(packetBuffer, ShortHeader.SIZE + Descriptor.SIZE, descriptor.length)) {
				return;
			}
			byte[] buffer = new byte[descriptor.length + 1];
			System.arraycopy(packetBuffer.data, ShortHeader.SIZE + Descriptor.SIZE, buffer, 0, descriptor.length);

			try {

				ConfigTextParser parser = new ConfigTextParser();
				if (!parser.load(buffer, "GB2312"))
					return;

				parser.selectSection("//Log");
				ChatMessage chatMessage = new ChatMessage();

				if (parser.getSection(false) != null) {
					String frUser = parser.getValue("Fr");
					if (TextUtils.isEmpty(frUser)) {
						chatMessage.sFromUser = "";
					} else {
						byte[] bFromUser = CryptoUtil.decodeBase64(frUser);
						chatMessage.sFromUser = new String(bFromUser, "GB2312");
					}

					chatMessage.fromUserId = Integer.valueOf(parser.getValue("CF"));
					parser.getValue("Tx");

					chatMessage.sChatContent = parser.getValue("Tx");
					chatMessage.bulletType = 0;
					handler.sendMessage(handler.obtainMessage(1167, 1, 0, chatMessage));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (descriptor.kind == 2) {// 无需处理
		} else if (descriptor.kind == 3) {// 你的币不足，大喇叭发送失败，请充值！

			if (ToUser.equals(userInfo.GetID())) {
				handler.obtainMessage(1167, 0, descriptor.kind, "您的币不足,大喇叭发送失败,请充值!")
						.sendToTarget();
			}
		} else if (descriptor.kind == 4) {// 您的大喇叭被禁言，请联系客服！

			if (ToUser.equals(userInfo.GetID())) {
				handler.obtainMessage(1167, 0, descriptor.kind, "您的大喇叭被禁言,请联系客服!")
						.sendToTarget();
			}

		} else if (descriptor.kind == 5) {// 大喇叭被暂时关闭
			handler.obtainMessage(1167, 0, descriptor.kind, "大喇叭被暂时关闭").sendToTarget();
		}

	}

	/*
	 * 踢人
	 */
	private void onKickUserRes(PacketBuffer packetBuffer) {
		// Only an exact-size packet is read. Mode 1 posts 2023 with the permission text. Otherwise
		// only a kick of the own id is reported: 1177 with count as arg1 and the UTF-8 reason as
		// object.
		LogUtil.d(TAG, "***进入_kickUserRes");
		LogUtil.d(TAG, "***buffer.GetBufferLen():" + packetBuffer.getCapacity());
		if (packetBuffer.getCapacity() != ShortHeader.SIZE + Layout2.SIZE) {
			return;
		}
		// 解析踢人信息
		Layout2 layout2 = new Layout2();
		layout2.parse(packetBuffer.data, ShortHeader.SIZE);

		try {
			String sUserID = new String(layout2.region1).trim();

			if (layout2.mode == 1) {// 权限等级不够
				handler.obtainMessage(2023, "权限等级不够").sendToTarget();
			} else {
				if (sUserID.equals(userInfo.GetID())) {
					String sReason = new String(layout2.region5, StandardCharsets.UTF_8).trim();
					int reclevel = layout2.count;
					LogUtil.d(TAG, "sReason==" + sReason);
					LogUtil.d(TAG, "sUserID==" + sUserID);
					LogUtil.d(TAG, "踢出时长==" + reclevel);
					handler.sendMessage(handler.obtainMessage(1177, reclevel, 0, sReason));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, e.toString());
		}

	}

	/**
	 * Only an exact-size packet is read. Image.size is the sender id and pixels the TempLog XML.
	 * Tx is Base64 GB2312; a failed decode keeps the raw text, a parse error leaves szContent
	 * null, and either way the Reply goes to 1150. An empty Tx or a missing section returns
	 * without a message.
	 */
	private void onTempNotice(PacketBuffer packetBuffer) {
		if (packetBuffer.getCapacity() != ShortHeader.SIZE + Image.SIZE) {
			return;
		}
		Image image = new Image();
		image.parse(packetBuffer.data, ShortHeader.SIZE);
		int FromUserID = image.size;
		LogUtil.d(TAG, "FromeUserID:" + FromUserID);
		String szContent = null;
		LogUtil.d(TAG, "szContent:" + image.pixels);
		ConfigTextParser parser = new ConfigTextParser();
		if (!parser.load(image.pixels)) {
			return;
		}

		if (!parser.selectSection("//TempLog")) {
			return;
		}
		try {
			if (parser.getSection(false) != null) {
				szContent = parser.getValue("Tx");
				if (TextUtils.isEmpty(szContent)) {
					return;
				}

				try {
					byte[] sChatContent = CryptoUtil.decodeBase64(szContent);
					szContent = new String(sChatContent, "GB2312");
					LogUtil.d(TAG, "临时公告内容:" + szContent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, "解析临时公告XML异常");
		}

		Reply reply = new Reply();
		reply.code = FromUserID;
		reply.text = szContent;

		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(1150, 0, 0, reply));
		}

	}

	/**
	 * Only deviceType 0 acts: the user is raised to leader 50, both in the own userInfo and in the
	 * room entry, and the room entry joins the admin list. 50 is the threshold that handleUserList
	 * and handleUserEnter use for the admin list.
	 */
	private void onAdminAssigned(PacketBuffer packetBuffer) {
		LogUtil.d(TAG, "buffer.GetBufferLen():" + packetBuffer.getCapacity());
		if (packetBuffer.getCapacity() != ShortHeader.SIZE + DeviceConfig.SIZE) {
			return;
		}
		DeviceConfig deviceConfig = new DeviceConfig();
		deviceConfig.parse(packetBuffer.data, ShortHeader.SIZE);
		int deviceType = deviceConfig.deviceType;
		String userID = ImageUrlUtil.toText(deviceConfig.serial);
		if (deviceType == 0) {

			LogUtil.d(TAG, "新管理员ID:" + userID);
			if (userInfo.GetID().equals(userID)) {
				userInfo.SetLeader(50);
			}
			UserInfo info = roomInfo.m_mapUserList.get(userID);
			if (info != null) {

				info.SetLeader(50);
				roomInfo.AddAdmin(info);
			}
		}
	}

	/**
	 * Sets leader 40, below the 50 threshold used elsewhere, so the user is not added to the admin
	 * list.
	 */
	private void onTempAdminAssigned(PacketBuffer packetBuffer) {
		LogUtil.d(TAG, "buffer.GetBufferLen():" + packetBuffer.getCapacity());
		if (packetBuffer.getCapacity() != ShortHeader.SIZE + DeviceConfig.SIZE) {
			return;
		}
		DeviceConfig deviceConfig = new DeviceConfig();
		deviceConfig.parse(packetBuffer.data, ShortHeader.SIZE);
		int deviceType = deviceConfig.deviceType;
		String userID = ImageUrlUtil.toText(deviceConfig.serial);
		if (deviceType == 0) {

			LogUtil.d(TAG, "新临时管理员ID:" + userID);
			if (userInfo.GetID().equals(userID)) {
				userInfo.SetLeader(40);
			}
			UserInfo info = roomInfo.m_mapUserList.get(userID);
			if (info != null) {

				info.SetLeader(40);
			}
		}
	}

	/**
	 * Color2.green carries the user id. Its leader drops to 0, and when the user is in the room
	 * the id also leaves the admin list.
	 */
	private void onAdminRemoved(PacketBuffer packetBuffer) {

		LogUtil.d(TAG, "buffer.GetBufferLen():" + packetBuffer.getCapacity());
		if (packetBuffer.getCapacity() != ShortHeader.SIZE + Color2.SIZE) {
			return;
		}
		Color2 block = new Color2();
		block.parse(packetBuffer.data, ShortHeader.SIZE);
		String s = block.green + "";
		int userID = block.green;

		UserInfo info = roomInfo.m_mapUserList.get(s);
		LogUtil.d(TAG, "被取消管理的用户的ID:" + userID);

		if (userInfo.GetID().equals(String.valueOf(userID))) {
			userInfo.SetLeader(0);
		}
		if (info != null) {
			info.SetLeader(0);
			roomInfo.DeleteAdmin(String.valueOf(userID));
		}

	}

	/**
	 * The size check uses getRemaining, not getCapacity as the other handlers do. Bounds.min is
	 * the anchor and max the switch state, sent as arg1 and arg2 of 1162.
	 */
	private void onMicSwitch(PacketBuffer packetBuffer) {

		LogUtil.d(TAG, "buffer.GetBufferLen():" + packetBuffer.getCapacity());
		if (packetBuffer.getRemaining() != ShortHeader.SIZE + Bounds.SIZE) {
			return;
		}
		Bounds bounds = new Bounds();
		bounds.parse(packetBuffer.data, ShortHeader.SIZE);

		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(1162, bounds.min, bounds.max, 0));
		}
		LogUtil.d(TAG, "主播麦克风开关ID:" + bounds.min + ",\t状态：" + bounds.max);

	}

	/**
	 * Dimensions.height is the body length and width selects the RoomInfo video and audio pair: 1
	 * the default, 2 the big, 3 the live and 4 the private set; 0 or any other value parses
	 * nothing. The body is wrapped in an XML prolog and a Log root before loading. Each attribute
	 * is parsed with Integer.valueOf; a missing one throws, keeping the fields already written.
	 */
	private void parseStreamStats(PacketBuffer buffer) {
		LogUtil.i(TAG, "buffer.GetBufferLen():" + buffer.getCapacity());
		Protocol.PacketHeader header = new Protocol.PacketHeader();
		header.parse(buffer.data);
		Protocol.Dimensions info = new Protocol.Dimensions();
		info.parse(buffer.data, Protocol.PacketHeader.SIZE);

		int dataLen = info.height;
		if (dataLen <= 0 || dataLen > buffer.data.length - Protocol.PacketHeader.SIZE - Protocol.Dimensions.SIZE) {

			return;
		}

		byte[] buf;
		try {

			buf = new byte[dataLen + 1];

			System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.Dimensions.SIZE, buf, 0, dataLen);

			ConfigTextParser st = new ConfigTextParser();

			String s2 = "<?xml version=\"1.0\" encoding=\"GB2312\"?><Log>" + new String(buf, "GBK").trim() + "</Log>";

			LogUtil.i(TAG,"s-->"+s2);

			if (st.load(s2.getBytes()) == false) {

				return;
			}

			// Width 0 skips all branches, so the packet is loaded but changes nothing.
			if (info.width != 0) {
				if (info.width == 1) {
					st.select("//Log");
					if (st.findNext(false) != null) {
						roomInfo.m_videoInfo.nCodecType = Integer.valueOf(st.getValue("vt"));
						roomInfo.m_videoInfo.nCapWidth = Integer.valueOf(st.getValue("vw"));
						roomInfo.m_videoInfo.nCapHeight = Integer.valueOf(st.getValue("vh"));
						roomInfo.m_videoInfo.nCapFrame = Integer.valueOf(st.getValue("vf"));
						roomInfo.m_videoInfo.nBitRate = Integer.valueOf(st.getValue("vr"));
						roomInfo.m_audioInfo.nCodecType = Integer.valueOf(st.getValue("at"));
						roomInfo.m_audioInfo.nSample = Integer.valueOf(st.getValue("as"));
						roomInfo.m_audioInfo.nChannels = Integer.valueOf(st.getValue("ac"));
						roomInfo.m_audioInfo.nBitSample = Integer.valueOf(st.getValue("abs")); // 音频采样位数
						roomInfo.m_audioInfo.nBitRate = Integer.valueOf(st.getValue("ar"));
						roomInfo.m_audioInfo.bOpenAudio = Integer.valueOf(st.getValue("ab"));
						roomInfo.m_audioInfo.nSetBufferTime = Integer.valueOf(st.getValue("abt"));
					}

				} else if (info.width == 2) {
					st.select("//Log");
					if (st.findNext(false) != null) {
						roomInfo.m_big_videoInfo.nCodecType = Integer.valueOf(st.getValue("vt"));
						roomInfo.m_big_videoInfo.nCapWidth = Integer.valueOf(st.getValue("vw"));
						roomInfo.m_big_videoInfo.nCapHeight = Integer.valueOf(st.getValue("vh"));
						roomInfo.m_big_videoInfo.nCapFrame = Integer.valueOf(st.getValue("vf"));
						roomInfo.m_big_videoInfo.nBitRate = Integer.valueOf(st.getValue("vr"));
						roomInfo.m_big_audioInfo.nCodecType = Integer.valueOf(st.getValue("at"));
						roomInfo.m_big_audioInfo.nSample = Integer.valueOf(st.getValue("as"));
						roomInfo.m_big_audioInfo.nChannels = Integer.valueOf(st.getValue("ac"));
						roomInfo.m_big_audioInfo.nBitSample = Integer.valueOf(st.getValue("abs")); // 音频采样位数
						roomInfo.m_big_audioInfo.nBitRate = Integer.valueOf(st.getValue("ar"));
						roomInfo.m_big_audioInfo.bOpenAudio = Integer.valueOf(st.getValue("ab"));
						roomInfo.m_big_audioInfo.nSetBufferTime = Integer.valueOf(st.getValue("abt"));
					}

				} else if (info.width == 3) {
					// lastXml is updated only for the live set, before its values are parsed.
					lastXml = s2;
					st.select("//Log");
					if (st.findNext(false) != null) {
						roomInfo.m_live_videoInfo.nCodecType = Integer.valueOf(st.getValue("vt"));
						roomInfo.m_live_videoInfo.nCapWidth = Integer.valueOf(st.getValue("vw"));
						roomInfo.m_live_videoInfo.nCapHeight = Integer.valueOf(st.getValue("vh"));
						roomInfo.m_live_videoInfo.nCapFrame = Integer.valueOf(st.getValue("vf"));
						roomInfo.m_live_videoInfo.nBitRate = Integer.valueOf(st.getValue("vr"));
						roomInfo.m_live_audioInfo.nCodecType = Integer.valueOf(st.getValue("at"));
						roomInfo.m_live_audioInfo.nSample = Integer.valueOf(st.getValue("as"));
						roomInfo.m_live_audioInfo.nChannels = Integer.valueOf(st.getValue("ac"));
						roomInfo.m_live_audioInfo.nBitSample = Integer.valueOf(st.getValue("abs")); // 音频采样位数
						roomInfo.m_live_audioInfo.nBitRate = Integer.valueOf(st.getValue("ar"));
						roomInfo.m_live_audioInfo.bOpenAudio = Integer.valueOf(st.getValue("ab"));
						roomInfo.m_live_audioInfo.nSetBufferTime = Integer.valueOf(st.getValue("abt"));
					}

				} else if (info.width == 4) {
					st.select("//Log");
					if (st.findNext(false) != null) {
						roomInfo.m_private_videoInfo.nCodecType = Integer.valueOf(st.getValue("vt"));
						roomInfo.m_private_videoInfo.nCapWidth = Integer.valueOf(st.getValue("vw"));
						roomInfo.m_private_videoInfo.nCapHeight = Integer.valueOf(st.getValue("vh"));
						roomInfo.m_private_videoInfo.nCapFrame = Integer.valueOf(st.getValue("vf"));
						roomInfo.m_private_videoInfo.nBitRate = Integer.valueOf(st.getValue("vr"));
						roomInfo.m_private_audioInfo.nCodecType = Integer.valueOf(st.getValue("at"));
						roomInfo.m_private_audioInfo.nSample = Integer.valueOf(st.getValue("as"));
						roomInfo.m_private_audioInfo.nChannels = Integer.valueOf(st.getValue("ac"));
						roomInfo.m_private_audioInfo.nBitSample = Integer.valueOf(st.getValue("abs")); // 音频采样位数
						roomInfo.m_private_audioInfo.nBitRate = Integer.valueOf(st.getValue("ar"));
						roomInfo.m_private_audioInfo.bOpenAudio = Integer.valueOf(st.getValue("ab"));
						roomInfo.m_private_audioInfo.nSetBufferTime = Integer.valueOf(st.getValue("abt"));
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(TAG, e.toString());
		}

	}

	/**
	 * Region.right is the XML length, which must be 1..100000 and fit. The first a node with idx 4
	 * and p 3 supplies num: <a idx="4" p="3" num="120"/> gives 120. No match or any parse error
	 * gives 0, and 1257 is posted either way. A node without p throws and also yields 0.
	 */
	private void handleNumReply(PacketBuffer buffer) { // 获取当前房间人数包
		Protocol.Region header = new Protocol.Region();
		header.parse(buffer.data, Protocol.PacketHeader.SIZE);

		int infoLen = header.right;

		if (infoLen > 100000 || infoLen <= 0
				|| infoLen > buffer.data.length - Protocol.PacketHeader.SIZE - Protocol.Region.SIZE) {
			return;
		}

		byte[] buf = new byte[infoLen + 1];
		System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.Region.SIZE, buf, 0, infoLen);

		int number = 0;

		try {

			ConfigTextParser st = new ConfigTextParser();

			if (st.load(buf, "GB2312") == false) {

				return;
			}
			st.select("//a");
			while (st.findNext(false) != null) {
				String idx;
				int iIdx = 0;
				int pValue = 0;

				if (EmptyUtils.isNotEmpty(st.getValue("idx"))) {
					idx = st.getValue("idx");
					iIdx = Integer.parseInt(idx);
				}

				pValue = Integer.parseInt(st.getValue("p"));

				// Integer.parseInt("03") is 3; the loop stops at the first matching node, so later
				// nodes are not read.
				if (iIdx == 4 && pValue == Integer.parseInt("03")) {
					number = Integer.parseInt(st.getValue("num"));
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			number = 0;
		}

		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(1257, number, 0, 0));
		}

	}

	/**
	 * A wrong size or a non-zero type posts an empty 1268. Otherwise data is decoded with
	 * CryptoUtil, read as GB2312 and sent as the object of 1269.
	 */
	private void handleTextReply(PacketBuffer buffer) {
		Protocol.Event2 et = new Protocol.Event2();
		if(buffer.getCapacity() != Protocol.PacketHeader.SIZE + Protocol.Event2.SIZE) {
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(1268));
			}
			return;
		}

		et.parse(buffer.data, Protocol.PacketHeader.SIZE);


		if (et.type != 0) {
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(1268));
			}
			return;
		}

		byte[] strInfo = CryptoUtil.decode(new String(et.data));

		try {
			String jsonString = new String(strInfo, "GB2312");

			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(1269, 0, 0, jsonString));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends AVConfig.peerid as Result.value under 131095, the command whose replies
	 * handleRtmpDownMicReply reads.
	 */
	public void sendLoginRequest() {
		int packetLen = (Protocol.PacketHeader.SIZE + Protocol.Result.SIZE);

		byte[] sendBuffer = new byte[packetLen];

		Protocol.PacketHeader header = new Protocol.PacketHeader();
		header.command = 131095;
        header.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
		header.length = packetLen;

		Protocol.Result loginMulti = new Protocol.Result();
		loginMulti.value = AVConfig.peerid;

		System.arraycopy(header.toBytes(), 0, sendBuffer, 0, Protocol.PacketHeader.SIZE);
		System.arraycopy(loginMulti.toBytes(), 0, sendBuffer, Protocol.PacketHeader.SIZE, Protocol.Result.SIZE);
		notifyListener(sendBuffer);

	}

	/**
	 * Payload.length carries the anchor id here; only AVConfig.peerid posts 1277 with the go-back
	 * text from resources.
	 */
	private void onAnchorGoBack(PacketBuffer buffer) {
		Protocol.Payload goback = new Protocol.Payload();
		goback.parse(buffer.data, Protocol.PacketHeader.SIZE);
		if (goback.length == AVConfig.peerid) {
			handler.obtainMessage(1277, goback.length, 0,
					activity.getResources().getString(R.string.anchor_goback)).sendToTarget();
		}
	}

	/**
	 * code carries the caller's type and length the peer id, the slots onAnchorLeave reads from
	 * packets of the same command 34669158. serial is fixed at 1 and does not advance sequence.
	 */
	public void sendRoomRequest(int mType) {

		Calendar cal = Calendar.getInstance();
		int packetLen = (Protocol.PacketHeader.SIZE + Protocol.Payload.SIZE);
		Protocol.PacketHeader header = new Protocol.PacketHeader();
		Protocol.Payload leave = new Protocol.Payload();
		byte[] sendBuffer = new byte[packetLen];
		header.length = (Protocol.PacketHeader.SIZE + Protocol.Payload.SIZE);
		header.command = 34669158;
        header.time = (int) (cal.getTimeInMillis() / 1000);
		header.serial = 1;
		leave.code = mType;
		leave.length = AVConfig.peerid;
		System.arraycopy(header.toBytes(), 0, sendBuffer, 0, Protocol.PacketHeader.SIZE);
		System.arraycopy(leave.toBytes(), 0, sendBuffer, Protocol.PacketHeader.SIZE, Protocol.Payload.SIZE);

		notifyListener(sendBuffer);
	}

	/**
	 * 主播离开
	 */
	private void onAnchorLeave(PacketBuffer buffer) {
		// Only the room's own anchor counts. Code 0 posts 1277 with the leave text and arg2 0; any
		// other code posts 1277 with arg2 1 and no object.
		Protocol.Payload param = new Protocol.Payload();
		param.parse(buffer.data, Protocol.PacketHeader.SIZE);
		if (param.length == AVConfig.peerid) {

			if (param.code == 0) {
				handler.obtainMessage(1277, param.length, 0,
						activity.getResources().getString(R.string.anchor_leavefor)).sendToTarget();
			} else {
				handler.obtainMessage(1277, param.length, 1).sendToTarget();
			}

		}
	}

	/**
	 * first carries the status and second the destination; serial is fixed at 1. Packets of this
	 * command 34669159 arrive at onSenderAnchorInfo.
	 */
	public void notifyFollow(int status, int dstID) {

		Calendar cal = Calendar.getInstance();
		int packetLen = (Protocol.PacketHeader.SIZE + Protocol.IntPair.SIZE);
		Protocol.PacketHeader header = new Protocol.PacketHeader();
		Protocol.IntPair goback = new Protocol.IntPair();
		byte[] sendBuffer = new byte[packetLen];

		header.length = (Protocol.PacketHeader.SIZE + Protocol.IntPair.SIZE);
		header.command = 34669159;
        header.time = (int) (cal.getTimeInMillis() / 1000);
		header.serial = 1;

		goback.first = status;
		goback.second = dstID;

		System.arraycopy(header.toBytes(), 0, sendBuffer, 0, Protocol.PacketHeader.SIZE);
		System.arraycopy(goback.toBytes(), 0, sendBuffer, Protocol.PacketHeader.SIZE, Protocol.IntPair.SIZE);
		notifyListener(sendBuffer);

	}

	/**
	 * First：发送者ID, Second: 主播ID
	 */
	private void onSenderAnchorInfo(PacketBuffer buffer) {
		// Only an exact-size packet is read. first, the sender, and second, the anchor, become
		// arg1 and arg2 of 1276.
		int packetLen = (Protocol.PacketHeader.SIZE + Protocol.IntPair.SIZE);
		if (buffer.getCapacity() != packetLen) {
			return;
		}

		Protocol.IntPair pair = new Protocol.IntPair();
		pair.parse(buffer.data, Protocol.PacketHeader.SIZE);
		LogUtil.d(TAG, "发送者ID" + pair.first);
		LogUtil.d(TAG, "主播ID" + pair.second);

		handler.obtainMessage(1276, pair.first, pair.second).sendToTarget();
	}

	/**
	 * Viewport is used as plain integers: left is 1 for any non-zero showOrNot, top the page,
	 * right the chat type and bottom the text length in UTF-8 bytes. The text follows the Viewport
	 * directly. Packets of this command 34669160 arrive at onChatMessage.
	 */
	public void sendTrace(String strText, int pageIdx, int chatType, int showOrNot) {

		byte[] textBuf = strText.getBytes(StandardCharsets.UTF_8);
		int textlen = textBuf.length;
		int packetLen = (Protocol.PacketHeader.SIZE + Protocol.Viewport.SIZE + textlen);
		byte[] sendBuffer = new byte[packetLen];
		Protocol.PacketHeader header = new Protocol.PacketHeader();
		header.command = 34669160;
		header.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
		header.length = packetLen;

		Protocol.Viewport text = new Protocol.Viewport();

		if (showOrNot == 0) {
			text.left = 0;
		} else {
			text.left = 1;
		}

		text.top = pageIdx;
		text.right = chatType;
		text.bottom = textlen;

		System.arraycopy(header.toBytes(), 0, sendBuffer, 0, Protocol.PacketHeader.SIZE);
		System.arraycopy(text.toBytes(), 0, sendBuffer, Protocol.PacketHeader.SIZE, Protocol.Viewport.SIZE);

		System.arraycopy(textBuf, 0, sendBuffer, Protocol.PacketHeader.SIZE + Protocol.Viewport.SIZE, textlen);
		notifyListener(sendBuffer);

	}

	/**
	 * 解析聊天文本
	 */
	private void onChatMessage(PacketBuffer buffer) {

		// bottom is the text length; a negative or overlong value ends the call. Non-empty text
		// goes to 1279; empty text posts 1278 with top and right, the page and chat type.
		Protocol.Viewport recTxtPkg = new Protocol.Viewport();
		recTxtPkg.parse(buffer.data, Protocol.PacketHeader.SIZE);
		if (recTxtPkg.bottom < 0
				|| recTxtPkg.bottom > buffer.data.length - Protocol.PacketHeader.SIZE - Protocol.Viewport.SIZE) {
			return;
		}
		byte[] textBuf = new byte[recTxtPkg.bottom];
		System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.Viewport.SIZE, textBuf, 0,
				recTxtPkg.bottom);

		String jsonString = new String(textBuf, StandardCharsets.UTF_8).trim();
		if (!TextUtils.isEmpty(jsonString)) {

			LogUtil.d("devlog", "jsonString ===============>" + jsonString);

			handler.obtainMessage(1279, jsonString).sendToTarget();
		} else {
			handler.obtainMessage(1278, recTxtPkg.top, recTxtPkg.right).sendToTarget();
		}
	}

	/**
	 * 请求主播亲密度值
	 *
	 */
	public void sendIntimacyRequest(int dstID) {

		// LongPair.first carries the destination id; the reply of 34669168 reaches
		// onIntimacyResult.
		int packetLen = (Protocol.PacketHeader.SIZE + Protocol.Viewport.SIZE);
		Protocol.PacketHeader header = new Protocol.PacketHeader();
		Protocol.LongPair intimacy = new Protocol.LongPair();
		byte[] sendBuffer = new byte[packetLen];

		header.command = 34669168;
		header.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
		header.length = packetLen;
		intimacy.first = dstID;

		System.arraycopy(header.toBytes(), 0, sendBuffer, 0, Protocol.PacketHeader.SIZE);
		System.arraycopy(intimacy.toBytes(), 0, sendBuffer, Protocol.PacketHeader.SIZE, Protocol.LongPair.SIZE);

		LogUtil.d("devlog", "发送要请求主播亲密度的主播ID: " + dstID);
		notifyListener(sendBuffer);
	}

	/**
	 * 与主播亲密度的值包以及亲密度等级包
	 */
	private void onIntimacyResult(PacketBuffer buffer) {

		// first is cast to int for arg1, keeping only its low 32 bits; second is sent as its
		// decimal text.
		Protocol.LongPair result = new Protocol.LongPair();
		result.parse(buffer.data, Protocol.PacketHeader.SIZE);

		int iIntimacy = (int) (result.first);

		handler.obtainMessage(1280, iIntimacy, 0,
				String.valueOf(result.second)).sendToTarget();
	}

	/**
	 * Counters total, used, free and peak are copied in that order into data1 to data4 and posted
	 * as 1274.
	 */
	private void onSpareData(PacketBuffer buffer) {

		Protocol.Counters info = new Protocol.Counters();
		info.parse(buffer.data, Protocol.PacketHeader.SIZE);

		SpareBean spareData = new SpareBean();

		spareData.setData1(info.total);
		spareData.setData2(info.used);
		spareData.setData3(info.free);
		spareData.setData4(info.peak);

		handler.obtainMessage(1274, spareData).sendToTarget();

	}

	/**
	 * Only an exact-size packet is read. code acts as the status: 1 ends without a message, -1
	 * posts 1318 with arg1 -1 and returns, and any other value posts the failure text as 1132.
	 */
	private void onGiftResult(PacketBuffer buffer) {

		int packetLen = (Protocol.PacketHeader.SIZE + Protocol.GiftSend.SIZE);
		if (buffer.getCapacity() != packetLen) {
			return;
		}

		Protocol.GiftSend rsp = new Protocol.GiftSend();
		rsp.parse(buffer.data, Protocol.PacketHeader.SIZE);

		int dwToUserIdx = rsp.code;
		int dwTransactionId = rsp.level;
		int dwGoodId = rsp.count;
		int nCount = rsp.reserved;
		int nResult = rsp.value;

		String strReturn = "";

		if (dwToUserIdx == 1) {
			return;
		}

		if (dwToUserIdx == -1) {
			strReturn = "您的币不足，请充值!";

			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(1318, -1, 0));
				return;
			}
		} else {
			strReturn = "赠送道具失败!";
		}

		if (handler != null) {

			handler.sendMessage(handler.obtainMessage(1132, 0, 0, strReturn));
		}

	}

	/**
	 * BytesHeader.code must be 1..100000 and fit. The text is read as GB2312 and passed through
	 * normalize; a non-empty result goes to 1284.
	 */
	private void onBulletinText(PacketBuffer buffer) {

		Protocol.BytesHeader result = new Protocol.BytesHeader();
		result.parse(buffer.data, Protocol.PacketHeader.SIZE);
		int infoLen = result.code;
		if (infoLen > 100000 || infoLen <= 0
				|| infoLen > buffer.data.length - Protocol.PacketHeader.SIZE - Protocol.BytesHeader.SIZE) {
			return;
		}
		byte[] resultLen = new byte[infoLen + 1];
		String strText = "";
		System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE, resultLen, 0, infoLen);

		try {
			String jsonString = new String(resultLen, "GB2312");

			strText = ImageUrlUtil.normalize(jsonString);

			if (!TextUtils.isEmpty(strText)) {

				handler.sendMessage(handler.obtainMessage(1284, 0, 0, strText));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same framing and decoding as onBulletinText, posted as 1285.
	 */
	private void onAnnounceText(PacketBuffer buffer) {

		Protocol.BytesHeader result = new Protocol.BytesHeader();
		result.parse(buffer.data, Protocol.PacketHeader.SIZE);
		int infoLen = result.code;
		if (infoLen > 100000 || infoLen <= 0
				|| infoLen > buffer.data.length - Protocol.PacketHeader.SIZE - Protocol.BytesHeader.SIZE) {
			return;
		}
		byte[] resultLen = new byte[infoLen + 1];
		String strText = "";
		System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE, resultLen, 0, infoLen);

		try {
			String jsonString = new String(resultLen, "GB2312");

			strText = ImageUrlUtil.normalize(jsonString);
			if (!TextUtils.isEmpty(strText)) {
				handler.sendMessage(handler.obtainMessage(1285, 0, 0, strText));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same framing and decoding as onBulletinText, posted as 1295.
	 */
	private void onNotifyText(PacketBuffer buffer) {

		Protocol.BytesHeader result = new Protocol.BytesHeader();
		result.parse(buffer.data, Protocol.PacketHeader.SIZE);
		int infoLen = result.code;
		if (infoLen > 100000 || infoLen <= 0
				|| infoLen > buffer.data.length - Protocol.PacketHeader.SIZE - Protocol.BytesHeader.SIZE) {
			return;
		}
		byte[] resultLen = new byte[infoLen + 1];
		String strText = "";
		System.arraycopy(buffer.data, Protocol.PacketHeader.SIZE + Protocol.BytesHeader.SIZE, resultLen, 0, infoLen);

		try {
			String jsonString = new String(resultLen, "GB2312");

			strText = ImageUrlUtil.normalize(jsonString);
			if (!TextUtils.isEmpty(strText)) {
				handler.sendMessage(handler.obtainMessage(1295, 0, 0, strText));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the room's own anchor is reported; the status is both arg2 and the boxed object of
	 * 1300.
	 */
	private void onAnchorStatus(int nUseIdx, int nStatus) {
		if (nUseIdx == AVConfig.peerid) {
			handler.sendMessage(handler.obtainMessage(1300, 0, nStatus, nStatus));
		}
	}

	/**
	 * Only a first label byte of '1' or '0' posts 1298, with value as arg1 and 1 or 0 as arg2; any
	 * other byte does nothing.
	 */
	private void onMicStatus(PacketBuffer buffer) {

		Protocol.Setting err = new Protocol.Setting();
		err.parse(buffer.data, Protocol.PacketHeader.SIZE);
		if (err.label[0] == '1') {
			handler.sendMessage(handler.obtainMessage(1298, err.value, 1));
		} else if (err.label[0] == '0') {
			handler.sendMessage(handler.obtainMessage(1298, err.value, 0));
		}

	}

	/**
	 * Same rule as onMicStatus, posted as 1297.
	 */
	private void onSpeakStatus(PacketBuffer buffer) {

		Protocol.Setting err = new Protocol.Setting();
		err.parse(buffer.data, Protocol.PacketHeader.SIZE);
		if (err.label[0] == '1') {
			handler.sendMessage(handler.obtainMessage(1297, err.value, 1));
		} else if (err.label[0] == '0') {
			handler.sendMessage(handler.obtainMessage(1297, err.value, 0));
		}
	}

	/**
	 * '1' removes the user from the judges and '0' adds the room entry for that id; other bytes
	 * change nothing.
	 */
	private void onJuryUpdate(PacketBuffer buffer) { // 陪审团同步列表包

		Protocol.Setting jury = new Protocol.Setting();
		jury.parse(buffer.data, Protocol.PacketHeader.SIZE);
		String strUserID = String.valueOf(jury.value);

		if (jury.label[0] == '1') {// 陪审团删除
			roomInfo.DeleteJury(strUserID);
		} else if (jury.label[0] == '0') { // 陪审团增加
			roomInfo.AddJury(roomInfo.m_mapUserList.get(strUserID));
		}

	}

	/***
	 * 申请私聊
	 */
	private void onApplyPrivatePhone(PacketBuffer buffer) {

		// Only a positive Credentials.length is posted, as arg1 of 1302.
		Protocol.Credentials privatePhone = new Protocol.Credentials();
		privatePhone.parse(buffer.data, Protocol.PacketHeader.SIZE);
		LogUtil.d("devlog", "AVApplyPrivatePhoneInfo.nResult");
		if (privatePhone.length > 0) {
			handler.obtainMessage(1302, privatePhone.length, 0).sendToTarget();
		}
	}


	/**
	 * 上麦开播
	 */
	public void createLiving(String url) {
		// A host anchor sends the JSON host-up packet instead and returns. Otherwise
		// LargeBlock.code is the own id and the URL's UTF-8 bytes fill payload from the start, cut
		// at payload's length; a cut can split a multi-byte character. Replies under 131094 arrive
		// at onRtmpStartResult.
		LogUtil.e(TAG, "url = " + url);
		if (AVConfig.isHostAnchor) {
			sendHostUpMic(url);
			return;
		}

		int packetLen = (Protocol.PacketHeader.SIZE + Protocol.LargeBlock.SIZE);
		byte[] sendBuffer = new byte[packetLen];

		Protocol.PacketHeader header = new Protocol.PacketHeader();
		header.command = 131094;
		header.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
		header.length = packetLen;

		Protocol.LargeBlock reqSpeak = new Protocol.LargeBlock();
        reqSpeak.code = userInfo.getIntID();
		byte[] data = url.getBytes(StandardCharsets.UTF_8);

		int minLen = data.length;

		LogUtil.e(TAG, "dataLen = " + minLen);
		LogUtil.e(TAG, "struct.szReserver.length = " + reqSpeak.payload.length);

		// A URL longer than payload keeps only its first payload.length bytes.
		if (minLen > reqSpeak.payload.length) {
			minLen = reqSpeak.payload.length;
		}

		System.arraycopy(data, 0, reqSpeak.payload, 0, minLen);
		String url1 = new String(data, StandardCharsets.UTF_8);
		LogUtil.d(TAG, "createLiving  url1 = " + url1);
		String url2 = new String(reqSpeak.payload, StandardCharsets.UTF_8);
		LogUtil.d(TAG, "createLiving  url2 = " + url2);

		System.arraycopy(header.toBytes(), 0, sendBuffer, 0, Protocol.PacketHeader.SIZE);
		System.arraycopy(reqSpeak.toBytes(), 0, sendBuffer, Protocol.PacketHeader.SIZE, Protocol.LargeBlock.SIZE);

		notifyListener(sendBuffer);

		LogUtil.d(TAG, "createLiving  sendBuffer = " + new String(sendBuffer, StandardCharsets.UTF_8));
	}

	/**
	 * code is the anchor. The own peer or a non-positive value is passed back as arg1 of 1302; any
	 * other anchor joins the list and 1286 reports its size.
	 */
	private void onRtmpStartResult(PacketBuffer buffer) {

		Protocol.LargeBlock resAnchor = new Protocol.LargeBlock();
		resAnchor.parse(buffer.data, Protocol.PacketHeader.SIZE);

		LogUtil.d(TAG, "Rtmp主播开播上麦包返回 nFromUserIdx: " + resAnchor.code);

		String jsonString = new String(resAnchor.payload, StandardCharsets.UTF_8);
		LogUtil.d(TAG, "Rtmp主播开播返回包  url = " + jsonString.trim());

		if (resAnchor.code == AVConfig.peerid || resAnchor.code <= 0) {
			handler.obtainMessage(1302, resAnchor.code, 0).sendToTarget();
			return;
		}

		roomInfo.addAnchor(resAnchor.code);

        handler.sendMessage(handler.obtainMessage(1286, roomInfo.anchorIDList.size(), 0));
	}

	/**
	 * 发送广播暂停房间流
	 *
	 * @param isNormal
	 */
	public void sendNormalState(boolean isNormal) {
		// values[0] is 1 for normal and 0 otherwise; code keeps its default, so no text follows
		// the BytesHeader.
		LogUtil.info(TAG, "isNormal = " + isNormal);
		int nSize = PacketHeader.SIZE + BytesHeader.SIZE;
		byte[] oArray = new byte[nSize];

		PacketHeader oHeader = new PacketHeader();
		oHeader.command = 35754775;
		oHeader.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
		oHeader.length = nSize;

		BytesHeader oBytesHeader = new BytesHeader();
		oBytesHeader.values[0] = isNormal ? 1 : 0;

		System.arraycopy(oHeader.toBytes(), 0, oArray, 0, PacketHeader.SIZE);
		System.arraycopy(oBytesHeader.toBytes(), 0, oArray, PacketHeader.SIZE, BytesHeader.SIZE);
		notifyListener(oArray);
	}

	/**
	 * 请求观众人数
	 *
	 * @param nChannelID
	 */
	public void openTreasureBox(int nChannelID) {
		// Profile.width carries the channel id. Replies of 2228759 arrive at onTreasureBoxReply.
		Calendar oCalendar = Calendar.getInstance();
		int nSize = PacketHeader.SIZE + Profile.SIZE;

		PacketHeader oHeader = new PacketHeader();
		oHeader.command = 2228759;
		oHeader.time = (int) (oCalendar.getTimeInMillis() / 1000);
		oHeader.length = nSize;
		oHeader.serial = this.sequence++;

		Profile oProfile = new Profile();
		oProfile.width = nChannelID;

		byte[] oArray = new byte[nSize];
		byte[] oBuffer;
		oBuffer = oHeader.toBytes();
		System.arraycopy(oBuffer, 0, oArray, 0, PacketHeader.SIZE);
		oBuffer = oProfile.toBytes();
		System.arraycopy(oBuffer, 0, oArray, PacketHeader.SIZE, Profile.SIZE);
		notifyListener(oArray);
	}

	/**
	 * 开宝箱返回
	 */
	private void onTreasureBoxReply(final PacketBuffer oPackBuff) {
		// Only an exact-size packet is read. A header serial of 10 is ignored; any other serial
		// posts the parsed Profile as 1306.
		if (oPackBuff.getCapacity() != PacketHeader.SIZE + Profile.SIZE) {
			return;
		}
		PacketHeader oHeader = new PacketHeader();
		LogUtil.debug(TAG + " 开宝箱返回包", "" + oPackBuff.getCapacity());
		oHeader.parse(oPackBuff.data);
		if (oHeader.serial != 10) {
			Profile profile = new Profile();
			profile.parse(oPackBuff.data, PacketHeader.SIZE);
			handler.obtainMessage(1306, profile).sendToTarget();
		}

	}

	/**
	 * 获取PK饭票数量
	 */
	private void onPkCountReply(final PacketBuffer oPackBuff) {
		// Only an exact-size packet is read; Envelope.code is boxed as the object of 1308.
		if (oPackBuff.getCapacity() != PacketHeader.SIZE + Envelope.SIZE) {
			return;
		}
		PacketHeader oHeader = new PacketHeader();
		oHeader.parse(oPackBuff.data);
		Envelope envelope = new Envelope();
		envelope.parse(oPackBuff.data, PacketHeader.SIZE);
		handler.obtainMessage(1308, envelope.code).sendToTarget();
	}

	/**
	 * 房间主播信息 返回
	 */
	private void onGuardianAnchorReply(final PacketBuffer oPackBuff) {
		// Snapshot type, width and height become guardian idx, coin and time, and data is read as
		// the URL. Posted as 1326; onGuardianAnchorIdx uses the same mapping.
		PacketHeader oHeader = new PacketHeader();
		oHeader.parse(oPackBuff.data);
		Snapshot oSnapshot = new Snapshot();
		oSnapshot.parse(oPackBuff.data, PacketHeader.SIZE);

		String url = ImageUrlUtil.cleanText(new String(oSnapshot.data, StandardCharsets.UTF_8));
		LogUtil.info("robin", "r_idx=" + oSnapshot.snapshotId + "||url=" + url + "time=" + oSnapshot.height);
		GuardianAnchor guardianAnchor = new GuardianAnchor();
		guardianAnchor.setGuardianIdx(oSnapshot.type);
		guardianAnchor.setCoin(oSnapshot.width);
		guardianAnchor.setTime(oSnapshot.height);
		guardianAnchor.setUrl(url);
		handler.obtainMessage(1326, guardianAnchor).sendToTarget();
	}

	/**
	 * 房间主播信息 主动回调
	 */
	private void onGuardianAnchorIdx(final PacketBuffer oPackBuff) {
		// Same mapping as onGuardianAnchorReply, posted as 1323 with Snapshot.format as arg1.
		PacketHeader oHeader = new PacketHeader();
		oHeader.parse(oPackBuff.data);
		Snapshot oSnapshot = new Snapshot();
		oSnapshot.parse(oPackBuff.data, PacketHeader.SIZE);
		String url = ImageUrlUtil.cleanText(new String(oSnapshot.data, StandardCharsets.UTF_8));
		LogUtil.info("robin", "idx=" + oSnapshot.snapshotId + "||url=" + url);
		GuardianAnchor guardianAnchor = new GuardianAnchor();
		guardianAnchor.setGuardianIdx(oSnapshot.type);
		guardianAnchor.setCoin(oSnapshot.width);
		guardianAnchor.setTime(oSnapshot.height);
		guardianAnchor.setUrl(url);
		handler.obtainMessage(1323, oSnapshot.format, 0, guardianAnchor).sendToTarget();
	}

	/**
	 * snapshotId carries the id; the command 35754601 is the one routed to onGuardianAnchorReply.
	 */
	public void sendAnchorIdx(int id) {
		Calendar oCalendar = Calendar.getInstance();
		int nSize = PacketHeader.SIZE + Snapshot.SIZE;

		PacketHeader oHeader = new PacketHeader();
		oHeader.command = 35754601;
		oHeader.time = (int) (oCalendar.getTimeInMillis() / 1000);
		oHeader.length = nSize;
		oHeader.serial = this.sequence++;

		byte[] oArray = new byte[nSize];

		Snapshot oSnapshot = new Snapshot();
		oSnapshot.snapshotId = id;

		byte[] oBuffer;
		oBuffer = oHeader.toBytes();
		System.arraycopy(oBuffer, 0, oArray, 0, PacketHeader.SIZE);
		oBuffer = oSnapshot.toBytes();
		System.arraycopy(oBuffer, 0, oArray, PacketHeader.SIZE, Snapshot.SIZE);

		notifyListener(oArray);
	}

	/**
	 * 购买结果
	 */
	private void onBuyResult(final PacketBuffer oPackBuff) {
		// Version.major is the result: 1 shows the success text, -1 posts 1318 with arg1 10, and
		// any other value shows the failure text as 2023.
		PacketHeader oHeader = new PacketHeader();
		oHeader.parse(oPackBuff.data);
		Version oVersion = new Version();
		oVersion.parse(oPackBuff.data, PacketHeader.SIZE);

		LogUtil.debug("robin", "===nRet" + oVersion.major);
		if (oVersion.major == 1) {
			handler.obtainMessage(2023, "购买成功").sendToTarget();
		} else if (oVersion.major == -1) {

			handler.obtainMessage(1318, 10, 0).sendToTarget();
		} else {
			handler.obtainMessage(2023, "购买失败").sendToTarget();
		}
	}

	/**
	 * build, minor and revision carry the snapshot id, number and type; onBuyResult reads the
	 * reply's major as the result.
	 */
	public void sendBuyItem(int snapshotId, int number, int type) {
		Calendar oCalendar = Calendar.getInstance();
		int nSize = PacketHeader.SIZE + Version.SIZE;

		PacketHeader oHeader = new PacketHeader();
		oHeader.command = 35754600;
		oHeader.time = (int) (oCalendar.getTimeInMillis() / 1000);
		oHeader.length = nSize;
		oHeader.serial = this.sequence++;

		Version oVersion = new Version();
		oVersion.build = snapshotId;
		oVersion.minor = number;
		oVersion.revision = type;

		byte[] oArray = new byte[nSize];
		byte[] oBuffer;
		oBuffer = oHeader.toBytes();
		System.arraycopy(oBuffer, 0, oArray, 0, PacketHeader.SIZE);
		oBuffer = oVersion.toBytes();
		System.arraycopy(oBuffer, 0, oArray, PacketHeader.SIZE, Version.SIZE);
		notifyListener(oArray);
	}

	/**
	 * 系统消息
	 *
	 * @param oPackBuff
	 */
	private void onSystemMessage(final PacketBuffer oPackBuff) {
		// A packet shorter than header plus Keys is dropped; longer packets are accepted. A
		// non-null blob is decoded as UTF-8 and sent as 1329.
		if (oPackBuff.getCapacity() < PacketHeader.SIZE + Keys.SIZE) {
			return;
		}

		Keys oKeys = new Keys();
		oKeys.parse(oPackBuff.data, PacketHeader.SIZE);
		if (null != oKeys.blob) {
			String Msg = CommonUtils.bytesToString(oKeys.blob, "UTF-8");
			LogUtil.debug(TAG + " 系统消息", Msg);
			handler.sendMessage(handler.obtainMessage(1329, Msg));
		}
	}

	/**
	 * 发起PK邀请
	 *
	 * @param peerId
	 */
	public void requestPk(int peerId, String roomId, String toName, String toHead, int type) {
		// type above 0 selects the random-PK command and adds the room name, Base64 NO_WRAP, in
		// gateway; type 0 or below is a direct invite. mask is the room id, type the own peer,
		// enabled the target and endHour the target room. roomId goes through
		// CommonUtils.emptyToDefault with "0" before Integer.valueOf, which throws for non-numeric
		// text.
		Calendar oCalendar = Calendar.getInstance();
		int nSize = PacketHeader.SIZE + ChannelConfig.SIZE;
		byte[] oArray = new byte[nSize];
		byte[] oBuffer;

		PacketHeader oHeader = new PacketHeader();
		// The command chosen here decides which parser sees the answer: 35754761 reaches
		// handleRandomPk and 35754617 reaches handlePkInvite.
		if (type > 0) {
			oHeader.command = 35754761;
		} else {
			oHeader.command = 35754617;
		}
		oHeader.time = (int) (oCalendar.getTimeInMillis() / 1000);
		oHeader.length = nSize;

		ChannelConfig channelConfig = new ChannelConfig();
		channelConfig.mask = AVConfig.m_nRoomID;
		if (type > 0) {
			if (!EmptyUtils.isEmpty(roomInfo.m_sRoomName)) {
				channelConfig.gateway = Base64.encode(roomInfo.m_sRoomName.getBytes(), Base64.NO_WRAP);
			}
		}
		// Only type 2 sets the config channel to 1; other values leave it at its default.
		if (type == 2) {
			channelConfig.channel = 1;
		}
		channelConfig.type = AVConfig.peerid;
		channelConfig.enabled = peerId;
		channelConfig.endHour = Integer.valueOf(CommonUtils.emptyToDefault(roomId, "0"));
		channelConfig.address = userInfo.getM_sUserPhoto().getBytes();
		channelConfig.password = toHead.getBytes();
		channelConfig.name = Base64.encode(AVConfig.NikeName.getBytes(), Base64.NO_WRAP);// 邀请方昵称
		channelConfig.user = Base64.encode(toName.getBytes(), Base64.NO_WRAP);// 被邀请方昵称

		LogUtil.debug(TAG + " PK", " 发起邀请 我方head为 ->" + ImageUrlUtil.bytesToText(channelConfig.address).trim());
		LogUtil.debug(TAG + " PK", " 发起邀请 被邀请方head为 ->" + ImageUrlUtil.bytesToText(channelConfig.password).trim());
		oBuffer = oHeader.toBytes();
		System.arraycopy(oBuffer, 0, oArray, 0, PacketHeader.SIZE);
		oBuffer = channelConfig.toBytes();
		System.arraycopy(oBuffer, 0, oArray, PacketHeader.SIZE, ChannelConfig.SIZE);
		notifyListener(oArray);

	}

	/**
	 * 回复pk邀请
	 */
	public void sendPkInviteReply(ChannelConfig channelConfig) {
		// Changes the passed config in place: enabled becomes the own peer, endHour the own room
		// and password the own photo, while type, mask, address and channel keep the inviter's
		// values. The caller's object carries these reply values afterwards.
		Calendar oCalendar = Calendar.getInstance();
		int nSize = PacketHeader.SIZE + ChannelConfig.SIZE;
		byte[] oArray = new byte[nSize];
		byte[] oBuffer;

		PacketHeader oHeader = new PacketHeader();
		oHeader.command = 35754633;
		oHeader.time = (int) (oCalendar.getTimeInMillis() / 1000);
		oHeader.length = nSize;

		channelConfig.enabled = AVConfig.peerid;
		channelConfig.endHour = AVConfig.m_nRoomID;
		channelConfig.password = userInfo.getM_sUserPhoto().getBytes();// 我的头像
		LogUtil.debug(TAG + " PK", " 回复PK邀请 我方/被邀请head为 ->" + ImageUrlUtil.bytesToText(channelConfig.password).trim());
		LogUtil.debug(TAG + " PK", " 回复PK邀请 对方/邀请head为 ->" + ImageUrlUtil.bytesToText(channelConfig.address).trim());
		LogUtil.debug(TAG + " PK", " 发起方id " + channelConfig.type);
		LogUtil.debug(TAG + " PK", " 接收方id " + channelConfig.enabled);
		LogUtil.debug(TAG + " PK", " 发起方roomid " + channelConfig.mask);
		LogUtil.debug(TAG + " PK", " 邀请状态" + channelConfig.channel);
		oBuffer = oHeader.toBytes();
		System.arraycopy(oBuffer, 0, oArray, 0, PacketHeader.SIZE);
		oBuffer = channelConfig.toBytes();
		System.arraycopy(oBuffer, 0, oArray, PacketHeader.SIZE, ChannelConfig.SIZE);
		notifyListener(oArray);
	}

	/**
	 * 处理PK邀请回复
	 */
	private void handlePkInvite(final PacketBuffer oPackBuff, int nCmd) {
		// For an invite, the packet is posted as 1624 when this peer is the target, or when it is
		// the inviter and channel is -1, -2, -3, -5 or -6; other copies for the inviter are
		// ignored. For a reply, either side gets 1625.
		ChannelConfig channelConfig = new ChannelConfig();
		channelConfig.parse(oPackBuff.data, PacketHeader.SIZE);
		LogUtil.debug(TAG + " PK", " 发起方head " + ImageUrlUtil.bytesToText(channelConfig.address).trim());
		LogUtil.debug(TAG + " PK", " 接收方head " + ImageUrlUtil.bytesToText(channelConfig.password).trim());
		LogUtil.debug(TAG + " PK", " 发起方id " + channelConfig.type);
		LogUtil.debug(TAG + " PK", " 接收方id " + channelConfig.enabled);
		LogUtil.debug(TAG + " PK", " 发起方roomid " + channelConfig.mask);
		LogUtil.debug(TAG + " PK", " 邀请状态" + channelConfig.channel);
		LogUtil.debug(TAG + " PK", " PK LA链接" + ImageUrlUtil.bytesToText(channelConfig.extra).trim());
		LogUtil.debug(TAG + " PK", " PK PUSH链接" + ImageUrlUtil.bytesToText(channelConfig.dns).trim());
		if (nCmd == 35754617) {
			/**
			 * 收到对方的邀请回复
			 */
			if (channelConfig.enabled == AVConfig.peerid
					|| (channelConfig.type == AVConfig.peerid
					&& (channelConfig.channel == -1 || channelConfig.channel == -2 || channelConfig.channel == -3
					|| channelConfig.channel == -5 || channelConfig.channel == -6))) {
				handler.sendMessage(handler.obtainMessage(1624, channelConfig));
			}
		} else if (nCmd == 35754633) {
			/**
			 * 同意或拒绝PK
			 */
			if (channelConfig.type == AVConfig.peerid || channelConfig.enabled == AVConfig.peerid) {
				handler.sendMessage(handler.obtainMessage(1625, channelConfig));
			}
		}
	}

	/**
	 * 处理随机PK邀请回复
	 */
	private void handleRandomPk(final PacketBuffer oPackBuff, int nCmd) {
		// Same matching rule as handlePkInvite for the random invite, posted as 1636.
		ChannelConfig channelConfig = new ChannelConfig();
		channelConfig.parse(oPackBuff.data, PacketHeader.SIZE);
		LogUtil.debug(TAG + "随机 PK", " 发起方head " + ImageUrlUtil.bytesToText(channelConfig.address).trim());
		LogUtil.debug(TAG + "随机 PK", " 接收方head " + ImageUrlUtil.bytesToText(channelConfig.password).trim());
		LogUtil.debug(TAG + "随机 PK", " 发起方id " + channelConfig.type);
		LogUtil.debug(TAG + "随机 PK", " 接收方id " + channelConfig.enabled);
		LogUtil.debug(TAG + "随机 PK", " 发起方roomid " + channelConfig.mask);
		LogUtil.error(TAG + "随机 PK", " 邀请状态" + channelConfig.channel);
		if (nCmd == 35754761) {
			/**
			 * 收到对方的邀请回复
			 */
			if (channelConfig.enabled == AVConfig.peerid
					|| (channelConfig.type == AVConfig.peerid
					&& (channelConfig.channel == -1 || channelConfig.channel == -2 || channelConfig.channel == -3
					|| channelConfig.channel == -5 || channelConfig.channel == -6))) {
				handler.sendMessage(handler.obtainMessage(1636, channelConfig));
			}
		} else if (nCmd == 35754633) {
			/**
			 * 同意或拒绝PK
			 */
			if (channelConfig.type == AVConfig.peerid || channelConfig.enabled == AVConfig.peerid) {
				handler.sendMessage(handler.obtainMessage(1625, channelConfig));
			}
		}
	}

	/**
	 * PK状态回复
	 *
	 * @param oPackBuff
	 */
	private void onPkStatus(final PacketBuffer oPackBuff) {
		// version and mode are the two PK sides; 1627 is posted only when one of them is this
		// room's peer.
		BaseInfo baseInfo = new BaseInfo();
		baseInfo.parse(oPackBuff.data, PacketHeader.SIZE);
		LogUtil.debug(TAG + " PK", " 发起方head" + ImageUrlUtil.bytesToText(baseInfo.path).trim());
		LogUtil.debug(TAG + " PK", " 接收方head" + ImageUrlUtil.bytesToText(baseInfo.comment).trim());
		LogUtil.debug(TAG + " PK", " 发起方id" + baseInfo.version);
		LogUtil.debug(TAG + " PK", " 接收方id" + baseInfo.mode);
		LogUtil.debug(TAG + " PK", " 时间 " + baseInfo.width);
		LogUtil.debug(TAG + " PK", " 状态 " + baseInfo.height);
		if (baseInfo.version == AVConfig.peerid || baseInfo.mode == AVConfig.peerid) {
			handler.sendMessage(handler.obtainMessage(1627, baseInfo));
		}
	}

	/**
	 * PK initialization 初始化包
	 *
	 * @param oPackBuff
	 */
	private void onPkInit(final PacketBuffer oPackBuff) {
		// inviterId or targetUserId must be this room's peer; the whole ExtendedInfo is then sent
		// as 1641.
		ExtendedInfo extendedInfo = new ExtendedInfo();
		LogUtil.debug(TAG + " 210PK 初始化包", "" + oPackBuff.getCapacity());
		LogUtil.debug(TAG + " 210PK 初始化包 长度", "" + PacketHeader.SIZE);
		extendedInfo.parse(oPackBuff.data, PacketHeader.SIZE);
		LogUtil.debug(TAG + " PK", " 发起方head" + ImageUrlUtil.bytesToText(extendedInfo.inviterAddress).trim());
		LogUtil.debug(TAG + " PK", " 接收方head" + ImageUrlUtil.bytesToText(extendedInfo.targetAddress).trim());
		LogUtil.debug(TAG + " PK", " 发起方id" + extendedInfo.inviterId);
		LogUtil.debug(TAG + " PK", " 接收方id" + extendedInfo.targetUserId);
		LogUtil.debug(TAG + " PK", " 时间 " + extendedInfo.time);
		LogUtil.debug(TAG + " PK", " 状态 " + extendedInfo.state);
		LogUtil.debug(TAG + " PK", " 拉流地址 " + ImageUrlUtil.bytesToText(extendedInfo.title));
		LogUtil.debug(TAG + " PK", " 推流地址 " + ImageUrlUtil.bytesToText(extendedInfo.description));

		if (extendedInfo.inviterId == AVConfig.peerid || extendedInfo.targetUserId == AVConfig.peerid) {
			handler.sendMessage(handler.obtainMessage(1641, extendedInfo));
		}
	}

	/**
	 * PK 比分刷新包
	 */
	private void onPkScore(final PacketBuffer oPackBuff) {
		// index and count are the two side ids, startTime and endTime their scores; 1628 is posted
		// only when one side is this room's peer.
		RecordInfo recordInfo = new RecordInfo();
		LogUtil.debug(TAG + " PK 比分刷新包", "" + oPackBuff.getCapacity());
		recordInfo.parse(oPackBuff.data, PacketHeader.SIZE);
		LogUtil.debug(TAG + " PK", " 发起方id" + recordInfo.index);
		LogUtil.debug(TAG + " PK", " 发起方分数" + recordInfo.startTime);
		LogUtil.debug(TAG + " PK", " 接收方id" + recordInfo.count);
		LogUtil.debug(TAG + " PK", " 接收方分数" + recordInfo.endTime);

		if (recordInfo.index == AVConfig.peerid || recordInfo.count == AVConfig.peerid) {
			handler.sendMessage(handler.obtainMessage(1628, recordInfo));
		}
	}

	/**
	 * PK 首胜奖励包
	 */
	private int onPkFirstWinReward(final PacketBuffer oPackBuff) {
		// TimeInfo.hour is the user and timestampMs the coin count; 1630 is posted only for the
		// own user with a positive count.
		TimeInfo timeInfo = new TimeInfo();
		LogUtil.debug(TAG + " PK 首胜奖励包", "" + oPackBuff.data.length);
		timeInfo.parse(oPackBuff.data, PacketHeader.SIZE);
		LogUtil.debug(TAG + " PK", " 用户id" + timeInfo.hour);
		LogUtil.debug(TAG + " PK", " 房间id" + timeInfo.minute);
		LogUtil.debug(TAG + " PK", " 首胜币数" + timeInfo.timestampMs);

		if (timeInfo.hour == userInfo.getIntID() && timeInfo.timestampMs > 0) {
			handler.sendMessage(handler.obtainMessage(1630, timeInfo.timestampMs));
		}
		return 35754755;
	}

	/**
	 * 开启PK
	 *
	 * @param peerId
	 */
	public void endPk(int peerId) {
		// Sent under 35754756, the command routed to onPkClose; peerId is the other side.
		Calendar oCalendar = Calendar.getInstance();
		int nSize = PacketHeader.SIZE + Settings.SIZE;
		byte[] oArray = new byte[nSize];
		byte[] oBuffer;

		PacketHeader oHeader = new PacketHeader();
		oHeader.command = 35754756;
		oHeader.time = (int) (oCalendar.getTimeInMillis() / 1000);
		oHeader.length = nSize;
		Settings settings = new Settings();
		settings.mode = AVConfig.peerid;
		settings.volume = AVConfig.m_nRoomID;
		settings.brightness = peerId;
		oBuffer = oHeader.toBytes();
		System.arraycopy(oBuffer, 0, oArray, 0, PacketHeader.SIZE);
		oBuffer = settings.toBytes();
		System.arraycopy(oBuffer, 0, oArray, PacketHeader.SIZE, Settings.SIZE);
		notifyListener(oArray);
	}

	/**
	 * PK_CLOSE 关闭
	 */
	public void queryPkState() {
		// Same Settings layout as endPk with brightness 0, sent under 35754771.
		Calendar oCalendar = Calendar.getInstance();
		int nSize = PacketHeader.SIZE + Settings.SIZE;
		byte[] oArray = new byte[nSize];
		byte[] oBuffer;

		PacketHeader oHeader = new PacketHeader();
		oHeader.command = 35754771;
		oHeader.time = (int) (oCalendar.getTimeInMillis() / 1000);
		oHeader.length = nSize;
		Settings settings = new Settings();
		settings.mode = AVConfig.peerid;
		settings.volume = AVConfig.m_nRoomID;
		settings.brightness = 0;
		oBuffer = oHeader.toBytes();
		System.arraycopy(oBuffer, 0, oArray, 0, PacketHeader.SIZE);
		oBuffer = settings.toBytes();
		System.arraycopy(oBuffer, 0, oArray, PacketHeader.SIZE, Settings.SIZE);
		notifyListener(oArray);
	}

	/**
	 * PK关闭包
	 *
	 * @param oPackBuff
	 */
	private void onPkClose(final PacketBuffer oPackBuff) {
		// A packet that names neither this peer in mode nor in brightness is ignored.
		Settings settings = new Settings();
		LogUtil.debug(TAG + " PK 关闭包", "" + oPackBuff.getCapacity());
		settings.parse(oPackBuff.data, PacketHeader.SIZE);
		// The close packet matches on mode or brightness, the same Settings fields that
		// endPk fills with this peer and the target peer.
		if (settings.mode == AVConfig.peerid || settings.brightness == AVConfig.peerid) {
			handler.sendMessage(handler.obtainMessage(1629, settings));
		}
	}

	/**
	 * PK礼物排行
	 *
	 * @param oPackBuff
	 */
	private void onGiftRank(final PacketBuffer oPackBuff) {
		// BytesHeader.code must be 1..100000 and fit. The GB2312 text, cleaned with cleanText,
		// must be a JSON array; a non-empty parsed list is posted as 1631.
		BytesHeader bytesHeader = new BytesHeader();
		bytesHeader.parse(oPackBuff.data, PacketHeader.SIZE);
		if (bytesHeader.code <= 100000 && bytesHeader.code > 0
				&& bytesHeader.code <= oPackBuff.data.length - PacketHeader.SIZE - BytesHeader.SIZE) {
			byte[] oBuffer = new byte[bytesHeader.code + 1];
			System.arraycopy(oPackBuff.data, PacketHeader.SIZE + BytesHeader.SIZE, oBuffer, 0, bytesHeader.code);
			try {
				String json = ImageUrlUtil.cleanText(new String(oBuffer, "GB2312"));
				if (EmptyUtils.isEmpty(json)) {
					return;
				}
				if (EmptyUtils.isNotEmpty(parseGiftRank(json))) {
					handler.sendMessage(handler.obtainMessage(1631, 0, 0, parseGiftRank(json)));
				}
				LogUtil.info(TAG, "礼物排行" + json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each array element is converted with its own Gson pass. Malformed JSON returns null instead
	 * of a list, and an empty array gives an empty list.
	 */
	private List<PKGiftRankBean> parseGiftRank(String json) {
		List<PKGiftRankBean> pkGiftRankBeans = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				pkGiftRankBeans.add(new Gson().fromJson(jsonArray.get(i).toString(), PKGiftRankBean.class));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return pkGiftRankBeans;
	}

	/**
	 * 守护购买
	 */
	public void sendBuyGuardPk(int buyIdx, int anchorIdx, int nNumber, int nDay, int nID) {
		// Schedule day, startTime, volume, reserved2 and repeat carry buy idx, anchor, id, number
		// and days. onGuardBuy reads day as the result and startTime as the anchor on the way
		// back.
		LogUtil.info(TAG, "守护 sendBuyGuardPk buyIdx：" + buyIdx);
		LogUtil.info(TAG, "守护 sendBuyGuardPk anchorIdx：" + anchorIdx);
		Calendar oCalendar = Calendar.getInstance();
		int nSize = PacketHeader.SIZE + Schedule.SIZE;

		PacketHeader oHeader = new PacketHeader();
		oHeader.command = 35754759;
		oHeader.time = (int) (oCalendar.getTimeInMillis() / 1000);
		oHeader.length = nSize;
		oHeader.serial = this.sequence++;

		Schedule oSchedule = new Schedule();
		oSchedule.day = buyIdx;
		oSchedule.startTime = anchorIdx;
		oSchedule.volume = nID;
		oSchedule.reserved2 = nNumber;
		oSchedule.repeat = nDay;

		byte[] oArray = new byte[nSize];

		byte[] oBuffer;
		oBuffer = oHeader.toBytes();
		System.arraycopy(oBuffer, 0, oArray, 0, PacketHeader.SIZE);
		oBuffer = oSchedule.toBytes();
		System.arraycopy(oBuffer, 0, oArray, PacketHeader.SIZE, Schedule.SIZE);
		notifyListener(oArray);
	}

	/**
	 * A packet no longer than the two headers clears guardList. Otherwise a valid length replaces
	 * guardList with the Gson-parsed JSON, while an invalid length returns before 1635; both other
	 * paths post 1635.
	 */
	private void onGuardList(final PacketBuffer oPackBuff) {
		BytesHeader bytesHeader = new BytesHeader();
		if (oPackBuff.length > PacketHeader.SIZE + BytesHeader.SIZE) {
			bytesHeader.parse(oPackBuff.data, PacketHeader.SIZE);
			if (bytesHeader.code < 0
					|| bytesHeader.code > oPackBuff.data.length - PacketHeader.SIZE - BytesHeader.SIZE) {
				return;
			}
			byte[] oBuffer = new byte[bytesHeader.code + 1];
			System.arraycopy(oPackBuff.data, PacketHeader.SIZE + BytesHeader.SIZE, oBuffer, 0, bytesHeader.code);
			String guardListJson = ImageUrlUtil.cleanText(new String(oBuffer, StandardCharsets.UTF_8));
			Log.e("守护json", guardListJson);
			roomInfo.guardList = new Gson().fromJson(guardListJson, new TypeToken<List<GuardBeanSocket>>() {
			}.getType());
		} else {
			roomInfo.guardList.clear();
		}
		handler.sendMessage(handler.obtainMessage(1635));
	}

	/**
	 * 处理守护购买结果
	 */
	private void onGuardBuy(PacketBuffer packetBuffer) {
		// Only replies for this room's anchor in startTime are used. Day 1 is success: endTime is
		// the guard user and volume the guard type, an existing entry is updated or a new one
		// appended, EventBus action 277 follows when the buyer is the login user, and 1635 carries
		// the info. Other day values map to texts posted as 2023.
		Protocol.Schedule info = new Protocol.Schedule();
		info.parse(packetBuffer.data, Protocol.ShortHeader.SIZE);
		Log.e("守护购买成功", info.day + "nRet "  + info.startTime + " nCompere "  );
		if (info.startTime == AVConfig.peerid){
			if( info.day == 1) {
				GuardBeanSocket guardBean = new GuardBeanSocket();
				guardBean.nIdx = info.endTime;
				guardBean.nGuardType = info.volume;
				if (!updateExistingGuard(info)) roomInfo.guardList.add(guardBean);
				if (info.endTime == DataCenter.getInstance ().getCurLoginUser ().getUserid ()) {
					EventBus.getDefault ().post (new MessageEvent ().setActionId (277));
				}
				handler.obtainMessage (1635, info).sendToTarget ();
			}else {
				String msg;
				switch (info.day) {
					case -18:
						msg = "该等级守护未满员，可直接购买";
						break;
					case -17:
						msg = "该守护价格已更新，请重试";
						break;
					case -16:
						msg = "您的PK对象不存在,请刷新重试";
						break;
					case -15:
						// -15 depends on reserved2: a non-zero value selects the PK text, zero the
						// higher-level text.
						msg = info.reserved2 != 0 ? "只能pk高于您等级的守护哟！" : "只能购买更高等级守护";
						break;
					case -14:
						msg = "扣币失败，请重试";
						break;
					case -13:
						msg = "当前等级守护已满，可在守护页面PK掉他人哦";
						break;
					case -12:
						msg = "您的币不足，请先充值后再购买";
						break;
					case -11:
						msg = "该守护等级不存在";
						break;
					case -1:
						msg = "数据库异常";
						break;
					default:
						msg = "购买守护失败";
						break;
				}
				handler.obtainMessage (2023, msg).sendToTarget ();
			}
		}
	}

	/**
	 * Rewrites the first guard whose nIdx equals reserved2 or endTime and stops there. With a list
	 * holding nIdx 10 and info reserved2 10, endTime 20, volume 3, that entry becomes nIdx 20 and
	 * type 3 and true is returned, so onGuardBuy appends nothing.
	 */
	private boolean updateExistingGuard(Protocol.Schedule info) {
		boolean findGuard = false;
		if (!EmptyUtils.isEmpty(roomInfo.guardList)) {
			for (int i = 0; i< roomInfo.guardList.size(); i++) {
				GuardBeanSocket guard = roomInfo.guardList.get(i);
				if (info.reserved2 == roomInfo.guardList.get(i).nIdx || info.endTime == roomInfo.guardList.get(i).nIdx) {
					guard.nIdx = info.endTime;
					guard.nGuardType = info.volume;
					findGuard = true;
					break;
				}
			}
		}
		return findGuard;
	}

	/**
	 * DeviceStatus.channel names the user. For the own user a positive timestamp is posted as 1630
	 * with signal as arg1. For this room's peer, alarm becomes retryCount and goes out as 1638
	 * with errors as arg2. Both apply when the own user is the peer.
	 */
	private void onPkWinStreak(PacketBuffer packetBuffer) {
		Log.e(TAG, " pk连胜 收到pk连胜的包");
		Protocol.DeviceStatus deviceStatus = new Protocol.DeviceStatus();
		deviceStatus.parse(packetBuffer.data, Protocol.ShortHeader.SIZE);
		if (deviceStatus.channel == userInfo.getIntID ()) {
			if (deviceStatus.timestamp > 0) {
				Message message = handler.obtainMessage (1630, deviceStatus.timestamp);
				message.arg1 = deviceStatus.signal;
				message.sendToTarget ();
			}
		}

		Log.e(TAG, " pk连胜 用户userId："+ deviceStatus.channel+ "  "+ AVConfig.peerid);
		if (AVConfig.peerid == deviceStatus.channel) {
			retryCount = deviceStatus.alarm;
			Log.e(TAG, " pk连胜 收到pk连胜数量："+ retryCount);
			handler.obtainMessage(1638, retryCount, deviceStatus.errors)
			       .sendToTarget();
		}
	}

	/**
	 * Acts only for AVConfig.peerid. An empty LS gives 0; a non-numeric LS throws to the caller's
	 * catch. 1638 always follows for the peer, and 1640 only when GIF and nTime are both positive,
	 * the message onPkGiftAdd also sends.
	 */
	private void handlePkStreakJson(Integer nCmm, JSONObject json) {
		if (nCmm == AVConfig.peerid) {
			String retry = json.optString("LS");
			retryCount   = TextUtils.isEmpty(retry) ? 0 : Integer.parseInt(retry);

			Message message3 = handler.obtainMessage(1638);
			message3.arg1 = retryCount;
			message3.sendToTarget();

			int nRet = json.optInt("GIF");
			int nTime = json.optInt("nTime");
			if (nRet > 0 && nTime > 0) {
				handler.obtainMessage(1640, nRet, nTime).sendToTarget();
			}
		}
	}

	/**
	 * userId selects the mode. 0 with groupId equal to this peer sends 1639 with the
	 * Base64-decoded token text; 1 with groupId equal to the own user sends 1639 without an
	 * object. Any other combination obtains a message and never sends it.
	 */
	private void onPkStickerClear(PacketBuffer packetBuffer) {
		Protocol.LoginInfo loginInfo = new Protocol.LoginInfo();
		loginInfo.parse(packetBuffer.data, Protocol.ShortHeader.SIZE);
		Log.e(TAG, " pk贴纸清除socket" + loginInfo.userId+ "  "+ loginInfo.groupId + "  "+ AVConfig.peerid);
		Message message = handler.obtainMessage(1639);
		message.arg1 = loginInfo.userId;
		if (loginInfo.userId == 0) {
			if (loginInfo.groupId == AVConfig.peerid) {
				message.obj = new String(Base64.decode(ImageUrlUtil.convert(loginInfo.token), Base64.NO_WRAP));
				message.sendToTarget();
			}
		} else if (loginInfo.userId == 1) {
			if (loginInfo.groupId == userInfo.getIntID ()) {
				message.sendToTarget();
			}
		}
	}

	/**
	 * left must be this room's peer; right and bottom go to 1640 as arg1 and arg2.
	 */
	private void onPkGiftAdd(PacketBuffer packetBuffer) {
		Log.e(TAG, " pk礼物添加");
		Protocol.Rect2 rect2 = new Protocol.Rect2();
		rect2.parse(packetBuffer.data, Protocol.ShortHeader.SIZE);
		if (rect2.left == AVConfig.peerid) {
			handler.obtainMessage(1640, rect2.right, rect2.bottom).sendToTarget();
		}
	}

	/**
	 * Sends an empty TextRecord under 34669312; the packet coming back with that command is routed
	 * to handleTextMessage.
	 */
	public void sendPing() {
		Protocol.ShortHeader header = new Protocol.ShortHeader();
		Protocol.TextRecord value = new Protocol.TextRecord();
		byte[] bytes = new byte[Protocol.ShortHeader.SIZE + Protocol.TextRecord.SIZE];
		header.length = Protocol.ShortHeader.SIZE + Protocol.TextRecord.SIZE;
		header.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
		header.command = 34669312;
		header.serial = sequence++;
		System.arraycopy(header.toBytes(), 0, bytes, 0, Protocol.ShortHeader.SIZE);
		System.arraycopy(value.toBytes(), 0, bytes, Protocol.ShortHeader.SIZE, Protocol.TextRecord.SIZE);
		notifyListener(bytes);
	}

	/**
	 * Only entries with HostId fill an ActivityRoomInfo. When the host is this entry's uid, host
	 * fields come from the entry and the invitee from the Pk keys; otherwise the roles swap. The
	 * URLs always come from the entry. PushResponse 302 is posted in every case, with or without
	 * HostId.
	 */
	private void handleActivityRoomInfo(JSONObject jsonObj, RoomUserSimpleInfo simpleInfo) {
		if (jsonObj.has("HostId")) {
			AVConfig.setActivityRoomInfo(simpleInfo);

			ActivityRoomInfo bean = new ActivityRoomInfo();
			bean.setHostIdx(jsonObj.optInt("HostId"));
			bean.setSChannelNum(jsonObj.optString("channelnumber"));
			if (bean.getHostIdx() == simpleInfo.uid) {
				bean.setHostname(simpleInfo.nickname);
				bean.setHosthead(simpleInfo.headurl);
				bean.setInvateShowID(jsonObj.optInt("nPkidx"));
				bean.setInvatehead(jsonObj.optString("PkHead"));
				bean.setInvatename(AppUtils.decodeName(jsonObj.optString("Pknameutf8")));
				bean.setInvatenlevel(jsonObj.optInt("nPkLevel"));
			} else {
				bean.setHosthead(jsonObj.optString("PkHead"));
				bean.setHostname(AppUtils.decodeName(jsonObj.optString("Pknameutf8")));
				bean.setInvatename(simpleInfo.nickname);
				bean.setInvatehead(simpleInfo.headurl);
				bean.setInvateShowID(simpleInfo.uid);
				bean.setInvatenlevel(simpleInfo.baseLevel);
			}
			bean.setSPushUrl(simpleInfo.pushRtmpUrl);
			bean.setSFlvUrl(simpleInfo.pushFlvUrl);
			bean.setSRtmpUrl(simpleInfo.pushRtmpUrl);

			RoomBlockHelper.instance.setRoomInfo(bean);
		}
		EventBus.getDefault().post(new PushResponse(302));
	}

	/**
	 * Acts only in an activity room hosted by this client; a leaving user who is the current
	 * invitee triggers sendRemoveShow.
	 */
	private void removeShowIfInvitee(int userId){
		if (AVConfig.roomType == AVConfig.ROOM_TYPE_ACTIVITY && AVConfig.isHostAnchor){
			ActivityRoomInfo info = RoomBlockHelper.instance.getRoomInfo();
			if (info != null && info.getInvateShowID() == userId){
				sendRemoveShow (userId);
			}
		}
	}

	/**
	 * The JSON carries the activity channel, the push URL and the host id; buildPacket of
	 * PacketBuilder packs it with a TextRecord under 131104.
	 */
	public void sendHostUpMic(String url) {
		Protocol.ShortHeader shortHeader = createHeader(131104);
		JSONObject request = new JSONObject();
		try {
			request.put("eventChannelId", AVConfig.activityChannel);
			request.put("eventPushUrl", url);
			request.put("eventHostId", String.valueOf(AVConfig.peerid));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String request_json = request.toString();

		LogUtil.e(TAG, "发送主持上麦包" + request_json);
		Protocol.TextRecord tt = new Protocol.TextRecord();
		byte[] data = buildPacket(shortHeader, tt, request_json);
		notifyListener(data);
	}

	/**
	 * The JSON holds invateShowID as text; replies of 131105 arrive at onInviteShowResult with
	 * false.
	 */
	public void sendInviteShow(int user_id) {
		Protocol.ShortHeader shortHeader = createHeader(131105);
		JSONObject request = new JSONObject();
		try {
			request.put("invateShowID", String.valueOf(user_id));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String request_json = request.toString();
		LogUtil.e(TAG, "发送邀请表演者" + request_json);
		Protocol.TextRecord tt = new Protocol.TextRecord();
		byte[] data = buildPacket(shortHeader, tt, request_json);
		notifyListener(data);
	}

	//同意或者拒绝邀请
	public void sendAgreeJoinShow(int user_id, int isAgree) {
		// Both values are sent as strings; replies of 131107 arrive at onHostReplyOperation.
		Protocol.ShortHeader shortHeader = createHeader(131107);
		JSONObject request = new JSONObject();
		try {
			request.put("agreeJoinShowMic", String.valueOf(isAgree));
			request.put("invateFromID", String.valueOf(user_id));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String request_json = request.toString();
		LogUtil.e(TAG, "发送表演麦 同意或者拒绝" + request_json);
		Protocol.TextRecord tt = new Protocol.TextRecord();
		byte[] data = buildPacket(shortHeader, tt, request_json);
		notifyListener(data);
	}

	/**
	 * The JSON holds removeShowID as text; replies of 131106 arrive at onRemoveShowResult.
	 */
	public void sendRemoveShow(int user_id) {
		Protocol.ShortHeader shortHeader = createHeader(131106);
		JSONObject request = new JSONObject();
		try {
			request.put("removeShowID", String.valueOf(user_id));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String request_json = request.toString();
		LogUtil.e(TAG, "发送移除表演麦 " + request_json);
		Protocol.TextRecord tt = new Protocol.TextRecord();
		byte[] data = buildPacket(shortHeader, tt, request_json);
		notifyListener(data);
	}

	// Same layout as PacketBuilder.parseHeader: the record follows the header and its code is
	// the length of the text after it, clamped to the bytes present.
	private Protocol.TextRecord parseTextRecord(PacketBuffer pb) {
		Protocol.TextRecord record = new Protocol.TextRecord();
		record.parse(pb.data, Protocol.ShortHeader.SIZE);
		int offset = Protocol.ShortHeader.SIZE + Protocol.TextRecord.SIZE;
		// A negative code becomes 0 and a code longer than the data is cut: code 500 with 300
		// bytes left gives 300. The text array is one byte longer, so its last byte stays zero.
		int length = Math.max(0, Math.min(record.code, pb.data.length - offset));
		byte[] text = new byte[length + 1];
		System.arraycopy(pb.data, offset, text, 0, length);
		record.text = ImageUrlUtil.bytesToString(text);
		return record;
	}

	//表演者回复主持人上麦结果
	private void onHostReplyOperation(PacketBuffer packetBuffer) {
		// nret 1 is applied only when this peer is host or invitee. The bean becomes the room
		// info, showType follows eventVideoType, and isHostAnchor is true when the host is the
		// login user. The first switch into activity mode posts PushResponse 302, and
		// ActivityRoomEvent 4098 follows every applied reply. Other nret values show bean.error as
		// 2023.
		Protocol.TextRecord record = parseTextRecord(packetBuffer);
		LogUtil.debug(TAG, "表演者回复操作" + record.text);
		LogUtil.debug(TAG, "表演者回复操作" + record.values[0]);
		ActivityRoomInfo bean = new Gson().fromJson(record.text, ActivityRoomInfo.class);
		if (bean.getNret() == 1) {
			if ((AVConfig.peerid != bean.getHostIdx()) && (AVConfig.peerid != bean.getInvateShowID())) return;

			RoomBlockHelper.instance.setRoomInfo (bean);
			AVConfig.showType = bean.eventVideoType;
			AVConfig.isHostAnchor = (bean.getHostIdx() == DataCenter.getInstance().getCurLoginUser().getUserid());
			if (AVConfig.roomType != AVConfig.ROOM_TYPE_ACTIVITY){
				AVConfig.roomType = AVConfig.ROOM_TYPE_ACTIVITY;
				EventBus.getDefault().post(new PushResponse(302));
			}
			EventBus.getDefault().post(new ActivityRoomEvent(4098, bean));

		} else {
			handler.obtainMessage(2023, bean.error).sendToTarget();
		}
	}

	//移除回复结果
	private void onRemoveShowResult(PacketBuffer packetBuffer) {
		// nret 1 and 2 both count as success, and only the removed performer and the host react.
		// The removed one also resets its activity state and posts 302, and both get 4099 with the
		// removed id. Other values show the error text as 2023.
		Protocol.TextRecord record = parseTextRecord(packetBuffer);
		LogUtil.debug(TAG, "移除表演者" + record.text);
		try {
			JSONObject response = new JSONObject(record.text);

			int beRemovedId = response.optInt("invateShowID");
			int hostId = response.optInt("hostIdx");
			int nRet = response.optInt("nret");

			if ((nRet == 1) || (nRet == 2)) {
				if ((AVConfig.peerid != beRemovedId) && (AVConfig.peerid != hostId)) return;
				if (beRemovedId == AVConfig.peerid) {
					AVConfig.resetActivityRoomInfo();
					EventBus.getDefault().post(new PushResponse(302));
				}
				//主持人和被移除者收到
				EventBus.getDefault().post(new ActivityRoomEvent(4099, beRemovedId));

			} else {
				handler.obtainMessage(2023, response.optString("error")).sendToTarget();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	//被邀请返回
	private void onInviteShowResult(PacketBuffer packetBuffer, boolean isAgree) {
		// isAgree is false for an invite and true for a replace request, and is passed on in event
		// 4097. Only the invited login user sees a successful invite; nret -1 shows a fixed
		// refusal and others show bean.error.
		Protocol.TextRecord record = parseTextRecord(packetBuffer);
		LogUtil.debug(TAG, "邀请表演者" + record.text + " " + isAgree);

		ActivityRoomInviteInfo bean = new Gson().fromJson(record.text, ActivityRoomInviteInfo.class);
		int nRet = bean.getNret();
		if (nRet == 1) {
			if (bean.getInvateShowID() != DataCenter.getInstance ().getCurLoginUser().getUserid()) return;

			EventBus.getDefault().post(new ActivityRoomEvent(4097, bean, isAgree));

		} else if (nRet == -1) {
			handler.obtainMessage(2023, "主播拒绝了您的邀请").sendToTarget();
		} else {
			handler.obtainMessage(2023, bean.error).sendToTarget();
		}
	}

	/**
	 * The JSON holds eventVideoType as text; replies of 131108 arrive at onVideoTypeChanged.
	 */
	public void sendChangeVideoType(int camera) {
		Protocol.ShortHeader shortHeader = createHeader(131108);
		JSONObject request = new JSONObject();
		try {
			request.put("eventVideoType", String.valueOf(camera));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String request_json = request.toString();
		LogUtil.e(TAG, "发送视频模式改变" + request_json);
		Protocol.TextRecord tt = new Protocol.TextRecord();
		byte[] data = buildPacket(shortHeader, tt, request_json);
		notifyListener(data);
	}

	public void onVideoTypeChanged(PacketBuffer packetBuffer) {
		// Relevance is checked before nret here, so only the performer or the host ever see the
		// error text. Success stores eventVideoType in showType and posts 4100.
		Protocol.TextRecord record = parseTextRecord(packetBuffer);
		LogUtil.debug(TAG, "视频模式改变" + record.text);
		try {
			JSONObject response = new JSONObject(record.text);

			int userId = response.optInt("ShowID");
			int hostId = response.optInt("hostidx");
			int nRet = response.optInt("nret");

			if ((AVConfig.peerid != userId) && (AVConfig.peerid != hostId)) return;
			if (nRet == 1) {
				AVConfig.showType = response.optInt("eventVideoType");

				EventBus.getDefault().post(new ActivityRoomEvent(4100));
			} else {
				handler.obtainMessage(2023, response.optString("error")).sendToTarget();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The JSON holds replaceShowID as text; replies of 131109 arrive at onInviteShowResult with
	 * true.
	 */
	public void sendReplaceShow(int user_id) {
		Protocol.ShortHeader shortHeader = createHeader(131109);
		JSONObject request = new JSONObject();
		try {
			request.put("replaceShowID", String.valueOf(user_id));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String request_json = request.toString();
		LogUtil.e(TAG, "更换表演麦" + request_json);
		Protocol.TextRecord tt = new Protocol.TextRecord();
		byte[] data = buildPacket(shortHeader, tt, request_json);
		notifyListener(data);
	}

	//更换表演麦同意或者拒绝
	public void sendAgreeReplace(int user_id, int ischange) {
		// Both values are sent as strings; replies of 131110 arrive at onReplaceShowResult.
		Protocol.ShortHeader shortHeader = createHeader(131110);
		JSONObject request = new JSONObject();
		try {
			request.put("agreeReplaceShowID", String.valueOf(ischange));
			request.put("replaceFromID", String.valueOf(user_id));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String request_json = request.toString();
		LogUtil.e(TAG, "发送表演麦更换 同意或者拒绝" + request_json);
		Protocol.TextRecord tt = new Protocol.TextRecord();
		byte[] data = buildPacket(shortHeader, tt, request_json);
		notifyListener(data);
	}

	//回复结果
	private void onReplaceShowResult(PacketBuffer packetBuffer) {
		// A success concerns the host, the old performer (InvateShowID) and the new one
		// (UpdateShowID). The old performer resets its activity state and posts 302. The others
		// copy the host fields and, as the new invitee, the update fields into the stored room
		// info and apply it.
		Protocol.TextRecord record = parseTextRecord(packetBuffer);
		LogUtil.debug(TAG, "更换 表演者回复操作" + record.text);
		ActivityRoomUpdateInfo updateInfo = new Gson().fromJson(record.text, ActivityRoomUpdateInfo.class);
		if (updateInfo.getNret() == 1) {
			if (updateInfo.getHostIdx() != AVConfig.peerid && updateInfo.getInvateShowID() != AVConfig.peerid && updateInfo.getUpdateShowID() != AVConfig.peerid)
				return;
			if (updateInfo.getInvateShowID() == AVConfig.peerid) {//另一麦下麦，成为观众时
				AVConfig.resetActivityRoomInfo();
				EventBus.getDefault().post(new PushResponse(302));
			} else {
				ActivityRoomInfo infoBean = RoomBlockHelper.instance.getRoomInfo();
				infoBean.setHostIdx(updateInfo.getHostIdx());
				infoBean.setHosthead(updateInfo.getHosthead());
				infoBean.setHostlevel(updateInfo.getHostlevel());
				infoBean.setHostname(updateInfo.getHostname());
				infoBean.setSChannelNum(updateInfo.getSChannelNum());

				infoBean.setInvateShowID(updateInfo.getUpdateShowID());
				infoBean.setInvatenlevel(updateInfo.getUpdatelevel());
				infoBean.setInvatename(updateInfo.getUpdatename());
				infoBean.setInvatehead(updateInfo.getUpdatehead());

				infoBean.setSFlvUrl(updateInfo.getSFlvUrl());
				infoBean.setSRtmpUrl(updateInfo.getSRtmpUrl());
				infoBean.setSPushUrl(updateInfo.getSPushUrl());

				applyActivityRoomInfo(infoBean);
			}
		} else {
			handler.obtainMessage(2023, updateInfo.error).sendToTarget();
		}
	}

    /**
     * Stores the info. Room type, showType and isHostAnchor are set only on the first switch into
     * activity mode, together with PushResponse 302; later calls keep the earlier values. Event
     * 4098 is posted every time.
     */
    private void applyActivityRoomInfo(ActivityRoomInfo infoBean){
        RoomBlockHelper.instance.setRoomInfo(infoBean);
        if (AVConfig.roomType != AVConfig.ROOM_TYPE_ACTIVITY){
			AVConfig.roomType = AVConfig.ROOM_TYPE_ACTIVITY;
			AVConfig.showType = infoBean.eventVideoType;
			AVConfig.isHostAnchor = (infoBean.getHostIdx() == DataCenter.getInstance().getCurLoginUser().getUserid());
			EventBus.getDefault().post(new PushResponse(302));
		}
        EventBus.getDefault().post(new ActivityRoomEvent(4098, infoBean));
    }

	//获取贵族礼物被拒绝提示语
	private String getGiftDeniedMessage(int code) {
		// Maps -11 to -15 to the rank texts; every other code returns null, which both callers
		// treat as a reason to drop the result silently.
		String s = null;
		switch(code){
			case -15:
				s ="只有公爵以上的才可以赠送哦";
				break;
			case -14:
				s ="只有候爵以上的才可以赠送哦";
				break;
			case -13:
				s ="只有伯爵以上的才可以赠送哦";
				break;
			case -12:
				s ="只有子爵以上的才可以赠送哦";
				break;
			case -11:
				s ="只有男爵以上的才可以赠送哦";
				break;
			default:
				break;
		}
		return s;
	}
}
