/*
 * Holds one building-inspection problem as a flat set of string fields and moves it between three
 * forms. The first is rows of the provider's BI problem table: initWithCursor reads them, and
 * getUpdateDBValues and getInsertDBValues build the write maps. The second is the server JSON
 * format, read by initWithJson and written by toJson, and the third is Java serialization. The
 * init*Info* methods first load the row and then attach a BIApartment, a BIProblemType and a
 * BIAccountabilityUnit through further provider queries. saveProblemWithBean and operateProblem
 * are the write paths: they change status, flag and timestamp fields, update or insert the problem
 * row, save a BIProblemDetail history entry with its attachments, and set the task-apartment row's
 * status. Many lookups filter on the user id read from preferences under "userId", while several
 * row updates match on biProblemId alone.
 */
package com.talvifen.building.inspection.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.building.inspection.problem.BINewProblemDetailActivity;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.model.ProjectConfig;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.StringUtils;
import com.talvifen.util.sp.MySPUtilsName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * Mutable serializable holder in which nearly every attribute is a String, including counters,
 * flags and timestamps, so the decisions in this class are string equality checks against literal
 * codes such as "1" or "4" rather than numeric tests.
 */
public class BIProblem implements Serializable {
	
	public static final String PROBLEM_MAINTAIN_FLAG_MAIN = "1";
	public static final String PROBLEM_STAGE_DELIVERY = "2";
	public static final String PROBLEM_STAGE_DOING = "1";
	/**
	 * Fixed serialization id; if it changes, instances serialized under the old value fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 6077973245581261991L;
	
	/**
	 * Local row id read from the ID column in initWithCursor; neither DB value map writes it and
	 * toJson does not send it.
	 */
	private String _id;
	private String taskId = null;
	private String problemId = null;
	private String submitTime = null;
	/**
	 * Status code kept as text; operateProblem sets values such as "-1", "0", "1", "2", "3" and
	 * "4", and toJson and initWithJson translate the pair status "1" with giveOut "1" to and from
	 * the server state "5".
	 */
	private String status = null;
	private String questionType;
	/**
	 * Compared with the inspect_delivery label in getLimitedDay to choose which limit of the
	 * problem type is shown.
	 */
	private String taskSource;
	private String responsibilityDepart;
	/**
	 * Code whose value "3" selects the property label in getResponsibilitySideName;
	 * DISPATCH_PROPERTY sets it to "3", and toJson sends it under the key state.
	 */
	private String responsibilitySide;
	private String houseRenovation;
	
	/**
	 * Apartment key used to load the BIApartment and to select the task-apartment row whose
	 * apartmentStatus the save and operate methods update.
	 */
	private String apartmentId = null;
	private String apartmentName = null;
	private String buildingId = null;
	private String buildingName = null;
	/**
	 * When non-empty, initAllInfoWithId loads the BIProblemType by this id; when empty, an empty
	 * type is attached.
	 */
	private String problemTypeId = null;
	private String problemTypeName = null;
	private String isTimeOut = null;
	private String accountabilityUnitId = null;
	/**
	 * When this name is empty, initOtherInfoWithCursor looks the unit up in the construct scope
	 * table by accountabilityUnitId.
	 */
	private String accountabilityUnitName = null;
	private String otherBuilders;
	private String emergencyDegreeId;
	private String emergencyDegreeName;
	/**
	 * Deadline text; REPAIR and RESET recompute it through PublicFunctions.calculateEndTime, and
	 * getEndtimeDay counts the days from now until it.
	 */
	private String endTime;
	private String oriUserName;
	private String oriUserId;
	private String oriUserAccount;
	/**
	 * Sync marker compared with QPIConstants.TEMP_NOT_SYNC in saveProblemWithBean; operateProblem
	 * writes "0" to biProblemSync for every operation except APPEND_RECORD, and operateProblemRoom
	 * always writes "0".
	 */
	private String isSync;
	/**
	 * Pause flag as text: PAUSE sets "1", cancel and resume set "0", REPAIR and RESET clear it,
	 * and operateProblem stores an empty value as "0".
	 */
	private String pauseStatus;
	/**
	 * Close flag as text: INVALID sets "1", REPAIR and RESET clear it, and operateProblem stores
	 * an empty value as "0".
	 */
	private String closeStatus;
	private String houseLocation;
	private String followUserId;
	private String followUserName;
	private String followUserAccount;
	/**
	 * Dispatch flag as text; toJson sends "1" only when this is exactly "1" and sends "0" for
	 * anything else, null included.
	 */
	private String giveOut;
	private String projectId;
	private String projectName;
	private String ownerUserId;
	private String ownerUserName;
	private String ownerUserPhone;
	private String ContactName;
	private String ContactPhone;
	private String ContactAddress;
	/**
	 * Recomputed only by the RESET operation through BIReplyTime; other code paths copy it through
	 * unchanged.
	 */
	private String replyCustomerDeadLine;
	private String replyCustomerDate;
	/**
	 * Server id of the owning task; when it is set on a new problem, saveProblemWithBean appends
	 * the new problem id to that task's taskInspectProblemIds column.
	 */
	private String qpiTaskId;
	private String quesTaskCode; 
	
	private String roomTypeName;
	private String roomTypeId;
	private String checkUserId = null;
	private String checkUserName = null;
	private String checkUserAccount = null;
	
	private String taskType;
	/**
	 * Room part id, read from problemRoomPartId or roomPartId; initOtherInfoWithCursor uses it to
	 * look up the part name for the unit.
	 */
	private String roomPartId;
	private String houseTypeImageId;
	/**
	 * Coordinates kept as text and written through getDefaultIfEmpty both to the DB row and to the
	 * JSON payload.
	 */
	private String locationX;
	private String locationY;
	
	/**
	 * Counter kept as text; APPEND parses it and adds one, and the server carries it as
	 * multiMaintainState.
	 */
	private String repeatCount = null;
	/**
	 * Counter kept as text; REPAIR parses it and adds one, the server carries it as repairNum, and
	 * initWithCursor reads it only when the cursor has the column.
	 */
	private String repealCount = null;
	
	/**
	 * Written to biProblemPublicAreaFlag and sent as isPublic; for category "5", toJson also uses
	 * it to choose the category label.
	 */
	private String publicFlag = null;

	/**
	 * currentVersion, minVersion, maxVersion and size are filled only from server JSON in
	 * initWithJson; neither DB value map nor toJson emits them.
	 */
	private String currentVersion = null;
	private String minVersion = null;
	private String maxVersion = null;
	/**
	 * Parsed from the JSON size text; any parse failure, a missing key included, leaves 0.
	 */
	private int size = 0;

	private String roomFloor;
	private String roomOrientation;

	private String isTaskPrior;

	/**
	 * Stored in the appointTime column and sent to the server as appointmentDate.
	 */
	private String appointTime;

	/**
	 * Starts as the empty string rather than null, so getendClass returns "" until a cursor or
	 * payload sets it.
	 */
	private String endClass = "";

	/**
	 * Free text stored in the otherInfo column and sent as is; the cursor read of it is wrapped in
	 * its own try block.
	 */
	private String otherInfo;

	public String isNew;


	public String getRepealCount(){

		return  repealCount;

	}

	public void setRepealCount(String repealCount){

		this.repealCount = repealCount;

	}

	public String getOtherInfo(){

		return otherInfo;

	}

	public void setOtherInfo(String otherInfo){

		this.otherInfo = otherInfo;

	}

	public String getendClass(){

		return endClass;

	}

	public void setendClass(String endClass){

		this.endClass = endClass;

	}

	/**
	 * Record label used only by the HANDOVER branch of operateProblem, which copies it into the
	 * history entry, so callers set it before that operation.
	 */
	private String recordType;
	/**
	 * Local file path; when non-empty, operateProblem adds it as one more attachment and forces
	 * the detail's attachment flag to "1".
	 */
	private String signPath;

	/**
	 * Read only from the escortDoor JSON key; it is not stored in the DB row and toJson does not
	 * send it.
	 */
	private String escortDoor;

	public String getEscortDoor() {
		return escortDoor;
	}

	public void setEscortDoor(String escortDoor) {
		this.escortDoor = escortDoor;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	/**
	 * @return the ownerUserId
	 */
	public String getOwnerUserId() {
		return ownerUserId;
	}
	/**
	 * @param ownerUserId the ownerUserId to set
	 */
	public void setOwnerUserId(String ownerUserId) {
		this.ownerUserId = ownerUserId;
	}
	/**
	 * @return the replyCustomerDeadLine
	 */
	public String getReplyCustomerDeadLine() {
		return replyCustomerDeadLine;
	}
	/**
	 * @param replyCustomerDeadLine the replyCustomerDeadLine to set
	 */
	public void setReplyCustomerDeadLine(String replyCustomerDeadLine) {
		this.replyCustomerDeadLine = replyCustomerDeadLine;
	}
	/**
	 * @return the replyCustomerDate
	 */
	public String getReplyCustomerDate() {
		return replyCustomerDate;
	}
	/**
	 * @param replyCustomerDate the replyCustomerDate to set
	 */
	public void setReplyCustomerDate(String replyCustomerDate) {
		this.replyCustomerDate = replyCustomerDate;
	}
	
	/**
	 * @return the taskType
	 */
	public String getTaskType() {
		return taskType;
	}
	/**
	 * @param taskType the taskType to set
	 */
	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}
	/**
	 * @return the contactPhone
	 */
	public String getContactPhone() {
		return ContactPhone;
	}

	/**
	 * @param contactPhone the contactPhone to set
	 */
	public void setContactPhone(String contactPhone) {
		ContactPhone = contactPhone;
	}

	/**
	 * @return the contactName
	 */
	public String getContactName() {
		return ContactName;
	}

	/**
	 * @param contactName the contactName to set
	 */
	public void setContactName(String contactName) {
		ContactName = contactName;
	}

	/**
	 * @return the contactAddress
	 */
	public String getContactAddress() {
		return ContactAddress;
	}

	/**
	 * @param contactAddress the contactAddress to set
	 */
	public void setContactAddress(String contactAddress) {
		ContactAddress = contactAddress;
	}

	/**
	 * @return the questionType
	 */
	public String getQuestionType() {
		return questionType;
	}

	/**
	 * @param questionType the questionType to set
	 */
	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	/**
	 * @return the taskSource
	 */
	public String getTaskSource() {
		return taskSource;
	}

	/**
	 * @param taskSource the taskSource to set
	 */
	public void setTaskSource(String taskSource) {
		this.taskSource = taskSource;
	}

	/**
	 * @return the responsibilityDepart
	 */
	public String getResponsibilityDepart() {
		return responsibilityDepart;
	}

	/**
	 * @param responsibilityDepart the responsibilityDepart to set
	 */
	public void setResponsibilityDepart(String responsibilityDepart) {
		this.responsibilityDepart = responsibilityDepart;
	}

	/**
	 * @return the responsibilitySide
	 */
	public String getResponsibilitySide() {
		return responsibilitySide;
	}

	/**
	 * @param responsibilitySide the responsibilitySide to set
	 */
	public void setResponsibilitySide(String responsibilitySide) {
		this.responsibilitySide = responsibilitySide;
	}

	/**
	 * Maps the code to a label: "3" gives the responsibility_side_property string, and every other
	 * value, null included, gives the estate string.
	 */
	public String getResponsibilitySideName() {
		// Uses the application-wide context, so it works without an Activity and returns the label
		// in the current resource locale.
		Context context = QPIApplication.context;
		String responsibilitySideName = context.getString(R.string.responsibility_side_estate);
		if ("3".equals(responsibilitySide)) {
			responsibilitySideName = context.getString(R.string.responsibility_side_property);
		}
		return responsibilitySideName;
	}
	
	

	/**
	 * @return the houseRenovation
	 */
	public String getHouseRenovation() {
		return houseRenovation;
	}

	/**
	 * @param houseRenovation the houseRenovation to set
	 */
	public void setHouseRenovation(String houseRenovation) {
		this.houseRenovation = houseRenovation;
	}

	/**
	 * @return the taskId
	 */
	public String getTaskId() {
		return taskId;
	}

	/**
	 * @param taskId the taskId to set
	 */
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	/**
	 * @return the problemId
	 */
	public String getProblemId() {
		return problemId;
	}

	/**
	 * @param problemId the problemId to set
	 */
	public void setProblemId(String problemId) {
		this.problemId = problemId;
	}

	/**
	 * @return the submitTime
	 */
	public String getSubmitTime() {
		return submitTime;
	}

	/**
	 * @param submitTime the submitTime to set
	 */
	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the apartmentId
	 */
	public String getApartmentId() {
		return apartmentId;
	}

	/**
	 * @param apartmentId the apartmentId to set
	 */
	public void setApartmentId(String apartmentId) {
		this.apartmentId = apartmentId;
	}

	/**
	 * @return the apartmentName
	 */
	public String getApartmentName() {
		return apartmentName;
	}

	/**
	 * @param apartmentName the apartmentName to set
	 */
	public void setApartmentName(String apartmentName) {
		this.apartmentName = apartmentName;
	}

