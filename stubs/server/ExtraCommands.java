/*
 * Room extras and the anchor's show on the room stand-in (an area of RoomCommands): the treasure box (2228759: a
 * key a day and one for each KEY_COINS coins a user gives in gifts; opening takes a key and credits the drawn
 * prize's coins in Accounts, tier 1 told to the whole room; without a key the box is refused with the coins still
 * missing for the next one), the sunflower's free props (34706037: a sun grows each SUN_SECONDS for each viewer in a
 * room, up to MAX_SUNS on screen; 585 picks one: a point of energy for the viewer and the anchor, up to MAX_ENERGY),
 * the anchors' daily star tasks (35820134: the coins an anchor got in gifts today make its stars; a new star is
 * told to its room, a fourth or fifth to every room), the start of the anchor's push (131094, its URL told to the
 * room), its leaving the mic (131095) and its stream state (35754775, kept). ExtraRoutes serves the pages that show
 * this state. Layouts as RoomMessageHandler2 reads and writes them (little-endian, 16-byte header).
 */
package server;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static server.RoomCommands.HEADER;
import static server.RoomCommands.packet;

public class ExtraCommands implements RoomCommands.Area {
    static final int TREASURE = 2228759, SUN_STATE = 34706037, SUN_PICK = 585, DAILY_STAR = 35820134,
            LIVE_START = 131094, MIC_DOWN = 131095, LIVE_STATE = 35754775;
    // Protocol.Profile, Resolution, PtzPosition, LargeBlock, Result, BytesHeader (TextRecord)
    static final int PROFILE = 148, RESOLUTION = 12, PTZ = 20, LARGE_BLOCK = 304, RESULT = 4, TEXT_RECORD = 20;
    /** A treasure key for each this many coins given in gifts (besides the key of each day). */
    static final long KEY_COINS = 1000;
    /** The box's prize tiers 1 to 6: coins, and the chance in a hundred. */
    static final int[] PRIZE = {0, 5000, 1000, 500, 100, 50, 10}, CHANCE = {0, 1, 4, 10, 20, 30, 35};
    static final int SUN_SECONDS = 60, MAX_SUNS = 3, MAX_ENERGY = 100;
    /** The coins in gifts an anchor needs today for one to five stars. */
    static final long[] STARS = {0, 1000, 5000, 20000, 50000, 100000};
    static final Charset GB2312 = Charset.forName("GB2312");

    /** A user's treasure box: the day of its daily key and whether it is still there, coins given, keys of coins used. */
    static class Box {
        LocalDate day;
        boolean dailyKey;
        long given;
        int used;

        /** Keys held now (a new day brings its key). */
        int keys() {
            if (!LocalDate.now().equals(day)) {
                day = LocalDate.now();
                dailyKey = true;
            }
            return (dailyKey ? 1 : 0) + (int) (given / KEY_COINS) - used;
        }

        long missing() {
            return KEY_COINS - given % KEY_COINS;
        }
    }

    static final Map<Integer, Box> boxes = new ConcurrentHashMap<>();
    /** Suns waiting on a viewer's screen; energy each user picked (viewers) or was given (anchors). */
    static final Map<Integer, Integer> suns = new ConcurrentHashMap<>(), energy = new ConcurrentHashMap<>();
    /** An anchor's gifts of the day: {day (epoch day), coins}; the push URL and the stream state each anchor reported. */
    static final Map<Integer, long[]> love = new ConcurrentHashMap<>();
    static final Map<Integer, String> pushUrls = new ConcurrentHashMap<>();
    public static final Map<Integer, Boolean> streamNormal = new ConcurrentHashMap<>();

    private final Accounts accounts;
    private final RoomCommands rooms;
    private final Random luck = new Random();

