/*
 * Tracks screen broadcasts, logging each one and keeping a persisted isLock flag that is set when
 * the screen turns off and cleared when the user unlocks.
 */
package happy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import happy.util.LogUtil;
import happy.util.PreferenceHelper;

/**
 * 锁屏、解锁广播监听器
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {

    private String lastAction = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        lastAction = intent.getAction();
        switch (lastAction) {
            // 开屏
            case Intent.ACTION_SCREEN_ON:
                LogUtil.e("开屏");
                break;
            // 锁屏
            case Intent.ACTION_SCREEN_OFF:
                // Screen-on alone leaves isLock untouched; only unlocking clears it below.
                PreferenceHelper.putBoolean5(context, "isLock", true);
                LogUtil.e("锁屏");
                break;
            // 解锁
            case Intent.ACTION_USER_PRESENT:
                PreferenceHelper.putBoolean5(context, "isLock", false);
                LogUtil.e("解锁");
                break;
        }
    }
}
