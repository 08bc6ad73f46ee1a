/*
 * The stand-in's answers for the rank lists and the week-star lists,
 * worked out from Accounts: the coins of the gifts of each list's period, and the families.
 */
package server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static server.ApiStandIn.map;
import static server.ApiStandIn.ok;

final class ListRoutes {
    /** The week-star boards and the act of each one's list (the week's anchors and rich users). */
    static final String[] BOARDS = {"周星主播", "周星富豪"};
    static final int[] BOARD_ACTS = {62, 66};

    /** One place on a list: a user, or a family under its name with its head's idx, level and sex (a row opens the head's page). */
    static final class Row {
        final String name;
        final int idx, level, sex;
        final List<Integer> members;
        long num;

        Row(String name, Accounts.User head, List<Integer> members) {
            this.name = name;
            this.idx = head.idx;
            this.level = head.level;
            this.sex = head.sex;
            this.members = members;
        }
    }

    private ListRoutes() {
    }

    static void install(ApiStandIn api, Accounts accounts) {
        // hall ranks: act 61-64 anchors (coins got in gifts), 65-68 rich users (coins given), 69-72 families (coins their
        // members gave and got), each kind for the day, week, month and all time; 20 a page;
        // rank = the caller's place (0 = not listed), isHide = the caller hid it
        api.route("/Live/top_list.aspx", null, r -> {
            Accounts.User me = ApiRoutes.caller(accounts, r);
            List<Row> ranked = ranked(accounts, r.getInt("act", 61));
            List<Object> rows = new ArrayList<>();
            for (Row u : ApiRoutes.slice(ranked, r.getInt("index", 1), 20)) rows.add(row(ranked, u));
            int rank = me == null ? 0 : place(ranked, me.idx);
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
                List<Row> ranked = ranked(accounts, act);
                for (Row u : ranked) rows.add(row(ranked, u));
            }
            return ok(map("DataList", rows));
        });
    }

    /** The rows of an act's list, most coins first. */
    static List<Row> ranked(Accounts accounts, int act) {
        List<Row> rows = new ArrayList<>();
        if (act >= 69) {
            for (Map.Entry<String, List<Integer>> f : accounts.families.entrySet()) {
                Accounts.User head = accounts.byIdx(f.getValue().get(0));
                if (head != null) rows.add(new Row(f.getKey(), head, f.getValue()));
            }
        } else {
            for (Accounts.User u : accounts.all()) {
                if (act >= 65 || u.roomName.length() > 0) rows.add(new Row(u.nickName, u, Collections.singletonList(u.idx)));
            }
        }
        long since = since(act);
        for (long[] g : accounts.gifts) {
            if (g[3] < since) continue;
            for (Row row : rows) {
                if (act >= 69) row.num += (row.members.contains((int) g[0]) ? g[2] : 0) + (row.members.contains((int) g[1]) ? g[2] : 0);
                else if (row.idx == g[act >= 65 ? 0 : 1]) row.num += g[2];
            }
        }
        rows.sort((a, b) -> Long.compare(b.num, a.num));
        return rows;
    }

    /** The first day (epoch day) of an act's period: its kind's four acts are the day, the week, the month and all time. */
    private static long since(int act) {
        LocalDate today = LocalDate.now();
        switch ((act - 61) % 4) {
            case 0:
                return today.toEpochDay();
            case 1:
                return today.with(DayOfWeek.MONDAY).toEpochDay();
            case 2:
                return today.withDayOfMonth(1).toEpochDay();
            default:
                return Long.MIN_VALUE;
        }
    }

    /** The place (from 1) of the row the user is in, 0 when in none. */
    static int place(List<Row> ranked, int idx) {
        for (int i = 0; i < ranked.size(); i++) if (ranked.get(i).members.contains(idx)) return i + 1;
        return 0;
    }

    private static Object row(List<Row> ranked, Row u) {
        return map("myname", u.name, "useridx", u.idx, "myphoto", "", "indexid", ranked.indexOf(u) + 1, "num", u.num,
                "todayloveliness", u.num, "mob_level", u.level, "level", u.level, "mysex", String.valueOf(u.sex));
    }
}
