/*
 * Robolectric tests that drive the home, create, join, detail and room screens the way a user taps
 * through them, and check what each step shows or starts. Each test opens the home screen with
 * AppRig.startHome, taps views through the rig's static helpers, and takes the screen that a tap
 * started with next. OtherClient instances play the other users who reserve, start, cancel, end,
 * lock or fill meetings before or during the host's join. Checks on started screens read
 * shadowOf(app()).getNextStartedActivity, which consumes the intent it returns. Rig state is reset
 * after every test.
 */
package com.zenrimex.meeting.plugin.ui.activity;

import static com.zenrimex.meeting.plugin.AppRig.app;
import static com.zenrimex.meeting.plugin.AppRig.click;
import static com.zenrimex.meeting.plugin.AppRig.dialog;
import static com.zenrimex.meeting.plugin.AppRig.findText;
import static com.zenrimex.meeting.plugin.AppRig.meetingOf;
import static com.zenrimex.meeting.plugin.AppRig.next;
import static com.zenrimex.meeting.plugin.AppRig.other;
import static com.zenrimex.meeting.plugin.AppRig.pump;
import static com.zenrimex.meeting.plugin.AppRig.text;
import static com.zenrimex.meeting.plugin.AppRig.toast;
import static com.zenrimex.meeting.plugin.AppRig.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvabex.cloud.service.OtherClient;
import com.zenrimex.meeting.plugin.AppRig;
import com.zenrimex.meeting.plugin.R;


