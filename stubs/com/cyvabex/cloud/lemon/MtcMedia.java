/*
 * Stand-in for the native engine's media files. No media flows through the stand-in: a recording
 * creates its file (and missing directories) at the start, and at the stop writes into it one line
 * saying what it recorded. A start on a path that cannot be written, or a stop without a start, fails.
 */
package com.cyvabex.cloud.lemon;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class MtcMedia {
    private static final Map<String, String[]> sRecords = new HashMap<>();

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
        if (width <= 0 || height <= 0) {
            return MtcConstants.ZFAILED;
        }
        return start("video:" + captureId, path, "video " + captureId + " " + width + "x" + height + " " + json);
    }

    public static synchronized int Mtc_MediaFileStopRecord(String captureId) {
        return stop("video:" + captureId);
    }

    public static synchronized int Mtc_MediaFileRecordAudio(int cookie, String path, short fileType) {
        return start("audio", path, "audio type " + fileType);
    }

    public static synchronized int Mtc_MediaFileStopRecordAudio(short unused) {
        return stop("audio");
    }

    /** The local recording of a joined conference (Mtc_ConfStartMediaRecord): the file is json's FileName. */
    static synchronized int startMeetingRecord(int confId, String json) {
        String path = null;
        try {
            path = new JSONObject(json).optString("FileName");
        } catch (Exception e) {
            // no file name: refused below
        }
        return start("meeting:" + confId, path, "meeting " + json);
    }

    static synchronized int stopMeetingRecord(int confId) {
        return stop("meeting:" + confId);
    }

    private static int start(String key, String path, String what) {
        if (path == null || path.isEmpty() || sRecords.containsKey(key)) {
            return MtcConstants.ZFAILED;
        }
        File dir = new File(path).getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        if (write(path, "") != MtcConstants.ZOK) {
            return MtcConstants.ZFAILED;
        }
        sRecords.put(key, new String[]{path, what});
        return MtcConstants.ZOK;
    }

    private static int stop(String key) {
        String[] record = sRecords.remove(key);
        return record == null ? MtcConstants.ZFAILED : write(record[0], record[1] + "\n");
    }

    private static int write(String path, String text) {
        try (FileWriter out = new FileWriter(path)) {
            out.write(text);
            return MtcConstants.ZOK;
        } catch (IOException e) {
            return MtcConstants.ZFAILED;
        }
    }
}
