/*
 * Groups plain parameter holders, one nested static class per engine operation: init, login,
 * logout, push, network change, logging, camera, audio, snapshot, rendering, and video and audio
 * recording. Callers fill in fields and pass the holder on. Login is the only holder with a
 * method, setMtcDbConfig, which writes its settings into the MtcUeDb and MtcCliDb stores. Several
 * holders limit a type field to their own constants through a source-only @IntDef, and the same
 * values mean different actions in different holders.
 */
package com.zenrimex.meeting;

import android.content.Context;
import android.view.SurfaceView;

import androidx.annotation.IntDef;

import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcCliDb;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.cloud.lemon.MtcUserConstants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

class JCParam implements MtcUserConstants {

    static class Init {
        Context context;
        String sdkInfoDir;
        boolean needLoadLibrary;
    }

    /**
     * Fields left unset start as null, false or 0, except accountType "username", timeout 60 and
     * autoCreate true.
     */
    static class Login {
        String server;
        String targetInfo;
        String terminalType;
        String accountType = "username";
        String account;
        String password;
        int timeout = 60;
        boolean autoLogin;
        boolean autoCreate = true;
        String appkey;
        String proxy;
        String deviceId;
        boolean reLogin;

        /**
         * Writes the app key and server first, then the account through the setter chosen by
         * accountType, then the password, device id and client flags.
         */
        void setMtcDbConfig() {
            MtcUeDb.Mtc_UeDbSetAppKey(appkey);
            MtcUeDb.Mtc_UeDbSetNetwork(server);
            MtcUeDb.Mtc_UeDbSetIdTypeX(accountType);
            // accountType is compared with equals, so it must not be null. Any value not listed,
            // including a different case such as "Email", falls through to Mtc_UeDbSetUdid.
            if (accountType.equals("username")) {
                MtcUeDb.Mtc_UeDbSetUserName(account);
            } else if (accountType.equals("email")) {
                MtcUeDb.Mtc_UeDbSetEmail(account);
            } else if (accountType.equals("phone")) {
                MtcUeDb.Mtc_UeDbSetPhone(account);
            } else if (accountType.equals("uid")) {
                MtcUeDb.Mtc_UeDbSetUid(account);
            } else if (accountType.equals("facebook")) {
                MtcUeDb.Mtc_UeDbSetFacebook(account);
            } else if (accountType.equals("twitter")) {
                MtcUeDb.Mtc_UeDbSetTwitter(account);
            } else if (accountType.equals("snapchat")) {
                MtcUeDb.Mtc_UeDbSetSnapchat(account);
            } else if (accountType.equals("instagram")) {
                MtcUeDb.Mtc_UeDbSetInstagram(account);
            } else if (accountType.equals("weibo")) {
                MtcUeDb.Mtc_UeDbSetWeibo(account);
            } else if (accountType.equals("wechat")) {
                MtcUeDb.Mtc_UeDbSetWechat(account);
            } else if (accountType.equals("qq")) {
                MtcUeDb.Mtc_UeDbSetQq(account);
            } else {
                MtcUeDb.Mtc_UeDbSetUdid(account);
            }
            // When autoLogin is true, no password is written here.
            if (!autoLogin) {
                MtcUeDb.Mtc_UeDbSetPassword(password);
            }
            // The device id is applied only when one is given.
            if (null != deviceId) {
                MtcCli.Mtc_CliApplyDevId(deviceId);
            }
            // Force login is set before Mtc_CliDbApplyAll and Mtc_ProfSaveProvision, while the
            // HTTP proxy and always-work mode are set after both calls.
            MtcCliDb.Mtc_CliDbSetForceLogin(true);
            MtcCliDb.Mtc_CliDbApplyAll();
            MtcProf.Mtc_ProfSaveProvision();
            MtcCliDb.Mtc_CliDbSetHttpProxy(proxy);
            MtcCliDb.Mtc_CliDbSetAlwaysWorkMode(true);
        }
    }

