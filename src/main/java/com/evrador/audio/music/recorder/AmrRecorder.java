/*
 * Records AMR narrowband through the shared AudioRecorder flow, replacing only the format and
 * encoder settings. The channel count, sample rate and bitrate passed by the caller are ignored,
 * and fixed values are written instead.
 */
package com.evrador.audio.music.recorder;

import android.media.MediaRecorder;

/**
 * amr 录音：AMR 窄带只支持 8000Hz 单声道，比特率取 12.2kbps
 */
public class AmrRecorder extends AudioRecorder {

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily and without a lock.
     */
    private static class AmrRecorderHolder {
        private static final AmrRecorder instance = new AmrRecorder();
    }

    public static AmrRecorder getInstance() {
        return AmrRecorderHolder.instance;
    }

    private AmrRecorder() {
    }

    @Override
    protected void configure(MediaRecorder recorder, int channelCount, int sampleRate, int bitrate) {
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        recorder.setAudioEncodingBitRate(12200);
    }
}
