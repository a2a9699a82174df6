/*
 * Holds one configuration entry tied to a project: a detail id, name, code and sort value plus the
 * project's id and name. It is filled from a JSON string or a local cursor, and toJson sends back
 * only the three detail fields. Equality compares detail ids only.
 */
package com.talvifen.model;

import android.database.Cursor;

import com.talvifen.provider.QPITableCollumns;
import com.talvifen.util.PublicFunctions;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectConfig implements Serializable {

	// 配置项目ID
	private String detailId;
	// 配置项目名称
	private String detailName;
	// 配置项目代号
	private String detailCode;
	// 项目ID
	private String projectId;
	// 项目名称
	private String projectName;
	// 项目排序
	private String sort;

	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public String getDetailName() {
		return detailName;
	}

	public void setDetailName(String detailName) {
		this.detailName = detailName;
	}

	public String getDetailCode() {
		return detailCode;
	}

	public void setDetailCode(String detailCode) {
		this.detailCode = detailCode;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	@Override
	public boolean equals(Object o) {
		// This side's id passes through PublicFunctions.getDefaultIfEmpty while the other side's
		// id is compared as stored.
		if (!(o instanceof ProjectConfig) || o == null) {
			return false;
		} else {
			String id = PublicFunctions.getDefaultIfEmpty(detailId);
			String nowId  =  ((ProjectConfig) o).getDetailId();
			return id.equals(nowId);
		}
	}

	/**
	 * JSON keys differ from field names: dictDetailId fills detailId and detailSort fills sort.
	 * optString gives an empty string for absent keys, and unparseable input only prints the stack
	 * trace, leaving every field unchanged because parsing fails before any assignment.
	 */
	public void initWithJson(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			detailId = jsonObject.optString("dictDetailId");
			detailName = jsonObject.optString("detailName");
			detailCode = jsonObject.optString("detailCode");
			projectId = jsonObject.optString("projectId");
			projectName = jsonObject.optString("projectName");
			sort = jsonObject.optString("detailSort");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Detail columns use the QPITableCollumns name constants while projectId and projectName use
	 * literal names; the cursor must already be on a row.
	 */
	public void initWithCursor(Cursor cursor) {
		detailId = cursor.getString(cursor
				.getColumnIndex(QPITableCollumns.CN_DICT_DETAIL_ID));
		detailName = cursor.getString(cursor
				.getColumnIndex(QPITableCollumns.CN_DICT_DETAIL_NAME));
		detailCode = cursor.getString(cursor
				.getColumnIndex(QPITableCollumns.CN_DICT_DETAIL_CODE));
		projectId = cursor.getString(cursor
				.getColumnIndex("projectId"));
		projectName = cursor.getString(cursor
				.getColumnIndex("projectName"));
		sort = cursor.getString(cursor
				.getColumnIndex(QPITableCollumns.CN_DICT_DETAIL_SORT));
	}

	public JSONObject toJson() {
		try {
			JSONObject jsonObject = new JSONObject();
			// The key is lowercase detailid, unlike the dictDetailId key read by initWithJson;
			// projectId, projectName and sort are not sent.
			jsonObject.put("detailid",PublicFunctions.getDefaultIfEmpty(detailId));
			jsonObject.put("detailName",PublicFunctions.getDefaultIfEmpty(detailName));
			jsonObject.put("detailCode",PublicFunctions.getDefaultIfEmpty(detailCode));
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
