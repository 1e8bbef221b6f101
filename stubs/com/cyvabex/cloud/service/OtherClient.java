/*
 * Stand-in for another member's device: a second client of the in-process {@link MeetingService}
 * (the SDK's user is the first, through the engine stand-in). It acts at once, and what it does
 * reaches the SDK's user as the service's real notifications; what the service tells this client is
 * kept as "name info" lines.
 */
package com.cyvabex.cloud.service;

import com.cyvabex.cloud.lemon.MtcUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OtherClient implements MeetingService.Sink {
    public static final String PASSWORD = "123456";

    private final MeetingService.Session mSession;
    private final List<String> mReceived = new ArrayList<>();
    private final Map<String, String> mUuids = new HashMap<>();
    private int mHandle = -1;
    private int mCookie;

    /** Logs userId in, creating the account first if it is new. */
    public OtherClient(String userId) {
        MeetingService.get().createAccount(userId, PASSWORD);
        mSession = new MeetingService.Session(userId, this);
        if (MeetingService.get().login(mSession, PASSWORD) != 0) {
            throw new IllegalStateException("login refused for " + userId);
        }
    }

    public String getUserId() {
        return mSession.userId;
    }

    /** Reserves a 20-minute meeting starting now with this user as chairman; returns its number. */
    public String reserve(String title, String password) {
        JSONArray members = new JSONArray().put(MeetingService.obj("userIdentity", mSession.uri,
                "memberName", mSession.userId, "isChairman", 1, "memberRole", 0));
        return MeetingService.get().reserve(mSession, ++mCookie, MeetingService.obj("ownerConfId", "0",
                "title", title, "password", password, "createUserIdentity", mSession.uri, "memberCount", 16,
                "memberList", members, "startTime", System.currentTimeMillis(), "keepDuration", 20,
                "mediaType", 1).toString());
    }

    /** Joins by number, sending audio; true once in. */
    public boolean join(String number, String password) {
        mHandle = MeetingService.get().join(mSession, false, number, mSession.userId, true,
                MeetingService.obj("MtcConfStateKey", 3 | 8, "MtcConfPasswordKey", password, "isChairman", "0").toString());
        return isJoined();
    }

    public boolean isJoined() {
        return MeetingService.get().isJoined(mHandle);
    }

    public boolean leave() {
        return MeetingService.get().leave(mSession, mHandle) == 0;
    }

    /** Turns the microphone on or off (the member's own mute). */
    public boolean sendAudio(boolean on) {
        return MeetingService.get().sendMedia(mSession, mHandle, 1, on) == 0;
    }

    public boolean sendVideo(boolean on) {
        return MeetingService.get().sendMedia(mSession, mHandle, 2, on) == 0;
    }

    /** Speaks into the microphone at that level (0-100); the members are told the levels. */
    public boolean speak(int level) {
        return MeetingService.get().speak(mSession, mHandle, level) == 0;
    }

    /** As chairman: mutes or unmutes the member with that user id. */
    public boolean mute(String userId, boolean mute) {
        String uris = new JSONArray().put(MtcUser.Mtc_UserFormUri(3, userId)).toString();
        return MeetingService.get().mute(mSession, ++mCookie, mHandle, mute, uris) == 0;
    }

    public boolean raiseHand(boolean up) {
        return MeetingService.get().setMemberProperty(mSession, mHandle, mSession.uri, 3, up) == 0;
    }

    public boolean shareScreen(boolean on) {
        return MeetingService.get().setScreenUser(mSession, mHandle, on ? mSession.uri : null) == 0;
    }

    /** As chairman: locks or unlocks the meeting. */
    public boolean lock(boolean lock) {
        return MeetingService.get().lock(mSession, ++mCookie, mHandle, lock) == 0;
    }

    /** As chairman: mutes or unmutes every member but the chairman. */
    public boolean muteAll(boolean mute) {
        return MeetingService.get().mute(mSession, ++mCookie, mHandle, mute, "-1") == 0;
    }

    /** As chairman: removes the member with that user id from the meeting. */
    public boolean kick(String userId) {
        return MeetingService.get().kick(mSession, mHandle,
                new JSONArray().put(MtcUser.Mtc_UserFormUri(3, userId)).toString()) == 0;
    }

    /** As chairman: hands the chair to the member with that user id. */
    public boolean changeChairman(String userId) {
        return MeetingService.get().changeChairman(mSession, ++mCookie, mHandle, MtcUser.Mtc_UserFormUri(3, userId)) == 0;
    }

    /** Ends the meeting for everyone. */
    public boolean end() {
        return MeetingService.get().terminate(mSession, mHandle) == 0;
    }

    /** As creator: cancels its reservation with that number; true once canceled. */
    public boolean cancel(String number) {
        MeetingService.get().cancelReserve(mSession, ++mCookie, String.valueOf(mUuids.get(number)));
        return received("MtcConf2CancelReservationOkNotification", number);
    }

    /** Sends a message as the SDK's sendMessage does (type and sender wrapped in JSON); type "text" goes as text. */
    public boolean sendMessage(String type, String content, String toUserId) {
        String to = toUserId == null ? null : MtcUser.Mtc_UserFormUri(3, toUserId);
        String wrapped = "text".equals(type) ? null
                : MeetingService.obj("MESSAGE_TYPE", type, "MESSAGE_SENDER", mSession.userId).toString();
        return MeetingService.get().sendData(mSession, mHandle, to, wrapped, content) == 0;
    }

    /** Sends the custom command name to the other members. */
    public boolean command(String name, String value) {
        return MeetingService.get().command(mSession, mHandle, name, value) == 0;
    }

    /** Imports the user as a candidate of the meeting this client is in. */
    public boolean importCandidate(String userId) {
        JSONArray list = new JSONArray().put(MeetingService.obj("MtcConfInfoUserIdKey",
                MtcUser.Mtc_UserFormUri(3, userId), "MtcConfDisplayNameKey", userId));
        return MeetingService.get().inviteCandidates(mSession, ++mCookie, mHandle,
                MeetingService.obj("MtcConfCandListKey", list).toString()) == 0;
    }

    public void logout() {
        MeetingService.get().logout(mSession);
    }

    @Override
    public synchronized void deliver(String name, int cookie, String info) {
        mReceived.add(name + " " + info);
        if ("MtcConf2ReserveOkNotification".equals(name)) {
            try {
                JSONObject o = new JSONObject(info);
                mUuids.put(o.optString("confId"), o.optString("confUuid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** The info of the latest notification of that name, or null. */
    public synchronized String lastReceived(String name) {
        for (int i = mReceived.size() - 1; i >= 0; i--) {
            if (mReceived.get(i).startsWith(name + " ")) {
                return mReceived.get(i).substring(name.length() + 1);
            }
        }
        return null;
    }

    /** Whether a notification of that name arrived whose info contains text. */
    public synchronized boolean received(String name, String text) {
        for (String line : mReceived) {
            if (line.startsWith(name + " ") && line.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
