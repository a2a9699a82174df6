/*
 * Carries a version-check record that Gson maps through @SerializedName keys identical to the
 * field names. Flags and ids such as noticeEnabled, forceUpdate, delState, categoryId and
 * disabledState are boxed Double rather than int. A missing key therefore leaves them null, and
 * callers must null-check before unboxing. Timestamps stay as the raw text received, with no
 * parsing here. Every accessor is a plain pass-through.
 */
package com.talvifen.net.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppVersionBean implements Serializable{
    @SerializedName("versionType")
    private String versionType;//":String	//版本类型 3代表PAD端
    @SerializedName("noticeEnabled")
    private Double noticeEnabled;//版本检测弹框开关 0-关闭  1-开启
    @SerializedName("appVersion")
    private String appVersion;//":String	//客户端应用软件的版本号
    @SerializedName("versionDesc")
    private String versionDesc;//":String	//版本描述
    @SerializedName("needUpdate")
    private Boolean needUpdate;//":boolean	//是否需要更新客户端应用
    @SerializedName("creatorName")
    private String creatorName;//":String	//记录创建人的姓名
    @SerializedName("downloadUrl")
    private String downloadUrl;//":String	//下载地址
    @SerializedName("updateTime")
    private String updateTime;//":Date	//后台版本最新上传时间
    @SerializedName("forceUpdate")
    private Double forceUpdate;//":Double,	//0表示非强制安装，1表示强制安装
    @SerializedName("env")
    private String env;//":String,	//运行的环境,prod:生产环境;pre:预上线环境;pilot:试点环境;dev:开发环境
    @SerializedName("versionName")
    private String versionName;//":String,	//版本名称
    @SerializedName("appBuild")
    private String appBuild;//":String,	//客户端应用软件的版本号
    @SerializedName("versionId")
    private String versionId;//":String,	//版本ID
    @SerializedName("platformName")
    private String platformName;//":String,	//平台名称：Android,iphone,iPad,PC
    @SerializedName("clientType")
    private String clientType;//":String	//客户端类型 1:住户2：工程师3：小天鹅 4：colanging-facerecognition 5：维修管家
    @SerializedName("createTime")
    private String createTime;//":Date,	//记录创建时间
    @SerializedName("updaterName")
    private String updaterName;//":String, 记录的上次更新人的姓名
    @SerializedName("delState")
    private Double delState;//":Double,	//记录删除标示:1-删除；0-正常
    @SerializedName("appId")
    private String appId;//":String,	//表记录字段,客户端唯一标示，保持与客户端应用中的appName中的名称一致
    @SerializedName("updateTimeStr")
    private String updateTimeStr="";

    public String getUpdateTimeStr() {
        return updateTimeStr;
    }

    public void setUpdateTimeStr(String updateTimeStr) {
        this.updateTimeStr = updateTimeStr;
    }

    /**
     * An id of 12 is held as 12.0, and toString() yields "12.0", so use intValue() before building
     * text or keys from it.
     */
    @SerializedName("categoryId")
    private Double categoryId;//":Double	//所属分类
    /**
     * Boxed like the other flags, so check for null before reading its value.
     */
    @SerializedName("disabledState")
    private Double disabledState;//":Double	//是否启用

    public String getVersionType() {
        return versionType;
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    public Double getNoticeEnabled() {
        return noticeEnabled;
    }

    public void setNoticeEnabled(Double noticeEnabled) {
        this.noticeEnabled = noticeEnabled;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public Boolean getNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(Boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Double getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(Double forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getAppBuild() {
        return appBuild;
    }

    public void setAppBuild(String appBuild) {
        this.appBuild = appBuild;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Double getDelState() {
        return delState;
    }

    public void setDelState(Double delState) {
        this.delState = delState;
    }

    public String getUpdaterName() {
        return updaterName;
    }

    public void setUpdaterName(String updaterName) {
        this.updaterName = updaterName;
    }

    public Double getDisabledState() {
        return disabledState;
    }

    public void setDisabledState(Double disabledState) {
        this.disabledState = disabledState;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public Double getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Double categoryId) {
        this.categoryId = categoryId;
    }
}
