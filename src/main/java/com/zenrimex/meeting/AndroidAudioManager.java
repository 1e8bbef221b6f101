package com.zenrimex.meeting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Audio route handling used by JCMediaDeviceImpl when useInternalAudioDeviceLogic is on. The
 * route is one of the JCMediaDevice.AUDIO_ROUTE values, and every change of it is reported to the
 * callback on the calling (main) thread.
 */
class AndroidAudioManager {
    private static final String TAG = "AndroidAudioManager";

    interface ICallback {
        void onAudioRouteChange(int audioType);
    }

    private Context mContext;
    private AudioManager mAudioManager;
    private ICallback mCallback;
    private BroadcastReceiver mReceiver;
    /**
     * The speaker choice, used whenever no headset or bluetooth device takes the audio.
     */
    private boolean mSpeakerOn;
    private int mAudioType = JCMediaDevice.AUDIO_ROUTE_RECEIVER;

    AndroidAudioManager(Context context, ICallback callback) {
        mContext = context.getApplicationContext();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mCallback = callback;
    }

    int getAudioType() {
        return mAudioType;
    }

    /**
     * Enters communication mode, picks the route and follows headset and bluetooth changes until
     * stop. A second start before stop keeps the current route.
     */
    void start(boolean defaultSpeakerOn) {
        if (mReceiver != null) {
            return;
        }
        JCLog.info(TAG, "start defaultSpeakerOn:%b", defaultSpeakerOn);
        mSpeakerOn = defaultSpeakerOn;
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateRoute();
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        mContext.registerReceiver(mReceiver, filter);
        updateRoute();
    }

    void stop() {
        if (mReceiver == null) {
            return;
        }
        JCLog.info(TAG, "stop");
        mContext.unregisterReceiver(mReceiver);
        mReceiver = null;
        mAudioManager.setSpeakerphoneOn(false);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
    }

    /**
     * An explicit choice: the speaker takes the audio even with a headset plugged in.
     */
    void setSpeakerphoneOn(boolean on) {
        mSpeakerOn = on;
        mAudioManager.setSpeakerphoneOn(on);
        setAudioType(on ? JCMediaDevice.AUDIO_ROUTE_SPEAKER : getAccessoryType());
    }

    /**
     * A headset or bluetooth device that comes or goes decides the route; without one the
     * speaker choice does.
     */
    private void updateRoute() {
        int type = getAccessoryType();
        if (type == JCMediaDevice.AUDIO_ROUTE_RECEIVER && mSpeakerOn) {
            type = JCMediaDevice.AUDIO_ROUTE_SPEAKER;
        }
        mAudioManager.setSpeakerphoneOn(type == JCMediaDevice.AUDIO_ROUTE_SPEAKER);
        setAudioType(type);
    }

    private int getAccessoryType() {
        if (mAudioManager.isWiredHeadsetOn()) {
            return JCMediaDevice.AUDIO_ROUTE_HEADSET;
        }
        if (mAudioManager.isBluetoothScoOn()) {
            return JCMediaDevice.AUDIO_ROUTE_BLUETOOTH;
        }
        return JCMediaDevice.AUDIO_ROUTE_RECEIVER;
    }

    private void setAudioType(int type) {
        if (mAudioType == type) {
            return;
        }
        JCLog.info(TAG, "audio route %d->%d", mAudioType, type);
        mAudioType = type;
        if (mCallback != null) {
            mCallback.onAudioRouteChange(type);
        }
    }
}
