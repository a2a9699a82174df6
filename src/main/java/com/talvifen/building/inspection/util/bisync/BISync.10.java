package com.talvifen.building.inspection.util.bisync;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.data.QPIDataUtil;
import com.talvifen.data.net.SyncInterface;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.StringUtils;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.sp.MySPUtilsName;
import com.selnedor.utility.Log;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class BISync extends SyncInterface {

	private String userId;
	private String problemCategory;
	private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
	private Context context = null;
	private ContentResolver contentResolver = null;
	private Activity activity = null;

	private boolean shouldStop = false;

	/**
	 * 是否加载问题详情
	 */
	private boolean isLoadProblemDetail = true;

	/**
	 * 正在加载未处理的问题。
	 */
	private boolean isLoadPending = false;

	/**
	 * 是否还有更多问题
	 */
	private boolean doHaveMoreProblems = true;

	/**
	 * Downloads room statuses for a task page by page and stores them. With no apartmentId, the
	 * user's local status rows for the listed buildings are deleted first. With one, rows are only
	 * updated or added. Returns false on a network, parse or batch failure.
	 */
	public boolean loadDataApartmentsStatusFromServer(String problemCategory, String taskId, String buildingId, String apartmentId) {
		if (activity != null) {
			// sync message: loading room status
			activity.runOnUiThread(new SyncMessageDistribution(3846, null, null, listener));
		}

		UserActionLog.out("INSPECT", "Sync", "开始：下载房间状态");

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		// buildingId may be a comma-separated list: "b1,b2" becomes IN ('b1','b2'). It must not be
		// null here.
		if (PublicFunctions.isStringNullOrEmpty(apartmentId)) {
			List<String> apartmentIds = new ArrayList<String>();
			String selection = "biApartmentUserId" + "='" + userId + "'"//
					+ " AND " + "biApartmentBuildingId" + " IN ('" + buildingId.replaceAll(",", "','") + "')";
			Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_APARTMENT_URI, null, selection, null, null);
			if (null != cursor) {
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					apartmentIds.add(cursor.getString(cursor.getColumnIndex("biApartmentId")));
				}
				cursor.close();
			}

			// With no apartments found there is nothing to delete, and the IN list would be empty.
			if (apartmentIds.size() > 0) {
				selection = "taskId" + "='" + PublicFunctions.getDefaultIfEmpty(taskId) + "'"//
						+ " AND " + "biApartmentId" + " IN (" + PublicFunctions.getDBFilterString(apartmentIds) + ")"//
						+ " AND " + "userId" + "='" + userId + "'";
				// This delete is applied in its own batch before any download. If a page request
				// fails afterwards, the deleted rows stay gone.
				operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI).withSelection(selection, null).build());
				try {
					contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}
				// Cleared so the delete is not applied again with the final batch.
				operations.clear();
			}
		}

		int startIndex = 1;
		int resultCount = 0;
		
		// Pages start at 1 and hold up to 500 rows; a shorter page ends the loop. For example,
		// 1,200 rows take three requests (500, 500, 200). Exactly 1,000 rows take a third request
		// that returns none.
		do {
			ArrayList<BITaskApartmentInfo> apartmentStatusByBuildingIdAndTaskId = null;
			Map<String, String> params = new HashMap<String, String>();
			params.put("buildingId", buildingId);
			params.put("taskId", taskId);
			if (!PublicFunctions.isStringNullOrEmpty(apartmentId)) {
				params.put("infoId", apartmentId);
			}
			params.put("startIndex", startIndex + "");
			params.put("pageSize", 500 + "");
			try {
				InputStream inputStream = HttpUtil.submitToServer("https://api.example/mkf/rest/houseInfo/getHouseStateList", params);
				apartmentStatusByBuildingIdAndTaskId = JsonUtils.getBIApartmentStatusByBuildingIdAndTaskId(inputStream);
				
				resultCount = apartmentStatusByBuildingIdAndTaskId.size();

				if (inputStream != null) inputStream.close();

			} catch (IllegalStateException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			
			ArrayList<String> apartmentIdTasks = new ArrayList<String>();
			for (BITaskApartmentInfo item : apartmentStatusByBuildingIdAndTaskId) {
				ContentValues cv = new ContentValues();
				cv.put("taskId", PublicFunctions.getDefaultIfEmpty(taskId));
				cv.put("biApartmentId", item.getApartmentId());
				cv.put("apartmentStatus", item.getStatus());
				cv.put("apartmentSync", "1");
				cv.put("biProblemCategory", problemCategory);
				cv.put("userId", userId);
				String server = "taskId=? AND biApartmentId=? AND userId=?";
				String[] serverArgs = new String[] { String.valueOf(PublicFunctions.getDefaultIfEmpty(taskId)), String.valueOf(item.getApartmentId()), String.valueOf(userId) };
				// The query below only sees committed rows, and nothing from this run is written
				// until the end. This in-memory list keeps an apartment met twice in the download,
				// for example on two pages, from getting two inserts; the second one becomes an
				// update.
				boolean isRepeatApartmentTask = apartmentIdTasks.contains(taskId + item.getApartmentId());
				if (!isRepeatApartmentTask) {
					Cursor c1 = contentResolver.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, server, serverArgs, null);
					if (c1 != null && c1.getCount() > 0) {
						isRepeatApartmentTask = true;
					}
					if (c1 != null) c1.close();
				}
				if (isRepeatApartmentTask) {
					operations.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI).withValues(cv).withSelection(server, serverArgs).build());
				} else {
					apartmentIdTasks.add(taskId + item.getApartmentId());
					operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI).withValues(cv).build());
				}
			}
			
			startIndex++;
			
		} while (resultCount == 500 && !shouldStop);

		// All pages are written in one batch. If stopped, nothing downloaded is written.
		try {
			if (!shouldStop) {
				contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			return false;
		}
		UserActionLog.out("INSPECT", "Sync", "结束：下载房间状态");
		return true;
	}

	/**
	 * Runs the three problem lists in this order. The first failure stops the rest.
	 */
	public boolean loadServiceProblems() {
		UserActionLog.out("INSPECT", "Sync", "开始：下载问题");
		if (!loadProblemCommission()) return false;
		if (!loadProblemFollow()) return false;
		if (!loadProblemProcessed()) return false;
		UserActionLog.out("INSPECT", "Sync", "结束：下载问题");
		return true;
	}

	/**
	 * 加载新任务
	 */
	public boolean loadProblemCommission() {
		String url;
		Map<String, String> params;

		// Stays true while commission problems are being loaded.
		isLoadPending = true;

		String selection = "biProblemUserId" + "='" + userId + "'";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, selection, null, null);
		// Worked out once before paging, so it stays the same after earlier pages insert rows.
		boolean isFirstLoad = !(null != cursor && cursor.getCount() > 0);
		if (cursor != null) cursor.close();

		// loadCount is a running total kept across the three loads. Each load starts from the
		// saved value. For example, if commission saves 30 and follow then gets 12, follow reports
		// 42.
		String loadCount = MySPUtilsName.getSP("loadCount", "0");
		String message = "";
		try {
			JSONObject json = new JSONObject();
			json.put("loadCount", loadCount);
			message = json.toString();
		} catch (Exception e) {
		}
		if (activity != null) {
			// sync message: loading problems
			activity.runOnUiThread(new SyncMessageDistribution(3841, null, message, listener));
		}

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// Each list keeps its own version. Each request sends the last stored maxVersion, so the
		// next page is whatever is newer than that.
		String problemVersion = QPIDataUtil.loadVersion("problemVersion_commission", contentResolver);
		String user = MySPUtilsName.getSP("userId", "");

		InputStream inputStream;
		ArrayList<BIProblem> problems;

		do {

			url = "https://api.example/mkf/rest/syncTaskInfo/getMyCommission";
			params = new HashMap<String, String>();
			params.put("version", problemVersion);
			params.put("userId", user);
			params.put("queryType", "1");

			String maxVersion;
			try {
				Log.i("load problem : url = " + url + ", params = " + params);
				inputStream = HttpUtil.submitToServerByJson(url, params);
				maxVersion = null;
				problems = null;

				String json = new String(JsonUtils.readInputStream(inputStream));
				if (!PublicFunctions.isStringNullOrEmpty(json)) {
					JSONObject jsonObject = new JSONObject(json);
					maxVersion = jsonObject.optString("maxVersion");
					// An empty maxVersion means nothing newer. The method returns at once,
					// skipping the loadCount save and the closing progress message below.
					if (StringUtils.isStringNullOrEmpty(maxVersion)) {
						doHaveMoreProblems = false;
						return true;
					}
					JSONArray array = jsonObject.optJSONArray("myCommissionList");
					if (array != null) {
						problems = JsonUtils.getBIProblems(array.toString());
					}
				}
				if (inputStream != null) inputStream.close();

			} catch (Exception e) {
				e.printStackTrace();
				doHaveMoreProblems = false;
				return false;
			}
			// A missing or empty list ends the loop.
			if (problems != null && problems.size() > 0) {
				doHaveMoreProblems = true;
			} else {
				doHaveMoreProblems = false;
			}

			if (problems != null && problems.size() > 0) {
				insertOrUpdateProblemList(problems, operations, false, isFirstLoad, problemCategory);
				try {
					// The version and the rows are written together. When stopped, neither is
					// written, so the next run asks from the old version again.
					if (!shouldStop) {
						// All three lists write this same key, so it holds the last one stored.
						MySPUtilsName.saveSP("problemVersion", maxVersion);

						QPIDataUtil.updateVersion("problemVersion_commission", maxVersion, contentResolver);
						contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
						operations.clear();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
					return false;
				} catch (OperationApplicationException e) {
					e.printStackTrace();
					return false;
				}
				problemVersion = maxVersion;
			}
			try {
				int count = Integer.valueOf(loadCount) + problems.size();
				loadCount = String.valueOf(count);
				JSONObject json = new JSONObject();
				json.put("loadCount", loadCount);
				message = json.toString();
			} catch (Exception e) {
			}
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(3841, null, message, listener));
			}

		} while (doHaveMoreProblems() && !shouldStop);

		MySPUtilsName.saveSP("loadCount", loadCount);

		if (activity != null) {
			try {
				JSONObject json = new JSONObject();
				json.put("loadCount", loadCount);
				message = json.toString();
			} catch (Exception e) {
			}
			activity.runOnUiThread(new SyncMessageDistribution(3841, null, message, listener));
		}

		isLoadPending = false;
		return true;
	}

	/**
	 * 加载跟踪任务
	 */
	public boolean loadProblemFollow() {
		String url;
		Map<String, String> params;
		String selection = "biProblemUserId" + "='" + userId + "'";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, selection, null, null);
		boolean isFirstLoad = !(null != cursor && cursor.getCount() > 0);
		if (cursor != null) cursor.close();

		String loadCount = MySPUtilsName.getSP("loadCount", "0");
		String message = "";
		try {
			JSONObject json = new JSONObject();
			json.put("loadCount", loadCount);
			message = json.toString();
		} catch (Exception e) {
		}
		if (activity != null) {

			activity.runOnUiThread(new SyncMessageDistribution(3841, null, message, listener));
		}

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		String problemVersion = QPIDataUtil.loadVersion("problemVersion_follow", contentResolver);
		String user = MySPUtilsName.getSP("userId", "");

		InputStream inputStream;
		ArrayList<BIProblem> problems;
		do {
			url = "https://api.example/mkf/rest/syncTaskInfo/getMyFollowUp";
			params = new HashMap<String, String>();
			params.put("version", problemVersion);
			params.put("userId", user);
			params.put("queryType", "1");
			String maxVersion;
			try {
				Log.i("load problem : url = " + url + ", params = " + params);
				inputStream = HttpUtil.submitToServerByJson(url, params);
				maxVersion = null;
				problems = null;

				String json = new String(JsonUtils.readInputStream(inputStream));
				if (!PublicFunctions.isStringNullOrEmpty(json)) {
					JSONObject jsonObject = new JSONObject(json);
					maxVersion = jsonObject.optString("maxVersion");
					if (StringUtils.isStringNullOrEmpty(maxVersion)) {
						doHaveMoreProblems = false;
						return true;
					}
					JSONArray array = jsonObject.optJSONArray("myFollowUpList");
					if (array != null) {
						problems = JsonUtils.getBIProblems(array.toString());
					}
				}
				if (inputStream != null) inputStream.close();

			} catch (Exception e) {
				e.printStackTrace();
				doHaveMoreProblems = false;
				return false;
			}
			if (problems != null && problems.size() > 0) {
				doHaveMoreProblems = true;
			} else {
				doHaveMoreProblems = false;
			}

			if (problems != null && problems.size() > 0) {
				// Detail loading is turned off just for this call. The earlier value is restored
				// afterwards.
				boolean temp = isLoadProblemDetail;
				isLoadProblemDetail = false;
				insertOrUpdateProblemList(problems, operations, false, isFirstLoad, problemCategory);
				isLoadProblemDetail = temp;
				try {
					if (!shouldStop) {
						MySPUtilsName.saveSP("problemVersion", maxVersion);
						QPIDataUtil.updateVersion("problemVersion_follow", maxVersion, contentResolver);
						contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
						operations.clear();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
					return false;
				} catch (OperationApplicationException e) {
					e.printStackTrace();
					return false;
				}
				problemVersion = maxVersion;
			}
			try {
				int count = Integer.valueOf(loadCount) + problems.size();
				loadCount = String.valueOf(count);
				JSONObject json = new JSONObject();
				json.put("loadCount", loadCount);
				message = json.toString();
			} catch (Exception e) {
			}
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(3841, null, message, listener));
			}
		} while (doHaveMoreProblems() && !shouldStop);

		MySPUtilsName.saveSP("loadCount", loadCount);

		if (activity != null) {
			try {
				JSONObject json = new JSONObject();
				json.put("loadCount", loadCount);
				message = json.toString();
			} catch (Exception e) {
			}
			activity.runOnUiThread(new SyncMessageDistribution(3841, null, message, listener));
		}

		return true;
	}

	/**
	 * 加载已处理任务
	 */
	public boolean loadProblemProcessed() {
		String url;
		Map<String, String> params;

		String selection = "biProblemUserId" + "='" + userId + "'";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, selection, null, null);
		boolean isFirstLoad = !(null != cursor && cursor.getCount() > 0);
		if (cursor != null) cursor.close();

		String loadCount = MySPUtilsName.getSP("loadCount", "0");
		String message = "";
		try {
			JSONObject json = new JSONObject();
			json.put("loadCount", loadCount);
			message = json.toString();
		} catch (Exception e) {
		}
		if (activity != null) {

			activity.runOnUiThread(new SyncMessageDistribution(3841, null, message, listener));
		}

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		String problemVersion = QPIDataUtil.loadVersion("problemVersion_processed", contentResolver);
		String user = MySPUtilsName.getSP("userId", "");

		InputStream inputStream;
		ArrayList<BIProblem> problems;
		do {

			url = "https://api.example/mkf/rest/syncTaskInfo/getMyProcessed";
			params = new HashMap<String, String>();
			params.put("version", problemVersion);
			params.put("userId", user);
			params.put("queryType", "1");
			String maxVersion;
			try {
				Log.i("load problem : url = " + url + ", params = " + params);
				inputStream = HttpUtil.submitToServerByJson(url, params);
				maxVersion = null;
				problems = null;

				String json = new String(JsonUtils.readInputStream(inputStream));
				if (!PublicFunctions.isStringNullOrEmpty(json)) {
					JSONObject jsonObject = new JSONObject(json);
					maxVersion = jsonObject.optString("maxVersion");
					if (StringUtils.isStringNullOrEmpty(maxVersion)) {
						doHaveMoreProblems = false;
						return true;
					}
					JSONArray array = jsonObject.optJSONArray("myProcessedList");
					if (array != null) {
						problems = JsonUtils.getBIProblems(array.toString());
					}
				}
				if (inputStream != null) inputStream.close();

			} catch (Exception e) {
				e.printStackTrace();
				doHaveMoreProblems = false;
				return false;
			}
			if (problems != null && problems.size() > 0) {
				doHaveMoreProblems = true;
			} else {
				doHaveMoreProblems = false;
			}

			if (problems != null && problems.size() > 0) {
				// Every row from this list is marked processed before it is stored.
				for (BIProblem problem : problems) {
					problem.setIsProcessed("1");
				}
				boolean temp = isLoadProblemDetail;
				isLoadProblemDetail = false;
				insertOrUpdateProblemList(problems, operations, false, isFirstLoad, problemCategory);
				isLoadProblemDetail = temp;
				try {
					if (!shouldStop) {
						MySPUtilsName.saveSP("problemVersion", maxVersion);

						QPIDataUtil.updateVersion("problemVersion_processed", maxVersion, contentResolver);
						contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
						operations.clear();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
					return false;
				} catch (OperationApplicationException e) {
					e.printStackTrace();
					return false;
				}
				problemVersion = maxVersion;
			}
			try {
				int count = Integer.valueOf(loadCount) + problems.size();
				loadCount = String.valueOf(count);
				JSONObject json = new JSONObject();
				json.put("loadCount", loadCount);
				message = json.toString();
			} catch (Exception e) {
			}
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(3841, null, message, listener));
			}

		} while (doHaveMoreProblems() && !shouldStop);

		MySPUtilsName.saveSP("loadCount", loadCount);

		if (activity != null) {
			try {
				JSONObject json = new JSONObject();
				json.put("loadCount", loadCount);
				message = json.toString();
			} catch (Exception e) {
			}
			activity.runOnUiThread(new SyncMessageDistribution(3841, null, message, listener));
		}
		
		// Runs once after the processed list finishes, including when it was stopped partway
		// through.
		new ProblemTaskUtil(context).updateProcessedProblem();

		return true;
	}

}
