package happy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.BaseFragmentActivity;
import com.huanle.live.R;

import happy.application.AppStatus;
import happy.entity.AVConfig;
import happy.entity.AvatarShowBean;
import happy.entity.LiveResult;
import happy.entity.LiveRoomInfoBean;
import happy.entity.SVGInfo;
import happy.entity.UserInfo;
import happy.room.ChatMessage;
import happy.room.Packets;
import happy.room.RoomMessageHandler2;
import happy.ui.FirstExitLiveManager;
import happy.ui.UserRankHelper;
import happy.ui.activityRoom.RoomBlockHelper;
import happy.ui.animation.CocosFragment;
import happy.ui.live.LiveMessage;
import happy.ui.live.LiveRoomViewModel;
import happy.ui.live.PkPanel;
import happy.util.AppUtils;
import happy.util.BlurUtils;
import happy.util.EmptyUtils;
import happy.util.ImageUrlUtil;
import happy.util.LevelSvgUtils;
import happy.util.LogUtil;
import happy.util.ToastUtils;
import happy.view.LiveShowFactory;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间
 *
 */
@SuppressLint("HandlerLeak")
public class LiveShowActivity extends BaseFragmentActivity {
    /**
     * Static, so every instance and other classes share this value; onExitConfirmed reads it to
     * decide whether to send a connect-close before leaving.
     */
    public static boolean isHosting;
    public static int connectedUserId;
    public static boolean isForeground;
    public String fromUserIdx;
    public String pageSubtitle;
    private TextView titleView;
    private TextView countView;
    private LiveResult.DataBean currentLiveData;
    private LiveResult.DataBean mNextLive;
    private boolean isBlockFilterOn;
    private View backgroundView;
    private int loginType;
    private LiveRoomViewModel viewModel;
    public FrameLayout container;
    public LiveShowFactory roomView;
    public CocosFragment cocosFragment; //svg用
    public PkPanel liveHelper;          //pk面板
    public UserRankHelper giftPanel;
    private boolean isAnchor = false;
    private boolean isLiveStarted = false;
    public RoomMessageHandler2 roomSession = null;
    private List<LiveResult.DataBean> beanList = new ArrayList<>();
    public long startTime = System.currentTimeMillis();

    public Drawable backgroundDrawable = null;
    /**
     * Handler built on the creating thread's looper; it relays every message to handleUiMessage
     * and also runs the DelayedRoomTask posts, so pending posts still fire after the screen closes
     * unless removed.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            LiveShowActivity.this.handleUiMessage(message);
        }
    };

    /**
     * Guards showEnterEffect so the welcome line is shown at most once per instance; it is set
     * only after a message has actually been shown.
     */
    private boolean hasShownEnterEffect = false;
    boolean hasPendingReconnect = false;
    boolean anchorLeftAway = false;

