/*
 * Callback interface for media-device events: audio output type changes, video render received and
 * started, device errors, camera updates and screen-share permission results.
 */
package com.zenrimex.meeting;

public interface JCMediaDeviceCallback {
    void onAudioOutputTypeChange(int outputType);
    void onRenderReceived(JCMediaDeviceVideoCanvas canvas);
    void onRenderStart(JCMediaDeviceVideoCanvas canvas);
    void onDeviceError(boolean camera);
    void onCameraUpdate();
    void onScreenSharePermissionResult(boolean granted);
}
