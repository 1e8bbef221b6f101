/*
 * Circle page indicator that keeps the parent's constructors and drawing but swallows touches, so
 * it only displays the current page.
 */
package com.zenrimex.meeting.plugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenrimex.meeting.plugin.view.utils.CirclePageIndicator;

public class FixedCirclePageIndicator extends CirclePageIndicator {
    public FixedCirclePageIndicator(Context context) {
        super(context);
    }

    public FixedCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedCirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 消费所有触摸事件，不响应点击切换
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true without calling super keeps the whole gesture here, so the parent's tap
        // handling never runs.
        return true;
    }
}