    enum RequestType {
        NORMAL, FIRST_EXIT;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            LiveShowActivity.this.currentPage = position;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Handles an accepted PK invite. Unlike handlePkStart, liveHelper is null-checked only for
     * setPkIds; the later liveHelper calls assume it is set.
     */
    private void handlePkInviteAccept(Packets.ChannelConfig config) {
        ToastUtils.showToastById(R.string.string_pk_invite_accept);
        switchToPkMode(true);

        LogUtil.e("邀请方==>" + config.type + "接收方==>" + config.enabled);
        roomView.setPkOwner(config.type, config.enabled);
        if (liveHelper != null)
            liveHelper.setPkIds(ImageUrlUtil.decodeText(config.dns),
                    ImageUrlUtil.decodeText(config.extra));
        // Names are decoded twice: decodeText first, then Base64 with flag 2 (NO_WRAP). The
        // address and password fields go through decodeText only.
        playGiftAnimation(13003, config.type,
                ImageUrlUtil.decodeText(config.address),
                ImageUrlUtil.decodeText(config.password),
                new String(Base64.decode(
                        ImageUrlUtil.decodeText(config.name), 2)),
                new String(Base64.decode(
                        ImageUrlUtil.decodeText(config.user), 2)));
        // Elapsed whole seconds since the panel's recorded PK time, so a late accept starts the
        // timer part-way; for example, a stamp 4500 ms old gives 4. It stays 0 when no stamp was
        // recorded.
        long time = 0l;
        liveHelper.updateScores(0, 0, config.type,
                config.enabled);

        if (liveHelper.getPkInfoTime() != 0) {
            time = (System.currentTimeMillis() - liveHelper.getPkInfoTime()) / 1000;
        }

        LogUtil.e(TAG, "收到邀请时时间戳" + liveHelper.getPkInfoTime());
        LogUtil.e(TAG, "处理邀请时间戳" + (liveHelper.getPkInfoTime() + time));

        LogUtil.e(TAG, "收到邀请，延时开始时间" + time);
        liveHelper.setPkState(PkPanel.STATE_PK,
                time);

        liveHelper.checkFollowState(config.type,
                config.enabled);

        container.setBackgroundResource(R.drawable.bg_video_root);

        liveHelper.setPkUsers(config.name,
                config.user, config.type,
                config.enabled);
        // The first argument is true only when this login's type equals the inviter id in
        // config.type.
        setPkVideo(loginType == config.type,
                ImageUrlUtil.decodeText(config.notes),
                config.type, config.enabled,
                ImageUrlUtil.decodeText(config.dns),
                ImageUrlUtil.decodeText(config.extra));
    }

    /**
     * Restores PK state when a PK is already running, using the scores, state and elapsed time
     * from the packet. It throws only if "UTF-8" is unsupported, which Java never allows.
     */
    private void handlePkStart(Packets.ExtendedInfo info) throws UnsupportedEncodingException {
        LogUtil.debug(this.TAG, "initStartToPkVideo " + info.inviterId
                + "dwTUseridx" + info.targetUserId);
        this.container
                .setBackgroundResource(R.drawable.bg_video_root);
        switchToPkMode(true);
        if (this.liveHelper != null)
            this.liveHelper.setPkIds(
                    ImageUrlUtil.decodeText(info.description),
                    ImageUrlUtil.decodeText(info.title));
        this.playGiftAnimation(
                13003,
                info.inviterId,
                ImageUrlUtil.decodeText(info.inviterAddress),
                ImageUrlUtil.decodeText(info.targetAddress),
                new String(Base64.decode(
                        ImageUrlUtil.decodeText(info.inviterName), 2)),
                new String(Base64.decode(
                        ImageUrlUtil.decodeText(info.targetName), 2)));
        this.liveHelper.updateScores(info.inviterScore,
                info.targetScore, info.inviterId, info.targetUserId);
        this.liveHelper.setPkState(info.pkState,
                info.pkTime);//在观看中添加PK计时
        this.liveHelper.checkFollowState(info.inviterId,
                info.targetUserId);//设置关注标识
        this.liveHelper.setPkUsers(info.inviterName,
                info.targetName, info.inviterId, info.targetUserId);//设置左右位中得头像和用户名
        this.roomView.setPkOwner(info.inviterId, info.targetUserId);
        // The punish state is forced on the room view only on the inviter's own side.
        if (this.loginType == info.inviterId
                && info.pkState == PkPanel.STATE_PUNISH) {
            this.roomView.setPkState(true);
        }
        LogUtil.e(TAG, "pk邀请方id" + info.inviterId + "dwTUseridx" + info.targetUserId);
        LogUtil.e(TAG, "PK渠道号 " + ImageUrlUtil.decodeText(new String(info.channel, "UTF-8")));
        LogUtil.e(TAG, "PK初始化拉流地址 " + ImageUrlUtil.decodeText(info.title));
        setPkVideo(loginType == info.inviterId, ImageUrlUtil.decodeText(new String(info.channel,
                        "UTF-8")),
                info.inviterId, info.targetUserId, ImageUrlUtil.decodeText(info.description),
                ImageUrlUtil.decodeText(info.title));
    }

