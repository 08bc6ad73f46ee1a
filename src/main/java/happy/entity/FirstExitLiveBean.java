/*
 * Holds a reply with a text code, a message and a list of DataBean rows. Each row is a flat record
 * of ids, times, counters, URLs, server hosts and ports, and profile text. Accessors only store
 * and return values, with no defaults or conversions, unlike the row getters in CallRecordListRst.
 * Callers must therefore handle nulls, zeros and the untyped Object fields themselves.
 */
package happy.entity;

import java.util.List;

public  class FirstExitLiveBean {

    /**
     * code is text, so callers compare it as a string, not a number.
     */
    private String code;
    private String msg;
    /**
     * Stays null until set. getData returns the very list passed to setData, so changes through
     * either reference are shared.
     */
    private List<DataBean> data;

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

    /**
     * Fields mix primitives and objects: int, long and boolean fields read 0 or false when never
     * set, while String and Object fields read null. So a zero here can't be told from an absent
     * value.
     */
    public static class DataBean {

        private int Lrid;
        private int Userid;
        /**
         * Lrstarttime, Lrcurrent and Lrendtime are long, so they can hold values past the int
         * range; the unit is not fixed by this class.
         */
        private long Lrstarttime;
        private String Lrfronecover;
        private String Lrtitle;
        private String Lrlocation;
        private long Lrcurrent;
        /**
         * Lovenum and Lrtotal are int counters; nothing here keeps them non-negative.
         */
        private int Lovenum;
        private int Lrtotal;
        private int Roomid;
        private int NType;
        private long Lrendtime;
        private int Rsid;
        private String Domain;
        private String YdIp;
        private String BgpIp;
        /**
         * nPos starts with a lower-case n, unlike most fields; its accessors are getNPos and
         * setNPos.
         */
        private int nPos;
        private int VideoType;
        private int isPlayingGame;
        private int isGameHost;
        /**
         * mainavinfo is raw text; any structure inside it is not parsed here.
         */
        private String mainavinfo;
        private int agreementID;
        private int privateType;
        private String PlayUrl;
        /**
         * ONePlayUrl, ONePlayUrl1, UpRtmpUrl, DownRtmpUrl, ispk, pkTo_photo, recomm, hotrecomm and
         * recent_broadcasting are typed Object. They accept any value shape, so callers must check
         * the runtime type before casting.
         */
        private Object ONePlayUrl;
        private Object ONePlayUrl1;
        /**
         * IsEndLiveing is the only boolean field and defaults to false; its getter is named
         * isIsEndLiveing.
         */
        private boolean IsEndLiveing;
        private int Baselevel;
        private int IsNew;
        private int mob_level;
        private int zb_level;
        private Object UpRtmpUrl;
        private Object DownRtmpUrl;
        private Object ispk;
        private Object pkTo_photo;
        /**
         * RDownRtmpUrl is typed String, while UpRtmpUrl and DownRtmpUrl are Object, so only this
         * one can be used as text without a cast.
         */
        private String RDownRtmpUrl;
        private Object recomm;
        private Object hotrecomm;
        private int IsOnline;
        private Object recent_broadcasting;
        private String Headimg;
        private String Nickname;
        private String RoomName;
        private int Wafer;
        /**
         * Hosts RsIP, WtRsIP and SvIP are text, while their ports RsPort, WtRsPort and Videoport
         * are int and read 0 when unset.
         */
        private String RsIP;
        private String WtRsIP;
        private int RsPort;
        private int WtRsPort;
        private String SvIP;
        private int Videoport;
        /**
         * LiveingEarnings is an int, so it holds whole numbers only.
         */
        private int LiveingEarnings;

        public int getLiveingEarnings() {
            return LiveingEarnings;
        }

        public void setLiveingEarnings(int liveingEarnings) {
            LiveingEarnings = liveingEarnings;
        }

        public String getRsIP() {
            return RsIP;
        }

        public void setRsIP(String rsIP) {
            RsIP = rsIP;
        }

        public String getWtRsIP() {
            return WtRsIP;
        }

