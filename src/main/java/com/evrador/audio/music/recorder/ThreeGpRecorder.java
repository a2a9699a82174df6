/*
 * Records 3GPP files with AMR narrowband audio by overriding only configure on the shared
 * AudioRecorder flow. As with AMR, it ignores the requested channels, rate and bitrate and writes
 * mono, 8000 Hz and 12.2 kbps.
 */
package com.evrador.audio.music.recorder;

import android.media.MediaRecorder;

/**
 * 3gp 录音：THREE_GPP 容器，AMR 窄带编码
 */
public class ThreeGpRecorder extends AudioRecorder {

    private static class ThreeGpRecorderHolder {
        private static final ThreeGpRecorder instance = new ThreeGpRecorder();
    }

    public static ThreeGpRecorder getInstance() {
        return ThreeGpRecorderHolder.instance;
    }

    private ThreeGpRecorder() {
    }

    @Override
    protected void configure(MediaRecorder recorder, int channelCount, int sampleRate, int bitrate) {
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        recorder.setAudioEncodingBitRate(12200);
    }
}
