/*
 * Exercises SDK calls that no screen of the app makes, one job per test. Each test starts from a
 * logged-in MeetingRig, usually in a meeting it reserved for now and joined as chairman. Other
 * members are OtherClient objects: received and lastReceived show the engine notifications they
 * got, while sendMessage, command and leave send traffic back. engineMessage and direct dealNotify
 * calls hand notifications straight to MtcEngine, to reach orderings a real member cannot produce.
 * Outcomes are read from the rig's recorded callbacks after pump, and from JCConferenceInfo
 * through member and self.
 */
package com.zenrimex.meeting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cyvabex.cloud.service.OtherClient;
import com.cyvabex.cloud.zmf.ZmfVideo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The SDK's calls that no screen makes (jobs.md §5), each used as a caller of JCConference, JCDoodle,
 * JCMediaDevice and JCClient would, against the engine stand-in. The other member is an OtherClient.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkCallsJobsTest {
    /**
     * One hour in milliseconds, used to place reservations in the future.
     */
    private static final long HOUR = 3600000L;
    /**
     * Engine notification names, used verbatim both as OtherClient.received filters and as
     * dealNotify names, so their spelling must match exactly.
     */
    private static final String DATA = "MtcConf2DataReceivedNotification";
    private static final String MESSAGE = "MtcConf2MessageReceivedNotification";
    private static final String PROPERTY = "MtcConf2PropertyChangedNotfication";

    /**
     * TemporaryFolder gives each test a fresh directory, removed afterwards, for the recording
     * files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MeetingRig rig;
    private JCConference conf;

    @Before
    public void setUp() {
        rig = new MeetingRig().login();
        conf = rig.conference;
    }

    @After
    public void tearDown() {
        rig.destroy();
    }

    /** Reserves a meeting for now and joins it as chairman with the given config pairs. */
    private String startMeeting(String... config) {
        String number = rig.reserve("Team", null, System.currentTimeMillis()).getConfNumber();
        Map<String, String> map = new HashMap<>();
        // Config values are read as key-value pairs; the i + 1 < length test drops a trailing odd
        // value. For example, ("cdn", url, "wholeRatio", null) gives two entries, the second with
        // a null value.
        for (int i = 0; i + 1 < config.length; i += 2) {
            map.put(config[i], config[i + 1]);
        }
        conf.join(number, true, map);
        rig.pump();
        assertEquals(Boolean.TRUE, rig.last("onConferenceJoin")[0]);
        return number;
    }

    private OtherClient meetingWithOther() {
        String number = startMeeting();
        OtherClient other = new OtherClient(rig.account + "o");
        assertTrue(other.join(number, null));
        rig.pump();
        return other;
    }

    /** Joins, as a plain member, a meeting the other member started and chairs. */
    private OtherClient chairedByOther() {
        // The suffix "c" keeps this chairman's account apart from the "o" and other suffixes built
        // on the same rig account.
        OtherClient chair = new OtherClient(rig.account + "c");
        String number = chair.reserve("Theirs", null);
        assertTrue(chair.join(number, null));
        rig.join(number, null);
        assertEquals(Boolean.TRUE, rig.last("onConferenceJoin")[0]);
        // Checks the precondition of the tests that use this helper: the rig's user is in the
        // meeting without the chair.
        assertFalse(self().isChairman());
        return chair;
    }

    private JCConferenceParticipant member(String userId) {
        return conf.getConferenceInfo().getParticipant(userId);
    }

    private JCConferenceParticipant self() {
        return conf.getConferenceInfo().getSelf();
    }

    private JCConferenceCommandInfo lastCommand() {
        // The first argument of the latest onCommandReceivedResult is the parsed command.
        return (JCConferenceCommandInfo) rig.last("onCommandReceivedResult")[0];
    }

    /** Hands the SDK a conference message as the engine delivers it; a null memberList is left out. */
    private void engineMessage(String messageType, String memberList) throws Exception {
        JSONObject info = new JSONObject().put("messageType", messageType).put("memberList", memberList);
        // After this user has left, getConferenceInfo is null, so the message goes out without a
        // conference id; the chairman test relies on this to deliver a message after leaving.
        if (conf.getConferenceInfo() != null) {
            info.put("MtcConfIdKey", conf.getConferenceInfo().getConfId());
        }
        MtcEngine.getInstance().dealNotify(MESSAGE, 0, info.toString());
        rig.pump();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void invitedUsersAreToldOfTheRunningMeeting() {
        String number = startMeeting();
        OtherClient a = new OtherClient(rig.account + "a");
        OtherClient b = new OtherClient(rig.account + "b");

        int cookie = conf.invite(Collections.singletonList(a.getUserId()));
        rig.pump();
        // The invite result is {cookie, true, 0}; the invited user, who is not in the meeting,
        // receives an invite message.
        assertArrayEquals(new Object[]{cookie, true, 0}, rig.last("onInviteResult"));
        assertTrue(a.received(MESSAGE, "\"messageType\":\"invite\""));

        JCConferenceInviteInfo invite = JCConferenceInviteInfo.create(b.getUserId(), "guest");
        invite.displayName = "Bea";
        // inviteEx carries a display name, and the invitee's message must contain it along with
        // the meeting number as confId.
        cookie = conf.inviteEx(Collections.singletonList(invite));
        rig.pump();
        assertArrayEquals(new Object[]{cookie, true, 0}, rig.last("onInviteResult"));
        assertTrue(b.received(MESSAGE, "\"memberName\":\"Bea\""));
        assertTrue(b.received(MESSAGE, "\"confId\":\"" + number + "\""));
    }

    @Test
    public void importedCandidateIsListedAsNotJoined() {
        startMeeting();
        JCConferenceCandidate candidate = new JCConferenceCandidate();
        candidate.userId = rig.account + "k";
        candidate.displayName = "Kim";

        int cookie = conf.importCandidates(Collections.singletonList(candidate), null);
        rig.pump();
        assertArrayEquals(new Object[]{cookie, true, 0}, rig.last("onImportCandidatesResult"));
        // onConferenceCandidatesChanged lists the imported id, and the candidate then appears as a
        // participant who has not joined.
        assertEquals(Collections.singletonList(candidate.userId), rig.last("onConferenceCandidatesChanged")[0]);
        assertFalse(member(candidate.userId).isJoined());
    }

    @Test
    public void candidateDeclinesAndLeavesTheList() {
        OtherClient chair = new OtherClient(rig.account + "c");
        String number = chair.reserve("Review", null);
        assertTrue(chair.join(number, null));
        // This user is never in the meeting; the chairman imports them as a candidate, and the
        // chairman's last message names them.
        assertTrue(chair.importCandidate(rig.account));
        assertTrue(chair.lastReceived(MESSAGE).contains(rig.account));

        // The first reject returns something other than -1 and makes the chairman receive an
        // updateMember with an empty memberList; the second returns -1 because the candidate is
        // already gone.
        assertNotEquals(-1, conf.rejectCandidate(number));
        String update = chair.lastReceived(MESSAGE);
        assertTrue(update, update.contains("\"updateMember\"") && update.contains("\"memberList\":[]"));
        assertEquals(-1, conf.rejectCandidate(number));
    }

    @Test
    public void delayExtendsTheMeetingForAll() {
        OtherClient other = meetingWithOther();
        int before = conf.getConferenceInfo().getKeepDuration();

        int cookie = conf.delay(15);
        rig.pump();
        assertArrayEquals(new Object[]{cookie, true, 0}, rig.last("onDelayResult"));
        assertEquals(JCConferenceCommandInfo.COMMANDINFO_DELAY, lastCommand().type);
        assertEquals(15, lastCommand().commandDelay.duration);
        // The delay shows up three ways: a command of type delay with duration 15, the keep
        // duration increased by 15, and a delay message at the other member.
        assertEquals(before + 15, conf.getConferenceInfo().getKeepDuration());
        assertTrue(other.received(MESSAGE, "\"messageType\":\"delay\""));
    }

    @Test
    public void memberRaisesAndLowersOwnHand() {
        OtherClient chair = chairedByOther();
        List<String> me = Collections.singletonList(rig.account);

        // As a plain member, the user passes their own id; the change comes back as a hand-up
        // command naming them, and the chairman sees isHandsUp 1.
        assertTrue(conf.handUpParticipant(me, true));
        rig.pump();
        assertTrue(self().isHandUp());
        assertEquals(me, lastCommand().commandHandUp.handUpParticipantUserId);
        assertTrue(chair.received(MESSAGE, "\"isHandsUp\":1"));

        assertTrue(conf.handUpParticipant(me, false));
        rig.pump();
        assertFalse(self().isHandUp());
    }

    @Test
    public void chairmanFocusesAMemberThenClearsTheFocus() throws Exception {
        OtherClient other = meetingWithOther();
        String id = other.getUserId();

        assertTrue(conf.focusParticipant(Collections.singletonList(id)));
        rig.pump();
        assertTrue(member(id).isFocus());
        assertEquals(Collections.singletonList(id), lastCommand().commandFocus.focusParticipantUserId);
        assertTrue(other.received(MESSAGE, "\"isFocus\":1"));

        // A null list clears the focus from every member that had it.
        assertTrue(conf.focusParticipant(null));
        rig.pump();
        assertFalse(member(id).isFocus());

        // Commands that cross the member's leave still reach the listeners.
        String entry = "[{\"userIdentity\":\"" + member(id).uri + "\",";
        assertTrue(other.leave());
        rig.pump();
        engineMessage("focus", entry + "\"isFocus\":1}]");
        assertEquals(Collections.singletonList(id), lastCommand().commandFocus.focusParticipantUserId);
        engineMessage("handsUp", entry + "\"isHandsUp\":1}]");
        assertEquals(Collections.singletonList(id), lastCommand().commandHandUp.handUpParticipantUserId);
    }

    @Test
    public void memberTakesTheChairAndGivesItUp() throws Exception {
        OtherClient chair = chairedByOther();

        assertTrue(conf.setChairman(true));
        rig.pump();
        assertTrue(self().isChairman());
        List<?> update = (List<?>) rig.last("onChairmanUpdate")[0];
        assertEquals(rig.account, ((JCConferenceParticipant) update.get(0)).getUserId());
        // After taking the chair, self is both flagged as chairman and present in the chairman
        // list; giving the chair up removes it from both.
        assertTrue(conf.getConferenceInfo().getChairmanList().contains(self()));
        assertTrue(chair.received(MESSAGE, "beComeChairmanOrNormalMember"));

        assertTrue(conf.setChairman(false));
        rig.pump();
        assertFalse(self().isChairman());
        assertFalse(conf.getConferenceInfo().getChairmanList().contains(self()));

        // A chairman change that arrives after leaving is dropped.
        String entry = "[{\"userIdentity\":\"" + self().uri + "\",\"isChairman\":1}]";
        assertTrue(conf.leave());
        rig.pump();
        // Comparing the count of recorded calls shows that the late message produced no callback
        // of any kind.
        int calls = rig.calls.size();
        engineMessage("beComeChairmanOrNormalMember", entry);
        assertEquals(calls, rig.calls.size());
    }

    @Test
    public void chairmanMakesAMemberAudienceAndSetsItsRole() throws Exception {
        OtherClient other = meetingWithOther();
        String id = other.getUserId();
        assertTrue(member(id).isAudio());

        assertTrue(conf.changeParticipantRole(Collections.singletonList(id), JCConference.PARTICIPANT_TYPE_AUDIENCE));
        rig.pump();
        assertEquals(JCConferenceCommandInfo.COMMANDINFO_CHANGE_ROLE, lastCommand().type);
        assertEquals(Collections.singletonList(id), lastCommand().commandChangeRole.participantUserId);
        assertEquals(JCConference.PARTICIPANT_TYPE_AUDIENCE, member(id).getType());
        // Making the member audience changes its type and also clears its audio.
        assertFalse(member(id).isAudio());

        // With mask 3 and value 1, the assertion masks the role with 3 the same way, so only those
        // two bits are compared.
        assertTrue(conf.setParticipantRoleEx(id, 3, 1));
        rig.pump();
        assertEquals(1, member(id).getRole() & 3);

        // A role change that crosses the member's leave still reaches the listeners.
        String entry = "[{\"userIdentity\":\"" + member(id).uri + "\",\"memberRole\":2}]";
        assertTrue(other.leave());
        rig.pump();
        engineMessage("memberRoleChange", entry);
        assertEquals(Collections.singletonList(id), lastCommand().commandChangeRole.participantUserId);
    }

    @Test
    public void chairmanInvitesAMutedMemberToSpeak() {
        OtherClient other = meetingWithOther();
        String id = other.getUserId();
        // The member is muted first, so inviteToSpeak has a mute to undo, and it must also send
        // the member an InvitationToSpeak data message.
        assertTrue(conf.mute(true, id));
        rig.pump();

        assertTrue(conf.inviteToSpeak(id));
        rig.pump();
        assertFalse(member(id).isMute());
        assertTrue(other.received(DATA, "InvitationToSpeak"));

        // When the member sends InvitationToSpeak back, onInviteToSpeak reports that member's id.
        assertTrue(other.sendMessage("InvitationToSpeak", "InvitationToSpeak", rig.account));
        rig.pump();
        assertEquals(id, rig.last("onInviteToSpeak")[0]);
    }

    @Test
    public void chairmanInvitesToShareTheScreenAndIsRefused() {
        OtherClient other = meetingWithOther();

        assertTrue(conf.inviteToScreenShare(other.getUserId()));
        // No pump runs between the invite and this check, so the request must reach the other
        // member at the call itself.
        assertTrue(other.received(DATA, "RequestScreenShare"));
        assertTrue(other.sendMessage("RejectScreenShare", "RejectScreenShare", rig.account));
        rig.pump();
        // The other member's RejectScreenShare arrives as onRejectToScreenShare naming that
        // member.
        assertEquals(other.getUserId(), rig.last("onRejectToScreenShare")[0]);
    }

    @Test
    public void memberAskedToShareTheScreenRefuses() {
        OtherClient chair = chairedByOther();

        assertTrue(chair.sendMessage("RequestScreenShare", "RequestScreenShare", rig.account));
        rig.pump();
        assertEquals(chair.getUserId(), rig.last("onInviteToScreenShare")[0]);
        // The refusal goes to the chairman who asked, again checked without a pump.
        assertTrue(conf.rejectToScreenShare(chair.getUserId()));
        assertTrue(chair.received(DATA, "RejectScreenShare"));
    }

    @Test
    public void chairmanMovesTheMeetingToAudioOnly() {
        OtherClient other = meetingWithOther();

        assertTrue(conf.transferToAudioConf());
        rig.pump();
        assertNotNull(rig.last("onTransferToAudioConf"));
        assertTrue(conf.isAudioConf());
        assertFalse(self().isVideo());
        // Once the meeting is audio-only, enabling the video upload is refused and a second
        // transfer returns false.
        assertFalse(conf.enableUploadVideoStream(true));
        assertTrue(other.received(PROPERTY, "MeetingType"));
        assertFalse(conf.transferToAudioConf());
    }

    @Test
    public void editedReservationIsFoundOnItsPageOfReservedMeetings() {
        long now = System.currentTimeMillis();
        // Two reservations an hour apart; only the earlier one is read back, retitled and edited.
        JCConferenceReserveInfo early = rig.reserve("Early", null, now + HOUR);
        rig.reserve("Late", null, now + 2 * HOUR);
        conf.querySingleConf(early.getUuid());
        rig.pump();
        JCConferenceReserveInfo info = (JCConferenceReserveInfo) rig.last("onQuerySingleConfResult")[3];
        info.setTitle("Moved");

        int cookie = conf.editReserve(info);
        rig.pump();
        assertArrayEquals(new Object[]{cookie, true, 0}, rig.last("onEditReserveResult"));

        // The result counts two reservations in ReservedCountKey, yet lists only one, the edited
        // earlier meeting under its new title.
        cookie = conf.queryReservedConf(JCConference.CONF_STATE_RESERVE, 2, 1);
        rig.pump();
        Object[] result = rig.last("onQueryReservedConfResult");
        assertEquals(cookie, result[0]);
        assertEquals(Boolean.TRUE, result[1]);
        JCConferenceQueryConfResult page = (JCConferenceQueryConfResult) result[3];
        assertEquals(Integer.valueOf(2), page.mapCount.get(JCConferenceQueryConfResult.ReservedCountKey));
        assertEquals(1, page.listReserveInfo.size());
        assertEquals(early.getUuid(), page.listReserveInfo.get(0).getUuid());
        assertEquals("Moved", page.listReserveInfo.get(0).getTitle());

        // No meeting has ended, so a query for the ended state lists nothing.
        conf.queryReservedConf(JCConference.CONF_STATE_ENDED, 1, 10);
        rig.pump();
        assertTrue(((JCConferenceQueryConfResult) rig.last("onQueryReservedConfResult")[3]).listReserveInfo.isEmpty());
    }

    @Test
    public void meetingIsRecordedLocallyIntoTheGivenFile() throws Exception {
        startMeeting();
        // The file sits in a subdirectory, so the directory stored in preferences is that
        // subdirectory with a trailing slash.
        File file = new File(tmp.getRoot(), "rec/meeting.mp4");
        JCConferenceRecordLocalParams params = new JCConferenceRecordLocalParams();
        params.filePath = file.getPath();
        Context context = RuntimeEnvironment.getApplication();

        assertTrue(conf.enableLocalRecord(true, params));
        assertTrue(conf.getConferenceInfo().isLocalRecording());
        assertEquals(file.getParent() + "/",
                PreferenceManager.getDefaultSharedPreferences(context).getString("localRecordDir", null));
        // A second start while already recording is refused.
        assertFalse(conf.enableLocalRecord(true, params));

        assertTrue(conf.enableLocalRecord(false, null));
        assertFalse(conf.getConferenceInfo().isLocalRecording());
        // Stopping writes the file, which begins with "meeting ", and removes the stored directory
        // from preferences.
        assertTrue(read(file).startsWith("meeting "));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains("localRecordDir"));
    }

    @Test
    public void meetingIsRecordedOnTheServiceWithAChosenMember() {
        // Joining with remoteRecord set delivers a join command and leaves the remote record state
        // at 1. Enabling it moves the state to 2, and disabling it returns it to 1.
        startMeeting("remoteRecord", "true");
        assertEquals(JCConferenceCommandInfo.COMMANDINFO_DELIVERY_JOIN, lastCommand().type);
        assertEquals(1, conf.getConferenceInfo().getRemoteRecordState());

        assertTrue(conf.enableRemoteRecord(true, new JCConferenceRecordRemoteParams()));
        assertEquals(2, conf.getConferenceInfo().getRemoteRecordState());
        assertTrue(conf.enableRemoteRecordMember(true, Collections.singletonList(rig.account)));
        rig.pump();
        // Only the bits under mask 12288 in self's state are compared, and they must equal 4096
        // once self is chosen for recording.
        assertEquals(4096, self().state & 12288);

        assertTrue(conf.enableRemoteRecord(false, null));
        assertEquals(1, conf.getConferenceInfo().getRemoteRecordState());
    }

    @Test
    public void meetingIsStreamedToTheCdnAndStopped() {
        // The CDN address and a null wholeRatio are passed as join config; the null value still
        // becomes a map entry.
        startMeeting("cdn", "rtmp://live.example.com/app/room", "wholeRatio", null);
        assertEquals(JCConferenceCommandInfo.COMMANDINFO_DELIVERY_JOIN, lastCommand().type);
        assertEquals(1, conf.getConferenceInfo().getCdnState());

        assertTrue(conf.enableCdn());
        assertEquals(2, conf.getConferenceInfo().getCdnState());
        // enableCdn takes no argument and toggles: the state goes from 1 to 2, then back to 1.
        assertTrue(conf.enableCdn());
        assertEquals(1, conf.getConferenceInfo().getCdnState());
    }

    /** The content of the latest data message the other member got, which must be a whiteboard action. */
    private static String doodleWire(OtherClient other) throws Exception {
        // lastReceived returns a JSON string; its data type must name a doodle, and its content is
        // the action's string.
        JSONObject data = new JSONObject(other.lastReceived(DATA));
        assertTrue(data.getString("MtcConfDataTypeKey").contains("DATA_TYPE_DOODLE"));
        return data.getString("MtcConfDataContentKey");
    }

    @Test
    public void whiteboardActionsReachTheOtherAndComeBackIntact() throws Exception {
        OtherClient other = meetingWithOther();
        final List<Object[]> received = new ArrayList<>();
        JCDoodle doodle = JCDoodle.create(null);
        // A separate JCDoodle whose callback records each sender id with the action it received.
        doodle.addCallback((userId, action) -> received.add(new Object[]{userId, action}));

        assertTrue(conf.startDoodle());
        rig.pump();
        assertEquals(rig.account, rig.last("onDoodleStart")[0]);
        // Starting the doodle reports this user as its starter and sends the other member a
        // property change naming the doodle owner.
        assertTrue(other.received(PROPERTY, "DOODLE_OWNER"));

        JCDoodleAction drawn = new JCDoodleAction.Builder(JCDoodle.ACTION_DRAW).userId(rig.account).pageId(1)
                .paintColor(0xFF0000FF).paintStrokeWidth(2.5f).addActionPoint(1, 3f, 4f).addActionPoint(2, 5.5f, 6f)
                .build();
        assertTrue(doodle.sendDoodleAction(null, drawn));
        // The other member sends the exact string it received back as its own doodle message. The
        // callback therefore names the other member as sender, while the action's userId stays
        // this user, so the action's fields come from the string.
        assertTrue(other.sendMessage("DATA_TYPE_DOODLE", doodleWire(other), rig.account));
        rig.pump();
        assertEquals(other.getUserId(), received.get(0)[0]);
        JCDoodleAction back = (JCDoodleAction) received.get(0)[1];
        assertEquals(JCDoodle.ACTION_DRAW, back.getActionType());
        assertEquals(rig.account, back.getUserId());
        assertEquals(1, back.getPageId());
        assertEquals(0xFF0000FF, back.getPaintColor());
        assertEquals(2.5f, back.getPaintStrokeWidth(), 0f);
        assertEquals(Arrays.asList(Arrays.asList("1", "3.0", "4.0"), Arrays.asList("2", "5.5", "6.0")),
                back.getIntervalPointList());

        // The clear action is also sent out, echoed back as a clear, and it empties this doodle's
        // action list.
        doodle.clearDoodle();
        assertTrue(other.sendMessage("DATA_TYPE_DOODLE", doodleWire(other), rig.account));
        rig.pump();
        assertEquals(JCDoodle.ACTION_CLEAR, ((JCDoodleAction) received.get(1)[1]).getActionType());
        assertTrue(doodle.getDoodleActionList().isEmpty());

        assertTrue(conf.stopDoodle());
        rig.pump();
        assertNotNull(rig.last("onDoodleStop"));
        // After stopDoodle, the doodle owner id is the empty string.
        assertEquals("", conf.getConferenceInfo().getDoodleOwnerId());
    }

    @Test
    public void chairmanShowsUpdatesAndStopsASubtitle() {
        OtherClient other = meetingWithOther();
        JCConferenceSubTitleInfo subtitle = new JCConferenceSubTitleInfo();
        subtitle.content = "Welcome";
        subtitle.carouseOn = true;

        assertTrue(conf.startOrUpdateSubTitle(subtitle));
        rig.pump();
        JCConferenceSubTitleInfo shown = (JCConferenceSubTitleInfo) rig.last("onSubTitleStartOrUpdate")[0];
        assertEquals("Welcome", shown.content);
        assertTrue(shown.carouseOn);
        // Starting a subtitle reports its content and carousel flag back and sends the other
        // member a property change with the text; a second call updates the subtitle in place.
        assertTrue(other.received(PROPERTY, "Welcome"));

        subtitle.content = "Break";
        subtitle.carouseOn = false;
        assertTrue(conf.startOrUpdateSubTitle(subtitle));
        rig.pump();
        assertEquals("Break", ((JCConferenceSubTitleInfo) rig.last("onSubTitleStartOrUpdate")[0]).content);

        assertTrue(conf.stopSubTitle());
        rig.pump();
        assertNotNull(rig.last("onSubTitleStop"));
        // Stopping the subtitle removes the subtitle info from the conference.
        assertNull(conf.getConferenceInfo().getSubTitleInfo());
    }

    @Test
    public void dataAndTextMessagesGoBothWays() {
        OtherClient other = meetingWithOther();
        String id = other.getUserId();

        // With a target id, the content reaches the other member as a data notification; with a
        // null target, it arrives as a text notification.
        assertTrue(conf.sendMessage("note", "agenda attached", id));
        assertTrue(conf.sendMessage("text", "hello all", null));
        assertTrue(other.received(DATA, "agenda attached"));
        assertTrue(other.received("MtcConf2TextReceivedNotification", "hello all"));

        assertTrue(other.sendMessage("note", "minutes", rig.account));
        rig.pump();
        // Messages in the other direction arrive as onMessageReceive {sender, type, content}, both
        // for a targeted message and for one sent to all.
        assertArrayEquals(new Object[]{id, "note", "minutes"}, rig.last("onMessageReceive"));
        assertTrue(other.sendMessage("text", "hi", null));
        rig.pump();
        assertArrayEquals(new Object[]{id, "text", "hi"}, rig.last("onMessageReceive"));
    }

    @Test
    public void volumeAndExpandNotificationsWithoutAMemberListChangeNoMember() throws Exception {
        meetingWithOther();
        // A volume notification that carries only the conference id still calls back, with an
        // empty member list.
        MtcEngine.getInstance().dealNotify("MtcConf2VolumeChangedNotification", 0,
                "{\"MtcConfIdKey\":" + conf.getConferenceInfo().getConfId() + "}");
        assertEquals(Collections.emptyList(), rig.last("onConferenceParticipantVolumeChanged")[0]);
        int calls = rig.calls.size();
        // A memberExpand message without a memberList produces no callback at all.
        engineMessage("memberExpand", null);
        assertEquals(calls, rig.calls.size());
    }

    @Test
    public void customCommandsPassBetweenMembers() {
        OtherClient other = meetingWithOther();

        assertTrue(conf.sendCommand("Wave", "{\"times\":2}"));
        // A custom command reaches the other member with its name as the messageType.
        assertTrue(other.received(MESSAGE, "\"messageType\":\"Wave\""));

        assertTrue(other.command("Nod", "{}"));
        rig.pump();
        // An incoming custom command is reported as type COMMANDINFO_NONE, with the sending member
        // as operator.
        assertEquals(JCConferenceCommandInfo.COMMANDINFO_NONE, lastCommand().type);
        assertEquals(other.getUserId(), lastCommand().operatorUserId);
    }

    @Test
    public void customPropertyIsSharedThenRemoved() {
        OtherClient other = meetingWithOther();

        assertTrue(conf.setCustomProperty("topic", "budget"));
        rig.pump();
        assertEquals("budget", conf.getCustomProperty("topic"));
        assertEquals(JCConferenceCommandInfo.COMMANDINFO_CUSTOM_PROPERTY_CHANGED, lastCommand().type);
        assertTrue(other.received(PROPERTY, "budget"));
        // Setting the same value again returns false, since nothing changes; setting null later
        // removes the property.
        assertFalse(conf.setCustomProperty("topic", "budget"));

        assertTrue(conf.setCustomProperty("topic", null));
        rig.pump();
        assertNull(conf.getCustomProperty("topic"));
    }

    @Test
    public void memberAudioIsSubscribedAndAudioOutputSwitched() {
        OtherClient other = meetingWithOther();
        String id = other.getUserId();

        assertTrue(conf.subscribeUserAudio(id, false));
        assertFalse(member(id).isSubscribeAudio());
        assertTrue(conf.subscribeUserAudio(id, true));
        assertTrue(member(id).isSubscribeAudio());
        assertTrue(other.leave());
        // Once the member has left, subscribing to its audio is refused.
        assertFalse(conf.subscribeUserAudio(id, false));

        assertTrue(conf.enableAudioOutput(false));
        assertFalse(conf.getConferenceInfo().getAudioOutput());
        assertTrue(conf.enableAudioOutput(true));
        assertTrue(conf.getConferenceInfo().getAudioOutput());
    }

    @Test
    public void mediaDeviceRecordsAudioThenVideoIntoFiles() throws Exception {
        JCMediaDevice device = rig.mediaDevice;
        File audio = new File(tmp.getRoot(), "a/voice.wav");
        File video = new File(tmp.getRoot(), "v/clip.mp4");
        String camera = ZmfVideo.CaptureFront();

        assertTrue(device.startAudioRecord(audio.getPath(), JCMediaDevice.AUDIO_RECORD_FILE_WAV_PCM));
        // Video capture recording is refused while the audio recording is running.
        assertFalse(device.startVideoCaptureRecord(video.getPath(), camera, 640, 360,
                JCMediaDevice.VIDEO_RECORD_FILE_MP4_H264));
        assertTrue(device.stopAudioRecord());
        // The stopped audio file begins with "audio ".
        assertTrue(read(audio).startsWith("audio "));

        assertTrue(device.startVideoCaptureRecord(video.getPath(), camera, 640, 360,
                JCMediaDevice.VIDEO_RECORD_FILE_MP4_H264));
        assertTrue(device.stopVideoCaptureRecord(camera));
        String recorded = read(video);
        // The video file must begin with the camera, the size as "640x360" and a space, and must
        // contain a media file type value of 12.
        assertTrue(recorded, recorded.startsWith("video " + camera + " 640x360 "));
        assertTrue(recorded, recorded.contains("\"MtcMediaFileTypeKey\":12"));

        // A video file feeds frames in the camera's place; the second one reuses the first one's buffer.
        assertTrue(device.startVideoFile());
        device.setVideoFileFrame(new byte[16], 100, 4, 4, 0, 0, true);
        // Both frames use the same 4 by 4 size; the second passes a shorter array.
        device.setVideoFileFrame(new byte[8], 100, 4, 4, 0, 40, false);
        assertTrue(device.stopVideoFile());
    }

    @Test
    public void clientLogsInAgainWithReLogin() {
        rig.client.logout();
        rig.pump();
        assertEquals(JCClient.STATE_IDLE, rig.client.getState());

        // reLogin with the same credentials after a logout must log in again.
        assertTrue(rig.client.reLogin(rig.account, "123456"));
        rig.pump();
        assertEquals(Boolean.TRUE, rig.last("onLogin")[0]);
        assertEquals(JCClient.STATE_LOGINED, rig.client.getState());

        // The service logs the client out with a notification that carries no details.
        MtcEngine.getInstance().dealNotify("MtcCliServerLogoutedNotification", 0, null);
        assertEquals(JCClient.REASON_OTHER, rig.last("onLogout")[0]);
        assertEquals(JCClient.STATE_IDLE, rig.client.getState());
    }

    /**
     * Sets the active network from the connected flag and broadcasts the change; callers pump
     * afterwards.
     */
    private static void network(int type, boolean connected) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                        connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        type, 0, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void clientInTheBackgroundReconnectsWhenTheNetworkReturns() {
        OtherClient other = meetingWithOther();
        rig.client.setForeground(false);
        // Advances the main looper clock by two seconds, so work the switch to background
        // schedules within that time runs before the network drops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        network(ConnectivityManager.TYPE_MOBILE, false);
        rig.pump();
        assertEquals(JCClient.STATE_LOGINING, rig.client.getState());
        // Losing the network while logged in moves the client to LOGINING, and the callback
        // reports LOGINING as the new state and LOGINED as the old.
        assertArrayEquals(new Object[]{JCClient.STATE_LOGINING, JCClient.STATE_LOGINED},
                rig.last("onClientStateChange"));

        network(ConnectivityManager.TYPE_WIFI, true);
        rig.pump();
        assertEquals(JCClient.STATE_LOGINED, rig.client.getState());
        rig.client.setForeground(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After Wi-Fi returns and the app comes back to the foreground, the meeting is still
        // joined, and a message from the other member still arrives.
        assertEquals(JCConference.STATE_JOINED, conf.getState());
        assertTrue(other.sendMessage("note", "still here", rig.account));
        rig.pump();
        assertEquals("still here", rig.last("onMessageReceive")[2]);
    }
}
