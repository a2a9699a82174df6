/*
 * Serializable carrier for call data that RtcClient holds: atcHouseId serves as the room ID when
 * joining, and atcUserId and atcUserNick are shown on the call screen. The other fields are plain
 * get/set values.
 */
package com.talvifen.rtc;

import java.io.Serializable;

public class RtcPushBean implements Serializable{
    private String atcHouseId;// 房间号
    private String atcUserId;// acc
    private String atcUserNick;
    private String staffAccount;
    private String sendDate;

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getAtcHouseId() {
        return atcHouseId;
    }

    public void setAtcHouseId(String atcHouseId) {
        this.atcHouseId = atcHouseId;
    }

    public String getAtcUserId() {
        return atcUserId;
    }

    public void setAtcUserId(String atcUserId) {
        this.atcUserId = atcUserId;
    }

    public String getAtcUserNick() {
        return atcUserNick;
    }

    public void setAtcUserNick(String atcUserNick) {
        this.atcUserNick = atcUserNick;
    }

    public String getStaffAccount() {
        return staffAccount;
    }

    public void setStaffAccount(String staffAccount) {
        this.staffAccount = staffAccount;
    }
}
