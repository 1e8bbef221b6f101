package com.zenrimex.meeting.plugin.view.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots of the video grid pager, driven by hand: one dot per page, the current one in the main tone and
 * the others grey, so that they show on the dark tiles and on a page's white background alike. Nothing is
 * drawn for fewer than two pages.
 */
public class IndicatorView extends View {

    private int mCurrentIndex;
    private int mTotalIndex;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpacing = 10 * density;
    }

    public void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
        invalidate();
    }

    public void setTotalIndex(int totalIndex) {
        if (mTotalIndex != totalIndex) {
            mTotalIndex = totalIndex;
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(mTotalIndex, 0) * mSpacing);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTotalIndex < 2) {
            return;
        }
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()
                - mTotalIndex * mSpacing) / 2 + mSpacing / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mTotalIndex; i++) {
            mPaint.setColor(i == mCurrentIndex ? 0xFFE75A5A : 0xFF999999);
            canvas.drawCircle(startX + i * mSpacing, cy, mRadius, mPaint);
        }
    }
}
