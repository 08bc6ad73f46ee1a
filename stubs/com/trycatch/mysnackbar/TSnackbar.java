// Stand-in for TSnackbar (com.trycatch.mysnackbar, not served): a message bar with an optional action that slides in
// at the top of the view's window content and hides itself after its duration (or on its action).
package com.trycatch.mysnackbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TSnackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final ViewGroup parent;
    private final LinearLayout bar;
    private final int duration;

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        Context context = parent.getContext();
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        bar.setBackgroundColor(0xFF323232);
        TextView message = new TextView(context);
        message.setTextColor(0xFFFFFFFF);
        message.setText(text);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    /** appearDirection 0 shows the bar from the top down. */
    public static TSnackbar make(View view, CharSequence text, int duration, int appearDirection) {
        // appearDirection is ignored in this stub, so the bar always slides down from the top,
        // unlike TSnackbar, which can also bring it up from the bottom.
        View content = view.getRootView().findViewById(android.R.id.content);
        ViewGroup parent = content instanceof ViewGroup ? (ViewGroup) content
                : view instanceof ViewGroup ? (ViewGroup) view : (ViewGroup) view.getParent();
        return new TSnackbar(parent, text, duration);
    }

    public TSnackbar setBackgroundColor(int color) {
        bar.setBackgroundColor(color);
        return this;
    }

    /**
     * A null listener is not checked in this stub, so a click on the action throws, unlike
     * TSnackbar, which then hides the action.
     */
    public TSnackbar setAction(int resId, final View.OnClickListener listener) {
        Button action = new Button(bar.getContext());
        action.setText(resId);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        bar.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public void show() {
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        bar.post(new Runnable() {
            @Override
            public void run() {
                bar.setTranslationY(-bar.getHeight());
                bar.animate().translationY(0).setDuration(250).start();
            }
        });
        if (duration != LENGTH_INDEFINITE) {
            bar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, duration == LENGTH_SHORT ? 1500 : 2750);
        }
    }

    public void dismiss() {
        // The bar is removed at once here with no slide-out animation, unlike TSnackbar, which
        // animates it away.
        if (bar.getParent() != null) parent.removeView(bar);
    }
}
