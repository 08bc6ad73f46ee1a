package happy;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseFragmentActivity;
import com.base.BasePushFragment;
import com.base.BaseVideoFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.adapter.custom.HomeAnchorAdapter;
import happy.application.AppConstants;
import happy.application.AppStatus;
import happy.entity.AVConfig;
import happy.entity.RoomUserSimpleInfo;
import happy.room.RoomMessageHandler2;
import happy.ui.UserRankHelper;
import happy.ui.activityRoom.ActivityVideoFragment;
import happy.ui.activityRoom.RoomBlockHelper;
import happy.ui.animation.CocosFragment;
import happy.ui.live.ActionWatcherHelper;
import happy.ui.live.PkPanel;
import happy.ui.video.IjkPlayerFragment;
import happy.ui.video.PKVideoFragment;
import happy.ui.video.VideoRtmpPushFragment;
import happy.ui.video.VideoTxPlayFragment;
import happy.util.CommonUtils;
import happy.util.AppUtils;
import happy.util.CryptoUtil;
import happy.util.DensityUtil;
import happy.util.LogUtil;
import happy.util.EmptyUtils;
import happy.view.LiveShowFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("HandlerLeak")
public class LiveShowActivity extends BaseFragmentActivity {
    public static final int GUEST_INDEX_LIMIT = 10;
    public static boolean isForeground;
    public static int connectedUserId;
    public static boolean giftSending;
    private boolean isAnchor = false;
    private boolean statusFlag = false;

    public BaseVideoFragment fragment;
    private TextView titleView;
    private TextView countView;
    public FrameLayout container;
    public LinearLayout.LayoutParams layoutparams;
    private boolean isClosed = false;
    private IjkPlayerFragment streamPlayFrag;
    public LiveShowFactory mainView;
    private ViewPager viewPager;
    private String pendingAction;
    private LayoutAnimationController mController;
    private Animation am;
    public List<RoomUserSimpleInfo> mainList = new ArrayList<>();
    private HomeAnchorAdapter adapter = null;
    private SimpleDraweeView coverImage;

    int playType;
    String playUrl;
    public int kickedRoomId;
    private View overlayView;
    private View backgroundView;
    public Drawable backgroundDrawable = null;
    private int loginType;
    private String currentTag;
    public PkPanel liveHelper;
    public RoomMessageHandler2 m_Socket = null;
    private boolean autoRefresh = false;
    public FrameLayout cocosContainer;
    public CocosFragment cocosFragment;
    private View contentView;
    public UserRankHelper giftPanel;
    public ActionWatcherHelper actionWatcher;
    long lastMirrorTime = 0L;

