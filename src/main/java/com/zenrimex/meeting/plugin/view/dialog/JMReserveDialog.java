/*
 * Builds and shows a read-only summary of one conference from a UBuilder: the title with a
 * formatted number, start and end date and time, weekday, duration, state label and participant
 * names. The constructor does all the work once, reading builder.confInfo and builder.memberList,
 * so reserve(...) must have been applied to the builder before buildReserve creates this dialog.
 * Which of two layouts shows depends on the conference state. The cancel and confirm buttons
 * either dismiss the dialog or hand it to the builder's callbacks, and dismiss hides any soft
 * keyboard before the window closes.
 */
package com.zenrimex.meeting.plugin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrimex.meeting.JCConference;
import com.zenrimex.meeting.JCConferenceInfo;
import com.zenrimex.meeting.JCConferenceParticipant;
import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.utils.DateUtil;
import com.zenrimex.meeting.plugin.utils.JMWaterMarkBg;
import com.zenrimex.meeting.plugin.utils.MtcUtils;

import java.util.Collections;
import java.util.List;

public class JMReserveDialog extends Dialog {

    /**
     * builder.confInfo is read with no null check, so a builder without reserve(...) fails with a
     * NullPointerException at the first getTitle call.
     */
    JMReserveDialog(UBuilder builder) {
        super(builder.context, R.style.SakuraDialog);
        setContentView(R.layout.conf_dialog_reserve);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);

        getWindow().setBackgroundDrawableResource(R.color.transparent_black);

