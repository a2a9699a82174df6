/*
 * Holds one problem-type node of a tree kept in the provider table at BI_PROBLEM_TYPE_URI, keyed
 * by problemLibraryId and linked upward through parentId. Instances are filled from a table row
 * (initWithCursor, or initWithId, which looks the row up by the current problemLibraryId) or from
 * a JSON string (initWithJson), and are written back with updateDB. getProblemTypeList climbs the
 * parentId links with repeated queries to build the chain from the top node down to this one.
 * toJson embeds that chain, and the getProblemType* helpers read names, descriptions and ids out
 * of such a chain by position.
 */
package com.talvifen.building.inspection.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.util.PublicFunctions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问题类型
 ***/
public class BIProblemType implements Serializable {

	private static final long serialVersionUID = -7683625033946542236L;
	/**
	 * Row key: updateDB, initWithId and getProblemTypeList all select rows by this value, and
	 * getProblemTypeList returns an empty list while it is null or empty.
	 */
	private String problemLibraryId = null;
	// 该项、该项标准
	private String decorationStandard = null;
	// 二级检查项Id
	private String roomPartId = null;
	// 二级检查项名字
	private String roomPartName = null;
	// 一级分类
	private String level1Name = null;
	// 二级分类
	private String level2Name = null;
	// 三级分类
	private String level3Name = null;
	// 四级分类
	private String level4Name = null;
	// 五级分类
	private String level5Name = null;
	// 问题描述
	private String description = null;
	// 维修（处理）期限
	private String repairDayLimit = null;
	// 是否标配，0为否，1为是标配
	private int isBlank = 0;
	// 是否精装，0为非精装，1为精装
	private int isHardcover = 0;
	// 问题类型名称所在层级
	private String classLevel = null;
	// 是否是最后一级
	private String isEnd = null;
	/**
	 * Key of the parent node; getProblemTypeList follows it upward, and an empty value marks the
	 * top of the chain.
	 */
	private String parentId = null;
	private String problemTypeDeleteFlag = null;
	private String currentVersion = null;
	private String dailyServiceInternalTime = null;// 日常服务内处理时间，小时
	private String questionType = null;
	private String serviceDesc = null;// 服务描述
	private String fullDesc = null;// 问题描述
	private String historyTime = null;
	private String isCollected = null;
	private String asId = null;// 标准化id
	private String chargeItemId = null;// 收费项目id
	private String chargeItemName = null;// 收费项目名称
	private String chargeItemCode = null;// 收费项目Code
	private String minVersion = null;
	private String maxVersion = null;
	private String labels;// 标签，多个以逗号分隔

	private int size = 0;

	private String stripLine;// 条线
	private int processTimeLimit = 0;// 处置时限
	private int pauseTimeLimit = 0;// 暂停时限

	/**
	 * Selection flag; neither the JSON mapping nor the cursor mapping carries it.
	 */
	boolean isCheck;// 是否勾选

	public int getProcessTimeLimit() {
		return processTimeLimit;
	}

	public void setProcessTimeLimit(int processTimeLimit) {
		this.processTimeLimit = processTimeLimit;
	}

	public int getPauseTimeLimit() {
		return pauseTimeLimit;
	}

	public void setPauseTimeLimit(int pauseTimeLimit) {
		this.pauseTimeLimit = pauseTimeLimit;
	}

	public String getLabels() {
		return labels;
	}

	public void setLabels(String labels) {
		this.labels = labels;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean check) {
		isCheck = check;
	}

	public String getProblemLibraryId() {
		return problemLibraryId;
	}

	public void setProblemLibraryId(String problemLibraryId) {
		this.problemLibraryId = problemLibraryId;
	}

	public String getDecorationStandard() {
		return decorationStandard;
	}

	public void setDecorationStandard(String decorationStandard) {
		this.decorationStandard = decorationStandard;
	}

	public String getRoomPartId() {
		return roomPartId;
	}

	public void setRoomPartId(String roomPartId) {
		this.roomPartId = roomPartId;
	}

	public int getIsBlank() {
		return isBlank;
	}

	public void setIsBlank(int isBlank) {
		this.isBlank = isBlank;
	}

	public int getIsHardcover() {
		return isHardcover;
	}

