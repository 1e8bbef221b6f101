/*
 * Stand-in for the native engine's log archive upload. There is no server to upload to: a commit is
 * accepted when its description is a JSON object naming the paths to archive.
 */
package com.cyvabex.cloud.lemon;

import org.json.JSONException;
import org.json.JSONObject;

public final class MtcAcv {
    private MtcAcv() {
    }

    public static int Mtc_AcvCommitJ(int cookie, String json) {
        try {
            return json != null && new JSONObject(json).optJSONArray("Paths") != null ? MtcConstants.ZOK : MtcConstants.ZFAILED;
        } catch (JSONException e) {
            return MtcConstants.ZFAILED;
        }
    }
}
