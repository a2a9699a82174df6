/*
 * Serializable description of one inspection object: its id, name, the addresses and inspection
 * item ids under it, a max version and an operation type. All six are plain strings that start as
 * null, and nothing here splits the id strings, so their format is settled between whoever writes
 * and reads them.
 */
package com.talvifen.model;

import java.io.Serializable;

public class QPICheckObject implements Serializable {

	private static final long serialVersionUID = -1177703528672053217L;

	private String checkObjectId = null; // 巡检对象Id
	private String checkObjectName = null; // 巡检对象名称
	private String checkObjectAddressIds = null; // 巡检对象下的地址
	private String checkObjectQPIIds = null; // 巡检对象下的巡检项Id
	private String maxVersioin = null; // 最大版本号
	private String oper = null; // 操作类型

	public String getCheckObjectId() {
		return checkObjectId;
	}

	public void setCheckObjectId(String checkObjectId) {
		this.checkObjectId = checkObjectId;
	}

	public String getCheckObjectName() {
		return checkObjectName;
	}

	public void setCheckObjectName(String checkObjectName) {
		this.checkObjectName = checkObjectName;
	}

	public String getCheckObjectAddressIds() {
		return checkObjectAddressIds;
	}

	public void setCheckObjectAddressIds(String checkObjectAddressIds) {
		this.checkObjectAddressIds = checkObjectAddressIds;
	}

	public String getCheckObjectQPIIds() {
		return checkObjectQPIIds;
	}

	public void setCheckObjectQPIIds(String checkObjectQPIIds) {
		this.checkObjectQPIIds = checkObjectQPIIds;
	}

	public String getMaxVersioin() {
		return maxVersioin;
	}

	/**
	 * The parameter name differs, but it sets maxVersioin.
	 */
	public void setMaxVersioin(String max_versioin) {
		this.maxVersioin = max_versioin;
	}

	public String getOper() {
		return oper;
	}

	public void setOper(String oper) {
		this.oper = oper;
	}

}
