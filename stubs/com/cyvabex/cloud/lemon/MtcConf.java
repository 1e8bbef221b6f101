/*
 * Stand-in for the native engine's conference properties and audio processing. Properties come from
 * the in-process {@link MeetingService}; DSP and aspect settings concern media the stand-in does not
 * carry.
 */
package com.cyvabex.cloud.lemon;

import com.cyvabex.cloud.service.MeetingService;

public final class MtcConf {
    private MtcConf() {
    }

    /** "ScreenURI" gives the render id of the current screen share; anything else (e.g. "DeliveryURI") "". */
    public static String Mtc_ConfGetProp(int confId, String name) {
        return MeetingService.get().property(MtcCli.session(), confId, name);
    }

    public static int Mtc_ConfDspSetEnable(boolean enable) {
        return MtcConstants.ZOK;
    }

    public static int Mtc_ConfSetAdaptiveAspect(int confId, boolean enable, float ratio) {
        return MeetingService.get().isJoined(confId) && ratio > 0 ? MtcConstants.ZOK : MtcConstants.ZFAILED;
    }

    public static String Mtc_GetJsmVersion() {
        return MtcVer.VERSION;
    }
}
