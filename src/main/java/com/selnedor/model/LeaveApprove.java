package com.selnedor.model;

import java.io.Serializable;

/**
 * 
 * 
 * 功能：休假申请实体类
 */
public class LeaveApprove implements Serializable {

	/**
	 * 审批状态——新休假
	 */
	public static final int APPROVE_STATUS_NEW = 1;

	/**
	 * 审批状态——已查看
	 */
	public static final int APPROVE_STATUS_READED = 2;

	/**
	 * 审批状态——已同意
	 */
	public static final int APPROVE_STATUS_AGREED = 3;

	/**
	 * 审批状态——已否决
	 */
	public static final int APPROVE_STATUS_DENIED = 4;

	/**
	 * 审批状态——已审批
	 */
	public static final int APPROVE_STATUS_APPROVED = 5;

	/**
	 * 审批状态——异常
	 */
	public static final int APPROVE_STATUS_EXCEPTION = 6;

	/**
	 * Fixed at 1L. Data serialized before a field was added still reads back, with the new field
	 * left at its default.
	 */
	private static final long serialVersionUID = 1L;
	private String approveId;
	/**
	 * Holds one of the APPROVE_STATUS_* values from 1 to 6, which use the same numbering as
	 * CloseTaskApprove. The setter does not check the range, and 0 means never set.
	 */
	private int approveStatus;
	/**
	 * Application time, kept as a raw string with no format check in this class.
	 */
	private String approveTime;
	// 休假类型
	private String approveLeaveType;
	// 休假时长（天）
	private String approveLeaveDays;
	// 休假开始时间
	private String approveLeaveStart;
	// 休假结束时间
	private String approveLeaveEnd;
	// 申请人姓名
	private String approvePersonName;
	// 申请人项目
	private String approvePersonProject;
	// 申请人职位
	private String approvePersonPosition;
	// 操作时间
	private String approveOperationTime;
	// 操作人
	private String approveOperator;
	
	/**
	 * Stored exactly as given. The setter does no validation.
	 */
	private String approveAttachment;
	// 请假申请表地址
	private String approveRepUrl;
	

	/**
	 * 函数名称 : getApproveId 
	 * 功能描述 : 获取申请表单ID
	 * @return :String
	 */
	public String getApproveId() {
		// The ID is a String here, while QPICloseApprove uses an int approveId.
		return approveId;
	}

	public void setApproveId(String approveId) {
		this.approveId = approveId;
	}
	
	/**
	 * 函数名称 : getApproveStatus 
	 * 功能描述 : 审批状态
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
	 * @return :String
	 */
	public String getApproveTime() {
		return approveTime;
	}

	public void setApproveTime(String approveTime) {
		this.approveTime = approveTime;
	}

	/**
	 * 函数名称 : getApproveLeaveType 
	 * 功能描述 : 休假类型
	 * @return :String
	 */
	public String getApproveLeaveType() {
		return approveLeaveType;
	}

	public void setApproveLeaveType(String approveLeaveType) {
		this.approveLeaveType = approveLeaveType;
	}

	/**
	 * 函数名称 : getApproveLeaveDays 
	 * 功能描述 : 休假时长（天）
	 * @return :String
	 */
	public String getApproveLeaveDays() {
		return approveLeaveDays;
	}

	public void setApproveLeaveDays(String approveLeaveDays) {
		this.approveLeaveDays = approveLeaveDays;
	}

	/**
	 * 函数名称 : getApproveLeaveStart 
	 * 功能描述 : 休假起始时间
	 * @return :String
	 */
	public String getApproveLeaveStart() {
		return approveLeaveStart;
	}

	public void setApproveLeaveStart(String approveLeaveStart) {
		this.approveLeaveStart = approveLeaveStart;
	}

	/**
	 * 函数名称 : getApproveLeaveEnd 
	 * 功能描述 : 休假结束时间
	 * @return :String
	 */
	public String getApproveLeaveEnd() {
		return approveLeaveEnd;
	}

	public void setApproveLeaveEnd(String approveLeaveEnd) {
		this.approveLeaveEnd = approveLeaveEnd;
	}

	/**
	 * 函数名称 : getApprovePersonName 
	 * 功能描述 : 申请人用户名（中文）
	 * @return :String
	 */
	public String getApprovePersonName() {
		return approvePersonName;
	}

	public void setApprovePersonName(String approvePersonName) {
		this.approvePersonName = approvePersonName;
	}

	/**
	 * 函数名称 : getApprovePersonProject 
	 * 功能描述 : 申请人所在项目
	 * @return :String
	 */
	public String getApprovePersonProject() {
		return approvePersonProject;
	}

	public void setApprovePersonProject(String approvePersonProject) {
		this.approvePersonProject = approvePersonProject;
	}

	/**
	 * 函数名称 : getApprovePersonPosition 
	 * 功能描述 : 申请人职位
	 * @return :String
	 */
	public String getApprovePersonPosition() {
		return approvePersonPosition;
	}

	public void setApprovePersonPosition(String approvePersonPosition) {
		this.approvePersonPosition = approvePersonPosition;
	}

	/**
	 * 函数名称 : getApproveOperationTime 
	 * 功能描述 : 操作时间
	 * @return :String
	 */
	public String getApproveOperationTime() {
		return approveOperationTime;
	}

	public void setApproveOperationTime(String approveOperationTime) {
		this.approveOperationTime = approveOperationTime;
	}

	/**
	 * 函数名称 : getApproveOperator 
	 * 功能描述 : 操作人
	 * @return :String
	 */
	public String getApproveOperator() {
		return approveOperator;
	}

	public void setApproveOperator(String approveOperator) {
		this.approveOperator = approveOperator;
	}

	public String getApproveAttachment() {
		return approveAttachment;
	}

	public void setApproveAttachment(String approveAttachment) {
		this.approveAttachment = approveAttachment;
	}

	public String getApproveRepUrl() {
		return approveRepUrl;
	}

	public void setApproveRepUrl(String approveRepUrl) {
		this.approveRepUrl = approveRepUrl;
	}
}
