/*
 * Captures 16-bit PCM with AudioRecord on a background thread and streams it to a file behind a
 * 44-byte placeholder. When the writer loop ends, the placeholder is overwritten with a RIFF/WAVE
 * header holding the final data length. Control calls arrive on the caller's thread and share
 * volatile flags with the writer. Progress and write errors are posted to the main looper, while
 * start, pause, resume and stop callbacks fire on the calling thread. Elapsed time comes from the
 * bytes written, not from the clock.
 */
package com.evrador.audio.music.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evrador.audio.music.AppConfigerTag;
import com.evrador.audio.music.exception.InvalidOutputFile;
import com.evrador.audio.music.exception.RecorderInitException;
import com.evrador.audio.music.exception.RecordingException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * wav 录音：AudioRecord 读 16 位 PCM 写入文件，停止时补写 44 字节的 RIFF 头
 */
public class WavRecorder implements RecorderContract.Recorder {
    private static final String TAG = "WavRecorder";
    /**
     * Size of the canonical PCM WAV header, which is also where audio data begins in the file.
     */
    private static final int HEADER_SIZE = 44;

    private AudioRecord recorder = null;
    private Thread recordingThread = null;
    private File recordFile = null;
    private int channelCount = 1;
    private int sampleRate = 44100;
    private int bufferSize = 0;
    /**
     * These fields are written by one thread and read by the other, so they are volatile.
     * recordedBytes is updated only by the writer thread.
     */
    private volatile boolean isRecording = false;
    private volatile boolean isPaused = false;
    /**
     * Only the writer thread updates this, so the non-atomic += in the loop has no competing
     * writer.
     */
    private volatile long recordedBytes = 0;
    private RecorderContract.RecorderCallback recorderCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private static class WavRecorderHolder {
        private static final WavRecorder instance = new WavRecorder();
    }

    public static WavRecorder getInstance() {
        return WavRecorderHolder.instance;
    }

    private WavRecorder() {
    }

    @Override
    public void setRecorderCallback(RecorderContract.RecorderCallback callback) {
        this.recorderCallback = callback;
    }

