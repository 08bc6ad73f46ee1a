/*
 * Shows short toasts through one shared Toast that is created on first use and reused, so a new
 * message replaces the text of the current toast instead of queueing another.
 */
package happy.util;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import happy.application.AppStatus;

/**
 * 显示吐司工具类，避免重复弹出
 * 
 */
public class ToastUtils {

    /**
     * Created lazily against AppStatus.instance and then kept for reuse.
     */
    private static Toast toast;

    public static void showToast(String text) {

        if (TextUtils.isEmpty(text)) {
            // Empty text is dropped only off the main thread; on the main thread an empty toast is
            // still shown.
            if(Looper.myLooper() != Looper.getMainLooper()) {
                // 子线程中，且文本为空，直接返回
                return;
            }
        }

        if (toast == null) {
            toast = Toast.makeText(AppStatus.instance, "", Toast.LENGTH_SHORT);
        }

        toast.setText(text);
        toast.show();
    }

    /**
     * 显示吐司文本
     * @param resId 字符串资源id
     */
    public static void showToastById(int resId) {
        // Resolves the string resource and goes through showToast, so the same reuse and
        // empty-text rules apply.
        showToast(AppStatus.instance.getResources().getString(resId));
    }
}
