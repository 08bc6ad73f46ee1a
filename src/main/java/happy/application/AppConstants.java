package happy.application;

/**
 * 渠道参数与本地配置文件名
 */
public class AppConstants {

    /** 渠道号（十进制整数） */
    public static final String appIdString = "1";
    public static final String canal = appIdString;
    public static final String packageName = "com.huanle.live";
    /** 应用名，启动时从 R.string.app_name 读取 */
    public static String channelName = "";
    public static final String ROOM_ID = "房间号";

    // 下载的配置文件，保存在应用私有目录
    public static String getBaseConfigFile() { return "base_config.json"; }

    public static String getItemConfigFile() { return "item_config.json"; }

    public static String getAvatarShowFile() { return "avatar_show.json"; }

    public static String getGiftItemSignFile() { return "gift_item_sign.json"; }

    public static String getGiftPositionFile() { return "gift_position.json"; }

    public static String getAnimationFile() { return "animation.json"; }

    // 前面拼上用户idx
    public static String getUserPoints1File() { return "_user_points1.json"; }

    public static String getUserPoints2File() { return "_user_points2.json"; }
}
