/*
 * The in-memory data behind the server stand-ins (ApiStandIn, HallStandIn): accounts with their
 * passwords, tokens, coins and levels, who follows whom, which anchors are live, the gifts given (by day) and the
 * families.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Accounts {

    public static class User {
        public final int idx;
        public final String account;
        public String password;
        public String nickName;
        public String token = "";
        public int level;
        public long coins;
        /** Score (积分) an anchor earned from the gifts received. */
        public long score;
        public int sex;
        public String sign = "";
        public String born = "";
        /** Anchors the user watched, latest first. */
        public final List<Integer> recent = new ArrayList<>();
        public boolean live;
        public String roomName = "";
        /** Teenager mode: on/off and its password as the app encrypts it (null: none set). */
        public boolean teen;
        public String teenPwd;
        /** Bound phone and real-name ID (with the name certified): both are needed to go live. */
        public String phone = "", realId = "", realName = "";
        /** The id of the anchor agreement she signed (0: none). */
        public int agreementId;
        /** The current or last show: start and end time (ms), fans, score and coins got in gifts at its start, its viewers. */
        public long liveSince, liveUntil, scoreAtStart, coinsAtStart;
        public int fansAtStart;
        public final Set<Integer> viewers = java.util.concurrent.ConcurrentHashMap.newKeySet();
        public final Set<Integer> follows = new LinkedHashSet<>();
        public final Set<Integer> pinned = new LinkedHashSet<>();
        /** May enter rooms unseen (the login reply's Hide). */
        public boolean hide;
        /** Where the user is (degrees; NaN = unknown) and the place's name: anchors report it when they go live. */
        public double lat = Double.NaN, lng = Double.NaN;
        public String city = "";

        User(int idx, String account, String password, String nickName, int level, long coins) {
            this.idx = idx;
            this.account = account;
            this.password = password;
            this.nickName = nickName;
            this.level = level;
            this.coins = coins;
        }

        /** The room of an anchor is numbered after the anchor. */
        public int roomId() {
            return idx;
        }
    }

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** A few seeded users: two viewers (bob has bound a phone but no real name), an admin and three anchors, two live. */
    public Accounts() {
        add(new User(10001, "alice", "alice123", "Alice", 5, 1000));
        add(new User(10002, "bob", "bob123", "Bob", 3, 200));
        // a room admin: from base level 300 the app's user card offers mute and kick, and the room server lets them
        add(new User(10003, "admin", "admin123", "Admin", 300, 0));
        User carol = add(new User(20001, "carol", "carol123", "Carol", 12, 5000));
        carol.live = true;
        carol.sex = 1;
        carol.roomName = "Carol的直播间";
        User dave = add(new User(20002, "dave", "dave123", "Dave", 8, 3000));
        dave.live = true;
        dave.roomName = "Dave的直播间";
        // an anchor who is not live yet, with phone and real name bound; at her level the anchor agreement is signed first
        User erin = add(new User(20003, "erin", "erin123", "Erin", 22, 800));
        erin.roomName = "Erin的直播间";
        erin.phone = "13800000000";
        erin.realId = "110101199001010000";
        erin.realName = "李娜";
        users.get(10001).follows.add(carol.idx);
        users.get(10002).phone = "13900000000";
        users.get(10001).hide = true;
        carol.lat = 39.9087;
        carol.lng = 116.3975;
        carol.city = "北京市";
        dave.lat = 39.9289;
        dave.lng = 116.3883;
        dave.city = "北京市";
        erin.lat = 31.2304;
        erin.lng = 121.4737;
        erin.city = "上海市";
        banners.add(new Entry("新人礼包", "/img/banner1.png", "/event/banner/1.html"));
        banners.add(new Entry("周末狂欢", "/img/banner2.png", "/event/banner/2.html"));
        myTabItems.add(new Entry("欢乐游戏", "/img/game.png", "/game/index.html"));
        myTabItems.add(new Entry("欢乐棋牌", "/img/game.png", "/game/cards.html"));
        families.put("星光家族", java.util.Arrays.asList(carol.idx, 10002));
        families.put("月影家族", java.util.Arrays.asList(dave.idx, erin.idx));
    }

    /** A server-driven entry (home banner, "mine" tab item): its title, and its picture and page as paths on the API host. */
    public static class Entry {
        public final String title, image, page;

        public Entry(String title, String image, String page) {
            this.title = title;
            this.image = image;
            this.page = page;
        }
    }

    /** The home banners (operating positions) and the "mine" tab's extra items, in the order shown. */
    public final List<Entry> banners = new java.util.concurrent.CopyOnWriteArrayList<>(),
            myTabItems = new java.util.concurrent.CopyOnWriteArrayList<>();

    private User add(User u) {
        users.put(u.idx, u);
        return u;
    }

    public synchronized User byIdx(int idx) {
        return users.get(idx);
    }

    public synchronized User byAccount(String account) {
        for (User u : users.values()) {
            if (u.account.equalsIgnoreCase(account) || String.valueOf(u.idx).equals(account)) return u;
        }
        return null;
    }

    public synchronized User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) {
            if (token.equals(u.token)) return u;
        }
        return null;
    }

    /**
     * The user a session key belongs to: the app sends Base64("time_idx_token") (UserPrefs.generateKey) in the
     * socket's session check and in the web API's token header.
     */
    public synchronized User bySessionKey(String key) {
        if (key == null || key.isEmpty()) return null;
        String[] parts;
        try {
            parts = new String(Base64.getDecoder().decode(key.trim()), StandardCharsets.UTF_8).split("_", 3);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (parts.length < 3) return null;
        User u = byToken(parts[2]);
        return u != null && String.valueOf(u.idx).equals(parts[1]) ? u : null;
    }

    /** A fresh session token for a user who just logged in. */
    public synchronized String newToken(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        u.token = sb.toString();
        return u.token;
    }

    public synchronized List<User> liveAnchors() {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.live) list.add(u);
        }
        return list;
    }

    public synchronized List<User> all() {
        return new ArrayList<>(users.values());
    }

    public synchronized List<User> follows(User u) {
        List<User> list = new ArrayList<>();
        for (int idx : u.pinned) list.add(users.get(idx));
        for (int idx : u.follows) if (!u.pinned.contains(idx)) list.add(users.get(idx));
        return list;
    }

    public synchronized List<User> fans(User u) {
        List<User> list = new ArrayList<>();
        for (User f : users.values()) {
            if (f.follows.contains(u.idx)) list.add(f);
        }
        return list;
    }

    /** false when already followed. */
    public synchronized boolean follow(User u, User target) {
        return u.follows.add(target.idx);
    }

    /** A cancelled account is gone: it can't log in and no one follows it. */
    public synchronized void cancel(User u) {
        users.remove(u.idx);
        for (User f : users.values()) unfollow(f, u);
    }

    public synchronized void unfollow(User u, User target) {
        u.follows.remove(target.idx);
        u.pinned.remove(target.idx);
    }

    public synchronized void pin(User u, User target, boolean top) {
        if (!top) u.pinned.remove(target.idx);
        else if (u.follows.contains(target.idx)) u.pinned.add(target.idx);
    }

    /** Users whose account, nickname or idx contains the key. */
    public synchronized List<User> search(String key) {
        List<User> list = new ArrayList<>();
        String k = key.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty()) return list;
        for (User u : users.values()) {
            if (u.account.toLowerCase(Locale.ROOT).contains(k) || u.nickName.toLowerCase(Locale.ROOT).contains(k)
                    || String.valueOf(u.idx).contains(k)) list.add(u);
        }
        return list;
    }

    /** 1v1 ratings given to each anchor: stars and impression labels ("0" = none). */
    public final Map<Integer, List<String>> ratings = new LinkedHashMap<>();

    public synchronized void rate(User anchor, int stars, String... labels) {
        List<String> list = ratings.computeIfAbsent(anchor.idx, k -> new ArrayList<>());
        list.add(String.valueOf(stars));
        for (String l : labels) if (l != null && !l.isEmpty() && !"0".equals(l)) list.add(l);
    }

    public synchronized void putInfo(User u, String nickName, String sign, int sex, String born) {
        u.nickName = nickName;
        u.sign = sign;
        u.sex = sex;
        u.born = born;
    }

    public synchronized void looked(User u, User anchor) {
        u.recent.remove((Integer) anchor.idx);
        u.recent.add(0, anchor.idx);
    }

    /** The published builds: auto checks are offered forcedVersion (a must), manual checks latestVersion; 0 = none. */
    public volatile int forcedVersion, latestVersion;
    public volatile String releaseNotes = "", apkUrl = "";
    /** PC logins authorised by scanning their QR code: session id -> idx of the user who authorised it. */
    public final Map<String, Integer> pcLogins = new java.util.concurrent.ConcurrentHashMap<>();
    /** Store-review switches (AndroidIsCheck): live lists, banners, game tab; 1 = under review. */
    public final int[] reviewFlags = new int[3];

    /** Users who hid their place on the rank lists. */
    public final Set<Integer> rankHidden = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** A new user (an anchor when roomName is set, live when live). */
    public synchronized User addUser(int idx, String nickName, int level, long coins, String roomName, boolean live) {
        User u = add(new User(idx, "u" + idx, "u" + idx, nickName, level, coins));
        u.roomName = roomName;
        u.live = live;
        return u;
    }

    /** Gifts paid in coins, in order: {sender idx, receiver idx, coins, epoch day}. */
    public final List<long[]> gifts = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Families: name -> the members' idx, its head first. */
    public final Map<String, List<Integer>> families = new LinkedHashMap<>();

    /** A gift of coins from one user to another, on the day given. */
    public void gave(User from, User to, long coins, java.time.LocalDate day) {
        gifts.add(new long[]{from.idx, to.idx, coins, day.toEpochDay()});
    }

    /** Gifts an anchor got while not broadcasting: anchor idx -> {sender idx, intimacy, score} each. */
    public final Map<Integer, List<long[]>> giftsWhileOffline = new java.util.concurrent.ConcurrentHashMap<>();
}
