package com.zenrimex.meeting.plugin.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Static helpers for the microphone, screen metrics and conference number text.
 */
public class MtcUtils {
    private static DisplayMetrics sMetrics = null;

    /* This method checks if the microphone is busy (some other application is using it like some Android device in a call)
     * by starting a recording and trying to read one buffer of audio from it.
     * */

    public static boolean checkIfMicrophoneIsBusy(Context context) {
        // Any exception counts as busy. Errors from release are ignored, including when
        // construction failed and audioRecord is still null. A read result of
        // ERROR_INVALID_OPERATION or 0 counts as busy, any other as free.
        boolean isMicrophoneBusy = false;
        AudioRecord audioRecord = null;
        try {
            int bufferSize = AudioRecord.getMinBufferSize(44100,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    44100,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize);
            audioRecord.startRecording();
            // creating an array of short and bufferSize is used to make sure we used the correct bufferSize
            short[] audioBuffer = new short[bufferSize];
            int bufferReadResult = audioRecord.read(audioBuffer, 0, audioBuffer.length);
            if (bufferReadResult == AudioRecord.ERROR_INVALID_OPERATION || bufferReadResult == 0)
                isMicrophoneBusy = true;
            else
                isMicrophoneBusy = false;
        } catch (Exception e) {
            isMicrophoneBusy = true;
        } finally {
            try {
                audioRecord.release();
            } catch (Exception e) {

            }
        }
        return isMicrophoneBusy;
    }

    /**
     * False if the recorder was not idle before start, or did not enter the recording state. It is
     * always released. An exception from the constructor is thrown to the caller, and so is one
     * from startRecording, after release.
     */
    public static boolean validateMicAvailability() {
        AudioRecord audioRecord =
                new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_DEFAULT, 44100);
        boolean available = true;
        try {
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                available = false;
            }
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
                available = false;
            }
            audioRecord.stop();
        } finally {
            audioRecord.release();
        }

        return available;
    }

    /**
     * The metrics from the first call are kept for good. Later calls ignore ctx, so later size or
     * rotation changes are not seen.
     */
    public static int getScreenWidth(Context ctx) {
        if (sMetrics == null) {
            sMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            Display disp = wm.getDefaultDisplay();
            disp.getMetrics(sMetrics);
        }
        return sMetrics.widthPixels;
    }

    /**
     * On API 17 and above the real metrics include system bar areas. Older releases fall back to
     * the usable area.
     */
    public static DisplayMetrics getRealDisplayMetrics(Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            wm.getDefaultDisplay().getMetrics(dm);
        }

        return dm;
    }

    /**
     * Groups the first two blocks as 3 and 3 characters and leaves the rest in one block. Example:
     * "1234567890" gives "123 456 7890". Applying it again to that output leaves it unchanged, and
     * a trailing space is trimmed.
     */
    public static String format(CharSequence number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            // spaces are dropped, except at the separator positions 3 and 7
            if ((i != 3 && i != 7)) {
                if (number.charAt(i) == ' ') {
                    continue;
                }
            }
            result.append(number.charAt(i));
            if (result.length() == 4 || result.length() == 8) {
                if (result.charAt(result.length() - 1) != ' ') {
                    result.insert(result.length() - 1, ' ');
                }
            }
        }
        if (result.length() > 0 && result.charAt(result.length() - 1) == ' ') {
            result.deleteCharAt(result.length() - 1);
        }
        return result.toString();
    }

    /**
     * A null input gives an empty string.
     */
    public static String unFormat(String number) {
        return number == null ? "" : number.replace(" ", "");
    }

    /**
     * Counts any character other than a space, not just digits. Example: "123 456 7890" has 10, so
     * it passes.
     */
    public static boolean isValidConfNumber(String s) {
        return unFormat(s).length() >= 10;
    }
}
