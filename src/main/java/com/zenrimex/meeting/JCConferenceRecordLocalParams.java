/*
 * Local recording options with public defaults, such as 640x360 video at 18 frames per second,
 * video and audio both recorded, and self included. recordResolution stays package-private with a
 * default of 3.
 */
package com.zenrimex.meeting;

import android.support.annotation.NonNull;

public class JCConferenceRecordLocalParams {
    @NonNull
    public String filePath;
    int recordResolution = 3;
    public int frameRate = 18;
    public int mergeMode = JCConference.VIDEO_MERGE_MODE_INTELLIGENT_LAYOUT;
    public int intelligentMergeMode = JCConference.INTELLIGENT_MERGE_MODE_FREE_LAYOUT;
    public int scsMergeMode = JCConference.SCS_MERGE_MODE_SCREEN_SHARE;
    public int videoWidth = 640;
    public int videoHeight = 360;
    public int iBitRate = 0;
    public boolean recVideo = true;
    public boolean recAudio = true;
    public boolean includeSelf = true;
}
