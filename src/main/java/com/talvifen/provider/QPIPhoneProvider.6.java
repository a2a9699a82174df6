package com.talvifen.provider;

import android.content.ContentProvider;
import android.content.UriMatcher;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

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
 * Content provider over one SQLite database. Each UriMatcher code maps to one table, and some
 * codes map to a single row of a table.
 */
public class QPIPhoneProvider extends ContentProvider {

    /**
     * The root URI gets code -1, which equals UriMatcher.NO_MATCH. The root and any unregistered
     * URI therefore reach the default branch of the switch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(-1);
    /**
     * This must be assigned before any query arrives. Every branch dereferences it without a null
     * check.
     */
    private SQLiteDatabase qpiDB = null;

    /**
     * Deletes rows for the table chosen by the URI code and returns the number of rows removed.
     * For plain table codes, a null selection deletes every row of that table. An unknown code
     * throws IllegalArgumentException.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        String id, userId;
        String where;
        // This is read on every call, but only codes 138, 153 and 154 use it, to scope their
        // deletes to the current user.
        userId = MySPUtilsName.getSP("userId", "");
        switch (uriMatcher.match(uri)) {
            case 1:
                Log.i("", "delete TASK_TABLE:" + selection);
                count = qpiDB.delete("qpi_task", selection, selectionArgs);
                break;

            case 2:
                // Path segment 1 is the row id, as in "table/42". A URI with fewer segments throws
                // IndexOutOfBoundsException.
                id = uri.getPathSegments().get(1);
                // The id is escaped as a quoted SQL literal. The caller's selection is wrapped in
                // parentheses, so an OR inside it cannot widen the delete beyond this _id. The
                // selectionArgs bind only to placeholders in that selection. Example: id "42" with
                // selection "a=? OR b=?" gives "_id = '42' AND (a=? OR b=?)".
                count = qpiDB.delete("qpi_task", "_id = " + DatabaseUtils.sqlEscapeString(id)
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;

            case 3:
                Log.i("", "delete DETAIL_TABLE:" + selection);
                count = qpiDB.delete("qpi_detail", selection, selectionArgs);
                break;

            case 4:
                // Same single-row rule as code 2, applied to qpi_detail.
                id = uri.getPathSegments().get(1);
                count = qpiDB.delete("qpi_detail", "_id = " + DatabaseUtils.sqlEscapeString(id)
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;

            case 5:
                count = qpiDB.delete("qpi_users", selection, selectionArgs);
                break;

            case 7:
                count = qpiDB.delete("qpi_list", selection, selectionArgs);
                break;

            case 8:
                // Same single-row rule as code 2, applied to qpi_list.
                id = uri.getPathSegments().get(1);
                count = qpiDB.delete("qpi_list", "_id = " + DatabaseUtils.sqlEscapeString(id)
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;

            case 9:
                count = qpiDB.delete("qpi_attachments", selection, selectionArgs);
                break;
            case 13:
                count = qpiDB.delete("qpi_version", selection, selectionArgs);
                break;
            case 15:
                count = qpiDB.delete("qpi_colleague", selection, selectionArgs);
                break;
            case 16:
                count = qpiDB.delete("project_table", selection, selectionArgs);
                break;
            case 17:
                count = qpiDB.delete("qpi_mission", selection, selectionArgs);
                break;
            case 18:
                count = qpiDB.delete("qpi_mission_detail", selection, selectionArgs);
                break;
            case 20:
                count = qpiDB.delete("company_task", selection, selectionArgs);
                break;
            case 24:
                count = qpiDB.delete("fix_task_source", selection, selectionArgs);
                break;
            case 25:
                count = qpiDB.delete("fix_service_type", selection, selectionArgs);
                break;
            case 26:
                count = qpiDB.delete("fix_task", selection, selectionArgs);
                break;
            case 27:
                count = qpiDB.delete("fix_task_detail", selection, selectionArgs);
                break;
            case 28:
                count = qpiDB.delete("time_change_record_table", selection, selectionArgs);
                break;
            case 29:
                count = qpiDB.delete("position_table", selection, selectionArgs);
                break;
            case 30:
                count = qpiDB.delete("problem_type_table", selection, selectionArgs);
                break;
            case 31:
                count = qpiDB.delete("leave_request_type_table", selection, selectionArgs);
                break;
            case 32:
                count = qpiDB.delete("leave_request_table", selection, selectionArgs);
                break;
            case 33:
                count = qpiDB.delete("qpi_user", selection, selectionArgs);
                break;
            case 34:
                count = qpiDB.delete("qpi_definition", selection, selectionArgs);
                break;
            case 35:
                count = qpiDB.delete("qpi_repair_order", selection, selectionArgs);
                break;
            case 36:
                count = qpiDB.delete("qpi_repair_record", selection, selectionArgs);
                break;
            case 43:
                count = qpiDB.delete("qpi_cate", selection, selectionArgs);
                break;
            case 45:
                count = qpiDB.delete("patrol_task", selection, selectionArgs);
                break;
            case 46:
                count = qpiDB.delete("patrol_record", selection, selectionArgs);
                break;
            case 47:
                count = qpiDB.delete("qpi_action", selection, selectionArgs);
                break;
            case 48:
                count = qpiDB.delete("qpi_city", selection, selectionArgs);
                break;
            case 49:
                count = qpiDB.delete("qpi_device_level", selection, selectionArgs);
                break;
            case 50:
                count = qpiDB.delete("qpi_brand", selection, selectionArgs);
                break;
            case 51:
                count = qpiDB.delete("qpi_device_model", selection, selectionArgs);
                break;
            case 52:
                count = qpiDB.delete("equipment_task", selection, selectionArgs);
                break;
            case 53:
                count = qpiDB.delete("equipment_record", selection, selectionArgs);
                break;
            case 54:
                count = qpiDB.delete("equipment_infor", selection, selectionArgs);
                break;
            case 57:
                count = qpiDB.delete("qpi_area", selection, selectionArgs);
                break;
            case 58:
                count = qpiDB.delete("device_table", selection, selectionArgs);
                break;
            case 59:
                count = qpiDB.delete("relative_device", selection, selectionArgs);
                break;
            case 63:
                count = qpiDB.delete("qpi_service", selection, selectionArgs);
                break;
            case 65:
                count = qpiDB.delete("equipaddr_ruleinfor", selection, selectionArgs);
                break;
            case 66:
                count = qpiDB.delete("inventory_cate", selection, selectionArgs);
                break;
            case 67:
                count = qpiDB.delete("inventory_good", selection, selectionArgs);
                break;
            case 68:
                count = qpiDB.delete("project_good", selection, selectionArgs);
                break;
            case 69:
                count = qpiDB.delete("good_order", selection, selectionArgs);
                break;
            case 70:
                count = qpiDB.delete("building_table", selection, selectionArgs);
                break;
            case 71:
                count = qpiDB.delete("location_table", selection, selectionArgs);
                break;
            case 74:
                count = qpiDB.delete("qpi_satisfaction", selection, selectionArgs);
                break;
            case 75:
                count = qpiDB.delete("equipstate_infor", selection, selectionArgs);
                break;
            case 79:
                count = qpiDB.delete("equiproute_infor", selection, selectionArgs);
                break;
            case 80:
                count = qpiDB.delete("routeaddr_infor", selection, selectionArgs);
                break;
            case 84:
                count = qpiDB.delete("qpi_depart", selection, selectionArgs);
                break;
            case 87:
                count = qpiDB.delete("checkObjectTable", selection, selectionArgs);
                break;
            case 88:
                count = qpiDB.delete("qpi_sign", selection, selectionArgs);
                break;
            case 89:
                count = qpiDB.delete("feedback_order", selection, selectionArgs);
                break;
            case 90:
                count = qpiDB.delete("feedback_record", selection, selectionArgs);
                break;
            case 91:
                count = qpiDB.delete("feedback_users", selection, selectionArgs);
                break;
            case 94:
                count = qpiDB.delete("sign_type", selection, selectionArgs);
                break;
            case 95:
                count = qpiDB.delete("inspect_task", selection, selectionArgs);
                break;
            case 100:
                count = qpiDB.delete("project_version", selection, selectionArgs);
                break;
            case 102:
                count = qpiDB.delete("inspect_road", selection, selectionArgs);
                break;
            case 103:
                count = qpiDB.delete("inspect_standard", selection, selectionArgs);
                break;
            case 104:
                // Falls through: the check point scan table is cleared with the same selection
                qpiDB.delete("asserts_table", selection, selectionArgs);
            case 105:
                // For code 104, the returned count covers only checkPointScanTable. Rows removed
                // from asserts_table are not counted.
                count = qpiDB.delete("checkPointScanTable", selection, selectionArgs);
                break;
            case 107:
                count = qpiDB.delete("store_table", selection, selectionArgs);
                break;
            case 109:
                count = qpiDB.delete("inspect_record", selection, selectionArgs);
                break;
            case 110:
                count = qpiDB.delete("version_info_of_feedback", selection, selectionArgs);
                break;
            case 111:
                count = qpiDB.delete("userActionTable", selection, selectionArgs);
                break;
            case 112:
                count = qpiDB.delete("crash_table", selection, selectionArgs);
                break;
            case 113:
                count = qpiDB.delete("closeTaskReasonTable", selection, selectionArgs);
                break;
            case 114:
                count = qpiDB.delete("sysSettingTable", selection, selectionArgs);
                break;
            case 117:
                count = qpiDB.delete("qpi_duty_location", selection, selectionArgs);
                break;
            case 119:
                count = qpiDB.delete("machine_room", selection, selectionArgs);
                break;
            case 120:
                count = qpiDB.delete("fault_code", selection, selectionArgs);
                break;
            case 123:
                count = qpiDB.delete("qpi_subStandard", selection, selectionArgs);
                break;
            case 124:
                count = qpiDB.delete("qpi_cate_project", selection, selectionArgs);
                break;
            case 126:
                count = qpiDB.delete("qpi_engine_room", selection, selectionArgs);
                break;
            case 127:
                count = qpiDB.delete("qpi_device_system", selection, selectionArgs);
                break;
            case 128:
                count = qpiDB.delete("knowledge_base", selection, selectionArgs);
                break;
            case 129:
                count = qpiDB.delete("qpi_user_recent", selection, selectionArgs);
                break;
            case 130:
                count = qpiDB.delete("qpi_user_condition", selection, selectionArgs);
                break;
            case 131:
                count = qpiDB.delete("post_detail", selection, selectionArgs);
                break;
            case 133:
                // From here on, cases return directly instead of setting count. The result is the
                // same as breaking to the final return.
                return qpiDB.delete("bi_users", selection, selectionArgs);
            case 134:
                return qpiDB.delete("bi_attachments", selection, selectionArgs);
            case 136:
                return qpiDB.delete("bi_detail", selection, selectionArgs);
            case 137:
                return qpiDB.delete("bi_problem", selection, selectionArgs);
            case 138:
                // Limit the delete to the current user's rows unless the selection already filters by userId
                if (PublicFunctions.isStringNullOrEmpty(selection) || !selection.contains("userId")) {
                    where = PublicFunctions.isStringNullOrEmpty(selection) ? "" : "(" + selection + ") AND ";
                    where += "userId" + "=" + DatabaseUtils.sqlEscapeString(userId);
                } else {
                    where = selection;
                }
                // The match is a plain substring test. Any selection containing "userId", even
                // inside another column name or a literal, is passed unchanged and is not scoped.
                // Example: with userId "u1", selection "taskId=?" becomes "(taskId=?) AND
                // userId='u1'", and an empty selection becomes "userId='u1'". The parentheses keep
                // an OR in the caller's selection from escaping the user filter.
                return qpiDB.delete("bi_problemType", where, selectionArgs);
            case 139:
                return qpiDB.delete("bi_accountabilityUnit", selection, selectionArgs);
            case 140:
                return qpiDB.delete("bi_apartment", selection, selectionArgs);
            case 142:
                return qpiDB.delete("bi_colleague", selection, selectionArgs);
            case 143:
                return qpiDB.delete("bi_task", selection, selectionArgs);
            case 144:
                return qpiDB.delete("bi_houseType", selection, selectionArgs);
            case 145:
                return qpiDB.delete("bi_houseTypeImage", selection, selectionArgs);
            case 146:
                return qpiDB.delete("bi_taskApartmentInfo", selection, selectionArgs);
            case 150:
                return qpiDB.delete("bi_emergencyDegree", selection, selectionArgs);
            case 152:
                return qpiDB.delete("bi_constructScope", selection, selectionArgs);
            case 153:
                // Same user scoping as code 138, applied to bi_houseCheck.
                if (PublicFunctions.isStringNullOrEmpty(selection) || !selection.contains("userId")) {
                    where = PublicFunctions.isStringNullOrEmpty(selection) ? "" : "(" + selection + ") AND ";
                    where += "userId" + "=" + DatabaseUtils.sqlEscapeString(userId);
                } else {
                    where = selection;
                }
                return qpiDB.delete("bi_houseCheck", where, selectionArgs);
            case 154:
                // Same user scoping as code 138, applied to bi_houseCoordinate.
                if (PublicFunctions.isStringNullOrEmpty(selection) || !selection.contains("userId")) {
                    where = PublicFunctions.isStringNullOrEmpty(selection) ? "" : "(" + selection + ") AND ";
                    where += "userId" + "=" + DatabaseUtils.sqlEscapeString(userId);
                } else {
                    where = selection;
                }
                return qpiDB.delete("bi_houseCoordinate", where, selectionArgs);
            case 155:
                return qpiDB.delete("bi_projectConfig", selection, selectionArgs);
            case 156:
                // From here on, table names come from the model classes, so a rename there changes
                // which table these codes clear.
                return qpiDB.delete(BICheckItem.getTableName(), selection, selectionArgs);
            case 157:
                return qpiDB.delete(BICheckResult.getTableName(), selection, selectionArgs);
            case 158:
                return qpiDB.delete(BIAcceptanceResult.getTableName(), selection, selectionArgs);
            case 159:
                return qpiDB.delete(SatisfyInfo.getTableName(), selection, selectionArgs);
            case 160:
                return qpiDB.delete(BIEvaluateRecord.getTableName(), selection, selectionArgs);
            case 161:
                return qpiDB.delete(BIPatrolRecord.getTableName(), selection, selectionArgs);
            case 162:
                return qpiDB.delete(BIMeterRecord.getTableName(), selection, selectionArgs);
            // The throw keeps count definitely assigned: every other path either sets it and
            // breaks or returns.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // This is reached only by the cases that break, which are the codes below 133.
        return count;
    }

}
