/*
 * Runs the meeting home screen and shows the user's reserved conferences. After the storage
 * permission check, onHasPermission acts on the client state: it logs in, waits, or runs the
 * configured auto-join or going-conference dialog flow. For user type 0, the list is fetched in
 * pages of 10 with queryReservedConf. Results come back through the JMBus callback and are added
 * to mReserveList, then reordered by getReserveSort into reserveSort, which the adapter shows. The
 * JMHelper refresh flag makes the next result replace the list. mLastReserveInfo is the cursor for
 * the next page.
 */
package com.zenrimex.meeting.plugin.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrimex.meeting.JCClient;
import com.zenrimex.meeting.JCConference;
import com.zenrimex.meeting.JCConferenceInfo;
import com.zenrimex.meeting.JCConferenceParticipant;
import com.zenrimex.meeting.JCConferenceQueryConfResult;
import com.zenrimex.meeting.JCConferenceReserveInfo;
import com.zenrimex.meeting.JCLog;
import com.zenrimex.meeting.plugin.JMConfig;
import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.adapter.ConfReserveAdapter;
import com.zenrimex.meeting.plugin.event.JMBus;
import com.zenrimex.meeting.plugin.event.JMSampleEventCallBack;
import com.zenrimex.meeting.plugin.manager.JMDataManager;
import com.zenrimex.meeting.plugin.utils.DateUtil;
import com.zenrimex.meeting.plugin.utils.DensityUtils;
import com.zenrimex.meeting.plugin.view.dialog.CancelClick;
import com.zenrimex.meeting.plugin.view.dialog.ConfirmClick;
import com.zenrimex.meeting.plugin.view.dialog.JMReserveDialog;
import com.zenrimex.meeting.plugin.view.toast.JMToast;
import com.zenrimex.meeting.plugin.view.utils.ClickProxy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click handler for the entry views, as the adapter's item-click callback and as
 * the pull-to-refresh listener.
 */
