/*
 * Gift side of the room stand-in (an area of RoomCommands, which hands it the packets of users in a room): the
 * gift catalogue the HTTP stand-in serves as the item config, the viewer's assets (269492569) and the live anchor's
 * on-mic list (131096) sent on room entry, the gift commands the app sends (1057537 normal, 9217 luxury, 1057545
 * satellite-type 400/410, -1861119406 bag, 34669206 hand-drawn) checked against the sender's coins in Accounts,
 * deducted, credited to the receiver's score and answered as RoomMessageHandler2 parses them (refusals with ret -1,
 * the app's "lack coin" path; the cash update 17928772 to the sender; the gift shown to the room as 2228244 JSON),
 * lucky gifts drawn here (1057367 to the room, 319824215 to every room for a 500x win), big gifts announced on
 * the runway (35652162, every room), satellites on the hot list (1057568, 1061657, 34669176), intimacy past
 * 50,000,000 / 100,000,000 (1127449), and horns (168198: a small one relayed to the room for 100 coins, a big
 * one to every room for 10000; refusals as 168198 / 16879879 kind 3). Layouts as the app's Protocol classes
 * read and write them (little-endian, 16-byte header).
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import static server.RoomCommands.HEADER;
import static server.RoomCommands.packet;

public class GiftCommands implements RoomCommands.Area {
    static final int ASSETS = 269492569, CASH = 17928772, MIC_LIST = 131096;
    static final int GIFT = 1057537, LUXURY = 9217, SATELLITE = 1057545, BAG = -1861119406, DRAWN = 34669206,
            DRAWN_SHOWN = 34669207, GIFT_SHOWN = 2228244;
    static final int LOTTERY = 1057367, WIN_ALL = 319824215, RUNWAY = 35652162, BIG_NOTICE = 1057568,
            HOT_RANK = 1061657, HOT_SNATCH = 34669176, INTIMACY_HORN = 1127449;
    static final int HORN = 168198, BIG_HORN = 16879879, SMALL_HORN_COST = 100, BIG_HORN_COST = 10000;
    // Protocol.GiftResult, ConferItemPacket, GiftSend, StateInfo, GiftSendPacket, ChatHeader, Descriptor, TextRecord
    static final int GIFT_RESULT = 40, CONFER = 348, GIFT_SEND = 20, STATE = 116, DRAWN_SEND = 28, CHAT_HEADER = 68,
            DESCRIPTOR = 28, TEXT_RECORD = 20, ASSETS_SIZE = 184, CASH_SIZE = 24;
    /** A gift of at least this many coins in one send runs on the runway of every room. */
    static final long RUNWAY_COINS = 1000;
    static final Charset GB2312 = Charset.forName("GB2312");

    /** One gift of the catalogue: price in coins, score the receiver gets a piece, TypeDB (100 normal, 200 luxury, 400 satellite). */
    static class Gift {
        final int index, price, score, typeDb;
        final String name;
        boolean lucky, drawn;
        String svga = "";

        Gift(int index, String name, int price, int score, int typeDb) {
            this.index = index;
            this.name = name;
            this.price = price;
            this.score = score;
            this.typeDb = typeDb;
        }
    }

    static final List<Gift> GIFTS = new ArrayList<>();

    static {
        Gift rose = new Gift(1, "玫瑰", 1, 1, 100);
        rose.svga = "gift1.svga";
        GIFTS.add(rose);
        Gift star = new Gift(2, "幸运星", 10, 5, 100);
        star.lucky = true;
        GIFTS.add(star);
        Gift heart = new Gift(3, "爱心", 20, 20, 100);
        heart.drawn = true;
        GIFTS.add(heart);
        GIFTS.add(new Gift(4, "么么哒", 100, 100, 100));
        Gift car = new Gift(5, "跑车", 1000, 1000, 100);
        car.svga = "gift5.svga";
        GIFTS.add(car);
        GIFTS.add(new Gift(6, "游艇", 3000, 3000, 200));
        GIFTS.add(new Gift(7, "卫星", 5000, 5000, 400));
    }

    static Gift gift(int index) {
        for (Gift g : GIFTS) if (g.index == index) return g;
        return null;
    }

    /** What users hold in their bag (背包): user idx -> gift index -> count; alice starts with five roses. */
    static final Map<Integer, Map<Integer, Integer>> bags = new ConcurrentHashMap<>();

    static {
        bags.computeIfAbsent(10001, k -> new ConcurrentHashMap<>()).put(1, 5);
    }

    private final Accounts accounts;
    private final RoomCommands rooms;
    private static final Random luck = new Random();

    GiftCommands(Accounts accounts, RoomCommands rooms) {
        this.accounts = accounts;
        this.rooms = rooms;
    }

    /** The viewer's assets (AssetsPacket: cash, score; no treasure boxes or sun power) and the live anchor on mic with the stream the room plays. */
    @Override
    public void entered(Socket c, Accounts.User u, int room) {
        ByteBuffer a = packet(ASSETS, ASSETS_SIZE);
        a.putLong(HEADER, u.coins);
        a.putLong(HEADER + 8, u.score);
        rooms.send(c, a.array());
        Accounts.User anchor = accounts.byIdx(room);
        if (anchor == null || !anchor.live) return;
        JsonObject mic = new JsonObject();
        mic.addProperty("useridx", String.valueOf(anchor.idx));
        mic.addProperty("nameutf8", RoomCommands.b64(anchor.nickName));
        mic.addProperty("Head", "");
        mic.addProperty("nLevel", String.valueOf(anchor.level));
        mic.addProperty("nleader", String.valueOf(anchor.level));
        mic.addProperty("flv", ApiRoutes.playUrl(anchor));
        mic.addProperty("rtmpurl", "");
        mic.addProperty("flvmin", "");
        rooms.send(c, text(MIC_LIST, "{\"data\":[" + mic + "]}", StandardCharsets.UTF_8));
    }

    @Override
    public boolean handle(Socket c, int[] m, ByteBuffer b) {
        int command = b.getInt(4);
        if (command != GIFT && command != LUXURY && command != SATELLITE && command != BAG && command != DRAWN && command != HORN) {
            return false;
        }
        if (m == null) return true;
        Accounts.User from = accounts.byIdx(m[0]);
        if (from == null) return true;
        synchronized (accounts) {
            switch (command) {
                case GIFT:
                    normal(c, m[1], from, b);
                    break;
                case LUXURY:
                    luxury(c, m[1], from, b);
                    break;
                case SATELLITE:
                    satellite(c, m[1], from, b);
                    break;
                case BAG:
                    bag(c, m[1], from, b);
                    break;
                case DRAWN:
                    drawn(c, m[1], from, b);
                    break;
                default:
                    horn(c, m[1], from, b);
            }
        }
        return true;
    }

    /** GiftResult {kind, item, to, num, ret, from, -, receiver's score, -, -}: back to the room, or ret -1 to the sender alone. */
    private void normal(Socket c, int room, Accounts.User from, ByteBuffer b) {
        if (b.capacity() < HEADER + GIFT_RESULT) return;
        int index = b.getInt(HEADER + 4), to = b.getInt(HEADER + 8), num = Math.max(1, b.getInt(HEADER + 12));
        Gift g = gift(index);
        Accounts.User receiver = accounts.byIdx(to);
        ByteBuffer r = packet(GIFT, GIFT_RESULT);
        r.putInt(HEADER, 1).putInt(HEADER + 4, index).putInt(HEADER + 8, to).putInt(HEADER + 12, num).putInt(HEADER + 20, from.idx);
        int ret = g == null || receiver == null ? -2 : (long) g.price * num > from.coins ? -1 : 1;
        r.putInt(HEADER + 16, ret);
        log(from.account + " gives " + num + " x " + index + " to " + to + " -> " + ret);
        if (ret != 1) {
            rooms.send(c, r.array());
            return;
        }
        pay(c, from, receiver, g, num);
        r.putInt(HEADER + 28, (int) receiver.score);
        rooms.toRoom(room, null, r.array());
        shown(room, from, receiver, g, num);
    }

    /** ConferItemPacket back to the room: flags 1 (or -1 to the sender alone), bitrate the sender's coins left. */
    private void luxury(Socket c, int room, Accounts.User from, ByteBuffer b) {
        if (b.capacity() < HEADER + CONFER) return;
        Gift g = gift(b.getInt(HEADER));
        Accounts.User receiver = accounts.byIdx(b.getInt(HEADER + 16));
        byte[] reply = Arrays.copyOf(b.array(), HEADER + CONFER);
        ByteBuffer r = RoomCommands.le(reply);
        r.putInt(HEADER + 12, from.idx);
        int ret = g == null || receiver == null ? -2 : g.price > from.coins ? -1 : 1;
        r.putInt(HEADER + 8, ret);
        log(from.account + " gives luxury " + b.getInt(HEADER) + " -> " + ret);
        if (ret != 1) {
            r.putInt(HEADER + 24, (int) from.coins);
            rooms.send(c, reply);
            return;
        }
        pay(c, from, receiver, g, 1);
        r.putInt(HEADER + 24, (int) from.coins);
        rooms.toRoom(room, null, reply);
    }

    /** GiftSend {result, item, result, -, num}: to the sender (1 or -1); a satellite puts its anchor on the hot list of every room. */
    private void satellite(Socket c, int room, Accounts.User from, ByteBuffer b) {
        if (b.capacity() < HEADER + GIFT_SEND) return;
        int index = b.getInt(HEADER + 4), to = b.getInt(HEADER + 8), num = Math.max(1, b.getInt(HEADER + 12));
        Gift g = gift(index);
        Accounts.User receiver = accounts.byIdx(to);
        int ret = g == null || receiver == null ? -2 : (long) g.price * num > from.coins ? -1 : 1;
        ByteBuffer r = packet(SATELLITE, GIFT_SEND);
        r.putInt(HEADER, ret).putInt(HEADER + 4, index).putInt(HEADER + 8, ret).putInt(HEADER + 12, index).putInt(HEADER + 16, num);
        rooms.send(c, r.array());
        log(from.account + " sends satellite " + index + " to " + to + " -> " + ret);
        if (ret != 1) return;
        pay(c, from, receiver, g, num);
        Map<String, Object> notice = ApiStandIn.map("FUserName", RoomCommands.b64(from.nickName), "TUserName",
                RoomCommands.b64(receiver.nickName), "nFIdx", String.valueOf(from.idx), "nTIdx", String.valueOf(receiver.idx),
                "itemidx", String.valueOf(index), "itemnum", String.valueOf(num), "szFHead", "", "szTHead", "");
        everyRoom(text(BIG_NOTICE, ApiStandIn.GSON.toJson(notice), GB2312));
        Map<String, Object> hot = new java.util.LinkedHashMap<>();
        List<Accounts.User> anchors = accounts.liveAnchors();
        anchors.sort((x, y) -> Long.compare(y.score, x.score));
        for (int i = 0; i < anchors.size() && i < 10; i++) hot.put("n" + (i + 1), String.valueOf(anchors.get(i).idx));
        everyRoom(text(HOT_RANK, ApiStandIn.GSON.toJson(ApiStandIn.map("hot", Arrays.asList(hot))), GB2312));
        rooms.toRoom(room, null, text(HOT_SNATCH, url(ApiStandIn.GSON.toJson(ApiStandIn.map("data", Arrays.asList(
                ApiStandIn.map("nItemIdx", String.valueOf(index), "nSendNum", String.valueOf(num)))))), StandardCharsets.UTF_8));
    }

    /** StateInfo {ret, bagid, from, to, -, num, type, -, -, item, bag type}: pieces taken from the sender's bag, answered to the sender. */
    private void bag(Socket c, int room, Accounts.User from, ByteBuffer b) {
        if (b.capacity() < HEADER + STATE) return;
        int num = Math.max(1, b.getInt(HEADER + 20)), index = b.getInt(HEADER + 36), to = b.getInt(HEADER + 12);
        Gift g = gift(index);
        Accounts.User receiver = accounts.byIdx(to);
        Map<Integer, Integer> bag = bags.computeIfAbsent(from.idx, k -> new ConcurrentHashMap<>());
        int held = bag.getOrDefault(index, 0);
        int ret = g == null || receiver == null ? -2 : held < num ? -1 : 1;
        byte[] reply = Arrays.copyOf(b.array(), HEADER + STATE);
        RoomCommands.le(reply).putInt(HEADER, ret).putInt(HEADER + 8, from.idx);
        rooms.send(c, reply);
        log(from.account + " gives " + num + " x " + index + " from the bag -> " + ret);
        if (ret != 1) return;
        bag.put(index, held - num);
        receiver.score += (long) g.score * num;
        shown(room, from, receiver, g, num);
    }

    /** GiftSendPacket {-, item, to, num, -, -, length} + the deflated positions: shown to the room as GiftPacket {item, length, from, to} + the same data. */
    private void drawn(Socket c, int room, Accounts.User from, ByteBuffer b) {
        if (b.capacity() < HEADER + DRAWN_SEND) return;
        int index = b.getInt(HEADER + 4), to = b.getInt(HEADER + 8), num = Math.max(1, b.getInt(HEADER + 12));
        Gift g = gift(index);
        Accounts.User receiver = accounts.byIdx(to);
        int ret = g == null || receiver == null ? -2 : (long) g.price * num > from.coins ? -1 : 1;
        log(from.account + " draws " + num + " x " + index + " for " + to + " -> " + ret);
        if (ret != 1) {
            ByteBuffer r = packet(GIFT, GIFT_RESULT);
            r.putInt(HEADER, 1).putInt(HEADER + 4, index).putInt(HEADER + 8, to).putInt(HEADER + 12, num)
                    .putInt(HEADER + 16, ret).putInt(HEADER + 20, from.idx);
            rooms.send(c, r.array());
            return;
        }
        pay(c, from, receiver, g, num);
        byte[] data = Arrays.copyOfRange(b.array(), HEADER + DRAWN_SEND, b.capacity());
        ByteBuffer r = packet(DRAWN_SHOWN, 16 + data.length);
        r.putInt(HEADER, index).putInt(HEADER + 4, b.getInt(HEADER + 24)).putInt(HEADER + 8, from.idx).putInt(HEADER + 12, to);
        r.position(HEADER + 16);
        r.put(data);
        rooms.toRoom(room, null, r.array());
    }

    /**
     * ChatHeader {kind, length, ...} + the horn's JSON (LH 1 small, 0 big): relayed as Descriptor {kind 1, name,
     * length} + the JSON, a small horn to the room, a big one to every room; without the coins kind 3 to the sender.
     */
    private void horn(Socket c, int room, Accounts.User from, ByteBuffer b) {
        if (b.capacity() < HEADER + CHAT_HEADER) return;
        int length = Math.min(b.getInt(HEADER + 4), b.capacity() - HEADER - CHAT_HEADER);
        String json = new String(b.array(), HEADER + CHAT_HEADER, Math.max(0, length), StandardCharsets.UTF_8);
        boolean small;
        try {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            small = !o.has("LH") || !"0".equals(o.get("LH").getAsString());
        } catch (RuntimeException e) {
            return;
        }
        int cost = small ? SMALL_HORN_COST : BIG_HORN_COST;
        log(from.account + (small ? " small" : " big") + " horn, " + from.coins + " coins");
        if (from.coins < cost) {
            ByteBuffer r = packet(small ? HORN : BIG_HORN, DESCRIPTOR);
            r.put(HEADER, (byte) 3);
            r.position(HEADER + 1);
            r.put(String.valueOf(from.idx).getBytes(StandardCharsets.US_ASCII));
            rooms.send(c, small ? withText(r.array(), "{}") : r.array());
            return;
        }
        from.coins -= cost;
        cash(c, from);
        ByteBuffer r = packet(HORN, DESCRIPTOR);
        r.put(HEADER, (byte) 1);
        byte[] relay = withText(r.array(), url(json));
        if (small) rooms.toRoom(room, null, relay);
        else everyRoom(relay);
    }

    /** Takes the coins, credits the receiver, tells the sender its cash; a lucky gift draws, a big one runs on the runway. */
    private void pay(Socket c, Accounts.User from, Accounts.User receiver, Gift g, int num) {
        long coins = (long) g.price * num;
        from.coins -= coins;
        long before = receiver.score;
        receiver.score += (long) g.score * num;
        accounts.gave(from, receiver, coins, java.time.LocalDate.now());
        for (RoomCommands.Area a : rooms.areas) a.paid(from, receiver, coins);
        // the cash after the gift; the app adds a lucky win itself when the draw arrives
        cash(c, from);
        if (g.lucky) draw(c, from, receiver, g, num);
        int room = rooms.members.getOrDefault(c, new int[2])[1];
        if (coins >= RUNWAY_COINS) {
            everyRoom(text(RUNWAY, url(ApiStandIn.GSON.toJson(ApiStandIn.map("nFIdx", from.idx, "FUserName", from.nickName,
                    "szFHead", "", "nTIdx", receiver.idx, "TUserName", receiver.nickName, "itemidx", g.index,
                    "itemnum", num, "nHide", 0))), StandardCharsets.UTF_8));
        }
        for (long mark : new long[]{50_000_000L, 100_000_000L}) {
            if (before < mark && receiver.score >= mark) {
                everyRoom(text(INTIMACY_HORN, ApiStandIn.GSON.toJson(ApiStandIn.map("HeadUrl", "", "UserName",
                        RoomCommands.b64(receiver.nickName), "touseridx", String.valueOf(receiver.idx))), GB2312));
            }
        }
        log("room " + room + ": " + from.account + " has " + from.coins + ", " + receiver.account + " score " + receiver.score);
    }

    /**
     * Each piece of a lucky gift wins 500x with 1 in 10000, 100x with 10, 50x with 50, 10x with 1000: the coins won go
     * to the sender, the draw to the room (1057367), a 500x win to every room (319824215).
     */
    private void draw(Socket c, Accounts.User from, Accounts.User receiver, Gift g, int num) {
        int[] odds = drawOdds(num);
        long times = times(odds);
        if (times == 0) return;
        long won = times * g.price;
        from.coins += won;
        int room = rooms.members.getOrDefault(c, new int[2])[1];
        log(from.account + " wins " + times + "x: " + won + " coins");
        Map<String, Object> result = ApiStandIn.map("nResult", "1", "nCash", String.valueOf(won), "nFromUseridx",
                String.valueOf(from.idx), "nToUserIdx", String.valueOf(receiver.idx), "username", RoomCommands.b64(from.nickName),
                "nLevel", String.valueOf(from.level), "nMobLevel", String.valueOf(from.level), "nItemindex", String.valueOf(g.index),
                "nPlantidx", "0", "nRoomIdx", String.valueOf(room), "nOdds10", String.valueOf(odds[0]),
                "nOdds50", String.valueOf(odds[1]), "nOdds100", String.valueOf(odds[2]), "nOdds500", String.valueOf(odds[3]));
        rooms.toRoom(room, null, text(LOTTERY, url(ApiStandIn.GSON.toJson(result)), StandardCharsets.UTF_8));
        if (odds[3] > 0) {
            everyRoom(text(WIN_ALL, ApiStandIn.GSON.toJson(ApiStandIn.map("FUserName", from.nickName, "TUserName",
                    receiver.nickName, "szFHead", "", "itemidx", g.index, "zbIdx", room, "nCash", won, "nFIdx", from.idx,
                    "nTIdx", receiver.idx, "nHide", 0)), StandardCharsets.UTF_8));
        }
    }

    /** The wins of num pieces of a lucky gift: how many won 10x, 50x, 100x, 500x. */
    static int[] drawOdds(int num) {
        int[] odds = new int[4];
        for (int i = 0; i < num; i++) {
            int r = luck.nextInt(10000);
            if (r < 1) odds[3]++;
            else if (r < 11) odds[2]++;
            else if (r < 61) odds[1]++;
            else if (r < 1061) odds[0]++;
        }
        return odds;
    }

    static long times(int[] odds) {
        return odds[0] * 10L + odds[1] * 50L + odds[2] * 100L + odds[3] * 500L;
    }

    /** The gift shown to the room (2228244: BytesHeader + the GiftItemData JSON). */
    private void shown(int room, Accounts.User from, Accounts.User receiver, Gift g, int num) {
        rooms.toRoom(room, null, text(GIFT_SHOWN, ApiStandIn.GSON.toJson(ApiStandIn.map("nItemIndex", g.index, "giftNum", num,
                "fromUserId", from.idx, "fromUserName", from.nickName, "szFHead", "", "toUserId", receiver.idx,
                "toUserName", receiver.nickName)), StandardCharsets.UTF_8));
    }

    /** CashUpdate {type 4: cash and score} to the sender. */
    private void cash(Socket c, Accounts.User u) {
        ByteBuffer r = packet(CASH, CASH_SIZE);
        r.putInt(HEADER, 4).putLong(HEADER + 8, u.coins).putLong(HEADER + 16, u.score);
        rooms.send(c, r.array());
    }

    /** A Descriptor packet with its text (length at 24) after it. */
    private static byte[] withText(byte[] descriptor, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ByteBuffer r = RoomCommands.le(Arrays.copyOf(descriptor, descriptor.length + bytes.length));
        r.putInt(0, r.capacity()).putInt(HEADER + 24, bytes.length);
        r.position(descriptor.length);
        r.put(bytes);
        return r.array();
    }

    /** The texts the app URL-decodes (ImageUrlUtil.decodeUrl) go out URL-encoded. */
    private static String url(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void everyRoom(byte[] data) {
        for (Socket s : rooms.members.keySet()) rooms.send(s, data);
    }

    /** Header + TextRecord {4 values, length} + the text. */
    static byte[] text(int command, String text, Charset charset) {
        byte[] bytes = text.getBytes(charset);
        ByteBuffer r = packet(command, TEXT_RECORD + bytes.length);
        r.putInt(HEADER + 16, bytes.length);
        r.position(HEADER + TEXT_RECORD);
        r.put(bytes);
        return r.array();
    }

    private static void log(String text) {
        System.out.println("[gift] " + text);
    }
}
