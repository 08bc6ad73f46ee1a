/*
 * The account requests the HTTP stand-in answers: base-config hosts that can be taken down, logout, real-name
 * check, authorising a PC login from its QR code, the published app builds, and the account/about pages (the
 * phone binding page's form binds a phone for the page's user).
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static server.ApiStandIn.fail;
import static server.ApiStandIn.map;
import static server.ApiStandIn.ok;
import static server.ApiStandIn.page;

public final class AccountRoutes {
    /** Base-config paths (lower case) whose host is down (404) or under maintenance (a plain page, not JSON). */
    public static final Set<String> down = ConcurrentHashMap.newKeySet(), maintenance = ConcurrentHashMap.newKeySet();

    private AccountRoutes() {
    }

    static void install(ApiStandIn api, Accounts accounts) {
        for (String path : new String[]{"/tgurl/baseconfignew.aspx", "/tgurl/baseconfignewbp1.aspx", "/tgurl/baseconfignewbp2.aspx"}) {
            api.route(path, null, r -> down.contains(path) ? null
                    : maintenance.contains(path) ? page("维护中", "<p>服务器维护中</p>") : ApiRoutes.baseConfig(api));
        }
        api.route("/Live/Content.aspx", "AndroidIsCheck", r -> ok(map("LIsCheck", accounts.reviewFlags[0],
                "BIsCheck", accounts.reviewFlags[1], "GIscheck", accounts.reviewFlags[2])));
        // the session ends: the saved token is no longer accepted
        api.route("/live/user.aspx", "userLogOut", r -> {
            Accounts.User u = accounts.byIdx(r.getInt("idx", 0));
            if (u == null) return fail("用户不存在");
            u.token = "";
            return ok("");
        });
        api.route("/Live/User.aspx", "RealNameCreditValid", r -> {
            Accounts.User u = accounts.bySessionKey(r.headers.get("token"));
            if (u == null) return fail("未登录");
            if (r.get("name").trim().isEmpty() || !r.get("credit").matches("\\d{17}[\\dXx]")) return fail("身份证号码有误");
            u.realId = r.get("credit");
            u.realName = r.get("name").trim();
            return ok("");
        });
        // the PC page's QR code holds this URL with its session id; key = Base64(Base64("rand_account_password"))
        api.route("/Live/pcScanlogin.aspx", null, r -> {
            String[] parts;
            try {
                byte[] once = Base64.getDecoder().decode(r.get("key").replace(' ', '+'));
                parts = new String(Base64.getDecoder().decode(once), StandardCharsets.UTF_8).split("_", 3);
            } catch (IllegalArgumentException e) {
                return fail("授权失败");
            }
            Accounts.User u = parts.length == 3 ? accounts.byAccount(parts[1]) : null;
            if (u == null || !u.password.equals(parts[2]) || r.get("sid").isEmpty()) return fail("授权失败");
            accounts.pcLogins.put(r.get("sid"), u.idx);
            return ok("");
        });
        api.route("/Live/Cy_HappyAutoUpdate_api_android.aspx", null, r -> map("Info",
                map("VersionNo", String.valueOf(accounts.forcedVersion), "LatestVersion", String.valueOf(accounts.latestVersion),
                        "DownloadAddress", accounts.apkUrl, "UpdateContent", accounts.releaseNotes)));
        // phone binding for the user the API client's token names; the form carries that token on to its post
        api.route("/UserPhone/Index.aspx", null, r -> page("手机绑定", accounts.bySessionKey(r.headers.get("token")) == null
                ? "<p>请先登录</p>" : "<form method=\"post\" action=\"bind.aspx\"><input type=\"hidden\" name=\"token\" value=\""
                + r.headers.get("token") + "\">手机号 <input name=\"phone\"> <button type=\"submit\">绑定</button></form>"));
        api.route("/UserPhone/bind.aspx", null, r -> {
            Accounts.User u = accounts.bySessionKey(r.get("token"));
            if (u == null || !r.get("phone").matches("1\\d{10}")) return page("手机绑定", "<p>绑定失败</p>");
            u.phone = r.get("phone");
            return page("手机绑定", "<p>绑定成功</p><script>jsAndroid.exit()</script>");
        });
        api.route("/event/event_190830/index.html", null, r -> page("注销账户",
                "<p>注销后账号将无法恢复。</p><form action=\"cancel.aspx\">账号 <input name=\"account\"> 密码 "
                        + "<input type=\"password\" name=\"password\"> <button type=\"submit\">确认注销</button></form>"));
        for (String[] p : new String[][]{{"Privacy", "隐私政策"}, {"Service", "服务条款"}, {"Community", "社区公约"}}) {
            api.route("/event/event_190724/" + p[0] + ".html", null, r -> page(p[1], "<p>" + p[1] + "</p>"));
        }
    }
}
