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
import happy.room.Packets;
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

@SuppressLint("HandlerLeak")
public class LiveShowActivity extends BaseFragmentActivity {

    private static final int MODE_0 = 0;
    private static final int MODE_1 = 1;
    private static final int MODE_2 = 2;
    private static final int MODE_3 = 3;
    private static final int MODE_4 = 4;
    private static final int MODE_5 = 5;
    public static int connectedUserId;
    public static boolean isForeground;
    public static boolean isHosting;
    public static boolean isLinkedMic;
    public static final int GUEST_INDEX_LIMIT = 10;
    public FrameLayout container;
    public FrameLayout cocosContainer;

    public LiveShowFactory liveFactory;
    public BaseVideoFragment videoFragment;

    public CocosFragment cocosFragment;
    /**
     * 判断是否为主播
     */
    private boolean isAnchor = false;
    private boolean initialized = false;
    private boolean isMuted = false;
    private boolean isBluetoothOn = false;
    private boolean isHeadsetBound = false;
    private TimerTask reconnectTask = null;
    private int retryCount = 0;
    public RoomMessageHandler2 roomSession = null;

    private boolean anchorInBackground = false;
    private List<GiftItemData> giftList = new ArrayList<>();
    private Timer delayTimer = null;
    private TimerTask delayTask = null;
    public ActionWatcherHelper actionWatcher;
    public PkPanel liveHelper;
    private boolean isPaused = false;
    private boolean firstLaunch = true;
    private boolean autoRefresh = false;
    private HomeAnchorAdapter adapter = null;
    public List<RoomUserSimpleInfo> roomUsers = new ArrayList<>();
    private boolean isClosed = false;

