// Stand-in for the Huawei RTC SDK (com.huawei.rtc), not served by any registry: the engine's event
// callbacks, each empty by default.
package com.huawei.rtc;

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

public abstract class IHRTCEngineEventHandler {

    public void onError(int errCode, String msg) {
    }

    public void onWarning(int warnCode, String msg) {
    }

    public void onJoinRoomSuccess(String roomId, String userId) {
    }

    public void onJoinRoomFailure(int errCode, String msg) {
    }

    public void onLeaveRoom(HRTCEnums.HRTCLeaveReason reason, HRTCStatsInfo statsInfo) {
    }

    public void onUserJoined(String roomId, String userId, String nickname) {
    }

    public void onUserOffline(String roomId, String userId, int reason) {
    }

    public void onConnectionStateChange(HRTCEnums.HRTCConnStateTypes connState,
                                        HRTCEnums.HRTCConnChangeReason changeReason, String description) {
    }

    public void onUserSubStreamAvailable(String roomId, String userId, boolean available) {
    }

    public void onUserRoleChanged(HRTCUserInfo.HRTCRoleType oldRole, HRTCUserInfo.HRTCRoleType newRole) {
    }

    public void onAudioRouteChanged(HRTCEnums.HRTCAudioRoute audioRoute) {
    }

    public void onVideoStats(List<HRTCLocalVideoStats> localStats, List<HRTCRemoteVideoStats> remoteStats) {
    }

    public void onAudioStats(List<HRTCLocalAudioStats> localStats, List<HRTCRemoteAudioStats> remoteStats) {
    }

    public void onSubStreamStats(List<HRTCLocalVideoStats> localStats, List<HRTCRemoteVideoStats> remoteStats) {
    }

    public void onRenderVideoFrame(String roomId, String userId, HRTCVideoFrame frame) {
    }

    public void onPlaybackAudioFrame(HRTCAudioFrame frame) {
    }
}
