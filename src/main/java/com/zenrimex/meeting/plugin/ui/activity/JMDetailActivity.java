/*
 * Shows one reserved or past conference in detail and lets the user join it, cancel it or copy its
 * invitation. onCreate registers an event callback and queries the conference by its uuid extra.
 * onQuerySingleConfResult keeps the returned reserve info, fills the views and, by conference
 * state, picks which buttons show and what the two bottom buttons say. Button clicks start SDK
 * requests whose answers come back through the same callback: joins go through a permission
 * request and onConfJoin, cancels through an ongoing-conference query and onCancelReserveResult,
 * and invitations through onConfInviteResult. A Handler delays the invitation copy and the closing
 * after a cancel by 2000 ms, and onDestroy clears both the callback and those messages.
 */
package com.zenrimex.meeting.plugin.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrimex.meeting.JCClient;
import com.zenrimex.meeting.JCConference;
import com.zenrimex.meeting.JCConferenceInfo;
import com.zenrimex.meeting.JCConferenceParticipant;
import com.zenrimex.meeting.JCConferenceReserveInfo;
import com.zenrimex.meeting.plugin.JMConfInfo;
import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.JMThemeManager;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.event.JMBus;
import com.zenrimex.meeting.plugin.event.JMSampleEventCallBack;
import com.zenrimex.meeting.plugin.utils.DateUtil;
import com.zenrimex.meeting.plugin.utils.MtcUtils;
import com.zenrimex.meeting.plugin.utils.SdkUtils;
import com.zenrimex.meeting.plugin.utils.ShareUtils;
import com.zenrimex.meeting.plugin.view.dialog.CancelClick;
import com.zenrimex.meeting.plugin.view.dialog.ConfirmClick;
import com.zenrimex.meeting.plugin.view.dialog.JMDialog;
import com.zenrimex.meeting.plugin.view.textview.FoldTextView;
import com.zenrimex.meeting.plugin.view.textview.MoreLineTextView;
import com.zenrimex.meeting.plugin.view.textview.TagTextView;
import com.zenrimex.meeting.plugin.view.toast.JMToast;
import com.zenrimex.meeting.plugin.view.utils.ClickProxy;

import java.util.List;

public class JMDetailActivity extends JMBaseAuthActivity implements View.OnClickListener {

    /**
     * Id returned by querySingleConf in onCreate. Query results carrying any other id are skipped,
     * and a negative value means the query could not be sent, which closes the page.
     */
    private int mOperationId;
    /**
     * Null until a successful single-conference query. onClick and getConfInfo do nothing while it
     * is null, and the join, cancel and invite paths read the conference number, password, uuid
     * and members from it.
     */
    private JCConferenceReserveInfo mReserveInfo;
    private TagTextView mTvTitle;
    private FoldTextView mFoldTextView;
    private MoreLineTextView mTvMore;
    private ConstraintLayout mLayoutTime;
    private ConstraintLayout mLayoutPassWord;
    private TextView mTvStartTime;
    private TextView mTvDuration;
    private TextView mTvEndTime;
    private TextView mTvStartDate;
    private TextView mTvWeek;
    private TextView mTvEndDate;
    private TextView mTvConfNumber;
    private TextView mTvPassWord;
    private TextView mTvConfName;
    private LinearLayout mLayoutActual;
    private TextView mTvActualStart;
    private TextView mTvActualEnd;
    private TextView mTvActualDuration;
    private Button mBtnJoin;
    private Button mBtnCancel;
    private Button mBtnCopy;
    private LinearLayout mBottomView;//预约会议时创建者与非创建者的底部双按钮

    /**
     * Both permissions are requested together, with REQUEST_CODE_PERMISSIONS, before any join;
     * once they are granted, onHasPermission sends the join.
     */
    private final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    private final String PERMISSION_AUDIO = Manifest.permission.RECORD_AUDIO;
    private final int REQUEST_CODE_PERMISSIONS = 100;

