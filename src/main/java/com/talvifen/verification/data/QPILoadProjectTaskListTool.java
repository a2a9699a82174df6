/*
 * Builds SQL selection strings for the current user's task lists (pending, pending without a check
 * point, awaiting correction, problem tracking, done awaiting check, drafts) and runs them through
 * the ContentResolver on provider URIs. Each list method has a count twin that repeats the same
 * selection and returns cursor.getCount(), or 0 when the cursor is null. The user account and name
 * are read once from preferences in the constructor, so a user change needs a new instance. A
 * caller's where fragment is appended verbatim after " AND ", and a null or empty one is skipped.
 */
package com.talvifen.verification.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.verification.data.model.QPIDraftListModel;
import com.talvifen.verification.data.model.QPITaskBean;
import com.talvifen.verification.data.model.QPITaskInfoBean;

import java.util.List;

public class QPILoadProjectTaskListTool {
	
	private ContentResolver contentResolver;
	private Context mContext;
	private String mUserAccount;
	private String mUserId;
	private String mUserName;
	
	public QPILoadProjectTaskListTool(Context context) {
		contentResolver = context.getContentResolver();
		// Doubling single quotes lets a name such as O'Neil sit inside the '...' SQL literals
		// below as 'O''Neil'.
		mUserAccount = MySPUtilsName.getSP("userAccount","").replace("'", "''");
		mUserId = MySPUtilsName.getSP("userId","");
		mUserName = MySPUtilsName.getSP("userName","").replace("'", "''");
	}
	
