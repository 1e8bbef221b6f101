/*
 * Stand-in for the native engine's account settings. The account itself is the one given to
 * Mtc_CliOpen, and the password set here is what Mtc_CliLogin offers the in-process meeting service.
 * The other settings (app key, service address, id type, versions) only matter to the real engine's
 * connection to its servers, which this stand-in does not have: they are accepted and not used.
 */
package com.cyvabex.cloud.lemon;

public final class MtcUeDb {
    static String sUserName;
    static String sPassword;

    private MtcUeDb() {
    }

    public static int Mtc_UeDbSetUserName(String userName) {
        sUserName = userName;
        return MtcConstants.ZOK;
    }

    public static int Mtc_UeDbSetPassword(String password) {
        sPassword = password;
        return MtcConstants.ZOK;
    }

    public static String Mtc_UeDbGetUserName() {
        return sUserName == null ? "" : sUserName;
    }

    public static int Mtc_UeDbSetAppKey(String value) {
        return MtcConstants.ZOK;
    }

    public static int Mtc_UeDbSetNetwork(String value) {
        return MtcConstants.ZOK;
    }

    public static int Mtc_UeDbSetIdTypeX(String value) {
        return MtcConstants.ZOK;
    }

    public static int Mtc_UeDbSetEmail(String value) {
        return MtcConstants.ZOK;
    }

    public static int Mtc_UeDbSetPhone(String value) {
        return MtcConstants.ZOK;
    }

    public static int Mtc_UeDbSetUid(String value) {
        return MtcConstants.ZOK;
    }

    public static int Mtc_UeDbSetFacebook(String value) {
        return MtcConstants.ZOK;
    }

    public static int Mtc_UeDbSetTwitter(String value) {
        return MtcConstants.ZOK;
    }

    public static int Mtc_UeDbSetSnapchat(String value) {
        return MtcConstants.ZOK;
    }

    public static int Mtc_UeDbSetInstagram(String value) {
        return MtcConstants.ZOK;
    }

    public static int Mtc_UeDbSetWeibo(String value) {
        return MtcConstants.ZOK;
    }

    public static int Mtc_UeDbSetWechat(String value) {
        return MtcConstants.ZOK;
    }

    public static int Mtc_UeDbSetQq(String value) {
        return MtcConstants.ZOK;
    }

    public static int Mtc_UeDbSetUdid(String value) {
        return MtcConstants.ZOK;
    }

    public static int Mtc_UeDbSetJCVersion(String value) {
        return MtcConstants.ZOK;
    }

    public static int Mtc_UeDbSetMtcVersion(String value) {
        return MtcConstants.ZOK;
    }

    public static int Mtc_UeDbSetTargetInfo(String value) {
        return MtcConstants.ZOK;
    }
}
