/*
 * Keeps one app-wide connection to a message server and turns its login, error, call and coin
 * events into app actions such as opening the video chat screen. connect() builds a HallSocket
 * from serverIp and serverPort. These start as defaults, and resolveServerAddress replaces them on
 * a worker thread from the base config, reconnecting when a socket already exists. Failed logins
 * and socket errors loop back into connect through onSocketEvent; connectCount allows two quick
 * attempts before a five-second Timer resets it and retries. Every outgoing request first passes
 * canDoSend. anchorInfo and minutes, stored by queryAnchorState or a chat-start event, are later
 * read by call-reply handling and renewal.
 */
package happy.room;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.huanle.live.R;

import happy.application.ActivityStack;
import happy.application.AppStatus;
import happy.entity.BaseConfigBean;
import happy.entity.DataCenter;
import happy.entity.UserDetailBean;
import happy.entity.UserSimpleInfo;
import happy.ui.chat.VideoChatActivity;
import happy.util.AppUtils;
import happy.util.ConfigManager;
import happy.util.LogUtil;
import happy.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Socket消息大厅
 */
public class HallMsgCenter {
    private static final String LOG_TAG = "HallMsgCenter";// 日志标识
    private static final int DEFAULT_PORT = 6666;  //服务器端口
    // 默认服务器IP
    private static final String DEFAULT_SERVER_IP = AppStatus.isTestEnv ? "203.0.113.10" : "203.0.113.11";

    /**
     * Created on the first getInstance call; every later call returns the same object, so all
     * fields below are shared by the whole app.
     */
    private static HallMsgCenter instance = null;

    /**
     * Set by initUserId or changeLogin; connect only refreshes it while it is zero or negative.
     */
    public int userId;

    private HallSocket socket;
    private String serverIp;
    private int serverPort;
    private Activity activity;
    private UserSimpleInfo anchorInfo;
    /**
     * Incremented for each socket attempt in connect. It is reset to 0 on a successful login, in
     * changeLogin, on a network reconnect and when the delay timer fires.
     */
    private int connectCount = 0; //连接服务器次数
    /**
     * Call length kept from queryAnchorState or a chat-start event's duration, reused when a call
     * reply opens the chat screen.
     */
    private int minutes = 0;
    /**
     * Non-null only while a delayed reconnect is pending, which is what startDelayConnect checks
     * to avoid scheduling twice.
     */
    private Timer timer; // 延时连接定时器
    /**
     * Set by the timer task itself, so cancelDelayConnect does not cancel a timer whose task has
     * already run.
     */
    private boolean delayFinished; // 延时已完成
    /**
     * Set only after a successful background lookup; while false, each connect asks for resolution
     * again.
     */
    private boolean serverIpResolved = false; // 服务器IP已解析
    private ExecutorService executor;
    /**
     * Set when a login answers result -1; it blocks connect and canDoSend until onDestroy clears
     * it.
     */
    private boolean anotherLoginShown; // 其他地方登录
    /**
     * Mirrors the "none_call" preference. When true, 1V1 users send no live enter or leave states,
     * and state 2 is sent after login.
     */
    private boolean noneCall; // 天使免打扰状态
    /**
     * Simple class names of screens currently showing the another-login dialog. A name is removed
     * when its OK is pressed, so a screen never stacks two dialogs.
     */
    ArrayList<String> shownLoginDialogs = new ArrayList<>(); // 已经显示过另一处登录提示的界面

    /**
     * Starts address resolution early so the resolved address may already be in place before the
     * first connect.
     */
    private HallMsgCenter() {
        // 从服务器获取IP和端口
        resolveServerAddress();
    }

    public static HallMsgCenter getInstance() {
        if (instance == null) {
            instance = new HallMsgCenter();
        }
        return instance;
    }

    /**
     * Prefers the id of the DataCenter login user and falls back to the id string in
     * AppStatus.userInfo when that id is 0 or negative.
     */
    public void initUserId() {
        // 系统已经登录后获取用户Id
        userId = DataCenter.getInstance().getCurLoginUser().getUserid();
        if (userId <= 0) {
            userId = Integer.valueOf(AppStatus.userInfo.GetID());
        }
    }

