/*
 * ViewPager whose touch paging is gated by the canScroll flag, which starts false, so swiping is
 * off until setScrollEnabled(true) is called; the two-argument constructor, which XML inflation
 * uses, also applies a fixed scroll speed.
 */
package com.zenrimex.meeting.plugin.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenrimex.meeting.plugin.view.utils.ViewPagerUtils;

public class NoScrollViewPager extends ViewPager {

    public boolean canScroll;

    public NoScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewPagerUtils.setFixedScrollSpeed(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Exceptions thrown by the parent's touch handling are swallowed and reported as not
        // intercepted.
        try {
            return canScroll && super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return canScroll && super.onTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return canScroll && super.canScrollVertically(direction);
    }

    /**
     * Reporting no scroll ability while disabled lets enclosing scrollable views take the drag
     * instead.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return canScroll && super.canScrollHorizontally(direction);
    }

    public void setScrollEnabled(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
