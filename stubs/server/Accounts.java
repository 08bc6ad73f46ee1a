/*
 * The in-memory data behind the server stand-ins (ApiStandIn, HallStandIn): accounts with their
 * passwords, tokens, coins and levels, who follows whom, and which anchors are live.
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
        public int sex;
        public String sign = "";
        public boolean live;
        public String roomName = "";
        /** Teenager mode: on/off and its password. */
        public boolean teen;
        public String teenPwd = "";
        public final Set<Integer> follows = new LinkedHashSet<>();
        public final Set<Integer> pinned = new LinkedHashSet<>();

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

    /** A few seeded users: two viewers and two anchors who are live. */
    public Accounts() {
        add(new User(10001, "alice", "alice123", "Alice", 5, 1000));
        add(new User(10002, "bob", "bob123", "Bob", 3, 200));
        User carol = add(new User(20001, "carol", "carol123", "Carol", 12, 5000));
        carol.live = true;
        carol.sex = 1;
        carol.roomName = "Carol的直播间";
        User dave = add(new User(20002, "dave", "dave123", "Dave", 8, 3000));
        dave.live = true;
        dave.roomName = "Dave的直播间";
        users.get(10001).follows.add(carol.idx);
    }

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
}
