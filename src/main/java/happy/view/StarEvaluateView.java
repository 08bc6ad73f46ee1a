/*
 * Draws a row of rating stars and lets the user pick a score by tapping. Attributes set the star
 * size, spacing and count, a mask drawable for each star, and an image that is rendered to a
 * square bitmap used as a paint shader for selected stars. A touch down maps its x position to a
 * star, and setStarMark stores that and notifies the listener. onDraw paints every mask, then the
 * first starMark stars through the shader.
 */
package happy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalveren.hz.happy88.R;
import happy.util.LogUtil;

public class StarEvaluateView extends View {
    private int starSpacing = 0;// 星星之间的间隔
    private int starSize;// 星星大小
    private int starCount = 5;// 总共有多少星星
    private int starMark = 0;// 标记

    /**
     * Mark seen at the last draw. setStarMark compares against it, so tapping the same star again
     * lowers the mark by one. It starts at -1, which no touch-derived mark equals.
     */
    private int lastMark = -1;//上次标记

    private Bitmap starBitmap;// 图片切成bitmap
    private Drawable starDrawable;// 星星蒙板 不要给我来背景色
    private Paint starPaint;

    private StarCheckListener checkListener;// 监听

    private Context context;//上下文

    /**
     * 设置监听
     */
    public void setStarCheckListener(StarCheckListener listener) {
        this.checkListener = listener;
    }


    public StarEvaluateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttributes(attrs);
    }

    public StarEvaluateView(Context context) {
        this(context, null, 0);
    }

    public StarEvaluateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initAttributes(AttributeSet attrs) {
        setClickable(true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StarEvaluateView);
        // Attributes are read by index in the StarEvaluateView styleable: 0 selected image, 1
        // count, 2 spacing, 3 mask, 4 size. An absent count falls back to 20, not the field's
        // initial 5.
        starSpacing = (int) typedArray.getDimension(2, 0);// 间隔
        starSize = (int) typedArray.getDimension(4, 20);// 大小
        starCount = typedArray.getInteger(1, 20);// 数量
        starDrawable = typedArray.getDrawable(3);// 蒙板

        // Read after starSize because drawableToBitmap renders the image at that size.
        Drawable drawable = typedArray.getDrawable(0);// 选中图片
        starBitmap = drawableToBitmap(drawable);


        typedArray.recycle();

        starPaint = new Paint();
        starPaint.setAntiAlias(true);
        // starBitmap is null when no selected image is given, and no shader is then set;
        // onDraw skips drawing in that case.
        if (starBitmap != null) {
            starPaint.setShader(new BitmapShader(starBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    /**
     * 自定义view的大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides whatever size the parent allowed; size 20, count 5 and spacing 4 give 5*20 +
        // 4*4 = 116 wide and 20 high.
        int defaultWidth = starSize * starCount + starSpacing * (starCount - 1);
        int defaultHeight = starSize;
        setMeasuredDimension(defaultWidth, defaultHeight);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (starCount > 0 && starBitmap != null && starDrawable != null) {
            //画星星底图
            for (int i = 0; i < starCount; i++) {
                starDrawable.setBounds((starSpacing + starSize) * i, 0, (starSpacing + starSize) * i + starSize, starSize);
                starDrawable.draw(canvas);
            }
            //画选中的星星
            if (starMark > 1) {
                canvas.drawRect(0, 0, starSize, starSize, starPaint);
                for (int i = 0; i < starMark - 1; i++) {
                    canvas.translate(starSpacing + starSize, 0);
                    canvas.drawRect(0, 0, starSize, starSize, starPaint);
                }
            } else {
                canvas.drawRect(0, 0, starSize * starMark, starSize, starPaint);
            }
            LogUtil.e("星级", starMark + " = " + lastMark);
            lastMark = starMark;
        }
    }


    //设置标记
    public void setStarMark(float mark) {
        starMark = (int) Math.ceil(mark);
        if (lastMark == starMark) {
            starMark--;// 这里标记就会比实际分数低
        }
        if (checkListener != null) {
            checkListener.onStarMarkChanged(starMark);
        }
        invalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int moveX = (int) event.getX();
        if (moveX < 0) {
            moveX = 0;
        }
        if (moveX > getMeasuredWidth()) {
            moveX = getMeasuredWidth();
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each star gets an equal share of the measured width; with width 100 and 5 stars, a
            // tap at x 45 gives 45/20 = 2.25, which setStarMark rounds up to 3.
            float itemSize = (1.0f * getMeasuredWidth()) / starCount;
            float fmark = moveX / itemSize;
            setStarMark(fmark);
        }
        invalidate();
        return super.onTouchEvent(event);
    }


    /**
     * 传递进来的drawable不能带背景颜色
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) return null;

        Bitmap bitmap = Bitmap.createBitmap(starSize, starSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, starSize, starSize);
        drawable.draw(canvas);
        return bitmap;
    }

    public interface StarCheckListener {
        void onStarMarkChanged(int starFinalMark);
    }

}
