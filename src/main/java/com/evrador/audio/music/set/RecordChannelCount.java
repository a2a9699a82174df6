/*
 * Channel count choices, in channels.
 */
package com.evrador.audio.music.set;

/**
 * 录制通道数
 */
public enum RecordChannelCount {
    /**
     * Two channels; WavRecorder records stereo only for exactly this value.
     */
    RECORD_AUDIO_STEREO(2);

    private final int value;

    RecordChannelCount(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
