/*
 * Carries the data of one record as a mutable, serializable bean: ids and names for the record,
 * device, parent device, rule, standard, task and signer, free-text detail and extension strings,
 * file and GPS parameter ids and keys, plus several counters and int flags. Each accessor reads or
 * overwrites one field; nothing is derived, validated or converted, so keeping an id in step with
 * its name, or a count with its flag, is up to the caller. The class declares no equals or
 * hashCode, so two records with the same recordId are still distinct objects to collections.
 */
package com.talvifen.model.device;

import java.io.Serializable;

public class InspectRecord implements Serializable{
    /**
     * An explicit id of 1 keeps older serialized records readable after recompiling, as long as
     * field types stay compatible; changing it rejects those streams.
     */
    private static final long serialVersionUID = 1L;
    //点检记录ID
    private String recordId;
    //设备ID
    private String deviceId;
    //设备名称
    private String equipName;
    //用户名称
    private String userName;
    //记录详情
    private String recordDetail;
    //巡检标准ID
    private String standardId;
    //巡检标准名字
    private String standardName;
    //巡检标准详情
    private String standardDetail;
    //规则ID
    private String ruleId;
    //规则名称
    private String ruleName;
    //巡检详情
    private String extendResult;
    //巡检编号
    private String receiptsNum;
    //设备类型
    private String deviceStateId;
    //设备类型名称
    private String deviceStateName;
    //巡册ID
    private String receiptsId;
    //任务ID
    private String taskId;
    //建筑位置
    private String buildLocation;
    //签到人ID
    private String followId;
    //签到人名称
    private String followName;
    //签到时间
    private String submitTime;
    /**
     * Kept as a String without any format check; a caller needing a number must parse it and
     * handle non-numeric text itself.
     */
    private String size;
    //版本
    private String version;
    //用户ID
    private String userId;
    //	扩展字段
    private String extendedCol;
    //子设备数量
    private int sunEquipAmount;
    //点ID
    private String pointId;
    //父设备ID
    private String parentId;
    //父设备名称
    private String parentDeviceName;
    //设备编号
    private String deviceNumber;
    //设备代码
    private String deviceCode;
    //gps参数 表id
    private long gpsParamId;
    //file参数表id
    private long fileParamId;
    //是否需要同步
    private int isSync=0;
    //文件PMPKey
    private String filePmpKey;
    //GPSPmp
    private String gpsPmpKey;
    //该任务所有记录数
    private int totalCount;
    //结束位置
    private int endIndex;
    //是否还有更多数据
    private boolean hasNext;
    /**
     * No fixed set of values is defined for this flag here; whatever string is set is returned
     * unchanged, null included.
     */
    private String stopFlag;
    //是否必须有GPS
    private int gpsIsrequired = 0;
    //是否必须有文件
    private int fileIsrequired = 0;
    //PMP所需要的子设备ID
    private String sunDeviceId;
    //PMP所需要的 巡册ID
    private String roadId;
    //PMP所需要的 巡册LevelId
    private String levelId;
    //传递的标记
    private String relayType;
    //设备描述
    private String deviceDesc;

    public String getRelayType() {
        return relayType;
    }

    public void setRelayType(String relayType) {
        this.relayType = relayType;
    }

    /**
     * A String, so no time format or zone is checked or converted; it is returned exactly as set.
     */
    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    /**
     * roadId, levelId and sunDeviceId are independent strings; none is derived from receiptsId,
     * taskId or deviceId.
     */
    public String getRoadId() {
        return roadId;
    }

    public void setRoadId(String roadId) {
        this.roadId = roadId;
    }

    public String getSunDeviceId() {
        return sunDeviceId;
    }

    public void setSunDeviceId(String sunDeviceId) {
        this.sunDeviceId = sunDeviceId;
    }

    /**
     * endIndex, hasNext and totalCount are independent: setting one never updates another, so
     * hasNext is not recomputed from endIndex and totalCount and can disagree with them unless the
     * caller sets all three together.
     */
    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    /**
     * Named isHasNext so JavaBeans introspection reports a boolean property called hasNext,
     * pairing with setHasNext.
     */
    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getStopFlag() {
        return stopFlag;
    }

    public void setStopFlag(String stopFlag) {
        this.stopFlag = stopFlag;
    }

