package com.talvifen.net.bean;

import java.util.List;

/**
 * The answer of the message proxy about this device: result 0 on success and the device records,
 * each with its online-notice switch (powerSwitch "0" is off).
 */
public class DeviceInfoBean implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private int result;
    private String message;
    private List<DataDTO> data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    /** A device record of the user. */
    public static class DataDTO implements java.io.Serializable {

        private static final long serialVersionUID = 1L;

        private String userid;
        private String deviceid;
        private String powerSwitch;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getDeviceid() {
            return deviceid;
        }

        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }

        public String getPowerSwitch() {
            return powerSwitch;
        }

        public void setPowerSwitch(String powerSwitch) {
            this.powerSwitch = powerSwitch;
        }
    }
}
