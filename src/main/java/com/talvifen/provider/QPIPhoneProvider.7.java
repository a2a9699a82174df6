package com.talvifen.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.talvifen.building.inspection.model.BIAcceptanceResult;
import com.talvifen.building.inspection.model.BICheckItem;
import com.talvifen.building.inspection.model.BICheckResult;
import com.talvifen.building.inspection.model.BIEvaluateRecord;
import com.talvifen.building.inspection.model.BIMeterRecord;
import com.talvifen.building.inspection.model.BIPatrolRecord;
import com.talvifen.building.inspection.model.SatisfyInfo;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;

/**
 * Content provider over one SQLite database. Each match code picks one table, and update runs the
 * caller's values and selection against that table.
 */
public class QPIPhoneProvider extends ContentProvider {
	/**
	 * Starts with only NO_MATCH. A URI whose code has no case in update falls to the default
	 * branch and throws.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Every branch of update writes through this handle, so it must be assigned before the first
     * update call.
     */
    private SQLiteDatabase qpiDB = null;

    /**
     * Returns the number of rows changed. It is 0 when nothing matches the selection.
     */
    @Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
        // Read on every call so a change of user applies at once. The default is an empty string
        // when nothing is stored. Only cases 138, 153 and 154 use it.
        String userId = MySPUtilsName.getSP("userId", "");
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case 1: {
			count = qpiDB.update("qpi_task", values,
					selection, selectionArgs);
			break;
		}
		// Single-row form. The row id is the second path segment, so ".../qpi_task/7" with
		// selection "a=1 OR b=2" becomes "_id = 7 AND (a=1 OR b=2)". The parentheses keep the
		// caller's OR from reaching rows other than 7.
		case 2: {
			count = qpiDB.update("qpi_task", values,
					"_id"
							+ " = "
							+ uri.getPathSegments().get(1)
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		}
		case 3: {
			count = qpiDB.update("qpi_detail", values,
					selection, selectionArgs);
			break;
		}
		// Same single-row rule as case 2, on qpi_detail.
		case 4: {
			count = qpiDB.update("qpi_detail", values,
					"_id"
							+ " = "
							+ uri.getPathSegments().get(1)
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		}
		case 5: {
			count = qpiDB.update("qpi_users", values,
					selection, selectionArgs);
			break;
		}
		case 7: {
			count = qpiDB.update("qpi_list", values,
					selection, selectionArgs);
			break;
		}
		// Same single-row rule as case 2, on qpi_list.
		case 8: {
			count = qpiDB.update("qpi_list", values,
					"_id"
							+ " = "
							+ uri.getPathSegments().get(1)
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		}
		case 9: {
			count = qpiDB.update("qpi_attachments", values,
					selection, selectionArgs);
			break;
		}
		// Same single-row rule as case 2, on qpi_attachments.
		case 10: {
			count = qpiDB.update("qpi_attachments", values,
					"_id"
							+ " = "
							+ uri.getPathSegments().get(1)
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		}
		case 13: {
			count = qpiDB.update("qpi_version", values,
					selection, selectionArgs);
			break;
		}
		case 15: {
			count = qpiDB.update("qpi_colleague", values,
					selection, selectionArgs);
			break;
		}
		case 16: {
			count = qpiDB.update("project_table", values,
					selection, selectionArgs);
			break;
		}
		case 17: {
			count = qpiDB.update("qpi_mission", values, selection, selectionArgs);
			break;
		}
		case 18: {
			count = qpiDB.update("qpi_mission_detail", values, selection, selectionArgs);
			break;
		}
		case 20: {
			count = qpiDB.update("company_task", values,
					selection, selectionArgs);
			break;
		}
		case 24: {
			count = qpiDB.update("fix_task_source", values, selection, selectionArgs);
			break;
		}
		case 25: {
			count = qpiDB.update("fix_service_type", values, selection, selectionArgs);
			break;
		}
		case 26: {
			count = qpiDB.update("fix_task", values, selection, selectionArgs);
			break;
		}
		case 27: {
			count = qpiDB.update("fix_task_detail", values, selection, selectionArgs);
			break;
		}
		case 28: {
			count = qpiDB.update("time_change_record_table", values, selection, selectionArgs);
			break;
		}
		case 29: {
			count = qpiDB.update("position_table", values,
					selection, selectionArgs);
			break;
		}
		case 30: {
			count = qpiDB.update("problem_type_table", values, selection, selectionArgs);
			break;
		}
		case 31: {
			count = qpiDB.update("leave_request_type_table", values, selection, selectionArgs);
			break;
		}
		case 32: {
			count = qpiDB.update("leave_request_table", values, selection, selectionArgs);
			break;
		}
		case 34: {
			count = qpiDB.update("qpi_definition", values, selection, selectionArgs);
			break;
		}
		case 35: {
			count = qpiDB.update("qpi_repair_order", values, selection, selectionArgs);
			break;
		}
		case 36: {
			count = qpiDB.update("qpi_repair_record", values, selection, selectionArgs);
			break;
		}
		// Same single-row rule as case 2, on qpi_repair_order.
		case 41: {
			count = qpiDB.update("qpi_repair_order", values, "_id" + " = "
					+ uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			break;
		}
		// Same single-row rule as case 2, on qpi_repair_record.
		case 42: {
			count = qpiDB.update("qpi_repair_record", values, "_id" + " = "
					+ uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			break;
		}
		case 43: {
			count = qpiDB.update("qpi_cate", values, selection, selectionArgs);
			break;
		}
		case 45: {
			count = qpiDB.update("patrol_task", values,
					selection, selectionArgs);
			break;
		}
		case 46: {
			count = qpiDB.update("patrol_record", values,
					selection, selectionArgs);
			break;
		}
		case 47: {
			count = qpiDB.update("qpi_action", values, selection, selectionArgs);
			break;
		}
		case 48: {
			count = qpiDB.update("qpi_city", values, selection, selectionArgs);
			break;
		}
		case 49: {
			count = qpiDB.update("qpi_device_level", values, selection, selectionArgs);
			break;
		}
		case 50: {
			count = qpiDB.update("qpi_brand", values, selection, selectionArgs);
			break;
		}
		case 51: {
			count = qpiDB.update("qpi_device_model", values, selection, selectionArgs);
			break;
		}
		case 52: {
			count = qpiDB.update("equipment_task", values, selection, selectionArgs);
			break;
		}
		case 53: {
			count = qpiDB.update("equipment_record", values, selection, selectionArgs);
			break;
		}
		case 54: {
			count = qpiDB.update("equipment_infor", values, selection, selectionArgs);
			break;
		}
		case 57: {
			count = qpiDB.update("qpi_area", values, selection, selectionArgs);
			break;
		}
		case 58: {
			count = qpiDB.update("device_table", values, selection, selectionArgs);
			break;
		}
		case 59: {
			count = qpiDB.update("relative_device", values, selection, selectionArgs);
			break;
		}
		case 63: {
			count = qpiDB.update("qpi_service", values,
					selection, selectionArgs);
			break;
		}
		case 65: {
			count = qpiDB.update("equipaddr_ruleinfor", values, selection, selectionArgs);
			break;
		}
		case 66: {
			count = qpiDB.update("inventory_cate", values, selection, selectionArgs);
			break;
		}
		case 67: {
			count = qpiDB.update("inventory_good", values, selection, selectionArgs);
			break;
		}
		case 68: {
			count = qpiDB.update("project_good", values, selection, selectionArgs);
			break;
		}
		case 69: {
			count = qpiDB.update("good_order", values, selection, selectionArgs);
			break;
		}
		case 70: {
			count = qpiDB.update("building_table", values, selection, selectionArgs);
			break;
		}
		case 71: {
			count = qpiDB.update("location_table", values, selection, selectionArgs);
			break;
		}
		case 74: {
			count = qpiDB.update("qpi_satisfaction", values, selection, selectionArgs);
			break;
		}
		case 75:{
			count = qpiDB.update("equipstate_infor", values, selection, selectionArgs);
			break;
		}
		case 79: {
			count = qpiDB.update("equiproute_infor", values, selection, selectionArgs);
			break;
		}
		case 80: {
			count = qpiDB.update("routeaddr_infor", values, selection, selectionArgs);
			break;
		}
		case 84: {
			count = qpiDB.update("qpi_depart", values,
					selection, selectionArgs);
			break;
		}
		case 87: {
			count = qpiDB.update("checkObjectTable", values, selection, selectionArgs);
			break;
		}
		case 88: {
			count = qpiDB.update("qpi_sign", values, selection, selectionArgs);
			break;
		}
		case 89: {
			count = qpiDB.update("feedback_order", values,
					selection, selectionArgs);
			break;
		}
		case 90: {
			count = qpiDB.update("feedback_record", values,
					selection, selectionArgs);
			break;
		}
		case 91: {
			count = qpiDB.update("feedback_users", values,
					selection, selectionArgs);
			break;
		}
		case 94: {
			count = qpiDB.update("sign_type", values, selection, selectionArgs);
			break;
		}
		case 95: {
			count = qpiDB.update("inspect_task", values, selection, selectionArgs);
			break;
		}
		case 100: {
			count = qpiDB.update("project_version", values,
					selection, selectionArgs);
			break;
		}
		case 102: {
			count = qpiDB.update("inspect_road", values, selection, selectionArgs);
			break;
		}
		case 103: {
			count = qpiDB.update("inspect_standard", values, selection, selectionArgs);
			break;
		}
		case 104: {
			count = qpiDB.update("asserts_table", values, selection, selectionArgs);
			break;
		}
		case 105: {
			count = qpiDB.update("checkPointScanTable", values, selection, selectionArgs);
			break;
		}
		case 107: {
			count = qpiDB.update("store_table", values, selection, selectionArgs);
			break;
		}
		case 109: {
			count = qpiDB.update("inspect_record", values, selection, selectionArgs);
			break;
		}
		case 110: {
			count = qpiDB.update("version_info_of_feedback", values, selection, selectionArgs);
			break;
		}
		case 111: {
			count = qpiDB.update("userActionTable", values, selection, selectionArgs);
			break;
		}
		case 113: {
			count = qpiDB.update("closeTaskReasonTable", values, selection, selectionArgs);
			break;
		}
		case 114: {
			count = qpiDB.update("sysSettingTable", values, selection, selectionArgs);
			break;
		}
		case 117: {
			count = qpiDB.update("qpi_duty_location", values, selection, selectionArgs);
			break;
		}
		case 119: {
			count = qpiDB.update("machine_room", values, selection, selectionArgs);
			break;
		}
		case 120: {
			count = qpiDB.update("fault_code", values, selection, selectionArgs);
			break;
		}
		case 123: {
			count = qpiDB.update("qpi_subStandard", values,
					selection, selectionArgs);
			break;
		}
		case 124: {
			count = qpiDB.update("qpi_cate_project", values,
					selection, selectionArgs);
			break;
		}
		case 126: {
			count = qpiDB.update("qpi_engine_room", values, selection, selectionArgs);
			break;
		}
		case 127: {
			count = qpiDB.update("qpi_device_system", values, selection, selectionArgs);
			break;
		}
		case 128: {
			count = qpiDB.update("knowledge_base", values, selection, selectionArgs);
			break;
		}
		case 129: {
			count = qpiDB.update("qpi_user_recent", values, selection, selectionArgs);
			break;
		}

		case 131: {
			count = qpiDB.update("post_detail", values, selection, selectionArgs);
			break;
		}
		// From here on the caller's selection passes through unchanged, except in cases 138, 153
		// and 154.
		case 133:
			count = qpiDB.update("bi_users",values,selection,selectionArgs);
			break;
		case 134:
			count = qpiDB.update("bi_attachments",values,selection,selectionArgs);
			break;
		case 136:
			count = qpiDB.update("bi_detail",values,selection,selectionArgs);
			break;
		case 137:
			count = qpiDB.update("bi_problem",values,selection,selectionArgs);
			break;
		case 138:
			// Limit to the current user's rows unless the caller already filters by userId.
			if (PublicFunctions.isStringNullOrEmpty(selection)||!selection.contains("userId")){
				// The test is a plain substring check, so any selection that mentions "userId"
				// anywhere skips this filter. The value goes through sqlEscapeString, which quotes
				// it. For user u1, "status=1" becomes "(status=1) AND userId='u1'", and a null or
				// empty selection becomes just "userId='u1'". The caller's selectionArgs still
				// bind only to the caller's own placeholders, because the added part has none.
				selection=(PublicFunctions.isStringNullOrEmpty(selection)?"":"("+selection+") AND ")+"userId="+DatabaseUtils.sqlEscapeString(String.valueOf(userId));
			}
			count = qpiDB.update("bi_problemType",values,selection,selectionArgs);
			break;
		case 139:
			count = qpiDB.update("bi_accountabilityUnit",values,selection,selectionArgs);
			break;
		case 140:
			count = qpiDB.update("bi_apartment",values,selection,selectionArgs);
			break;
		case 142:
			count = qpiDB.update("bi_colleague",values,selection,selectionArgs);
			break;
		case 143:
			count = qpiDB.update("bi_task",values,selection,selectionArgs);
			break;
		case 144:
			count = qpiDB.update("bi_houseType",values,selection,selectionArgs);
			break;
		case 145:
			count = qpiDB.update("bi_houseTypeImage",values,selection,selectionArgs);
			break;
		case 146:
			count = qpiDB.update("bi_taskApartmentInfo",values,selection,selectionArgs);
			break;
		case 150:
			count = qpiDB.update("bi_emergencyDegree",values,selection,selectionArgs);
			break;
		case 152:
			count = qpiDB.update("bi_constructScope",values,selection,selectionArgs);
			break;
		case 153:
			// Same per-user filter rule as case 138, applied to bi_houseCheck.
			if (PublicFunctions.isStringNullOrEmpty(selection)||!selection.contains("userId")){
				selection=(PublicFunctions.isStringNullOrEmpty(selection)?"":"("+selection+") AND ")+"userId="+DatabaseUtils.sqlEscapeString(String.valueOf(userId));
			}
			count = qpiDB.update("bi_houseCheck",values,selection,selectionArgs);
			break;
		case 154:
			// Same per-user filter rule as case 138, applied to bi_houseCoordinate.
			if (PublicFunctions.isStringNullOrEmpty(selection)||!selection.contains("userId")){
				selection=(PublicFunctions.isStringNullOrEmpty(selection)?"":"("+selection+") AND ")+"userId="+DatabaseUtils.sqlEscapeString(String.valueOf(userId));
			}
			count = qpiDB.update("bi_houseCoordinate",values,selection,selectionArgs);
			break;
		case 155:
			count = qpiDB.update("bi_projectConfig",values,selection,selectionArgs);
			break;
		case 156:
			// From here the table names come from the model classes, so renaming a table there
			// also moves these updates.
			count = qpiDB.update(BICheckItem.getTableName(),values,selection,selectionArgs);
			break;
		case 157:
			count = qpiDB.update(BICheckResult.getTableName(),values,selection,selectionArgs);
			break;
		case 158:
			count = qpiDB.update(BIAcceptanceResult.getTableName(),values,selection,selectionArgs);
			break;
		case 159:
			count = qpiDB.update(SatisfyInfo.getTableName(),values,selection,selectionArgs);
			break;
		case 160:
			count = qpiDB.update(BIEvaluateRecord.getTableName(),values,selection,selectionArgs);
			break;
		case 161:
			count = qpiDB.update(BIPatrolRecord.getTableName(),values,selection,selectionArgs);
			break;
		case 162:
			count = qpiDB.update(BIMeterRecord.getTableName(),values,selection,selectionArgs);
			break;
		// A code that is matched elsewhere but has no case here ends up in this branch. Adding a
		// table therefore needs a case in this switch as well as a matcher entry.
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return count;
	}

    /**
     * The same result is returned for every URI, so callers get no MIME type from this provider.
     */
    @Override
	public String getType(Uri uri) {

		return null;
	}


	/**
	 * Opens the "qpiDB.db" file through the standard SQLiteOpenHelper lifecycle.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
    	private Context mContext;

    	DatabaseHelper(Context context) {
    		// A version above the one stored on the device makes SQLiteOpenHelper call onUpgrade.
    		// A version below it calls onDowngrade, which throws by default. So this number must
    		// only ever increase.
    		super(context, "qpiDB.db", null, 119);
    		mContext = context;
    	}

    }

}
