/*
 * The stand-in's money and identity pages, each worked out from Accounts for the user who asks: the agent
 * recharge site (/daili: its login, and its home with the agent's balance), the anchor's management entry
 * (/manage2/entry.aspx, whose button starts the app's face check through welvarexCallback) and the family
 * manager's login (/manage1/login.aspx), the face-check upload (act=RealNameSemblance, recorded per user), and
 * the mine tab's pages: my level, my income, the safe box and the credit centre. A page knows its user by the
 * useridx (with the password digest, as the app's own function makes it) the URL carries, or by the token header
 * of the app's API client; without either it asks to log in. The level and rank tabs of an anchor's page are for
 * the user their URL names.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.welvarex.liveness.pb.Msgpkg;
import cn.welvarex.liveness.util.EncryptUtils;
import happy.util.CryptoUtil;

import static server.ApiStandIn.fail;
import static server.ApiStandIn.ok;
import static server.ApiStandIn.page;

public final class MoneyPageRoutes {
    /** The base level of an agent, who may use the agent recharge site (the mine tab offers it from this level). */
    static final int AGENT_LEVEL = 36;
    /** Face-check packages uploaded, per user idx, in order. */
    public static final Map<Integer, List<Semblance>> semblances = new ConcurrentHashMap<>();

    /** What one face-check package holds: the motions of its images, in order, and the size of its video. */
    public static class Semblance {
        public final List<String> motions = new ArrayList<>();
        public int videoBytes;
    }

    private MoneyPageRoutes() {
    }

    static void install(ApiStandIn api, Accounts accounts) {
        // agent recharge: the site's root is its login; its home shows the agent's balance
        api.route("/daili", null, r -> page("代理充值后台", "<form method=\"post\" action=\"/daili/home.aspx\">"
                + "<input name=\"account\"><input name=\"password\" type=\"password\"><button>登录</button></form>"));
        api.route("/daili/home.aspx", null, r -> {
            Accounts.User u = accounts.byAccount(r.get("account"));
            if (u == null || !u.password.equals(r.get("password")) || u.level != AGENT_LEVEL) {
                return page("代理充值后台", "<p>账号或密码错误，或不是代理</p><a href=\"/daili\">返回登录</a>");
            }
            return page("代理充值后台", "<p>代理：" + u.nickName + "</p><p>余额：" + u.coins + "</p>");
        });
        // management entries: the anchor's (with the face check) and the family manager's login
        api.route("/manage2/entry.aspx", null, r -> {
            Accounts.User u = user(accounts, r);
            if (u == null) return page("主播管理后台", "<p>请先登录</p>");
            return page("主播管理后台", "<p>" + u.nickName + "（" + u.idx + "）积分：" + u.score + "</p><p>实名："
                    + (u.realId.isEmpty() ? "未认证" : "已认证") + "，人证合一：" + (semblances.containsKey(u.idx) ? "已提交" : "未提交")
                    + "</p><button onclick=\"welvarexCallback.callWelvarex()\">人证合一</button>");
        });
        api.route("/manage1/login.aspx", null, r -> {
            Accounts.User u = user(accounts, r);
            return page("家族管理后台", u == null ? "<p>请先登录</p>" : "<p>" + u.nickName + "（" + u.idx + "）</p>"
                    + "<form method=\"post\" action=\"/manage1/login.aspx\"><input name=\"family\"><button>进入</button></form>");
        });
        // the face check's package (RC4 with the SDK's key, then protobuf): kept for a user with a real-name ID
        api.route("/Live/User.aspx", "RealNameSemblance", r -> {
            Accounts.User u = ApiRoutes.caller(accounts, r);
            if (u == null) return fail("未登录");
            if (u.realId.isEmpty()) return fail("请先实名认证");
            String bytes = new String(r.raw, StandardCharsets.ISO_8859_1);
            int at = bytes.indexOf("name=\"liveness_data\"");
            int start = at < 0 ? -1 : bytes.indexOf("\r\n\r\n", at) + 4, end = start < 4 ? -1 : bytes.indexOf("\r\n--", start);
            if (end <= start) return fail("没有检测数据");
            Semblance s = new Semblance();
            try {
                Msgpkg.Package.InternalInfo info = Msgpkg.Package.parseFrom(
                        EncryptUtils.applyRc4(Arrays.copyOfRange(r.raw, start, end))).getInternalInfo();
                for (Msgpkg.Package.InternalInfo.MotionProcess m : info.getMotionProcessList()) {
                    if (!m.getImage().isEmpty()) s.motions.add(m.getMotionType().name());
                }
                s.videoBytes = info.getVideo().size();
            } catch (java.io.IOException e) {
                return fail("检测数据有误");
            }
            if (s.motions.isEmpty()) return fail("检测数据有误");
            semblances.computeIfAbsent(u.idx, k -> new ArrayList<>()).add(s);
            return ok("");
        });
        // the mine tab's pages
        api.route("/Live/Panels/level/mylevel.aspx", null, r -> userPage(accounts, r, "我的等级",
                u -> "<p>" + u.nickName + "</p><p>等级：" + u.level + "</p>"));
        api.route("/live/panels/profit/index.aspx", null, r -> userPage(accounts, r, "我的收益",
                u -> "<p>" + u.nickName + "</p><p>收益积分：" + u.score + "</p><a href=\"records.aspx\">收益记录</a>"));
        api.route("/Live/wqd/index.aspx", null, r -> userPage(accounts, r, "积分中心",
                u -> "<p>" + u.nickName + "</p><p>积分：" + u.score + "</p><p>金币：" + u.coins + "</p>"));
        // my rank: users by level, then coins; the page is the rank-list screen's, which sends uid
        api.route("/Live/Panels/rank/Ranking.aspx", null, r -> {
            Accounts.User me = accounts.byIdx(r.getInt("uid", 0));
            List<Accounts.User> all = accounts.all();
            all.sort((a, b) -> a.level != b.level ? b.level - a.level : Long.compare(b.coins, a.coins));
            StringBuilder rows = new StringBuilder("<ol>");
            for (Accounts.User u : all.subList(0, Math.min(10, all.size()))) rows.append("<li>").append(u.nickName).append("</li>");
            rows.append("</ol>");
            return page("我的排行", (me == null ? "" : "<p>我的排名：" + (all.indexOf(me) + 1) + "</p>") + rows);
        });
        // an anchor page's tabs, for the user the URL names: the level, and the place among the anchors (all time)
        api.route("/Live/Panels/level/level.aspx", null, r -> namedPage(accounts, r, "等级",
                u -> "<p>" + u.nickName + "</p><p>等级：" + u.level + "</p>"));
        api.route("/live/panels/myrank/index.aspx", null, r -> namedPage(accounts, r, "排行", u -> {
            int place = ListRoutes.place(ListRoutes.ranked(accounts, 64), u.idx);
            return "<p>" + u.nickName + "</p><p>" + (place == 0 ? "未上主播榜" : "主播排名：第" + place + "位") + "</p>";
        }));
        // the safe box: the sign is the app's own nested digest of the account and the minute it sends
        api.route("/safe/cunkuan.aspx", null, r -> userPage(accounts, r, "我的保险箱", u -> {
            String sign = CryptoUtil.hash(CryptoUtil.hash(u.account + "YOUR_SAFE_BOX_SALT").toLowerCase() + r.get("timestamp"));
            return sign.toLowerCase().equals(r.get("sign")) ? "<p>" + u.nickName + "</p><p>金币：" + u.coins + "</p>"
                    : "<p>签名错误</p>";
        }));
    }

    /** The user a page is for: useridx with the password digest the app sends, or the API client's token header. */
    static Accounts.User user(Accounts accounts, ApiStandIn.Request r) {
        Accounts.User u = accounts.byIdx(r.getInt("useridx", 0));
        if (u != null && r.query.containsKey("pwd") && CryptoUtil.hash(u.password).toLowerCase().equals(r.get("pwd"))) return u;
        return ApiRoutes.caller(accounts, r);
    }

    private static String namedPage(Accounts accounts, ApiStandIn.Request r, String title,
                                    java.util.function.Function<Accounts.User, String> body) {
        Accounts.User u = accounts.byIdx(r.getInt("useridx", 0));
        return page(title, u == null ? "<p>没有这个用户</p>" : body.apply(u));
    }

    private static String userPage(Accounts accounts, ApiStandIn.Request r, String title,
                                   java.util.function.Function<Accounts.User, String> body) {
        Accounts.User u = user(accounts, r);
        return page(title, u == null ? "<p>请先登录</p>" : body.apply(u));
    }
}
