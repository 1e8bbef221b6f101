/*
 * Base screen for the meeting plugin: it wraps each subclass layout inside a shared root frame,
 * sizes a status-bar spacer view, and overlays a text watermark when the shared config holds one.
 * onCreate restores the JMHelper config, calls setContentView with the subclass's getLayoutId,
 * then finds the title bar and calls the subclass's initData, so views exist before initData runs.
 * The config is saved to and restored from the instance-state bundle when the activity is
 * recreated. It also routes permission requests through PermissionUtils, tracks one progress
 * dialog at a time, and hides the soft keyboard when a touch lands outside the focused EditText.
 */
package com.zenrimex.meeting.plugin.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.utils.JMWaterMarkBg;
import com.zenrimex.meeting.plugin.utils.NewStatuBarUtils;
import com.zenrimex.meeting.plugin.utils.PermissionUtils;
import com.zenrimex.meeting.plugin.view.TitleBar;

import java.util.Collections;

public abstract class JMBaseActivity extends AppCompatActivity implements PermissionUtils.PermissionCheckCallBack, PermissionUtils.PermissionRequestSuccessCallBack {
    private FrameLayout mRootLayout;
    private TitleBar mTitleBar;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the shared config before any view setup, so the watermark read below sees the
        // restored values after recreation.
        JMHelper.getInstance().restoreConfig(savedInstanceState);
        // Dispatches to the most derived setContentView override, which nests the subclass layout
        // inside the base root view and sets mRootLayout.
        setContentView(getLayoutId());
        NewStatuBarUtils.setTranslucentStatus(this);
        // The spacer is optional: layouts without this id skip the resize.
        View statusbarHight = findViewById(R.id.view_statusbar_hight);
        if (statusbarHight != null) {
            ViewGroup.LayoutParams params = statusbarHight.getLayoutParams();
            //动态设置状态栏高度
            params.height = NewStatuBarUtils.getStatusBarHeight(this);
            statusbarHight.setLayoutParams(params);
        }
        initBaseView();
        initData();

        // Runs after setContentView so mRootLayout is already set; a null or empty watermark adds
        // no foreground.
        String watermark = JMHelper.getInstance().getConfig().getWatermark();
        if (!TextUtils.isEmpty(watermark)) {
            JMWaterMarkBg jmWaterMarkBg = new JMWaterMarkBg(this, Collections.singletonList(watermark), -10, 12);
            mRootLayout.setForeground(jmWaterMarkBg);
        }

    }

    @Override
    public void setContentView(int layoutResID) {
        // Always inflates the base frame first; the requested layout is then inflated as a child
        // of root_view, so a subclass that overrides this method gets nested again inside it.
        super.setContentView(R.layout.activity_jm_base);
        mRootLayout = findViewById(R.id.root_view);
        getLayoutInflater().inflate(layoutResID, mRootLayout);
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The config is written before super saves view state, so it is in the same bundle that
        // onCreate and onRestoreInstanceState read back.
        JMHelper.getInstance().saveConfig(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        JMHelper.getInstance().restoreConfig(savedInstanceState);

    }

    private void initBaseView() {
        // Null when the layout has no such id; the title setters check for that.
        mTitleBar = findViewById(R.id.conf_base_titlebar);

    }

    public void setTitleBarTitle(String title) {
        if (mTitleBar != null) mTitleBar.setTitle(title);
    }

    public void setTitleBarTitle(int resid) {
        if (mTitleBar != null) mTitleBar.setTitle(resid);
    }

    public void finishActivity() {
        finish();
    }

    /**
     * This activity is both the requester and the listener, so results come back through
     * onRequestPermissionsResult and then the callbacks below.
     */
    public void requestPermission(String permission[], int REQUEST_CODE) {
        PermissionUtils.checkAndRequestMorePermissions(this, permission, REQUEST_CODE, this);
    }

    // 权限请求回调处理，success和fail回调不一定执行，而是要根据用户点击一系列动作的情况而定
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtils decides from the results which of onHasPermission or the two denial
        // callbacks to call.
        PermissionUtils.onRequestMorePermissionsResult(this, permissions, this);
    }

    /**
     * Empty defaults: a subclass overrides the ones it needs, otherwise a grant or denial has no
     * effect here.
     */
    @Override
    public void onHasPermission() {
    }

    @Override
    public void onUserHasAlreadyTurnedDown(String... permission) {
    }

    @Override
    public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
    }

    protected void showProgressDialog(String title, String msg) {
        // Any dialog still showing is dismissed first, so mProgressDialog refers to at most one
        // dialog.
        dismissProgressDialog();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    protected void showProgressDialog(String title, String msg, boolean cancelable) {
        dismissProgressDialog();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(msg);
        // cancelable only controls dismissing by a touch outside the dialog.
        mProgressDialog.setCanceledOnTouchOutside(cancelable);
        mProgressDialog.show();
    }

    protected void dismissProgressDialog() {
        // The field is cleared only when a showing dialog is dismissed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down triggers the keyboard check, and the event is always passed on
        // afterwards so views still receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            hideKeyboard(ev, v, this);
        }
        return super.dispatchTouchEvent(ev);
    }


    public void hideSoftKeyboard(Activity act) {
        View view = act.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Compares the touch's raw coordinates with the focused EditText's bounds from
     * getLocationInWindow; for a view at left 100 with width 200 (spanning 100 to 300), a touch at
     * x 350 hides the keyboard and one at x 250 keeps it. Views that are not EditText are ignored,
     * and any exception is printed and swallowed.
     */
    public static void hideKeyboard(MotionEvent ev, View view, Activity activity) {
        try {
            if (view != null && (view instanceof EditText)) {
                int[] location = {0, 0};
                int left, top, right, bottom;
                view.getLocationInWindow(location);
                left = location[0];
                top = location[1];
                right = left + view.getWidth();
                bottom = top + view.getHeight();
                if (ev.getRawX() < left || ev.getRawX() > right || ev.getRawY() < top || ev.getRawY() > bottom) {
                    IBinder token = view.getWindowToken();
                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
