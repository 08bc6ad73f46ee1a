/*
 * Reads SIM details through TelephonyManager: the line number, and the carrier derived from the
 * IMSI prefix. Both carrier queries first refresh the cached imsi field. That field changes only
 * while READ_PHONE_STATE is granted; without it, the last value read is used, starting from the
 * empty initial value.
 */
package happy.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import happy.application.AppStatus;

public class PhoneInfo {

    //调用这个方法时要添加READ_PHONE_STATE权限  
    private TelephonyManager telephonyManager;
    private String imsi = "";//get the imsi of sim   

    /**
     * 初始化电话状态管理器
     */
    public PhoneInfo(Context context) {
        // 获取系统服务TELEPHONY_SERVICE ，返回TelephonyManager 对象
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获取本机号码
     */
    public String getPhoneNumber() {
        // Returns empty only when READ_SMS, READ_PHONE_NUMBERS and READ_PHONE_STATE are all
        // denied; any one of them granted lets the query through.
        if (ActivityCompat.checkSelfPermission(AppStatus.instance, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(AppStatus.instance, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(AppStatus.instance, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        // getLine1Number can return null or an empty string when the SIM does not store its
        // number.
        return telephonyManager.getLine1Number();
    }

    /**
     * 获取运营商名称（全称）
     */
    public String getOperatorName() {
        refreshImsi();
        String operatorsTitle = null;
        // The imsi is matched on its first five digits. An empty imsi or an unmatched prefix
        // leaves operatorsTitle null.
        if (!TextUtils.isEmpty(imsi))
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                //中国移动   
                operatorsTitle = "中国移动";
            } else if (imsi.startsWith("46001")) {
                //中国联通   
                operatorsTitle = "中国联通";
            } else if (imsi.startsWith("46003")) {
                //中国电信   
                operatorsTitle = "中国电信";
            }
        return operatorsTitle;
    }

    /**
     * 获取运营商标志
     *
     * @return 0-未知,1-联通,2-移动,3-电信
     */
    public int getOperatorType() {
        refreshImsi();
        // Uses the same prefix table as getOperatorName but returns codes. For example, an imsi
        // starting 46002 gives 2, and an unmatched one gives 0.
        int open = 0;
        if (imsi != null && !"".equals(imsi)) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                //中国移动   
                open = 2;
            } else if (imsi.startsWith("46001")) {
                //中国联通   
                open = 1;
            } else if (imsi.startsWith("46003")) {
                //中国电信   
                open = 3;
            }
        }
        return open;
    }

    private String refreshImsi() {
        if (ActivityCompat.checkSelfPermission(AppStatus.instance, Manifest.permission
                .READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // getSubscriberId can return null when there is no SIM. Both callers handle that:
            // getOperatorName through TextUtils.isEmpty and getOperatorType through its null
            // check.
            imsi = telephonyManager.getSubscriberId();
        }
        return imsi;
    }
}
