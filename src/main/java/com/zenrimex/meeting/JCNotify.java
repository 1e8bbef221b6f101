/*
 * Turns a notification, given as a name plus an optional JSON userInfo string, into a typed
 * object. canDealClient and canDealZmf test the name prefix; the names that Cli compares against
 * all start with "MtcCli", and those that Media compares against all start with "Zmf". Each
 * constructor sets an int type from its own constant set and fills only that type's nested
 * payload, leaving the other payloads null. An unknown name leaves type at CLI_NONE or
 * MEDIA_TYPE_NONE, so readers must check type before reading any payload.
 */
package com.zenrimex.meeting;

import androidx.annotation.IntDef;

import com.cyvabex.cloud.lemon.MtcCliConstants;
import com.cyvabex.cloud.lemon.MtcUe;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
class JCNotify {
    private static final String TAG = JCNotify.class.getSimpleName();
    private static final String TAG_CLI = "MtcCli";
    private static final String TAG_UE = "MtcUe";
    private static final String TAG_ZMF = "Zmf";

    /**
     * This is a source-only annotation limiting Cli.type to the CLI_* constants below, and it is
     * absent at runtime.
     */
    @IntDef({CLI_NONE, CLI_LOGIN_OK, CLI_LOGIN_FAIL, CLI_DID_LOGOUT, CLI_LOGOUTED,
            CLI_RECONNECTING, CLI_RECONNECT_OK})
    @Retention(RetentionPolicy.SOURCE)
    @interface CliType {}
    static final int CLI_NONE = 0;
    static final int CLI_LOGIN_OK = 1;
    static final int CLI_LOGIN_FAIL = 2;
    static final int CLI_DID_LOGOUT = 3;
    static final int CLI_LOGOUTED = 4;
    static final int CLI_RECONNECTING = 5;
    static final int CLI_RECONNECT_OK = 6;

    /**
     * Same scheme as CliType, but for Media.type and the MEDIA_TYPE_* constants.
     */
    @IntDef({MEDIA_TYPE_NONE, MEDIA_TYPE_RENDER_RECEIVED, MEDIA_TYPE_RENDER_START,
            MEDIA_TYPE_VIDEO_ERROR, MEDIA_TYPE_AUDIO_ERROR, MEDIA_TYPE_SCREEN_SHARE_PERMISSION_DENY,
            MEDIA_TYPE_SCREEN_SHARE_PERMISSION_OK})
    @Retention(RetentionPolicy.SOURCE)
    @interface MediaType {}
    static final int MEDIA_TYPE_NONE = 0;
    static final int MEDIA_TYPE_RENDER_RECEIVED = 1;
    static final int MEDIA_TYPE_RENDER_START = 2;
    static final int MEDIA_TYPE_VIDEO_ERROR = 3;
    static final int MEDIA_TYPE_AUDIO_ERROR = 4;
    static final int MEDIA_TYPE_SCREEN_SHARE_PERMISSION_DENY = 5;
    static final int MEDIA_TYPE_SCREEN_SHARE_PERMISSION_OK = 6;

    /**
     * This is a case-sensitive prefix test, and the tag must not be null.
     */
    static boolean canDealClient(String tag) {
        return tag.startsWith(TAG_CLI);
    }

    static boolean canDealZmf(String tag) {
        return tag.startsWith(TAG_ZMF);
    }

