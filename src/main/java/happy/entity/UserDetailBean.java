/*
 * Holds the detail profile of one user: identity, counts, balances, levels, friendship flags, room
 * data and a nested real-name record. Values come in through setters and are read back through
 * getters, most of which return the stored value unchanged. A few getters put a display value in
 * place of an empty one, and getRealName1 creates the nested record on demand. toLogString dumps
 * the raw fields rather than going through those getters.
 */
package happy.entity;

import android.text.TextUtils;

import happy.util.CommonUtils;
import happy.util.EmptyUtils;
import happy.util.ImageUrlUtil;

import java.io.Serializable;

public class UserDetailBean implements Serializable {
    private String nickName;
    private int userSex;
    private long userRegister;
    private int userState;
    private String userLocation;
    private String userborn;
    private int userRole;
    private String headImg;
    private int Recharge;
    private int Fans;
    private String Follow;
    private long Crystal;
    private long Wafer;
    private int Duration;
    private int BaseLevel;
    private int IsMyFriend;
    private int IsHeFriend;
    private long GiveCrystal;
    private long GetWafer;
    private int RoomId;
    private String RoomName;
    private int sharedNum;
    private String userbgimg;
    private int consumptionLevel;
    private int agreementID;
    private int Cavalry;
    private int chengzhuID;
    /**
     * liveRoomInfo may be null. realName1 is null until it is set or until getRealName1 first
     * creates one.
     */
    private LiveRoomInfoBean liveRoomInfo;
    private RealName1Bean realName1;
    private int userid;
    private int Is1V1;
    private String userTrueName;

    public int getIs1V1() {
        return Is1V1;
    }

