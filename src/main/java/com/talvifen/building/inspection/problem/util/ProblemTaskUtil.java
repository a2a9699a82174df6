/*
 * Local-database, navigation and H5-package helper for the building-inspection problem screens.
 * The constructor captures the content resolver and the current user's id and name from
 * preferences, and most queries and updates filter on that user id. Deleting a problem or moving
 * problems to another room recomputes a room status from the room's problems (getRoomStatus) and
 * writes it back to the task-apartment table, after getTaskApartmentInfo has loaded the stored
 * check time. doOperateSkip turns a localized operation label into an activity launch, using
 * request code 2451 for edit-style screens and 2455 for detail operations. Other methods unpack or
 * download local H5 bundles and build file URLs into them, cache the homepage counts in
 * preferences and broadcast a refresh, and build SQL filter fragments from a JSON filter object.
 */
package com.talvifen.building.inspection.problem.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.adapter.ProblemAdapter;
import com.talvifen.building.inspection.model.BIAccountabilityUnit;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemDetail;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.model.BlOwenInfo;
import com.talvifen.building.inspection.model.OperateItem;
import com.talvifen.building.inspection.problem.BINewProblemActivity;
import com.talvifen.building.inspection.problem.BINewProblemDetailActivity;
import com.talvifen.building.inspection.problem.BIProblemFinishActivity;
import com.talvifen.building.inspection.problem.BIProblemReviewActivity;
import com.talvifen.building.inspection.task.BIChooseStageActivity;
import com.talvifen.building.inspection.task.BIDailyPaperActivity;
import com.talvifen.building.inspection.task.BIDeliveryPendingProcessActivity;
import com.talvifen.building.inspection.task.BIPersonLabelActivity;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.cordova.CordovaBaseActivity;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.data.net.DownloadFileThread;
import com.talvifen.model.Module;
import com.talvifen.model.Project;
import com.talvifen.model.ProjectConfig;
import com.talvifen.model.QPIPosition;
import com.talvifen.model.device.VersionInfo;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.sign.FileUtils;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.QPIProjectSelectionTwoActivity;
import com.talvifen.ui.customviews.dialog.DialogUtil;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.LoadProjectTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.StringUtils;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.ZipUtil;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * Each instance holds only the context, its resolver and the user identity read at construction,
 * so code here and elsewhere creates a fresh instance wherever one is needed, as selectProject and
 * modifyRoomInfo do.
 */
public class ProblemTaskUtil {
	private Context mContext;
	private ContentResolver mContentResolver;
	/**
	 * Read once in the constructor, so an instance created before a user change keeps filtering on
	 * the earlier user.
	 */
	private String mUserId, mUserName;
	/**
	 * Called after a confirmed delete or a successful rectification submit; it may be null, and
	 * every call site checks for that first.
	 */
	private ProblemAdapter.OnOperateFinishListener mOperateFinishListener;
	private String h5IP = "";
	/**
	 * Passed as urlType to getProblemUrl to select the service-supervise rewrite for categories
	 * that do not use the new address.
	 */
	public static final String URL_TYPE_SERVICE_SUPERVISE = "URL_TYPE_SERVICE_SUPERVISE";
	/**
	 * Both preference reads default to the empty string, so with no stored user every user filter
	 * built from these fields compares against ''.
	 */
	public ProblemTaskUtil(Context context) {
		this.mContext = context;
		mContentResolver = context.getContentResolver();
		mUserId = MySPUtilsName.getSP("userId", "");
		mUserName = MySPUtilsName.getSP("userName", "");
	}

