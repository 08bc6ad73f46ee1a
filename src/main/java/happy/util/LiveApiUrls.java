/*
 * Builds the request URLs the app sends to its live, event, payment, one-on-one, log and
 * verification servers. Each builder joins a public static base URL with a path and query. Most
 * then pass the result through an append helper that adds package name, app version, an isCheck
 * flag and the SmAntiFraud device id. The base URLs and check flags are public static fields
 * shared with the rest of the app and read at call time. A field that starts empty or null must be
 * assigned before the builders that read it run, or the host part of the URL is missing or reads
 * "null". Only agreementUrl URL-encodes a query value; every other value is concatenated as given.
 */
package happy.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ishumei.smantifraud.SmAntiFraud;

import happy.application.AppConstants;
import happy.application.AppStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Random;

/**
 * 直播相关api
 */
public class LiveApiUrls {

    /**
     * Has no initializer, so it is null until assigned; payBackUrl and dailiRechargeUrl put it at
     * the front of the URL, where string concatenation turns an unassigned value into the text
     * "null".
     */
    public static String payBaseUrl;
    /**
     * Read by uidPageUrl and uidFormatUrl, which both append "?uid=" directly after it, so it is
     * expected to hold a full page address without its own query.
     */
    public static String uidBaseUrl;
    public static String extraBaseUrl;
    /**
     * The isCheck value used by appendAppParams(String), appendDefaultPkgParams and tuiListUrl;
     * like the three flags below it is 0 until assigned.
     */
    public static int defaultCheckFlag;
    /**
     * Read only by liveListUrl, so list pages fetched through that builder can carry a different
     * isCheck than the default.
     */
    public static int liveCheckFlag;
    /**
     * Read only by operatingPositionUrl.
     */
    public static int positionCheckFlag;
    /**
     * Read only by myTabUrl.
     */
    public static int tabCheckFlag;
    /** 系统属性 happy.apiBaseUrl 可把启动配置（及两个备用地址）指向别的服务器，如本机的替身服务器 */
    public static String apiBaseUrl = System.getProperty("happy.apiBaseUrl", AppStatus.useTestServers ? "http://m.testlive.example" : "http://m.funlive.example");
    /**
     * Chosen once at class initialization from AppStatus.useTestServers (the test host uses http,
     * the release host https) and, unlike apiBaseUrl, not affected by the happy.apiBaseUrl
     * property. Most builders prefix it and read its current value on each call, so reassigning it
     * redirects later URLs.
     */
    public static String liveBaseUrl = AppStatus.useTestServers ? "http://live.testlive.example" : "https://live.funlive.example";
    public static String tokenCache = "";
    /**
     * Copies the reference liveBaseUrl holds at class initialization; because Java assignment
     * copies the reference, a later reassignment of liveBaseUrl leaves this alias holding the
     * original host.
     */
    public static String liveUrlAlias = liveBaseUrl;

    /**
     * Private and used only by livenessVerifyUrl and verifyIdNameUrl, which return it plus a path
     * with no app parameters.
     */
    private static String welvarexBaseUrl = "https://cloudapi.welvarex.cn";

    public static String extraParam = "";
    /**
     * Starts empty, so until it is assigned the event builders return a bare path, e.g.
     * registerPageUrl gives "/event/event_190724/Register.html?pkName=...".
     */
    public static String eventBaseUrl = "";
    /**
     * Read only by mobileSetUrl.
     */
    public static String mobilePayBaseUrl = "";
    public static String shareBaseUrl = "";
    /**
     * Used only as the fallback host in shareInfoUrl when the server config has no share address.
     */
    public static String tuiBaseUrl = "";
    /**
     * Prefix for both manage pages; empty until assigned.
     */
    public static String manageBaseUrl = "";

    /**
     * Each of these three falls back to its own default host. When the happy.apiBaseUrl system
     * property is set, all three and apiBaseUrl take that single value.
     */
    public static String quliaoBaseUrl = System.getProperty("happy.apiBaseUrl", "http://www.chatsite.example");
    public static String suiguBaseUrl = System.getProperty("happy.apiBaseUrl", "http://www.hallsite.example");
    /**
     * Prefix for the two UserLog builders, which add no app parameters.
     */
    public static String logBaseUrl = System.getProperty("happy.apiBaseUrl", "http://log.livestat.example");

    public static String baseConfigPath = "/tgurl/baseconfigNew.aspx";
    public static String baseConfigBp1Path = "/tgurl/baseconfigNewbp1.aspx";
    public static String baseConfigBp2Path = "/tgurl/baseconfigNewbp2.aspx";
    public static String handDrawPath = "/live/handdraw.aspx";
    /**
     * Starts null; every 1V1 builder prefixes it, so a call before assignment yields a URL
     * beginning "null/Live/1V1/...".
     */
    public static String oneOnOneBaseUrl = null;
    public static String pendingUrl = "";
    public static String impressionPath = "/live/1V1/impression/impression.aspx?userIdx=";

