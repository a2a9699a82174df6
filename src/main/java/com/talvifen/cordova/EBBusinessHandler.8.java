package com.talvifen.cordova;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.model.BIAcceptanceResult;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BICheckItem;
import com.talvifen.building.inspection.model.BICheckResult;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.attachment.BIAttachmentSyncTool;
import com.talvifen.building.inspection.util.attachment.UploadFileByUUID;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.util.threadmanage.RxJavaEBBusinessCall;
import com.talvifen.util.threadmanage.TPCall;
import com.talvifen.util.threadmanage.ThreadPoolManager;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * Cordova plugin for building-inspection business data. Each action reads its input from the
 * JSONArray argument and answers through the CallbackContext with an OK result, or ERROR carrying
 * the localized data_error text.
 */
public class EBBusinessHandler extends CordovaPlugin {

	private Activity activity;

	/**
	 * Lock for saveReceiptionData, so two saves on this plugin instance cannot both see "no row"
	 * and both insert.
	 */
	private Object receiptionObj = new Object();

	/**
	 * data[0] is the reception record as a JSON string. data[1] is an optional array of attachment
	 * objects.
	 */
	private void saveReceiptionData(final JSONArray data, final CallbackContext callbackContext) {

		new RxJavaCall<PluginResult>() {
			private String mUserId;
			private BITaskApartmentInfo apartmentInfo;
			
			@Override
			public PluginResult runTask() {
				PluginResult pluginResult;
				synchronized (receiptionObj) {
					try {
						String mReceptionData = data.getString(0);
						JSONArray attachments = data.optJSONArray(1);
						apartmentInfo = new BITaskApartmentInfo();
						apartmentInfo.initWithJson(mReceptionData);
						// The flag becomes "1" only after every attachment has been saved.
						// finishTask uploads attachments only when the flag is "1".
						apartmentInfo.setAttachmentFlag("0");
						if (attachments != null && attachments.length() > 0) {
							JSONObject attachmentJson;
							QPIAttachmentBean attachment;
							for (int i = 0; i < attachments.length(); i++) {
								attachmentJson = attachments.getJSONObject(i);
								attachment = new QPIAttachmentBean();
								attachment.initWithJson(attachmentJson.toString());
								attachment.setServerTaskDetailId(apartmentInfo.getDeliveryId());
								String path = attachmentJson.optString("bigimageUrl");
								path = QPIAttachmentBean.getImagePathByUrl(path);
								attachment.setLocalPath(path);
								attachment.saveAttachment();
							}
							apartmentInfo.setAttachmentFlag("1");
						}
						ContentValues cv = apartmentInfo.getUpdateValues();
						// String.valueOf in the args below turns a null into the text "null"
						// rather than throwing.
						cv.put("apartmentSync", apartmentInfo.getApartmentSync());
						mUserId = MySPUtilsName.getSP("userId", "");
						ContentResolver cr = activity.getContentResolver();
						String selection = "userId=? AND taskId=? AND biApartmentId=?";
						String[] selectionArgs = new String[] {
								String.valueOf(mUserId),
								String.valueOf(PublicFunctions.getDefaultIfEmpty(apartmentInfo.getTaskId())),
								String.valueOf(apartmentInfo.getApartmentId()) };
						// Upsert keyed on user, task and apartment: update the row if one matches,
						// otherwise insert.
						Cursor cursor = cr.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI,
								null, selection, selectionArgs, null);
						boolean isExist = false;
						if (cursor != null) {
							isExist = cursor.getCount() > 0;
							cursor.close();
						}
						if (isExist) {
							QPIApplication.context.getContentResolver().update(
									QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, cv,
									selection, selectionArgs);
						} else {
							QPIApplication.context.getContentResolver().insert(
									QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, cv);
						}

						// Example mapping: deliveryStatus "1" gives deliverState "2", "2" gives
						// "3", "3" gives "1", and any other non-empty value gives "0".
						if (!PublicFunctions.isStringNullOrEmpty(apartmentInfo.getDeliveryStatus())) {
							// The apartment table keys its owner as biApartmentUserId, not userId.
							String whereClause = "biApartmentId=? AND biApartmentUserId=?";
							String[] whereArgs = new String[] {
									String.valueOf(apartmentInfo.getApartmentId()),
									String.valueOf(mUserId) };
							cv = new ContentValues();
							// map the delivery status onto the apartment's deliver state
							String value = "0";
							String deliveryStatus = apartmentInfo.getDeliveryStatus();
							if("1".equals(deliveryStatus)){
								value = "2";
							}else if("2".equals(deliveryStatus)){
								value = "3";
							}else if("3".equals(deliveryStatus)){
								value = "1";
							}
							cv.put("deliverState", value);
							cr.update(QPIPhoneProvider.BI_APARTMENT_URI, cv, whereClause, whereArgs);
						}

						// Room status is only re-evaluated once a check-finished date is present.
						if(!PublicFunctions.isStringNullOrEmpty(apartmentInfo.getCheckFinishedDate())){
							BITask task = new BITask();
							task.setTaskId(apartmentInfo.getTaskId());
							task.initWithId();
							ProblemTaskUtil util = new ProblemTaskUtil(activity);
							util.updateRoomStatusIfCanPass(apartmentInfo);
						}
						
						pluginResult = new PluginResult(PluginResult.Status.OK);
					} catch (Exception e) {
						// Writes made before the exception, such as saved attachments, stay in
						// place.
						e.printStackTrace();
						return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
					}
				}
				return pluginResult;
			}

			@Override
			public void finishTask(PluginResult pluginResult) {
				// The result goes back to the page first, so the callback does not wait on network
				// sync.
				resultTask(pluginResult, callbackContext);

				try {
					if (PublicFunctions.checkIsAutoSync(activity)) {
						// Runs on the thread pool only when auto sync is on. Order: apartment,
						// then check result, then acceptance result, then attachments for both
						// categories.
						ThreadPoolManager.getInstance().enqueue(new TPCall(){
							@Override
							public void runTask() {
								
								BISync sync = new BISync(activity, null);
								sync.submitAparmentToServer(mUserId, null, apartmentInfo.getApartmentId());
								
								BICheckResult checkResult = new BICheckResult();
								checkResult.setCheckTaskId(apartmentInfo.getTaskId());
								checkResult.setRoomId(apartmentInfo.getApartmentId());
								checkResult.initWithId();
								sync.submitCheckResult(checkResult.getCheckTaskId(), checkResult.getRoomId(), checkResult.getCheckCategory());
								
								BIAcceptanceResult deliveryResult = new BIAcceptanceResult();
								deliveryResult.setCheckTaskId(apartmentInfo.getTaskId());
								deliveryResult.setRoomId(apartmentInfo.getApartmentId());
								deliveryResult.initWithId();
								sync.submitAcceptanceResult(deliveryResult.getCheckTaskId(), deliveryResult.getRoomId(), deliveryResult.getCheckCategory());
								
								if("1".equals(apartmentInfo.getAttachmentFlag())){
									UploadFileByUUID uploadFile = new UploadFileByUUID(activity, null);
									BIAttachmentSyncTool tool = new BIAttachmentSyncTool(activity, null, uploadFile);
									tool.submitAttachmentToServer(mUserId, "BI_DELIVERY_ATTACHMENT,BI_ATTACHMENT");
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Builds a three-level tree of check standards for a room. Level 1 holds the parents of the
	 * level-2 items. Level 2 holds the items whose id is in the task's accept standard ids. Level
	 * 3 holds the items whose parentId is in those ids. Children sit under "subStandards".
	 */
	private void queryCheckStandardList(final JSONArray data, final CallbackContext callbackContext) {

		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				try {
					String dataStr = data.getString(0);
					JSONObject queryJson = new JSONObject(dataStr);
					String taskId = queryJson.optString("taskId");
					String roomId = queryJson.optString("roomId");

					BITask task = new BITask();
					task.setTaskId(taskId);
					task.initWithId();
					BIApartment apartment = new BIApartment();
					apartment.setApartmentId(roomId);
					apartment.initWithId();

					List<BICheckItem> firstItems = new ArrayList<BICheckItem>();
					List<BICheckItem> secondItems = new ArrayList<BICheckItem>();
					List<BICheckItem> thirdItems = new ArrayList<BICheckItem>();
					List<String> pIdList = new ArrayList<String>();
					ContentResolver cr = activity.getContentResolver();
					// split with -1 keeps trailing empty entries, so the placeholder count always
					// equals the arg count. split always returns at least one entry, so the IN
					// list is never empty.
					String[] filterIds = PublicFunctions.getDefaultIfEmpty(task.getAcceptStandardIds()).split(",", -1);
					String filterIdStr = placeholders(filterIds.length);
					String userId = MySPUtilsName.getSP("userId", "");
					String renovation = String.valueOf(apartment.getRenovation());
					// Only tasks with specialItem "1" have standards. Any other task gets an empty
					// array.
					if("1".equals(task.getSpecialItem())){
						// Every query uses this order, so the output lists level-1 items by nature
						// descending, then by name.
						String orderBy = QPITableCollumns.CN_NATURE + " DESC," + QPITableCollumns.CN_ACCEPT_STANDARD_NAME;
						String selection = "userId=?";
						selection += " AND " + QPITableCollumns.CN_AS_ID + " IN ("
								+ filterIdStr + ") AND "
								+ QPITableCollumns.CN_DECORATIOND_STANDARD + "=?";
						String[] selectionArgs = buildSelectionArgs(userId, filterIds, renovation);
						Cursor cursor = cr.query(QPIPhoneProvider.BI_CHECK_LIST_URI,
								null, selection, selectionArgs, orderBy);
						BICheckItem checkItem;
						if (cursor != null) {
							cursor.moveToFirst();
							while (!cursor.isAfterLast()) {
								checkItem = new BICheckItem();
								checkItem.initWithCursor(cursor);
								secondItems.add(checkItem);
								pIdList.add(checkItem.getParentId());
								cursor.moveToNext();
							}
							cursor.close();
						}

						selection = "userId=?";
						selection += " AND parentId IN ("
								+ filterIdStr + ") AND "
								+ QPITableCollumns.CN_DECORATIOND_STANDARD + "=?";
						// Reuses selectionArgs because this selection has the same shape: userId,
						// the filter ids, then renovation.
						cursor = cr.query(QPIPhoneProvider.BI_CHECK_LIST_URI, null,
								selection, selectionArgs, orderBy);
						if (cursor != null) {
							cursor.moveToFirst();
							while (!cursor.isAfterLast()) {
								checkItem = new BICheckItem();
								checkItem.initWithCursor(cursor);
								thirdItems.add(checkItem);
								cursor.moveToNext();
							}
							cursor.close();
						}

						String[] parentIds = new String[pIdList.size()];
						for (int i = 0; i < parentIds.length; i++) {
							parentIds[i] = PublicFunctions.getDefaultIfEmpty(pIdList.get(i));
						}
						selection = "userId=?";
						selection += " AND " + QPITableCollumns.CN_AS_ID + " IN ("
								+ placeholders(parentIds.length) + ") AND "
								+ QPITableCollumns.CN_DECORATIOND_STANDARD + "=?";
						cursor = cr.query(QPIPhoneProvider.BI_CHECK_LIST_URI, null,
								selection, buildSelectionArgs(userId, parentIds, renovation), orderBy);
						if (cursor != null) {
							cursor.moveToFirst();
							while (!cursor.isAfterLast()) {
								checkItem = new BICheckItem();
								checkItem.initWithCursor(cursor);
								firstItems.add(checkItem);
								cursor.moveToNext();
							}
							cursor.close();
						}
					}else{
						return new PluginResult(PluginResult.Status.OK,
								new JSONArray());
					}

					JSONArray checkList = new JSONArray();

					JSONObject secondLevel;
					JSONObject thirdLevel;
					// Items whose parent is not among the loaded items are left out of the tree.
					for (BICheckItem checkItem1 : firstItems) {
						secondLevel = checkItem1.toJson();
						JSONArray secondLevelArray = new JSONArray();
						for (BICheckItem checkItem2 : secondItems) {
							if (PublicFunctions.getDefaultIfEmpty(checkItem1.getAsId()).equals(
									checkItem2.getParentId())) {
								thirdLevel = checkItem2.toJson();
								JSONArray thirdLevelArray = new JSONArray();
								for (BICheckItem checkItem3 : thirdItems) {
									if (PublicFunctions.getDefaultIfEmpty(checkItem2.getAsId())
											.equals(checkItem3.getParentId())) {
										thirdLevelArray.put(checkItem3.toJson());
									}
								}
								thirdLevel.put("subStandards", thirdLevelArray);
								secondLevelArray.put(thirdLevel);
							}
						}
						secondLevel.put("subStandards", secondLevelArray);
						checkList.put(secondLevel);
					}

					return new PluginResult(PluginResult.Status.OK, checkList);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
			}
		}.start(callbackContext);
	}

	/**
	 * Comma-separated "?" list for an SQL IN clause. Example: 3 gives "?,?,?", and 0 gives "".
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append('?');
		}
		return sb.toString();
	}

	/**
	 * The order must match the selection: userId, then each id, then renovation. Example: ids
	 * {"a","b"} give {userId,"a","b",renovation}, length 4.
	 */
	private static String[] buildSelectionArgs(String userId, String[] ids, String renovation) {
		String[] args = new String[ids.length + 2];
		args[0] = String.valueOf(userId);
		System.arraycopy(ids, 0, args, 1, ids.length);
		args[args.length - 1] = renovation;
		return args;
	}

	/**
	 * data[0] is a JSON string with taskId and roomId.
	 */
	private void getCheckStandardResult(final JSONArray data,
			final CallbackContext callbackContext) {

		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				try {
					String dataStr = data.getString(0);
					JSONObject queryJson = new JSONObject(dataStr);
					String taskId = queryJson.optString("taskId");
					String roomId = queryJson.optString("roomId");

					BICheckResult checkResult = checkStandardResultOfRoom(roomId, taskId, null);
					return new PluginResult(PluginResult.Status.OK, checkResult.toJson());
				} catch (Exception e) {
					e.printStackTrace();
				}

				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));

			}
		}.start(callbackContext);
	}

	/**
	 * Unlike the getters, data[0] is a JSON object here. A missing upload date becomes the current
	 * time, and a missing sync becomes "0".
	 */
	private void saveCheckStandardResult(final JSONArray data,
			final CallbackContext callbackContext) {

		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				try {
					JSONObject jsonObject = data.getJSONObject(0);
					String userId = MySPUtilsName.getSP("userId", "");
					BICheckResult checkResult = new BICheckResult().initWithJson(jsonObject.toString());
					if(PublicFunctions.isStringNullOrEmpty(checkResult.getUploadDate())){
						checkResult.setUploadDate(PublicFunctions.getCurrentTime());
					}
					String mSync = checkResult.getSync();
					mSync = PublicFunctions.isStringNullOrEmpty(mSync) ? "0" : mSync;
					ContentValues values = checkResult.getInsertDBValues();
					values.put("sync", mSync);
					// The stored userId always comes from preferences, whatever the JSON held.
					values.put("userId", userId);
					checkResult.insertOrUpdate(values);
					return new PluginResult(PluginResult.Status.OK);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));

			}
		}.start(callbackContext);
	}

