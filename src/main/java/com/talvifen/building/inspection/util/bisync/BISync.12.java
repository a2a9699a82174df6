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
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.XmlParseTool;
import com.talvifen.data.net.SyncInterface;
import com.talvifen.model.Dictionary;
import com.talvifen.model.ProjectConfig;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.sdk.SensorsUtil;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads dictionaries, project config and closed-problem details, and writes them through the
 * content provider. Progress goes to listener on the activity's UI thread when an activity is set.
 */
public class BISync extends SyncInterface {

	/**
	 * Owner column for stored rows and filter for local queries. uploadOperate does nothing while
	 * it is null or empty.
	 */
	private String userId;

	private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
	private Context context = null;
	/** ContentResolver */
	private ContentResolver contentResolver = null;
	/** Activity(主要用来调用runOnUiThread来更新UI) */
	private Activity activity = null;

	/**
	 * When true, pending batches are discarded instead of applied.
	 */
	private boolean shouldStop = false;
	/** ProblemTaskUtil */
	private ProblemTaskUtil mProblemTaskUtil;

	/**
	 * 上报用户操作
	 */
	public void uploadOperate(final String operateModule, final String operateContent) {
		// Tracking is skipped without network, while the isLoginOffline flag is true (its default
		// when unset), or with no userId.
		if (!PublicFunctions.isNetworkAvailable(context)) {
			return;
		}
		if (MySPUtilsName.getSP("isLoginOffline", true).booleanValue()) {
			return;
		}
		if (PublicFunctions.isStringNullOrEmpty(userId)) {
			return;
		}
		try {
			JSONObject object = new JSONObject();
			object.put("hint", operateContent);
			String contentType;
			switch (operateContent) {
				case "退出app":
					contentType = "1";
					break;
				case "启动app":
					contentType = "2";
					break;
				case "登录":
					contentType = "3";
					break;
				case "注销":
					contentType = "4";
					break;
				case "更新基础信息成功":
					contentType = "5";
					break;
				case "点击上传任务":
					contentType = "6";
					break;
				// Any content not listed here is sent with content_type "0".
				default:
					contentType = "0";
					break;
			}
			object.put("content_type", contentType);
			SensorsUtil.track("yxl_user_action", object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean loadProblemClosedInLocal() {
		return loadProblemClosedInLocal(null);
	}

	/**
	 * 加载本地已关闭问题信息
	 */
	public boolean loadProblemClosedInLocal(String selection) {
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3897, "0%", null, listener));
		}
		UserActionLog.out("INSPECT", "Sync", "开始：设置-更新已关闭问题");
		// Selects this user's problems whose biProblemSync is '1' and whose biProblemStatus is not
		// '4'. Any extra selection is ANDed on.
		String where = "biProblemUserId='" + userId + "' AND biProblemSync='1' AND biProblemStatus<>'4'";
		if (!PublicFunctions.isStringNullOrEmpty(selection)) {
			where += " AND " + selection;
		}
		int length = 0;
		Cursor c = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, where, null, null);
		ArrayList<String> problemIdLocalToIntfs = new ArrayList<>();
		ArrayList<String> problemIdLocalToKMF = new ArrayList<>();
		if (c != null) {
			length = c.getCount();
			c.moveToPosition(-1);
			while (c.moveToNext()) {
				BIProblem problem = new BIProblem();
				problem.initWithCursor(c);
				String id = problem.getProblemId();
				// Ids are split by URL kind, and each kind is requested in separate batches.
				if (mProblemTaskUtil.isProblemUrlNew(problem)) {
					problemIdLocalToKMF.add(id);
				}else {
					problemIdLocalToIntfs.add(id);
				}
			}
			c.close();
		}
		// With no matching problems, no request is made. Progress is reported as complete and the
		// call succeeds.
		if(length == 0){
			if(activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(3897, "100%", null, listener));
			}
			UserActionLog.out("INSPECT", "Sync", "结束：设置-更新已关闭问题");
			return true;
		}
		int section = 0;
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();
		// Old-interface problems are fetched first, then the new-interface ones, 50 ids per request
		for(int i =0 ;i<length;){
			// i counts ids already handled across both lists, so it goes past the old list's size
			// only after that list is used up.
			boolean isKMF = i >= problemIdLocalToIntfs.size();
			int end = section + 50;
			if(!isKMF && end > problemIdLocalToIntfs.size()){
				end = problemIdLocalToIntfs.size();
			}else if(isKMF &&end > problemIdLocalToKMF.size()){
				end = problemIdLocalToKMF.size();
			}
			String taskTypeUrlHead = "https://api.service.example/mkf/rest/houseInfo/getQuestionTaskList?quesTaskId=";
			String url;
			if(!isKMF){
				url = taskTypeUrlHead + PublicFunctions.getFilterString(problemIdLocalToIntfs.subList(section, end));
			}else{
				url = taskTypeUrlHead + PublicFunctions.getFilterString(problemIdLocalToKMF.subList(section, end));
				BIProblem biProblem = new BIProblem();
				// Only the category is set on this problem before it is handed to getProblemUrl
				// with the base URL.
				biProblem.setProblemCategory("2");
				url = mProblemTaskUtil.getProblemUrl(biProblem, url);
			}
			ArrayList<BIProblem> biDetailInfoList;
			try {
				InputStream problemInputStream = HttpUtil.getUrlData(url);
				biDetailInfoList = JsonUtils.getBIProblems(problemInputStream);
				if (problemInputStream != null) {
					problemInputStream.close();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return false;
			} catch (URISyntaxException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			String category = null;
			if(isKMF){
				category = "2";
			}
			// A false result ends the whole sync. Batches applied in earlier passes stay written.
			if (!insertProblemList(biDetailInfoList, operations, category)) {
				return false;
			}
			try {
				// When stopped, this pass's operations are dropped by the clear below, but the
				// remaining requests still run.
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
			operations.clear();
			i += end - section;
			// Once every old id has been fetched, section restarts at 0 so the next batch indexes
			// into the new-interface list. If there are no old ids, isKMF is true from the first
			// pass and section starts at 0 anyway.
			if(i == problemIdLocalToIntfs.size()){
				section = 0;
			}else{
				section = end;
			}
			if (activity != null) {
				int rate = end * 100 / length;
				activity.runOnUiThread(new SyncMessageDistribution(3897, rate + "%", null, listener));
			}
		}
		UserActionLog.out("INSPECT", "Sync", "结束：设置-更新已关闭问题");
		return true;
	}

	/**
	 * 从服务器下载项目配置信息
	 */
	public boolean loadProjectConfig() {
		UserActionLog.out("INSPECT", "Sync", "开始：下载项目配置");
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3904, "0%", null, listener));
		}
		// The three config types load in this order and stop at the first failure. Types already
		// loaded keep their new rows.
		if (!loadProjectConfig(QPITableCollumns.PROJECT_CONFIG_DELIVERY_GUID)) {
			return false;
		}
		if (!loadProjectConfig(QPITableCollumns.PROJECT_CONFIG_DELIVERY_RECORD)) {
			return false;
		}
		if (!loadProjectConfig(QPITableCollumns.PROJECT_CONFIG_SETTING)) {
			return false;
		}
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3904, "100%", null, listener));
		}
		UserActionLog.out("INSPECT", "Sync", "结束：下载项目配置");
		return true;
	}

	/**
	 * 下载项目配置信息
	 */
	public boolean loadProjectConfig(String type) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();
		ArrayList<ProjectConfig> projectConfigList = new ArrayList<>();
		try {
			Map<String, String> parameterMap = new HashMap<>();
			parameterMap.put("dictCode", type);
			parameterMap.put("userId", userId);
			String urlString = "https://api.service.example/mkf/rest/dictDetailInfo/getProjectDictDetailByDictCodeJson";
			InputStream inputStream = HttpUtil.submitToServer(urlString, parameterMap);
			String jsonStr = new String(JsonUtils.readInputStream(inputStream), "UTF-8");
			if (inputStream != null) {
				inputStream.close();
			}
			if (!PublicFunctions.isStringNullOrEmpty(jsonStr)) {
				JSONObject json = new JSONObject(jsonStr);
				JSONArray dataJsonArr = json.optJSONArray("data");
				if (null != dataJsonArr && dataJsonArr.length() > 0) {
					for (int i = 0; i < dataJsonArr.length(); i++) {
						ProjectConfig projectConfig = new ProjectConfig();
						projectConfig.initWithJson(dataJsonArr.getString(i));
						projectConfigList.add(projectConfig);
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (JSONException e) {
			// A JSONException does not return. The delete below still runs with whatever entries
			// were parsed before the error, so malformed JSON clears this type's rows.
			e.printStackTrace();
		}
		String where = "userId='" + userId + "' AND " + QPITableCollumns.CN_DICT_DETAIL_TYPE + "='" + type + "'";
		// The delete goes first in the batch so the old rows for this user and type are replaced
		// by the inserts that follow. An empty or missing "data" array leaves only the delete,
		// which clears the type.
		ContentProviderOperation operation = ContentProviderOperation.newDelete(QPIPhoneProvider.BI_PROJECT_CONFIG_URI).withSelection(where, null).build();
		operations.add(operation);
		for (ProjectConfig config : projectConfigList) {
			if (shouldStop) {
				// On stop this also removes the delete, and the batch is not applied, so existing
				// rows stay.
				operations.removeAll(operations);
				break;
			}
			String id = config.getDetailId();
			// Entries without a detail id are skipped and not stored.
			if (PublicFunctions.isStringNullOrEmpty(id)) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put(QPITableCollumns.CN_DICT_DETAIL_ID, id);
			values.put(QPITableCollumns.CN_DICT_DETAIL_NAME, config.getDetailName());
			values.put(QPITableCollumns.CN_DICT_DETAIL_CODE, config.getDetailCode());
			values.put("projectId", config.getProjectId());
			values.put("projectName", config.getProjectName());
			values.put(QPITableCollumns.CN_DICT_DETAIL_TYPE, type);
			values.put("userId", userId);
			operation = ContentProviderOperation.newInsert(QPIPhoneProvider.BI_PROJECT_CONFIG_URI).withValues(values).build();
			operations.add(operation);
		}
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
		return true;
	}

	/**
	 * 下载请求来源
	 */
	public boolean loadTaskSource() {
		boolean result;
		UserActionLog.out("INSPECT", "Sync", "开始：下载请求来源");
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3905, "0%", null, listener));
		}
		result = loadSetting(QPITableCollumns.SETTING_TASK_SOURCE);
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3905, "100%", null, listener));
		}
		UserActionLog.out("INSPECT", "Sync", "结束：下载请求来源");
		return result;
	}

	/**
	 * 下载关闭原因
	 */
	public boolean loadCloseReason() {
		boolean result;
		UserActionLog.out("INSPECT", "Sync", "开始：下载关闭原因");
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3906, "0%", null, listener));
		}
		result = loadSetting(QPITableCollumns.SETTING_CLOSE_REASON);
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3906, "100%", null,listener));
		}
		UserActionLog.out("INSPECT", "Sync", "结束：下载关闭原因");
		return result;
	}

	/**
	 * 下载拒绝原因
	 */
	public boolean loadRefuseReason() {
		// Unlike the other dictionary loaders, this one sends no progress messages.
		boolean result;
		UserActionLog.out("INSPECT", "Sync", "开始：下载拒绝原因");
		result = loadSetting(QPITableCollumns.SETTING_REFUSE_REASON);
		UserActionLog.out("INSPECT", "Sync", "结束：下载拒绝原因");
		return result;
	}

	/**
	 * 下载投诉级别
	 */
	public boolean loadComplaintLevel() {
		boolean result;
		UserActionLog.out("INSPECT", "Sync", "开始：下载投诉级别");
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3909, "0%", null, listener));
		}
		result = loadSetting(QPITableCollumns.SETTING_COMPLAINT_LEVEL);
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3909, "100%", null, listener));
		}
		UserActionLog.out("INSPECT", "Sync", "结束：下载投诉级别");
		return result;
	}

	/**
	 * 下载责任部门
	 */
	public boolean loadResponsibilityDepart() {
		boolean result;
		UserActionLog.out("INSPECT", "Sync", "开始：下载责任部门");
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3907, "0%", null, listener));
		}
		result = loadSetting(QPITableCollumns.SETTING_RESPONSIBILITY_DEPART);
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3907, "100%", null, listener));
		}
		UserActionLog.out("INSPECT", "Sync", "结束：下载责任部门");
		return result;
	}

	/**
	 * 从服务端下载设置信息
	 */
	public boolean loadSetting(String type) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ArrayList<Dictionary> dictionaryList = new ArrayList<>();
		try {
			Map<String, String> parameterMap = new HashMap<>();
			parameterMap.put("dictCode", type);
			parameterMap.put("userId", userId);
			String url = "https://api.service.example/mkf/sync_SyncCommonData_getDictDetailInfoTI.do?dictCode=" + type;
			XMLParseTool parseTool = new XMLParseTool();
			ArrayList<Dictionary> parsedList = parseTool.getDictionaryList(XmlParseTool.getUrlData(url, false));
			// A null or empty parsed list keeps dictionaryList empty, so only the delete runs and
			// this type's rows are cleared. Any exception returns before the table is touched.
			if (parsedList != null && parsedList.size() > 0) {
				dictionaryList = parsedList;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		String where = "userId='" + userId + "' AND " + QPITableCollumns.CN_DICT_DETAIL_TYPE + "='" + type + "'";
		// Settings share the project config table, and rows are kept apart by the type column and
		// userId.
		ContentProviderOperation operation = ContentProviderOperation.newDelete(QPIPhoneProvider.BI_PROJECT_CONFIG_URI).withSelection(where, null).build();
		operations.add(operation);
		for (Dictionary dictionary : dictionaryList) {
			if (shouldStop) {
				operations.removeAll(operations);
				break;
			}
			String id = dictionary.getId();
			if (PublicFunctions.isStringNullOrEmpty(id)) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put(QPITableCollumns.CN_DICT_DETAIL_ID, id);
			values.put(QPITableCollumns.CN_DICT_DETAIL_NAME, dictionary.getName());
			values.put(QPITableCollumns.CN_DICT_DETAIL_CODE, dictionary.getCode());
			values.put(QPITableCollumns.CN_DICT_DETAIL_TYPE, type);
			values.put("userId", userId);
			operation = ContentProviderOperation.newInsert(QPIPhoneProvider.BI_PROJECT_CONFIG_URI).withValues(values).build();
			operations.add(operation);
		}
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
		return true;
	}

	/**
	 * 加载回复超时时间设置
	 */
	public boolean loadReplyTimeSetting() {
		String type = QPITableCollumns.SETTING_REPLY_TIME;
		if (activity != null) {
			// This message carries no percentage, and no completion message is sent.
			activity.runOnUiThread(new SyncMessageDistribution(3908, null, null, listener));
		}
		UserActionLog.out("INSPECT", "Sync", "开始：下载答复客户时限配置");
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();
		ArrayList<Dictionary> dictionaryList = new ArrayList<>();
		try {
			String urlStr = "https://api.service.example/mkf/rest/baseDataInfo/getReplyTimeSetting";
			InputStream inputStream = HttpUtil.getUrlData(urlStr);
			if (inputStream != null) {
				// A null stream adds no entry, so the batch holds only the delete.
				String jsonStr = new String(JsonUtils.readInputStream(inputStream));
				if (!PublicFunctions.isStringNullOrEmpty(jsonStr)) {
					JSONObject obj = new JSONObject(jsonStr);
					Dictionary dictionary = new Dictionary();
					dictionary.setCode(obj.optString("data"));
					dictionaryList.add(dictionary);
				}
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		String where = "userId='" + userId + "' AND " + QPITableCollumns.CN_DICT_DETAIL_TYPE + "='" + type + "'";
		ContentProviderOperation operation = ContentProviderOperation.newDelete(QPIPhoneProvider.BI_PROJECT_CONFIG_URI).withSelection(where, null).build();
		operations.add(operation);
		for (Dictionary dictionary : dictionaryList) {
			if (shouldStop) {
				operations.removeAll(operations);
				break;
			}
			ContentValues values = new ContentValues();
			// The reply-time entry carries only a code, read from "data". id and name are passed
			// through getDefaultIfEmpty and, unlike loadSetting, no entry is skipped for lacking
			// an id.
			values.put(QPITableCollumns.CN_DICT_DETAIL_ID, PublicFunctions.getDefaultIfEmpty(dictionary.getId()));
			values.put(QPITableCollumns.CN_DICT_DETAIL_NAME, PublicFunctions.getDefaultIfEmpty(dictionary.getName()));
			values.put(QPITableCollumns.CN_DICT_DETAIL_CODE, PublicFunctions.getDefaultIfEmpty(dictionary.getCode()));
			values.put(QPITableCollumns.CN_DICT_DETAIL_TYPE, type);
			values.put("userId", userId);
			operation = ContentProviderOperation.newInsert(QPIPhoneProvider.BI_PROJECT_CONFIG_URI).withValues(values).build();
			operations.add(operation);
		}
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
		UserActionLog.out("INSPECT", "Sync", "结束：下载答复客户时限配置");
		return true;
	}
}
