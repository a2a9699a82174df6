/*
 * Purges local data older than 30 days. It removes submitted tasks (status 3 or 4, or inspected by
 * someone else) together with their detail and attachment rows, closed company tasks, and plain
 * files in the file directory. Tasks tied to an open company task (status '1') are kept. The
 * database deletes are collected in one list of operations and applied with a single applyBatch
 * call. File deletion is based only on last-modified time.
 */
package com.talvifen.verification.data;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.sp.MySPUtilsName;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 清除旧的缓存数据
 */
public class QpiCacheDataUtil {
	private String mUserAccount = null;
	private String mUserId = null;
	private ContentResolver contentResolver = null;
	private Context mContext;

	public QpiCacheDataUtil(Context context) {
		this.mContext = context;
		mUserAccount = MySPUtilsName.getSP("userAccount", "");
		mUserId = MySPUtilsName.getSP("userId", "");
		contentResolver = mContext.getContentResolver();
	}
	
	/**
	 * 清除30天前旧的缓存数据
	 */
	public void deletOldData(){
		//缓存数据库数据清除
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		String username = MySPUtilsName.getSP("userName", "");
		// Rows whose submitTime is SQL NULL fail the != comparison too, so only submitted tasks
		// are read.
		StringBuilder where = new StringBuilder();
		where.append(" submitTime != 'NULL' AND (")
		   .append("status IN ('")
		   .append("3").append("','").append("4'")
		   .append(") or ")
		   .append("inspector<> '").append(username.replace("'", "''")+"'")
		   .append(")");
		// The getString indices below depend on this projection order: 0 serverTaskId, 1
		// taskCompanyTaskId, 2 submitTime, 3 endTime.
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, new String[]{"serverTaskId", "taskCompanyTaskId", "submitTime", "endTime"},
				where.toString(), null, null);
		if (cursor != null && !cursor.isClosed()) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String taskCompanyTaskId = cursor.getString(1);
				String endTime = cursor.getString(3);
				String submitTime = cursor.getString(2);
				String taskID = cursor.getString(0);
				// A null endTime is allowed and skips the endTime check. A submitTime that fails
				// to parse throws into the empty catch, and the task is kept.
				if (taskCompanyTaskId != null && taskID != null && submitTime!= null) {

					try {
							// getOldDayEnd runs first, so submitTime is checked even when
							// endTime does not parse as a date-time. Ages are
							// truncated whole days: 30 days and 23 hours counts as 30 and is kept.
							if (getOldDayEnd(submitTime)>30 || (endTime != null && getOldDay(endTime)>30)) {
								//子公司任务没有到关闭或者结束时间，不删除关联的工单
								String companyTaskId = cursor.getString(cursor.getColumnIndex("taskCompanyTaskId"));
								if (!PublicFunctions.isStringNullOrEmpty(companyTaskId)) {
									String companyTaskWhere = "companyTaskId='" + companyTaskId + "' and companyTaskStatus ='1'";
									Cursor cTaskcursor = contentResolver.query(QPIPhoneProvider.COMPANY_TASK_URI, null, companyTaskWhere, null, null);
									if (cTaskcursor != null) {
										int count = cTaskcursor.getCount();
										cTaskcursor.close();
										if (count > 0) {
											// The advance is needed here because continue skips
											// the moveToNext at the end of the loop. Without it
											// the loop would revisit the same row forever.
											cursor.moveToNext();
											continue;
										}
									}
								}
								// Attachment ids are looked up now, before the batch runs, because
								// the detail rows they depend on are deleted later in the same
								// batch.
								deletAttachByTaskDetialID(taskID, ops);

								ops.add(ContentProviderOperation.newDelete(QPIPhoneProvider.TASK_URI)
										.withSelection("serverTaskId=?", new String[] { taskID })
										.build());

								ops.add(ContentProviderOperation.newDelete(QPIPhoneProvider.TASK_DETAIL_URI)
										.withSelection("serverTaskId=?", new String[] { taskID })
										.build());
							}
					} catch (Exception e) {
					}
				}
				cursor.moveToNext();
			}
			cursor.close();
		}

		//清除关闭的子公司任务
		Cursor cursor1 = contentResolver.query(QPIPhoneProvider.COMPANY_TASK_URI, new String[] {"companyTaskEndDate","companyTaskId"},
			"companyTaskStatus='0'", null, null);
		if (cursor1 != null && !cursor1.isClosed()) {
			cursor1.moveToFirst();
			while (!cursor1.isAfterLast()) {
				String taskEndTime= cursor1.getString(cursor1.getColumnIndex("companyTaskEndDate"));
				String companyTaskID = cursor1.getString(cursor1.getColumnIndex("companyTaskId"));
				if (!PublicFunctions.isStringNullOrEmpty(taskEndTime) && !PublicFunctions.isStringNullOrEmpty(companyTaskID)) {
					try {
						// getOldDayEnd reads only the date part. Example: an end date 31 days back
						// gives 31 > 30, and the company task is deleted.
						if (getOldDayEnd(taskEndTime) > 30) {
								ops.add(ContentProviderOperation.newDelete(QPIPhoneProvider.COMPANY_TASK_URI)
										.withSelection("companyTaskId=?", new String[] { companyTaskID })
										.build());
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				cursor1.moveToNext();
			}
			cursor1.close();
		}
		try {
			// The authority string must match the provider that serves these URIs. Exceptions are
			// printed and not rethrown.
			contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
		} catch (RemoteException localRemoteException) {
			localRemoteException.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}


		//缓存文件删除
		File localFiles = new File(QPIConstants.getFileDir());
		ArrayList<File> delFile = new ArrayList<File>(); 
		if (localFiles.isDirectory()) {
			File[] files = localFiles.listFiles();
			if (files != null && files.length > 0) {
				delFile.clear();
				for (File file:files) {
					long modifyTime = file.lastModified(); 
					long currentTime= new Date().getTime();
					long dayTimes= 60*60*24*1000;
					// Uses 86,400,000 ms per day with integer division, so 30.9 days counts as 30
					// and the file is kept. Subdirectories are never deleted.
					long days = (currentTime - modifyTime)/dayTimes;
					if(days > 30 && file.isFile()){
						UserActionLog.out("ATTH", "Sync", "删除30天前的文件：" + file.getName());
						delFile.add(file);
					}
				}
				if(delFile.size() > 0) {
					for(File file : delFile) {
						file.delete();
					}
				}
			}
		}
	}
	
	/**
	 * 根据工单ID清除附件
	 */
	private void deletAttachByTaskDetialID(String taskID, ArrayList<ContentProviderOperation> ops) {
		
		// The ids read here are queued as deletes of TASK_ATTACHMENTS_URI rows, keyed by
		// serverTaskDetailId.
		String where = " serverTaskId = '" + taskID + "' ";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_DETAIL_URI, new String[] { "serverTaskDetailId" }, where, null, null);
		if (cursor != null && !cursor.isClosed()) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String serverTaskDetailId = cursor.getString(0);
				if (serverTaskDetailId != null) {
					ops.add(ContentProviderOperation.newDelete(QPIPhoneProvider.TASK_ATTACHMENTS_URI)
				.withSelection("serverTaskDetailId=?", 
						new String[] { serverTaskDetailId }).build());
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
	}

	/**
	 * Needs the full "yyyy-MM-dd HH:mm:ss" form. A date-only string throws ParseException.
	 */
	private Long getOldDay(String labRecentlyCheckTime) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date checkDate = format.parse(labRecentlyCheckTime);
		Date current = new Date();
		long oldtime = current.getTime() - checkDate.getTime();
		long oldDay = oldtime/1000/86400;
		return oldDay;
	}

	/**
	 * DateFormat.parse reads only the leading text, so a full date-time also parses here. The time
	 * part is ignored and the age is counted from midnight of that day.
	 */
	private Long getOldDayEnd(String labRecentlyCheckTime) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date checkDate = format.parse(labRecentlyCheckTime);
		Date current = new Date();
		long oldtime = current.getTime() - checkDate.getTime();
		long oldDay = oldtime/1000/86400;
		return oldDay;
	}

}
