/*
 * Bitrate choices, in bits per second.
 */
package com.evrador.audio.music.set;

/**
 * 录制的编码比特率
 */
public enum RecordBitrate {
    /**
     * 128000 bits per second, returned by getValue.
     */
    RECORD_ENCODING_BITRATE_128000(128000);

    private final int value;

    RecordBitrate(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