    private LiveRoomInfoBean roomInfo = null;
    /**
     * 主播列表
     */
    private List<LiveResult.DataBean> beanList = new ArrayList<>();
    private boolean giftEffectEnabled = true;
    /**
     * 当前位置
     */
    private int currentPage = 0;
    private int lastPage = 0;
    public long startTime = System.currentTimeMillis();
    private boolean isRefreshing = false;
    private int pageSize = AVConfig.page;
    private String currentTag;
    private LiveResult.DataBean currentLiveData;
    private LiveResult.DataBean mNextLive;
    public boolean isActive = true;
    private boolean isBackground;
    private LiveRoomViewModel viewModel;
    private IjkPlayerFragment ijkPlayer;
    public Drawable backgroundDrawable = null;
    private View backgroundView;
    public LinearLayout.LayoutParams containerParams;
    private VideoTxPlayFragment.PlayEventListener videoListener = new VideoTxPlayFragment.PlayEventListener() {
        long lastShowTime = 0L;

        @Override
        public void onPlaying() {
        }

        @Override
        public void onLoading() {

            lastShowTime = System.currentTimeMillis();
            // Without the PK helper there is no PK state to keep, so PK mode is left.
            if (liveHelper == null) {
                exitPkMode();
                return;
            }

            // A PK config that is stored but not yet active is applied once video starts arriving,
            // then cleared so it is applied only once.
            if (liveHelper.getPkInfo() != null && !liveHelper.isPkActive()) {
                handlePkInviteAccept(liveHelper.getPkInfo());
                liveHelper.setPkInfo((Packets.ChannelConfig) null);
            }

            if (liveHelper.isSuspended()) {
                resetToPreview();
            }
        }

        @Override
        public void onResolutionChanged() {
            if (liveHelper == null) {
                return;
            }

            if (liveHelper.getPkInfo() != null && !liveHelper.isPkActive()) {
                handlePkInviteAccept(liveHelper.getPkInfo());
                liveHelper.setPkInfo((Packets.ChannelConfig) null);
            }

            if (liveHelper.isSuspended()) {
                resetToPreview();
            }

            // Logs the time from the last loading event to full display.
            LogUtil.log(logTag, "收到视频到视频完全显示间隔" + (System.currentTimeMillis() - lastShowTime));
        }

        @Override
        public void onError() {
            // A playback error rebuilds the video as a non-initial init.
            initVideoData("onVideoError", false);
        }

    };
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleUiMessage(msg);
        }

    };
    private boolean hasShownEnterEffect = false;
    private String lastChatMessage = null;
    private ViewPager viewPager;
    private View contentView;
    private TextView titleView;
    private TextView countView;
    private FreePropView bottomPanel;
    public UserRankHelper userRankHelper;
    private float mDownX = 0.0F;
    private float mDownY = 0.0F;
    private int mSideState = 0;
    private int mSwipeDirection = -1;
    private int lastIndex = -1;
    private UserInfo userInfo;
    private Handler workHandler;
    private HandlerThread workThread;
    private int loginType;
    private boolean needReload;
    private AlertDialog dialog;
    private boolean videoReady;
    private boolean isBlockFilterOn;
    private View overlayView;
    public int status;
    private AudioManager audioManager;
    private Animation enterAnimation;
    private SimpleDraweeView anchorHeadView;

    // Either posts a page switch for the given index or applies the given room info.
    class DelayedRoomTask implements Runnable {
        int index;
        boolean useIndex;
        LiveRoomInfoBean roomInfo;

        public DelayedRoomTask(int index) {
            this.index = index;
            this.useIndex = true;
        }

        public DelayedRoomTask(LiveRoomInfoBean info) {
            this.roomInfo = info;
            this.useIndex = false;
        }

        @Override
        public void run() {
            if (this.useIndex) {
                // Message 1282 carries the target page index in arg1, so the page switch runs on
                // the UI handler.
                uiHandler.obtainMessage(1282, index, 0).sendToTarget();
            } else {
                applyRoomInfo(roomInfo, true);
            }
        }
    }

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

    boolean hasPendingReconnect = false;
    boolean anchorLeftAway = false;
    public Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // Html image sources are parsed as drawable resource ids. A non-numeric source throws
            // NumberFormatException.
            int id = Integer.parseInt(source);
            Drawable drawable = getResources().getDrawable(id);
            drawable.setBounds(0, 0,
                    drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };
    public String pageTitle;
    public String pageSubtitle;
    private Timer timer;
    int mSideCount = 0;
    String other_userId;
    private LayoutAnimationController listAnimation;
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
            // getAction() is assumed non-null here, because equals is called on it directly.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                LogUtil.log(TAG, "reason: " + reason);
                // Home, recents, lock and long-press Home all get the same treatment: each tells
                // the host that the anchor has left the foreground.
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

            // Bluetooth recording follows the bond state: bonded starts recording and unbonded
            // stops it. Any other state is ignored.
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
                    // checkBluetoothState also passes.
                    if (checkBluetoothState()) {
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
    private boolean isPkSwitching;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        roomSession = ConnectionManager.getInstance().obtainSession(this);
        // Without a room session nothing else can work, so the activity exits before any view or
        // receiver is set up.
        if (roomSession == null) {
            ToastUtils.showToastById(R.string.server_fail_to_room);
            exitRoom();
            return;
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_liveshow);

        // The check prevents a double registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // These values are restored from the saved state first. The display metrics are read only
        // if no saved value is present.
        if (arg0 != null) {
            AppStatus.requestCodeCamera = arg0.getInt("with", AppStatus.requestCodeCamera);
            AppStatus.requestCodeAlbum = arg0.getInt("height", AppStatus.requestCodeAlbum);
            restoreRoomConfig(arg0);
        }

        // 0 means no size is known yet, so the real full-screen metrics, including system bars,
        // are taken.
        if (AppStatus.requestCodeCamera == 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            AppStatus.requestCodeCamera = displayMetrics.widthPixels;
            AppStatus.requestCodeAlbum = displayMetrics.heightPixels;
        }

        isAnchor = AVConfig.isAnchor;
        isPaused = AVConfig.isSecret;
        loginType = UserPrefs.getIdxAsInt();
        roomSession.attachHandler(uiHandler, isPaused);

        // Only the anchor listens for Home, recents, lock and Bluetooth changes. It uses the
        // application context, so the receiver outlives this activity unless it is unregistered
        // explicitly.
        if (isAnchor) {
            getApplicationContext().registerReceiver(this.homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            getApplicationContext().registerReceiver(this.homeReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
            getApplicationContext().registerReceiver(this.homeReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }

        initViews();
        initVideoData("onCreate",true);

        if (AVConfig.roomType == 1) {
            updateActionRoom(true);
        }

        viewModel = LiveRoomViewModel.create(this);

        if (AppUtils.counter != 11) {
            showNetworkTip();
        }

        // Socket messages are handled on their own looper so they stay off the main thread.
        // Message 1141 starts that work once the handler exists.
        workThread = new HandlerThread("work_thread");
        workThread.start();
        // This handler is created after workThread.start(), because getLooper() needs the thread
        // to be running.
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
        int actionId = event.getActionId();
        if (actionId == 279) {//连麦返回
            if (!isAnchor) {
                int code = event.getCode();
                switch (code) {
                    case -1:
                        liveFactory.showAnnouncement(null, getString(R.string.mic_error));
                        break;
                    case -2://连麦忙线中
                        liveFactory.showAnnouncement(null, getString(R.string.mic_busy));
                        break;
                    case -10://连麦已满员
                        liveFactory.showAnnouncement(null, getString(R.string.mic_full));
                        break;
                    case 0://连麦同意，开始视频连麦
                        MicUserInfo info = (MicUserInfo) event.getArgs();
                        // The user id arrives as a string and must be numeric; otherwise parseInt
                        // throws.
                        int args = Integer.parseInt(info.getUserId());

                        LogUtil.e("连麦回复liveshow==>" + args);
                        connectedUserId = args;
                        // The mic video is switched on only when the accepted user is the local
                        // user. Other viewers just see the announcement.
                        if (userInfo.getIntID() == args) {
                            setPkVideo(true, args);
                        }

                        liveFactory.showAnnouncement(info.getUserHead(), getString(R.string.mic_start));
                        break;
                    case 1://连麦拒绝
                        liveFactory.showAnnouncement(null, getString(R.string.mic_refuse));
                        break;
                }
            }
        } else if (actionId == 280) {//连麦结束
            LogUtil.e("activity收到结束包结果");
            liveFactory.showAnnouncement(null, getString(R.string.mic_finish));
            liveFactory.micHeadImage.setVisibility(View.GONE);
            setPkVideo(false, 0);
        } else if (actionId == 282) {//头像
            LogUtil.e("收到头像");
            // While a PK is running, the small mic avatar is not shown, so it cannot cover the PK
            // layout.
            if (liveHelper != null && liveHelper.isPkActive()) {
                return;
            }

            if (isAnchor) {
                liveFactory.smallMicHead.setVisibility(View.VISIBLE);
                MicUserInfo info = (MicUserInfo) event.getArgs();
                com.facebook.fresco.a.a_2.b(liveFactory.smallMicHead, ImageUrlUtil.normalizeUrl(info.getUserHead()));
                // The avatar is hidden after 600 seconds (600 * 1000 ms). The timer thread then
                // stays alive, because cancel is only called when liveFactory has become null.
                final Timer timer1 = new Timer();
                timer1.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (null == liveFactory) {
                            cancel();
                            timer1.cancel();
                            return;
                        }
                        // This changes view visibility from the Timer thread, not the main thread.
                        liveFactory.smallMicHead.setVisibility(View.GONE);
                    }
                }, 600 * 1000);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageInfo event) {
        // The stored conversation entry for this sender supplies the content preview and unread
        // count. The code assumes the entry exists, because user is dereferenced without a null
        // check.
        MessageCenterType user = AppDatabase.getInstance(AppStatus.instance).getMessageCenterType(event.getIdx(), Integer.parseInt(UserPrefs.getIdx()));
        MessageCenterType newMsg = new MessageCenterType();
        newMsg.setFrom_id(event.getIdx());
        newMsg.setFrom_name(event.getNickname());
        newMsg.setFrom_head(event.getPhoto());
        newMsg.setUser_id(Integer.parseInt(UserPrefs.getIdx()));
        newMsg.setContent(user.getContent());
        newMsg.setRecvtime(new Date(event.getTimestamp()));
        newMsg.setUnread(user.getUnread());
        liveFactory.addMessage(newMsg);
        MessageCenterContent newMsg1 = new MessageCenterContent();
        newMsg1.setFrom_id(event.getIdx());
        newMsg1.setFrom_name(event.getNickname());
        newMsg1.setFrom_head(event.getPhoto());
        newMsg1.setUser_id(Integer.parseInt(UserPrefs.getIdx()));
        newMsg1.setContent(event.getContentBeans().toString());
        newMsg1.setRecvtime(new Date(event.getTimestamp()));
        liveFactory.showMessageContent(newMsg1);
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
        liveFactory.setMoreDotVisible(isLabel);
    }

    private void refreshMessageRedDot() {
        List<MessageCenterType> list = AppDatabase.getInstance(this).getMessageCenterTypes(Integer.parseInt(UserPrefs.getIdx()));
        boolean isLabel = false;
        for (int i = 0; i < list.size(); i++) {
            MessageCenterType item = list.get(i);
            if (item.getUnread() > 0) {
                isLabel = true;
                break;
            }
        }
        liveFactory.setMoreDotVisible(isLabel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageCenterType event) {
        liveFactory.clearMessageType(event);
        refreshMessageRedDot();
    }

    public void setPkVideo(boolean pkIn, int peerId) {
        isHosting = pkIn;
        // The mic room key joins the current peer id and the other party's id with "&". For
        // example, peer 100 and user 200 give "100&200".
        String pkRoom = AVConfig.peerid + "&" + peerId;

        LogUtil.log(logTag, "setPKVideo isAnchor = " + isAnchor);
        closeVideo();
        // The new mic fragment is built 20 ms after closeVideo, giving the old video fragment a
        // moment to be removed before another is added to the same container.
        container.postDelayed(() -> onMicStateChanged(pkIn, pkRoom, peerId), 20);
    }

    private void onMicStateChanged(boolean opened, String pkRoom, int peerId) {
        if (opened) {
            LogUtil.log(logTag, "连麦开始");
            videoFragment = MicAudioFragment
                    .newInstance(pkRoom, DataCenter.getInstance().getCurLoginUser().getUserid(), !isAnchor ? AVConfig.peerid : peerId);
            videoFragment.setCover(backgroundDrawable);//设置封面
            if (!isFinishing()) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(R.id.LiveShow_Video, videoFragment, "mic");
                // commitAllowingStateLoss lets the fragment be added even after state has been
                // saved. The mic state change can arrive while the activity is in the background.
                ft.commitAllowingStateLoss();
            }
            // Only the anchor pushes a stream; viewers just play.
            if (isAnchor) {//主播自己去推流
                videoFragment.onVideoUrl(AVConfig.PushUrl);
                LogUtil.e("连麦中推流地址" + AVConfig.PushUrl);
            }
        } else {
            LogUtil.log(logTag, "连麦结束");
            initVideoData("leaveMic",false);
            if (isAnchor) {
                // This relies on initVideoData having already replaced videoFragment, so that the
                // push URL reaches the new fragment.
                videoFragment.onVideoUrl(AVConfig.PushUrl);
            }
            LogUtil.e("连麦结束推流地址" + AVConfig.PushUrl);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    public void getListN(MessageEvent event) {
        if (event.getActionId() == 264) { //获取主播列表更新数据
            List<LiveResult.DataBean> beans = (List<LiveResult.DataBean>) event.getArgs();
            // This runs on a background thread and appends to beanList without a lock or dedup, so
            // a repeated sticky event adds the same anchors again.
            beanList.addAll(beans);
            currentLiveData = findPrevBean(AVConfig.peerid);
            mNextLive = findNextBean(AVConfig.peerid);
        }
    }

    public void showNetworkTip() {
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
        LogUtil.log(logTag, "initVideoData " + tag + ", " + initialInit);
        // The head image URL is normalized in place on the shared config before use, so later
        // readers see the normalized form.
        AVConfig.peerHeadImg = ImageUrlUtil.normalizeUrl(AVConfig.peerHeadImg);
        if (backgroundView == null) {
            backgroundView = findViewById(R.id.LiveShow_Video);
        }

        try {
            com.facebook.fresco.a.a_2.a(getApplicationContext(), AVConfig.peerHeadImg, new com.facebook.fresco.a.d.b_2<Bitmap>() {
                @Override
                public void a(Bitmap result) {
                    // The callback may run after the views are torn down, so liveFactory and its
                    // dialog are checked before the dismiss.
                    if (liveFactory != null && liveFactory.tipDialog != null && liveFactory.tipDialog.isShowing()) {
                        liveFactory.tipDialog.dismiss();
                    }

                    if (result == null) {
                        // If the anchor image fails to load, the bundled room background is used,
                        // so the video area still gets a backdrop.
                        result = loadDefaultBitmap();
                    }

                    backgroundDrawable = new BitmapDrawable(scaleBackground(result));
                    backgroundView.setBackground(backgroundDrawable);
                }
            });
        } catch (Exception e) {
            LogUtil.e("加载主播大图失败");
        }
        // The video starts whether or not the background image loaded, because the load above only
        // reports failures through the log.
        initVideo(initialInit);
    }

    private Bitmap loadDefaultBitmap() {
        InputStream inputStream = getResources().openRawResource(R.drawable.action_room_bg);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // Decodes the fallback at a quarter of the width and height (one sixteenth of the pixels).
        // It is scaled up and blurred afterwards, so the lost detail does not show.
        options.inSampleSize = 4;
        return BitmapFactory.decodeStream(inputStream, null, options);
    }

    private Bitmap scaleBackground(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The divisions are done in float, since integer division would truncate the ratio to 0 or
        // 1.
        float scale1 = AVConfig.m_nHeight / (float) height;
        float scale2 = AVConfig.m_nWidth / (float) width;
        // Scale by the larger of the two ratios so the image covers the whole target area, with
        // overflow on one axis. For a 720x1280 source and a 1080x1920 target, both ratios are 1.5;
        // for a 720x1600 source, the height ratio is 1.2 and the width ratio 1.5, so 1.5 is used
        // and the height becomes 2400.
        matrix.postScale(scale1 > scale2 ? scale1 : scale2, scale1 > scale2 ? scale1 : scale2);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // Center-crop: the scaled bitmap is at least as large as the target on both sides, so the
        // offsets are never negative. With a 1080x1920 target and a 1080x2400 scaled image, the
        // crop starts at y = (2400-1920)/2 = 240.
        bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - AVConfig.m_nWidth) / 2, (bitmap.getHeight() - AVConfig.m_nHeight) / 2, AVConfig.m_nWidth, AVConfig.m_nHeight);
        bitmap = AppUtils.blurBitmap(this, bitmap, 8);
        return bitmap;
    }

    long lastMirrorTime = 0L;
}
