/*
 * Gathers the options for a SIP invite into public fields and turns them into a JSON parameter
 * string for the call.
 */
package com.zenrimex.meeting;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JCConferenceSipInviteInfo {
    public boolean sipUri;
    public boolean route;
    public String displayName;
    public boolean mcu;
    public boolean video;
    public String dtmfPassword;
    public String callerNum;
    public String userId;
    public String coreNetwork;

    /**
     * Writes the flags under the gateway keys and always sets the Conf2Mode key to true;
     * displayName and dtmfPassword are added only when non-empty, and null is returned if JSON
     * building fails.
     */
    public String buildSipParam() {
        JSONObject object = new JSONObject();
        try {
            object.put("MtcSgwDeliIsCalleeSipUriKey", sipUri);
            object.put("MtcSgwDeliIsRoutedBySipUriKey", route);
            object.put("MtcSgwDeliConf2ModeKey", true);
            if (!TextUtils.isEmpty(displayName)) {
                object.put("MtcSgwDeliCalleeDisplayNameKey", displayName);
            }
            object.put("MtcSgwDeliIsMcuKey", mcu);
            object.put("MtcSgwDeliIsVideoKey", video);
            if (!TextUtils.isEmpty(dtmfPassword)) {
                object.put("MtcSgwDeliDtmfPwdKey", dtmfPassword);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return object.toString();
    }
}
