/*
 * Room side of the hall/room TCP stand-in (HallStandIn hands it every packet it does not serve itself): room
 * login (582 / 536871494 -> 0x80000220 LoginResponse, then room info 1049217 and the compressed user list 641 of
 * who is in the room: the user of each socket in it and its live anchor, who is in the room while broadcasting even
 * with no client of its own connected), enter/leave broadcasts (576 / 581) to the other sockets in the room when who
 * is in it changes (a user who may hide and enters with the hide flag is neither told nor listed to the others),
 * leave (549, or its connection dropped) and the chat relay (4665: the
 * encrypted chat packet goes to everyone in the room, the sender too, who shows it on its receipt). Layouts as the app's
 * RoomMessageHandler2 builds and parses them (little-endian, 16-byte header first). Rooms are kept in memory and
 * named after their anchor (the login's FullState.version is the anchor the viewer watches).
 */
package server;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import happy.util.CompressUtil;
import happy.util.CryptoUtil;

class RoomCommands {
    static final int LOGIN = 582, RELOGIN = 536871494, LOGIN_REPLY = 0x80000220, LEAVE = 549;
    static final int ROOM_INFO = 1049217, CHAT = 4665, USER_LIST = 641, ENTER = 576, LEFT = 581;
    static final int HEADER = 16, FULL_STATE = 284, LOGIN_RESPONSE = 144;

    private final Accounts accounts;
    /** Who is in a room on which socket: socket -> {user idx, room (anchor idx), 1 when entered hidden}. */
    final Map<Socket, int[]> members = new ConcurrentHashMap<>();
    /** More room commands, an area each (gifts, moderation, PK …), asked in turn for each packet before this class. */
    final List<Area> areas = new CopyOnWriteArrayList<>();

    interface Area {
        /**
         * Handles a packet of a user in a room (m = {user idx, room}, null when not in one); false when not its
         * command. Logins and chats come here first too: true refuses the login or drops the chat.
         */
        boolean handle(Socket c, int[] m, ByteBuffer b);

        /** A user has entered a room (after room info and user list went out). */
        default void entered(Socket c, Accounts.User u, int room) {
        }

        /** A gift worth coins went from a user to another (GiftCommands tells each area once the coins are taken). */
        default void paid(Accounts.User from, Accounts.User to, long coins) {
        }
    }

    RoomCommands(Accounts accounts) {
        this.accounts = accounts;
    }

    /** Handles a room packet; false when it is not a room command. */
    boolean handle(Socket c, byte[] packet) {
        ByteBuffer b = le(packet);
        for (Area a : areas) if (a.handle(c, members.get(c), b)) return true;
        switch (b.getInt(4)) {
            case LOGIN:
            case RELOGIN:
                login(c, b);
                return true;
            case LEAVE:
                leave(c);
                return true;
            case CHAT:
                int[] m = members.get(c);
                if (m != null) toRoom(m[1], null, packet);
                return true;
            default:
                return false;
        }
    }

    /**
     * FullState after the header: version = anchor, height = 1 to enter hidden, key = user idx, iv = the saved
     * password (hashed).
     */
    private void login(Socket c, ByteBuffer b) {
        if (b.capacity() < HEADER + FULL_STATE) return;
        int room = b.getInt(HEADER);
        Accounts.User u = accounts.byAccount(text(b.array(), HEADER + 24, 40));
        String pwd = text(b.array(), HEADER + 64, 40);
        Accounts.User anchor = accounts.byIdx(room);
        int kind = u == null || !(pwd.equals(u.password) || pwd.equals(CryptoUtil.hash(u.password))) ? 100
                : anchor == null || !anchor.live ? 9 : 0;
        ByteBuffer r = packet(LOGIN_REPLY, LOGIN_RESPONSE);
        r.put(HEADER, (byte) kind);
        for (int i = 0; i < 20; i++) r.put(HEADER + 1 + i, (byte) '0');
        log("room login " + (u == null ? "?" : u.account) + " to " + room + " -> " + kind);
        send(c, r.array());
        if (kind != 0) return;
        boolean in = users(room).contains(u.idx), hidden = u.hide && b.getInt(HEADER + 16) == 1;
        members.put(c, new int[]{u.idx, room, hidden ? 1 : 0});
        send(c, xmlPacket(ROOM_INFO, "<RI RNUTF=\"" + b64(anchor.roomName) + "\" RM=\"" + anchor.idx + "\" TP=\"0\"/>", false));
        StringBuilder list = new StringBuilder("<RU>");
        for (int idx : seen(room, u.idx)) list.append(userXml(accounts.byIdx(idx), room));
        send(c, xmlPacket(USER_LIST, list.append("</RU>").toString(), true));
        if (!in && !hidden) toRoom(room, c, xmlPacket(ENTER, userXml(u, room), false));
        for (Area a : areas) a.entered(c, u, room);
    }

