package com.talvifen.data.bean;

/**
 * The WeChat mini program an H5 page asks to open: its id, page path and version status.
 */
public class WXMiniDataModel implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String appId;
    private String path;
    private String status;

    public String getAppId() {
        return appId;
    }

    public String getPath() {
        return path;
    }

    public String getStatus() {
        return status;
    }

}