import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starting and joining meetings as a user does from the home screen: an instant meeting, a meeting by number
 * (checked first), with a password, a SIP number called into a new meeting, and the way back to the running
 * meeting; join failures show the toast of their reason.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinJobsTest {
    /** The host's display name (res/values/host.xml). */
    private static final String NAME = "王小明";

    /**
     * Runs after every test so that each one starts from the rig's reset state, because the
     * helpers are static and anything they hold would otherwise carry over.
     */
    @After
    public void tearDown() {
        AppRig.reset();
    }

    /**
     * The create screen's title hint is built from the host's name. Turning the password switch on
     * shows a generated password, and start stays enabled only while the password has six digits:
     * "24681" disables it, and appending "0" makes "246810", which enables it and later appears in
     * the info dialog.
     */
    @Test
    public void startsAnInstantMeetingAsChairman() {
        JMHomeActivity home = AppRig.startHome();
        click(home.findViewById(R.id.conf_view_create));
        JMCreateActivity create = next(JMCreateActivity.class);
        assertEquals(NAME + "的会议", ((EditText) create.findViewById(R.id.edit_title)).getHint().toString());
        View start = create.findViewById(R.id.btn_start);
        click(create.findViewById(R.id.switch_pwd));
        EditText pwd = create.findViewById(R.id.edit_pwd);
        assertTrue(pwd.isShown());
        // The pattern accepts six digits with a nonzero first digit, and the failure message is
        // the generated value itself.
        assertTrue(pwd.getText().toString(), pwd.getText().toString().matches("[1-9][0-9]{5}"));
        assertTrue(start.isEnabled());
        pwd.setText("24681");
        assertFalse("start needs six digits", start.isEnabled());
        pwd.append("0");
        assertTrue(start.isEnabled());

        click(start);
        JMRoomActivity room = next(JMRoomActivity.class);
        String number = ((TextView) room.findViewById(R.id.conf_tv_name)).getText().toString();
        // The room title is the meeting number in groups of 3, 3 and 4 digits, such as "123 456
        // 7890".
        assertTrue(number, number.matches("\\d{3} \\d{3} \\d{4}"));
        assertTrue(create.isFinishing());
        click(room.findViewById(R.id.conf_details));
        View info = dialog();
        assertEquals(NAME + "的会议", text(info, R.id.conf_info_title));
        assertEquals(NAME, text(info, R.id.conf_info_chairman));
        assertEquals(number, text(info, R.id.conf_info_number));
        assertEquals("246810", text(info, R.id.conf_info_password));

        home.onRefresh(); // the list pulled down
        // The list is searched only after pump(), so that the refresh's results are in place
        // first.
        pump();
        // The row shows the instant-meeting label with the same grouped number as the room title.
        assertNotNull(findText(home, "即时会议 " + number));
        assertNotNull(findText(home, NAME + "的会议"));
        assertNotNull(findText(home, "进行中"));
    }

    @Test
    public void joinsByNumberTheMeetingAnotherUserCreated() {
        JMHomeActivity home = AppRig.startHome();
        OtherClient other = other("o");
        // meetingOf gives the number of a meeting the other client holds, here with an empty
        // password.
        String number = meetingOf(other, "周会", "");

        JMJoinActivity join = openJoin(home);
        EditText numberEdit = join.findViewById(R.id.edit_conf_num);
        type(numberEdit, number);
        // The number field inserts the spaces itself while digits are typed, so "1234567890" must
        // read "123 456 7890".
        String formatted = number.substring(0, 3) + " " + number.substring(3, 6) + " " + number.substring(6);
        assertEquals(formatted, numberEdit.getText().toString());
        click(join.findViewById(R.id.btn_join));

        JMRoomActivity room = next(JMRoomActivity.class);
        assertTrue(join.isFinishing());
        assertEquals(formatted, ((TextView) room.findViewById(R.id.conf_tv_name)).getText().toString());
        // Each member gets a tile: the other client by its user id, the host by the display name.
        assertNotNull("the other member's tile", findText(room, other.getUserId()));
        assertNotNull(findText(room, NAME));
    }

    /**
     * Traced below: "12" and "123" leave join disabled, and "1234" is shown as "123 4" and enables
     * it. A two-digit password takes effect only on the next number keystroke, which disables
     * join. Adding "3456" makes the password "123456", and the following digit enables join again.
     */
    @Test
    public void joinIsEnabledByTheNumberLengthAndAnEmptyOrSixDigitPassword() {
        JMJoinActivity join = openJoin(AppRig.startHome());
        EditText number = join.findViewById(R.id.edit_conf_num);
        EditText pwd = join.findViewById(R.id.edit_pwd);
        View button = join.findViewById(R.id.btn_join);
        type(number, "12");
        assertEquals("12", number.getText().toString());
        assertFalse(button.isEnabled());
        type(number, "3");
        assertFalse("3 characters", button.isEnabled());
        type(number, "4");
        assertEquals("123 4", number.getText().toString());
        assertTrue(button.isEnabled());
        type(pwd, "12");
        assertTrue("checked only when the number changes", button.isEnabled());
        type(number, "5");
        assertFalse("a password of 2", button.isEnabled());
        type(pwd, "3456");
        type(number, "6");
        assertTrue("a password of 6", button.isEnabled());

        number.setText("");
        // Clicking the cleared form ends with the field's error set and no screen started,
        // although the button reports disabled.
        assertFalse(button.isEnabled());
        click(button);
        assertEquals("请输入会议号", String.valueOf(number.getError()));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * Each case is refused with a dialog before any room opens: an unknown number, a cancelled
     * reservation, an ended meeting and a full meeting.
     */
    @Test
    public void theNumberIsCheckedFirst() {
        JMHomeActivity home = AppRig.startHome();
        OtherClient other = other("o");
        joinExpectingDialog(home, "1234567890", "该会议号无效");

        String cancelled = other.reserve("取消的会", "");
        assertTrue(other.cancel(cancelled));
        joinExpectingDialog(home, cancelled, "该会议已取消");

        String ended = meetingOf(other, "结束的会", "");
        assertTrue(other.end());
        joinExpectingDialog(home, ended, "该会议已结束");

        String full = other.reserve("大会", "");
        // Sixty-five other clients join the reserved meeting, and each join must succeed, so the
        // host is the one turned away as over the limit.
        for (int i = 0; i < 65; i++) {
            assertTrue(other("o").join(full, ""));
        }
        joinExpectingDialog(home, full, "参会人数已达上限，请联系会议管理员");
    }

    @Test
    public void joinsWithTheMeetingsPassword() {
        JMHomeActivity home = AppRig.startHome();
        String number = other("o").reserve("密码会", "654321");
        JMJoinActivity join = openJoin(home);
        type(join.findViewById(R.id.edit_conf_num), number);
        click(join.findViewById(R.id.btn_join));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText code = dialog.findViewById(R.id.conf_input_pwd);
        View confirm = dialog.findViewById(R.id.conf_input_confirm);
        View error = dialog.findViewById(R.id.conf_input_error);
        assertFalse(confirm.isEnabled());
        // "111111" is a complete six-digit code that does not match, so the error line shows and
        // confirm stays off.
        type(code, "111111");
        assertTrue("the error line", error.isShown());
        assertFalse(confirm.isEnabled());
        code.setText("");
        assertFalse(error.isShown());
        type(code, "654321");
        assertTrue(confirm.isEnabled());
        // The six boxes and the six digits are drawn where the field shows them, however its text scrolled.
        final List<Float> xs = new ArrayList<>();
        // The stub canvas records the left and right edge of every rounded box and the x of every
        // drawn text run: six boxes give 12 values and six digits give 6, for 18 in all.
        code.draw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                xs.add(rect.left);
                xs.add(rect.right);
            }

            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                xs.add(x);
            }
        });
        assertEquals(18, xs.size());
        for (float x : xs) {
            // Each recorded x must lie within the field's visible window, from scrollX to scrollX
            // plus its width.
            assertTrue(x + " outside", x >= code.getScrollX() && x <= code.getScrollX() + code.getWidth());
        }
        click(confirm);

        JMRoomActivity room = next(JMRoomActivity.class);
        assertFalse(dialog.isShowing());
        // The room title is grouped with spaces, so they are removed before it is compared with
        // the raw number.
        assertEquals(number, ((TextView) room.findViewById(R.id.conf_tv_name)).getText().toString().replace(" ", ""));
    }

    @Test
    public void callsASipNumberIntoANewMeeting() {
        JMJoinActivity join = openJoin(AppRig.startHome());
        type(join.findViewById(R.id.edit_conf_num), "13912345678");
        click(join.findViewById(R.id.btn_join));

        JMRoomActivity room = next(JMRoomActivity.class);
        assertEquals("13912345678", ((TextView) room.findViewById(R.id.conf_tv_name)).getText().toString());
        assertNotNull("the SIP user was called in", findText(room, "sip:13912345678@127.0.0.1"));
        click(room.findViewById(R.id.conf_details));
        View info = dialog();
        assertEquals(NAME + "的会议", text(info, R.id.conf_info_title));
        assertEquals("13912345678", text(info, R.id.conf_info_number));
    }

    @Test
    public void returnsToTheRunningMeeting() {
        JMHomeActivity home = AppRig.startHome();
        click(home.findViewById(R.id.conf_view_create));
        click(next(JMCreateActivity.class).findViewById(R.id.btn_start));
        JMRoomActivity room = next(JMRoomActivity.class);
        String number = ((TextView) room.findViewById(R.id.conf_tv_name)).getText().toString();

        click(home.findViewById(R.id.conf_view_create));
        JMCreateActivity create = next(JMCreateActivity.class);
        click(create.findViewById(R.id.btn_start));
        assertRoomReopened();
        assertTrue(create.isFinishing());

        JMJoinActivity join = openJoin(home);
        // The number is typed without the title's spaces, because the join field adds its own
        // grouping.
        type(join.findViewById(R.id.edit_conf_num), number.replace(" ", ""));
        click(join.findViewById(R.id.btn_join));
        assertRoomReopened();
        assertTrue(join.isFinishing());

        home.onRefresh(); // the list pulled down
        pump();
        // The text of the row may not take taps itself, so the tap goes to the nearest view that
        // has a listener.
        click(listener(findText(home, "即时会议 " + number)));
        JMDetailActivity detail = next(JMDetailActivity.class);
        click(findText(detail, "加入会议"));
        assertRoomReopened();
        assertTrue(detail.isFinishing());

        // Another meeting while in this one.
        join = openJoin(home);
        type(join.findViewById(R.id.edit_conf_num), "1234567890");
        // Earlier toasts are cleared so that toast() returns the one this click raised.
        ShadowToast.reset();
        click(join.findViewById(R.id.btn_join));
        assertEquals("您已在其他会议中", toast());
        ((EditText) join.findViewById(R.id.edit_conf_num)).setText("");
        type(join.findViewById(R.id.edit_conf_num), "13912345678"); // a SIP call: refused with reason 18
        ShadowToast.reset();
        click(join.findViewById(R.id.btn_join));
        assertEquals("您已在其他会议中", toast());
        // Neither refused attempt started a screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void joinFailuresShowTheirReason() {
        JMHomeActivity home = AppRig.startHome();
        OtherClient chairman = other("o");
        // Canceled while the password is typed.
        String gone = chairman.reserve("取消的会", "654321");
        JMJoinActivity join = openJoin(home);
        type(join.findViewById(R.id.edit_conf_num), gone);
        click(join.findViewById(R.id.btn_join));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The meeting is cancelled after the number check has passed and the password dialog is
        // open, so only the final join sees it gone.
        assertTrue(chairman.cancel(gone));
        type(dialog.findViewById(R.id.conf_input_pwd), "654321");
        ShadowToast.reset();
        click(dialog.findViewById(R.id.conf_input_confirm));
        assertEquals("会议不存在", toast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Backing out and pumping closes this join screen before a fresh one is opened from home.
        join.onBackPressed();
        pump();

        String locked = meetingOf(chairman, "锁定的会", "654321");
        assertTrue(chairman.lock(true));
        join = openJoin(home);
        type(join.findViewById(R.id.edit_conf_num), locked);
        click(join.findViewById(R.id.btn_join));
        dialog = ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.conf_input_pwd), "654321");
        ShadowToast.reset();
        click(dialog.findViewById(R.id.conf_input_confirm));
        assertEquals("会议已锁定，无法加入", toast());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Join again: the password field must hold the meeting's password.
        click(join.findViewById(R.id.btn_join));
        // The second tap is answered with a dialog asking for the correct password. Once the
        // meeting is unlocked and the password is typed into the join form itself, the join opens
        // the room.
        View check = dialog();
        assertNotNull(findText(check, "请输入正确入会密码"));
        click(check.findViewById(R.id.dia_confirm));
        assertTrue(chairman.lock(false));
        type(join.findViewById(R.id.edit_pwd), "654321");
        click(join.findViewById(R.id.btn_join));
        next(JMRoomActivity.class);
    }

    // ------------------------------------------------------------------------------------------ helpers

    private JMJoinActivity openJoin(JMHomeActivity home) {
        click(home.findViewById(R.id.conf_view_join));
        return next(JMJoinActivity.class);
    }

    /**
     * Types the number, expects a dialog holding the message, dismisses it with its confirm
     * button, checks that no room started, then backs out so the next call starts from home with a
     * fresh join screen.
     */
    private void joinExpectingDialog(JMHomeActivity home, String number, String message) {
        JMJoinActivity join = openJoin(home);
        type(join.findViewById(R.id.edit_conf_num), number);
        click(join.findViewById(R.id.btn_join));
        View dialog = dialog();
        assertNotNull(message, findText(dialog, message));
        click(dialog.findViewById(R.id.dia_confirm));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull("no room", shadowOf(app()).getNextStartedActivity());
        join.onBackPressed();
        pump();
    }

    /**
     * Consumes the next started intent, so it must be called once for each reopening being
     * checked.
     */
    private static void assertRoomReopened() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(JMRoomActivity.class.getName(), intent.getComponent().getClassName());
        // Masking with the two flags requires both of them and lets the intent carry other flags
        // as well.
        int flags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        assertEquals(flags, intent.getFlags() & flags);
    }

    /** The view that takes the tap on a list row: the text or the nearest parent with a listener. */
    private static View listener(View view) {
        assertNotNull(view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