    /**
     * Taken from the reserveResultNotify intent extra. When true, the query result, whether it
     * succeeded or not, is passed on to JMHelper.reserveCallBack.
     */
    private boolean mReserveResultNotify = false;
    /**
     * Read by the invite handler message to choose between the system share sheet and the
     * clipboard; the shown code only assigns it false, just before each invite request.
     */
    private boolean isShare;
    /**
     * Set when the user confirms leaving another conference for this one, so that only that leave
     * leads on to the join.
     */
    private boolean mJoinAfterLeave;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initData() {
        setTitleBarTitle(R.string.conf_details);
        mTvTitle = findViewById(R.id.tv_conf_title);
        mFoldTextView = findViewById(R.id.tv_part_fold);
        mTvMore = findViewById(R.id.tv_part_join);
        mLayoutTime = findViewById(R.id.layout_conf_time);
        mTvStartTime = findViewById(R.id.tv_start_time);
        mTvDuration = findViewById(R.id.tv_duration_time);
        mTvEndTime = findViewById(R.id.tv_end_time);
        mTvStartDate = findViewById(R.id.tv_start_date);
        mTvWeek = findViewById(R.id.tv_week);
        mTvEndDate = findViewById(R.id.tv_end_date);
        mTvConfNumber = findViewById(R.id.tv_conf_number);
        mLayoutPassWord = findViewById(R.id.layout_password);
        mTvPassWord = findViewById(R.id.tv_conf_password);
        mTvConfName = findViewById(R.id.tv_conf_name);
        mLayoutActual = findViewById(R.id.layout_actual);
        mTvActualStart = findViewById(R.id.tv_actual_start);
        mTvActualEnd = findViewById(R.id.tv_actual_end);
        mTvActualDuration = findViewById(R.id.tv_actual_duration);
        mBtnJoin = findViewById(R.id.btn_join_conf);
        mBtnCancel = findViewById(R.id.btn_details_cancel);
        mBtnCopy = findViewById(R.id.btn_details_copy);
        mBottomView = findViewById(R.id.conf_details_bottom);
        // Join and cancel get themed rounded backgrounds here. The copy button keeps its layout
        // background until the non-creator or started state gives it the confirm background.
        mBtnJoin.setBackground(JMThemeManager.getBtnBgOkRoundDrawable());
        mBtnCancel.setBackground(JMThemeManager.getBtnBgCancelRoundDrawable());
        // Each of the three buttons gets a ClickProxy built around this activity as its
        // OnClickListener.
        mBtnJoin.setOnClickListener(new ClickProxy(this, this));
        mBtnCancel.setOnClickListener(new ClickProxy(this, this));
        mBtnCopy.setOnClickListener(new ClickProxy(this, this));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is registered before the query is sent, so that the query's result can
        // reach mJMSampleEventCallBack.
        JMBus.getInstance().addCallBack(mJMSampleEventCallBack);
        String confUuid = getIntent().getStringExtra("uuid");
        mReserveResultNotify = getIntent().getBooleanExtra("reserveResultNotify", false);
        // This loading dialog stays up until onQuerySingleConfResult dismisses it.
        showProgressDialog(getString(R.string.conf_tip), getString(R.string.conf_tip_reserve_info));
        mOperationId = JMHelper.getInstance().mJCConference.querySingleConf(confUuid);
        // A negative id means no result will arrive for this request, so the page reports a load
        // failure and closes instead of waiting.
        if (mOperationId < 0) {
            JMToast.showText(this, getString(R.string.conf_info_load_fail));
            finish();
        }
    }

