/*
 * Uploads this user's locally stored inspection tasks, records, attachment states and reading
 * times to the sync server, and updates the content provider rows to match each server reply. Each
 * submit method queries the provider for rows with a given sync value and builds a form map per
 * row. It posts the map with PublicFunctions.submitToServer, parses the reply with the shared
 * XMLParseTool, and on success writes sync '1' or the server-assigned ids back. Tasks with a draft
 * record are skipped by all three task/record loops, and the shouldStop flag set by syncStop ends
 * those loops at the next row. Running submitQpiTask, then submitNewQpiTask, then submitQpiDetail
 * lets rows moved to sync '3' or '0' by one step be picked up by the next step in the same pass.
 */
package com.talvifen.verification.data.net;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.talvifen.data.net.SyncInterface;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.UploadFileByUUID;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.attachement.AttachmentSyncTool;
import com.talvifen.util.checkpoint.CheckPointUtil;
import com.talvifen.util.sp.MySPUtilsName;
import com.selnedor.utility.PublicFunction;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Extends SyncInterface so a sync controller can drive the uploads and stop them through syncStop;
 * all provider access goes through the resolver taken from the constructor's context.
 */
public class QpiSyncUploadTool extends SyncInterface  {

	private Context mContext;
	/**
	 * Read once from shared preferences in the constructor and bound as a selection argument in
	 * every query, so a change of account needs a new instance.
	 */
	private String mUserAccount = null;
	private String mUserId = null;
	/**
	 * Obtained from mContext once and reused by every query and update in this class.
	 */
	private ContentResolver contentResolver = null;
	/**
	 * Shared parser for the task, record and reading-time replies; uploadReadTime creates its own
	 * instance instead.
	 */
	private XMLParseTool xmlParseTool = null;
	private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
	/**
	 * Non-null only when the constructor received an Activity; every progress message is posted
	 * through it, so with a plain Context no progress is reported at all.
	 */
	private Activity activity = null;
	/**
	 * Set only by syncStop and never reset, so after a stop each later call of the three row loops
	 * on this instance returns at its first row.
	 */
	private boolean shouldStop = false;

	/**
	 * Captures the account from preferences and decides whether progress can be posted by checking
	 * if the context is an Activity.
	 */
	public QpiSyncUploadTool(Context context,
			SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
		this.mContext = context;
		mUserAccount = MySPUtilsName.getSP(
				"userAccount", "");
		mUserId = MySPUtilsName.getSP(
				"userId", "");
		xmlParseTool = new XMLParseTool();
		contentResolver = mContext.getContentResolver();
		if (context instanceof Activity) {
			activity = (Activity) context;
		} else {
			activity = null;
		}
		this.listener = listener;
	}

	public void submitDetailAttachment() {
		submitDetailAttachment(null);
	}

