/*
 * Checks MtcUtils.checkIfMicrophoneIsBusy against Robolectric's shadow AudioRecord. With the
 * default audio source, the check reports the microphone as free. Once the shadow source's
 * short-array read returns ERROR_INVALID_OPERATION, the check reports it as busy.
 */
package com.zenrimex.meeting.plugin.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class MtcUtilsTest {

    @After
    public void tearDown() {
        // The audio source lives in static shadow state. Clearing it after each test keeps the
        // failing source out of later tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void microphoneIsBusyOnlyWhenNothingCanBeRead() {
        // The recorder reads a full buffer: the microphone is free.
        assertFalse(MtcUtils.checkIfMicrophoneIsBusy(RuntimeEnvironment.getApplication()));

        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        assertTrue(MtcUtils.checkIfMicrophoneIsBusy(RuntimeEnvironment.getApplication()));
    }
}
