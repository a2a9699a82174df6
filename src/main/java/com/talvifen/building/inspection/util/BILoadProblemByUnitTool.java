/*
 * Runs one background sync of inspection problems and their attachment files for a comma-separated
 * list of unit ids, as a Thread. run() checks the network and refreshes users, then loadProblem
 * pages problems, details and attachment records from the server through BISync and stores a new
 * version per unit after each page. loadAttachment then walks local apartments, problems, details
 * and attachments with no savePath, and downloads each file. The shouldStop flag, set by the
 * interrupt broadcast or setShouldStop, cuts work short between steps, and
 * uploadFileByUUID.syncAttach gates each single download. "IS_SYNC_IN_PROGRESS" is set true on
 * entry and reset to false only on the path that reaches the end of run().
 */
package com.talvifen.building.inspection.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.talvifen.building.inspection.exception.ServerException;
import com.talvifen.building.inspection.util.attachment.BIAttachmentSyncTool;
import com.talvifen.building.inspection.util.attachment.DownloadFileByUUID;
import com.talvifen.building.inspection.util.attachment.UploadFileByUUID;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.building.inspection.util.sundry.BISundryTool;
import com.talvifen.data.QPIDataUtil;
import com.talvifen.data.net.BasicDataDownloadTool;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.SyncMessageDistribution.OnSyncMessageReceivedListener;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParserException;

import torbetro.yongsheng.com.R;

public class BILoadProblemByUnitTool extends Thread {

	private Context context = null;
	private BISync biSync = null;
	private BISundryTool biSundryTool = null;
	private BIAttachmentSyncTool biAttachmentSyncTool = null;
	private UploadFileByUUID uploadFileByUUID = null;
	private OnSyncMessageReceivedListener listener = null;
	private Activity activity = null;
	private String userId = null;
	private ContentResolver contentResolver = null;
	public Handler mChildHandler = null;

	private String unitIds;
	private String problemCategory;
	private List<String> mDetailIdList;
	/**
	 * Written by the interrupt receiver or setShouldStop and read on this worker thread; it is
	 * checked only before each unit's version read, after each page and before the whole sync
	 * step, so a stop never cancels a server call already running.
	 */
	private boolean shouldStop = false;