	/**
	 * Marks the attachments of unsynced records for upload and then hands off to
	 * AttachmentSyncTool; a null or empty taskId covers all of this user's records.
	 */
	public void submitDetailAttachment(String taskId) {
		UserActionLog.out("XMHC", "Sync", "开始：上传附件");
		StringBuffer buffer1 = new StringBuffer();
		// The effective filter is sync '0' for this user, which already excludes the draft value
		// '2'; the optional serverTaskId clause below narrows it to one task.
		buffer1.append("sync").append("!='")
				.append("2").append("' and ")
				.append("sync") // and sync !=2 be appended to
								// filter tasks which save as
								// Draft.
				.append("='").append("0").append("' and ")
				.append("userAccount").append("= ? ");
		List<String> args1 = new ArrayList<String>();
		args1.add(mUserAccount);
		if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
			buffer1.append(" and ")
					.append("serverTaskId").append("= ? ");
			args1.add(taskId);
		}
		// One "?" placeholder per matching record, joined by commas: three records give "?,?,?"
		// with detailIds holding their serverTaskDetailId values in the same order, so the IN
		// clause binds correctly.
		StringBuilder queryDetail = new StringBuilder();
		List<String> detailIds = new ArrayList<String>();
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_DETAIL_URI, null,
				buffer1.toString(), args1.toArray(new String[0]), null);
		if (cursor != null) {
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				if (queryDetail.length() > 0) {
					queryDetail.append(",");
				}
				queryDetail.append("?");
				detailIds.add(String.valueOf(
						cursor.getString(cursor
								.getColumnIndex("serverTaskDetailId"))));
			}
			cursor.close();
			cursor = null;
		}
		// With no matching records nothing is updated and AttachmentSyncTool is not started.
		if (queryDetail.length() > 0) {
			// Only attachments still at status '3' that belong to one of the collected records are
			// moved to status '4'.
			String fileSelection = "status"
					+ "= '"
					+ "3"
					+ "' AND "
					+ "serverTaskDetailId"
					+ " IN (" + queryDetail.toString() + ")";

			ContentValues values = new ContentValues();
			values.put("status", "4");
			contentResolver.update(QPIPhoneProvider.TASK_ATTACHMENTS_URI, values, fileSelection,
					detailIds.toArray(new String[0]));

			// The attachment upload runs after the status update, so it sees the rows just moved
			// to '4'.
			UploadFileByUUID uuf = new UploadFileByUUID(mContext, listener);
			new AttachmentSyncTool(mContext, listener, uuf)
					.submitAttchments(null);
		}
		UserActionLog.out("XMHC", "Sync", "结束：上传附件");
	}

	/**
	 * Returns true when the joined record/task view has at least one record of this task with sync
	 * '2' and taskFrom '2'; a null cursor counts as false. The callers use this to leave the whole
	 * task out of the current pass.
	 */
	private boolean doHaveDetailInDraft(String serverTaskId) {
		boolean result = false;
		String selection = "qpi_detail.serverTaskId= ?"
				+ " and qpi_detail.sync = '2"
				+ "' and taskFrom='2'";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.DETAIL_AND_TASK_URI,
				new String[] { "serverTaskId" },
				selection, new String[] { String.valueOf(serverTaskId) }, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				UserActionLog.out("XMHC", "Sync", "带草稿的公司核查任务："+serverTaskId);
				result = true;
			}
			cursor.close();
			cursor = null;
		}

		return result;
	}

	public void submitNewQpiTask() {
		submitNewQpiTask(null);
	}

	/**
	 * Uploads tasks at sync '3' for this user, whether the account is the current or the original
	 * owner (the same account binds both placeholders). On success the server's id replaces the
	 * local serverTaskId on the task and on its non-draft records.
	 */
	public void submitNewQpiTask(String serverTaskID) {
		Cursor cursor;
		StringBuffer selection = new StringBuffer();
		selection.append("sync").append(" ='")
				.append("3").append("' and ( ")
				.append("userAccount").append(" = ? OR ")
				.append("originaluserAccount").append(" = ? )");
		List<String> selectionArgs = new ArrayList<String>();
		selectionArgs.add(mUserAccount);
		selectionArgs.add(mUserAccount);
		if (!PublicFunctions.isStringNullOrEmpty(serverTaskID)) {
			selection.append(" AND ").append("serverTaskId")
					.append(" = ?");
			selectionArgs.add(serverTaskID);
		}
		cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null,
				selection.toString(), selectionArgs.toArray(new String[0]), null);

		// With no rows the method only closes the cursor: no progress message and no log.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int totalCount = cursor.getCount();
			String submitResult = "";
			int progressCount = 0;
			// Progress is reported with message code 36, once as "0%" before the loop and once as
			// "100%" after it; rows in between send nothing.
			if (totalCount > 0 && activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						36, "0%", null,
						listener));
			}
			UserActionLog.out("XMHC", "Sync", "开始：上传客户端生成的任务");
			while (!cursor.isAfterLast()) {
				// Stopping closes the cursor and returns before the "100%" message and the end
				// log.
				if (shouldStop) {
					cursor.close();
					return;
				}
				/* Determine if there is a task draft belonged to this company task */
				String serverTaskId = cursor.getString(cursor
						.getColumnIndex("serverTaskId"));
				// A skipped task still counts toward progressCount, so the final total mixes
				// uploads and skips.
				if (doHaveDetailInDraft(serverTaskId)) {
					cursor.moveToNext();
					progressCount++;
					continue;
				}
				Map<String, String> properties = new HashMap<String, String>();
				properties.put("taskId", serverTaskId);
				properties.put("qpiId",
						cursor.getString(cursor
								.getColumnIndex("qpiId")));
				properties.put(
						"startTime",
						cursor.getString(cursor
								.getColumnIndex("startTime")));
				properties.put(
						"endTime",
						cursor.getString(cursor
								.getColumnIndex("endTime")));
				properties.put(
						"projectId",
						cursor.getString(cursor
								.getColumnIndex("projectId")));
				properties.put(
						"projectName",
						cursor.getString(cursor
								.getColumnIndex("project")));
				properties.put(
						"jobId",
						cursor.getString(cursor
								.getColumnIndex("taskPositionId")));
				String taskMaintainTaskId = cursor.getString(cursor
						.getColumnIndex("taskMaintainTaskId"));
				// Nullable columns are sent as "" instead of null; source and taskPlatform fall
				// back to "1" when empty.
				if (PublicFunctions.isStringNullOrEmpty(taskMaintainTaskId)) {
					taskMaintainTaskId = "";
				}
				properties.put("maintainTaskId", taskMaintainTaskId);
				String source = cursor.getString(cursor
						.getColumnIndex("taskFrom"));
				if (PublicFunctions.isStringNullOrEmpty(source)) {
					source="1";
				}
				properties.put("source", source);

				String ruleId = cursor.getString(cursor
						.getColumnIndex("taskCompanyTaskId"));
				if (ruleId == null) {
					ruleId = "";
				}
				properties.put("ruleId", ruleId);
				String evalScore = cursor.getString(cursor
						.getColumnIndex("taskCompanyScore"));
				if (evalScore == null) {
					evalScore = "";
				}
				properties.put("evalScore", evalScore);

				properties.put(
						"userAccount",
						cursor.getString(cursor
								.getColumnIndex("userAccount")));
				properties.put(
						"status",
						cursor.getString(cursor
								.getColumnIndex("status")));
				String submitTime = cursor.getString(cursor
						.getColumnIndex("submitTime"));
				// Spaces become underscores before sending, so "yyyy-MM-dd HH:mm:ss" is sent as
				// "yyyy-MM-dd_HH:mm:ss"; null or empty values are passed through unchanged.
				if (!TextUtils.isEmpty(submitTime)){
					submitTime = submitTime.replace(" ", "_");
				}
				properties.put("submitTime",
						submitTime);
				String mergeVerificationId = cursor.getString(cursor
						.getColumnIndex("mergeTaskId"));
				if (mergeVerificationId == null) {
					mergeVerificationId = "";
				}
				properties.put("mergeVerificationId", mergeVerificationId);
				String taskAddressIdstr = cursor.getString(cursor
						.getColumnIndex("taskDevicePatrAddrIds"));
				// Sent exactly as read, so it can be null, unlike most of the neighbouring fields.
				properties.put("taskdevicePartAddrIds", taskAddressIdstr);
				String isProblem = cursor
						.getString(cursor.getColumnIndex("isProblem"));
				if (isProblem == null) {
					isProblem = "";
				}
				properties.put("isProblem", isProblem);

				String samplingDesc = cursor.getString(cursor
						.getColumnIndex("taskDetailRecord"));
				if (samplingDesc == null) {
					samplingDesc = "";
				}
				properties.put("samplingDesc", samplingDesc);

				String verConclusional = cursor.getString(cursor
						.getColumnIndex("taskDetailConclusional"));
				if (verConclusional == null) {
					verConclusional = "";
				}
				properties.put("verConclusional", verConclusional);

				String rectStatu = cursor.getString(cursor
						.getColumnIndex("taskDetailStatus"));
				if (rectStatu == null) {
					rectStatu = "";
				}
				properties.put("rectStatu", rectStatu);

				String rectAccount = cursor.getString(cursor
						.getColumnIndex("taskDetailreCheckerAccount"));
				if (rectAccount == null) {
					rectAccount = "";
				}
				properties.put("rectAccount", rectAccount);
				String deadline = cursor.getString(cursor
						.getColumnIndex("taskDetailDeadLine"));
				if (deadline == null) {
					deadline = "";
				}
				properties.put("deadline", deadline);

				String punishName = cursor.getString(cursor
						.getColumnIndex("taskDetailPunishAccount"));
				if (punishName == null) {
					punishName = "";
				}
				properties.put("punishName", punishName);

				String punishCode = cursor.getString(cursor
						.getColumnIndex("taskDetialPunishScore"));
				if (punishCode == null) {
					punishCode = "";
				}
				properties.put("punishCode", punishCode);

				String createDate = cursor.getString(cursor
						.getColumnIndex("createDate"));
				if (PublicFunctions.isStringNullOrEmpty(createDate)) {
					createDate = "";
				}
				properties.put("createDate", createDate);

				String taskPlatForm = cursor.getString(cursor
						.getColumnIndex("taskPlatform"));
				if (PublicFunctions.isStringNullOrEmpty(taskPlatForm)) {
					taskPlatForm = "1";
				}
				properties.put("taskPlatform", taskPlatForm);

				//问题来源和问题模块
				String problemSource = cursor.getString(cursor
						.getColumnIndex("problemSource"));
				if (PublicFunctions.isStringNullOrEmpty(problemSource)) {
					problemSource = "";
				}
				properties.put("problemSource", problemSource);

				String problemMoudle = cursor.getString(cursor
						.getColumnIndex("problemMoudle"));
				if (PublicFunctions.isStringNullOrEmpty(problemMoudle)) {
					problemMoudle = "";
				}
				properties.put("problemMoudle", problemMoudle);

				InputStream is = null;
				String shffixMessage = null;
				// An IOException or IllegalStateException leaves shffixMessage null, which the
				// next check treats as a failed upload.
				try {
					is = PublicFunctions.submitToServer(
							"https://sync.example/mkf/sync_SyncDailyTask_uploadClientTaskNewTI.do",
							properties);
					shffixMessage = xmlParseTool.getTaskId(is);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Empty, "-1" and "-2" replies are failures: the id is added to the summary and
				// the row is left at sync '3', so the next call retries it.
				if (PublicFunctions.isStringNullOrEmpty(shffixMessage)
						|| "-1".equals(shffixMessage) || "-2".equals(shffixMessage)) {
					submitResult += shffixMessage + "上传失败" + "  \n ";
				} else {
					// On success the task row, found by its local _id, takes the server id and
					// sync '1'.
					Uri uri = ContentUris.withAppendedId(QPIPhoneProvider.TASK_URI_ID,
							cursor.getLong(cursor
									.getColumnIndex("_id")));
					ContentValues value = new ContentValues();
					value.put("serverTaskId",
							shffixMessage);
					value.put("sync", "1");
					contentResolver.update(uri, value, null, null);

					// The records are matched by the old serverTaskId still held in the local
					// variable, so this update must use that value, not the new one. Records that
					// are not drafts are re-keyed to the server id and reset to sync '0' so that
					// submitQpiDetail uploads them.
					ContentValues values = new ContentValues();
					values.put("serverTaskId",
							shffixMessage);
					values.put("sync", "0");
					String where = "serverTaskId"
							+ " = ? and "
							+ "sync" + " <> '"
							+ "2" + "'";
					contentResolver.update(QPIPhoneProvider.TASK_DETAIL_URI, values, where,
							new String[] { String.valueOf(serverTaskId) });
					progressCount++;
				}

				cursor.moveToNext();
			}
			cursor.close();
			cursor = null;
			if (totalCount > 0 && activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						36, "100%", null,
						listener));
			}
			// The failure summary and total are logged only when at least one upload failed.
			if (!PublicFunctions.isStringNullOrEmpty(submitResult)) {
				UserActionLog.out("XMHC", "Sync", "上传失败任务Id:" + submitResult + "\n 上传客户端生成的任务结束" + "\n 上传总数："
						+ progressCount);
			}
			UserActionLog.out("XMHC", "Sync", "结束：上传客户端生成的任务");
		} else {
			if (cursor != null) {
				cursor.close();
			}
			cursor = null;
		}
	}

	public void submitQpiTask() {
		submitQpiTask(null);
	}
	/**
	 * Sends status updates for tasks at sync '0' of this user (current or original owner),
	 * optionally for one serverTaskId. The reply code decides whether the row becomes synced, is
	 * moved to the client-created queue, or stays pending.
	 */
	public void submitQpiTask(String serverTaskId) {
		UserActionLog.out("XMHC", "Sync", "开始：上传服务器下载的任务 ");
		StringBuffer selection = new StringBuffer();
		selection.append("sync").append(" ='")
				.append("0").append("' and ( ")
				.append("userAccount").append(" = ? OR ")
				.append("originaluserAccount").append(" = ? )");
		List<String> selectionArgs = new ArrayList<String>();
		selectionArgs.add(mUserAccount);
		selectionArgs.add(mUserAccount);
		if (!PublicFunctions.isStringNullOrEmpty(serverTaskId)) {
			selection.append(" AND ").append("serverTaskId")
					.append(" = ?");
			selectionArgs.add(serverTaskId);
		}
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI,
				null, selection.toString(), selectionArgs.toArray(new String[0]), null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int count = cursor.getCount();
			// Progress uses message code 34, with "0%" before the loop and "100%" after it.
			if (count > 0 && activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						34, "0%", null,
						listener));
			}
			String factPartAddrNum = "";
			// Created once for the whole loop and asked for each task's completed check-point
			// locations below.
			CheckPointUtil cpUtil = new CheckPointUtil(mContext);
			String submitResult = "";
			int progressCount = 0;
			while (!cursor.isAfterLast()) {
				if (shouldStop) {
					cursor.close();
					return;
				}
				/* Determine if there is a task draft belonged to this company task */
				String currentTaskId = cursor.getString(cursor
						.getColumnIndex("serverTaskId"));
				if(doHaveDetailInDraft(currentTaskId)){
					cursor.moveToNext();
					progressCount++;
					continue;
				}
				String statu = cursor.getString(cursor
						.getColumnIndex("status"));
				String submitTime = cursor.getString(cursor
						.getColumnIndex("submitTime"));
				if (!TextUtils.isEmpty(submitTime)){
					submitTime = submitTime.replace(" ", "_");
				}
				String score = cursor.getString(cursor
						.getColumnIndex("taskCompanyScore"));
				if (PublicFunctions.isStringNullOrEmpty(score)) {
					score = "";
				}
				String mergeVerificationId = cursor.getString(cursor
						.getColumnIndex("mergeTaskId"));
				if (mergeVerificationId == null) {
					mergeVerificationId = "";
				}
				String taskPatrolDeadline = cursor.getString(cursor
						.getColumnIndex("taskPatrolDeadline"));
				if (PublicFunctions.isStringNullOrEmpty(taskPatrolDeadline)) {
					taskPatrolDeadline = "";
				}
				// Reset for every row so a count from the previous task is never sent with a task
				// that has no device part addresses.
				factPartAddrNum = "";
				String taskDevicePatrAddrIds = cursor.getString(cursor
						.getColumnIndex("taskDevicePatrAddrIds"));
				// Only tasks with device part addresses send a count: the size of the
				// done-location list from CheckPointUtil, for example "3" for three locations;
				// otherwise "" is sent.
				if(!PublicFunctions.isStringNullOrEmpty(taskDevicePatrAddrIds)){
					List list = cpUtil.getTaskDoneLocationList(
							currentTaskId, true,false);
					if(list!=null){
						factPartAddrNum = String.valueOf(list.size());
					}
				}
				String isProblem = cursor
						.getString(cursor.getColumnIndex("isProblem"));
				if (PublicFunctions.isStringNullOrEmpty(isProblem)) {
					isProblem = "";
				}
				Map<String, String> properties = new HashMap<String, String>();
				properties.put("taskId", currentTaskId);
				properties.put("statu", statu);
				properties.put("submitTime", submitTime);
				properties.put("score", score);
				properties.put("mergeVerificationId", mergeVerificationId);
				properties.put("taskPatrolDeadline", taskPatrolDeadline);
				properties.put("factPartAddrNum", factPartAddrNum);
				properties.put("taskDevicePatrAddrIds", taskDevicePatrAddrIds);
				properties.put("isProblem", isProblem);

				String samplingDesc = cursor.getString(cursor
						.getColumnIndex("taskDetailRecord"));
				if (PublicFunctions.isStringNullOrEmpty(samplingDesc)) {
					samplingDesc = "";
				}
				properties.put("samplingDesc", samplingDesc);

				String verConclusional = cursor.getString(cursor
						.getColumnIndex("taskDetailConclusional"));
				if (PublicFunctions.isStringNullOrEmpty(verConclusional)) {
					verConclusional = "";
				}
				properties.put("verConclusional", verConclusional);

				String rectStatu = cursor.getString(cursor
						.getColumnIndex("taskDetailStatus"));
				if (PublicFunctions.isStringNullOrEmpty(rectStatu)) {
					rectStatu = "";
				}
				properties.put("rectStatu", rectStatu);

				String rectAccount = cursor.getString(cursor
						.getColumnIndex("taskDetailreCheckerAccount"));
				if (PublicFunctions.isStringNullOrEmpty(rectAccount)) {
					rectAccount = "";
				}
				properties.put("rectAccount", rectAccount);
				String deadline = cursor.getString(cursor
						.getColumnIndex("taskDetailDeadLine"));
				if (PublicFunctions.isStringNullOrEmpty(deadline)) {
					deadline = "";
				}
				properties.put("deadline", deadline);

				String punishName = cursor.getString(cursor
						.getColumnIndex("taskDetailPunishAccount"));
				if (PublicFunctions.isStringNullOrEmpty(punishName)) {
					punishName = "";
				}
				properties.put("punishName", punishName);
				String punishCode = cursor.getString(cursor
						.getColumnIndex("taskDetialPunishScore"));
				if (PublicFunctions.isStringNullOrEmpty(punishCode)) {
					punishCode = "";
				}
				properties.put("punishCode", punishCode);
				String taskMaintainTaskId = cursor.getString(cursor
						.getColumnIndex("taskMaintainTaskId"));
				if (PublicFunctions.isStringNullOrEmpty(taskMaintainTaskId)) {
					taskMaintainTaskId = "";
				}
				properties.put("maintainTaskId", taskMaintainTaskId);

				// The read and arrival times are sent as stored, so a read time carrying the
				// "@failed" marker from uploadReadTime goes out with that marker.
				String readingDate = cursor.getString(cursor
						.getColumnIndex("readTime"));
				String arrivalDate = cursor.getString(cursor
						.getColumnIndex("arriveTime"));
				properties.put("readingDate", readingDate);
				properties.put("arrivalDate", arrivalDate);

				//CRM
				properties.put("questionType",cursor.getString(cursor
						.getColumnIndex("taskCRMCategoryId")));
				properties.put("questionTypeName",cursor.getString(cursor
						.getColumnIndex("taskCRMCategory")));

				InputStream is = null;
				// Starts at -1 so that a network or parse exception falls through to the failure
				// branch.
				int result = -1;
				try {
					is = PublicFunctions.submitToServer(
							"https://sync.example/mkf/sync_SyncDailyTask_updateTaskStatuTI.do", properties);
					result = xmlParseTool.getTaskResultCode(is);
					if(is!=null){
						is.close();
						is = null;
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.i("", "retCode:" + result);
				// A reply of -2 moves the task to sync '3', which is the value submitNewQpiTask
				// selects. The task is then uploaded as a new task by that method in a later step
				// or pass.
				if (result == -2) {
					Uri uri = ContentUris.withAppendedId(QPIPhoneProvider.TASK_URI_ID,
							cursor.getLong(cursor
									.getColumnIndex("_id")));
					ContentValues value = new ContentValues();
					value.put("sync", "3");
					contentResolver.update(uri, value, null, null);
					submitResult += currentTaskId + " 该任务为客户端生成 \n ";
				} else if (result==1 || result==0) {
					Uri uri = ContentUris.withAppendedId(QPIPhoneProvider.TASK_URI_ID,
							cursor.getLong(cursor
									.getColumnIndex("_id")));
					ContentValues value = new ContentValues();
					value.put("sync", "1");
					value.put("scanTimeAddress", "");
					contentResolver.update(uri, value, null, null);
					progressCount++;
				}else {
					submitResult += currentTaskId + "上传失败" + "  \n ";
				}
				cursor.moveToNext();
			}
			cursor.close();
			cursor = null;
			if (count > 0 && activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						34, "100%", null,
						listener));
			}
			if (!PublicFunctions.isStringNullOrEmpty(submitResult)) {
				UserActionLog.out("XMHC", "Sync", "上传失败任务Id:" + submitResult + "\n 上传客户端下载的任务结束" + "\n 上传总数："
						+ progressCount);
			}
			UserActionLog.out("XMHC", "Sync", "结束：上传服务器下载的任务 ");
		} else {
			if (cursor != null) {
				cursor.close();
			}
			cursor = null;
		}
	}

	public void submitQpiDetail() {
		submitQpiDetail(null);
	}

	/**
	 * Uploads this user's records at sync '0', oldest submitTime first. Returns true only when
	 * rows existed and the loop ran to its end. It returns false when there were no rows, when
	 * stopped, or at the first failed upload, and the remaining records stay at sync '0'.
	 */
	public boolean submitQpiDetail(String serverTaskId) {
		UserActionLog.out("XMHC", "Sync", "开始：上传记录 ");
		StringBuffer buffer = new StringBuffer();
		buffer.append("sync").append("= '")
				.append("0").append("' and ")
				.append("userAccount").append("= ? ");
		List<String> bufferArgs = new ArrayList<String>();
		bufferArgs.add(mUserAccount);
		if (!PublicFunctions.isStringNullOrEmpty(serverTaskId)) {
			buffer.append(" AND ")
					.append("serverTaskId")
					.append("= ?");
			bufferArgs.add(serverTaskId);
		}
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_DETAIL_URI, null,
				buffer.toString(), bufferArgs.toArray(new String[0]),
				"submitTime" + " ASC");
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int count = cursor.getCount();
			// Progress uses message code 35, with "0%" before the loop and "100%" only when the
			// loop finishes.
			if (count > 0 && activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						35, "0%", null,
						listener));
			}
			String submitResult = "";
			int progressCount = 0;
			// Read once per call and sent with every record as sync_version.
			int currentVersion = PublicFunction
					.getCurrentVersion(mContext);
			while (!cursor.isAfterLast()) {
				if (shouldStop) {
					cursor.close();
					return false;
				}
				Map<String, String> properties = new HashMap<String, String>();
				String taskId = cursor
						.getString(cursor
								.getColumnIndex("serverTaskId"));
				if(doHaveDetailInDraft(taskId)){
					cursor.moveToNext();
					progressCount++;
					continue;
				}
				properties.put("taskId", taskId);
				properties.put(
						"submitTime",
						cursor.getString(cursor
								.getColumnIndex("submitTime")));
				// checkType
				properties.put(
						"checkType",
						cursor.getString(cursor
								.getColumnIndex("checkType")));
				properties.put(
						"record",
						cursor.getString(cursor
								.getColumnIndex("record")));
				properties.put(
						"conclusion",
						cursor.getString(cursor
								.getColumnIndex("conclusion")));
				properties.put(
						"opinion",
						PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
								.getColumnIndex("opinion"))));
				properties.put(
						"toPunishScore",
						cursor.getString(cursor
								.getColumnIndex("toPunishScore")));
				properties.put(
						"reCheckerAccount",
						cursor.getString(cursor
								.getColumnIndex("reCheckerAccount")));
				properties.put(
						"publishName",
						cursor.getString(cursor
								.getColumnIndex("punishAccountName")));
				// An empty close status is sent as "0".
				String isClosed = cursor.getString(cursor
						.getColumnIndex("detailCloseStatus"));
				if (PublicFunctions.isStringNullOrEmpty(isClosed)) {
					isClosed = "0";
				}
				properties.put("isClosed", isClosed);
				// For closed records the record text is split on ";" and a fixed label prefix is
				// removed from each part. A record "A;B" gives unifiedRhetoric from "A" and
				// solution from "B"; a record without ";" gives an empty solution.
				if("1".equals(isClosed)){
					String record = cursor.getString(cursor
							.getColumnIndex("record"));
					String unifiedRhetoric = "";
					if(record.split(";").length>0){
						unifiedRhetoric = record.split(";")[0].replace("统一说辞:", "");
					}
					String solution = "";
					if(record.split(";").length>1){
						solution = record.split(";")[1].replace("解决方案:", "");
					}
					properties.put("unifiedRhetoric",unifiedRhetoric);
					properties.put("solution",solution);
				}
				String closeType = cursor.getString(cursor
						.getColumnIndex("taskCloseType"));
				if (PublicFunctions.isStringNullOrEmpty(closeType)) {
					closeType = "";
				}
				properties.put("closeType", closeType);
				properties.put(
						"recordId",
						cursor.getString(cursor
								.getColumnIndex("serverTaskDetailId")));
				properties.put(
						"status",
						cursor.getString(cursor
								.getColumnIndex("status")));
				// Stamped with the current time at upload, with spaces replaced by underscores,
				// not taken from the row.
				properties.put(
						"syncDate",
						PublicFunctions.getCurrentTime().replace(" ", "_"));
				properties.put("sync_version", String.valueOf(currentVersion));
				String inspectAccount = cursor.getString(cursor
						.getColumnIndex("userAccount"));
				if (PublicFunctions.isStringNullOrEmpty(inspectAccount)) {
					inspectAccount = "";
				}
				properties.put("inspectAccount", inspectAccount);
				String publishEvalScore = cursor
						.getString(cursor
								.getColumnIndex("taskDetailScore"));
				if (PublicFunctions.isStringNullOrEmpty(publishEvalScore)) {
					publishEvalScore = "";
				}
				properties.put("publishEvalScore", publishEvalScore);
				String submitDeadline = cursor.getString(cursor
						.getColumnIndex("taskDeadline"));
				// The deadline key is added only when the row has one, so the server receives no
				// deadline field at all otherwise.
				if (!PublicFunctions.isStringNullOrEmpty(submitDeadline)) {
					properties.put("deadline", submitDeadline);
				}
				String fileId = cursor
						.getString(cursor
								.getColumnIndex("fileId"));
				if(PublicFunctions.isStringNullOrEmpty(fileId)){
					fileId = "";
				}
				properties.put("fileId", fileId);
				String problemTypeId = cursor
						.getString(cursor
								.getColumnIndex("problemTypeId"));
				if(problemTypeId == null){
					problemTypeId = "";
				}
				// The column problemTypeId is sent under the key quesSortId.
				properties.put("quesSortId", problemTypeId);

				String latitude = cursor.getString(cursor
						.getColumnIndex("latitude"));
				String longitude = cursor.getString(cursor
						.getColumnIndex("longitude"));
				properties.put("longitude", longitude);
				properties.put("latitude", latitude);

				String isFirstRect = cursor.getString(cursor
						.getColumnIndex("taskDetailIsFirst"));
				if(PublicFunctions.isStringNullOrEmpty(isFirstRect)){
					isFirstRect = "";
				}
				properties.put("isFirstRect", isFirstRect);
				String gpsAddrStr = "";
				String devicePatrAddrIds = cursor.getString(cursor
						.getColumnIndex("devicePatrAddrIds"));
				if(!PublicFunctions.isStringNullOrEmpty(devicePatrAddrIds)){
					gpsAddrStr = devicePatrAddrIds;
				}
				properties.put("devicePatrAddrIds", gpsAddrStr);

				String checkedUserIds = cursor.getString(cursor
						.getColumnIndex("reviewedUserIds"));
				properties.put("checkedUserIds", PublicFunctions.getDefaultIfEmpty(checkedUserIds));
				String scanTimeAddress = cursor.getString(cursor
						.getColumnIndex("scanTimeAddress"));
				properties.put("scanTimeAddress",scanTimeAddress);
				properties.put("secuDisTime", cursor.getString(cursor
						.getColumnIndex("patrolDeadLine")));

				properties.put("subTaskId", cursor.getString(cursor
						.getColumnIndex("taskDetailSubTaskId")));
				properties.put("extendsColumn", cursor.getString(cursor
						.getColumnIndex("extemdsColumn")));
				properties.put("rectPlatform", cursor.getString(cursor
						.getColumnIndex("taskDetailPlatform")));
				properties.put("isSolutionConfirm", cursor.getString(cursor
						.getColumnIndex("isSolutionConfirm")));
				properties.put("finishTime", cursor.getString(cursor
						.getColumnIndex("finishTime")));
				properties.put("solutionInfo", cursor.getString(cursor
						.getColumnIndex("solutionInfo")));
				properties.put("pauseDeadline", PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor
						.getColumnIndex("pauseDeadline"))));
				properties.put("suspendCauseId", cursor.getString(cursor
						.getColumnIndex("suspendCauseId")));

				InputStream is = null;
				String result = null;
				try {
					is = PublicFunctions.submitToServer(
							"https://sync.example/mkf/sync_SyncDailyTask_uploadRecordTI.do",
							properties);
					result = xmlParseTool.getQpiDetailId(is);
					if (is != null) {
						is.close();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Empty, "-1" and "-2" replies abort the whole pass: the cursor is closed and
				// false is returned with no "100%" message and no end log.
				if (PublicFunctions.isStringNullOrEmpty(result)
						|| "-1".equals(result) || "-2".equals(result)) {
					cursor.close();
					return false;
				} else {
					// On success the record row, found by its _id, stores the server-assigned
					// record id and sync '1'.
					String from = cursor.getString(cursor
							.getColumnIndex("attachments"));
					String detailId = cursor
							.getString(cursor
									.getColumnIndex("serverTaskDetailId"));

					Uri uri = ContentUris
							.withAppendedId(
									QPIPhoneProvider.TASK_DETAIL_URI_ID,
									cursor.getLong(cursor
											.getColumnIndex("_id")));
					ContentValues value = new ContentValues();
					value.put("serverTaskDetailId",
							result);
					value.put("sync", "1");
					contentResolver.update(uri, value, null, null);

					// An attachment referenced by fileId is moved to status '4'.
					if (!PublicFunctions
							.isStringNullOrEmpty(fileId)) {
						ContentValues values = new ContentValues();
						values.put(
								"status",
								"4");
						contentResolver
								.update(QPIPhoneProvider.TASK_ATTACHMENTS_URI,
										values,
										"fileId"
												+ "= ? ", new String[] { fileId });
					}

					// When the attachments column is "1", attachments still at status '3' under
					// the old record id are re-keyed to the server id and moved to status '4'.
					// detailId was read before the row update, so it still holds the old id.
					if ("1".equals(from)) {
						ContentValues values = new ContentValues();
						values.put("serverTaskDetailId", String.valueOf(result));
						values.put(
								"status",
								"4");
						contentResolver
								.update(QPIPhoneProvider.TASK_ATTACHMENTS_URI,
										values,
										"serverTaskDetailId"
												+ "= ?"
												+ " and status= '"
												+ "3"
												+ "'", new String[] { String.valueOf(detailId) });
					}
					// Counts only uploaded records and skipped draft tasks.
					progressCount++;
				}
				cursor.moveToNext();
			}
			cursor.close();
			cursor = null;
			if (count > 0 && activity != null) {

				activity.runOnUiThread(new SyncMessageDistribution(
						35, "100%", null,
						listener));
			}
			if (!PublicFunctions.isStringNullOrEmpty(submitResult)) {
				UserActionLog.out("XMHC", "Sync", "上传失败的记录Id: " + "\n\n 上传记录结束" + "\n 上传总数："
						+ progressCount);
			}
			UserActionLog.out("XMHC", "Sync", "结束：上传记录 ");
			return true;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			cursor = null;
			return false;
		}
	}

	/**
	 * Marks overdue open tasks: status '1', a close status that is not '1' or '2' (or is null),
	 * sync other than '4', and an endTime before the start of today. Each of these gets status 4
	 * and sync '0', so submitQpiTask uploads the new status later.
	 */
	public void upDataOverDueTaskStatus() {
		ContentValues values = new ContentValues();
		// The cutoff is today's date plus " 00:00:00". The comparison is a string comparison, so
		// it orders correctly only for endTime values in the same "yyyy-MM-dd HH:mm:ss" form.
		String stringDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
				.format(new Date());
		String endTime = stringDate + " 00:00:00";
		String selection = "(" + "userAccount" + "= ?"
				+ ")" + " " + " and "
				+ "status" + " = '" + String.valueOf(1) + "'"
				+ " AND (" + "taskCloseStatus" + " NOT IN ( '"
				+ "1" + "','"
				+ "2"
				+ "' ) OR " + "taskCloseStatus" + " IS NULL) AND "
				+ "sync" + "!='" + "4"
				+ "' AND " + "endTime" + " < '" + endTime + "'";

		String[] selectionArgs = new String[] { mUserAccount };
		// This query only counts the matching rows for the log; the update below repeats the same
		// selection and arguments.
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null, selection, selectionArgs,
				null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				UserActionLog.out("XMHC", "Sync",
						"更新待办中已经过期的任务的状态 数量:" + cursor.getCount());
			}
			cursor.close();
		}

		values.put("status", 4);
		values.put("sync", "0");
		contentResolver.update(QPIPhoneProvider.TASK_URI, values, selection, selectionArgs);
	}

	/**
	 * 上传上传失败的阅读时间
	 */
	public void uploadFailedReadTime() {
		// Collects every task of this user whose readTime ends with "@failed", the marker
		// uploadReadTime adds when a read time could not be sent. All of them go up in one
		// request, and the marker is removed only when the server replies "1".
		UserActionLog.out("XMHC", "Sync", "开始：上传没有上传的阅读时间");
		JSONArray array = new JSONArray();
		JSONObject object = null;
		String uploadReadTiemResult = null;
		String taskId = null;
		String readTime = null;
		String where = "userAccount" + " = ?" + " AND " + "readTime" + " like '%@failed'";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, new String[]{
				"serverTaskId", "readTime"}, where, new String[] { mUserAccount }, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Each task becomes {"taskId": ..., "readingDate": ...}; the stored readTime,
				// marker included, is what gets sent.
				object = new JSONObject();
				taskId = cursor.getString(cursor.getColumnIndex("serverTaskId"));
				readTime = cursor.getString(cursor.getColumnIndex("readTime"));
				try {
					object.put("taskId", taskId);
					object.put("readingDate", readTime);
					array.put(object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				cursor.moveToNext();
			}
		}
		
		if (array.length() > 0) {
			InputStream is = null;
			Map<String, String> map = new HashMap<String, String>();
			// The whole batch goes in one form field, jsonStr, holding the JSON array text.
			map.put("jsonStr", array.toString());
			try {
				is = PublicFunctions.submitToServer("https://sync.example/mkf/sync_SyncDailyTask_updateTaskReadingDateTI.do", map);
				uploadReadTiemResult = xmlParseTool.getUploadReadTiemResult(is);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			// Any reply other than "1", including a failed request, leaves every row marked so the
			// next call sends them again.
			if ("1".equals(uploadReadTiemResult)) {
				// The same cursor is rewound and walked again, so the rows cleared here are
				// exactly the rows that were sent.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					taskId = cursor.getString(cursor.getColumnIndex("serverTaskId"));
					readTime = cursor.getString(cursor.getColumnIndex("readTime"));
					// strip the "@failed" suffix
					readTime = readTime.substring(0, readTime.length() - 7);
					ContentValues values = new ContentValues();
					values.put("readTime", readTime);
					contentResolver.update(QPIPhoneProvider.TASK_URI, values, "serverTaskId" + " = ?", new String[] { String.valueOf(taskId) });
					cursor.moveToNext();
				}
				
			}
		}
		// Closed only here because the cursor is reused for the second walk after a successful
		// upload.
		if (cursor != null) {
			cursor.close();
		}
		
		UserActionLog.out("XMHC", "Sync", "结束：上传没有上传的阅读时间");
	}
	
	/**
	 * 更新单条任务的阅读时间
	 *
	 * @param taskId
	 *            :任务ID
	 */
	public void uploadReadTime(String taskId) {
		// Sets checkedFlag to '1' on the task first, whether or not the read time can be sent.
		UserActionLog.out("XMHC", "Sync", "开始：上传单条任务的阅读时间");
		
		ContentValues values = new ContentValues();
		values.put("checkedFlag", "1");
		String where = "serverTaskId"
				+ " = ?";
		String[] whereArgs = new String[] { String.valueOf(taskId) };
		contentResolver.update(QPIPhoneProvider.TASK_URI, values, where, whereArgs);
		
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, new String[]{
				"serverTaskId", "readTime"}, where, whereArgs, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String readTime = cursor.getString(cursor.getColumnIndex("readTime"));
			// A read time is set and uploaded only when none is stored yet, so the first recorded
			// read time is kept. A value already carrying "@failed" is left to
			// uploadFailedReadTime.
			if (PublicFunctions.isStringNullOrEmpty(readTime)) {
				readTime = PublicFunctions.getCurrentTime();
				String uploadReadTiemResult = null;
				// Without a network the request is skipped and the result stays null, which stores
				// the time with the "@failed" marker below.
				if (PublicFunctions.isNetworkAvailable(mContext)) {
					try {
						JSONArray array = new JSONArray();
						JSONObject object = new JSONObject();
						object.put("taskId", taskId);
						object.put("readingDate", readTime);
						array.put(object);
						InputStream is = null;
						XMLParseTool parseTool = new XMLParseTool();
						Map<String, String> map = new HashMap<String, String>();
						map.put("jsonStr", array.toString());
						is = PublicFunctions.submitToServer("https://sync.example/mkf/sync_SyncDailyTask_updateTaskReadingDateTI.do", map);
						uploadReadTiemResult = parseTool.getUploadReadTiemResult(is);
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				values.clear();
				// Only a reply of "1" stores the plain time; anything else stores it as time +
				// "@failed" for uploadFailedReadTime to retry.
				if (PublicFunctions.isStringNullOrEmpty(uploadReadTiemResult) || !"1".equals(uploadReadTiemResult)) {
					values.put("readTime", readTime + "@failed");
				} else {
					values.put("readTime", readTime);
				}
				contentResolver.update(QPIPhoneProvider.TASK_URI, values, where, whereArgs);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		UserActionLog.out("XMHC", "Sync", "结束：上传单条任务的阅读时间");
	}

	/**
	 * Sets the flag before delegating, so a loop checking shouldStop sees it on its next row.
	 */
	@Override
 	public void syncStop() {
		shouldStop = true;
		super.syncStop();
	}

	@Override
	public void syncStopAttach() {

	}
}
