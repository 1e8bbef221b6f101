/*
 * Holds one invitee's user id, id type, display name and extra info; create fills only userId and
 * expandInfo, leaving userIdType 0 and displayName null.
 */
package com.zenrimex.meeting;

import com.cyvabex.cloud.lemon.MtcConf2Constants;

public class JCConferenceInviteInfo implements MtcConf2Constants {

    public String userId;
    public int userIdType;
    public String displayName;
    public String expandInfo;

    public static JCConferenceInviteInfo create(String userId, String expand) {
        JCConferenceInviteInfo info = new JCConferenceInviteInfo();
        info.userId = userId;
        info.expandInfo = expand;
        return info;
    }

}
