/*
 * Stand-in for the meeting service the native engine talks to (neither is part of this repository):
 * an in-process, in-memory service holding accounts, reservations and running conferences. The
 * engine stand-in (com.cyvabex.cloud.lemon) and {@link OtherClient} are its clients; each logged-in
 * client is a {@link Session} whose {@link Sink} receives the service's notifications (names and JSON
 * keys as the SDK reads them). Nothing here touches a network.
 */
package com.cyvabex.cloud.service;

import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MeetingService implements MtcConstants {

    /** Receives the notifications meant for one client. */
    public interface Sink {
        void deliver(String name, int cookie, String info);
    }

    /** One logged-in client of the service. */
    public static final class Session {
        final String userId;
        final String uri;
        final Sink sink;

        public Session(String userId, Sink sink) {
            this.userId = userId;
            this.uri = MtcUser.Mtc_UserFormUri(3, userId);
            this.sink = sink;
        }
    }

    /** A reservation and, once someone joined, the running conference under the same number. */
    private static final class Conf {
        String number;
        String uuid;
        String title = "";
        String password = "";
        String creatorUri = "";
        String expand = "";
        long createTime;
        long startTime;
        long endTime;
        long startedAt;
        long endedAt;
        int keepDuration;
        int mediaType = 1;
        int maxMembers;
        int defaultRole;
        int modified;
        /** 0 reserved, 1 started, 2 canceled, 3 ended. */
        int status;
        long createdVer;
        long ver;
        JSONArray invitees = new JSONArray();
        Map<String, Long> removedFor = new HashMap<>();
        boolean lock;
        boolean allMute;
        String data = "";
        String screenUri = "";
        /** The media relay that pushes to a CDN and records on the service; "" until a member asks for either. */
        String deliveryUri = "";
        boolean cdn;
        boolean replay;
        LinkedHashMap<String, Member> members = new LinkedHashMap<>();
        LinkedHashMap<String, String> candidates = new LinkedHashMap<>();
    }

    /** A joined member; session is null for a SIP user called in through the gateway. */
    private static final class Member {
        Conf conf;
        Session session;
        int handle;
        String uri;
        String name;
        String expand = "";
        boolean chairman;
        boolean mute;
        boolean focus;
        boolean handUp;
        boolean screen;
        boolean record;
        /** 8 sending audio, 4 sending video; the mute bit 2 is added from {@link #mute}. */
        int state;
        int role;
        int memberRole;
        long joinTime;
        /** Microphone level 0-100 as last measured (reported only while sending audio, as 0 while muted). */
        int level;
    }

    private static final MeetingService INSTANCE = new MeetingService();

    private final Map<String, String> mPasswords = new HashMap<>();
    private final Map<String, String> mUids = new HashMap<>();
    private final List<Session> mOnline = new ArrayList<>();
    private final LinkedHashMap<String, Conf> mByNumber = new LinkedHashMap<>();
    private final Map<String, Conf> mByUuid = new HashMap<>();
    private final Map<Integer, Member> mByHandle = new HashMap<>();
    private long mLastNumber = 5550000000L;
    private int mLastHandle;
    private long mVersion;
    private int mAckId;

    private MeetingService() {
    }

    public static MeetingService get() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- accounts

    /** False when the account exists already or a field is empty. */
    public synchronized boolean createAccount(String userId, String password) {
        if (isEmpty(userId) || isEmpty(password) || mPasswords.containsKey(userId)) {
            return false;
        }
        mPasswords.put(userId, password);
        mUids.put(userId, String.valueOf(100000 + mUids.size()));
        return true;
    }

    public synchronized String uid(String userId) {
        String uid = mUids.get(userId);
        return uid == null ? "" : uid;
    }

    /** 0 and the session is online; else the engine's status code: 57604 no such user, 57603 wrong password. */
    public synchronized int login(Session session, String password) {
        String expected = mPasswords.get(session.userId);
        if (expected == null) {
            return 57604;
        }
        if (!expected.equals(password)) {
            return 57603;
        }
        mOnline.add(session);
        return 0;
    }

    /** Takes the session offline; its conferences see it leave (reason 2003), it is told nothing. */
    public synchronized void logout(Session session) {
        mOnline.remove(session);
        for (Member m : new ArrayList<>(mByHandle.values())) {
            if (m.session == session) {
                removeMember(m, 2003, false);
            }
        }
    }

    // ---------------------------------------------------------------- reservations

    /** Answers ReserveOk/DidFail to the session; returns the new number, or null. */
    public synchronized String reserve(Session s, int cookie, String json) {
        JSONObject r = parse(json);
        if (r == null) {
            send(s, "MtcConf2ReserveDidFailNotification", cookie, obj());
            return null;
        }
        String own = r.optString("ownerConfId", "0");
        if (!isEmpty(own) && !"0".equals(own) && isActive(mByNumber.get(own))) {
            send(s, "MtcConf2ReserveDidFailNotification", cookie, obj("MtcConfReasonKey", 2523));
            return null;
        }
        Conf c = newConf(isEmpty(own) || "0".equals(own) ? null : own);
        c.creatorUri = s.uri;
        long created = r.optLong("createTime");
        c.createTime = created > 0 ? created : System.currentTimeMillis();
        apply(c, r);
        touch(c);
        c.createdVer = c.ver;
        send(s, "MtcConf2ReserveOkNotification", cookie, obj("confId", c.number, "confUuid", c.uuid));
        push(c, "refreshReserveConf");
        return c.number;
    }

    public synchronized void cancelReserve(Session s, int cookie, String uuid) {
        Conf c = mByUuid.get(uuid);
        if (c == null || !s.uri.equals(c.creatorUri) || c.status != 0) {
            send(s, "MtcConf2CancelReservationDidFailNotification", cookie, failure(c));
            return;
        }
        c.status = 2;
        touch(c);
        send(s, "MtcConf2CancelReservationOkNotification", cookie, obj("MtcConfNumberKey", numberOf(c)));
        push(c, "confDestroy");
    }

    public synchronized void editReserve(Session s, int cookie, String uuid, String json) {
        Conf c = mByUuid.get(uuid);
        JSONObject r = parse(json);
        if (c == null || r == null || !s.uri.equals(c.creatorUri) || c.status != 0) {
            send(s, "MtcConf2EditReserveDidFailNotification", cookie, failure(c));
            return;
        }
        List<String> before = inviteeUris(c);
        apply(c, r);
        touch(c);
        List<String> after = inviteeUris(c);
        for (String uri : before) {
            if (!after.contains(uri)) {
                c.removedFor.put(uri, c.ver);
            }
        }
        send(s, "MtcConf2EditReserveOkNotification", cookie, obj("confUuid", c.uuid, "MtcConfNumberKey", numberOf(c)));
        push(c, "refreshReserveConf");
    }

    /**
     * The incremental list: the cursor is the service's change counter. Without one the whole list
     * goes out, else what was added, changed or taken from the user since.
     */
    public synchronized void refresh2(Session s, int cookie, String cursor) {
        long since = 0;
        try {
            since = isEmpty(cursor) ? 0 : Long.parseLong(cursor);
        } catch (NumberFormatException e) {
            since = 0;
        }
        send(s, "MtcConf2ConferenceListRecvedNotification", cookie, changes(s, since));
        send(s, "MtcConf2RefreshOkNotification", cookie, obj("MtcConfUpdateTimeExKey", String.valueOf(mVersion)));
    }

    /** The one-shot form: the changes and the counter in a single answer. */
    public synchronized void refresh(Session s, int cookie, long since) {
        JSONObject o = changes(s, since);
        send(s, "MtcConf2RefreshOkNotification", cookie, put(o, "MtcConfUpdateTimeKey", mVersion));
    }

    /** A page of the user's reservations with the given status (all for any other value) and the counts. */
    public synchronized void query(Session s, int cookie, int state, int page, int count) {
        List<Conf> mine = visible(s);
        int[] counts = new int[4];
        List<Conf> picked = new ArrayList<>();
        for (Conf c : mine) {
            counts[c.status]++;
            if (state < 0 || state > 3 || c.status == state) {
                picked.add(c);
            }
        }
        int from = Math.max(page - 1, 0) * Math.max(count, 0);
        JSONArray list = new JSONArray();
        for (int i = from; i < picked.size() && (count <= 0 || i < from + count); i++) {
            list.put(confJson(picked.get(i), true));
        }
        send(s, "MtcConf2QueryOkNotification", cookie, obj("MtcConfListKey", list, "MtcConfCountKey",
                obj("reserveConf", counts[0], "startConf", counts[1], "cancelConf", counts[2], "endConf", counts[3])));
    }

    /**
     * Pages through the user's reservations, latest start first. The filter's confId (the last row of
     * the previous page) or, failing that, the time marks where the page begins.
     */
    public synchronized void query4(Session s, int cookie, int count, long time, String json) {
        List<Conf> mine = visible(s);
        JSONObject filter = parse(json);
        String after = filter == null ? "" : filter.optString("confId");
        int from = -1;
        for (int i = 0; i < mine.size(); i++) {
            if (mine.get(i).number.equals(after)) {
                from = i + 1;
            }
        }
        for (int i = 0; from < 0 && i < mine.size(); i++) {
            if (time <= 0 || mine.get(i).startTime < time) {
                from = i;
            }
        }
        from = from < 0 ? mine.size() : from;
        int to = count > 0 ? Math.min(from + count, mine.size()) : mine.size();
        JSONArray list = new JSONArray();
        for (int i = from; i < to; i++) {
            list.put(confJson(mine.get(i), true));
        }
        send(s, "MtcConf2Query4OkNotification", cookie,
                obj("MtcConfQueryResultJsonKey", obj("hasNextPage", to < mine.size(), "list", list)));
    }

    public synchronized void queryReserve(Session s, int cookie, String uuid) {
        Conf c = mByUuid.get(uuid);
        if (c == null) {
            send(s, "MtcConf2QueryReservedDidFailNotification", cookie, obj("MtcConfReasonKey", 2517));
        } else {
            send(s, "MtcConf2QueryReservedOkNotification", cookie, obj("MtcConfDetailKey", confJson(c, true)));
        }
    }

    /** A conference by number with its joined members (the detail is sent as a JSON string). */
    public synchronized void queryGoing(Session s, int cookie, String number) {
        Conf c = mByNumber.get(number);
        if (c == null) {
            send(s, "MtcConf2QueryGoingDidFailNotification", cookie, obj("MtcConfReasonKey", 2517));
            return;
        }
        JSONObject detail = obj("conference", confJson(c, false), "memberList", memberList(c.members.values()));
        send(s, "MtcConf2QueryGoingOkNotification", cookie, obj("MtcConfDetailKey", detail.toString()));
    }

    // ---------------------------------------------------------------- joining and leaving

    /**
     * Start (which creates the conference when the number is unknown) or join. Returns the handle the
     * answer refers to, or ZMAXUINT for a session that is not online. The creator needs no password
     * and passes a lock; the rest are refused with 2506 (wrong password), 2505 (locked), 2517
     * (unknown or canceled number), 2524 (ended) or, starting another's conference, 2523.
     */
    public synchronized int join(Session s, boolean start, String number, String displayName, boolean video, String json) {
        if (s == null || !mOnline.contains(s)) {
            return ZMAXUINT;
        }
        JSONObject r = parse(json);
        if (r == null) {
            r = new JSONObject();
        }
        int h = nextHandle();
        Conf c = mByNumber.get(number);
        boolean existed = c != null;
        if (c == null && (start || r.optBoolean("MtcConfCreateWithNotExistKey"))) {
            c = newConf(isEmpty(number) ? null : number);
            c.creatorUri = s.uri;
            c.createTime = c.startTime = System.currentTimeMillis();
            c.title = r.optString("MtcConfTitleKey");
            c.password = r.optString("MtcConfPasswordKey");
            c.expand = r.optString("confExpand");
            c.mediaType = video ? 1 : 0;
            c.defaultRole = r.optInt("defaultMemberRole");
            touch(c);
            c.createdVer = c.ver;
        }
        boolean creator = c != null && s.uri.equals(c.creatorUri);
        int reason = 0;
        if (c == null || c.status == 2) {
            reason = 2517;
        } else if (c.status == 3) {
            reason = 2524;
        } else if (start && existed && !creator) {
            reason = 2523;
        } else if (!creator && !isEmpty(c.password) && !c.password.equals(r.optString("MtcConfPasswordKey"))) {
            reason = 2506;
        } else if (!creator && c.lock) {
            reason = 2505;
        }
        if (reason != 0) {
            send(s, "MtcConf2JoinDidFailNotification", 0, obj("MtcConfIdKey", h, "MtcConfReasonKey", reason,
                    "MtcConfNumberKey", c == null ? 0 : numberOf(c)));
            return h;
        }
        Member old = c.members.get(s.uri);
        if (old != null) {
            detach(old, 2003, old.session != s);
        }
        Member m = new Member();
        m.conf = c;
        m.session = s;
        m.handle = h;
        m.uri = s.uri;
        m.name = isEmpty(displayName) ? s.userId : displayName;
        m.expand = r.optString("memberExpand");
        JSONObject reserved = invitee(c, s.uri);
        m.memberRole = r.has("MtcConfCcRoleKey") ? r.optInt("MtcConfCcRoleKey")
                : reserved != null && reserved.has("memberRole") ? reserved.optInt("memberRole") : c.defaultRole;
        m.state = media(m.memberRole, r.optInt("MtcConfStateKey") & 12);
        m.chairman = "1".equals(r.optString("isChairman")) || creator
                || (reserved != null && reserved.optInt("isChairman") == 1) || chairman(c) == null;
        m.mute = c.allMute && !m.chairman;
        enter(c, m);
        if (isEmpty(c.deliveryUri) && (r.optBoolean("MtcConfReplayKey") || !isEmpty(r.optString("MtcConfWebCastingUriKey")))) {
            c.deliveryUri = "delivery:" + c.number;
            message(c, "join", "changeUser", c.deliveryUri, "memberList", new JSONArray());
        }
        send(s, "MtcConf2JoinOkNotification", 0, obj("MtcConfIdKey", h, "MtcConfScreenUserKey", c.screenUri,
                "MtcConfDataKey", c.data));
        JSONArray partps = new JSONArray();
        for (Member each : c.members.values()) {
            partps.put(obj("MtcConfUserUriKey", each.uri));
        }
        if (!isEmpty(c.deliveryUri)) {
            partps.put(obj("MtcConfUserUriKey", c.deliveryUri));
        }
        send(s, "MtcConf2MessageReceivedNotification", 0, obj("messageType", "joinOk", "ackId", nextAck(),
                "MtcConfIdKey", h, "MtcConfNumberKey", numberOf(c), "conference", confJson(c, false),
                "memberList", memberList(c.members.values()), "MtcConfPartpLstKey", partps,
                "MtcConfCapacityKey", r.optInt("MtcConfCapacityKey")));
        return h;
    }

    public synchronized boolean isJoined(int handle) {
        return mByHandle.containsKey(handle);
    }

    public synchronized int leave(Session s, int h) {
        Member m = mine(s, h);
        if (m == null) {
            return ZFAILED;
        }
        removeMember(m, 2001, true);
        return ZOK;
    }

    /**
     * Ends the conference for all: the others leave with 2005, the caller gets TerminateOk. Any member
     * may (the SDK offers it to the chairman only).
     */
    public synchronized int terminate(Session s, int h) {
        Member me = mine(s, h);
        if (me == null) {
            return ZFAILED;
        }
        Conf c = me.conf;
        for (Member m : new ArrayList<>(c.members.values())) {
            mByHandle.remove(m.handle);
            if (m != me) {
                send(m.session, "MtcConf2DidLeaveNotification", 0, obj("MtcConfIdKey", m.handle,
                        "MtcConfReasonKey", 2005, "MtcConfNumberKey", numberOf(c)));
            }
        }
        c.members.clear();
        send(s, "MtcConf2TerminateOkNotification", 0, obj("MtcConfIdKey", h));
        end(c);
        return ZOK;
    }

    /** Calls a SIP user into the conference through the gateway; it joins as an audio member. */
    public synchronized int sipInvite(Session s, int cookie, String number, String password, String sipUri, String callerNum) {
        Conf c = mByNumber.get(number);
        if (c == null || c.status != 1 || isEmpty(sipUri)
                || (!isEmpty(c.password) && !c.password.equals(password)) || c.members.containsKey(sipUri)) {
            send(s, "MtcSgwDeliInviteDidFailNotification", cookie, obj());
            return ZOK;
        }
        Member m = new Member();
        m.conf = c;
        m.handle = nextHandle();
        m.uri = sipUri;
        m.name = isEmpty(callerNum) ? sipUri : callerNum;
        m.state = 8;
        m.mute = c.allMute;
        send(s, "MtcSgwDeliInviteOkNotification", cookie, obj());
        enter(c, m);
        return ZOK;
    }

    // ---------------------------------------------------------------- chairman's actions

    public synchronized int lock(Session s, int cookie, int h, boolean lock) {
        Member me = mine(s, h);
        if (me == null) {
            return ZFAILED;
        }
        String result = lock ? "MtcConf2Lock" : "MtcConf2Unlock";
        if (!me.chairman) {
            send(s, result + "DidFailNotification", cookie, obj("MtcConfIdKey", h));
            return ZOK;
        }
        me.conf.lock = lock;
        send(s, result + "OkNotification", cookie, obj("MtcConfIdKey", h));
        message(me.conf, "lock", "changeUser", me.uri, "conference", obj("isConfLock", flag(lock)));
        return ZOK;
    }

    public synchronized int delay(Session s, int cookie, int h, int duration) {
        Member me = mine(s, h);
        if (me == null) {
            return ZFAILED;
        }
        if (!me.chairman) {
            send(s, "MtcConf2DelayDidFailNotification", cookie, obj("MtcConfIdKey", h));
            return ZOK;
        }
        me.conf.keepDuration += duration;
        send(s, "MtcConf2DelayOkNotification", cookie, obj("MtcConfIdKey", h));
        message(me.conf, "delay", "changeUser", me.uri, "conference", obj("keepDuration", me.conf.keepDuration));
        return ZOK;
    }

    public synchronized int kick(Session s, int h, String uris) {
        Member me = mine(s, h);
        JSONArray list = parseArray(uris);
        if (me == null || list == null || !me.chairman) {
            return ZFAILED;
        }
        for (int i = 0; i < list.length(); i++) {
            Member m = me.conf.members.get(list.optString(i));
            if (m != null && m != me) {
                removeMember(m, 2002, true);
            }
        }
        return ZOK;
    }

    /** uris "-1" mutes (or unmutes) every member but the chairmen and sets the conference's all-mute flag. */
    public synchronized int mute(Session s, int cookie, int h, boolean mute, String uris) {
        Member me = mine(s, h);
        if (me == null) {
            return ZFAILED;
        }
        Conf c = me.conf;
        String result = mute ? "MtcConf2MuteUser" : "MtcConf2UnmuteUser";
        boolean all = "-1".equals(uris);
        JSONArray list = all ? new JSONArray() : parseArray(uris);
        if (!me.chairman || list == null) {
            send(s, result + "DidFailNotification", cookie, obj("MtcConfIdKey", h));
            return ZOK;
        }
        List<Member> changed = new ArrayList<>();
        if (all) {
            c.allMute = mute;
            for (Member m : c.members.values()) {
                if (!m.chairman && m.mute != mute) {
                    m.mute = mute;
                    changed.add(m);
                }
            }
        } else {
            for (int i = 0; i < list.length(); i++) {
                Member m = c.members.get(list.optString(i));
                if (m != null) {
                    m.mute = mute;
                    changed.add(m);
                }
            }
        }
        send(s, result + "OkNotification", cookie, obj("MtcConfIdKey", h));
        if (all) {
            message(c, "allMute", "changeUser", me.uri, "conference", obj("isAllMute", flag(mute)));
        } else {
            JSONArray members = new JSONArray();
            for (Member m : changed) {
                members.put(obj("userIdentity", m.uri, "isMemberMute", flag(m.mute)));
            }
            message(c, "mute", "changeUser", me.uri, "memberList", members);
        }
        if (!changed.isEmpty()) {
            message(c, "roleStateChange", "memberList", memberList(changed));
        }
        return ZOK;
    }

    /** Hands the chair to uri; the creator may also take it for themself. */
    public synchronized int changeChairman(Session s, int cookie, int h, String uri) {
        Member me = mine(s, h);
        if (me == null) {
            return ZFAILED;
        }
        Conf c = me.conf;
        Member target = c.members.get(uri);
        Member previous = me.chairman && me != target ? me : chairman(c);
        if (target == null || !(me.chairman || (me == target && me.uri.equals(c.creatorUri)))) {
            send(s, "MtcConf2ChangeChairmanDidFailNotification", cookie, obj("MtcConfIdKey", h));
            return ZOK;
        }
        JSONArray list = new JSONArray().put(obj("userIdentity", target.uri, "isChairman", 1));
        if (previous != null && previous != target) {
            previous.chairman = false;
            list.put(obj("userIdentity", previous.uri, "isChairman", 0));
        }
        target.chairman = true;
        send(s, "MtcConf2ChangeChairmanOkNotification", cookie, obj("MtcConfIdKey", h));
        message(c, "changeChairman", "changeUser", me.uri, "memberList", list);
        return ZOK;
    }

    public synchronized int changeRole(Session s, int cookie, int h, String uris, int role) {
        Member me = mine(s, h);
        JSONArray list = parseArray(uris);
        if (me == null) {
            return ZFAILED;
        }
        if (!me.chairman || list == null || role < 0 || role > 2) {
            send(s, "MtcConf2ChangeRoleDidFailNotification", cookie, obj("MtcConfIdKey", h));
            return ZOK;
        }
        JSONArray changed = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            Member m = me.conf.members.get(list.optString(i));
            if (m != null) {
                m.memberRole = role;
                m.state = media(role, m.state);
                changed.put(obj("userIdentity", m.uri, "memberRole", role, "state", stateOf(m)));
            }
        }
        send(s, "MtcConf2ChangeRoleOkNotification", cookie, obj("MtcConfIdKey", h));
        message(me.conf, "memberRoleChange", "changeUser", me.uri, "memberList", changed);
        return ZOK;
    }

    /**
     * Per-member flags: 0 record, 1 screen share, 2 focus (chairman only), 3 hand up, 4 chairman.
     * uris is one URI or a JSON array of them.
     */
    public synchronized int setMemberProperty(Session s, int h, String uris, int type, boolean enable) {
        Member me = mine(s, h);
        if (me == null || isEmpty(uris) || type < 0 || type > 4 || (type == 2 && !me.chairman)) {
            return ZFAILED;
        }
        JSONArray list = uris.startsWith("[") ? parseArray(uris) : new JSONArray().put(uris);
        if (list == null) {
            return ZFAILED;
        }
        String[] messages = {"roleStateChange", "roleStateChange", "focus", "handsUp", "beComeChairmanOrNormalMember"};
        String[] keys = {null, null, "isFocus", "isHandsUp", "isChairman"};
        List<Member> changed = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            Member m = me.conf.members.get(list.optString(i));
            if (m == null) {
                continue;
            }
            if (type == 0) {
                m.record = enable;
            } else if (type == 1) {
                m.screen = enable;
            } else if (type == 2) {
                m.focus = enable;
            } else if (type == 3) {
                m.handUp = enable;
            } else {
                m.chairman = enable;
            }
            changed.add(m);
        }
        if (changed.isEmpty()) {
            return ZOK;
        }
        JSONArray members = memberList(changed);
        if (keys[type] != null) {
            members = new JSONArray();
            for (Member m : changed) {
                members.put(obj("userIdentity", m.uri, keys[type], flag(enable)));
            }
        }
        message(me.conf, messages[type], "changeUser", me.uri, "memberList", members);
        return ZOK;
    }

    // ---------------------------------------------------------------- media, properties, messages

    /** mask 1 audio, 2 video; what the member's role allows is sent, the others see the new state. */
    public synchronized int sendMedia(Session s, int h, int mask, boolean on) {
        Member m = mine(s, h);
        if (m == null) {
            return ZFAILED;
        }
        int bits = ((mask & 1) != 0 ? 8 : 0) | ((mask & 2) != 0 ? 4 : 0);
        int state = media(m.memberRole, on ? m.state | bits : m.state & ~bits);
        if (state != m.state) {
            m.state = state;
            message(m.conf, "roleStateChange", "memberList", memberList(Collections.singletonList(m)));
        }
        return ZOK;
    }

    public synchronized int setRole(Session s, int h, String uri, int mask, int value, boolean stateBits) {
        Member me = mine(s, h);
        Member m = me == null ? null : me.conf.members.get(uri);
        if (m == null) {
            return ZFAILED;
        }
        if (stateBits) {
            m.state = media(m.memberRole, ((m.state & ~mask) | (value & mask)) & ~2);
        } else {
            m.role = (m.role & ~mask) | (value & mask);
        }
        message(m.conf, "roleStateChange", "memberList", memberList(Collections.singletonList(m)));
        return ZOK;
    }

    public synchronized int setMemberExpand(Session s, int cookie, int h, String json) {
        Member me = mine(s, h);
        JSONArray list = parseArray(json);
        if (me == null) {
            return ZFAILED;
        }
        if (list == null) {
            send(s, "MtcConf2SetExCfgDidFailNotification", cookie, obj("MtcConfIdKey", h));
            return ZOK;
        }
        List<Member> changed = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            Member m = o == null ? null : me.conf.members.get(o.optString("userIdentity"));
            if (m != null) {
                m.expand = o.optString("MtcConfUserExCfgKey");
                changed.add(m);
            }
        }
        send(s, "MtcConf2SetExCfgOkNotification", cookie, obj("MtcConfIdKey", h));
        for (Member m : changed) {
            message(me.conf, "memberExpand", "memberList",
                    new JSONArray().put(obj("userIdentity", m.uri, "memberExpand", m.expand)));
        }
        return ZOK;
    }

    /** The conference's custom data (key MtcConfDataKey); every member is told the new value. */
    public synchronized int setProperty(Session s, int h, String key, String value) {
        Member me = mine(s, h);
        if (me == null) {
            return ZFAILED;
        }
        if ("MtcConfDataKey".equals(key)) {
            me.conf.data = value == null ? "" : value;
            propertyChanged(me.conf);
        }
        return ZOK;
    }

    /** Starts sharing (uri) or stops it (null); refused while someone else shares. */
    public synchronized int setScreenUser(Session s, int h, String uri) {
        Member me = mine(s, h);
        if (me == null) {
            return ZFAILED;
        }
        Conf c = me.conf;
        if (!isEmpty(uri)) {
            Member sharer = c.members.get(uri);
            if (sharer == null || (!isEmpty(c.screenUri) && !c.screenUri.equals(uri))) {
                return ZFAILED;
            }
            c.screenUri = uri;
            sharer.screen = true;
        } else if (!isEmpty(c.screenUri)) {
            if (!c.screenUri.equals(me.uri) && !me.chairman) {
                return ZFAILED;
            }
            Member sharer = c.members.get(c.screenUri);
            if (sharer != null) {
                sharer.screen = false;
            }
            c.screenUri = "";
        }
        propertyChanged(c);
        return ZOK;
    }

    /** Engine properties of a joined conference: the delivery member's URI, the screen render id while someone shares. */
    public synchronized String property(Session s, int h, String name) {
        Member me = mine(s, h);
        if (me != null && "DeliveryURI".equals(name)) {
            return me.conf.deliveryUri;
        }
        if (me == null || !"ScreenURI".equals(name) || isEmpty(me.conf.screenUri)) {
            return "";
        }
        return me.conf.screenUri + "#screen";
    }

    /** Data to one member (toUri) or all others; a null type sends text (MtcConf2TextReceivedNotification). */
    public synchronized int sendData(Session s, int h, String toUri, String type, String content) {
        Member me = mine(s, h);
        if (me == null || (!isEmpty(toUri) && !me.conf.members.containsKey(toUri))) {
            return ZFAILED;
        }
        String name = type == null ? "MtcConf2TextReceivedNotification" : "MtcConf2DataReceivedNotification";
        JSONObject o = type == null ? obj("MtcConfTextKey", content, "MtcConfUserUriKey", me.uri)
                : obj("MtcConfDataTypeKey", type, "MtcConfDataContentKey", content, "MtcConfUserUriKey", me.uri);
        for (Member m : me.conf.members.values()) {
            if (m != me && (isEmpty(toUri) || m.uri.equals(toUri))) {
                send(m.session, name, 0, put(o, "MtcConfIdKey", m.handle));
            }
        }
        return ZOK;
    }

    /** A custom command ("MtcConfCmd" + name) goes on to the other members as a message of that name. */
    public synchronized int command(Session s, int h, String name, String value) {
        Member me = mine(s, h);
        if (me == null || isEmpty(name)) {
            return ZFAILED;
        }
        for (Member m : me.conf.members.values()) {
            if (m != me) {
                send(m.session, "MtcConf2MessageReceivedNotification", 0, obj("messageType", name, "ackId", nextAck(),
                        "MtcConfIdKey", m.handle, "changeUser", me.uri, "value", value == null ? "" : value));
            }
        }
        return ZOK;
    }

    /** CDN push (cdn) or recording on the service (replay) on or off; needs the delivery member, fails when already so. */
    public synchronized int relay(Session s, int h, boolean cdn, boolean on) {
        Member me = mine(s, h);
        Conf c = me == null ? null : me.conf;
        if (c == null || isEmpty(c.deliveryUri) || (cdn ? c.cdn : c.replay) == on) {
            return ZFAILED;
        }
        if (cdn) {
            c.cdn = on;
        } else {
            c.replay = on;
        }
        return ZOK;
    }

    /** Hearing another member of the same conference or not; no audio flows in-process. */
    public synchronized int subscribeAudio(Session s, int h, String uri, boolean subscribe) {
        Member me = mine(s, h);
        return me == null || me.uri.equals(uri) || !me.conf.members.containsKey(uri) ? ZFAILED : ZOK;
    }

    /**
     * The level (0-100) measured on the member's microphone; every member is then sent the levels of
     * all who send audio (0 for the muted).
     */
    public synchronized int speak(Session s, int h, int level) {
        Member me = mine(s, h);
        if (me == null) {
            return ZFAILED;
        }
        Conf c = me.conf;
        me.level = Math.max(0, Math.min(100, level));
        JSONArray list = new JSONArray();
        for (Member m : c.members.values()) {
            if ((m.state & 8) != 0) {
                list.put(obj("MtcConfUserUriKey", m.uri, "MtcConfVolumeKey", m.mute ? 0 : m.level));
            }
        }
        for (Member m : c.members.values()) {
            send(m.session, "MtcConf2VolumeChangedNotification", 0, obj("MtcConfIdKey", m.handle,
                    "MtcConfNumberKey", numberOf(c), "MtcConfPartpVolumeLstKey", list));
        }
        return ZOK;
    }

    /** Figures worked out from the conference (relay sections are empty: nothing is relayed in-process). */
    public synchronized String statistics(Session s, int h, String section, String uri) {
        Member me = mine(s, h);
        if (me == null) {
            return "";
        }
        Conf c = me.conf;
        int up = Integer.bitCount(me.state & 12);
        int down = 0;
        for (Member m : c.members.values()) {
            down += m == me ? 0 : Integer.bitCount(m.state & 12);
        }
        if ("MtcConfStsConfig".equals(section)) {
            Member chair = chairman(c);
            return obj("ConfNumber", c.number, "Title", c.title, "Members", c.members.size(),
                    "Chairman", chair == null ? "" : chair.name, "Lock", flag(c.lock), "AllMute", flag(c.allMute),
                    "Duration", duration(c) / 1000, "ScreenUser", c.screenUri).toString();
        } else if ("MtcConfStsNetwork".equals(section)) {
            return obj("UpStreams", up, "DownStreams", down).toString();
        } else if ("MtcConfStsTransport".equals(section)) {
            return obj("Transport", "in-process", "Streams", up + down).toString();
        } else if ("MtcConfStsParticipant".equals(section)) {
            Member m = c.members.get(uri);
            return m == null ? "" : obj("Name", m.name, "Audio", (m.state & 8) != 0, "Video", (m.state & 4) != 0,
                    "Mute", m.mute, "Chairman", m.chairman,
                    "JoinedFor", (System.currentTimeMillis() - m.joinTime) / 1000).toString();
        }
        return "";
    }

    // ---------------------------------------------------------------- invitations

    /** Adds the invitees to the reservation and tells those online (message "invite"). */
    public synchronized int invite(Session s, int cookie, int h, String json) {
        Member me = mine(s, h);
        JSONArray list = parseArray(json);
        if (me == null) {
            return ZFAILED;
        }
        if (list == null) {
            send(s, "MtcConf2InviteDidFailNotification", cookie, obj("MtcConfIdKey", h));
            return ZOK;
        }
        Conf c = me.conf;
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            JSONObject entry = o != null ? o : obj("userIdentity", list.optString(i));
            String uri = entry.optString("userIdentity");
            if (isEmpty(uri)) {
                continue;
            }
            if (invitee(c, uri) == null) {
                c.invitees.put(obj("userIdentity", uri, "memberName", entry.optString("memberName"),
                        "memberExpand", entry.optString("memberExpand"), "isChairman", 0));
            }
            JSONArray members = new JSONArray().put(memberJson(me)).put(entry);
            for (Session other : mOnline) {
                if (other.uri.equals(uri)) {
                    send(other, "MtcConf2MessageReceivedNotification", 0, obj("messageType", "invite",
                            "ackId", nextAck(), "changeUser", me.uri, "conference", confJson(c, false), "memberList", members));
                }
            }
        }
        touch(c);
        send(s, "MtcConf2InviteOkNotification", cookie, obj("MtcConfIdKey", h));
        return ZOK;
    }

    /** Imports candidates ({"MtcConfCandListKey":[{MtcConfInfoUserIdKey, MtcConfDisplayNameKey}]}). */
    public synchronized int inviteCandidates(Session s, int cookie, int h, String json) {
        Member me = mine(s, h);
        JSONObject o = parse(json);
        JSONArray list = o == null ? null : o.optJSONArray("MtcConfCandListKey");
        if (me == null) {
            return ZFAILED;
        }
        if (list == null) {
            send(s, "MtcConf2InviteDidFailNotification", cookie, obj("MtcConfIdKey", h));
            return ZOK;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject cand = list.optJSONObject(i);
            String uri = cand == null ? "" : cand.optString("MtcConfInfoUserIdKey");
            if (!isEmpty(uri) && !me.conf.members.containsKey(uri)) {
                me.conf.candidates.put(uri, cand.optString("MtcConfDisplayNameKey"));
            }
        }
        send(s, "MtcConf2InviteOkNotification", cookie, obj("MtcConfIdKey", h));
        candidatesChanged(me.conf);
        return ZOK;
    }

    public synchronized int declineCandidate(Session s, String number) {
        Conf c = mByNumber.get(number);
        if (c == null || c.candidates.remove(s.uri) == null) {
            return ZFAILED;
        }
        candidatesChanged(c);
        return ZOK;
    }

    // ---------------------------------------------------------------- inside

    private Conf newConf(String number) {
        Conf c = new Conf();
        if (number == null) {
            do {
                number = String.valueOf(++mLastNumber);
            } while (mByNumber.containsKey(number));
        }
        c.number = number;
        c.uuid = UUID.randomUUID().toString();
        mByNumber.put(number, c);
        mByUuid.put(c.uuid, c);
        return c;
    }

    /** Takes the reservation's fields from the SDK's JSON (times may come as strings). */
    private static void apply(Conf c, JSONObject r) {
        c.title = r.optString("title");
        c.password = r.optString("password");
        c.startTime = r.optLong("startTime");
        c.keepDuration = r.optInt("keepDuration");
        long end = r.optLong("endTime");
        c.endTime = end > 0 ? end : c.startTime + c.keepDuration * 60000L;
        c.mediaType = r.optInt("mediaType");
        c.maxMembers = r.optInt("memberCount");
        c.defaultRole = r.optInt("defaultMemberRole");
        c.expand = r.optString("confExpand");
        JSONArray members = r.optJSONArray("memberList");
        c.invitees = members == null ? new JSONArray() : members;
        c.modified = (int) (System.currentTimeMillis() / 1000);
    }

    private void enter(Conf c, Member m) {
        m.joinTime = System.currentTimeMillis();
        c.members.put(m.uri, m);
        c.candidates.remove(m.uri);
        mByHandle.put(m.handle, m);
        if (c.status == 0) {
            c.status = 1;
            c.startedAt = m.joinTime;
            touch(c);
            push(c, "confStart");
        }
        JSONArray list = memberList(Collections.singletonList(m));
        for (Member other : c.members.values()) {
            if (other != m) {
                send(other.session, "MtcConf2MessageReceivedNotification", 0, obj("messageType", "join",
                        "ackId", nextAck(), "MtcConfIdKey", other.handle, "changeUser", m.uri, "memberList", list));
                send(other.session, "MtcConf2JoinedNotification", 0, obj("MtcConfIdKey", other.handle,
                        "MtcConfUserUriKey", m.uri));
            }
        }
    }

    private void removeMember(Member m, int reason, boolean tellSelf) {
        detach(m, reason, tellSelf);
        if (m.conf.members.isEmpty()) {
            end(m.conf);
        }
    }

    private void detach(Member m, int reason, boolean tellSelf) {
        Conf c = m.conf;
        c.members.remove(m.uri);
        mByHandle.remove(m.handle);
        if (tellSelf) {
            send(m.session, "MtcConf2DidLeaveNotification", 0, obj("MtcConfIdKey", m.handle,
                    "MtcConfReasonKey", reason, "MtcConfNumberKey", numberOf(c)));
        }
        message(c, "leave", "changeUser", m.uri, "MtcConfReasonKey", reason,
                "memberList", new JSONArray().put(obj("userIdentity", m.uri)));
        if (m.uri.equals(c.screenUri)) {
            c.screenUri = "";
            propertyChanged(c);
        }
    }

    /** A conference ends when its last member is gone or it is terminated. */
    private void end(Conf c) {
        c.status = 3;
        c.endedAt = c.endTime = System.currentTimeMillis();
        c.screenUri = "";
        c.deliveryUri = "";
        c.cdn = c.replay = false;
        touch(c);
        push(c, "confDestroy");
    }

    private void propertyChanged(Conf c) {
        JSONObject o = obj("MtcConfDataKey", c.data, "MtcConfScreenUserKey", c.screenUri, "MtcConfTitleKey", c.title,
                "MtcConfNumberKey", numberOf(c));
        for (Member m : c.members.values()) {
            send(m.session, "MtcConf2PropertyChangedNotfication", 0, put(o, "MtcConfIdKey", m.handle));
        }
    }

    private void candidatesChanged(Conf c) {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> e : c.candidates.entrySet()) {
            list.put(obj("userIdentity", e.getKey(), "memberName", e.getValue(), "isJoined", 0));
        }
        message(c, "updateMember", "memberList", list);
    }

    /** A MessageReceived of the given type to every member, each with its own handle. */
    private void message(Conf c, String type, Object... keyValues) {
        JSONObject o = put(obj(keyValues), "messageType", type);
        for (Member m : new ArrayList<>(c.members.values())) {
            put(o, "MtcConfIdKey", m.handle);
            send(m.session, "MtcConf2MessageReceivedNotification", 0, put(o, "ackId", nextAck()));
        }
    }

    /** Reservation state pushed to the online users it concerns (creator or invitees). */
    private void push(Conf c, String type) {
        JSONObject o = obj("messageType", type, "conference", confJson(c, false), "memberList", c.invitees);
        for (Session s : new ArrayList<>(mOnline)) {
            if (concerns(c, s.uri)) {
                send(s, "MtcConf2MessageReceivedNotification", 0, put(o, "ackId", nextAck()));
            }
        }
    }

    private JSONObject changes(Session s, long since) {
        JSONArray added = new JSONArray();
        JSONArray updated = new JSONArray();
        JSONArray removed = new JSONArray();
        for (Conf c : mByNumber.values()) {
            Long gone = c.removedFor.get(s.uri);
            if (concerns(c, s.uri)) {
                if (c.createdVer > since) {
                    added.put(confJson(c, true));
                } else if (c.ver > since) {
                    updated.put(confJson(c, true));
                }
            } else if (gone != null && gone > since && c.createdVer <= since) {
                removed.put(c.uuid);
            }
        }
        if (since == 0) {
            return obj("MtcConfListKey", added);
        }
        return obj("MtcConfAddedListKey", added, "MtcConfUpdatedListKey", updated, "MtcConfRemovedListKey", removed);
    }

    /** The user's reservations (as creator or invitee), latest start first. */
    private List<Conf> visible(Session s) {
        List<Conf> list = new ArrayList<>();
        for (Conf c : mByNumber.values()) {
            if (concerns(c, s.uri)) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<Conf>() {
            @Override
            public int compare(Conf a, Conf b) {
                return a.startTime != b.startTime ? Long.compare(b.startTime, a.startTime) : b.number.compareTo(a.number);
            }
        });
        return list;
    }

    private static boolean concerns(Conf c, String uri) {
        return uri.equals(c.creatorUri) || invitee(c, uri) != null;
    }

    private static JSONObject invitee(Conf c, String uri) {
        for (int i = 0; i < c.invitees.length(); i++) {
            JSONObject o = c.invitees.optJSONObject(i);
            if (o != null && uri.equals(o.optString("userIdentity"))) {
                return o;
            }
        }
        return null;
    }

    private static List<String> inviteeUris(Conf c) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < c.invitees.length(); i++) {
            JSONObject o = c.invitees.optJSONObject(i);
            if (o != null) {
                list.add(o.optString("userIdentity"));
            }
        }
        return list;
    }

    private static Member chairman(Conf c) {
        for (Member m : c.members.values()) {
            if (m.chairman) {
                return m;
            }
        }
        return null;
    }

    private static boolean isActive(Conf c) {
        return c != null && (c.status == 0 || c.status == 1);
    }

    private Member mine(Session s, int h) {
        Member m = s == null ? null : mByHandle.get(h);
        return m != null && m.session == s ? m : null;
    }

    private void touch(Conf c) {
        c.ver = ++mVersion;
    }

    private int nextHandle() {
        do {
            mLastHandle = mLastHandle == Integer.MAX_VALUE ? 1 : mLastHandle + 1;
        } while (mLastHandle == 1000 || mByHandle.containsKey(mLastHandle));
        return mLastHandle;
    }

    private String nextAck() {
        return "ack" + (++mAckId);
    }

    /** What a member type may send: 0 audio (8) and video (4), 1 audio only, 2 (audience) neither. */
    private static int media(int memberRole, int state) {
        return state & ~(memberRole == 2 ? 12 : memberRole == 1 ? 4 : 0);
    }

    private static int stateOf(Member m) {
        return m.state | (m.mute ? 2 : 0);
    }

    private static long duration(Conf c) {
        return c.status == 1 ? System.currentTimeMillis() - c.startedAt : c.status == 3 ? c.endedAt - c.startedAt : 0;
    }

    private static long numberOf(Conf c) {
        try {
            return Long.parseLong(c.number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject failure(Conf c) {
        return c == null ? obj("MtcConfReasonKey", 2517) : c.status == 3 ? obj("MtcConfReasonKey", 2524) : obj();
    }

    /** The C-object the SDK parses for conferences and reservations. */
    private static JSONObject confJson(Conf c, boolean withInvitees) {
        JSONObject o = obj("confId", c.number, "confUuid", c.uuid, "title", c.title, "password", c.password,
                "createUserIdentity", c.creatorUri, "isConfOpenVideo", c.mediaType, "mediaType", c.mediaType,
                "isConfLock", flag(c.lock), "isAllMute", flag(c.allMute), "createTime", c.createTime,
                "startTime", c.startTime, "endTime", c.endTime, "keepDuration", c.keepDuration,
                "confDuration", duration(c), "onlineMemberCount", c.members.size(), "memberCount", c.maxMembers,
                "defaultMemberRole", c.defaultRole, "modifiedTime", c.modified, "confStatus", c.status,
                "confExpand", c.expand);
        JSONObject creator = invitee(c, c.creatorUri);
        if (creator != null && !isEmpty(creator.optString("memberName"))) {
            put(o, "creatorName", creator.optString("memberName"));
        }
        return withInvitees ? put(o, "memberList", c.invitees) : o;
    }

    private static JSONArray memberList(Iterable<Member> members) {
        JSONArray list = new JSONArray();
        for (Member m : members) {
            list.put(memberJson(m));
        }
        return list;
    }

    /** The M-object: complete, since the SDK copies every field of an update. */
    private static JSONObject memberJson(Member m) {
        return obj("userIdentity", m.uri, "memberName", m.name, "memberExpand", m.expand, "isJoined", 1,
                "isChairman", flag(m.chairman), "isMemberMute", flag(m.mute), "isFocus", flag(m.focus),
                "isHandsUp", flag(m.handUp), "isScreenShare", flag(m.screen), "isMemberRecord", flag(m.record),
                "role", m.role, "state", stateOf(m), "memberRole", m.memberRole, "createTime", m.joinTime);
    }

    private static void send(Session s, String name, int cookie, JSONObject info) {
        if (s != null) {
            s.sink.deliver(name, cookie, info.toString());
        }
    }

    private static int flag(boolean b) {
        return b ? 1 : 0;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            put(o, (String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static JSONObject parse(String json) {
        try {
            return isEmpty(json) ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONArray parseArray(String json) {
        try {
            return new JSONArray(json);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
