/*
 * Runs one live-video room screen, either as the anchor who pushes a camera stream or as a viewer
 * who plays one; the role is copied from AVConfig.isAnchor at creation and never changes
 * afterwards. Room-socket events reach the main thread as Messages on uiHandler and are dispatched
 * by numeric code in handleUiMessage, while outgoing socket requests are posted to workHandler,
 * whose background HandlerThread sends them from handleSocketMessage. Video lives in a single
 * videoFragment slot inside R.id.LiveShow_Video; closeVideo empties it, and then initVideo, either
 * setPkVideo overload or the mic path fills it again. Switching anchor, whether by vertical swipe,
 * list tap, recommendation or server push, rewrites the static AVConfig room fields in
 * applyRoomInfo and then resets the views in refreshRoom. PK battles run through a PkPanel held in
 * liveHelper, which is created on demand and dropped again by resetPkState and
 * switchToPkMode(false).
 */
package happy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseFragmentActivity;
import com.base.BaseVideoFragment;
import com.base.webview.BaseWebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;
import com.trycatch.mysnackbar.TSnackbar;

import happy.adapter.custom.HomeAnchorAdapter;
import happy.application.AppStatus;
import happy.database.AppDatabase;
import happy.entity.AVConfig;
import happy.entity.DataCenter;
import happy.entity.LiveResult;
import happy.entity.LiveRoomInfoBean;
import happy.entity.MessageCenterContent;
import happy.entity.MessageCenterType;
import happy.entity.MessageEvent;
import happy.entity.MessageInfo;
import happy.entity.MicUserInfo;
import happy.entity.RoomUserSimpleInfo;
import happy.entity.UserInfo;
import happy.entity.giftdata.GiftItemData;
import happy.room.ConnectionManager;
import happy.room.HallMsgCenter;
import happy.room.Protocol;
import happy.room.RoomMessageHandler2;
import happy.ui.UserRankHelper;
import happy.ui.animation.CocosFragment;
import happy.ui.live.ActionWatcherHelper;
import happy.ui.live.LiveRoomViewModel;
import happy.ui.live.MicAudioFragment;
import happy.ui.live.PkPanel;
import happy.ui.video.IjkPlayerFragment;
import happy.ui.video.VideoTxPlayFragment;
import happy.util.AppUtils;
import happy.util.ImageUrlUtil;
import happy.util.LogUtil;
import happy.util.ToastUtils;
import happy.util.prefs.UserPrefs;
import happy.view.FreePropView;
import happy.view.LiveShowFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import com.base.BasePushFragment;
import happy.application.AppConstants;
import happy.ui.activityRoom.ActivityVideoFragment;
import happy.ui.activityRoom.RoomBlockHelper;
import happy.ui.video.PKVideoFragment;
import happy.ui.video.VideoRtmpPushFragment;
import happy.util.CommonUtils;
import happy.util.CryptoUtil;
import happy.util.DensityUtil;
import happy.util.EmptyUtils;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;
import happy.entity.GiftItems;
import happy.entity.KickUser;
import happy.entity.LukyGiftPrize;
import happy.entity.SpareBean;
import happy.entity.SunPowerBean;
import happy.entity.giftdata.IGiftItemData;
import happy.room.ChatMessage;
import happy.room.Reply;
import happy.ui.live.LiveMessage;
import happy.util.NumberFormatter;
import happy.util.PrefsHelper;
import happy.util.ViewUtils;
import happy.view.ViolationDialog;
import org.json.JSONObject;
import android.util.Base64;
import happy.entity.SVGInfo;
import happy.ui.FirstExitLiveManager;
import happy.util.BlurUtils;
import happy.util.LevelSvgUtils;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONException;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import happy.entity.GameInfo;
import happy.util.ConfigManager;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import happy.application.ActivityStack;
import happy.entity.UserDetailBean;
import happy.entity.UserDetailResponseBean;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.util.LiveApiUrls;
import java.math.BigInteger;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import happy.entity.DailyBean;
import happy.view.InviteDialog2;
import java.util.Set;

/**
 * The annotation silences the lint warning for the anonymous Handler subclasses below, uiHandler
 * and workHandler, which keep an implicit reference to this activity; onDestroy removes their
 * pending messages and quits the worker looper so they stop reaching it.
 */
@SuppressLint("HandlerLeak")
public class LiveShowActivity extends BaseFragmentActivity {

    /**
     * MODE_0 is the value the home receiver passes to notifyHostReturnedAsync each time the anchor
     * leaves the screen through the home key, recents, lock or assist.
     */
    private static final int MODE_0 = 0;
    private static final int MODE_1 = 1;
    private static final int MODE_2 = 2;
    private static final int MODE_3 = 3;
    private static final int MODE_4 = 4;
    private static final int MODE_5 = 5;
    /**
     * Static, so it is shared by every instance; onEvent sets it from the MicUserInfo of an
     * accepted mic reply (action 279, code 0), before it checks whether the reply names the local
     * user.
     */
    public static int micUserId;
    public static boolean isForeground;
    /**
     * Set by setPkVideo(boolean, int) before any video work; onExitConfirmed cancels the mic and
     * onDestroy stops it only while this is true.
     */
    public static boolean isMicConnecting;
    public static boolean isLinkedMic;

    /**
     * hasRoomUser answers false for any index below this limit without looking at the room user
     * map, so such indexes always show as anonymous in lottery notices.
     */
    public static final int GUEST_INDEX_LIMIT = 10;
    /**
     * Root layout (R.id.liveshow_main); onTouchEvent moves it vertically during a swipe to another
     * room and puts it back, and several paths swap its background drawable.
     */
    public FrameLayout container;
    /**
     * Transparent full-size overlay laid over container; horizontal drags slide it by up to its
     * own width, and mSideState records whether it sits in place or slid out.
     */
    public FrameLayout cocosContainer;

    /**
     * Holds most of the room's views and dialogs. It stays null when onCreate leaves for lack of a
     * session and is set to null again near the end of onDestroy, which is why late callbacks
     * check it before use.
     */
    public LiveShowFactory roomView;
    /**
     * The single active video fragment: a push fragment for the anchor, a VideoTxPlayFragment for
     * viewers, or a PK or mic fragment. closeVideo removes it and sets it to null, and every
     * builder adds its replacement under R.id.LiveShow_Video.
     */
    public BaseVideoFragment videoFragment;

    /**
     * Created once in initViews and added to liveshow_main with the tag "cocos"; every gift and
     * SVG animation goes through it, and each effect method returns early while it is null.
     */
    public CocosFragment cocosFragment;
    /**
     * 判断是否为主播
     */
    private boolean isAnchor = false;
    private boolean initialized = false;
    /**
     * It marks a room-switch animation in progress: it becomes true when the cover slide after a
     * long vertical swipe starts and false when it ends or is cancelled, and onTouchEvent skips
     * the drag preview while it holds.
     */
    private boolean isMuted = false;
    private boolean isBluetoothOn = false;
    /**
     * Set when message 1267 reports a successful reconnect; onResume then rebuilds the video two
     * seconds later, closes the disconnect dialog and clears it again.
     */
    private boolean isHeadsetBound = false;
    /**
     * The repeating reconnect job created by startConnectTimer and paired with timer;
     * stopConnectTimer, reconnect, onConnectionLost, message 1267 and onDestroy each cancel it and
     * set it to null.
     */
    private TimerTask reconnectTask = null;
    /**
     * Counts the runs of reconnectTask; the task posts message 1633 for its first three runs and
     * gives up on the fourth, after which the count returns to 0.
     */
    private int retryCount = 0;
    /**
     * Obtained from ConnectionManager in onCreate; exitRoom and onEnterRoomFailed quit it and set
     * it to null, so most methods that use it check for null first.
     */
    public RoomMessageHandler2 roomSession = null;

    /**
     * Set by notifyHostReturned once the anchor's absence has been sent; onResume sends the return
     * (value 1) only while this or anchorLeftAway is true, then clears both.
     */
    private boolean anchorInBackground = false;
    private List<GiftItemData> giftList = new ArrayList<>();
    private Timer delayTimer = null;
    private TimerTask delayTask = null;
    /**
     * Created on the first updateActionRoom call and reused for the rest of the activity;
     * updateMode is told to enable it only for activity rooms.
     */
    public ActionWatcherHelper actionWatcher; //svg用
    /**
     * The PK panel, present only while PK data is being shown. initPkWatcher creates it on demand,
     * and resetPkState and switchToPkMode(false) reset it and set it back to null, so readers must
     * check for null or call initPkWatcher first.
     */
    public PkPanel liveHelper;
    /**
     * Copied from AVConfig.isSecret in onCreate and handed to attachHandler; while true, message
     * 1127 skips the viewer's own enter-room animation but still runs the level and welcome
     * effects.
     */
    private boolean isPaused = false;
    private boolean firstLaunch = true;
    /**
     * True while the anchor list opened from liveHomeLinear is showing. Message 1286 and
     * refreshPendingChat reload the list only then, message 1314 keeps the free-prop panel
     * invisible meanwhile, initVideo closes the list before showing a recommend preview, and
     * hideChatPanel closes it.
     */
    private boolean autoRefresh = false; //主播切换后台的状态

	/**
	 * Built on the first initAnchorList call for a normal room and reused afterwards; refreshRoom
	 * either clears its rows or points it at the new anchor.
	 */
	private HomeAnchorAdapter adapter = null;

	//用户列表
	public List<RoomUserSimpleInfo> roomUsers = new ArrayList<>();

    /**
     * The last room record fetched by requestRoomInfo for a switch (types 0 and 1), handed
     * straight to applyRoomInfo.
     */
    private LiveRoomInfoBean roomInfo = null;
    /**
     * 主播列表
     */
    private List<LiveResult.DataBean> beanList = new ArrayList<>();
    /**
     * Read from the "Setting" preferences (key "liveGiftEffect") in onStart; while false,
     * playGiftEffect plays nothing, though chat lines and banners still appear.
     */
    private boolean giftEffectEnabled = true;

    /**
     * Index of the banner page shown by the message 2024 rotation; -1 means the pager is hidden
     * for the pause between cycles and page 0 comes next.
     */
    private int currentPage = 0;
    private int lastPage = 0;
    /**
     * Reset to the current time by refreshRoom on every room switch.
     */
    public long startTime = System.currentTimeMillis();
    /**
     * Set by enterRoom when a room is opened from the list; while true, vertical drags in
     * onTouchEvent show no preview and cannot switch rooms.
     */
    private boolean isRefreshing = false;
    /**
     * The page number already requested for more anchors. findNextBean loads another page only
     * while this is below AVConfig.page + 1 and raises it before requesting, so each page is asked
     * for once.
     */
    private int pageSize = AVConfig.page;
    /**
     * Holds the beanList entry just before the current anchor, as findPrevBean returns it; swiping
     * down switches to it, and switchToNextRoom falls back to it when nothing else is available.
     */
    private LiveResult.DataBean currentLiveData;
    /**
     * The beanList entry just after the current anchor, from findNextBean; swiping up switches to
     * it, and switchToNextRoom prefers it over the previous entry.
     */
    private LiveResult.DataBean mNextLive;
    public boolean isActive = true;
    /**
     * Mirrors the flag last passed to switchToPkMode; while true, message 1638 hides the
     * win-streak layout instead of showing it.
     */
    private boolean isBackground;
    private LiveRoomViewModel viewModel;
    /**
     * The muted recommend preview player in R.id.tv_live_active_video; addRecommendVideo creates
     * it and removeRecommendVideo closes it and sets it to null.
     */
    private IjkPlayerFragment streamPlayFrag;
    /**
     * Blurred, screen-sized cover built from the anchor's head image or a swipe preview. New video
     * fragments take it as their cover, and several paths repaint it on backgroundView while no
     * video is attached.
     */
    public Drawable backgroundDrawable = null;
    /**
     * The R.id.LiveShow_Video view, looked up on first use by initVideoData or initVideo; it hosts
     * the video fragments and carries the cover background behind them.
     */
    private View backgroundView;
    /**
     * Viewer playback callbacks attached to every VideoTxPlayFragment in initVideo; they apply PK
     * data that was held back until video arrived and rebuild the player after an error.
     */
    private VideoTxPlayFragment.PlayEventListener videoListener = new VideoTxPlayFragment.PlayEventListener() {
        // Time of the last onLoading call; onResolutionChanged logs how many milliseconds later
        // the picture size changed.
        long lastShowTime = 0L;

        @Override
        public void onPlayBegin() {
        }

        @Override
        public void onLoading() {

            lastShowTime = System.currentTimeMillis();
            // With no PK panel there is nothing held back, so resetPkState creates and immediately
            // discards one, which also hides any PK views left on screen.
            if (liveHelper == null) {
                resetPkState();
                return;
            }

            // A PK reply stored by message 1625 when this client was neither party is applied the
            // first time video loads for a PK not yet active, then cleared so later callbacks do
            // not apply it twice.
            if (liveHelper.getPkInfo() != null && !liveHelper.isPkActive()) {
                handlePkInviteAccept(liveHelper.getPkInfo());
                liveHelper.setPkInfo(null);
            }

            // A suspended panel means the PK view should end, so the screen falls back to the
            // plain room video through resetToPreview.
            if (liveHelper.isSuspended()) {
                resetToPreview();
            }
        }

        @Override
        public void onResolutionChanged() {
            // Unlike onLoading, nothing is reset here when no panel exists; the call just returns.
            if (liveHelper == null) {
                return;
            }

            if (liveHelper.getPkInfo() != null && !liveHelper.isPkActive()) {
                handlePkInviteAccept(liveHelper.getPkInfo());
                liveHelper.setPkInfo(null);
            }

            if (liveHelper.isSuspended()) {
                resetToPreview();
            }

            LogUtil.log(TAG, "收到视频到视频完全显示间隔" + (System.currentTimeMillis() - lastShowTime));
        }

        @Override
        public void onPlayError() {
            // initialInit false keeps the cached playUrl when one exists, so the same stream is
            // retried in a fresh player fragment rather than a newly chosen one.
            initVideoData("onVideoError", false);
        }

    };
    /**
     * Created during construction on the main thread, so it runs on the main looper; every
     * room-socket event and many delayed tasks land here. onDestroy removes everything queued on
     * it and sets it to null.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Every code is handled in handleUiMessage; the Handler only forwards after the base
            // call.
            LiveShowActivity.this.handleUiMessage(message);
        }
    };

    /**
     * Makes showEnterEffect post its welcome bullet at most once per room; refreshRoom clears it
     * on every switch.
     */
    private boolean hasShownEnterEffect = false;
    /**
     * The last hot-rank JSON from message 1285, replayed by refreshRoom so the rank icon is
     * recomputed for the new anchor.
     */
    private String lastChatMessage = null;
    private ViewPager viewPager;
    private View contentView;
    private TextView titleView;
    private TextView countView;
    /**
     * The free-prop panel, created the first time message 1314 names the current anchor and
     * reused; refreshRoom hides it and sets it to null so the next room builds its own.
     */
    private FreePropView bottomPanel;
    public UserRankHelper userRankHelper;

    /**
     * 在此页面屏幕上下滑动实现切换直播
     */
    private float mDownX = 0.0f;
    /**
     * Both start coordinates return to 0 on ACTION_UP; ACTION_MOVE treats 0 as missing and takes
     * the current position instead.
     */
    private float mDownY = 0.0F;
    /**
     * 0 while cocosContainer sits at translation 0, 1 once it has been slid out by its full width;
     * ACTION_UP decides which way to settle from this state.
     */
    private int mSideState = 0;// 0 left,1 right
    /**
     * -1 until a drag commits to an axis, then 0 for horizontal or 1 for vertical; it stays fixed
     * for the rest of the gesture so one drag cannot drive both movements.
     */
    private int mSwipeDirection = -1;
    /**
     * The preview last loaded by loadCoverImage in this gesture (0 previous, 1 next), so each
     * direction is fetched once per drag; ACTION_UP resets it to -1.
     */
    private int lastIndex = -1;
    /**
     * The local user's record from message 1127; onEvent, showEnterEffect and buyGuard read it,
     * and it stays null until that message arrives.
     */
    private UserInfo userInfo;// 重连检测

	/**
	 * Handler on workThread; handleSocketMessage runs here so socket sends stay off the main
	 * thread. onDestroy clears it, quits its looper and sets it to null.
	 */
	private Handler workHandler;
    private HandlerThread workThread;
    /**
     * The local user's index from preferences; PK handling compares it with the two party IDs to
     * decide whether this client takes part or only watches.
     */
    private int selfIdx;
    /**
     * Guards the one-time enter effects in message 1127; refreshRoom clears it so the next room
     * shows them again.
     */
    private boolean needReload;
    /**
     * The anchor's disconnect dialog from message 1133; onResume dismisses it and clears the
     * reference after a successful reconnect.
     */
    private AlertDialog dialog;
    private boolean videoReady;
    /**
     * Read from the "Setting" preferences key "msgFilterNew" in onStart, default true;
     * showChatMessage applies RoomBlockHelper filtering only while it is true.
     */
    private boolean isBlockFilterOn;
    /**
     * The recommend overlay (roomView.recommendLayout), taken on the first showRecommendMic; its
     * visibility is toggled with the anchor list, saved view states and PK state.
     */
    private View overlayView;
    public int status;
    /**
     * Set by startBluetoothRecord; stopBluetoothRecord does nothing while it is still null.
     */
    private AudioManager audioManager;
    private SimpleDraweeView anchorHeadView;

    // Either posts a page switch for the given index or applies the given room info.
    class DelayedRoomTask implements Runnable {
        /**
         * The anchor ID to switch to, used only when useIndex is true.
         */
        int index;
        boolean useIndex;
        LiveRoomInfoBean roomInfo;

        /**
         * Used by switchToNextRoom with an ID taken from the session's anchorIDList.
         */
        public DelayedRoomTask(int index) {
            this.index = index;
            this.useIndex = true;
        }

        /**
         * Used with a beanList neighbour; the record is applied directly, without fetching it from
         * the server again.
         */
        public DelayedRoomTask(LiveRoomInfoBean info) {
            this.roomInfo = info;
            this.useIndex = false;
        }

        @Override
        public void run() {
            if (this.useIndex) {
                // The ID goes through message 1282, which checks the network first and, for
                // viewers, fetches that room (type 1) before switching.
                uiHandler.obtainMessage(1282, index, 0).sendToTarget();
            } else {
                // clearUsers true makes refreshRoom drop the current session and reset the user
                // views.
                applyRoomInfo(roomInfo, true);
            }
        }
    }

