/*
 * Runs the meeting room's member list and chairman controls end to end under Robolectric. The
 * app's user starts or joins a meeting through AppRig, while OtherClient objects join, mute,
 * share, lock, kick or end as the other members. Each test drives the UI by clicks, bottom-menu
 * taps, touch events and search text. It then checks the rendered rows, icons and labels, the
 * conference state read from JMHelper.getInstance(), and the notifications the other clients
 * received. Tests call AppRig.pump after actions before they assert, and tearDown calls
 * AppRig.reset after every test.
 */
package com.zenrimex.meeting.plugin.view.member;

import static com.zenrimex.meeting.plugin.AppRig.dialogMessage;
import static com.zenrimex.meeting.plugin.AppRig.icon;
import static com.zenrimex.meeting.plugin.AppRig.joined;
import static com.zenrimex.meeting.plugin.AppRig.meetingOf;
import static com.zenrimex.meeting.plugin.AppRig.other;
import static com.zenrimex.meeting.plugin.AppRig.restart;
import static com.zenrimex.meeting.plugin.AppRig.startMeeting;
import static com.zenrimex.meeting.plugin.AppRig.stop;
import static com.zenrimex.meeting.plugin.AppRig.text;
import static com.zenrimex.meeting.plugin.AppRig.toast;
import static com.zenrimex.meeting.plugin.AppRig.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.cyvabex.cloud.service.OtherClient;
import com.cyvabex.cloud.zmf.ZmfVideo;
import com.zenrimex.meeting.plugin.AppRig;
import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.ui.activity.JMPermissionActivity;
import com.zenrimex.meeting.plugin.ui.activity.JMRoomActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The member list and the chairman's jobs, run as users run them: the app's user opens a meeting from the
 * home screen, the other members are clients of the same meeting service (OtherClient).
 */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {
    @After
    public void tearDown() {
        AppRig.reset();
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void memberListShowsEveryMemberAndTheirMedia() {
        JMRoomActivity room = startMeeting();
        // number() reads the conference number of the meeting the user just started, so each
        // joined call enters that same meeting.
        OtherClient bob = joined("bob", number());
        joined("carol", number());

        View list = openMembers(room);
        // The header count covers the user plus both joined members, giving three.
        assertEquals("参会人（3）", text(list, R.id.conf_part_list));
        assertEquals(3, rows(list).size());
        // The user's own row is matched by display name and the other rows by user id, because
        // rows() matches on the text of conf_part_name.
        View me = row(list, JMHelper.getInstance().mJCClient.getDisplayName());
        // The user started the meeting, so their own row's admin label carries both the chairman
        // mark and the self mark.
        assertEquals("主持人 我", text(me, R.id.conf_part_admin));
        assertEquals(R.mipmap.conf_part_mute, icon(me, R.id.conf_part_mute));
        assertEquals(R.mipmap.conf_part_uncamera, icon(me, R.id.conf_part_camera));
        View bobRow = row(list, bob.getUserId());
        assertFalse(bobRow.findViewById(R.id.conf_part_admin).isShown());
        assertEquals(R.mipmap.conf_part_mute, icon(bobRow, R.id.conf_part_mute));
        // The all-mute bar is shown only to the chairman. The hand-over test and
        // memberSeesNoChairmanControls check that it is hidden otherwise.
        assertTrue(list.findViewById(R.id.conf_layout_mute).isShown());

        bob.sendVideo(true);
        bob.sendAudio(false);
        AppRig.pump();
        bobRow = row(list, bob.getUserId());
        assertEquals(R.mipmap.conf_part_camera, icon(bobRow, R.id.conf_part_camera));
        // bob's row turned to conf_part_unmute when bob stopped sending audio. So conf_part_mute
        // is the icon shown while a member's audio is on.
        assertEquals(R.mipmap.conf_part_unmute, icon(bobRow, R.id.conf_part_mute));

        // Muting myself from my own row turns the bottom button's icon and label alike.
        String myName = JMHelper.getInstance().mJCClient.getDisplayName();
        // Tapping one's own row also opens the bottom menu, and its items change the user's own
        // audio. The room's bottom mute button then follows that change.
        tapRow(list, myName);
        menu(room, "静音");
        assertEquals(R.mipmap.conf_bottom_closemute, icon(room, R.id.conf_view_mute));
        assertEquals("关闭静音", text(room, R.id.conf_tv_mute));
        tapRow(list, myName);
        menu(room, "解除静音");
        assertEquals(R.mipmap.conf_bottom_openmute, icon(room, R.id.conf_view_mute));
        assertEquals("静音", text(room, R.id.conf_tv_mute));

        // The phone turned while the list is open: the list is shown again.
        room = AppRig.recreate(room);
        // The restored PartViewFragment is found by its tag in the new activity. Its rows are
        // counted again to show the members survive the rebuild.
        list = partList(room).getDialog().getWindow().getDecorView();
        assertEquals(3, rows(list).size());
        AppRig.click(list.findViewById(R.id.conf_part_close));
        // Closing the list removes the fragment, so the tag lookup returns null.
        assertNull(partList(room));
    }

    @Test
    public void chairmanHandsTheChairToAMember() {
        JMRoomActivity room = startMeeting();
        OtherClient bob = joined("bob", number());
        View list = openMembers(room);

        tapRow(list, bob.getUserId());
        // menuTitle reads adapter item 0, which holds the tapped member's id as the menu's title.
        assertEquals(bob.getUserId(), menuTitle(room));
        menu(room, "设为主持人");
        assertEquals("确定将主持人移交给" + bob.getUserId() + "吗？", dialogMessage());
        // The chair moves only when the latest dialog's confirm button is clicked.
        confirmDialog();

        assertEquals(bob.getUserId() + "已成为主持人", toast());
        assertTrue(bob.received("MtcConf2MessageReceivedNotification", "changeChairman"));
        assertEquals("主持人", text(row(list, bob.getUserId()), R.id.conf_part_admin));
        assertEquals("我", text(row(list, JMHelper.getInstance().mJCClient.getDisplayName()), R.id.conf_part_admin));
        // Once the chair is handed over, the all-mute bar hides, and the user's own label keeps
        // only the self mark.
        assertFalse(list.findViewById(R.id.conf_layout_mute).isShown());
        // No longer chairman: another's row opens no menu.
        tapRow(list, bob.getUserId());
        assertNull(menuFragment(room));
    }

    @Test
    public void chairmanMutesAndUnmutesAMember() {
        JMRoomActivity room = startMeeting();
        OtherClient bob = joined("bob", number());
        View list = openMembers(room);

        tapRow(list, bob.getUserId());
        menu(room, "静音");
        assertEquals(R.mipmap.conf_part_unmute, icon(row(list, bob.getUserId()), R.id.conf_part_mute));
        // The member-mute request reaches bob as a message carrying isMemberMute 1, and unmuting
        // sends 0.
        assertTrue(bob.received("MtcConf2MessageReceivedNotification", "\"isMemberMute\":1"));

        tapRow(list, bob.getUserId());
        menu(room, "解除静音");
        assertEquals(R.mipmap.conf_part_mute, icon(row(list, bob.getUserId()), R.id.conf_part_mute));
        assertTrue(bob.received("MtcConf2MessageReceivedNotification", "\"isMemberMute\":0"));
    }

    @Test
    public void chairmanRemovesAMemberAfterConfirming() {
        JMRoomActivity room = startMeeting();
        OtherClient bob = joined("bob", number());
        View list = openMembers(room);

        tapRow(list, bob.getUserId());
        menu(room, "移出会议室");
        assertEquals("确定将" + bob.getUserId() + "移出会议室吗？", dialogMessage());
        // Cancel is tried first, to show that removal waits for the confirm button. The second
        // attempt then taps the row and picks the item again.
        cancelDialog();
        assertTrue(bob.isJoined());

        tapRow(list, bob.getUserId());
        menu(room, "移出会议室");
        confirmDialog();
        assertFalse(bob.isJoined());
        // bob is told through a leave notification that carries the reason value 2002.
        assertTrue(bob.received("MtcConf2DidLeaveNotification", "\"MtcConfReasonKey\":2002"));
        assertEquals(bob.getUserId() + " 离开了会议", toast());
        // Only the user is left, so the header and the row count both read 1.
        assertEquals("参会人（1）", text(list, R.id.conf_part_list));
        assertEquals(1, rows(list).size());
    }

    @Test
    public void chairmanMutesAllAndUnmutesAll() {
        JMRoomActivity room = startMeeting();
        OtherClient bob = joined("bob", number());
        View list = openMembers(room);

        AppRig.click(list.findViewById(R.id.conf_all_mute));
        // Mute-all changes the other members only. bob's row turns to conf_part_unmute, while the
        // chairman's own row keeps conf_part_mute.
        assertEquals("主持人  已开启全员静音", toast());
        assertEquals(R.mipmap.conf_part_unmute, icon(row(list, bob.getUserId()), R.id.conf_part_mute));
        assertEquals(R.mipmap.conf_part_mute,
                icon(row(list, JMHelper.getInstance().mJCClient.getDisplayName()), R.id.conf_part_mute));
        assertTrue(bob.received("MtcConf2MessageReceivedNotification", "\"isAllMute\":1"));

        AppRig.click(list.findViewById(R.id.conf_all_unmute));
        assertEquals("主持人  已解除全员静音", toast());
        assertEquals(R.mipmap.conf_part_mute, icon(row(list, bob.getUserId()), R.id.conf_part_mute));
    }

    @Test
    public void chairmanLocksAndUnlocksTheMeeting() {
        JMRoomActivity room = startMeeting();
        // view_more opens the extra controls. The permission item is shown there to the chairman,
        // and memberSeesTheChairMoveToThemAndTheMeetingEnd checks that a member does not see it.
        AppRig.click(room.findViewById(R.id.view_more));
        View permission = room.findViewById(R.id.view_permission);
        assertTrue(permission.isShown());
        assertEquals(R.mipmap.conf_more_unpermission, icon(room, R.id.conf_view_img_permission));

        AppRig.click(permission);
        assertEquals("会议已锁定", toast());
        assertTrue(room.findViewById(R.id.conf_img_lock).isShown());
        assertEquals(R.mipmap.conf_more_permission, icon(room, R.id.conf_view_img_permission));
        // join returns false while the meeting is locked, so the newcomer is refused. After
        // unlocking, a client with a different name gets in.
        assertFalse(other("late").join(number(), ""));

        AppRig.click(permission);
        assertEquals("会议已解锁", toast());
        assertFalse(room.findViewById(R.id.conf_img_lock).isShown());
        assertTrue(other("later").join(number(), ""));
    }

    @Test
    public void permissionScreenSwitchLocksTheRunningMeeting() {
        startMeeting();
        // The screen is built after startMeeting, so its switch starts from the running meeting's
        // lock state, which is off.
        JMPermissionActivity screen = track(Robolectric.buildActivity(JMPermissionActivity.class)).setup().get();
        AppRig.pump();
        Switch lock = screen.findViewById(R.id.conf_switch_lock);
        assertFalse(lock.isChecked());

        AppRig.click(lock);
        // The switch writes straight through to the conference info's lock flag, and new joiners
        // are turned away while the flag is on.
        assertTrue(JMHelper.getInstance().mJCConference.getConferenceInfo().getLock());
        assertFalse(other("late").join(number(), ""));

        AppRig.click(lock);
        assertFalse(JMHelper.getInstance().mJCConference.getConferenceInfo().getLock());
        assertTrue(other("later").join(number(), ""));
    }

    @Test
    public void raisedHandsShowInTheChairmansBadge() {
        JMRoomActivity room = startMeeting();
        OtherClient bob = joined("bob", number());
        OtherClient carol = joined("carol", number());
        View badge = room.findViewById(R.id.conf_handup_view);
        // The chairman's hand-up badge stays hidden until a hand is raised. Its number counts the
        // raised hands, and it hides once every hand is down again.
        assertFalse(badge.isShown());

        bob.raiseHand(true);
        AppRig.pump();
        assertTrue(badge.isShown());
        assertEquals("1", text(room, R.id.conf_handup_number));
        carol.raiseHand(true);
        AppRig.pump();
        assertEquals("2", text(room, R.id.conf_handup_number));
        bob.raiseHand(false);
        carol.raiseHand(false);
        AppRig.pump();
        assertFalse(badge.isShown());
    }

    @Test
    public void shareMyScreenAndStop() {
        JMRoomActivity room = startMeeting();
        OtherClient bob = joined("bob", number());
        AppRig.click(room.findViewById(R.id.view_more));
        AppRig.click(room.findViewById(R.id.view_share_screen));

        View attach = room.findViewById(R.id.conf_attach_view);
        assertTrue(attach.isShown());
        assertEquals("停止共享", text(room, R.id.conf_view_tv_screen));
        assertEquals(JMHelper.getInstance().mJCClient.getUserId(),
                JMHelper.getInstance().mJCConference.getConferenceInfo().getScreenUserId());
        assertTrue(bob.received("MtcConf2PropertyChangedNotfication",
                JMHelper.getInstance().mJCClient.getUserId()));

        // Clicking the attach view stops the share. The view hides, the label reverts, and the
        // conference's screen user becomes the empty string.
        AppRig.click(attach);
        assertFalse(attach.isShown());
        assertEquals("共享屏幕", text(room, R.id.conf_view_tv_screen));
        assertEquals("", JMHelper.getInstance().mJCConference.getConferenceInfo().getScreenUserId());
    }

    @Test
    public void shareIsRefusedWhileAnotherMemberShares() {
        JMRoomActivity room = startMeeting();
        OtherClient bob = joined("bob", number());
        bob.shareScreen(true);
        AppRig.pump();
        // The pager is moved off the share page, which is page 0 while another member shares,
        // before the more panel is opened.
        pager(room).setCurrentItem(1);
        AppRig.click(room.findViewById(R.id.view_more));
        AppRig.click(room.findViewById(R.id.view_share_screen));

        // The refusal comes as a dialog, and the screen user stays bob's id.
        assertEquals("共享失败，需等待其他共享完成", dialogMessage());
        assertFalse(room.findViewById(R.id.conf_attach_view).isShown());
        assertEquals(bob.getUserId(), JMHelper.getInstance().mJCConference.getConferenceInfo().getScreenUserId());
    }

    @Test
    public void watchAnotherMembersScreenZoomAndPan() {
        JMRoomActivity room = startMeeting();
        OtherClient bob = joined("bob", number());
        bob.shareScreen(true);
        AppRig.pump();

        ViewPager pager = pager(room);
        // Another member's share turns the pager to page 0. There the share view holds a single
        // child that shows bob's screen.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(bob.getUserId() + " 正在共享屏幕", text(room, R.id.conf_share_name));
        ViewGroup screen = room.findViewById(R.id.conf_screen_share_view);
        assertEquals(1, screen.getChildCount());
        View shared = screen.getChildAt(0);
        // idleFor advances the main looper by two seconds so delayed work runs. After that, the
        // share progress view is no longer shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(room.findViewById(R.id.conf_share_pro).isShown());

        // Each double tap steps the child's scale from 1 to 1.75, then to 3, then back to 1. The
        // drag is checked while the scale is 1.75.
        doubleTap(screen);
        assertEquals(1.75f, shared.getScaleX(), 0.001f);
        // The finger moves to x - dx, so dx = -2000 moves it 2000 px to the right. The translation
        // stops at 0.375 of the view width instead, which equals (1.75 - 1) / 2.
        drag(screen, -2000, 0);
        assertTrue(shared.getTranslationX() > 0);
        assertEquals(screen.getWidth() * 0.375f, shared.getTranslationX(), 0.5f);
        doubleTap(screen);
        assertEquals(3f, shared.getScaleX(), 0.001f);
        doubleTap(screen);
        // Returning to scale 1 also brings the translation back to 0.
        assertEquals(1f, shared.getScaleX(), 0.001f);
        assertEquals(0f, shared.getTranslationX(), 0.001f);

        // The child is zoomed again before bob stops sharing. This shows that ending the share
        // resets the kept child's scale to 1, empties the share view and moves the pager to page
        // 1.
        doubleTap(screen);
        bob.shareScreen(false);
        AppRig.pump();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0, screen.getChildCount());
        assertEquals(1f, shared.getScaleX(), 0.001f);
    }

    @Test
    public void joiningWhileAMemberSharesOpensTheSharePage() {
        OtherClient chair = other("chair");
        String number = meetingOf(chair, "weekly", "");
        // The chair shares before the user joins, so the share is already running when the room
        // opens.
        chair.shareScreen(true);
        JMRoomActivity room = joinRoom(number);
        ViewPager pager = pager(room);
        // The room first opens on page 1. It turns to the share page only after two seconds of
        // looper time.
        assertEquals(1, pager.getCurrentItem());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(chair.getUserId() + " 正在共享屏幕", text(room, R.id.conf_share_name));
        assertEquals(1, ((ViewGroup) room.findViewById(R.id.conf_screen_share_view)).getChildCount());
    }

    @Test
    public void memberIsMutedAndUnmutedByTheChairman() {
        OtherClient chair = other("chair");
        JMRoomActivity room = joinRoomOf(chair);

        chair.mute(JMHelper.getInstance().mJCClient.getUserId(), true);
        AppRig.pump();
        assertEquals("您已被主持人静音", toast());
        // The bottom label shows the muted state. Clicking the mute button while chairman-muted
        // opens a dialog instead of unmuting, and the self entry stays muted.
        assertEquals("关闭静音", text(room, R.id.conf_tv_mute));
        AppRig.click(room.findViewById(R.id.view_mute));
        assertEquals("您已被主持人静音", dialogMessage());
        assertTrue(JMHelper.getInstance().mJCConference.getConferenceInfo().getSelf().isMute());

        chair.mute(JMHelper.getInstance().mJCClient.getUserId(), false);
        AppRig.pump();
        assertEquals("主持人已解除您的静音", toast());
        assertFalse(JMHelper.getInstance().mJCConference.getConferenceInfo().getSelf().isMute());
    }

    @Test
    public void memberSeesTheChairMoveToThemAndTheMeetingEnd() {
        OtherClient chair = other("chair");
        JMRoomActivity room = joinRoomOf(chair);
        AppRig.click(room.findViewById(R.id.view_more));
        // A member's more panel has no permission item. The later check shows that item appears
        // once the chair has moved to the user.
        assertFalse(room.findViewById(R.id.view_permission).isShown());
        AppRig.click(room.findViewById(R.id.view_more));

        chair.lock(true);
        AppRig.pump();
        assertEquals("会议已锁定", toast());
        assertTrue(room.findViewById(R.id.conf_img_lock).isShown());

        chair.changeChairman(JMHelper.getInstance().mJCClient.getUserId());
        AppRig.pump();
        assertEquals("您已成为主持人", toast());
        assertTrue(JMHelper.getInstance().mJCConference.getConferenceInfo().getSelf().isChairman());
        AppRig.click(room.findViewById(R.id.view_more));
        assertTrue(room.findViewById(R.id.view_permission).isShown());

        chair.end();
        AppRig.pump();
        // The chair ending the meeting finishes the room activity and leaves the conference state
        // at 0.
        assertTrue(room.isFinishing());
        assertEquals(0, JMHelper.getInstance().mJCConference.getState());
    }

    @Test
    public void memberRemovedByTheChairmanIsTold() {
        OtherClient chair = other("chair");
        JMRoomActivity room = joinRoomOf(chair);

        chair.kick(JMHelper.getInstance().mJCClient.getUserId());
        AppRig.pump();
        assertEquals("您已被主持人移出会议", dialogMessage());
        assertFalse(room.isFinishing());
        // Back is ignored while the removal dialog is up, so the dialog stays showing. Only its
        // confirm button finishes the room and drops the conference state to 0.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        confirmDialog();
        assertTrue(room.isFinishing());
        assertEquals(0, JMHelper.getInstance().mJCConference.getState());
    }

    @Test
    public void cameraErrorTurnsTheCameraOff() {
        OtherClient chair = other("chair");
        JMRoomActivity room = joinRoomOf(chair);
        // The camera is switched on first, so the capture failure has video to turn off.
        AppRig.click(room.findViewById(R.id.view_camera));
        assertTrue(JMHelper.getInstance().mJCConference.getConferenceInfo().getUploadVideo());
        // Recording starts after the camera is on, so toasts.get(0) is the first message shown
        // after the capture failure.
        List<String> toasts = recordToasts();

        ZmfVideo.captureFail(ZmfVideo.CaptureFront());
        AppRig.pump();
        assertEquals("摄像头异常，已关闭视频", toasts.get(0));
        assertFalse(JMHelper.getInstance().mJCConference.getConferenceInfo().getUploadVideo());
        assertEquals("打开摄像头", text(room, R.id.conf_tv_camera));

        // Back on the room, the camera is turned on again.
        stop(room);
        // After stop and restart, video upload is on again and the helper's camera-error flag is
        // false.
        restart(room);
        assertTrue(JMHelper.getInstance().mJCConference.getConferenceInfo().getUploadVideo());
        assertFalse(JMHelper.getInstance().getIsCameraError());
    }

    // ------------------------------------------------------------------ rules the jobs rest on

    @Test
    public void memberSeesNoChairmanControls() {
        OtherClient chair = other("chair");
        JMRoomActivity room = joinRoomOf(chair);
        View list = openMembers(room);
        assertFalse(list.findViewById(R.id.conf_layout_mute).isShown());
        assertEquals("主持人", text(row(list, chair.getUserId()), R.id.conf_part_admin));
        tapRow(list, chair.getUserId());
        assertNull(menuFragment(room));
    }

    @Test
    public void allMutedMemberCannotUnmuteThemself() {
        OtherClient chair = other("chair");
        JMRoomActivity room = joinRoomOf(chair);
        chair.muteAll(true);
        AppRig.pump();
        assertEquals("主持人  已开启全员静音", toast());
        AppRig.click(room.findViewById(R.id.view_mute));
        assertEquals("主持人已开启全员静音，您无法自行解除静音", dialogMessage());
        // The dialog refuses the self-unmute, and audio upload stays off.
        assertFalse(JMHelper.getInstance().mJCConference.getConferenceInfo().getUploadAudio());
    }

    @Test
    public void searchMatchesTheTextAsTypedOrInOneCase() {
        JMRoomActivity room = startMeeting();
        // The three names differ only in case and position, so each of the three matching rules
        // can be told apart.
        OtherClient upper = other("ABC");
        OtherClient inner = other("xabx");
        // The third client, Abc, is not kept. It is reached only through the row counts and the
        // mixed-case query.
        for (OtherClient each : new OtherClient[]{upper, inner, other("Abc")}) {
            each.join(number(), "");
        }
        AppRig.pump();
        View list = openMembers(room);
        // As typed, in upper case or in lower case: "ab" finds "ABC" and "xabx", not "Abc".
        search(list, "ab");
        assertEquals(2, rows(list).size());
        assertNotNull(row(list, upper.getUserId()));
        assertNotNull(row(list, inner.getUserId()));
        search(list, "Ab");
        // For "Ab", the text as typed matches Abc, the upper-case form AB matches ABC, and the
        // lower-case form ab matches xabx, which makes three rows.
        assertEquals(3, rows(list).size());
        search(list, "");
        // An empty query shows all four rows, the user's own row included.
        assertEquals(4, rows(list).size());
    }

    // ------------------------------------------------------------------ helpers

    /** The other member's meeting, the user joined by number from the home screen, not in the chair. */
    private static JMRoomActivity joinRoom(String number) {
        JMRoomActivity room = AppRig.joinMeeting(number, "");
        // Every member-side test relies on this check that the user did not land in the chair.
        assertFalse(JMHelper.getInstance().mJCConference.getConferenceInfo().getSelf().isChairman());
        return room;
    }

    private static JMRoomActivity joinRoomOf(OtherClient chair) {
        return joinRoom(meetingOf(chair, "weekly", ""));
    }

    private static String number() {
        // Reads the number of the meeting the user is in now, so callers must have started or
        // joined one first.
        return JMHelper.getInstance().mJCConference.getConferenceInfo().getConfNumber();
    }

    private static DialogFragment partList(Activity room) {
        // The tag lookup returns null when the list is closed, which the tests use to check that
        // it went away.
        return (DialogFragment) room.getFragmentManager().findFragmentByTag("PartViewFragment");
    }

    private static DialogFragment menuFragment(Activity room) {
        return (DialogFragment) room.getFragmentManager().findFragmentByTag("BottomMenuFragment");
    }

    private static View openMembers(Activity room) {
        AppRig.click(room.findViewById(R.id.conf_member_layout));
        DialogFragment part = partList(room);
        assertNotNull("member list not open", part);
        // The dialog's decor view is returned so that findViewById reaches every view inside the
        // list dialog.
        return part.getDialog().getWindow().getDecorView();
    }

    private static List<View> rows(View list) {
        RecyclerView recycler = list.findViewById(R.id.conf_partlist);
        // Measuring at an exact 1080 px width and at most 4000 px height, then laying out, makes
        // the RecyclerView bind its rows before they are read.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add(recycler.getChildAt(i));
        }
        // The check fails if any item was left unbound, so the returned rows always cover the
        // whole adapter.
        assertEquals(recycler.getAdapter().getItemCount(), rows.size());
        return rows;
    }

    private static View row(View list, String name) {
        for (View row : rows(list)) {
            if (name.contentEquals(((TextView) row.findViewById(R.id.conf_part_name)).getText())) {
                return row;
            }
        }
        // Returns null when no row shows that name. tapRow asserts against that, while the search
        // test uses it through assertNotNull.
        return null;
    }

    private static void tapRow(View list, String name) {
        View row = row(list, name);
        assertNotNull(name, row);
        // The click goes to item_part_layout inside the row rather than to the row view itself.
        AppRig.click(row.findViewById(R.id.item_part_layout));
    }

    private static String menuTitle(Activity room) {
        ListView menu = (ListView) menuFragment(room).getView();
        // Item 0's view is built straight from the adapter with no layout pass, and its text is
        // read as the menu's title.
        return ((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.menu_item)).getText().toString();
    }

    /** Taps the bottom menu's item of that text. */
    private static void menu(Activity room, String item) {
        DialogFragment fragment = menuFragment(room);
        assertNotNull("no menu", fragment);
        ListView menu = (ListView) fragment.getView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Each item view is built from the adapter and clicked with performItemClick, with
            // position and id both set to i, so no layout pass is needed.
            View view = menu.getAdapter().getView(i, null, menu);
            if (item.contentEquals(((TextView) view.findViewById(R.id.menu_item)).getText())) {
                menu.performItemClick(view, i, i);
                AppRig.pump();
                return;
            }
        }
        // When no item has that text, the test fails with the text it was looking for.
        throw new AssertionError("no menu item " + item);
    }

    private static void confirmDialog() {
        // Acts on the most recently shown dialog, where dia_confirm and dia_cancel are the two
        // buttons.
        AppRig.click(ShadowDialog.getLatestDialog().findViewById(R.id.dia_confirm));
    }

    private static void cancelDialog() {
        AppRig.click(ShadowDialog.getLatestDialog().findViewById(R.id.dia_cancel));
    }

    /** From now on, the text of every toast shown (JMToast reuses one toast; one must have been shown). */
    private static List<String> recordToasts() {
        final List<String> texts = new ArrayList<>();
        // The last child of the latest toast's view is taken as its text view. Because the same
        // toast is reused, a watcher there sees each later message as a text change.
        ViewGroup view = (ViewGroup) ShadowToast.getLatestToast().getView();
        ((TextView) view.getChildAt(view.getChildCount() - 1)).addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                texts.add(s.toString());
            }
        });
        return texts;
    }

    private static ViewPager pager(Activity room) {
        return room.findViewById(R.id.viewPager);
    }

    /** Types into the member list's search field and waits for the filtered rows. */
    private static void search(View list, String text) {
        SearchView search = list.findViewById(R.id.part_search);
        // Passing false sets the query without submitting it.
        search.setQuery(text, false);
        // Real 10 ms sleeps alternate with draining the main looper, a hundred times or about one
        // second in all. This gives work off the main thread time to post the filtered rows.
        for (int i = 0; i < 100; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void doubleTap(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Two down and up pairs start 150 ms apart and each press lasts 50 ms, which forms a
        // double tap at the centre. One second of looper time then runs anything the gesture
        // scheduled.
        touch(view, t, t, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t, t + 50, MotionEvent.ACTION_UP, x, y);
        touch(view, t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t + 150, t + 200, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void drag(View view, float dx, float dy) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            // All moves share the first down time and step evenly over 200 ms. The finger sits at
            // x - dx·i/10, so at i = 10 it reaches x - dx, where the up event lands.
            touch(view, t, t + 20 * i, MotionEvent.ACTION_MOVE, x - dx * i / 10, y - dy * i / 10);
        }
        touch(view, t, t + 220, MotionEvent.ACTION_UP, x - dx, y - dy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(View view, long down, long time, int action, float x, float y) {
        // The event is built with meta state 0. It is recycled after dispatch because
        // MotionEvent.obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