        // With cancelable true, a tap on the dia_root view also dismisses the dialog, matching the
        // outside-touch behaviour set just above.
        if (builder.cancelable) {
            findViewById(R.id.dia_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clear();
                }
            });
        }

        FrameLayout diaRoot = findViewById(R.id.dialog_root);
        String watermark = JMHelper.getInstance().getConfig().getWatermark();
        // The watermark from the shared config becomes the foreground of dialog_root only when it
        // has text; otherwise the view keeps its own foreground.
        if (!TextUtils.isEmpty(watermark)) {
            diaRoot.setForeground(new JMWaterMarkBg(getContext(), Collections.singletonList(watermark), -10, 12));
        }

        TextView title = findViewById(R.id.conf_reserve_title);
        TextView starttime = findViewById(R.id.conf_reserve_starttime);
        TextView endtime = findViewById(R.id.conf_reserve_endtime);
        TextView status = findViewById(R.id.conf_reserve_state);
        TextView duration = findViewById(R.id.conf_reserve_duration);
        TextView members = findViewById(R.id.conf_reserve_members);
        TextView startdate = findViewById(R.id.conf_reserve_startdate);
        TextView enddate = findViewById(R.id.conf_reserve_enddate);
        TextView week = findViewById(R.id.conf_reserve_week);
        TextView cancel = findViewById(R.id.conf_reserve_cancel);
        TextView confirm = findViewById(R.id.conf_reserve_confirm);

        ConstraintLayout layoutReserve = findViewById(R.id.layout_conf_reserve);
        ConstraintLayout layoutCreate = findViewById(R.id.layout_conf_create);

        TextView createtime = findViewById(R.id.conf_reserve_createtime);
        TextView createdate = findViewById(R.id.conf_reserve_createdate);
        TextView createweek = findViewById(R.id.conf_reserve_createweek);

        title.setText(builder.confInfo.getTitle());
        title.setText(getContext().getString(R.string.conf_dialog_title, builder.confInfo.getTitle(), MtcUtils.format(builder.confInfo.getConfNumber())));
        // Scheduled end, taking keepDuration as minutes: a start plus 90 minutes adds 90 * 60 *
        // 1000 = 5,400,000 ms.
        long endTime = builder.confInfo.getStartTime() + builder.confInfo.getKeepDuration() * 60 * 1000;

        createtime.setText(DateUtil.formatTime(builder.confInfo.getStartTime()));
        createdate.setText(DateUtil.fromLongToDate(builder.confInfo.getStartTime()));
        createweek.setText(DateUtil.getWeekOfDate(builder.confInfo.getStartTime()));

        starttime.setText(DateUtil.formatTime(builder.confInfo.getStartTime()));
        week.setText(DateUtil.getWeekOfDate(builder.confInfo.getStartTime()));
        enddate.setText(DateUtil.fromLongToDate(endTime));

        startdate.setText(DateUtil.fromLongToDate(builder.confInfo.getStartTime()));


        // Actual elapsed time, measured from creation time to end time and split into whole hours
        // and leftover minutes; 3,900,000 ms gives hour 1 and minute 5.
        long cost = builder.confInfo.getEndTime() - builder.confInfo.getCreateTime();
        long hour = cost / (1000 * 60 * 60);
        long minute = (cost - hour * (1000 * 60 * 60)) / (1000 * 60);
        // Under one minute the truncated minute count is 0, so any nonzero cost is rounded up to 1
        // (30,000 ms shows as 1 minute), while exactly 0 stays 0.
        if (cost < 60 * 1000) {
            if (cost == 0) {
                minute = 0;
            } else {
                minute = minute + 1;
            }
        }

        // Ended conferences show the measured duration; every other state shows the planned
        // keepDuration.
        if (builder.confInfo.getState() == JCConference.CONF_STATE_ENDED) {
            if (hour == 0) {
                duration.setText(getContext().getString(R.string.conf_duration_minute, String.valueOf(minute)));
            } else {
                duration.setText(getContext().getString(R.string.conf_duration_hour_minute, String.valueOf(hour), String.valueOf(minute)));
            }
        } else {
            // The planned minutes pick the format: 45 gives 45 minutes only, 120 gives 2 hours
            // only, and 90 gives 1 hour and 30 minutes.
            if (builder.confInfo.getKeepDuration() / 60 == 0) {
                duration.setText(getContext().getString(R.string.conf_duration_minute, String.valueOf(builder.confInfo.getKeepDuration() % 60)));
            } else if (builder.confInfo.getKeepDuration() % 60 == 0) {
                duration.setText(getContext().getString(R.string.conf_duration_hour, String.valueOf(builder.confInfo.getKeepDuration() / 60)));
            } else {
                duration.setText(getContext().getString(R.string.conf_duration_hour_minute, String.valueOf(builder.confInfo.getKeepDuration() / 60), String.valueOf(builder.confInfo.getKeepDuration() % 60)));
            }
        }

        // For a conference JMHelper reports as fast, the measured duration replaces whatever text
        // was set above, and the end fields use the recorded end time instead of the computed
        // scheduled end.
        if (JMHelper.getInstance().isFastConf(builder.confInfo.getExtra(), builder.confInfo.getKeepDuration())) {
            if (hour == 0) {
                duration.setText(getContext().getString(R.string.conf_duration_minute, String.valueOf(minute)));
            } else {
                duration.setText(getContext().getString(R.string.conf_duration_hour_minute, String.valueOf(hour), String.valueOf(minute)));
            }
            endtime.setText(DateUtil.formatTime(builder.confInfo.getEndTime()));
            enddate.setText(DateUtil.fromLongToDate(builder.confInfo.getEndTime()));
        } else {
            endtime.setText(DateUtil.formatTime(endTime));
            enddate.setText(DateUtil.fromLongToDate(endTime));
        }

        // Names are joined with the "、" separator placed only between entries, so [A, B, C]
        // becomes A、B、C; a null list leaves the field empty.
        StringBuilder memberStr = new StringBuilder();
        if (builder.memberList != null) {
            for (int i = 0; i < builder.memberList.size(); i++) {
                memberStr.append(builder.memberList.get(i).getDisplayName());
                if (builder.memberList.size() - 1 != i) {
                    memberStr.append("、");
                }
            }
        }
        members.setText(memberStr.toString());
        // Lets a long name list scroll inside its TextView.
        members.setMovementMethod(ScrollingMovementMethod.getInstance());

        cancel.setText(builder.strCancel);
        confirm.setText(builder.strConfirm);

        // Only the started state shows layoutCreate, which holds the created time, date and
        // weekday; the cancelled, ended and reserved states show layoutReserve. A state outside
        // these four leaves both layouts and the status text as the layout file defines them.
        if (builder.confInfo.getState() == JCConference.CONF_STATE_CANCELED) {
            layoutCreate.setVisibility(View.GONE);
            layoutReserve.setVisibility(View.VISIBLE);
            status.setText(builder.context.getResources().getString(R.string.conf_cancel));
            status.setTextColor(ContextCompat.getColor(builder.context, R.color.conf_text_bg));
            status.setTextColor(ContextCompat.getColor(builder.context, R.color.conf_text_hint));
        } else if (builder.confInfo.getState() == JCConference.CONF_STATE_ENDED) {
            layoutCreate.setVisibility(View.GONE);
            layoutReserve.setVisibility(View.VISIBLE);
            status.setText(builder.context.getResources().getString(R.string.conf_over));
            status.setTextColor(ContextCompat.getColor(builder.context, R.color.conf_text_hint));
        } else if (builder.confInfo.getState() == JCConference.CONF_STATE_STARTED) {
            layoutReserve.setVisibility(View.GONE);
            layoutCreate.setVisibility(View.VISIBLE);
            status.setText(builder.context.getResources().getString(R.string.conf_ongoing));
            status.setTextColor(ContextCompat.getColor(builder.context, R.color.conf_text_green));
        } else if (builder.confInfo.getState() == JCConference.CONF_STATE_RESERVE) {
            layoutCreate.setVisibility(View.GONE);
            layoutReserve.setVisibility(View.VISIBLE);
            status.setText(builder.context.getResources().getString(R.string.conf_notstart));
            status.setTextColor(ContextCompat.getColor(builder.context, R.color.conf_text_yellow));
        }

        // Hidden when UCheck.isEmpty judges the cancel label empty, so a dialog without a cancel
        // label shows only confirm.
        if (UCheck.isEmpty(builder.strCancel)) {
            cancel.setVisibility(View.GONE);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the button just dismisses; with one, the dialog is passed on
                // and stays open unless the callback dismisses it.
                if (builder.cancelClick == null) {
                    clear();
                } else {
                    builder.cancelClick.onCancelClick(JMReserveDialog.this);
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.confirmClick == null) {
                    clear();
                } else {
                    // Same rule as cancel; the first argument is always an empty string here.
                    builder.confirmClick.onConfirmClick("", JMReserveDialog.this);
                }
            }
        });

    }

    /**
     * Each factory creates a fresh UBuilder with cancelable set to true, except the boolean
     * overload. Only the overload taking a JCConferenceInfo fills the data this dialog needs.
     */
    public static UBuilder builder(Context context) {
        UBuilder uBuilder = new UBuilder(context);
        uBuilder.cancelable(true);
        return uBuilder;
    }

    /**
     * The title argument is stored as the builder's message, not its title.
     */
    public static UBuilder builder(Context context, String title) {
        UBuilder uBuilder = new UBuilder(context);
        uBuilder.cancelable(true);
        uBuilder.msg(title);
        return uBuilder;
    }

    public static UBuilder builder(Context context, JCConferenceInfo confInfo, List<JCConferenceParticipant> memberList) {
        UBuilder uBuilder = new UBuilder(context);
        uBuilder.cancelable(true);
        uBuilder.reserve(confInfo, memberList);
        return uBuilder;
    }

    /**
     * The password argument goes to the builder's confpassword field, not to its password flag.
     */
    public static UBuilder builder(Context context, boolean isShowBtn, String title, String chairman, String number, String password) {
        UBuilder uBuilder = new UBuilder(context);
        uBuilder.cancelable(true);
        uBuilder.details(isShowBtn, title, chairman, number, password);
        return uBuilder;
    }

    /**
     * The only factory that lets the caller choose cancelable.
     */
    public static UBuilder builder(Context context, boolean cancelable) {
        UBuilder uBuilder = new UBuilder(context);
        uBuilder.cancelable(cancelable);
        return uBuilder;
    }

    @Override
    public void dismiss() {
        // When the focused view is a TextView (EditText included), the soft keyboard is hidden
        // using that view's window token before super.dismiss, while the view is still attached.
        View v = getCurrentFocus();
        if (v instanceof TextView) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        super.dismiss();
    }


    /**
     * Single dismissal path shared by the root and button listeners.
     */
    private void clear() {
        dismiss();
    }
}