	public void setIsHardcover(int isHardcover) {
		this.isHardcover = isHardcover;
	}

	public String getClassLevel() {
		return classLevel;
	}

	public void setClassLevel(String classLevel) {
		this.classLevel = classLevel;
	}

	public String getIsEnd() {
		return isEnd;
	}

	public void setIsEnd(String isEnd) {
		this.isEnd = isEnd;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getProblemTypeDeleteFlag() {
		return problemTypeDeleteFlag;
	}

	public void setProblemTypeDeleteFlag(String problemTypeDeleteFlag) {
		this.problemTypeDeleteFlag = problemTypeDeleteFlag;
	}

	public String getRoomPartName() {
		return roomPartName;
	}

	public void setRoomPartName(String roomPartName) {
		this.roomPartName = roomPartName;
	}

	public String getLevel1Name() {
		return level1Name;
	}

	public void setLevel1Name(String level1name) {
		level1Name = level1name;
	}

	public String getLevel2Name() {
		return level2Name;
	}

	public void setLevel2Name(String level2name) {
		level2Name = level2name;
	}

	public String getLevel3Name() {
		return level3Name;
	}

	public void setLevel3Name(String level3name) {
		level3Name = level3name;
	}

	public String getLevel4Name() {
		return level4Name;
	}

	public void setLevel4Name(String level4name) {
		level4Name = level4name;
	}

	public String getLevel5Name() {
		return level5Name;
	}

	public void setLevel5Name(String level5name) {
		level5Name = level5name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRepairDayLimit() {
		return repairDayLimit;
	}

	public void setRepairDayLimit(String repairDayLimit) {
		this.repairDayLimit = repairDayLimit;
	}

	public String getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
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

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getDailyServiceInternalTime() {
		return dailyServiceInternalTime;
	}

	public void setDailyServiceInternalTime(String dailyServiceInternalTime) {
		this.dailyServiceInternalTime = dailyServiceInternalTime;
	}
	
	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public String getServiceDesc() {
		return serviceDesc;
	}

	public void setServiceDesc(String serviceDesc) {
		this.serviceDesc = serviceDesc;
	}

	public String getFullDesc() {
		return fullDesc;
	}

	public void setFullDesc(String fullDesc) {
		this.fullDesc = fullDesc;
	}

	public String getHistoryTime() {
		return historyTime;
	}

	public void setHistoryTime(String historyTime) {
		this.historyTime = historyTime;
	}

	public String getIsCollected() {
		return isCollected;
	}

	public void setIsCollected(String isCollected) {
		this.isCollected = isCollected;
	}

	public String getAsId() {
		return asId;
	}

	public void setAsId(String asId) {
		this.asId = asId;
	}

	public String getChargeItemId() {
		return chargeItemId;
	}

	public void setChargeItemId(String chargeItemId) {
		this.chargeItemId = chargeItemId;
	}

	public String getChargeItemName() {
		return chargeItemName;
	}

	public void setChargeItemName(String chargeItemName) {
		this.chargeItemName = chargeItemName;
	}
	
	public String getChargeItemCode() {
		return chargeItemCode;
	}

	public void setChargeItemCode(String chargeItemCode) {
		this.chargeItemCode = chargeItemCode;
	}

	public String getStripLine() {
		return stripLine;
	}

	public void setStripLine(String stripLine) {
		this.stripLine = stripLine;
	}

	/**
	 * Applies values to every row whose problemLibraryId matches this object's, and returns the
	 * number of rows the resolver reports as updated, which is 0 when none match.
	 */
	public int updateDB(ContentValues values) {
		StringBuilder selection = new StringBuilder();
		selection.append("problemLibraryId");
		selection.append("=?");
		return QPIApplication.context.getContentResolver().update(
				QPIPhoneProvider.BI_PROBLEM_TYPE_URI, values,
				selection.toString(), new String[] { String.valueOf(problemLibraryId) });
	}

	/**
	 * Loads the first row matching the current problemLibraryId into this object through
	 * initWithCursor. With no match or a null cursor the fields stay as they were, and the cursor
	 * is closed on both the found and not-found paths.
	 */
	public void initWithId() {
		StringBuilder selection = new StringBuilder();
		selection.append("problemLibraryId");
		selection.append("=?");
		Cursor cursor = QPIApplication.context.getContentResolver().query(
				QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null,
				selection.toString(), new String[] { String.valueOf(problemLibraryId) }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				initWithCursor(cursor);
			}
			cursor.close();
		}
	}

	/**
	 * Copies one row into the fields from the cursor's current position, so the caller must
	 * already have moved it onto a row. Every column named here must exist, because getColumnIndex
	 * gives -1 for a missing column and the read then fails. The level names, flags and version
	 * fields are not read here and keep their values.
	 */
	public void initWithCursor(Cursor cursor) {
		setProblemLibraryId(cursor.getString(cursor
				.getColumnIndex("problemLibraryId")));
		setDescription(cursor.getString(cursor
				.getColumnIndex("description")));
		setClassLevel(cursor.getString(cursor
				.getColumnIndex("classLevel")));
		setIsEnd(cursor.getString(cursor
				.getColumnIndex("isEnd")));
		setParentId(cursor
				.getString(cursor
						.getColumnIndex("parentId")));
		setRepairDayLimit(cursor
				.getString(cursor
						.getColumnIndex("repairDayLimit")));
		// The table stores these two values under prefixed column names that differ from the JSON
		// keys used by initWithJson.
		setDailyServiceInternalTime(cursor.getString(cursor
				.getColumnIndex("biProblemDailyServiceTime")));
		setQuestionType(cursor.getString(cursor
				.getColumnIndex("biProblemQuestionType")));
		setServiceDesc(cursor.getString(cursor.getColumnIndex("serviceDesc")));
		setFullDesc(cursor.getString(cursor.getColumnIndex("fullDesc")));
		setIsCollected(cursor.getString(cursor.getColumnIndex("isCollected")));
		setHistoryTime(cursor.getString(cursor.getColumnIndex("historyTime")));
		setRoomPartId(cursor.getString(cursor
				.getColumnIndex("roomPartId")));
		setRoomPartName(cursor.getString(cursor
				.getColumnIndex("roomPartName")));
		setDecorationStandard(cursor
				.getString(cursor
						.getColumnIndex("decorationStandard")));
		setAsId(cursor.getString(cursor
				.getColumnIndex(QPITableCollumns.CN_AS_ID)));
		setChargeItemId(cursor.getString(cursor
				.getColumnIndex(QPITableCollumns.CN_CHARGE_ITEM_ID)));
		setChargeItemName(cursor.getString(cursor
				.getColumnIndex(QPITableCollumns.CN_CHARGE_ITEM_NAME)));
		setChargeItemCode(cursor.getString(cursor
				.getColumnIndex(QPITableCollumns.CN_CHARGE_ITEM_CODE)));
		setStripLine(cursor.getString(cursor
				.getColumnIndex("stripLine")));
		setProcessTimeLimit(cursor.getInt(cursor
				.getColumnIndex("processTimeLimit")));
		setPauseTimeLimit(cursor.getInt(cursor
				.getColumnIndex("pauseTimeLimit")));
		setLabels(cursor.getString(cursor.getColumnIndex("labels")));
	}

	/**
	 * Maps the JSON keys onto the fields. optString yields an empty string and optInt yields 0 for
	 * an absent key, so missing keys overwrite the fields rather than leaving them untouched.
	 * Unparsable input throws in the JSONObject constructor before any field changes, and the
	 * error is only printed.
	 */
	public void initWithJson(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			questionType = jsonObject.optString("ifYFFL");
			problemLibraryId = jsonObject.optString("quesId");
			parentId = jsonObject.optString("parentId");
			roomPartId = jsonObject.optString("roomPartId");
			roomPartName = jsonObject.optString("roomPartName");
			description = jsonObject.optString("problemDesc");
			fullDesc = jsonObject.optString("problemFullDesc");
			serviceDesc = jsonObject.optString("serviceDesc");
			repairDayLimit = jsonObject
					.optString("repairDay");
			dailyServiceInternalTime = jsonObject
					.optString("RCFWToInCLSX");
			classLevel = jsonObject.optString("classLevel");
			decorationStandard = jsonObject.optString("decorationStandard");
			// endClass feeds isEnd, which toJsonBase writes back as "1" or "0".
			isEnd = jsonObject.optString("endClass");
			historyTime = jsonObject.optString("latestSelectDate");
			asId = jsonObject.optString("acceptStandardId");
			chargeItemId = jsonObject.optString("chargeItemId");
			chargeItemName = jsonObject.optString("chargeItemName");
			chargeItemCode = jsonObject.optString("chargeItemCode");
			stripLine = jsonObject.optString("stripLine");
			processTimeLimit = jsonObject.optInt("processTimeLimit");
			pauseTimeLimit = jsonObject.optInt("pauseTimeLimit");
			labels = jsonObject.optString("labels");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns this node's own fields plus a "problemTypeList" array holding toJsonBase of every
	 * node in the chain from getProblemTypeList, top node first and this node last. An empty
	 * problemLibraryId gives an empty array, and each call runs the parent queries again.
	 */
	public JSONObject toJson() {
		JSONObject jsonObject = toJsonBase();
		try {
			// toJsonBase returns null after a failure, so a fresh empty object takes its place and
			// still carries the array.
			if (jsonObject == null) {
				jsonObject = new JSONObject();
			}
			JSONArray jsonArray = new JSONArray();
			List<BIProblemType> problemTypeList = getProblemTypeList();
			for (BIProblemType problemType : problemTypeList) {
				jsonArray.put(problemType.toJsonBase());
			}
			jsonObject.put("problemTypeList", jsonArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Writes the fields under the same keys that initWithJson reads, so a node can round-trip
	 * through JSON. String fields pass through getDefaultIfEmpty, and the two time limits are
	 * written as numbers. Returns null if any put fails.
	 */
	public JSONObject toJsonBase() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ifYFFL", PublicFunctions.getDefaultIfEmpty(questionType));
			jsonObject.put("quesId", PublicFunctions.getDefaultIfEmpty(problemLibraryId));
			jsonObject.put("parentId", PublicFunctions.getDefaultIfEmpty(parentId));
			jsonObject.put("roomPartId", PublicFunctions.getDefaultIfEmpty(roomPartId));
			jsonObject.put("roomPartName", PublicFunctions.getDefaultIfEmpty(roomPartName));
			jsonObject.put("problemDesc", PublicFunctions.getDefaultIfEmpty(description));
			jsonObject.put("problemFullDesc", PublicFunctions.getDefaultIfEmpty(fullDesc));
			jsonObject.put("serviceDesc", PublicFunctions.getDefaultIfEmpty(serviceDesc));
			jsonObject.put("repairDay", PublicFunctions.getDefaultIfEmpty(repairDayLimit));
			jsonObject.put("RCFWToInCLSX",PublicFunctions.getDefaultIfEmpty(dailyServiceInternalTime));
			jsonObject.put("classLevel",PublicFunctions.getDefaultIfEmpty(classLevel));
			jsonObject.put("decorationStandard",PublicFunctions.getDefaultIfEmpty(decorationStandard));
			// Normalises the end flag: only the exact string "1" stays "1", and null, empty or any
			// other value becomes "0".
			jsonObject.put("endClass", "1".equals(isEnd) ? "1" : "0");
			jsonObject.put("acceptStandardId",PublicFunctions.getDefaultIfEmpty(asId));
			jsonObject.put("chargeItemId",PublicFunctions.getDefaultIfEmpty(chargeItemId));
			jsonObject.put("chargeItemName",PublicFunctions.getDefaultIfEmpty(chargeItemName));
			jsonObject.put("chargeItemCode",PublicFunctions.getDefaultIfEmpty(chargeItemCode));
			jsonObject.put("stripLine",PublicFunctions.getDefaultIfEmpty(stripLine));
			jsonObject.put("processTimeLimit",processTimeLimit);
			jsonObject.put("pauseTimeLimit",pauseTimeLimit);
			jsonObject.put("labels", PublicFunctions.getDefaultIfEmpty(labels));
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds the ancestor chain root first: this node goes in first, and each parent found is
	 * inserted at index 0, so the list ends with this node. Example: this node at level 3 with
	 * parent P2 (classLevel 2, parent P1) and P1 (classLevel 1) gives [P2, this] after the first
	 * query and [P1, P2, this] after the second, where classLevel 1 stops the loop.
	 */
	public List<BIProblemType> getProblemTypeList() {
		List<BIProblemType> problemTypeList = new ArrayList<>();// 问题类型
		if (PublicFunctions.isStringNullOrEmpty(problemLibraryId)) {
			return problemTypeList;
		} else {
			problemTypeList.add(0, this);
		}
		// The loop ends when the parent row is not found or has an empty key, when the found node
		// has no parentId, or when it sits at classLevel "1". At least one query always runs, even
		// for a node that is itself at level 1.
		boolean think = false;
		String parentId = this.parentId;
		// walk up the parent chain until the first level is reached
		do {
			// A fresh object is made on each pass, and its problemLibraryId stays null when the
			// query finds no row. That is how a missing parent is detected below, and such an
			// object is not added to the list.
			BIProblemType problemType = new BIProblemType();
			StringBuilder selection = new StringBuilder();
			selection.append("problemLibraryId");
			selection.append("=?");
			Cursor cursor = QPIApplication.context.getContentResolver().query(
					QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, selection.toString(),
					new String[] { String.valueOf(parentId) }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					problemType.initWithCursor(cursor);
					problemTypeList.add(0, problemType);
				}
				cursor.close();
			}
			if (PublicFunctions.isStringNullOrEmpty(problemType.getProblemLibraryId())) {
				think = true;
			} else {
				// Moves to the grandparent for the next pass; this local shadows the field, so the
				// field keeps its value.
				parentId = problemType.getParentId();
				if (PublicFunctions.isStringNullOrEmpty(parentId)) {
					think = true;
				}
			}
			if ("1".equals(problemType.getClassLevel())) {
				think = true;
			}
		} while (!think);
		return problemTypeList;
	}

	/**
	 * Joins the non-empty descriptions from index 2 onward with "/", and returns "" for chains of
	 * two or fewer nodes. Example: descriptions [A, B, C, D] give "C/D".
	 */
	public String getProblemTypeName(List<BIProblemType> problemTypeList,ProblemTypeMode problemTypeMode) {
		ProblemTypeMode modeComplain = ProblemTypeMode.COMPLAIN;
		if (problemTypeList.size() > 2) {
			return getProblemTypeName(problemTypeList.subList(2, problemTypeList.size()));
		} else {
			return "";
		}
	}

	/**
	 * Returns the last node's description only when the chain is longer than a threshold: 3 for
	 * COMPLAIN, and 4 for REPAIR or any other mode, including null. Example: a chain of 4 nodes
	 * gives the last description under COMPLAIN but "" under REPAIR.
	 */
	public String getProblemTypeDesc(List<BIProblemType> problemTypeList,ProblemTypeMode problemTypeMode) {
		int index = problemTypeMode == ProblemTypeMode.COMPLAIN ? 3 : 4;
		if (problemTypeList.size() > index) {
			return problemTypeList.get(problemTypeList.size() - 1).getDescription();
		} else {
			return "";
		}
	}

	/**
	 * Selects the depth threshold used by getProblemTypeDesc.
	 */
	public enum ProblemTypeMode{
		COMPLAIN,REPAIR
	}

	/**
	 * Joins every non-empty description with "/" and returns "" for an empty list. Example:
	 * descriptions "Wall", "", "Crack" give "Wall/Crack".
	 */
	public static String getProblemTypeName(List<BIProblemType> problemTypeList) {
		StringBuilder problemTypeName = new StringBuilder();
		for (int i = 0; i < problemTypeList.size(); i++) {
			String typeName = problemTypeList.get(i).getDescription();
			if (!PublicFunctions.isStringNullOrEmpty(typeName)) {
				// A separator goes in only once a name is already present, so empty descriptions
				// never double it and the result never starts with "/".
				if (problemTypeName.length() > 0) {
					problemTypeName.append("/");
				}
				problemTypeName.append(typeName);
			}
		}
		return problemTypeName.toString();
	}

	/**
	 * Returns the key of the fourth node (index 3) of a root-first chain when the chain has more
	 * than three nodes, and "" otherwise.
	 */
	public String getProblemTypeSecondParentId(List<BIProblemType> problemTypeList) {
		if (problemTypeList.size() > 3) {
			return problemTypeList.get(3).getProblemLibraryId();
		} else {
			return "";
		}
	}

}
