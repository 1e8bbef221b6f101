/*
 * Stand-in for the native engine's logger: lines go to android.util.Log, filtered by the level set
 * with MtcCliCfg.Mtc_CliCfgSetLogLevel. The "collect" variants (also uploaded by the real engine)
 * log the same way.
 */
package com.cyvabex.cloud.lemon;

import android.util.Log;

public final class MtcUtil {
    private MtcUtil() {
    }

    public static void Mtc_AnyLogErrStr(String tag, String msg) {
        if (MtcCliCfg.sLogLevel >= 1) {
            Log.e(tag, msg);
        }
    }

    public static void Mtc_AnyLogInfoStr(String tag, String msg) {
        if (MtcCliCfg.sLogLevel >= 2) {
            Log.i(tag, msg);
        }
    }

    public static void Mtc_AnyLogDbgStr(String tag, String msg) {
        if (MtcCliCfg.sLogLevel >= 3) {
            Log.d(tag, msg);
        }
    }

    public static void Mtc_AnyLogCollectErrStr(String tag, String msg) {
        Mtc_AnyLogErrStr(tag, msg);
    }

    public static void Mtc_AnyLogCollectInfoStr(String tag, String msg) {
        Mtc_AnyLogInfoStr(tag, msg);
    }

    public static void Mtc_AnyLogCollectDbgStr(String tag, String msg) {
        Mtc_AnyLogDbgStr(tag, msg);
    }
}
