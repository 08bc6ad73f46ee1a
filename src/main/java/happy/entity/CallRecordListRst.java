/*
 * Holds a call-record list reply: a code, a message and DataBean rows, one per record. Row getters
 * replace empty values with defaults, "0" for numbers kept as text and "" for text. They turn "1"
 * flags into booleans, so callers can show fields without null checks.
 */
package happy.entity;

import android.text.TextUtils;

import happy.util.CommonUtils;
import happy.util.ImageUrlUtil;

import java.util.List;

public class CallRecordListRst {

    private String code;
    private List<DataBean> data;

    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String Userid;
        private String Nickname;
        private String IsCall;
        private String Headimg;
        private String Coin;
        private String sdate;
        private String MINUTE;
        private String dnumtrue;

        private String Score;
        private String IS1V1;

        /**
         * TextUtils.isEmpty treats both null and "" as empty, so an unset score reads as "0";
         * getCoin, getDnumtrue and getMINUTE follow the same rule.
         */
        public String getScore() {
            return TextUtils.isEmpty(Score) ? "0" : Score;
        }

        public void setScore(String score) {
            Score = score;
        }

        /**
         * True only for the exact text "1" after emptyToBlank; "0", "true" or null all give false.
         */
        public boolean isAngle() {
            return "1".equals(CommonUtils.emptyToBlank(IS1V1));
        }

        /**
         * Stores the raw text into IS1V1, so pass "1" to make isAngle return true.
         */
        public void setAngle(String isAngle) {
            IS1V1 = isAngle;
        }

        public String getDnumtrue() {
            return TextUtils.isEmpty(dnumtrue) ? "0" : dnumtrue;
        }

        public void setDnumtrue(String dnumtrue) {
            this.dnumtrue = dnumtrue;
        }

        public String getUserid() {
            return Userid;
        }

        public void setUserid(String userid) {
            Userid = userid;
        }

        public String getCoin() {
            return TextUtils.isEmpty(Coin) ? "0" : Coin;
        }

        public void setCoin(String coin) {
            Coin = coin;
        }

        public String getNickname() {
            return TextUtils.isEmpty(Nickname) ? "" : Nickname;
        }

        public void setNickname(String nickname) {
            Nickname = nickname;
        }

        /**
         * Same "1" test as isAngle but without emptyToBlank; a null IsCall still gives false
         * because equals is called on the literal.
         */
        public boolean getIsCall() {
            return "1".equals(IsCall) ? true : false;
        }

        public void setIsCall(String isCall) {
            IsCall = isCall;
        }

        /**
         * A non-empty path goes through ImageUrlUtil.toAbsoluteUrl on every read, while the field
         * keeps the value as it was set.
         */
        public String getHeadimg() {
            return TextUtils.isEmpty(Headimg) ? "" : ImageUrlUtil.toAbsoluteUrl(Headimg);
        }

        public void setHeadimg(String headimg) {
            Headimg = headimg;
        }

        public String getMINUTE() {
            return TextUtils.isEmpty(MINUTE) ? "0" : MINUTE;
        }

        public void setMINUTE(String MINUTE) {
            this.MINUTE = MINUTE;
        }

        public String getSdate() {
            return TextUtils.isEmpty(sdate) ? "" : sdate;
        }

        public void setSdate(String sdate) {
            this.sdate = sdate;
        }

        /**
         * Unlike the other row getters, getLevel has no default and returns null when level was
         * never set.
         */
        private String level;

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }
    }
}
