package com.talvifen.model;

/**
 * A device of the device ledger: location, brand, model, system, contacts and dates.
 */
public class QPIDevice implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String deviceId;
    private String deviceNumber;
    private String brandId;
    private String brandName;
    private String buildingId;
    private String cityId;
    private String cityName;
    private String deviceAddress;
    private String deviceChildName;
    private String deviceCode;
    private String deviceConstructionContrator;
    private String deviceContactPerson;
    private String deviceContactPersonPhoneNumber;
    private String deviceDescription;
    private String deviceExpirationTime;
    private String deviceInstallationTime;
    private String deviceLevelId;
    private String deviceName;
    private String deviceSystemId;
    private String engioneRoomId;
    private String locationId;
    private String modelId;
    private String modelName;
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

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getDeviceChildName() {
        return deviceChildName;
    }

    public void setDeviceChildName(String deviceChildName) {
        this.deviceChildName = deviceChildName;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceConstructionContrator() {
        return deviceConstructionContrator;
    }

    public void setDeviceConstructionContrator(String deviceConstructionContrator) {
        this.deviceConstructionContrator = deviceConstructionContrator;
    }

    public String getDeviceContactPerson() {
        return deviceContactPerson;
    }

    public void setDeviceContactPerson(String deviceContactPerson) {
        this.deviceContactPerson = deviceContactPerson;
    }

    public String getDeviceContactPersonPhoneNumber() {
        return deviceContactPersonPhoneNumber;
    }

    public void setDeviceContactPersonPhoneNumber(String deviceContactPersonPhoneNumber) {
        this.deviceContactPersonPhoneNumber = deviceContactPersonPhoneNumber;
    }

    public String getDeviceDescription() {
        return deviceDescription;
    }

    public void setDeviceDescription(String deviceDescription) {
        this.deviceDescription = deviceDescription;
    }

    public String getDeviceExpirationTime() {
        return deviceExpirationTime;
    }

    public void setDeviceExpirationTime(String deviceExpirationTime) {
        this.deviceExpirationTime = deviceExpirationTime;
    }

    public String getDeviceInstallationTime() {
        return deviceInstallationTime;
    }

    public void setDeviceInstallationTime(String deviceInstallationTime) {
        this.deviceInstallationTime = deviceInstallationTime;
    }

    public String getDeviceLevelId() {
        return deviceLevelId;
    }

    public void setDeviceLevelId(String deviceLevelId) {
        this.deviceLevelId = deviceLevelId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceSystemId() {
        return deviceSystemId;
    }

    public void setDeviceSystemId(String deviceSystemId) {
        this.deviceSystemId = deviceSystemId;
    }

    public String getEngioneRoomId() {
        return engioneRoomId;
    }

    public void setEngioneRoomId(String engioneRoomId) {
        this.engioneRoomId = engioneRoomId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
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

}
