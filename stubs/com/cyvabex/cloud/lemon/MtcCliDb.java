/*
 * Stand-in for the native engine's client database. MTU, proxy, forced login and always-work mode
 * tune the real engine's connection to its servers; the in-process service needs none, so they are
 * accepted and not used.
 */
package com.cyvabex.cloud.lemon;

public final class MtcCliDb {
    private MtcCliDb() {
    }

    public static int Mtc_CliDbSetCommonMtuSize(int size) {
        return MtcConstants.ZOK;
    }

    public static int Mtc_CliDbSetForceLogin(boolean force) {
        return MtcConstants.ZOK;
    }

    public static int Mtc_CliDbApplyAll() {
        return MtcConstants.ZOK;
    }

    public static int Mtc_CliDbSetHttpProxy(String proxy) {
        return MtcConstants.ZOK;
    }

    public static int Mtc_CliDbSetAlwaysWorkMode(boolean always) {
        return MtcConstants.ZOK;
    }
}