	/**
	 * Returns the stored acceptance result for the task and room. When none is stored, it builds
	 * one from the task's standards for the current user.
	 */
	private void getDeliveryStandardResult(final JSONArray data,
			final CallbackContext callbackContext) {

		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				try {
					String dataStr = data.getString(0);
					JSONObject queryJson = new JSONObject(dataStr);
					String taskId = queryJson.optString("taskId");
					String roomId = queryJson.optString("roomId");

					ContentResolver cr = activity.getContentResolver();
					String userId = MySPUtilsName.getSP("userId", "");
					String userName = MySPUtilsName.getSP("userName", "");
					BIAcceptanceResult result = new BIAcceptanceResult();
					result.setCheckTaskId(taskId);
					result.setRoomId(roomId);
					result.initWithId();
					// An empty _id means no stored row matched.
					if(PublicFunctions.isStringNullOrEmpty(result.get_id())){
						result.setCheckUserId(userId);
						result.setCheckUserName(userName);
						result.setUploadDate(PublicFunctions.getCurrentTime());
						result.setSync(QPIConstants.TEMP_NOT_SYNC);

						BITask task = new BITask();
						task.setTaskId(taskId);
						task.initWithId();
						String standards = task.getStandards();
						if(!PublicFunctions.isStringNullOrEmpty(standards)){
							// Standards is an array of objects, each with an optional "standard"
							// array. Entries without that array are left as they are.
							JSONArray jsonarray = new JSONArray(task.getStandards());

							// reset the status of every standard
							JSONArray standard;
							for(int i=0; i<jsonarray.length(); i++){
								JSONObject secondLevel = jsonarray.getJSONObject(i);
								standard = secondLevel.optJSONArray("standard");
								if(standard != null){
									for(int k=0; k<standard.length(); k++){
										JSONObject standardJson = standard.getJSONObject(k);
										standardJson.put("status", "0");
									}
								}
							}
							standards = jsonarray.toString();
						}
						result.setJsonData(standards);
						String updateWhere = "userId=? AND taskId=? AND biApartmentId=?";
						String[] updateArgs = new String[] {
								String.valueOf(userId),
								String.valueOf(result.getCheckTaskId()),
								String.valueOf(result.getRoomId()) };

						// This is an update, so it only changes rows that already match user, task
						// and apartment.
						cr.update(QPIPhoneProvider.BI_ACCEPTANCE_RESULT_URI, result.getInsertDBValues(), updateWhere, updateArgs);
					}
					return new PluginResult(PluginResult.Status.OK, result.toJson());
				} catch (Exception e) {
					e.printStackTrace();
				}

				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));

			}
		}.start(callbackContext);
	}

	/**
	 * Same defaults as saveCheckStandardResult: the upload date becomes now, sync becomes "0" and
	 * userId comes from preferences.
	 */
	private void saveDeliveryStandardResult(final JSONArray data,
			final CallbackContext callbackContext) {

		new RxJavaEBBusinessCall() {

			@Override
			public PluginResult runTask() {
				try {
					JSONObject jsonObject = data.getJSONObject(0);
					String userId = MySPUtilsName.getSP("userId", "");
					BIAcceptanceResult result = new BIAcceptanceResult().initWithJson(jsonObject.toString());
					if(PublicFunctions.isStringNullOrEmpty(result.getUploadDate())){
						result.setUploadDate(PublicFunctions.getCurrentTime());
					}
					String mSync = result.getSync();
					mSync = PublicFunctions.isStringNullOrEmpty(mSync) ? "0" : mSync;
					ContentValues values = result.getInsertDBValues();
					values.put("sync", mSync);
					values.put("userId", userId);
					result.insertOrUpdate(values);
					return new PluginResult(PluginResult.Status.OK);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));

			}
		}.start(callbackContext);
	}

}