    public String fromUserIdx;
    public String toUserIdx;

    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LiveShowActivity.this.handleUiMessage(msg);
        }
    };

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            LiveShowActivity.this.currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    }

    /**
     * to intialize video feeds
     *
     * @param clearColor reload the play url even if one is already set
     */
    public void initVideo(boolean clearColor) {
        // During PK the audience plays the PK stream and the recommend-mic preview is not offered;
        // the flag is read once so both branches below agree.
        boolean dual = liveHelper != null && liveHelper.isPkActive();


        LogUtil.debug(TAG, "initVideo");
        // Any current video fragment is removed first, so at most one fragment is added under the
        // "video" tag at a time; closeVideo also drops the recommend preview.
        closeVideo();

        if (backgroundView == null) {
            backgroundView = findViewById(R.id.LiveShow_Video);
        }

        if (isAnchor) {
            LogUtil.e(TAG, "开始推流");
            if (AVConfig.roomType==1) {
                fragment = ActivityVideoFragment.newInstance(RoomBlockHelper.instance.getRoomData());
            }else{
                fragment = new VideoRtmpPushFragment();
            }

            String streamName = currentTag;
            ((BasePushFragment) fragment).applyStickerEffect(streamName);

            // The push url is handed over right away only when isClosed is set; otherwise
            // requestStartLive supplies it.
            if (isClosed) {
                fragment.onVideoUrl(getPushUrl());
            }
        } else {
            // An existing playUrl is reused unless a reload is asked for; the source order is PK
            // stream, then FLV (type 1), then RTMP (type 0), then HLS (type 3).
            if (clearColor || TextUtils.isEmpty(playUrl)) {
                LogUtil.debug(TAG, "AVConfig.privateType: " + AVConfig.privateType);
                if (dual && EmptyUtils.isNotEmpty(liveHelper.getAudiencePkId())) {
                    playUrl = AppUtils.buildUrlWithUser(liveHelper.getAudiencePkId(),AVConfig.peerid);

                    playType = CommonUtils.getStreamType(liveHelper.getAudiencePkId());

                } else if (!TextUtils.isEmpty(AVConfig.flvPlayUrl)) {
                    playType = 1;
                    playUrl = AppUtils.buildUrlWithUser(AVConfig.flvPlayUrl,AVConfig.peerid);
                } else if (!TextUtils.isEmpty(AVConfig.rtmpPlayUrl)) {
                    playType = 0;
                    playUrl = AppUtils.buildUrlWithUser(AVConfig.rtmpPlayUrl,AVConfig.peerid);
                } else {
                    playType = 3;

                    if (!TextUtils.isEmpty(AVConfig.m3u8PlayUrl)) {
                        playUrl = AVConfig.m3u8PlayUrl;
                    } else {
                        // With no HLS url configured, one is built from the peer id, e.g. peerid
                        // 1234 gives ".../live/1234_live.m3u8".
                        playUrl = "http://rtmpws.live-host.example/live/" + AVConfig.peerid + "_live.m3u8";
                    }
                }
            }
            fragment = VideoTxPlayFragment.newInstanceOfType(playType);
            fragment.setCover(backgroundDrawable);
            fragment.onVideoUrl(playUrl);
            ((VideoTxPlayFragment) fragment).setEventListener(videoListener);
        }
        if (!dual) {
            //recommend mic
            if (!isAnchor && m_Socket != null && m_Socket.currentAnchorId > 0 && m_Socket.currentAnchorId != AVConfig.peerid && AVConfig.roomType != 1) {
                if (!TextUtils.isEmpty(m_Socket.roomKey)) {
                    if (autoRefresh) {
                        hideChatPanel();
                    }
                    showRecommendMic(m_Socket.currentAnchorId, m_Socket.roomKey);
                }
            }
        }

        FragmentTransaction fragmenttransaction = this
                .getSupportFragmentManager().beginTransaction();
        fragmenttransaction.add(R.id.LiveShow_Video, fragment, "video");
        // commitAllowingStateLoss lets this run from delayed handler callbacks after the activity
        // state may already be saved.
        fragmenttransaction.commitAllowingStateLoss();
    }

    public void toggleMirror() {
        // Calls less than 1000 ms after the last accepted toggle are dropped, so a double tap
        // cannot flip the mirror twice; a lastMirrorTime of 0 means no toggle yet and always
        // passes.
        if (lastMirrorTime > 0 && System.currentTimeMillis() - lastMirrorTime < 1000) {
            return;
        }
        // The time is stamped before flipping, so the window runs from the accepted call, not from
        // when the push fragment finishes applying it.
        lastMirrorTime = System.currentTimeMillis();
        AVConfig.isMirror = !AVConfig.isMirror;
        ((BasePushFragment) fragment).setMirror(AVConfig.isMirror);
    }

    /**
     * Starting a live is ignored while PK runs, because the PK fragment owns the push stream then.
     */
    private void requestStartLive() {
        if (liveHelper != null && liveHelper.isPkActive()) {
            //pk is running, ignore
            return;
        }

        // Builds the video fragment if there is none yet, so the anchor push below has a target.
        if (fragment == null) {
            initVideoData("startLive", false);
        }
        if (isAnchor) {
            fragment.onVideoUrl(getPushUrl());

            if (m_Socket != null) {
                LogUtil.e(TAG,"发送开播请求socket");
                m_Socket.createLiving(getPushUrl());
            }
        }
    }

    public void sendLiveStatus(boolean live) {
        if(m_Socket != null) {
            LogUtil.debug(TAG, "发送开播情况");
            m_Socket.sendNormalState(live);
        }
    }

    /**
     * Push url priority: the activity room's url for roomType 1, then the non-empty PK anchor id
     * during PK, otherwise the normal push url.
     */
    private String getPushUrl() {
        if (AVConfig.roomType == 1) {
            return RoomBlockHelper.instance.getRoomData().getSPushUrl();
        }

        if (liveHelper != null && liveHelper.isPkActive()) {
            // Pk is running
            if (EmptyUtils.isNotEmpty(liveHelper.getAnchorPkId())) {
                return liveHelper.getAnchorPkId();
            }
        }

        return AVConfig.PushUrl;
    }

    /**
     * Failures while tearing down are only logged, so the fragment reference may stay set if
     * remove throws before it is cleared.
     */
    private void closeVideo() {
        LogUtil.debug(TAG, "closeVideo " + fragment);
        try {
            if (fragment != null) {
                fragment.onVideoPause();
                FragmentManager fManager = getSupportFragmentManager();
                FragmentTransaction fTransaction = fManager.beginTransaction();
                fTransaction.remove(fragment);
                fTransaction.commitAllowingStateLoss();

                fragment = null;
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        dismissRecommendMic();
    }

    /**
     * Viewers just rebuild playback, which picks up the PK stream; the anchor's push fragment is
     * closed and a PK fragment added 800 ms later so the old one is removed first.
     */
    private void setPkVideo(boolean dual, String userID, final int userA, final int userB, final String pkPushUrl, final String presenterUrl) {
        LogUtil.debug(TAG, "setPKVideo isAnchor = " + isAnchor);

        if(backgroundDrawable != null){
            backgroundView.setBackground(backgroundDrawable);
        }
        if (!isAnchor) {

            initVideo(false);
            LogUtil.debug(TAG, "setPKVideo pk pkWatchUrl：" + presenterUrl);
        } else {
            closeVideo();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(TAG, "setPKVideo pk pkPushUrl：" + pkPushUrl);
                    LogUtil.debug(TAG, "setPKVideo pk PushUrl：" + AVConfig.PushUrl);
                    fragment = PKVideoFragment.newInstance(dual, EmptyUtils.isEmpty(pkPushUrl), userID, loginType, userA, userB);
                    FragmentTransaction fragmenttransaction = getSupportFragmentManager().beginTransaction();
                    fragmenttransaction.add(R.id.LiveShow_Video, fragment, "pk");
                    fragmenttransaction.commitAllowingStateLoss();

                    String streamName = currentTag;
                    ((PKVideoFragment) fragment).applyStickerEffect(streamName);
                    // An empty PK push url falls back to the normal push url, matching the flag
                    // passed to newInstance.
                    fragment.onVideoUrl(EmptyUtils.isEmpty(pkPushUrl) ? AVConfig.PushUrl : pkPushUrl);
                }
            }, 800);
        }
    }

    /**
     * Does nothing when no video is shown; otherwise rebuilds after 1000 ms for the anchor and
     * 2000 ms for viewers, with the background drawable shown in the gap.
     */
    private void resetVideo() {
        if (fragment == null) {
            return;
        }

        closeVideo();
        if(backgroundDrawable != null){
            backgroundView.setBackground(backgroundDrawable);
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initVideo(false);
                // The fragment may still be null if initVideo failed, hence the check before
                // pushing again.
                if (isAnchor && fragment != null && EmptyUtils.isNotEmpty(AVConfig.PushUrl)) {
                    fragment.onVideoUrl(AVConfig.PushUrl);
                }
            }
        }, isAnchor ? 1000 : 2000);
    }

    private void pauseVideo() {
        if (fragment != null) {
            fragment.onVideoResume();
        }
    }

    private void resumeVideo() {
        if (fragment != null) {
            fragment.onVideoStart();
        }
    }

    /**
     * Returns null when the current fragment is a player rather than a pusher, so callers must
     * check.
     */
    public BasePushFragment getPushFragment() {
        BasePushFragment mVideoFrag = null;
        if (fragment instanceof BasePushFragment) {
            mVideoFrag = (BasePushFragment) fragment;
        }
        return mVideoFrag;
    }

    public void switchCamera() {
        LogUtil.e("切换摄像头");
        if (!isAnchor || fragment == null) {
            return;
        }

        // The front camera always turns mirroring on and the back camera turns it off.
        AVConfig.isCamearFont = !AVConfig.isCamearFont;
        if (AVConfig.isCamearFont) {
            AVConfig.isMirror = true;
        } else {
            AVConfig.isMirror = false;
        }
        getPushFragment().setFrontCamera(AVConfig.isCamearFont);
    }

    public void setLiveTitle(String streamName) {
        if (!isAnchor || fragment == null) {
            return;
        }
        getPushFragment().applyStickerEffect(streamName);
    }

    /**
     * anchorId 0 or less means no recommendation; the preview is only rebuilt when the anchor
     * changes, so repeated calls with the same id keep the running player.
     */
    protected void showRecommendMic(int anchorId, String playUrl) {
        if (anchorId <= 0) {
            return;
        }
        LogUtil.debug(TAG, "showRecommendMic anchorId: " + anchorId);
        LogUtil.debug(TAG, "showRecommendMic playUrl: " + playUrl);
        if (overlayView == null) {
            initRecommendView();
        }
        if (kickedRoomId != anchorId) {
            dismissRecommendMic();
            kickedRoomId = anchorId;
            addRecommendVideo(playUrl);
        }
        // In roomType 1 the preview slot stays hidden even though the player is added.
        if (AVConfig.roomType == 1) {
            if (overlayView.getVisibility() != View.GONE) {
                overlayView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * kickedRoomId greater than 0 marks that a preview exists; clearing it first keeps the removal
     * from running twice.
     */
    protected void dismissRecommendMic() {
        LogUtil.debug(TAG, "dismissRecommendMic");
        if(kickedRoomId > 0){
            kickedRoomId = 0;
            removeRecommendVideo();
        }
    }

    private void initRecommendView() {
        LogUtil.debug(TAG, "initRecommendView");
        overlayView = mainView.recommendLayout;
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the preview switches rooms unless it points at the current room.
                if (kickedRoomId != AVConfig.peerid) {
                    switchRoom(kickedRoomId, 1);
                }
            }
        });
    }

    private void addRecommendVideo(String playUrl) {
        LogUtil.debug(TAG, "addRecommendVideo playUrl: " + playUrl);

        // During PK the url is parked in pendingAction instead of starting a second player.
        if (liveHelper != null && liveHelper.isPkActive()) {
            pendingAction = playUrl;
            return;
        }

        overlayView.setVisibility(View.VISIBLE);

        streamPlayFrag = IjkPlayerFragment.newInstance(true);
        streamPlayFrag.onVideoUrl(playUrl);
        // The preview player is muted so it does not mix with the main stream.
        streamPlayFrag.setMute(true);
        FragmentTransaction fragmenttransaction = getSupportFragmentManager().beginTransaction();
        fragmenttransaction.add(R.id.tv_live_active_video, streamPlayFrag, "recommend");
        fragmenttransaction.commitAllowingStateLoss();

        pendingAction = "";
    }

    private void removeRecommendVideo() {
        try {
            if (streamPlayFrag != null) {
                LogUtil.debug(TAG, "removeRecommendVideo");
                streamPlayFrag.onVideoPause();
                FragmentManager fManager = getSupportFragmentManager();
                FragmentTransaction fTransaction = fManager.beginTransaction();
                fTransaction.remove(streamPlayFrag);
                fTransaction.commitAllowingStateLoss();
                streamPlayFrag = null;

            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        // Clears any parked url too, so a removed recommendation is never started later.
        pendingAction = "";
        // Requires initRecommendView to have set overlayView; dismissRecommendMic only gets here
        // when kickedRoomId was set, which happens after that setup.
        overlayView.setVisibility(View.GONE);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_idx);
        countView = (TextView) findViewById(R.id.tv_time);
        countView.setText(new SimpleDateFormat("yyyy/MM/dd").format(Long.valueOf(new Date().getTime())));


        this.container = (FrameLayout) findViewById(R.id.liveshow_main);
        this.layoutparams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        if (this.cocosFragment == null) {
            this.cocosFragment = new CocosFragment();
        }
        // The cocos fragment is added before the transparent overlay container, so effects sit
        // above the video root.
        getSupportFragmentManager().beginTransaction().
                add(R.id.liveshow_main, this.cocosFragment, "cocos").commitAllowingStateLoss();
        cocosContainer = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        cocosContainer.setLayoutParams(layoutParams);
        cocosContainer.setBackgroundColor(Color.TRANSPARENT);
        container.addView(cocosContainer, layoutparams);

        mainView = new LiveShowFactory(this);
        refreshMessageRedDot();

        findViewById(R.id.btn_back).setOnClickListener(this::onBackClick);

        String title = AppConstants.channelName + " IDX:" + AVConfig.peerid;
        titleView.setText(title);

        mainView.liveHomeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only viewers of a closed live can toggle the anchor list; the first tap requests
                // it through message 1281, the second empties and hides it.
                if (!isAnchor && isClosed) {
                    if (m_Socket == null) {
                        return;
                    }
                    if (!autoRefresh) {
                        autoRefresh = true;
                        uiHandler.obtainMessage(1281).sendToTarget();

                        // The recommend preview and the anchor list swap places so they never show
                        // together.
                        if (kickedRoomId > 0 && overlayView.getVisibility() == View.VISIBLE) {
                            overlayView.setVisibility(View.GONE);
                        }
                    } else {
                        autoRefresh = false;
                        mainList.clear();
                        if (adapter != null) {
                            adapter.getUsers().clear();
                            adapter.notifyDataSetChanged();
                        }
                        mainView.liveHomeList.setVisibility(View.GONE);

                        if (kickedRoomId > 0 && overlayView.getVisibility() == View.GONE) {
                            overlayView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        coverImage = (SimpleDraweeView) findViewById(R.id.liveshow_next);
        coverImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch so gestures do not reach views under the cover image.
                return true;
            }
        });

        if (mainView.activePageViews != null && mainView.activePageViews.size() > 0) {
            initActivePage();
        }
    }

    private void onBackClick(View view) {
        confirmExit();
    }

    /**
     * Hides the date and shifts the title up 35 dp; the returned map holds the date's old
     * visibility for restoreViewState.
     */
    public ConcurrentHashMap<String, Integer> saveViewState() {
        ConcurrentHashMap<String, Integer> map = new ConcurrentHashMap<>();
        map.put("tvTime", countView.getVisibility());

        titleView.setTranslationY(-1 * DensityUtil.dpToPx(this, 35.0F));
        countView.setVisibility(View.GONE);

        if (overlayView != null && kickedRoomId > 0 && overlayView.getVisibility() == View.VISIBLE) {
            overlayView.setVisibility(View.GONE);
        }
        return map;
    }

    public void restoreViewState(ConcurrentHashMap<String, Integer> map) {
        // A null or empty map means nothing was saved, so the layout is left as is.
        if (map == null || map.size() < 1) {
            return;
        }
        titleView.setTranslationY(0);
        countView.setVisibility(map.get("tvTime"));

        container.setBackgroundResource(R.drawable.bg_video_root);
        if (overlayView != null && kickedRoomId > 0 && overlayView.getVisibility() == View.GONE) {
            if (mainView.liveHomeList != null && mainView.liveHomeList.getVisibility() == View.VISIBLE) {
                mainView.liveHomeList.setVisibility(View.GONE);
            }
            // The preview is not brought back while PK runs.
            if (liveHelper != null && liveHelper.isPkActive()) {
                //PK播放中，不显示推荐
            } else {
                overlayView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void refreshActionRoom() {
        updateActionRoom(false);
    }

    public void updateActionRoom(boolean resytem) {
        container.setBackgroundResource(R.drawable.action_room_bg);

        // The action room mode is on only for roomType 1; the helper is created once and reused.
        boolean enable = AVConfig.roomType == 1;
        if (actionWatcher == null) {
            actionWatcher = new ActionWatcherHelper(this, mainView);
        }
        actionWatcher.updateMode(enable, resytem);
    }

    private void initActivePage() {
        contentView = getLayoutInflater().inflate(R.layout.liveshow_factory_activepage, null);
        viewPager = (ViewPager) contentView.findViewById(R.id.ll_activepage_vp);

        mainView.ensureActivePager();
        viewPager.setAdapter(mainView.activePagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = AppUtils.dipToPx(this, 10.0F);
        mainView.activePageLayout.addView(contentView, layoutParams);
    }

    /**
     * Removes pending 2024 messages first so no page flip runs against the cleared pager.
     */
    private void removeActivePage() {
        uiHandler.removeMessages(2024);
        viewPager = null;
        mainView.activePageViews.clear();
        mainView.activePagerAdapter = null;
        mainView.activePageLayout.removeView(contentView);
        contentView = null;
    }

    private void initAnchorList() {
        LogUtil.debug(TAG, "initHomeAchorData: " + m_Socket.roomInfo.anchorIDList.size());
        // Nothing is shown when the socket is missing; roomType 1 uses a dialog, others the list.
        if (!fillAnchorList()) {
            return;
        }
        if (AVConfig.roomType == 1) {
            giftPanel.showRoomDialog(mainView, mainList, true);
        } else {
            if (adapter == null) {
                adapter = new HomeAnchorAdapter(this, uiHandler, mainList, AVConfig.peerid);
                mainView.liveHomeList.setAdapter(adapter);

                am = AnimationUtils.loadAnimation(this, R.anim.list_anim);
                // Each list row starts its animation 0.3 of the animation length after the
                // previous one.
                mController = new LayoutAnimationController(am, 1.0f);
                mController.setOrder(LayoutAnimationController.ORDER_NORMAL);
                mController.setDelay(0.3f);
            } else {
                adapter.setMyUid(AVConfig.peerid);
                adapter.setUsers(mainList);
                adapter.notifyDataSetChanged();
            }

            mainView.liveHomeList.setVisibility(View.VISIBLE);
            mainView.liveHomeList.setLayoutAnimation(mController);
        }
    }

    private boolean fillAnchorList() {
        if (m_Socket == null) {
            LogUtil.e(TAG, "初始化主播列表 ===========>  null == m_Socket");
            return false;
        }

        // The list is rebuilt from the socket's order; ids with no user info are skipped, so it
        // may be shorter than the id list.
        if (!mainList.isEmpty()) {
            mainList.clear();
        }

        for (int i = 0; i < m_Socket.roomInfo.anchorIDList.size(); i++) {
            int id = m_Socket.roomInfo.anchorIDList.get(i);
            RoomUserSimpleInfo info = m_Socket.roomInfo.anchorUserInfos.get(id);
            if (info != null) {
                mainList.add(info);
            }
        }

        return true;
    }

    // forwards UI requests to the room socket, keyed by message code
    private void handleSocketMessage(Message msg) {
        // Any failure, such as a missing socket or a wrong obj type, is caught and printed so one
        // bad message does not crash the activity.
        try {
            switch (msg.what) {
                case 1039:
                    String reportMessage = (String) msg.obj;
                    String u = new String(CryptoUtil.decode(reportMessage.getBytes()));
                    AppUtils.reportException(msg.arg1,AppStatus.userInfo.GetUserName(),u);
                    break;

                case 1141:
                    // The 1296 UI update is queued 100 ms ahead, then the mic reset is sent at
                    // once.
                    uiHandler.sendMessageDelayed(uiHandler.obtainMessage(1296), 100);
                    m_Socket.resetMic();
                    break;

                case 1311:
                    m_Socket.sendConnectWithType(((Integer) msg.obj).intValue(), msg.arg1, msg.arg2, 1, 0);
                    break;

                case 1312:
                    int roomId = msg.arg1;
                    int userId = msg.arg2;
                    // obj must be a map holding Integer values for "nFromUserID", "nToUserID" and
                    // "type"; a missing key throws and lands in the catch.
                    HashMap<String, Object> reqInfo = (HashMap<String, Object>) msg.obj;
                    int nFromUserID = (Integer) reqInfo.get("nFromUserID");
                    int nToUserID = (Integer) reqInfo.get("nToUserID");
                    int type = (Integer) reqInfo.get("type");
                    m_Socket.sendConnectAccepted(nFromUserID, nToUserID, roomId, userId, type);
                    break;

                case 1313:
                    // arg2 and arg1 are passed in reverse order compared with cases 1311 and 1316.
                    m_Socket.sendConnectRequestSimple(((Integer) msg.obj).intValue(), msg.arg2, msg.arg1, 0);
                    break;

                case 1315:
                    m_Socket.sendSunClick(msg.arg1, msg.arg2);
                    break;

                case 1316:
                    m_Socket.sendConnectWithType(((Integer) msg.obj).intValue(), msg.arg1, msg.arg2, 1, 1);
                    break;

                case 1317:
                    m_Socket.sendIntimacyRequest(AVConfig.peerid);
                    break;

                case 1324:
                    // The user id string must parse as an int, otherwise the purchase is not sent.
                    m_Socket.sendBuyItem(Integer.parseInt(AppStatus.getUserInfo().GetID()), AVConfig.peerid, msg.arg1);
                    break;

                case 1325:
                    m_Socket.sendAnchorIdx(AVConfig.peerid);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
