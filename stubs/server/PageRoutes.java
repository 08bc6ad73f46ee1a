/*
 * The web pages the app opens in its web screens (WebViewActivity, WebViewBannerActivity, WebViewRankListActivity,
 * the activity hall, the H5 game container), each a plain page whose buttons call the JS bridges the app exposes
 * (jsAndroid.exit, JsInterface.localOpenFileUpload / landscapeScreen / portraitScreen, ranking.goRankList, home.*),
 * and the requests behind them, worked out from Accounts: the event pages of the home banners and the "mine" tab's
 * items (greeting the user of the page's uid), the photo upload those pages call (kept, served back at the URL the
 * answer gives), a game started from its page (told to every room as a game message), the week/month-star page, the
 * activity hall's event list, the invitation page a share links to (fenxiang.aspx) and the share result
 * (cyLiveShare1.aspx, counted per user), and the H5 game page of the game container's demo, which names the
 * H5GameStandIn's chat and game servers. (The mine tab's rank, level, income and safe-box pages: MoneyPageRoutes.)
 */
package server;

import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import happy.util.CryptoUtil;

import static server.ApiStandIn.fail;
import static server.ApiStandIn.map;
import static server.ApiStandIn.page;

final class PageRoutes {
    /** The photos uploaded through a page, by the name their URL gives. */
    static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** The shares each user reported (cyLiveShare1.aspx). */
    static final Map<Integer, Integer> shares = new ConcurrentHashMap<>();
    /** The H5 game's guests, by the openid their login names. */
    private static final Map<String, Integer> guests = new ConcurrentHashMap<>();

    private PageRoutes() {
    }

    static void install(ApiStandIn api, Accounts accounts) {
        // WebViewSupportImagePickHelper posts base64, userid, imagetype and token (its hash of the sign key and the user)
        api.route("/upload/image.aspx", null, r -> {
            Accounts.User u = accounts.byIdx(r.getInt("userid", 0));
            if (u == null || !r.get("token").equals(CryptoUtil.hash("YOUR_SIGN_KEY-" + r.get("userid")))) return upload(0, "用户验证失败", "");
            byte[] image;
            try {
                image = Base64.getDecoder().decode(r.get("base64"));
            } catch (IllegalArgumentException e) {
                image = new byte[0];
            }
            if (image.length == 0) return upload(0, "图片为空", "");
            String name = u.idx + "_" + r.get("imagetype") + "_" + uploads.size() + ".jpg";
            uploads.put(name, image);
            return upload(100, "", api.baseUrl() + "/upload/show.aspx?name=" + name);
        });
        api.route("/upload/show.aspx", null, r -> uploads.get(r.get("name")));
        // a game's page reports its player (LiveApiUrls.playingGameUrl's path); a start is told to every room
        api.route("/gamecard3/isPlayingGame.aspx", null, r -> {
            Accounts.User u = accounts.byIdx(r.getInt("UserIdx", 0));
            int n = r.getInt("GameID", 0);
            if (u == null || n < 1 || n > accounts.myTabItems.size()) return fail("参数错误");
            Accounts.Entry game = accounts.myTabItems.get(n - 1);
            if (r.getInt("isPlayingGame", 0) != 1) return page(game.title, "<p>" + u.nickName + " 离开了" + game.title + "</p>");
            RoomGameCommands.playing(u, n, game.title, api.baseUrl() + game.page);
            return page(game.title, "<p>" + u.nickName + " 开始了" + game.title + "</p>" + button("jsAndroid.exit()", "关闭"));
        });
        // the week/month stars open the week-star boards (ListRoutes, top_list2 act 0) by their position
        api.route("/event/event_start/index.html", null, r -> {
            Accounts.User u = accounts.byIdx(r.getInt("uid", 0));
            return page("周月星榜", (u == null ? "" : "<p>" + u.nickName + "，为你喜欢的主播助力！</p>") + boards());
        });
        // the activity hall: the events (the home banners), each opened in its own page with its title
        api.route("/v2/Room/talkevents.aspx", null, r -> {
            StringBuilder b = new StringBuilder();
            for (Accounts.Entry e : accounts.banners) {
                b.append("<p><a href=\"").append(api.baseUrl()).append(e.page).append("?title=").append(e.title).append("\">")
                        .append(e.title).append("</a></p>");
            }
            return page("活动大厅", b.length() == 0 ? "<p>暂无活动</p>" : b.toString());
        });
        // the page a share links to: the sharer's invitation (and their room when live)
        api.route("/tui/Share2/fenxiang.aspx", null, r -> {
            Accounts.User u = accounts.byIdx(r.getInt("useridx", 0));
            if (u == null) return page("邀请", "<p>邀请已失效</p>");
            return page("邀请", "<p>" + u.nickName + " 邀请你一起看直播</p>" + (u.live ? "<p>正在直播：" + u.roomName + "</p>" : ""));
        });
        // a share the app reports after the share SDK succeeded: Result 1 and the sharer's count
        api.route("/cyLiveShare1.aspx", null, r -> {
            Accounts.User u = accounts.byIdx(r.getInt("myidx", 0));
            if (u == null) return map("Result", 0, "Msg", "用户不存在");
            return map("Result", 1, "ShareNum", shares.merge(u.idx, 1, Integer::sum));
        });
        // the H5 game container's demo game: a guest per openid, its chat and game servers on the host the page came from
        api.route("/guest/login", null, r -> {
            if (r.get("openid").isEmpty()) return page("登录失败", "<p>缺少openid</p>");
            int uid = guests.computeIfAbsent(r.get("openid"), k -> 90001 + guests.size());
            String name = "游客" + uid, host = r.headers.getOrDefault("host", "127.0.0.1").replaceAll(":\\d+$", "");
            return page("欢乐游戏", "<p>" + name + "</p>"
                    + button("home.startChatModel(" + uid + ",'" + name + "','" + host + "'," + H5GameStandIn.chatPort + ")", "聊天")
                    + button("home.connectSocket('" + host + "'," + H5GameStandIn.gamePort + ")", "进入游戏")
                    + button("home.close()", "退出")
                    + "<script>home.initSocket('[{\"head\":[{\"type\":\"int\",\"content\":\"command\"}],"
                    + "\"packet\":[{\"type\":\"string\",\"content\":\"data\",\"code\":\"utf-8\"}]}]');"
                    + "function connectSocketSuccess(){}function connectSocketClosed(){}function getDataBySocket(head,data){}</script>");
        });
    }

