/*
 * Holds one inspection task row with its ids, names, execution time and method, revoke address,
 * form format and status, read and written only through getters and setters.
 */
package com.selnedor.model;

import java.io.Serializable;

/**
 * 巡检任务实体类，对应 NOTICE.db 的 task_table
 */
public class Task implements Serializable {

	/**
	 * Fixed so that tasks serialized with this field set can be read back.
	 */
	private static final long serialVersionUID = 1L;

	/** 行id */
	private int _id;
	/** 任务id */
	private String task_id;
	/** 任务类型 */
	private String task_type;
	/** 任务名称 */
	private String task_name;
	/** 区域id */
	private String area_id;
	/** 区域名称 */
	private String area_name;
	/** 执行时间 */
	private long exec_time;
	/** 执行方式 */
	private String exec_method;
	/** 撤销地址 */
	private String revoke_url;
	/** 表单格式 */
	private String tableFormat;
	/** 任务状态 */
	private int task_status;

	/**
	 * Like the other models, _id can be set but not read here.
	 */
	public void set_id(int _id) {
		this._id = _id;
	}

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public String getTask_type() {
		return task_type;
	}

	public void setTask_type(String task_type) {
		this.task_type = task_type;
	}

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	/**
	 * exec_time is a long, unlike the string fields; this class does not say which unit it uses.
	 */
	public long getExec_time() {
		return exec_time;
	}

	public void setExec_time(long exec_time) {
		this.exec_time = exec_time;
	}

	public String getExec_method() {
		return exec_method;
	}

	public void setExec_method(String exec_method) {
		this.exec_method = exec_method;
	}

	public String getRevoke_url() {
		return revoke_url;
	}

	public void setRevoke_url(String revoke_url) {
		this.revoke_url = revoke_url;
	}

	public String getTableFormat() {
		return tableFormat;
	}

	/**
	 * tableFormat is stored as a string; this class does not parse it.
	 */
	public void setTableFormat(String tableFormat) {
		this.tableFormat = tableFormat;
	}

	/**
	 * task_status is an int with no range checked here; any value passes.
	 */
	public int getTask_status() {
		return task_status;
	}

	public void setTask_status(int task_status) {
		this.task_status = task_status;
	}

}
