/*
 * Activity-room (活动房) side of the room stand-in (an area of RoomCommands). One activity room is seeded: Gina's
 * (20004, live, account u20004), she hosts it as emcee (HostId), Dave holds the show mic (the performer seat) and
 * Bob sits on the jury. Whoever enters it gets the emcee's on-mic entry (131097) carrying the activity (channel
 * number, HostId, display type, the performer's idx, name and level), which makes the app's room an activity room,
 * and the jurors present (8599). The emcee's commands: going on mic (131104: the entry to the room, 8597), inviting
 * a user in the room to the show mic (131105 to that user) or to replace the performer (131109), taking the
 * performer off (131106) and the display type (131108: 2 the emcee, 3 the performer on the main mic; 8598 for who
 * goes on and off it); the invited user's answers (131107, 131110) seat the performer, told to the room. Texts are
 * TextRecord + JSON as RoomMessageHandler2 sends and parses them (names Base64, as its entities decode them).
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.Socket;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static server.RoomCommands.HEADER;
import static server.RoomCommands.packet;

public class ActivityRoomCommands implements RoomCommands.Area {
    static final int UP_MIC = 131097, HOST_UP = 131104, INVITE = 131105, REMOVE = 131106, JOIN = 131107, SHOW_TYPE = 131108,
            REPLACE = 131109, REPLACED = 131110, EMCEE_MIC = 8597, MAIN_MIC = 8598, JURY = 8599;
    // Protocol.TextRecord, Setting
    static final int TEXT_RECORD = 20, SETTING = 24;
    /** Display types: the emcee or the performer on the main mic. */
    static final int HOST_MAIN = 2, PERFORMER_MAIN = 3;

    /** An activity: its emcee (the room's anchor), channel, performer (0: the seat is free), display type, jurors. */
    static class Activity {
        final int host;
        final String channel;
        int performer, showType = 1, invited, replacing;
        final Set<Integer> jury = new LinkedHashSet<>();

        Activity(int host) {
            this.host = host;
            channel = "act" + host;
        }
    }

    private final Accounts accounts;
    private final RoomCommands rooms;
    private final Map<Integer, Activity> activities = new ConcurrentHashMap<>();

    ActivityRoomCommands(Accounts accounts, RoomCommands rooms) {
        this.accounts = accounts;
        this.rooms = rooms;
        Accounts.User gina = accounts.addUser(20004, "Gina", 6, 0, "Gina的活动房", true);
        Activity seeded = new Activity(gina.idx);
        seeded.performer = 20002;
        seeded.jury.add(10002);
        activities.put(gina.roomId(), seeded);
    }

    @Override
    public void entered(Socket c, Accounts.User u, int room) {
        synchronized (accounts) {
            Activity a = activities.get(room);
            if (a == null) return;
            rooms.send(c, text(UP_MIC, entry(a)));
            for (Map.Entry<Socket, int[]> e : rooms.members.entrySet()) {
                int who = e.getValue()[0];
                if (e.getValue()[1] == room && who != u.idx && a.jury.contains(who)) rooms.send(c, setting(JURY, '0', who));
            }
            if (a.jury.contains(u.idx)) rooms.toRoom(room, c, setting(JURY, '0', u.idx));
        }
    }

    @Override
    public boolean handle(Socket c, int[] m, ByteBuffer b) {
        int command = b.getInt(4);
        if (command < HOST_UP || command > REPLACED) return false;
        Activity a = m == null ? null : activities.get(m[1]);
        if (a == null || b.capacity() < HEADER + TEXT_RECORD) return true;
        JsonObject in;
        try {
            int length = Math.min(b.getInt(HEADER + 16), b.capacity() - HEADER - TEXT_RECORD);
            in = JsonParser.parseString(new String(b.array(), HEADER + TEXT_RECORD, length, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return true;
        }
        synchronized (accounts) {
            if (m[0] == a.host) emcee(c, a, command, in);
            else answer(c, a, m[0], command, in);
        }
        return true;
    }

    /** What the emcee does. */
    private void emcee(Socket c, Activity a, int command, JsonObject in) {
        int room = a.host;
        switch (command) {
            case HOST_UP:
                rooms.toRoom(room, null, setting(EMCEE_MIC, '1', a.host));
                rooms.toRoom(room, null, text(UP_MIC, entry(a)));
                break;
            case INVITE:
            case REPLACE: {
                int user = number(in, command == INVITE ? "invateShowID" : "replaceShowID");
                String refusal = !inRoom(user, room) ? "对方不在房间" : user == a.performer ? "对方已在表演麦上"
                        : command == INVITE && a.performer != 0 ? "表演麦已有人" : null;
                log("emcee " + a.host + (command == INVITE ? " invites " : " asks to replace with ") + user + " -> " + refusal);
                if (refusal != null) {
                    rooms.send(c, text(command, ApiStandIn.map("nret", 0, "error", refusal)));
                    break;
                }
                if (command == INVITE) a.invited = user;
                else a.replacing = user;
                Accounts.User host = accounts.byIdx(a.host);
                byte[] invite = text(command, ApiStandIn.map("nret", 1, "fidx", a.host, "hostIdx", a.host, "invateShowID", user,
                        "name", RoomCommands.b64(host.nickName), "head", "", "nlevel", host.level));
                for (Map.Entry<Socket, int[]> e : rooms.members.entrySet()) {
                    if (e.getValue()[0] == user && e.getValue()[1] == room) rooms.send(e.getKey(), invite);
                }
                break;
            }
            case REMOVE: {
                int user = number(in, "removeShowID");
                if (user == 0 || user != a.performer) {
                    rooms.send(c, text(REMOVE, ApiStandIn.map("nret", 0, "error", "对方不在表演麦上")));
                    break;
                }
                a.performer = 0;
                if (a.showType == PERFORMER_MAIN) mainMic(a, 1);
                rooms.toRoom(room, null, text(REMOVE, ApiStandIn.map("nret", 1, "invateShowID", user, "hostIdx", a.host)));
                break;
            }
            case SHOW_TYPE:
                mainMic(a, number(in, "eventVideoType"));
                rooms.toRoom(room, null, text(SHOW_TYPE, ApiStandIn.map("nret", 1, "ShowID", a.performer, "hostidx", a.host,
                        "eventVideoType", a.showType)));
                break;
            default:
                break;
        }
    }

    /** A new display type: who leaves the main mic and who takes it (8598). */
    private void mainMic(Activity a, int showType) {
        int before = a.showType == HOST_MAIN ? a.host : a.showType == PERFORMER_MAIN ? a.performer : 0;
        a.showType = showType;
        int now = showType == HOST_MAIN ? a.host : showType == PERFORMER_MAIN ? a.performer : 0;
        if (before == now) return;
        if (before != 0) rooms.toRoom(a.host, null, setting(MAIN_MIC, '0', before));
        if (now != 0) rooms.toRoom(a.host, null, setting(MAIN_MIC, '1', now));
    }

    /** The invited user's answer: 1 takes the show mic (told to the room), else the emcee hears of the refusal. */
    private void answer(Socket c, Activity a, int user, int command, JsonObject in) {
        boolean join = command == JOIN;
        if ((command != JOIN && command != REPLACED) || user != (join ? a.invited : a.replacing)) return;
        boolean agreed = number(in, join ? "agreeJoinShowMic" : "agreeReplaceShowID") == 1;
        if (join) a.invited = 0;
        else a.replacing = 0;
        log(user + (agreed ? " takes" : " refuses") + " the show mic of " + a.host);
        if (!agreed) {
            // the app shows a failed answer to whoever gets it: the emcee alone
            byte[] refused = text(command, ApiStandIn.map("nret", -1, "hostIdx", a.host, "invateShowID", user,
                    "updateShowID", user, "error", "对方拒绝了表演邀请"));
            for (Map.Entry<Socket, int[]> e : rooms.members.entrySet()) {
                if (e.getValue()[0] == a.host && e.getValue()[1] == a.host) rooms.send(e.getKey(), refused);
            }
            return;
        }
        int before = a.performer;
        a.performer = user;
        Accounts.User host = accounts.byIdx(a.host), performer = accounts.byIdx(user);
        Map<String, Object> info = ApiStandIn.map("nret", 1, "fromid", user, "hostIdx", a.host, "hostname", RoomCommands.b64(host.nickName),
                "hosthead", "", "hostlevel", host.level, "sChannelNum", a.channel, "sFlvUrl", ApiRoutes.playUrl(host),
                "sRtmpUrl", push(host), "sPushUrl", push(host), "eventVideoType", a.showType);
        if (join) {
            info.putAll(ApiStandIn.map("invateShowID", user, "invatename", RoomCommands.b64(performer.nickName), "invatehead", "",
                    "invatenlevel", performer.level));
        } else {
            info.putAll(ApiStandIn.map("invateShowID", before, "updateShowID", user, "updatename", RoomCommands.b64(performer.nickName),
                    "updatehead", "", "updatelevel", performer.level));
        }
        rooms.toRoom(a.host, null, text(command, info));
    }

    /** The emcee's on-mic entry with the activity (RoomUserSimpleInfo's voice-room fields). */
    private Map<String, Object> entry(Activity a) {
        Accounts.User host = accounts.byIdx(a.host), performer = accounts.byIdx(a.performer);
        return ApiStandIn.map("useridx", String.valueOf(host.idx), "nameutf8", RoomCommands.b64(host.nickName), "Head", "",
                "nLevel", String.valueOf(host.level), "nleader", String.valueOf(host.level), "flv", ApiRoutes.playUrl(host),
                "rtmpurl", push(host), "flvmin", "", "channelnumber", a.channel, "HostId", a.host, "showType", a.showType,
                "admId1", "", "admId2", "", "admId3", "", "nPkidx", a.performer, "PkHead", "",
                "Pknameutf8", performer == null ? "" : URLEncoder.encode(performer.nickName, StandardCharsets.UTF_8),
                "nPkLevel", performer == null ? 0 : performer.level);
    }

    private static String push(Accounts.User u) {
        return "rtmp://127.0.0.1:1935/live/" + u.idx;
    }

    private boolean inRoom(int user, int room) {
        for (int[] m : rooms.members.values()) if (m[0] == user && m[1] == room) return true;
        return false;
    }

    private static int number(JsonObject in, String name) {
        try {
            return in.has(name) ? Integer.parseInt(in.get(name).getAsString().trim()) : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Header + TextRecord {4 values, length} + the JSON. */
    private static byte[] text(int command, Map<String, Object> json) {
        return GiftCommands.text(command, ApiStandIn.GSON.toJson(json), StandardCharsets.UTF_8);
    }

    /** Setting {label: '1' on / '0' off (the jury: '0' joins, '1' leaves), user}. */
    private static byte[] setting(int command, char label, int user) {
        ByteBuffer r = packet(command, SETTING);
        r.put(HEADER, (byte) label).putInt(HEADER + 20, user);
        return r.array();
    }

    private static void log(String text) {
        System.out.println("[activity] " + text);
    }
}
