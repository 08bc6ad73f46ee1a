/*
 * Stand-in for the 1v1 video-chat hall server (Config.Video Url:Port), which can't be had: a TCP server on
 * loopback speaking happy.room.HallSocket's packets (56-byte little-endian header: length, command, time, serial, ten int
 * params; answers add a UTF-8 body "nickname\nheadImg\nchannel"). It logs users in by idx, relays a call to
 * the anchor and the anchor's answer back, starts the chat (moving the coins of the minutes bought from the
 * caller to the anchor in Accounts, and recording the call in VideoChatRoutes' data), renews minutes the same
 * way, answers coin queries and keeps each user's state (1 free, 2 do-not-disturb, 10/11 in a live room: busy to
 * callers). The back state the app sends (foreground/background) has no answer the app reads, so it is not kept.
 * Anchors (Accounts users who broadcast) are the ones who can be called.
 */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoHallStandIn {
    static final int LOGIN = 0x300001, STATE = 0x300002, QUERY_ANCHOR = 0x300003, CALL = 0x300004,
            CANCEL_CALL = 0x300005, REPLY_CALL = 0x300006, COIN = 0x300007, RENEWAL = 0x300008;
    // answers: SocketEvent2 actions
    static final int A_LOGIN = 1281, A_BECALL = 1284, A_CHAT_START = 1285, A_COIN_UPDATE = 1286, A_CALL_REPLY = 1289;
    // call reply codes (HallMsgCenter): 0 not an anchor, 1 free, 2 do not disturb, 3 offline, 4 busy
    static final int PRICE_PER_MINUTE = 10;
    /** The port the running stand-in listens on (one set of stand-ins per JVM, see StandIns). */
    public static int port;

    private final Accounts accounts;
    private final ServerSocket server;
    private final Map<Integer, Conn> online = new ConcurrentHashMap<>();

    private class Conn {
        final Socket socket;
        Accounts.User user;
        int state = 1;
        Conn peer; // the other side of a call or chat
        int minutes;
        VideoChatRoutes.Call call; // the chat going on

        Conn(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(int action, String text, int... p) {
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            ByteBuffer b = ByteBuffer.allocate(56 + body.length).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(56 + body.length).putInt(action).putInt((int) (System.currentTimeMillis() / 1000)).putInt(0);
            for (int i = 0; i < 10; i++) b.putInt(i < p.length ? p[i] : 0);
            b.put(body);
            try {
                OutputStream out = socket.getOutputStream();
                out.write(b.array());
                out.flush();
            } catch (IOException ignored) {
            }
        }

        String card() {
            return user.nickName + "\n\n";
        }
    }

    public VideoHallStandIn(Accounts accounts) throws IOException {
        this.accounts = accounts;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    public void start() {
        port = server.getLocalPort();
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> serve(new Conn(s)), "video-hall-conn").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "video-hall");
        t.setDaemon(true);
        t.start();
    }

    public boolean online(int idx) {
        return online.containsKey(idx);
    }

    /** The state the user's client last sent (1 free, 2 do not disturb, 10/11 in a live room; 4 in a chat); 0 offline. */
    public int state(int idx) {
        Conn c = online.get(idx);
        return c == null ? 0 : c.state;
    }

    /** The server logs a user out (login answer -2), as when the account is shut out, and drops the connection. */
    public synchronized void forceLogout(int idx) {
        Conn c = online.remove(idx);
        if (c == null) return;
        c.send(A_LOGIN, "", 0, -2);
        endCall(c);
        try {
            c.socket.close();
        } catch (IOException ignored) {
        }
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    private void serve(Conn c) {
        byte[] buf = new byte[56];
        try (Socket s = c.socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                in.readFully(buf);
                ByteBuffer b = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
                int length = b.getInt(), command = b.getInt();
                b.getInt();
                b.getInt();
                int[] p = new int[10];
                for (int i = 0; i < 10; i++) p[i] = b.getInt();
                in.skipBytes(length - 56);
                synchronized (this) {
                    handle(c, command, p);
                }
            }
        } catch (IOException e) {
            synchronized (this) {
                if (c.user != null) online.remove(c.user.idx, c);
                endCall(c);
            }
        }
    }

    private void handle(Conn c, int command, int[] p) {
        if (command == LOGIN) {
            c.user = accounts.byIdx(p[0]);
            if (c.user == null) {
                c.send(A_LOGIN, "", 0, 0);
                return;
            }
            // a second login elsewhere: the older connection is told so
            Conn old = online.put(c.user.idx, c);
            if (old != null && old != c) old.send(A_LOGIN, "", 0, -1);
            c.send(A_LOGIN, "", 1, c.user.idx);
            return;
        }
        if (c.user == null) return;
        Conn other = online.get(p[0]);
        switch (command) {
            case STATE:
                c.state = p[0];
                break;
            case QUERY_ANCHOR:
                c.send(A_CALL_REPLY, "", replyCode(other, p[0]), p[0]);
                break;
            case CALL:
                int code = replyCode(other, p[0]);
                if (code != 1) {
                    c.send(A_CALL_REPLY, "", code, p[0]);
                    return;
                }
                c.peer = other;
                other.peer = c;
                c.minutes = p[1];
                other.send(A_BECALL, c.card(), 0, 1, p[1], 0, 1, c.user.idx);
                break;
            case CANCEL_CALL:
                endCall(c);
                break;
            case REPLY_CALL:
                Conn caller = c.peer;
                if (caller == null || caller.user.idx != p[0]) return;
                long cost = (long) caller.minutes * PRICE_PER_MINUTE;
                if (p[1] != 1 || !move(caller, c, cost)) {
                    caller.send(A_CALL_REPLY, "", 4, c.user.idx);
                    endCall(c);
                    return;
                }
                long start = System.currentTimeMillis();
                caller.call = c.call = new VideoChatRoutes.Call(caller.user.idx, c.user.idx, start, caller.minutes, cost);
                VideoChatRoutes.Data data = VideoChatRoutes.of(accounts);
                synchronized (data) {
                    data.calls.add(c.call);
                }
                String channel = caller.user.idx + "_" + c.user.idx + "_" + start;
                caller.state = c.state = 4;
                caller.send(A_CHAT_START, c.user.nickName + "\n\n" + channel, 0, 1, (int) cost, caller.minutes, 0,
                        c.user.idx, (int) (start >>> 32), (int) start);
                c.send(A_CHAT_START, caller.user.nickName + "\n\n" + channel, 0, 1, (int) cost, caller.minutes, 1,
                        caller.user.idx, (int) (start >>> 32), (int) start);
                break;
            case COIN:
                sendCoins(c);
                break;
            case RENEWAL:
                if (c.call == null || c.call.caller != c.user.idx || c.peer.user.idx != p[0] || p[1] < 1) return;
                long more = (long) p[1] * PRICE_PER_MINUTE;
                if (move(c, c.peer, more)) {
                    c.minutes += p[1];
                    synchronized (VideoChatRoutes.of(accounts)) {
                        c.call.minutes += p[1];
                        c.call.coins += more;
                    }
                }
                break;
        }
    }

    private int replyCode(Conn anchor, int idx) {
        Accounts.User u = accounts.byIdx(idx);
        if (u == null || !u.live) return 0;
        if (anchor == null) return 3;
        if (anchor.state == 2) return 2;
        // only state 1 is free: in a call (4) or in a live room (10 anchor, 11 viewer; HallMsgCenter.onLeaveLive sends 1
        // "available again") the caller hears busy
        return anchor.peer != null || anchor.state != 1 ? 4 : 1;
    }

    /** The caller pays the anchor; both are told their coins. */
    private boolean move(Conn from, Conn to, long cost) {
        synchronized (accounts) {
            if (from.user.coins < cost) return false;
            from.user.coins -= cost;
            to.user.coins += cost;
        }
        sendCoins(from);
        sendCoins(to);
        return true;
    }

    private void sendCoins(Conn c) {
        long coins = c.user.coins;
        c.send(A_COIN_UPDATE, "", 0, 1, 0, 0, 0, c.user.idx, (int) (coins >>> 32), (int) coins);
    }

    private void endCall(Conn c) {
        if (c.peer != null) {
            c.peer.peer = null;
            c.peer.call = null;
            c.peer.state = 1;
        }
        c.peer = null;
        c.call = null;
        if (c.state == 4) c.state = 1;
    }
}
