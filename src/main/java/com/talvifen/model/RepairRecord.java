/*
 * Holds one record of a repair order as mutable fields, most of them written by setters with no
 * checks or conversion. Only receiptState and repairOrderId can be read back through getters.
 * repairOrderId is a plain string rather than a reference to a RepairOrder object, so changes made
 * to an order object never reach the record.
 */
package com.talvifen.model;

/**
 * A step record of a repair order: action, follower, categories, money and satisfaction.
 */
public class RepairRecord implements java.io.Serializable {

    /**
     * Kept fixed so serialized records stay readable after fields are added or removed. Changing
     * it stops older streams from being read.
     */
    private static final long serialVersionUID = 1L;

    private String receiptState;
    private String repairOrderId;
    private String actionId;
    private String actionName;
    private String attachments;
    /**
     * A string, so no count or bounds are checked against the second and third category fields
     * below.
     */
    private String cateNumber;
    private String definitionName;
    private String extendInfo;
    private String followId;
    private String followName;
    private String guidance;
    /**
     * Stored as one string. Whatever separator a caller uses, this class does not split, parse or
     * de-duplicate it.
     */
    private String helpUserIds;
    /**
     * An int flag that is 0 when never set. Any int is accepted.
     */
    private int isTimeoutComplete;
    private String lacMaterialType;
    private String lacMaterialTypeId;
    private String moreCateIds;
    /**
     * Unlike isTimeoutComplete, this and readFlag are strings, so an unset value is null rather
     * than 0.
     */
    private String payTypeId;
    private String readFlag;
    private String recordDesc;
    private String recordId;
    private String rejectReasonId;
    private String rejectReasonName;
    private String respondTypeId;
    private String respondTypeName;
    private String satisfactionId;
    /**
     * The second and third category levels are independent id/name pairs. Setting an id never
     * fills in its name.
     */
    private String secondCateId;
    private String secondCateName;
    private String size;
    private String submitDate;
    private String thirdCateId;
    private String thirdCateName;
    /**
     * Money is kept as text, so no rounding or numeric conversion happens here, and non-numeric
     * text is accepted too.
     */
    private String totalMoney;
    private String userId;
    private String userName;

    /**
     * Returns the stored reference, which is null if the setter never ran.
     */
    public String getReceiptState() {
        return receiptState;
    }

    public void setReceiptState(String receiptState) {
        this.receiptState = receiptState;
    }

    /**
     * Null until setRepairOrderId runs. The record never derives this value from any other field.
     */
    public String getRepairOrderId() {
        return repairOrderId;
    }

    public void setRepairOrderId(String repairOrderId) {
        this.repairOrderId = repairOrderId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public void setCateNumber(String cateNumber) {
        this.cateNumber = cateNumber;
    }

    public void setDefinitionName(String definitionName) {
        this.definitionName = definitionName;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public void setFollowId(String followId) {
        this.followId = followId;
    }

    public void setFollowName(String followName) {
        this.followName = followName;
    }

    public void setGuidance(String guidance) {
        this.guidance = guidance;
    }

    public void setHelpUserIds(String helpUserIds) {
        this.helpUserIds = helpUserIds;
    }

    public void setIsTimeoutComplete(int isTimeoutComplete) {
        this.isTimeoutComplete = isTimeoutComplete;
    }

    public void setLacMaterialType(String lacMaterialType) {
        this.lacMaterialType = lacMaterialType;
    }

    public void setLacMaterialTypeId(String lacMaterialTypeId) {
        this.lacMaterialTypeId = lacMaterialTypeId;
    }

    /**
     * Kept as one string apart from secondCateId and thirdCateId, and nothing keeps them
     * consistent with each other.
     */
    public void setMoreCateIds(String moreCateIds) {
        this.moreCateIds = moreCateIds;
    }

    public void setPayTypeId(String payTypeId) {
        this.payTypeId = payTypeId;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public void setRecordDesc(String recordDesc) {
        this.recordDesc = recordDesc;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRejectReasonId(String rejectReasonId) {
        this.rejectReasonId = rejectReasonId;
    }

    public void setRejectReasonName(String rejectReasonName) {
        this.rejectReasonName = rejectReasonName;
    }

    public void setRespondTypeId(String respondTypeId) {
        this.respondTypeId = respondTypeId;
    }

    public void setRespondTypeName(String respondTypeName) {
        this.respondTypeName = respondTypeName;
    }

    /**
     * Stored as given, with no check against a list of valid ids.
     */
    public void setSatisfactionId(String satisfactionId) {
        this.satisfactionId = satisfactionId;
    }

    public void setSecondCateId(String secondCateId) {
        this.secondCateId = secondCateId;
    }

    public void setSecondCateName(String secondCateName) {
        this.secondCateName = secondCateName;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    public void setThirdCateId(String thirdCateId) {
        this.thirdCateId = thirdCateId;
    }

    public void setThirdCateName(String thirdCateName) {
        this.thirdCateName = thirdCateName;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
