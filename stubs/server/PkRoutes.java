/*
 * The PK requests of the HTTP stand-in (ApiStandIn), for the anchor asking (the token header): the friends one may
 * invite (/live/ParticipantsList.aspx?act=friend: the live anchors the caller follows), the caller's PK record
 * (act=myrecord: count, win rate, the coins got in PKs as crystals, and the PKs, latest first), the ranking by win streak (act=rank) from what
 * PkCommands kept, and the PK rules page (/event/pkTips/index.html).
 */
package server;

import java.util.ArrayList;
import java.util.List;

import static server.ApiStandIn.fail;
import static server.ApiStandIn.map;
import static server.ApiStandIn.ok;

final class PkRoutes {
    private PkRoutes() {
    }

    static void install(ApiStandIn api, Accounts accounts) {
        api.route("/live/ParticipantsList.aspx", "friend", r -> {
            Accounts.User me = ApiRoutes.caller(accounts, r);
            if (me == null) return fail("请先登录");
            List<Object> friends = new ArrayList<>();
            for (Accounts.User u : accounts.follows(me)) {
                if (u.live && u.idx != me.idx) friends.add(map("fuidx", u.idx, "name", u.nickName, "headimg", ""));
            }
            return ok(friends);
        });
        api.route("/live/ParticipantsList.aspx", "myrecord", r -> {
            Accounts.User me = ApiRoutes.caller(accounts, r);
            if (me == null) return fail("请先登录");
            List<PkCommands.Record> mine = PkCommands.records.getOrDefault(me.idx, List.of());
            List<Object> list = new ArrayList<>();
            int won = 0;
            long crystals = 0;
            for (PkCommands.Record rec : mine) {
                Accounts.User other = accounts.byIdx(rec.opponent);
                list.add(map("headimg", "", "toname", other == null ? "" : other.nickName, "toheadimg", "", "res", rec.result));
                if (rec.result == PkCommands.WIN) won++;
                crystals += rec.score;
            }
            String rate = mine.isEmpty() ? "0%" : Math.round(won * 100.0 / mine.size()) + "%";
            return ok(map("TPkNum", mine.size(), "WRate", rate, "TReward", crystals, "HisList", list));
        });
        api.route("/live/ParticipantsList.aspx", "rank", r -> {
            Accounts.User me = ApiRoutes.caller(accounts, r);
            List<Object> all = new ArrayList<>();
            for (int anchor : PkCommands.ranking()) all.add(PkCommands.rankOf(accounts, anchor));
            return ok(map("allrank", all, "myrank", PkCommands.rankOf(accounts, me == null ? 0 : me.idx)));
        });
        api.route("/event/pkTips/index.html", null, r -> ApiStandIn.page("PK规则",
                "<p>主播可邀请关注的正在直播的主播或随机匹配一位主播进行PK，每场PK " + PkCommands.PK_SECONDS / 60 + " 分钟。</p>"
                        + "<p>PK期间双方收到的礼物金币计入各自比分，比分高者获胜，随后进入 " + PkCommands.PUNISH_SECONDS / 60
                        + " 分钟惩罚时间。</p><p>连续获胜计入连胜，排行榜按连胜次数排列。</p>"));
    }
}
