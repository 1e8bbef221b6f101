/*
 * Robolectric tests that drive the meeting room opened by AppRig's startMeeting or joinMeeting,
 * with every other member played by an OtherClient joining the same meeting number. Each test acts
 * through clicks, raw touch events or the other clients, then pumps the main looper before it
 * reads views, toasts, dialogs and the conference held by JMHelper. The helpers at the end read
 * names from the grid page shown in the ViewPager and from the strip, synthesise taps and double
 * taps, count camera renders through a Zmf observer and find the floating window among the
 * WindowManager's views. AppRig.reset runs after every test.
 */
package com.zenrimex.meeting.plugin.ui.fragment;

import static com.zenrimex.meeting.plugin.AppRig.dialog;
import static com.zenrimex.meeting.plugin.AppRig.icon;
import static com.zenrimex.meeting.plugin.AppRig.joinMeeting;
import static com.zenrimex.meeting.plugin.AppRig.joined;
import static com.zenrimex.meeting.plugin.AppRig.meetingOf;
import static com.zenrimex.meeting.plugin.AppRig.other;
import static com.zenrimex.meeting.plugin.AppRig.restart;
import static com.zenrimex.meeting.plugin.AppRig.startMeeting;
import static com.zenrimex.meeting.plugin.AppRig.stop;
import static com.zenrimex.meeting.plugin.AppRig.text;
import static com.zenrimex.meeting.plugin.AppRig.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvabex.cloud.service.OtherClient;
import com.cyvabex.cloud.zmf.Zmf;
import com.cyvabex.cloud.zmf.ZmfObserver;
import com.zenrimex.conference.InviteActivity;
import com.zenrimex.meeting.plugin.AppRig;
import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.adapter.PagerAdapter;
import com.zenrimex.meeting.plugin.ui.activity.JMRoomActivity;
import com.zenrimex.meeting.plugin.utils.MtcUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The meeting room as a user runs it, in a room opened by a real start or join against the meeting
 * service stand-in; the other members are {@link OtherClient}s of the same service.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {
    @After
    public void tearDown() {
        // JUnit runs this after each test, failing ones included, so the rig is reset between any
        // two tests.
        AppRig.reset();
    }

    // ------------------------------------------------------------------ jobs

    /** U14: tiles of the members with media, pages of nine with dots, the strip, the timer and the number. */
    @Test
    public void roomShowsTilesPagesStripTimerAndNumber() {
        // The room opens with the user in it; the user's tile comes first below.
        JMRoomActivity room = startMeeting();
        // The number of the meeting just started is what each joined member dials.
        String number = JMHelper.getInstance().mJCConference.getConferenceInfo().getConfNumber();
        OtherClient last = null;
        // Nine members plus the user make ten members with media, one more than a page holds.
        for (int i = 0; i < 9; i++) {
            last = joined("member", number);
        }
        // An eleventh member who stops sending audio has no media, so it belongs in the strip
        // rather than the grid.
        OtherClient silent = joined("member", number);
        silent.sendAudio(false);
        // Members' notifications reach the room only once the looper runs.
        AppRig.pump();

        // The title bar shows the number as MtcUtils.format lays it out, not the raw digits.
        assertEquals(MtcUtils.format(number), text(room, R.id.conf_tv_name));
        ViewPager pager = room.findViewById(R.id.conf_viewpager);
        // Ten members with media in pages of nine give 9 + 1, so two pages.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(9, tiles(room).size());
        assertEquals("王小明", tiles(room).get(0));
        // The strip holds only the silent member, shown by user id.
        List<String> strip = names(room.findViewById(R.id.normalRecyclerView), R.id.conf_normal_name);
        assertEquals(1, strip.size());
        assertEquals(silent.getUserId(), strip.get(0));

        // Page 2 holds the tenth tile alone.
        pager.setCurrentItem(1);
        AppRig.pump();
        assertEquals(1, tiles(room).size());
        // Both dots show on page 2's white background, the current one apart from the other.
        final List<Integer> dots = new ArrayList<>();
        // A Canvas that records the paint colour of each circle captures the indicator's dots
        // without rendering anything.
        room.findViewById(R.id.indicator).draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                dots.add(paint.getColor());
            }
        });
        // The page colour is taken from the parent of the top view, whose background must be a
        // ColorDrawable or the cast fails.
        int page = ((ColorDrawable) ((View) room.findViewById(R.id.conf_top_view).getParent()).getBackground()).getColor();
        assertEquals(2, dots.size());
        for (int dot : dots) {
            // Each dot must be fully opaque and differ from the page colour, else it would vanish
            // on the white page.
            assertTrue(Integer.toHexString(dot), Color.alpha(dot) == 0xFF && dot != page);
        }
        // The current page's dot must differ in colour from the other dot.
        assertFalse(dots.get(0).equals(dots.get(1)));

        // The silent member leaving raises the leave toast with its user id and empties the strip.
        silent.leave();
        AppRig.pump();
        assertEquals(room.getString(R.string.conf_leave_tips, silent.getUserId()), toast());
        assertEquals(0, names(room.findViewById(R.id.normalRecyclerView), R.id.conf_normal_name).size());

        // A page dropped when a member leaves comes back with the next to join, and shows later joins.
        last.leave();
        // With the silent member gone and one tiled member leaving, nine members with media
        // remain, so one page.
        AppRig.pump();
        assertEquals(1, pager.getAdapter().getCount());
        // A tenth member with media brings page 2 back; after switching to it, an eleventh joins
        // and page 2 shows 2 tiles.
        joined("member", number);
        pager.setCurrentItem(1);
        AppRig.pump();
        joined("member", number);
        assertEquals(2, tiles(room).size());
        // The room keeps the screen on through its window flag.
        assertTrue((room.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // The test window never reports itself shown, which a running Chronometer waits for.
        room.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // The chronometer text is parsed as minutes and seconds.
        int before = seconds(text(room, R.id.conf_chronometer));
        // After 5.5 s of looper time the display must be exactly five seconds later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertEquals(before + 5, seconds(text(room, R.id.conf_chronometer)));
    }

    /** U14: the volume reports light a speaking member's tile and put it out again. */
    @Test
    public void speakingMemberTileTurnsRed() {
        JMRoomActivity room = startMeeting();
        // One member with audio joins the user's meeting.
        OtherClient other = joined("member", JMHelper.getInstance().mJCConference.getConferenceInfo().getConfNumber());
        // The speaking colour comes from the app's resources, so a change there is followed here.
        int red = room.getResources().getColor(R.color.conf_video_bg_red);

        // A volume report of 70 must light the member's tile red.
        other.speak(70);
        AppRig.pump();
        assertEquals(red, tileBackground(room, other.getUserId()));

        // The tile is checked only after two zero-level reports; the test does not require a
        // single one to put it out.
        other.speak(0);
        other.speak(0);
        AppRig.pump();
        assertFalse(red == tileBackground(room, other.getUserId()));
    }

    /** U15: tapping a member's video fills the screen with it; tapping it again returns to the tiles. */
    @Test
    public void enlargeMemberVideoAndReturn() {
        JMRoomActivity room = startMeeting();
        OtherClient other = joined("member", JMHelper.getInstance().mJCConference.getConferenceInfo().getConfNumber());
        // The member sends video and the user turns the camera on, so both tiles hold renderers.
        other.sendVideo(true);
        AppRig.click(room.findViewById(R.id.view_camera));

        View tile = tile(room, other.getUserId());
        // A member with video shows a SurfaceView as the first child of its tile's video holder.
        assertTrue(((ViewGroup) tile.findViewById(R.id.large_video)).getChildAt(0) instanceof SurfaceView);
        // Tapping the tile's video opens the large view with that member's name and video.
        AppRig.click(tile.findViewById(R.id.large_video));
        assertTrue(room.findViewById(R.id.view_large_layout).isShown());
        assertEquals(other.getUserId(), text(room, R.id.conf_large_displayname));
        assertTrue(((ViewGroup) room.findViewById(R.id.view_large_video)).getChildAt(0) instanceof SurfaceView);
        // My own video shows small, once, whatever the other members do with theirs.
        ViewGroup mine = room.findViewById(R.id.view_min_video);
        // The user's own video sits in the small holder as exactly one child.
        assertEquals(1, mine.getChildCount());
        // Another member starting video must not add a second copy of the user's video.
        joined("member", JMHelper.getInstance().mJCConference.getConferenceInfo().getConfNumber()).sendVideo(true);
        AppRig.pump();
        assertEquals(1, mine.getChildCount());

        // Tapping the large video closes it and brings back the grid, now with 3 tiles: the user
        // and both members.
        AppRig.click(room.findViewById(R.id.view_large_video));
        assertFalse(room.findViewById(R.id.view_large_layout).isShown());
        assertTrue(room.findViewById(R.id.conf_top_view).isShown());
        assertEquals(3, tiles(room).size());
    }

    /** U15: the large view and my own video small in it close by themselves when its member stops video or leaves. */
    @Test
    public void enlargedVideoClosesWhenMemberStopsVideoOrLeaves() {
        JMRoomActivity room = startMeeting();
        OtherClient other = joined("member", JMHelper.getInstance().mJCConference.getConferenceInfo().getConfNumber());
        other.sendVideo(true);
        AppRig.click(room.findViewById(R.id.view_camera));
        // The baseline render count is taken before enlarging, with the user's camera on.
        int renders = cameraRenders(room);
        AppRig.click(tile(room, other.getUserId()).findViewById(R.id.large_video));
        assertTrue(room.findViewById(R.id.view_large_layout).isShown());

        // When the enlarged member stops video, the large view closes and the grid again shows the
        // user and that member.
        other.sendVideo(false);
        AppRig.pump();
        assertFalse(room.findViewById(R.id.view_large_layout).isShown());
        assertEquals(2, tiles(room).size());
        // An equal count after closing means the large view left the user's camera drawn by as
        // many renders as before.
        assertEquals(renders, cameraRenders(room));

        // Video again, enlarged again: the small holder still has one child, and the member
        // leaving closes the view the same way.
        other.sendVideo(true);
        AppRig.pump();
        AppRig.click(tile(room, other.getUserId()).findViewById(R.id.large_video));
        assertEquals(1, ((ViewGroup) room.findViewById(R.id.view_min_video)).getChildCount());
        other.leave();
        AppRig.pump();
        assertFalse(room.findViewById(R.id.view_large_layout).isShown());
        assertEquals(renders, cameraRenders(room));
    }

    /** U16: the microphone button mutes and unmutes, with its toast and label. */
    @Test
    public void muteAndUnmuteMyself() {
        JMRoomActivity room = startMeeting();
        // Audio starts on, so the button offers to mute.
        assertEquals("静音", text(room, R.id.conf_tv_mute));

        // Muting shows its toast, relabels the button, swaps the icon resource and clears the
        // user's audio flag in the conference info.
        AppRig.click(room.findViewById(R.id.view_mute));
        assertEquals(room.getString(R.string.conf_ok_mute), toast());
        assertEquals("关闭静音", text(room, R.id.conf_tv_mute));
        assertEquals(R.mipmap.conf_bottom_closemute, icon(room, R.id.conf_view_mute));
        assertFalse(JMHelper.getInstance().mJCConference.getConferenceInfo().getSelf().isAudio());

        // A second tap restores label, icon and audio flag with the unmute toast.
        AppRig.click(room.findViewById(R.id.view_mute));
        assertEquals(room.getString(R.string.conf_cancel_mute), toast());
        assertEquals("静音", text(room, R.id.conf_tv_mute));
        assertEquals(R.mipmap.conf_bottom_openmute, icon(room, R.id.conf_view_mute));
        assertTrue(JMHelper.getInstance().mJCConference.getConferenceInfo().getSelf().isAudio());
    }

    /** U17: the camera button turns my video on and off. */
    @Test
    public void cameraOnAndOff() {
        JMRoomActivity room = startMeeting();
        // The camera starts off.
        assertEquals("打开摄像头", text(room, R.id.conf_tv_camera));

        // Turning it on shows the switch-camera button and puts a SurfaceView in the user's own
        // tile.
        AppRig.click(room.findViewById(R.id.view_camera));
        assertEquals(room.getString(R.string.conf_open_camera), toast());
        assertEquals("关闭摄像头", text(room, R.id.conf_tv_camera));
        assertTrue(room.findViewById(R.id.conf_switch_camera).isShown());
        assertTrue(((ViewGroup) tile(room, "王小明").findViewById(R.id.large_video)).getChildAt(0) instanceof SurfaceView);

        // Turning it off hides the switch and shows the head image in the user's tile again.
        AppRig.click(room.findViewById(R.id.view_camera));
        assertEquals(room.getString(R.string.conf_close_camera), toast());
        assertEquals("打开摄像头", text(room, R.id.conf_tv_camera));
        assertFalse(room.findViewById(R.id.conf_switch_camera).isShown());
        assertEquals(View.VISIBLE, tile(room, "王小明").findViewById(R.id.conf_img_head).getVisibility());
    }

    /** U18: with the camera on, the switch goes to the other camera and back. */
    @Test
    public void switchCamera() {
        JMRoomActivity room = startMeeting();
        // Switching needs the camera on, so it is turned on first and the current camera id is
        // recorded.
        AppRig.click(room.findViewById(R.id.view_camera));
        String front = JMHelper.getInstance().mJCMediaDevice.getCurrentCamera().cameraId;

        // Each tap of the switch moves to a different camera; two taps return to the first.
        AppRig.click(room.findViewById(R.id.conf_switch_camera));
        String back = JMHelper.getInstance().mJCMediaDevice.getCurrentCamera().cameraId;
        assertFalse(front.equals(back));
        AppRig.click(room.findViewById(R.id.conf_switch_camera));
        assertEquals(front, JMHelper.getInstance().mJCMediaDevice.getCurrentCamera().cameraId);

        // The SDK's front/back switch, which logs the camera id, works while the camera is on.
        assertTrue(JMHelper.getInstance().mJCMediaDevice.switchCameraBetweenFrontAndBack());
        // Starting from the first camera, the SDK's own switch lands on the camera the button
        // chose.
        assertEquals(back, JMHelper.getInstance().mJCMediaDevice.getCurrentCamera().cameraId);
    }

    /** U19: the speaker button switches to the earpiece and back, with its toast and label. */
    @Test
    public void speakerAndEarpiece() {
        JMRoomActivity room = startMeeting();
        // Sound starts on the speaker.
        assertEquals("扬声器", text(room, R.id.conf_tv_speak));

        // Each tap toggles between earpiece and speaker, each with its own toast and label.
        AppRig.click(room.findViewById(R.id.view_speak));
        assertEquals(room.getString(R.string.conf_receiver_play), toast());
        assertEquals("听筒", text(room, R.id.conf_tv_speak));

        AppRig.click(room.findViewById(R.id.view_speak));
        assertEquals(room.getString(R.string.conf_speaker_play), toast());
        assertEquals("扬声器", text(room, R.id.conf_tv_speak));
    }

    /** U20: the info dialog names the title, the chairman, the number and the password. */
    @Test
    public void meetingInfoDialog() {
        OtherClient chairman = other("member");
        // Another client creates the meeting with a title and password, so the user joins as a
        // plain member using that password.
        String number = meetingOf(chairman, "design review", "123456");
        JMRoomActivity room = joinMeeting(number, "123456");

        AppRig.click(room.findViewById(R.id.conf_details));
        // AppRig.dialog supplies the view of the info dialog.
        View dialog = dialog();
        assertEquals("design review", text(dialog, R.id.conf_info_title));
        assertEquals(chairman.getUserId(), text(dialog, R.id.conf_info_chairman));
        // The number shows formatted as in the title bar; the password shows as entered.
        assertEquals(MtcUtils.format(number), text(dialog, R.id.conf_info_number));
        assertEquals("123456", text(dialog, R.id.conf_info_password));

        // The close button must dismiss the dialog.
        AppRig.click(dialog.findViewById(R.id.conf_info_close));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** U21 / C5: invite opens the host's invite screen. */
    @Test
    public void inviteOpensHostInviteScreen() {
        // Here the user started the meeting and so is its chairman.
        JMRoomActivity room = startMeeting();
        AppRig.click(room.findViewById(R.id.conf_add_layout));
        // Invite starts the host's InviteActivity, seen as the next started activity.
        Intent intent = shadowOf(AppRig.app()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(InviteActivity.class.getName(), intent.getComponent().getClassName());
    }

    /** U21: a member who is not chairman cannot invite while the meeting is locked. */
    @Test
    public void inviteRefusedWhileLockedForNonChairman() {
        OtherClient chairman = other("member");
        String number = meetingOf(chairman, "locked", "");
        JMRoomActivity room = joinMeeting(number, "");
        // The chairman locks the meeting after the user has joined.
        chairman.lock(true);
        AppRig.pump();

        AppRig.click(room.findViewById(R.id.conf_add_layout));
        // No activity starts; the dialog telling that the room is locked shows instead.
        assertNull(shadowOf(AppRig.app()).getNextStartedActivity());
        assertNotNull(AppRig.findText(dialog(), "会议室已锁定，禁止邀请人员入会"));
    }

    /** U32: minimise to the floating window, tap it to return; Back also minimises. */
    @Test
    public void minimiseToFloatingWindowAndReturn() {
        // The overlay permission is granted through ShadowSettings, so minimising can add the
        // floating window.
        ShadowSettings.setCanDrawOverlays(true);
        JMRoomActivity room = startMeeting();

        // Minimising finishes the room but keeps the user in the meeting, with the floating window
        // shown.
        AppRig.click(room.findViewById(R.id.conf_img_minimize));
        assertTrue(room.isFinishing());
        View window = floatingWindow();
        assertNotNull(window);
        assertTrue(inConf());

        // The floating window gets raw touch events rather than a click, and tapping it reopens
        // the room and removes the window.
        tap(window);
        JMRoomActivity back = AppRig.next(JMRoomActivity.class);
        assertNull(floatingWindow());
        // The reopened room shows the same meeting's number.
        assertEquals(MtcUtils.format(JMHelper.getInstance().mJCConference.getConferenceInfo().getConfNumber()),
                text(back, R.id.conf_tv_name));

        // Back minimises the same way as the minimise button.
        back.onBackPressed();
        AppRig.pump();
        assertTrue(back.isFinishing());
        assertNotNull(floatingWindow());

        tap(floatingWindow());
        JMRoomActivity again = AppRig.next(JMRoomActivity.class);
        assertNull(floatingWindow());
        // Home stops the room, coming back starts it again.
        stop(again);
        assertNotNull(floatingWindow());
        restart(again);
        assertNull(floatingWindow());
    }

    /** U32: without the overlay permission minimising asks for it. */
    @Test
    public void minimiseWithoutOverlayPermissionOpensItsSetting() {
        // Without the permission, minimising opens the overlay permission setting and leaves the
        // room open.
        ShadowSettings.setCanDrawOverlays(false);
        JMRoomActivity room = startMeeting();
        AppRig.click(room.findViewById(R.id.conf_img_minimize));
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        assertFalse(room.isFinishing());
    }

    /** U33: a member leaves through the exit dialog, which offers no end button; the room closes. */
    @Test
    public void leaveMeeting() {
        OtherClient chairman = other("member");
        // The user joins another client's meeting, so the exit dialog has no end button.
        String number = meetingOf(chairman, "standup", "");
        JMRoomActivity room = joinMeeting(number, "");

        AppRig.click(room.findViewById(R.id.conf_img_exit));
        View dialog = dialog();
        assertFalse(dialog.findViewById(R.id.conf_leave_over).isShown());
        // Leaving finishes the room, leaves the conference and sends the chairman a message whose
        // type is leave.
        AppRig.click(dialog.findViewById(R.id.conf_leave_ok));

        assertTrue(room.isFinishing());
        assertFalse(inConf());
        assertTrue(chairman.received("MtcConf2MessageReceivedNotification", "\"messageType\":\"leave\""));
    }

    /** U34: the chairman ends the meeting for everyone. */
    @Test
    public void chairmanEndsMeetingForEveryone() {
        // The user started the meeting and is chairman, so the exit dialog shows the chairman's
        // tip and the end button.
        JMRoomActivity room = startMeeting();
        OtherClient member = joined("member", JMHelper.getInstance().mJCConference.getConferenceInfo().getConfNumber());

        AppRig.click(room.findViewById(R.id.conf_img_exit));
        View dialog = dialog();
        assertEquals(room.getString(R.string.leave_conf_tip), text(dialog, R.id.conf_leave_msg));
        // Ending drops the member, who receives a leave notification carrying 2005.
        AppRig.click(dialog.findViewById(R.id.conf_leave_over));

        assertTrue(room.isFinishing());
        assertFalse(inConf());
        assertFalse(member.isJoined());
        assertTrue(member.received("MtcConf2DidLeaveNotification", "2005"));
    }

    /**
     * U35: a double tap shows the statistics, refreshed from the service; a double tap on them hides them. On a
     * shared screen the sharer's name opens them, and once hidden they stop refreshing, however often it was tapped.
     */
    @Test
    public void statisticsOverlay() throws Exception {
        JMRoomActivity room = startMeeting();
        TextView info = room.findViewById(R.id.conf_tv_info);
        // A double tap on the info area starts the statistics refresh; the first report counts one
        // member.
        doubleTap(room.findViewById(R.id.conf_info_view));
        waitFor(info, "\"Members\":1");
        assertTrue(info.isShown());
        // The text starts with the meeting number after "conferenceId:".
        assertTrue(info.getText().toString().startsWith("conferenceId:"
                + JMHelper.getInstance().mJCConference.getConferenceInfo().getConfNumber()));

        // A second member shows in the next refresh as two members.
        OtherClient sharer = joined("member", JMHelper.getInstance().mJCConference.getConferenceInfo().getConfNumber());
        waitFor(info, "\"Members\":2");

        // A double tap on the shown statistics hides them.
        doubleTap(info);
        assertFalse(info.isShown());

        // While the member shares its screen, the sharer's name opens the statistics of the shared
        // view.
        sharer.shareScreen(true);
        AppRig.pump();
        TextView shared = room.findViewById(R.id.conf_share_info);
        // Two double taps on the name must not leave two refreshes running.
        doubleTap(room.findViewById(R.id.conf_share_name));
        doubleTap(room.findViewById(R.id.conf_share_name));
        waitFor(shared, "\"Members\":2");
        doubleTap(shared);
        assertFalse(shared.isShown());
        // A third member joins after the shared statistics were hidden.
        joined("member", JMHelper.getInstance().mJCConference.getConferenceInfo().getConfNumber());
        // 40 pauses of 100 ms give four seconds of real time, more than the 3 s refresh period,
        // with the looper run after each.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // No count of three may appear, so no refresh still writes to the hidden view.
        assertFalse(shared.getText().toString().contains("\"Members\":3"));
    }

    // ------------------------------------------------------------------ rules

    /** Tile order (JMHelper.getParticipants): chairman first, self next, video before audio; no media goes below. */
    @Test
    public void tilesOrderChairmanSelfThenVideoBeforeAudio() {
        OtherClient chairman = other("member");
        // The chairman creates the meeting; one member joins with audio only before the user,
        // another after the user and sends video.
        String number = meetingOf(chairman, "order", "");
        OtherClient audio = joined("member", number);
        JMRoomActivity room = joinMeeting(number, "");
        OtherClient video = joined("member", number);
        video.sendVideo(true);
        AppRig.pump();
        // With no video of its own the chairman sorts after the video member and before the audio
        // member.
        assertEquals(Arrays.asList(video.getUserId(), chairman.getUserId(), audio.getUserId()), tiles(room));
        // The user, with no media at this point, shows only in the strip.
        assertEquals(Arrays.asList("王小明"), names(room.findViewById(R.id.normalRecyclerView), R.id.conf_normal_name));

        // Once the chairman and the user both send video: chairman, user, other video, then audio.
        chairman.sendVideo(true);
        AppRig.click(room.findViewById(R.id.view_camera));
        assertEquals(Arrays.asList(chairman.getUserId(), "王小明", video.getUserId(), audio.getUserId()), tiles(room));
    }

    // ------------------------------------------------------------------ helpers

    private static int seconds(String mmss) {
        // "01:05" gives 65; an "h:mm:ss" text would be read as hours and minutes, the seconds part
        // being ignored.
        String[] parts = mmss.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static boolean inConf() {
        // The tests count the user in the meeting only while the conference state equals 2.
        return JMHelper.getInstance().mJCConference.getState() == 2;
    }

    /** The names on the tiles of the grid page shown. */
    private static List<String> tiles(Activity room) {
        // The shown page is the adapter's fragment at the pager's current item; its grid lists
        // only the tiles laid out.
        ViewPager pager = room.findViewById(R.id.conf_viewpager);
        JMVideoFragment page = ((PagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return names(page.getView().findViewById(R.id.videoRecyclerView), R.id.conf_displayname);
    }

    private static View tile(Activity room, String name) {
        // findViewById returns the first grid under the pager in view order, and only children the
        // RecyclerView has laid out are searched.
        RecyclerView grid = (RecyclerView) room.findViewById(R.id.conf_viewpager).findViewById(R.id.videoRecyclerView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            // contentEquals compares with the shown CharSequence without turning it into a String.
            if (name.contentEquals(((TextView) tile.findViewById(R.id.conf_displayname)).getText())) {
                return tile;
            }
        }
        // The failure names the tiles of the shown page.
        throw new AssertionError("no tile for " + name + " in " + tiles(room));
    }

    private static int tileBackground(Activity room, String name) {
        // The card's background is read as the default colour of its colour state list.
        return ((CardView) tile(room, name).findViewById(R.id.conf_video_bg)).getCardBackgroundColor().getDefaultColor();
    }

    private static List<String> names(View list, int id) {
        List<String> names = new ArrayList<>();
        // The names come in child order of laid-out rows, so off-screen rows are left out.
        RecyclerView recycler = (RecyclerView) list;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            names.add(((TextView) recycler.getChildAt(i).findViewById(id)).getText().toString());
        }
        return names;
    }

    /** How many renders draw my camera: each tells of its start and first frame when the camera switches. */
    private static int cameraRenders(Activity room) {
        // A one-element array lets the anonymous observer add to the count.
        final int[] renders = {0};
        ZmfObserver counter = new ZmfObserver() {
            @Override
            public void handleNotification(int type, JSONObject info) {
                // Only notifications whose JSON has a Render key count.
                renders[0] += info.has("Render") ? 1 : 0;
            }
        };
        // The observer is added just around one camera switch, so only that switch's renders
        // count; each call leaves the camera switched.
        Zmf.addObserver(counter);
        AppRig.click(room.findViewById(R.id.conf_switch_camera));
        Zmf.removeObserver(counter);
        return renders[0];
    }

    /** The floating window's view, or null when none is shown. */
    private static View floatingWindow() {
        WindowManager wm = (WindowManager) AppRig.app().getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists every view added to the WindowManager.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // The floating window is the one holding the in-meeting text.
            if (AppRig.findText(view, "会议中") != null) {
                return view;
            }
        }
        return null;
    }

    private static void tap(View view) {
        // A down and, 50 ms later, an up at (5, 5) in the view's coordinates make one tap; the
        // looper then runs.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        AppRig.pump();
    }

    private static void doubleTap(View view) {
        // The second tap starts 100 ms after the first, inside the platform's double-tap timeout,
        // so it is seen as one double tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now + 100, now + 100, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now + 100, now + 150, MotionEvent.ACTION_UP, 5, 5, 0));
        AppRig.pump();
    }

    /** The overlay refreshes from a timer thread every 3 s; waits up to 8 s of real time for the text. */
    private static void waitFor(TextView view, String text) throws InterruptedException {
        // 80 tries of 100 ms give up to 8 s; running the looper after each sleep delivers text
        // posted from the timer thread.
        for (int i = 0; i < 80 && !view.getText().toString().contains(text); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A failure shows the text actually found.
        assertTrue(view.getText().toString(), view.getText().toString().contains(text));
    }
}
