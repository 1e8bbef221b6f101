package com.zenrimex.meeting.plugin.ui.activity;

import static com.zenrimex.meeting.plugin.AppRig.choose;
import static com.zenrimex.meeting.plugin.AppRig.dialogMessage;
import static com.zenrimex.meeting.plugin.AppRig.find;
import static com.zenrimex.meeting.plugin.AppRig.findText;
import static com.zenrimex.meeting.plugin.AppRig.meetingOf;
import static com.zenrimex.meeting.plugin.AppRig.next;
import static com.zenrimex.meeting.plugin.AppRig.other;
import static com.zenrimex.meeting.plugin.AppRig.pump;
import static com.zenrimex.meeting.plugin.AppRig.text;
import static com.zenrimex.meeting.plugin.AppRig.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cyvabex.cloud.service.OtherClient;
import com.zenrimex.meeting.plugin.AppRig;
import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.JMManager;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.utils.DateUtil;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Scheduling a meeting from the home screen and what its details page offers: the reserve form with its picker
 * and invitees, the details, join, cancel and the copied invitation, through the host's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class ReserveJobsTest {

    @After
    public void tearDown() {
        AppRig.reset();
    }

    /** U8 + C7: a titled, password-protected meeting tomorrow 10:30; the details open and the host hears of it. */
    @Test
    public void scheduleAMeeting() {
        JMReserveActivity form = openForm(AppRig.startHome());
        EditText title = form.findViewById(R.id.edit_reserve_title);
        assertEquals("王小明预约的会议", title.getHint().toString());
        title.setText("周会");
        tap(form.findViewById(R.id.switch_reserve_pwd));
        String password = ((EditText) form.findViewById(R.id.edit_reserve_pwd)).getText().toString();
        assertTrue(password, password.matches("[1-9][0-9]{5}"));
        assertTrue(form.findViewById(R.id.btn_reserve_ok).isEnabled());

        pickStart(form, 1, 10, 30);
        long start = dayAt(1, 10, 30);
        assertEquals(DateUtil.getDateToString(start, DateUtil.DATE_TIME_WEEK_PATTERN), text(form, R.id.tv_reserve_start));
        assertEquals("the end moves to an hour after the start",
                DateUtil.getDateToString(start + 3600000L, DateUtil.DATE_TIME_WEEK_PATTERN), text(form, R.id.tv_reserve_end));
        // Opened again, the picker stands at the chosen start: confirmed as it is, the start stays.
        tap(form.findViewById(R.id.conf_reserve_view_start));
        tap(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertEquals(DateUtil.getDateToString(start, DateUtil.DATE_TIME_WEEK_PATTERN), text(form, R.id.tv_reserve_start));

        tap(form.findViewById(R.id.btn_reserve_ok));
        assertEquals("预约会议成功", toast());
        assertTrue(form.isFinishing());
        JMDetailActivity details = next(JMDetailActivity.class);
        assertEquals("周会 未开始", text(details, R.id.tv_conf_title));
        assertEquals("10:30", text(details, R.id.tv_start_time));
        assertEquals("11:30", text(details, R.id.tv_end_time));
        assertEquals("1小时0分钟", text(details, R.id.tv_duration_time));
        assertEquals(password, text(details, R.id.tv_conf_password));
        String number = numberShown(details);
        assertEquals("会议已预约：周会（" + number + "）", ShadowToast.getTextOfLatestToast());
    }

    /** C4: "+" asks the host, its contacts fill the grid, "×" drops one; the rest are invited and see it listed (not offline). */
    @Test
    public void pickInvitees() {
        JMReserveActivity form = openForm(AppRig.startHome());
        String title = "评审" + System.nanoTime() % 100000;
        ((EditText) form.findViewById(R.id.edit_reserve_title)).setText(title);
        tap(form.findViewById(R.id.conf_reserve_add));
        assertNotNull(findText(form, "李华"));
        assertNotNull(findText(form, "张伟"));
        assertNotNull(findText(form, "刘洋"));
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse("a contact's phone in the log", log.msg.contains("13800001003"));
        }
        // Offline, OK fails at once and leaves no progress dialog up; the host is not left among the invitees.
        JMHelper.getInstance().logout();
        pump();
        tap(form.findViewById(R.id.btn_reserve_ok));
        assertEquals("预约会议失败", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(form.findViewById(R.id.connect_server_tips));
        AppRig.waitLoggedIn();

        View zhang = findText(form, "张伟");
        tap(((ViewGroup) zhang.getParent()).findViewById(R.id.conf_reserve_delete));
        assertNull(findText(form, "张伟"));
        assertNotNull(findText(form, "李华"));
        assertNull(findText(form, "王小明"));

        tap(form.findViewById(R.id.btn_reserve_ok));
        JMDetailActivity details = next(JMDetailActivity.class);
        assertEquals("李华、刘洋", text(details, R.id.tv_part_fold));

        AppRig.reset();
        details = openRow(AppRig.startHome("user1002"), title);
        // An invitee may copy the invitation or join, not cancel.
        assertFalse(details.findViewById(R.id.btn_join_conf).isShown());
        assertEquals("复制邀请信息", text(details, R.id.btn_details_cancel));
        assertEquals("加入会议", text(details, R.id.btn_details_copy));
    }

    /** U10: a row of the home list opens the meeting's times, number, sponsor, invitees and the creator's buttons. */
    @Test
    public void viewDetailsFromTheList() {
        JMHomeActivity home = AppRig.startHome();
        String title = reserve(home);
        home = reopenHome();
        // Tapped before the details arrive (the loading dialog put away), join does nothing.
        tap(rowOf(findText(home, title)));
        ActivityController<JMDetailActivity> opened = AppRig.track(Robolectric.buildActivity(JMDetailActivity.class,
                shadowOf(AppRig.app()).getNextStartedActivity())).create().start().postCreate(null).resume();
        ShadowDialog.getLatestDialog().cancel();
        AppRig.click(opened.get().findViewById(R.id.btn_join_conf));
        assertFalse(JMManager.getInstance().isInConf());
        JMDetailActivity details = opened.visible().get();
        assertEquals(title + " 未开始", text(details, R.id.tv_conf_title));
        assertEquals("王小明", text(details, R.id.tv_conf_name));
        assertEquals("暂无参会人", text(details, R.id.tv_part_fold));
        assertEquals(View.GONE, details.findViewById(R.id.layout_password).getVisibility());
        assertTrue(details.findViewById(R.id.btn_join_conf).isShown());
        assertEquals("取消会议", text(details, R.id.btn_details_cancel));
        assertEquals("复制邀请信息", text(details, R.id.btn_details_copy));
    }

    /** U11: join from the details opens the room; from another meeting, the chairman is asked and leaves it first. */
    @Test
    public void joinFromDetailsLeavingAnotherMeetingFirst() {
        JMHomeActivity home = AppRig.startHome();
        String first = reserve(home);
        String second = reserve(home);
        home = reopenHome();
        JMDetailActivity details = openRow(home, first);
        String firstNumber = numberShown(details);
        tap(details.findViewById(R.id.btn_join_conf));
        assertRoomOpened(firstNumber);

        details = openRow(home, second);
        String secondNumber = numberShown(details);
        tap(details.findViewById(R.id.btn_join_conf));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您是会议" + first + "（" + firstNumber + "）的主持人，确定离开当前会议并加入新会议吗？",
                dialogMessage());
        tap(dialog.findViewById(R.id.dia_confirm));
        assertRoomOpened(secondNumber);
    }

    /** U11: the meeting the user is in ending while the details of another are open joins nothing. */
    @Test
    public void meetingEndingUnderTheDetailsJoinsNothing() {
        OtherClient chair = other("chair");
        AppRig.joinMeeting(meetingOf(chair, "例会", ""), "");
        reserve(reopenHome());
        JMDetailActivity details = next(JMDetailActivity.class);
        assertTrue(chair.end());
        pump();
        assertFalse(JMManager.getInstance().isInConf());
        assertNull(shadowOf(AppRig.app()).getNextStartedActivity());
        assertFalse(details.isFinishing());
    }

    /** U12: the creator confirms, the page closes and the list shows the meeting cancelled. */
    @Test
    public void cancelAScheduledMeeting() {
        JMHomeActivity home = AppRig.startHome();
        String title = reserve(home);
        JMDetailActivity details = next(JMDetailActivity.class);
        tap(details.findViewById(R.id.btn_details_cancel));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要取消该会议吗？", dialogMessage());
        tap(dialog.findViewById(R.id.dia_confirm));
        assertEquals("会议已取消", toast());
        assertFalse(details.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("closes after 2 s", details.isFinishing());

        home = reopenHome();
        TextView row = findText(home, title);
        assertNotNull(row);
        assertNotNull(findText(rowOf(row), "已取消"));
        details = openRow(home, title);
        assertEquals(title + " 已取消", text(details, R.id.tv_conf_title));
        assertFalse(details.findViewById(R.id.btn_join_conf).isShown());
        assertFalse(details.findViewById(R.id.conf_details_bottom).isShown());
    }

    /** U12: refused while someone is in the meeting, and once it has ended. */
    @Test
    public void cancelRefusedForOngoingOrEndedMeeting() {
        JMHomeActivity home = AppRig.startHome();
        reserve(home);
        JMDetailActivity details = next(JMDetailActivity.class);
        OtherClient other = other("guest");
        assertTrue(other.join(numberShown(details), ""));
        pump();
        tap(details.findViewById(R.id.btn_details_cancel));
        assertEquals("本会议仍有人在开会，无法取消!", dialogMessage());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dia_confirm));

        other.leave();
        pump();
        tap(details.findViewById(R.id.btn_details_cancel));
        assertEquals("本会议已结束，无法取消!", dialogMessage());
    }

    /** U13 + C6: the host's invitation text, asked for off the main thread, lands on the clipboard. */
    @Test
    public void copyTheInvitation() throws InterruptedException {
        JMHomeActivity home = AppRig.startHome();
        String title = reserve(home);
        JMDetailActivity details = next(JMDetailActivity.class);
        String start = DateUtil.getDateToString(DateUtil.getStringToTime(text(details, R.id.tv_start_date)
                + text(details, R.id.tv_start_time), DateUtil.YEAR_DATE_TIME + "HH:mm"), "yyyy-MM-dd HH:mm");
        tap(details.findViewById(R.id.btn_details_copy));
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        for (int i = 0; i < 100 && !clipboard.hasPrimaryClip(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue("nothing copied", clipboard.hasPrimaryClip());
        assertEquals("王小明 邀请您参加会议\n会议主题：" + title + "\n会议号：" + numberShown(details) + "\n开始时间：" + start,
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
    }

    // ------------------------------------------------------------------ rules

    /** Once someone is in, everyone gets copy and join; once it has ended, the actual times and no buttons. */
    @Test
    public void buttonsFollowTheMeetingState() {
        JMHomeActivity home = AppRig.startHome();
        String title = reserve(home);
        String number = numberShown(next(JMDetailActivity.class));
        OtherClient other = other("guest");
        assertTrue(other.join(number, ""));
        JMDetailActivity details = openRow(reopenHome(), title);
        assertEquals(title + " 进行中", text(details, R.id.tv_conf_title));
        assertFalse(details.findViewById(R.id.btn_join_conf).isShown());
        assertEquals("复制邀请信息", text(details, R.id.btn_details_cancel));
        assertEquals("加入会议", text(details, R.id.btn_details_copy));

        other.leave();
        details = openRow(reopenHome(), title);
        assertEquals(title + " 已结束", text(details, R.id.tv_conf_title));
        assertTrue(details.findViewById(R.id.layout_actual).isShown());
        assertFalse(details.findViewById(R.id.btn_join_conf).isShown());
        assertFalse(details.findViewById(R.id.conf_details_bottom).isShown());
    }

    /** OK only with a six-digit password; switching it off clears it and allows OK again. */
    @Test
    public void passwordMustHaveSixDigits() {
        JMReserveActivity form = openForm(AppRig.startHome());
        View ok = form.findViewById(R.id.btn_reserve_ok);
        EditText pwd = form.findViewById(R.id.edit_reserve_pwd);
        tap(form.findViewById(R.id.switch_reserve_pwd));
        pwd.setText("12345");
        assertFalse(ok.isEnabled());
        pwd.setText("123456");
        assertTrue(ok.isEnabled());
        pwd.setText("");
        assertFalse(ok.isEnabled());
        tap(form.findViewById(R.id.switch_reserve_pwd));
        assertEquals("", pwd.getText().toString());
        assertTrue(ok.isEnabled());
    }

    /** An end a day or more after the start is refused with the conf_time dialog; the end stays. */
    @Test
    public void endADayAfterStartIsRefused() {
        JMReserveActivity form = openForm(AppRig.startHome());
        pickStart(form, 1, 10, 30);
        String end = text(form, R.id.tv_reserve_end);
        // The end picker's second day starts at the day after tomorrow 11:30; 12:00 there is 25.5 h after the start.
        pick(form, R.id.conf_reserve_view_end, 1, 12, 0);
        assertEquals("会议时长不能超过24小时", dialogMessage());
        assertEquals(end, text(form, R.id.tv_reserve_end));

        // The first day runs from 11:30: 23:59 the same day is accepted.
        pick(form, R.id.conf_reserve_view_end, 0, 12, 59);
        assertEquals(DateUtil.getDateToString(dayAt(1, 23, 59), DateUtil.DATE_TIME_WEEK_PATTERN),
                text(form, R.id.tv_reserve_end));
    }

    // ------------------------------------------------------------------ helpers

    /** Taps a shown view and runs what follows. */
    private static void tap(View view) {
        assertTrue("not shown", view.isShown());
        AppRig.click(view);
    }

    private static JMReserveActivity openForm(JMHomeActivity home) {
        tap(home.findViewById(R.id.conf_view_reserve));
        return next(JMReserveActivity.class);
    }

    /** Schedules a meeting under a fresh title at the form's initial times; returns the title. */
    private static String reserve(JMHomeActivity home) {
        JMReserveActivity form = openForm(home);
        String title = "会" + System.nanoTime() % 1000000;
        ((EditText) form.findViewById(R.id.edit_reserve_title)).setText(title);
        tap(form.findViewById(R.id.btn_reserve_ok));
        assertTrue(form.isFinishing());
        return title;
    }

    /** The home screen as it shows again after the user comes back to it (its list is queried on resume). */
    private static JMHomeActivity reopenHome() {
        shadowOf(AppRig.app()).clearNextStartedActivities();
        AppRig.app().startActivity(new Intent(AppRig.app(), JMHomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return next(JMHomeActivity.class);
    }

    private static JMDetailActivity openRow(JMHomeActivity home, String title) {
        TextView name = findText(home, title);
        assertNotNull("row " + title, name);
        tap(rowOf(name));
        return next(JMDetailActivity.class);
    }

    private static View rowOf(View view) {
        while (view.getId() != R.id.item_reserve) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void pickStart(Activity form, int day, int hour, int minute) {
        pick(form, R.id.conf_reserve_view_start, day, hour, minute);
    }

    /** Opens the picker of that row, turns the three wheels to the given indexes and confirms. */
    private static void pick(Activity form, int row, int day, int hour, int minute) {
        tap(form.findViewById(row));
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = find(picker.getWindow().getDecorView(), NumberPicker.class);
        choose(wheels.get(0), day);
        choose(wheels.get(1), hour);
        choose(wheels.get(2), minute);
        tap(findText(picker.getWindow().getDecorView(), "确定"));
    }

    /** The time at that hour and minute of the picker's day (day 0 is the day of the initial start, now + 10 min). */
    private static long dayAt(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, 10);
        c.add(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The meeting number as the details page shows it, without its spacing. */
    private static String numberShown(JMDetailActivity details) {
        return text(details, R.id.tv_conf_number).replace(" ", "");
    }

    private static void assertRoomOpened(String number) {
        Intent room = shadowOf(AppRig.app()).getNextStartedActivity();
        assertNotNull("room not opened", room);
        assertEquals(JMRoomActivity.class.getName(), room.getComponent().getClassName());
        assertTrue(JMManager.getInstance().isInConf());
        assertEquals(number, JMHelper.getInstance().mJCConference.getConferenceInfo().getConfNumber());
    }
}
