/*
 * Runs one liveness-check screen. It reads the motions, complexity, sound switch, video switch and
 * output type from the launching intent, builds a LivenessDetector, and hands it to a
 * LivenessPreview that feeds it camera frames. Detector callbacks are posted onto the UI thread
 * with runOnUiThread, where they update the round face view, the sound prompts and an overlay
 * image. A timeout or failure stops the preview and shows a dialog: OK restarts the detector and
 * cancel closes the screen. A result is packaged, the round view's finishing animation plays, and
 * then the images, package bytes and video path are returned with RESULT_OK.
 */
package cn.welvarex.liveness.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.welvarex.LivenessDetector;
import cn.welvarex.liveness.R;
import cn.welvarex.liveness.bean.LFLivenessImageResult;
import cn.welvarex.liveness.callback.DetectListener;
import cn.welvarex.liveness.callback.ErrorListener;
import cn.welvarex.liveness.dialog.FailDialog;
import cn.welvarex.liveness.enums.DetectError;
import cn.welvarex.liveness.enums.LFLivenessComplexity;
import cn.welvarex.liveness.enums.LFLivenessDetectorError;
import cn.welvarex.liveness.enums.LFLivenessMotion;
import cn.welvarex.liveness.enums.LFLivenessOutputType;
import cn.welvarex.liveness.util.BitmapUtils;
import cn.welvarex.liveness.pb.LivenessPackager;
import cn.welvarex.liveness.transformation.AffineJNI;
import cn.welvarex.liveness.util.ActivityTracker;
import cn.welvarex.liveness.util.ChatMessage;
import cn.welvarex.liveness.util.LFReturnResult;
import cn.welvarex.liveness.util.SoundPlayer;
import cn.welvarex.liveness.video.VideoRecorder;
import cn.welvarex.liveness.view.FaceDetectRoundView;

import java.io.File;
import java.util.ArrayList;

public class LivenessActivity extends Activity implements ErrorListener, DetectListener {

    public static final String TAG = "LivenessActivity";

    /**
     * Passed to the detector builder as its buffer size; what the size governs is decided inside
     * LivenessDetector.
     */
    private static final int DETECTOR_BUFFER_SIZE = 10;

    private SurfaceHolder surfaceHolder;
    private FaceDetectRoundView roundView;
    private ArrayList<LFLivenessMotion> motions;
    private LFLivenessComplexity complexity;
    private ImageView returnButton;
    private ImageView soundButton;

    private Context context;

    /**
     * Created in startPreview after createDetector, so it holds the detector reference as it was
     * then, which is null if creation failed.
     */
    private LivenessPreview previewController;
    private LivenessDetector detector;

    private ImageView resultImage;

    private FailDialog tipDialog;
    /**
     * Last motion prompted by onMotion or onMotionProgress; switching sound back on replays this
     * motion's sound.
     */
    private LFLivenessMotion currentMotion;
    

    private boolean musicTipOn = true;
    private boolean returnVideo;
    /**
     * Only the first onResume starts the detector and opens the camera; later resumes are handled
     * by the round view's status checks and the dialog.
     */
    private boolean firstResume = true;    

    private LFLivenessOutputType outputType;
    /**
     * Built in onResult by LivenessPackager and returned under the "aaa" extra in
     * finishWithResult.
     */
    byte[] pbData;

    static {
        // Gives each motion its prompt sound and on-screen tip once per class load; onMotion,
        // onMotionProgress and the sound toggle read these back.
        LFLivenessMotion.BLINK.setSoundID(R.raw.welvarex_notice_blink).setTip("眨眨眼");
        LFLivenessMotion.OPEN_MOUTH.setSoundID(R.raw.welvarex_notice_mouth).setTip("张张嘴");
        LFLivenessMotion.SHAKE_HEAD.setSoundID(R.raw.welvarex_notice_yaw).setTip("摇摇头");
        LFLivenessMotion.NOD_HEAD.setSoundID(R.raw.welvarex_notice_nod).setTip("点点头");
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Overrides the window brightness for this screen only; the value is a fraction of full
        // brightness in the 0..1 range.
        params.screenBrightness = 0.7843138F;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Android requires window features to be requested before setContentView, so this call
        // cannot move below the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welvarex_activity_liveness);
        context = this;
        // Must precede initViews, which picks the sound icon from musicTipOn, and createDetector,
        // which uses complexity, motions and outputType.
        readIntentExtras();
        initViews();
        bindClickListeners();
        // Runs before the preview and recorder exist, so recordings from an earlier session are
        // removed before a new one is written into the same directory.
        clearCache();
        // Must precede startPreview, because LivenessPreview captures the detector in its
        // constructor.
        createDetector();
        startPreview();
        ActivityTracker.register(this);
    }

