/*
 * The requests of the 1v1 chat's end page (impression labels and the caller's rating) and of the web,
 * statistics and remote-log jobs, worked out from Accounts.
 */
package server;

import java.util.ArrayList;
import java.util.List;

import static server.ApiStandIn.fail;
import static server.ApiStandIn.map;
import static server.ApiStandIn.ok;

final class WebRoutes {
    /** The labels a caller may give an anchor after a 1v1 chat. */
    static final String[] IMPRESSIONS = {"温柔", "健谈", "幽默", "颜值高"};

    private WebRoutes() {
    }

    static void install(ApiStandIn api, Accounts accounts) {
        api.route("/Live/1V1/live_1V1.aspx", "ListImpressList", r -> {
            List<Object> data = new ArrayList<>();
            for (String s : IMPRESSIONS) data.add(map("impression", s));
            return map("code", "1", "msg", "success", "data", data);
        });
        // the rating: stars and up to three labels, kept on the anchor
        api.route("/Live/1V1/UPdate_1V1.aspx", "AddImpress", r -> {
            Accounts.User u = accounts.byIdx(r.getInt("uid", 0));
            if (u == null || r.getInt("star", 0) < 1) return fail("评价失败");
            accounts.rate(u, r.getInt("star", 0), r.get("impress_id1"), r.get("impress_id2"), r.get("impress_id3"));
            return ok("");
        });
    }
}
