/*
 * Listener contract that matches the engine's callbacks one for one, with the same parameters, so
 * RtcEventCallbackAdapter can forward each call unchanged. There are sixteen methods and none has
 * a default, so every implementation must provide all of them, even empty.
 */
package com.talvifen.rtc;

import com.huawei.rtc.models.HRTCAudioFrame;
import com.huawei.rtc.models.HRTCLocalAudioStats;
import com.huawei.rtc.models.HRTCLocalVideoStats;
import com.huawei.rtc.models.HRTCRemoteAudioStats;
import com.huawei.rtc.models.HRTCRemoteVideoStats;
import com.huawei.rtc.models.HRTCStatsInfo;
import com.huawei.rtc.models.HRTCUserInfo;
import com.huawei.rtc.models.HRTCVideoFrame;
import com.huawei.rtc.utils.HRTCEnums;

import java.util.List;

/**
 * RTC engine events as a screen receives them; RtcClient.registerEventHandler adds a screen to
 * the RtcEventCallbackAdapter that the engine calls.
 */
public interface RtcEventHandler {

    void onError(int errCode, String msg);

    void onWarning(int warnCode, String msg);

    void onJoinRoomSuccess(String roomId, String userId);

    void onJoinRoomFailure(int errCode, String msg);

    void onLeaveRoom(HRTCEnums.HRTCLeaveReason reason, HRTCStatsInfo statsInfo);

    void onUserJoined(String roomId, String userId, String nickname);

    /**
     * reason is an int code, unlike the enum passed to onLeaveRoom.
     */
    void onUserOffline(String roomId, String userId, int reason);

    void onConnectionStateChange(HRTCEnums.HRTCConnStateTypes connState, HRTCEnums.HRTCConnChangeReason changeReason, String description);

    void onUserSubStreamAvailable(String roomId, String userId, boolean available);

    void onUserRoleChanged(HRTCUserInfo.HRTCRoleType oldRole, HRTCUserInfo.HRTCRoleType newRole);

    void onAudioRouteChanged(HRTCEnums.HRTCAudioRoute audioRoute);

    void onVideoStats(List<HRTCLocalVideoStats> localStats, List<HRTCRemoteVideoStats> remoteStats);

    void onAudioStats(List<HRTCLocalAudioStats> localStats, List<HRTCRemoteAudioStats> remoteStats);

    void onSubStreamStats(List<HRTCLocalVideoStats> localStats, List<HRTCRemoteVideoStats> remoteStats);

    /**
     * Called for each frame of each remote user, so implementations should return quickly.
     */
    void onRenderVideoFrame(String roomId, String userId, HRTCVideoFrame frame);

    void onPlaybackAudioFrame(HRTCAudioFrame frame);
}
