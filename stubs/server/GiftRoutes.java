/*
 * The gift requests the HTTP stand-in (ApiStandIn) answers: the item config (ItemConfigURL) made from the catalogue
 * in GiftCommands, the animation config (AnimationInfo: effect key -> SVGA file), the hand-drawn gift templates
 * (SysDrawGiftTemplate), each gift's picture (a plain square), the SVGA files themselves (a plain movie of one second
 * without sprites, made here), the bag page (BagUrl) listing what the user holds, and the gift to an anchor who is
 * not broadcasting (/Live/NoBroadcasting_GiveGift.aspx: coins taken, a lucky gift drawn, the gift kept in
 * Accounts.giftsWhileOffline for the anchor's offline summary).
 */
package server;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import static server.ApiStandIn.fail;
import static server.ApiStandIn.map;
import static server.ApiStandIn.page;

final class GiftRoutes {
    private GiftRoutes() {
    }

    static void install(ApiStandIn api, Accounts accounts) {
        api.route("/config/items.json", null, r -> items());
        api.route("/config/animation.json", null, r -> map("lucky", map("SvgaUrl", "lucky.svga", "SvgaAudio", ""),
                "guard", map("SvgaUrl", "guard.svga", "SvgaAudio", "")));
        api.route("/config/drawgift.json", null, r -> map("point", templates()));
        for (String file : new String[]{"lucky.svga", "guard.svga"}) api.route("/img/" + file, null, r -> svga());
        for (GiftCommands.Gift g : GiftCommands.GIFTS) {
            api.route("/img/" + g.index + ".png", null, r -> ExtraRoutes.png(0xFFE04080));
            if (!g.svga.isEmpty()) api.route("/img/" + g.svga, null, r -> svga());
        }
        api.route("/bag/index.html", null, r -> bagPage(accounts.byIdx(r.getInt("idx", 0))));
        api.route("/Live/NoBroadcasting_GiveGift.aspx", "NoBdGiveGift", r -> giveOffline(accounts, r));
    }

    /** GiftItems: one group, every gift with the fields the gift panel, the effects and the room read. */
    static Map<String, Object> items() {
        List<Object> items = new ArrayList<>();
        for (GiftCommands.Gift g : GiftCommands.GIFTS) {
            String i = String.valueOf(g.index);
            items.add(map("index", i, "itemname", g.name, "itemvalue", String.valueOf(g.price), "score", String.valueOf(g.score),
                    "unitname", "个", "type", "1", "TypeDB", String.valueOf(g.typeDb), "platid", "0", "Mark", "0",
                    "luxurious", g.typeDb == 100 ? "0" : "1", "Luckypresent", g.lucky ? "1" : "0", "draw", g.drawn ? "1" : "0",
                    "picname", i + ".png", "bigpicname", i + ".png", "mobilepicname", i + ".png", "ItemType", "0", "sort", i,
                    "EffectId", i, "EffNum", "1", "Level", "0", "SvgaUrl", g.svga, "SvgaAudio", ""));
        }
        List<Object> heads = new ArrayList<>();
        heads.add(map("type", "1", "name", "礼物", "sort", "1"));
        return map("ghead", heads, "item", items);
    }

    /** The three templates GiftDrawDialogFragment offers: 666, 一箭穿心 (a heart) and 钻石 (a diamond), as points 0..1. */
    private static List<Object> templates() {
        List<Object> six = new ArrayList<>(), heart = new ArrayList<>(), diamond = new ArrayList<>();
        for (int d = 0; d < 3; d++) {
            for (int k = 0; k < 12; k++) {
                double a = Math.PI * 2 * k / 12;
                six.add(point(0.2 + d * 0.3 + 0.1 * Math.cos(a), 0.6 + 0.1 * Math.sin(a)));
                if (k < 4) six.add(point(0.1 + d * 0.3 + 0.05 * k, 0.5 - 0.1 * k));
            }
        }
        for (int k = 0; k < 24; k++) {
            double t = Math.PI * 2 * k / 24;
            heart.add(point(0.5 + 0.025 * 16 * Math.pow(Math.sin(t), 3),
                    0.45 - 0.025 * (13 * Math.cos(t) - 5 * Math.cos(2 * t) - 2 * Math.cos(3 * t) - Math.cos(4 * t))));
        }
        for (int k = 0; k < 16; k++) {
            double s = (k % 4) / 4.0;
            double[][] corner = {{0.5, 0.1}, {0.9, 0.4}, {0.5, 0.9}, {0.1, 0.4}, {0.5, 0.1}};
            int e = k / 4;
            diamond.add(point(corner[e][0] + (corner[e + 1][0] - corner[e][0]) * s, corner[e][1] + (corner[e + 1][1] - corner[e][1]) * s));
        }
        List<Object> all = new ArrayList<>();
        all.add(map("name", "666", "location", six));
        all.add(map("name", "一箭穿心", "location", heart));
        all.add(map("name", "钻石", "location", diamond));
        return all;
    }

