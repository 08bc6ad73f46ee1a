/*
 * Builds lookup keys for level badges and other named icons and fetches their SVGInfo from
 * ConfigManager, reporting an entry with an empty path as null.
 */
package happy.util;

import android.text.TextUtils;

import happy.entity.SVGInfo;

/**
 * svg工具类，按key提供SVGInfo(图片地址,宽高)
 */

public class LevelSvgUtils {

    //国民等级key
    public final static String mobLevelKey = "moblevel";
    //主播等级key
    public final static String hostLevelKey = "hostlevel";

    public final static String pkBeginKey = "pkbegin";
    public final static String pkEndKey = "pkend";

    public final static String chengzhuKey = "chengzhu";
    public final static String chenghouKey = "chenghou";

    public final static String guardKey = "guard";
    public final static String luckyKey = "lucky";

    /**
     * 获取国民等级图片地址和大小信息，等级按100取整
     */
    public static SVGInfo getSvgByLevel(int level) {
        // Integer division truncates to the hundred below: 257 gives moblevel200, 99 gives
        // moblevel0, and -57 also gives moblevel0 because Java division rounds toward zero.
        level = (level / 100) * 100;
        String levelKey = mobLevelKey + level;
        return getValidSvgInfo(levelKey);
    }

    /**
     * 获取主播等级图片地址和大小信息
     */
    public static SVGInfo getHostLevelIcon(int level) {
        // No rounding here: level 12 looks up hostlevel12.
        String levelKey = hostLevelKey + level;
        return getValidSvgInfo(levelKey);
    }

    public static SVGInfo getSvgByName(String key) {
        return getValidSvgInfo(key);
    }

    public static SVGInfo getValidSvgInfo(String levelKey) {
        SVGInfo svgInfo = ConfigManager.getSvgInfo(levelKey);

        //条件成立表示资源路径不存在
        if (svgInfo != null && TextUtils.isEmpty(svgInfo.path)) {
            // An entry whose path is null or empty becomes null; a null from ConfigManager is
            // passed through unchanged.
            return null;
        }

        return svgInfo;
    }
}
