/*
 * Serializable record of one checkpoint scan: the project and checkpoint it belongs to, the point
 * type, scan time, longitude, latitude and building info. Time and coordinates are strings with no
 * parsing or validation here.
 */
package com.talvifen.model;

import java.io.Serializable;

public class QPICheckPointScanRecord implements Serializable {

	private static final long serialVersionUID = 6927815883771865952L;

	/**
	 * locusType, projectId and buildingInfo start as null, while scan time, coordinates and
	 * checkpoint id and name start as empty strings, so callers must handle both cases.
	 */
	private String locusType; // 巡检点类型
	private String projectId; // 项目ID
	private String scanTime = ""; // 扫描时间
	/**
	 * Longitude and latitude are separate strings, and nothing here checks that both are set
	 * together.
	 */
	private String scanLongitude = ""; // 经度
	private String scanLatitude = ""; // 纬度
	private String checkPointId = ""; // 巡检点ID
	private String checPointName = ""; // 巡检点名称
	private String buildingInfo;  //楼栋信息

	public String getLocusType() {
		return locusType;
	}

	public void setLocusType(String locusType) {
		this.locusType = locusType;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getScanTime() {
		return scanTime;
	}

	public void setScanTime(String scanTime) {
		this.scanTime = scanTime;
	}

	public String getScanLongitude() {
		return scanLongitude;
	}

	public void setScanLongitude(String scanLongitude) {
		this.scanLongitude = scanLongitude;
	}

	public String getScanLatitude() {
		return scanLatitude;
	}

	public void setScanLatitude(String scanLatitude) {
		this.scanLatitude = scanLatitude;
	}

	public String getCheckPointId() {
		return checkPointId;
	}

	public void setCheckPointId(String checkPointId) {
		this.checkPointId = checkPointId;
	}

	public String getChecPointName() {
		return checPointName;
	}

	public void setChecPointName(String checPointName) {
		this.checPointName = checPointName;
	}

	public String getBuildingInfo() {
		return buildingInfo;
	}

	/**设置楼栋信息**/
	public void setBuildingInfo(String buildingInfo) {
		this.buildingInfo = buildingInfo;
	}

}
