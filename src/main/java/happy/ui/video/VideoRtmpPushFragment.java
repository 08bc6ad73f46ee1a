/*
 * Runs a camera preview with beauty effects and pushes it to an RTMP URL through a
 * LiveEffectsController placed in the live_root container. Pushing needs both the view (started)
 * and a URL (liveUrl). onViewCreated and onVideoUrl each check for the other, so whichever runs
 * second calls startPushing, which hands the URL to the controller after 200 ms. The beauty values
 * held in effectManager are all applied 200 ms after the preview starts, and each setter
 * afterwards forwards a single value. onStart schedules a layout and camera/mirror sync with
 * AVConfig, and controller status events start push-state checks or show toasts.
 */
package happy.ui.video;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.base.BasePushFragment;
import com.example.deliver.RTMPDeliver;
import com.example.livertmpclient.LiveEffectsController;
import com.huanle.live.R;

import happy.LiveShowActivity;
import happy.application.AppConstants;
import happy.dialog.beauty.FilterManager;
import happy.entity.AVConfig;
import happy.util.CommonUtils;
import happy.util.EmptyUtils;
import happy.util.LogUtil;
import happy.util.ToastUtils;

import sensetime.senseme.com.effects.utils.b_2;

public class VideoRtmpPushFragment extends BasePushFragment {

    /**
     * pushing becomes true only inside the delayed block of startPushing; pause and resume act
     * only once both it and started are set.
     */
    private boolean pushing = false;
    private boolean started;

