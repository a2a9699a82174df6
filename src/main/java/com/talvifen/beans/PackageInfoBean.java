package com.talvifen.beans;

/**
 * Installed package facts sent with requests and to the H5 pages: version name and version code
 * (as text).
 */
public class PackageInfoBean {
    private String packageName;
    private String versionName;
    private String versionCode;

    public PackageInfoBean() {
    }

    public PackageInfoBean(String packageName, String versionName, String versionCode) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }
}
