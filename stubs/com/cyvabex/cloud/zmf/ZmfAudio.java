/*
 * Stand-in, not the real library: plain-Java replacement for the native audio device. No sound is
 * captured or played; every start succeeds.
 */
package com.cyvabex.cloud.zmf;

import android.content.Context;

public class ZmfAudio {

    public static void initialize(Context context) {
    }

    public static void terminate() {
    }

    /**
     * Returns 0 (ZOK).
     */
    public static int outputStart(String device, int samplingRate, int channels) {
        return 0;
    }

    /**
     * Returns 0 (ZOK).
     */
    public static int inputStart(String device, int samplingRate, int channels, int agc, int aec) {
        return 0;
    }

    public static void inputStopAll() {
    }

    public static void outputStopAll() {
    }
}