    /**
     * Leaves PK mode. liveHelper is dereferenced without a check, so it must be set before this
     * runs.
     */
    private void resetToPreview() {
        if (this.roomView != null)
            this.roomView.setPkState(false);
        this.liveHelper.setSuspended(true);
        switchToPkMode(false);
        resetVideo();
    }

    private void showUserSvgEffect(UserInfo info) {
        if (cocosFragment == null) return;
        if (EmptyUtils.isNull(info)) return;

        // Only levels 21 to 29 inclusive get a level entrance effect. A prepared SVG is preferred,
        // and the cocos animation with the level icon is the fallback.
        if (info.m_nLevel >= 21 && info.m_nLevel <= 29) {
            SVGInfo svgInfo = LevelSvgUtils.getHostLevelIcon(info.m_nLevel);
            if (null != svgInfo) {
                svgInfo.fromName = info.m_sName;
                cocosFragment.playSvg(svgInfo);
            } else {
                cocosFragment.playAnimation(info.m_nLevel, AppUtils.getLevelIcon(this, info.m_nLevel), info.m_sName, "", 3);
            }
        }

        // Rank tag 0 plays the "chengzhu" effect and tag 1 plays "chenghou"; other tags play
        // nothing. The id 10000 or 10001 and mode 4 are used only when no SVG is available.
        if (getRankSexTag(info) == 0) {
            SVGInfo chengzhu = LevelSvgUtils.getValidSvgInfo("chengzhu");
            if (null != chengzhu) {
                cocosFragment.playSvg(chengzhu);
            } else {
                cocosFragment.playAnimation(10000, AppUtils.getLevelIcon(this, info.m_nLevel), info.m_sName, "", 4);
            }
            LogUtil.e("yu___城主用户包", "发现城主用户");
        } else if (getRankSexTag(info) == 1) {
            SVGInfo chenghou = LevelSvgUtils.getValidSvgInfo("chenghou");
            if (null != chenghou) {
                cocosFragment.playSvg(chenghou);
            } else {
                cocosFragment.playAnimation(10001, AppUtils.getLevelIcon(this, info.m_nLevel), info.m_sName, "", 4);
            }
            LogUtil.e("yu___城主用户包", "发现城后用户");
        }
    }


