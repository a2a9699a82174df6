package com.selnedor.model;

import java.io.Serializable;

/**
 * 功能：关闭任务实体类
 */
public class CloseTaskApprove implements Serializable {
	/**
	 * 审批状态——新任务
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
	 * 审批状态——已驳回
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
	 * Fixed at 1L. Under Java serialization, data written before a field was added still reads
	 * back, with the new field left at its default.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Task ID. This is distinct from closeTaskRecordId, which identifies the close-task form.
	 */
	private String closeTaskId;
	/**
	 * Holds one of the APPROVE_STATUS_* values from 1 to 6. The setter does not check the range,
	 * and 0 means it was never set.
	 */
	private int approveStatus;
	private String closeTaskRecordId;
	private String closeTaskPersonName;
	/**
	 * Operation time and send time are raw strings. No parsing or format check happens in this
	 * class.
	 */
	private String closeTaskOperationtime;
	private String closeTaskOperator;
	private String closeTaskRepurl;
	/**
	 * Send time, kept as a String like the other times, so it must be parsed before any comparison
	 * or sorting.
	 */
	private String closeTaskTime;
	private String closeTaskCause;
	/**
	 * 函数名称 : getCloseTaskId 
	 * 功能描述 :任务ID
	 * @return :String
	 */
	public String getCloseTaskId() {
		return closeTaskId;
	}

	public void setCloseTaskId(String closeTaskId) {
		this.closeTaskId = closeTaskId;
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
	 * 函数名称 : getCloseTaskRecordId 
	 * 功能描述 :关闭任务表单ID
	 * @return :String
	 */
	public String getCloseTaskRecordId() {
		return closeTaskRecordId;
	}

	public void setCloseTaskRecordId(String closeTaskRecordId) {
		this.closeTaskRecordId = closeTaskRecordId;
	}
	/**
	 * 函数名称 : getCloseTaskPersonName 
	 * 功能描述 : 申请人用户名（中文）
	 * @return :String
	 */
	public String getCloseTaskPersonName() {
		return closeTaskPersonName;
	}
	
	public void setCloseTaskPersonName(String closeTaskPersonName) {
		this.closeTaskPersonName = closeTaskPersonName;
	}
	
	/**
	 * 函数名称 : getCloseTaskOperationtime 
	 * 功能描述 : 操作时间
	 * @return :String
	 */
	public String getCloseTaskOperationtime() {
		return closeTaskOperationtime;
	}

	public void setCloseTaskOperationtime(String closeTaskOperationtime) {
		this.closeTaskOperationtime = closeTaskOperationtime;
	}
	/**
	 * 
	 * 函数名称 : getCloseTaskOperator 
	 * 功能描述 :操作人
	 * @return :String
	 */
	public String getCloseTaskOperator() {
		return closeTaskOperator;
	}

	public void setCloseTaskOperator(String closeTaskOperator) {
		this.closeTaskOperator = closeTaskOperator;
	}
	/**
	 * 
	 * 函数名称 : getCloseTaskRepurl 
	 * 功能描述 :表单链接地址
	 * @return :String
	 */
	public String getCloseTaskRepurl() {
		return closeTaskRepurl;
	}

	public void setCloseTaskRepurl(String closeTaskRepurl) {
		this.closeTaskRepurl = closeTaskRepurl;
	}
	/**
	 * 
	 * 函数名称 : getCloseTaskTime 
	 * 功能描述 :发送时间
	 * @return :String
	 */
	public String getCloseTaskTime() {
		return closeTaskTime;
	}

	public void setCloseTaskTime(String closeTaskTime) {
		this.closeTaskTime = closeTaskTime;
	}
	/**
	 * 
	 * 函数名称 : getCloseTaskCause 
	 * 功能描述 :关闭任务原因
	 * @return :String
	 */
	public String getCloseTaskCause() {
		return closeTaskCause;
	}
	
	public void setCloseTaskCause(String closeTaskCause) {
		this.closeTaskCause = closeTaskCause;
	}
	
}
