package com.talvifen.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.talvifen.building.inspection.model.BIAcceptanceResult;
import com.talvifen.building.inspection.model.BICheckItem;
import com.talvifen.building.inspection.model.BICheckResult;
import com.talvifen.building.inspection.model.BIEvaluateRecord;
import com.talvifen.building.inspection.model.BIMeterRecord;
import com.talvifen.building.inspection.model.BIPatrolRecord;
import com.talvifen.building.inspection.model.SatisfyInfo;

import java.util.ArrayList;

/**
 * Content provider over the qpiPhone SQLite database; each URI code from uriMatcher selects one
 * table for insert, and batches run inside one database transaction.
 */
public class QPIPhoneProvider extends ContentProvider {

	/**
	 * Built with NO_MATCH, so any URI that matches no registered pattern yields -1 and lands in
	 * the default branch of insert.
	 */
	private static final UriMatcher uriMatcher;

	/**
	 * Must be open before applyBatch or insert is called; it starts as null.
	 */
	private SQLiteDatabase qpiDB = null;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	}

	/**
	 * Applies every operation in a single transaction, so either all writes commit or none do.
	 */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		// Locks on the list passed in, so two batches only exclude each other when they share the
		// same list object.
		synchronized (operations) {

			qpiDB.beginTransaction();
			try {
				// The base class applies each operation in turn, which calls back into insert and
				// the other CRUD methods on this provider, so those writes join the open
				// transaction.
				ContentProviderResult[] contentProviderResult = super.applyBatch(operations);
				// Reached only when every operation succeeded; without it endTransaction rolls
				// back.
				qpiDB.setTransactionSuccessful();
				return contentProviderResult;
			} catch (OperationApplicationException ope) {
				// Callers get null rather than an exception for these two failures, and the batch
				// has already been rolled back, so a null result must be checked. Any other
				// exception, such as the SQLException from insert, still propagates after the
				// rollback.
				return null;
			} catch (IndexOutOfBoundsException iobe) {
				return null;
			} finally {
				// Commits or rolls back on every path, including the early null returns.
				qpiDB.endTransaction();
			}
		}
	}

	/**
	 * Inserts one row into the table chosen by the URI code and returns the URI with the new row
	 * id appended.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id;
		// Codes missing from this list, for example 2 or 4, reach the default branch and fail like
		// an unknown URI.
		switch (uriMatcher.match(uri)) {
			//巡检-点信息
			case 1: // table qpi_task
				id = qpiDB.insert("qpi_task", null, values);
				break;
			// 报告-详细信息
			case 3: // table qpi_detail
				id = qpiDB.insert("qpi_detail", null, values);
				break;
			// 报告-用户
			case 5: // table qpi_users
				id = qpiDB.insert("qpi_users", null, values);
				break;
			// 报告-列表（报告，巡检,二维码，报事）
			case 7: // table qpi_list
				id = qpiDB.insert("qpi_list", null, values);
				break;
			// 报告-附件信息
			case 9: // table qpi_attachments
				id = qpiDB.insert("qpi_attachments", null, values);
				break;
			case 13:
				id = qpiDB.insert("qpi_version", null, values);
				break;
			case 15: // qpi_colleague
				id = qpiDB.insert("qpi_colleague", null, values);
				break;
			// 项目表
			case 16: // project_table
				id = qpiDB.insert("project_table", null, values);
				break;
			case 17: // qpi_mission
				id = qpiDB.insert("qpi_mission", null, values);
				break;
			case 18: // qpi_mission_detail
				id = qpiDB.insert("qpi_mission_detail", null, values);
				break;
			case 20: // company_task
				id = qpiDB.insert("company_task", null, values);
				break;
			case 24:
				id = qpiDB.insert("fix_task_source", null, values);
				break;
			case 25:
				id = qpiDB.insert("fix_service_type", null, values);
				break;
			case 26: // fix_task
				id = qpiDB.insert("fix_task", null, values);
				break;
			case 27:
				id = qpiDB.insert("fix_task_detail", null, values);
				break;
			case 28:
				id = qpiDB.insert("time_change_record_table", null, values);
				break;
			case 29:
				id = qpiDB.insert("position_table", null, values);
				break;
			case 30:
				id = qpiDB.insert("problem_type_table", null, values);
				break;
			case 31:
				id = qpiDB.insert("leave_request_type_table", null, values);
				break;
			case 32:
				id = qpiDB.insert("leave_request_table", null, values);
				break;
			case 33:
				id = qpiDB.insert("qpi_user", null, values);
				break;
			case 34:
				id = qpiDB.insert("qpi_definition", null, values);
				break;
			case 35: // qpi_repair_order
				id = qpiDB.insert("qpi_repair_order", null, values);
				break;
			case 36: // qpi_repair_record
				id = qpiDB.insert("qpi_repair_record", null, values);
				break;
			// 维修类别
			case 43: // qpi_cate
				id = qpiDB.insert("qpi_cate", null, values);
				break;
			case 45: // patrol_task
				id = qpiDB.insert("patrol_task", null, values);
				break;
			case 46: // patrol_record
				id = qpiDB.insert("patrol_record", null, values);
				break;
			case 47:
				id = qpiDB.insert("qpi_action", null, values);
				break;
			case 48:
				id = qpiDB.insert("qpi_city", null, values);
				break;
			case 49:
				id = qpiDB.insert("qpi_device_level", null, values);
				break;
			case 50:
				id = qpiDB.insert("qpi_brand", null, values);
				break;
			case 51:
				id = qpiDB.insert("qpi_device_model", null, values);
				break;
			case 52: // equipment_task
				id = qpiDB.insert("equipment_task", null, values);
				break;
			case 53:
				id = qpiDB.insert("equipment_record", null, values);
				break;
			case 54:
				id = qpiDB.insert("equipment_infor", null, values);
				break;
			case 57: // qpi_area
				id = qpiDB.insert("qpi_area", null, values);
				break;
			case 58:
				id = qpiDB.insert("device_table", null, values);
				break;
			case 59:
				id = qpiDB.insert("relative_device", null, values);
				break;
			case 63:
				id = qpiDB.insert("qpi_service", null, values);
				break;
			case 65: // equipaddr_ruleinfor
				id = qpiDB.insert("equipaddr_ruleinfor", null, values);
				break;
			//智能工具箱---------------------------------------------------
			case 66:
				id = qpiDB.insert("inventory_cate", null, values);
				break;
			case 67:
				id = qpiDB.insert("inventory_good", null, values);
				break;
			case 68:
				id = qpiDB.insert("project_good", null, values);
				break;
			case 69:
				id = qpiDB.insert("good_order", null, values);
				break;
			// 建筑单体
			case 70: // building_table
				id = qpiDB.insert("building_table", null, values);
				break;
			case 71:
				id = qpiDB.insert("location_table", null, values);
				break;
			case 74:
				id = qpiDB.insert("qpi_satisfaction", null, values);
				break;
			case 75: // equipstate_infor
				id = qpiDB.insert("equipstate_infor", null, values);
				break;
			case 79: // equiproute_infor
				id = qpiDB.insert("equiproute_infor", null, values);
				break;
			case 80: // routeaddr_infor
				id = qpiDB.insert("routeaddr_infor", null, values);
				break;
			case 84:
				id = qpiDB.insert("qpi_depart", null, values);
				break;
			// 巡检-检查对象
			case 87:
				id = qpiDB.insert("checkObjectTable", null, values);
				break;
			case 88:
				id = qpiDB.insert("qpi_sign", null, values);
				break;
			case 89:
				id = qpiDB.insert("feedback_order", null, values);
				break;
			case 90:
				id = qpiDB.insert("feedback_record", null, values);
				break;
			case 91:
				id = qpiDB.insert("feedback_users", null, values);
				break;
			case 94:
				id = qpiDB.insert("sign_type", null, values);
				break;
			// 巡检-任务
			case 95: // inspect_task
				id = qpiDB.insert("inspect_task", null, values);
				break;
			case 100:
				id = qpiDB.insert("project_version", null, values);
				break;
			// 巡检-路线
			case 102: // inspect_road
				id = qpiDB.insert("inspect_road", null, values);
				break;
			// 巡检标准表
			case 103: // inspect_standard
				id = qpiDB.insert("inspect_standard", null, values);
				break;
			case 104: // asserts_table
				id = qpiDB.insert("asserts_table", null, values);
				break;
			case 105:
				id = qpiDB.insert("checkPointScanTable", null, values);
				break;
			case 107:
				id = qpiDB.insert("store_table", null, values);
				break;
			// 巡检记录表
			case 109: // inspect_record
				id = qpiDB.insert("inspect_record", null, values);
				break;
			case 110:
				id = qpiDB.insert("version_info_of_feedback", null, values);
				break;
			case 111:
				id = qpiDB.insert("userActionTable", null, values);
				break;
			case 112:
				id = qpiDB.insert("crash_table", null, values);
				break;
			case 113:
				id = qpiDB.insert("closeTaskReasonTable", null, values);
				break;
			case 114:
				id = qpiDB.insert("sysSettingTable", null, values);
				break;
			case 117:
				id = qpiDB.insert("qpi_duty_location", null, values);
				break;
			case 119:
				id = qpiDB.insert("machine_room", null, values);
				break;
			case 120:
				id = qpiDB.insert("fault_code", null, values);
				break;
			case 123: //qpi_subStandard巡检采集项
				id = qpiDB.insert("qpi_subStandard", null, values);
				break;
			case 124: //qpi_cate_project项目和图层关联表
				id = qpiDB.insert("qpi_cate_project", null, values);
				break;
			case 126:
				id = qpiDB.insert("qpi_engine_room", null, values);
				break;
			case 127:
				id = qpiDB.insert("qpi_device_system", null, values);
				break;
			case 128:
				id = qpiDB.insert("knowledge_base", null, values);
				break;
			// 任务条件的最近列表
			case 129: // qpi_user_recent
				id = qpiDB.insert("qpi_user_recent", null, values);
				break;
			// 任务的选择条件表
			case 130: // qpi_user_condition
				id = qpiDB.insert("qpi_user_condition", null, values);
				break;
			// 签到签退打卡地点
			case 131: // post_detail
				id = qpiDB.insert("post_detail", null, values);
				break;
			case 133: // table bi_users
				id = qpiDB.insert("bi_users", null, values);
				break;
			case 134:
				id = qpiDB.insert("bi_attachments", null, values);
				break;
			case 136:
				id = qpiDB.insert("bi_detail", null, values);
				break;
			case 137:
				id = qpiDB.insert("bi_problem", null, values);
				break;
			case 138:
				id = qpiDB.insert("bi_problemType", null, values);
				break;
			case 139:
				id = qpiDB.insert("bi_accountabilityUnit", null, values);
				break;
			case 140:
				id = qpiDB.insert("bi_apartment", null, values);
				break;
			case 142: // bi_colleague
				id = qpiDB.insert("bi_colleague", null, values);
				break;
			case 143:
				id = qpiDB.insert("bi_task", null, values);
				break;
			case 144:
				id = qpiDB.insert("bi_houseType", null, values);
				break;
			case 145:
				id = qpiDB.insert("bi_houseTypeImage", null, values);
				break;
			case 146:
				id = qpiDB.insert("bi_taskApartmentInfo", null, values);
				break;
			case 150:
				id = qpiDB.insert("bi_emergencyDegree", null, values);
				break;
			case 152:
				id = qpiDB.insert("bi_constructScope", null, values);
				break;
			case 153:
				id = qpiDB.insert("bi_houseCheck", null, values);
				break;
			case 154:
				id = qpiDB.insert("bi_houseCoordinate", null, values);
				break;
			case 155:
				id = qpiDB.insert("bi_projectConfig", null, values);
				break;
			case 156:
				// The table name comes from the model class, so renaming the table there changes
				// the target of this insert.
				id = qpiDB.insert(BICheckItem.getTableName(), null, values);
				break;
			case 157:
				id = qpiDB.insert(BICheckResult.getTableName(), null, values);
				break;
			case 158:
				id = qpiDB.insert(BIAcceptanceResult.getTableName(), null, values);
				break;
			case 159:
				id = qpiDB.insert(SatisfyInfo.getTableName(), null, values);
				break;
			case 160:
				id = qpiDB.insert(BIEvaluateRecord.getTableName(), null, values);
				break;
			case 161:
				id = qpiDB.insert(BIPatrolRecord.getTableName(), null, values);
				break;
			case 162:
				id = qpiDB.insert(BIMeterRecord.getTableName(), null, values);
				break;

			// Setting id to 0 makes an unmatched URI fail through the same id check as a failed
			// insert.
			default:
				Log.e("error", "go to default");
				id = 0;
		}

		// SQLiteDatabase.insert returns -1 on error, and the default branch gives 0, so only a
		// positive row id counts as success.
		if (id > 0) {
			Uri uri_ = ContentUris.withAppendedId(uri, id);
			return uri_;
		}
		// SQLException here is unchecked, so inside applyBatch it is not caught by the handlers
		// there and ends the whole batch.
		throw new SQLException("Failed to insert row into " + uri);
	}

}
