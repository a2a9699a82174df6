package com.talvifen.building.inspection.util.bisync;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.exception.ServerException;
import com.talvifen.building.inspection.model.BIAcceptanceResult;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.XmlParseTool;
import com.talvifen.data.net.SyncInterface;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.sp.MySPUtilsName;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Downloads and uploads building inspection delivery records for userId and writes them to the
 * phone provider. shouldStop is checked between records, pages and requests so a running sync can
 * end early.
 */
public class BISync extends SyncInterface {

	private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
	private ContentResolver contentResolver = null;
	private Activity activity = null;
	private String userId;

	private XmlParseTool xmlParseTool = null;
	private boolean doHaveMoreDeliverys = true;
	private int loadDeliveryRetryTimes = 0;
	private boolean shouldStop = false;

	private ProblemTaskUtil mProblemTaskUtil;

	/**
	 * 查询交付表入库的部分。
	 * 
	 * @throws XmlPullParserException
	 */
	public String loadDeliveryFromServer(String apartmentId, String version) throws IllegalStateException, IOException, XmlPullParserException, ServerException {
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3880, null, null, listener));
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		Map<String, String> kvs = new HashMap<String, String>();
		kvs.put("checkUserId", userId);
		kvs.put("version", version);
		if (!PublicFunctions.isStringNullOrEmpty(apartmentId)) {
			kvs.put("roomId", apartmentId);
		}
		InputStream is = HttpUtil.submitToServer("https://sync-api.example/mkf/sync_SyncQuesTask_getBuildCheckRecordListTI.do", kvs);
		ArrayList<BITaskApartmentInfo> infos = xmlParseTool.getDeliveryFromServer(is);
		if (is != null) {
			is.close();
		}
		if (infos != null && infos.size() > 0) {
			BITaskApartmentInfo info = infos.get(0);
			String maxVersion = info.getMaxVersion();
			int size = info.getSize();
			// A page is accepted only when it carries a max version and the count given in its
			// first record equals the number of records parsed; otherwise it is treated as
			// incomplete.
			if (!PublicFunctions.isStringNullOrEmpty(maxVersion) && size == infos.size()) {
				doHaveMoreDeliverys = true;
				for (BITaskApartmentInfo axInfo : infos) {
					// On stop, pending operations are dropped and the rest of the page is skipped.
					if (shouldStop) {
						ops.removeAll(ops);
						break;
					}
					String taskId = PublicFunctions.getDefaultIfEmpty(axInfo.getTaskId());
					String biApartmentId = axInfo.getApartmentId();
					if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
						ContentValues contentValues = axInfo.getUpdateValues();
						contentValues.put("userId", userId);
						contentValues.put("apartmentSync", "1");
						String whereString = "userId=?";
						whereString += " AND taskId=?";
						whereString += " AND biApartmentId=?";
						String[] whereArgs = new String[] { String.valueOf(userId),
								String.valueOf(PublicFunctions.getDefaultIfEmpty(taskId)), String.valueOf(biApartmentId) };
						ContentProviderOperation operation = ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI)
								.withValues(contentValues).withSelection(whereString, whereArgs).build();
						ops.add(operation);
						try {
							if (!shouldStop) {
								// The batch holds one operation and is applied as soon as it is
								// added, so records already written stay even if a later one fails
								// or the sync is stopped.
								contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
								ops.clear();
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						} catch (OperationApplicationException e) {
							e.printStackTrace();
						}
					}
				}
				// Returning the max version lets the caller request the next page; every other
				// path returns the version it was given.
				return maxVersion;
			} else {// 记录数与总数不符时，按重试次数决定是否继续接收
				loadDeliveryRetryTimes++;
				if (loadDeliveryRetryTimes > 0) {
					doHaveMoreDeliverys = false;
				} else {
					doHaveMoreDeliverys = true;
				}
				return version;
			}
		} else {
			// A null or empty response means there are no more records.
			doHaveMoreDeliverys = false;
			return version;
		}
	}

	/**
	 * Downloads every page of delivery records, updating apartment info rows and upserting an
	 * acceptance result for each record that has a check finished date. Returns false on the first
	 * network, parse or batch failure, and pages applied before that stay written. Also returns
	 * true when stopped early.
	 */
	public boolean loadAllDeliveryFromServer(String apartmentId, String taskId, String buildingId, String problemCategory) {
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3880, null, null, listener));
		}
		UserActionLog.out("INSPECT", "Sync", "开始：下载交付记录:taskId=" + taskId + ", buildingId=" + buildingId);
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// This is the version sent with the first request. Each accepted page replaces it with
		// that page's max version, so the next request continues from there.
		String version = "20120408000000000";
		do {    // 数据分批返回，需要循环接收
			Map<String, String> kvs = new HashMap<String, String>();
			kvs.put("checkUserId", userId);
			kvs.put("version", version);
			if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
				kvs.put("taskId", taskId);
			}
			if (!PublicFunctions.isStringNullOrEmpty(buildingId)) {
				kvs.put("buildingId", buildingId);
			}
			if (!PublicFunctions.isStringNullOrEmpty(apartmentId)) {
				kvs.put("roomId", apartmentId);
			}
			if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
				kvs.put("checkCategory", problemCategory);
			}
			ArrayList<BITaskApartmentInfo> infos;
			InputStream is;
			try {
				is = HttpUtil.submitToServer("https://sync-api.example/mkf/sync_SyncQuesTask_getBuildCheckRecordListTI.do", kvs);
				infos = xmlParseTool.getDeliveryFromServer(is);
				if (is != null) {
					is.close();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return false;
			} catch (ServerException e) {
				e.printStackTrace();
				return false;
			}
			if (infos != null && infos.size() > 0) {
				BITaskApartmentInfo info = infos.get(0);
				String maxVersion = info.getMaxVersion();
				int size = info.getSize();
				if (!PublicFunctions.isStringNullOrEmpty(maxVersion) && size == infos.size()) {
					doHaveMoreDeliverys = true;
					// All operations of one page are collected here and applied as a single batch
					// after the loop.
					for (BITaskApartmentInfo axInfo : infos) {
						if (shouldStop) {
							// Stopping drops the whole page; the check before applyBatch then
							// skips both writing it and saving its version.
							ops.clear();
							break;
						}
						String axTaskId = PublicFunctions.getDefaultIfEmpty(axInfo.getTaskId());
						String biApartmentId = axInfo.getApartmentId();
						if (!PublicFunctions.isStringNullOrEmpty(axTaskId)) {
							ContentValues contentValues = axInfo.getUpdateValues();
							contentValues.put("userId", userId);
							contentValues.put("apartmentSync", "1");
							contentValues.put("confirmGuidsSync", "1");
							String axWhere = "userId=?";
							axWhere += " AND taskId=?";
							axWhere += " AND biApartmentId=?";
							String[] axWhereArgs = new String[] { String.valueOf(userId),
									String.valueOf(PublicFunctions.getDefaultIfEmpty(axTaskId)), String.valueOf(biApartmentId) };
							ContentProviderOperation axOperation = ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI)
									.withValues(contentValues).withSelection(axWhere, axWhereArgs).build();
							ops.add(axOperation);
						}
						// Whether to update or insert is decided by querying the table before the
						// batch runs.
						if (!PublicFunctions.isStringNullOrEmpty(axInfo.getCheckFinishedDate())) {
							BIAcceptanceResult bioResult = new BIAcceptanceResult();
							bioResult.setCheckTaskId(axInfo.getTaskId());
							bioResult.setRoomId(axInfo.getApartmentId());
							bioResult.setCheckCategory(axInfo.getProblemCategory());
							bioResult.setJsonData(axInfo.getAcceptStandard());
							bioResult.setCheckUserId(axInfo.getCheckUserId());
							bioResult.setCheckUserName(axInfo.getCheckUserName());
							bioResult.setUploadDate(axInfo.getCheckFinishedDate());
							ContentValues bioValues = bioResult.getInsertDBValues();
							bioValues.put("sync", "1");
							bioValues.put("userId", userId);
							String bioWhere = "taskId=? AND "
									+ "biApartmentId=? AND "
									+ "userId=?";
							String[] bioWhereArgs = new String[] { String.valueOf(bioResult.getCheckTaskId()),
									String.valueOf(bioResult.getRoomId()), String.valueOf(userId) };
							boolean isExists = false;
							Cursor cursor = QPIApplication.context.getContentResolver().query(QPIPhoneProvider.BI_ACCEPTANCE_RESULT_URI, null, bioWhere, bioWhereArgs, null);
							if (cursor != null) {
								isExists = cursor.getCount() > 0;
								cursor.close();
							}
							if (isExists) {
								ContentProviderOperation operation = ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_ACCEPTANCE_RESULT_URI)
										.withValues(bioValues).withSelection(bioWhere, bioWhereArgs).build();
								ops.add(operation);
							} else {
								ContentProviderOperation operation = ContentProviderOperation.newInsert(QPIPhoneProvider.BI_ACCEPTANCE_RESULT_URI)
										.withValues(bioValues).build();
								ops.add(operation);
							}
						}
					}
					try {
						if (!shouldStop) {
							MySPUtilsName.saveSP("problemVersion", maxVersion);
							contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
							// The building's delivery version is updated only when the download is
							// limited to one apartment.
							if (!PublicFunctions.isStringNullOrEmpty(apartmentId)) {
								updateBuildingVersion(taskId, buildingId, "deliveryVersion", maxVersion);
							}
							ops.clear();
						}
					} catch (RemoteException e) {
						e.printStackTrace();
						return false;
					} catch (OperationApplicationException e) {
						e.printStackTrace();
						return false;
					}
					version = maxVersion;
				} else {// 记录数与总数不符时，按重试次数决定是否继续接收
					loadDeliveryRetryTimes++;
					if (loadDeliveryRetryTimes > 0) {
						doHaveMoreDeliverys = false;
					} else {
						doHaveMoreDeliverys = true;
					}
					// In a do-while loop, continue jumps to the loop condition, so a rejected page
					// is requested again only if that condition still holds, and with the version
					// unchanged.
					continue;
				}
			} else {
				doHaveMoreDeliverys = false;
			}
		} while (doHaveMoreDeliverys() && !shouldStop);

		UserActionLog.out("INSPECT", "Sync", "结束：下载交付记录:taskId=" + taskId + ", buildingId=" + buildingId);

		return true;
	}

	/**
	 * Groups the user's delivery ids by check category and loads their attachments one category at
	 * a time.
	 */
	public void loadDeliveryAttachmentFromServer(ArrayList<ContentProviderOperation> ops) throws IllegalStateException, IOException, XmlPullParserException, ServerException {
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3881, null, null, listener));
		}
		String selection = "userId=?";
		selection += " AND (deliveryId IS NOT NULL AND deliveryId<>'')";
		String[] selectionArgs = new String[] { String.valueOf(userId) };
		Map<String,List<String>> ingoreList =new HashMap<String, List<String>>();
		Cursor deloveryCursor = contentResolver.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, selection, selectionArgs, null);
		if (deloveryCursor != null) {
			deloveryCursor.moveToPosition(-1);
			while (deloveryCursor.moveToNext()) {
				String deliveryId = deloveryCursor.getString(deloveryCursor.getColumnIndex("deliveryId"));
				String taskId = deloveryCursor.getString(deloveryCursor.getColumnIndex("taskId"));
				String checkRuleCategory = deloveryCursor.getString(deloveryCursor.getColumnIndex("biProblemCategory"));
				// A row without its own category takes the category of its task. With no task id
				// it is grouped under "3".
				if(PublicFunctions.isStringNullOrEmpty(checkRuleCategory)){
					if(!PublicFunctions.isStringNullOrEmpty(taskId)){
						BITask buildTask = new BITask();
						buildTask.setTaskId(taskId);
						buildTask.initWithId();
						checkRuleCategory = buildTask.getProblemCategory();
					}else{
						checkRuleCategory = "3";
					}
				}
				List<String> deliveryIds = ingoreList.get(checkRuleCategory);
				if(deliveryIds==null){
					deliveryIds = new ArrayList<String>();
					ingoreList.put(checkRuleCategory, deliveryIds);
				}
				deliveryIds.add(deliveryId);
			}
			deloveryCursor.close();
		}
		Set<String> categorys = ingoreList.keySet();
		for (String category : categorys) {
			List<String> ingoreIds = ingoreList.get(category);
			// IDs are sent in slices of at most 50 per request. For example, 120 IDs give [0,50),
			// [50,100) and [100,120). Exactly 50 IDs go in a single call through the else branch.
			if(ingoreIds.size()>50){//若ID过多，则分批查询
				int start = 0;
				do{
					int end = start+50;
					end = end>ingoreIds.size()?ingoreIds.size():end;
					List<String> subIds = ingoreIds.subList(start, end);
					loadAttachmentsFromServer(subIds, userId, "BI_DELIVERY_ATTACHMENT",null);
					if(end>=ingoreIds.size()){//若已取完全部，则跳出循环
						break;
					}
					start = end;
				}while(true);
			}else{
				loadAttachmentsFromServer(ingoreIds, userId, "BI_DELIVERY_ATTACHMENT",null);
			}
		}
	}

	/**
	 * 一房一档预约上传。
	 */
	public String deliveryAppointToServer(BITaskApartmentInfo info) {
		// Returns the raw server result, or "" if the request or parsing threw before it was
		// assigned.
		String result = "";
		String taskId = info.getTaskId();
		String apartmentId = info.getApartmentId();
		String deliveryId = info.getDeliveryId();
		String problemCategory = info.getProblemCategory();
		Map<String, String> kvs = new HashMap<String, String>();
		kvs.put("houseCheckTaskId", PublicFunctions.getDefaultIfEmpty(taskId));
		kvs.put("houseAddrInfoId", apartmentId);
		kvs.put("recordId", PublicFunctions.getDefaultIfEmpty(deliveryId));
		kvs.put("appointUserId", userId);
		kvs.put("checkTime", info.getCheckTime());

		try {
			BIProblem task = new BIProblem();
			task.setProblemCategory(problemCategory);
			String url = mProblemTaskUtil.getProblemUrl(task,"https://sync-api.example/mkf/sync_SyncQuesTask_uploadBuildCheckRecordTI.do");
			InputStream is = HttpUtil.submitToServer(url, kvs);
			result = xmlParseTool.getApartmentSubmitResult(is);
			JSONObject jsonObject;
			String buildingId = "";
			String checkUserName = "";
			String servRecordId = "";
			String ownerName = "";
			String ownerTel = "";
			String checkTime = kvs.get("checkTime");

			// A result that is not JSON throws here, so no local row is written, yet the raw
			// result is still returned.
			jsonObject = new JSONObject(result);
			buildingId = jsonObject.optString("buildingId");
			checkUserName = jsonObject.optString("checkUserName");
			servRecordId = jsonObject.optString("recordId");
			ownerName = jsonObject.optString("ownerName");
			ownerTel = jsonObject.optString("ownerTel");
			String systemUserName = MySPUtilsName.getSP("userName", "");
			
			ContentValues values = new ContentValues();
			ContentValues oValues = new ContentValues();
			
			values.put("checkTime", checkTime);
			String oWhere = "userId=?";
			String where = oWhere;
			where += " AND taskId=?";
			where += " AND biApartmentId=?";
			String[] whereArgs = new String[] { String.valueOf(userId),
					String.valueOf(PublicFunctions.getDefaultIfEmpty(taskId)), String.valueOf(apartmentId) };
			// For a buildingId of "-1" or "-2" the appointment user is cleared and the server
			// record id and owner contacts go onto the apartment info row. Otherwise the current
			// user becomes appointUserId and the contacts go onto the apartment table instead.
			if ("-1".equals(buildingId) || "-2".equals(buildingId)) {
				values.put("taskId", taskId);
				values.put("biApartmentId", apartmentId);
				values.put("userId", userId);
				values.put("appointUserId", "");
				values.put("deliveryId", PublicFunctions.getDefaultIfEmpty(servRecordId));
				values.put("contactName", PublicFunctions.getDefaultIfEmpty(ownerName));
				values.put("contactPhone", PublicFunctions.getDefaultIfEmpty(ownerTel));
				// values holds the key columns, so an insert creates the row that this where
				// clause matches next time.
				boolean isExists = false;
				Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, where, whereArgs, null);
				if (cursor != null) {
					isExists = cursor.getCount() > 0;
					cursor.close();
				}
				if (isExists) {
					contentResolver.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values, where, whereArgs);
				} else {
					contentResolver.insert(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values);
				}
			} else {
				values.put("taskId", taskId);
				values.put("biApartmentId", apartmentId);
				values.put("userId", userId);
				values.put("appointUserId", userId);
				values.put("deliveryId", servRecordId);
				boolean isExists = false;
				Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, where, whereArgs, null);
				if (cursor != null) {
					isExists = cursor.getCount() > 0;
					cursor.close();
				}
				if (isExists) {
					contentResolver.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values, where, whereArgs);
				} else {
					contentResolver.insert(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values);
				}
				String apartmentWhere = "biApartmentUserId=?";
				apartmentWhere += " AND biApartmentId=?";
				String[] apartmentWhereArgs = new String[] { String.valueOf(userId), String.valueOf(apartmentId) };
				oValues.put("contactName", ownerName);
				oValues.put("contactPhone", ownerTel);
				contentResolver.update(QPIPhoneProvider.BI_APARTMENT_URI, oValues, apartmentWhere, apartmentWhereArgs);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sends one cancel request per matching apartment info row, using that row's appointUserId.
	 * Returns the result of the last request sent, or "" when no row matched. Network and XML
	 * errors propagate to the caller.
	 */
	public String deliveryAppointCancelToServer(String taskId, String apartmentId) throws IllegalStateException, IOException, XmlPullParserException {
		String result = "";
		List<String> selectionArgs = new ArrayList<String>();
		String selection = "userId=?";
		selectionArgs.add(String.valueOf(userId));
		selection += " and taskId=?";
		selectionArgs.add(String.valueOf(PublicFunctions.getDefaultIfEmpty(taskId)));
		// Without an apartment id, every row of the task for this user matches.
		if (!PublicFunctions.isStringNullOrEmpty(apartmentId)) {
			selection += " and biApartmentId=?";
			selectionArgs.add(apartmentId);
		}
		InputStream is;
		Cursor deliveryCursor = contentResolver.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, selection,
				selectionArgs.toArray(new String[selectionArgs.size()]), null);
		if (deliveryCursor != null) {
			deliveryCursor.moveToFirst();
			while (!deliveryCursor.isAfterLast()) {
				if (shouldStop) {
					break;
				}
				Map<String, String> kvs = new HashMap<String, String>();
				kvs.put("houseCheckTaskId", PublicFunctions.getDefaultIfEmpty(taskId));
				kvs.put("houseAddrInfoId", PublicFunctions.getDefaultIfEmpty(apartmentId));
				kvs.put("appointUserId", deliveryCursor.getString(deliveryCursor.getColumnIndex("appointUserId")));

				is = HttpUtil.submitToServer("https://sync-api.example/mkf/sync_SyncQuesTask_removeBuildCheckRecordTI.do", kvs);
				result = xmlParseTool.getDeliveryCancelResult(is);
				String buildingId = "";
				try {
					JSONObject jsonObject = new JSONObject(result);
					buildingId = jsonObject.optString("buildingId");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ContentValues values = new ContentValues();

				// Only a buildingId of "-1" keeps the current user as appointUserId; any other
				// value clears it, including the empty string left when the result is not JSON.
				if (!"-1".equals(buildingId)) {
					values.put("appointUserId", "");
				} else {
					values.put("appointUserId", userId);
				}
				String deliverySelection = "biApartmentId=? and userId=? and "
						+ "taskId=?";
				String[] deliverySelectionArgs = new String[] { String.valueOf(apartmentId), String.valueOf(userId),
						String.valueOf(PublicFunctions.getDefaultIfEmpty(taskId)) };
				contentResolver.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values, deliverySelection, deliverySelectionArgs);
				deliveryCursor.moveToNext();
			}
			deliveryCursor.close();
		}
		return result;
	}

}
