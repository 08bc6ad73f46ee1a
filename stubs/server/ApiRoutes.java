/*
 * The requests the HTTP stand-in (ApiStandIn) answers, each worked out from the data in Accounts.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static server.ApiStandIn.fail;
import static server.ApiStandIn.map;
import static server.ApiStandIn.ok;
import static server.ApiStandIn.page;

final class ApiRoutes {
    private ApiRoutes() {
    }

    static void install(ApiStandIn api, Accounts accounts) {
        ApiStandIn.Route baseConfig = r -> baseConfig(api);
        api.route("/tgurl/baseconfigNew.aspx", null, baseConfig);
        api.route("/tgurl/baseconfigNewbp1.aspx", null, baseConfig);
        api.route("/tgurl/baseconfigNewbp2.aspx", null, baseConfig);
        // the permission page shown by the splash: its button enters the app through the JS bridge
        api.route("/event/event_200723/index.html", null, r -> page("权限说明",
                "<p>直播需要电话和存储权限，用于识别设备和缓存礼物资源。</p>"
                        + "<button onclick=\"jsAndroid.intoApp()\">进入应用</button>"));

        // after login: the main screen's start-up requests, the home tabs, the profile page, follows and search
        api.route("/live/User.aspx", "UserDetail_self", r -> userDetail(api, accounts, r));
        api.route("/live/User.aspx", "UserDetail", r -> userDetail(api, accounts, r));
        api.route("/Live/Yong/Yong.aspx", "CreateYongSelect", r -> {
            Accounts.User u = caller(accounts, r);
            return u == null ? fail("未登录") : ok(list(map("IsYong", u.teen ? 1 : 0, "Pwd", u.teenPwd)));
        });
        // gifts the anchor got while not broadcasting: senders, intimacy and score summed
        api.route("/Live/NoBroadcasting_zhubo.aspx", null, r -> {
            List<long[]> gifts = accounts.giftsWhileOffline.getOrDefault(r.getInt("touseridx", 0), new ArrayList<>());
            long intimacy = 0, score = 0;
            java.util.Set<Long> senders = new java.util.HashSet<>();
            for (long[] g : gifts) {
                senders.add(g[0]);
                intimacy += g[1];
                score += g[2];
            }
            return map("status", 0, "info", list(map("usercount", senders.size(), "sumqinmidu", intimacy, "sumscore", score)));
        });
        api.route("/Live/Live_Title.aspx", "Title", r -> map("data", list(
                map("title", "关注", "act", "ListpageFollow", "list", 1),
                map("title", "热门", "act", "ListpageHot", "list", 1),
                map("title", "最新", "act", "ListpageNew", "list", 1),
                map("title", "附近", "act", "getlivenearzhubo", "list", 1))));
        api.route("/live/live.aspx", "ListpageHot", r -> liveList(api, r, byFans(accounts, accounts.liveAnchors())));
        api.route("/Live/Live_RenqiTuijian.aspx", "ListPageTuijian",
                r -> liveList(api, r, byFans(accounts, accounts.liveAnchors())));
        api.route("/live/live.aspx", "ListpageNew", r -> {
            List<Accounts.User> anchors = accounts.liveAnchors();
            anchors.sort((a, b) -> b.idx - a.idx);
            return liveList(api, r, anchors);
        });
        // offered on leaving a room (FirstExitLiveManager): the other live anchors, most fans first
        api.route("/live/live.aspx", "ListpageTui", r -> {
            List<Accounts.User> anchors = byFans(accounts, accounts.liveAnchors());
            anchors.removeIf(a -> a.roomId() == r.getInt("roomid", 0));
            return liveList(api, r, anchors);
        });
        api.route("/live/live.aspx", "ListpageFollow", r -> {
            Accounts.User u = caller(accounts, r);
            if (u == null) return fail("未登录");
            List<Accounts.User> anchors = accounts.follows(u);
            anchors.removeIf(a -> !a.live);
            return liveList(api, r, anchors);
        });
        api.route("/live/User.aspx", "FollowOne", r -> {
            Accounts.User u = caller(accounts, r), target = accounts.byIdx(r.getInt("followwho", 0));
            if (u == null || target == null || target == u) return fail(u == null ? "未登录" : "无法关注");
            return accounts.follow(u, target) ? ok("") : map("code", "1002", "msg", "已关注", "data", "");
        });
        api.route("/live/User.aspx", "DeleteFollow", r -> {
            Accounts.User u = caller(accounts, r), target = accounts.byIdx(r.getInt("fuserid", 0));
            if (u == null || target == null) return fail("操作失败");
            accounts.unfollow(u, target);
            return ok("");
        });
        api.route("/live/User.aspx", "FollowIsTop", r -> {
            Accounts.User u = caller(accounts, r), target = accounts.byIdx(r.getInt("followwho", 0));
            if (u == null || target == null) return fail("操作失败");
            accounts.pin(u, target, r.getInt("IsTop", 0) == 1);
            return ok(u.pinned.contains(target.idx) ? 1 : 0);
        });
        api.route("/live/User.aspx", "GetFollowList", r -> followList(accounts, r, true));
        api.route("/live/User.aspx", "GetFansList", r -> followList(accounts, r, false));
        api.route("/live/User.aspx", "Search", r -> {
            List<Object> found = new ArrayList<>();
            for (Accounts.User u : accounts.search(r.get("k"))) {
                found.add(map("userid", String.valueOf(u.idx), "nickname", u.nickName, "headimg", "", "baselevel", u.level));
            }
            return ok(found);
        });
        AnchorRoutes.install(api, accounts);
        WebRoutes.install(api, accounts);
        ProfileRoutes.install(api, accounts);
        AccountRoutes.install(api, accounts);
        AccountExtraRoutes.install(api, accounts);
        ListRoutes.install(api, accounts);
        VideoChatRoutes.install(api, accounts);
        HomeRoutes.install(api, accounts);
        RoomRoutes.install(api, accounts);
        PayRoutes.install(api, accounts);
        GiftRoutes.install(api, accounts);
        ExtraRoutes.install(api, accounts);
        PageRoutes.install(api, accounts);
        PkRoutes.install(api, accounts);
        SideConfigRoutes.install(api, accounts);
    }

    /** The caller, from the token header the web API client sends (UserPrefs.generateKey). */
    static Accounts.User caller(Accounts accounts, ApiStandIn.Request r) {
        return accounts.bySessionKey(r.headers.get("token"));
    }

    private static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    static <T> List<T> slice(List<T> all, int index, int size) {
        int from = Math.max(index - 1, 0) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static List<Accounts.User> byFans(Accounts accounts, List<Accounts.User> users) {
        users.sort((a, b) -> accounts.fans(b).size() != accounts.fans(a).size()
                ? accounts.fans(b).size() - accounts.fans(a).size() : b.level - a.level);
        return users;
    }

    /**
     * UserDetailResponseBean {code, data: UserDetailBean}; IsMyFriend = the caller follows the user; realPeople "1"
     * once a face check of the user was kept (MoneyPageRoutes).
     */
    private static Object userDetail(ApiStandIn api, Accounts accounts, ApiStandIn.Request r) {
        Accounts.User u = accounts.byIdx(r.getInt("uid", 0)), me = caller(accounts, r);
        if (u == null) return fail("用户不存在");
        Map<String, Object> d = map("userid", u.idx, "nickName", u.nickName, "headImg", "", "userSex", u.sex,
                "userLocation", u.city, "userborn", u.born, "userTrueName", u.sign, "Crystal", u.coins, "BaseLevel", u.level,
                "consumptionLevel", u.level, "Fans", accounts.fans(u).size(), "Follow", String.valueOf(u.follows.size()),
                "RoomId", u.roomId(), "RoomName", u.roomName, "GetWafer", 0, "sharedNum", 0, "agreementID", u.agreementId, "Is1V1", 0,
                "IsMyFriend", me != null && me.follows.contains(u.idx) ? 1 : 0,
                "IsHeFriend", me != null && u.follows.contains(me.idx) ? 1 : 0,
                "realName1", map("phoneNum", u.phone, "realID", u.realId, "realName_", u.realName,
                        "realPeople", MoneyPageRoutes.semblances.containsKey(u.idx) ? "1" : ""));
        if (u.live) d.put("liveRoomInfo", liveRoom(api, u));
        return ok(d);
    }

    /** LiveResult {code, data[]} of LiveRoomInfoBean fields, 20 a page; the room server is the hall stand-in. */
    static Object liveList(ApiStandIn api, ApiStandIn.Request r, List<Accounts.User> anchors) {
        List<Object> data = new ArrayList<>();
        for (Accounts.User u : slice(anchors, r.getInt("index", 1), 20)) data.add(liveRoom(api, u));
        return ok(data);
    }

    private static Map<String, Object> liveRoom(ApiStandIn api, Accounts.User u) {
        return map("Userid", u.idx, "Roomid", u.roomId(), "Nickname", u.nickName, "Headimg", "", "RoomName", u.roomName,
                "Lrtitle", u.roomName, "Lrfronecover", "", "Lrlocation", u.city, "Lovenum", 0, "Baselevel", u.level,
                "mob_level", u.level, "zb_level", u.level, "IsOnline", 1, "NType", 1, "VideoType", 0,
                "RsIP", "127.0.0.1", "RsPort", api.socketPort(), "WtRsIP", "127.0.0.1", "WtRsPort", api.socketPort(),
                "YdIp", "127.0.0.1", "BgpIp", "127.0.0.1", "ONePlayUrl", playUrl(u), "RDownRtmpUrl", playUrl(u));
    }

    /** The anchor's FLV stream (the list's preview, the room's player and the room server's on-mic entry). */
    static String playUrl(Accounts.User u) {
        return "http://127.0.0.1:1935/live/" + u.idx + ".flv";
    }

    /** AttentionListBean: the users uid follows (pinned first) or its fans, 10 a page; Fid > 0 = uid follows them. */
    private static Object followList(Accounts accounts, ApiStandIn.Request r, boolean follows) {
        Accounts.User owner = accounts.byIdx(r.getInt("uid", 0));
        if (owner == null) return fail("用户不存在");
        List<Object> data = new ArrayList<>();
        for (Accounts.User u : slice(follows ? accounts.follows(owner) : accounts.fans(owner), r.getInt("index", 1), 10)) {
            boolean followed = owner.follows.contains(u.idx);
            data.add(map("Userid", u.idx, "Nickname", u.nickName, "Headimg", "", "Baselevel", u.level, "mob_level", u.level,
                    "Usersex", u.sex, "Usertruename", "", "Crystal", u.coins, "GetWafer", 0, "Fid", followed ? u.idx : 0,
                    "Fuserid", owner.idx, "Faddtime", 0, "IsTop", owner.pinned.contains(u.idx) ? 1 : 0));
        }
        return ok(data);
    }

    /** Every base URL and the hall/room socket point at the stand-ins. */
    static Map<String, Object> baseConfig(ApiStandIn api) {
        String h = api.baseUrl();
        Map<String, Object> config = map(
                "VideoType", "1",
                "Video", map("Url", "127.0.0.1", "Port", String.valueOf(VideoHallStandIn.port)),
                "MobileBiaoshi", h + "/config/mobilebiaoshi.json",
                "AppShare", h,
                "LoginWeb", h + "/login/login.aspx",
                "ShouHu", h + "/event/Guard/Guard.aspx",
                "VideoWeb", h,
                "StarInfo", h + "/config/starinfo.json",
                "ItemConfigURL", h + "/config/items.json",
                "AnimationInfo", h + "/config/animation.json",
                "PayInfo", h,
                "SysDrawGiftTemplate", h + "/config/drawgift.json",
                "MainPage", api.mainPage(),
                "ItemPicRootURL", h + "/img/",
                "BagUrl", h + "/bag/index.html",
                "GameSize", "750,600",
                "DaTing", map("Ip", "127.0.0.1", "Port", String.valueOf(api.socketPort())),
                "Action", map("IsShow", "0", "Info", "分享成功即可抽奖", "Title", "最高" + ExtraRoutes.PRIZE_MAX + "币", "Url", h + "/event/prize/index.aspx"),
                "controlConsole", h,
                "shareUrl", h,
                "appesales", h,
                "Angel", h,
                "WebPhone", h,
                "WeiLogin", AccountExtraRoutes.thirdPartyLogins.get("WeiLogin"),
                "SinaLogin", AccountExtraRoutes.thirdPartyLogins.get("SinaLogin"),
                "QQLogin", AccountExtraRoutes.thirdPartyLogins.get("QQLogin"),
                "ShareInfo", new ArrayList<>(),
                "DLInfo", map("Trans", "127.0.0.1", "HappyPort", String.valueOf(api.socketPort()), "Iplist", new ArrayList<>()));
        return map("ThirdPartPay", "0", "ischeck", 0, "Config", config);
    }
}
