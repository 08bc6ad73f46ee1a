package happy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.base.BaseFragmentActivity;
import com.base.BaseVideoFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.adapter.custom.HomeAnchorAdapter;
import happy.application.AppConstants;
import happy.application.AppStatus;
import happy.entity.AVConfig;
import happy.entity.DataCenter;
import happy.entity.GiftItems;
import happy.entity.KickUser;
import happy.entity.LukyGiftPrize;
import happy.entity.SpareBean;
import happy.entity.SunPowerBean;
import happy.entity.UserInfo;
import happy.entity.giftdata.GiftItemData;
import happy.entity.giftdata.IGiftItemData;
import happy.room.ChatMessage;
import happy.room.Packets;
import happy.room.Reply;
import happy.room.RoomMessageHandler2;
import happy.ui.UserRankHelper;
import happy.ui.animation.CocosFragment;
import happy.ui.live.ActionWatcherHelper;
import happy.ui.live.LiveMessage;
import happy.ui.live.PkPanel;
import happy.util.AppUtils;
import happy.util.CryptoUtil;
import happy.util.ImageUrlUtil;
import happy.util.LogUtil;
import happy.util.NumberFormatter;
import happy.util.PrefsHelper;
import happy.util.ToastUtils;
import happy.util.ViewUtils;
import happy.view.FreePropView;
import happy.view.LiveShowFactory;
import happy.view.ViolationDialog;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

/**
 * Suppresses the lint warning for the anonymous Handler below. That Handler holds an implicit
 * reference to this activity, so queued or delayed messages keep it reachable until they are
 * delivered.
 */
@SuppressLint("HandlerLeak")
public class LiveShowActivity extends BaseFragmentActivity {

    /**
     * Public constant. Nothing in this file reads it.
     */
    public static final int GUEST_INDEX_LIMIT = 10;

    /**
     * Static, so the value is shared by every instance and outlives this activity. It is set to
     * true when the gift-send popup is shown (message 1328). Nothing in this file clears it.
     */
    public static boolean giftSending;

    /** 连麦用户的id */
    public static int linkMicUserId;

    /**
     * Static running flag, shared across instances. It is not written in this file.
     */
    public static boolean isRunning;

    public LiveShowFactory roomView;

    private AlertDialog dialog;
    public int kickedRoomId;

    private boolean initialized = false;

    private boolean isReleased = false;
    public BaseVideoFragment videoFragment;
    public CocosFragment cocosFragment;
    public PkPanel liveHelper;
    public UserRankHelper giftPanel;
    private FreePropView bottomPanel;
    private SimpleDraweeView coverImage;
    private ViewPager viewPager;
    private View contentView;
    private View backgroundView;
    public ActionWatcherHelper actionWatcher;
    private UserInfo userInfo;

    String playUrl;
    int playType;
    private boolean isHeadsetBound = false;
    /**
     * The current reconnect task. It is cancelled and nulled together with the timer once a
     * reconnect succeeds (message 1267).
     */
    private TimerTask reconnectTask = null;
    private int retryCount = 0;
    private boolean firstLaunch = true;

    private boolean isPaused;

    private boolean isAnchor = false;

    public FrameLayout container;

    public boolean isActive = true;

    private boolean isBackground;

    private boolean isClosed = false;

    private boolean needReload;

    private boolean autoRefresh = false;

    public RoomMessageHandler2 roomSession = null;

    /** 房间登录成功 */
    private boolean roomLoggedIn = false;

    private HomeAnchorAdapter adapter = null;

    /**
     * Index of the banner page currently shown. -1 marks the hidden phase of the banner cycle; see
     * message 2024.
     */
    private int currentPage = 0;

    private int lastPage = 0;

    private int loginType;

    public long startTime = System.currentTimeMillis();

    private Timer timer;

    private Handler workHandler;

    /**
     * Every room and UI event is routed through this handler to handleUiMessage. It is created on
     * the thread that constructs the activity, so the handling runs on that thread's looper.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleUiMessage(msg);
        }
    };

    private AudioManager audioManager;

    private String lastChatMessage = null;

    /** pk贴纸是否显示中 */
    private boolean hasSticker;

    /** 当前pk贴纸的标题 */
    private String stickerText;

    /**
     * hasPendingReconnect, lastMirrorTime and anchorLeftAway have package visibility and are not
     * read in this file.
     */
    boolean hasPendingReconnect = false;
    public String fromUserIdx;
    public String pageSubtitle;
    long lastMirrorTime = 0L;
    boolean anchorLeftAway = false;

