/*
 * Plain holder for a conference subtitle's text and its carouseOn flag.
 */
package com.zenrimex.meeting;

public class JCConferenceSubTitleInfo {
    public String content;
    public boolean carouseOn;
}
