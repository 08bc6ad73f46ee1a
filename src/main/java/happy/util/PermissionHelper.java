/*
 * Runs the runtime-permission flow for one Activity and one request code. requestPermissions first
 * checks every permission and calls onGrand at once when all are held; otherwise it asks the
 * system. The Activity must forward its onRequestPermissionsResult to this object, which ignores
 * other request codes and reports onGrand or onNoGrand to the listener. The listener is optional,
 * and it has to be set before requesting to receive any callback. The static arrays group
 * permission sets that are often requested together.
 */
package happy.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限管理
 */

public class PermissionHelper {

    /**
     * Compared with the code the Activity receives, so that results from other requests are
     * ignored.
     */
    private int requestCode;
    private Activity activity;
    /**
     * Created lazily by addDeniedPermission and never cleared by this class.
     */
    private List<String> deniedPermissions;
    private PermissionCallback listener;

    /**
     * A ready-made code that callers can pass to the constructor; the helper itself uses only the
     * code it was given.
     */
    public static final int REQUEST_CODE = 0x4444;
    
    public void setListener(PermissionCallback listener) {
        this.listener = listener;
    }

    /**
     * 权限管理
     * @param activity ：activity生命周期管理
     * @param requestCode ：请求权限的标志
     */
    public PermissionHelper(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /**
     * 判断是否有权限
     */
    public boolean hasPermissions(String... permissions) {
        // Every permission is checked, without stopping early; an empty argument list yields true.
        boolean result = true;
        for (String permission : permissions) {
            //只要有一个权限没有被授予, 则结果为 false
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 申请权限
     */
    public void requestPermissions(String... permissions) {
        if (hasPermissions(permissions)) {
            //回调
            if (null != listener) {
                listener.onGrand();
            }
        } else {
            // The outcome arrives later through the Activity's onRequestPermissionsResult, not as
            // a return value here.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     *  Activity中，从onRequestPermissionsResult中处理回调业务
     * @param requestCode 权限请求码
     * @param permissions 请求的权限
     * @param grantResults 对应权限的授权限结果
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 仅处理本次请求
        if (requestCode == this.requestCode) {
            boolean result = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    this.addDeniedPermission(permissions[i]);
                } else {
                    //回调
                    if (null != listener) {
                        // With a listener set, the first result that is not granted triggers one
                        // no-argument onNoGrand and ends processing. Without a listener the loop
                        // continues and result becomes false. The overload that takes a list is
                        // not called here.
                        listener.onNoGrand();
                        return;
                    }
                    result = false;
                }
            }
            // onGrand fires only when every result was granted; an empty grantResults (cancelled
            // dialog) counts as not granted.
            if (result) {
                if (null != listener) {
                    listener.onGrand();
                }
            }
        }
    }

    private void addDeniedPermission(String permission) {
        if (deniedPermissions == null) {
            deniedPermissions = new ArrayList<>();
        }
        deniedPermissions.add(permission);
    }

    /**
     * Ready-made groups meant to be passed as varargs to requestPermissions or hasPermissions.
     */
    public static String[] PHONE_STORAGE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    public static String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    public static String[] AUDIO_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};

    public static String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // 申请权限回调接口
    public interface PermissionCallback {
        void onGrand();

        void onNoGrand();

        void onNoGrand(List<String> deniedPermissions);
    }
}
