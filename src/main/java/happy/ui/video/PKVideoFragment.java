/*
 * Shows a two-party PK video session: the local camera preview on one board and the opponent's
 * stream on the other, joined through an RTC channel and relayed to a push URL. newInstance stores
 * the arguments, and readArguments turns them into the ids and flags. onViewCreated picks which
 * board is local, builds the video manager and beauty preview, then joins the channel. Callbacks
 * in rtcEventListener drive the rest: after the join, a side-by-side transcoding layout is set and
 * the stream is published, and the remote view is shown or cleared as the opponent joins or
 * leaves. close tears everything down in order.
 */
package happy.ui.video;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.huanle.live.R;

import happy.LiveShowActivity;
import happy.entity.AVConfig;
import happy.util.CommonUtils;
import happy.util.LogUtil;
import happy.video.AspectFrameLayout;
import happy.video.LiveVideoManager;
import happy.video.VideoEventListener;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public class PKVideoFragment extends BaseRtcBeautyFragment {

    private static final String PK_FROM_KEY = "pk_from";
    private static final String PK_VERSION_KEY = "pk_version";

    private static final String PK_CHANNEL_KEY = "pk_channel";
    private static final String MY_ID_KEY = "my_id";

    private static final String PK_FROM_ID_KEY = "pk_from_id";

    private static final String PK_TO_ID_KEY = "pk_to_id";

    /**
     * Together with isPKFrom this decides board placement: the local video goes on the left when
     * either flag is true.
     */
    private boolean isOldVersion;
    private boolean isPKFrom;
    private AspectFrameLayout localBoard, remoteBoard;
    private LiveVideoManager rtcHelper;
    private String pushUrl;
    private SurfaceView remoteView;
    private String layoutMode = "none";
    private String channelName;
    /**
     * remoteId is the opponent's uid; RTC callbacks are matched against it to decide whose video
     * to show or clear.
     */
    private int myId, remoteId;

    private BeautyPreview pkController;
    private boolean isLocalOnLeft;
    /**
     * Set only on the UI thread after the channel join succeeds; setPushUrl uses it to decide
     * whether to publish, and close uses it to decide whether to leave.
     */
    private boolean joined;

    /**
     * Both party ids are stored; readArguments later picks the opponent from them according to the
     * role.
     */
    public static PKVideoFragment newInstance(boolean isPKFrom, boolean isOld, String channel, int myId, int from,
                                              int to) {
        PKVideoFragment fragment = new PKVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(PK_FROM_KEY, isPKFrom);
        bundle.putBoolean(PK_VERSION_KEY, isOld);
        bundle.putString(PK_CHANNEL_KEY, channel);
        bundle.putInt(MY_ID_KEY, myId);
        bundle.putInt(PK_FROM_ID_KEY, from);
        bundle.putInt(PK_TO_ID_KEY, to);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle bundle) {
        // Missing keys default to true, so a fragment built without these arguments acts as an
        // initiator using the old layout.
        isPKFrom = bundle.getBoolean(PK_FROM_KEY, true);

        isOldVersion = bundle.getBoolean(PK_VERSION_KEY, true);
        myId = bundle.getInt(MY_ID_KEY);

        int from = bundle.getInt(PK_FROM_ID_KEY);
        int to = bundle.getInt(PK_TO_ID_KEY);
        // The opponent is the other side of the pair. With from 10 and to 20, the initiator gets
        // remoteId 20 and the receiver gets 10.
        remoteId = isPKFrom ? to : from;

        channelName = bundle.getString(PK_CHANNEL_KEY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pk_video1, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d(TAG, "isOldVersion: " + isOldVersion + ", isPKFrom: " + isPKFrom);
        // Initiators and old-version sessions keep the local video on the left; only a new-version
        // receiver puts itself on the right.
        isLocalOnLeft = isPKFrom || isOldVersion;
        if (isLocalOnLeft) {
            localBoard = view.findViewById(R.id.pk_board_left);
            remoteBoard = view.findViewById(R.id.pk_board_right);
        } else {
            localBoard = view.findViewById(R.id.pk_board_right);
            remoteBoard = view.findViewById(R.id.pk_board_left);
        }
        // BeautyPreview is given the manager and the local board, so both must exist before it;
        // the channel is joined last, in initEngine.
        rtcHelper =  new LiveVideoManager(getActivity());
        pkController = new BeautyPreview(getActivity(), rtcHelper, localBoard);
        pkController.setFilter(layoutMode);
        pkController.applyBeauty(effectManager);
        initEngine();
        LogUtil.e(TAG, "onViewCreated ");
    }

    private void initEngine() {
        LogUtil.d(TAG, "initEngine channel： " + channelName);
        // The listener is registered before joinChannel, so the join callback that sets joined is
        // not missed.
        rtcHelper.getSession().addEventListener(rtcEventListener);
        rtcHelper.getWorker().configEngine(true);
        rtcHelper.getWorker().joinChannel(channelName, myId);
        rtcHelper.getRtcEngine();
        // A single renderer view is created here and reused each time the remote video is shown.
        remoteView = RtcEngine.CreateRendererView(getActivity());
    }

    @Override
    public void onResume() {
        LogUtil.d(TAG, "onResume");
        super.onResume();
        if(pkController != null) {
            pkController.onResume();
        }
    }

    @Override
    public void onPause() {
        LogUtil.d(TAG, "onPause");
        super.onPause();
        if(pkController != null) {
            pkController.onPause();
        }
    }

    @Override
    public void setPushUrl(String url) {
        pushUrl = url;
        LogUtil.d(TAG, "pushUrl： " + pushUrl);
        if(joined) {
            publishStream();
        }
    }

    @Override
    public void close() {
        LogUtil.d(TAG, "close");
        // The stream is unpublished while the engine still exists, before the manager is released
        // below.
        if (pkController != null) {
            unpublishStream();
            pkController.close();
            pkController = null;
        }
        if (rtcHelper != null) {
            rtcHelper.getRtcEngine().enableLocalVideo(false);
            // Leaving is skipped when the join never completed.
            if(joined) {
                rtcHelper.getWorker().leaveChannel();
            }
            // The listener is removed before release so that later engine callbacks no longer
            // reach this fragment.
            rtcHelper.getSession().removeEventListener(rtcEventListener);
            rtcHelper.release();
            rtcHelper = null;
        }
        stopPushCheck();
    }

    public void showRemoteView(int uid) {
        // The shared remoteView may already sit on this board. Removing the children first lets it
        // be added again; otherwise it would still have a parent.
        if (remoteBoard.getChildCount() > 0) {
            remoteBoard.removeAllViews();
        }
        remoteBoard.addView(remoteView);
        if (rtcHelper != null && rtcHelper.getWorker() != null) {
            rtcHelper.getWorker().setupRemoteVideo(remoteView, uid);
        }
    }

    public void clearRemoteView() {
        if (remoteBoard.getChildCount() > 0) {
            remoteBoard.removeAllViews();
        }
    }

    private VideoEventListener rtcEventListener = new VideoEventListener() {

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // log the uid as an unsigned 32-bit value
            LogUtil.d(TAG, "onJoinChannelSuccess channel = " + channel + " uid = " + (uid & 0xffffffffL));
            // Transcoding, publishing and the joined flag are handled on the UI thread. joined is
            // set after the publish check, so a setPushUrl that saw false leaves publishing to
            // this block.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, "onJoinChannelSuccess runOnUiThread ");
                    setLiveTranscoding2();
                    if (!TextUtils.isEmpty(pushUrl)) {
                        publishStream();
                    }
                    joined = true;
                }
            });
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            LogUtil.d(TAG, "onUserJoined uid = " + uid);
            LogUtil.d(TAG, "onUserJoined remoteId = " + remoteId);
            // Only the opponent's uid is rendered; any other user joining the channel is ignored.
            if (uid == remoteId) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d(TAG, "onUserJoined runOnUiThread");
                        showRemoteView(remoteId);
                    }
                });
            }
        }

        @Override
        public void onStreamPublished(String channel, int uid) {
            LogUtil.d(TAG, "onStreamPublished. url = " + channel);
            LogUtil.d(TAG, "onStreamPublished. error = " + uid);
            // Push-state checks start only when the host is LiveShowActivity, which receives the
            // status from checkPushState.
            if (getActivity() instanceof LiveShowActivity) {
                startPushCheck();
            }
        }

        @Override
        public void onStreamUnpublished(String channel) {
            LogUtil.d(TAG, "onStreamUnpublished. url = " + channel);
        }

        @Override
        public void onError(int error) {
            LogUtil.e(TAG, "onError err = " + error);
        }

        @Override
        public void onVideoSizeChanged(int uid, int width, int height, int elapsed) {

        }

        @Override
        public void onUserOffline(int uid, int status) {
            LogUtil.d(TAG, "onUserOffline uid = " + uid);
            // Only the opponent going offline clears the remote board.
            if (uid == remoteId) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearRemoteView();
                    }
                });
            }
        }

        @Override
        public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
            LogUtil.d(TAG, "onLeaveChannel.");
        }

    };

    /**
     * uid1 fills the left slot. When local is on the left, myId comes first and remoteId second,
     * matching the boards chosen in onViewCreated.
     */
    private void setLiveTranscoding2() {
        if (rtcHelper != null && rtcHelper.getRtcEngine() != null) {
            int uid1 = isLocalOnLeft ? myId : remoteId;
            int uid2 = isLocalOnLeft ? remoteId : myId;
            rtcHelper.getRtcEngine().setLiveTranscoding(
                    rtcHelper.buildSideBySideTranscoding(uid1, uid2));
        }

    }

    private void publishStream() {
        if (rtcHelper != null && rtcHelper.getRtcEngine() != null) {
            LogUtil.d(TAG, "publishUrl  pushUrl--" + pushUrl);
            rtcHelper.getRtcEngine().addPublishStreamUrl(pushUrl, true);
        }
    }

    public void unpublishStream() {
        if (rtcHelper != null && rtcHelper.getRtcEngine() != null) {
            rtcHelper.getRtcEngine().removePublishStreamUrl(pushUrl);
        }
    }

    @Override
    public void onCameraChanged(boolean state) {
            if (pkController != null) {
                pkController.switchCamera();
            }
    }

    @Override
    public String getTitle() {
        return CommonUtils.emptyToBlank(pushUrl);
    }

    @Override
    protected void checkPushState() {
        if (getActivity() instanceof LiveShowActivity) {
            if (rtcHelper != null && rtcHelper.getRtcEngine() != null) {
                ((LiveShowActivity) getActivity()).sendLiveStatus(rtcHelper.getRtcEngine().getConnectionState()
                        == 3);
            }
        }
    }

    @Override
    public void setPreviewMirror(boolean mirror) {
        // Mirroring is applied only when AVConfig marks the user as anchor.
        if(AVConfig.isAnchor && pkController != null) {
            if(pkController != null){
                pkController.setMirror(mirror);
            }
        }
    }

    @Nullable
    @Override
    public BeautyPreview getPkController() {
        return pkController;
    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoResume() {

    }
}
