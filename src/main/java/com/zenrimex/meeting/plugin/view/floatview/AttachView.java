/*
 * Tracks one gesture across onTouchEvent calls in the down-position fields and mDragging. A down
 * records where the finger and the view were. A move past the touch slop turns the gesture into a
 * drag that moves the view. The up then either clicks or snaps the view to a side. The constructor
 * fills in the text and a red pill style only where the layout left them unset.
 */
package com.zenrimex.meeting.plugin.view.floatview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zenrimex.meeting.plugin.event.JMBus;

/**
 * The "stop sharing" button shown over the room while this device shares its screen. It can be
 * dragged inside its parent and snaps to the nearer side edge when let go. A tap asks the room to
 * stop the share (JMBus.postClickStopShare) and then runs the click listener.
 */
public class AttachView extends AppCompatTextView {

    private final int mTouchSlop;
    private float mDownRawX, mDownRawY, mDownX, mDownY;
    private boolean mDragging;

    public AttachView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AttachView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Defaults for whatever the layout leaves unset.
        if (TextUtils.isEmpty(getText())) {
            setText("停止共享");
        }
        // Text colour, gravity and padding are set only together with the default background, so a
        // layout that supplies its own background also keeps its own colour, gravity and padding.
        if (getBackground() == null) {
            float density = getResources().getDisplayMetrics().density;
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xFFE75A5A);
            bg.setCornerRadius(20 * density);
            setBackground(bg);
            setTextColor(Color.WHITE);
            setGravity(Gravity.CENTER);
            setPadding((int) (14 * density), (int) (8 * density), (int) (14 * density), (int) (8 * density));
        }
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = getX();
                mDownY = getY();
                mDragging = false;
                setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Once past the slop the gesture stays a drag until the next down, and the pressed
                // look is dropped so it does not read as a tap.
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                    setPressed(false);
                }
                if (mDragging && getParent() instanceof View) {
                    View parent = (View) getParent();
                    // The new position is the start position plus the finger's travel, clamped
                    // into the parent: with a parent 1080 wide and a view 200 wide, x stays within
                    // 0..880.
                    setX(Math.max(0, Math.min(mDownX + dx, parent.getWidth() - getWidth())));
                    setY(Math.max(0, Math.min(mDownY + dy, parent.getHeight() - getHeight())));
                }
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (!mDragging) {
                    performClick();
                } else if (getParent() instanceof View) {
                    int parentWidth = ((View) getParent()).getWidth();
                    // Compares the view's centre with the parent's middle: x 300 and width 200
                    // give centre 400, left of 540 in a 1080 parent, so it slides to 0.
                    float toX = getX() + getWidth() / 2f < parentWidth / 2f ? 0 : parentWidth - getWidth();
                    animate().x(toX).setDuration(200).start();
                }
                return true;
            // A cancelled gesture clears the pressed look but neither clicks nor snaps.
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        // The request is posted before super, so it goes out even with no click listener set, and
        // also for clicks that do not come from touch.
        JMBus.getInstance().postClickStopShare();
        return super.performClick();
    }
}
