/*
 * Holds one task as a mutable, serializable bean: ids and names for the task, user, participant,
 * rule, standard, project, location and parent task, start, end and scheduling times as strings,
 * and int settings such as sample rates and flags. Accessors only read or overwrite single fields;
 * no time, number or state string is parsed or checked. Unlike InspectRecord and InspectFilter, it
 * overrides equals and hashCode, both based on taskId alone, so a HashSet or HashMap keys hold at
 * most one task per non-null id.
 */
package com.talvifen.model.device;

import java.io.Serializable;

public class InspectTask implements Serializable {
    /**
     * Held at 1 so task objects serialized before a recompile can still be read; any other value
     * makes those streams fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    //任务类型
    private String taskType;
    //任务ID
    private String taskId;
    //开始时间
    private String startTime;
    //  结束时间
    private String endTime;
    //设备路线Id
    private String roadId;
    /**
     * Stored as a String with no format check; any numeric use depends on the caller parsing it.
     */
    private String size;
    //用户ID
    private String userId;
    //用户名字
    private String userName;
    //参与人ID
    private String currId;
    //参与人Name
    private String currName;
    //巡检点ID
    private String deviceIds;
    //巡检规则ID
    private String ruleId;
    //巡检规则名称
    private String ruleName;
    //标准等级ID
    private String standardLeveId;
    //标准名字
    private String standardName;
    //标准抽查类型
    private int standardSampleRate;
    //版本
    private String version;
    //参与人标记
    private int helpUserFlag;
    //抽查比例
    private int realRate;
    //任务状态
    private String taskState;
    //.终止时间
    private String finalTime;
    //   系统ID
    private String systemId;
    //   下次巡检时间
    private String nextDealTime;
    //  小区ID
    private String locationId;
    //小区名字
    private String locationName;
    //项目ID
    private String projectId;
    //项目名称
    private String projectName;
    //巡检间隔
    private String intervalNum;
    //   是否允许扫码
    private int isScan;
    //  任务来源
    private int taskSource;
    //   任务类别
    private int taskCategory;
    //完整的开始时间
    private String fullStartDate;
    //完整的结束时间
    private String fullEndDate;
    //点检任务规则ID
    private String dmsRuleId;
    //点检任务规则名字
    private String dmsRuleName;
    //点检任务间隔类型
    private String intervalType;
    //上级任务ID
    private String sourId;
    //传递的标记
    private String relayType;

    /**
     * Free-form String with no structure defined here; it is not linked to helpUserFlag, currId or
     * currName, so updating one leaves the others as they were.
     */
    private String helpUserInfo;

    //所有者ID
    private String ownerId;

    //点检间隔时间
    private String pointIntervalTime;

    //紧急程度
    private String rank;

    //PMP获得最大版本
    private String maxVersion;

    //周期
    private String cycle;

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getPointIntervalTime() {
        return pointIntervalTime;
    }

    public void setPointIntervalTime(String pointIntervalTime) {
        this.pointIntervalTime = pointIntervalTime;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getSourId() {
        return sourId;
    }

    public void setSourId(String sourId) {
        this.sourId = sourId;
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

    public String getStandardName() {
        return standardName;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }
    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    /**
     * maxVersion and version are both Strings and nothing here compares them; a plain string
     * comparison orders by characters, so "10" sorts before "9" unless the values are parsed
     * first.
     */
    public String getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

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
    /**
     * startTime/endTime and fullStartDate/fullEndDate are stored separately: setting one pair does
     * not update the other, and no format or start-before-end order is enforced.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * taskId drives equals and hashCode, so changing it on a task already held in a HashSet or
     * used as a HashMap key leaves it in the bucket of its old hash, where lookups by the new id
     * miss it.
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getFinalTime() {
        return finalTime;
    }

    public void setFinalTime(String finalTime) {
        this.finalTime = finalTime;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getNextDealTime() {
        return nextDealTime;
    }

    public void setNextDealTime(String nextDealTime) {
        this.nextDealTime = nextDealTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * standardSampleRate and realRate are ints kept exactly as set; no range is enforced, negative
     * values included, and neither is derived from the other.
     */
    public int getStandardSampleRate() {
        return standardSampleRate;
    }

    public void setStandardSampleRate(int standardSampleRate) {
        this.standardSampleRate = standardSampleRate;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getTaskState() {
        return taskState;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    public String getStandardLeveId() {
        return standardLeveId;
    }

    public void setStandardLeveId(String standardLeveId) {
        this.standardLeveId = standardLeveId;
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

    public String getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(String deviceIds) {
        this.deviceIds = deviceIds;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    /**
     * currId and currName are separate from userId and userName; setting them does not touch
     * userId, userName or ownerId.
     */
    public String getCurrId() {
        return currId;
    }

    public void setCurrId(String currId) {
        this.currId =  currId;
    }

    public String getCurrName() {
        return currName;
    }

    public void setCurrName(String currName) {
        this.currName =  currName;
    }

    public int getHelpUserFlag() {
        return helpUserFlag;
    }

    public void setHelpUserFlag(int helpUserFlag) {
        this.helpUserFlag = helpUserFlag;
    }

    public int getTaskCategory() {
        return taskCategory;
    }

    public void setTaskCategory(int taskCategory) {
        this.taskCategory = taskCategory;
    }

    public int getTaskSource() {
        return taskSource;
    }

    public void setTaskSource(int taskSource) {
        this.taskSource = taskSource;
    }

    /**
     * isScan, taskSource and taskCategory start at 0 on construction and accept any int.
     */
    public int getIsScan() {
        return isScan;
    }

    public void setIsScan(int isScan) {
        this.isScan = isScan;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public int getRealRate() {
        return realRate;
    }

    public void setRealRate(int realRate) {
        this.realRate = realRate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Two tasks are equal when the argument is an InspectTask whose taskId equals this one's,
     * whatever their other fields hold: two tasks with id "T1" but different taskState values
     * compare equal. It returns false for a null argument, for any non-InspectTask, and whenever
     * this task's taskId is null. Because the check uses instanceof, a subclass instance with the
     * same taskId also compares equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (taskId == null) {
            return false;
        } else if (o instanceof InspectTask) {
            return taskId.equals(((InspectTask) o).getTaskId());
        } else {
            return false;
        }

    }

    /**
     * Consistent with equals: equal tasks share a non-null taskId and so the same hash; a null
     * taskId gives 0, which only places such tasks in one bucket, since equals never matches them.
     */
    @Override
    public int hashCode() {
        return taskId == null ? 0 : taskId.hashCode();
    }

    public String getFullStartDate() {
        return fullStartDate;
    }

    public void setFullStartDate(String fullStartDate) {
        this.fullStartDate = fullStartDate;
    }

    public String getFullEndDate() {
        return fullEndDate;
    }

    public void setFullEndDate(String fullEndDate) {
        this.fullEndDate = fullEndDate;
    }

    /**
     * dmsRuleId and dmsRuleName sit beside ruleId and ruleName as separate fields; none is copied
     * into another, so each id and name pair is kept in step only by whoever sets it.
     */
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

    /**
     * Returns the stored string unchanged, or null if it was never set.
     */
    public String getHelpUserInfo() {
        return helpUserInfo;
    }

    public void setHelpUserInfo(String helpUserInfo) {
        this.helpUserInfo = helpUserInfo;
    }
}
