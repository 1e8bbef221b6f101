/*
 * Stand-in for the native engine's SIP gateway: the in-process {@link MeetingService} lets the SIP
 * user into the running conference (number and password checked) and answers
 * MtcSgwDeliInviteOkNotification or MtcSgwDeliInviteDidFailNotification with the cookie.
 */
package com.cyvabex.cloud.lemon;

import com.cyvabex.cloud.service.MeetingService;

public final class MtcSgw {
    private MtcSgw() {
    }

    public static int Mtc_SgwDeliSipInviteX(int cookie, String confNumber, String password, String userId,
                                            String callerNum, String coreNetId, String configJson) {
        if (MtcCli.session() == null) {
            return MtcConstants.ZFAILED;
        }
        return MeetingService.get().sipInvite(MtcCli.session(), cookie, confNumber, password, userId, callerNum);
    }
}
