// Stand-in for the Huawei RTC SDK (com.huawei.rtc.models), not served by any registry: one video
// encoder layer.
package com.huawei.rtc.models;

import com.huawei.rtc.utils.HRTCEnums;

public class HRTCVideoEncParam {
    private final HRTCEnums.HRTCStreamType streamType;
    private final int width;
    private final int height;
    private final int maxFrameRate;
    private final int minFrameRate;
    private final int maxBitrate;
    private final int minBitrate;
    private final boolean disableAdjustRes;

    public HRTCVideoEncParam(HRTCEnums.HRTCStreamType streamType, int width, int height, int maxFrameRate,
                             int minFrameRate, int maxBitrate, int minBitrate, boolean disableAdjustRes) {
        this.streamType = streamType;
        this.width = width;
        this.height = height;
        this.maxFrameRate = maxFrameRate;
        this.minFrameRate = minFrameRate;
        this.maxBitrate = maxBitrate;
        this.minBitrate = minBitrate;
        this.disableAdjustRes = disableAdjustRes;
    }
}
