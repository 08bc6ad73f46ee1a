/*
 * Runs a two-party video call. The local camera goes through a BeautyPreview into pushView, and
 * the remote user's video is rendered into playView by an Agora renderer SurfaceView.
 * onViewCreated builds the engine manager and the preview, then initEngine registers eventListener
 * and joins the channel from the arguments. Engine callbacks for a remote user joining or leaving
 * are posted to the UI thread, where onRemoteJoined attaches the remote view and onRemoteLeft
 * removes it. toggleLayout swaps which view fills the screen and which floats in a small corner
 * box, and changes surface z-order and click handlers to match.
 */
package happy.ui.video;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.huanle.live.R;

import happy.application.AppStatus;
import happy.entity.DataCenter;
import happy.util.LogUtil;
import happy.util.PixValue;
import happy.video.AspectFrameLayout;
import happy.video.LiveVideoManager;
import happy.video.VideoEventListener;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.b.a.e;

public class ChatPushFragment extends BaseRtcBeautyFragment {
    private String channel;
    /**
     * Taken from the "user_id" argument; onRemoteJoined uses it as the uid whose video is
     * rendered.
     */
    private int remoteUserId;
    /**
     * The local uid used to join, resolved in readArguments.
     */
    private int userId;

    private LiveVideoManager engineManager;
    private BeautyPreview pusher;
    /**
     * Set when this client's own join succeeds. It gates leaving the channel in release and stops
     * onVideoUrl from joining again.
     */
    private boolean remoteJoined;

    private AspectFrameLayout pushView;
    private SurfaceView remoteView;
    private GLSurfaceView previewView;
    private FrameLayout playView;
    private RelativeLayout.LayoutParams smallLayoutParams;
    private RelativeLayout.LayoutParams fullLayoutParams;
    /**
     * False means pushView fills the screen and playView is the corner box; true means the
     * reverse, as applied by toggleLayout after it flips this flag.
     */
    private boolean layoutSwapped = false;
    /**
     * Supplied from outside through setSwapClickListener and attached to whichever view is
     * currently full screen.
     */
    private View.OnClickListener swapClickListener;

