/*
 * Holds a status text, its numeric code and staff or visitor details as plain fields. No
 * constructor is declared, so staffStatusCode starts at 0 and both strings at null until set.
 */
package com.talvifen.net.bean;

import java.io.Serializable;

public class UserFaceInfo implements Serializable {
    private String staffStatus;//员工信息状态
    /**
     * A primitive int, so an absent value reads as 0, which is indistinguishable from a real code
     * of 0.
     */
    private int staffStatusCode;
    private String staffInfo;//员工/访客信息

    public String getStaffStatus() {
        return staffStatus;
    }

    public void setStaffStatus(String staffStatus) {
        this.staffStatus = staffStatus;
    }

    public int getStaffStatusCode() {
        return staffStatusCode;
    }

    public void setStaffStatusCode(int staffStatusCode) {
        this.staffStatusCode = staffStatusCode;
    }

    public String getStaffInfo() {
        return staffInfo;
    }

    public void setStaffInfo(String staffInfo) {
        this.staffInfo = staffInfo;
    }
}
