/*
 * Receives a doodle action together with the user id it came with.
 */
package com.zenrimex.meeting;

public interface JCDoodleCallback {
    void onDoodleReceived(String userId, JCDoodleAction action);
}