    void leave(Socket c) {
        int[] m = members.remove(c);
        if (m == null || m[2] == 1 || users(m[1]).contains(m[0])) return;
        ByteBuffer r = packet(LEFT, 20);
        byte[] id = String.valueOf(m[0]).getBytes(StandardCharsets.US_ASCII);
        r.position(HEADER);
        r.put(id);
        toRoom(m[1], c, r.array());
    }

    /** Who is in a room: its live anchor (on a client or not), then the user of each socket in it, once each. */
    List<Integer> users(int room) {
        List<Integer> list = new ArrayList<>();
        Accounts.User anchor = accounts.byIdx(room);
        if (anchor != null && anchor.live) list.add(room);
        for (int[] m : members.values()) if (m[1] == room && !list.contains(m[0])) list.add(m[0]);
        return list;
    }

    /** Who in a room a user is shown: all but those who entered it hidden, the user himself always. */
    List<Integer> seen(int room, int viewer) {
        List<Integer> list = users(room);
        for (int[] m : members.values()) if (m[1] == room && m[2] == 1 && m[0] != viewer) list.remove((Integer) m[0]);
        return list;
    }

    /** UI node as parseUserInfo reads it; INFO = leader#level#vip#..#stopTalk#..#online#..#guest#host; LVSM the mounts owned. */
    static String userXml(Accounts.User u, int room) {
        return "<UI ID=\"" + u.idx + "\" PW=\"\" UNUTF8=\"" + b64(u.nickName) + "\" SX=\"" + u.sex + "\" ML=\"" + u.level
                + "\" INFO=\"0#" + u.level + "#0#0#0#0#0#0#0#1#0#0#0#0#0#" + room + "\"" + SideConfigRoutes.lvsm(u) + "/>";
    }

    /** Header + length of the content + the content (deflated for the user list, the length being the inflated one). */
    static byte[] xmlPacket(int command, String xml, boolean compress) {
        byte[] text = xml.getBytes(StandardCharsets.UTF_8);
        byte[] body = compress ? CompressUtil.compress(text) : text;
        ByteBuffer r = packet(command, 4 + body.length);
        r.putInt(HEADER, text.length);
        r.position(HEADER + 4);
        r.put(body);
        return r.array();
    }

    /** Sends to every socket in the room but one (null: all). */
    void toRoom(int room, Socket except, byte[] data) {
        for (Map.Entry<Socket, int[]> e : members.entrySet()) {
            if (e.getValue()[1] == room && e.getKey() != except) send(e.getKey(), data);
        }
    }

    void send(Socket c, byte[] data) {
        try {
            synchronized (c) {
                c.getOutputStream().write(data);
                c.getOutputStream().flush();
            }
        } catch (IOException e) {
            members.remove(c);
        }
    }

    static ByteBuffer packet(int command, int bodyLength) {
        ByteBuffer r = le(new byte[HEADER + bodyLength]);
        r.putInt(r.capacity()).putInt(command).putInt((int) (System.currentTimeMillis() / 1000L)).putInt(0);
        return r;
    }

    static String text(byte[] data, int offset, int length) {
        int end = offset;
        while (end < offset + length && data[end] != 0) end++;
        return new String(Arrays.copyOfRange(data, offset, end), StandardCharsets.UTF_8);
    }

    static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    static ByteBuffer le(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void log(String text) {
        System.out.println("[room] " + text);
    }
}
