/*
 * Reports the device as online when either the mobile or the Wi-Fi connection is in any state
 * other than DISCONNECTED, using the per-type ConnectivityManager lookups.
 */
package happy.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检查网络状态帮助工具类
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        NetworkInfo mobileNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing Wi-Fi entry counts as down. States such as CONNECTING count as available, and
        // the mobile branch below uses the same rule.
        boolean wifiDown = wifiNetworkInfo == null
                || wifiNetworkInfo.getState().equals(NetworkInfo.State.DISCONNECTED);
        if (mobileNetworkInfo == null) {
            if (wifiDown) {
                return false;
            } else {
                return true;
            }
        } else {
            if (mobileNetworkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)
                    && wifiDown) {
                return false;
            } else {
                return true;
            }
        }
    }

}
