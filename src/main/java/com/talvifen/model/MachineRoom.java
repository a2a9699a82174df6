package com.talvifen.model;

/**
 * A machine room of a device system, as the device sync gives it.
 */
public class MachineRoom implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String mRoomId;
    private String mRoomName;
    private String sysId;
    private String version;

    public void setmRoomId(String mRoomId) {
        this.mRoomId = mRoomId;
    }

    public void setmRoomName(String mRoomName) {
        this.mRoomName = mRoomName;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
