/*
 * Checks a server endpoint for the newest app version, leads the user through dialogs that
 * download or install the APK, and saves and restores a snapshot of global app state in a private
 * file. checkForUpdate fills the static apkVersionName and apkVersionCode, and buildApkFileName
 * turns the version name into the download file name. apkFileExists writes that name into the
 * static apkFileName, which the install paths then read, so an install started before any name
 * check uses the default name. saveGlobalState and restoreGlobalState share the file global.txt
 * and must agree on every JSON key.
 */
package happy.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.huanle.live.R;

import happy.application.AppConstants;
import happy.application.AppStatus;
import happy.entity.Attribute;
import happy.entity.Room;
import happy.entity.UserInfo;
import happy.exception.NetAPIException;
import happy.task.ApkDownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class AppUpdater {

    private Context context;
    /**
     * Installed version code that is compared with the server's; it stays 0 when the one-argument
     * constructor is used, so any positive server code then counts as newer.
     */
    private int currentVersionCode;

    /**
     * Default download name; apkFileExists overwrites it with the versioned name from
     * buildApkFileName, and the install paths read whatever value it holds at that moment.
     */
    public static String apkFileName = "happy88.apk";// 保存下载的apk文件名
    public static String apkMimeType = "application/vnd.android.package-archive";// apk文件的mimetype
    /**
     * Both are set by checkForUpdate from the server reply and stay null until a reply with
     * AndCode arrives; apkVersionName feeds the download file name.
     */
    public static String apkVersionName;// apk最新版本名称
    public static String apkVersionCode;// apk最新版本号

    public AppUpdater(Context context, int currentVersionCode, String chanelName) {
        this(context, currentVersionCode);
    }

    public AppUpdater(Context context, int currentVersionCode) {
        this(context);
        this.currentVersionCode = currentVersionCode;
    }

    public AppUpdater(Context context) {
        this.context = context;
    }

    /**
     * 是否需要更新安装包
     */
    public boolean checkForUpdate(boolean isMenu) throws NetAPIException {
        // Fetches the version endpoint under the configured base URL; a null or empty reply
        // returns false without prompting.
        String curUrl = AppStatus.mobileBaseUrl + "android/GetVersion.aspx";
        try {
            String result = HttpUtils.get(curUrl);
            if (TextUtils.isEmpty(result)) {
                return false;
            }
            // The reply must be a JSON object; AndVersion is read only when AndCode is present,
            // and a missing AndVersion makes getString throw, which ends in the generic
            // NetAPIException below.
            JSONObject jsonObject = new JSONObject(result);
            if (!jsonObject.isNull("AndCode")) {
                apkVersionName = jsonObject.getString("AndVersion");
                apkVersionCode = jsonObject.getString("AndCode");
                // AndCode must be a decimal integer string, e.g. "125" gives 125, while a
                // non-numeric code throws NumberFormatException, converted below; true is returned
                // whenever a code exists, whether or not it is newer.
                promptIfNeeded(Integer.parseInt(apkVersionCode), 0, isMenu);
                return true;
            } else {
                LogUtil.debug("apkNewVerCode is null");
                return false;
            }
        } catch (NetAPIException e) {
            e.printStackTrace();
            throw new NetAPIException(e.getStatusCode(), e.getErrorMSG());
        } catch (Exception e) {
            e.printStackTrace();
            throw new NetAPIException();
        }
    }

    /**
     * 弹出版本通知
     */
    void promptIfNeeded(int server_versioncode, int min_versioncode, boolean isMenu) {
        // Dialogs appear only for a menu-triggered check; otherwise the version fields are stored
        // without any prompt.
        if (isMenu)
            showVersionDialog(server_versioncode, min_versioncode);
    }

    /**
     * 弹出版本更新对话框
     */
    private void showVersionDialog(int LatestVersion, int minVersionCode) {
        LogUtil.debug("LatestVersion=" + LatestVersion + ":::::" + "current_version_code=" + currentVersionCode);
        try {
            // An equal or lower server code means up to date: with an installed code of 125,
            // server 125 shows the confirmation message and server 126 takes the update branch.
            if (LatestVersion <= currentVersionCode) {
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.app_update_dialog_title))
                        .setMessage(context.getString(R.string.app_update_dialog_ok_message))
                        .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            } else {
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.app_update_dialog_title))
                        .setMessage(R.string.app_update_dialog_new_found)
                        .setPositiveButton(context.getString(R.string.app_update_dialog_update_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Downloading needs mounted external storage, where the APK is
                                // kept; apkFileExists also sets apkFileName to the versioned name,
                                // so the ready dialog's install button points at that file.
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// SD可用
                                    if (apkFileExists())
                                        showApkReadyDialog(false);
                                    else
                                        startDownload();
                                } else { // 提示用户到官网自行下载更新
                                    // Without external storage the user is only told to fetch the
                                    // new version from the official site.
                                    showWebsiteDownloadDialog();
                                }
                            }
                        })
                        .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        } catch (Exception e) {
            // Any exception while building or showing either dialog, such as a missing string
            // resource, falls back to this error dialog.
            e.printStackTrace();
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.app_update_dialog_title))
                    .setMessage(context.getString(R.string.app_update_dialog_mistake_message))
                    .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    /**
     * SD卡不可用时，提示到官网下载APK
     */
    private void showWebsiteDownloadDialog() {
        String appName = context.getString(R.string.app_name);
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.app_update_dialog_title))
                .setMessage(appName + "有了新版本，请到官方网站下载新版本").setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * apk文件已经下载完成，显示升级提示对话框
     */
    public void showApkReadyDialog(final boolean isForced) {
        String message;
        String cancelBtnName;
        String title = context.getString(R.string.app_update_dialog_title);
        String appName = context.getString(R.string.app_name);
        // Forced mode means the installed version may no longer be used: the negative button
        // becomes an exit button instead of a plain dismiss.
        if (isForced) {
            message = "您的" + appName + "版本已过时，需要更新版本后才能继续使用，是否现在更新！";
            cancelBtnName = "退出";
        } else {
            message = appName + "新版本已下载完成，是否现在更新!";
            cancelBtnName = "取消";
        }
        new AlertDialog.Builder(context)
                .setTitle(title).setMessage(message)
                .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent();
                        // NEW_TASK lets the installer start from a non-Activity Context, and
                        // READ_URI_PERMISSION lets it read the content URI that FileProviderUtils
                        // builds for the file in external storage.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            // Reads the current apkFileName, so the file installed is the one last
                            // named by apkFileExists, or happy88.apk if it never ran.
                            intent.setDataAndType(FileProviderUtils.getUriForFile(context, new File(Environment.getExternalStorageDirectory(), apkFileName)), apkMimeType);// 安装
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        context.startActivity(intent);
                    }
                })
                .setNeutralButton("重新下载", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// SD可用
                            // An existing copy under the versioned name is deleted before the
                            // download starts again; the result of delete is not checked.
                            if (apkFileExists()) {
                                apkFileName = buildApkFileName();
                                File oldApk = new File(Environment.getExternalStorageDirectory() + "/" + apkFileName);
                                oldApk.delete();// 删除
                            }
                            startDownload();
                        } else { // 提示用户到官网自行下载更新
                            showWebsiteDownloadDialog();
                        }
                    }
                })
                .setNegativeButton(cancelBtnName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // In forced mode cancelling exits through AppStatus.exitApp instead of
                        // returning to the outdated app.
                        if (isForced) {
                            AppStatus.exitApp(context);
                        } else {
                            arg0.dismiss();
                        }
                    }
                }).create().show();
    }

    @NonNull
    private static String buildApkFileName() {
        // Example: apkVersionName "2.3.1" and appIdString "A" give happy88V2.3.1_A_A.apk; before
        // checkForUpdate has set apkVersionName, string concatenation inserts "null" in its place.
        return "happy88" + "V" + apkVersionName + "_" + AppConstants.appIdString + "_" + AppConstants.appIdString + ".apk";
    }

    /**
     * 强制安装
     */
    public void forceInstall() {
        LogUtil.debug("+++++++", "强制安装-------------");
        // Same install Intent as the dialog's install button but without confirmation; it reads
        // the current apkFileName, and an exception from FileProviderUtils propagates to the
        // caller because nothing here catches it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File file = new File(Environment.getExternalStorageDirectory(), apkFileName);
        Uri contentUri = FileProviderUtils.getUriForFile(context, file);
        intent.setDataAndType(contentUri, apkMimeType);
        context.startActivity(intent);
    }

    /**
     * 开始下载apk
     */
    public void startDownload() {
        // 提示已经在后台下载
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.app_update_dialog_title))
                .setMessage("正在为您下载最新安装包，您可以关闭本窗口，下载完会提示您安装！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
        (new ApkDownloadTask(context.getApplicationContext())).execute();// 开始异步任务
    }

    /**
     * 复制应用私有目录下的文件
     */
    private boolean copyFile(String srcFile, String tgtFilePath) {
        try {
            // Both names are plain file names inside the app's private files directory, not paths;
            // bytes are copied in 1 KB chunks until read returns -1, and any exception yields
            // false.
            FileInputStream in = context.openFileInput(srcFile);
            FileOutputStream out = context.openFileOutput(tgtFilePath, Context.MODE_WORLD_WRITEABLE);
            byte[] buff = new byte[1024];
            int len;
            while ((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
            out.flush();
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }


    /**
     * 判断是否存在更新安装包
     */
    private static Boolean apkFileExists() {
        boolean status;
        try {
            // Side effect: replaces the static apkFileName with the versioned name, so later
            // install calls use it even when the file is absent.
            apkFileName = buildApkFileName();
            File oldApk = new File(Environment.getExternalStorageDirectory() + "/" + apkFileName);
            status = oldApk.exists();// true为存在
        } catch (Exception e) {
            status = false;
            e.printStackTrace();
        }
        return status;
    }

    /**
     * 保存全局信息
     */
    public void saveGlobalState() {
        // buildGlobalStateJson returns null when user info or attributes are missing or
        // serialization fails, and then nothing is written, leaving any earlier global.txt as it
        // was.
        String result = buildGlobalStateJson(context);
        if (result != null) {
            FileOutputStream outputStream = null;
            try {
                // MODE_PRIVATE rewrites global.txt in the app's files directory; the JSON is
                // stored as the single property "global", so Properties escaping applies and the
                // restore side must load it through Properties too.
                outputStream = context.openFileOutput("global.txt", Context.MODE_PRIVATE);
                Properties p = new Properties();
                p.put("global", result);
                p.store(outputStream, "");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed even when storing fails; close errors are only logged.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String buildGlobalStateJson(Context context2) {
        // 将全局状态序列化为json字符串
        JSONObject root = null;
        String result = null;
        // Both userInfo and userAttribute must be present, since the code below dereferences both;
        // otherwise null is returned.
        if (AppStatus.userInfo != null
                && AppStatus.userAttribute != null) {
            try {
                // 判断是否登录
                root = new JSONObject();
                // The application object must be an AppStatus, or this cast throws
                // ClassCastException, which the generic catch logs, leaving result null.
                boolean isMLogined = ((AppStatus) context2
                        .getApplicationContext()).isLoggedIn();
                root.put("m_Logined", isMLogined);
                // 用户信息
                JSONObject user = new JSONObject();
                user.put("m_sID",
                         AppStatus.userInfo.GetID());
                user.put("m_sUserName",
                         AppStatus.userInfo
                                .GetUserName());
                user.put("m_sPassword",
                         AppStatus.userInfo
                                .GetPassword());
                user.put("m_sName",
                         AppStatus.userInfo.m_sName);
                user.put("phoneNum",
                         AppStatus.userInfo
                                .getM_sPhoneNum());
                user.put("realID",
                         AppStatus.userInfo
                                .getM_sRealID());
                user.put("realName_",
                         AppStatus.userInfo
                                .GetRealName());
                user.put("realPeople",
                         AppStatus.userInfo
                                .getM_sRealPeople());
                user.put("agreementID",
                         AppStatus.userInfo
                                .getAgreementID());
                root.put("m_UserInfo", user);
                int INT_MYID = AppStatus.selfIdx;
                root.put("MYID", INT_MYID);
                // 进入房间信息
                JSONObject INTENT_ROOM;
                if (AppStatus.currentRoom != null) {
                    INTENT_ROOM = new JSONObject();
                    INTENT_ROOM.put("rid",
                                    AppStatus.currentRoom.rid);
                    INTENT_ROOM.put("title",
                                    AppStatus.currentRoom.title);
                    INTENT_ROOM.put("ip",
                                    AppStatus.currentRoom.ip);
                    INTENT_ROOM.put("port",
                                    AppStatus.currentRoom.port);
                } else {
                    // Putting null removes the key in org.json, so restoreGlobalState finds no
                    // INTENT_ROOM and leaves currentRoom untouched.
                    INTENT_ROOM = null;
                }
                root.put("INTENT_ROOM", INTENT_ROOM);
                // 个人设置属性
                JSONObject person = new JSONObject();
                person.put("roomVideo",
                           AppStatus.userAttribute.roomVideo);
                person.put("roomVoice",
                           AppStatus.userAttribute.roomVoice);
                person.put("receiveMsg",
                           AppStatus.userAttribute.receiveMsg);
                person.put("msgSound",
                           AppStatus.userAttribute.msgSound);
                person.put("msgShake",
                           AppStatus.userAttribute.msgShake);
                root.put("setAttribute", person);
                // 其它信息
                root.put("isTest", AppStatus.useTestServers);
                // Several keys differ from the fields they hold, e.g. isFirst holds isSplashShown
                // and APP_VERSION holds androidId; restoreGlobalState reads the same key names, so
                // renaming a key on one side must be mirrored on the other.
                root.put("isGuest", AppStatus.isGuest);
                root.put("isFirst", AppStatus.isSplashShown);
                root.put("isEveryDayOpenFirst", AppStatus.isMusicPlaying);
                root.put("appRunningEnvironment", AppStatus.isTimeoutLogin);
                root.put("room_anchor", AppStatus.channelCode);

                root.put("recommendID", AppStatus.deviceId);
                root.put("myLoginNumber", AppStatus.selectedTabIndex);
                root.put("IMEI", AppStatus.imei);
                root.put("APP_VERSION", AppStatus.androidId);
                root.put("APP_VERCODE", AppStatus.appVersionCode);
                // 构造返回的json字符串
                JSONStringer jsonStr = new JSONStringer().object().key("global").value(root).endObject();
                result = jsonStr.toString();
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 内容含用户密码，只记录长度
            LogUtil.debug("ApplicationUtil", "root keys:" + root.length());
            LogUtil.error("ApplicationUtil", "result length:" + (result == null ? 0 : result.length()));
        }
        return result;
    }

    private File createFileIfMissing(String filePath) {
        // createNewFile does nothing and returns false when the file already exists; an
        // IOException, such as a missing parent directory, is logged and the File is returned
        // anyway, so callers cannot tell from the result whether it exists.
        File file = new File(filePath);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 从文件恢复全局状态
     */
    public boolean restoreGlobalState() {
        // loadGlobalProperty returns an empty string rather than null when the file or property is
        // missing; that empty text then fails JSON parsing below and the method returns false.
        String result = loadGlobalProperty("global");
        if (result == null) {
            return false;
        }
        // 内容含用户密码，只记录长度
        LogUtil.debug("ApplicationUtil", "读全局变量 result length:" + result.length());
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            jsonObject = jsonObject.optJSONObject("global");

            // 读取登录状态
            boolean m_Logined = jsonObject.optBoolean("m_Logined");
            ((AppStatus) context.getApplicationContext()).setLoggedIn(m_Logined);

            // 读取用户信息
            JSONObject user = jsonObject.optJSONObject("m_UserInfo");
            // Each section is replaced only when present: a missing m_UserInfo, INTENT_ROOM or
            // setAttribute keeps the current static object, while a present one is rebuilt from
            // scratch, with opt defaults ("" for strings, 0 for numbers, false for booleans) for
            // absent fields.
            if (user != null) {
                AppStatus.userInfo = new UserInfo();
                AppStatus.userInfo
                        .SetID(user.optString("m_sID"));
                AppStatus.userInfo
                        .SetUserName(user.optString("m_sUserName"));
                AppStatus.userInfo
                        .SetPassword(user.optString("m_sPassword"));
                AppStatus.userInfo.m_sName = user
                        .optString("m_sName");
                AppStatus.userInfo
                        .setM_sPhoneNum(user.optString("phoneNum"));
                AppStatus.userInfo
                        .setM_sRealID(user.optString("realID"));
                AppStatus.userInfo
                        .SetRealName(user.optString("realName_"));
                AppStatus.userInfo
                        .setM_sRealPeople(user.optString("realPeople"));
                AppStatus.userInfo
                        .setAgreementID(user.optInt("agreementID"));
            }

            // 读取MYID
            int iMYID = jsonObject.optInt("MYID");
            // Scalar values are overwritten unconditionally, so a missing key resets the field to
            // its opt default, e.g. an absent MYID sets selfIdx to 0.
            AppStatus.selfIdx = iMYID;
            // 读取进入房间信息
            JSONObject obj = jsonObject.optJSONObject("INTENT_ROOM");
            if (obj != null) {
                AppStatus.currentRoom = new Room();
                AppStatus.currentRoom.rid = obj
                        .optInt("rid");
                AppStatus.currentRoom.title = obj
                        .optString("title");
                AppStatus.currentRoom.ip = obj
                        .optString("ip");
                AppStatus.currentRoom.port = obj
                        .optString("port");
            }
            // 读取个人属性
            JSONObject ruserAttribute = jsonObject.optJSONObject("setAttribute");
            if (ruserAttribute != null) {
                AppStatus.userAttribute = new Attribute();
                AppStatus.userAttribute.roomVideo = ruserAttribute
                        .optBoolean("roomVideo");
                AppStatus.userAttribute.roomVoice = ruserAttribute
                        .optBoolean("roomVoice");
                AppStatus.userAttribute.receiveMsg = ruserAttribute
                        .optBoolean("receiveMsg");
                AppStatus.userAttribute.msgSound = ruserAttribute
                        .optBoolean("msgSound");
                AppStatus.userAttribute.msgShake = ruserAttribute
                        .optBoolean("msgShake");
            }
            // 其它参数
            AppStatus.useTestServers = jsonObject.optBoolean("isTest");
            AppStatus.isGuest = jsonObject.optBoolean("isGuest");
            AppStatus.isSplashShown = jsonObject.optBoolean("isFirst");
            AppStatus.isMusicPlaying = jsonObject.optBoolean("isEveryDayOpenFirst");
            AppStatus.isTimeoutLogin = jsonObject.optBoolean("appRunningEnvironment");
            AppStatus.channelCode = jsonObject.optString("room_anchor");

            AppStatus.deviceId = jsonObject.optString("recommendID");
            AppStatus.selectedTabIndex = jsonObject.optInt("myLoginNumber");
            AppStatus.imei = jsonObject.optString("IMEI");
            AppStatus.androidId = jsonObject.optString("APP_VERSION");
            AppStatus.appVersionCode = jsonObject.optInt("APP_VERCODE");
        } catch (JSONException e1) {
            // Only JSON parse errors are caught here and reported as false.
            e1.printStackTrace();
            return false;
        }
        return true;
    }

    private String loadGlobalProperty(String key) {
        // Starts as an empty string so every failure path returns "" rather than null.
        String result = "";
        FileInputStream inputStream = null;
        try {
            Properties p = new Properties();
            inputStream = context.openFileInput("global.txt");
            p.load(inputStream);
            // A missing property makes get return null and toString throw, which the generic catch
            // turns into the empty result.
            result = p.get("global").toString();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
