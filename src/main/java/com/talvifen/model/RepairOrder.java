/*
 * Holds one repair order as plain mutable fields, each written by its own setter with no checks,
 * conversion or links between fields. Ids, codes, states and timestamps are kept as strings
 * exactly as the caller passes them. Only isPaid is numeric. Instances are Java-serializable, so
 * the field names and types make up the stored form.
 */
package com.talvifen.model;

/**
 * A repair order with its owner, location, category and state.
 */
public class RepairOrder implements java.io.Serializable {

    /**
     * Default serialization checks this value on read. Changing it makes streams written under the
     * old value fail with InvalidClassException. Keeping it lets added or removed fields fall back
     * to their default values instead.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every String field starts as null until its setter runs. Nothing here turns null into an
     * empty string.
     */
    private String buildLocation;
    /**
     * cateId/cateName and categoryId/categoryName are two separate pairs, and setting one pair
     * leaves the other unchanged.
     */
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
    /**
     * An int, so if setIsPaid is never called the value is 0, not null.
     */
    private int isPaid;
    /**
     * lastVersion and version are independent strings. Setting version does not move the old value
     * into lastVersion.
     */
    private String lastVersion;
    private String location;
    /**
     * Kept as text and never parsed, so whatever format the caller uses is stored and nothing here
     * compares or orders it.
     */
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

    public void setBuildLocation(String buildLocation) {
        this.buildLocation = buildLocation;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setConPhone(String conPhone) {
        this.conPhone = conPhone;
    }

    public void setCurrId(String currId) {
        this.currId = currId;
    }

    public void setDefinitionName(String definitionName) {
        this.definitionName = definitionName;
    }

    public void setDepartId(String departId) {
        this.departId = departId;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFinder(String finder) {
        this.finder = finder;
    }

    public void setHelpUserInfo(String helpUserInfo) {
        this.helpUserInfo = helpUserInfo;
    }

    /**
     * No range check: any int, negative included, is stored as given.
     */
    public void setIsPaid(int isPaid) {
        this.isPaid = isPaid;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * The state is free text with no set of allowed values enforced here, so a misspelled state is
     * stored unchanged.
     */
    public void setReceiptState(String receiptState) {
        this.receiptState = receiptState;
    }

    public void setRejectReasonId(String rejectReasonId) {
        this.rejectReasonId = rejectReasonId;
    }

    public void setRejectReasonName(String rejectReasonName) {
        this.rejectReasonName = rejectReasonName;
    }

    public void setRepairMaterial(String repairMaterial) {
        this.repairMaterial = repairMaterial;
    }

    public void setRepairOrderCode(String repairOrderCode) {
        this.repairOrderCode = repairOrderCode;
    }

    public void setRepairOrderId(String repairOrderId) {
        this.repairOrderId = repairOrderId;
    }

    public void setRespondTypeId(String respondTypeId) {
        this.respondTypeId = respondTypeId;
    }

    public void setRespondTypeName(String respondTypeName) {
        this.respondTypeName = respondTypeName;
    }

    /**
     * Stored as a string, so no numeric parsing or bounds apply.
     */
    public void setSize(String size) {
        this.size = size;
    }

    public void setSourId(String sourId) {
        this.sourId = sourId;
    }

    public void setSourName(String sourName) {
        this.sourName = sourName;
    }

    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public void setTaskNature(String taskNature) {
        this.taskNature = taskNature;
    }

    public void setVerificationId(String verificationId) {
        this.verificationId = verificationId;
    }

    public void setVersion(String version) {
        // Replaces version only. lastVersion keeps whatever setLastVersion last stored.
        this.version = version;
    }

}
