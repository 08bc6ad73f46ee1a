/*
 * Opens the game center in the shared full web view activity, appending user, signature and device
 * query parameters to the inherited url when web settings are initialised.
 */
package happy.ui;

import android.content.Context;

import com.base.webview.FullSupportWebViewActivity;

import happy.application.AppStatus;
import happy.util.AppKeyUtil;
import happy.util.AppUtils;
import happy.util.CryptoUtil;
import happy.util.LiveApiUrls;

import java.util.Date;

public class GameCenterWebActivity extends FullSupportWebViewActivity {


    /**
     * Title and URL are passed on in the reverse of this method's argument order.
     */
    public static void start(Context context, String mUrl, String mTitle) {
        start(context, mTitle, mUrl, GameCenterWebActivity.class);
    }

    private void initViews() {

        String key = AppKeyUtil.getKey();
        // Hash of imsi, a fixed salt and today's yyyyMMdd date, hashed again after uppercasing, so
        // the sign changes daily.
        String mSign = CryptoUtil.hash(AppStatus.imsi+"YOUR_SIGN_SALT"+AppUtils.formatDate(new Date(), "yyyyMMdd"));
        String mSignTwice = CryptoUtil.hash(mSign.toUpperCase());
        String sign = mSignTwice.toUpperCase();
        url = url + "&uid=" + AppStatus.selfIdx + "&udid=" + AppStatus.imsi +
                "&sign=" + sign + "&key=" + key + "&uidnew=" + AppStatus.userInfo.GetUserName() + "&uidxnew=" +
                AppStatus.selfIdx + "&pwd=" + CryptoUtil.hash(AppStatus.getUserInfo().GetPassword()).toLowerCase()+"&isandroid=1";

        // The package parameter is added only when the URL still contains no question mark.
        if (!url.contains("?")) {
            url = url + "&package=" + getPackageName();
        }
        url = LiveApiUrls.appendShumeiId(url);
    }

    @Override
    protected void initWebSettings() {
        initViews();
    }


}
