/*
 * Stand-in for the native engine's profile store. The settings the SDK saves live in memory in
 * MtcUeDb here, so there is nothing to write.
 */
package com.cyvabex.cloud.lemon;

public final class MtcProf {
    private MtcProf() {
    }

    public static int Mtc_ProfSaveProvision() {
        return MtcConstants.ZOK;
    }
}
