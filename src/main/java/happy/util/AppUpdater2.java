/*
 * Asks the update endpoint for the latest version and, when it is newer than the running build,
 * shows a dialog that starts AutoUpdateApkService to download the APK. A manual check compares the
 * LatestVersion field, lets the user dismiss the dialog, and shows a toast when no update applies.
 * An automatic check compares VersionNo and shows a dialog that cannot be cancelled. The response
 * handler fills updateInfo before it creates the dialog that reads it.
 */
package happy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huanle.live.R;

import happy.application.AppConstants;
import happy.application.AppStatus;
import happy.dialog.BaseSimpleDialog;
import happy.entity.AutoUpdateInfo;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.service.AutoUpdateApkService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP自动更新
 */

public class AppUpdater2 {

    private static final String TAG = "c";
    private Activity activity;
    /**
     * Set only once a newer version is found; AutoUpdateDialog reads it in each of its callbacks.
     */
    private AutoUpdateInfo updateInfo;
    private boolean manualCheck;

    public AppUpdater2(Activity activity, boolean manualCheck) {
        this.activity = activity;
        this.manualCheck = manualCheck;
    }

    public void checkForUpdate() {
        String url = LiveApiUrls.autoUpdateUrl(AppConstants.appIdString);
        Logger.debug(TAG, "==update== 2 url = " + url);
        ApiRequests.get(url, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Logger.debug("==update== 3 onSuccess = ", result);
                try {
                    if (EmptyUtils.isEmpty(result)) {
                        return;
                    }
                    try {
                        JSONObject info = new JSONObject(result);
                        JSONObject data = info.optJSONObject("Info");
                        if (data != null) {
                            // The dots are removed and the digits compared as one integer, e.g.
                            // "2.3.5" becomes 235 and is compared against appVersionCode.
                            // optString returns "" when the field is missing.
                            String tmp = data.optString(manualCheck? "LatestVersion" : "VersionNo");
                            if (!TextUtils.isEmpty(tmp)) {
                                tmp = tmp.replace(".", "");
                            }
                            Logger.debug(TAG, "==update== 4 tmp: " + tmp);
                            // An empty string passes isDigitsOnly, so parseInt throws and the
                            // outer catch swallows it; neither a dialog nor a toast appears.
                            if (TextUtils.isDigitsOnly(tmp)) {
                                int version = Integer.parseInt(tmp);
                                Logger.debug(TAG, "==update== 5 version: " + version);
                                Logger.debug(TAG, "==update== 6 AppStatus.APP_VERCODE: " + AppStatus.appVersionCode);
                                if (version > AppStatus.appVersionCode) {
                                    AutoUpdateInfo updateInfo = new AutoUpdateInfo();
                                    updateInfo.setApk_url(data.optString("DownloadAddress"));
                                    // getString throws JSONException when UpdateContent is
                                    // missing, which skips both the dialog and the toast below.
                                    updateInfo.setUpdate_log(data.getString("UpdateContent"));
                                    // Automatic checks force the update; manual ones let the user
                                    // cancel.
                                    updateInfo.setFORCIBLY(!manualCheck);
                                    AppUpdater2.this.updateInfo = updateInfo;
                                    new AutoUpdateDialog(activity).show();
                                    return;
                                }
                            }
                        }
                        if (manualCheck) {
                            ToastUtils.showToastById(R.string.update_is_new);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFailure(String errorInfo) {
                Logger.debug(TAG, "==update== 4");
                super.onFailure(errorInfo);
            }
        });
    }

    class AutoUpdateDialog extends BaseSimpleDialog {

        public AutoUpdateDialog(Context context) {
            super(context);
            Logger.debug(TAG, "==update== 7");
        }

        @Override
        public SimpleInfo createInfo() {
            // Reuses an info object the base dialog already holds and only fills in the title and
            // content.
            SimpleInfo info = this.info;
            if (info == null) {
                info = new SimpleInfo();
            }
            info.title = context.getString(R.string.update_anto);
            info.content = updateInfo.getUpdate_log();
            return info;
        }

        @Override
        public void onInfoApplied() {
            Logger.debug(TAG, "==update== 8");
            // A forced dialog ignores outside touches and the back key and hides its cancel
            // button.
            setCanceledOnTouchOutside(!updateInfo.isFORCIBLY());
            setCancelable(!updateInfo.isFORCIBLY());
            if (updateInfo.isFORCIBLY()) {
                hideCancel();
            }
        }

        @Override
        public void onConfirm() {
            Logger.debug(TAG, "==update== 9");
            // The APK URL goes in the "url" extra; the download runs in the service, so the toast
            // only reports that it started.
            Intent intent = new Intent(context, AutoUpdateApkService.class);
            intent.putExtra("url", updateInfo.getApk_url());
            context.startService(intent);
            ToastUtils.showToastById(R.string.download_background);
        }
    }


}