    /**
     * gpsIsrequired and fileIsrequired are ints that start at 0 on construction; the setters
     * accept any int, so values other than 0 and 1 are stored as given.
     */
    public int getGpsIsrequired() {
        return gpsIsrequired;
    }

    public void setGpsIsrequired(int gpsIsrequired) {
        this.gpsIsrequired = gpsIsrequired;
    }

    public int getFileIsrequired() {
        return fileIsrequired;
    }

    public void setFileIsrequired(int fileIsrequired) {
        this.fileIsrequired = fileIsrequired;
    }
    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getParentDeviceName() {
        return parentDeviceName;
    }

    public void setParentDeviceName(String parentDeviceName) {
        this.parentDeviceName = parentDeviceName;
    }

    /**
     * parentId and parentDeviceName are separate fields; setting the id does not look up or clear
     * the name.
     */
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }
    /**
     * ruleId and ruleName are stored apart, so changing the id leaves the previous name in place.
     */
    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getStandardDetail() {
        return standardDetail;
    }

    public void setStandardDetail(String standardDetail) {
        this.standardDetail = standardDetail;
    }
    public String getBuildLocation() {
        return buildLocation;
    }

    public void setBuildLocation(String buildLocation) {
        this.buildLocation = buildLocation;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getExtendedCol() {

        return extendedCol;
    }

    public void setExtendedCol(String extendedCol) {
        this.extendedCol = extendedCol;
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

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getEquipName() {
        return equipName;
    }

    public void setEquipName(String equipName) {
        this.equipName = equipName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Returns the stored text as set; no structure inside it is parsed or checked here.
     */
    public String getExtendResult() {
        return extendResult;
    }

    public void setExtendResult(String extendResult) {
        this.extendResult = extendResult;
    }

    public String getReceiptsId() {
        return receiptsId;
    }

    public void setReceiptsId(String receiptsId) {
        this.receiptsId = receiptsId;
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

    public String getRecordDetail() {
        return recordDetail;
    }

    public void setRecordDetail(String recordDetail) {
        this.recordDetail = recordDetail;
    }

    public String getReceiptsNum() {
        return receiptsNum;
    }

    public void setReceiptsNum(String receiptsNum) {
        this.receiptsNum = receiptsNum;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    /**
     * Primitive int, so it reads 0 until set; it is not counted from any stored ids, and
     * sunDeviceId holds a single String rather than a list.
     */
    public int getSunEquipAmount() {
        return sunEquipAmount;
    }

    public void setSunEquipAmount(int sunEquipAmount) {
        this.sunEquipAmount = sunEquipAmount;
    }

    public String getStandardId() {
        return standardId;
    }

    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }

    public String getStandardName() {
        return standardName;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public String getDeviceStateId() {
        return deviceStateId;
    }

    public void setDeviceStateId(String deviceStateId) {
        this.deviceStateId = deviceStateId;
    }

    public String getDeviceStateName() {
        return deviceStateName;
    }

    public void setDeviceStateName(String deviceStateName) {
        this.deviceStateName = deviceStateName;
    }

    /**
     * fileParamId and gpsParamId are longs that default to 0, so an id that was never set cannot
     * be told apart from a stored 0.
     */
    public long getFileParamId() {
        return fileParamId;
    }

    public void setFileParamId(long fileParamId) {
        this.fileParamId = fileParamId;
    }

    public long getGpsParamId() {
        return gpsParamId;
    }

    public void setGpsParamId(long gpsParamId) {
        this.gpsParamId = gpsParamId;
    }

    /**
     * The initializer sets 0 only for newly constructed records; a deserialized record takes the
     * value written in the stream, since field initializers of a Serializable class are not run on
     * deserialization.
     */
    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public String getFilePmpKey() {
        return filePmpKey;
    }

    /**
     * The parameter is named pmpKey but the value goes into filePmpKey; gpsPmpKey is set only
     * through its own setter.
     */
    public void setFilePmpKey(String pmpKey) {
        this.filePmpKey = pmpKey;
    }

    public String getGpsPmpKey() {
        return gpsPmpKey;
    }

    public void setGpsPmpKey(String gpsPmpKey) {
        this.gpsPmpKey = gpsPmpKey;
    }

    /**
     * Like every accessor in this class, it stores and returns the reference as given, with null
     * accepted.
     */
    public String getDeviceDesc() {
        return deviceDesc;
    }

    public void setDeviceDesc(String deviceDesc) {
        this.deviceDesc = deviceDesc;
    }
}
