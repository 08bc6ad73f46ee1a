/*
 * HTTP requests of the live room's extras, worked out from Accounts and the room stand-in's state (ExtraCommands):
 * the "more" menu's items (Cy_Moreconfiguration: farm, game, free coins, treasure box pages, share) and their pages
 * (the farm page's tasks and the game page call the app's JS bridges), the free-coin state (a viewer who watched
 * freeMinutes may take FREE_COINS once a day) and its page that pays them, the farm tasks the app reports done
 * (chatting, watching), the treasure box page and the prize page the base config's Action names, where each share
 * PageRoutes counted gives one draw; the menu's icons (plain placeholders).
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import static server.ApiStandIn.fail;
import static server.ApiStandIn.map;
import static server.ApiStandIn.ok;
import static server.ApiStandIn.page;

public final class ExtraRoutes {
    /** The "more" menu: id, name, type (1 its own action, 2 share), page path ("" for none). */
    public static final Object[][] MORE = {
            {15, "农场", 1, "/event/farm/index.aspx"},
            {10, "游戏", 1, "/event/game/index.aspx"},
            {12, "免费领币", 1, "/event/givecash/CollarMoney.aspx"},
            {13, "开宝箱", 1, "/event/treasurebox/index.aspx"},
            {14, "分享", 2, ""},
    };
    /** Farm tasks: the app's task ids (2 chat, 5 watch), their names and the coins each pays once a day. */
    static final Object[][] FARM = {{2, "聊天3句", 20}, {5, "观看10分钟", 50}};
    static final int FREE_COINS = 100, PRIZE_MAX = 100;
    /** The minutes a viewer watches before the free coins (a test may shorten them: the app checks each minute). */
    public static int freeMinutes = 5;

    /** The day each user took the free coins; farm tasks done: user -> task id -> day. */
    static final Map<Integer, LocalDate> freeTaken = new ConcurrentHashMap<>();
    static final Map<Integer, Map<Integer, LocalDate>> farmDone = new ConcurrentHashMap<>();
    /** Draws each user took on the prize page (a draw for each share PageRoutes counted). */
    static final Map<Integer, Integer> draws = new ConcurrentHashMap<>();
    private static final Random luck = new Random();

    private ExtraRoutes() {
    }

    static void install(ApiStandIn api, Accounts accounts) {
        // MoreConfigurationBean {code, data[{id, name, type, url, imgaddress, pkType, pkCanBeClose}]}
        api.route("/Live/Cy_Moreconfiguration.aspx", null, r -> {
            List<Object> data = new ArrayList<>();
            for (Object[] item : MORE) {
                String page = (String) item[3];
                data.add(map("id", item[0], "name", item[1], "type", item[2], "url", page.isEmpty() ? "" : api.baseUrl() + page,
                        "imgaddress", api.baseUrl() + "/img/more_" + item[0] + ".png", "pkType", false, "pkCanBeClose", false));
            }
            return ok(data);
        });
        // "1" while the viewer (idx) has watched freeMinutes (min) and not taken today's free coins
        api.route("/event/givecash/givecoin_right.aspx", null, r -> {
            Accounts.User u = accounts.byIdx(r.getInt("idx", 0));
            return u != null && r.getInt("min", 0) >= freeMinutes && !LocalDate.now().equals(freeTaken.get(u.idx)) ? "1" : "0";
        });
        // the free-coin page (idx, time = seconds watched); act=get takes them
        api.route("/event/givecash/CollarMoney.aspx", null, r -> {
            Accounts.User u = accounts.byIdx(r.getInt("idx", 0));
            if (u == null) return page("免费领币", "<p>请先登录</p>");
            int seconds = r.getInt("time", 0);
            String text;
            if (LocalDate.now().equals(freeTaken.get(u.idx))) {
                text = "今天已领取过" + FREE_COINS + "币，明天再来";
            } else if (seconds < freeMinutes * 60) {
                text = "再观看" + (freeMinutes * 60 - seconds + 59) / 60 + "分钟可领取" + FREE_COINS + "币";
            } else if ("get".equals(r.get("act"))) {
                synchronized (accounts) {
                    u.coins += FREE_COINS;
                }
                freeTaken.put(u.idx, LocalDate.now());
                text = "领取成功，获得" + FREE_COINS + "币，现有" + u.coins + "币";
            } else {
                text = "<a href=\"CollarMoney.aspx?act=get&idx=" + u.idx + "&time=" + seconds + "\">领取" + FREE_COINS + "币</a>";
            }
            return page("免费领币", "<p>" + text + "</p>");
        });
        // BaseResponseBean: a farm task the app counted done, paid once a day
        api.route("/ajax/FarmShop/Farmtaskcallback.aspx", null, r -> {
            Accounts.User u = accounts.byIdx(r.getInt("useridx", 0));
            Object[] task = farmTask(r.getInt("taskid", 0));
            if (u == null || task == null) return fail("任务不存在");
            Map<Integer, LocalDate> done = farmDone.computeIfAbsent(u.idx, k -> new ConcurrentHashMap<>());
            if (LocalDate.now().equals(done.get((Integer) task[0]))) return fail("今天已完成该任务");
            done.put((Integer) task[0], LocalDate.now());
            synchronized (accounts) {
                u.coins += (Integer) task[2];
            }
            return ok(map("taskid", task[0], "coins", task[2]));
        });
        // the farm (bridge "android"): today's tasks, each taken with its button
        api.route("/event/farm/index.aspx", null, r -> {
            Accounts.User u = accounts.byIdx(r.getInt("idx", 0));
            if (u == null) return page("农场", "<p>请先登录</p>");
            Map<Integer, LocalDate> done = farmDone.getOrDefault(u.idx, new ConcurrentHashMap<>());
            StringBuilder body = new StringBuilder();
            for (Object[] task : FARM) {
                boolean finished = LocalDate.now().equals(done.get((Integer) task[0]));
                body.append("<p>").append(task[1]).append(" +").append(task[2]).append("币 ");
                if (finished) body.append("已完成");
                else body.append((Integer) task[0] == 2 ? PageRoutes.button("android.chatlive()", "去聊天")
                        : PageRoutes.button("android.watchlive()", "去观看"));
                body.append("</p>");
            }
            return page("农场", body.toString());
        });
        // the game (bridge "webgame"): the player's coins and the room actions it asks for
        api.route("/event/game/index.aspx", null, r -> {
            Accounts.User u = accounts.byIdx(r.getInt("idx", 0));
            if (u == null) return page("游戏", "<p>请先登录</p>");
            return page("游戏", "<p>" + u.nickName + " 现有" + u.coins + "币</p>"
                    + PageRoutes.button("webgame.refreshCash('" + u.coins + "')", "刷新")
                    + PageRoutes.button("webgame.givelive()", "送礼") + PageRoutes.button("webgame.zhuanpan()", "转盘"));
        });
        // the treasure box of the user (useridx or idx)
        api.route("/event/treasurebox/index.aspx", null, r -> {
            Accounts.User u = accounts.byIdx(r.getInt("useridx", r.getInt("idx", 0)));
            if (u == null) return page("开宝箱", "<p>请先登录</p>");
            int keys;
            long missing;
            synchronized (ExtraCommands.boxes) {
                ExtraCommands.Box box = ExtraCommands.box(u.idx);
                keys = box.keys();
                missing = box.missing();
            }
            StringBuilder body = new StringBuilder("<p>宝箱钥匙：" + keys + "把，再送" + missing + "币礼物得一把；每天送一把</p>");
            for (int tier = 1; tier < ExtraCommands.PRIZE.length; tier++) {
                body.append("<p>").append(tier).append("等奖 ").append(ExtraCommands.PRIZE[tier]).append("金币</p>");
            }
            return page("开宝箱", body.toString());
        });
        // the prize draw: one draw for each share; act=draw draws
        api.route("/event/prize/index.aspx", null, r -> {
            Accounts.User u = accounts.byIdx(r.getInt("myidx", 0));
            if (u == null) return page("抽奖", "<p>请先登录</p>");
            String text = "";
            synchronized (draws) {
                int left = PageRoutes.shares.getOrDefault(u.idx, 0) - draws.getOrDefault(u.idx, 0);
                if ("draw".equals(r.get("act")) && left > 0) {
                    int coins = 1 + luck.nextInt(PRIZE_MAX);
                    synchronized (accounts) {
                        u.coins += coins;
                    }
                    draws.merge(u.idx, 1, Integer::sum);
                    left--;
                    text = "<p>抽中" + coins + "币</p>";
                }
                text += "<p>剩余抽奖次数：" + left + "</p>";
                if (left > 0) text += "<a href=\"index.aspx?act=draw&myidx=" + u.idx + "\">抽奖</a>";
            }
            return page("抽奖", text);
        });
        for (Object[] item : MORE) api.route("/img/more_" + item[0] + ".png", null, r -> png(0xFF60A0E0));
    }

    private static Object[] farmTask(int id) {
        for (Object[] task : FARM) if ((Integer) task[0] == id) return task;
        return null;
    }

    /** A plain one-colour picture. */
    static byte[] png(int argb) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) image.setRGB(x, y, argb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
