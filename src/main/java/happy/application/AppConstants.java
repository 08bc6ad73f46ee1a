package happy.application;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 渠道参数与本地配置文件名
 */
public class AppConstants {

    /** 渠道号（十进制整数）：打包时写在清单的 meta-data UMENG_CHANNEL，启动时由 readChannel 读取 */
    public static String appIdString = "1";
    /**
     * canal copies appIdString when the class loads and is set again whenever readChannel finds a
     * channel, so the two stay equal.
     */
    public static String canal = appIdString;
    public static final String packageName = "com.huanle.live";
    /** 应用名，启动时从 R.string.app_name 读取 */
    public static String channelName = "";
    public static final String ROOM_ID = "房间号";

    /** 读取清单 meta-data UMENG_CHANNEL 中的渠道号，没有时保持默认渠道 */
    public static void readChannel(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // 数字形式的值在 meta-data 中是整数
            Object channel = metaData == null ? null : metaData.get("UMENG_CHANNEL");
            // With no meta-data or no key, both fields keep the default "1".
            if (channel != null) {
                appIdString = String.valueOf(channel);
                canal = appIdString;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    // 下载的配置文件，保存在应用私有目录
    public static String getBaseConfigFile() { return "base_config.json"; }

    public static String getItemConfigFile() { return "item_config.json"; }

    public static String getAvatarShowFile() { return "avatar_show.json"; }

    public static String getGiftItemSignFile() { return "gift_item_sign.json"; }

    public static String getGiftPositionFile() { return "gift_position.json"; }

    public static String getAnimationFile() { return "animation.json"; }

    // 前面拼上用户idx
    public static String getUserPoints1File() { return "_user_points1.json"; }

    /**
     * As with the points1 file, the user idx goes in front, e.g. idx 1001 gives
     * "1001_user_points2.json".
     */
    public static String getUserPoints2File() { return "_user_points2.json"; }
}
