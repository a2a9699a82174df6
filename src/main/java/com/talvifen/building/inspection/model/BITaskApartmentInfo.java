/*
 * Holds one apartment's inspection and delivery record and converts it between a local database
 * row, a server JSON object and plain accessors. initWithCursor reads a row and getUpdateValues
 * builds the values to write one back, while initWithJson reads the server keys and toJson writes
 * them out again. Column names and JSON keys often differ for the same field: deliveryId is the
 * column "deliveryId" but the JSON key "ckRecordId", and contactName is sent as "ownerName". The
 * four mappings do not cover the same fields, so a field read one way may never be written another
 * way. toJson is not a pure conversion, because through getSignAttach it queries the attachment
 * provider using deliveryId and meterFile.
 */
package com.talvifen.building.inspection.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Serializable, so every non-null field, the apartment object included, must itself be
 * serializable or writing the whole record fails.
 */
public class BITaskApartmentInfo implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value unreadable.
	 */
	private static final long serialVersionUID = -3791214240561046112L;
	/**
	 * Stored in the "attachmentFlag" column but exchanged with the server as "hasFileFlag".
	 */
	private String attachmentFlag;
	private String entourage;
	/**
	 * minVersion and maxVersion are set and read only through their accessors; no cursor,
	 * ContentValues or JSON mapping in this class touches them.
	 */
	private String minVersion;
	private String maxVersion;
	/**
	 * Like the version fields, only the accessors set or read this.
	 */
	private String acceptStandard;

	/**
	 * Loaded from the "apartmentSync" column, or from the JSON key "syncStatus" when that key
	 * exists; neither getUpdateValues nor toJson writes it.
	 */
	private String apartmentSync;
	/**
	 * Holds JSON array text whose elements are objects with a "fileId"; getSignAttach and toJson
	 * both parse it, so it must stay valid array text.
	 */
	private String meterFile;
	/*************1. 任务信息****************/
	private String taskId=null; 
	private String apartmentId=null;
	/**
	 * Read from the "apartmentStatus" column and sent as "houseState", but not written by
	 * getUpdateValues or read by initWithJson.
	 */
	private String status=null;  // 交付状态
	/*************2. 验收人信息****************/
	private String checkUserId=null;
	private String checkUserName=null;
	private String checkTime=null;
	private String checkFinishedDate=null;
	private String appointUserId=null;
	/*************3. 交付记录****************/
	private String deliveryId=null;  // 交付记录表主键ID
	/**
	 * Both directions apply this only when non-empty, so an empty value never overwrites a stored
	 * or sent category.
	 */
	private String problemCategory;
	
	private String deliveryStatus=null;  // 交付状态
	/*************4. 房屋交付资料****************/
	private String contactName=null;  // 业主姓名
	private String contactPhone=null;  // 业主电话
	private String electricGauge=null;  // 电表
	private String waterGauge=null;  // 水表
	private String gasGauge=null; // 气表
	private String pressureRecord=null;  // 水压记录
	private String keyPair=null;  // 钥匙套数记录
	
	/*************5. 业主满意度测评****************/
	private String satisProjectQuality=null; // 工程质量意见
	private String satisPlanDesign=null;  // 规划设计意见
	private String satisOfficialDelivery=null; // 正式交付意见
	private String satisSceneService=null; // 现场服务印象
	private String satisScenePackage=null; // 现场包装印象
	
	/*************6. 备注****************/
	private String remark=null;
	
	/**************7. 查验不通过原因记录****************/
	private String refuseReasonId; 
	private String refuseReasonName;
	
	private String dispatchUserId;
	private String dispatchUserName;
	
	private String confirmGuids;
	/**
	 * Only initWithCursor fills this; no other mapping in this class reads or writes it.
	 */
	private String confirmGuidsSync;
	/*************其他****************/
	private String deliveryDate=null;
	
	/**
	 * Left null until getApartment first needs it.
	 */
	private BIApartment apartment;
	
	/**
	 * No mapping in this class reads or writes this count.
	 */
	private int size = 0; 
	
	
	public String getEntourage() {
		return entourage;
	}


	public void setEntourage(String entourage) {
		this.entourage = entourage;
	}


	public String getTaskId() {
		return taskId;
	}


	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}


	public String getApartmentId() {
		return apartmentId;
	}


	public void setApartmentId(String apartmentId) {
		this.apartmentId = apartmentId;
	}


	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	public String getCheckUserId() {
		return checkUserId;
	}


	public void setCheckUserId(String checkUserId) {
		this.checkUserId = checkUserId;
	}


	public String getCheckUserName() {
		return checkUserName;
	}


	public void setCheckUserName(String checkUserName) {
		this.checkUserName = checkUserName;
	}


	public String getCheckTime() {
		return checkTime;
	}


	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public String getCheckFinishedDate() {
		return checkFinishedDate;
	}


	public void setCheckFinishedDate(String checkFinishedDate) {
		this.checkFinishedDate = checkFinishedDate;
	}


	public String getAppointUserId() {
		return appointUserId;
	}


	public void setAppointUserId(String appointUserId) {
		this.appointUserId = appointUserId;
	}


	public String getDeliveryId() {
		return deliveryId;
	}


	public void setDeliveryId(String deliveryId) {
		this.deliveryId = deliveryId;
	}


	public String getContactName() {
		return contactName;
	}


	public void setContactName(String contactName) {
		this.contactName = contactName;
	}


	public String getContactPhone() {
		return contactPhone;
	}


	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}


	public String getElectricGauge() {
		return electricGauge;
	}


	public void setElectricGauge(String electricGauge) {
		this.electricGauge = electricGauge;
	}


	public String getWaterGauge() {
		return waterGauge;
	}


	public void setWaterGauge(String waterGauge) {
		this.waterGauge = waterGauge;
	}


	public String getGasGauge() {
		return gasGauge;
	}


	public void setGasGauge(String gasGauge) {
		this.gasGauge = gasGauge;
	}


	public String getPressureRecord() {
		return pressureRecord;
	}


	public void setPressureRecord(String pressureRecord) {
		this.pressureRecord = pressureRecord;
	}


	public String getKeyPair() {
		return keyPair;
	}


	public void setKeyPair(String keyPair) {
		this.keyPair = keyPair;
	}


	public String getRemark() {
		return remark;
	}


	public void setRemark(String remark) {
		this.remark = remark;
	}


	public String getDeliveryDate() {
		return deliveryDate;
	}


	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}


	public String getSatisProjectQuality() {
		return satisProjectQuality;
	}


	public void setSatisProjectQuality(String satisProjectQuality) {
		this.satisProjectQuality = satisProjectQuality;
	}


	public String getSatisPlanDesign() {
		return satisPlanDesign;
	}


	public void setSatisPlanDesign(String satisPlanDesign) {
		this.satisPlanDesign = satisPlanDesign;
	}


	public String getSatisOfficialDelivery() {
		return satisOfficialDelivery;
	}


	public void setSatisOfficialDelivery(String satisOfficialDelivery) {
		this.satisOfficialDelivery = satisOfficialDelivery;
	}


	public String getSatisSceneService() {
		return satisSceneService;
	}


	public void setSatisSceneService(String satisSceneService) {
		this.satisSceneService = satisSceneService;
	}


	public String getSatisScenePackage() {
		return satisScenePackage;
	}


	public void setSatisScenePackage(String satisScenePackage) {
		this.satisScenePackage = satisScenePackage;
	}


	public String getAttachmentFlag() {
		return attachmentFlag;
	}


	public void setAttachmentFlag(String attachmentFlag) {
		this.attachmentFlag = attachmentFlag;
	}


	public String getProblemCategory() {
		return problemCategory;
	}


	public void setProblemCategory(String problemCategory) {
		this.problemCategory = problemCategory;
	}


	public String getRefuseReasonId() {
		return refuseReasonId;
	}


	public void setRefuseReasonId(String refuseReasonId) {
		this.refuseReasonId = refuseReasonId;
	}


	public String getRefuseReasonName() {
		return refuseReasonName;
	}


	public void setRefuseReasonName(String refuseReasonName) {
		this.refuseReasonName = refuseReasonName;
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


	public String getDeliveryStatus() {
		return deliveryStatus;
	}


	public void setDeliveryStatus(String deliveryStatus) {
		this.deliveryStatus = deliveryStatus;
	}


	public String getDispatchUserId() {
		return dispatchUserId;
	}


	public void setDispatchUserId(String dispatchUserId) {
		this.dispatchUserId = dispatchUserId;
	}


	public String getDispatchUserName() {
		return dispatchUserName;
	}


	public void setDispatchUserName(String dispatchUserName) {
		this.dispatchUserName = dispatchUserName;
	}
	
	
	public String getConfirmGuids() {
		return confirmGuids;
	}


	public void setConfirmGuids(String confirmGuids) {
		this.confirmGuids = confirmGuids;
	}

	
	public String getConfirmGuidsSync() {
		return confirmGuidsSync;
	}


	public void setConfirmGuidsSync(String confirmGuidsSync) {
		this.confirmGuidsSync = confirmGuidsSync;
	}


	public String getAcceptStandard() {
		return acceptStandard;
	}


	public void setAcceptStandard(String acceptStandard) {
		this.acceptStandard = acceptStandard;
	}

	public String getMeterFile() {
		return meterFile;
	}


	public void setMeterFile(String meterFile) {
		this.meterFile = meterFile;
	}


	public String getApartmentSync() {
		return apartmentSync;
	}


	public void setApartmentSync(String apartmentSync) {
		this.apartmentSync = apartmentSync;
	}

	public BIApartment getApartment() {
		// getApartment never returns null: the first call creates an empty apartment and keeps it,
		// so later calls return the same instance. After setApartment(null), the next call creates
		// a fresh one.
		if(apartment == null) {
			apartment = new BIApartment();
		}
		return apartment;
	}


	public void setApartment(BIApartment apartment) {
		this.apartment = apartment;
	}
	
	
	public void initWithCursor(Cursor cursor) {
		// Reads the row the cursor is already on, so the caller must position it. Every named
		// column must be in the query's projection, because getColumnIndex returns -1 for an
		// absent column.
		setTaskId(cursor.getString(cursor.getColumnIndex("taskId")));
		// The row's "biApartmentId" column feeds apartmentId.
		setApartmentId(cursor.getString(cursor.getColumnIndex("biApartmentId")));
		setDeliveryId(cursor.getString(cursor.getColumnIndex("deliveryId")));
		setContactName(cursor.getString(cursor.getColumnIndex("contactName")));
		setContactPhone(cursor.getString(cursor.getColumnIndex("contactPhone")));
		setElectricGauge(cursor.getString(cursor.getColumnIndex("electricGauge")));
		setWaterGauge(cursor.getString(cursor.getColumnIndex("waterGauge")));
		setGasGauge(cursor.getString(cursor.getColumnIndex("gasGauge")));
		setPressureRecord(cursor.getString(cursor.getColumnIndex("pressureRecord")));
		setKeyPair(cursor.getString(cursor.getColumnIndex("keyPair")));
		setEntourage(cursor.getString(cursor.getColumnIndex("entourage")));
		setRemark(cursor.getString(cursor.getColumnIndex("remark")));
		setDeliveryDate(cursor.getString(cursor.getColumnIndex("deliveryDate")));
		setSatisProjectQuality(cursor.getString(cursor.getColumnIndex("satisProjectQuality")));
		setSatisPlanDesign(cursor.getString(cursor.getColumnIndex("satisPlanDesign")));
		setSatisOfficialDelivery(cursor.getString(cursor.getColumnIndex("satisOfficialDelivery")));
		setSatisSceneService(cursor.getString(cursor.getColumnIndex("satisSceneService")));
		setSatisScenePackage(cursor.getString(cursor.getColumnIndex("satisScenePackage")));
		setCheckUserId(cursor.getString(cursor.getColumnIndex("checkUserId")));
		setCheckUserName(cursor.getString(cursor.getColumnIndex("checkUserName")));
		setCheckTime(cursor.getString(cursor.getColumnIndex("checkTime")));
		setAppointUserId(cursor.getString(cursor.getColumnIndex("appointUserId")));
		setDeliveryStatus(cursor.getString(cursor.getColumnIndex("deliveryStatus")));
		setAttachmentFlag(cursor.getString(cursor.getColumnIndex("attachmentFlag")));
		// Status comes from the "apartmentStatus" column, not a column named "status".
		setStatus(cursor.getString(cursor.getColumnIndex("apartmentStatus")));
		setRefuseReasonId(cursor.getString(cursor.getColumnIndex("refuseReasonId")));
		setRefuseReasonName(cursor.getString(cursor.getColumnIndex("refuseReasonName")));
		setCheckFinishedDate(cursor.getString(cursor.getColumnIndex("checkFinishedDate")));
		setConfirmGuids(cursor.getString(cursor.getColumnIndex("confirmGuids")));
		setConfirmGuidsSync(cursor.getString(cursor.getColumnIndex("confirmGuidsSync")));
		setApartmentSync(cursor.getString(cursor.getColumnIndex("apartmentSync")));
		setMeterFile(cursor.getString(cursor.getColumnIndex("meterFile")));
	}
	
	public ContentValues getUpdateValues() {
		// Null fields are put as SQL NULL. status, confirmGuidsSync and apartmentSync are never
		// put, so an update built from these values leaves those columns unchanged.
		ContentValues values = new ContentValues();
		// The category is put only when non-empty, so an update never blanks a stored category.
		if (!PublicFunctions.isStringNullOrEmpty(getProblemCategory())) {
			values.put("biProblemCategory", getProblemCategory());
		}
		// Only taskId goes through getDefaultIfEmpty here; every other value is stored exactly as
		// held.
		values.put("taskId", PublicFunctions.getDefaultIfEmpty(taskId));
		values.put("biApartmentId", apartmentId);
		values.put("deliveryId", getDeliveryId());
		values.put("contactName", getContactName());
		values.put("contactPhone", getContactPhone());
		values.put("electricGauge", getElectricGauge());
		values.put("waterGauge", getWaterGauge());
		values.put("gasGauge", getGasGauge());
		values.put("pressureRecord", getPressureRecord());
		values.put("keyPair", getKeyPair());
		values.put("entourage", getEntourage());
		values.put("deliveryDate", getDeliveryDate());
		values.put("satisProjectQuality", getSatisProjectQuality());
		values.put("satisPlanDesign", getSatisPlanDesign());
		values.put("satisOfficialDelivery", getSatisOfficialDelivery());
		values.put("satisSceneService", getSatisSceneService());
		values.put("satisScenePackage", getSatisScenePackage());
		values.put("deliveryStatus", getDeliveryStatus());
		values.put("remark", getRemark());
		values.put("checkUserId", getCheckUserId());
		values.put("checkUserName", getCheckUserName());
		values.put("checkTime", getCheckTime());
		values.put("appointUserId", getAppointUserId());
		values.put("attachmentFlag", getAttachmentFlag());
		values.put("refuseReasonId", getRefuseReasonId());
		values.put("refuseReasonName", getRefuseReasonName());
		values.put("checkFinishedDate", getCheckFinishedDate());
		values.put("confirmGuids", getConfirmGuids());
		values.put("meterFile", getMeterFile());
		return values;
	}

	public void initWithJson(String result) {

		try {
			// Only this constructor can throw here, since optString does not throw. Malformed text
			// therefore leaves every field unchanged, and the stack trace is printed.
			JSONObject object = new JSONObject(result);
			// An empty or absent checkCategory keeps the current category instead of clearing it.
			if (!PublicFunctions.isStringNullOrEmpty(object.optString("checkCategory"))) {
				setProblemCategory(object.optString("checkCategory"));
			}
			// optString returns an empty string for an absent key, so fields missing from the JSON
			// become empty strings rather than null.
			setTaskId(object.optString("checkTaskId"));
			// buildingId is the fallback and roomId overrides it when present. For example
			// {"buildingId":"B1","roomId":"R7"} gives R7, while {"buildingId":"B1"} gives B1.
			setApartmentId(object.optString("buildingId"));
			if(object.has("roomId")) {
				setApartmentId(object.optString("roomId"));
			}
			setCheckUserId(object.optString("checkUserId"));
			setCheckUserName(object.optString("checkUserName"));
			setCheckTime(object.optString("checkTime"));
			setAppointUserId(object.optString("appointUserId"));
			setDeliveryId(object.optString("ckRecordId"));
			setContactName(object.optString("ownerName"));
			setContactPhone(object.optString("ownerPhone"));
			setElectricGauge(object.optString("electricFeter"));
			setWaterGauge(object.optString("waterFeter"));
			setGasGauge(object.optString("gasFeter"));
			setPressureRecord(object.optString("pressureRecord"));
			setKeyPair(object.optString("keyCount"));
			setSatisProjectQuality(object.optString("engQuaSat"));
			setSatisPlanDesign(object.optString("planAndDesignSat"));
			setSatisOfficialDelivery(object.optString("formalDeliverySat"));
			setSatisSceneService(object.optString("sceneServiceSat"));
			setSatisScenePackage(object.optString("scenePackingSat"));
			setRemark(object.optString("remark"));
			setDeliveryDate(object.optString("deliveryTime"));
			setDeliveryStatus(object.optString("deliveryStatus"));
			setEntourage(object.optString("entourage"));
			setAttachmentFlag(object.optString("hasFileFlag"));
			setCheckFinishedDate(object.optString("checkFinishedDate"));
			setRefuseReasonId(object.optString("refuseReasonId"));
			setRefuseReasonName(object.optString("refuseReasonName"));
			setConfirmGuids(object.optString("confirmGuids"));
			// meterFile goes through getDefaultIfEmpty before being kept, because toJson and
			// getSignAttach later parse it as a JSON array.
			setMeterFile(PublicFunctions.getDefaultIfEmpty(object.optString("meterFile")));
			// When syncStatus is absent, apartmentSync keeps its current value.
			if(object.has("syncStatus")) {
				setApartmentSync(object.optString("syncStatus"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject toJson() {
		JSONObject object;
		try {
			// A JSONException from any put below makes the whole method return null, so callers
			// must handle a null result.
			object = new JSONObject();
			// The key is left out entirely when there is no category, rather than sent empty.
			if (!PublicFunctions.isStringNullOrEmpty(getProblemCategory())) {
				object.put("checkCategory", PublicFunctions.getDefaultIfEmpty(getProblemCategory()));
			}
			object.put("checkTaskId", PublicFunctions.getDefaultIfEmpty(getTaskId()));
			// apartmentId is sent as "roomId" even when initWithJson took it from "buildingId".
			object.put("roomId", PublicFunctions.getDefaultIfEmpty(getApartmentId()));
			object.put("checkUserId", PublicFunctions.getDefaultIfEmpty(getCheckUserId()));
			object.put("checkUserName", PublicFunctions.getDefaultIfEmpty(getCheckUserName()));
			object.put("checkTime", PublicFunctions.getDefaultIfEmpty(getCheckTime()));
			object.put("appointUserId", PublicFunctions.getDefaultIfEmpty(getAppointUserId()));
			object.put("ckRecordId", PublicFunctions.getDefaultIfEmpty(getDeliveryId()));
			object.put("ownerName", PublicFunctions.getDefaultIfEmpty(getContactName()));
			object.put("ownerPhone", PublicFunctions.getDefaultIfEmpty(getContactPhone()));
			object.put("electricFeter", PublicFunctions.getDefaultIfEmpty(getElectricGauge()));
			object.put("waterFeter", PublicFunctions.getDefaultIfEmpty(getWaterGauge()));
			object.put("gasFeter", PublicFunctions.getDefaultIfEmpty(getGasGauge()));
			object.put("pressureRecord", PublicFunctions.getDefaultIfEmpty(getPressureRecord()));
			object.put("keyCount", PublicFunctions.getDefaultIfEmpty(getKeyPair()));
			object.put("engQuaSat", PublicFunctions.getDefaultIfEmpty(getSatisProjectQuality()));
			object.put("planAndDesignSat", PublicFunctions.getDefaultIfEmpty(getSatisPlanDesign()));
			object.put("formalDeliverySat", PublicFunctions.getDefaultIfEmpty(getSatisOfficialDelivery()));
			object.put("sceneServiceSat", PublicFunctions.getDefaultIfEmpty(getSatisSceneService()));
			object.put("scenePackingSat", PublicFunctions.getDefaultIfEmpty(getSatisScenePackage()));
			object.put("remark", PublicFunctions.getDefaultIfEmpty(getRemark()));
			object.put("deliveryTime", PublicFunctions.getDefaultIfEmpty(getDeliveryDate()));
			object.put("deliveryStatus", PublicFunctions.getDefaultIfEmpty(getDeliveryStatus()));
			object.put("entourage", PublicFunctions.getDefaultIfEmpty(getEntourage()));
			object.put("hasFileFlag", PublicFunctions.getDefaultIfEmpty(getAttachmentFlag()));
			object.put("checkFinishedDate", PublicFunctions.getDefaultIfEmpty(getCheckFinishedDate()));
			object.put("refuseReasonId", PublicFunctions.getDefaultIfEmpty(getRefuseReasonId()));
			object.put("refuseReasonName", PublicFunctions.getDefaultIfEmpty(getRefuseReasonName()));
			// status is sent under the key "houseState".
			object.put("houseState", PublicFunctions.getDefaultIfEmpty(getStatus()));
			// This runs a content provider query on each toJson call.
			object.put("signAttach", getSignAttach());
			// confirmGuids and meterFile are parsed in their own try blocks, so text that is not
			// an array drops only that key. For example "[\"a\",\"b\"]" becomes a two-element
			// array, while "abc" fails to parse and the key is left out.
			try {
				object.put("confirmGuids", new JSONArray(PublicFunctions.getDefaultIfEmpty(getConfirmGuids())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				object.put("meterFile", new JSONArray(PublicFunctions.getDefaultIfEmpty(getMeterFile())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return object;
	}

	// Attachments of this delivery record, excluding those already listed as meter files
	private JSONArray getSignAttach() {
		// The array is returned even on failure, holding whatever rows were added before the
		// error.
		JSONArray att = new JSONArray();
		try {
			List<String> needMeterFiles = new ArrayList<>();
			// With no deliveryId there is nothing to match on, so no query runs and the result is
			// empty.
			if (!PublicFunctions.isStringNullOrEmpty(deliveryId)) {
				if (!PublicFunctions.isStringNullOrEmpty(meterFile)) {
					JSONArray jsonArray = new JSONArray(meterFile);
					for (int i = 0; i < jsonArray.length(); i++) {
						// getJSONObject throws if an element is not an object; the catch below
						// then returns an empty array, because no rows have been added yet.
						JSONObject object = jsonArray.getJSONObject(i);
						String fileID = object.optString("fileId");
						// Entries without a fileId are skipped, so they exclude nothing from the
						// query.
						if (!PublicFunctions.isStringNullOrEmpty(fileID)) {
							needMeterFiles.add(fileID);
						}
					}
				}
				// deliveryId is matched against biDetailId through a bound argument, not by
				// joining strings.
				String selection = "biDetailId=?";
				if(needMeterFiles.size() > 0) {
					// For example, meterFile [{"fileId":"f1"},{"fileId":"f2"}] appends a NOT IN
					// clause built from f1 and f2 by getDBFilterString, so those two files are not
					// returned as signature attachments.
					selection = selection + " AND fileId NOT IN (" + PublicFunctions.getDBFilterString(needMeterFiles) + ")";
				}
				Cursor cur = QPIApplication.getContext().getContentResolver().query(QPIPhoneProvider.BI_ATTACHMENT_URI, null, selection, new String[] { deliveryId }, null);
				List<QPIAttachmentBean> attachments = new ArrayList<QPIAttachmentBean>();
				if (cur != null) {
					// On an empty result moveToFirst fails and isAfterLast is true, so the loop
					// never runs and the array stays empty.
					cur.moveToFirst();
					QPIAttachmentBean attachment;
					while (!cur.isAfterLast()) {
						attachment = new QPIAttachmentBean();
						attachment.initWithCursor(cur);
						attachments.add(attachment);
						JSONObject object = attachment.toJson();
						// The attachment's own JSON is kept, but filePath is replaced with a URL
						// derived from its display path.
						object.put("filePath", QPIAttachmentBean.getUrlByImagePath(attachment.getDisplayPath()));
						att.put(object);
						cur.moveToNext();
					}
					// The cursor is closed once all rows have been read.
					cur.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return att;
	}
}
