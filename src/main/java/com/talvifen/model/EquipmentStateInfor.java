/*
 * Serializable bean with the same three string fields as DeviceStatus. It is a separate type, so
 * one cannot be passed where the other is expected.
 */
package com.talvifen.model;

import java.io.Serializable;

public class EquipmentStateInfor implements Serializable{
	private static final long serialVersionUID = 1L;
	private String deviceStateId;
	private String deviceStateName;
	private String deviceStateCode;
	
	
	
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
