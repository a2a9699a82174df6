/*
 * Records patrol checkpoint scans in a local content-provider table, uploads them to a server, and
 * works out from those scans how far a task's required locations have been covered. A scan is
 * inserted with sync "0", and a thread-pool job then uploads it by its generated record ID; the
 * no-argument submit method re-sends every unsynced row of the user. Task progress is kept on the
 * task row as a comma-separated string of visited location IDs. That string is compared with the
 * duty locations of the task's qpiId, which can be narrowed by project and position. The result is
 * checked against the task's taskCoverageRate to decide whether status becomes 3. User ID and
 * account are read from shared preferences once in the constructor, so an instance keeps serving
 * the user that was current when it was built.
 */
package com.talvifen.util.checkpoint;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talvifen.baidu.BaiduClient;
import com.talvifen.model.QPICheckPointScanRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.TPCall;
import com.talvifen.util.threadmanage.ThreadPoolManager;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class CheckPointUtil {
	private Context mContext = null;
	private ContentResolver contentResolver = null;
	/**
	 * Filters scan records and duty-location rows, while mUserAccount filters task rows; both
	 * default to "" when the preference is absent.
	 */
	private String userId = "";
	private String mUserAccount = "";
	/**
	 * Parses server responses; only its "result" value is read, and 1 is treated as accepted.
	 */
	private XMLParseTool xmlParseTool = null;

	/**
	 * Reads the identity once; a later login change is not seen by an existing instance, so
	 * callers should create a new one after switching users.
	 */
	public CheckPointUtil(Context c) {
		this.mContext = c;
		contentResolver = c.getContentResolver();
		userId = MySPUtilsName.getSP("userId", "");
		mUserAccount = MySPUtilsName.getSP("userAccount", "");
		xmlParseTool = new XMLParseTool();
	}

	/**
	 * 保存扫描记录，并同步到服务端
	 * 
	 * @param projectId 巡检点所属项目ID
	 * @param locusType 巡检点类型
	 * @param checkPointId 巡检点ID
	 * @return 在本地生成打卡记录的UUID
	 */
	public String saveCheckPointScanRecord(String projectId, int locusType,
			String checkPointId) {
		// Delegates with an empty location detail, so the column holds "" rather than null.
		return saveCheckPointScanRecord(projectId, locusType, checkPointId, "");
	}

	/**
	 * 保存扫描记录，并同步到服务端
	 * 
	 * @param projectId 巡检点所属项目ID
	 * @param locusType 巡检点类型
	 * @param checkPointId 巡检点ID
	 * @param locationDetial 位置详情
	 * @return 在本地生成打卡记录的UUID
	 */
	public  String saveCheckPointScanRecord(
			String projectId,
			int locusType,
			String checkPointId, String locationDetial) {

		// The "yyyy-MM-dd HH:mm:ss" format sorts the same way as text and by time, which the range
		// queries and ORDER BY clauses below rely on.
		String scanTime = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

		ContentValues initialValues = new ContentValues();

		// This ID becomes checkPointRecordId, which the background upload looks up and the caller
		// receives; it is final so the anonymous TPCall can capture it.
		final String UUID = PublicFunctions.getUUID();
		initialValues.put("checkPointRecordId", UUID);
		initialValues.put("checkPointScanTime", scanTime);
		initialValues.put("userId", userId);
		initialValues.put("checkPointId", checkPointId);
		initialValues.put("checkPonitLocusType", locusType);
		initialValues.put("checkPonitProjectId", projectId);
		initialValues.put("locationDetail", locationDetial);

		String longitude = BaiduClient.getClient().getLongitude();
		String latitude = BaiduClient.getClient().getLatitude();
		// Any value that isStringNullOrEmpty flags is replaced by "", so the stored coordinates
		// are never the raw missing value.
		if(PublicFunctions.isStringNullOrEmpty(longitude)){
			longitude = "";
		}
		if(PublicFunctions.isStringNullOrEmpty(latitude)){
			latitude = "";
		}
		initialValues.put("checkPontScanLongitude", longitude);
		initialValues.put("checkPontScanLatitude", latitude);
		// Marks the row as not uploaded; both submit methods select on sync "0" and set it to "1"
		// only after the server answers 1.
		initialValues.put("sync", "0");
		// The insert must finish before the upload is queued, otherwise the background query by
		// record ID would find no row.
		contentResolver.insert(QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI,
				initialValues);
		
		// Upload runs asynchronously and the UUID is returned without waiting; on failure the
		// exception is only printed and the row stays at sync "0" for the bulk submit to retry.
		ThreadPoolManager.getInstance().enqueue(new TPCall() {

			@Override
			public void runTask() {
				try {
					submitCheckPointRecordToServer(UUID);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		return UUID;
	}
	
	/**
	 * Counts the entries of nameList that also appear in taskLocationList and divides by the size
	 * of taskLocationList. Example: nameList [A, B, X] and task [A, B, C, D] give tempList [X]
	 * after the first removeAll, then overdueList [A, B], so 2 / 4 = 0.5. A null or empty task
	 * list means no locations are required and yields 1.0; a null done list yields 0.
	 */
	public double calculateCoverageRate(ArrayList<String> nameList, ArrayList<String> taskLocationList) {
		double coverageRate = 0.0;

		// 任务中不需要巡点的时候，任务默认就是已经完成的任务
		if (taskLocationList == null) {
			return 1.0;
		}
		
		double totalNumber = taskLocationList.size();
		if (totalNumber == 0) {
			return 1.0; // 需要打卡点数目为0，返回1.0即100%完成
		}
		
		if(nameList == null){
			//打卡点列表为空，直接返回
			return 0;
		}

		ArrayList<String> tempList = new ArrayList<String>();

		tempList.addAll(nameList);

		ArrayList<String> overdueList = new ArrayList<String>();
		overdueList.addAll(nameList);
		// tempList now holds the done entries outside the task list; removing them from the copy
		// leaves the intersection.
		tempList.removeAll(taskLocationList);

		overdueList.removeAll(tempList);

		double overdueNumber = overdueList.size();

		coverageRate = overdueNumber / totalNumber;

		return coverageRate;
	}

	
	/**
	 * The task IDs are parsed into a set, so a duplicate ID counts once in the denominator. Done
	 * IDs are matched with String.contains against the processed task string, not against the set.
	 * Example: task "a,b,c" gives set {a, b, c}; nameString ",a,b,z," splits to ["", "a", "b",
	 * "z"]; a and b match, so 2 / 3 is about 0.667. nameString must be non-null once any task IDs
	 * are present, because replace is called on it.
	 */
	public double calculateCoverageRate(String nameString, String taskLocationIds) {
		double coverageRate = 0.0;

		// 任务中不需要巡点的时候，任务默认就是已经完成的任务
		if (PublicFunctions.isStringNullOrEmpty(taskLocationIds)) {
			return 1.0;
		}
		Set<String> taskLocationSet = new HashSet<String>();
		Set<String> overdueSet = new HashSet<String>();
		if(taskLocationIds != null){
			// Every "@06" substring is removed before splitting, in both the task string and the
			// done string.
			taskLocationIds = taskLocationIds.replace("@06", "");
			String tls[] = taskLocationIds.split(",");
			for (String tl : tls) {
				if(!PublicFunctions.isStringNullOrEmpty(tl)){
					// Empty tokens come from leading, trailing or doubled commas and are skipped.
					taskLocationSet.add(tl); // 这样检查点会消除重复元素
				}
			}
			
		}
		

		double totalNumber = (double) taskLocationSet.size();
		if (totalNumber == 0) {
			return 1.0; // 需要打卡点数目为0，返回1.0即100%完成
		}
		
		nameString = nameString.replace("@06", "");
		String nls[] = nameString.split(",");

		for (String nl : nls) {
			if(PublicFunctions.isStringNullOrEmpty(nl)){
				continue;
			}
			// The match checks substrings of the whole processed task string, so a done ID that
			// occurs inside it counts even without comma boundaries.
			if (taskLocationIds.contains(nl)) {// 由于taskLocationIds经过了处理，需要从这边判断
				// A set, so scanning the same location twice adds it only once.
				overdueSet.add(nl);
			}
		}

		double overdueNumber = (double) overdueSet.size();
		if (Double.compare(totalNumber, 0.0) != 0) {
			coverageRate = overdueNumber / totalNumber;
		}
		
		return coverageRate;
	}

	/**
	 * 判断任务是否达到覆盖率
	 * 
	 * @param taskId
	 * @return
	 */
	public boolean isReachCoverageRate(String taskId) {
		ArrayList<String> taskTodoLocationList = getTaskDutyLocationList(taskId, false);
		if(taskTodoLocationList != null && taskTodoLocationList.size() > 0){
			// Passing the duty list drops visited IDs that are no longer duty locations before the
			// ratio is taken.
			ArrayList<String> taskDoneLocationList = getTaskDoneLocationList(taskId, taskTodoLocationList, false);
			
			double coverage = calculateCoverageRate(taskDoneLocationList, taskTodoLocationList);
			
			double reachRate = getCoverageRate(taskId);
			if (Double.compare(coverage, reachRate) < 0) {
				return false;
			}
		};
		
		return true;
	}
	
	/**
	 * 获取当前用户的打卡记录
	 * 
	 * @return
	 */
	public ArrayList<QPICheckPointScanRecord> getCheckPointScanRecords() {

		// Returns every scan of the current user, newest first; it returns an empty list when
		// there are none and null only when the provider returns no cursor.
		String where = "userId=?";
		String[] selectionArgs = new String[] { userId };

		Cursor cursor = contentResolver.query(
				QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI,
				null,
				where,
				selectionArgs,
				"checkPointScanTime DESC ");
		if (cursor != null) {
			ArrayList<QPICheckPointScanRecord> recordList=new ArrayList<QPICheckPointScanRecord>();
			// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
			// runs.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				QPICheckPointScanRecord record = new QPICheckPointScanRecord();
				record.setCheckPointId(cursor
						.getString(cursor
								.getColumnIndex("checkPointId")));
				record.setScanLatitude(cursor
						.getString(cursor
								.getColumnIndex("checkPontScanLatitude")));
				record.setScanLongitude(cursor
						.getString(cursor
								.getColumnIndex("checkPontScanLongitude")));
				record.setScanTime(cursor
						.getString(cursor
								.getColumnIndex("checkPointScanTime")));
				; 
				record.setLocusType(cursor
						.getString(cursor
								.getColumnIndex("checkPonitLocusType")));
				record.setProjectId(cursor
						.getString(cursor
								.getColumnIndex("checkPonitProjectId")));
				recordList.add(record);
				cursor.moveToNext();
			}
			
			cursor.close();
			return recordList;
		
		} 

		return null;
	}
	
/**
 * 按时间段搜索打卡记录
 * @param startDate
 * @param endData
 * @return
 */
	public ArrayList<QPICheckPointScanRecord> getCheckPointScanRecords(
			String startDate, String endData) {
		// A null order falls back to the descending default in the three-argument overload.
		return getCheckPointScanRecords(startDate, endData, null);
	}


	/**
	 * 按时间段搜索打卡记录
	 * @param startDate
	 * @param endData
	 * @param order 排列规则  null:默认安降序排列 asc:安升序排列
	 * @return
	 */ 
	public ArrayList<QPICheckPointScanRecord> getCheckPointScanRecords(
			String startDate, String endData, String order) {

		// Both bounds are exclusive, and the comparison is on text, so the bounds must use the
		// same "yyyy-MM-dd HH:mm:ss" layout as the stored times.
		String where = "userId=? AND checkPointScanTime > ? AND checkPointScanTime < ?";
		String[] selectionArgs = new String[] { userId, startDate, endData };
		
		String orderStr = "checkPointScanTime" + " " + "desc";
		// The order string is appended directly after the column in ORDER BY, so it is expected to
		// be "asc" or "desc".
		if(!PublicFunctions.isStringNullOrEmpty(order)){
			orderStr = "checkPointScanTime" + " " + order;
		}
			
		Cursor cursor = contentResolver.query(
				QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI,
				null,
				where,
				selectionArgs,
				orderStr);
		if (cursor != null) {
			ArrayList<QPICheckPointScanRecord> recordList = new ArrayList<QPICheckPointScanRecord>();
			ArrayList<String> idList = new ArrayList<String>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				
				String id = cursor.getString(cursor
						.getColumnIndex("checkPointId"));
				// Only the first row per checkPointId is kept. In the default descending order
				// that is the latest scan of each checkpoint; with "asc" it is the earliest.
				if(idList.contains(id)){
					cursor.moveToNext();
					continue;
				}
				
				QPICheckPointScanRecord record = new QPICheckPointScanRecord();
				record.setCheckPointId(cursor
						.getString(cursor
								.getColumnIndex("checkPointId")));
				record.setScanLatitude(cursor
						.getString(cursor
								.getColumnIndex("checkPontScanLatitude")));
				record.setScanLongitude(cursor
						.getString(cursor
								.getColumnIndex("checkPontScanLongitude")));
				record.setScanTime(cursor
						.getString(cursor
								.getColumnIndex("checkPointScanTime")));
				record.setLocusType(cursor
						.getString(cursor
								.getColumnIndex("checkPonitLocusType")));
				record.setProjectId(cursor
						.getString(cursor
								.getColumnIndex("checkPonitProjectId")));
				
				recordList.add(record);
				idList.add(id);
				cursor.moveToNext();
			}
			
			cursor.close();
			
			return recordList;
			
		} 

		return null;
	}
	/**
	 * 上传巡检点扫描记录到服务器
	 * 
	 * @return
	 */
	public boolean submitCheckPointRecordToServer()  {
		int times = 0;

		while (true) {
			String where = "userId=? AND sync=?";
			String[] selectionArgs = new String[] { userId, "0" };
			Cursor cursor = contentResolver.query(
					QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI,
					null,
					where,
					selectionArgs,
					"checkPointScanTime ASC ");
			if (cursor != null) {
				cursor.moveToFirst();
				// count includes rows that are skipped below for an empty checkPointId, so it is
				// the number of unsynced rows, not the number sent.
				int count = cursor.getCount();
				if (count == 0) {
					cursor.close();
					return true;
				}
				int successCount = 0;
				while (!cursor.isAfterLast()) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userId", userId);
					// The local _id is kept so the synced flag is set on exactly this row.
					String id = cursor.getString(cursor
							.getColumnIndex("_id"));
					
					String locusId = cursor.getString(cursor
									.getColumnIndex("checkPointId"));
					if(PublicFunctions.isStringNullOrEmpty(locusId)){
						cursor.moveToNext();
						continue;
					}
					map.put("locusId", locusId);
					// 送出位置
					map.put("longitude",
							cursor.getString(cursor
									.getColumnIndex("checkPontScanLongitude")));
					map.put("latitude",
							cursor.getString(cursor
									.getColumnIndex("checkPontScanLatitude")));
					map.put("scanTime",
							cursor.getString(cursor
									.getColumnIndex("checkPointScanTime")));

					map.put("id",
							cursor.getString(cursor
									.getColumnIndex("checkPointRecordId")));
					
					map.put("projectId",
							cursor.getString(cursor
									.getColumnIndex("checkPonitProjectId")));
					
					map.put("locusType",
							cursor.getString(cursor
									.getColumnIndex("checkPonitLocusType")));

					InputStream is;
					int statusCode = 0;
					// Network and stream exceptions are caught here, so statusCode stays 0 and the
					// row is left unsynced for the next pass.
					try {
						is = PublicFunctions
								.submitToServer(
										"https://api.service.example/mkf/sync_SyncBasicData_savePartrolAddressRecordTI.do",
										map);
						statusCode = xmlParseTool.getSubmitResult(is, "result");
						if(is != null){
							is.close();
							is = null;
						}
					} catch (IllegalStateException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					
					if (statusCode == 1) { // 提交打卡记录成功以后，将本地的标志位设为1
						ContentValues updateValues = new ContentValues();
						updateValues.put("sync",
								"1");
						// Updates by local _id, unlike the single-record submit, which updates by
						// checkPointRecordId.
						String whereClause = "_id=?";
						String selectArgs[] = new String[] { id };
						contentResolver
								.update(QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI,
										updateValues, whereClause, selectArgs);

						successCount++;
					}

					cursor.moveToNext();
				}
				cursor.close();

				if (successCount >= count) {
					return true;
				}
				if (times >= 3) {
					break;
				} else {
					times++;
					continue; // 统计网络异常的次数，如果继续报错，则直接退出循环
				}
			} else {
				break;
			}
		}
		return false;
	}

	/**
	 * 上传指定打卡ID的扫描记录到服务器
	 * 
	 * @return
	 * @throws IOException 
	 * @throws IllegalStateException 
	 */
	public boolean submitCheckPointRecordToServer(String checkPointRecordId) throws IllegalStateException, IOException {
		int times = 0;

		String where = "userId=? AND sync=? AND checkPointRecordId=?";
		String[] selectionArgs = new String[] { userId, "0", checkPointRecordId };
		Cursor cursor = contentResolver.query(
				QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI,
				null,
				where,
				selectionArgs,
				null);
		if (cursor != null) {
			cursor.moveToFirst();
			int count = cursor.getCount();
			if (count == 0) {
				cursor.close();
				return false;
			}

			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			// 打卡ID
			map.put("locusId", cursor.getString(cursor
					.getColumnIndex("checkPointId")));
			// 送出位置
			map.put("longitude",
					cursor.getString(cursor
							.getColumnIndex("checkPontScanLongitude")));
			map.put("latitude",
					cursor.getString(cursor
							.getColumnIndex("checkPontScanLatitude")));
			map.put("scanTime",
					cursor.getString(cursor
							.getColumnIndex("checkPointScanTime")));

			map.put("id",
					cursor.getString(cursor
							.getColumnIndex("checkPointRecordId")));
			
			map.put("projectId",
					cursor.getString(cursor
							.getColumnIndex("checkPonitProjectId")));
			
			map.put("locusType",
					cursor.getString(cursor
							.getColumnIndex("checkPonitLocusType")));
			
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
			
			InputStream is;
			int statusCode = 0;
			// Up to three back-to-back attempts with no delay; any exception from submitToServer
			// or the parser ends the loop at once.
			do{

				is = PublicFunctions.submitToServer("https://api.service.example/mkf/sync_SyncBasicData_savePartrolAddressRecordTI.do",map);
				statusCode = xmlParseTool.getSubmitResult(is, "result");

				if (statusCode == 1) { // 提交打卡记录成功以后，将本地的标志位设为1
					ContentValues updateValues = new ContentValues();
					updateValues.put("sync",
							"1");
					// Updates every row with this record ID, which also stays correct if the row's
					// _id is not known.
					String whereClause = "checkPointRecordId=?";
					String selectArgs[] = new String[] { checkPointRecordId };
					contentResolver
							.update(QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI,
									updateValues, whereClause, selectArgs);
					return true;
				}
				times++;
			}while(times < 3);

		}
		return false;
	}

	/**
	 * 扫描成功以后，更新任务字段任务状态为已完成，并增加巡点顺序插入指定巡点ID，正确计算任务的覆盖率
	 * 
	 * @param taskId
	 * @param oldLocationIds 已完成的巡点ID字符串
	 * @param coverageRate 任务覆盖率
	 * @param checkPointIdStr 本次巡点的巡点ID
	 * @param scanTimeAddress 扫描时间与巡点ID对应的JSON字符串
	 * @return 根据巡点状态重新生成的巡点ID字符串
	 */
	public String updateTaskAfterScan(final String taskId,
			String oldLocationIds, double coverageRate, String checkPointIdStr, String scanTimeAddress) {
		
		String newTaskLocationIds = "";
		// Wrapping the ID in commas makes the contains check below match whole entries, so "1" is
		// not found inside ",12,".
		String cplid = "," + checkPointIdStr + ",";
		if(PublicFunctions.isStringNullOrEmpty(oldLocationIds)){
			newTaskLocationIds = cplid;
		}else{
			if(!oldLocationIds.startsWith(",")){
				oldLocationIds = "," + oldLocationIds;
			}
			if(!oldLocationIds.endsWith(",")){
				oldLocationIds = oldLocationIds + ",";
			}
			if (!oldLocationIds.contains(cplid)) {
				newTaskLocationIds = oldLocationIds + checkPointIdStr + ",";
			}else{
				newTaskLocationIds = oldLocationIds;
			}
		}
		
		/*
		 * 强制更新任务状态
		 */
		ContentValues updateValues = new ContentValues();
		updateValues.put("taskDevicePatrAddrIds",
				newTaskLocationIds);
		// A required rate of 0 sets status 3 at once; otherwise the rate is recomputed from the
		// new string against the duty list, and status is set only when it reaches the required
		// rate.
		if (Double.compare(coverageRate, 0.0) != 0) {
			ArrayList<String> toDoList = getTaskDutyLocationList(taskId, false);
			// ArrayList.toString joins with ", ", so tokens after the first keep a leading space.
			// The set size still counts the duty IDs, and matching works on substrings of this
			// text. An empty duty list gives "", so the rate is 1.0 and the task completes.
			String toDoString = toDoList.toString().replace("[", "").replace("]", "");
			double rate = calculateCoverageRate(newTaskLocationIds, toDoString);
			if(Double.compare(rate, coverageRate) >= 0){
				updateValues.put("status", 
						3);
			}
		} else {
			updateValues.put("status",
					3);
		}
		
		// The same timestamp is written to the submitTime column and used as the JSON key. Two
		// scans within one second share a key, so the later put replaces the earlier checkpoint
		// ID.
		String submitTime = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
		updateValues.put("sync", "0");
		updateValues.put("submitTime", submitTime);
		
		JSONObject obj = null;
		try {
			if(PublicFunctions.isStringNullOrEmpty(scanTimeAddress)){
				obj = new JSONObject();
			}else{
				obj = new JSONObject(scanTimeAddress);
			}
			
			obj.put(submitTime, checkPointIdStr);
			updateValues.put("scanTimeAddress", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Task rows are matched by originaluserAccount and serverTaskId, whereas the getters below
		// read task rows by serverTaskId alone.
		String where = "originaluserAccount=? AND serverTaskId=?";
		String[] selectionArgs = new String[] { mUserAccount, taskId };
		contentResolver.update(
				QPIPhoneProvider.TASK_URI,
				updateValues,
				where,
				selectionArgs);

		// Returns the comma-wrapped string so the caller can pass it back as oldLocationIds on the
		// next scan.
		return newTaskLocationIds;
	}

	/**
	 * 获取任务中需打卡的地址列表
	 * 
	 * @param taskId
	 * @return
	 */
	public ArrayList<String> getTaskDutyLocationList(String taskId, boolean needName) {
		// Duty locations are every location of the task's qpiId, narrowed by the task's project
		// and position; this never returns null.
		return getQpiLocationList(null, taskId, needName);
	}
	
	/**
	 * 获取任务中未打卡的地址列表
	 * 
	 * @param taskId
	 * @return
	 */
	public ArrayList<String> getTaskTodoLocationList(String taskId, boolean needName) {
		// Visited entries are read without filtering, so an entry that is no longer a duty
		// location does nothing when removed.
		ArrayList<String> dutyList = getTaskDutyLocationList(taskId, needName);
		ArrayList<String> doneList = getTaskDoneLocationList(taskId, false, needName);
		if (dutyList == null) {
			return null;
		}
		

		if (doneList != null && doneList.size() > 0) {
			// removeAll removes every matching occurrence and changes the list that was just
			// built, not a list the caller owns.
			dutyList.removeAll(doneList);
		}

		return dutyList;
	}
	
	/**
	 * 获取任务中未打卡的地址列表
	 * 
	 * @param dutyList
	 * @param doneList
	 * @return
	 */
	public ArrayList<String> getTaskTodoLocationList(ArrayList<String> dutyList, ArrayList<String> doneList) {
		// Works on a copy, so neither argument list is changed; a null duty list gives null, while
		// a null done list returns a full copy.
		ArrayList<String> todos = new ArrayList<String>();
		if (dutyList == null) {
			return null;
		}
		todos.addAll(dutyList);

		if (doneList != null) {
			todos.removeAll(doneList);
		}

		return todos;
	}
	
	/**
	 * 获取任务中已打卡的地址列表
	 * 
	 * @param taskId
	 * @return
	 */
	public ArrayList<String> getTaskDoneLocationList(String taskId, boolean isCombine, boolean needName) {
		// Reads the visited IDs from the task row and returns null when the field is empty or the
		// task is missing, so callers must handle null. With needName, each ID is turned into its
		// dutyLocationName, narrowed by the task position when one is set, and IDs without a
		// matching row are dropped. Results go through a HashSet, so duplicates collapse and the
		// order is unspecified.
		String where = "serverTaskId=?";
		String[] whereArgs = new String[] { String.valueOf(taskId) };
		ArrayList<String> lengthenedTL = null;
		String taskDevicePatrAddrIds = null;
		String taskPositionId = null;
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null,
				where, whereArgs, null);
		if (cursor != null) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				taskDevicePatrAddrIds = cursor.getString(cursor
						.getColumnIndex("taskDevicePatrAddrIds"));
				taskPositionId = cursor.getString(
						cursor.getColumnIndex("taskPositionId"));
			}
			cursor.close();
		}

		if (!PublicFunctions.isStringNullOrEmpty(taskDevicePatrAddrIds)) {
			lengthenedTL = new ArrayList<String>();
			Set<String> lengthenedTLSet = new HashSet<String>();
			
			taskDevicePatrAddrIds = taskDevicePatrAddrIds.replace("@06", "");
			String tls[] = taskDevicePatrAddrIds.split(",");

			for (String tl : tls) {
				if (!PublicFunctions.isStringNullOrEmpty(tl)) {
					if (needName) {
						String where0 = "userId=?"
						+ " AND "
						+ "dutyLocationId=?";
						String[] args0 = new String[] { userId, tl };
						String order = "dutyLocationId" + " ASC";
						if(!PublicFunctions.isStringNullOrEmpty(taskPositionId)){
							where0 = "userId=?"
							+ " AND "
							+ "dutyLocationId=?"
							+ " AND " + "positionId=?";
							args0 = new String[] { userId, tl, taskPositionId };
						}
						Cursor dutyLocationCursor = contentResolver.query(
								QPIPhoneProvider.QPI_DUTY_LOCATION_URI,
								null,
								where0,
								args0,
								order);
						
						if (dutyLocationCursor != null) {
							if(dutyLocationCursor.moveToFirst()){
								String locationName = dutyLocationCursor
										.getString(dutyLocationCursor
												.getColumnIndex("dutyLocationName"));
								lengthenedTLSet.add(locationName);
								
							}
							dutyLocationCursor.close();
						}
					} else {
						lengthenedTLSet.add(tl);
					}
				}
			}

			lengthenedTL.addAll(lengthenedTLSet);
			// With isCombine, only entries that are still duty locations are kept. Example:
			// visited [a, b, x] with duty [a, b, c] gives tempList [x] and the result [a, b].
			if (isCombine) { // 忽略已经不在打卡范围内的地点ID
				ArrayList<String> dutyList = getTaskDutyLocationList(taskId, needName);
				if (dutyList != null) {

					ArrayList<String> tempList = new ArrayList<String>(); // 不在打卡范围内的巡检点
					tempList.addAll(lengthenedTL);
					tempList.removeAll(dutyList);

					lengthenedTL.removeAll(tempList);
				}
			}
		}

		return lengthenedTL;
	}
	
	/**
	 * 获取任务中已打卡的地址列表
	 * 
	 * @param taskId
	 * @param doneList 需打卡的地址列表，不在其中的地址会被忽略
	 * @return
	 */
	public ArrayList<String> getTaskDoneLocationList(String taskId,
			ArrayList<String> doneList, boolean needName) {
		// Same parsing as the overload above, but the result is limited to the entries of the
		// given list instead of the task's current duty list; a null list disables the limit.
		String where = "serverTaskId=?";
		String[] whereArgs = new String[] { String.valueOf(taskId) };
		ArrayList<String> lengthenedTL = null;
		String taskDevicePatrAddrIds = null;
		String taskPositionId = null;
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null,
				where, whereArgs, null);
		if (cursor != null) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				taskDevicePatrAddrIds = cursor.getString(cursor
						.getColumnIndex("taskDevicePatrAddrIds"));
				taskPositionId = cursor.getString(
						cursor.getColumnIndex("taskPositionId"));
			}
			cursor.close();
		}

		if (!PublicFunctions.isStringNullOrEmpty(taskDevicePatrAddrIds)) {
			lengthenedTL = new ArrayList<String>();
			Set<String> lengthenedTLSet = new HashSet<String>();

			taskDevicePatrAddrIds = taskDevicePatrAddrIds.replace("@06", "");
			String tls[] = taskDevicePatrAddrIds
					.split(",");

			for (String tl : tls) {
				if (!PublicFunctions.isStringNullOrEmpty(tl)) {
					if (needName) {
						String where0 = "userId=?"
								+ " AND "
								+ "dutyLocationId=?";
						String[] args0 = new String[] { userId, tl };
						String order = "dutyLocationId" + " ASC";
						if(!PublicFunctions.isStringNullOrEmpty(taskPositionId)){
							where0 = "userId=?"
							+ " AND "
							+ "dutyLocationId=?"
							+ " AND " + "positionId=?";
							args0 = new String[] { userId, tl, taskPositionId };
						}
						Cursor dutyLocationCursor = contentResolver.query(
								QPIPhoneProvider.QPI_DUTY_LOCATION_URI, null,
								where0, args0, order);

						if (dutyLocationCursor != null) {
							if (dutyLocationCursor.moveToFirst()) {
								String locationName = dutyLocationCursor
										.getString(dutyLocationCursor
												.getColumnIndex("dutyLocationName"));
								lengthenedTLSet.add(locationName);

							}
							dutyLocationCursor.close();
						}
					} else {
						lengthenedTLSet.add(tl);
					}
				}
			}
			lengthenedTL.addAll(lengthenedTLSet);
			
			if (doneList != null) {
				ArrayList<String> tempList = new ArrayList<String>(); // 不在打卡范围内的巡检点
				tempList.addAll(lengthenedTL);
				tempList.removeAll(doneList);

				lengthenedTL.removeAll(tempList);
			}
		}
		return lengthenedTL;
	}
	
	/**
	 * 获取任务的覆盖率
	 * 
	 * @param _id
	 * @return
	 */
	public double getCoverageRate(long _id) {
		// Looks the task up by local _id. A missing row, a null column or text that is not a
		// number all leave 0.0, since parseDouble throws for null or bad input and the exception
		// is ignored.
		double coverageRate = 0.0;
		String selection = "_id=?";
		String[] selectionArgs = new String[] { String.valueOf(_id) };
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, new String[] {
				"serverTaskId", "taskCoverageRate" }, selection,
				selectionArgs, null);
		if (cursor != null) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				String rate = cursor.getString(cursor
						.getColumnIndex("taskCoverageRate"));
				try {
					coverageRate = Double.parseDouble(rate);
				} catch (Exception e) {
					
				}
			}

			cursor.close();
		}

		return coverageRate;
	}
	
	/**
	 * 获取任务的覆盖率
	 * 
	 * @param taskId
	 * @return
	 */
	public double getCoverageRate(String taskId) {
		// Same as the _id overload but keyed on serverTaskId; 0.0 means either "no coverage
		// required" or "rate unreadable", and callers treat both alike.
		double coverageRate = 0.0;
		String selection = "serverTaskId=?";
		String[] selectionArgs = new String[] { taskId };
		Cursor cursor = contentResolver
				.query(QPIPhoneProvider.TASK_URI,
						new String[] { "serverTaskId",
								"taskCoverageRate" },
						selection, selectionArgs, null);
		if (cursor != null) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				String rate = cursor.getString(cursor
						.getColumnIndex("taskCoverageRate"));
				try {
					coverageRate = Double.parseDouble(rate);
				} catch (Exception e) {

				}
			}

			cursor.close();
		}

		return coverageRate;
	}
	
	/**
	 * 获取某个巡点中需要巡点的地址列表
	 * 
	 * @param taskId
	 * @return
	 */
	public ArrayList<String> getQpiLocationList(String qpiId, String taskId, boolean needName) {

		// Never returns null: an unknown task or empty qpiId gives an empty list.
		ArrayList<String> lengthenedTL = new ArrayList<String>();

		String positionId = null;
		String divisionId = null;

		// Project and position filters apply only when the qpiId is looked up from the task; a
		// qpiId passed in directly is queried for the user alone.
		if (qpiId == null && !PublicFunctions.isStringNullOrEmpty(taskId)) {
			String where = "serverTaskId = ?";
			Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI,
					null, where, new String[] { taskId }, null);
			if (cursor != null) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					qpiId = cursor.getString(cursor
							.getColumnIndex("qpiId"));
				
					divisionId = cursor.getString(cursor
									.getColumnIndex("projectId"));
				
					positionId = cursor.getString(cursor
									.getColumnIndex("taskPositionId"));
				}
				cursor.close();
			}
		}

		if (PublicFunctions.isStringNullOrEmpty(qpiId)) {
			return lengthenedTL;
		}
		
		String where = "userId=?" + " AND "
				+ "qpiId=?";
		ArrayList<String> whereArgs = new ArrayList<String>();
		whereArgs.add(String.valueOf(userId));
		whereArgs.add(qpiId);
		if(!PublicFunctions.isStringNullOrEmpty(divisionId)){
			where = where + " AND " + "projectId=?";
			whereArgs.add(divisionId);
		}
		if (!PublicFunctions.isStringNullOrEmpty(positionId)) {
			where = where + " AND " + "positionId=?";
			whereArgs.add(positionId);
		}
		Cursor dutyLocationCursor = contentResolver.query(
				QPIPhoneProvider.QPI_DUTY_LOCATION_URI,
				null,
				where,
				whereArgs.toArray(new String[0]),
				"dutyLocationId ASC");
		if (dutyLocationCursor != null) {
			dutyLocationCursor.moveToFirst();
			Set<String> lengthenedTLSet = new HashSet<String>();
			while (!dutyLocationCursor.isAfterLast()) {
				String dutyLocationId = dutyLocationCursor
						.getString(dutyLocationCursor
								.getColumnIndex("dutyLocationId"));
				String name = dutyLocationCursor.getString(dutyLocationCursor
						.getColumnIndex("dutyLocationName"));
				// Rows are kept only when their dutyLocationId is non-empty, even in name mode;
				// names go through the set, so two locations with the same name count once.
				if (needName) {
					if (!PublicFunctions.isStringNullOrEmpty(dutyLocationId)) {
						lengthenedTLSet.add(name);
					}
				} else {
					if (!PublicFunctions.isStringNullOrEmpty(dutyLocationId)) {
						lengthenedTLSet.add(dutyLocationId);
					}
				}
				dutyLocationCursor.moveToNext();
			}
			lengthenedTL.addAll(lengthenedTLSet);
			dutyLocationCursor.close();
		}

		return lengthenedTL;
	}
	
