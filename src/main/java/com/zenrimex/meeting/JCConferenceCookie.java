/*
 * Records a numeric cookie together with the operation kind and the user ids it applies to.
 * JCConferenceInfo.handleCookie creates these with the int constructor and finds them by comparing
 * getCookie values.
 */
package com.zenrimex.meeting;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

class JCConferenceCookie {

    public static final int COOKIE_TYPE_CONFERENCE_MUTEALL = 0x00000000;
    public static final int COOKIE_TYPE_CONFERENCE_UNMUTEALL = 0x00000001;
    public static final int COOKIE_TYPE_CONFERENCE_MUTE = 0x00000002;
    public static final int COOKIE_TYPE_CONFERENCE_UNMUTE = 0x00000003;
    public static final int COOKIE_TYPE_CONFERENCE_IMPORTCANDIDATES = 0x00000004;

    @Retention(RetentionPolicy.SOURCE)
    public @interface JCCookieType {
    }

    @JCCookieType
    public int type;
    public List<String> userIds = new ArrayList<>();
    private int mCookie;

    JCConferenceCookie() {
    }

    /**
     * The cookie value is fixed here and has no setter. The no-arg constructor leaves it at 0.
     */
    JCConferenceCookie(int cookie) {
        mCookie = cookie;
    }

    public int getCookie() {
        return mCookie;
    }
}