        public void setWtRsIP(String wtRsIP) {
            WtRsIP = wtRsIP;
        }

        public int getRsPort() {
            return RsPort;
        }

        public void setRsPort(int rsPort) {
            RsPort = rsPort;
        }

        public int getWtRsPort() {
            return WtRsPort;
        }

        public void setWtRsPort(int wtRsPort) {
            WtRsPort = wtRsPort;
        }

        public String getSvIP() {
            return SvIP;
        }

        public void setSvIP(String svIP) {
            SvIP = svIP;
        }

        public int getVideoport() {
            return Videoport;
        }

        public void setVideoport(int videoport) {
            Videoport = videoport;
        }

        public String getHeadimg() {
            return Headimg;
        }

        public void setHeadimg(String headimg) {
            Headimg = headimg;
        }

        public String getNickname() {
            return Nickname;
        }

        public void setNickname(String nickname) {
            Nickname = nickname;
        }

        public String getRoomName() {
            return RoomName;
        }

        public void setRoomName(String roomName) {
            RoomName = roomName;
        }

        public int getWafer() {
            return Wafer;
        }

        public void setWafer(int wafer) {
            Wafer = wafer;
        }

        /**
         * Bean introspection sees this pair as the boolean property isEndLiveing.
         */
        public boolean isIsEndLiveing() {
            return IsEndLiveing;
        }

        public void setIsEndLiveing(boolean isEndLiveing) {
            IsEndLiveing = isEndLiveing;
        }

        public int getBaselevel() {
            return Baselevel;
        }

        public void setBaselevel(int baselevel) {
            Baselevel = baselevel;
        }

        public int getIsNew() {
            return IsNew;
        }

        public void setIsNew(int isNew) {
            IsNew = isNew;
        }

        public int getMob_level() {
            return mob_level;
        }

        public void setMob_level(int mob_level) {
            this.mob_level = mob_level;
        }

        public int getZb_level() {
            return zb_level;
        }

        public void setZb_level(int zb_level) {
            this.zb_level = zb_level;
        }

        /**
         * Returns the stored Object as set, with no cast or parsing.
         */
        public Object getUpRtmpUrl() {
            return UpRtmpUrl;
        }

        public void setUpRtmpUrl(Object upRtmpUrl) {
            UpRtmpUrl = upRtmpUrl;
        }

        public Object getDownRtmpUrl() {
            return DownRtmpUrl;
        }

        public void setDownRtmpUrl(Object downRtmpUrl) {
            DownRtmpUrl = downRtmpUrl;
        }

        public Object getIspk() {
            return ispk;
        }

        public void setIspk(Object ispk) {
            this.ispk = ispk;
        }

        public Object getPkTo_photo() {
            return pkTo_photo;
        }

        public void setPkTo_photo(Object pkTo_photo) {
            this.pkTo_photo = pkTo_photo;
        }

        public String getRDownRtmpUrl() {
            return RDownRtmpUrl;
        }

        public void setRDownRtmpUrl(String RDownRtmpUrl) {
            this.RDownRtmpUrl = RDownRtmpUrl;
        }

        public Object getRecomm() {
            return recomm;
        }

        public void setRecomm(Object recomm) {
            this.recomm = recomm;
        }

        public Object getHotrecomm() {
            return hotrecomm;
        }

        public void setHotrecomm(Object hotrecomm) {
            this.hotrecomm = hotrecomm;
        }

        public int getIsOnline() {
            return IsOnline;
        }

        public void setIsOnline(int isOnline) {
            IsOnline = isOnline;
        }

        public Object getRecent_broadcasting() {
            return recent_broadcasting;
        }

        public void setRecent_broadcasting(Object recent_broadcasting) {
            this.recent_broadcasting = recent_broadcasting;
        }

        public int getLrid() {
            return Lrid;
        }

        /**
         * Parameters share the field names, hence the this. prefix; without it the assignment
         * would only set the parameter.
         */
        public void setLrid(int Lrid) {
            this.Lrid = Lrid;
        }

        public int getUserid() {
            return Userid;
        }

        public void setUserid(int Userid) {
            this.Userid = Userid;
        }

