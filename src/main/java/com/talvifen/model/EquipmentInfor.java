/*
 * Holds one device of the equipment ledger together with the paging values sent with it. Every
 * field is a string and every member is a plain setter, so values, nulls included, are kept
 * exactly as given with no parsing. It is Serializable with a fixed serialVersionUID.
 */
package com.talvifen.model;

/**
 * A device of the equipment ledger with its paging fields, as the equipment download gives it.
 */
public class EquipmentInfor implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String buildingLocations;
    private String deviceCode;
    private String deviceId;
    private String deviceName;
    private String deviceNumber;
    /**
     * endIndex, startIndex, thisCount and totalCount are all strings, so a check such as whether
     * endIndex has reached totalCount must parse them first; compared as text, "9" sorts after
     * "10".
     */
    private String endIndex;
    /**
     * hasNext is a string here, unlike the boolean in EquipmentRecord, so its value must be
     * compared as text.
     */
    private String hasNext;
    private String levelId;
    private String parentId;
    private String projectId;
    private String startIndex;
    private String thisCount;
    private String totalCount;
    private String version;

    public void setBuildingLocations(String buildingLocations) {
        this.buildingLocations = buildingLocations;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public void setEndIndex(String endIndex) {
        this.endIndex = endIndex;
    }

    public void setHasNext(String hasNext) {
        this.hasNext = hasNext;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setStartIndex(String startIndex) {
        this.startIndex = startIndex;
    }

    public void setThisCount(String thisCount) {
        this.thisCount = thisCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
