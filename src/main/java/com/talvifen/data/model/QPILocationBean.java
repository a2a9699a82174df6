/*
 * Holds one patrol checkpoint as plain string fields: detail and device ids, a name, a location
 * text, latitude and longitude, the last scan time, a beacon address and a project id.
 * getLocationList passes a cursor with this class to DBUtil.getCursorToBean to build a list of
 * these beans.
 */
package com.talvifen.data.model;

import android.database.Cursor;

import com.talvifen.data.DBUtil;

import java.util.List;

public class QPILocationBean {
	/**
	 * Row id; like the other fields it is only set through its setter or by getLocationList's
	 * helper.
	 */
	private int _id;
	private String buildingDetailId;
	private String devicePartrolId;
	private String devicePartrolName;
	private String devicePatrolLocation;
	/**
	 * Latitude and longitude are kept as strings; nothing here parses or checks their range.
	 */
	private String latitude;
	private String longitude;
	/**
	 * Kept as the raw string it was given, with no time format imposed here.
	 */
	private String checkPointLastScanTime;
	private String checkPointBeaconAddress;
	private String projectId;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getDevicePartrolId() {
		return devicePartrolId;
	}

	public void setDevicePartrolId(String devicePartrolId) {
		this.devicePartrolId = devicePartrolId;
	}

	public String getDevicePartrolName() {
		return devicePartrolName;
	}

	public void setDevicePartrolName(String devicePartrolName) {
		this.devicePartrolName = devicePartrolName;
	}

	public String getDevicePatrolLocation() {
		return devicePatrolLocation;
	}

	public void setDevicePatrolLocation(String devicePatrolLocation) {
		this.devicePatrolLocation = devicePatrolLocation;
	}

	/**
	 * 获取楼栋细项ID
	 * 
	 * @return
	 */
	public String getBuildingDetailId() {
		return buildingDetailId;
	}

	/**
	 * 设置楼栋细项ID
	 * 
	 * @param buildingDetailId
	 */
	public void setBuildingDetailId(String buildingDetailId) {
		this.buildingDetailId = buildingDetailId;
	}

	/**
	 * 获取位置坐标的纬度坐标值
	 * 
	 * @return
	 */
	public String getLatitude() {
		return latitude;
	}

	/**
	 * 设置位置坐标的纬度坐标值
	 * 
	 * @param latitude
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * 获取位置坐标的经度坐标值
	 * 
	 * @return
	 */
	public String getLongitude() {
		return longitude;
	}

	/**
	 * 设置位置坐标的经度坐标值
	 * 
	 * @param longitude
	 */
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * 获取返回最后一次到达时间
	 * 
	 * @return
	 */
	public String getCheckPointLastScanTime() {
		return checkPointLastScanTime;
	}

	/**
	 * 设置最后一次到达时间
	 * 
	 * @param checkPointLastScanTime
	 */
	public void setCheckPointLastScanTime(String checkPointLastScanTime) {
		this.checkPointLastScanTime = checkPointLastScanTime;
	}

	/**
	 * 获取返回返回蓝牙的mac地址
	 * 
	 * @return
	 */
	public String getCheckPointBeaconAddress() {
		return checkPointBeaconAddress;
	}

	/**
	 * 返回蓝牙的mac地址
	 * 
	 * @param checkPointBeaconAddress
	 */
	public void setCheckPointBeaconAddress(String checkPointBeaconAddress) {
		this.checkPointBeaconAddress = checkPointBeaconAddress;
	}

	/**
	 * 获取项目ID
	 * 
	 * @return
	 */
	public String getProjectId() {
		return projectId;
	}

	/**
	 * 设置项目ID
	 * 
	 * @param projectId
	 */
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	/**
	 * The cursor and its row handling are passed as-is to DBUtil.getCursorToBean, with no query or
	 * closing done here.
	 */
	public static List<QPILocationBean> getLocationList(Cursor cursor) {
		return DBUtil.getCursorToBean(cursor, QPILocationBean.class);
	}
}