/**
 * 根据空间覆盖率自动完成任务；空间覆盖率为0或没有巡更点时，自动完成未完成的主任务
 * @param taskId
 * @return
 */
	public boolean vAutoFinishTask(String taskId){
		if(PublicFunctions.isStringNullOrEmpty(taskId)){
			return false;
		}
		double coverageRate = getCoverageRate(taskId);
		// Holds every duty location ID of the task, not only unvisited ones, so this branch is
		// about tasks with nothing to patrol.
		ArrayList<String> uncheck = getQpiLocationList(null, taskId, false);
		String submitTime = PublicFunctions.getCurrentTime();
		if(uncheck == null || uncheck.size() == 0 || Double.compare(coverageRate, 0) <= 0){
			Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, new String[]{"taskFrom", "status"}, "serverTaskId = ?", new String[]{taskId}, null);
			cursor.moveToFirst();
			if(cursor.getCount() <= 0){
				return false;
			}
			String taskFrom = cursor.getString(0);
			String status = cursor.getString(1);
			cursor.close(); 
			// 只自动完成主任务
			if(!taskFrom.equals("0")){
				return false;
			}
			if(status.equals(String.valueOf(3))){
				return false;
			}
			UserActionLog.out("XMHC", "Storage", "整改后主任务自动完成" + " 任务ID：" + taskId);
			ContentValues values = new ContentValues();
			values.put("serverTaskId", taskId);
			// Each automatic completion adds a new detail row under a fresh random ID, while
			// serverTaskId ties it to the task.
			values.put("serverTaskDetailId", PublicFunctions.getRandomUUID());
			values.put("userAccount", mUserAccount);
			values.put("submitTime", submitTime); 
			values.put("checkerAccount", mUserAccount);
			values.put("checkerName", MySPUtilsName.getSP("userName", ""));
			values.put("record", PublicFunctions.getResourceString(mContext, R.string.task_record_hint_qualified)); // 巡检记录默认填写"合格"
			values.put("attachments", "0");
			values.put("conclusion", PublicFunctions.getResourceString(mContext, R.string.finish));
			values.put("taskDetailIsFirst", "0");
			values.put("detailCloseStatus", "0");
			String longitude = "", latitude = "";
			longitude = BaiduClient.getClient().getLongitude();
			latitude = BaiduClient.getClient().getLatitude();
			values.put("latitude", latitude);
			values.put("longitude", longitude);
			// The detail row stores the status as the text "3", while the task update below writes
			// the integer 3.
			values.put("status", String.valueOf(3));
			values.put("sync", "0");
			contentResolver.insert(QPIPhoneProvider.TASK_DETAIL_URI, values);
			
			ContentValues values2 = new ContentValues();
			values2.put("status", 3);
			values2.put("submitTime", submitTime);
			values2.put("sync", "0");
			contentResolver.update(QPIPhoneProvider.TASK_URI,
					values2,
					"userAccount"
							+ "=? AND "
							+ "originaluserAccount"
							+ "=? AND " + "serverTaskId"
							+ "=?",
					new String[] {mUserAccount,
							mUserAccount, taskId});
			return true;
		}
		
		// Reached only when duty locations exist and the required rate is positive, so completion
		// depends on isReachCoverageRate.
		if(Double.compare(coverageRate, 0) > 0){// 空间覆盖率不为0的情况下，才要根据覆盖率判断是否达成任务的完成率
			if(!isReachCoverageRate(taskId)){
				UserActionLog.out("XMHC", "Storage", "未达到空间覆盖率：" + taskId);
				ContentValues cv = new ContentValues();
				// Putting null clears taskDetailStatus on the task row, so the task no longer
				// carries a detail status after failing the coverage check.
				cv.put("taskDetailStatus", (String)null);
				contentResolver.update(QPIPhoneProvider.TASK_URI, 
						cv, 
						"userAccount"
						+ "=? AND "
						+ "originaluserAccount"
						+ "=? AND " + "serverTaskId"
						+ "=?", 
						new String[]{mUserAccount, mUserAccount, taskId});
				
				return false;
			}else{
				UserActionLog.out("XMHC", "Storage", "达到空间覆盖率任务自动完成" + " 任务ID：" + taskId);
				ContentValues cv = new ContentValues();
				cv.put("status", 3);
				contentResolver.update(QPIPhoneProvider.TASK_URI, 
						cv, 
						"userAccount"
						+ "=? AND "
						+ "originaluserAccount"
						+ "=? AND " + "serverTaskId"
						+ "=?", 
						new String[]{mUserAccount, mUserAccount, taskId});
			}
		}

		
		
		// Reached after the task was set to status 3 because coverage was met.
		return true;
	}

	
	/**
	 * 获取当天用户已经打过卡的巡点
	 */
	public ArrayList<QPICheckPointScanRecord> getUserTodayDoneLocation() {
		// Builds today's midnight in the stored text format; the strict ">" leaves out a scan
		// stamped exactly at 00:00:00.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String todayTime = format.format(new Date(System.currentTimeMillis())) + " 00:00:00";
		String where = "checkPointScanTime > ?" + " AND " + "userId = ?";
		Cursor cursor = contentResolver
				.query(QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI,
						null,
						where,
						new String[] { todayTime, String.valueOf(userId) },
						"checkPointScanTime desc");
		if(cursor == null){
			return null;
		}
		
		// Returns null, not an empty list, when the user has no scans today.
		if(cursor.getCount() <= 0){
			cursor.close();
			return null;
		}
		ArrayList<QPICheckPointScanRecord> list = new ArrayList<QPICheckPointScanRecord>();
		ArrayList<String> checkedIds = new ArrayList<String>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String checkId = cursor.getString(cursor.getColumnIndex("checkPointId"));
			// Rows are ordered newest first, so the kept record per checkpoint carries its latest
			// scan time today; only ID and time are filled in.
			if(checkedIds.contains(checkId)){
				cursor.moveToNext();
				continue;
			}
			checkedIds.add(checkId);
			QPICheckPointScanRecord record = new QPICheckPointScanRecord();
			record.setCheckPointId(checkId);
			record.setScanTime(cursor.getString(cursor
							.getColumnIndex("checkPointScanTime")));
			list.add(record);
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return list;
	
	}
}