    /**
     * Keeps currentPage in step when the user swipes the banner by hand, so the 2024 rotation
     * carries on from the page on screen.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            currentPage = index;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * True from onPause until the next onResume; handleAnchorAway acts only if it is still true
     * five seconds after the pause.
     */
    boolean hasPendingReconnect = false;
    /**
     * Set by handleAnchorAway when the anchor stayed away; onResume then sends the return notice.
     */
    boolean anchorLeftAway = false;
    /**
     * Resolves image tags in Html text by treating the source as a drawable resource ID; a
     * non-numeric source makes parseInt throw NumberFormatException.
     */
    public Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);
            Drawable drawable = getResources().getDrawable(id);
            // Html lays out a drawable by its bounds, so the intrinsic size is set before it is
            // returned.
            drawable.setBounds(0, 0,
                    drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };
    public String pageTitle;
    /**
     * Set by handleSiegeMessage to the siege target's user index.
     */
    public String pageSubtitle;
    /**
     * The daemon Timer that runs reconnectTask; startConnectTimer cancels the old one and makes a
     * new one on each call.
     */
    private Timer timer;
    int mSideCount = 0;
    String other_userId;
    /**
     * Registered on the application context only for the anchor, once per filter: system-dialog
     * closes, Bluetooth bond changes and adapter on/off. It reports the anchor leaving the screen
     * and starts or stops Bluetooth SCO recording.
     */
    private BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        private final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        private final String SYSTEM_DIALOG_REASON_LOCK = "lock";
        private final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
        private String TAG = "HomeReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Home, recents, lock and assist all send the same MODE_0; any other reason, or none,
            // sends nothing.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                LogUtil.log(TAG, "reason: " + reason);
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    notifyHostReturnedAsync(MODE_0);
                } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                    // 表示按了最近应用按钮
                    notifyHostReturnedAsync(MODE_0);
                } else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
                    // 表示锁屏
                    notifyHostReturnedAsync(MODE_0);
                } else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
                    // 表示长按HOME键
                    notifyHostReturnedAsync(MODE_0);
                }
            }

            // Only the bonded and unbonded states act; the in-between bonding state is ignored,
            // and viewers never reach here because the receiver is not registered for them.
            if (isAnchor && action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                if (bondState == BluetoothDevice.BOND_BONDED) {
                    ToastUtils.showToast("蓝牙已连接");
                    startBluetoothRecord();
                } else if (bondState == BluetoothDevice.BOND_NONE) {
                    ToastUtils.showToast("蓝牙已断开");
                    stopBluetoothRecord();
                }
            }

            if (isAnchor && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (bluetoothState == BluetoothAdapter.STATE_ON) {
                    ToastUtils.showToast("蓝牙已开启");
                    // The adapter turning on is not enough by itself; recording starts only if
                    // checkBluetoothHeadset also passes.
                    if (checkBluetoothHeadset()) {
                        startBluetoothRecord();
                    }
                } else if (bluetoothState == BluetoothAdapter.STATE_OFF) {
                    ToastUtils.showToast("蓝牙已关闭");
                    stopBluetoothRecord();
                }
            }
        }
    };
    private String playUrl;

	/*********************** PK信息 ****************************/

	private boolean isPkSwitching;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // A null session means the room cannot be joined, so the activity leaves before any view
        // exists; onDestroy relies on roomView still being null in that case.
        roomSession = ConnectionManager.getInstance().obtainSession(this);
        if (roomSession == null) {
            ToastUtils.showToastById(R.string.server_fail_to_room);
            exitRoom();
            return;
        }

        // Keeps the display on while this window is shown, for the whole time in the room.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_liveshow);

        // EventBus throws when the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // On recreation the display size and the room config come back from the keys written by
        // onSaveInstanceState; restoreRoomConfig only fills fields that are empty.
        if (arg0 != null) {
            AppStatus.displayWidth = arg0.getInt("with", AppStatus.displayWidth);
            AppStatus.displayHeight = arg0.getInt("height", AppStatus.displayHeight);
            restoreRoomConfig(arg0);
        }

        // A width of 0 means no size has been recorded yet; real metrics include the system bars,
        // so the stored size is the full screen.
        if (AppStatus.displayWidth == 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            AppStatus.displayWidth = displayMetrics.widthPixels;
            AppStatus.displayHeight = displayMetrics.heightPixels;
        }

        // The role is read once here; nothing later in this class changes isAnchor.
        isAnchor = AVConfig.isAnchor;
        HallMsgCenter.getInstance().onEnterLive(this, isAnchor); // 1v1 大厅：进入直播间（主播 10 / 观众 11）
        isPaused = AVConfig.isSecret;
        selfIdx = UserPrefs.getIdxAsInt();
        // From here on the session delivers room events to uiHandler and so to handleUiMessage;
        // isPaused is passed along with it.
        roomSession.attachHandler(uiHandler, isPaused);

        // All three registrations use the application context, so onConnectionLost, message 1267
        // and onDestroy register and unregister on that same context.
        if (isAnchor) {
            getApplicationContext().registerReceiver(this.homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            getApplicationContext().registerReceiver(this.homeReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
            getApplicationContext().registerReceiver(this.homeReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }

        // initViews must run first: initVideoData and initVideo use roomView, coverImage and
        // container, which it creates.
        initViews();
        initVideoData("onCreate",true);

        // Activity rooms switch the action helper on at once; other rooms reach updateActionRoom
        // later through refreshRoom.
        if (AVConfig.roomType == AVConfig.ROOM_TYPE_ACTIVITY) {
            updateActionRoom(true);
        }

        viewModel = LiveRoomViewModel.create(this);

        // Any network state other than 11 shows the data-usage tip snackbar.
        if (AppUtils.netState != 11) {
            showNetworkTip();
        }

        // The worker thread starts after the views exist; its first message, 1141, schedules
        // message 1296 on the UI 100 ms later, which hides the swipe cover, and resets the mic on
        // the session.
        workThread = new HandlerThread("work_thread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleSocketMessage(msg);
            }
        };
        workHandler.sendMessage(workHandler.obtainMessage(1141));

        userRankHelper = new UserRankHelper(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Mic-link events from EventBus on the main thread: 279 is a reply to a viewer's mic
        // request, 280 ends a mic session and 282 carries the partner's avatar for the anchor.
        int actionId = event.getActionId();
        if (actionId == 279) {//连麦返回
            if (!isAnchor) {
                int code = event.getCode();
                switch (code) {
                    case -1:
                        roomView.showAnnouncement(null, getString(R.string.mic_error));
                        break;
                    case -2://连麦忙线中
                        roomView.showAnnouncement(null, getString(R.string.mic_busy));
                        break;
                    case -10://连麦已满员
                        roomView.showAnnouncement(null, getString(R.string.mic_full));
                        break;
                    case 0://连麦同意，开始视频连麦
                        // Only an accepted reply carries a MicUserInfo; its user ID arrives as
                        // text and is parsed to an int.
                        MicUserInfo info = (MicUserInfo) event.getArgs();
                        int args = Integer.parseInt(info.getUserId());

                        LogUtil.e("连麦回复liveshow==>" + args);
                        micUserId = args;
                        // Only the user named in the reply switches to mic video; userInfo is the
                        // local record from message 1127.
                        if (userInfo.getIntID() == args) {
                            setPkVideo(true, args);
                        }

                        roomView.showAnnouncement(info.getUserHead(), getString(R.string.mic_start));
                        break;
                    case 1://连麦拒绝
                        roomView.showAnnouncement(null, getString(R.string.mic_refuse));
                        break;
                }
            }
        } else if (actionId == 280) {//连麦结束
            LogUtil.e("activity收到结束包结果");
            roomView.showAnnouncement(null, getString(R.string.mic_finish));
            roomView.micHeadImage.setVisibility(View.GONE);
            // Closes the mic fragment and, after the short post in setPkVideo, rebuilds the normal
            // video.
            setPkVideo(false, 0);
        } else if (actionId == 282) {//头像
            LogUtil.e("收到头像");
            // While a PK is active the partner avatar is not shown at all.
            if (liveHelper != null && liveHelper.isPkActive()) {
                return;
            }

            if (isAnchor) {
                roomView.smallMicHead.setVisibility(View.VISIBLE);
                MicUserInfo info = (MicUserInfo) event.getArgs();
                com.facebook.fresco.a.a_2.b(roomView.smallMicHead, ImageUrlUtil.normalizeUrl(info.getUserHead()));
                // The avatar is hidden after 600 seconds (600 * 1000 ms).
                final Timer timer1 = new Timer();
                timer1.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (null == roomView) {
                            cancel();
                            timer1.cancel();
                            return;
                        }
                        // The view is hidden on the main thread, and the timer's thread then ends.
                        final View micHead = roomView.smallMicHead;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                micHead.setVisibility(View.GONE);
                            }
                        });
                        timer1.cancel();
                    }
                }, 600 * 1000);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageInfo event) {
        // Reads the stored conversation row on the main thread; its content and unread count go
        // into the list entry, while sender fields and the time come from the event itself.
        MessageCenterType user = AppDatabase.getInstance(AppStatus.instance).getMessageCenterType(event.getIdx(), Integer.parseInt(UserPrefs.getIdx()));
        MessageCenterType newMsg = new MessageCenterType();
        newMsg.setFrom_id(event.getIdx());
        newMsg.setFrom_name(event.getNickname());
        newMsg.setFrom_head(event.getPhoto());
        newMsg.setUser_id(Integer.parseInt(UserPrefs.getIdx()));
        newMsg.setContent(user.getContent());
        newMsg.setRecvtime(new Date(event.getTimestamp()));
        newMsg.setUnread(user.getUnread());
        roomView.addMessage(newMsg);
        MessageCenterContent newMsg1 = new MessageCenterContent();
        newMsg1.setFrom_id(event.getIdx());
        newMsg1.setFrom_name(event.getNickname());
        newMsg1.setFrom_head(event.getPhoto());
        newMsg1.setUser_id(Integer.parseInt(UserPrefs.getIdx()));
        // The content beans are stored as their toString text, or "[]" when the event carries
        // none.
        newMsg1.setContent(event.getContentBeans() != null ? event.getContentBeans().toString() : "[]");
        newMsg1.setRecvtime(new Date(event.getTimestamp()));
        roomView.showMessageContent(newMsg1);
        //更新小红点
        List<MessageCenterType> list = AppDatabase.getInstance(LiveShowActivity.this).getMessageCenterTypes(Integer.parseInt(UserPrefs.getIdx()));
        boolean isLabel = false;
        for (int i = 0; i < list.size(); i++) {
            MessageCenterType item = list.get(i);
            if (item.getUnread() > 0) {
                isLabel = true;
                break;
            }
        }
        roomView.setMoreDotVisible(isLabel);
    }

    private void refreshMessageRedDot() {
        // Reads every conversation of the logged-in user and stops at the first with unread
        // messages; an empty list hides the dot.
        List<MessageCenterType> list = AppDatabase.getInstance(this).getMessageCenterTypes(Integer.parseInt(UserPrefs.getIdx()));
        boolean isLabel = false;
        for (int i = 0; i < list.size(); i++) {
            MessageCenterType item = list.get(i);
            if (item.getUnread() > 0) {
                isLabel = true;
                break;
            }
        }
        roomView.setMoreDotVisible(isLabel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageCenterType event) {
        // The cleared conversation is removed from the panel first, so the recount no longer sees
        // its unread count.
        roomView.clearMessageType(event);
        refreshMessageRedDot();
    }

    public void setPkVideo(boolean pkIn, int peerId) {
        // Static, so other screens see the mic state; it is set before the video is closed.
        isMicConnecting = pkIn;
        // The mic room name joins the anchor's ID and the partner's ID with "&": peerid 1001 and
        // peerId 2002 give "1001&2002".
        String pkRoom = AVConfig.peerid + "&" + peerId;

        LogUtil.log(TAG, "setPKVideo isAnchor = " + isAnchor);
        closeVideo();
        // closeVideo queues the removal first; the new fragment is built 20 ms later through the
        // container's message queue, so the add comes after the remove.
        container.postDelayed(() -> onMicStateChanged(pkIn, pkRoom, peerId), 20);
    }

    private void onMicStateChanged(boolean opened, String pkRoom, int peerId) {
        if (opened) {
            LogUtil.log(TAG, "连麦开始");
            // The remote side is the anchor (AVConfig.peerid) for a viewer and the partner peerId
            // for the anchor.
            videoFragment = MicAudioFragment
                    .newInstance(pkRoom, DataCenter.getInstance().getCurLoginUser().getUserid(), !isAnchor ? AVConfig.peerid : peerId);
            videoFragment.setCover(backgroundDrawable);//设置封面
            // The transaction is skipped once the activity is finishing, but the fragment still
            // receives its push URL below.
            if (!isFinishing()) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(R.id.LiveShow_Video, videoFragment, "mic");
                ft.commitAllowingStateLoss();
            }
            if (isAnchor) {//主播自己去推流
                videoFragment.onVideoUrl(AVConfig.PushUrl);
                LogUtil.e("连麦中推流地址" + AVConfig.PushUrl);
            }
        } else {
            LogUtil.log(TAG, "连麦结束");
            // initVideoData calls initVideo synchronously, so videoFragment already holds the new
            // fragment when the anchor's push URL is set next.
            initVideoData("leaveMic",false);
            if (isAnchor) {
                videoFragment.onVideoUrl(AVConfig.PushUrl);
            }
            LogUtil.e("连麦结束推流地址" + AVConfig.PushUrl);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    public void getListN(MessageEvent event) {
        if (event.getActionId() == 264) { //获取主播列表更新数据
            List<LiveResult.DataBean> beans = (List<LiveResult.DataBean>) event.getArgs();
            // New entries are appended, then both swipe neighbours of the current anchor are
            // recomputed from the longer list.
            beanList.addAll(beans);
            currentLiveData = findPrevBean(AVConfig.peerid);
            mNextLive = findNextBean(AVConfig.peerid);
        }
    }

    public void showNetworkTip() {
        // Shows the data-usage tip over container; its action opens an in-app web page.
        TSnackbar snackbar = TSnackbar.make(container, getResources().getString(R.string.tip_4g), 0, 0);
        snackbar.setBackgroundColor(getResources().getColor(R.color.no_wifi_color));
        snackbar.setAction(R.string.click_open_card, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseWebViewActivity.start(LiveShowActivity.this, "专属大牛卡重磅来袭", "https://www.webhost.example/event/dncard/", "", "https://www.webhost.example/event/dncard/", "免流量看直播", "", null);
            }
        });
        snackbar.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventState(MessageEvent event) {
        event.getCode();
    }

    public void initVideoData(String tag, boolean initialInit) {
        LogUtil.log(TAG, "initVideoData " + tag + ", " + initialInit);
        // The head URL is normalized and written back to the shared config before it is used.
        AVConfig.peerHeadImg = ImageUrlUtil.normalizeUrl(AVConfig.peerHeadImg);
        if (backgroundView == null) {
            backgroundView = findViewById(R.id.LiveShow_Video);
        }

        try {
            // The callback receives a Bitmap that may be null; it closes any tip dialog, builds
            // backgroundDrawable from the image and paints backgroundView.
            com.facebook.fresco.a.a_2.a(getApplicationContext(), AVConfig.peerHeadImg, new com.facebook.fresco.a.d.b_2<Bitmap>() {
                @Override
                public void a(Bitmap result) {
                    // The callback may run after the views are torn down, so roomView and its
                    // dialog are checked before the dismiss.
                    if (roomView != null && roomView.tipDialog != null && roomView.tipDialog.isShowing()) {
                        roomView.tipDialog.dismiss();
                    }

                    if (result == null) {
                        result = loadDefaultBitmap();
                    }

                    // scaleBackground crops and blurs the image to the configured video size
                    // before it becomes the cover.
                    backgroundDrawable = new BitmapDrawable(scaleBackground(result));
                    backgroundView.setBackground(backgroundDrawable);
                }
            });
        } catch (Exception e) {
            // A thrown exception only loses the background; video setup below still runs.
            LogUtil.e("加载主播大图失败");
        }
        // Video is built straight away without waiting for the background, so the callback may
        // land after the new fragment exists.
        initVideo(initialInit);
    }

    private Bitmap loadDefaultBitmap() {
        // Decodes the bundled room background as the fallback cover when no head image arrives.
        InputStream inputStream = getResources().openRawResource(R.drawable.action_room_bg);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // A sample size of 4 decodes a quarter of each dimension, so a 1080x1920 image becomes
        // 270x480, one sixteenth of the pixels.
        options.inSampleSize = 4;
        return BitmapFactory.decodeStream(inputStream, null, options);
    }

    private Bitmap scaleBackground(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Center-crop scaling: the larger of the two ratios makes the image cover the whole
        // target. A 400x400 image for a 720x1280 target gives ratios 3.2 and 1.8, so it is scaled
        // by 3.2 to 1280x1280.
        float scale1 = AVConfig.m_nHeight / (float) height;
        float scale2 = AVConfig.m_nWidth / (float) width;
        matrix.postScale(scale1 > scale2 ? scale1 : scale2, scale1 > scale2 ? scale1 : scale2);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // The crop is centered: in that example x starts at (1280 - 720) / 2 = 280 and y at 0,
        // leaving exactly 720x1280. Bitmap.createBitmap needs both target sizes above 0.
        bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - AVConfig.m_nWidth) / 2, (bitmap.getHeight() - AVConfig.m_nHeight) / 2, AVConfig.m_nWidth, AVConfig.m_nHeight);
        // The cropped image is blurred with radius 8 before it is returned.
        bitmap = AppUtils.blurBitmap(this, bitmap, 8);
        return bitmap;
    }

    /**
     * Time of the last accepted mirror toggle, used by toggleMirror as a one-second debounce.
     */
    long lastMirrorTime = 0L;

    /**
     * Static, so the value is shared by every instance and outlives this activity. It is set to
     * true when the gift-send result arrives (message 1328); sendGift clears it.
     */
    public static boolean giftSending;
    private boolean statusFlag = false;

    /**
     * MATCH_PARENT parameters used when cocosContainer is added to container.
     */
    public LinearLayout.LayoutParams layoutparams;
    /**
     * A recommend play URL waiting for a PK to end; "" means none. addRecommendVideo stores it
     * during a PK and clears it once played, and resetPkState plays it after the PK view is gone.
     */
    private String pendingAction;
    private LayoutAnimationController mController;
    private Animation am;
    /**
     * Preview image that slides in during a vertical swipe; message 1296 and the snap-back
     * animation hide and clear it again.
     */
    private SimpleDraweeView coverImage;

    /**
     * Stream type for VideoTxPlayFragment.newInstanceOfType: 1 for flv, 0 for rtmp, 3 for the m3u8
     * fallback, or the value CommonUtils reports for a PK audience stream.
     */
    int playType;
    /**
     * Anchor ID of the recommend preview on show, or 0 when none; showRecommendMic rebuilds the
     * preview only when this changes, and dismissRecommendMic resets it.
     */
    public int kickedRoomId;

    /**
     * Set by handleSiegeMessage to the attacker's user index.
     */
    public String fromUserIdx;
    public String toUserIdx;

    /**
     * to intialize video feeds
     *
     * @param clearColor reload the play url even if one is already set
     */
    public void initVideo(boolean clearColor) {
        // PK state is read before closeVideo so the stream choice and the recommend check below
        // both use the same value.
        boolean dual = liveHelper != null && liveHelper.isPkActive();


        LogUtil.debug(TAG, "initVideo");
        // The slot must be empty before a new fragment is built; closeVideo also removes any
        // recommend preview, which is shown again below when it still applies.
        closeVideo();

        if (backgroundView == null) {
            backgroundView = findViewById(R.id.LiveShow_Video);
        }

        // Activity rooms push through ActivityVideoFragment with the room data; other rooms use
        // the plain RTMP push fragment. The current PK sticker text, possibly null, is applied to
        // the new fragment.
        if (isAnchor) {
            LogUtil.e(TAG, "开始推流");
            if (AVConfig.roomType==AVConfig.ROOM_TYPE_ACTIVITY) {
                videoFragment = ActivityVideoFragment.newInstance(RoomBlockHelper.instance.getRoomData());
            }else{
                videoFragment = new VideoRtmpPushFragment();
            }

            String streamName = stickerText;
            ((BasePushFragment) videoFragment).applyStickerEffect(streamName);

            // The push url is handed over right away only when roomLoggedIn is set; otherwise
            // requestStartLive supplies it.
            if (roomLoggedIn) {
                videoFragment.onVideoUrl(getPushUrl());
            }
        } else {
            // A viewer's URL is rebuilt only when forced or still empty. The order is the PK
            // audience stream, then flv, then rtmp, each passed through AppUtils.buildUrlWithUser
            // with peerid, then the m3u8 URL or one built from peerid with a "_live.m3u8" suffix.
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
                        playUrl = "http://rtmpws.live-host.example/live/" + AVConfig.peerid + "_live.m3u8";
                    }
                }
            }
            // A fresh player is made on every call with the cached or new playType, cover and URL.
            videoFragment = VideoTxPlayFragment.newInstanceOfType(playType);
            videoFragment.setCover(backgroundDrawable);
            videoFragment.onVideoUrl(playUrl);
            ((VideoTxPlayFragment) videoFragment).setEventListener(videoListener);
        }
        // During a PK no recommend preview is shown.
        if (!dual) {
            //recommend mic
            if (!isAnchor && roomSession != null && roomSession.currentAnchorId > 0 && roomSession.currentAnchorId != AVConfig.peerid && AVConfig.roomType != AVConfig.ROOM_TYPE_ACTIVITY) {
                // The preview plays roomKey as its URL; an open anchor list is closed first so the
                // two do not overlap on screen.
                if (!TextUtils.isEmpty(roomSession.roomKey)) {
                    if (autoRefresh) {
                        hideChatPanel();
                    }
                    showRecommendMic(roomSession.currentAnchorId, roomSession.roomKey);
                }
            }
        }

        // The fragment is added last, after its URL and cover are set; commitAllowingStateLoss
        // avoids an exception when this runs after onSaveInstanceState.
        FragmentTransaction fragmenttransaction = this
                .getSupportFragmentManager().beginTransaction();
        fragmenttransaction.add(R.id.LiveShow_Video, videoFragment, "video");
        fragmenttransaction.commitAllowingStateLoss();
    }

    public void toggleMirror() {
        // A tap within 1000 ms of the last accepted one is ignored: after a tap at 1000 ms, one at
        // 1500 ms does nothing and one at 2100 ms flips the mirror.
        if (lastMirrorTime > 0 && System.currentTimeMillis() - lastMirrorTime < 1000) {
            return;
        }
        lastMirrorTime = System.currentTimeMillis();
        // The shared mirror flag flips before it is applied; the cast expects the anchor's push
        // fragment in the slot.
        AVConfig.isMirror = !AVConfig.isMirror;
        ((BasePushFragment) videoFragment).setPreviewMirror(AVConfig.isMirror);
    }

    private void requestStartLive() {
        // Runs when the room login succeeds (message 1134); during a PK the PK push is left alone.
        if (liveHelper != null && liveHelper.isPkActive()) {
            //pk is running, ignore
            return;
        }

        // A missing fragment is built first; initVideoData creates it synchronously through
        // initVideo.
        if (videoFragment == null) {
            initVideoData("startLive", false);
        }
        if (isAnchor) {
            videoFragment.onVideoUrl(getPushUrl());

            if (roomSession != null) {
                LogUtil.e(TAG,"发送开播请求socket");
                // The server is told the push URL only after the fragment has been given the same
                // URL.
                roomSession.createLiving(getPushUrl());
            }
        }
    }

    public void sendLiveStatus(boolean live) {
        if(roomSession != null) {
            LogUtil.debug(TAG, "发送开播情况");
            roomSession.sendNormalState(live);
        }
    }

    private String getPushUrl() {
        // Activity rooms push to the room data's URL; otherwise an active PK with a non-empty
        // anchor PK ID uses that, and AVConfig.PushUrl is the default.
        if (AVConfig.roomType == AVConfig.ROOM_TYPE_ACTIVITY) {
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

    private void closeVideo() {
        LogUtil.debug(TAG, "closeVideo " + videoFragment);
        try {
            // onVideoClose runs before the removal so the fragment stops its stream first; any
            // exception in this block is only logged, and the recommend preview is dismissed
            // either way.
            if (videoFragment != null) {
                videoFragment.onVideoClose();
                FragmentManager fManager = getSupportFragmentManager();
                FragmentTransaction fTransaction = fManager.beginTransaction();
                fTransaction.remove(videoFragment);
                fTransaction.commitAllowingStateLoss();

                videoFragment = null;
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        // Every video teardown also removes the recommend preview, so callers that still want it
        // must show it again.
        dismissRecommendMic();
    }

    private void setPkVideo(boolean dual, String userID, final int userA, final int userB, final String pkPushUrl, final String presenterUrl) {
        LogUtil.debug(TAG, "setPKVideo isAnchor = " + isAnchor);

        // The cover is painted first so the gap before the new fragment shows it rather than a
        // blank view.
        if(backgroundDrawable != null){
            backgroundView.setBackground(backgroundDrawable);
        }
        // Viewers rebuild their player through initVideo, which reads the PK audience stream from
        // liveHelper; presenterUrl is only logged here.
        if (!isAnchor) {

            initVideo(false);
            LogUtil.debug(TAG, "setPKVideo pk pkWatchUrl：" + presenterUrl);
        } else {
            closeVideo();
            // The anchor's PK fragment is built 800 ms after the close. dual is true when this
            // client is the inviter, and the second flag is true when there is no PK push URL.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(TAG, "setPKVideo pk pkPushUrl：" + pkPushUrl);
                    LogUtil.debug(TAG, "setPKVideo pk PushUrl：" + AVConfig.PushUrl);
                    videoFragment = PKVideoFragment.newInstance(dual, EmptyUtils.isEmpty(pkPushUrl), userID, selfIdx, userA, userB);
                    FragmentTransaction fragmenttransaction = getSupportFragmentManager().beginTransaction();
                    fragmenttransaction.add(R.id.LiveShow_Video, videoFragment, "pk");
                    fragmenttransaction.commitAllowingStateLoss();

                    String streamName = stickerText;
                    ((PKVideoFragment) videoFragment).applyStickerEffect(streamName);
                    // Without a PK push URL the anchor keeps pushing to AVConfig.PushUrl.
                    videoFragment.onVideoUrl(EmptyUtils.isEmpty(pkPushUrl) ? AVConfig.PushUrl : pkPushUrl);
                }
            }, 800);
        }
    }

    private void resetVideo() {
        // Nothing happens when no video is attached, so a reset cannot create video where there
        // was none.
        if (videoFragment == null) {
            return;
        }

        closeVideo();
        if(backgroundDrawable != null){
            backgroundView.setBackground(backgroundDrawable);
        }
        // The replacement comes 1 s later for the anchor and 2 s later for a viewer; the anchor's
        // push URL is set explicitly because initVideo sets it only after room login.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initVideo(false);
                if (isAnchor && videoFragment != null && EmptyUtils.isNotEmpty(AVConfig.PushUrl)) {
                    videoFragment.onVideoUrl(AVConfig.PushUrl);
                }
            }
        }, isAnchor ? 1000 : 2000);
    }

    private void pauseVideo() {
        // Used for phone calls (1204), server pause requests (1277) and the anchor going to the
        // background.
        if (videoFragment != null) {
            videoFragment.onVideoPause();
        }
    }

    private void resumeVideo() {
        if (videoFragment != null) {
            videoFragment.onVideoResume();
        }
    }

    public BasePushFragment getPushFragment() {
        BasePushFragment mVideoFrag = null;
        // null for viewers and for PK or mic fragments that are not push fragments.
        if (videoFragment instanceof BasePushFragment) {
            mVideoFrag = (BasePushFragment) videoFragment;
        }
        return mVideoFrag;
    }

    public void switchCamera() {
        LogUtil.e("切换摄像头");
        if (!isAnchor || videoFragment == null) {
            return;
        }

        // Front camera implies a mirrored preview and back camera an unmirrored one; both flags
        // are shared static config.
        AVConfig.isCamearFont = !AVConfig.isCamearFont;
        if (AVConfig.isCamearFont) {
            AVConfig.isMirror = true;
        } else {
            AVConfig.isMirror = false;
        }
        // getPushFragment returns null when the slot holds no push fragment.
        getPushFragment().onCameraChanged(AVConfig.isCamearFont);
    }

    public void setLiveTitle(String streamName) {
        // Only the anchor's push fragment shows sticker titles; a null title clears it, as message
        // 1639 does.
        if (!isAnchor || videoFragment == null) {
            return;
        }
        getPushFragment().applyStickerEffect(streamName);
    }

    protected void showRecommendMic(int anchorId, String playUrl) {
        // IDs of 0 or below mean no recommendation and change nothing.
        if (anchorId <= 0) {
            return;
        }
        LogUtil.debug(TAG, "showRecommendMic anchorId: " + anchorId);
        LogUtil.debug(TAG, "showRecommendMic playUrl: " + playUrl);
        if (overlayView == null) {
            initRecommendView();
        }
        // The preview is rebuilt only when the recommended anchor changes; the same ID again keeps
        // the running player.
        if (kickedRoomId != anchorId) {
            dismissRecommendMic();
            kickedRoomId = anchorId;
            addRecommendVideo(playUrl);
        }
        // In activity rooms the player is attached but the overlay stays hidden.
        if (AVConfig.roomType == AVConfig.ROOM_TYPE_ACTIVITY) {
            if (overlayView.getVisibility() != View.GONE) {
                overlayView.setVisibility(View.GONE);
            }
        }

    }

    protected void dismissRecommendMic() {
        LogUtil.debug(TAG, "dismissRecommendMic");
        // Only acts when a preview is on record, so the call from every closeVideo costs nothing
        // otherwise.
        if(kickedRoomId > 0){
            kickedRoomId = 0;
            removeRecommendVideo();
        }
    }

    private void initRecommendView() {
        LogUtil.debug(TAG, "initRecommendView");
        overlayView = roomView.recommendLayout;
        // A tap switches to the recommended anchor by fetching its room (type 1), unless it is
        // already the current anchor.
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kickedRoomId != AVConfig.peerid) {
                    switchRoom(kickedRoomId, 1);
                }
            }
        });
    }

    private void addRecommendVideo(String playUrl) {
        LogUtil.debug(TAG, "addRecommendVideo playUrl: " + playUrl);

        // During a PK the URL is only stored; resetPkState plays it once the PK view is gone.
        if (liveHelper != null && liveHelper.isPkActive()) {
            pendingAction = playUrl;
            return;
        }

        overlayView.setVisibility(View.VISIBLE);

        // The preview is muted so its audio does not mix with the main stream.
        streamPlayFrag = IjkPlayerFragment.newInstance(true);
        streamPlayFrag.onVideoUrl(playUrl);
        streamPlayFrag.setMute(true);
        FragmentTransaction fragmenttransaction = getSupportFragmentManager().beginTransaction();
        fragmenttransaction.add(R.id.tv_live_active_video, streamPlayFrag, "recommend");
        fragmenttransaction.commitAllowingStateLoss();

        // The stored URL is cleared once it has been played.
        pendingAction = "";
    }

    private void removeRecommendVideo() {
        try {
            // The player is closed before removal so its stream stops.
            if (streamPlayFrag != null) {
                LogUtil.debug(TAG, "removeRecommendVideo");
                streamPlayFrag.onVideoClose();
                FragmentManager fManager = getSupportFragmentManager();
                FragmentTransaction fTransaction = fManager.beginTransaction();
                fTransaction.remove(streamPlayFrag);
                fTransaction.commitAllowingStateLoss();
                streamPlayFrag = null;

            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        // The overlay is hidden and any stored URL dropped even when no player existed;
        // kickedRoomId is positive only after showRecommendMic has set overlayView, so overlayView
        // is set here.
        pendingAction = "";
        overlayView.setVisibility(View.GONE);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_idx);
        countView = (TextView) findViewById(R.id.tv_time);
        // Shows today's date with the pattern yyyy/MM/dd.
        countView.setText(new SimpleDateFormat("yyyy/MM/dd").format(Long.valueOf(new Date().getTime())));


        this.container = (FrameLayout) findViewById(R.id.liveshow_main);
        this.layoutparams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The cocos fragment is created once and added to liveshow_main, with a transparent
        // full-size overlay placed above it for the side panel.
        if (this.cocosFragment == null) {
            this.cocosFragment = new CocosFragment();
        }
        getSupportFragmentManager().beginTransaction().
                add(R.id.liveshow_main, this.cocosFragment, "cocos").commitAllowingStateLoss();
        cocosContainer = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        cocosContainer.setLayoutParams(layoutParams);
        cocosContainer.setBackgroundColor(Color.TRANSPARENT);
        container.addView(cocosContainer, layoutparams);

        // roomView is built after cocosContainer exists, and the message red dot is computed as
        // soon as roomView is available.
        roomView = new LiveShowFactory(this);
        refreshMessageRedDot();

        findViewById(R.id.btn_back).setOnClickListener(this::onBackClick);

        // For peerid 12345 the title reads the channel name followed by " IDX:12345".
        String title = AppConstants.channelName + " IDX:" + AVConfig.peerid;
        titleView.setText(title);

        roomView.liveHomeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only viewers logged into the room can toggle the anchor list; the first tap requests
                // it through message 1281, the second empties and hides it.
                if (!isAnchor && roomLoggedIn) {
                    // A viewer without a session cannot load the list, so the tap does nothing.
                    if (roomSession == null) {
                        return;
                    }
                    if (!autoRefresh) {
                        autoRefresh = true;
                        uiHandler.obtainMessage(1281).sendToTarget();

                        // The recommend overlay is hidden while the list shows and restored when
                        // it closes.
                        if (kickedRoomId > 0 && overlayView.getVisibility() == View.VISIBLE) {
                            overlayView.setVisibility(View.GONE);
                        }
                    } else {
                        autoRefresh = false;
                        roomUsers.clear();
                        if (adapter != null) {
                            adapter.getUsers().clear();
                            adapter.notifyDataSetChanged();
                        }
                        roomView.liveHomeList.setVisibility(View.GONE);

                        if (kickedRoomId > 0 && overlayView.getVisibility() == View.GONE) {
                            overlayView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        coverImage = (SimpleDraweeView) findViewById(R.id.liveshow_next);
        // Returning true consumes every touch on the preview cover so nothing beneath it reacts.
        coverImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The banner pager is built only when roomView loaded at least one activity page.
        if (roomView.activePageViews != null && roomView.activePageViews.size() > 0) {
            initActivePage();
        }
    }

    private void onBackClick(View view) {
        // The back button goes through the same confirmation as the back key.
        confirmExit();
    }

    /**
     * Hides the date and shifts the title up 35 dp; the returned map holds the date's old
     * visibility for restoreViewStates.
     */
    public ConcurrentHashMap<String, Integer> saveViewStates() {
        ConcurrentHashMap<String, Integer> map = new ConcurrentHashMap<>();
        map.put("tvTime", countView.getVisibility());

        // The title moves up 35 dp converted to pixels; restoreViewStates sets its translation
        // back to 0.
        titleView.setTranslationY(-1 * DensityUtil.dpToPx(this, 35.0F));
        countView.setVisibility(View.GONE);

        // A visible recommend overlay is hidden too; restoreViewStates shows it again.
        if (overlayView != null && kickedRoomId > 0 && overlayView.getVisibility() == View.VISIBLE) {
            overlayView.setVisibility(View.GONE);
        }
        return map;
    }

    public void restoreViewStates(ConcurrentHashMap<String, Integer> map) {
        // A null or empty map means nothing was saved, so the views are left as they are.
        if (map == null || map.size() < 1) {
            return;
        }
        titleView.setTranslationY(0);
        countView.setVisibility(map.get("tvTime"));

        // The container background goes back to the normal video background.
        container.setBackgroundResource(R.drawable.bg_video_root);
        // The overlay comes back only if a preview exists; the anchor list is closed first, and no
        // overlay appears during a PK.
        if (overlayView != null && kickedRoomId > 0 && overlayView.getVisibility() == View.GONE) {
            if (roomView.liveHomeList != null && roomView.liveHomeList.getVisibility() == View.VISIBLE) {
                roomView.liveHomeList.setVisibility(View.GONE);
            }
            if (liveHelper != null && liveHelper.isPkActive()) {
                //PK播放中，不显示推荐
            } else {
                overlayView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void refreshActionRoom() {
        // Passes false to updateMode, where room setup passes true.
        updateActionRoom(false);
    }

    public void updateActionRoom(boolean resytem) {
        // The activity background is set whatever the room type; the helper decides what else to
        // show.
        container.setBackgroundResource(R.drawable.action_room_bg);

        boolean enable = AVConfig.roomType == AVConfig.ROOM_TYPE_ACTIVITY;
        if (actionWatcher == null) {
            actionWatcher = new ActionWatcherHelper(this, roomView);
        }
        actionWatcher.updateMode(enable, resytem);
    }

    private void initActivePage() {
        // The pager is inflated without a parent and added to activePageLayout centered, 10 dp
        // below the item above it.
        contentView = getLayoutInflater().inflate(R.layout.liveshow_factory_activepage, null);
        viewPager = (ViewPager) contentView.findViewById(R.id.ll_activepage_vp);

        roomView.ensureActivePager();
        viewPager.setAdapter(roomView.activePagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = AppUtils.dipToPx(this, 10.0F);
        roomView.activePageLayout.addView(contentView, layoutParams);
    }

    private void removeActivePage() {
        // The rotation message is removed first so message 2024 cannot run against the pager being
        // torn down.
        uiHandler.removeMessages(2024);
        viewPager = null;
        roomView.activePageViews.clear();
        roomView.activePagerAdapter = null;
        roomView.activePageLayout.removeView(contentView);
        contentView = null;
    }

    private void initAnchorList() {
        LogUtil.debug(TAG, "initHomeAchorData: " + roomSession.roomInfo.anchorIDList.size());
        // A false result means there is no session, and nothing is shown.
        if (!fillAnchorList()) {
            return;
        }
        // Activity rooms show the anchors in a dialog instead of the list.
        if (AVConfig.roomType == AVConfig.ROOM_TYPE_ACTIVITY) {
            userRankHelper.showRoomDialog(roomView, roomUsers, true);
        } else {
            // The adapter and the list animation are built once; later calls only hand the adapter
            // the new list and current anchor.
            if (adapter == null) {
                adapter = new HomeAnchorAdapter(this, uiHandler, roomUsers, AVConfig.peerid);
                roomView.liveHomeList.setAdapter(adapter);

                am = AnimationUtils.loadAnimation(this, R.anim.list_anim);
                // Each row starts 0.3 of the animation's duration after the previous one, in list
                // order; setDelay replaces the 1.0 given to the constructor.
                mController = new LayoutAnimationController(am, 1.0f);
                mController.setOrder(LayoutAnimationController.ORDER_NORMAL);
                mController.setDelay(0.3f);
            } else {
                adapter.setMyUid(AVConfig.peerid);
                adapter.setUsers(roomUsers);
                adapter.notifyDataSetChanged();
            }

            roomView.liveHomeList.setVisibility(View.VISIBLE);
            roomView.liveHomeList.setLayoutAnimation(mController);
        }
    }

    private boolean fillAnchorList() {
        // Returns false only without a session; an empty anchor ID list gives an empty list and
        // true.
        if (roomSession == null) {
            LogUtil.e(TAG, "初始化主播列表 ===========>  null == m_Socket");
            return false;
        }

        if (!roomUsers.isEmpty()) {
            roomUsers.clear();
        }

        // Rows follow anchorIDList order; IDs without a stored RoomUserSimpleInfo are skipped.
        for (int i = 0; i < roomSession.roomInfo.anchorIDList.size(); i++) {
            int id = roomSession.roomInfo.anchorIDList.get(i);
            RoomUserSimpleInfo info = roomSession.roomInfo.anchorUserInfos.get(id);
            if (info != null) {
                roomUsers.add(info);
            }
        }

        return true;
    }

    // forwards UI requests to the room socket, keyed by message code
    private void handleSocketMessage(Message msg) {
        // Runs on workThread so socket sends do not block the UI; any exception is printed and the
        // worker keeps running.
        try {
            switch (msg.what) {
                case 1039:
                    // A report text from message 1133 is passed through CryptoUtil.decode and sent
                    // with arg1 as the report kind and the user's name.
                    String reportMessage = (String) msg.obj;
                    String u = new String(CryptoUtil.decode(reportMessage.getBytes()));
                    AppUtils.reportException(msg.arg1,AppStatus.userInfo.GetUserName(),u);
                    break;

                case 1141:
                    // Sent from onCreate and refreshRoom: it hides the swipe cover after 100 ms
                    // and resets the mic state on the session.
                    uiHandler.sendMessageDelayed(uiHandler.obtainMessage(1296), 100);
                    roomSession.resetMic();
                    break;

                case 1311:
                    // Codes 1311 and 1316 send the same connect request and differ only in the
                    // last argument, 0 or 1.
                    roomSession.sendConnectWithType(((Integer) msg.obj).intValue(), msg.arg1, msg.arg2, 1, 0);
                    break;

                case 1312:
                    // Room and user come from arg1 and arg2, the remaining IDs and type from the
                    // map's boxed Integer values.
                    int roomId = msg.arg1;
                    int userId = msg.arg2;
                    HashMap<String, Object> reqInfo = (HashMap<String, Object>) msg.obj;
                    int nFromUserID = (Integer) reqInfo.get("nFromUserID");
                    int nToUserID = (Integer) reqInfo.get("nToUserID");
                    int type = (Integer) reqInfo.get("type");
                    roomSession.sendConnectAccepted(nFromUserID, nToUserID, roomId, userId, type);
                    break;

                case 1313:
                    // Here arg2 is passed before arg1, the reverse of code 1311.
                    roomSession.sendConnectRequestSimple(((Integer) msg.obj).intValue(), msg.arg2, msg.arg1, 0);
                    break;

                case 1315:
                    // Sent by postStatusMessage with the status in arg1 and the peer ID in arg2.
                    roomSession.sendSunClick(msg.arg1, msg.arg2);
                    break;

                case 1316:
                    roomSession.sendConnectWithType(((Integer) msg.obj).intValue(), msg.arg1, msg.arg2, 1, 1);
                    break;

                case 1317:
                    roomSession.sendIntimacyRequest(AVConfig.peerid);
                    break;

                case 1324:
                    // The request names the logged-in user, the current anchor and the item from
                    // arg1.
                    roomSession.sendBuyItem(Integer.parseInt(AppStatus.getUserInfo().GetID()), AVConfig.peerid, msg.arg1);
                    break;

                case 1325:
                    roomSession.sendAnchorIdx(AVConfig.peerid);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 连麦用户的id */
    public static int linkMicUserId;

    public static boolean isRunning;

    private boolean isReleased = false;

    /** 房间登录成功 */
    private boolean roomLoggedIn = false;

    /** pk贴纸是否显示中 */
    private boolean hasSticker;

    /** 当前pk贴纸的标题 */
    private String stickerText;

    /** 处理所有ui事件变化 */
    private void handleUiMessage(Message msg) {
        // One try covers every case: an exception prints its trace and ends only that message's
        // handling. A case that returns instead of breaking ends the same way.
        try {

            switch (msg.what) {

                // 网络断开
                case 1025:

                    // Network loss tears down the session and video and shows the network notice
                    // (error code 0).
                    LogUtil.e("leo", "\u65e0\u7f51\u7edc----\u53d6\u6d88\u91cd\u8fde\u7ebf\u7a0b");
                    onConnectionLost(0);

                    break;

                // 网络可用时，再重连
                case 1026:
                    LogUtil.e("leo", "uiHandler \u7f51\u7edc\u53ef\u7528\u4e4b\u540e\u91cd\u8fde\u670d\u52a1\u5668.");
                    // When the network returns, reconnecting starts from scratch through the
                    // timer.
                    startConnectTimer();
                    break;

                case 1124:

                    LogUtil.d(TAG, "uiHandler \u53d1\u8a00\u88ab\u5c4f\u95ed --" + msg.obj);
                    ToastUtils.showToast(msg.obj.toString());
                    break;

                case 1125: {

                    // A private chat is shown only when the local user or the current anchor sends
                    // or receives it; empty content is dropped.
                    ChatMessage chat = (ChatMessage) msg.obj;

                    if (chat.fromUserId == AppStatus.selfIdx || chat.toUserId == AppStatus.selfIdx || chat.fromUserId == AVConfig.peerid || chat.toUserId == AVConfig.peerid) {

                        if (TextUtils.isEmpty(chat.sChatContent)) {

                            return;
                        }

                        // A sender marked hidden by this text is shown by ID with a hidden tag and
                        // -1 as the user ID, the same marker showChatMessage checks.
                        if (!TextUtils.isEmpty(chat.sFacePath) && TextUtils.equals(chat.sFacePath.trim(), "\u795e\u79d8\u4eba")) {

                            this.roomView.showChatLine(chat.fromUserId + "[\u9690\u8eab]" + getString(R.string.live_sendmsgcolon) + getString(R.string.live_sendmsgprivate) + chat.sToUser + " "
                                    + chat.sChatContent, -1, LiveMessage.TYPE_JSON, 1, 0);

                            return;
                        }

                        this.roomView.showChatLine(chat.sFromUser + getString(R.string.live_sendmsgcolon) + getString(R.string.live_sendmsgprivate) + chat.sToUser + " " + chat.sChatContent,
                                chat.fromUserId, LiveMessage.TYPE_JSON, chat.fromUserLevel, chat.cityOwner);
                    }

                    break;
                }

                case 1126:
                    showChatMessage((ChatMessage) msg.obj);
                    break;

                case 1127:

                    // The local user's record; the user list is updated only when it has a name or
                    // a photo.
                    userInfo = (UserInfo) msg.obj;

                    if (userInfo.GetName() != null && userInfo.GetName().length() != 0 || userInfo.getM_sUserPhoto() != null && userInfo.getM_sUserPhoto().length() != 0) {

                        roomView.updateUserList(userInfo, 0);
                    }

                    // Enter effects play once per room for viewers, after the room user info is
                    // ready; isPaused suppresses only the entry animation.
                    if (!needReload && !isAnchor && userInfo.isRoomUserInfoInited) {

                        needReload = true;

                        if (!isPaused) roomView.showEnterRoomEffect(userInfo.getIntID(), userInfo.GetName(), userInfo.GetLevel(), userInfo.getSependLevel());

                        showUserSvgEffect(userInfo);
                        showEnterEffect(userInfo);
                    }

                    // The key count is refreshed on every user update.
                    updateTreasureBox();

                    break;

                case 1128: {

                    // Gift packets show a banner or queue a special effect, play the gift
                    // animation with its count, and refresh the key count.
                    GiftItemData gift = (GiftItemData) msg.obj;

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

                    // Gift index 2001 and count 40005 skip the sender banner; every gift still
                    // gets a chat line and its effect.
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

                    // Arrivals get a chat line with the user's ID, name and levels, the entry
                    // animation and level effects; updateUserList takes 0 for an arrival and 1 for
                    // a departure.
                    UserInfo user = (UserInfo) msg.obj;

                    if (user != null) {

                        roomView.showChatLine(user.m_sName + getString(R.string.live_sendmsgcolon2), new int[] { Integer.parseInt(user.GetID()) }, new String[] { user.m_sName },
                                new int[] { user.GetLevel() }, new int[] { user.getSependLevel() }, LiveMessage.TYPE_JSON);
                        roomView.showEnterRoomEffect(user.getIntID(), user.m_sName, user.GetLevel(), user.getSependLevel());
                        showUserSvgEffect(user);
                    }

                    roomView.updateUserList(user, 0);
                    break;
                }

                // 用户离开
                case 1131: {

                    UserInfo user = (UserInfo) msg.obj;
                    LogUtil.w(TAG, "\u7528\u6237\u9000\u51fa\u623f\u95f4:" + user.m_sName);
                    roomView.updateUserList(user, 1);
                    break;
                }

                case 1132: {

                    // Reconnect progress and failure texts from startConnectTimer and reconnect
                    // arrive here; they are shown only when the launching intent has extras and
                    // AppStatus.roomIdKey is non-empty.
                    Bundle bundle = getIntent().getExtras();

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
                    // arg1 0 is a dropped connection: the anchor gets a dialog whose button leaves
                    // the room, and this case ends there, while a viewer starts reconnecting. Any
                    // other arg1 is a failed connect, with the server address in obj and the port
                    // in arg1.
                    if (msg.arg1 == 0) {
                        if (isAnchor) {

                            dialog =
                                    new AlertDialog.Builder(LiveShowActivity.this)
                                            .setTitle("\u63d0\u793a")
                                            .setMessage("\u7f51\u7edc\u8fde\u63a5\u5df2\u65ad\u5f00")
                                            .setPositiveButton("\u9000\u51fa\u76f4\u64ad", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    dialog.dismiss();
                                                    exitRoom();
                                                }
                                            })
                                            .create();
                            // The dialog cannot be closed by an outside tap, so the anchor must
                            // use its button.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            break;
                        }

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
                    // The report goes to the worker as message 1039 with kind 4.
                    workHandler.obtainMessage(1039, 4, 0, regionStr).sendToTarget();
                    break;
                }

                case 1134:

                    // Login success lets initVideo set the push URL, starts the anchor's push,
                    // stops the reconnect timer and records the room in the viewer's recent list.
                    roomLoggedIn = true;

                    roomView.showRoomNotice("\u7cfb\u7edf\u6d88\u606f:\u623f\u95f4\u767b\u5f55\u6210\u529f!");

                    if (AVConfig.isSecret) roomView.showChatLine("\u60a8" + getResources().getString(R.string.live_sendmsgcolon3), new int[] { AppStatus.selfIdx }, new String[0], new int[0],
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

                    // Video and login are both ready: the tip dialog closes and the shared living
                    // flag is set.
                    if (roomView.tipDialog != null && roomView.tipDialog.isShowing()) {
                        roomView.tipDialog.dismiss();
                    }

                    LogUtil.i(TAG, "\u521d\u59cb\u5316\u89c6\u9891\u6210\u529f\uff0c\u5e76\u4e14\u623f\u95f4\u767b\u5f55\u6210\u529f");
                    roomLoggedIn = true;
                    AppStatus.inRoomIsLiving = true;

                    if (firstLaunch) {
                        firstLaunch = false;
                    }

                    if (msg.obj != null) {
                        // The URL is lower-cased and trimmed, so the flv and rtmp tests and the
                        // startsWith comparison ignore case and spacing.
                        String url = ((String) msg.obj).toLowerCase().trim();
                        LogUtil.i(TAG, "\u521d\u59cb\u5316\u89c6\u9891 Player url: " + url);

                        boolean isPkState = (liveHelper != null && liveHelper.isPkActive());
                        LogUtil.i(TAG, "\u521d\u59cb\u5316\u89c6\u9891 Player isPkState: " + isPkState);

                        // A viewer outside a PK switches player only when the current playUrl does
                        // not start with the new URL; a URL containing "flv" gives type 1,
                        // otherwise one containing "rtmp" gives 0.
                        if (!isAnchor && !isPkState && ((url.contains("flv") || url.contains("rtmp")))) {
                            if (!playUrl.startsWith(url)) {
                                playUrl = AppUtils.buildUrlWithUser(url, AVConfig.peerid);
                                playType = url.contains("flv") ? 1 : (url.contains("rtmp") ? 0 : 3);
                                initVideo(false);
                            }
                        }
                    }

                    break;

                case 1138:

                    // Anchors ignore departure notices.
                    if (isAnchor) return;

                    // Only the current anchor leaving ends this room; arg2 1 moves to another room
                    // automatically, otherwise the leave dialog shows.
                    if (msg.arg1 == AVConfig.peerid) {

                        roomView.showNotice("\u7cfb\u7edf\u6d88\u606f:\u4e3b\u64ad\u5df2\u79bb\u5f00\u623f\u95f4, \u76f4\u64ad\u7ed3\u675f");

                        if (msg.arg2 == 1) {

                            ToastUtils.showToast("\u6b63\u5728\u5207\u6362\u4e3b\u64ad\uff0c\u8bf7\u7a0d\u7b49");

                            // The cover is painted before the switch so the screen is not blank
                            // while the next room loads.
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

                        // When the recommended anchor leaves instead, its preview goes.
                        if (msg.arg1 == kickedRoomId) dismissRecommendMic();
                    }

                    break;

                // 幸运礼物中奖广播
                case 1139: {

                    Protocol.LotteryResultPacket win = (Protocol.LotteryResultPacket) msg.obj;
                    StringBuilder sb = new StringBuilder("\u5e7f\u64ad:\u606d\u559c");
                    // The multiple sums each odds count times its value: odds10 = 2 and odds100 =
                    // 1 give 2*10 + 1*100 = 120.
                    int times = win.odds10 * 10 + win.odds50 * 50 + win.odds100 * 100 + win.odds500 * 500;
                    Log.e("ivo---\u4e2d\u5956\u500d\u7387", String.valueOf(times));

                    // The local user's win is added to cash at once; another winner's name is
                    // taken from the packet only when that user is in the room list.
                    if (win.fromUserIdx == AppStatus.selfIdx) {
                        roomSession.userInfo.m_nUserCash += win.cash;
                        DataCenter.getInstance().getCurLoginUser().setCrystal(roomSession.userInfo.m_nUserCash);
                        sb.append("\u4f60");
                    } else if (hasRoomUser(win.fromUserIdx)) {
                        sb.append(new String(win.userName, "utf-8").trim());
                    } else {
                        sb.append("\u795e\u79d8\u4eba");
                    }

                    String giftName = getGiftName(win.itemIndex);
                    sb.append("\u9001\u51fa\u7684");
                    if (!TextUtils.isEmpty(giftName)) {
                        sb.append(giftName);
                        sb.append(",");
                    } else {
                        sb.append("\u5e78\u8fd0\u9053\u5177,");
                    }
                    sb.append("\u4e2d\u5f97" + times + "\u500d\u5927\u5956!");

                    // Wins of 500 or more show a notice to everyone, but the effect plays only
                    // when the local user or the anchor is involved; the local sender also gets
                    // effect 25000.
                    if (times >= 500) {

                        roomView.showNotice(sb.toString(), false);

                        if (win.fromUserIdx != AppStatus.selfIdx && win.toUserIdx != AppStatus.selfIdx
                                && win.fromUserIdx != AVConfig.peerid && win.toUserIdx != AVConfig.peerid) {
                            break;
                        }

                        roomView.playLuckyEffect(win.fromUserIdx);

                        if (win.fromUserIdx == Integer.parseInt(AppStatus.userInfo.GetID())) {
                            playGiftEffect(25000, null, null, 0);
                        }
                        break;
                    }

                    // Below 500 the notice appears only for the local user's own win with a
                    // positive multiple.
                    if (win.fromUserIdx != AppStatus.selfIdx && win.toUserIdx != AppStatus.selfIdx && win.fromUserIdx != AVConfig.peerid
                            && win.toUserIdx != AVConfig.peerid || times <= 0
                            || win.fromUserIdx != Integer.parseInt(AppStatus.userInfo.GetID())) {
                        break;
                    }

                    roomView.showNotice(sb.toString(), false);
                    break;
                }

                case 1150: {

                    LogUtil.i(TAG, "uiHandler \u663e\u793a\u4e34\u65f6\u516c\u544a\u4fe1\u606f.");
                    Reply reply = (Reply) msg.obj;
                    roomView.showRoomNotice("\u5e7f\u64ad:" + reply.text);

                    break;
                }

                case 1151:

                    LogUtil.i(TAG, "WM_ACHOR_LIVE_END -----------\u79c1\u9ea6\u5217\u8868\u521d\u59cb\u5316\u5b8c\u6210");

                    if (isAnchor) {
                        break;
                    }

                    // Viewers refresh the live-home count from arg1.
                    roomView.updateLiveHome(msg.arg1);

                    break;

                case 1176:

                    // Only a non-empty room name replaces the title of the current activity.
                    if (roomSession.roomInfo.m_sRoomName != null && !roomSession.roomInfo.m_sRoomName.equals("") && AppStatus.currentActivity != null) {
                        AppStatus.currentActivity.setTitle(roomSession.roomInfo.m_sRoomName);
                    }

                    break;

                // 被踢
                case 1177: {

                    KickUser kicked = (KickUser) msg.obj;

                    // An empty reason gets a default text; the kick then takes the enter-failure
                    // path with result 11, which shows the text and leaves the room.
                    if (TextUtils.isEmpty(kicked.reason)) {

                        kicked.reason = "\u6270\u4e71\u623f\u95f4\u79e9\u5e8f";
                    }

                    onEnterRoomFailed(11, "\u56e0\u4e3a" + kicked.reason + "\uff0c\u60a8\u88ab\u8e22\u51fa\u623f\u95f4\uff01");

                    break;
                }

                // 来电话或者打电话
                case 1204:
                    LogUtil.e("handler", "\u6765\u7535\u8bdd\u4e86\u6216\u8005\u6253\u7535\u8bdd\uff0c\u5173\u95ed\u97f3\u9891\uff0c\u89c6\u9891");
                    pauseVideo();
                    break;

                // 挂电话
                case 1205:
                    LogUtil.e("handler", "\u6302\u7535\u8bdd\u65f6------\u8bbe\u7f6e\u97f3\u9891\uff0c\u89c6\u9891");
                    resumeVideo();
                    break;

                case 1276:

                    // Only the anchor hears about new followers; an unknown follower's profile is
                    // fetched (type 4), and that request shows the same notice with the fetched
                    // name.
                    if (msg.arg2 == AVConfig.peerid && isAnchor) {

                        UserInfo info = roomSession.roomInfo.m_mapUserList.get("" + msg.arg1);

                        if (info != null) {
                            roomView.showRoomNotice(info.GetName() + "\t\u5173\u6ce8\u4e86\u6211");
                        } else {
                            switchRoom(msg.arg1, 4);
                        }
                    }

                    break;

                case 1277:

                    if (!AVConfig.isAnchor) {

                        // Viewers are paused when arg2 is 0 and resumed otherwise, with the
                        // server's text shown either way.
                        if (msg.arg2 == 0) {
                            ToastUtils.showToast((String) msg.obj);
                            pauseVideo();
                        } else {
                            ToastUtils.showToast((String) msg.obj);
                            resumeVideo();
                        }
                    }

                    break;

                case 1278: {

                    // The user and action come from arg1 and arg2; the token is read on the main
                    // thread before the task starts.
                    final int userId = msg.arg1;
                    final int actionType = msg.arg2;
                    final String token = AppUtils.getUserToken(context);

                    if (roomSession != null) {

                        // The user action is sent off the UI thread, probably because
                        // sendTrace does network I/O. roomSession is read again inside the
                        // task because it may become null before the task runs.
                        new AsyncTask() {

                            @Override
                            protected Object doInBackground(Object[] params) {
                                if (LiveShowActivity.this.roomSession != null) {
                                    LiveShowActivity.this.roomSession.sendTrace(token, userId, actionType, 1);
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
                    // The server's network info and the local one go into one dialog; version and
                    // beautyInfo are optional, and the local loss rate always shows 0.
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

                    // obj carries the count as text.
                    AVConfig.onlineCount = Long.parseLong(msg.obj.toString());
                    roomView.intimacyText.setText(getOnlineText());
                    break;

                case 1281:

                    initAnchorList();
                    break;

                case 1282:

                    // Without a network the switch is refused with a toast; otherwise viewers
                    // switch to the room ID in arg1 (type 1).
                    if (!AppUtils.isNetworkAvailable(this)) {
                        ToastUtils.showToastById(R.string.notNetworking);
                        return;
                    }

                    if (!isAnchor) switchToRoom(msg.arg1, false);

                    break;

                case 1284:

                    try {
                        // Hot-list events: names pass through CryptoUtil.decode as UTF-8, a
                        // present but empty index becomes "0", and the gift effect plays only when
                        // itemidx is present.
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
                            fromName = new String(CryptoUtil.decode(json.get("FUserName").toString()), "UTF-8");
                        }
                        if (json.has("TUserName")) {
                            toName = new String(CryptoUtil.decode(json.get("TUserName").toString()), "UTF-8");
                        }
                        LogUtil.e("ivo", fromName + "  " + toName);
                        if (json.has("nFIdx")) {
                            fromIdx = json.get("nFIdx").toString();
                            if (TextUtils.isEmpty(fromIdx)) fromIdx = "0";
                        }
                        if (json.has("nTIdx")) {
                            toIdx = json.get("nTIdx").toString();
                            if (TextUtils.isEmpty(toIdx)) toIdx = "0";
                        }
                        if (json.has("roomName")) {
                            roomName = new String(CryptoUtil.decode(json.get("roomName").toString()), "UTF-8");
                        }
                        if (json.has("itemnum")) {
                            num = Integer.parseInt(json.getString("itemnum"));
                            count = num;
                        }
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
                        // gifts also call cocosFragment.playDefaultAnimation().
                        if (giftIdx == 40100) {
                            // 热门
                            sb.append(toName).append("\t \u4e0a\u70ed\u95e8\u5566\uff01");
                            roomView.showChatLine(sb.toString(), new int[] { Integer.parseInt(toIdx) }, new String[] { toName }, null, null, LiveMessage.TYPE_RANK);
                        } else {
                            if (this.cocosFragment != null) {
                                this.cocosFragment.playDefaultAnimation();
                            }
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
                        // Every event also shows a sender banner built from the parsed fields; a
                        // missing index makes Integer.valueOf throw, which the surrounding catch
                        // prints.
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

                    // Saved so refreshRoom can replay the rank icon after a switch.
                    lastChatMessage = msg.obj.toString();
                    showHotRank(lastChatMessage);
                    break;

                case 1286: {

                    // Anchors always pass 0 to updateLiveHome; viewers pass arg1, and an open
                    // anchor list is reloaded.
                    int count = 0;

                    if (!isAnchor) {

                        count = msg.arg1;
                    }

                    roomView.updateLiveHome(count);

                    if (autoRefresh && !isAnchor) uiHandler.obtainMessage(1281).sendToTarget();

                    break;
                }

                case 1287:
                    showOfficialMessage(msg.obj.toString());
                    break;

                // 禁止发言
                case 1288: {

                    // arg2 is the result: 1 succeeded, 0 means no permission, anything else
                    // failed.
                    int result = msg.arg2;

                    if (result == 1 && roomView != null) {

                        String name = roomView.getUserNickname(msg.arg1);

                        if (roomView.personInfoDialog != null) roomView.personInfoDialog.updateMuteButton(true);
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

                    // Same result codes as the mute case, applied to lifting the mute.
                    switch (msg.arg2) {

                        case 0:
                            ToastUtils.showToast("\u60a8\u7684\u6743\u9650\u4e0d\u8db3");
                            break;

                        case 1:

                            String name = roomView.getUserNickname(msg.arg1);

                            if (roomView.personInfoDialog != null) roomView.personInfoDialog.updateMuteButton(false);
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
                        // An intimacy milestone becomes a bullet with the sender's decoded name
                        // and head; the recipient index serves as both sender ID and host ID.
                        ChatMessage chat = new ChatMessage();
                        chat.sFacePath = json.getString("HeadUrl");
                        chat.sFromUser = new String(CryptoUtil.decode(json.getString("UserName")), "UTF-8");
                        chat.fromUserId = Integer.parseInt(json.getString("touseridx"));
                        chat.currentHostID = Integer.parseInt(json.getString("touseridx"));
                        chat.livehome = "\u5b98\u65b9\u6d88\u606f";
                        chat.nIsMobileLittleHorn = 0;
                        chat.sChatContent = "\u4eb2\u5bc6\u5ea6\u7834\u5343\u4e07\u5566,\u524d\u53bb\u819c\u62dc!";
                        forwardChatMessage(chat);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    break;

                case 1296:

                    // Hides the swipe cover once the worker's 1141 delay has passed.
                    if (coverImage.getVisibility() == View.VISIBLE) {

                        coverImage.setImageResource(android.R.color.transparent);
                        coverImage.setVisibility(View.GONE);
                    }

                    break;

                case 1299: {

                    // The shown count is the session's user list plus the number in obj: 12 listed
                    // users and 30 give 42.
                    int nCur = roomSession.roomInfo.m_userList.size() + (Integer) msg.obj;
                    roomView.liveNumberText.setText(nCur + "\u4eba");

                    break;
                }

                case 1300:

                    roomView.showChatLine("\u53f7\u5916\uff01\u6709\u4eba\u6f5c\u6c34\uff01", new int[] { msg.arg2 }, new String[0], new int[0], new int[0], LiveMessage.TYPE_DEFAULT);
                    break;

                case 1302:

                    // Viewers follow the anchor to room arg1. It must match peerid and must not
                    // equal selfIdx.
                    if (!isAnchor && AVConfig.peerid == msg.arg1 && selfIdx != msg.arg1) {

                        this.loadPeerHeadBackground();
                        switchToRoom(msg.arg1, false);
                    }

                    break;

                // 推荐麦
                case 1303:

                    if (isAnchor) break;

                    LogUtil.e(TAG, "uiHandler \u63a8\u8350\u9ea6 " + msg.arg1);

                    // Viewers show a recommend preview for the anchor in arg1, with the play URL
                    // in obj.
                    showRecommendMic(msg.arg1, (String) msg.obj);

                    break;

                case 1305:

                    LogUtil.i("\u4e0a\u9ea6", String.valueOf(msg.arg1));
                    break;

                // 开宝箱结果
                case 1306: {

                    Protocol.Profile profile = (Protocol.Profile) msg.obj;

                    // profileId -100 shows a fixed toast; 0 reports missing keys with codec as the
                    // shortfall; 1 is a win.
                    if (profile.profileId != -100) {

                        switch (profile.profileId) {

                            case 0:
                                ToastUtils.showToast("\u5b9d\u7bb1\u94a5\u5319\u4e0d\u8db3,\u5f00\u5956\u5931\u8d25,\u8fd8\u5dee" + profile.codec + "\u5e01\u83b7\u5f97\u5b9d\u7bb1\u94a5\u5319");
                                break;

                            case 1:

                                String awardMsg;

                                // height holds the winner's index, bitrate the prize tier and fps
                                // the coins won; the local winner's coins are added to cash at
                                // once.
                                if (profile.height == AppStatus.selfIdx) {
                                    roomSession.userInfo.m_nUserCash += profile.fps;
                                    DataCenter.getInstance().getCurLoginUser().setCrystal(roomSession.userInfo.m_nUserCash);
                                    awardMsg = getString(R.string.award_message1, profile.bitrate, profile.fps);
                                } else {
                                    awardMsg = getString(R.string.award_message, new String(profile.description, "GBK"), profile.height, profile.bitrate, profile.fps);
                                }

                                LogUtil.i(TAG,
                                        "\u6210\u529f\u5f00\u53d6\u5b9d\u7bb1\uff0c\u7b2c " + profile.bitrate + "\u7b49\u5956,\u83b7\u5f97\u91d1\u5e01" + profile.fps + ",\u8fd8\u5dee" + profile.codec + "\u83b7\u5f97\u4e0b\u4e00\u4e2a\u5b9d\u7bb1\u94a5\u5319");

                                // Tier 1 plays effect 888888 and a notice for everyone; other
                                // tiers are shown only to the winner, with an image for tiers 2 to
                                // 6 hidden 3 s later by message 1307, plus the new key count.
                                if (profile.bitrate == 1) {

                                    playGiftEffect(888888, null, null, 1);
                                    roomView.showNotice(awardMsg, false);

                                } else {

                                    if (profile.height == AppStatus.selfIdx) {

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
                    // The treasure coin text comes straight from obj.
                    roomView.treasureCoinText.setText("" + msg.obj);
                    break;

                case 1314: {

                    int currentId = msg.arg1;
                    int propsId = msg.arg2;
                    // arg1 names the anchor, arg2 the prop state and obj the sun count; only the
                    // current anchor's panel is updated.
                    int status = (Integer) msg.obj;

                    if (currentId == AVConfig.peerid) {

                        if (bottomPanel == null) bottomPanel = new FreePropView(this, roomView.rightUpPendantLayout);

                        // Anchors and users of level 21 to 26 are flagged as anchor accounts in the
                        // free-prop panel, which cannot collect energy. The panel is created lazily
                        // once and reused.
                        if (isAnchor || (AppStatus.userInfo.GetLevel() >= 21 && AppStatus.userInfo.GetLevel() <= 26)) {
                            bottomPanel.setAnchor(true);
                        } else {
                            bottomPanel.setAnchor(false);
                        }

                        bottomPanel.setSunCount(status);
                        bottomPanel.setState(propsId);
                        bottomPanel.show2();

                        // While the anchor list is open the panel stays invisible.
                        if (autoRefresh) bottomPanel.setViewVisibility(View.INVISIBLE);
                    }

                    break;
                }

                case 1315: {

                    SunPowerBean sunpower = (SunPowerBean) msg.obj;

                    // Return code -3 shows a full-energy toast; the local totals are then updated
                    // from the anchor or user fields, by role.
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

                    if (roomView != null) roomView.showLackCoinDialog();
                    break;

                case 1319:
                    roomView.onDailyStarData(msg.obj.toString());
                    break;

                // 幸运礼物中奖
                case 1320: {

                    String prizeJson = (String) msg.obj;
                    LukyGiftPrize prize = new LukyGiftPrize(prizeJson);

                    Log.e("\u5e78\u8fd0\u793c\u7269\u4e2d\u5956", prizeJson);

                    GiftItems.ItemBean gift = AppUtils.findGiftItem(this, prize.getItemidx());

                    // Only prizes of 2,500,000 coins or more for a known gift become a type-4
                    // bullet; smaller prizes are only logged.
                    if (gift != null && prize.getnCash() >= 2500000L) {

                        ChatMessage ptLiao = new ChatMessage();
                        ptLiao.sFacePath = prize.getSzFHead();
                        ptLiao.sFromUser = prize.getFUserName();
                        ptLiao.currentHostID = prize.getZbIdx();
                        ptLiao.setFromUserId(prize.getnFIdx());
                        ptLiao.setToUserId(prize.getnTIdx());
                        ptLiao.isHidden = prize.getnHide();

                        ptLiao.setsChatContent("\u7ed9" + prize.getTUserName() + "\u9001\u51fa" + gift.getItemname() + "\u4e2d\u5f97" + NumberFormatter.format(prize.getnCash()) + "\u91d1\u5e01");

                        ptLiao.nIsMobileLittleHorn = 4;

                        forwardChatMessage(ptLiao);
                    }

                    break;
                }

                case 1321:

                    // Sent 60 s after the follow check (type 3) found the anchor not followed.
                    hideBanner();

                    break;

                case 1322: {

                    String str6 = (String) msg.obj;
                    LogUtil.e("nora___", "\u7cfb\u7edf\u6d88\u606f" + str6);
                    roomView.showLiveMessage(new LiveMessage(str6));

                    break;
                }

                case 1327:
                    handleSiegeMessage(msg.arg1, msg.arg2, msg.obj.toString());
                    break;

                case 1328:
                    roomView.giftSendPopup.sendResultToWeb(msg.obj.toString());
                    // Cleared again by sendGift.
                    giftSending = true;
                    break;

                case 1329:
                    roomView.showNotice(getString(R.string.sysinfo_tip, msg.obj));
                    break;

                case 1528:
                    ToastUtils.showToastById(R.string.kick_one_fail);
                    break;

                case 1529: {
                    // Shows that another user was kicked, with name and ID, the manager role text
                    // and the kick type.
                    KickUser user2 = (KickUser) msg.obj;

                    String content = getString(R.string.be_kicked_msg1, user2.toUserName + "(" + user2.toUserId + ")", getString(R.string.authority_manager), user2.type);
                    roomView.showRoomNotice(content);

                    break;
                }

                // 收到PK邀请
                case 1624: {

                    Protocol.ChannelConfig pkInvite = (Protocol.ChannelConfig) msg.obj;
                    // Negative channel values are refusal codes shown as toasts; any other value
                    // is a real invitation.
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

                    LogUtil.e(TAG, "PK_INVITE_REPLY_RESULT \u6536\u5230pk\u9080\u8bf7");
                    Protocol.ChannelConfig pkReply = (Protocol.ChannelConfig) msg.obj;
                    // -1 is an error, 0 a refusal and 1 an acceptance.
                    switch (pkReply.channel) {

                        case -1:
                            ToastUtils.showToastById(R.string.string_pk_invite_error);
                            break;
                        case 0:
                            ToastUtils.showToastById(R.string.string_pk_invite_refuse);
                            break;
                        case 1:

                            initPkWatcher();
                            // On acceptance, when selfIdx is neither of the reply's user IDs
                            // (type or enabled), this client only shows the PK info. Otherwise it
                            // takes part in the PK itself.
                            if (selfIdx != pkReply.type && selfIdx != pkReply.enabled) {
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

                    LogUtil.i(TAG, "PK_ROOM_INIT_INFO PK \u521d\u59cb\u5316");

                    break;

                case 1627: {

                    LogUtil.e(TAG, " pk\u72b6\u6001\u66f4\u65b0 PK_ROOM_UPDATE_STATE");

                    Protocol.BaseInfo pkInfo = (Protocol.BaseInfo) msg.obj;

                    // The panel is created if needed; a positive mode, a non-negative time and a
                    // state other than idle update the state and timer.
                    initPkWatcher();
                    LogUtil.i(TAG, "updatePK.dwTUseridx: " + pkInfo.mode);
                    LogUtil.i(TAG, "updatePK.nTime: " + pkInfo.width);
                    LogUtil.i(TAG, "updatePK.dwStats: " + pkInfo.height);

                    if (pkInfo.mode > 0 && pkInfo.width >= 0 && pkInfo.height != PkPanel.STATE_IDLE) {

                        liveHelper.setPkState(pkInfo.height, pkInfo.width);

                    } else {

                        // Otherwise the PK is over: a party drops back to the plain view, and a
                        // watcher only lifts the suspension.
                        if (selfIdx == pkInfo.version || selfIdx == pkInfo.mode) {

                            resetToPreview();

                        } else {

                            liveHelper.setSuspended(false);
                        }
                    }

                    break;
                }

                case 1628: {
                    Protocol.RecordInfo pkCashpark = (Protocol.RecordInfo) msg.obj;
                    LogUtil.e(TAG, " pk\u5e01 PK_CASH_INFO");
                    // Scores go to the panel, which is created if needed.
                    initPkWatcher();
                    liveHelper.updateScores(pkCashpark.startTime, pkCashpark.endTime, pkCashpark.index, pkCashpark.count);
                    break;
                }

                // 对方主动关闭
                case 1629: {
                    LogUtil.e(TAG, " pk\u4e3b\u52a8\u5173\u95ed PK_CLOSE");
                    Protocol.Settings close = (Protocol.Settings) msg.obj;

                    // The close applies only when selfIdx matches one of the two user IDs.
                    if (selfIdx != close.mode && selfIdx != close.brightness) {

                        break;
                    }

                    resetToPreview();

                    break;
                }

                // pk胜利奖励
                case 1630: {

                    // The reward is added to cash; arg1 1 selects the first-win text, and the
                    // notice shows only for a positive amount.
                    long cash = (Long) msg.obj;
                    String tip = getString(msg.arg1 == 1 ? R.string.sysinfo_tip_pk_first_win : R.string.sysinfo_tip_pk_win_crash, cash);
                    roomSession.userInfo.SetUserCash(roomSession.userInfo.m_nUserCash + cash);

                    if (roomView != null && cash > 0L) {
                        roomView.showNotice(tip);
                        roomView.dismissGiftPanel();
                    }

                    break;
                }

                case 1631: {

                    List list = (List) msg.obj;
                    // The rank list goes to the panel, which is created if needed.
                    initPkWatcher();
                    liveHelper.setRankLists(list, roomView);
                    break;
                }

                case 1632:
                    showGift((IGiftItemData) msg.obj);
                    break;

                case 1633:
                    reconnect(msg.arg1);
                    break;

                case 1634:
                    break;

                // 守护人数变动
                case 1635: {

                    Log.e("\u5b88\u62a4\u4eba\u6570\u53d8\u52a8", "-----------");

                    if (msg.obj != null && roomView != null && roomSession != null && roomSession.roomInfo != null) {

                        // The guard bought: startTime is the anchor, endTime the guard user, volume
                        // the guard level.
                        Protocol.Schedule guard = (Protocol.Schedule) msg.obj;

                        if (guard.startTime != AVConfig.peerid) {
                            return;
                        }

                        UserInfo anchor = roomSession.roomInfo.getAnchor(guard.endTime);

                        if (anchor != null) {

                            ChatMessage chat = new ChatMessage();
                            chat.nIsMobileLittleHorn = 6;
                            chat.sFromUser = anchor.GetName();
                            chat.sFacePath = anchor.getM_sUserPhoto();
                            chat.sChatContent = "\u606d\u559c" + chat.sFromUser + "\u6210\u4e3a\u4e86" + AVConfig.NikeName + "\u7684\u5b88\u62a4";
                            chat.livehome = AppUtils.getGuardLevelName(guard.volume);
                            chat.sToUser = AVConfig.NikeName;
                            roomView.addBullet(chat);
                        }
                    }

                    // The guard count is recomputed from the session even when the packet is
                    // missing.
                    int guardCount = 0;

                    if (roomSession != null && roomSession.roomInfo != null && roomSession.roomInfo.guardList != null) {
                        guardCount = roomSession.roomInfo.guardList.size();
                    }

                    if (roomView != null) {
                        roomView.setGuardCount(guardCount);
                    }

                    Log.e("\u5b88\u62a4\u4eba\u6570\u53d8\u52a8", "\u6700\u7ec8\u7684\u4eba\u6570 " + guardCount);
                    break;
                }

                case 1636: {
                    Protocol.ChannelConfig pkInviteNew = (Protocol.ChannelConfig) msg.obj;
                    // Same codes as 1624, but the dialog is titled as a random match.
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

                    Protocol.GiftResult giftInfo = (Protocol.GiftResult) msg.obj;
                    // Unknown gifts are ignored; known ones update the progress bar with the
                    // anchor's name.
                    GiftItems.ItemBean giftItem = AppUtils.findGiftItem(context, giftInfo.serial);

                    if (giftItem == null) {
                        return;
                    }

                    roomView.showGiftProgress(giftInfo.channel, AVConfig.NikeName, giftItem, giftInfo.status);
                    break;
                }

                // pk连胜
                case 1638: {

                    if (roomView == null) {
                        return;
                    }

                    // arg1 is the win streak; 2 or more shows the count, visible only outside PK
                    // mode. In activity rooms the layout stays hidden, with 0 recorded for it in
                    // savedVisibility.
                    int pkCount = msg.arg1;

                    LogUtil.i(TAG, "pk\u8d34\u7eb8\u8fde\u80dc " + pkCount);

                    if (pkCount >= 2) {
                        roomView.winStreakText.setText("" + pkCount);
                    }

                    if (pkCount >= 2 && !isBackground) {

                        if (AVConfig.roomType == AVConfig.ROOM_TYPE_ACTIVITY) {

                            roomView.savedVisibility.put("pkWinStreakLayout", 0);
                            ViewUtils.setViewVisibility(roomView.winStreakLayout, false);
                        } else {
                            roomView.winStreakLayout.setVisibility(View.VISIBLE);
                        }

                    } else {
                        roomView.winStreakLayout.setVisibility(View.GONE);
                        roomView.savedVisibility.put("pkWinStreakLayout", 0);
                    }

                    // arg2 adds to both the daily and the current intimacy counts.
                    int closenessLevel = msg.arg2;

                    if (closenessLevel > 0) {

                        LogUtil.e(TAG, "pk\u8fde\u80dc\u4eb2\u5bc6\u5ea6 " + closenessLevel);

                        AVConfig.dayOnlineCount += closenessLevel;
                        AVConfig.onlineCount += closenessLevel;
                        roomView.intimacyText.setText(getOnlineText());
                    }

                    break;
                }

                // pk贴纸清除
                case 1639: {

                    // arg1 0 marks a removal by tap, which shows a notice, sets the cleared title
                    // and waits 3000 ms before clearing it; otherwise the title clears at once.
                    // Nothing happens without a sticker.
                    boolean isClick = false;

                    if (msg.arg1 == 0) {

                        isClick = true;
                    }

                    LogUtil.e(TAG, "pk\u8d34\u7eb8\u6e05\u9664 " + hasSticker + "  " + isClick);

                    if (hasSticker) {

                        stickerText = null;
                        hasSticker = false;

                        int delayTime = 0;

                        if (isClick) {

                            LogUtil.e(TAG, "pk\u8d34\u7eb8\u6e05\u9664 " + msg.obj);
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
                    // arg1 is 1-based: arg1 3 reads the title at index 2.
                    stickerText = PrefsHelper.Sticker.titleAt(msg.arg1 - 1);

                    int price = msg.arg2;
                    LogUtil.e(TAG, "pk\u8d34\u7eb8\u6dfb\u52a0 " + stickerText + "  " + price);
                    setLiveTitle(stickerText);

                    break;
                }

                case 1641: {

                    LogUtil.i(TAG, "PK_ROOM_INIT_INFO_NEW PK \u521d\u59cb\u5316");

                    Protocol.ExtendedInfo pkstart = (Protocol.ExtendedInfo) msg.obj;

                    LogUtil.i(TAG, "initPKNew.dwTUseridx: " + pkstart.targetUserId);
                    LogUtil.i(TAG, "initPKNew.nTime: " + pkstart.time);
                    LogUtil.i(TAG, "initPKNew.dwStats: " + pkstart.state);

                    // A valid target and time start the PK views; anything else clears them.
                    if (pkstart.targetUserId > 0 && pkstart.time >= 0) {

                        handlePkStart(pkstart);

                    } else {

                        resetPkState();

                        switchToPkMode(false);
                        roomView.setPkState(false);
                    }
                    break;
                }

                // 连麦用户
                case 1642: {

                    String linkName = (String) msg.obj;
                    // Static, so other screens can read the linked user's ID.
                    linkMicUserId = msg.arg1;
                    LogUtil.e("\u8fde\u9ea6\u7528\u6237\u7684id==>" + linkMicUserId);
                    roomView.showAnnouncement(linkName, "");
                    break;
                }

                case 2023:
                    ToastUtils.showToast((String) msg.obj);
                    break;

                // 活动页轮播
                case 2024:

                    synchronized (this) {

                        // Rotation cycle: each page shows for bannerShowDelay, and after the last
                        // one the pager hides for bannerHideDelay with currentPage -1. With three
                        // pages the order is 0, 1, 2, hidden, 0; with one page it alternates shown
                        // and hidden.
                        if (roomView != null && contentView != null && viewPager != null) {
                            if (currentPage == -1) {
                                currentPage = 0;
                                viewPager.setCurrentItem(currentPage);
                                viewPager.setVisibility(View.VISIBLE);
                                uiHandler.sendEmptyMessageDelayed(2024, AppStatus.bannerShowDelay);
                                return;
                            }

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

                    // obj carries the daily count as a Long.
                    Long dayCount = (Long) msg.obj;

                    if (roomView != null) {
                        AVConfig.dayOnlineCount = dayCount;
                        LogUtil.e("ivo", "=====" + dayCount);
                        roomView.intimacyText.setText(getOnlineText());
                    }

                    break;
                }

                case 1167: {

                    // A positive arg2 means obj is an error text, otherwise a chat message.
                    if (msg.arg2 > 0) {

                        ToastUtils.showToast((String) msg.obj);
                        return;
                    }

                    ChatMessage chat = (ChatMessage) msg.obj;

                    if (chat != null) {
                        forwardChatMessage(chat);
                    }

                    break;
                }

                // 断线重连成功
                case 1267:

                    LogUtil.e("leo", "nora---\u65ad\u7ebf\u91cd\u8fde\u6210\u529f\u540e...\u505c\u6b62\u5e76\u91cd\u7f6e\u7ebf\u7a0b");
                    // A successful reconnect stops the retry task and the timer and, for the
                    // anchor, registers the home-key receiver again. It does this on every
                    // reconnect, and nothing here checks whether the receiver is already registered.
                    isHeadsetBound = true;
                    if (reconnectTask != null) {
                        reconnectTask.cancel();
                        reconnectTask = null;
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (isAnchor) {
                        getApplicationContext().registerReceiver(homeReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
                    }

                    break;

                case 1274: {

                    SpareBean sbean = (SpareBean) msg.obj;
                    // Only an update for this room and this anchor changes the count.
                    if (TextUtils.equals(sbean.getData2().toString(), String.valueOf(AVConfig.m_nRoomID)) && TextUtils.equals(sbean.getData3().toString(), String.valueOf(AVConfig.peerid))) {

                        AVConfig.onlineCount = Long.parseLong(sbean.getData4().toString());
                        roomView.intimacyText.setText(getOnlineText());
                    }

                    break;
                }

                // 违规提示
                case 1310:

                    if (isAnchor) {

                        String url = msg.obj.toString();
                        String peerHead = ImageUrlUtil.getImageUrl(AVConfig.peerHeadImg);

                        // Anchors see a violation dialog for 30 s with the anchor's head image.
                        new ViolationDialog(getApplicationContext(), url, 30 * 1000, peerHead).show();
                    }

                    break;

                case 34669207:

                    if (roomView != null) roomView.addGiftToManager((GiftItemData) msg.obj);
                    break;

                case 34669312:

                    userRankHelper.updateRankData((String) msg.obj, roomSession.roomInfo.m_userList);
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private boolean isLiveStarted = false;

	/**
	 * FIRST_EXIT makes requestRoomInfo leave the room when the request fails; NORMAL only shows a
	 * toast.
	 */
	enum RequestType {
		NORMAL,  // 普通切换
		FIRST_EXIT  // 第一次进来遇到异常, 退出当前页面
	}

    private void handlePkInviteAccept(Protocol.ChannelConfig config) {
        // Accepted invitation: config.type is the inviter and config.enabled the receiver.
        ToastUtils.showToastById(R.string.string_pk_invite_accept);
        switchToPkMode(true);

        LogUtil.e("邀请方==>" + config.type + "接收方==>" + config.enabled);
        roomView.setPkUsers(config.type, config.enabled);
        // Text fields go through decodeText; names are also Base64 with flag 2, which is
        // Base64.NO_WRAP.
        if (liveHelper != null)
            liveHelper.setPkIds(ImageUrlUtil.decodeText(config.dns),
                    ImageUrlUtil.decodeText(config.extra));
        playGiftAnimation(13003, config.type,
                ImageUrlUtil.decodeText(config.address),
                ImageUrlUtil.decodeText(config.password),
                new String(Base64.decode(
                        ImageUrlUtil.decodeText(config.name), 2)),
                new String(Base64.decode(
                        ImageUrlUtil.decodeText(config.user), 2)));
        // Time already spent is counted from when the reply arrived: 4500 ms ago gives 4 s; with
        // no recorded time it stays 0.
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

        // switchToPkMode above created liveHelper, so these calls have a panel.
        container.setBackgroundResource(R.drawable.bg_video_root);

        liveHelper.setPkUsers(config.name,
                config.user, config.type,
                config.enabled);
        // This client pushes a dual PK stream only as the inviter; notes gives the PK user ID, dns
        // the push URL and extra the watch URL.
        setPkVideo(selfIdx == config.type,
                ImageUrlUtil.decodeText(config.notes),
                config.type, config.enabled,
                ImageUrlUtil.decodeText(config.dns),
                ImageUrlUtil.decodeText(config.extra));
    }

    private void handlePkStart(Protocol.ExtendedInfo info) throws UnsupportedEncodingException {
        // Same steps as handlePkInviteAccept, but scores, state and elapsed time come from the
        // packet; the exception is declared for the UTF-8 decode of the channel.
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
        this.roomView.setPkUsers(info.inviterId, info.targetUserId);
        // The inviter joining during the punishment phase sees the punishment state.
        if (this.selfIdx == info.inviterId
                && info.pkState == PkPanel.STATE_PUNISH) {
            this.roomView.setPkState(true);
        }
        LogUtil.e(TAG, "pk邀请方id" + info.inviterId + "dwTUseridx" + info.targetUserId);
        LogUtil.e(TAG, "PK渠道号 " + ImageUrlUtil.decodeText(new String(info.channel, "UTF-8")));
        LogUtil.e(TAG, "PK初始化拉流地址 " + ImageUrlUtil.decodeText(info.title));
        setPkVideo(selfIdx == info.inviterId, ImageUrlUtil.decodeText(new String(info.channel,
                        "UTF-8")),
                info.inviterId, info.targetUserId, ImageUrlUtil.decodeText(info.description),
                ImageUrlUtil.decodeText(info.title));
    }

    private void resetToPreview() {
        // liveHelper must still exist: it is suspended before switchToPkMode(false) drops it, then
        // the normal video is rebuilt.
        if (this.roomView != null)
            this.roomView.setPkState(false);
        this.liveHelper.setSuspended(true);
        switchToPkMode(false);
        resetVideo();
    }

    private void showUserSvgEffect(UserInfo info) {
        if (cocosFragment == null) return;
        if (EmptyUtils.isNull(info)) return;

        // Levels 21 to 29 play a level SVG, or a fallback animation when no SVG is available.
        if (info.m_nLevel >= 21 && info.m_nLevel <= 29) {
            SVGInfo svgInfo = LevelSvgUtils.getHostLevelIcon(info.m_nLevel);
            if (null != svgInfo) {
                svgInfo.fromName = info.m_sName;
                cocosFragment.addSvgAnimation(svgInfo);
            } else {
                cocosFragment.playAnchorAction2(info.m_nLevel, AppUtils.getLevelIcon(this, info.m_nLevel), info.m_sName, "", 3);
            }
        }

        // Users marked by setSiegeRanks get one of two effects chosen by sex.
        if (getRankSexTag(info) == 0) {
            SVGInfo chengzhu = LevelSvgUtils.getValidSvgInfo("chengzhu");
            if (null != chengzhu) {
                cocosFragment.addSvgAnimation(chengzhu);
            } else {
                cocosFragment.playAnchorAction2(10000, AppUtils.getLevelIcon(this, info.m_nLevel), info.m_sName, "", 4);
            }
            LogUtil.e("yu___城主用户包", "发现城主用户");
        } else if (getRankSexTag(info) == 1) {
            SVGInfo chenghou = LevelSvgUtils.getValidSvgInfo("chenghou");
            if (null != chenghou) {
                cocosFragment.addSvgAnimation(chenghou);
            } else {
                cocosFragment.playAnchorAction2(10001, AppUtils.getLevelIcon(this, info.m_nLevel), info.m_sName, "", 4);
            }
            LogUtil.e("yu___城主用户包", "发现城后用户");
        }
    }


    private void showEnterEffect(UserInfo info) {
        LogUtil.e("showAvatorStar===>");

        // Once shown in this room, later calls return at once.
        if (hasShownEnterEffect) {
            return;
        }

        if (this.roomSession != null) {
            UserInfo usdbean = roomSession.roomInfo.m_mapUserList.get("" + AVConfig.peerid);
            // The anchor's own effects come first: the first item of type "1", "2" or "3" makes a
            // welcome bullet for info and ends the method.
            if (usdbean != null && !EmptyUtils.isEmpty(usdbean.userEffectList)) {
                for (int i = 0; i < usdbean.userEffectList.size(); i++) {
                    GiftItems.ItemBean iBean = usdbean.userEffectList.get(i);
                    if ("1".equals(iBean.getItemType()) || "2".equals(iBean.getItemType()) || "3".equals(iBean.getItemType())) {
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.sFacePath = info.getM_sUserPhoto();
                        chatMessage.sFromUser = info.GetName();
                        chatMessage.fromUserId = info.getIntID();
                        chatMessage.currentHostID = info.getIntID();
                        chatMessage.livehome = iBean.getItemname();
                        chatMessage.nIsMobileLittleHorn = 2;
                        chatMessage.sChatContent = "欢迎来到我的直播间";
                        forwardChatMessage(chatMessage);
                        hasShownEnterEffect = true;
                        return;
                    }
                }
            }

            // Otherwise the session user's first effect makes the bullet; with no effect at all
            // the flag stays false so a later call can try again.
            UserInfo usder = roomSession.userInfo;
            if (usder.userEffectList.size() > 0) {
                GiftItems.ItemBean itemBean = usder.userEffectList.get(0);

                ChatMessage chatMessage = new ChatMessage();
                chatMessage.sFacePath = usder.getM_sUserPhoto();
                chatMessage.sFromUser = usder.GetName();
                chatMessage.fromUserId = usder.getIntID();
                chatMessage.currentHostID = usder.getIntID();
                chatMessage.nIsMobileLittleHorn = 2;
                chatMessage.livehome = itemBean.getItemname();
                chatMessage.sChatContent = "大驾光临，欢迎接驾";
                forwardChatMessage(chatMessage);
                hasShownEnterEffect = true;
            }
        }
    }
    //攻城信息
    private void handleSiegeMessage(int type, int subType, String jsonStr) {
        // Missing fields stay ""; sender and target are stored in fromUserIdx and pageSubtitle.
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

            // subType 1 only records the IDs; other types show a notice and mark both sides.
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
        // Both sides get rank type 5 with level 9999, the pair getRankSexTag checks; earlier siege
        // marks on anyone else are cleared.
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

    private void switchToNextRoom() {
        // Priority: the first anchor in the session's list, then the next beanList entry, then the
        // previous one, each 3 s later; with none of these nothing happens.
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

    private void loadPeerHeadBackground() {
        // The video is closed first; an existing cover is reused, otherwise the callback blurs the
        // head image, or the default head when none arrives, onto backgroundView.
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

    public void exitRoom() {
        // Leaving the room: the session is quit, the living flag cleared, animations stopped and
        // open dialogs closed.
        if (this.roomSession != null) {
            this.roomSession.quitRoom();
            this.roomSession = null;
        }
        AppStatus.inRoomIsLiving = false;
        if (cocosFragment != null) {
            cocosFragment.onCocosStop();
        }
        if (roomView != null && roomView.personInfoDialog != null) {
            if (roomView.personInfoDialog.isShowing()) {
                roomView.personInfoDialog.dismiss();
            }
            roomView.personInfoDialog = null;
        }
        if (roomView != null) {
            if (roomView.tipDialog != null && roomView.tipDialog.isShowing()) {
                roomView.tipDialog.dismiss();
            }
        }

        // beanList goes back to the caller under "list"; result code 0 is
        // Activity.RESULT_CANCELED.
        Intent intent = new Intent();
        intent.putExtra("list", (Serializable) beanList);
        setResult(0, intent);
        finish();
    }

    /**
     * 弹出退出直播间提示框
     */
    private void confirmExit() {
        // Anchors confirm the end of the live; viewers get the first-exit flow, which may switch
        // rooms instead of leaving.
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

    private void onExitConfirmed(DialogInterface dialog, int which) {
        // The mic is cancelled first when connected, then the session request is sent; the screen
        // then shows the leave dialog rather than finishing.
        if (roomSession != null) {
            if (isMicConnecting) {
                roomSession.cancelMic();
            }
            roomSession.sendLoginRequest();
        }
        if (viewModel != null) {
            viewModel.onDestroy(this);
        }
        dialog.dismiss();
        closeVideo();
        roomView.showLeaveDialog();
    }

    /**
     * 显示第一次退出直播间提示
     */
    private void showFirstExitDialog() {
        // The manager calls back to finish, or to switch rooms with type 1 or 0; FIRST_EXIT makes
        // a failed switch leave the room.
        new FirstExitLiveManager(this, AVConfig.currentBean.getRoomid(), AVConfig.peerid, AVConfig.m_nUserID,
                new FirstExitLiveManager.FirstExitCallback() {
                    @Override
                    public void onFinish() {
                        exitRoom();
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
    public void showChatMessage(ChatMessage chat) {
        // Nothing is shown until the session, its room info and the views exist.
        if (this.roomSession == null || this.roomSession.roomInfo == null || this.roomView == null) {
            return;
        }
        // With filtering on, pairs that RoomBlockHelper rejects are handled here: messages to the
        // anchor show without the recipient text, and other rejected messages only when the local
        // user or the anchor is involved.
        if (isBlockFilterOn) {
            if (!RoomBlockHelper.instance.isAllowed(chat.fromUserId, chat.toUserId)) {
                if (chat.toUserId == AVConfig.peerid) {
                    if (!TextUtils.isEmpty(chat.sFacePath)
                            && TextUtils.equals(chat.sFacePath.trim(),
                            "神秘人")) {
                        chat.sFromUser = "神秘人";
                        if (chat.fromUserId == AppStatus.selfIdx) {
                            this.roomView.showChatLine(
                                    chat.fromUserId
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
                        // showRoomMessage gets both the raw content and the full line.
                        this.roomView.showRoomMessage(
                                chat.sChatContent,
                                chat.sFromUser
                                        + getString(R.string.live_sendmsgcolon)
                                        + chat.sChatContent,
                                chat.fromUserId,
                                LiveMessage.TYPE_JSON, chat.fromUserLevel,
                                chat.cityOwner);
                    }
                } else if (chat.fromUserId == AppStatus.selfIdx
                        || chat.toUserId == AppStatus.selfIdx
                        || chat.fromUserId == AVConfig.peerid
                        || chat.toUserId == AVConfig.peerid) {
                    // Empty messages between these users are dropped.
                    if (TextUtils.isEmpty(chat.sChatContent))
                        return;
                    if (!TextUtils.isEmpty(chat.sFacePath)
                            && TextUtils.equals(chat.sFacePath.trim(),
                            "神秘人")) {
                        this.roomView.showChatLine(
                                chat.fromUserId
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
                                chat.fromUserId, LiveMessage.TYPE_JSON,
                                chat.fromUserLevel, chat.cityOwner);
                    }
                }
            } else {
                // Allowed pairs are shown as if filtering were off.
                if (!TextUtils.isEmpty(chat.sFacePath)
                        && TextUtils.equals(chat.sFacePath.trim(), "神秘人")) {
                    chat.sFromUser = "神秘人";
                    if (chat.fromUserId == AppStatus.selfIdx) {
                        this.roomView.showChatLine(
                                chat.fromUserId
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
                            chat.fromUserId, LiveMessage.TYPE_JSON,
                            chat.fromUserLevel, chat.cityOwner);

                }
            }
        } else if (!TextUtils.isEmpty(chat.sFacePath)
                && TextUtils.equals(chat.sFacePath.trim(), "神秘人")) {

            // The hidden marker replaces the sender name; the local user's own hidden messages
            // show its ID with a hidden tag, others' show no name, and both use -1 as the user ID.
            chat.sFromUser = "神秘人";
            if (chat.fromUserId == AppStatus.selfIdx) {
                this.roomView.showChatLine(
                        chat.fromUserId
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
            // Ordinary messages show sender, recipient and content with the sender's level and
            // city-owner flag.
            this.roomView.showChatLine(chat.sFromUser
                            + getString(R.string.live_sendmsgcolon)
                            + getString(R.string.live_sendmsgat)
                            + chat.sToUser + " "
                            + chat.sChatContent, chat.fromUserId,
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
            // Empty input leaves the current icon in place.
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }
            // The icon is cleared first, so an anchor missing from the ranking shows none.
            roomView.intimacyText
                    .setCompoundDrawables(null, null, null, null);
            JSONObject object = new JSONObject(jsonStr);

            JSONArray jsonArray = object.getJSONArray("hot");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject beans = (JSONObject) jsonArray.get(i);

                // Keys n1 to n10 hold rank positions: peerid under "n3" gets the rank-3 icon. The
                // break leaves only the inner loop, so a later array entry that also lists the
                // anchor replaces the icon.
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
    public static int sharedFlag;

    private boolean reconnecting = false;

    private void handleGameInfo(String strGameInfo) {
        if (strGameInfo == null || TextUtils.isEmpty(strGameInfo)) {
            return;
        }
        // Missing fields keep their defaults; gameID starts as "0", so only an explicit empty
        // GameID is dropped.
        String gameID = "0", headUrl = "", userName = "", gameContent = "", gamePath = "", gameTitle = "";
        int userIdx = -1;
        try {
            JSONObject jsonObject = new JSONObject(strGameInfo);
            if (jsonObject.has("HeadUrl")) {
                headUrl = ImageUrlUtil.toFullUrl(jsonObject.getString("HeadUrl"));
            }
            if (jsonObject.has("touseridx")) {
                userIdx = Integer.parseInt(jsonObject.getString("touseridx"));
            }
            if (jsonObject.has("UserName")) {
                userName = jsonObject.getString("UserName");
            }
            if (jsonObject.has("GameID")) {
                gameID = jsonObject.getString("GameID");
            }
            if (jsonObject.has("GameContent")) {
                gameContent = jsonObject.getString("GameContent");
            }
            if (jsonObject.has("GamePath")) {
                gamePath = ImageUrlUtil.toFullUrl(jsonObject.getString("GamePath"));
            }
            if (jsonObject.has("GameTitle")) {
                gameTitle = jsonObject.getString("GameTitle");
            }

            if (TextUtils.isEmpty(gameID)) {
                return;
            }

            // The game record is sent as a type-3 bullet.
            GameInfo gameInfo = new GameInfo();
            gameInfo.setGameID(gameID);
            gameInfo.setUserIDX(userIdx);
            gameInfo.setUserName(userName);
            gameInfo.setHeadUrl(headUrl);
            gameInfo.setGameContent(gameContent);
            gameInfo.setGamePath(gamePath);
            gameInfo.setGameTitle(gameTitle);
            gameInfo.nIsMobileLittleHorn = 3;
            forwardChatMessage(gameInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("json解析异常");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("游戏信息下发异常");
        }
    }

    private void showGiftMessage(GiftItemData gai) {
        // Hidden senders show the invisible name instead of theirs.
        String fromUsername = gai.isHideUser() ? getString(R.string.invisible_name) : gai.getFromUserName();
        String toUsername = gai.getToUserName();
        int num = gai.getGiftNum();
        String itemname = getGiftName(gai.getGiftIdx());
        roomView.showChatLine(fromUsername + " 送给 " + toUsername + " " + num + "个" + itemname + ",起飞!",
                new int[]{gai.getFromUserId(), gai.getToUserId()},
                new String[]{fromUsername, gai.getToUserName()}, null, null,
                LiveMessage.TYPE_RANK);
    }

    /**
     * 官方信息
     */
    private void showOfficialMessage(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            // A message without "sinfo" throws, and nothing is shown.
            String content = json.getString("sinfo");
            roomView.showRoomNotice("官方消息:" + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch hides the keyboard first.
        ViewUtils.hideKeyboardForActivity(LiveShowActivity.this);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch closes the anchor list and records the start point.
                hideChatPanel();
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A zero start means ACTION_DOWN was not seen, so the first move point stands in
                // for it.
                if (mDownX == 0.0f) {
                    mDownX = event.getX();
                }
                if (mDownY == 0.0f) {
                    mDownY = event.getY();
                }

                Boolean isVertical = resolveSwipeAxis(event, mDownX, mDownY);
                // null means the drag is still under 5 dp, and the event is not consumed.
                if (isVertical == null) {
                    return false;
                }

                // A horizontal drag slides the overlay: in place (state 0) only rightward moves
                // pull it out, slid out (state 1) only leftward moves bring it back. With width
                // 1080 and the overlay out, a 200 px leftward move sets translation 880.
                if (mSwipeDirection != 1 && !isVertical) {
                    mSwipeDirection = 0;
                    // 滑动距离
                    float w = event.getX() - mDownX;
                    // 设置边沿摩擦
                    if (w < 0 && mSideState == 1) { // 左滑
                        cocosContainer.setTranslationX(
                                cocosContainer.getWidth() - (mDownX - event.getX())); // 控制距离最大
                    } else if (w > 0 && mSideState == 0) { // 右滑
                        cocosContainer.setTranslationX(event.getX() - mDownX);
                    }
                } else if (mSwipeDirection != 0 && isVertical) {
                    // A vertical drag shows the cover just off screen and moves it and the
                    // container with the finger.
                    mSwipeDirection = 1;

                    if (coverImage.getVisibility() == View.GONE) {
                        coverImage.setY(coverImage.getHeight());
                        coverImage.setVisibility(View.VISIBLE);
                    }

                    // Dragging down previews the previous room above, dragging up the next below;
                    // neither runs during a switch animation or after enterRoom.
                    if (event.getY() > mDownY) {
                        if (!isRefreshing && !isMuted) {
                            if (currentLiveData == null) {
                                currentLiveData = findPrevBean(AVConfig.peerid);
                            }
                            if (currentLiveData != null) {
                                loadCoverImage(0);
                                coverImage.setY(-coverImage.getHeight() + (event.getY() - mDownY));
                                container.setY(event.getY() - mDownY);
                            }
                        }
                    } else {
                        if (!isRefreshing && !isMuted) {
                            if (mNextLive == null) {
                                mNextLive = findNextBean(AVConfig.peerid);
                            }
                            if (mNextLive != null) {
                                loadCoverImage(1);
                                coverImage.setY(coverImage.getHeight() + (event.getY() - mDownY));
                                container.setY(event.getY() - mDownY);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // 恢复摩擦,控制阈值
                if (mSideState == 1 && Math.abs(cocosContainer.getTranslationX()) != cocosContainer.getWidth()
                        && cocosContainer.getWidth() - Math.abs(cocosContainer.getTranslationX()) >= AppStatus.displayWidth / 3) {

                    // Slid out and dragged back by at least a third of the display width, the
                    // overlay closes over 500 ms: with 1080 for both widths, a drag to 700 leaves
                    // 380, at least 360, so it closes.
                    float end = 0;
                    ObjectAnimator oa = ObjectAnimator.ofFloat(cocosContainer, "translationX",
                            cocosContainer.getX(), end);
                    oa.setDuration(500);
                    oa.start();
                    mSideState = 0;
                } else if (mSideState == 0
                        && Math.abs(cocosContainer.getTranslationX()) >= AppStatus.displayWidth / 3) {
                    // In place and dragged out by a third or more, it opens fully.
                    float end = cocosContainer.getWidth();
                    ObjectAnimator oa = ObjectAnimator.ofFloat(cocosContainer, "translationX",
                            cocosContainer.getX(), end);
                    oa.setDuration(500);
                    oa.start();
                    mSideState = 1;
                } else {
                    // Shorter drags snap back to the current state over 200 ms.
                    if (mSideState == 0) {
                        float end = 0;
                        ObjectAnimator oa = ObjectAnimator.ofFloat(cocosContainer, "translationX",
                                cocosContainer.getX(), end);
                        oa.setDuration(200);
                        oa.start();
                    } else {
                        float end = cocosContainer.getWidth();
                        ObjectAnimator oa = ObjectAnimator.ofFloat(cocosContainer, "translationX",
                                cocosContainer.getX(), end);
                        oa.setDuration(200);
                        oa.start();
                    }

                }

                float y = container.getY();
                if (y != 0) {
                    // A page change needs a vertical drag of at least displayHeight / 5. With
                    // displayHeight 1600 that is 320 px. Positive y means the previous room,
                    // negative y the next.
                    if (y > 0 && Math.abs(y) >= AppStatus.displayHeight / 5) { // PREV
                        // The banner pages are removed only when there is a room to switch to.
                        if (currentLiveData != null) {
                            removeActivePage();
                        }

                        AnimatorSet animatorSet = new AnimatorSet();

                        // The cover slides to 0 while the container leaves by a full screen
                        // height; applyRoomInfo runs when the cover stops, and isMuted blocks new
                        // previews until then.
                        ObjectAnimator startCoverAnim = ObjectAnimator.ofFloat(coverImage, "translationY",
                                coverImage.getY(), 0);
                        startCoverAnim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                isMuted = true;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                super.onAnimationCancel(animation);
                                isMuted = false;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (currentLiveData != null) {
                                    applyRoomInfo(currentLiveData, true);
                                }
                                isMuted = false;
                                super.onAnimationEnd(animation);
                            }
                        });

                        ObjectAnimator startRoomAnim = ObjectAnimator.ofFloat(container, "translationY", y,
                                AppStatus.displayHeight);
                        startRoomAnim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                container.setY(0);
                                super.onAnimationEnd(animation);
                            }
                        });
                        animatorSet.play(startCoverAnim).with(startRoomAnim);
                        animatorSet.setDuration(200).start();
                    } else if (y < 0 && Math.abs(y) >= AppStatus.displayHeight / 5) { // NEXT
                        if (mNextLive != null) {
                            removeActivePage();
                        }

                        AnimatorSet animatorSet = new AnimatorSet();

                        ObjectAnimator startCoverAnim = ObjectAnimator.ofFloat(coverImage, "translationY",
                                coverImage.getY(), 0);
                        startCoverAnim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                isMuted = true;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                super.onAnimationCancel(animation);
                                isMuted = false;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (mNextLive != null) {
                                    applyRoomInfo(mNextLive, true);
                                }
                                isMuted = false;
                                super.onAnimationEnd(animation);
                            }
                        });

                        ObjectAnimator startRoomAnim = ObjectAnimator.ofFloat(container, "translationY", y,
                                -AppStatus.displayHeight);
                        startRoomAnim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                container.setY(0);
                                super.onAnimationEnd(animation);
                            }
                        });
                        animatorSet.play(startCoverAnim).with(startRoomAnim);
                        animatorSet.setDuration(200).start();
                    } else {

                        // A short drag returns the container to 0 and slides the cover back out
                        // the side it came from, then hides and clears it.
                        ObjectAnimator printAnim = ObjectAnimator.ofFloat(container, "translationY", y, 0)
                                .setDuration(200);
                        printAnim.start();

                        float startPosX = coverImage.getY();
                        float endPosX = coverImage.getHeight();
                        if (y > 0) {
                            endPosX = -coverImage.getHeight();
                        }

                        ObjectAnimator startCoverAnim = ObjectAnimator.ofFloat(coverImage, "translationY", startPosX,
                                endPosX);
                        startCoverAnim.setDuration(200);
                        startCoverAnim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                coverImage.setImageResource(android.R.color.transparent);
                                coverImage.setVisibility(View.GONE);
                                super.onAnimationEnd(animation);
                            }
                        });
                        startCoverAnim.start();
                    }
                }

                // Gesture state is cleared for the next touch.
                lastIndex = -1;
                mDownX = 0.0f;
                mDownY = 0.0f;
                mSwipeDirection = -1;
                break;
            default:
                break;
        }
        // Every event still goes to the base class, whose return value is passed on.
        return super.onTouchEvent(event);
    }

    /**
     * 判断滑动方向：true 为纵向，false 为横向，距离不足时为 null
     */
    private Boolean resolveSwipeAxis(MotionEvent event, float downX, float downY) {
        // At density 3, 5 dp is 15 px: a move of 20 px down and 4 px across is vertical; equal
        // distances give null.
        float dY = Math.abs(event.getY() - downY);
        float dX = Math.abs(event.getX() - downX);
        if (dY > dX) {
            if (dY > DensityUtil.dip2px(getApplicationContext(), 5)) {
                return true;
            }
        } else if (dY < dX) {
            if (dX > DensityUtil.dip2px(getApplicationContext(), 5)) {
                return false;
            }
        }
        return null;
    }

    private void loadCoverImage(int addressed) {
        // The same preview twice in one gesture is skipped.
        if (addressed != lastIndex) {
            lastIndex = addressed;
        } else {
            return;
        }

        LiveRoomInfoBean bean = null;
        // 0 loads the previous entry, any other value the next one, looking it up if needed.
        if (addressed == 0) {
            bean = currentLiveData;
        } else {
            if (mNextLive == null) {
                mNextLive = findNextBean(AVConfig.peerid);
            }
            bean = mNextLive;
        }

        if (bean == null) {
            return;
        }
        // The cover URL is made absolute; the callback also replaces backgroundDrawable, so the
        // next video fragment gets this cover. A missing image falls back to the bundled
        // background.
        String lrfronecover = bean.getLrfronecover();
        try {
            com.facebook.fresco.a.a_2.a(getApplicationContext(), ImageUrlUtil.toFullUrl(lrfronecover),
                    new com.facebook.fresco.a.d.b_2<Bitmap>() {
                @Override
                public void a(Bitmap bitmap) {
                    if (roomView != null && roomView.tipDialog != null && roomView.tipDialog.isShowing()) {
                        roomView.tipDialog.dismiss();
                    }

                    if (bitmap == null) {
                        bitmap = loadDefaultBitmap();
                    }
                    backgroundDrawable = new BitmapDrawable(scaleBackground(bitmap));
                    coverImage.setBackground(backgroundDrawable);
                }
            });

        } catch (Exception e) {

        }
    }

    // Set when the chat input is shown; LiveShowFactory clears it once its send cooldown ends.
    public boolean pendingChatRefresh;

    public void onChatInputShown() {
        // Marks that a list refresh is owed once the chat input closes.
        pendingChatRefresh = true;
    }

    // Reloads the open anchor list, as message 1286 does.
    public void refreshPendingChat() {
        // Reloads the anchor list only while it is open, for viewers.
        if (autoRefresh && !isAnchor) uiHandler.obtainMessage(1281).sendToTarget();
    }

    public void hideChatPanel() {
        // Only an open list is closed; roomUsers and the adapter's rows are cleared together.
        if (autoRefresh) {
            autoRefresh = false;
            roomUsers.clear();
            if (adapter != null) {
                adapter.getUsers().clear();
                adapter.notifyDataSetChanged();
            }
            roomView.liveHomeList.setVisibility(View.GONE);
        }
    }

    /**
     * 该用户是否在房间用户列表中
     */
    public boolean hasRoomUser(int anIdx) {
        // Indexes below GUEST_INDEX_LIMIT never count as room users; the map is keyed by the index
        // as text.
        if (anIdx < GUEST_INDEX_LIMIT) {
            return false;
        }
        if (roomSession == null) {
            return false;
        }
        if (roomSession.roomInfo == null || roomSession.roomInfo.m_mapUserList.isEmpty()) {
            return false;
        }
        UserInfo info = roomSession.roomInfo.m_mapUserList.get(String.valueOf(anIdx));
        if (info == null) {
            return false;
        }
        return true;
    }

    private UserInfo getRoomUser(int anIdx) {
        // Returns null without a session, without room info, or when the index is not listed.
        if (roomSession == null) {
            return null;
        }
        if (roomSession.roomInfo == null || roomSession.roomInfo.m_mapUserList.isEmpty()) {
            return null;
        }
        UserInfo info = roomSession.roomInfo.m_mapUserList.get(String.valueOf(anIdx));
        if (info != null) {
            return info;
        }
        return null;
    }

    /**
     * 当前用户对该用户的管理权限：主播或级别高于对方的管理员返回自己的管理级别，否则返回 -1
     */
    public int getUserRight(UserInfo info) {
        // Without a session the local level is 0. An anchor always gets its level; others need a
        // higher level than the target: level 3 over level 1 gives 3, level 3 over 3 gives -1.
        int leader = roomSession == null ? 0 : roomSession.userInfo.GetLeader();
        if (isAnchor || leader > info.GetLeader()) {
            return leader;
        }
        return -1;
    }

    public void addFragment(int containerId, Fragment fragment) {
        // Committed allowing state loss, like the other fragment transactions here.
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    private int getUserLevel(int anIdx) {
        // The anchor's level comes from the room config; unknown users give 0.
        if (anIdx == AVConfig.peerid) {
            return AVConfig.baseLevel;
        }
        if (roomSession == null) {
            return 0;
        }
        if (roomSession.roomInfo == null || roomSession.roomInfo.m_mapUserList.isEmpty()) {
            return 0;
        }
        UserInfo info = roomSession.roomInfo.m_mapUserList.get(String.valueOf(anIdx));
        if (info != null) {
            return info.m_nLevel;
        }
        return 0;
    }

    private String getGiftName(int adwItemIdx) {
        // A linear search by index text; an unknown index returns a generic word.
        List<GiftItems.ItemBean> list = ConfigManager.getGiftItems(getApplicationContext()).getItem();
        for (GiftItems.ItemBean itemInfo : list) {
            if (itemInfo.getIndex().equals(String.valueOf(adwItemIdx))) {
                return itemInfo.getItemname();
            }
        }
        return "礼物";
    }

    private void showGiftBroadcast(GiftItemData gai) {
        LogUtil.debug(TAG, "礼物展示");
        // Special gifts go to the queue in roomView; others become a broadcast notice with the
        // gift name and count.
        if (isSpecialGift(gai)) {
            roomView.enqueueGift(gai);
        } else {
            String itemname = getGiftName(gai.getGiftIdx());
            StringBuilder tips = new StringBuilder();
            tips.append("广播").append(":");
            // A sender id of 0 or a hidden sender is shown as an anonymous sender instead of its name.
            if (gai.getFromUserId() == 0 || gai.isHideUser()) {
                tips.append("神秘人");
            } else {
                tips.append(gai.getFromUserName());
            }
            tips.append(" 送给 ").append(gai.getToUserName()).append(" ").append(gai.getGiftNum()).append("个")
                    .append(itemname);
            roomView.showRoomNotice(tips.toString());
        }
    }

    /**
     * 是否为特殊礼物 true为特殊 false为普通
     */
    private boolean isSpecialGift(GiftItemData gai) {
        // Only a gift found in the config can be special: nItemIndex from 30001 to 30023 or 30038
        // to 30049, or any entry whose mark is not "1". Unknown gifts and null are ordinary.
        if (gai == null) {
            return false;
        }
        List<GiftItems.ItemBean> list = ConfigManager.getGiftItems(getApplicationContext()).getItem();
        boolean flag = false;
        for (GiftItems.ItemBean itemInfo : list) {
            if (TextUtils.equals(itemInfo.getIndex(), String.valueOf(gai.getGiftIdx()))) {
                if (gai.nItemIndex > 30000 && gai.nItemIndex < 30024) {
                    return true;
                } else if (gai.nItemIndex > 30037 && gai.nItemIndex < 30050) {
                    return true;
                } else if (!itemInfo.getMark().equals("1")) {
                    flag = true;
                }
                break;
            }
        }

        return flag;
    }

    private void stopConnectTimer() {
        // The task and timer are set together in startConnectTimer, so timer exists whenever
        // reconnectTask does.
        if (reconnectTask != null) {
            reconnectTask.cancel();
            reconnectTask = null;
            timer.cancel();
            timer = null;
        }
        // reconnecting true makes any 1633 message still queued do nothing.
        retryCount = 0;
        reconnecting = true;
    }

    /*
     * 进入房间失败
     */
    private void onEnterRoomFailed(int result, String errMsg) {
        LogUtil.e("failToEnterRoom");
        // Result 2 leaves without a toast; every result quits the session and leaves the room.
        if (result != 2) {
            ToastUtils.showToast(errMsg);
            ViewUtils.hideKeyboardForActivity(this);
        }

        if (roomSession != null) {
            roomSession.quitRoom();
        }
        // exitRoom then skips its own quit because the session is already null.
        roomSession = null;
        exitRoom();
    }

    private void startConnectTimer() {
        // Starts over: any earlier task and timer are cancelled, the session quit and the video
        // closed.
        reconnecting = false;
        if (reconnectTask != null) {
            reconnectTask.cancel();
            reconnectTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (roomSession != null) {
            roomSession.quitRoom();
        }

        closeVideo();

        reconnectTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.debug(TAG, "m_TimerTask count:" + retryCount);
                // First run after 2 s, then every 10 s: at 2, 12 and 22 s it posts attempts 1, 2
                // and 3; at 32 s the count reaches 4, the text reports 4 - 1 = 3 tries, the timer
                // stops and the count resets.
                if (retryCount++ < 3) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(1633, retryCount, 0));
                } else {
                    String errMsg = "已经尝试了" + (retryCount - 1) + "次连接了，未能连接上服务器，请检查您的网络或者咨询我们的客服！";
                    uiHandler.sendMessage(uiHandler.obtainMessage(1132, errMsg));
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    retryCount = 0;
                }
            }
        };

        // A daemon timer does not keep the process alive on its own.
        timer = new Timer(true);
        timer.schedule(reconnectTask, 2 * 1000, 10 * 1000);// 两秒后执行一次，然后每10秒一次
    }
    public long enterRoomTime = System.currentTimeMillis();
    long lastTime = 0L;
	public static int currentPager;
	private TextView infoText;

	private void reconnect(int msg) {
		LogUtil.error(TAG, "重连" + " -- " + reconnecting);
		LogUtil.error(TAG, "重连次数 -- " + msg);

		// After login stopConnectTimer set reconnecting, so late attempts do nothing.
		if (reconnecting) {
			return;
		}

		// Only the activity on top shows progress; otherwise the retry stops entirely.
		if (ActivityStack.getCurrentActivity() == LiveShowActivity.this) {
			// With AppUtils.netState 11 or 22 a progress text is shown, and a viewer with no room
			// record fetches the current anchor's room again (type 1); other states show a network
			// text.
			if (AppUtils.netState == 11 || AppUtils.netState == 22) {
				String message = "正在重新建立连接..." + "第" + msg + "次连接";
				uiHandler.sendMessage(uiHandler.obtainMessage(
						1132, message));
				// 重连服务器
				if (!isAnchor && AVConfig.currentBean == null) {
					switchToRoom(AVConfig.peerid,false);
				}

			} else {
				uiHandler.sendMessage(uiHandler.obtainMessage(
						1132, "网络未连接，请重设网络！"));
			}
		} else {
			if (reconnectTask != null) {
				reconnectTask.cancel();
				reconnectTask = null;
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}

	private void onConnectionLost(final int errorCode) {
		// Stops any retry and tears down the session and video; the anchor's receiver is
		// unregistered here, and message 1267 registers it again after a reconnect.
		reconnecting = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (reconnectTask != null) {
			reconnectTask.cancel();
			reconnectTask = null;
		}
		if (roomSession != null) {
			roomSession.quitRoom();
		}
		closeVideo();

		if (homeReceiver != null) {
			if (isAnchor) {
				this.getApplicationContext().unregisterReceiver(homeReceiver);
			}
		}
		// Code 0 shows the network notice; refreshRoom passes 1 and tears down silently.
		if (errorCode == 0) {
			roomView.showNotice("系统消息:网络异常，请检查网络!");
			ToastUtils.showToast("网络连接异常，请检查网络");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning cancels the pending away check from onPause.
		hasPendingReconnect = false;
		if (isAnchor && AppStatus.inRoomIsLiving) {
			LogUtil.error("sang", "主播回到开播主界面");
			// A reported absence is followed by a return notice (value 1).
			if (anchorInBackground || anchorLeftAway) {
				notifyHostReturnedAsync(1);
				anchorInBackground = false;
				anchorLeftAway = false;
			}
		}

		// After a reconnect the video is rebuilt 2 s later, the disconnect dialog closed and the
		// recommend preview removed.
		if (isHeadsetBound) {
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isHeadsetBound = false;
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
					initVideoData("onResume", false);

					dismissRecommendMic();
				}
			}, 2000);

		}

		ViewUtils.hideKeyboardForActivity(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		if(isAnchor && anchorInBackground){
			pauseVideo();
		}
		// Arms the away check: if onResume has not cleared it within 5 s, handleAnchorAway reports
		// the anchor away and pauses the push.
		hasPendingReconnect = true;
		if (isAnchor && AppStatus.inRoomIsLiving) {
			if (anchorInBackground) {
				pauseVideo();
			} else {// 主播 5 秒内未回来则处理离开
				uiHandler.postDelayed(() -> handleAnchorAway(), 5000);
			}
		}
	}

	private void handleAnchorAway() {
		// Runs on uiHandler 5 s after onPause; a resume in between cleared the flag.
		if (hasPendingReconnect) {
			LogUtil.debug(TAG, "主播长时间离开");
			notifyHostReturnedAsync(0);
			anchorLeftAway = true;
			pauseVideo();
		}
	}

	@Override
	protected void onStart() {
		// Viewers refresh the follow status of the current anchor each time the screen starts
		// (type 3).
		if (!isAnchor) {
			switchRoom(AVConfig.peerid,3);
		}
		// The filter and effect settings are read again on every start, so changes made elsewhere
		// apply on return.
		SharedPreferences sp = getSharedPreferences("Setting", 0);
		isBlockFilterOn = sp.getBoolean("msgFilterNew", true);
		giftEffectEnabled = sp.getBoolean("liveGiftEffect", true);
		if (viewPager != null) {
			// Queue the activity page rotation; onStop removes it only when the page is
			// finishing.
			uiHandler.sendEmptyMessageDelayed(2024,
					AppStatus.bannerShowDelay);
		}
		super.onStart();
	}

	private void restoreRoomConfig(Bundle save) {
		// Saved values are restored only when both SvIP and Domain are empty, so values still
		// present in the static config are kept.
		if (TextUtils.isEmpty(AVConfig.SvIP)
				&& TextUtils.isEmpty(AVConfig.Domain)) {
			AVConfig.RsIP = save.getString("RsIP", "");
			AVConfig.RsPort = save.getInt("RsPort", 0);
			AVConfig.m_sIP = save.getString("m_sIP", "");
			AVConfig.m_nPort = save.getInt("m_nPort", 0);
			AVConfig.m_nRoomID = save.getInt("m_nRoomID", 0);
			AVConfig.m_nWidth = save.getInt("m_nWidth", 0);
			AVConfig.m_nHeight = save.getInt("m_nHeight", 0);
			AVConfig.peerHeadImg = save.getString("peerHeadImg", "");
			AVConfig.peerid = save.getInt("peerid", 0);
			AVConfig.Npos = save.getInt("Npos", 0);
			AVConfig.VideoType = save.getInt("VideoType", 0);
			AVConfig.Domain = save.getString("Domain", "");
			AVConfig.SvIP = save.getString("SvIP", "");
			AVConfig.Videoport = save.getInt("Videoport", 0);
			AVConfig.onlineCount = save.getLong("onlineCount", 0);
			AVConfig.peerHeadImg = save.getString("peerHeadImg", "");
			AVConfig.m_nUserID = save.getInt("m_nUserID", 0);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The keys match restoreRoomConfig; "with" and "height" are read directly in onCreate.
		super.onSaveInstanceState(outState);
		outState.putString("RsIP", AVConfig.RsIP);
		outState.putInt("RsPort", AVConfig.RsPort);
		outState.putString("m_sIP", AVConfig.m_sIP);
		outState.putInt("m_nPort", AVConfig.m_nPort);
		outState.putInt("m_nRoomID", AVConfig.m_nRoomID);
		outState.putInt("m_nWidth", AVConfig.m_nWidth);
		outState.putInt("m_nHeight", AVConfig.m_nHeight);
		outState.putInt("peerid", AVConfig.peerid);
		outState.putString("peerHeadImg", AVConfig.peerHeadImg);
		outState.putInt("Npos", AVConfig.Npos);
		outState.putInt("VideoType", AVConfig.VideoType);
		outState.putString("Domain", AVConfig.Domain);
		outState.putString("SvIP", AVConfig.SvIP);
		outState.putInt("Videoport", AVConfig.Videoport);
		outState.putLong("onlineCount", AVConfig.onlineCount);
		outState.putString("peerHeadImg", AVConfig.peerHeadImg);
		outState.putInt("m_nUserID", AVConfig.m_nUserID);
		outState.putInt("with", AppStatus.displayWidth);
		outState.putInt("height", AppStatus.displayHeight);
		LogUtil.debug("房间状态保存");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The share dialog is closed on every stop; the rotation is removed only when finishing,
		// so it continues after a return.
		if (roomView.shareHelper.dialog != null) {
			roomView.shareHelper.dialog.dismiss();
		}
		if (isFinishing()) {
			uiHandler.removeMessages(2024);
		}
	}

	/**
	 * Teardown order matters: EventBus and Bluetooth first, then room and PK views while roomView
	 * exists, then timers, handlers and video; roomView is set to null only near the end.
	 */
	@Override
	protected void onDestroy() {
		// onCreate exits before building the views when there is no room session; nothing was set up.
		if (roomView == null) {
			super.onDestroy();
			return;
		}
		HallMsgCenter.getInstance().onLeaveLive(this, isAnchor); // 1v1 大厅：离开直播间，恢复空闲
		if (isMicConnecting) {
			roomView.stopMic();
		}
		pendingAction = "";
		EventBus.getDefault().unregister(this);
		stopBluetoothRecord();

		roomView.release();
		// resetPkState uses roomView, so it runs before roomView is set to null below.
		resetPkState();

		if (reconnectTask != null) {
			reconnectTask.cancel();
			reconnectTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (workHandler != null) {
			workHandler.removeCallbacksAndMessages(null);
			// Quitting the looper ends workThread; workHandler is null from here on.
			workHandler.getLooper().quit();
			workHandler = null;
		}

		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
			// Pending UI messages and delayed runnables are dropped before the handler reference
			// is cleared.
			uiHandler = null;
		}

		if (viewPager != null) {
			viewPager = null;
		}

		if (contentView != null) {
			contentView = null;
		}

		if (roomView.shareHelper != null) {
			roomView.shareHelper.release();
		}

		roomView.releaseHandler();

		container.removeAllViews();

		if (delayTask != null) {
			delayTask.cancel();
			delayTask = null;
		}
		if (delayTimer != null) {
			delayTimer.cancel();
			delayTimer = null;
		}
		// The receiver was registered on the application context for the anchor, so it must be
		// unregistered there, unless a lost connection unregistered it and no reconnect followed.
		if (isAnchor) {
			try {
				this.getApplicationContext()
						.unregisterReceiver(homeReceiver);
			} catch (IllegalArgumentException e) {
				// onConnectionLost unregistered it already
			}
		}
		closeVideo();
		giftList.clear();
		giftList = null;
		if (roomSession != null) {
			roomSession.quitRoom();
			roomSession = null;
		}
		if (cocosContainer != null) {
			this.container.removeView(cocosContainer);
			cocosContainer = null;
			roomView = null;

		}

		if (bottomPanel != null) {
			bottomPanel.hide();
			bottomPanel = null;

		}
		mNextLive = null;
		currentLiveData = null;
		AppUtils.release(this);

		super.onDestroy();
	}

	public void forwardChatMessage(final ChatMessage message) {
		if (roomView == null) {
			return;
		}
		roomView.addBullet(message);
	}

	public void enterRoom(int roomId) {
		// Only viewers switch; choosing the current anchor shows a toast instead.
		if (isAnchor) {
			return;
		}
		if (roomId != AVConfig.peerid) {
			// A list switch blocks swipe previews, removes the banner and fetches the room with
			// type 0, which resets the session.
			isRefreshing = true;
			removeActivePage();
			switchToRoom(roomId,true);
		} else {
			ToastUtils.showToast("您已经在主播房间");
		}
	}

	private void showGift(final IGiftItemData data) {
		if (roomView == null) {
			return;
		}
		roomView.showWordAnimation(data);
	}

	private void showGiftFrom(final GiftItemData data, UserInfo info) {
		// The sender's head comes from the room user list when known, else from the packet.
		if (info == null) {
			data.setSzFHead(data.getFromUserHead());
		} else {
			data.setSzFHead(info.getM_sUserPhoto());
		}
		showGift(data);
	}

	public boolean sendGift(int toUserId, GiftItems.ItemBean item,
							int num) {
		// Cleared at every attempt; message 1328 sets it when the result arrives.
		giftSending = false;
		// Failed checks post message 2023 with a reason and return false: no target, target is the
		// anchor while not live, or no session.
		if (toUserId == 0) {
			uiHandler.sendMessage(uiHandler.obtainMessage(
					2023,
					"主播ID异常"));
			return false;
		}
		if (toUserId == AVConfig.peerid
				&& !AppStatus.inRoomIsLiving) {
			uiHandler.sendMessage(uiHandler.obtainMessage(
					2023,
					"当前主播不在房间"));
			return false;
		}
		if (roomSession == null) {
			uiHandler.sendMessage(uiHandler.obtainMessage(
					2023,
					"网络异常，请检查网络"));
			return false;
		}
		try {
			LogUtil.debug(TAG, "sendItem gift: " + item);
			int giftId = Integer.parseInt(item.getIndex());
			// Drawn gifts send their drawing bytes; gift 2001 sends a luxury gift with note, 3 for
			// both numeric fields; types 200 and 300 are luxury gifts; 400 and 410 go only to a
			// live anchor; the rest are normal gifts.
			if (item.isDrawGift()) {

				roomSession.sendCompressedGift(giftId,
						toUserId, num, item.getDrawGift().getBytes());
			} else {
				if (giftId == 2001) {
					roomSession.sendLuxuryGiftWithNote(giftId, toUserId, Integer.valueOf("03"), Integer.valueOf("03"), AVConfig.NikeName, "");
				} else {
					int type = Integer.parseInt(item.getTypeDB());
					if (type == 200
							|| type == 300) {
						roomSession.sendLuxuryGift(giftId, toUserId);
					} else if (type == 400
							|| type == 410) {
						if (toUserId == AVConfig.peerid || roomSession.roomInfo.hasAnchor(toUserId)) {
							roomSession.sendGiftToRoom(giftId, toUserId, num);
						} else {
							uiHandler.sendMessage(uiHandler.obtainMessage(
									2023,
									"非开播主播不能赠送卫星!"));
						}
					} else {
						roomSession.sendConferItem(giftId, toUserId, num, true);
					}
				}
				}

			// After the send an analytics event records the name and quantity; the method returns
			// true once the checks pass, even if a later step failed.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", "" + item.getItemname());
			map.put("quantity", "" + num);
			MobclickAgent.onEvent(this.getApplicationContext(), "item_send",
					map);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public static String bytesToRadixString(byte[] bytes, int radix) {
		// Reads bytes as an unsigned big-endian number: {0x01, 0xFF} in radix 16 gives "1ff";
		// leading zero bytes vanish, so {0x00, 0x0A} gives "a".
		return new BigInteger(1, bytes).toString(radix);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press opens the exit flow and is consumed; repeats of a held key go to
		// the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Gift packets carry no nickname, so the effect plays with the two heads only.
	private void playGiftEffect(int position, String fHead, String tHead, int num) {
		playGiftEffect(position, fHead, tHead, null, num);
	}

	// 该播放是播放礼物与特效
	private void playGiftEffect(int position, String key, String fHead,
								String rNickName, int sumMoney) {
		// Effects can be switched off in settings; the effect ID is looked up from the gift index.
		if (!giftEffectEnabled) {
			LogUtil.debug("wang","礼物特效关了");
			return;
		}
		if (cocosFragment == null) {
			return;
		}
		cocosFragment.playAnimationByType(position, getGiftEffectId(position), key, fHead, sumMoney);
	}

	private int getGiftEffectId(int index) {
		// Returns the configured effect ID for the gift, or 0 when absent; the stored ID must be
		// numeric text.
		List<GiftItems.ItemBean> list = ConfigManager
				.getInstance(LiveShowActivity.this).getItem();
		if (list != null) {
			for (GiftItems.ItemBean itemBean1 : list) {
				if (("" + index).equals(itemBean1.getIndex())) {
					Log.i(TAG, index + " getGiftEffectId: " + itemBean1.getEffectId());
					return Integer.parseInt(itemBean1.getEffectId());
				}
			}
		}
		return 0;
	}

	// 该播放是播放礼物与特效
	public void playGiftAnimation(int itemIndex, int hostId,
								  String fromHead, String ftoHead, String frinedName, String fRoomName) {
		if (cocosFragment == null) {
			return;
		}
		// Item 5002 with host 0 plays as given.
		if (hostId == 0 && itemIndex == 5002) {
			cocosFragment.playGiftAnimation(itemIndex,  fromHead, ftoHead,
					frinedName, fRoomName);
			return;
		}
		// When this client is in a PK, the anchor's own head and name take one side: the other
		// side gets the target fields when hostId is the anchor, else the source fields.
		if (liveHelper != null && liveHelper.isSelfInPk()) {
			if(hostId == AVConfig.peerid){
				cocosFragment.playGiftAnimation(itemIndex,   AVConfig.peerHeadImg, ftoHead,
						AVConfig.NikeName, fRoomName);
			}else{
				cocosFragment.playGiftAnimation(itemIndex,   AVConfig.peerHeadImg, fromHead,
						AVConfig.NikeName, frinedName);
			}
		} else {
			cocosFragment.playGiftAnimation(itemIndex,  fromHead, ftoHead,
					frinedName, fRoomName);
		}

	}

	private void switchRoom(int roomId, final int type) {
		requestRoomInfo(roomId, type, RequestType.NORMAL);
	}

	private void requestRoomInfo(int roomId, final int type, final RequestType requestType) {
		// Types: 0 switches and resets the session, 1 switches on the same session, 2 refreshes
		// own cash and level, 3 checks follow status, 4 shows a follow notice.
		String url = LiveApiUrls.userDetailUrl(roomId);
		LogUtil.info(TAG, "requestPersonal url: " + url);
		// The lock covers only issuing the request; the callbacks run later without it.
		synchronized (this) {
			ApiRequests.get(url, new HttpCallback() {

				@Override
				public void onFailure() {
					super.onFailure();
					// Only switch requests show a failure toast.
					if (type == 0) {
						ToastUtils.showToast("切换房间失败");
					} else if (type == 1) {
						ToastUtils.showToast("切换主播失败");
					}
					// 首次进入失败则退出
					if (requestType == RequestType.FIRST_EXIT) {
						exitRoom();
					}
				}

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					try {
						UserDetailResponseBean userInfo = new Gson().fromJson(result, UserDetailResponseBean.class);
						// A response counts only when it parses, has code "1" and has data;
						// anything else runs onFailure, which leaves the room for FIRST_EXIT.
						if (userInfo == null || !userInfo.getCode().equals("1") || userInfo.getData() == null) {
							onFailure();
							return;
						}
						UserDetailBean bean = userInfo.getData();
						switch (type) {
							case 0:
							case 1:
								
								if (bean.getLiveRoomInfo() == null) {
									onFailure();
									return;
								}
								roomInfo = bean.getLiveRoomInfo();
								applyRoomInfo(roomInfo, type == 0);
								return;
							case 2:
								roomSession.userInfo.SetUserCash(bean.getCrystal());
								DataCenter.getInstance().getCurLoginUser().setCrystal(bean.getCrystal());
								roomSession.userInfo
										.SetLevel(bean.getBaseLevel());
								break;
							case 3:
								// 关注状态
								if (bean.getIsMyFriend() == 0) {
									if (AVConfig.roomType == AVConfig.ROOM_TYPE_NOMAL) {
										roomView.followIcon.setVisibility(View.VISIBLE);
									} else {
										roomView.followIcon.setVisibility(View.GONE);
										roomView.followIcon.setEnabled(false);
									}
									uiHandler.sendEmptyMessageDelayed(
											1321, 60 * 1000);
								} else {
									roomView.followIcon.setVisibility(View.GONE);

								}
								break;
							case 4:
								// 关注后提示
								roomView.showRoomNotice(bean.getNickName() + "\t关注了我");
								break;

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
		}

	}

	private void switchToRoom(final int roomId, boolean requestInfo) {
		// true selects type 0 (reset the session), false type 1 (keep it).
		switchRoom(roomId, requestInfo ? 0 : 1);
	}
	private boolean isRoomLoading = false;

	boolean exitRequested = false;

	private void applyRoomInfo(LiveRoomInfoBean roomInfo, boolean clearUsers)
	{
		// Overwrites the shared room config with the new anchor's record, so every later AVConfig
		// read refers to the new room.
		AVConfig.currentBean = roomInfo;
		AVConfig.m_nRoomID = roomInfo.getRoomid();
		//按线路选择房间服务器
		switch (AppStatus.networkType) {
			// Server by line: 1 the RS address, 2 its own address and port, 3 and 4 other
			// addresses with the RS port, anything else RS.
			case 1:
				AVConfig.m_sIP = roomInfo.getRsIP();
				AVConfig.m_nPort = roomInfo.getRsPort();
				break;
			case 2:
				AVConfig.m_sIP = roomInfo.getWtRsIP();
				AVConfig.m_nPort = roomInfo.getWtRsPort();
				break;
			case 3:
				AVConfig.m_sIP = roomInfo.getYdIp();
				AVConfig.m_nPort = roomInfo.getRsPort();
				break;
			case 4:
				AVConfig.m_sIP = roomInfo.getBgpIp();
				AVConfig.m_nPort = roomInfo.getRsPort();
				break;
			default:
				AVConfig.m_sIP = roomInfo.getRsIP();
				AVConfig.m_nPort = roomInfo.getRsPort();
				break;
		}
		AVConfig.peerid = roomInfo.getUserid();
		AVConfig.peerHeadImg = roomInfo.getHeadimg();
		AVConfig.NikeName = roomInfo.getNickname();
		AVConfig.onlineCount = roomInfo.getLrcurrent();
		AVConfig.dayOnlineCount = roomInfo.getLovenum();
		AVConfig.baseLevel = roomInfo.getBaselevel();
		AVConfig.livehome = roomInfo.getRoomName();
		AVConfig.Npos = roomInfo.getNPos();
		AVConfig.VideoType = roomInfo.getVideoType();
		AVConfig.privateType = roomInfo.getPrivateType();
		AVConfig.m3u8PlayUrl = roomInfo.getPlayUrl();
		AVConfig.rtmpPlayUrl = roomInfo.getDownRtmpUrl();
		AVConfig.flvPlayUrl = roomInfo.getRDownRtmpUrl();
		AVConfig.Domain = roomInfo.getDomain();
		AVConfig.SvIP = roomInfo.getSvIP();
		AVConfig.Videoport = roomInfo.getVideoport();
		// Both neighbours are recomputed around the new anchor; findNextBean runs second, so when
		// it finds the anchor its position value is the one kept.
		currentLiveData = findPrevBean(AVConfig.peerid);
		mNextLive = findNextBean(AVConfig.peerid);
		AVConfig.peerHeadImg = ImageUrlUtil.toFullUrl(AVConfig.peerHeadImg);
		AVConfig.resetActivityRoomInfo();
		refreshRoom(clearUsers);
	}

	//切换房间后重置界面
	private void refreshRoom(boolean clearUsers)
	{
		LiveRoomViewModel model = this.viewModel;
		// The view model refreshes even when the activity is finishing.
		if (model != null) {
			model.refreshObservers();
		}
		if (isFinishing()) {
			return;
		}
		// The swipe cover becomes the new background.
		backgroundDrawable = coverImage.getDrawable();
		backgroundView.setBackground(backgroundDrawable);
		// Every pending UI message and delayed task is dropped, including the banner rotation;
		// loadActivityPages queues the rotation again below.
		uiHandler.removeCallbacksAndMessages(null);
		this.cocosFragment.clearCocos();
		roomView.resetGiftViews();
		roomView.clearChat();
		roomView.hideEnterEffects();
		roomView.resetPrivateViews();
		roomView.resetTicketViews();
		roomView.dismissDialogs();
		FreePropView panel = bottomPanel;
		if (panel != null) {
			panel.hide();
			bottomPanel = null;
		}
		roomView.updateDailyStar((DailyBean) null);
		roomView.dailyStarView.setVisibility(View.GONE);
		resetPkState();
		isActive = true;
		AppStatus.isSwitchingRoom = true;
		needReload = false;
		AVConfig.peerHeadImg = ImageUrlUtil.toFullUrl(AVConfig.peerHeadImg);
		com.facebook.fresco.a.a_2.c(roomView.peerImage, AVConfig.peerHeadImg);
		// true forces a new play URL from the new config; type 3 then refreshes the follow status.
		initVideoData("changeRoom", true);
		switchRoom(AVConfig.peerid, 3);
		roomView.intimacyText.setText(getOnlineText());
		String title = AppConstants.ROOM_ID + " IDX:" + AVConfig.peerid;
		titleView.setText(title);
		showHotRank(lastChatMessage);
		loadActivityPages();
		roomView.liveSignText.setText(AVConfig.NikeName);
		startTime = System.currentTimeMillis();
		roomView.setFollowState(false);
		isPkSwitching = false;
		roomView.winStreakText.setText("");
		roomView.setGuardCount(0);
		hasShownEnterEffect = false;
		// A full switch quits the session silently (code 1), closes the list, resets user views
		// and runs the worker's 1141 again; otherwise the adapter and the live session switch
		// anchor.
		if (clearUsers) {
			onConnectionLost(1);
			hideChatPanel();
			roomUsers.clear();
			HomeAnchorAdapter anchorAdapter = this.adapter;
			if (anchorAdapter != null) {
				anchorAdapter.notifyDataSetChanged();
			}
			roomView.releaseUserAdapter();
			roomView.liveNumberText.setText("0\u4eba");
			this.roomSession.retryCount = 0;
			workHandler.obtainMessage(1141, 1, 0).sendToTarget();
		} else {
			HomeAnchorAdapter anchorAdapter = this.adapter;
			if (anchorAdapter != null) {
				anchorAdapter.setMyUid(AVConfig.peerid);
				this.adapter.notifyDataSetChanged();
			}
			if (streamPlayFrag != null) {
				this.roomSession.retryCount = 0;
			}
			requestLiveState();
			RoomMessageHandler2 session = this.roomSession;
			if (session != null) {
				session.switchAnchor(AVConfig.peerid);
				showEnterEffect(userInfo);
			}
		}
		// The action-room helper is updated last, once everything else reflects the new room.
		updateActionRoom(true);
	}

	//退出PK界面
	private void resetPkState()
	{
		// With no panel one is created just so its views can be hidden; either way it ends up
		// null.
		if (liveHelper == null) {
			initPkWatcher();
		}
		ViewUtils.setViewGone(contentView, true);
		roomView.setStreakVisible(true);
		liveHelper.setPkPanelVisible(false);
		roomView.setDailyStarVisible(false);
		liveHelper.reset();
		liveHelper = null;
		// A recommend URL stored during the PK is played now.
		if (EmptyUtils.isNotEmpty(pendingAction)) {
			addRecommendVideo(pendingAction);
		}
	}

	private String getOnlineText()
	{
		// The daily count comes first and the current count second, both through NumberFormatter.
		return String.format(getString(R.string.online_format), NumberFormatter.format(AVConfig.dayOnlineCount),
				NumberFormatter.format(AVConfig.onlineCount));
	}

	private void loadActivityPages()
	{
		// Pages load only when no pager exists; the rotation then starts at page 0.
		if (viewPager == null) {
			roomView.loadActivityList();
			if (roomView.activePageViews.size() > 0) {
				currentPage = 0;
				initActivePage();
				uiHandler.sendEmptyMessageDelayed(2024, AppStatus.bannerShowDelay);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 refreshes own cash and level (type 2) when there is a user ID.
		if (requestCode == 1) {
			RoomMessageHandler2 session = this.roomSession;
			if (session != null && session.userInfo != null && !TextUtils.isEmpty(this.roomSession.userInfo.GetID())) {
				switchRoom(this.roomSession.userInfo.getIntID(), 2);
			}
		}
	}

	public void sendMessage(Message msg) {
		// Null messages are dropped.
		if (msg != null) {
			workHandler.sendMessage(msg);
		}
	}

	//加载下一页直播列表
	private void reloadBenList(String api) {
		ApiRequests.get(api, new HttpCallback() {

			@Override
			public void onFailure() {
				super.onFailure();
                LogUtil.logError("重新获取benlist失败===========>");
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// New entries are appended; AVConfig.page grows only when the page had data, and
				// the whole list is saved when non-empty.
				int benSize = 0;
				if (!TextUtils.isEmpty(response)) {
					try {
						LogUtil.logError("重新获取benlist的结果===========>" + response);
						Gson gson = new Gson();
						LiveResult result = gson.fromJson(response, LiveResult.class);
						if (result.getCode().equals("1")) {
							List<LiveResult.DataBean> newList = result.getData();
							benSize = newList.size();
							for (int i = 0; i < benSize; i++) {
								LiveResult.DataBean newBean = newList.get(i);
								beanList.add(newBean);
							}
							if (benSize > 0) {
								//有数据才涨
								AVConfig.page++;
							}
                            if (!beanList.isEmpty()) {
                                ImageUrlUtil.saveBeanList(beanList);
                            }
                        }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	//查询bean 的下一个实体类
	private LiveResult.DataBean findNextBean(int userId) {
		LiveResult.DataBean nextBean = null;

		// m counts entries visited so far.
		int m = 0;
		if (beanList == null || beanList.isEmpty()) {
			LogUtil.logError("beanList为空");
		} else {
			Iterator<LiveResult.DataBean> iterator = beanList.iterator();
			LiveResult.DataBean tempBean;
			while (iterator.hasNext()) {
				tempBean = iterator.next();
				m++;
				//用户id
				int userid = tempBean.getUserid();
				// When the current anchor has a follower, position ends as its 0-based index: for
				// [A, B, C] with B current, m reaches 3 and position is 1.
				if (userid == userId) {
					if (iterator.hasNext()) {
						nextBean = iterator.next();
						m++;
						AVConfig.position = m - 2;
						break;
					}
					// As the last entry there is no follower; the next page for the current tab (0
					// hot, 1 new, 2 follow) is requested once.
					if (!iterator.hasNext()) {
						nextBean = null;
						AVConfig.position = m - 2;
						if (pageSize < AVConfig.page + 1) {
							pageSize = AVConfig.page + 1;
							//beanList的模式
							int tab = AVConfig.tab;
							switch (tab) {
								case 0:
									reloadBenList(LiveApiUrls.hotListUrl(AVConfig.page + 1));
									break;
								case 1:
									reloadBenList(LiveApiUrls.newListUrl(AVConfig.page + 1));
									break;
								case 2:
									reloadBenList(LiveApiUrls.followListUrl(AVConfig.page + 1));
									break;
								default:
									break;
							}
						}
						break;
					}
				} else {
					//刷新播放器的列表
					if (pageSize < AVConfig.page + 1) {
						pageSize = AVConfig.page + 1;

						int tab = AVConfig.tab;
						switch (tab) {
							case 0:
								reloadBenList(LiveApiUrls.hotListUrl(AVConfig.page + 1));
								break;
							case 1:
								reloadBenList(LiveApiUrls.newListUrl(AVConfig.page + 1));
								break;
							case 2:
								reloadBenList(LiveApiUrls.followListUrl(AVConfig.page + 1));
								break;
							default:
								break;
						}
					}
				}
			}
		}
		return nextBean;
	}


	//查询bean 的上一个实体类
	private LiveResult.DataBean findPrevBean(int userId) {
		LiveResult.DataBean prevBean = null;

		int m = 0;
		// Returns the entry before the match, or null when the match is first, absent, or the list
		// empty. position holds the 1-based count at the match: B in [A, B, C] gives 2.
		if (beanList != null && !beanList.isEmpty()) {
			Iterator<LiveResult.DataBean> iterator = beanList.iterator();
			LiveResult.DataBean tempBean;
			while (iterator.hasNext()) {
				tempBean = iterator.next();
				m++;
				AVConfig.position = m;
				//用户id
				int userid = tempBean.getUserid();
				if (userid == userId) {
					return prevBean;
				}
				prevBean = tempBean;
			}
		}
		return null;
	}

	//通知服务器，开播主播返回主界面
	private void notifyHostReturnedAsync(final int anchorId) {
		// Sends on the thread pool; the value named anchorId is 0 when the anchor leaves and 1 on
		// return.
		if (roomSession != null) {
			AppStatus.threadPool.execute(new Runnable() {
				public void run() {
					notifyHostReturned(anchorId);
				}
			});
		}
	}

	private void notifyHostReturned(int anchorId) {
		LogUtil.logError(TAG, "发送开播主播返回主界面的通知给服务器");
		// anchorInBackground is set on the pool thread after the request.
		roomSession.sendRoomRequest(anchorId);
		anchorInBackground = true;
	}

	private void updateTreasureBox() {
		long treasureBoxCount = AppStatus.userInfo.m_nUserTreasureBox;
		roomView.boxKeyNumText.setText("" + treasureBoxCount);

	}

	public void postStatusMessage(int status, int peerId) {
		// Sent to the worker, which calls sendSunClick with these two values.
		Message msg = Message.obtain();
		msg.what = 1315;
		msg.arg1 = status;
		msg.arg2 = peerId;
		workHandler.sendMessage(msg);
	}

	public void hideBanner() {
		// Viewers who still see the follow icon get the peer banner.
		if ((!isAnchor) && (this.roomView.followIcon.getVisibility() == View.VISIBLE)) {
			this.roomView.showPeerMessage();
		}
	}

	public int getRankSexTag(UserInfo user) {
		// Only siege marks count: sex 1 gives 0, any other sex 1, unmarked users -1.
		if ((user.m_nRankType == 5) && (user.m_nRankLv == 9999)) {
			if (user.GetSex() == 1)
				return 0;
			return 1;
		}
		return -1;
	}


	private boolean checkBluetoothHeadset() {
		// true when the adapter is on and at least one device is paired; getBondedDevices lists
		// paired devices whether connected or not.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if ((adapter != null) && (adapter.isEnabled())) {
			Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
			if (pairedDevices.size() > 0)  {
				ToastUtils.showToast("有蓝牙链接");
				return true;
			}
		}
		return false;
	}

	//蓝牙 开启麦克风
	private void startBluetoothRecord() {
		// Routes the microphone through Bluetooth SCO in call mode; SCO starts only when the
		// device supports it outside calls.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (!audioManager.isBluetoothScoOn()) {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			audioManager.setBluetoothScoOn(true);
			Toast.makeText(this, "开启录音服务", Toast.LENGTH_SHORT).show();
			if (!audioManager.isBluetoothScoAvailableOffCall()) {
				ToastUtils.showToast("系统不支持蓝牙录音");
			} else {
				audioManager.startBluetoothSco();
			}
		}
	}

	private void stopBluetoothRecord() {
		// Only acts when SCO was turned on earlier.
		if ((audioManager != null) && (audioManager.isBluetoothScoOn())) {
			Toast.makeText(this, "关闭蓝牙录音服务", Toast.LENGTH_SHORT).show();
			audioManager.setBluetoothScoOn(false);
			audioManager.stopBluetoothSco();
		}
	}


	//初始化邀请PK
	public void showInviteDialog(final Protocol.ChannelConfig invite,final boolean isRandom) {
		// The inviter's name is decrypted and Base64-decoded for the title.
		final String name = new String(Base64.decode(ImageUrlUtil.decrypt(invite.name), Base64.NO_WRAP));
		final InviteDialog2 dialog = new InviteDialog2(this, false) {
			@Override
			public void onAccept(InviteDialog2 dialog) {
				// Both buttons reuse the invitation packet, setting channel 1 or 0 before
				// replying.
				dialog.dismiss();
				if (roomSession != null) {
					invite.channel = 1;
					roomSession.sendPkInviteReply(invite);
					//发送邀请pk的回复
				}
			}

			@Override
			public void onRefuse(InviteDialog2 dialog) {
				dialog.dismiss();
				if (roomSession != null) {
					invite.channel = 0;
					roomSession.sendPkInviteReply(invite);
					//发送邀请pk的回复
				}
			}

			@Override
			public InviteDialog2.DialogTexts getTexts() {
				InviteDialog2.DialogTexts texts = new InviteDialog2.DialogTexts();
				texts.accept = LiveShowActivity.this.getString(R.string.string_pk_btn_invite_accept);
				texts.refuse = LiveShowActivity.this.getString(R.string.string_pk_btn_invite_refuse);
				if (isRandom) {
					texts.title = LiveShowActivity.this.getString(R.string.string_random_pk_btn_invite_title, name);
				}
				else{
					texts.title = LiveShowActivity.this.getString(R.string.string_pk_btn_invite_title, name);
				}
				return texts;
			}
		};
		if (!dialog.isShowing()) {
			dialog.show();
		}
		// The dialog closes itself 15 s later if still open.
		cocosContainer.postDelayed(new Runnable(){
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}

		}, 15 * 1000);
	}

	private void initPkWatcher() {
		LogUtil.logError("initPkFunction pkWatcherHelper: " + liveHelper);
		// Repeated calls keep the existing panel.
		if (liveHelper != null) {
			return;
		}
		liveHelper = new PkPanel(this);
		liveHelper.setListener(new PkPanel.PkListener() {

			@Override
			public void onStateChanged(int newState) {
				LogUtil.logError("pk状态=========>" + newState);
				// Idle shows the mic label; other states hide mic views.
				if(newState == PkPanel.STATE_IDLE) {
					roomView.showMicLabel();
				}else{
					roomView.hideMicViews();
				}
			}

			@Override
			public void onRankClick(String win_name, int currentState) {
				LogUtil.logError(TAG, " pk 状态 进入惩罚阶段 " + (roomView != null));
				if (roomView != null) {
					if (!TextUtils.isEmpty(win_name)) {
						String msg = getString(R.string.sysinfo_tip_pk_win, win_name);
						roomView.showNotice(msg);
					}
					roomView.setPkState(true);
				}
			}

			@Override
			public void onTimeUp() {
				LogUtil.logError(TAG, " pk 状态 结束");
				// When time runs out the plain view returns unless already suspended.
				if (!liveHelper.isSuspended()) {
					resetToPreview();
				}
				roomView.showMicLabel();
			}

			@Override
			public void onSideFollow(int roomId) {
				// Only viewers follow a side's room (type 0).
				if(!isAnchor) {
					switchToRoom(roomId, true);
				}
			}


			@Override
			public void onFollowed(int followedId) {
				if (roomSession != null) {
					roomSession.notifyFollow(AppStatus.selfIdx, followedId);
				}
			}

		});
	}

	private void switchToPkMode(boolean changeToPkMode)
	{
		LogUtil.logDebug(TAG, " switchViewToPkMode isToPkMode: " + changeToPkMode);
		// The panel is created if needed; without views nothing changes.
		if(liveHelper == null) {
			initPkWatcher();
		}
		if(liveHelper == null || roomView == null) {
			return;
		}
		isBackground = changeToPkMode;
		roomView.setStreakVisible(!changeToPkMode);
		liveHelper.setPkPanelVisible(changeToPkMode);
		// PK mode hides the PK entrance and banner and shows the daily star; leaving resets and
		// drops the panel.
		if (changeToPkMode) {
			roomView.dismissPkEntrance();
			roomView.setDailyStarVisible(true);
			ViewUtils.setViewGone(contentView, false);
		}else {
			roomView.setDailyStarVisible(false);
			ViewUtils.setViewGone(contentView, true);
			liveHelper.reset();
			liveHelper = null;
		}
	}

	public void buyGuard(int type, int count, int moneyType) {
		LogUtil.logDebug(TAG,"守护 buyGuard idx："+type);
		LogUtil.logDebug(TAG,"守护 buyGuard guardLevel："+count);
		LogUtil.logDebug(TAG,"守护 buyGuard money："+ moneyType);
		LogUtil.logDebug(TAG,"守护 buyGuard m_Socket："+roomSession);
		LogUtil.logDebug(TAG,"守护 buyGuard myInfo："+userInfo);
		// Needs both the session and the local record from message 1127.
		if(roomSession == null || userInfo == null) {
			return;
		}
		roomSession.sendBuyGuardPk(userInfo.getIntID(), AVConfig.peerid, type, count, moneyType);
	}

	public int getGuardLevel(int userID) {
		// -1 without a session or room info.
		if(roomSession == null) {
			return -1;
		}
		if (roomSession.roomInfo == null) {
			return -1;
		}
		return roomSession.roomInfo.getGuardLevel(userID);
	}

	public void requestLiveState() {
		// Viewers record the current anchor in their recent list; the reply is ignored.
		if(isAnchor) return;
		ApiRequests.getByUrl(TAG,
				LiveApiUrls.recentLookAddUrl(DataCenter.getInstance().getCurLoginUser().getUserid(),AVConfig.peerid ),
				new HttpCallback(){
					@Override
					public void onFailure(String failure) {
						super.onFailure(failure);
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
					}
				});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// 17476 goes to the chat input; the audio request starts the mic when the first result is
		// granted.
		if (requestCode == 17476 && roomView != null) {
			roomView.updateChatInput(requestCode, permissions, grantResults);
			return;
		}
		if (requestCode == LiveShowFactory.audioPermissionRequestCode)	{
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				roomView.requestMic();
			} else {
				ToastUtils.showToast("请开启录音权限");
			}
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	public int getThemeResId() {
		return R.style.BlackNoActionBar;
	}
}