    /**
     * Unregisters the callback added in onCreate and drops pending copy and close messages, so
     * that neither SDK events nor those messages reach a destroyed page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        JMBus.getInstance().removeCallBack(mJMSampleEventCallBack);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHasPermission() {
        super.onHasPermission();
        // Reached after the camera and audio permissions requested by joinConf or by the leave
        // callback are granted; this is where the join request is actually sent.
        startJMRoomActivity();
    }

    @Override
    public void onUserHasAlreadyTurnedDown(String... permission) {
        super.onUserHasAlreadyTurnedDown(permission);
    }

    /**
     * Sends a join under the display name of the member whose identify matches the current user's
     * id, or under the user's own display name when no member matches. Success or failure comes
     * back in onConfJoin.
     */
    private void startJMRoomActivity() {
        // Non-cancelable progress dialog; onConfJoin dismisses it on success and on failure.
        showProgressDialog(getString(R.string.conf_tip), getString(R.string.conf_tip_joining), false);
        List<JCConferenceReserveInfo.ReserveMember> members = mReserveInfo.getMembers();
        String displayName = JMHelper.getInstance().mJCClient.getDisplayName();
        for (int i = 0; i < members.size(); i++) {
            if (TextUtils.equals(members.get(i).getIdentify(), JMHelper.getInstance().mJCClient.getUserId())) {
                displayName = members.get(i).getDisplayName();
                break;
            }
        }
        // Joins with the reservation's conference number and password, not the possibly SIP-based
        // number shown on screen.
        JMHelper.getInstance().joinConf(mReserveInfo.getConfNumber(), mReserveInfo.getPassword(), displayName);
    }

    /**
     * Every button is refused unless the client state is 3, and does nothing before the reserve
     * info has loaded. The two bottom buttons act on their current label, which
     * onQuerySingleConfResult sets by conference state, so renaming those strings changes what they
     * do.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 3: 已连接
        if (JMHelper.getInstance().mJCClient.getState() != JCClient.STATE_LOGINED) {
            JMToast.showText(this, getResources().getString(R.string.conf_connect_off));
            return;
        }
        if (mReserveInfo == null) {
            return;
        }
        if (id == R.id.btn_join_conf) {//加入会议
            joinConf();
        } else if (id == R.id.btn_details_cancel) {//底部按钮：取消会议或复制会议信息
            if (TextUtils.equals(mBtnCancel.getText().toString(), getString(R.string.cancel_conf))) {
                // Does not cancel directly. The ongoing-conference query is sent first, and
                // onQueryGoingConfResult decides from the conference state whether cancelling is
                // offered.
                JMHelper.getInstance().mJCConference.queryGoingConf(mReserveInfo.getConfNumber());
            } else if (TextUtils.equals(mBtnCancel.getText().toString(), getString(R.string.copy_conf_reserve))) {
                // Clipboard copy rather than share; the invitation text arrives later through
                // onConfInviteResult and the handler.
                isShare = false;
                getConfInfo();
            }
        } else if (id == R.id.btn_details_copy) {//底部按钮：加入会议或复制会议信息
            // This button reads as join for a non-creator of a not-started conference and for any
            // started one, per the labels set in onQuerySingleConfResult.
            if (TextUtils.equals(mBtnCopy.getText().toString(), getString(R.string.conf_join_tv))) {
                joinConf();
            } else if (TextUtils.equals(mBtnCopy.getText().toString(), getString(R.string.copy_conf_reserve))) {
                isShare = false;
                getConfInfo();
            }
        }
    }

    /**
     * 点击加入会议按钮
     */
    private void joinConf() {
        // Non-null conference info means the client is already in a conference; null means it is
        // free to join once permissions are granted.
        JCConferenceInfo confInfo = JMHelper.getInstance().mJCConference.getConferenceInfo();
        if (confInfo != null) {
            // Already in this very conference: the room page is brought forward rather than joined
            // again, and this page closes.
            if (TextUtils.equals(confInfo.getConfNumber(), mReserveInfo.getConfNumber())) {
                openConfActivity();
                finishActivity();
            } else if (confInfo.getSelf().isChairman()) {
                showJoinDialog(getString(R.string.conf_detail_chairman_tips, confInfo.getConfNumber(), confInfo.getTitle()));
            } else {
                showJoinDialog(getString(R.string.conf_detail_tips, confInfo.getConfNumber(), confInfo.getTitle()));
            }
        } else {
            // Not in any conference: a permission grant leads to onHasPermission and then
            // startJMRoomActivity.
            requestPermission(new String[]{PERMISSION_CAMERA, PERMISSION_AUDIO}, REQUEST_CODE_PERMISSIONS);
        }
    }

