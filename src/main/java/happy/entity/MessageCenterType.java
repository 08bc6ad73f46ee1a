/*
 * Holds one conversation entry for the message-center list: who it is with, the text of the last
 * message, the unread count and the time. Callers fill it through setters and read it back through
 * getters.
 */
package happy.entity;

import java.util.Date;

/**
 * 消息中心的会话项（表 message_center 的一行）：对方信息、最后一条内容、未读数和时间。
 */
public class MessageCenterType {
    private int user_id;
    private int from_id;
    private String from_name;
    private String from_head;
    private String content;
    /**
     * Starts at 0 when never set, and nothing here keeps it in step with content or recvtime, so
     * the caller must update all three together.
     */
    private int unread;
    private Date recvtime;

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

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public Date getRecvtime() {
        return recvtime;
    }

    public void setRecvtime(Date recvtime) {
        this.recvtime = recvtime;
    }
}
