/*
 * Captures audio that other apps are playing through a MediaProjection and hands it to a
 * background recording thread. A single shared instance holds the capture parameters, the enable
 * flag and the current thread. Call setShareAudioParam before setMediaProjection, because
 * initAudioRecord reads the parameters when it builds the AudioRecord and falls back to defaults
 * only if none are set. Each setMediaProjection replaces any running thread. The enable flag can
 * be set before or after and is carried into each new thread, and release stops the current
 * thread.
 */
package com.huawei.allplatform.deviceaudio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;
import android.os.Build;

import com.huawei.allplatform.utils.logger.Logger;

public class HRTCShareAudioManager {
    private static final String TAG = "DeviceAudioManager";
    /**
     * Last value passed to enable; kept so that a thread created later by
     * startDeviceAudioRecordThread starts with the same send state.
     */
    private boolean enable;
    private HRTCShareAudioRecordThread audioRecordThread;
    private ShareAudioParam shareAudioParam;

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed object.
     */
    private volatile static HRTCShareAudioManager instance;

    private HRTCShareAudioManager() {
        enable = false;
    }

    public static HRTCShareAudioManager getInstance() {
        if (instance == null) {
            synchronized (HRTCShareAudioManager.class) {
                // The second check inside the lock stops two threads that both passed the outer
                // check from each creating an instance.
                if (instance == null) {
                    instance = new HRTCShareAudioManager();
                }
            }
        }
        return instance;
    }

    public void setShareAudioParam(ShareAudioParam param) {
        this.shareAudioParam = param;
    }

    public void enable(boolean enable) {
        Logger.i(TAG, "enable: called");
        // Stored before the null check so the value survives when no thread exists yet and is
        // applied once one starts.
        this.enable = enable;
        if(audioRecordThread == null) {
            Logger.e(TAG, "enable: audioRecordThread is null");
            return;
        }
        audioRecordThread.setEnable(enable);
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        Logger.i(TAG, "setMediaProjection: called");
        // A null projection, such as after the user refuses the consent dialog, leaves any running
        // thread as it is.
        if(mediaProjection == null) {
            Logger.e(TAG, "setMediaProjection: mediaProjection is null");
            return;
        }
        initAudioRecord(mediaProjection);
    }

    public void release() {
        Logger.i(TAG, "release: called");
        if(audioRecordThread == null) {
            Logger.e(TAG, "release: HRTCShareAudioRecordThread is null");
            return;
        }
        audioRecordThread.stopRecord();
        // Dropping the reference means a second release only logs an error.
        audioRecordThread = null;
    }


    private void initAudioRecord(MediaProjection mediaProjection) {
        Logger.i(TAG, "initAudioRecord: ");
        if (shareAudioParam == null) {
            // The defaults are 16000 Hz, mono and 16-bit PCM. They are stored in the field, so
            // later projections reuse them.
            shareAudioParam = ShareAudioParam.getDefault();
        }

        // This sizes the platform's internal buffer only; the thread reads in 10 ms chunks whose
        // size it works out on its own.
        final int minBufferSize = AudioRecord.getMinBufferSize(shareAudioParam.sampleRateInHz,
                shareAudioParam.channelInType, shareAudioParam.encodingPcmType);
        AudioRecord.Builder builder = new AudioRecord.Builder()
                .setAudioFormat(new AudioFormat.Builder()
                        .setSampleRate(shareAudioParam.sampleRateInHz)
                        .setChannelMask(shareAudioParam.channelInType)
                        .setEncoding(shareAudioParam.encodingPcmType)
                        .build())
                .setBufferSizeInBytes(minBufferSize);

        // Playback capture needs API 29 (Q). On older devices nothing is recorded, the built-up
        // builder is dropped and no thread starts.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Logger.e(TAG, "initAudioRecord: < Q");
            return;
        }

        // Only playback tagged with media, game or unknown usage is captured; audio with any other
        // usage is not included.
        builder.setAudioPlaybackCaptureConfig(new AudioPlaybackCaptureConfiguration.Builder(mediaProjection)
                .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                .addMatchingUsage(AudioAttributes.USAGE_GAME)
                .build());
        AudioRecord audioRecord = builder.build();
        startDeviceAudioRecordThread(audioRecord);
    }

    private void startDeviceAudioRecordThread(AudioRecord audioRecord) {
        // The previous thread is stopped first, so that only one AudioRecord is read at a time;
        // the old thread releases its own AudioRecord when its loop exits.
        stopDeviceAudioRecordThread();
        Logger.d(TAG, "startDeviceAudioRecordThread: ");
        audioRecordThread = new HRTCShareAudioRecordThread(audioRecord, shareAudioParam);
        // The enable flag is applied before start so that the first chunk already follows the
        // current setting.
        audioRecordThread.setEnable(enable);
        audioRecordThread.startRecord();
    }

    private void stopDeviceAudioRecordThread() {
        Logger.d(TAG, "stopDeviceAudioRecordThread: ");
        if (audioRecordThread == null) {
            return;
        }
        audioRecordThread.stopRecord();
        audioRecordThread = null;
    }

    private interface ShareAudioDefaultParam {
        int SAMPLE_RATE_IN_HZ = 16000;
        int CHANNEL_IN_TYPE = AudioFormat.CHANNEL_IN_MONO;
        int ENCODING_PCM_TYPE = AudioFormat.ENCODING_PCM_16BIT;
    }

    /**
     * A mutable holder that is passed to the record thread, which reads the same fields to size
     * its chunks.
     */
    public static class ShareAudioParam {
        public int sampleRateInHz;
        public int channelInType;
        public int encodingPcmType;

        public ShareAudioParam(int sampleRateInHz, int channelInType, int encodingPcmType) {
            this.sampleRateInHz = sampleRateInHz;
            this.channelInType = channelInType;
            this.encodingPcmType = encodingPcmType;
        }

        public static ShareAudioParam getDefault() {
            return new ShareAudioParam(ShareAudioDefaultParam.SAMPLE_RATE_IN_HZ,
                    ShareAudioDefaultParam.CHANNEL_IN_TYPE,
                    ShareAudioDefaultParam.ENCODING_PCM_TYPE);
        }
    }

}
