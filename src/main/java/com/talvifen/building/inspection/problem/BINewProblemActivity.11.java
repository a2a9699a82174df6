package com.talvifen.building.inspection.problem;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.model.BIAccountabilityUnit;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemDetail;
import com.talvifen.building.inspection.model.BIProblemType;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.model.QpiUser;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.sp.MySPUtilsName;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class BINewProblemActivity extends BaseFlingActivity {

	private Context mContext;

	private String actionMode, async = "0", status = "1";
	private String mAction, editMode;
	private String problemId, problemCategory = "1", apartmentId, floorName = "", roomOrientation = "", mQpiTaskId, taskId, roomTypeId, houseTypeImageId;
	private String roomPartId, address, vacantState, repairType = "", consultType = "", responsibilitySide = "", problemCategoryChangeTo;
	private String mLocationX, mLocationY;
	private String problemLibraryId, accountabilityUnitId, emergencyDegreeId, acceptorUserId, acceptorUserAccount;
	private BIApartment apartment;
	private BITask task, apartmentTask;
	private BIProblem mProblem, mSeparateProblem;
	
	private List<BIProblemType> mProblemTypeList;
	private ArrayList<BIAccountabilityUnit> mOtherBuilders;
	private ArrayList<String> attachments, oldAttachments;

	private CommonDetailItemView mTaskSourceItemView, mConNameItemView, mPhoneItemView, mAddressItemView;
	private CommonDetailItemView mNameItemView, mDateLineItemView, mAcceptorItemView, mAppointTimeItemView;
	private CommonDetailItemView mResponsibilityDepartItemView, mComplaintLevelItemView;

	private QpiUser mOwnerUser = new QpiUser(), mFollowUser;

	private BIProblemType mProblemType;

	private String mUserId, mUserName;

	private boolean IsCreateCrm = false;
	private boolean IsCreateComplaint = false;
	private boolean IsCreateConsult = false;

	private CommonDetailItemView mRoomTypeItemView = null, mAccountabilityUnitItemView = null,
			mEmergencyDegreeItemView = null;

	private boolean IsComplaintMode = false;

	// 提交问题数据
	private class SubmitNewProblem extends AsyncTask<Void, Void, Boolean> {
		private String description = null;
		private String problemTempId = null;
		private String editRoomDesc = null;

		@Override
		protected Boolean doInBackground(Void... params) {
			// Only on edit: attachments still in the list are dropped from oldAttachments, so the
			// loop below deletes only the files the user removed. After this, oldAttachments holds
			// only the removed paths.
			if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
				// 对比现场问题中的附件列表，如果发生了改变则删除相应的文件
				List<String> temp = new ArrayList<>();
				for (String oldAttachement : oldAttachments) {
					if (attachments.contains(oldAttachement)) {
						temp.add(oldAttachement);
					}
				}
				oldAttachments.removeAll(temp);
				for (String oldAttachement : oldAttachments) {
					PublicFunctions.deleteFile(oldAttachement);
				}
			}
			ContentResolver cr;
			try {
				cr = getContentResolver();
				// Only the category column is written to the database here. The task type and
				// question type changes stay on mProblem and are saved with it later. The mapping
				// is "5"→"590", "6"→"587", "9"→"588".
				if (mProblem != null
						&& !PublicFunctions.isStringNullOrEmpty(problemCategoryChangeTo)
						&& !problemCategoryChangeTo
								.equals(mProblem.getProblemCategory())) {
					if ("5".equals(problemCategoryChangeTo)) {
						mProblem.setTaskType("590");
						mProblem.setQuestionType(getString(R.string.request_for_repair));
					} else if ("6".equals(problemCategoryChangeTo)) {
						mProblem.setTaskType("587");
						mProblem.setQuestionType(getString(R.string.complaints_proposals));
					} else if ("9".equals(problemCategoryChangeTo)) {
						mProblem.setTaskType("588");
						mProblem.setQuestionType(getString(R.string.complaints_proposals));
					}
					ContentValues cv = new ContentValues();
					cv.put("biProblemCategory", problemCategoryChangeTo);
					String where = "biProblemUserId='" + mUserId + "' AND biProblemId='"
							+ problemId + "'";
					cr.update(QPIPhoneProvider.BI_PROBLEM_URI, cv, where, null);
				}

				// For a new problem, problemTempId stays null until it is set from the saved
				// problem.
				if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
					problemTempId = problemId;
				}

				String time = PublicFunctions.milMillis2String(
						System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
				BIProblem problem;
				if (mProblem == null) {
					problem = new BIProblem();
				} else {
					problem = mProblem;
				}

				// The views are cleared as well as the fields because the lines below read the
				// problem's values back from these views. Property responsibility clears
				// everything public repair clears, plus the deadline, acceptor and follow user.
				if (getString(R.string.responsibility_side_property).equals(responsibilitySide)) {// 物业责任
					roomTypeId = "";
					mRoomTypeItemView.setValue("");

					roomPartId = "";

					mProblemType = null;
					problemLibraryId = "";
					mProblemTypeList = null;

					problem.setEndTime("");

					accountabilityUnitId = "";
					mOtherBuilders = null;
					mAppointTimeItemView.setTag(null);

					mDateLineItemView.setValue("");

					mAcceptorItemView.setValue("");
					acceptorUserId = "";
					acceptorUserAccount = "";
					mFollowUser = new QpiUser();
				} else if (getString(R.string.repair_type_public).equals(repairType)) {// 公共维修
					roomTypeId = "";
					mRoomTypeItemView.setValue("");

					roomPartId = "";

					mProblemType = null;
					problemLibraryId = "";
					mProblemTypeList = null;

					problem.setEndTime("");

					accountabilityUnitId = "";
					mOtherBuilders = null;
					mAppointTimeItemView.setTag(null);
				}

				problem.setProblemId(problemTempId);
				problem.setProjectId(getProjectId());
				problem.setProjectName(apartment == null ? "" : apartment.getProjectName());

				problem.setAccountabilityUnitId(accountabilityUnitId);
				problem.setAccountabilityUnitName(mAccountabilityUnitItemView.getValue());
				problem.setProblemTypeId(problemLibraryId);
				problem.setProblemTypeName(PublicFunctions.getProblemTypeNameWithDescription(mProblemTypeList));
				problem.setCheckUserId(mUserId);
				problem.setIsSync(async);
				problem.setRoomTypeId(roomTypeId);
				problem.setRoomTypeName(mRoomTypeItemView.getValue());
				problem.setRoomPartId(roomPartId);
				problem.setEmergencyDegreeId(emergencyDegreeId);
				problem.setEmergencyDegreeName(mEmergencyDegreeItemView.getValue());
				
				problem.setResponsibilityDepart(mResponsibilityDepartItemView.getValue());
				// Estate maps to "1", property maps to "3", and anything else maps to empty.
				problem.setResponsibilitySide(getString(R.string.responsibility_side_estate).equals(responsibilitySide) ? "1" : 
					(getString(R.string.responsibility_side_property).equals(responsibilitySide) ? "3" : ""));
				
				problem.setComplaintLevel(mComplaintLevelItemView.getValue());
				String otherBuilders = "";
				// Stored as a JSON array of {builderId, builderName}, or as an empty string when
				// there are no other builders.
				if (mOtherBuilders != null && mOtherBuilders.size() > 0) {
					JSONArray json = new JSONArray();
					for (BIAccountabilityUnit builder : mOtherBuilders) {
						JSONObject obj = new JSONObject();
						obj.put("builderId", builder.getBuilderId());
						obj.put("builderName", builder.getBuilderName());
						json.put(obj);
					}

					otherBuilders = json.toString();
				}
				
				problem.setOtherBuilders(otherBuilders);
				
				problem.setLocationX(mLocationX);
				problem.setLocationY(mLocationY);
				problem.setHouseTypeImageId(houseTypeImageId);
				problem.setHouseLocation("" + address);
				problem.setOwnerUserId(mOwnerUser.getUserid());
				problem.setOwnerUserName(mNameItemView.getValue());
				problem.setOwnerUserPhone(mOwnerUser.getConPhone());
				problem.setContactName("" + mConNameItemView.getValue());
				problem.setContactPhone("" + mPhoneItemView.getValue());
				// Outside complaint mode and CRM creation, the apartment's contact overrides what
				// was entered in the contact fields.
				if (!IsComplaintMode && !IsCreateCrm) {
					problem.setContactName(apartment.getContactName());
					problem.setContactPhone(apartment.getContactPhone());
				}
				problem.setContactAddress("" + mAddressItemView.getValue());

				// The reply deadline is written only for a new problem or a plain edit, meaning an
				// edit action with no edit mode.
				if (PublicFunctions.isStringNullOrEmpty(problemId) || ("edit".equals(mAction) && PublicFunctions.isStringNullOrEmpty(editMode))) {
					problem.setReplyCustomerDeadLine("" + mDateLineItemView.getValue());
				}
				
				// In the creation modes taskId is "-2", which the checks below treat as no real
				// task. The category and the creation category are always set to the same value.
				if (IsCreateCrm) {
					problem.setTaskSource(mTaskSourceItemView.getValue());
					problem.setTaskId("-2");
					problem.setProblemCategory("5");
					problem.setProblemCategoryCreate("5");
					problem.setTaskType("590");
					problem.setQuestionType(getString(R.string.request_for_repair));
				} else if (IsCreateComplaint) {
					problem.setTaskSource(mTaskSourceItemView.getValue());
					problem.setTaskId("-2");
					problem.setProblemCategory("6");
					problem.setProblemCategoryCreate("6");
					problem.setTaskType("587");
					problem.setQuestionType(getString(R.string.complaints_proposals));
				} else if (IsCreateConsult) {
					problem.setTaskSource(mTaskSourceItemView.getTextValue());
					problem.setTaskId("-2");
					problem.setProblemCategory("9");
					problem.setProblemCategoryCreate("9");
					problem.setTaskType("588");
					problem.setQuestionType(getString(R.string.inspect_consulate));
					if (getString(R.string.inspect_consult_without_follow).equals(consultType)) {
						problem.setTaskType("591");
						problem.setQuestionType(getString(R.string.inspect_consult_without_follow_after));
					}
				} else {
					problem.setTaskId(taskId);
					problem.setProblemCategory(problemCategory);
					problem.setProblemCategoryCreate(problemCategory);
				}

				// A room edit keeps the original submit time, description, status, QPI task id and
				// repeat count. isTaskPrior keeps "1", and any other value becomes "0".
				if (!"problemRoomEdit".equals(editMode)) {
					problem.setSubmitTime(time);
					problem.setDescription(description);
					problem.setStatus(status);
					problem.setQpiTaskId(mQpiTaskId);
					problem.setRepeatCount("0");

					if (!"1".equals(problem.getIsTaskPrior())) {
						problem.setIsTaskPrior("0");
					}
				}

				problem.setApartmentId(apartmentId);
				problem.setRoomFloor(PublicFunctions.getDefaultIfEmpty(floorName));
				problem.setRoomOrientation(PublicFunctions
						.getDefaultIfEmpty(roomOrientation));
				problem.setAppointTime(mAppointTimeItemView.getTag() == null ? "" : PublicFunctions.getDefaultIfEmpty(mAppointTimeItemView.getTag().toString()));
				problem.setApartmentName(apartment.getApartmentName());
				problem.setBuildingId(apartment.getBuildingId());
				problem.setBuildingName(apartment.getBuildingName());
				problem.setOriUserName(mAcceptorItemView.getValue());
				problem.setOriUserId(acceptorUserId);
				problem.setOriUserAccount(acceptorUserAccount);
				
				problem.setFollowUserId(mFollowUser.getUserid());
				problem.setFollowUserName(mFollowUser.getUserName());
				problem.setFollowUserAccount(mFollowUser.getUserAccount());

				// The flag is "1" for public repair or category "4", otherwise "0".
				String publicFlag = getString(R.string.repair_type_public).equals(repairType) ? "1" : "0";
				problem.setPublicFlag("4".equals(problemCategory) ? "1" : publicFlag);
				
				String setValue = "0";
				// Category "3" tied to a real task treats the screen's task as the apartment task
				// for the 30-day check below.
				if ("3".equals(problemCategory) && !PublicFunctions.isStringNullOrEmpty(taskId)
						&& !"-2".equals(problem.getTaskId())) {
					apartmentTask = task;
				}
				// A problem is moved onto the apartment task only when that task's end time and
				// now differ by at most 30 days. For example, 20 days reassigns it to that task as
				// category "3" with maintain flag "1", while 31 days leaves it unchanged. This
				// applies to CRM creation, category "3", and category "11" with vacant state "3".
				if (IsCreateCrm
						|| "3".equals(problemCategory)
						|| ("11".equals(problemCategory) && "3"
								.equals(vacantState))) {
					if (apartmentTask != null
							&& !PublicFunctions.isStringNullOrEmpty(apartmentTask.getTaskId())
							&& !PublicFunctions.isStringNullOrEmpty(apartmentTask.getEndTime())) {
						"2".equals(apartment.getDeliverState());
						String now = PublicFunctions.getCurrentTime();
						long diff = PublicFunctions.calculateDiffTime(
								apartmentTask.getEndTime(), now, "day");
						if (diff <= 30) {
							problem.setTaskId(apartmentTask.getTaskId());
							problem.setProblemCategory("3");
							setValue = "1";
						}
					}
				}

				// The stage is "1" for category "3" with a real task id, "2" for category "3"
				// without one, and empty for all other categories. An empty contact falls back to
				// the first comma-separated apartment entry, so "A, B" becomes "A".
				String problemStage = "";
				if (IsCreateCrm && "5".equals(problem.getProblemCategory())) {
					setValue = "1";
				} else if ("3".equals(problem.getProblemCategory())) {
					if (!PublicFunctions.isStringNullOrEmpty(problem.getTaskId())
							&& !"-2".equals(problem.getTaskId())) {
						problemStage = "1";
					} else {
						problemStage = "2";
					}
					if (PublicFunctions.isStringNullOrEmpty(problem.getContactName())) {
						String contactName = "";
						String contactPhone = "";
						if (!PublicFunctions.isStringNullOrEmpty(apartment.getContactName())) {
							contactName = apartment.getContactName();
							if (contactName.contains(",")) {
								contactName = contactName.split(",")[0].trim();
							}
						}
						if (!PublicFunctions.isStringNullOrEmpty(apartment.getContactPhone())) {
							contactPhone = apartment.getContactPhone();
							if (contactPhone.contains(",")) {
								contactPhone = contactPhone.split(",")[0].trim();
							}
						}
						problem.setContactName(contactName);
						problem.setContactPhone(contactPhone);
					}
					setValue = "1";
				}
				// This runs after any reassignment to category "3" and replaces the task type and
				// question type set by the creation modes.
				if ("3".equals(problem.getProblemCategory())) {
					problem.setTaskType("590");
					problem.setQuestionType(getString(R.string.delivery_name));
				}
				problem.setProblemStage("" + problemStage);
				problem.setMaintainFlag(setValue);

				// Category "3" with a real task always starts in status "1", except for room
				// edits, which keep their status.
				if ("3".equals(problem.getProblemCategory())
						&& !PublicFunctions.isStringNullOrEmpty(problem.getTaskId())
						&& !"-2".equals(problem.getTaskId())
						&& !"problemRoomEdit".equals(editMode)) {
					problem.setStatus("1");
				}

				// 计算EndTime
				problem.setProblemType(mProblemType);
				problem.setEndTime(PublicFunctions.calculateEndTime(problem, (apartmentTask == null ? task : apartmentTask)));

				// Separate edits and the default path save `problem`, while room edits write
				// mProblem to the database directly. For CRM problems with responsibility side
				// "3", the problem is submitted to the server first, and a failure returns before
				// anything is stored locally.
				if ("problemSeparateEdit".equals(editMode)) {
					problem.setSeparateOriProblemId(mSeparateProblem.getProblemId());
					problem.setSeparateOriProblemCode(mSeparateProblem.getQuesTaskCode());
					if (IsCreateCrm && "3".equals(problem.getResponsibilitySide())) {
						BISync biSync = new BISync(QPIApplication.context, null);
						if (!biSync.submitProblem(problem)) {
							return false;
						}
					}
					problem.saveProblem(attachments);
				} else if ("problemRoomEdit".equals(editMode)) {

					if (IsCreateCrm && "3".equals(mProblem.getResponsibilitySide())) {
						BISync biSync = new BISync(QPIApplication.context, null);
						if (!biSync.submitProblem(mProblem)) {
							return false;
						}
					}

					ContentValues cv = mProblem.getUpdateDBValues();
					cv.put("biProblemSync", "0");
					String where = "biProblemUserId='" + mUserId + "' AND biProblemId='" + mProblem.getProblemId() + "'";
					cr.update(QPIPhoneProvider.BI_PROBLEM_URI, cv, where, null);

					// Every attachment gets a new UUID file id and is stored with the edit-record
					// detail. The attachment flag is "1" if there is at least one attachment,
					// otherwise "0".
					List<QPIAttachmentBean> attachmentBeans = new ArrayList<>();
					if (attachments != null && attachments.size() > 0) {
						for (String attachment : attachments) {
							QPIAttachmentBean attachmentBean = new QPIAttachmentBean();
							attachmentBean.setLocalPath(attachment);
							attachmentBean.setFileId(PublicFunctions.getUUID());
							attachmentBean.setType(String.valueOf(PublicFunctions.parseTypeByPath(attachment)));
							attachmentBean.setAttachmentType("BI_ATTACHMENT");
							attachmentBeans.add(attachmentBean);
						}
					}

					String problemStatus = mProblem.getStatus();

					// The detail entry records status "5" for a problem that has been given out,
					// instead of the problem's own status.
					if ("1".equals(mProblem.isGiveOut())) {
						problemStatus = "5";
					}

					BIProblemDetail problemDetail = new BIProblemDetail();
					problemDetail.setRecord(editRoomDesc);
					problemDetail.setProblemDetailUserId(mUserId);
					problemDetail.setProblemDetailUserName(mUserName);
					problemDetail.setProblemDetailUserPhone(MySPUtilsName
							.getSP("conPhone", ""));
					problemDetail.setSubmitTime(time);
					problemDetail.setStatus(problemStatus);
					problemDetail.setIsSync(async);
					problemDetail.setRecordType(getString(R.string.edit_problem));

					problemDetail.setProblemCategory(problemCategory);
					if (attachmentBeans.size() > 0) {
						problemDetail.setAttachmentFlag("1");
					} else {
						problemDetail.setAttachmentFlag("0");
					}

					problemDetail.setProblemId(problemId);
					problemDetail.saveProblemDetail(attachmentBeans);

					// Room status is recomputed twice, once for apartmentId and once for
					// mProblem's apartment, so that both rows are refreshed when a room edit moved
					// the problem. A null status leaves the row untouched. Status "3" also records
					// the checker, sets a check time only if none exists, and resets apartmentSync
					// to "0".
					BITaskApartmentInfo taskApartmentInfo = new BITaskApartmentInfo();
					taskApartmentInfo.setTaskId(taskId);
					taskApartmentInfo.setApartmentId(apartmentId);
					taskApartmentInfo.setProblemCategory(mProblem.getProblemCategory());
					ProblemTaskUtil ptUtil = new ProblemTaskUtil(mContext);
					String taskApartmentStatus = ptUtil.getRoomStatus(taskApartmentInfo,task);
					ptUtil.getTaskApartmentInfo(taskApartmentInfo);

					if (taskApartmentStatus != null) {
						where = "userId='" + mUserId + "' AND taskId='" + PublicFunctions.getDefaultIfEmpty(taskId)
								+ "' AND biApartmentId='" + apartmentId + "'";
						cv = new ContentValues();
						if("3".equals(taskApartmentStatus)){
							cv.put("checkUserId", mUserId);
							cv.put("checkUserName", mUserName);
							if(PublicFunctions.isStringNullOrEmpty(taskApartmentInfo.getCheckTime())){
								cv.put("checkTime", PublicFunctions.getCurrentTime());
							}
							cv.put("apartmentSync", "0");
						}
						cv.put("apartmentStatus", taskApartmentStatus);
						cr.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, cv, where, null);
					}

					taskApartmentInfo = new BITaskApartmentInfo();
					taskApartmentInfo.setTaskId(taskId);
					taskApartmentInfo.setApartmentId(mProblem.getApartmentId());
					taskApartmentInfo.setProblemCategory(mProblem.getProblemCategory());
					taskApartmentStatus = ptUtil.getRoomStatus(taskApartmentInfo,task);
					ptUtil.getTaskApartmentInfo(taskApartmentInfo);

					if (taskApartmentStatus != null) {
						where = "userId='" + mUserId + "' AND taskId='" + PublicFunctions.getDefaultIfEmpty(taskId)
								+ "' AND biApartmentId='" + mProblem.getApartmentId() + "'";
						cv = new ContentValues();
						if("3".equals(taskApartmentStatus)){
							cv.put("checkUserId", mUserId);
							cv.put("checkUserName", mUserName);
							if(PublicFunctions.isStringNullOrEmpty(taskApartmentInfo.getCheckTime())){
								cv.put("checkTime", PublicFunctions.getCurrentTime());
							}
							cv.put("apartmentSync", "0");
						}
						cv.put("apartmentStatus", taskApartmentStatus);
						cr.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, cv, where, null);
					}
				} else {
					if (IsCreateCrm && "3".equals(problem.getResponsibilitySide())) {
						BISync biSync = new BISync(QPIApplication.context, null);
						if (!biSync.submitProblem(problem)) {
							return false;
						}
					}
					problem.saveProblem(attachments);
				}

				// The id is read back after saving, so the syncs below use the id of a newly
				// created problem.
				problemTempId = problem.getProblemId();
				mProblem = problem;

				// Only for property self-check: the owner contact is saved per user under
				// "ownerInfoLast_" plus the user id.
				if (getString(R.string.property_self_check).equals(problem.getTaskSource())) {
					JSONObject obj = new JSONObject();
					obj.put("userId", problem.getOwnerUserId());
					obj.put("userName", problem.getContactName());
					obj.put("userAccount", mOwnerUser.getUserAccount());
					obj.put("userPhone", problem.getContactPhone());
					obj.put("userAddress", problem.getContactAddress());

					MySPUtilsName.saveSP(
							"ownerInfoLast_" + mUserId, obj.toString());
				}

				// A bare task row is written only when the task has no local name. The row is
				// inserted with category "<category>_temp" if no local copy of the task has a
				// category. Otherwise the existing row is updated without touching its category.
				if (QPIConstants.TEMP_NOT_SYNC.equals(async) && !PublicFunctions.isStringNullOrEmpty(problem.getTaskId()) && PublicFunctions.isStringNullOrEmpty(task.getTaskName())) {
					if(apartmentTask != null){
						ContentValues cv = apartmentTask.getInsertDBValues();
						cv.put("userId", mUserId);
						BITask task = new BITask();
						task.setTaskId(problem.getTaskId());
						task.initWithId();
						if(PublicFunctions.isStringNullOrEmpty(task.getProblemCategory())){
							cv.put("biProblemCategory",problem.getProblemCategory() + "_temp");
							cr.insert(QPIPhoneProvider.BI_TASK_URI, cv);
						}else{
							cv.remove("biProblemCategory");
							String where = "taskId='" + taskId + "' AND userId='" + mUserId + "'";
							cr.update(QPIPhoneProvider.BI_TASK_URI, cv, where, null);
						}
					}
				}

				// A failed submit returns false, so the apartment-status broadcast is not sent.
				// For a separate edit, the original problem's separateOriProblemId is set to its
				// own id and then submitted, and the result of that second submit is not checked.
				if ("torbetro.yongsheng.com.ACTION_FROM_WEB".equals(actionMode) || "problemSeparateEdit".equals(editMode)) {
					BISync biSync = new BISync(QPIApplication.context, null);
					if (!biSync.submitProblemInfo(problemTempId)) {
						return false;
					}
					if("problemSeparateEdit".equals(editMode)){
						String problemId = mSeparateProblem.getProblemId();
						mSeparateProblem.setSeparateOriProblemId(problemId);
						ContentValues cv = new ContentValues();
						cv.put("separateOriProblemId", problemId);
						String where = "biProblemUserId='" + mUserId + "' AND biProblemId='" + problemId + "'";
						cr.update(QPIPhoneProvider.BI_PROBLEM_URI, cv, where, null);
						biSync.submitProblemInfo(problemId);
						mSeparateProblem.initWithProblemId();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			Intent intent = new Intent("torbetro.yongsheng.com.UPADTE_APARTMENT_STATUS");
			sendBroadcast(intent);
			return true;
		}
	}

}
