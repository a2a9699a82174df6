// Stand-in for the Huawei RTC SDK (com.huawei.rtc), not served by any registry. There is no RTC
// service behind it: joinRoom accepts the request (0) and then answers onJoinRoomFailure
// (NOT_AVAILABLE) through the event handler, later on the main thread; settings calls are kept
// and answer 0.
package com.huawei.rtc;

import android.os.Handler;
import android.os.Looper;

import com.huawei.rtc.models.HRTCEngineConfig;
import com.huawei.rtc.models.HRTCJoinParam;
import com.huawei.rtc.models.HRTCVideoEncParam;
import com.huawei.rtc.utils.HRTCEnums;

import java.util.List;

public class HRTCEngine {
    /** The error code of every join: no RTC service in this build. */
    public static final int NOT_AVAILABLE = 90000001;

    private final IHRTCEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HRTCEnums.HRTCSpeakerModel speakerModel = HRTCEnums.HRTCSpeakerModel.HRTC_SPEAKER_MODE_SPEAKER;
    private boolean localAudioMuted;
    private boolean localVideoEnabled = true;

    private HRTCEngine(IHRTCEngineEventHandler handler) {
        this.handler = handler;
    }

    public static HRTCEngine create(HRTCEngineConfig config, IHRTCEngineEventHandler handler) {
        return new HRTCEngine(handler);
    }

    public int joinRoom(HRTCJoinParam param) {
        if (param == null) {
            return -1;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onJoinRoomFailure(NOT_AVAILABLE, "RTC service not available");
                }
            }
        });
        return 0;
    }

    public int leaveRoom() {
        return 0;
    }

    public int setVideoEncoderConfig(int bitrate, List<HRTCVideoEncParam> params) {
        return 0;
    }

    public int updateLocalRenderMode(HRTCEnums.HRTCVideoDisplayMode displayMode, HRTCEnums.HRTCVideoMirrorType mirrorType) {
        return 0;
    }

    public int setDefaultSpeakerModel(HRTCEnums.HRTCSpeakerModel model) {
        speakerModel = model;
        return 0;
    }

    public int setSpeakerModel(HRTCEnums.HRTCSpeakerModel model) {
        speakerModel = model;
        return 0;
    }

    public int muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
        return 0;
    }

    public int enableLocalVideo(boolean enable) {
        localVideoEnabled = enable;
        return 0;
    }
}