    /**
     * The default logout timeout is 2.
     */
    static class Logout {
        public int timeout = 2;
    }

    static class Push {
        boolean enable;
        String data;
    }

    /**
     * CHANGE is the only allowed type. Note that oldNetType and newNetType are separate fields,
     * while JCNetCallback passes the new type first.
     */
    static class Net {
        @IntDef({Net.CHANGE})
        @Retention(RetentionPolicy.SOURCE)
        public @interface NetType {
        }
        static final int CHANGE = 0;
        @NetType
        int type;
        int oldNetType;
        int newNetType;
    }

    /**
     * The local levels are 0 to 2 and the cloud levels are 3 to 5. The IntDef lists them in a
     * different order, which has no effect.
     */
    static class Log {
        String log;
        @LogType
        int type;
        @IntDef({ERROR, INFO, CLOUD_ERROR, CLOUD_INFO, DEBUG, CLOUD_DEBUG})
        @Retention(RetentionPolicy.SOURCE)
        @interface LogType{}
        static final int ERROR = 0;
        static final int INFO = 1;
        static final int DEBUG = 2;
        static final int CLOUD_ERROR = 3;
        static final int CLOUD_INFO = 4;
        static final int CLOUD_DEBUG = 5;
    }

    /**
     * START, STOP and SWITCH reuse the values 0 to 2 that RenderDeal gives to START, STOP and
     * REPLACE, so a type only has meaning inside its own holder.
     */
    static class CameraDeal {
        @CameraDealType
        int type;
        @IntDef({START, STOP, SWITCH})
        @Retention(RetentionPolicy.SOURCE)
        @interface CameraDealType {}
        static final int START = 0;
        static final int STOP = 1;
        static final int SWITCH = 2;
        SurfaceView view;
        int width;
        int height;
        int framerate;
        int angle;
        String camera;
        String switchedCamera;
        int callId;
    }

    /**
     * Start or stop is chosen by a boolean here instead of type constants.
     */
    static class AudioDeal {
        boolean start;
        public String inputDevice;
        public String outputDevice;
        public int inputSamplingRate;
        public int outputSamplingRate;
        public int inputChannelNumber;
        public int outputChannelNumber;
    }

    static class Snapshot {
        String videoSource;
        String filePath;
        int width;
        int height;
    }

    /**
     * JCMediaDeviceVideoCanvas sets view for every type, videoSource for START and REPLACE,
     * oldVideoSource only for REPLACE, renderType only for START and angle only for ROTATE. It
     * leaves autoRotate false.
     */
    static class RenderDeal {
        @RenderDealType
        int type;
        @IntDef({START, STOP, REPLACE, ROTATE})
        @Retention(RetentionPolicy.SOURCE)
        @interface RenderDealType {}
        static final int START = 0;
        static final int STOP = 1;
        static final int REPLACE = 2;
        static final int ROTATE = 3;
        String videoSource;
        String oldVideoSource;
        SurfaceView view;
        int renderType;
        int angle;
        boolean autoRotate;
    }

    /**
     * Video and audio recording each declare their own START = 0 and STOP = 1, so the two sets are
     * equal in value but distinct constants.
     */
    static class VideoCaptureRecord {
        @RecordDealType
        int type;
        @IntDef({START, STOP})
        @Retention(RetentionPolicy.SOURCE)
        @interface RecordDealType {}
        static final int START = 0;
        static final int STOP = 1;
        String filePath;
        String captureId;
        int width;
        int height;
        int frameRate;
        int fileType;
    }

    static class AudioCaptureRecord {
        @RecordDealType
        int type;
        @IntDef({START, STOP})
        @Retention(RetentionPolicy.SOURCE)
        @interface RecordDealType {}
        static final int START = 0;
        static final int STOP = 1;
        String filePath;
        int fileType;
    }
}
