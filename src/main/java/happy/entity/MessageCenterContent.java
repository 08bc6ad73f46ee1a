/*
 * Holds one row of a message-center conversation: the sender's id, name and avatar, the text and
 * when it arrived, plus one flag that only the display uses. All fields are plain state written
 * through setters.
 */
package happy.entity;

import java.util.Date;

/**
 * 消息中心的一条消息（表 message_center_content 的一行）。timeVisible 只用于界面，表示是否显示时间。
 */
public class MessageCenterContent {
    private int user_id;
    private int from_id;
    private String from_name;
    private String from_head;
    private String content;
    /**
     * Null until setRecvtime is called, so code that formats or compares it must check for null
     * first.
     */
    private Date recvtime;
    /**
     * Starts false, and nothing here derives it from recvtime, so whoever builds the message list
     * decides which rows show a time.
     */
    private boolean timeVisible;

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getFrom_id() {
        return from_id;
    }

    public void setFrom_id(int from_id) {
        this.from_id = from_id;
    }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public String getFrom_head() {
        return from_head;
    }

    public void setFrom_head(String from_head) {
        this.from_head = from_head;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getRecvtime() {
        return recvtime;
    }

    public void setRecvtime(Date recvtime) {
        this.recvtime = recvtime;
    }

    public boolean isTimeVisible() {
        return timeVisible;
    }

    public void setTimeVisible(boolean timeVisible) {
        this.timeVisible = timeVisible;
    }
}
