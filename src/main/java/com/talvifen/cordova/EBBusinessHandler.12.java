package com.talvifen.cordova;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.building.inspection.model.BIPatrolRecord;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemDetail;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.receiver.ProblemReceiver;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.net.bean.RecordBean;
import com.talvifen.net.http.WorkOrderNet;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaEBBusinessCall;
import com.talvifen.util.threadmanage.RxJavaRunMainCall;
import com.network.retrofit.utils.NetWorkLogUtil;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin that runs building-inspection sync work for the web layer. Each handler replies
 * through its CallbackContext, and failures are reported as ERROR with the data_error or
 * upload_fail string.
 */
public class EBBusinessHandler extends CordovaPlugin {

	private static final String TAG;
	private Activity activity;

	private void uploadAttachment(final JSONArray data, final CallbackContext callbackContext) {
		NetWorkLogUtil.logE(TAG, "uploadAttachment  " + AppSetUtils.getGsonStr(data));
		new RxJavaRunMainCall() {

			@Override
			public void finishTask() {

				new RxJavaEBBusinessCall() {
					@Override
					public PluginResult runTask() {
						String message = "";
						try {
							String strParams = data.getString(0);
							JSONObject jsonObject = new JSONObject(strParams);
							String mRecordId = jsonObject.optString("recordId");
							String problemId = jsonObject.optString("problemId");
							String fileIds = jsonObject.optString("fileIds");

							String userId = MySPUtilsName.getSP("userId", "");

							ContentResolver contentResolver = activity.getContentResolver();
							BISync mSync = new BISync(activity,null);

							// Only one source is used, in this order: problemId, then recordId,
							// then fileIds. If all three are empty, the reply is OK with an empty
							// message.
							if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
								List<String> detailIds = new ArrayList<String>();
								String selectionDetail = "biProblemId=? AND userId=?";
								String[] selectionDetailArgs = new String[]{problemId, userId};
								Cursor cursorDetail = contentResolver.query(QPIPhoneProvider.BI_DETAIL_URI, null, selectionDetail, selectionDetailArgs, null);
								if (cursorDetail != null) {
									// The cursor is placed before the first row so that the
									// moveToNext loop visits every row, starting with the first.
									cursorDetail.moveToPosition(-1);
									while (cursorDetail.moveToNext()) {
										BIProblemDetail problemDetail = new BIProblemDetail();
										problemDetail.initWithCursor(cursorDetail);
										detailIds.add(problemDetail.getProblemDetailId());
									}
									cursorDetail.close();
								}
								// This submits attachments for every detail of the problem owned
								// by the current user. On success the message is the problemId. On
								// failure the message stays empty, but the status is still OK.
								if (mSync.submitAttachmentWithRecordIds(PublicFunctions.getFilterString(detailIds), null)) {
									message = problemId;
								}
							} else if (!PublicFunctions.isStringNullOrEmpty(mRecordId)) {
								// On success the message echoes the record id. On failure it stays
								// empty, and the status is still OK.
								if (mSync.submitAttachmentWithRecordIds(mRecordId, null)) {
									message = mRecordId;
								}
							} else if (!PublicFunctions.isStringNullOrEmpty(fileIds)) {
								mSync.submitAttachmentWithFileIds(fileIds);
								// The message lists the file ids that have no attachment result
								// value after submission, joined by commas. For example, with
								// "a,b,c" and only b lacking a value, the message is "b".
								String[] fileIdsArr = fileIds.split(",");
								for (String fileId : fileIdsArr) {
									if (mSync.getAttachmentResultValue(fileId) == null) {
										if (message.length() > 0) {
											message += ",";
										}
										message += fileId;
									}
								}
							}
							// OK is returned even when nothing was uploaded, so callers must read
							// the message. Only an exception leads to the ERROR below.
							return new PluginResult(PluginResult.Status.OK, message);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
					}

				}.start(callbackContext);
			}
		}.start();
	}

