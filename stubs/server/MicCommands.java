/*
 * Link-mic (连麦) side of the room stand-in (an area of RoomCommands), with each room's wait list and co-host: a
 * viewer's request (34669185) joins the room's wait list (8465 to the room) and goes on to the anchor's client with
 * the viewer's name and level, or comes back refused (34669186: -1 no anchor in the room, -2 the anchor already has
 * a co-host, -10 the wait list is full); the anchor's answer (34669186, channel 0 agrees) takes the viewer off the
 * list (8468) and goes to the viewer alone when refused, to the whole room when agreed (the viewer becomes the
 * co-host); the end (34669187, from the co-host or the anchor, or a waiting viewer giving up) goes to the room.
 * Also the recommend mic (推荐麦): recommend() puts another live anchor's stream into a room (12801, the room's
 * viewers preview it), kept for who enters later. Layouts as the app's Protocol classes read them (ChannelStatus,
 * DeviceConfig; little-endian, 16-byte header).
 */
package server;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static server.RoomCommands.HEADER;
import static server.RoomCommands.packet;

public class MicCommands implements RoomCommands.Area {
    static final int REQUEST = 34669185, ANSWER = 34669186, END = 34669187, WAIT_ADDED = 8465, WAIT_REMOVED = 8468,
            RECOMMEND = 12801;
    /** Protocol.ChannelStatus {channel, anchor, user, -, type, -, level, name, head, ...} and DeviceConfig {type, ..., user}. */
    static final int STATUS = 268, DEVICE_CONFIG = 92;
    /** Answers in the channel: agreed, refused, and the refusals of a request. */
    static final int AGREED = 0, REFUSED = 1, NO_ANCHOR = -1, BUSY = -2, FULL = -10;
    static final int MAX_WAITING = 5;

    private final Accounts accounts;
    private final RoomCommands rooms;
    /** Each room's wait list (user idx, in order) and co-host. */
    private final Map<Integer, Set<Integer>> waiting = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> coHosts = new ConcurrentHashMap<>();
    /** The anchor each room recommends. */
    private final Map<Integer, Integer> recommended = new ConcurrentHashMap<>();

    MicCommands(Accounts accounts, RoomCommands rooms) {
        this.accounts = accounts;
        this.rooms = rooms;
    }

    @Override
    public boolean handle(Socket c, int[] m, ByteBuffer b) {
        int command = b.getInt(4);
        if (command != REQUEST && command != ANSWER && command != END) return false;
        if (m == null || b.capacity() < HEADER + STATUS || b.getInt(HEADER + 4) != m[1]) return true;
        int room = m[1], user = b.getInt(HEADER + 8);
        synchronized (accounts) {
            Set<Integer> list = waiting.computeIfAbsent(room, k -> new LinkedHashSet<>());
            if (command == REQUEST) {
                request(c, room, accounts.byIdx(m[0]), list);
            } else if (command == ANSWER) {
                // only the anchor answers, and only for a viewer on the wait list
                if (m[0] != room || !list.remove(user)) return true;
                rooms.toRoom(room, null, waitList(WAIT_REMOVED, user));
                answer(room, accounts.byIdx(user), b.getInt(HEADER) == AGREED);
            } else {
                int who = m[0] == room ? coHosts.getOrDefault(room, 0) : m[0];
                if (list.remove(who)) rooms.toRoom(room, null, waitList(WAIT_REMOVED, who));
                if (who != 0 && coHosts.remove(room, who)) {
                    log("co-host " + who + " leaves the mic of " + room);
                    rooms.toRoom(room, null, status(END, AGREED, room, accounts.byIdx(who)));
                }
            }
        }
        return true;
    }

    /** A viewer asks for the mic: on the wait list and to the anchor, or refused. */
    private void request(Socket c, int room, Accounts.User viewer, Set<Integer> list) {
        if (viewer == null || viewer.idx == room) return;
        // who left the room without ending the mic or giving up is off it
        Integer coHost = coHosts.get(room);
        if (coHost != null && !inRoom(coHost, room)) coHosts.remove(room);
        list.removeIf(waiter -> !inRoom(waiter, room));
        List<Socket> anchor = anchorSockets(room);
        int refusal = anchor.isEmpty() ? NO_ANCHOR : coHosts.containsKey(room) ? BUSY
                : list.size() >= MAX_WAITING && !list.contains(viewer.idx) ? FULL : 0;
        log(viewer.account + " asks for the mic of " + room + " -> " + refusal);
        if (refusal != 0) {
            rooms.send(c, status(ANSWER, refusal, room, viewer));
            return;
        }
        if (list.add(viewer.idx)) rooms.toRoom(room, null, waitList(WAIT_ADDED, viewer.idx));
        for (Socket s : anchor) rooms.send(s, status(REQUEST, 0, room, viewer));
    }

