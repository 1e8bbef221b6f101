/*
 * Stand-in for the native engine's conference calls. Each goes to the in-process
 * {@link MeetingService} as the logged-in client; results and events come back later as
 * notifications (with the caller's cookie where the call takes one). confId is the handle that
 * Mtc_Conf2Start/Join returned. Calls that only steer media (capture, speaker, video requests) are
 * accepted for a joined conference: no media flows through the stand-in. CDN push and recording on
 * the service go to the service's delivery member, a local recording of the meeting to MtcMedia.
 */
package com.cyvabex.cloud.lemon;

import com.cyvabex.cloud.service.MeetingService;

import static com.cyvabex.cloud.lemon.MtcConstants.ZFAILED;
import static com.cyvabex.cloud.lemon.MtcConstants.ZOK;

public final class MtcConf2 {
    private MtcConf2() {
    }

    private static MeetingService svc() {
        return MeetingService.get();
    }

    private static MeetingService.Session me() {
        return MtcCli.session();
    }

    private static int joined(int confId) {
        return svc().isJoined(confId) ? ZOK : ZFAILED;
    }

    public static int Mtc_Conf2Start(int regionId, String confNumber, int unused, String displayName, boolean video, String json) {
        return svc().join(me(), true, confNumber, displayName, video, json);
    }

    public static int Mtc_Conf2Join(int regionId, String confNumber, int unused, String displayName, boolean video, String json) {
        return svc().join(me(), false, confNumber, displayName, video, json);
    }

    public static int Mtc_Conf2Leave2(int confId) {
        return svc().leave(me(), confId);
    }

    public static int Mtc_Conf2Terminate(int confId, String unused) {
        return svc().terminate(me(), confId);
    }

    public static int Mtc_Conf2Lock(int cookie, int confId, boolean lock) {
        return svc().lock(me(), cookie, confId, lock);
    }

    public static int Mtc_Conf2Delay(int cookie, int confId, int duration) {
        return svc().delay(me(), cookie, confId, duration);
    }

    public static int Mtc_Conf2Invite(int cookie, int confId, String json) {
        return svc().invite(me(), cookie, confId, json);
    }

    public static int Mtc_Conf2KickUsers(int confId, String uris) {
        return svc().kick(me(), confId, uris);
    }

    public static int Mtc_Conf2MuteUsers(int cookie, int confId, boolean mute, String uris) {
        return svc().mute(me(), cookie, confId, mute, uris);
    }

    public static int Mtc_Conf2ChangeChairman(int cookie, int confId, String uri) {
        return svc().changeChairman(me(), cookie, confId, uri);
    }

    public static int Mtc_Conf2SetExCfg(int cookie, int confId, String json) {
        return svc().setMemberExpand(me(), cookie, confId, json);
    }

    public static int Mtc_Conf2SetProp(int confId, String name, String value) {
        return svc().setProperty(me(), confId, name, value);
    }

    public static int Mtc_Conf2SetMemberProperty(int cookie, int confId, String uris, int type, boolean enable) {
        return svc().setMemberProperty(me(), confId, uris, type, enable);
    }

    public static int Mtc_Conf2Reserve(int cookie, String json) {
        if (me() == null) {
            return ZFAILED;
        }
        svc().reserve(me(), cookie, json);
        return ZOK;
    }

    public static int Mtc_Conf2CancelReserve(int cookie, String uuid) {
        if (me() == null) {
            return ZFAILED;
        }
        svc().cancelReserve(me(), cookie, uuid);
        return ZOK;
    }

    public static int Mtc_Conf2EditReserve(int cookie, String uuid, String json) {
        if (me() == null) {
            return ZFAILED;
        }
        svc().editReserve(me(), cookie, uuid, json);
        return ZOK;
    }

    public static int Mtc_Conf2Refresh2(int cookie, String lastUpdateTimeEx) {
        if (me() == null) {
            return ZFAILED;
        }
        svc().refresh2(me(), cookie, lastUpdateTimeEx);
        return ZOK;
    }

    public static int Mtc_Conf2Refresh(int cookie, long lastUpdateTime) {
        if (me() == null) {
            return ZFAILED;
        }
        svc().refresh(me(), cookie, lastUpdateTime);
        return ZOK;
    }

    /** mask 1 audio, 2 video, 3 both. */
    public static int Mtc_Conf2StartSend(int confId, int mask) {
        return svc().sendMedia(me(), confId, mask, true);
    }

    public static int Mtc_Conf2StopSend(int confId, int mask) {
        return svc().sendMedia(me(), confId, mask, false);
    }

    public static int Mtc_Conf2SetSpkMute(int confId, boolean mute) {
        return joined(confId);
    }

