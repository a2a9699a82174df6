/*
 * Holds one task-source entry as id, name and state Strings, each null until set and stored or
 * returned unchanged by its accessor.
 */
package com.talvifen.model;

public class QPIFixTaskSource {
	
	private String taskSourceId = null;

	private String taskSourceName= null;

	/**
	 * Free-text state with no check or default.
	 */
	private String taskSourceState= null;

	public String getTaskSourceId() {
		return taskSourceId;
	}

	public void setTaskSourceId(String taskSourceId) {
		this.taskSourceId = taskSourceId;
	}

	public String getTaskSourceName() {
		return taskSourceName;
	}

	public void setTaskSourceName(String taskSourceName) {
		this.taskSourceName = taskSourceName;
	}

	public String getTaskSourceState() {
		return taskSourceState;
	}

	public void setTaskSourceState(String taskSourceState) {
		this.taskSourceState = taskSourceState;
	}
}
