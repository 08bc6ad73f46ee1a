/*
 * Runs one side of a two-party RTC session inside a fragment: it joins channelName as myId through
 * LiveVideoManager and, depending on AVConfig.isAnchor, either publishes or watches. The anchor
 * side keeps a BeautyPreview in the video container and pushes a picture-in-picture transcoding of
 * myId and remoteId to publishUrl. Publishing needs both the URL and a successful join, which may
 * arrive in either order. The viewer side creates a renderer view, shows remoteId when that user's
 * video size is reported, and clears it when the user goes offline. Engine callbacks switch to the
 * UI thread before touching views or joinedChannel.
 */
package happy.ui.live;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.huanle.live.R;

import happy.entity.AVConfig;
import happy.ui.video.BaseRtcBeautyFragment;
import happy.ui.video.BeautyPreview;
import happy.util.CommonUtils;
import happy.util.EmptyUtils;
import happy.util.LogUtil;
import happy.video.AspectFrameLayout;
import happy.video.LiveVideoManager;
import happy.video.VideoEventListener;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveTranscoding;

public class MicAudioFragment extends BaseRtcBeautyFragment {
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_MY_ID = "myId";
    private static final String KEY_REMOTE_ID = "remoteId";
    private String channelName;
    private int myId;
    private int remoteId;
    private LiveVideoManager engine;
    private boolean joinedChannel;
    private Drawable background;
    private String filterName;
    private BeautyPreview publisher;
    private String publishUrl;
    private AspectFrameLayout videoContainer;
    private SurfaceView remoteView;

