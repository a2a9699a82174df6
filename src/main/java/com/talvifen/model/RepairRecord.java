package com.talvifen.model;

/**
 * A step record of a repair order: action, follower, categories, money and satisfaction.
 */
public class RepairRecord implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String receiptState;
    private String repairOrderId;
    private String actionId;
    private String actionName;
    private String attachments;
    private String cateNumber;
    private String definitionName;
    private String extendInfo;
    private String followId;
    private String followName;
    private String guidance;
    private String helpUserIds;
    private int isTimeoutComplete;
    private String lacMaterialType;
    private String lacMaterialTypeId;
    private String moreCateIds;
    private String payTypeId;
    private String readFlag;
    private String recordDesc;
    private String recordId;
    private String rejectReasonId;
    private String rejectReasonName;
    private String respondTypeId;
    private String respondTypeName;
    private String satisfactionId;
    private String secondCateId;
    private String secondCateName;
    private String size;
    private String submitDate;
    private String thirdCateId;
    private String thirdCateName;
    private String totalMoney;
    private String userId;
    private String userName;

    public String getReceiptState() {
        return receiptState;
    }

    public void setReceiptState(String receiptState) {
        this.receiptState = receiptState;
    }

    public String getRepairOrderId() {
        return repairOrderId;
    }

    public void setRepairOrderId(String repairOrderId) {
        this.repairOrderId = repairOrderId;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getCateNumber() {
        return cateNumber;
    }

    public void setCateNumber(String cateNumber) {
        this.cateNumber = cateNumber;
    }

    public String getDefinitionName() {
        return definitionName;
    }

    public void setDefinitionName(String definitionName) {
        this.definitionName = definitionName;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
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

    public String getGuidance() {
        return guidance;
    }

    public void setGuidance(String guidance) {
        this.guidance = guidance;
    }

    public String getHelpUserIds() {
        return helpUserIds;
    }

    public void setHelpUserIds(String helpUserIds) {
        this.helpUserIds = helpUserIds;
    }

    public int getIsTimeoutComplete() {
        return isTimeoutComplete;
    }

    public void setIsTimeoutComplete(int isTimeoutComplete) {
        this.isTimeoutComplete = isTimeoutComplete;
    }

    public String getLacMaterialType() {
        return lacMaterialType;
    }

    public void setLacMaterialType(String lacMaterialType) {
        this.lacMaterialType = lacMaterialType;
    }

    public String getLacMaterialTypeId() {
        return lacMaterialTypeId;
    }

    public void setLacMaterialTypeId(String lacMaterialTypeId) {
        this.lacMaterialTypeId = lacMaterialTypeId;
    }

    public String getMoreCateIds() {
        return moreCateIds;
    }

    public void setMoreCateIds(String moreCateIds) {
        this.moreCateIds = moreCateIds;
    }

    public String getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(String payTypeId) {
        this.payTypeId = payTypeId;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public String getRecordDesc() {
        return recordDesc;
    }

    public void setRecordDesc(String recordDesc) {
        this.recordDesc = recordDesc;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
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

    public String getSatisfactionId() {
        return satisfactionId;
    }

    public void setSatisfactionId(String satisfactionId) {
        this.satisfactionId = satisfactionId;
    }

    public String getSecondCateId() {
        return secondCateId;
    }

    public void setSecondCateId(String secondCateId) {
        this.secondCateId = secondCateId;
    }

    public String getSecondCateName() {
        return secondCateName;
    }

    public void setSecondCateName(String secondCateName) {
        this.secondCateName = secondCateName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    public String getThirdCateId() {
        return thirdCateId;
    }

    public void setThirdCateId(String thirdCateId) {
        this.thirdCateId = thirdCateId;
    }

    public String getThirdCateName() {
        return thirdCateName;
    }

    public void setThirdCateName(String thirdCateName) {
        this.thirdCateName = thirdCateName;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
