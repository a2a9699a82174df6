package com.talvifen.model;

/**
 * A device patrol record and its standard, as the equipment record sync gives it.
 */
public class EquipmentRecord implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String buildLocation;
    private String cycle;
    private String deviceId;
    private String deviceNumber;
    private String endTime;
    private String equipName;
    private String extendResult;
    private String extendedCol;
    private String finalTime;
    private String followId;
    private String followName;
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
    private String size;
    private String standardDetail;
    private String standardId;
    private String standardLeveId;
    private String standardName;
    private String startTime;
    private String stopFlag;
    private String sysId;
    private String tableName;
    private String taskId;
    private String userId;
    private String userName;
    private String version;

    public String getBuildLocation() {
        return buildLocation;
    }

    public void setBuildLocation(String buildLocation) {
        this.buildLocation = buildLocation;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEquipName() {
        return equipName;
    }

    public void setEquipName(String equipName) {
        this.equipName = equipName;
    }

    public String getExtendResult() {
        return extendResult;
    }

    public void setExtendResult(String extendResult) {
        this.extendResult = extendResult;
    }

    public String getExtendedCol() {
        return extendedCol;
    }

    public void setExtendedCol(String extendedCol) {
        this.extendedCol = extendedCol;
    }

    public String getFinalTime() {
        return finalTime;
    }

    public void setFinalTime(String finalTime) {
        this.finalTime = finalTime;
    }

    public String getFollowId() {
        return followId;
    }

    public void setFollowId(String followId) {
        this.followId = followId;
    }

    public String getFollowName() {
        return followName;
    }

    public void setFollowName(String followName) {
        this.followName = followName;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public String getIntervalNum() {
        return intervalNum;
    }

    public void setIntervalNum(String intervalNum) {
        this.intervalNum = intervalNum;
    }

    public String getIntervalType() {
        return intervalType;
    }

    public void setIntervalType(String intervalType) {
        this.intervalType = intervalType;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPatrolStatus() {
        return patrolStatus;
    }

    public void setPatrolStatus(String patrolStatus) {
        this.patrolStatus = patrolStatus;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getReceiptsId() {
        return receiptsId;
    }

    public void setReceiptsId(String receiptsId) {
        this.receiptsId = receiptsId;
    }

    public String getReceiptsNum() {
        return receiptsNum;
    }

    public void setReceiptsNum(String receiptsNum) {
        this.receiptsNum = receiptsNum;
    }

    public String getRecordDetail() {
        return recordDetail;
    }

    public void setRecordDetail(String recordDetail) {
        this.recordDetail = recordDetail;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRelayType() {
        return relayType;
    }

    public void setRelayType(String relayType) {
        this.relayType = relayType;
    }

    public String getRoadId() {
        return roadId;
    }

    public void setRoadId(String roadId) {
        this.roadId = roadId;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getStandardDetail() {
        return standardDetail;
    }

    public void setStandardDetail(String standardDetail) {
        this.standardDetail = standardDetail;
    }

    public String getStandardId() {
        return standardId;
    }

    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }

    public String getStandardLeveId() {
        return standardLeveId;
    }

    public void setStandardLeveId(String standardLeveId) {
        this.standardLeveId = standardLeveId;
    }

    public String getStandardName() {
        return standardName;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopFlag() {
        return stopFlag;
    }

    public void setStopFlag(String stopFlag) {
        this.stopFlag = stopFlag;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