    @Override
    public void startRecording(String outputFile, int channelCount, int sampleRate, int bitrate) {
        recordFile = new File(outputFile);
        if (recordFile.getParentFile() != null && !recordFile.getParentFile().exists()) {
            recordFile.getParentFile().mkdirs();
        }
        if (recordFile.isDirectory()) {
            recordFile = null;
            if (recorderCallback != null) recorderCallback.onError(new InvalidOutputFile());
            return;
        }
        // Any value other than 2 becomes mono, so 0, 1 or 6 all record a single channel. The
        // bitrate parameter has no effect for raw PCM.
        this.channelCount = channelCount == 2 ? 2 : 1;
        this.sampleRate = sampleRate;
        int channelConfig = this.channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        try {
            // getMinBufferSize returns a negative error code for unsupported settings. That case
            // falls through to the fallback below.
            bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            if (bufferSize <= 0) {
                // Fallback of about 100 ms of audio. Example: 44100 Hz stereo gives 44100 * 2 * 2
                // / 10 = 17640 bytes.
                bufferSize = sampleRate * this.channelCount * 2 / 10;
            }
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // The AudioRecord constructor does not throw on every bad setup, so the state is
            // checked here. An uninitialized instance is routed to the same catch as other
            // failures.
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord not initialized");
            }
            recorder.startRecording();
        } catch (Exception e) {
            Log.e(TAG, "startRecording() failed", e);
            release();
            if (recorderCallback != null) recorderCallback.onError(new RecorderInitException());
            return;
        }
        recordedBytes = 0;
        isRecording = true;
        isPaused = false;
        if (recorderCallback != null) recorderCallback.onStartRecord(recordFile);
        // The writer gets its own reference because stopRecording sets recordFile to null once it
        // is done.
        final File target = recordFile;
        recordingThread = new Thread(() -> writeAudioData(target), "WavRecorder");
        recordingThread.start();
    }

    /**
     * Runs on the background thread until isRecording goes false. It writes the header only on a
     * normal exit from the loop. An interrupt skips the header, and an I/O error is posted to the
     * main thread as RecordingException.
     */
    private void writeAudioData(File target) {
        byte[] data = new byte[bufferSize];
        long lastProgress = 0;
        int maxAmp = 0;
        try (RandomAccessFile out = new RandomAccessFile(target, "rw")) {
            // Truncates any earlier content at this path, so a shorter new take does not leave
            // stale bytes at the end.
            out.setLength(0);
            // Reserves header space with zeros. writeHeader seeks back and fills it once the
            // length is known.
            out.write(new byte[HEADER_SIZE]);
            while (isRecording) {
                // While paused, the loop only sleeps; the AudioRecord itself is not stopped.
                if (isPaused) {
                    Thread.sleep(20);
                    continue;
                }
                int read = recorder.read(data, 0, bufferSize);
                // A zero or negative read (an error code) is skipped after a short sleep rather
                // than ending the recording.
                if (read <= 0) {
                    Thread.sleep(5);
                    continue;
                }
                out.write(data, 0, read);
                recordedBytes += read;
                // Reads little-endian 16-bit samples. Example: bytes 0x34, 0x12 give 0x1234 =
                // 4660. The i + 1 < read bound drops a trailing odd byte.
                for (int i = 0; i + 1 < read; i += 2) {
                    int sample = Math.abs((short) ((data[i] & 0xff) | (data[i + 1] << 8)));
                    if (sample > maxAmp) maxAmp = sample;
                }
                long mills = getDuration();
                // Throttles progress to one post per interval of recorded audio. maxAmp gathers
                // the peak across every buffer in between.
                if (mills - lastProgress >= AppConfigerTag.RECORDING_VISUALIZATION_INTERVAL) {
                    lastProgress = mills;
                    // Math.abs of the short -32768, widened to int, gives 32768. The cap keeps the
                    // reported value within the 0..32767 range the callback documents.
                    final int amp = Math.min(maxAmp, 32767);
                    maxAmp = 0;
                    handler.post(() -> {
                        if (recorderCallback != null) recorderCallback.onRecordProgress(mills, amp);
                    });
                }
            }
            writeHeader(out, recordedBytes);
        } catch (IOException e) {
            Log.e(TAG, "write failed", e);
            handler.post(() -> {
                if (recorderCallback != null) recorderCallback.onError(new RecordingException());
            });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * RIFF/WAVE 头：PCM、16 位
     */
    private void writeHeader(RandomAccessFile out, long dataLength) throws IOException {
        long byteRate = (long) sampleRate * channelCount * 2;
        byte[] h = new byte[HEADER_SIZE];
        putString(h, 0, "RIFF");
        // RIFF chunk size is the file length minus the 8-byte RIFF preamble: 36 header bytes after
        // it plus the data.
        putInt(h, 4, dataLength + 36);
        putString(h, 8, "WAVE");
        putString(h, 12, "fmt ");
        // 16 is the size of the PCM fmt chunk body.
        putInt(h, 16, 16);
        h[20] = 1;   //PCM
        h[22] = (byte) channelCount;
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        h[32] = (byte) (channelCount * 2);   //block align
        h[34] = 16;   //bits per sample
        putString(h, 36, "data");
        putInt(h, 40, dataLength);
        // The header goes back to offset 0 over the zero placeholder; the data after it is left in
        // place.
        out.seek(0);
        out.write(h);
    }

    private static void putString(byte[] b, int off, String s) {
        // Casts each char straight to a byte, which is correct only for the ASCII tags used here.
        for (int i = 0; i < s.length(); i++) b[off + i] = (byte) s.charAt(i);
    }

    /**
     * Writes the low 32 bits in little-endian order. Higher bits of the long are dropped.
     */
    private static void putInt(byte[] b, int off, long v) {
        b[off] = (byte) (v & 0xff);
        b[off + 1] = (byte) ((v >> 8) & 0xff);
        b[off + 2] = (byte) ((v >> 16) & 0xff);
        b[off + 3] = (byte) ((v >> 24) & 0xff);
    }

    private long getDuration() {
        // Multiplying before dividing keeps precision. Example: 176400 bytes at 44100 Hz stereo
        // gives 176400 * 1000 / 176400 = 1000 ms.
        return recordedBytes * 1000 / ((long) sampleRate * channelCount * 2);
    }

    @Override
    public void resumeRecording() {
        // Only clears the flag the writer polls. Reading resumes on the writer's next pass, up to
        // about 20 ms later.
        if (recorder == null || !isPaused) return;
        isPaused = false;
        if (recorderCallback != null) recorderCallback.onResumeRecord();
    }

    @Override
    public void pauseRecording() {
        if (recorder == null || !isRecording || isPaused) return;
        isPaused = true;
        if (recorderCallback != null) recorderCallback.onPauseRecord();
    }

    /**
     * Clearing isRecording ends the writer loop, which then writes the header. The join waits up
     * to 2000 ms for that before release stops and frees the AudioRecord. onStopRecord therefore
     * normally receives a file with a complete header.
     */
    @Override
    public void stopRecording() {
        if (recorder == null) return;
        isRecording = false;
        if (recordingThread != null) {
            try {
                recordingThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recordingThread = null;
        }
        release();
        if (recorderCallback != null) recorderCallback.onStopRecord(recordFile);
        recordFile = null;
    }

    /**
     * Also used on a failed start, where the writer thread was never started. stop is called only
     * while the AudioRecord is capturing, and a failure here is logged and swallowed.
     */
    private void release() {
        isRecording = false;
        isPaused = false;
        if (recorder != null) {
            try {
                if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    recorder.stop();
                }
                recorder.release();
            } catch (RuntimeException e) {
                Log.e(TAG, "release() failed", e);
            }
            recorder = null;
        }
    }

    @Override
    public boolean isRecording() {
        return isRecording && !isPaused;
    }
}
