package com.talvifen.net.bean;

/**
 * A switch of the ad settings list: its name, value and remark.
 */
public class BaiduAdBean implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String value;
    private String remark;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getRemark() {
        return remark;
    }

}
