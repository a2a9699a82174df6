/*
 * Defines the contract shared by the m4a, AMR, 3GP and WAV recorders: a command interface and a
 * callback interface. The recorders shown here report failures through onError instead of throwing
 * from their command methods.
 */
package com.evrador.audio.music.recorder;

import com.evrador.audio.music.exception.AppException;

import java.io.File;

/**
 * 录音器与其回调的约定
 */
public interface RecorderContract {

    interface RecorderCallback {
        void onStartRecord(File output);

        void onPauseRecord();

        void onResumeRecord();

        /**
         * @param mills 已录制的毫秒数
         * @param amp   本周期的最大振幅 0..32767
         */
        void onRecordProgress(long mills, int amp);

        void onStopRecord(File output);

        /**
         * Receives the specific AppException subtype, such as InvalidOutputFile,
         * RecorderInitException or RecordingException.
         */
        void onError(AppException throwable);
    }

    /**
     * Parameters that do not fit a format may be ignored by an implementation; AMR and 3GP fix
     * their own values.
     */
    interface Recorder {
        void setRecorderCallback(RecorderCallback callback);

        void startRecording(String outputFile, int channelCount, int sampleRate, int bitrate);

        void resumeRecording();

        void pauseRecording();

        void stopRecording();

        boolean isRecording();
    }
}