    /** The event page of a home banner or a "mine" tab item; a user's page (uid) may upload a photo, a game's start it. */
    static String eventPage(ApiStandIn api, Accounts accounts, Accounts.Entry e, ApiStandIn.Request r) {
        Accounts.User u = accounts.byIdx(r.getInt("uid", 0));
        StringBuilder b = new StringBuilder("<p>").append(u == null ? "" : u.nickName + "，").append("欢迎参加").append(e.title).append("</p>");
        int game = accounts.myTabItems.indexOf(e) + 1;
        if (u != null) {
            b.append(button("JsInterface.localOpenFileUpload('album','" + api.baseUrl() + "/upload/image.aspx','head','" + u.idx + "')", "上传头像"));
            if (game > 0) b.append("<p><a href=\"/gamecard3/isPlayingGame.aspx?UserIdx=").append(u.idx).append("&amp;isPlayingGame=1&amp;GameID=")
                    .append(game).append("\">开始游戏</a></p>");
        }
        b.append(button("JsInterface.landscapeScreen()", "横屏")).append(button("JsInterface.portraitScreen()", "竖屏"))
                .append(button("jsAndroid.exit()", "关闭"))
                .append("<img id=\"photo\"/><script>function ComparisonSizeImage(url,type){document.getElementById('photo').src=url;}</script>");
        return page(e.title, b.toString());
    }

    /** The week-star boards, each opened by its id (RankJsBridge.goRankList: WeekStarRankActivity shows the tab of that id). */
    private static String boards() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < ListRoutes.BOARDS.length; i++) b.append(button("ranking.goRankList(" + ListRoutes.BOARD_ACTS[i] + ")", ListRoutes.BOARDS[i]));
        return b.toString();
    }

    static String button(String call, String label) {
        return "<button onclick=\"" + call + "\">" + label + "</button>";
    }

    private static Map<String, Object> upload(int code, String msg, String url) {
        return map("code", code, "msg", msg, "data", map("showimageurl", url));
    }
}
