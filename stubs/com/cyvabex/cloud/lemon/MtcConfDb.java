/*
 * Stand-in for the native engine's conference settings. Statistics upload and MTU concern the real
 * media transport; the in-process service computes statistics on request, so these are accepted and
 * not used.
 */
package com.cyvabex.cloud.lemon;

public final class MtcConfDb {
    private MtcConfDb() {
    }

    public static int Mtc_ConfDbSetStsEnable(boolean enable) {
        return MtcConstants.ZOK;
    }

    public static int Mtc_ConfDbSetStsUploadType(int type) {
        return MtcConstants.ZOK;
    }

    public static int Mtc_ConfDbSetMtuSize(int size) {
        return MtcConstants.ZOK;
    }
}
