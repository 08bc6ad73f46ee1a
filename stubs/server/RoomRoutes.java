/*
 * HTTP requests of the live room's audience jobs, worked out from Accounts and the room stand-in's guards
 * (AudienceCommands): the anchor's guard list (GuardBean), the guard page the buy dialog loads (the base config's
 * ShouHu: each level with its price, a tap calls the app's JS bridge android.getGuardInfo), and reports of users.
 */
package server;

import java.util.ArrayList;
import java.util.List;

import static server.ApiStandIn.fail;
import static server.ApiStandIn.map;

final class RoomRoutes {
    /** Reports made: {reporter idx, reported idx, reason}. */
    static final List<String[]> reports = new java.util.concurrent.CopyOnWriteArrayList<>();

    private RoomRoutes() {
    }

    static void install(ApiStandIn api, Accounts accounts) {
        // GuardBean {code, data[VGuardBean]}: the anchor's guards, highest level first
        api.route("/event/Guard/index.aspx", "Guardlist", r -> {
            if (accounts.byIdx(r.getInt("zbidx", 0)) == null) return fail("主播不存在");
            List<Object> data = new ArrayList<>();
            for (long[] g : AudienceCommands.ranked(r.getInt("zbidx", 0))) {
                Accounts.User u = accounts.byIdx((int) g[0]);
                if (u == null) continue;
                data.add(map("idx", u.idx, "myname", u.nickName, "photo_web", "", "userSex", u.sex, "level", u.level,
                        "mob_level", u.level, "GuardType", (int) g[1], "Endday", AudienceCommands.daysLeft(g),
                        "NbuyCoin", AudienceCommands.snatchPrice((int) g[1])));
            }
            return map("code", "1", "msg", "success", "data", data);
        });
        // the guard levels; a tap hands level, price and 1 (open) to the app
        api.route("/event/Guard/Guard.aspx", null, r -> {
            StringBuilder body = new StringBuilder();
            for (int level = 1; level < AudienceCommands.GUARD_PRICE.length; level++) {
                int price = AudienceCommands.GUARD_PRICE[level];
                body.append("<p><button onclick=\"android.getGuardInfo('").append(level).append("','").append(price)
                        .append("',1)\">").append(level).append("级守护 ").append(price).append("币/")
                        .append(AudienceCommands.GUARD_DAYS).append("天 (").append(AudienceCommands.GUARD_SLOTS[level])
                        .append("席)</button></p>");
            }
            return ApiStandIn.page("开通守护", body.toString());
        });
        api.route("/Live/Cy_UserReport_api.aspx", null, r -> {
            Accounts.User by = accounts.byIdx(r.getInt("ByUserid", 0)), u = accounts.byIdx(r.getInt("userid", 0));
            if (by == null || u == null) return fail("用户不存在");
            if (r.get("UrContent").trim().isEmpty()) return fail("请选择举报原因");
            reports.add(new String[]{String.valueOf(by.idx), String.valueOf(u.idx), r.get("UrContent")});
            return map("code", "1", "msg", "举报成功，我们会尽快处理");
        });
    }
}