    /**
     * Shows one welcome line per instance. The entry for AVConfig.peerid is checked first, and
     * only item types "1", "2" or "3" count. Failing that, the first effect of the session's own
     * user is used.
     */
    private void showEnterEffect(UserInfo info) {
        LogUtil.e("showAvatorStar===>");

        if (hasShownEnterEffect) {
            return;
        }

        if (this.roomSession != null) {
            UserInfo usdbean = roomSession.roomInfo.m_mapUserList.get("" + AVConfig.peerid);
            if (usdbean != null && !EmptyUtils.isEmpty(usdbean.userEffectList)) {
                for (int i = 0; i < usdbean.userEffectList.size(); i++) {
                    AvatarShowBean.ItemBean iBean = usdbean.userEffectList.get(i);
                    if ("1".equals(iBean.getItemType()) || "2".equals(iBean.getItemType()) || "3".equals(iBean.getItemType())) {
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.sFacePath = info.getM_sUserPhoto();
                        chatMessage.sFromUser = info.GetName();
                        chatMessage.colorFromUser = info.getIntID();
                        chatMessage.currentHostID = info.getIntID();
                        chatMessage.livehome = iBean.getItemname();
                        chatMessage.nIsMobileLittleHorn = 2;
                        chatMessage.sChatContent = "欢迎来到我的直播间";
                        showEnterMessage(chatMessage);
                        hasShownEnterEffect = true;
                        return;
                    }
                }
            }

            UserInfo usder = roomSession.userInfo;
            // userEffectList on the session user is dereferenced without a null check, unlike the
            // lookup above, which uses isEmpty.
            if (usder.userEffectList.size() > 0) {
                AvatarShowBean.ItemBean itemBean = usder.userEffectList.get(0);

                ChatMessage chatMessage = new ChatMessage();
                chatMessage.sFacePath = usder.getM_sUserPhoto();
                chatMessage.sFromUser = usder.GetName();
                chatMessage.colorFromUser = usder.getIntID();
                chatMessage.currentHostID = usder.getIntID();
                chatMessage.nIsMobileLittleHorn = 2;
                chatMessage.livehome = itemBean.getItemname();
                chatMessage.sChatContent = "大驾光临，欢迎接驾";
                showEnterMessage(chatMessage);
                hasShownEnterEffect = true;
            }
        }
    }
    //攻城信息
    private void handleSiegeMessage(int type, int subType, String jsonStr) {
        try {
            String fromName = "", fromId = "", siegeNum = "", siegeName = "",
                    pageSubjectId = "", pageSubjectName = "";
            JSONObject object = new JSONObject(jsonStr);
            if (object.has("sFromUserName")) {
                fromName = object.getString("sFromUserName");
            }
            if (object.has("nFromUserIdx")) {
                fromId = object.getString("nFromUserIdx");
            }
            if (object.has("num")) {
                siegeNum = object.getString("num");
            }
            if (object.has("sitemname")) {
                siegeName = object.getString("sitemname");
            }
            if (object.has("sToUserName")) {
                pageSubjectName = object.getString("sToUserName");
            }
            if (object.has("nToUserIdx")) {
                pageSubjectId = object.getString("nToUserIdx");
            }
            fromUserIdx = fromId;
            pageSubtitle = pageSubjectId;

            // Sub-type 1 records the ids but shows no notice and leaves rank marks unchanged.
            if (subType != 1) {
                String noticeText = String.format(getString(R.string
                                .liveshow_syssiegemsg),
                        fromName, fromId,
                        pageSubjectName, pageSubjectId,
                        siegeNum, siegeName);
                roomView.showRoomNotice(noticeText);
                setSiegeRanks(fromId, pageSubjectId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("攻城信息json解析失败");
        }
    }

    //标记攻城双方的排行类型，清除其他用户的攻城标记
    private void setSiegeRanks(String eRid, String sRid) {
        if (roomSession != null && roomSession.roomInfo != null && !EmptyUtils.isEmpty(roomSession.roomInfo.m_userList)) {
            Iterator<UserInfo> iterator = roomSession.roomInfo.m_userList.iterator();
            UserInfo info;
            while (iterator.hasNext()) {
                info = iterator.next();
                if (TextUtils.equals(eRid, info.GetID()) || TextUtils.equals(sRid, info.GetID())) {
                    info.m_nRankType = 5;
                    info.m_nRankLv = 9999;
                } else {
                    if (info.m_nRankType == 5 && info.m_nRankLv == 9999) {
                        info.m_nRankType = 0;
                        info.m_nRankLv = 0;
                    }
                }
            }
        }
    }

    /**
     * Chooses where to go after the anchor ends: the first id in anchorIDList, then mNextLive,
     * then currentLiveData again. With none of these it does nothing. Each choice waits 3000 ms.
     */
    private void switchToNextRoom() {
        if (this.uiHandler != null) {
            if (this.roomSession != null
                    && this.roomSession.roomInfo != null
                    && this.roomSession.roomInfo.anchorIDList.size() > 0) {
                ToastUtils.showToast("该主播直播已结束，3秒后自动切换到其他直播");
                DelayedRoomTask delayedRoomTask = new DelayedRoomTask(
                        this.roomSession.roomInfo.anchorIDList.get(0));
                uiHandler.postDelayed(delayedRoomTask, 3000L);
                return;
            } else if (this.mNextLive != null) {
                ToastUtils.showToast("该主播直播已结束，3秒后自动切换到下个房间");
                DelayedRoomTask delayedRoomTask = new DelayedRoomTask(
                        this.mNextLive);
                this.uiHandler.postDelayed(delayedRoomTask, 3000L);
                return;
            } else if (this.currentLiveData == null) {
                return;
            } else {
                ToastUtils.showToast("该主播直播已结束，3秒后自动切换到上个房间");
                DelayedRoomTask task = new DelayedRoomTask(
                        this.currentLiveData);
                this.uiHandler.postDelayed(task, 3000L);
            }
        }
    }

    /**
     * Closes the video, then shows the peer's head image as the background. A cached
     * backgroundDrawable is reused; otherwise the image is loaded and blurred, and the default
     * head is used when loading gives no bitmap.
     */
    private void loadPeerHeadBackground() {
        closeVideo();
        AVConfig.peerHeadImg = ImageUrlUtil.formatUrl(AVConfig.peerHeadImg);

        if (null != backgroundDrawable) {
            backgroundView.setBackground(backgroundDrawable);
            return;
        }

        com.facebook.fresco.a.a_2.a(this, AVConfig.peerHeadImg, new com.facebook.fresco.a.d.b_2<Bitmap>() {
            @Override
            public void a(Bitmap bitmap) {
                if (null != bitmap) {
                    BlurUtils.blurBackground(bitmap, backgroundView, LiveShowActivity.this);
                } else {
                    BlurUtils.blurBackground(((BitmapDrawable) getResources().getDrawable(R.drawable.defaulthead)).getBitmap(), backgroundView, LiveShowActivity.this);
                }
            }
        });
    }

    /**
     * A deferred room switch. The int form sends message 1282 with the id in arg1 to uiHandler.
     * The bean form applies the room info directly on the handler thread.
     */
    class DelayedRoomTask implements Runnable {
        int index;
        boolean useIndex;
        LiveRoomInfoBean roomInfo;

        public DelayedRoomTask(int roomIndex) {
            this.index = roomIndex;
            this.useIndex = true;
        }

        public DelayedRoomTask(LiveRoomInfoBean roomInfo) {
            this.roomInfo = roomInfo;
            this.useIndex = false;
        }

        @Override
        public void run() {
            if (useIndex) {
                // 按主播 id 切换房间
                uiHandler.obtainMessage(
                        1282,
                        index, 0).sendToTarget();
            } else {
                applyRoomInfo(roomInfo, true);
            }
        }
    }

    /**
     * Order matters: quit the session and clear it before dialogs are closed and the result is
     * set. The result code is 0, and beanList goes back under "list". roomView.personInfoDialog is
     * read before roomView is null-checked.
     */
    public void finishLive() {
        if (this.roomSession != null) {
            this.roomSession.quitRoom();
            this.roomSession = null;
        }
        AppStatus.isInRoom = false;
        if (cocosFragment != null) {
            cocosFragment.release();
        }
        if (roomView.personInfoDialog != null) {
            if (roomView.personInfoDialog.isDialogShowing()) {
                roomView.personInfoDialog.dismiss();
            }
            roomView.personInfoDialog = null;
        }
        if (roomView != null) {
            if (roomView.tipDialog != null && roomView.tipDialog.isShowing()) {
                roomView.tipDialog.dismiss();
            }
        }

        Intent intent = new Intent();
        // The cast requires the List implementation to be Serializable; ArrayList is, as created
        // here.
        intent.putExtra("list", (Serializable) beanList);
        setResult(0, intent);
        finish();
    }

    /**
     * 弹出退出直播间提示框
     */
    private void confirmExit() {
        // Only anchors get the end-live confirmation. Viewers go through the first-exit flow,
        // which may send them to another room.
        if (isAnchor) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("亲，要结束直播么？")
                    .setPositiveButton("确定", (dialog, which) -> onExitConfirmed(dialog, which))
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else {
            showFirstExitDialog();
        }
    }

    /**
     * A connect-close is sent only while hosting, and it goes before the login request. The video
     * is closed before the leave dialog is shown.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        if (roomSession != null) {
            if (isHosting) {
                roomSession.sendConnectClose();
            }
            roomSession.sendLoginRequest();
        }
        if (viewModel != null) {
            viewModel.exitRoom(this);
        }
        dialog.dismiss();
        closeVideo();
        roomView.showLeaveDialog();
    }

    /**
     * 显示第一次退出直播间提示
     */
    private void showFirstExitDialog() {
        // The first-exit callbacks either finish or request a new room. The second argument to
        // requestRoomInfo is 1 for the same room type and 0 for another live; both use
        // RequestType.FIRST_EXIT.
        new FirstExitLiveManager(this, AVConfig.currentBean.getRoomid(), AVConfig.peerid, AVConfig.m_nUserID,
                new FirstExitLiveManager.FirstExitCallback() {
                    @Override
                    public void onFinish() {
                        finishLive();
                    }

                    @Override
                    public void onRoomSwitched(int newRoomId) {
                        requestRoomInfo(newRoomId, 1, RequestType.FIRST_EXIT);
                    }

                    @Override
                    public void onOtherLiveSwitched(int newRoomId, int newUserId) {
                        requestRoomInfo(newRoomId, 0, RequestType.FIRST_EXIT);
                    }
                });
    }

    /**
     * 显示聊天消息
     *
     * @param chat
     */
    private void showChatMessage(ChatMessage chat) {
        if (this.roomSession == null || this.roomSession.roomInfo == null || this.roomView == null) {
            return;
        }
        if (isBlockFilterOn) {
            if (!RoomBlockHelper.instance.isAllowed(chat.colorFromUser, chat.colorToUser)) {
                if (chat.colorToUser == AVConfig.peerid) {
                    if (!TextUtils.isEmpty(chat.sFacePath)
                            && TextUtils.equals(chat.sFacePath.trim(),
                            "神秘人")) {
                        chat.sFromUser = "神秘人";
                        if (chat.colorFromUser == AppStatus.loginState) {
                            this.roomView.showChatLine(
                                    chat.colorFromUser
                                            + "[隐身]"
                                            + getString(R.string.live_sendmsgcolon)
                                            + chat.sChatContent, -1,
                                    LiveMessage.TYPE_JSON, 1, 0);
                        } else {
                            this.roomView.showChatLine(
                                    getString(R.string.live_sendmsgcolon)
                                            + chat.sChatContent, -1,
                                    LiveMessage.TYPE_JSON,
                                    1, 0);
                        }
                    } else {
                        this.roomView.showRoomMessage(
                                chat.sChatContent,
                                chat.sFromUser
                                        + getString(R.string.live_sendmsgcolon)
                                        + chat.sChatContent,
                                chat.colorFromUser,
                                LiveMessage.TYPE_JSON, chat.fromUserLevel,
                                chat.cityOwner);
                    }
                } else if (chat.colorFromUser == AppStatus.loginState
                        || chat.colorToUser == AppStatus.loginState
                        || chat.colorFromUser == AVConfig.peerid
                        || chat.colorToUser == AVConfig.peerid) {
                    // Blocked lines outside the peer's own messages need content; empty ones are
                    // dropped.
                    if (TextUtils.isEmpty(chat.sChatContent))
                        return;
                    if (!TextUtils.isEmpty(chat.sFacePath)
                            && TextUtils.equals(chat.sFacePath.trim(),
                            "神秘人")) {
                        this.roomView.showChatLine(
                                chat.colorFromUser
                                        + "[隐身]"
                                        + getString(R.string.live_sendmsgcolon)
                                        + getString(R.string.live_sendmsgat)
                                        + chat.sToUser + " " + chat.sChatContent,
                                -1, LiveMessage.TYPE_JSON, 1, 0);

                    } else {
                        this.roomView.showChatLine(
                                chat.sFromUser
                                        + getString(R.string.live_sendmsgcolon)
                                        + getString(R.string.live_sendmsgat)
                                        + chat.sToUser + " " + chat.sChatContent,
                                chat.colorFromUser, LiveMessage.TYPE_JSON,
                                chat.fromUserLevel, chat.cityOwner);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(chat.sFacePath)
                        && TextUtils.equals(chat.sFacePath.trim(), "神秘人")) {
                    chat.sFromUser = "神秘人";
                    if (chat.colorFromUser == AppStatus.loginState) {
                        this.roomView.showChatLine(
                                chat.colorFromUser
                                        + "[隐身]"
                                        + getString(R.string.live_sendmsgcolon)
                                        + getString(R.string.live_sendmsgat)
                                        + chat.sToUser + " " + chat.sChatContent,
                                -1, LiveMessage.TYPE_JSON, 1, 0);
                    } else {
                        this.roomView.showChatLine(
                                getString(R.string.live_sendmsgcolon)
                                        + getString(R.string.live_sendmsgat)
                                        + chat.sToUser + " " + chat.sChatContent,
                                -1, LiveMessage.TYPE_JSON, 1, 0);
                    }
                } else {
                    this.roomView.showChatLine(
                            chat.sFromUser
                                    + getString(R.string.live_sendmsgcolon)
                                    + getString(R.string.live_sendmsgat)
                                    + chat.sToUser + " " + chat.sChatContent,
                            chat.colorFromUser, LiveMessage.TYPE_JSON,
                            chat.fromUserLevel, chat.cityOwner);

                }
            }
        } else if (!TextUtils.isEmpty(chat.sFacePath)
                && TextUtils.equals(chat.sFacePath.trim(), "神秘人")) {

            chat.sFromUser = "神秘人";
            if (chat.colorFromUser == AppStatus.loginState) {
                this.roomView.showChatLine(
                        chat.colorFromUser
                                + "[隐身]"
                                + getString(R.string.live_sendmsgcolon)
                                + getString(R.string.live_sendmsgat)
                                + chat.sToUser + " " + chat.sChatContent,
                        -1, LiveMessage.TYPE_JSON, 1, 0);
            } else {
                this.roomView.showChatLine(
                        getString(R.string.live_sendmsgcolon)
                                + getString(R.string.live_sendmsgat)
                                + chat.sToUser + " " + chat.sChatContent,
                        -1, LiveMessage.TYPE_JSON, 1, 0);
            }
        } else {
            this.roomView.showChatLine(chat.sFromUser
                            + getString(R.string.live_sendmsgcolon)
                            + getString(R.string.live_sendmsgat)
                            + chat.sToUser + " "
                            + chat.sChatContent, chat.colorFromUser,
                    LiveMessage.TYPE_JSON, chat.fromUserLevel, chat.cityOwner);
        }

    }


    /**
     * 显示当前主播的热度排行
     *
     * @param jsonStr
     */
    private void showHotRank(String jsonStr) {
        try {
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }
            roomView.intimacyText
                    .setCompoundDrawables(null, null, null, null);
            JSONObject object = new JSONObject(jsonStr);

            JSONArray jsonArray = object.getJSONArray("hot");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject beans = (JSONObject) jsonArray.get(i);

                // Keys run from "n1" to "n10". The first key whose value matches the peer's id
                // sets the icon for rank j, and the inner loop then stops.
                for (int j = 1; j < 11; j++) {
                    if (beans.has("n" + j)) {
                        String sUserID = beans.get("n" + j).toString();
                        if (!TextUtils.isEmpty(sUserID)) {
                            if (TextUtils.equals(sUserID, AVConfig.peerid + "")) {
                                Drawable img = AppUtils.getHotRankIcon(this, j);
                                if (img != null) {
                                    img.setBounds(0, 0, img.getIntrinsicWidth(),
                                            img.getIntrinsicHeight());
                                    roomView.intimacyText
                                            .setCompoundDrawables(img,
                                                    null, null, null);
                                }
                                break;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
