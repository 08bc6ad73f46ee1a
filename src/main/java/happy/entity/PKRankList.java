/*
 * Carries the PK ranking reply: a text code, then the full list of ranking rows and the caller's
 * own row. Both use the same row type, which holds rank, win streak, streamer id, nickname and
 * avatar.
 */
package happy.entity;

import java.util.List;

/**
 * PK 排行榜（ParticipantsList.aspx）的返回 {code, data{allrank, myrank}}。
 */
public class PKRankList {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<MyrankBean> allrank;//榜单各行
        /**
         * Null when the reply omits it, so check it before reading rankNum.
         */
        private MyrankBean myrank;//自己的名次

        public List<MyrankBean> getAllrank() {
            return allrank;
        }

        public MyrankBean getMyrank() {
            return myrank;
        }

        public static class MyrankBean {
            /**
             * Text, so the not-ranked case is tested as "0".equals(rankNum), not as a number.
             */
            private String rankNum;//"0" 为未上榜
            private int wnum;//连胜次数
            private int userid;//主播 idx
            private String nickName;
            private String headImg;

            public String getRankNum() {
                return rankNum;
            }

            public int getWnum() {
                return wnum;
            }

            public int getUserid() {
                return userid;
            }

            public String getNickName() {
                return nickName;
            }

            public String getHeadImg() {
                return headImg;
            }
        }
    }
}
