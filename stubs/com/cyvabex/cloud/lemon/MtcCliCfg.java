/*
 * Stand-in for the native engine's client configuration: it keeps the log directory, app version
 * and log level it is given (the log level filters {@link MtcUtil}).
 */
package com.cyvabex.cloud.lemon;

import android.content.Context;

public final class MtcCliCfg {
    static int sLogLevel = 2;
    private static String sLogDir;
    private static String sAppVer;

    private MtcCliCfg() {
    }

    public static int Mtc_CliCfgSetLogDir(String dir) {
        sLogDir = dir;
        return MtcConstants.ZOK;
    }

    public static String Mtc_CliCfgGetLogDir() {
        return sLogDir == null ? "" : sLogDir;
    }

    public static int Mtc_CliCfgSetAppVer(String appVer) {
        sAppVer = appVer;
        return MtcConstants.ZOK;
    }

    public static String Mtc_CliCfgGetAppVer() {
        return sAppVer == null ? "" : sAppVer;
    }

    public static int Mtc_CliCfgSetContext(Context context) {
        return MtcConstants.ZOK;
    }

    /** 0 none, 1 errors, 2 and info, 3 and debug. */
    public static int Mtc_CliCfgSetLogLevel(int level) {
        sLogLevel = level;
        return MtcConstants.ZOK;
    }
}
