/*
 * Places small views and icons at the start of TextView text. applyLeadingIndent posts to the
 * indent view so that view's measured size is available. It then sizes the view to the text
 * height, indents the text's first line by the same width with a LeadingMarginSpan, and shifts the
 * view vertically using the paint's font metrics. prependIcon scales a drawable to the text size
 * and puts it in front of the text through IconSpan, which overrides measuring and drawing to
 * center the icon vertically in its line.
 */
package happy.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SpanUtils {

    public static void applyLeadingIndent(final SpannableString spannableString, final TextView textView, final View indentView) {
        applyLeadingIndent(spannableString, textView, spannableString.toString(), indentView, false);
    }

    /**
     * Passing hasNo as true collapses the indent view and the margin to zero width; the
     * three-argument form passes false.
     */
    public static void applyLeadingIndent(final SpannableString spannableString, final TextView textView, final View indentView, boolean hasNo) {
        applyLeadingIndent(spannableString, textView, spannableString.toString(), indentView, hasNo);
    }

    public static void applyLeadingIndent(final SpannableString spannableString, final TextView textView, String text, final View indentView, boolean hasNo) {
        // The layout step runs later from indentView's message queue, after its width and height
        // are available.
        indentView.post(() -> layoutIndent(textView, indentView, hasNo, spannableString, text));
    }

    private static void layoutIndent(TextView textView, View indentView, boolean hasNo, SpannableString spannableString, String text) {
        int textHeight = (int) textView.getTextSize();
        // Scales the view's width by text size over its current height, which keeps its aspect
        // ratio. For example, a 60x30 view with 15px text gives 30, which becomes 34 after the +4
        // unless hasNo sets it to 0.
        int textWidth = (int) (((float) indentView.getWidth()) * textView.getTextSize() / (float) indentView.getHeight());

        textWidth = hasNo ? 0 : textWidth + 4;
        ViewGroup.LayoutParams layoutParams = indentView.getLayoutParams();
        layoutParams.width = textWidth;
        layoutParams.height = textHeight;
        indentView.setLayoutParams(layoutParams);

        LeadingMarginSpan.Standard leadingMarginSpan = new LeadingMarginSpan.Standard(textWidth, 0);

        if (spannableString == null) {
            spannableString = new SpannableString(text);
        }
        // The margin span covers the whole text, but LeadingMarginSpan.Standard indents only the
        // first line. A null text gives an empty range.
        spannableString.setSpan(leadingMarginSpan, 0, text != null ? text.length() : 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);

        indentView.setTranslationY(computeIndentOffset(textView.getPaint().getFontMetrics().top, textView.getPaint().getFontMetrics().descent, textView.getTextSize()));
    }

    /**
     * Normal metrics have top negative and descent positive, so the first branch applies. For
     * example, top -20, descent 5 and size 18 give 25 - 18 = 7.
     */
    private static float computeIndentOffset(float top, float descent, float textSize) {
        if (top * descent < 0) {
            return Math.abs(top) + Math.abs(descent) - textSize;
        }
        return Math.abs(Math.abs(top) - Math.abs(descent)) - textSize;
    }

    public static void prependIcon(Context context, TextView textView, String text, int drawableResId) {
        Drawable drawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = context.getResources().getDrawable(drawableResId, context.getTheme());
        } else {
            drawable = context.getResources().getDrawable(drawableResId);
        }
        // Width is scaled by the same factor as height, so the icon keeps its aspect ratio at text
        // height; a 48x24 drawable with 12px text gets 24x12 bounds.
        float scale = textView.getTextSize() / drawable.getIntrinsicHeight();
        int textHeight = (int) textView.getTextSize();
        int textWidth = (int) (((float) drawable.getIntrinsicWidth()) * scale);
        drawable.setBounds(0, 0, textWidth, textHeight);

        // The leading space is the character the image span replaces, so the text begins right
        // after the icon.
        SpannableString spannableString = new SpannableString(" " + text);
        IconSpan centerImageSpan = new IconSpan(drawable);
        spannableString.setSpan(centerImageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);

    }

    private static class IconSpan extends ImageSpan {
        IconSpan(Drawable drawable) {
            super(drawable);
        }

        /**
         * Reports a line box centered on the icon. A 40px drawable with a 20px font gives top 15
         * and bottom 25, so ascent and top become -25 and descent and bottom become 15. The
         * returned advance is the icon's width.
         */
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;

                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable d = getDrawable();
            // save and restore undo the translation, so later spans draw at their own positions.
            canvas.save();
            Rect rect = d.getBounds();
            // Centers the icon between the line's top and bottom; rect.bottom is the icon height
            // because prependIcon sets its bounds from 0. For example, top 0, bottom 40 and an
            // icon 24 high give an offset of 8.
            int transY = (bottom - top - (rect.bottom)) / 2 + top;
            canvas.translate(x, transY);
            d.draw(canvas);
            canvas.restore();
        }
    }
}