    /**
     * Media is an inner class, not a static one, so creating it needs an enclosing instance, as in
     * notify.new Media(name, info).
     */
    class Media {
        @MediaType
        int type = MEDIA_TYPE_NONE;
        class RenderReceived {
            public String renderId;
        }
        RenderReceived renderReceived;
        class RenderStart {
            public String renderId;
        }
        RenderStart renderStart;
        /**
         * Malformed userInfo is only printed and leaves json null. The error branches log the raw
         * string and so do not depend on the parse.
         */
        Media(String name, String userInfo) {
            JSONObject json = null;
            if (userInfo != null) {
                try {
                    json = new JSONObject(userInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Names are compared exactly, and the first match sets the type.
            if ("ZmfVideoErrorOccurred".equals(name)) {
                type = MEDIA_TYPE_VIDEO_ERROR;
                JCLog.errorCloud(TAG, "video error:%s", userInfo);
            } else if ("ZmfAudioErrorOccurred".equals(name)) {
                type = MEDIA_TYPE_AUDIO_ERROR;
                JCLog.errorCloud(TAG, "audio error:%s", userInfo);
            } else if ("ZmfVideoRenderDidReceive".equals(name)) {
                type = MEDIA_TYPE_RENDER_RECEIVED;
                renderReceived = new RenderReceived();
                renderReceived.renderId = json.optString("Render");
            } else if ("ZmfVideoRenderDidStart".equals(name)) {
                type = MEDIA_TYPE_RENDER_START;
                renderStart = new RenderStart();
                renderStart.renderId = json.optString("Render");
            } else if ("ZmfVideoCaptureDidStart".equals(name)) {
                // This name is only logged, so type stays MEDIA_TYPE_NONE and no payload is
                // created.
                JCLog.errorCloud(TAG, "CaptureDidStart:%s", userInfo);
            } else if ("ZmfVideoScreenPermissionRequest".equals(name)) {
                // With no JSON there is no flag to read, so type stays MEDIA_TYPE_NONE.
                if (json == null) {
                    return;
                }
                // A missing key defaults to false and gives PERMISSION_DENY; only a true value
                // gives PERMISSION_OK.
                boolean permission = json.optBoolean("screenPermisssionRequest",false);
                if (permission) {
                    type = MEDIA_TYPE_SCREEN_SHARE_PERMISSION_OK;
                } else {
                    type = MEDIA_TYPE_SCREEN_SHARE_PERMISSION_DENY;
                }
            }
        }
    }

    class Cli implements MtcCliConstants {
        @CliType
        int type = CLI_NONE;
        class LoginOk {
            public String uid;
        }
        LoginOk loginOk;
        class LoginFail {
            public int statusCode;
        }
        LoginFail loginFail;
        class DidLogout {
            public int statusCode;
        }
        DidLogout didLogout;
        class Logouted {
            public int statusCode;
        }
        Logouted logouted;
        /**
         * The no-argument form leaves type at CLI_NONE and every payload null.
         */
        Cli() {}
        Cli(String name, String userInfo) {
            // Without valid JSON the status codes read as 0, as for a missing key.
            JSONObject json = new JSONObject();
            if (userInfo != null) {
                try {
                    json = new JSONObject(userInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Unlike Media, this calls name.equals, so a null name throws NullPointerException.
            if (name.equals("MtcCliServerLoginOkNotification")) {
                type = CLI_LOGIN_OK;
                loginOk = new LoginOk();
                // The uid is read from MtcUe when the object is built, not taken from userInfo.
                loginOk.uid = MtcUe.Mtc_UeGetUid();
            } else if (name.equals("MtcCliServerLoginDidFailNotification")) {
                type = CLI_LOGIN_FAIL;
                loginFail = new LoginFail();
                loginFail.statusCode = json.optInt("MtcCliStatusCodeKey");
            } else if (name.equals("MtcCliServerDidLogoutNotification")) {
                type = CLI_DID_LOGOUT;
                didLogout = new DidLogout();
                didLogout.statusCode = json.optInt("MtcCliStatusCodeKey");
            } else if (name.equals("MtcCliServerLogoutedNotification")) {
                type = CLI_LOGOUTED;
                logouted = new Logouted();
                logouted.statusCode = json.optInt("MtcCliStatusCodeKey");
            } else if (name.equals("MtcCliReconnectingNotification")) {
                type = CLI_RECONNECTING;
            } else if (name.equals("MtcCliReconnectOkNotification")) {
                type = CLI_RECONNECT_OK;
            }
        }
    }
}
