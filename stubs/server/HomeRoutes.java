/*
 * The stand-in's answers for the home and "mine" pages: the home banners (operating positions) and their pages,
 * the "mine" tab's extra items, nearby anchors (by distance from the caller's position), the position an anchor
 * reports when going live, and hiding one's place on the rank lists; all worked out from Accounts.
 */
package server;

import java.util.ArrayList;
import java.util.List;

import static server.ApiStandIn.fail;
import static server.ApiStandIn.map;
import static server.ApiStandIn.ok;

final class HomeRoutes {
    /** How far (km) an anchor may be from the caller to count as nearby. */
    static final double NEARBY_KM = 100;

    private HomeRoutes() {
    }

    static void install(ApiStandIn api, Accounts accounts) {
        // GetOperatingResult {code, data[]}: the banners in the order shown, each opening its page
        api.route("/live/Content.aspx", "GetOperatingPositionList", r -> {
            List<Object> data = new ArrayList<>();
            for (Accounts.Entry b : accounts.banners) {
                int n = data.size() + 1;
                data.add(map("Opid", n, "Optitle", b.title, "Opimageurl", api.baseUrl() + b.image, "Oplink", api.baseUrl() + b.page,
                        "Opstate", 1, "Oporder", n, "isJump", 0));
            }
            return ok(data);
        });
        // the "mine" tab's extra items (FuncItemBean each)
        api.route("/live/cy_MyTab_api.aspx", null, r -> {
            List<Object> info = new ArrayList<>();
            for (Accounts.Entry e : accounts.myTabItems) {
                info.add(map("type", "1", "name", e.title, "title", e.title, "url", api.baseUrl() + e.page,
                        "iconUrl", api.baseUrl() + e.image));
            }
            return map("Status", 0, "Info", info);
        });
        List<Accounts.Entry> entries = new ArrayList<>(accounts.banners);
        entries.addAll(accounts.myTabItems);
        for (Accounts.Entry e : entries) api.route(e.page, null, r -> PageRoutes.eventPage(api, accounts, e, r));
        // nearby: the live anchors within NEARBY_KM of the caller's position, nearest first; without one (flag 0) none
        api.route("/Live/Live.aspx", "getlivenearzhubo", r -> {
            if (r.getInt("flag", 0) == 0) return ok(new ArrayList<>());
            double lat, lng;
            try {
                lat = Double.parseDouble(r.get("GPSLat"));
                lng = Double.parseDouble(r.get("GPSLng"));
            } catch (NumberFormatException e) {
                return fail("定位信息有误");
            }
            List<Accounts.User> near = new ArrayList<>();
            for (Accounts.User u : accounts.liveAnchors()) if (km(u, lat, lng) <= NEARBY_KM) near.add(u);
            near.sort((a, b) -> Double.compare(km(a, lat, lng), km(b, lat, lng)));
            return ApiRoutes.liveList(api, r, near);
        });
        // the anchor's position, reported as the show starts (the app sends the city after country and province)
        api.route("/Live/User.aspx", "addliveaddress", r -> {
            Accounts.User u = ApiRoutes.caller(accounts, r);
            if (u == null) return fail("未登录");
            try {
                double lat = Double.parseDouble(r.get("GPSLat")), lng = Double.parseDouble(r.get("GPSLng"));
                synchronized (accounts) {
                    u.lat = lat;
                    u.lng = lng;
                    u.city = r.get("city");
                }
            } catch (NumberFormatException e) {
                return fail("定位信息有误");
            }
            return ok("");
        });
        // the caller hides (isHide=1) or shows their place on the rank lists
        api.route("/Live/top_listHiddens.aspx", null, r -> {
            Accounts.User u = ApiRoutes.caller(accounts, r);
            if (u == null) return fail("未登录");
            if (r.getInt("isHide", 0) == 1) accounts.rankHidden.add(u.idx);
            else accounts.rankHidden.remove(u.idx);
            return ok(accounts.rankHidden.contains(u.idx) ? 1 : 0);
        });
    }

    /** Great-circle distance (km) from a user's position to lat/lng; infinite when the user's is unknown. */
    static double km(Accounts.User u, double lat, double lng) {
        if (Double.isNaN(u.lat) || Double.isNaN(u.lng)) return Double.POSITIVE_INFINITY;
        double dLat = Math.toRadians(u.lat - lat), dLng = Math.toRadians(u.lng - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(u.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