    private String liveUrl;
    private FrameLayout rootContainer = null;
    private LiveEffectsController pusher = null;
    private Drawable backgroundDrawable;
    private String layoutMode = "none";
    /**
     * The last camera and mirror states sent to the pusher; adjustPreviewLayout compares them with
     * AVConfig.
     */
    private boolean lastCameraFront = true;
    private boolean lastMirror = true;
    /**
     * maxFps holds the highest sample taken by pollFps; frameWarned stops all further polling once
     * the warning has been shown.
     */
    private int maxFps;
    private boolean frameWarned;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootContainer = view.findViewById(R.id.live_root);
        // The controller is created only here, so the other methods check pusher for null before
        // this runs and after onVideoClose clears it.
        pusher = new LiveEffectsController(getActivity(), rootContainer, 540, 960, 800, 15);
        pusher.configure(AVConfig.m_nUserID, AVConfig.m_sIP, null, 1, AppConstants.appIdString);
        pusher.setListener(new LiveEffectsController.EventListener() {
            @Override
            public void onEvent(int state) {
                LogUtil.e(TAG, "initPushData onRtmpStatus = " + state);
                // State 4 pauses the pusher and, inside LiveShowActivity, starts push-state
                // checks. States 3 and 5 show a toast posted through the view so it runs on the UI
                // thread. Any other state is only logged.
                if (state == 4) {
                    if(pusher != null) {
                        pusher.pause();
                    }

                    if (getActivity() instanceof LiveShowActivity) {
                        LogUtil.d(TAG, "==========111");
                        startPushCheck();
                    }
                } else if (state == 3) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToastById(R.string.load_fail);
                        }
                    });
                } else if (state == 5) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToastById(R.string.connect_video_socket_error);
                        }
                    });
                }
            }

            @Override
            public void onStopped(int state) {
                LogUtil.e(TAG, "initPushData OnMediaStatus" + state);
            }
        });

        pusher.startPreview();

        // All stored beauty values are sent again 200 ms after startPreview, through the shared
        // handler.
        handler.postDelayed(() -> reapplyBeauty(), 200);

        // started marks that the pusher exists; onVideoUrl reads it to decide whether to push now
        // or leave that to the check just below.
        started = true;
        LogUtil.e(TAG, "onViewCreated pushUrl: " + liveUrl);
        // If onVideoUrl ran before the view existed, the stored URL is pushed now.
        if (liveUrl != null) {
            startPushing();
        }
    }

    private void reapplyBeauty() {
        applyBeautyParams();
    }

    @Override
    public void onVideoUrl(String url) {
        // A non-empty URL equal to the current one is ignored, so repeated calls do not restart
        // the push.
        if (EmptyUtils.isNotEmpty(url)) {
            if (url.equals(liveUrl)) {
                return;
            }
        }
        LogUtil.e(TAG, "start liveUrl：" + url);
        liveUrl = url.trim();
        if (started) {
            startPushing();
        }

    }

    @Override
    public String getTitle() {
        return CommonUtils.emptyToBlank(liveUrl);
    }

    private Handler handler = new Handler();

    private void startPushing() {
        LogUtil.e(TAG, "startLive");
        RTMPDeliver.url = liveUrl;
        // A fresh Handler is used for the 200 ms delay. The null check inside covers an
        // onVideoClose that runs during the wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.e(TAG, "startLive 开始推流 url：" + RTMPDeliver.url);
                if (pusher != null) {
                    pusher.setFilter(RTMPDeliver.url);
                    pushing = true;
                }
            }
        }, 200);
    }

    /**
     * fps counts samples, not frames. Each call below 5 folds one getElapsedTime sample into
     * maxFps and schedules the next call 100 ms later. Starting from 0, samples are taken at about
     * 0 to 400 ms, and the call with 5 warns once if no sample reached 15.
     */
    public void pollFps(int fps) {
        if (frameWarned) {
            return;
        }
        if (fps >= 5) {
            if (maxFps < 15) {
                frameWarned = true;
                ToastUtils.showToastById(R.string.room_frame_lower);
            }
        } else if (pusher != null) {
            int sentFps = pusher.getElapsedTime();
            if (sentFps > maxFps) {
                maxFps = sentFps;
            }
            rootContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pollFps(fps + 1);
                }
            }, 100);
        }
    }

    @Override
    public void onVideoClose() {
        handler.removeMessages(0);
        pushing = false;
        if (pusher != null) {
            // onPause and reset run only if the preview had started; the reference is dropped and
            // push checks stop in either case.
            if (started) {
                pusher.onPause();
                pusher.reset();
            }
            pusher = null;
            stopPushCheck();
        }
        // Views are removed even when there was no pusher.
        rootContainer.removeAllViews();
    }

    @Override
    public void onVideoPause() {
        // Pause and resume are forwarded only while a push is under way.
        if (started && pushing) {
            if (pusher != null) {
                pusher.onPause();
            }
        }
    }

    @Override
    public void onVideoResume() {
        if (started && pushing) {
            if (pusher != null)
                pusher.onResume();
        }

    }

    public void onStickerLoaded(String urlStr) {
        if (!started) {
            return;
        }
        try {
            // Thread.sleep blocks the calling thread for 200 ms between resume and the new push.
            // If the sleep is interrupted, liveUrl stays unchanged and no push starts.
            pusher.resume();
            Thread.sleep(200);
            liveUrl = urlStr;
            startPushing();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAudioMuted(boolean muted) {
        if(pusher != null) {
            pusher.setBeautyEnabled(muted);
        }
    }

    @Override
    public void onCameraChanged(boolean isBackFace) {
        if (isBackFace) {
            setAudioMuted(false);
        }
        lastCameraFront = isBackFace;
        if (pusher != null) {
            pusher.switchCamera();
        }
    }

    /**
     * Sends every stored beauty value from effectManager in one pass. Integer.parseInt throws if
     * the selected filter id is not numeric.
     */
    private void applyBeautyParams() {
        if (pusher == null) {
            return;
        }
        pusher.setSmoothness(effectManager.skinValue);
        pusher.setBeautyParam(b_2.c[8], effectManager.drynessValue);
        pusher.setEyeEnlarge(effectManager.effectBundles);
        pusher.setSharpen(effectManager.faceValue);
        pusher.setRedness(effectManager.ruddyValue);
        pusher.setWhitening(effectManager.whitenValue);
        pusher.setBeautyParam(b_2.c[9], 0.6f);
        pusher.setStickerPath(FilterManager.getFilterValue(context, Integer.parseInt(effectManager.getSelectedFilter().id)));
    }

    /**
     * Each setter calls the base class first and then forwards the value only when a pusher
     * exists.
     */
    @Override
    public void setFilter(String type, int position) {
        super.setFilter(type, position);
        if (pusher != null) {
            pusher.setStickerPath(type);
        }
    }

    @Override
    public void setSkin(float smooth, int position) {
        super.setSkin(smooth, position);
        if (pusher != null) {
            pusher.setSmoothness(smooth);
        }
    }

    @Override
    public void setWhiten(float smooth, int position) {
        super.setWhiten(smooth, position);
        if (pusher != null) {
            pusher.setWhitening(smooth);
        }
    }

    @Override
    public void setRuddy(float smooth, int position) {
        super.setRuddy(smooth, position);
        if (pusher != null) {
            pusher.setRedness(smooth);
        }
    }

    @Override
    public void setFace(float smooth, int position) {
        super.setFace(smooth, position);
        if (pusher != null) {
            pusher.setSharpen(smooth);
        }
    }

    @Override
    public void setEye(float smooth, int position) {
        super.setEye(smooth, position);
        if (pusher != null) {
            pusher.setEyeEnlarge(smooth);
        }
    }

    @Override
    public void setDryness(float smooth, int position) {
        super.setDryness(smooth, position);
        if (pusher != null) {
            pusher.setBeautyParam(b_2.c[8], effectManager.drynessValue);
        }
    }

    /**
     * Reports live when the value from getElapsedTime is above 5, and only when hosted by
     * LiveShowActivity.
     */
    @Override
    protected void checkPushState() {
        LogUtil.d(TAG, "====== 2222222 ");
        if (getActivity() instanceof LiveShowActivity) {
            LogUtil.d(TAG, "====== 33333 ");
            int sentFps = pusher.getElapsedTime();
            LogUtil.d(TAG, "====== fps:  " + sentFps);
            ((LiveShowActivity) getActivity()).sendLiveStatus(sentFps > 5);
        }
    }

    @Override
    public void setCover(Drawable cover) {
        super.setCover(cover);
        backgroundDrawable = cover;
        applyBackground();
    }

    private void applyBackground() {
        // The cover is applied only when one is present and the container already exists.
        if(!EmptyUtils.isEmpty(backgroundDrawable)) {
            if(rootContainer != null) {
                rootContainer.setBackgroundDrawable(backgroundDrawable);
            }
        }
    }

    @Override
    public void setPreviewMirror(boolean open) {
        // lastMirror is updated only when a pusher takes the change, so a skipped change is
        // retried by adjustPreviewLayout.
        if(pusher != null) {
            lastMirror = open;
            pusher.setMirrored(open);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The layout is adjusted 500 ms after start.
        handler.postDelayed(()-> adjustPreviewLayout(), 500);
    }

    private void adjustPreviewLayout() {
        if (rootContainer.getChildCount() > 0) {
            // The preview surface is taken as the first child of the container's first child; the
            // cast throws if that child is not a ViewGroup.
            View previewSurface = ((ViewGroup)rootContainer.getChildAt(0)).getChildAt(0);
            // A surface laid out with zero width or height is stretched to MATCH_PARENT in both
            // directions.
            if (previewSurface != null && (previewSurface.getWidth() == 0 || previewSurface.getHeight() == 0)) {
                ViewGroup.LayoutParams params = previewSurface.getLayoutParams();
                params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                previewSurface.setLayoutParams(params);
            }
            // Example: lastCameraFront is true and AVConfig says false. lastMirror is set to true,
            // then onCameraChanged(false) switches the camera. If AVConfig.isMirror is false, the
            // check below then calls setPreviewMirror(false).
            if(lastCameraFront != AVConfig.isCamearFont) {
                if (lastCameraFront) {
                    lastMirror = true;
                } else {
                    lastMirror = false;
                }
                onCameraChanged(AVConfig.isCamearFont);
            }
            if(lastMirror != AVConfig.isMirror) {
                setPreviewMirror(AVConfig.isMirror);
            }
        }
    }

    @Override
    protected void applyEffect(String filterPath) {
        // Stickers are enabled only for a non-empty path, and the path is passed on in both cases.
        if (pusher == null) {
            return;
        }
        boolean filterEmpty = EmptyUtils.isEmpty(filterPath);
        if (filterEmpty) {
            pusher.setStickerEnabled(false);
        } else {
            pusher.setStickerEnabled(true);
        }
        pusher.setFilterPath(filterPath);
    }

}
