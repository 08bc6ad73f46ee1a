/*
 * Builds and runs the overlay of a live-room screen. The constructor inflates the layout into the
 * activity's container and wires the click targets. It then starts a self-reposting gift-slide
 * cleanup on the main-thread uiHandler, a one-minute free-coin poll timer and a farm watch
 * countdown, and registers with EventBus. Incoming slide gifts flow through enqueueGift, which
 * merges duplicates and adds a new slide only while fewer than three are on screen; the handler's
 * message loop counts down the gift combo bar. Chat and horn input is written into the shared
 * tmpChatMessage and sent through the activity's roomSession. Most decisions read the static
 * AVConfig and AppStatus fields, and release must run to unregister, stop the timers and drop the
 * handler.
 */
package happy.view;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.huanle.live.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import happy.ActivityPrizeWeb;
import happy.LiveShowActivity;
import happy.ReChargeDetailActivity;
import happy.RoomRankingListActivity;
import happy.WebViewActivity;
import happy.application.AppStatus;
import happy.dialog.BottomShareDialogFragment;
import happy.dialog.BottomUrlDialogFragment;
import happy.dialog.CenterUrlDialogFragment;
import happy.dialog.MessageContentDialog;
import happy.dialog.PersonInfoSheetDialog;
import happy.entity.AVConfig;
import happy.entity.ActivePageInfo;
import happy.entity.ApproachInfo;
import happy.entity.BaseResponseBean;
import happy.entity.DailyBean;
import happy.entity.DataCenter;
import happy.entity.GiftItems;
import happy.entity.MessageCenterContent;
import happy.entity.MessageCenterType;
import happy.entity.MessageEvent;
import happy.entity.MoreConfigurationBean;
import happy.entity.SVGInfo;
import happy.entity.UserInfo;
import happy.entity.giftdata.GiftItemData;
import happy.entity.giftdata.IGiftItemData;
import happy.event.RoomUiEvent;
import happy.room.ChatMessage;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.database.AppDatabase;
import happy.adapter.custom.GalleryNewAdapter;
import happy.listener.OnItemActionListener;
import happy.ui.MicListFragment;
import happy.ui.UserRankHelper;
import happy.ui.activityRoom.RoomBlockHelper;
import happy.ui.anchor.AnchorDetailActivity;
import happy.ui.animation.ApproachBulletAdapter;
import happy.ui.animation.BulletAdapter;
import happy.ui.animation.BulletLayout;
import happy.ui.animation.WordAnimationView;
import happy.ui.guard.GuardListBottomDialogFragment;
import happy.ui.live.LiveChatMessageFragment;
import happy.ui.live.LiveMessage;
import happy.ui.live.LiveSendContentDialog;
import happy.ui.pk.BottomSheetDialogFragment;
import happy.ui.pk.PkEntranceFragment;
import happy.util.AppConstants;
import happy.util.AppUtils;
import happy.util.ClickUtil;
import happy.util.CommonUtils;
import happy.util.ConfigManager;
import happy.util.CryptoUtil;
import happy.util.DensityUtil;
import happy.util.EmptyUtils;
import happy.util.GiftItemManager;
import happy.util.ImageUrlUtil;
import happy.util.LevelSvgUtils;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;
import happy.util.NumberFormatter;
import happy.util.PermissionHelper;
import happy.util.PixValue;
import happy.util.PrefsHelper;
import happy.util.PreferenceHelper;
import happy.util.ToastUtils;
import happy.util.ViewUtils;
import happy.util.prefs.UserPrefs;
import happy.view.indicator.TabAdapter;
import happy.webPage.WebViewBannerActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LiveShowFactory implements View.OnClickListener, GiftDialog.GiftListener {

    /**
     * One minute in milliseconds. It is the free-coin poll delay and period, and it is also the
     * divisor that turns elapsed room time into whole minutes in checkFreeState.
     */
    private static final int timerPeriodMs = 60 * 1000;

    private static final int overlayColor = 0x111111;

    /**
     * Message code for the combo-bar countdown handled by uiHandler. The same code is used to
     * clear pending ticks when the bar reaches zero.
     */
    private static final int progressMessageWhat = 0x110;

    /**
     * Request code handed to PermissionHelper when a viewer taps the mic label and RECORD_AUDIO is
     * not yet granted.
     */
    public static int audioPermissionRequestCode = 90;

    private final String logTag = getClass().getName();

    public View factoryView;

    public LinearLayout activePageLayout;

    /**
     * Share helper built from the activity. Each share target in the share popup sets its platform
     * before sharing, and its success callback opens the prize page and counts shares.
     */
    public AppConstants shareHelper;

    LayoutInflater inflater;

    public LiveShowActivity liveShowActivity;

    AnimationSet animationSet = new AnimationSet(true);

    /**
     * Single ChatMessage reused for every text and horn send. initChatBean fills the sender fields
     * once, and each send overwrites the target, content and flags. Fields a send does not touch
     * keep whatever the previous send left, for example nIsMobileLittleHorn after a horn.
     */
    private ChatMessage tmpChatMessage = new ChatMessage();

    public View recommendLayout;

    /**
     * Cleared after a successful text send and set again 3 seconds later by a delayed runnable.
     * While it is false, sendChat refuses public and private messages with a too-fast toast.
     */
    private boolean canSpeak = true;

    private Button sendButton;

    private Button giftButton;

    private Button moreButton;

    private Button setButton;

    public Button actionButton;

    public Dialog tipDialog;

    private MessageContentDialog messageContentDialog;

    private View headLayoutBg;

    private View roomHeadLayout;

    private final int timeoutMs = 30000;

    /**
     * One avatar view per activity page that applies to this room, built by loadActivityList and
     * served by ActivePagerAdapter. Each view's tag holds its ActivePageInfo.
     */
    public ArrayList<SimpleDraweeView> activePageViews = new ArrayList<>();

    public GiftDialog giftSendPopup;

    public RoomDialog profileDialog;

    public PersonInfoSheetDialog personInfoDialog;

    public SimpleDraweeView peerImage;

    public View liveHomeLinear;

    public ListView liveHomeList;

    public LinearLayout intimacyBottomLayout;

    public ActivePagerAdapter activePagerAdapter;

    public ImageView boxAwardsImage;

    public StrokeTextView boxKeyNumText;

    /**
     * Shrinks from six times size to normal size around the view centre; initViews gives it a 500
     * ms duration and keeps the end state.
     */
    final ScaleAnimation scaleAnimation = new ScaleAnimation(6f, 1f, 6f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    public TextView treasureCoinText = null;

    private MorePopup moreMenuPopup;

    private PopupWindow sharePopup;

    private PopupWindow messagePopup;

    private MessageCenterView messageCenterView;

    private MessageCenterContentView messageContentView;

    private PopupWindow messageOpPopup;

    private PopupWindow messageItemPopup;

    private SimpleDraweeView dailyStarImage;

    public View dailyStarView;

    public LinearLayout rightUpPendantLayout;

    private View treasureBoxView = null;

    private View getCoinFreeView;

    private RoundProgressBarWidthNumber giftProgressBar;

    private TextView giftProgressNameText;

    private TextView giftProgressNumText;

    private ConstraintLayout giftProgressLayout;

    private SimpleDraweeView giftProgressIcon;

    private String beautyPrefsName = "BEAUTY";

    private String buffingPrefKey = "buffing";

    private String facePrefKey = "face";

    private String eyesPrefKey = "eyes";

    private boolean buffingEnabled;

    private int faceBeautyLevel;

    private int eyesBeautyLevel;

    private Dialog beautyDialog;

    private Button pkButton;

    private ImageView iv_pk_tip;

    /**
     * Visibility values saved under string keys by hideLiveViews and setStreakVisible and read
     * back by restoreLiveViews. A key that was never saved reads as null.
     */
    public ConcurrentHashMap<String, Integer> savedVisibility = new ConcurrentHashMap<>();

    public TextView liveSignText;

    TextView micText;

    public SimpleDraweeView micHeadImage;

    private View liveFactoryRoot;

    public SimpleDraweeView smallMicHead;

    private IWXAPI wxApi;

    private GiftMenu giftMenu = null;

    private int actionCount = 0;

    private ImageView listClientStateIcon;

    public TextView intimacyText;

    private TextView liveHomeText;

    private TextView liveHomeNumText;

    public TextView liveNumberText;

    private LinearLayout giftContainer;

    public LinearLayout winStreakLayout;

    public TextView winStreakText;

    private LinearLayout wordAnimationLayout;

    public ImageView followIcon;

    private RecyclerView horizontalList;

    private GalleryNewAdapter userListAdapter;

    private LinearLayout.LayoutParams headLayoutParams;

    private LinearLayout.LayoutParams giftItemLayoutParams;

    private PermissionHelper audioPermissionHelper;

    private CircleRedDotView moreRedDot;

    private PkEntranceFragment pkEntranceFragment;

    /**
     * Last prize-draw task started from onGiftSend. Tapping the combo bar reads its ids to start
     * another draw.
     */
    private DrawPrizeTask drawPrizeTask;

    /**
     * Interval of 300 ms at which slideGiftCleanupTask reposts itself.
     */
    private final int progressTickMs = 300;

    private final long autoCloseDelayMs = 5000;

    /**
     * Gifts waiting for a free slide slot, in arrival order. enqueueGift shows the head whenever
     * fewer than three slides are on screen, and mergeGift adds counts into an entry with the same
     * sender, receiver and gift.
     */
    private List<GiftItemData> pendingGifts = new ArrayList<>();

    // 定时移除已到展示结束时间的礼物条
    private Runnable slideGiftCleanupTask = new Runnable() {
        @Override
        public void run() {
            try {
                // The child count is read once per tick. Views are removed only in the
                // animation-end callback, after the loop finishes, so the indexes stay valid while
                // the loop walks them.
                int count = giftContainer.getChildCount();
                if (count > 0) {
                    for (int childIndex = 0; childIndex < count; childIndex++) {
                        final LiveShowSlideGiftView slideGiftView = (LiveShowSlideGiftView) giftContainer.getChildAt(childIndex);
                        Long finishTime = (Long) slideGiftView.getTag(R.id.tag_second);
                        // A view is removed only once its finish-time tag (tag_second) has passed;
                        // views with no such tag stay until resetGiftViews removes them.
                        if (finishTime != null && finishTime < System.currentTimeMillis()) {
                            // Slides the expired view off the right edge while fading it out. Only
                            // when the 300 ms animation ends is the view released and removed, and
                            // enqueueGift(null) then moves the next pending gift into the freed
                            // slot.
                            slideGiftView.animate().translationX(AppStatus.displayWidth).alpha(0f).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    slideGiftView.release();
                                    slideGiftView.setVisibility(View.GONE);
                                    giftContainer.removeView(slideGiftView);
                                    enqueueGift(null);
                                }
                            }).setInterpolator(new AccelerateInterpolator()).setDuration(300).start();
                        }
                    }
                }
                // Reposts itself every 300 ms for as long as uiHandler is alive. The catch branch
                // reposts as well, so one failing child, such as a child that is not a slide view,
                // does not end the loop.
                uiHandler.postDelayed(this, progressTickMs);
            } catch (Exception exc) {
                exc.printStackTrace();
                uiHandler.postDelayed(this, progressTickMs);
            }
        }
    };

    /**
     * Scrolling bullet layout fed by addBullet through bulletAdapter. startBullets starts it and
     * release stops it.
     */
    private BulletLayout bulletLayout;

    private BulletAdapter bulletAdapter;

    /**
     * Second bullet layout carrying entry banners for users of level 100 to 199, fed by
     * showEnterRoomEffect and emptied by hideEnterEffects.
     */
    private BulletLayout approachBulletLayout;

    private ApproachBulletAdapter approachAdapter;

    private WordAnimationView wordAnimation;

    /**
     * Task run by farmTimer. checkFreeState returns at once when this is null, so a run that is
     * already executing after stopFarmTimer sends no request.
     */
    private TimerTask farmTimerTask = null;

    private Timer farmTimer;

    /**
     * URL opened by the free-coin dialog. loadFreeUrl fills it from the config entry with id 12,
     * or from collarMoneyUrl when the config request fails.
     */
    private String freeTaskUrl;

    /**
     * Chooses between starting and ending a PK when the PK button is tapped. Only setPkState
     * changes it.
     */
    private boolean pkInProgress;

    /**
     * Opponent id used by endPk. A value of 0 means there is no opponent, and ending a PK is then
     * refused.
     */
    private int pkToUserId;

    /**
     * Id of the anchor who started the current PK. Only that user may end it, and only for that
     * user does setPkState switch the button to its end state.
     */
    private int pkOwnerId;

    private TextView guardText;

    private Drawable guardIconNoNum;

    private Drawable guardIconTitle;

    /**
     * Passed to the next chat input dialog and cleared as soon as that dialog opens. The bottom
     * web dialog sets it true for a horn request and false for a plain chat request.
     */
    private boolean isPrivateChat;

    private LiveSendContentDialog chatInputDialog;

    private AnchorLeaveView anchorLeaveView;

    /**
     * Number of ticks taken from the one-minute interval. The first tick fires on subscribe, so
     * the eleventh and last arrives ten minutes later and completes the countdown.
     */
    private final int watchTickLimit = 11;

    /**
     * Subscription of the watch countdown, captured in doOnSubscribe. While it is live,
     * startWatchTask returns early, so only one countdown runs at a time.
     */
    private Disposable farmWatchDisposable;

    private LiveChatMessageFragment chatMessageFragment;

    /**
     * Plays gifts queued in GiftItemManager. addGiftToManager enqueues a gift and then calls play,
     * and releaseCustomView releases the view and clears the manager.
     */
    private CustomView customGiftView;

    /**
     * The order of steps matters. initViews must run first, because loadMoreConfig's callback, the
     * chat fragment listener and the avatar load all use views it looks up. The cleanup loop and
     * the timers start only after the gift container and the coin entry exist.
     */
    public LiveShowFactory(LiveShowActivity liveShowActivity) {
        this.liveShowActivity = liveShowActivity;
        this.inflater = liveShowActivity.getLayoutInflater();
        this.shareHelper = new AppConstants(liveShowActivity);
        //注册微信sdk对象
        this.wxApi = WXAPIFactory.createWXAPI(liveShowActivity, null);
        initViews();
        // Only viewers fetch the side entry config. For anchors, the farm and game entries keep
        // the visibility they have in the layout.
        if (!AVConfig.isAnchor) {
            loadMoreConfig();
        }
        initChatBean();
        ensureChatFragment();
        String peerHeadImage = ImageUrlUtil.getFullUrl(AVConfig.peerHeadImg);

        com.facebook.fresco.a.a_2.c(this.peerImage,
                peerHeadImage);

        // Starts the self-reposting slide-gift cleanup loop. releaseHandler and release stop it by
        // clearing uiHandler.
        this.uiHandler.postDelayed(slideGiftCleanupTask, progressTickMs);

        // Also loads freeTaskUrl when it is still empty.
        startFarmTimer();

        startWatchTask();

        // Subscribes to RoomUiEvent through onEvent. release unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Parses a daily-star JSON push. If the push concerns another anchor and nLuck is positive, it
     * posts a congratulation line into chat. If it concerns this room's anchor or the current
     * user, it updates the star image and the entry widget instead. A missing key or a non-numeric
     * count throws; the exception is printed and the rest of the method is skipped.
     */
    public void onDailyStarData(String json) {
        try {
            JSONObject object = new JSONObject(json);
            DailyBean dailyBean = new DailyBean();
            dailyBean.setnFIdx(object.getString("nFIdx"));
            dailyBean.setSzFHead(object.getString("szFHead"));
            if (object.has("FUserName")) {
                // The name arrives encoded. It is decoded through CryptoUtil and read as UTF-8,
                // and an absent key gives an empty name.
                dailyBean.setFUserName(new String(CryptoUtil.decode(object.getString("FUserName")), "UTF-8"));
            } else {
                dailyBean.setFUserName("");
            }
            dailyBean.setnFUserLevel(object.getString("nFUserLevel"));
            dailyBean.setnFLevel(object.getString("nFLevel"));
            dailyBean.setnStar(object.getString("nStar"));
            dailyBean.setnLuck(object.getString("nLuck"));
            dailyBean.setRoomidx(object.getString("roomidx"));
            dailyBean.setRoomName(object.getString("roomName"));
            dailyBean.setnLove(object.getString("nLove"));
            dailyBean.setDiffLove(object.getString("diffLove"));
            // A push about neither the room's anchor nor the current user only produces a chat
            // line and never touches the star widget.
            if (!TextUtils.equals(String.valueOf(AVConfig.peerid), dailyBean.getnFIdx())
                    && !TextUtils.equals(dailyBean.getnFIdx(), AppStatus.getSelfInfo().GetID())) {
                int luck = Integer.parseInt(dailyBean.getnLuck());
                if (luck > 0) {
                    StringBuilder sb = new StringBuilder();
                    // nLuck 3 gives the superstar text. Any other positive value is shown as nLuck
                    // + 3 stars, so nLuck 1 reads as a four-star task.
                    if (luck == 3) {
                        sb.setLength(0);
                        sb.append("主播:").append(dailyBean.getFUserName()).append(" 成为了今天的superstar,前往恭喜!");
                    } else {
                        sb.setLength(0);
                        sb.append("主播:").append(dailyBean.getFUserName()).append("完成")
                                .append(luck + 3).append("星任务，前往恭喜！");
                    }
                    sendDailyChat(dailyBean, sb.toString());
                }
            } else {
                // Star counts 1 to 4 show one animation and exactly 5 shows another. Any other
                // value, 0 included, clears the image controller.
                if (Integer.parseInt(dailyBean.getnStar()) > 0 && Integer.parseInt(dailyBean.getnStar()) < 5) {
                    com.facebook.fresco.a.a_2.a(dailyStarImage, R.drawable.daily_star1_4);
                } else if (Integer.parseInt(dailyBean.getnStar()) == 5) {
                    com.facebook.fresco.a.a_2.a(dailyStarImage, R.drawable.daily_star5);
                } else {
                    dailyStarImage.setController(null);
                }
                updateDailyStar(dailyBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideMicViews() {
        this.micText.setVisibility(View.GONE);
        this.smallMicHead.setVisibility(View.GONE);
        this.smallMicHead.setVisibility(View.GONE);
    }

    public void showMicLabel() {
        this.micText.setVisibility(View.VISIBLE);
    }

    public void showAnnouncement(String anchorHead, String message) {
        if (anchorHead != null) {
            micHeadImage.setVisibility(View.VISIBLE);
            com.facebook.fresco.a.a_2.b(micHeadImage, ImageUrlUtil.getFullUrl(anchorHead));
        }
        chatMessageFragment.addMessage(new LiveMessage(message, 9));
    }

    /**
     * Creates the daily-star entry on the first call and inserts it at the top of
     * activePageLayout; later calls only update its count. The count view's daily_num_tag holds
     * the last star value, and initViews first sets it to -1 through a null bean. Chat
     * congratulations go out only when the count rises from a stored value of at least 3, and the
     * anchor also gets a lottery line in chat.
     */
    public void updateDailyStar(DailyBean dailyBean) {
        if (dailyStarView == null) {
            dailyStarView = View.inflate(liveShowActivity, R.layout.daily_star_level_view, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Top margin of 8 dp, converted to pixels for the screen density.
            lp.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    liveShowActivity.getResources().getDisplayMetrics()), 0, 0);
            dailyStarView.setLayoutParams(lp);
            activePageLayout.addView(dailyStarView, 0);
            com.facebook.fresco.a.a_2.a((SimpleDraweeView) dailyStarView.findViewById(R.id.daily_entrance_webp),
                    R.drawable.daily_star_entrance_wp);
            TextView num = (TextView) dailyStarView.findViewById(R.id.daily_star_num);
            if (dailyBean == null) {
                num.setText("0");
                num.setTag(R.id.daily_num_tag, -1);
            } else {
                num.setText(dailyBean.getnStar());
            }
        } else {
            StringBuilder sb = new StringBuilder();
            TextView num = (TextView) dailyStarView.findViewById(R.id.daily_star_num);
            if (dailyBean == null) {
                num.setText("0");
                num.setTag(R.id.daily_num_tag, -1);
            } else {
                // The stored tag is compared with the new count. For example, a stored 3 and a new
                // 4 post the four-star message, while a stored 2 and a new 3 post nothing, because
                // the previous value must already be 3 or more.
                int curStar = (int) num.getTag(R.id.daily_num_tag);
                int nextStar = Integer.parseInt(dailyBean.getnStar());
                if (nextStar > curStar && curStar >= 3) {
                    if (nextStar == 5) {
                        sb.setLength(0);
                        sb.append("主播:").append(dailyBean.getFUserName()).append(" 成为了今天的superstar,前往恭喜!");
                        sendDailyChat(dailyBean, sb.toString());
                        if (AVConfig.isAnchor) {
                            sb.setLength(0);
                            sb.append("恭喜您成为今天的superstar,").append("获得抽奖资格一次,")
                                    .append(liveShowActivity.getString(R.string.dialog_daily_goto_lottery));
                            showChatLine(sb.toString(), null, null, null,
                                    null, LiveMessage.TYPE_5);
                        }
                    } else {
                        sb.setLength(0);
                        sb.append("主播:").append(dailyBean.getFUserName()).append("完成")
                                .append(nextStar).append("星任务，前往恭喜！");
                        sendDailyChat(dailyBean, sb.toString());
                        if (AVConfig.isAnchor) {
                            sb.setLength(0);
                            sb.append("恭喜您完成").append(nextStar).append("星任务，").append("获得抽奖资格一次,")
                                    .append(liveShowActivity.getString(R.string.dialog_daily_goto_lottery));
                            showChatLine(sb.toString(), null, null, null,
                                    null, LiveMessage.TYPE_5);
                        }
                    }
                }
                num.setText(dailyBean.getnStar());
                num.setTag(R.id.daily_num_tag, nextStar);
            }
        }
        // The latest bean is kept on the view, so a tap opens the dialog with current data and not
        // with the bean of the first call.
        dailyStarView.setTag(dailyBean);
        dailyStarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DailyStarDialog dailyStarDialog = new DailyStarDialog(liveShowActivity, (DailyBean) v.getTag());
                dailyStarDialog.setOnSendListener(new DailyStarDialog.OnSendListener() {
                    @Override
                    public void onSend(View v, String text) {
                        // The dialog's send view carries the target user id in its tag, which is
                        // parsed here for the gift panel.
                        showGiftPanel(text, Integer.parseInt(v.getTag().toString()));
                    }
                });
                dailyStarDialog.show();
            }
        });
    }

    /**
     * Builds a chat entry on behalf of the anchor named in the bean, labelled 官方消息, and hands it
     * to the activity. The ids and the room number are parsed from the bean's strings, so a
     * non-numeric value throws NumberFormatException to the caller.
     */
    private void sendDailyChat(DailyBean dailyBean, String sChatContent) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.sFromUser = dailyBean.getFUserName();
        chatMessage.sFacePath = dailyBean.getSzFHead();
        chatMessage.fromUserId = Integer.parseInt(dailyBean.getnFIdx());
        chatMessage.sChatContent = sChatContent;
        chatMessage.currentHostID = Integer.parseInt(dailyBean.getnFIdx());
        chatMessage.roomidx = Integer.parseInt(dailyBean.getRoomidx());
        chatMessage.livehome = "官方消息";
        chatMessage.nIsMobileLittleHorn = 0;
        liveShowActivity.showChatMessage(chatMessage);
    }

    /**
     * Inflates the overlay into the activity's cocosContainer and looks up every view the factory
     * keeps. The role flags in AVConfig decide which controls show. The method ends by posting
     * alignPkTipRunnable to the PK button, so the tip arrow is placed once layout has measured
     * both views.
     */
    private void initViews() {
        factoryView = inflater.inflate(
                R.layout.liveshow_factory,
                liveShowActivity.cocosContainer);

        liveFactoryRoot = factoryView.findViewById(R.id.liveshow_factory);

        rightUpPendantLayout = (LinearLayout) factoryView
                .findViewById(R.id.liveshow_factory_right_up_pendant);
        pkButton = (Button) factoryView.findViewById(R.id.btn_pk);
        iv_pk_tip = (ImageView) factoryView.findViewById(R.id.iv_pk_tip);
        // Viewers never see the PK button or its tip. For anchors, the tip is hidden again after 4
        // seconds.
        if (!AVConfig.isAnchor) {
            ViewUtils.setViewGone(pkButton, false);
            ViewUtils.setViewGone(iv_pk_tip, false);
        }
        // 4s 后消失
        if (iv_pk_tip.getVisibility() == View.VISIBLE) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.setViewGone(iv_pk_tip, false);
                }
            }, 4000);
        }
        micHeadImage = (SimpleDraweeView) factoryView
                .findViewById(R.id.sdv_mic_head);
        micHeadImage.setOnClickListener(this);
        smallMicHead = (SimpleDraweeView) factoryView
                .findViewById(R.id.smallMicHead);
        moreRedDot = (CircleRedDotView) factoryView
                .findViewById(R.id.crd_dot);
        intimacyText = (TextView) factoryView.findViewById(R.id.intimacy);
        liveHomeText = (TextView) factoryView.findViewById(R.id.tv_live_home);
        liveHomeNumText = (TextView) factoryView.findViewById(R.id.tv_live_home_num);
        roomHeadLayout = factoryView.findViewById(R.id.v_action_room_head_layout);
        headLayoutBg = factoryView.findViewById(R.id.head_layout_bg);
        liveHomeList = (ListView) factoryView.findViewById(R.id.tv_live_home_list);
        liveHomeLinear = factoryView.findViewById(R.id.tv_live_home_linear);

        listClientStateIcon = (ImageView) factoryView.findViewById(R.id.iv_list_client_state);
        listClientStateIcon.setOnClickListener(this);

        TextView giftHistoryHead = new TextView(liveShowActivity);
        giftHistoryHead.setTextSize(35);

        headLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins of 8, 2, 21 and 2 dp, converted by PixValue.
        headLayoutParams.gravity = Gravity.START;
        headLayoutParams.setMargins(PixValue.dip.valueOf(8), PixValue.dip.valueOf(2),
                PixValue.dip.valueOf(21), PixValue.dip.valueOf(2));

        sendButton = (Button) factoryView.findViewById(R.id.chat_txt_sendBtn);
        giftButton = (Button) factoryView.findViewById(R.id.chat_txt_giftBtn);
        moreButton = (Button) factoryView.findViewById(R.id.chat_txt_moreBtn);

        liveNumberText = (TextView) factoryView.findViewById(R.id.livenumberTxt);
        followIcon = (ImageView) factoryView.findViewById(R.id.livesignfollow);

        micText = (TextView) factoryView.findViewById(R.id.tv_mic);
        liveSignText = (TextView) factoryView.findViewById(R.id.livesignTxt);
        micText.setOnClickListener(this);
        // Anchors see a waiting label and open the mic request list from it; viewers see the apply
        // label and send a mic request.
        if (AVConfig.isAnchor) {
            micText.setText("等待连麦");
        } else {
            micText.setText("申请连麦");
        }

        // Long-pressing the anchor name sends a trace request for the current user and anchor
        // through the room session, on an AsyncTask background thread. The long press is always
        // consumed.
        liveSignText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        if (liveShowActivity != null && liveShowActivity.roomSession != null) {
                            liveShowActivity.roomSession.sendTrace("",
                                    AppStatus.selfIdx, AVConfig.peerid, 0);
                        }
                        return true;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        super.onPostExecute(result);
                    }
                }.execute();
                return true;
            }

        });


        setButton = (Button) factoryView.findViewById(R.id.chat_txt_setBtn);
        peerImage = (SimpleDraweeView) factoryView.findViewById(R.id.peerimage);
        peerImage.setOnClickListener(this);

        // Anchors never see the follow icon but get the settings button. Viewers in the normal
        // room type get the follow icon through ViewUtils. In other room types the icon is hidden
        // and disabled, and applyLayout checks that disabled state later.
        if (AVConfig.isAnchor) {
            ViewUtils.setViewGone(followIcon, false);
            setButton.setVisibility(View.VISIBLE);
        } else if (AVConfig.roomType == AVConfig.ROOM_TYPE_NOMAL) {
            ViewUtils.setViewGone(followIcon, true);
        } else {
            followIcon.setVisibility(View.GONE);
            followIcon.setEnabled(false);
        }

        giftItemLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        giftItemLayoutParams.gravity = Gravity.LEFT;
        giftContainer = (LinearLayout) factoryView.findViewById(R.id.gift_content_ll);

        scaleAnimation.setDuration(500);
        scaleAnimation.setFillAfter(true);

        sendButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        pkButton.setOnClickListener(this);
        setButton.setOnClickListener(this);
        intimacyText.setOnClickListener(this);
        followIcon.setOnClickListener(this);

        horizontalList = (RecyclerView) factoryView.findViewById(R.id.id_recyclerview_horizontal);
        horizontalList.setHasFixedSize(true);
        // Fresco loading is paused while the user list flings and resumed once it stops, so images
        // are fetched only when the list is at rest.
        horizontalList.addOnScrollListener(new RecyclerView.OnScrollListener() {// RecyclerView的滑动
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE://滑动停止
                        Fresco.getImagePipeline().resume();//完成界面滑动后，再加载图片
                        recyclerView.getScrollState();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING://自由滑动
                        Fresco.getImagePipeline().pause();
                        break;
                }
            }
        });

        liveSignText.setText(AVConfig.NikeName);
        // Shows the daily and total online counts as 亲密 a/b, each passed through NumberFormatter.
        intimacyText.setText("亲密 " + NumberFormatter.format(AVConfig.dayOnlineCount)
                + "/" + NumberFormatter.format(AVConfig.onlineCount));
        updateLiveHome(0);
        // The two side entries, farm first and game second. loadMoreConfig maps the first config
        // items onto them in this order.
        sideEntryViews = new ArrayList<>();
        sideEntryViews.add(factoryView.findViewById(R.id.sdv_farm));
        sideEntryViews.add(factoryView.findViewById(R.id.sdv_game));

        giftProgressNumText = factoryView.findViewById(R.id.gift_progress_num);
        giftProgressNameText = factoryView.findViewById(R.id.gift_progress_name);
        giftProgressLayout = factoryView.findViewById(R.id.gift_progress_view);
        giftProgressIcon = factoryView.findViewById(R.id.gift_progress_icon);
        giftProgressBar = factoryView.findViewById(R.id.gift_progress);

        // After a successful share, the prize page opens when the action config flag is "0". The
        // local share count then goes up by one and a success toast shows.
        shareHelper.setShareCallback(new AppConstants.ShareCallback() {

            @Override
            public void onShareSuccess() {
                // 分享成功回调
                if ("0".equals(AppConstants.ActionConfig.isShow)) {
                    Intent intent = new Intent(
                            liveShowActivity,
                            ActivityPrizeWeb.class);
                    liveShowActivity.startActivityForResult(
                            intent, 1);
                }
                AppStatus.userInfo
                        .setM_shareNum(AppStatus.userInfo
                                .getM_shareNum() + 1);
                ToastUtils.showToast("分享成功");
            }
        });

        showDailyStarEntry();
        intimacyBottomLayout = (LinearLayout) factoryView.findViewById(R.id.tv_line_intimacy_bottom);
        activePageLayout = (LinearLayout) factoryView.findViewById(R.id.ll_activepage_content);

        // Must run after AppStatus.activePages is filled, because it only reads that list.
        loadActivityList();

        boxAwardsImage = (ImageView) factoryView.findViewById(R.id.box_awards_image);
        treasureBoxView = factoryView.findViewById(R.id.treasureBoxRelative);
        // Opening the treasure box is refused in invisible mode and when there is no room session.
        // Otherwise the request goes out on an AsyncTask background thread.
        treasureBoxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AVConfig.isSecret) {
                    ToastUtils.showToast("隐身状态下无法开启宝箱");
                    return;
                }
                if (liveShowActivity.roomSession != null) {
                    LogUtil.debug("sang", "NewLiveShowFactory 开宝箱时 ---宝箱数量=>" + AppStatus.userInfo.m_nUserTreasureBox);
                    new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Void... params) {
                            liveShowActivity.roomSession.openTreasureBox(AppStatus.selfIdx);
                            return true;
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {
                            super.onPostExecute(result);
                        }
                    }.execute();
                } else {
                    ToastUtils.showToast("宝箱开取失败，请检查网络");
                }
            }
        });
        boxKeyNumText = (StrokeTextView) factoryView.findViewById(R.id.box_key_num);

        treasureCoinText = (TextView) factoryView.findViewById(R.id.treasureBoxCoinText);
        treasureCoinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewBannerActivity.open(liveShowActivity, "开宝箱", LiveApiUrls.getTreasureBoxUrl());
            }
        });

        dailyStarImage = (SimpleDraweeView) factoryView.findViewById(R.id.daily_star_webp);
        // Creates the daily-star entry with a zero count and a -1 tag. This depends on
        // activePageLayout having been found a few lines above.
        updateDailyStar(null);

        bulletLayout = (BulletLayout) factoryView.findViewById(R.id.bullet_layout);
        bulletAdapter = new BulletAdapter(liveShowActivity);
        bulletLayout.setAdapter(bulletAdapter);

        approachBulletLayout = (BulletLayout) factoryView.findViewById(R.id.approach_bullet);
        approachAdapter = new ApproachBulletAdapter(liveShowActivity);
        approachBulletLayout.setAdapter(approachAdapter);

        wordAnimationLayout = (LinearLayout) factoryView.findViewById(R.id.word_animation);
        wordAnimation = new WordAnimationView(liveShowActivity, wordAnimationLayout);
        guardIconNoNum = liveShowActivity.getResources().getDrawable(R.drawable.icon_guard_nonum);
        guardIconTitle = liveShowActivity.getResources().getDrawable(R.drawable.icon_guard_title);
        guardText = factoryView.findViewById(R.id.guard);
        guardText.setOnClickListener(this);
        guardText.setText("守护0人");

        getCoinFreeView = factoryView.findViewById(R.id.get_coin_free);
        getCoinFreeView.setOnClickListener(this);

        recommendLayout = factoryView.findViewById(R.id.recommend_layout);
        recommendLayout.setVisibility(View.GONE);
        winStreakLayout = (LinearLayout) factoryView.findViewById(R.id.ll_pk_winning_streak);
        winStreakText = (TextView) factoryView.findViewById(R.id.pk_win_streak);

        customGiftView = factoryView.findViewById(R.id.custom_view);

        // Posted so that it runs after layout, when both getX values and widths are measured.
        pkButton.post(alignPkTipRunnable);
    }

    // 将 PK 提示箭头对齐到 PK 按钮
    Runnable alignPkTipRunnable = new Runnable() {
        @Override
        public void run() {
            // Shifts the tip so that the point three quarters across its width lines up with the
            // centre of the button. Example: a button at x 100 and 40 wide, with a tip at x 90 and
            // 20 wide, gives 100 + 20 - 90 - 15 = 15 pixels to the right.
            float leftMargin = iv_pk_tip.getX();
            float offset = pkButton.getX() + pkButton.getWidth() / 2.0f - leftMargin - iv_pk_tip.getWidth() / 4.0f * 3.0f;
            iv_pk_tip.setTranslationX(offset);
        }
    };

    /**
     * 隐藏构造方法中的：主播头像 ，关注按钮，与连麦有关的组件
     */
    public ConcurrentHashMap<String, Integer> hideLiveViews(boolean justhide) {
        // Switches the header to its compact form first. It then saves the mic label, PK button
        // and home list visibility before hiding them, so restoreLiveViews can put them back. With
        // justhide true, the recommend and win-streak layouts keep their state. The method returns
        // the shared savedVisibility map itself.
        applyLayout(true, headLayoutBg, roomHeadLayout);

        savedVisibility.put("textViewMic", micText.getVisibility());
        savedVisibility.put("btnPk", pkButton.getVisibility());
        savedVisibility.put("tv_live_home_list", liveHomeList.getVisibility());
        liveHomeLinear.setVisibility(View.GONE);
        activePageLayout.setVisibility(View.GONE);
        followIcon.setVisibility(View.GONE);
        headLayoutBg.setVisibility(View.INVISIBLE);
        if (!justhide) {
            recommendLayout.setVisibility(View.GONE);
            winStreakLayout.setVisibility(View.GONE);
        }

        micText.setVisibility(View.GONE);
        ViewUtils.setViewGone(pkButton, false);
        ViewUtils.setViewGone(iv_pk_tip, false);
        liveHomeLinear.setVisibility(View.GONE);
        liveHomeList.setVisibility(View.GONE);

        return savedVisibility;
    }

    /**
     * 恢复构造方法中的：主播头像 ，关注按钮，与连麦有关的组件
     */
    public void restoreLiveViews(ConcurrentHashMap<String, Integer> state,
                                 boolean justhide) {
        // Undoes hideLiveViews. The saved visibilities are applied only from a non-empty map,
        // while the home area, the activity pages and the header background are always shown
        // again.
        applyLayout(false, headLayoutBg, roomHeadLayout);
        if (state != null && state.size() > 0) {
            micText.setVisibility(state.get("textViewMic"));
            pkButton.setVisibility(state.get("btnPk"));
            liveHomeList.setVisibility(state.get("tv_live_home_list"));

            liveHomeLinear.setVisibility(View.VISIBLE);
            activePageLayout.setVisibility(View.VISIBLE);
            headLayoutBg.setVisibility(View.VISIBLE);
            if (!justhide) {
                // The win-streak layout comes back only if setStreakVisible saved its visibility
                // and the streak text is not empty. The PK helper must also be absent or report no
                // active PK. An empty streak text returns before that step.
                LogUtil.debug("zero", "" + (savedVisibility.get("pkWinStreakLayout") != null));
                if (savedVisibility.get("pkWinStreakLayout") != null) {
                    if (winStreakText.getText() != null && winStreakText.getText().toString().length() == 0) {
                        return;
                    }
                    if (liveShowActivity.liveHelper != null && !liveShowActivity.liveHelper.isPkActive()) {
                        winStreakLayout.setVisibility(savedVisibility.get("pkWinStreakLayout"));
                    } else if (liveShowActivity.liveHelper == null) {
                        winStreakLayout.setVisibility(savedVisibility.get("pkWinStreakLayout"));
                    }
                }
            }
        }
    }

    /**
     * Queues one gift for the custom gift view and starts playback; null data is ignored.
     */
    public void addGiftToManager(GiftItemData data) {
        if (data == null) return;
        GiftItemManager.getInstance(liveShowActivity.getApplicationContext()).addGift(data);
        customGiftView.play();
    }


    /**
     * With hide true, the room head is narrowed to 137 dp and it and the user list are shifted
     * right by 7 and 5 dp. With hide false, resetHeadLayout is posted to headLayoutBg so it runs
     * after pending layout. The anchor avatar, name, number and star image all take the same
     * visibility and are disabled while hidden.
     */
    private void applyLayout(boolean hide, final View headLayoutBg, final View roomHeadLayout) {
        if (hide) {
            // The new params are copied from the current ones, so only the width changes and the
            // existing constraints are kept.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(roomHeadLayout.getLayoutParams());
            layoutParams.width = DensityUtil.dip2px(liveShowActivity, 137);
            roomHeadLayout.setLayoutParams(layoutParams);
            roomHeadLayout.setTranslationX(DensityUtil.dip2px(liveShowActivity, 7));
            horizontalList.setTranslationX(DensityUtil.dip2px(liveShowActivity, 5));
            roomHeadLayout.setVisibility(View.VISIBLE);
        } else {
            headLayoutBg.post(new Runnable() {
                @Override
                public void run() {
                    resetHeadLayout(roomHeadLayout);
                }
            });
        }
        int visibility = View.VISIBLE;
        if (hide) {
            // Only a visible follow icon is hidden here. On restore it is shown again if it was
            // invisible or disabled, and it is always re-enabled; a gone and enabled icon stays
            // gone.
            if (followIcon.getVisibility() == View.VISIBLE) {
                followIcon.setVisibility(View.INVISIBLE);
                followIcon.setEnabled(false);
            }

            visibility = View.INVISIBLE;
        } else {
            if (followIcon.getVisibility() == View.INVISIBLE) {
                followIcon.setVisibility(View.VISIBLE);
            } else if (!followIcon.isEnabled()) {
                followIcon.setVisibility(View.VISIBLE);
            }
            followIcon.setEnabled(true);
        }
        headLayoutBg.setVisibility(visibility);
        peerImage.setVisibility(visibility);
        peerImage.setEnabled(!hide);
        liveSignText.setVisibility(visibility);
        liveSignText.setEnabled(!hide);
        liveNumberText.setVisibility(visibility);
        liveNumberText.setEnabled(!hide);
        dailyStarImage.setVisibility(visibility);
        dailyStarImage.setEnabled(!hide);
    }

    /**
     * A width of 0, with left and right constrained to head_layout_bg, makes the head span the
     * background, and both translations return to zero. The head itself is left invisible.
     */
    private void resetHeadLayout(View roomHeadLayout) {
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(roomHeadLayout.getLayoutParams());
        layoutParams.width = 0;
        layoutParams.leftToLeft = R.id.head_layout_bg;
        layoutParams.rightToRight = R.id.head_layout_bg;
        roomHeadLayout.setLayoutParams(layoutParams);
        horizontalList.setTranslationX(DensityUtil.dip2px(liveShowActivity, 0));
        roomHeadLayout.setTranslationX(DensityUtil.dip2px(liveShowActivity, 0));
        roomHeadLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Farm and game entries, filled from the remote more-config list.
     */
    private List<SimpleDraweeView> sideEntryViews;

    /**
     * Keeps pages whose RERoomID is empty or 0, which are kept in every room, and pages whose
     * RERoomID equals the current room id. For example, in room 88 the pages with "", "0" and "88"
     * get views and "12" does not. A non-numeric RERoomID throws NumberFormatException. The list
     * is rebuilt from scratch on each call.
     */
    public void loadActivityList() {
        activePageViews.clear();
        if ((AppStatus.activePages != null) && (AppStatus.activePages.size() > 0)) {
            for (int i = 0; i < AppStatus.activePages.size(); i++) {
                if ((TextUtils.isEmpty(AppStatus.activePages.get(i).RERoomID))
                        || (Integer.parseInt(AppStatus.activePages.get(i).RERoomID) == 0)) {
                    SimpleDraweeView imageView = ViewUtils.createAvatarView((Context) liveShowActivity);
                    imageView.setTag(AppStatus.activePages.get(i));
                    activePageViews.add(imageView);
                } else if (Integer.parseInt(AppStatus.activePages.get(i).RERoomID) == AVConfig.m_nRoomID) {
                    SimpleDraweeView imageView = ViewUtils.createAvatarView((Context) liveShowActivity);
                    imageView.setTag(AppStatus.activePages.get(i));
                    activePageViews.add(imageView);
                }
            }
        }
    }

    /**
     * Creates the gift dialog once, registers this factory as its GiftListener and reuses it
     * afterwards. It is shown only when hidden, and its target is set from buildGiftTarget, which
     * may redirect the gift in activity rooms.
     */
    public void showGiftPanel(String name, int idx) {
        GiftItemData target = buildGiftTarget(name, idx);
        if (giftSendPopup == null) {
            giftSendPopup = new GiftDialog(liveShowActivity);
            giftSendPopup.setListener(this);
        }
        if (!giftSendPopup.isShowing()) {
            giftSendPopup.show(liveFactoryRoot, Gravity.BOTTOM, 0, 0);
        }
        giftSendPopup.setTarget(target.getToUserName(), target.getToUserId());
    }

    /**
     * In normal rooms the target is the given user. In activity rooms with room info, the host,
     * the invited performer and the current user form a set of special ids. When the target is one
     * of them, show type 3 sends to the performer and show type 2 to the host. Example: in a
     * type-3 show, a viewer who picks themselves has the gift redirected to the invited performer.
     */
    public GiftItemData buildGiftTarget(String name, int idx) {
        GiftItemData target = new GiftItemData();
        target.setToUserName(name);
        target.setToUserId(idx);
        if (AVConfig.roomType == AVConfig.ROOM_TYPE_NOMAL) {
            return target;
        } else {
            Map specialIds = new HashMap<>();
            if (AVConfig.roomType == AVConfig.ROOM_TYPE_ACTIVITY
                    && RoomBlockHelper.instance.getRoomInfo() != null) {
                specialIds.clear();
                int hostIdx = RoomBlockHelper.instance.getRoomInfo().getHostIdx();
                // Ids of 0 or less mean the role is empty and are left out, so an absent performer
                // cannot match.
                if (hostIdx > 0) {
                    specialIds.put("host", hostIdx);
                }
                int actorIdx = RoomBlockHelper.instance.getRoomInfo().getInvateShowID();
                if (actorIdx > 0) {
                    specialIds.put("actor", actorIdx);
                }
                specialIds.put("myself", AppStatus.selfIdx);
            }
            if (AVConfig.roomType == AVConfig.ROOM_TYPE_ACTIVITY && specialIds.size() != 0) {
                if (specialIds.containsValue(target.getFromUserId())
                        || specialIds.containsValue(target.getToUserId())) {
                    if (AVConfig.showType == 3 && specialIds.get("actor") != null) {
                        target.setToUserId((Integer) specialIds.get("actor"));
                        target.setToUserName(RoomBlockHelper.instance.getRoomInfo().getInvatename());
                        LogUtil.debug("zero", "AVConfig.showType=" + AVConfig.showType);
                    } else if (AVConfig.showType == 2 && specialIds.get("host") != null) {
                        target.setToUserId((Integer) specialIds.get("host"));
                        target.setToUserName(RoomBlockHelper.instance.getRoomInfo().getHostname());
                    }
                }
            }
            return target;
        }
    }

    /**
     * Only refreshes the gift dialog's cash display through refreshCash2, leaving the dialog as it
     * is. Nothing happens before the dialog exists.
     */
    public void dismissGiftPanel() {
        if (giftSendPopup == null) return;
        giftSendPopup.refreshCash2();
    }

    /**
     * Builds the menu popup once and reuses it. Type-1 items go to handleMoreItem. Type-2 items
     * with id 14 open the share sheet, and those with id 10000 open the message center. Items
     * flagged as PK either open the PK entrance sheet or, when the item says the PK can be closed,
     * end the PK, but only for the anchor who started it.
     */
    private void showMoreMenu(final View anchor) {
        if (moreMenuPopup == null) {
            moreMenuPopup = new MorePopup(liveShowActivity);
            moreMenuPopup.setItemClickListener(new MorePopup.ItemClickListener() {
                @Override
                public void onItemClick(View itemView, MoreConfigurationBean.DataBean data) {
                    switch (data.getType()) {
                        case 1:
                            moreMenuPopup.dismiss();
                            handleMoreItem(data);
                            break;
                        case 2:
                            if (data.getId() == 14) {
                                moreMenuPopup.dismiss();
                                showSharePopup(itemView);
                            } else if (data.getId() == 10000) {
                                moreMenuPopup.dismiss();
                                showMessagePopup(itemView);
                            }
                            break;
                        default:
                            break;
                    }

                    if (data.isPkType()) {
                        if (!data.isPkCanBeClose()) {
                            //发起 PK
                            LogUtil.debug(logTag + " PK pkToUserId", "pk start");
                            pkEntranceFragment = new PkEntranceFragment();
                            pkEntranceFragment.setSheetListener(new BottomSheetDialogFragment.SheetListener() {
                                @Override
                                public void onSheetEvent(String fragmentName, String nickName, String head, String title, boolean ignore) {
                                    if (liveShowActivity != null && liveShowActivity.roomSession != null) {
                                        liveShowActivity.roomSession.requestPk(Integer.parseInt(fragmentName), nickName, CommonUtils.encode(head), CommonUtils.encode(title), ignore ? 1 : 0);
                                    }
                                }

                                @Override
                                public void onSheetShown() {
                                }

                                @Override
                                public void onSheetStateChanged(boolean p1) {
                                }
                            });
                            pkEntranceFragment.show(liveShowActivity.getSupportFragmentManager(), PkEntranceFragment.class.getSimpleName());
                        } else {
                            //结束 PK
                            LogUtil.debug(logTag + " PK pkToUserId", "pk end");
                            // 只有发起 PK 的主播才可以关闭
                            if (pkToUserId == 0 || AppStatus.getSelfInfo().getIntID() != pkOwnerId) {
                                return;
                            }
                            liveShowActivity.roomSession.endPk(pkToUserId);
                        }
                    }
                }
            });
        }
        if (!moreMenuPopup.isShowing()) {
            // Shown at the top of the screen, offset by the anchor view's bottom.
            moreMenuPopup.showAt(anchor, Gravity.TOP, 0, anchor.getBottom());
        }
    }

    /**
     * Id 12 opens the free-coin dialog. Ids 10 and 15 open a bottom web dialog whose listener maps
     * page actions onto this screen's buttons. Any other id opens the item's URL in a banner web
     * page titled with the item name.
     */
    private void handleMoreItem(MoreConfigurationBean.DataBean data) {
        int id = data.getId();
        String url = data.getUrl();

        if (id == 12) {
            openCoinDialog();
        } else if (id == 10 || id == 15) {
            BottomUrlDialogFragment urlDialog = new BottomUrlDialogFragment();
            urlDialog.show(liveShowActivity.getSupportFragmentManager(), "urlDialog");
            // Passes the seconds spent in the room, counted from the activity's startTime, to the
            // dialog.
            urlDialog.setup(liveShowActivity, id, url, (int) ((System.currentTimeMillis() - liveShowActivity.startTime) / 1000));
            urlDialog.setListener(new BottomUrlDialogFragment.Listener() {
                @Override
                public void onGiveLive() {
                    giftButton.performClick();
                }

                @Override
                public void onChatLive() {
                    isPrivateChat = false;
                    sendButton.performClick();
                }

                @Override
                public void onChargeLive() {
                    showLackCoinDialog();
                }

                @Override
                public void onSpin() {
                    // Opens the more menu and clicks its first item 200 ms later, once the click
                    // has created and shown the popup.
                    moreButton.performClick();
                    moreButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (moreMenuPopup != null) {
                                moreMenuPopup.clickFirstItem();
                            }
                        }
                    }, 200);
                }

                @Override
                public void onSendTrumpet() {
                    isPrivateChat = true;
                    sendButton.performClick();
                }

                @Override
                public void onInviteFriend(String title, String url) {
                    BottomShareDialogFragment shareDialog = new BottomShareDialogFragment();
                    BottomShareDialogFragment.ShareItem item = new BottomShareDialogFragment.ShareItem(1, title, url);
                    // Shares through BottomShareDialogFragment with action code 4388 and an item
                    // of type 1 built from the page's title and URL.
                    shareDialog.dispatchAction(liveShowActivity, 4388, item);
                }

                @Override
                public void onWatchLive() {
                    // Restarts the watch countdown, which returns early if one is already running.
                    startWatchTask();
                }

                @Override
                public void onCashRefresh(String newCash) {
                }
            });
        } else {
            WebViewBannerActivity.open(liveShowActivity, data.getName(), url);
        }
    }

    //跳转到充值
    public void showLackCoinDialog() {
        // Offers a loan page or a recharge page. Recharge opens only when room info exists, and it
        // passes the owner, anchor and room ids with request code 10.
        if (liveShowActivity == null) return;
        LackCoinDialog dialog = new LackCoinDialog(liveShowActivity, R.layout.dialog_lack_center,
                new int[]{R.id.dialog_lack_go_borrow, R.id.dialog_lack_go_recharge,
                        R.id.dialog_lack_no_money});
        dialog.setListener(new LackCoinDialog.LackCoinListener() {
            @Override
            public void onClick(LackCoinDialog dialog, View view) {
                switch (view.getId()) {
                    case R.id.dialog_lack_go_borrow://借钱
                        Intent intent = new Intent(liveShowActivity, WebViewBannerActivity.class);
                        intent.putExtra("type", "credit");
                        intent.putExtra("weburl", LiveApiUrls.wqdUrl());
                        intent.putExtra("webtitle", "欢乐贷");
                        liveShowActivity.startActivity(intent);
                        break;
                    case R.id.dialog_lack_go_recharge://充值
                        if (liveShowActivity.roomSession != null && liveShowActivity.roomSession
                                .roomInfo != null) {
                            intent = new Intent(liveShowActivity, ReChargeDetailActivity.class);
                            intent.putExtra("masterid", liveShowActivity.roomSession
                                    .roomInfo.m_nRoomOwnerIDx);
                            intent.putExtra("anchorid", AVConfig.peerid);
                            intent.putExtra("roomid", AVConfig.m_nRoomID);
                            intent.putExtra("requestCode", 10);
                            liveShowActivity.startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Creates the adapter lazily. The adapter reads activePageViews directly, so it always serves
     * the current contents of that list.
     */
    public void ensureActivePager() {
        if (activePagerAdapter == null) {
            activePagerAdapter = new ActivePagerAdapter();
        }
    }

    /**
     * Pager over activePageViews. Each page is the prebuilt avatar view itself, which is why
     * isViewFromObject is an identity check and destroyItem only detaches the view.
     */
    public class ActivePagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(activePageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView imageView = activePageViews.get(position);
            final ActivePageInfo info = (ActivePageInfo) imageView.getTag();
            // Rewrites the page info's image URL in place, so each later instantiateItem passes
            // the stored full URL through getFullUrl again.
            info.REImageUrl = ImageUrlUtil.getFullUrl(info.REImageUrl);
            com.facebook.fresco.a.a_2.c(imageView, info.REImageUrl);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the page link with app parameters appended, along with the share
                    // title, description and jump settings from the page info.
                    WebViewBannerActivity.openShare(liveShowActivity,
                            info.RETitle,
                            LiveApiUrls.appendAppParams(info.RELink), "", info.jumpLink, info.shareTitle, info.shareDescription, info.isJump);
                }
            });
            container.addView(activePageViews.get(position));
            return activePageViews.get(position);
        }

        @Override
        public int getCount() {
            return activePageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    public void showSendButton() {
        sendButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the more-button red dot while the moreF flag in the Setting preferences is true, which
     * is the default when unset. disableMoreDot writes false the first time the more button is
     * tapped.
     */
    private void showDailyStarEntry() {
        if (PreferenceHelper.getBoolean(liveShowActivity.getApplicationContext(),
                "Setting", "moreF", true)) {
            moreRedDot.setVisibility(View.VISIBLE);
        } else {
            moreRedDot.setVisibility(View.GONE);
        }
    }

    public void setMoreDotVisible(boolean visible) {
        moreRedDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Persists the flag, so the dot stays hidden in later rooms as well.
     */
    private void disableMoreDot() {
        PreferenceHelper.put(liveShowActivity.getApplicationContext(),
                "Setting", "moreF", Boolean.valueOf(false));
        moreRedDot.setVisibility(View.GONE);
    }

    /**
     * Labels the home area with AVConfig.livehome, or with the anchor nickname when livehome is
     * empty, and puts a non-zero count in parentheses beside it. Example: livehome "A" and 5 give
     * "A" and "(5)". A count of 0 leaves the number text untouched, and in that case anchors get a
     * 7 dp right margin on the label.
     */
    public void updateLiveHome(int aliveNum) {
        if (!TextUtils.isEmpty(AVConfig.livehome)) {
            if (aliveNum == 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (AVConfig.isAnchor) {
                    layoutParams.setMargins(0, 0, AppUtils.dp2px(liveShowActivity, 7), 0);
                    liveHomeText.setLayoutParams(layoutParams);
                }
                liveHomeText.setText(AVConfig.livehome);
            } else {
                liveHomeText.setText(AVConfig.livehome);
                liveHomeNumText.setText("(" + aliveNum + ")");
            }
        } else {
            if (aliveNum == 0) {
                liveHomeText.setText(AVConfig.NikeName);
            } else {
                liveHomeText.setText(AVConfig.NikeName);
                liveHomeNumText.setText("(" + aliveNum + ")");
            }
        }
    }

    /**
     * Same as showProfileCard without a listener.
     */
    public void showUserCard(int userid) {
        showProfileCard(userid, null);
    }

    public void showProfileCard(int userid) {
        showProfileCard(userid, null);
    }

    /**
     * Opens the profile sheet for a user and handles each sheet action here before forwarding it
     * to the optional listener; -1 means no user and does nothing. Follow toggles on the sheet's
     * current state and mute toggles through the room session. Kick types 0 and 1 go to kickUser
     * and any other type calls removeUser, and all of them only while the user is still in the
     * room.
     */
    public void showProfileCard(final int userid, final PlayerEventListener listener) {
        if (userid == -1) {
            return;
        }
        personInfoDialog = new PersonInfoSheetDialog();
        personInfoDialog.open(liveShowActivity, userid);
        personInfoDialog.setListener(new PersonInfoSheetDialog.PersonInfoActionListener() {
            @Override
            public void onHeadClick(int userId) {
                AnchorDetailActivity.start(liveShowActivity, userId);
                if (listener != null) {
                    listener.onHeadClick(userId);
                }
            }

            @Override
            public void onReport(int userId) {
                ProfileReportDialog prd = new ProfileReportDialog(liveShowActivity,
                        userId);
                prd.setListener(new ProfileReportDialog.ProfileReportListener() {
                    @Override
                    public void onReportResult(JSONObject result) {
                        // A report counts as done only when code is "1", and then the server's msg
                        // shows if present. Other codes toast a failure, and a null result or a
                        // JSON error toasts a retry hint. A result without a code shows nothing.
                        if (result != null) {
                            if (result.has("code")) {
                                try {
                                    if (TextUtils.equals(result
                                            .getString("code"), "1")) {
                                        if (result.has("msg")) {
                                            ToastUtils.showToast(result
                                                    .getString("msg"));
                                        }
                                    } else {
                                        ToastUtils.showToast("举报失败");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showToast("举报异常，请稍后重试");
                                }
                            }
                        } else {
                            ToastUtils.showToast("举报异常，请稍后重试");
                        }
                    }
                });
                prd.show();
                if (listener != null) {
                    listener.onReport(userId);
                }
            }

            @Override
            public void onConcern(int userId, boolean hasConcerned) {
                if (hasConcerned) {
                    unfollowAnchor(userId);
                } else {
                    followAnchor(userId);
                }
                if (listener != null) {
                    listener.onConcern(userId, hasConcerned);
                }
            }

            @Override
            public void onAt(int targetId) {
                int chatId;
                String nickname;
                // Compares the sheet's user, not targetId, with the anchor. For anyone else the
                // at-prefix plus the current name is used, and a user who has left gives chat id 0
                // and a toast.
                if (userid == AVConfig.peerid) {
                    nickname = liveShowActivity.getString(R.string.live_sendmsgat);
                    nickname += AVConfig.NikeName;
                    chatId = userid;
                } else {
                    nickname = liveShowActivity
                            .getString(R.string.live_sendmsgat);
                    String targetName = getUserNickname(targetId);
                    nickname += targetName;
                    if (!TextUtils.isEmpty(targetName)) {
                        chatId = targetId;
                    } else {
                        chatId = 0;
                        ToastUtils.showToast("该用户已经离开房间");
                    }
                }

                // sendTextChat later checks that the target name begins with the live_sendmsgat
                // prefix to decide that the message is addressed to this user.
                chatInputDialog = new LiveSendContentDialog(liveShowActivity, nickname, chatId, new LiveSendContentDialog.MessageSender() {
                    @Override
                    public boolean send(String sendContent, int tab, String toUser,
                                        int toId) {
                        sendChat(sendContent, tab, toUser, toId);
                        return false;
                    }
                });
                chatInputDialog.show();
                if (listener != null) {
                    listener.onAt(targetId);
                }
            }

            @Override
            public void onGift(int userId, String name) {
                showGiftPanel(name, userId);
                if (listener != null) {
                    listener.onGift(userId, name);
                }
            }

            @Override
            public void onMute(int userId, boolean hasMuted) {
                if (liveShowActivity.roomSession != null) {
                    if (hasMuted) {
                        liveShowActivity.roomSession.unmuteUser(userId);
                    } else {
                        liveShowActivity.roomSession.muteUser(userId);
                    }
                }
                if (listener != null) {
                    listener.onMute(userId, hasMuted);
                }
            }

            @Override
            public void onKick(int userid, String name, String head, int kickType) {
                if (liveShowActivity != null
                        && liveShowActivity.roomSession != null
                        && liveShowActivity.hasRoomUser(userid)) {
                    if (kickType == 0) {
                        liveShowActivity.roomSession.kickUser(
                                0,
                                "" + userid, name,
                                head);
                    } else if (kickType == 1) {
                        liveShowActivity.roomSession
                                .kickUser(1, "" + userid,
                                        name, head);
                    } else {
                        liveShowActivity.roomSession
                                .removeUser(userid, name, head);
                    }
                } else {
                    ToastUtils.showToast(liveShowActivity
                            .getString(R.string.user_already_leave2));
                }
                if (listener != null) {
                    listener.onKick(userid, name, head, kickType);
                }
            }
        });
    }

    /**
     * Asks the room session for the mic and adds a waiting notice to chat, even when there is no
     * session.
     */
    public void requestMic() {

        if (liveShowActivity.roomSession != null) {
            liveShowActivity.roomSession.requestMic();
        }

        chatMessageFragment.addMessage(new LiveMessage("正在发送请求，请等待", 9));
    }

    public void stopMic() {
        if (liveShowActivity.roomSession != null) {
            liveShowActivity.roomSession.cancelMic();
        }
    }

    /**
     * Only one room dialog exists at a time. The old one is dismissed before a new one is built,
     * and the dismiss listener clears the field.
     */
    public void showRoomDialog(Context context, int userId) {
        if (profileDialog != null) {
            profileDialog.dismiss();
            profileDialog = null;
        }

        profileDialog = new RoomDialog(context, userId, AVConfig.m_nRoomID);
        profileDialog.setDismissListener(new RoomDialog.DismissListener() {
            @Override
            public void onDismiss() {
                profileDialog = null;
            }
        });
        profileDialog.show();
    }

    /**
     * Builds the message center popup, 295 dp tall, and loads the logged-in user's saved
     * conversation types from the database. Tapping an entry closes the popup, marks it read and
     * opens its conversation. Long-pressing opens the single-item delete popup.
     */
    private void initMessagePopup() {
        messagePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp2px(liveShowActivity, 295));
        View contentView = inflater.inflate(R.layout.pop_message, null);
        AppCompatImageView rightIcon = (AppCompatImageView) contentView.findViewById(R.id.title_right_btn);
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageOpPopup(factoryView);
            }
        });
        messageCenterView = (MessageCenterView) contentView.findViewById(R.id.view_message);
        messagePopup.setContentView(contentView);
        messagePopup.setBackgroundDrawable(new BitmapDrawable());
        messagePopup.setFocusable(true);
        messagePopup.setAnimationStyle(R.style.mypopwindow_anim_style);

        // The user id comes from UserPrefs as a string and is parsed, so a non-numeric id throws
        // here.
        List<MessageCenterType> centerTypes = AppDatabase.getInstance(liveShowActivity).getMessageCenterTypes(Integer.parseInt(UserPrefs.getIdx()));
        messageCenterView.addTypes(centerTypes);

        messageCenterView.setRecyclerViewItemClickListener(new OnItemActionListener() {
            @Override
            public void onItemClick(Object object, View view, int position) {
                messagePopup.dismiss();
                messageCenterView.markRead(position);

                showMessageDialog(factoryView, ((MessageCenterType) object).getFrom_id());
            }

            @Override
            public void onItemLongClick(Object object, View view, int position) {
                showMessageItemPopup(factoryView, (MessageCenterType) object, position);
            }
        });
    }

    /**
     * Inserts or updates one conversation entry; it is ignored until the popup has been built
     * once.
     */
    public void addMessage(MessageCenterType messageCenterType) {
        if (messageCenterView == null) return;
        messageCenterView.upsertType(messageCenterType);
    }

    /**
     * Removes a conversation only when it has no stored contents left, deleting it from both the
     * database and the list.
     */
    public void clearMessageType(final MessageCenterType messageCenterType) {
        if (messageCenterView == null) return;
        int size = AppDatabase.getInstance(liveShowActivity).getMessageCenterContents(messageCenterType.getFrom_id(), Integer.parseInt(UserPrefs.getIdx())).size();
        if (size == 0) {
            AppDatabase.getInstance(liveShowActivity).deleteConversation(messageCenterType.getFrom_id(), Integer.parseInt(UserPrefs.getIdx()));
            messageCenterView.removeType(messageCenterType);
        }
    }

    /**
     * Appends a new message only to an open conversation dialog; otherwise this method drops it.
     */
    public void showMessageContent(MessageCenterContent messageCenterContent) {
        if (messageContentDialog != null && messageContentDialog.isShowing()) {
            messageContentDialog.addMessage(messageCenterContent);
        }
    }

    /**
     * Popup for bulk actions. Mark-all-read updates the list and sets every unread count of this
     * user to 0 in the database, and delete-all clears both the list and the stored conversations.
     */
    private void initMessageOpPopup() {
        messageOpPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = inflater.inflate(R.layout.pop_message_operation, null);
        TextView tv_allread = (TextView) contentView.findViewById(R.id.tv_allread);
        TextView tv_delall = (TextView) contentView.findViewById(R.id.tv_delall);
        TextView tv_cancle = (TextView) contentView.findViewById(R.id.tv_cancle);
        tv_allread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageCenterView != null) {
                    messageCenterView.markAllRead();
                }
                AppDatabase.getInstance(liveShowActivity).updateUnreadByUser(Integer.parseInt(UserPrefs.getIdx()), 0);
                messageOpPopup.dismiss();
            }
        });
        tv_delall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageCenterView != null) {
                    messageCenterView.clearAll();
                }
                AppDatabase.getInstance(liveShowActivity).deleteMessageCenterByUser(Integer.parseInt(UserPrefs.getIdx()));
                messageOpPopup.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageOpPopup.dismiss();
            }
        });
        messageOpPopup.setContentView(contentView);
        messageOpPopup.setBackgroundDrawable(new BitmapDrawable());
        messageOpPopup.setFocusable(true);
        messageOpPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
    }

    /**
     * Reuses the bulk layout for one entry by hiding mark-read and relabelling delete. Delete
     * removes the list row at the captured position and the stored conversation of that sender.
     */
    private void initMessageItemPopup(final MessageCenterType messageCenterType, final int position) {
        messageItemPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = inflater.inflate(R.layout.pop_message_operation, null);
        TextView tv_allread = (TextView) contentView.findViewById(R.id.tv_allread);
        TextView tv_delall = (TextView) contentView.findViewById(R.id.tv_delall);
        TextView tv_cancle = (TextView) contentView.findViewById(R.id.tv_cancle);
        tv_allread.setVisibility(View.GONE);
        tv_delall.setText("删除");
        tv_delall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageCenterView != null) {
                    messageCenterView.removeAt(position);
                }
                AppDatabase.getInstance(liveShowActivity)
                        .deleteConversation(messageCenterType.getFrom_id(), Integer.parseInt(UserPrefs.getIdx()));
                messageItemPopup.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageItemPopup.dismiss();
            }
        });
        messageItemPopup.setContentView(contentView);
        messageItemPopup.setBackgroundDrawable(new BitmapDrawable());
        messageItemPopup.setFocusable(true);
        messageItemPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
    }

    /**
     * Share sheet 230 dp tall, with a prize tip shown when the action config flag is "0". Each
     * target dismisses the sheet, sets the share platform and shares the anchor's share URL with
     * the anchor avatar. The two WeChat targets first check that WeChat is installed, while the
     * other two share directly.
     */
    private void initSharePopup() {
        sharePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp2px(liveShowActivity, 230));

        View contentView = inflater.inflate(R.layout.pop_share, null);
        LinearLayout ll_share_friend = (LinearLayout) contentView.findViewById(R.id.ll_share_friend);
        LinearLayout ll_share_friends = (LinearLayout) contentView.findViewById(R.id.ll_share_weixin);
        LinearLayout ll_share_qq = (LinearLayout) contentView.findViewById(R.id.ll_share_qq);
        LinearLayout ll_share_sina = (LinearLayout) contentView.findViewById(R.id.ll_share_sina);
        RelativeLayout rl_photo = (RelativeLayout) contentView.findViewById(R.id.rl_prize);
        RelativeLayout rl_share_tip = (RelativeLayout) contentView.findViewById(R.id.rl_share_tip);
        if ("0".equals(AppConstants.ActionConfig.isShow)) {
            TextView tv_rewared_text = (TextView) contentView.findViewById(R.id.tv_rewared_text);
            TextView tv_prize = (TextView) contentView.findViewById(R.id.tv_prize);
            tv_rewared_text.setText(AppConstants.ActionConfig.info);
            tv_prize.setText(AppConstants.ActionConfig.title);
            rl_share_tip.setVisibility(View.VISIBLE);
        } else {
            rl_share_tip.setVisibility(View.GONE);
        }
        rl_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharePopup != null && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                }
                Intent intent = new Intent(liveShowActivity, ActivityPrizeWeb.class);
                liveShowActivity.startActivityForResult(intent, 1);
            }
        });

        ll_share_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharePopup != null && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                }
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.showToast("您未安装微信，无法进行此操作");
                    return;
                }
                shareHelper.setPlatform(
                        shareHelper.getWechatMomentsPlatform());
                shareHelper.share(
                        null,
                        LiveApiUrls.shareInfoUrl(v.getContext(), AVConfig.peerid),
                        AVConfig.peerHeadImg);
            }
        });

        ll_share_friends.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sharePopup != null && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                }
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.showToast("您未安装微信，无法进行此操作");
                    return;
                }
                shareHelper.setPlatform(
                        shareHelper.getWechatPlatform());
                shareHelper.share(
                        null,
                        LiveApiUrls.shareInfoUrl(v.getContext(), AVConfig.peerid),
                        AVConfig.peerHeadImg);
            }
        });

        ll_share_sina.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sharePopup != null && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                }
                shareHelper.setPlatform(
                        shareHelper.getSinaPlatform());
                shareHelper.share(
                        null,
                        LiveApiUrls.shareInfoUrl(v.getContext(), AVConfig.peerid),
                        AVConfig.peerHeadImg);
            }
        });

        ll_share_qq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sharePopup != null && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                }
                shareHelper.setPlatform(
                        shareHelper.getQqPlatform());
                shareHelper.share(
                        null,
                        LiveApiUrls.shareInfoUrl(v.getContext(), AVConfig.peerid),
                        AVConfig.peerHeadImg);
            }
        });

        sharePopup.setContentView(contentView);
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        sharePopup.setFocusable(true);
        sharePopup.setAnimationStyle(R.style.mypopwindow_anim_style);
    }

    /**
     * Builds the sheet on first use, dismisses it if it is already open, and shows it at the
     * bottom. The message and operation popups below follow the same pattern.
     */
    public void showSharePopup(View parent) {
        if (sharePopup == null) {
            initSharePopup();
        }
        if (sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
        sharePopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void showMessagePopup(View parent) {
        if (messagePopup == null) {
            initMessagePopup();
        }
        if (messagePopup.isShowing()) {
            messagePopup.dismiss();
        }
        messagePopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Replaces any open conversation dialog with a new one for the sender. Closing from inside the
     * dialog reopens the message list, and any dismissal calls the dialog's onClose through
     * onMessageDialogDismiss.
     */
    public void showMessageDialog(View parent, int fromId) {
        if (messageContentDialog != null && messageContentDialog.isShowing()) {
            messageContentDialog.dismiss();
        }
        messageContentDialog = new MessageContentDialog(liveShowActivity, fromId);
        messageContentDialog.setCallback(new MessageContentDialog.OnCloseCallback() {
            @Override
            public void onClose() {
                showMessagePopup(liveFactoryRoot);
                messageContentDialog.dismiss();
            }
        });
        messageContentDialog.setOnDismissListener(di -> onMessageDialogDismiss(di));
        messageContentDialog.show();
    }

    /**
     * The listener receives the dialog as a DialogInterface and casts it back to reach onClose.
     */
    private void onMessageDialogDismiss(DialogInterface di) {
        ((MessageContentDialog) di).onClose();
    }

    public void showMessageOpPopup(View parent) {
        if (messageOpPopup == null) {
            initMessageOpPopup();
        }
        if (messageOpPopup.isShowing()) {
            messageOpPopup.dismiss();
        }
        messageOpPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void showMessageItemPopup(View parent, MessageCenterType messageCenterType, int position) {
        // Dismisses a still-open item popup before a new one replaces the field.
        if (messageItemPopup != null && messageItemPopup.isShowing()) {
            messageItemPopup.dismiss();
        }
        // The popup is built again on each long-press with the pressed type and position.
        initMessageItemPopup(messageCenterType, position);
        messageItemPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Returns the anchor's name for the anchor id; otherwise searches the room user list by id
     * string. An empty string means no session, an empty list or no match. onAt and sendTextChat
     * read an empty result as the user having left the room.
     */
    public String getUserNickname(int id) {
        if (id == AVConfig.peerid) {
            return AVConfig.NikeName;
        }

        if (liveShowActivity.roomSession == null) return "";

        ArrayList<UserInfo> allUsers = liveShowActivity.roomSession.roomInfo.m_userList;

        if (EmptyUtils.isEmptyList(allUsers)) {
            return "";
        }

        for (UserInfo info : allUsers) {
            if (info == null) continue;

            if (TextUtils.equals(info.GetID(), String.valueOf(id))) {
                return info.GetName();
            }
        }
        return "";
    }

    /**
     * Spend level of a user from the room list. The result is 0 for id -1, for no session or for
     * no match, so chat lines of unknown users show level 0.
     */
    private int getUserSendLevel(int id) {
        if (liveShowActivity.roomSession == null) return 0;
        if (id == -1) return 0;
        ArrayList<UserInfo> allUsers = liveShowActivity.roomSession.roomInfo.m_userList;

        if (EmptyUtils.isEmptyList(allUsers)) return 0;
        for (UserInfo info : allUsers) {
            if (info == null) continue;

            if (TextUtils.equals(info.GetID(), String.valueOf(id))) {
                return info.getSependLevel();
            }
        }

        return 0;
    }

    /**
     * Returns the user's text-mute flag from the room list; false for id -1, for no session or
     * when the user is not found.
     */
    public boolean isUserTextMuted(int id) {
        if (liveShowActivity.roomSession == null) return false;
        if (id == -1) return false;
        ArrayList<UserInfo> allUsers = liveShowActivity.roomSession.roomInfo.m_userList;

        if (EmptyUtils.isEmptyList(allUsers)) return false;
        for (int i = 0; i < allUsers.size(); i++) {
            UserInfo info = allUsers.get(i);
            if (info == null) continue;

            if (TextUtils.equals(info.GetID(), String.valueOf(id))) {
                return info.GetStopTextTalk();
            }
        }

        return false;


    }

    /**
     * Sets the text-mute flag on the first matching user only; when no user matches, nothing
     * changes.
     */
    public void setUserTextMuted(int id, boolean mute) {
        if (liveShowActivity.roomSession == null) return;
        if (id == -1) return;

        for (int i = 0; i < liveShowActivity.roomSession.roomInfo.m_userList.size(); i++) {
            UserInfo info = liveShowActivity.roomSession.roomInfo.m_userList
                    .get(i);
            if (info == null) continue;

            if (TextUtils.equals(info.GetID(), String.valueOf(id))) {
                info.SetStopTextTalk(mute);
                break;
            }
        }

    }

    /**
     * Entry point for slide gifts. A null argument is allowed and only tries to show the next
     * pending gift, which is how the cleanup loop refills a slot. A new gift is first merged into
     * a visible slide or a pending entry; otherwise its sender's avatar is looked up and it joins
     * the queue. Example: with three slides showing, a new distinct gift waits in pendingGifts
     * until a slide is removed.
     */
    public void enqueueGift(GiftItemData data) {
        // 合并到待显示的礼物里
        if (data != null && !this.mergeGift(data)) {
            UserInfo userInfo = liveShowActivity.roomSession.roomInfo
                    .m_mapUserList.get(String
                            .valueOf(data.getFromUserId()));
            // A sender missing from the room map gets an empty avatar string instead of null.
            if (userInfo != null) {
                data.setSzFHead(ImageUrlUtil.getFullUrl(userInfo
                        .getM_sUserPhoto()));
            } else {
                data.setSzFHead("");
            }
            this.pendingGifts.add(data);
        }

        // 当子动画数量小于 3 个时，可添加动画效果
        if (this.giftContainer.getChildCount() < 3) {
            // 需要显露出来的礼物
            if (this.pendingGifts.size() > 0) {
                this.showGiftSlide(this.pendingGifts.get(0));
                this.pendingGifts.remove(0);
            }
        }
    }

    /**
     * Returns true when data was absorbed. A gift matches on the same sender, receiver and gift
     * index. A visible slide merges it through its merge method, while a pending gift instead adds
     * the counts, so 5 pending plus 3 new gives 8. Visible slides are checked before the queue.
     */
    private boolean mergeGift(GiftItemData data) {
        // 子动画里有相同的礼物，则合并这些礼物
        final int size = this.giftContainer.getChildCount();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                LiveShowSlideGiftView view = (LiveShowSlideGiftView) this.giftContainer
                        .getChildAt(i);
                // Each slide's tag_first holds the GiftItemData it was shown with.
                GiftItemData find = (GiftItemData) view
                        .getTag(R.id.tag_first);
                if (data.getFromUserId() == find
                        .getFromUserId()
                        && data.getToUserId() == find
                        .getToUserId()
                        && data.getGiftIdx() == find
                        .getGiftIdx()) {
                    view.merge(find, data);
                    return true;
                }
            }
        }

        // 合并等待显示的礼物
        if (this.pendingGifts.size() > 0) {
            for (GiftItemData find : this.pendingGifts) {
                if (data.getFromUserId() == find
                        .getFromUserId()
                        && data.getToUserId() == find
                        .getToUserId()
                        && data.getGiftIdx() == find
                        .getGiftIdx()) {
                    find.setGiftNum(find.getGiftNum() + data.getGiftNum());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 显示礼物动画
     */
    private void showGiftSlide(GiftItemData data) {
        // The view is added at index 0, the top of the container, only when it reports that it is
        // ready to show. A user click on id 0 is mapped to -1, which showProfileCard ignores. The
        // guard level is set on the data before show is called.
        final LiveShowSlideGiftView slideGiftView = new LiveShowSlideGiftView(
                this.liveShowActivity);
        slideGiftView.setViewListener(
                new LiveShowSlideGiftView.ViewListener() {
                    @Override
                    public void onReadyToShow() {
                        giftContainer.addView(slideGiftView, 0,
                                giftItemLayoutParams);
                    }

                    @Override
                    public void onUserClick(int userid) {
                        showUserCard(userid == 0 ? -1 : userid);
                    }
                });

        data.guardLevel = liveShowActivity.getGuardLevel(data.getFromUserId());
        slideGiftView.show(data);
    }

    /**
     * Forwards a state value to every visible slide.
     */
    public void setSlideGiftState(int state) {
        if (this.giftContainer.getChildCount() > 0) {
            for (int i = 0; i < this.giftContainer.getChildCount(); i++) {
                ((LiveShowSlideGiftView) this.giftContainer.getChildAt(i))
                        .updateState(state);
            }
        }
    }

    /**
     * Handles every control the factory registers with itself, switching on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guard:
                // The guard list opens only while the anchor is live in the room.
                if (!AppStatus.inRoomIsLiving) {
                    ToastUtils.showToast("当前主播不在房间");
                    return;
                }
                if (liveShowActivity != null) {
                    new GuardListBottomDialogFragment().showInManager(liveShowActivity.getSupportFragmentManager());
                }
                break;
            case R.id.chat_txt_sendBtn:
                // A new input dialog is created on each tap and receives the private flag, which
                // is reset right after so only this opening uses it.
                chatInputDialog = new LiveSendContentDialog(liveShowActivity, isPrivateChat, new LiveSendContentDialog.MessageSender() {
                    @Override
                    public boolean send(String sendContent, int tab, String toUser,
                                        int toId) {
                        sendChat(sendContent, tab, toUser, toId);
                        return false;
                    }
                });
                chatInputDialog.show();
                isPrivateChat = false;
                liveShowActivity.onChatInputShown();
                break;
            case R.id.get_coin_free:
                openCoinDialog();
                break;

            case R.id.livesignfollow:
                followAnchor(AVConfig.peerid);
                break;

            case R.id.chat_txt_setBtn:
                if (giftMenu != null) {
                    if (!giftMenu.isShowing()) {
                        giftMenu.show(setButton);
                    }
                } else {
                    giftMenu = new GiftMenu(liveShowActivity);
                    giftMenu.show(setButton);
                }
                break;
            // Anchors hide the small mic head and open the list of mic requests. On Android 6 and
            // later, viewers need RECORD_AUDIO first; when it is missing, only the permission is
            // requested on this tap and no mic request goes out.
            case R.id.tv_mic:
                if (AVConfig.isAnchor) {
                    smallMicHead.setVisibility(View.GONE);
                    MicListFragment dialogFragment = new MicListFragment();
                    dialogFragment.show(liveShowActivity.getSupportFragmentManager(), "mic_list");
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (liveShowActivity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        audioPermissionHelper = new PermissionHelper(liveShowActivity, audioPermissionRequestCode);
                        audioPermissionHelper.requestPermissions(PermissionHelper.AUDIO_PERMISSIONS);
                    } else {
                        if (liveShowActivity != null && liveShowActivity.roomSession != null) {
                            requestMic();
                        }
                    }
                } else {
                    if (liveShowActivity != null && liveShowActivity.roomSession != null) {
                        requestMic();
                    }
                }
                break;

            case R.id.sdv_mic_head:
                LogUtil.print("");
                // A viewer who is not the user on the mic sees that user's card. The anchor, or
                // the user on the mic, is asked to confirm ending the mic link.
                int userid = DataCenter.getInstance().getCurLoginUser().getUserid();
                if (!AVConfig.isAnchor && userid != LiveShowActivity.micUserId) {
                    //游客查看
                    showUserCard(LiveShowActivity.micUserId);
                } else {
                    showEndPkConfirm();
                }
                break;

            case R.id.chat_txt_giftBtn:
                showGiftPanel(AVConfig.NikeName, AVConfig.peerid);
                break;
            case R.id.chat_txt_moreBtn:
                showMoreMenu(v);
                // Opening the menu also switches the red dot off for good.
                disableMoreDot();
                break;
            case R.id.btn_pk:
                // PK is blocked while a mic link is connecting. With no PK running, the entrance
                // sheet opens and queries the PK state once shown. With a PK running, only the
                // anchor who started it may end it, and only with a known opponent.
                if (LiveShowActivity.isMicConnecting) {
                    ToastUtils.showToast("正在连麦中，无法PK");
                    return;
                }

                LogUtil.debug(logTag + " PK pkToUserId", "" + pkToUserId);

                if (!pkInProgress) {
                    //发起 PK
                    LogUtil.debug(logTag + " PK pkToUserId", "pk start");
                    pkEntranceFragment = new PkEntranceFragment();
                    pkEntranceFragment.setSheetListener(new BottomSheetDialogFragment.SheetListener() {
                        @Override
                        public void onSheetEvent(String fragmentName, String nickName, String head, String title, boolean ignore) {
                            if (liveShowActivity != null && liveShowActivity.roomSession != null) {
                                liveShowActivity.roomSession.requestPk(Integer.parseInt(fragmentName), nickName, CommonUtils.encode(head), CommonUtils.encode(title), ignore ? 1 : 0);
                            }
                        }

                        @Override
                        public void onSheetShown() {
                            if (liveShowActivity != null && liveShowActivity.roomSession != null) {
                                liveShowActivity.roomSession.queryPkState();
                            }
                        }

                        @Override
                        public void onSheetStateChanged(boolean p1) {
                        }
                    });
                    pkEntranceFragment.show(liveShowActivity.getSupportFragmentManager(), PkEntranceFragment.class.getSimpleName());
                } else {
                    //结束 PK
                    LogUtil.debug(logTag + " PK pkToUserId", "pk end");
                    // 只有发起 PK 的主播才可以关闭
                    if (pkToUserId == 0 || AppStatus.getSelfInfo().getIntID() != pkOwnerId) {
                        return;
                    }
                    liveShowActivity.roomSession.endPk(pkToUserId);
                }
                // The tip is hidden after any tap that got past the checks above; the early
                // returns leave it as it is.
                ViewUtils.setViewGone(iv_pk_tip, false);
                break;
            case R.id.peerimage:
                // In debug mode, tapping the avatar checks whether the stored login id is a room
                // user instead of opening the anchor card.
                if (AppStatus.debugMode) {
                    liveShowActivity.hasRoomUser(PrefsHelper.LoginPrefs.getUserId(0));
                } else {
                    showUserCard(AVConfig.peerid);
                }
                break;
            case R.id.intimacy:
                Intent intent = new Intent(liveShowActivity, RoomRankingListActivity.class);
                intent.putExtra("hostidx", String.valueOf(AVConfig.peerid));
                liveShowActivity.startActivity(intent);
                break;
            case R.id.iv_list_client_state:
                // Creates the rank helper on the activity once and shows it with the room's
                // current users.
                if (liveShowActivity.userRankHelper == null) {
                    liveShowActivity.userRankHelper = new UserRankHelper(liveShowActivity);
                }
                liveShowActivity.userRankHelper.showDialogWithUsers(this, liveShowActivity.roomSession, liveShowActivity.roomSession.roomInfo.m_userList);
                break;
            default:
                break;
        }
    }

    //结束连麦确认弹框
    private void showEndPkConfirm() {
        // Confirming hides the mic avatar, turns off the PK video and cancels the mic through the
        // room session; cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(liveShowActivity);
        builder.setMessage("确认结束连麦吗")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // 关闭连麦
                        micHeadImage.setVisibility(View.GONE);
                        liveShowActivity.setPkVideo(false, 0);
                        stopMic();
                    }
                });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Fills the sender fields of the shared message once, from the current user's id, level and
     * name at construction time.
     */
    private void initChatBean() {
        tmpChatMessage.bIsBold = false;
        tmpChatMessage.bIsItalics = false;
        tmpChatMessage.bIsUnderLine = false;

        tmpChatMessage.color = 0;
        tmpChatMessage.fromUserId = AppStatus.selfIdx;
        tmpChatMessage.nFontSize = 12;
        tmpChatMessage.nLevel = AppStatus.userInfo.GetLevel();
        tmpChatMessage.sFacePath = "";
        tmpChatMessage.sFontType = "Times New Roman";
        tmpChatMessage.sFromUser = AppStatus.userInfo.GetName();

        tmpChatMessage.managerReply = true;
    }

    /**
     * Dispatches by input tab. The public and private tabs need non-empty text and an open
     * speaking window. The horn tabs are refused in invisible mode or on empty text. Any other tab
     * sends as public text.
     */
    void sendChat(String sendContent, int tab, String toUser,
                  int toId) {
        if (tab == TabAdapter.TAB_PUBLIC || tab == TabAdapter.TAB_PRIVATE) {
            if (!TextUtils.isEmpty(sendContent)) {
                // 发消息时，先查看是否能发消息
                if (canSpeak) {
                    sendTextChat(tab == TabAdapter.TAB_PUBLIC, sendContent, toUser, toId);
                } else {
                    ToastUtils.showToastById(R.string.speak_too_fast);
                }
            } else {
                ToastUtils.showToastById(R.string.speak_something);
            }
        } else if (tab == TabAdapter.TAB_SMALL_HORN || tab == TabAdapter.TAB_LARGE_HORN) {
            if (AVConfig.isSecret) {
                ToastUtils.showToastById(R.string.secret_trumpet_forbid);
                return;
            }
            if (TextUtils.isEmpty(sendContent)) {
                ToastUtils.showToastById(R.string.speak_something);
                return;
            }
            sendHornChat(tab == TabAdapter.TAB_SMALL_HORN, sendContent);
        } else {
            sendTextChat(true, sendContent, toUser, toId);
        }

    }

    /**
     * An empty target name becomes the anchor's name, and id 0 becomes the anchor id. A name
     * beginning with the live_sendmsgat prefix addresses that user after checking they are still
     * present, and any other positive id addresses the anchor. Private sends need spend level 80
     * or a guard level. The send runs on an AsyncTask, and success closes the speaking window for
     * 3 seconds.
     */
    private void sendTextChat(boolean publicChat, String sChatContent,
                              String toUser, int toUserId) {
        if (EmptyUtils.isEmpty(toUser)) {
            toUser = AVConfig.NikeName;
        }

        if (toUserId == 0) {
            toUserId = AVConfig.peerid;
        }

        try {
            if (EmptyUtils.isEmpty(sChatContent)) {
                LogUtil.debug(logTag, "输入消息为空====");
                ToastUtils.showToast("不能发送空消息...");
                return;
            }
            // Messages are sent only while the user is logged in; otherwise the call does
            // nothing and shows no toast.
            if (((AppStatus) this.liveShowActivity.getApplicationContext())
                    .isLoggedIn()) {

                if (toUserId > 0) {
                    if (toUser.startsWith(liveShowActivity.getString(R.string.live_sendmsgat))) {
                        tmpChatMessage.nIsPrivateMessage = 0;
                        tmpChatMessage.sToUser = getUserNickname(toUserId);
                        tmpChatMessage.toUserId = toUserId;
                        // sToUser is empty at this point, so the toast shows only the leave text.
                        if (TextUtils.isEmpty(tmpChatMessage.sToUser)) {
                            ToastUtils.showToast(tmpChatMessage.sToUser +
                                    " 已经离开房间");
                            return;
                        }
                    } else {
                        tmpChatMessage.nIsPrivateMessage = 0;
                        tmpChatMessage.toUserId = AVConfig.peerid;
                        tmpChatMessage.sToUser = AVConfig.NikeName;
                    }
                }

                // In invisible mode, the face path field carries the 神秘人 text instead of a path;
                // otherwise it is cleared.
                if (AVConfig.isSecret) {
                    tmpChatMessage.sFacePath = new String(
                            "神秘人".getBytes(), "utf-8");
                } else {
                    tmpChatMessage.sFacePath = "";
                }

                tmpChatMessage.sFontType = "Times New Roman";

                tmpChatMessage.sTime = "0";
                LogUtil.info(logTag, "html 过滤后--"
                        + sChatContent);

                // Non-breaking space entities from the input are turned into plain spaces before
                // the length check.
                if (!TextUtils.isEmpty(sChatContent) && sChatContent.contains("&nbsp;")) {
                    sChatContent = sChatContent.replace("&nbsp;", " ");
                }

                // Content of 160 characters or more is refused.
                if (sChatContent.length() >= 160) {
                    ToastUtils.showToast("聊天内容最多能发送20个字符！");
                    return;
                }
                tmpChatMessage.sChatContent = sChatContent;

                if (!publicChat && AppStatus.getSelfInfo()
                        .getSependLevel() < 80
                        && liveShowActivity.getGuardLevel(DataCenter.getInstance().getCurLoginUser().getUserid()) == -1) {
                    LogUtil.debug(logTag, "消费等级====>"
                            + AppStatus.getSelfInfo().getSependLevel());
                    ToastUtils.showToast("消费等级不足80级");
                    return;
                }

                // params[0] is the content and params[1] the private flag, in the order given to
                // execute below.
                new AsyncTask<Object, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Object... params) {
                        if (liveShowActivity != null && liveShowActivity.roomSession != null) {
                            return liveShowActivity.roomSession.sendChatMessage(tmpChatMessage,
                                    (String) params[0],
                                    (boolean) params[1]);
                        }
                        return false;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        if (result) {
                            canSpeak = false;
                            if (liveShowActivity == null || liveShowActivity.uiHandler == null) {
                                return;
                            }
                            // The 3-second reopen is posted on the activity's handler, not on this
                            // factory's uiHandler. It also runs a pending chat refresh if the
                            // activity flagged one.
                            liveShowActivity.uiHandler.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (liveShowActivity != null && liveShowActivity.pendingChatRefresh) {
                                                liveShowActivity.pendingChatRefresh = false;
                                                liveShowActivity.refreshPendingChat();
                                            }
                                            canSpeak = true;
                                        }
                                    }, 3000);
                        } else {
                            if (liveShowActivity == null) return;
                            ToastUtils.showToast(
                                    "消息发送失败，请稍后重试"
                            );
                        }
                        super.onPostExecute(result);
                    }
                }.execute(sChatContent, !publicChat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Horns need level 12 or more. Small horns need 100 cash and set the small-horn flag; large
     * horns need 10000 cash and are refused in invisible mode. When logged in, the message goes to
     * everyone, marked with the room id and the home label. Content longer than 100 characters is
     * refused.
     */
    private void sendHornChat(boolean small, final String sChatContent) {
        LogUtil.info(logTag, "onButtonSendSpeaker sendContent: "
                + sChatContent);
        try {
            if ("".equals(sChatContent)) {
                ToastUtils.showToast("不能发送空消息...");
            } else {
                if (AppStatus.userInfo.GetLevel() < 12) {
                    ToastUtils.showToast("只有VIP2以上才能发送喇叭");
                    return;
                }

                if (small) {
                    if (liveShowActivity.roomSession.userInfo.m_nUserCash < 100) {
                        ToastUtils.showToast("发送喇叭需要消耗100币,金币不足");
                        return;
                    }
                    tmpChatMessage.nIsMobileLittleHorn = 1;
                } else {
                    if (AVConfig.isSecret) {
                        ToastUtils.showToast("隐身不能发大喇叭");
                        return;
                    }
                    if (liveShowActivity.roomSession.userInfo.m_nUserCash < 10000) {
                        ToastUtils.showToast("发送喇叭需要消耗10000币,金币不足");
                        return;
                    }
                    tmpChatMessage.nIsMobileLittleHorn = 0;
                }

                if (((AppStatus) this.liveShowActivity.getApplicationContext())
                        .isLoggedIn()) {
                    if (AVConfig.isSecret) {
                        // An invisible sender goes out with an empty name, though the avatar is
                        // still filled in.
                        tmpChatMessage.sFromUser = "";
                    } else {
                        tmpChatMessage.sFromUser = DataCenter.getInstance().getCurLoginUser().getNickName();
                    }
                    tmpChatMessage.sFacePath = DataCenter.getInstance().getCurLoginUser().getHeadImg();
                    tmpChatMessage.nIsPrivateMessage = 0;
                    tmpChatMessage.toUserId = -1;
                    tmpChatMessage.sToUser = "所有人";

                    tmpChatMessage.managerReply = true;
                    tmpChatMessage.sFontType = "Times New Roman";
                    // For horns, sTime carries the room id, while text chat sets it to "0".
                    // currentHostID is the anchor for large horns and 0 for small ones.
                    tmpChatMessage.sTime = String.valueOf(AVConfig.m_nRoomID);

                    if (sChatContent.length() > 100) {
                        ToastUtils
                                .showToast("喇叭内容最多能发送100个字符！");
                    } else {
                        LogUtil.info(logTag, "可以发送小喇叭:" + sChatContent);
                        if (small) {
                            tmpChatMessage.currentHostID = 0;
                        } else {
                            tmpChatMessage.currentHostID = AVConfig.peerid;
                        }

                        if (!TextUtils.isEmpty(AVConfig.livehome)) {
                            tmpChatMessage.livehome = AVConfig.livehome;
                        } else {
                            tmpChatMessage.livehome = AVConfig.NikeName;
                        }

                        tmpChatMessage.sChatContent = sChatContent;
                        if (liveShowActivity == null || liveShowActivity.roomSession == null) {
                            return;
                        }
                        liveShowActivity.roomSession.sendHorn(tmpChatMessage, sChatContent);
                    }
                } else {
                    ToastUtils
                            .showToast("房间连接失败，请重新登录房间");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks a selected user in the list adapter; it does nothing before updateUserList has created
     * the adapter.
     */
    public void refreshUserList(int userId) {
        if (userListAdapter == null) return;

        userListAdapter.updateSelectedUser(userId, liveShowActivity.roomSession.roomInfo.m_userList);

        userListAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the adapter over the session's user list on the first call. Type 0 adds the user and
     * type 1 removes them; other types only refresh. The count label is replaced with the list
     * size only while its text still starts with "0", so once it shows a count, later joins leave
     * it alone.
     */
    public void updateUserList(UserInfo userInfo, int type) {
        if (userListAdapter == null) {
            ArrayList<UserInfo> m_userList = liveShowActivity.roomSession.roomInfo.m_userList;
            userListAdapter = new GalleryNewAdapter(liveShowActivity, m_userList);
            horizontalList.setAdapter(userListAdapter);
            userListAdapter.setListener(new GalleryNewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, RecyclerView.ViewHolder holder, int postion) {
                    // Taps within 1000 ms of the previous one are ignored. A non-negative
                    // getUserRight result for the tapped user opens the room dialog, and a
                    // negative one opens the profile card.
                    if (ClickUtil.isFastDoubleClick(horizontalList, 1000)) return;
                    if (v.getTag() != null) {
                        UserInfo clickInfo = (UserInfo) v.getTag();
                        int right = liveShowActivity.getUserRight(clickInfo);
                        if (right >= 0) {
                            showRoomDialog(liveShowActivity, Integer.parseInt(clickInfo.GetID()));
                        } else {
                            showUserCard(Integer.parseInt(clickInfo.GetID()));
                        }
                    }

                }

                @Override
                public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int postion) {
                    return false;
                }
            });
        }

        if (liveShowActivity.roomSession == null) return;

        switch (type) {
            case 0:     //用户加入
                userListAdapter.addUser(userInfo);
                break;
            case 1:     //用户离开
                userListAdapter.removeUser(userInfo);
                break;
            default:
                break;
        }

        userListAdapter.notifyDataSetChanged();
        if (liveNumberText.getText().toString().startsWith("0")) {
            liveNumberText.setText(liveShowActivity.roomSession.roomInfo.m_userList.size() + "人");
        }

    }

    /**
     * Clears and drops the adapter, so the next updateUserList builds a fresh one.
     */
    public void releaseUserAdapter() {
        if (userListAdapter != null) {
            userListAdapter.clear();
            userListAdapter = null;
        }
    }

    /**
     * Makes sure the chat fragment exists before clearing it, unlike clearChat.
     */
    public void refreshChat() {
        ensureChatFragment();
        chatMessageFragment.clearMessages();
    }

    /**
     * Guards take priority. Guard level 3 and up plays the guard SVG when one is defined, and
     * other guards play an anchor action keyed 100000 plus the level, so guard 2 plays action
     * 100002. Non-guards below level 100 get nothing, those from 100 to 199 get an entry banner,
     * and those at 200 and up get an SVG for their level or an action fallback.
     */
    public void showEnterRoomEffect(int userId, String userName, int approachLevel, int level) {
        if (liveShowActivity == null) return;

        int guard = liveShowActivity.getGuardLevel(userId);
        // 显示守护进入
        if (guard != -1) {
            if (guard >= 3) {
                SVGInfo info = LevelSvgUtils.getSvgByName("guard");
                if (info != null) {
                    liveShowActivity.cocosFragment.addSvgAnimation(info);
                } else {
                    liveShowActivity.cocosFragment.playAnchorAction2(100000 + guard,
                            AppUtils.getGuardIconUrl(liveShowActivity, guard, 1),
                            userName, "进入房间", 6);
                }

            } else {
                liveShowActivity.cocosFragment.playAnchorAction2(100000 + guard,
                        AppUtils.getGuardIconUrl(liveShowActivity, guard, 1),
                        userName, "进入房间", 6);
            }
            return;
        }

        if (level < 100) {
            return;
        }

        String url = AppUtils.getLevelIconUrl(liveShowActivity, approachLevel);
        LogUtil.debug("进入房间", "==" + approachLevel + ":" + level + "  " + userName);
        if (level < 200) {
            approachAdapter.addItem(new ApproachInfo(userName, approachLevel));
        } else {
            SVGInfo info = LevelSvgUtils.getSvgByLevel(level);
            if (info != null) {
                info.fromName = userName;
                liveShowActivity.cocosFragment.addSvgAnimation(info);
            } else {
                liveShowActivity.cocosFragment.playAnchorAction2(level, url, userName, "进入房间",
                        5);
            }

        }


    }


    /**
     * Maps the first config items onto the side entries, up to the smaller of the two counts. With
     * three items only two entries show; with one item only the farm entry shows. A failure hides
     * both entries. A response whose code is not "1" leaves them as laid out.
     */
    private void loadMoreConfig() {
        ApiRequests.get(LiveApiUrls.moreConfigUrl(), new HttpCallback() {
            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);
                LogUtil.print("更多数据=====>" + res);
                MoreConfigurationBean array = new Gson().fromJson(res, MoreConfigurationBean.class);
                if (array == null || !array.getCode().equals("1")) return;

                List<MoreConfigurationBean.DataBean> data = array.getData();
                int size = sideEntryViews.size() > data.size() ? data.size()
                        : sideEntryViews.size();
                for (int i = 0; i < size; i++) {

                    final MoreConfigurationBean.DataBean item = data.get(i);
                    sideEntryViews.get(i).setVisibility(View.VISIBLE);

                    com.facebook.fresco.a.a_2.c(sideEntryViews.get(i),
                            item.getImgaddress());
                    sideEntryViews.get(i)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    handleMoreItem(item);
                                }
                            });
                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                hideMoreConfigViews();
            }
        });
    }

    /**
     * Hides every side entry; used when the config request fails.
     */
    private void hideMoreConfigViews() {
        for (int i = 0; i < sideEntryViews.size(); i++) {
            sideEntryViews.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * Following oneself is refused locally. On success for the room's anchor, the follow icon
     * hides, the local follow count rises, the room is notified, a notice line is added and the
     * sheet is updated. The room dialog is updated for any user. Code 1002 only hides the icon,
     * and other failures show the server message.
     */
    void followAnchor(final int userid) {
        if (userid == AppStatus.selfIdx) {
            ToastUtils.showToast("自己不能关注自己");
            return;
        }

        ApiRequests.get(LiveApiUrls.followOneUrl(userid),
                new HttpCallback() {
                    @Override
                    public void onSuccess(String res) {
                        BaseResponseBean baseResponseBean = new Gson().fromJson(res, BaseResponseBean.class);
                        if (baseResponseBean.isSuccess()) {
                            if (userid == AVConfig.peerid) {
                                ViewUtils.setViewGone(followIcon, false);
                                // The follow count is stored as a string and parsed, so a
                                // non-numeric value throws inside the callback before the room is
                                // notified.
                                int follow = Integer.parseInt(
                                        DataCenter.getInstance().getCurLoginUser().getFollow());
                                follow++;
                                DataCenter.getInstance().getCurLoginUser().setFollow(String.valueOf(follow));

                                if (liveShowActivity != null && liveShowActivity.roomSession != null) {
                                    liveShowActivity.roomSession.notifyFollow(AppStatus.selfIdx, userid);
                                    showRoomNotice(liveShowActivity.roomSession.userInfo.m_sName + "\t关注了主播");
                                }
                                // Posts action id 278 so that other subscribers can react to the
                                // follow change.
                                EventBus.getDefault().post(new MessageEvent().setActionId(278));

                                ToastUtils.showToast("关注成功");
                                if (personInfoDialog != null) {
                                    personInfoDialog.setConcerned(true);
                                }

                            }

                            if (profileDialog != null) {
                                profileDialog.setFollowed(true);
                            }
                        } else if ("1002".equals(baseResponseBean.getCode())) {
                            ViewUtils.setViewGone(followIcon, false);
                        } else {
                            ToastUtils.showToast(baseResponseBean.getMsg());
                        }
                    }
                });
    }

    /**
     * Unfollowing oneself is ignored without a message. On success for the room's anchor, the
     * follow icon returns in the form initViews gives it for this room type, and the local count
     * drops by one. Failures show the server message, and a transport error shows a fixed toast.
     */
    public void unfollowAnchor(final int userid) {
        if (userid == AppStatus.selfIdx) {
            return;
        }

        ApiRequests.get(LiveApiUrls.deleteFollowUrl(userid),
                new HttpCallback() {
                    @Override
                    public void onError() {
                        super.onError();
                        ToastUtils.showToast("取消关注失败");
                    }

                    @Override
                    public void onSuccess(String res) {
                        BaseResponseBean baseResponseBean = new Gson().fromJson(res, BaseResponseBean.class);
                        if (baseResponseBean.isSuccess()) {
                            if (userid == AVConfig.peerid) {
                                if (AVConfig.roomType == AVConfig.ROOM_TYPE_NOMAL) {
                                    ViewUtils.setViewGone(followIcon, true);
                                } else {
                                    followIcon.setVisibility(View.GONE);
                                    followIcon.setEnabled(false);
                                }

                                int follow = Integer.parseInt(
                                        DataCenter.getInstance().getCurLoginUser().getFollow());
                                follow--;
                                DataCenter.getInstance().getCurLoginUser().setFollow(String.valueOf(follow));
                            }
                            ToastUtils.showToast("取消关注成功");
                            EventBus.getDefault().post(new MessageEvent().setActionId(278));

                            if (personInfoDialog != null) {
                                personInfoDialog.setConcerned(false);
                            }

                            if (profileDialog != null) {
                                profileDialog.setFollowed(false);
                            }
                        } else {
                            ToastUtils.showToast(baseResponseBean.getMsg());
                        }
                    }
                });
    }

    // 礼物连击进度条倒计时
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        // Each progressMessageWhat message lowers the combo bar by one and schedules the next in
        // 300 ms; from 100 that is about 30 seconds before the bar is hidden and the treasure box
        // it covered shows again.
        @Override
        public void handleMessage(Message msg) {
            // Each tick reads the bar's current value, so a value set by showGiftProgress or
            // resetGiftProgress takes effect on the next tick.
            switch (msg.what) {
                case progressMessageWhat:
                    int progress = giftProgressBar.getProgress();
                    giftProgressBar.setProgress(--progress);
                    if (progress <= 0) {
                        treasureBoxView.setVisibility(View.VISIBLE);
                        giftProgressLayout.setVisibility(View.GONE);
                        uiHandler.removeMessages(progressMessageWhat);
                    } else {
                        uiHandler.sendEmptyMessageDelayed(progressMessageWhat, 300);
                    }
                    break;
            }
        }
    };

    /**
     * Setting 0 makes the next tick reach zero and hide the bar. Example: 0 becomes -1, the
     * progress <= 0 branch shows the treasure box again and clears the queued ticks.
     */
    public void resetGiftProgress() {
        giftProgressBar.setProgress(0);
    }

    /**
     * Drops all pending gifts and removes every slide view. The loop takes child 0 each time and
     * reads the count again, so it ends once the container is empty.
     */
    public void resetGiftViews() {
        pendingGifts.clear();
        int count = giftContainer.getChildCount();
        while (count > 0) {
            LiveShowSlideGiftView slideGiftView = (LiveShowSlideGiftView)
                    giftContainer.getChildAt(0);
            if (slideGiftView != null) {
                slideGiftView.release();
                giftContainer.removeView(slideGiftView);
            }
            count = giftContainer.getChildCount();
        }
    }

    public void startBullets() {
        bulletLayout.start();
        approachBulletLayout.start();
    }

    private void stopBullets() {
        bulletLayout.stop();
        approachBulletLayout.stop();
    }

    public void hideEnterEffects() {
        approachBulletLayout.clearAll();
    }

    /**
     * Plays the lucky SVG labelled with the user's name. Nothing happens when the SVG or the cocos
     * fragment is missing.
     */
    public void playLuckyEffect(int userId) {
        SVGInfo info = LevelSvgUtils.getSvgByName(LevelSvgUtils.luckyKey);
        if (info == null || liveShowActivity.cocosFragment == null) return;
        info.fromName = getUserNickname(userId);
        liveShowActivity.cocosFragment.addSvgAnimation(info);
    }

    public void resetPrivateViews() {
        isPrivateChat = false;
    }

    // The activity drops its pending 1307 message on a room switch, so the award image is hidden here.
    public void resetTicketViews() {
        boxAwardsImage.setVisibility(View.GONE);
    }

    /**
     * Hides the gift dialog rather than releasing it, and dismisses the tip and room dialogs.
     */
    public void dismissDialogs() {
        if (giftSendPopup != null && giftSendPopup.isShowing()) giftSendPopup.hide();
        if (tipDialog != null) tipDialog.dismiss();
        if (profileDialog != null) profileDialog.dismiss();
    }

    // The follow icon shows only to viewers of room type 0 who do not follow the anchor yet.
    public void setFollowState(boolean followed) {
        ViewUtils.setViewGone(followIcon, !followed && !AVConfig.isAnchor && AVConfig.roomType == AVConfig.ROOM_TYPE_NOMAL);
    }

    /**
     * Clears every pending message and runnable, which stops the cleanup loop and the combo
     * countdown, then drops the handler.
     */
    public void releaseHandler() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    private void releaseCustomView() {
        if (customGiftView != null) {
            customGiftView.release();
        }
        GiftItemManager.getInstance(liveShowActivity.getApplicationContext()).clear();
    }

    private void stopWordAnimation() {
        if (wordAnimation != null) {
            wordAnimation.cancelAll();
        }
    }

    /**
     * With no item, empty first and second ids mean a user tap, which opens the room dialog for a
     * non-zero id. Otherwise a prize draw starts with both ids parsed from strings. With an item,
     * a GiftSendTask sends fourthId as the count.
     */
    @Override
    public void onGiftSend(View view, int nicknameId, String nickname, GiftItems.ItemBean itemBean, String firstId, String secondId, int thirdId, int fourthId) {
        if (itemBean == null) {
            if (TextUtils.isEmpty(firstId) && TextUtils.isEmpty(secondId)) {
                if (nicknameId != 0) {
                    showRoomDialog(liveShowActivity, nicknameId);
                }
            } else {
                drawPrizeTask = new DrawPrizeTask(liveShowActivity,
                        nicknameId, Integer.parseInt(firstId),
                        Integer.parseInt(secondId),
                        thirdId, fourthId);
                drawPrizeTask.execute(new Void[0]);

            }
        } else {
            new GiftSendTask(liveShowActivity, nicknameId, nickname,
                    itemBean, fourthId).execute(new Void[0]);
        }
    }

    /**
     * Builds the anchor-left dialog once: full screen, not closed by outside touches, with Back
     * exiting the room. Later calls refresh the view and show the same dialog again.
     */
    public void showLeaveDialog() {
        if (anchorLeaveView == null && tipDialog == null) {
            anchorLeaveView = new AnchorLeaveView(liveShowActivity);
            tipDialog = new TipDialog(liveShowActivity, R.style.Dialog_Tip);
            tipDialog.setContentView(anchorLeaveView);
            tipDialog.setCanceledOnTouchOutside(false);
            tipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first Back press exits, not its repeats. Returning true consumes
                    // every key, so Back never merely closes the dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        if (liveShowActivity != null) {
                            liveShowActivity.exitRoom();
                        }
                    }
                    return true;
                }
            });
            tipDialog.show();
            WindowManager.LayoutParams layoutParams =
                    tipDialog.getWindow().getAttributes();
            if (layoutParams != null) {
                layoutParams.width = AppStatus.displayWidth;
                layoutParams.height = AppStatus.displayHeight;
            } else {
                layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            tipDialog.getWindow().setAttributes(layoutParams);
            anchorLeaveView.setOnclickListener(new AnchorLeaveView.LeaveListener() {
                @Override
                public void onRemain() {
                    tipDialog.dismiss();
                }

                @Override
                public void onLeave() {
                    tipDialog.dismiss();
                    liveShowActivity.exitRoom();
                }

                @Override
                public void onLoadFinished() {
                }
            });
        } else {
            anchorLeaveView.refresh();
            tipDialog.show();
        }
    }

    public boolean isLeaveDialogShowing() {
        return tipDialog != null && tipDialog.isShowing();
    }

    /**
     * Adds a chat entry built from the anchor id alone.
     */
    public void showPeerMessage() {
        ensureChatFragment();
        chatMessageFragment.addMessage(new LiveMessage(AVConfig.peerid));
    }

    public void showNotice(String message) {
        this.showNotice(message, true);
    }

    /**
     * isRemind picks TYPE_6 and false picks TYPE_7; both go out as plain chat lines without user
     * data.
     */
    public void showNotice(String message, boolean isRemind) {
        showChatLine(message, null, null, null, null, isRemind ? LiveMessage.TYPE_6 : LiveMessage.TYPE_7);
    }

    /**
     * Type-1 messages show a non-cancelable tip dialog. Its confirm and cancel buttons are added
     * after show, each only when flagged, and confirm opens the message URL with app parameters.
     * Other types become a chat notice.
     */
    public void showLiveMessage(final LiveMessage message) {
        if (message.getMsgType() == 1) {
            TipDialog.Builder builder = new TipDialog.Builder(liveShowActivity).setCancelable(false).setContent(message.getContent(), 0, 17);
            builder.show();
            if (message.getOkType() == 1) {
                builder.setPositiveButton(6, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(liveShowActivity, WebViewActivity.class);
                        intent.putExtra("type", "phone");
                        intent.putExtra("weburl", LiveApiUrls.appendAppParams(message.getUrl()));
                        intent.putExtra("roomidx", AVConfig.m_nRoomID);
                        intent.putExtra("webtitle", liveShowActivity.getResources().getString(io.agora.rtc.R.string.app_name));
                        liveShowActivity.startActivity(intent);
                        dialog.dismiss();
                    }
                });
            }
            if (message.getCancelType() == 1) {
                builder.setNegativeButton(6, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        } else {
            showRoomNotice(message.getContent());
        }
    }

    /**
     * A flagged notice line with user id 0, so no spend level or jury mark is found.
     */
    public void showRoomNotice(String message) {
        showChatLine(message, 0, LiveMessage.TYPE_FLAGGED, 0, 0);
    }

    /**
     * Shows the line, then counts it towards the farm chat task when the current user sent it and
     * the raw message has at least 3 characters.
     */
    public void showRoomMessage(String message, String content, int userId, int type, int guard, int level) {
        showChatLine(content, userId, type, guard, level);

        if (EmptyUtils.isNotEmpty(message) && message.length() >= 3) {
            if (userId == DataCenter.getInstance().getCurLoginUser().getUserid()) {
                trackFarmChat();
            }
        }
    }

    /**
     * Wraps a user line with the guard level, the spend level and whether the user id is a key in
     * m_mapJuryList. Empty text is dropped.
     */
    public void showChatLine(String nickName, int userId, int type, int guard, int level) {
        if (EmptyUtils.isEmpty(nickName)) return;
        ensureChatFragment();
        chatMessageFragment.addMessage(new LiveMessage(nickName, type, new int[]{guard}, new int[]{getUserSendLevel(userId)}, new int[]{userId},
                level, liveShowActivity.roomSession.roomInfo.m_mapJuryList.containsKey(String.valueOf(userId))));
    }

    public void showChatLine(String message, int[] vips, String[] nickNames, int[] levels, int[] auditions, int type) {
        if (EmptyUtils.isEmpty(message)) return;
        ensureChatFragment();
        chatMessageFragment.addMessage(new LiveMessage(message, type, levels, auditions, nickNames, vips));
    }

    public void clearChat() {
        if (chatMessageFragment == null) return;
        chatMessageFragment.clearMessages();
    }

    /**
     * Adds the chat fragment into chat_message_content only once. Every method that writes to chat
     * calls this first, so the writes do not depend on construction order.
     */
    private void ensureChatFragment() {
        if (chatMessageFragment != null) return;
        chatMessageFragment = new LiveChatMessageFragment();
        liveShowActivity.addFragment(R.id.chat_message_content, chatMessageFragment);
        chatMessageFragment.setChatListener(new LiveChatMessageFragment.ChatListener() {
            @Override
            public void onFollow(int idx) {
                // A follow from a chat entry hides the icon and notifies the room but makes no
                // follow request here.
                ViewUtils.setViewGone(followIcon, false);
                liveShowActivity.roomSession.notifyFollow(AppStatus.selfIdx, idx);
            }

            @Override
            public void onUserClick(int idx) {
                showUserCard(idx);
            }

            @Override
            public void onActionClick() {
                Intent intent = new Intent(liveShowActivity, WebViewActivity.class);
                intent.putExtra("weburl", LiveApiUrls.getNoticeUrl());
                liveShowActivity.startActivity(intent);
            }

            @Override
            public void onUrlClick(String url) {
                Intent intent = new Intent(liveShowActivity, WebViewActivity.class);
                intent.putExtra("type", "phone");
                intent.putExtra("weburl", url);
                intent.putExtra("roomidx", AVConfig.m_nRoomID);
                intent.putExtra("webtitle", liveShowActivity.getResources().getString(io.agora.rtc.R.string.app_name));
                liveShowActivity.startActivity(intent);
            }
        });
    }

    /**
     * The dialog is built once per factory. Levels load from the BEAUTY preferences, with buffing
     * on and face and eyes at 0 when unset. The seek bars and the buffing icon change only the
     * fields, and confirming or cancelling writes them back. dismissBeautyDialog drops the dialog,
     * so the next call rebuilds it with the given context.
     */
    public void showBeautyDialog(final Context context) {
        if (context == null) {
            return;
        }
        if (beautyDialog == null) {
            beautyDialog = new Dialog(context, R.style.Dialog_Tip);
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_liveshow_beauty, null);
            SeekBar eyesSeekBar = (SeekBar) contentView.findViewById(R.id.seekbar_eyes);
            SeekBar faceSeekBar = (SeekBar) contentView.findViewById(R.id.seekbar_face);
            final ImageView buffingIcon = (ImageView) contentView.findViewById(R.id.buffing_iv);
            View confirmButton = contentView.findViewById(R.id.dialog_liveshow_beauty_btn);
            SharedPreferences sharedPreferences = context.getSharedPreferences(beautyPrefsName, 0);
            buffingEnabled = sharedPreferences.getBoolean(buffingPrefKey, true);
            faceBeautyLevel = sharedPreferences.getInt(facePrefKey, 0);
            eyesBeautyLevel = sharedPreferences.getInt(eyesPrefKey, 0);
            eyesSeekBar.setProgress(eyesBeautyLevel);
            faceSeekBar.setProgress(faceBeautyLevel);
            if (buffingEnabled) {
                buffingIcon.setBackgroundResource(R.drawable.open_buffing);
            } else {
                buffingIcon.setBackgroundResource(R.drawable.close_buffing);
            }
            eyesSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    LogUtil.verbose("tag-111", progress + "-" + fromUser);
                    eyesBeautyLevel = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            faceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    LogUtil.verbose("tag-222", progress + "-" + fromUser);
                    faceBeautyLevel = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            buffingIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buffingEnabled) {
                        buffingEnabled = false;
                        buffingIcon.setBackgroundResource(R.drawable.close_buffing);
                    } else {
                        buffingEnabled = true;
                        buffingIcon.setBackgroundResource(R.drawable.open_buffing);
                    }
                }
            });
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.getSharedPreferences(beautyPrefsName, 0).edit().putBoolean(buffingPrefKey, buffingEnabled)
                            .putInt(facePrefKey, faceBeautyLevel).putInt(eyesPrefKey, eyesBeautyLevel).apply();
                    beautyDialog.dismiss();
                }
            });
            beautyDialog.getWindow().setWindowAnimations(R.style.mypopwindow_anim_style);
            beautyDialog.setContentView(contentView);
            beautyDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2pxRound(context, 266));
            beautyDialog.getWindow().setGravity(Gravity.BOTTOM);
            beautyDialog.setCancelable(true);
            beautyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (context == null) {
                        return;
                    }
                    context.getSharedPreferences(beautyPrefsName, 0).edit().putBoolean(buffingPrefKey, buffingEnabled)
                            .putInt(facePrefKey, faceBeautyLevel).putInt(eyesPrefKey, eyesBeautyLevel).apply();
                    beautyDialog.dismiss();
                }
            });
        }
        beautyDialog.show();
    }

    public void dismissBeautyDialog() {
        if (beautyDialog != null) {
            beautyDialog.dismiss();
            beautyDialog = null;
        }
    }

    /**
     * Unregisters from EventBus, detaches the list listener, clears chat and pages, and stops the
     * handler, bullets, word animation, timer and watch countdown. It also clears the gift queue
     * of the custom view. uiHandler is null afterwards.
     */
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        horizontalList.clearOnScrollListeners();
        if (activePageViews.size() > 0) {
            activePageViews.clear();
        }
        clearChat();
        if (giftSendPopup != null) {
            giftSendPopup.release();
        }
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;
        stopBullets();
        stopWordAnimation();
        stopFarmTimer();
        stopWatchTask();
        releaseCustomView();
    }

    /**
     * Refills the combo bar to 100 and shows the receiver, the count and the gift icon. The
     * countdown chain starts only when the bar was hidden, so repeat sends within the 30 seconds
     * reset the value without starting a second chain. Tapping the bar repeats the last send: a
     * prize draw with the last DrawPrizeTask ids while LiveShowActivity.giftSending is true, or
     * else the same gift and count.
     */
    public void showGiftProgress(final int giftId, final String nickname, final GiftItems.ItemBean itemBean, final int giftCount) {
        giftProgressBar.setProgress(100);
        giftProgressNameText.setText(nickname);
        giftProgressNumText.setText(Html.fromHtml(AppUtils.buildGiftNumHtml(String.valueOf(giftCount)), liveShowActivity.imageGetter, null));
        // The icon URL is the configured item picture root followed by the item's mobile picture
        // name.
        com.facebook.fresco.a.a_2.c(giftProgressIcon, ConfigManager.getInstance(liveShowActivity.getApplicationContext())
                .getConfig().getItemPicRootURL() + itemBean.getMobilepicname());
        if (giftProgressLayout.getVisibility() == View.GONE) {
            treasureBoxView.setVisibility(View.GONE);
            giftProgressLayout.setVisibility(View.VISIBLE);
            uiHandler.sendEmptyMessage(progressMessageWhat);
        }

        giftProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LiveShowActivity.giftSending) {
                    new DrawPrizeTask(liveShowActivity,
                            drawPrizeTask.firstId, drawPrizeTask.secondId,
                            drawPrizeTask.thirdId, drawPrizeTask.fourthId,
                            drawPrizeTask.fifthId).execute(new Void[0]);
                } else {
                    new GiftSendTask(liveShowActivity, giftId, nickname, itemBean
                            , giftCount).execute(new Void[0]);
                }
            }
        });
    }

    public void dismissPkEntrance() {
        if (pkEntranceFragment == null) {
            return;
        }
        // Does nothing before a PK entrance sheet has been created.
        pkEntranceFragment.dismissSheet();
    }

    /**
     * A true argument hides the entry, because setViewGone takes false to hide, as with the PK tip
     * in initViews.
     */
    public void setDailyStarVisible(boolean hide) {
        ViewUtils.setViewGone(dailyStarView, !hide);
        ViewUtils.setViewGone(dailyStarView, !hide);
    }

    /**
     * When enable is false the layout is always hidden, whatever hide says.
     */
    public void setRecommendVisible(boolean hide, boolean enable) {
        if (enable) {
            ViewUtils.setViewGone(recommendLayout, !hide);
        } else {
            ViewUtils.setViewGone(recommendLayout, false);
        }
    }

    public void setPkUsers(int pkOwnerId, int pkToUserId) {
        this.pkOwnerId = pkOwnerId;
        this.pkToUserId = pkToUserId;
    }

    /**
     * A start signal is ignored unless the current user owns the PK. An end signal always applies,
     * clearing both ids and restoring the start icon. pkInProgress then decides what the next PK
     * tap does.
     */
    public void setPkState(boolean inProgress) {
        if (pkOwnerId != AppStatus.getSelfInfo().getIntID() && inProgress) {
            return;
        }
        if (pkButton == null) {
            return;
        }
        this.pkInProgress = inProgress;
        if (!inProgress) {
            pkToUserId = 0;
            pkOwnerId = 0;
            pkButton.setBackgroundResource(R.drawable.btn_pk);
        } else {
            pkButton.setBackgroundResource(R.drawable.btn_pk_end);
        }
    }

    public void addBullet(ChatMessage chatMessage) {
        bulletAdapter.addItem(chatMessage);
    }

    public void showWordAnimation(IGiftItemData data) {
        if (wordAnimation != null) {
            wordAnimation.enqueue(data);
        }
    }

    /**
     * Restarts a daemon Timer with a one-minute delay and period, fetching the free-task URL first
     * if it is unknown. The first free-state check therefore runs one minute after the start.
     */
    public void startFarmTimer() {
        stopFarmTimer();
        if (TextUtils.isEmpty(freeTaskUrl)) {
            loadFreeUrl();
        }

        farmTimerTask = new TimerTask() {
            @Override
            public void run() {
                checkFreeState();
            }
        };

        farmTimer = new Timer(true);
        farmTimer.schedule(farmTimerTask, timerPeriodMs, timerPeriodMs);
    }

    public void stopFarmTimer() {
        if (farmTimerTask != null) {
            farmTimerTask.cancel();
            farmTimerTask = null;
        }
        if (farmTimer != null) {
            farmTimer.cancel();
            farmTimer = null;
        }
    }

    /**
     * Runs on the timer thread. It sends the whole minutes spent in the room, so 150 seconds after
     * startTime gives 2. A body of exactly "1" shows the free-coin entry, and any other body or a
     * failure hides it; setFreeEntryVisible moves to the UI thread.
     */
    private void checkFreeState() {
        if (farmTimerTask == null) return;
        if (!AppUtils.isNetworkConnected(liveShowActivity)) return;
        if (TextUtils.isEmpty(freeTaskUrl)) {
            loadFreeUrl();
        }
        int playTime = (int) ((System.currentTimeMillis() - liveShowActivity.startTime) / timerPeriodMs);
        String url = LiveApiUrls.giveCoinRightUrl(DataCenter.getInstance().getCurLoginUser().getUserid(), playTime);
        LogUtil.info(logTag, "getFreeState url: " + url);
        ApiRequests.get(url, new HttpCallback() {
            @Override
            public void onSuccess(String res) {
                LogUtil.info(logTag, "getFreeState onSuccess: " + res);
                setFreeEntryVisible(res.equals("1"));
            }

            @Override
            public void onFailure(String error) {
                LogUtil.info(logTag, "getFreeState onFail");
                setFreeEntryVisible(false);
            }
        });
    }

    /**
     * Takes the URL of the first config entry with id 12. A response whose code is not "1" leaves
     * the field unchanged, and a request failure falls back to collarMoneyUrl for the current
     * user.
     */
    private void loadFreeUrl() {
        ApiRequests.get(LiveApiUrls.moreConfigUrl(), new HttpCallback() {
            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);
                MoreConfigurationBean array = new Gson().fromJson(res, MoreConfigurationBean.class);

                if (!array.getCode().equals("1")) return;

                List<MoreConfigurationBean.DataBean> data = array.getData();
                for (MoreConfigurationBean.DataBean item : data) {
                    if (item.getId() == 12) {
                        freeTaskUrl = item.getUrl();
                        break;
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                freeTaskUrl = LiveApiUrls.collarMoneyUrl(DataCenter.getInstance().getCurLoginUser().getUserid());
            }
        });
    }

    public void setFreeEntryVisible(final boolean visible) {
        liveShowActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Anchors never see the entry, even when the server allows it.
                getCoinFreeView.setVisibility(visible && !AVConfig.isAnchor ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Passes the seconds spent in the room and the start time to the dialog. The entry is hidden
     * once opened until a later check shows it again.
     */
    private void openCoinDialog() {
        CenterUrlDialogFragment centerUrlDialog = new CenterUrlDialogFragment();
        centerUrlDialog.show(liveShowActivity.getSupportFragmentManager(), "getCoinDialog");
        centerUrlDialog.open(freeTaskUrl, (int) ((System.currentTimeMillis() - liveShowActivity.startTime) / 1000), false);
        centerUrlDialog.setStartTime(liveShowActivity.startTime);
        getCoinFreeView.setVisibility(View.GONE);
    }

    public void updateChatInput(int title, @NonNull String nickNames[], @NonNull int verifyList[]) {
        // Forwards the title, names and verify flags to the open chat input dialog, if there is
        // one.
        if (chatInputDialog != null) {
            chatInputDialog.onRequestPermissionsResult(title, nickNames, verifyList);
        }
    }

    /**
     * A count of zero or less uses the no-number icon, and any positive count uses the title icon.
     */
    public void setGuardCount(int num) {
        guardText.setText("守护" + num + "人");
        if (num <= 0) {
            guardText.setCompoundDrawablesWithIntrinsicBounds(guardIconNoNum, null, null, null);
        } else {
            guardText.setCompoundDrawablesWithIntrinsicBounds(guardIconTitle, null, null, null);
        }
    }

    @SuppressLint("CheckResult")
    public void startWatchTask() {
        // Runs only while a farm watch task exists. Moving to another anchor disposes any running
        // countdown and records the new anchor, while the same anchor keeps one that is already
        // running. Eleven ticks of a one-minute interval, the first at subscribe, complete after
        // ten minutes and then report task 5. A successful report clears the task flag.
        if (!DataCenter.getInstance().hasFarmWatchTask()) {
            stopWatchTask();
            return;
        }
        if (AVConfig.peerid != DataCenter.getInstance().getLastWatchAnchorId()) {
            stopWatchTask();
            DataCenter.getInstance().setLastWatchAnchorId(AVConfig.peerid);
        }
        if (farmWatchDisposable != null && !farmWatchDisposable.isDisposed()) return;
        if (AppStatus.debugMode) {
            ToastUtils.showToast("存在农场任务，观看计时开始");
        }
        // The disposable is stored in doOnSubscribe, before the first tick, so stopWatchTask can
        // cancel it at once.
        Observable.interval(0, 1, TimeUnit.MINUTES).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                farmWatchDisposable = disposable;
            }
        }).take(watchTickLimit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        LogUtil.print("观看视频计时：" + aLong);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        stopWatchTask();
                        LogUtil.print("观看视频计时出错：" + throwable.getMessage());
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        if (AppStatus.debugMode) {
                            ToastUtils.showToast("存在农场任务，观看计时结束, 测试为10min");
                            LogUtil.print("观看视频计时完成");
                        }
                        ApiRequests.finishFarmTask(DataCenter.getInstance().getCurLoginUser().getUserid(), 5, new HttpCallback() {
                            @Override
                            public void onSuccess(String res) {
                                BaseResponseBean baseResponseBean = new Gson().fromJson(res, BaseResponseBean.class);
                                if (baseResponseBean.isSuccess()) {
                                    DataCenter.getInstance().setHasFarmWatchTask(false);
                                    stopWatchTask();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Disposes the countdown if it is live; the stale disposable stays in the field and reads as
     * disposed.
     */
    private void stopWatchTask() {
        if (farmWatchDisposable != null && !farmWatchDisposable.isDisposed()) {
            farmWatchDisposable.dispose();
        }
    }

    /**
     * Counts qualifying chat lines per anchor. A new anchor resets the count to 1 and the same
     * anchor adds one. From the third line on, each line reports task 2 until the server confirms
     * and the task flag is cleared.
     */
    private void trackFarmChat() {
        if (!DataCenter.getInstance().hasFarmChatTask()) return;
        if (AVConfig.peerid != DataCenter.getInstance().getLastChatAnchorId()) {
            DataCenter.getInstance().setFarmChatCount(1);
            DataCenter.getInstance().setLastChatAnchorId(AVConfig.peerid);
        } else {
            DataCenter.getInstance().setFarmChatCount(DataCenter.getInstance().getFarmChatCount() + 1);
        }
        LogUtil.print("农场任务聊天次数：" + DataCenter.getInstance().getFarmChatCount());
        if (DataCenter.getInstance().getFarmChatCount() >= 3) {
            ApiRequests.finishFarmTask(DataCenter.getInstance().getCurLoginUser().getUserid(), 2, new HttpCallback() {
                @Override
                public void onSuccess(String res) {
                    BaseResponseBean baseResponseBean = new Gson().fromJson(res, BaseResponseBean.class);
                    if (baseResponseBean.isSuccess()) {
                        DataCenter.getInstance().setHasFarmChatTask(false);
                    }
                }
            });
        }
    }

    /**
     * Ignored while the streak text is empty. In activity rooms, the requested visibility is saved
     * under pkWinStreakLayout for restoreLiveViews and the layout stays hidden.
     */
    public void setStreakVisible(boolean show) {
        if (TextUtils.isEmpty(winStreakText.getText().toString()))
            return;
        ViewUtils.setViewGone(winStreakLayout, show);
        if (AVConfig.roomType == AVConfig.ROOM_TYPE_ACTIVITY) {
            savedVisibility.put("pkWinStreakLayout", winStreakLayout.getVisibility());
            ViewUtils.setViewGone(winStreakLayout, false);

        }
    }

    /**
     * Handles only code 1, whose first payload is the id of the user whose card opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RoomUiEvent event) {
        if (event.code != 1) {
            return;
        }
        showUserCard(((Integer) event.payload[0]).intValue());
    }

    @Override
    public void onDirectGiftSend(GiftItems.ItemBean itemBean, int nicknameId, int thirdId) {
    }

    /**
     * Holds the activity weakly and, on a background thread, runs the draw only if the activity is
     * still alive. The ids are passed to drawPrize in the order second, third, fourth, first,
     * fifth. Afterwards the gift dialog is hidden.
     */
    class DrawPrizeTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<LiveShowActivity> activityRef;
        private int firstId;
        private int secondId;
        private int thirdId;
        private int fourthId;
        private int fifthId;

        DrawPrizeTask(LiveShowActivity activity, int first, int second,
                      int third, int fourth, int fifth) {
            activityRef = new WeakReference<LiveShowActivity>(activity);
            this.firstId = first;
            this.secondId = second;
            this.thirdId = third;
            this.fourthId = fourth;
            this.fifthId = fifth;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            LiveShowActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.roomSession.drawPrize(this.secondId,
                        this.thirdId, this.fourthId, this.firstId, this.fifthId);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (giftSendPopup != null) {
                giftSendPopup.hide();
            }
        }
    }

    /**
     * Shows or refreshes the combo bar on the main thread before sending, then sends through the
     * activity in the background. The gift dialog is hidden afterwards whatever the result; a gone
     * or finishing activity gives false.
     */
    class GiftSendTask extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<LiveShowActivity> activityRef;
        private int giftId;

        private String userName;

        private GiftItems.ItemBean itemBean;

        private int count;

        GiftSendTask(LiveShowActivity activity, int id, String name,
                     GiftItems.ItemBean item, int fourth) {
            activityRef = new WeakReference<LiveShowActivity>(activity);
            this.giftId = id;
            this.userName = name;
            this.itemBean = item;
            this.count = fourth;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showGiftProgress(giftId, userName, itemBean, count);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            LiveShowActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                //发送礼物给被选中的用户
                return activity.sendGift(giftId, itemBean, count);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (giftSendPopup != null) {
                giftSendPopup.hide();
            }
        }
    }

}
