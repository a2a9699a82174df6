/*
 * Holds shared names and defaults for the call code: preference keys read through MySPUtilsName,
 * the app id that RtcClient.getEngine passes to the engine, the total bitrate given to
 * setVideoEncoderConfig, and the Intent extra keys under which jumpLiveActivity sends role, room
 * and user.
 */
package com.talvifen.rtc;

/**
 * RTC constants
 */

public class RtcConstants {
    public static final String RTC_PREF_NAME = "pref_rtc";
    public static final String RTC_PREF_USER_NAME = "pref_user_name";
    public static final String RTC_PREF_STREAM_SELECT = "pref_stream_select";
    public static final String RTC_PREF_USER_ID = "pref_user_id";

    public static final String RTC_DEFAULT_APP_ID = "YOUR_RTC_APP_ID";
    public static final String RTC_DEFAULT_SERVER_ADDR = "";
    public static final String RTC_DEFAULT_APP_KEY = "YOUR_RTC_APP_KEY";
    public static final int DEFAULT_BITRATE = 4800;

    public static final String KEY_ROOM_ID = "room_id";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_ROLE = "role";
}
