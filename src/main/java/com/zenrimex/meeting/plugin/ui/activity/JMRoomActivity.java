/*
 * Hosts the conference screen by placing a JMRoomMainFragment in the rl_root_view container and
 * passing conference events from JMBus on to it. initData registers an anonymous bus callback, and
 * onDestroy removes it. That callback sends screen-share changes straight to the main fragment. It
 * sends the first received render to the same fragment after a one-second delay. Back presses and
 * visibility changes also go to whichever JMBaseConfFragment currently fills the container. Each
 * time the activity becomes visible, the floating conference window is dismissed.
 */
package com.zenrimex.meeting.plugin.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zenrimex.meeting.JCMediaDeviceVideoCanvas;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.event.JMBus;
import com.zenrimex.meeting.plugin.event.JMSampleEventCallBack;
import com.zenrimex.meeting.plugin.ui.fragment.JMBaseConfFragment;
import com.zenrimex.meeting.plugin.ui.fragment.JMRoomMainFragment;
import com.zenrimex.meeting.plugin.view.floatview.ConfFloatWindow;

/**
 * Conference view
 */
public class JMRoomActivity extends JMSessionActivity {

    /**
     * Built lazily in showStart and then reused, so later calls restart the same timer instead of
     * creating another one.
     */
    public CountDownTimer countDownTimer;


    RelativeLayout mRootView;


    /**
     * Duration in milliseconds that the timer in showStart runs before it hides the fragment
     * views.
     */
    private long countTime = 3000;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conf;
    }

    @Override
    protected void initData() {
        mRootView = findViewById(R.id.rl_root_view);

        // The callback is an anonymous inner object, so it holds a reference to this activity.
        // That is why onDestroy must remove it again.
        JMBus.getInstance().addCallBack(mJMSampleEventCallBack);
        setDarkTheme();
    }

    /**
     * android 6.0 修改状态栏字体颜色为黑色
     */
    protected void setDarkTheme() {
        // On API 23 and higher, the light-status-bar flag draws dark status icons and the layout
        // extends under the status bar. On API 21–22, where that flag does not exist, the status
        // bar is tinted gray instead. Below API 21, nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.gray));
        }
    }


    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.rl_root_view);
        // The current fragment gets the first chance to handle back. If it reports true, the
        // activity's default back handling is skipped entirely.
        if (fragment instanceof JMBaseConfFragment && ((JMBaseConfFragment) fragment).supportBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, which is where the fragment manager restores earlier
        // fragments. A restored JMRoomMainFragment is therefore kept rather than replaced.
        onShowConfView();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, including a return from the background, so the floating window
        // never stays over the full conference screen.
        ConfFloatWindow.getInstance(this).dismiss();
    }


    private void showView(boolean isShow) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.rl_root_view);
        // Does nothing when the container is empty or holds some other kind of fragment.
        if (fragment instanceof JMBaseConfFragment) {
            ((JMBaseConfFragment) fragment).isShowView(isShow);
        }
    }

    private void showStart() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(countTime, 10001) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Only the finish callback acts: countTime (3000 ms) after start(), the
                    // current fragment is told to hide its views.
                    showView(false);
                }
            };
        }
        countDownTimer.start();
    }

    private void setBackground(boolean isShow) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        JMBus.getInstance().removeCallBack(mJMSampleEventCallBack);
    }


    public void onShowConfView() {
        JMBaseConfFragment jmBaseConfFragment = getCurrentFragment();
        // Replaces the fragment only when the current one is not already the main fragment, so
        // repeated calls do not reset the conference page.
        if (!(jmBaseConfFragment instanceof JMRoomMainFragment)) {
            switchFragment(JMRoomMainFragment.newInstance());
        }
    }


    private JMSampleEventCallBack mJMSampleEventCallBack = new JMSampleEventCallBack() {


        @Override
        public void onEnableScreenShare(boolean isEnabled) {
            super.onEnableScreenShare(isEnabled);
            // A screen-share state change is handled at once. Render events instead go through the
            // delayed path in cancelProLayout.
            JMRoomActivity.this.onScreenShareChanged(isEnabled);
        }


        @Override
        public void onRenderReceived(JCMediaDeviceVideoCanvas canvas) {
            super.onRenderReceived(canvas);
            JMRoomActivity.this.cancelProLayout();
        }
    };


    public void cancelProLayout() {
        // new Handler() binds to the looper of the calling thread, so this must be called on a
        // thread that has one.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The current fragment is looked up again after the 1000 ms delay, because the
                // container may have changed during the wait.
                JMBaseConfFragment jmBaseConfFragment = getCurrentFragment();

                if (jmBaseConfFragment instanceof JMRoomMainFragment) {
                    ((JMRoomMainFragment) jmBaseConfFragment).onRenderReceived();
                }
            }

        }, 1000);
    }

    public void onScreenShareChanged(boolean showScreenShare) {
        JMBaseConfFragment jmBaseConfFragment = getCurrentFragment();

        // Events are dropped unless the main conference fragment is the one showing.
        if (jmBaseConfFragment instanceof JMRoomMainFragment) {
            ((JMRoomMainFragment) jmBaseConfFragment).onScreenShareChanged(showScreenShare);
        }
    }


    private void switchFragment(JMBaseConfFragment fragment) {
        // Each switch also asks the window to turn the screen on and keep it on while this
        // activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // commitAllowingStateLoss lets the replace run even after the activity's state has been
        // saved. The cost is that the change may be missing if that saved state is later restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_root_view, fragment).commitAllowingStateLoss();
    }


    private JMBaseConfFragment getCurrentFragment() {
        // Precondition: the container holds either nothing (the result is null) or a
        // JMBaseConfFragment. Any other fragment type would throw ClassCastException here.
        return (JMBaseConfFragment) getSupportFragmentManager().findFragmentById(R.id.rl_root_view);
    }

}
