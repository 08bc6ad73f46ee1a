/*
 * Holds the other party's id, nickname and avatar for a 1v1 video call, so it can be passed
 * between screens.
 */
package happy.entity;

import java.io.Serializable;

/**
 * 1v1 视频通话对方的简要信息，随 Intent/Bundle 以 "user_simple_info" 传递。
 */
public class UserSimpleInfo implements Serializable {
    /**
     * The fields are public, and Serializable writes all of them; changing them breaks any
     * instance stored in serialized form.
     */
    public int userid;
    public String nickname;
    public String headImg;

    public String getNickname() {
        return nickname;
    }

    public String getHeadImg() {
        return headImg;
    }
}