    /**
     * Deletes the entries directly inside VideoRecorder's directory and leaves the directory
     * itself in place.
     */
    private void clearCache() {
        VideoRecorder recorder = new VideoRecorder(this);
        File dir = new File(recorder.getDir());
        if (dir.exists()) {
            File[] listFiles = dir.listFiles();
            for (File f : listFiles) {
                f.delete();
            }
        }
    }

    /**
     * Builds the detector from the intent-derived settings. Any exception becomes onError, which
     * cancels and finishes the screen and leaves detector null; onResume checks for that null.
     */
    private void createDetector() {
        try {
            detector = new LivenessDetector.Builder(this).setComplexity(complexity)
                    .setMotions(motions)
                    .setBufferSize(DETECTOR_BUFFER_SIZE)
                    .setOutputType(outputType)
                    .build();
            detector.setDetectListener(this);
        } catch (Exception e) {
            onError(DetectError.DETECTOR_CREATE_ERROR, e.getMessage());
        }
    }

    /**
     * Stacks a SurfaceView and a hidden ImageView, both centred in the same FrameLayout at 70% of
     * screen width and height. On a 1080x1920 display both are 756x1344. The image is added after
     * the surface, so it draws over the preview when shown.
     */
    private void initViews() {
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenWidth = dm.widthPixels;
        final int screenHeitht = dm.heightPixels;

        FrameLayout surfaceLayout = (FrameLayout) findViewById(R.id.liveness_surface_layout);
        SurfaceView surfaceView = new SurfaceView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int)(screenWidth * 0.70f),
                (int)(screenHeitht * 0.70f),
                Gravity.CENTER);
        surfaceView.setLayoutParams(layoutParams);
        surfaceLayout.addView(surfaceView);

        resultImage = new ImageView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int)(screenWidth * 0.70f),
                (int)(screenHeitht * 0.70f),
                Gravity.CENTER);
        resultImage.setLayoutParams(params);
        surfaceLayout.addView(resultImage);
        resultImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Stays hidden until showResultImage reveals it; onMotion hides it again.
        resultImage.setVisibility(View.GONE);

        surfaceHolder = surfaceView.getHolder();
        roundView = (FaceDetectRoundView) findViewById(R.id.liveness_face_round);
        returnButton = (ImageView) findViewById(R.id.welvarex_return_btn);
        soundButton = (ImageView) findViewById(R.id.liveness_sound);
        if (musicTipOn) {
            soundButton.setImageResource(R.drawable.welvarex_icon_sound_enable);
        } else {
            soundButton.setImageResource(R.drawable.welvarex_icon_sound_disable);
        }
    }

    /**
     * Motions and outputType stay null when their keys are absent, while complexity falls back to
     * NORMAL. With no extras at all, the screen sets RESULT_CANCELED and finishes.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            motions = (ArrayList<LFLivenessMotion>) extras.getSerializable("cn.welvarex.liveness.motion");
            complexity = (LFLivenessComplexity) extras.getSerializable("complexity");
            if (complexity == null) {
                complexity = LFLivenessComplexity.NORMAL;
            }
            // A missing key yields false, which overrides the field's initial true.
            musicTipOn = extras.getBoolean("music_tip_switch", false);
            returnVideo = extras.getBoolean("return_video_switch", false);
            outputType = (LFLivenessOutputType) extras.getSerializable("outType");

        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private void bindClickListeners() {
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Turning sound on replays the current motion's prompt straight away; turning it
                // off also cuts any sound already playing.
                musicTipOn = !musicTipOn;
                if (musicTipOn) {
                    if (currentMotion != null) {
                        SoundPlayer.play(context, currentMotion.getSoundID());
                    }
                    soundButton.setImageResource(R.drawable.welvarex_icon_sound_enable);
                } else {
                    soundButton.setImageResource(R.drawable.welvarex_icon_sound_disable);
                    SoundPlayer.stop();
                }
            }
        });
    }

    /**
     * Status 1 is set in onResult, so resuming while a result is being shown does nothing. Status
     * 0 is set by onMotion, so resuming mid-detection freezes the last preview frame and shows an
     * interruption dialog instead of carrying on.
     */
    @Override protected void onResume() {
        super.onResume();
        if (roundView.getCurrentStatus() == 1) {
            return;
        }
        if (roundView.getCurrentStatus() == 0) {
            showResultImage(null, false);
            showDialog(getStringById(R.string.dialog_title_detect_interrupt), null);
            return;
        }

        // Posted so it runs after roundView is laid out, when getFaceRoundRect has real bounds;
        // the preview passes this rect to FrameProcessor for every frame.
        roundView.post(new Runnable() {
            @Override public void run() {
                if (previewController.getCameraHelper() != null) {
                    previewController.setFaceRect(roundView.getFaceRoundRect());
                }
            }
        });

        // The detector starts before the camera opens, so it is running when the first frames
        // arrive.
        if (firstResume) {
            firstResume = false;
            if (detector != null) {
                detector.start();
            }
            // If the camera cannot be configured, the screen cancels and finishes rather than
            // showing a blank preview.
            boolean result = previewController.startPreview(surfaceHolder);
            if (!result) {
                ChatMessage.warn(TAG, "无法打开摄像头");
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * With a null bitmap, the latest camera frame is rendered through createPreviewBitmap, which
     * applies the blur itself. Otherwise the given bitmap goes to AffineJNI.blurBitmap when blur
     * is set and is then shown.
     */
    private void showResultImage(Bitmap bitmap, boolean blur) {
        if (bitmap == null) {
            Bitmap previewBitmap = previewController.createPreviewBitmap(blur);
            resultImage.setImageBitmap(previewBitmap);
        } else {
            if (blur) {
                AffineJNI.blurBitmap(bitmap, 20);
            }
            resultImage.setImageBitmap(bitmap);
        }
        resultImage.setVisibility(View.VISIBLE);
    }

    /**
     * Releasing the camera in onStop frees it while the screen is in the background; on return,
     * onResume's status checks decide what happens next.
     */
    @Override protected void onStop() {
        super.onStop();
        stopPreview();
        if (musicTipOn) {
            SoundPlayer.stop();
        }
        
    }

    /**
     * Releases the preview (camera and executor) and the detector, then the shared sound player
     * and bitmap buffer, each reference nulled so later callbacks see it as gone.
     */
    @Override protected void onDestroy() {
        ChatMessage.debug(TAG, "onDestroy");
        if (previewController != null) {
            previewController.release();
            previewController = null;
        }
        if (detector != null) {
            detector.release();
            detector = null;
        }
        SoundPlayer.release();
        BitmapUtils.clearBuffer();
        super.onDestroy();
    }

    /**
     * LivenessPreview.stopPreview acts only when not paused, so clearing the flag first forces the
     * release to run even if an earlier stop already paused it.
     */
    private void stopPreview() {
        if (previewController != null) {
            previewController.setPaused(false);
            previewController.stopPreview();
        }
    }

    private void startPreview() {
        // The listener is set at once so that a camera-open failure inside startPreview reaches
        // onError.
        previewController = new LivenessPreview(this, returnVideo, detector);
        previewController.setListener(this);
    }

    /**
     * Resets the screen to the detecting state: status 0, overlay hidden, and a prompt made of a
     * fixed prefix plus the motion's tip. A null motion is ignored.
     */
    @Override public void onMotion(final LFLivenessMotion motion) {
        if (motion == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override public void run() {
                soundButton.setVisibility(View.VISIBLE);
                resultImage.setVisibility(View.GONE);
                roundView.setCurrentStatus(0);
                roundView.setCurrentMotion("请将脸移入框内，" + motion.getTip());
                if (musicTipOn) {
                    SoundPlayer.play(context, motion.getSoundID());
                }
                currentMotion = motion;
                // Reopens and binds the camera if a timeout or failure released it; if the camera
                // is already running, it is only reconfigured.
                previewController.startPreview(surfaceHolder);
            }
        });
    }

    @Override public void onMotionProgress(final LFLivenessMotion motion, float progress) {
        if (motion == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override public void run() {
                // The progress argument does not reach the UI here; only the tip and sound are
                // refreshed.
                roundView.setCurrentMotion("请" + motion.getTip());
                if (musicTipOn) {
                    SoundPlayer.play(context, motion.getSoundID());
                }
                currentMotion = motion;
            }
        });
    }

    @Override public void onMotionFailed(final LFLivenessMotion action, final LFLivenessDetectorError error, final float progress) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                // The progress value is drawn as face proportion for every error except NO_FACE;
                // the error's tip is shown in all cases.
                if (!LFLivenessDetectorError.NO_FACE.equals(error)) {
                    roundView.setFaceProportion(progress);
                }
                roundView.setErrorTip(error.getErrorTip());
            }
        });

    }

    /**
     * Stops sound and camera, then asks the user to retry or quit. OK only calls detector.start();
     * the camera is reopened when onMotion calls startPreview.
     */
    @Override public void onTimeout() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                if (musicTipOn) {
                    SoundPlayer.stop();
                }
                previewController.stopPreview();
                showDialog(getStringById(R.string.dialog_title_detect_timeout), getStringById(R.string.dialog_light_enough));
            }
        });
    }

    /**
     * Same flow as onTimeout, with failure wording in the dialog.
     */
    @Override public void onFinish() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                if (musicTipOn) {
                    SoundPlayer.stop();
                }
                previewController.stopPreview();
                showDialog(getStringById(R.string.dialog_title_detect_fail), getStringById(R.string.dialog_detect_face_lose_tip));
            }
        });
    }

    @Override public void onResult(final LFLivenessImageResult[] imageResults) {
        // Called before switching threads, so no further frames reach the detector while the UI
        // work is queued.
        previewController.stopPreview();
        runOnUiThread(new Runnable() {
            @Override public void run() {
                if (musicTipOn) {
                    // Released rather than stopped, because no more prompts follow a result.
                    SoundPlayer.release();
                }
                soundButton.setVisibility(View.GONE);
                if (imageResults != null && imageResults.length > 0) {
                    // Only the last image is displayed, for example index 2 of three results. With
                    // no images, a blurred snapshot of the last frame is shown instead.
                    LFLivenessImageResult image = imageResults[imageResults.length - 1];
                    Bitmap bitmap = BitmapFactory.decodeByteArray(image.getImage(), 0, image.getImage().length);
                    showResultImage(bitmap, true);
                } else {
                    showResultImage(null, true);
                }
                roundView.setCurrentStatus(1);
                // Packaged before the animation starts, so pbData is ready when finishWithResult
                // reads it.
                pbData = LivenessPackager.buildPackage(complexity.getMotion(), imageResults, previewController.getCachePath());
                // Registered before the status changes to 2, so the finish event that triggers the
                // return is not missed.
                roundView.setAnimatorFinishedListener(new FaceDetectRoundView.AnimatorFinishedListener() {
                    @Override public void onFinished() {
                        finishWithResult(imageResults);
                    }
                });

                roundView.setCurrentStatus(2);
            }
        });
    }

    /**
     * Returns the images, the package bytes and the video path. The path is null when video return
     * was off, because no recorder exists then.
     */
    private void finishWithResult(final LFLivenessImageResult[] imageResults) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                String path = previewController.getCachePath();
                Intent intent = new Intent();
                LFReturnResult result = new LFReturnResult();
                result.setImageResults(imageResults);
                intent.putExtra("key_detect_result", result);
                intent.putExtra("aaa", pbData);
                intent.putExtra("key_detect_video_result", path);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Every detector or camera error ends the screen with RESULT_CANCELED after logging.
     */
    @Override public void onError(DetectError error, String message) {
        ChatMessage.warn(TAG, error.toString() + ", " + message);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void showDialog(String title, String content) {
        // Keeps onTimeout and onFinish from stacking dialogs, and prevents a dialog from opening
        // on a finishing activity.
        if (isDialogShowing()) {
            return;
        }
        tipDialog = new FailDialog(this).build()
                .setCancelListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        tipDialog.dismiss();
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                })
                .setOkListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        tipDialog.dismiss();
                        detector.start();
                    }
                });
        tipDialog.setContent(content);
        tipDialog.setTitle(title);
        tipDialog.show();
    }

    private boolean isDialogShowing() {
        return (tipDialog != null && tipDialog.isShowing()) || isFinishing();
    }

    private String getStringById(int id) {
        return getResources().getString(id);
    }

}