    /**
     * Engine commands: video requests and the merge layout steer media only; recording starts and stops;
     * any other "MtcConfCmd" + name is a custom command the service passes on to the other members.
     */
    public static int Mtc_Conf2Command(int confId, String cmd, String json) {
        if (cmd == null || cmd.isEmpty() || joined(confId) != ZOK) {
            return ZFAILED;
        }
        if (cmd.equals("MtcConfCmdReplayStartRecord") || cmd.equals("MtcConfCmdReplayStopRecord")) {
            return svc().relay(me(), confId, false, cmd.endsWith("StartRecord"));
        } else if (cmd.equals("Mtc_ConfStartMediaRecord")) {
            return MtcMedia.startMeetingRecord(confId, json);
        } else if (cmd.equals("Mtc_ConfStopMediaRecord")) {
            return MtcMedia.stopMeetingRecord(confId);
        } else if (cmd.startsWith("MtcConfCmd") && !cmd.equals("MtcConfCmdRequestVideo")) {
            return svc().command(me(), confId, cmd.substring("MtcConfCmd".length()), json);
        }
        return ZOK;
    }

    public static int Mtc_Conf2SetVideoCapture(int confId, String cameraId) {
        return joined(confId);
    }

    public static int Mtc_Conf2StartCdn(int confId) {
        return svc().relay(me(), confId, true, true);
    }

    public static int Mtc_Conf2StopCdn(int confId) {
        return svc().relay(me(), confId, true, false);
    }

    public static int Mtc_Conf2SubscribeUserAudio(int confId, String uri, boolean subscribe) {
        return svc().subscribeAudio(me(), confId, uri, subscribe);
    }

    /** A URI starts that member's screen share, null stops the current one. */
    public static int Mtc_Conf2SetScreenUser(int confId, String uri, String unused) {
        return svc().setScreenUser(me(), confId, uri);
    }

    public static int Mtc_Conf2SetScreenCapture(int confId, String captureId) {
        return joined(confId);
    }

    public static String Mtc_Conf2GetStatistics(int confId, String section, String uri) {
        return svc().statistics(me(), confId, section, uri);
    }

    public static int Mtc_Conf2SendBypassData(int confId, String type, String content) {
        return svc().sendData(me(), confId, null, type, content);
    }

    /** Text arrives at the others as MtcConf2TextReceivedNotification. */
    public static int Mtc_Conf2SendText(int confId, String toUri, String content) {
        return svc().sendData(me(), confId, toUri, null, content);
    }

    public static int Mtc_Conf2SendData(int confId, String toUri, String type, String content) {
        return svc().sendData(me(), confId, toUri, type, content);
    }

    /** state selects the reservations' status (0 reserved … 3 ended), any other value all of them. */
    public static int Mtc_Conf2Query(int cookie, int state, int page, int count) {
        if (me() == null) {
            return ZFAILED;
        }
        svc().query(me(), cookie, state, page, count);
        return ZOK;
    }

    /** The page is always the one after json's {"confId"} (or, without it, after time). */
    public static int Mtc_Conf2Query4(int cookie, int page, int count, long time, String json) {
        if (me() == null) {
            return ZFAILED;
        }
        svc().query4(me(), cookie, count, time, json);
        return ZOK;
    }

    public static int Mtc_Conf2QueryReserve(int cookie, String uuid) {
        if (me() == null) {
            return ZFAILED;
        }
        svc().queryReserve(me(), cookie, uuid);
        return ZOK;
    }

    public static int Mtc_Conf2QueryGoing(int cookie, String confNumber) {
        if (me() == null) {
            return ZFAILED;
        }
        svc().queryGoing(me(), cookie, confNumber);
        return ZOK;
    }

    /** Messages are delivered once in-process, so an acknowledgement changes nothing. */
    public static int Mtc_Conf2Ack(int cookie, String ackId) {
        return ZOK;
    }

    public static int Mtc_Conf2SetRoleX(int confId, String uri, int mask, int value) {
        return svc().setRole(me(), confId, uri, mask, value, false);
    }

    public static int Mtc_Conf2SetStateX(int confId, String uri, int mask, int value) {
        return svc().setRole(me(), confId, uri, mask, value, true);
    }

    public static int Mtc_Conf2ChangeRole(int cookie, int confId, String uris, int roleType) {
        return svc().changeRole(me(), cookie, confId, uris, roleType);
    }

    public static int Mtc_Conf2InviteX(int cookie, int confId, String json) {
        return svc().inviteCandidates(me(), cookie, confId, json);
    }

    /** The logged-in user declines being a candidate of the conference with that number. */
    public static int Mtc_ConfDeclineInviteX(int cookie, String confNumber, String unused1, String unused2) {
        return me() == null ? ZFAILED : svc().declineCandidate(me(), confNumber);
    }

    public static int Mtc_Conf2DspSetRxAnr(int confId, boolean enable, short level) {
        return joined(confId);
    }
}
