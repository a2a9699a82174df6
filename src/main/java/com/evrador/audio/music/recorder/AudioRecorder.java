/*
 * Drives Android MediaRecorder through start, pause, resume and stop, and reports each outcome
 * through a RecorderCallback instead of throwing. Subclasses override only configure; the
 * lifecycle, error handling and progress loop are shared. A main-looper Handler repeats a progress
 * task that reports elapsed time and peak amplitude until recording pauses or stops. Elapsed time
 * is the sum of finished segments plus the running one.
 */
package com.evrador.audio.music.recorder;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evrador.audio.music.AppConfigerTag;
import com.evrador.audio.music.exception.InvalidOutputFile;
import com.evrador.audio.music.exception.RecorderInitException;
import com.evrador.audio.music.exception.RecordingException;

import java.io.File;

/**
 * MediaRecorder 录音：m4a (MPEG-4 + AAC)。AmrRecorder 与 ThreeGpRecorder 只换输出格式与编码参数。
 */
public class AudioRecorder implements RecorderContract.Recorder {
    /**
     * No comment.
     */
    private static final String TAG = "AudioRecorder";

    private MediaRecorder recorder = null;
    private File recordFile = null;
    private boolean isRecording = false;
    private boolean isPaused = false;
    private long startTime = 0;   //本段开始的时刻
    private long recordedTime = 0;   //暂停前已录的时长
    private RecorderContract.RecorderCallback recorderCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main thread every RECORDING_VISUALIZATION_INTERVAL ms. It stops rescheduling
     * itself once the recorder is gone, stopped or paused, so it needs no separate cancel on those
     * paths.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (recorder == null || !isRecording || isPaused) return;
            int amp = 0;
            try {
                // getMaxAmplitude gives the peak since its previous call, so each tick reports the
                // peak of that interval. A failure is logged and 0 is reported.
                amp = recorder.getMaxAmplitude();
            } catch (Exception e) {
                Log.e(TAG, "getMaxAmplitude", e);
            }
            if (recorderCallback != null) {
                recorderCallback.onRecordProgress(getDuration(), amp);
            }
            handler.postDelayed(this, AppConfigerTag.RECORDING_VISUALIZATION_INTERVAL);
        }
    };

    /**
     * Lazily created shared instance; subclasses keep their own holders and so their own single
     * instances.
     */
    private static class AudioRecorderHolder {
        private static final AudioRecorder instance = new AudioRecorder();
    }

    public static AudioRecorder getInstance() {
        return AudioRecorderHolder.instance;
    }

    /**
     * Protected so the AMR and 3GP subclasses can extend it while callers go through getInstance.
     */
    protected AudioRecorder() {
    }

    /**
     * 写入格式、编码器与参数
     */
    protected void configure(MediaRecorder recorder, int channelCount, int sampleRate, int bitrate) {
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioChannels(channelCount);
        recorder.setAudioSamplingRate(sampleRate);
        recorder.setAudioEncodingBitRate(bitrate);
    }

    @Override
    public void setRecorderCallback(RecorderContract.RecorderCallback callback) {
        this.recorderCallback = callback;
    }

    @Override
    public void startRecording(String outputFile, int channelCount, int sampleRate, int bitrate) {
        recordFile = new File(outputFile);
        // Missing parent directories are created before anything else. If mkdirs fails, the
        // failure shows up later as a prepare error.
        if (recordFile.getParentFile() != null && !recordFile.getParentFile().exists()) {
            recordFile.getParentFile().mkdirs();
        }
        // A path that names a directory is rejected with InvalidOutputFile before any
        // MediaRecorder is made.
        if (recordFile.isDirectory()) {
            recordFile = null;
            if (recorderCallback != null) recorderCallback.onError(new InvalidOutputFile());
            return;
        }
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            configure(recorder, channelCount, sampleRate, bitrate);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
        } catch (Exception e) {
            Log.e(TAG, "prepare() failed", e);
            release();
            if (recorderCallback != null) recorderCallback.onError(new RecorderInitException());
            return;
        }
        try {
            recorder.start();
        } catch (RuntimeException e) {
            Log.e(TAG, "start() failed", e);
            release();
            if (recorderCallback != null) recorderCallback.onError(new RecordingException());
            return;
        }
        // Timing state is reset only after start succeeds, so a failed attempt leaves getDuration
        // untouched.
        recordedTime = 0;
        startTime = System.currentTimeMillis();
        isRecording = true;
        isPaused = false;
        if (recorderCallback != null) recorderCallback.onStartRecord(recordFile);
        // Removing any queued tick first keeps two progress chains from running at once when start
        // is called again.
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, AppConfigerTag.RECORDING_VISUALIZATION_INTERVAL);
    }

    @Override
    public void resumeRecording() {
        // Ignored unless there is a recorder and it is paused.
        if (recorder == null || !isPaused) return;
        try {
            recorder.resume();
        } catch (RuntimeException e) {
            Log.e(TAG, "resume() failed", e);
            if (recorderCallback != null) recorderCallback.onError(new RecordingException());
            return;
        }
        // A new segment starts now. Example: paused with recordedTime 3000; resumed at t=10000; at
        // t=12000 getDuration returns 3000 + 2000 = 5000.
        startTime = System.currentTimeMillis();
        isPaused = false;
        if (recorderCallback != null) recorderCallback.onResumeRecord();
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, AppConfigerTag.RECORDING_VISUALIZATION_INTERVAL);
    }

    @Override
    public void pauseRecording() {
        // Pausing twice or before start does nothing.
        if (recorder == null || !isRecording || isPaused) return;
        try {
            recorder.pause();
        } catch (RuntimeException e) {
            Log.e(TAG, "pause() failed", e);
            if (recorderCallback != null) recorderCallback.onError(new RecordingException());
            return;
        }
        // Example: start at t=1000, pause at t=4000 gives recordedTime 3000. While paused,
        // getDuration returns this value unchanged.
        recordedTime += System.currentTimeMillis() - startTime;
        isPaused = true;
        handler.removeCallbacks(progressTask);
        if (recorderCallback != null) recorderCallback.onPauseRecord();
    }

    @Override
    public void stopRecording() {
        // Allowed from running or paused state; the only requirement is that a recorder exists.
        if (recorder == null) return;
        handler.removeCallbacks(progressTask);
        try {
            // MediaRecorder.stop throws a RuntimeException when no usable data was captured. In
            // that case the partial file is deleted, and onError is sent instead of onStopRecord.
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop() failed", e);
            release();
            if (recordFile != null) recordFile.delete();
            recordFile = null;
            if (recorderCallback != null) recorderCallback.onError(new RecordingException());
            return;
        }
        // Release comes before onStopRecord, so the callback sees a finalized file and a recorder
        // already back in its idle state.
        release();
        if (recorderCallback != null) recorderCallback.onStopRecord(recordFile);
        recordFile = null;
    }

    /**
     * Shared teardown for the failure and stop paths. It cancels progress, frees the
     * MediaRecorder, clears the flags and zeroes the accumulated time, so the next start begins
     * clean.
     */
    private void release() {
        handler.removeCallbacks(progressTask);
        if (recorder != null) {
            try {
                recorder.release();
            } catch (RuntimeException e) {
                Log.e(TAG, "release() failed", e);
            }
            recorder = null;
        }
        isRecording = false;
        isPaused = false;
        recordedTime = 0;
    }

    /**
     * Paused: only the finished segments count. Running: the current segment is added, measured
     * from startTime.
     */
    private long getDuration() {
        return isPaused ? recordedTime : recordedTime + System.currentTimeMillis() - startTime;
    }

    @Override
    public boolean isRecording() {
        // Reports false while paused, even though a session is still open.
        return isRecording && !isPaused;
    }
}
