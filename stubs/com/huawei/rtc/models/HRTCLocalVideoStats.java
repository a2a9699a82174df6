// Stand-in for the Huawei RTC SDK (com.huawei.rtc.models), not served by any registry: local video statistics, as
// handed to the event handler (the stand-in engine sends none).
package com.huawei.rtc.models;

public class HRTCLocalVideoStats {
}
