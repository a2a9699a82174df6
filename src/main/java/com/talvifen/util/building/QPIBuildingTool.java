/*
 * Synchronizes a user's building and location reference data between a server and a local content
 * provider. loadAllBuildingStuff pages through authorized projects by version. For each project it
 * queues building and location deletes, inserts or updates into one shared list of
 * ContentProviderOperation, and applies that list as a single batch together with the project-list
 * version update. Per-project building versions are kept as a JSON string in preferences, and a
 * value learned from a "u" load waits in pendingBuildingVersion until the batch is applied.
 * Progress goes to the listener on the UI thread only when the context is an Activity, and
 * submitLocation uploads locally created locations that are still marked sync "0".
 */
package com.talvifen.util.building;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.talvifen.model.Project;
import com.talvifen.model.QPIBuilding;
import com.talvifen.model.QPILocation;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.sundry.QpiSyncSundryTool;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QPIBuildingTool {
	
	private Context context = null;
	private String mUserId = null;
	private XMLParseTool xmlParseTool = null;
	private ContentResolver contentResolver = null;
	private String mUserAccount = null;
	/**
	 * Set only when the constructor receives an Activity; while it is null, every progress post in
	 * this class is skipped.
	 */
	private Activity activity = null;
	private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
	
	/**
	 * Location ids inserted during the current full load, used to skip duplicate inserts across
	 * projects; created lazily and reset to null at the end of loadAllBuildingStuff.
	 */
	private ArrayList<String> locationIds = null;
	
	// Building versions waiting to be saved once the batch holding their rows is applied.
	private String pendingBuildingVersion = null;
	
	/**
	 * User id and account are read from preferences once here, so later calls keep these values;
	 * missing entries become empty strings.
	 */
	public QPIBuildingTool(Context context, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
		super();
		this.context = context;
		this.contentResolver = context.getContentResolver();
		this.xmlParseTool = new XMLParseTool();
		this.mUserId = MySPUtilsName.getSP("userId", "");
		this.mUserAccount = MySPUtilsName.getSP("userAccount", "");
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
		this.listener = listener;
	}

	/**
	 * 
	 * 功能: 加载楼盘信息并写入数据库
	 */
	public void loadAllBuildingStuff() throws Exception {
		// The type "13" version is the paging cursor for the project loop below and is written
		// back in the same batch at the end.
		String version = QpiSyncSundryTool.loadVersion("13", contentResolver);
		// Discards any pending version left by an earlier run so it cannot be saved with this
		// run's data.
		pendingBuildingVersion = null;
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		
		if(activity != null){
			activity.runOnUiThread(new SyncMessageDistribution(99, "0%", null, listener));
		}
		
		//进入项目前，先加载项目地点点位列表.
		loadAuthorizedLocation("","u",operations);
		boolean hasNew = true;
		// Each round asks for projects newer than version and moves version to the first returned
		// project's version; the loop only ends when a request returns a null or empty list.
		do{
			ArrayList<Project> projects = loadAuthorizedProject(version);
			if (projects != null &&projects.size() > 0) {
				version = projects.get(0).getVersion();
				for (Project project : projects) {
					String projectId = project.getProjectId();
					String operateBehavior = project.getOperateBehavior();
					loadAuthorizedBuildings(projectId, operateBehavior, operations);
					// Only projects marked "a" fetch their full location list by project id; other
					// behaviors rely on the incremental location load made before the loop.
					if("a".equals(operateBehavior)){
						loadAuthorizedLocation(projectId, operateBehavior, operations);
					}
				}
			}else{
				hasNew = false;
			}
		}while(hasNew);
		
		if(activity != null){
			activity.runOnUiThread(new SyncMessageDistribution(99, "100%", null, listener));
		}
		// Cleared so the next full load starts with no remembered location ids.
		locationIds = null;
		//更新version
		String[] args = new String[] { mUserAccount, "13" };
		ContentValues values = new ContentValues();
		values.put("version", version);
		// The version update is appended after all row operations so it is applied in the same
		// batch as the data it describes.
		ContentProviderOperation operation = ContentProviderOperation.newUpdate(QPIPhoneProvider.QPI_VERSION_URI)
				.withValues(values).withSelection("userAccount=? AND type=?", args).build();
		operations.add(operation);
		// If applyBatch throws, the exception propagates before saveBuildingVersion runs, so
		// preferences are not advanced for rows that were not stored.
		contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
		saveBuildingVersion();
	}
	
	/**
	 * Writes the pending JSON once and then clears it, so a repeated call without a new load does
	 * nothing.
	 */
	private void saveBuildingVersion() {
		if (pendingBuildingVersion != null) {
			MySPUtilsName.saveSP("BUILDING_VERSION", pendingBuildingVersion);
			pendingBuildingVersion = null;
		}
	}
	
	/**
	 * 
	 * 功能:根据项目Id，加载楼盘信息
	 * @param projectId
	 */
	public void loadBuildingStuffByProjectId(String projectId){
		// The project is always loaded as "u"; a fetch failure is only printed, and whatever
		// operations were queued before it are still applied.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		pendingBuildingVersion = null;
		
		if(activity != null){
			activity.runOnUiThread(new SyncMessageDistribution(98, "0%", null, listener));
		}
		
		try {
			loadAuthorizedBuildings(projectId, "u", operations);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
			saveBuildingVersion();
		} catch (RemoteException e) {
			// A failed batch drops the pending version, so the next load asks the server from the
			// previously saved version again.
			pendingBuildingVersion = null;
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			pendingBuildingVersion = null;
			e.printStackTrace();
		}
		
		if(activity != null){
			activity.runOnUiThread(new SyncMessageDistribution(98, "100%", null, listener));
		}
	}
	
	/**
	 * 
	 * 功能:获取服务端有权限的项目列表
	 * @return
	 */
	public ArrayList<Project> loadAuthorizedProject(String version) throws Exception{
		
		// This list is replaced by the parser's result, which callers check for null as well as
		// empty.
		ArrayList<Project> projects = new ArrayList<Project>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", version);
		params.put("userId", mUserId);
		InputStream inputStream = xmlParseTool.submitToServer("https://crm-api.example/mkf/sync_SyncBasicData_getAuthProjectTI.do", params, true);
		projects = xmlParseTool.getAuthorizedProjects(inputStream);
		inputStream.close();
		
		return projects;
	}
	
	/**
	 * 
	 * 功能:获取楼盘信息中的区域、栋座、单元、楼层、房间五级信息
	 */
	public void loadAuthorizedBuildings(String projectId, String operateBehavior, ArrayList<ContentProviderOperation> operations) throws Exception {
		// For "d", all building rows of the project for this user are deleted, and the stored
		// building version string is cleared in preferences at once, not after the batch.
		if("d".equals(operateBehavior)){
			ContentProviderOperation operation = ContentProviderOperation.newDelete(QPIPhoneProvider.BUILDING_URI)
					.withSelection("projectId=? AND userId=?", new String[]{projectId,mUserId}).build();
			operations.add(operation);
			MySPUtilsName.saveSP("BUILDING_VERSION","");
			// A pending JSON is reset to the empty string, so later projects in the same run start
			// from an empty JSON and a later save writes that state.
			if (pendingBuildingVersion != null) {
				pendingBuildingVersion = "";
			}
			return;
		}
		
		String version = "";
		// The pending JSON wins over preferences, so versions learned earlier in the same run
		// accumulate instead of being lost. Example: preferences hold {"P1":"v1"}, and project P2
		// returns a max version of v2; pending becomes {"P1":"v1","P2":"v2"}.
		String buildingVersionString = pendingBuildingVersion != null ? pendingBuildingVersion : MySPUtilsName.getSP("BUILDING_VERSION", "");
		try {
			JSONObject versionJson = null;
			if(PublicFunctions.isStringNullOrEmpty(buildingVersionString)){
				versionJson = new JSONObject();
			}else{
				versionJson = new JSONObject(buildingVersionString);
			}
			if(versionJson.has(projectId)){
				version = versionJson.getString(projectId);
			}
		} catch (Exception e) {
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("projectId", projectId);
		params.put("version", version);
		params.put("userId", mUserId);
		InputStream inputStream = xmlParseTool.submitToServer(
				"https://crm-api.example/mkf/sync_SyncBasicData_getBuildingListTI.do", params, true);
		ArrayList<QPIBuilding> buildings = xmlParseTool.getAuthorizedBuildings(inputStream);
		if (buildings != null && buildings.size() > 0) {
			// Only "u" records the first building's max version, and it is saved to preferences
			// only after the batch is applied.
			if("u".equals(operateBehavior)){				
				try {
					JSONObject versionJson = null;
					if(PublicFunctions.isStringNullOrEmpty(buildingVersionString)){
						versionJson = new JSONObject();
					}else{
						versionJson = new JSONObject(buildingVersionString);
					}
					versionJson.put(projectId, buildings.get(0).getMaxVersion());
					pendingBuildingVersion = versionJson.toString();
				} catch (Exception e) {
				}
			}
			// Each building becomes one insert with sync "1", marking it as server data; no delete
			// or update of existing rows is queued on this path.
			for (QPIBuilding building : buildings) {
				ContentValues values = new ContentValues();
				values.put("areaId", building.getAreaId());
				values.put("areaName", building.getAreaName());
				values.put("projectId", building.getProjectId());
				values.put("projectName", building.getProjectName());
				values.put("compoundId", building.getCompoundId());
				values.put("compoundName", building.getCompoundName());
				values.put("streetId", building.getStreetId());
				values.put("streetName", building.getStreetName());
				values.put("blockId", building.getBlockId());
				values.put("blockName", building.getBlockName());
				values.put("unitId", building.getUnitId());
				values.put("unitName", building.getUnitName());
				values.put("floorId", building.getFloorId());
				values.put("floorName", building.getFloorName());
				values.put("roomId", building.getRoomId());
				values.put("roomName", building.getRoomName());
				values.put("userId", mUserId);
				values.put("sync", "1");
				ContentProviderOperation insertOperation = ContentProviderOperation
						.newInsert(QPIPhoneProvider.BUILDING_URI).withValues(values).build();
				operations.add(insertOperation);
			}
		}
		// Empties the parsed list once its values have been copied into operations.
		buildings.removeAll(buildings);
	}
	
	public void loadAuthorizedLocation(String projectId, String operateBehavior, ArrayList<ContentProviderOperation> operations) throws Exception {
		if(locationIds == null){
			locationIds = new ArrayList<String>();
		}
		String version = "20120408000000000";//默认版本号，为2012年4月8日零点0秒0毫秒
		String[] args = new String[] { mUserAccount, "14" };
		// Behavior "u" resumes from the stored type "14" version; "d" only queues a delete of
		// every location of the project for this user and returns.
		if("u".equals(operateBehavior)){
			version = QpiSyncSundryTool.loadVersion("14",contentResolver);
		}else if("d".equals(operateBehavior)){
			ContentProviderOperation operation = ContentProviderOperation.newDelete(QPIPhoneProvider.LOCATION_URI)
					.withSelection("projectId=? AND userId=?", new String[]{projectId,mUserId}).build();
			operations.add(operation);
			return;
		}
		
		boolean hasNew = true;
		// For "u", each request sends the latest version seen and the loop repeats until a page
		// comes back empty; for "a", hasNew is cleared before the request, so exactly one request
		// by project id is made.
		do{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", mUserId);
			if("u".equals(operateBehavior)){
				params.put("version", version);
			}else if("a".equals(operateBehavior)){
				params.put("projectId", projectId);
				hasNew = false;
			}
			InputStream inputStream = xmlParseTool.submitToServer(
					"https://crm-api.example/mkf/sync_SyncBasicData_getLocationListTI.do", params, true);
			ArrayList<QPILocation> locations = xmlParseTool.getAuthorizedLocation(inputStream);
			if (locations != null && locations.size() > 0) {
				for (QPILocation location : locations) {
					ContentValues values = new ContentValues();
					String locationId = location.getLocationId();
					String operation = location.getOperateBehavior();
					// Deleted records also advance the version before their row is removed by
					// location id.
					if("d".equals(operation)){
						version = location.getVersion();
						ContentProviderOperation delect = ContentProviderOperation.newDelete(QPIPhoneProvider.LOCATION_URI)
								.withSelection("locationId=? AND userId=?", new String[]{locationId,mUserId}).build();
						operations.add(delect);
					}else{
						values.put("locationId", locationId);
						values.put("locationName", location.getLocationName());
						values.put("relativeType", location.getRelativeType());
						values.put("buildingId", location.getBuildingId());
						values.put("projectId", location.getProjectId());
						values.put("locationDetail", location.getLocationDetail());
						values.put("partrolAddressId", location.getPartrolAddressId());
						values.put("sync", "1");
						// Every location advances the version, so the stored version is the last
						// row's version in the final non-empty page.
						version = location.getVersion();
						if("a".equals(operation)){
							values.put("userId", mUserId);
							// An id already inserted in this run is skipped, which avoids a second
							// insert when the incremental load and a project load both return the
							// same location.
							if(!locationIds.contains(locationId)){
								ContentProviderOperation insertOperation = ContentProviderOperation
										.newInsert(QPIPhoneProvider.LOCATION_URI).withValues(values).build();
								operations.add(insertOperation);
								locationIds.add(locationId);
							}
						}else if("u".equals(operation)){
							ContentProviderOperation upOperation = ContentProviderOperation
									.newUpdate(QPIPhoneProvider.LOCATION_URI).withValues(values).withSelection("locationId=? AND userId=?", new String[]{locationId,mUserId}).build();
							operations.add(upOperation);
						}
					}
				}
			}else{
				hasNew = false;
			}
		}while(hasNew);
		//更新version
		if("u".equals(operateBehavior)){
			ContentValues values = new ContentValues();
			values.put("version", version);
			ContentProviderOperation Operation = ContentProviderOperation.newUpdate(QPIPhoneProvider.QPI_VERSION_URI)
					.withValues(values).withSelection("userAccount=? AND type=?", args).build();
			operations.add(Operation);
		}
	}

	//提交新增的点位信息
	public boolean submitLocation() throws IllegalStateException, IOException{
		//提交新增的点位信息
		Cursor locationCursor = contentResolver.query(QPIPhoneProvider.LOCATION_URI, null, "sync=? AND userId=?", new String[] { "0" ,mUserId}, "_id ASC ");
		// A null cursor is treated as zero rows, so the method returns true without any upload.
		int locationCount = locationCursor != null ? locationCursor.getCount() : 0;
		if (locationCursor != null && locationCount > 0) {
			if(activity != null){
				activity.runOnUiThread(new SyncMessageDistribution(100, "0%", null, listener));
			}
			int locationSuccessNum = 0;
			locationCursor.moveToFirst();
			while (!locationCursor.isAfterLast()) {
				Map<String, String> params = new HashMap<String, String>();
				String localId = locationCursor.getString(locationCursor.getColumnIndex("locationId"));
				params.put("locationId", localId);
				params.put("locationName", locationCursor.getString(locationCursor.getColumnIndex("locationName")));
				params.put("locationDetail", locationCursor.getString(locationCursor.getColumnIndex("locationDetail")));
				params.put("projectId", locationCursor.getString(locationCursor.getColumnIndex("projectId")));
				params.put("buildingId", locationCursor.getString(locationCursor.getColumnIndex("buildingId")));
				params.put("relateType", locationCursor.getString(locationCursor.getColumnIndex("relativeType")));
				params.put("userId", locationCursor.getString(locationCursor.getColumnIndex("userId")));
				// Each row is posted separately, and a result code of 1 marks that row sync "1"
				// right away, so successful uploads stay recorded even if later rows fail.
				final InputStream inStream = xmlParseTool.submitToServer("https://crm-api.example/mkf/sync_SyncBasicData_uploadLocationTI.do", params, false);
				final int resultCode = xmlParseTool.getTaskResultCode(inStream);
				if (1 == resultCode) {
					locationSuccessNum++;
					final ContentValues values = new ContentValues();
					values.put("sync", "1");
					contentResolver.update(QPIPhoneProvider.LOCATION_URI, values, "locationId=? AND userId=?", new String[] { localId ,mUserId});
				}
				locationCursor.moveToNext();
			}
			if (locationCursor != null) {
				locationCursor.close();
			}
			if(activity != null){
				activity.runOnUiThread(new SyncMessageDistribution(100, "100%", null, listener));
			}
			// Returns false when any row did not get result code 1; those rows keep sync "0" and
			// are sent again on the next call.
			if(locationCount > locationSuccessNum){
				return false;
			}
			return true;
		} else if (locationCursor != null) {
			locationCursor.close();
		}
		return true;
	}
	
}
