/*
 * Keeps one shared connection from the app to a room server: it picks the server address, retries
 * failed connects, and routes socket and login events. connect stores the activity, then either
 * connects at once in test mode or resolves the configured host on the shared thread pool.
 * Resolution builds ipList with the resolved address first, then hands off to connectSocket.
 * connectSocket moves through ipList, trying each address twice, and waits five seconds after a
 * full pass before starting again. dispatch reacts to connect results, verification, network
 * changes and login replies, and holds outgoing sends in a queue until the socket is verified. The
 * address, index, attempt count and timer fields are written from the pool thread, from Timer
 * threads and from callers of dispatch.
 */
package happy.room;

import android.app.Activity;
import android.text.TextUtils;

import com.huanle.live.R;
import com.tencent.bugly.Bugly;

import happy.application.ActivityStack;
import happy.application.AppStatus;
import happy.counter.AppCounter;
import happy.entity.BaseConfigBean;
import happy.entity.DataCenter;
import happy.event.ApiRequest;
import happy.event.Response2;
import happy.util.AppUpdater;
import happy.util.AppUtils;
import happy.util.ConfigManager;
import happy.util.EmptyUtils;
import happy.util.LogUtil;
import happy.util.ToastUtils;
import happy.util.prefs.UserPrefs;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConnectionManager {
    private static final String LOG_TAG = "p";
    /**
     * Created eagerly. The private constructor makes the single RoomListener, so socketClient
     * stays non-null until onDestroy clears it.
     */
    private static final ConnectionManager INSTANCE = new ConnectionManager();
    private Activity activity;
    /**
     * Address used before any resolution. resolveServers replaces it with the resolved host
     * address, and that value is always placed at index 0 of ipList.
     */
    private String serverIp = "203.0.113.10";
    private int serverPort = 9004;
    /**
     * Number of connect attempts in the current pass. connectSocket divides it by two to choose
     * ipIndex. Verification and the delayed reconnect reset it to 0.
     */
    private int connectAttempts = 0;
    private int ipIndex = 0;
    /**
     * Events with code 100 that arrived before verification. Queued login requests (extra 66118)
     * go out on verification; the rest go out after a login reply.
     */
    private ArrayList<Response2> pendingEvents = new ArrayList<>();
    private boolean ipResolveFailed = false;
    /**
     * Non-null while a delayed reconnect or a delayed server switch is scheduled.
     * startDelayedReconnect will not schedule a second one while it is set.
     */
    private Timer reconnectTimer;
    /**
     * Becomes true once the delayed-reconnect task has started running, so cancelDelay then drops
     * the reference without calling Timer.cancel.
     */
    private boolean delaying;
    private String transServerHost;
    private RoomListener socketClient;
    /**
     * True from the verification event (66117) until a connect failure, a network drop or logout.
     * While it is true, dispatch sends code-100 events directly instead of queuing them.
     */
    private boolean socketConnecting;
    /**
     * Set when the network-change event closes the socket. The next network-change event with any
     * other extra reconnects once and clears it.
     */
    private boolean reloginPending;
    /**
     * Set by loginWithJson. Cleared when verification sends the 15728641 request instead.
     */
    private boolean sent;

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    private ConnectionManager() {
        if (socketClient == null)
            socketClient = new RoomListener();
    }

    /**
     * Stores the activity, which later network checks, UI-thread toasts and reconnects use. Does
     * nothing without a network. Outside test mode, the blocking DNS lookup in resolveServers runs
     * on the thread pool.
     */
    public void connect(Activity targetActivity) {
        activity = targetActivity;
        if (!AppUtils.isNetworkAvailable(activity))
            return;
        if (AppStatus.useTestServers) {
            connectSocket();
        } else {
            AppStatus.threadPool.execute(this::resolveServers);
        }
    }

    private void resolveServers() {
        LogUtil.debug(LOG_TAG, "parseIp.");
        BaseConfigBean.ConfigBean.DLInfoBean info = ConfigManager.getBaseConfig(activity).getConfig().getDLInfo();
        LogUtil.debug(LOG_TAG, "info: " + info);
        int happyPort;
        // Without DL info, the fallback host and port 9004 are used, and ipList ends up holding
        // only serverIp.
        if (info == null) {
            transServerHost = "rtrans.example";
            happyPort = 9004;
        } else {
            transServerHost = info.getTrans();
            LogUtil.debug(LOG_TAG, "server: " + transServerHost);

            String portString = info.getHappyPort();
            // The port stays 9004 when the configured string is null or empty.
            happyPort = 9004;
            if (!TextUtils.isEmpty(portString))
                happyPort = Integer.valueOf(portString);
        }
        try {
            InetAddress inetAddress = InetAddress.getByName(transServerHost);
            if (inetAddress != null)
                serverIp = inetAddress.getHostAddress();
            ipResolveFailed = false;
        } catch (Exception e) {
            ipResolveFailed = true;
        }
        serverPort = happyPort;
        LogUtil.debug(LOG_TAG, "serverIp: " + serverIp + ", serverPort: " + serverPort);
        // The list is rebuilt from scratch on each resolution.
        ipList.clear();
        if (info != null) {
            for (int i = 0; i < info.getIplist().size(); i++) {
                BaseConfigBean.ConfigBean.DLInfoBean.DLIPBean dlipBean = info.getIplist().get(i);
                List<String> ips = dlipBean.getIp();
                if (ips == null || ips.isEmpty())
                    continue;
                String json = dlipBean.toString();
                LogUtil.debug(LOG_TAG, "itemText: " + json);
                // Groups whose text mentions the resolved address have their other addresses
                // inserted at the front, so they are tried right after it. Because each one is
                // inserted at 0, a group [a, b] ends up as b before a. For example, resolved X
                // with group A [X, Y] and group B [Z] gives [Y, Z], and after the next step [X, Y,
                // Z].
                boolean containsDefaultIp = json.contains(serverIp);
                for (int j = 0; j < ips.size(); j++) {
                    String ip = ips.get(j);
                    // Duplicates and the resolved address itself are skipped; the resolved address
                    // is added at the head afterwards.
                    if (!ipList.contains(ip) && !ip.equals(serverIp)) {
                        if (containsDefaultIp)
                            ipList.add(0, ip);
                        else
                            ipList.add(ip);
                    }
                }
            }
        }
        // The first attempt (ipIndex 0) therefore uses the same address as serverIp.
        ipList.add(0, serverIp);
        LogUtil.debug(LOG_TAG, "ips: " + ipList.toString());
        if (TextUtils.isEmpty(serverIp) && !ipList.isEmpty()) {
            ipIndex = 0;
            serverIp = ipList.get(ipIndex);
        }
        // socketClient is null only after onDestroy, in which case no attempt is made.
        if (socketClient != null)
            connectSocket();
    }

    public boolean isIpResolveFailed() {
        return ipResolveFailed;
    }

    /**
     * Each call makes one connect attempt to serverIp:serverPort. dispatch handles code 201 with
     * extra 1 or -1 for the outcome.
     */
    private void connectSocket() {
        if (!AppUtils.isNetworkAvailable(activity)) {
            LogUtil.debug(LOG_TAG, "notNetworking - connect");
            activity.runOnUiThread(ConnectionManager::showNoNetwork);
            return;
        }
        try {
            // An ipIndex past the end of a non-empty list counts as one full failed pass. The next
            // try is left to the five-second timer.
            if (!ipList.isEmpty() && ipIndex >= ipList.size()) {
                LogUtil.e(LOG_TAG, "连接服务器轮巡一遍失败");
                startDelayedReconnect();
                return;
            }
            // A new attempt replaces any pending delayed reconnect or server switch.
            if (reconnectTimer != null) {
                cancelDelay();
            }
            // An empty address starts over through connect, which resolves again outside test
            // mode.
            if (TextUtils.isEmpty(serverIp)) {
                connect(activity);
                return;
            }
            if (socketClient != null && socketClient.isConnected())
                socketClient.close();
            LogUtil.debug(LOG_TAG, "connect " + connectAttempts);
            // Every second attempt moves on to the next address in the list
            if (!ipList.isEmpty() && connectAttempts > 0 && connectAttempts % 2 == 0) {
                // Example with three addresses: attempts 0 and 1 use the current serverIp, a count
                // of 2 moves to index 1, a count of 4 to index 2, and a count of 6 gives index 3,
                // which wraps index and count back to 0.
                ipIndex = connectAttempts / 2;
                if (ipIndex >= ipList.size()) {
                    ipIndex = 0;
                    connectAttempts = 0;
                }
                serverIp = ipList.get(ipIndex);
            }
            // Counted before the call, so the next call sees this attempt even if connect throws.
            connectAttempts++;
            socketClient.connect(serverIp, serverPort);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "connect error");
            LogUtil.logException(e);
        }
    }

    private static void showNoNetwork() {
        ToastUtils.showToastById(R.string.notNetworking);
    }

    /**
     * Schedules one retry five seconds later on a Timer thread. The task restarts the pass at the
     * first address with a zero attempt count.
     */
    private void startDelayedReconnect() {
        if (reconnectTimer != null)
            return;
        LogUtil.debug(LOG_TAG, "启动延时");
        // Stays false until the task runs, so cancelDelay can still cancel the timer before then.
        delaying = false;
        reconnectTimer = new Timer();
        reconnectTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                LogUtil.debug(LOG_TAG, "延时连接服务器");
                delaying = true;
                connectAttempts = 0;
                // The reference is cleared before connectSocket runs, so that call neither cancels
                // this running timer nor is blocked by it.
                reconnectTimer = null;
                if (!ipList.isEmpty()) {
                    ipIndex = 0;
                    serverIp = ipList.get(ipIndex);
                }
                connectSocket();
            }
        }, 5000L);
    }

    /**
     * Moves to the next address and reconnects. With an empty list it reconnects only when no
     * activity is stored, using the foreground activity or showing a toast. With an activity
     * already stored, it just returns.
     */
    public void switchServer() {
        if (isIpListEmpty()) {
            if (activity == null) {
                Activity foreground = ActivityStack.getCurrentActivity();
                if (foreground != null) {
                    connect(foreground);
                } else {
                    ToastUtils.showToast("服务器连接失败");
                }
            }
            return;
        }
        // In test mode serverIp stays unchanged and the same address is retried.
        if (!AppStatus.useTestServers) {
            ipIndex++;
            // The index wraps: with three addresses, index 2 becomes 3 and then 0.
            if (!ipList.isEmpty() && ipIndex >= ipList.size())
                ipIndex = 0;
            serverIp = ipList.get(ipIndex);
        }
        connectSocket();
    }

    public boolean isIpListEmpty() {
        return EmptyUtils.isEmpty(ipList);
    }

    /**
     * Also clears the reference, which lets startDelayedReconnect or scheduleServerSwitch schedule
     * again.
     */
    private void cancelDelay() {
        LogUtil.debug(LOG_TAG, "取消延时");
        if (reconnectTimer != null) {
            if (!delaying)
                reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }

    /**
     * Central handler for socket and login events. Each call replaces the stored activity with the
     * one passed in; null events are ignored.
     */
    public void dispatch(Activity activity, Response2 event) {
        if (event == null)
            return;
        LogUtil.debug(LOG_TAG, "onEvent MainEvent action: " + event.code);
        LogUtil.debug(LOG_TAG, "onEvent MainEvent result: " + Integer.toHexString(event.extra));
        this.activity = activity;
        switch (event.code) {
            case 100:
                LogUtil.debug(LOG_TAG, "ACTION_SEND : " + socketConnecting);
                // Sends go out only after the socket has been verified. Until then they are queued:
                // a login goes out at the verification, the others after login succeeds.
                if (socketClient != null && socketConnecting) {
                    socketClient.send(event);
                } else {
                    pendingEvents.add(event);
                }
                break;
            // Connect result. Extra 1 passes the current address to the client. Extra -1 drops the
            // verified and login flags, closes the socket and, if the network is up, switches
            // server after one second.
            case 201:
                if (event.extra == 1)
                    socketClient.onConnected(serverIp);
                else if (event.extra == -1) {
                    socketConnecting = false;
                    logined = false;
                    if (socketClient != null)
                        socketClient.close();
                    if (AppUtils.isNetworkAvailable(this.activity))
                        scheduleServerSwitch();
                }
                break;
            // Socket verified. Resets the attempt count, so a later failure starts a fresh pass.
            // With a stored token it sends a login: an account login in test mode, otherwise a
            // 15728641 request.
            case 66117:
                socketConnecting = true;
                reloginPending = false;
                connectAttempts = 0;
                if (!TextUtils.isEmpty(UserPrefs.getToken())) {
                    if (AppStatus.useTestServers) {
                        AppStatus.selfIdx = Integer.parseInt(UserPrefs.getIdx());
                        AppStatus.lastActiveTime = System.currentTimeMillis();
                        AppStatus.userInfo.SetID(UserPrefs.getIdx());
                        AppStatus.userInfo.SetUserName(UserPrefs.getAccount());
                        AppStatus.userInfo.SetPassword(UserPrefs.getPassword());
                        ApiRequest request = new ApiRequest(100, 66118, 0, UserPrefs.getAccount(), UserPrefs.getPassword());
                        socketClient.send(request);
                    } else {
                        sent = false;
                        socketClient.send(new Response2(100, 15728641));
                    }
                }
                // Loops over a copy, so removing from pendingEvents does not disturb the
                // iteration. Only login requests leave the queue here.
                for (Response2 queued : new ArrayList<>(pendingEvents)) {
                    if (queued.extra == 66118 && pendingEvents.remove(queued))
                        socketClient.send(queued);
                }
                if (socketClient != null)
                    socketClient.onVerified();
                break;
            // Network change. Extra 10 closes the socket and the hall connection and marks a
            // relogin. The next change event reconnects through connect.
            case 202:
                if (event.extra == 10) {
                    if (socketClient != null)
                        socketClient.close();
                    HallMsgCenter.getInstance().onNetworkChanged(this.activity, -1); // 网络断开也关 1v1 大厅；恢复后由重新登录（66119）再连
                    reloginPending = true;
                    socketConnecting = false;
                    logined = false;
                } else if (reloginPending) {
                    connect(this.activity);
                    reloginPending = false;
                }
                break;
            case 66119:
            case 15728642:
                LogUtil.debug(LOG_TAG, "login back " + logined);
                // The first reply per login wins. Later replies are ignored until a failure, a
                // network drop or logout clears logined, so the hall connect and queue flush run
                // once per login.
                if (logined)
                    return;
                logined = true;
                HallMsgCenter.getInstance().connect(this.activity); // 登录后连接 1v1 大厅
                String userId = AppStatus.userInfo.GetID();
                if (userId != null) {
                    LogUtil.debug(LOG_TAG, "资料显示 id" + userId);
                    Bugly.setUserId(this.activity, userId);
                }
                LogUtil.debug(LOG_TAG, "onEvent MainEvent AppStatus.inRoomIsLiving): " + AppStatus.inRoomIsLiving);
                if (AppStatus.inRoomIsLiving)
                    socketClient.send(new Response2(100, 536871494));
                // This loop sends queued events until the queue is empty. If the socket is not
                // connected, the events stay queued.
                while (!pendingEvents.isEmpty() && socketClient != null && socketClient.isConnected()) {
                    socketClient.send(pendingEvents.remove(0));
                }
                (new AppUpdater(this.activity.getApplicationContext())).saveGlobalState();
                break;
        }
    }

    /**
     * Set by the first login reply. Cleared by a connect failure, a network drop and logout.
     */
    private boolean logined;

    /**
     * 退出登录：断开大厅连接、丢弃待发的包，下次登录重新握手；登录成功（66119/15728642）后再连 1v1 大厅
     */
    public void logout() {
        logined = false;
        socketConnecting = false;
        pendingEvents.clear();
        if (socketClient != null)
            socketClient.close();
    }

    public void onDestroy() {
        LogUtil.debug(LOG_TAG, "onDestroy");
        if (socketClient != null) {
            // After release, socketClient is null, so connect paths that check it make no attempt.
            socketClient.release();
            socketClient = null;
        }
        cancelDelay();
    }

    /**
     * Recursive fill of ipList from a JSON config object. For any key other than "ip", each array
     * element is searched for its own "ip" array, with add set when that element's text contains
     * json. For "ip", an address equal to json goes to the front; with add it is inserted at its
     * array position i, otherwise appended. Addresses already listed are skipped.
     */
    private void parseIpArray(JSONObject object, String json, String key, boolean add) {
        JSONArray jsonArray = object.optJSONArray(key);
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                if (key.equals("ip")) {
                    String currentIp = jsonArray.optString(i);
                    if (!ipList.contains(currentIp)) {
                        if (!TextUtils.isEmpty(json) && currentIp.equals(json))
                            ipList.add(0, currentIp);
                        else if (add)
                            ipList.add(i, currentIp);
                        else
                            ipList.add(currentIp);
                    }
                } else {
                    JSONObject onejson = jsonArray.optJSONObject(i);
                    if (onejson != null) {
                        boolean containsCurrent = !TextUtils.isEmpty(json) && onejson.toString().contains(json);
                        parseIpArray(onejson, json, "ip", containsCurrent);
                    }
                }
            }
        }
    }

    /**
     * Returns null unless the socket is currently connected.
     */
    public RoomMessageHandler2 obtainSession(Activity activity) {
        if (socketClient != null && socketClient.isConnected())
            return socketClient.obtainSession(activity);
        return null;
    }

    public void flushSocket() {
        if (socketClient != null)
            socketClient.flush();
    }

    public boolean isSocketConnecting() {
        LogUtil.debug(LOG_TAG, "isSocketConnecting " + socketConnecting);
        return socketConnecting;
    }

    public boolean isLogined() {
        LogUtil.debug(LOG_TAG, "isLogined " + logined);
        return logined;
    }

    /**
     * Copies the saved account prefs into AppStatus. The login handlers call it after saving idx,
     * account, password and token, so it reads the new values; a non-numeric idx makes parseInt
     * throw.
     */
    public void onLoginSuccess() {
        AppCounter.sendEvent(4);
        AppStatus.isGuest = false;
        AppStatus.loggedIn = true;
        AppStatus.selfIdx = Integer.parseInt(UserPrefs.getIdx());
        AppStatus.lastActiveTime = System.currentTimeMillis();
        AppStatus.userInfo.SetID(UserPrefs.getIdx());
        AppStatus.userInfo.SetUserName(UserPrefs.getAccount());
        AppStatus.userInfo.SetPassword(UserPrefs.getPassword());
        // The reply names the current user before the user detail arrives, so MainActivity's
        // first requests (the offline-gift summary) ask for this user and not for id 0.
        DataCenter.getInstance().getCurLoginUser().setUserid(AppStatus.selfIdx);
    }

    public String getServerIpTail() {
        if (TextUtils.isEmpty(serverIp))
            return "null";
        int length = serverIp.length();
        if (length > 3)
            return serverIp.substring(length - 3, length);
        return "null";
    }

    /**
     * Replaces any pending timer. One second later, it switches server only if the socket has not
     * been verified in the meantime.
     */
    private void scheduleServerSwitch() {
        cancelDelay();
        reconnectTimer = new Timer();
        reconnectTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Cleared first, so switchServer's connectSocket does not cancel the timer that is
                // running it.
                reconnectTimer = null;
                if (socketConnecting)
                    return;
                LogUtil.debug(LOG_TAG, "延时切换服务器");
                switchServer();
            }
        }, 1000L);
    }

    /**
     * The synchronizedList wrapper makes each single call synchronized; the list is filled on the
     * pool thread and read from Timer and caller threads.
     */
    List<String> ipList = Collections.synchronizedList(new ArrayList<>());
    int ipCursor = -1;

    public void loginWithJson(String data) {
        if (socketClient != null) {
            // Marks that a raw login payload went out. isSent reports true until the next
            // verification clears it.
            sent = true;
            socketClient.sendPayload(data);
        }
    }

    public boolean isSent() {
        return sent;
    }
}
