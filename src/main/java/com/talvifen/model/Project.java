/*
 * Describes one project record, filled either from a local provider row or through setters, and
 * turned into a JSONObject for sending. initWithId looks up the row for the current user and the
 * already-set projectId, then hands the cursor to initWithCursor. Identity rests on projectId
 * alone in both equals and hashCode. The version, endIndex, totalCount, haveNext and
 * operateBehavior fields are neither read from the cursor nor written to JSON, and only move
 * through their setters and getters.
 */
package com.talvifen.model;

import android.content.ContentResolver;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;

import java.io.Serializable;

import org.json.JSONObject;

public class Project implements Serializable {

	private static final long serialVersionUID = 8203226396182704411L;

	private String projectName = null; // 项目名称
	private String projectId = null; // 项目ID
	private String projectProperty = null; // 项目权属
	private String projectArea = null; // 项目所在区域
	private String companyId = null; // 项目所属公司ID
	private String version = null; // 数据更新的版本号
	private int endIndex = 0; // 服务端返回数据的结束索引
	private int totalCount = 0; // 总数据条数
	private boolean haveNext = false; // 是否有下一页数据
	private String projectCode = null; // 项目编号
	private String areaId = null; // 所在区域Id
	private String operateBehavior = null; // 操作行为
	private String projectCenterPoint = null; // 项目中心点
	private String projectRailPoints = null; // 项目围栏点
	private String historyTime = null; // 巡检日期
	/**
	 * orgCode and the four fields below it start as empty strings, unlike the null defaults above,
	 * but initWithCursor can overwrite them with whatever the cursor holds, including null.
	 */
	private String orgCode = ""; // 所属组织编码
	private String orgdepId = "";
	private String armProjectId = "";
	private String orgnofullpath = ""; // 编号全路径
	private String orgnamefullpath = ""; // 名称全路径
	private String beaconAddress = null; // 蓝牙地址

	/**
	 * @return the armProjectId
	 */
	public String getArmProjectId() {
		return armProjectId;
	}

	/**
	 * @param armProjectId the armProjectId to set
	 */
	public void setArmProjectId(String armProjectId) {
		this.armProjectId = armProjectId;
	}

	/**
	 * @return the orgCode
	 */
	public String getOrgCode() {
		return orgCode;
	}

	/**
	 * @param orgCode the orgCode to set
	 */
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	/**
	 * @return the orgdepId
	 */
	public String getOrgdepId() {
		return orgdepId;
	}

	/**
	 * @param orgdepId the orgdepId to set
	 */
	public void setOrgdepId(String orgdepId) {
		this.orgdepId = orgdepId;
	}

	public String getBeaconAddress() {
		return beaconAddress;
	}

	public void setBeaconAddress(String beaconAddress) {
		this.beaconAddress = beaconAddress;
	}

	public String getProjectCenterPoint() {
		return projectCenterPoint;
	}

	public void setProjectCenterPoint(String projectCenterPoint) {
		this.projectCenterPoint = projectCenterPoint;
	}

	public String getProjectRailPoints() {
		return projectRailPoints;
	}

