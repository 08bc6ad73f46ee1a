/*
 * Funnels the app's network calls through ApiClient. Generic helpers (GET, form/body/JSON POST,
 * multipart upload, file download) send to the web client, with ApiCallback adapting Retrofit
 * callbacks to ResponseCallback. Feature methods build an endpoint URL with LiveApiUrls and pass
 * it to get. Results reach callers in two ways: directly through the supplied HttpCallback, or as
 * MessageEvent objects posted, some sticky, on the default EventBus under an action ID. Login
 * encrypts and signs a JSON payload and then either blocks or enqueues. Calls enqueued with a
 * non-empty tag are recorded in activeCalls so cancelCalls can stop them as a group. Many
 * successful responses also write shared static state in AppStatus, UserPrefs and DataCenter.
 */
package happy.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ishumei.smantifraud.SmAntiFraud;

import happy.application.AppConstants;
import happy.application.AppStatus;
import happy.counter.AppCounter;
import happy.entity.BaseConfigBean;
import happy.entity.DataCenter;
import happy.entity.GetAngelListRst;
import happy.entity.GetHallListResult;
import happy.entity.LoginResult;
import happy.entity.MessageEvent;
import happy.entity.UserDetailBean;
import happy.entity.UserDetailResponseBean;
import happy.entity.VideoRankInfo;
import happy.util.BitmapUtils;
import happy.util.ConfigManager;
import happy.util.CryptoUtil;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;
import happy.util.PreferenceHelper;
import happy.util.ToastUtils;
import happy.util.prefs.UserPrefs;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.base.ApiCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网络请求统一入口，按照不同业务走不同 Retrofit Client。
 */
public class ApiRequests {

    /**
     * Reassigned by request methods to a fresh proxy from ApiClient just before use; it holds no
     * per-request state.
     */
    static ApiService api;
    static ApiService webApi;

    /**
     * Tag passed to LogUtil for this class's log lines.
     */
    private final static String logTag = "c";
    private final static String signSeed = "YOUR_SIGN_SEED";
    /**
     * Appended to the URL-encoded login data before hashing to form the sign parameter.
     */
    private final static String secretKey = "YOUR_SECRET_KEY";

    /**
     * Maps a caller-chosen tag to the calls started under it. Entries leave only through
     * cancelCalls, so a tag's list keeps growing with every tracked call until then.
     */
    private static HashMap<String,ArrayList<Call>> activeCalls = new HashMap<>();

    /**
     * A null or empty tag means the call is not tracked at all; the untagged helpers such as get
     * rely on this by passing null.
     */
    private static void trackCall(String tag, Call call) {
        if (TextUtils.isEmpty(tag)) return;
        ArrayList<Call> calls = activeCalls.get(tag);
        if (calls == null) {
            calls = new ArrayList<>();
            activeCalls.put(tag, calls);
        }
        calls.add(call);
    }

    /**
     * Cancels every non-null call under the tag and then drops the tag. A tag that was never
     * tracked, or was already cancelled, is a no-op.
     */
    public static void cancelCalls(String tag) {
        ArrayList<Call> calls = activeCalls.get(tag);
        if (calls == null) return;
        for (Call call : calls) {
            if (call != null) call.cancel();
        }
        calls.clear();
        activeCalls.remove(tag);
    }

    /**
     * Passes a null tag, so these calls cannot be cancelled through cancelCalls; the returned Call
     * is the only handle.
     */
    public static Call get(String url, ResponseCallback callback) {
        return getByUrl(null, url, callback);
    }

    public static Call getWithParams(String url, Map<String, String> map, ResponseCallback callback) {
        return getByUrlWithParams(null, url, map, callback);
    }

    /**
     * The first argument is only the grouping tag for trackCall; act is the path actually
     * requested through webApi.get.
     */
    public static Call getByUrl(String url, String act, ResponseCallback callback) {
        webApi = ApiClient.getWebApi();
        Call<ResponseBody> call = webApi.get(act);
        trackCall(url, call);
        call.enqueue(new ApiCallback<>(callback));
        return call;
    }