    public void setIs1V1(int is1V1) {
        Is1V1 = is1V1;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUserTrueName() {
        return userTrueName;
    }

    public void setUserTrueName(String userTrueName) {
        this.userTrueName = userTrueName;
    }

    /**
     * Passes the stored name through CommonUtils.emptyToBlank, so the result may differ from what
     * setNickName stored. Copying a bean through get and set can therefore change an empty name.
     */
    public String getNickName() {
        return CommonUtils.emptyToBlank(nickName);
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Null or empty gives "" without calling ImageUrlUtil. Any other value is passed to
     * ImageUrlUtil.getFullUrl on every call, while the field keeps the raw value.
     */
    public String getHeadImg() {
        return TextUtils.isEmpty(headImg) ? "" : ImageUrlUtil.getFullUrl(headImg);
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public long getUserRegister() {
        return userRegister;
    }

    public void setUserRegister(long userRegister) {
        this.userRegister = userRegister;
    }

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    /**
     * An empty location is shown as the fixed text "来自火星". The field itself stays empty, and
     * toLogString prints the raw value.
     */
    public String getUserLocation() {
        return EmptyUtils.isEmpty(userLocation) ? "来自火星" : userLocation;
    }

    public void setUserLocation(String userLocation) {
        this.userLocation = userLocation;
    }

    public String getUserbgimg() {
        return userbgimg;
    }

    public void setUserbgimg(String userbgimg) {
        this.userbgimg = userbgimg;
    }

    public String getUserborn() {
        return userborn;
    }

    public void setUserborn(String userborn) {
        this.userborn = userborn;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public int getRecharge() {
        return Recharge;
    }

    public void setRecharge(int recharge) {
        Recharge = recharge;
    }

    public int getFans() {
        return Fans;
    }

    public void setFans(int fans) {
        Fans = fans;
    }

    /**
     * Follow is a String while Fans is an int. The stored value is passed through
     * CommonUtils.emptyToDefault with "0" as the default.
     */
    public String getFollow() {
        return CommonUtils.emptyToDefault(Follow, "0");
    }

    public void setFollow(String follow) {
        Follow = follow;
    }

    public long getCrystal() {
        return Crystal;
    }

    public void setCrystal(long crystal) {
        Crystal = crystal;
    }

    public long getWafer() {
        return Wafer;
    }

    public void setWafer(long wafer) {
        Wafer = wafer;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public int getBaseLevel() {
        return BaseLevel;
    }

    public void setBaseLevel(int baseLevel) {
        BaseLevel = baseLevel;
    }

    public int getIsMyFriend() {
        return IsMyFriend;
    }

    public void setIsMyFriend(int isMyFriend) {
        IsMyFriend = isMyFriend;
    }

    public int getIsHeFriend() {
        return IsHeFriend;
    }

    public void setIsHeFriend(int isHeFriend) {
        IsHeFriend = isHeFriend;
    }

    public long getGiveCrystal() {
        return GiveCrystal;
    }

    public void setGiveCrystal(long giveCrystal) {
        GiveCrystal = giveCrystal;
    }

    public long getGetWafer() {
        return GetWafer;
    }

    public void setGetWafer(long getWafer) {
        GetWafer = getWafer;
    }

    public int getRoomId() {
        return RoomId;
    }

    public void setRoomId(int roomId) {
        RoomId = roomId;
    }

    public String getRoomName() {
        return RoomName;
    }

    public void setRoomName(String roomName) {
        RoomName = roomName;
    }

    public int getSharedNum() {
        return sharedNum;
    }

    public void setSharedNum(int sharedNum) {
        this.sharedNum = sharedNum;
    }

    public int getConsumptionLevel() {
        return consumptionLevel;
    }

    public void setConsumptionLevel(int consumptionLevel) {
        this.consumptionLevel = consumptionLevel;
    }

    public LiveRoomInfoBean getLiveRoomInfo() {
        return liveRoomInfo;
    }

    public void setLiveRoomInfo(LiveRoomInfoBean liveRoomInfo) {
        this.liveRoomInfo = liveRoomInfo;
    }

    /**
     * Creates and stores an empty RealName1Bean on first read when none was set, so this getter
     * never returns null. After such a call, toLogString prints that new object instead of null.
     */
    public RealName1Bean getRealName1() {
        if (realName1 == null) {
            realName1 = new RealName1Bean();
        }

        return realName1;
    }

    public void setRealName1(RealName1Bean realName1) {
        this.realName1 = realName1;
    }

    public int getAgreementID() {
        return agreementID;
    }

    public void setAgreementID(int agreementID) {
        this.agreementID = agreementID;
    }

    public int getCavalry() {
        return Cavalry;
    }

    public void setCavalry(int cavalry) {
        Cavalry = cavalry;
    }

    public int getChengzhuID() {
        return chengzhuID;
    }

    public void setChengzhuID(int chengzhuID) {
        this.chengzhuID = chengzhuID;
    }

    /**
     * Prints raw fields, so empty values show as null rather than as the getters' substitutes.
     * userTrueName, headImg, Fans, Follow and userbgimg are left out. realName1 is printed with
     * Object's default toString, because RealName1Bean does not override it.
     */
    public String toLogString() {
        return "userid=" + userid +
                ", nickName='" + nickName +
                ", userSex=" + userSex +
                ", userRegister=" + userRegister +
                ", userState=" + userState +
                ", userLocation='" + userLocation +
                "', userborn='" + userborn +
                ", userRole=" + userRole +
                ", Recharge=" + Recharge +
                ", Crystal=" + Crystal +
                ", Wafer=" + Wafer +
                ", Duration=" + Duration +
                ", BaseLevel=" + BaseLevel +
                ", IsMyFriend=" + IsMyFriend +
                ", IsHeFriend=" + IsHeFriend +
                ", GiveCrystal=" + GiveCrystal +
                ", GetWafer=" + GetWafer +
                ", RoomId=" + RoomId +
                ", RoomName='" + RoomName +
                "', sharedNum=" + sharedNum +
                ", consumptionLevel=" + consumptionLevel +
                ", liveRoomInfo=" + liveRoomInfo +
                ", realName1=" + realName1 +
                ", agreementID=" + agreementID +
                ", Cavalry=" + Cavalry +
                ", chengzhuID=" + chengzhuID +
                ", Is1V1=" + Is1V1 +
                '}';
    }

    /**
     * Plain holder for a real-name record, with getters and setters only. All nine fields are
     * Strings, including those the sample above shows as 0, so numeric values stay text and any
     * conversion is up to the caller. Its getter and setter names keep the field names as they
     * stand, such as getRealName_ and getUidEquesToRequestuid.
     */
    public static class RealName1Bean implements Serializable {
        /**
         * id__ : 0
         * realName_ :
         * phoneNum :
         * idx__ : 0
         * realID :
         * hasRow__ : 0
         * realPeople :
         * queryStr__ :
         * UidEquesToRequestuid :
         */

        private String id__;
        private String realName_;
        private String phoneNum;
        private String idx__;
        private String realID;
        private String hasRow__;
        private String realPeople;
        private String queryStr__;
        private String UidEquesToRequestuid;

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public String getRealName_() {
            return realName_;
        }

        public void setRealName_(String realName_) {
            this.realName_ = realName_;
        }

        public String getRealID() {
            return realID;
        }

        public void setRealID(String realID) {
            this.realID = realID;
        }

        public String getRealPeople() {
            return realPeople;
        }

        public void setRealPeople(String realPeople) {
            this.realPeople = realPeople;
        }

        public String getHasRow__() {
            return hasRow__;
        }

        public void setHasRow__(String hasRow__) {
            this.hasRow__ = hasRow__;
        }

        public String getIdx__() {
            return idx__;
        }

        public void setIdx__(String idx__) {
            this.idx__ = idx__;
        }

        public String getUidEquesToRequestuid() {
            return UidEquesToRequestuid;
        }

        public void setUidEquesToRequestuid(String uidEquesToRequestuid) {
            UidEquesToRequestuid = uidEquesToRequestuid;
        }

        public String getId__() {
            return id__;
        }

        public void setId__(String id__) {
            this.id__ = id__;
        }

        public String getQueryStr__() {
            return queryStr__;
        }

        public void setQueryStr__(String queryStr__) {
            this.queryStr__ = queryStr__;
        }

    }

}
