// Stand-in for SVGAPlayer's SVGAVideoEntity (com.opensource.svgaplayer, JitPack only): a parsed SVGA 2.x movie, its
// view box, frame rate and count, images by key, and sprites with one frame (alpha, layout, transform) per movie frame.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SVGAVideoEntity {
    float viewBoxWidth, viewBoxHeight;
    int fps = 20, frames;
    final Map<String, Bitmap> images = new HashMap<>();
    final List<Sprite> sprites = new ArrayList<>();

    static class Frame {
        float alpha;
        final RectF layout = new RectF();
        final Matrix transform = new Matrix();
    }

    static class Sprite {
        String imageKey;
        final List<Frame> frames = new ArrayList<>();
    }

    /** Reads a protobuf MovieEntity (fields: 2 params, 3 images map, 4 sprites). */
    SVGAVideoEntity(byte[] movie) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(movie);
        for (int tag; (tag = in.readTag()) != 0; ) {
            int field = tag >>> 3;
            if (field == 2) {
                CodedInputStream p = CodedInputStream.newInstance(in.readByteArray());
                for (int t; (t = p.readTag()) != 0; ) {
                    switch (t >>> 3) {
                        case 1: viewBoxWidth = p.readFloat(); break;
                        case 2: viewBoxHeight = p.readFloat(); break;
                        case 3: fps = p.readInt32(); break;
                        case 4: frames = p.readInt32(); break;
                        default: p.skipField(t);
                    }
                }
            } else if (field == 3) {
                CodedInputStream e = CodedInputStream.newInstance(in.readByteArray());
                String key = null;
                byte[] value = null;
                for (int t; (t = e.readTag()) != 0; ) {
                    if (t >>> 3 == 1) key = e.readString();
                    else if (t >>> 3 == 2) value = e.readByteArray();
                    else e.skipField(t);
                }
                Bitmap bitmap = value == null ? null : BitmapFactory.decodeByteArray(value, 0, value.length);
                if (key != null && bitmap != null) images.put(key, bitmap);
            } else if (field == 4) {
                sprites.add(readSprite(in.readByteArray()));
            } else {
                // Audio entries are skipped in this stub, so the movie's sound never plays,
                // whereas SVGAPlayer plays it.
                in.skipField(tag);
            }
        }
        if (frames <= 0 || viewBoxWidth <= 0 || viewBoxHeight <= 0) throw new IOException("not an SVGA movie");
    }

    private static Sprite readSprite(byte[] bytes) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(bytes);
        Sprite sprite = new Sprite();
        for (int tag; (tag = in.readTag()) != 0; ) {
            if (tag >>> 3 == 1) sprite.imageKey = in.readString();
            else if (tag >>> 3 == 2) sprite.frames.add(readFrame(in.readByteArray()));
            else in.skipField(tag);
        }
        return sprite;
    }

    private static Frame readFrame(byte[] bytes) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(bytes);
        Frame frame = new Frame();
        for (int tag; (tag = in.readTag()) != 0; ) {
            int field = tag >>> 3;
            if (field == 1) {
                frame.alpha = in.readFloat();
            } else if (field == 2 || field == 3) {
                float[] v = {0, 0, 0, 0, 0, 0};
                CodedInputStream m = CodedInputStream.newInstance(in.readByteArray());
                for (int t; (t = m.readTag()) != 0; ) {
                    int i = (t >>> 3) - 1;
                    if (i >= 0 && i < 6 && (t & 7) == 5) v[i] = m.readFloat();
                    else m.skipField(t);
                }
                if (field == 2) frame.layout.set(v[0], v[1], v[0] + v[2], v[1] + v[3]);
                else frame.transform.setValues(new float[]{v[0], v[2], v[4], v[1], v[3], v[5], 0, 0, 1});
            } else {
                // Clip paths and vector shapes are skipped in this stub, so frames draw unclipped
                // and without shapes, whereas SVGAPlayer applies them.
                in.skipField(tag);
            }
        }
        return frame;
    }
}