    /**
     * Same as getByUrl but with map sent as query parameters; the tag and path roles of url and
     * act are the same.
     */
    public static Call getByUrlWithParams(String url, String act, Map<String, String> map, ResponseCallback callback) {
        webApi = ApiClient.getWebApi();
        Call<ResponseBody> call = webApi.getWithQuery(act, map);
        trackCall(url, call);
        call.enqueue(new ApiCallback<>(callback));

        return call;
    }

    public static Call postForm(String url, Map<String, String> params, ResponseCallback callback) {
        return postFormByUrl(null, url, params, callback);
    }

    public static void postBody(String url, RequestBody body, ResponseCallback callback) {
        postBodyByUrl(null, url, body, callback);
    }

    /**
     * Form fields in params are posted to act; url again serves only as the cancellation tag.
     */
    public static Call postFormByUrl(String url, String act, Map<String, String> params, ResponseCallback callback) {
        webApi = ApiClient.getWebApi();
        Call<ResponseBody> call = webApi.postForm(act, params);
        trackCall(url, call);
        call.enqueue(new ApiCallback<>(callback));
        return call;
    }

    public static void postBodyByUrl(String url, String act, RequestBody body, ResponseCallback callback) {
        webApi = ApiClient.getWebApi();
        Call<ResponseBody> call = webApi.postBody(act, body);
        trackCall(url, call);
        call.enqueue(new ApiCallback<>(callback));
    }

    /**
     * Unlike the other POST helpers, here url is the request path itself and the call is never
     * tracked, so cancelCalls cannot reach it.
     */
    public static Call postJsonBody(String url, RequestBody body, ResponseCallback callback) {
        webApi = ApiClient.getWebApi();
        Call<ResponseBody> call = webApi.postJsonBody(url, body);
        call.enqueue(new ApiCallback<>(callback));
        return call;
    }

    /**
     * Each map entry becomes one multipart part; the call is untracked and no handle is returned.
     */
    public static void uploadParts(String url, HashMap<String, RequestBody> params, ResponseCallback callback) {
        webApi = ApiClient.getWebApi();
        Call<ResponseBody> call = webApi.uploadParts(url, params);
        call.enqueue(new ApiCallback<>(callback));
    }

