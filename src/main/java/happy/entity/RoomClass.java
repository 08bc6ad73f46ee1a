/*
 * Describes a room category: id, title, icon URL and room count. It is either built empty and
 * filled by setters, or read straight from a JSON object.
 */
package happy.entity;

import happy.exception.NetAPIException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间分区：分区 id、标题、图标和房间数。json 键与 Room 的相同（classid、title、icon、number）。
 */
public class RoomClass {
    private int cid;
    private String title;
    private String iconUrl;
    private int classNumber;

    public RoomClass() {
    }

    public RoomClass(JSONObject json) throws NetAPIException {
        try {
            // getInt and getString throw JSONException when a key is missing or the value cannot
            // be converted, so one bad key makes the whole constructor fail.
            cid = json.getInt("classid");
            title = json.getString("title");
            iconUrl = json.getString("icon");
            classNumber = json.getInt("number");
        } catch (JSONException c) {
            // The message adds the full JSON text after the parser's message, so a failed parse
            // can be traced to its input, and the original exception is kept as the cause.
            throw new NetAPIException(c.getMessage() + ":" + json.toString(), c);
        }
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setClassNumber(int classNumber) {
        this.classNumber = classNumber;
    }
}
