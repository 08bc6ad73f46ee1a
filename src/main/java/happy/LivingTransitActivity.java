/*
 * Runs the screen shown before an anchor goes live: it shows the user's avatar as a cover, takes a
 * title, offers sharing, and lets the user link the broadcast to their own room. Pressing start
 * runs a chain: an optional agreement step based on level, a network check, a camera permission
 * request, then a create-live request whose reply fills static AVConfig fields before
 * LiveShowActivity is launched and this screen finishes. Location permission is requested from
 * onCreate, and the position found is sent to the server. The avatar comes from DataCenter, or
 * from a user-detail fetch whose reply arrives through EventBus with action id 266. roomId is
 * shared state: initViews and the room toggle write it, and startLive reads it.
 */
package happy;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b.LocationObserver;
import com.b.LocationService;
import com.baidu.location.BDLocation;
import com.base.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.huanle.live.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import happy.application.AppStatus;
import happy.counter.AppCounter;
import happy.entity.AVConfig;
import happy.entity.BeginLiving;
import happy.entity.DataCenter;
import happy.entity.MessageEvent;
import happy.entity.UserDetailBean;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.ui.EditHeadImageActivity;
import happy.util.AppConstants;
import happy.util.AppUtils;
import happy.util.DensityUtil;
import happy.util.EmptyUtils;
import happy.util.ImageUrlUtil;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;
import happy.util.PermissionHelper;
import happy.util.ToastUtils;
import happy.view.ConsentDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开播转场界面
 */

public class LivingTransitActivity extends BaseActivity {
    private static final String TAG = LivingTransitActivity.class.getSimpleName();
    /**
     * Handles every share action, owns the pending shareTask cancelled in onStop, and is released
     * in onDestroy.
     */
    private AppConstants shareHelper;
    private IWXAPI wxApi;
    private ImageView backButton = null;
    private TextView uploadCoverText = null;
    private SimpleDraweeView anchorHead = null;
    private SimpleDraweeView livingCover = null;
    private EditText liveTitleEdit = null;
    private ImageView friendsShareButton = null;
    private ImageView wechatShareButton = null;
    private ImageView qqShareButton = null;
    private LinearLayout connectLayout = null;
    private ImageView connectRoomImage = null;
    private TextView connectRoomNameText = null;

    private AppCompatButton startLivingButton = null;
    private ConstraintLayout coverLayout = null;

