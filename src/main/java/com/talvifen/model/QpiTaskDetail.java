/*
 * Holds one task detail record as a serializable set of strings: task and detail ids, checker and
 * reviewed-person data, deadlines, score and penalty text, repair-order fields and CRM fields.
 * Every value, including scores, counts and times, is a String, so nothing here parses, validates
 * or cross-checks fields, and callers set and read them through plain accessors in any order. Each
 * field starts in one of three states: null, an empty string, or, for score, the text "0". A
 * getter returns that starting value until a setter replaces it.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Implements Serializable so instances can be written to object streams; every instance field is a
 * String and is therefore serializable itself.
 */
public class QpiTaskDetail implements Serializable {
	/**
	 * A fixed UID lets a stream whose field set differs from this class still load. Fields absent
	 * from such a stream come back null, because deserialization does not run this class's field
	 * initializers, so defaults such as "" or "0" are not applied.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The detail id and serverTaskId below are separate strings; nothing here links them or checks
	 * one against the other.
	 */
	private String serverTaskDetailId;
	private String serverTaskId;
	private String userAccount;
	private String checkerName;
	private String checkerAccount;
	/**
	 * Deadline and submitTime are stored as raw text, so any date format, comparison or lateness
	 * check belongs to the caller.
	 */
	private String deadline;
	private String submitTime;
	// 现场巡检描述
	private String record;
	private String attachments;
	private String conclusion;
	private String opinion;
	/**
	 * Starts as the text "0" rather than null, so a newly constructed detail reports a zero score.
	 * It is still a String, so any arithmetic needs parsing by the caller.
	 */
	private String score = "0";
	// 小类别id
	private String problemTypeId = null;
	// 小类别名称
	private String problemTypeName = null;
	// 处罚人
	private String punishPerson;
	/**
	 * Status and sync are free-form strings; the setters enforce no allowed values.
	 */
	private String status;
	// 是否同步
	private String sync;
	/**
	 * checkType and checkTypeStr are stored independently; setting one never updates the other, so
	 * callers must keep them consistent.
	 */
	private String checkType;
	private String checkTypeStr;
	// 拟扣条件分
	private String toPunishScore;
	// 整改复查人
	private String reCheckerAccount;
	// 整改复查人名称
	private String reCheckerAccountName;
	// 是否是初次来源
	private String isFirst = "";
	// 被检查人id
	private String reviewedUserId;
	// 被检查人名称
	private String reviewedUserName;
	// 设备巡检地点id
	private String devicePatrAddrIds = "";
	// 报修单ID
	private String repairOrderId;
	// 报修单号
	private String repairOrderCode = "";
	// 子任务ID
	private String subTaskId = "";
	/**
	 * 扫描时间+地址
	 */
	private String scanTimeAddress = "";

	/**
	 * 设备巡检截止时间
	 */
	private String patrolDeadLine = "";

	/**
	 * 扩展字段的内容
	 */
	private String extendsColumn = "";

	/**
	 * QPI中照片的fileID
	 */
	private String fileId = null;

	/**
	 *关闭工单的状态 (报修单)
	 */
	private String detailCloseStatus = "";
	
	/**
	 *关闭工单的类型 (报修单)
	 */
	private String detailCloseType="";

	
	/**
	 *工单转维修次数
	 */
	private String maintainNum="";

	
	/**
	 *是否是CRM接口回单
	 */
	private String isCRMConfirm="";
	
	/**
	 *CRM接口使用的 执行完成时间
	 */
	private String CRMFinishTime="";
	
	/**
	 *CRM接口使用的 解决方案信息
	 */
	private String CRMSolutionInfo="";
	
	/**
	 *CRM接口使用的 暂停截止时间
	 */
	private String CRMPauseDeadline="";
	/**
	 *CRM接口使用的 暂停原因id
	 */
	private String CRMSuspendCauseId="";
	
	public String getServerTaskId() {
		return serverTaskId;
	}

	public void setServerTaskId(String serverTaskId) {
		this.serverTaskId = serverTaskId;
	}

	public String getServerTaskDetailId() {
		return serverTaskDetailId;
	}