    /**
     * Only records the selected page, so the banner rotation in message 2024 advances from
     * wherever the user last swiped.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int page) {
            currentPage = page;
        }
    }

    /** 处理所有ui事件变化 */
    private void handleUiMessage(Message msg) {
        try {

            switch (msg.what) {

                // 网络断开
                case 1025:

                    LogUtil.e("leo", "\u65e0\u7f51\u7edc----\u53d6\u6d88\u91cd\u8fde\u7ebf\u7a0b");
                    // Called with 0 when the network drops. Reconnecting waits for message 1026.
                    onConnectionLost(0);

                    break;

                // 网络可用时，再重连
                case 1026:
                    LogUtil.e("leo", "uiHandler \u7f51\u7edc\u53ef\u7528\u4e4b\u540e\u91cd\u8fde\u670d\u52a1\u5668.");
                    // Reconnects only after the network reports that it is available again.
                    startConnectTimer();
                    break;

                case 1124:

                    LogUtil.d(TAG_LOG, "uiHandler \u53d1\u8a00\u88ab\u5c4f\u95ed --" + msg.obj);
                    ToastUtils.showToast(msg.obj.toString());
                    break;

                case 1125: {

                    ChatMessage chat = (ChatMessage) msg.obj;

                    // Shows the private chat only when the logged-in user or the current anchor
                    // (peerid) is the sender or the receiver. Other whispers that reach the client
                    // are dropped.
                    if (chat.colorFromUser == AppStatus.loginState || chat.colorToUser == AppStatus.loginState || chat.colorFromUser == AVConfig.peerid || chat.colorToUser == AVConfig.peerid) {

                        if (TextUtils.isEmpty(chat.sChatContent)) {

                            return;
                        }

                        // A face path equal to this marker string is shown as a hidden sender. The
                        // line uses colour -1 and level 1 instead of the sender's real values.
                        if (!TextUtils.isEmpty(chat.sFacePath) && TextUtils.equals(chat.sFacePath.trim(), "\u795e\u79d8\u4eba")) {

                            this.roomView.showChatLine(chat.colorFromUser + "[\u9690\u8eab]" + getString(R.string.live_sendmsgcolon) + getString(R.string.live_sendmsgprivate) + chat.sToUser + " "
                                    + chat.sChatContent, -1, LiveMessage.TYPE_JSON, 1, 0);

                            return;
                        }

                        this.roomView.showChatLine(chat.sFromUser + getString(R.string.live_sendmsgcolon) + getString(R.string.live_sendmsgprivate) + chat.sToUser + " " + chat.sChatContent,
                                chat.colorFromUser, LiveMessage.TYPE_JSON, chat.fromUserLevel, chat.cityOwner);
                    }

                    break;
                }

                case 1126:
                    showChatMessage((ChatMessage) msg.obj);
                    break;

                case 1127:

                    userInfo = (UserInfo) msg.obj;

                    // Updates the user list only when the name or the photo is non-empty. The
                    // precedence is (name non-empty) || (photo non-empty).
                    if (userInfo.GetName() != null && userInfo.GetName().length() != 0 || userInfo.getM_sUserPhoto() != null && userInfo.getM_sUserPhoto().length() != 0) {

                        roomView.updateUserList(userInfo, 0);
                    }

                    // needReload acts as a one-shot latch. After the first viewer whose room info
                    // is initialised, it stays true, so later 1127 messages never replay the
                    // entrance effects. Anchors never show them.
                    if (!needReload && !isAnchor && userInfo.isRoomUserInfoInited) {

                        needReload = true;

                        // The text entrance effect is skipped while paused. The SVG and enter
                        // effects below still run.
                        if (!isPaused) roomView.showEnterRoomEffect(userInfo.getIntID(), userInfo.GetName(), userInfo.GetLevel(), userInfo.getSependLevel());

                        showUserSvgEffect(userInfo);
                        showEnterEffect(userInfo);
                    }

                    updateTreasureBox();

                    break;

                case 1128: {

                    GiftItemData gift = (GiftItemData) msg.obj;

                    // Both branches are identical, so m_active_room has no effect on what is
                    // shown.
                    if (roomSession.roomInfo.m_active_room) {
                        showGiftBroadcast(gift);
                        playGiftEffect(gift.getGiftIdx(), null, null, gift.getGiftNum());
                    } else {
                        showGiftBroadcast(gift);
                        playGiftEffect(gift.getGiftIdx(), null, null, gift.getGiftNum());
                    }

                    updateTreasureBox();
                    break;
                }

                case 1129: {

                    GiftItemData gift = (GiftItemData) msg.obj;

                    // Skips the sender banner when the gift index is 2001 or when the count is
                    // 40005. Both conditions must differ for the banner to show.
                    if (gift.getGiftIdx() != 2001 && gift.getGiftNum() != 40005) {
                        showGiftFrom(gift, getRoomUser(gift.getFromUserId()));
                    }

                    showGiftMessage(gift);
                    playGiftEffect(gift.getGiftIdx(), null, null, gift.getGiftNum());
                    updateTreasureBox();
                    break;
                }

                // 新用户进入房间
                case 1130: {

                    UserInfo user = (UserInfo) msg.obj;

                    if (user != null) {

                        // Integer.parseInt throws on a non-numeric ID. The outer catch then skips
                        // the rest of the case, including the user-list update.
                        roomView.showChatLine(user.m_sName + getString(R.string.live_sendmsgcolon2), new int[] { Integer.parseInt(user.GetID()) }, new String[] { user.m_sName },
                                new int[] { user.GetLevel() }, new int[] { user.getSependLevel() }, LiveMessage.TYPE_JSON);
                        roomView.showEnterRoomEffect(user.getIntID(), user.m_sName, user.GetLevel(), user.getSependLevel());
                        showUserSvgEffect(user);
                    }

                    // Runs even when user is null, so updateUserList must cope with a null user.
                    roomView.updateUserList(user, 0);
                    break;
                }

                // 用户离开
                case 1131: {

                    UserInfo user = (UserInfo) msg.obj;
                    LogUtil.w(TAG_LOG, "\u7528\u6237\u9000\u51fa\u623f\u95f4:" + user.m_sName);
                    roomView.updateUserList(user, 1);
                    break;
                }

                case 1132: {

                    Bundle bundle = getIntent().getExtras();

                    // Shows the toast only when the launch intent has extras and roomIdKey is set.
                    // The value read from the bundle is discarded.
                    if (bundle != null && !TextUtils.isEmpty(AppStatus.roomIdKey)) {
                        bundle.getInt(AppStatus.roomIdKey);
                        ToastUtils.showToast(msg.obj.toString());
                    } else {

                        return;
                    }

                    break;
                }

                case 1133: {
                    // socket 与服务器断开连接
                    LogUtil.e("leo", "socket\u4e0e\u670d\u52a1\u5668\u65ad\u5f00\u8fde\u63a5");
                    String regionStr;
                    // arg1 0 means the socket dropped. Any other value is the port of a connection
                    // attempt that timed out, with the server IP in obj.
                    if (msg.arg1 == 0) {
                        // An anchor gets a modal dialog that can only leave the live session. No
                        // reconnect timer is started, and no report is sent because of the break.
                        if (isAnchor) {

                            dialog =
                                    new AlertDialog.Builder(LiveShowActivity.this)
                                            .setTitle("\u63d0\u793a")
                                            .setMessage("\u7f51\u7edc\u8fde\u63a5\u5df2\u65ad\u5f00")
                                            .setPositiveButton("\u9000\u51fa\u76f4\u64ad", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    dialog.dismiss();
                                                    finishLive();
                                                }
                                            })
                                            .create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            break;
                        }

                        // Both branches build a report string by hand and send it to the work
                        // handler below. The text is not escaped. The server IP is inserted
                        // without quotes, and quotes are missing around the memo key, so the
                        // string is not guaranteed to be valid JSON.
                        regionStr = "{\"requestType\": \"android\",\"memo:\"\u623f\u95f4\u65ad\u7ebf\u91cd\u8fde\u5f00\u59cb\",\"net\": \"" + AppStatus.netType + "\"  }";

                        startConnectTimer();
                    } else {

                        regionStr =
                                "{\"requestType\": \"android\",\"m_sServerIP\": "
                                        + (String) msg.obj
                                        + ",\"port\": "
                                        + msg.arg1
                                        + ",\"memo:\"\u8fde\u63a5\u623f\u95f4\u670d\u52a1\u5668\u8d85\u65f6\",\"net\": \""
                                        + AppStatus.netType
                                        + ",\"ver\": \""
                                        + AppConstants.appIdString
                                        + "/"
                                        + AppStatus.appVersion
                                        + "\"roomip:\""
                                        + AVConfig.currentBean.getRsIP()
                                        + ","
                                        + AVConfig.currentBean.getWtRsIP()
                                        + ","
                                        + AVConfig.currentBean.getYdIp()
                                        + ","
                                        + AVConfig.currentBean.getBgpIp()
                                        + "\",\"roomid\": "
                                        + AVConfig.currentBean.getRoomid()
                                        + ",\"tesp\": \""
                                        + AppStatus.deviceModel
                                        + "("
                                        + AppStatus.hallIp
                                        + ")\"\"  }";
                    }
                    // Message 1039 goes to the work thread with arg1 4 and the report string as
                    // obj.
                    workHandler.obtainMessage(1039, 4, 0, regionStr).sendToTarget();
                    break;
                }

                case 1134:

                    // requestStartLive runs first. The reconnect timer is stopped only after login
                    // succeeds, so a failure before this point keeps it retrying.
                    roomLoggedIn = true;

                    roomView.showRoomNotice("\u7cfb\u7edf\u6d88\u606f:\u623f\u95f4\u767b\u5f55\u6210\u529f!");

                    if (AVConfig.isSecret) roomView.showChatLine("\u60a8" + getResources().getString(R.string.live_sendmsgcolon3), new int[] { AppStatus.loginState }, new String[0], new int[0],
                            new int[0], LiveMessage.TYPE_DEFAULT);
                    requestStartLive();

                    stopConnectTimer();

                    requestLiveState();

                    break;

                case 1135:

                    // 进入房间失败
                    onEnterRoomFailed(msg.arg1, msg.obj.toString());

                    break;

                case 1136:

                    // Closes any pending tip dialog now that the video and room are ready.
                    if (roomView.tipDialog != null && roomView.tipDialog.isShowing()) {
                        roomView.tipDialog.dismiss();
                    }

                    LogUtil.i(TAG_LOG, "\u521d\u59cb\u5316\u89c6\u9891\u6210\u529f\uff0c\u5e76\u4e14\u623f\u95f4\u767b\u5f55\u6210\u529f");
                    roomLoggedIn = true;
                    AppStatus.videoReady = true;

                    if (firstLaunch) {
                        firstLaunch = false;
                    }

                    if (msg.obj != null) {
                        String url = ((String) msg.obj).toLowerCase().trim();
                        LogUtil.i(TAG_LOG, "\u521d\u59cb\u5316\u89c6\u9891 Player url: " + url);

                        boolean isPkState = (liveHelper != null && liveHelper.isPkActive());
                        LogUtil.i(TAG_LOG, "\u521d\u59cb\u5316\u89c6\u9891 Player isPkState: " + isPkState);

                        // Only viewers outside PK switch streams, and only for FLV or RTMP URLs.
                        if (!isAnchor && !isPkState && ((url.contains("flv") || url.contains("rtmp")))) {
                            // Rebuilds playback only when the current playUrl does not already
                            // start with the new base URL. This avoids restarting the same stream.
                            if (!playUrl.startsWith(url)) {
                                playUrl = AppUtils.buildUrlWithUser(url, AVConfig.peerid);
                                // 1 means FLV and 0 means RTMP. FLV wins when the URL contains
                                // both. The 3 branch is unreachable because the outer check needs
                                // one of the two.
                                playType = url.contains("flv") ? 1 : (url.contains("rtmp") ? 0 : 3);
                                initVideo(false);
                            }
                        }
                    }

                    break;

                case 1138:

                    if (isAnchor) return;

                    // arg1 equal to peerid means the anchor being watched has left. Otherwise arg1
                    // is compared with kickedRoomId to close the recommended-mic prompt.
                    if (msg.arg1 == AVConfig.peerid) {

                        roomView.showNotice("\u7cfb\u7edf\u6d88\u606f:\u4e3b\u64ad\u5df2\u79bb\u5f00\u623f\u95f4, \u76f4\u64ad\u7ed3\u675f");

                        // arg2 1 means the client moves to another room automatically. Otherwise a
                        // leave dialog is shown.
                        if (msg.arg2 == 1) {

                            ToastUtils.showToast("\u6b63\u5728\u5207\u6362\u4e3b\u64ad\uff0c\u8bf7\u7a0d\u7b49");

                            this.loadPeerHeadBackground();
                            switchToNextRoom();

                            if (roomSession != null && roomSession.roomInfo != null) {

                                roomView.updateLiveHome(roomSession.roomInfo.anchorIDList.size());
                            }

                        } else {

                            this.loadPeerHeadBackground();

                            roomView.showLeaveDialog();
                        }

                    } else {

                        if (msg.arg1 == kickedRoomId) dismissRecommendMic();
                    }

                    break;

                // 幸运礼物中奖广播
                case 1139: {

                    Packets.LuckyWinInfo win = (Packets.LuckyWinInfo) msg.obj;
                    StringBuilder sb = new StringBuilder("\u5e7f\u64ad:\u606d\u559c");
                    // Total multiplier is the sum of each tier count times its factor. For
                    // example, two 10x hits and one 50x hit give 2*10 + 1*50 = 70.
                    int times = win.times10 * 10 + win.times50 * 50 + win.times100 * 100 + win.times500 * 500;
                    Log.e("ivo---\u4e2d\u5956\u500d\u7387", String.valueOf(times));

                    // When the logged-in user is the winner, the prize is added to the local cash
                    // and copied to the shared login user, so the balance updates without a server
                    // round trip.
                    if (win.fromUserId == AppStatus.loginState) {
                        roomSession.userInfo.m_nUserCash += win.prizeCash;
                        DataCenter.getInstance().getCurLoginUser().setCrystal(roomSession.userInfo.m_nUserCash);
                        sb.append("\u4f60");
                    } else if (isUserVisible(win.fromUserId)) {
                        // The name bytes are decoded as UTF-8 and trimmed to drop any padding. A
                        // winner not visible to this user is shown under the hidden-person label.
                        sb.append(new String(win.fromUserName, "utf-8").trim());
                    } else {
                        sb.append("\u795e\u79d8\u4eba");
                    }

                    String giftName = getGiftName(win.giftIdx);
                    sb.append("\u9001\u51fa\u7684");
                    if (!TextUtils.isEmpty(giftName)) {
                        sb.append(giftName);
                        sb.append(",");
                    } else {
                        sb.append("\u5e78\u8fd0\u9053\u5177,");
                    }
                    sb.append("\u4e2d\u5f97" + times + "\u500d\u5927\u5956!");

                    // 500x or more is announced to everyone in the room. The lucky effect runs
                    // only when the logged-in user or the current anchor is the sender or the
                    // receiver.
                    if (times >= 500) {

                        roomView.showNotice(sb.toString(), false);

                        if (win.fromUserId != AppStatus.loginState && win.toUserId != AppStatus.loginState
                                && win.fromUserId != AVConfig.peerid && win.toUserId != AVConfig.peerid) {
                            break;
                        }

                        roomView.playLuckyEffect(win.fromUserId);

                        // An extra full-screen effect (item 25000) plays only for the winner's own
                        // client. GetID must be numeric.
                        if (win.fromUserId == Integer.parseInt(AppStatus.userInfo.GetID())) {
                            playGiftEffect(25000, null, null, 0);
                        }
                        break;
                    }

                    // Below 500x, the notice shows only to the sender, and only when the
                    // multiplier is positive and a participant is the logged-in user or the
                    // anchor.
                    if (win.fromUserId != AppStatus.loginState && win.toUserId != AppStatus.loginState && win.fromUserId != AVConfig.peerid
                            && win.toUserId != AVConfig.peerid || times <= 0
                            || win.fromUserId != Integer.parseInt(AppStatus.userInfo.GetID())) {
                        break;
                    }

                    roomView.showNotice(sb.toString(), false);
                    break;
                }

                case 1150: {

                    LogUtil.i(TAG_LOG, "uiHandler \u663e\u793a\u4e34\u65f6\u516c\u544a\u4fe1\u606f.");
                    Reply reply = (Reply) msg.obj;
                    roomView.showRoomNotice("\u5e7f\u64ad:" + reply.text);

                    break;
                }

                case 1151:

                    LogUtil.i(TAG_LOG, "WM_ACHOR_LIVE_END -----------\u79c1\u9ea6\u5217\u8868\u521d\u59cb\u5316\u5b8c\u6210");

                    // This list update applies to viewers only.
                    if (isAnchor) {
                        break;
                    }

                    roomView.updateLiveHome(msg.arg1);

                    break;

                case 1176:

                    // Sets the title on whichever activity AppStatus marks as current, which may
                    // not be this one.
                    if (roomSession.roomInfo.m_sRoomName != null && !roomSession.roomInfo.m_sRoomName.equals("") && AppStatus.currentActivity != null) {
                        AppStatus.currentActivity.setTitle(roomSession.roomInfo.m_sRoomName);
                    }

                    break;

                // 被踢
                case 1177: {

                    KickUser kicked = (KickUser) msg.obj;

                    // A kick with no reason gets a default text before it is reported as entry
                    // failure 11.
                    if (TextUtils.isEmpty(kicked.reason)) {

                        kicked.reason = "\u6270\u4e71\u623f\u95f4\u79e9\u5e8f";
                    }

                    onEnterRoomFailed(11, "\u56e0\u4e3a" + kicked.reason + "\uff0c\u60a8\u88ab\u8e22\u51fa\u623f\u95f4\uff01");

                    break;
                }

                // 来电话或者打电话
                case 1204:
                    LogUtil.e("handler", "\u6765\u7535\u8bdd\u4e86\u6216\u8005\u6253\u7535\u8bdd\uff0c\u5173\u95ed\u97f3\u9891\uff0c\u89c6\u9891");
                    // Phone calls pause the media, and message 1205 resumes it when the call ends.
                    pauseMedia();
                    break;

                // 挂电话
                case 1205:
                    LogUtil.e("handler", "\u6302\u7535\u8bdd\u65f6------\u8bbe\u7f6e\u97f3\u9891\uff0c\u89c6\u9891");
                    resumeMedia();
                    break;

                case 1276:

                    // Follow notices appear only on the anchor's own client, and only when the
                    // followed user (arg2) is the anchor.
                    if (msg.arg2 == AVConfig.peerid && isAnchor) {

                        // The user list is keyed by the ID as a string. On a miss, the user info
                        // is requested with type 4, and nothing is shown yet.
                        UserInfo info = roomSession.roomInfo.m_mapUserList.get("" + msg.arg1);

                        if (info != null) {
                            roomView.showRoomNotice(info.GetName() + "\t\u5173\u6ce8\u4e86\u6211");
                        } else {
                            requestUserInfo(msg.arg1, 4);
                        }
                    }

                    break;

                case 1277:

                    // Viewers only. arg2 0 pauses playback and any other value resumes it. Both
                    // show the server text.
                    if (!AVConfig.isAnchor) {

                        if (msg.arg2 == 0) {
                            ToastUtils.showToast((String) msg.obj);
                            pauseMedia();
                        } else {
                            ToastUtils.showToast((String) msg.obj);
                            resumeMedia();
                        }
                    }

                    break;

                case 1278: {

                    final int userId = msg.arg1;
                    final int actionType = msg.arg2;
                    final String token = AppUtils.getUserToken(context);

                    if (roomSession != null) {

                        // The user action is sent off the UI thread, probably because
                        // sendUserAction does network I/O. roomSession is read again inside the
                        // task because it may become null before the task runs.
                        new AsyncTask() {

                            @Override
                            protected Object doInBackground(Object[] params) {
                                if (LiveShowActivity.this.roomSession != null) {
                                    LiveShowActivity.this.roomSession.sendUserAction(token, userId, actionType, 1);
                                }
                                return true;
                            }

                            @Override
                            protected void onPostExecute(Object result) {
                                super.onPostExecute(result);
                            }
                        }.execute();
                    }

                    break;
                }

                // 网络信息
                case 1279: {

                    String info = (String) msg.obj;
                    // Throws on malformed JSON, and the outer catch suppresses the dialog.
                    JSONObject json = new JSONObject(info);
                    String version;
                    if (json.has("version")) {
                        version = json.getString("version");
                    } else {
                        version = null;
                    }

                    StringBuilder sb = new StringBuilder();
                    sb.append("\u4e3b\u64ad\u5927\u5385ip:");
                    sb.append(json.opt("mainIp"));
                    sb.append("\uff0c\u7b2c\u4e00\u6b21\u89c6\u9891\u8fde\u63a5ip:");
                    sb.append(json.opt("firstVideoIp"));
                    sb.append("\uff0c\u5f53\u524d\u770b\u89c6\u9891\u8fde\u63a5ip:");
                    sb.append(json.opt("curVideoIp"));
                    sb.append("\uff0c\u4e22\u5305\u7387:");
                    sb.append(json.opt("rate"));
                    sb.append("\r\n\r\n");
                    sb.append("\u81ea\u5df1\u5927\u5385ip:");
                    sb.append(AppStatus.hallIp);
                    sb.append("\uff0c\u81ea\u5df1\u7b2c\u4e00\u6b21\u89c6\u9891\u8fde\u63a5ip:");
                    sb.append(AppStatus.firstVideoIp);
                    sb.append("\uff0c\u81ea\u5df1\u5f53\u524d\u770b\u89c6\u9891\u8fde\u63a5ip:");
                    sb.append(AppStatus.curVideoIp);
                    sb.append("\uff0c\u81ea\u5df1\u7684\u4e22\u5305\u7387:");
                    // The own packet-loss figure is always shown as 0.
                    sb.append(0);
                    sb.append("\r\n\r\n");
                    if (!TextUtils.isEmpty(version)) {
                        sb.append("\u5e94\u7528\u4fe1\u606f\uff1a");
                        sb.append(version);
                        sb.append("\r\n\r\n");
                    }
                    if (json.has("beautyInfo")) {
                        sb.append("\u7f8e\u989c\u4fe1\u606f\uff1a ");
                        sb.append(json.opt("beautyInfo"));
                    }

                    new AlertDialog.Builder(this)
                            .setTitle("\u7f51\u7edc\u4fe1\u606f")
                            .setMessage(sb.toString())
                            .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();

                    break;
                }

                case 1280:

                    // A non-numeric count throws before the text view is updated.
                    AVConfig.onlineCount = Long.parseLong(msg.obj.toString());
                    roomView.onlineCountText.setText(getOnlineText());
                    break;

                case 1281:

                    updateAnchorList();
                    break;

                case 1282:

                    // Without a network the room switch is refused with a toast. Anchors never
                    // switch.
                    if (!AppUtils.isNetworkAvailable(this)) {
                        ToastUtils.showToastById(R.string.notNetworking);
                        return;
                    }

                    if (!isAnchor) switchToRoom(msg.arg1, false);

                    break;

                case 1284:

                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        LogUtil.e("nora__json", json.toString());
                        StringBuilder sb = new StringBuilder();
                        String fromName = null;
                        String toName = null;
                        int giftIdx = 0;
                        String fromHead = null;
                        String toHead = null;
                        String fromIdx = null;
                        String toIdx = null;
                        String roomName = null;
                        int num = 1;
                        int count = 1;
                        if (json.has("FUserName")) {
                            // Names and the room name are encoded and decoded with CryptoUtil
                            // before being read as UTF-8.
                            fromName = new String(CryptoUtil.decode(json.get("FUserName").toString()), "UTF-8");
                        }
                        if (json.has("TUserName")) {
                            toName = new String(CryptoUtil.decode(json.get("TUserName").toString()), "UTF-8");
                        }
                        LogUtil.e("ivo", fromName + "  " + toName);
                        if (json.has("nFIdx")) {
                            fromIdx = json.get("nFIdx").toString();
                            // Empty indices fall back to "0". An index that is absent stays null,
                            // and the later parseInt or valueOf throws into the local catch.
                            if (TextUtils.isEmpty(fromIdx)) fromIdx = "0";
                        }
                        if (json.has("nTIdx")) {
                            toIdx = json.get("nTIdx").toString();
                            if (TextUtils.isEmpty(toIdx)) toIdx = "0";
                        }
                        if (json.has("roomName")) {
                            roomName = new String(CryptoUtil.decode(json.get("roomName").toString()), "UTF-8");
                        }
                        // itemnum sets both the effect count (num) and the banner count (count).
                        // Both default to 1.
                        if (json.has("itemnum")) {
                            num = Integer.parseInt(json.getString("itemnum"));
                            count = num;
                        }
                        // The effect plays only when itemidx is present. Otherwise giftIdx stays
                        // 0.
                        if (json.has("itemidx")) {
                            giftIdx = Integer.parseInt(json.getString("itemidx"));
                            if (json.has("szFHead")) {
                                fromHead = json.get("szFHead").toString();
                            }
                            if (json.has("szTHead")) {
                                toHead = json.get("szTHead").toString();
                            }
                            playGiftEffect(giftIdx, fromHead, toHead, num);
                        }
                        // Gift 40100 is the trending notice and names only the recipient. Other
                        // gifts also call cocosFragment.c().
                        if (giftIdx == 40100) {
                            // 热门
                            sb.append(toName).append("\t \u4e0a\u70ed\u95e8\u5566\uff01");
                            roomView.showChatLine(sb.toString(), new int[] { Integer.parseInt(toIdx) }, new String[] { toName }, null, null, LiveMessage.TYPE_RANK);
                        } else {
                            if (this.cocosFragment != null) {
                                this.cocosFragment.c();
                            }
                            // A gift to the current anchor names both the sender and the receiver.
                            // Otherwise the family room name is added when present. The -1 ID
                            // marks the room name as a non-user.
                            if (!TextUtils.isEmpty(toIdx) && TextUtils.equals(toIdx, String.valueOf(AVConfig.peerid))) {
                                // 赠送给当前主播
                                sb.append(fromName).append("\t\u5e26\u7740\t").append(toName).append("\t\uff0c\u4e0a\u70ed\u4e00\u5566\uff01");
                                roomView.showChatLine(sb.toString(), new int[] { Integer.parseInt(fromIdx), Integer.parseInt(toIdx) }, new String[] { fromName, toName }, null, null,
                                        LiveMessage.TYPE_RANK);
                            } else if (TextUtils.isEmpty(roomName)) {
                                sb.append(toName).append("\t\uff0c\u4e0a\u70ed\u4e00\u5566\uff01");
                                roomView.showChatLine(sb.toString(), new int[] { Integer.parseInt(toIdx) }, new String[] { toName }, null, null, LiveMessage.TYPE_RANK);
                            } else {
                                sb.append(toName).append("\t\u5728\t").append(roomName).append("\t\u5bb6\u65cf\uff0c\u4e0a\u70ed\u4e00\u5566\uff01");
                                roomView.showChatLine(sb.toString(), new int[] { Integer.parseInt(toIdx), -1 }, new String[] { toName, roomName }, null, null, LiveMessage.TYPE_RANK);
                            }
                        }
                        // After the chat line is shown, every hot-rank message also shows a
                        // gift-sender banner.
                        GiftItemData data = new GiftItemData();
                        data.setGiftIdx(giftIdx);
                        data.setFromUserId(Integer.valueOf(fromIdx));
                        data.setToUserId(Integer.valueOf(toIdx));
                        data.setFromUserName(fromName);
                        data.setToUserName(toName);
                        data.setGiftNum(count);
                        showGiftFrom(data, getRoomUser(data.getFromUserId()));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;

                case 1285:

                    // Keeps the last hot-rank payload in lastChatMessage.
                    lastChatMessage = msg.obj.toString();
                    showHotRank(lastChatMessage);
                    break;

                case 1286: {

                    int count = 0;

                    // Anchors always pass 0.
                    if (!isAnchor) {

                        count = msg.arg1;
                    }

                    roomView.updateLiveHome(count);

                    // With autoRefresh on, viewers trigger an anchor-list refresh (1281) after
                    // every count update.
                    if (autoRefresh && !isAnchor) uiHandler.obtainMessage(1281).sendToTarget();

                    break;
                }

                case 1287:
                    handleNoticeMessage(msg.obj.toString());
                    break;

                // 禁止发言
                case 1288: {

                    int result = msg.arg2;

                    // Result 1 means the mute succeeded and 0 means no permission. Any other value
                    // is reported as a failure. A null roomView with result 1 falls through to the
                    // permission or failure toasts.
                    if (result == 1 && roomView != null) {

                        String name = roomView.getUserNickname(msg.arg1);

                        if (roomView.personInfoDialog != null) roomView.personInfoDialog.setTalkForbidden(true);
                        if (roomView.profileDialog != null) roomView.profileDialog.setTalkForbidden(true);

                        roomView.setUserTextMuted(msg.arg1, true);
                        roomView.showNotice(name + "\u88ab\u8bbe\u7f6e\u7981\u6b62\u53d1\u8a00");
                        break;
                    }

                    if (result == 0) {

                        ToastUtils.showToast("\u60a8\u7684\u6743\u9650\u4e0d\u8db3");
                        break;
                    }

                    ToastUtils.showToast("\u7981\u8a00\u5931\u8d25");

                    break;
                }

                // 恢复 用户发言功能
                case 1289:

                    // arg2 follows the same result scheme as message 1288.
                    switch (msg.arg2) {

                        case 0:
                            ToastUtils.showToast("\u60a8\u7684\u6743\u9650\u4e0d\u8db3");
                            break;

                        case 1:

                            String name = roomView.getUserNickname(msg.arg1);

                            if (roomView.personInfoDialog != null) roomView.personInfoDialog.setTalkForbidden(false);
                            if (roomView.profileDialog != null) roomView.profileDialog.setTalkForbidden(false);

                            roomView.setUserTextMuted(msg.arg1, false);
                            roomView.showNotice(name + "\u88ab\u8bbe\u7f6e\u6062\u590d\u53d1\u8a00");

                            break;

                        default:
                            ToastUtils.showToast("\u53d6\u6d88\u7981\u8a00\u5931\u8d25");
                            break;
                    }

                    break;

                case 1290:
                    handleGameInfo(msg.obj.toString());
                    break;

                case 1295:

                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        ChatMessage chat = new ChatMessage();
                        chat.sFacePath = json.getString("HeadUrl");
                        chat.sFromUser = new String(CryptoUtil.decode(json.getString("UserName")), "UTF-8");
                        // touseridx fills both the colour user and the host ID. The message body
                        // is a fixed congratulation.
                        chat.colorFromUser = Integer.parseInt(json.getString("touseridx"));
                        chat.currentHostID = Integer.parseInt(json.getString("touseridx"));
                        chat.livehome = "\u5b98\u65b9\u6d88\u606f";
                        chat.nIsMobileLittleHorn = 0;
                        chat.sChatContent = "\u4eb2\u5bc6\u5ea6\u7834\u5343\u4e07\u5566,\u524d\u53bb\u819c\u62dc!";
                        showHornMessage(chat);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    break;

                case 1296:

                    // Hides the cover image once the first frame is ready and clears it to
                    // transparent.
                    if (coverImage.getVisibility() == View.VISIBLE) {

                        coverImage.setImageResource(android.R.color.transparent);
                        coverImage.setVisibility(View.GONE);
                    }

                    break;

                case 1299: {

                    // The shown count is the local user-list size plus the extra count in obj.
                    int nCur = roomSession.roomInfo.m_userList.size() + (Integer) msg.obj;
                    roomView.liveNumberText.setText(nCur + "\u4eba");

                    break;
                }

                case 1300:

                    roomView.showChatLine("\u53f7\u5916\uff01\u6709\u4eba\u6f5c\u6c34\uff01", new int[] { msg.arg2 }, new String[0], new int[0], new int[0], LiveMessage.TYPE_DEFAULT);
                    break;

                case 1302:

                    // Viewers follow the anchor to room arg1. It must match peerid and must not
                    // equal loginType.
                    if (!isAnchor && AVConfig.peerid == msg.arg1 && loginType != msg.arg1) {

                        this.loadPeerHeadBackground();
                        switchToRoom(msg.arg1, false);
                    }

                    break;

                // 推荐麦
                case 1303:

                    if (isAnchor) break;

                    LogUtil.e(TAG_LOG, "uiHandler \u63a8\u8350\u9ea6 " + msg.arg1);

                    showRecommendMic(msg.arg1, (String) msg.obj);

                    break;

                case 1305:

                    LogUtil.i("\u4e0a\u9ea6", String.valueOf(msg.arg1));
                    break;

                // 开宝箱结果
                case 1306: {

                    Packets.Profile profile = (Packets.Profile) msg.obj;

                    // profileId -100 means the prize pool is too small. Otherwise 0 means not
                    // enough keys, with codec as the coins still missing, and 1 means success.
                    if (profile.profileId != -100) {

                        switch (profile.profileId) {

                            case 0:
                                ToastUtils.showToast("\u5b9d\u7bb1\u94a5\u5319\u4e0d\u8db3,\u5f00\u5956\u5931\u8d25,\u8fd8\u5dee" + profile.codec + "\u5e01\u83b7\u5f97\u5b9d\u7bb1\u94a5\u5319");
                                break;

                            case 1:

                                String awardMsg;

                                // The Profile fields hold box results. height is the winner ID,
                                // bitrate is the prize tier, fps is the coins won, and
                                // treasureKeys is the key count.
                                if (profile.height == AppStatus.loginState) {
                                    roomSession.userInfo.m_nUserCash += profile.fps;
                                    DataCenter.getInstance().getCurLoginUser().setCrystal(roomSession.userInfo.m_nUserCash);
                                    awardMsg = getString(R.string.award_message1, profile.bitrate, profile.fps);
                                } else {
                                    // The winner's name is decoded from GBK bytes.
                                    awardMsg = getString(R.string.award_message, new String(profile.description, "GBK"), profile.height, profile.bitrate, profile.fps);
                                }

                                LogUtil.i(TAG_LOG,
                                        "\u6210\u529f\u5f00\u53d6\u5b9d\u7bb1\uff0c\u7b2c " + profile.bitrate + "\u7b49\u5956,\u83b7\u5f97\u91d1\u5e01" + profile.fps + ",\u8fd8\u5dee" + profile.codec + "\u83b7\u5f97\u4e0b\u4e00\u4e2a\u5b9d\u7bb1\u94a5\u5319");

                                // Tier 1 plays effect 888888 and is announced to everyone. Lower
                                // tiers show an image only to the winner.
                                if (profile.bitrate == 1) {

                                    playGiftEffect(888888, null, null, 1);
                                    roomView.showNotice(awardMsg, false);

                                } else {

                                    if (profile.height == AppStatus.loginState) {

                                        roomView.boxAwardsImage.setVisibility(View.VISIBLE);

                                        switch (profile.bitrate) {
                                            case 2:
                                                roomView.boxAwardsImage.setImageResource(R.drawable.box_awards_2);
                                                break;
                                            case 3:
                                                roomView.boxAwardsImage.setImageResource(R.drawable.box_awards_3);
                                                break;
                                            case 4:
                                                roomView.boxAwardsImage.setImageResource(R.drawable.box_awards_4);
                                                break;
                                            case 5:
                                                roomView.boxAwardsImage.setImageResource(R.drawable.box_awards_5);
                                                break;
                                            case 6:
                                                roomView.boxAwardsImage.setImageResource(R.drawable.box_awards_6);
                                                break;
                                            default:
                                                break;
                                        }

                                        // The award image is hidden after 3 seconds by message
                                        // 1307.
                                        uiHandler.sendEmptyMessageDelayed(1307, 3000);

                                        // 宝箱钥匙个数
                                        AppStatus.userInfo.m_nUserTreasureBox = profile.treasureKeys;
                                        roomView.boxKeyNumText.setText("" + profile.treasureKeys);

                                        roomView.showNotice(awardMsg, false);
                                    }
                                }

                                break;

                            default:
                                break;
                        }
                    } else {

                        ToastUtils.showToast("\u5956\u6c60\u5956\u91d1\u6570\u4f4e\u4e8e10\u4e07,\u65e0\u6cd5\u5f00\u542f\u795e\u79d8\u5b9d\u7bb1,\u5e78\u8fd0\u9053\u5177\u5237\u8d77\u6765,\u5927\u5956\u9a6c\u4e0aHOLD\u4e0d\u4f4f!");
                    }

                    break;
                }

                case 1307:
                    roomView.boxAwardsImage.setVisibility(View.GONE);
                    break;

                case 1308:
                    roomView.treasureCoinText.setText("" + msg.obj);
                    break;

                case 1314: {

                    int currentId = msg.arg1;
                    int propsId = msg.arg2;
                    int status = (Integer) msg.obj;

                    if (currentId == AVConfig.peerid) {

                        if (bottomPanel == null) bottomPanel = new FreePropView(this, roomView.rightUpPendantLayout);

                        // Anchors and users of level 21 to 26 get privileged controls in the
                        // free-prop panel. The panel is created lazily once and reused.
                        if (isAnchor || (AppStatus.userInfo.GetLevel() >= 21 && AppStatus.userInfo.GetLevel() <= 26)) {
                            bottomPanel.setPrivileged(true);
                        } else {
                            bottomPanel.setPrivileged(false);
                        }

                        bottomPanel.setStatus(status);
                        bottomPanel.setPropId(propsId);
                        bottomPanel.show();

                        // With autoRefresh on, the panel is updated but hidden.
                        if (autoRefresh) bottomPanel.setVisible(View.INVISIBLE);
                    }

                    break;
                }

                case 1315: {

                    SunPowerBean sunpower = (SunPowerBean) msg.obj;

                    // ret -3 means the energy is full.
                    if (sunpower.getRet() == -3) {
                        Toast.makeText(getApplicationContext(), "\u80fd\u91cf\u5df2\u6ee1", Toast.LENGTH_SHORT).show();
                    }

                    if (isAnchor) {

                        if (TextUtils.equals(AppStatus.getUserInfo().GetID(), String.valueOf(sunpower.getNzbUserID()))) {
                            AppStatus.userInfo.m_nUserSunpower = sunpower.getNzbSumNum();
                        }

                        break;
                    }

                    if (TextUtils.equals(AppStatus.getUserInfo().GetID(), String.valueOf(sunpower.getUserID()))) {

                        AppStatus.userInfo.m_nUserSunpower = sunpower.getSunNum();
                    }
                    break;
                }

                case 1318:

                    if (roomView != null) roomView.refreshView();
                    break;

                case 1319:
                    roomView.parseDailyStar(msg.obj.toString());
                    break;

                // 幸运礼物中奖
                case 1320: {

                    String prizeJson = (String) msg.obj;
                    LukyGiftPrize prize = new LukyGiftPrize(prizeJson);

                    Log.e("\u5e78\u8fd0\u793c\u7269\u4e2d\u5956", prizeJson);

                    GiftItems.ItemBean gift = AppUtils.findGiftItem(this, prize.getItemidx());

                    // Only prizes of 2,500,000 coins or more, for gifts known locally, are
                    // broadcast as a horn message of type 4.
                    if (gift != null && prize.getnCash() >= 2500000L) {

                        ChatMessage ptLiao = new ChatMessage();
                        ptLiao.sFacePath = prize.getSzFHead();
                        ptLiao.sFromUser = prize.getFUserName();
                        ptLiao.currentHostID = prize.getZbIdx();
                        ptLiao.setColorFromUser(prize.getnFIdx());
                        ptLiao.setColorToUser(prize.getnTIdx());
                        ptLiao.isHidden = prize.getnHide();

                        ptLiao.setsChatContent("\u7ed9" + prize.getTUserName() + "\u9001\u51fa" + gift.getItemname() + "\u4e2d\u5f97" + NumberFormatter.format(prize.getnCash()) + "\u91d1\u5e01");

                        ptLiao.nIsMobileLittleHorn = 4;

                        showHornMessage(ptLiao);
                    }

                    break;
                }

                case 1321:

                    hideBanner();

                    break;

                case 1322: {

                    String str6 = (String) msg.obj;
                    LogUtil.e("nora___", "\u7cfb\u7edf\u6d88\u606f" + str6);
                    roomView.showLiveChatMessage(new LiveMessage(str6));

                    break;
                }

                case 1327:
                    handleSiegeMessage(msg.arg1, msg.arg2, msg.obj.toString());
                    break;

                case 1328:
                    roomView.giftSendPopup.show(msg.obj.toString());
                    // Set here and never cleared in this file, so it stays true afterwards.
                    giftSending = true;
                    break;

                case 1329:
                    roomView.showNotice(getString(R.string.sysinfo_tip, msg.obj));
                    break;

                case 1528:
                    ToastUtils.showToastById(R.string.kick_one_fail);
                    break;

                case 1529: {
                    KickUser user2 = (KickUser) msg.obj;

                    String content = getString(R.string.be_kicked_msg1, user2.toUserName + "(" + user2.toUserId + ")", getString(R.string.authority_manager), user2.type);
                    roomView.showRoomNotice(content);

                    break;
                }

                // 收到PK邀请
                case 1624: {

                    Packets.ChannelConfig pkInvite = (Packets.ChannelConfig) msg.obj;
                    // A negative channel is an error code shown as a toast. Any other value opens
                    // the invite dialog, with the new-style flag false here and true in 1636.
                    switch (pkInvite.channel) {
                        case -6:
                            ToastUtils.showToastById(R.string.string_pk_not_support);
                            break;
                        case -5:
                            ToastUtils.showToastById(R.string.string_pk_invite_full);
                            break;
                        case -3:
                            ToastUtils.showToastById(R.string.string_pk_invite_to_fast);
                            break;
                        case -2:
                            ToastUtils.showToastById(R.string.string_pk_invite_version_to_low);
                            break;
                        case -1:
                            ToastUtils.showToastById(R.string.string_pk_invite_busy);
                            break;
                        default:
                            showInviteDialog(pkInvite, false);
                            break;
                    }

                    break;
                }

                case 1625: {

                    LogUtil.e(TAG_LOG, "PK_INVITE_REPLY_RESULT \u6536\u5230pk\u9080\u8bf7");
                    Packets.ChannelConfig pkReply = (Packets.ChannelConfig) msg.obj;
                    switch (pkReply.channel) {

                        case -1:
                            ToastUtils.showToastById(R.string.string_pk_invite_error);
                            break;
                        case 0:
                            ToastUtils.showToastById(R.string.string_pk_invite_refuse);
                            break;
                        case 1:

                            initPkWatcher();
                            // On acceptance, when loginType is neither of the reply's user IDs
                            // (type or enabled), this client only shows the PK info. Otherwise it
                            // takes part in the PK itself.
                            if (loginType != pkReply.type && loginType != pkReply.enabled) {
                                liveHelper.setPkInfo(pkReply);
                                break;
                            }

                            handlePkInviteAccept(pkReply);

                            break;
                        default:
                            break;
                    }
                    break;
                }

                case 1626:

                    LogUtil.i(TAG_LOG, "PK_ROOM_INIT_INFO PK \u521d\u59cb\u5316");

                    break;

                case 1627: {

                    LogUtil.e(TAG_LOG, " pk\u72b6\u6001\u66f4\u65b0 PK_ROOM_UPDATE_STATE");

                    Packets.BaseInfo pkInfo = (Packets.BaseInfo) msg.obj;

                    initPkWatcher();
                    LogUtil.i(TAG_LOG, "updatePK.dwTUseridx: " + pkInfo.mode);
                    LogUtil.i(TAG_LOG, "updatePK.nTime: " + pkInfo.width);
                    LogUtil.i(TAG_LOG, "updatePK.dwStats: " + pkInfo.height);

                    // An active state needs a target (mode above 0), a non-negative time (width)
                    // and a non-idle state (height).
                    if (pkInfo.mode > 0 && pkInfo.width >= 0 && pkInfo.height != PkPanel.STATE_IDLE) {

                        liveHelper.setPkState(pkInfo.height, pkInfo.width);

                    } else {

                        if (loginType == pkInfo.version || loginType == pkInfo.mode) {

                            resetToPreview();

                        } else {

                            liveHelper.setSuspended(false);
                        }
                    }

                    break;
                }

                case 1628: {
                    Packets.RecordInfo pkCashpark = (Packets.RecordInfo) msg.obj;
                    LogUtil.e(TAG_LOG, " pk\u5e01 PK_CASH_INFO");
                    initPkWatcher();
                    liveHelper.updateScores(pkCashpark.startTime, pkCashpark.endTime, pkCashpark.index, pkCashpark.count);
                    break;
                }

                // 对方主动关闭
                case 1629: {
                    LogUtil.e(TAG_LOG, " pk\u4e3b\u52a8\u5173\u95ed PK_CLOSE");
                    Packets.Settings close = (Packets.Settings) msg.obj;

                    // The close applies only when loginType matches one of the two user IDs.
                    if (loginType != close.mode && loginType != close.brightness) {

                        break;
                    }

                    resetToPreview();

                    break;
                }

                // pk胜利奖励
                case 1630: {

                    long cash = (Long) msg.obj;
                    String tip = getString(msg.arg1 == 1 ? R.string.sysinfo_tip_pk_first_win : R.string.sysinfo_tip_pk_win_crash, cash);
                    // Cash is added even when it is 0. The notice and balance view update only for
                    // a positive amount.
                    roomSession.userInfo.SetUserCash(roomSession.userInfo.m_nUserCash + cash);

                    if (roomView != null && cash > 0L) {
                        roomView.showNotice(tip);
                        roomView.updateUserCash();
                    }

                    break;
                }

                case 1631: {

                    List list = (List) msg.obj;
                    initPkWatcher();
                    liveHelper.setContributions(list, roomView);
                    break;
                }

                case 1632:
                    showGift((IGiftItemData) msg.obj);
                    break;

                case 1633:
                    handlePkEvent(msg.arg1);
                    break;

                case 1634:
                    break;

                // 守护人数变动
                case 1635: {

                    Log.e("\u5b88\u62a4\u4eba\u6570\u53d8\u52a8", "-----------");

                    if (msg.obj != null && roomView != null && roomSession != null && roomSession.roomInfo != null) {

                        Packets.GuardInfo guard = (Packets.GuardInfo) msg.obj;

                        // Guard news for another anchor is ignored. That return also skips the
                        // count update below.
                        if (guard.anchorId != AVConfig.peerid) {
                            return;
                        }

                        // The guard user is looked up through getAnchor. With no match, no chat
                        // line is shown but the count still updates.
                        UserInfo anchor = roomSession.roomInfo.getAnchor(guard.guardUserId);

                        if (anchor != null) {

                            ChatMessage chat = new ChatMessage();
                            chat.nIsMobileLittleHorn = 6;
                            chat.sFromUser = anchor.GetName();
                            chat.sFacePath = anchor.getM_sUserPhoto();
                            chat.sChatContent = "\u606d\u559c" + chat.sFromUser + "\u6210\u4e3a\u4e86" + AVConfig.NikeName + "\u7684\u5b88\u62a4";
                            chat.livehome = AppUtils.getGuardLevelName(guard.guardLevel);
                            chat.sToUser = AVConfig.NikeName;
                            roomView.addChatMessage(chat);
                        }
                    }

                    int guardCount = 0;

                    if (roomSession != null && roomSession.roomInfo != null && roomSession.roomInfo.guardList != null) {
                        guardCount = roomSession.roomInfo.guardList.size();
                    }

                    if (roomView != null) {
                        roomView.updateGuardCount(guardCount);
                    }

                    Log.e("\u5b88\u62a4\u4eba\u6570\u53d8\u52a8", "\u6700\u7ec8\u7684\u4eba\u6570 " + guardCount);
                    break;
                }

                case 1636: {
                    Packets.ChannelConfig pkInviteNew = (Packets.ChannelConfig) msg.obj;
                    switch (pkInviteNew.channel) {
                        case -6:
                            ToastUtils.showToastById(R.string.string_pk_not_support);
                            break;
                        case -5:
                            ToastUtils.showToastById(R.string.string_pk_invite_full);
                            break;
                        case -3:
                            ToastUtils.showToastById(R.string.string_pk_invite_to_fast);
                            break;
                        case -2:
                            ToastUtils.showToastById(R.string.string_pk_invite_version_to_low);
                            break;
                        case -1:
                            ToastUtils.showToastById(R.string.string_pk_invite_busy);
                            break;
                        default:
                            showInviteDialog(pkInviteNew, true);
                            break;
                    }
                    break;
                }

                case 1637: {

                    Packets.GiftInfo giftInfo = (Packets.GiftInfo) msg.obj;
                    GiftItems.ItemBean giftItem = AppUtils.findGiftItem(context, giftInfo.giftIdx);

                    // An unknown gift index is ignored.
                    if (giftItem == null) {
                        return;
                    }

                    roomView.showGiftProgress(giftInfo.fromUserName, AVConfig.NikeName, giftItem, giftInfo.giftCount);
                    break;
                }

                // pk连胜
                case 1638: {

                    if (roomView == null) {
                        return;
                    }

                    int pkCount = msg.arg1;

                    LogUtil.i(TAG_LOG, "pk\u8d34\u7eb8\u8fde\u80dc " + pkCount);

                    // The streak shows only at 2 or more wins and not in the background. Room type
                    // 1 keeps the layout hidden and records the saved visibility as 0.
                    if (pkCount >= 2) {
                        roomView.winStreakText.setText("" + pkCount);
                    }

                    if (pkCount >= 2 && !isBackground) {

                        if (AVConfig.roomType == 1) {

                            roomView.savedVisibility.put("pkWinStreakLayout", 0);
                            ViewUtils.setViewVisibility(roomView.winStreakLayout, false);
                        } else {
                            roomView.winStreakLayout.setVisibility(View.VISIBLE);
                        }

                    } else {
                        roomView.winStreakLayout.setVisibility(View.GONE);
                        roomView.savedVisibility.put("pkWinStreakLayout", 0);
                    }

                    int closenessLevel = msg.arg2;

                    // A positive closeness value is added to both the daily and the total online
                    // counters.
                    if (closenessLevel > 0) {

                        LogUtil.e(TAG_LOG, "pk\u8fde\u80dc\u4eb2\u5bc6\u5ea6 " + closenessLevel);

                        AVConfig.dayOnlineCount += closenessLevel;
                        AVConfig.onlineCount += closenessLevel;
                        roomView.onlineCountText.setText(getOnlineText());
                    }

                    break;
                }

                // pk贴纸清除
                case 1639: {

                    boolean isClick = false;

                    // arg1 0 means the user removed the sticker. That case shows the cleared title
                    // and a notice, then resets the title after 3 seconds instead of at once.
                    if (msg.arg1 == 0) {

                        isClick = true;
                    }

                    LogUtil.e(TAG_LOG, "pk\u8d34\u7eb8\u6e05\u9664 " + hasSticker + "  " + isClick);

                    // Nothing happens when no sticker is shown.
                    if (hasSticker) {

                        stickerText = null;
                        hasSticker = false;

                        int delayTime = 0;

                        if (isClick) {

                            LogUtil.e(TAG_LOG, "pk\u8d34\u7eb8\u6e05\u9664 " + msg.obj);
                            delayTime = 3000;

                            String title = PrefsHelper.Sticker.clearedTitleAt(0);
                            setLiveTitle(title);
                            if (roomView != null) {

                                roomView.showNotice(String.format(getResources().getString(R.string.stricker_delete_content), msg.obj));
                            }
                        }

                        uiHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                setLiveTitle((String) null);

                            }
                        }, delayTime);

                    }

                    break;
                }

                // pk贴纸添加
                case 1640: {

                    hasSticker = true;
                    // arg1 is 1-based and is converted to the 0-based title index.
                    stickerText = PrefsHelper.Sticker.titleAt(msg.arg1 - 1);

                    int price = msg.arg2;
                    LogUtil.e(TAG_LOG, "pk\u8d34\u7eb8\u6dfb\u52a0 " + stickerText + "  " + price);
                    setLiveTitle(stickerText);

                    break;
                }

                case 1641: {

                    LogUtil.i(TAG_LOG, "PK_ROOM_INIT_INFO_NEW PK \u521d\u59cb\u5316");

                    Packets.ExtendedInfo pkstart = (Packets.ExtendedInfo) msg.obj;

                    LogUtil.i(TAG_LOG, "initPKNew.dwTUseridx: " + pkstart.targetUserId);
                    LogUtil.i(TAG_LOG, "initPKNew.nTime: " + pkstart.time);
                    LogUtil.i(TAG_LOG, "initPKNew.dwStats: " + pkstart.state);

                    // A start needs a target user above 0 and a non-negative time. Otherwise the
                    // client leaves PK mode and resets the PK UI.
                    if (pkstart.targetUserId > 0 && pkstart.time >= 0) {

                        handlePkStart(pkstart);

                    } else {

                        exitPkMode();

                        switchToPkMode(false);
                        roomView.setPkState(false);
                    }
                    break;
                }

                // 连麦用户
                case 1642: {

                    String linkName = (String) msg.obj;
                    // Stored in the static field, so it is visible to other classes.
                    linkMicUserId = msg.arg1;
                    LogUtil.e("\u8fde\u9ea6\u7528\u6237\u7684id==>" + linkMicUserId);
                    roomView.showLinkMic(linkName, "");
                    break;
                }

                case 2023:
                    ToastUtils.showToast((String) msg.obj);
                    break;

                // 活动页轮播
                case 2024:

                    // The banner cycles through two phases. currentPage -1 means hidden. The
                    // banner shows for bannerShowDelay per page and, after a full cycle, hides for
                    // bannerHideDelay.
                    synchronized (this) {

                        if (roomView != null && contentView != null && viewPager != null) {
                            if (currentPage == -1) {
                                currentPage = 0;
                                viewPager.setCurrentItem(currentPage);
                                viewPager.setVisibility(View.VISIBLE);
                                uiHandler.sendEmptyMessageDelayed(2024, AppStatus.bannerShowDelay);
                                return;
                            }

                            // The modulo wraps to 0 after the last page. Wrapping hides the banner
                            // instead of showing page 0 again. For example, with 3 pages the order
                            // is 1, 2, then hidden, then 0.
                            currentPage = (currentPage + 1) % roomView.activePageViews.size();
                            if (currentPage == 0) {
                                currentPage = -1;
                                viewPager.setVisibility(View.GONE);
                                uiHandler.sendEmptyMessageDelayed(2024, AppStatus.bannerHideDelay);
                                return;
                            }

                            viewPager.setCurrentItem(currentPage);
                            uiHandler.sendEmptyMessageDelayed(2024, AppStatus.bannerShowDelay);
                        }
                    }

                    break;

                case 2025: {

                    Long dayCount = (Long) msg.obj;

                    if (roomView != null) {
                        AVConfig.dayOnlineCount = dayCount;
                        LogUtil.e("ivo", "=====" + dayCount);
                        roomView.onlineCountText.setText(getOnlineText());
                    }

                    break;
                }

                case 1167: {

                    // A positive arg2 means obj is an error string, not a ChatMessage.
                    if (msg.arg2 > 0) {

                        ToastUtils.showToast((String) msg.obj);
                        return;
                    }

                    ChatMessage chat = (ChatMessage) msg.obj;

                    if (chat != null) {
                        showHornMessage(chat);
                    }

                    break;
                }

                // 断线重连成功
                case 1267:

                    LogUtil.e("leo", "nora---\u65ad\u7ebf\u91cd\u8fde\u6210\u529f\u540e...\u505c\u6b62\u5e76\u91cd\u7f6e\u7ebf\u7a0b");
                    // A successful reconnect stops the retry task and the timer and registers the
                    // home-key receiver. It does this on every reconnect, and nothing here checks
                    // whether the receiver is already registered.
                    isHeadsetBound = true;
                    if (reconnectTask != null) {
                        reconnectTask.cancel();
                        reconnectTask = null;
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    getApplicationContext().registerReceiver(homeReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));

                    break;

                case 1274: {

                    SpareBean sbean = (SpareBean) msg.obj;
                    // The count is applied only when the room ID and the anchor ID in the bean
                    // match the current room.
                    if (TextUtils.equals(sbean.getData2().toString(), String.valueOf(AVConfig.m_nRoomID)) && TextUtils.equals(sbean.getData3().toString(), String.valueOf(AVConfig.peerid))) {

                        AVConfig.onlineCount = Long.parseLong(sbean.getData4().toString());
                        roomView.onlineCountText.setText(getOnlineText());
                    }

                    break;
                }

                // 违规提示
                case 1310:

                    // Anchor only. A 30-second violation dialog shows the image URL from obj.
                    if (isAnchor) {

                        String url = msg.obj.toString();
                        String peerHead = ImageUrlUtil.getImageUrl(AVConfig.peerHeadImg);

                        new ViolationDialog(getApplicationContext(), url, 30 * 1000, peerHead).show();
                    }

                    break;

                case 34669207:

                    if (roomView != null) roomView.addGift((GiftItemData) msg.obj);
                    break;

                case 34669312:

                    // Passes the user list directly. roomSession.roomInfo must be set.
                    giftPanel.updateRank((String) msg.obj, roomSession.roomInfo.m_userList);
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
