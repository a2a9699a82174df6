/*
 * Holds one duty location as plain mutable state: each field is written through its setter and,
 * for all but the end time, read back through a matching getter, with no checks or conversions in
 * between. Coordinates, counts and indexes are kept as strings exactly as supplied, so any parsing
 * happens in the callers. Instances are Serializable with a fixed serialVersionUID, and no field
 * is transient, so every field travels with a serialized copy.
 */
package com.talvifen.model;

/**
 * A duty location with its beacon and coordinates, as the duty location download gives it.
 */
public class DutyLocationBean implements java.io.Serializable {

    /**
     * Fixed at 1L, so Java serialization treats older and newer shapes of this class as
     * compatible; fields added later stay at their defaults when an older stream is read.
     */
    private static final long serialVersionUID = 1L;

    private String checkPointBeaconAddress;
    private String dutyLocationId;
    private String dutyLocationName;
    /**
     * Latitude and longitude are strings, not numbers; nothing here checks that they parse or that
     * they come as a pair, so either may be null while the other is set.
     */
    private String latitude;
    private String locationDetial;
    private String longitude;
    private String maxVersion;
    private String positionId;
    private String projectId;
    private String qpiId;
    private String relationId;
    private String startIndex;
    private String status;
    /**
     * The only int field: it reads 0 until setTaskQuantity is called, so an unset count looks the
     * same as a real zero, while the string fields stay null.
     */
    private int taskQuantity;
    /**
     * Kept as a string although taskQuantity is an int; callers must parse it and handle null or
     * non-numeric text themselves.
     */
    private String totalCount;
    private String endTime;

    public String getCheckPointBeaconAddress() {
        return checkPointBeaconAddress;
    }

    public void setCheckPointBeaconAddress(String checkPointBeaconAddress) {
        this.checkPointBeaconAddress = checkPointBeaconAddress;
    }

    public String getDutyLocationId() {
        return dutyLocationId;
    }

    public void setDutyLocationId(String dutyLocationId) {
        this.dutyLocationId = dutyLocationId;
    }

    public String getDutyLocationName() {
        return dutyLocationName;
    }

    public void setDutyLocationName(String dutyLocationName) {
        this.dutyLocationName = dutyLocationName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLocationDetial() {
        return locationDetial;
    }

    public void setLocationDetial(String locationDetial) {
        this.locationDetial = locationDetial;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getQpiId() {
        return qpiId;
    }

    public void setQpiId(String qpiId) {
        this.qpiId = qpiId;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(String startIndex) {
        this.startIndex = startIndex;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getTaskQuantity() {
        return taskQuantity;
    }

    public void setTaskQuantity(int taskQuantity) {
        this.taskQuantity = taskQuantity;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

}
