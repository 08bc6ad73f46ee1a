/*
 * Stand-in for the 1v1 video-chat web API (Config.VideoWeb; LiveApiUrls.oneOnOneBaseUrl): the call records
 * (ListpageCall), the 1v1 ranks (ListpageCallList), the angel list (Listpage1V1), presents given in 1v1
 * (GivePresent, ListGiftList) and each user's photo album (photo_1v1.aspx photolist / addphoto / delphoto) with its
 * pictures (/img/photo_<idd>.jpg: the uploaded bytes, a plain picture for a photo added without them).
 * Everything is worked out from Accounts and from the calls the 1v1 hall stand-in (VideoHallStandIn) records.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.ApiStandIn.fail;
import static server.ApiStandIn.map;
import static server.ApiStandIn.ok;

public final class VideoChatRoutes {
    /** Photos one album may hold (PhotoActivity counts its free slots from ten). */
    public static final int MAX_PHOTOS = 10;
    /** Photos of another user's album a viewer may open, by the viewer's level (PhotoActivity's tiers); -1 = all. */
    static final int[][] PHOTO_TIERS = {{0, 2}, {14, 5}, {200, -1}};

    /** One 1v1 chat: who called whom, when it started, the minutes bought and the coins moved to the anchor. */
    public static class Call {
        public final int caller, anchor;
        public final long start;
        public int minutes;
        public long coins;

        public Call(int caller, int anchor, long start, int minutes, long coins) {
            this.caller = caller;
            this.anchor = anchor;
            this.start = start;
            this.minutes = minutes;
            this.coins = coins;
        }
    }

    public static class Photo {
        public final int idd, owner;
        public final String name;
        /** The uploaded picture's bytes; null for a photo added without one (served as a plain picture). */
        public byte[] picture;

        Photo(int idd, int owner, String name) {
            this.idd = idd;
            this.owner = owner;
            this.name = name;
        }
    }

    /** The 1v1 data behind one Accounts: calls (oldest first), photos, presents {from, to, gift, num, coins}. */
    public static class Data {
        public final List<Call> calls = new ArrayList<>();
        public final List<Photo> photos = new ArrayList<>();
        public final List<long[]> presents = new ArrayList<>();
        private int nextPhoto = 1;

        Data() {
            // alice called carol for a minute the day before
            calls.add(new Call(10001, 20001, System.currentTimeMillis() - 24 * 3600 * 1000L, 1, VideoHallStandIn.PRICE_PER_MINUTE));
        }

        public synchronized Photo addPhoto(int owner, String name) {
            Photo p = new Photo(nextPhoto++, owner, name);
            photos.add(p);
            return p;
        }

        public synchronized List<Photo> album(int owner) {
            List<Photo> list = new ArrayList<>();
            for (Photo p : photos) if (p.owner == owner) list.add(p);
            return list;
        }
    }

    private static final Map<Accounts, Data> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    private VideoChatRoutes() {
    }

    public static Data of(Accounts accounts) {
        return DATA.computeIfAbsent(accounts, a -> new Data());
    }

    static void install(ApiStandIn api, Accounts accounts) {
        Data data = of(accounts);
        String live = "/Live/1V1/Live_1V1.aspx";
        // the caller's calls, latest first, 10 a page (CallRecordListRst)
        api.route(live, "ListpageCall", r -> {
            Accounts.User me = ApiRoutes.caller(accounts, r);
            if (me == null) return fail("未登录");
            List<Object> rows = new ArrayList<>();
            synchronized (data) {
                for (int i = data.calls.size() - 1; i >= 0; i--) {
                    Call c = data.calls.get(i);
                    if (c.caller != me.idx && c.anchor != me.idx) continue;
                    boolean called = c.caller == me.idx;
                    Map<String, Object> row = user(accounts.byIdx(called ? c.anchor : c.caller));
                    row.put("IsCall", called ? "1" : "0");
                    row.put("IS1V1", called ? "1" : "0");
                    row.put("MINUTE", String.valueOf(c.minutes));
                    row.put("Coin", called ? String.valueOf(c.coins) : "0");
                    row.put("Score", called ? "0" : String.valueOf(c.coins));
                    row.put("sdate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(c.start)));
                    rows.add(row);
                }
            }
            return ok(ApiRoutes.slice(rows, r.getInt("index", 1), 10));
        });
        // 1v1 ranks (VideoRankInfo): IsUser=1 the callers by coins spent, else the anchors by minutes chatted
        api.route(live, "ListpageCallList", r -> {
            boolean callers = r.getInt("IsUser", 0) == 1;
            Map<Integer, long[]> sums = new LinkedHashMap<>();
            synchronized (data) {
                for (Call c : data.calls) {
                    long[] s = sums.computeIfAbsent(callers ? c.caller : c.anchor, k -> new long[2]);
                    s[0] += c.coins;
                    s[1] += c.minutes;
                }
            }
            List<Map.Entry<Integer, long[]>> ranked = new ArrayList<>(sums.entrySet());
            ranked.sort((a, b) -> Long.compare(b.getValue()[callers ? 0 : 1], a.getValue()[callers ? 0 : 1]));
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<Integer, long[]> e : ranked) {
                Map<String, Object> row = user(accounts.byIdx(e.getKey()));
                row.put("indexid", String.valueOf(rows.size() + 1));
                row.put("dnum", String.valueOf(e.getValue()[0]));
                row.put("dnumtrue", String.valueOf(e.getValue()[1]));
                rows.add(row);
            }
            return ok(ApiRoutes.slice(rows, r.getInt("index", 1), 20));
        });
        // the angels who can be called (the live anchors), with the minutes each has chatted (GetAngelListRst)
        api.route(live, "Listpage1V1", r -> {
            List<Object> rows = new ArrayList<>();
            for (Accounts.User u : accounts.liveAnchors()) {
                long minutes = 0;
                synchronized (data) {
                    for (Call c : data.calls) if (c.anchor == u.idx) minutes += c.minutes;
                }
                Map<String, Object> row = user(u);
                row.put("IS1V1", "1");
                row.put("dnumtrue", String.valueOf(minutes));
                rows.add(row);
            }
            return ok(ApiRoutes.slice(rows, r.getInt("index", 1), 20));
        });
        // a present in 1v1: giftid x num from the caller to uid, its value in coins moved between them
        api.route("/Live/1V1/UPdate_1V1.aspx", "GivePresent", r -> {
            Accounts.User from = ApiRoutes.caller(accounts, r), to = accounts.byIdx(r.getInt("uid", 0));
            int gift = r.getInt("giftid", 0), num = r.getInt("num", 1);
            long value = (long) giftValue(gift) * num;
            if (from == null || to == null || to == from || value <= 0 || num < 1) return fail("赠送失败");
            synchronized (accounts) {
                if (from.coins < value) return fail("金币不足");
                from.coins -= value;
                to.coins += value;
            }
            synchronized (data) {
                data.presents.add(new long[]{from.idx, to.idx, gift, num, value});
            }
            return ok(list(map("owncashvar", String.valueOf(from.coins))));
        });
        // the presents uid got, summed by gift
        api.route(live, "ListGiftList", r -> {
            Map<Long, long[]> byGift = new LinkedHashMap<>();
            synchronized (data) {
                for (long[] p : data.presents) {
                    if (p[1] != r.getInt("uid", 0)) continue;
                    long[] s = byGift.computeIfAbsent(p[2], k -> new long[2]);
                    s[0] += p[3];
                    s[1] += p[4];
                }
            }
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<Long, long[]> e : byGift.entrySet()) {
                rows.add(map("giftid", String.valueOf(e.getKey()), "num", String.valueOf(e.getValue()[0]),
                        "coin", String.valueOf(e.getValue()[1])));
            }
            return ok(rows);
        });

        String photo = "/live/photo_1v1/photo_1v1.aspx";
        // hostessidx's album as uid sees it (VideoPhotoInfo): showNum photos open to the viewer, msg says how to see more
        api.route(photo, "photolist", r -> {
            Accounts.User viewer = accounts.byIdx(r.getInt("uid", 0)), owner = accounts.byIdx(r.getInt("hostessidx", 0));
            if (viewer == null || owner == null) return fail("用户不存在");
            List<Object> list = new ArrayList<>();
            for (Photo p : data.album(owner.idx)) {
                String pic = "/img/photo_" + p.idd + ".jpg";
                api.route(pic, null, x -> !data.album(p.owner).contains(p) ? null
                        : p.picture != null ? p.picture : ExtraRoutes.png(0xFFC0C0C0));
                list.add(map("idd", String.valueOf(p.idd), "picUrl", api.baseUrl() + pic));
            }
            int showNum = list.size(), next = 0;
            if (viewer != owner) {
                for (int[] tier : PHOTO_TIERS) {
                    if (viewer.level >= tier[0]) showNum = tier[1] < 0 ? list.size() : Math.min(tier[1], list.size());
                    else if (next == 0) next = tier[0];
                }
            }
            Map<String, Object> info = map("code", "1", "showNum", showNum, "list", list);
            info.put("msg", next == 0 ? "" : "等级达到" + next + "级可以查看更多的照片");
            return info;
        });
        // the caller's own album takes the pictures of a multipart upload ("upload_image" parts), up to MAX_PHOTOS
        api.route(photo, "addphoto", r -> {
            Accounts.User me = ApiRoutes.caller(accounts, r);
            if (me == null || me.idx != r.getInt("uid", 0)) return fail("未登录");
            List<Map.Entry<String, byte[]>> files = uploadedFiles(r);
            if (files.isEmpty()) return fail("请选择图片");
            List<Object> added = new ArrayList<>();
            synchronized (data) {
                for (Map.Entry<String, byte[]> file : files) {
                    if (data.album(me.idx).size() >= MAX_PHOTOS) break;
                    Photo p = data.addPhoto(me.idx, file.getKey());
                    p.picture = file.getValue();
                    added.add(String.valueOf(p.idd));
                }
            }
            return added.isEmpty() ? fail("照片已经到达上限") : ok(added);
        });
        // idd: the comma-separated ids of the caller's photos to delete
        api.route(photo, "delphoto", r -> {
            Accounts.User me = ApiRoutes.caller(accounts, r);
            if (me == null) return fail("未登录");
            List<String> ids = java.util.Arrays.asList(r.get("idd").split(","));
            boolean removed;
            synchronized (data) {
                removed = data.photos.removeIf(p -> p.owner == me.idx && ids.contains(String.valueOf(p.idd)));
            }
            return removed ? ok("") : fail("删除失败");
        });
    }

    private static Map<String, Object> user(Accounts.User u) {
        return map("Userid", String.valueOf(u.idx), "Nickname", u.nickName, "Headimg", "", "level", String.valueOf(u.level),
                "mob_level", String.valueOf(u.level));
    }

    /** The price of a gift of the catalogue the API serves (GiftCommands.GIFTS); 0 for none. */
    private static int giftValue(int gift) {
        for (GiftCommands.Gift g : GiftCommands.GIFTS) if (g.index == gift) return g.price;
        return 0;
    }

    /** The file names and bytes of the "upload_image" parts of a multipart/form-data body. */
    private static List<Map.Entry<String, byte[]>> uploadedFiles(ApiStandIn.Request r) {
        List<Map.Entry<String, byte[]>> files = new ArrayList<>();
        String bytes = new String(r.raw, StandardCharsets.ISO_8859_1), boundary = "\r\n" + bytes.split("\r\n", 2)[0];
        Matcher m = Pattern.compile("name=\"upload_image\"; filename=\"([^\"]*)\"").matcher(bytes);
        while (m.find()) {
            int start = bytes.indexOf("\r\n\r\n", m.end()) + 4, end = bytes.indexOf(boundary, start);
            files.add(Map.entry(new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
                    java.util.Arrays.copyOfRange(r.raw, start, end)));
        }
        return files;
    }

    private static List<Object> list(Object... items) {
        return new ArrayList<>(java.util.Arrays.asList(items));
    }
}
