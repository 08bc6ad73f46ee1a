/*
 * PK side of the room stand-in (an area of RoomCommands): two live anchors, each in their own room, play a PK.
 * An anchor invites another (35754617, or 35754761 for a random live anchor in their room) and the invite goes to
 * that anchor's client alone, or comes back refused in its channel (-1 busy, -5 already in a PK, -6 not possible
 * now); opening the PK sheet withdraws the open invite (35754771); the answer (35754633) goes to the inviter when
 * refused, and when accepted starts the PK: the accepted invite, with both nicknames and the video channel, goes to
 * both rooms. During the 7 minutes of PK the coins of each gift paid to either anchor (GiftCommands' paid) count
 * for that side: the score (35754753) and the senders ranked per side (35754758) go to both rooms. Then the result
 * is settled (records, win streaks; the winner's streak 35754768 to the winner's room) and 3 minutes of punishment
 * follow (state 35754754); after them, or when an anchor ends the PK (35754756), the close goes to both rooms. A
 * user entering a room whose anchor is in a PK gets its state (35754770), and the anchor's win streak. The records
 * and streaks are kept for PkRoutes. Layouts as the app's Protocol classes read and write them (little-endian,
 * 16-byte header).
 */
package server;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import static server.RoomCommands.HEADER;
import static server.RoomCommands.packet;

public class PkCommands implements RoomCommands.Area {
    static final int INVITE = 35754617, RANDOM = 35754761, REPLY = 35754633, CANCEL = 35754771, CLOSE = 35754756;
    static final int SCORE = 35754753, STATE = 35754754, GIFT_RANK = 35754758, STREAK = 35754768, INIT = 35754770;
    /** Protocol.ChannelConfig and the offsets of its fields read here: channel, inviter, names, room, invitee, channel name. */
    static final int CONFIG = 964, CHANNEL = 0, FROM = 4, FROM_NAME = 8, ROOM = 152, PUSH = 256, TO = 456, TO_NAME = 460,
            WATCH = 708, NOTES = 908;
    // Protocol.BaseInfo, RecordInfo, Settings, ExtendedInfo, DeviceStatus
    static final int BASE_INFO = 368, RECORD = 32, SETTINGS = 20, EXTENDED = 772, DEVICE_STATUS = 28;
    /** PkPanel's states; the PK lasts 7 minutes and its punishment 3, as the panel counts them. */
    static final int PK = 1, PUNISH = 2;
    static final long PK_SECONDS = 420, PUNISH_SECONDS = 180, INVITE_SECONDS = 15;
    /** Refusals in the invite's channel (the app's toasts): busy, already in a PK, not possible now. */
    static final int BUSY = -1, FULL = -5, NOT_NOW = -6;
    /** A record's result, as the record list draws it (record_status_N). */
    static final int WIN = 1, LOSS = 2, DRAW = 3;

    /** A running PK: inviter and invitee, the video channel, each side's score and its senders (sender -> coins). */
    static class Pk {
        final int from, to;
        final String channel;
        final long since = System.currentTimeMillis();
        final Map<Integer, Long> score = new ConcurrentHashMap<>();
        final Map<Integer, Map<Integer, Long>> senders = new ConcurrentHashMap<>();
        int state = PK;
        boolean settled;
        ScheduledFuture<?> next;

        Pk(int from, int to) {
            this.from = from;
            this.to = to;
            channel = "pk_" + from + "_" + to;
        }

        long score(int side) {
            return score.getOrDefault(side, 0L);
        }

        int seconds() {
            return (int) ((System.currentTimeMillis() - since) / 1000);
        }
    }

    /** One finished PK as one anchor keeps it: the opponent, the result and the score (coins) the anchor got. */
    static class Record {
        final int opponent, result;
        final long score;

        Record(int opponent, int result, long score) {
            this.opponent = opponent;
            this.result = result;
            this.score = score;
        }
    }

    /** Every anchor's PKs, latest first, and current win streak (read by PkRoutes). */
    static final Map<Integer, List<Record>> records = new ConcurrentHashMap<>();
    static final Map<Integer, Integer> streaks = new ConcurrentHashMap<>();

