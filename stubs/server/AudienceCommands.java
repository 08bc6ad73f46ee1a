/*
 * Audience side of the room stand-in (an area of RoomCommands, asked first for each packet of a connection): the
 * audience and rich list (34669312 -> the LiveClientListBean JSON: the tab titles with the room's count and the
 * room's users ranked by the coins they gave its anchor), moderation by the room's anchor or an admin (Accounts
 * level >= ADMIN_LEVEL, the level the app's user card checks): mute 1573 / unmute 1574 (a muted user's chat is
 * dropped), kick -2147483019 (banned for the minutes the kick carries), kick and blacklist 135274837 and remove
 * 4160 (banned for good), each told to the room and the user taken out of it; a banned user's entry is refused
 * with the login reply kind 11 (minutes left in values[3]) or 6; a user entering on another connection pushes
 * the old one out with the login reply kind 10 (logged in elsewhere); the follow notice 34669159 told to the room
 * with the anchor's fans from Accounts (20026181 to the follower, 20026196 to the room); the anchor's away notice
 * 34669158 relayed; guards (35754759 buy or snatch a slot, 35754600 buy, 35754601 the top guard, pushed as
 * 35754599, the room's guards 35754760 on entry) paid with Accounts coins; and the notices no user action
 * triggers (system 1879048960, temporary 86278, official 51483252), sent by methods a test calls. Layouts as RoomMessageHandler2 reads and
 * writes them (little-endian, 16-byte header).
 */
package server;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static server.RoomCommands.HEADER;
import static server.RoomCommands.packet;

public class AudienceCommands implements RoomCommands.Area {
    static final int AUDIENCE = 34669312, MUTE = 1573, UNMUTE = 1574, KICK = -2147483019, BLACKLIST = 135274837,
            REMOVE = 4160, FOLLOW = 34669159, FOLLOW_REPLY = 20026181, FANS = 20026196, AWAY = 34669158;
    static final int GUARD_BUY = 35754759, GUARD_ITEM = 35754600, GUARD_TOP = 35754601, GUARD_PUSH = 35754599,
            GUARD_LIST = 35754760, CASH = 17928772;
    static final int SYSTEM = 1879048960, TEMP_NOTICE = 86278, OFFICIAL = 51483252;
    // Protocol.Alarm, Layout2, Message2, IntPair, ColorWord, Schedule, Version, Snapshot, Payload, Keys, Image
    static final int ALARM = 36, LAYOUT2 = 168, MESSAGE2 = 96, INT_PAIR = 8, COLOR_WORD = 40, SCHEDULE = 32, VERSION = 16,
            SNAPSHOT = 220, PAYLOAD = 8, KEYS = 316, IMAGE = 1008;
    /** From this base level a user moderates every room (the app's user card offers the admin menu from it). */
    static final int ADMIN_LEVEL = 300;
    /** Guard levels 1 to 3: the coins a slot costs for GUARD_DAYS, and the slots of each level. */
    static final int[] GUARD_PRICE = {0, 500, 2000, 5000}, GUARD_SLOTS = {0, 20, 5, 1};
    static final long GUARD_DAYS = 30, DAY = 24L * 3600 * 1000;

    /** The guards of each anchor: anchor idx -> {user idx, level, until (ms)}, in the order bought. */
    static final Map<Integer, List<long[]>> guards = new ConcurrentHashMap<>();

    /** The coins each user gave an anchor in gifts: anchor idx -> giver idx -> coins (the room's rich list). */
    static final Map<Integer, Map<Integer, Long>> given = new ConcurrentHashMap<>();

    private final Accounts accounts;
    private final RoomCommands rooms;
    /** Room -> users banned from it, until when (ms; Long.MAX_VALUE for good); room -> users muted in it. */
    private final Map<Integer, Map<Integer, Long>> bans = new ConcurrentHashMap<>();
    private final Map<Integer, Set<Integer>> muted = new ConcurrentHashMap<>();

