/*
 * Serializable record for one QPI remote-close approval request: int id and status, the request
 * time as a Date, the applicant name, and the QPI category, close reason, score and range as
 * strings. Each field has a plain getter and setter with no validation.
 */
package com.selnedor.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 功能：QPI审批实体类
 */
public class QPICloseApprove implements Serializable{


	private static final long serialVersionUID = 1L;
	
	private int approveId;
	/**
	 * Status is a bare int with no constants defined here; whatever value is set is stored as
	 * given.
	 */
	private int approveStatus;
	/**
	 * Stored as a java.util.Date, unlike the string times in the other approval classes; the
	 * getter returns the same mutable object, so a caller that changes it changes this record.
	 */
	private Date approveTime;//时间
	private String approveUsername;//申请人员
	private String approveQPICategory;//QPI缺陷类型
	private String approveQPICloseReason;//远程关闭的原因
	/**
	 * The score is kept as text, so a caller must parse it before doing any arithmetic.
	 */
	private String approveQPIScore;//QPI即时得分
	private String approveQPIRange;//QPI包含范围
	
	/** 
	 * 函数名称 : getApproveId  
	 * 功能描述	: 申请ID
	 *:int
	 */
	public int getApproveId() {
		return approveId;
	}

	public void setApproveId(int approveId) {
		this.approveId = approveId;
	}
	/**
	 * 函数名称 : getApproveStatus 
	 * 功能描述 : 申请状态
	 * @return :int
	 */
	public int getApproveStatus() {
		return approveStatus;
	}

	public void setApproveStatus(int approveStatus) {
		this.approveStatus = approveStatus;
	}
	/**
	 * 函数名称 : getApproveTime 
	 * 功能描述 : 申请时间
	 * @return :Date
	 */
	public Date getApproveTime() {
		return approveTime;
	}

	public void setApproveTime(Date approveTime) {
		this.approveTime = approveTime;
	}
	/**
	 * 
	 * 函数名称 : getApproveUsername 
	 * 功能描述 : 申请用户名
	 * @return :String
	 */
	public String getApproveUsername() {
		return approveUsername;
	}

	public void setApproveUsername(String approveUsername) {
		this.approveUsername = approveUsername;
	}
	/**
	 * 
	 * 函数名称 : getApproveQPICategory 
	 * 功能描述 : QPI缺陷类型
	 * @return :String
	 */
	public String getApproveQPICategory() {
		return approveQPICategory;
	}

	public void setApproveQPICategory(String approveQPICategory) {
		this.approveQPICategory = approveQPICategory;
	}

	public String getApproveQPICloseReason() {
		return approveQPICloseReason;
	}

	public void setApproveQPICloseReason(String approveQPICloseReason) {
		this.approveQPICloseReason = approveQPICloseReason;
	}
	public String getApproveQPIScore() {
		return approveQPIScore;
	}
	public void setApproveQPIScore(String approveQPIScore) {
		this.approveQPIScore = approveQPIScore;
	}
	public String getApproveQPIRange() {
		return approveQPIRange;
	}
	public void setApproveQPIRange(String approveQPIRange) {
		this.approveQPIRange = approveQPIRange;
	}
	
	
}
