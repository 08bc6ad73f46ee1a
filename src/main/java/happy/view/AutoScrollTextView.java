/*
 * Draws one or more text runs, optionally preceded by a bitmap, as a marquee that slides leftward
 * across the view. One of setSingleText, setTexts or setBitmapTexts must run first to measure the
 * content and fix the scroll bounds. startScroll, or a click, then sets running. Each onDraw draws
 * everything at x = wrapStartX - scrollX, adds speed to scrollX and calls invalidate to schedule
 * the next pass. Scrolling wraps at wrapLimit and counts laps in loopCount; it stops once lap laps
 * are done and the content's left edge reaches x = 0, and then sets finished.
 */
package happy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class AutoScrollTextView extends TextView implements View.OnClickListener {

	public static final String TAG = "AutoScrollTextView";

    private String[] texts = new String[5]; // 显示的文字
    private static final int DEFAULT_COLOR = 0xff9369c0; // 默认文字颜色
    private Bitmap bitmap = null;// 绘制在文字前面的图片
    private float totalTextWidth = 0; // 文字总宽度，用于计算绘制起始位置
    private float[] textWidths = new float[5]; // 文字宽度
    private float bitmapWidth = 0; // 图片宽度
    // 内容总长：
    // 当为字符串时 = 字符串长度
    // 当有图片时 = 文字总宽度 + 图片宽度
    private float contentWidth = 0;
    private float viewWidth = 0; // View宽度
    // 绘制起始值：原始实际并不绘制在[0,0]位置，这样可以造成从右侧滚出的效果
    // 另外，从右侧开始实际绘制长度应该扣除一个内容长度，这样才能从最左边滚出
    private float scrollX = 0;
    private float textY = 0; // 文字绘制Y坐标
    private float bitmapY = 0; // 图片绘制Y坐标
    // 停止坐标 = contentWidth + viewWidth
    // 滚动圈数达到lap后移动到该位置时停止滚动
    private float wrapStartX = 0;
    // 回滚坐标 = viewWidth + contentWidth * 2
    // 超过该坐标时重置X坐标值为contentWidth并计一圈
    private float wrapLimit = 0;
    private boolean running = false; // 是否在滚动
    private float speed = 0.5f; // 滚动速度
    private Paint[] paints = new Paint[6]; // 画笔数组
    /**
     * Laps completed since the last stop. It is incremented on each wrap in onDraw, compared with
     * lap there, and reset to 0 when scrolling stops.
     */
    private int loopCount = 0;
    private int lap = 1;// 滚动次数
    /**
     * Set by onDraw when the lap count is reached. Only allocate clears it, so it stays true
     * across a later restart.
     */
    public boolean finished = false;

    /**
     * Set by the three setter methods after measuring and read through getInitComplete; onDraw
     * does not check it.
     */
    private boolean initComplete = false;// 是否初始化完成

	public AutoScrollTextView(Context context) {
		super(context);
		initView();
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

    private void initView() {
        // Each click on the view toggles scrolling through onClick.
        setOnClickListener(this);
    }

    /**
     * 分配参数数组并重置状态。
     * @param length 指定数组长度
     */
    public void allocate(int length){
    	// Every array is replaced at the given length, so earlier texts, widths and paints are
    	// dropped. Speed becomes 1 rather than the field's initial 0.5, and lap returns to 1.
    	this.texts = new String[length];
        this.viewWidth = 0; // View宽度
        this.paints = new Paint[length]; // 画笔数组
        
        this.bitmap = null;
        this.totalTextWidth = 0; // 文字总宽度，用于计算绘制起始位置
        this.textWidths = new float[length]; // 文字宽度
        this.bitmapWidth = 0; // 图片宽度
        this.contentWidth = 0;
        this.scrollX = 0;
        this.textY = 0; 
        this.bitmapY = 0;
        this.wrapStartX = 0;
        this.wrapLimit = 0;
        this.running = false; 
        this.speed = 1; 
        this.loopCount = 0;
        this.lap  = 1;
        this.finished = false;
        this.initComplete = false;
    }
    
    /**
     * 通过单个文本字符串设置数据。如果视图宽度不可获取则需
     * 要指定WindowManager。
     * @param wm WindowManager接口实现。该参数可为null
     * @param text 需要显示的文本字符串
     * @param color 文本颜色
     */
    public void setSingleText(WindowManager wm, String text, int color) {
        // Only two paints and two texts are allocated; onDraw uses
        // paints[0] when texts[1] is null.
        paints = new Paint[2];
        texts = new String[2];
        // This setter does not call allocate, so speed, lap, loopCount, finished and any old
        // bitmap keep their values; onDraw ignores the old bitmap because texts[1] is null.
        // getPaint returns the TextView's own paint, so the color set below also changes how the
        // TextView itself paints.
        paints[0] = this.getPaint();

        // 无文字使用控件文本
        if (text != null) {
            texts[0] = text;
        } else {
            texts[0] = this.getText().toString();
        }

        // 无色使用默认
        if (color != 0) {
            // A color of 0 always falls back to DEFAULT_COLOR, so fully transparent black cannot
            // be chosen.
            paints[0].setColor(color);
        } else {
            paints[0].setColor(DEFAULT_COLOR);
        }

        // 文字总宽度
        totalTextWidth = paints[0].measureText(texts[0]);
        // 当View宽度获取不到时使用屏幕宽度
        viewWidth = this.getWidth();
        // getWidth is 0 before layout. With no WindowManager either, viewWidth stays 0, so
        // wrapStartX equals contentWidth and the text starts at x = 0 instead of at the right
        // edge.
        if (viewWidth == 0) {
            if (wm != null) {
                viewWidth = wm.getDefaultDisplay().getWidth();
            }
        }

        // 先向左滚动到看不见一个屏幕再结束滚动
        contentWidth = totalTextWidth;
        // Starting scrollX at contentWidth puts the first draw at wrapStartX - scrollX =
        // viewWidth, the right edge. For example, viewWidth 400 and contentWidth 100 give scrollX
        // 100, wrapStartX 500, wrapLimit 600 and x = 400.
        scrollX = contentWidth;
        wrapStartX = contentWidth + viewWidth;
        wrapLimit = viewWidth + contentWidth * 2;

        // 文字Y坐标
        textY = this.getTextSize() + this.getPaddingTop();

        // 初始化完成。开始绘制
        initComplete = true;
    }

    /**
     * 通过图片、文本字符串、画笔颜色、画笔文字大小设置数据
     * @param wm WindowManager接口实现。该参数可为null
     * @param textsBitmap 绘制在文字前面的图片
     * @param texts 文本字符串数组
     * @param colors 画笔颜色数组
     * @param textSizes 画笔文字大小数组
     */
    public void setBitmapTexts(WindowManager wm, Bitmap textsBitmap, String[] texts, int[] colors, int[] textSizes) {
        // When the three arrays differ in length the call returns without changing anything, and
        // initComplete keeps its previous value.
        if (texts.length == colors.length
                && texts.length == textSizes.length) {
            // allocate sizes paints and textWidths to match texts and zeroes totalTextWidth, which
            // the loop below adds into.
            allocate(texts.length);
            // 当View宽度获取不到时使用屏幕宽度
            viewWidth = this.getWidth();
            if (viewWidth == 0) {
                if (wm != null) {
                    viewWidth = wm.getDefaultDisplay().getWidth();
                }
            }

            // 图片
            try {
                bitmap = textsBitmap;
                if (bitmap != null) {
                    bitmapWidth = bitmap.getWidth();
                }
            } catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();
            }

            // 文本
            this.texts = texts;

            // The caller's array is kept by reference, so later changes to its strings show up in
            // onDraw while the widths stay as measured here. Null entries get no paint or width
            // and are skipped when drawing.
            for (int i = 0; i < this.texts.length; i++) {
                if (this.texts[i] == null) continue;

                paints[i] = new Paint();

                // 无色使用默认
                if (colors[i] != 0) {
                    paints[i].setColor(colors[i]);
                } else {
                    paints[i].setColor(DEFAULT_COLOR);
                }

                // 设置文字画笔大小
                if (textsBitmap != null) {
                    // 无文字大小则取图片高度
                    if (textSizes[i] != 0) {
                        // Text size follows textSizes only when a bitmap is supplied, and a 0 size
                        // then takes the bitmap height. Without a bitmap every entry is drawn at
                        // 20 whatever textSizes holds.
                        paints[i].setTextSize(textSizes[i]);
                    } else {
                        if (bitmap != null) {
                            paints[i].setTextSize(bitmap.getHeight());
                        }
                    }
                } else {
                    paints[i].setTextSize(20);
                }
                // 文字宽度
                paints[i].setStyle(Paint.Style.STROKE);
                // Width is measured after color, size and STROKE style are set, because the size
                // changes the width that onDraw uses to place the next run.
                textWidths[i] = paints[i].measureText(this.texts[i]);

                // 文字总宽度
                totalTextWidth += textWidths[i];
            }

            // 先向左滚动到看不见一个屏幕再结束滚动
            contentWidth = totalTextWidth + bitmapWidth;
            // contentWidth includes the bitmap, so the bitmap and all the text leave the screen
            // before the wrap.
            scrollX = contentWidth;
            wrapStartX = contentWidth + viewWidth;
            wrapLimit = viewWidth + contentWidth * 2;

            // 图片Y坐标。单独指定的Top坐标优先。
            if (this.getPaddingTop() != 0) {
                // A nonzero top padding wins. Otherwise the bitmap is centred with integer
                // division: height 60 and bitmap 40 give bitmapY 10, while a view not yet laid out
                // (height 0) gives a negative value.
                bitmapY = this.getPaddingTop();
            } else {
                if (bitmap != null) {
                    bitmapY = (this.getHeight() - bitmap.getHeight()) / 2;
                }
            }
            // 文字Y坐标
            textY = this.getTextSize() + this.getPaddingTop();

            // 初始化完成。开始绘制
            initComplete = true;
        }
        return ;
    }
    
    /**
     * 通过文本字符串数组、画笔颜色数组、画笔文字大小数组设置数据。
     * @param wm WindowManager接口实现。该参数可为null
     * @param texts 文本字符串数组
     * @param colors 画笔颜色数组
     * @param textSizes 画笔文字大小数组
     */
    public void setTexts(WindowManager wm, String[] texts, int[] colors, int[] textSizes) {
    	// Works like setBitmapTexts without a bitmap, except that here every nonzero text size is
    	// honoured and only a 0 size falls back to 20.
    	if (texts.length == colors.length
                && texts.length == textSizes.length) {
            allocate(texts.length);
            // 当View宽度获取不到时使用屏幕宽度
            viewWidth = this.getWidth();
            if (viewWidth == 0) {
                if (wm != null) {
                    viewWidth = wm.getDefaultDisplay().getWidth();
                }
            }

            // 文本
            this.texts = texts;

            for (int i = 0; i < this.texts.length; i++) {
                if (this.texts[i] == null) continue;

                paints[i] = new Paint();

                // 无色使用默认
                if (colors[i] != 0) {
                    paints[i].setColor(colors[i]);
                } else {
                    paints[i].setColor(DEFAULT_COLOR);
                }

                // 设置文字画笔大小
                // 无文字大小默认20像素
                if (textSizes[i] != 0) {
                    paints[i].setTextSize(textSizes[i]);
                } else {
                    paints[i].setTextSize(20);
                }

                // 文字宽度
                paints[i].setStyle(Paint.Style.STROKE);
                textWidths[i] = paints[i].measureText(this.texts[i]);

                // 文字总宽度
                totalTextWidth += textWidths[i];
            }

            // 先向左滚动到看不见一个屏幕再结束滚动
            contentWidth = totalTextWidth;
            scrollX = contentWidth;
            wrapStartX = contentWidth + viewWidth;
            wrapLimit = viewWidth + contentWidth * 2;

            // 文字Y坐标
            textY = this.getTextSize() + this.getPaddingTop();

            // 初始化完成。开始绘制
            initComplete = true;
        }
    }

    /**
     * 启动滚动
     */
    public void startScroll(){
        // invalidate triggers onDraw, which keeps calling invalidate for as long as running stays
        // true.
        running = true;
        invalidate();
    }
    
    public void stopScroll()
	{
    	// The next onDraw still draws the content at its current offset but returns before
    	// advancing, so the marquee freezes in place.
    	running = false;
    	invalidate();
	}

    /**
     * 绘图
     * 1. 如果是单个字符串则直接使用DrawText绘制
     * 2. 如果是图片+文字，则先用Canvas.drawBitmap绘制
     * 然后按照之前计算的位置用不同的画笔绘制文字
     */
    @Override
    public void onDraw(Canvas canvas) {
		// Only the bitmap branch and the multi-text branch loop over every entry, skipping null
		// entries; texts[1] being set is what selects multi-text mode.
		if(texts.length > 1 && texts[1] != null && bitmap != null){
			// The bitmap goes first at the current offset. Each non-null text follows after
			// bitmapWidth plus the widths of the earlier texts.
			canvas.drawBitmap(bitmap, (wrapStartX - scrollX), bitmapY, null);
			// totalTextWidth is reused as the running offset; after the loop it equals the
			// measured sum again.
			totalTextWidth = 0;
			for (int i = 0; i < texts.length; i++) {
				if (texts[i] == null) continue;
				canvas.drawText(texts[i], wrapStartX - scrollX  + bitmapWidth + totalTextWidth, textY, paints[i]);
				totalTextWidth += textWidths[i]; // 累计宽度
			}
		}else if(texts.length > 1 && texts[1] != null){
			totalTextWidth = 0;
			for (int i = 0; i < texts.length; i++) {
				if (texts[i] == null) continue;
				canvas.drawText(texts[i], wrapStartX - scrollX + totalTextWidth, textY, paints[i]);
				totalTextWidth += textWidths[i]; // 累计宽度
			}
		}else if(texts[0] != null){
			// Single-text mode draws only texts[0] with paints[0]. It also runs after setTexts
			// with one entry or a null second entry, and any later entries are then not drawn.
			canvas.drawText(texts[0], wrapStartX - scrollX, textY, paints[0]);
		}else{
			// With no text at all, running is switched off, so onDraw stops rescheduling itself.
			canvas = new Canvas();
			running = false;
		}
		
        // 如果不在滚动状态，就不再继续向后执行
        if (!running) return;

        // 移动绘制坐标
        scrollX += speed;
        // Example with contentWidth 100 and viewWidth 400: scrollX runs from 100 to just past 600,
        // when the text is fully off the left side. It then resets to 100, which puts the text
        // back at the right edge, and one lap is counted.
        if(scrollX > wrapLimit){
        	scrollX = contentWidth;
        	loopCount++;
        	
        }
        // Stopping needs scrollX at or past wrapStartX, with the content's left edge at x = 0,
        // after exactly lap wraps. With lap 1 and the numbers above, the first pass runs through
        // and the stop comes at scrollX 500 on the second pass. With lap 0 it stops on the first
        // pass, and a negative lap never matches. scrollX is not reset here, so a restart
        // continues from this spot.
        if(scrollX >= wrapStartX && loopCount == lap){
        	running = false;
        	finished = true;
        	loopCount = 0;
        }
        invalidate();

    }

    @Override
    public void onClick(View v) {
        if (running) {
        	stopScroll(); // 在滚动时再点击停止
        } else {
        	startScroll(); // 点击后开始滚动
        }
    }
    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        // speed is the pixel step added to scrollX on each onDraw, so the visible pace also
        // depends on how often frames are drawn. allocate resets it to 1.
        this.speed = speed;
    }
    public void setLap(int lap){
    	// Takes effect at the next comparison in onDraw; allocate resets it to 1.
    	this.lap = lap;
    }
    public int getLap(){
    	return this.lap;
    }
    public boolean getRunState(){
    	return running;
    }
    public boolean getInitComplete(){
    	return initComplete;
    }
}
