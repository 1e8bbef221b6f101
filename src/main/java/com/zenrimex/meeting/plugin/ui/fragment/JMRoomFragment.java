/*
 * Runs the in-meeting screen: the header, the bottom toolbar, the "more" panel, a paged grid of
 * video tiles and a bottom strip of participants, all reflecting the conference and media device
 * held by JMHelper. Taps arrive in onClick, which calls conference or device actions. Results come
 * back as events through mJMSampleEventCallBack, registered with JMBus in initView and removed in
 * onDestroyView; its handlers update the buttons and call refreshAll or refreshSingle. Tapping a
 * tile enlarges one participant into the large view (mJCConferenceParticipant) and puts the own
 * camera in a thumbnail (mJSelfParticipant); tapping the large video restores the grid. A double
 * tap opens a statistics panel, refreshed by a single-thread executor that is shut down in
 * onDestroy.
 */
package com.zenrimex.meeting.plugin.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrimex.meeting.JCConference;
import com.zenrimex.meeting.JCConferenceInfo;
import com.zenrimex.meeting.JCConferenceParticipant;
import com.zenrimex.meeting.JCMediaDevice;
import com.zenrimex.meeting.JCMediaDeviceVideoCanvas;
import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.adapter.ConfNormalAdapter;
import com.zenrimex.meeting.plugin.adapter.PagerAdapter;
import com.zenrimex.meeting.plugin.event.JMBus;
import com.zenrimex.meeting.plugin.event.JMSampleEventCallBack;
import com.zenrimex.meeting.plugin.manager.JMCanvasManager;
import com.zenrimex.meeting.plugin.manager.JMDataManager;
import com.zenrimex.meeting.plugin.utils.AnimationUtils;
import com.zenrimex.meeting.plugin.utils.DoubleOrSingleClickListener;
import com.zenrimex.meeting.plugin.utils.MtcUtils;
import com.zenrimex.meeting.plugin.utils.PermissionUtils;
import com.zenrimex.meeting.plugin.utils.SharePreferenceUtil;
import com.zenrimex.meeting.plugin.view.dialog.AlertDialogUtil;
import com.zenrimex.meeting.plugin.view.dialog.CancelClick;
import com.zenrimex.meeting.plugin.view.dialog.ConfirmClick;
import com.zenrimex.meeting.plugin.view.dialog.JMDialog;
import com.zenrimex.meeting.plugin.view.dialog.LeaveClick;
import com.zenrimex.meeting.plugin.view.floatview.AttachView;
import com.zenrimex.meeting.plugin.view.floatview.ConfFloatWindow;
import com.zenrimex.meeting.plugin.view.layout.FixGridLayoutManager;
import com.zenrimex.meeting.plugin.view.member.PartViewFragment;
import com.zenrimex.meeting.plugin.view.recycler.IndicatorView;
import com.zenrimex.meeting.plugin.view.toast.JMToast;
import com.zenrimex.meeting.plugin.view.utils.ClickProxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment is the one click listener for the toolbar, header and more-panel controls.
 * initView wraps it in a ClickProxy for each of them, so every one of those taps is dispatched by
 * view id in onClick.
 */
public class JMRoomFragment extends JMBaseConfFragment implements View.OnClickListener {
    /**
     * Log tag for the more-panel items that only log.
     */
    private final String TAG = "JMRoomFragment";

    private ImageView mImgViewBoard;
    private ImageView mImgViewScreen;
    private ImageView mImgViewHand;
    private ImageView mImgViewRecord;
    private ImageView mImgViewPermission;
    private ImageView conf_img_exit;
    private View infoView;
    private TextView mTvInfo;
    private Chronometer conf_chronometer;
    private TextView conf_tv_name;

    private AttachView mAttachView;

    private ConfNormalAdapter confNormalAdapter;
    private LinearLayout conf_add_layout;
    private ImageView mImgBtnMore;
    private LinearLayout conf_member_layout;
    private ConstraintLayout conf_details;
    RelativeLayout conf_layout;
    private RecyclerView normalRecyclerView;
    private FixGridLayoutManager gridLayoutManager;
    private ImageView mImgLock;
    private ImageView mImgBtnMute;
    private ImageView mImgBtnCamera;
    private ImageView mImgBtnSpeak;

    private ConstraintLayout mHeadView;
    private ConstraintLayout mBottomView;

    private ImageView mImgMinimize;
    private RelativeLayout mHandView;
    private TextView mTvHandUpNumber;
    private FrameLayout mViewVideo;
    private ConstraintLayout mTopView;
    private ConstraintLayout mVideoLayout;
    private ConstraintLayout mLargeView;
    private TextView mTvLargeName;
    private ImageView mImgLargeSignal;
    private ImageView mImgLargeMute;
    private ImageView mImgSwitch;
    private ImageView mImgSelfSwitch;
    private FrameLayout mViewLargeVideo;
    private FrameLayout mViewMinVideo;
    private ConstraintLayout mMinView;

    private IndicatorView mIndicatorView;
    /**
     * Pages of the video ViewPager, keyed by page index. The same SparseArray is handed to
     * PagerAdapter, so a put or removeAt here followed by notifyDataSetChanged changes the pages
     * on screen.
     */
    private SparseArray<JMVideoFragment> mJMVideoFragments;

    private ImageView mImgMember;
    private TextView mTvMember;
    private ImageView mImgAdd;
    private TextView mTvAdd;
    private ImageView mImgRight;

    private ViewPager viewPager;
    private PagerAdapter mPagerAdapter;
    /**
     * Next free key for mJMVideoFragments. It rises with each page added and falls with each page
     * trimmed in addIndicator, so keys stay equal to page indices 0 to n-1.
     */
    private int key;
    /**
     * Index of the page now shown. It picks which JMVideoFragment gets refreshed and is passed to
     * the canvas manager for rendering; as a field of a retained instance it keeps its value when
     * the view is rebuilt.
     */
    private int pageIndex;

    private View conf_bottom_view;
    private TextView mTvMute;
    private TextView mTvCamera;
    private TextView mTvSpeak;
    private TextView mTvShareScreen;
    private LinearLayout mViewHand;
    private LinearLayout mViewRecord;
    private LinearLayout mViewScreen;
    private LinearLayout mViewBoard;
    private LinearLayout mViewPermission;
    private View mViewDown;
    private LinearLayout mViewMute;
    private LinearLayout mViewCamera;
    private LinearLayout mViewSpeak;
    private LinearLayout mViewMore;

    /**
     * Besides naming the layout to inflate, this changes the host activity's window, so it needs
     * the fragment to be attached when it runs.
     */
    @Override
    protected int getLayoutId() {
        // 清除FLAG_FULLSCREEN
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.fragment_conf;
    }

