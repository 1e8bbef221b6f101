/*
 * Hosts the conference page and the screen-share page in a ViewPager that starts on the conference
 * page with swiping turned off. onScreenShareChanged switches to the share page, enables swiping
 * and shows the indicator when a remote participant shares, and reverses all three when sharing
 * ends. Page selection pauses or resumes participant rendering on the conference page. The
 * instance is retained across configuration changes, so the child fragments created in
 * onActivityCreated are reused. onStop and back presses ask the conference page to call
 * showFloatingView, depending on the overlay permission and the join state.
 */
package com.zenrimex.meeting.plugin.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.zenrimex.meeting.JCConference;
import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.event.JMBus;
import com.zenrimex.meeting.plugin.utils.Lists;
import com.zenrimex.meeting.plugin.view.FixedCirclePageIndicator;
import com.zenrimex.meeting.plugin.view.NoScrollViewPager;

import java.util.List;

/**
 * 会议主页
 */
public class JMRoomMainFragment extends JMBaseConfFragment {
    /**
     * These indices must match the list order given to the adapter in onActivityCreated: screen
     * share first, conference second.
     */
    private static final int INDEX_SCREEN_SHARE = 0;
    private static final int INDEX_CONFERENCE = 1;

    private JMRoomFragment mConfFragment;
    private JMScreenShareFragment mConfScreenShareFragment;
    private NoScrollViewPager mNoScrollViewPager;
    private FixedCirclePageIndicator mFixedCirclePageIndicator;
    /**
     * Message code for the delayed screen-share event that onCreate schedules.
     */
    private final int CONF_SHARE_WHAT = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_conf;
    }

    @Override
    protected void initView(View view) {
        mNoScrollViewPager = view.findViewById(R.id.viewPager);
        mFixedCirclePageIndicator = view.findViewById(R.id.pager_indicator);
        mNoScrollViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Leaving the conference page cancels participant rendering, and coming back to it
                // resumes rendering. The null checks cover events that arrive before the child
                // fragment exists.
                if (position == INDEX_CONFERENCE) {
                    if (mConfFragment != null) {
                        mConfFragment.resumeRenderParticipant();
                    }
                } else {
                    if (mConfFragment != null) {
                        mConfFragment.cancelRenderParticipant();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    public void isShowView(boolean isShow) {
        super.isShowView(isShow);
        // Also passes the visibility change to the conference child, which has its own views to
        // show or hide.
        if (mConfFragment != null) {
            mConfFragment.isShowView(isShow);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mConfFragment and mConfScreenShareFragment alive across
        // configuration changes. That is why onActivityCreated creates them only when they are
        // null.
        setRetainInstance(true);
        if (!TextUtils.isEmpty(JMHelper.getInstance().mJCConference.getConferenceInfo().getScreenUserId())) {
            // If someone is already sharing when this fragment is created, a screen-share-enabled
            // event is posted on JMBus 2000 ms later. JMRoomActivity routes that event back into
            // onScreenShareChanged(true).
            mHandler.sendEmptyMessageDelayed(CONF_SHARE_WHAT, 2000);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates this fragment, so the
     * message is handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CONF_SHARE_WHAT:
                    JMBus.getInstance().postEnableScreenShare(true);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onStop() {
        super.onStop();
        // On API 23 and higher, without permission to draw overlays, onStop returns before calling
        // showFloatingView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this.getContext())) {
            return;
        }
        // Calls showFloatingView only while the conference is in the joined state and the
        // conference child exists.
        if (JMHelper.getInstance().mJCConference.getState() == JCConference.STATE_JOINED && null != mConfFragment) {
            mConfFragment.showFloatingView(false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reuses the retained children when the view is recreated, instead of building new ones.
        if (mConfFragment == null) {
            mConfFragment = JMRoomFragment.newInstance();
        }
        if (mConfScreenShareFragment == null) {
            mConfScreenShareFragment = JMScreenShareFragment.newInstance();
        }
        // The list order fixes the page indices. For example, INDEX_CONFERENCE (1) maps to
        // mConfFragment.
        mNoScrollViewPager.setAdapter(new PageAdapter(getChildFragmentManager(), Lists.<JMBaseConfFragment>newArrayList(mConfScreenShareFragment, mConfFragment)));
        mNoScrollViewPager.setCurrentItem(INDEX_CONFERENCE);
        // Swiping stays off until a remote screen share enables it.
        mNoScrollViewPager.setScrollEnabled(false);
        mFixedCirclePageIndicator.setViewPager(mNoScrollViewPager);
    }

    @Override
    public boolean supportBackPressed() {
        // Without overlay permission on API 23 and higher, this returns true, so JMRoomActivity
        // skips its default back handling. With permission, it returns false and the activity
        // continues with normal back handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this.getContext())) {
            // 该安卓版本没有权限，本次和下次进来都直接挂起
            if (null != mConfFragment) {
                mConfFragment.showFloatingView(false);
            }
            return true;
        }
        if (JMHelper.getInstance().mJCConference.getState() == JCConference.STATE_JOINED && null != mConfFragment) {
            mConfFragment.showFloatingView(false);
        }
        return false;
    }


    public void onRenderReceived() {
        // Reached through JMRoomActivity.cancelProLayout about one second after a render is
        // received. mConfScreenShareFragment must already exist, which holds once
        // onActivityCreated has run.
        mConfScreenShareFragment.showCanvas();

    }

    public void onScreenShareChanged(boolean showScreenShare) {
        if (showScreenShare) {
            // Looks up the participant whose id matches the current screen user id. When that
            // participant is this user, the pager stays on the conference page and only the
            // attached view is adjusted.
            if (JMHelper.getInstance().mJCConference.getConferenceInfo().getParticipant(JMHelper.getInstance().mJCConference.getConferenceInfo().getScreenUserId()).isSelf()) {
                mConfFragment.isShowAttachView(true);//确认窗口不能覆盖
            } else {
                // A remote share moves the pager to page 0, enables swiping and shows the
                // indicator, so the user can swipe back to the conference page.
                mNoScrollViewPager.setCurrentItem(INDEX_SCREEN_SHARE);
                mNoScrollViewPager.setScrollEnabled(true);
                mFixedCirclePageIndicator.setVisibility(View.VISIBLE);
                mConfScreenShareFragment.setScreenShare();
            }

        } else {
            // The end of sharing reverses the remote-share path: the share page is told sharing is
            // over, the pager returns to page 1, swiping is turned off and the indicator is
            // hidden.
            mConfFragment.isShowAttachView(false);//没有共享时，显示屏正常放大
            mConfScreenShareFragment.overShared();
            mNoScrollViewPager.setCurrentItem(INDEX_CONFERENCE);
            mNoScrollViewPager.setScrollEnabled(false);
            mFixedCirclePageIndicator.setVisibility(View.GONE);
        }
    }

    public static JMRoomMainFragment newInstance() {
        return new JMRoomMainFragment();
    }

    /**
     * Adapter over a fixed list of pages. getCount returns 0 for a null list, and the list passed
     * here always has two entries.
     */
    private class PageAdapter extends FragmentPagerAdapter {

        private List<JMBaseConfFragment> fragments;

        public PageAdapter(FragmentManager fm, List<JMBaseConfFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }
}
