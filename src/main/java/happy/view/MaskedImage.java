/*
 * An ImageView base class that draws its drawable clipped to a mask bitmap supplied by a subclass.
 * The drawable is painted into an offscreen layer, then the mask is drawn over it in DST_IN mode.
 * That keeps drawable pixels only where the mask has alpha. The mask comes from createMask and is
 * cached across frames, being rebuilt only when missing or recycled.
 */
package happy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class MaskedImage extends ImageView {
    private Bitmap maskBitmap;
    private Paint maskPaint;
    /**
     * DST_IN keeps the destination, the drawable, scaled by the source alpha, the mask. Fully
     * transparent mask pixels erase the drawable there.
     */
    private final static Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    public MaskedImage(Context context) {
        super(context);
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // With no drawable, nothing is drawn at all, not even the base ImageView content.
        if (drawable == null) {
            return;
        }
        try {
            if (maskPaint == null) {
                maskPaint = new Paint();
                maskPaint.setFilterBitmap(false);
                maskPaint.setXfermode(xfermode);
            }

            // The offscreen layer limits DST_IN to the drawable alone, so pixels beneath the view
            // are not cut out. restoreToCount composites the masked result back.
            int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
                    Canvas.ALL_SAVE_FLAG);

            // Stretches the drawable over the whole view, so the ImageView scale type is not
            // applied here.
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);

            boolean isRecyled = maskBitmap == null ? true : maskBitmap.isRecycled();
            if (maskBitmap == null || isRecyled) {
                maskBitmap = createMask();
            }
            // The mask is drawn unscaled at the top-left corner, with filtering off.
            canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);

            canvas.restoreToCount(saved);
        } catch (Exception e) {
            // drawing with a recycled bitmap is skipped for this frame
        }
    }

    /**
     * Called from onDraw only when no mask is cached or the cached one has been recycled.
     */
    public abstract Bitmap createMask();
}
