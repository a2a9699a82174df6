package com.talvifen.building.inspection.util.bisync;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import com.talvifen.building.inspection.exception.ServerException;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIHouseType;
import com.talvifen.building.inspection.model.BIProject;
import com.talvifen.building.inspection.model.BISporadicSearchParam;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.XmlParseTool;
import com.talvifen.building.inspection.util.attachment.DownloadFileByUUID;
import com.talvifen.data.net.SyncInterface;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.sp.MySPUtilsName;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Downloads projects, apartments, house types and room details from the server and stores them
 * through the phone provider. Most methods add ContentProviderOperations to a list the caller
 * passes in and later applies. shouldStop is checked between pages and between apartments.
 */
public class BISync extends SyncInterface {
	
	private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
	private Context context = null;
	private ContentResolver contentResolver = null;
	private Activity activity = null;
	private String userId;
	private String problemCategory;
	private ProblemTaskUtil mProblemTaskUtil;
	private XmlParseTool xmlParseTool = null;
	private ArrayList<String> apartmentInsertIDs = null;
	private boolean doHaveMoreHouseTypes = true;
	private boolean shouldStop = false;
	
	

	public ArrayList<BIApartment> loadSporadicSearch(BISporadicSearchParam bISporadicSearchParam, String projectId){
		Map<String, String>  map = new HashMap<String, String>();
		// Empty search fields are replaced by defaults before they are sent. On any failure the
		// exception is printed and null is returned.
		map.put("userId", PublicFunctions.getDefaultIfEmpty(bISporadicSearchParam.getUserId()));
		map.put("ownerTel", PublicFunctions.getDefaultIfEmpty(bISporadicSearchParam.getOwnerTel()));
		map.put("ownerName", PublicFunctions.getDefaultIfEmpty(bISporadicSearchParam.getOwnerName()));
		map.put("houseBuilding", PublicFunctions.getDefaultIfEmpty(bISporadicSearchParam.getHouseBuilding()));
		map.put("houseRoom", PublicFunctions.getDefaultIfEmpty(bISporadicSearchParam.getHouseRoom()));
		map.put("projectId", projectId);
		ArrayList<BIApartment> bIApartments = null;
		try {
			InputStream in = HttpUtil.submitToServer("https://sync.example/mkf/rest/houseInfo/getHouseInfosByUnjoinedCheckTask", map);
			bIApartments = JsonUtils.getBIApartmentsByRoomInfo(in);
			if (in != null) {
				in.close();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bIApartments;
	}

	public List<Object> loadAllRoomInfo(String biApartmentId, BITask bITask){
		// Same as the three-argument form, with the apartment upload turned on.
		return loadAllRoomInfo(biApartmentId, bITask, true);
	}
	
	/**
	 * 获取房屋信息
	 * */
	public List<Object> loadAllRoomInfo(String biApartmentId, BITask bITask, boolean isNeedUpload){
		// When upload is needed, the apartment is submitted before its details are fetched.
		if (isNeedUpload) {
			submitAparment(userId, null, biApartmentId);
		}
		String taskId = bITask.getTaskId();
		BIHouseType bIHouseType = null;
		BIApartment bIApartment = null;
		BITaskApartmentInfo bITaskApartmentInfo = null;
		
		Map<String, String>  map = new HashMap<String, String>();
		map.put("roomId", biApartmentId);
		if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
			map.put("checkTaskId", taskId);
			map.put("checkCategory", bITask.getProblemCategory());
		}
		List<Object> detailList = null;
		try {
			InputStream in =HttpUtil.submitToServer("https://sync.example/mkf/rest/houseInfo/getAllRoomInfo", map);
			detailList = JsonUtils.getBIAllRoomInfo(in);
			if (in != null) {
				in.close();
			}
			if (detailList != null) {
				// The parsed list is expected to hold the house type, the apartment and the
				// task-apartment info at positions 0, 1 and 2, in that order.
				bIHouseType = (BIHouseType) detailList.get(0);
				bIApartment = (BIApartment) detailList.get(1);
				bITaskApartmentInfo = (BITaskApartmentInfo) detailList.get(2);
				
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		if (bITaskApartmentInfo != null && !PublicFunctions.isStringNullOrEmpty(bITaskApartmentInfo.getApartmentId())) {
			bITaskApartmentInfo.setProblemCategory(bITask.getProblemCategory());
			String biRoomId = bITaskApartmentInfo.getApartmentId();
			ContentValues values = bITaskApartmentInfo.getUpdateValues();
			values.put("userId", userId);
			values.put("apartmentSync", "1");
			
			//只更新指定的任务中读取的数据，如果数据库里没有，则增加一条
			String selection = "userId=? AND biApartmentId=?";
			selection += " AND taskId=? ";
			String[] selectionArgs = selectionArgs(userId, biRoomId, bITaskApartmentInfo.getTaskId());
			
			Cursor taskApartmentCursor = contentResolver.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI,
					null, selection, selectionArgs, null);
			if (taskApartmentCursor != null && taskApartmentCursor.getCount() > 0){
				ops.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI)
						.withValues(values)
						.withSelection(selection, selectionArgs)
						.build());
			}else{
				ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI)
						.withValues(values).build());
			}
			if (taskApartmentCursor != null) {
				taskApartmentCursor.close();
			}
			// This runs after the values were built, so the stored row keeps the server's task id
			// while the returned object carries the requested taskId.
			bITaskApartmentInfo.setTaskId(taskId);
		}else{
			// Without server task info, a placeholder row with an empty taskId is inserted only if
			// none exists yet. An existing placeholder is left untouched.
			String selection = "userId=? AND biApartmentId=?";
			selection += " AND taskId='' ";
			
			Cursor taskApartmentCursor = contentResolver.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI,
					null, selection, selectionArgs(userId, biApartmentId), null);
			if (taskApartmentCursor == null || taskApartmentCursor.getCount()<=0) {
				ContentValues values = new ContentValues();
				values.put("userId", userId);
				values.put("taskId", "");
				values.put("biApartmentId", biApartmentId);
				values.put("apartmentSync", "1");
				ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI)
						.withValues(values).build());
			}
			if (taskApartmentCursor != null) {
				taskApartmentCursor.close();
			}
		}
		
		/* 房屋信息*/
		if (bIApartment != null) {
			String biRoomId = bIApartment.getApartmentId();
			
			
			if (!PublicFunctions.isStringNullOrEmpty(biRoomId)) {
				ContentValues bIApartmentValues = bIApartment.getInsertDBValues();
				
				
				String selection = "biApartmentId=? AND biApartmentUserId=?";
				String[] selectionArgs = selectionArgs(biRoomId, userId);
				Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_APARTMENT_URI,
						null, selection, selectionArgs, null);
				if(cursor!=null && cursor.getCount()>0){
					ops.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_APARTMENT_URI)
							.withValues(bIApartmentValues)
							.withSelection(selection, selectionArgs)
							.build());
				}else{
					ops.add(ContentProviderOperation
							.newInsert(QPIPhoneProvider.BI_APARTMENT_URI)
							.withValues(bIApartmentValues).build());
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		/* 户型表 */
		if (bIHouseType != null) {
			String houseTypeId = bIHouseType.getHouseTypeId();
			if (!PublicFunctions.isStringNullOrEmpty(houseTypeId)) {
				ContentValues bIHouseTypeValues = new ContentValues();
				bIHouseTypeValues.put("houseTypeName", bIHouseType.getHouseTypeName());
				bIHouseTypeValues.put("houseTypeCode", bIHouseType.getHouseTypeCode());
				bIHouseTypeValues.put("projectId", bIHouseType.getProjectId());
				bIHouseTypeValues.put("projectName", bIHouseType.getProjectName());
				
				String selection = "houseTypeId=?";
				String[] selectionArgs = selectionArgs(houseTypeId);
				Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_HOUSE_TYPE_URI,
						null, selection, selectionArgs, null);
				if(cursor!=null && cursor.getCount()>0){
					ops.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_HOUSE_TYPE_URI)
							.withValues(bIHouseTypeValues)
							.withSelection(selection, selectionArgs).build());
				}else{
					// houseTypeId is added only on insert, because the update already selects on
					// it.
					bIHouseTypeValues.put("houseTypeId", houseTypeId);
					ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_HOUSE_TYPE_URI)
							.withValues(bIHouseTypeValues).build());
				}
				if (cursor != null) {
					cursor.close();
				}
				/* 户型图 */
				List<BIHouseType> imageList = bIHouseType.getHouseTypeImages();
				if (imageList != null) {
					for (BIHouseType image : imageList) {
						if (image == null) {
							continue;
						}
						String houseTypeImageId = image.getHouseTypeImageId();
						ContentValues values = new ContentValues();
						values.put("houseTypeId", houseTypeId);
						String type = image.getHouseTypeImageType();
						if (PublicFunctions.isStringNullOrEmpty(type)) {
							type = "0";
						}
						values.put("houseTypeImageType", type);
						values.put("houseTypeImageSort", image.getHouseTypeImageSort());
						values.put("houseTypeImageUrl", image.getHouseTypeImageUrl());
						
						String where = "houseTypeImageId=?";
						String[] whereArgs = selectionArgs(houseTypeImageId);
						Cursor imageCursor = contentResolver.query(QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI,
								null, where, whereArgs, null);
						if(imageCursor!=null && imageCursor.getCount()>0){
							ops.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI)
									.withValues(values)
									.withSelection(where, whereArgs).build());
						}else{
							// houseTypeImageId is added only on insert, because the update already
							// selects on it.
							values.put("houseTypeImageId", houseTypeImageId);
							ops.add(ContentProviderOperation
									.newInsert(QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI)
									.withValues(values).build());
						}
						if (imageCursor != null) {
							imageCursor.close();
						}
						
						//遍历图片，如果没有或者大小为0字节，则下载
						String[] attachmentNames = image.getHouseTypeImageUrl().split("/");
						String selfAttachmentName = attachmentNames[attachmentNames.length - 1];
						String houseDir = QPIConstants.FILE_HOUSE_DIR;
						String picPath = houseDir+"/"+houseTypeImageId+".jpg";
						File picFile = new File(picPath);
						
						// The image is downloaded only when the local file is missing or 0 bytes.
						// If the download throws, picPath keeps the local path built above.
						if (!picFile.exists() || picFile.length() == 0) {
							String houseTypeImageUrl = image.getHouseTypeImageUrl();
							picPath = QPIConstants.FILE_HOUSE_DIR
									+ File.separator + houseTypeImageId + ".jpg";
							DownloadFileByUUID download = new DownloadFileByUUID(context);
							try {
								download.setImagePath(picPath);
								picPath = download.startDownloadHouseType(houseTypeImageUrl);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						
						ContentValues pathValues = new ContentValues();
						pathValues.put("houseTypeImagePath", picPath);
						// This path update is queued after the insert or update of the same image
						// row, so inside the batch it applies to a row that already exists.
						ops.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI)
								.withValues(pathValues)
								.withSelection(where, whereArgs)
								.build());
						
					}
				}
			}
		}
		//下载签收单的图片
		if (bITaskApartmentInfo != null 
				&& !PublicFunctions.isStringNullOrEmpty(bITaskApartmentInfo.getDeliveryId())
				&& !PublicFunctions.isStringNullOrEmpty(bITaskApartmentInfo.getContactName())) {
			List<String> ids = new ArrayList<String>();
			ids.add(bITaskApartmentInfo.getDeliveryId());
			// Delivery attachments and general attachments are fetched before the batch is
			// applied. A failure here is only printed and does not stop the rest.
			try {
				loadAttachmentsFromServer(ids, userId, "BI_DELIVERY_ATTACHMENT", null);
				loadAttachmentsFromServer(ids, userId, "BI_ATTACHMENT", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// All queued operations go to the provider in one batch. If the batch fails, the error
			// is only printed and the method still returns detailList.
			contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		//检查任务中的房屋是否可以通过
		mProblemTaskUtil.updateRoomStatusIfCanPass(bITaskApartmentInfo, true);
		/* 户型坐标 */
		if(bIHouseType != null){
			String houseTypeId = bIHouseType.getHouseTypeId();
			if (!PublicFunctions.isStringNullOrEmpty(houseTypeId)) {
				// House coordinates are loaded only after the batch is applied, and only when the
				// house type has an id.
				loadHouseCoordinateFromServer(houseTypeId);
			}
		}
		
		return detailList;
	}
	

public ArrayList<BIProject> loadProjects(String version,
			String userId, ArrayList<ContentProviderOperation> ops
			) throws IllegalStateException, IOException,
			XmlPullParserException, ServerException {
		// The progress message is posted on the UI thread only when an activity is attached.
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					3877,null,null,listener
					));
		}
		Map<String, String>  map= new HashMap<String, String>();
		// An empty version is replaced by a fixed default before it is sent.
		if (PublicFunctions.isStringNullOrEmpty(version)) {
			version = "20120408000000000";
		}
		map.put("version", version);
		map.put("userId", userId);
		InputStream in = HttpUtil.submitToServer("https://sync.example/mkf/sync_SyncQuesTask_getAuthProjectTI.do", map);
		ArrayList<BIProject> projects = xmlParseTool.getProjectsFromServer(in);

		if (projects != null && projects.size() > 0) {
			// Only the first project's version is read. Projects are returned only when that
			// version is non-empty and differs from the one sent; otherwise the result is null
			// even if the server sent projects.
			String versionNew = projects.get(0).getVersion();
			if (!version.equals(versionNew)
					&& !PublicFunctions.isStringNullOrEmpty(versionNew)
					) {
				MySPUtilsName.saveSP("projectVersion", versionNew);
				// When the version changes, this queues a delete of the user's apartments in the
				// current problemCategory. It runs only when the caller applies ops.
				ops.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_APARTMENT_URI)
						.withSelection("biApartmentUserId=? AND biProblemCategory=? ",
								selectionArgs(userId, problemCategory)).build());
				
				return projects;
			}
		}

		return null;
	}
	
	/**
	 * 下载房屋信息
	 * @param userId
	 * @param ops
	 * @throws ServerException 
	 * @throws XmlPullParserException 
	 * @throws IOException 
	 * @throws IllegalStateException 
	 */
	public void loadApartmentsFromServer(String userId, ArrayList<ContentProviderOperation> ops) throws IllegalStateException, IOException, XmlPullParserException, ServerException {
		
		//判断是否已经有房屋信息
		boolean hasApartments = false;

		String selection = "biApartmentUserId=?";
		Cursor apartmentCursor = contentResolver.query(QPIPhoneProvider.BI_APARTMENT_URI, null, selection, 
				selectionArgs(userId), null);
		if (apartmentCursor != null) {
			if (apartmentCursor.getCount() > 0) {
				hasApartments = true;
			}
			apartmentCursor.close();
		}
		// Apartments are downloaded only while the user has none stored locally. Any stored
		// apartment skips the whole download.
		if(hasApartments){
			return;
		}
		
		List<String> taskList = new ArrayList<String> ();
		selection = "userId=?";
		Cursor taskCursor = contentResolver.query(QPIPhoneProvider.BI_TASK_URI,
				null, selection, selectionArgs(userId), null);
		if (taskCursor != null) {
			taskCursor.moveToPosition(-1);
			while (taskCursor.moveToNext()) {
				taskList.add(taskCursor.getString(taskCursor.getColumnIndex("taskId")));
			}
			taskCursor.close();
		}
		// Joins the task ids with commas, for example tasks a, b, c become "a,b,c". With no tasks
		// the text is empty, and the taskId parameter is then left out of the request.
		StringBuilder sb = new StringBuilder();
		for (String taskId : taskList) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(taskId);
		}
		loadApartmentsFromServer(userId, sb.toString(), ops);
	}
	
	public void loadApartmentsFromServer(String userId, String taskIds, ArrayList<ContentProviderOperation> ops) throws IllegalStateException, IOException, XmlPullParserException, ServerException {
		
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					3846, null, null,listener
					));
		}

		ArrayList<BIApartment> apartmentList = null;
		Map<String, String>  map = new HashMap<String, String>();
		map.put("userId", userId);
		if (!PublicFunctions.isStringNullOrEmpty(taskIds)) {
			map.put("taskId", taskIds);
		}
		InputStream in = HttpUtil.submitToServer("https://sync.example/mkf/sync_SyncQuesTask_getBuildingListTI.do", map);
		apartmentList = xmlParseTool.getApartmentList(in);
		if (in != null) {
			in.close();
		}

		if (apartmentList == null || apartmentList.size() <= 0) {
			return;
		}

		for (BIApartment app : apartmentList) {
			
			/*
			 * 同步取消，退出循环，删除未处理的数据
			 */
			if (shouldStop) {
				// removeAll(ops) empties the whole list, including operations the caller queued
				// before this call, not only the apartments queued by this loop.
				ops.removeAll(ops);
				break;
			}
			
			String biRoomId = app.getApartmentId();
			if (PublicFunctions.isStringNullOrEmpty(biRoomId)) {
				continue;
			}

			ContentValues values = new ContentValues();
			values.put("biApartmentRegionId", app.getRegionId());
			values.put("biApartmentRegionName", app.getRegionName());
			values.put("biApartmentProjectId", app.getProjectId());
			values.put("biApartmentProjectName", app.getProjectName());
			values.put("biApartmentDistrictId", app.getDistrictId());
			values.put("biApartmentDistrictName", app.getDistrictName());
			values.put("biApartmentStreetId", app.getStreetId());
			values.put("biApartmentStreetName", app.getStreetName());
			values.put("biApartmentBuildingId", app.getBuildingId());
			values.put("biApartmentBuildingName", app.getBuildingName());
			values.put("biUnitId", app.getUnitId());
			values.put("biUnitName", app.getUnitName());
			values.put("biApartmentFloorId", app.getFloorId());
			values.put("biApartmentFloorName", app.getFloorName());
			values.put("biApartmentId", biRoomId);
			values.put("biApartmentName", app.getApartmentName());
			values.put("biApartmentUserId", userId);
			values.put("apartmentSync", "1");
			values.put("apartmentRenovation", app.getRenovation());
			values.put("checkflag", app.getCheckFlag());
			values.put("houseTypeId", app.getHouseTypeId());
			values.put("contactName", app.getContactName());
			values.put("contactPhone", app.getContactPhone());
			values.put("biApartmentBuildingProperty", app.getBuildingProperty());
			values.put("openWeChatFlag", app.getOpenWeChatFlag());
			boolean hasInserted = false;
			String selection = "biApartmentId=? AND biApartmentUserId=?";
			String[] selectionArgs = selectionArgs(biRoomId, userId);
			
			// Inserts queued earlier in this sync are not in the database yet, so the query below
			// cannot see them. apartmentInsertIDs keeps a room that appears twice as one insert
			// followed by updates instead of two inserts.
			if (apartmentInsertIDs.contains(biRoomId)) {
				hasInserted = true;
			}else{
				Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_APARTMENT_URI, null, selection, selectionArgs, null);
				if (cursor != null && cursor.getCount() > 0) {
					hasInserted = true;
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			
			if (hasInserted) {
				ops.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_APARTMENT_URI)
						.withValues(values)
						.withSelection(selection, selectionArgs)
						.build());
			} else {
				apartmentInsertIDs.add(biRoomId);
				values.put("biApartmentId", biRoomId);
				ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_APARTMENT_URI)
						.withValues(values)
						.build());
			}
		}
	}
	
	public boolean loadHouseTypeFromServer() {
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					3879, null, null, listener
			));
		}
		
		UserActionLog.out("INSPECT", "Sync", "\u5f00\u59cb\uff1a\u4e0b\u8f7d\u6237\u578b\u56fe\u8868");
		// 逐页下载户型，某一页失败则整体失败
		do {
			if (!loadHouseType()) {
				return false;
			}
		} while (doHaveMoreHouseTypes() && !shouldStop);
		UserActionLog.out("INSPECT", "Sync", "\u7ed3\u675f\uff1a\u4e0b\u8f7d\u6237\u578b\u56fe\u8868");
		
		return true;
	}
	
	/**
	 * Builds selection arguments with String.valueOf, so a null value becomes the four-letter text
	 * "null" rather than a SQL NULL, and such a row is matched only if its column holds that text.
	 */
	private static String[] selectionArgs(Object... values) {
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}
	
}
