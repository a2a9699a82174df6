package com.talvifen.provider;

import android.content.ContentProvider;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.talvifen.building.inspection.model.BIAcceptanceResult;
import com.talvifen.building.inspection.model.BICheckItem;
import com.talvifen.building.inspection.model.BICheckResult;
import com.talvifen.building.inspection.model.BIEvaluateRecord;
import com.talvifen.building.inspection.model.BIMeterRecord;
import com.talvifen.building.inspection.model.BIPatrolRecord;
import com.talvifen.building.inspection.model.SatisfyInfo;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;

public class QPIPhoneProvider extends ContentProvider {
	private static final UriMatcher uriMatcher = new UriMatcher(-1);
	private SQLiteDatabase qpiDB = null;

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		getContext();
		String userId = MySPUtilsName.getSP("userId", "");
		String userAccount = MySPUtilsName.getSP("userAccount", "");
		String orderBy = sortOrder;
		String where = selection;
		String[] againArgs = selectionArgs;
		switch (uriMatcher.match(uri)) {
		case 1: // 获得任务单列表
			builder.setTables("qpi_task");
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "_id";
			}
			break;
		case 11:
			builder.setDistinct(true);
			builder.setTables("qpi_task");
			break;
		case 130:
			builder.setTables("qpi_user_condition");
			break;
		case 131:
			builder.setTables("post_detail");
			break;
		case 126:
			builder.setTables("qpi_engine_room");
			break;
		case 123:
			builder.setTables("qpi_subStandard");
			break;
		case 127:
			builder.setTables("qpi_device_system");
			break;
		case 128:
			builder.setTables("knowledge_base");
			break;
		case 2:
			builder.setTables("qpi_task");
			builder.appendWhere("_id = ");
			builder.appendWhereEscapeString(uri.getPathSegments().get(1));
			break;
		case 14: // 上传服务器时获得任务单列表
			builder.setTables("qpi_task,qpi_list");
			builder.setTables("qpi_task INNER JOIN qpi_list ON (qpi_task.qpiId=qpi_list.qpiId) AND qpi_list.userId='"
					+ userId + "'");
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "qpi_list.qpiCode asc ";
			}
			projection = new String[] {
					"qpi_task.*",
					"qpi_list.qpiCode",
					"qpi_list.categorySubdivesion"};
			break;
		case 3: // 获得巡检记录列表
			builder.setTables("qpi_detail");
			if (sortOrder == null || "".equals(sortOrder)) {
				orderBy = "_id";
			}
			break;
		case 4: // 获得一条巡检记录列表
			builder.setTables("qpi_detail");
			builder.appendWhere("_id = ");
			builder.appendWhereEscapeString(uri.getPathSegments().get(1));
			if (sortOrder == null || "".equals(sortOrder)) {
				orderBy = "_id";
			}
			break;
		case 5: // 获得用户列表
			builder.setTables("qpi_users");
			if (sortOrder == null || "".equals(sortOrder)) {
				orderBy = "_id";
			}
			break;
		case 6:
			builder.setTables("qpi_users");
			builder.appendWhere("_id = ");
			builder.appendWhereEscapeString(uri.getPathSegments().get(1));
			if (sortOrder == null || "".equals(sortOrder)) {
				orderBy = "_id";
			}
			break;
		case 15: // 获得同事列表
			builder.setTables("qpi_colleague");
			builder.setDistinct(true);
			if (sortOrder == null || "".equals(sortOrder)) {
				orderBy = "_id";
			}
			break;
		case 88:
			builder.setTables("qpi_sign");
			break;
		case 7: // 获得表单列表
			builder.setTables("qpi_list");
			if (sortOrder == null || "".equals(sortOrder)) {
				orderBy = "CAST (qpiCode AS integer)";
			}
			break;
		case 12: // 获得表单类型列表
			builder.setDistinct(true);
			builder.setTables("qpi_list");
			if (sortOrder == null || "".equals(sortOrder)) {
				orderBy = "_id";
			}
			break;
		case 8: // 获得一个表单的详细信息
			builder.setTables("qpi_list");
			builder.appendWhere("_id = ");
			builder.appendWhereEscapeString(uri.getPathSegments().get(1));
			if (sortOrder == null || "".equals(sortOrder)) {
				orderBy = "_id";
			}
			break;
		case 9: // 获得附件列表
			builder.setTables("qpi_attachments");
			orderBy = "_id";
			break;
		case 16:
			builder.setTables("project_table");
			builder.setDistinct(true);
			orderBy = "_id";
			break;
		case 10: // 根据ID获得一个附件
			builder.setTables("qpi_attachments");
			builder.appendWhere("_id = ");
			builder.appendWhereEscapeString(uri.getPathSegments().get(1));
			break;
		case 13: // 获得版本信息列表
			builder.setTables("qpi_version");
			orderBy = "_id";
			break;
		case 20: // 获取子公司任务信息列表
			builder.setTables("company_task");
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "companyTaskStartDate asc";
			}
			break;
		case 22: // 去重后的子公司任务信息列表
			builder.setDistinct(true);
			builder.setTables("company_task");
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "companyTaskStartDate asc";
			}
			break;
		case 24: // 维修-任务单来源
			builder.setTables("fix_task_source");
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "fixTaskSourceName";
			}
			break;
		case 25: // 维修-服务类型
			builder.setTables("fix_service_type");
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "fixServiceTypeName";
			}
			break;
		case 26: // 维修-任务
			builder.setTables("fix_task");
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "fixTaskOperateTime desc";
			}
			break;
		case 27: // 维修-任务详情
			builder.setTables("fix_task_detail");
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "fixTaskDetailSubmitTime";
			}
			break;
		case 28:
			builder.setTables("time_change_record_table");
			break;
		case 29:
			builder.setTables("position_table");
			break;
		case 30:
			builder.setTables("problem_type_table");
			break;
		case 31:
			builder.setTables("leave_request_type_table");
			break;
		case 32:
			builder.setTables("leave_request_table");
			break;
		case 17:
			builder.setTables("qpi_mission");
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "missionStartDate asc";
			}
			break;
		case 18:
			builder.setTables("qpi_mission_detail");
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "missionDetailSubmitTime asc";
			}
			break;
		case 19:
			builder.setDistinct(true);
			builder.setTables("qpi_mission");
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "missionStartDate asc";
			}
			break;
		case 21:
			StringBuilder detailTaskBuilder = new StringBuilder();
			detailTaskBuilder.append("qpi_detail").append(" LEFT JOIN ")
			.append("qpi_task").append(" ON (")
			.append("qpi_detail").append(".serverTaskId=")
			.append("qpi_task").append(".serverTaskId)");
			builder.setTables("qpi_detail,qpi_task");
			builder.setTables(detailTaskBuilder.toString());
			projection = new String[] { "qpi_detail.*", "qpi_task.taskFrom", "qpi_task.qpiId",
					"qpi_task.taskCompanyScore", "qpi_task.domain", "qpi_task.category" };
			orderBy = "qpi_detail.submitTime asc";// 按时间升序排列
			break;
		case 132:
			StringBuilder taskDetailBuilder = new StringBuilder();
			taskDetailBuilder.append("qpi_task").append(" LEFT JOIN ")
			.append("qpi_detail").append(" ON (")
			.append("qpi_detail").append(".serverTaskId=")
			.append("qpi_task").append(".serverTaskId)");
			builder.setTables("qpi_task,qpi_detail");
			builder.setTables(taskDetailBuilder.toString());
			break;
		case 23:
			StringBuilder taskProjectBuilder = new StringBuilder();
			taskProjectBuilder.append("qpi_task").append(" INNER JOIN ")
			.append("project_table").append(" ON(")
			.append("qpi_task").append(".project=")
			.append("project_table").append(".projectId)");
			builder.setTables("qpi_task,project_table");
			builder.setTables(taskProjectBuilder.toString());
			projection = new String[] { "qpi_task.*", "project_table.*" };
			orderBy = "qpi_task.submitTime asc";// 按时间升序排列
			break;
		case 44:
			builder.setTables("patrol_task,patrol_record");
			builder.setTables(selectionArgs[0].toString());
			projection = new String[] { "patrol_task.*", "r.recordId", "r.submitTime", "r.patrolStatus",
					"r.patrolDetail", "r.receiptsId", "r.followId", "r.followName" };
			againArgs = null;
			break;
		case 46:
			builder.setTables("patrol_record");
			break;
		case 45:
			builder.setTables("patrol_task");
			break;
		case 63:
			builder.setTables("qpi_service");
			break;
		case 33:
			builder.setTables("qpi_user");
			break;
		case 60:
			builder.setDistinct(true);
			builder.setTables("qpi_user");
			break;
		case 84:
			builder.setTables("qpi_depart");
			break;
		case 129:
			StringBuilder recentUserBuilr = new StringBuilder();
			recentUserBuilr.append("qpi_user_recent").append(" INNER JOIN ")
			.append("qpi_user").append(" ON ((")
			.append("qpi_user_recent").append(".projectId=").append("qpi_user").append(".projectId")
			.append(" OR ").append("qpi_user").append(".").append("projectId")
			.append(" like '%,'||").append("qpi_user_recent").append(".projectId||',%')")
			.append(" AND ")
			.append("qpi_user_recent").append(".userId=").append("qpi_user").append(".userId")
			.append(" AND ")
			.append("qpi_user_recent").append(".userType=").append("qpi_user").append(".userType")
			.append(")");
			builder.setTables("qpi_user_recent,qpi_user");
			builder.setTables(recentUserBuilr.toString());
			break;
		case 34:
			builder.setTables("qpi_definition");
			break;
		case 35:
			builder.setTables("qpi_repair_order");
			break;
		case 47:
			builder.setTables("qpi_action");
			break;
		case 74:
			builder.setTables("qpi_satisfaction");
			break;
		case 36:
			builder.setTables("qpi_repair_record");
			break;
		case 37:
			builder.setDistinct(true);
			StringBuilder sb = new StringBuilder();
			sb.append("qpi_repair_order").append(" INNER JOIN ")
			.append("qpi_definition").append(" ON (")
			.append("qpi_repair_order").append(".receiptState=")
			.append("qpi_definition").append(".definitionId)");
			builder.setTables("qpi_repair_order,qpi_definition");
			builder.setTables(sb.toString());
			break;
		case 38:
			StringBuilder orderDefinitionBuilder = new StringBuilder();
			orderDefinitionBuilder.append("qpi_repair_order").append(" LEFT JOIN ")
			.append("qpi_definition").append(" ON (")
			.append("qpi_repair_order").append(".receiptState=")
			.append("qpi_definition").append(".definitionId)")
			.append(" LEFT JOIN ")
			.append("equipment_infor").append(" ON (")
			.append("qpi_repair_order").append(".deviceId=")
			.append("equipment_infor").append(".deviceId)");
			builder.setTables("qpi_repair_order,qpi_definition");
			builder.setTables(orderDefinitionBuilder.toString());
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "qpi_repair_order.submitDate desc";
			}
			projection = new String[] { 
					"qpi_repair_order.*",
					"qpi_definition.*",
					"equipment_infor.deviceCode"
			};
			break;
		case 106:
			StringBuilder recordDefinitionBuilder = new StringBuilder();
			recordDefinitionBuilder.append("qpi_repair_record").append(" LEFT JOIN ")
			.append("qpi_definition").append(" ON (")
			.append("qpi_repair_record").append(".receiptState=")
			.append("qpi_definition").append(".definitionId)");
			builder.setTables("qpi_repair_record,qpi_definition");
			builder.setTables(recordDefinitionBuilder.toString());
			orderBy = "qpi_repair_record.submitDate desc";
			break;
		case 116:
			StringBuilder recordAttachmentBuilder = new StringBuilder();
			recordAttachmentBuilder.append("qpi_repair_record").append(" INNER JOIN ")
			.append("qpi_attachments").append(" ON (")
			.append("qpi_repair_record").append(".repairRecordId=")
			.append("qpi_attachments").append(".serverTaskDetailId)");
			builder.setTables("qpi_repair_record,qpi_attachments");
			builder.setTables(recordAttachmentBuilder.toString());
			break;
		case 78:
			StringBuilder recordCateBuilder = new StringBuilder();
			recordCateBuilder.append("qpi_repair_record").append(" INNER JOIN ")
			.append("qpi_cate").append(" ON (")
			.append("qpi_repair_record").append(".thirdCateId=")
			.append("qpi_cate").append(".cateId)");
			builder.setTables("qpi_repair_record,qpi_cate");
			builder.setTables(recordCateBuilder.toString());
			break;
		case 39:
			StringBuilder availableOrderInfoBuilder = new StringBuilder();
			availableOrderInfoBuilder.append("qpi_repair_record").append(" LEFT JOIN ")
			.append("qpi_definition").append(" ON (")
			.append("qpi_repair_record").append(".receiptState=")
			.append("qpi_definition").append(".definitionId)")
			.append(" INNER JOIN ")
			.append("qpi_repair_order").append(" ON (")
			.append("qpi_repair_record").append(".repairOrderId=")
			.append("qpi_repair_order").append(".repairOrderId)")
			.append(" LEFT JOIN ")
			.append("qpi_action").append(" ON (")
			.append("qpi_repair_record").append(".actionId=")
			.append("qpi_action").append(".actionId)")
			.append(" LEFT JOIN ")
			.append("qpi_satisfaction").append(" ON (")
			.append("qpi_repair_record").append(".satisfaction=")
			.append("qpi_satisfaction").append(".satisfactionId)");
			builder.setTables("qpi_repair_record,qpi_definition,qpi_repair_order,qpi_action,qpi_satisfaction");
			builder.setTables(availableOrderInfoBuilder.toString());
			if (sortOrder == null) {
				orderBy = "qpi_repair_record.sortNum asc ,qpi_repair_record.submitDate asc";
			}
			if (projection == null) {
				projection = new String[] { 
						"qpi_repair_order.cateId",
						"qpi_repair_order.cateName",
						"qpi_repair_order.projectId",
						"qpi_repair_order.projectName",
						"qpi_definition.definitionName",
						"qpi_definition.subAction",
						"qpi_definition.isStart",
						"qpi_action.*",
						"qpi_satisfaction.*",
						"qpi_repair_record.*"};
			}
			break;
		case 40:
			StringBuilder repairRecordAndRepairOrder = new StringBuilder();
			repairRecordAndRepairOrder.append("qpi_repair_record").append(" INNER JOIN ")
			.append("qpi_repair_order").append(" ON (")
			.append("qpi_repair_record").append(".repairOrderId=")
			.append("qpi_repair_order").append(".repairOrderId)");
			builder.setTables("qpi_repair_record,qpi_repair_order");
			builder.setTables(repairRecordAndRepairOrder.toString());
			projection = new String[] { "qpi_repair_order.*", "qpi_repair_record.*" };
			orderBy = "qpi_repair_record.submitDate asc";// 按时间升序排列
			break;
		case 43:
			builder.setTables("qpi_cate");
			if (PublicFunctions.isStringNullOrEmpty(selection)
					|| !selection.contains("userId")) {
				String whereString = "";
				if (!PublicFunctions.isStringNullOrEmpty(selection)) {
					whereString = selection + " AND ";
				}
				where = whereString + "userId='" + userId + "'";
			}
			break;
		case 124:
			StringBuilder projectTableBuffer = new StringBuilder();
			projectTableBuffer.append("qpi_cate_project").append(" LEFT JOIN ")
			.append("qpi_cate").append(" ON (")
			.append("qpi_cate_project").append(".cateId=")
			.append("qpi_cate").append(".cateId)");
			builder.setTables("qpi_cate_project,qpi_cate");
			builder.setTables(projectTableBuffer.toString());
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "qpi_cate.cateName asc";
			}
			if (projection == null) {
				projection = new String[] { "qpi_cate_project.*", "qpi_cate.*" };
			}
			if (PublicFunctions.isStringNullOrEmpty(selection)
					|| !selection.contains("userId")) {
				String whereString = "";
				if (!PublicFunctions.isStringNullOrEmpty(selection)) {
					whereString = selection + " AND ";
				}
				where = whereString + "qpi_cate.userId='" + userId + "'"
						+ " AND qpi_cate_project.userId='" + userId + "'";
			}
			break;
		case 48:
			builder.setTables("qpi_city");
			builder.setDistinct(true);
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "cityProvince desc, cityName desc";
			}
			break;
		case 49:
			builder.setTables("qpi_device_level");
			builder.setDistinct(true);
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "deviceLevelName desc";
			}
			break;
		case 50:
			builder.setTables("qpi_brand");
			builder.setDistinct(true);
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "brandName desc";
			}
			break;
		case 51:
			builder.setTables("qpi_device_model");
			builder.setDistinct(true);
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "deviceModelName desc";
			}
			break;
		case 57:
			builder.setTables("qpi_area");
			builder.setDistinct(true);
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "areaName desc";
			}
			break;
		case 54:
			builder.setTables("equipment_infor");
			break;
		case 77:
			builder.setDistinct(true);
			StringBuilder recordRouteList = new StringBuilder();
			recordRouteList.append("equipment_infor equipment_one").append(" INNER JOIN ")
			.append("equipment_task").append(" ON (")
			.append(" equipment_one").append(".deviceId=")
			.append("equipment_task").append(".parentId)")
			.append(" INNER JOIN ")
			.append("equipment_infor equipment_two").append(" ON (")
			.append(" equipment_one").append(".parentId=")
			.append(" equipment_two").append(".deviceId)");
			builder.setTables("equipment_infor,equipment_task,equipment_task");
			builder.setTables(recordRouteList.toString());
			break;
		case 76:
			builder.setDistinct(true);
			StringBuilder deviceTaskList = new StringBuilder();
			deviceTaskList.append("equipment_infor").append(" INNER JOIN ")
			.append("equipment_task").append(" ON (")
			.append("equipment_infor").append(".deviceId=")
			.append("equipment_task").append(".parentId)");
			builder.setTables("equipment_infor,equipment_task");
			builder.setTables(deviceTaskList.toString());
			break;
		case 52:
			builder.setTables("equipment_task");
			break;
		case 53:
			builder.setTables("equipment_record");
			break;
		case 55:
			builder.setTables("equipment_infor,equipment_task,equipment_record");
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case 56:
			builder.setTables("equipment_task,equipment_record");
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case 58:
			builder.setTables("device_table");
			builder.setDistinct(true);
			break;
		case 59:
			builder.setTables("relative_device");
			builder.setDistinct(true);
			break;
		case 61:
			builder.setTables("equipment_infor,equipment_task");
			builder.setTables(selectionArgs[0].toString());
			builder.setDistinct(true);
			againArgs = null;
			break;
		case 62:
			builder.setTables("equipment_infor,equipment_infor");
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case 65:
			builder.setTables("equipaddr_ruleinfor");
			break;
		case 64:
			builder.setTables("equipment_task,equipaddr_ruleinfor");
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case 66:
			builder.setTables("inventory_cate");
			break;
		case 67:
			builder.setTables("inventory_good");
			break;
		case 68:
			builder.setTables("project_good");
			break;
		case 69:
			builder.setTables("good_order");
			break;
		case 70:
			builder.setTables("building_table");
			builder.setDistinct(true);
			break;
		case 71:
			builder.setTables("location_table");
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "locationName ASC ";
			}
			break;
		case 72:
			builder.setTables("inventory_good,project_good");
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case 73:
			builder.setTables("location_table,equipment_task");
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case 75:
			builder.setTables("equipstate_infor");
			break;
		case 79:
			builder.setTables("equiproute_infor");
			break;
		case 80:
			builder.setTables("routeaddr_infor");
			break;
		case 81:
			builder.setTables("routeaddr_infor,equipment_task,location_table");
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case 82:
			builder.setTables("equipment_task,equipment_infor,location_table");
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case 83:
			builder.setTables("location_table,equipment_infor,equipment_task,equipment_record");
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case 85:
			builder.setTables("inventory_cate,inventory_cate");
			builder.setDistinct(true);
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case 86: // 点巡检表关联当前用户未关闭的任务
			String taskCondition = " AND qpi_task.status= '1' AND qpi_task.userAccount= '"
					+ userAccount
					+ "' AND (qpi_task.taskCloseStatus NOT IN ( '1','2' ) OR qpi_task.taskCloseStatus IS NULL )";
			builder.setTables("qpi_list,qpi_task");
			builder.setTables("qpi_list LEFT JOIN qpi_task ON (qpi_task.qpiId=qpi_list.qpiId) AND qpi_list.userId='"
					+ userId + "'" + taskCondition);
			builder.setDistinct(true);
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "qpi_task.serverTaskId desc, qpi_list.qpiCode asc ";
			}
			projection = new String[] { "qpi_list.*" };
			break;
		case 87:
			builder.setTables("checkObjectTable");
			builder.setDistinct(true);
			break;
		case 89:
			builder.setTables("feedback_order");
			break;
		case 90:
			builder.setTables("feedback_record");
			break;
		case 91:
			builder.setTables("feedback_users");
			break;
		case 92:
			StringBuilder feedbackRodListBuiler = new StringBuilder();
			feedbackRodListBuiler.append("feedback_order").append(" INNER JOIN ")
			.append("qpi_repair_order").append(" ON (")
			.append("feedback_order").append(".repairOrderId=")
			.append("qpi_repair_order").append(".repairOrderId)");
			builder.setTables("feedback_order,qpi_repair_order");
			builder.setTables(feedbackRodListBuiler.toString());
			projection = new String[] { "feedback_order.*", "qpi_repair_order.*" };
			break;
		case 93:
			StringBuilder feedbackRecordList = new StringBuilder();
			feedbackRecordList.append("feedback_order").append(" INNER JOIN ")
			.append("qpi_repair_order").append(" ON (")
			.append("feedback_order").append(".repairOrderId=")
			.append("qpi_repair_order").append(".repairOrderId)")
			.append(" INNER JOIN ")
			.append("qpi_repair_record").append(" ON (")
			.append("qpi_repair_order").append(".repairOrderId=")
			.append("qpi_repair_record").append(".repairOrderId)");
			builder.setTables("feedback_order,qpi_repair_orderqpi_repair_record");
			builder.setTables(feedbackRecordList.toString());
			builder.setDistinct(true);
			projection = new String[] { "qpi_repair_record.*" };
			break;
		case 125:
			StringBuilder punchrecordList = new StringBuilder();
			punchrecordList.append("inspect_task")
			.append(" LEFT JOIN ")
			.append("inspect_road").append(" ON (")
			.append("inspect_task").append(".taskId=")
			.append("inspect_road").append(".taskId)");
			builder.setDistinct(true);
			builder.setTables("inspect_task,inspect_road");
			builder.setTables(punchrecordList.toString());
			break;
		case 94:
			builder.setTables("sign_type");
			break;
		case 96:
			builder.setTables("inspect_task,equipment_infor,project_table");
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case 97:
			builder.setTables("equipment_infor,equipment_record");
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case 98:
			builder.setTables("equipment_infor,inspect_task");
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case 99:
			builder.setTables("equipment_record,inspect_task,equipment_infor,project_table");
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case 95:
			builder.setTables("inspect_task");
			break;
		case 100:
			builder.setTables("project_version");
			builder.setDistinct(true);
			break;
		case 101:
			builder.setTables("inspect_task,equipment_record,equipment_infor");
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case 102:
			builder.setTables("inspect_road");
			builder.setDistinct(true);
			break;
		case 103:
			builder.setTables("inspect_standard");
			builder.setDistinct(true);
			break;
		case 105:
			builder.setTables("checkPointScanTable");
			builder.setDistinct(true);
			break;
		case 104:
			builder.setTables("asserts_table");
			builder.setDistinct(true);
			break;
		case 107:
			builder.setTables("store_table");
			break;
		case 108:
			StringBuilder missionBuilder = new StringBuilder();
			missionBuilder.append("qpi_mission").append(" LEFT JOIN ")
			.append("qpi_mission_detail").append(" ON (")
			.append("qpi_mission").append(".missionId=")
			.append("qpi_mission_detail").append(".missionId)");
			builder.setDistinct(true);
			builder.setTables("qpi_mission,qpi_mission_detail");
			builder.setTables(missionBuilder.toString());
			break;
		case 109:
			builder.setTables("inspect_record");
			break;
		case 111:
			builder.setTables("userActionTable");
			break;
		case 110:
			builder.setTables("version_info_of_feedback");
			break;
		case 113:
			builder.setTables("closeTaskReasonTable");
			break;
		case 114:
			builder.setTables("sysSettingTable");
			break;
		case 115:
			builder.setTables("inspect_task,equipment_record");
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case 117:
			builder.setTables("qpi_duty_location");
			break;
		case 118:
			StringBuilder dutyTaskBuilder = new StringBuilder();
			dutyTaskBuilder.append("qpi_duty_location").append(" INNER JOIN ")
			.append("qpi_task").append(" ON (")
			.append("qpi_duty_location").append(".qpiId=").append("qpi_task").append(".qpiId")
			.append(" AND ")
			.append("qpi_duty_location").append(".userAccount=").append("qpi_task").append(".userAccount")
			.append(" AND ")
			.append("qpi_duty_location").append(".projectId=").append("qpi_task").append(".projectId")
			.append(" AND ")
			.append("qpi_duty_location").append(".positionId=").append("qpi_task").append(".taskPositionId")
			.append(")");
			builder.setTables("qpi_duty_location,qpi_task");
			builder.setTables(dutyTaskBuilder.toString());
			break;
		case 119:
			builder.setTables("machine_room");
			break;
		case 120:
			builder.setTables("fault_code");
			break;
		case 121:
			builder.setTables("project_table,project_version");
			break;
		case 141: // 装修问题表和问题点库表关联查询
			StringBuilder punchbiList = new StringBuilder();
			punchbiList.append("(")
			.append("bi_problem")
			.append(" INNER JOIN ")
			.append("bi_problemType")
			.append(" ON (")
			.append("bi_problem").append(".").append("problemLibraryId")
			.append("=").append("bi_problemType").append(".").append("problemLibraryId")
			.append("))");
			builder.setTables("bi_problem,bi_problemType");
			builder.setTables(punchbiList.toString());
			builder.setDistinct(true);
			if (projection == null) {
				projection = new String[] { 
						"bi_problem.*", 
						"bi_problemType.*"
						};
			}
			if(PublicFunctions.isStringNullOrEmpty(selection)
					|| !selection.contains("bi_problemType.userId")){
				where = "";
				String whereString = "";
				if (!PublicFunctions.isStringNullOrEmpty(selection)) {
					whereString = whereString + " AND ";
				}
				whereString = whereString + "bi_problemType.userId='" + userId + "'";
				int allIndexOf=-1;
				where=selection;
				if(PublicFunctions.isStringNullOrEmpty(where)){
					where="";
				}else{
					allIndexOf=selection.toUpperCase().indexOf("GROUP BY");
				}
				if (allIndexOf>-1) {
					int index=where.substring(0, allIndexOf).lastIndexOf(")");
					if (index>-1) {
						where=where.substring(0, index)+whereString+where.substring(index);	
					}
				}else{
					if(!PublicFunctions.isStringNullOrEmpty(where)){
						where="("+where+")";
					}
					where=where+whereString;
				}
			}
			if(sortOrder == null){
				orderBy = "bi_problem.biProblemSubmitTime DESC";
			}
			break;
		case 154:
			builder.setTables("bi_houseCoordinate");
			if(!PublicFunctions.isStringNullOrEmpty(selection) 
			&& selection.contains("userId")){
				
			}else{
				String whereString = "" ;
				if(!PublicFunctions.isStringNullOrEmpty(selection)){
					whereString = whereString + " AND ";
				}
				whereString = whereString + "userId" + "='" + userId + "'";
				int allIndexOf=-1;
				where=selection;
				if(PublicFunctions.isStringNullOrEmpty(where)){
					where="";
				}else{
					allIndexOf=where.toUpperCase().indexOf("GROUP BY");
				}
				if (allIndexOf>-1) {
					int index=where.substring(0, allIndexOf).lastIndexOf(")");
					if (index>-1) {
						where=where.substring(0, index)+whereString+where.substring(index);	
					}
				}else{
					if(!PublicFunctions.isStringNullOrEmpty(where)){
						where="("+where+")";
					}
					where=where+whereString;
				}
			}
			break;
		case 153:
			builder.setTables("bi_houseCheck");
			if(!PublicFunctions.isStringNullOrEmpty(selection) 
			&& selection.contains("userId")){
				
			}else{
				String whereString = "" ;
				if(!PublicFunctions.isStringNullOrEmpty(selection)){
					whereString = whereString + " AND ";
				}
				whereString = whereString + "userId" + "='" + userId + "'";
				int allIndexOf=-1;
				where=selection;
				if(PublicFunctions.isStringNullOrEmpty(where)){
					where="";
				}else{
					allIndexOf=where.toUpperCase().indexOf("GROUP BY");
				}
				if (allIndexOf>-1) {
					int index=where.substring(0, allIndexOf).lastIndexOf(")");
					if (index>-1) {
						where=where.substring(0, index)+whereString+where.substring(index);	
					}
				}else{
					if(!PublicFunctions.isStringNullOrEmpty(where)){
						where="("+where+")";
					}
					where=where+whereString;
				}
			}
			break;
		case 152: // 装修阶段
			builder.setTables("bi_constructScope");
			break;
		case 150: // 紧急程度表
			builder.setTables("bi_emergencyDegree");
			break;
		case 149: // 户型图和户型关联查询
			StringBuilder houseTypeListBuilder = new StringBuilder();
			houseTypeListBuilder.append("bi_houseTypeImage")
			.append(" LEFT JOIN ")
			.append("bi_houseType")
			.append(" ON (")
			.append("bi_houseTypeImage").append(".").append("houseTypeId")
			.append("=").append("bi_houseType").append(".").append("houseTypeId")
			.append(")");
			builder.setTables("bi_houseTypeImage,bi_houseType");
			builder.setTables(houseTypeListBuilder.toString());
			break;	
		case 148: // 装修问题处理表
			builder.setTables("bi_problem,bi_apartment,bi_problemType");
			builder.setTables("bi_problem LEFT JOIN bi_apartment ON (bi_problem.biProblemApartmentId=bi_apartment.biApartmentId AND bi_problem.biProblemUserId='"
					+ userId
					+ "' AND bi_apartment.biApartmentUserId='"
					+ userId
					+ "') LEFT JOIN bi_problemType ON (bi_problem.problemLibraryId=bi_problemType.problemLibraryId)");
			if (projection == null) {
				projection = new String[] { 
						"bi_problem.*", 
						"bi_apartment.*",
						"bi_problemType.*",
						"bi_problem.roomPartId as problemRoomPartId"
				};
			}
			if(PublicFunctions.isStringNullOrEmpty(selection)
					|| !selection.contains("bi_problemType.userId")){
				String whereString = "";
				if (!PublicFunctions.isStringNullOrEmpty(selection)) {
					whereString = whereString + " AND ";
				}
				whereString = whereString + "(";
				whereString = whereString + "bi_problemType.userId='" + userId + "'";
				whereString = whereString + " OR bi_problemType.problemLibraryId IS NULL)";
				int allIndexOf=-1;
				
				if(PublicFunctions.isStringNullOrEmpty(selection)){
					where="";
				}else{
					allIndexOf=selection.toUpperCase().indexOf("GROUP BY");
				}
				if (allIndexOf>-1) {
					int index=where.substring(0, allIndexOf).lastIndexOf(")");
					if (index>-1) {
						where=where.substring(0, index)+whereString+where.substring(index);	
					}
				}else{
					if(!PublicFunctions.isStringNullOrEmpty(where)){
						where="("+where+")";
					}
					where=where+whereString;
				}
			}
			break;	
		case 143: // 任务表
			builder.setTables("bi_task");
			break;
		case 144: // 户型表
			builder.setTables("bi_houseType");
			break;
		case 145: // 户型图表
			builder.setTables("bi_houseTypeImage");
			break;
		case 146: // 任务-派单表
			builder.setTables("bi_taskApartmentInfo");
			break;
		case 151: // 任务-派单用户信息表
			builder.setTables("bi_taskApartmentInfo,bi_task");
			builder.setTables("bi_taskApartmentInfo INNER JOIN bi_task ON (bi_taskApartmentInfo.taskId=bi_task.taskId AND bi_taskApartmentInfo.userId='"
					+ userId + "' AND bi_task.userId='" + userId + "')");
			break;
		case 147:
			builder.setTables("bi_apartment,bi_taskApartmentInfo");
			builder.setTables("bi_apartment INNER JOIN bi_taskApartmentInfo ON (bi_apartment.biApartmentId=bi_taskApartmentInfo.biApartmentId AND bi_taskApartmentInfo.userId='"
					+ userId
					+ "' AND bi_apartment.biApartmentUserId='"
					+ userId + "')");
			break;
		case 137: // 问题表
			builder.setTables("bi_problem");
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "biProblemSubmitTime desc";
			}
			break;
		case 138: // 问题点库表
			builder.setTables("bi_problemType");
			if(PublicFunctions.isStringNullOrEmpty(selection) 
					|| !selection.contains("userId")){
				String whereString = "";
				if (!PublicFunctions.isStringNullOrEmpty(selection)) {
					whereString = whereString + " AND ";
				}
				whereString = whereString + "userId='" + userId + "'";
				int allIndexOf=-1;
				if(PublicFunctions.isStringNullOrEmpty(selection)){
					where="";
				}else{
					allIndexOf=selection.toUpperCase().indexOf("GROUP BY");
				}
				if (allIndexOf>-1) {
					int index=where.substring(0, allIndexOf).lastIndexOf(")");
					if (index>-1) {
						where=where.substring(0, index)+whereString+where.substring(index);	
					}
				}else{
					if(!PublicFunctions.isStringNullOrEmpty(where)){
						where="("+where+")";
					}
					where=where+whereString;
				}
			}
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "ID";
			}
			break;
		case 136: // 巡检记录表
			builder.setTables("bi_detail");
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "biDetailSubmitTime";
			}	
			break;
		case 133: // 巡检用户表
			builder.setTables("bi_users");
			if(PublicFunctions.isStringNullOrEmpty(sortOrder)){
				orderBy = "ID";
			}
			break;
		case 139: // 责任单位表
			builder.setTables("bi_accountabilityUnit");
			if(PublicFunctions.isStringNullOrEmpty(sortOrder)){
				orderBy = "ID";
			}
			break;
		case 140: // 装修派单表
			builder.setTables("bi_apartment");
			if(PublicFunctions.isStringNullOrEmpty(sortOrder)){
				orderBy = "ID";
			}
			break;
		case 142: // 装修同事表
			builder.setTables("bi_colleague");
			if(PublicFunctions.isStringNullOrEmpty(sortOrder)){
				orderBy = "userName";
			}
			break;
		case 134: // 装修巡检附件表
			builder.setTables("bi_attachments");
			if(PublicFunctions.isStringNullOrEmpty(sortOrder)){
				orderBy = "ID";
			}
			break;	
		case 155:
			builder.setTables("bi_projectConfig");
			break;
		case 156:
			builder.setTables(BICheckItem.getTableName());
			break;
		case 157:
			builder.setTables(BICheckResult.getTableName());
			break;
		case 158:
			builder.setTables(BIAcceptanceResult.getTableName());
			break;
		case 159:
			builder.setTables(SatisfyInfo.getTableName());
			break;
		case 160:
			builder.setTables(BIEvaluateRecord.getTableName());
			break;
		case 161:
			builder.setTables(BIPatrolRecord.getTableName());
			break;
		case 162:
			builder.setTables(BIMeterRecord.getTableName());
			break;
		default:
			break;
		}

		Cursor c = builder.query(qpiDB, projection, where, againArgs, null, null, orderBy);
		return c;
	}

}
