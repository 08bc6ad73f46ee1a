/*
 * Carries the user-search reply: a text code and a list of users, each with id, nickname, avatar
 * and base level.
 */
package happy.entity;

import java.util.List;

/**
 * 搜索用户（User.aspx?act=Search）的返回 {code, data[]}。
 */
public class SearchRst {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The id is text while baselevel is an int, so parse the id before using it as a number.
         */
        private String userid;
        private String nickname;
        private String headimg;
        private int baselevel;

        public String getUserid() {
            return userid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimg() {
            return headimg;
        }

        public int getBaselevel() {
            return baselevel;
        }
    }
}
