/*
 * Holds one setting as five string fields, each set through its own setter with no checks. The
 * operate date is kept as text and never parsed.
 */
package com.talvifen.model;

/**
 * A system setting of the user's project.
 */
public class SystemSetting implements java.io.Serializable {

    /**
     * Fixed version id for Java serialization. Changing it stops older streams from being read.
     */
    private static final long serialVersionUID = 1L;

    private String settingId;
    private String settingName;
    private String settingOperateDate;
    private String settingOperator;
    private String settingState;

    public void setSettingId(String settingId) {
        this.settingId = settingId;
    }

    public void setSettingName(String settingName) {
        this.settingName = settingName;
    }

    public void setSettingOperateDate(String settingOperateDate) {
        this.settingOperateDate = settingOperateDate;
    }

    public void setSettingOperator(String settingOperator) {
        this.settingOperator = settingOperator;
    }

    public void setSettingState(String settingState) {
        this.settingState = settingState;
    }

}
