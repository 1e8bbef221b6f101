/*
 * Draws one outlined circle per page of an attached ViewPager, fills the circle for the current
 * page, and turns taps into one-page moves. setViewPager registers this view as the pager's page
 * listener, unregisters it from any previous pager and reads the current item. From then on,
 * onPageSelected keeps that index in step. The page count is read from the pager's adapter each
 * time it is needed and is 0 without a pager or adapter.
 */
package com.zenrimex.meeting.plugin.view.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Dots for a ViewPager: one circle per page, the current page filled. A tap left or right of the
 * centre moves the pager one page back or forward.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private int mCurrentPage;
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        // Dots are four radii apart centre to centre, which leaves a gap of one diameter; at
        // density 2 the radius is 6px and the spacing 24px.
        mSpacing = 4 * mRadius;
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(density);
        mPaintStroke.setColor(0xFFCCCCCC);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(0xFFFFFFFF);
    }

    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each page takes one spacing, so 5 pages at density 2 ask for 120px plus padding; the 2
        // extra pixels of height leave room for the stroke.
        int width = (int) (getPaddingLeft() + getPaddingRight() + getCount() * mSpacing);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Centres the row in the content area with the first dot half a spacing in; 5 dots in
        // 120px with no padding sit at x 12, 36, 60, 84 and 108.
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()
                - count * mSpacing) / 2 + mSpacing / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * mSpacing;
            if (i == mCurrentPage) {
                // The fill is drawn first so the stroke drawn next stays visible around the
                // current dot.
                canvas.drawCircle(cx, cy, mRadius, mPaintFill);
            }
            canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mViewPager == null || getCount() == 0) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            float halfWidth = getWidth() / 2f;
            if (ev.getX() < halfWidth && mCurrentPage > 0) {
                mViewPager.setCurrentItem(mCurrentPage - 1);
            } else if (ev.getX() > halfWidth && mCurrentPage < getCount() - 1) {
                mViewPager.setCurrentItem(mCurrentPage + 1);
            }
        }
        // Every event is consumed while a pager with pages is attached, which lets the view
        // receive the ACTION_UP that follows ACTION_DOWN; a tap exactly on the centre line moves
        // nothing.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
