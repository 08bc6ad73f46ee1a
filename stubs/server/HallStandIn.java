/*
 * Stand-in for the hall/room TCP server (the base config's DLInfo Trans:HappyPort) that the app's
 * ConnectionManager -> RoomListener -> SocketClient talks to, which can't be had: a socket server on
 * loopback speaking the app's framing (little-endian; every packet starts with a 16-byte header
 * {length, command, time, serial}, length counting the whole packet). It checks the handshake key
 * (66116 -> 66117), logs users in against Accounts (66118 -> 66119, RSA with the private half of the
 * app's asset "sun"), checks saved session tokens (15728641 -> 15728642) and answers heartbeats.
 * Room commands go to RoomCommands; others are logged and ignored.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import happy.util.CryptoUtil;

public class HallStandIn {
    static final String KEY_FILE = "stubs/server/login_rsa_private.pem";
    static final int HANDSHAKE = 66116, VERIFIED = 66117, LOGIN = 66118, LOGIN_RESULT = 66119;
    static final int SESSION_CHECK = 15728641, SESSION_RESULT = 15728642;
    static final int HEARTBEAT = 0x11111111, SERVER_HEARTBEAT = 0x01111111;
    // Protocol.PacketHeader, MessageHeader, KeyBlock (key 32 bytes + 4 ints), BytesHeader (4 ints + code)
    static final int HEADER = 16, MESSAGE_HEADER = 56, KEY_LENGTH = 32, KEY_BLOCK = 48, BYTES_HEADER = 20;

    private final Accounts accounts;
    private final PrivateKey loginKey;
    private final ServerSocket server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    /** The user logged in on each connection (by login or session check). */
    private final java.util.Map<Socket, Integer> users = new ConcurrentHashMap<>();
    final RoomCommands rooms;
    /** The room's audience, moderation and guards; its notices are sent by tests. */
    public final AudienceCommands audience;

    /** Link-mic and the recommend mic; recommendations are made by tests. */
    public final MicCommands mic;

    /** While a test holds it, handshakes wait for their answer (a slow network). */
    public final java.util.concurrent.locks.ReentrantLock handshakes = new java.util.concurrent.locks.ReentrantLock();

    /** What one connection has done so far. */
    private static class Session {
        boolean verified;
    }

    public HallStandIn(Accounts accounts) throws Exception {
        this.accounts = accounts;
        rooms = new RoomCommands(accounts);
        rooms.areas.add(audience = new AudienceCommands(accounts, rooms));
        rooms.areas.add(new GiftCommands(accounts, rooms));
        rooms.areas.add(new ExtraCommands(accounts, rooms));
        rooms.areas.add(new RoomGameCommands(rooms));
        rooms.areas.add(new PkCommands(accounts, rooms));
        rooms.areas.add(mic = new MicCommands(accounts, rooms));
        rooms.areas.add(new ActivityRoomCommands(accounts, rooms));
        try (InputStream in = new FileInputStream(KEY_FILE)) {
            loginKey = CryptoUtil.readPrivateKey(in);
        }
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    public int port() {
        return server.getLocalPort();
    }

    public void start() {
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    clients.add(s);
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        dropClients();
        pool.shutdownNow();
    }

    /** Whether a connection is logged in as the user idx. */
    public boolean online(int idx) {
        return users.containsValue(idx);
    }

    /** Closes every open connection, as a server going away would; the app then reconnects. */
    public void dropClients() {
        for (Socket s : clients) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        clients.clear();
    }

    private void serve(Socket s) {
        Session session = new Session();
        try (Socket c = s; DataInputStream in = new DataInputStream(c.getInputStream())) {
            OutputStream out = c.getOutputStream();
            byte[] head = new byte[HEADER];
            while (true) {
                in.readFully(head);
                int length = le(head).getInt(0);
                if (length < HEADER || length >= 10 * 1024 * 1024) break;
                byte[] packet = Arrays.copyOf(head, length);
                in.readFully(packet, HEADER, length - HEADER);
                byte[] reply = answer(c, session, packet);
                if (reply == null) break;
                synchronized (c) { out.write(reply); out.flush(); }
            }
        } catch (IOException e) {
            // connection closed
        } finally {
            clients.remove(s);
            users.remove(s);
            rooms.leave(s);
        }
    }

    /** The reply to one packet (empty for none), or null to close the connection: before the handshake only it counts. */
    private byte[] answer(Socket c, Session session, byte[] packet) {
        ByteBuffer b = le(packet);
        int command = b.getInt(4);
        if (command == HANDSHAKE) {
            handshakes.lock();
            handshakes.unlock();
            session.verified = handshakeKeyOk(c, packet);
            log("handshake " + (session.verified ? "verified" : "refused: wrong key"));
            return session.verified ? header(VERIFIED, b.getInt(12)) : null;
        }
        if (!session.verified) {
            log("command " + command + " before the handshake, connection dropped");
            return null;
        }
        switch (command) {
            case HEARTBEAT:
                return header(SERVER_HEARTBEAT, b.getInt(12));
            case LOGIN:
                return login(c, packet);
            case SESSION_CHECK:
                return sessionCheck(c, packet);
            default:
                if (rooms.handle(c, packet)) return new byte[0];
                log("command " + command + " (" + packet.length + " bytes) not served, ignored");
                return new byte[0];
        }
    }

    /**
     * The key block holds the first 32 characters of the lower-cased CryptoUtil.hash(routeHint +
     * "_HANDSHAKE_SALT_" + header time), the route hint being the server address the app connected to.
     */
    private boolean handshakeKeyOk(Socket c, byte[] packet) {
        if (packet.length < HEADER + KEY_BLOCK) return false;
        int time = le(packet).getInt(8);
        String expected = CryptoUtil.hash(c.getLocalAddress().getHostAddress() + "_HANDSHAKE_SALT_" + time).toLowerCase();
        byte[] want = Arrays.copyOf(expected.getBytes(StandardCharsets.UTF_8), KEY_LENGTH);
        return Arrays.equals(want, Arrays.copyOfRange(packet, HEADER, HEADER + KEY_LENGTH));
    }

    /**
     * Login: header + BytesHeader{code = length} + the RSA-encrypted JSON {UserName, PassWord, AccountType, ...};
     * PassWord is CryptoUtil.hash(password) for account type 0 (type > 0: OpenID, a platform user or a guest, is
     * what counts). Replies ret >= 0 with Idx and AllData {AcctT, id, pwd, Token, Hide} (for type > 0 the account
     * and password the app keeps from then on), or ret -2 (unknown account, login_error2) / -1 (wrong password,
     * login_error1).
     */
    private byte[] login(Socket c, byte[] packet) {
        JsonObject reply = new JsonObject();
        try {
            int length = Math.min(le(packet).getInt(HEADER + 16), packet.length - HEADER - BYTES_HEADER);
            byte[] data = Arrays.copyOfRange(packet, HEADER + BYTES_HEADER, HEADER + BYTES_HEADER + length);
            JsonObject req = JsonParser.parseString(decrypt(data)).getAsJsonObject();
            String name = req.get("UserName").getAsString();
            String password = req.get("PassWord").getAsString();
            int type = req.has("AccountType") ? req.get("AccountType").getAsInt() : 0;
            // AccountType > 0: a platform user (OpenID) or a guest, whose account AccountExtraRoutes finds or makes
            Accounts.User u = type > 0 ? AccountExtraRoutes.signIn(accounts, type, req) : accounts.byAccount(name);
            if (u == null) {
                reply.addProperty("ret", -2);
            } else if (type == 0 && !password.equals(CryptoUtil.hash(u.password))) {
                reply.addProperty("ret", -1);
            } else {
                JsonObject all = new JsonObject();
                all.addProperty("AcctT", type);
                all.addProperty("id", u.account);
                all.addProperty("pwd", type == 0 ? password : u.password);
                all.addProperty("Token", accounts.newToken(u));
                all.addProperty("Hide", u.hide ? 1 : 0);
                users.put(c, u.idx);
                reply.addProperty("ret", 0);
                reply.addProperty("Idx", String.valueOf(u.idx));
                reply.add("AllData", all);
            }
            log("login " + name + " -> ret " + reply.get("ret"));
        } catch (RuntimeException e) {
            log("login packet unreadable: " + e);
            reply.addProperty("ret", -4);
        }
        if (!reply.has("BlockReason")) reply.addProperty("BlockReason", "");
        byte[] body = encrypt(reply.toString().getBytes(StandardCharsets.UTF_8));
        ByteBuffer out = le(new byte[HEADER + BYTES_HEADER + body.length]);
        out.putInt(out.capacity()).putInt(LOGIN_RESULT).putInt(now()).putInt(le(packet).getInt(12));
        out.putInt(HEADER + 16, body.length);
        out.position(HEADER + BYTES_HEADER);
        out.put(body);
        return out.array();
    }

    /** Session check: MessageHeader + JSON {Idx, Token = generateKey()}; {ret:1} when it is the user's current token. */
    private byte[] sessionCheck(Socket c, byte[] packet) {
        int ret = -1;
        try {
            String json = new String(packet, MESSAGE_HEADER, packet.length - MESSAGE_HEADER, StandardCharsets.UTF_8);
            JsonObject req = JsonParser.parseString(json.trim()).getAsJsonObject();
            Accounts.User u = accounts.bySessionKey(req.get("Token").getAsString());
            if (u != null && u.idx == req.get("Idx").getAsInt()) {
                ret = 1;
                users.put(c, u.idx);
            }
        } catch (RuntimeException e) {
            log("session check unreadable: " + e);
        }
        log("session check -> ret " + ret);
        byte[] body = ("{\"ret\":" + ret + "}").getBytes(StandardCharsets.UTF_8);
        ByteBuffer out = le(new byte[MESSAGE_HEADER + body.length]);
        out.putInt(out.capacity()).putInt(SESSION_RESULT).putInt(now()).putInt(le(packet).getInt(12));
        out.position(MESSAGE_HEADER);
        out.put(body);
        return out.array();
    }

    /** As CryptoUtil.encrypt sends it (one raw RSA block, or Base64 blocks each followed by '*'): CryptoUtil.decrypt reads both. */
    private String decrypt(byte[] data) {
        try {
            return CryptoUtil.decrypt(data, loginKey);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The login result in the form the app's own login request has (CryptoUtil.encrypt), with the private key. */
    private byte[] encrypt(byte[] plain) {
        try {
            return CryptoUtil.encrypt(plain, loginKey);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static byte[] header(int command, int serial) {
        ByteBuffer out = le(new byte[HEADER]);
        out.putInt(HEADER).putInt(command).putInt(now()).putInt(serial);
        return out.array();
    }

    private static ByteBuffer le(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    private static void log(String text) {
        System.out.println("[hall] " + text);
    }

    /**
     * An IM message from a user (15728643: MessageHeader + JSON {id, n, p, ti, c[{t, v}]}, name and text
     * Base64; t 1 = text) pushed to the connections where the addressee is logged in; the app files it in the
     * message centre.
     */
    public void pushMessage(Accounts.User from, Accounts.User to, String text) {
        java.util.Base64.Encoder b64 = java.util.Base64.getEncoder();
        String json = "{\"id\":" + from.idx + ",\"n\":\"" + b64.encodeToString(from.nickName.getBytes(StandardCharsets.UTF_8))
                + "\",\"p\":\"\",\"ti\":" + now() + ",\"c\":[{\"t\":1,\"v\":\""
                + b64.encodeToString(text.getBytes(StandardCharsets.UTF_8)) + "\"}]}";
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ByteBuffer out = le(new byte[MESSAGE_HEADER + body.length]);
        out.putInt(out.capacity()).putInt(15728643).putInt(now()).putInt(0);
        out.position(MESSAGE_HEADER);
        out.put(body);
        for (java.util.Map.Entry<Socket, Integer> user : users.entrySet()) {
            if (user.getValue() != to.idx) continue;
            Socket s = user.getKey();
            try {
                synchronized (s) { s.getOutputStream().write(out.array()); }
            } catch (IOException e) {
                log("push failed: " + e);
            }
        }
    }
}
