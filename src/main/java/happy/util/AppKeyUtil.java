/*
 * Builds and caches a per-user live key in preferences, and stores the x/y position of a like
 * icon. On the first request for a user, getLiveKey joins the account, idx, the current time and a
 * hex digest of the password. It then DES-encrypts that text, Base64-encodes it, strips newlines,
 * URL-encodes it and saves it under a key that ends in idx. getAppKey and getKey return the same
 * value.
 */
package happy.util;

import android.text.TextUtils;

import happy.application.AppStatus;
import happy.util.prefs.UserPrefs;

import java.net.URLEncoder;

public class AppKeyUtil {
    /**
     * 直播所需的key
     */
    public static String getLiveKey() {
        String idx=UserPrefs.getIdx();
        String account=UserPrefs.getAccount();
        // The preference key includes idx, so each user id has its own cached value; a null or
        // empty stored value triggers regeneration.
        String result= PreferenceUtils.getString4("live_key"+idx,null);
        if(TextUtils.isEmpty(result)){
            result=account+"_"+idx+""+System.currentTimeMillis()+"_"
                    +account+"_"+CryptoUtil.hexDigest(AppStatus.userInfo.GetPassword());
            try {
                byte[] buff=CryptoUtil.encryptDes(result);
                result=new String(CryptoUtil.encode(buff));
                result = result.replace("\n", "");
                // URL encoding turns Base64 characters such as +, / and = into escapes, so the key
                // can travel in a query string.
                result= URLEncoder.encode(result,"UTF-8");
                saveLiveKey(idx,result);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }
    public static String getAppKey() {
        return getLiveKey();
    }

    public static String getKey() {
        return getLiveKey();
    }

    public static void saveLiveKey(String idx,String key){
        PreferenceUtils.put("live_key"+idx,key);
    }
    //直播界面赞的图标位置设置相关。
    public static void setZanLayoutX(int x){
        PreferenceUtils.put("live_zan_layout_x",x);
    }
    public static void setZanLayoutY(int y){
        PreferenceUtils.put("live_zan_layout_y",y);
    }
    public static int getZanLayoutX(){
      // Both coordinates read 0 until a position has been saved.
      return   PreferenceUtils.getInt2("live_zan_layout_x",0);
    }
    public static int getZanLayoutY(){
        return   PreferenceUtils.getInt2("live_zan_layout_y",0);
    }
}
