package com.talvifen.model;

/**
 * A system setting of the user's project.
 */
public class SystemSetting implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String settingId;
    private String settingName;
    private String settingOperateDate;
    private String settingOperator;
    private String settingState;

    public String getSettingId() {
        return settingId;
    }

    public void setSettingId(String settingId) {
        this.settingId = settingId;
    }

    public String getSettingName() {
        return settingName;
    }

    public void setSettingName(String settingName) {
        this.settingName = settingName;
    }

    public String getSettingOperateDate() {
        return settingOperateDate;
    }

    public void setSettingOperateDate(String settingOperateDate) {
        this.settingOperateDate = settingOperateDate;
    }

    public String getSettingOperator() {
        return settingOperator;
    }

    public void setSettingOperator(String settingOperator) {
        this.settingOperator = settingOperator;
    }

    public String getSettingState() {
        return settingState;
    }

    public void setSettingState(String settingState) {
        this.settingState = settingState;
    }

}
