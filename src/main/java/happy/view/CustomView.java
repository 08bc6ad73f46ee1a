/*
 * A canvas for hand-drawn gifts that draws the gift bitmap centred at each stored point. In edit
 * mode, a touch adds a point once the finger is at least one bitmap width from the last point, and
 * each change to the point list is reported to DrawNumberCallBack. play takes the next gift from
 * GiftItemManager and scales its saved points from the sender's canvas to this view. It loads the
 * gift image, shows it for PLAY_TIME and then hides it and calls play again.
 */
package happy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import happy.entity.giftdata.GiftItemData;
import happy.util.GiftItemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 手绘礼物画布: in edit mode a finger drag places a gift icon every icon width along the path
 * (or a template's points are used); play() shows a received drawn gift, rescaled from the
 * sender's canvas, for a few seconds.
 */
public class CustomView extends View {

    private static final long PLAY_TIME = 3000;
    private final List<PointF> points = new ArrayList<>();
    private Bitmap giftBitmap;
    private boolean editable;
    private DrawNumberCallBack callBack;

    public CustomView(Context context) {
        this(context, null);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * editable turns touch drawing on or off; received gifts are set with false, so they cannot be
     * drawn on.
     */
    public void setGiftBitmap(Bitmap bitmap, boolean editable) {
        this.giftBitmap = bitmap;
        this.editable = editable;
        invalidate();
    }

    public void setDrawNumberCallBack(DrawNumberCallBack callBack) {
        this.callBack = callBack;
    }

    public List<PointF> getGiftPointF() {
        // Returns the live list, not a copy, so later touches or playback change what the caller
        // holds.
        return points;
    }

    public int getGiftSize() {
        return points.size();
    }

    public void setTemplatePoints(List<PointF> template) {
        points.clear();
        // The list is refilled with the template's entries, but the PointF objects themselves are
        // shared with the template.
        points.addAll(template);
        changed();
    }

    public void clearDrawing() {
        points.clear();
        changed();
    }

    private void changed() {
        invalidate();
        if (callBack != null) callBack.onDrawNumber(points.size());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for ACTION_DOWN when not editable means this view gets no more events
        // for that gesture, so touches pass to views below.
        if (!editable || giftBitmap == null) return false;
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            PointF last = points.isEmpty() ? null : points.get(points.size() - 1);
            // Spacing points one bitmap width apart keeps the icons from overlapping. With a 60 px
            // icon, a move from (100,100) to (136,148) is exactly 60 px, so a point is added.
            if (last == null || Math.hypot(x - last.x, y - last.y) >= giftBitmap.getWidth()) {
                points.add(new PointF(x, y));
                changed();
            }
        }
        // UP and CANCEL are consumed too, so the whole gesture stays with this view.
        return true;
    }

    /**
     * Clears and hides the finished gift before asking for the next one; no draw-count callback is
     * sent during playback.
     */
    private final Runnable hideAndPlayNext = new Runnable() {
        @Override
        public void run() {
            points.clear();
            setVisibility(INVISIBLE);
            play();
        }
    };

    /** shows the next received drawn gift from the GiftItemManager queue */
    public void play() {
        final GiftItemData data = GiftItemManager.getInstance(getContext()).popGift();
        // A missing gift or one without ShowPos ends the chain, and playback starts again only
        // through another outside call to play.
        if (data == null || data.ShowPos == null) return;
        // Gson turns ShowPos into a JSON tree so its fields can be read by name.
        JsonObject pos = new Gson().toJsonTree(data.ShowPos).getAsJsonObject();
        JsonArray location = pos.getAsJsonArray("location");
        if (location == null) return;
        // The scale factors map the sender's canvas to this view: a drawWidth of 540 shown on a
        // view 1080 wide doubles every x.
        float sx = getWidth() / Float.parseFloat(pos.get("drawWidth").getAsString());
        float sy = getHeight() / Float.parseFloat(pos.get("drawHeight").getAsString());
        final List<PointF> scaled = new ArrayList<>();
        for (JsonElement e : location) {
            JsonObject p = e.getAsJsonObject();
            scaled.add(new PointF(p.get("x").getAsFloat() * sx, p.get("y").getAsFloat() * sy));
        }
        // The callback receives the loaded bitmap; a null bitmap skips showing this gift and ends
        // the chain.
        com.facebook.fresco.a.a_2.a(getContext(), data.giftImg, new com.facebook.fresco.a.d.b_2<Bitmap>() {
            @Override
            public void a(Bitmap bitmap) {
                if (bitmap == null) return;
                setGiftBitmap(bitmap, false);
                points.clear();
                points.addAll(scaled);
                setVisibility(VISIBLE);
                invalidate();
                // After PLAY_TIME ms, hideAndPlayNext clears the points, hides the view and plays
                // the next gift.
                postDelayed(hideAndPlayNext, PLAY_TIME);
            }
        });
    }

    public void release() {
        // Removing the pending hide stops the playback chain from continuing on its own.
        removeCallbacks(hideAndPlayNext);
        points.clear();
        giftBitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (giftBitmap == null) return;
        for (PointF p : points) {
            // Each bitmap is centred on its point by subtracting half its width and half its
            // height.
            canvas.drawBitmap(giftBitmap, p.x - giftBitmap.getWidth() / 2f, p.y - giftBitmap.getHeight() / 2f, null);
        }
    }

    public interface DrawNumberCallBack {
        void onDrawNumber(int number);
    }
}
