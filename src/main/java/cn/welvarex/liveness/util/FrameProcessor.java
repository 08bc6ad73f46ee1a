package cn.welvarex.liveness.util;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;

import cn.welvarex.liveness.bean.ImageData;

/**
 * Turns a raw NV21 preview frame into the upright frame the detector reads.
 */
public class FrameProcessor {
    private static final FrameProcessor INSTANCE = new FrameProcessor();

    public static FrameProcessor getInstance() {
        return INSTANCE;
    }

    /**
     * The front camera delivers frames rotated by 90 degrees; the rotated copy has width and
     * height swapped. faceRect (view coordinates of the face frame) is not needed for that.
     */
    public synchronized ImageData process(Context context, byte[] nv21, Camera.Size size, Rect faceRect) {
        if (nv21 == null || size == null) {
            return null;
        }
        ImageData data = new ImageData();
        data.setData(BitmapUtils.rotateNv21By90(nv21, size.width, size.height));
        data.setWidth(size.height);
        data.setHeight(size.width);
        return data;
    }
}
