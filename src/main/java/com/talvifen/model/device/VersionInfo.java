/*
 * Holds one version check result: the version as an int, its name and description, a url and the
 * H5 fields, plus two flags. Every field has a plain getter and setter with no checks. The flags
 * are set by callers and never computed here from the version values.
 */
package com.talvifen.model.device;

/**
 * A version of the app or of an H5 app as the version check gives it.
 */
public class VersionInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String appId;
    private String h5Builder;
    private String h5Version;
    private String url;
    /**
     * An int, so it can be compared numerically, unlike the string h5Version. It is 0 when unset.
     */
    private int version;
    private String versionDesc;
    private String versionName;
    /**
     * Both flags default to false and change only through their setters.
     */
    private boolean hasNewLocalVersion;
    private boolean hasNewVersion;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getH5Builder() {
        return h5Builder;
    }

    public void setH5Builder(String h5Builder) {
        this.h5Builder = h5Builder;
    }

    public String getH5Version() {
        return h5Version;
    }

    public void setH5Version(String h5Version) {
        this.h5Version = h5Version;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Stored as given, without being checked as a well-formed URL.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public boolean isHasNewLocalVersion() {
        return hasNewLocalVersion;
    }

    public void setHasNewLocalVersion(boolean hasNewLocalVersion) {
        this.hasNewLocalVersion = hasNewLocalVersion;
    }

    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

}
