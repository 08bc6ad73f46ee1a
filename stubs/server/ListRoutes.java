/*
 * The stand-in's answers for the rank lists and the week-star lists,
 * worked out from Accounts.
 */
package server;

import java.util.ArrayList;
import java.util.List;

import static server.ApiStandIn.map;
import static server.ApiStandIn.ok;

final class ListRoutes {
    /** The week-star boards and the act of each one's list. */
    static final String[] BOARDS = {"周星主播", "周星富豪"};
    static final int[] BOARD_ACTS = {61, 65};

    private ListRoutes() {
    }

    static void install(ApiStandIn api, Accounts accounts) {
        // hall ranks: act 61-64 anchors (by fans), 65-68 rich users (by coins), 69-72 families (none here), 20 a page;
        // rank = the caller's place (0 = not listed), isHide = the caller hid it
        api.route("/Live/top_list.aspx", null, r -> {
            Accounts.User me = ApiRoutes.caller(accounts, r);
            List<Accounts.User> ranked = ranked(accounts, r.getInt("act", 61));
            List<Object> rows = new ArrayList<>();
            for (Accounts.User u : ApiRoutes.slice(ranked, r.getInt("index", 1), 20)) rows.add(row(accounts, ranked, u, r.getInt("act", 61)));
            int rank = me == null ? 0 : ranked.indexOf(me) + 1;
            return map("code", "1", "rank", String.valueOf(rank), "isHide", me != null && accounts.rankHidden.contains(me.idx) ? 1 : 0,
                    "data", map("DataList", rows));
        });
        // week stars: act 0 = the list of boards (id = the act of its list), else that board's anchors
        api.route("/Live/top_list2.aspx", null, r -> {
            int act = r.getInt("act", 0);
            List<Object> rows = new ArrayList<>();
            if (act == 0) {
                for (int i = 0; i < BOARDS.length; i++) rows.add(map("id", BOARD_ACTS[i], "name", BOARDS[i], "photo", ""));
            } else {
                List<Accounts.User> ranked = ranked(accounts, act);
                for (Accounts.User u : ranked) rows.add(row(accounts, ranked, u, act));
            }
            return ok(map("DataList", rows));
        });
    }

    private static List<Accounts.User> ranked(Accounts accounts, int act) {
        List<Accounts.User> users = new ArrayList<>();
        if (act >= 69) return users;
        for (Accounts.User u : accounts.all()) if (act >= 65 || u.roomName.length() > 0) users.add(u);
        users.sort((a, b) -> Long.compare(score(accounts, b, act), score(accounts, a, act)));
        return users;
    }

    private static long score(Accounts accounts, Accounts.User u, int act) {
        return act >= 65 ? u.coins : accounts.fans(u).size();
    }

    private static Object row(Accounts accounts, List<Accounts.User> ranked, Accounts.User u, int act) {
        long num = score(accounts, u, act);
        return map("myname", u.nickName, "useridx", u.idx, "myphoto", "", "indexid", ranked.indexOf(u) + 1, "num", num,
                "todayloveliness", num, "mob_level", u.level, "level", u.level, "mysex", String.valueOf(u.sex));
    }
}
