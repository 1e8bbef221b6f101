/*
 * Carries the inviting user's id and display name to the host's invitation callback.
 */
package com.zenrimex.meeting.plugin;

import com.zenrimex.meeting.JCClient;

/**
 * 邀请人，随邀请回调交给宿主
 */
public class JMInviter {

    // 用户id
    private String userId;
    private String displayName;

    public JMInviter() {
    }

    public JMInviter(String userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Overwrites both fields and returns this, so it chains after the no-argument constructor.
     */
    public JMInviter fromClient(JCClient client) {
        userId = client.getUserId();
        displayName = client.getDisplayName();
        return this;
    }
}
