/*
 * Pinch-zoom and pan container for its child at index 0. Touches feed a scale detector and a
 * gesture detector, and their listeners call setScale and setTrans to apply scale and translation
 * to that child. Scale is clamped to 1..3. Each scale change recomputes the translation limits
 * from the container size, so the child can be panned only until its scaled edge reaches the
 * container edge. Double tap steps through 1, 1.75 and 3.
 */
package com.zenrimex.meeting.plugin.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

public class ScalableViewContainer extends FrameLayout {

    private final float MIN_SCALE = 1;//最小缩放值
    private final float MID_SCALE = 1.75f;//中间缩放值
    private final float MAX_SCALE = 3;//最大缩放值

    private float curScale = 1;//当前缩放值

    private float minTransX;//最小位移X
    private float maxTransX;//最大位移X
    private float minTransY;//最小位移Y
    private float maxTransY;//最大位移Y
    private float translateX;//当前位移X
    private float translateY;//当前位移Y

    private int width;
    private int height;
    private boolean touchCancelled;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;


    public ScalableViewContainer(@NonNull Context context) {
        this(context, null);
    }

    public ScalableViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new CustomOnGestureListener());
        scaleDetector = new ScaleGestureDetector(context, new CustomOnScaleGestureListener());
    }

    /**
     * 复位
     */
    public void resetScale() {
        // Any value below 1 is clamped to MIN_SCALE, so this returns the child to its unscaled
        // size. Through updateTrans, the limits drop to zero, which snaps it back to centre.
        // Nothing happens if the scale is already 1.
        setScale(0);
    }

    public void onCancelTouchEvent(boolean touchCancelled) {
        this.touchCancelled = touchCancelled;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchCancelled) {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
        }
        // Always returning true keeps the rest of the gesture coming here, which the detectors
        // need to recognise scroll and double-tap sequences; while touchCancelled is set, events
        // are still consumed but ignored.
        return true;
    }

    private class CustomOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is relative to the previous scale event, so multiplying keeps the zoom
            // continuous; e.g. 1.5 × 1.2 gives 1.8.
            setScale(curScale * detector.getScaleFactor());
            return true;
        }
    }

    private class CustomOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX/Y are the movement since the last scroll event with the opposite sign to
            // the finger, so subtracting moves the child with the finger before clamping.
            setTrans(translateX -= distanceX, translateY -= distanceY);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            float targetScale;
            // Example: 1.2 goes to 1.75, 2.0 goes to 3, and 3 wraps back to 1.
            if (curScale >= MIN_SCALE && curScale < MID_SCALE) {
                targetScale = MID_SCALE;
            } else if (curScale >= MID_SCALE && curScale < MAX_SCALE) {
                targetScale = MAX_SCALE;
            } else {
                targetScale = MIN_SCALE;
            }
            setScale(targetScale);
            return true;
        }
    }

    private void setScale(float scale) {
        float lastScale = curScale;
        if (scale < MIN_SCALE) {
            curScale = MIN_SCALE;
        } else if (scale > MAX_SCALE) {
            curScale = MAX_SCALE;
        } else {
            curScale = scale;
        }
        if (lastScale != curScale) {
            getChild().setScaleX(curScale);
            getChild().setScaleY(curScale);
            updateTrans();
        }
    }

    private void setTrans(float x, float y) {
        if (x < minTransX) {
            translateX = minTransX;
        } else if (x > maxTransX) {
            translateX = maxTransX;
        } else {
            translateX = x;
        }
        if (y < minTransY) {
            translateY = minTransY;
        } else if (y > maxTransY) {
            translateY = maxTransY;
        } else {
            translateY = y;
        }
        getChild().setTranslationX(translateX);
        getChild().setTranslationY(translateY);
    }

    private void updateTrans() {
        // At scale s the child overflows by w·(s−1) in total, half on each side; e.g. width 1000
        // at scale 3 allows −1000..1000, and at scale 1 both limits are 0.
        minTransX = -width * (curScale - 1) / 2;
        maxTransX = width * (curScale - 1) / 2;
        minTransY = -height * (curScale - 1) / 2;
        maxTransY = height * (curScale - 1) / 2;
        setTrans(translateX, translateY);
    }

    private View getChild() {
        return getChildAt(0);
    }
}
