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

    public List<DataDTO> getData() {
        return data;
    }

    /** A device record of the user. */
    public static class DataDTO implements java.io.Serializable {

        private static final long serialVersionUID = 1L;

        private String userid;
        private String deviceid;
        private String powerSwitch;

        public String getPowerSwitch() {
            return powerSwitch;
        }
    }
}
