/*
 * Wraps a Handler that hands each message to a callback while holding the activity and callback
 * only through weak references, so queued messages do not keep either alive.
 */
package happy.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import happy.util.LogUtil;

import java.lang.ref.WeakReference;

public class MessageHandlerHolder {

    SafeHandler handler;

    public MessageHandlerHolder(Activity activity, MessageCallback cb) {
        // SafeHandler's implicit no-argument Handler constructor binds it to the calling thread's
        // Looper.
        handler = new SafeHandler(activity, cb);
    }

    public Handler getHandler() {
        return handler;
    }

    public void release() {
        handler = null;
    }

    public static class SafeHandler extends Handler {

        WeakReference<Activity> activityRef;
        WeakReference<MessageCallback> callbackRef;

        public SafeHandler(Activity activity, MessageCallback cb) {
            activityRef = new WeakReference<>(activity);
            callbackRef = new WeakReference<>(cb);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            MessageCallback callback = callbackRef.get();

            // Once either referent has been collected, messages are dropped unprocessed.
            if (activity == null || callback == null || msg == null) return;

            // Callback exceptions are logged and swallowed here, so they never reach the Looper.
            try {
                LogUtil.log("handler nCommand: " + msg.what);
                callback.onMessage(msg);
            } catch (Exception e) {
                LogUtil.log(e);
            }
        }
    }

    public interface MessageCallback {
        void onMessage(Message msg);
    }
}
