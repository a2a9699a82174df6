/*
 * Holds one patrol location of a building as a mutable serializable bean: location id, name and
 * detail, building and project ids, partrolAddressId, operateBehavior, relativeType, a version
 * string and a size. Getters return the stored value and setters store their argument without
 * checks.
 */
package com.talvifen.model;

/**
 * A patrol location of a building.
 */
public class QPILocation implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String buildingId;
    private String locationDetail;
    private String locationId;
    private String locationName;
    private String operateBehavior;
    private String partrolAddressId;
    private String projectId;
    /**
     * relativeType is an int, so it reads 0 until set and an unset value cannot be told from a
     * real 0.
     */
    private int relativeType;
    /**
     * version is a String; comparing two with String.compareTo goes by characters, so "10" comes
     * before "9".
     */
    private String version;
    /**
     * size is an int here, unlike the String size of other beans in this package, so callers pass
     * an already parsed number.
     */
    private int size;

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public void setLocationDetail(String locationDetail) {
        this.locationDetail = locationDetail;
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

    public String getOperateBehavior() {
        return operateBehavior;
    }

    public void setOperateBehavior(String operateBehavior) {
        this.operateBehavior = operateBehavior;
    }

    public String getPartrolAddressId() {
        return partrolAddressId;
    }

    public void setPartrolAddressId(String partrolAddressId) {
        this.partrolAddressId = partrolAddressId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public int getRelativeType() {
        return relativeType;
    }

    public void setRelativeType(int relativeType) {
        this.relativeType = relativeType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSize(int size) {
        this.size = size;
    }

}
