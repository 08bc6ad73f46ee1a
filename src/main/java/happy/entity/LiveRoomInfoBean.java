/*
 * Holds the state of one live room as a mutable, serializable bean. It covers stream server
 * addresses and ports, play and push URLs, the host's profile, counters, PK and co-host markers,
 * and status codes. Callers fill it through setters and read it back through getters. A few
 * getters reshape the stored value: recent_broadcasting and IsOnline come back as booleans, and
 * some text goes through CommonUtils helpers. Identity rests on Userid alone: equals and hashCode
 * both use it, so two beans for the same user count as one in hash-based sets and maps even when
 * every other field differs.
 */
package happy.entity;

import happy.util.CommonUtils;
import happy.util.EmptyUtils;

import java.io.Serializable;

/**
 * 类描述：直播信息bean
 */
public class LiveRoomInfoBean implements Serializable {
    /**
     * RsPort pairs with RsIP and WtRsPort with WtRsIP. The two ports share a description but are
     * stored and set independently.
     */
    private int RsPort;//主分享服务器端口
    private int WtRsPort;//主分享服务器端口
    /**
     * Only 0, 1 and 2 have a listed meaning; setVideoType accepts any int without checking.
     */
    private int VideoType;//视频分辨率，1是横屏，0是竖屏，2是中屏
    private String SvIP;//服务器IP
    private String RoomName;
    private String Headimg;
    private String Nickname;//用户名

    public String getIspk() {
        return ispk;
    }

    public void setIspk(String ispk) {
        this.ispk = ispk;
    }

    /**
     * Kept as a string and compared against "1" by whoever reads it; nothing in this class
     * converts it to a boolean.
     */
    private String ispk;//用于涮选主播ID,在连麦更新时判断主播中是哪个收礼 "1"表示收礼

    public String getPkTo_photo() {
        return pkTo_photo;
    }

    public void setPkTo_photo(String pkTo_photo) {
        this.pkTo_photo = pkTo_photo;
    }

    private String pkTo_photo;//被pk水晶姐的头像

    public boolean isSingle() {
        return isSingle;
    }

    public void setSingle(boolean single) {
        isSingle = single;
    }

    /**
     * Primitive, so a fresh bean reads false until setSingle(true) is called.
     */
    private boolean isSingle;//是否是单独连麦
    private int Wafer;//水晶点
    private int Lrtotal;//直播次数
    private int Roomid;//房间号
    private int NType;//状态，离线，推流
    /**
     * The field is a long, but setLrcurrent takes an int, so values stored through that setter
     * stay within the int range.
     */
    private long Lrcurrent;//累计观众
    private long Lrendtime;//直播结束时间
    private long Lrstarttime;//直播开始时间
    private String Lrlocation;//直播位置
    private long Lovenum;//在线人数
    private int Userid;//用户ID
    private String Lrfronecover;//封面
    private String Lrtitle;//标题
    private int Lrid;//直播视频ID
    private String Domain;//直播服务器域名
    private int Rsid;//服务器ID
    /**
     * Stored as an int with no range check; the getter returns it as set.
     */
    private int LiveingEarnings;//当前直播的收益

    private String RsIP;//服务器IP
    private String WtRsIP;//服务器IP

    public String getYdIp() {
        return YdIp;
    }

    public void setYdIp(String ydIp) {
        YdIp = ydIp;
    }

    public String getBgpIp() {
        return BgpIp;
    }

    public void setBgpIp(String bgpIp) {
        BgpIp = bgpIp;
    }

    /**
     * YdIp and BgpIp are plain strings with their own accessors and no link to RsIP, WtRsIP or
     * SvIP in this class.
     */
    private String YdIp;
    private String BgpIp;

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

    private int Videoport;//视频服务器端口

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
        // Returns the name through CommonUtils.emptyToBlank instead of the raw field, while
        // setRoomName stores whatever it is given.
        return CommonUtils.emptyToBlank(RoomName);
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

    public boolean isIsEndLiveing() {
        return IsEndLiveing;
    }

    public void setIsEndLiveing(boolean isEndLiveing) {
        IsEndLiveing = isEndLiveing;
    }

    /**
     * Primitive, so it is false on a new bean. The accessor isIsEndLiveing keeps the full field
     * name after the is prefix.
     */
    private boolean IsEndLiveing;//是否是已结束的直播 true 是


    private int Baselevel;//兑换等级
    /**
     * agreementID and privateType are plain ints; only the values in their notes have a listed
     * meaning, and their setters check nothing.
     */
    private int agreementID;//协议类型：0表示web协议，1表示quic协议
    private int privateType;//私播：2表示私播，0公播，1收门票的公播。
    private int IsNew;//是否是新用户 1新 0否
    private int mob_level;//礼物等级
    private int zb_level;//直播等级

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

    public int getLrid() {
        return Lrid;
    }

    public void setLrid(int lrid) {
        Lrid = lrid;
    }

    public int getUserid() {
        return Userid;
    }

    public void setUserid(int userid) {
        Userid = userid;
    }

    public long getLrstarttime() {
        return Lrstarttime;
    }

    public void setLrstarttime(long lrstarttime) {
        Lrstarttime = lrstarttime;
    }

    public String getLrfronecover() {
        return Lrfronecover;
    }

    public void setLrfronecover(String lrfronecover) {
        Lrfronecover = lrfronecover;
    }

    public String getLrtitle() {
        return Lrtitle;
    }

    public void setLrtitle(String lrtitle) {
        Lrtitle = lrtitle;
    }

    public String getLrlocation() {
        return Lrlocation;
    }