    /**
     * The two request codes let onRequestPermissionsResult tell camera results from location
     * results.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 0x5a;
    private static final int LOCATION_PERMISSION_REQUEST = 0x5b;
    private PermissionHelper cameraPermission;
    private PermissionHelper locationPermission;
    private Disposable locationDisposable;

    //相机权限
    /**
     * 无需一下子就要用户做授权，可以等到真正需要的时候再请求授权。
     */
    @TargetApi(23)
    private void requestCameraPermission() {
        // The helper is created once and reused, but its listener is replaced on every call, so
        // the latest callback wins.
        if (EmptyUtils.isEmpty(cameraPermission)) {
            cameraPermission = new PermissionHelper(this, CAMERA_PERMISSION_REQUEST);
        }
        cameraPermission.setListener(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGrand() {
                startLive();
            }

            @Override
            public void onNoGrand() {
                // When the user denies the request, the system settings screen opens and this
                // activity closes, so start must be pressed again after the user returns.
                ToastUtils.showToast("请手动开启权限并重启APP");
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                finish();
            }

            @Override
            public void onNoGrand(List<String> permissions) {

            }
        });
        cameraPermission.requestPermissions(PermissionHelper.CAMERA_PERMISSIONS);
    }

    //获取定位
    private void requestLocationPermission() {
        if (EmptyUtils.isEmpty(locationPermission)) {
            locationPermission = new PermissionHelper(this, LOCATION_PERMISSION_REQUEST);
        }
        locationPermission.setListener(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGrand() {
                startLocating();
            }

            @Override
            public void onNoGrand() {

            }

            @Override
            public void onNoGrand(List<String> permissions) {

            }
        });
        locationPermission.requestPermissions(PermissionHelper.LOCATION_PERMISSIONS);
    }

    //开启定位请求
    private void startLocating() {
        // The location lookup runs on the computation scheduler and its callbacks arrive on the
        // main thread; the Disposable is kept so onDestroy can stop the lookup.
        LocationService.getInstance()
                .locate(context)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LocationObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        locationDisposable = d;
                    }

                    @Override
                    public void onLocated(BDLocation result) {
                        // Only reports the position and region to the server with a new
                        // HttpCallback; nothing in this screen uses the reply.
                        ApiRequests.fetchNearbyDefault(result.getLongitude(), result.getLatitude(),
                                result.getCountry(),
                                result.getProvince(),
                                result.getCity(),
                                1,
                                new HttpCallback());
                    }

                    @Override
                    public void onError(BDLocation result, String msg) {
                        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                        // The toast appears only when the system location manager is missing or
                        // GPS is off; any other location failure is silent.
                        if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            ToastUtils.showToast("请打开定位服务");
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both counts are computed for any request code, and each branch reads only the slot it
        // needs.
        int[] cameraAllGranted = countGrantedPermissions(permissions, grantResults);
        if (CAMERA_PERMISSION_REQUEST == requestCode) {
            // At least two of the CAMERA and RECORD_AUDIO entries must be granted. For example,
            // [CAMERA, RECORD_AUDIO] with [GRANTED, DENIED] gives a count of 1, so the activity
            // finishes.
            if (cameraAllGranted[0] > 1) {
                startLive();
            } else {
                finish();
                ToastUtils.showToast("授权失败");
            }
        } else if (LOCATION_PERMISSION_REQUEST == requestCode && cameraAllGranted[1] > 0) {
            startLocating();
        }
    }

    private int[] countGrantedPermissions(@NonNull String[] permissions, @NonNull int[] grantResults) {
        // Loops only over the shorter array so mismatched arrays cannot go out of bounds. Empty
        // arrays give {0, 0}, which ends the activity on a camera request.
        int minLen = Math.min(permissions.length, grantResults.length);
        int cameraGrantedNum = 0;
        int locationGrantedNum = 0;
        for (int i = 0; i < minLen; i++) {
            if ((Manifest.permission.CAMERA.equals(permissions[i]) //相机权限
                    || Manifest.permission.RECORD_AUDIO.equals(permissions[i]))
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                cameraGrantedNum++;
            }
            if ((Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i])
                    || Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i]))
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                //定位权限
                locationGrantedNum++;
            }

        }
        // Slot 0 holds camera and audio grants, and slot 1 holds location grants.
        return new int[]{cameraGrantedNum, locationGrantedNum};
    }

    /**
     * Sent as the roomid parameter when the live session is created; 0 when the broadcast is not
     * linked to a room.
     */
    private int roomId = 0;
    private SharedPreferences settingsPreferences = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DensityUtil.fitWindow(getWindow());
        setContentView(R.layout.living_transit);
        shareHelper = new AppConstants(this);
        // The guard avoids registering twice; EventBus must be registered before onStart can
        // trigger the fetch whose reply comes back through onEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (savedInstanceState != null) {
            // Restores the saved head image URL into the shared login user before initViews and
            // onStart read it; these keys match those written in onSaveInstanceState.
            DataCenter.getInstance().getCurLoginUser().setHeadImg(savedInstanceState.getString("imgUrl"));

            AppStatus.screenWidth = savedInstanceState.getInt("with");
            AppStatus.screenHeight = savedInstanceState.getInt("height");
            AppUtils.netState = savedInstanceState.getInt("netState");
            LogUtil.info("mira", "===恢复开播图像" + savedInstanceState.getString("imgUrl"));
        }

        initViews();

        LogUtil.info("tobi", "头像 ====》" + DataCenter.getInstance().getCurLoginUser().getHeadImg());
        setClickListeners();
        settingsPreferences = getSharedPreferences("Setting", MODE_PRIVATE);

        // Location is requested on every creation, whether or not the user goes on to start a
        // broadcast.
        requestLocationPermission();
    }


    private void initViews() {
        backButton = findViewById(R.id.back_txt);
        uploadCoverText = findViewById(R.id.upload_cover);
        anchorHead = findViewById(R.id.achor_head);
        livingCover = findViewById(R.id.living_cover);
        coverLayout = findViewById(R.id.rl_cover);
        liveTitleEdit = findViewById(R.id.live_title_text);
        friendsShareButton = findViewById(R.id.living_friends_share);
        wechatShareButton = findViewById(R.id.living_wechat_share);
        qqShareButton = findViewById(R.id.living_qq_share);
        connectLayout = findViewById(R.id.connect_linearlayout);
        connectRoomImage = findViewById(R.id.connect_room_image);
        connectRoomNameText = findViewById(R.id.connect_roomname_txt);

        String roomName = DataCenter.getInstance().getCurLoginUser().getRoomName();
        // The room row appears only when the user has a room name. In that case it starts selected
        // with roomId set to the user's room, which matches the initial state of the toggle
        // listener.
        if (!TextUtils.isEmpty(roomName)) {
            connectLayout.setVisibility(View.VISIBLE);
            roomId = DataCenter.getInstance().getCurLoginUser().getRoomId();
            connectRoomImage.setImageResource(R.drawable.camera_living_selected);
            connectRoomNameText.setText("同步到（" + roomName + "）房间上私麦");
        } else {
            connectLayout.setVisibility(View.GONE);
            roomId = 0;
        }

        startLivingButton = findViewById(R.id.start_living_btn);


        shareHelper.setShareCallback(new AppConstants.ShareCallback() {
            @Override
            public void onShareSuccess() {
                // Each successful share adds one to the global share counter kept in
                // AppStatus.userInfo.
                AppStatus.userInfo.setM_shareNum(AppStatus.userInfo.getM_shareNum() + 1);
                Toast.makeText(LivingTransitActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A known head image is shown at once; otherwise the user detail is fetched and onEvent
        // shows the image when the reply arrives.
        if (DataCenter.getInstance().getCurLoginUser().getHeadImg() != null) {
            loadHeadImage(DataCenter.getInstance().getCurLoginUser().getHeadImg());
        } else {
            ApiRequests.fetchUserDetail(266);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Only replies tagged 266, the id passed to fetchUserDetail in onStart, are handled here;
        // other events are ignored.
        if (event.getActionId() == 266) {
            LogUtil.info("LivingTransit", "个人信息获取成功");
            UserDetailBean responseBean = (UserDetailBean) event.getArgs();
            if (responseBean != null) {
                loadHeadImage(responseBean.getHeadImg());
            } else {
                ToastUtils.showToast("获取头像失败，请重试");
            }
        }
    }

    /**
     * 加载头像和大海报
     *
     * @param avatarUrl 头像地址
     */
    private void loadHeadImage(String avatarUrl) {
        // The URL is resolved once, and the same result is used for both the small avatar and the
        // large cover.
        String headUrl = ImageUrlUtil.resolveUrl(avatarUrl);
        com.facebook.fresco.a.a_2.b(anchorHead, headUrl);
        com.facebook.fresco.a.a_2.a(this, headUrl, new com.facebook.fresco.a.d.b_2<Bitmap>() {
            @Override
            public void a(final Bitmap result) {
                // A null bitmap leaves the cover's size and image unchanged.
                if (result == null) {
                    return;
                }
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) livingCover.getLayoutParams();
                // The cover and its container both get a height equal to the screen width. For
                // example, with screenWidth 1080 both become 1080 px high.
                params.height = AppStatus.screenWidth;
                livingCover.setLayoutParams(params);

                LinearLayout.LayoutParams coverParams = (LinearLayout.LayoutParams) coverLayout.getLayoutParams();
                coverParams.height = AppStatus.screenWidth;
                coverLayout.setLayoutParams(coverParams);

                livingCover.setImageBitmap(result);
            }
        });
    }

    private void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //上传封面
        uploadCoverText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LivingTransitActivity.this, EditHeadImageActivity.class);
                startActivity(intent);
            }
        });
        friendsShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WeChat API object is created on first use and shared with the WeChat button;
                // whether WeChat is installed is checked on every click.
                if (wxApi == null) {
                    wxApi = WXAPIFactory.createWXAPI(LivingTransitActivity.this, null);
                }
                if (!wxApi.isWXAppInstalled()) {
                    Toast.makeText(LivingTransitActivity.this, "您未安装微信，无法进行此操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                shareHelper.setShareType(shareHelper.getFriendsShareType());
                // The user ID is parsed as an int to build the share URL, so a non-numeric ID
                // throws here.
                shareHelper.share(null,
                        LiveApiUrls.shareInfoUrl(v.getContext(), Integer.parseInt(AppStatus.getUserInfo().GetID())),
                        AppStatus.getUserInfo().getM_sUserPhoto());
            }
        });
        wechatShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wxApi == null) {
                    wxApi = WXAPIFactory.createWXAPI(LivingTransitActivity.this, null);
                }
                if (!wxApi.isWXAppInstalled()) {
                    Toast.makeText(LivingTransitActivity.this, "您未安装微信，无法进行此操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                shareHelper.setShareType(shareHelper.getWechatShareType());
                shareHelper.share(null,
                        LiveApiUrls.shareInfoUrl(v.getContext(), Integer.parseInt(AppStatus.getUserInfo().GetID())),
                        AppStatus.getUserInfo().getM_sUserPhoto());
            }
        });
        //QQ分享
        qqShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the two WeChat buttons, QQ sharing checks nothing before sharing.
                shareHelper.setShareType(shareHelper.getQqShareType());
                shareHelper.share(null,
                        LiveApiUrls.shareInfoUrl(v.getContext(), Integer.parseInt(AppStatus.getUserInfo().GetID())),
                        AppStatus.getUserInfo().getM_sUserPhoto());
            }
        });
        //私麦房间
        connectLayout.setOnClickListener(new View.OnClickListener() {
            // Starts as true because the row is only visible when initViews has already set roomId
            // and shown the selected image.
            boolean selected = true;

            @Override
            public void onClick(View v) {

                // Toggling off sets roomId to 0, so the broadcast is created without a room;
                // toggling on reads the user's room id again.
                if (selected) {
                    connectRoomImage.setImageResource(R.drawable.camera_living_unselect);
                    roomId = 0;
                    selected = false;
                } else {
                    connectRoomImage.setImageResource(R.drawable.camera_living_selected);
                    roomId = DataCenter.getInstance().getCurLoginUser().getRoomId();
                    selected = true;
                }
            }
        });
        //开播
        startLivingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When skipAgreementCheck is set, the level check is skipped entirely.
                if (AppStatus.skipAgreementCheck) {
                    tryStartLive();
                } else {
                    int level = AppStatus.getUserInfo().GetLevel();
                    // Only levels 21 to 26, and 36, go through the agreement step. For example,
                    // level 20 starts directly, while level 21 sees the agreement first.
                    if ((level > 20 && level < 27) || level == 36) {
                        showAgreementThenStart();
                    } else {
                        tryStartLive();
                    }
                }
            }
        });
    }

    /**
     * 尝试开启视频直播
     */
    private void tryStartLive() {
        // If the "net" setting has never been saved, it counts as false.
        boolean netFlag = settingsPreferences.getBoolean("net", false);
        // A netState of 0 shows only an error dialog and stops there.
        if (AppUtils.netState == 0) {
            new AlertDialog.Builder(LivingTransitActivity.this)
                    .setTitle("提示").setMessage("网络连接失败，请检查网络！")
                    .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else {
            // The "net" setting or a netState of 11 lets the start go ahead at once; any other
            // non-zero state shows the data-cost warning first.
            if (netFlag || AppUtils.netState == 11) {
                AppCounter.sendEvent(5);
                //发起开播
                requestCameraPermission();
            } else {
                String str = "您正在使用移动蜂窝网络，本软件将产生一定的流量费用，建议在WIFI环境下使用本软件，如要开启观看，请去设置里打开！";
                // If the user confirms the warning, the start continues exactly as on the direct
                // path.
                showNetworkWarning(str);
            }
        }
    }

    private void showNetworkWarning(String str) {
        new AlertDialog.Builder(LivingTransitActivity.this)
                .setIcon(R.drawable.app_icon).setTitle("提示").setMessage(str)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        AppCounter.sendEvent(5);
                        //发起开播
                        requestCameraPermission();
                        LogUtil.info("tobi", "进房间开播");
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).create().show();
    }

    //创建直播
    private void startLive() {

        // Camera availability is checked again even after permission was granted; if it fails, no
        // request is sent.
        if (!AppUtils.isCameraAvailable()) {
            //无相机可用
            ToastUtils.showToast("请开启相机权限");
            return;
        }

        // Only the title is URL-encoded; the cover and location values are appended as stored, and
        // roomId is 0 when the broadcast is not linked to a room.
        String createLiveUrl = LiveApiUrls.createLiveNewUrl()
                + "&cover=" + DataCenter.getInstance().getCurLoginUser().getHeadImg()
                + "&location=" + DataCenter.getInstance().getCurLoginUser().getUserLocation()

                + "&title=" + Uri.encode(liveTitleEdit.getText().toString())
                + "&roomid=" + roomId
                + "&type='android'";
        LogUtil.debug(TAG, "创建开播 url------>" + createLiveUrl);
        ApiRequests.get(createLiveUrl, new HttpCallback() {
            @Override
            public void onSuccess(String responseStr) {
                try {
                    LogUtil.debug(TAG, "开播数据====>" + responseStr);
                    Gson gson = new Gson();
                    BeginLiving beginLiving = gson.fromJson(responseStr, BeginLiving.class);
                    // Only the code "1" counts as success; any other code and any network failure
                    // show the same offline toast.
                    if (beginLiving.getCode().equals("1")) {
                        //开播成功
                        BeginLiving.DataBean bean = beginLiving.getData();
                        // A parse error here, or an exception anywhere in this block, is only
                        // printed, so the screen stays open and no message is shown.
                        AVConfig.isGameHost = Integer.parseInt(String.valueOf(bean.getIsGameHost()));
                        configureAndEnterLive(bean);
                        // Finishing after the live screen is launched means pressing back from the
                        // broadcast does not return here.
                        finish();
                    } else {
                        ToastUtils.showToastById(R.string.android_live_offline);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.showToastById(R.string.android_live_offline);
            }
        });
    }

    /**
     * 显示协议对话框，签署后才可以开播
     */
    private void showAgreementThenStart() {
        // An agreement ID above 0 means the agreement is already signed, so no dialog is shown.
        if (AppStatus.getUserInfo().getAgreementID() > 0) {
            tryStartLive();
        } else {
            // The agreement URL is built from the user's real name and ID.
            final ConsentDialog consentDialog = new ConsentDialog(this, LiveApiUrls.agreementUrl(AppStatus.getUserInfo().GetRealName(), AppStatus.getUserInfo().GetID()));
            consentDialog.setListener(new ConsentDialog.ConsentListener() {
                @Override
                public void onSucess() {

                    // The start chain begins before the dialog is dismissed, so any network
                    // warning dialog can appear while the consent dialog is still closing.
                    tryStartLive();
                    consentDialog.dismiss();
                }

                @Override
                public void onfail() {
                    Toast.makeText(LivingTransitActivity.this, "签合同失败", Toast.LENGTH_SHORT).show();
                    consentDialog.dismiss();
                }

                @Override
                public void onCancelclick() {
                    consentDialog.dismiss();
                    Toast.makeText(LivingTransitActivity.this, "签订合同方可开启直播", Toast.LENGTH_SHORT).show();
                    // Cancelling the agreement closes this screen instead of returning to it.
                    finish();
                }
            });
            consentDialog.show();
        }
    }

    //解析开播数据实体类
    public void configureAndEnterLive(BeginLiving.DataBean dataBean) {
        // These static AVConfig fields are how the session data reaches LiveShowActivity, so all
        // of them must be set before startActivity.
        AVConfig.currentBean = dataBean;
        AVConfig.m_nRoomID = dataBean.getRoomid();
        // AppStatus.carrierLine selects which server address pair to use. 1 uses rs, 2 uses wt, 3
        // uses yd, and 4 uses bgp. Cases 3 and 4 reuse the rs port. Any other value falls back to
        // rs.
        if (AppStatus.carrierLine == 1) {
            AVConfig.m_sIP = dataBean.getRsIP();
            AVConfig.m_nPort = dataBean.getRsPort();
        } else if (AppStatus.carrierLine == 2) {
            AVConfig.m_sIP = dataBean.getWtRsIP();
            AVConfig.m_nPort = dataBean.getWtRsPort();
        } else if (AppStatus.carrierLine == 3) {
            AVConfig.m_sIP = dataBean.getYdIp();
            AVConfig.m_nPort = dataBean.getRsPort();
        } else if (AppStatus.carrierLine == 4) {
            AVConfig.m_sIP = dataBean.getBgpIp();
            AVConfig.m_nPort = dataBean.getRsPort();
        } else {
            AVConfig.m_sIP = dataBean.getRsIP();
            AVConfig.m_nPort = dataBean.getRsPort();
        }
        AVConfig.peerid = dataBean.getUserid();
        AVConfig.peerHeadImg = dataBean.getHeadimg();
        // The raw head image value is overwritten by its resolved URL.
        AVConfig.peerHeadImg = ImageUrlUtil.resolveUrl(AVConfig.peerHeadImg);
        AVConfig.NikeName = dataBean.getNickname();
        AVConfig.onlineCount = dataBean.getLrcurrent();
        AVConfig.dayOnlineCount = dataBean.getLovenum();
        AVConfig.baseLevel = dataBean.getBaselevel();
        AVConfig.livehome = dataBean.getRoomName();
        AVConfig.Npos = dataBean.getNPos();

        AVConfig.VideoType = dataBean.getVideoType();
        AVConfig.privateType = dataBean.getPrivateType();
        AVConfig.m3u8PlayUrl = dataBean.getPlayUrl(); //拉流地址（m3u8）
        AVConfig.rtmpPlayUrl = dataBean.getDownRtmpUrl(); //rtmp
        AVConfig.flvPlayUrl = dataBean.getRDownRtmpUrl();  //flv
        AVConfig.PushUrl = dataBean.getUpRtmpUrl();
        AVConfig.Domain = dataBean.getDomain();
        AVConfig.SvIP = dataBean.getSvIP();   //服务器地址
        // Page is reset to 0, and the session is marked as an anchor session that is not secret.
        AVConfig.page = 0;
        AVConfig.mainAVinfo = dataBean.getMainavinfo();

        AVConfig.isAnchor = true;  //是否是主播，主播时true，非主播为false
        AVConfig.isSecret = false;

        Intent intent = new Intent(this, LiveShowActivity.class);
        startActivity(intent);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Any share still in progress is cancelled when the screen is no longer visible.
        if (shareHelper.shareTask != null) {
            shareHelper.shareTask.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Saves the same four values, under the same keys, that onCreate restores.
        outState.putString("imgUrl", DataCenter.getInstance().getCurLoginUser().getHeadImg());
        outState.putInt("with", AppStatus.screenWidth);
        outState.putInt("height", AppStatus.screenHeight);
        outState.putInt("netState", AppUtils.netState);
        LogUtil.info("mira", "===保存开播图像");

    }

    @Override
    protected void onDestroy() {
        // The location subscription is stopped before teardown so that onError cannot use this
        // activity's context after it is destroyed.
        if (locationDisposable != null && !locationDisposable.isDisposed()) {
            locationDisposable.dispose();
        }
        super.onDestroy();
        // This matches the registration in onCreate; the null check on shareHelper guards release.
        EventBus.getDefault().unregister(this);
        //解除分享
        if (shareHelper != null) shareHelper.release();
    }
}
