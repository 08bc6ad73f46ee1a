// Stand-in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer, JitPack only; obfuscated names as the app calls
// them): plays the SVGADrawable it holds frame by frame at the movie's frame rate (b starts, a(clear) stops and
// optionally clears), once, reporting steps and the finish to its SVGACallback.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGACallback callback;
    private ValueAnimator animator;

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void b() {
        if (!(getDrawable() instanceof SVGADrawable)) return;
        final SVGADrawable drawable = (SVGADrawable) getDrawable();
        final int frames = drawable.video.frames;
        a(false);
        drawable.cleared = false;
        // This stub plays the frames once and never reports a repeat through d, whereas
        // SVGAPlayer's view repeats its set number of loops, endlessly by default.
        animator = ValueAnimator.ofInt(0, frames - 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(frames * 1000L / Math.max(1, drawable.video.fps));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int frame = (Integer) animation.getAnimatedValue();
                drawable.setCurrentFrame(frame);
                if (callback != null) callback.onStep(frame, (frame + 1) / (double) frames);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                if (callback != null) callback.onFinish();
            }
        });
        animator.start();
    }

    public void a(boolean clear) {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.removeAllListeners();
            running.removeAllUpdateListeners();
            running.cancel();
        }
        if (clear && getDrawable() instanceof SVGADrawable) {
            ((SVGADrawable) getDrawable()).cleared = true;
            invalidate();
        }
    }
}
