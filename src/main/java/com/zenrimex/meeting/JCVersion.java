/*
 * Reports version strings for the bundled components by delegating to MtcVer, MtcConf, MtcMedia
 * and Zmf, plus two fixed strings for the Mtc layer and the SDK.
 */
package com.zenrimex.meeting;

import com.cyvabex.cloud.lemon.MtcConf;
import com.cyvabex.cloud.lemon.MtcMedia;
import com.cyvabex.cloud.lemon.MtcVer;
import com.cyvabex.cloud.zmf.Zmf;

@SuppressWarnings("unused")
public class JCVersion {
    private static final String TAG = "JCVersion";

    public static String getAvatarVersion() {
        return MtcVer.Mtc_GetAvatarVersion();
    }

    public static String getGiraffeVersion() {
        return MtcVer.Mtc_GetGiraffeVersion();
    }

    public static String getGrapeVersion() {
        return Zmf.getVersion();
    }

    public static String getJsmVersion() {
        return MtcConf.Mtc_GetJsmVersion();
    }

    public static String getLemonVersion() {
        return MtcVer.Mtc_GetLemonVersion();
    }

    public static String getMelonVersion() {
        return MtcMedia.Mtc_GetMelonVersion();
    }

    public static String getWatermelonVersion() {
        return MtcMedia.Mtc_GetMmeVersion();
    }

    public static String getMtcVersion() {
        return "6.01.32.4";
    }

    public static String getSDKVersion() {
        // The constant pieces are concatenated at compile time into one fixed string, so it never
        // changes at runtime.
        return "2.7.6" +
                "(" + "20210402" + "1" + ")"
                ;
    }
}
