/*
 * The side configs and room events the HTTP stand-in (ApiStandIn) answers, worked out from its data: the room events
 * (/Live/RoomEvent_api.aspx: the activity pages a room shows, each in every room or in one anchor's room, with its
 * state and dates), their pages and pictures; the gift corner badges (/config/mobilebiaoshi.json: a badge for each
 * lucky or luxury gift of GiftCommands' catalogue); the mounts and entrance effects (/config/starinfo.json, in the
 * item config's shape) and who owns them, which the room stand-in sends as LVSM in the user's info.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static server.ApiStandIn.map;
import static server.ApiStandIn.page;

final class SideConfigRoutes {
    /** Room events: title, the anchor whose room shows it (null: every room), state (1 on), start and end in days from now. */
    static final Object[][] EVENTS = {
            {"全站狂欢周", null, "1", -1, 30},
            {"Carol生日会", "carol", "1", -1, 7},
            {"Dave粉丝节", "dave", "1", -1, 7},
            {"春季活动", null, "1", -30, -1},
    };
    /** Each page shows for DISPLAY seconds, and after a round the pages hide for INTERVAL seconds. */
    static final int DISPLAY = 5, INTERVAL = 10;
    /** Mounts (ItemType 1, 2) and the entrance effect (3): index, name, type. */
    static final Object[][] MOUNTS = {{101, "白马", "1"}, {102, "兰博基尼", "2"}, {103, "烟花进场", "3"}};
    /** The mounts each account owns. */
    static final Map<String, int[]> OWNED = Map.of("bob", new int[]{102});

    private SideConfigRoutes() {
    }

    static void install(ApiStandIn api, Accounts accounts) {
        api.route("/Live/RoomEvent_api.aspx", null, r -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
            List<Object> info = new ArrayList<>();
            for (int i = 0; i < EVENTS.length; i++) {
                Object[] e = EVENTS[i];
                Accounts.User anchor = e[1] == null ? null : accounts.byAccount((String) e[1]);
                info.add(map("DisplayTime", String.valueOf(DISPLAY), "IntervalTime", String.valueOf(INTERVAL),
                        "REImageUrl", api.baseUrl() + "/img/roomevent" + i + ".png", "RELink", api.baseUrl() + eventPage(i),
                        "REOrder", String.valueOf(i + 1), "RERoomID", anchor == null ? "0" : String.valueOf(anchor.roomId()),
                        "REState", e[2], "RETitle", e[0], "StartDate", format.format(new Date(now + (Integer) e[3] * day)),
                        "EndDate", format.format(new Date(now + (Integer) e[4] * day)), "isJump", 0,
                        "ShareTitle", e[0], "ShareDescription", "", "JumpLink", ""));
            }
            return map("Info", info);
        });
        for (int i = 0; i < EVENTS.length; i++) {
            String title = (String) EVENTS[i][0];
            api.route(eventPage(i), null, r -> page(title, "<p>" + title + "火热进行中</p>"));
            api.route("/img/roomevent" + i + ".png", null, r -> ExtraRoutes.png(0xFFE06040));
        }

        // ConfigGiftSign {info[{id, MobileBiaoshi}]}: the corner badge of each gift that has one
        api.route("/config/mobilebiaoshi.json", null, r -> {
            List<Object> info = new ArrayList<>();
            for (GiftCommands.Gift g : GiftCommands.GIFTS) {
                if (badge(g) != null) info.add(map("id", String.valueOf(g.index), "MobileBiaoshi", api.baseUrl() + "/img/" + badge(g)));
            }
            return map("info", info);
        });
        api.route("/img/badge_lucky.png", null, r -> ExtraRoutes.png(0xFF40C040));
        api.route("/img/badge_luxury.png", null, r -> ExtraRoutes.png(0xFFE0A020));

        // GiftItems: the mounts and effects, found by the ids of a user's LVSM
        api.route("/config/starinfo.json", null, r -> {
            List<Object> items = new ArrayList<>();
            for (Object[] m : MOUNTS) {
                items.add(map("index", String.valueOf(m[0]), "itemname", m[1], "ItemType", m[2], "type", "2",
                        "picname", m[0] + ".png", "mobilepicname", m[0] + ".png", "itemvalue", "0", "sort", String.valueOf(m[0])));
            }
            return map("ghead", List.of(map("type", "2", "name", "座驾", "sort", "1")), "item", items);
        });
    }

    private static String eventPage(int i) {
        return "/event/roomevent/" + i + ".html";
    }

    /** Lucky gifts wear the lucky badge, luxury and satellite gifts (TypeDB 200, 400) the luxury one. */
    private static String badge(GiftCommands.Gift g) {
        return g.lucky ? "badge_lucky.png" : g.typeDb != 100 ? "badge_luxury.png" : null;
    }

    /** The LVSM attribute of the user's info in the room ("id;id;"), none for a user without mounts. */
    static String lvsm(Accounts.User u) {
        int[] owned = OWNED.get(u.account);
        if (owned == null) return "";
        StringBuilder ids = new StringBuilder();
        for (int id : owned) ids.append(id).append(';');
        return " LVSM=\"" + ids + "\"";
    }
}
