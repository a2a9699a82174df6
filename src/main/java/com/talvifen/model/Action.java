/*
 * Holds the state of one action node as a Serializable bean with plain getters and setters. The
 * flags are stored as int values, and the ids and versions are stored as strings.
 */
package com.talvifen.model;

import java.io.Serializable;

public class Action implements Serializable {

	/**
	 * Fixed at 1; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String actionId, actionName;

	private String resultStatus;// 动作节点状态

	private String version;

	private int isReject;// 是否驳回

	/**
	 * Int flag like isReject; read and written only through its getter and setter.
	 */
	private int isRecieve;

	private String lastVersion;// 在驳回动作节点中上一个节点的版本号

	/**
	 * isComplete and isCancel are also int flags with no checks on their values.
	 */
	private int isComplete;

	private int isCancel;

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

	public String getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(String resultStatus) {
		this.resultStatus = resultStatus;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getIsReject() {
		return isReject;
	}

	public void setIsReject(int isReject) {
		this.isReject = isReject;
	}

	public int getIsRecieve() {
		return isRecieve;
	}

	public void setIsRecieve(int isRecieve) {
		this.isRecieve = isRecieve;
	}

	public String getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}

	public int getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(int isComplete) {
		this.isComplete = isComplete;
	}

	public int getIsCancel() {
		return isCancel;
	}

	public void setIsCancel(int isCancel) {
		this.isCancel = isCancel;
	}

}
