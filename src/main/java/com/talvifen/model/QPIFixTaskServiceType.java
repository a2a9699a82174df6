/*
 * Holds one service-type entry as an id, a name and a state, all Strings that start as null and
 * pass through their getters and setters unchanged.
 */
package com.talvifen.model;

public class QPIFixTaskServiceType {
	
	private String taskServiceTypeId = null;

	private String taskServiceTypeName= null;

	/**
	 * State is free text; no value is checked or defaulted here.
	 */
	private String taskServiceTypeState= null;

	public String getTaskServiceTypeId() {
		return taskServiceTypeId;
	}

	public void setTaskServiceTypeId(String taskServiceTypeId) {
		this.taskServiceTypeId = taskServiceTypeId;
	}

	public String getTaskServiceTypeName() {
		return taskServiceTypeName;
	}

	public void setTaskServiceTypeName(String taskServiceTypeName) {
		this.taskServiceTypeName = taskServiceTypeName;
	}

	public String getTaskServiceTypeState() {
		return taskServiceTypeState;
	}

	public void setTaskServiceTypeState(String taskServiceTypeState) {
		this.taskServiceTypeState = taskServiceTypeState;
	}
}
