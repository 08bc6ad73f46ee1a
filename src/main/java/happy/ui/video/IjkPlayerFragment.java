/*
 * Plays a stream URL through PlayerManager into an IjkVideoView, or into its circular variant when
 * newInstance was given true; the view is added in code to the inflated container. The URL and the
 * cover image may arrive before or after the view exists. Each is stored in a field and applied in
 * onViewCreated if it came first, or applied at once if inited is already set. Mute works the same
 * way: it is stored and applied once the player reports state 2. onVideoClose releases and nulls
 * the manager, after which pause, resume and playback do nothing.
 */
package happy.ui.video;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.BaseVideoFragment;
import com.huanle.live.R;
import com.zalveren.rtmpplay.manger.PlayerManager;
import com.zalveren.rtmpplay.media.IjkVideoCircularView;
import com.zalveren.rtmpplay.media.IjkVideoView;

import happy.util.CommonUtils;
import happy.util.LogUtil;

public class IjkPlayerFragment extends BaseVideoFragment {
    private static final String VIEW_TYPE_KEY = "VIEW_TYPE";

    private boolean useCircularView;
    private boolean visible = true;
    private Drawable coverImage;
    private PlayerManager playerManager;
    private IjkVideoView videoView;

    private ViewGroup container;
    /**
     * Set once the player view and manager exist; onVideoUrl uses it to decide between playing now
     * and deferring.
     */
    private boolean inited;
    /**
     * Set only by the state listener and never cleared here.
     */
    private boolean playerReady = false;
    private boolean muted = false;
    private String playUrl;

    public static IjkPlayerFragment newInstance(boolean circular) {
        IjkPlayerFragment fragment = new IjkPlayerFragment();
        Bundle args = new Bundle();
        args.putBoolean(VIEW_TYPE_KEY, circular);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle arguments) {
        // Defaults to the plain view when the argument is absent.
        useCircularView = arguments.getBoolean(VIEW_TYPE_KEY, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept because onViewCreated adds the player view to it; the
        // container parameter here is the parent and is a different object.
        this.container = (ViewGroup) inflater.inflate(R.layout.fragment_video_ijk_player, container, false);
        return this.container;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (useCircularView) {
            IjkVideoCircularView floatPlayerView = new IjkVideoCircularView(getActivity());
            container.addView(floatPlayerView, params);
            playerManager = new PlayerManager(getActivity(), floatPlayerView);
            // The circular view is stored as an IjkVideoView, so later calls treat both kinds the
            // same way.
            videoView = floatPlayerView;
        } else {
            videoView = new IjkVideoView(getActivity());
            container.addView(videoView, params);
            playerManager = new PlayerManager(getActivity(), videoView);
        }
        playerManager.setPlayerStateListener(new PlayerManager.PlayerStateListener() {
            @Override
            public void onPlayerState(int state) {
                LogUtil.debug(TAG, "onPlayerState state = " + state);
                // Only state 2 marks the player ready. A mute requested earlier is replayed then;
                // an unmuted request needs nothing.
                if(state == 2) {
                    playerReady = true;
                    LogUtil.debug(TAG, "onPlayerState bMute = " + muted);
                    if(muted)
                        setMute(muted);
                }
            }
        });
        // Applies a cover that setCover received before the view existed.
        if (coverImage != null) {
            videoView.setBackground(coverImage);
        }
        inited = true;
        LogUtil.debug(TAG, "onViewCreated");
        // Starts playback for a URL that arrived before the view was ready.
        if (!TextUtils.isEmpty(playUrl))
            startPlayback();
    }

    @Override
    public void setCover(Drawable cover) {
        LogUtil.debug(TAG, "setImage");
        coverImage = cover;
        if (videoView != null) {
            videoView.setBackground(cover);
        }
    }

    @Override
    public void onVideoUrl(String url) {
        LogUtil.debug(TAG, "startPlayer isInited：" + inited);
        LogUtil.debug(TAG, "startPlayer playUrl：" + url);
        playUrl = url;
        if (inited) {
            startPlayback();
        }
    }

    private void startPlayback() {
        LogUtil.debug(TAG, "startShow 开始播放 url：" + playUrl);
        // Does nothing when the manager is gone after onVideoClose or reports that the player is
        // unsupported.
        if (playerManager != null && playerManager.isPlayerSupport()) {
            playerManager.play(playUrl);
        }
    }

    @Override
    public void onVideoClose() {
        if (playerManager != null) {
            playerManager.release();
            playerManager = null;
        }
    }

    @Override
    public void onVideoPause() {
        if (playerManager != null && playerManager.isPlaying()) {
            playerManager.stop();
        }
    }

    @Override
    public void onVideoResume() {
        if (playerManager != null && !playerManager.isPlaying()) {
            playerManager.resume();
        }
    }

    @Override
    public void onVideoMute(boolean isMute) {
        LogUtil.debug(TAG, "setVideoVisible visible: " + isMute);
        // The flag is used as visibility: true shows the player container and false sets it to
        // GONE, removing it from layout.
        visible = isMute;
        container.setVisibility(isMute ? View.VISIBLE : View.GONE);
    }

    public void setMute(boolean bMute) {
        LogUtil.debug(TAG, "setMute");
        muted = bMute;
        // Before the player is ready, the value is only stored, and the state listener applies it
        // later. Once ready, a mute is applied to the view and an unmute to the manager.
        if(playerReady && videoView != null) {
            if(muted) {
                videoView.setMute(bMute);
            } else if (playerManager != null) {
                playerManager.setMute(bMute);
            }
            LogUtil.debug(TAG, "mPlayerManager setMute");
        }
    }

    @Override
    public String getTitle() {
        // The title is the current play URL, passed through CommonUtils.emptyToBlank.
        return CommonUtils.emptyToBlank(playUrl);
    }


}
