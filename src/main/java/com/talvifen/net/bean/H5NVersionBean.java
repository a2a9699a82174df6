package com.talvifen.net.bean;

/**
 * The version of an H5 app: its id, version, build and the update time (the "version" of the
 * version list, a number).
 */
public class H5NVersionBean implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String appId;
    private String appVersion;
    private String appBuild;
    private String updateTimeStr;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppBuild(String appBuild) {
        this.appBuild = appBuild;
    }

    public String getUpdateTimeStr() {
        return updateTimeStr;
    }

    public void setUpdateTimeStr(String updateTimeStr) {
        this.updateTimeStr = updateTimeStr;
    }

    public H5NVersionBean() {
    }

    public H5NVersionBean(String appId, String appVersion, String appBuild) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.appBuild = appBuild;
    }

}
