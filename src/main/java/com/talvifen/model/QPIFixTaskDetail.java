/*
 * Holds one line of work recorded against a repair task: who submitted it and who follows it up,
 * the material and maintenance item involved, the time taken and the price parts. Every field is a
 * String that starts as null, and each setter stores its argument as given. The task link is only
 * the text in detailTaskId, and the price fields are independent, so no total is ever computed
 * from the parts inside this class.
 */
package com.talvifen.model;

public class QPIFixTaskDetail {
	
	private String detailId=null;
	
	private String detailRecord=null;
	
	/**
	 * Two separate state strings are kept, detailSelectState and detailRecordState; updating one
	 * leaves the other as it was.
	 */
	private String detailSelectState=null;
	
	private String detailRecordState=null;
	
	private String detailSubmitTime=null;
	
	private String detailSubmitUserId=null;
	
	private String detailSubmitUserName=null;
	
	private String detailFollowUpUserId=null;
	
	private String detailFollowUpUserName=null;
	
	private String detailMaterial=null;
	
	private String detailMaintainProject=null;
	
	/**
	 * Duration is text with no unit fixed here; a caller doing arithmetic must parse it and handle
	 * null or empty values.
	 */
	private String detailDuration=null;
	
	/**
	 * Price parts are stored as given, and detailSumPrice is never recalculated from them. After
	 * setting the parts to 30, 50 and 20, getDetailSumPrice still returns whatever was last
	 * stored, not 100, so a caller editing any part must also set the sum.
	 */
	private String detailArtificationPrice=null;
	
	private String detailLabourCharges=null;
	
	private String detailMaterialPrice=null;
	
	private String detailSumPrice=null;
	
	/**
	 * Holds the task link as plain text only; no object reference is kept, so resolving it is up
	 * to the caller.
	 */
	private String detailTaskId=null;
	

	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public String getDetailRecord() {
		return detailRecord;
	}

	public void setDetailRecord(String detailRecord) {
		this.detailRecord = detailRecord;
	}

	public String getDetailSelectState() {
		return detailSelectState;
	}

	public void setDetailSelectState(String detailSelectState) {
		this.detailSelectState = detailSelectState;
	}

	public String getDetailSubmitTime() {
		return detailSubmitTime;
	}

	public void setDetailSubmitTime(String detailSubmitTime) {
		this.detailSubmitTime = detailSubmitTime;
	}

	public String getDetailSubmitUserId() {
		return detailSubmitUserId;
	}

	public void setDetailSubmitUserId(String detailSubmitUserId) {
		this.detailSubmitUserId = detailSubmitUserId;
	}

	public String getDetailSubmitUserName() {
		return detailSubmitUserName;
	}

	public void setDetailSubmitUserName(String detailSubmitUserName) {
		this.detailSubmitUserName = detailSubmitUserName;
	}

	public String getDetailFollowUpUserId() {
		return detailFollowUpUserId;
	}

	public void setDetailFollowUpUserId(String detailFollowUpUserId) {
		this.detailFollowUpUserId = detailFollowUpUserId;
	}

	public String getDetailFollowUpUserName() {
		return detailFollowUpUserName;
	}

	public void setDetailFollowUpUserName(String detailFollowUpUserName) {
		this.detailFollowUpUserName = detailFollowUpUserName;
	}

	public String getDetailMaterial() {
		return detailMaterial;
	}

	public void setDetailMaterial(String detailMaterial) {
		this.detailMaterial = detailMaterial;
	}

	public String getDetailMaintainProject() {
		return detailMaintainProject;
	}

	public void setDetailMaintainProject(String detailMaintainProject) {
		this.detailMaintainProject = detailMaintainProject;
	}

	public String getDetailDuration() {
		return detailDuration;
	}

	public void setDetailDuration(String detailDuration) {
		this.detailDuration = detailDuration;
	}

	public String getDetailArtificationPrice() {
		return detailArtificationPrice;
	}

	public void setDetailArtificationPrice(String detailArtificationPrice) {
		this.detailArtificationPrice = detailArtificationPrice;
	}

	public String getDetailLabourCharges() {
		return detailLabourCharges;
	}

	public void setDetailLabourCharges(String detailLabourCharges) {
		this.detailLabourCharges = detailLabourCharges;
	}

	public String getDetailMaterialPrice() {
		return detailMaterialPrice;
	}

	public void setDetailMaterialPrice(String detailMaterialPrice) {
		this.detailMaterialPrice = detailMaterialPrice;
	}

	public String getDetailSumPrice() {
		return detailSumPrice;
	}

	public void setDetailSumPrice(String detailSumPrice) {
		this.detailSumPrice = detailSumPrice;
	}

	public String getDetailTaskId() {
		return detailTaskId;
	}

	public void setDetailTaskId(String detailTaskId) {
		this.detailTaskId = detailTaskId;
	}

	/**
	 * The accessors for detailRecordState come last, although the field is declared fourth; they
	 * store and return it like the others.
	 */
	public String getDetailRecordState() {
		return detailRecordState;
	}

	public void setDetailRecordState(String detailRecordState) {
		this.detailRecordState = detailRecordState;
	}
	
	

}
