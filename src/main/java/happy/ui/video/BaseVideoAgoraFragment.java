/*
 * Ties an Agora RTC engine (engineManager) and a beauty camera preview (streamPusher) to the
 * fragment lifecycle and to the VideoEventListener callbacks. Subclasses supply the layout through
 * getLayoutRes and may override initEngine, which runs after the views are bound and before
 * initData. Publishing depends on two events: onJoinChannelSuccess sets joined, and onVideoUrl
 * stores the URL and publishes it at once only if joined is already set. release closes the
 * preview first, then turns off local video, leaves the channel if joined, detaches this listener
 * and releases the engine; onDestroy calls it.
 */
package happy.ui.video;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import happy.LiveShowActivity;
import happy.entity.AVConfig;
import happy.util.EmptyUtils;
import happy.util.LogUtil;
import happy.video.LiveVideoManager;
import happy.video.VideoEventListener;

import io.agora.rtc.IRtcEngineEventHandler;

import org.b.a.e;

public abstract class BaseVideoAgoraFragment extends BaseRtcBeautyFragment implements VideoEventListener {
    private static final String TAG = "BaseVideoAgoraFragment";
    /**
     * Null until a subclass creates it, typically in initEngine; every engine call here checks it
     * first.
     */
    protected LiveVideoManager engineManager;
    protected BeautyPreview streamPusher;

    /**
     * The last URL passed to onVideoUrl, or null if none has arrived; publishStream adds this
     * value and unpublishStream removes the same value.
     */
    protected String publishUrl;
    /**
     * Set only by onJoinChannelSuccess and never cleared here. It gates both publishing the stream URL and
     * leaving the channel on release.
     */
    protected boolean joined;

    @Override
    public void onJoinChannelSuccess(String url, int uid, int oplevel) {
        joined = true;
        LogUtil.debug(TAG, url + " " + uid);
    }

    @Override
    public void onUserJoined(int state, int error) {
        LogUtil.debug(TAG, "onUserJoined " + state);
    }

    @Override
    public void onStreamPublished(String channel, int error) {
        LogUtil.error(TAG, channel + "error:" + error);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int rotation, int mirrored) {

    }

    @Override
    public void setMicMuted(boolean muted) {
        if (AVConfig.isAnchor) {
            if (streamPusher != null) {
                streamPusher.setMirror(muted);
            }
        }
    }

    @Override
    public void onCameraToggled(boolean isFront) {
        if (streamPusher != null) {
            streamPusher.switchCamera();
        }
    }

    @Override
    public void onShown() {

    }

    @Override
    public void onHidden() {

    }

    @Override
    public void onError(int error) {

    }

    @Override
    public void onStreamUnpublished(String s) {

    }

    @Override
    public void onUserOffline(int i, int i1) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    /**
     * super binds the views in initView, before initEngine and initData, so both can use them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.info(TAG, "onViewCreated");
        initEngine();
        initData();
    }

    /**
     * Empty by default. Subclasses override it to create engineManager and streamPusher once the
     * views exist.
     */
    protected void initEngine() {
    }


    @Override
    public String getTitle() {
        return null;
    }

    @e
    @Override
    public BeautyPreview getPusher() {
        return streamPusher;
    }

    @Override
    protected void syncConnectionState() {
        // Status is only sent when the host is a LiveShowActivity and an RtcEngine exists;
        // otherwise nothing is reported.
        if (getActivity() instanceof LiveShowActivity) {
            if (this.engineManager != null && this.engineManager.getRtcEngine() != null) {
                // connection state 3 is reported as connected
                boolean connected = this.engineManager.getRtcEngine().getConnectionState() == 3;
                ((LiveShowActivity) getActivity()).sendLiveStatus(connected);
            }
        }
    }

    @Override
    public void release() {
        if (streamPusher != null) {
            // Unpublishing has to happen while engineManager is still set, which is why this block
            // runs before the engine block below.
            unpublishStream();
            streamPusher.close();
            streamPusher = null;
        }
        if (engineManager != null) {
            engineManager.getRtcEngine().enableLocalVideo(false);
            // Leaves only after a successful join was reported.
            if (joined) {
                engineManager.getWorker().leaveChannel();
            }
            // The listener is removed before the engine is released, so later session events no
            // longer reach this fragment.
            engineManager.getSession().removeEventListener(this);
            engineManager.release();
            // Nulling both fields makes a second release skip both blocks, so only
            // releaseBeautyResources runs again.
            engineManager = null;
        }
        releaseBeautyResources();
    }

    @Override
    public void onResume() {
        LogUtil.debug(TAG, "onResume");
        super.onResume();
        if (streamPusher != null) {
            streamPusher.onResume();
        }
    }

    @Override
    public void onPause() {
        LogUtil.debug(TAG, "onPause");
        super.onPause();
        if (streamPusher != null) {
            streamPusher.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release runs after super.onDestroy, so the engine and preview outlive the fragment's own
        // destroy handling.
        release();
    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats rtcStats) {

    }

    @Override
    public void onVideoUrl(String channelName) {
        LogUtil.error(TAG, "start url" + channelName);
        this.publishUrl = channelName;
        if (joined) {
            publishStream();
        }
    }

    protected void publishStream() {
        // Without an engine there is nothing to publish to; the URL stays stored.
        if (engineManager == null || engineManager.getRtcEngine() == null) {
            return;
        }
        LogUtil.error(TAG, "publishUrl " + publishUrl);
        engineManager.getRtcEngine().addPublishStreamUrl(publishUrl, true);
    }

    protected void unpublishStream() {
        if (engineManager == null || engineManager.getRtcEngine() == null) {
            return;
        }
        engineManager.getRtcEngine().removePublishStreamUrl(publishUrl);
    }

    protected void runOnUi(Runnable task) {
        // Drops the task instead of posting it when EmptyUtils.isEmpty reports no activity, for
        // example once the fragment is detached.
        if (EmptyUtils.isEmpty(getActivity())) return;
        getActivity().runOnUiThread(task);
    }

}
