/*
 * The stand-in's answers for the profile side of the app: editing one's own profile, teenager mode
 * (on/off and its password, kept in Accounts) and the recently watched list (the pay config is PayRoutes').
 * Everything is worked out from Accounts.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;

import static server.ApiStandIn.fail;
import static server.ApiStandIn.map;
import static server.ApiStandIn.ok;

final class ProfileRoutes {
    private ProfileRoutes() {
    }

    static void install(ApiStandIn api, Accounts accounts) {
        api.route("/live/User.aspx", "PutUserInfo", r -> {
            Accounts.User u = caller(accounts, r);
            if (u == null) return fail("未登录");
            accounts.putInfo(u, r.get("nickname"), r.get("usertruename"), r.getInt("usersex", u.sex), r.get("userborn"));
            return ok("");
        });
        // teenager mode: Pwd is the password as the app encrypts it (empty in this build: CryptoUtil's blanked
        // digest); the app compares what it gets back
        api.route("/Live/Yong/Yong.aspx", "CreateYong", r -> {
            Accounts.User u = caller(accounts, r);
            if (u == null) return fail("设置失败");
            u.teenPwd = r.get("Pwd");
            return ok("");
        });
        api.route("/Live/Yong/Yong.aspx", "CreateYongSelectPwd", r -> {
            Accounts.User u = caller(accounts, r);
            return u == null ? fail("未登录") : ok(new ArrayList<>(Arrays.asList(map("Pwd", u.teenPwd))));
        });
        api.route("/Live/Yong/Yong.aspx", "CreateYongIsYong", r -> {
            Accounts.User u = caller(accounts, r);
            if (u == null || u.teenPwd == null) return fail("未设置密码");
            u.teen = r.getInt("IsYong", 0) == 1;
            return ok("");
        });
        api.route("/live/recent_look.aspx", "add", r -> {
            Accounts.User u = accounts.byIdx(r.getInt("myidx", 0)), anchor = accounts.byIdx(r.getInt("hostessidx", 0));
            if (u == null || anchor == null) return fail("用户不存在");
            accounts.looked(u, anchor);
            return ok("");
        });
    }

    private static Accounts.User caller(Accounts accounts, ApiStandIn.Request r) {
        return accounts.bySessionKey(r.headers.get("token"));
    }
}
