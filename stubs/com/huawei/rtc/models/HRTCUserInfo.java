// Stand-in for the Huawei RTC SDK (com.huawei.rtc.models), not served by any registry: a room
// member's role.
package com.huawei.rtc.models;

public class HRTCUserInfo {

    public enum HRTCRoleType {
        HRTC_ROLE_TYPE_JOINER, HRTC_ROLE_TYPE_PLAYER
    }
}
