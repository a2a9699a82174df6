/*
 * Holds eight string values and two int counters in a mutable, serializable bean: each getter
 * returns its field and each setter overwrites it, with no validation, conversion or derived
 * value. The eight string fields have the same names and types as fields of InspectTask, but
 * nothing in this class refers to InspectTask or copies values from it.
 */
package com.talvifen.model.device;

import java.io.Serializable;

public class InspectFilter implements Serializable {
    /**
     * Fixed at 1 so instances serialized earlier still deserialize after recompiling; a different
     * value makes those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String intervalType;
    private String intervalNum;
    private String projectId;
    private String projectName;
    private String locationId;
    private String locationName;
    private String dmsRuleId;
    private String dmsRuleName;

    /**
     * Both counters start at 0 on construction and take any int; checkedDCount is not held at or
     * below totalDCount.
     */
    private int totalDCount;
    private int checkedDCount;

    public String getIntervalType() {
        return intervalType;
    }

    public void setIntervalType(String intervalType) {
        this.intervalType = intervalType;
    }

    public String getIntervalNum() {
        return intervalNum;
    }

    public void setIntervalNum(String intervalNum) {
        this.intervalNum = intervalNum;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getDmsRuleId() {
        return dmsRuleId;
    }

    public void setDmsRuleId(String dmsRuleId) {
        this.dmsRuleId = dmsRuleId;
    }

    public String getDmsRuleName() {
        return dmsRuleName;
    }

    public void setDmsRuleName(String dmsRuleName) {
        this.dmsRuleName = dmsRuleName;
    }

    public int getTotalDCount() {
        return totalDCount;
    }

    /**
     * Stores the value as given, so a negative count is kept.
     */
    public void setTotalDCount(int totalDCount) {
        this.totalDCount = totalDCount;
    }

    public int getCheckedDCount() {
        return checkedDCount;
    }

    public void setCheckedDCount(int checkedDCount) {
        this.checkedDCount = checkedDCount;
    }
}
