/*
 * Holds one process-wide session object that forwards every recording command to whichever
 * recorder was passed in last. Each call to getInstance swaps the recorder behind that same
 * object, so any earlier reference to the session follows the new choice too. The callback is
 * stored in the recorder, not in the session, so it has to be set again after switching recorders.
 */
package com.evrador.audio.music.tool;

import com.evrador.audio.music.recorder.RecorderContract;

/**
 * 录音会话：包装一个具体的录音器，RecordService 经由它下达动作
 */
public class AppRecorderImpl {
    /**
     * Stays null until the first getInstance call, so getInstance must come before any instance
     * method.
     */
    private static AppRecorderImpl instance;

    private RecorderContract.Recorder recorder;

    private AppRecorderImpl(RecorderContract.Recorder recorder) {
        this.recorder = recorder;
    }

    /**
     * 同一个会话对象，换成本次选定的录音器
     */
    public static synchronized AppRecorderImpl getInstance(RecorderContract.Recorder recorder) {
        if (instance == null) {
            instance = new AppRecorderImpl(recorder);
        } else {
            instance.recorder = recorder;
        }
        return instance;
    }

    /**
     * Stored on the current recorder only; a recorder chosen later does not inherit it.
     */
    public void setRecorderCallBack(RecorderContract.RecorderCallback callback) {
        recorder.setRecorderCallback(callback);
    }

    public void startRecording(String filePath, int channelCount, int sampleRate, int bitrate) {
        recorder.startRecording(filePath, channelCount, sampleRate, bitrate);
    }

    public void pauseRecording() {
        recorder.pauseRecording();
    }

    public void resumeRecording() {
        recorder.resumeRecording();
    }

    public void stopRecording() {
        recorder.stopRecording();
    }

    public boolean isRecording() {
        return recorder.isRecording();
    }
}
