package com.zenrimex.meeting.plugin.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells a single tap from a double tap by counting presses: a second press within the double-tap
 * timeout is a double click, otherwise the single click is reported when the timeout runs out.
 */
public class DoubleOrSingleClickListener implements View.OnTouchListener {

    public interface MyClickCallBack {
        void singleClick();

        void doubleClick();
    }

    private final MyClickCallBack mCallBack;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mClickCount = 0;

    private final Runnable mSingleClick = new Runnable() {
        @Override
        public void run() {
            mClickCount = 0;
            mCallBack.singleClick();
        }
    };

    public DoubleOrSingleClickListener(MyClickCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mClickCount++;
            if (mClickCount == 1) {
                mHandler.postDelayed(mSingleClick, ViewConfiguration.getDoubleTapTimeout());
            } else {
                mHandler.removeCallbacks(mSingleClick);
                mClickCount = 0;
                mCallBack.doubleClick();
            }
        }
        // Consumed, so the view keeps receiving the gesture.
        return true;
    }
}
