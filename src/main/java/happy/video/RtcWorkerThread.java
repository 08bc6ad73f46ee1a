/*
 * A looper thread that owns the RTC engine. run creates the engine with StreamSession's event
 * handler, marks the thread ready and then loops. Each public engine call first waits for that
 * readiness and is then queued on this thread's handler, so calls run in the order they were made
 * and only after the engine exists. start must come before any call, or the caller keeps waiting.
 * exit leaves the channel, destroys the engine and stops the looper.
 */
package happy.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.huanle.live.R;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.lang.ref.WeakReference;

/**
 * Thread that owns the RTC engine: creates it when started and runs the channel calls in order on
 * its own looper.
 */
public class RtcWorkerThread extends Thread {

    private final WeakReference<Context> contextRef;
    private final StreamSession session = new StreamSession();
    private Handler handler;
    private RtcEngine rtcEngine;
    private boolean ready;

    public RtcWorkerThread(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    @Override
    public void run() {
        // Looper.prepare must come before new Handler() so the handler is bound to this thread's
        // looper.
        Looper.prepare();
        Context context = contextRef.get();
        // Creating the handler and engine and setting ready under the same lock lets waitForReady
        // see both fields once it sees ready.
        synchronized (this) {
            handler = new Handler();
            try {
                if (context != null) {
                    rtcEngine = RtcEngine.create(context, context.getString(R.string.agora_app_id), session.engineHandler);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // ready is set even when creation failed or the context was gone. rtcEngine then stays
            // null, and each task skips its engine call.
            ready = true;
            notifyAll();
        }
        Looper.loop();
    }

    public synchronized void waitForReady() {
        while (!ready) {
            try {
                // The timed wait checks ready again every 20 ms, as well as waking on notifyAll.
                wait(20);
            } catch (InterruptedException e) {
                // An interrupt returns from the wait without the thread being ready.
                return;
            }
        }
    }

    private void post(Runnable task) {
        waitForReady();
        // A call made from a task already running on this thread runs inline instead of being
        // queued behind that task.
        if (Thread.currentThread() == this) task.run();
        else handler.post(task);
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    public StreamSession getSession() {
        return session;
    }

    public void configEngine(final boolean isBroadcaster) {
        post(new Runnable() {
            @Override
            public void run() {
                if (rtcEngine == null) return;
                rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
                rtcEngine.setClientRole(isBroadcaster ? Constants.CLIENT_ROLE_BROADCASTER : Constants.CLIENT_ROLE_AUDIENCE);
            }
        });
    }

    /** video on or off; with it off the channel carries audio only */
    public void setEnabled(final boolean enabled) {
        post(new Runnable() {
            @Override
            public void run() {
                if (rtcEngine == null) return;
                if (enabled) rtcEngine.enableVideo();
                else rtcEngine.disableVideo();
            }
        });
    }

    public void joinChannel(final String channel, final int uid) {
        post(new Runnable() {
            @Override
            public void run() {
                session.channelName = channel;
                // The channel is joined with a null token and empty optional info; uid is passed
                // as given.
                if (rtcEngine != null) rtcEngine.joinChannel(null, channel, "", uid);
            }
        });
    }

    public void leaveChannel() {
        post(new Runnable() {
            @Override
            public void run() {
                if (rtcEngine != null) rtcEngine.leaveChannel();
                // channelName is cleared once the leave call is made, not when the onLeaveChannel
                // event arrives.
                session.channelName = null;
            }
        });
    }

    public void setupRemoteVideo(final SurfaceView view, final int uid) {
        post(new Runnable() {
            @Override
            public void run() {
                if (rtcEngine != null) rtcEngine.setupRemoteVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            }
        });
    }

    /** leaves the channel, destroys the engine and ends the thread */
    public void exit() {
        post(new Runnable() {
            @Override
            public void run() {
                if (rtcEngine != null) rtcEngine.leaveChannel();
                // RtcEngine.destroy is static and releases the engine created in run.
                RtcEngine.destroy();
                rtcEngine = null;
                // Quitting the looper lets run return and ends the thread; tasks posted after this
                // no longer run.
                Looper.myLooper().quit();
            }
        });
    }
}