    private static Object point(double x, double y) {
        return map("x", Math.round(x * 1000) / 1000.0, "y", Math.round(y * 1000) / 1000.0);
    }

    /** An SVGA 2.x file: a deflated MovieEntity whose params are a 300x300 view box, 20 fps and 20 frames. */
    static byte[] svga() {
        try {
            ByteArrayOutputStream params = new ByteArrayOutputStream();
            CodedOutputStream p = CodedOutputStream.newInstance(params);
            p.writeFloat(1, 300f);
            p.writeFloat(2, 300f);
            p.writeInt32(3, 20);
            p.writeInt32(4, 20);
            p.flush();
            ByteArrayOutputStream movie = new ByteArrayOutputStream();
            CodedOutputStream m = CodedOutputStream.newInstance(movie);
            m.writeString(1, "2.0");
            m.writeByteArray(2, params.toByteArray());
            m.flush();
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            try (DeflaterOutputStream out = new DeflaterOutputStream(file)) {
                out.write(movie.toByteArray());
            }
            return file.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bag: each gift held, a button handing it to the gift panel's bridge (webgame.sendItem). */
    private static String bagPage(Accounts.User u) {
        StringBuilder body = new StringBuilder();
        Map<Integer, Integer> bag = u == null ? null : GiftCommands.bags.get(u.idx);
        if (bag != null) {
            for (Map.Entry<Integer, Integer> e : bag.entrySet()) {
                GiftCommands.Gift g = GiftCommands.gift(e.getKey());
                if (g == null || e.getValue() <= 0) continue;
                body.append("<p>").append(g.name).append(" x").append(e.getValue()).append(" <button onclick=\"webgame.sendItem('{&quot;index&quot;:&quot;")
                        .append(g.index).append("&quot;,&quot;bagid&quot;:&quot;").append(g.index)
                        .append("&quot;,&quot;type&quot;:&quot;0&quot;,&quot;num&quot;:1}')\">赠送</button></p>");
            }
        }
        return page("背包", body.length() == 0 ? "<p>背包是空的</p>" : body.toString());
    }

    /**
     * uid gives avatarnum pieces of gift avataridx to touseridx, who is not live: OfflineGiftRst {code, data[{owncashvar,
     * oddsTotalCount, odds10Count .. odds500Count}]}; the anchor's summary counts the sender, intimacy (coins) and score.
     */
    private static Object giveOffline(Accounts accounts, ApiStandIn.Request r) {
        Accounts.User u = ApiRoutes.caller(accounts, r), anchor = accounts.byIdx(r.getInt("touseridx", 0));
        GiftCommands.Gift g = GiftCommands.gift(r.getInt("avataridx", 0));
        int num = Math.max(1, r.getInt("avatarnum", 1));
        if (u == null || u.idx != r.getInt("uid", 0)) return fail("未登录");
        if (anchor == null || g == null || anchor == u) return fail("赠送失败");
        if (anchor.live) return fail("主播正在直播，请进入直播间赠送");
        synchronized (accounts) {
            long coins = (long) g.price * num;
            if (coins > u.coins) return fail("您的币不足，请充值!");
            u.coins -= coins;
            anchor.score += (long) g.score * num;
            accounts.gave(u, anchor, coins, java.time.LocalDate.now());
            accounts.giftsWhileOffline.computeIfAbsent(anchor.idx, k -> new java.util.concurrent.CopyOnWriteArrayList<>())
                    .add(new long[]{u.idx, coins, (long) g.score * num});
            int[] odds = g.lucky ? GiftCommands.drawOdds(num) : new int[4];
            u.coins += GiftCommands.times(odds) * g.price;
            return ApiStandIn.ok(java.util.Arrays.asList(map("owncashvar", String.valueOf(u.coins),
                    "oddsTotalCount", String.valueOf(odds[0] + odds[1] + odds[2] + odds[3]), "odds10Count", String.valueOf(odds[0]),
                    "odds50Count", String.valueOf(odds[1]), "odds100Count", String.valueOf(odds[2]), "odds500Count", String.valueOf(odds[3]))));
        }
    }
}