	public void setServerTaskDetailId(String serverTaskDetailId) {
		this.serverTaskDetailId = serverTaskDetailId;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getCheckerName() {
		return checkerName;
	}

	public void setCheckerName(String checkerName) {
		this.checkerName = checkerName;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public String getAttachments() {
		return attachments;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}

	public String getConclusion() {
		return conclusion;
	}

	public void setConclusion(String conclusion) {
		this.conclusion = conclusion;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	/**
	 * toPunishScore has no initializer and stays null until set, unlike score, which starts at
	 * "0".
	 */
	public String getToPunishScore() {
		return toPunishScore;
	}

	public void setToPunishScore(String toPunishScore) {
		this.toPunishScore = toPunishScore;
	}

	public String getReCheckerAccount() {
		return reCheckerAccount;
	}

	public void setReCheckerAccount(String reCheckerAccount) {
		this.reCheckerAccount = reCheckerAccount;
	}

	public String getReCheckerAccountName() {
		return reCheckerAccountName;
	}

	public void setReCheckerAccountName(String reCheckerAccountName) {
		this.reCheckerAccountName = reCheckerAccountName;
	}

	public String getCheckType() {
		return checkType;
	}

	public void setCheckType(String checkType) {
		this.checkType = checkType;
	}

	public String getSync() {
		return sync;
	}

	public void setSync(String sync) {
		this.sync = sync;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCheckerAccount() {
		return checkerAccount;
	}

	public void setCheckerAccount(String checkerAccount) {
		this.checkerAccount = checkerAccount;
	}

	public String getCheckTypeStr() {
		return checkTypeStr;
	}

	public void setCheckTypeStr(String checkTypeStr) {
		this.checkTypeStr = checkTypeStr;
	}

	public String getPunishPerson() {
		return punishPerson;
	}

	public void setPunishPerson(String punishPerson) {
		this.punishPerson = punishPerson;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getProblemTypeId() {
		return problemTypeId;
	}

	public void setProblemTypeId(String problemTypeId) {
		this.problemTypeId = problemTypeId;
	}

	public String getProblemTypeName() {
		return problemTypeName;
	}

	public void setProblemTypeName(String problemTypeName) {
		this.problemTypeName = problemTypeName;
	}

	/**
	 * fileId defaults to null, like the problem type fields, while every field declared after it
	 * defaults to an empty string, so callers must handle both kinds of unset value.
	 */
	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getIsFirst() {
		return isFirst;
	}

	public void setIsFirst(String isFirst) {
		this.isFirst = isFirst;
	}

	/**
	 * Defaults to an empty string, so on a constructed instance this getter returns "" rather than
	 * null until a value is set.
	 */
	public String getDevicePatrAddrIds() {
		return devicePatrAddrIds;
	}

	public void setDevicePatrAddrIds(String devicePatrAddrIds) {
		this.devicePatrAddrIds = devicePatrAddrIds;
	}

	/**
	 * repairOrderId has no initializer and starts null, while repairOrderCode starts as an empty
	 * string.
	 */
	public String getRepairOrderId() {
		return repairOrderId;
	}

	public void setRepairOrderId(String repairOrderId) {
		this.repairOrderId = repairOrderId;
	}

	public String getRepairOrderCode() {
		return repairOrderCode;
	}

	public void setRepairOrderCode(String repairOrderCode) {
		this.repairOrderCode = repairOrderCode;
	}

	public String getSubTaskId() {
		return subTaskId;
	}

	public void setSubTaskId(String subTaskId) {
		this.subTaskId = subTaskId;
	}

	public void setReviewedUserId(String reviewedUserId) {
		this.reviewedUserId = reviewedUserId;
	}

	public String getReviewedUserId() {
		return reviewedUserId;
	}

	public void setReviewedUserName(String reviewedUserName) {
		this.reviewedUserName = reviewedUserName;
	}

	public String getReviewedUserName() {
		return reviewedUserName;
	}

	public String getScanTimeAddress() {
		return scanTimeAddress;
	}

	public void setScanTimeAddress(String scanTimeAddress) {
		this.scanTimeAddress = scanTimeAddress;
	}

	public String getPatrolDeadLine() {
		return patrolDeadLine;
	}

	public void setPatrolDeadLine(String patrolDeadLine) {
		this.patrolDeadLine = patrolDeadLine;
	}

	public String getExtendsColumn() {
		return extendsColumn;
	}

	public void setExtendsColumn(String extendsColumn) {
		this.extendsColumn = extendsColumn;
	}

	public String getDetailCloseStatus() {
		return detailCloseStatus;
	}

	public void setDetailCloseStatus(String detailCloseStatus) {
		this.detailCloseStatus = detailCloseStatus;
	}

	public String getDetailCloseType() {
		return detailCloseType;
	}

	public void setDetailCloseType(String detailCloseType) {
		this.detailCloseType = detailCloseType;
	}

	/**
	 * Kept as a String, so a count such as "2" is not incremented here; any increment must parse
	 * the value and set it again.
	 */
	public String getMaintainNum() {
		return maintainNum;
	}

	public void setMaintainNum(String maintainNum) {
		this.maintainNum = maintainNum;
	}

	public String getIsCRMConfirm() {
		return isCRMConfirm;
	}

	public void setIsCRMConfirm(String isCRMConfirm) {
		this.isCRMConfirm = isCRMConfirm;
	}

	public String getCRMFinishTime() {
		return CRMFinishTime;
	}

	/**
	 * Assigns without "this." because the parameter name differs from the field only in the case
	 * of its first letter. Giving the parameter the field's exact name would turn this line into a
	 * self-assignment.
	 */
	public void setCRMFinishTime(String cRMFinishTime) {
		CRMFinishTime = cRMFinishTime;
	}

	public String getCRMSolutionInfo() {
		return CRMSolutionInfo;
	}

	public void setCRMSolutionInfo(String cRMSolutionInfo) {
		CRMSolutionInfo = cRMSolutionInfo;
	}

	public String getCRMPauseDeadline() {
		return CRMPauseDeadline;
	}

	public void setCRMPauseDeadline(String cRMPauseDeadline) {
		CRMPauseDeadline = cRMPauseDeadline;
	}

	public String getCRMSuspendCauseId() {
		return CRMSuspendCauseId;
	}

	public void setCRMSuspendCauseId(String cRMSuspendCauseId) {
		CRMSuspendCauseId = cRMSuspendCauseId;
	}
	
	
}
