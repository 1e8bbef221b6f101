/*
 * Stand-in for another member's device: a second client of the in-process {@link MeetingService}
 * (the SDK's user is the first, through the engine stand-in). It acts at once, and what it does
 * reaches the SDK's user as the service's real notifications; what the service tells this client is
 * kept as "name info" lines.
 */
package com.cyvabex.cloud.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class OtherClient implements MeetingService.Sink {
    public static final String PASSWORD = "123456";

    private final MeetingService.Session mSession;
    private final List<String> mReceived = new ArrayList<>();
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

    public void logout() {
        MeetingService.get().logout(mSession);
    }

    @Override
    public synchronized void deliver(String name, int cookie, String info) {
        mReceived.add(name + " " + info);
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
