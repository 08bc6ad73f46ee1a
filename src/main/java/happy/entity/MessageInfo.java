/*
 * Models one chat or barrage message parsed from a compact JSON object with short keys. The outer
 * class takes the sender fields and a timestamp and keeps the content array raw.
 * MessageContentBean parses one element of such an array into a typed segment with text, color,
 * size, link and line-break flag. Text under the keys n and v passes through CryptoUtil.decode
 * before becoming a String.
 */
package happy.entity;

import happy.util.CryptoUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：弹幕消息Bean
 */
public class MessageInfo {
    String nickname;
    int idx;
    String photo;
    long timestamp;
    JSONArray contentBeans;

    public MessageInfo(JSONObject json) {
        this.nickname = new String(CryptoUtil.decode(json.optString("n")));
        // optInt and optLong yield 0 for a missing key, and optString yields an empty string, so
        // absent fields do not throw.
        this.idx = json.optInt("id");
        this.photo = json.optString("p");
        // The key ti holds seconds, and multiplying by 1000 gives milliseconds, e.g. 1500 becomes
        // 1500000.
        this.timestamp = json.optLong("ti") * 1000;
        // Kept as a raw JSONArray and null when c is absent; each element can be passed to
        // MessageContentBean.
        this.contentBeans = json.optJSONArray("c");
    }

    public MessageInfo() {
    }

    public String getNickname() {
        return nickname;
    }

    public int getIdx() {
        return idx;
    }

    public String getPhoto() {
        return photo;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public JSONArray getContentBeans() {
        return contentBeans;
    }

    @Override
    public String toString() {
        return "MessageInfo{" +
                "nickname='" + nickname + '\'' +
                ", idx=" + idx +
                ", photo='" + photo + '\'' +
                ", timestamp=" + timestamp +
                ", contentBeans=" + contentBeans +
                '}';
    }

    public static class MessageContentBean {
        int type;
        String content;
        String color;
        int width;
        int height;
        String linkUrl;
        boolean isNewLine;

        public MessageContentBean(JSONObject json) {
            // A null object leaves every field at its default: type, width and height are 0, the
            // strings are null and isNewLine is false.
            if (json == null) {
                return;
            }

            this.type = json.optInt("t");
            this.content = new String(CryptoUtil.decode(json.optString("v")));
            this.color = json.optString("c");
            this.width = json.optInt("w");
            this.height = json.optInt("h");
            this.linkUrl = json.optString("a");
            // nl defaults to 0, so only a positive value marks a line break: 1 gives true, while 0
            // or a missing key gives false.
            this.isNewLine = json.optInt("nl", 0) > 0;
        }

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getColor() {
            return color;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public boolean isNewLine() {
            return isNewLine;
        }

        @Override
        public String toString() {
            return "MessageContentBean{" +
                    "type=" + type +
                    ", content='" + content + '\'' +
                    ", color=" + color +
                    ", width=" + width +
                    ", height=" + height +
                    ", linkUrl='" + linkUrl + '\'' +
                    ", isNewLine=" + isNewLine +
                    '}';
        }
    }
}