    AudienceCommands(Accounts accounts, RoomCommands rooms) {
        this.accounts = accounts;
        this.rooms = rooms;
    }

    @Override
    public boolean handle(Socket c, int[] m, ByteBuffer b) {
        int command = b.getInt(4);
        if (command == RoomCommands.LOGIN || command == RoomCommands.RELOGIN) return refused(c, b);
        if (command == RoomCommands.CHAT) return m != null && muted(m[1]).contains(m[0]);
        if (m == null) return false;
        Accounts.User from = accounts.byIdx(m[0]);
        switch (command) {
            case AUDIENCE:
                audience(c, m[1], m[0]);
                return true;
            case MUTE:
            case UNMUTE:
                mute(c, m, from, b, command);
                return true;
            case KICK:
            case BLACKLIST:
                kick(c, m, from, b, command);
                return true;
            case REMOVE:
                remove(c, m, from, b);
                return true;
            case FOLLOW:
                follow(c, m, b);
                return true;
            case AWAY:
                if (m[0] == m[1] && b.capacity() >= HEADER + PAYLOAD) rooms.toRoom(m[1], c, Arrays.copyOf(b.array(), HEADER + PAYLOAD));
                return true;
            case GUARD_BUY:
                buyGuard(c, m, b);
                return true;
            case GUARD_ITEM:
                buyItem(c, m, b);
                return true;
            case GUARD_TOP:
                rooms.send(c, topGuard(GUARD_TOP, b.capacity() >= HEADER + 4 ? b.getInt(HEADER) : m[1]));
                return true;
            default:
                return false;
        }
    }

