package com.talvifen.cordova;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemDetail;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.StringUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaEBBusinessCall;
import com.network.retrofit.utils.NetWorkLogUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 业务处理handler.
 */
public class EBBusinessHandler extends CordovaPlugin {
	private Activity activity;
	private Object problemDetailById = new Object();

	/**
	 * 请求问题详情,参数为问题id
	 * 
	 * @param data
	 * @param callbackContext
	 */
	private void getProblemDetailById(final JSONArray data,
			final CallbackContext callbackContext) {
		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				// All detail requests on this handler run one at a time, so a submit and reload
				// from one request cannot interleave with another request reading the same rows.
				synchronized (problemDetailById) {
					String problemId;
					JSONObject paramsObject = null;
					try {
						paramsObject = new JSONObject(data.getString(0));
						problemId = paramsObject.optString("quesTaskId");
						String taskCategory = paramsObject
								.optString("biProblemCategory");
						boolean shouldRefresh = paramsObject.optBoolean(
								"shouldRefresh", false);
						List<BIProblemDetail> biProblemDetailList = new ArrayList<BIProblemDetail>();
						Map<String, List<QPIAttachmentBean>> attachmentListMap = new HashMap<String, List<QPIAttachmentBean>>();
						String userId = (String) MySPUtilsName.getSP("userId", "");
						// A refresh without a network fails at once, before any database work.
						if (shouldRefresh
								&& !PublicFunctions
										.isNetworkAvailable(activity)) {
							JSONObject json = new JSONObject();
							json.put("code", "-1");
							json.put("message", "网络不可用");
							return new PluginResult(PluginResult.Status.ERROR,
									json);
						}
						BIProblem biProblem = new BIProblem();
						biProblem.setProblemId(problemId);
						biProblem.initWithProblemId();
						StringBuffer selection = new StringBuffer();
						selection.append("biProblemId")
								.append("=?")
								.append(" AND ")
								.append("userId").append("=?");
						String[] selectionArgs = new String[] { problemId, userId };
						ContentResolver resolver = activity
								.getContentResolver();
						Cursor detailCursor = resolver.query(
								QPIPhoneProvider.BI_DETAIL_URI, null,
								selection.toString(), selectionArgs,
								"biDetailSubmitTime ASC");
						List<String> detailIdList = new ArrayList<String>();
						boolean detailEmpty;
						
						// A null cursor counts as not empty, so a failed query alone does not
						// trigger a sync.
						detailEmpty = detailCursor != null ? detailCursor
								.getCount() == 0 : false;
						boolean isEmpty = PublicFunctions.isStringNullOrEmpty(biProblem
								.getStatus()) || detailEmpty;
						// Syncs only when a refresh is asked for or local data is missing (no
						// status or no detail rows), and only with a network. With no network and
						// no local data, the status check below answers -2.
						if ((shouldRefresh || isEmpty)
								&& PublicFunctions
										.isNetworkAvailable(activity)) {
							BISync biSync = new BISync(activity, null);
							// Local changes are submitted before loading, so a reload cannot
							// overwrite unsent edits. The load runs only if the submit succeeded.
							boolean success = biSync
									.submitProblemInfo(problemId);
							if (success) {
								biSync.loadProblemInfo(problemId, taskCategory);
							} else {
								// A failed submit is an error only on an explicit refresh.
								// Otherwise the local data is returned as it stands.
								if (shouldRefresh) {
									EbeiErrorCode errorCode = biSync
											.getSubmitProblemR(problemId);
									JSONObject json = new JSONObject();
									json.put("code", "-3");
									json.put(
											"message",
											errorCode != null
													&& (!PublicFunctions
															.isStringNullOrEmpty(errorCode
																	.getErrorMsg())) ? errorCode
													.getErrorMsg() : "headers");
									return new PluginResult(
											PluginResult.Status.ERROR, json);
								}
							}
							// The problem and its detail rows are read again because the sync may
							// have changed them. The old cursor is closed first so it is not left
							// open.
							biProblem = new BIProblem();
							biProblem.setProblemId(problemId);
							biProblem.initWithProblemId();
							if (detailCursor != null) {
								detailCursor.close();
							}
							detailCursor = resolver.query(
									QPIPhoneProvider.BI_DETAIL_URI, null,
									selection.toString(), selectionArgs,
									"biDetailSubmitTime ASC");
						}
						if (PublicFunctions.isStringNullOrEmpty(biProblem.getStatus())) {
							JSONObject json = new JSONObject();
							json.put("code", "-2");
							json.put("message", "问题不存在");
							return new PluginResult(PluginResult.Status.ERROR,
									json);
						}
						if (detailCursor != null) {
							detailCursor.moveToFirst();
							while (!detailCursor.isAfterLast()) {
								BIProblemDetail biProblemDetail = new BIProblemDetail();
								biProblemDetail.initWithCursor(detailCursor);
								// Records whose type matches new_task or new_problem move to the
								// front, and the rest keep submit-time ascending order. Each match
								// is inserted at index 0, so if several match, the last one read
								// comes first.
								if (QPIApplication.context
										.getString(
												torbetro.yongsheng.com.R.string.new_task)
										.equals(biProblemDetail.getRecordType())
										|| QPIApplication.context
												.getString(
														torbetro.yongsheng.com.R.string.new_problem)
												.equals(biProblemDetail
														.getRecordType())) {
									biProblemDetailList.add(0, biProblemDetail);
								} else {
									biProblemDetailList.add(biProblemDetail);
								}

								detailIdList.add(biProblemDetail
										.getProblemDetailId());
								detailCursor.moveToNext();
							}
							detailCursor.close();
						}
						selection = new StringBuffer();
						selection.append(
								"biDetailId")
								.append(" IN (")
								.append(PublicFunctions
										.getDBFilterString(detailIdList))
								.append(")");
						detailCursor = resolver
								.query(QPIPhoneProvider.BI_ATTACHMENT_URI,
										null, selection.toString(), null, null);
						if (detailCursor != null) {
							detailCursor.moveToFirst();
							while (!detailCursor.isAfterLast()) {
								QPIAttachmentBean taskAttachmentBean = new QPIAttachmentBean();
								taskAttachmentBean.initWithCursor(detailCursor);
								// Attachments are grouped by server task detail id, which is
								// matched against each record's problem detail id when building
								// the output.
								List<QPIAttachmentBean> taskAttachmentBeans = attachmentListMap
										.get(taskAttachmentBean
												.getServerTaskDetailId());
								if (taskAttachmentBeans == null) {
									taskAttachmentBeans = new ArrayList<QPIAttachmentBean>();
									attachmentListMap
											.put(taskAttachmentBean
													.getServerTaskDetailId(),
													taskAttachmentBeans);
								}
								taskAttachmentBeans.add(taskAttachmentBean);
								detailCursor.moveToNext();
							}
							detailCursor.close();
						}
						JSONObject xaObject = biProblem
								.toJson();
						JSONArray xaArray = new JSONArray();
						for (int i = 0; i < biProblemDetailList.size(); i++) {
							BIProblemDetail taskValueAddedDetail = biProblemDetailList
									.get(i);
							JSONObject xaDetailObject = taskValueAddedDetail
									.toJson();
							List<QPIAttachmentBean> taskAttachmentBeans = attachmentListMap
									.get(taskValueAddedDetail
											.getProblemDetailId());
							JSONArray aryList = new JSONArray();
							if (taskAttachmentBeans != null) {
								for (QPIAttachmentBean attachmentBean : taskAttachmentBeans) {
									JSONObject attJson = attachmentBean.toJson();
									// 前台显示用的图片地址
									attJson.put(
											"filePath",
											QPIAttachmentBean.getUrlByImagePath(attachmentBean
													.getDisplayPath()));
									aryList.put(attJson);
								}
							}
							xaDetailObject.put("attachments", aryList);
							NetWorkLogUtil
									.logE("问题上传列表", AppSetUtils.getGsonStr(aryList));
							xaArray.put(xaDetailObject);
						} 
						xaObject.put("problemRecords",
								xaArray);
						return new PluginResult(PluginResult.Status.OK, xaObject);
					} catch (Exception e) {
						e.printStackTrace();
						JSONObject json = new JSONObject();
						try {
							json.put("code", "-4");
							json.put("message",
									QPIApplication.context
											.getString(torbetro.yongsheng.com.R.string.data_error));
						} catch (Exception e_) {
						}
						return new PluginResult(PluginResult.Status.ERROR, json);
					}
				}
			}
		}.start(callbackContext);
	}

	/**
	 * 根据所选房屋，获取问题列表
	 * 
	 * @param data
	 * @param callbackContext
	 */
	private void queryRoomProblemList(final JSONArray data,
			final CallbackContext callbackContext) {
		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				String taskId, roomId, problemCategory;
				JSONObject paramsObject = null, selectFilter, pagination;
				String pageIndex, pageSize;
				try {
					paramsObject = new JSONObject(data.getString(0));
					taskId = paramsObject.optString("taskId");
					roomId = paramsObject.optString("roomId");
					problemCategory = paramsObject
							.optString("biProblemCategory");
					selectFilter = paramsObject.optJSONObject("queryOption");
					pagination = paramsObject.optJSONObject("page");
					// The "page" object is required. Without it this throws and the caller gets
					// the data_error result.
					pageIndex = pagination.optString("pageIndex");
					pageSize = pagination.optString("pageSize");
					ContentResolver resolver = activity.getContentResolver();
					BIProblem biProblem = new BIProblem();
					// The category is set on the model only for "11". Other categories are
					// filtered only by the IN clause below.
					if ("11".equals(problemCategory)) {
						biProblem.setProblemCategory(problemCategory);
					}
					biProblem.setApartmentId(roomId);
					ProblemTaskUtil taskUtil = new ProblemTaskUtil(activity);
					String where = taskUtil.getProblemQuery(biProblem);
					List<String> whereArgs = new ArrayList<String>();
					where = where + " AND " + "taskId" + " = ?";
					whereArgs.add(String.valueOf(PublicFunctions.getDefaultIfEmpty(taskId)));
					if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
						where += " AND " + "biProblemCategory"
								+ " IN (" + toPlaceholders(problemCategory, whereArgs) + ")";
					}
					if (selectFilter != null) {
						where = where
								+ taskUtil.getQueryOptionSQL(selectFilter);
					}
					// pageIndex starts at 1. For example, pageIndex 3 with pageSize 20 gives
					// offset 40, and page 1 gives offset 0. Limit and offset ride on the
					// sort-order string because the query call has no separate limit argument.
					long startIndex = (StringUtils.parseLong(pageIndex) - 1L) * StringUtils
							.parseLong(pageSize);
					String order = "emergencyDegreeId DESC,endTime,"
							+ "biProblemSubmitTime" + " asc"
							+ " limit " + StringUtils.parseLong(pageSize) + " offset " + startIndex;// 根据时间正序
					JSONArray jArray = new JSONArray();
					Cursor cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, where,
							whereArgs.toArray(new String[whereArgs.size()]), order);
					if (cursor != null) {
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							BIProblem problem = new BIProblem();
							problem.initWithCursor(cursor);
							problem.initAllInfoWithId();
							JSONObject jObject = problem.toJson();
							jArray.put(jObject);
							cursor.moveToNext();
						}
						cursor.close();
					}
					return new PluginResult(PluginResult.Status.OK, jArray);
				} catch (Exception e) {
					e.printStackTrace();
					return new PluginResult(
							PluginResult.Status.ERROR,
							QPIApplication.context
									.getString(torbetro.yongsheng.com.R.string.data_error));
				}
			}
		}.start(callbackContext);
	}

	/**
	 * 巡检工单，获取巡检信息
	 * 
	 * @param data
	 * @param callbackContext
	 */
	private void getTaskApartmentInfoWithTaskIdAndRoomId(final JSONArray data,
			final CallbackContext callbackContext) {
		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				String taskId, roomId;
				try {
					// The arguments are positional plain strings, with taskId at index 0 and
					// roomId at index 1, not a JSON object.
					taskId = data.getString(0);
					roomId = data.getString(1);
					BITask biTask = new BITask();
					biTask.setTaskId(taskId);
					biTask.initWithId();
					BITaskApartmentInfo task = new BITaskApartmentInfo();
					// The category comes from the task loaded by id, and is set before
					// getCheckInfo fills in the rest.
					task.setProblemCategory(biTask.getProblemCategory());
					task.setTaskId(taskId);
					task.setApartmentId(roomId);
					ProblemTaskUtil taskUtil = new ProblemTaskUtil(activity);
					taskUtil.getCheckInfo(task);
					JSONObject json = task.toJson();
					return new PluginResult(PluginResult.Status.OK, json);
				} catch (Exception e) {
					e.printStackTrace();
					return new PluginResult(
							PluginResult.Status.ERROR,
							QPIApplication.context
									.getString(torbetro.yongsheng.com.R.string.data_error));
				}
			}
		}.start(callbackContext);
	}

	/**
	 * 获取房屋问题总数及未完成数
	 * 
	 * @param data
	 * @param callbackContext
	 */
	private void getRoomProblemCount(final JSONArray data,
			final CallbackContext callbackContext) {
		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				String roomId, taskId, problemCategory;
				JSONObject paramsObject = null;
				int total = 0;
				int finished = 0;
				try {
					paramsObject = new JSONObject(data.getString(0));
					roomId = paramsObject.optString("roomId");
					taskId = paramsObject.optString("taskId");
					problemCategory = paramsObject
							.optString("biProblemCategory");
					String userId = (String) MySPUtilsName.getSP("userId", "");
					ContentResolver resolver = activity.getContentResolver();
					BIProblem biProblem = new BIProblem();
					if ("11".equals(problemCategory)) {
						biProblem.setProblemCategory(problemCategory);
					}
					biProblem.setApartmentId(roomId);
					ProblemTaskUtil taskUtil = new ProblemTaskUtil(activity);
					List<String> whereArgs = new ArrayList<String>();
					String where = taskUtil.getProblemQuery(biProblem) + " AND "
							+ "taskId" + " = ?";
					whereArgs.add(String.valueOf(PublicFunctions.getDefaultIfEmpty(taskId)));

					if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
						where += " AND " + "biProblemCategory"
								+ " IN (" + toPlaceholders(problemCategory, whereArgs) + ")";
					}
					Cursor cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, where,
							whereArgs.toArray(new String[whereArgs.size()]), null);
					if (cursor != null) {
						total = cursor.getCount();
						cursor.moveToPosition(-1);
						// The cursor is set before the first row, so the first moveToNext lands on
						// row 0.
						while (cursor.moveToNext()) {
							BIProblem problem = new BIProblem();
							problem.initWithCursor(cursor);
							// Status "4" or a TEMP_NOT_SYNC sync flag both count as finished. The
							// unfinished count is the total minus these.
							if ("4".equals(problem.getStatus()) || QPIConstants.TEMP_NOT_SYNC.equals(problem.getIsSync())) {
								finished++;
							}
						}
						cursor.close();
					}
					int unfinshedCount = total - finished;
					JSONObject json = new JSONObject();
					json.put("totalCount", total);
					json.put("unfinshedCount", unfinshedCount);
					return new PluginResult(PluginResult.Status.OK, json);
				} catch (Exception e) {
					e.printStackTrace();
					return new PluginResult(
							PluginResult.Status.ERROR,
							QPIApplication.context
									.getString(torbetro.yongsheng.com.R.string.data_error));
				}
			}
		}.start(callbackContext);
	}

	/**
	 * 获取房屋检查任务列表
	 * 
	 * @param data
	 * @param callbackContext
	 */
	private void queryHouseCheckTaskList(final JSONArray data,
			final CallbackContext callbackContext) {
		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				JSONObject paramsObject = null;
				String problemCategory;
				String checkTaskStatus;
				try {
					paramsObject = new JSONObject(data.getString(0));
					problemCategory = paramsObject
							.optString("biProblemCategory");
					checkTaskStatus = paramsObject.optString("checkTaskStatus");
					JSONArray jArray = new JSONArray();
					String userId = (String) MySPUtilsName.getSP("userId", "");
					List<String> whereArgs = new ArrayList<String>();
					String where = "userId" + "=?";
					whereArgs.add(userId);
					if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
						where += " AND " + "biProblemCategory" + " IN ("
								+ toPlaceholders(problemCategory, whereArgs) + ")";
					}
					if (!PublicFunctions.isStringNullOrEmpty(checkTaskStatus)) {
						int checkTaskStatusInt = StringUtils
								.parseInt(checkTaskStatus);
						// The first ten characters of the current time are compared as text with
						// the first ten of startTime and endTime. This only orders correctly when
						// both use the same fixed-width date format.
						String curDate = PublicFunctions.getCurrentTime()
								.substring(0, 10);
						// 0 means not started (starts after today), 1 means in progress (today
						// within start and end, inclusive), and 2 means ended. Any other value
						// adds no date filter.
						if (checkTaskStatusInt == 0) {// 未开始
							where += " AND substr(" + "startTime"
									+ ", 1, 10)" + " > '" + curDate + "'";
						} else if (checkTaskStatusInt == 1) {// 进行中
							where += " AND substr(" + "startTime"
									+ ", 1, 10)" + " <= '" + curDate + "'";
							where += " AND substr(" + "endTime"
									+ ", 1, 10)" + " >= '" + curDate + "'";
						} else if (checkTaskStatusInt == 2) {// 已结束
							where += " AND substr(" + "endTime"
									+ ", 1, 10)" + " < '" + curDate + "'";
						}
					}
					String order = "startTime" + " desc";
					Cursor cursor = activity.getContentResolver().query(
							QPIPhoneProvider.BI_TASK_URI, null, where,
							whereArgs.toArray(new String[whereArgs.size()]),
							order);
					if (cursor != null) {
						cursor.moveToPosition(-1);
						while (cursor.moveToNext()) {
							BITask task = new BITask();
							task.initWithCursor(cursor);
							JSONObject jObject = task
									.toJson();
							JSONArray buildingsArray = jObject.optJSONArray("buildingList");
							int len = 0;
							if (buildingsArray != null) {
								len = buildingsArray.length();
							}
							// Tasks with no buildings are left out of the list.
							if (len > 0) {
								jArray.put(jObject);
							}
							
						}
						cursor.close();
					}
					return new PluginResult(PluginResult.Status.OK, jArray);
				} catch (Exception e) {
					e.printStackTrace();
					return new PluginResult(
							PluginResult.Status.ERROR,
							QPIApplication.context
									.getString(torbetro.yongsheng.com.R.string.data_error));
				}
			}
		}.start(callbackContext);
	}
	
	/**
	 * Turns a comma-separated list into one "?" per item and appends the items to args in the same
	 * order. For example, "'11','12'" gives "?,?" and adds 11 and 12. Callers must call it at the
	 * point where the clause joins the where string, so the bound values stay aligned with earlier
	 * placeholders.
	 */
	private static String toPlaceholders(String values, List<String> args) {
		StringBuilder placeholders = new StringBuilder();
		for (String value : values.split(",")) {
			String item = value.trim();
			// Removes one pair of surrounding single quotes, because the values are bound rather
			// than inlined. An item of a single quote alone is kept as is.
			if (item.length() >= 2 && item.startsWith("'") && item.endsWith("'")) {
				item = item.substring(1, item.length() - 1);
			}
			if (placeholders.length() > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
			args.add(item);
		}
		return placeholders.toString();
	}

	/**
	 * 获取房屋检查任务详情
	 * @param data
	 * @param callbackContext
	 */
	private void getHouseCheckTaskDetail(final JSONArray data,
			final CallbackContext callbackContext) {
		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				try {
					// The task id is a plain string at index 0.
					String taskId = data.getString(0);
					BITask biTask = new BITask();
					biTask.setTaskId(taskId);
					biTask.initWithId();
					JSONObject json = biTask.toJson();
					return new PluginResult(PluginResult.Status.OK, json);
				} catch (Exception e) {
					e.printStackTrace();
					return new PluginResult(
							PluginResult.Status.ERROR,
							QPIApplication.context
									.getString(torbetro.yongsheng.com.R.string.data_error));
				}
			}
		}.start(callbackContext);
	}

}
