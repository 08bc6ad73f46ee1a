/*
 * Holds one function entry read from a JSON object: the constructor copies thirteen string fields
 * by key and the getters return them unchanged.
 */
package happy.util;

import org.json.JSONObject;

/**
 * "我的"页功能入口，由接口返回的 Info 数组中的一项构造
 */
public class FuncItemBean {

    /**
     * All fields are final and set only in the constructor, so an instance never changes after it
     * is built.
     */
    private final String type, name, title, url, iconUrl;
    private final String extra1, extra2, extra3, extra4;
    private final String shareTitle, shareContent, shareImageUrl, shareUrl;

    public FuncItemBean(JSONObject json) {
        // optString gives "" for a missing key rather than null, and turns non-string values into
        // text, so a JSON number 3 is stored as "3".
        type = json.optString("type");
        name = json.optString("name");
        title = json.optString("title");
        url = json.optString("url");
        iconUrl = json.optString("iconUrl");
        extra1 = json.optString("extra1");
        extra2 = json.optString("extra2");
        extra3 = json.optString("extra3");
        extra4 = json.optString("extra4");
        shareTitle = json.optString("shareTitle");
        shareContent = json.optString("shareContent");
        shareImageUrl = json.optString("shareImageUrl");
        shareUrl = json.optString("shareUrl");
    }

    public String getType() { return type; }

    public String getName() { return name; }

    public String getTitle() { return title; }

    public String getUrl() { return url; }

    public String getIconUrl() { return iconUrl; }

    public String getExtra1() { return extra1; }

    public String getExtra2() { return extra2; }

    public String getExtra3() { return extra3; }

    public String getExtra4() { return extra4; }

    public String getShareTitle() { return shareTitle; }

    public String getShareContent() { return shareContent; }

    public String getShareImageUrl() { return shareImageUrl; }

    public String getShareUrl() { return shareUrl; }
}