    /**
     * 已在其他会议中时的提示弹窗，确认后离开当前会议
     *
     * @param msg 提示内容
     */
    private void showJoinDialog(String msg) {
        JMDialog.builder(this, msg)
                .setMsgColor(ContextCompat.getColor(this, R.color.conf_text_bg))
                .setConfirmColor(ContextCompat.getColor(this, R.color.conf_main_tone))
                .button(getString(R.string.confirm),
                        getString(R.string.cancel))
                .cancelClick(new CancelClick() {
                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .confirmClick(new ConfirmClick() {
                    @Override
                    public void onConfirmClick(String content, Dialog dialog) {
                        // The flag must be set before leave() so that onConferenceLeave can tell
                        // this leave from any other and go on with the join.
                        mJoinAfterLeave = true;
                        JMHelper.getInstance().leave();
                        dialog.dismiss();
                    }
                }).build();
    }

    /**
     * Single-button notice used when the ongoing-conference query shows that cancelling is not
     * allowed; its button only dismisses the dialog.
     */
    private void showDialog(String msg) {
        JMDialog.builder(this, msg)
                .button("我知道了")
                .setConfirmColor(ContextCompat.getColor(this, R.color.conf_main_tone))
                .confirmClick(new ConfirmClick() {
                    @Override
                    public void onConfirmClick(String content, Dialog dialog) {
                        dialog.dismiss();
                    }
                }).build();
    }

    /**
     * Asks JMHelper for the invitation text of the loaded conference. The text comes back
     * asynchronously in onConfInviteResult, which hands it to the handler. Only an immediate
     * result of -1 is handled here, by closing the progress dialog and showing the copy-failure
     * toast.
     */
    private void getConfInfo() {
        if (mReserveInfo != null) {
            showProgressDialog(getString(R.string.conf_tip), getString(R.string.conf_tip_reserve_info));
            // Converts the reserve info into the JMConfInfo form that getConfInvite takes.
            JMConfInfo jmConfInfo = new JMConfInfo().from(mReserveInfo);
            int operationId = JMHelper.getInstance().getConfInvite(jmConfInfo);
            if (operationId == -1) {
                dismissProgressDialog();
                JMToast.showText(this, getResources().getString(R.string.conf_copy_fail), Toast.LENGTH_LONG, R.mipmap.conf_copy_fail);
            }
        }
    }

    /**
     * 复制或分享邀请信息
     *
     * @param confInvite 会议邀请信息
     * @param isShare    是否通过系统分享
     */
    private void copyMsg(String confInvite, boolean isShare) {
        // The share path hands the text to a plain-text system share built by ShareUtils.
        if (isShare) {
            ShareUtils shareUtils = new ShareUtils
                    .Builder(this)
                    .setContentType("text/plain")
                    .setTextContent(confInvite)
                    .build();
            shareUtils.shareBySystem();
        } else {
            JMToast.showText(this, getResources().getString(R.string.conf_copy_success), Toast.LENGTH_LONG, R.mipmap.conf_copy_success);
            // 将文本内容放到系统剪贴板里。
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // The clip has a null label and carries only the invitation text.
            cm.setPrimaryClip(ClipData.newPlainText(null, confInvite));
            if (cm.hasPrimaryClip()) {
                ClipData data = cm.getPrimaryClip();
                ClipData.Item item = data.getItemAt(0);
                item.getText();
            }
        }
    }

    /**
     * One listener for all the SDK events this page handles, registered in onCreate and removed in
     * onDestroy. onQuerySingleConfResult compares each result id with mOperationId and skips
     * results of other queries.
     */
    private JMSampleEventCallBack mJMSampleEventCallBack = new JMSampleEventCallBack() {

        @Override
        public void onConferenceLeave(int reason) {
            super.onConferenceLeave(reason);
            Log.e("JMDetail", "reason : " + reason);
            // Any other leave (the meeting ended, the user was removed) joins nothing.
            if (mJoinAfterLeave) {
                // Cleared first, so that a later leave does not start a second join.
                mJoinAfterLeave = false;
                requestPermission(new String[]{PERMISSION_CAMERA, PERMISSION_AUDIO}, REQUEST_CODE_PERMISSIONS);
            }
        }

        @Override
        public void onQueryGoingConfResult(int id, boolean result, int reason, JCConferenceInfo info, List<JCConferenceParticipant> participants) {
            super.onQueryGoingConfResult(id, result, reason, info, participants);
            // Only a successful query leads anywhere; the conference state then decides between a
            // refusal notice and the confirm dialog.
            if (result) {//根据会议状态决定能否取消
                // 1: 进行中
                if (info.getState() == JCConference.CONF_STATE_STARTED) {
                    showDialog("本会议仍有人在开会，无法取消!");
                // 3: 已结束
                } else if (info.getState() == JCConference.CONF_STATE_ENDED) {
                    showDialog("本会议已结束，无法取消!");
                } else {
                    // Any other state, such as not started, gets the confirm dialog, whose confirm
                    // button is labelled as cancelling the conference.
                    JMDialog.builder(JMDetailActivity.this, getString(R.string.cancel_conf_tip))
                            .setConfirmColor(getResources().getColor(R.color.conf_main_tone))
                            .button(getString(R.string.cancel_conf),
                                    getString(R.string.conf_back))
                            .cancelClick(new CancelClick() {
                                @Override
                                public void onCancelClick(Dialog dialog) {//conf_back
                                    dialog.dismiss();
                                }
                            })
                            .confirmClick(new ConfirmClick() {
                                @Override
                                public void onConfirmClick(String content, Dialog dialog) {//cancel_conf
                                    // Cancelling is keyed by the reservation uuid, not by the
                                    // conference number used for the ongoing query.
                                    // onCancelReserveResult closes this progress dialog.
                                    showProgressDialog(getString(R.string.conf_tip), getString(R.string.conf_cancel_reserve), false);
                                    JMHelper.getInstance().mJCConference.cancelReserve(mReserveInfo.getUuid());
                                    dialog.dismiss();
                                }
                            }).build();
                }
            }
        }

        @Override
        public void onQuerySingleConfResult(int id, boolean result, int reason, JCConferenceReserveInfo info) {
            super.onQuerySingleConfResult(id, result, reason, info);
            dismissProgressDialog();
            if (mOperationId != id) {
                return;
            }
            JMConfInfo jmConfInfo = null;
            if (result) {
                jmConfInfo = new JMConfInfo().from(info);
                mReserveInfo = info;
                // The displayed number prefers the SIP number taken from the conf expand data and
                // falls back to the conference number when that is empty; MtcUtils formats it for
                // display.
                String confNumber = JMHelper.getInstance().getSipNumFromConfExpand(mReserveInfo.getConfExpand());
                if (TextUtils.isEmpty(confNumber)) {
                    confNumber = mReserveInfo.getConfNumber();
                }
                mTvConfNumber.setText(MtcUtils.format(confNumber));
                // Scheduled end in ms. The duration is in minutes, so a start plus 90 minutes adds
                // 90 * 60 * 1000 = 5,400,000 ms.
                long endTime = info.getStartTime() + info.getDuration() * 60 * 1000;
                mTvStartTime.setText(DateUtil.formatTime(info.getStartTime()));
                mTvWeek.setText(DateUtil.getWeekOfDate(info.getStartTime()));
                mTvStartDate.setText(DateUtil.fromLongToDate(info.getStartTime()));

                mTvConfName.setText(info.getCreatorName());
                // The actual-times section uses the create time as the start and the end time as
                // the end.
                mTvActualStart.setText(DateUtil.getDateToString(info.getCreateTime(), DateUtil.DATE_TIME_WEEK_DASH_PATTERN));
                mTvActualEnd.setText(DateUtil.getDateToString(info.getEndTime(), DateUtil.DATE_TIME_WEEK_DASH_PATTERN));
                long actualStartTime = info.getCreateTime();
                long actualEndTime = info.getEndTime();
                long hours;
                long minutes;
                // 3600000: 一小时的毫秒数，60000: 一分钟的毫秒数
                hours = (actualEndTime - actualStartTime) / 3600000L;
                // Example: a span of 5,430,000 ms gives hours 1 and minutes (5,430,000 -
                // 3,600,000) / 60,000 = 30, with the spare 30 s dropped.
                minutes = (actualEndTime - actualStartTime - 3600000L * hours) / 60000L;
                // Spans under a minute would otherwise show 0. A span of 45,000 ms is raised to 1
                // minute, while an exact 0 stays 0.
                if ((actualEndTime - actualStartTime) < 60000L) {
                    if (actualEndTime - actualStartTime == 0) {
                        minutes = 0;
                    } else {
                        minutes++;
                    }
                }
                if (hours == 0) {
                    mTvActualDuration.setText(getString(R.string.conf_duration_minute, String.valueOf(minutes)));
                } else {
                    mTvActualDuration.setText(getString(R.string.conf_duration_hour_minute, String.valueOf(hours), String.valueOf(minutes)));
                }

                // For an instant conference, the header duration and end show the actual span from
                // create time to end time, the same figures as the actual section. A reserved
                // conference shows the booked duration and the computed endTime.
                if (JMHelper.getInstance().isFastConf(info.getConfExpand(), info.getDuration())) {
                    // 即时会议
                    if (hours == 0) {
                        mTvDuration.setText(getString(R.string.conf_duration_minute, String.valueOf(minutes)));
                    } else {
                        mTvDuration.setText(getString(R.string.conf_duration_hour_minute, String.valueOf(hours), String.valueOf(minutes)));
                    }
                    mTvEndTime.setText(DateUtil.formatTime(info.getEndTime()));
                    mTvEndDate.setText(DateUtil.fromLongToDate(info.getEndTime()));
                } else {
                    // 预约会议
                    mTvEndTime.setText(DateUtil.formatTime(endTime));
                    mTvEndDate.setText(DateUtil.fromLongToDate(endTime));
                    // Booked minutes are split into hours and a remainder: 45 gives the
                    // minute-only text with 45, and 135 gives 2 hours 15 minutes.
                    if ((info.getDuration() / 60) == 0) {
                        mTvDuration.setText(getString(R.string.conf_duration_minute, String.valueOf(info.getDuration() % 60)));
                    } else {
                        mTvDuration.setText(getString(R.string.conf_duration_hour_minute,
                                String.valueOf(info.getDuration() / 60), String.valueOf(info.getDuration() % 60)));
                    }
                }

                // The password row is hidden when the reservation has no password.
                if (TextUtils.isEmpty(info.getPassword())) {
                    mLayoutPassWord.setVisibility(View.GONE);
                } else {
                    mLayoutPassWord.setVisibility(View.VISIBLE);
                    mTvPassWord.setText(info.getPassword());
                }
                StringBuilder memberInfoBuilder = new StringBuilder();
                for (int i = 0; i < info.getMembers().size(); i++) {
                    // Members whose display name equals the creator's name are left out; the match
                    // is by name, not id. For example, members A, creator C and B give A、B. With
                    // nobody left, the no-participant text is shown instead.
                    if (!TextUtils.equals(info.getMembers().get(i).getDisplayName(), info.getCreatorName())) {
                        if (memberInfoBuilder.length() > 0) {
                            memberInfoBuilder.append("、");
                        }
                        memberInfoBuilder.append(info.getMembers().get(i).getDisplayName());
                    }
                }
                if (TextUtils.isEmpty(memberInfoBuilder.toString())) {
                    memberInfoBuilder.append(JMDetailActivity.this.getResources().getString(R.string.conf_no_part));
                }
                mFoldTextView.setText(memberInfoBuilder.toString());

                // 会议状态 2: 已取消，0: 未开始，1: 进行中，3: 已结束
                if (info.getState() == JCConference.CONF_STATE_CANCELED) {
                    // Cancelled: booked time only, no actual times and no buttons.
                    mTvTitle.setContentAndTag(info.getTitle(), getString(R.string.conf_cancel), R.color.conf_text_hint);

                    mLayoutTime.setVisibility(View.VISIBLE);
                    mLayoutActual.setVisibility(View.GONE);
                    mBtnJoin.setVisibility(View.GONE);
                    mBottomView.setVisibility(View.GONE);
                } else if (info.getState() == JCConference.CONF_STATE_RESERVE) {
                    mTvTitle.setContentAndTag(info.getTitle(), getString(R.string.conf_notstart), R.color.conf_text_yellow);

                    mLayoutTime.setVisibility(View.VISIBLE);
                    mLayoutActual.setVisibility(View.GONE);
                    // The creator keeps the join button and the bottom pair with the labels they
                    // already have. Anyone else gets copy on the left, a confirm-styled join on
                    // the right and no separate join button.
                    if (TextUtils.equals(info.getCreator(), JMHelper.getInstance().mJCClient.getUserId())) {
                        mBtnJoin.setVisibility(View.VISIBLE);
                        mBottomView.setVisibility(View.VISIBLE);
                    } else {
                        mBtnJoin.setVisibility(View.GONE);
                        mBottomView.setVisibility(View.VISIBLE);
                        mBtnCancel.setText(getString(R.string.copy_conf_reserve));
                        mBtnCopy.setText(getString(R.string.conf_join_tv));
                        mBtnCopy.setTextColor(ContextCompat.getColor(JMDetailActivity.this, R.color.white));
                        mBtnCopy.setBackground(JMThemeManager.getBtnBgOkRoundDrawable());
                    }
                } else if (info.getState() == JCConference.CONF_STATE_STARTED) {
                    // Started: the bottom pair becomes copy and join whoever the creator is, so no
                    // cancel button is offered here.
                    mTvTitle.setContentAndTag(info.getTitle(), getString(R.string.conf_ongoing), R.color.conf_text_green);

                    // The booked time block is hidden for instant conferences, both while ongoing
                    // and after they end.
                    if (JMHelper.getInstance().isFastConf(info.getConfExpand(), info.getDuration())) {
                        // 即时会议
                        mLayoutTime.setVisibility(View.GONE);
                    } else {
                        // 预约会议
                        mLayoutTime.setVisibility(View.VISIBLE);
                    }

                    mLayoutActual.setVisibility(View.GONE);
                    mBtnJoin.setVisibility(View.GONE);
                    mBottomView.setVisibility(View.VISIBLE);
                    mBtnCancel.setText(getString(R.string.copy_conf_reserve));
                    mBtnCopy.setText(getString(R.string.conf_join_tv));
                    mBtnCopy.setTextColor(ContextCompat.getColor(JMDetailActivity.this, R.color.white));
                    mBtnCopy.setBackground(JMThemeManager.getBtnBgOkRoundDrawable());
                } else if (info.getState() == JCConference.CONF_STATE_ENDED) {
                    // Ended: the ended tag, the booked time for reserved conferences and the
                    // actual times are shown, with no buttons.
                    mTvTitle.setContentAndTag(info.getTitle(), getString(R.string.conf_over), R.color.conf_text_hint);

                    if (JMHelper.getInstance().isFastConf(info.getConfExpand(), info.getDuration())) {
                        // 即时会议
                        mLayoutTime.setVisibility(View.GONE);
                    } else {
                        // 预约会议
                        mLayoutTime.setVisibility(View.VISIBLE);
                    }

                    mLayoutActual.setVisibility(View.VISIBLE);
                    mBtnJoin.setVisibility(View.GONE);
                    mBottomView.setVisibility(View.GONE);
                }

            } else {
                // A load failure closes the page; the notify step below still runs, with a null
                // JMConfInfo.
                JMToast.showText(JMDetailActivity.this, getString(R.string.conf_info_load_fail));
                finish();
            }

            // Runs for success and failure alike, after the views are filled or finish() is
            // called.
            if (mReserveResultNotify) {
                JMHelper.getInstance().reserveCallBack(result, jmConfInfo);
            }
        }

        @Override
        public void onConfJoin(boolean result, int reason) {
            super.onConfJoin(result, reason);
            dismissProgressDialog();
            // The speaker is turned on before the room page opens, and the detail page then
            // closes.
            if (result) {
                JMHelper.getInstance().mJCMediaDevice.enableSpeaker(true);
                Intent intent = new Intent(JMDetailActivity.this, JMRoomActivity.class);
                startActivity(intent);
                finishActivity();
            } else {
                // A failure leaves the page open and lets JMHelper show a message for the reason.
                JMHelper.getInstance().showConfJoinFail(JMDetailActivity.this, reason, R.string.conf_join_fail);
            }
        }

        @Override
        public void onCancelReserveResult(int id, boolean result, int reason) {
            dismissProgressDialog();
            if (result) {
                JMToast.showText(JMDetailActivity.this, getResources().getString(R.string.cancel_conf_success), Toast.LENGTH_LONG, R.mipmap.conf_copy_success);
                // Message 2 closes the page after 2000 ms, so the success toast shows first;
                // onDestroy drops the message if the page is already gone.
                mHandler.sendEmptyMessageDelayed(2, 2000);
            } else {
                JMToast.showText(JMDetailActivity.this, getResources().getString(R.string.cancel_conf_fail), Toast.LENGTH_LONG, R.mipmap.conf_copy_fail);
            }
        }

        @Override
        public void onConfInviteResult(int id, String confInvite) {
            super.onConfInviteResult(id, confInvite);
            // The invitation text and its operation id travel in a Bundle to the handler, which
            // acts on them 2000 ms later while the progress dialog is still up.
            Message message = new Message();
            message.what = 1;
            Bundle bundle = new Bundle();
            bundle.putInt("operationId", id);
            bundle.putString("confInvite", confInvite);
            message.setData(bundle);
            mHandler.sendMessageDelayed(message, 2000);
        }

    };
    /**
     * what 1 delivers an invitation and what 2 closes the page after a cancel. Both are posted
     * only with a 2000 ms delay, and onDestroy removes any that are still pending.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int operationId = msg.getData().getInt("operationId");
                    String confInvite = msg.getData().getString("confInvite");
                    dismissProgressDialog();
                    // An id above 0 counts as success; any other id shows the copy-failure toast
                    // even when text came with it.
                    if (operationId > 0) {
                        //复制或分享邀请信息
                        copyMsg(confInvite, isShare);
                    } else {
                        JMToast.showText(JMDetailActivity.this, getResources().getString(R.string.conf_copy_fail), Toast.LENGTH_LONG, R.mipmap.conf_copy_fail);
                    }
                    break;
                case 2:
                    finishActivity();
                    break;
            }
        }

    };

    /**
     * 打开会议页面
     */
    private void openConfActivity() {

        // CLEAR_TOP together with SINGLE_TOP reuses a room page already in the task and delivers
        // the intent to it, rather than creating a second one.
        Intent intent = new Intent(this, JMRoomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // When SdkUtils.hasLollipop reports false, the intent is started directly. Otherwise it is
        // sent through the PendingIntent, with a direct start if that PendingIntent was cancelled.
        if (!SdkUtils.hasLollipop()) {
            startActivity(intent);
        } else {
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                startActivity(intent);
            }
        }
    }

}
