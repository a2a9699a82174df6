/*
 * Forwards each callback from the RTC engine to a list of screen-level listeners. The engine talks
 * to one instance of this class. addHandler and removeHandler change the list. Every override
 * walks the list in the order the handlers were added and calls the RtcEventHandler method of the
 * same name with the same arguments. Because the list is copy-on-write, each loop walks the
 * contents it had when the loop started, so adding or removing a handler during delivery only
 * affects later events. An exception thrown by one handler stops delivery of that event to the
 * handlers after it.
 */
package com.talvifen.rtc;

import com.huawei.rtc.IHRTCEngineEventHandler;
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
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one event handler given to the RTC engine; it hands every event on to each registered
 * RtcEventHandler, in the order they were added.
 */
public class RtcEventCallbackAdapter extends IHRTCEngineEventHandler {
    /**
     * Copy-on-write, so a screen may remove itself from inside a callback.
     */
    private final List<RtcEventHandler> mHandlers = new CopyOnWriteArrayList<>();

    /**
     * Null is ignored, and so is a handler already in the list (compared with equals), so a screen
     * registered twice still gets each event once.
     */
    public void addHandler(RtcEventHandler handler) {
        if (handler != null && !mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    /**
     * Removing null or a handler that was never added leaves the list unchanged.
     */
    public void removeHandler(RtcEventHandler handler) {
        mHandlers.remove(handler);
    }

    @Override
    public void onError(int errCode, String msg) {
        for (RtcEventHandler handler : mHandlers) {
            handler.onError(errCode, msg);
        }
    }

    @Override
    public void onWarning(int warnCode, String msg) {
        for (RtcEventHandler handler : mHandlers) {
            handler.onWarning(warnCode, msg);
        }
    }

    @Override
    public void onJoinRoomSuccess(String roomId, String userId) {
        for (RtcEventHandler handler : mHandlers) {
            handler.onJoinRoomSuccess(roomId, userId);
        }
    }

    @Override
    public void onJoinRoomFailure(int errCode, String msg) {
        for (RtcEventHandler handler : mHandlers) {
            handler.onJoinRoomFailure(errCode, msg);
        }
    }

    /**
     * The same statsInfo object goes to every handler.
     */
    @Override
    public void onLeaveRoom(HRTCEnums.HRTCLeaveReason reason, HRTCStatsInfo statsInfo) {
        for (RtcEventHandler handler : mHandlers) {
            handler.onLeaveRoom(reason, statsInfo);
        }
    }

    @Override
    public void onUserJoined(String roomId, String userId, String nickname) {
        for (RtcEventHandler handler : mHandlers) {
            handler.onUserJoined(roomId, userId, nickname);
        }
    }

    /**
     * Here reason is a plain int, while onLeaveRoom receives an enum; it is passed through without
     * being read.
     */
    @Override
    public void onUserOffline(String roomId, String userId, int reason) {
        for (RtcEventHandler handler : mHandlers) {
            handler.onUserOffline(roomId, userId, reason);
        }
    }

    @Override
    public void onConnectionStateChange(HRTCEnums.HRTCConnStateTypes connState, HRTCEnums.HRTCConnChangeReason changeReason, String description) {
        for (RtcEventHandler handler : mHandlers) {
            handler.onConnectionStateChange(connState, changeReason, description);
        }
    }

    @Override
    public void onUserSubStreamAvailable(String roomId, String userId, boolean available) {
        for (RtcEventHandler handler : mHandlers) {
            handler.onUserSubStreamAvailable(roomId, userId, available);
        }
    }

    @Override
    public void onUserRoleChanged(HRTCUserInfo.HRTCRoleType oldRole, HRTCUserInfo.HRTCRoleType newRole) {
        for (RtcEventHandler handler : mHandlers) {
            handler.onUserRoleChanged(oldRole, newRole);
        }
    }

    @Override
    public void onAudioRouteChanged(HRTCEnums.HRTCAudioRoute audioRoute) {
        for (RtcEventHandler handler : mHandlers) {
            handler.onAudioRouteChanged(audioRoute);
        }
    }

    @Override
    public void onVideoStats(List<HRTCLocalVideoStats> localStats, List<HRTCRemoteVideoStats> remoteStats) {
        // The two stats lists are the engine's own references and are shared by all handlers, so a
        // change one handler makes is seen by the handlers after it.
        for (RtcEventHandler handler : mHandlers) {
            handler.onVideoStats(localStats, remoteStats);
        }
    }

    @Override
    public void onAudioStats(List<HRTCLocalAudioStats> localStats, List<HRTCRemoteAudioStats> remoteStats) {
        for (RtcEventHandler handler : mHandlers) {
            handler.onAudioStats(localStats, remoteStats);
        }
    }

    @Override
    public void onSubStreamStats(List<HRTCLocalVideoStats> localStats, List<HRTCRemoteVideoStats> remoteStats) {
        for (RtcEventHandler handler : mHandlers) {
            handler.onSubStreamStats(localStats, remoteStats);
        }
    }

    @Override
    public void onRenderVideoFrame(String roomId, String userId, HRTCVideoFrame frame) {
        for (RtcEventHandler handler : mHandlers) {
            // This runs once per rendered frame for every handler, so any work a handler does here
            // is repeated at the frame rate.
            handler.onRenderVideoFrame(roomId, userId, frame);
        }
    }

    @Override
    public void onPlaybackAudioFrame(HRTCAudioFrame frame) {
        for (RtcEventHandler handler : mHandlers) {
            handler.onPlaybackAudioFrame(frame);
        }
    }
}
