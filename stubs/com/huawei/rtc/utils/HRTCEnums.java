// Stand-in for the Huawei RTC SDK (com.huawei.rtc.utils), not served by any registry: the enums
// that the app's calls and event handlers use.
package com.huawei.rtc.utils;

public class HRTCEnums {

    public enum HRTCStreamType {
        HRTC_STREAM_TYPE_LD, HRTC_STREAM_TYPE_SD, HRTC_STREAM_TYPE_HD, HRTC_STREAM_TYPE_FHD
    }

    public enum HRTCVideoDisplayMode {
        HRTC_VIDEO_DISPLAY_MODE_FIT, HRTC_VIDEO_DISPLAY_MODE_HIDDEN
    }

    public enum HRTCVideoMirrorType {
        HRTC_VIDEO_MIRROR_TYPE_AUTO, HRTC_VIDEO_MIRROR_TYPE_ENABLE, HRTC_VIDEO_MIRROR_TYPE_DISABLE
    }

    public enum HRTCOrientationMode {
        HRTC_ORIENTATION_MODE_PORTRAIT, HRTC_ORIENTATION_MODE_LANDSCAPE
    }

    public enum HRTCSpeakerModel {
        HRTC_SPEAKER_MODE_EARPIECE, HRTC_SPEAKER_MODE_SPEAKER
    }

    public enum HRTCAudioRoute {
        HRTC_AUDIO_ROUTE_EARPIECE, HRTC_AUDIO_ROUTE_SPEAKER, HRTC_AUDIO_ROUTE_HEADSET, HRTC_AUDIO_ROUTE_BLUETOOTH
    }

    public enum HRTCConnStateTypes {
        HRTC_CONN_DISCONNECTED, HRTC_CONN_CONNECTING, HRTC_CONN_CONNECTED, HRTC_CONN_RECONNECTING, HRTC_CONN_FAILED
    }

    public enum HRTCConnChangeReason {
        HRTC_CONN_CHANGED_CONNECTING, HRTC_CONN_CHANGED_JOIN_SUCCESS, HRTC_CONN_CHANGED_INTERRUPTED,
        HRTC_CONN_CHANGED_JOIN_FAILED, HRTC_CONN_CHANGED_LEAVE_ROOM
    }

    public enum HRTCLeaveReason {
        HRTC_LEAVE_REASON_USER_LEAVE_ROOM, HRTC_LEAVE_REASON_SERVER_ERROR, HRTC_LEAVE_REASON_KICKED_OFF
    }
}