    /**
     * append common params
     */
    public static String appendAppParams(String url, int isCheck) {
        // Chooses the separator by whether the URL already contains '?': "a.aspx" becomes
        // "a.aspx?package=..." and "a.aspx?x=1" becomes "a.aspx?x=1&package=...".
        StringBuilder sb = new StringBuilder(url);
        if (url.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        // Uses the constant AppConstants.packageName, whereas the pkg variants below ask the
        // running context for its package name.
        sb.append("package=").append(AppConstants.packageName);
        // Queries the PackageManager afresh on every call; an empty string comes back if the
        // lookup fails.
        sb.append("&version=").append(getAppVersionName());
        sb.append("&isCheck=").append(isCheck);
        // The SmAntiFraud device id is concatenated as returned, with no encoding.
        sb.append("&shumeiID=").append(SmAntiFraud.getDeviceId());
        return sb.toString();
    }

    /**
     * Reads defaultCheckFlag at call time, so a change to the flag affects every later URL built
     * through this overload.
     */
    public static String appendAppParams(String url) {
        return appendAppParams(url, defaultCheckFlag);
    }

    /**
     * Same separator rule as appendAppParams, but it sends pkName from the running context, type
     * set to AppConstants.appIdString, and a fixed devicetype of android.
     */
    public static String appendPkgParams(String url, int isCheck) {
        StringBuilder sb = new StringBuilder(url);
        if (url.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        sb.append("pkName=").append(AppStatus.instance.getPackageName());
        sb.append("&version=").append(getAppVersionName());
        sb.append("&type=").append(AppConstants.appIdString);
        sb.append("&devicetype=").append("android");
        sb.append("&isCheck=").append(isCheck);
        sb.append("&shumeiID=").append(SmAntiFraud.getDeviceId());
        // Writes the complete URL to logcat at error level under tag "===" on every call.
        Log.e("===", sb.toString());
        return sb.toString();
    }

    /**
     * Adds the same parameters as appendPkgParams plus roomid; tuiListUrl is its only caller here
     * and passes its page index as roomID.
     */
    public static String appendPkgRoomParams(String url, int isCheck, int roomID) {
        StringBuilder sb = new StringBuilder(url);
        if (url.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        sb.append("pkName=").append(AppStatus.instance.getPackageName());
        sb.append("&version=").append(getAppVersionName());
        sb.append("&type=").append(AppConstants.appIdString);
        sb.append("&devicetype=").append("android");
        sb.append("&isCheck=").append(isCheck);
        sb.append("&shumeiID=").append(SmAntiFraud.getDeviceId());
        sb.append("&roomid=").append(roomID);
        Log.e("===", sb.toString());
        return sb.toString();
    }

    /**
     * appendPkgParams with the current defaultCheckFlag.
     */
    public static String appendDefaultPkgParams(String url) {
        return appendPkgParams(url, defaultCheckFlag);
    }

    /**
     * Uses different keys from the other helpers: channel carries appIdString, type carries
     * "android", and the device id comes from DeviceInfo rather than SmAntiFraud.
     */
    public static String appendDeviceParams(String url) {
        StringBuilder sb = new StringBuilder(url);
        if (url.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        sb.append("pkName=").append(AppStatus.instance.getPackageName());
        sb.append("&version=").append(getAppVersionName());
        sb.append("&channel=").append(AppConstants.appIdString);
        sb.append("&type=").append("android");
        sb.append("&device=").append(DeviceInfo.getDeviceId());
        // A new Random yields 0 to 2147483646 here; together with the millisecond time below, two
        // calls made a moment apart produce different URLs.
        sb.append("&arc=").append(new Random().nextInt(Integer.MAX_VALUE));
        sb.append("&time=").append(System.currentTimeMillis());
        LogUtil.logDebug(sb.toString());

        return sb.toString();
    }

    public static String appendSignedParams(String url) {
        String key = AppKeyUtil.getAppKey();
        // sign: double MD5 over udid, salt and current date
        String sign = CryptoUtil.md5(CryptoUtil.md5(
                AppStatus.imsi + "SIGN_SALT_PLACEHOLDER" + AppUtils.formatDateWithPattern(
                        new Date(), "yyyyMMdd")).toUpperCase()).toUpperCase();
        // Adds uid and uidxnew, both AppStatus.selfIdx, and udid taken from AppStatus.imsi. The
        // sign is the inner MD5 upper-cased, hashed again and upper-cased, so it stays the same
        // for every call on the same formatted day. pwd is the lower-case MD5 of the stored
        // password. AppStatus.userInfo is dereferenced directly and must be set before this runs.
        String params = "uid=" + AppStatus.selfIdx + "&udid="
                + AppStatus.imsi + "&sign=" + sign + "&key=" + key
                + "&uidnew=" + AppStatus.userInfo.GetUserName() + "&uidxnew="
                + AppStatus.selfIdx + "&pwd="
                + CryptoUtil.md5(AppStatus.getUserInfo().GetPassword()).toLowerCase() + "&shumeiID=" + SmAntiFraud.getDeviceId();


        // The whole parameter block is attached after a single separator chosen by the same '?'
        // test as the other helpers.
        StringBuilder sb = new StringBuilder(url);
        if (url.contains("?")) {
            sb.append("&").append(params);
        } else {
            sb.append("?").append(params);
        }

        return sb.toString();
    }

    public static String appendShumeiId(String url) {
        // Returns the input as is when EmptyUtils.isEmpty reports it empty, so no query is built
        // on nothing.
        if (EmptyUtils.isEmpty(url)) return url;

        StringBuilder sb = new StringBuilder(url);
        if (url.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        sb.append("&shumeiID=").append(SmAntiFraud.getDeviceId());

        return sb.toString();
    }

    /**
     * get the version name of current app
     */
    public static String getAppVersionName() {
        // Looks up the app's own package with flags 0. On NameNotFoundException the trace is
        // printed and "" returned. If the manifest sets no versionName, the field is null and
        // callers' URLs read "version=null".
        try {
            PackageManager packageManager = AppStatus.instance.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    AppStatus.instance.getPackageName(), 0);

            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String liveShareUrl(String my,
                                      String hostess, int AvateraIdx, int roomId) {
        String httpUrl;
        httpUrl = "/Live/NoBroadcasting_GiveGift.aspx?act=NoBdGiveGift&uid=";
        // Sends my as uid, hostess as avataridx, AvateraIdx as avatarnum and roomId as touseridx.
        // The SmAntiFraud id goes in as device here and again as shumeiID from appendAppParams.
        httpUrl = httpUrl + my + "&avataridx=" + hostess + "&avatarnum=" + AvateraIdx + "&touseridx="
                + roomId
                + "&channel="
                + AppConstants.appIdString + "&MobileType=android" +
                "&device=" + SmAntiFraud.getDeviceId();

        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String noBroadcastInfoUrl(int userIdx) {
        String url = "/Live/NoBroadcasting_zhubo.aspx?touseridx=" + userIdx;
        return appendAppParams(liveBaseUrl + url);
    }

    public static String exceptionReportUrl(String name, int step, String mess) {
        // name and mess are inserted unencoded, so any '&', '=' or space in an exception message
        // becomes part of the query syntax.
        String httpUrl = "/AndroidExceptionInterface.aspx?name=" + name
                + "&step=" + step + "&mess=" + mess;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String cyInfoReturnUrl() {
        return appendAppParams(liveBaseUrl + "/cy_info_return.aspx");
    }

    public static String logoutUrl(long uid) {
        String httpUrl = "/live/user.aspx?act=userLogOut&mobiletype=android&idx="
                + uid;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String xgTokenUrl(String token) {
        // uid comes from AppStatus.selfIdx at call time; iosOrAndroid is fixed at 2.
        String httpUrl = "/live/Content.aspx?act=XgAU&uid=" + AppStatus.selfIdx
                + "&iosOrAndroid=2&token=" + token;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String registerPageUrl() {
        // The four event pages share one path prefix under eventBaseUrl and all carry the default
        // pkg parameters.
        return appendDefaultPkgParams(eventBaseUrl + "/event/event_190724/Register.html");
    }

    public static String privacyPageUrl() {
        return appendDefaultPkgParams(eventBaseUrl + "/event/event_190724/Privacy.html");
    }

    public static String servicePageUrl() {
        return appendDefaultPkgParams(eventBaseUrl + "/event/event_190724/Service.html");
    }

    public static String communityPageUrl() {
        return appendDefaultPkgParams(eventBaseUrl + "/event/event_190724/Community.html");
    }

    public static String searchUserUrl(String searchKey) {
        String httpUrl = "/live/User.aspx?act=Search&k=" + searchKey;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String hotListUrl(int index) {
        // index is the page number of the hot list; the same pattern repeats in the follow and new
        // list builders below.
        String httpUrl = "/live/live.aspx?act=ListpageHot&index=" + index;
        return appendDefaultPkgParams(liveBaseUrl + httpUrl);
    }

    /**
     * followed streaming list
     */
    public static String followListUrl(int index) {
        String httpUrl = "/live/live.aspx?act=ListpageFollow&index=" + index;
        return appendDefaultPkgParams(liveBaseUrl + httpUrl);
    }

    /**
     * new streaming list
     */
    public static String newListUrl(int index) {
        String httpUrl = "/live/live.aspx?act=ListpageNew&index=" + index;
        return appendDefaultPkgParams(liveBaseUrl + httpUrl);
    }

    /**
     * homeLiveListUrl
     *
     * @param act   ListpageHot、ListpageFollow、ListpageNew
     */
    public static String liveListUrl(int index, String act) {
        // act selects which list the server returns, and the isCheck sent is liveCheckFlag rather
        // than the default flag.
        String httpUrl = "/live/live.aspx?index=" + index + "&act=" + act;
        return appendPkgParams(liveBaseUrl + httpUrl, liveCheckFlag);
    }

    /**
     * 人气推荐
     */
    public static String renqiRecommendUrl(int index) {
        String httpUrl = "/Live/Live_RenqiTuijian.aspx?act=ListPageTuijian&index=" + index;
        return appendDefaultPkgParams(liveBaseUrl + httpUrl);
    }

    /**
     * 附近主播
     */
    public static String nearbyAnchorsUrl(int index, double Lng, double Lat, String County, String province, String city, int isCheck) {
        // Doubles are written by Double.toString, so 116.4 gives "116.4" but a very small value
        // such as 0.0001 gives "1.0E-4". The URL carries isCheck twice: as flag from the caller
        // and as isCheck from defaultCheckFlag.
        String httpUrl = "/Live/Live.aspx?act=getlivenearzhubo&GPSLng=" + Lng + "&GPSLat=" + Lat + "&County=" + County
                + "&province=" + province + "&city=" + city + "&flag=" + isCheck + "&index=" + index;
        return appendDefaultPkgParams(liveBaseUrl + httpUrl);
    }

    public static String addLiveAddressUrl(double Lng, double Lat, String County, String province, String city, int isCheck) {
        // Same coordinate and region parameters as nearbyAnchorsUrl without the page index.
        String httpUrl = "/Live/User.aspx?act=addliveaddress&GPSLng=" + Lng + "&GPSLat=" + Lat + "&County=" + County
                + "&province=" + province + "&city=" + city + "&flag=" + isCheck;
        return appendDefaultPkgParams(liveBaseUrl + httpUrl);
    }

    public static String officialListUrl(int index, int flag) {
        // flag is sent as type.
        String httpUrl = "/live/live.aspx?act=ListPageOfficial&index=" + index + "&type=" + flag;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String redListUrl(int index, int flag) {
        String httpUrl = "/live/live.aspx?act=ListPageRed&index=" + index + "&type=" + flag;
        return appendAppParams(liveBaseUrl + httpUrl);
    }


    public static String liveListByActUrl(String act, int index, int flag) {
        // Builds the URL once for the info log and again for the return value; the logged text
        // lacks the appended app parameters.
        String hotListUrl = liveBaseUrl + "/live/live.aspx?act=" + act
                + "&index=" + index + "&type=" + flag;
        LogUtil.logInfo(hotListUrl);
        return appendAppParams(liveBaseUrl + "/live/live.aspx?act=" + act
                + "&index=" + index + "&type=" + flag);
    }

    public static String operatingPositionUrl(String act, String packName) {
        // The caller's packName goes in as pkname, and appendAppParams adds the app's own package
        // as package, with positionCheckFlag as isCheck.
        String httpUrl = "/live/Content.aspx?act=GetOperatingPositionList&type=" + act + "&mobiletype=android&pkname=" + packName;
        return appendAppParams(liveBaseUrl + httpUrl, positionCheckFlag);
    }

    public static String loveRank500Url(int index) {
        String httpUrl = "/live/live_v2.aspx?act=GetLovelinessRank500&index=" + index;
        return appendAppParams(liveBaseUrl + httpUrl);
    }


    public static String loveRankUrl(String myIdx, String hostessIdx, int day) {
        // day is sent as isDay.
        String httpUrl = "/live/panels/lovelinessrank/index.aspx?act=ranks&anchoridx=" + hostessIdx + "&useridx=" + myIdx + "&isDay=" + day;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String myLoveRankUrl(String myIdx) {
        String httpUrl = "/live/panels/lovelinessrank/index.aspx?act=getmyrank&useridx=" + myIdx;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String lovelinessUrl() {
        return appendAppParams(liveBaseUrl + "/live/live_v2.aspx?act=GetLoveliness");
    }

    public static String toggleLoveRankUrl(String myIdx, String hostessIdx) {
        String httpUrl = "/live/panels/lovelinessrank/index.aspx?act=toggle&useridx=" + myIdx + "&anchoridx=" + hostessIdx;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String hiddenListUrl(int ishdeng) {
        String httpUrl = "/Live/top_listHiddens.aspx?isHide=" + ishdeng;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String topListHiddenUrl(int act, int ishdeng) {
        String httpUrl = "/Live/top_listHiddens.aspx?act=" + act + "&isHide=" + ishdeng;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String topListHiddenDefaultUrl() {
        // Sends act=0 with no isHide, unlike the two top_listHiddens builders above.
        String httpUrl = "/Live/top_listHiddens.aspx?act=0";
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String topListUrl(int act, int index) {
        String httpUrl = "/Live/top_list.aspx?act=" + act + "&index=" + index;
        // Logs the URL before app parameters are appended.
        LogUtil.logDebug("=====url===" + liveBaseUrl + httpUrl);
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String weekTopListUrl(int act) {
        String httpUrl = "/Live/top_list2.aspx?act=" + act;
        LogUtil.logDebug("====week==url======" + liveBaseUrl + httpUrl);
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String rankingUrl() {
        String httpUrl = "/Live/Panels/rank/Ranking.aspx";
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String eventStartUrl() {
        // Has no leading slash and is joined directly, so AppStatus.wwwBaseUrl must end with '/'
        // for the path to form its own segment.
        String httpUrl = "event/event_start/";
        return appendAppParams(AppStatus.wwwBaseUrl + httpUrl);
    }

    public static String shareInfoUrl(Context context, int userIdx) {
        // A share address from the server config takes precedence; only when it is null or empty
        // does the tuiBaseUrl fallback page apply.
        String shaInfo = ConfigManager.getInstance(context).getConfig().getShaInfo();
        if (TextUtils.isEmpty(shaInfo)) {
            shaInfo = tuiBaseUrl + "/tui/Share2/fenxiang.aspx";
        }

        StringBuilder urlSb = new StringBuilder(shaInfo);
        // useridx is always attached with '?', after which appendAppParams finds the '?' and
        // continues with '&'.
        urlSb.append("?useridx=").append(userIdx);
        return appendAppParams(urlSb.toString());
    }

    public static String liveShareUrl(String myidx, int roomId, int hostessIdx, int type, String key, String mac) {
        // Content is sent empty; phonetype is fixed to android.
        String httpUrl = "/cyLiveShare1.aspx?" + "myidx=" + myidx + "&roomid=" + roomId +
                "&HostessIdx=" + hostessIdx + "&Content=&type=" + type + "&key=" + key + "&mac=" + mac + "&phonetype=android";
        LogUtil.logDebug("=====share===" + liveBaseUrl + httpUrl);
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String prizeUrl(String url, long myidx, int roomId, int hostessIdx, int type, String key, String mac) {
        // The caller's url is the full base here and is not prefixed by liveBaseUrl, although the
        // debug log below prints liveBaseUrl in front of it.
        String httpUrl = url + "?" + "myidx=" + myidx + "&roomid=" + roomId +
                "&HostessIdx=" + hostessIdx + "&Content=&type=" + type + "&key=" + key + "&mac=" + mac + "&phonetype=android";
        LogUtil.logDebug("=====prize===" + liveBaseUrl + httpUrl);
        return appendAppParams(httpUrl);
    }

    public static String getShareBaseUrl() {
        return shareBaseUrl;
    }

    public static String eventDrawUrl() {
        String url = "/Live/eventdraw/index.aspx";
        return appendAppParams(liveBaseUrl + url);
    }

    public static String uploadHeadImgUrl(String imageUrl) {
        String httpUrl = "/live/Live.aspx?act=UploadHeadImg&url=" + imageUrl;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String uploadFileUrl() {
        String httpUrl = "/live/live.aspx?act=UploadFile";
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String userDetailUrl(long userIdx) {
        String httpUrl = "";
        // Picks act=UserDetail_self when the requested index equals AppStatus.selfIdx, e.g.
        // selfIdx 1001 and userIdx 1001 give UserDetail_self, while 1002 gives UserDetail.
        if (AppStatus.selfIdx == userIdx) {
            httpUrl = "/live/User.aspx?act=UserDetail_self&uid=" + userIdx;
        } else {
            httpUrl = "/live/User.aspx?act=UserDetail&uid=" + userIdx;
        }
        LogUtil.logInfo("liveurl", "====" + liveBaseUrl + httpUrl);
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String userDetailOtherUrl(long userIdx) {
        String httpUrl = "";
        // Always requests the other-user detail, even for the signed-in user's own index.
        httpUrl = "/live/User.aspx?act=UserDetail&uid=" + userIdx;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String putUserInfoUrl(String img, String nickname,
                                        String truename, int sex, String suozaidi, String shengri) {
        // All text fields go in unencoded in the order headimg, nickname, usertruename, usersex,
        // userlocation, userborn.
        String httpUrl = "/live/User.aspx?act=PutUserInfo&headimg=" + img
                + "&nickname=" + nickname + "&usertruename=" + truename + "&usersex=" + sex
                + "&userlocation=" + suozaidi + "&userborn=" + shengri;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String topPanelUrl() {
        String httpUrl = "/live/panels/top/index.aspx";
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String customerServiceUrl(String serviceId, String phone, int progrmId) {
        // Targets a fixed host outside liveBaseUrl; the query still receives the app parameters at
        // the end.
        String url = "http://cs.support.example/client_phone.aspx?type=button&uid=all&all";
        url = url + "&siteid=";

        // site id depends on which live host is in use
        if (liveBaseUrl.contains("funlive")) {
            url = url + 118;
        } else if (liveBaseUrl.contains("bubblelive")) {
            url = url + 119;
        } else {
            url = url + 0;
        }
        url = url + "&style=default";
        // serviceId is sent as cid, phone as name and progrmId as sex.
        url = url + "&cid=" + serviceId;
        url = url + "&name=" + phone;
        url = url + "&sex=" + progrmId;
        url = appendAppParams(url);
        return url;
    }

    public static String myRankUrl(int uid) {
        // uid goes in as useridx.
        String httpUrl = "/live/panels/myrank/index.aspx?useridx=" + uid;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String followOneUrl(int followWho) {
        String httpUrl = "/live/User.aspx?act=FollowOne&followwho=" + followWho;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String deleteFollowUrl(int fuserid) {
        String httpUrl = "/live/User.aspx?act=DeleteFollow&fuserid=" + fuserid;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String followListPageUrl(int uid, int index) {
        String httpUrl = "/live/User.aspx?act=GetFollowList&uid="
                + uid + "&index=" + index;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String followTopUrl(int followwho, int istop) {
        String httpUrl = "/live/User.aspx?act=FollowIsTop&followwho="
                + followwho + "&IsTop=" + istop;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String fansListUrl(int uid, int index) {
        String httpUrl = "/live/User.aspx?act=GetFansList&uid="
                + uid + "&index=" + index;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String profitUrl() {
        String httpUrl = "/live/panels/profit/index.aspx";
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String wqdUrl() {
        String httpUrl = "/Live/wqd/index.aspx";
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String profitRecordsUrl() {
        String httpUrl = "/live/panels/profit/records.aspx";
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String loveRankUserUrl(int idx, int aidx) {
        String httpUrl = "/live/panels/lovelinessrank/index.aspx?useridx=" + idx + "&anchoridx=" + aidx;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String modifyPanelUrl() {
        return appendAppParams(liveBaseUrl + "/live/panels/Modify/index.aspx");
    }

    public static String createLiveUrl() {
        return appendAppParams(liveBaseUrl + "/live/live.aspx?act=CreateLiveing");
    }

    public static String createLiveNewUrl() {
        return appendAppParams(liveBaseUrl + "/live/live.aspx?act=CreateLiveingNew");
    }

    public static String endLiveStatUrl(int idx) {
        // Returns the same URL as endLiveStatByIdUrl for the same index.
        String httpUrl = "/live/Content.aspx?act=GetEndLiveStat&uid="
                + idx;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String talkEventsUrl() {
        return appendAppParams(liveBaseUrl + "/v2/Room/talkevents.aspx");
    }

    public static String userReportUrl(int myIdx, long hostessIdx, String content) {
        // myIdx is sent as ByUserid, hostessIdx as userid, and content unencoded as UrContent.
        String httpUrl = "/Live/Cy_UserReport_api.aspx?ByUserid=" + myIdx + "&userid=" +
                hostessIdx + "&UrContent=" + content;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String pcScanLoginUrl() {
        return appendAppParams(liveBaseUrl + "/Live/pcScanlogin.html");
    }

    public static String myLevelUrl() {
        return appendAppParams(liveBaseUrl + "/Live/Panels/level/mylevel.aspx?");
    }

    public static String levelUrl(int useridx) {
        String httpUrl = "/Live/Panels/level/level.aspx?useridx=" + useridx;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String manageEntryUrl() {
        // Both manage pages depend on manageBaseUrl having been assigned.
        return appendAppParams(manageBaseUrl + "/manage2/entry.aspx");
    }

    public static String manageLoginUrl() {
        return appendAppParams(manageBaseUrl + "/manage1/login.aspx");
    }

    public static String userDetailByIdxUrl(String uid) {
        // Same as userDetailOtherUrl plus requestIndex=1024.
        String httpUrl = "/live/User.aspx?act=UserDetail&requestIndex=1024&uid=" + uid;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String vipEventUrl() {
        // Returned without app parameters.
        return eventBaseUrl + "/event/vip/";
    }

    public static String roomEventUrl() {
        return appendAppParams(liveBaseUrl + "/Live/RoomEvent_api.aspx");
    }

    public static String realNameSemblanceUrl() {
        return appendAppParams(liveBaseUrl + "/Live/User.aspx?act=RealNameSemblance");
    }

    public static String playingGameUrl(String uid, int state) {
        // state is sent as isPlayingGame.
        String httpUrl = "/gamecard3/isPlayingGame.aspx?UserIdx=" + uid + "&isPlayingGame=" + state;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String event170112Url() {
        return eventBaseUrl + "/event/event_170112/";
    }

    public static String livenessVerifyUrl() {
        // Fixed https host with no app parameters, unlike the live builders.
        return welvarexBaseUrl + "/identity/liveness_selfie_verification";
    }

    public static String verifyIdNameUrl() {
        return welvarexBaseUrl + "/data/verify_id_name";
    }

    /**
     * 通讯录上传
     */
    public static String userPhoneUrl() {
        StringBuilder sbUrl = new StringBuilder(liveBaseUrl);
        sbUrl.append("/UserPhone/Index.aspx?");
        return appendAppParams(sbUrl.toString());
    }

    public static String event190830Url() {
        return eventBaseUrl + "/event/event_190830/";

    }

    public static String yongRuleUrl() {
        return appendAppParams(liveBaseUrl + "/Live/Yong/rule/index.html");
    }

    public static String realNameUrl() {
        return appendAppParams(liveBaseUrl + "/Live/User.aspx?act=RealName");
    }

    public static String realNameCreditUrl(String name, String id) {
        return appendAppParams(liveBaseUrl + "/Live/User.aspx?act=RealNameCreditValid&name=" + name + "&credit=" + id);
    }

    public static String agreementUrl(String name, String idx) {
        try {
            // UTF-8 must be supported by every Java platform, so the catch never runs in practice.
            // URLEncoder turns "a b&c" into "a+b%26c"; idx is not encoded.
            name = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String httpUrl = "/xieyi/index.html?name=" + name + "&idx=" + idx;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String userSignUrl(String useridx, String username) {
        String httpUrl = "/live/user.aspx?act=UserSign&Idx=" + useridx + "&username=" + username;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String advertisementUrl() {
        return appendAppParams(liveBaseUrl + "/Live/Open_advertisement1_api.aspx");
    }

    public static String myTabUrl(int userIdx) {
        String httpUrl;
        // TextUtils.isEmpty is true for both null and "", and either falls back to a fixed channel
        // value. appendPkgParams then adds appIdString again as type, with tabCheckFlag as
        // isCheck.
        if (TextUtils.isEmpty(AppConstants.appIdString)) {
            httpUrl = "/live/cy_MyTab_api.aspx?userid=" + userIdx + "&chanel=" + "90509";
        } else {
            httpUrl = "/live/cy_MyTab_api.aspx?userid=" + userIdx + "&chanel=" + AppConstants.appIdString;
        }
        return appendPkgParams(liveBaseUrl + httpUrl, tabCheckFlag);
    }

    public static String dwrEventUrl() {
        return appendAppParams(liveBaseUrl + "/Live/Panels/Event/event_dwr/index.aspx");
    }

    public static String staranUrl() {
        return appendAppParams(liveBaseUrl + "/Live/Panels/Event/event_dwr/staran.aspx");
    }

    public static String roomPicUrl() {
        // AppStatus.mobileBaseUrl is joined without a slash, so it must end with '/'.
        return appendAppParams(AppStatus.mobileBaseUrl + "uploadfiles/roompic/20170726152926.png");
    }

    public static String endLiveStatByIdUrl(int myUserIdx) {
        // Produces exactly the same URL as endLiveStatUrl.
        String httpUrl = "/live/Content.aspx?act=GetEndLiveStat&uid=" + myUserIdx;
        return appendAppParams(liveBaseUrl + httpUrl);
    }

    public static String guardAngelUrl() {
        return appendAppParams(liveBaseUrl + "//xieyi/guard_angel.html");
    }

    public static String payBackUrl() {
        // Depends on payBaseUrl having been assigned.
        return appendAppParams(payBaseUrl + "/newpay/PayBack.ashx");
    }

    public static String payConfigUrl() {
        // On test servers a fixed test host is used. Otherwise the path is joined to
        // AppStatus.mobileBaseUrl without a slash. Both forms already contain "?outside=1", so the
        // app parameters follow '&'.
        if (AppStatus.useTestServers) {
            return appendAppParams("http://mtest.funlive.example/v3/payconfig.aspx?outside=1");
        }
        return appendAppParams(AppStatus.mobileBaseUrl + "v3/payconfig.aspx?outside=1");
    }

    public static String mobileSetUrl() {
        return appendAppParams(mobilePayBaseUrl + "/mobilepay/WebPay/MobileSet.aspx");
    }

    public static String giftTypeListUrl(int index, String type) {
        // Shares its name with the no-argument giftTypeListUrl below, but requests the 1V1 list
        // page with a page index and type rather than the gift-type configuration.
        return appendAppParams(oneOnOneBaseUrl + "/Live/1V1/Live_1V1.aspx?act=Listpage1V1&index=" + index + "&type=" + type);
    }

    /**
     * 标题直播列表
     */
    public static String titleListUrl(int index) {
        String httpUrl = "/Live/Live_Title.aspx?act=Listindex&index=" + index
                + "&ischeck=0&requestIndex=0";
        return appendDefaultPkgParams(liveBaseUrl + httpUrl);
    }

    /**
     * 直播标题
     */
    public static String recommendUrl() {
        return appendDefaultPkgParams(liveBaseUrl + "/Live/Live_Title.aspx?act=Title&num=2");
    }

    /**
     * ActiveLiveListUrl
     */
    public static String liveListActUrl(int index, String act) {
        String httpUrl = "/live/live.aspx?act=" + act + "&index=" + index + "&type=999&ischeck=0&requestIndex=0";
        return appendAppParams(liveBaseUrl + httpUrl);
    }


    public static String callListPageUrl(int index) {
        // Like impressListUrl, addImpressUrl and callListUrl, this returns the 1V1 URL without app
        // parameters.
        return oneOnOneBaseUrl + "/Live/1V1/Live_1V1.aspx?act=ListpageCall&index=" + index;
    }

    public static String impressListUrl() {
        return oneOnOneBaseUrl + "/Live/1V1/live_1V1.aspx?act=ListImpressList";
    }

    public static String addImpressUrl(String serverId, int cmt, String ego1, String ego2, String ego3) {
        // serverId is sent as uid, cmt as star, and the three ego values as impress_id1 to
        // impress_id3.
        return oneOnOneBaseUrl + "/Live/1V1/UPdate_1V1.aspx?act=AddImpress&uid=" + serverId + "&star=" +
                cmt + "&impress_id1=" + ego1 + "&impress_id2=" + ego2 + "&impress_id3=" + ego3;
    }

    public static String userDetail1V1Url(int useridx) {
        return appendAppParams(oneOnOneBaseUrl + "/Live/1V1/Live_1V1.aspx?act=UserDetail1V1&uid=" + useridx);
    }

    public static String giftTypeListUrl() {
        return appendAppParams(oneOnOneBaseUrl + "/live/1V1/Cy_Moreconfiguration.aspx?protocol=VideoWall_GiftTypeList");
    }

    public static String giftListUrl(int useridx) {
        return appendAppParams(oneOnOneBaseUrl + "/Live/1V1/Live_1V1.aspx?act=ListGiftList&uid=" + useridx);
    }

    public static String givePresentUrl() {
        return appendAppParams(oneOnOneBaseUrl + "/Live/1V1/UPdate_1V1.aspx?act=GivePresent");
    }

    public static String photoListUrl(int useridx, int tuseridx) {
        return appendAppParams(oneOnOneBaseUrl + "/live/photo_1v1/photo_1v1.aspx?act=photolist&uid=" + useridx + "&hostessidx=" + tuseridx);
    }

    public static String addPhotoUrl(int useridx) {
        return appendAppParams(oneOnOneBaseUrl + "/live/photo_1v1/photo_1v1.aspx?act=addphoto&uid=" + useridx);
    }

    public static String delPhotoUrl(String id) {
        return appendAppParams(oneOnOneBaseUrl + "/live/photo_1v1/photo_1v1.aspx?act=delphoto&idd=" + id);
    }

    public static String uidPageUrl(int useridx) {
        // Produces the same string as uidFormatUrl for the same uid.
        return appendAppParams(uidBaseUrl + "?uid=" + useridx);
    }

    public static String realNameWebUrl(String idx, String name, String phone, String idNum) {
        // country is fixed to china; name, phone and idNum are inserted unencoded.
        return appendAppParams(liveBaseUrl + "/Live/User.aspx?act=RealNameWeb&country=china&idx=" + idx + "&name=" + name + "&phone=" + phone + "&creditID=" + idNum);
    }

    public static String signinUrl() {
        return appendAppParams(liveBaseUrl + "/live/Panels/Event/qiandao/Signin.aspx");
    }

    public static String signInPayUrl() {
        return appendAppParams(liveBaseUrl + "/live/Panels/Event/qiandaoPay/SignIn.aspx");
    }

    public static String cunkuanUrl(String sign, String time) {
        // sign and time are supplied by the caller and sent as sign and timestamp, next to the
        // AppKeyUtil key; no app parameters are appended.
        String key = AppKeyUtil.getAppKey();
        return liveBaseUrl + "/safe/cunkuan.aspx?key=" + key + "&sign=" + sign + "&timestamp=" + time;
    }

    public static String uidFormatUrl(int uid) {
        // %2$d renders the int in decimal and %1$s writes "null" for an unassigned uidBaseUrl,
        // matching uidPageUrl's plain concatenation.
        String result = String.format("%1$s?uid=%2$d", uidBaseUrl, uid);
        LogUtil.logInfo("uidurl", result);
        return appendAppParams(result);
    }

    public static String callListUrl(int index, int othersUserIdx) {
        // othersUserIdx is sent as IsUser.
        return oneOnOneBaseUrl + "/Live/1V1/Live_1V1.aspx?act=ListpageCallList&index="
                + index + "&IsUser=" + othersUserIdx;
    }

    public static String putUserInfo1V1Url(String myUserIdx, String img, String nickname,
                                           String truename, int sex,
                                           String suozaidi, String shengri,
                                           int shengao, int tizhong, String shi) {
        // shengao is sent as Height, tizhong as Weight and shi as city, after the same profile
        // fields as putUserInfoUrl.
        return appendAppParams(oneOnOneBaseUrl + "/Live/1V1/user_1V1.aspx?act=PutUserInfo_1v1&headimg=" + img
                + "&nickname=" + nickname + "&usertruename=" + truename + "&usersex=" + sex
                + "&userlocation=" + suozaidi + "&userborn=" + shengri
                + "&Height=" + shengao + "&Weight=" + tizhong + "&city=" + shi +
                "&uid=" + myUserIdx);

    }

    public static String participantsListUrl(String act, int type) {
        return appendAppParams(liveBaseUrl + "/live/ParticipantsList.aspx?act=" + act);
    }

    public static String firstWinUrl() {
        return appendAppParams(liveBaseUrl + "/live/ParticipantsList.aspx?act=fisrtwin");
    }

    public static String pkTipsUrl() {
        return appendAppParams(liveBaseUrl + "/event/pkTips/index.html");
    }

    public static String recentLookUrl(int userIdx) {
        String httpUrl = "/live/recent_look.aspx?act=query&myidx=" + userIdx;
        return appendDefaultPkgParams(liveBaseUrl + httpUrl);
    }

    public static String loveListUrl() {
        return appendDefaultPkgParams(liveBaseUrl + "/Live/Live.aspx?act=ListpageYouLove");
    }


    public static String tuiListUrl(int index) {
        // The page index goes in as roomid through appendPkgRoomParams, and the isCheck is
        // defaultCheckFlag.
        return appendPkgRoomParams(liveBaseUrl + "/Live/Live.aspx?act=ListpageTui", defaultCheckFlag, index);
    }

    /**
     * random pk
     * abandoned
     */
    @Deprecated
    public static String randPkUrl() {
        return appendAppParams(liveBaseUrl + "/live/ParticipantsList.aspx?act=rand_pk_get");
    }


    public static String moreConfigUrl() {
        // The bare configuration page; roomDowngameUrl below adds protocol=RoomdowngameList to the
        // same path.
        return appendDefaultPkgParams(liveBaseUrl + "/Live/Cy_Moreconfiguration.aspx");
    }

    public static String roomDowngameUrl() {
        return appendDefaultPkgParams(liveBaseUrl + "/Live/Cy_Moreconfiguration.aspx?protocol=RoomdowngameList");

    }

    public static String giveCoinRightUrl(int useridx, int pagetype) {
        // pagetype is sent as min.
        String httpUrl = "/event/givecash/givecoin_right.aspx?idx=" + useridx + "&min=" + pagetype;
        return appendDefaultPkgParams(liveBaseUrl + httpUrl);
    }


    public static String collarMoneyUrl(int idx) {
        String httpUrl = "/event/givecash/CollarMoney.aspx?idx=" + idx;
        return appendAppParams(liveBaseUrl + httpUrl);
    }



    /**
     * guard page
     */
    public static String guardPageUrl() {
        // Returned without app parameters.
        return liveBaseUrl + "/event/Guard/Guard.aspx";
    }

    /**
     * guard list
     * index = hostess idx
     */
    public static String guardListUrl(int index) {
        String httpUrl = "/event/Guard/index.aspx?act=Guardlist&zbidx=" + index;
        return appendDefaultPkgParams(liveBaseUrl + httpUrl);
    }

    public static String recentLookAddUrl(int userIdx, int tuseridx) {
        // Records a view: myidx is the viewer and hostessidx the viewed user.
        String httpUrl = "/live/recent_look.aspx?act=add&myidx=" + userIdx + "&hostessidx=" + tuseridx;
        return appendDefaultPkgParams(liveBaseUrl + httpUrl);
    }

    public static String farmTaskUrl(int userIdx, int taskId) {
        // userIdx and taskId are sent as useridx and taskid under a fixed opcode.
        String httpUrl = "/ajax/FarmShop/Farmtaskcallback.aspx?opcode=Farm_TaskInterface&useridx=" + userIdx + "&taskid=" + taskId;
        return appendDefaultPkgParams(liveBaseUrl + httpUrl);
    }


    /**
     * android check
     */
    public static String androidIsCheckUrl() {
        // Carries its own package name (PKName), appIdString (PKNum) and version (Versione) and is
        // returned without the appended parameters, so it sends no isCheck or device id.
        String httpUrl = "/Live/Content.aspx?act=AndroidIsCheck&PKName="
                + AppStatus.instance.getPackageName()
                + "&PKNum="
                + AppConstants.appIdString
                + "&Versione=" + getAppVersionName();
        return liveBaseUrl + httpUrl;
    }

    public static String guardAngelUrl2(String md5) {
        // md5 is inserted as given; the URL gets no app parameters.
        String httpUrl = "/live/writeoff.aspx?act=deluser&md5=" + md5 + "&phonetype=" + "android";
        return liveBaseUrl + httpUrl;
    }

    public static String event190912Url() {
        // Returned with its fixed query and no app parameters.
        return eventBaseUrl + "/event/event_190912/?tdsourcetag=s_pctim_aiomsg";
    }

    public static String bankCoinUrl() {
        return liveBaseUrl + "/live/writeoff.aspx?act=getbankcoin";
    }

    public static String createYongSelectUrl() {
        return appendAppParams(liveBaseUrl + "/Live/Yong/Yong.aspx?act=CreateYongSelect");
    }

    public static String createYongUrl(String token) {
        return appendAppParams(liveBaseUrl + "/Live/Yong/Yong.aspx?act=CreateYong&Pwd=" + token);
    }

    public static String createYongSelectPwdUrl(String pwd) {
        return appendAppParams(liveBaseUrl + "/Live/Yong/Yong.aspx?act=CreateYongSelectPwd&Pwd=" + pwd);
    }

    public static String createYongIsYongUrl(int yong) {
        return appendAppParams(liveBaseUrl + "/Live/Yong/Yong.aspx?act=CreateYongIsYong&IsYong=" + yong);
    }

    public static String yongListUrl() {
        return appendAppParams(liveBaseUrl + "/Live/Yong/list/index.html");
    }

    public static String verifyTokenUrl(String token) {
        return appendAppParams(liveBaseUrl + "/verify88.aspx?act=Token&token=" + token);
    }

    public static String userLogGetUrl() {
        // time is the current millisecond clock, so each call yields a distinct URL.
        return logBaseUrl + "/Live/UserLog.aspx?act=getuser&time=" + System.currentTimeMillis();
    }

    public static String userLogAddUrl(String useridx) {
        // useridx is sent as id next to the millisecond time.
        return logBaseUrl + "/Live/UserLog.aspx?act=addlog&id=" + useridx + "&time=" + System.currentTimeMillis();
    }

    public static String autoUpdateUrl(String channelID) {
        // channelID is sent as ChannelNo.
        return appendAppParams(liveBaseUrl + "/Live/Cy_HappyAutoUpdate_api_android.aspx?ChannelNo=" + channelID);
    }

    public static String adReturnJlbUrl(Context context) {
        // Parameters are mapped by value, not by variable name. androidid_md5 gets the Android id
        // unhashed, imei_md5 the MD5 of the IMEI, and oaid_md5 the MD5 of AppStatus.serialNo.
        // mac_md5 gets AppStatus.macHash as stored, and make and model come from Build.
        String andridId = DeviceInfo.getAndroidId(context);
        String imei = DeviceInfo.getImei(context);
        String imei_md5 = CryptoUtil.md5(imei);
        String mac_md5 = CryptoUtil.md5(AppStatus.serialNo);
        String packageName = AppStatus.macHash;
        return appendAppParams(liveBaseUrl + "/Ad_JLB/JLB_AdReturn.aspx?androidid_md5=" + andridId +
                "&imei_md5=" + imei_md5 + "&oaid_md5=" + mac_md5 + "&mac_md5=" + packageName + "&make=" + Build.BRAND
                + "&model=" + Build.MODEL + "&os=1&pkg=" + context.getPackageName() + "&event_type=0");
    }

    public static String adReturnKsUrl(Context context) {
        // Sends the same values as adReturnJlbUrl under the keys imei2, oaid, mac2 and androidid2,
        // without make, model, os or event_type.
        String andridId = DeviceInfo.getAndroidId(context);
        String imei = DeviceInfo.getImei(context);
        String imei_md5 = CryptoUtil.md5(imei);
        String mac_md5 = CryptoUtil.md5(AppStatus.serialNo);
        String packageName = AppStatus.macHash;
        return appendAppParams(liveBaseUrl + "/Ad_JLB/KS_AdReturn.aspx?imei2=" + imei_md5 +
                "&oaid=" + mac_md5 + "&mac2=" + packageName + "&androidid2=" + andridId);
    }

    public static String registerUrl() {
        // Returned without app parameters.
        return liveBaseUrl + "/register/reg.aspx";
    }

    public static String zhuanpanUrl() {
        // Returns a constant that depends on neither AppStatus.useTestServers nor liveBaseUrl.
        return "http://live.testlive.example/Live/Cy_Zhuanpan_PeizhiNew.aspx?userId=25000119&idx=25000119&password=PASSWORD_PLACEHOLDER" +
                "&protocol=Getzhuanpanlist&type=0&key=KEY_PLACEHOLDER&time=1564564434471";
    }

    public static String lotteryUrl() {
        // Constant URL; no parameters are appended.
        return "http://m.lottery.example/132796";
    }

    /**
     * 代理充值页（站点根地址，首页为 /home.aspx）
     */
    public static String dailiRechargeUrl() {
        // Returned without app parameters; an unassigned payBaseUrl makes it "null/daili".
        return payBaseUrl + "/daili";
    }

    public static String listPage1V1Url(int index, String act) {
        // act and index are placed directly in the 1V1 list query.
        return appendAppParams(oneOnOneBaseUrl + "/Live/1V1/Live_1V1.aspx?act=" + act + "&index=" + index);
    }

    /**
     * 开宝箱
     */
    public static String getTreasureBoxUrl() {
        // AppStatus.selfIdx is read at call time, so the URL follows whichever user is signed in
        // when it is built.
        return appendAppParams(eventBaseUrl + "/event/treasurebox/index.aspx?useridx=" + AppStatus.selfIdx);
    }

    /**
     * 房间公告规则
     */
    public static String getNoticeUrl() {
        // Built on liveBaseUrl, not eventBaseUrl, although the path begins with /event.
        return appendAppParams(liveBaseUrl + "/event/notice/index.html");
    }
}
