/*
 * Builds a SpannableStringBuilder from text segments, each styled by the settings made since the
 * segment before. A Builder starts with the first segment's text, and style setters only record
 * pending values. append and build flush them: applyPendingSpans appends the current text to the
 * buffer, attaches one span per pending setting over the range just added, and resets that
 * setting, so styles do not carry into the next segment. For example,
 * newBuilder("a").bold().append("bc").setForegroundColor(c).build() gives "abc", with bold on 0..1
 * and the colour on 1..3. Bitmap, Uri and resource images need AppStatus.instance.
 */
package happy.util;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import happy.application.AppStatus;

public class SpanTextBuilder {
    /**
     * Throws even when reached through reflection, so the static factories are the only way in.
     */
    private SpanTextBuilder() {
        throw new UnsupportedOperationException("error...");
    }

    public static Builder newBuilder(@NonNull CharSequence content) {
        return new Builder(content);
    }

    /**
     * Same as newBuilder.
     */
    public static Builder create(@NonNull CharSequence content) {
        return newBuilder(content);
    }

    public static class Builder {

        /**
         * Read only while hasResId is set.
         */
        @DrawableRes
        private int resourceId;

        /**
         * Mark which image source is pending; only one image span is applied per segment.
         */
        private boolean hasBitmap;
        private boolean hasDrawable;
        private boolean hasResId;
        private boolean hasUri;

        private Bitmap bitmap;
        private Uri uri;
        private Drawable drawable;
        private CharSequence text;
        private String typeface;
        /**
         * Flags for most spans of the current segment; quote and bullet spans always use 0
         * instead.
         */
        private int spanFlags;
        @ColorInt
        private int foregroundColor;
        @ColorInt
        private int backgroundColor;
        @ColorInt
        private int quoteColor;

        /**
         * -1 means unset for these three, so a real value of -1 can never be applied.
         */
        private float relativeSize;
        private float scaleX;
        private int absoluteSize;
        private float blurRadius;

        private boolean bold;
        private boolean italic;
        private boolean boldItalic;
        private boolean subscript;
        private boolean superscript;
        private boolean strikethrough;
        private boolean underline;
        private boolean hasBlur;
        private boolean hasLeadingMargin;
        private boolean hasBullet;

        private String url;

        private int leadingMarginFirst;
        private int leadingMarginRest;
        private int bulletGapWidth;
        private int bulletColor;
        private Layout.Alignment alignment;
        private BlurMaskFilter.Blur blurStyle;

        private ClickableSpan clickableSpan;
        private SpannableStringBuilder buffer;
        // sentinel meaning no color was set
        private int noColor = 0x12000000;

        private Builder(@NonNull CharSequence text) {
            this.text = text;
            this.spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            // All three colours start at the sentinel so applyPendingSpans skips them until a
            // setter runs; a colour that equals 0x12000000 is therefore never applied.
            this.foregroundColor = noColor;
            this.backgroundColor = noColor;
            this.quoteColor = noColor;
            this.relativeSize = -1.f;
            this.scaleX = -1.f;
            this.absoluteSize = -1;
            // Collects all the segments; build returns this same object rather than a copy.
            buffer = new SpannableStringBuilder();
        }

        /**
         * Affects only the current segment, because applyPendingSpans resets the flags after each
         * flush.
         */
        public Builder setFlags(int flags) {
            this.spanFlags = flags;
            return this;
        }


        public Builder setForegroundColor(@ColorInt int color) {
            foregroundColor = color;
            return this;
        }


        public Builder backgroundColor(@ColorInt int color) {
            backgroundColor = color;
            return this;
        }


        public Builder quoteColor(@ColorInt int color) {
            quoteColor = color;
            return this;
        }


        /**
         * Indents in pixels: first applies to the paragraph's first line and rest to the lines
         * after it.
         */
        public Builder leadingMargin(int first, int rest) {
            leadingMarginFirst = first;
            leadingMarginRest = rest;
            hasLeadingMargin = true;
            return this;
        }


        public Builder bullet(int gapWidth, int color) {
            bulletGapWidth = gapWidth;
            bulletColor = color;
            hasBullet = true;
            return this;
        }


        /**
         * Multiplies the text size; for example, 1.5 draws the segment at one and a half times the
         * base size.
         */
        public Builder setProportion(float proportion) {
            relativeSize = proportion;
            return this;
        }


        /**
         * Taken as dp, because the span is built with the dip flag set to true.
         */
        public Builder absoluteSize(int size) {
            absoluteSize = size;
            return this;
        }


        public Builder scaleX(float proportion) {
            scaleX = proportion;
            return this;
        }


        public Builder strikethrough() {
            strikethrough = true;
            return this;
        }


        public Builder underline() {
            underline = true;
            return this;
        }


        public Builder superscript() {
            superscript = true;
            return this;
        }


        public Builder subscript() {
            subscript = true;
            return this;
        }


        public Builder bold() {
            bold = true;
            return this;
        }


        public Builder italic() {
            italic = true;
            return this;
        }


        public Builder boldItalic() {
            boldItalic = true;
            return this;
        }


        public Builder typeface(@Nullable String family) {
            typeface = family;
            return this;
        }


        public Builder alignment(@Nullable Layout.Alignment align) {
            alignment = align;
            return this;
        }


        /**
         * An ImageSpan draws over the segment's characters, so the segment text should have at
         * least one character for the image to show.
         */
        public Builder image(@NonNull Bitmap b) {
            bitmap = b;
            hasBitmap = true;
            return this;
        }


        public Builder image(@NonNull Drawable d) {
            drawable = d;
            hasDrawable = true;
            return this;
        }


