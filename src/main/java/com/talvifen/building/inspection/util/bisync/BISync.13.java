package com.talvifen.building.inspection.util.bisync;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.model.BIAcceptanceResult;
import com.talvifen.building.inspection.model.BICheckItem;
import com.talvifen.building.inspection.model.BICheckResult;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.SatisfyInfo;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.data.net.SyncInterface;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * Syncs building-inspection data for one user: downloads check lists, check results and
 * satisfaction items into the local provider, and uploads unsynced check and acceptance results.
 * The message codes passed to SyncMessageDistribution report progress on the UI thread.
 */
public class BISync extends SyncInterface {

	private String userId;

	private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;

	private Context context = null;
	private ContentResolver contentResolver = null;

	private Activity activity = null;

	/**
	 * Set by the list-based submit methods and read by the ToServer loops to decide whether
	 * another pass is needed.
	 */
	private boolean isCheckResultSubmitionFinished = false;
	private int submitCheckResultRetryTimes = 0;
	private boolean isAcceptanceResultSubmitionFinished = false;
	private int submitAcceptanceResultRetryTimes = 0;

	/**
	 * Checked between items: downloads then drop their whole pending batch, and reads stop adding
	 * rows.
	 */
	private boolean shouldStop = false;

	/**
	 * Shared upload outcome. It is reset to true before each batch, and once any task stores false
	 * it stays false for that batch.
	 */
	AtomicBoolean SYNC_FLAG = new AtomicBoolean(true);
	CountDownLatch downLatch;
	private ProblemTaskUtil mProblemTaskUtil;