	private void improperWorkOrderClose(final JSONArray data, final CallbackContext callbackContext) {
		try {
			// Only a JSONException from reading the arguments is turned into an ERROR reply here.
			// Otherwise the reply comes from the back() callback.
			WorkOrderNet.uploadQuesByImproper(saveProblemDetail(data.get(0)), activity, new IPubBack.backParams<PluginResult>() {
				@Override
				public void back(PluginResult pluginResult) {
					callbackContext.sendPluginResult(pluginResult);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error)));
		}

	}

	private void uploadRecord(final JSONArray data, final CallbackContext callbackContext) {
		new RxJavaEBBusinessCall() {
			private String resultStr;

			@Override
			public PluginResult runTask() {
				try {
					Object detail = data.get(0);
					List<BIProblemDetail> mTempList = saveProblemDetail(detail);
					BISync mSync = new BISync(activity,null);
					mSync.submitProblemDetail(mTempList, new BISync.SyncListener() {
						@Override
						public void onLoad(String result) {

							// The result is read right after submitProblemDetail returns, so
							// onLoad must already have run by then. A missing or non-object result
							// ends in the catch block and returns ERROR.
							resultStr = result;
						}
					});
					// resultStr has to hold a JSON object string for the reply to be OK.
					return new PluginResult(PluginResult.Status.OK, new JSONObject(resultStr));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
			}
		}.start(callbackContext);

	}

	private void uploadFinishProblem(final JSONArray data, final CallbackContext callbackContext) {
		try {
			final JSONObject problemObject = data.getJSONObject(0);
			final BIProblem mProblem = new BIProblem();
			mProblem.initWithJson(problemObject.toString());
			final String resultStr = data.getString(1);
			final String attachmentJson = data.getString(2);
			// Argument layout: 0 is the problem object, 1 is both the record JSON and the detail,
			// 2 is the attachment JSON, and 3 is the verify flag. Index 1 is read twice, once as a
			// string and once as a raw value.
			final Object detail = data.get(1);
			final boolean isVerify = data.getBoolean(3);

			if (isVerify) {
				RecordBean recordBean = AppSetUtils.transGson(resultStr, RecordBean.class);
				if (recordBean == null) {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error)));
					return;
				}
				WorkOrderNet.quesOrderTaskFinish(mProblem, recordBean, isVerify, new IPubBack.iBackWorker() {
					@Override
					public void back(PluginResult result, boolean isSuccess) {
						// The reply is sent before the local save, so the web layer does not wait
						// for the database write.
						callbackContext.sendPluginResult(result);
						if (isSuccess && detail != null) {
							// 保存处理记录信息
							Object mDetail = transProblemDetail(detail);
							try {
								// The server accepted the finish, so the locally saved copy is
								// marked as synced.
								problemObject.put("syncStatus", "1");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							saveProblemData(problemObject.toString(), mDetail, attachmentJson);
						}
					}
				});

			} else {
				try {
					BIProblem problem = saveProblemData(problemObject.toString(), detail, attachmentJson);
					// 处置任务状态发生变化
						if (!QPIConstants.TEMP_NOT_SYNC.equals(mProblem.getIsSync()) && PublicFunctions.checkIsAutoSync(activity)) {
							Intent intent = new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_OPERATE");
							intent.putExtra("CLASS_NAME", ProblemReceiver.class.getName());
							intent.putExtra("PROBLEM", problem);
							PublicFunctions.sendBroadcast(activity, intent);
						}
					activity.sendBroadcast(new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_CHANGE"));
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
				} catch (Exception e) {
					e.printStackTrace();
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error)));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error)));
		}
	}

	private void uploadProblem(final JSONArray data, final CallbackContext callbackContext) {
		new RxJavaEBBusinessCall() {
			@Override
			public PluginResult runTask() {
				try {

					JSONObject obj = data.getJSONObject(0);
					BIProblem problem = new BIProblem();
					problem.initWithJson(obj.toString());
					JSONObject json = new JSONObject();
					BISync mSync = new BISync(activity,null);
					mSync.submitProblem(problem);
					// The result is looked up under the problem id plus "_result", for example
					// "P1_result". A null result gives an ERROR reply.
					EbeiErrorCode result = mSync.getSubmitProblemR(problem.getProblemId() + "_result");
					if (result == null) {
						return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
					} else {
						JSONObject objT = new JSONObject();
						objT.put("code", result.getErrorCode());
						objT.put("message", result.getErrorMsg());
						// The data field is added only when a result object exists and its text
						// form is non-empty.
						if (result.getResult() != null && !PublicFunctions.isStringNullOrEmpty(result.getResult().toString())) {
							objT.put("data", new JSONObject(AppSetUtils.getGsonStr(result.getResult())));
						}
						return new PluginResult(PluginResult.Status.OK, objT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));

			}
		}.start(callbackContext);

	}

	/**
	 * This runs directly on the calling thread and is not wrapped in an RxJavaEBBusinessCall.
	 */
	private void uploadPatrolRecordJs(final JSONArray data, CallbackContext callbackContext) {
		NetWorkLogUtil.logE(TAG, "uploadOfflinePatrolList  " + AppSetUtils.getGsonStr(data));

		try {
			String mStr = data.getString(0);
			JSONObject jsonObject = new JSONObject(mStr);
			String mRecordId = jsonObject.optString("recordId");
			String userId = MySPUtilsName.getSP("userId", "");
			// Only unsynced (sync='0') records of the current user with this record id are picked
			// up, oldest ID first.
			String selection = "userId=? and sync='0' and " + QPITableCollumns.CN_RECORD_ID + "=?";
			String[] selectionArgs = new String[]{userId, mRecordId};
			List<BIPatrolRecord> mList = new ArrayList<BIPatrolRecord>();
			Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PATROL_RECORD_URI, null, selection, selectionArgs, "ID ASC");
			if (null != cursor && !cursor.isClosed() && cursor.getCount() > 0) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					BIPatrolRecord patrolRecord = new BIPatrolRecord();
					patrolRecord.initWithCursor(cursor);
					mList.add(patrolRecord);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			BISync mSync = new BISync(activity,null);
			List<BIPatrolRecord> mT = mSync.submitPatrolRecord(mList);
			// A null return from submitPatrolRecord means the record upload failed. That is the
			// only case reported as upload_fail, apart from bad JSON.
			if (mT != null) {
				boolean b = mSync.submitAttachmentWithRecordIds(mRecordId);
				// An attachment upload failure is only logged, and the reply is still OK.
				if (!b) {
					NetWorkLogUtil.logE("附件上传出错");
				}
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
			} else {
				NetWorkLogUtil.logE("离线巡检上传出错");
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.upload_fail)));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.upload_fail)));
		}
	}

	/**
	 * 将未同步的巡检记录标记为已同步
	 *
	 * @param jsonArray      JSONArray
	 * @param callbackContext CallbackContext
	 */
	private void deleteofflinepatrollist(JSONArray jsonArray,
										 CallbackContext callbackContext) {
		NetWorkLogUtil.logE(TAG, "uploadOfflinePatrolList  " + AppSetUtils.getGsonStr(jsonArray));

		try {
			String mStr = jsonArray.getString(0);
			JSONObject jsonObject = new JSONObject(mStr);
			String mRecordId = jsonObject.optString("recordId");
			String userId = MySPUtilsName.getSP("userId", "");
			// An empty record id is rejected before any query is run.
			if (TextUtils.isEmpty(mRecordId)) {
				callbackContext.sendPluginResult(new PluginResult(
						PluginResult.Status.ERROR,
						"数据有误,记录ID不存在"));
				return;
			}
			String selection = "userId=? and "
					+ "sync='0' and "
					+ QPITableCollumns.CN_RECORD_ID + "=?";
			String[] selectionArgs = new String[]{userId, mRecordId};
			List<BIPatrolRecord> mList = new ArrayList<BIPatrolRecord>();
			ContentResolver contentResolver = activity.getContentResolver();
			Cursor cursor = contentResolver.query(
					QPIPhoneProvider.BI_PATROL_RECORD_URI, null, selection,
					selectionArgs, "ID ASC");
			if (null != cursor && !cursor.isClosed() && cursor.getCount() > 0) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					BIPatrolRecord patrolRecord = new BIPatrolRecord();
					patrolRecord.initWithCursor(cursor);
					mList.add(patrolRecord);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			// When no unsynced record matches, nothing is updated and the reply is still OK.
			for (BIPatrolRecord record : mList) {
				ContentValues values = new ContentValues();
				values.put("sync", "1");
				record.insertOrUpdate(values);// 更新巡检记录状态
				ContentValues values2 = new ContentValues();
				values2.put("status", "1");
				// The limit of -1 keeps trailing empty pieces. For example, "a,b," yields three
				// ids (including an empty one), three "?" placeholders, and a whereArgs array of
				// length four.
				String[] recordIds = mRecordId.split(",", -1);
				String[] whereArgs = new String[recordIds.length + 1];
				// Slot 0 of whereArgs binds the first "?" in the where clause. The ids fill slots
				// 1 to n in order, matching the placeholders.
				whereArgs[0] = userId;
				StringBuilder placeholders = new StringBuilder();
				for (int i = 0; i < recordIds.length; i++) {
					if (i > 0) {
						placeholders.append(",");
					}
					placeholders.append("?");
					whereArgs[i + 1] = recordIds[i];
				}
				String where = "biDetailId = ? AND "
						+ "biDetailId IN ("
						+ placeholders + ")";
				contentResolver.update(QPIPhoneProvider.BI_ATTACHMENT_URI,
						values2, where, whereArgs);// 更新附件信息
			}
			callbackContext.sendPluginResult(new PluginResult(
					PluginResult.Status.OK));
		} catch (JSONException e) {
			e.printStackTrace();
			callbackContext.sendPluginResult(new PluginResult(
					PluginResult.Status.ERROR,
					QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error)));
		}
	}

	private void deletelineorderlist(final JSONArray jsonArray, final CallbackContext callbackContext) {

		try {
			String mStr = jsonArray.getString(0);
			final String userId = MySPUtilsName.getSP("userId", "");
			// The first argument is the problem id itself. An empty value is rejected.
			if (TextUtils.isEmpty(mStr)) {
				callbackContext.sendPluginResult(new PluginResult(
						PluginResult.Status.ERROR,
						"数据有误,记录ID不存在"));
				return;
			}
			// Only unsynced problems of the current user with this id are processed.
			String problemSelection = "biProblemUserId=? and "
					+ "biProblemSync='0' and "
					+ "biProblemId=? ";
			String[] problemSelectionArgs = new String[]{userId, mStr};
			List<BIProblem> problemList = new ArrayList<BIProblem>();
			Cursor cursorProblem = activity.getContentResolver().query(
					QPIPhoneProvider.BI_PROBLEM_URI, null, problemSelection,
					problemSelectionArgs, "ID ASC");
			if (null != cursorProblem && !cursorProblem.isClosed()
					&& cursorProblem.getCount() > 0) {
				for (cursorProblem.moveToFirst(); !cursorProblem.isAfterLast(); cursorProblem
						.moveToNext()) {
					BIProblem mProblem = new BIProblem();
					mProblem.initWithCursor(cursorProblem);
					// Full related info is loaded so that getInsertDBValues writes back a complete
					// row and not just the sync flag.
					mProblem.initAllInfoWithId();
					problemList.add(mProblem);
				}
			}
			if (cursorProblem != null) {
				cursorProblem.close();
			}
			for (BIProblem mProblem : problemList) {
				ContentValues problemValues = mProblem.getInsertDBValues();
				problemValues.put("biProblemSync", "1");
				mProblem.insertOrUpdate(problemValues);
				// Attachment status is updated after the problem row is marked synced. Errors in
				// that step are swallowed inside deleteAttachFile and do not change the reply.
				deleteAttachFile(mProblem);
			}

			callbackContext.sendPluginResult(new PluginResult(
					PluginResult.Status.OK));
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.sendPluginResult(new PluginResult(
					PluginResult.Status.ERROR,
					QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error)));
		}
	}

	private void deleteAttachFile(BIProblem mProblem) {
		try {
			ContentResolver contentResolver = activity.getContentResolver();
			String userId = MySPUtilsName.getSP("userId", "");
			String detailId = "";
			// This detail lookup is not filtered by user. Only the newest detail, by submit time,
			// is used.
			String selection = "biProblemId=?";
			// 查询该问题记录的最晚处理记录的ID
			Cursor cursor = contentResolver.query(
					QPIPhoneProvider.BI_DETAIL_URI, null, selection,
					new String[]{mProblem.getProblemId()},
					"biDetailSubmitTime DESC");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					detailId = cursor.getString(cursor
							.getColumnIndex("biDetailId"));
				}
				cursor.close();
			}
			// With no detail found, no attachments are touched.
			if (!PublicFunctions.isStringNullOrEmpty(detailId)) {
				// 根据明细ID和用户ID查询附件信息
				selection = "biDetailId=? AND attachmentUserId=?";
				cursor = contentResolver.query(QPIPhoneProvider.BI_ATTACHMENT_URI, null, selection, new String[]{detailId, userId}, null);
				if (cursor != null) {
					cursor.moveToPosition(-1);
					while (cursor.moveToNext()) {
						QPIAttachmentBean attachmentBean = new QPIAttachmentBean();
						attachmentBean.initWithCursor(cursor);

						ContentValues values = new ContentValues();
						values.put("status", "1");
						String where = "fileId = ?";
						List<String> whereArgs = new ArrayList<String>();
						whereArgs.add(attachmentBean.getFileId());

						// biDetailId is added to the filter only when the bean carries a server
						// detail id. Otherwise every row with that fileId gets status 1.
						if (!PublicFunctions.isStringNullOrEmpty(attachmentBean.getServerTaskDetailId())) {
							where += " AND biDetailId = ?";
							whereArgs.add(attachmentBean.getServerTaskDetailId());
						}

						contentResolver.update(QPIPhoneProvider.BI_ATTACHMENT_URI, values, where, whereArgs.toArray(new String[0]));
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			NetWorkLogUtil.logE(TAG, "删除工单记录发生出错");
		}

	}

	private void deleteProblem(final JSONArray data, final CallbackContext callbackContext) {
		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				try {
					String problemId = data.getString(0);
					BIProblem problem = new BIProblem();
					problem.setProblemId(problemId);
					// The problem is loaded fully from its id before deletion, so ProblemTaskUtil
					// sees its stored state.
					problem.initAllInfoById();
					ProblemTaskUtil taskUtil = new ProblemTaskUtil(activity);
					taskUtil.deleteProblem(problem);
					return new PluginResult(PluginResult.Status.OK);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
			}
		}.start(callbackContext);

	}

	private void deleteAttachment(final JSONArray data, final CallbackContext callbackContext) {
		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				try {
					String attachmentId = data.getString(0);
					ProblemTaskUtil taskUtil = new ProblemTaskUtil(activity);
					taskUtil.deleteAttachment(attachmentId);
					return new PluginResult(PluginResult.Status.OK);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
			}
		}.start(callbackContext);

	}

	/**
	 * 刷新验房任务列表
	 *
	 * @param data           JSONArray
	 * @param callbackContext CallbackContext
	 */
	private void refreshHouseCheckTaskList(final JSONArray data, final CallbackContext callbackContext) {
		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				try {
					BISync mSync = new BISync(activity,null);
					// The reply is OK once loading returns without throwing. Any exception becomes
					// data_error.
					mSync.loadDataTasksFromServer();
					return new PluginResult(PluginResult.Status.OK);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
			}
		}.start(callbackContext);

	}

}