    ExtraCommands(Accounts accounts, RoomCommands rooms) {
        this.accounts = accounts;
        this.rooms = rooms;
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "sunflower");
            t.setDaemon(true);
            return t;
        });
        timer.scheduleAtFixedRate(this::growSuns, SUN_SECONDS, SUN_SECONDS, TimeUnit.SECONDS);
    }

    static Box box(int idx) {
        return boxes.computeIfAbsent(idx, k -> new Box());
    }

    @Override
    public boolean handle(Socket c, int[] m, ByteBuffer b) {
        int command = b.getInt(4);
        if (command != TREASURE && command != SUN_PICK && command != LIVE_START && command != MIC_DOWN && command != LIVE_STATE) {
            return false;
        }
        if (m == null) return true;
        switch (command) {
            case TREASURE:
                openBox(c, m);
                break;
            case SUN_PICK:
                pickSun(c, m);
                break;
            case LIVE_START:
                if (m[0] != m[1] || b.capacity() < HEADER + LARGE_BLOCK) break;
                String url = RoomCommands.text(b.array(), HEADER + 4, LARGE_BLOCK - 4);
                pushUrls.put(m[1], url);
                log("anchor " + m[1] + " pushes to " + url);
                ByteBuffer r = packet(LIVE_START, LARGE_BLOCK);
                r.putInt(HEADER, m[1]);
                r.position(HEADER + 4);
                r.put(Arrays.copyOfRange(b.array(), HEADER + 4, HEADER + LARGE_BLOCK));
                rooms.toRoom(m[1], null, r.array());
                break;
            case MIC_DOWN:
                if (m[0] != m[1]) break;
                pushUrls.remove(m[1]);
                log("anchor " + m[1] + " leaves the mic");
                ByteBuffer d = packet(MIC_DOWN, RESULT);
                d.putInt(HEADER, m[1]);
                rooms.toRoom(m[1], c, d.array());
                break;
            default:
                if (m[0] != m[1] || b.capacity() < HEADER + TEXT_RECORD) break;
                streamNormal.put(m[1], b.getInt(HEADER) == 1);
                log("anchor " + m[1] + " stream " + (b.getInt(HEADER) == 1 ? "normal" : "not normal"));
                break;
        }
        return true;
    }

    /** The room's anchor's stars and the viewer's suns. */
    @Override
    public void entered(Socket c, Accounts.User u, int room) {
        Accounts.User anchor = accounts.byIdx(room);
        if (anchor != null) rooms.send(c, star(anchor, 0));
        if (u.idx != room) rooms.send(c, sunState(room, suns.getOrDefault(u.idx, 0)));
    }

    /** Coins given earn the giver treasure keys and make the receiver's daily stars. */
    @Override
    public void paid(Accounts.User from, Accounts.User to, long coins) {
        synchronized (boxes) {
            box(from.idx).given += coins;
        }
        long today = LocalDate.now().toEpochDay();
        int before, after;
        synchronized (love) {
            long[] l = love.computeIfAbsent(to.idx, k -> new long[]{today, 0});
            if (l[0] != today) {
                l[0] = today;
                l[1] = 0;
            }
            before = stars(l[1]);
            l[1] += coins;
            after = stars(l[1]);
        }
        if (after <= before) return;
        int lucky = after == 5 ? 3 : after == 4 ? 1 : 0;
        byte[] p = star(to, lucky);
        if (lucky == 0) rooms.toRoom(to.idx, null, p);
        else for (Socket s : rooms.members.keySet()) rooms.send(s, p);
        log(to.account + " has " + after + " stars today");
    }

    /**
     * Profile {result, keys, -, winner, coins, tier, coins to the next key, -, winner's name (GBK)}: result 1 when a
     * key opened it, 0 when there was none.
     */
    private void openBox(Socket c, int[] m) {
        Accounts.User u = accounts.byIdx(m[0]);
        if (u == null) return;
        ByteBuffer r = packet(TREASURE, PROFILE);
        int tier = 0, prize = 0;
        synchronized (boxes) {
            Box box = box(u.idx);
            int keys = box.keys();
            if (keys > 0) {
                if (box.dailyKey) box.dailyKey = false;
                else box.used++;
                tier = draw();
                prize = PRIZE[tier];
                synchronized (accounts) {
                    u.coins += prize;
                }
            }
            r.putInt(HEADER, tier > 0 ? 1 : 0).putInt(HEADER + 4, box.keys()).putInt(HEADER + 12, u.idx)
                    .putInt(HEADER + 16, prize).putInt(HEADER + 20, tier).putInt(HEADER + 24, (int) box.missing());
        }
        byte[] name = u.nickName.getBytes(Charset.forName("GBK"));
        r.position(HEADER + 78);
        r.put(name, 0, Math.min(name.length, 49));
        log(u.account + " opens the treasure box: " + (tier > 0 ? "tier " + tier + ", " + prize + " coins" : "no key"));
        if (tier == 1) rooms.toRoom(m[1], null, r.array());
        else rooms.send(c, r.array());
    }

    private int draw() {
        int n = luck.nextInt(100);
        for (int tier = 1; tier < CHANCE.length; tier++) {
            if (n < CHANCE[tier]) return tier;
            n -= CHANCE[tier];
        }
        return CHANCE.length - 1;
    }

    /**
     * A sun picked by a viewer: PtzPosition {result (1, or -3 energy full, 0 no sun), viewer, its energy, anchor, the
     * anchor's energy} to the room; the viewer's suns after it.
     */
    private void pickSun(Socket c, int[] m) {
        if (m[0] == m[1]) return;
        int ret;
        synchronized (suns) {
            int left = suns.getOrDefault(m[0], 0), mine = energy.getOrDefault(m[0], 0);
            ret = left <= 0 ? 0 : mine >= MAX_ENERGY ? -3 : 1;
            if (ret == 1) {
                suns.put(m[0], left - 1);
                energy.merge(m[0], 1, Integer::sum);
                energy.merge(m[1], 1, Integer::sum);
            }
        }
        ByteBuffer r = packet(SUN_PICK, PTZ);
        r.putInt(HEADER, ret).putInt(HEADER + 4, m[0]).putInt(HEADER + 8, energy.getOrDefault(m[0], 0))
                .putInt(HEADER + 12, m[1]).putInt(HEADER + 16, energy.getOrDefault(m[1], 0));
        rooms.toRoom(m[1], null, r.array());
        rooms.send(c, sunState(m[1], suns.getOrDefault(m[0], 0)));
    }

    /** Each viewer in a room gets a sun (up to MAX_SUNS), told as the new count. */
    private void growSuns() {
        for (Map.Entry<Socket, int[]> e : rooms.members.entrySet()) {
            int[] m = e.getValue();
            if (m[0] == m[1]) continue;
            int n;
            synchronized (suns) {
                n = suns.getOrDefault(m[0], 0);
                if (n >= MAX_SUNS) continue;
                suns.put(m[0], ++n);
            }
            rooms.send(e.getKey(), sunState(m[1], n));
        }
    }

    /** Resolution {anchor, suns, state}: state 3 while the next sun grows, 2 when the screen is full. */
    private static byte[] sunState(int anchor, int count) {
        ByteBuffer r = packet(SUN_STATE, RESOLUTION);
        r.putInt(HEADER, anchor).putInt(HEADER + 4, count).putInt(HEADER + 8, count < MAX_SUNS ? 3 : 2);
        return r.array();
    }

    static int stars(long coins) {
        int n = 0;
        while (n + 1 < STARS.length && coins >= STARS[n + 1]) n++;
        return n;
    }

    /** The anchor's coins in gifts today. */
    static long loveToday(int anchor) {
        long[] l = love.get(anchor);
        return l == null || l[0] != LocalDate.now().toEpochDay() ? 0 : l[1];
    }

    /** TextRecord {-, length} + the daily star JSON (GB2312) of the anchor; lucky 1 = a fourth star, 3 = the fifth. */
    private static byte[] star(Accounts.User anchor, int lucky) {
        long coins = loveToday(anchor.idx);
        int n = stars(coins);
        String json = ApiStandIn.GSON.toJson(ApiStandIn.map("nFIdx", String.valueOf(anchor.idx), "szFHead", "",
                "FUserName", RoomCommands.b64(anchor.nickName), "nFUserLevel", String.valueOf(anchor.level),
                "nFLevel", String.valueOf(anchor.level), "nStar", String.valueOf(n), "nLuck", String.valueOf(lucky),
                "roomidx", String.valueOf(anchor.roomId()), "roomName", anchor.roomName, "nLove", String.valueOf(coins),
                "diffLove", String.valueOf(n + 1 < STARS.length ? STARS[n + 1] - coins : 0)));
        return GiftCommands.text(DAILY_STAR, json, GB2312);
    }

    private static void log(String text) {
        System.out.println("[extras] " + text);
    }
}
