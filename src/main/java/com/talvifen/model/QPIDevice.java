/*
 * Holds one device of the device ledger as mutable bean state covering its place, brand and model,
 * system, contacts and lifecycle dates. Only deviceId and deviceNumber have getters; every other
 * field has just a setter, and every setter stores its argument unchanged with no validation. Ids
 * and their display names sit in separate fields, so they agree only if callers set both. It is
 * Serializable with a fixed serialVersionUID and no transient fields.
 */
package com.talvifen.model;

/**
 * A device of the device ledger: location, brand, model, system, contacts and dates.
 */
public class QPIDevice implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * deviceId and deviceNumber are the two values this class exposes through getters; both are
     * strings and stay null if never set.
     */
    private String deviceId;
    private String deviceNumber;
    private String brandId;
    private String brandName;
    private String buildingId;
    private String cityId;
    private String cityName;
    /**
     * deviceAddress is free text stored beside the id fields buildingId and locationId; nothing
     * keeps them consistent.
     */
    private String deviceAddress;
    private String deviceChildName;
    private String deviceCode;
    private String deviceConstructionContrator;
    private String deviceContactPerson;
    /**
     * The contact phone number is kept as text, so leading zeros and symbols such as + survive,
     * but no format is checked.
     */
    private String deviceContactPersonPhoneNumber;
    private String deviceDescription;
    /**
     * Expiration and installation times are strings with no format enforced, and nothing here
     * checks that installation precedes expiration.
     */
    private String deviceExpirationTime;
    private String deviceInstallationTime;
    private String deviceLevelId;
    private String deviceName;
    private String deviceSystemId;
    /**
     * engioneRoomId is spelled as it stands; code that refers to this property by name must use
     * that spelling.
     */
    private String engioneRoomId;
    private String locationId;
    private String modelId;
    private String modelName;
    /**
     * parentId and parentName refer to a parent entry; nothing here checks that parentId differs
     * from deviceId.
     */
    private String parentId;
    private String parentName;
    private String projectId;
    private String projectName;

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

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setDeviceChildName(String deviceChildName) {
        this.deviceChildName = deviceChildName;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setDeviceConstructionContrator(String deviceConstructionContrator) {
        this.deviceConstructionContrator = deviceConstructionContrator;
    }

    public void setDeviceContactPerson(String deviceContactPerson) {
        this.deviceContactPerson = deviceContactPerson;
    }

    public void setDeviceContactPersonPhoneNumber(String deviceContactPersonPhoneNumber) {
        this.deviceContactPersonPhoneNumber = deviceContactPersonPhoneNumber;
    }

    public void setDeviceDescription(String deviceDescription) {
        this.deviceDescription = deviceDescription;
    }

    public void setDeviceExpirationTime(String deviceExpirationTime) {
        this.deviceExpirationTime = deviceExpirationTime;
    }

    public void setDeviceInstallationTime(String deviceInstallationTime) {
        this.deviceInstallationTime = deviceInstallationTime;
    }

    public void setDeviceLevelId(String deviceLevelId) {
        this.deviceLevelId = deviceLevelId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSystemId(String deviceSystemId) {
        this.deviceSystemId = deviceSystemId;
    }

    public void setEngioneRoomId(String engioneRoomId) {
        this.engioneRoomId = engioneRoomId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

}
