/*
 * Builds the overlay in show and tracks it through mFloatView and mChronometer. show sets both
 * together and dismiss clears both together, so a second call of either does nothing. DragListener
 * moves the window by rewriting its WindowManager.LayoutParams and, on a tap, calls openRoom,
 * which launches JMRoomActivity through a PendingIntent.
 */
package com.zenrimex.meeting.plugin.view.floatview;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.ui.activity.JMRoomActivity;

/**
 * The small floating window of a minimised conference: a draggable overlay showing the
 * conference's running time. A tap reopens the room, whose onStart dismisses the window.
 * One instance per process; it keeps only the application context.
 */
public class ConfFloatWindow {

    /**
     * Lint warns about a Context held in a static field; the instance only ever holds the
     * application context set in getInstance.
     */
    @SuppressLint("StaticFieldLeak")
    private static ConfFloatWindow instance;

    private final Context mContext;
    private final WindowManager mWindowManager;
    private View mFloatView;
    private Chronometer mChronometer;

    private ConfFloatWindow(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Synchronized so concurrent first calls create a single instance; the first caller's context
     * is reduced to its application context, and later contexts are ignored.
     */
    public static synchronized ConfFloatWindow getInstance(Context context) {
        if (instance == null) {
            instance = new ConfFloatWindow(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Adds the window unless it is already shown. Needs the overlay permission on API 23+.
     */
    public void show() {
        if (mFloatView != null) {
            return;
        }
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        float density = dm.density;

        LinearLayout view = new LinearLayout(mContext);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (10 * density);
        view.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC222222);
        bg.setCornerRadius(8 * density);
        view.setBackground(bg);

        TextView label = new TextView(mContext);
        label.setText("会议中");
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.addView(label);

        mChronometer = new Chronometer(mContext);
        mChronometer.setTextColor(Color.WHITE);
        mChronometer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Same base as the room's own timer, so the time runs on from there.
        mChronometer.setBase(JMHelper.getInstance().getStartConfTime());
        mChronometer.start();
        view.addView(mChronometer);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY; older releases take
        // TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so keys and the keyboard stay with the app beneath and touches outside
        // the window pass through. No-limits lets a drag carry the window past the screen edges,
        // since DragListener does not clamp.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // Top-start gravity makes x and y pixel offsets from the top-left corner.
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Starts near the right edge, a quarter of the way down: on a 1080x2340 screen at density
        // 3, x = 1080 - 270 = 810 and y = 585.
        params.x = dm.widthPixels - (int) (90 * density);
        params.y = dm.heightPixels / 4;

        // The listener keeps this params object and the screen width measured now, and uses that
        // width for every later snap.
        view.setOnTouchListener(new DragListener(params, dm.widthPixels));
        mWindowManager.addView(view, params);
        mFloatView = view;
    }

    /**
     * Removes the window if it is shown; does nothing otherwise.
     */
    public void dismiss() {
        if (mFloatView == null) {
            return;
        }
        // Stops the chronometer's ticking before the view is removed; clearing both fields lets
        // the next show build a fresh window.
        mChronometer.stop();
        mWindowManager.removeView(mFloatView);
        mFloatView = null;
        mChronometer = null;
    }

    /**
     * Brings the room back with the same flags and PendingIntent launch the screens use.
     */
    private void openRoom() {
        Intent intent = new Intent(mContext, JMRoomActivity.class);
        // NEW_TASK is required to start an activity from the application context; SINGLE_TOP with
        // CLEAR_TOP reuses a running room instance and closes anything above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            // If the PendingIntent was cancelled, the same intent is started directly.
            mContext.startActivity(intent);
        }
    }

    /**
     * Moves the window with the finger; on release it snaps to the nearer side edge, or, if the
     * finger hardly moved, opens the room.
     */
    private class DragListener implements View.OnTouchListener {
        /**
         * This is the same object passed to addView, so changes made here take effect through
         * updateViewLayout.
         */
        private final WindowManager.LayoutParams params;
        private final int screenWidth;
        private final int touchSlop;
        private float downRawX, downRawY;
        private int downX, downY;
        private boolean dragging;

        DragListener(WindowManager.LayoutParams params, int screenWidth) {
            this.params = params;
            this.screenWidth = screenWidth;
            this.touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    downX = params.x;
                    downY = params.y;
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        // The window offsets follow the finger's travel from the down position,
                        // truncated to whole pixels.
                        params.x = downX + (int) dx;
                        params.y = downY + (int) dy;
                        mWindowManager.updateViewLayout(v, params);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        openRoom();
                    } else {
                        // Snaps by the window's centre: x 500 and width 240 give 620, not below
                        // 540 on a 1080 screen, so x becomes 1080 - 240 = 840.
                        params.x = params.x + v.getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - v.getWidth();
                        mWindowManager.updateViewLayout(v, params);
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}