	public boolean loadCheckList() {
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					3910, null, null,
					listener));
		}
		UserActionLog.out("INSPECT", "Sync", "开始：下载查验清单");
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// pageTotal is sent as startIndex, so pages are numbered from 1. With totalCount 2500 and
		// pageSize 1000 the loop asks for pages 1, 2 and 3 and stops once 2500 items are held.
		int total = 0, pageTotal = 1;

		ArrayList<BICheckItem> checkListArray = new ArrayList<BICheckItem>();
		try {
			// Fetch page after page until the server's totalCount is reached
			do {
				// total is reset to the count already held before each request. If a page gives no
				// body, a non-200 code or no totalCount, total equals the size and the loop ends.
				total = checkListArray.size();
				Map<String, String> params = new HashMap<String, String>();
				params.put("startIndex", "" + pageTotal);
				params.put("pageSize", "1000");
				InputStream is = HttpUtil
						.submitToServer(
								"https://crm.example/mkf/rest/acceptStandardInfo/getAcceptStandardInfos",
								params);
				String jsonstr = null;
				if (is != null) {
					jsonstr = new String(JsonUtils.readInputStream(is));
					is.close();
				}
				if (!(PublicFunctions.isStringNullOrEmpty(jsonstr))) {
					BaseHttpResult checkListResult = new BaseHttpResult();
					checkListResult.initWithJson(jsonstr);
					if ("200".equals(checkListResult.getResultCode())) {
						JSONObject jobject = new JSONObject(jsonstr);
						total = jobject.optInt("totalCount");
						JSONArray infoArray = jobject.optJSONArray("data");
						if (infoArray != null) {
							for (int i = 0; i < infoArray.length(); i++) {
								JSONObject info = infoArray.getJSONObject(i);
								BICheckItem checkItem = new BICheckItem()
										.initWithJson(info.toString());
								checkListArray.add(checkItem);
							}
						}
					}
				}
				pageTotal++;
			} while (checkListArray.size() < total);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// The delete goes first in the same batch as the inserts, so the user's old check list is
		// replaced by the downloaded set in one applyBatch. If nothing was downloaded, the batch
		// still deletes the user's rows.
		String whereClauseCheckList = "userId"
				+ "=?";
		ops.add(ContentProviderOperation
				.newDelete(QPIPhoneProvider.BI_CHECK_LIST_URI)
				.withSelection(whereClauseCheckList,
						new String[] { String.valueOf(userId) }).build());

		for (BICheckItem checkItem : checkListArray) {
			if (shouldStop) {
				// Clearing ops means the delete is dropped too, so a stop leaves the old local
				// rows untouched.
				ops.removeAll(ops);
				break;
			}
			ContentValues values = checkItem.getInsertDBValues();
			values.put("userId", userId);
			ops.add(ContentProviderOperation
					.newInsert(QPIPhoneProvider.BI_CHECK_LIST_URI)
					.withValues(values).build());
		}

		try {
			if (!shouldStop) {
				contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			return false;
		}
		UserActionLog.out("INSPECT", "Sync", "结束：下载查验清单");
		return true;
	}

	public boolean loadCheckResult(String problemCategory, String taskId,
			String buildingId) {
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					3911, null, null,
					listener));
		}
		UserActionLog.out("INSPECT", "Sync", "开始：下载查验清单结果");
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		int total = 0, pageTotal = 1;
		ArrayList<BICheckResult> checkListArray = new ArrayList<BICheckResult>();
		try {
			do {
				// Same paging rule as loadCheckList: a failed or empty page makes total equal the
				// size, which ends the loop.
				total = checkListArray.size();

				Map<String, String> params = new HashMap<String, String>();
				params.put("checkTaskId", taskId);
				params.put("buildingId", buildingId);
				params.put("checkCategory", problemCategory);
				params.put("startIndex", "" + pageTotal);
				params.put("pageSize", "1000");
				InputStream is = HttpUtil
						.submitToServer(
								"https://crm.example/mkf/rest/buildCheckRecordInfo/getCheckStandard",
								params);
				if (is != null) {
					String jsonstr = new String(JsonUtils.readInputStream(is));
					if (!(PublicFunctions.isStringNullOrEmpty(jsonstr))) {
						BaseHttpResult checkListResult = new BaseHttpResult();
						checkListResult.initWithJson(jsonstr);
						if ("200".equals(checkListResult.getResultCode())) {

							JSONObject jobject = new JSONObject(jsonstr);
							total = jobject.optInt("totalCount");
							JSONArray infoArray = jobject.optJSONArray("data");

							if (infoArray != null) {
								for (int i = 0; i < infoArray.length(); i++) {
									JSONObject info = infoArray.getJSONObject(i);
									BICheckResult checkResultItem = new BICheckResult()
											.initWithJson(info.toString());
									checkListArray.add(checkResultItem);
								}
							}
						}
					}
					is.close();
				}
				pageTotal++;
			} while (checkListArray.size() < total);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		for (BICheckResult checkResultItem : checkListArray) {
			if (shouldStop) {
				ops.removeAll(ops);
				break;
			}
			// A row is identified by task, apartment and user. These three values decide whether
			// the row is updated or inserted.
			String whereClause = "taskId"
					+ "=?"
					+ " AND "
					+ "biApartmentId"
					+ "=?"
					+ " AND "
					+ "userId"
					+ "=?";
			String[] whereArgs = new String[] {
					String.valueOf(checkResultItem.getCheckTaskId()),
					String.valueOf(checkResultItem.getRoomId()),
					String.valueOf(userId) };
			ContentValues values = checkResultItem.getInsertDBValues();
			// Downloaded results are marked as already synced, so the submit methods, which pick
			// only sync='0', do not upload them back.
			values.put("sync", "1");
			values.put("userId", userId);

			boolean exist = false;

			// Update the local row if it already exists, otherwise insert it
			Cursor cursor = QPIApplication.context.getContentResolver().query(
					QPIPhoneProvider.BI_CHECK_RESULT_URI, null, whereClause,
					whereArgs, null);
			if (cursor != null) {
				exist = cursor.getCount() > 0;
				cursor.close();
			}

			if (exist) {
				ops.add(ContentProviderOperation
						.newUpdate(QPIPhoneProvider.BI_CHECK_RESULT_URI)
						.withValues(values).withSelection(whereClause, whereArgs)
						.build());
			} else {
				ops.add(ContentProviderOperation
						.newInsert(QPIPhoneProvider.BI_CHECK_RESULT_URI)
						.withValues(values).build());
			}

		}

		try {
			if (!shouldStop) {
				contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			return false;
		}
		UserActionLog.out("INSPECT", "Sync", "结束：下载查验清单结果");
		return true;
	}

	public EbeiErrorCode submitCheckResultToServer() {
		UserActionLog.out("INSPECT", "Sync", "开始：上传查验清单结果");
		EbeiErrorCode code;
		// Returns the first result that carries a non-empty error code. A code with an empty error
		// code means every pending row was handled. The inner call returns null when nothing is
		// left, which also marks the submission finished.
		do {
			code = submitCheckResult();
			if (null != code
					&& !PublicFunctions.isStringNullOrEmpty(code.getErrorCode())) {
				return code;
			}
		} while (!isCheckResultSubmitionFinished && !shouldStop);
		UserActionLog.out("INSPECT", "Sync", "结束：上传查验清单结果");
		return new EbeiErrorCode();
	}

	private EbeiErrorCode submitCheckResult() {
		return submitCheckResult(null, null, null);
	}

	public EbeiErrorCode submitCheckResult(String taskId, String roomId,
			String problemCategory) {
		// Only rows still marked sync='0' for this user are uploaded. A non-empty taskId, roomId
		// or problemCategory narrows the set further, and each one adds a placeholder and an
		// argument in the same order.
		String where = "userId" + "=?"
				+ " and " + "sync" + "='0'";
		List<String> whereArgs = new ArrayList<String>();
		whereArgs.add(String.valueOf(userId));

		if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
			where += " AND " + "taskId" + "=? ";
			whereArgs.add(taskId);
		}
		if (!PublicFunctions.isStringNullOrEmpty(roomId)) {
			where += " AND " + "biApartmentId"
					+ "=? ";
			whereArgs.add(roomId);
		}
		if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
			where += " AND "
					+ "biProblemCategory"
					+ "=? ";
			whereArgs.add(problemCategory);
		}
		List<BICheckResult> itemList = new ArrayList<BICheckResult>();
		Cursor cursor = contentResolver.query(
				QPIPhoneProvider.BI_CHECK_RESULT_URI, null, where,
				whereArgs.toArray(new String[whereArgs.size()]),
				"ID" + " ASC");
		if (null != cursor && !cursor.isClosed() && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// A stop during the read submits only the rows read so far.
			while (!cursor.isAfterLast() && !shouldStop) {
				BICheckResult item = new BICheckResult();
				item.initWithCursor(cursor);
				itemList.add(item);
				cursor.moveToNext();
			}
		}
		if (null != cursor) {
			cursor.close();
		}
		// Returning null instead of a code tells the ToServer loop there was nothing to upload.
		if (itemList.size() < 1) {
			isCheckResultSubmitionFinished = true;
			return null;
		}
		return submitCheckResult(itemList);
	}

	public EbeiErrorCode submitCheckResult(BICheckResult item) {
		List<BICheckResult> itemList = new ArrayList<BICheckResult>();
		itemList.add(item);
		return submitCheckResult(itemList);
	}

	public EbeiErrorCode submitCheckResult(List<BICheckResult> itemList) {
		final EbeiErrorCode code = new EbeiErrorCode();
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					3912, null, null,
					listener));
		}
		SYNC_FLAG.set(true);
		// One count per item. An empty list gives a zero count, so await returns at once and the
		// batch counts as a success.
		downLatch = new CountDownLatch(itemList.size());
		for (final BICheckResult item : itemList) {
			final Map<String, String> valuePair = new HashMap<String, String>();
			valuePair.put("checkTaskId", item.getCheckTaskId());
			valuePair.put("roomId", item.getRoomId());
			valuePair.put("checkCategory", item.getCheckCategory());
			valuePair.put("jsonData", item.getJsonData());
			valuePair.put("checkUserId", item.getCheckUserId());
			valuePair.put("checkUserName", item.getCheckUserName());
			valuePair.put("uploadDate", item.getUploadDate());
			// Each item is uploaded on the sync pool in parallel. The calling thread blocks on the
			// latch until every task has counted down.
			QPIThreadPool.SYNC_THREAD_POOL.execute(new Runnable() {
				@Override
				public void run() {
					boolean tag = false;
					try {
						BIProblem bi = new BIProblem();
						bi.setProblemCategory(item.getCheckCategory());
						InputStream is = HttpUtil
								.submitToServer(
										mProblemTaskUtil
												.getProblemUrl(
														bi,
														"https://crm.example/mkf/rest/buildCheckRecordInfo/uploadCheckStandard"),
										valuePair);
						String jsonstr = null;
						if (is != null) {
							jsonstr = new String(JsonUtils.readInputStream(is));
							is.close();
						}
						if (!PublicFunctions.isStringNullOrEmpty(jsonstr)) {
							BaseHttpResult baseHttpResult = new BaseHttpResult();
							baseHttpResult.initWithJson(jsonstr);
							// A row is set to sync=1 only after a "200" reply, so rows that failed
							// stay at sync='0' and are picked up on a later pass.
							if ("200".equals(baseHttpResult.getResultCode())) {
								tag = true;
								String whereClause = "taskId"
										+ "=?"
										+ " and "
										+ "biApartmentId"
										+ "=?"
										+ " and "
										+ "userId"
										+ "=?";
								String[] whereArgs = new String[] {
										String.valueOf(item.getCheckTaskId()),
										String.valueOf(item.getRoomId()),
										String.valueOf(userId) };
								ContentValues values = new ContentValues();
								values.put("sync",
										"1");
								contentResolver.update(
										QPIPhoneProvider.BI_CHECK_RESULT_URI,
										values, whereClause, whereArgs);
							} else {
								// Tasks run at the same time, so with several server failures the
								// message from any one of them may be the one kept.
								code.setErrorMsg(baseHttpResult.getResultDesc());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Only a true flag is overwritten, so one failed item marks the whole batch as
					// failed.
					if (SYNC_FLAG.get()) {
						SYNC_FLAG.set(tag);
					}
					// Counted down after the try block so the latch is released even when the
					// upload throws.
					downLatch.countDown();
				}

			});
		}
		try {
			downLatch.await();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!SYNC_FLAG.get()) {
			submitCheckResultRetryTimes++;
			// The counter has just been incremented and so is at least 1 here, which means a
			// failure always leaves the finished flag false.
			if (submitCheckResultRetryTimes > 0) {
				isCheckResultSubmitionFinished = false;
			} else {
				isCheckResultSubmitionFinished = true;
			}
			// A server description, if one arrived, is kept. Otherwise a generic upload-failure
			// message naming the check list result is used.
			if (PublicFunctions.isStringNullOrEmpty(code.getErrorMsg())) {
				code.setErrorMsg(context.getString(
						R.string.sync_upload_x_failure,
						context.getString(R.string.check_list_result)));
			}
			// "-1" marks failure, and the empty string set in the else branch marks success, which
			// is what the ToServer loop tests.
			code.setErrorCode("-1");
		} else {
			code.setErrorCode("");
			isCheckResultSubmitionFinished = true;
		}
		return code;
	}

	public EbeiErrorCode submitAcceptanceResultToServer() {
		UserActionLog.out("INSPECT", "Sync", "开始：上传验收标准结果");
		EbeiErrorCode code;
		// Same contract as submitCheckResultToServer, applied to acceptance results.
		do {
			code = submitAcceptanceResult();
			if (null != code
					&& !PublicFunctions.isStringNullOrEmpty(code.getErrorCode())) {
				return code;
			}
		} while (!isAcceptanceResultSubmitionFinished && !shouldStop);
		UserActionLog.out("INSPECT", "Sync", "结束：上传验收标准结果");
		return new EbeiErrorCode();
	}

	private EbeiErrorCode submitAcceptanceResult() {
		return submitAcceptanceResult(null, null, null);
	}

	public EbeiErrorCode submitAcceptanceResult(String taskId, String roomId,
			String problemCategory) {
		// Same filtering rules as the check-result version, applied to the acceptance result
		// table.
		String where = "userId" + "=?"
				+ " and " + "sync" + "='0'";
		List<String> whereArgs = new ArrayList<String>();
		whereArgs.add(String.valueOf(userId));

		if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
			where += " AND " + "taskId" + "=? ";
			whereArgs.add(taskId);
		}
		if (!PublicFunctions.isStringNullOrEmpty(roomId)) {
			where += " AND " + "biApartmentId"
					+ "=? ";
			whereArgs.add(roomId);
		}
		if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
			where += " AND "
					+ "biProblemCategory"
					+ "=? ";
			whereArgs.add(problemCategory);
		}
		List<BIAcceptanceResult> itemList = new ArrayList<BIAcceptanceResult>();
		Cursor cursor = contentResolver.query(
				QPIPhoneProvider.BI_ACCEPTANCE_RESULT_URI, null, where,
				whereArgs.toArray(new String[whereArgs.size()]),
				"ID" + " ASC");
		if (null != cursor && !cursor.isClosed() && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast() && !shouldStop) {
				BIAcceptanceResult item = new BIAcceptanceResult();
				item.initWithCursor(cursor);
				itemList.add(item);
				cursor.moveToNext();
			}
		}
		if (null != cursor) {
			cursor.close();
		}
		if (itemList.size() < 1) {
			isAcceptanceResultSubmitionFinished = true;
			return null;
		}
		return submitAcceptanceResult(itemList);
	}

	public EbeiErrorCode submitAcceptanceResult(BIAcceptanceResult item) {
		List<BIAcceptanceResult> itemList = new ArrayList<BIAcceptanceResult>();
		itemList.add(item);
		return submitAcceptanceResult(itemList);
	}

	public EbeiErrorCode submitAcceptanceResult(List<BIAcceptanceResult> itemList) {
		final EbeiErrorCode code = new EbeiErrorCode();
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					3913, null,
					null, listener));
		}
		SYNC_FLAG.set(true);
		// Same batching rules as the check-result upload: one latch count and one pool task per
		// item, and the flag is false if any item fails.
		downLatch = new CountDownLatch(itemList.size());
		for (final BIAcceptanceResult item : itemList) {
			final Map<String, String> valuePair = new HashMap<String, String>();
			valuePair.put("checkTaskId", item.getCheckTaskId());
			valuePair.put("roomId", item.getRoomId());
			valuePair.put("checkCategory", item.getCheckCategory());
			valuePair.put("jsonData", item.getJsonData());
			valuePair.put("checkUserId", item.getCheckUserId());
			valuePair.put("checkUserName", item.getCheckUserName());
			valuePair.put("uploadDate", item.getUploadDate());
			QPIThreadPool.SYNC_THREAD_POOL.execute(new Runnable() {
				@Override
				public void run() {
					boolean tag = false;
					try {
						BIProblem bi = new BIProblem();
						bi.setProblemCategory(item.getCheckCategory());
						InputStream is = HttpUtil
								.submitToServer(
										mProblemTaskUtil
												.getProblemUrl(
														bi,
														"https://crm.example/mkf/rest/buildCheckRecordInfo/uploadAcceptStandard"),
										valuePair);
						String jsonstr = null;
						if (is != null) {
							jsonstr = new String(JsonUtils.readInputStream(is));
							is.close();
						}
						if (!PublicFunctions.isStringNullOrEmpty(jsonstr)) {
							BaseHttpResult baseHttpResult = new BaseHttpResult();
							baseHttpResult.initWithJson(jsonstr);
							// Only a "200" reply marks the acceptance row as synced. Other replies
							// leave it pending.
							if ("200".equals(baseHttpResult.getResultCode())) {
								tag = true;
								String whereClause = "taskId"
										+ "=?"
										+ " and "
										+ "biApartmentId"
										+ "=?"
										+ " and "
										+ "userId"
										+ "=?";
								String[] whereArgs = new String[] {
										String.valueOf(item.getCheckTaskId()),
										String.valueOf(item.getRoomId()),
										String.valueOf(userId) };
								ContentValues values = new ContentValues();
								values.put("sync",
										"1");
								contentResolver.update(
										QPIPhoneProvider.BI_ACCEPTANCE_RESULT_URI,
										values, whereClause, whereArgs);
							} else {
								code.setErrorMsg(baseHttpResult.getResultDesc());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (SYNC_FLAG.get()) {
						SYNC_FLAG.set(tag);
					}
					downLatch.countDown();
				}

			});
		}
		try {
			downLatch.await();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!SYNC_FLAG.get()) {
			submitAcceptanceResultRetryTimes++;
			if (submitAcceptanceResultRetryTimes > 0) {
				isAcceptanceResultSubmitionFinished = false;
			} else {
				isAcceptanceResultSubmitionFinished = true;
			}
			if (PublicFunctions.isStringNullOrEmpty(code.getErrorMsg())) {
				code.setErrorMsg(context.getString(
						R.string.sync_upload_x_failure,
						context.getString(R.string.acceptance_list_result)));
			}
			code.setErrorCode("-1");
		} else {
			code.setErrorCode("");
			isAcceptanceResultSubmitionFinished = true;
		}
		return code;
	}

	public boolean loadSatisfactionDegree() {
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					3920, null,
					null, listener));
		}
		UserActionLog.out("INSPECT", "Sync", "开始：下载复查评价");
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ArrayList<SatisfyInfo> itemArray = new ArrayList<SatisfyInfo>();

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", "155");
			InputStream is = HttpUtil.getUrlData(
					QPIConstants.GET_SATISFY_INFO, params);
			String jsonstr = null;
			if (is != null) {
				jsonstr = new String(JsonUtils.readInputStream(is));
				is.close();
			}
			if (!PublicFunctions.isStringNullOrEmpty(jsonstr)) {
				BaseHttpResult tmpResult = new BaseHttpResult();
				tmpResult.initWithJson(jsonstr);
				if ("200".equals(tmpResult
						.getResultCode())) {
					JSONArray infoArray = null;
					JSONObject jobject = new JSONObject(jsonstr);
					// The items sit under data.subjectsList. If either level is missing, the list
					// stays empty.
					JSONObject item = jobject.optJSONObject("data");
					if (item == null) {
						infoArray = null;
					} else {
						infoArray = item.optJSONArray("subjectsList");
					}
					if (infoArray != null) {
						for (int i = 0; i < infoArray.length(); i++) {
							JSONObject info = infoArray.getJSONObject(i);
							SatisfyInfo satis = new SatisfyInfo();
							satis.initWithJson(info.toString());
							// Only items of type "2" or "3" are stored. All other types are
							// dropped.
							if ("2".equals(satis.getType())
									|| "3".equals(satis.getType())) {
								itemArray.add(satis);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// As with the check list, the delete and the inserts are applied in one batch. An empty or
		// failed download still clears the user's stored items.
		String whereClause = "userId" + "=?";
		ops.add(ContentProviderOperation
				.newDelete(
						QPIPhoneProvider.BI_SATISFACTION_DEGEE_URI)
				.withSelection(whereClause,
						new String[] { String.valueOf(userId) }).build());

		for (SatisfyInfo satisfyInfo : itemArray) {
			if (shouldStop) {
				ops.removeAll(ops);
				break;
			}
			ContentValues values = satisfyInfo.getInsertDBValues();
			values.put("userId", userId);
			ops.add(ContentProviderOperation
					.newInsert(
							QPIPhoneProvider.BI_SATISFACTION_DEGEE_URI)
					.withValues(values).build());
		}
		try {
			if (!shouldStop) {
				contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			return false;
		}
		UserActionLog.out("INSPECT", "Sync", "结束：下载复查评价");
		return true;
	}


}
