/*
 * Runs a thread that reads captured PCM audio from an AudioRecord in 10 ms chunks and forwards
 * each chunk to the platform sender while enabled. startRecord launches the loop. stopRecord sets
 * the stop flag and waits up to two seconds for the loop to end. On exit the loop stops and
 * releases the AudioRecord itself, so the owner must not reuse it. setEnable only gates sending:
 * reading continues while disabled, so captured audio is dropped rather than kept.
 */
package com.huawei.allplatform.deviceaudio;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.huawei.allplatform.HRTCPlatFormAndroid;
import com.huawei.allplatform.utils.logger.Logger;

public class HRTCShareAudioRecordThread extends Thread {
    private static final String TAG = "DeviceRecordThread";

    private final AudioRecord audioRecord;
    private final HRTCShareAudioManager.ShareAudioParam shareAudioParam;

    /**
     * Set by stopRecord from another thread, or by the loop itself when a read fails.
     */
    private boolean isStopRecord = false;
    private boolean isEnable = false;

    public HRTCShareAudioRecordThread(AudioRecord audioRecord,
                                      HRTCShareAudioManager.ShareAudioParam param) {
        this.audioRecord = audioRecord;
        this.shareAudioParam = param;
    }

    public void startRecord() {
        Logger.d(TAG, "startRecord: ");
        isStopRecord = false;
        start();
    }

    public void stopRecord() {
        Logger.d(TAG, "stopRecord: ");
        isStopRecord = true;
        try {
            // Waits at most 2000 ms. If the loop is still blocked in read after that, stopRecord
            // returns while the thread is still running.
            join(Param.JOIN_DUR);
        } catch (InterruptedException e) {
            Logger.e(TAG, "stopRecord: ", e);
        }
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    @Override
    public void run() {
        super.run();
        record();
    }

    private void record() {
        // Ends the thread without starting the recording, so release is not reached either.
        if (audioRecord == null || shareAudioParam == null) {
            Logger.d(TAG, "record: param is null");
            return;
        }

        // Example: 16000 Hz, mono, 16-bit gives 16000 / 1000 * 10 * 2 * 1 = 320 bytes per chunk.
        final int bufferSize = getSendDataLen(shareAudioParam);

        audioRecord.startRecording();
        while (!isStopRecord) {
            // A fresh array is made on each pass, so the buffer handed to sendDeviceAudioData is
            // never written again by this loop.
            byte[] buffer = new byte[bufferSize];
            int readLen = audioRecord.read(buffer, 0, buffer.length);
            // A negative value is an error code from AudioRecord; it ends the loop and leads to
            // release. A read of 0 bytes is still forwarded when enabled.
            if (readLen < 0) {
                isStopRecord = true;
                continue;
            }

            // readLen is passed along so that a short read sends only the bytes that were filled.
            if (isEnable) {
                HRTCPlatFormAndroid.sendDeviceAudioData(buffer, readLen);
            }
        }

        release();
    }

    private void release() {
        Logger.d(TAG, "release: ");
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
        }
    }

    // 10ms一次
    private int getSendDataLen(HRTCShareAudioManager.ShareAudioParam param) {
        // Any encoding other than 16-bit counts as one byte, and any channel mask other than
        // stereo counts as one channel. The integer division truncates: 44100 Hz stereo 16-bit
        // gives 44 * 10 * 2 * 2 = 1760 bytes, not 1764.
        int bpc = param.encodingPcmType == AudioFormat.ENCODING_PCM_16BIT
          ? Param.TWO_BYTE : Param.ONE_BYTE;
        int channel = param.channelInType == AudioFormat.CHANNEL_IN_STEREO
          ? Param.TWO_CHANNEL : Param.ONE_CHANNEL;
        return (param.sampleRateInHz / Param.ONE_THOUSAND_MS) * (Param.SAMPLE_DUR_MS) * bpc * channel;
    }

    private interface Param {
        int SAMPLE_DUR_MS = 10;  // 10ms
        int ONE_CHANNEL = 1;
        int TWO_CHANNEL = 2;
        int ONE_BYTE = 1;
        int TWO_BYTE = 2;
        int ONE_THOUSAND_MS = 1000;
        long JOIN_DUR = 2000L;
    }

}
