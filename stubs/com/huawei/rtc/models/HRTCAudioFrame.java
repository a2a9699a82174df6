// Stand-in for the Huawei RTC SDK (com.huawei.rtc.models), not served by any registry: a block of
// audio samples, as handed to the event handler (the stand-in engine sends none).
package com.huawei.rtc.models;

public class HRTCAudioFrame {
    private int frameType;
    private int bytesPerSample;
    private int channels;
    private int sampleRate;
    private int samplesPerSec;

    public int getFrameType() {
        return frameType;
    }

    public int getBytesPerSample() {
        return bytesPerSample;
    }

    public int getChannels() {
        return channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerSec() {
        return samplesPerSec;
    }
}
