/*
 * Holds one task check item: a local database row id, server and task ids, the item's code,
 * description, content and check method, a string score and several int settings. Some fields
 * start at sentinel values rather than zero: qpiTaskType starts at -1 and preType at -10. The qpi
 * strings, oriUser, taskId and sync start null. Accessors simply read and write the fields.
 */
package com.talvifen.model;

import java.io.Serializable;

public class TaskRecord implements Serializable {
	/**
	 * A fixed UID lets streams with a different field set still load. Fields missing from such a
	 * stream deserialize to 0 or null, not to the -1 and -10 initial values, because field
	 * initializers are skipped.
	 */
	private static final long serialVersionUID = -1899006276606089151L;

	// 本地数据库id
	private long id;
	// 检查区域-id
	private String serverID;
	// 小类别id
	private String qpiId = null;
	// 小类别编号
	private String qpiCode = null;
	// 小类别描述
	private String qpiDesc = null;
	// 小类别内容
	private String qpiContent = null;
	// 小类别检查方法
	private String qpiCheckMethod = null;
	// 小类别检查项类型
	private int qpiTaskType = -1;
	// 类型
	private int type;
	// 得分
	private String score;
	// 之前的类型
	private int preType = -10;
	// 原始任务用户
	private String oriUser = null;
	// 任务id
	private String taskId = null;
	
	// 设备巡检 保养任务ID
	private String maintainTaskId;
	
	// 是否同步
	private String sync = null;
	// 时间间隔
	private int interval = 0;
	// 项目名称
	private String projectName;
	public String getSync() {
		return sync;
	}

	public void setSync(String sync) {
		this.sync = sync;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * The long id is 0 until set, so 0 marks a record that has not yet been given a database id.
	 */
	public long getId() {
		return id;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getServerID() {
		return serverID;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getScore() {
		return score;
	}

	public String getOriUser() {
		return oriUser;
	}

	public void setOriUser(String oriUser) {
		this.oriUser = oriUser;
	}

	/**
	 * Returns -10 until set, which keeps an unset previous type apart from a set type of 0.
	 */
	public int getPreType() {
		return preType;
	}

	public void setPreType(int preType) {
		this.preType = preType;
	}

	public void setTaskId(String taskid) {
		this.taskId = taskid;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getQpiContent() {
		return qpiContent;
	}

	public void setQpiContent(String qpiContent) {
		this.qpiContent = qpiContent;
	}

	public String getQpiCheckMethod() {
		return qpiCheckMethod;
	}

	public void setQpiCheckMethod(String qpiCheckMethod) {
		this.qpiCheckMethod = qpiCheckMethod;
	}

	/**
	 * Returns -1 until a type is set.
	 */
	public int getQpiTaskType() {
		return qpiTaskType;
	}

	public void setQpiTaskType(int qpiTaskType) {
		this.qpiTaskType = qpiTaskType;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	/**
	 * interval starts at 0; this class attaches no unit to it.
	 */
	public int getInterval() {
		return interval;
	}

	public String getQpiId() {
		return qpiId;
	}

	public void setQpiId(String qpiId) {
		this.qpiId = qpiId;
	}

	public String getQpiCode() {
		return qpiCode;
	}

	public void setQpiCode(String qpiCode) {
		this.qpiCode = qpiCode;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectName() {
		return projectName;
	}

	public String getMaintainTaskId() {
		return maintainTaskId;
	}

	public void setMaintainTaskId(String maintainTaskId) {
		this.maintainTaskId = maintainTaskId;
	}
	
	public void setQpiDesc(String qpiDesc) {
		this.qpiDesc = qpiDesc;
	}

	public String getQpiDesc() {
		return qpiDesc;
	}


}
