/*
 * Broadcasting as anchor: going live (CreateLiveingNew), the end-of-show summary (GetEndLiveStat), the anchor
 * agreement page and its signing, worked out from Accounts (the anchor's location: HomeRoutes).
 */
package server;

import static server.ApiStandIn.fail;
import static server.ApiStandIn.map;
import static server.ApiStandIn.ok;
import static server.ApiStandIn.page;

final class AnchorRoutes {
    private AnchorRoutes() {
    }

    static void install(ApiStandIn api, Accounts accounts) {
        // BeginLiving {code, data}: the room server is the hall stand-in; the stream goes to loopback (no RTMP server)
        api.route("/live/live.aspx", "CreateLiveingNew", r -> {
            Accounts.User u = accounts.bySessionKey(r.headers.get("token"));
            if (u == null) return fail("未登录");
            if (u.phone.isEmpty() || u.realId.isEmpty()) return fail("未实名认证");
            synchronized (accounts) {
                u.live = true;
                u.liveSince = System.currentTimeMillis();
                u.liveUntil = 0;
                u.fansAtStart = accounts.fans(u).size();
                u.scoreAtStart = u.score;
                u.coinsAtStart = AudienceCommands.got(u.idx);
                u.viewers.clear();
            }
            String title = r.get("title");
            if (title != null && !title.isEmpty()) u.roomName = title;
            String stream = "rtmp://127.0.0.1:1935/live/" + u.idx;
            return ok(map("Userid", u.idx, "Roomid", u.roomId(), "Nickname", u.nickName, "Headimg", "",
                    "RoomName", u.roomName, "Lrtitle", u.roomName, "Baselevel", u.level, "NType", 1, "VideoType", 0,
                    "RsIP", "127.0.0.1", "RsPort", api.socketPort(), "WtRsIP", "127.0.0.1", "WtRsPort", api.socketPort(),
                    "YdIp", "127.0.0.1", "BgpIp", "127.0.0.1", "SvIP", "127.0.0.1", "Domain", "127.0.0.1",
                    "UpRtmpUrl", stream, "DownRtmpUrl", stream, "RDownRtmpUrl", stream + ".flv",
                    "PlayUrl", "http://127.0.0.1:1935/live/" + u.idx + ".m3u8", "Lrcurrent", 0, "Lovenum", 0,
                    "isGameHost", 0, "privateType", 0));
        });
        // the summary of the show the anchor just ended; asking for it ends the show
        api.route("/live/Content.aspx", "GetEndLiveStat", r -> {
            Accounts.User u = accounts.byIdx(r.getInt("uid", 0));
            if (u == null || u.liveSince == 0) return fail("没有直播记录");
            synchronized (accounts) {
                if (u.live) {
                    u.live = false;
                    u.liveUntil = System.currentTimeMillis();
                }
            }
            String secs = String.valueOf((u.liveUntil - u.liveSince) / 1000);
            return ok(map("times", secs, "todaytimes", secs, "effectivetimes", secs, "todayeffectivetimes", secs,
                    "usernum", String.valueOf(u.viewers.size()), "fansnum", String.valueOf(accounts.fans(u).size() - u.fansAtStart),
                    "coin", String.valueOf(AudienceCommands.got(u.idx) - u.coinsAtStart), "score", String.valueOf(u.score - u.scoreAtStart)));
        });
        // the agreement page; posted to by the signer (token), it keeps her signing, numbered in the order signed
        api.route("/xieyi/index.html", null, r -> {
            if (!r.method.equals("POST")) return page("主播协议", "<p>主播须遵守平台直播规范。</p>");
            Accounts.User u = accounts.bySessionKey(r.headers.get("token"));
            if (u == null || u.idx != r.getInt("idx", 0)) return fail("签署失败");
            synchronized (accounts) {
                if (u.agreementId == 0) u.agreementId = (int) accounts.all().stream().filter(a -> a.agreementId > 0).count() + 1;
            }
            return ok(u.agreementId);
        });
    }
}