    public void setLrlocation(String lrlocation) {
        Lrlocation = lrlocation;
    }

    public long getLrcurrent() {
        return Lrcurrent;
    }

    /**
     * The int argument widens to long without loss, e.g. 2147483647 is stored as 2147483647L.
     */
    public void setLrcurrent(int lrcurrent) {
        Lrcurrent = lrcurrent;
    }

    public long getLovenum() {
        return Lovenum;
    }

    public void setLovenum(long lovenum) {
        Lovenum = lovenum;
    }

    public int getLrtotal() {
        return Lrtotal;
    }

    public void setLrtotal(int lrtotal) {
        Lrtotal = lrtotal;
    }

    public int getRoomid() {
        return Roomid;
    }

    public void setRoomid(int roomid) {
        Roomid = roomid;
    }

    public int getNType() {
        return NType;
    }

    public void setNType(int nType) {
        NType = nType;
    }

    public long getLrendtime() {
        return Lrendtime;
    }

    public void setLrendtime(long lrendtime) {
        Lrendtime = lrendtime;
    }

    public int getRsid() {
        return Rsid;
    }

    public void setRsid(int rsid) {
        Rsid = rsid;
    }

    public String getDomain() {
        return Domain;
    }

    public void setDomain(String domain) {
        Domain = domain;
    }

    public int getNPos() {
        return nPos;
    }

    public void setNPos(int nPos) {
        this.nPos = nPos;
    }

    public int getVideoType() {
        return VideoType;
    }

    public void setVideoType(int videoType) {
        VideoType = videoType;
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

    /**
     * Primitive ints, so nPos, isGameHost and isPlayingGame read 0 until set.
     */
    private int nPos;//直播id在自己服务器上的位置，用于最新直播的修改
    private int isGameHost;//是游戏主播，判断是否需要绘制游戏界面
    private int isPlayingGame;//该主播参与游戏

    public String getMainavinfo() {
        return mainavinfo;
    }

    public void setMainavinfo(String mainavinfo) {
        this.mainavinfo = mainavinfo;
    }

    private String mainavinfo;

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

    private String PlayUrl;//直播播放路径
    private String ONePlayUrl;//播放路径，媒资全流程
    private String UpRtmpUrl;//直播视频路径
    private String DownRtmpUrl;//直播视频路径
    /**
     * Read back through getIsOnline as a boolean rather than as the raw int.
     */
    private int IsOnline;//是否存在流名，0表示存在，>0 表示正在直播
    private String RDownRtmpUrl;//连麦主播拉流地址

    public String getPlayUrl() {
        return PlayUrl;
    }

    public void setPlayUrl(String playUrl) {
        PlayUrl = playUrl;
    }

    public String getONePlayUrl() {
        return ONePlayUrl;
    }

    public void setONePlayUrl(String onePlayUrl) {
        ONePlayUrl = onePlayUrl;
    }

    public String getUpRtmpUrl() {
        return UpRtmpUrl;
    }

    public void setUpRtmpUrl(String upRtmpUrl) {
        UpRtmpUrl = upRtmpUrl;
    }

    public String getDownRtmpUrl() {
        return DownRtmpUrl;
    }

    public void setDownRtmpUrl(String downRtmpUrl) {
        DownRtmpUrl = downRtmpUrl;
    }

    public boolean getIsOnline() {
        // True only when the stored value is exactly 1. For example, 0 gives false and 2 gives
        // false.
        return IsOnline == 1;
    }

    public void setIsOnline(int isOnline) {
        IsOnline = isOnline;
    }

    public String getRDownRtmpUrl() {
        return RDownRtmpUrl;
    }

    public void setRDownRtmpUrl(String RDownRtmpUrl) {
        this.RDownRtmpUrl = RDownRtmpUrl;
    }

    /**
     * Display strings for the room corner and the hot list. Their getters return them through
     * CommonUtils.emptyToBlank rather than raw.
     */
    private String recomm;// 出现在直播间右上角的数据
    private String hotrecomm;// 出现在热门的数据
    private String recent_broadcasting;// 服务器获取最近直播数据，“1”为最近直播数据

    public String getRecomm() {
        return CommonUtils.emptyToBlank(recomm);
    }

    public void setRecomm(String recomm) {
        this.recomm = recomm;
    }

    public String getHotrecomm() {
        return CommonUtils.emptyToBlank(hotrecomm);
    }

    public void setHotrecomm(String hotrecomm) {
        this.hotrecomm = hotrecomm;
    }


    public boolean getRecent_broadcasting() {
        // Whatever EmptyUtils.isEmpty decides for null, a null value ends as false, because
        // "1".equals(null) is also false.
        if (EmptyUtils.isEmpty(recent_broadcasting))
            return false;
        // Exact string match, so "1" gives true, while "01", " 1" or "true" give false.
        return "1".equals(recent_broadcasting);
    }

    public void setRecent_broadcasting(String recent_broadcasting) {
        this.recent_broadcasting = recent_broadcasting;
    }


    /**
     * Equality uses only the user id, so two beans for the same host with different rooms, URLs or
     * counters are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        // instanceof is false for null too, so the null check above only returns early. Subclass
        // instances also compare by user id.
        if (obj instanceof LiveRoomInfoBean)
            return ((LiveRoomInfoBean) obj).getUserid() == getUserid();
        return false;
    }

    @Override
    public int hashCode() {
        // Returns the user id itself, consistent with equals: equal beans always share a hash
        // code, e.g. Userid 1024 hashes to 1024.
        return getUserid();
    }
}
