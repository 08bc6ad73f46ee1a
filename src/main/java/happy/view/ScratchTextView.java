/*
 * Turns a TextView into a scratch card. setupScratch fills an off-screen bitmap with a cover
 * color, and onDraw paints that bitmap over the text. Finger strokes are recorded into a Path,
 * which erases the cover wherever it is drawn. Touches are ignored until setupScratch has run.
 * Lifting the finger clears the whole cover and shows a reward dialog, which appears again on each
 * lift until its button has been pressed once.
 */
package happy.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.huanle.live.R;

public class ScratchTextView extends TextView {

    private Bitmap bitmap;
    private Canvas canvas;
    private Path path;
    private Paint paint;
    private float lastX, lastY;
    private float touchTolerance;
    private boolean rewardDialogShown = false;

    private boolean ready = false;

    public ScratchTextView(Context context) {
        super(context);
    }

    public ScratchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScratchTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ready){
            // The cover is drawn to the screen before the current stroke is burned into it, so the
            // newest part of a stroke shows as erased on the next frame.
            canvas.drawBitmap(bitmap, 0,0,null);
            this.canvas.drawPath(path,paint);
        }
    }

    @SuppressLint("NewApi")
    public void setupScratch(int coverColor, int topStroke, float touchTolerance){
        this.touchTolerance = touchTolerance;
        paint = new Paint();

        // Alpha 0 with DST_IN keeps the destination only where the source is opaque, so every
        // pixel under the stroke turns transparent and the text shows through.
        paint.setAlpha(0);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(topStroke);

        path = new Path();
        // The bitmap size comes from the layout params, so width and height must be positive pixel
        // values before this call; MATCH_PARENT and WRAP_CONTENT are negative, and createBitmap
        // rejects them.
        bitmap = Bitmap.createBitmap(getLayoutParams().width, getLayoutParams().height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(coverColor);

        ready = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even before setup, so the view consumes every touch and never hands it to
        // TextView's own handling.
        if (!ready) return true;
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                startPath(event.getX(),event.getY());
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                endPath(event.getX(),event.getY());
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                movePath(event.getX(),event.getY());
                invalidate();
                break;
            default:
                break;

        }
        return true;
    }

    private void startPath(float x,float y){
        path.reset();
        path.moveTo(x,y);
        lastX=x;
        lastY=y;
    }

    private void movePath(float x,float y){
        float dx=Math.abs(x-lastX);
        float dy=Math.abs(y-lastY);

        // Points closer than touchTolerance on both axes are dropped. With the last point at
        // (0,0), a tolerance of 5 and a touch at (10,4), dx is 10, so a curve is added that ends
        // at the midpoint (5,2), with (0,0) as its control point.
        if (dx>=touchTolerance||dy>=touchTolerance){
            path.quadTo(lastX,lastY,(x+lastX)/2,(y+lastY)/2);
            lastX=x;
            lastY=y;
        }
    }

    private void endPath(float x,float y){
        path.lineTo(x,y);
        canvas.drawPath(path,paint);
        path.reset();

        // Once the stroke is drawn, the entire cover is cleared, so one complete stroke reveals
        // all the text.
        clearScratch();

        if(!rewardDialogShown){
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("推广奖励")
                    .setMessage("恭喜您获得推广奖励，奖励已发到您的包裹，您可以登陆“" + getContext().getString(R.string.app_name) + "”PC客户端进行查看").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The flag is set only from this button, so each lift before the button is
                    // pressed opens another dialog.
                    rewardDialogShown = true;
                    dialog.dismiss();
                }
            }).create().show();
        }

    }

    public void clearScratch() {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // CLEAR mode makes drawPaint zero every pixel of the bitmap, leaving the cover fully
        // transparent.
        canvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        invalidate();
    }
}