        public Builder image(@NonNull Uri u) {
            uri = u;
            hasUri = true;
            return this;
        }


        public Builder imageResource(@DrawableRes int res) {
            resourceId = res;
            hasResId = true;
            return this;
        }


        /**
         * The given object itself is attached to the segment.
         */
        public Builder clickable(@NonNull ClickableSpan clickableSpan) {
            this.clickableSpan = clickableSpan;
            return this;
        }


        public Builder url(@NonNull String url) {
            this.url = url;
            return this;
        }


        public Builder blur(float radius, BlurMaskFilter.Blur style) {
            blurRadius = radius;
            blurStyle = style;
            hasBlur = true;
            return this;
        }


        /**
         * Flushes the current text with its pending styles before switching text, so setters
         * called after append style the new text.
         */
        public Builder append(@NonNull CharSequence text) {
            applyPendingSpans();
            this.text = text;
            return this;
        }


        /**
         * Appends the current text again on every call, so a second build adds the last segment
         * twice.
         */
        public SpannableStringBuilder build() {
            applyPendingSpans();
            return buffer;
        }

        private void applyPendingSpans() {
            // start and end bound the characters added by this flush; every span below covers
            // exactly that range.
            int start = buffer.length();
            buffer.append(text);
            int end = buffer.length();

            if (foregroundColor != noColor) {
                buffer.setSpan(new ForegroundColorSpan(foregroundColor), start, end, spanFlags);
                foregroundColor = noColor;
            }

            if (backgroundColor != noColor) {
                buffer.setSpan(new BackgroundColorSpan(backgroundColor), start, end, spanFlags);
                backgroundColor = noColor;
            }

            if (hasLeadingMargin) {
                buffer.setSpan(new LeadingMarginSpan.Standard(leadingMarginFirst, leadingMarginRest),
                        start, end, spanFlags);
                hasLeadingMargin = false;
            }

            if (quoteColor != noColor) {
                // Quote and bullet spans use flags 0 instead of spanFlags.
                buffer.setSpan(new QuoteSpan(quoteColor), start, end, 0);
                quoteColor = noColor;
            }

            if (hasBullet) {
                buffer.setSpan(new BulletSpan(bulletGapWidth, bulletColor), start, end, 0);
                hasBullet = false;
            }

            if (relativeSize != -1.f) {
                buffer.setSpan(new RelativeSizeSpan(relativeSize), start, end, spanFlags);
                relativeSize = -1.f;
            }

            if (absoluteSize != -1) {
                buffer.setSpan(new AbsoluteSizeSpan(absoluteSize, true), start, end, spanFlags);
                absoluteSize = -1;
            }

            if (scaleX != -1.f) {
                buffer.setSpan(new ScaleXSpan(scaleX), start, end, spanFlags);
                scaleX = -1.f;
            }

            if (strikethrough) {
                buffer.setSpan(new StrikethroughSpan(), start, end, spanFlags);
                strikethrough = false;
            }

            if (underline) {
                buffer.setSpan(new UnderlineSpan(), start, end, spanFlags);
                underline = false;
            }

            if (superscript) {
                buffer.setSpan(new SuperscriptSpan(), start, end, spanFlags);
                superscript = false;
            }

            if (subscript) {
                buffer.setSpan(new SubscriptSpan(), start, end, spanFlags);
                subscript = false;
            }

            if (bold) {
                buffer.setSpan(new StyleSpan(Typeface.BOLD), start, end, spanFlags);
                bold = false;
            }

            if (italic) {
                buffer.setSpan(new StyleSpan(Typeface.ITALIC), start, end, spanFlags);
                italic = false;
            }

            if (boldItalic) {
                buffer.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, spanFlags);
                boldItalic = false;
            }

            if (typeface != null) {
                buffer.setSpan(new TypefaceSpan(typeface), start, end, spanFlags);
                typeface = null;
            }

            if (alignment != null) {
                buffer.setSpan(new AlignmentSpan.Standard(alignment), start, end, spanFlags);
                alignment = null;
            }

            // Priority is bitmap, then drawable, then Uri, then resource. A lower-priority source
            // set in the same segment stays pending and is applied to the next one.
            if (hasBitmap || hasDrawable || hasUri || hasResId) {
                if (hasBitmap) {
                    buffer.setSpan(new ImageSpan(AppStatus.instance, bitmap), start, end, spanFlags);
                    bitmap = null;
                    hasBitmap = false;
                } else if (hasDrawable) {
                    buffer.setSpan(new ImageSpan(drawable), start, end, spanFlags);
                    drawable = null;
                    hasDrawable = false;
                } else if (hasUri) {
                    buffer.setSpan(new ImageSpan(AppStatus.instance, uri), start, end, spanFlags);
                    uri = null;
                    hasUri = false;
                } else {
                    buffer.setSpan(new ImageSpan(AppStatus.instance, resourceId), start, end, spanFlags);
                    resourceId = 0;
                    hasResId = false;
                }
            }

            if (clickableSpan != null) {
                buffer.setSpan(clickableSpan, start, end, spanFlags);
                clickableSpan = null;
            }

            if (url != null) {
                buffer.setSpan(new URLSpan(url), start, end, spanFlags);
                url = null;
            }

            // blurStyle is passed as given; if blur was never called, hasBlur stays false and no
            // span is added.
            if (hasBlur) {
                buffer.setSpan(new MaskFilterSpan(new BlurMaskFilter(blurRadius, blurStyle)),
                        start, end, spanFlags);
                hasBlur = false;
            }

            // Flags return to a fixed value after every segment, so a setFlags call only affects
            // the segment it came before.
            spanFlags = 0x21;
        }

    }

}
