/*
 * Game messages in the rooms (an area of RoomCommands): when a user starts one of the games the "mine" tab lists (the
 * game page's link reports it, PageRoutes /gamecard3/isPlayingGame.aspx), everyone in a room hears it as game info
 * 1324064 (TextRecord {4 ints, length} + UTF-8 JSON {HeadUrl, touseridx, UserName, GameID, GameContent, GamePath,
 * GameTitle}, as RoomMessageHandler2.handleGameInfo and LiveShowActivity.handleGameInfo read it), which the room shows
 * as a game bullet whose button opens the game's page. The app sends no game commands of its own.
 */
package server;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import static server.ApiStandIn.map;

class RoomGameCommands implements RoomCommands.Area {
    static final int GAME_INFO = 1324064, TEXT_RECORD = 20;
    /** The rooms of the running hall stand-in (the API stand-in's game pages report to them). */
    private static volatile RoomCommands rooms;

    RoomGameCommands(RoomCommands rooms) {
        RoomGameCommands.rooms = rooms;
    }

    @Override
    public boolean handle(Socket c, int[] m, ByteBuffer b) {
        return false;
    }

    /** u started game number gameId (its title and page): every socket in a room is told. */
    static void playing(Accounts.User u, int gameId, String title, String page) {
        RoomCommands r = rooms;
        if (r == null) return;
        byte[] json = ApiStandIn.GSON.toJson(map("HeadUrl", "", "touseridx", String.valueOf(u.idx), "UserName", u.nickName,
                "GameID", String.valueOf(gameId), "GameContent", "正在玩" + title + "，快来一起玩", "GamePath", page,
                "GameTitle", title)).getBytes(StandardCharsets.UTF_8);
        ByteBuffer p = RoomCommands.packet(GAME_INFO, TEXT_RECORD + json.length);
        p.putInt(RoomCommands.HEADER + 16, json.length);
        p.position(RoomCommands.HEADER + TEXT_RECORD);
        p.put(json);
        for (Socket c : r.members.keySet()) r.send(c, p.array());
    }
}
