/*
 * Holds one patrol address of an equipment route as mutable bean state. Identity, operator and
 * paging fields have getter and setter pairs, while the beacon address, coordinates and user id
 * have only setters in this class. No setter validates or converts, so nulls and malformed text
 * are stored as given. It is Serializable with a fixed serialVersionUID and no transient fields.
 */
package com.talvifen.model;

/**
 * A patrol address on an equipment route (location, beacon, coordinates), as the route sync gives it.
 */
public class EquipRouteAddrInfor implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String buildingDetailId;
    /**
     * devicePartrolId and devicePartrolName sit beside devicePatrolLocation with a different
     * spelling, so any code that refers to these properties by name must use each spelling as it
     * stands.
     */
    private String devicePartrolId;
    private String devicePartrolName;
    private String devicePatrolLocation;
    private String operateBehavior;
    private String projectId;
    /**
     * size is an int and reads 0 until set, while startIndex beside it is a string that reads
     * null, so the two paging values need different handling for the unset case.
     */
    private int size;
    private String startIndex;
    /**
     * submitTime is plain text; no format or time zone is enforced here.
     */
    private String submitTime;
    private String userName;
    private String version;
    private String beaconAddress;
    /**
     * Coordinates are stored as strings, so a latitude of 31.2 is kept as the text "31.2" and is
     * parsed or compared only by callers.
     */
    private String latitude;
    private String longitude;
    private String userId;

    public String getBuildingDetailId() {
        return buildingDetailId;
    }

    public void setBuildingDetailId(String buildingDetailId) {
        this.buildingDetailId = buildingDetailId;
    }

    public String getDevicePartrolId() {
        return devicePartrolId;
    }

    public void setDevicePartrolId(String devicePartrolId) {
        this.devicePartrolId = devicePartrolId;
    }

    public String getDevicePartrolName() {
        return devicePartrolName;
    }

    public void setDevicePartrolName(String devicePartrolName) {
        this.devicePartrolName = devicePartrolName;
    }

    public String getDevicePatrolLocation() {
        return devicePatrolLocation;
    }

    public void setDevicePatrolLocation(String devicePatrolLocation) {
        this.devicePatrolLocation = devicePatrolLocation;
    }

    public String getOperateBehavior() {
        return operateBehavior;
    }

    public void setOperateBehavior(String operateBehavior) {
        this.operateBehavior = operateBehavior;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(String startIndex) {
        this.startIndex = startIndex;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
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

    public void setBeaconAddress(String beaconAddress) {
        this.beaconAddress = beaconAddress;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
