/*
 * Runs the joining side of a meeting through MeetingRig, which records every callback so that each
 * test reads the latest arguments with last. setUp logs in under a fresh account, and tearDown
 * destroys the SDK objects. An OtherClient built from that account plus the suffix "o" acts as a
 * second user who reserves, joins, locks, or is muted and kicked. The tests cover an instant
 * meeting joined and left, the three refusals a join can meet, the chairman acting on another
 * member, and notifications that come from the engine in an unexpected order.
 */
package com.zenrimex.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvabex.cloud.service.OtherClient;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Being in a meeting: start an instant meeting and leave it, the refusals a join can meet, and the
 * chairman's actions on another member (who joins through the service stand-in's OtherClient).
 */
@RunWith(RobolectricTestRunner.class)
public class JCConferenceJoinTest {
    private MeetingRig rig;

    @Before
    public void setUp() {
        rig = new MeetingRig().login();
    }

    @After
    public void tearDown() {
        rig.destroy();
    }

    /** As JMHelper.startConf: reserve for now, then join the new number without the password. */
    private String startInstantMeeting() {
        // The start time is now so the reservation can be joined at once; a password is set here,
        // but the creator joins with null and is still expected to succeed.
        String number = rig.reserve("Now", "123456", System.currentTimeMillis()).getConfNumber();
        rig.join(number, null);
        assertEquals(Boolean.TRUE, rig.last("onConferenceJoin")[0]);
        return number;
    }

    @Test
    public void instantMeetingIsJoinedAsChairmanAndLeft() {
        String number = startInstantMeeting();
        assertEquals(2, rig.conference.getState());
        JCConferenceInfo info = rig.conference.getConferenceInfo();
        assertEquals(number, info.getConfNumber());
        assertTrue(info.getSelf().isChairman());
        assertEquals(rig.account, info.getSelf().getUserId());

        // leave only returns whether the request was accepted; onConferenceLeave and the cleared
        // state are seen only after pump.
        assertTrue(rig.conference.leave());
        rig.pump();
        assertEquals(JCConference.REASON_QUIT, rig.last("onConferenceLeave")[0]);
        assertEquals(0, rig.conference.getState());
        assertNull(rig.conference.getConferenceInfo());
    }

    @Test
    public void wrongPasswordIsRefused() {
        // The meeting is reserved by another account, so this user is not its creator, and the
        // password given at join is what gets checked.
        String number = new OtherClient(rig.account + "o").reserve("Locked out", "123456");
        rig.join(number, "654321");
        assertEquals(Boolean.FALSE, rig.last("onConferenceJoin")[0]);
        assertEquals(JCConference.REASON_INVALID_PASSWORD, rig.last("onConferenceJoin")[1]);
        // Scans every log line Robolectric captured, so the wrong password typed at join must not
        // appear anywhere in the logs.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("654321"));
        }
    }

    @Test
    public void unknownNumberIsRefused() {
        // A number that no reservation in this test produced.
        rig.join("1234567890", null);
        assertEquals(Boolean.FALSE, rig.last("onConferenceJoin")[0]);
        assertEquals(JCConference.REASON_CONF_NUMBER_NOT_FOUND, rig.last("onConferenceJoin")[1]);
    }

    @Test
    public void lockedMeetingRefusesANewMember() {
        OtherClient chairman = new OtherClient(rig.account + "o");
        String number = chairman.reserve("Closed", null);
        // The other account must join before it can lock; once the meeting is locked, this user's
        // join is refused with REASON_LOCK.
        assertTrue(chairman.join(number, null));
        assertTrue(chairman.lock(true));

        rig.join(number, null);
        assertEquals(Boolean.FALSE, rig.last("onConferenceJoin")[0]);
        assertEquals(JCConference.REASON_LOCK, rig.last("onConferenceJoin")[1]);
    }

    /** The engine may tell of a member's join before its join message, which may lack the member list. */
    @Test
    public void memberIsReportedOnEachJoinWhenTheEngineTellsOfItFirst() {
        startInstantMeeting();
        String id = rig.account + "o";
        String uri = MtcEngine.getInstance().userIdToUserUri(id);
        // The prefix is left without its closing brace, so that each notification below can append
        // its own keys and close the object itself.
        String conf = "{\"MtcConfIdKey\":" + rig.conference.getConferenceInfo().getConfId();
        String joined = conf + ",\"MtcConfUserUriKey\":\"" + uri + "\"}";
        String join = conf + ",\"messageType\":\"join\",\"changeUser\":\"" + uri + "\"";
        // The order is joined notification, then a join message without memberList, then the same
        // pair again with a memberList naming the same uri; the assertion expects the
        // participant-join report to name that user.
        MtcEngine.getInstance().dealNotify("MtcConf2JoinedNotification", 0, joined);
        MtcEngine.getInstance().dealNotify("MtcConf2MessageReceivedNotification", 0, join + "}");
        MtcEngine.getInstance().dealNotify("MtcConf2JoinedNotification", 0, joined);
        MtcEngine.getInstance().dealNotify("MtcConf2MessageReceivedNotification", 0,
                join + ",\"memberList\":[{\"userIdentity\":\"" + uri + "\"}]}");
        rig.pump();
        assertEquals(id, ((JCConferenceParticipant) rig.last("onConferenceParticipantJoin")[0]).getUserId());
    }

    @Test
    public void chairmanMutesThenRemovesAnotherMember() {
        String number = startInstantMeeting();
        OtherClient other = new OtherClient(rig.account + "o");
        // The second member joins with the password set in startInstantMeeting, unlike the
        // creator.
        assertTrue(other.join(number, "123456"));
        rig.pump();
        JCConferenceParticipant joined = (JCConferenceParticipant) rig.last("onConferenceParticipantJoin")[0];
        assertEquals(other.getUserId(), joined.getUserId());
        assertTrue(joined.isAudio());
        assertFalse(joined.isMute());

        assertTrue(rig.conference.mute(true, other.getUserId()));
        rig.pump();
        JCConferenceParticipant muted = rig.conference.getConferenceInfo().getParticipant(other.getUserId());
        assertTrue(muted.isMute());
        // The second argument of onConferenceParticipantUpdate is a ChangedParam, whose
        // isMuteChanged flag marks which property changed.
        assertTrue(((JCConferenceParticipant.ChangedParam) rig.last("onConferenceParticipantUpdate")[1]).isMuteChanged);

        assertTrue(rig.conference.kick(Collections.singletonList(other.getUserId())));
        rig.pump();
        assertEquals(other.getUserId(), ((JCConferenceParticipant) rig.last("onConferenceParticipantLeft")[0]).getUserId());
        assertNull(rig.conference.getConferenceInfo().getParticipant(other.getUserId()));
        assertFalse(other.isJoined());
        // The kicked member's side must have received a leave notification carrying this reason
        // value, in addition to the chairman's participant-left callback.
        assertTrue(other.received("MtcConf2DidLeaveNotification", "\"MtcConfReasonKey\":2002"));
    }
}
