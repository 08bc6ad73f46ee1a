/*
 * Holds process-wide static state for the current live session: server and port settings, room and
 * peer identifiers, stream addresses, camera flags and activity-room details. The fields are plain
 * statics, so every reader sees whatever value some code wrote last. Both setActivityRoomInfo
 * overloads first call resetActivityRoomInfo, then switch the room to the activity type only when
 * the given bean has a non-empty channel number. If the bean or its number is empty, the room is
 * left in the normal state rather than keeping values from the previous room.
 */
package happy.entity;

import happy.application.AppStatus;
import happy.util.EmptyUtils;

import java.util.Arrays;
import java.util.List;

public class AVConfig {
    public static int conntype = 0;
    public static final int ROOM_TYPE_NOMAL = 0;//普通房间
    public static final int ROOM_TYPE_ACTIVITY = 1;//活动房间

    public static String RsIP = "203.0.113.15";
    public static String SvIP, Domain;
    public static int RsPort = 40005;
    public static int Videoport, Npos;
    public static long dayOnlineCount;
    public static long onlineCount;
    /**
     * Copied once at class initialization. Later changes to selfIdx are not reflected here.
     */
    public static int m_nUserID = AppStatus.selfIdx;//用户ID
    public static int m_nRoomID = 100096;
    public static int m_nWidth = 360;
    public static int m_nHeight = 640;
    public static int m_nPort = 30000;
    public static int peerid = 190085;//对端ID
    public static String m_sIP = "203.0.113.10";
    public static String roomPwd = "";//房间密码
    public static String peerHeadImg = "";
    public static String NikeName = "";
    public static String m3u8PlayUrl = "";//m3u8播放地址
    public static String rtmpPlayUrl = "";//rtmp播放地址
    public static String flvPlayUrl = "";//flv播放地址
    public static String PushUrl = "";//推流地址
    public static String mainAVinfo, action;
    public static int CameraId = -1;
    public static boolean isconn = false;//是否连接成功
    public static long m_sessionid = 0;
    public static String livehome;
    public static int lrid = 60;
    public static int LiveingEarnings = 0;//当前直播间金币数量
    public static int tab;//0:二八 1：热恋 2:甜蜜 3:至尊 4.生死
    public static int page = 0;
    public static int VideoType = 0;//0 竖屏,1 横屏
    public static boolean isSecret = false;
    public static int isPlayingGame = 0;
    public static int isGameHost = 0;
    public static boolean isCamearFont = true;
    public static boolean isMirror = true;
    public static int privateType;
    public static int roomType = ROOM_TYPE_NOMAL;//0:普通房间，1:活动房间
    public static boolean isHostAnchor;//是否是主播
    public static int showType;//互动方式
    public static String activityChannel;//活动分享后会生成
    public static List<String> changkongIds;//场控
    public static int baseLevel;//主播用于比较的等级（取等级低的）
    public static boolean isAnchor;//是否是主播
    public static int position;
    public static LiveRoomInfoBean currentBean;


    /**
     * Restores only these five activity fields; isAnchor, baseLevel, position and the other
     * statics keep their current values.
     */
    public static void resetActivityRoomInfo() {
        AVConfig.roomType = AVConfig.ROOM_TYPE_NOMAL;
        AVConfig.isHostAnchor = false;
        AVConfig.showType = 0;
        AVConfig.activityChannel = null;
        AVConfig.changkongIds = null;
    }

    public static void setActivityRoomInfo(BeginLiving.ActivityDataBean bean) {
        resetActivityRoomInfo();
        if (EmptyUtils.isEmpty(bean) || !EmptyUtils.isNotEmpty(bean.number))
            return;
        AVConfig.roomType = ROOM_TYPE_ACTIVITY;
        AVConfig.activityChannel = bean.number;
        // isHostAnchor becomes true only when the bean's anchor id equals the logged-in user's id;
        // otherwise it stays false from the reset.
        if (bean.eventanchor == DataCenter.getInstance().getCurLoginUser().getUserid()) {
            AVConfig.isHostAnchor = true;
        }
        if (EmptyUtils.isNotEmpty(bean.changkong)) {
            // Splits on commas into a fixed-size list, so "12,34" becomes ["12", "34"], and adding
            // or removing entries throws UnsupportedOperationException. When changkong is empty
            // the list stays null from the reset.
            changkongIds = Arrays.asList(bean.changkong.split(","));
        }
    }

    public static void setActivityRoomInfo(RoomUserSimpleInfo bean) {
        resetActivityRoomInfo();
        if (EmptyUtils.isEmpty(bean) || !EmptyUtils.isNotEmpty(bean.channelnumber))
            return;
        AVConfig.roomType = ROOM_TYPE_ACTIVITY;
        AVConfig.activityChannel = bean.channelnumber;
        if (bean.HostId == DataCenter.getInstance().getCurLoginUser().getUserid()) {
            AVConfig.isHostAnchor = true;
        }
        // Unlike the other overload, this one also copies showType from the bean.
        AVConfig.showType = bean.showType;
        // Shares the bean's list object instead of copying it, so later edits to either list show
        // up in both.
        changkongIds = bean.admIds;
    }
}