	public void setProjectRailPoints(String projectRailPoints) {
		this.projectRailPoints = projectRailPoints;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectProperty() {
		return projectProperty;
	}

	public void setProjectProperty(String projectProperty) {
		this.projectProperty = projectProperty;
	}

	public String getProjectArea() {
		return projectArea;
	}

	public void setProjectArea(String projectArea) {
		this.projectArea = projectArea;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public boolean isHaveNext() {
		return haveNext;
	}

	public void setHaveNext(boolean haveNext) {
		this.haveNext = haveNext;
	}

	public String getProjectCode() {
		return projectCode;
	}

	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getOperateBehavior() {
		return operateBehavior;
	}

	public void setOperateBehavior(String operateBehavior) {
		this.operateBehavior = operateBehavior;
	}

	public void setHistoryTime(String historyTime) {
		this.historyTime = historyTime;
	}

	public String getHistoryTime() {
		return historyTime;
	}

	public String getOrgnofullpath() {
		return orgnofullpath;
	}

	public void setOrgnofullpath(String orgnofullpath) {
		this.orgnofullpath = orgnofullpath;
	}

	public String getOrgnamefullpath() {
		return orgnamefullpath;
	}

	public void setOrgnamefullpath(String orgnamefullpath) {
		this.orgnamefullpath = orgnamefullpath;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		} else if (o instanceof Project) {
			Project chuCunPoint = (Project) o;
			if (chuCunPoint != null) {
				return projectId.equals(chuCunPoint.getProjectId());
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// A null projectId hashes to 0; equal projects share a hash because both methods read
		// projectId only.
		return projectId == null ? 0 : projectId.hashCode();
	}

	/**
	 * Expects the cursor already positioned on a row, as initWithId ensures with moveToFirst;
	 * every column is looked up by name.
	 */
	public void initWithCursor(Cursor cursor) {
		projectName = cursor.getString(cursor
				.getColumnIndex("projectName"));
		projectId = cursor.getString(cursor
				.getColumnIndex("projectId"));
		projectProperty = cursor
				.getString(cursor
						.getColumnIndex("projectProperty"));
		projectArea = cursor.getString(cursor
				.getColumnIndex("projectArea"));
		projectCode = cursor.getString(cursor
				.getColumnIndex("projectCode"));
		// Column names differ from field names here: areaId comes from projectAreaId, and
		// beaconAddress below comes from projectBeaconAddress.
		areaId = cursor.getString(cursor
				.getColumnIndex("projectAreaId"));
		projectCenterPoint = cursor
				.getString(cursor
						.getColumnIndex("projectCenterPoint"));
		projectRailPoints = cursor
				.getString(cursor
						.getColumnIndex("projectRailPoints"));
		historyTime = cursor.getString(cursor
				.getColumnIndex("historyTime"));
		beaconAddress = cursor
				.getString(cursor
						.getColumnIndex("projectBeaconAddress"));
		companyId = cursor.getString(cursor
				.getColumnIndex("companyId"));
		orgCode = cursor.getString(cursor.getColumnIndex("orgCode"));
		orgdepId = cursor.getString(cursor.getColumnIndex("orgdepId"));
		armProjectId = cursor.getString(cursor.getColumnIndex("armProjectId"));
		orgnofullpath = cursor.getString(cursor.getColumnIndex("orgnofullpath"));
		orgnamefullpath = cursor.getString(cursor.getColumnIndex("orgnamefullpath"));
	}

	/**
	 * projectId must be set before calling, since it is the second query argument; the first is
	 * the userId from MySPUtilsName.getSP with an empty-string default.
	 */
	public void initWithId() {
		String userId = MySPUtilsName.getSP("userId","");
		String selection = "userId=? AND projectId=?";
		// String.valueOf turns a null projectId into the literal text null rather than a SQL NULL
		// argument.
		String[] selectionArgs = new String[] { String.valueOf(userId), String.valueOf(projectId) };
		// Reaches the ContentResolver through the static context on QPIApplication, so no Context
		// parameter is needed.
		ContentResolver cr = QPIApplication.context.getContentResolver();
		Cursor cursor = cr.query(QPIPhoneProvider.PROJECT_TABLE_URI, null,
				selection, selectionArgs, null);
		// Only the first matching row is used; with no match every field keeps its current value,
		// and the cursor is closed either way.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				initWithCursor(cursor);
			}
			cursor.close();
		}
	}

	/**
	 * Builds the outgoing form under different key names: projectArea goes out as areaName,
	 * historyTime as selectDate, the center and rail points as centerPoint and railPoints, and
	 * projectProperty as propertyName, each passed through PublicFunctions.getDefaultIfEmpty.
	 */
	public JSONObject toJson() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("areaId",
					PublicFunctions.getDefaultIfEmpty(areaId));
			jsonObject.put("areaName",
					PublicFunctions.getDefaultIfEmpty(projectArea));
			jsonObject.put("projectId",
					PublicFunctions.getDefaultIfEmpty(projectId));
			jsonObject.put("projectName",
					PublicFunctions.getDefaultIfEmpty(projectName));
			jsonObject.put("projectCode",
					PublicFunctions.getDefaultIfEmpty(projectCode));
			jsonObject.put("companyId",
					PublicFunctions.getDefaultIfEmpty(companyId));
			jsonObject.put("selectDate",
					PublicFunctions.getDefaultIfEmpty(historyTime));
			jsonObject.put("centerPoint",
					PublicFunctions.getDefaultIfEmpty(projectCenterPoint));
			jsonObject.put("railPoints",
					PublicFunctions.getDefaultIfEmpty(projectRailPoints));
			jsonObject.put("orgCode", PublicFunctions.getDefaultIfEmpty(orgCode));
			jsonObject.put("orgdepId", PublicFunctions.getDefaultIfEmpty(orgdepId));
			jsonObject.put("armProjectId", PublicFunctions.getDefaultIfEmpty(armProjectId));
			jsonObject.put("orgnofullpath", PublicFunctions.getDefaultIfEmpty(orgnofullpath));
			jsonObject.put("orgnamefullpath", PublicFunctions.getDefaultIfEmpty(orgnamefullpath));
			jsonObject.put("propertyName", PublicFunctions.getDefaultIfEmpty(projectProperty));   //权属
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