	private SyncInterruptReceiver syncInterruptReceiver = null;
	/**
	 * Reacts only to the "SYNC_THREAD_INTERRUPT" action: it raises both stop flags, stops BISync
	 * and posts message 3855 to the listener on the UI thread.
	 */
	private class SyncInterruptReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			if ("SYNC_THREAD_INTERRUPT".equals(intent.getAction())) {
				shouldStop = true;
				// Clearing this makes the download loop in loadAttachment break at its next
				// attachment row.
				uploadFileByUUID.syncAttach = false;
				if (biSync != null) {
					biSync.syncStop();
				}
				if (activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(
							3855, null, null, listener));
				}
			}
		}
	};

	public BILoadProblemByUnitTool(Context context,
			OnSyncMessageReceivedListener listener,
			String unitIds, String category) {
		this.context = context;
		this.listener = listener;
		this.unitIds = unitIds;
		this.problemCategory = category;
		mDetailIdList = new ArrayList<String>();

		// Every UI message below is guarded by activity, so a non-Activity context runs the sync
		// without posting any progress messages.
		if (context instanceof Activity) {
			activity = (Activity) context;
		} else {
			activity = null;
		}
		biSync = new BISync(context, this.listener);
		biSync.setProblemCategory(category);
		uploadFileByUUID = new UploadFileByUUID(context, listener);
		biAttachmentSyncTool = new BIAttachmentSyncTool(context, listener,
				uploadFileByUUID);
		userId = MySPUtilsName.getSP("userId", "");
		contentResolver = this.context.getContentResolver();
		biSundryTool = new BISundryTool(context, this.listener);
		// The no-argument Handler binds to the looper of the thread that builds this tool, not to
		// this worker thread; message 39 only clears syncAttach.
		mChildHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 39:// 停止同步
					uploadFileByUUID.syncAttach = false;
					break;
				default:
					break;
				}
			}

		};

		IntentFilter filter = new IntentFilter(
				"SYNC_THREAD_INTERRUPT");
		syncInterruptReceiver = new SyncInterruptReceiver();
		// The receiver is unregistered at the end of run(); the early-return paths hand it to
		// PublicFunctions.resetAutoSyncTime instead.
		context.registerReceiver(syncInterruptReceiver, filter);
	}

	@Override
	public void run() {
		super.run();
		MySPUtilsName.saveSP("IS_SYNC_IN_PROGRESS", true);
		// With no network, message 33 is posted and the auto-sync time is reset before any server
		// call.
		if (!PublicFunctions.isNetworkAvailable(context)) {
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						33, null, null, listener));
			}
			PublicFunctions.resetAutoSyncTime(context, syncInterruptReceiver);
			return;
		}
		try {
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						3854, null, null, listener));
			}

			// 检测更新用户
			BasicDataDownloadTool downloadTool = new BasicDataDownloadTool(
					context, null);
			// The user refresh must succeed before any problem sync; on failure message -1 is
			// posted and the run ends.
			boolean downloadSuccess = downloadTool.updateUsers();
			if (!downloadSuccess) {
				if (activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(-1,
							null, null, listener));
				}
				PublicFunctions.resetAutoSyncTime(context, syncInterruptReceiver);
				return;
			}

			// One list is shared by every loadProblem page; each page applies it as a batch and
			// clears it.
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

			if (!shouldStop) {
				loadProblem(operations);// 同步问题
				loadAttachment();// 同步附件
			}
		} catch (Exception e) {
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						3855, null, null, listener));
			}
			e.printStackTrace();
			PublicFunctions.resetAutoSyncTime(context, syncInterruptReceiver);
			return;
		}

		// Network and parse failures of the version check are only logged; provider failures also
		// reset the auto-sync time, and in every case the run goes on to message 3870.
		try {
			biSundryTool.checkNewVersion();// 检查版本
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
			PublicFunctions.resetAutoSyncTime(context, syncInterruptReceiver);
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			PublicFunctions.resetAutoSyncTime(context, syncInterruptReceiver);
		}

		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					3870, null, null, listener));
		}

		// Clears the in-progress flag and the stored auto-sync hour and minute, then unregisters
		// the receiver.
		MySPUtilsName.saveSP("IS_SYNC_IN_PROGRESS", false);
		MySPUtilsName.reMove("AUTO_SYNC_HOUR");
		MySPUtilsName.reMove("AUTO_SYNC_MINUTE");

		context.unregisterReceiver(syncInterruptReceiver);
	}

	/**
	 * Each unit gets its own version key, e.g. unitIds "12,15" with category "A" gives
	 * "problemVersion12_A" and "problemVersion15_A"; a null or empty unitIds loads nothing.
	 */
	private void loadProblem(ArrayList<ContentProviderOperation> operations)
			throws IllegalStateException, IOException, XmlPullParserException,
			ServerException, RemoteException, OperationApplicationException {

		// 同步问题版本
		String version;
		String versionType;
		if (!PublicFunctions.isStringNullOrEmpty(unitIds)) {
			String[] ids = unitIds.split(",");

			for (String id : ids) {
				versionType = "problemVersion" + id + "_" + problemCategory;

				// Once stopped, the fixed fallback version is used instead of reading the
				// provider, and the inner loop still fetches one page for the unit.
				if (!shouldStop) {
					version = QPIDataUtil
							.loadVersion(versionType, contentResolver);
				} else {
					version = "20120408000000000";
				}
				// 循环拉取直到全部问题下载完毕
				loadProblem(operations, version, versionType, id);
			}
		}

	}

	/**
	 * A do-while, so at least one page is fetched; it repeats while BISync reports more problems
	 * and no stop was requested.
	 */
	private void loadProblem(ArrayList<ContentProviderOperation> operations,
			String version, String versionType, String UnitId)
			throws IllegalStateException, IOException, XmlPullParserException,
			ServerException, RemoteException, OperationApplicationException {
		do {
			ArrayList<String> mProblemIdList = biSync.loadProblemsFromServer(
					userId, version, operations, UnitId);
			// 加载问题具体内容
			ArrayList<String> mProblemDetailId = biSync
					.loadProblemDetailFromServer(mProblemIdList, operations,
							problemCategory);

			// Attachment records are requested at most 500 detail ids per call; a null list goes
			// through in a single call.
			if (mProblemDetailId == null
					|| mProblemDetailId.size() <= 500) {
				// 加载问题描述未超过限制
				biSync.loadAttachmentsFromServer(mProblemDetailId, userId,
						problemCategory);
			} else {
				// 超过下载上限，分批次服务器下载
				int fromIndex = 0;
				int toIndex = 0;
				// E.g. 1200 ids gives the slices [0,500), [500,1000) and [1000,1200), then breaks
				// because toIndex has reached the size.
				while (true) {
					toIndex += 500;
					if (toIndex > mProblemDetailId.size()) {
						toIndex = mProblemDetailId.size();
					}
					List<String> mProblemDetailPartId = mProblemDetailId
							.subList(fromIndex, toIndex);
					// 加载问题描述对应的附件资料
					biSync.loadAttachmentsFromServer(mProblemDetailPartId,
							userId, problemCategory);
					fromIndex = toIndex;
					if (toIndex >= mProblemDetailId.size()) {
						break;
					}
				}
			}

			ContentValues versionValues;
			// 记录当前时间戳（version）
			version = MySPUtilsName.getSP("problemVersion",
					"20120408000000000");

			// When stopped, the operations gathered for this page are neither applied nor cleared.
			if (!shouldStop) {
				versionValues = new ContentValues();
				versionValues.put("version", version);
				operations.add(ContentProviderOperation
						.newUpdate(QPIPhoneProvider.QPI_VERSION_URI)
						.withValues(versionValues)
						.withSelection(
								"userAccount" + "=? and " + "type" + "=?",
								new String[] {
										String.valueOf(MySPUtilsName
												.getSP(
														"userAccount",
														"")),
										versionType })
						.build());

				contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone",
						operations);
				operations.clear();
			}
		} while (biSync.doHaveMoreProblems() && !shouldStop);
	}

	/**
	 * mDetailIdList is filled in stages: apartment ids, then problem ids appended to the same
	 * list, and it is cleared only before collecting detail ids, so each later query filters on
	 * what the earlier stages left in it.
	 */
	private void loadAttachment() throws IllegalStateException, IOException,
			XmlPullParserException, ServerException, RemoteException,
			OperationApplicationException {
		DownloadFileByUUID downloadFileByUUID = new DownloadFileByUUID(context);
		downloadFileByUUID.setIsLoadingInBackgound(true);

		Cursor mCursor;

		// 获取本单元下的公寓
		String[] unitIdArray = unitIds.split(",");
		// One placeholder per unit id, e.g. "12,15" gives "biUnitId IN (?,?) AND
		// biApartmentUserId=?" with args [12, 15, userId].
		String selectApartment = "biUnitId IN (" + TextUtils.join(",", Collections.nCopies(unitIdArray.length, "?")) + ")"
				+ " AND " + "biApartmentUserId=?";
		List<String> selectApartmentArgs = new ArrayList<String>(Arrays.asList(unitIdArray));
		selectApartmentArgs.add(userId);

		// 闭合查询条件的括号以追加 GROUP BY
		String selectUserFilter = selectApartment + ") GROUP BY ("
				+ "biApartmentId";

		// Relies on the provider wrapping the selection in parentheses, giving "WHERE (biUnitId IN
		// (?,?) AND biApartmentUserId=?) GROUP BY (biApartmentId)".
		mCursor = contentResolver.query(QPIPhoneProvider.BI_APARTMENT_URI, null,
				selectUserFilter, selectApartmentArgs.toArray(new String[selectApartmentArgs.size()]), null);
		if (mCursor != null) {
			mCursor.moveToPosition(-1);
			while (mCursor.moveToNext()) {
				String apartmentId = mCursor.getString(mCursor
						.getColumnIndex("biApartmentId"));
				mDetailIdList.add(apartmentId);
			}
			mCursor.close();
		}
		// With no matching apartments nothing is downloaded.
		if (0 == mDetailIdList.size()) {
			return;
		}

		// 获取位置下的问题，并分类记录
		String selectProblemFilter = "biProblemUserId=?"
				+ " AND biProblemCheckUserId<>?" + " AND "
				+ "biProblemApartmentId" + " IN ("
				+ PublicFunctions.getDBFilterString(mDetailIdList) + ")";
		// The two userId args bind the problem owner and the check-user placeholders; the id list
		// is inlined through getDBFilterString.
		selectUserFilter = selectProblemFilter;
		List<String> selectProblemArgs = new ArrayList<String>();
		selectProblemArgs.add(userId);
		selectProblemArgs.add(userId);

		// 根据问题类型加载问题
		if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
			selectUserFilter += " AND " + "biProblemCategory"
					+ "=?";
			selectProblemArgs.add(problemCategory);
		}

		mCursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null,
				selectUserFilter,
				selectProblemArgs.toArray(new String[selectProblemArgs.size()]),
				null);
		if (mCursor != null) {
			mCursor.moveToPosition(-1);
			while (mCursor.moveToNext()) {
				String problemId = mCursor.getString(mCursor
						.getColumnIndex("biProblemId"));
				mDetailIdList.add(problemId);
			}
			mCursor.close();
		}

		if (0 == mDetailIdList.size()) {
			return;
		}

		selectProblemFilter = "userId=? AND biProblemId IN ("
				+ PublicFunctions.getDBFilterString(mDetailIdList) + ")";
		selectUserFilter = selectProblemFilter;

		// The filter string already holds the ids, so the list can be emptied and reused for
		// detail ids.
		mDetailIdList.clear();

		mCursor = contentResolver.query(QPIPhoneProvider.BI_DETAIL_URI, null,
				selectUserFilter, new String[] { userId }, null);
		if (mCursor != null) {
			mCursor.moveToPosition(-1);
			while (mCursor.moveToNext()) {
				String detailId = mCursor.getString(mCursor
						.getColumnIndex("biDetailId"));
				mDetailIdList.add(detailId);
			}
			mCursor.close();
		}

		if (0 == mDetailIdList.size()) {
			return;
		}

		// Only attachment rows with no savePath recorded are selected.
		String selectAttachment = "biDetailId IN ("
				+ PublicFunctions.getDBFilterString(mDetailIdList) + ")";
		selectAttachment += " AND " + "savePath"
				+ " IS NULL";


		mCursor = contentResolver.query(QPIPhoneProvider.BI_ATTACHMENT_URI, null,
				selectAttachment, null, null);

		if (mCursor != null) {
			// The row count is the total shown in progress, e.g. 3 rows give "(1/3)", "(2/3)",
			// "(3/3)".
			int attachTotalIndex = mCursor.getCount();

			if (attachTotalIndex > 0) {
				if (activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(
							3891, null, null, listener));
				}
				if (activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(
							3892, null, null, listener));
				}
			}

			int i = 0;
			mCursor.moveToPosition(-1);
			while (mCursor.moveToNext()) {
				// Checked before each row; once cleared, the remaining rows are skipped, though
				// message 3893 is still posted when the total was above zero.
				if (uploadFileByUUID.syncAttach) {
					String fileId = mCursor.getString(mCursor
							.getColumnIndex("fileId"));
					// Calling doInBackground then onPostExecute directly runs each download
					// synchronously on this worker thread.
					downloadFileByUUID.onPostExecute(downloadFileByUUID
							.doInBackground(fileId));
					i++;
					String message = PublicFunctions.getResourceString(context,
							R.string.load_attachment)
							+ "(" + i + "/" + attachTotalIndex + ")" + "\n";
					if (activity != null) {
						activity.runOnUiThread(new SyncMessageDistribution(
								3892, null, message,
								listener));
					}

				} else {
					break;
				}
			}

			if (attachTotalIndex > 0) {
				if (activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(
							3893, null, null, listener));
				}
			}
			mCursor.close();
		}

	}

	/**
	 * Takes effect only at the next shouldStop check; unlike the broadcast it neither stops BISync
	 * nor clears syncAttach.
	 */
	public void setShouldStop(boolean shouldStop) {
		this.shouldStop = shouldStop;
	}
}
