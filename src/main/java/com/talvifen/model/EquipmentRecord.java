/*
 * Holds one device patrol record together with its standard, rule, follow-up and paging values as
 * mutable bean state. Every member is a setter that stores its argument unchanged and the class
 * has no getters, so reading values back needs field access such as serialization or reflection.
 * All fields but hasNext are strings, so dates, intervals and counts arrive unparsed. It is
 * Serializable with a fixed serialVersionUID and no transient fields.
 */
package com.talvifen.model;

/**
 * A device patrol record and its standard, as the equipment record sync gives it.
 */
public class EquipmentRecord implements java.io.Serializable {

    /**
     * Fixed at 1L; adding fields keeps older serialized records readable, with the new fields left
     * at their defaults.
     */
    private static final long serialVersionUID = 1L;

    private String buildLocation;
    /**
     * cycle, intervalNum and intervalType are separate strings; nothing here derives one from the
     * others or checks that they agree.
     */
    private String cycle;
    private String deviceId;
    private String deviceNumber;
    /**
     * endTime, finalTime and startTime are free text with no format enforced, and nothing checks
     * that startTime comes before endTime.
     */
    private String endTime;
    private String equipName;
    private String extendResult;
    private String extendedCol;
    private String finalTime;
    private String followId;
    private String followName;
    /**
     * The one non-string field: it defaults to false, so a record whose flag was never set reads
     * as having no next page.
     */
    private boolean hasNext;
    private String intervalNum;
    private String intervalType;
    private String levelId;
    private String parentId;
    private String patrolStatus;
    private String pointId;
    private String projectId;
    private String receiptsId;
    private String receiptsNum;
    private String recordDetail;
    private String recordId;
    private String relayType;
    private String roadId;
    private String ruleId;
    /**
     * size is a string here although EquipRouteAddrInfor keeps its size as an int, so values
     * copied between the two must be converted.
     */
    private String size;
    private String standardDetail;
    private String standardId;
    /**
     * standardLeveId sits beside levelId as a distinct field; setting one does not set the other.
     */
    private String standardLeveId;
    private String standardName;
    private String startTime;
    /**
     * stopFlag is text; which values count as stopped is not decided in this class.
     */
    private String stopFlag;
    private String sysId;
    /**
     * tableName is stored as an opaque string; nothing in this class selects anything by it.
     */
    private String tableName;
    private String taskId;
    private String userId;
    private String userName;
    private String version;

    public void setBuildLocation(String buildLocation) {
        this.buildLocation = buildLocation;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEquipName(String equipName) {
        this.equipName = equipName;
    }

    public void setExtendResult(String extendResult) {
        this.extendResult = extendResult;
    }

    public void setExtendedCol(String extendedCol) {
        this.extendedCol = extendedCol;
    }

    public void setFinalTime(String finalTime) {
        this.finalTime = finalTime;
    }

    public void setFollowId(String followId) {
        this.followId = followId;
    }

    public void setFollowName(String followName) {
        this.followName = followName;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setIntervalNum(String intervalNum) {
        this.intervalNum = intervalNum;
    }

    public void setIntervalType(String intervalType) {
        this.intervalType = intervalType;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPatrolStatus(String patrolStatus) {
        this.patrolStatus = patrolStatus;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setReceiptsId(String receiptsId) {
        this.receiptsId = receiptsId;
    }

    public void setReceiptsNum(String receiptsNum) {
        this.receiptsNum = receiptsNum;
    }

    public void setRecordDetail(String recordDetail) {
        this.recordDetail = recordDetail;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRelayType(String relayType) {
        this.relayType = relayType;
    }

    public void setRoadId(String roadId) {
        this.roadId = roadId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setStandardDetail(String standardDetail) {
        this.standardDetail = standardDetail;
    }

    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }

    public void setStandardLeveId(String standardLeveId) {
        this.standardLeveId = standardLeveId;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStopFlag(String stopFlag) {
        this.stopFlag = stopFlag;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