public class JMHomeActivity extends JMBaseAuthActivity implements View.OnClickListener,
        ConfReserveAdapter.ClickInterface, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "JMHomeActivity";
    private ConstraintLayout mNoneView;
    private ConstraintLayout mCreateView;
    private ConstraintLayout mJoinView;
    private ConstraintLayout mReserveView;

    private RecyclerView mRecyclerView;
    private ConfReserveAdapter mAdapter;
    private TextView mTvNull;
    private ImageView mImgBackTop;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Holds the id returned by queryGoingConf; onQueryGoingConfResult ignores any result whose
     * operation id differs.
     */
    private int mQueryGoingConfOperationId;
    // True from a next-page request until a list result arrives, so that a page is asked for once.
    private boolean mLoadingMore;

    // 权限处理
    private final String PERMISSION_WRITE_EXTERNAL_STORAGE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Request code for the storage permission check, used both at creation and on every new
     * intent.
     */
    private final int REQUEST_CODE_PERMISSIONS = 100;
    /**
     * Created with the activity and used only for the one-second recheck while logging out, so
     * onDestroy can cancel it by clearing this handler.
     */
    private Handler mHandler = new Handler();
    //必要存储空间权限检查
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is registered before the permission check, so the login and list results
        // started from onHasPermission reach this activity; onDestroy removes it.
        JMBus.getInstance().addCallBack(mJMSampleEventCallBack);
        // When the permission is granted, onHasPermission runs, which starts the login or join
        // flow according to the client state.
        requestPermission(new String[]{PERMISSION_WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSIONS);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JCLog.info(TAG, "onNewIntent");
        // Repeats the permission check, and with it the state-based flow of onHasPermission, each
        // time a new intent reaches the activity, not only on creation.
        requestPermission(new String[]{PERMISSION_WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSIONS);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initData() {
        mNoneView = findViewById(R.id.conf_view_none);
        mCreateView = findViewById(R.id.conf_view_create);
        mJoinView = findViewById(R.id.conf_view_join);
        mReserveView = findViewById(R.id.conf_view_reserve);
        mRecyclerView = findViewById(R.id.conf_reserve_recycler);
        mTvNull = findViewById(R.id.conf_list_null);
        mImgBackTop = findViewById(R.id.img_back_top);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        // Each entry view is wrapped in ClickProxy around this activity; onClick then dispatches
        // by view id.
        mCreateView.setOnClickListener(new ClickProxy(this, this));
        mJoinView.setOnClickListener(new ClickProxy(this, this));
        mReserveView.setOnClickListener(new ClickProxy(this, this));


        setTitleBarTitle(R.string.conf_home_title);
        //用户类型为1时隐藏创建和预约入口
        if (JMHelper.getInstance().getConfig().getUserType() == 1) {
            // The create entry is removed from layout (GONE), while the none and reserve views
            // only become INVISIBLE and still take up their space.
            mCreateView.setVisibility(View.GONE);
            mNoneView.setVisibility(View.INVISIBLE);
            mReserveView.setVisibility(View.INVISIBLE);
        }

        // The adapter starts on mReserveList, which its field initializer has already created;
        // later results replace its data with reserveSort through setData.
        mAdapter = new ConfReserveAdapter(this, mReserveList, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        mImgBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

        if (mSwipeRefreshLayout != null) {
            //设置圆形进度条在toolbar下显示
            mSwipeRefreshLayout.setProgressViewOffset(false, 0, DensityUtils.dp2px(this, 48));
            mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light);
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }

        //用户类型为0时进入页面，展示刷新加载动画
        if (JMHelper.getInstance().getConfig().getUserType() == 0) {
            // The spinner stays on until onQueryReservedConfResult turns it off, whether the query
            // succeeds or fails.
            mSwipeRefreshLayout.setRefreshing(true);
        }

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Position checks run only once scrolling has stopped, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastPosition = manager.findLastVisibleItemPosition();
                    int firstPosition = manager.findFirstVisibleItemPosition();

                    // The back-to-top button is hidden while the first item is visible and shown
                    // otherwise.
                    if (firstPosition == 0) {
                        mImgBackTop.setVisibility(View.GONE);
                    } else {
                        mImgBackTop.setVisibility(View.VISIBLE);
                    }

                    // Paging trigger: when scrolling stops on the last item, the next page is
                    // requested after 200 ms. It only runs while the adapter reports more data, a
                    // cursor from the previous page exists and no page request is waiting.
                    if (lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Passes mLastReserveInfo as the cursor with a page size of 10.
                                // mLoadingMore becomes true only when the returned id is above -1;
                                // if the request fails it stays false, so the next stop at the
                                // bottom tries again.
                                if (mAdapter != null && mAdapter.getIsLoadMore() && mLastReserveInfo != null && !mLoadingMore) {
                                    //加载更多
                                    mLoadingMore = JMHelper.getInstance().mJCConference.queryReservedConf(mLastReserveInfo, 10) > -1;
                                }
                            }
                        }, 200);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each of the three entries opens its screen only while the client is logged in; otherwise
        // it shows the server-failure toast.
        if (v.getId() == R.id.conf_view_join) {
            if (JMHelper.getInstance().mJCClient.getState() != JCClient.STATE_LOGINED) {
                JMToast.showText(JMHomeActivity.this, R.string.conf_server_fail_tip);
            } else {
                startActivity(new Intent(JMHomeActivity.this, JMJoinActivity.class));
            }
        } else if (v.getId() == R.id.conf_view_create) {
            if (JMHelper.getInstance().mJCClient.getState() != JCClient.STATE_LOGINED) {
                JMToast.showText(JMHomeActivity.this, R.string.conf_server_fail_tip);
            } else {
                startActivity(new Intent(JMHomeActivity.this, JMCreateActivity.class));
            }
        } else if (v.getId() == R.id.conf_view_reserve) {
            if (JMHelper.getInstance().mJCClient.getState() != JCClient.STATE_LOGINED) {
                JMToast.showText(JMHomeActivity.this, R.string.conf_server_fail_tip);
            } else {
                startActivity(new Intent(JMHomeActivity.this, JMReserveActivity.class));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 进入界面时重新请求预约会议列表(刷新标记使结果返回时先清空列表)
        if (JMHelper.getInstance().getConfig().getUserType() == 0 && JMHelper.getInstance().mJCClient != null && JMHelper.getInstance().mJCClient.getState() == JCClient.STATE_LOGINED) {
            JMHelper.getInstance().setRefresh(true);
            mSwipeRefreshLayout.setRefreshing(true);
            // A null cursor asks for the first page; later pages pass mLastReserveInfo.
            JMHelper.getInstance().mJCConference.queryReservedConf(null, 10);
        }
    }

    /**
     * Holds every fetched conference in arrival order across pages. reserveSort is the reordered
     * list the adapter actually shows.
     */
    private List<JMDataManager.ReserveBean> mReserveList = new ArrayList<>();
    /**
     * The last item of the most recent page when more pages exist; reset to null after a
     * successful refresh.
     */
    private JCConferenceReserveInfo mLastReserveInfo;
    /**
     * Item click positions index this list, so it must be the list last handed to the adapter.
     */
    private List<JMDataManager.ReserveBean> reserveSort;

    /**
     * A null first argument counts as the same date, so the first bean opens the first group
     * without flushing an empty one.
     */
    private boolean isSameDate(JMDataManager.ReserveBean item1, JMDataManager.ReserveBean item2) {
        if (item1 == null) {
            return true;
        }

        return DateUtil.isSameDate(item1.getStartTime(), item2.getStartTime());

    }

    /**
     * Works in two passes. The first pass groups consecutive beans whose start times fall on the
     * same date and reorders each group with sort(). Only adjacent runs are grouped, so dates
     * A,A,B,A give groups [A,A],[B],[A]. The second pass splits the result into today, future and
     * past, and returns them in that order, each keeping its first-pass order. A bean whose time
     * fails to parse is logged and left out of the result.
     */
    private List<JMDataManager.ReserveBean> getReserveSort(List<JMDataManager.ReserveBean> reserveBeans) {
        List<JMDataManager.ReserveBean> timeSort = new ArrayList<>();
        List<JMDataManager.ReserveBean> conference = new ArrayList<>();
        JMDataManager.ReserveBean reserve = null;
        for (JMDataManager.ReserveBean bean : reserveBeans) {
            // A change of date closes the current group, sorts it and appends it before the new
            // bean starts the next group.
            if (!isSameDate(reserve, bean)) {
                timeSort.addAll(sort(conference));
                conference.clear();
            }
            conference.add(bean);
            reserve = bean;
        }
        // The last group has no following date change to close it, so it is flushed here.
        if (!conference.isEmpty()) {
            timeSort.addAll(sort(conference));
            conference.clear();
        }

        List<JMDataManager.ReserveBean> list = new ArrayList<>();
        List<JMDataManager.ReserveBean> todaySort = new ArrayList<>();
        List<JMDataManager.ReserveBean> furtureSort = new ArrayList<>();
        List<JMDataManager.ReserveBean> pastSort = new ArrayList<>();
        Date currentDate = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateUtil.DATE_TIME);
        String currentTime = simpleDateFormat.format(currentDate);

        for (JMDataManager.ReserveBean bean : timeSort) {
            try {
                String dateToString = DateUtil.getDateToString(bean.getStartTime(), DateUtil.DATE_TIME);
                Date date = simpleDateFormat.parse(DateUtil.getDateToString(bean.getStartTime(), DateUtil.DATE_TIME));

                // A bean counts as "today" when its start time and the current time format to the
                // same string under DateUtil.DATE_TIME, so they match only to that pattern's
                // precision.
                if (currentTime.equals(dateToString)) {
                    todaySort.add(bean);
                } else if (currentDate.after(date)) {
                    pastSort.add(bean);
                } else {
                    furtureSort.add(bean);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        list.addAll(todaySort);
        list.addAll(furtureSort);
        list.addAll(pastSort);
        return list;
    }

    /**
     * Buckets beans by state and returns started, then not-started, then ended, then cancelled.
     * Only the not-started bucket is sorted by start time; the others keep their input order. A
     * bean in any other state is left out. Example: [ended, reserve 10:00, started, reserve 09:00]
     * becomes [started, reserve 09:00, reserve 10:00, ended].
     */
    private List<JMDataManager.ReserveBean> sort(List<JMDataManager.ReserveBean> reserveList) {
        List<JMDataManager.ReserveBean> data = new ArrayList<>();
        List<JMDataManager.ReserveBean> onGoing = new ArrayList<>();
        List<JMDataManager.ReserveBean> notStartedData = new ArrayList<>();
        List<JMDataManager.ReserveBean> endedData = new ArrayList<>();
        List<JMDataManager.ReserveBean> cancelledData = new ArrayList<>();
        for (JMDataManager.ReserveBean bean : reserveList) {
            //拆分预约会议列表，根据会议预约状态
            if (bean.getState() == JMDataManager.CONF_STATE_STARTED) {
                onGoing.add(bean);
            } else if (bean.getState() == JMDataManager.CONF_STATE_RESERVE) {
                notStartedData.add(bean);
            } else if (bean.getState() == JMDataManager.CONF_STATE_ENDED) {
                endedData.add(bean);
            } else if (bean.getState() == JMDataManager.CONF_STATE_CANCELED) {
                cancelledData.add(bean);
            }
        }

        //对状态为0的预约会议按开始时间排序
        sortData(notStartedData);

        //所有预约会议排序
        data.addAll(onGoing);
        data.addAll(notStartedData);
        data.addAll(endedData);
        data.addAll(cancelledData);

        return data;
    }

    /**
     * 释放全局变量
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is torn down and the cached reserve list cleared only when the conference is
        // idle; otherwise both are kept.
        if (JMHelper.getInstance().mJCConference != null && JMHelper.getInstance().mJCConference.getState() == JCConference.STATE_IDLE) {
            JMHelper.getInstance().unInitialize();
            //清空预约会议缓存数据
            JMDataManager.getInstance().clearReserveList();
        }
        JMBus.getInstance().removeCallBack(mJMSampleEventCallBack);
        // Stops the state-4 recheck that onHasPermission keeps posting.
        mHandler.removeCallbacksAndMessages(null);

    }

    /**
     * 权限判断通过
     */
    @Override
    public void onHasPermission() {
        // Chooses the next step from the client state; any state not listed here does nothing.
        switch (JMHelper.getInstance().mJCClient.getState()) {
            case JCClient.STATE_IDLE:
                // The result arrives in onLogin, which then runs the join flow and fetches the
                // list.
                JMHelper.getInstance().login();
                break;
            case JCClient.STATE_LOGINED:
                // Already logged in, so the auto-join or dialog flow runs at once.
                checkAutoJoinAndDialogConfInfo();
                break;
            // Keeps checking the state every second until it leaves logging-out. The recheck is
            // posted on mHandler so onDestroy can cancel it.
            case JCClient.STATE_LOGOUTING:
                //稍后重新检查状态
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onHasPermission();
                    }
                }, 1000);
                break;
            default:
                break;
        }
    }

    /**
     * 根据配置自动加入会议或者加载进行中会议信息
     */
    private void checkAutoJoinAndDialogConfInfo() {
        // An empty conference number clears both flags and stops. Otherwise the dialog flag takes
        // precedence over auto-join, and the dialog branch also turns auto-join off.
        JMConfig config = JMHelper.getInstance().getConfig();
        //判断是否设置会议号码
        if (TextUtils.isEmpty(config.getConfNum())) {
            JCLog.info(TAG, "checkAutoJoinAndDialogConfInfo conf empty");
            config.setAutoJoin(false);
            config.setDialogConfInfo(false);
            return;
        }
        //设置需要加载进行中的会议
        if (config.isDialogConfInfo()) {
            // An id of -1 or less means the request was not sent; the failure prompt is shown and
            // the dialog flag cleared.
            mQueryGoingConfOperationId = JMHelper.getInstance().mJCConference.queryGoingConf(config.getConfNum());
            if (mQueryGoingConfOperationId > -1) {
                showProgressDialog(getString(R.string.conf_tip), getString(R.string.conf_info_loading));
            } else {
                //请求失败 resultCode = 100
                JMHelper.getInstance().showConfJoinFail(this, JCConference.REASON_OTHER, R.string.conf_join_fail);
                config.setDialogConfInfo(false);
            }
            //关闭自动加入
            config.setAutoJoin(false);
        } else if (config.isAutoJoin()) {
            //开启直接加入
            showProgressDialog(getString(R.string.conf_tip), getString(R.string.conf_tip_joining));
            // The result comes back in onConfJoin, which acts only while auto-join is still set.
            JMHelper.getInstance().joinConf(config.getConfNum(), config.getConfPassword(), config.getNickName());
        }
    }


    /**
     * 按开始时间升序排序
     */
    private void sortData(List<JMDataManager.ReserveBean> data) {
        // Ascending by start time. Equal start times compare as 0 and keep their order.
        Collections.sort(data, new Comparator<JMDataManager.ReserveBean>() {

            @Override
            public int compare(JMDataManager.ReserveBean bean, JMDataManager.ReserveBean t1) {
                // Both start times are converted to Date so after and before decide the order.
                Date date = new Date(bean.getStartTime());
                Date date1 = new Date(t1.getStartTime());
                if (date.after(date1)) {
                    return 1;
                }
                return date.before(date1) ? -1 : 0;
            }
        });
    }


    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, JMDetailActivity.class);
        // Looks up the uuid in reserveSort, the list the adapter shows, and passes it to the
        // detail screen under the key "uuid".
        intent.putExtra("uuid", reserveSort.get(position).getConfInfo().getUuid());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Only a logged-in user of type 0 re-queries; otherwise the spinner is stopped here
        // because no result callback would stop it.
        if (JMHelper.getInstance().mJCClient != null && JMHelper.getInstance().mJCClient.getState() == JCClient.STATE_LOGINED && JMHelper.getInstance().getConfig().getUserType() == 0) {
            JMHelper.getInstance().setRefresh(true);
            JMHelper.getInstance().mJCConference.queryReservedConf(null, 10);
        } else
            mSwipeRefreshLayout.setRefreshing(false);
    }

    private JMSampleEventCallBack mJMSampleEventCallBack = new JMSampleEventCallBack() {
        @Override
        public void onLogin(final boolean success, final int errorCode) {
            // On success the join flow runs first, then the list is fetched with the current
            // cursor, which is null before any page has arrived.
            if (success) {
                checkAutoJoinAndDialogConfInfo();
                //登录成功去拉取预约会议列表
                if (JMHelper.getInstance().getConfig().getUserType() == 0) {
                    JMHelper.getInstance().mJCConference.queryReservedConf(mLastReserveInfo, 10);
                }
            }
        }

        @Override
        public void onClientStateChange(int state, int oldState) {
            JMHelper.getInstance().mJCClient.getState();
        }

        @Override
        public void onConfJoin(final boolean success, final int resultCode) {
            JMConfig config = JMHelper.getInstance().getConfig();
            // Handles only joins started while auto-join is set, by the configured auto-join or by
            // the dialog's join button. The flag is cleared afterwards, so later join events are
            // ignored here.
            if (config.isAutoJoin()) {
                dismissProgressDialog();
                if (success) {
                    // 加入成功
                    Intent intent = new Intent(JMHomeActivity.this, JMRoomActivity.class);
                    startActivity(intent);
                } else {
                    JMHelper.getInstance().showConfJoinFail(JMHomeActivity.this, resultCode, R.string.conf_join_fail);
                }
                config.setAutoJoin(false);
            }
        }

        @Override
        public void onQueryGoingConfResult(int operationId, final boolean success, final int result, final JCConferenceInfo info, final List<JCConferenceParticipant> listParticipant) {
            // Only the result of this screen's own going-conference query is handled.
            if (operationId == mQueryGoingConfOperationId) {
                dismissProgressDialog();
                final JMConfig config = JMHelper.getInstance().getConfig();
                if (config.isDialogConfInfo()) {
                    if (success) {
                        // A reserved or started conference gets a dialog with a join button; any
                        // other state shows information only, with a single confirm button.
                        if (info.getState() == JCConference.CONF_STATE_RESERVE || info.getState() == JCConference.CONF_STATE_STARTED) {
                            //展示会议信息，可选择加入会议
                            JMReserveDialog.builder(JMHomeActivity.this, info, listParticipant).cancelable(false).button(getString(R.string.conf_join_tv), getString(R.string.cancel)).cancelClick(new CancelClick() {
                                @Override
                                public void onCancelClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }).confirmClick(new ConfirmClick() {
                                @Override
                                public void onConfirmClick(String text, Dialog dialog) {
                                    dialog.dismiss();
                                    // Sets auto-join so that onConfJoin handles this join. The
                                    // password comes from the queried info, not from the config.
                                    config.setAutoJoin(true);
                                    showProgressDialog(getString(R.string.conf_tip), getString(R.string.conf_tip_joining));
                                    JMHelper.getInstance().joinConf(config.getConfNum(), info.getPassword(), config.getNickName());
                                }
                            }).buildReserve();
                        } else {
                            //仅展示会议信息
                            JMReserveDialog.builder(JMHomeActivity.this, info, listParticipant).button(getString(R.string.confirm)).cancelClick(new CancelClick() {
                                @Override
                                public void onCancelClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }).buildReserve();
                        }

                    } else {
                        //查询失败，展示弹框提示 resultCode = 100
                        JMHelper.getInstance().showConfJoinFail(JMHomeActivity.this, JCConference.REASON_OTHER, R.string.conf_join_fail);
                    }
                }
                // Cleared after every matching result, success or failure, so the dialog is shown
                // once.
                config.setDialogConfInfo(false);
            } else {
                JCLog.info(TAG, "operationId not same");
            }
        }


        @Override
        public void onReserveConfStateChanged(JCConferenceReserveInfo info, int changeType) {
            super.onReserveConfStateChanged(info, changeType);
            // Only start and end pushes update the list; other change types leave it as it is.
            if (changeType == JCConference.CHANGE_TYPE_CONF_START || changeType == JCConference.CHANGE_TYPE_CONF_END) {
                //推送更新预约会议列表中对应的会议
                for (int i = 0; i < mReserveList.size(); i++) {
                    if (TextUtils.equals(mReserveList.get(i).getConfInfo().getUuid(), info.getUuid())) {
                        // The pushed info takes the existing entry's confExpand before it replaces
                        // that entry's info, state and times.
                        info.setConfExpand(mReserveList.get(i).getConfInfo().getConfExpand());
                        mReserveList.get(i).setConfInfo(info);
                        mReserveList.get(i).setState(info.getState());
                        mReserveList.get(i).setStartTime(info.getStartTime());
                        mReserveList.get(i).setCreateTime(info.getCreateTime());
                        // Only the first entry with a matching uuid is updated. When none matches,
                        // the list is unchanged but is still re-sorted below.
                        break;
                    }
                }
                if (reserveSort != null) {
                    reserveSort.clear();
                }
                //重新排序去更新列表
                reserveSort = getReserveSort(mReserveList);
                mAdapter.setData(reserveSort);
            }
        }

        @Override
        public void onQueryReservedConfResult(int operationId, final boolean success, final int errorCode, final JCConferenceQueryConfResult confResult) {
            super.onQueryReservedConfResult(operationId, success, errorCode, confResult);
            // The spinner and the paging guard are reset on every result, success or failure.
            mSwipeRefreshLayout.setRefreshing(false);
            mLoadingMore = false;
            // The refresh flag is consumed by the first result that arrives. The list and cursor
            // are reset only on success, so a failed refresh keeps the old data.
            if (JMHelper.getInstance().isRefresh()) {
                //清空数据
                JMHelper.getInstance().setRefresh(false);
                if (success) {
                    mReserveList.clear();
                    mLastReserveInfo = null;
                }
            }
            // The list building and adapter update run on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success && confResult != null) {
                        // 成功, 则添加到列表
                        for (JCConferenceReserveInfo conference : confResult.listReserveInfo) {
                            JMDataManager.ReserveBean bean = new JMDataManager.ReserveBean();
                            bean.setConfInfo(conference);
                            bean.setStartTime(conference.getStartTime());
                            bean.setState(conference.getState());
                            bean.setCreateTime(conference.getCreateTime());
                            bean.setCreateName(conference.getCreatorName());
                            mReserveList.add(bean);
                        }
                        //更新列表
                        reserveSort = getReserveSort(mReserveList);
                        mAdapter.setData(reserveSort);
                        // With more pages, the cursor becomes the last item of this page in the
                        // server's order, not in the sorted order. Otherwise load-more is turned
                        // off, which stops the scroll trigger.
                        if (confResult.hasMore) {
                            mAdapter.setIsLoadMore(true);
                            mLastReserveInfo = confResult.listReserveInfo.get(confResult.listReserveInfo.size() - 1);
                        } else {
                            mAdapter.setIsLoadMore(false);
                        }

                    }
                }
            });
        }


        @Override
        public void onRefreshReservedConfResult(final boolean dataChanged, List<JCConferenceReserveInfo> infoList) {
            // Passes straight to the base callback; this screen does nothing more with refresh
            // results.
            super.onRefreshReservedConfResult(dataChanged, infoList);
        }
    };
}
