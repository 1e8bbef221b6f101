/*
 * Turns a conference command notification into a typed object. The private constructor reads the
 * command's type string, parses its conference JSON object and its member JSON array, and fills at
 * most one payload field that matches the type. The sender's URI becomes operatorUserId through
 * MtcEngine. A type string that matches no branch leaves type at COMMANDINFO_NONE and every
 * payload null. Objects are built through create, and callers read the public fields directly.
 */
package com.zenrimex.meeting;

import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcConf2Constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JCConferenceCommandInfo implements MtcConf2Constants {

    /**
     * These are the values type can take. The constructor picks one from the notification's type
     * string; for example, "handsUp" gives COMMANDINFO_HANDUP.
     */
    public static final int COMMANDINFO_NONE = 0x00000000;
    public static final int COMMANDINFO_LOCK = 0x00000001;
    public static final int COMMANDINFO_MUTE = 0x00000002;
    public static final int COMMANDINFO_ALLMUTE = 0x00000003;
    public static final int COMMANDINFO_CHANGE_CHAIRMAN = 0x00000004;
    public static final int COMMANDINFO_CUSTOM_PROPERTY_CHANGED = 0x00000005;
    public static final int COMMANDINFO_SCREEN_SHARE_START = 0x00000006;
    public static final int COMMANDINFO_SCREEN_SHARE_STOP = 0x00000007;
    public static final int COMMANDINFO_DELIVERY_JOIN = 0x00000008;
    public static final int COMMANDINFO_DELAY_REMIND = 0x00000009;
    public static final int COMMANDINFO_DELAY = 0x0000000A;
    public static final int COMMANDINFO_FOCUS = 0x0000000B;
    public static final int COMMANDINFO_HANDUP = 0x0000000C;
    public static final int COMMANDINFO_CHANGE_ROLE = 0x0000000D;

    /**
     * This annotation is kept only in source and marks int fields that hold a COMMANDINFO value.
     * It has no members and nothing checks it at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface JCConferenceCommandType {
    }

    public static final int REASON_NONE = 0;
    public static final int REASON_OUTNUMBER_VIDEO_MEMBER_COUNT = 1;
    public static final int REASON_OUTNUMBER_AUDIO_MEMBER_COUNT = 2;

    @JCConferenceCommandType
    public int type;
    /**
     * Holds the sender's user id, converted from the notification URI before any JSON is parsed,
     * so it is set even when parsing fails.
     */
    public String operatorUserId;

    /**
     * Each payload stays null unless the branch that creates it runs. CommandMute serves both the
     * mute and allMute types.
     */
    public CommandLock commandLock;
    public CommandMute commandMute;
    public CommandChangeChairman commandChangeChairman;
    public CommandDelay commandDelay;
    public CommandFocus commandFocus;
    public CommandChangeRole commandChangeRole;
    public CommandHandUp commandHandUp;

    /**
     * The package-visible empty constructor leaves type at 0 (COMMANDINFO_NONE) and every payload
     * null.
     */
    JCConferenceCommandInfo() {
    }

    /**
     * Each branch sets type and creates its payload before reading the JSON. If a field is missing
     * or malformed, the exception lands in the catch below, and the object keeps that type with
     * default payload values.
     */
    private JCConferenceCommandInfo(JCConferenceNotify.Conf2.CommandReceived commandReceived) {
        type = COMMANDINFO_NONE;
        operatorUserId = MtcEngine.getInstance().userUriToUserId(commandReceived.uri);

        try {
            // An empty string becomes null instead of a parse error. A branch that needs the
            // absent value then fails inside the try.
            JSONObject conference = TextUtils.isEmpty(commandReceived.conference)
                    ? null : new JSONObject(commandReceived.conference);
            JSONArray memberList = TextUtils.isEmpty(commandReceived.memberList)
                    ? null : new JSONArray(commandReceived.memberList);
            // Matching is exact and case-sensitive, so "Lock" falls through and leaves
            // COMMANDINFO_NONE.
            if (commandReceived.type.equals("lock")) {
                type = COMMANDINFO_LOCK;
                commandLock = new CommandLock();
                // Flags use 1 for true. Any other number, or an absent key (optInt gives 0), reads
                // as false.
                commandLock.lock = conference.optInt("isConfLock") == 1;
            } else if (commandReceived.type.equals("mute")) {
                type = COMMANDINFO_MUTE;
                commandMute = new CommandMute();
                // Each member entry carries its own mute state, so one command can mute some
                // members and unmute others.
                commandMute.members = new ArrayList<>();
                for (int i = 0; i < memberList.length(); i++) {
                    CommandMute.Member member = new CommandMute.Member();
                    member.userId = MtcEngine.getInstance().userUriToUserId(memberList.getJSONObject(i).optString("userIdentity"));
                    member.isMute = memberList.getJSONObject(i).optInt("isMemberMute") == 1;
                    commandMute.members.add(member);
                }
                // result becomes true only after every member has parsed. A failure partway leaves
                // it false with a partial members list.
                commandMute.result = true;
            } else if (commandReceived.type.equals("allMute")) {
                type = COMMANDINFO_ALLMUTE;
                commandMute = new CommandMute();
                // Only allMute is filled for this type; members stays null.
                commandMute.allMute = conference.optInt("isAllMute") == 1;
                commandMute.result = true;
            } else if (commandReceived.type.equals("changeChairman")) {
                type = COMMANDINFO_CHANGE_CHAIRMAN;
                commandChangeChairman = new CommandChangeChairman();
                // Members flagged isChairman become the current chairman and all others the
                // previous one, with a later entry overwriting an earlier one of the same kind.
                // Example: [A isChairman 1, B isChairman 0] gives current A and previous B.
                for (int i = 0; i < memberList.length(); i++) {
                    if (memberList.getJSONObject(i).optInt("isChairman") == 1) {
                        commandChangeChairman.currentChairmanUserId = MtcEngine.getInstance().userUriToUserId(memberList.getJSONObject(i).optString("userIdentity"));
                    } else {
                        commandChangeChairman.previousChairmanUserId = MtcEngine.getInstance().userUriToUserId(memberList.getJSONObject(i).optString("userIdentity"));
                    }
                }
            } else if (commandReceived.type.equals("delayRemind")) {
                // A reminder carries no payload; only type is set.
                type = COMMANDINFO_DELAY_REMIND;
            } else if (commandReceived.type.equals("delay")) {
                type = COMMANDINFO_DELAY;
                commandDelay = new CommandDelay();
                // keepDuration is read as an int and is 0 when absent.
                commandDelay.duration = conference.optInt("keepDuration");
            } else if (commandReceived.type.equals("focus")) {
                type = COMMANDINFO_FOCUS;
                commandFocus = new CommandFocus();
                // Both lists are created only on first use, so a side with no matching members
                // stays null rather than empty. Example: [A isFocus 1] gives focus [A] and a null
                // cancel list.
                for (int i = 0; i < memberList.length(); i++) {
                    JSONObject jsonObject = memberList.getJSONObject(i);
                    String userId = MtcEngine.getInstance().userUriToUserId(jsonObject.optString("userIdentity"));
                    if (jsonObject.optInt("isFocus") == 1) {
                        if (commandFocus.focusParticipantUserId == null) {
                            commandFocus.focusParticipantUserId = new ArrayList<>();
                        }
                        commandFocus.focusParticipantUserId.add(userId);
                    } else {
                        if (commandFocus.cancelFocusParticipantUserId == null) {
                            commandFocus.cancelFocusParticipantUserId = new ArrayList<>();
                        }
                        commandFocus.cancelFocusParticipantUserId.add(userId);
                    }
                }
            } else if (commandReceived.type.equals("handsUp")) {
                type = COMMANDINFO_HANDUP;
                commandHandUp = new CommandHandUp();
                // This uses the same split as focus: isHandsUp equal to 1 goes to the raised list,
                // anything else to the lowered list, and each list is created only on first use.
                for (int i = 0; i < memberList.length(); i++) {
                    JSONObject jsonObject = memberList.getJSONObject(i);
                    String userId = MtcEngine.getInstance().userUriToUserId(jsonObject.optString("userIdentity"));
                    if (jsonObject.optInt("isHandsUp") == 1) {
                        if (commandHandUp.handUpParticipantUserId == null) {
                            commandHandUp.handUpParticipantUserId = new ArrayList<>();
                        }
                        commandHandUp.handUpParticipantUserId.add(userId);
                    } else {
                        if (commandHandUp.cancelHandUpParticipantUserId == null) {
                            commandHandUp.cancelHandUpParticipantUserId = new ArrayList<>();
                        }
                        commandHandUp.cancelHandUpParticipantUserId.add(userId);
                    }
                }
            } else if (commandReceived.type.equals("memberRoleChange")) {
                type = COMMANDINFO_CHANGE_ROLE;
                commandChangeRole = new CommandChangeRole();
                // result is set before the loop, so it stays true even if a member entry fails to
                // parse.
                commandChangeRole.result = true;
                commandChangeRole.participantUserId = new ArrayList<>();
                for (int i = 0; i < memberList.length(); i++) {
                    JSONObject jsonObject = memberList.getJSONObject(i);
                    String userId = MtcEngine.getInstance().userUriToUserId(jsonObject.optString("userIdentity"));
                    // type and state are overwritten on every pass, so the last member's values
                    // remain while every user id is collected.
                    commandChangeRole.type = jsonObject.optInt("memberRole");
                    commandChangeRole.state = jsonObject.optInt("state");
                    commandChangeRole.participantUserId.add(userId);
                }
            }
        } catch (Exception e) {
            // The error is only printed, and the constructor still returns a partly filled object.
            e.printStackTrace();
        }
    }

    /**
     * A package-visible factory around the private constructor.
     */
    static JCConferenceCommandInfo create(JCConferenceNotify.Conf2.CommandReceived commandReceived) {
        return new JCConferenceCommandInfo(commandReceived);
    }

    /**
     * This payload serves both mute types: members is filled for "mute", allMute for "allMute",
     * and result is true once parsing finishes.
     */
    public static class CommandMute {
        public boolean allMute;
        public List<Member> members;
        public boolean result;

        public static class Member {
            public String userId;
            public boolean isMute;
        }
    }

    /**
     * Non-static inner classes like this one hold a reference to an enclosing
     * JCConferenceCommandInfo and can only be instantiated through one.
     */
    public class CommandChangeChairman {
        public String previousChairmanUserId;
        public String currentChairmanUserId;
    }

    public class CommandDelay {
        public int duration;
    }

    public class CommandFocus {
        public List<String> focusParticipantUserId;
        public List<String> cancelFocusParticipantUserId;
    }

    public class CommandHandUp {
        public List<String> handUpParticipantUserId;
        public List<String> cancelHandUpParticipantUserId;
    }

    public static class CommandChangeRole {
        public boolean result;
        public int type;
        public int state;
        /**
         * The constructor never writes this field, so it stays 0, which equals REASON_NONE.
         */
        public int reason;
        public List<String> participantUserId;
    }

    public class CommandLock {
        public boolean lock;
    }
}