    /** Agreed: the whole room hears of the new co-host; refused: the viewer alone. */
    private void answer(int room, Accounts.User viewer, boolean agreed) {
        if (viewer == null) return;
        log("anchor " + room + (agreed ? " takes " : " refuses ") + viewer.account + " on the mic");
        if (!agreed) {
            for (Map.Entry<Socket, int[]> e : rooms.members.entrySet()) {
                if (e.getValue()[0] == viewer.idx && e.getValue()[1] == room) rooms.send(e.getKey(), status(ANSWER, REFUSED, room, viewer));
            }
            return;
        }
        Integer before = coHosts.put(room, viewer.idx);
        if (before != null && before != viewer.idx) rooms.toRoom(room, null, status(END, AGREED, room, accounts.byIdx(before)));
        rooms.toRoom(room, null, status(ANSWER, AGREED, room, viewer));
    }

    /** ChannelStatus {answer, anchor, user, -, 2, -, level, Base64 nickname, head}. */
    private static byte[] status(int command, int channel, int room, Accounts.User user) {
        ByteBuffer r = packet(command, STATUS);
        r.putInt(HEADER, channel).putInt(HEADER + 4, room).putInt(HEADER + 8, user == null ? 0 : user.idx).putInt(HEADER + 16, 2);
        if (user == null) return r.array();
        r.putInt(HEADER + 24, user.level);
        byte[] name = Base64.getEncoder().encode(user.nickName.getBytes(StandardCharsets.UTF_8));
        r.position(HEADER + 28);
        r.put(name, 0, Math.min(name.length, 99));
        return r.array();
    }

    /** DeviceConfig {1, ..., user}: the user joins or leaves the room's wait list. */
    private static byte[] waitList(int command, int user) {
        ByteBuffer r = packet(command, DEVICE_CONFIG);
        r.putInt(HEADER, 1).putInt(HEADER + 84, user);
        return r.array();
    }

    /** The room's viewers preview another live anchor (TJZB 1, their stream), now and on entering later. */
    public void recommend(int room, int anchor) {
        Accounts.User u = accounts.byIdx(anchor);
        if (u == null || !u.live || anchor == room) return;
        recommended.put(room, anchor);
        log("room " + room + " recommends " + u.account);
        rooms.toRoom(room, null, recommendation(u));
    }

    private static byte[] recommendation(Accounts.User u) {
        return GiftCommands.text(RECOMMEND, ApiStandIn.GSON.toJson(ApiStandIn.map("TJZB", "1", "useridx", String.valueOf(u.idx),
                "flv", ApiRoutes.playUrl(u), "flvmin", "")), StandardCharsets.UTF_8);
    }

    /** Who enters hears of the room's wait list and its recommended anchor (while live). */
    @Override
    public void entered(Socket c, Accounts.User u, int room) {
        synchronized (accounts) {
            for (int waiter : waiting.getOrDefault(room, Set.of())) rooms.send(c, waitList(WAIT_ADDED, waiter));
            Accounts.User anchor = accounts.byIdx(recommended.getOrDefault(room, 0));
            if (anchor != null && anchor.live) rooms.send(c, recommendation(anchor));
        }
    }

    private boolean inRoom(int user, int room) {
        for (int[] m : rooms.members.values()) if (m[0] == user && m[1] == room) return true;
        return false;
    }

    private List<Socket> anchorSockets(int room) {
        List<Socket> list = new ArrayList<>();
        for (Map.Entry<Socket, int[]> e : rooms.members.entrySet()) {
            if (e.getValue()[0] == room && e.getValue()[1] == room) list.add(e.getKey());
        }
        return list;
    }

    private static void log(String text) {
        System.out.println("[mic] " + text);
    }
}
