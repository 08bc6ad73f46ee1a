/*
 * Stand-in for the servers of the H5 games the game container (com.zalveren.jsframework) opens, which can't be had:
 * a chat server and a game server on loopback. The game page the API stand-in serves (PageRoutes, /guest/login) hands
 * their address to the container's JS bridge (home.startChatModel, home.connectSocket). Both speak the container's
 * framing (app.net.SocketPacket: little-endian, an int length counting the whole packet first). A chat packet carries
 * the header ChatView writes (uid, command, result, contentlength, info) and a UTF-8 text: a login (100, "uid|name")
 * is answered with 100 and told to everyone connected as a system line (129); a line said (128) by a logged-in
 * client goes to everyone, the sayer too, as 130. The game server relays each packet a page sends to every page
 * connected, the sender too: it knows no game.
 */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

public class H5GameStandIn {
    static final int LOGIN = 100, SAY = 128, NOTICE = 129, SAID = 130;
    /** Chat header: length, uid, command, result, contentlength, info. */
    static final int CHAT_HEADER = 24;
    /** The ports the game page names (set when started). */
    public static int chatPort, gamePort;

    private final ServerSocket chat, game;
    private final Set<Socket> chatters = ConcurrentHashMap.newKeySet(), players = ConcurrentHashMap.newKeySet();
    /** The name each chat connection logged in with. */
    private final Map<Socket, String> names = new ConcurrentHashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public H5GameStandIn() throws IOException {
        chat = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        game = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    public void start() {
        chatPort = chat.getLocalPort();
        gamePort = game.getLocalPort();
        pool.execute(() -> accept(chat, chatters, this::onChat));
        pool.execute(() -> accept(game, players, this::onGame));
    }

    public void stop() {
        try {
            chat.close();
            game.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    /** Closes the chat connections, as a chat server going down does (tests). */
    public void closeChats() {
        for (Socket c : chatters) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void accept(ServerSocket server, Set<Socket> clients, BiConsumer<Socket, byte[]> onPacket) {
        while (!server.isClosed()) {
            try {
                Socket c = server.accept();
                clients.add(c);
                pool.execute(() -> read(c, clients, onPacket));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads one framed packet after another until the client goes. */
    private void read(Socket c, Set<Socket> clients, BiConsumer<Socket, byte[]> onPacket) {
        try (Socket s = c) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                int length = Integer.reverseBytes(in.readInt());
                if (length < 4 || length > 1 << 20) return;
                byte[] p = new byte[length];
                le(p).putInt(length);
                in.readFully(p, 4, length - 4);
                onPacket.accept(c, p);
            }
        } catch (IOException ignored) {
        } finally {
            clients.remove(c);
            names.remove(c);
        }
    }

    private void onGame(Socket from, byte[] p) {
        for (Socket c : players) send(c, p);
    }

    private void onChat(Socket from, byte[] p) {
        if (p.length < CHAT_HEADER) return;
        ByteBuffer b = le(p);
        int uid = b.getInt(4), command = b.getInt(8), length = Math.max(0, Math.min(b.getInt(16), p.length - CHAT_HEADER));
        String text = new String(p, CHAT_HEADER, length, StandardCharsets.UTF_8).trim();
        if (command == LOGIN) {
            String name = text.substring(text.indexOf('|') + 1);
            names.put(from, name);
            send(from, chatPacket(uid, LOGIN, String.valueOf(uid)));
            for (Socket c : chatters) send(c, chatPacket(uid, NOTICE, name + " 进入了聊天室"));
        } else if (command == SAY && names.containsKey(from) && !text.isEmpty()) {
            for (Socket c : chatters) send(c, chatPacket(uid, SAID, text));
        }
    }

    static byte[] chatPacket(int uid, int command, String text) {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = le(new byte[CHAT_HEADER + t.length]);
        b.putInt(b.capacity()).putInt(uid).putInt(command).putInt(0).putInt(t.length).putInt(0).put(t);
        return b.array();
    }

    private void send(Socket c, byte[] data) {
        try {
            synchronized (c) {
                c.getOutputStream().write(data);
                c.getOutputStream().flush();
            }
        } catch (IOException e) {
            chatters.remove(c);
            players.remove(c);
        }
    }

    private static ByteBuffer le(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
