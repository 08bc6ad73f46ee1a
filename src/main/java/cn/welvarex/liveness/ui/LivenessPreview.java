/*
 * Drives the camera for liveness detection. It opens and configures the camera through a Packet
 * helper, binds it to a SurfaceHolder, and receives each preview frame into a single callback
 * buffer. Each frame is cloned and the buffer is returned to the camera. The clone can go to a
 * VideoRecorder, and a one-thread executor copies it into a latest-frame snapshot and runs it
 * through FrameProcessor and the detector. stopPreview releases the camera, buffers and executor
 * and sets paused; startPreview rebuilds them, so the two calls alternate, and the paused flag
 * makes queued frames return early after a stop.
 */
package cn.welvarex.liveness.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import cn.welvarex.LivenessDetector;
import cn.welvarex.liveness.bean.ImageData;
import cn.welvarex.liveness.callback.ErrorListener;
import cn.welvarex.liveness.enums.DetectError;
import cn.welvarex.liveness.util.BitmapUtils;
import cn.welvarex.liveness.transformation.AffineJNI;
import cn.welvarex.liveness.util.ChatMessage;
import cn.welvarex.liveness.util.FrameProcessor;
import cn.welvarex.liveness.util.Packet;
import cn.welvarex.liveness.video.VideoRecorder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LivenessPreview implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String TAG = "a";

    private Context context;
    private ExecutorService executor;
    private Packet cameraHelper;

    /**
     * Latest-frame snapshot, sized like a camera buffer. The worker writes it and
     * createPreviewBitmap reads it.
     */
    private byte[] frameData;

    private final boolean cacheEnabled;
    private VideoRecorder recorder;
    /**
     * True after stopPreview; this makes repeated stops no-ops and makes processFrame skip queued
     * frames.
     */
    private boolean paused;
    private Camera camera;

    private byte[][] frameBuffers;
    private final int bufferCount = 1;
    private LivenessDetector detector;
    private ErrorListener listener;

    /**
     * Timestamp window used by updateFps; entries before frameIndex are older than one second.
     */
    private List<Long> frameTimes;
    private int frameIndex;

    /**
     * Crop region from the activity's round view, passed to FrameProcessor with each frame.
     */
    private Rect faceRect;

    LivenessPreview(Context context, boolean enableCache, LivenessDetector detector) {
        paused = false;
        camera = null;
        frameTimes = new ArrayList<Long>();
        frameIndex = 0;

        this.context = context;
        this.detector = detector;
        cameraHelper = new Packet(this.context);
        cacheEnabled = enableCache;
        // Without caching there is no recorder, so nothing is recorded and getCachePath returns
        // null.
        if (cacheEnabled) {
            recorder = new VideoRecorder(this.context);
        }
    }

    private void ensureExecutor() {
        if (executor == null) {
            // A single thread processes frames one at a time, in the order the camera delivered
            // them.
            executor = Executors.newFixedThreadPool(1);
        }
    }

    private boolean isExecutorActive(ExecutorService s) {
        return (s != null) && !s.isShutdown();
    }

    /**
     * Shuts the pool down and drops the reference; ensureExecutor then creates a new one on
     * the next start.
     */
    private void shutdownExecutor() {
        if (executor != null) {
            if (!executor.isShutdown()) {
                executor.shutdown();
            }
            executor = null;
        }
    }

    /**
     * A failed open is reported to the listener as CAMERA_ERROR. On success, the recorder is sized
     * from the camera's preview dimensions.
     */
    private void openCamera() {
        try {
            cameraHelper.open();
            if (recorder != null) {
                recorder.setHeight(cameraHelper.getHeight());
                recorder.setWidth(cameraHelper.getWidth());
            }
        } catch (Exception e) {
            listener.onError(DetectError.CAMERA_ERROR, "相机打开失败");
        }
    }

    /**
     * Opens the camera if needed and configures it. If configuration fails, the method returns
     * false before any executor or buffers are created. With a null holder the camera is
     * configured but preview does not start and paused is unchanged.
     */
    boolean startPreview(SurfaceHolder holder) {
        if (cameraHelper.getCamera() == null) {
            openCamera();
        }
        // 配置相机时如果返回false，表示相机打开失败，退出
        boolean result = cameraHelper.configure(cameraHelper.getCamera());
        if (!result) {
            return false;
        }
        ensureExecutor();
        prepareBuffers();
        if (holder != null) {
            // 如果是surfaceview，绑定一下预览回调方法，这是开启预览的关键一步
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            cameraHelper.setPreviewCallback(this);
            bindHolder(holder);
            paused = false;
        }
        return true;
    }

    void setListener(ErrorListener listener) {
        this.listener = listener;
    }

    /**
     * Only the first call after a start does anything. Buffers are nulled so the next start sizes
     * them afresh, and the executor is shut down so onPreviewFrame stops queuing work.
     */
    void stopPreview() {
        if (!paused) {
            setPaused(true);
            // 关闭预览
            cameraHelper.release();
            frameBuffers = null;
            shutdownExecutor();
            if (recorder != null) {
                recorder.stop();
            }
        }
    }

    void setPaused(boolean p) {
        paused = p;
    }

    void release() {
        stopPreview();
    }

    /**
     * Sizes a buffer as width times height times whole bytes per pixel times 3/2. For a 640x480
     * NV21 preview, 12 bits / 8 truncates to 1, giving 307200 * 3 / 2 = 460800 bytes, the size of
     * one NV21 frame.
     */
    private void prepareBuffers() {
        if (frameBuffers != null) {
            return;
        }
        Camera c = cameraHelper.getCamera();
        if (c == null) {
            return;
        }
        final int bpp = ImageFormat.getBitsPerPixel(c.getParameters().getPreviewFormat()) / 8;
        final int wxh = cameraHelper.getWidth() * cameraHelper.getHeight();
        final int bufSize = wxh * bpp * 3 / 2;
        frameBuffers = new byte[bufferCount][bufSize];
        frameData = new byte[bufSize];
        for (int i = 0; i < bufferCount; i++) {
            cameraHelper.addBuffer(frameBuffers[i]);
        }
    }

    /**
     * Attaching the display starts both the camera preview and the recording together.
     */
    private void bindHolder(SurfaceHolder holder) {
        if (null != holder) {
            cameraHelper.setDisplay(holder);
            cameraHelper.startPreview();
            if (recorder != null) {
                recorder.start();
            }
        }
    }

    /**
     * Rebinds whenever the surface is created or resized while a camera is open, so preview
     * resumes on the new surface.
     */
    @Override public void surfaceCreated(SurfaceHolder holder) {
        if (cameraHelper.getCamera() != null) {
            bindHolder(holder);
        }
    }

    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (cameraHelper.getCamera() != null) {
            bindHolder(holder);
        }
    }

    /**
     * Stops preview but keeps the camera open, so a later surfaceCreated can rebind it.
     */
    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        if (cameraHelper != null) {
            cameraHelper.stopPreview();
        }
    }

    /**
     * The frame is copied and the buffer goes back to the camera at once so preview keeps flowing;
     * the worker copies the frame into frameData, the snapshot createPreviewBitmap later reads.
     */
    @Override public void onPreviewFrame(final byte[] data, final Camera camera) {
        if (data == null) return;
        // The first camera delivering frames is remembered; later calls do not replace it.
        if(this.camera == null) this.camera = camera;

        // The recorder and worker see only this clone, because the original array is handed back
        // to the camera on the next line and will be overwritten.
        final byte[] frame = data.clone();
        camera.addCallbackBuffer(data);

        if (cacheEnabled && recorder != null) {
            recorder.writeFrame(frame);
        }
        // After shutdownExecutor the field is null, so frames arriving between a stop and the next
        // start are dropped.
        if (isExecutorActive(executor)) {
            executor.execute(new Runnable() {
                @Override public void run() {
                    synchronized (this) {
                        final byte[] temp = frame;
                        // frameData and the camera buffer share one size, so a frame always fits.
                        System.arraycopy(temp, 0, frameData, 0, temp.length);
                    }
                    processFrame(frame, camera);
                }
            });
        }
    }

    /**
     * Frames are dropped while paused, when the activity is finishing, or when FrameProcessor
     * yields nothing. Otherwise the detector receives both the processed image and the raw frame
     * with its preview size. Exceptions are printed and only that frame is lost.
     */
    private void processFrame(byte[] data, Camera camera) {
        if (detector == null || context == null || ((Activity) context).isFinishing() || paused) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            ImageData threadSafeImageData =
                    FrameProcessor.getInstance().process(context, data, size, faceRect);
            if (threadSafeImageData == null || threadSafeImageData.getData() == null) {
                return;
            }

            ImageData imageData = new ImageData();
            imageData.setData(data);
            imageData.setWidth(size.width);
            imageData.setHeight(size.height);
            detector.detect(threadSafeImageData, imageData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //intermediate for get preview bitmap on demand
    public Bitmap createPreviewBitmap(boolean blur) {
        // Rotating by 90 swaps the frame's dimensions, so the bitmap is built as height by width;
        // a 640x480 frame becomes 480x640. A JPEG round trip then decodes it as RGB_565.
        byte[] nv21ByteArray = BitmapUtils.rotateNv21By90(frameData,
                cameraHelper.getWidth(),
                cameraHelper.getHeight());
        Bitmap bitmap = BitmapUtils.nv21ToBitmap(nv21ByteArray, cameraHelper.getHeight(), cameraHelper.getWidth());
        byte[] bitmapBytes = BitmapUtils.toJpegBytes(bitmap);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap realBitmap = BitmapFactory.decodeByteArray(bitmapBytes,
                0,
                bitmapBytes.length,
                options);
        Matrix matrix = new Matrix();
        // Scaling x by -1 mirrors the image horizontally before the optional blur.
        matrix.setScale(-1, 1);
        realBitmap = Bitmap.createBitmap(realBitmap,
                0,
                0,
                realBitmap.getWidth(),
                realBitmap.getHeight(),
                matrix,
                true);
        if (blur) {
            AffineJNI.blurBitmap(realBitmap, 20);
        }
        return realBitmap;
    }

    public Packet getCameraHelper() {
        return cameraHelper;
    }

    void setFaceRect(Rect r) {
        faceRect = r;
    }

    /**
     * Counts timestamps from the last 1000 ms. With frames at 0, 300, 600, 900 and 1200 ms, the
     * call at 1200 skips only the 0 entry, so frameIndex becomes 1 and the rate is 4. Once more
     * than 100 old entries pile up, the list is cut down to a sublist and frameIndex restarts at
     * 0.
     */
    private void updateFps() {
        long now = System.currentTimeMillis();
        frameTimes.add(now);
        while (frameIndex < frameTimes.size() && frameTimes.get(frameIndex) < now - 1000) {
            frameIndex++;
        }
        int mFps = frameTimes.size() - frameIndex;
        if (frameIndex > 100) {
            frameTimes = frameTimes.subList(frameIndex, frameTimes.size() - 1);
            frameIndex = 0;
        }
        ChatMessage.trace(TAG, "calculateFps", "mFps", mFps);
    }

    /**
     * Returns null when recording is disabled.
     */
    public String getCachePath() {
        String path = null;
        if (recorder != null) {
            path = recorder.getPath();
        }
        return path;
    }
}
