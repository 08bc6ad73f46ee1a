/*
 * Fixes the payload type of a BaseResponseBean as a list of AttentionBean rows, each holding a
 * user's names, head image, crystal count, levels, sex and several ids, plus an attention flag
 * that starts true and a top flag stored as an int but read as a boolean.
 */
package happy.entity;

import happy.util.CommonUtils;

import java.util.List;

/**
 * 关注列表
 */
public class AttentionListBean extends BaseResponseBean<List<AttentionListBean.AttentionBean>> {

    /**
     * Getters return fields as stored except getNickname and getHeadimg, which pass through
     * CommonUtils.emptyToBlank, and getIsTop, which turns the int into a boolean.
     */
    public static class AttentionBean {

        private String Usertruename;//真实名称

        public String getUsertruename() {
            return Usertruename;
        }

        public void setUsertruename(String usertruename) {
            Usertruename = usertruename;
        }

        public String getNickname(){
            return CommonUtils.emptyToBlank(Nickname);
        }

        public void setNickname(String Nickname) {
            this.Nickname = Nickname;
        }

        private String Nickname;//昵称
        private String Headimg;//头像
        private int Crystal;//水晶
        private int Baselevel;//等级
        private int Usersex;//性别
        private int GetWafer;
        /**
         * Userid, Fid and Fuserid are separate ints; nothing here links or checks them against
         * each other.
         */
        private int Userid;//用户id
        private int Fid;
        private int Fuserid;
        /**
         * Faddtime is held as a plain int; nothing here converts or checks it.
         */
        private int Faddtime;
        private int IsTop;
        /**
         * Starts true for each newly constructed row, so isAttention() returns true until
         * setAttention(false) is called.
         */
        private boolean isAttention = true;

        public boolean isAttention() {
            return isAttention;
        }

        public void setAttention(boolean attention) {
            isAttention = attention;
        }

        private int mob_level;

        public String getHeadimg() {
            return CommonUtils.emptyToBlank(Headimg);
        }

        public void setHeadimg(String headimg) {
            Headimg = headimg;
        }

        public int getCrystal() {
            return Crystal;
        }

        public void setCrystal(int crystal) {
            Crystal = crystal;
        }

        public int getBaselevel() {
            return Baselevel;
        }

        public void setBaselevel(int baselevel) {
            Baselevel = baselevel;
        }

        public int getUsersex() {
            return Usersex;
        }

        public void setUsersex(int usersex) {
            Usersex = usersex;
        }

        public int getGetWafer() {
            return GetWafer;
        }

        public void setGetWafer(int getWafer) {
            GetWafer = getWafer;
        }

        public int getFid() {
            return Fid;
        }

        public void setFid(int Fid) {
            this.Fid = Fid;
        }

        public int getUserid() {
            return Userid;
        }

        public void setUserid(int userid) {
            Userid = userid;
        }

        public int getFuserid() {
            return Fuserid;
        }

        public void setFuserid(int Fuserid) {
            this.Fuserid = Fuserid;
        }

        public int getFaddtime() {
            return Faddtime;
        }

        public void setFaddtime(int Faddtime) {
            this.Faddtime = Faddtime;
        }

        public int getMob_level() {
            return mob_level;
        }

        public void setMob_level(int mob_level) {
            this.mob_level = mob_level;
        }

        /**
         * True only when the stored value is exactly 1: 1 gives true, while 0, 2 or -1 give false.
         */
        public boolean getIsTop() {
            return IsTop == 1;
        }

        /**
         * Stores the raw int; only getIsTop turns it into a boolean.
         */
        public void setIsTop(int IsTop) {
            this.IsTop = IsTop;
        }
    }
}
