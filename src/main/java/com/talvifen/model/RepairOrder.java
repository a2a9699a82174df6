package com.talvifen.model;

/**
 * A repair order with its owner, location, category and state.
 */
public class RepairOrder implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String buildLocation;
    private String cateId;
    private String cateName;
    private String categoryId;
    private String categoryName;
    private String conPhone;
    private String currId;
    private String definitionName;
    private String departId;
    private String departName;
    private String deviceId;
    private String finder;
    private String helpUserInfo;
    private int isPaid;
    private String lastVersion;
    private String location;
    private String modifyTime;
    private String orderSource;
    private String ownerId;
    private String ownerName;
    private String projectId;
    private String projectName;
    private String receiptState;
    private String rejectReasonId;
    private String rejectReasonName;
    private String repairMaterial;
    private String repairOrderCode;
    private String repairOrderId;
    private String respondTypeId;
    private String respondTypeName;
    private String size;
    private String sourId;
    private String sourName;
    private String submitDate;
    private String taskDesc;
    private String taskNature;
    private String verificationId;
    private String version;

    public String getBuildLocation() {
        return buildLocation;
    }

    public void setBuildLocation(String buildLocation) {
        this.buildLocation = buildLocation;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getConPhone() {
        return conPhone;
    }

    public void setConPhone(String conPhone) {
        this.conPhone = conPhone;
    }

    public String getCurrId() {
        return currId;
    }

    public void setCurrId(String currId) {
        this.currId = currId;
    }

    public String getDefinitionName() {
        return definitionName;
    }

    public void setDefinitionName(String definitionName) {
        this.definitionName = definitionName;
    }

    public String getDepartId() {
        return departId;
    }

    public void setDepartId(String departId) {
        this.departId = departId;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFinder() {
        return finder;
    }

    public void setFinder(String finder) {
        this.finder = finder;
    }

    public String getHelpUserInfo() {
        return helpUserInfo;
    }

    public void setHelpUserInfo(String helpUserInfo) {
        this.helpUserInfo = helpUserInfo;
    }

    public int getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(int isPaid) {
        this.isPaid = isPaid;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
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

    public String getReceiptState() {
        return receiptState;
    }

    public void setReceiptState(String receiptState) {
        this.receiptState = receiptState;
    }

    public String getRejectReasonId() {
        return rejectReasonId;
    }

    public void setRejectReasonId(String rejectReasonId) {
        this.rejectReasonId = rejectReasonId;
    }

    public String getRejectReasonName() {
        return rejectReasonName;
    }

    public void setRejectReasonName(String rejectReasonName) {
        this.rejectReasonName = rejectReasonName;
    }

    public String getRepairMaterial() {
        return repairMaterial;
    }

    public void setRepairMaterial(String repairMaterial) {
        this.repairMaterial = repairMaterial;
    }

    public String getRepairOrderCode() {
        return repairOrderCode;
    }

    public void setRepairOrderCode(String repairOrderCode) {
        this.repairOrderCode = repairOrderCode;
    }

    public String getRepairOrderId() {
        return repairOrderId;
    }

    public void setRepairOrderId(String repairOrderId) {
        this.repairOrderId = repairOrderId;
    }

    public String getRespondTypeId() {
        return respondTypeId;
    }

    public void setRespondTypeId(String respondTypeId) {
        this.respondTypeId = respondTypeId;
    }

    public String getRespondTypeName() {
        return respondTypeName;
    }

    public void setRespondTypeName(String respondTypeName) {
        this.respondTypeName = respondTypeName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSourId() {
        return sourId;
    }

    public void setSourId(String sourId) {
        this.sourId = sourId;
    }

    public String getSourName() {
        return sourName;
    }

    public void setSourName(String sourName) {
        this.sourName = sourName;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public String getTaskNature() {
        return taskNature;
    }

    public void setTaskNature(String taskNature) {
        this.taskNature = taskNature;
    }

    public String getVerificationId() {
        return verificationId;
    }

    public void setVerificationId(String verificationId) {
        this.verificationId = verificationId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
