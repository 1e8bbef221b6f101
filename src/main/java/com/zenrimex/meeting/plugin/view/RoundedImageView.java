package com.zenrimex.meeting.plugin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * Avatar tile. With an image (already rounded by Glide, or the layout's src) it draws the image;
 * without one it draws the first character of the text given to setText, in white, on a rounded
 * square whose colour follows the text.
 */
public class RoundedImageView extends AppCompatImageView {

    private static final int[] COLORS = {0xFF5B8FF9, 0xFF61C9A8, 0xFFF6BD16, 0xFFE8684A,
            0xFF6DC8EC, 0xFF9270CA, 0xFFFF9D4D, 0xFF269A99};

    private String mText;
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Corner radius of the text background; a negative value draws a circle.
     */
    protected float mCornerRadius;

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 6dp, the radius GlideRoundTransform gives the photos of the same grid.
        mCornerRadius = 6 * getResources().getDisplayMetrics().density;
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Shows the name's first character in place of an image. A non-empty text drops the current
     * image (a recycled cell may still hold another member's photo).
     */
    public void setText(String text) {
        mText = text;
        if (!TextUtils.isEmpty(text)) {
            setImageDrawable(null);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null || TextUtils.isEmpty(mText)) {
            super.onDraw(canvas);
            return;
        }
        float width = getWidth();
        float height = getHeight();
        mBgPaint.setColor(COLORS[(mText.hashCode() & 0x7fffffff) % COLORS.length]);
        if (mCornerRadius < 0) {
            canvas.drawCircle(width / 2, height / 2, Math.min(width, height) / 2, mBgPaint);
        } else {
            mRect.set(0, 0, width, height);
            canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mBgPaint);
        }
        String first = mText.substring(0, mText.offsetByCodePoints(0, 1)).toUpperCase();
        mTextPaint.setTextSize(Math.min(width, height) * 0.45f);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        canvas.drawText(first, width / 2, height / 2 - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
