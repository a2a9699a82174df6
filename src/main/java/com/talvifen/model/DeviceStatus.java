/*
 * Serializable bean for one device state, holding its id, name and code as strings.
 */
package com.talvifen.model;

import java.io.Serializable;

public class DeviceStatus implements Serializable{
	/**
	 * Fixed at 1; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String deviceStateId;// 设备状态Id
	private String deviceStateName;// 设备状态名称
	private String deviceStateCode;// 设备状态编码
	
	
	
	public String getDeviceStateId() {
		return deviceStateId;
	}
	public void setDeviceStateId(String deviceStateId) {
		this.deviceStateId = deviceStateId;
	}
	public String getDeviceStateName() {
		return deviceStateName;
	}
	public void setDeviceStateName(String deviceStateName) {
		this.deviceStateName = deviceStateName;
	}
	public String getDeviceStateCode() {
		return deviceStateCode;
	}
	public void setDeviceStateCode(String deviceStateCode) {
		this.deviceStateCode = deviceStateCode;
	}
	
	

}
