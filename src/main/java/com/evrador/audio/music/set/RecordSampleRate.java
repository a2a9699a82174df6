/*
 * Sample rate choices, in Hz.
 */
package com.evrador.audio.music.set;

/**
 * 录制采样率
 */
public enum RecordSampleRate {
    /**
     * 44100 Hz, returned by getValue as a plain int.
     */
    RECORD_SAMPLE_RATE_44100(44100);

    private final int value;

    RecordSampleRate(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
