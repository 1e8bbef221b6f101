/*
 * Covers logging in and scheduled meetings through MeetingRig. Unlike the other suites, setUp does
 * not log in, so the first test can watch the first login, a logout and a failed login on the same
 * account. The reservation tests reserve through rig.reserve, then list or cancel the result by
 * its uuid. Each request's returned cookie is matched to the first argument of its result
 * callback.
 */
package com.zenrimex.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Logging in and scheduling: the jobs "log the configured user in", "schedule a meeting and find it
 * in my meetings" and "cancel a scheduled meeting", through the SDK objects as the plugin uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class JCConferenceReserveTest {
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3600000.
     */
    private static final long HOUR = 3600000L;

    private MeetingRig rig;

    @Before
    public void setUp() {
        rig = new MeetingRig();
    }

    @After
    public void tearDown() {
        rig.destroy();
    }

    /**
     * A new account is created on its first login; afterwards only its own password logs it in. A
     * callback may remove itself when told of the login.
     */
    @Test
    public void loginCreatesTheAccountThenChecksItsPassword() {
        // This callback removes itself while onLogin is being dispatched; rig.login afterwards
        // still finds onLogin(true) recorded through the rig's own proxy callback.
        rig.client.addCallback(new JCClientCallback() {
            @Override
            public void onLogin(boolean succ, int reason) {
                rig.client.removeCallback(this);
            }

            @Override
            public void onLogout(int reason) {
            }

            @Override
            public void onClientStateChange(int toState, int fromState) {
            }
        });
        rig.login();
        assertEquals(JCClient.STATE_LOGINED, rig.client.getState());
        // On success the second onLogin argument, the reason, is 0.
        assertEquals(0, rig.last("onLogin")[1]);

        rig.client.logout();
        rig.pump();
        assertEquals(JCClient.STATE_IDLE, rig.client.getState());
        // The same account with a different password must now fail with REASON_AUTH.
        rig.client.login(rig.account, "654321");
        rig.pump();
        assertEquals(Boolean.FALSE, rig.last("onLogin")[0]);
        assertEquals(JCClient.REASON_AUTH, rig.last("onLogin")[1]);
    }

    @Test
    public void reservedMeetingIsInTheListWithWhatWasReserved() {
        rig.login();
        // The start is two hours ahead; the listed copy must carry exactly this value and still be
        // in the reserve state.
        long start = System.currentTimeMillis() + 2 * HOUR;
        JCConferenceReserveInfo reserved = rig.reserve("Weekly", "123456", start);
        assertFalse(reserved.getConfNumber().isEmpty());

        int cookie = rig.conference.queryReservedConf(null, 10);
        rig.pump();
        Object[] result = rig.last("onQueryReservedConfResult");
        assertEquals(cookie, result[0]);
        JCConferenceReserveInfo found = null;
        // Argument 3 of onQueryReservedConfResult is the query result. The list may hold other
        // reservations, so the loop picks the entry by uuid.
        for (JCConferenceReserveInfo info : ((JCConferenceQueryConfResult) result[3]).listReserveInfo) {
            if (info.getUuid().equals(reserved.getUuid())) {
                found = info;
            }
        }
        assertNotNull(found);
        assertEquals(reserved.getConfNumber(), found.getConfNumber());
        assertEquals("Weekly", found.getTitle());
        assertEquals("123456", found.getPassword());
        assertEquals(start, found.getStartTime());
        assertEquals(rig.account, found.getCreator());
        assertEquals(JCConference.CONF_STATE_RESERVE, found.getState());
    }

    @Test
    public void cancelledReservationReadsCancelledAndCannotBeCancelledAgain() {
        rig.login();
        JCConferenceReserveInfo reserved = rig.reserve("Review", null, System.currentTimeMillis() + HOUR);

        int cookie = rig.conference.cancelReserve(reserved.getUuid());
        rig.pump();
        assertEquals(cookie, rig.last("onCancelReserveResult")[0]);
        assertEquals(Boolean.TRUE, rig.last("onCancelReserveResult")[1]);

        // Reads the cancelled reservation back; argument 3 of onQuerySingleConfResult is its info.
        rig.conference.querySingleConf(reserved.getUuid());
        rig.pump();
        JCConferenceReserveInfo info = (JCConferenceReserveInfo) rig.last("onQuerySingleConfResult")[3];
        assertEquals(JCConference.CONF_STATE_CANCELED, info.getState());

        // A second cancel of the same uuid must report failure in argument 1.
        rig.conference.cancelReserve(reserved.getUuid());
        rig.pump();
        assertEquals(Boolean.FALSE, rig.last("onCancelReserveResult")[1]);
    }
}
