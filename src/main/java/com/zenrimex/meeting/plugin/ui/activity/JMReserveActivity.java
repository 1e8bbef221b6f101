/*
 * Runs a screen for booking a conference: the user sets a title, an optional six-digit password,
 * start and end times from cascading date/hour/minute pickers, and a member list. Members come
 * back from the contact picker through a JMBus callback and are shown in a six-column grid. On OK,
 * the current user is appended as chairman, the duration is worked out from the two time texts,
 * and JMHelper.reserveConf sends the request. Its operation id is kept so that the later
 * onReserveResult callback can be matched; on success the detail screen opens. Picking a start
 * time may reset the end text and its picker position to one hour after the new start.
 */
package com.zenrimex.meeting.plugin.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrimex.meeting.JCConferenceReserveInfo;
import com.zenrimex.meeting.plugin.JMContact;
import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.JMThemeManager;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.adapter.ConfJoinAdapter;
import com.zenrimex.meeting.plugin.event.JMBus;
import com.zenrimex.meeting.plugin.event.JMSampleEventCallBack;
import com.zenrimex.meeting.plugin.utils.DateUtil;
import com.zenrimex.meeting.plugin.utils.DensityUtils;
import com.zenrimex.meeting.plugin.view.SpaceItemDecoration;
import com.zenrimex.meeting.plugin.view.dialog.ConfirmClick;
import com.zenrimex.meeting.plugin.view.dialog.JMDialog;
import com.zenrimex.meeting.plugin.view.picker.IPickerViewData;
import com.zenrimex.meeting.plugin.view.picker.OptionsPickerView;
import com.zenrimex.meeting.plugin.view.picker.PickerViewData;
import com.zenrimex.meeting.plugin.view.picker.TimeBean;
import com.zenrimex.meeting.plugin.view.toast.JMToast;
import com.zenrimex.meeting.plugin.view.utils.ClickProxy;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class JMReserveActivity extends JMBaseAuthActivity implements View.OnClickListener,
        ConfJoinAdapter.ClickInterface {

    private Button mBtnBack, mBtnOk;
    private EditText mEtTitle, mEtPwd;
    private TextView mTvStart, mTvEnd;
    /**
     * mConstraintLayout is the password row, which the switch shows and hides.
     */
    private ConstraintLayout mStartView, mEndView, mConstraintLayout;
    private Switch mSwitch;
    private RecyclerView mRecyclerView;
    private ConfJoinAdapter adapter;
    /**
     * Id returned by reserveConf; results for any other id are ignored in onReserveResult.
     */
    private int mOperationId;

    // 开始时间选择器
    private OptionsPickerView<TimeBean, String, IPickerViewData> msTimeDateOptions;
    // 结束时间选择器
    private OptionsPickerView<TimeBean, String, IPickerViewData> meTimeDateOptions;
    /**
     * The three start lists form a cascade: entry i of the date list, of the hour list and of the
     * minute list all belong to the same day, and the minute list is indexed again by the hour's
     * position in that day.
     */
    private ArrayList<TimeBean> optionsStartDate = new ArrayList<>();
    private ArrayList<ArrayList<String>> optionsStartHour = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<IPickerViewData>>> optionsStartMinute = new ArrayList<>();
    /**
     * The end lists follow the same day/hour/minute layout as the start lists, built from one hour
     * after the start text.
     */
    private ArrayList<TimeBean> optionsEndDate = new ArrayList<>();
    private ArrayList<ArrayList<String>> optionsEndHour = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<IPickerViewData>>> optionsEndMinute = new ArrayList<>();
    /**
     * Members shown in the grid, without the current user. The chairman is added only for the
     * length of one reserve request.
     */
    private List<JCConferenceReserveInfo.ReserveMember> reserveMemberList = new ArrayList<>();
    /**
     * Start time in epoch milliseconds, written when a start choice makes the end text reset.
     */
    private long startTime;

    /**
     * Registered in onCreate and removed in onDestroy. It receives the contacts chosen in the
     * picker and the outcome of reserve requests.
     */
    private JMSampleEventCallBack mJMSampleEventCallBack = new JMSampleEventCallBack() {
        @Override
        public void onContactsCallBack(List<JMContact> contacts) {
            // The picker returns the whole selection, so the old list is replaced, not merged.
            reserveMemberList.clear();
            if (contacts != null) {
                for (int i = 0; i < contacts.size(); i++) {
                    // 如果是主持人自己，则不加入成员列表，在onClick里面会单独添加
                    if (!TextUtils.equals(contacts.get(i).getUserName(),
                            JMHelper.getInstance().mJCClient.getUserId())) {
                        reserveMemberList.add(contacts.get(i).toReserveMember());
                    }
                }
                adapter.setNewData(reserveMemberList);
            }
        }

        @Override
        public void onReserveResult(int operationId, boolean success, int reason,
                                    JCConferenceReserveInfo reserveInfo) {
            // The progress dialog is dismissed for every reserve result, even one whose id does
            // not match.
            dismissProgressDialog();
            if (operationId == mOperationId) {
                // 预约完成的情况下跳转到详情
                if (success) {
                    JMToast.showText(JMReserveActivity.this, getResources().getString
                            (R.string.conf_reserve_ok), Toast.LENGTH_LONG, R.mipmap
                            .conf_copy_success);
                    // The detail screen gets the new conference's uuid and a flag marking it as
                    // opened from a reserve result. This screen then finishes, so Back does not
                    // return to the filled-in form.
                    Intent intent = new Intent(JMReserveActivity.this, JMDetailActivity.class);
                    intent.putExtra("uuid", reserveInfo.getUuid());
                    intent.putExtra("reserveResultNotify", true);
                    startActivity(intent);
                    finish();
                } else {
                    JMToast.showText(JMReserveActivity.this, getResources().getString
                            (R.string.conf_reserve_fail), Toast.LENGTH_LONG, R.mipmap
                            .conf_copy_fail);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reserve;
    }

    @Override
    protected void initData() {
        setTitleBarTitle(R.string.conf_reserve_title);

        mRecyclerView = findViewById(R.id.reserve_recyclerview);
        mBtnBack = findViewById(R.id.btn_reserve_back);
        mBtnOk = findViewById(R.id.btn_reserve_ok);
        mEtTitle = findViewById(R.id.edit_reserve_title);
        mEtPwd = findViewById(R.id.edit_reserve_pwd);
        mTvStart = findViewById(R.id.tv_reserve_start);
        mTvEnd = findViewById(R.id.tv_reserve_end);
        mSwitch = findViewById(R.id.switch_reserve_pwd);
        mStartView = findViewById(R.id.conf_reserve_view_start);
        mEndView = findViewById(R.id.conf_reserve_view_end);
        mConstraintLayout = findViewById(R.id.conf_reserve_view_password);

        // Only the first 15 characters of the display name go into the hint; a 20-character name
        // shows as its first 15. The name must be non-null because length() is called on it.
        String nickName = JMHelper.getInstance().mJCClient.getDisplayName();
        if (nickName.length() > 15) {
            nickName = nickName.substring(0, 15);
        }
        // Only the hint is set, so an untouched title field stays empty and onClick falls back to
        // a default title.
        mEtTitle.setHint(String.format(getString(R.string.conf_reserve_text), nickName));
        mTvStart.setText(DateUtil.getInitTime(10));
        mTvEnd.setText(DateUtil.getInitTime(70));

        mBtnOk.setBackground(JMThemeManager.getBtnBgOkRoundDrawable());

        mSwitch.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mConstraintLayout.setVisibility(View.VISIBLE);
                    // OK is disabled first and then re-enabled by the text watcher when the
                    // six-digit password is set on the next line.
                    mBtnOk.setEnabled(false);
                    // 随机生成六位数密码
                    int value = (int) ((new SecureRandom().nextDouble() * 9 + 1) * 100000);
                    mEtPwd.setText(value + "");
                } else {
                    // Clearing the text runs the watcher, which disables OK. The setEnabled(true)
                    // below must therefore come after it, or OK would stay disabled with the
                    // password off.
                    mEtPwd.setText("");
                    mConstraintLayout.setVisibility(View.GONE);
                    mBtnOk.setEnabled(true);
                }

            }
        });

        mEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // s and editable are the same text, so OK is enabled only at exactly six
                // characters. An empty field also leaves it disabled, because len 0 fails the
                // inner length check; "12345" disables it as well.
                Editable editable = mEtPwd.getText();
                int len = s.length();

                if (len == 0 || len == 6) {
                    if (editable.length() > 0) {
                        mBtnOk.setEnabled(true);
                    } else {
                        mBtnOk.setEnabled(false);
                    }
                } else {
                    mBtnOk.setEnabled(false);
                }
            }
        });

        // All four clickable views send their clicks to onClick, which tells them apart by view
        // id.
        mBtnBack.setOnClickListener(new ClickProxy(this, this));
        mBtnOk.setOnClickListener(new ClickProxy(this, this));
        mStartView.setOnClickListener(new ClickProxy(this, this));
        mEndView.setOnClickListener(new ClickProxy(this, this));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter gets the same list object that the callbacks and delete handler change. Each
        // change is followed by setNewData to refresh the grid. mRecyclerView is assigned in
        // initData, so it must be set by the time super.onCreate returns.
        adapter = new ConfJoinAdapter(this, reserveMemberList, this);
        mRecyclerView.setAdapter(adapter);
        // Six members per row, with 6 dp converted to pixels as the spacing between items.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 6)));

        // 添加回调
        JMBus.getInstance().addCallBack(mJMSampleEventCallBack);
    }

    @Override
    protected void onDestroy() {
        // Removing the callback stops the bus from calling into this activity after it is
        // destroyed.
        super.onDestroy();

        // 移除回调
        JMBus.getInstance().removeCallBack(mJMSampleEventCallBack);
    }

    /**
     * Positions (date, hour, minute) of the last start choice, used to preselect the picker when
     * it next opens.
     */
    int[] startOption = new int[3];
    /**
     * The start text's time at the first open. Every open builds the days from it, so that
     * startOption keeps pointing at the chosen entries after the start text has changed.
     */
    private long startFrom;

    /**
     * Builds and shows the start picker. There is one day entry per 24 hours from the start text
     * as it was at the first open up to DateUtil.getMonthDate(). The first day offers only the
     * remaining hours and minutes; later days offer the full day.
     */
    private void initStartTimeDateOptions() {

        msTimeDateOptions = new OptionsPickerView<>(this);
        // Read from the start text only once. Later opens rebuild the same days even after the
        // text has changed.
        if (startFrom == 0) {
            startFrom = DateUtil.getStringToTime(mTvStart.getText().toString(), DateUtil
                    .DATE_TIME_WEEK_PATTERN);
        }
        long startTime = startFrom;
        Log.e("JMReserve", "date : " + DateUtil.getDateToString(DateUtil.getMonthDate
                (startTime), DateUtil.MONTH_DATE_TIME_PATTERN));
        // count marks the first loop pass. Only the first day is cut to the time of startFrom;
        // each later day gets 00 to 23 hours and 00 to 59 minutes.
        int count = 1;

        while (startTime < DateUtil.getMonthDate()) {
            // Each date entry keeps two strings: the month/day text shown in the picker, and the
            // year text that is prepended again when a choice is written back.
            optionsStartDate.add(new TimeBean(DateUtil.getDateToString(startTime, DateUtil
                    .MONTH_DATE_TIME_PATTERN), DateUtil
                    .getDateToString(startTime, "yyyy" + getString(R.string.pickerview_year))));
            if (count != 0) {
                // For example, with startFrom at 14:25 the first day gets the hours 14 to 23 (ten
                // entries), and its first hour gets the minutes 25 to 59.
                optionsStartHour.add(getTodayHourData(startTime));
                optionsStartMinute.add(getCurrentMin(startTime));
                count = 0;
            } else {
                optionsStartHour.add(getHourData());
                optionsStartMinute.add(getMin());
            }
            // Moves on by 86400000 ms, which is 24 hours, keeping the same time of day for the
            // next date entry.
            startTime = startTime + 86400000;
        }

        // Without at least one day the picker has nothing to show, so the whole screen is closed.
        if (optionsStartDate.size() == 0 || optionsStartHour.size() == 0 || optionsStartMinute
                .size() == 0) {
            finish();
            return;
        }
        msTimeDateOptions.setPicker(optionsStartDate, optionsStartHour, optionsStartMinute, true);
        msTimeDateOptions.setTitle(" ");
        msTimeDateOptions.setCyclic(false, false, false);
        // The saved start positions are reused here, which is why the day list is always built
        // from the same startFrom.
        msTimeDateOptions.setSelectOptions(startOption[0], startOption[1], startOption[2]);

        msTimeDateOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                startOption[0] = options1;
                startOption[1] = options2;
                startOption[2] = options3;

                StringBuffer sb = new StringBuffer();
                // Builds "<date text> HH:mm" by removing the hour and minute suffixes from the
                // picker labels. The year text is then put in front, so that the result can be
                // parsed with DATE_TIME_WEEK_PATTERN.
                String str = optionsStartDate.get(options1).getPickerViewText() + " " +
                        optionsStartHour.get(options1).get(options2)
                                .replace(getString(R.string.pickerview_hours), "") + ":" +
                        optionsStartMinute.get(options1).get(options2).get(options3)
                                .getPickerViewText()
                                .replace(getString(R.string.pickerview_minutes), "");

                sb.append(optionsStartDate.get(options1).getYear()).append(str);
                mTvStart.setText(sb.toString());
                SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtil
                        .DATE_TIME_WEEK_PATTERN, Locale.CHINESE);
                try {
                    Date startDate = dateFormat.parse(sb.toString());
                    Date endDate = dateFormat.parse(mTvEnd.getText().toString());
                    // The difference from the current end is split into whole days, hours and
                    // remaining minutes. For example, a start of 10:00 and an end of 11:00 give
                    // 3600000 ms, so day 0, hour 1 and min 0, and the code goes on to reset the
                    // end.
                    Long time = endDate.getTime() - startDate.getTime();
                    Long day = time / (24 * 60 * 60 * 1000);
                    Long hour = (time / (60 * 60 * 1000) - day * 24);
                    Long min = ((time / (60 * 1000)) - day * 24 * 60 - hour * 60);
                    // 剩余分钟数不超过60时，将结束时间重置为开始时间后一小时
                    if (min > 60) {
                        return;
                    }
                    // The qualifier picks the field; a plain startTime would name the method's
                    // local variable of the same name.
                    JMReserveActivity.this.startTime = DateUtil.getStringToTime(sb.toString(),
                            DateUtil.DATE_TIME_WEEK_PATTERN);
                    Date newStartDate = new Date(JMReserveActivity.this.startTime);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(newStartDate);
                    calendar.add(Calendar.MINUTE, 60);
                    Date newEndDate = calendar.getTime();
                    // The end picker is rebuilt from one hour after the new start. Its first entry
                    // is then exactly the new end text, so its saved position goes back to zero.
                    endOption[0] = 0;
                    endOption[1] = 0;
                    endOption[2] = 0;
                    mTvEnd.setText(dateFormat.format(newEndDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onOptionCancel() {
                // Only a cancel clears the start lists and drops the picker. The next open
                // rebuilds them from startFrom.
                optionsStartDate.clear();
                optionsStartHour.clear();
                optionsStartMinute.clear();
                msTimeDateOptions = null;
            }
        });
        msTimeDateOptions.show();
    }

    /**
     * Positions (date, hour, minute) of the last accepted end choice, used to preselect the end
     * picker when it next opens.
     */
    int[] endOption = new int[3];

    /**
     * Builds the end picker. It starts one hour after the current start text and ends at
     * DateUtil.getMonthDate(startTime). The lists are cleared first because each open rebuilds
     * them.
     */
    private void initEndTimeDateOptions() {
        optionsEndDate.clear();
        optionsEndHour.clear();
        optionsEndMinute.clear();
        meTimeDateOptions = new OptionsPickerView<>(this);

        // The end picker depends on the current start text, unlike the start picker, so it is
        // worked out again on every open.
        long startTime = DateUtil.getStringToTime(mTvStart.getText().toString(), DateUtil
                .DATE_TIME_WEEK_PATTERN);

        Date startDate = new Date(startTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        calendar.add(Calendar.MINUTE, 60);
        Date firstEndDate = calendar.getTime();
        long endTime = firstEndDate.getTime();

        int count = 1;

        // The end range stops at DateUtil.getMonthDate of the start, not of the current time. Days
        // are added 24 hours apart, as in the start picker.
        while (endTime < DateUtil.getMonthDate(startTime)) {
            optionsEndDate.add(new TimeBean(DateUtil.getDateToString(endTime, DateUtil
                    .MONTH_DATE_TIME_PATTERN), DateUtil.getDateToString(endTime, "yyyy" +
                    getString(R.string.pickerview_year))));
            if (count != 0) {
                optionsEndHour.add(getTodayHourData(endTime));
                optionsEndMinute.add(getCurrentMin(endTime));
                count = 0;
            } else {
                optionsEndHour.add(getHourData());
                optionsEndMinute.add(getMin());
            }
            endTime = endTime + 86400000;
        }

        if (optionsEndDate.size() == 0 || optionsEndHour.size() == 0 || optionsEndMinute.size() ==
                0) {
            // With no end day to offer, the screen is closed, as in the start picker.
            finish();
            return;
        }
        meTimeDateOptions.setPicker(optionsEndDate, optionsEndHour, optionsEndMinute, true);
        meTimeDateOptions.setTitle(" ");
        meTimeDateOptions.setCyclic(false, false, false);
        meTimeDateOptions.setSelectOptions(endOption[0], endOption[1], endOption[2]);
        meTimeDateOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                StringBuffer sb = new StringBuffer();
                String str = optionsEndDate.get(options1).getPickerViewText() + " " +
                        optionsEndHour.get(options1).get(options2)
                                .replace(getString(R.string.pickerview_hours), "") + ":" +
                        optionsEndMinute.get(options1).get(options2).get(options3)
                                .getPickerViewText()
                                .replace(getString(R.string.pickerview_minutes), "");

                sb.append(optionsEndDate.get(options1).getYear()).append(str);

                SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtil
                        .DATE_TIME_WEEK_PATTERN, Locale.CHINESE);
                try {
                    Date endDate = dateFormat.parse(sb.toString());
                    Date startDate = dateFormat.parse(mTvStart.getText().toString());
                    // Same day/hour/minute split as in the start listener. A start of 10:00 and a
                    // chosen end on the next day at 10:30 give 24.5 hours, so day is 1: the dialog
                    // is shown, and neither the end text nor endOption changes.
                    Long time = endDate.getTime() - startDate.getTime();
                    Long day = time / (24 * 60 * 60 * 1000);
                    Long hour = (time / (60 * 60 * 1000) - day * 24);
                    Long min = ((time / (60 * 1000)) - day * 24 * 60 - hour * 60);
                    if (day >= 1) {
                        showDialog(getResources().getString(R.string.conf_time), "确认");
                    } else {
                        // Positions are saved only for an accepted end, so the picker reopens on
                        // the last valid choice.
                        endOption[0] = options1;
                        endOption[1] = options2;
                        endOption[2] = options3;
                        mTvEnd.setText(sb);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onOptionCancel() {
                optionsEndDate.clear();
                optionsEndHour.clear();
                optionsEndMinute.clear();
                meTimeDateOptions = null;
            }
        });
        meTimeDateOptions.show();
    }

    /**
     * 切换开始当前时间
     *
     * @param time 时间
     * @return ArrayList<String> 时
     */
    private ArrayList<String> getTodayHourData(long time) {
        // Returns the hour labels from the hour of time up to 23. For example, time at 09:40 gives
        // 15 labels, "09" to "23", each followed by the hour suffix.
        int currentHour = DateUtil.getTimeHour(time);
        int currentMin = DateUtil.getTimeMinute(time);

        // 判断，如果已经在59分钟以上了，在小时选择的时候需要将跳过一个小时。直接从下一个小时开始计时
        if (currentHour < 23 && currentMin > 59) {
            currentHour = currentHour + 1;
        }
        ArrayList<String> data = new ArrayList<>();
        for (; currentHour < 24; currentHour++) {
            if (currentHour < 10) {
                // Hours below 10 are zero-padded to two digits; later hours already have two
                // digits.
                data.add(String.format("%02d" + getString(R.string.pickerview_hours), currentHour));
            } else {
                data.add(String.format("%d" + getString(R.string.pickerview_hours), currentHour));
            }

        }
        return data;
    }

    /**
     * 切换开始当前时间并且选择后面的分钟
     *
     * @param time 时间
     * @return ArrayList<ArrayList<IPickerViewData>> 分
     */
    private ArrayList<ArrayList<IPickerViewData>> getCurrentMin(long time) {

        // Gives one minute list per hour offered for the first day. The first list starts at
        // time's minute; every other list has all 60 minutes.
        int currentHour = DateUtil.getTimeHour(time);

        if (currentMin() > 59) {
            currentHour = currentHour + 1;
        }
        // For example, time at 14:25 gives 24 - 14 = 10 minute lists, one for each of the hour
        // labels 14 to 23.
        int hour = 24 - currentHour;
        ArrayList<ArrayList<IPickerViewData>> options1Items = new ArrayList<>();
        for (int i = 0; i < hour; i++) {
            if (i == 0) {
                options1Items.add(getTodayMinData(time));
            } else {
                options1Items.add(getMinData());
            }
        }
        return options1Items;
    }

    /**
     * 切换当前分钟并选择后面
     *
     * @param time 时间
     * @return ArrayList<IPickerViewData> 分
     */
    private ArrayList<IPickerViewData> getTodayMinData(long time) {
        // For example, time at 09:07 gives the labels "07" to "59", each followed by the minute
        // suffix, which is 53 entries.
        int currentMin = DateUtil.getTimeMinute(time);
        ArrayList<IPickerViewData> data = new ArrayList<>();
        for (; currentMin < 60; currentMin++) {
            if (currentMin < 10) {
                data.add(new PickerViewData("0" + currentMin + getString(R.string.pickerview_minutes)));
            } else {
                data.add(new PickerViewData(currentMin + getString(R.string.pickerview_minutes)));
            }
        }
        return data;
    }

    private int currentMin() {
        final Calendar c = Calendar.getInstance();
        return c.get(Calendar.MINUTE);
    }

    private int currentHour() {
        final Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 全天的小时列表
     *
     * @return ArrayList<String> 时
     */
    private ArrayList<String> getHourData() {
        // The 24 labels "00" to "23" used for every day after the first.
        ArrayList<String> data = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                data.add(String.format("%02d" + getString(R.string.pickerview_hours), i));
            } else {
                data.add(String.format("%d" + getString(R.string.pickerview_hours), i));
            }

        }
        return data;
    }

    /**
     * 全天每个小时的分钟列表
     *
     * @return ArrayList<ArrayList<IPickerViewData>> 分
     */
    private ArrayList<ArrayList<IPickerViewData>> getMin() {
        // One full 60-minute list for each of the 24 hours, in line with getHourData.
        ArrayList<ArrayList<IPickerViewData>> options1Items = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            options1Items.add(getMinData());
        }
        return options1Items;
    }

    private ArrayList<IPickerViewData> getMinData() {
        // The 60 labels "00" to "59", each followed by the minute suffix.
        ArrayList<IPickerViewData> data = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                data.add(new PickerViewData("0" + i + getString(R.string.pickerview_minutes)));
            } else {
                data.add(new PickerViewData(i + getString(R.string.pickerview_minutes)));
            }
        }
        return data;
    }

    private void addChairman() {
        // The current user, as chairman, with join role 0 and the config's general expand info. It
        // is appended to the end of the list, where the removal after reserveConf expects it.
        JCConferenceReserveInfo.ReserveMember member = new JCConferenceReserveInfo.ReserveMember();
        member.setIdentify(JMHelper.getInstance().mJCClient.getUserId());
        member.setChairman(true);
        member.setDisplayName(JMHelper.getInstance().mJCClient.getDisplayName());
        member.setJoinRole(0);
        member.setExpandInfo(JMHelper.getInstance().getConfig().generalExpandInfo().toString());
        reserveMemberList.add(member);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_reserve_back) {
            finish();
        } else if (id == R.id.btn_reserve_ok) {
            showProgressDialog(getString(R.string.conf_tip), getString(R.string.conf_tip_reserve),
                    false);

            // Appended before the list size is read and passed to reserveConf, and taken out again
            // once the request is built, so OK pressed again after a failure adds it only once.
            addChairman();

            long startTime = DateUtil.getStringToTime(mTvStart.getText().toString(), DateUtil
                    .DATE_TIME_WEEK_PATTERN);
            long endTime = DateUtil.getStringToTime(mTvEnd.getText().toString(), DateUtil
                    .DATE_TIME_WEEK_PATTERN);
            // Length in whole minutes: 10:00 to 11:00 gives 3600000 / 60 / 1000 = 60.
            int duration = (int) ((endTime - startTime) / 60 / 1000);
            // The default title uses the full display name, while the hint in initData shows at
            // most 15 characters of it.
            String defaultTitle = String.format(getString(R.string.conf_reserve_text), JMHelper.getInstance().mJCClient.getDisplayName());
            String title = TextUtils.isEmpty(mEtTitle.getText().toString()) ? defaultTitle : mEtTitle.getText().toString();

            JSONObject expandInfo = new JSONObject();
            try {
                expandInfo.put("fastConf", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The count passed in includes the chairman, because addChairman ran above. The
            // outcome arrives later in onReserveResult under the returned id.
            mOperationId = JMHelper.getInstance().reserveConf(title, mEtPwd.getText().toString(),
                    startTime, duration, expandInfo.toString(), reserveMemberList.size(), reserveMemberList);
            reserveMemberList.remove(reserveMemberList.size() - 1);
            // A negative id means no request was started, so the progress dialog is closed here
            // because no result callback will follow for it.
            if (mOperationId < 0) {
                dismissProgressDialog();
                JMToast.showText(this, getResources().getString(R.string.conf_reserve_fail), Toast.LENGTH_LONG,
                        R.mipmap.conf_copy_fail);
            }
        } else if (id == R.id.conf_reserve_view_start) {
            initStartTimeDateOptions();
        } else if (id == R.id.conf_reserve_view_end) {
            initEndTimeDateOptions();
        }
    }

    @Override
    public void onItemAddClick() {
        // Turns the current members into contacts so that the picker can open with them already
        // selected. The new selection comes back through onContactsCallBack.
        List<JMContact> list = new ArrayList<>();
        for (JCConferenceReserveInfo.ReserveMember member : reserveMemberList) {
            list.add(new JMContact().from(member));
        }
        JMHelper.getInstance().contactCallBack(this, list);
    }

    @Override
    public void onItemDeleteClick(int position) {
        // position must be a valid index into reserveMemberList, the list the adapter was given.
        reserveMemberList.remove(position);
        adapter.setNewData(reserveMemberList);
    }

    private void showDialog(String message, String buttonText) {
        // Message dialog with a single button, which only dismisses it.
        JMDialog.builder(this, message).button(buttonText)
                .setConfirmColor(ContextCompat.getColor(this, R.color.conf_main_tone))
                .confirmClick(new ConfirmClick() {
                    @Override
                    public void onConfirmClick(String msg, Dialog dialog) {
                        dialog.dismiss();
                    }
                }).build();
    }
}