    private VideoEventListener eventListener = new VideoEventListener() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // Masking prints the uid as unsigned, so a uid of -1 logs as 4294967295.
            LogUtil.debug(TAG, "onJoinChannelSuccess channel = " + channel + " uid = " + (uid & 0xFFFFFFFFL));
            remoteJoined = true;
        }

        @Override
        public void onUserJoined(int i, int i1) {
            LogUtil.debug(TAG, "onUserJoined uid = " + (i & 0xFFFFFFFFL));

            // View changes have to happen on the UI thread, so the work is posted there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRemoteJoined(remoteUserId);
                }
            });

        }

        @Override
        public void onStreamPublished(String channel, int error) {
            LogUtil.debug(TAG, "onStreamPublished. url = " + channel);
            LogUtil.debug(TAG, "onStreamPublished. error = " + error);
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int rotation, int mirrored) {

        }

        @Override
        public void onError(int err) {
            LogUtil.error(TAG, "onError err = " + err);
        }

        @Override
        public void onStreamUnpublished(String s) {

        }

        @Override
        public void onUserOffline(int uid, int reason) {
            LogUtil.debug(TAG, "onUserOffline uid = " + uid);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRemoteLeft();
                }
            });
        }

        @Override
        public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
            LogUtil.debug(TAG, "onLeaveChannel.");
        }
    };

    /**
     * The keys "channel" and "user_id" have to match the ones readArguments reads.
     */
    public static ChatPushFragment newInstance(String channel, int uid) {

        Bundle args = new Bundle();
        ChatPushFragment fragment = new ChatPushFragment();
        args.putString("channel", channel);
        args.putInt("user_id", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle arguments) {
        channel = arguments.getString("channel");
        // If the logged-in user's id is zero or negative, the id from AppStatus is parsed instead;
        // Integer.valueOf throws NumberFormatException if that string is not a number.
        userId = DataCenter.getInstance().getCurLoginUser().getUserid();
        if (userId <= 0) {
            userId = Integer.valueOf(AppStatus.userInfo.GetID());
        }
        remoteUserId = arguments.getInt("user_id");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_pusher, container, false);
    }

    @Override
    protected void syncConnectionState() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are found first because pushView is handed to the BeautyPreview on the next lines.
        findViews(view);
        engineManager = new LiveVideoManager(getActivity());
        pusher = new BeautyPreview(getActivity(), engineManager, pushView);
        pusher.applyBeauty(beautyParams);
        initEngine();
        // This reference is only available once the preview exists; toggleLayout uses it to set
        // the local surface's z-order.
        previewView = pusher.getGlSurfaceView();
        LogUtil.error(TAG, "onViewCreated ");
    }


    private void findViews(View view) {
        pushView = view.findViewById(R.id.video_push_view);
        playView = view.findViewById(R.id.video_play_view);
        // The corner box is 90 by 160 dp, with 15 dp right and 80 dp top margins, aligned to the
        // parent's right edge.
        smallLayoutParams = new RelativeLayout.LayoutParams(
                PixValue.dip.valueOf(90),
                PixValue.dip.valueOf(160));
        smallLayoutParams.rightMargin = PixValue.dip.valueOf(15);
        smallLayoutParams.topMargin = PixValue.dip.valueOf(80);
        smallLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        fullLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        fullLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Until a remote user joins, the local preview fills the screen.
        pushView.setLayoutParams(fullLayoutParams);
        pushView.bringToFront();
    }

    private void initEngine() {
        engineManager.getSession().addEventListener(eventListener);
        engineManager.getWorker().configEngine(false);
        // An empty channel skips the join; onVideoUrl can join later once a channel name arrives.
        if (!TextUtils.isEmpty(channel)) {
            engineManager.getWorker().joinChannel(channel, userId);
        }
        // A single renderer view is created here and reused by every onRemoteJoined.
        remoteView = RtcEngine.CreateRendererView(getActivity());
    }


    @Override
    public void onResume() {
        LogUtil.debug(TAG, "onResume");
        super.onResume();
        pusher.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.debug(TAG, "onPause");
        super.onPause();
        pusher.onPause();
    }

    @Override
    public void onVideoUrl(String channelName) {
        this.channel = channelName;
        // Joins only if no successful join has been reported yet.
        if (!remoteJoined) {
            engineManager.getWorker().joinChannel(channel, userId);
        }
    }

    @Override
    public void release() {
        LogUtil.debug(TAG, "close");
        // Mirrors the base teardown order: preview first, then local video off, leave if joined,
        // detach the listener, release the engine. Nulled fields make a repeat call do nothing.
        if (pusher != null) {
            pusher.close();
            pusher = null;
        }
        if (engineManager != null) {
            engineManager.getRtcEngine().enableLocalVideo(false);
            if (remoteJoined) {
                engineManager.getWorker().leaveChannel();
            }
            engineManager.getSession().removeEventListener(eventListener);
            engineManager.release();
            engineManager = null;
        }
    }

    @Override
    public void onHidden() {
        // Hiding and showing reuse the lifecycle pause and resume, which also pause and resume the
        // preview.
        onPause();
    }

    @Override
    public void onShown() {
        onResume();
    }

    public void onRemoteJoined(int uid) {
        // remoteView is reused, and Android throws IllegalStateException when a view that already
        // has a parent is added again, so any earlier child is removed first.
        if (playView.getChildCount() > 0) {
            playView.removeAllViews();
        }
        playView.addView(remoteView);
        engineManager.getWorker().setupRemoteVideo(remoteView, uid);
        // Forcing false before toggling always ends in the swapped state: the remote video fills
        // the screen and the local preview moves to the corner.
        layoutSwapped = false;
        toggleLayout();
    }

    public void onRemoteLeft() {
        if (playView.getChildCount() > 0) {
            playView.removeAllViews();
        }
    }

    @e
    @Override
    public BeautyPreview getPusher() {
        return pusher;
    }

    public void switchCamera() {
        pusher.switchCamera();
    }

    public void muteLocalAudio(boolean muted) {
        engineManager.getRtcEngine().muteLocalAudioStream(muted);
    }

    @Override
    public void setMicMuted(boolean muted) {
        if (pusher != null) {
        }
    }

    public void setSpeakerphone(boolean enable) {
        engineManager.getRtcEngine().setEnableSpeakerphone(enable);
    }

    // Swaps which view is shown full screen and which one floats in the corner
    private void toggleLayout() {
        // SurfaceViews draw in their own windows, so bringToFront alone does not show the small
        // one above the large one. The small view's surface is also set as a media overlay on top,
        // and the large one is taken off the top.
        layoutSwapped = !layoutSwapped;
        LogUtil.debug(TAG, "toggleLayout： " + layoutSwapped);
        if (layoutSwapped) {
            pushView.setLayoutParams(smallLayoutParams);
            playView.setLayoutParams(fullLayoutParams);
            pushView.bringToFront();
            remoteView.setZOrderOnTop(false);
            previewView.setZOrderMediaOverlay(true);
            previewView.setZOrderOnTop(true);
            // A click on the small view swaps the layout again. A click on the full-screen view
            // goes to swapClickListener, which is null until setSwapClickListener is called.
            pushView.setOnClickListener(toggleClickListener);
            playView.setOnClickListener(swapClickListener);
        } else {
            pushView.setLayoutParams(fullLayoutParams);
            playView.setLayoutParams(smallLayoutParams);
            playView.bringToFront();
            previewView.setZOrderOnTop(false);
            remoteView.setZOrderMediaOverlay(true);
            remoteView.setZOrderOnTop(true);

            playView.setOnClickListener(toggleClickListener);
            pushView.setOnClickListener(swapClickListener);
        }

    }

    /**
     * Applied to a view only on the next toggleLayout.
     */
    public void setSwapClickListener(View.OnClickListener swapClickListener) {
        this.swapClickListener = swapClickListener;
    }

    @Override
    public String getTitle() {
        return "";
    }

    /**
     * This is a field initializer, so it is set at construction, before toggleLayout can run.
     */
    View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleLayout();
        }
    };

}