	/**
	 * 获取我的待办工单列表
	 */
	public List<QPITaskInfoBean>  getPendingTaskList(String where) {
		StringBuilder selection  = new StringBuilder();
		// In SQL, NOT IN on a NULL value gives NULL, which a WHERE clause treats as false. The IS
		// NULL branch keeps tasks that have no close status.
		selection.append("(userAccount='")
				 .append(mUserAccount).append("' OR originaluserAccount = '")
				 .append(mUserAccount).append("' )")
				 .append("  AND status = '1' ")
				 .append(" AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL )");
		if(!PublicFunctions.isStringNullOrEmpty(where)) {
			selection.append(" AND ").append(where);
		}
		// The extra ")" and the unclosed "group by (" balance only if the query encloses the
		// selection in parentheses. Rows are then grouped by serverTaskId, so each task appears
		// once.
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_INFO_URI, null, selection.append(")").append(" group by ( serverTaskId").toString(), null, null);
		List<QPITaskInfoBean> infoBeans = QPITaskInfoBean.getTaskInfoList(cursor);
		if(cursor != null){
			cursor.close();
		}
		return infoBeans;
	}

	/**
	 * Takes no where fragment, so it matches getPendingTaskList(null). With GROUP BY, getCount
	 * gives the number of distinct serverTaskId values.
	 */
	public int getPendingTaskListCount() {
		StringBuilder selection  = new StringBuilder();
		selection.append("(userAccount='")
				.append(mUserAccount).append("' OR originaluserAccount = '")
				.append(mUserAccount).append("' )")
				.append("  AND status = '1' ")
				.append(" AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL )");
		int count =0;
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_INFO_URI, null, selection.append(")").append(" group by (serverTaskId").toString(), null, null);
		if(cursor !=null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;

	}


	/**
	 * 获取工单列表
	 * 未关联巡查点的工单
	 */
	public List<QPITaskInfoBean> getUnRelatedCheckPointTaskList() {
		// Same pending filter, but it keeps only tasks whose qpiId is absent from
		// qpi_duty_location.
		StringBuilder selection = new StringBuilder();
		selection.append("(userAccount='")
				 .append(mUserAccount).append("' OR originaluserAccount = '")
				 .append(mUserAccount).append("' )")
				 .append("  AND status = '1' AND ")
				 .append("(taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL )")
				 .append("  AND qpi_task.qpiId not in ")
				 .append("( select L.qpiId from qpi_duty_location L )");
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_INFO_URI, null, selection.append(")").append(" group by (serverTaskId").toString(), null, null);
		List<QPITaskInfoBean> allTaskList = QPITaskInfoBean.getTaskInfoList(cursor);
		if(cursor != null){
			cursor.close();
		}
		return allTaskList;
	}

	/**
	 * Repeats the selection of getUnRelatedCheckPointTaskList and returns the number of grouped
	 * rows, or 0 for a null cursor.
	 */
	public int getUnRelatedCheckPointTaskListCount() {
		StringBuilder selection = new StringBuilder();
		selection.append("(userAccount='")
				.append(mUserAccount).append("' OR originaluserAccount = '")
				.append(mUserAccount).append("' )")
				.append("  AND status = '1' AND ")
				.append("(taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL )")
				.append("  AND qpi_task.qpiId not in ")
				.append("( select L.qpiId from qpi_duty_location L )");
		int count=0;
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_INFO_URI, null, selection.append(")").append(" group by (serverTaskId").toString(), null, null);
		if(cursor !=null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}


	/**
	 * 获取待整改列表
	 */
	public List<QPITaskBean> getPendingCorrectTaskList() {
		// Keeps status '2' tasks inspected by this user that have no maintain task (id and status
		// both empty or NULL) or whose maintain task has status '4'. Example: maintain id M1 with
		// status '3' is left out here, and getProblemTrackTaskList picks it up.
		StringBuilder selection = new StringBuilder();
		selection.append("status = '2' ")
				 .append(" AND ")
				 .append("(inspector = '")
				 .append(mUserName).append("' AND userAccount = '")
				 .append(mUserAccount).append("')")
				 .append("  AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL )")
				 .append("  AND (((taskMaintainTaskId = '' OR taskMaintainTaskId IS NULL )")
				 .append(" AND ( taskMaintainTaskStatus = '' OR taskMaintainTaskStatus IS NULL ))")
				 .append(" OR ( taskMaintainTaskId != '' AND taskMaintainTaskId NOT NULL AND taskMaintainTaskStatus = '4' ))");
		String tempWhere = selection.append(" AND inspector = '")
									.append(mUserName).append("' AND userAccount = '")
									.append(mUserAccount).append("'").toString();
		// Rows whose taskFrom is NULL are also dropped, because NULL != '3' is not true in SQL.
		String condition = tempWhere + " AND taskFrom != '3'" + " AND taskFrom != '6'";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null, condition, null, null);
		List<QPITaskBean> taskBeans = QPITaskBean.getTaskList(cursor);
		if(cursor != null){
			cursor.close();
		}
		return taskBeans;
	}

	/**
	 * Uses the same condition as getPendingCorrectTaskList, so the two stay in step only if both
	 * are edited together.
	 */
	public int getPendingCorrectTaskCount() {
		StringBuilder selection = new StringBuilder();
		selection.append("status = '2' ")
				.append(" AND ")
				.append("(inspector = '")
				.append(mUserName).append("' AND userAccount = '")
				.append(mUserAccount).append("')")
				.append("  AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL )")
				.append("  AND (((taskMaintainTaskId = '' OR taskMaintainTaskId IS NULL )")
				.append(" AND ( taskMaintainTaskStatus = '' OR taskMaintainTaskStatus IS NULL ))")
				.append(" OR ( taskMaintainTaskId != '' AND taskMaintainTaskId NOT NULL AND taskMaintainTaskStatus = '4' ))");
		String tempWhere = selection.append(" AND inspector = '")
				.append(mUserName).append("' AND userAccount = '")
				.append(mUserAccount).append("'").toString();
		String condition = tempWhere + " AND taskFrom != '3'" + " AND taskFrom != '6'";
		int count=0;
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null, condition, null, null);
		if(cursor != null){
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * 获取问题跟踪列表
	 */
	public List<QPITaskBean> getProblemTrackTaskList() {
		StringBuilder selection  = new StringBuilder();
		// Keeps status '2' tasks inspected by someone else, or by this user while a maintain task
		// exists whose status is not '4'.
		selection.append("status = '2'").append(" AND ")
				 .append(" ((inspector != '").append(mUserName).append("')").append(" OR ")
				 .append("(inspector = '").append(mUserName)
				 .append("' AND taskMaintainTaskId != '' AND taskMaintainTaskId NOT NULL AND taskMaintainTaskStatus != '4')")
				 .append(") AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL)")
				 .append(" AND (originaluserAccount = '").append(mUserAccount)
				 .append("' OR userAccount = '")
				 .append(mUserAccount)
				 .append("' OR taskFollowUpAccountList like '%,").append(mUserAccount).append(",%')");
		String condition = selection.append(" AND taskFrom != '3'")
							 .append(" AND taskFrom != '6'")
							 .toString();
				
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null, condition, null, null);
		List<QPITaskBean> taskBeans = QPITaskBean.getTaskList(cursor);
		if(cursor != null){
			cursor.close();
		}
		return taskBeans;
	}

	/**
	 * Same condition as getProblemTrackTaskList. It returns 0 when the provider gives back no
	 * cursor.
	 */
	public int getProblemTrackTaskCount() {
		StringBuilder selection  = new StringBuilder();
		selection.append("status = '2'").append(" AND ")
				.append(" ((inspector != '").append(mUserName).append("')").append(" OR ")
				.append("(inspector = '").append(mUserName)
				.append("' AND taskMaintainTaskId != '' AND taskMaintainTaskId NOT NULL AND taskMaintainTaskStatus != '4')")
				.append(") AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL)")
				.append(" AND (originaluserAccount = '").append(mUserAccount)
				.append("' OR userAccount = '")
				.append(mUserAccount)
				.append("' OR taskFollowUpAccountList like '%,").append(mUserAccount).append(",%')");
		String condition = selection.append(" AND taskFrom != '3'")
				.append(" AND taskFrom != '6'")
				.toString();
		int count=0;
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null, condition, null, null);
		if(cursor != null){
			count = cursor.getCount();
			cursor.close();
		}
		return count;

	}



	/**
	 * 获取已完成待检查的工单列表
	 */
	public List<QPITaskBean> getProblemDoneTaskList(String where) {
		StringBuilder selection = new StringBuilder();
		// Like the correction filter, but for status '3' and a maintain status of '5'. It also
		// requires isProblem='1' and the user as current or original account.
		selection.append("status = '3'")
				 .append(" AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL)")
				 .append(" AND (((taskMaintainTaskId = '' OR taskMaintainTaskId IS NULL )")
				 .append(" AND ( taskMaintainTaskStatus = '' OR taskMaintainTaskStatus IS NULL ))")
				 .append(" OR ( taskMaintainTaskId != '' AND taskMaintainTaskId NOT NULL AND taskMaintainTaskStatus = '5' ))");
		String condition = selection.append(" AND ( userAccount = '")
							 .append(mUserAccount)
							 .append("' OR  originaluserAccount = '")
							 .append(mUserAccount)
							 .append("' ) ")
							 .append(" AND isProblem='1'")
							 .toString();
		
		if(!PublicFunctions.isStringNullOrEmpty(where)) {
			condition += " AND " + where;
		}
		
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null, condition, null, null);
		List<QPITaskBean> taskBeans = QPITaskBean.getTaskList(cursor);
		if(cursor != null){
			cursor.close();
		}
		return taskBeans;
	}

	/**
	 * Pass the same where fragment as to getProblemDoneTaskList to get a matching count.
	 */
	public int getProblemDoneTaskCount(String where) {
		StringBuilder selection = new StringBuilder();
		selection.append("status = '3'")
				.append(" AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL)")
				.append(" AND (((taskMaintainTaskId = '' OR taskMaintainTaskId IS NULL )")
				.append(" AND ( taskMaintainTaskStatus = '' OR taskMaintainTaskStatus IS NULL ))")
				.append(" OR ( taskMaintainTaskId != '' AND taskMaintainTaskId NOT NULL AND taskMaintainTaskStatus = '5' ))");
		String condition = selection.append(" AND ( userAccount = '")
				.append(mUserAccount)
				.append("' OR  originaluserAccount = '")
				.append(mUserAccount)
				.append("' ) ")
				.append(" AND isProblem='1'")
				.toString();

		if(!PublicFunctions.isStringNullOrEmpty(where)) {
			condition += " AND " + where;
		}

		int count=0;
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null, condition, null, null);
		if(cursor !=null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;

	}

	/**
	 * 获取草稿列表
	 */
	public List<QPIDraftListModel> getDraftTaskList(String where) {
		StringBuilder selection  = new StringBuilder();
		// The column names are prefixed with qpi_detail and qpi_task because DETAIL_AND_TASK_URI
		// returns columns from both tables.
		selection.append("qpi_detail.userAccount = '").append(mUserAccount)
		         .append("' ")
				 .append("AND qpi_detail.sync = '2'");
		// The explicit IS NULL keeps drafts whose taskFrom is NULL, which NOT IN alone would drop.
		String condition = selection.append(" AND ( qpi_task.taskFrom NOT IN ('2')")
									 .append(" OR qpi_task.taskFrom IS NULL)").toString();
		if (!PublicFunctions.isStringNullOrEmpty(where)) {
			condition += " AND " + where;
		}
		
		Cursor cursor = contentResolver.query(QPIPhoneProvider.DETAIL_AND_TASK_URI, null, condition, null, null);
		List<QPIDraftListModel> draftListModels = QPIDraftListModel.getDraftList(cursor);
		if(cursor != null){
			cursor.close();
		}
		return draftListModels;
	}

	/**
	 * Takes no where fragment, so it equals getDraftTaskList(null).size().
	 */
	public int getDraftTaskCount() {
		StringBuilder selection  = new StringBuilder();
		selection.append("qpi_detail.userAccount = '").append(mUserAccount)
				.append("' ")
				.append("AND qpi_detail.sync = '2'");
		String condition = selection.append(" AND ( qpi_task.taskFrom NOT IN ('2')")
				.append(" OR qpi_task.taskFrom IS NULL)").toString();

		int count =0;
		Cursor cursor = contentResolver.query(QPIPhoneProvider.DETAIL_AND_TASK_URI, null, condition, null, null);
		if(cursor != null){
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}




}
