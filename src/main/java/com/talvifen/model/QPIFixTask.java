/*
 * Holds one repair task as a mutable bean of twenty-one String fields, each starting as null and
 * read or written through a getter and setter pair that returns or stores the value unchanged.
 * Creator, follow-up user, category, source, service type and project are each carried twice, as
 * an id and as a name, and nothing here keeps the two in step. Times, version bounds and size are
 * also text, so any parsing, comparison or formatting happens in the code that fills or reads the
 * object.
 */
package com.talvifen.model;

public class QPIFixTask {
	
	/**
	 * Separate from fixTaskNO; both are free text, and neither is derived from the other here.
	 */
	private String fixTaskId = null;

	private String fixTaskNO= null;

	/**
	 * Creation time is a string in whatever format the supplier uses, so sorting on it is textual
	 * unless a caller converts it first.
	 */
	private String fixTaskCreateTime= null;

	private String fixTaskCreateUserId= null;
	
	private String fixTaskCreateUserName= null;

	/**
	 * Follow-up user id and name: setting one does not clear or update the other, so a caller
	 * changing the assignee must set both.
	 */
	private String fixTaskFollowUpUserId= null;

	private String fixTaskFollowUpUserName= null;
	
	private String fixTaskLocation= null;
	
	/**
	 * State is an unconstrained string; any allowed set of values is enforced outside this class.
	 */
	private String fixTaskState=null;

	private String fixTaskLastOperateTime=null;

	private String fixTaskCateId=null;
	
	private String fixTaskCateName=null;
	
	private String fixTaskSourceId=null;
	
	private String fixTaskSourceName=null;
	
	private String fixTaskServiceTypeId=null;
	
	private String fixTaskServiceTypeName=null;
	
	private String fixTaskProjectId=null;
	
	private String fixTaskProjectName=null;
	
	/**
	 * Version bounds are held as text, and nothing here checks that minVersion does not exceed
	 * maxVersion. If they are compared as strings, "10" orders before "9".
	 */
	private String minVersion = null;

	private String maxVersion = null;

	/**
	 * Size is also a string, so numeric use needs a parse that can fail on null, empty or
	 * non-numeric text.
	 */
	private String size = null;	

	public String getFixTaskId() {
		return fixTaskId;
	}

	public void setFixTaskId(String fixTaskId) {
		this.fixTaskId = fixTaskId;
	}

	public String getFixTaskNO() {
		return fixTaskNO;
	}

	public void setFixTaskNO(String fixTaskNO) {
		this.fixTaskNO = fixTaskNO;
	}

	public String getFixTaskCreateTime() {
		return fixTaskCreateTime;
	}

	public void setFixTaskCreateTime(String fixTaskCreateTime) {
		this.fixTaskCreateTime = fixTaskCreateTime;
	}

	public String getFixTaskCreateUserId() {
		return fixTaskCreateUserId;
	}

	public void setFixTaskCreateUserId(String fixTaskCreateUserId) {
		this.fixTaskCreateUserId = fixTaskCreateUserId;
	}

	public String getFixTaskCreateUserName() {
		return fixTaskCreateUserName;
	}

	public void setFixTaskCreateUserName(String fixTaskCreateUserName) {
		this.fixTaskCreateUserName = fixTaskCreateUserName;
	}

	public String getFixTaskFollowUpUserId() {
		return fixTaskFollowUpUserId;
	}

	public void setFixTaskFollowUpUserId(String fixTaskFollowUpUserId) {
		this.fixTaskFollowUpUserId = fixTaskFollowUpUserId;
	}

	public String getFixTaskFollowUpUserName() {
		return fixTaskFollowUpUserName;
	}

	public void setFixTaskFollowUpUserName(String fixTaskFollowUpUserName) {
		this.fixTaskFollowUpUserName = fixTaskFollowUpUserName;
	}

	public String getFixTaskLocation() {
		return fixTaskLocation;
	}

	public void setFixTaskLocation(String fixTaskLocation) {
		this.fixTaskLocation = fixTaskLocation;
	}

	public String getFixTaskState() {
		return fixTaskState;
	}

	public void setFixTaskState(String fixTaskState) {
		this.fixTaskState = fixTaskState;
	}

	public String getFixTaskLastOperateTime() {
		return fixTaskLastOperateTime;
	}

	public void setFixTaskLastOperateTime(String fixTaskLastOperateTime) {
		this.fixTaskLastOperateTime = fixTaskLastOperateTime;
	}

	public String getFixTaskCateId() {
		return fixTaskCateId;
	}

	public void setFixTaskCateId(String fixTaskCateId) {
		this.fixTaskCateId = fixTaskCateId;
	}

	public String getFixTaskCateName() {
		return fixTaskCateName;
	}

	public void setFixTaskCateName(String fixTaskCateName) {
		this.fixTaskCateName = fixTaskCateName;
	}

	public String getFixTaskSourceId() {
		return fixTaskSourceId;
	}

	public void setFixTaskSourceId(String fixTaskSourceId) {
		this.fixTaskSourceId = fixTaskSourceId;
	}

	public String getFixTaskSourceName() {
		return fixTaskSourceName;
	}

	public void setFixTaskSourceName(String fixTaskSourceName) {
		this.fixTaskSourceName = fixTaskSourceName;
	}

	public String getFixTaskServiceTypeId() {
		return fixTaskServiceTypeId;
	}

	public void setFixTaskServiceTypeId(String fixTaskServiceTypeId) {
		this.fixTaskServiceTypeId = fixTaskServiceTypeId;
	}

	public String getFixTaskServiceTypeName() {
		return fixTaskServiceTypeName;
	}

	public void setFixTaskServiceTypeName(String fixTaskServiceTypeName) {
		this.fixTaskServiceTypeName = fixTaskServiceTypeName;
	}

	public String getFixTaskProjectId() {
		return fixTaskProjectId;
	}

	public void setFixTaskProjectId(String fixTaskProjectId) {
		this.fixTaskProjectId = fixTaskProjectId;
	}

	public String getFixTaskProjectName() {
		return fixTaskProjectName;
	}

	public void setFixTaskProjectName(String fixTaskProjectName) {
		this.fixTaskProjectName = fixTaskProjectName;
	}

	public String getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}

	public String getMaxVersion() {
		return maxVersion;
	}

	public void setMaxVersion(String maxVersion) {
		this.maxVersion = maxVersion;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

}
