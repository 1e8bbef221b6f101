/*
 * Stand-in for the native engine's account calls: accounts are created in the in-process
 * {@link MeetingService}, and the answer (MtcUeCreateOkNotification or
 * MtcUeCreateDidFailNotification, e.g. for an account that exists) comes later like every other.
 */
package com.cyvabex.cloud.lemon;

import com.cyvabex.cloud.service.MeetingService;

public final class MtcUe {
    private MtcUe() {
    }

    public static int Mtc_UeCreate(long cookie, String account, String password) {
        if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
            return MtcConstants.ZFAILED;
        }
        boolean created = MeetingService.get().createAccount(account, password);
        MtcCli.ENGINE.deliver(created ? "MtcUeCreateOkNotification" : "MtcUeCreateDidFailNotification", (int) cookie, "{}");
        return MtcConstants.ZOK;
    }

    /** The service's uid of the opened account ("" for an unknown one). */
    public static String Mtc_UeGetUid() {
        return MtcCli.account() == null ? "" : MeetingService.get().uid(MtcCli.account());
    }

    /** The URI of the opened account, as members and reservations name it. */
    public static String Mtc_UeGetUri() {
        return MtcCli.account() == null ? "" : MtcUser.Mtc_UserFormUri(3, MtcCli.account());
    }
}
