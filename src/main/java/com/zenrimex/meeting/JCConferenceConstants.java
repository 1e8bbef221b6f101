/*
 * Collects the string keys and values the meeting package uses: JSON field names read while
 * parsing conference data, names of message fields and message types, and meeting-type labels.
 * generalFromJson reads KEY_CREATOR_NAME, KEY_MAX_SENDER, KEY_ONLINE_MEMBER_COUNT and
 * KEY_CONF_DURATION from here. All members are package-private statics, so only code in this
 * package can use them.
 */
package com.zenrimex.meeting;

public class JCConferenceConstants {

    static final String KEY_CONF_REFRESH_RESERVE = "refreshReserveConf";
    static final String KEY_CONF_START = "confStart";
    static final String KEY_CONF_DESTROY = "confDestroy";
    static final String KEY_RESERVE_CONF_LIST = "list";
    static final String KEY_RESERVE_CONF_LIST_HAS_MORE = "hasNextPage";
    static final String KEY_ONLINE_MEMBER_COUNT = "onlineMemberCount";
    static final String KEY_CONF_DURATION = "confDuration";
    /**
     * This key is lowercase, as written in the JSON, and its value is stored in
     * JCConferenceInfo.maxSender.
     */
    static final String KEY_MAX_SENDER = "maxsender";
    static final String LOCAL_RECORD_DIR = "localRecordDir";

    static final String KEY_CREATOR_NAME = "creatorName";
    static final String KEY_IS_JOINED = "isJoined";

    static final String KEY_MSG_SENDER = "MESSAGE_SENDER";
    static final String KEY_MSG_TYPE = "MESSAGE_TYPE";

    static final String MSG_REQUEST_SCREEN_SHARE = "RequestScreenShare";
    static final String MSG_REJECT_SCREEN_SHARE = "RejectScreenShare";
    static final String MSG_INVITATION_TO_SPEAK = "InvitationToSpeak";

    static String KEY_DOODLE_OWNER = "DOODLE_OWNER";
    static String KEY_MEETING_SUBTITLE = "conference_subtitle";
    static String KEY_MEETING_SUBTITLE_CONTENT = "content";
    static String KEY_MEETING_SUBTITLE_CAROUSEL = "carousel";
    static final String KEY_MEETING_TYPE = "MeetingType";
    static final String MEETING_TYPE_AUDIO = "Audio";
    static final String MEETING_TYPE_VIDEO = "Video";

}
