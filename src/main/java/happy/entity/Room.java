/*
 * Serializable room model with public fields, filled either by positional constructors or from a
 * server JSON object. The JSON constructor dispatches on a flag. A flag of 1 reads a flat room
 * object through setRoom. A flag of 2 reads a wrapper whose nested "Room" object carries the core
 * fields, through setBicker. Any other flag leaves every field at its default. Both parsers pick
 * the address from "wtip" or "dxip" according to AppStatus.activeNetworkType, and both turn a
 * JSONException into a NetAPIException that carries the message and the raw JSON.
 */
package happy.entity;

import happy.application.AppStatus;
import happy.exception.NetAPIException;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Room implements Serializable {
    /**
     * Fixed serialization id; changing it makes Room objects serialized earlier fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -4730078916661577491L;
    /**
     * The fields from here to create_time start at 0 or an empty string, while the fields after
     * them stay null (or 0 for primitives) until a constructor or parser sets them.
     */
    public Integer rid = 0;
    public int bicker_id = 0 ;
    public Integer state = 0;
    public String mainuidx = "";
    public String video_url = "";
    public String voice_url = "";
    public int play_num = 0;
    public String create_time = "";
    /** 房间标题 **/
    public String title;
    /**
     * 大的pk消息
     **/
    public String bicker_title;
    /**
     * 大的pk图标
     **/
    public String bicker_url;
    /** 房间头像地址 **/
    public String iconUrl;
    /** 房间位置 **/
    public Integer pos;
    /** 房间IP地址 **/
    public String ip;
    /** 房间Port端口 **/
    public String port;
    /** 房间人数 **/
    public long memberCount;
    /** 房间分类ID **/
    public long cid;

    public long visitTime;


    public Room() {}

    /**
     * The dxip argument becomes ip, while pos, memberCount and cid keep their defaults (null, 0,
     * 0).
     */
    public Room(int bicker_id , int rid, String mainuidx, String title, String bicker_title, String bicker_url, String icon, int state, String dxip,
                String port, String video_url, String voice_url, int play_num, String create_time) {
        this.bicker_id = bicker_id ;
        this.rid = rid;
        this.mainuidx = mainuidx;
        this.title = title;
        this.bicker_title = bicker_title;
        this.bicker_url = bicker_url;
        this.iconUrl = icon;
        this.state = state;
        this.ip = dxip;
        this.port = port;
        this.video_url = video_url;
        this.voice_url = voice_url;
        this.play_num = play_num;
        this.create_time = create_time;
    }

    /**
     * Fields that are not among the stored arguments, such as state and memberCount, keep their
     * defaults.
     */
    public Room(int rid, String title, String bicker_title, String bicker_url, String icon, int pos, String dxip, String port, String wtip) {
        this.rid = rid;
        this.bicker_title = bicker_title;
        this.title = title;
        this.bicker_url = bicker_url;
        this.iconUrl = icon;
        this.pos = pos;
        this.ip = dxip;
        this.port = port;
    }

    /**
     * Here the link argument becomes iconUrl, and cid and pos are left unset.
     */
    public Room(Integer rid, String title, long memberCount, String link, Integer state, String bicker_title, String ip, String port) {
        this.rid = rid;
        this.title = title;
        this.memberCount = memberCount;
        this.iconUrl = link;
        this.state = state;
        this.bicker_title = bicker_title;
        this.ip = ip;
        this.port = port;
    }

    public Room(Integer rid, String title, String iconUrl, long memberCount, long cid, String ip, String port) {
        this.rid = rid;
        this.title = title;
        this.iconUrl = iconUrl;
        this.memberCount = memberCount;
        this.cid = cid;
        this.ip = ip;
        this.port = port;
    }

    public Room(Integer rid, String title, String ip, String port) {
        this.rid = rid;
        this.title = title;
        this.ip = ip;
        this.port = port;
    }

    /**
     * Example: new Room(json, 3) parses nothing and yields rid 0, state 0 and a null title. For
     * flag 1 or 2 a parse failure throws NetAPIException, so no Room is returned.
     */
    public Room(JSONObject room, int flag) throws NetAPIException {
        super();
        switch(flag) {
        case 1:
            setRoom(room);
            break;
        case 2:
            setBicker(room);
            break;
        default:
            break;
        }
    }

    /**
     * roomid, title, icon, number and classid are required: if any of them is missing or cannot be
     * converted, a JSONException is raised and rethrown. ip and port are optional and stay null
     * when absent.
     */
    private void setRoom(JSONObject room) throws NetAPIException {
        try {
            rid = room.getInt("roomid");
            title = room.getString("title");
            iconUrl = room.getString("icon");
            // When AppStatus.activeNetworkType is exactly 1, "wtip" is preferred over "dxip". If neither
            // key is present, ip stays null.
            if (AppStatus.activeNetworkType == 1 && !room.isNull("wtip")) {
                ip = room.getString("wtip");
            } else {
                if (!room.isNull("dxip")) {
                    ip = room.getString("dxip");
                }
            }
            if (!room.isNull("port")) {
                port = room.getString("port");
            }
            memberCount = room.getLong("number");
            cid = room.getLong("classid");
        } catch (JSONException c) {
            c.printStackTrace();
            // The raw JSON is appended to the message so the failing payload appears in the
            // exception.
            throw new NetAPIException(c.getMessage() + ":" + room.toString() ,c);

        }
    }

    /**
     * Reads bicker data from the outer object (title, image, state, position, owner, media URLs,
     * start time). Room id, title, icon, member count and address come from the nested "Room"
     * object. If "Room" is missing or is not an object, the method returns without touching any
     * field and without an exception.
     */
    private void setBicker(JSONObject room) throws NetAPIException {
        try {

            JSONObject Room = null;

            try {

                Room = room.getJSONObject("Room");
            } catch (Exception e) {
                return;
            }
            if (Room == null) {
                return;
            }
            rid = Room.getInt("roomid");
            title = Room.getString("title");
            iconUrl = Room.getString("icon");
            memberCount = Room.getLong("number");
            // cid is set to -1 here instead of being read, unlike setRoom, where classid is
            // required.
            cid = -1;
            // bicker_id is read only alongside gttitle, and then "id" is required. An entry with
            // only "message" keeps bicker_id at 0, and gttitle wins when both keys exist.
            if (!room.isNull("gttitle")) {
                bicker_title = room.getString("gttitle");
                bicker_id = room.getInt("id"); 
            } else if (!room.isNull("message")) {
                bicker_title = room.getString("message");
            }
            // The outer "icon" feeds bicker_url, separate from the nested icon that became
            // iconUrl; "imgurl" is the fallback.
            if (!room.isNull("icon")) {
                bicker_url = room.getString("icon");
            } else if (!room.isNull("imgurl")) {
                bicker_url = room.getString("imgurl");
            }

            if (!room.isNull("state")) {
                state = room.getInt("state");
            }
            // A Pos value that getInt cannot convert is stored as 0 instead of failing the whole
            // parse, and a missing Pos leaves pos null.
            if (!room.isNull("Pos")) {
                try {
                    pos = room.getInt("Pos");
                } catch (Exception e) {
                    pos = 0;
                }
            }
            
            if (!room.isNull("mainuidx")) {
                mainuidx = room.getString("mainuidx");
            }

            // Same address rule as setRoom, but read from the nested object: wtip is used only
            // when activeNetworkType is 1 and the key is present, otherwise dxip if present.
            if (AppStatus.activeNetworkType == 1 && !Room.isNull("wtip")) {
                ip = Room.getString("wtip");
            } else {
                if (!Room.isNull("dxip")) {
                    ip = Room.getString("dxip");
                }
            }
            if (!Room.isNull("port")) {
                port = Room.getString("port");
            }

            // The optional media and timing fields keep their defaults ("" or 0) when absent.
            if (!room.isNull("video_url")) {
                video_url = room.getString("video_url");
            }

            if (!room.isNull("voice_url")) {
                voice_url = room.getString("voice_url");
            }
            if (!room.isNull("play_num")) {
                play_num = room.getInt("play_num");
            }
            if (!room.isNull("begintime")) {
                create_time = room.getString("begintime");
            }
        } catch (JSONException c) {
            c.printStackTrace();
            throw new NetAPIException(c.getMessage() + ":" + room.toString(),c);
        }
    }

    /**
     * Returns null instead of throwing when iconUrl is not a parseable URL, so callers must check
     * for null.
     */
    public URL getIcon_URL() {
        try {
            return new URL(iconUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Integer  getState() {
        return state;
    }
    public void setState( Integer  state) {
        this.state = state;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    /**
     * Widens the Integer rid to long by unboxing, so a rid set to null through setRid makes this
     * throw NullPointerException.
     */
    public long getRid() {
        return rid;
    }

    public void setRid(Integer rid) {
        this.rid = rid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBicker_url() {
        return bicker_url;
    }

    public void setBicker_url(String bicker_url) {
        this.bicker_url = bicker_url;
    }

    public long getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(long memberCount) {
        this.memberCount = memberCount;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public String getBicker_title() {
        return bicker_title;
    }

    public void setBicker_title(String bicker_title) {
        this.bicker_title = bicker_title;
    }
    public Integer getPos() {
        return pos;
    }

    public void setPos(Integer pos) {
        this.pos = pos;
    }

    public long getVisitTime() {
        return visitTime;
    }


    public void setVisitTime(long visitTime) {
        this.visitTime = visitTime;
    }

    @Override
    public String toString() {
        // Leaves out mainuidx, the media URLs, play_num and create_time.
        return "Room [rid=" + rid + ", bicker_id=" + bicker_id 
                + ", title=" + title + ", bicker_title="
                + bicker_title + ", iconUrl=" + iconUrl + ", bicker_url="
                + bicker_url + ", pos=" + pos + ", state=" + state
                + ", ip=" + ip + ", port=" + port + ", memberCount="
                + memberCount + ", cid=" + cid +  ", visitTime="  +visitTime+ "]";
    }
}