	/**
	 * @描述：删除此问题记录及其详情，已同步的问题同时更新所属房间的状态。
	 */
	public boolean deleteProblem(BIProblem problem) {
		// Null or id-less problems are rejected before any database call, and the caller gets
		// false.
		if (problem == null || PublicFunctions.isStringNullOrEmpty(problem.getProblemId())) {
			return false;
		}

		// The problem row and all its detail rows for this user are removed first, so the room
		// status computed further down no longer counts this problem.
		String where = "biProblemId='" + problem.getProblemId() + "' AND biProblemUserId='" + mUserId + "'";
		mContentResolver.delete(QPIPhoneProvider.BI_PROBLEM_URI, where, null);
		where = "biProblemId='" + problem.getProblemId() + "' AND userId='" + mUserId + "'";
		mContentResolver.delete(QPIPhoneProvider.BI_DETAIL_URI, where, null);

		//如果本条记录是作为别的拆分问题
		if (!PublicFunctions.isStringNullOrEmpty(problem.getSeparateOriProblemId())) {
			// When the deleted problem was split off from another one, the origin row's
			// separateOriProblemId is blanked so it no longer holds a split reference.
			String problemWhere = "biProblemUserId='" + mUserId + "' "
							+ "AND biProblemId='" + problem.getSeparateOriProblemId() + "'";
			ContentValues problemValues = new ContentValues();
			problemValues.put("separateOriProblemId", "");
			mContentResolver.update(QPIPhoneProvider.BI_PROBLEM_URI, problemValues, problemWhere, null);
		}

		// getRoomStatus skips TEMP_NOT_SYNC problems, so deleting one cannot change the room
		// status and the room row is left alone.
		if (QPIConstants.TEMP_NOT_SYNC.equals(problem.getIsSync())) {
			return true;
		}
		BITaskApartmentInfo room = new BITaskApartmentInfo();
		room.setTaskId(problem.getTaskId());
		room.setApartmentId(problem.getApartmentId());
		room.setProblemCategory(problem.getProblemCategory());
		// Example: the room still has one problem in status 4 and none other, so getRoomStatus
		// gives "3"; with no counted problems left it gives "0", and that is written without
		// stamping any check data.
		String roomStatus = getRoomStatus(room, null);
		// Loads the stored room row so getCheckTime reflects an existing check time; without this
		// read, every pass would overwrite the original check time.
		getTaskApartmentInfo(room);
		ContentValues values = new ContentValues();
		values.put("apartmentStatus", roomStatus);
		// Only a "3" result stamps the checking user and marks the room row with apartmentSync
		// "0"; the time is set only if the room has none yet.
		if ("3".equals(roomStatus)) {
			values.put("checkUserId", mUserId);
			values.put("checkUserName", mUserName);
			if (PublicFunctions.isStringNullOrEmpty(room.getCheckTime())) {
				values.put("checkTime", PublicFunctions.getCurrentTime());
			}
			values.put("apartmentSync", "0");
		}
		where = "userId='" + mUserId + "'"
						+ " AND taskId='" + PublicFunctions.getDefaultIfEmpty(problem.getTaskId()) + "'"
						+ " AND biApartmentId='" + problem.getApartmentId() + "'";
		mContentResolver.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values, where, null);
		return true;
	}

	/**
	 * @描述：问题状态排序权重，状态4返回1；状态3返回2；状态2返回3；状态1返回4；其余返回0
	 */
	private int getStatusSort(String status) {
		// Weights rank statuses so that a lower status number wins: "1" weighs 4 and "4" weighs 1;
		// null or any other text weighs 0 and can never be selected.
		int sort = 0;
		if ("4".equals(status)) {
			sort = 1;
		} else if ("3".equals(status)) {
			sort = 2;
		} else if ("2".equals(status)) {
			sort = 3;
		} else if ("1".equals(status)) {
			sort = 4;
		}
		return sort;
	}

	/**
	 * Removes one attachment row by file id, then clears the owning detail's attachmentFlag if
	 * that was its last attachment; returns false when the file id is empty or no row matches.
	 */
	public boolean deleteAttachment(String fileld) {
		if (PublicFunctions.isStringNullOrEmpty(fileld)) {
			return false;
		}
		// Captured before the delete because the attachment row, which is the only place the
		// detail id is read from, is gone afterwards.
		String deatilId = null;

		String where = "fileId='" + fileld + "' AND attachmentUserId='" + mUserId + "'";
		Cursor cursor = mContentResolver.query(QPIPhoneProvider.BI_ATTACHMENT_URI, null, where, null, null);
		if (cursor == null) {
			return false;
		} else if (cursor.getCount() <= 0) {
			cursor.close();
			return false;
		} else {
			if (cursor.moveToFirst()) {
				deatilId = cursor.getString(cursor.getColumnIndex("biDetailId"));
			}
			cursor.close();
		}

		// Only rows of the current user are removed, because the same where clause with
		// attachmentUserId was used for the lookup.
		mContentResolver.delete(QPIPhoneProvider.BI_ATTACHMENT_URI, where, null);

		where = "biDetailId='" + deatilId + "' AND attachmentUserId='" + mUserId + "'";
		// Counts what is left under the same detail; a detail with two attachments keeps
		// attachmentFlag after the first delete and drops to "0" after the second.
		cursor = mContentResolver.query(QPIPhoneProvider.BI_ATTACHMENT_URI, null, where, null, null);
		if (cursor != null) {
			if (cursor.getCount() <= 0) {
				// 该详情下已无附件时，标记详情为无附件
				ContentValues values = new ContentValues();
				values.put("attachmentFlag", "0");
				mContentResolver.update(QPIPhoneProvider.BI_DETAIL_URI, values, "biDetailId=? AND userId=?",
						new String[]{String.valueOf(deatilId), String.valueOf(mUserId)});
			}
			cursor.close();
		}
		return true;
	}

	/**
	 * @描述：统计房间下问题的状态，若有状态为1的问题返回1，否则取权重最高的状态，其中4返回3、3返回2；若无问题记录，返回0
	 */
	public String getRoomStatus(BITaskApartmentInfo room, BITask apartmentTask) {
		// Trace for a room whose counted problems have statuses 4 then 3: 4 weighs 1 against 0 for
		// the start value, so status becomes 4; 3 weighs 2 against 1, so status becomes 3; the
		// mapping below turns it into "2". Any problem in status 1 ends the scan at once with "1",
		// and a room with no counted problems returns "0". The result is never null.
		int status = 0;
		String problemWhere = "biProblemUserId='" + mUserId + "' "
						+ "AND taskId='" + PublicFunctions.getDefaultIfEmpty(room.getTaskId()) + "' "
						+ "AND biProblemApartmentId='" + room.getApartmentId() + "' "
						+ "AND biProblemSync IS NOT '" + QPIConstants.TEMP_NOT_SYNC + "'";
		Cursor cursor = mContentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, problemWhere, null, null);
		String tempStatus = null;
		if (cursor != null) {
			// Resets the cursor before the first row so the moveToNext loop visits every row.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				tempStatus = cursor.getString(cursor.getColumnIndex("biProblemStatus"));
				if ("1".equals(tempStatus)) {
					status = 1;
					break;
				}
				// The current best is turned back into text so it can go through the same weight
				// table; the start value 0 becomes "0", which weighs 0.
				if (getStatusSort(tempStatus) > getStatusSort(status + "")) {
					status = Integer.valueOf(tempStatus);
				}
			}
			cursor.close();
		}
		// Problem status 4 maps to room status "3" and problem status 3 to room status "2"; "1",
		// "2" and "0" pass through unchanged.
		if (status == 4) {
			status = 3;
		} else if (status == 3) {
			status = 2;
		}
		return status + "";
	}

	/**
	 * @描述：根据房间下问题的状态更新房间状态，无问题时房间变为已检
	 */
	public void updateRoomStatusIfCanPass(BITaskApartmentInfo room) {
		// Delegates with statusOnly false, so an empty room is stamped as checked.
		updateRoomStatusIfCanPass(room, false);
	}

	/**
	 * @param statusOnly 为true时只更新房间状态
	 * @描述：根据房间下问题的状态更新房间状态，无问题时房间变为已检
	 */
	public void updateRoomStatusIfCanPass(BITaskApartmentInfo room, boolean statusOnly) {
		// With statusOnly false a "0" result (no counted problems) is promoted to "3"; with
		// statusOnly true the raw status, including "0", is written and no check or sync fields
		// are touched.
		String roomStatus = getRoomStatus(room, null);
		if (!statusOnly && "0".equals(roomStatus)) {
			roomStatus = "3";
		}
		if (roomStatus != null) {
			String where = "userId='" + mUserId + "'"
							+ " AND taskId='" + PublicFunctions.getDefaultIfEmpty(room.getTaskId()) + "'"
							+ " AND biApartmentId='" + room.getApartmentId() + "'";
			ContentValues values = new ContentValues();
			// Reads the stored row into room first so the check-time test below sees an existing
			// time instead of overwriting it.
			getTaskApartmentInfo(room);
			values.put("apartmentStatus", roomStatus);
			if (!statusOnly) {
				if ("3".equals(roomStatus)) {
					values.put("checkUserId", mUserId);
					values.put("checkUserName", mUserName);
					if (PublicFunctions.isStringNullOrEmpty(room.getCheckTime())) {
						values.put("checkTime", PublicFunctions.getCurrentTime());
					}
				}
				// Whenever statusOnly is false the room is marked with apartmentSync "0", whatever
				// the new status is; deleteProblem and modifyRoomInfo do this only for status "3".
				values.put("apartmentSync", "0");
			}
			mContentResolver.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values, where, null);
		}
	}

	/**
	 * @描述：若房间下所有问题状态均为3或无问题，返回"3"，否则返回null
	 */
	public String getRoomStatusWithPass(BITaskApartmentInfo room) {
		// Unlike getRoomStatus this query also counts unsynced problems and treats problem status
		// '3' as passed: "3" comes back only when no problem of the room has another status, and
		// null comes back otherwise or when the cursor is null.
		String tempStatus = null;
		String userId , taskId , apartmentId;
		userId = mUserId;
		taskId = PublicFunctions.getDefaultIfEmpty(room.getTaskId());
		apartmentId = room.getApartmentId();
		String problemWhere = "biProblemUserId='" + userId + "' "
						+ "AND taskId='" + taskId + "' "
						+ "AND biProblemApartmentId='" + apartmentId + "' "
						+ "AND biProblemStatus<>'3'";
		Cursor cursor = mContentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, problemWhere, null, null);
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				tempStatus = "3";
			}
			cursor.close();
		}
		return tempStatus;
	}

	/**
	 * @描述：更改房间状态为已检
	 */
	public void setRoomStatusWithPass(BITaskApartmentInfo room) {
		// Marks the room checked without looking at its problems; the row is only updated, so a
		// room with no task-apartment row stays absent.
		String tempStatus = "3";
		String userId , taskId , apartmentId;
		userId = mUserId;
		taskId = PublicFunctions.getDefaultIfEmpty(room.getTaskId());
		apartmentId = room.getApartmentId();
		// Formatted here with an explicit pattern, while the other stamping paths use
		// PublicFunctions.getCurrentTime.
		String currentTime = PublicFunctions.milMillis2String(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
		String where = "userId='" + userId + "'"
						+ " AND taskId='" + taskId + "'"
						+ " AND biApartmentId='" + apartmentId + "'";
		// The stored row supplies the existing check time, so an already stamped room keeps its
		// original time.
		getTaskApartmentInfo(room);
		ContentValues values = new ContentValues();
		values.put("taskId", PublicFunctions.getDefaultIfEmpty(room.getTaskId()));
		values.put("biApartmentId", room.getApartmentId());
		values.put("apartmentStatus", tempStatus);
		values.put("checkUserId", mUserId);
		values.put("checkUserName", mUserName);
		if (PublicFunctions.isStringNullOrEmpty(room.getCheckTime())) {
			values.put("checkTime", currentTime);
		}
		values.put("apartmentSync", "0");
		mContentResolver.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values, where, null);
	}

	/**
	 * @描述：房间内无未通过问题且房间尚未为已检状态时返回true
	 */
	public boolean getIsRoomCanCheck(BITaskApartmentInfo room) {
		// Any problem of the room in a status other than '4', unsynced ones included, makes the
		// answer false; a room with no problems at all can be checked unless it is already in
		// status '3'.
		boolean isTrue = true;
		//取未通过的问题数
		String where = "biProblemApartmentId='" + room.getApartmentId() + "' " 
			+ "AND taskId='" + PublicFunctions.getDefaultIfEmpty(room.getTaskId()) + "' " 
			+ "AND biProblemUserId='" + mUserId + "' " 
			+ "AND biProblemStatus not in ('4')";
		// A null cursor is treated like zero rows, which leaves the answer true.
		Cursor cursor = mContentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, where, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				isTrue = false;
			}
			cursor.close();
		}
		if (isTrue) {
			//房间是否已为已检状态
			String roomWhere = "biApartmentId='" + room.getApartmentId() + "' "
							+ "AND taskId='" + PublicFunctions.getDefaultIfEmpty(room.getTaskId()) + "' "
							+ "AND userId='" + mUserId + "' "
							+ "AND apartmentStatus='3'";
			Cursor roomCursor = mContentResolver.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, roomWhere, null, null);
			if (roomCursor != null) {
				if (roomCursor.getCount() > 0) {
					isTrue = false;
				}
				roomCursor.close();
			}
		}
		return isTrue;
	}
	
	/**
	 * @描述：房间内是否不存在未通过且未关闭的问题（不含类别6）
	 */
	public boolean getIsdeliveryCanCheck(BITaskApartmentInfo room){
		// No user filter here, so problems of every user on this room and task count. A problem
		// blocks unless it is category 6, status 4, or closed with biCloseStatus '2'. In SQLite a
		// NULL close status passes IS NOT '2', while a NULL problem status makes NOT IN ('4')
		// unknown, so such a row never blocks.
		boolean isTrue = true;
		String where = "biProblemApartmentId='" + room.getApartmentId() + "' " 
		+ "AND taskId='" + PublicFunctions.getDefaultIfEmpty(room.getTaskId()) + "' " 
		+ "AND biProblemCategory NOT IN ('6') "
		+ "AND (biProblemStatus NOT IN ('4') "
		+ "AND biCloseStatus IS NOT '2')";
		Cursor cursor = mContentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, where, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				isTrue = false;
			}
			cursor.close();
		}
		return isTrue;
	}

	/**
	 * @描述：获取房间下交付状态不为空的任务信息
	 */
	public void getDeliveryInfoWithStatus(BITaskApartmentInfo room) {
		// The task id is ignored: the first row of this user and room whose deliveryStatus is
		// neither '0', '' nor NULL is copied into room, and room is left unchanged when no such
		// row exists.
		String where = "userId='" + mUserId + "' "
			+ "AND biApartmentId='" + room.getApartmentId() + "' "
			+ "AND (deliveryStatus<>'0' "
			+ "AND  deliveryStatus<>'' "
			+ "AND deliveryStatus IS NOT NULL)";
		Cursor cursor = mContentResolver.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, where, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				room.initWithCursor(cursor);
			}
			cursor.close();
		}
	}

	/**
	 * @描述：获取以房间Id为查询条件的交付任务
	 */
	public void getDeliveryInfo(BITaskApartmentInfo room) {
		// Same match as getDeliveryInfoWithStatus, limited further to biProblemCategory '3';
		// getCheckInfo and getIsHasDeliveried read room.getDeliveryId afterwards to see whether a
		// row was found.
		String where = "userId='" + mUserId + "' "
			+ "AND biApartmentId='" + room.getApartmentId() + "' "
			+ "AND (deliveryStatus<>'0' "
			+ "AND  deliveryStatus<>'' "
			+ "AND deliveryStatus IS NOT NULL)"
			+ " AND biProblemCategory='3'";
		Cursor cursor = mContentResolver.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, where, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				room.initWithCursor(cursor);
			}
			cursor.close();
		}
	}
	
	/**
	 * @param room
	 * @描述：获取以房间Id和任务Id为查询条件的交付任务
	 */
	public void getDeliveryTaskInfo(BITaskApartmentInfo room) {
		// Matches on room, task and category '3' with no delivery-status condition; the first row
		// found overwrites room's fields.
		String where = "userId='" + mUserId + "' "
			+ "AND biApartmentId='" + room.getApartmentId() + "' "
			+ "AND taskId='" + PublicFunctions.getDefaultIfEmpty(room.getTaskId()) + "' "
			+ "AND biProblemCategory='3'";
		Cursor cursor = mContentResolver.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, where, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				room.initWithCursor(cursor);
			}
			cursor.close();
		}
	}
	
	/**
	 * @param room
	 * @描述：获得房间信息
	 */
	public void getTaskApartmentInfo(BITaskApartmentInfo room) {
		// Every status writer in this class calls this before building its ContentValues so that
		// getCheckTime reflects the stored row; the task id is normalized the same way as in the
		// writers' where clauses, so the read and the later update hit the same row.
		String problemWhere = "userId='" + mUserId + "' "
						+ "AND biApartmentId='" + room.getApartmentId() + "' "
						+ "AND taskId='" + PublicFunctions.getDefaultIfEmpty(room.getTaskId()) + "'";
		Cursor cursor = mContentResolver.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, problemWhere, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				room.initWithCursor(cursor);
			}
			cursor.close();
		}
	}
	
	/**
	 * @param room
	 * @描述：获得房间信息，交付问题优先取交付任务信息
	 */
	public void getCheckInfo(BITaskApartmentInfo room) {
		// Delivery-category rooms first try getDeliveryInfo. If that leaves no delivery id, every
		// category-3 row of the room across all tasks is scanned; each row with a delivery id
		// overwrites room, so the last such row wins. Example: two such rows and neither has a
		// check-finished date, so room ends up with the second row and the final fallback is
		// skipped because a delivery id is now set.
		if ("3".equals(room.getProblemCategory())) {
			getDeliveryInfo(room);
			if (PublicFunctions.isStringNullOrEmpty(room.getDeliveryId())) {
				List<BITaskApartmentInfo> finishInfos = new ArrayList<BITaskApartmentInfo>();
				String problemWhere = "userId='" + mUserId + "' "
								+ "AND biApartmentId='" + room.getApartmentId() + "' "
								+ "AND biProblemCategory='3'";
				
				Cursor cursor = mContentResolver.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, problemWhere, null, null);
				if (cursor != null) {
					cursor.moveToPosition(-1);
					while (cursor.moveToNext()) {
						BITaskApartmentInfo info = new BITaskApartmentInfo();
						info.initWithCursor(cursor);
						if(!PublicFunctions.isStringNullOrEmpty(info.getDeliveryId())){
							room.initWithCursor(cursor);
							finishInfos.add(info);
						}
					}
					cursor.close();
				}
				
				// A single delivery row is taken as the answer directly.
				if(finishInfos.size()==1){
					return;
				}
				
				int number = 0;
				for(int i=0;i<finishInfos.size();i++){
					if(!PublicFunctions.isStringNullOrEmpty(finishInfos.get(i).getCheckFinishedDate())){
						number++;
					}
				}
				// If any collected row already has a check-finished date, room keeps what the scan
				// left in it.
				if(number>0){
					return;
				}
			}
		}
		// Reached with an empty delivery id only when no delivery row was found, or when the
		// category is not '3'; then the plain task-room row is loaded.
		if (PublicFunctions.isStringNullOrEmpty(room.getDeliveryId())) {
			getTaskApartmentInfo(room);
		}
	}
	
	/**
	 * @param room
	 * @return
	 * @描述：判断房间下是否有交付任务，如果有返回true,没有返回false
	 */
	public boolean getIsHasDeliveried(BITaskApartmentInfo room){
		// Side effect: room is filled from the matching delivery row when one exists.
		getDeliveryInfo(room);
		if(PublicFunctions.isStringNullOrEmpty(room.getDeliveryId())){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * @描述：处理问题操作跳转
	 */
	public void doOperateSkip(String operateName, BITask task, BIProblem problem) {
		// Passes a null action mode, so the cloned intent's action is cleared by setAction(null).
		doOperateSkip(operateName, task, problem, null);
	}

	/**
	 * @描述：处理问题操作跳转
	 */
	public void doOperateSkip(String operateName, BITask task, BIProblem problem, String actionMode) {
		// Reorders the arguments into the full overload and passes no fragment.
		doOperateSkip(operateName, problem, task, null, actionMode);
	}

	/**
	 * @描述：设置操作完成的监听
	 */
	public void setOnOperateFinishListener(ProblemAdapter.OnOperateFinishListener onOperateFinishListener) {
		this.mOperateFinishListener = onOperateFinishListener;
	}

	/**
	 * @描述：处理问题相关操作
	 */
	public void doOperateSkip(String operateName, final BIProblem problem, BITask task, Fragment fragment, String actionMode) {
		// The launch intent starts as a clone of the current activity's intent, so its extras ride
		// along to the next screen; the cast requires mContext to be an Activity before any branch
		// is chosen.
		Intent intent = PublicFunctions.getIntentFromClone(((Activity) mContext).getIntent());
		intent.setAction(actionMode);
		intent.putExtra("PROBLEM", problem);
		// Operations are matched on localized label text, so the caller must pass the exact
		// resource string; a label with no matching branch launches nothing.
		if (mContext.getString(R.string.edit).equals(operateName)) {//编辑问题
			intent.setClass(mContext, BINewProblemActivity.class);
			// The edit screen always gets the "edit" action, replacing the actionMode set above.
			intent.setAction("edit");
			intent.putExtra("taskId", problem.getTaskId());
			intent.putExtra("locationX", problem.getLocationX());
			intent.putExtra("locationY", problem.getLocationY());
			intent.putExtra("APARTMENT ADDRESS", PublicFunctions.getAddress(problem.getApartment()));
			intent.putExtra("PROBLEM ID", problem.getProblemId());
			intent.putExtra("PROBLEM_CATEGORY", problem.getProblemCategory());
			intent.putExtra("APARTMENT", problem.getApartment());
			// Categories 6, 9 and 5 each get their own boolean flag telling the edit screen which
			// kind of record it is editing.
			if ("6".equals(problem.getProblemCategory())) {//投诉问题
				intent.putExtra("ISCREATECOMPLAINT", true);
			}
			if ("9".equals(problem.getProblemCategory())) {//咨询问题
				intent.putExtra("ISCREATE_CONSULT", true);
			}
			if ("5".equals(problem.getProblemCategory())) {//维修问题
				intent.putExtra("ISCREATECRM", true);
			}
			// Edit-style screens use request code 2451 and detail operations use 2455, so the
			// caller's onActivityResult can tell the two families apart.
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, 2451);
			} else {
				if (fragment != null) {
					fragment.startActivityForResult(intent, 2451);
				}
			}
		} else if (mContext.getString(R.string.distribution).equals(operateName)) {//分派
			intent.setClass(mContext, BINewProblemDetailActivity.class);
			intent.putExtra("PROBLEM ID", problem.getProblemId());
			intent.putExtra("OPERATE_TYPE", BINewProblemDetailActivity.OperateType.HANDOVER);
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, 2455);
			} else {
				if (fragment != null) {
					fragment.startActivityForResult(intent, 2455);
				}
			}
		} else if (mContext.getString(R.string.ok).equals(operateName)) {//选择转换类型
			// The confirm label does not start a screen directly; it opens the category-conversion
			// list first.
			showDialog(problem, fragment, actionMode);
		} else if (mContext.getString(R.string.close).equals(operateName)) {//关闭
			intent.setClass(mContext, BINewProblemDetailActivity.class);
			intent.putExtra("PROBLEM ID", problem.getProblemId());
			intent.putExtra("OPERATE_TYPE", BINewProblemDetailActivity.OperateType.CLOSED);
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, 2455);
			} else {
				if (fragment != null) {
					fragment.startActivityForResult(intent, 2455);
				}
			}
		} else if (mContext.getString(R.string.closed).equals(operateName)) {//作废
			intent.setClass(mContext, BINewProblemDetailActivity.class);
			intent.putExtra("PROBLEM ID", problem.getProblemId());
			intent.putExtra("OPERATE_TYPE", BINewProblemDetailActivity.OperateType.CLOSED_UNNORMAL);
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, 2455);
			} else {
				if (fragment != null) {
					fragment.startActivityForResult(intent, 2455);
				}
			}
		} else if (mContext.getString(R.string.close_order).equals(operateName) || mContext.getString(R.string.deal_finish).equals(operateName)) {//关单/处理完成
			// Close-order and deal-finish both send QUALIFY and the task; close-order then swaps
			// the target class to the finish screen.
			BINewProblemDetailActivity.OperateType type = BINewProblemDetailActivity.OperateType.QUALIFY;
			intent.setClass(mContext, BINewProblemDetailActivity.class);
			if (mContext.getString(R.string.close_order).equals(operateName)) {//关单
				intent.setClass(mContext, BIProblemFinishActivity.class);
			}
			intent.putExtra("PROBLEM ID", problem.getProblemId());
			intent.putExtra("OPERATE_TYPE", type);
			intent.putExtra("task", task);
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, 2455);
			} else {
				if (fragment != null) {
					fragment.startActivityForResult(intent, 2455);
				}
			}
		} else if (mContext.getString(R.string.delete).equals(operateName)) {//删除
			// Deletion asks for confirmation; on OK the local delete runs on the main thread, then
			// the toast is shown and the listener is told to refresh.
			new AlertDialog.Builder(mContext, R.style.CustomProgressDialog)
							.setTitle(R.string.delete)
							.setMessage(R.string.dialog_delete_problem_remind)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									deleteProblem(problem);
									ToastUtils.showToast(R.string.delete_successfully);
									if (mOperateFinishListener != null) {
										mOperateFinishListener.onFinished();
									}
									// Forwards the click to the analytics helper after the app's
									// own handling.
									SensorsDataAutoTrackHelper.trackDialog(dialog, which);
								}
							}).setNegativeButton(R.string.cancel, null).show();
		} else if (mContext.getString(R.string.plan_to_confirm).equals(operateName)) {//计划确认
			intent.setClass(mContext, BINewProblemDetailActivity.class);
			intent.putExtra("PROBLEM ID", problem.getProblemId());
			intent.putExtra("OPERATE_TYPE", BINewProblemDetailActivity.OperateType.DISPOSE);
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, 2455);
			} else {
				if (fragment != null) {
					fragment.startActivityForResult(intent, 2455);
				}
			}
		} else if (mContext.getString(R.string.rectification_finish).equals(operateName)) {//整改完成
			BINewProblemDetailActivity.OperateType type = BINewProblemDetailActivity.OperateType.CORRECTIVE;
			intent.setClass(mContext, BINewProblemDetailActivity.class);
			intent.putExtra("PROBLEM ID", problem.getProblemId());
			intent.putExtra("OPERATE_TYPE", type);
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, 2455);
			} else {
				if (fragment != null) {
					fragment.startActivityForResult(intent, 2455);
				}
			}
		} else if (mContext.getString(R.string.append).equals(operateName)) {//续办
			BINewProblemDetailActivity.OperateType type = BINewProblemDetailActivity.OperateType.APPEND;
			intent.setClass(mContext, BINewProblemDetailActivity.class);
			intent.putExtra("PROBLEM ID", problem.getProblemId());
			intent.putExtra("OPERATE_TYPE", type);
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, 2455);
			} else {
				if (fragment != null) {
					fragment.startActivityForResult(intent, 2455);
				}
			}
		} else if (mContext.getString(R.string.pause).equals(operateName)) {//中止
			BINewProblemDetailActivity.OperateType type = BINewProblemDetailActivity.OperateType.PAUSE;
			intent.setClass(mContext, BINewProblemDetailActivity.class);
			intent.putExtra("PROBLEM ID", problem.getProblemId());
			intent.putExtra("OPERATE_TYPE", type);
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, 2455);
			} else {
				if (fragment != null) {
					fragment.startActivityForResult(intent, 2455);
				}
			}
		} else if (mContext.getString(R.string.pause_cancel).equals(operateName) || mContext.getString(R.string.interrupt_cancel).equals(operateName)) {//取消中止
			// Both cancel-pause labels map to the same PAUSE_CANCLE operation.
			BINewProblemDetailActivity.OperateType type = BINewProblemDetailActivity.OperateType.PAUSE_CANCLE;
			intent.setClass(mContext, BINewProblemDetailActivity.class);
			intent.putExtra("PROBLEM ID", problem.getProblemId());
			intent.putExtra("OPERATE_TYPE", type);
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, 2455);
			} else {
				if (fragment != null) {
					fragment.startActivityForResult(intent, 2455);
				}
			}
		} else if (mContext.getString(R.string.resume).equals(operateName)) {//重启
			BINewProblemDetailActivity.OperateType type = BINewProblemDetailActivity.OperateType.PAUSE_ACTIVITY;
			intent.setClass(mContext, BINewProblemDetailActivity.class);
			intent.putExtra("PROBLEM ID", problem.getProblemId());
			intent.putExtra("OPERATE_TYPE", type);
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, 2455);
			} else {
				if (fragment != null) {
					fragment.startActivityForResult(intent, 2455);
				}
			}
		} else if (mContext.getString(R.string.closed_abnormal).equals(operateName)) {//无效
			BINewProblemDetailActivity.OperateType type = BINewProblemDetailActivity.OperateType.INVALID;
			intent.setClass(mContext, BINewProblemDetailActivity.class);
			intent.putExtra("PROBLEM ID", problem.getProblemId());
			intent.putExtra("OPERATE_TYPE", type);
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, 2455);
			} else {
				if (fragment != null) {
					fragment.startActivityForResult(intent, 2455);
				}
			}
		} else if (mContext.getString(R.string.problem_repair).equals(operateName)) {//维修
			BINewProblemDetailActivity.OperateType type = BINewProblemDetailActivity.OperateType.REPAIR;
			intent.setClass(mContext, BINewProblemDetailActivity.class);
			intent.putExtra("PROBLEM ID", problem.getProblemId());
			intent.putExtra("OPERATE_TYPE", type);
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, 2455);
			} else {
				if (fragment != null) {
					fragment.startActivityForResult(intent, 2455);
				}
			}
		} else if (mContext.getString(R.string.contact_customer).equals(operateName)) {//联系业主
			BINewProblemDetailActivity.OperateType type = BINewProblemDetailActivity.OperateType.CONTACT_CUSTOMER;
			intent.setClass(mContext, BINewProblemDetailActivity.class);
			intent.putExtra("PROBLEM ID", problem.getProblemId());
			intent.putExtra("OPERATE_TYPE", type);
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, 2455);
			} else {
				if (fragment != null) {
					fragment.startActivityForResult(intent, 2455);
				}
			}
		} else if (mContext.getString(R.string.send_order_text).equals(operateName)) {//派单
			BINewProblemDetailActivity.OperateType type = BINewProblemDetailActivity.OperateType.DISPATCH;
			intent.setClass(mContext, BINewProblemDetailActivity.class);
			intent.putExtra("PROBLEM ID", problem.getProblemId());
			intent.putExtra("OPERATE_TYPE", type);
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, 2455);
			} else {
				if (fragment != null) {
					fragment.startActivityForResult(intent, 2455);
				}
			}
		} else if (mContext.getString(R.string.quick_close).equals(operateName)) {//快速关闭
			BINewProblemDetailActivity.OperateType type = BINewProblemDetailActivity.OperateType.CLOSED_QUICK;
			intent.setClass(mContext, BINewProblemDetailActivity.class);
			intent.putExtra("PROBLEM ID", problem.getProblemId());
			intent.putExtra("OPERATE_TYPE", type);
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, 2455);
			} else {
				if (fragment != null) {
					fragment.startActivityForResult(intent, 2455);
				}
			}
		} else if (mContext.getString(R.string.refuse_order).equals(operateName)) {//拒绝接单
			BINewProblemDetailActivity.OperateType type = BINewProblemDetailActivity.OperateType.REFUSE_STAFF;
			intent.setClass(mContext, BINewProblemDetailActivity.class);
			intent.putExtra("PROBLEM ID", problem.getProblemId());
			intent.putExtra("OPERATE_TYPE", type);
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, 2455);
			} else {
				if (fragment != null) {
					fragment.startActivityForResult(intent, 2455);
				}
			}
		} else if (mContext.getString(R.string.invalid_feedback).equals(operateName)) {//申请无效
			BINewProblemDetailActivity.OperateType type = BINewProblemDetailActivity.OperateType.CLOSED_INVALIA_FEEDBACK;
			intent.setClass(mContext, BINewProblemDetailActivity.class);
			intent.putExtra("PROBLEM ID", problem.getProblemId());
			intent.putExtra("OPERATE_TYPE", type);
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, 2455);
			} else {
				if (fragment != null) {
					fragment.startActivityForResult(intent, 2455);
				}
			}
		} else if (mContext.getString(R.string.append_record).equals(operateName)) {//新增详情
			BINewProblemDetailActivity.OperateType type = BINewProblemDetailActivity.OperateType.APPEND_RECORD;
			intent.setClass(mContext, BINewProblemDetailActivity.class);
			intent.putExtra("PROBLEM ID", problem.getProblemId());
			intent.putExtra("OPERATE_TYPE", type);
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, 2455);
			} else {
				if (fragment != null) {
					fragment.startActivityForResult(intent, 2455);
				}
			}
		} else if (mContext.getString(R.string.dispatch_to_property).equals(operateName)) {//派单给物业
			BINewProblemDetailActivity.OperateType type = BINewProblemDetailActivity.OperateType.DISPATCH_PROPERTY;
			intent.setClass(mContext, BINewProblemDetailActivity.class);
			intent.putExtra("PROBLEM ID", problem.getProblemId());
			intent.putExtra("OPERATE_TYPE", type);
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, 2455);
			} else {
				if (fragment != null) {
					fragment.startActivityForResult(intent, 2455);
				}
			}
		} else if (mContext.getString(R.string.cooperate_deal).equals(operateName)) {//协助处理
			BINewProblemDetailActivity.OperateType type = BINewProblemDetailActivity.OperateType.COOPERATE_DEAL;
			intent.setClass(mContext, BINewProblemDetailActivity.class);
			intent.putExtra("PROBLEM ID", problem.getProblemId());
			intent.putExtra("OPERATE_TYPE", type);
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, 2455);
			} else {
				if (fragment != null) {
					fragment.startActivityForResult(intent, 2455);
				}
			}
		} else if (mContext.getString(R.string.task_reset).equals(operateName)) {//重置
			BINewProblemDetailActivity.OperateType type = BINewProblemDetailActivity.OperateType.RESET;
			intent.setClass(mContext, BINewProblemDetailActivity.class);
			intent.putExtra("PROBLEM ID", problem.getProblemId());
			intent.putExtra("OPERATE_TYPE", type);
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, 2455);
			} else {
				if (fragment != null) {
					fragment.startActivityForResult(intent, 2455);
				}
			}
		} else if (mContext.getString(R.string.order_separate).equals(operateName)) {//工单拆分
			// Splitting opens the new-problem screen in edit mode with the source problem under
			// separateProblem.
			intent.setClass(mContext, BINewProblemActivity.class);
			intent.setAction("edit");
			intent.putExtra("editMode", "problemSeparateEdit");
			intent.putExtra("actionMode", actionMode);
			intent.putExtra("taskId", problem.getTaskId());
			intent.putExtra("APARTMENT ADDRESS", PublicFunctions.getAddress(problem.getApartment()));
			intent.putExtra("APARTMENT", problem.getApartment());
			intent.putExtra("PROBLEM_CATEGORY", problem.getProblemCategory());
			intent.putExtra("separateProblem", problem);
			// Removes PROBLEM ID, which may have come with the cloned intent, and the PROBLEM
			// extra put above, so the screen creates a new record instead of editing the source.
			intent.removeExtra("PROBLEM ID");
			intent.removeExtra("PROBLEM");

			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, 2451);
			} else {
				if (fragment != null) {
					fragment.startActivityForResult(intent, 2451);
				}
			}
		}
	}

	/**
	 * @描述：选择问题要转换的类型
	 */
	private void showDialog(final BIProblem problem, final Fragment fragment, final String actionMode) {
		// List positions map to target categories: 0 gives "6", 1 gives "9", and any other
		// position gives "5".
		String[] items = new String[]{mContext.getString(R.string.complaint), mContext.getString(R.string.inspect_consulate), mContext.getString(R.string.repair)};
		DialogUtil.showListDialog(mContext, "", items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean isProblemRoomEdit = false;
				// Only problems already in category 6, 9 or 5 open the editor; for any other
				// category the choice is only passed to analytics.
				isProblemRoomEdit = "6".equals(problem.getProblemCategory()) || "9".equals(problem.getProblemCategory()) || "5".equals(problem.getProblemCategory());
				if (isProblemRoomEdit) {
					// A fresh intent is used here, so none of the current activity's extras are
					// carried over, unlike doOperateSkip.
					Intent intent = new Intent();
					intent.setClass(mContext, BINewProblemActivity.class);
					intent.setAction("edit");
					intent.putExtra("editMode", "problemRoomEdit");
					intent.putExtra("actionMode", actionMode);
					intent.putExtra("taskId", problem.getTaskId());
					intent.putExtra("APARTMENT ADDRESS", PublicFunctions.getAddress(problem.getApartment()));
					intent.putExtra("APARTMENT", problem.getApartment());
					intent.putExtra("PROBLEM ID", problem.getProblemId());
					intent.putExtra("PROBLEM_CATEGORY", problem.getProblemCategory());
					intent.putExtra("PROBLEM", problem);
					String change = "6";//获取转化的问题类型
					if (which == 0) {
						change = "6";
					} else if (which == 1) {
						change = "9";
					} else {
						change = "5";
					}
					intent.putExtra("problemCategoryChangeTo", change);
					if (mContext instanceof Activity) {
						((Activity) mContext).startActivityForResult(intent, 2451);
					} else {
						if (fragment != null) {
							fragment.startActivityForResult(intent, 2451);
						}
					}
				}
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
	}

	/**
	 * @param problemDetail
	 * @描述：提交整改完成
	 */
	private void submitProblemRectificationFinish(final BIProblemDetail problemDetail, final String mAction) {
		// Confirms first, then runs the submit on the HTTP thread pool; the result toast and the
		// listener call happen back in onPostExecute.
		AlertDialog.Builder tips = new AlertDialog.Builder(mContext);
		tips.setMessage(R.string.rectification_finish);
		tips.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				new QPIAsyncTask<Void, Boolean>() {
					@Override
					protected void onPreExecute() {
					}

					@Override
					protected Boolean doInBackground(Void... params) {

						if (!PublicFunctions.isNetworkAvailable(mContext)) {
							return false;
						}
						BISync bditSync = new BISync(mContext, null);
						// For this action the local problem must be uploaded first, and a failed
						// upload ends the task with false before the rectification is sent; the
						// problem is then reloaded from the server.
						if ("torbetro.yongsheng.com.ACTION_FROM_WEB".equals(mAction)) {
							if (!bditSync.submitProblemInfo(problemDetail.getProblemId())) {
								return false;
							}
							bditSync.loadProblemInfo(problemDetail.getProblemId(),problemDetail.getProblemCategory());
						}
						return bditSync.submitProblemRectificationFinish(problemDetail);
					}

					@Override
					protected void onPostExecute(Boolean result) {
						if (result) { // 操作成功
							ToastUtils.showToast(R.string.operate_success);
							if (mOperateFinishListener != null) {
								mOperateFinishListener.onFinished();
							}
						} else {
							// Network state is read again to pick the message, so a failure while
							// online shows the generic failure toast.
							if (!PublicFunctions.isNetworkAvailable(mContext)) {
								ToastUtils.showToast(R.string.no_network);
							} else {
								ToastUtils.showToast(R.string.operate_failure);
							}
						}
					}
				}.execute(QPIThreadPool.HTTP_THREAD_POOL);
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		tips.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				SensorsDataAutoTrackHelper.trackDialog(arg0, arg1);
			}
		});
		tips.show();
	}

	/**
	 * @param problemDetail
	 * @param attachments
	 * @描述：提交整改完成
	 */
	public void submitProblemRectificationFinish(final BIProblemDetail problemDetail, final List<QPIAttachmentBean> attachments, final String mAction) {
		// Shows a blocking progress dialog while the rectification record and its attachments are
		// saved and submitted in the background.
		new QPIAsyncTask<Void, Boolean>() {
			private ProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {
				progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, progressDialog);
			}

			@Override
			protected Boolean doInBackground(Void... params) {

				if (!PublicFunctions.isNetworkAvailable(mContext)) {
					return false;
				}
				BISync bditSync = new BISync(mContext, null);
				if ("torbetro.yongsheng.com.ACTION_FROM_WEB".equals(mAction)) {
					if (!bditSync.submitProblemInfo(problemDetail.getProblemId())) {
						return false;
					}
					bditSync.loadProblemInfo(problemDetail.getProblemId(),problemDetail.getProblemCategory());
				}
				// Each call gives the detail a new id and marks it unsynced, so a retry with the
				// same object creates a second local record rather than overwriting the first.
				problemDetail.setProblemDetailId(PublicFunctions.getUUID());
				problemDetail.setIsSync("0");
				// The attachment flag follows the list: null or empty gives "0", anything else
				// gives "1".
				if (attachments != null && attachments.size() > 0) {
					problemDetail.setAttachmentFlag("1");
				} else {
					problemDetail.setAttachmentFlag("0");
				}
				// 先保存
				problemDetail.saveProblemDetailAttachment(attachments);
				// 先提交附件成功后才能提交问题详情
				boolean isAttachmentSync = bditSync.submitAttachmentWithRecordIds(problemDetail.getProblemDetailId());

				if (!isAttachmentSync) {
					return false;
				}
				return bditSync.submitProblemRectificationFinish(problemDetail);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Dismissing on a finishing activity is skipped; the cast again requires mContext
				// to be an Activity.
				if (!((Activity) mContext).isFinishing()) {
					progressDialog.dismiss();
				}
				if (result) { // 操作成功
					ToastUtils.showToast(R.string.operate_success);
					if (mOperateFinishListener != null) {
						mOperateFinishListener.onFinished();
					}
				} else {
					if (!PublicFunctions.isNetworkAvailable(mContext)) {
						ToastUtils.showToast(R.string.no_network);
					} else {
						ToastUtils.showToast(R.string.operate_failure);
					}
				}
			}
		}.execute(QPIThreadPool.HTTP_THREAD_POOL);
	}

	/**
	 * @描述：从服务器更新任务楼栋或房间下的问题及房间状态
	 */
	public void updateProblemAndRoomByTaskBuilding(final String problemTaskId, final String problemBICategory, final String apartmentId, SyncMessageDistribution.OnSyncMessageReceivedListener syncMessageReceivedListener) {
		// Refreshes problems and room statuses from the server on the calling thread. With no
		// apartment id it loads per task and building for every synced local problem of the user;
		// with an apartment id it loads only that room.
		List<String> array = new ArrayList<String>();
		List<BIProblem> problems = new ArrayList<BIProblem>();
		BISync bitSync = new BISync(mContext, syncMessageReceivedListener);
		if (PublicFunctions.isStringNullOrEmpty(apartmentId)) {
			String problemWhere = "biProblemUserId='" + mUserId + "' "
							+ "AND biProblemSync IS NOT '" + QPIConstants.TEMP_NOT_SYNC + "'";
			// Rows whose task id is '-2' are left out of the refresh.
			problemWhere += " AND taskId<>'-2'";
			if (!PublicFunctions.isStringNullOrEmpty(problemTaskId)) {
				problemWhere += " AND taskId='" + problemTaskId + "'";
			}
			if(!PublicFunctions.isStringNullOrEmpty(apartmentId)){
				problemWhere += " AND biProblemApartmentId IN ('" + apartmentId.replaceAll(",", "','") + "')";
			}
			// The trailing text closes the selection and appends GROUP BY, so one row comes back
			// per apartment and task; this forms valid SQL only because the query wraps the
			// selection in parentheses.
			problemWhere = problemWhere +") GROUP BY (biProblemApartmentId),(taskId";
			Cursor cursor = mContentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, problemWhere, null, null);
			if (cursor != null) {
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					String problemTaskIdTemp = cursor.getString(cursor.getColumnIndex("taskId"));
					String apartmentIdTemp = cursor.getString(cursor.getColumnIndex("biProblemApartmentId"));
					BIApartment apartmentT = new BIApartment();
					apartmentT.setApartmentId(apartmentIdTemp);
					apartmentT.initWithId();
					
					BIProblem problem = new BIProblem();
					problem.initWithCursor(cursor);
					problem.setApartment(apartmentT);
					problems.add(problem);
					
					String buildingId = apartmentT.getBuildingId();
					if (!PublicFunctions.isStringNullOrEmpty(buildingId)) {
						// Pairs are deduplicated as "taskId/buildingId" keys. Example: problems in
						// tasks A and B, both in building X, give "A/X" and "B/X", so two building
						// loads run; apartments without a building id are not loaded by building.
						if (!array.contains(problemTaskIdTemp + "/" + buildingId)) {
							array.add(problemTaskIdTemp + "/" + buildingId);
						}
					}
				}
				cursor.close();
			}
			for (String buildingStr : array) {
				bitSync.loadProblemFromServer(buildingStr.split("/")[0], buildingStr.split("/")[1]);
			}
		} else {
			// A BIProblem holding only task, category and apartment is built so the shared status
			// loop below also refreshes this single room.
			BIApartment apartmentT = new BIApartment();
			apartmentT.setApartmentId(apartmentId);
			apartmentT.initWithId();
			
			BIProblem problem = new BIProblem();
			problem.setTaskId(problemTaskId);
			problem.setProblemCategory(problemBICategory);
			problem.setApartmentId(apartmentId);
			problem.setApartment(apartmentT);
			problems.add(problem);
			bitSync.loadProblemByRoom(apartmentId,problemBICategory, problemTaskId);
		}

		// One apartment-status request per grouped problem row or for the single room, after the
		// problem loads above have run.
		for (BIProblem problem : problems) {
			bitSync.loadDataApartmentsStatusFromServer(problem.getProblemCategory(),problem.getTaskId(), problem.getApartment().getBuildingId(), problem.getApartmentId());
		}
	}

	
	/**
	 * Builds a where fragment for the problem list. Example: task "t1" with category "3" gives the
	 * user, task and category filters plus the close and refuse exclusions and the category-11
	 * exclusion; category "11" keeps its own filter and drops the exclusion. A null problem yields
	 * only the user filter and the exclusions.
	 */
	public String getProblemQuery(BIProblem problem) {
		String problemQuery = "bi_problem.biProblemUserId='" + mUserId + "' ";
		if (problem != null && !PublicFunctions.isStringNullOrEmpty(problem.getTaskId())) {
			problemQuery += " AND taskId = '" + problem.getTaskId() + "'";
		}
		if (problem != null && !PublicFunctions.isStringNullOrEmpty(problem.getApartmentId())) {
			problemQuery += " AND biProblemApartmentId = '" + problem.getApartmentId() + "'";
		}
		if (problem != null && !PublicFunctions.isStringNullOrEmpty(problem.getProblemCategory())) {
			problemQuery += " AND biProblemCategory='" + problem.getProblemCategory() + "'";
		}
		// IS NOT keeps rows whose close status or refuse flag is NULL.
		problemQuery = problemQuery + " AND biCloseStatus IS NOT '2'";  
		problemQuery = problemQuery + " AND refuseStaffFlag IS NOT '1'";  
		if (problem == null || !"11".equals(problem.getProblemCategory())) {
			problemQuery = problemQuery + " AND biProblemCategory IS NOT '11'";  
		}
		return problemQuery;
	}
	
	/**
	 * @描述：判断用户是否是项目经理
	 */
	public boolean getIsProjectManager(String projectId){
		// Matches the localized manager title as a substring; the project test is also a substring
		// match, and a position with an empty projectId counts for every project.
		boolean isTrue = false;
		String problemWhere = "positionUserId='" + mUserId + "' "
						+ "AND positionTitle LIKE '%" +mContext.getString(R.string.project_customer_service_manager)  + "%' "
						+ "AND (projectId LIKE '%" + projectId + "%' "
                        + "OR projectId='')";
		Cursor cursor = mContentResolver.query(QPIPhoneProvider.POSITION_URI, null, problemWhere, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				isTrue=true;
			}
			cursor.close();
		}
		return isTrue;
	}

	/**
	 * @描述：获得角色信息
	 */
	public List<QPIPosition> getPositionRole(String roleName) {
		List<QPIPosition> array = new ArrayList<QPIPosition>();
		String problemWhere = "positionUserId='" + mUserId + "'";
		// A comma-separated role string becomes OR-ed LIKE clauses. Example: "A,B" gives
		// (positionTitle LIKE '%A%' OR positionTitle LIKE '%B%'). roleName must not be null
		// because contains is called on it.
		if (roleName.contains(",")) {
			String[] roleNames = roleName.split(",");
			String roleNameSql = "";
			for (String name : roleNames) {
				if (roleNameSql.length() > 0) {
					roleNameSql += " OR ";
				}
				roleNameSql += "positionTitle LIKE '%" + name + "%'";
			}
			problemWhere += " AND (" + roleNameSql + ")";
		} else {
			problemWhere += " AND positionTitle LIKE '%" + roleName + "%'";
		}
		Cursor cursor = mContentResolver.query(QPIPhoneProvider.POSITION_URI, null, problemWhere, null, null);
		if (cursor != null) {
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				QPIPosition position = new QPIPosition();
				position.initWithCursor(cursor);
				array.add(position);
			}
			cursor.close();
		}
		return array;
	}
	
	/**
	 * @描述：判断用户在项目下是否是某个角色
	 */
	public boolean getIsProjectRole(String projectId, String roleName){
		// Same matching as getIsProjectManager, with the caller's role text in place of the
		// manager title.
		boolean result=false;
		String problemWhere = "positionUserId='" + mUserId + "' "
						+ "AND positionTitle LIKE '%" + roleName + "%' "
						+ "AND (projectId LIKE '%" + projectId + "%' "
                        + "OR projectId='')";
		Cursor cursor = mContentResolver.query(QPIPhoneProvider.POSITION_URI, null, problemWhere, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				result=true;
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * 选择项目
	 */
	public static void selectProject(final Activity activity, final Intent intent) {
		// A request code of -1 makes the multi-project path use startActivity; Android also treats
		// a negative code passed to startActivityForResult as a plain start.
		selectProject(activity,intent, -1);
	}

	/*
	 * 选择项目
	 */
	public static void selectProject(final Activity activity, final Intent intent, final int requestCode) {
		new LoadProjectTask(activity, new LoadProjectTask.OnLoadProject() {
			@Override
			public void loadProject(ArrayList<Project> projectList) {
				// An empty project list only shows a toast; no screen is opened.
				if (projectList.size() == 0) {
					ToastUtils.showToast(R.string.project_not_sync);
				} else {
					//是否强行选择项目
					boolean isSelectProject = intent.getBooleanExtra("isSelectProject", false);
					boolean isSporadic = intent.getBooleanExtra("isSporadic", false);
					// A single project skips the selection screen unless isSelectProject forces
					// it.
					if (projectList.size() == 1 && !isSelectProject) {
						Project project = projectList.get(0);

						boolean isServiceSupervise = intent.getBooleanExtra("IS_SERVICE_SUPERVISE", false);
						boolean isVacantRoom = intent.getBooleanExtra("IS_VACANT_ROOM", false);
						boolean isApprove = intent.getBooleanExtra("isApprove", false);
						boolean isDeliveryPendingProcess = intent.getBooleanExtra("isDeliveryPendingProcess", false);
						// Sporadic flows go to H5 pages; pageUseType "6" opens the approve list
						// and any other value opens stage choice. Example: area "a1" and project
						// "p1" give "approveList?areaId=a1&projectId=p1".
						if(isSporadic){
							String pageUseType = intent.getStringExtra("pageUseType");
							if ("6".equals(pageUseType)) {
								new ProblemTaskUtil(activity).skipToCordovaView(String.format("approveList?areaId=%s&projectId=%s", project.getAreaId(), project.getProjectId()));
							}else {
								new ProblemTaskUtil(activity).skipToCordovaView(String.format("chooseStage?pageUseType=" + pageUseType + "&areaId=%s&projectId=%s", project.getAreaId(), project.getProjectId()));
							}
							return;
						}
						// Routing order: service supervise or vacant room, then approve, then
						// delivery-pending, and otherwise stage choice with only the project id.
						if (isServiceSupervise || isVacantRoom) {
							intent.setClass(activity, BIChooseStageActivity.class);
							intent.putExtra("projectId", project.getProjectId());
							activity.startActivityForResult(intent,requestCode);
						} else if (isApprove) {
							intent.setClass(activity, BIProblemReviewActivity.class);
							intent.putExtra("areaId", project.getAreaId());
							intent.putExtra("projectId", project.getProjectId());
							activity.startActivityForResult(intent,requestCode);
						} else if (isDeliveryPendingProcess) {
							intent.setClass(activity, BIDeliveryPendingProcessActivity.class);
							intent.putExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME", project);
							activity.startActivityForResult(intent,requestCode);
						} else {
							intent.setClass(activity, BIChooseStageActivity.class);
							intent.putExtra("projectId", project.getProjectId());
							activity.startActivityForResult(intent,requestCode);
						}
					} else {
						// With several projects or a forced choice, sporadic flows open the H5
						// project chooser, and all others open the native selection screen.
						if(isSporadic){
							String pageUseType = intent.getStringExtra("pageUseType");
							new ProblemTaskUtil(activity).skipToCordovaView("chooseProject?pageUseType="+pageUseType);
							return;
						}
						intent.setClass(activity, QPIProjectSelectionTwoActivity.class);
						if (requestCode > -1) {
							activity.startActivityForResult(intent, requestCode);
						} else {
							activity.startActivity(intent);
						}
					}
				}
			}
		}).executeOnExecutor(QPIThreadPool.HTTP_THREAD_POOL);
	}

	/**
	 * @return
	 * @描述：获取对应的areaId
	 */
	public String getAreaId() {
		// Groups the user's projects by area through the same closing-parenthesis trick; an id
		// comes back only when all projects share exactly one area, and null comes back otherwise.
		String areaId = null;
		String problemWhere = "userId='" + mUserId + "'";
		problemWhere += " ) GROUP BY (projectAreaId";
		Cursor cursor = mContentResolver.query(QPIPhoneProvider.PROJECT_TABLE_URI, null, problemWhere, null, null);
		if (cursor != null) {
			if (cursor.getCount() == 1 && cursor.moveToLast()) {
				areaId = cursor.getString(cursor.getColumnIndex("projectAreaId"));
			}
			cursor.close();
		}
		return areaId;
	}

	/**
	 * @描述：返回对应问题类型的h5地址
	 */
	public String getProblemUrl(BIProblem problem, String h5Address) {
		return getProblemUrl(problem,h5Address,null);
	}

	/**
	 * @描述：返回对应问题类型的h5地址
	 */
	public String getProblemUrl(BIProblem problem, String h5Address,String urlType) {
		// Categories 1, 2, 4 and 11 take the first rewrite; other categories are rewritten only
		// when urlType is URL_TYPE_SERVICE_SUPERVISE, and otherwise the address is returned
		// unchanged.
		if (isProblemUrlNew(problem)) {
			h5Address = h5Address.replace("https://api.example/mkf/", "https://api.example/mkf/");
		}else{
			if (URL_TYPE_SERVICE_SUPERVISE.equals(urlType)) {
				h5Address = h5Address.replace("https://api.example/mkf/", "https://api.example/mkf/").replace("https://api.example/mkf/", "https://api.example/mkf/");
			}
		}
		return h5Address;
	}

	/**
	 * @描述：问题类型是否使用新的H5地址
	 */
	public boolean isProblemUrlNew(BIProblem problem){
		// problem must not be null; the category is compared as text, so "02" does not count as
		// "2".
		return "2".equals(problem.getProblemCategory()) ||
				"4".equals(problem.getProblemCategory()) ||
				"1".equals(problem.getProblemCategory()) ||
				"11".equals(problem.getProblemCategory());
	}

	/**
	 * @描述：更改房间Id及其他数据
	 */
	public void modifyRoomInfo(ArrayList<BIProblem> problems, BIApartment newApartment, BITask temp) {
		// Moves every given problem to newApartment: location and contact fields are copied from
		// the new room, the contact address is cleared, and the row is marked unsynced. An edit
		// record is added for each move, then the status of the old room and of the new room is
		// recomputed.
		String roomId = newApartment.getApartmentId();
		String problemTaskId = temp.getTaskId();
		String problemBICategory = null, apartmentId = "";
		for (int i = 0; i < problems.size(); i++) {
			BIProblem problem = problems.get(i);
			String id = problem.getProblemId();
			String oldAddress = problem.getHouseLocation();
			problemBICategory = problem.getProblemCategory();
			// The old room id and category are overwritten in each iteration, so the room
			// recomputed afterwards is the last problem's former room; for an empty list it is an
			// empty id with a null category.
			apartmentId = problem.getApartmentId();
			problem.setApartment(newApartment);
			problem.setApartmentId(roomId);
			problem.setApartmentName(newApartment.getApartmentName());
			problem.setBuildingId(newApartment.getBuildingId());
			problem.setBuildingName(newApartment.getBuildingName());
			problem.setHouseLocation(PublicFunctions.getAddress(newApartment));
			problem.setContactName(newApartment.getContactName());
			problem.setContactPhone(newApartment.getContactPhone());
			problem.setContactAddress("");
			problem.setOwnerUserName(newApartment.getContactName());
			problem.setOwnerUserPhone(newApartment.getContactPhone());
			problem.setIsSync("0");
			ContentValues values = problem.getUpdateDBValues();
			String where = "biProblemUserId='" + mUserId + "' AND biProblemId='" + id + "'";
			mContentResolver.update(QPIPhoneProvider.BI_PROBLEM_URI, values, where, null);
			String recode = mContext.getString(R.string.x_change_from_y_to_z, mContext.getString(R.string.room), oldAddress, problem.getHouseLocation());
			String problemStatus = problem.getStatus();
			// A given-out problem has its edit record stored with status "5" instead of its own
			// status.
			if ("1".equals(problem.isGiveOut())) {
				problemStatus = "5";
			}
			// The record text says the room changed from the old address to the new one; it
			// carries no attachment and the category of the moved problem.
			addProblemDetail(recode, problemStatus, mContext.getString(R.string.edit_problem),problem.getProblemCategory(), "0", id);
		}
		BITaskApartmentInfo oldRoom = new BITaskApartmentInfo();
		oldRoom.setTaskId(problemTaskId);
		oldRoom.setApartmentId(apartmentId);
		oldRoom.setProblemCategory(problemBICategory);
		ProblemTaskUtil taskCommonUtil = new ProblemTaskUtil(mContext);
		String roomStatus = taskCommonUtil.getRoomStatus(oldRoom, temp);
		taskCommonUtil.getTaskApartmentInfo(oldRoom);
		if (roomStatus != null) {
			String where = "userId='" + mUserId + "'"
							+ " AND taskId='" + PublicFunctions.getDefaultIfEmpty(problemTaskId) + "'"
							+ " AND biApartmentId='" + apartmentId + "'";
			ContentValues values = new ContentValues();
			// Only a "3" result stamps the checker and resets apartmentSync; other results,
			// including "0", change only apartmentStatus.
			if ("3".equals(roomStatus)) {
				values.put("checkUserId", mUserId);
				values.put("checkUserName", mUserName);
				if (PublicFunctions.isStringNullOrEmpty(oldRoom.getCheckTime())) {
					values.put("checkTime", PublicFunctions.getCurrentTime());
				}
				values.put("apartmentSync", "0");
			}
			values.put("apartmentStatus", roomStatus);
			mContentResolver.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values, where, null);
		}
		BITaskApartmentInfo room = new BITaskApartmentInfo();
		room.setTaskId(problemTaskId);
		room.setApartmentId(roomId);
		room.setProblemCategory(problemBICategory);
		// Recomputed after the update loop, so the moved problems now count toward the new room.
		roomStatus = taskCommonUtil.getRoomStatus(room, temp);
		taskCommonUtil.getTaskApartmentInfo(room);
		if (roomStatus != null) {
			String where = "userId='" + mUserId + "'"
							+ " AND taskId='" + PublicFunctions.getDefaultIfEmpty(problemTaskId) + "'"
							+ " AND biApartmentId='" + roomId + "'";
			ContentValues values = new ContentValues();
			if ("3".equals(roomStatus)) {
				values.put("checkUserId", mUserId);
				values.put("checkUserName", mUserName);
				if (PublicFunctions.isStringNullOrEmpty(room.getCheckTime())) {
					values.put("checkTime", PublicFunctions.getCurrentTime());
				}
				values.put("apartmentSync", "0");
			}
			values.put("apartmentStatus", roomStatus);
			mContentResolver.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values, where, null);
		}
	}

	/**
	 * @描述：插入问题详情
	 */
	private void addProblemDetail(String details, String status, String type, String category, String isAttachment, String problemId) {
		// Writes an unsynced detail authored by the current user, with the phone from preferences
		// and the current time, and no attachment list.
		BIProblemDetail problemDetail = new BIProblemDetail();
		problemDetail.setRecord(details);
		problemDetail.setProblemDetailUserId(mUserId);
		problemDetail.setProblemDetailUserName(mUserName);
		problemDetail.setProblemDetailUserPhone(MySPUtilsName.getSP("conPhone", ""));
		problemDetail.setSubmitTime(PublicFunctions.getCurrentTime());
		problemDetail.setStatus(status);
		problemDetail.setIsSync("0");
		problemDetail.setRecordType(type);
		problemDetail.setProblemCategory(category);
		problemDetail.setAttachmentFlag(isAttachment);
		problemDetail.setProblemId(problemId);
		problemDetail.saveProblemDetail(null);
	}
	
	/**
	 * @描述：加载房屋下的业主信息
	 */
	public void doLoadImpression(final Activity activity, final BIApartment temp) {
		// The progress dialog is shown only if the activity is still alive, and the owner lookup
		// runs in RxJavaCall's runTask.
		final ProgressDialog mProgressDialog = !activity.isFinishing()
				? PublicFunctions.showProgressDialog(activity, "", activity.getString(R.string.please_wait_for_a_sec), true, false, null)
				: null;
		new RxJavaCall<Object>() {
			private List<BlOwenInfo> owenInfos;
			@Override
			public Object runTask() {
				owenInfos = new BISync(mContext, null).getHourseOwenInfo(temp.getApartmentId());
				return null;
			}
			@Override
			public void finishTask(Object object) {
				if (!activity.isFinishing()) {
					PublicFunctions.dismissDialog(mProgressDialog);
				}
				// Connectivity is checked after the lookup: offline shows the no-network toast, no
				// owners asks for another room, and otherwise the label screen opens.
				if (!PublicFunctions.isNetworkAvailable(mContext)) {
					ToastUtils.showToast(R.string.no_network);
				}else if (owenInfos == null || owenInfos.size() == 0) {
					//房屋下没有业主信息
					ToastUtils.showToast(R.string.please_select_room_again_for_no_owner);
				} else {
					doLoadImpression(activity, owenInfos);
				}
			}
		}.start();
	}

	/**
	 * Builds two parallel lists, so owner ids and names at the same index belong to the same
	 * owner.
	 */
	public void doLoadImpression(Activity activity, List<BlOwenInfo> owenInfos) {
		List<String> userIdList = new ArrayList<String>();
		List<String> userNameList = new ArrayList<String>();
		for(BlOwenInfo mBlOwenInfo : owenInfos){
			userIdList.add(mBlOwenInfo.getInfoId());
			userNameList.add(mBlOwenInfo.getOwnerName());
		}
		Intent intent = new Intent(mContext, BIPersonLabelActivity.class);
		intent.putExtra("ownerIds",(ArrayList<String>)userIdList);
		intent.putExtra("ownerNames",(ArrayList<String>)userNameList);
		activity.startActivity(intent);
	}
	
	/**
	 * @描述：跳转查看房屋档案
	 */
	public void skipToHouseRecord(Activity activity, BIApartment apartmentT){
		// Resolves the house-record page inside the default H5 bundle and appends the apartment
		// id, the stored user name and the current time.
		String h5Address = getH5Url("personRecordList");
		h5Address = h5Address + "?infoId=" + apartmentT.getApartmentId() + "&name=" + MySPUtilsName.getSP("userName", "") + "&time=" + PublicFunctions.getCurrentTime();
		Intent intent = new Intent(mContext, BIDailyPaperActivity.class);
		intent.setAction("oneHouseOneRecord");
		intent.putExtra("url", h5Address);
		intent.putExtra("titleName", activity.getString(R.string.house_record));
		intent.putExtra("APARTMENT", apartmentT);
		activity.startActivity(intent);
		// The operation is recorded through BISync after the page has been launched.
		BISync bdSync = new BISync(mContext, null);
		bdSync.uploadOperate("\u4e1a\u4e3b\u670d\u52a1", "\u67e5\u770b\u623f\u5c4b\u6863\u6848");
	}
	
	
	public void skipToStaffPortrait(){
		// A relative route, so skipToCordovaView resolves it inside the default H5 bundle.
		String url = "projectmanagerPortrait?userId=" + mUserId;
		skipToCordovaView(url);
	}

	public void skipToProblemTypeReport(String urlParam) {
		Intent newIntent = new Intent(mContext,
				BIDailyPaperActivity.class);
		newIntent.setAction("problemTypeWarning");
		newIntent.putExtra("urlParam", urlParam);
		mContext.startActivity(newIntent);
	}

	/**
	 * 任务统计
	 */
	public void skipToMobileReport(){
		String url = "taskList?userId=" + mUserId;
		skipToCordovaView(url);
	}

	/**
	 * @描述：跳转至h5页面
	 */
	public void skipToCordovaView(String url){
		skipToCordovaView(url,false);
	}

	/**
	 * @描述：跳转至h5页面
	 */
	public void skipToCordovaView(String url,boolean isNewTaskStack){
		skipToCordovaView(null,url,null, isNewTaskStack);
	}
	
	/**
	 * @描述：跳转至h5页面
	 */
	public void skipToCordovaView(String url,Bundle bundle,boolean isNewTaskStack){
		skipToCordovaView(null,url,bundle, isNewTaskStack);
	}

	/**
	 * @描述：跳转至h5页面
	 */
	public void skipToCordovaView(String h5AppId, String url,Bundle bundle){
		skipToCordovaView(h5AppId,url,bundle,false);
	}

	/**
	 * @描述：跳转至h5页面
	 */
	public void skipToCordovaView(String h5AppId, String url,Bundle bundle,boolean isNewTaskStack){
		// Anything not starting with "http" is resolved through getH5Url; a null url is first
		// replaced through getDefaultIfEmpty before the prefix test.
		if (!PublicFunctions.getDefaultIfEmpty(url).startsWith("http")) {
			url = getH5Url(h5AppId, url);
		}
		Intent intent = new Intent(mContext, CordovaBaseActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets the launch work from a non-Activity context such as the
		// application.
		if (isNewTaskStack) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		NetWorkLogUtil.logE("skipToCordovaView url",url);
		intent.putExtra("url", url);
		// Bundle extras are added after "url", so a "url" key in the bundle replaces the resolved
		// address.
		if (bundle != null && !bundle.isEmpty()) {
			intent.putExtras(bundle);
		}
		mContext.startActivity(intent);
	}
	
	/**
	 * @描述：获取是否是投诉类型
	 */
	public boolean getIsComplainMode(String biCategory){
		// Builds a BIProblem holding only the category and asks it, so the category rule lives in
		// one place.
		boolean isComplainMode;
		BIProblem problem = new BIProblem();
		problem.setProblemCategory(biCategory);
		isComplainMode = problem.getIsComplainMode();
		return isComplainMode;
	}

	/**
	 * 获取字典列表
	 * @param dictType
	 * @return
	 */
	public List<ProjectConfig> getDictList(String dictType) {
		// Reads the cached dictionary; if it is empty and the device is online, the setting is
		// loaded from the server and the query is run again. Offline with an empty cache, the
		// result is an empty list.
		List<ProjectConfig> list = new ArrayList<ProjectConfig>();
		String problemWhere = "userId='" + mUserId + "' AND " + QPITableCollumns.CN_DICT_DETAIL_TYPE + "='" + dictType + "'";
		Cursor cursor = mContentResolver.query(QPIPhoneProvider.BI_PROJECT_CONFIG_URI, null, problemWhere, null, null);
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) {
				cursor.close();
			}
			if (PublicFunctions.isNetworkAvailable(mContext)) {
				BISync sync = new BISync(mContext, null);
				sync.loadSetting(dictType);
				cursor = mContentResolver.query(QPIPhoneProvider.BI_PROJECT_CONFIG_URI, null, problemWhere, null, null);
			}
		}
		if (cursor != null) {
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				ProjectConfig projectConfig = new ProjectConfig();
				projectConfig.initWithCursor(cursor);
				list.add(projectConfig);
			}
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Runs a blocking HTTP request for the units responsible for this project, service type and
	 * room. Each entry of "data" becomes one unit, and missing fields become "" through optString.
	 * Any exception, including a non-object entry, ends parsing and returns what was collected so
	 * far.
	 */
	public List<BIAccountabilityUnit> doLoadUnit(BIProblem problemT) {
		List<BIAccountabilityUnit> list = new ArrayList<BIAccountabilityUnit>();
		String url = "https://api.example/" + "mkf/rest/questionTaskInfo/getBuildersNew";
		Map<String, String> params = new HashMap<String, String>();
		params.put("projectId", problemT.getProjectId());
		params.put("serverTypeId", problemT.getProblemTypeId());
		params.put("infoId",problemT.getApartmentId());
		try {
			InputStream is = HttpUtil.submitToServer(url, params);
			if (is != null) {
				String result = new String(JsonUtils.readInputStream(is));
				if (PublicFunctions.isStringNullOrEmpty(result)) {
					return list;
				}
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.optJSONArray("data");
				if(jsonArray!=null){
					for(int i=0;i<jsonArray.length();i++){
						JSONObject temp = jsonArray.optJSONObject(i);
						BIAccountabilityUnit mBIAccountabilityUnit = new BIAccountabilityUnit();
						mBIAccountabilityUnit.setBuilderId(temp.optString("builderId"));
						mBIAccountabilityUnit.setBuilderName(temp.optString("builderName"));
						list.add(mBIAccountabilityUnit);
					}
				}
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * @描述：获得H5地址
	 */
	public String getH5Url(String relativeUrl) {
		return getH5Url(null,relativeUrl);
	}

	/**
	 * @描述：获得H5地址
	 */
	public String getH5Url(String h5AppId, String relativeUrl) {
		// No app id means the default bundle id is used.
		if (PublicFunctions.isStringNullOrEmpty(h5AppId)) {
			h5AppId = "10007";
		}
		relativeUrl = PublicFunctions.getDefaultIfEmpty(relativeUrl);
		if (relativeUrl.startsWith("/")) {
			relativeUrl = relativeUrl.replaceFirst("/+", "");
		}
		// Absolute http(s) and android_asset URLs are returned as they are, without unpacking any
		// bundle.
		if (relativeUrl.startsWith("http://") || relativeUrl .startsWith("https://") || relativeUrl.startsWith("file:///android_asset/")) {
			return relativeUrl;
		} else {
			// Makes sure the bundle is unpacked before a file URL into it is handed out.
			initH5Url(h5AppId);
			String path = PublicFunctions.getFile(mContext, h5AppId) + "/" + h5AppId + "/index.html";
			String url = "file://" + path + "#/";
			return url + relativeUrl;
		}
	}

	/**
	 * @描述：初始化H5地址
	 */
	public void initH5Url() {
		initH5Url(null);
	}

	/**
	 * @描述：初始化H5地址
	 */
	public void initH5Url(String h5AppId) {
		// Does nothing when index.html already exists. Otherwise a downloaded zip is used, or the
		// zip is copied from the assets folder "www/<id>.zip" when none is present, and it is
		// unpacked over a freshly deleted app folder.
		if (PublicFunctions.isStringNullOrEmpty(h5AppId)) {
			h5AppId = "10007";
		}
		String indexPath = PublicFunctions.getFile(mContext, h5AppId) + "/" + h5AppId + "/index.html";
		if (!PublicFunctions.fileIsExists(indexPath)) {
			String h5DownloadPath = PublicFunctions.getFile(mContext, h5AppId) + File.separator + h5AppId + ".zip";
			if (!PublicFunctions.fileIsExists(h5DownloadPath)) {
				String assetPath = "www/" + h5AppId + ".zip";
				FileUtils.saveAssetFile(mContext, assetPath, h5DownloadPath);
			}
			// When neither a downloaded nor an asset zip can be found, the method returns and the
			// bundle stays missing.
			if (!PublicFunctions.fileIsExists(h5DownloadPath)) {
				return;
			}
			try {
				File parentFile = new File(h5DownloadPath).getParentFile();
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				String unzipPath = PublicFunctions.getFile(mContext, h5AppId);
				// The old app folder is removed before unzipping so files from an earlier bundle
				// cannot survive next to the new ones.
				PublicFunctions.deleteFile(new File(PublicFunctions.getFile(mContext, h5AppId) + File.separator + h5AppId));
				ZipUtil.unzip(h5DownloadPath, unzipPath, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @描述：初始化底部操作按钮
	 */
	public void initBottomView(ViewGroup operatorLayout, List<OperateItem> operateItems) {
		// Rebuilds the bottom bar from scratch: all existing children are removed and each
		// operation becomes one equal-width cell.
		operatorLayout.removeAllViews();
		LinearLayout operatorlinearLayout = new LinearLayout(mContext);
		operatorlinearLayout.setOrientation(LinearLayout.VERTICAL);
		operatorLayout.addView(operatorlinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		LinearLayout itemLinearLayout = new LinearLayout(mContext);
		operatorlinearLayout.addView(itemLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		itemLinearLayout.setBackgroundResource(R.color.white);
		int width = 0;
		int widthResource = PublicFunctions.getScreenSize((Activity) mContext).width;
		// One pixel per gap is taken off before dividing. Example: a 1080 px screen with 3 items
		// gives (1080 - 2) / 3 = 359 px; operateItems must be non-empty, or the division throws
		// ArithmeticException.
		width = (widthResource - (operateItems.size() - 1)) / operateItems.size() ;
		for (int i = 0; i < operateItems.size(); i++) {
			OperateItem operateItem = operateItems.get(i);
			LinearLayout temp = new LinearLayout(mContext);
			temp.setGravity(Gravity.CENTER);
			TextView itemTextView = new TextView(mContext);
			itemTextView.setGravity(Gravity.CENTER);
			itemTextView.setText(operateItem.getOperateName());
			itemTextView.setTextColor(mContext.getResources().getColor(R.color.common_blue));
			itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.opername_text_size));
			// The first three cells get solid blue, lighter blue and a grey outline; later cells
			// keep blue text on the white bar.
			if (i == 0) {
				itemTextView.setTextColor(mContext.getResources().getColor(R.color.white));
				itemTextView.setBackgroundColor(mContext.getResources().getColor(R.color.common_blue));
			} else if (i == 1) {
				itemTextView.setTextColor(mContext.getResources().getColor(R.color.white));
				itemTextView.setBackgroundColor(Color.parseColor("#4CA8FF"));
			} else if (i == 2) {
				itemTextView.setTextColor(mContext.getResources().getColor(R.color.common_grey));
				itemTextView.setBackgroundResource(R.drawable.ebei_rectangle_grey_btn_stroke_bg);
			}
			// An image id of -1 or less means no icon; an icon is sized to the text height so it
			// lines up with the label.
			if (operateItem.getImageId() > -1) {
				ImageView imageView = new ImageView(mContext);
				imageView.setImageResource(operateItem.getImageId());
				Paint paint = new Paint();
				paint.setTextSize(itemTextView.getTextSize());
				float textHight = PublicFunctions.getTextHeight(paint);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)textHight));
				temp.addView(imageView);
			}
			temp.addView(itemTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// A weight of 1 on each cell spreads any leftover width evenly on top of the computed
			// width.
			temp.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			temp.setOnClickListener(operateItem.getClickListener());
			itemLinearLayout.addView(temp);
		}
	}

	/**
	 * @描述：获得问题类型的名称
	 */
	public String getProblemCategoryName(String problemCategory) {
		// Maps a category code to its display name; unknown codes and null give "".
		if ("2".equals(problemCategory)) {//内检
			return PublicFunctions.getResourceString(mContext, R.string.inspect_internal);
		} else if ("1".equals(problemCategory)) {//计划
			return PublicFunctions.getResourceString(mContext, R.string.inspect_advance);
		} else if ("3".equals(problemCategory)) {//交付
			return PublicFunctions.getResourceString(mContext, R.string.inspect_delivery);
		} else if ("4".equals(problemCategory)) {//公区
			return PublicFunctions.getResourceString(mContext, R.string.inspect_public);
		} else if ("6".equals(problemCategory)) {//投诉
			return PublicFunctions.getResourceString(mContext, R.string.my_distribution_task);
		} else if ("5".equals(problemCategory)) {//维修
			return PublicFunctions.getResourceString(mContext, R.string.inspect_fix);
		} else if ("9".equals(problemCategory)) {//咨询
			return PublicFunctions.getResourceString(mContext, R.string.inspect_consulate);
		} else {
			return "";
		}
	}

	/**
	 * @描述：初始H5设置
	 */
	public void initWebSettings(WebSettings webSettings){
		initWebSettings(webSettings,false);
	}

	/**
	 * @描述：初始H5设置
	 */
	public void initWebSettings(WebSettings settings, boolean isCordova) {
		// Configures a platform WebView: JavaScript, DOM storage and an app cache in the app cache
		// directory capped at 1024 * 1024 * 8 = 8388608 bytes. Universal and file-to-file access
		// from file URLs are turned off here.
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDisplayZoomControls(false);
		settings.setAllowContentAccess(true);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);
		settings.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = mContext.getApplicationContext().getCacheDir().getAbsolutePath();
		settings.setAppCachePath(appCachePath);
		settings.setAppCacheEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setSavePassword(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			settings.setMediaPlaybackRequiresUserGesture(false);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setAllowFileAccessFromFileURLs(false);
	}

	/**
	 * @描述：初始H5设置
	 */
	public void initWebSettings(com.tencent.smtt.sdk.WebSettings settings, boolean isCordova) {
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDisplayZoomControls(false);
		settings.setAllowContentAccess(true);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);
		settings.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = mContext.getApplicationContext().getCacheDir().getAbsolutePath();
		settings.setAppCachePath(appCachePath);
		settings.setAppCacheEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setSavePassword(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			settings.setMediaPlaybackRequiresUserGesture(false);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(0);
		}
		settings.setAllowUniversalAccessFromFileURLs(true);
		settings.setAllowFileAccessFromFileURLs(true);
	}

	/**
	 * @描述：更新首页工单数量
	 */
	public void updateHomepageCount(){
		updateHomepageCount(false);
	}

	/**
	 * @param setFromLogin 为true时立即加载
	 * @描述：更新首页工单数量，未加载过且非立即加载时只标记待加载
	 */
	public void updateHomepageCount(boolean setFromLogin){
		// The key read here is homepageCountIsLoad, true once any load has started. Before that, a
		// call not coming from login only sets homepageCountIsNeedLoad and returns, so the first
		// real load waits for login.
		boolean isNeedLoad =(boolean) MySPUtilsName.getSP("homepageCountIsLoad", false);
		if (!setFromLogin && !isNeedLoad) {
			MySPUtilsName.saveSP("homepageCountIsNeedLoad", true);
			return;
		}
		MySPUtilsName.saveSP("homepageCountIsLoad", true);
        if (!PublicFunctions.isNetworkAvailable(mContext)) {
			// Offline, the broadcast is still sent so listeners redraw from the last cached
			// counts.
			Intent intent = new Intent("homepageCountUpdate");
			QPIApplication.getContext().sendBroadcast(intent);
        	return;
		}
		new RxJavaCall<Object>() {
			@Override
			public Object runTask() {
				String response = null;
				try {
					String url = "https://api.example/mkf/rest/syncTaskInfo/findQuestionTaskCount";
					Map<String, String> param = new HashMap<String, String>();
					param.put("userId", mUserId);
					InputStream is = HttpUtil.submitToServer(url, param);
					if (is != null) {
						response = new String(JsonUtils.readInputStream(is));
						if (!PublicFunctions.isStringNullOrEmpty(response)) {
							// Only non-empty responses replace the cached counts, so a failed
							// request keeps the previous numbers.
							MySPUtilsName.saveSP("homepageCount", response);
						}
						is.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void finishTask(Object object) {
				Intent intent = new Intent("homepageCountUpdate");
				QPIApplication.getContext().sendBroadcast(intent);
				// A request queued while loading was off triggers one forced reload after this one
				// finishes, and the flag is cleared first so it runs only once.
				boolean isNeedLoad = (boolean) MySPUtilsName.getSP("homepageCountIsNeedLoad", false);
				if (isNeedLoad) {
					MySPUtilsName.saveSP("homepageCountIsNeedLoad", false);
					updateHomepageCount(true);
				}
			}
		}.start();
	}

	/**
	 * 获得首页数量
	 *
	 * @return
	 */
	public ArrayList<Module> getHomepageCount() {
		// Parses the cached response and sums counts per state: "0" wait distribution, "-1" wait
		// contact, "1" treating, "2" wait repair, "3" wait close; other states are ignored.
		// Example: two "1" entries with num "2" and "3" give treating 5. A parse error keeps the
		// sums collected so far.
		String response = MySPUtilsName.getSP("homepageCount", "");
		Context context = QPIApplication.getContext();
		int waitContact = 0, waitDistribution = 0, treating = 0, waitRepair = 0, waitClose = 0;
		ArrayList<Module> list = new ArrayList<Module>();
		if (!PublicFunctions.isStringNullOrEmpty(response)) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONArray array = jsonObject.optJSONArray("data");
				String state;
				int count;
				JSONObject temp;
				for (int i = 0; i < array.length(); i++) {
					temp = array.getJSONObject(i);
					state = temp.optString("quseTaskState");
					count = StringUtils.parseInt(temp.optString("num"));
					if ("0".equals(state)) {
						waitDistribution += count;
					} else if ("-1".equals(state)) {
						waitContact += count;
					} else if ("1".equals(state)) {
						treating += count;
					} else if ("2".equals(state)) {
						waitRepair += count;
					} else if ("3".equals(state)) {
						waitClose += count;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Always returns five modules in a fixed order: contact, dispatch, treating, repair,
		// close, zero when nothing is cached.
		Module item;
		int textColor = context.getResources().getColor(R.color.white);
		item = new Module();
		item.setText(R.string.wait_contact);
		item.setTextColor(textColor);
		item.setModuleType(1);
		item.setCount(waitContact + "");
		list.add(item);
		item = new Module();
		item.setText(R.string.wait_dispatch);
		item.setTextColor(textColor);
		item.setModuleType(1);
		item.setCount(waitDistribution + "");
		list.add(item);
		item = new Module();
		item.setText(R.string.treating);
		item.setTextColor(textColor);
		item.setModuleType(1);
		item.setCount(treating + "");
		list.add(item);
		item = new Module();
		item.setText(R.string.wait_repaired);
		item.setTextColor(textColor);
		item.setModuleType(1);
		item.setCount(waitRepair + "");
		list.add(item);
		item = new Module();
		item.setText(R.string.wait_closed);
		item.setTextColor(textColor);
		item.setModuleType(1);
		item.setCount(waitClose + "");
		list.add(item);

		return list;
	}

	/**
	 * @param object
	 * @return
	 * @描述：生成拼接的sql语句
	 */
	public String getQueryOptionSQL(JSONObject object) {
		// Each key's value must be a JSON array; every fragment starts with " AND " so the result
		// can be appended to an existing where. A non-array value throws, which stops the scan and
		// returns the fragments built so far.
		String optionSql = "";
		try {
            Iterator<String> keys = object.keys();
			JSONArray temArray;
			while(keys.hasNext()){
                String key = keys.next();
                temArray = object.getJSONArray(key);
				if ("oriUserName".equals(key)) {
					if (temArray.length() > 0) {
						optionSql += " AND biOriUserId IN (" + PublicFunctions.getDBFilterString(temArray)
										+ ")";
					}
				} else if ("builderName".equals(key)) {
					if (temArray.length() > 0) {
						optionSql += " AND biProblemAccountabilityUnitId IN (" + PublicFunctions.getDBFilterString(temArray)+ ")";
					}
				} else if ("endDate".equals(key)) {
					if (temArray.length() > 0) {
						// The first endDate element is inserted as a ready-made SQL condition.
						optionSql += " AND " + temArray.get(0);
					}
				} else if ("quesTaskState".equals(key)) {
					if (temArray.length() > 0) {
						List<String> temStatus = new ArrayList<String>();
						for (int i = 0; i < temArray.length(); i++) {
							temStatus.add(temArray.getString(i));
						}
						// "5" stands for status 1 with biIsGiveOut '1'. Example: ["1","5","2"]
						// drops "5" and filters statuses 1 and 2. ["1","3"] gives status 3 or
						// (status 1 and not given out), and ["5","2"] gives status 2 or (status 1
						// and given out).
						if (temStatus.contains("1") && temStatus.contains("5")) {
							temStatus.remove("5");
							optionSql += " AND biProblemStatus IN (" + PublicFunctions.getDBFilterString(temStatus) + ")";
						} else {
							if (temStatus.contains("1")) {
								temStatus.remove("1");
								optionSql += " AND (biProblemStatus IN (" + PublicFunctions.getDBFilterString(temStatus) + ") OR (biProblemStatus='1' AND biIsGiveOut IS NOT '1'))";
							} else if(temStatus.contains("5")){
								temStatus.remove("5");
								optionSql += " AND (biProblemStatus IN (" + PublicFunctions.getDBFilterString(temStatus) + ") OR (biProblemStatus='1' AND biIsGiveOut='1'))";
							}else{
								optionSql += " AND biProblemStatus IN (" + PublicFunctions.getDBFilterString(temArray) + ")";
							}
						}
					}
				} else if ("roomTypeName".equals(key)) {
					if (temArray.length() > 0) {
						optionSql += " AND roomTypeId IN ("
										+ PublicFunctions.getDBFilterString(temArray) + ")";
					}
				} else if ("oriOrFollow".equals(key)) {
					if (temArray.length() > 0) {
						String oriFollow = temArray.getString(0);
						// Only the my-deal-task label filters on the originator; any other value
						// filters on the follow-up user.
						if (mContext.getString(R.string.my_deal_task).equals(oriFollow)) {
							optionSql += " AND biOriUserId = '" + mUserId + "'";
						} else {
							optionSql += " AND followUserId = '" + mUserId + "'";
						}
					} 
				} else if ("refusedFlag".equals(key)) {
					if (temArray.length() > 0) {
						String refuseFlag = temArray.getString(0);
						if (mContext.getString(R.string.yes).equals(refuseFlag)) {
							optionSql += " AND refuseCJSFlag='1'";
						} else {
							// IS NOT also matches rows whose refuse flag is NULL.
							optionSql += " AND refuseCJSFlag IS NOT '1'";
						}
					} 
				}else if ("quesLibName".equals(key)) {
					if (temArray.length() > 0) {
						optionSql += " AND (";
						for (int i = 0; i < temArray.length(); i++) {
							String problemLibraryName = temArray.getString(i);
							if (i > 0) {
								optionSql += " OR ";
							}
							// Both sides are wrapped in dashes so only whole dash-separated names
							// match. Example: stored "a-b" becomes "-a-b-", which matches a search
							// for "b" but not for "a-".
							optionSql += "('-' || problemLibraryName || '-') LIKE '%-"+problemLibraryName+"-%'";
						}
						optionSql += ")";
					}
				}else if ("biProblemCategory".equals(key)) {
					if (temArray.length() > 0) {
						optionSql += " AND (";
						for (int i = 0; i < temArray.length(); i++) {
							String problemCategory = temArray.getString(i);
							if (i > 0) {
								optionSql += " OR ";
							}
							optionSql += "biProblemCategory='"+problemCategory+"'";
						}
						optionSql += ")";
					}
				}else if ("startTime".equals(key)) {
					if (temArray.length() > 0) {
						String startTime = temArray.getString(0);
						// Day bounds are added to the dates, so the filter covers the whole start
						// and end days in text comparison.
						optionSql += " AND biProblemSubmitTime>='" + startTime+ " 00:00:00'";
					}
				}else if ("endTime".equals(key)) {
					if (temArray.length() > 0) {
						String endTime = temArray.getString(0);
						optionSql += " AND biProblemSubmitTime<='" + endTime+ " 23:59:59'";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return optionSql;
	}

	/**
	 * 根据传入参数查询对应的ARM ID
	 * @param params
	 * @return
	 */
	public Map<String, String> getArmId(Map<String, String> params) {
		// Blocking request; any failure, empty response or missing "data" object returns an empty
		// map.
		Map<String, String> map = new HashMap<>();
		String url = "https://api.example/rest/syncBusinessInfo/queryArmIdByCrmId";
		try {
			InputStream is = HttpUtil.submitToServer(url, params);
			if (is != null) {
				String response = new String(JsonUtils.readInputStream(is));
				if (PublicFunctions.isStringNullOrEmpty(response)) {
					return map;
				}
				JSONObject jsonObject = new JSONObject(response);
				JSONObject dataobject = jsonObject.optJSONObject("data");
				if (dataobject != null) {
					map = StringUtils.convertJSONToMap(dataobject.toString());
				}
				is.close();
			}
		} catch (Exception e) {
		}
		return map;
	}

	/**
	 * 通过服务端转发调用JSY接口
	 * @param url
	 * @param params
	 * @return
	 */
	public String getJSYAll(String url, String requestMethod, Map<String, String> params) {
		String result ="";
		try {
			// The caller's map is changed in place: the target url and method are added to it
			// before it is posted as JSON.
			params.put("methodUrl", url);
			params.put("requestMethod", requestMethod);
			String requestUrl = "https://api.example/rest/goldenHill/getJSYAll";
			InputStream is = HttpUtil.submitToServerByJson(requestUrl, params);
			if (is != null) {
				String response = new String(JsonUtils.readInputStream(is));
				is.close();
				result = response;
			}
		} catch (Exception e) {
		}
		return result;
	}

	public void setH5Version(String h5AppId,String version) {
		// The version is stored per app id, so each H5 bundle is tracked separately.
		MySPUtilsName.saveSP("h5Version_"+h5AppId, version);
	}

	public String getH5Version(String h5AppId) {
		return MySPUtilsName.getSP("h5Version_"+h5AppId, "");
	}

	/**
	 * Fetches the published version and compares it with the stored one. Example: stored "" and
	 * remote "1.2" compare "" with "1", which is negative, so an update is flagged; if the fetch
	 * fails the remote version is treated as "" and any stored version counts as current.
	 */
	public VersionInfo checkH5Version(String h5AppId) {
		VersionInfo versionInfo = new VersionInfo();
		versionInfo.setAppId(h5AppId);
		try {
			String url = "https://platform.example/platform-api/app/byAppId/"+h5AppId;
			NetWorkLogUtil.logE("离线包检查URL",url);
			String result = HttpUtil.getUrlDataByJsonResult(url,null);
			if (!PublicFunctions.isStringNullOrEmpty(result)) {
				NetWorkLogUtil.logE("离线包检查结果",result);
				JSONObject jsonObject = new JSONObject(result);
				JSONObject retData = jsonObject.optJSONObject("retData");
				if (retData != null) {
					versionInfo.setUrl(retData.optString("url"));
					versionInfo.setVersionDesc(retData.optString("appDesc"));
					JSONObject appPack = retData.optJSONObject("appPack");
					if (appPack != null) {
						versionInfo.setVersionName(appPack.optString("version"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//比较当前软件版本与最新版本
		String currentVersion = PublicFunctions.getDefaultIfEmpty(getH5Version(h5AppId));
		NetWorkLogUtil.logE("比较更新数据","currentVersion:"+currentVersion+"     VersionName:"+versionInfo.getVersionName());
		int i = compareVersion(currentVersion, PublicFunctions.getDefaultIfEmpty(versionInfo.getVersionName()));
		if (i < 0) {
			versionInfo.setHasNewVersion(true);
		}else{
			//如果无更新，查看本地文件是否存在
			String h5DownloadPath = PublicFunctions.getFile(mContext, h5AppId) + File.separator + h5AppId + ".zip";
			NetWorkLogUtil.logE("本地H5包下载保存路径",h5DownloadPath);
			// With no newer version, the zip is restored from assets when missing; if that also
			// fails the bundle is flagged for download.
			if (!PublicFunctions.fileIsExists(h5DownloadPath)) {
				String assetPath = "www/" + h5AppId + ".zip";
				NetWorkLogUtil.logE("H5包Asset保存路径",assetPath);
				FileUtils.saveAssetFile(mContext, assetPath, h5DownloadPath);
				if (!PublicFunctions.fileIsExists(h5DownloadPath)) {
					versionInfo.setHasNewVersion(true);
				}
			}
		}
		return versionInfo;
	}

	/**
	 * Segments are compared in order; numeric ones of up to 18 digits, which always fit in a long,
	 * compare by value, and others by text. Example: "1.10" against "1.9" is positive, and "1.2"
	 * against "1.2.0" is negative because "" sorts before "0".
	 */
	private int compareVersion(String v1, String v2) {
		String[] a = v1.split("\\.");
		String[] b = v2.split("\\.");
		int n = Math.max(a.length, b.length);
		for (int k = 0; k < n; k++) {
			String x = k < a.length ? a[k] : "";
			String y = k < b.length ? b[k] : "";
			int c;
			if (x.matches("\\d{1,18}") && y.matches("\\d{1,18}")) {
				c = Long.compare(Long.parseLong(x), Long.parseLong(y));
			} else {
				c = x.compareTo(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	public void loadH5Version(VersionInfo versionInfo, DownloadFileThread.LoadListener listener) {
		String h5AppId = versionInfo.getAppId();
		if (versionInfo.isHasNewVersion()) {
			// Only the old zip is removed here; the unpacked folder is deleted just before
			// unzipping.
			deleteH5File(h5AppId, false);
			String h5DownloadPath = PublicFunctions.getFile(mContext, h5AppId) + File.separator + h5AppId + ".zip";
			HttpUtil.downloadFile(versionInfo.getUrl(), h5DownloadPath, listener, 4194304L);
			try{
				File parentFile = new File(h5DownloadPath).getParentFile();
				if(!parentFile.exists()){
					parentFile.mkdirs();
				}
				String unzipPath = PublicFunctions.getFile(mContext, h5AppId);
				PublicFunctions.deleteFile(new File(PublicFunctions.getFile(mContext, h5AppId) + File.separator + h5AppId));
				ZipUtil.unzip(h5DownloadPath, unzipPath, false);
				// The new version is stored only if unzipping did not throw, so a failed install
				// is retried on the next check.
				setH5Version(h5AppId, versionInfo.getVersionName());
			}catch (Exception e){
				e.printStackTrace();
			}
			// Progress 200 is reported on both paths, including after an unzip failure.
			if(listener!=null) {
				listener.onLoadProgress(200);
			}
		}else{
			if(listener!=null) {
				listener.onLoadProgress(200);
			}
		}
	}

	public void deleteH5File(String h5AppId) {
		deleteH5File(h5AppId,true);
	}

	/**
	 * The zip is always removed; the unpacked app folder only when isDeleteRootFile is true.
	 */
	public void deleteH5File(String h5AppId,boolean isDeleteRootFile) {
		String h5DownloadPath = PublicFunctions.getFile(mContext, h5AppId) + File.separator + h5AppId + ".zip";
		PublicFunctions.deleteFile(new File(h5DownloadPath));
		if (isDeleteRootFile) {
			String h5AppPath = PublicFunctions.getFile(mContext, h5AppId) + "/" + h5AppId;
			PublicFunctions.deleteFile(new File(h5AppPath));
		}
	}
	
	//将30天前已处理的工单标记为未处理
	public void updateProcessedProblem(){
		// SQLite's datetime gives "yyyy-MM-dd HH:mm:ss" text thirty days back in local time, so
		// the comparison works only while submit times are stored in that same text form.
		String where = "biProblemUserId='" + mUserId + "' "
						+ "AND biProblemSubmitTime<datetime('now', 'localtime', '-30 day') "
						+ "AND isProcessed='1'";
		ContentValues values = new ContentValues();
		values.put("isProcessed", "0");
		mContentResolver.update(QPIPhoneProvider.BI_PROBLEM_URI, values, where, null);
	}

	/**
	 * Walks the same thirteen app ids, in the same order, that getH5AppList returns.
	 */
	public void initH5AppInfo() {
		initH5AppInfo("10007");
		initH5AppInfo("10016");
		initH5AppInfo("10032");
		initH5AppInfo("10044");
		initH5AppInfo("10047");
		initH5AppInfo("10050");
		initH5AppInfo("10001");
		initH5AppInfo("10004");
		initH5AppInfo("10011");
		initH5AppInfo("10062");
		initH5AppInfo("10070");
		initH5AppInfo("10080");
		initH5AppInfo("10090");
	}

	/**
	 * A fresh list on each call, so callers may change it freely.
	 */
	public List<String> getH5AppList() {
		List<String> list = new ArrayList<>();
		list.add("10007");
		list.add("10016");
		list.add("10032");
		list.add("10044");
		list.add("10047");
		list.add("10050");
		list.add("10001");
		list.add("10004");
		list.add("10011");
		list.add("10062");
		list.add("10070");
		list.add("10080");
		list.add("10090");
		return list;
	}

	private void initH5AppInfo(String h5AppId) {
	}

	public String getAppId(){
        return "build";
    }
}