    public void connect(Activity activity) {
        // After two attempts with no successful login, connectCount is 2, so a third call
        // schedules the delayed retry instead of opening a socket.
        if (connectCount > 1) { //连接服务器两次失败
            LogUtil.e(LOG_TAG, "连接服务器2次失败");
            startDelayConnect();
            return;
        }
        // 把最新的activity对象置入
        if (this.activity != activity) {
            // The stored activity is reused by the timer task, by the resolver's reconnect and by
            // canDoSend's network check.
            this.activity = activity;
        }
        // 网络异常
        if (!AppUtils.isNetworkAvailable(this.activity)) {
            LogUtil.debug(LOG_TAG, "notNetworking - connect");
            // The toast is posted to the UI thread because connect is also called from the timer
            // task and the resolver's worker thread.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToastById(R.string.notNetworking);
                }
            });
            return;
        }
        // 另一处登录
        if (anotherLoginShown) {
            return;
        }
        // 系统尚未登录
        if (userId <= 0) {
            initUserId();
        }
        try {
            // 延时中
            if (timer != null) {
                // A direct connect replaces any pending delayed retry.
                cancelDelayConnect();
            }
            // IP地址尚未解析
            if (!serverIpResolved || TextUtils.isEmpty(serverIp)) {
                // Resolution is asynchronous, so this attempt still uses the current defaults; a
                // successful lookup triggers another connect from the worker.
                resolveServerAddress();
            }
            if (socket != null) {
                closeSocket();
            }
            // Counted before the socket is built, so an attempt that throws still counts toward
            // the two-attempt limit.
            connectCount++;
            LogUtil.debug(LOG_TAG, "connect " + connectCount);
            socket = new HallSocket(this.activity);
            socket.setServerAddress(serverIp, serverPort);
            socket.connect();
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "connect error");
            LogUtil.logException(e);
        }
    }

    /**
     * 从服务器获取IP和端口
     */
    private void resolveServerAddress() {
        // 默认地址
        serverIp = DEFAULT_SERVER_IP;
        serverPort = DEFAULT_PORT;
        // 网络异常
        if (!AppUtils.isNetworkAvailable(AppStatus.instance)) {
            // Offline: the defaults stay and serverIpResolved is left unchanged, so the next
            // connect tries again.
            return;
        }
        if (executor == null) {
            // Created lazily, and recreated here after onDestroy has shut it down and nulled it.
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.debug(LOG_TAG, "parseIp.");
                    BaseConfigBean.ConfigBean.VideoBean video = ConfigManager.getBaseConfig(AppStatus.instance).getConfig().getVideo();
                    LogUtil.debug(LOG_TAG, "ip bean: " + video);
                    // Without a video entry in the base config, the defaults stay in use.
                    if (video == null) {
                        return;
                    }
                    // The DNS lookup runs on the worker thread; an UnknownHostException lands in
                    // the catch below, leaving the defaults.
                    InetAddress address = InetAddress.getByName(video.getUrl());
                    if (address != null) {
                        serverIp = address.getHostAddress();
                        serverPort = Integer.parseInt(video.getPort());
                        LogUtil.debug(LOG_TAG, "serverIp: " + serverIp + ", serverPort: " + serverPort);
                        serverIpResolved = true;
                        // Reconnects only when an earlier connect already built a socket on the
                        // defaults and the resolved address differs from the default IP.
                        if (socket != null && activity != null) {
                            if (!serverIp.equalsIgnoreCase(DEFAULT_SERVER_IP)) {
                                connect(activity);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
            }
        });
    }

    /**
     * Closes the socket, drops any pending retry, clears the another-login block and stops the
     * resolver pool. connectCount and serverIpResolved are kept.
     */
    public void onDestroy() {
        LogUtil.debug(LOG_TAG, "onDestroy");
        closeSocket();
        cancelDelayConnect();
        anotherLoginShown = false;
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * 关闭socket
     */
    private void closeSocket() {
        LogUtil.debug(LOG_TAG, "closeSocket");
        if (socket != null) {
            socket.close();
            socket = null;
        }
        // During a video chat, posts a connection-login event with code -1 on EventBus so
        // subscribers learn the link is gone.
        if (AppStatus.inVideoChat) { //麦上
            SocketEvent2 event = new SocketEvent2(
                    SocketEvent2.CATEGORY_CONNECTION,
                    SocketEvent2.ACTION_LOGIN,
                    -1
            );
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Dispatches on action. For login and socket-error events the outcome is in code. For call,
     * chat-start and coin events it is in result. For call replies, result holds the anchor id.
     */
    public void onSocketEvent(Activity activity, SocketEvent2 event) {
        LogUtil.debug(LOG_TAG, "onEvent action: " + event.getAction());
        switch (event.getAction()) {
            case SocketEvent2.ACTION_LOGIN: //登录
                // Any code other than 1 is a failed login. Result -1 means another login, -2
                // forces logout, and anything else reconnects, which counts toward the retry
                // limit.
                if (event.getCode() != 1) {
                   //重新登录一次
                    LogUtil.e(LOG_TAG, "登录Socket异常，重新登录" + " result: " + event.getResult());
                    closeSocket();
                    if (event.getResult() == -1) { // 另一处登录
                        anotherLoginShown = true;
                        // The dialog appears now only over VideoChatActivity; elsewhere it appears
                        // when a canDoSend(true) call hits the another-login block.
                        if (ActivityStack.getCurrentActivity() != null
                                && ActivityStack.getCurrentActivity() instanceof VideoChatActivity) {
                            showAnotherLoginDialog();
                        }
                    } else if (event.getResult() == -2) {
                        // onDestroy runs before logout so the socket, timer and executor are
                        // already gone.
                        onDestroy();
                        AppStatus.logout(activity);
                    } else {
                        connect(activity);
                    }

                } else {
                    connectCount = 0;
                    if (timer != null) {
                        cancelDelayConnect();
                    }
                    if (DataCenter.getInstance().getCurLoginUser() != null
                            && DataCenter.getInstance().getCurLoginUser().getIs1V1() > 0) {
                        // 登录Socket成功后发送天使状态
                        if (socket != null) {
                            LogUtil.debug(LOG_TAG, "登录Socket成功后发送天使状态");
                            // The preference is re-read on every login, so do-not-disturb set
                            // before a restart is sent again. State 2 matches what setNoneCall
                            // sends when it is on.
                            noneCall = activity.getSharedPreferences("Setting", Activity.MODE_PRIVATE)
                                    .getBoolean("none_call", false);
                            if (noneCall) {
                                if (canDoSend(false)) {
                                    socket.sendState(2); // 免打扰
                                }
                            }
                        }
                    }
                }
                break;
            case SocketEvent2.ACTION_SOCKET_ERROR: //socket 错误
                // Only a code equal to RESULT_FAILURE triggers a reconnect; other codes are
                // ignored.
                if (event.getCode() == SocketEvent2.RESULT_FAILURE) {
                    LogUtil.e(LOG_TAG, "socket通信错误，重新登录");
                    closeSocket();
                    connect(activity);
                }
                break;
            case SocketEvent2.ACTION_BECALL: //收到主播呼叫
                if (event.getResult() == SocketEvent2.RESULT_SUCCESS) {
                    if (AppStatus.inVideoChat) {
                        // An open chat screen is finished before the incoming-call screen is
                        // started.
                        ActivityStack.findActivity(VideoChatActivity.class.getSimpleName()).finish();
                    }
                    UserSimpleInfo anchorInfo = (UserSimpleInfo) event.getData();
                    Intent intent = new Intent(activity, VideoChatActivity.class);
                    intent.putExtra("is_becall", true);
                    intent.putExtra("user_simple_info", anchorInfo);
                    intent.putExtra("minutes", event.getMinutes());
                    intent.putExtra("chat", false);
                    intent.putExtra("channel", "");
                    activity.startActivity(intent);
                }
                break;
            case SocketEvent2.ACTION_CHAT_START: //开启聊天
                if (event.getResult() == SocketEvent2.RESULT_SUCCESS) {
                    Intent intent = new Intent(activity, VideoChatActivity.class);
                    intent.putExtra("is_becall", event.getBeCall() > 0);
                    // 此处data的数据格式为长度为2的Object数组，其中第一项为UserSimpleInfo，第二项为long类型（作为开始时间）
                    Object[] data = (Object[]) event.getData();
                    anchorInfo = (UserSimpleInfo) data[0];
                    intent.putExtra("user_simple_info", anchorInfo);
                    minutes = event.getDuration();
                    intent.putExtra("minutes", minutes);
                    intent.putExtra("chat", true);
                    intent.putExtra("channel", event.getChannel());
                    intent.putExtra("start_time", ((Long) data[1]).longValue());
                    // The event's minutes value is passed as cost_coin, while its duration goes
                    // under minutes.
                    intent.putExtra("cost_coin", event.getMinutes());
                    activity.startActivity(intent);
                }
                break;
            case SocketEvent2.ACTION_COIN_UPDATE: //通知个人金币更新
                if (event.getResult() == SocketEvent2.RESULT_SUCCESS) {
                    long crystal = (Long) event.getData();
                    LogUtil.debug(LOG_TAG, "更新币值: " + crystal);
                    DataCenter.getInstance().getCurLoginUser().setCrystal(crystal);
                }
                break;
            case SocketEvent2.ACTION_CALL_REPLY: //呼叫回复
                // Replies whose result differs from the stored anchor's userid are ignored. For
                // example, after queryAnchorState(anchor 5001, 3), a reply with result 5001 and
                // code 1 opens an outgoing call screen with 3 minutes.
                if (anchorInfo != null && event.getResult() == anchorInfo.userid) {
                    if (event.getCode() == 1) {
                        Intent intent = new Intent(activity, VideoChatActivity.class);
                        intent.putExtra("is_becall", false);
                        intent.putExtra("user_simple_info", anchorInfo);
                        intent.putExtra("minutes", minutes);
                        intent.putExtra("chat", false);
                        intent.putExtra("channel", "");
                        activity.startActivity(intent);
                    } else {
                        Resources res = activity.getResources();
                        int code = event.getCode();
                        // Indexed by the reply code: 0 not an angel, 2 do not disturb, 3 offline,
                        // 4 busy. Code 1 never reaches here because it takes the branch above.
                        int[] idArr = new int[]{
                                R.string.video_not_angel,
                                0,
                                R.string.anchor_not_disturb,
                                R.string.anchor_not_online,
                                R.string.video_anchor_busy
                        };
                        String msg = res.getString(idArr[code]);
                        ToastUtils.showToast(msg);
                    }
                }
                break;
        }
    }

    // 获取网络主播的状态
    public void queryAnchorState(UserSimpleInfo anchor, int minutes) {
        LogUtil.debug(LOG_TAG, "getAnchorState anchorInfo: " + anchor);
        LogUtil.debug(LOG_TAG, "getAnchorState minutes: " + minutes);
        if (anchor == null || anchor.userid <= 0 || minutes < 1) {
            return;
        }
        anchorInfo = anchor;
        this.minutes = minutes;
        if (canDoSend(true)) {
            socket.queryAnchorState(anchor.userid);
        }
    }

    /*
   * 根据主播Id获取网络主播的状态
   */
    public void queryAnchorStateById(int anchorUid) {
        LogUtil.debug(LOG_TAG, "getAnchorState anchorUid: " + anchorUid);
        if (canDoSend(false)) {
            socket.queryAnchorState(anchorUid);
        }
    }

    /**
     * 呼叫主播
     */
    public void callAnchor(int anchorId, int minutes) {
        LogUtil.debug(LOG_TAG, "callAnchor anchorId: " + anchorId + ", minutes: " + minutes);
        if (canDoSend(true)) {
            socket.callAnchor(anchorId, minutes);
        }
    }

    /**
     * 取消呼叫
     */
    public void cancelCallAnchor(int anchorId, boolean cancel) {
        LogUtil.debug(LOG_TAG, "cancelCallAnchor anchorId: " + anchorId + ",  + isCancel: " + cancel);
        if (canDoSend(true)) {
            socket.cancelCallAnchor(anchorId, cancel);
        }
    }

    /**
     * 接听拨打
     */
    public void replyUserCall(int uid, int type) {
        LogUtil.debug(LOG_TAG, "replyUserCall userId: " + uid + ",  state: " + type);
        if (canDoSend(true)) {
            socket.replyUserCall(uid, type);
        }
    }

    /**
     * 天使状态（免打扰）
     */
    public void setNoneCall(SharedPreferences sp, boolean flag) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("none_call", flag);
        editor.apply();
        if (noneCall != flag) {
            noneCall = flag;
        }
        LogUtil.debug(LOG_TAG, "setNoneCall noneCall: " + flag);
        if (canDoSend(false)) {
            // Sends 2 for do-not-disturb on and 1 for off.
            socket.sendState(flag ? 2 : 1);
        }
    }

    /**
     * 更新token余额
     */
    public void getMyCoin() {
        LogUtil.debug(LOG_TAG, "getMyCoin");
        if (canDoSend(true)) {
            socket.queryCoin(1);
        }
    }

    /**
     * Reads anchorInfo.userid, so it needs a prior queryAnchorState or chat-start event to have
     * stored an anchor.
     */
    public void renewal(int minutes) {
        LogUtil.debug(LOG_TAG, "renewal");
        if (canDoSend(true)) {
            socket.renewal(anchorInfo.userid, minutes);
        }
    }

    /**
     * 切换登录
     */
    public void changeLogin(Activity activity, int userId) {
        LogUtil.debug(LOG_TAG, "changeLogin id: " + userId);
        this.userId = userId;
        // 关闭之前的Socket连接
        closeSocket();
        // 打开新的Socket连接
        connectCount = 0;
        connect(activity);
    }

    /**
     * 网络状态改变时
     */
    public void onNetworkChanged(Activity activity, int state) {
        // -1 means disconnected; any other state reconnects, but only when no socket exists.
        if (state == -1) {
            LogUtil.e(LOG_TAG, "网络断啦");
            closeSocket();
        } else { //网络连上啦
            LogUtil.e(LOG_TAG, "网络连上啦");
            if (socket == null) {
                // 重置尝试连接次数
                connectCount = 0;
                connect(activity);
            }
        }
    }

    /**
     * 开始延时
     */
    private void startDelayConnect() {
        // A pending timer makes this call a no-op, so only one 5000 ms retry is ever scheduled.
        if (timer != null) {
            return;
        }
        LogUtil.debug(LOG_TAG, "启动延时");
        delayFinished = false;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtil.debug(LOG_TAG, "延时连接服务器");
                delayFinished = true;
                // 重置尝试连接次数
                connectCount = 0;
                // 重置定时任务
                timer = null;
                if (socket == null) {
                    connect(activity);
                }
            }
        }, 5 * 1000);
    }

    /**
     * 取消延时
     */
    private void cancelDelayConnect() {
        LogUtil.debug(LOG_TAG, "取消延时");
        if (timer != null) {
            // Timer.cancel is skipped once the task has run; the field is cleared either way.
            if (!delayFinished) {
                timer.cancel();
            }
            timer = null;
        }
    }

    /**
     * 判断网络或者未登录等情况
     */
    public boolean canDoSend(boolean showToast) {
        // 网络异常
        if (!AppUtils.isNetworkAvailable(activity)) {
            LogUtil.debug(LOG_TAG, "notNetworking - canDoSend");
            if (showToast) {
                ToastUtils.showToastById(R.string.notNetworking);
            }
            return false;
        }
        // 其他地方登录
        if (anotherLoginShown) {
            if (showToast) {
                showAnotherLoginDialog();
            }
            return false;
        }
        if (socket == null) {
            if (showToast) {
                ToastUtils.showToastById(R.string.no_login_tips);
            }
            return false;
        }
        return true;
    }

    //显示其他登录提示对话框
    private void showAnotherLoginDialog() {
        LogUtil.debug(LOG_TAG, "showAnotherLoginDialog " + ActivityStack.getCurrentActivity());
        // Uses the top activity when there is one, otherwise the last activity given to connect.
        Activity activity = (ActivityStack.getCurrentActivity() == null) ? this.activity : ActivityStack.getCurrentActivity();
        final String className = activity.getClass().getSimpleName();
        if (shownLoginDialogs.contains(className)) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(R.string.another_login_tips)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    String shownName = className;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shownLoginDialogs.remove(shownName);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        shownLoginDialogs.add(className);
    }

    /**
     * 进入直播间（天使/贵族）
     */
    public void onEnterLive(Activity activity, boolean isVIP) {
        LogUtil.debug(LOG_TAG, "onLive  isAnchor" + isVIP);
        if (!canDoSend(false)) {
            return;
        }
        UserDetailBean loginUser = DataCenter.getInstance().getCurLoginUser();
        if (loginUser == null || DataCenter.getInstance().getCurLoginUser().getIs1V1() <= 0) {
            LogUtil.debug(LOG_TAG, "进入直播间后发送用户状态");
            socket.sendState(isVIP ? 10 : 11);
        } else {
            LogUtil.debug(LOG_TAG, "进入直播间后发送天使状态");
            if (!noneCall) {
                socket.sendState(isVIP ? 10 : 11);
            }
        }
    }

    /**
     * 离开直播间（天使/用户）
     */
    public void onLeaveLive(Activity activity, boolean isVIP) {
        LogUtil.debug(LOG_TAG, "onLive  isAnchor" + isVIP);
        if (!canDoSend(false)) {
            return;
        }
        if (DataCenter.getInstance().getCurLoginUser() == null
                || DataCenter.getInstance().getCurLoginUser().getIs1V1() <= 0) {
            LogUtil.debug(LOG_TAG, "离开直播间后发送用户状态");
            socket.sendState(1);
        } else {
            LogUtil.debug(LOG_TAG, "离开直播间后发送天使状态");
            if (!noneCall) {
                socket.sendState(1);
            }
        }
    }

    // 前后台切换
    public void onAppBackground(boolean isBack) {
        LogUtil.debug(LOG_TAG, "backApp  isBack：" + isBack);
        if (!canDoSend(false)) {
            return;
        }
        // Sent only when canDoSend passes, so a switch while disconnected is not reported.
        socket.sendBackState(isBack);
    }
}
