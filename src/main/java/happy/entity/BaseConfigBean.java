/*
 * Models a configuration record: a top-level holder with a third-party pay string, an ischeck
 * number and a ConfigBean, which groups many address and info strings with small nested beans for
 * video, lobby, action, host check, skin, share and download-IP data. Nearly every accessor
 * returns or stores its field unchanged. The exceptions are getConfig, which hands back an empty
 * ConfigBean when none is set, getShouHu, which falls back to LiveApiUrls.guardPageUrl() on each
 * call, and getWebPhone, which copies LiveApiUrls.liveUrlAlias into its field whenever it finds
 * that field empty.
 */
package happy.entity;

import android.text.TextUtils;

import happy.util.LiveApiUrls;

import java.util.List;

/**
 * 系统配置信息的基本类
 */
public class BaseConfigBean {
    /**
     * ThirdPartPay stays a plain string; nothing here splits or checks it.
     */
    private String ThirdPartPay;//第三方支付
    /**
     * An int, so an absent value reads as 0; callers decide what each number means.
     */
    private int ischeck;
    /**
     * Left null until set; read it through getConfig so a missing value still yields a usable, if
     * empty, ConfigBean.
     */
    private ConfigBean Config;

    public int getIscheck() {
        return ischeck;
    }

    public void setIscheck(int ischeck) {
        this.ischeck = ischeck;
    }

    public String getThirdPartPay() {
        return ThirdPartPay;
    }

    public void setThirdPartPay(String thirdPartPay) {
        ThirdPartPay = thirdPartPay;
    }

    /**
     * A missing Config yields a fresh empty ConfigBean that is not stored, so each call returns a
     * new object and anything set on it is lost; use setConfig to keep one. Traced: with Config
     * null, getConfig().getLoginWeb() and getConfig().getVideo() are null, while
     * getConfig().getShouHu() returns LiveApiUrls.guardPageUrl().
     */
    public ConfigBean getConfig() {
        if (Config == null) {
            return new ConfigBean();
        }
        return Config;
    }

    /**
     * Passing null here brings back the empty-bean fallback in getConfig.
     */
    public void setConfig(ConfigBean Config) {
        this.Config = Config;
    }

    /**
     * The nested groups (Video, DaTing, Action, HostCheack, skin, ShareInfo, DLInfo) have no
     * fallback, so their getters return null when unset and callers must check before reading
     * inside them.
     */
    public static class ConfigBean {

        /**
         * Most address fields are raw strings returned unchanged and null when unset; only ShouHu
         * and WebPhone have fallbacks below.
         */
        private String VideoType;
        private VideoBean Video;
        private String RegistURL;//用户注册地址
        private String MobileBiaoshi;
        private String ErrLog;//日志错误提交地址
        private String AppShare;
        private String LoginWeb;//正常登录域名
        private String ShouHu;//守护页面域名
        private String VideoWeb;
        private String StarInfo;//明星主播信息
        private String ItemConfigURL;
        private String AnimationInfo;
        private String DNSInfoUrl;//域名分配文件
        private String ShaInfo;
        private String PayInfo;//充值信息
        private String SysDrawGiftTemplate;
        private String WebInfo;
        private String MainPage;
        private String StarShow;//明星榜地址
        private String CocosDownloadUrl;//游戏下载地址头
        private String ItemPicRootURL;//礼物图片根路径
        private String BagUrl;//背包礼物
        /**
         * DaTing, Action, HostCheack and skin each hold a nested bean built from its own fields;
         * each is null when unset.
         */
        private DaTingBean DaTing;
        private ActionBean Action;
        private HostCheackBean HostCheack;
        private SkinBean skin;//主页字面的颜色及背景图的样式
        private String handDrawUrl;//手绘地址
        private String controlConsole;//中控台地址
        private String shareUrl;//分享预览地址
        /**
         * appesales and shareUrl, like the other lowercase fields, have no fallback and return
         * null when unset.
         */
        private String appesales;
        /**
         * BagSize and GameSize are strings, so any numeric use needs parsing by the caller, and
         * Integer.parseInt throws on null or non-digit text.
         */
        private String BagSize;//背包
        private String GameSize;//游戏大小