    /**
     * Unlike the other helpers, this one uses a raw Retrofit Callback because the body must be
     * written to a file rather than handed over as a string.
     */
    public static void downloadFile(String url, final File file, final ResponseCallback callback) {
        webApi = ApiClient.getWebApi();
        Call<ResponseBody> call = webApi.downloadFile(url);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // A missing body reports failure twice in order: onFailure, then onError with the
                // HTTP status message.
                if (response.body() == null) {
                    callback.onFailure();
                    callback.onError(response.message());
                    return;
                }
                // onResponse is signalled before the file is written. The stream copy and
                // onSuccess then run on a new background thread, so onSuccess is not delivered on
                // the main thread.
                callback.onResponse();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BitmapUtils.writeStream(file, response.body().byteStream());
                        callback.onSuccess(file.getAbsolutePath());
                    }
                }).start();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFailure();
                callback.onError(t.getMessage());
            }
        });
    }

    /**
     * Returns the login request as a JSON string whose HDSerial field embeds an XML block with
     * client type 2, the device key, appId as referrer and the SmAntiFraud device ID.
     */
    public static String buildLoginPayload(String username, String password, String key, String appId) {
        CryptoUtil.md5(key);
        String HDSerial = "<log><clienttype>2</clienttype><deviceID>" + key + "</deviceID><referrer>" + appId + "</referrer><isR>0</isR><shumeiID>" + SmAntiFraud.getDeviceId() + "</shumeiID></log>";
        JSONObject json = new JSONObject();
        try {
            json.put("Time", System.currentTimeMillis());
            json.put("ServerType", "android");
            json.put("User", username);
            json.put("Password", password);
            json.put("LoginType", "0");
            json.put("HDSerial", HDSerial);
            json.put("Channel", appId);
            json.put("IMEI", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Blocks on the network and reports only through EventBus. The posted MessageEvent always
     * carries code as its action ID, so the caller must pass a code its subscriber listens for.
     */
    public static void login(Context context, String username, String password, String key, String appId, int code) {
        String sign = null;
        String data = null;

        String payload = buildLoginPayload(username, password, key, appId);

        try {
            // Android's JSONObject.toString writes each '/' as "\/", for example turning "</log>"
            // inside HDSerial into "<\/log>". Stripping backslashes and newlines restores the XML
            // before encryption, but also removes any backslash in the username or password.
            payload = payload.replaceAll("[\n\\\\]", "");

            // The encrypt output becomes a String, is decoded to bytes, encoded again and
            // URL-encoded. The sign is the MD5 of that URL-encoded text plus secretKey. If any
            // step throws, sign and data stay null.
            byte[] b = CryptoUtil.decode(new String(CryptoUtil.encrypt(payload)));
            data = new String(CryptoUtil.encode(b));
            data = URLEncoder.encode(data, "UTF-8");

            String md5 = CryptoUtil.md5(data + secretKey);

            sign = md5;
        } catch (Exception e) {
            e.printStackTrace();
        }

        api = ApiClient.getApi();
        Call<LoginResult> call2 = null;
        String url = LiveApiUrls.tokenCache;
        BaseConfigBean configBean = ConfigManager.getBaseConfig(context);
        // Without a cached base config the login goes to LiveApiUrls.tokenCache; otherwise it goes
        // to the config's login web address.
        if (configBean == null) {
            call2 = api.login(url, sign, data, "1");
        } else {
            call2 = api.login(configBean.getConfig().getLoginWeb(), sign, data, "1");
            LogUtil.e(logTag, "WEB====>" + configBean.getConfig().getLoginWeb());
        }

        final int actionId = code;

        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setActionId(actionId);

        try {
            // execute() runs synchronously, so login must be called off the main thread, since
            // Android rejects network I/O there.
            Response<LoginResult> response = call2.execute();
            if (response.isSuccessful()) {
                LogUtil.e("http success =========>");

                LoginResult loginRsp = response.body();
                // getData() is dereferenced before the code is checked, so a null body or data
                // throws and is reported through the catch block as code -2.
                int loginCode = loginRsp.getCode();
                String idx = String.valueOf(loginRsp.getData().getUseridx());
                loginRsp.getData().getUserid();

                // Result codes map as follows: 1 keeps code 1 and stores the session; 0 becomes 9;
                // any other code becomes -1. An HTTP error also gives -1 and an exception gives
                // -2.
                if (loginCode == 1) {

                    AppCounter.sendEvent(4);
                    AppStatus.isGuest = false;
                    AppStatus.selfIdx = loginRsp.getData().getUseridx();
                    AppStatus.lastActiveTime = System.currentTimeMillis();
                    AppStatus.userInfo.SetID(idx);
                    AppStatus.userInfo.SetUserName(username);
                    AppStatus.userInfo.SetPassword(password);
                    // Credentials are persisted twice, in the "USER" preference file through
                    // PreferenceHelper and through UserPrefs together with the token returned by
                    // the server.
                    PreferenceHelper.putString(context, "USER", "login_account", username);
                    PreferenceHelper.putString(context, "USER", "login_password", password);
                    PreferenceHelper.putString(context, "USER", "idx", idx);
                    PreferenceHelper.put(context, "login_status", Boolean.valueOf(true));
                    UserPrefs.saveLogin(username,password,loginRsp.getData().getToken());
                    UserPrefs.setIdx(idx);
                    messageEvent.setCode(loginCode);

                } else if (loginCode == 0) {
                    messageEvent.setCode(9);

                } else {
                    messageEvent.setCode(-1);
                }
                LogUtil.e("登录结果=====>" + loginCode + " 信息：" + loginRsp.getMessage());
                messageEvent.setMessage(loginRsp.getMessage());


            } else {
                messageEvent.setCode(-1);
                messageEvent.setMessage("服务异常");
                LogUtil.e("login fail =========>");
            }
            EventBus.getDefault().post(messageEvent);

        } catch (Exception e) {
            messageEvent.setCode(-2);
            messageEvent.setMessage("网络异常");
            LogUtil.e("http fail =========>" + e.getClass().getSimpleName());
            e.printStackTrace();
            EventBus.getDefault().post(messageEvent);
        }
    }

    /**
     * callback.onResult runs after both error and success, including a JSON parse failure, so the
     * caller always resumes. Teen-mode state changes only when the server code is 1.
     */
    public static void fetchTeenMode(final ResultCallback callback) {
        String url = LiveApiUrls.createYongSelectUrl();
        get(url, new HttpCallback() {
            @Override
            public void onError(String str) {
                super.onError(str);
                callback.onResult();
            }

            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                LogUtil.d("teen:" + str);
                try {
                    JSONObject jo = new JSONObject(str);
                    if (jo.optInt("code") == 1) {
                        JSONArray jsonArray = jo.optJSONArray("data");
                        // Only the first array element is read. An empty array clears teen mode
                        // and the stored password, while a non-empty Pwd marks hasTeenPassword.
                        if (jsonArray.length() > 0) {
                            jo = jsonArray.optJSONObject(0);
                            AppStatus.teenModeOn = jo.optInt("IsYong") != 0;
                            AppStatus.teenPassword = jo.optString("Pwd");
                            AppStatus.hasTeenPassword=!(TextUtils.isEmpty(AppStatus.teenPassword));
                        } else {
                            AppStatus.teenModeOn = false;
                            AppStatus.teenPassword = "";
                            AppStatus.hasTeenPassword=false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callback.onResult();
            }
        });
    }

    /**
     * Builds the same signed payload as login, but takes the device key from AppStatus.imei and
     * the channel from AppConstants. It enqueues the request and hands the result to callback
     * instead of posting an event.
     */
    public static void loginByUrl(Context context,String username, String password, HttpCallback callback) {
        String sign = null;
        String data = null;

        String key = AppStatus.imei;
        String appId = AppConstants.appIdString;
        String payload = buildLoginPayload(username, password, key, appId);

        try {
            payload = payload.replaceAll("[\n\\\\]", "");

            byte[] b = CryptoUtil.decode(new String(CryptoUtil.encrypt(payload)));

            data = new String(CryptoUtil.encode(b));
            data = URLEncoder.encode(data, "UTF-8");

            String md5 = CryptoUtil.md5(data + secretKey);
            sign = md5;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = LiveApiUrls.tokenCache;
        api = ApiClient.getApi();

        BaseConfigBean configBean = ConfigManager.getBaseConfig(context);
        if (configBean != null) {
            url = configBean.getConfig().getLoginWeb();
        }

        Call<LoginResult> call2 = api.login(url, sign, data, "1");
        // Tracked under the login URL, so cancelCalls with that same URL cancels a pending login.
        trackCall(url, call2);
        call2.enqueue(new ApiCallback<LoginResult>(callback));
    }

    /**
     * Results arrive as sticky events with action 267, so a subscriber registered later still
     * receives the last list.
     */
    public static void fetchHallList() {
        String url = LiveApiUrls.titleListUrl(1);
        get(url, new HttpCallback() {
            @Override
            public void onFailure() {
                LogUtil.e(logTag, "json请求失败===");
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setActionId(267);
                messageEvent.setMessage("获取列表失败");
                EventBus.getDefault().postSticky(messageEvent);
            }

            @Override
            public void onSuccess(String str) {
                LogUtil.d(logTag, "json请求成功===" + str);
                Gson gson = new Gson();
                GetHallListResult info = gson.fromJson(str, GetHallListResult.class);
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setActionId(267);
                // Server code "1" gives event code 1 with the list as args; anything else gives -1
                // with the server's msg.
                if (info.getCode().equals("1")) {
                    messageEvent.setCode(1);
                    messageEvent.setArgs(info.getData());
                } else {
                    messageEvent.setCode(-1);
                    messageEvent.setMessage(info.getMsg());
                }
                EventBus.getDefault().postSticky(messageEvent);
            }
        });
    }


    /**
     * Posts a non-sticky event under the caller's actionId. Errors give code -1 with an empty
     * message; success follows the same "1" or -1 rule as fetchHallList.
     */
    public static void fetchAngelList(int anchorId, int actionId, String req) {
        final int acId = actionId;
        String url = LiveApiUrls.listPage1V1Url(anchorId, req);
        get(url, new HttpCallback() {
            @Override
            public void onError(String str) {
                super.onError(str);
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setActionId(acId);
                messageEvent.setCode(-1);
                messageEvent.setMessage("");
                EventBus.getDefault().post(messageEvent);
            }

            @Override
            public void onSuccess(String str) {
                LogUtil.e("请求1V1" + str);
                Gson gson = new Gson();
                GetAngelListRst info = gson.fromJson(str, GetAngelListRst.class);
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setActionId(acId);
                if (info.getCode().equals("1")) {
                    messageEvent.setCode(1);
                    messageEvent.setArgs(info.getData());
                } else {
                    messageEvent.setCode(-1);
                    messageEvent.setMessage(info.getMsg());
                }
                EventBus.getDefault().post(messageEvent);
            }
        });

    }


    /**
     * This and the following fetch wrappers only build their URL through LiveApiUrls and issue an
     * untagged GET. They return the Call so the caller can cancel it directly.
     */
    public static Call fetchByType(int type, HttpCallback callback) {
        String url = LiveApiUrls.callListPageUrl(type);
        return get(url, callback);
    }

    public static Call fetchByCategory(int category, HttpCallback callback) {
        String url = LiveApiUrls.hotListUrl(category);
        return get(url, callback);
    }

    /**
     * The incoming url is an input to liveListUrl and is then replaced by the full URL that is
     * requested.
     */
    public static Call fetchBySearch(int word, String url, HttpCallback callback) {
        url = LiveApiUrls.liveListUrl(word, url);
        return get(url, callback);
    }

    public static Call fetchRecord(int req, HttpCallback callback) {
        String url = LiveApiUrls.renqiRecommendUrl(req);
        return get(url, callback);
    }

    public static Call fetchNearby(int status, double longitude, double latitude,
                                   String city, String country, String req, int nearID, HttpCallback callback) {
        String url = LiveApiUrls.nearbyAnchorsUrl(status, longitude, latitude,
                city, country, req, nearID);
        return get(url, callback);
    }

    public static Call fetchNearbyDefault(double longitude, double latitude,
                                          String city, String country, String req, int nearID, HttpCallback callback) {
        String url = LiveApiUrls.addLiveAddressUrl(longitude, latitude,
                city, country, req, nearID);
        return get(url, callback);
    }

    /**
     * Requests the same URL as fetchHallList but delivers the raw response to callback instead of
     * posting an event.
     */
    public static Call fetchFirstHallPage(HttpCallback callback) {
        String url = LiveApiUrls.titleListUrl(1);
        return get(url, callback);
    }

    public static Call fetchRecommend(HttpCallback callback) {
        String url = LiveApiUrls.recommendUrl();
        return get(url, callback);
    }

    public static Call fetchRecommendList(HttpCallback callback) {
        return get(LiveApiUrls.renqiRecommendUrl(1), callback);
    }

    public static Call getAttentionList(int cc1, int req, HttpCallback callback) {
        String url = LiveApiUrls.followListPageUrl(cc1, req);
        return get(url, callback);
    }

    public static Call getFansList(int req, int data, HttpCallback callback) {
        String url = LiveApiUrls.fansListUrl(req, data);
        return get(url, callback);
    }

    public static Call addAttention(int req, HttpCallback callback) {
        String url = LiveApiUrls.followOneUrl(req);
        return get(url, callback);
    }

    public static Call cancelAttention(int req, HttpCallback callback) {
        String url = LiveApiUrls.deleteFollowUrl(req);
        return get(url, callback);
    }

    public static Call fetchPagedT(HttpCallback callback) {
        return get(LiveApiUrls.impressListUrl(), callback);
    }

    public static Call setAttentionTop(int cc1, int req, HttpCallback callback) {
        String url = LiveApiUrls.followTopUrl(cc1, req);
        return get(url, callback);
    }

    public static Call fetchLoveList(HttpCallback callback) {
        String url = LiveApiUrls.loveListUrl();
        return get(url, callback);
    }

    public static Call finishFarmTask(int vp, int pos, HttpCallback callback) {
        String url = LiveApiUrls.farmTaskUrl(vp, pos);
        return get(url, callback);
    }

    public static Call fetchBankCoin(HttpCallback callback) {
        String url = LiveApiUrls.bankCoinUrl();
        return get(url, callback);
    }

    /**
     * Looks up the user in AppStatus.selfIdx, so it is meaningful only after login has set that
     * value.
     */
    public static void fetchUserDetail(final int actionId) {
        String url = LiveApiUrls.userDetailOtherUrl((long) AppStatus.selfIdx);
        get(url, new HttpCallback() {
            @Override
            public void onSuccess(String str) {
                LogUtil.i("当前用户详细信息", str);
                Gson gson = new Gson();
                UserDetailResponseBean bean = gson.fromJson(str, UserDetailResponseBean.class);
                // A code other than "1", or missing data, ends here silently with no event posted.
                if(bean.getCode().equals("1")){
                    UserDetailBean userInfo = bean.getData();
                    if (userInfo == null)
                        return;
                    DataCenter.getInstance().setCurLoginUser(userInfo);
                    UserPrefs.saveUser(bean.getData());//保存当前用户信息

                    AppStatus.userInfo.SetName(userInfo.getNickName());
                    AppStatus.userInfo.SetUserCash(userInfo.getCrystal());
                    AppStatus.userInfo.setM_sUserPhoto(userInfo.getHeadImg());
                    AppStatus.userInfo.SetLevel(userInfo.getBaseLevel());
                    AppStatus.userInfo.setSependLevel(userInfo.getConsumptionLevel());
                    AppStatus.userInfo.setM_shareNum(userInfo.getSharedNum());
                    AppStatus.userInfo.setAgreementID(userInfo.getAgreementID());
                    AppStatus.userInfo.setIs1V1(userInfo.getIs1V1());
                    AppStatus.userInfo.setUserid(userInfo.getUserid());
                    AppStatus.userInfo.setConsumptionLevel(userInfo.getConsumptionLevel());
                    AppStatus.userInfo.setFans(userInfo.getFans());
                    AppStatus.userInfo.setFollow(userInfo.getFollow());
                    AppStatus.userInfo.setUserTrueName(userInfo.getUserTrueName());
                    AppStatus.userInfo.setUserSex(userInfo.getUserSex());
                    // Real-name fields are copied only when that block is present; otherwise the
                    // previous values in userInfo stay.
                    if(userInfo.getRealName1() != null) {
                        AppStatus.userInfo.setM_sPhoneNum(userInfo.getRealName1().getPhoneNum());
                        AppStatus.userInfo.setM_sRealID(userInfo.getRealName1().getRealID());
                        AppStatus.userInfo.SetRealName(userInfo.getRealName1().getRealName_());
                        AppStatus.userInfo.setM_sRealPeople(userInfo.getRealName1().getRealPeople());
                    }
                    // Sticky, so a screen opened after the fetch still receives the user bean
                    // under actionId.
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setActionId(actionId);
                    messageEvent.setArgs(userInfo);
                    EventBus.getDefault().postSticky(messageEvent);
                }
            }

            @Override
            public void onError(String str) {
                super.onError(str);
                // The error path only shows a toast and posts no event, so subscribers waiting on
                // actionId get nothing.
                ToastUtils.showToast("用户信息获取失败");
            }
        });
    }

    /**
     * Errors post code -2. On success the event is always posted under actionId, but code 1 and
     * the ranking data are set only when the server code is "1"; otherwise the code is left unset.
     */
    public static void fetchRankings(int VideoSetting1, final int actionId, int code) {
        String url = LiveApiUrls.callListUrl(VideoSetting1, code);

        get(url, new HttpCallback() {
            @Override
            public void onError(String str) {
                super.onError(str);
                LogUtil.e(logTag, "1v1排行榜数据请求失败=====>" + str);
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setCode(-2);
                messageEvent.setActionId(actionId);
                EventBus.getDefault().post(messageEvent);
            }

            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                LogUtil.e(logTag, "1v1排行榜数据=====>" + str);
                MessageEvent messageEvent = new MessageEvent();
                Gson json = new Gson();
                VideoRankInfo videoRankInfo = json.fromJson(str, VideoRankInfo.class);
                if (videoRankInfo.getCode().equals("1")) {
                    messageEvent.setCode(1);
                    messageEvent.setArgs(videoRankInfo.getData());
                }
                messageEvent.setActionId(actionId);
                EventBus.getDefault().post(messageEvent);
            }
        });
    }

    /** 从服务器刷新余额与等级（PayBack），完成后在主线程执行 onUpdated */
    public static Call updateCoins(String idx, String username, String password, final Runnable onUpdated) {
        // The password is sent as its MD5 hash. The query is appended with '&', so payBackUrl must
        // already contain a query string.
        String md5 = CryptoUtil.md5(password);
        String url = LiveApiUrls.payBackUrl();
        url += "&useridx=" + idx + "&username=" + username + "&password=" + md5;
        return get(url, new HttpCallback() {
            @Override
            public void onSuccess(String str) {
                if (!TextUtils.isEmpty(str)) {
                    try {
                        LogUtil.e("更新币值：" + str);
                        JSONObject jo = new JSONObject(str);
                        if (!jo.isNull("Idx")) {
                            // Cash and level are applied to both AppStatus.userInfo and
                            // DataCenter's current user, but only when the response Idx matches
                            // the logged-in user's ID.
                            if (jo.getString("Idx").equals(AppStatus.userInfo.GetID())) {
                                AppStatus.userInfo.SetLevel(jo.getInt("Level"));
                                AppStatus.userInfo.SetUserCash(jo.getLong("Cash"));
                                DataCenter.getInstance().getCurLoginUser().setCrystal(jo.getLong("Cash"));
                                DataCenter.getInstance().getCurLoginUser().setBaseLevel(jo.getInt("Level"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after any successful response, even if nothing matched or parsing failed.
                // It does not run on the error path.
                if (onUpdated != null) {
                    onUpdated.run();
                }
            }
        });
    }

    /**
     * Fetches the avatar-show data and persists it. Any failure or missing body falls back to
     * ConfigManager.restoreAvatarShow, so a stored copy stays in use.
     */
    public static void downloadAvatar(final Context context, String path) {
        webApi = ApiClient.getWebApi();
        Call<ResponseBody> call = webApi.downloadAvatarShow(path);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // Reading and writing the body is moved to a new thread, keeping file I/O off the
                // thread that delivers the callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("downloadAvatarShow", "onResponse");
                        try {
                            // the body can only be read once
                            ResponseBody responseBody = response.body();
                            if (responseBody == null) {
                                ConfigManager.restoreAvatarShow(context);
                                return;
                            }
                            String body = responseBody.string();
                            ConfigManager.saveAvatarShow(body);
                            // Saved both in ConfigManager and to the avatar-show file, which is
                            // what a later restore can draw on.
                            BitmapUtils.writeString(context, AppConstants.getAvatarShowFile(), body);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, final Throwable t) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("downloadAvatarShow", "onFailure" + t.getMessage());
                        ConfigManager.restoreAvatarShow(context);
                    }
                }).start();
            }
        });
    }

    /**
     * The api parameter is a string handed to addImpressUrl; inside this method it shadows the
     * static api field.
     */
    public static Call fetchByParams(String api, int cc1, String req, String data, String city, HttpCallback callback) {
        String url = LiveApiUrls.addImpressUrl(api, cc1, req, data, city);
        return get(url, callback);
    }
}
