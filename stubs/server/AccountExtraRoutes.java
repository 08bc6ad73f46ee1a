/*
 * More account and device requests the stand-ins answer, from the data kept here: third-party and guest
 * sign-in (the hall's login maps a platform's openId to an account, registering one on first sight; a guest
 * gets a new account), cancelling an account from its page, the push token each user's app registered,
 * statistics events, remote logs (only the users listed upload theirs), the teen-mode pages (the rules page's
 * button opens the app's teen-mode password screen through the page bridge) and the ad
 * attribution of the install channels 486 (JuLiuBao) and 484 (Kuaishou).
 */
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.ApiStandIn.fail;
import static server.ApiStandIn.map;
import static server.ApiStandIn.ok;
import static server.ApiStandIn.page;

public final class AccountExtraRoutes {
    /** The login's AccountType of a guest; 1-3 are the platforms (QQ, WeChat, Weibo). */
    static final int GUEST = 4;
    /** The third-party logins the base config enables ("1"): WeiLogin (WeChat), SinaLogin (Weibo), QQLogin. */
    public static final Map<String, String> thirdPartyLogins = new ConcurrentHashMap<>(
            Map.of("WeiLogin", "1", "SinaLogin", "0", "QQLogin", "1"));
    /** Platform users who signed in: "accountType:openId" -> idx of the account made for them. */
    public static final Map<String, Integer> openIds = new ConcurrentHashMap<>();
    /** The push token each user's app registered (XgAU): idx -> token. */
    public static final Map<Integer, String> pushTokens = new ConcurrentHashMap<>();
    /** Statistics events the apps reported (cy_info_return), each as its query. */
    public static final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    /** Users whose app keeps and uploads its log, and the log files uploaded: idx -> file names. */
    public static final Set<Integer> logUsers = ConcurrentHashMap.newKeySet();
    public static final Map<Integer, List<String>> logs = new ConcurrentHashMap<>();
    /** Installs attributed to an ad network: "JLB:" or "KS:" + the device's Android id. */
    public static final Set<String> adInstalls = ConcurrentHashMap.newKeySet();

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]+)\"");

    private AccountExtraRoutes() {
    }

    /**
     * The account a login of AccountType > 0 is for: a platform user's (OpenID), made on first sight with the
     * nickname it sent (Base64), or a new guest account every time; null for a platform login without OpenID.
     */
    static Accounts.User signIn(Accounts accounts, int type, JsonObject req) {
        String openId = req.has("OpenID") ? req.get("OpenID").getAsString() : "";
        String nick = req.has("NickName") ? new String(Base64.getDecoder().decode(req.get("NickName").getAsString()),
                StandardCharsets.UTF_8).trim() : "";
        if (type != GUEST && openId.isEmpty()) return null;
        synchronized (accounts) {
            Integer known = type == GUEST ? null : openIds.get(type + ":" + openId);
            if (known != null) return accounts.byIdx(known);
            int idx = 30001;
            for (Accounts.User u : accounts.all()) idx = Math.max(idx, u.idx + 1);
            Accounts.User u = accounts.addUser(idx, nick.isEmpty() ? (type == GUEST ? "游客" : "用户") + idx : nick, 1, 0, "", false);
            if (req.has("Sex")) u.sex = "1".equals(req.get("Sex").getAsString()) ? 1 : 0;
            if (type != GUEST) openIds.put(type + ":" + openId, idx);
            return u;
        }
    }

    static void install(ApiStandIn api, Accounts accounts) {
        // the cancellation page's form: the account and its password; the account is removed, its page then closes
        api.route("/event/event_190830/cancel.aspx", null, r -> {
            Accounts.User u = accounts.byAccount(r.get("account"));
            if (u == null || !u.password.equals(r.get("password"))) {
                return page("注销账户", "<p>账号或密码错误</p><a href=\"index.html\">返回</a>");
            }
            accounts.cancel(u);
            return page("注销账户", "<p>账户已注销</p><script>jsAndroid.exit()</script>");
        });
        api.route("/live/Content.aspx", "XgAU", r -> {
            Accounts.User u = accounts.byIdx(r.getInt("uid", 0));
            if (u == null || r.get("token").isEmpty()) return fail("参数错误");
            pushTokens.put(u.idx, r.get("token"));
            return ok("");
        });
        api.route("/cy_info_return.aspx", null, r -> {
            if (r.get("mac").isEmpty() || r.get("type").isEmpty()) return fail("参数错误");
            events.add(new HashMap<>(r.query));
            int count = 0;
            for (Map<String, String> e : events) if (r.get("mac").equals(e.get("mac"))) count++;
            return ok(count);
        });
        api.route("/Live/UserLog.aspx", "getuser", r -> map("ids", new ArrayList<>(logUsers)));
        api.route("/Live/UserLog.aspx", "addlog", r -> {
            int idx = r.getInt("id", 0);
            Matcher m = FILE_NAME.matcher(r.body);
            if (!logUsers.contains(idx) || !m.find()) return fail("未开启日志");
            logs.computeIfAbsent(idx, k -> new CopyOnWriteArrayList<>()).add(m.group(1));
            return ok("");
        });
        api.route("/Live/Yong/rule/index.html", null, r -> page("青少年模式",
                "<p>开启青少年模式后，每日使用时长不超过40分钟，每日22时至次日6时无法使用，且无法充值、打赏和开播。</p>"
                        + "<p>关闭青少年模式需要输入你设置的密码。</p>"
                        + "<button onclick=\"jsAndroid.openTeenMode()\">开启青少年模式</button>"));
        api.route("/Live/Yong/list/index.html", null, r -> {
            StringBuilder sb = new StringBuilder("<ul>");
            for (Accounts.User u : accounts.liveAnchors()) sb.append("<li>").append(u.roomName).append("</li>");
            return page("青少年专区", sb.append("</ul>").toString());
        });
        api.route("/Ad_JLB/JLB_AdReturn.aspx", null, r -> adReturn("JLB", r.get("androidid_md5")));
        api.route("/Ad_JLB/KS_AdReturn.aspx", null, r -> adReturn("KS", r.get("androidid2")));
    }

    /** An install reported once per device and network; a repeat is refused. */
    private static Object adReturn(String network, String device) {
        if (device.isEmpty()) return fail("参数错误");
        return adInstalls.add(network + ":" + device) ? ok("") : fail("重复激活");
    }
}
