/*
 * Plays a live or on-demand stream with Tencent's TXLivePlayer into a TXCloudVideoView and, when
 * showCover is on, keeps an image cover in place until isReadyToShow passes. Every player event is
 * appended to eventCodes. Once the ready set is complete, the cover is hidden and a snapshot is
 * taken 50 ms later, and that snapshot is used as the cover on pause or error, with coverUrl as
 * the fallback. A URL can arrive before the view exists: onVideoUrl stores it, and onViewCreated
 * starts it once inited is set. Room callbacks choose FLV, RTMP or HLS and go through onVideoUrl,
 * and a PlayEventListener hears about loading, start, resolution changes and errors.
 */
package happy.ui.video;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.BaseVideoFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import happy.entity.AVConfig;
import happy.entity.ActivityRoomInfo;
import happy.ui.activityRoom.ActivityRoomListener;
import happy.util.AppUtils;
import happy.util.CommonUtils;
import happy.util.EmptyUtils;
import happy.util.ImageUrlUtil;
import happy.util.LogUtil;
import happy.util.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VideoTxPlayFragment extends BaseVideoFragment implements ActivityRoomListener{
    private static final String PLAY_TYPE_KEY = "PLAY_TYPE";
    private static final String PLAY_COVER_KEY = "PLAY_COVER";
    private View rootView;
    private TXCloudVideoView videoView;
    private SimpleDraweeView coverView;
    private TXLivePlayer player;
    /**
     * Set at the end of player setup in onViewCreated; until then onVideoUrl only stores the URL.
     */
    private boolean inited;
    /**
     * A TXLivePlayer play type, or -1, which makes startPlayback derive the type from the URL.
     */
    private int playType;
    private String playUrl;
    private Drawable coverDrawable;
    private String coverUrl;
    /**
     * Gates all cover work: setCoverShown, captureSnapshot and refreshCover each return early when
     * it is false, and setCoverUrl forces it to true.
     */
    private boolean showCover;
    private Disposable snapshotDisposable;
    /**
     * Last frame captured from the player; refreshCover prefers it over coverUrl, and
     * resetPlaybackState recycles it.
     */
    private Bitmap snapshot;
    /**
     * Every event code since the last clear, in arrival order, duplicates included; emptied by
     * resetPlaybackState and when the cover is hidden.
     */
    private List<Integer> eventCodes = new ArrayList<>();
    private PlayEventListener eventListener;
    private ConstraintLayout rootLayout;
    private ConstraintSet constraintSet = new ConstraintSet();
    private int inviteShowId;

    /**
     * @param type 播放串播放类型
     * @param showCover 是否在视频加载时显示封面
     * @return {@link VideoTxPlayFragment}
     */
    public static VideoTxPlayFragment newInstance(int type, boolean showCover) {
        VideoTxPlayFragment fragment = new VideoTxPlayFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(PLAY_TYPE_KEY, type);
        arguments.putBoolean(PLAY_COVER_KEY, showCover);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Stores -1 as the play type, so each URL's type is worked out by CommonUtils.getStreamType
     * when playback starts.
     */
    public static VideoTxPlayFragment newInstanceDefaultType(boolean showCover) {
        return newInstance(-1, showCover);
    }

    public static VideoTxPlayFragment newInstanceOfType(int type) {
        return newInstance(type, false);
    }

    /**
     * Uses only its arguments, not this instance; commitAllowingStateLoss lets the add go through
     * even after state is saved, and executePendingTransactions applies it before the call
     * returns.
     */
    public void addToManager(VideoTxPlayFragment fragment, FragmentManager fm, int containerId) {
        fm.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    @Override
    protected void readArguments(Bundle args) {
        // Without arguments the type defaults to RTMP and the cover stays off.
        playType = args.getInt(PLAY_TYPE_KEY, TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
        showCover = args.getBoolean(PLAY_COVER_KEY, false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_player, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLayout = view.findViewById(R.id.root);
        constraintSet.clone(rootLayout);
        videoView = (TXCloudVideoView) view.findViewById(R.id.video_tx_view);
        coverView = view.findViewById(R.id.video_iv_cover);
        player = new TXLivePlayer(context);
        //关键player对象与界面view
        player.setPlayerView(videoView);
        TXLivePlayConfig config = new TXLivePlayConfig();
        // Minimum and maximum auto-adjust cache times are both 1, which pins the buffer at that
        // value.
        config.setAutoAdjustCacheTime(true);
        config.setMinAutoAdjustCacheTime(1);
        config.setMaxAutoAdjustCacheTime(1);
        config.enableAEC(true);
        player.setConfig(config);
        player.setRenderMode(0);
        player.setPlayListener(new ITXLivePlayListener() {
            // The ready check runs before the switch, so an event that completes the ready set
            // hides the cover even when that same event also maps to a listener call.
            @Override
            public void onPlayEvent(int event, Bundle param) {
                LogUtil.debug(TAG, "event: " + event);
                eventCodes.add(event);

                // Example: after 2003, 2004 and 2009 with no 2103, this passes and the snapshot is
                // scheduled for 50 ms later; setCoverShown(false) then clears eventCodes, so the
                // check stays quiet until all three arrive again. With showCover off the list is
                // not cleared here, but captureSnapshot returns at once.
                if (isReadyToShow()) {
                    coverView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            captureSnapshot();
                        }
                    }, 50);
                    setCoverShown(false);
                }

                // 事件码取自 TXLiveConstants
                switch (event) {
                    // Error path: drops the old snapshot and event history, redraws the cover from
                    // coverUrl (the snapshot is now null), then notifies the listener.
                    case -2301:
                    case 3005:
                        resetPlaybackState();
                        refreshCover();
                        if (eventListener != null) {
                            eventListener.onPlayError();
                        }
                        break;
                    case 2003:
                    case 2004:
                        if (eventListener != null) {
                            eventListener.onPlayBegin();
                        }
                        break;
                    case 2007:
                    case 2103:
                    case 2105:
                        if (eventListener != null) {
                            eventListener.onLoading();
                        }
                        break;
                    case 2009:
                        if (eventListener != null) {
                            eventListener.onResolutionChanged();
                        }
                        break;
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {
            }
        });

        // Applies a drawable that setCover received before the view existed.
        if (coverDrawable != null) {
            videoView.setBackground(coverDrawable);
        }

        // Set before startPlayback, so any later onVideoUrl starts playback directly.
        inited = true;

        LogUtil.debug(TAG, "onViewCreated");
        refreshCover();

        // Starts a URL that onVideoUrl stored before the view was ready.
        if (!TextUtils.isEmpty(playUrl)) {
            startPlayback();
        }
    }

    /**
     * True only when 2003, 2004 and 2009 have all been seen since the last clear and 2103 has not;
     * an empty list gives false.
     */
    private boolean isReadyToShow() {
        if (EmptyUtils.isListEmpty(eventCodes)) {
            return false;
        }
        return eventCodes.contains(2003) &&
                eventCodes.contains(2004) &&
                !eventCodes.contains(2103) &&
                eventCodes.contains(2009);
    }

    @Override
    public void onVideoUrl(String playUrl) {
        LogUtil.debug(TAG, "startPlayer isInited：" + inited);
        LogUtil.debug(TAG, "startPlayer playUrl：" + playUrl);
        // A URL equal to the one already playing is ignored, so the player is not restarted; the
        // incoming value goes through emptyToBlank before the comparison.
        if (player != null && player.isPlaying() && CommonUtils.emptyToBlank(playUrl).equals(this.playUrl)) {
            return;
        }
        // Any other URL is kept, the old snapshot and event history are dropped, and playback
        // starts only if the view is already set up.
        this.playUrl = playUrl;
        resetPlaybackState();
        if (inited) {
            startPlayback();
        }
    }

    /**
     * Stored so that onViewCreated can apply it when the view does not exist yet.
     */
    @Override
    public void setCover(Drawable cover) {
        coverDrawable = cover;
        if (videoView != null) {
            videoView.setBackground(cover);
        }
    }

    public void setCoverUrl(String coverUrl) {
        // The stored coverUrl is already formatted, so the incoming URL is formatted before
        // comparing; an unchanged URL leaves cover state untouched.
        if (CommonUtils.emptyToBlank(ImageUrlUtil.formatImageUrl(coverUrl))
                .equals(this.coverUrl)) {
            EmptyUtils.isEmpty(coverUrl);
            return;
        }

        // A new cover URL drops the old snapshot, turns the cover on and shows it before the image
        // is loaded.
        resetPlaybackState();
        showCover = true;
        setCoverShown(true);

        this.coverUrl = ImageUrlUtil.formatImageUrl(coverUrl);
        com.facebook.fresco.a.a_2.b(coverView, this.coverUrl);
    }

    private void startPlayback() {
        LogUtil.debug(TAG, "startShow 开始播放 url：" + playUrl);
        LogUtil.debug(TAG, "startShow 开始播放 type：" + playType);
        if (player != null) {
            // Example: with playType -1, CommonUtils.getStreamType(playUrl) supplies the type; any
            // other value is passed through as is. After onVideoClose the player is null and
            // nothing happens.
            player.startPlay(playUrl, playType == -1 ? CommonUtils.getStreamType(playUrl) : playType);
        }
    }

    @Override
    public void onVideoClose() {
        LogUtil.debug(TAG, "closeVideo");
        // Afterwards the player is null, so later pause, resume, mute and URL calls do nothing;
        // any exception during teardown is logged and swallowed.
        try {
            coverDrawable = null;
            resetPlaybackState();
            disposeSnapshot();
            if (player != null) {
                player.stopPlay(true);
                videoView.onDestroy();
                player = null;
            }
            if(eventListener != null) {
                eventListener = null;
            }

        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Acts only while playing; after pausing, refreshCover redraws the cover from the snapshot or
     * coverUrl, which does nothing when showCover is off.
     */
    @Override
    public void onVideoPause() {
        LogUtil.debug(TAG, "暂停视频");
        if (player != null && player.isPlaying()) {
            player.pause();
            LogUtil.debug(TAG, "显示封面");
            refreshCover();
        }
    }

    /**
     * resume is skipped while the player is already playing.
     */
    @Override
    public void onVideoResume() {
        LogUtil.debug(TAG, "恢复视频");
        if (player != null && !player.isPlaying()) {
            player.resume();
        }
    }

    @Override
    public void onVideoMute(boolean visible) {
        LogUtil.debug(TAG, "setVideoVisible visible: " + visible);
        // Hides the whole fragment view with GONE; the player's audio is not touched here.
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setEventListener(PlayEventListener listener) {
        this.eventListener = listener;
    }

    public void setMute(boolean mute) {
        if (player != null) {
            player.setMute(mute);
        }
    }

    /**
     * Showing takes effect at once; hiding clears eventCodes immediately and changes the view
     * after a 10 ms post.
     */
    private void setCoverShown(boolean visible) {
        if (!showCover) return;
        if (visible) {
            ViewUtils.setViewGone(coverView, true);
        } else {
            if (eventCodes != null) {
                eventCodes.clear();
            }
            coverView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.setViewGone(coverView, false);
                }
            }, 10);
        }
    }


    /**
     * Wraps the player's callback-based snapshot in an Observable subscribed on the computation
     * scheduler and observed on the main thread, where the cover is redrawn and the subscription
     * disposed. A null bitmap only completes the stream, so the cover is left unchanged; the
     * disposable saved in doOnSubscribe lets disposeSnapshot cancel a pending capture.
     */
    @SuppressLint("CheckResult")
    public void captureSnapshot() {
        if (player == null || !showCover) return;
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(final ObservableEmitter<Bitmap> emitter) {
                player.snapshot(new TXLivePlayer.ITXSnapshotListener() {
                    @Override
                    public void onSnapshot(Bitmap bitmap) {
                        if (bitmap != null) {
                            // Written before emission, so refreshCover on the main thread finds
                            // the new bitmap.
                            snapshot = bitmap;
                            emitter.onNext(bitmap);
                        }
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.computation())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        snapshotDisposable = disposable;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        refreshCover();
                        disposeSnapshot();
                    }
                });
    }

    /**
     * Prefers the captured snapshot and otherwise reloads coverUrl; with showCover off nothing
     * happens.
     */
    private void refreshCover() {
        if (!showCover) return;
        if (snapshot != null) {
            coverView.setImageBitmap(snapshot);
        } else {
            com.facebook.fresco.a.a_2.b(coverView, coverUrl);
        }
    }

    private void resetPlaybackState() {
        // The image view is cleared before the bitmap is recycled, so it never tries to draw a
        // recycled bitmap, which Android rejects with an exception.
        if (snapshot != null && !snapshot.isRecycled()) {
            coverView.setImageDrawable(null);
            snapshot.recycle();
            snapshot = null;
        }
        if (eventCodes != null) {
            eventCodes.clear();
        }
    }

    /**
     * Can be called repeatedly; it disposes only a subscription that is still live.
     */
    private void disposeSnapshot() {
        if (snapshotDisposable != null
                && !snapshotDisposable.isDisposed()) {
            snapshotDisposable.dispose();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending snapshot so its main-thread callback cannot touch views being torn
        // down.
        disposeSnapshot();
        super.onDestroyView();
    }

    @Override
    public String getTitle() {
        return CommonUtils.emptyToBlank(playUrl);
    }

    /**
     * Called from onPlayEvent: onLoading for 2007, 2103 and 2105, onResolutionChanged for 2009,
     * onPlayError for -2301 and 3005, onPlayBegin for 2003 and 2004; each call happens only while
     * a listener is set.
     */
    public interface PlayEventListener {
        void onLoading();

        void onResolutionChanged();

        void onPlayError();

        void onPlayBegin();
    }

    /**
     * The invite id is recorded every time, but playback changes only when the invited show is
     * AVConfig.peerid. An FLV URL is preferred, otherwise the RTMP URL is used even if empty, and
     * playType is set first so startPlayback picks it up.
     */
    @Override
    public void onRoomInfoChanged(@org.jetbrains.annotations.NotNull ActivityRoomInfo activityRoomInfo) {
        inviteShowId = activityRoomInfo.getInvateShowID();
        if(activityRoomInfo.getInvateShowID() == AVConfig.peerid){
            if (EmptyUtils.isNotEmpty(activityRoomInfo.getSFlvUrl())) {
                playType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
                onVideoUrl(activityRoomInfo.getSFlvUrl());
            } else {
                playType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
                onVideoUrl(activityRoomInfo.getSRtmpUrl());
            }
        }
    }

    @Override
    public void onStreamUserChanged(int userId) {
        // For the current peer, uses the first configured source: FLV, then RTMP (each passed
        // through buildUrlWithUser with peerid), else HLS from m3u8PlayUrl or a fallback address
        // built from peerid. Other user ids are ignored.
        if(userId == AVConfig.peerid){
            String url = "";
            if (!TextUtils.isEmpty(AVConfig.flvPlayUrl)) {
                playType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
                url = AppUtils.buildUrlWithUser(AVConfig.flvPlayUrl, AVConfig.peerid);
            } else if (!TextUtils.isEmpty(AVConfig.rtmpPlayUrl)) {
                playType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
                url = AppUtils.buildUrlWithUser(AVConfig.rtmpPlayUrl, AVConfig.peerid);
            } else {
                playType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
                if (!TextUtils.isEmpty(AVConfig.m3u8PlayUrl)) {
                    url = AVConfig.m3u8PlayUrl;
                } else {
                    url = "http://rtmpws.example/live/" + AVConfig.peerid + "_live.m3u8";
                }
            }
            onVideoUrl(url);
        }
    }
}
