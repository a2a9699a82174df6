// Stand-in for the Huawei RTC SDK (com.huawei.rtc.models), not served by any registry: what a room
// join asks for.
package com.huawei.rtc.models;

public class HRTCJoinParam {

    public enum HRTCRoleType {
        HRTC_ROLE_TYPE_JOINER, HRTC_ROLE_TYPE_PLAYER
    }

    private String userId;
    private String userName;
    private HRTCRoleType role;
    private String roomId;
    private String authorization;
    private long ctime;
    private String optionalInfo;
    private boolean autoSubscribeAudio;
    private boolean autoSubscribeVideo;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setRole(HRTCRoleType role) {
        this.role = role;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setOptionalInfo(String optionalInfo) {
        this.optionalInfo = optionalInfo;
    }

    public void setAutoSubscribeAudio(boolean autoSubscribeAudio) {
        this.autoSubscribeAudio = autoSubscribeAudio;
    }

    public void setAutoSubscribeVideo(boolean autoSubscribeVideo) {
        this.autoSubscribeVideo = autoSubscribeVideo;
    }
}
