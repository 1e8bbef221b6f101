/*
 * Stand-in for the native engine's version strings: they name the stand-in, not a real library.
 */
package com.cyvabex.cloud.lemon;

public final class MtcVer {
    static final String VERSION = "stand-in";

    private MtcVer() {
    }

    public static String Mtc_GetLemonVersion() {
        return VERSION;
    }

    public static String Mtc_GetAvatarVersion() {
        return VERSION;
    }

    public static String Mtc_GetGiraffeVersion() {
        return VERSION;
    }
}
