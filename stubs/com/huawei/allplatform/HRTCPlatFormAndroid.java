// Stand-in for the Huawei RTC SDK's platform bridge (com.huawei.allplatform.HRTCPlatFormAndroid),
// not served by any registry. There is no RTC engine to take shared device audio: it is dropped.
package com.huawei.allplatform;

public class HRTCPlatFormAndroid {

    public static void sendDeviceAudioData(byte[] data, int length) {
    }
}
