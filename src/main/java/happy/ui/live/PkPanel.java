/*
 * Drives the on-screen panel for a two-sided PK contest in a live room. It switches the root
 * ConstraintLayout between a snapshot taken at construction and a split-video arrangement, and
 * shows both sides' names, scores, gift rankings, a follow button for the other side and a winner
 * badge. A Handler-driven one-second countdown runs through the PK phase and then the punishment
 * phase. Callers push server data through setPkUsers, updateScores, setRankLists and setPkState,
 * and progress is reported back through PkListener. Sides are chosen by comparing user ids with
 * AVConfig.peerid, and isSelfInPk switches between peer-relative and fixed left/right placement.
 */
package happy.ui.live;

import android.app.Activity;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.constraint.Group;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.util.Base64;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.huanle.live.R;

import happy.application.AppStatus;
import happy.entity.AVConfig;
import happy.entity.BaseResponseBean;
import happy.entity.DataCenter;
import happy.entity.MessageEvent;
import happy.entity.PKGiftRankBean;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.room.Protocol;
import happy.util.CommonUtils;
import happy.util.DensityUtil;
import happy.util.EmptyUtils;
import happy.util.ImageUrlUtil;
import happy.util.LiveApiUrls;
import happy.util.Logger;
import happy.util.TimeUtil;
import happy.util.ToastUtils;
import happy.util.ViewUtils;
import happy.view.LiveShowFactory;
import happy.view.PKProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PkPanel {

    /**
     * The three values held by state: PK and punishment both count down, and only IDLE makes
     * isPkActive false.
     */
    public static int STATE_PK = 1;
    public static int STATE_PUNISH = 2;
    public static int STATE_IDLE = 3;

    private String tag = this.getClass().getSimpleName();
    private TextView idxText;
    private TextView timeText;
    private PKProgressBar progressBar;
    private Activity activity;
    private ImageView picVs;
    private FrameLayout liveShowMain;
    private FrameLayout videoContainer;
    private int myUserId;
    /**
     * Zero means the sides are not known; setRankLists does nothing until both are non-zero.
     */
    private int leftUid, rightUid;
    private String leftName, rightName;
    private int state = STATE_IDLE;
    private long remainingMs = 0;
    /**
     * Kept across calls, because getLeadName only replaces it when one score is strictly higher,
     * so a tie returns the last leader.
     */
    private String leadName = "";
    private PkListener listener;
    private Group timeGroup;
    private TextView countdownText;
    /**
     * A scratch set that is re-cloned from the live layout before each edit, so earlier constraint
     * changes carry over and are not lost.
     */
    private ConstraintSet pkLayoutSet;
    /**
     * Snapshot of rootLayout as it was at construction, re-applied when the PK panel is hidden; it
     * stays empty if rootLayout was not found.
     */
    private ConstraintSet defaultLayoutSet;
    private TextView userNameText;
    private ImageView attentionIcon;
    private ConstraintLayout rootLayout;
    private PkGiftRankMultiView leftRank;
    private PkGiftRankMultiView rightRank;
    private Handler handler;
    private FrameLayout winShowContainer;
    private SimpleDraweeView winShowImage;
    private ImageView countdownIcon;
    private long leftScore;
    private long rightScore;
    /**
     * Written by both getLeadName and getLeadSide, so its value depends on which of them ran last.
     */
    private int leadUserId;
    /**
     * isSelfInPk reads this when AVConfig.isAnchor is true and audiencePkId otherwise; an empty
     * value makes it return true.
     */
    private String anchorPkId;
    private String audiencePkId;
    private Protocol.ChannelConfig pkInfo;
    private long pkInfoTime;
    /**
     * Set to the current time by setSuspended(false) and to 0 by setSuspended(true); isSuspended
     * only tests whether it is above zero.
     */
    private long suspendTime;
    /**
     * PK length in ms: 120000 in test mode, else 420000.
     */
    private static long pkDuration = AppStatus.isTestMode ? 2 * 60 * 1000 : 7 * 60 * 1000;
    /**
     * Punishment length in ms: 60000 in test mode, else 180000.
     */
    private static long punishDuration = AppStatus.isTestMode ? 60 * 1000 : 3 * 60 * 1000;

    /**
     * All views are looked up with findViewById on the activity, so the activity's layout must
     * already be set when this runs.
     */
    public PkPanel(Activity activity) {
        this.activity = activity;
        myUserId = DataCenter.getInstance().getCurLoginUser().getUserid();
        initViews();
    }

    private void initViews() {
        liveShowMain = activity.findViewById(R.id.liveshow_main);
        videoContainer = activity.findViewById(R.id.LiveShow_Video);
        progressBar = activity.findViewById(R.id.progress);
        picVs = activity.findViewById(R.id.iv_pic_vs);
        rootLayout = activity.findViewById(R.id.action_container);
        idxText = activity.findViewById(R.id.tv_idx);
        timeText = activity.findViewById(R.id.tv_time);
        attentionIcon = activity.findViewById(R.id.iv_attention_pker);
        timeGroup = activity.findViewById(R.id.group_time);
        countdownIcon = activity.findViewById(R.id.iv_countdown);
        countdownText = activity.findViewById(R.id.tv_countdown_time);
        userNameText = activity.findViewById(R.id.tv_user_name);
        leftRank = activity.findViewById(R.id.rank_left);
        rightRank = activity.findViewById(R.id.rank_right);
        winShowContainer = activity.findViewById(R.id.fl_win_show);
        winShowImage = activity.findViewById(R.id.siv_win_show);
        pkLayoutSet = new ConstraintSet();
        defaultLayoutSet = new ConstraintSet();
        if (rootLayout != null) {
            defaultLayoutSet.clone(rootLayout);
        }
    }

    /**
     * A 600 ms ChangeBounds transition is started before the constraint changes, so the resize and
     * repositioning animate instead of jumping.
     */
    public void setPkPanelVisible(boolean show) {
        ChangeBounds transition = new ChangeBounds();
        // 设置一个插值器
        transition.setInterpolator(new AnticipateOvershootInterpolator(4));
        transition.setDuration(600);
        TransitionManager.beginDelayedTransition(rootLayout, transition);
        // Has an effect only in normal rooms; the index and time labels are toggled opposite to
        // the panel.
        setTimeVisible(!show);
        if (show) {
            pkLayoutSet.clone(rootLayout);
            // The video height is half of displayWidth scaled to 16:9. E.g. 1080 / 2 = 540,
            // which gives 960 px.
            pkLayoutSet.constrainHeight(videoContainer.getId(), (int) ((AppStatus.displayWidth / 2) * 16f / 9f));
            pkLayoutSet.constrainHeight(progressBar.getId(), DensityUtil.dpToPx(activity, 30));
            pkLayoutSet.applyTo(rootLayout);
            // The 600 ms delay matches the transition length, so the time group change and the VS
            // icon scale-in happen after the layout has settled.
            progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.setViewGone(timeGroup, true);
                    // visible 动画
                    picVs.animate().scaleX(1).scaleY(1).setDuration(2000).setInterpolator(new OvershootInterpolator()).start();
                }
            }, 600);
        } else {
            // Clearing the sides makes setRankLists return early until setPkUsers or updateScores
            // supplies them again.
            leftUid = 0;
            rightUid = 0;
            // hide 动画
            picVs.animate().scaleX(0).scaleY(0).setDuration(500).setInterpolator(new OvershootInterpolator()).start();
            ViewUtils.setViewGone(timeGroup, false);
            defaultLayoutSet.applyTo(rootLayout);
        }
    }

    /**
     * When the viewer is in the PK, the peer's score is passed first: left 300 (uid A), right 500
     * (uid B), peerid B gives setAnimProgress(500, 300, true). If neither uid is the peer, the bar
     * is left unchanged. Otherwise left/right order is kept, and the flag is true when the peer is
     * on the left.
     */
    public synchronized void updateScores(long left, long right, int leftUid, int rightUid) {
        leftScore = left;
        rightScore = right;
        this.leftUid = leftUid;
        this.rightUid = rightUid;

        if (progressBar == null)
            return;
        if (isSelfInPk()) { // 是否是相关主播PK
            if (leftUid == AVConfig.peerid)
                progressBar.setAnimProgress(left, right, true);
            else if (rightUid == AVConfig.peerid)
                progressBar.setAnimProgress(right, left, true);
        } else {
            progressBar.setAnimProgress(left, right, AVConfig.peerid == leftUid);
        }
    }

    /**
     * Each name arrives as bytes holding Base64 text. If decoding fails, the error is logged and
     * the earlier names stay. The side that is not the peer is shown in the name label, and
     * tapping it follows that user; when neither uid is the peer, the label is cleared, hidden and
     * made unclickable.
     */
    public void setPkUsers(byte[] leftNameBytes, byte[] rightNameBytes,
                           int leftUid, int rightUid) {
        this.leftUid = leftUid;
        this.rightUid = rightUid;
        try {
            // 字节转文本后解 Base64
            leftName = new String(Base64.decode(ImageUrlUtil.bytesToText(leftNameBytes), Base64.NO_WRAP));
            rightName = new String(Base64.decode(ImageUrlUtil.bytesToText(rightNameBytes), Base64.NO_WRAP));
        } catch (Exception e) {
            Logger.e(tag + " PK UserName Exception", e.getMessage());
        }
        if (leftUid == AVConfig.peerid) { // 主播是左边
            setOtherUserSide(false);
            userNameText.setText(CommonUtils.emptyToBlank(rightName));
            bindNameClick(rightUid);
        } else if (rightUid == AVConfig.peerid) { // 主播是右边
            setOtherUserSide(true);
            userNameText.setText(CommonUtils.emptyToBlank(leftName));
            bindNameClick(leftUid);
        } else {
            userNameText.setOnClickListener(null);
            userNameText.setText("");
            ViewUtils.setViewGone(userNameText, false);
        }
    }

    /**
     * Does nothing when isSelfInPk is true. The opposite horizontal constraint is cleared first,
     * because a view tied to both sides would be centred instead of pinned. Passing false pins the
     * other user's label to the right edge of the video.
     */
    private void setOtherUserSide(boolean left) {
        if (isSelfInPk())
            return;

        pkLayoutSet.clone(rootLayout);
        if (left) {
            pkLayoutSet.clear(R.id.ll_other_user, ConstraintSet.RIGHT);
            pkLayoutSet.connect(R.id.ll_other_user, ConstraintSet.LEFT, R.id.LiveShow_Video, ConstraintSet.LEFT);
        } else {
            pkLayoutSet.clear(R.id.ll_other_user, ConstraintSet.LEFT);
            pkLayoutSet.connect(R.id.ll_other_user, ConstraintSet.RIGHT, R.id.LiveShow_Video, ConstraintSet.RIGHT);
        }
        pkLayoutSet.applyTo(rootLayout);
    }

    /**
     * While the logged-in user is the broadcasting peer, a tap only shows a toast and the listener
     * is not called.
     */
    private void bindNameClick(final int userId) {
        userNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myUserId == AVConfig.peerid) {
                    ToastUtils.showToast("当前正在开播");
                    return;
                }
                if (listener != null)
                    listener.onSideFollow(userId);
            }
        });
    }

    /**
     * In PK, remaining time is the PK length minus elapsed time, never below zero: 100 s elapsed
     * gives 420000 - 100000 = 320000 ms, and 500 s gives 0. In punishment, only the time past the
     * PK end is subtracted: 450 s gives 180000 - 30000 = 150000 ms, and 300 s gives the full
     * 180000. Any other state stops the countdown and reports onTimeUp.
     */
    public void setPkState(int state, long elapsedPkTimeSeconds) {
        this.state = state;

        // A Handler created with no arguments binds to the calling thread's Looper, so the first
        // call must come from a thread that has one, such as the main thread.
        if (handler == null)
            handler = new Handler();

        if (state == STATE_PK) {
            remainingMs =
                    Math.max(pkDuration,elapsedPkTimeSeconds*1000) - elapsedPkTimeSeconds*1000;
            ViewUtils.setViewGone(timeGroup, AVConfig.roomType == AVConfig.ROOM_TYPE_NOMAL);
            countdownIcon.setImageResource(R.drawable.pic_pk_time);
        } else if (state == STATE_PUNISH) {
            long end = pkDuration / 1000;
            // 惩罚的时间 * 1000 - 超出PK的时间 * 1000
            remainingMs = punishDuration - (elapsedPkTimeSeconds-Math.min(elapsedPkTimeSeconds,end))*1000;
            ViewUtils.setViewGone(timeGroup, AVConfig.roomType == AVConfig.ROOM_TYPE_NOMAL);
            countdownIcon.setImageResource(R.drawable.pic_pk_end_time);
            // getLeadSide runs first and sets leadUserId to 0 on a tie; getLeadName keeps it on a
            // tie, so a tied finish passes 0 with the previous leader's name.
            updateWinShow(getLeadSide());
            if (listener != null)
                listener.onRankClick(getLeadName(), leadUserId);
        } else {
            ViewUtils.setViewGone(timeGroup, false);
            remainingMs = 0;
            handler.removeCallbacks(tickTask);
            if (listener != null)
                listener.onTimeUp();
            return;
        }
        // Pending ticks are removed before posting, so repeated state changes keep a single
        // countdown chain.
        handler.removeCallbacks(tickTask);
        handler.postDelayed(tickTask, 1000);
    }

    /**
     * Nothing is done when the viewer is one of the two sides, or when neither side is the peer.
     * Otherwise the other side's details are fetched: for code 1, a positive IsMyFriend hides the
     * follow icon and removes its click, and any other value shows it with a click that calls
     * followUser. Parse errors are only printed.
     */
    public void checkFollowState(int user1, int user2) {
        if (myUserId == user1 || myUserId == user2)
            return;
        int otherUser = 0;
        if (user1 == AVConfig.peerid) {
            otherUser = user2;
        } else if (user2 == AVConfig.peerid) {
            otherUser = user1;
        }
        if (otherUser == 0)
            return;
        final int followUserId = otherUser;
        ApiRequests.get(LiveApiUrls.userDetailUrl(otherUser), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        int isMyFriend = data.optInt("IsMyFriend");
                        if (isMyFriend > 0){
                            ViewUtils.setViewGone(attentionIcon, false);
                            attentionIcon.animate().alpha(0).start();
                            attentionIcon.setOnClickListener(null);
                        } else {
                            ViewUtils.setViewGone(attentionIcon, true);
                            attentionIcon.animate().alpha(1).start();
                            attentionIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    followUser(followUserId);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public interface PkListener {
        void onTimeUp();
        void onStateChanged(int state);
        void onRankClick(String uid, int side);
        void onSideFollow(int userId);
        void onFollowed(int userId);
    }

    /**
     * On success the cached follow count is incremented. That count must be a numeric string. The
     * icon is then hidden, the listener is told, and a MessageEvent with action 278 is posted.
     * Code "1002" only hides the icon, other codes show the server message, and a failed request
     * shows the failure toast.
     */
    private void followUser(final int userId) {
        ApiRequests.get(LiveApiUrls.followOneUrl(userId), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                BaseResponseBean baseResponseBean = new Gson().fromJson(response, BaseResponseBean.class);
                if (baseResponseBean.isSuccess()) {
                    ToastUtils.showToastById(R.string.other_person_attention_success);
                    int followCount = Integer.parseInt(DataCenter.getInstance().getCurLoginUser().getFollow()) + 1;
                    DataCenter.getInstance().getCurLoginUser().setFollow(followCount + "");
                    attentionIcon.animate().alpha(0).start();
                    ViewUtils.setViewGone(attentionIcon, false);
                    if (listener != null)
                        listener.onFollowed(userId);
                    EventBus.getDefault().post(new MessageEvent().setActionId(278));
                } else if ("1002".equals(baseResponseBean.getCode())) {
                    attentionIcon.animate().alpha(0).start();
                    ViewUtils.setViewGone(attentionIcon, false);
                } else {
                    ToastUtils.showToast(baseResponseBean.getMsg());
                }
            }

            @Override
            public void onFailure(String errorString) {
                ToastUtils.showToastById(R.string.other_person_attention_fail);
            }
        });
    }

    /**
     * If any entry belongs to neither current side, the whole update is dropped and both views
     * keep their old rows. Entries are split by comparing against the peer when the viewer is in
     * the PK, otherwise against the left side, and each list is sorted by the beans' natural
     * order.
     */
    public void setRankLists(List<PKGiftRankBean> lists, final LiveShowFactory factory) {
        if (rightUid == 0 || leftUid == 0 || EmptyUtils.isEmpty(lists))
            return;
        List<PKGiftRankBean> myRanks = new ArrayList<>();
        List<PKGiftRankBean> hisRanks = new ArrayList<>();
        for (PKGiftRankBean bean : lists) {
            // 含非当前 PK 主播的排行时整体不处理
            if (!(rightUid + "").equals(bean.getNZBidx()) && !(leftUid + "").equals(bean.getNZBidx()))
                return;
            // The same value on every iteration; it decides which entries go to the left view.
            int comparable = isSelfInPk() ? AVConfig.peerid : leftUid;
            if (bean.getNZBidx().equals(comparable + "")) {
                myRanks.add(bean);
            } else
                hisRanks.add(bean);
        }
        Collections.sort(myRanks);
        Collections.sort(hisRanks);

        leftRank.updateRanks(myRanks);
        leftRank.setChildClickListener(new PkGiftRankMultiView.OnRankClickListener() {
            @Override
            public void onRankClick(String uid, int userType) {
                // Type 1 entries show a toast and never open a profile; other entries open one
                // only when the uid is non-empty and not "0".
                if (userType == 1) {
                    // 隐身用户不能查看资料
                    ToastUtils.showToastById(R.string.string_can_not_review_hider);
                } else {
                    if (factory != null && EmptyUtils.isNotEmpty(uid)
                            && !"0".equals(uid))
                        factory.showProfileCard(Integer.valueOf(
                                CommonUtils.emptyToDefault(uid, "0")));
                }
            }
        });
        rightRank.updateRanks(hisRanks);
        rightRank.setChildClickListener(new PkGiftRankMultiView.OnRankClickListener() {
            @Override
            public void onRankClick(String uid, int userType) {
                if (userType == 1) {
                    // 隐身用户不能查看资料
                    ToastUtils.showToastById(R.string.string_can_not_review_hider);
                    return;
                }
                if (factory != null && EmptyUtils.isNotEmpty(uid)
                        && !"0".equals(uid))
                    factory.showProfileCard(Integer.valueOf(
                            CommonUtils.emptyToDefault(uid, "0")));
            }
        });
    }

    public boolean isPkActive() {
        return state != STATE_IDLE;
    }

    /**
     * Chooses the anchor or the audience id by AVConfig.isAnchor and returns true when that id is
     * empty; after reset both are empty, so this returns true.
     */
    public boolean isSelfInPk() {
        if (AVConfig.isAnchor)
            return EmptyUtils.isEmpty(anchorPkId);
        else
            return EmptyUtils.isEmpty(audiencePkId);
    }

    /**
     * The argument has three states: null hides the badge, true places it at the left edge (bias
     * 0) and false at the right (bias 1). Once shown, the badge scales in over 2 s, and its
     * fade-out starts at 1.5 s and lasts 1.5 s, so it vanishes while still growing.
     */
    private void updateWinShow(Boolean left) {
        if (winShowContainer == null) {
            winShowImage.setScaleX(0);
            winShowImage.setScaleY(0);
            winShowImage.setAlpha(0);
            return;
        }
        if (left == null) {
            ViewUtils.setViewGone(winShowContainer, false);
            winShowImage.setAlpha(0);
        } else {
            ViewUtils.setViewGone(winShowContainer, true);
            winShowImage.setAlpha(1);
            pkLayoutSet.clone(rootLayout);
            if (left)
                pkLayoutSet.setHorizontalBias(winShowContainer.getId(), 0);
            else
                pkLayoutSet.setHorizontalBias(winShowContainer.getId(), 1);
            pkLayoutSet.applyTo(rootLayout);
            winShowImage.animate().scaleY(1).scaleX(1).setDuration(2000).setInterpolator(new OvershootInterpolator(2)).start();
            winShowImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    winShowImage.animate().alpha(0).setDuration(1500).setInterpolator(new AccelerateInterpolator()).start();
                }
            }, 1500);
        }
    }

    /**
     * Example: after 300/100 the left side leads; a later 200/200 still returns the left name and
     * id.
     */
    private String getLeadName() {
        if (leftScore > rightScore) {
            leadName = leftName;
            leadUserId = leftUid;
        } else if (rightScore > leftScore) {
            leadName = rightName;
            leadUserId = rightUid;
        }
        return leadName;
    }

    /**
     * When the viewer is in the PK, true means the peer leads, false means the other side leads
     * and null means a tie. Otherwise true and false mean the left or right side leads, and null
     * means a tie.
     */
    private Boolean getLeadSide() {
        if (leftScore > rightScore) {
            leadUserId = leftUid;
        } else if (rightScore > leftScore) {
            leadUserId = rightUid;
        } else
            leadUserId = 0;
        if (isSelfInPk()) {
            if (leadUserId == AVConfig.peerid)
                return true;
            else if (leadUserId == 0)
                return null;
            else
                return false;
        } else {
            if (leadUserId == leftUid)
                return true;
            else if (leadUserId == rightUid)
                return false;
            else
                return null;
        }
    }

    public String getAnchorPkId() {
        return anchorPkId;
    }

    public void setPkIds(String anchor, String audience) {
        this.anchorPkId = anchor;
        this.audiencePkId = audience;
    }

    public String getAudiencePkId() {
        return audiencePkId;
    }

    /**
     * The countdown is decremented before it is shown, so 320000 ms first reads as 319000 one
     * second later. At zero, PK moves into a full punishment period (elapsed 0), while punishment
     * or any other state stops and reports onTimeUp. onStateChanged fires on every tick with the
     * state as it is after any such change.
     */
    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            remainingMs -= 1000;
            countdownText.setText(TimeUtil.formatTime(remainingMs));
            if (remainingMs > 0) {
                handler.postDelayed(this, 1000);
                ViewUtils.setViewGone(timeGroup, AVConfig.roomType == AVConfig.ROOM_TYPE_NOMAL);
            } else {
                if (state == STATE_PK)
                    setPkState(STATE_PUNISH, 0);
                else {
                    handler.removeCallbacks(this);
                    if (listener != null)
                        listener.onTimeUp();
                }
            }
            if (listener != null) {
                listener.onStateChanged(state);
            }
        }
    };

    private void setTimeVisible(boolean isShow) { //显示时间

        if (AVConfig.roomType == AVConfig.ROOM_TYPE_NOMAL) {

            ViewUtils.setViewGone(idxText, isShow);
            ViewUtils.setViewGone(timeText, isShow);
        }
    }

    /**
     * The listener is cleared, so a running tick no longer notifies anyone. The rank views are
     * emptied and their references dropped. The PK ids become empty, which makes isSelfInPk true,
     * and any pending tick is removed if a handler was ever created.
     */
    public void reset() {
        state = STATE_IDLE;
        listener = null;
        remainingMs = 0;
        myUserId = 0;
        leadName = "";
        leftScore = 0;
        rightScore = 0;
        leftUid = 0;
        rightUid = 0;
        leftName = "";
        rightName = "";
        updateWinShow(null);
        leftRank.setChildClickListener(null);
        rightRank.setChildClickListener(null);
        leftRank.removeAllViews();
        rightRank.removeAllViews();
        leftRank = null;
        rightRank = null;
        ViewUtils.setViewGone(timeGroup, false);
        setTimeVisible(true);
        pkInfo = null;
        pkInfoTime = 0;
        suspendTime = 0;
        setPkIds("","");
        if (handler != null)
        handler.removeCallbacks(tickTask);
    }

    public void setListener(PkListener listener) {
        this.listener = listener;
    }

    /**
     * The timestamp is taken only for a non-empty config, so a zero getPkInfoTime means no PK info
     * is held.
     */
    public void setPkInfo(Protocol.ChannelConfig config) {
        pkInfo = config;
        if (EmptyUtils.isEmpty(config))
            pkInfoTime = 0;
        else
            pkInfoTime = System.currentTimeMillis();
    }

    public void setSuspended(boolean suspended) {
        if (suspended)
            suspendTime = 0;
        else
            suspendTime = System.currentTimeMillis();
    }

    public long getPkInfoTime() {
        return pkInfoTime;
    }

    public boolean isSuspended() {
        return suspendTime > 0;
    }

    public Protocol.ChannelConfig getPkInfo() {
        return pkInfo;
    }
}