    /**
     * Finds every view, wires the click and touch handlers, fills the header name and timer,
     * builds the first video page and the bottom strip, and registers the event callback. That
     * callback stays registered until onDestroyView removes it.
     */
    @Override
    protected void initView(View view) {
        // Rendering for the current page is requested before any view is looked up. pageIndex is 0
        // on first creation, but the retained instance keeps the last page when its view is
        // rebuilt.
        JMCanvasManager.getInstance().renderAddOrUpdateParticipant(pageIndex);
        normalRecyclerView = view.findViewById(R.id.normalRecyclerView);
        mTvInfo = view.findViewById(R.id.conf_tv_info);
        // The statistics text can be longer than its panel, so it is made scrollable.
        mTvInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
        conf_tv_name = view.findViewById(R.id.conf_tv_name);
        conf_img_exit = view.findViewById(R.id.conf_img_exit);
        conf_add_layout = view.findViewById(R.id.conf_add_layout);
        mImgBtnMore = view.findViewById(R.id.conf_view_more);
        // The tag on the more button records whether the more panel is open: 0 is closed and 1 is
        // open. clickMoreView and the conf_layout click handler both cast it to Integer, so it has
        // to be set here before either can run.
        mImgBtnMore.setTag(0);
        mImgMinimize = view.findViewById(R.id.conf_img_minimize);
        conf_member_layout = view.findViewById(R.id.conf_member_layout);
        conf_details = view.findViewById(R.id.conf_details);
        conf_chronometer = view.findViewById(R.id.conf_chronometer);
        mImgLock = view.findViewById(R.id.conf_img_lock);
        mImgBtnMute = view.findViewById(R.id.conf_view_mute);
        mImgBtnCamera = view.findViewById(R.id.conf_view_camera);
        mImgBtnSpeak = view.findViewById(R.id.conf_view_speak);

        mHeadView = view.findViewById(R.id.conf_head_container);
        mBottomView = view.findViewById(R.id.conf_bottom_container);
        mViewLargeVideo = view.findViewById(R.id.view_large_video);
        infoView = view.findViewById(R.id.conf_info_view);

        mHandView = view.findViewById(R.id.conf_handup_view);
        mTvHandUpNumber = view.findViewById(R.id.conf_handup_number);

        mViewVideo = view.findViewById(R.id.conf_video_view);
        mTopView = view.findViewById(R.id.conf_top_view);
        mVideoLayout = view.findViewById(R.id.conf_video_layout);
        mLargeView = view.findViewById(R.id.view_large_layout);
        mImgSwitch = view.findViewById(R.id.conf_switch_camera);
        mImgSelfSwitch = view.findViewById(R.id.conf_switch_self_camera);
        mViewMinVideo = view.findViewById(R.id.view_min_video);
        mMinView = view.findViewById(R.id.view_min_layout);
        mIndicatorView = view.findViewById(R.id.indicator);
        mTvLargeName = view.findViewById(R.id.conf_large_displayname);
        mImgLargeSignal = view.findViewById(R.id.conf_large_signal);
        mImgLargeMute = view.findViewById(R.id.conf_large_mute);

        mImgMember = view.findViewById(R.id.conf_img_member);
        mTvMember = view.findViewById(R.id.conf_tv_member);
        mImgAdd = view.findViewById(R.id.conf_img_add);
        mTvAdd = view.findViewById(R.id.conf_tv_add);
        mImgRight = view.findViewById(R.id.conf_img_detail);

        viewPager = view.findViewById(R.id.conf_viewpager);

        conf_bottom_view = view.findViewById(R.id.conf_bottom_layout);
        mTvMute = view.findViewById(R.id.conf_tv_mute);
        mTvCamera = view.findViewById(R.id.conf_tv_camera);
        mTvSpeak = view.findViewById(R.id.conf_tv_speak);
        conf_layout = view.findViewById(R.id.conf_layout);
        // conf_layout lies behind the open more panel. A tap on it closes the panel only when the
        // tag says the panel is open, doing the same as the closing branch of clickMoreView.
        conf_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((Integer)mImgBtnMore.getTag() == 1) {
                    mImgBtnMore.setTag(0);
                    conf_layout.setVisibility(View.GONE);
                    mImgBtnMore.setImageResource(R.mipmap.conf_bottom_more);
                    AnimationUtils.invisibleAnimator(conf_bottom_view);
                }
            }
        });

        mViewHand = view.findViewById(R.id.view_hand);
        mViewRecord = view.findViewById(R.id.view_record);
        mViewScreen = view.findViewById(R.id.view_share_screen);
        mViewBoard = view.findViewById(R.id.view_share_whiteboard);
        mViewPermission = view.findViewById(R.id.view_permission);
        mImgViewHand = view.findViewById(R.id.conf_view_img_hand);
        mImgViewRecord = view.findViewById(R.id.conf_view_img_record);
        mImgViewScreen = view.findViewById(R.id.conf_view_img_screen);
        mImgViewBoard = view.findViewById(R.id.conf_view_img_board);
        mImgViewPermission = view.findViewById(R.id.conf_view_img_permission);
        mViewDown = view.findViewById(R.id.conf_down_view);
        mViewMute = view.findViewById(R.id.view_mute);
        mViewCamera = view.findViewById(R.id.view_camera);
        mViewSpeak = view.findViewById(R.id.view_speak);
        mViewMore = view.findViewById(R.id.view_more);

        mAttachView = view.findViewById(R.id.conf_attach_view);
        mTvShareScreen = view.findViewById(R.id.conf_view_tv_screen);

        // Each control below gets this fragment wrapped in a ClickProxy, so all of them end up in
        // onClick and are told apart by their id.
        mAttachView.setOnClickListener(new ClickProxy(getActivity(), this));
        mViewMute.setOnClickListener(new ClickProxy(getActivity(), this));
        mViewCamera.setOnClickListener(new ClickProxy(getActivity(), this));
        mViewSpeak.setOnClickListener(new ClickProxy(getActivity(), this));
        mViewMore.setOnClickListener(new ClickProxy(getActivity(), this));
        mViewDown.setOnClickListener(new ClickProxy(getActivity(), this));
        mViewHand.setOnClickListener(new ClickProxy(getActivity(), this));
        mViewRecord.setOnClickListener(new ClickProxy(getActivity(), this));
        mViewScreen.setOnClickListener(new ClickProxy(getActivity(), this));
        mViewBoard.setOnClickListener(new ClickProxy(getActivity(), this));
        mViewPermission.setOnClickListener(new ClickProxy(getActivity(), this));
        mImgSelfSwitch.setOnClickListener(new ClickProxy(getActivity(), this));
        mImgSwitch.setOnClickListener(new ClickProxy(getActivity(), this));
        conf_img_exit.setOnClickListener(new ClickProxy(getActivity(), this));
        conf_add_layout.setOnClickListener(new ClickProxy(getActivity(), this));
        mImgMinimize.setOnClickListener(new ClickProxy(getActivity(), this));
        conf_member_layout.setOnClickListener(new ClickProxy(getActivity(), this));
        conf_details.setOnClickListener(new ClickProxy(getActivity(), this));
        mHandView.setOnClickListener(new ClickProxy(getActivity(), this));

        // The header shows the SIP number when the helper returns a non-empty one. Otherwise it
        // shows the conference number as formatted by MtcUtils.
        if (TextUtils.isEmpty(JMHelper.getInstance().getSipNumFromConf())) {
            String confNumber = MtcUtils.format(JMHelper.getInstance().mJCConference.getConferenceInfo().getConfNumber());
            conf_tv_name.setText(confNumber);
        } else {
            conf_tv_name.setText(JMHelper.getInstance().getSipNumFromConf());
        }
        // The chronometer counts from the start time kept by the helper rather than from now, so
        // the elapsed time shown does not restart when the view is rebuilt.
        conf_chronometer.setBase(JMHelper.getInstance().getStartConfTime());
        conf_chronometer.start();

        // Starts with one page, index 0, under key 0. Key becomes 1, so addIndicator appends
        // further pages under keys 1, 2 and so on.
        mJMVideoFragments = new SparseArray();
        mJMVideoFragments.put(key++, JMVideoFragment.newInstance(0));

        // The adapter uses the activity's fragment manager, so the page fragments are managed by
        // the activity rather than by this fragment.
        mPagerAdapter = new PagerAdapter(getActivity().getSupportFragmentManager(), mJMVideoFragments);
        viewPager.setAdapter(mPagerAdapter);

        mIndicatorView.setCurrentIndex(pageIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On a swipe, the canvas manager renders the participants of the new page first.
                // Only then are pageIndex, the indicator and the page fragment moved to the new
                // index.
                JMCanvasManager.getInstance().renderAddOrUpdateParticipant(position);

                pageIndex = position;
                mIndicatorView.setCurrentIndex(pageIndex);
                mPagerAdapter.getItem(position).setPager(pageIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Grows or trims the pages to fit the current number of top participants before the user
        // sees the grid.
        addIndicator();

        confNormalAdapter = new ConfNormalAdapter(getActivity());
        // Item animations and the view cache are turned off. Each setData then rebinds the visible
        // tiles at once, and no off-screen holder keeps an old binding.
        normalRecyclerView.setItemAnimator(null);
        normalRecyclerView.setItemViewCacheSize(0);
        normalRecyclerView.setHasFixedSize(true);
        // The bottom strip lays participants out five per row.
        FixGridLayoutManager manager = new FixGridLayoutManager(getActivity(), 5);
        normalRecyclerView.setLayoutManager(manager);
        normalRecyclerView.setAdapter(confNormalAdapter);
        confNormalAdapter.setData(JMHelper.getInstance().getBottomParticipant());

        // From here on, conference events reach mJMSampleEventCallBack; they stop when
        // onDestroyView removes it.
        JMBus.getInstance().addCallBack(mJMSampleEventCallBack);

        mViewLargeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the enlarged video returns to the grid. It shows the top bar, switches
                // the header back to dark, stops the large canvas and the own thumbnail, empties
                // both containers and moves mVideoLayout back into mViewVideo.
                mTopView.setVisibility(View.VISIBLE);
                updateHeadView(false);
                largeCanvas = false;
                if (mJCConferenceParticipant != null) {
                    // Asking for picture size none on the enlarged user releases the stream that
                    // onClickVideoParticipant requested at PICTURESIZE_MAX.
                    JMHelper.getInstance().mJCConference.requestVideo(mJCConferenceParticipant.getUserId(), JCConference.PICTURESIZE_NONE);
                    JMHelper.getInstance().mJCMediaDevice.stopVideo(jcMediaDeviceVideoCanvas);
                    mJCConferenceParticipant = null;
                }
                // The thumbnail is only running when a remote participant was enlarged, so this
                // branch is skipped after enlarging self.
                if (mJSelfParticipant != null) {
                    JMHelper.getInstance().mJCConference.requestVideo(mJSelfParticipant.getUserId(), JCConference.PICTURESIZE_NONE);
                    JMHelper.getInstance().mJCMediaDevice.stopVideo(jcSelfVideoCanvas);
                    jcSelfVideoCanvas = null;
                    mJSelfParticipant = null;
                }
                mViewMinVideo.removeAllViews();
                mMinView.setVisibility(View.GONE);
                mViewLargeVideo.removeAllViews();
                mLargeView.setVisibility(View.GONE);
                // 先从原父布局中移除，再添加回视频容器
                ViewParent parent = mVideoLayout.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mVideoLayout);
                }
                mViewVideo.addView(mVideoLayout);
                // refreshAll acts only now that mJCConferenceParticipant is null. It redraws the
                // grid and replays the renders queued in renderReceivedMap while the large view
                // was up.
                refreshAll();
            }
        });

        mTvInfo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch goes to the gesture detector, and false is returned so the text view's
                // own handling, such as scrolling, still runs.
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });

        // Double-tapping the statistics text stops its refresh and hides it. The detector is
        // created after the touch listener is set; this works because the listener reads the field
        // only when a touch arrives, after initView has returned.
        mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener(){
            @Override
            //双击
            public boolean onDoubleTap(MotionEvent e) {
                mStatisticsScheduled.cancel(true);
                mStatisticsScheduled = null;
                mTvInfo.setVisibility(View.INVISIBLE);
                return super.onDoubleTap(e);
            }
        });

        // Double-tapping the info area opens the statistics panel; single taps do nothing.
        infoView.setOnTouchListener(new DoubleOrSingleClickListener(new DoubleOrSingleClickListener.MyClickCallBack() {
            @Override
            public void singleClick() {
            }

            @Override
            public void doubleClick() {
                mTvInfo.setVisibility(View.VISIBLE);
                updateTvInfo();
                // While the panel is open, the statistics panel is refreshed every 3 seconds, with
                // the first refresh at once. The executor thread posts each update to the view,
                // because text can only be set on the UI thread. A refresh already running from an
                // earlier double tap is cancelled first.
                if (mStatisticsScheduled != null) {
                    mStatisticsScheduled.cancel(true);
                }
                mStatisticsScheduled = mScheduledExecutor.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        mTvInfo.post(new Runnable() {
                            @Override
                            public void run() {
                                updateTvInfo();
                            }
                        });
                    }
                }, 0, 3, TimeUnit.SECONDS);
            }
        }));
    }

    /**
     * Shows or hides the screen-share attach view, and switches the share item between its stop
     * label with the share icon and its start label with the unshare icon.
     */
    public void isShowAttachView(boolean isVisible) {
        if (isVisible) {
            mAttachView.setVisibility(View.VISIBLE);
            mTvShareScreen.setText("停止共享");
            mImgViewScreen.setImageResource(R.mipmap.conf_more_share);
        } else {
            mAttachView.setVisibility(View.GONE);
            mTvShareScreen.setText("共享屏幕");
            mImgViewScreen.setImageResource(R.mipmap.conf_more_unshare);
        }
    }

    /**
     * The header and bottom bar are hidden with INVISIBLE rather than GONE, so the layout keeps
     * their space and nothing shifts when they come back.
     */
    @Override
    public void isShowView(boolean isVisible) {
        super.isShowView(isVisible);
        if (isVisible) {
            mHeadView.setVisibility(View.VISIBLE);
            mBottomView.setVisibility(View.VISIBLE);
        } else {
            mHeadView.setVisibility(View.INVISIBLE);
            mBottomView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Canvas shown in the large view: the own camera when self is enlarged, or the remote render
     * otherwise.
     */
    JCMediaDeviceVideoCanvas jcMediaDeviceVideoCanvas;
    /**
     * Own camera canvas shown in the thumbnail while someone else is enlarged; null when no
     * thumbnail runs.
     */
    JCMediaDeviceVideoCanvas jcSelfVideoCanvas;
    /**
     * The enlarged participant, or null while the grid is shown. Most event handlers branch on it,
     * and refreshAll does nothing while it is set.
     */
    JCConferenceParticipant mJCConferenceParticipant;
    /**
     * Set to self only while a remote participant is enlarged. stopSelfThumbnail, the large-video
     * tap and onClickVideoParticipant for self clear it.
     */
    JCConferenceParticipant mJSelfParticipant;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes. Fields such as pageIndex, key, the
        // executor and the enlarged participant survive while the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        // Each time the fragment starts, the toolbar buttons are set again from the current
        // conference and device state, since that state may have changed while the screen was
        // away.
        super.onStart();
        // After a camera error, video upload is turned back on. The error flag is cleared only
        // when the camera reads as open, so it stays set if the camera is still closed.
        if (JMHelper.getInstance().getIsCameraError()) {
            JMHelper.getInstance().mJCConference.enableUploadVideoStream(true);
            if (JMHelper.getInstance().mJCMediaDevice.isCameraOpen()) {
                JMHelper.getInstance().setCameraError(false);
            }
        }

        // A non-chairman under all-mute gets the mic button shown as muted, through the all-mute
        // path of onMuteStateChanged.
        if (!isChairman()) {
            boolean isAllMute = JMHelper.getInstance().mJCConference.getConferenceInfo().getAllMute();
            if (isAllMute) {
                onMuteStateChanged(true);
            }
        }

        // 初始化麦克风状态
        if (JMHelper.getInstance().mJCConference.getConferenceInfo().getUploadAudio()
                && !JMHelper.getInstance().mJCConference.getConferenceInfo().getSelf().isMute()) {
            mImgBtnMute.setImageResource(R.mipmap.conf_bottom_openmute);
            mTvMute.setText("静音");
        } else {
            // When upload is off or self is muted, audio upload is also turned off, so the
            // outgoing stream agrees with the muted button.
            JMHelper.getInstance().mJCConference.enableUploadAudioStream(false);
            mImgBtnMute.setImageResource(R.mipmap.conf_bottom_closemute);
            mTvMute.setText("关闭静音");
        }

        // 初始化摄像头状态
        if (JMHelper.getInstance().mJCConference.getConferenceInfo().getUploadVideo()) {
            // With upload on but the camera closed, the camera button and switch icon are left as
            // they were.
            if (JMHelper.getInstance().mJCMediaDevice.isCameraOpen()) {
                mImgBtnCamera.setImageResource(R.mipmap.conf_bottom_opencamera);
                mTvCamera.setText("关闭摄像头");
                mImgSwitch.setVisibility(View.VISIBLE);
            }
        } else {
            mImgBtnCamera.setImageResource(R.mipmap.conf_bottom_closecamera);
            mTvCamera.setText("打开摄像头");
            mImgSwitch.setVisibility(View.GONE);
        }

        // 初始化扬声器
        if (!JMHelper.getInstance().mJCMediaDevice.isSpeakerOn()) {
            mImgBtnSpeak.setImageResource(R.mipmap.conf_bottom_closespeak);
            mTvSpeak.setText("听筒");
        } else {
            mImgBtnSpeak.setImageResource(R.mipmap.conf_bottom_openspeak);
            mTvSpeak.setText("扬声器");
        }

        // 初始化锁定状态
        if (JMHelper.getInstance().mJCConference.getConferenceInfo().getLock())
            mImgLock.setVisibility(View.VISIBLE);

        // 获取举手人员
        if (isChairman()) {
            // The chairman rebuilds the hand-up list from the participants each start. The list is
            // cleared first, so hands lowered in the meantime drop out; the badge is shown with
            // the count when the list is not empty.
            List<JCConferenceParticipant> participants = JMHelper.getInstance().mJCConference.getConferenceInfo().getParticipants();
            JMDataManager.getInstance().clearHandUpList();
            for (JCConferenceParticipant participant : participants) {
                if (participant.isHandUp()) {
                    JMDataManager.getInstance().setHandUpList(participant.getUserId());
                }
            }
            if (JMDataManager.getInstance().getHandUpList().size() > 0) {
                mTvHandUpNumber.setText("" + JMDataManager.getInstance().getHandUpList().size());
                mHandView.setVisibility(View.VISIBLE);
            }
        }

        // 类型为2的参会者隐藏麦克风和摄像头按钮
        if(JMHelper.getInstance().mJCConference.getConferenceInfo().getSelf().getType() == JCConference.PARTICIPANT_TYPE_AUDIENCE){
            mViewMute.setVisibility(View.GONE);
            mViewCamera.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The chronometer, the statistics refresh and the event callback are stopped when the
        // view goes away, but the retained instance stays alive.
        conf_chronometer.stop();
        if (mStatisticsScheduled != null) {
            mStatisticsScheduled.cancel(true);
            mStatisticsScheduled = null;
        }
        JMBus.getInstance().removeCallBack(mJMSampleEventCallBack);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The executor belongs to the retained instance, so it is shut down only when the fragment
        // itself is destroyed. shutdownNow also interrupts a statistics task that is running.
        mScheduledExecutor.shutdownNow();
    }

    /**
     * isExit is true for a non-chairman. Leave calls JMHelper.leave. The confirm action stops the
     * whole conference and shows a progress dialog, which onConferenceLeave dismisses when the
     * reason is REASON_OVER.
     */
    private void showExitDialog(boolean isExit) {
        AlertDialogUtil.showAlertDialog(getContext(), true, getString(R.string.leave_conf_tip), new CancelClick() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        }, new LeaveClick() {
            @Override
            public void onLeaveClick(Dialog dialog) {
                dialog.dismiss();
                JMHelper.getInstance().leave();
            }
        }, new ConfirmClick() {
            @Override
            public void onConfirmClick(String extraStr, Dialog dialog) {
                dialog.dismiss();
                showProgressDialog(getString(R.string.conf_tip), getString(R.string.conf_tip_over));
                JMHelper.getInstance().mJCConference.stop();
            }
        }, isExit);
    }

    @Override
    public void onClick(View v) {
        // The chairman gets the dialog with isExit false, everyone else with true.
        if (v.getId() == R.id.conf_img_exit) {
            if (isChairman()) {
                showExitDialog(false);
            } else {
                showExitDialog(true);
            }
        } else if (v.getId() == R.id.conf_switch_camera) {
            // Both switch buttons flip the camera only while video upload is on; otherwise a toast
            // says the camera is not open.
            if (JMHelper.getInstance().mJCConference.getConferenceInfo().getUploadVideo()) {
                JMHelper.getInstance().mJCMediaDevice.switchCamera();
            } else {
                JMToast.showText(getActivity(), getResources().getString(R.string.conf_camera_unopened));
            }
        } else if (v.getId() == R.id.conf_switch_self_camera) {
            if (JMHelper.getInstance().mJCConference.getConferenceInfo().getUploadVideo()) {
                JMHelper.getInstance().mJCMediaDevice.switchCamera();
            } else {
                JMToast.showText(getActivity(), getResources().getString(R.string.conf_camera_unopened));
            }
        } else if (v.getId() == R.id.conf_add_layout) {
            // 添加人员
            if (JMHelper.getInstance().mJCConference.getConferenceInfo().getLock() && !JMHelper.getInstance().mJCConference.getConferenceInfo().getSelf().isChairman()) {
                showDialog("会议室已锁定，禁止邀请人员入会");
            }else {
                JMHelper.getInstance().inviteCallBack(getActivity());
            }
        } else if (v.getId() == R.id.conf_img_minimize) {
            // Passing true finishes the activity once the floating window is shown.
            showFloatingView(true);
        } else if (v.getId() == R.id.conf_member_layout) {
            PartViewFragment partViewFragment = new PartViewFragment(getActivity());
            partViewFragment.show();
        } else if (v.getId() == R.id.conf_details) {
            // 获取所有的参会人员，用于查主持人
            JCConferenceInfo info = JMHelper.getInstance().mJCConference.getConferenceInfo();
            List<JCConferenceParticipant> participants = info.getParticipants();
            // Falls back to the not-joined label when no participant is chairman. The loop breaks
            // at the first chairman it finds.
            String hostName = getResources().getString(R.string.conf_unJoined);
            for (JCConferenceParticipant participant : participants) {
                if (participant.isChairman()) {
                    hostName = participant.getDisplayName();
                    break;
                }
            }

            // The SIP number parsed from the conference extra replaces the formatted conference
            // number only when the extra and the parsed value are both non-empty.
            String confId = MtcUtils.format(info.getConfNumber());
            String sipNum = confId;
            if (!TextUtils.isEmpty(info.getExtra()) && !TextUtils.isEmpty(JMHelper.getInstance().getSipNumFromConfExpand(info.getExtra()))) {
                sipNum = JMHelper.getInstance().getSipNumFromConfExpand(info.getExtra());
            }

            AlertDialogUtil.showAlertInfoDialog(getContext(), true,
                    info.getTitle(), hostName, sipNum, info.getPassword(), new CancelClick() {
                        @Override
                        public void onCancelClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        } else if (v.getId() == R.id.view_hand) {
            Log.e(TAG, "举手");
        } else if (v.getId() == R.id.view_record) {
            Log.e(TAG, "录制");
        } else if (v.getId() == R.id.view_share_screen) {
            if (TextUtils.isEmpty(JMHelper.getInstance().mJCConference.getConferenceInfo().getScreenUserId())) {
                // 开始屏幕共享
                JMHelper.getInstance().mJCConference.enableScreenShare(true);
            } else {
                if (TextUtils.equals(JMHelper.getInstance().mJCConference.getConferenceInfo().getScreenUserId(), JMHelper.getInstance().mJCClient.getUserId())) {
                    // 结束共享
                    JMHelper.getInstance().mJCConference.enableScreenShare(false);
                } else {
                    // 已经有人在共享屏幕了，但是不是你自己在发，共享失败
                    showDialog("共享失败，需等待其他共享完成");
                }
            }
        } else if (v.getId() == R.id.view_share_whiteboard) {
            Log.e(TAG, "共享白板");
        } else if (v.getId() == R.id.view_permission) {
            // The permission item only calls lock(). The header badge and this item's icon change
            // later, in onLockStateChanged, when the lock result event arrives.
            JMHelper.getInstance().mJCConference.lock();
        } else if (v.getId() == R.id.conf_down_view) {
            AnimationUtils.invisibleAnimator(conf_bottom_view);
        } else if (v.getId() == R.id.view_mute) {
            // A muted self cannot unmute from here. The dialog names all-mute by the host when
            // that is on, and otherwise the self-mute text.
            if (JMHelper.getInstance().mJCConference.getConferenceInfo().getSelf().isMute()) {
                //已禁言不能自己开启
                if(JMHelper.getInstance().mJCConference.getConferenceInfo().getAllMute()){
                    JMDialog.builder(getContext(), getString(R.string.conf_part_host) + getString(R.string.conf_all_muted)).build();
                }else{
                    JMDialog.builder(getContext(), getString(R.string.conf_mute_self)).build();
                }
                return;
            }
            // Flips audio upload, then reads the state again. Audio input is stopped and started
            // once more only if upload now reads as on.
            JMHelper.getInstance().mJCConference.enableUploadAudioStream(!JMHelper.getInstance().mJCConference.getConferenceInfo().getUploadAudio());
            if (JMHelper.getInstance().mJCConference.getConferenceInfo().getUploadAudio()) {
                JMHelper.getInstance().mJCMediaDevice.stopAudioInput();
                JMHelper.getInstance().mJCMediaDevice.startAudioInput();
            }
            // false picks the branch that toasts and sets the button from the state after the
            // flip.
            onMuteStateChanged(false);
        } else if (v.getId() == R.id.view_camera) {
            // This only asks for the change. The camera button is updated in onVideoStateChanged
            // when the video event arrives.
            JMHelper.getInstance().mJCConference.enableUploadVideoStream(!JMHelper.getInstance().mJCConference.getConferenceInfo().getUploadVideo());
        } else if (v.getId() == R.id.view_speak) {
            boolean isSpeaker = !JMHelper.getInstance().mJCMediaDevice.isSpeakerOn();
            // The new state is read back from the device in onSpeakStateChanged, so the label
            // follows what the device reports.
            JMHelper.getInstance().mJCMediaDevice.enableSpeaker(isSpeaker);
            onSpeakStateChanged();
        } else if (v.getId() == R.id.view_more) {
            mImgBtnMore.setImageResource(R.mipmap.conf_bottom_moreed);
            clickMoreView();
        }
    }

    /**
     * One-button dialog in the main tone; its button only dismisses the dialog.
     */
    private void showDialog(String content){
        JMDialog.builder(getContext(), content).button("确定").setConfirmColor(ContextCompat.getColor(getContext(), R.color.conf_main_tone)).confirmClick(new ConfirmClick() {
            @Override
            public void onConfirmClick(String extraStr, Dialog dialog) {
                dialog.dismiss();
            }
        }).build();
    }

    private void clickMoreView() {
        // 用户角色显示
        if (JMHelper.getInstance().mJCConference.getConferenceInfo().getSelf().isChairman()) {
            mViewHand.setVisibility(View.GONE);
            mViewPermission.setVisibility(View.VISIBLE);

            if (JMHelper.getInstance().mJCConference.getConferenceInfo().getLock()) {
                mImgViewPermission.setImageResource(R.mipmap.conf_more_permission);
            } else {
                mImgViewPermission.setImageResource(R.mipmap.conf_more_unpermission);
            }
        }else {
            mViewPermission.setVisibility(View.GONE);
        }
        // Tag 0 opens the panel and sets 1; tag 1 closes it and sets 0. The icon and the animation
        // follow the same state.
        if ((Integer)mImgBtnMore.getTag() == 0) {
            conf_layout.setVisibility(View.VISIBLE);
            mImgBtnMore.setTag(1);
            mImgBtnMore.setImageResource(R.mipmap.conf_bottom_moreed);
            AnimationUtils.visibleAnimator(conf_bottom_view);
        } else {
            conf_layout.setVisibility(View.GONE);
            mImgBtnMore.setTag(0);
            mImgBtnMore.setImageResource(R.mipmap.conf_bottom_more);
            AnimationUtils.invisibleAnimator(conf_bottom_view);
        }
    }

    public void addIndicator() {
        // Each page holds nine tiles, so the page count is the top participant count divided by
        // nine, rounded up. For example, 10 participants give ceil(10 / 9.0) = 2 pages, 9 give 1
        // and 0 give 0.
        int cycleSize = (int) Math.ceil(JMHelper.getInstance().getTopParticipant().size() / 9.0);
        if (mPagerAdapter.getCount() < cycleSize) {
            // Appends pages for the missing indices. With 1 page and 3 needed, pages 1 and 2 are
            // created under keys 1 and 2, and key ends at 3.
            for (int i = mPagerAdapter.getCount(); i < cycleSize; i++) {
                mJMVideoFragments.put(key++, JMVideoFragment.newInstance(i));
                mPagerAdapter.notifyDataSetChanged();
            }
        }
        // This trims at index cycleSize until no more pages than needed are left, and winds the
        // key counter back with each page, so a page added later gets its index as key again. A
        // zero count skips the trim, so the first page created in initView stays.
        while (cycleSize != 0 && mPagerAdapter.getCount() > cycleSize) {
            mJMVideoFragments.removeAt(cycleSize);
            key--;
            mPagerAdapter.notifyDataSetChanged();
        }

        // The indicator gets the computed count, which is 0 when there are no top participants,
        // even though one page still exists.
        mIndicatorView.setTotalIndex(cycleSize);
    }

    /**
     * Rebuilds the grid only while nobody is enlarged. During the large view nothing happens here,
     * and the renders wait in renderReceivedMap.
     */
    public void refreshAll() {
        if (mJCConferenceParticipant == null) {
            JMCanvasManager.getInstance().renderAddOrUpdateParticipant(pageIndex);
            addIndicator();
            // The page for pageIndex may not exist, so the lookup is checked before use.
            if (mJMVideoFragments.get(pageIndex) != null) {
                mJMVideoFragments.get(pageIndex).refreshView(pageIndex);
            }
            if (confNormalAdapter != null)
                confNormalAdapter.setData(JMHelper.getInstance().getBottomParticipant());
            // Replays the renders queued during the large view, for other participants only. Each
            // tile redraw is posted 500 ms later, as in onRenderReceived.
            for (Map.Entry<String, JCConferenceParticipant> entry : renderReceivedMap.entrySet()) {
                System.out.println("key = " + entry.getKey() + ", value = " + entry.getValue());
                if (!entry.getValue().isSelf()) {
                    if (mJMVideoFragments.get(pageIndex) != null) {
                        // new Handler() binds to the calling thread's looper, so this has to run
                        // on a thread with a looper, such as the UI thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mJMVideoFragments.get(pageIndex).refreshVideoView(entry.getValue());
                            }
                        }, 500);
                    }
                }
            }
            // The map is cleared after the loop; each posted task already holds its own
            // participant from the entry.
            renderReceivedMap.clear();
        }
    }

    /**
     * Does the same rendering and page upkeep as refreshAll but redraws one tile, posted to run
     * after the current message. Unlike refreshAll, it also runs while someone is enlarged.
     */
    public void refreshSingle(JCConferenceParticipant participant) {
        JMCanvasManager.getInstance().renderAddOrUpdateParticipant(pageIndex);
        addIndicator();
        if (mJMVideoFragments.get(pageIndex) != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mJMVideoFragments.get(pageIndex).refreshSingle(participant);
                }
            });
        }
        if (confNormalAdapter != null)
            confNormalAdapter.setData(JMHelper.getInstance().getBottomParticipant());
    }

    public void cancelRenderParticipant() {
    }

    public void resumeRenderParticipant() {
    }

    /**
     * From API 23 on, the floating window needs the overlay permission; without it, the system
     * settings page opens with request code 1111 and nothing is shown. Below 23 the window is
     * shown at once. Wherever the window is shown, renderOtherRemoveParticipant is called, and
     * true finishes the activity.
     */
    public void showFloatingView(boolean isFinish) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(getContext())) {
                ConfFloatWindow.getInstance(getActivity()).show();
                JMCanvasManager.getInstance().renderOtherRemoveParticipant();
                if (isFinish) {
                    getActivity().finish();
                }
            } else {
                //若没有权限，提示获取.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                startActivityForResult(intent, 1111);
            }
        } else {
            //SDK在23以下，不用管.
            ConfFloatWindow.getInstance(getActivity()).show();
            JMCanvasManager.getInstance().renderOtherRemoveParticipant();
            if (isFinish) {
                getActivity().finish();
            }
        }
    }

    /**
     * Returning from the overlay settings page with 1111 leads to PermissionUtils.goPermissionSet
     * whatever the result code. The floating window is not shown from here.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1111) {
            PermissionUtils.goPermissionSet(getActivity());
        }
    }


    /**
     * true is the all-mute path: only a non-chairman's button changes, and no toast is shown.
     * false reads upload and self mute, then sets the toast, icon and label to match.
     */
    private void onMuteStateChanged(boolean isAllMute) {
        //  主持人设全员静音操作，自己不是主持人时，关闭静音按钮
        if (isAllMute) {
            if (!JMHelper.getInstance().mJCConference.getConferenceInfo().getSelf().isChairman()) {// 非主持人，关闭静音按钮
                mImgBtnMute.setImageResource(R.mipmap.conf_bottom_closemute);
                mTvMute.setText("关闭静音");
            }
        } else {
            if (JMHelper.getInstance().mJCConference.getConferenceInfo().getUploadAudio()
                    && !JMHelper.getInstance().mJCConference.getConferenceInfo().getSelf().isMute()) {
                JMToast.showText(getActivity(), getResources().getString(R.string.conf_cancel_mute));
                mImgBtnMute.setImageResource(R.mipmap.conf_bottom_openmute);
                mTvMute.setText("静音");
            } else {
                JMToast.showText(getActivity(), getResources().getString(R.string.conf_ok_mute));
                mTvMute.setText("关闭静音");
                mImgBtnMute.setImageResource(R.mipmap.conf_bottom_closemute);
            }
        }
    }

    /**
     * Only events about self change the camera button. The switch icon is shown only while upload
     * is on.
     */
    public void onVideoStateChanged(JCConferenceParticipant jcConferenceParticipant) {
        if (jcConferenceParticipant.isSelf()) {
            if (!JMHelper.getInstance().mJCConference.getConferenceInfo().getUploadVideo()) {
                JMToast.showText(getActivity(), getResources().getString(R.string.conf_close_camera));
                mImgBtnCamera.setImageResource(R.mipmap.conf_bottom_closecamera);
                mImgSwitch.setVisibility(View.GONE);
                mTvCamera.setText("打开摄像头");
            } else {
                JMToast.showText(getActivity(), getResources().getString(R.string.conf_open_camera));
                mImgBtnCamera.setImageResource(R.mipmap.conf_bottom_opencamera);
                mTvCamera.setText("关闭摄像头");
                mImgSwitch.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Toasts which output plays the audio, and sets the icon and label from the speaker state the
     * device reports.
     */
    private void onSpeakStateChanged() {
        if (JMHelper.getInstance().mJCMediaDevice.isSpeakerOn()) {
            JMToast.showText(getActivity(), getResources().getString(R.string.conf_speaker_play));
            mImgBtnSpeak.setImageResource(R.mipmap.conf_bottom_openspeak);
            mTvSpeak.setText("扬声器");
        } else {
            JMToast.showText(getActivity(), getResources().getString(R.string.conf_receiver_play));
            mImgBtnSpeak.setImageResource(R.mipmap.conf_bottom_closespeak);
            mTvSpeak.setText("听筒");
        }
    }

    private void onShareStateChanged(boolean isShareOpen) {
    }

    /**
     * The header lock badge and the permission item's icon both follow the result. A toast with a
     * lock or unlock icon reports the change.
     */
    private void onLockStateChanged(boolean isLocked) {
        if (isLocked) {
            mImgLock.setVisibility(View.VISIBLE);
            mImgViewPermission.setImageResource(R.mipmap.conf_more_permission);
        } else {
            mImgLock.setVisibility(View.GONE);
            mImgViewPermission.setImageResource(R.mipmap.conf_more_unpermission);
        }
        JMToast.showText(getContext(), getString(isLocked ? R.string.conf_lock_tips : R.string.conf_unlock_tips),
                Toast.LENGTH_SHORT, isLocked ? R.mipmap.conf_tips_lock : R.mipmap.conf_tips_unlock);
    }

    /**
     * Receives conference events from JMBus between initView and onDestroyView. Its handlers
     * change views directly and use new Handler() for delayed redraws.
     */
    private JMSampleEventCallBack mJMSampleEventCallBack = new JMSampleEventCallBack() {
        @Override
        public void onClickStopShare() {
            super.onClickStopShare();
            // A stop-share request that comes through the bus turns off screen share the same way
            // as the share item does.
            JMHelper.getInstance().mJCConference.enableScreenShare(false);
        }

        @Override
        public void onConfHandUpResult(String userId) {
            super.onConfHandUpResult(userId);
            // Empty user ids are ignored. For the chairman, the badge shows the count held by
            // JMDataManager or hides at zero; the list itself is not changed here.
            if (!TextUtils.isEmpty(userId)) {
                // 注：若为主持人，则提醒举手或取消
                if (JMHelper.getInstance().mJCConference.getConferenceInfo().getSelf().isChairman()) {
                    if (JMDataManager.getInstance().getHandUpList().size() > 0) {
                        mTvHandUpNumber.setText("" + JMDataManager.getInstance().getHandUpList().size());
                        mHandView.setVisibility(View.VISIBLE);
                    } else {
                        mHandView.setVisibility(View.GONE);
                    }
                } else {
                    if (TextUtils.equals(userId, JMHelper.getInstance().mJCClient.getUserId())) {
                    }
                }
            }
        }

        @Override
        public void onUpdateConfMemberVolume(List<JCConferenceParticipant> participants) {
            if (participants != null) {
                for (JCConferenceParticipant participant : participants) {
                    // The threshold is read from shared preferences, with 40 as the default. A
                    // tile is redrawn only when a volume crosses it in either direction: with 40,
                    // 30 to 45 and 45 to 30 redraw, while 45 to 60 does not.
                    int volumeStats = SharePreferenceUtil.getInt(getActivity(), "volume", 40);
                    if ((participant.getPreVolume() < volumeStats && participant.getVolume() >= volumeStats)
                            || (participant.getPreVolume() >= volumeStats && participant.getVolume() < volumeStats)) {
                        if (mJMVideoFragments.get(pageIndex) != null) {
                            mJMVideoFragments.get(pageIndex).refreshSingle(participant);
                        }
                    }
                }
            }
        }

        @Override
        public void onUpdateConfMemberNet(List<JCConferenceParticipant> participants) {
            if (participants != null) {
                // A network change redraws each listed participant on the current page. The large
                // view's badges are also updated when the list contains the enlarged participant,
                // found through contains and so through equals.
                for (JCConferenceParticipant participant : participants) {
                    if (mJMVideoFragments.get(pageIndex) != null) {
                        mJMVideoFragments.get(pageIndex).refreshSingle(participant);
                    }
                }
            }
            if (mJCConferenceParticipant != null && participants != null && participants.contains(mJCConferenceParticipant)) {
                updateLargeView(mJCConferenceParticipant);
            }
        }

        @Override
        public void onParticipantJoin(JCConferenceParticipant participant) {
            // A join can add a page, so the full refresh runs, which also resizes the pager.
            refreshAll();
        }

        @Override
        public void onConferenceLeave(int reason) {
            super.onConferenceLeave(reason);
            // Kicked shows a non-cancelable dialog that finishes the activity on confirm. Over
            // dismisses the progress dialog shown by the end action, then finishes. Any other
            // reason finishes at once.
            if (reason == JCConference.REASON_KICKED) {
                JMDialog.builder(getContext(), getString(R.string.conf_leave_kick)).cancelable(false).setMsgColor(ContextCompat.getColor(getContext(), R.color.conf_text_bg))
                        .setConfirmColor(ContextCompat.getColor(getContext(), R.color.conf_main_tone)).confirmClick(new ConfirmClick() {
                    @Override
                    public void onConfirmClick(String extraStr, Dialog dialog) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                }).build();
            } else if (reason == JCConference.REASON_OVER) {
                dismissProgressDialog();
                getActivity().finish();
            } else {
                getActivity().finish();
            }
            // The canvas manager is cleared for every reason, right away, even before the kicked
            // dialog is confirmed.
            JMCanvasManager.getInstance().clear();
        }

        @Override
        public void onConferenceParticipantLeft(JCConferenceParticipant participant) {
            super.onConferenceParticipantLeft(participant);
            // A toast names who left. If that was the enlarged participant, matched by user id,
            // the large view is taken down and the grid restored before the refresh.
            JMToast.showText(getContext(), getString(R.string.conf_leave_tips, participant.getDisplayName()),
                    Toast.LENGTH_SHORT, R.mipmap.conf_head_member);
            if (mJCConferenceParticipant != null && TextUtils.equals(mJCConferenceParticipant.getUserId(), participant.getUserId())) {
                mTopView.setVisibility(View.VISIBLE);
                updateHeadView(false);
                largeCanvas = false;
                JMHelper.getInstance().mJCMediaDevice.stopVideo(jcMediaDeviceVideoCanvas);
                stopSelfThumbnail();
                mViewMinVideo.removeAllViews();
                mMinView.setVisibility(View.GONE);
                mViewLargeVideo.removeAllViews();
                mLargeView.setVisibility(View.GONE);
                mViewVideo.addView(mVideoLayout);
                mJCConferenceParticipant = null;
            }
            refreshAll();
        }

        @Override
        public void onVideoChanged(JCConferenceParticipant jcConferenceParticipant) {
            super.onVideoChanged(jcConferenceParticipant);
            // Updates the camera button first. For a self event, the camera is started when it
            // reads as closed, then the large view is adjusted.
            onVideoStateChanged(jcConferenceParticipant);
            if (TextUtils.equals(jcConferenceParticipant.getUserId(), JMHelper.getInstance().mJCClient.getUserId())) {
                if (!JMHelper.getInstance().mJCMediaDevice.isCameraOpen()) {
                    JMHelper.getInstance().mJCMediaDevice.startCameraVideo(JCMediaDevice.RENDER_FULL_SCREEN);
                }
            }

            // 切换无视频时全屏视频取消
            if (mJCConferenceParticipant != null) {
                // Compared by reference, so only the same participant object that was enlarged
                // ends the large view.
                if (mJCConferenceParticipant == jcConferenceParticipant) {
                    // 切换是全屏视频
                    largeCanvas = false;
                    mTopView.setVisibility(View.VISIBLE);
                    JMHelper.getInstance().mJCConference.requestVideo(mJCConferenceParticipant.getUserId(), JCConference.PICTURESIZE_NONE);
                    JMHelper.getInstance().mJCMediaDevice.stopVideo(jcMediaDeviceVideoCanvas);
                    stopSelfThumbnail();
                    mViewMinVideo.removeAllViews();
                    mViewLargeVideo.removeAllViews();
                    mLargeView.setVisibility(View.GONE);
                    mViewVideo.addView(mVideoLayout);
                    mJCConferenceParticipant = null;
                    updateHeadView(false);
                } else {
                    // When someone else changed video while a remote participant is enlarged, the
                    // own thumbnail follows the self video state: it is started when on and not
                    // running yet, and stopped and emptied when off.
                    if (mJSelfParticipant != null) {
                        if (mJSelfParticipant.isVideo()) {
                            if (jcSelfVideoCanvas == null) {
                                mMinView.setVisibility(View.VISIBLE);
                                mViewMinVideo.setVisibility(View.VISIBLE);
                                jcSelfVideoCanvas = JMHelper.getInstance().mJCMediaDevice.startCameraVideo(JCMediaDevice.RENDER_FULL_SCREEN);
                                mViewMinVideo.addView(jcSelfVideoCanvas.getVideoView());
                            }
                        } else {
                            JMHelper.getInstance().mJCConference.requestVideo(mJSelfParticipant.getUserId(), JCConference.PICTURESIZE_NONE);
                            JMHelper.getInstance().mJCMediaDevice.stopVideo(jcSelfVideoCanvas);
                            jcSelfVideoCanvas = null;
                            mMinView.setVisibility(View.GONE);
                            mViewMinVideo.removeAllViews();
                        }
                    }
                }
            }
            // Always refreshes at the end. refreshAll does nothing while someone is still
            // enlarged, so it takes effect only after the large view ended above.
            refreshAll();
        }

        @Override
        public void onEnableScreenShare(boolean isEnable) {
            super.onEnableScreenShare(isEnable);
            onShareStateChanged(isEnable);
        }

        @Override
        public void onSharePermissionResult(boolean isScreenShare) {
            super.onSharePermissionResult(isScreenShare);
        }

        @Override
        public void onLockStateResult(boolean isLocked) {
            super.onLockStateResult(isLocked);
            onLockStateChanged(isLocked);
        }

        @Override
        public void onAllMuteStateResult(boolean isAllMute) {
            super.onAllMuteStateResult(isAllMute);
            // The toast names the host and the new all-mute state. On unmute only the mic icon is
            // set again from upload and self mute; the label is not touched.
            JMToast.showText(getContext(), getString(R.string.conf_part_host) + "  " + getString(isAllMute ? R.string.conf_all_mute : R.string.conf_all_unmute),
                    Toast.LENGTH_SHORT, isAllMute ? R.mipmap.conf_part_unmute : R.mipmap.conf_part_mute);
            if (isAllMute) {
                onMuteStateChanged(true);
            }else{
                if (JMHelper.getInstance().mJCConference.getConferenceInfo().getUploadAudio()
                        && !JMHelper.getInstance().mJCConference.getConferenceInfo().getSelf().isMute()) {
                    mImgBtnMute.setImageResource(R.mipmap.conf_bottom_openmute);
                } else {
                    mImgBtnMute.setImageResource(R.mipmap.conf_bottom_closemute);
                }
            }
            refreshAll();
        }

        @Override
        public void onChangeChairman(JCConferenceParticipant participant) {
            super.onChangeChairman(participant);
            // The toast uses the "you" text when self became chairman, and the new chairman's
            // display name otherwise.
            if (TextUtils.equals(participant.getUserId(), JMHelper.getInstance().mJCClient.getUserId())) {
                JMToast.showText(getContext(), getString(R.string.conf_chairmanName, getString(R.string.conf_part_you)),
                        Toast.LENGTH_SHORT, R.mipmap.conf_chairman);
            } else {
                JMToast.showText(getContext(), getString(R.string.conf_chairmanName, participant.getDisplayName()),
                        Toast.LENGTH_SHORT, R.mipmap.conf_chairman);
            }
            refreshAll();
        }

        @Override
        public void onMuteStateResult(JCConferenceParticipant participant) {
            super.onMuteStateResult(participant);
            // For self, the mic icon and label follow upload and self mute.
            if (TextUtils.equals(participant.getUserId(), JMHelper.getInstance().mJCClient.getUserId())) {
                if (JMHelper.getInstance().mJCConference.getConferenceInfo().getUploadAudio()
                        && !JMHelper.getInstance().mJCConference.getConferenceInfo().getSelf().isMute()) {
                    mImgBtnMute.setImageResource(R.mipmap.conf_bottom_openmute);
                    mTvMute.setText("静音");
                } else {
                    mImgBtnMute.setImageResource(R.mipmap.conf_bottom_closemute);
                    mTvMute.setText("关闭静音");
                }
            }
            // 音量改变和视频改变的时候刷新界面
            if (JMHelper.getInstance().getBottomParticipant().contains(participant)) {
                if (participant.isVideo() || participant.isAudio()) {
                    refreshAll();
                }
            } else {
                if (participant.isVideo() || participant.isAudio()) {
                    if (participant.isAudio()) {
                        if (participant.isVideo()) {
                            refreshSingle(participant);
                        } else {
                            refreshAll();
                        }
                    }
                } else {
                    refreshAll();
                }
            }
        }

        @Override
        public void onAudioChanged(JCConferenceParticipant participant) {
            super.onAudioChanged(participant);

            // The large view's mute and signal badges are refreshed from the enlarged participant
            // whenever someone is enlarged.
            if (mJCConferenceParticipant != null) {
                updateLargeView(mJCConferenceParticipant);
            }

            // 音量改变和视频改变的时候刷新界面
            if (JMHelper.getInstance().getBottomParticipant().contains(participant)) {
                if (participant.isVideo() || participant.isAudio()) {
                    refreshAll();
                }
            } else {
                if (participant.isVideo() || participant.isAudio()) {
                    refreshSingle(participant);
                } else {
                    refreshAll();
                }
            }
        }

        @Override
        public void onClickVideoParticipant(JCConferenceParticipant participant) {
            super.onClickVideoParticipant(participant);
            mTopView.setVisibility(View.GONE);
            mJCConferenceParticipant = participant;
            largeCanvas = true;
            // The strip is emptied while someone is enlarged; refreshAll fills it again after the
            // return.
            confNormalAdapter.clearData();
            // Removes the grid container's children; the return paths add mVideoLayout back into
            // it.
            mViewVideo.removeAllViews();
            mTvLargeName.setText(participant.getDisplayName());
            updateLargeView(participant);
            updateHeadView(true);
            if (participant.isSelf()) {
                mMinView.setVisibility(View.VISIBLE);
                mViewMinVideo.setVisibility(View.GONE);
                jcMediaDeviceVideoCanvas = JMHelper.getInstance().mJCMediaDevice.startCameraVideo(JCMediaDevice.RENDER_FULL_SCREEN);
                mLargeView.setVisibility(View.VISIBLE);
                mViewLargeVideo.addView(jcMediaDeviceVideoCanvas.getVideoView());
                if (mJSelfParticipant != null) {
                    mJSelfParticipant = null;
                }
            } else {
                // Asks for the largest picture size from this user; the return paths ask for none
                // again.
                JMHelper.getInstance().mJCConference.requestVideo(participant.getUserId(), JCConference.PICTURESIZE_MAX);
                jcMediaDeviceVideoCanvas = JMHelper.getInstance().mJCMediaDevice.startVideo(participant.getRenderId(), JCMediaDevice.RENDER_FULL_SCREEN);

                mLargeView.setVisibility(View.VISIBLE);
                mViewLargeVideo.addView(jcMediaDeviceVideoCanvas.getVideoView());
                JCConferenceInfo info = JMHelper.getInstance().mJCConference.getConferenceInfo();
                // mJSelfParticipant is set to self whether or not self has video, so
                // stopSelfThumbnail and the return tap also act when no thumbnail canvas was
                // started.
                mJSelfParticipant = info.getSelf();
                if (mJSelfParticipant.isVideo()) {
                    mMinView.setVisibility(View.VISIBLE);
                    mViewMinVideo.setVisibility(View.VISIBLE);
                    jcSelfVideoCanvas = JMHelper.getInstance().mJCMediaDevice.startCameraVideo(JCMediaDevice.RENDER_FULL_SCREEN);
                    mViewMinVideo.addView(jcSelfVideoCanvas.getVideoView());
                } else {
                    mMinView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onRenderReceived(JCMediaDeviceVideoCanvas mediaDeviceVideoCanvas) {
            super.onRenderReceived(mediaDeviceVideoCanvas);
            if (mediaDeviceVideoCanvas != null) {
                // Maps the render to the participant whose tile it belongs to.
                final JCConferenceParticipant jcConferenceParticipant = JMCanvasManager.getInstance().getJCConferenceParticipant(mediaDeviceVideoCanvas);
                if (jcConferenceParticipant == null) {
                    // A render with no tile: the shared screen, or a camera preview outside the grid.
                    return;
                }
                // While someone is enlarged, the render is kept by render id, so a later render
                // with the same id replaces the earlier entry; refreshAll replays it after the
                // return. Otherwise another participant's tile is redrawn 500 ms later, and self
                // renders are not redrawn here.
                if (mJCConferenceParticipant != null) {
                    renderReceivedMap.put(jcConferenceParticipant.getRenderId(), jcConferenceParticipant);
                } else {
                    if (!jcConferenceParticipant.isSelf()) {
                        if (mJMVideoFragments.get(pageIndex) != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                   mJMVideoFragments.get(pageIndex).refreshVideoView(jcConferenceParticipant);
                                }
                            }, 500);
                        }
                    }
                }
            }
        }
    };

    /**
     * Looks self up by the client's user id in the participant list, whereas the other role checks
     * use getSelf().
     */
    private boolean isChairman() {
        String userId = JMHelper.getInstance().mJCClient.getUserId();
        if (JMHelper.getInstance().mJCConference.getConferenceInfo().getParticipant(userId).isChairman()) {
            return true;
        }
        return false;
    }


    public static JMRoomFragment newInstance() {
        return new JMRoomFragment();
    }

    boolean largeCanvas = false;
    /**
     * The running statistics refresh, or null while the panel is closed.
     */
    private ScheduledFuture mStatisticsScheduled;
    /**
     * One thread, so two statistics refreshes never run at the same time; shut down in onDestroy.
     */
    private ScheduledExecutorService mScheduledExecutor = new ScheduledThreadPoolExecutor(1);
    private GestureDetector mGestureDetector;
    /**
     * Renders received while someone is enlarged, keyed by render id; refreshAll replays them and
     * then clears the map.
     */
    private Map<String, JCConferenceParticipant> renderReceivedMap = new HashMap<>();

    /**
     * Builds the statistics text from the conference's JSON. It starts with the conference number,
     * the participant count and the title, then adds the Config, Network and Transport sections
     * and their relay counterparts as raw strings. optString gives an empty string for an absent
     * key. A JSONException skips the update and leaves the old text.
     */
    private void updateTvInfo() {
        try {
            String json = JMHelper.getInstance().mJCConference.getStatistics();
            JSONObject jsonObject = new JSONObject(json);
            StringBuilder sb = new StringBuilder();
            sb.append("conferenceId:").append(JMHelper.getInstance().mJCConference.getConferenceInfo().getConfNumber()).append("\n");
            sb.append("conferenceNumber:").append(JMHelper.getInstance().mJCConference.getConferenceInfo().getParticipants().size()).append("\n");
            sb.append("conferenceTitle:").append(JMHelper.getInstance().mJCConference.getConferenceInfo().getTitle()).append("\n");

            sb.append("*********Config*********\n");
            sb.append(jsonObject.optString("Config")).append("\n");

            sb.append("*********Network*********\n");
            sb.append(jsonObject.optString("Network")).append("\n");

            sb.append("*********Transport*********\n");
            sb.append(jsonObject.optString("Transport")).append("\n");

            sb.append("*********Participants*********\n");
            JSONArray participants = jsonObject.optJSONArray("Participants");
            if (participants != null) {
                for (int i = 0; i < participants.length(); i++) {
                    JSONObject object = participants.getJSONObject(i);

                    // Each array item is read as an object whose first key is the user id, with
                    // that key's string value as that user's statistics.
                    Iterator iterator = object.keys();
                    String key = (String) iterator.next();
                    String value = object.getString(key);

                    sb.append("UserId:").append(key).append("\n");
                    sb.append(value).append("\n");
                }
            }

            sb.append("*********ConfigRelay*********\n");
            sb.append(jsonObject.optString("ConfigRelay")).append("\n");

            sb.append("*********NetworkRelay*********\n");
            sb.append(jsonObject.optString("NetworkRelay")).append("\n");

            sb.append("*********TransportRelay*********\n");
            sb.append(jsonObject.optString("TransportRelay")).append("\n");

            sb.append("*********ParticipantsRelay*********\n");
            JSONArray participantsRelay = jsonObject.optJSONArray("ParticipantsRelay");
            if (participantsRelay != null) {
                for (int i = 0; i < participantsRelay.length(); i++) {
                    JSONObject object = participantsRelay.getJSONObject(i);

                    Iterator iterator = object.keys();
                    String key = (String) iterator.next();
                    String value = object.getString(key);

                    sb.append("UserId:").append(key).append("\n");
                    sb.append(value).append("\n");
                }
            }
            mTvInfo.setText(sb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * true switches the header icons and texts to the white set used over the dark large view;
     * false restores the dark set used over the grid.
     */
    private void updateHeadView(boolean isBlack) {
        // 背景非白色的，标题文字显示白色系
        if (isBlack) {
            mImgMinimize.setImageResource(R.mipmap.conf_head_minimize_white);
            mImgMember.setImageResource(R.mipmap.conf_head_member_white);
            mImgAdd.setImageResource(R.mipmap.conf_head_invitation_white);
            mImgRight.setImageResource(R.mipmap.conf_head_arrow_white);

            mTvAdd.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            mTvMember.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            conf_tv_name.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            conf_chronometer.setTextColor(ContextCompat.getColor(getContext(), R.color.color_b3ffffff));
        } else {
            mImgMinimize.setImageResource(R.mipmap.conf_head_minimize_black);
            mImgMember.setImageResource(R.mipmap.conf_head_member_black);
            mImgAdd.setImageResource(R.mipmap.conf_head_invitation_black);
            mImgRight.setImageResource(R.mipmap.conf_head_arrow_black);

            mTvAdd.setTextColor(ContextCompat.getColor(getContext(), R.color.solid_color_666666));
            mTvMember.setTextColor(ContextCompat.getColor(getContext(), R.color.solid_color_666666));
            conf_tv_name.setTextColor(ContextCompat.getColor(getContext(), R.color.solid_color_666666));
            conf_chronometer.setTextColor(ContextCompat.getColor(getContext(), R.color.conf_text_hint));
        }
    }

    /**
     * Stops my own thumbnail's canvas, which runs while another member is enlarged.
     */
    private void stopSelfThumbnail() {
        // Does nothing unless a remote participant's enlargement set mJSelfParticipant. It then
        // stops the canvas and clears both fields, so a later enlargement starts a fresh
        // thumbnail.
        if (mJSelfParticipant != null) {
            JMHelper.getInstance().mJCMediaDevice.stopVideo(jcSelfVideoCanvas);
            jcSelfVideoCanvas = null;
            mJSelfParticipant = null;
        }
    }

    private void updateLargeView(JCConferenceParticipant participant) {
        // 麦克风显示
        if (participant.isAudio() && !participant.isMute()) {
            mImgLargeMute.setVisibility(View.GONE);
        } else {
            mImgLargeMute.setVisibility(View.VISIBLE);
        }

        // 设置网络状态
        int status = participant.getNetStatus();
        if (status == JCConference.NET_STATUS_DISCONNECTED) {
            mImgLargeSignal.setImageResource(R.mipmap.conf_signal_no);
        } else if (status == JCConference.NET_STATUS_NORMAL) {
            mImgLargeSignal.setImageResource(R.mipmap.conf_signal_average);
        } else if (status == JCConference.NET_STATUS_GOOD) {
            mImgLargeSignal.setImageResource(R.mipmap.conf_signal_good);
        } else if (status == JCConference.NET_STATUS_VERY_GOOD) {
            mImgLargeSignal.setImageResource(R.mipmap.conf_signal_verygood);
        } else {
            mImgLargeSignal.setImageResource(R.mipmap.conf_signal_bad);
        }
    }
}
