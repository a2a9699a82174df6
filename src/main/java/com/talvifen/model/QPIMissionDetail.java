/*
 * Carries one inspection detail keyed by taskId and detailId: checker and follow-up user, penalty
 * score and name, check type, three descriptions, attachments and deadline. Every String field
 * starts as an empty string, so a newly built object returns "" from each getter, though a setter
 * can still store null. It implements Serializable, so instances can travel through Java
 * serialization.
 */
package com.talvifen.model;

import java.io.Serializable;

public class QPIMissionDetail implements Serializable{
	/**
	 * Fixed at 1L, so edited versions of the class still read older streams. A field absent from
	 * such a stream comes back null, not "", because field initializers do not run during
	 * deserialization.
	 */
	private static final long serialVersionUID = 1L;
	
	private String taskId = "";
	private String submitTime = "";
	private String statu = "";
	private String checkUserId = "";
	private String checkUserName = "";
	private String followUserId = "";
	private String followUserName = "";
	/**
	 * Penalty score is text; the default "" will not parse as a number, so totals need a guarded
	 * parse.
	 */
	private String punishScore = "";
	private String punishName = "";
	private String checkType = "";
	private String samplingDesc = "";
	private String checkDesc = "";
	private String rectDesc = "";
	/**
	 * All attachments share one string; any separator between items is chosen by the code that
	 * fills it.
	 */
	private String attachments = "";
	private String detailId = "";
	/**
	 * The deadline is text, so comparing it with submitTime works only if both use the same
	 * format.
	 */
	private String deadline = "";
	
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getSubmitTime() {
		return submitTime;
	}
	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}
	public String getStatu() {
		return statu;
	}
	public void setStatu(String statu) {
		this.statu = statu;
	}
	public String getCheckUserId() {
		return checkUserId;
	}
	public void setCheckUserId(String checkUserId) {
		this.checkUserId = checkUserId;
	}
	public String getFollowUserId() {
		return followUserId;
	}
	public void setFollowUserId(String followUserId) {
		this.followUserId = followUserId;
	}
	public String getPunishScore() {
		return punishScore;
	}
	public void setPunishScore(String punishScore) {
		this.punishScore = punishScore;
	}
	public String getPunishName() {
		return punishName;
	}
	public void setPunishName(String punishName) {
		this.punishName = punishName;
	}
	public String getCheckType() {
		return checkType;
	}
	public void setCheckType(String checkType) {
		this.checkType = checkType;
	}
	public String getSamplingDesc() {
		return samplingDesc;
	}
	public void setSamplingDesc(String samplingDesc) {
		this.samplingDesc = samplingDesc;
	}
	public String getCheckDesc() {
		return checkDesc;
	}
	public void setCheckDesc(String checkDesc) {
		this.checkDesc = checkDesc;
	}
	public String getRectDesc() {
		return rectDesc;
	}
	public void setRectDesc(String rectDesc) {
		this.rectDesc = rectDesc;
	}
	public String getAttachments() {
		return attachments;
	}
	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}
	public String getDetailId() {
		return detailId;
	}
	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}
	public String getCheckUserName() {
		return checkUserName;
	}
	public void setCheckUserName(String checkUserName) {
		this.checkUserName = checkUserName;
	}
	public String getFollowUserName() {
		return followUserName;
	}
	public void setFollowUserName(String followUserName) {
		this.followUserName = followUserName;
	}
	public String getDeadline() {
		return deadline;
	}
	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}
	
}
