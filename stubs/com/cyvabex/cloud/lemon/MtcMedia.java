/*
 * Stand-in for the native engine's media files. No media flows through the stand-in, so a recording
 * only keeps its file path from start to stop; a stop without a start fails.
 */
package com.cyvabex.cloud.lemon;

import java.util.HashMap;
import java.util.Map;

public final class MtcMedia {
    private static final Map<String, String> sRecords = new HashMap<>();

    private MtcMedia() {
    }

    public static String Mtc_GetMelonVersion() {
        return MtcVer.VERSION;
    }

    public static String Mtc_GetMmeVersion() {
        return MtcVer.VERSION;
    }

    /** Unfinished recordings of an earlier run would be repaired here; the stand-in leaves none. */
    public static int Mtc_MediaFileRecovery(String dir) {
        return MtcConstants.ZOK;
    }

    public static synchronized int Mtc_MediaFileRecordVideo(String path, String captureId, int width, int height, String json) {
        return start("video:" + captureId, path);
    }

    public static synchronized int Mtc_MediaFileStopRecord(String captureId) {
        return sRecords.remove("video:" + captureId) != null ? MtcConstants.ZOK : MtcConstants.ZFAILED;
    }

    public static synchronized int Mtc_MediaFileRecordAudio(int cookie, String path, short fileType) {
        return start("audio", path);
    }

    public static synchronized int Mtc_MediaFileStopRecordAudio(short unused) {
        return sRecords.remove("audio") != null ? MtcConstants.ZOK : MtcConstants.ZFAILED;
    }

    private static int start(String key, String path) {
        if (path == null || path.isEmpty() || sRecords.containsKey(key)) {
            return MtcConstants.ZFAILED;
        }
        sRecords.put(key, path);
        return MtcConstants.ZOK;
    }
}