	public String getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}
	/**
	 * @return the accountabilityUnitId
	 */
	public String getAccountabilityUnitId() {
		return accountabilityUnitId;
	}

	/**
	 * @param accountabilityUnitId the accountabilityUnitId to set
	 */
	public void setAccountabilityUnitId(String accountabilityUnitId) {
		this.accountabilityUnitId = accountabilityUnitId;
	}

	/**
	 * @return the accountabilityUnitName
	 */
	public String getAccountabilityUnitName() {
		return accountabilityUnitName;
	}

	/**
	 * @param accountabilityUnitName the accountabilityUnitName to set
	 */
	public void setAccountabilityUnitName(String accountabilityUnitName) {
		this.accountabilityUnitName = accountabilityUnitName;
	}

	/**
	 * @return the problemTypeId
	 */
	public String getProblemTypeId() {
		return problemTypeId;
	}

	/**
	 * @param problemTypeId the problemTypeId to set
	 */
	public void setProblemTypeId(String problemTypeId) {
		this.problemTypeId = problemTypeId;
	}

	/**
	 * @return the problemTypeName
	 */
	public String getProblemTypeName() {
		return problemTypeName;
	}

	/**
	 * @param problemTypeName the problemTypeName to set
	 */
	public void setProblemTypeName(String problemTypeName) {
		this.problemTypeName = problemTypeName;
	}
	
	/**
	 * 显示问题类型 去掉"所有类型-"
	 */
	public String getProblemTypeNameDisplay() {
		// Returns "" for a null or empty name and otherwise removes every occurrence of the
		// all_categorys label followed by "-". For example, with that label written L, "L-Wall"
		// becomes "Wall"; toJson applies the same stripping to quesLibName.
		String problemTypeNameDisplay = "";
		String allCategorys = QPIApplication.context.getString(R.string.all_categorys);
		String problemTypeName = this.problemTypeName; 
		if (!PublicFunctions.isStringNullOrEmpty(problemTypeName)) {
			problemTypeNameDisplay = problemTypeName.replace(allCategorys + "-", "");
		}
		return problemTypeNameDisplay;
	}
	
	/**
	 * @return the isTimeOut
	 */
	public String getIsTimeOut() {
		return isTimeOut;
	}

	/**
	 * @param isTimeOut the isTimeOut to set
	 */
	public void setIsTimeOut(String isTimeOut) {
		this.isTimeOut = isTimeOut;
	}

	/**
	 * @return the checkUserId
	 */
	public String getCheckUserId() {
		return checkUserId;
	}

	/**
	 * @param checkUserId the checkUserId to set
	 */
	public void setCheckUserId(String checkUserId) {
		this.checkUserId = checkUserId;
	}

	/**
	 * @return the checkUserName
	 */
	public String getCheckUserName() {
		return checkUserName;
	}

	/**
	 * @param checkUserName the checkUserName to set
	 */
	public void setCheckUserName(String checkUserName) {
		this.checkUserName = checkUserName;
	}

	/**
	 * @return the checkUserAccount
	 */
	public String getCheckUserAccount() {
		return checkUserAccount;
	}

	/**
	 * @param checkUserAccount the checkUserAccount to set
	 */
	public void setCheckUserAccount(String checkUserAccount) {
		this.checkUserAccount = checkUserAccount;
	}

	/**
	 * @return the repeatCount
	 */
	public String getRepeatCount() {
		return repeatCount;
	}

	/**
	 * @param repeatCount the repeatCount to set
	 */
	public void setRepeatCount(String repeatCount) {
		this.repeatCount = repeatCount;
	}
	
	/**
	 * @return the problemCategory
	 */
	public String getProblemCategory() {
		// Category code that drives the getIsX predicates at the end of the class, for example "6"
		// for getIsComplain and "5" for getIsCrmMode, and through them the status transitions and
		// labels.
		return problemCategory;
	}

	/**
	 * @param problemCategory the problemCategory to set
	 */
	public void setProblemCategory(String problemCategory) {
		this.problemCategory = problemCategory;
	}
	
	public String getLocationX() {
		return locationX;
	}

	public void setLocationX(String locationX) {
		this.locationX = locationX;
	}
	
	public String getLocationY() {
		return locationY;
	}

	public void setLocationY(String locationY) {
		this.locationY = locationY;
	}
	
	
	
	/**
	 * @return the houseTypeImageId
	 */
	public String getHouseTypeImageId() {
		return houseTypeImageId;
	}

	/**
	 * @param houseTypeImageId the houseTypeImageId to set
	 */
	public void setHouseTypeImageId(String houseTypeImageId) {
		this.houseTypeImageId = houseTypeImageId;
	}
	
	/**
	 * @return the roomTypeId
	 */
	public String getRoomTypeId() {
		return roomTypeId;
	}

	/**
	 * @param roomTypeId the roomTypeId to set
	 */
	public void setRoomTypeId(String roomTypeId) {
		this.roomTypeId = roomTypeId;
	}
	
	/**
	 * @return the roomTypeName
	 */
	public String getRoomTypeName() {
		return roomTypeName;
	}

	/**
	 * @param roomTypeName the roomTypeName to set
	 */
	public void setRoomTypeName(String roomTypeName) {
		this.roomTypeName = roomTypeName;
	}

	/**
	 * @return the roomPartId
	 */
	public String getRoomPartId() {
		return roomPartId;
	}

	/**
	 * @param roomPartId the roomPartId to set
	 */
	public void setRoomPartId(String roomPartId) {
		this.roomPartId = roomPartId;
	}
	
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}


	public String getOtherBuilders() {
		return otherBuilders;
	}

	public void setOtherBuilders(String otherBuilders) {
		this.otherBuilders = otherBuilders;
	}

	/**
	 * @return the emergencyDegreeId
	 */
	public String getEmergencyDegreeId() {
		return emergencyDegreeId;
	}

	/**
	 * @param emergencyDegreeId the emergencyDegreeId to set
	 */
	public void setEmergencyDegreeId(String emergencyDegreeId) {
		this.emergencyDegreeId = emergencyDegreeId;
	}

	/**
	 * @return the emergencyDegreeName
	 */
	public String getEmergencyDegreeName() {
		return emergencyDegreeName;
	}

	/**
	 * @param emergencyDegreeName the emergencyDegreeName to set
	 */
	public void setEmergencyDegreeName(String emergencyDegreeName) {
		this.emergencyDegreeName = emergencyDegreeName;
	}

	/**
	 * @return the endTime
	 */
	public String getEndTime() {
		return endTime;
	}

	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	


	/**
	 * @return the isSync
	 */
	public String getIsSync() {
		return isSync;
	}

	/**
	 * @param isSync the isSync to set
	 */
	public void setIsSync(String isSync) {
		this.isSync = isSync;
	}
	
	
	
	public String getPublicFlag() {
		return publicFlag;
	}

	public void setPublicFlag(String publicFlag) {
		this.publicFlag = publicFlag;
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
	
	/**
	 * @return the apartment
	 */
	public BIApartment getApartment() {
		// Lazily creates an empty BIApartment, so this getter never returns null; toJson reads the
		// field directly, so apartmentData is sent only once an apartment was attached or this
		// getter ran.
		if(apartment == null){
			apartment = new BIApartment();
		}
		return apartment;
	}

	/**
	 * @param apartment the apartment to set
	 */
	public void setApartment(BIApartment apartment) {
		this.apartment = apartment;
	}

	/**
	 * @return the problemType
	 */
	public BIProblemType getProblemType() {
		// Lazily creates an empty type, which lets getLimitedDay call it on a problem whose type
		// was never loaded.
		if (problemType == null) {
			problemType = new BIProblemType();
		}
		return problemType;
	}

	/**
	 * @param problemType the problemType to set
	 */
	public void setProblemType(BIProblemType problemType) {
		this.problemType = problemType;
	}

	/**
	 * @return the problemTypeList
	 */
	public List<BIProblemType> getProblemTypeList() {
		// Not lazily created: the list stays null until an init*Info* method copies it from the
		// problem type.
		return problemTypeList;
	}
	
	/**
	 * @param problemTypeList the problemTypeList to set
	 */
	public void setProblemTypeList(List<BIProblemType> problemTypeList) {
		this.problemTypeList = problemTypeList;
	}
	
	/**
	 * @return the unit
	 */
	public BIAccountabilityUnit getUnit() {
		// Lazily created like the apartment; initOtherInfoWithCursor replaces it with a freshly
		// built unit each time it runs.
		if (unit == null) {
			unit = new BIAccountabilityUnit();
		}
		return unit;
	}

	/**
	 * @param unit the unit to set
	 */
	public void setUnit(BIAccountabilityUnit unit) {
		this.unit = unit;
	}
	
	/**
	 * @return the pauseStatus
	 */
	public String getPauseStatus() {
		return pauseStatus;
	}

	/**
	 * @param pauseStatus the pauseStatus to set
	 */
	public void setPauseStatus(String pauseStatus) {
		this.pauseStatus = pauseStatus;
	}
	
	/**
	 * @return the closeStatus
	 */
	public String getCloseStatus() {
		return closeStatus;
	}

	/**
	 * @param closeStatus the closeStatus to set
	 */
	public void setCloseStatus(String closeStatus) {
		this.closeStatus = closeStatus;
	}
	
	/**
	 * @return the houseLocation
	 */
	public String getHouseLocation() {
		return houseLocation;
	}

	/**
	 * @param houseLocation the houseLocation to set
	 */
	public void setHouseLocation(String houseLocation) {
		this.houseLocation = houseLocation;
	}

	/**
	 * @return the oriUserName
	 */
	public String getOriUserName() {
		return oriUserName;
	}

	/**
	 * @param oriUserName the oriUserName to set
	 */
	public void setOriUserName(String oriUserName) {
		this.oriUserName = oriUserName;
	}

	/**
	 * @return the oriUserId
	 */
	public String getOriUserId() {
		return oriUserId;
	}

	/**
	 * @param oriUserId the oriUserId to set
	 */
	public void setOriUserId(String oriUserId) {
		this.oriUserId = oriUserId;
	}

	/**
	 * @return the oriUserAccount
	 */
	public String getOriUserAccount() {
		return oriUserAccount;
	}

	/**
	 * @param oriUserAccount the oriUserAccount to set
	 */
	public void setOriUserAccount(String oriUserAccount) {
		this.oriUserAccount = oriUserAccount;
	}

	/**
	 * @return the followUserId
	 */
	public String getFollowUserId() {
		return followUserId;
	}

	/**
	 * @param followUserId the followUserId to set
	 */
	public void setFollowUserId(String followUserId) {
		this.followUserId = followUserId;
	}

	/**
	 * @return the followUserName
	 */
	public String getFollowUserName() {
		return followUserName;
	}

	/**
	 * @param followUserName the followUserName to set
	 */
	public void setFollowUserName(String followUserName) {
		this.followUserName = followUserName;
	}

	/**
	 * @return the followUserAccount
	 */
	public String getFollowUserAccount() {
		return followUserAccount;
	}

	/**
	 * @param followUserAccount the followUserAccount to set
	 */
	public void setFollowUserAccount(String followUserAccount) {
		this.followUserAccount = followUserAccount;
	}

	/**
	 * @return the giveOut
	 */
	public String isGiveOut() {
		// Despite the is prefix this returns the raw text, so callers compare it with "1" as
		// operateProblem does.
		return giveOut;
	}

	/**
	 * @param giveOut the giveOut to set
	 */
	public void setGiveOut(String giveOut) {
		this.giveOut = giveOut;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectId() {
		return projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getRoomFloor() {
		return roomFloor;
	}

	public void setRoomFloor(String roomFloor) {
		this.roomFloor = roomFloor;
	}

	public String getRoomOrientation() {
		return roomOrientation;
	}

	public void setRoomOrientation(String roomOrientation) {
		this.roomOrientation = roomOrientation;
	}

	public String getIsTaskPrior() {
		return isTaskPrior;
	}

	/**
	 * Kept in the isPriorTask column and sent as priorTask, so the setter's parameter name matches
	 * the column rather than the field.
	 */
	public void setIsTaskPrior(String isPriorTask) {
		this.isTaskPrior = isPriorTask;
	}

	public String getAppointTime() {
		return appointTime;
	}

	public void setAppointTime(String appointTime) {
		this.appointTime = appointTime;
	}

	public void setOwnerUserName(String ownerUserName) {
		this.ownerUserName = ownerUserName;
	}

	public String getOwnerUserName() {
		return ownerUserName;
	}

	public void setOwnerUserPhone(String ownerUserPhone) {
		this.ownerUserPhone = ownerUserPhone;
	}

	public String getOwnerUserPhone() {
		return ownerUserPhone;
	}

	/**
	 * closeChecked is the only boolean state; neither DB value map nor toJson carries it, so it
	 * survives only in memory or through serialization.
	 */
	public boolean isCloseChecked() {
		return closeChecked;
	}

	public void setCloseChecked(boolean closeChecked) {
		this.closeChecked = closeChecked;
	}

	public String getQuesTaskCode() {
		return quesTaskCode;
	}

	public void setQuesTaskCode(String quesTaskCode) {
		this.quesTaskCode = quesTaskCode;
	}

	public String getSeparateOriProblemId() {
		return separateOriProblemId;
	}

	public void setSeparateOriProblemId(String separateOriProblemId) {
		this.separateOriProblemId = separateOriProblemId;
	}

	public String getSeparateOriProblemCode() {
		return separateOriProblemCode;
	}

	public void setSeparateOriProblemCode(String separateOriProblemCode) {
		this.separateOriProblemCode = separateOriProblemCode;
	}

	public String getCallId() {
		return callId;
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

	/**
	 * 操作时长
	 */
	private String finishDate;
	/**
	 * These dates, with finishDate above, are timestamps that operateProblem fills from
	 * updateDate, mostly only while still empty, and that REPAIR and RESET clear back to "".
	 */
	private String closeDate;
	private String pauseDate;
	private String invalidDate;
	private String disposeDate;
	/**
	 * Reason id; the close, invalid and batch operations set it from the reasonId argument, and
	 * saveProblemWithBean sets it from the close-reason dictionary for category "9".
	 */
	private String reason;
	/**
	 * Display name of the reason; no cursor or JSON reader fills it, so callers set it before
	 * operateProblem, where it selects the abnormal-close path and becomes delayReason on PAUSE.
	 */
	private String reasonName;
	/**
	 * User id of whoever requested a pause, an invalid report or an abnormal close; pause cancel
	 * and resume clear it.
	 */
	private String applicant;
	/**
	 * Deadline stored by PAUSE; getPauseStr checks it to choose the pause wording, and cancel and
	 * resume clear it.
	 */
	private String pauseDeadline;
	private String processFinishDate;
	/**
	 * Last local modification time: saveProblemWithBean copies submitTime into it, operateProblem
	 * sets it to the current time, and history entries reuse the same value.
	 */
	private String updateDate;
	
	private String unnormalCloseTime;
	private String unnormalCloseStatus;
	private String problemStage;
	/**
	 * When this is "1", the REPAIR operation also sets complaintFlag to "1".
	 */
	private String maintainFlag;
	
	private String problemCategoryCreate;
	private String delayNumber;
	private String delayReason;
	private String complaintFlag;
	private String quickServiceFlag;
	private String refuseStaffFlag;
	private String refuseCJSFlag;
	private String reportProcess;
	private String helpUserId;
	private String helpUserName;
	private String helpUserAccount;
	private String oemCheckStatus;//oem验收状态
	private String complaintLevel;
	private String complaintsLevel;
	private String complaintsLevelName;
    private String asId;
    private String sudoku;
    private String problemNature;//问题性质
	private String planStartTime;
	private String planEndTime;
	private String startDate;
	private String planHangupTime;
	private String hangupTime;
	private String serviceData;//客服参与
	private String createUserId;
	private String createUserName;
    private String addEvaluation;
	// 任务执行
	private String taskChargeDto;
    //质保金
	private String needPay;
	//期望上门时间
	private String receiveDate;
	//预约开始时间
	private String appointmentStartTime;
	//预约结束时间
	private String appointmentEndTime;
	//是否有人操作过
	private String isProcessed;
	private String objectUserId;
	private String objectUserName;
	private String objectUserAccount;
	private String objectInsiders;
	private String shouldEvaluation;// 满意度是否必填
	private String hasEvaluation;
	private String evaluationAccount;
	private String processFinishedUserId;// 提交处理人id
	private String sourceType;// 数据来源
	private String dcQuesTaskCode;// 预处理对应的编号
	private String stripLine;// 条线编号
	private String visitStartDate;//预约上门开始时间
	private String visitEndDate;//预约上门结束时间
	private String isRestart;//是否重新分配初始化处理人
	private String restartUserId;//重新分配人id
	private String housekeeperCommission;//管家参与
	private String serverCommission;//客服参与
	private String isConfirmed;//申请重新回访时，数据是否经过核实
	private String caseLabel;//案例标题
	private String compositeWorkTime;//判断上门是否超时兼职

	/**
	 * The four related objects below are filled by the init*Info* methods, never by initWithCursor
	 * or initWithJson alone.
	 */
	private BIApartment apartment;
	private BIProblemType problemType;
	private List<BIProblemType> problemTypeList;  // 问题类型层级
	private BIAccountabilityUnit unit;
	
	/**
	 * Free text written as biProblemDescription through getDefaultIfEmpty; saveProblemWithBean
	 * also uses it as the record of the first history entry.
	 */
	private String description;

	private String problemCategory;

	private String separateOriProblemId;

	private String separateOriProblemCode;

	private String callId;

	private boolean closeChecked;

	public String getCompositeWorkTime() {
		return compositeWorkTime;
	}

	public void setCompositeWorkTime(String compositeWorkTime) {
		this.compositeWorkTime = compositeWorkTime;
	}

	public String getFinishDate() {
		return finishDate;
	}

	public void setFinishDate(String finishDate) {
		this.finishDate = finishDate;
	}
	
	public String getCloseDate() {
		return closeDate;
	}

	public void setCloseDate(String closeDate) {
		this.closeDate = closeDate;
	}
	
	public String getPauseDate() {
		return pauseDate;
	}

	public void setPauseDate(String pauseDate) {
		this.pauseDate = pauseDate;
	}
	
	public String getInvalidDate() {
		return invalidDate;
	}

	public void setInvalidDate(String invalidDate) {
		this.invalidDate = invalidDate;
	}
	
	public String getDisposeDate() {
		return disposeDate;
	}

	public void setDisposeDate(String disposeDate) {
		this.disposeDate = disposeDate;
	}
	
	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
	
	public String getApplicant() {
		return applicant;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}
	
	public String getPauseDeadline() {
		return pauseDeadline;
	}

	public void setPauseDeadline(String pauseDeadline) {
		this.pauseDeadline = pauseDeadline;
	}
	
	public String getProcessFinishDate() {
		return processFinishDate;
	}

	public void setProcessFinishDate(String processFinishDate) {
		this.processFinishDate = processFinishDate;
	}
	
	/**
	 * @return the updateDate
	 */
	public String getUpdateDate() {
		return updateDate;
	}

	/**
	 * @param updateDate the updateDate to set
	 */
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	
	/**
	 * @return the reasonName
	 */
	public String getReasonName() {
		return reasonName;
	}

	/**
	 * @param reasonName the reasonName to set
	 */
	public void setReasonName(String reasonName) {
		this.reasonName = reasonName;
	}
	
	/**
	 * @return the unnormalCloseTime
	 */
	public String getUnnormalCloseTime() {
		return unnormalCloseTime;
	}

	/**
	 * @param unnormalCloseTime the unnormalCloseTime to set
	 */
	public void setUnnormalCloseTime(String unnormalCloseTime) {
		this.unnormalCloseTime = unnormalCloseTime;
	}
	
	/**
	 * @return the unnormalCloseStatus
	 */
	public String getUnnormalCloseStatus() {
		return unnormalCloseStatus;
	}

	/**
	 * @param unnormalCloseStatus the unnormalCloseStatus to set
	 */
	public void setUnnormalCloseStatus(String unnormalCloseStatus) {
		this.unnormalCloseStatus = unnormalCloseStatus;
	}
	
	/**
	 * @return the problemStage
	 */
	public String getProblemStage() {
		return problemStage;
	}

	/**
	 * @param problemStage the problemStage to set
	 */
	public void setProblemStage(String problemStage) {
		this.problemStage = problemStage;
	}

	/**
	 * @return the maintainFlag
	 */
	public String getMaintainFlag() {
		return maintainFlag;
	}

	/**
	 * @param maintainFlag the maintainFlag to set
	 */
	public void setMaintainFlag(String maintainFlag) {
		this.maintainFlag = maintainFlag;
	}

	/**
	 * @return the problemCategoryCreate
	 */
	public String getProblemCategoryCreate() {
		return problemCategoryCreate;
	}

	/**
	 * @param problemCategoryCreate the problemCategoryCreate to set
	 */
	public void setProblemCategoryCreate(String problemCategoryCreate) {
		this.problemCategoryCreate = problemCategoryCreate;
	}

	/**
	 * @return the delayNumber
	 */
	public String getDelayNumber() {
		return delayNumber;
	}

	/**
	 * @param delayNumber the delayNumber to set
	 */
	public void setDelayNumber(String delayNumber) {
		this.delayNumber = delayNumber;
	}

	/**
	 * @return the delayReason
	 */
	public String getDelayReason() {
		return delayReason;
	}

	/**
	 * @param delayReason the delayReason to set
	 */
	public void setDelayReason(String delayReason) {
		this.delayReason = delayReason;
	}

	/**
	 * @return the complaintFlag
	 */
	public String getComplaintFlag() {
		return complaintFlag;
	}

	/**
	 * @param complaintFlag the complaintFlag to set
	 */
	public void setComplaintFlag(String complaintFlag) {
		this.complaintFlag = complaintFlag;
	}

	/**
	 * @return the quickServiceFlag
	 */
	public String getQuickServiceFlag() {
		return quickServiceFlag;
	}

	/**
	 * @param quickServiceFlag the quickServiceFlag to set
	 */
	public void setQuickServiceFlag(String quickServiceFlag) {
		this.quickServiceFlag = quickServiceFlag;
	}

	/**
	 * @return the refuseStaffFlag
	 */
	public String getRefuseStaffFlag() {
		return refuseStaffFlag;
	}

	/**
	 * @param refuseStaffFlag the refuseStaffFlag to set
	 */
	public void setRefuseStaffFlag(String refuseStaffFlag) {
		this.refuseStaffFlag = refuseStaffFlag;
	}

	/**
	 * @return the refuseCJSFlag
	 */
	public String getRefuseCJSFlag() {
		return refuseCJSFlag;
	}

	/**
	 * @param refuseCJSFlag the refuseCJSFlag to set
	 */
	public void setRefuseCJSFlag(String refuseCJSFlag) {
		this.refuseCJSFlag = refuseCJSFlag;
	}

	/**
	 * @return the reportProcess
	 */
	public String getReportProcess() {
		return reportProcess;
	}

	/**
	 * @param reportProcess the reportProcess to set
	 */
	public void setReportProcess(String reportProcess) {
		this.reportProcess = reportProcess;
	}

	public String getHelpUserId() {
		return helpUserId;
	}

	public void setHelpUserId(String helpUserId) {
		this.helpUserId = helpUserId;
	}

	public String getHelpUserName() {
		return helpUserName;
	}

	public void setHelpUserName(String helpUserName) {
		this.helpUserName = helpUserName;
	}

	public String getHelpUserAccount() {
		return helpUserAccount;
	}

	public void setHelpUserAccount(String helpUserAccount) {
		this.helpUserAccount = helpUserAccount;
	}

	public String getOemCheckStatus() {
		return oemCheckStatus;
	}

	public void setOemCheckStatus(String oemCheckStatus) {
		this.oemCheckStatus = oemCheckStatus;
	}

	public String getComplaintLevel() {
		return complaintLevel;
	}

	public void setComplaintLevel(String complaintLevel) {
		this.complaintLevel = complaintLevel;
	}

	public String getComplaintsLevel() {
		return complaintsLevel;
	}

	public void setComplaintsLevel(String complaintsLevel) {
		this.complaintsLevel = complaintsLevel;
	}

	public String getComplaintsLevelName() {
		return complaintsLevelName;
	}

	public void setComplaintsLevelName(String complaintsLevelName) {
		this.complaintsLevelName = complaintsLevelName;
	}

    public String getAsId() {
        return asId;
    }

    public void setAsId(String asId) {
        this.asId = asId;
    }

    public String getSudoku() {
        return sudoku;
    }

    public void setSudoku(String sudoku) {
        this.sudoku = sudoku;
    }

	public String getProblemNature() {
		return problemNature;
	}

	public void setProblemNature(String problemNature) {
		this.problemNature = problemNature;
	}

	public String getPlanStartTime() {
		return planStartTime;
	}

	public void setPlanStartTime(String planStartTime) {
		this.planStartTime = planStartTime;
	}

	public String getPlanEndTime() {
		return planEndTime;
	}

	public void setPlanEndTime(String planEndTime) {
		this.planEndTime = planEndTime;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getPlanHangupTime() {
		return planHangupTime;
	}

	public void setPlanHangupTime(String planHangupTime) {
		this.planHangupTime = planHangupTime;
	}

	public String getHangupTime() {
		return hangupTime;
	}

	public void setHangupTime(String hangupTime) {
		this.hangupTime = hangupTime;
	}

	public String getServiceData() {
		return serviceData;
	}

	public void setServiceData(String serviceData) {
		this.serviceData = serviceData;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getAddEvaluation() {
		return addEvaluation;
	}

	public void setAddEvaluation(String addEvaluation) {
		this.addEvaluation = addEvaluation;
	}

	public String getTaskChargeDto() {
		return taskChargeDto;
	}

	public void setTaskChargeDto(String taskChargeDto) {
		this.taskChargeDto = taskChargeDto;
	}

	public String getNeedPay() {
		return needPay;
	}

	public void setNeedPay(String needPay) {
		this.needPay = needPay;
	}

	public String getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(String receiveDate) {
		this.receiveDate = receiveDate;
	}

	public String getAppointmentStartTime() {
		return appointmentStartTime;
	}

	public void setAppointmentStartTime(String appointmentStartTime) {
		this.appointmentStartTime = appointmentStartTime;
	}

	public String getAppointmentEndTime() {
		return appointmentEndTime;
	}

	public void setAppointmentEndTime(String appointmentEndTime) {
		this.appointmentEndTime = appointmentEndTime;
	}

	public String getIsProcessed() {
		return isProcessed;
	}

	public void setIsProcessed(String isProcessed) {
		this.isProcessed = isProcessed;
	}

	public String getObjectUserId() {
		return objectUserId;
	}

	public void setObjectUserId(String objectUserId) {
		this.objectUserId = objectUserId;
	}

	public String getObjectUserName() {
		return objectUserName;
	}

	public void setObjectUserName(String objectUserName) {
		this.objectUserName = objectUserName;
	}

	public String getObjectUserAccount() {
		return objectUserAccount;
	}

	public void setObjectUserAccount(String objectUserAccount) {
		this.objectUserAccount = objectUserAccount;
	}

	public String getObjectInsiders() {
		return objectInsiders;
	}

	public void setObjectInsiders(String objectInsiders) {
		this.objectInsiders = objectInsiders;
	}

	public String getShouldEvaluation() {
		return shouldEvaluation;
	}

	public void setShouldEvaluation(String shouldEvaluation) {
		this.shouldEvaluation = shouldEvaluation;
	}

	public String getHasEvaluation() {
		return hasEvaluation;
	}

	public void setHasEvaluation(String hasEvaluation) {
		this.hasEvaluation = hasEvaluation;
	}

	public String getEvaluationAccount() {
		return evaluationAccount;
	}

	public void setEvaluationAccount(String evaluationAccount) {
		this.evaluationAccount = evaluationAccount;
	}

	public String getProcessFinishedUserId() {
		return processFinishedUserId;
	}

	public void setProcessFinishedUserId(String processFinishedUserId) {
		this.processFinishedUserId = processFinishedUserId;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getDcQuesTaskCode() {
		return dcQuesTaskCode;
	}

	public void setDcQuesTaskCode(String dcQuesTaskCode) {
		this.dcQuesTaskCode = dcQuesTaskCode;
	}

	public String getStripLine() {
		return stripLine;
	}

	public void setStripLine(String stripLine) {
		this.stripLine = stripLine;
	}

	public String getVisitStartDate() {
		return visitStartDate;
	}

	public void setVisitStartDate(String visitStartDate) {
		this.visitStartDate = visitStartDate;
	}

	public String getVisitEndDate() {
		return visitEndDate;
	}

	public void setVisitEndDate(String visitEndDate) {
		this.visitEndDate = visitEndDate;
	}

	public String getIsRestart() {
		return isRestart;
	}

	public void setIsRestart(String isRestart) {
		this.isRestart = isRestart;
	}

	public String getRestartUserId() {
		return restartUserId;
	}

	public void setRestartUserId(String restartUserId) {
		this.restartUserId = restartUserId;
	}

	public String getHousekeeperCommission() {
		return housekeeperCommission;
	}

	public void setHousekeeperCommission(String housekeeperCommission) {
		this.housekeeperCommission = housekeeperCommission;
	}

	public String getServerCommission() {
		return serverCommission;
	}

	public void setServerCommission(String serverCommission) {
		this.serverCommission = serverCommission;
	}

	public String getIsConfirmed() {
		return isConfirmed;
	}

	public void setIsConfirmed(String isConfirmed) {
		this.isConfirmed = isConfirmed;
	}

	public String getCaseLabel() {
		return caseLabel;
	}

	public void setCaseLabel(String caseLabel) {
		this.caseLabel = caseLabel;
	}

	public String getRecordType() {
		return recordType;
	}

	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}

	public String getSignPath() {
		return signPath;
	}

	public void setSignPath(String signPath) {
		this.signPath = signPath;
	}

	/**
     * 由问题Id初始化
     */
    public void initWithProblemId() {
	    
	    // Loads by problemId for the current user, so problemId must be set first. When several
	    // rows match, moveToLast takes the last one; when none match, nothing changes and the
	    // cursor is still closed.
	    String currentUserId = MySPUtilsName.getSP("userId", "");
	    String sqlSelection = "biProblemId=? AND biProblemUserId=?";
	    
	    Context context = QPIApplication.context;
	    ContentResolver contentResolver = context.getContentResolver();
	    Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, sqlSelection,
	            new String[] { String.valueOf(problemId), String.valueOf(currentUserId) }, null);
	    if (null != cursor) {
	        if (cursor.moveToLast()) {
	            initWithCursor(cursor);
	            // Related objects load only after the row fields, because initAllInfoWithId reads
	            // apartmentId, problemTypeId and the project fields that initWithCursor has just
	            // set.
	            initAllInfoWithId();
	        }
	        cursor.close();
	    }
    }
    
	/**
	 * 由问题Id初始化所有数据
	 */
	public void initAllInfoById() {
		// Same lookup as initWithProblemId with the selection arguments in the other order, but
		// moveToFirst takes the first matching row instead of the last.
		String currentUserId = MySPUtilsName.getSP(
				"userId", "");
		String sqlSelection = "biProblemUserId=? AND biProblemId=?";

		Context context = QPIApplication.context;
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(
				QPIPhoneProvider.BI_PROBLEM_URI, null, sqlSelection,
				new String[] { String.valueOf(currentUserId), String.valueOf(problemId) },
				null);
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				initWithCursor(cursor);
				initAllInfoWithId();
			}
			cursor.close();
		}
	}
	
	/**
     *  由问题Id初始化所有数据
     */
    public void initAllInfoWithId(){
    	// Delegates with isHasDefault set to true, the value that initAllInfoWithCursor's
    	// one-argument form also passes.
    	initAllInfoWithId(true);
    }

	/**
	 * 由问题Id初始化所有数据
	 */
	public void initAllInfoWithId(boolean isHasDefault) {
		String currentUserId = MySPUtilsName.getSP(
				"userId", "");

		// The apartment is loaded from its own table by id, and every field it leaves empty is
		// filled from this problem's copies, so a missing apartment row still yields project,
		// renovation, name and building values.
		BIApartment apartment = new BIApartment();
		apartment.setApartmentId(this.getApartmentId());
		apartment.initWithId();
		this.setApartment(apartment);
		if(PublicFunctions.isStringNullOrEmpty(apartment.getProjectId())){
			apartment.setProjectId(this.getProjectId());
		}
		if(PublicFunctions.isStringNullOrEmpty(apartment.getProjectName())){
			apartment.setProjectName(this.getProjectName());
		}		
		if(PublicFunctions.isStringNullOrEmpty(apartment.getRenovation())){
			apartment.setRenovation(this.getHouseRenovation());
		}
		if(PublicFunctions.isStringNullOrEmpty(apartment.getApartmentName())){
			apartment.setApartmentName(this.getApartmentName());
		}
		if(PublicFunctions.isStringNullOrEmpty(apartment.getBuildingId())){
			apartment.setBuildingId(this.getBuildingId());
		}
		if(PublicFunctions.isStringNullOrEmpty(apartment.getBuildingName())){
			apartment.setBuildingName(this.getBuildingName());
		}
		// The problem type is looked up only when problemTypeId is non-empty; otherwise an empty
		// BIProblemType is attached, and its list is copied as is into problemTypeList.
		BIProblemType problemType = new BIProblemType();
		if(!PublicFunctions.isStringNullOrEmpty(problemTypeId)){
			problemType.setProblemLibraryId(this.problemTypeId);
			problemType.initWithId();
		}
		this.setProblemType(problemType);
		this.setProblemTypeList(problemType.getProblemTypeList());
		
		// Runs last because it reads the accountability unit, room type and roomPartId fields that
		// the row has already filled.
		initOtherInfoWithCursor(isHasDefault);
	}

	/**
	 * 由查询Cursor初始化
	 * 
	 * @param cursor
	 *            数据库查询Cursor
	 */
	public void initWithCursor(Cursor cursor) {

		// Reads columns by name from a cursor already positioned on a row. Every column read here
		// must exist in the cursor, except repealCount, problemRoomPartId and otherInfo, which are
		// guarded.
		this.set_id(cursor.getString(cursor.getColumnIndex("ID")));
		this.setTaskId(cursor.getString(cursor
				.getColumnIndex("taskId")));
		this.setProblemId(cursor.getString(cursor
				.getColumnIndex("biProblemId")));
		this.setApartmentId(cursor.getString(cursor
				.getColumnIndex("biProblemApartmentId")));
		this.setHouseTypeImageId(cursor.getString(cursor
				.getColumnIndex("houseTypeImageId")));
		this.setStatus(cursor.getString(cursor
				.getColumnIndex("biProblemStatus")));
		this.setSubmitTime(cursor.getString(cursor
				.getColumnIndex("biProblemSubmitTime")));
		this.setProblemCategory(cursor.getString(cursor
				.getColumnIndex("biProblemCategory")));
		this.setCheckUserId(cursor.getString(cursor
				.getColumnIndex("biProblemCheckUserId")));
		this.setCheckUserName(cursor.getString(cursor
				.getColumnIndex("biProblemCheckUserName")));
		this.setCheckUserAccount(cursor.getString(cursor
				.getColumnIndex("biProblemCheckUserAccount")));
		this.setRepeatCount(cursor.getString(cursor
				.getColumnIndex("repeatCount")));
		// repealCount is read only when the cursor has that column, so cursors without it leave
		// the current value in place.
		if(cursor.getColumnIndex("repealCount") > -1){
			this.setRepealCount(cursor.getString(cursor
					.getColumnIndex("repealCount")));
		}
		this.setDescription(cursor.getString(cursor
				.getColumnIndex("biProblemDescription")));
		this.setIsTimeOut(cursor.getString(cursor
				.getColumnIndex("biIsTimeOut")));
		this.setIsSync(cursor.getString(cursor
				.getColumnIndex("biProblemSync")));
		
		this.setRoomTypeId(cursor.getString(cursor
				.getColumnIndex("roomTypeId")));
		this.setRoomTypeName(cursor.getString(cursor
				.getColumnIndex("roomTypeName")));
		// Prefers the problemRoomPartId column when the cursor has it and falls back to
		// roomPartId, the column getUpdateDBValues writes.
		if(cursor.getColumnIndex("problemRoomPartId") > -1){
			this.setRoomPartId(cursor.getString(cursor
					.getColumnIndex("problemRoomPartId")));
        }else {
            this.setRoomPartId(cursor.getString(cursor.getColumnIndex("roomPartId")));
        }
		this.setProblemTypeId(cursor.getString(cursor
				.getColumnIndex("problemLibraryId")));
		this.setProblemTypeName(cursor.getString(cursor
				.getColumnIndex("problemLibraryName")));
		
		this.setAccountabilityUnitId(cursor.getString(cursor
				.getColumnIndex("biProblemAccountabilityUnitId")));
		// This column name must match, letter for letter, the one that getUpdateDBValues and the
		// DISPATCH branch write.
		this.setAccountabilityUnitName(cursor.getString(cursor
				.getColumnIndex("biProblemAccounqpitabtabilityUnitName")));
		this.setOtherBuilders(cursor.getString(cursor.getColumnIndex("otherBuilders")));
		this.setEmergencyDegreeId(cursor.getString(cursor.getColumnIndex("emergencyDegreeId")));
		this.setEmergencyDegreeName(cursor.getString(cursor.getColumnIndex("emergencyDegreeName")));
		this.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
		this.setLocationX(cursor.getString(cursor.getColumnIndex("biProblemLocationX")));
		this.setLocationY(cursor.getString(cursor.getColumnIndex("biProblemLocationY")));
		this.setPauseStatus(cursor.getString(cursor.getColumnIndex("biPauseStatus")));
		this.setCloseStatus(cursor.getString(cursor.getColumnIndex("biCloseStatus")));

		this.setHouseLocation(cursor.getString(cursor.getColumnIndex("locationName")));
		this.setOriUserName(cursor.getString(cursor.getColumnIndex("biOriUserName")));
		this.setOriUserId(cursor.getString(cursor.getColumnIndex("biOriUserId")));
		this.setOriUserAccount(cursor.getString(cursor.getColumnIndex("biOriUserAccount")));

		this.setGiveOut(cursor.getString(cursor.getColumnIndex("biIsGiveOut")));
		this.setProjectId(cursor.getString(cursor
				.getColumnIndex("biProblemProjectId")));
		this.setProjectName(cursor.getString(cursor
				.getColumnIndex("projectName")));
		this.setOwnerUserId(cursor.getString(cursor.getColumnIndex("ownerInforid")));
		this.setOwnerUserName(cursor.getString(cursor.getColumnIndex("biOwnerUserName")));
		this.setOwnerUserPhone(cursor.getString(cursor.getColumnIndex("biOwnerUserPhone")));
		this.setContactName(cursor.getString(cursor.getColumnIndex("ContactName")));
		this.setContactPhone(cursor.getString(cursor.getColumnIndex("ContactPhone")));
		this.setContactAddress(cursor.getString(cursor.getColumnIndex("ContactAddress")));
		this.setReplyCustomerDeadLine(cursor.getString(cursor.getColumnIndex("biReplyCustomerDeadLine")));
		this.setReplyCustomerDate(cursor.getString(cursor.getColumnIndex("replyCustomerDate")));
		
		this.setHouseRenovation(cursor.getString(cursor.getColumnIndex("biHouseRenovation")));
		this.setQuesTaskCode(cursor.getString(cursor.getColumnIndex("quesTaskCode")));
		this.setTaskType(cursor.getString(cursor.getColumnIndex("taskType")));
		this.setQuestionType(cursor.getString(cursor.getColumnIndex("questionType")));
		this.setTaskSource(cursor.getString(cursor.getColumnIndex("taskSource")));
		this.setResponsibilityDepart(cursor.getString(cursor.getColumnIndex("responsibilityDepart")));
		this.setResponsibilitySide(cursor.getString(cursor.getColumnIndex("responsibilitySide")));
		
		this.setPublicFlag(cursor.getString(cursor.getColumnIndex("biProblemPublicAreaFlag")));
		
		this.setQpiTaskId(cursor.getString(cursor.getColumnIndex("qpiTaskId")));

		this.setFinishDate(cursor.getString(cursor.getColumnIndex("finishDate")));
		this.setCloseDate(cursor.getString(cursor.getColumnIndex("closeDate")));
		this.setPauseDate(cursor.getString(cursor.getColumnIndex("pauseDate")));
		this.setInvalidDate(cursor.getString(cursor.getColumnIndex("invalidDate")));
		this.setDisposeDate(cursor.getString(cursor.getColumnIndex("disposeDate")));
		this.setReason(cursor.getString(cursor.getColumnIndex("reason")));
		this.setApplicant(cursor.getString(cursor.getColumnIndex("applicant")));
		this.setPauseDeadline(cursor.getString(cursor.getColumnIndex("biPauseDeadline")));
		this.setProcessFinishDate(cursor.getString(cursor.getColumnIndex("processFinishDate")));
		this.setUpdateDate(cursor.getString(cursor.getColumnIndex("updateDate")));

		// Building and apartment names come from the problem row's own copies, which
		// initAllInfoWithId later uses as fallbacks for the BIApartment.
		this.setBuildingId(cursor.getString(cursor.getColumnIndex("biApartmentBuildingId")));
		this.setBuildingName(cursor.getString(cursor.getColumnIndex("biApartmentBuildingName")));
		this.setApartmentName(cursor.getString(cursor.getColumnIndex("biApartmentName")));
		this.setFollowUserId(cursor.getString(cursor.getColumnIndex("followUserId")));
		this.setFollowUserName(cursor.getString(cursor.getColumnIndex("followUserName")));
		this.setFollowUserAccount(cursor.getString(cursor.getColumnIndex("followUserAccount")));

		this.setRoomFloor(cursor.getString(cursor
				.getColumnIndex("roomFloor")));
		this.setRoomOrientation(cursor.getString(cursor
				.getColumnIndex("roomOrientation")));
		this.setIsTaskPrior(cursor.getString(cursor
				.getColumnIndex("isPriorTask")));
		this.setAppointTime(cursor.getString(cursor
				.getColumnIndex("appointTime")));
		this.setUnnormalCloseTime(cursor.getString(cursor.getColumnIndex("unnormalCloseTime")));
		this.setUnnormalCloseStatus(cursor.getString(cursor.getColumnIndex("unnormalCloseStatus")));

        this.setProblemStage(cursor.getString(cursor.getColumnIndex("problemStage")));
        this.setMaintainFlag(cursor.getString(cursor.getColumnIndex("maintainFlag")));
		this.setProblemCategoryCreate(cursor.getString(cursor.getColumnIndex("biProblemCategoryCreate")));
		this.setDelayNumber(cursor.getString(cursor.getColumnIndex("delayNumber")));
		this.setDelayReason(cursor.getString(cursor.getColumnIndex("delayReason")));
		this.setComplaintFlag(cursor.getString(cursor.getColumnIndex("complaintFlag")));
		this.setQuickServiceFlag(cursor.getString(cursor.getColumnIndex("quickServiceFlag")));
		this.setRefuseStaffFlag(cursor.getString(cursor.getColumnIndex("refuseStaffFlag")));
		this.setRefuseCJSFlag(cursor.getString(cursor.getColumnIndex("refuseCJSFlag")));
		this.setReportProcess(cursor.getString(cursor.getColumnIndex("reportProcess")));
		this.setSeparateOriProblemId(cursor.getString(cursor.getColumnIndex("separateOriProblemId")));
		this.setSeparateOriProblemCode(cursor.getString(cursor.getColumnIndex("separateOriProblemCode")));
		this.setCallId(cursor.getString(cursor.getColumnIndex("callId")));

		this.setHelpUserId(cursor.getString(cursor.getColumnIndex("helpUserId")));
		this.setHelpUserName(cursor.getString(cursor.getColumnIndex("helpUserName")));
		this.setHelpUserAccount(cursor.getString(cursor.getColumnIndex("helpUserAccount")));
		this.setOemCheckStatus(cursor.getString(cursor.getColumnIndex("oemCheckStatus")));
		this.setComplaintLevel(cursor.getString(cursor.getColumnIndex("complaintLevel")));
		this.setComplaintsLevel(cursor.getString(cursor.getColumnIndex("complaintsLevel")));
		this.setComplaintsLevelName(cursor.getString(cursor.getColumnIndex("complaintsLevelName")));
        // Uses the shared QPITableCollumns.CN_AS_ID constant, the same key getUpdateDBValues
        // writes, so reader and writer cannot drift apart.
        this.setAsId(cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_AS_ID)));
        this.setSudoku(cursor.getString(cursor.getColumnIndex("sudoku")));

        this.setProblemNature(cursor.getString(cursor.getColumnIndex("problemNature")));
		this.setPlanStartTime(cursor.getString(cursor.getColumnIndex("planStartTime")));
		this.setPlanEndTime(cursor.getString(cursor.getColumnIndex("planEndTime")));
		this.setStartDate(cursor.getString(cursor.getColumnIndex("startDate")));
		this.setPlanHangupTime(cursor.getString(cursor.getColumnIndex("planHangupTime")));
		this.setHangupTime(cursor.getString(cursor.getColumnIndex("hangupTime")));
		this.setServiceData(cursor.getString(cursor.getColumnIndex("serviceData")));
		this.setCreateUserId(cursor.getString(cursor.getColumnIndex("createUserId")));
		this.setCreateUserName(cursor.getString(cursor.getColumnIndex("createUserName")));
		this.setAddEvaluation(cursor.getString(cursor.getColumnIndex("addEvaluation")));
		this.setTaskChargeDto(cursor.getString(cursor.getColumnIndex("taskChargeDto")));
		this.setNeedPay(cursor.getString(cursor.getColumnIndex("needPay")));
        this.setReceiveDate(cursor.getString(cursor.getColumnIndex("receiveDate")));
        this.setAppointmentStartTime(cursor.getString(cursor.getColumnIndex("appointmentStartTime")));
        this.setAppointmentEndTime(cursor.getString(cursor.getColumnIndex("appointmentEndTime")));
        this.setIsProcessed(cursor.getString(cursor.getColumnIndex("isProcessed")));
        this.setObjectUserId(cursor.getString(cursor.getColumnIndex("objectUserId")));
        this.setObjectUserName(cursor.getString(cursor.getColumnIndex("objectUserName")));
        this.setObjectUserAccount(cursor.getString(cursor.getColumnIndex("objectUserAccount")));
        this.setObjectInsiders(cursor.getString(cursor.getColumnIndex("objectInsiders")));
        this.setShouldEvaluation(cursor.getString(cursor.getColumnIndex("shouldEvaluation")));
        this.setHasEvaluation(cursor.getString(cursor.getColumnIndex("hasEvaluation")));
        this.setEvaluationAccount(cursor.getString(cursor.getColumnIndex("evaluationAccount")));
		this.setProcessFinishedUserId(cursor.getString(cursor.getColumnIndex("processFinishedUserId")));
		this.setSourceType(cursor.getString(cursor.getColumnIndex("sourceType")));
		this.setDcQuesTaskCode(cursor.getString(cursor.getColumnIndex("dcQuesTaskCode")));
		this.setStripLine(cursor.getString(cursor.getColumnIndex("stripLine")));
		this.setVisitStartDate(cursor.getString(cursor.getColumnIndex("visitStartDate")));
		this.setVisitEndDate(cursor.getString(cursor.getColumnIndex("visitEndDate")));
		this.setIsRestart(cursor.getString(cursor.getColumnIndex("isRestart")));
		this.setRestartUserId(cursor.getString(cursor.getColumnIndex("restartUserId")));
		this.setHousekeeperCommission(cursor.getString(cursor.getColumnIndex("housekeeperCommission")));
		this.setIsConfirmed(cursor.getString(cursor.getColumnIndex("isConfirmed")));
		this.setCaseLabel(cursor.getString(cursor.getColumnIndex("caseLabel")));
		this.setCompositeWorkTime(cursor.getString(cursor.getColumnIndex("compositeWorkTime")));
		this.setendClass(cursor.getString(cursor.getColumnIndex("endClass")));
        this.setServerCommission(cursor.getString(cursor.getColumnIndex("serverCommission")));
        // otherInfo is read inside try, so a failing read prints the stack trace and keeps the
        // previous value instead of aborting the whole load.
        try{
            this.setOtherInfo(cursor.getString(cursor.getColumnIndex("otherInfo")));
        }catch (Exception e){
            e.printStackTrace();
        }
	}
	
	/**
	 * 由查询Cursor初始化所有数据
	 * 
	 * @param cursor
	 *            数据库查询Cursor
	 */
	public void initAllInfoWithCursor(Cursor cursor){
		// Delegates with isHasDefault set to true, like initAllInfoWithId().
		this.initAllInfoWithCursor(cursor, true);
	}
	
	/**
	 * 由查询Cursor初始化所有数据
	 * 
	 * @param cursor
	 *            数据库查询Cursor
	 */
	public void initAllInfoWithCursor(Cursor cursor,boolean isHasDefault) {
		this.initWithCursor(cursor);

		// Unlike initAllInfoWithId, the apartment and problem type are built from the same cursor
		// rather than from separate queries, so that cursor must also carry the columns those
		// classes read.
		BIApartment apartment = new BIApartment();
		apartment.initWithCursor(cursor);
		this.setApartment(apartment);
		
		BIProblemType problemType = new BIProblemType();
		problemType.initWithCursor(cursor);
		this.setProblemType(problemType);
		this.setProblemTypeList(problemType.getProblemTypeList());
		
		initOtherInfoWithCursor(isHasDefault);

		// These fallbacks run after initOtherInfoWithCursor and back-fill only project id, project
		// name and renovation, not the apartment name and building fields that initAllInfoWithId
		// also fills.
		if(PublicFunctions.isStringNullOrEmpty(apartment.getProjectId())){
			apartment.setProjectId(this.getProjectId());
		}
		if(PublicFunctions.isStringNullOrEmpty(apartment.getProjectName())){
			apartment.setProjectName(this.getProjectName());
		}		
		if(PublicFunctions.isStringNullOrEmpty(apartment.getRenovation())){
			apartment.setRenovation(this.getHouseRenovation());
		}		

	}

	/**
	 * 初始化责任单位及验房部位信息
	 */
	public void initOtherInfoWithCursor(boolean isHasDefault) {
		String currentUserId = MySPUtilsName.getSP(
				"userId", "");

		// Builds a fresh unit on each call from the problem's accountability and room type fields,
		// enriches it through two lookups, and only then replaces unit.
		BIAccountabilityUnit tempUnit = new BIAccountabilityUnit();
		tempUnit.setBuilderId(this.getAccountabilityUnitId());
		tempUnit.setBuilderName(this.getAccountabilityUnitName());
		tempUnit.setRoomTypeId(this.getRoomTypeId());
		tempUnit.setRoomTypeName(this.getRoomTypeName());

		Context context = QPIApplication.context;
		ContentResolver contentResolver = context.getContentResolver();
		// Matches the room part for the current user and skips rows whose state is '0'; only the
		// first match's roomPartName is used, and with no match the part name stays unset.
		String partSelection = "userId=? AND roomPartId=? AND state IS NOT '0'";
		// 查询所有验房部位
		Cursor partCursor = contentResolver.query(QPIPhoneProvider.BI_HOUSE_CHECK_URI,
				null, partSelection,
				new String[] { String.valueOf(currentUserId), String.valueOf(this.getRoomPartId()) }, null);
		if (null != partCursor) {
			if (partCursor.moveToFirst()) {
				tempUnit.setRoomPartName(partCursor.getString(
						partCursor.getColumnIndex("roomPartName")));
			}
			partCursor.close();
		}

		// The construct scope table is consulted only when the problem has no unit name; its first
		// row then overwrites the unit's fields through initWithCursor, and that query filters on
		// accountabilityUnitId without a user.
		if(PublicFunctions.isStringNullOrEmpty(accountabilityUnitName)){
			String unitSelection = "biAccountabilityUnitId=?";
			// 查询所有施工范围
			Cursor unitCursor = contentResolver.query(QPIPhoneProvider.BI_CONSTRUCT_SCOPE_URI,
					null, unitSelection, new String[] { String.valueOf(this.getAccountabilityUnitId()) }, null);
			if (null != unitCursor) {
				if (unitCursor.moveToFirst()) {
					tempUnit.initWithCursor(unitCursor);
				}
				unitCursor.close();
			}
		}
		
		this.setUnit(tempUnit);
	}

	/**
	 * 获得插入到数据库的ContentValues
	 */
	public ContentValues getInsertDBValues() {
		// Starts from the update map and adds the identity and lifecycle columns. Because
		// getUpdateDBValues leaves out taskId, biProblemId, category, status, repeatCount,
		// repealCount and categoryCreate, a plain update never changes them.
		ContentValues contentValues = getUpdateDBValues();
		// taskId goes through getDefaultIfEmpty, the same wrapping used in the task-apartment
		// selections, so an empty id is stored and matched as the same value.
		contentValues.put("taskId", PublicFunctions.getDefaultIfEmpty(taskId));
		contentValues.put("biProblemId", problemId);
		contentValues.put("biProblemCategory", problemCategory);
		contentValues.put("biProblemStatus", status);
		contentValues.put("repeatCount", repeatCount);
		contentValues.put("repealCount", repealCount);
        contentValues.put("biProblemCategoryCreate", problemCategoryCreate);
		return contentValues;
	}

	/**
	 * 获得更新到数据库的ContentValues
	 */
	public ContentValues getUpdateDBValues() {
		// Each call stamps the logged-in user id into biProblemUserId, the column the user-scoped
		// lookups in this class filter on.
		String currentUserId = MySPUtilsName.getSP("userId", "");
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("biProblemUserId", currentUserId);
		contentValues.put("biProblemAccountabilityUnitId", accountabilityUnitId);
		contentValues.put("biProblemAccounqpitabtabilityUnitName", accountabilityUnitName);
		contentValues.put("problemLibraryId", problemTypeId);
		contentValues.put("problemLibraryName", problemTypeName);
	    contentValues.put("biProblemSubmitTime", submitTime);
		contentValues.put("biProblemPublicAreaFlag", publicFlag);
		contentValues.put("biProblemCheckUserId", checkUserId);
		contentValues.put("biProblemCheckUserName", checkUserName);
		contentValues.put("biProblemCheckUserAccount", checkUserAccount);

		contentValues.put("biProblemSync", isSync);
		// A few text columns go through getDefaultIfEmpty, so an empty value is stored as that
		// helper's default rather than as null.
		contentValues.put("biProblemDescription", PublicFunctions.getDefaultIfEmpty(description));
		contentValues.put("roomTypeId", roomTypeId);
		contentValues.put("roomTypeName", roomTypeName);
		contentValues.put("roomPartId", roomPartId);
		contentValues.put("emergencyDegreeId", emergencyDegreeId);
		contentValues.put("emergencyDegreeName", emergencyDegreeName);
		contentValues.put("qpiTaskId", qpiTaskId);
		contentValues.put("otherBuilders", PublicFunctions.getDefaultIfEmpty(otherBuilders));
		contentValues.put("biProblemLocationX", PublicFunctions.getDefaultIfEmpty(locationX));
		contentValues.put("biProblemLocationY", PublicFunctions.getDefaultIfEmpty(locationY));
		contentValues.put("houseTypeImageId", PublicFunctions.getDefaultIfEmpty(houseTypeImageId));
		contentValues.put("taskType", taskType);
        contentValues.put("questionType", questionType);
        contentValues.put("taskSource", taskSource);
        contentValues.put("responsibilityDepart", responsibilityDepart);
        contentValues.put("responsibilitySide", responsibilitySide);
        contentValues.put("biHouseRenovation", houseRenovation);
        contentValues.put("biProblemApartmentId", apartmentId);
        contentValues.put("locationName", houseLocation);
		contentValues.put("biApartmentBuildingId", buildingId);
		contentValues.put("biApartmentBuildingName", buildingName);
		contentValues.put("biApartmentName", apartmentName);
        contentValues.put("biProblemProjectId", projectId);
        contentValues.put("projectName", projectName);
        contentValues.put("biOriUserId", oriUserId);
        contentValues.put("biOriUserName", oriUserName);
        contentValues.put("biOriUserAccount", oriUserAccount);
        contentValues.put("followUserId", followUserId);
        contentValues.put("followUserName", followUserName);
        contentValues.put("followUserAccount", followUserAccount);
        contentValues.put("ownerInforid", ownerUserId);
        contentValues.put("biOwnerUserName", ownerUserName);
        contentValues.put("biOwnerUserPhone", ownerUserPhone);
        contentValues.put("ContactPhone", ContactPhone);
        contentValues.put("ContactName", ContactName);
		contentValues.put("ContactAddress", ContactAddress);
		contentValues.put("biReplyCustomerDeadLine", replyCustomerDeadLine);
		contentValues.put("replyCustomerDate", replyCustomerDate);
		contentValues.put("endTime", endTime);
        contentValues.put("updateDate", updateDate);
        contentValues.put("roomFloor", roomFloor);
		contentValues.put("roomOrientation", roomOrientation);
		contentValues.put("isPriorTask", isTaskPrior);
		contentValues.put("appointTime", appointTime);
		contentValues.put("problemStage", problemStage);
        contentValues.put("maintainFlag", maintainFlag);
		contentValues.put("delayNumber", delayNumber);
		contentValues.put("delayReason", delayReason);
		contentValues.put("complaintFlag", complaintFlag);
		contentValues.put("quickServiceFlag", quickServiceFlag);
		contentValues.put("refuseStaffFlag", refuseStaffFlag);
		contentValues.put("refuseCJSFlag", refuseCJSFlag);
		contentValues.put("reportProcess", reportProcess);
		contentValues.put("separateOriProblemId", separateOriProblemId);
		contentValues.put("separateOriProblemCode", separateOriProblemCode);
        contentValues.put("callId", callId);
		contentValues.put("helpUserId", helpUserId);
		contentValues.put("helpUserName", helpUserName);
		contentValues.put("helpUserAccount", helpUserAccount);
		contentValues.put("oemCheckStatus", oemCheckStatus);
		contentValues.put("complaintLevel", complaintLevel);
		contentValues.put("complaintsLevel", complaintsLevel);
		contentValues.put("complaintsLevelName", complaintsLevelName);
        contentValues.put(QPITableCollumns.CN_AS_ID, asId);
        contentValues.put("sudoku", sudoku);
		contentValues.put("problemNature", problemNature);

		contentValues.put("biIsGiveOut", giveOut);
		contentValues.put("biPauseStatus", pauseStatus);
		contentValues.put("biCloseStatus", closeStatus);
		contentValues.put("biIsTimeOut", isTimeOut);
		contentValues.put("planStartTime", planStartTime);
		contentValues.put("planEndTime", planEndTime);
		contentValues.put("startDate", startDate);
		contentValues.put("planHangupTime", planHangupTime);
		contentValues.put("hangupTime", hangupTime);
		contentValues.put("serviceData", serviceData);
		contentValues.put("createUserId", createUserId);
		contentValues.put("createUserName", createUserName);
		contentValues.put("addEvaluation", addEvaluation);
		contentValues.put("needPay", needPay);
		contentValues.put("taskChargeDto", taskChargeDto);
		contentValues.put("receiveDate", receiveDate);
		contentValues.put("appointmentStartTime", appointmentStartTime);
		contentValues.put("appointmentEndTime", appointmentEndTime);
        // isProcessed is put only when it is "1", so an update through this map can set the flag
        // but never overwrite a stored value with anything else.
        if("1".equals(isProcessed)){
            contentValues.put("isProcessed",isProcessed);
        }
		contentValues.put("objectUserId", objectUserId);
		contentValues.put("objectUserName", objectUserName);
		contentValues.put("objectUserAccount", objectUserAccount);
		contentValues.put("objectInsiders", objectInsiders);
		contentValues.put("shouldEvaluation", shouldEvaluation);
		contentValues.put("hasEvaluation", hasEvaluation);
		contentValues.put("evaluationAccount", evaluationAccount);
		contentValues.put("processFinishedUserId", processFinishedUserId);
		contentValues.put("sourceType", sourceType);
		contentValues.put("dcQuesTaskCode", dcQuesTaskCode);
		contentValues.put("stripLine", stripLine);
		contentValues.put("visitStartDate", visitStartDate);
		contentValues.put("visitEndDate", visitEndDate);
		contentValues.put("isRestart", isRestart);
		contentValues.put("restartUserId", restartUserId);
		contentValues.put("housekeeperCommission", housekeeperCommission);
		contentValues.put("serverCommission", serverCommission);
		contentValues.put("isConfirmed", isConfirmed);
		contentValues.put("caseLabel", caseLabel);

		contentValues.put("finishDate", finishDate);
        contentValues.put("closeDate", closeDate);
		contentValues.put("pauseDate", pauseDate);
		contentValues.put("invalidDate", invalidDate);
		contentValues.put("disposeDate", disposeDate);
		contentValues.put("reason", reason);
		contentValues.put("applicant", applicant);
		contentValues.put("biPauseDeadline", pauseDeadline);
		contentValues.put("unnormalCloseStatus", unnormalCloseStatus);
		contentValues.put("unnormalCloseTime", unnormalCloseTime);
		contentValues.put("quesTaskCode", quesTaskCode);
		contentValues.put("processFinishDate", processFinishDate);
		//判断是否超时
		contentValues.put("compositeWorkTime", compositeWorkTime);
		contentValues.put("endClass", endClass);
        contentValues.put("otherInfo", otherInfo);
		return contentValues;
	}

	/**
	 * 保存问题
	 * 
	 * @param attachmentList
	 *            附件列表
	 */
	public void saveProblem(ArrayList<String> attachmentList) {
		// Wraps each local path in an attachment bean with a new file id, a type derived from the
		// path and the BI_ATTACHMENT kind; a null or empty list yields no beans and the save still
		// runs.
		List<QPIAttachmentBean> list = new ArrayList<>();
		if(attachmentList != null && attachmentList.size() > 0){
			for (String path : attachmentList) {
				QPIAttachmentBean bean = new QPIAttachmentBean();
				bean.setLocalPath(path);
				bean.setFileId(PublicFunctions.getUUID());
				bean.setType(String.valueOf(PublicFunctions.parseTypeByPath(path)));
				bean.setAttachmentType("BI_ATTACHMENT");
				list.add(bean);
			}
		}
		saveProblemWithBean(list);
	}
	
	/**
	 * 保存问题
	 * 
	 * @param attachmentList
	 *            附件列表
	 */
	public void saveProblemWithBean(List<QPIAttachmentBean> attachmentList) {
		String currentUserId = MySPUtilsName.getSP("userId", "");
		String currentUserName = MySPUtilsName.getSP("userName", "");

		Context context = QPIApplication.context;

		ContentResolver contentResolver = context.getContentResolver();
		// updateDate is copied from submitTime before any value map is built, so the stored update
		// time equals the submission time; the caller sets submitTime beforehand.
		updateDate = submitTime;
		// Recomputes emergencyDegreeId from emergencyDegreeName, overwriting any id the caller
		// set.
		this.initEmergencyDegreeId();
		// A non-empty problemId means the row exists, so only the update columns change, scoped to
		// the current user; otherwise a random UUID becomes the id and a full insert follows.
		if(!PublicFunctions.isStringNullOrEmpty(problemId)){
			ContentValues contentValues = getUpdateDBValues();
			String sqlSelection = "biProblemUserId=? AND biProblemId=?";
			contentResolver.update(QPIPhoneProvider.BI_PROBLEM_URI, contentValues,
					sqlSelection, new String[] { String.valueOf(currentUserId), String.valueOf(problemId) });
		}else{
			problemId = PublicFunctions.getRandomUUID();
			
			// Links the new problem to its server task by appending the id to a comma list. For
			// example, existing "a1,b2" with new id c3 gives "a1,b2,c3", and an empty list gives
			// "c3". The old value comes from the first task row, and the update applies to every
			// row with that serverTaskId.
			if(!PublicFunctions.isStringNullOrEmpty(qpiTaskId)){
				String sqlSelection = "serverTaskId =?";
				String[] selectionArgs = new String[] { String.valueOf(qpiTaskId) };
				Cursor cursor = contentResolver.query(
						QPIPhoneProvider.TASK_URI, null, sqlSelection, selectionArgs, null);
				if(cursor != null && cursor.getCount() > 0){
					cursor.moveToFirst();
					String inspectProblemIds = cursor.getString(cursor
                            .getColumnIndex("taskInspectProblemIds"));
                    cursor.close();
					String ids = (PublicFunctions.isStringNullOrEmpty(inspectProblemIds) ? "" : inspectProblemIds + ",") + problemId;
					
					ContentValues values = new ContentValues();
					values.put("taskInspectProblemIds", ids);
					contentResolver.update(QPIPhoneProvider.TASK_URI, values, sqlSelection, selectionArgs);
				}
			}
			
			ContentValues contentValues = getInsertDBValues();
			contentResolver.insert(QPIPhoneProvider.BI_PROBLEM_URI, contentValues);
		}
		// Unless the problem is marked TEMP_NOT_SYNC, the task-apartment row for this task and
		// apartment gets apartmentStatus "1".
		if (!QPIConstants.TEMP_NOT_SYNC.equals(isSync)) {
			String sqlSelectionApartment = "userId=? AND taskId=? AND biApartmentId=?";
			ContentValues values = new ContentValues();
			values.put("taskId", PublicFunctions.getDefaultIfEmpty(taskId));
			values.put("biApartmentId", apartmentId);
			values.put("apartmentStatus", "1");
			contentResolver.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values, sqlSelectionApartment,
					new String[] { String.valueOf(currentUserId),
							String.valueOf(PublicFunctions.getDefaultIfEmpty(taskId)), String.valueOf(apartmentId) });
		}
		
		// Finds an existing detail row for this problem so that the history entry saved below
		// reuses its id; for a newly inserted problem none exists and the id stays null.
		String detailId = null;
		if(!PublicFunctions.isStringNullOrEmpty(problemId)){
			String sqlSelectionDetail = "biProblemId=? AND userId=?";
			Cursor detailCursor = contentResolver.query(QPIPhoneProvider.BI_DETAIL_URI,
					null, sqlSelectionDetail,
					new String[] { String.valueOf(problemId), String.valueOf(currentUserId) }, null);
			if (null != detailCursor) {
				if (detailCursor.moveToFirst()) {
					detailId = detailCursor.getString(detailCursor.getColumnIndex("biDetailId"));
				}
				detailCursor.close();
			}
		}
		
		// 直接完成
		if("9".equals(problemCategory)){
            // Category "9" (getIsConsulate) is finished at once with a second update matched on
            // problemId alone. For the inspect_consult_without_follow_after question type, all
            // five dates become updateDate, giveOut becomes "1" and reason the normal close id;
            // otherwise giveOut, reason and the five dates are all set to "".
            ContentValues contentValues = new ContentValues();
            giveOut = "";
            reason = "";
            String allTime = "";
        	if (context.getString(R.string.inspect_consult_without_follow_after).equals(questionType)) {
        		allTime = updateDate;
        		giveOut = "1";
        		// 取正常关闭对应的关闭原因
        		for (ProjectConfig config : new ProblemTaskUtil(context)
        				.getDictList(QPITableCollumns.SETTING_CLOSE_REASON)) {
        			// Takes the first dictionary entry whose detail name equals the closed_normal
        			// string; when none matches, reason stays "".
        			if (context.getString(R.string.closed_normal).equals(config.getDetailName())) {
        				reason = config.getDetailId();
        				break;
        			}
        		}
			} 
        	contentValues.put("biProblemStatus", status);
        	contentValues.put("biIsGiveOut", giveOut);
        	contentValues.put("reason", reason);
        	// Each assignment updates the field and stores the same value, keeping this object
        	// consistent with the row it just wrote.
        	contentValues.put("closeDate", closeDate = allTime);
        	contentValues.put("finishDate", finishDate = allTime);
        	contentValues.put("disposeDate", disposeDate = allTime);
        	contentValues.put("replyCustomerDate", replyCustomerDate = allTime);
        	contentValues.put("processFinishDate", processFinishDate = allTime);
        	contentResolver.update(QPIPhoneProvider.BI_PROBLEM_URI, contentValues,
					"biProblemId=?", new String[]{problemId});
		}
		
		// The first history entry records the description, the current user and phone from
		// preferences, and the problem's status and sync flag; its record type is new_task, or
		// closed_task for the question type that closes category "9" above.
		BIProblemDetail problemDetail = new BIProblemDetail();
		problemDetail.setRecord(description);
		problemDetail.setProblemDetailUserId(currentUserId);
		problemDetail.setProblemDetailUserName(currentUserName);
		problemDetail.setProblemDetailUserPhone(MySPUtilsName.getSP("conPhone", ""));
		problemDetail.setSubmitTime(submitTime);
		problemDetail.setStatus(status);
		problemDetail.setIsSync(isSync);
		String recordType = context.getString(R.string.new_task);
		if(context.getString(R.string.inspect_consult_without_follow_after).equals(questionType)){
			recordType = context.getString(R.string.closed_task);
		}
		problemDetail.setRecordType(recordType);
		
		problemDetail.setProblemCategory(problemCategory);
		
		// The attachment flag reflects only whether the bean list is non-empty.
		if(attachmentList != null && attachmentList.size() > 0){
			problemDetail.setAttachmentFlag("1");
		}else{
			problemDetail.setAttachmentFlag("0");
		}
		problemDetail.setProblemId(problemId);
		problemDetail.setProblemDetailId(detailId);
		// Carries the close reason chosen above for category "9", or whatever reason the field
		// held before.
		problemDetail.setReasonId(reason);
		
		problemDetail.saveProblemDetail(attachmentList);
		
	}
	
	/**
	 * 按问题Id查询问题详情
	 */
	public BIProblemDetail getProblemDetailByProjectId(){
		// Looks up by problemId and the current user, taking the first detail row's biDetailId;
		// with no problemId or no row the id stays null, and initWithId is still called with it.
		String currentUserId = MySPUtilsName.getSP(
				"userId", "");
		Context context = QPIApplication.context;
		ContentResolver contentResolver = context.getContentResolver();
		BIProblemDetail problemDetail = new BIProblemDetail();
		String detailId = null;
		if(!PublicFunctions.isStringNullOrEmpty(problemId)){
			String sqlSelectionDetail = "biProblemId=? AND userId=?";
			Cursor detailCursor = contentResolver.query(QPIPhoneProvider.BI_DETAIL_URI,
					null, sqlSelectionDetail,
					new String[] { String.valueOf(problemId), String.valueOf(currentUserId) }, null);
			if (null != detailCursor) {
				if (detailCursor.moveToFirst()) {
					detailId = detailCursor.getString(detailCursor.getColumnIndex("biDetailId"));
				}
				detailCursor.close();
			}
		}
		problemDetail.setProblemDetailId(detailId);
		problemDetail.initWithId();
		return problemDetail;
	}

	/**
	 * 操作问题
	 * 
	 * @param operateType
	 *            操作类型
	 * @param record
	 *            描述（备注）
	 * @param attachmentList
	 *            附件列表
	 * @param task
	 *            所属任务
	 * @param reasonId
	 *            操作原因Id
	 * @param pauseDeadline
	 *            暂停截止时间
	 * @param isBatch
	 *            是否批量关闭
	 */
	public void operateProblem(BINewProblemDetailActivity.OperateType operateType,
			String record, ArrayList<String> attachmentList, BITask task, String reasonId, String pauseDeadline, boolean isBatch) {
		
		// Applies one user action: it changes this object's fields, collects the changed columns
		// in contentValues, writes a history entry, updates the problem row for every type except
		// APPEND_RECORD, and finally recomputes the room status.
		String currentUserId = MySPUtilsName.getSP("userId", "");
		String currentUserName = MySPUtilsName.getSP("userName", "");
		
		Context context = QPIApplication.context;
		ContentResolver contentResolver = context.getContentResolver();

		BIProblemDetail problemDetail = new BIProblemDetail();
		
		// The local status is captured before any branch runs; detailStatus, the value stored on
		// the history entry, starts from it, and each branch may override it independently of the
		// row's status.
		String status = this.getStatus();
		String detailStatus = status;
		// 已确认且已派出时，详情状态记为5
		if ("1".equals(status) && "1".equals(this.isGiveOut())) {
			 detailStatus = "5";
		}
		// One timestamp serves the whole operation: every date set below, the row's updateDate and
		// the history entry's submit time all use this value.
		updateDate = PublicFunctions.getCurrentTime(); 
		String recordType = ""; 
		// Detail pause and close statuses default to "0" and change only in the pause, cancel,
		// resume, invalid and abnormal-close branches; recordType stays "" for types that reach
		// default.
		String detailPauseStatus = "0";
		String detailCloseStatus = "0";
		ContentValues contentValues = new ContentValues();
		// A batch close ignores operateType except for the CLOSED_QUICK check. It always sets
		// status "4", stamps closeDate, sets finishDate only when empty and records reasonId.
		if(isBatch){
			this.setStatus("4");
			detailStatus = "4";
			recordType = context.getString(R.string.closed_together);
			
			if (PublicFunctions.isStringNullOrEmpty(finishDate)) {
				finishDate = updateDate;
				contentValues.put("finishDate", finishDate);
			}
			closeDate = updateDate;
			contentValues.put("closeDate", closeDate);
			
			this.setReason(reasonId);
			contentValues.put("reason", reasonId);
			if(operateType == BINewProblemDetailActivity.OperateType.CLOSED_QUICK){
				this.setQuickServiceFlag("1");
				contentValues.put("quickServiceFlag", "1");
			}
		}else{
			switch (operateType) {
			// 派单
			case DISPATCH:
				// Dispatch sets status "1" with giveOut "0", stamps replyCustomerDate only the
				// first time, and rewrites the classification columns from the fields the caller
				// edited; endTime is stored only when non-empty.
				recordType = context.getString(R.string.send_order_text);
				this.setGiveOut("0");
				this.setStatus("1");
				detailStatus = "1";
				if(PublicFunctions.isStringNullOrEmpty(replyCustomerDate)){
					replyCustomerDate = updateDate;
					contentValues.put("replyCustomerDate", replyCustomerDate);
				}
				// 问题类型相关项
				contentValues.put("roomTypeId", roomTypeId);
				contentValues.put("roomPartId", roomPartId);
				contentValues.put("problemLibraryId", problemTypeId);
				contentValues.put("problemLibraryName", problemTypeName);
				contentValues.put("biProblemAccountabilityUnitId", accountabilityUnitId);
				contentValues.put("biProblemAccounqpitabtabilityUnitName", accountabilityUnitName);
				contentValues.put("otherBuilders", otherBuilders);
				if (!PublicFunctions.isStringNullOrEmpty(endTime)) {
					contentValues.put("endTime", endTime);
				}
				break;
			// 整改
			case CORRECTIVE:
				// Rectification sets status "2" with giveOut "1", stamps processFinishDate only
				// when empty, and records "5" on the history entry.
				recordType = context.getString(R.string.rectification_finish);
				this.setGiveOut("1");
				this.setStatus("2");
				if (PublicFunctions.isStringNullOrEmpty(processFinishDate)) {
					processFinishDate = updateDate;
					contentValues.put("processFinishDate", processFinishDate);
				}
				detailStatus = "5";
				break;
			// 维修
			case REPAIR:
				// Repair reopens the problem with status "1", giveOut "0", a new submit time and a
				// recomputed endTime, then clears every completion, pause, close, abnormal-close
				// and quick-service marker.
				recordType = context.getString(R.string.problem_repair);
				this.setStatus("1");
				detailStatus = "1";
				this.setGiveOut("0");
				this.setSubmitTime(updateDate);
				contentValues.put("biProblemSubmitTime", submitTime);
				// calculateEndTime reads this object, so submitTime already holds the new time
				// when it runs; an empty result is kept in the field but not written to the
				// column.
				endTime = PublicFunctions.calculateEndTime(this, task, true);
				this.setEndTime(endTime);
				if(!PublicFunctions.isStringNullOrEmpty(endTime)){
					contentValues.put("endTime", endTime);
				}
				finishDate = "";
				contentValues.put("finishDate", "");
				closeDate = "";
				contentValues.put("closeDate", "");
				disposeDate = "";
				contentValues.put("disposeDate", "");
				processFinishDate = "";
				contentValues.put("processFinishDate", "");
				pauseStatus = "";
				contentValues.put("biPauseStatus", "");
				closeStatus = "";
				contentValues.put("biCloseStatus", "");
				this.setUnnormalCloseStatus("");
				contentValues.put("unnormalCloseStatus", "");
				this.setQuickServiceFlag("0");
				contentValues.put("quickServiceFlag", "0");

                // repealCount is incremented as an integer: "2" becomes "3", while null, empty or
                // non-numeric text counts as 0 and gives "1".
                int j = 0 ;
                if (!PublicFunctions.isStringNullOrEmpty(this.getRepealCount())){
                    try {
                        j = Integer.valueOf(this.getRepealCount());
                    }catch(Exception e){
                        j = 0;
                    }
                }
                this.setRepealCount(String.valueOf(j+1));
                contentValues.put("repealCount",this.getRepealCount());
				// The originator columns are rewritten from the fields, so any originator the
				// caller set before the call is saved with the repair.
				contentValues.put("biOriUserId", oriUserId);
				contentValues.put("biOriUserName", oriUserName);
				contentValues.put("biOriUserAccount", oriUserAccount);
                // When maintainFlag is "1", a repair also sets complaintFlag to "1" in both the
                // field and the row.
                if("1".equals(maintainFlag)){
                    complaintFlag = "1";
                    contentValues.put("complaintFlag", "1");
                }
				break;
			// 联系客户
			case CONTACT_CUSTOMER:
				// Contacting the customer normally sets status "0" with giveOut "0".
				recordType = context.getString(R.string.contact_customer);
				this.setGiveOut("0");
				this.setStatus("0");

				// For categories "6" and "9", status becomes "1" with giveOut "1", disposeDate is
				// stamped once and the history entry gets "5"; replyCustomerDate below is stamped
				// only on the first contact.
				if ("6".equals(this.getProblemCategory())
						|| "9".equals(this.getProblemCategory())) {
					this.setGiveOut("1");
					this.setStatus("1");
					if (PublicFunctions.isStringNullOrEmpty(disposeDate)) {
						disposeDate = updateDate;
						contentValues.put("disposeDate", disposeDate);
					}
					detailStatus = "5";
				}else{
					detailStatus = "0";
				}
				if (PublicFunctions.isStringNullOrEmpty(replyCustomerDate)) {
					replyCustomerDate = updateDate;
					contentValues.put("replyCustomerDate", replyCustomerDate);
				}
				break;
			// 暂停
			case PAUSE:
				// getPauseStr runs after the deadline is stored, so a pause without a deadline is
				// labelled with the interrupt wording; delayReason takes reasonName, not reasonId.
				recordType = context.getString(R.string.apply_pause);
				this.setPauseDeadline(pauseDeadline);
                recordType = getPauseStr(recordType);
				pauseStatus = "1";
				pauseDate = updateDate;
				contentValues.put("pauseDate", pauseDate);
				delayReason = reasonName;
				contentValues.put("delayReason", delayReason);
				applicant = currentUserId;
				contentValues.put("applicant", applicant);
				contentValues.put("biPauseDeadline", pauseDeadline);
				detailPauseStatus = "1";
				break;
			// 暂停取消
			case PAUSE_CANCLE:
				// getPauseStr runs before pauseDeadline is cleared below, so the label depends on
				// the deadline the problem had; the cancel then clears pause date, delay reason,
				// applicant and deadline.
				recordType = context.getString(R.string.pause_cancel);
                recordType = getPauseStr(recordType);
				pauseStatus = "0";
				pauseDate = "";
				contentValues.put("pauseDate", "");
				delayReason = "";
				contentValues.put("delayReason", "");
				applicant = "";
				contentValues.put("applicant", "");
				this.pauseDeadline = "";
				contentValues.put("biPauseDeadline", "");
				detailPauseStatus = "3";
				break;
			// 整改问题整改恢复
			case PAUSE_ACTIVITY:
				// Resume clears the pause fields, reason and applicant, and writes the current
				// endTime field back to the row even when it is null or empty.
				recordType = context.getString(R.string.resume_task);

				pauseStatus = "0";
				contentValues.put("endTime", endTime);
				pauseDate = "";
				contentValues.put("pauseDate", "");
				reason = "";
				contentValues.put("reason", "");
				applicant = "";
				contentValues.put("applicant", "");
				this.pauseDeadline = "";
				contentValues.put("biPauseDeadline", "");
				detailPauseStatus = "4";
				break;
			// 上报无效
			case INVALID:
				// Reporting invalid sets closeStatus "1" and records the invalid date, reasonId
				// and applicant; status and giveOut stay unchanged.
				recordType = context.getString(R.string.solving_for_closing);

				closeStatus = "1";
				invalidDate = updateDate;
				contentValues.put("invalidDate", invalidDate);
				reason = reasonId;
				contentValues.put("reason", reasonId);
				applicant = currentUserId;
				contentValues.put("applicant", applicant);
				detailCloseStatus = "1";
				break;
			//关单回访
			case CLOSED_INVALIA_FEEDBACK:
			// 未正常关闭
			case CLOSED_UNNORMAL:
			// 关闭
			case CLOSED:
			//快速服务
			case CLOSED_QUICK:
				// The four close types share this branch, and the reasonName set by the caller
				// picks its path.
				recordType = context.getString(R.string.closed_task);
				// When reasonName equals the non_normal_close text, the close becomes an
				// abnormal-close request: status is left as is, unnormalCloseStatus becomes "1"
				// and the detail close status "3". Otherwise status becomes "4", closeDate is
				// stamped and finishDate is filled when empty.
				if(context.getString(R.string.non_normal_close).equals(reasonName)){

					recordType = context.getString(R.string.close_abnormal_approve);

					this.setUnnormalCloseTime(updateDate);
					contentValues.put("unnormalCloseTime", updateDate);

					this.setUnnormalCloseStatus("1");
					contentValues.put("unnormalCloseStatus", "1");
					applicant = currentUserId;
					contentValues.put("applicant", applicant);

					reason = reasonId;
					contentValues.put("reason", reason);
					detailCloseStatus = "3";
				}else{
					this.setStatus("4");
					closeDate = updateDate;
					contentValues.put("closeDate", closeDate);

					reason = reasonId;
					contentValues.put("reason", reason);
					if (PublicFunctions.isStringNullOrEmpty(finishDate)) {
						finishDate = updateDate;
						contentValues.put("finishDate", finishDate);
					}
					detailStatus = "4";
				}
				// Quick service also sets quickServiceFlag to "1" and fills processFinishDate when
				// empty, on both the normal and the abnormal path.
				if(operateType == BINewProblemDetailActivity.OperateType.CLOSED_QUICK){
					this.setQuickServiceFlag("1");
					contentValues.put("quickServiceFlag", "1");
					if (PublicFunctions.isStringNullOrEmpty(processFinishDate)) {
						processFinishDate = updateDate;
						contentValues.put("processFinishDate", processFinishDate);
					}
				}
				break;
			// 确认
			case DISPOSE:
				// Confirmation sets giveOut "1" only from status "-1", "0" or "1"; disposeDate,
				// replyCustomerDate and reportProcess are each filled only when empty, the last
				// with the record text.
				recordType = context.getString(R.string.plan_to_confirm);
				if ("-1".equals(this.getStatus()) || "0".equals(this.getStatus())
						|| "1".equals(this.getStatus())) {
					this.setGiveOut("1");
					detailStatus = "5";
				}

				if (PublicFunctions.isStringNullOrEmpty(disposeDate)) {
					disposeDate = updateDate;
					contentValues.put("disposeDate", disposeDate);
				}

				if (PublicFunctions.isStringNullOrEmpty(replyCustomerDate)) {
					replyCustomerDate = updateDate;
					contentValues.put("replyCustomerDate", replyCustomerDate);
				}
				
				if (PublicFunctions.isStringNullOrEmpty(reportProcess)) {
					reportProcess = record;
					contentValues.put("reportProcess", reportProcess);
				}
				
				break;
			// 追加
			case APPEND:
				// Append reopens the problem as status "1" with giveOut "1", clears finishDate and
				// processFinishDate, and increments repeatCount.
				recordType = context.getString(R.string.append);
				this.setStatus("1");
				this.setGiveOut("1");
				
                finishDate = "";
				contentValues.put("finishDate", "");
				processFinishDate = "";
				contentValues.put("processFinishDate", "");
				
                // Parses repeatCount like repealCount in REPAIR: "0" becomes "1", and empty or
                // unparsable text restarts the count at "1".
                int number = 0;
                if(!PublicFunctions.isStringNullOrEmpty(repeatCount = getRepeatCount())){
                    try{
                        number = Integer.valueOf(repeatCount);
                    }catch(Exception e){
                        number = 0;
                    }
                }
                repeatCount = String.valueOf(number + 1);
                contentValues.put("repeatCount", repeatCount);
                detailStatus = "5";
				break;
			case APPEND_RECORD:
				// Adds a history entry only; the problem row update after the switch is skipped
				// for this type.
				recordType = context.getString(R.string.append_record);
				if("1".equals(this.getStatus())
						&& ("1".equals(this.isGiveOut()))){
					detailStatus = "5";
				}
				break;
			// 任务交接
			case HANDOVER:
				// The record type comes from the recordType field, and the originator and
				// follow-up columns are rewritten from fields the caller set before the call.
				recordType = this.getRecordType();
				contentValues.put("biOriUserId", PublicFunctions.getDefaultIfEmpty(this.getOriUserId()));
				contentValues.put("biOriUserName", PublicFunctions.getDefaultIfEmpty(this.getOriUserName()));
				contentValues.put("biOriUserAccount", PublicFunctions.getDefaultIfEmpty(this.getOriUserAccount()));
				contentValues.put("followUserId", PublicFunctions.getDefaultIfEmpty(this.getFollowUserId()));
				contentValues.put("followUserName", PublicFunctions.getDefaultIfEmpty(this.getFollowUserName()));
				contentValues.put("followUserAccount", PublicFunctions.getDefaultIfEmpty(this.getFollowUserAccount()));
				break;
				// 合作处理
				case COOPERATE_DEAL:
					// Stores the helper user fields set by the caller; status and giveOut stay
					// unchanged.
					recordType = context.getString(R.string.cooperate_deal);
					contentValues.put("helpUserId", helpUserId);
					contentValues.put("helpUserName", helpUserName);
					contentValues.put("helpUserAccount", helpUserAccount);
					break;
			case QUALIFY:
				// The label is close_order, or deal_finish for complaint-mode categories.
				recordType = context.getString(R.string.close_order);
                if(getIsComplainMode()){
                	recordType = context.getString(R.string.deal_finish);
                }
                // Category "3" and daily-mode categories stop at status "3" with only finishDate
                // stamped. The record is normalized to start with finished_text: a record equal to
                // close_order becomes finished_text, and any other record R not already equal to
                // it becomes finished_text + " " + R. Other categories go straight to "4" with
                // finish and close dates.
                if ("3".equals(this.getProblemCategory()) || this.getIsDailyMode()) {
					this.setStatus("3");
					if(context.getString(R.string.close_order).equals(record)){
                        record = context.getString(R.string.finished_text);
                    }else if(!context.getString(R.string.finished_text).equals(record)){
                        record = context.getString(R.string.finished_text) + " " + record;
                    }
                    detailStatus = "3";
					finishDate = updateDate;
					contentValues.put("finishDate", finishDate);
				}else{

					this.setStatus("4");
					finishDate = updateDate;
					contentValues.put("finishDate", finishDate);
					closeDate = updateDate;
					contentValues.put("closeDate", closeDate);
					detailStatus = "4";
				}
				// processFinishDate is filled only when empty, on both paths.
				if (PublicFunctions.isStringNullOrEmpty(processFinishDate)) {
					processFinishDate = updateDate;
					contentValues.put("processFinishDate", processFinishDate);
				}

				break;
			case DISPATCH_PROPERTY:
				// Sets responsibilitySide to "3", which getResponsibilitySideName shows as the
				// property side; detailStatus becomes "5" only when status and giveOut are both
				// "1".
				recordType = context.getString(R.string.dispatch_responsibility);
				if("1".equals(this.getStatus())
						&& ("1".equals(this.isGiveOut()))){
					detailStatus = "5";
				}
				this.setResponsibilitySide("3");
				contentValues.put("responsibilitySide", "3");
				break;
				// 拒单
			case REFUSE_STAFF:
				// Refusal sets status "-1" with giveOut "0" and marks refuseStaffFlag "1"; no
				// dates change.
				recordType = context.getString(R.string.refuse_order);
				this.setGiveOut("0");
				this.setStatus("-1");
				detailStatus = this.getStatus();
				this.setRefuseStaffFlag("1");
				contentValues.put("refuseStaffFlag", "1");
                break;
            case RESET:
                // Reset returns the problem to status "-1" with giveOut "0", a new submit time,
                // and a recomputed endTime and reply deadline. It then clears the same markers as
                // REPAIR plus the reply date, without touching repealCount.
                recordType = context.getString(R.string.task_reset);
                this.setStatus("-1");
                detailStatus = "-1";
                this.setGiveOut("0");
				this.setSubmitTime(updateDate);
				contentValues.put("biProblemSubmitTime", submitTime);
				endTime = PublicFunctions.calculateEndTime(this, task, true);
				this.setEndTime(endTime);
				if(!PublicFunctions.isStringNullOrEmpty(endTime)){
					contentValues.put("endTime", endTime);
				}
                // The reply deadline is computed from this object with the "problemRoomEdit" key
                // after submitTime has already been reset.
                BIReplyTime replyTime = new BIReplyTime();
				replyCustomerDeadLine = replyTime.initData().calculateDateLine(this, "problemRoomEdit");
				contentValues.put("biReplyCustomerDeadLine", replyCustomerDeadLine);

                contentValues.put("followUserId", PublicFunctions.getDefaultIfEmpty(this.getFollowUserId()));
				contentValues.put("followUserName", PublicFunctions.getDefaultIfEmpty(this.getFollowUserName()));
				contentValues.put("followUserAccount", PublicFunctions.getDefaultIfEmpty(this.getFollowUserAccount()));


				finishDate = "";
				contentValues.put("finishDate", "");
				closeDate = "";
                contentValues.put("closeDate", "");
				disposeDate = "";
				contentValues.put("disposeDate", "");
				processFinishDate = "";
				contentValues.put("processFinishDate", "");
				pauseStatus = "";
				contentValues.put("biPauseStatus", "");
				closeStatus = "";
                contentValues.put("biCloseStatus", "");
                this.setUnnormalCloseStatus("");
                contentValues.put("unnormalCloseStatus", "");
                this.setQuickServiceFlag("0");
				contentValues.put("quickServiceFlag", "0");
				this.setReplyCustomerDate("");
				contentValues.put("replyCustomerDate", "");
                break;
			default:
					break;
			}
		}
		
		// A null or empty record is stored as "".
		problemDetail.setRecord(PublicFunctions.isStringNullOrEmpty(record) ? "" : record);
		problemDetail.setProblemDetailUserId(currentUserId);
		problemDetail.setProblemDetailUserName(currentUserName);
		problemDetail.setProblemDetailUserPhone(MySPUtilsName.getSP("conPhone", ""));
		problemDetail.setSubmitTime(updateDate);//详情的更新时间要和问题的更新时间一致
		problemDetail.setStatus(detailStatus);
		problemDetail.setPauseStatus(detailPauseStatus);
		problemDetail.setCloseStatus(detailCloseStatus);
		problemDetail.setRecordType(recordType);
		// The history entry is always saved as unsynced "0".
		problemDetail.setIsSync("0");
		problemDetail.setProblemCategory(this.getProblemCategory());
		if(attachmentList != null && attachmentList.size() > 0){
			problemDetail.setAttachmentFlag("1");
		}else{
			problemDetail.setAttachmentFlag("0");
		}
		problemDetail.setProblemId(problemId);
		// reasonId and pauseDeadline come from the arguments, not from the fields the branches
		// changed.
		problemDetail.setReasonId(reasonId);
		problemDetail.setPauseDeadline(pauseDeadline);
		
		// Attachments are built as in saveProblem, then signPath, when set, is appended as one
		// more bean.
		List<QPIAttachmentBean> list = new ArrayList<>();
		if(attachmentList != null && attachmentList.size() > 0){
			for (String path : attachmentList) {
				QPIAttachmentBean bean = new QPIAttachmentBean();
				bean.setLocalPath(path);
				bean.setFileId(PublicFunctions.getUUID());
				bean.setType(String.valueOf(PublicFunctions.parseTypeByPath(path)));
				bean.setAttachmentType("BI_ATTACHMENT");
				list.add(bean);
			}
		}
		if(!PublicFunctions.isStringNullOrEmpty(signPath)){
			QPIAttachmentBean bean = new QPIAttachmentBean();
			bean.setLocalPath(signPath);
			bean.setFileId(PublicFunctions.getUUID());
			bean.setType(String.valueOf(PublicFunctions.parseTypeByPath(signPath)));
			bean.setAttachmentType("BI_ATTACHMENT");
			list.add(bean);
			problemDetail.setAttachmentFlag("1");
		}
		// The history entry is saved before the problem row update, so it is written even when
		// that update matches no row.
		problemDetail.saveProblemDetail(list);
		
		// For every type except APPEND_RECORD, the row gets status, giveOut, the pause and close
		// flags, sync "0", the current user as check user and updateDate, together with the
		// columns the branch collected; the update matches biProblemId only.
		if(operateType != BINewProblemDetailActivity.OperateType.APPEND_RECORD){
			pauseStatus = PublicFunctions.getDefaultIfEmpty(pauseStatus,"0");
			closeStatus = PublicFunctions.getDefaultIfEmpty(closeStatus,"0");
			contentValues.put("biProblemStatus", this.getStatus());
			contentValues.put("biProblemSync", "0");
			contentValues.put("biProblemCheckUserId", currentUserId);
			contentValues.put("biPauseStatus", pauseStatus);
			contentValues.put("biCloseStatus", closeStatus);
			contentValues.put("biIsGiveOut", giveOut);
			contentValues.put("updateDate", updateDate);
			contentResolver.update(QPIPhoneProvider.BI_PROBLEM_URI, contentValues,
					"biProblemId=?", new String[] { problemId });
		}
		
		// The room status is computed by ProblemTaskUtil after the row update, and
		// info.getCheckTime is read below only after getTaskApartmentInfo(info) has run.
		BITaskApartmentInfo info = new BITaskApartmentInfo();
		info.setTaskId(this.getTaskId());
		info.setApartmentId(this.getApartmentId());
		info.setProblemCategory(this.getProblemCategory());
		ProblemTaskUtil util = new ProblemTaskUtil(context);
		String status1 = util.getRoomStatus(info, task);
		util.getTaskApartmentInfo(info);
		// A null status leaves the task-apartment row untouched. Status "3" also stamps the
		// current user as checker, sets checkTime to submitTime only when none exists, and marks
		// the row unsynced.
		if(status1 != null){
			String sqlSelectionApartment = "userId=? AND taskId=? AND biApartmentId=?";
			ContentValues values = new ContentValues();
			if("3".equals(status1)){
				values.put("checkUserId", currentUserId);
				values.put("checkUserName", currentUserName);
				if(PublicFunctions.isStringNullOrEmpty(info.getCheckTime())){
					values.put("checkTime", submitTime);
				}
				values.put("apartmentSync", "0");
			}
			values.put("apartmentStatus", status1);
			contentResolver.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values, sqlSelectionApartment,
					new String[] { String.valueOf(currentUserId),
							String.valueOf(PublicFunctions.getDefaultIfEmpty(this.getTaskId())),
							String.valueOf(this.getApartmentId()) });
		}
	}

	/**
	 * 按房间下问题的状态更新任务房间状态
	 */
	public void operateoldRoom(String TaskId,String ApartmentId) {
		// Repeats the room status recomputation from the end of operateProblem for an arbitrary
		// task and apartment, with no task object and no problem category.
		Context context = QPIApplication.context;
		String currentUserId = MySPUtilsName.getSP("userId", "");
		String currentUserName = MySPUtilsName.getSP("userName", "");

		BITaskApartmentInfo info = new BITaskApartmentInfo();
		info.setTaskId(TaskId);
		info.setApartmentId(ApartmentId);
		ProblemTaskUtil util = new ProblemTaskUtil(context);
		String status1 = util.getRoomStatus(info, null);
		util.getTaskApartmentInfo(info);

		ContentValues values = new ContentValues();
		ContentResolver contentResolver = context.getContentResolver();
		String sqlSelectionApartment = "userId=? AND taskId=? AND biApartmentId=?";
		// The status is put whatever the computation returns, null included, and the update runs
		// in every case.
		values.put("apartmentStatus", status1);
		if("3".equals(status1)){
			values.put("checkUserId", currentUserId);
			values.put("checkUserName", currentUserName);
			if(PublicFunctions.isStringNullOrEmpty(info.getCheckTime())){
				// checkTime is taken from this object's submitTime, so it is set before this
				// method is called.
				values.put("checkTime", submitTime);
			}
			values.put("apartmentSync", "0");
		}

		contentResolver.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values, sqlSelectionApartment,
				new String[] { String.valueOf(currentUserId),
						String.valueOf(PublicFunctions.getDefaultIfEmpty(TaskId)), String.valueOf(ApartmentId) });

	}

	/**
	 * Moves the problem to the room held in taskId, houseLocation and apartmentId, marks the row
	 * unsynced, logs a history entry with no attachments and the status unchanged, and sets that
	 * room's apartmentStatus to "1".
	 */
	public void operateProblemRoom(String record) {
		Context context = QPIApplication.context;

		String currentUserId = MySPUtilsName.getSP("userId", "");
		String currentUserName = MySPUtilsName.getSP("userName", "");

		ContentResolver contentResolver = context.getContentResolver();

		this.getPauseStatus();
		this.getCloseStatus();

		String taskid = this.getTaskId();
		String location = this.getHouseLocation();

		// taskId is wrapped with getDefaultIfEmpty for the row and again in the apartment
		// selection below, so both use the same value for an empty id.
		taskid = PublicFunctions.getDefaultIfEmpty(taskid);
		String apartmentid = this.getApartmentId();
		// 更新问题所属房间
		ContentValues contentValues = new ContentValues();
		contentValues.put("taskId", taskid);
		contentValues.put("locationName", location);
		contentValues.put("biProblemApartmentId", apartmentid);
		contentValues.put("biProblemSync", "0");
		contentResolver.update(QPIPhoneProvider.BI_PROBLEM_URI, contentValues,
				"biProblemId=?", new String[] { problemId });

		BIProblemDetail problemDetail = new BIProblemDetail();
		problemDetail.setRecord(record);
		problemDetail.setProblemDetailUserId(currentUserId);
		problemDetail.setProblemDetailUserName(currentUserName);
		problemDetail.setProblemDetailUserPhone(MySPUtilsName.getSP("conPhone", ""));
		// The history entry uses submitTime rather than the current time, and both its pause and
		// close statuses are "0".
		problemDetail.setSubmitTime(submitTime);
		problemDetail.setStatus(status);
		problemDetail.setPauseStatus("0");
		problemDetail.setCloseStatus("0");
		problemDetail.setIsSync("0");
		problemDetail.setProblemCategory(this.getProblemCategory());
		problemDetail.setAttachmentFlag("0");
		problemDetail.setProblemId(problemId);
		problemDetail.setReasonId("");
		problemDetail.setPauseDeadline("");
		problemDetail.saveProblemDetail(null);
		String sqlSelectionApartment = "userId=? AND taskId=? AND biApartmentId=?";
		ContentValues values = new ContentValues();
		// The target room is set to "1" directly, without the ProblemTaskUtil recomputation that
		// operateProblem uses.
		values.put("apartmentStatus", "1");
		contentResolver.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values,
				sqlSelectionApartment,
				new String[] { String.valueOf(currentUserId),
						String.valueOf(PublicFunctions.getDefaultIfEmpty(this.getTaskId())),
						String.valueOf(this.getApartmentId()) });
	}

	/**
	 * @return the qpiTaskId
	 */
	public String getQpiTaskId() {
		return qpiTaskId;
	}

	/**
	 * @param qpiTaskId the qpiTaskId to set
	 */
	public void setQpiTaskId(String qpiTaskId) {
		this.qpiTaskId = qpiTaskId;
	}

	/**
	 * 根据 EmergencyDegreeName 设置 id
	 */
	public void initEmergencyDegreeId(){
		// Derives the id from the name by comparing it with localized resource strings: the urgent
		// label gives "1", the very-urgent label "2", and any other name, null included, "0".
		// Because saveProblemWithBean and initWithJson call it, the name decides the stored id.
		Context context = QPIApplication.context;
		if(context.getString(R.string.emergency_degree_urgent).equals(this.emergencyDegreeName)){
			this.emergencyDegreeId = "1";	
		}else if(context.getString(R.string.emergency_degree_urgent_very).equals(this.emergencyDegreeName)){
			this.emergencyDegreeId = "2";
		}else{
			this.emergencyDegreeId = "0";
		}

	}

    /**
     * When no pause deadline is set, every pause_short wording in the label is replaced by the
     * interrupt wording; with a deadline the label is returned unchanged.
     */
    public String getPauseStr(String pauseStr){
        Context context = QPIApplication.context;
        if(PublicFunctions.isStringNullOrEmpty(getPauseDeadline())){
            return pauseStr.replace(context.getString(R.string.pause_short),context.getString(R.string.interrupt));
        }
        return pauseStr;
    }

	/**
	 *  设置剩余天数
	 */
	public String getEndtimeDay(){
		// Returns "" when there is no endTime; otherwise it returns, as text, the day difference
		// from now until endTime as computed by calculateDiffTime.
		String endtimeday = "";
		if(!PublicFunctions.isStringNullOrEmpty(endTime)){
			endtimeday  = PublicFunctions.calculateDiffTime(PublicFunctions.getCurrentTime(),endTime,"day")+"";
		}
		return endtimeday;
	}

    /**
     * Chooses the repair day limit when taskSource equals the inspect_delivery label and the daily
     * service interval otherwise; getProblemType supplies an empty type when none was loaded.
     */
    public String getLimitedDay(){
	    BIProblemType problemType = getProblemType();
	    String limitedDay = "";
	    if(QPIApplication.context.getString(R.string.inspect_delivery).equals(getTaskSource())){
	        limitedDay = problemType.getRepairDayLimit();
        }else{
	        limitedDay = problemType.getDailyServiceInternalTime();
        }
        return limitedDay;
    }

	/**
	 * True for categories "6", "9", "11", "10" and "13"; QUALIFY uses it to pick its label, and
	 * getIsDailyMode widens it with "5".
	 */
	public boolean getIsComplainMode(){
		return getIsComplain() || getIsConsulate() || getIsPost() ||
				getIsPraise() || getIsHouseRepair();
	}

	public boolean getIsComplain(){
		return "6".equals(this.problemCategory);
	}

    public boolean getIsConsulate(){
        return "9".equals(this.problemCategory);
    }

    public boolean getIsPost(){
        return "11".equals(this.problemCategory);
    }

    public boolean getIsPraise(){
        return "10".equals(this.problemCategory);
    }

    public boolean getIsHouseRepair(){
        return "13".equals(this.problemCategory);
    }

	public boolean getIsCrmMode(){return "5".equals(this.problemCategory);}

    /**
     * Daily mode adds the CRM category "5" to the complaint-mode set; QUALIFY stops daily-mode
     * problems at status "3".
     */
    public boolean getIsDailyMode(){
        return getIsCrmMode() || getIsComplainMode();
    }

    /**
     * Checks the categories in a fixed order and returns "" for any category without a label, for
     * example "3".
     */
    public String getProblemCategoryName(){
		Context context = QPIApplication.getContext();
		if(getIsCrmMode()){
			return context.getString(R.string.request_for_repair);
		}else if(getIsComplain()){
			return context.getString(R.string.complaint);
		}else if(getIsPost()){
			return context.getString(R.string.post);
		}else if(getIsPraise()){
			return context.getString(R.string.praise);
		}else if(getIsConsulate()){
			return context.getString(R.string.inspect_consulate);
		}else if(getIsHouseRepair()){
			return context.getString(R.string.house_repair);
		}
		return "";
	}

	/**
	 * Builds the server payload. Many fields are renamed, for example problemId to quesTaskId,
	 * responsibilityDepart to taskLevel and responsibilitySide to state, and null or empty values
	 * are replaced through getDefaultIfEmpty. Any exception outside the inner try blocks makes the
	 * method return null.
	 */
	public JSONObject toJson() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("quesTaskId", PublicFunctions.getDefaultIfEmpty(problemId));
			jsonObject.put("houseCheckTaskId", PublicFunctions.getDefaultIfEmpty(taskId));
			jsonObject.put("submitDate", PublicFunctions.getDefaultIfEmpty(submitTime));
			jsonObject.put("quesTaskState", PublicFunctions.getDefaultIfEmpty(status));
			// 已确认且已派出时，上传状态5
			if ("1".equals(status) && "1".equals(giveOut)) {
				// initWithJson reverses this mapping, turning "5" back into status "1" with
				// giveOut "1".
				jsonObject.put("quesTaskState", "5");
			}
			// The status name comes from PublicFunctions.getStatusName, which receives this whole
			// object.
			jsonObject.put("problemStatusName", PublicFunctions.getStatusName(QPIApplication.getContext(), this));
			jsonObject.put("houseAddrInfoId", PublicFunctions.getDefaultIfEmpty(apartmentId));
			jsonObject.put("builderId", PublicFunctions.getDefaultIfEmpty(accountabilityUnitId));
			jsonObject.put("builderName", PublicFunctions.getDefaultIfEmpty(accountabilityUnitName));
			jsonObject.put("quesLibId", PublicFunctions.getDefaultIfEmpty(problemTypeId));
			// Strips the all_categorys prefix the same way getProblemTypeNameDisplay does.
			jsonObject.put("quesLibName", PublicFunctions.getDefaultIfEmpty(problemTypeName)
					.replace(QPIApplication.getContext().getString(R.string.all_categorys) + "-", ""));
			jsonObject.put("checkUserId", PublicFunctions.getDefaultIfEmpty(checkUserId));
			jsonObject.put("checkUserName", PublicFunctions.getDefaultIfEmpty(checkUserName));
			jsonObject.put("checkUserAccount", PublicFunctions.getDefaultIfEmpty(checkUserAccount));
			jsonObject.put("isPublic", PublicFunctions.getDefaultIfEmpty(publicFlag));
			jsonObject.put("multiMaintainState", PublicFunctions.getDefaultIfEmpty(repeatCount));
			jsonObject.put("repairNum", PublicFunctions.getDefaultIfEmpty(repealCount));
			jsonObject.put("biProblemCategory", PublicFunctions.getDefaultIfEmpty(problemCategory));
            jsonObject.put("serverCommission", PublicFunctions.getDefaultIfEmpty(serverCommission));
            String problemCategoryName = getProblemCategoryName();
            // For category "5" the label depends on publicFlag: an empty flag gives a literal
            // label rather than a resource string, "1" gives the public repair label, and any
            // other value the indoor repair label.
            if ("5".equals(problemCategory)) {
				if (PublicFunctions.isStringNullOrEmpty(publicFlag)) {
					problemCategoryName = "日常报修";
				} else if ("1".equals(publicFlag)) {
					problemCategoryName = QPIApplication.getContext().getString(R.string.repair_type_public);
				} else {
					problemCategoryName = QPIApplication.getContext().getString(R.string.repair_type_indoor);
				}
			}
			jsonObject.put("biProblemCategoryName", PublicFunctions.getDefaultIfEmpty(problemCategoryName));
			jsonObject.put("biProblemHouseTypeImageId", PublicFunctions.getDefaultIfEmpty(houseTypeImageId));
			jsonObject.put("biProblemLocationX", PublicFunctions.getDefaultIfEmpty(locationX));
			jsonObject.put("biProblemLocationY", PublicFunctions.getDefaultIfEmpty(locationY));
			jsonObject.put("quesDesc", PublicFunctions.getDefaultIfEmpty(description));
			jsonObject.put("roomTypeId", PublicFunctions.getDefaultIfEmpty(roomTypeId));
			jsonObject.put("roomTypeName", PublicFunctions.getDefaultIfEmpty(roomTypeName));
			jsonObject.put("roomPartId", PublicFunctions.getDefaultIfEmpty(roomPartId));
			try{
				// otherBuilders holds JSON array text. An empty value, or the text "null" that
				// optString gives for a JSON null, sends an empty array, and text that fails to
				// parse leaves the key out without failing the whole payload.
				if(PublicFunctions.isStringNullOrEmpty(otherBuilders) || "null".equals(otherBuilders)){
					jsonObject.put("otherBuilders", new JSONArray());
				}else{
					JSONArray otherBuildersJsonArray = new JSONArray(otherBuilders);
					jsonObject.put("otherBuilders", otherBuildersJsonArray);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			jsonObject.put("emergencyDegreeId", PublicFunctions.getDefaultIfEmpty(emergencyDegreeId));
			jsonObject.put("emergencyDegreeName", PublicFunctions.getDefaultIfEmpty(emergencyDegreeName));
			jsonObject.put("endDate", PublicFunctions.getDefaultIfEmpty(endTime));
			jsonObject.put("pauseStatus", PublicFunctions.getDefaultIfEmpty(pauseStatus));
			jsonObject.put("closeStatus", PublicFunctions.getDefaultIfEmpty(closeStatus));

			jsonObject.put("houseLocation", PublicFunctions.getDefaultIfEmpty(houseLocation));
			jsonObject.put("oriUserName", PublicFunctions.getDefaultIfEmpty(oriUserName));
			jsonObject.put("oriUserId", PublicFunctions.getDefaultIfEmpty(oriUserId));
			jsonObject.put("oriUserAccount", PublicFunctions.getDefaultIfEmpty(oriUserAccount));

			jsonObject.put("followUpProcessorId", PublicFunctions.getDefaultIfEmpty(followUserId));
			jsonObject.put("followUpProcessorName", PublicFunctions.getDefaultIfEmpty(followUserName));
			jsonObject.put("followUpProcessorAccount", PublicFunctions.getDefaultIfEmpty(followUserAccount));

			// Normalizes the dispatch flag to exactly "1" or "0".
			jsonObject.put("isGiveOut", "1".equals(giveOut) ? "1" : "0");
			jsonObject.put("projectId", PublicFunctions.getDefaultIfEmpty(projectId));
			jsonObject.put("projectName", PublicFunctions.getDefaultIfEmpty(projectName));
			jsonObject.put("ownerInfoId", PublicFunctions.getDefaultIfEmpty(ownerUserId));
			jsonObject.put("ownerName", PublicFunctions.getDefaultIfEmpty(ownerUserName));
			jsonObject.put("ownerTel", PublicFunctions.getDefaultIfEmpty(ownerUserPhone));
			jsonObject.put("contactName", PublicFunctions.getDefaultIfEmpty(ContactName));
			jsonObject.put("contactPhone", PublicFunctions.getDefaultIfEmpty(ContactPhone));
			jsonObject.put("contactAddress", PublicFunctions.getDefaultIfEmpty(ContactAddress));
			jsonObject.put("replyCustomerDeadline", PublicFunctions.getDefaultIfEmpty(replyCustomerDeadLine));
			jsonObject.put("replyCustomerDate", PublicFunctions.getDefaultIfEmpty(replyCustomerDate));
			jsonObject.put("questionType", PublicFunctions.getDefaultIfEmpty(questionType));
			jsonObject.put("qpiTaskId", PublicFunctions.getDefaultIfEmpty(qpiTaskId));
			jsonObject.put("taskSource", PublicFunctions.getDefaultIfEmpty(taskSource));
			jsonObject.put("taskLevel", PublicFunctions.getDefaultIfEmpty(responsibilityDepart));
			jsonObject.put("taskType", PublicFunctions.getDefaultIfEmpty(taskType));
			
			jsonObject.put("quesTaskCode", PublicFunctions.getDefaultIfEmpty(quesTaskCode));
			
			jsonObject.put("problemFloor", PublicFunctions.getDefaultIfEmpty(roomFloor));
			jsonObject.put("orientation", PublicFunctions.getDefaultIfEmpty(roomOrientation));
			jsonObject.put("priorTask", PublicFunctions.getDefaultIfEmpty(isTaskPrior));
			jsonObject.put("appointmentDate", PublicFunctions.getDefaultIfEmpty(appointTime));
			jsonObject.put("abnormityCloseSubmitDate", PublicFunctions.getDefaultIfEmpty(unnormalCloseTime));
			jsonObject.put("abnormityCloseStatus", PublicFunctions.getDefaultIfEmpty(unnormalCloseStatus));
			jsonObject.put("problemStage", PublicFunctions.getDefaultIfEmpty(problemStage));
			jsonObject.put("maintenanceFlag", PublicFunctions.getDefaultIfEmpty(maintainFlag));
			jsonObject.put("complaintsFlag", PublicFunctions.getDefaultIfEmpty(complaintFlag));

            jsonObject.put("quickServiceFlag", PublicFunctions.getDefaultIfEmpty(quickServiceFlag));
			jsonObject.put("refuseBaseFlag", PublicFunctions.getDefaultIfEmpty(refuseStaffFlag));
			jsonObject.put("refusedFlag", PublicFunctions.getDefaultIfEmpty(refuseCJSFlag));
			jsonObject.put("delayNum", PublicFunctions.getDefaultIfEmpty(delayNumber));
			jsonObject.put("delayReason", PublicFunctions.getDefaultIfEmpty(delayReason));
			jsonObject.put("reportProcess", PublicFunctions.getDefaultIfEmpty(reportProcess));

			jsonObject.put("parentProblemId", PublicFunctions.getDefaultIfEmpty(separateOriProblemId));
			jsonObject.put("parentProblemCode", PublicFunctions.getDefaultIfEmpty(separateOriProblemCode));
			jsonObject.put("callId", PublicFunctions.getDefaultIfEmpty(callId));
			jsonObject.put("state",PublicFunctions.getDefaultIfEmpty(responsibilitySide));
			jsonObject.put("helpUserId",PublicFunctions.getDefaultIfEmpty(helpUserId));
            jsonObject.put("helpUserName",PublicFunctions.getDefaultIfEmpty(helpUserName));
            jsonObject.put("helpUserAccount",PublicFunctions.getDefaultIfEmpty(helpUserAccount));
			jsonObject.put("oemCheckStatus",PublicFunctions.getDefaultIfEmpty(oemCheckStatus));
			jsonObject.put("requestLevel",PublicFunctions.getDefaultIfEmpty(complaintLevel));
			jsonObject.put("complaintsLevel", PublicFunctions.getDefaultIfEmpty(complaintsLevel));
			jsonObject.put("complaintsLevelName", PublicFunctions.getDefaultIfEmpty(complaintsLevelName));

            jsonObject.put("asId", PublicFunctions.getDefaultIfEmpty(asId));
            jsonObject.put("sudoku", PublicFunctions.getDefaultIfEmpty(sudoku));
            jsonObject.put("nature", PublicFunctions.getDefaultIfEmpty(problemNature));
			jsonObject.put("houseRenovation", PublicFunctions.getDefaultIfEmpty(houseRenovation));

			//操作时长
            jsonObject.put("finishDate", PublicFunctions.getDefaultIfEmpty(finishDate));
            jsonObject.put("closeDate", PublicFunctions.getDefaultIfEmpty(closeDate));
            jsonObject.put("pauseSubmitDate", PublicFunctions.getDefaultIfEmpty(pauseDate));
            jsonObject.put("closeSubmitDate", PublicFunctions.getDefaultIfEmpty(invalidDate));
            jsonObject.put("giveOutDate", PublicFunctions.getDefaultIfEmpty(disposeDate));
            jsonObject.put("reason", PublicFunctions.getDefaultIfEmpty(reason));
            jsonObject.put("applicant", PublicFunctions.getDefaultIfEmpty(applicant));
            jsonObject.put("pauseDeadline", PublicFunctions.getDefaultIfEmpty(pauseDeadline));
			jsonObject.put("processFinishedDate", PublicFunctions.getDefaultIfEmpty(processFinishDate));
            jsonObject.put("updateDate", PublicFunctions.getDefaultIfEmpty(updateDate));

			jsonObject.put("buildingId",PublicFunctions.getDefaultIfEmpty(buildingId));
			jsonObject.put("houseBuilding",PublicFunctions.getDefaultIfEmpty(buildingName));
			jsonObject.put("houseRoom",PublicFunctions.getDefaultIfEmpty(apartmentName));

			jsonObject.put("planStartTime",PublicFunctions.getDefaultIfEmpty(planStartTime));
			jsonObject.put("planEndTime",PublicFunctions.getDefaultIfEmpty(planEndTime));
			jsonObject.put("startDate",PublicFunctions.getDefaultIfEmpty(startDate));
			jsonObject.put("planHangupTime",PublicFunctions.getDefaultIfEmpty(planHangupTime));
			jsonObject.put("hangupTime",PublicFunctions.getDefaultIfEmpty(hangupTime));
			jsonObject.put("serviceData",PublicFunctions.getDefaultIfEmpty(serviceData));
			jsonObject.put("createUserId",PublicFunctions.getDefaultIfEmpty(createUserId));
			jsonObject.put("createUserName",PublicFunctions.getDefaultIfEmpty(createUserName));
            jsonObject.put("addEvaluation",PublicFunctions.getDefaultIfEmpty(addEvaluation));

			jsonObject.put("needPay",PublicFunctions.getDefaultIfEmpty(needPay));
			jsonObject.put("receiveDate",PublicFunctions.getDefaultIfEmpty(receiveDate));
			jsonObject.put("appointmentStartTime",PublicFunctions.getDefaultIfEmpty(appointmentStartTime));
			jsonObject.put("appointmentEndTime",PublicFunctions.getDefaultIfEmpty(appointmentEndTime));
            jsonObject.put("isProcessed",PublicFunctions.getDefaultIfEmpty(isProcessed));
			jsonObject.put("objectUserId",PublicFunctions.getDefaultIfEmpty(objectUserId));

			jsonObject.put("objectUserName",PublicFunctions.getDefaultIfEmpty(objectUserName));
			jsonObject.put("objectUserAccount",PublicFunctions.getDefaultIfEmpty(objectUserAccount));
            jsonObject.put("objectInsiders",PublicFunctions.getDefaultIfEmpty(objectInsiders));
			jsonObject.put("shouldEvaluation",PublicFunctions.getDefaultIfEmpty(shouldEvaluation));
			jsonObject.put("hasEvaluation",PublicFunctions.getDefaultIfEmpty(hasEvaluation));
			jsonObject.put("evaluationAccount",PublicFunctions.getDefaultIfEmpty(evaluationAccount));
			jsonObject.put("processFinishedUserId", PublicFunctions.getDefaultIfEmpty(processFinishedUserId));
			jsonObject.put("sourceType", PublicFunctions.getDefaultIfEmpty(sourceType));
			jsonObject.put("dcQuesTaskCode", PublicFunctions.getDefaultIfEmpty(dcQuesTaskCode));
			jsonObject.put("stripLine", PublicFunctions.getDefaultIfEmpty(stripLine));
			jsonObject.put("visitStartDate", PublicFunctions.getDefaultIfEmpty(visitStartDate));
			jsonObject.put("visitEndDate", PublicFunctions.getDefaultIfEmpty(visitEndDate));
			jsonObject.put("isRestart", PublicFunctions.getDefaultIfEmpty(isRestart));
			jsonObject.put("restartUserId", PublicFunctions.getDefaultIfEmpty(restartUserId));
			jsonObject.put("housekeeperCommission", PublicFunctions.getDefaultIfEmpty(housekeeperCommission));
            jsonObject.put("serverCommission", PublicFunctions.getDefaultIfEmpty(serverCommission));
			jsonObject.put("isConfirmed", PublicFunctions.getDefaultIfEmpty(isConfirmed));
			jsonObject.put("caseLabel", PublicFunctions.getDefaultIfEmpty(caseLabel));

            //判断是否超时
			jsonObject.put("compositeWorkTime", PublicFunctions.getDefaultIfEmpty(compositeWorkTime));
			jsonObject.put("endClass", PublicFunctions.getDefaultIfEmpty(endClass));
            jsonObject.put("otherInfo", PublicFunctions.getDefaultIfEmpty(otherInfo));

			// The nested objects are read from the fields directly, so problemTypeData and
			// apartmentData appear only when those objects exist; problemTypeList is copied out of
			// the type's own JSON.
			try{
				if(problemType != null){
					JSONObject problemTypeJson = problemType.toJson();
					jsonObject.put("problemTypeData", problemTypeJson);
					jsonObject.put("problemTypeList", problemTypeJson.optJSONArray("problemTypeList"));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				if(apartment != null){
					jsonObject.put("apartmentData", apartment.toJson());
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// 任务执行
			JSONObject chargeDto = new JSONObject();
			// taskChargeDto is stored as JSON text and sent as an object; empty or unparsable text
			// sends {}.
			try {
				if(!StringUtils.isStringNullOrEmpty(taskChargeDto)){
					chargeDto = new JSONObject(taskChargeDto);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			jsonObject.put("taskChargeDto", chargeDto);
            // isSync is put as is; when it is null the key is left out, because JSONObject.put
            // with a null value removes the mapping.
            jsonObject.put("syncStatus", isSync);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return jsonObject;
	}

	/**
	 * 由Json生成对象
	 * 
	 * @param jsonStr
	 *            服务器返回的Json字符串
	 */
	public void initWithJson(String jsonStr) {
		// Fills fields from the server format. optString yields "" for a missing key, so absent
		// values become empty strings rather than null. Any failure, such as invalid JSON, prints
		// the stack trace and keeps whatever was assigned before it.
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			this.setProblemId(jsonObject.optString("quesTaskId"));
			this.setTaskId(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("houseCheckTaskId")));
			this.setSubmitTime(jsonObject.optString("submitDate"));
			this.setStatus(jsonObject.optString("quesTaskState"));
			this.setApartmentId(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("houseAddrInfoId")));
			this.setAccountabilityUnitId(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("builderId")));
			this.setAccountabilityUnitName(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("builderName")));
			this.setProblemTypeId(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("quesLibId")));
			this.setProblemTypeName(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("quesLibName")));
			
			this.setCurrentVersion(jsonObject.optString("version"));
			this.setMinVersion(jsonObject.optString("minVersion"));
			this.setMaxVersion(jsonObject.optString("maxVersion"));
			
			// A size of "12" gives 12, and a missing, empty or non-numeric value gives 0.
			int tempSize = 0;
			try{
				tempSize = Integer.parseInt(jsonObject.optString("size"));
			}catch(Exception e){
				tempSize = 0;
			}
			this.setSize(tempSize);
			
			this.setCheckUserId(jsonObject.optString("checkUserId"));
			this.setCheckUserName(jsonObject.optString("checkUserName"));
			this.setCheckUserAccount(jsonObject.optString("checkUserAccount"));

			this.setPublicFlag(jsonObject.optString("isPublic"));
			this.setRepeatCount(jsonObject.optString("multiMaintainState"));
			this.setRepealCount(jsonObject.optString("repairNum"));
			this.setProblemCategory(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("biProblemCategory")));
			this.setHouseTypeImageId(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("biProblemHouseTypeImageId")));
			this.setLocationX(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("biProblemLocationX")));
			this.setLocationY(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("biProblemLocationY")));
			this.setDescription(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("quesDesc")));
			this.setIsTimeOut(jsonObject.optString("isOverdue"));
			this.setRoomTypeId(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("roomTypeId")));
			this.setRoomTypeName(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("roomTypeName")));
			this.setRoomPartId(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("roomPartId")));
			this.setOtherBuilders(jsonObject.optString("otherBuilders"));
			this.setEmergencyDegreeId(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("emergencyDegreeId")));
			this.setEmergencyDegreeName(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("emergencyDegreeName")));
			this.setEndTime(jsonObject.optString("endDate"));
			this.setPauseStatus(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("pauseStatus")));
			this.setCloseStatus(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("closeStatus")));
			this.setHouseLocation(jsonObject.optString("houseLocation"));
			this.setOriUserName(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("oriUserName")));
			this.setOriUserId(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("oriUserId")));
			this.setOriUserAccount(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("oriUserAccount")));

			this.setFollowUserId(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("followUpProcessorId")));
			this.setFollowUserName(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("followUpProcessorName")));
			this.setFollowUserAccount(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("followUpProcessorAccount")));

			this.setGiveOut(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("isGiveOut")));
			// Server state "5" is split back into status "1" plus giveOut "1", the inverse of
			// toJson; this comes after isGiveOut is read, so the override wins.
			if("5".equals(status)){
				this.setStatus("1");
				this.setGiveOut("1");
			}
			this.setProjectId(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("projectId")));
			this.setProjectName(PublicFunctions.getDefaultIfEmpty(jsonObject.optString("projectName")));
			this.setOwnerUserId(jsonObject.optString("ownerInfoId"));
			this.setOwnerUserName(jsonObject.optString("ownerName"));
			this.setOwnerUserPhone(jsonObject.optString("ownerTel"));
			this.setContactName(jsonObject.optString("contactName"));
			this.setContactPhone(jsonObject.optString("contactPhone"));
            this.setContactAddress(jsonObject.optString("contactAddress"));
			this.setReplyCustomerDeadLine(jsonObject.optString("replyCustomerDeadline"));
			this.setReplyCustomerDate(jsonObject.optString("replyCustomerDate"));
			this.setQuestionType(jsonObject.optString("questionType"));
			this.setQpiTaskId(jsonObject.optString("qpiTaskId"));
			// isTimeOut is assigned a second time here, so the biIsTimeOut key overwrites the
			// value read earlier from isOverdue.
			this.setIsTimeOut(jsonObject.optString("biIsTimeOut"));
			this.setTaskSource(jsonObject.optString("taskSource"));
			this.setResponsibilityDepart(jsonObject.optString("taskLevel"));
			this.setTaskType(jsonObject.optString("taskType"));
			this.setQuesTaskCode(jsonObject.optString("quesTaskCode"));
			this.setRoomFloor(jsonObject.optString("problemFloor"));
			this.setRoomOrientation(jsonObject.optString("orientation"));
			this.setIsTaskPrior(jsonObject.optString("priorTask"));
			this.setAppointTime(jsonObject.optString("appointmentDate"));
			this.setUnnormalCloseTime(jsonObject.optString("abnormityCloseSubmitDate"));
			this.setUnnormalCloseStatus(jsonObject.optString("abnormityCloseStatus"));
			this.setProblemStage(jsonObject.optString("problemStage"));
			this.setMaintainFlag(jsonObject.optString("maintenanceFlag"));
			this.setComplaintFlag(jsonObject.optString("complaintsFlag"));

            this.setQuickServiceFlag(jsonObject.optString("quickServiceFlag"));
			this.setRefuseStaffFlag(jsonObject.optString("refuseBaseFlag"));
			this.setRefuseCJSFlag(jsonObject.optString("refusedFlag"));
			this.setDelayNumber(jsonObject.optString("delayNum"));
			this.setDelayReason(jsonObject.optString("delayReason"));
			this.setReportProcess(jsonObject.optString("reportProcess"));

			this.setSeparateOriProblemId(jsonObject.optString("parentProblemId"));
			this.setSeparateOriProblemCode(jsonObject.optString("parentProblemCode"));
			this.setCallId(jsonObject.optString("callId"));
			this.setResponsibilitySide(jsonObject.optString("state"));
			this.setHelpUserId(jsonObject.optString("helpUserId"));
            this.setHelpUserName(jsonObject.optString("helpUserName"));
            this.setHelpUserAccount(jsonObject.optString("helpUserAccount"));
			this.setOemCheckStatus(jsonObject.optString("oemCheckStatus"));
			this.setComplaintLevel(jsonObject.optString("requestLevel"));
			this.setComplaintsLevel(jsonObject.optString("complaintsLevel"));
			this.setComplaintsLevelName(jsonObject.optString("complaintsLevelName"));
			this.setAsId(jsonObject.optString("asId"));
            this.setSudoku(jsonObject.optString("sudoku"));
            this.setProblemNature(jsonObject.optString("nature"));
			this.setPlanStartTime(jsonObject.optString("planStartTime"));
			this.setPlanEndTime(jsonObject.optString("planEndTime"));
			this.setStartDate(jsonObject.optString("startDate"));
			this.setPlanHangupTime(jsonObject.optString("planHangupTime"));
			this.setHangupTime(jsonObject.optString("hangupTime"));
			this.setServiceData(jsonObject.optString("serviceData"));
			this.setCreateUserId(jsonObject.optString("createUserId"));
			this.setCreateUserName(jsonObject.optString("createUserName"));
            this.setAddEvaluation(jsonObject.optString("addEvaluation"));
			this.setNeedPay(jsonObject.optString("needPay"));
            this.setTaskChargeDto(jsonObject.optString("taskChargeDto"));
			this.setReceiveDate(jsonObject.optString("receiveDate"));
			this.setAppointmentStartTime(jsonObject.optString("appointmentStartTime"));
			this.setAppointmentEndTime(jsonObject.optString("appointmentEndTime"));
			this.setIsProcessed(jsonObject.optString("isProcessed"));
			this.setObjectUserId(jsonObject.optString("objectUserId"));
			this.setObjectUserName(jsonObject.optString("objectUserName"));
			this.setObjectUserAccount(jsonObject.optString("objectUserAccount"));
			this.setObjectInsiders(jsonObject.optString("objectInsiders"));
			this.setShouldEvaluation(jsonObject.optString("shouldEvaluation"));
			this.setHasEvaluation(jsonObject.optString("hasEvaluation"));
			this.setEvaluationAccount(jsonObject.optString("evaluationAccount"));
			this.setProcessFinishedUserId(jsonObject.optString("processFinishedUserId"));
			this.setSourceType(jsonObject.optString("sourceType"));
			this.setDcQuesTaskCode(jsonObject.optString("dcQuesTaskCode"));
			this.setStripLine(jsonObject.optString("stripLine"));
			this.setVisitStartDate(jsonObject.optString("visitStartDate"));
			this.setVisitEndDate(jsonObject.optString("visitEndDate"));
			this.setIsRestart(jsonObject.optString("isRestart"));
			this.setRestartUserId(jsonObject.optString("restartUserId"));
			this.setHousekeeperCommission(jsonObject.optString("housekeeperCommission"));
            this.setServerCommission(jsonObject.optString("serverCommission"));
			this.setIsConfirmed(jsonObject.optString("isConfirmed"));
			this.setCaseLabel(jsonObject.optString("caseLabel"));

			this.setHouseRenovation(jsonObject.optString("houseRenovation"));

			this.setFinishDate(jsonObject.optString("finishDate"));
			this.setCloseDate(jsonObject.optString("closeDate"));
			this.setPauseDate(jsonObject.optString("pauseSubmitDate"));
			this.setInvalidDate(jsonObject.optString("closeSubmitDate"));
			this.setDisposeDate(jsonObject.optString("giveOutDate"));
			this.setReason(jsonObject.optString("reason"));
			this.setApplicant(jsonObject.optString("applicant"));
			this.setPauseDeadline(jsonObject.optString("pauseDeadline"));
			this.setProcessFinishDate(jsonObject.optString("processFinishedDate"));
			this.setUpdateDate(jsonObject.optString("updateDate"));

			this.setBuildingId(jsonObject.optString("buildingId"));
			this.setBuildingName(jsonObject.optString("houseBuilding"));
			this.setApartmentName(jsonObject.optString("houseRoom"));
			// isSync changes only when the payload carries syncStatus, so a local sync marker
			// survives a payload without it.
			if(jsonObject.has("syncStatus")){
				this.setIsSync(jsonObject.optString("syncStatus"));
			}
			this.setEscortDoor(jsonObject.optString("escortDoor"));
			this.setCompositeWorkTime(jsonObject.optString("compositeWorkTime"));
			this.setendClass(jsonObject.optString("endClass"));
            this.setOtherInfo(jsonObject.optString("otherInfo"));
			// Runs last, so the emergency id is derived from the name just read and overrides the
			// emergencyDegreeId from the payload.
			initEmergencyDegreeId();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes caller-built values to the problem row: it counts the rows with this problemId for
	 * the current user, updates them when any exist, and inserts otherwise. The insert uses values
	 * as given, so the new row is found by these lookups only when values contain biProblemId and
	 * biProblemUserId.
	 */
	public void insertOrUpdate(ContentValues values){
		String currentUserId = MySPUtilsName.getSP("userId", "");
		String sqlSelection = "biProblemId=? and biProblemUserId=?";
		String[] selectionArgs = new String[] { String.valueOf(problemId), String.valueOf(currentUserId) };
		Cursor cursor = QPIApplication.context.getContentResolver().query(QPIPhoneProvider.
				BI_PROBLEM_URI, null, sqlSelection, selectionArgs, null);
		boolean isExist = false;
		if (null != cursor) {
			if (cursor.getCount() > 0) {
				isExist = true;
			}
			cursor.close();
		}
		if(isExist){
			AppSetUtils.getGsonStr(values);
			QPIApplication.context.getContentResolver().update((QPIPhoneProvider.BI_PROBLEM_URI), values, sqlSelection, selectionArgs);
		}else{
			QPIApplication.context.getContentResolver().insert(QPIPhoneProvider.BI_PROBLEM_URI, values);
		}

	}

	/**
	 * Maps the category to a second code: getIsComplain gives "0", getIsCrmMode "1",
	 * getIsConsulate "2", getIsPraise "3", getIsPost "4", getIsHouseRepair "5", and any other
	 * category "". For example, category "9" gives "2".
	 */
	public String getProblemTypeFlag(){
		return getIsComplain() ? "0" :
				getIsCrmMode() ? "1" :
						getIsConsulate() ? "2" :
								getIsPraise() ? "3" :
										getIsPost() ? "4" :
												getIsHouseRepair() ? "5" :
														"";
	}

}
