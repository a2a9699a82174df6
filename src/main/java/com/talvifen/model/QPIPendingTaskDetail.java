/*
 * Holds one inspection item awaiting work, with its code, value, content, method, evaluation
 * standard and score, plus a maintenance task id and status. Numeric fields start at fixed
 * defaults: qpi_id and qpiTaskType at -1, and spaceCoverRate and interval at 0. String fields
 * start at null, and every setter stores its argument unchanged.
 */
package com.talvifen.model;

/**
 * 普通检查任务详情类
 *
 */
public class QPIPendingTaskDetail {

	/**
	 * As a primitive long this is never null; until setQpi_id runs, the getter returns -1.
	 */
	private long qpi_id = -1;
	private String qpiStatus = null;
	private String qpiProjectName = null;
	private String qpiCode = null;
	private String qpiValue = null;
	private String qpiContent = null;
	private String qpiMethod = null;
	private String qpiServerId = null;
	/**
	 * An int that defaults to -1, so an unset type reads differently from a type set to 0.
	 */
	private int qpiTaskType = -1;
	private String evalStandard = null;
	private String evalScore = null;
	/**
	 * Kept as a String rather than a boolean, so any sync value is accepted without checking.
	 */
	private String sync = null;

	private String taskEndTime = null;
	private String maintainTaskId = null;
	private String maintainTaskStatus = null;
	/**
	 * A double with no range check; its scale, fraction or percentage, is not fixed here, so
	 * callers must agree on it.
	 */
	private double spaceCoverRate = 0;
	/**
	 * Starts at 0, and no unit or lower bound is enforced, so negative values are stored as given.
	 */
	private int interval = 0;

	public long getQpi_id() {
		return qpi_id;
	}
	public void setQpi_id(long qpi_id) {
		this.qpi_id = qpi_id;
	}
	public String getQpiStatus() {
		return qpiStatus;
	}
	public String getQpiServerId() {
		return qpiServerId;
	}
	public void setQpiServerId(String qpiServerId) {
		this.qpiServerId = qpiServerId;
	}
	public void setQpiStatus(String qpiStatus) {
		this.qpiStatus = qpiStatus;
	}
	public String getQpiProjectName() {
		return qpiProjectName;
	}
	public void setQpiProjectName(String qpiProjectName) {
		this.qpiProjectName = qpiProjectName;
	}
	public String getQpiCode() {
		return qpiCode;
	}
	public void setQpiCode(String qpiCode) {
		this.qpiCode = qpiCode;
	}
	public String getQpiValue() {
		return qpiValue;
	}
	public void setQpiValue(String qpiValue) {
		this.qpiValue = qpiValue;
	}
	public String getQpiContent() {
		return qpiContent;
	}
	public void setQpiContent(String qpiContent) {
		this.qpiContent = qpiContent;
	}
	public String getQpiMethod() {
		return qpiMethod;
	}
	public void setQpiMethod(String qpiMethod) {
		this.qpiMethod = qpiMethod;
	}
	public int getQpiTaskType() {
		return qpiTaskType;
	}
	public void setQpiTaskType(int qpiTaskType) {
		this.qpiTaskType = qpiTaskType;
	}
	public String getEvalStandard() {
		return evalStandard;
	}
	public void setEvalStandard(String evalStandard) {
		this.evalStandard = evalStandard;
	}
	public String getEvalScore() {
		return evalScore;
	}
	public void setEvalScore(String evalScore) {
		this.evalScore = evalScore;
	}
	public String getSync() {
		return sync;
	}
	public void setSync(String sync) {
		this.sync = sync;
	}
	public String getTaskEndTime() {
		return taskEndTime;
	}
	public void setTaskEndTime(String taskEndTime) {
		this.taskEndTime = taskEndTime;
	}
	public String getMaintainTaskId() {
		return maintainTaskId;
	}
	public void setMaintainTaskId(String maintainTaskId) {
		this.maintainTaskId = maintainTaskId;
	}
	public void setSpaceCoverRate(double spaceCoverRate) {
		this.spaceCoverRate = spaceCoverRate;
	}
	public double getSpaceCoverRate() {
		return spaceCoverRate;
	}
	public void setInterval(int interval) {
		this.interval = interval;
	}
	public int getInterval() {
		return interval;
	}
	public String getMaintainTaskStatus() {
		return maintainTaskStatus;
	}
	public void setMaintainTaskStatus(String maintainTaskStatus) {
		this.maintainTaskStatus = maintainTaskStatus;
	}
}