        public String getAppesales() {
            return appesales;
        }

        public void setAppesales(String appesales) {
            this.appesales = appesales;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getControlConsole() {
            return controlConsole;
        }

        public void setControlConsole(String controlConsole) {
            this.controlConsole = controlConsole;
        }

        public String getMainPage() {
            return MainPage;
        }

        public void setMainPage(String mainPage) {
            this.MainPage = mainPage;
        }

        public String getHandDrawUrl() {
            return handDrawUrl;
        }

        public void setHandDrawUrl(String handDrawUrl) {
            this.handDrawUrl = handDrawUrl;
        }

        /**
         * Declared among the methods but behaves like any other field; as an int it reads 0 when
         * unset.
         */
        private int MaxDrawGitfWidth;//手绘分辨率

        public int getMaxDrawGitfWidth() {
            return MaxDrawGitfWidth;
        }

        public void setMaxDrawGitfWidth(int MaxDrawGitfWidth) {
            this.MaxDrawGitfWidth = MaxDrawGitfWidth;
        }

        public String getBagSize() {
            return BagSize;
        }

        public void setBagSize(String bagSize) {
            BagSize = bagSize;
        }

        public String getGameSize() {
            return GameSize;
        }

        public void setGameSize(String gameSize) {
            GameSize = gameSize;
        }

        /**
         * TextUtils.isEmpty covers both null and an empty string, so either one returns
         * LiveApiUrls.guardPageUrl(); the fallback is recomputed on each call and never written to
         * ShouHu.
         */
        public String getShouHu() {
            if (TextUtils.isEmpty(ShouHu)) {
                return LiveApiUrls.guardPageUrl();
            }
            return ShouHu;
        }

        public void setShouHu(String shouHu) {
            this.ShouHu = shouHu;
        }

        /**
         * setVideo and getVideo store and return the same VideoBean reference, so later edits to
         * that bean are seen here.
         */
        public void setVideo(VideoBean Video) {
            this.Video = Video;
        }

        public VideoBean getVideo() {
            return Video;
        }

        public String getVideoWeb() {
            return VideoWeb;
        }

        public void setVideoWeb(String VideoWeb) {
            this.VideoWeb = VideoWeb;
        }

        /**
         * Angel, WebPhone, WeiLogin, SinaLogin, QQLogin, ShareInfo and DLInfo are declared between
         * methods; their position does not change how the accessors work.
         */
        private String Angel;

        public String getAngel() {
            return Angel;
        }

        public void setAngel(String Angel) {
            this.Angel = Angel;
        }

        public String getAppShare() {
            return AppShare;
        }

        public void setAppShare(String appShare) {
            this.AppShare = appShare;
        }

        public String getRegistURL() {
            return RegistURL;
        }

        public void setRegistURL(String registURL) {
            this.RegistURL = registURL;
        }

        public String getItemConfigURL() {
            return ItemConfigURL;
        }

        public String getAnimationInfo() {
            return AnimationInfo;
        }

        public void setAnimationInfo(String animationInfo) {
            this.AnimationInfo = animationInfo;
        }

        public void setItemConfigURL(String itemConfigURL) {
            this.ItemConfigURL = itemConfigURL;
        }

        public String getWebInfo() {
            return WebInfo;
        }

        public void setWebInfo(String webInfo) {
            this.WebInfo = webInfo;
        }

        private String WebPhone;

        /**
         * Unlike getShouHu, the fallback is written into WebPhone, so calling this getter changes
         * state. Traced: WebPhone null and alias "a" returns "a" and leaves WebPhone as "a", so
         * later calls return that stored copy even if the alias changes. If the alias itself is
         * null or empty, the check simply runs again on the next call.
         */
        public String getWebPhone() {
            if (TextUtils.isEmpty(WebPhone)) {
                WebPhone = LiveApiUrls.liveUrlAlias;
            }
            return WebPhone;
        }

        /**
         * Setting null or an empty string here re-enables the alias fallback on the next
         * getWebPhone call.
         */
        public void setWebPhone(String webPhone) {
            this.WebPhone = webPhone;
        }

        public String getLoginWeb() {
            return LoginWeb;
        }

        public void setLoginWeb(String loginWeb) {
            this.LoginWeb = loginWeb;
        }

        public String getShaInfo() {
            return ShaInfo;
        }

        public void setShaInfo(String shaInfo) {
            this.ShaInfo = shaInfo;
        }

        private String WeiLogin;

        public String getWeiLogin() {
            return WeiLogin;
        }

        public void setWeiLogin(String WeiLogin) {
            this.WeiLogin = WeiLogin;
        }

        private String SinaLogin;

        public String getSinaLogin() {
            return SinaLogin;
        }

        public void setSinaLogin(String SinaLogin) {
            this.SinaLogin = SinaLogin;
        }

        private String QQLogin;

        public String getQQLogin() {
            return QQLogin;
        }

        public void setQQLogin(String QQLogin) {
            this.QQLogin = QQLogin;
        }

        public String getPayInfo() {
            return PayInfo;
        }

        public void setPayInfo(String payInfo) {
            this.PayInfo = payInfo;
        }

        public String getErrLog() {
            return ErrLog;
        }

        public void setErrLog(String errLog) {
            this.ErrLog = errLog;
        }

        public String getItemPicRootURL() {
            return ItemPicRootURL;
        }

        public void setItemPicRootURL(String itemPicRootURL) {
            this.ItemPicRootURL = itemPicRootURL;
        }

        public String getBagUrl() {
            return BagUrl;
        }

        public void setBagUrl(String BagUrl) {
            this.BagUrl = BagUrl;
        }

        public String getStarInfo() {
            return StarInfo;
        }

        public void setStarInfo(String starInfo) {
            this.StarInfo = starInfo;
        }

        public String getDNSInfoUrl() {
            return DNSInfoUrl;
        }

        public void setDNSInfoUrl(String DNSInfoUrl) {
            this.DNSInfoUrl = DNSInfoUrl;
        }

        /**
         * VideoType is a string; nothing here relates it to the Video bean.
         */
        public String getVideoType() {
            return VideoType;
        }

        public void setVideoType(String videoType) {
            this.VideoType = videoType;
        }

        public String getStarShow() {
            return StarShow;
        }

        public void setStarShow(String starShow) {
            this.StarShow = starShow;
        }

        public String getCocosDownloadUrl() {
            return CocosDownloadUrl;
        }

        public void setCocosDownloadUrl(String cocosDownloadUrl) {
            this.CocosDownloadUrl = cocosDownloadUrl;
        }

        public DaTingBean getDaTing() {
            return DaTing;
        }

        public void setDaTing(DaTingBean daTing) {
            this.DaTing = daTing;
        }

        public ActionBean getAction() {
            return Action;
        }

        public void setAction(ActionBean action) {
            Action = action;
        }

        public HostCheackBean getHostCheack() {
            return HostCheack;
        }

        public void setHostCheack(HostCheackBean hostCheack) {
            HostCheack = hostCheack;
        }

        public SkinBean getSkin() {
            return skin;
        }

        public void setSkin(SkinBean skin) {
            this.skin = skin;
        }

        /**
         * Returns the stored list itself, so a caller that edits it edits this bean's data; null
         * when unset.
         */
        public List<ShareInfoBean> getShareInfo() {
            return ShareInfo;
        }

        public void setShareInfo(List<ShareInfoBean> shareInfo) {
            ShareInfo = shareInfo;
        }

        private List<ShareInfoBean> ShareInfo;

        public String getSysDrawGiftTemplate() {
            return SysDrawGiftTemplate;
        }

        public void setSysDrawGiftTemplate(String sysDrawGiftTemplate) {
            SysDrawGiftTemplate = sysDrawGiftTemplate;
        }

        public String getMobileBiaoshi() {
            return MobileBiaoshi;
        }

        public void setMobileBiaoshi(String mobileBiaoshi) {
            MobileBiaoshi = mobileBiaoshi;
        }

        /**
         * DLInfo is null until set, and its Iplist can also be null, so two checks come before
         * reading any ip group.
         */
        private DLInfoBean DLInfo;

        public DLInfoBean getDLInfo() {
            return DLInfo;
        }

        public void setDLInfo(DLInfoBean DLInfo) {
            this.DLInfo = DLInfo;
        }

        /**
         * Pairs a Trans string and a HappyPort string with a list of named IP groups; the port
         * stays a string, so callers parse it themselves.
         */
        public static class DLInfoBean {

            private String Trans;
            private String HappyPort;
            /**
             * Null when unset; an empty list and a missing list are different cases for callers.
             */
            private List<DLIPBean> Iplist;

            public String getTrans() {
                return Trans;
            }

            public void setTrans(String Trans) {
                this.Trans = Trans;
            }

            public String getHappyPort() {
                return HappyPort;
            }

            public void setHappyPort(String HappyPort) {
                this.HappyPort = HappyPort;
            }

            public List<DLIPBean> getIplist() {
                return Iplist;
            }

            public void setIplist(List<DLIPBean> Iplist) {
                this.Iplist = Iplist;
            }

            /**
             * Each entry is a name with its own list of ip strings.
             */
            public static class DLIPBean {

                private String name;
                private List<String> ip;

                /**
                 * Empty, so it acts exactly like the implicit default constructor; adding another
                 * constructor without keeping this one would drop the no-argument form.
                 */
                public DLIPBean() {
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                /**
                 * Returns the stored ip list itself; null when unset.
                 */
                public List<String> getIp() {
                    return ip;
                }

                public void setIp(List<String> ip) {
                    this.ip = ip;
                }

                /**
                 * Builds text from name and the list's own toString, e.g. name a with ip [x, y]
                 * gives DLIPBean{name='a', ip=[x, y]}; null fields print as null.
                 */
                @Override
                public String toString() {
                    return "DLIPBean{" +
                            "name='" + name + '\'' +
                            ", ip=" + ip +
                            '}';
                }
            }
        }

        /**
         * Splits styling into a top bar and a bottom bar, either of which may be null when unset.
         */
        public static class SkinBean {
            private TopBarBean topBar;
            private BottomBarBean bottomBar;

            public TopBarBean getTopBar() {
                return topBar;
            }

            public void setTopBar(TopBarBean topBar) {
                this.topBar = topBar;
            }

            public BottomBarBean getBottomBar() {
                return bottomBar;
            }

            public void setBottomBar(BottomBarBean bottomBar) {
                this.bottomBar = bottomBar;
            }

            /**
             * style is an int reading 0 when unset; the colour and image fields are strings passed
             * on without parsing.
             */
            public static class TopBarBean {
                private int style;
                private String bgcolor;
                private String image;

                /**
                 * The title and both home button fields are strings used as given.
                 */
                private String titleText;
                private String titleColor;
                private String homeLeftBtn;
                private String homeRightBtn;

                public int getStyle() {
                    return style;
                }

                public void setStyle(int style) {
                    this.style = style;
                }

                public String getBgcolor() {
                    return bgcolor;
                }

                public void setBgcolor(String bgcolor) {
                    this.bgcolor = bgcolor;
                }

                public String getImage() {
                    return image;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                public String getTitleText() {
                    return titleText;
                }

                public void setTitleText(String titleText) {
                    this.titleText = titleText;
                }

                public String getTitleColor() {
                    return titleColor;
                }

                public void setTitleColor(String titleColor) {
                    this.titleColor = titleColor;
                }

                public String getHomeLeftBtn() {
                    return homeLeftBtn;
                }

                public void setHomeLeftBtn(String homeLeftBtn) {
                    this.homeLeftBtn = homeLeftBtn;
                }

                public String getHomeRightBtn() {
                    return homeRightBtn;
                }

                public void setHomeRightBtn(String homeRightBtn) {
                    this.homeRightBtn = homeRightBtn;
                }
            }

            /**
             * Adds item name colours for normal and selected states to the same style, colour and
             * image trio that TopBarBean has.
             */
            public static class BottomBarBean {
                private int style;
                private String bgcolor;
                private String image;
                private String itemNameColor;
                private String itemNameSelectColor;
                /**
                 * itemIcon and itemName are separate lists and nothing here checks that their
                 * lengths match, so a caller pairing them by index must guard against the shorter
                 * one.
                 */
                private List<String> itemIcon;
                private List<String> itemName;

                public int getStyle() {
                    return style;
                }

                public void setStyle(int style) {
                    this.style = style;
                }

                public String getBgcolor() {
                    return bgcolor;
                }

                public void setBgcolor(String bgcolor) {
                    this.bgcolor = bgcolor;
                }

                public String getImage() {
                    return image;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                public String getItemNameColor() {
                    return itemNameColor;
                }

                public void setItemNameColor(String itemNameColor) {
                    this.itemNameColor = itemNameColor;
                }

                public String getItemNameSelectColor() {
                    return itemNameSelectColor;
                }

                public void setItemNameSelectColor(String itemNameSelectColor) {
                    this.itemNameSelectColor = itemNameSelectColor;
                }

                public List<String> getItemIcon() {
                    return itemIcon;
                }

                public void setItemIcon(List<String> itemIcon) {
                    this.itemIcon = itemIcon;
                }

                public List<String> getItemName() {
                    return itemName;
                }

                public void setItemName(List<String> itemName) {
                    this.itemName = itemName;
                }
            }
        }

        /**
         * Five independent strings with no logic; any of them may be null.
         */
        public static class HostCheackBean {
            private String HostYu;
            private String Dianxin;
            private String WangTong;
            private String YiDong;
            private String BGP;

            public String getHostYu() {
                return HostYu;
            }

            public void setHostYu(String hostYu) {
                HostYu = hostYu;
            }

            public String getDianxin() {
                return Dianxin;
            }

            public void setDianxin(String dianxin) {
                Dianxin = dianxin;
            }

            public String getWangTong() {
                return WangTong;
            }

            public void setWangTong(String wangTong) {
                WangTong = wangTong;
            }

            public String getYiDong() {
                return YiDong;
            }

            public void setYiDong(String yiDong) {
                YiDong = yiDong;
            }

            public String getBGP() {
                return BGP;
            }

            public void setBGP(String BGP) {
                this.BGP = BGP;
            }
        }

        /**
         * IsShow is a string rather than a boolean, so callers compare its text themselves.
         */
        public static class ActionBean {
            private String IsShow;
            private String Info;
            private String Title;
            private String Url;

            public String getIsShow() {
                return IsShow;
            }

            public void setIsShow(String isShow) {
                IsShow = isShow;
            }

            public String getInfo() {
                return Info;
            }

            public void setInfo(String info) {
                Info = info;
            }

            public String getTitle() {
                return Title;
            }

            public void setTitle(String title) {
                Title = title;
            }

            public String getUrl() {
                return Url;
            }

            public void setUrl(String url) {
                Url = url;
            }
        }

        /**
         * Ip and Port are both strings; turning Port into a number is left to callers.
         */
        public static class DaTingBean {
            private String Ip;
            private String Port;

            public String getIp() {
                return Ip;
            }

            public void setIp(String ip) {
                Ip = ip;
            }

            public String getPort() {
                return Port;
            }

            public void setPort(String port) {
                Port = port;
            }
        }

        /**
         * Wraps one info string; ShareInfo holds a list of these.
         */
        public static class ShareInfoBean {
            private String info;

            public String getInfo() {
                return info;
            }

            public void setInfo(String info) {
                this.info = info;
            }
        }

        /**
         * Port stays a string like DaTingBean's, and Integer.parseInt on null or non-digit text
         * throws, so callers check it before converting.
         */
        public static class VideoBean {

            private String Url;
            private String Port;

            public String getUrl() {
                return Url;
            }

            public String getPort() {
                return Port;
            }

            public void setUrl(String Url) {
                this.Url = Url;
            }

            public void setPort(String Port) {
                this.Port = Port;
            }

            /**
             * Prints both fields on one line; null fields print as null.
             */
            @Override
            public String toString() {
                return "VideoBean{" +
                        "Url='" + Url +
                        ", Port='" + Port +
                        '}';
            }
        }
    }
}
