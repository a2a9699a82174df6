/*
 * Mutable holder for one task record's data and flags; every accessor reads or writes its field
 * directly, with no checks or copies.
 */
package com.talvifen.ui.util;

import com.talvifen.model.Project;
import com.talvifen.model.QPICheckPointScanRecord;
import com.talvifen.model.QPIPosition;
import com.talvifen.model.QpiTaskDetail;
import com.talvifen.model.TaskRecord;

import java.util.ArrayList;

/**
 * task record info
 */
public class QPITaskRecord {
    // database id
    private long id;
    // task id
    private String taskId;
    private String qpiId;
    // last modify task detail info id
    private String lastTempTaskDetailId;
    private QpiTaskDetail qpiTaskDetailInfo;
    // position list
    private ArrayList<String> locationIdList;
    /**
     * The getter hands out the stored list itself, so callers that change it change this record.
     */
    private ArrayList<String> attachments;
    private Project project;
    private QPIPosition positon;
    private TaskRecord taskRecord;
    /**
     * -1 is the value until setRecordType is called.
     */
    private int recordType = -1;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean shouldAssign = false;
    private boolean shouldFinish = false;
    /**
     * Starts at 0; nothing here links it to isReachCoverageRate, so callers must keep the two in
     * step.
     */
    private double taskCoverageRate = 0;
    /**
     * Its setter is named setReachCoverageRate, without the "is".
     */
    private boolean isReachCoverageRate = false;
    private QPICheckPointScanRecord locationRecord;

	private String maintainId;
	private String maintainNum;
	private String domain;
	private String category;
	private String moudle;
	private String taskFrom;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getQpiId() {
		return qpiId;
	}

	public void setQpiId(String qpiId) {
		this.qpiId = qpiId;
	}

	public String getLastTempTaskDetailId() {
		return lastTempTaskDetailId;
	}

	public void setLastTempTaskDetailId(String lastTempTaskDetailId) {
		this.lastTempTaskDetailId = lastTempTaskDetailId;
	}

	public QpiTaskDetail getQpiTaskDetailInfo() {
		return qpiTaskDetailInfo;
	}

	public void setQpiTaskDetailInfo(QpiTaskDetail qpiTaskDetailInfo) {
		this.qpiTaskDetailInfo = qpiTaskDetailInfo;
	}

	/**
	 * The list is returned by reference, not copied, so edits by the caller show up here.
	 */
	public ArrayList<String> getLocationIdList() {
		return locationIdList;
	}

	public void setLocationIdList(ArrayList<String> locationIdList) {
		this.locationIdList = locationIdList;
	}

	/**
	 * Returned by reference like the location id list.
	 */
	public ArrayList<String> getAttachments() {
		return attachments;
	}

	public void setAttachments(ArrayList<String> attachments) {
		this.attachments = attachments;
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public QPIPosition getPositon() {
		return positon;
	}

	public void setPositon(QPIPosition positon) {
		this.positon = positon;
	}

	public TaskRecord getTaskRecord() {
		return taskRecord;
	}

	public void setTaskRecord(TaskRecord taskRecord) {
		this.taskRecord = taskRecord;
	}

	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public boolean isShouldAssign() {
		return shouldAssign;
	}

	public void setShouldAssign(boolean shouldAssign) {
		this.shouldAssign = shouldAssign;
	}

	public boolean isShouldFinish() {
		return shouldFinish;
	}

	public void setShouldFinish(boolean shouldFinish) {
		this.shouldFinish = shouldFinish;
	}

	public double getTaskCoverageRate() {
		return taskCoverageRate;
	}

	public void setTaskCoverageRate(double taskCoverageRate) {
		this.taskCoverageRate = taskCoverageRate;
	}

	public boolean isReachCoverageRate() {
		return isReachCoverageRate;
	}

	public void setReachCoverageRate(boolean isReachCoverageRate) {
		this.isReachCoverageRate = isReachCoverageRate;
	}

	public QPICheckPointScanRecord getLocationRecord() {
		return locationRecord;
	}

	public void setLocationRecord(QPICheckPointScanRecord locationRecord) {
		this.locationRecord = locationRecord;
	}

	public String getMaintainId() {
		return maintainId;
	}

	public void setMaintainId(String maintainId) {
		this.maintainId = maintainId;
	}

	public String getMaintainNum() {
		return maintainNum;
	}

	public void setMaintainNum(String maintainNum) {
		this.maintainNum = maintainNum;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getMoudle() {
		return moudle;
	}

	public void setMoudle(String moudle) {
		this.moudle = moudle;
	}

	public String getTaskFrom() {
		return taskFrom;
	}

	public void setTaskFrom(String taskFrom) {
		this.taskFrom = taskFrom;
	}

}
