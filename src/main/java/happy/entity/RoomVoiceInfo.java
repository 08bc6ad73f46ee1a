/*
 * Holds one room voice message or comment, parsed from a JSONObject. The constructor picks
 * setVoiceInfo when msgType is 1 and setCommentInfo for any other value. The voice path decodes
 * the name and text through CryptoUtil as GB2312 and derives state from the read flag and the
 * type. The comment path takes the name as plain text and always marks the entry read. Both
 * parsers stop at the first missing key and keep whatever was assigned before it.
 */
package happy.entity;

import happy.util.CryptoUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomVoiceInfo {
    private static final String CHARSET_GB2312 = "GB2312";

    /**
     * Defaults to "0"; neither parser sets it, only setTopicID does.
     */
    public String topicID = "0";
    public String voiceindex;
    public String parent;
    public String useruseridx;
    public String userusername;
    public String url;
    public String date;
    public String seconds;
    public Boolean isread = false;
    public Boolean myRead = false;
    /**
     * 打赏数量
     */
    public int cash = 0;
    public String level;
    public String txt; //转码字符
    public String imgWidth, imgHeight;
    /**
     * As set by the parsers: 0 unread, 1 read, 2 when a voice message's type is 1000.
     */
    public int state = 0;//房间消息状态
    public int type = 1;//房间消息类型，缺省 1
    public int isDown = 0;
    public String faceurl = "";
    public String AtUseridx = "";
    public String AtUserName = "";

    public RoomVoiceInfo() {

    }

    /**
     * The parsers catch JSONException themselves, so what reaches this catch are runtime
     * exceptions. Examples are a NullPointerException on a null jsonObject or a
     * StringIndexOutOfBoundsException from the faceurl check. They are swallowed, leaving a partly
     * filled instance instead of an error.
     */
    public RoomVoiceInfo(JSONObject jsonObject, int msgType) {
        try {
            if (msgType == 1) {
                setVoiceInfo(jsonObject);
            } else {
                setCommentInfo(jsonObject);
            }

        } catch (Exception e) {
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {

        this.type = type;
    }

    /**
     * Every key up to "isread" is read with get*, so one absent key throws JSONException, which is
     * printed here. Fields assigned before it keep their values; later ones keep their defaults.
     */
    public void setVoiceInfo(JSONObject jsonObject) {
        try {
            // The name arrives encoded: CryptoUtil turns it into bytes that are read as GB2312,
            // and an unsupported charset lands in the second catch.
            byte[] st = CryptoUtil.decode(jsonObject.getString("username"));
            userusername = new String(st, CHARSET_GB2312);

            voiceindex = jsonObject.getString("sidx");
            useruseridx = jsonObject.getString("useridx");
            url = jsonObject.getString("voiceurl");
            txt = jsonObject.getString("txt");
            // An empty txt is kept as is; only non-empty text goes through the same decode.
            if(txt.length() > 0) {
                st = CryptoUtil.decode(txt);
                txt = new String(st, CHARSET_GB2312);
            }
            this.date = jsonObject.getString("date");
            this.seconds = jsonObject.getString("seconds");
            this.cash = jsonObject.getInt("cash");
            this.level = jsonObject.getString("level");
            // Only the exact string "1" marks the message read; any other value, such as "true" or
            // "0", gives unread.
            if (jsonObject.getString("isread").equals("1")) {
                this.isread = true;
                state = 1;
            } else {
                this.isread = false;
                state = 0;
            }
            if (!jsonObject.isNull("type")) {
                type = jsonObject.getInt("type");
                // Type 1000 overrides the read-based state with 2. This block must stay after the
                // isread block, or isread would overwrite the 2.
                if (type == 1000) {
                    state = 2;
                }
            }
            if (!jsonObject.isNull("faceurl")) {
                faceurl = jsonObject.getString("faceurl");
                // The check looks at the first four characters of the trimmed value, but the
                // untrimmed value is what gets stored. A trimmed value shorter than four
                // characters throws StringIndexOutOfBoundsException, which neither catch here
                // handles, so it reaches the constructor's catch.
                faceurl = faceurl.trim().substring(0, 4).equals("http") ? faceurl : "http://" + faceurl;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Comments use the plain "username" and the "index" key instead of "sidx", and read no cash or
     * txt. They are always marked read with state 1 and type 1, whatever the JSON says.
     */
    private void setCommentInfo(JSONObject jsonObject) {
        try {
            userusername = jsonObject.getString("username");
            voiceindex = jsonObject.getString("index");
            useruseridx = jsonObject.getString("useridx");
            url = jsonObject.getString("voiceurl");
            this.date = jsonObject.getString("date");
            this.seconds = jsonObject.getString("seconds");
            this.level = jsonObject.getString("level");
            this.isread = true;
            state = 1;
            type = 1;
            if (!jsonObject.isNull("faceurl")) {
                faceurl = jsonObject.getString("faceurl");
                faceurl = faceurl.trim().substring(0, 4).equals("http") ? faceurl : "http://" + faceurl;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getTopicID() {
        return topicID;
    }

    public void setTopicID(String topicID) {
        this.topicID = topicID;
    }

    public String getVoiceindex() {
        return voiceindex;
    }

    public void setVoiceindex(String index) {
        this.voiceindex = index;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getUseruseridx() {
        return useruseridx;
    }

    public void setUseruseridx(String useridx) {
        this.useruseridx = useridx;
    }

    public String getUserusername() {
        return userusername;
    }

    public void setUserusername(String username) {
        this.userusername = username;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSeconds() {
        return seconds;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public Boolean getIsread() {
        return isread;
    }

    public void setIsread(Boolean isread) {
        this.isread = isread;
    }

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(String imgWidth) {
        this.imgWidth = imgWidth;
    }

    public String getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(String imgHeight) {
        this.imgHeight = imgHeight;
    }

    /**
     * Lists most fields, but leaves out imgWidth, imgHeight, myRead, isDown and the two At fields.
     */
    @Override
    public String toString() {
        return "RoomVoiceInfo [topicID=" + topicID + ", voiceindex="
                + voiceindex + ", parent=" + parent + ", useruseridx="
                + useruseridx + ", userusername=" + userusername + ", url="
                + url + ", date=" + date + ", seconds=" + seconds
                + ", isread=" + isread + ", cash=" + cash + ", level=" + level
                + ", txt=" + txt + ", state=" + state + ", type=" + type
                + ", faceurl=" + faceurl + "]";
    }

}