    /** A viewer of the show counted; the room's guards; and the user's other connection, if any, pushed out as logged in elsewhere. */
    @Override
    public void entered(Socket c, Accounts.User u, int room) {
        if (u.idx != room) accounts.byIdx(room).viewers.add(u.idx);
        for (Map.Entry<Socket, int[]> e : rooms.members.entrySet()) {
            if (e.getKey() == c || e.getValue()[0] != u.idx) continue;
            rooms.members.remove(e.getKey());
            ByteBuffer r = packet(RoomCommands.LOGIN_REPLY, 4);
            r.put(HEADER, (byte) 10);
            rooms.send(e.getKey(), r.array());
            log(u.account + " entered elsewhere, the old connection is told");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (long[] g : ranked(room)) list.add(ApiStandIn.map("nIdx", (int) g[0], "nGuardType", (int) g[1]));
        rooms.send(c, text(GUARD_LIST, ApiStandIn.GSON.toJson(list)));
    }

    /** The rich list counts what each user gave each anchor. */
    @Override
    public void paid(Accounts.User from, Accounts.User to, long coins) {
        given(to.idx).merge(from.idx, coins, Long::sum);
    }

    /** Who is in the room now, those who entered hidden too (tests ask the room through this area). */
    public List<Integer> users(int room) {
        return rooms.users(room);
    }

    /** A login to a room the user is banned from: the login reply kind 11 with the minutes left, or 6 when for good. */
    private boolean refused(Socket c, ByteBuffer b) {
        if (b.capacity() < HEADER + RoomCommands.FULL_STATE) return false;
        Accounts.User u = accounts.byAccount(RoomCommands.text(b.array(), HEADER + 24, 40));
        Long until = u == null ? null : bans(b.getInt(HEADER)).get(u.idx);
        long now = System.currentTimeMillis();
        if (until == null || until <= now) return false;
        ByteBuffer r = packet(RoomCommands.LOGIN_REPLY, RoomCommands.LOGIN_RESPONSE);
        r.put(HEADER, (byte) (until == Long.MAX_VALUE ? 6 : 11));
        r.putInt(HEADER + 64 + 12, (int) Math.min(Integer.MAX_VALUE, (until - now + 59999) / 60000));
        rooms.send(c, r.array());
        log(u.account + " refused entry to " + b.getInt(HEADER));
        return true;
    }

    /**
     * LiveClientListBean: titles (the online tab with the room's count), foot texts, the rich list of the room; who
     * entered hidden is left out for the others.
     */
    private void audience(Socket c, int room, int viewer) {
        log("audience list of " + room);
        List<Integer> in = rooms.seen(room, viewer);
        Map<Integer, Long> given = given(room);
        List<Integer> rich = new ArrayList<>();
        for (int idx : in) if (given.getOrDefault(idx, 0L) > 0) rich.add(idx);
        rich.sort((x, y) -> Long.compare(given.get(y), given.get(x)));
        List<Object> data = new ArrayList<>();
        for (int i = 0; i < rich.size(); i++) {
            Accounts.User u = accounts.byIdx(rich.get(i));
            data.add(ApiStandIn.map("idx", u.idx, "nPos", i + 1, "szHead", "", "nName", RoomCommands.b64(u.nickName),
                    "nLevel", u.level, "nMobLevel", u.level, "nCash", given.get(u.idx)));
        }
        String json = ApiStandIn.GSON.toJson(ApiStandIn.map("title1", "土豪榜", "title2", "在线用户(" + in.size() + ")",
                "bottom1", "房间内的用户给主播的打赏排名", "bottom2", "房间内共" + in.size() + "人", "data", data));
        rooms.send(c, text(AUDIENCE, json));
    }

    /** Alarm {-, user, result}: to the room when done (1), back to the sender alone when not allowed (0). */
    private void mute(Socket c, int[] m, Accounts.User from, ByteBuffer b, int command) {
        if (b.capacity() < HEADER + ALARM) return;
        int target = b.getInt(HEADER + 4);
        boolean allowed = moderates(from, m[1]) && target != m[1];
        ByteBuffer r = packet(command, ALARM);
        r.putInt(HEADER + 4, target).putInt(HEADER + 8, allowed ? 1 : 0);
        log(from.account + (command == MUTE ? " mutes " : " unmutes ") + target + (allowed ? "" : ": not allowed"));
        if (!allowed) {
            rooms.send(c, r.array());
            return;
        }
        if (command == MUTE) muted(m[1]).add(target);
        else muted(m[1]).remove(target);
        rooms.toRoom(m[1], null, r.array());
    }

    /**
     * Layout2 {mode, idx, name, -, -, reason, minutes} with the name and reason in Base64: told to the room (the
     * user kicked too), then the user is taken out and banned, for the minutes given or (blacklist) for good;
     * mode 1 back to the sender when not allowed or the user is not in the room.
     */
    private void kick(Socket c, int[] m, Accounts.User from, ByteBuffer b, int command) {
        if (b.capacity() < HEADER + LAYOUT2) return;
        Accounts.User target = accounts.byIdx(number(RoomCommands.text(b.array(), HEADER + 1, 20)));
        int minutes = Math.max(1, b.getInt(HEADER + 161));
        ByteBuffer r = packet(command, LAYOUT2);
        if (target == null || target.idx == m[1] || !moderates(from, m[1]) || !users(m[1]).contains(target.idx)) {
            r.put(HEADER, (byte) 1);
            rooms.send(c, r.array());
            log(from.account + " may not kick " + RoomCommands.text(b.array(), HEADER + 1, 20));
            return;
        }
        put(r, HEADER + 1, String.valueOf(target.idx), 20, false);
        put(r, HEADER + 21, target.nickName, 40, true);
        put(r, HEADER + 121, RoomCommands.text(b.array(), HEADER + 121, 40), 40, true);
        r.putInt(HEADER + 161, minutes);
        rooms.toRoom(m[1], null, r.array());
        out(target, m[1], command == KICK ? System.currentTimeMillis() + minutes * 60000L : Long.MAX_VALUE);
    }

    /** Message2 {type, sender, user, name, reason, flags}: as sent, told to the room, the user out for good; type 1 back when not allowed. */
    private void remove(Socket c, int[] m, Accounts.User from, ByteBuffer b) {
        if (b.capacity() < HEADER + MESSAGE2) return;
        Accounts.User target = accounts.byIdx(b.getInt(HEADER + 5));
        ByteBuffer r = RoomCommands.le(Arrays.copyOf(b.array(), HEADER + MESSAGE2));
        r.putInt(0, HEADER + MESSAGE2).putInt(HEADER + 1, m[0]);
        if (target == null || target.idx == m[1] || !moderates(from, m[1]) || !users(m[1]).contains(target.idx)) {
            r.put(HEADER, (byte) 1);
            rooms.send(c, r.array());
            return;
        }
        r.put(HEADER, (byte) 0);
        rooms.toRoom(m[1], null, r.array());
        out(target, m[1], Long.MAX_VALUE);
    }

    /** Takes the user's connections out of the room (the others hear it leave, 581) and bans the user until then. */
    private void out(Accounts.User u, int room, long until) {
        bans(room).put(u.idx, until);
        for (Map.Entry<Socket, int[]> e : rooms.members.entrySet()) {
            if (e.getValue()[0] != u.idx || e.getValue()[1] != room) continue;
            rooms.members.remove(e.getKey());
            ByteBuffer r = packet(RoomCommands.LEFT, 20);
            put(r, HEADER, String.valueOf(u.idx), 20, false);
            rooms.toRoom(room, null, r.array());
        }
        log(u.account + " out of room " + room + (until == Long.MAX_VALUE ? " for good" : ""));
    }

    /**
     * IntPair {follower, anchor} after a follow Accounts knows of: told to the rest of the room; the anchor's fans
     * as ColorWord {result, -, from, to, fans} to the follower (20026181) and the room (20026196).
     */
    private void follow(Socket c, int[] m, ByteBuffer b) {
        if (b.capacity() < HEADER + INT_PAIR) return;
        Accounts.User anchor = accounts.byIdx(b.getInt(HEADER + 4));
        int fans;
        synchronized (accounts) {
            if (anchor == null || !accounts.byIdx(m[0]).follows.contains(anchor.idx)) return;
            fans = accounts.fans(anchor).size();
        }
        ByteBuffer n = packet(FOLLOW, INT_PAIR);
        n.putInt(HEADER, m[0]).putInt(HEADER + 4, anchor.idx);
        rooms.toRoom(m[1], c, n.array());
        ByteBuffer r = packet(FOLLOW_REPLY, COLOR_WORD);
        r.putInt(HEADER, 1).putInt(HEADER + 8, m[0]).putInt(HEADER + 12, anchor.idx).putInt(HEADER + 16, fans);
        rooms.send(c, r.array());
        ByteBuffer f = packet(FANS, COLOR_WORD);
        f.putInt(HEADER, 1).putInt(HEADER + 8, anchor.idx).putInt(HEADER + 16, fans);
        rooms.toRoom(m[1], null, f.array());
        log("user " + m[0] + " follows " + anchor.account + ": " + fans + " fans");
    }

    /**
     * Schedule {buyer, anchor, -, level, price, -, -, guard to snatch}: answered as Schedule {result, anchor, buyer,
     * -, level, -, -, guard replaced}, to the room when bought (with the top guard pushed), to the buyer alone when not.
     */
    private void buyGuard(Socket c, int[] m, ByteBuffer b) {
        if (b.capacity() < HEADER + SCHEDULE) return;
        int anchor = b.getInt(HEADER + 4), level = b.getInt(HEADER + 12), rival = b.getInt(HEADER + 28);
        Accounts.User buyer = accounts.byIdx(m[0]);
        int result = guard(c, buyer, anchor, level, b.getInt(HEADER + 16), rival);
        ByteBuffer r = packet(GUARD_BUY, SCHEDULE);
        r.putInt(HEADER, result).putInt(HEADER + 4, anchor).putInt(HEADER + 8, buyer.idx).putInt(HEADER + 16, level)
                .putInt(HEADER + 28, rival);
        if (result != 1) {
            rooms.send(c, r.array());
            return;
        }
        rooms.toRoom(anchor, null, r.array());
        rooms.toRoom(anchor, null, topGuard(GUARD_PUSH, anchor));
    }

    /** Version {-, anchor, buyer, level}: a slot of the level at its price, answered Version {1 bought, -1 coins short, 0 refused}. */
    private void buyItem(Socket c, int[] m, ByteBuffer b) {
        if (b.capacity() < HEADER + VERSION) return;
        int anchor = b.getInt(HEADER + 4), level = b.getInt(HEADER + 12);
        Accounts.User buyer = accounts.byIdx(m[0]);
        int result = guard(c, buyer, anchor, level, level > 0 && level < GUARD_PRICE.length ? GUARD_PRICE[level] : 0, 0);
        ByteBuffer r = packet(GUARD_ITEM, VERSION);
        r.putInt(HEADER, result == 1 ? 1 : result == -12 ? -1 : 0);
        rooms.send(c, r.array());
        if (result != 1) return;
        ByteBuffer n = packet(GUARD_BUY, SCHEDULE);
        n.putInt(HEADER, 1).putInt(HEADER + 4, anchor).putInt(HEADER + 8, buyer.idx).putInt(HEADER + 16, level);
        rooms.toRoom(anchor, null, n.array());
        rooms.toRoom(anchor, null, topGuard(GUARD_PUSH, anchor));
    }

    /**
     * A guard slot bought for GUARD_DAYS (the buyer's lower one given up), or a guard of a full level snatched at
     * its snatch price: 1, or the app's refusal codes -11 no such level, -12 coins short, -13 level full, -15 not
     * above one's own guard, -16 no such guard, -17 price not the current one, -18 a snatch where a slot is free.
     * The buyer gets its cash (17928772).
     */
    private int guard(Socket c, Accounts.User buyer, int anchor, int level, int price, int rival) {
        synchronized (accounts) {
            List<long[]> list = guards(anchor);
            long[] mine = find(list, buyer.idx), taken = rival == 0 ? null : find(list, rival);
            int cost, result;
            if (rival != 0 && taken != null) level = (int) taken[1];
            if (level < 1 || level >= GUARD_PRICE.length) result = -11;
            else if (rival != 0 && taken == null) result = -16;
            else if (mine != null && mine[1] >= level) result = -15;
            else if (rival == 0 && slotsTaken(list, level) >= GUARD_SLOTS[level]) result = -13;
            else if (rival != 0 && slotsTaken(list, level) < GUARD_SLOTS[level]) result = -18;
            else if (price != (cost = rival == 0 ? GUARD_PRICE[level] : snatchPrice(level))) result = -17;
            else if (buyer.coins < cost) result = -12;
            else {
                buyer.coins -= cost;
                list.remove(taken);
                list.remove(mine);
                list.add(new long[]{buyer.idx, level, System.currentTimeMillis() + GUARD_DAYS * DAY});
                ByteBuffer r = packet(CASH, 24);
                r.putInt(HEADER, 4).putLong(HEADER + 8, buyer.coins).putLong(HEADER + 16, buyer.score);
                rooms.send(c, r.array());
                result = 1;
            }
            log(buyer.account + " guards " + anchor + " at level " + level + (rival != 0 ? " over " + rival : "") + " -> " + result);
            return result;
        }
    }

    /** The coins that take over a guard of the level from its holder. */
    static int snatchPrice(int level) {
        return GUARD_PRICE[level] * 3 / 2;
    }

    /** Snapshot {anchor, top guard, its level's price, days left, level, head}: the highest guard, first bought. */
    private byte[] topGuard(int command, int anchor) {
        ByteBuffer r = packet(command, SNAPSHOT);
        r.putInt(HEADER, anchor);
        List<long[]> list = ranked(anchor);
        if (!list.isEmpty()) {
            long[] top = list.get(0);
            r.putInt(HEADER + 4, (int) top[0]).putInt(HEADER + 8, GUARD_PRICE[(int) top[1]])
                    .putInt(HEADER + 12, daysLeft(top)).putInt(HEADER + 16, (int) top[1]);
        }
        return r.array();
    }

    /** An anchor's guards still in their term, in the order bought. */
    static List<long[]> guards(int anchor) {
        List<long[]> list = guards.computeIfAbsent(anchor, k -> new CopyOnWriteArrayList<>());
        long now = System.currentTimeMillis();
        list.removeIf(g -> g[2] <= now);
        return list;
    }

    static Map<Integer, Long> given(int anchor) {
        return given.computeIfAbsent(anchor, k -> new ConcurrentHashMap<>());
    }

    /** The coins an anchor got in gifts in all. */
    static long got(int anchor) {
        return given(anchor).values().stream().mapToLong(Long::longValue).sum();
    }

    /** The same, highest level first (each level in the order bought). */
    static List<long[]> ranked(int anchor) {
        List<long[]> sorted = new ArrayList<>(guards(anchor));
        sorted.sort((x, y) -> Long.compare(y[1], x[1]));
        return sorted;
    }

    static int daysLeft(long[] guard) {
        return (int) ((guard[2] - System.currentTimeMillis() + DAY - 1) / DAY);
    }

    private static long[] find(List<long[]> list, int idx) {
        for (long[] g : list) if (g[0] == idx) return g;
        return null;
    }

    private static int slotsTaken(List<long[]> list, int level) {
        int n = 0;
        for (long[] g : list) if (g[1] == level) n++;
        return n;
    }

    private boolean moderates(Accounts.User u, int room) {
        return u != null && (u.idx == room || u.level >= ADMIN_LEVEL);
    }

    private Map<Integer, Long> bans(int room) {
        return bans.computeIfAbsent(room, k -> new ConcurrentHashMap<>());
    }

    private Set<Integer> muted(int room) {
        return muted.computeIfAbsent(room, k -> ConcurrentHashMap.newKeySet());
    }

    /** A text into a fixed field: as its bytes, or Base64 (the text shortened until it fits). */
    private static void put(ByteBuffer r, int offset, String text, int length, boolean base64) {
        byte[] bytes;
        do {
            bytes = base64 ? RoomCommands.b64(text).getBytes(StandardCharsets.US_ASCII) : text.getBytes(StandardCharsets.UTF_8);
            text = text.substring(0, Math.max(0, text.length() - 1));
        } while (bytes.length > length);
        r.position(offset);
        r.put(bytes);
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A system message (1879048960: Keys, the text in its 216-byte blob) to everyone in the room. */
    public void systemMessage(int room, String text) {
        ByteBuffer r = packet(SYSTEM, KEYS);
        put(r, HEADER + 40, text, 215, false);
        rooms.toRoom(room, null, r.array());
    }

    /** A temporary notice from a user (86278: Image {-, sender, <TempLog Tx="Base64 of the GB2312 text"/>}). */
    public void tempNotice(int room, int from, String text) {
        ByteBuffer r = packet(TEMP_NOTICE, IMAGE);
        r.putInt(HEADER + 4, from);
        String xml = "<TempLog Tx=\"" + java.util.Base64.getEncoder().encodeToString(text.getBytes(Charset.forName("GB2312"))) + "\"/>";
        put(r, HEADER + 8, xml, 999, false);
        rooms.toRoom(room, null, r.array());
    }

    /** An official message (51483252: the JSON {sinfo}) to everyone in the room. */
    public void official(int room, String text) {
        rooms.toRoom(room, null, text(OFFICIAL, ApiStandIn.GSON.toJson(ApiStandIn.map("sinfo", text))));
    }

    /** Header + TextRecord {4 values, length} + the text (UTF-8). */
    static byte[] text(int command, String text) {
        return GiftCommands.text(command, text, StandardCharsets.UTF_8);
    }

    private static void log(String text) {
        System.out.println("[audience] " + text);
    }
}
