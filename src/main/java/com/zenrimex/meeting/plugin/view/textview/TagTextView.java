/*
 * Builds one spannable text: the content, a space, then the tag text covered by a replacement span
 * that paints it itself. The span measures and draws the tag at 70% of the line's text size,
 * inside a padded rounded box centred on the line.
 */
package com.zenrimex.meeting.plugin.view.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;

/**
 * Text followed by a small status tag: the tag text in white on a rounded box of the tag colour.
 */
public class TagTextView extends AppCompatTextView {

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param tagColor a colour resource id, resolved here
     */
    public void setContentAndTag(String content, String tag, @ColorRes int tagColor) {
        // A null content becomes empty, so the text is then just the space and the tag.
        SpannableStringBuilder builder = new SpannableStringBuilder(content == null ? "" : content);
        builder.append(" ");
        int start = builder.length();
        builder.append(tag);
        // The colour id is resolved once here; the span keeps only the resulting colour and the
        // density.
        builder.setSpan(new TagSpan(ContextCompat.getColor(getContext(), tagColor),
                        getResources().getDisplayMetrics().density), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);
    }

    private static class TagSpan extends ReplacementSpan {
        private final int color;
        private final float density;
        private final RectF rect = new RectF();

        TagSpan(int color, float density) {
            this.color = color;
            this.density = density;
        }

        private float tagTextSize(Paint paint) {
            return paint.getTextSize() * 0.7f;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            float old = paint.getTextSize();
            // The paint is shared with the rest of the line, so its size is changed only for
            // measuring and then put back; 16px text gives an 11.2px tag.
            paint.setTextSize(tagTextSize(paint));
            float width = paint.measureText(text, start, end);
            paint.setTextSize(old);
            // The extra 12dp is a 2dp gap before the box, 4dp of padding on each side of the text
            // and a 2dp gap after it, matching the offsets in draw. The metrics argument is left
            // untouched, so the line keeps the height of its text.
            return (int) (width + 12 * density);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top,
                         int y, int bottom, @NonNull Paint paint) {
            float oldSize = paint.getTextSize();
            int oldColor = paint.getColor();
            Paint.FontMetrics lineFm = paint.getFontMetrics();
            // Ascent is negative, so this is the middle of the line's glyphs above the baseline;
            // both the box and the tag text are centred on it.
            float centerY = y + (lineFm.ascent + lineFm.descent) / 2;

            paint.setTextSize(tagTextSize(paint));
            float textWidth = paint.measureText(text, start, end);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float halfHeight = (fm.descent - fm.ascent) / 2 + 2 * density;
            rect.set(x + 2 * density, centerY - halfHeight, x + textWidth + 10 * density, centerY + halfHeight);
            paint.setColor(color);
            canvas.drawRoundRect(rect, 3 * density, 3 * density, paint);
            paint.setColor(Color.WHITE);
            // Shifting the baseline by half of ascent plus descent centres the smaller tag glyphs
            // on centerY.
            canvas.drawText(text, start, end, x + 6 * density, centerY - (fm.ascent + fm.descent) / 2, paint);

            paint.setTextSize(oldSize);
            paint.setColor(oldColor);
        }
    }
}
