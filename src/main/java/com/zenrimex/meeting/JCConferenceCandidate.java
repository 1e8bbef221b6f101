/*
 * Plain data holder describing one candidate passed to importCandidates for a reserved conference.
 */
package com.zenrimex.meeting;

/**
 * 会议邀请的候选人
 */

public class JCConferenceCandidate {
    public int userIdType;
    public String userId;
    public String displayName;
}
