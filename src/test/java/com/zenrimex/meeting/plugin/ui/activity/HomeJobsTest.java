/*
 * Drives the home screen through AppRig against the in-process meeting service. It covers launch
 * and the login banner, a meeting named in the launch config, the reserved-meetings list with
 * refresh and paging, the hidden version screen, the host app's screens and the host-facing calls
 * on JMManager. Tests build state by reserving meetings through the conference object and having
 * OtherClient members join or leave, then read the UI by view id and exact text. A test must call
 * watchReserves() before reserve(), because reserve() reads the answer that mReserveWatch
 * collects. tearDown unregisters that watcher and resets AppRig, so the next test starts with no
 * screens, login or other members.
 */
package com.zenrimex.meeting.plugin.ui.activity;

import static com.zenrimex.meeting.plugin.AppRig.meetingOf;
import static com.zenrimex.meeting.plugin.AppRig.other;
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
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenrimex.conference.HostCallBack;
import com.cyvabex.cloud.service.MeetingService;
import com.cyvabex.cloud.service.OtherClient;
import com.zenrimex.conference.InviteActivity;
import com.zenrimex.conference.VersionActivity;
import com.zenrimex.meeting.JCConferenceReserveInfo;
import com.zenrimex.meeting.plugin.AppRig;
import com.zenrimex.meeting.plugin.JMConfig;
import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.JMManager;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.event.JMBus;
import com.zenrimex.meeting.plugin.event.JMSampleEventCallBack;
import com.zenrimex.meeting.plugin.utils.DateUtil;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home screen's jobs as a user or the host app runs them: login and its banner, the meeting given in the
 * config at launch, "my meetings", the version screens and the host's calls.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Banner texts compared exactly against the banner's text view, while login runs and after it
     * fails.
     */
    private static final String CONNECTING = "正在连接服务器…";
    private static final String CONNECT_FAILED = "服务器连接失败，点击重试";

    /**
     * Filled only by mReserveWatch, in the order successful reservation results arrive; reserve()
     * reads the entry its own call appended.
     */
    private final List<JCConferenceReserveInfo> mReserved = new ArrayList<>();
    /**
     * Failed results are dropped, so a failed reservation leaves the list one short and
     * reserve()'s size check fails.
     */
    private final JMSampleEventCallBack mReserveWatch = new JMSampleEventCallBack() {
        @Override
        public void onReserveResult(int reason, boolean success, int total, JCConferenceReserveInfo confInfo) {
            if (success) {
                mReserved.add(confInfo);
            }
        }
    };

    @After
    public void tearDown() {
        // Unregisters the watcher whether or not this test added it, then closes screens, leaves,
        // logs out and destroys the SDK through AppRig.
        JMBus.getInstance().removeCallBack(mReserveWatch);
        AppRig.reset();
    }

    // ------------------------------------------------------------------ C1, U1

    @Test
    public void homeOpensConnectingThenLoggedIn_andFailureBannerTapLogsInAgain() {
        // Stops after start so the banner can be checked before postCreate and resume; login has
        // not finished yet and the spinner shows.
        ActivityController<JMHomeActivity> controller = launch(AppRig.newAccount(), null, false, false).create().start();
        JMHomeActivity home = controller.get();
        assertEquals(CONNECTING, bannerText(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.connect_server_pb).getVisibility());

        // Completes the lifecycle; waitLoggedIn then pumps until the client reaches state 3, after
        // which the banner hides.
        controller.postCreate(null).resume().visible();
        AppRig.waitLoggedIn();
        assertFalse(home.findViewById(R.id.connect_server_tips).isShown());
        assertNotNull(AppRig.findText(home, "视频会议"));
        assertNotNull(AppRig.findText(home, "发起会议"));
        assertNotNull(AppRig.findText(home, "加入会议"));
        assertNotNull(AppRig.findText(home, "预约会议"));

        // Logged out (client state 1): the banner turns into the failure view; a tap logs in again.
        JMManager.getInstance().exit();
        // The pump lets the logout reach the home screen before the state and banner are read.
        AppRig.pump();
        assertEquals(1, JMHelper.getInstance().mJCClient.getState());
        assertEquals(CONNECT_FAILED, bannerText(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.connect_server_img).getVisibility());
        // Tapping the failure banner starts a new login, which waitLoggedIn must see reach state 3
        // again.
        AppRig.click(home.findViewById(R.id.connect_server_tips));
        AppRig.waitLoggedIn();
        assertFalse(home.findViewById(R.id.connect_server_tips).isShown());
    }

    @Test
    public void accountLogsInWithThePasswordInTheConfig() {
        String account = AppRig.newAccount();
        // The service account has a password, so login succeeds only if the one in the config is
        // used.
        MeetingService.get().createAccount(account, "p4ss2021");
        ActivityController<JMHomeActivity> home = AppRig.launch(account);
        // Set after launch, which writes the user name into the same config, and before setup
        // creates the home screen.
        JMHelper.getInstance().getConfig().setPassword("p4ss2021");
        home.setup();
        AppRig.waitLoggedIn();
    }

    @Test
    public void refusedAccountShowsFailureBanner_andEntriesAskForTheServer() {
        // The service refuses this account, so login ends in state 1 with the failure banner.
        JMHomeActivity home = launch("x", null, false, false).setup().get();
        AppRig.pump();
        assertEquals(1, JMHelper.getInstance().mJCClient.getState());
        assertEquals(CONNECT_FAILED, bannerText(home));

        // Without a login, the join entry shows a toast and starts no screen; the null
        // next-started intent proves the latter.
        AppRig.click(home.findViewById(R.id.conf_view_join));
        assertEquals("服务器未连接，请稍后重试", toast());
        assertNull(shadowOf(AppRig.app()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ C2, C3

    @Test
    public void meetingInConfigIsJoinedAtLaunch() {
        OtherClient chair = other("home");
        // Another member reserves and opens a meeting without a password, so the launching user
        // can enter it.
        String number = meetingOf(chair, "晨会", "");

        // Auto-join on and no info dialog: after login the home screen joins by itself and starts
        // the room screen.
        launch(AppRig.newAccount(), number, true, false).setup();
        AppRig.waitLoggedIn();
        AppRig.next(JMRoomActivity.class);
        assertTrue(JMManager.getInstance().isInConf());
        assertEquals(number, JMHelper.getInstance().mJCConference.getConferenceInfo().getConfNumber());
        // The auto-join flag is expected to be cleared once the join has run.
        assertFalse(JMHelper.getInstance().getConfig().isAutoJoin());
    }

    @Test
    public void unknownMeetingInConfigShowsWhyJoinFailed() {
        // No meeting has this number. The join fails with that reason's own message, no room
        // opens, and the flag is still cleared.
        launch(AppRig.newAccount(), "5559999999", true, false).setup();
        AppRig.waitLoggedIn();
        assertEquals("会议不存在", toast());
        assertNull(shadowOf(AppRig.app()).getNextStartedActivity());
        assertFalse(JMHelper.getInstance().getConfig().isAutoJoin());
        assertFalse(JMManager.getInstance().isInConf());
    }

    @Test
    public void meetingInfoInConfigIsShownAndJoinedWithItsPassword() {
        OtherClient chair = other("home");
        String number = meetingOf(chair, "周会", "654321");

        // Info dialog on instead of auto-join: after login the home screen shows the meeting's
        // details in a dialog rather than joining.
        launch(AppRig.newAccount(), number, false, true).setup();
        AppRig.waitLoggedIn();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View info = dialog.getWindow().getDecorView();
        // The heading is the title, then the number grouped by spaced() inside full-width
        // brackets.
        assertNotNull(AppRig.findText(info, "周会（" + spaced(number) + "）"));
        assertNotNull(AppRig.findText(info, "进行中"));
        assertNotNull(AppRig.findText(info, chair.getUserId()));
        assertNotNull(AppRig.findText(info, "取消"));

        // No password is typed, yet the room opens, so the join from the dialog supplies the
        // meeting's password itself.
        AppRig.click(AppRig.findText(info, "加入会议"));
        assertFalse(dialog.isShowing());
        AppRig.next(JMRoomActivity.class);
        assertTrue(JMManager.getInstance().isInConf());
        // Like auto-join, the info-dialog flag is cleared once used.
        assertFalse(JMHelper.getInstance().getConfig().isDialogConfInfo());
    }

    @Test
    public void endedMeetingInfoOffersNoJoin_andUnknownNumberFails() {
        OtherClient chair = other("home");
        String number = meetingOf(chair, "复盘", "");
        // The chair was the only member, so after leaving the meeting has ended before the launch
        // looks it up.
        assertTrue(chair.leave());

        launch(AppRig.newAccount(), number, false, true).setup();
        AppRig.waitLoggedIn();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View info = dialog.getWindow().getDecorView();
        // An ended meeting's dialog offers only a confirm button, with no join and no cancel.
        assertNotNull(AppRig.findText(info, "已结束"));
        assertNull(AppRig.findText(info, "加入会议"));
        assertNull(AppRig.findText(info, "取消"));
        AppRig.click(AppRig.findText(info, "确定"));
        assertFalse(dialog.isShowing());
        assertFalse(JMManager.getInstance().isInConf());
        assertNull(shadowOf(AppRig.app()).getNextStartedActivity());
        // Resets mid-test so the second launch logs in under a fresh account with a fresh SDK.
        AppRig.reset();
        launch(AppRig.newAccount(), "5559999998", false, true).setup();
        AppRig.waitLoggedIn();
        // An unknown number in info-dialog mode gives the generic join-failure text, unlike the
        // not-exists message auto-join shows.
        assertEquals("加入会议失败", toast());
    }

    // ------------------------------------------------------------------ U2

    @Test
    public void newAccountShowsEmptyList() {
        JMHomeActivity home = AppRig.startHome();
        // A fresh account has no reservations, so the empty placeholder shows and no child carries
        // an item_reserve view.
        assertNotNull(AppRig.findText(home, "暂无会议"));
        assertEquals(0, rows(home).size());
    }

    /** Rows are grouped by day (today, later days, earlier days) and ordered by state within a day. */
    @Test
    @Config(qualifiers = "h2400dp")
    public void pullToRefreshListsMyMeetingsGroupedByDayAndOrderedByState() {
        // The tall qualifier keeps all six rows attached, because rows() only sees children the
        // RecyclerView has laid out.
        JMHomeActivity home = AppRig.startHome();
        watchReserves();
        long now = System.currentTimeMillis();
        // A, B and C are two days ahead at 12, 11 and 10 o'clock. F is yesterday at 10, and D and
        // E start at the same now.
        reserve("A", at(2, 12), 30);
        JCConferenceReserveInfo b = reserve("B", at(2, 11), 30);
        JCConferenceReserveInfo c = reserve("C", at(2, 10), 30);
        JCConferenceReserveInfo d = reserve("D", now, 30);
        JCConferenceReserveInfo e = reserve("E", now, 30);
        reserve("F", at(-1, 10), 30);
        // B is cancelled and D gets a member who stays. E gets one who joins and leaves, while A,
        // C and F are untouched.
        assertTrue(JMHelper.getInstance().mJCConference.cancelReserve(b.getUuid()) > -1);
        assertTrue(other("home").join(d.getConfNumber(), ""));
        OtherClient guest = other("home");
        assertTrue(guest.join(e.getConfNumber(), ""));
        assertTrue(guest.leave());
        AppRig.pump();
        // The list has not reloaded, so the placeholder still shows after all these changes.
        assertNotNull(AppRig.findText(home, "暂无会议"));

        pullDown(home);
        List<View> rows = rows(home);
        List<String> titles = titles(home);
        // Today comes first, with D in progress then E ended. Two days ahead follow as C at 10 and
        // A at 12, both not started, then the cancelled B at 11, so state outranks hour.
        // Yesterday's F is last.
        assertEquals("[D, E, C, A, B, F]", titles.toString());
        String[] states = {"进行中", "已结束", "未开始", "未开始", "已取消", "未开始"};
        // A date header shows only on the first row of each day, here D, C and F.
        boolean[] headers = {true, false, true, false, false, true};
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(titles.get(i), states[i], text(rows.get(i), R.id.tv_conf_state));
            assertEquals(titles.get(i), headers[i], rows.get(i).findViewById(R.id.tv_conf_date).isShown());
        }
        // C's header joins its formatted start with the weekday, and its time range runs 10:00 to
        // 10:30 from the 30-minute duration.
        View rowC = rows.get(2);
        assertEquals(DateUtil.getDateToString(c.getStartTime(), DateUtil.YEAR_DATE_TIME) + " "
                + DateUtil.getWeekOfTime(c.getStartTime()), text(rowC, R.id.tv_conf_date));
        assertEquals("发起人：王小明", text(rowC, R.id.tv_conf_sponsor));
        assertEquals("预约会议 " + spaced(c.getConfNumber()), text(rowC, R.id.tv_list_number));
        assertEquals("10:00 - 10:30", text(rowC, R.id.tv_conf_time));
        // All six rows fit one page, so the footer says there are no more.
        assertEquals("没有更多会议咯～", footer(home));
    }

    /** Ten rows come first with "see more"; a swipe up at the end of the list brings the rest and "no more". */
    @Test
    @Config(qualifiers = "h4000dp")
    public void swipingAtTheEndLoadsTheNextPage() {
        // The very tall screen keeps every loaded row attached so titles() sees the whole list.
        JMHomeActivity home = AppRig.startHome();
        watchReserves();
        for (int i = 1; i <= 12; i++) {
            // Twelve meetings tomorrow, a minute apart from 08:01 (P1) to 08:12 (P12).
            reserve("P" + i, at(1, 8) + i * 60000L, 30);
        }
        pullDown(home);
        // The first page holds ten rows, P3 to P12 in ascending time; P1 and P2 come with the next
        // page.
        assertEquals("[P3, P4, P5, P6, P7, P8, P9, P10, P11, P12]", titles(home).toString());
        assertEquals("查看更多", footer(home));

        // A negative drag swipes up at the list's end, which loads the last two rows and changes
        // the footer.
        drag(home, -200);
        assertEquals("[P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, P12]", titles(home).toString());
        assertEquals("没有更多会议咯～", footer(home));

        // Settling at the end twice before the next page arrives (a touch stops each scroll) brings it once.
        pullDown(home);
        RecyclerView list = home.findViewById(R.id.conf_reserve_recycler);
        for (int i = 0; i < 2; i++) {
            list.smoothScrollBy(0, 100);
            list.stopScroll();
        }
        // Two idle seconds let any requested page arrive; the list must still hold twelve titles,
        // each once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppRig.pump();
        assertEquals("[P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, P12]", titles(home).toString());
    }

    @Test
    public void tappingAMeetingOpensItsDetails() {
        JMHomeActivity home = AppRig.startHome();
        watchReserves();
        JCConferenceReserveInfo weekly = reserve("周报", at(1, 9), 30);
        reserve("评审会", at(2, 15), 60);
        pullDown(home);
        assertEquals("[评审会, 周报]", titles(home).toString());

        // The meeting two days ahead lists above tomorrow's, so the first-reserved meeting is row
        // 1.
        AppRig.click(rows(home).get(1).findViewById(R.id.item_reserve));
        JMDetailActivity detail = AppRig.next(JMDetailActivity.class);
        // The detail title joins the meeting title with its state text, and the number is grouped
        // 3, 3 and the rest.
        assertEquals("周报 未开始", text(detail, R.id.tv_conf_title));
        assertEquals(spaced(weekly.getConfNumber()), text(detail, R.id.tv_conf_number));
    }

    @Test
    public void rowFollowsTheMeetingStartingAndEnding() {
        JMHomeActivity home = AppRig.startHome();
        watchReserves();
        // A 15-minute meeting tomorrow whose state is then driven by another member joining and
        // leaving.
        JCConferenceReserveInfo info = reserve("站会", at(1, 9), 15);
        pullDown(home);
        assertEquals("未开始", text(rows(home).get(0), R.id.tv_conf_state));

        OtherClient guest = other("home");
        assertTrue(guest.join(info.getConfNumber(), ""));
        // No pull happens in between, so the row changes from the service's events and a pump
        // alone.
        AppRig.pump();
        assertEquals("进行中", text(rows(home).get(0), R.id.tv_conf_state));

        assertTrue(guest.leave());
        AppRig.pump();
        assertEquals("已结束", text(rows(home).get(0), R.id.tv_conf_state));
    }

    // ------------------------------------------------------------------ U36

    @Test
    public void titleTappedFiveTimesShowsVersions_andSavesTheSpeakingThreshold() {
        JMHomeActivity home = AppRig.startHome();
        JMVersionActivity versions = openVersions(home);
        assertNotNull(AppRig.findText(versions, "版本信息"));
        assertEquals("2.7.6(202104021)", text(versions, R.id.tv_version_app));
        for (int id : new int[]{R.id.tv_version_giraffe, R.id.tv_version_grape, R.id.tv_version_jsm,
                R.id.tv_version_lemon, R.id.tv_version_melon, R.id.tv_version_watermelon}) {
            assertFalse(text(versions, id).isEmpty());
        }
        // A fresh install shows 40 in the speaking-threshold field.
        EditText volume = versions.findViewById(R.id.et_version_volume);
        assertEquals("40", volume.getText().toString());
        volume.setText(" 55 ");
        // Backing out finishes the screen, which is where the typed value is taken; reopening
        // shows 55, so the spaces were trimmed.
        close(versions);

        versions = openVersions(home);
        volume = versions.findViewById(R.id.et_version_volume);
        assertEquals("55", volume.getText().toString());
        // A non-numeric value is not kept: the third opening still shows 55.
        volume.setText("loud");
        close(versions);
        assertEquals("55", ((EditText) openVersions(home).findViewById(R.id.et_version_volume)).getText().toString());
    }

    @Test
    public void titleTapsOverThreeSecondsOpenNothing() throws InterruptedException {
        JMHomeActivity home = AppRig.startHome();
        View title = home.findViewById(R.id.base_titlebar_title);
        // Five taps 800 ms apart span 4000 ms of real time; no version screen may start.
        for (int i = 0; i < 5; i++) {
            title.performClick();
            Thread.sleep(800);
        }
        AppRig.pump();
        assertNull(shadowOf(AppRig.app()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ U37, U38

    @Test
    public void hostVersionScreenShowsEachVersion_andInviteScreenOpens() {
        AppRig.startHome();
        // The host's version screen is a PreferenceActivity with eight entries, each with a
        // visible, non-empty summary; the first is the app version.
        VersionActivity versions = AppRig.track(Robolectric.buildActivity(VersionActivity.class)).setup().get();
        ListAdapter list = ((PreferenceActivity) versions).getListView().getAdapter();
        assertEquals(8, list.getCount());
        for (int i = 0; i < 8; i++) {
            TextView summary = list.getView(i, null, versions.getListView()).findViewById(android.R.id.summary);
            assertEquals(View.VISIBLE, summary.getVisibility());
            assertFalse(summary.getText().toString().isEmpty());
            if (i == 0) {
                assertEquals("2.7.6(202104021)", summary.getText().toString());
            }
        }

        InviteActivity invite = AppRig.track(Robolectric.buildActivity(InviteActivity.class)).setup().get();
        assertFalse(invite.isFinishing());
        // The invite screen stays open without finishing itself and adds no view to its content.
        assertEquals(0, ((ViewGroup) invite.findViewById(android.R.id.content)).getChildCount());
    }

    // ------------------------------------------------------------------ C8, C9, C10

    @Test
    public void hostReadsVersionAndMeetingState_andExitLeavesAndLogsOut() {
        // Read before any launch, so the version needs no login.
        assertEquals("2.7.6(202104021)", JMManager.getInstance().getVersion());
        ActivityController<JMHomeActivity> controller = launch(AppRig.newAccount(), null, false, false).setup();
        AppRig.waitLoggedIn();
        assertFalse(JMManager.getInstance().isInConf());

        // The host opens the home again with a meeting to join: the open home screen gets the new intent.
        OtherClient chair = other("home");
        String number = meetingOf(chair, "例会", "");
        JMConfig config = JMHelper.getInstance().getConfig();
        config.setConfNum(number);
        config.setAutoJoin(true);
        // The host call only records a start request. The test reads it and hands it to the open
        // home screen through newIntent instead of building a second one.
        JMManager.getInstance().startConferenceHomeView(controller.get(), config, new HostCallBack(AppRig.app()));
        Intent again = shadowOf(AppRig.app()).getNextStartedActivity();
        assertEquals(JMHomeActivity.class.getName(), again.getComponent().getClassName());
        controller.newIntent(again);
        AppRig.pump();
        // The config's auto-join then leads from the existing home screen into the room.
        JMRoomActivity room = AppRig.next(JMRoomActivity.class);
        assertTrue(JMManager.getInstance().isInConf());

        // Exit leaves the meeting, finishing the room and sending the chair a leave message. It
        // then logs out to state 1, which turns the banner into the failure view.
        JMManager.getInstance().exit();
        AppRig.pump();
        assertFalse(JMManager.getInstance().isInConf());
        assertTrue(room.isFinishing());
        assertTrue(chair.received("MtcConf2MessageReceivedNotification", "\"leave\""));
        assertEquals(1, JMHelper.getInstance().mJCClient.getState());
        assertEquals(CONNECT_FAILED, bannerText(controller.get()));
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the launcher with the meeting the host put in its config; the home screen it starts is not yet created. */
    private static ActivityController<JMHomeActivity> launch(String account, String confNum, boolean autoJoin,
                                                             boolean dialogInfo) {
        // AppRig.launch writes the user name into the shared config. The meeting fields set next
        // must be in place before the caller drives the screen's lifecycle.
        ActivityController<JMHomeActivity> home = AppRig.launch(account);
        JMConfig config = JMHelper.getInstance().getConfig();
        // A null number, as most tests pass, leaves no meeting to join or show.
        config.setConfNum(confNum);
        config.setAutoJoin(autoJoin);
        config.setDialogConfInfo(dialogInfo);
        return home;
    }

    private void watchReserves() {
        JMBus.getInstance().addCallBack(mReserveWatch);
    }

    /** A meeting the user scheduled earlier, with the user as chairman; returns it as the service answered. */
    private JCConferenceReserveInfo reserve(String title, long start, int minutes) {
        JMHelper helper = JMHelper.getInstance();
        // The current user is the only member and the chairman.
        JCConferenceReserveInfo.ReserveMember me = new JCConferenceReserveInfo.ReserveMember();
        me.setIdentify(helper.mJCClient.getUserId());
        me.setDisplayName(helper.getConfig().getNickName());
        me.setChairman(true);
        me.setJoinRole(0);
        JCConferenceReserveInfo info = new JCConferenceReserveInfo();
        info.setTitle(title);
        info.setPassword("");
        info.setStartTime(start);
        info.setDuration(minutes);
        info.setMemberMaxCount(100);
        info.setMediaType(1);
        info.setConfExpand("{\"fastConf\":false}");
        info.setMembers(new ArrayList<>(Collections.singletonList(me)));
        // Marks where the service's answer will land; the size check proves exactly one successful
        // result arrived during the pump.
        int before = mReserved.size();
        assertTrue(helper.mJCConference.reserve(info) > -1);
        AppRig.pump();
        assertEquals(before + 1, mReserved.size());
        JCConferenceReserveInfo answer = mReserved.get(before);
        // The requested start is written back onto the answer, so callers compare against the time
        // they asked for.
        answer.setStartTime(start);
        return answer;
    }

    /** That hour of the day so many days from today. */
    private static long at(int days, int hour) {
        // at(2, 10) is the day after tomorrow at 10:00:00.000 in the default time zone; add()
        // rolls over month and year ends.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static String spaced(String number) {
        // Groups a number as 3, 3 and the rest, so 5551234567 becomes "555 123 4567"; under six
        // characters substring throws.
        return number.substring(0, 3) + " " + number.substring(3, 6) + " " + number.substring(6);
    }

    private static String bannerText(JMHomeActivity home) {
        // A hidden banner fails here instead of returning whatever text the view still holds.
        assertEquals("banner shown", View.VISIBLE, home.findViewById(R.id.connect_server_tips).getVisibility());
        return ((TextView) home.findViewById(R.id.connect_server_tv)).getText().toString();
    }

    /** The meeting rows the list shows now, top to bottom. */
    private static List<View> rows(JMHomeActivity home) {
        RecyclerView list = home.findViewById(R.id.conf_reserve_recycler);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Only attached, shown children with an item_reserve view count, so other children and
            // rows scrolled off are left out.
            if (child.isShown() && child.findViewById(R.id.item_reserve) != null) {
                rows.add(child);
            }
        }
        return rows;
    }

    private static List<String> titles(JMHomeActivity home) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(home)) {
            titles.add(text(row, R.id.tv_conf_name));
        }
        return titles;
    }

    /** The footer's text while it is on screen, else null. */
    private static String footer(JMHomeActivity home) {
        View footer = home.findViewById(R.id.tv_footholder);
        // Null both when the footer view is missing and when it is off screen.
        return footer != null && footer.isShown() ? ((TextView) footer).getText().toString() : null;
    }

    /** Pulls the list down as far as the finger goes and lets go: the spinner shows and the list reloads. */
    private static void pullDown(JMHomeActivity home) {
        ViewGroup layout = home.findViewById(R.id.swipe_refresh_layout);
        // A 300-pixel downward drag from a quarter down the list pulls the refresh layout open.
        drag(home, 300);
        assertTrue("spinner shown", ((SwipeRefreshLayout) layout).isRefreshing());
        // The spinner tells the layout's listener when its view animation ends; Robolectric runs that animation
        // without drawing, so the end the drawn frame would report is reported here.
        try {
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            for (int i = 0; i < layout.getChildCount(); i++) {
                // Every child except the list gets the callback, so whichever child is the spinner
                // hears the end.
                if (layout.getChildAt(i).getId() != R.id.conf_reserve_recycler) {
                    end.invoke(layout.getChildAt(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            // A missing method becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
        AppRig.pump();
    }

    /** Drags a finger over the list by dy pixels (up when negative) and lets go. */
    private static void drag(JMHomeActivity home, int dy) {
        View list = home.findViewById(R.id.conf_reserve_recycler);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        // Starting a quarter from the top for a downward drag and three quarters down for an
        // upward one keeps the whole drag on the list. With height 800, dy -200 runs from y 600 to
        // 400.
        float y = at[1] + (dy > 0 ? list.getHeight() / 4f : list.getHeight() * 3 / 4f);
        long down = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of dy/10, 16 ms apart, so dy -200 moves the finger 20 pixels per step.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            home.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x, y + dy * i / 10f, 0));
        }
        home.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x, y + dy, 0));
        // Two idle seconds let the fling, refresh or page load settle; the pump then also closes
        // finished screens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppRig.pump();
    }

    /** Taps the title five times in a row and opens the version screen it starts. */
    private static JMVersionActivity openVersions(JMHomeActivity home) {
        View title = home.findViewById(R.id.base_titlebar_title);
        // Five taps with no time passing between them, unlike the spaced taps that must open
        // nothing.
        for (int i = 0; i < 5; i++) {
            title.performClick();
        }
        return AppRig.next(JMVersionActivity.class);
    }

    /** Back out of a screen: it finishes and is destroyed. */
    private static void close(Activity screen) {
        // Back finishes the screen, and the pump then closes its controller in AppRig's sweep of
        // finished screens.
        screen.onBackPressed();
        AppRig.pump();
    }
}
