/*
 * Static logging facade for the SDK. Each level method drops messages below the current level,
 * formats them with a type prefix and tag, and hands them to MtcEngine. setLevel mirrors the level
 * into the native client configuration once the library is loaded. uploadLog submits the log
 * directory as a named archive, and the info and error cloud variants also write an ordinary
 * entry.
 */
package com.zenrimex.meeting;

import android.support.annotation.IntDef;

import com.cyvabex.cloud.lemon.MtcAcv;
import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcCliCfg;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcUeDb;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK日志管理类
 */
@SuppressWarnings("unused")
public class JCLog {
    /**
     * SDK内部日志等级
     */
    public static final int LOG_LEVEL_DISABLE = 0;
    public static final int LOG_LEVEL_ERROR = 1;
    public static final int LOG_LEVEL_INFO = 2;
    public static final int LOG_LEVEL_DEBUG = 3;

    @IntDef({LOG_LEVEL_DISABLE, LOG_LEVEL_ERROR, LOG_LEVEL_INFO, LOG_LEVEL_DEBUG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevel {
    }

    /**
     * Starts at INFO, so debug and debugCloud output is dropped until setLevel raises it.
     */
    private static int sLogLevel = LOG_LEVEL_INFO;

    public static void setLevel(@LogLevel int logLevel) {
        sLogLevel = logLevel;
        // If the native library is not loaded yet, only the Java-side level changes here.
        if (MtcEngine.getInstance().mHasLoadLib) {
            // Each known level maps to the same native number. An unknown value is still stored in
            // sLogLevel, so 5 would pass every gate, but the native level stays unchanged.
            switch (sLogLevel) {
                case LOG_LEVEL_DISABLE:
                    MtcCliCfg.Mtc_CliCfgSetLogLevel(0);
                    break;
                case LOG_LEVEL_ERROR:
                    MtcCliCfg.Mtc_CliCfgSetLogLevel(1);
                    break;
                case LOG_LEVEL_INFO:
                    MtcCliCfg.Mtc_CliCfgSetLogLevel(2);
                    break;
                case LOG_LEVEL_DEBUG:
                    MtcCliCfg.Mtc_CliCfgSetLogLevel(3);
                    break;
                default:
                    break;
            }
        }
    }

    public static @LogLevel
    int getLevel() {
        return sLogLevel;
    }

    /**
     * Builds a JSON request with memo, device id, the single log directory, the app version and an
     * archive name like "JCLog-<user>-20240101120000.tgz". It returns true only when the commit
     * yields ZOK; a JSON error yields false.
     */
    public static boolean uploadLog(String memo) {
        try {
            JSONObject dmObj = new JSONObject();
            dmObj.put("Memo", memo);
            dmObj.put("DeviceId", MtcCli.Mtc_CliGetDevId());
            dmObj.put("ArchiveName", "JCLog-" + MtcUeDb.Mtc_UeDbGetUserName() + "-" +
                    JCUtils.formatDate(new Date(System.currentTimeMillis()), "yyyyMMddHHmmss", null) + ".tgz");
            JSONArray logArray = new JSONArray();
            logArray.put(MtcCliCfg.Mtc_CliCfgGetLogDir());
            dmObj.put("Paths", logArray);
            dmObj.put("AppInfo", MtcCliCfg.Mtc_CliCfgGetAppVer());
            if (MtcAcv.Mtc_AcvCommitJ(0, dmObj.toString()) == MtcConstants.ZOK) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void debug(String tag, String pattern, Object... args) {
        if (sLogLevel >= LOG_LEVEL_DEBUG) {
            JCParam.Log log = new JCParam.Log();
            log.type = JCParam.Log.DEBUG;
            // The pattern is a Java format string applied to args, so a literal percent sign must
            // be written as %%, or formatting throws.
            log.log = String.format(Locale.getDefault(), "JMLogDebug:%s %s", tag, String.format(Locale.getDefault(), pattern, args));
            MtcEngine.getInstance().log(log);
        }
    }

    public static void info(String tag, String pattern, Object... args) {
        if (sLogLevel >= LOG_LEVEL_INFO) {
            JCParam.Log log = new JCParam.Log();
            log.type = JCParam.Log.INFO;
            log.log = String.format(Locale.getDefault(), "JMLogInfo:%s %s", tag, String.format(Locale.getDefault(), pattern, args));
            MtcEngine.getInstance().log(log);
        }
    }

    public static void error(String tag, String pattern, Object... args) {
        if (sLogLevel >= LOG_LEVEL_ERROR) {
            JCParam.Log log = new JCParam.Log();
            log.type = JCParam.Log.ERROR;
            log.log = String.format(Locale.getDefault(), "JMLogError:%s %s", tag, String.format(Locale.getDefault(), pattern, args));
            MtcEngine.getInstance().log(log);
        }
    }

    /**
     * Unlike the info and error cloud variants, this writes only the cloud entry.
     */
    public static void debugCloud(String tag, String pattern, Object... args) {
        if (sLogLevel >= LOG_LEVEL_DEBUG) {
            JCParam.Log log = new JCParam.Log();
            log.type = JCParam.Log.CLOUD_DEBUG;
            log.log = String.format(Locale.getDefault(), "JMLogDebugCloud:%s %s", tag, String.format(Locale.getDefault(), pattern, args));
            MtcEngine.getInstance().log(log);
        }
    }

    public static void infoCloud(String tag, String pattern, Object... args) {
        if (sLogLevel >= LOG_LEVEL_INFO) {
            JCParam.Log log = new JCParam.Log();
            log.type = JCParam.Log.CLOUD_INFO;
            log.log = String.format(Locale.getDefault(), "JMLogInfoCloud:%s %s", tag, String.format(Locale.getDefault(), pattern, args));
            MtcEngine.getInstance().log(log);
            // An accepted cloud info message is logged twice: once as CLOUD_INFO and once as plain
            // INFO.
            JCLog.info(tag, pattern, args);
        }
    }

    public static void errorCloud(String tag, String pattern, Object... args) {
        if (sLogLevel >= LOG_LEVEL_ERROR) {
            JCParam.Log log = new JCParam.Log();
            log.type = JCParam.Log.CLOUD_ERROR;
            log.log = String.format(Locale.getDefault(), "JMLogErrorCloud:%s %s", tag, String.format(Locale.getDefault(), pattern, args));
            MtcEngine.getInstance().log(log);
            // As with infoCloud, the message is also written as a plain error entry.
            JCLog.error(tag, pattern, args);
        }
    }
}