        public long getLrstarttime() {
            return Lrstarttime;
        }

        public void setLrstarttime(long Lrstarttime) {
            this.Lrstarttime = Lrstarttime;
        }

        public String getLrfronecover() {
            return Lrfronecover;
        }

        public void setLrfronecover(String Lrfronecover) {
            this.Lrfronecover = Lrfronecover;
        }

        public String getLrtitle() {
            return Lrtitle;
        }

        public void setLrtitle(String Lrtitle) {
            this.Lrtitle = Lrtitle;
        }

        public String getLrlocation() {
            return Lrlocation;
        }

        public void setLrlocation(String Lrlocation) {
            this.Lrlocation = Lrlocation;
        }

        public long getLrcurrent() {
            return Lrcurrent;
        }

        public void setLrcurrent(long Lrcurrent) {
            this.Lrcurrent = Lrcurrent;
        }

        public int getLovenum() {
            return Lovenum;
        }

        public void setLovenum(int Lovenum) {
            this.Lovenum = Lovenum;
        }

        public int getLrtotal() {
            return Lrtotal;
        }

        public void setLrtotal(int Lrtotal) {
            this.Lrtotal = Lrtotal;
        }

        public int getRoomid() {
            return Roomid;
        }

        public void setRoomid(int Roomid) {
            this.Roomid = Roomid;
        }

        public int getNType() {
            return NType;
        }

        public void setNType(int NType) {
            this.NType = NType;
        }

        public long getLrendtime() {
            return Lrendtime;
        }

        public void setLrendtime(long Lrendtime) {
            this.Lrendtime = Lrendtime;
        }

        public int getRsid() {
            return Rsid;
        }

        public void setRsid(int Rsid) {
            this.Rsid = Rsid;
        }

        public String getDomain() {
            return Domain;
        }

        public void setDomain(String Domain) {
            this.Domain = Domain;
        }

        public String getYdIp() {
            return YdIp;
        }

        public void setYdIp(String YdIp) {
            this.YdIp = YdIp;
        }

        public String getBgpIp() {
            return BgpIp;
        }

        public void setBgpIp(String BgpIp) {
            this.BgpIp = BgpIp;
        }

        /**
         * Introspector keeps "NPos" as the property name because its second letter is upper case.
         */
        public int getNPos() {
            return nPos;
        }

        public void setNPos(int nPos) {
            this.nPos = nPos;
        }

        public int getVideoType() {
            return VideoType;
        }

        public void setVideoType(int VideoType) {
            this.VideoType = VideoType;
        }

        public int getIsPlayingGame() {
            return isPlayingGame;
        }

        public void setIsPlayingGame(int isPlayingGame) {
            this.isPlayingGame = isPlayingGame;
        }

        public int getIsGameHost() {
            return isGameHost;
        }

        public void setIsGameHost(int isGameHost) {
            this.isGameHost = isGameHost;
        }

        public String getMainavinfo() {
            return mainavinfo;
        }

        public void setMainavinfo(String mainavinfo) {
            this.mainavinfo = mainavinfo;
        }

        public int getAgreementID() {
            return agreementID;
        }

        public void setAgreementID(int agreementID) {
            this.agreementID = agreementID;
        }

        public int getPrivateType() {
            return privateType;
        }

        public void setPrivateType(int privateType) {
            this.privateType = privateType;
        }

        public String getPlayUrl() {
            return PlayUrl;
        }

        public void setPlayUrl(String PlayUrl) {
            this.PlayUrl = PlayUrl;
        }

        /**
         * Returns whatever was set, of any type, with no conversion to a URL string.
         */
        public Object getONePlayUrl() {
            return ONePlayUrl;
        }

        public void setONePlayUrl(Object ONePlayUrl) {
            this.ONePlayUrl = ONePlayUrl;
        }

        /**
         * Same as getONePlayUrl, for the second untyped play address.
         */
        public Object getONePlayUrl1() {
            return ONePlayUrl1;
        }

        public void setONePlayUrl1(Object ONePlayUrl1) {
            this.ONePlayUrl1 = ONePlayUrl1;
        }
    }
}
