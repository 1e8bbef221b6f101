/*
 * Shows the conference "more" menu as a full-width dialog pinned to the bottom of the screen,
 * holding lock, screen, share, hand-raise and admin buttons. onCreateView inflates the layout and
 * reads the local participant's role from JMHelper's conference info: a chairman sees the lock and
 * admin buttons, anyone else sees the hand-raise button. Every button and the container route
 * their clicks through ClickProxy to onClick, which hands the clicked view to the registered
 * OnLayoutClickListener. onStart sizes and places the window, and onStop attaches a disappear
 * animation. setShareScreen, setLockMeet and setHandUp swap a button's background and icon, so
 * they need the views from onCreateView to exist first.
 */
package com.zenrimex.meeting.plugin.view.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.view.utils.ClickProxy;

/**
 * 分享界面的更多界面
 */

@SuppressLint("ValidFragment")
public class BottomViewFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Used as the log tag and as the fragment manager tag when show() adds the dialog.
     */
    private final String TAG = "BottomViewFragment";
    /**
     * Activity whose fragment manager show() uses; only the one-argument constructor sets it.
     */
    private Activity context;
    private ImageButton mImgBtnLock, mImgBtnScreen, mImgBtnShare, mImgBtnHand, mImgBtnAdmin;
    private TextView mTvLock, mTvAdmin, mTvHand;
    private ConstraintLayout mBottomView;
    private OnLayoutClickListener mOnLayoutClickListener;

    /**
     * For the framework, which recreates the shown fragment with the activity.
     */
    public BottomViewFragment() {
    }

    /**
     * show() relies on this constructor, because the no-argument one leaves context unset.
     */
    @SuppressLint("ValidFragment")
    public BottomViewFragment(Activity context) {
        this.context = context;
    }

    public void show() {
        show(context.getFragmentManager(), TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // The title feature must be requested before the dialog's content is set, so it is done
        // first. The transparent background lets the inflated layout's own shape show through.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //添加点动见方法
        getDialog().getWindow().setWindowAnimations(R.style.menu_animation);

        View view = inflater.inflate(R.layout.fragment_bottom_view, container, false);
        mImgBtnLock = view.findViewById(R.id.conf_more_lockmeet);
        mImgBtnScreen = view.findViewById(R.id.conf_more_lockscreen);
        mImgBtnShare = view.findViewById(R.id.conf_more_share);
        mImgBtnHand = view.findViewById(R.id.conf_more_hand);
        mImgBtnAdmin = view.findViewById(R.id.conf_more_admin);
        mBottomView = view.findViewById(R.id.conf_bottom_view);

        mTvLock = view.findViewById(R.id.conf_more_tv_lockmeet);
        mTvAdmin = view.findViewById(R.id.conf_more_tv_admin);
        mTvHand = view.findViewById(R.id.conf_more_tv_hand);

        // For a chairman the admin button keeps the visibility the layout gives it, and the lock
        // icon starts from the conference's current lock state. Otherwise lock and admin are
        // hidden, and the hand icon starts from this participant's own hand-up state.
        if (JMHelper.getInstance().mJCConference.getConferenceInfo().getSelf().isChairman()) {
            mImgBtnLock.setVisibility(View.VISIBLE);
            mTvLock.setVisibility(View.VISIBLE);
            mImgBtnHand.setVisibility(View.GONE);
            mTvHand.setVisibility(View.GONE);
            setLockMeet(JMHelper.getInstance().mJCConference.getConferenceInfo().getLock());
        } else {
            mImgBtnLock.setVisibility(View.GONE);
            mTvLock.setVisibility(View.GONE);
            mImgBtnAdmin.setVisibility(View.GONE);
            mTvAdmin.setVisibility(View.GONE);
            setHandUp(JMHelper.getInstance().mJCConference.getConferenceInfo().getSelf().isHandUp());
        }


        // All five buttons share this fragment as the click target, so a listener tells them apart
        // by the view's id.
        mImgBtnAdmin.setOnClickListener(new ClickProxy(getActivity(), this));
        mImgBtnHand.setOnClickListener(new ClickProxy(getActivity(), this));
        mImgBtnLock.setOnClickListener(new ClickProxy(getActivity(), this));
        mImgBtnScreen.setOnClickListener(new ClickProxy(getActivity(), this));
        mImgBtnShare.setOnClickListener(new ClickProxy(getActivity(), this));
        // The container is clickable too, so taps outside the buttons also reach the listener with
        // mBottomView as the view.
        mBottomView.setOnClickListener(new ClickProxy(getActivity(), this));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView: ");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(TAG, "onAttach: ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach: ");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart: ");
        // The width becomes the display's widthPixels while the current height is kept; for
        // example, a 1080 px wide screen gives a 1080 px wide dialog.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // change the width
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        // place the dialog at the bottom of the screen
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The gravity only takes effect once the changed params are written back with
        // setAttributes.
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * true gives a white round background with the conf_more_share icon, and false a black one
     * with conf_more_shareed.
     */
    public void setShareScreen(boolean isShare) {

        if (isShare) {
            // 已分享的背景色
            mImgBtnShare.setBackgroundResource(R.drawable.conf_round_white_bg);
            mImgBtnShare.setImageResource(R.mipmap.conf_more_share);
        } else {
            // 非已分享的背景色
            mImgBtnShare.setBackgroundResource(R.drawable.conf_round_black_bg);
            mImgBtnShare.setImageResource(R.mipmap.conf_more_shareed);
        }
    }

    /**
     * true gives a white background with conf_more_meetlock, and false a black one with
     * conf_more_meetlocked.
     */
    public void setLockMeet(boolean isLock) {

        if (isLock) {
            // 已锁会议的背景色
            mImgBtnLock.setBackgroundResource(R.drawable.conf_round_white_bg);
            mImgBtnLock.setImageResource(R.mipmap.conf_more_meetlock);
        } else {
            // 非已锁会议的背景色
            mImgBtnLock.setBackgroundResource(R.drawable.conf_round_black_bg);
            mImgBtnLock.setImageResource(R.mipmap.conf_more_meetlocked);
        }
    }

    /**
     * true gives a white background with conf_more_hand, and false a black one with
     * conf_more_handed.
     */
    public void setHandUp(boolean isHandUp) {

        if (isHandUp) {
            // 已举手的背景色
            mImgBtnHand.setBackgroundResource(R.drawable.conf_round_white_bg);
            mImgBtnHand.setImageResource(R.mipmap.conf_more_hand);
        } else {
            // 未举手的背景色
            mImgBtnHand.setBackgroundResource(R.drawable.conf_round_black_bg);
            mImgBtnHand.setImageResource(R.mipmap.conf_more_handed);
        }
    }

    @Override
    public void onStop() {
        // The animation is attached before super.onStop(), so it is set on the view as the dialog
        // stops.
        getView().setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.menu_disappear));
        super.onStop();
    }

    @Override
    public void onClick(View v) {

        // With no listener registered, clicks are silently ignored.
        if (mOnLayoutClickListener != null) {
            mOnLayoutClickListener.onItemClick(v);
        }
    }

    public interface OnLayoutClickListener {
        /**
         * 子布局点击事件
         *
         * @param v 对应的布局
         */
        void onItemClick(View v);
    }

    /**
     * Returns this so calls can be chained, for example new
     * BottomViewFragment(activity).setOnLayoutClickListener(l).show(). Passing null clears the
     * listener.
     */
    public BottomViewFragment setOnLayoutClickListener(@Nullable OnLayoutClickListener onLayoutClickListener) {
        mOnLayoutClickListener = onLayoutClickListener;
        return this;
    }
}