    private final Accounts accounts;
    private final RoomCommands rooms;
    /** Open invites: inviter -> {invitee, time sent}. */
    private final Map<Integer, long[]> invites = new ConcurrentHashMap<>();
    /** The PK of each anchor in one (both anchors map to it). */
    private final Map<Integer, Pk> pks = new ConcurrentHashMap<>();
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "pk-clock");
        t.setDaemon(true);
        return t;
    });
    private static final Random random = new Random();

    PkCommands(Accounts accounts, RoomCommands rooms) {
        this.accounts = accounts;
        this.rooms = rooms;
    }

    @Override
    public boolean handle(Socket c, int[] m, ByteBuffer b) {
        int command = b.getInt(4);
        if (command != INVITE && command != RANDOM && command != REPLY && command != CANCEL && command != CLOSE) return false;
        // only a live anchor in their own room takes part
        int size = command == CANCEL || command == CLOSE ? SETTINGS : CONFIG;
        if (m == null || m[0] != m[1] || b.capacity() < HEADER + size) return true;
        synchronized (accounts) {
            Accounts.User me = accounts.byIdx(m[0]);
            if (me == null || !me.live) return true;
            byte[] body = Arrays.copyOfRange(b.array(), HEADER, HEADER + size);
            switch (command) {
                case INVITE:
                case RANDOM:
                    invite(c, me, body, command);
                    break;
                case REPLY:
                    reply(c, me, body);
                    break;
                case CANCEL:
                    invites.remove(me.idx);
                    break;
                default:
                    close(pks.get(me.idx));
            }
        }
        return true;
    }

    /** The invite to its anchor alone (a random one: a live anchor in their room, free), or back refused. */
    private void invite(Socket c, Accounts.User from, byte[] config, int command) {
        ByteBuffer cb = RoomCommands.le(config);
        Accounts.User to = command == RANDOM ? randomPeer(from) : accounts.byIdx(cb.getInt(TO));
        int refusal = pks.containsKey(from.idx) ? FULL
                : to == null ? (command == RANDOM ? BUSY : NOT_NOW)
                : to.idx == from.idx || !to.live || anchorSockets(to.idx).isEmpty() ? NOT_NOW
                : busy(to.idx) ? BUSY : 0;
        cb.putInt(FROM, from.idx);
        log(from.account + (command == RANDOM ? " random PK" : " invites " + (to == null ? "?" : to.account)) + " -> " + refusal);
        if (refusal != 0) {
            cb.putInt(CHANNEL, refusal);
            rooms.send(c, withBody(command, config));
            return;
        }
        cb.putInt(TO, to.idx).putInt(ROOM, from.roomId());
        names(config, from, to);
        invites.put(from.idx, new long[]{to.idx, System.currentTimeMillis()});
        for (Socket s : anchorSockets(to.idx)) rooms.send(s, withBody(command, config));
    }

    /** In a PK, or invited or inviting with an invite still open. */
    private boolean busy(int anchor) {
        if (pks.containsKey(anchor)) return true;
        for (Map.Entry<Integer, long[]> e : invites.entrySet()) {
            if (open(e.getValue()) && (e.getKey() == anchor || e.getValue()[0] == anchor)) return true;
        }
        return false;
    }

    private static boolean open(long[] invite) {
        return System.currentTimeMillis() - invite[1] < INVITE_SECONDS * 1000;
    }

    private Accounts.User randomPeer(Accounts.User from) {
        List<Accounts.User> free = new ArrayList<>();
        for (Accounts.User u : accounts.liveAnchors()) {
            if (u.idx != from.idx && !anchorSockets(u.idx).isEmpty() && !busy(u.idx)) free.add(u);
        }
        return free.isEmpty() ? null : free.get(random.nextInt(free.size()));
    }

    /** The invitee's answer (channel 1 accepts): a refusal to the inviter, an accept starts the PK in both rooms. */
    private void reply(Socket c, Accounts.User to, byte[] config) {
        ByteBuffer cb = RoomCommands.le(config);
        Accounts.User from = accounts.byIdx(cb.getInt(FROM));
        long[] invite = from == null ? null : invites.get(from.idx);
        boolean asked = invite != null && invite[0] == to.idx && open(invite);
        if (asked) invites.remove(from.idx);
        cb.putInt(TO, to.idx);
        boolean accepted = cb.getInt(CHANNEL) == 1;
        log(to.account + (accepted ? " accepts" : " refuses") + " the PK of " + (from == null ? "?" : from.account) + (asked ? "" : ": no open invite"));
        if (!asked || !from.live || (accepted && (pks.containsKey(from.idx) || pks.containsKey(to.idx)))) {
            cb.putInt(CHANNEL, -1);
            rooms.send(c, withBody(REPLY, config));
            return;
        }
        if (!accepted) {
            cb.putInt(CHANNEL, 0);
            for (Socket s : anchorSockets(from.idx)) rooms.send(s, withBody(REPLY, config));
            return;
        }
        Pk pk = new Pk(from.idx, to.idx);
        names(config, from, to);
        // no PK streams of their own: each anchor pushes the mixed picture to the room's own stream
        Arrays.fill(config, PUSH, PUSH + 200, (byte) 0);
        Arrays.fill(config, WATCH, WATCH + 200, (byte) 0);
        put(config, NOTES, 50, pk.channel);
        pks.put(from.idx, pk);
        pks.put(to.idx, pk);
        toBoth(pk, withBody(REPLY, config));
        pk.next = clock.schedule(() -> roundEnd(pk), PK_SECONDS, TimeUnit.SECONDS);
    }

    /** The inviter's and invitee's nicknames (Base64, as PkPanel decodes them). */
    private static void names(byte[] config, Accounts.User from, Accounts.User to) {
        put(config, FROM_NAME, 40, b64(from.nickName));
        put(config, TO_NAME, 40, b64(to.nickName));
    }

    /** A gift to an anchor during the PK counts for their side. */
    @Override
    public void paid(Accounts.User from, Accounts.User to, long coins) {
        synchronized (accounts) {
            Pk pk = pks.get(to.idx);
            if (pk == null || pk.state != PK) return;
            pk.score.merge(to.idx, coins, Long::sum);
            pk.senders.computeIfAbsent(to.idx, k -> new ConcurrentHashMap<>()).merge(from.idx, coins, Long::sum);
            ByteBuffer r = packet(SCORE, RECORD);
            r.putInt(HEADER, pk.from).putLong(HEADER + 8, pk.score(pk.from)).putInt(HEADER + 16, pk.to)
                    .putLong(HEADER + 24, pk.score(pk.to));
            toBoth(pk, r.array());
            toBoth(pk, GiftCommands.text(GIFT_RANK, ApiStandIn.GSON.toJson(giftRank(pk)), GiftCommands.GB2312));
            log(from.account + " gives " + coins + " to " + to.account + ": " + pk.score(pk.from) + " : " + pk.score(pk.to));
        }
    }

    /** The three biggest senders of each side (PKGiftRankBean). */
    private List<Object> giftRank(Pk pk) {
        List<Object> rank = new ArrayList<>();
        for (int side : new int[]{pk.from, pk.to}) {
            List<Map.Entry<Integer, Long>> list = new ArrayList<>(pk.senders.getOrDefault(side, Map.of()).entrySet());
            list.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
            for (Map.Entry<Integer, Long> e : list.subList(0, Math.min(3, list.size()))) {
                Accounts.User u = accounts.byIdx(e.getKey());
                rank.add(ApiStandIn.map("nZBidx", String.valueOf(side), "nIdx", String.valueOf(e.getKey()), "szFHead", "",
                        "nCash", String.valueOf(e.getValue()), "myHide", u != null && u.hide ? 1 : 0));
            }
        }
        return rank;
    }

    /** The PK time is up: the result is settled and the punishment runs. */
    private void roundEnd(Pk pk) {
        synchronized (accounts) {
            if (pks.get(pk.from) != pk) return;
            pk.state = PUNISH;
            settle(pk);
            ByteBuffer r = packet(STATE, BASE_INFO);
            r.putInt(HEADER, pk.from).putInt(HEADER + 152, pk.to).putInt(HEADER + 304, pk.seconds()).putInt(HEADER + 308, PUNISH);
            toBoth(pk, r.array());
            pk.next = clock.schedule(() -> {
                synchronized (accounts) {
                    close(pk);
                }
            }, PUNISH_SECONDS, TimeUnit.SECONDS);
        }
    }

    /** Records the result for both anchors once; the winner's streak grows (and goes to their room), the loser's ends. */
    private void settle(Pk pk) {
        if (pk.settled) return;
        pk.settled = true;
        long a = pk.score(pk.from), b = pk.score(pk.to);
        record(pk.from, pk.to, a > b ? WIN : a < b ? LOSS : DRAW, a);
        record(pk.to, pk.from, b > a ? WIN : b < a ? LOSS : DRAW, b);
        log("PK " + pk.channel + " ends " + a + " : " + b);
        if (a != b) rooms.toRoom(a > b ? pk.from : pk.to, null, streak(a > b ? pk.from : pk.to));
    }

    private static void record(int anchor, int opponent, int result, long score) {
        records.computeIfAbsent(anchor, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(0, new Record(opponent, result, score));
        streaks.put(anchor, result == WIN ? streaks.getOrDefault(anchor, 0) + 1 : 0);
    }

    /** DeviceStatus {anchor, -, win streak, -, -, -, coins won (none)}. */
    private static byte[] streak(int anchor) {
        ByteBuffer r = packet(STREAK, DEVICE_STATUS);
        r.putInt(HEADER, anchor).putInt(HEADER + 8, streaks.getOrDefault(anchor, 0));
        return r.array();
    }

    /** Ends the PK: Settings {inviter, inviter's room, invitee} to both rooms. */
    private void close(Pk pk) {
        if (pk == null || pks.get(pk.from) != pk) return;
        if (pk.next != null) pk.next.cancel(false);
        settle(pk);
        pks.remove(pk.from);
        pks.remove(pk.to);
        ByteBuffer r = packet(CLOSE, SETTINGS);
        r.putInt(HEADER, pk.from).putInt(HEADER + 4, pk.from).putInt(HEADER + 8, pk.to);
        toBoth(pk, r.array());
    }

    /** Whoever enters a room whose anchor is in a PK gets its state (ExtendedInfo), and the anchor's win streak. */
    @Override
    public void entered(Socket c, Accounts.User u, int room) {
        synchronized (accounts) {
            if (streaks.getOrDefault(room, 0) > 0) rooms.send(c, streak(room));
            Pk pk = pks.get(room);
            if (pk == null) return;
            Accounts.User from = accounts.byIdx(pk.from), to = accounts.byIdx(pk.to);
            byte[] info = new byte[EXTENDED];
            ByteBuffer r = RoomCommands.le(info);
            r.putInt(0, pk.from).putLong(144, pk.score(pk.from)).putInt(152, pk.to).putLong(296, pk.score(pk.to))
                    .putInt(304, pk.seconds()).putInt(308, pk.state).putInt(364, pk.state).putInt(768, pk.seconds());
            put(info, 4, 40, b64(from.nickName));
            put(info, 156, 40, b64(to.nickName));
            put(info, 312, 50, pk.channel);
            rooms.send(c, withBody(INIT, info));
        }
    }

    /** The sockets an anchor has in their own room. */
    private List<Socket> anchorSockets(int anchor) {
        List<Socket> list = new ArrayList<>();
        for (Map.Entry<Socket, int[]> e : rooms.members.entrySet()) {
            if (e.getValue()[0] == anchor && e.getValue()[1] == anchor) list.add(e.getKey());
        }
        return list;
    }

    private void toBoth(Pk pk, byte[] data) {
        rooms.toRoom(pk.from, null, data);
        rooms.toRoom(pk.to, null, data);
    }

    private static byte[] withBody(int command, byte[] body) {
        ByteBuffer r = packet(command, body.length);
        r.position(HEADER);
        r.put(body);
        return r.array();
    }

    /** A text in a fixed field, cut to leave its closing zero. */
    private static void put(byte[] to, int offset, int size, String text) {
        Arrays.fill(to, offset, offset + size, (byte) 0);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, to, offset, Math.min(bytes.length, size - 1));
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** An anchor's place by win streak (0: not ranked), streak, idx, nickname and head (none kept), for PkRoutes. */
    static Map<String, Object> rankOf(Accounts accounts, int anchor) {
        Accounts.User u = accounts.byIdx(anchor);
        return ApiStandIn.map("rankNum", String.valueOf(ranking().indexOf(anchor) + 1), "wnum", streaks.getOrDefault(anchor, 0),
                "userid", anchor, "nickName", u == null ? "" : u.nickName, "headImg", "");
    }

    /** Anchors with a win streak, longest first. */
    static List<Integer> ranking() {
        List<Integer> ranked = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : streaks.entrySet()) if (e.getValue() > 0) ranked.add(e.getKey());
        ranked.sort((x, y) -> Integer.compare(streaks.get(y), streaks.get(x)));
        return ranked;
    }

    private static void log(String text) {
        System.out.println("[pk] " + text);
    }
}
