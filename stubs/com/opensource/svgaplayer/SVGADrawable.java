// Stand-in for SVGAPlayer's SVGADrawable (com.opensource.svgaplayer, JitPack only): draws one frame of a movie, each
// sprite's image (or its dynamic replacement) in its layout, transformed and faded, with any dynamic text centred on
// it, the whole view box fitted centred into the bounds.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;

public class SVGADrawable extends Drawable {
    final SVGAVideoEntity video;
    private final SVGADynamicEntity dynamic;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    int currentFrame;
    boolean cleared;

    public SVGADrawable(SVGAVideoEntity video, SVGADynamicEntity dynamic) {
        this.video = video;
        this.dynamic = dynamic == null ? new SVGADynamicEntity() : dynamic;
    }

    void setCurrentFrame(int frame) {
        currentFrame = frame;
        invalidateSelf();
    }

    private static String key(String imageKey) {
        int dot = imageKey.lastIndexOf('.');
        return dot > 0 ? imageKey.substring(0, dot) : imageKey;
    }

    @Override
    public void draw(Canvas canvas) {
        if (cleared) return;
        Rect b = getBounds();
        // This stub always fits the whole view box, centred, whatever the view's scale type,
        // whereas SVGAPlayer's drawable follows the ImageView's scale type.
        float scale = Math.min(b.width() / video.viewBoxWidth, b.height() / video.viewBoxHeight);
        canvas.save();
        canvas.translate(b.left + (b.width() - video.viewBoxWidth * scale) / 2, b.top + (b.height() - video.viewBoxHeight * scale) / 2);
        canvas.scale(scale, scale);
        // Only sprite bitmaps and dynamic text are drawn in this stub, whereas SVGAPlayer also
        // renders vector shapes and masks.
        for (SVGAVideoEntity.Sprite sprite : video.sprites) {
            if (sprite.imageKey == null || currentFrame >= sprite.frames.size()) continue;
            SVGAVideoEntity.Frame frame = sprite.frames.get(currentFrame);
            if (frame.alpha <= 0 || frame.layout.isEmpty()) continue;
            String key = key(sprite.imageKey);
            Bitmap bitmap = dynamic.images.get(key);
            if (bitmap == null) bitmap = dynamic.images.get(sprite.imageKey);
            if (bitmap == null) bitmap = video.images.get(sprite.imageKey);
            if (bitmap == null) bitmap = video.images.get(key);
            StaticLayout text = dynamic.texts.get(key);
            if (text == null) text = dynamic.texts.get(sprite.imageKey);
            canvas.save();
            canvas.concat(frame.transform);
            paint.setAlpha((int) (frame.alpha * 255));
            if (bitmap != null) canvas.drawBitmap(bitmap, null, frame.layout, paint);
            if (text != null) {
                canvas.translate(frame.layout.centerX() - text.getWidth() / 2f, frame.layout.centerY() - text.getHeight() / 2f);
                text.draw(canvas);
            }
            canvas.restore();
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