    /**
     * The arguments travel in a Bundle so they survive fragment re-creation; readArguments reads
     * them back under the same keys.
     */
    public static MicAudioFragment newInstance(String channel, int myId, int remoteId) {
        MicAudioFragment fragment = new MicAudioFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CHANNEL, channel);
        args.putInt(KEY_MY_ID, myId);
        args.putInt(KEY_REMOTE_ID, remoteId);
        fragment.setArguments(args);
        return fragment;
    }

    public MicAudioFragment() {
        // This is the default filter name applied to the anchor's preview when it is built in
        // onViewCreated.
        filterName = "none";
    }

    @Override
    protected void readArguments(Bundle bundle) {
        this.channelName = bundle.getString(KEY_CHANNEL);
        this.myId = bundle.getInt(KEY_MY_ID);
        this.remoteId = bundle.getInt(KEY_REMOTE_ID);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mic_anchor, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoContainer = view.findViewById(R.id.anchor_video);
        // A new engine is made on each view creation. It must exist before initEngine runs, and
        // the anchor's preview is built with it.
        engine = new LiveVideoManager(getActivity());
        if (AVConfig.isAnchor) {
            publisher = new BeautyPreview(this.getActivity(), engine, this.videoContainer);
            publisher.setFilter(filterName);
            publisher.applyBeauty(beautyOptions);
        }
        // Applies any background set before the view existed, since setBackground could not reach
        // videoContainer at that point.
        updateBackground();
        initEngine();
    }

    private void initEngine() {
        LogUtil.debug(tag, "initEngine channel： " + channelName);
        // 初始化引擎
        VideoEventListener handler = engineEventListener;
        // The listener is registered before joining so the join-success callback, which sets
        // joinedChannel, is not missed.
        engine.getSession().addEventListener(handler);
        // 初始化音视频通道
        engine.getWorker().configEngine(AVConfig.isAnchor);
        // 加入到房间
        engine.getWorker().joinChannel(channelName, myId);
        // 如果是主播，这里不需要创建远程画面
        if (!AVConfig.isAnchor) {
            // Only viewers get a renderer; showRemoteView later attaches this single view to the
            // container.
            remoteView = RtcEngine.CreateRendererView(getActivity());
        }
    }

    @Override
    public void setPublishUrl(String url) {
        this.publishUrl = url;
        // Covers a URL that arrives after the join; a URL that arrives before the join is
        // published from onJoinChannelSuccess instead.
        if (AVConfig.isAnchor && joinedChannel) {
            startPublish();
        }
    }

    @Override
    public String getStreamUrl() {
        return CommonUtils.emptyToBlank(publishUrl);
    }

    @Override
    public void release() {
        LogUtil.debug(tag, "close");
        // Publishing stops and the preview closes before the engine is torn down.
        if (AVConfig.isAnchor && publisher != null) {
            stopPublish();
            publisher.close();
            publisher = null;
        }
        if (engine != null) {
            engine.getRtcEngine().disableVideo();
            // The channel is left only if the join callback had fired. Removing the listener, then
            // releasing and nulling the engine, makes a second release, or a later startPublish or
            // stopPublish call, do nothing.
            if (joinedChannel) {
                engine.getWorker().leaveChannel();
            }
            engine.getSession().removeEventListener(engineEventListener);
            engine.release();
            engine = null;
        }
    }

    @Override
    public void pauseLive() {
        if (AVConfig.isAnchor) {
            if (publisher != null) {
                publisher.onPause();
            }
        }
    }

    @Override
    public void resumeLive() {
        LogUtil.error("MICAudio", "resume");
        if (AVConfig.isAnchor) {
            if (publisher != null) {
                publisher.onResume();
            }
        }
    }

    public void showRemoteView(int uid) {
        // 在mainLayout布局上显示一张画面
        if (videoContainer.getChildCount()>0){
            videoContainer.removeAllViews();
        }
        videoContainer.addView(remoteView);
        if (engine != null && engine.getWorker() != null) {
            engine.getWorker().setupRemoteVideo(remoteView, uid);
        }
    }

    public void removeRemoteView() {
        if (videoContainer.getChildCount()>0){
            videoContainer.removeAllViews();
        }
    }

    private void startPublish() {
        if (engine != null && engine.getRtcEngine() != null) {
            // The transcoding built for myId and remoteId is set before the URL is added, so the
            // pushed stream uses that layout.
            LiveTranscoding liveTranscoding = engine.buildPipTranscoding(myId, remoteId);
            engine.getRtcEngine().setLiveTranscoding(liveTranscoding);
            engine.getRtcEngine().addPublishStreamUrl(this.publishUrl, true);
        }
    }

    public void stopPublish() {
        if (engine != null && engine.getRtcEngine() != null) {
            engine.getRtcEngine().removePublishStreamUrl(this.publishUrl);
        }

    }

    @Override
    public void onMuteChanged(boolean muting) {
        if (publisher != null) {
            this.publisher.switchCamera();
        }
    }

    @Override
    public void setBackground(final Drawable drawable) {
        super.setBackground(drawable);
        this.background = drawable;
        updateBackground();
    }

    private void updateBackground() {
        // A null background is ignored, and the container keeps whatever it already shows.
        if (!EmptyUtils.isEmptyObject(this.background) && videoContainer != null) {
            videoContainer.setBackgroundDrawable(this.background);
        }
    }

    @Override
    public void setBeautyEnabled(boolean checked) {
        if (AVConfig.isAnchor && publisher != null) {
            if (publisher != null) {
                publisher.setMirror(checked);
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Nullable
    @Override
    public BeautyPreview getPublisher() {
        return publisher;
    }

    private VideoEventListener engineEventListener = new VideoEventListener() {

        @Override
        public void onStreamUnpublished(String url) {
            LogUtil.debug(tag, "onStreamUnpublished. url = " + url);
        }

        @Override
        public void onError(int err) {
            LogUtil.error(tag, "onError err = " + err);
        }

        @Override
        public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
            LogUtil.debug(tag, "onLeaveChannel.");
        }

        @Override
        public void onStreamPublished(String resUrl, int error) {
            LogUtil.debug(tag, "onStreamPublished. url = " + resUrl);
            LogUtil.debug(tag, "onStreamPublished. error = " + error);
        }

        @Override
        public void onJoinChannelSuccess(String node, int uid, int duration) {
            // The uid is masked to an unsigned 32-bit value for logging. For example, -1 logs as
            // 4294967295.
            LogUtil.debug(tag, "onJoinChannelSuccess channel = " + node + " uid = " + (uid & 0xFFFFFFFFL));
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(tag, "onJoinChannelSuccess runOnUiThread ");
                    // Publishes now if a URL is already known; otherwise setPublishUrl does it
                    // once joinedChannel is true.
                    if (AVConfig.isAnchor && !TextUtils.isEmpty(publishUrl)) {
                        startPublish();
                    }
                    // This is set after the publish check, so a setPublishUrl call made before
                    // this line only stores the URL and relies on the check above.
                    joinedChannel = true;
                }
            });
        }

        @Override
        public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
            if (!AVConfig.isAnchor) {
                // Each video size report for remoteId re-attaches the renderer on the UI thread;
                // reports for other users are ignored.
                if (uid == remoteId) {
                    getActivity().runOnUiThread(() -> onRemoteJoined());
                }
            }
        }

        @Override
        public void onUserJoined(int connectionState, int status) {
            LogUtil.debug(tag, "onUserJoined uid = " + connectionState);
            LogUtil.debug(tag, "onUserJoined remoteId = " + remoteId);
        }

        private void onRemoteJoined() {
            LogUtil.debug(tag, "onUserJoined runOnUiThread");
            showRemoteView(remoteId);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            LogUtil.debug(tag, "onUserOffline uid = " + uid);
            // Viewers clear the remote view when remoteId goes offline.
            if (!AVConfig.isAnchor) {
                if (uid == remoteId) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeRemoteView();
                        }
                    });
                }
            }
        }
    };
}
