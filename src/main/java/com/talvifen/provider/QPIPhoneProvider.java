/*
 * Serves one local SQLite database to the rest of the app as a content provider, with URIs that
 * name tables or joins of several tables. A static UriMatcher turns an incoming URI into an
 * integer code, and query, insert, update and delete each switch on that code to pick a table name
 * or build a FROM clause. query also fills in default sort orders and projections, and for some
 * tables adds a filter on the signed-in userId read from shared preferences. All four methods, and
 * applyBatch, work on the single qpiDB handle that onCreate opens through the inner
 * DatabaseHelper. DatabaseHelper creates the full schema on a fresh install and, on an older file,
 * runs numbered upgrade steps up to its version. applyBatch runs a list of operations inside one
 * transaction on that same handle.
 */
package com.talvifen.provider;

import android.content.ContentProvider;
import android.net.Uri;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import com.talvifen.building.inspection.model.BIAcceptanceResult;
import com.talvifen.building.inspection.model.BICheckItem;
import com.talvifen.building.inspection.model.BICheckResult;
import com.talvifen.building.inspection.model.BIEvaluateRecord;
import com.talvifen.building.inspection.model.BIMeterRecord;
import com.talvifen.building.inspection.model.BIPatrolRecord;
import com.talvifen.building.inspection.model.SatisfyInfo;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.SQLException;
import android.util.Log;
import java.util.ArrayList;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.database.sqlite.SQLiteOpenHelper;
/**
 * qpiDB stays null until onCreate assigns it, so every CRUD method depends on onCreate having run
 * first. Table names are string literals repeated in each switch, so renaming a table means
 * changing it in the matching cases of query, insert, update and delete, and in the creation
 * script that DatabaseHelper runs. The codes, URIs and matcher entries below are three parallel
 * lists. A new table needs an entry in all three, plus a case in every method that should handle
 * it.
 */
public class QPIPhoneProvider extends ContentProvider {

    /**
     * Authority under which the provider is reached. The URI constants and the UriMatcher entries
     * below write the same authority out as literals instead of reading this field. Changing this
     * value alone would therefore not change which URIs the matcher accepts, and the literals
     * would have to change with it.
     */
    public static final String PROVIDER_NAME = "torbetro.yongsheng.com.provider.qpiprovider.phone";

    private static final String PREFIX = "content://";

    /**
     * Schema version kept next to the URIs. DatabaseHelper passes its own literal of the same
     * number to SQLiteOpenHelper, and that literal is the one that decides how far onUpgrade runs.
     * Raising the schema means changing that literal together with this field.
     */
    public static final int DATABASE_VERSION = 119;

    // URI match codes, one per table or joined query
    private static final int TASK_TABLE = 1;
    /**
     * Codes ending in _ID are paired with a '#' path pattern, which UriMatcher lets match only a
     * segment made of digits. query, update and delete can therefore take
     * uri.getPathSegments().get(1) as the row's _id. Not every CRUD method handles every _ID code.
     * REPAIR_ORDER_TABLE_ID, for instance, has a case only in update, and USERS_TABLE_ID has one
     * only in query.
     */
    private static final int TASK_TABLE_ID = 2;
    private static final int DETAIL_TABLE = 3;
    private static final int DETAIL_TABLE_ID = 4;
    private static final int USERS_TABLE = 5;
    private static final int USERS_TABLE_ID = 6;
    private static final int QPI_LIST_TABLE = 7;
    private static final int QPI_LIST_TABLE_ID = 8;
    private static final int ATTACHMENTS_TABLE = 9;
    private static final int ATTACHMENTS_TABLE_ID = 10;
    /**
     * The _DISTINCT codes make query call setDistinct(true), so rows that are equal in every
     * projected column come back once. None of them has a case in insert, delete or update.
     * Writing through such a URI ends in insert's SQLException or in the IllegalArgumentException
     * thrown by delete and update.
     */
    private static final int TASK_TABLE_DISTINCT = 11;
    private static final int QPI_LIST_TABLE_DISTINCT = 12;
    private static final int QPI_VERSION_TABLE = 13;
    /**
     * Codes whose names pair tables, such as TASK_AND_LIST_TABLE or DETAIL_AND_TASK_TABLE, are
     * handled by query alone, so writes must use the single-table codes. CATE_WITH_PROJECT_TABLE
     * is the exception. query joins it with qpi_cate, while insert, update and delete write
     * qpi_cate_project on its own.
     */
    private static final int TASK_AND_LIST_TABLE = 14;
    private static final int COLLEAGUE_TABLE = 15;
    private static final int PROJECT_TABLE = 16;

    private static final int MISSION_TABLE = 17;
    private static final int MISSION_DETAIL_TABLE = 18;
    private static final int MISSION_LIST_TABLE_DISTINCT = 19;

    private static final int COMPANY_TASK_TABLE = 20;
    private static final int DETAIL_AND_TASK_TABLE = 21;
    private static final int COMPANY_TASK_DISTINCT_TABLE = 22;

    private static final int TASK_AND_PROJECT_TABLE = 23;
    private static final int FIX_TASK_SOURCE_TABLE = 24;
    private static final int FIX_SERVICE_TYPE_TABLE = 25;
    private static final int FIX_TASK_TABLE = 26;
    private static final int FIX_TASK_DETAIL_TABLE = 27;
    private static final int TIME_CHANGE_RECORD_TABLE = 28;
    private static final int POSITION_TABLE = 29;
    private static final int PROBLEM_TYPE_TABLE = 30;
    private static final int LEAVE_REQUEST_TYPE_TABLE = 31;
    private static final int LEAVE_REQUEST_TABLE = 32;
    private static final int USER_TABLE = 33;
    private static final int DEFINITION_TABLE = 34;
    private static final int REPAIR_ORDER_TABLE = 35;
    private static final int REPAIR_RECORD_TABLE = 36;
    private static final int REPAIR_ORDER_TABLE_DISTINCT = 37;
    private static final int REPAIR_ORDER_AND_DEFINITION_TABLE = 38;
    private static final int REPAIR_ORDER_AND_RECORD_AND_DEFINITION_AND_ACTION_AND_SATISFACTION_TABLE = 39;
    private static final int REPAIR_RECORD_AND_ORDER_TABLE = 40;
    private static final int REPAIR_ORDER_TABLE_ID = 41;
    private static final int REPAIR_RECORD_TABLE_ID = 42;
    private static final int CATE_TABLE = 43;
    private static final int ROUND_TASK_TABLES = 44;
    private static final int PATROL_TASK_STAMP = 45;
    private static final int PATROL_RECORD_STAMP = 46;
    private static final int ACTION_TABLE = 47;
    private static final int CITY_TABLE = 48;
    private static final int DEVICE_LEVEL_TABLE = 49;
    private static final int BRAND_TABLE = 50;
    private static final int DEVICE_MODEL_TABLE = 51;

    private static final int EQUIPMENT_TASK_STAMP = 52;
    private static final int EQUIPMENT_RECORD_STAMP = 53;
    private static final int EQUIPMENT_INFOR_STAMP = 54;

    /**
     * EQUIPMENT_LINK_QUERY_STAMP, EQUIPMENT_TR_QUERY_STAMP and a number of later equipment,
     * inspect and store codes do not fix a join in this class. query takes the whole table
     * expression from the caller's first selection argument and then runs the selection with no
     * bound arguments. The path only selects that mode and hints at which tables the caller is
     * expected to join.
     */
    private static final int EQUIPMENT_LINK_QUERY_STAMP = 55;
    private static final int EQUIPMENT_TR_QUERY_STAMP = 56;
    private static final int AREA_TABLE = 57;
    private static final int DEVICE_TABLE = 58;
    private static final int RELATIVE_DEVICE_TABLE = 59;
    private static final int USER_TABLE_DISTINCT = 60;
    private static final int EQUIPMENT_TASK_INFOR_STAMP = 61;
    private static final int EQUIPMENT_INFOR_INFOR_STAMP = 62;
    private static final int SERVICE_TABLE = 63;
    private static final int EQUIPMENT_TASK_ADDRRULE_STAMP = 64;
    private static final int EQUIPMENT_ADDR_RULE_STAMP = 65;
    private static final int STORE_INVENTORY_CATE_STAMP = 66;
    private static final int STORE_INVENTORY_GOOD_STAMP = 67;
    private static final int STORE_PROJECT_GOOD_STAMP = 68;
    private static final int STORE_GOOD_ORDER_STAMP = 69;
    private static final int BUILDING_TABLE = 70;

    private static final int LOCATION_TABLE = 71;
    private static final int STORE_INVENTORY_PROJECT_STAMP = 72;
    private static final int EQUIPMENT_LOACTION_TASK_STAMP = 73;

    private static final int SATISFACTION_TABLE = 74;
    private static final int EQUIP_STATE_INFOR_STAMP = 75;
    private static final int EQUIPMENT_TWO_DISTINCT = 76;
    private static final int EQUIPMENT_ONE_DISTINCT = 77;
    private static final int REPAIR_RECORD_AND_CATE_TABLE = 78;

    private static final int EQUIP_ROUTE_INFOR_STAMP = 79;
    private static final int EQUIP_ROUTE_ADDR_STAMP = 80;
    private static final int EQUIPMENT_ROUTEADDR_TASK_STAMP = 81;
    private static final int EQUIPMENT_LOCATION_TASK_INFOR_STAMP = 82;
    private static final int EQUIPMENT_LOCATION_TASK_INFOR_RECORD_STAMP = 83;
    private static final int DEPART_TABLE = 84;
    private static final int STORE_CATE_CATE_STAMP = 85;

    private static final int INFO_AND_TASK = 86;
    private static final int CHECK_OBJECT_TABLE = 87;

    // 打卡模块
    private static final int SIGN_TABLE = 88;

    // 意见反馈模块
    private static final int FEEDBACK_ORDER_TABLE = 89;
    private static final int FEEDBACK_RECORD_TABLE = 90;
    private static final int FEEDBACK_USERS_TABLE = 91;
    private static final int FEEDBACK_ORDER_AND_REPAIR_ORDER_TABLE = 92;
    private static final int FEEDBACK_ORDER_REPAIR_ORDER_RECORD_TABLE = 93;
    private static final int SIGN_TYPE_TABLE = 94;

    private static final int INSPECT_TASK_STAMP = 95;
    private static final int INSPECT_LINK_QUERY_STAMP = 96;
    private static final int INSPECT_INFOR_RECORD_STAMP = 97;
    private static final int INSPECT_INFOR_TASK_STAMP = 98;
    private static final int RECORD_TASK_DEVICE_PROJECT_STAMP = 99;
    private static final int INSPECT_PROJECT_VERSION_STAMP = 100;
    private static final int TASK_RECORD_INFOR_STAMP = 101;
    private static final int INSPECT_ROAD_STAMP = 102;
    private static final int INSPECT_STANDARD_STAMP = 103;
    private static final int ASSERT_TABLE = 104;
    private static final int CHECK_POINT_SCAN_TABLE = 105;
    private static final int REPAIR_RECORD_AND_DEFINITION = 106;
    private static final int STORE_HOUSE_TABLE_STAMP = 107;
    private static final int MISSION_TASK_AND_DETAIL = 108;
    private static final int INSPECT_RECORD_STAMP = 109;

    private static final int VERSION_INFO_OF_FEEDBACK_TABLE = 110;

    private static final int USER_ACTION_STAMP = 111;

    // 上传崩溃信息
    private static final int CRASH_TABLE = 112;

    // 关闭任务原因表
    private static final int CLOSE_TASK_REASON = 113;

    // 系统设置
    private static final int SYS_SETTING_TABLE_STAMP = 114;

    // 做任务保存的记录数据
    private static final int INSPECT_TASK_DEVICE_RECORD = 115;

    private static final int REPAIR_RECORD_AND_ATTACHMENT_TABLE = 116;

    // 值班地点
    private static final int QPI_DUTY_LOCATION_STAMP = 117;

    // 任务的值班地点
    private static final int TASK_DUTY_LOCATION_STAMP = 118;

    // 机房
    private static final int MACHINE_ROOM_STAMP = 119;

    // 故障码
    private static final int FAULT_CODE_STAMP = 120;

    // 项目与巡检版本
    private static final int PROJECT_AND_VERSION_STAMP = 121;

    /**
     * A code only has to be a distinct int, because it is just what UriMatcher hands back for the
     * switches to compare. The numbering skips 122 here and 135 below, and nothing depends on the
     * codes being consecutive. A new code must not reuse a taken number, since two cases with the
     * same constant would not compile and two matcher entries would be indistinguishable.
     */
    private static final int QPI_SUB_STANDARD_STAMP = 123;
    private static final int CATE_WITH_PROJECT_TABLE = 124;
    private static final int INSPECT_TASK_ROAD_STAMP = 125;
    private static final int ENGINE_ROOM_TABLE = 126;
    private static final int DEVICE_SYSTEM_TABLE = 127;
    private static final int KNOWLEDGE_BASE_STAMP = 128;
    private static final int USER_RECENT_TABLE = 129;
    private static final int USER_CONDITION_TABLE = 130;
    private static final int POST_DETAIL_TABLE = 131;
    private static final int TASK_AND_DETAIL_STAMP = 132;

    /**
     * Three of the BI tables get extra handling: bi_problemType, bi_houseCheck and
     * bi_houseCoordinate. For each of them, query, update and delete add a test on the current
     * userId when the caller's selection does not already contain the text userId. The other BI
     * codes pass the selection through unchanged.
     */
    private static final int BI_USER_TABLE = 133;
    private static final int BI_ATTACHMENT_TABLE = 134;
    private static final int BI_DETAIL_TABLE = 136;
    private static final int BI_PROBLEM_TABLE = 137;
    private static final int BI_PROBLEM_TYPE_TABLE = 138;
    private static final int BI_ACCOUNTABILITY_UNIT_TABLE = 139;
    private static final int BI_APARTMENT_TABLE = 140;
    private static final int BI_PROBLEM_AND_TYPE = 141;
    private static final int BI_COLLEAGUE_TABLE = 142;
    private static final int BI_TASK_TABLE_NAME = 143;
    private static final int BI_HOUSE_TYPE_TABLE_NAME = 144;
    private static final int BI_HOUSE_TYPE_IMAGE_TABLE_NAME = 145;
    private static final int BI_TASK_APARTMENT_INFO_TABLE_NAME = 146;
    private static final int BI_APARTMENT_AND_TASK_INFO_TABLE_NAME = 147;
    private static final int BI_PROBLEM_AND_APARTMENT_AND_TYPE_TABLE = 148;
    private static final int BI_HOUSE_TYPE_IMAGE_UNION_TABLE = 149;
    private static final int BI_EMERGENCY_DEGREE_TABLE = 150;
    private static final int BI_TASK_WITH_INFO_TABLE_NAME = 151;
    private static final int BI_CONSTRUCT_SCOPE_TABLE = 152;
    private static final int BI_HOUSE_CHECK_TABLE = 153;
    private static final int BI_HOUSE_COORFINATE_TABLE_NAME = 154;
    private static final int BI_PROJECT_CONFIG_TABLE_NAME = 155;
    /**
     * From this code on, the BI matcher paths come from the model classes' getTableName(). For
     * these seven codes the URI path, the matcher pattern and the SQL table name are one and the
     * same string. A name change in a model class therefore changes its URI as well.
     */
    private static final int BI_CHECK_LIST_TABLE_NAME = 156;
    private static final int BI_CHECK_RESULT_TABLE_NAME = 157;
    private static final int BI_ACCEPTANCE_RESULT_TABLE_NAME = 158;
    private static final int BI_SATISFACTION_DEGEE_TABLE_NAME = 159;
    private static final int BI_EVALUATE_RECORD_TABLE_NAME = 160;
    private static final int BI_PATROL_RECORD_TABLE_NAME = 161;
    private static final int BI_METER_RECORD_TABLE_NAME = 162;


    /**
     * Public URIs that callers pass to a ContentResolver. Each path must equal a pattern
     * registered in the static block. Otherwise match() returns NO_MATCH and the call ends in the
     * default branch of whichever CRUD method was used.
     */
    public static final Uri USERS_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_users");
    public static final Uri USERS_URI_ID = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_users/#");
    public static final Uri TASK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_task");
    /**
     * The path qpi_task/qpi_list maps to TASK_AND_LIST_TABLE, an inner join that drops tasks
     * without a matching list row of the current user. The reversed path below, qpi_list/qpi_task,
     * maps to INFO_AND_TASK, a left join driven by qpi_list. Segment order therefore picks both
     * the driving table and whether rows without a partner survive.
     */
    public static final Uri TASK_INFO_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_task/qpi_list");
    public static final Uri INFO_AND_TASK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_list/qpi_task");
    /**
     * qpi_detail/qpi_task and qpi_task/qpi_detail both join on serverTaskId, but from opposite
     * sides. The first keeps every detail row, fixes its projection and sorts by detail
     * submitTime. The second keeps every task row and leaves both projection and order to the
     * caller.
     */
    public static final Uri DETAIL_AND_TASK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_detail/qpi_task");
    public static final Uri TASK_AND_DETAIL_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_task/qpi_detail");
    public static final Uri TASK_AND_PROJECT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_task/project_table");
    /**
     * Matches the literal segment distinct, so it never collides with qpi_task/#, whose '#'
     * accepts digits only. The query runs over qpi_task with DISTINCT and with the caller's sort
     * order untouched.
     */
    public static final Uri TASK_DISTINCT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_task/distinct");
    public static final Uri TASK_URI_ID = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_task/#");
    public static final Uri TASK_DETAIL_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_detail");
    public static final Uri TASK_DETAIL_URI_ID = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_detail/#");
    public static final Uri QPI_LIST_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_list");
    public static final Uri QPI_LIST_DISTINCT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_list/distinct");
    public static final Uri QPI_LIST_URI_ID = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_list/#");
    public static final Uri TASK_ATTACHMENTS_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_attachments");
    public static final Uri TASK_ATTACHMENTS_URI_ID = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_attachments/#");
    public static final Uri QPI_VERSION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_version");
    public static final Uri COLLEAGUE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_colleague");
    /**
     * A query on project_table forces DISTINCT and replaces any caller sort with _id order. Writes
     * through this URI reach project_table directly.
     */
    public static final Uri PROJECT_TABLE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/project_table");
    public static final Uri COMPANY_TASK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/company_task");
    public static final Uri COMPANY_TASK_DISTINCT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/company_task/distinct");
    public static final Uri FIX_TASK_SOURCE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/fix_task_source");
    public static final Uri FIX_SERVICE_TYPE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/fix_service_type");
    public static final Uri FIX_TASK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/fix_task");
    public static final Uri FIX_TASK_DETAIL_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/fix_task_detail");
    public static final Uri POSITION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/position_table");
    public static final Uri PROBLEM_TYPE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/problem_type_table");
    public static final Uri LEAVE_REQUEST_TYPE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/leave_request_type_table");
    public static final Uri LEAVE_REQUEST_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/leave_request_table");
    public static final Uri QPI_MISSION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_mission");
    public static final Uri QPI_MISSION_DETAIL_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_mission_detail");
    public static final Uri QPI_MISSION_TASK_AND_DETAIL_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_mission/qpi_mission_detail");
    public static final Uri QPI_MISSION_LIST_DISTINCT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_mission/distinct");

    public static final Uri TIME_CHANGE_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/time_change_record_table");

    /**
     * Querying through this URI needs selectionArgs[0] to hold the FROM clause. The fixed
     * projection reads recordId, submitTime and the other record columns through an alias r, so
     * that clause must define an alias r which supplies them.
     */
    public static final Uri QPI_ROUND_TASK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/patrol_task/patrol_record");
    public static final Uri QPI_PATROL_TASK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/patrol_task");
    public static final Uri QPI_PATROL_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/patrol_record");

    /**
     * qpi_user (singular, this URI) and qpi_users (plural, USERS_URI) are separate tables with
     * their own codes and cases. update has a case for qpi_users but none for qpi_user, so
     * updating through this URI throws IllegalArgumentException.
     */
    public static final Uri USER_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_user");
    public static final Uri USER_DISTINCT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_user/distinct");

    /**
     * Reading this URI joins qpi_user_recent to qpi_user on project, user and user type (see the
     * USER_RECENT_TABLE case in query). insert, update and delete act on qpi_user_recent alone.
     */
    public static final Uri USER_RECENT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_user_recent");

    public static final Uri DEFINITION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_definition");
    public static final Uri REPAIR_ORDER_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_repair_order");
    public static final Uri REPAIR_ORDER_URI_ID = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_repair_order/#");
    public static final Uri REPAIR_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_repair_record");
    public static final Uri REPAIR_RECORD_URI_ID = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_repair_record/#");

    /**
     * Although the path ends in distinct, this URI still joins in qpi_definition. query builds an
     * INNER JOIN on receiptState = definitionId with DISTINCT. Orders whose state has no
     * definition row are not returned. The two-segment path below uses a LEFT JOIN instead, which
     * keeps them.
     */
    public static final Uri REPAIR_ORDER_DISTINCT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_repair_order/qpi_definition/distinct");
    public static final Uri REPAIR_ORDER_AND_DEFINITION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_repair_order/qpi_definition");
    public static final Uri REPAIR_RECORD_AND_DEFINITION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_repair_record/qpi_definition");
    /**
     * The longest path. query turns it into a five-table join rooted at qpi_repair_record, with
     * its own default projection and ordering that apply only when the caller passes null for
     * them.
     */
    public static final Uri REPAIR_ORDER_AND_RECORD_AND_DEFINITION_AND_ACTION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_repair_record/qpi_definition/qpi_repair_order/qpi_action/qpi_satisfaction");
    public static final Uri REPAIR_RECORD_URI_STATE = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_repair_record/qpi_repair_order");
    public static final Uri REPAIR_RECORD_AND_ATTACHMENT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_repair_record/qpi_attachments");

    public static final Uri CATE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_cate");

    /**
     * Reading joins qpi_cate_project to qpi_cate and limits both to the current user unless the
     * selection already names userId. insert, update and delete through this URI touch
     * qpi_cate_project alone.
     */
    public static final Uri CATE_WITH_PROJECT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_cate/qpi_cate_project");

    public static final Uri REPAIR_RECORD_AND_CATE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_repair_record/qpi_cate");

    public static final Uri SERVICE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_service");
    public static final Uri SIGN_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_sign");

    public static final Uri SATISFACTION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_satisfaction");
    public static final Uri DEPART_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_depart");
    public static final Uri ACTION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_action");


    public static final Uri CITY_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_city");
    public static final Uri DEVICE_LEVEL_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_device_level");

    public static final Uri BRAND_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_brand");
    public static final Uri DEVICE_MODEL_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_device_model");
    public static final Uri AREA_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_area");
    public static final Uri DEVICE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/device_table");

    public static final Uri RELATIVE_DEVICE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/relative_device");

    /**
     * The plain equipment_infor table. Several longer paths below also begin with equipment_infor
     * but map to unrelated codes. UriMatcher compares the whole path segment by segment, so a
     * prefix never matches on its own.
     */
    public static final Uri EQUIPMENT_INFOR_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_infor");

    // 检查点二级目录数据
    public static final Uri EQUIPMENT_ONE_DISTINCT_URI = Uri
            .parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_infor/equipment_task/equipment_task/distinct");

    // 检查点二级目录数据
    public static final Uri EQUIPMENT_TWO_DISTINCT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_infor/equipment_task/distinct");
    
    //检查点隶属数据
    public static final Uri EQUIPMENT_TASK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_task");
    //检查记录数据
    public static final Uri EQUIPMENT_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_record");
    //检查记录与检查点连接查询
    public static final Uri EQUIPMENT_LINK_QUERY_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_infor/equipment_task/equipment_record");
    //检查点数据与隶属数据连接查询
    public static final Uri EQUIPMENT_TASK_INFOR_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_infor/equipment_task");
    //检查上报与隶属数据连接查询
    public static final Uri EQUIPMENT_TASK_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_task/equipment_record");
    //根据检查类型查询检查点数据
    public static final Uri EQUIPMENT_INFOR_INFOR_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_infor/equipment_infor");
    //检查点地址表数据
    public static final Uri EQUIPMENT_ADDR_RULE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipaddr_ruleinfor");
    //连接查询规则表，功能与检查点的数据连接查询的规则一致
    public static final Uri EQUIPMENT_TASK_ADDRRULE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_task/equipaddr_ruleinfor");

    
    //盘点商品类目表、盘点商品表、工程商品表、商品订单表
    public static final Uri STORE_INVENTORY_CATE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/inventory_cate");    
    /**
     * The store tables (inventory_cate, inventory_good, project_good, good_order) are single-table
     * URIs supported by all four CRUD methods. Their joined forms further down are query-only and
     * take their FROM clause from selectionArgs[0].
     */
    public static final Uri STORE_INVENTORY_GOOD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/inventory_good");
    public static final Uri STORE_PROJECT_GOOD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/project_good");
    public static final Uri STORE_GOOD_ORDER_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/good_order");
    
    //楼宇表，座椅表
    public static final Uri BUILDING_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/building_table");
    public static final Uri LOCATION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/location_table");    
    
    //盘点物品表关联工程商品表
    public static final Uri STORE_INVENTORY_PROJECT_GOOD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/inventory_good/project_good");
    //座椅与检查点连接查询
    public static final Uri EQUIPMENT_LOACTION_TASK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/location_table/equipment_task");
    
    //路由地址表
    public static final Uri EQUIP_ROUTE_ADDR_INFOR_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/routeaddr_infor");
    //路由地址表和检查点隶属表和座椅表连接查询
    public static final Uri EQUIPMENT_ROUTEADDR_LOCATION_TASK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/routeaddr_infor/equipment_task/location_table"); 
    /**
     * equipstate_infor and equiproute_infor are plain tables. Reading, inserting, updating and
     * deleting all go straight to the table of the same name with no added filters or default
     * order.
     */
    public static final Uri EQUIP_STATE_INFOR_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipstate_infor");
    public static final Uri EQUIP_ROUTE_INFOR_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equiproute_infor");
    //上报设备与座椅表连接查询
    public static final Uri EQUIPMENT_LOCATION_TASK_INFOR_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_infor/equipment_task/location_table");
    //座椅上报信息与设备信息,上报标准连接查询
    public static final Uri EQUIP_LOCATION_TASK_RECORD_INFOR_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/location_table/equipment_infor/equipment_task/equipment_record");
    //商品类别和与对应的二级分类的连接查询
    public static final Uri STORE_CATE_CATE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/inventory_cate/inventory_cate");
    
    /**
     * A query on checkObjectTable applies DISTINCT and keeps the caller's sort order. Writes go to
     * the same table unchanged.
     */
    public static final Uri CHECK_OBJECT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/checkObjectTable");
    
    public static final Uri SIGN_TYPE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/sign_type");
    
    //反馈订单相关uri
    public static final Uri FEEDBACK_ORDER_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/feedback_order");
    /**
     * Feedback order, record and user tables are single-table URIs. The two feedback joins below
     * are query-only and link feedback_order to repair orders and records through repairOrderId.
     */
    public static final Uri FEEDBACK_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/feedback_record");   
    public static final Uri FEEDBACK_USERS_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/feedback_users");      
    //反馈订单和工单连接查询
    public static final Uri FEEDBACK_ORDER_AND_REPAIR_ORDER_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/feedback_order/qpi_repair_order");   
    //反馈订单和工单和工单上报连接查询
    public static final Uri FEEDBACK_ORDER_REPAIR_ORDER_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/feedback_order/qpi_repair_order/qpi_repair_record");
    
    // 检查点通过二维码另存的URI
    public static final Uri CHECK_POINT_SCAN_TABLE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/checkPointScanTable");
    
    // 检查任务相关uri
    public static final Uri INSPECT_TASK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/inspect_task");
    /**
     * inspect_record is reached only through this single-table URI and is handled by all four CRUD
     * methods without extra filters.
     */
    public static final Uri INSPECT_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/inspect_record");
    /**
     * query treats selectionArgs[0] as the FROM clause for this path and runs the selection with
     * no bound arguments. The caller has to pass the join of inspect_task and equipment_record as
     * text.
     */
    public static final Uri INSPECT_TASK_DEVICE_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/inspect_task/equipment_record");
    /**
     * query builds a LEFT JOIN from inspect_task to inspect_road on taskId with DISTINCT. Tasks
     * without a road row still appear, with null road columns.
     */
    public static final Uri INSPECT_TASK_ROAD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/inspect_task/inspect_road");
    // 检查任务、检查点和工程连接查询
	public static final Uri INSPECT_LINK_QUERY_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/inspect_task/equipment_infor/project_table");
	// 检查记录和检查点连接查询
	public static final Uri INSPECT_INFOR_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_infor/equipment_record");
	// 检查点和检查任务连接查询
	public static final Uri INSPECT_INFOR_TASK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_infor/inspect_task");
	// 检查上报和检查任务、检查点、工程名称连接查询
	public static final Uri RECORD_TASK_DEVICE_PROJECT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_record/inspect_task/equipment_infor/project_table");
	// 工程版本
	public static final Uri INSPECT_PROJECT_VERSION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/project_version");
	// 任务、检查上报和检查点连接查询
	public static final Uri TASK_RECORD_INFOR_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/inspect_task/equipment_record/equipment_infor");
	// 采集路线表
	public static final Uri INSPECT_ROAD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/inspect_road");
	// 检查标准表
	public static final Uri INSPECT_STANDARD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/inspect_standard");
	
	
	//固定资产表
	public static final Uri ASSERT_TABLE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/asserts_table");
	//仓库表
	public static final Uri STORE_HOUSE_TABLE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/store_table");
	//用户行为分析表
	public static final Uri USER_ACTION_TABLE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/userActionTable");
	//版本信息表
	public static final Uri VERSION_INFO_OF_FEEDBACK_TABLE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/version_info_of_feedback");
	//工单退单原因表
	public static final Uri CLOSE_TASK_TABLE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/closeTaskReasonTable");
	//崩溃日志表
	public static final Uri CRASH_TABLE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/crash_table");
	// 系统设置表
	public static final Uri SYS_SETTING_TABLE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/sysSettingTable");
	// 值班任务座椅表
	public static final Uri QPI_DUTY_LOCATION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_duty_location");
	// 值班任务任务打卡表
	public static final Uri TASK_DUTY_LOCATION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_duty_location/qpi_task");
	// 二级评估标准
	public static final Uri QPI_SUB_STANDARD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_subStandard");
	//机房管理模块
	//机房
	public static final Uri MACHINE_ROOM_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/machine_room");
	//故障代码
	public static final Uri FAULT_CODE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/fault_code");
	//工程和版本
	public static final Uri PROJECT_AND_VERSION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/project_table/project_version");
	//知识库
	public static final Uri KNOWLEDGE_BASE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/knowledge_base");
	// 设备机房表
	public static final Uri ENGINE_ROOM_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_engine_room");
	// 设备系统
	public static final Uri DEVICE_SYSTEM_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_device_system");
	// 用户条件
	public static final Uri USER_CONDITION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_user_condition");	
	// 人员岗位表
	public static final Uri POST_DETAIL_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/post_detail");
	// BI用户表
	public static Uri BI_USER_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_users");	
	// BI合作同事表
	public static Uri BI_COLLEAGUE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_colleague");		
	// BI附件表
	public static Uri BI_ATTACHMENT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_attachments");	
	// BI明细任务明细表
	public static Uri BI_DETAIL_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_detail");
	// BI任务问题表
	public static Uri BI_PROBLEM_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_problem");
	// BI任务问题表类型表
	public static Uri BI_PROBLEM_TYPE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_problemType");
	// BI问题责任单位表
	public static Uri BI_ACCOUNTABILITY_UNIT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_accountabilityUnit");
	// 问题与问题类型连接查询
	public static Uri BI_PROBLEM_AND_TYPE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_problem/bi_problemType");
	//问题与问题类型和住宅连接查询--历史问题
	public static Uri BI_PROBLEM_AND_APARTMENT_AND_TYPE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_problem/bi_apartment/bi_problemType");
	// BI住宅信息表
	public static Uri BI_APARTMENT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_apartment");
	// 住宅信息和任务住宅信息表连接查询
	public static Uri BI_APARTMENT_IN_TASK_INFO_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_apartment/bi_taskApartmentInfo");
	// BI任务住宅信息表
	public static Uri BI_TASK_APARTMENT_INFO_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_taskApartmentInfo");
	// BI任务表
	public static Uri BI_TASK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_task");
	// BI任务住宅信息任务表连接查询
	public static Uri BI_TASK_WITH_INFO_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_taskApartmentInfo/bi_task");
	// BI房型表
	public static Uri BI_HOUSE_TYPE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_houseType");
	// BI图纸坐标表
	public static Uri BI_HOUSE_COORFINATE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_houseCoordinate");
	// BI图纸表
	public static Uri BI_HOUSE_TYPE_IMAGE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_houseTypeImage");
	// BI图纸表与房型表连接查询
	public static Uri BI_HOUSE_TYPE_IMAGE_UNION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_houseTypeImage/bi_houseType");
	// BI紧急程度表
	public static Uri BI_EMERGENCY_DEGREE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_emergencyDegree");
	// BI施工范围表
	public static Uri BI_CONSTRUCT_SCOPE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_constructScope");
	// BI房屋检查项表
	public static Uri BI_HOUSE_CHECK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_houseCheck");	
	// BI工程配置表
	public static Uri BI_PROJECT_CONFIG_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/bi_projectConfig");
	
	// BI检查项表
	public static Uri BI_CHECK_LIST_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/" + BICheckItem.getTableName());
	// BI交付评估检查项表
	public static Uri BI_CHECK_RESULT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/" + BICheckResult.getTableName());
	// 房屋验收信息表
	public static Uri BI_ACCEPTANCE_RESULT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/" + BIAcceptanceResult.getTableName());
	// BI满意度评估表
	public static Uri BI_SATISFACTION_DEGEE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/" + SatisfyInfo.getTableName());
	// 施工质量保证评估表
	public static Uri BI_EVALUATE_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/" + BIEvaluateRecord.getTableName());
	// 施工过程巡查评估表
	public static Uri BI_PATROL_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/" + BIPatrolRecord.getTableName());
	// 水电表记录
	public static Uri BI_METER_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/" + BIMeterRecord.getTableName());

    /**
     * Filled once by the static initializer and then only read through match(). Every CRUD call
     * matches the URI again and switches on the returned code.
     */
    private static final UriMatcher uriMatcher;

	static {

		// NO_MATCH is -1, the code match() returns for the bare authority and for any path not
		// registered below. No case compares against -1, so such URIs reach each switch's default
		// branch.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		// 为UriMatcher添加URI，当判断URI所代表的数据库类型时用到
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_task", TASK_TABLE);
		// Patterns are matched segment by segment against the whole path. qpi_task and
		// qpi_task/qpi_list are therefore separate entries, and registering the shorter one first
		// does not let it swallow the longer one.
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_task/qpi_list", TASK_AND_LIST_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_list/qpi_task", INFO_AND_TASK);
		// A literal segment and a '#' segment can sit under the same parent. The matcher tries the
		// literal text, so qpi_task/distinct reaches TASK_TABLE_DISTINCT while qpi_task/15 reaches
		// TASK_TABLE_ID below.
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_task/distinct", TASK_TABLE_DISTINCT);
		// '#' accepts a segment of digits only. That is what lets the CRUD methods read get(1) as
		// a number: update puts it into the SQL text unquoted, while query and delete quote it.
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_task/#", TASK_TABLE_ID);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_detail", DETAIL_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_detail/#", DETAIL_TABLE_ID);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_users", USERS_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_users/#", USERS_TABLE_ID);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_list", QPI_LIST_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_list/distinct", QPI_LIST_TABLE_DISTINCT);
		// qpi_list/distinct and qpi_list/# coexist the same way as the qpi_task pair above: a
		// non-numeric segment can only reach the literal entry.
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_list/#", QPI_LIST_TABLE_ID);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_attachments", ATTACHMENTS_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_attachments/#", ATTACHMENTS_TABLE_ID);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_version", QPI_VERSION_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_colleague", COLLEAGUE_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "project_table", PROJECT_TABLE);

		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_mission", MISSION_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_mission_detail", MISSION_DETAIL_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_mission/distinct", MISSION_LIST_TABLE_DISTINCT);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "company_task", COMPANY_TASK_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_detail/qpi_task", DETAIL_AND_TASK_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "company_task/distinct", COMPANY_TASK_DISTINCT_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_task/project_table", TASK_AND_PROJECT_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "fix_task_source", FIX_TASK_SOURCE_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "fix_service_type", FIX_SERVICE_TYPE_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "fix_task", FIX_TASK_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "fix_task_detail", FIX_TASK_DETAIL_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "time_change_record_table", TIME_CHANGE_RECORD_TABLE);
		
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "position_table", POSITION_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "problem_type_table", PROBLEM_TYPE_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "leave_request_type_table", LEAVE_REQUEST_TYPE_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "leave_request_table", LEAVE_REQUEST_TABLE);
		//巡检
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "patrol_task/patrol_record", ROUND_TASK_TABLES);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "patrol_task", PATROL_TASK_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "patrol_record", PATROL_RECORD_STAMP);
		
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_user", USER_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_user/distinct", USER_TABLE_DISTINCT);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_definition", DEFINITION_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_sign", SIGN_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_repair_order", REPAIR_ORDER_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_repair_record", REPAIR_RECORD_TABLE);
		// Three segments ending in the literal distinct. The two-segment
		// qpi_repair_order/qpi_definition on the next entry is a different pattern. The exact path
		// decides both DISTINCT and the join type: inner here, left there.
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_repair_order/qpi_definition/distinct", REPAIR_ORDER_TABLE_DISTINCT);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_repair_order/qpi_definition", REPAIR_ORDER_AND_DEFINITION_TABLE);
		// Registered with a five-segment path. A URI must list the tables in exactly this order to
		// reach the joined query. Any other order is NO_MATCH.
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_repair_record/qpi_definition/qpi_repair_order/qpi_action/qpi_satisfaction", REPAIR_ORDER_AND_RECORD_AND_DEFINITION_AND_ACTION_AND_SATISFACTION_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_repair_record/qpi_repair_order", REPAIR_RECORD_AND_ORDER_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_repair_order/#", REPAIR_ORDER_TABLE_ID);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_repair_record/#", REPAIR_RECORD_TABLE_ID);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_repair_record/qpi_cate", REPAIR_RECORD_AND_CATE_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_cate", CATE_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_cate/qpi_cate_project", CATE_WITH_PROJECT_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_service", SERVICE_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_action", ACTION_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_satisfaction", SATISFACTION_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_depart", DEPART_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_city", CITY_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_device_level", DEVICE_LEVEL_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_brand", BRAND_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_device_model", DEVICE_MODEL_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_area", AREA_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "device_table", DEVICE_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "relative_device", RELATIVE_DEVICE_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_infor", EQUIPMENT_INFOR_STAMP);
		// A four-segment path that repeats equipment_task and ends in distinct. It maps to
		// EQUIPMENT_ONE_DISTINCT, whose query joins equipment_infor with itself under two aliases.
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_infor/equipment_task/equipment_task/distinct", EQUIPMENT_ONE_DISTINCT);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_infor/equipment_task/distinct", EQUIPMENT_TWO_DISTINCT);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_task", EQUIPMENT_TASK_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_record", EQUIPMENT_RECORD_STAMP);
		// From here on, several codes (this one, EQUIPMENT_TR_QUERY_STAMP,
		// EQUIPMENT_TASK_INFOR_STAMP, EQUIPMENT_INFOR_INFOR_STAMP and others) are served by query
		// from a caller-supplied FROM clause. The path only selects that mode and documents the
		// tables the caller should name.
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_infor/equipment_task/equipment_record", EQUIPMENT_LINK_QUERY_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_task/equipment_record", EQUIPMENT_TR_QUERY_STAMP);// 设备任务下的设备记录
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_infor/equipment_task", EQUIPMENT_TASK_INFOR_STAMP);// 设备信息下的设备任务
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_infor/equipment_infor", EQUIPMENT_INFOR_INFOR_STAMP);// 设备信息下的设备信息
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipaddr_ruleinfor", EQUIPMENT_ADDR_RULE_STAMP);// 设备位置
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_task/equipaddr_ruleinfor", EQUIPMENT_TASK_ADDRRULE_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "inventory_cate", STORE_INVENTORY_CATE_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "inventory_good", STORE_INVENTORY_GOOD_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "project_good", STORE_PROJECT_GOOD_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "good_order", STORE_GOOD_ORDER_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "building_table", BUILDING_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "location_table", LOCATION_TABLE);
		// inventory_good/project_good is another caller-supplied join. query reads the table
		// expression from selectionArgs[0] and drops the arguments afterwards.
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "inventory_good/project_good", STORE_INVENTORY_PROJECT_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "location_table/equipment_task", EQUIPMENT_LOACTION_TASK_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipstate_infor", EQUIP_STATE_INFOR_STAMP);
		//路线任务
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equiproute_infor", EQUIP_ROUTE_INFOR_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "routeaddr_infor", EQUIP_ROUTE_ADDR_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "routeaddr_infor/equipment_task/location_table", EQUIPMENT_ROUTEADDR_TASK_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_infor/equipment_task/location_table", EQUIPMENT_LOCATION_TASK_INFOR_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "location_table/equipment_infor/equipment_task/equipment_record", EQUIPMENT_LOCATION_TASK_INFOR_RECORD_STAMP);
		// inventory_cate/inventory_cate names the same table twice, as
		// equipment_infor/equipment_infor does above. query expects the self-join text, with
		// whatever aliases it needs, in selectionArgs[0], and adds DISTINCT.
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "inventory_cate/inventory_cate", STORE_CATE_CATE_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "checkObjectTable", CHECK_OBJECT_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "feedback_order", FEEDBACK_ORDER_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "feedback_record", FEEDBACK_RECORD_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "feedback_users", FEEDBACK_USERS_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "feedback_order/qpi_repair_order", FEEDBACK_ORDER_AND_REPAIR_ORDER_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "feedback_order/qpi_repair_order/qpi_repair_record", FEEDBACK_ORDER_REPAIR_ORDER_RECORD_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "sign_type", SIGN_TYPE_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "inspect_task", INSPECT_TASK_STAMP);
		// The inspect joins registered from here (task with device and project, device with
		// record, device with task, record with task, device and project) all use the
		// caller-supplied FROM clause in query.
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "inspect_task/equipment_infor/project_table", INSPECT_LINK_QUERY_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_infor/equipment_record", INSPECT_INFOR_RECORD_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_infor/inspect_task", INSPECT_INFOR_TASK_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "equipment_record/inspect_task/equipment_infor/project_table", RECORD_TASK_DEVICE_PROJECT_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "project_version", INSPECT_PROJECT_VERSION_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "inspect_task/equipment_record/equipment_infor", TASK_RECORD_INFOR_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "inspect_road", INSPECT_ROAD_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "inspect_standard", INSPECT_STANDARD_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "asserts_table", ASSERT_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "checkPointScanTable", CHECK_POINT_SCAN_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_repair_record/qpi_definition", REPAIR_RECORD_AND_DEFINITION);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "store_table", STORE_HOUSE_TABLE_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_mission/qpi_mission_detail", MISSION_TASK_AND_DETAIL);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "inspect_record", INSPECT_RECORD_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "userActionTable", USER_ACTION_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "version_info_of_feedback", VERSION_INFO_OF_FEEDBACK_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "closeTaskReasonTable", CLOSE_TASK_REASON);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "crash_table", CRASH_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "sysSettingTable", SYS_SETTING_TABLE_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "inspect_task/equipment_record", INSPECT_TASK_DEVICE_RECORD);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_repair_record/qpi_attachments", REPAIR_RECORD_AND_ATTACHMENT_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_duty_location", QPI_DUTY_LOCATION_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_duty_location/qpi_task", TASK_DUTY_LOCATION_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "inspect_task/inspect_road", INSPECT_TASK_ROAD_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_subStandard", QPI_SUB_STANDARD_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "machine_room", MACHINE_ROOM_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "fault_code", FAULT_CODE_STAMP);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "project_table/project_version", PROJECT_AND_VERSION_STAMP);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "knowledge_base", KNOWLEDGE_BASE_STAMP);

        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_engine_room", ENGINE_ROOM_TABLE);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_device_system", DEVICE_SYSTEM_TABLE);

		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_user_recent", USER_RECENT_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_user_condition", USER_CONDITION_TABLE);
		uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "post_detail", POST_DETAIL_TABLE);
        // qpi_task/qpi_detail is the reverse of qpi_detail/qpi_task registered earlier. The two
        // codes build left joins driven from opposite tables.
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "qpi_task/qpi_detail", TASK_AND_DETAIL_STAMP);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_users", BI_USER_TABLE);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_attachments", BI_ATTACHMENT_TABLE);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_detail", BI_DETAIL_TABLE);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_problem", BI_PROBLEM_TABLE);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_problemType", BI_PROBLEM_TYPE_TABLE);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_accountabilityUnit", BI_ACCOUNTABILITY_UNIT_TABLE);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_apartment", BI_APARTMENT_TABLE);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_problem/bi_problemType", BI_PROBLEM_AND_TYPE);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_colleague", BI_COLLEAGUE_TABLE);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_task", BI_TASK_TABLE_NAME);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_houseType", BI_HOUSE_TYPE_TABLE_NAME);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_houseTypeImage", BI_HOUSE_TYPE_IMAGE_TABLE_NAME);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_houseCoordinate", BI_HOUSE_COORFINATE_TABLE_NAME);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_taskApartmentInfo", BI_TASK_APARTMENT_INFO_TABLE_NAME);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_apartment/bi_taskApartmentInfo", BI_APARTMENT_AND_TASK_INFO_TABLE_NAME);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_taskApartmentInfo/bi_task", BI_TASK_WITH_INFO_TABLE_NAME);
        // The split literals concatenate at compile time to
        // bi_problem/bi_apartment/bi_problemType, so the pattern is the same as if it were written
        // as one string.
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_problem/"
                + "bi_apartment/bi_problemType", BI_PROBLEM_AND_APARTMENT_AND_TYPE_TABLE);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_houseTypeImage/"
                + "bi_houseType", BI_HOUSE_TYPE_IMAGE_UNION_TABLE);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_emergencyDegree", BI_EMERGENCY_DEGREE_TABLE);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_constructScope", BI_CONSTRUCT_SCOPE_TABLE);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_houseCheck", BI_HOUSE_CHECK_TABLE);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", "bi_projectConfig", BI_PROJECT_CONFIG_TABLE_NAME);
        // These getTableName() calls run when the class is initialized. The same calls build the
        // URIs above and the table names used by query, insert, update, delete and DatabaseHelper,
        // so all of them agree on one string.
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", BICheckItem.getTableName(), BI_CHECK_LIST_TABLE_NAME);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", BICheckResult.getTableName(), BI_CHECK_RESULT_TABLE_NAME);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", BIAcceptanceResult.getTableName(), BI_ACCEPTANCE_RESULT_TABLE_NAME);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", SatisfyInfo.getTableName(), BI_SATISFACTION_DEGEE_TABLE_NAME);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", BIEvaluateRecord.getTableName(), BI_EVALUATE_RECORD_TABLE_NAME);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", BIPatrolRecord.getTableName(), BI_PATROL_RECORD_TABLE_NAME);
        uriMatcher.addURI("torbetro.yongsheng.com.provider.qpiprovider.phone", BIMeterRecord.getTableName(), BI_METER_RECORD_TABLE_NAME);
    }
    /**
     * The handle that query, insert, update, delete and applyBatch all use. onCreate assigns it
     * once, and nothing in the class assigns it again.
     */
    private SQLiteDatabase qpiDB = null;
	/**
	 * Holds the SQLiteOpenHelper that owns the database file. Its getWritableDatabase creates or
	 * upgrades the file before qpiDB is assigned.
	 */
	private DatabaseHelper dbHelper = null;

	/**
	 * Runs when the provider starts. Constructing the helper does no database work.
	 * getWritableDatabase then opens the file and, when needed, runs DatabaseHelper.onCreate or
	 * onUpgrade before it returns. SQLiteOpenHelper reports a file it cannot open by throwing, so
	 * such a failure propagates out of this method rather than producing the false return.
	 */
	@Override
	public boolean onCreate() {
        Context context = getContext();
        this.dbHelper = new DatabaseHelper(context);

        // The assignment and the null test share one expression. qpiDB is set before the result is
        // checked, and a non-null handle reports successful startup.
        if ((qpiDB = dbHelper.getWritableDatabase()) != null) {
            return true;
        }
        return false;
	}

    /**
     * Deletes the database by the same name that DatabaseHelper passes to SQLiteOpenHelper,
     * returning Context.deleteDatabase's result: true when the file was removed.
     */
    public boolean deleteDatabase(Context context) {
        return context.deleteDatabase("qpiDB.db");
    }

	/**
	 * Builds one SELECT through SQLiteQueryBuilder. The switch sets the table or join and the
	 * DISTINCT flag, and may replace the projection, the selection (where), the arguments
	 * (againArgs) or the order (orderBy). The caller's values pass through unchanged unless a case
	 * overrides them. No notification URI is set on the returned cursor. An unmatched URI falls
	 * through the default branch with no table set on the builder.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		getContext();
		// userId and userAccount are read from shared preferences on every call. Several cases
		// below write them into join conditions or WHERE filters so that rows of other users are
		// excluded or not joined.
		String userId = MySPUtilsName.getSP("userId", "");
		String userAccount = MySPUtilsName.getSP("userAccount", "");
		// Working copies. orderBy, where and againArgs start as the caller's values, so a case can
		// override one of them without touching the others. The final builder.query reads only
		// these copies plus projection.
		String orderBy = sortOrder;
		String where = selection;
		String[] againArgs = selectionArgs;
		// Each matched case sets at least the table. The ID cases also add an _id condition with
		// appendWhere. SQLiteQueryBuilder combines that condition with the caller's selection as
		// (appended) AND (selection).
		switch (uriMatcher.match(uri)) {
		case TASK_TABLE: // 获得任务单列表
			builder.setTables("qpi_task");
			// A caller-given sortOrder is kept. Without one, tasks come back in _id order.
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "_id";
			}
			break;
		case TASK_TABLE_DISTINCT:
			// DISTINCT compares whole projected rows. With a null projection every qpi_task column
			// takes part, so only exact duplicate rows collapse.
			builder.setDistinct(true);
			builder.setTables("qpi_task");
			break;
		case USER_CONDITION_TABLE:
			builder.setTables("qpi_user_condition");
			break;
		case POST_DETAIL_TABLE:
			builder.setTables("post_detail");
			break;
		case ENGINE_ROOM_TABLE:
			builder.setTables("qpi_engine_room");
			break;
		case QPI_SUB_STANDARD_STAMP:
			builder.setTables("qpi_subStandard");
			break;
		case DEVICE_SYSTEM_TABLE:
			builder.setTables("qpi_device_system");
			break;
		case KNOWLEDGE_BASE_STAMP:
			builder.setTables("knowledge_base");
			break;
		// qpi_task/42 reaches this case with get(1) equal to "42". Segment 0 is the table path,
		// and the '#' pattern guarantees the id segment is digits.
		case TASK_TABLE_ID:
			builder.setTables("qpi_task");
			builder.appendWhere("_id = ");
			// appendWhereEscapeString writes the segment as a quoted SQL string literal. The
			// condition therefore reads _id = '42', and any caller selection is ANDed to it in
			// parentheses.
			builder.appendWhereEscapeString(uri.getPathSegments().get(1));
			break;
		case TASK_AND_LIST_TABLE: // 上传服务器时获得任务单列表
			builder.setTables("qpi_task,qpi_list");
			// The second setTables replaces the first, so only this INNER JOIN text reaches the
			// query. The qpi_list.userId test sits in the ON clause of an inner join, so a task is
			// returned only when a qpi_list row with its qpiId belongs to the current user. userId
			// is placed between single quotes in the SQL text.
			builder.setTables("qpi_task INNER JOIN qpi_list ON (qpi_task.qpiId=qpi_list.qpiId) AND qpi_list.userId='"
					+ userId + "'");
			// Unlike QPI_LIST_TABLE below, this default orders by qpiCode without casting it to
			// integer.
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "qpi_list.qpiCode asc ";
			}
			// The projection is replaced whatever the caller passed: all qpi_task columns, plus
			// qpiCode and categorySubdivesion from the joined list row.
			projection = new String[] {
					"qpi_task.*",
					"qpi_list.qpiCode",
					"qpi_list.categorySubdivesion"};
			break;
		case DETAIL_TABLE: // 获得巡检记录列表
			builder.setTables("qpi_detail");
			// Same default as TASK_TABLE, written as an explicit null-or-empty test. A caller sort
			// is kept.
			if (sortOrder == null || "".equals(sortOrder)) {
				orderBy = "_id";
			}
			break;
		case DETAIL_TABLE_ID: // 获得一条巡检记录列表
			builder.setTables("qpi_detail");
			// Same _id condition as TASK_TABLE_ID, on qpi_detail: qpi_detail/8 yields _id = '8',
			// combined with any caller selection.
			builder.appendWhere("_id = ");
			builder.appendWhereEscapeString(uri.getPathSegments().get(1));
			if (sortOrder == null || "".equals(sortOrder)) {
				orderBy = "_id";
			}
			break;
		case USERS_TABLE: // 获得用户列表
			builder.setTables("qpi_users");
			if (sortOrder == null || "".equals(sortOrder)) {
				orderBy = "_id";
			}
			break;
		case USERS_TABLE_ID:
			builder.setTables("qpi_users");
			builder.appendWhere("_id = ");
			// qpi_users rows can be read by id through this case, but delete and update have no
			// USERS_TABLE_ID case, so single-row writes go through USERS_TABLE with a selection.
			builder.appendWhereEscapeString(uri.getPathSegments().get(1));
			if (sortOrder == null || "".equals(sortOrder)) {
				orderBy = "_id";
			}
			break;
		case COLLEAGUE_TABLE: // 获得同事列表
			builder.setTables("qpi_colleague");
			// Colleagues are deduplicated over the projected columns. With a projection of, say,
			// only a name column, two colleagues sharing that name come back once.
			builder.setDistinct(true);
			if (sortOrder == null || "".equals(sortOrder)) {
				orderBy = "_id";
			}
			break;
		case SIGN_TABLE:
			builder.setTables("qpi_sign");
			break;
		case QPI_LIST_TABLE: // 获得表单列表
			builder.setTables("qpi_list");
			if (sortOrder == null || "".equals(sortOrder)) {
				// CAST(qpiCode AS integer) makes codes sort numerically. As text, '10' sorts
				// before '9'; after the cast, 9 comes before 10. A code that does not start with
				// digits casts to 0 and sorts first.
				orderBy = "CAST (qpiCode AS integer)";
			}
			break;
		case QPI_LIST_TABLE_DISTINCT: // 获得表单类型列表
			// DISTINCT over qpi_list is meant to be paired with a narrow projection. Whatever
			// columns the caller selects are compared, so passing one type column yields each type
			// once.
			builder.setDistinct(true);
			builder.setTables("qpi_list");
			if (sortOrder == null || "".equals(sortOrder)) {
				orderBy = "_id";
			}
			break;
		case QPI_LIST_TABLE_ID: // 获得一个表单的详细信息
			builder.setTables("qpi_list");
			builder.appendWhere("_id = ");
			builder.appendWhereEscapeString(uri.getPathSegments().get(1));
			if (sortOrder == null || "".equals(sortOrder)) {
				orderBy = "_id";
			}
			break;
		case ATTACHMENTS_TABLE: // 获得附件列表
			builder.setTables("qpi_attachments");
			// Here the caller's sortOrder is overwritten instead of defaulted, so attachments come
			// back in _id order whatever was requested.
			orderBy = "_id";
			break;
		// DISTINCT with a forced _id order: a caller sort is ignored, and rows equal in every
		// projected column appear once.
		case PROJECT_TABLE:
			builder.setTables("project_table");
			builder.setDistinct(true);
			orderBy = "_id";
			break;
		case ATTACHMENTS_TABLE_ID: // 根据ID获得一个附件
			builder.setTables("qpi_attachments");
			builder.appendWhere("_id = ");
			// Fetches one attachment by id. The condition is quoted as in the other ID cases and
			// ANDed with any caller selection.
			builder.appendWhereEscapeString(uri.getPathSegments().get(1));
			break;
		case QPI_VERSION_TABLE: // 获得版本信息列表
			builder.setTables("qpi_version");
			// Version rows are always read in _id order. A caller sort has no effect on this URI.
			orderBy = "_id";
			break;
		case COMPANY_TASK_TABLE: // 获取子公司任务信息列表
			builder.setTables("company_task");
			// The caller's sort wins when given. Otherwise company tasks come back ascending by
			// companyTaskStartDate.
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "companyTaskStartDate asc";
			}
			break;
		case COMPANY_TASK_DISTINCT_TABLE: // 去重后的子公司任务信息列表
			// The same table and default order as COMPANY_TASK_TABLE, with rows that are equal in
			// every projected column folded together.
			builder.setDistinct(true);
			builder.setTables("company_task");
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "companyTaskStartDate asc";
			}
			break;
		case FIX_TASK_SOURCE_TABLE: // 维修-任务单来源
			builder.setTables("fix_task_source");
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "fixTaskSourceName";
			}
			break;
		case FIX_SERVICE_TYPE_TABLE: // 维修-服务类型
			builder.setTables("fix_service_type");
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "fixServiceTypeName";
			}
			break;
		case FIX_TASK_TABLE: // 维修-任务
			builder.setTables("fix_task");
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				// The default puts the largest fixTaskOperateTime first, the opposite direction
				// from the other fix tables' defaults.
				orderBy = "fixTaskOperateTime desc";
			}
			break;
		case FIX_TASK_DETAIL_TABLE: // 维修-任务详情
			builder.setTables("fix_task_detail");
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "fixTaskDetailSubmitTime";
			}
			break;
		case TIME_CHANGE_RECORD_TABLE:
			builder.setTables("time_change_record_table");
			break;
		case POSITION_TABLE:
			builder.setTables("position_table");
			break;
		case PROBLEM_TYPE_TABLE:
			builder.setTables("problem_type_table");
			break;
		case LEAVE_REQUEST_TYPE_TABLE:
			builder.setTables("leave_request_type_table");
			break;
		case LEAVE_REQUEST_TABLE:
			builder.setTables("leave_request_table");
			break;
		case MISSION_TABLE:
			builder.setTables("qpi_mission");
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "missionStartDate asc";
			}
			break;
		case MISSION_DETAIL_TABLE:
			builder.setTables("qpi_mission_detail");
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "missionDetailSubmitTime asc";
			}
			break;
		case MISSION_LIST_TABLE_DISTINCT:
			// Same default order as MISSION_TABLE, with DISTINCT over the projected columns. A
			// one-column projection returns each value once.
			builder.setDistinct(true);
			builder.setTables("qpi_mission");
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "missionStartDate asc";
			}
			break;
		case DETAIL_AND_TASK_TABLE:
			StringBuilder detailTaskBuilder = new StringBuilder();
			// qpi_detail drives a LEFT JOIN to qpi_task on serverTaskId. Details whose task row is
			// missing still appear, with the task columns null.
			detailTaskBuilder.append("qpi_detail").append(" LEFT JOIN ")
			.append("qpi_task").append(" ON (")
			.append("qpi_detail").append(".serverTaskId=")
			.append("qpi_task").append(".serverTaskId)");
			builder.setTables("qpi_detail,qpi_task");
			// The comma list passed just before is replaced. Only this join text is used as the
			// FROM clause.
			builder.setTables(detailTaskBuilder.toString());
			// The projection is fixed: every detail column plus five task columns. The caller's
			// projection is discarded.
			projection = new String[] { "qpi_detail.*", "qpi_task.taskFrom", "qpi_task.qpiId",
					"qpi_task.taskCompanyScore", "qpi_task.domain", "qpi_task.category" };
			// Overwrites any caller sort, so details always come back in ascending submitTime.
			orderBy = "qpi_detail.submitTime asc";// 按时间升序排列
			break;
		case TASK_AND_DETAIL_STAMP:
			StringBuilder taskDetailBuilder = new StringBuilder();
			// qpi_task drives this LEFT JOIN, so tasks with no detail appear once with null detail
			// columns, and a task with three details appears three times.
			taskDetailBuilder.append("qpi_task").append(" LEFT JOIN ")
			.append("qpi_detail").append(" ON (")
			.append("qpi_detail").append(".serverTaskId=")
			.append("qpi_task").append(".serverTaskId)");
			builder.setTables("qpi_task,qpi_detail");
			// The projection and order stay the caller's. With a null projection SQLite returns
			// the columns of both tables, including serverTaskId from each.
			builder.setTables(taskDetailBuilder.toString());
			break;
		case TASK_AND_PROJECT_TABLE:
			StringBuilder taskProjectBuilder = new StringBuilder();
			// The INNER JOIN matches qpi_task.project against project_table.projectId. Tasks whose
			// project has no project_table row are left out.
			taskProjectBuilder.append("qpi_task").append(" INNER JOIN ")
			.append("project_table").append(" ON(")
			.append("qpi_task").append(".project=")
			.append("project_table").append(".projectId)");
			builder.setTables("qpi_task,project_table");
			builder.setTables(taskProjectBuilder.toString());
			// Both tables' columns are returned in full, and the caller's projection is ignored.
			// The sort below is likewise forced to ascending task submitTime.
			projection = new String[] { "qpi_task.*", "project_table.*" };
			orderBy = "qpi_task.submitTime asc";// 按时间升序排列
			break;
		case ROUND_TASK_TABLES:
			builder.setTables("patrol_task,patrol_record");
			// The FROM clause comes from selectionArgs[0], replacing the two-table list set just
			// before. selectionArgs must be non-null with at least one element, or this line
			// throws before any SQL runs.
			builder.setTables(selectionArgs[0].toString());
			// The forced projection reads record columns through the alias r, so the FROM text in
			// selectionArgs[0] must define r. patrol_task columns come through unaliased.
			projection = new String[] { "patrol_task.*", "r.recordId", "r.submitTime", "r.patrolStatus",
					"r.patrolDetail", "r.receiptsId", "r.followId", "r.followName" };
			// The arguments are cleared because selectionArgs[0] was spent on the table
			// expression. The selection then runs with no bound arguments, so its values must be
			// written into the text.
			againArgs = null;
			break;
		case PATROL_RECORD_STAMP:
			builder.setTables("patrol_record");
			break;
		case PATROL_TASK_STAMP:
			builder.setTables("patrol_task");
			break;
		case SERVICE_TABLE:
			builder.setTables("qpi_service");
			break;
		case USER_TABLE:
			builder.setTables("qpi_user");
			break;
		case USER_TABLE_DISTINCT:
			builder.setDistinct(true);
			// DISTINCT over qpi_user, meant for narrow projections. It returns each distinct
			// combination of the requested columns once.
			builder.setTables("qpi_user");
			break;
		case DEPART_TABLE:
			builder.setTables("qpi_depart");
			break;
		case USER_RECENT_TABLE:
			StringBuilder recentUserBuilr = new StringBuilder();
			// A recent row matches a user when the userId and userType are equal and the
			// projectIds are equal, or the user's projectId list contains the recent projectId
			// framed by commas. With the user's projectId ",12,34," a recent projectId of 34
			// matches through the LIKE. With "12,34,56", only 34 has a comma on both sides, so 12
			// and 56 match only by exact equality.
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
			// Only this second setTables matters. The comma list just before is replaced, and the
			// projection, selection and order stay the caller's.
			builder.setTables(recentUserBuilr.toString());
			break;
		case DEFINITION_TABLE:
			builder.setTables("qpi_definition");
			break;
		case REPAIR_ORDER_TABLE:
			builder.setTables("qpi_repair_order");
			break;
		case ACTION_TABLE:
			builder.setTables("qpi_action");
			break;
		case SATISFACTION_TABLE:
			builder.setTables("qpi_satisfaction");
			break;
		case REPAIR_RECORD_TABLE:
			builder.setTables("qpi_repair_record");
			break;
		case REPAIR_ORDER_TABLE_DISTINCT:
			// DISTINCT applies to the caller's projection. With a null projection, duplicates
			// collapse only when whole joined rows repeat.
			builder.setDistinct(true);
			StringBuilder sb = new StringBuilder();
			// The INNER JOIN on receiptState = definitionId drops orders whose receiptState has no
			// definition row.
			sb.append("qpi_repair_order").append(" INNER JOIN ")
			.append("qpi_definition").append(" ON (")
			.append("qpi_repair_order").append(".receiptState=")
			.append("qpi_definition").append(".definitionId)");
			builder.setTables("qpi_repair_order,qpi_definition");
			builder.setTables(sb.toString());
			break;
		case REPAIR_ORDER_AND_DEFINITION_TABLE:
			StringBuilder orderDefinitionBuilder = new StringBuilder();
			// Two LEFT JOINs keep every repair order. Definition columns are null when
			// receiptState has no match. deviceCode is null when no equipment_infor row shares the
			// order's deviceId. If several equipment_infor rows share a deviceId, the order
			// repeats once for each of them.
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
			// Newest submitDate comes first unless the caller passes a sort. The projection below
			// replaces the caller's in every case.
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "qpi_repair_order.submitDate desc";
			}
			projection = new String[] { 
					"qpi_repair_order.*",
					"qpi_definition.*",
					"equipment_infor.deviceCode"
			};
			break;
		case REPAIR_RECORD_AND_DEFINITION:
			StringBuilder recordDefinitionBuilder = new StringBuilder();
			// Records whose receiptState has no definition still appear, with null definition
			// columns.
			recordDefinitionBuilder.append("qpi_repair_record").append(" LEFT JOIN ")
			.append("qpi_definition").append(" ON (")
			.append("qpi_repair_record").append(".receiptState=")
			.append("qpi_definition").append(".definitionId)");
			builder.setTables("qpi_repair_record,qpi_definition");
			builder.setTables(recordDefinitionBuilder.toString());
			// The caller's sortOrder is discarded, so records always come back by descending
			// submitDate.
			orderBy = "qpi_repair_record.submitDate desc";
			break;
		case REPAIR_RECORD_AND_ATTACHMENT_TABLE:
			StringBuilder recordAttachmentBuilder = new StringBuilder();
			// The INNER JOIN links a repair record to each attachment whose serverTaskDetailId
			// equals the record's repairRecordId. A record with three attachments yields three
			// rows, and a record with none yields none.
			recordAttachmentBuilder.append("qpi_repair_record").append(" INNER JOIN ")
			.append("qpi_attachments").append(" ON (")
			.append("qpi_repair_record").append(".repairRecordId=")
			.append("qpi_attachments").append(".serverTaskDetailId)");
			builder.setTables("qpi_repair_record,qpi_attachments");
			builder.setTables(recordAttachmentBuilder.toString());
			break;
		case REPAIR_RECORD_AND_CATE_TABLE:
			StringBuilder recordCateBuilder = new StringBuilder();
			// Records join qpi_cate through thirdCateId. Records whose thirdCateId has no category
			// row are dropped from the result.
			recordCateBuilder.append("qpi_repair_record").append(" INNER JOIN ")
			.append("qpi_cate").append(" ON (")
			.append("qpi_repair_record").append(".thirdCateId=")
			.append("qpi_cate").append(".cateId)");
			builder.setTables("qpi_repair_record,qpi_cate");
			builder.setTables(recordCateBuilder.toString());
			break;
		case REPAIR_ORDER_AND_RECORD_AND_DEFINITION_AND_ACTION_AND_SATISFACTION_TABLE:
			StringBuilder availableOrderInfoBuilder = new StringBuilder();
			// The query is rooted at qpi_repair_record. Definition, action and satisfaction are
			// LEFT JOINs and may be null, but the INNER JOIN to qpi_repair_order drops records
			// whose repairOrderId has no order.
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
			// Only a null sortOrder gets this default; an empty string is passed on as is. The
			// default orders records by sortNum, then by submitDate.
			if (sortOrder == null) {
				orderBy = "qpi_repair_record.sortNum asc ,qpi_repair_record.submitDate asc";
			}
			// The default projection applies only when the caller passes none. It lists named
			// order and definition columns first, then the action, satisfaction and record
			// columns.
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
		case REPAIR_RECORD_AND_ORDER_TABLE:
			StringBuilder repairRecordAndRepairOrder = new StringBuilder();
			// This INNER JOIN keeps only records that have an order. The caller's projection and
			// order are both replaced: all order columns, then all record columns, ascending by
			// record submitDate.
			repairRecordAndRepairOrder.append("qpi_repair_record").append(" INNER JOIN ")
			.append("qpi_repair_order").append(" ON (")
			.append("qpi_repair_record").append(".repairOrderId=")
			.append("qpi_repair_order").append(".repairOrderId)");
			builder.setTables("qpi_repair_record,qpi_repair_order");
			builder.setTables(repairRecordAndRepairOrder.toString());
			projection = new String[] { "qpi_repair_order.*", "qpi_repair_record.*" };
			orderBy = "qpi_repair_record.submitDate asc";// 按时间升序排列
			break;
		case CATE_TABLE:
			builder.setTables("qpi_cate");
			// When the selection is empty or lacks the text userId (a case-sensitive substring
			// test), the current user's filter is added. For userId u1, a null selection becomes
			// userId='u1', and cateLevel=2 becomes cateLevel=2 AND userId='u1'.
			if (PublicFunctions.isStringNullOrEmpty(selection)
					|| !selection.contains("userId")) {
				String whereString = "";
				if (!PublicFunctions.isStringNullOrEmpty(selection)) {
					whereString = selection + " AND ";
				}
				where = whereString + "userId='" + userId + "'";
			}
			break;
		case CATE_WITH_PROJECT_TABLE:
			StringBuilder projectTableBuffer = new StringBuilder();
			// Link rows drive a LEFT JOIN to qpi_cate on cateId. By default the result is sorted
			// by category name.
			projectTableBuffer.append("qpi_cate_project").append(" LEFT JOIN ")
			.append("qpi_cate").append(" ON (")
			.append("qpi_cate_project").append(".cateId=")
			.append("qpi_cate").append(".cateId)");
			builder.setTables("qpi_cate_project,qpi_cate");
			builder.setTables(projectTableBuffer.toString());
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "qpi_cate.cateName asc";
			}
			// qpi_cate_project.* and qpi_cate.* are used only when the caller gives no projection.
			if (projection == null) {
				projection = new String[] { "qpi_cate_project.*", "qpi_cate.*" };
			}
			// The filter covers both tables. A link row whose category is missing has a null
			// qpi_cate.userId, which fails the comparison, so the WHERE removes it even though the
			// LEFT JOIN kept it.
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
		// City lookups are deduplicated over the projected columns and, by default, sorted by
		// province and then name, both descending.
		case CITY_TABLE:
			builder.setTables("qpi_city");
			builder.setDistinct(true);
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "cityProvince desc, cityName desc";
			}
			break;
		case DEVICE_LEVEL_TABLE:
			// The device level, brand, model and area cases share one shape: DISTINCT over the
			// caller's columns and a default descending sort on the name column.
			builder.setTables("qpi_device_level");
			builder.setDistinct(true);
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "deviceLevelName desc";
			}
			break;
		case BRAND_TABLE:
			builder.setTables("qpi_brand");
			builder.setDistinct(true);
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "brandName desc";
			}
			break;
		case DEVICE_MODEL_TABLE:
			builder.setTables("qpi_device_model");
			builder.setDistinct(true);
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "deviceModelName desc";
			}
			break;
		case AREA_TABLE:
			builder.setTables("qpi_area");
			builder.setDistinct(true);
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "areaName desc";
			}
			break;
		case EQUIPMENT_INFOR_STAMP:
			builder.setTables("equipment_infor");
			break;
		case EQUIPMENT_ONE_DISTINCT:
			builder.setDistinct(true);
			StringBuilder recordRouteList = new StringBuilder();
			// equipment_one is the main row. equipment_task rows whose parentId equals its
			// deviceId join to it, and equipment_two is the equipment_infor row whose deviceId
			// equals equipment_one.parentId. Both joins are inner, so rows without a task child or
			// without that parent row are dropped.
			recordRouteList.append("equipment_infor equipment_one").append(" INNER JOIN ")
			.append("equipment_task").append(" ON (")
			.append(" equipment_one").append(".deviceId=")
			.append("equipment_task").append(".parentId)")
			.append(" INNER JOIN ")
			.append("equipment_infor equipment_two").append(" ON (")
			.append(" equipment_one").append(".parentId=")
			.append(" equipment_two").append(".deviceId)");
			// The table list passed first is replaced. Only the aliased join text built above is
			// queried.
			builder.setTables("equipment_infor,equipment_task,equipment_task");
			builder.setTables(recordRouteList.toString());
			break;
		case EQUIPMENT_TWO_DISTINCT:
			builder.setDistinct(true);
			StringBuilder deviceTaskList = new StringBuilder();
			// This is the two-table form: equipment_infor rows paired with the equipment_task rows
			// that name them as parentId, with DISTINCT over the caller's columns.
			deviceTaskList.append("equipment_infor").append(" INNER JOIN ")
			.append("equipment_task").append(" ON (")
			.append("equipment_infor").append(".deviceId=")
			.append("equipment_task").append(".parentId)");
			builder.setTables("equipment_infor,equipment_task");
			builder.setTables(deviceTaskList.toString());
			break;
		case EQUIPMENT_TASK_STAMP:
			builder.setTables("equipment_task");
			break;
		case EQUIPMENT_RECORD_STAMP:
			builder.setTables("equipment_record");
			break;
		case EQUIPMENT_LINK_QUERY_STAMP:
			builder.setTables("equipment_infor,equipment_task,equipment_record");
			// The caller passes the three-table join text in selectionArgs[0], and the selection
			// runs without bound arguments.
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case EQUIPMENT_TR_QUERY_STAMP:
			builder.setTables("equipment_task,equipment_record");
			// Same contract as EQUIPMENT_LINK_QUERY_STAMP. The FROM text is supplied by the
			// caller, and the arguments are cleared after use.
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case DEVICE_TABLE:
			builder.setTables("device_table");
			builder.setDistinct(true);
			break;
		case RELATIVE_DEVICE_TABLE:
			builder.setTables("relative_device");
			builder.setDistinct(true);
			break;
		case EQUIPMENT_TASK_INFOR_STAMP:
			builder.setTables("equipment_infor,equipment_task");
			builder.setTables(selectionArgs[0].toString());
			// The caller's join text is combined with DISTINCT, so repeated combinations of the
			// projected columns come back once.
			builder.setDistinct(true);
			againArgs = null;
			break;
		case EQUIPMENT_INFOR_INFOR_STAMP:
			builder.setTables("equipment_infor,equipment_infor");
			// The caller's FROM text must alias the two uses of equipment_infor, since the table
			// appears twice.
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case EQUIPMENT_ADDR_RULE_STAMP:
			builder.setTables("equipaddr_ruleinfor");
			break;
		case EQUIPMENT_TASK_ADDRRULE_STAMP:
			builder.setTables("equipment_task,equipaddr_ruleinfor");
			// Joined rule lookups follow the same caller-supplied FROM contract as the other
			// equipment joins.
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case STORE_INVENTORY_CATE_STAMP:
			builder.setTables("inventory_cate");
			break;
		case STORE_INVENTORY_GOOD_STAMP:
			builder.setTables("inventory_good");
			break;
		case STORE_PROJECT_GOOD_STAMP:
			builder.setTables("project_good");
			break;
		case STORE_GOOD_ORDER_STAMP:
			builder.setTables("good_order");
			break;
		case BUILDING_TABLE:
			builder.setTables("building_table");
			// DISTINCT is applied to buildings with the caller's order. Writes through the same
			// code go to building_table directly.
			builder.setDistinct(true);
			break;
		case LOCATION_TABLE:
			builder.setTables("location_table");
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				// Locations default to ascending locationName when no sort is given.
				orderBy = "locationName ASC ";
			}
			break;
		case STORE_INVENTORY_PROJECT_STAMP:
			builder.setTables("inventory_good,project_good");
			// The caller supplies the goods join text. No argument placeholders can be bound in
			// the selection afterwards.
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case EQUIPMENT_LOACTION_TASK_STAMP:
			builder.setTables("location_table,equipment_task");
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case EQUIP_STATE_INFOR_STAMP:
			builder.setTables("equipstate_infor");
			break;
		case EQUIP_ROUTE_INFOR_STAMP:
			builder.setTables("equiproute_infor");
			break;
		case EQUIP_ROUTE_ADDR_STAMP:
			builder.setTables("routeaddr_infor");
			break;
		case EQUIPMENT_ROUTEADDR_TASK_STAMP:
			builder.setTables("routeaddr_infor,equipment_task,location_table");
			// The three-table route, task and location join is given by the caller in
			// selectionArgs[0].
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case EQUIPMENT_LOCATION_TASK_INFOR_STAMP:
			builder.setTables("equipment_task,equipment_infor,location_table");
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case EQUIPMENT_LOCATION_TASK_INFOR_RECORD_STAMP:
			builder.setTables("location_table,equipment_infor,equipment_task,equipment_record");
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case STORE_CATE_CATE_STAMP:
			builder.setTables("inventory_cate,inventory_cate");
			builder.setDistinct(true);
			// DISTINCT is set before the table is replaced by the caller's self-join text. The
			// order of these two calls has no effect, since both only record state on the builder.
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case INFO_AND_TASK: // 点巡检表关联当前用户未关闭的任务
			// Quotes in userAccount are doubled, so the account stays one SQL string literal: a'b
			// becomes 'a''b'. NOT IN alone yields NULL for a NULL taskCloseStatus, which is why an
			// explicit IS NULL branch lets such open tasks match.
			String taskCondition = " AND qpi_task.status= '1' AND qpi_task.userAccount= '"
					+ userAccount.replace("'", "''")
					+ "' AND (qpi_task.taskCloseStatus NOT IN ( '1','2' ) OR qpi_task.taskCloseStatus IS NULL )";
			builder.setTables("qpi_list,qpi_task");
			// All conditions sit in the ON clause of the LEFT JOIN, including the one on
			// qpi_list.userId. They only decide which task rows attach. No qpi_list row is removed
			// by them, and lists with no open task come back with null task columns.
			builder.setTables("qpi_list LEFT JOIN qpi_task ON (qpi_task.qpiId=qpi_list.qpiId) AND qpi_list.userId='"
					+ userId + "'" + taskCondition);
			// DISTINCT matters because the projection below keeps only list columns. A list joined
			// to three open tasks would otherwise come back three times.
			builder.setDistinct(true);
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				// SQLite treats NULL as smaller than any value, so in descending order lists with
				// no joined task sort after those with one. Ties are broken by qpiCode.
				orderBy = "qpi_task.serverTaskId desc, qpi_list.qpiCode asc ";
			}
			// The caller's projection is replaced with every qpi_list column, so no task column is
			// ever returned through this URI.
			projection = new String[] { "qpi_list.*" };
			break;
		case CHECK_OBJECT_TABLE:
			builder.setTables("checkObjectTable");
			builder.setDistinct(true);
			break;
		case FEEDBACK_ORDER_TABLE:
			builder.setTables("feedback_order");
			break;
		case FEEDBACK_RECORD_TABLE:
			builder.setTables("feedback_record");
			break;
		case FEEDBACK_USERS_TABLE:
			builder.setTables("feedback_users");
			break;
		case FEEDBACK_ORDER_AND_REPAIR_ORDER_TABLE:
			StringBuilder feedbackRodListBuiler = new StringBuilder();
			// The INNER JOIN keeps only feedback orders whose repairOrderId has an order. The
			// projection is forced to both tables' full columns.
			feedbackRodListBuiler.append("feedback_order").append(" INNER JOIN ")
			.append("qpi_repair_order").append(" ON (")
			.append("feedback_order").append(".repairOrderId=")
			.append("qpi_repair_order").append(".repairOrderId)");
			builder.setTables("feedback_order,qpi_repair_order");
			builder.setTables(feedbackRodListBuiler.toString());
			projection = new String[] { "feedback_order.*", "qpi_repair_order.*" };
			break;
		case FEEDBACK_ORDER_REPAIR_ORDER_RECORD_TABLE:
			StringBuilder feedbackRecordList = new StringBuilder();
			feedbackRecordList.append("feedback_order").append(" INNER JOIN ")
			.append("qpi_repair_order").append(" ON (")
			.append("feedback_order").append(".repairOrderId=")
			.append("qpi_repair_order").append(".repairOrderId)")
			.append(" INNER JOIN ")
			.append("qpi_repair_record").append(" ON (")
			.append("qpi_repair_order").append(".repairOrderId=")
			.append("qpi_repair_record").append(".repairOrderId)");
			// The string passed here is replaced on the next line. Only the two-join text built
			// above is queried.
			builder.setTables("feedback_order,qpi_repair_orderqpi_repair_record");
			builder.setTables(feedbackRecordList.toString());
			// With the projection limited to record columns, DISTINCT folds the copies that appear
			// when several feedback orders point at the same repair order.
			builder.setDistinct(true);
			projection = new String[] { "qpi_repair_record.*" };
			break;
		case INSPECT_TASK_ROAD_STAMP:
			StringBuilder punchrecordList = new StringBuilder();
			// A task with no road row appears once with null road columns. DISTINCT folds repeated
			// projected rows when a task has several identical road entries.
			punchrecordList.append("inspect_task")
			.append(" LEFT JOIN ")
			.append("inspect_road").append(" ON (")
			.append("inspect_task").append(".taskId=")
			.append("inspect_road").append(".taskId)");
			builder.setDistinct(true);
			builder.setTables("inspect_task,inspect_road");
			builder.setTables(punchrecordList.toString());
			break;
		case SIGN_TYPE_TABLE:
			builder.setTables("sign_type");
			break;
		case INSPECT_LINK_QUERY_STAMP:
			builder.setTables("inspect_task,equipment_infor,project_table");
			// The inspect joins from here follow the caller-supplied FROM contract:
			// selectionArgs[0] is the table text, and the selection runs unbound.
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case INSPECT_INFOR_RECORD_STAMP:
			builder.setTables("equipment_infor,equipment_record");
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case INSPECT_INFOR_TASK_STAMP:
			builder.setTables("equipment_infor,inspect_task");
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case RECORD_TASK_DEVICE_PROJECT_STAMP:
			builder.setTables("equipment_record,inspect_task,equipment_infor,project_table");
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case INSPECT_TASK_STAMP:
			builder.setTables("inspect_task");
			break;
		case INSPECT_PROJECT_VERSION_STAMP:
			builder.setTables("project_version");
			// Project versions are deduplicated over the caller's columns. Writes through this
			// code go to project_version directly.
			builder.setDistinct(true);
			break;
		case TASK_RECORD_INFOR_STAMP:
			builder.setTables("inspect_task,equipment_record,equipment_infor");
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case INSPECT_ROAD_STAMP:
			builder.setTables("inspect_road");
			builder.setDistinct(true);
			break;
		case INSPECT_STANDARD_STAMP:
			builder.setTables("inspect_standard");
			builder.setDistinct(true);
			break;
		case CHECK_POINT_SCAN_TABLE:
			builder.setTables("checkPointScanTable");
			builder.setDistinct(true);
			break;
		case ASSERT_TABLE:
			builder.setTables("asserts_table");
			builder.setDistinct(true);
			break;
		case STORE_HOUSE_TABLE_STAMP:
			builder.setTables("store_table");
			break;
		case MISSION_TASK_AND_DETAIL:
			StringBuilder missionBuilder = new StringBuilder();
			// Missions drive a LEFT JOIN to their details on missionId. Missions without details
			// appear with null detail columns, and DISTINCT folds duplicate projected rows.
			missionBuilder.append("qpi_mission").append(" LEFT JOIN ")
			.append("qpi_mission_detail").append(" ON (")
			.append("qpi_mission").append(".missionId=")
			.append("qpi_mission_detail").append(".missionId)");
			builder.setDistinct(true);
			builder.setTables("qpi_mission,qpi_mission_detail");
			builder.setTables(missionBuilder.toString());
			break;
		case INSPECT_RECORD_STAMP:
			builder.setTables("inspect_record");
			break;
		case USER_ACTION_STAMP:
			builder.setTables("userActionTable");
			break;
		case VERSION_INFO_OF_FEEDBACK_TABLE:
			builder.setTables("version_info_of_feedback");
			break;
		case CLOSE_TASK_REASON:
			builder.setTables("closeTaskReasonTable");
			break;
		case SYS_SETTING_TABLE_STAMP:
			builder.setTables("sysSettingTable");
			break;
		case INSPECT_TASK_DEVICE_RECORD:
			builder.setTables("inspect_task,equipment_record");
			builder.setTables(selectionArgs[0].toString());
			againArgs = null;
			break;
		case QPI_DUTY_LOCATION_STAMP:
			builder.setTables("qpi_duty_location");
			break;
		case TASK_DUTY_LOCATION_STAMP:
			StringBuilder dutyTaskBuilder = new StringBuilder();
			// Duty locations match tasks on four pairs at once: qpiId, userAccount, projectId, and
			// positionId against taskPositionId. A row missing any one of the four matches is
			// dropped by the INNER JOIN.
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
		case MACHINE_ROOM_STAMP:
			builder.setTables("machine_room");
			break;
		case FAULT_CODE_STAMP:
			builder.setTables("fault_code");
			break;
		// There is no join condition here. SQLite forms the cross product of project_table and
		// project_version, so 3 projects and 4 versions give 12 rows unless the caller's selection
		// relates them.
		case PROJECT_AND_VERSION_STAMP:
			builder.setTables("project_table,project_version");
			break;
		case BI_PROBLEM_AND_TYPE: // 装修问题表和问题点库表关联查询
			StringBuilder punchbiList = new StringBuilder();
			// bi_problem and bi_problemType are joined on problemLibraryId. Problems whose type is
			// missing are dropped, and the join text is wrapped in parentheses as a whole.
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
			// The filter is added only when the selection lacks the exact text
			// bi_problemType.userId. A selection that names some other userId column still gets
			// the type filter appended.
			if(PublicFunctions.isStringNullOrEmpty(selection)
					|| !selection.contains("bi_problemType.userId")){
				where = "";
				// whereString gets a leading AND only when a selection exists. For user u1 it
				// becomes " AND bi_problemType.userId='u1'", or the bare test when there is no
				// selection.
				String whereString = "";
				if (!PublicFunctions.isStringNullOrEmpty(selection)) {
					whereString = whereString + " AND ";
				}
				whereString = whereString + "bi_problemType.userId='" + userId + "'";
				// A caller needing grouping writes GROUP BY into the selection text, since the
				// final query passes null for groupBy. The search is case-insensitive because the
				// selection is upper-cased before indexOf.
				int allIndexOf=-1;
				where=selection;
				if(PublicFunctions.isStringNullOrEmpty(where)){
					where="";
				}else{
					allIndexOf=selection.toUpperCase().indexOf("GROUP BY");
				}
				if (allIndexOf>-1) {
					// The filter is spliced in front of the last ')' that precedes GROUP BY.
					// Selection "(a=1) GROUP BY b" has GROUP BY at index 6 and its last ')' before
					// it at 4, giving "(a=1 AND bi_problemType.userId='u1') GROUP BY b". If there
					// is no ')' before GROUP BY, where stays the caller's selection and no filter
					// is added.
					int index=where.substring(0, allIndexOf).lastIndexOf(")");
					if (index>-1) {
						where=where.substring(0, index)+whereString+where.substring(index);	
					}
				}else{
					// Without GROUP BY, the whole selection is parenthesized first. "a=1 OR b=2"
					// becomes "(a=1 OR b=2) AND bi_problemType.userId='u1'", so the filter holds
					// for both branches. An empty selection leaves just the bare test.
					if(!PublicFunctions.isStringNullOrEmpty(where)){
						where="("+where+")";
					}
					where=where+whereString;
				}
			}
			// Only a null sortOrder gets the default of newest biProblemSubmitTime first; an empty
			// string is kept.
			if(sortOrder == null){
				orderBy = "bi_problem.biProblemSubmitTime DESC";
			}
			break;
		case BI_HOUSE_COORFINATE_TABLE_NAME:
			builder.setTables("bi_houseCoordinate");
			// The empty branch leaves where equal to the caller's selection when it already
			// contains userId. Otherwise the same GROUP BY-aware splice as BI_PROBLEM_AND_TYPE
			// adds an unqualified userId test for the current user.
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
		case BI_HOUSE_CHECK_TABLE:
			builder.setTables("bi_houseCheck");
			// The same userId handling as bi_houseCoordinate: add the current user's test unless
			// the selection already mentions userId, splicing it ahead of any GROUP BY.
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
		case BI_CONSTRUCT_SCOPE_TABLE: // 装修阶段
			builder.setTables("bi_constructScope");
			break;
		case BI_EMERGENCY_DEGREE_TABLE: // 紧急程度表
			builder.setTables("bi_emergencyDegree");
			break;
		case BI_HOUSE_TYPE_IMAGE_UNION_TABLE: // 户型图和户型关联查询
			StringBuilder houseTypeListBuilder = new StringBuilder();
			// Images drive a LEFT JOIN to house types on houseTypeId, so an image whose type is
			// missing still appears with null type columns.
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
		case BI_PROBLEM_AND_APARTMENT_AND_TYPE_TABLE: // 装修问题处理表
			builder.setTables("bi_problem,bi_apartment,bi_problemType");
			// bi_problem drives both LEFT JOINs. The two userId tests sit in the ON clause of the
			// join to bi_apartment, so they decide which apartment attaches to a problem, not
			// which problems are returned.
			builder.setTables("bi_problem LEFT JOIN bi_apartment ON (bi_problem.biProblemApartmentId=bi_apartment.biApartmentId AND bi_problem.biProblemUserId='"
					+ userId
					+ "' AND bi_apartment.biApartmentUserId='"
					+ userId
					+ "') LEFT JOIN bi_problemType ON (bi_problem.problemLibraryId=bi_problemType.problemLibraryId)");
			// The default projection also gives the problem's roomPartId a second, unambiguous
			// name, problemRoomPartId, that does not depend on how the star columns are named.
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
				// The filter is grouped in parentheses so that its OR stays inside. With a
				// selection, whereString reads " AND (bi_problemType.userId='u1' OR
				// bi_problemType.problemLibraryId IS NULL)".
				whereString = whereString + "(";
				whereString = whereString + "bi_problemType.userId='" + userId + "'";
				// The IS NULL branch keeps problems with no matching type. After the LEFT JOIN
				// their type columns are null, and a userId comparison alone would remove them.
				whereString = whereString + " OR bi_problemType.problemLibraryId IS NULL)";
				int allIndexOf=-1;
				
				if(PublicFunctions.isStringNullOrEmpty(selection)){
					where="";
				}else{
					allIndexOf=selection.toUpperCase().indexOf("GROUP BY");
				}
				// where still holds the caller's selection, copied before the switch, so the GROUP
				// BY splice and the parenthesizing work on it as in the other BI cases.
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
		case BI_TASK_TABLE_NAME: // 任务表
			builder.setTables("bi_task");
			break;
		case BI_HOUSE_TYPE_TABLE_NAME: // 户型表
			builder.setTables("bi_houseType");
			break;
		case BI_HOUSE_TYPE_IMAGE_TABLE_NAME: // 户型图表
			builder.setTables("bi_houseTypeImage");
			break;
		case BI_TASK_APARTMENT_INFO_TABLE_NAME: // 任务-派单表
			builder.setTables("bi_taskApartmentInfo");
			break;
		case BI_TASK_WITH_INFO_TABLE_NAME: // 任务-派单用户信息表
			builder.setTables("bi_taskApartmentInfo,bi_task");
			// Both userId tests are in the ON clause of an INNER JOIN. For an inner join that has
			// the same effect as a WHERE: pairs belonging to other users are not returned.
			builder.setTables("bi_taskApartmentInfo INNER JOIN bi_task ON (bi_taskApartmentInfo.taskId=bi_task.taskId AND bi_taskApartmentInfo.userId='"
					+ userId + "' AND bi_task.userId='" + userId + "')");
			break;
		case BI_APARTMENT_AND_TASK_INFO_TABLE_NAME:
			builder.setTables("bi_apartment,bi_taskApartmentInfo");
			// Apartments pair with their task-apartment rows through biApartmentId. Both sides are
			// limited to the current user inside the inner join, so other users' rows are
			// excluded.
			builder.setTables("bi_apartment INNER JOIN bi_taskApartmentInfo ON (bi_apartment.biApartmentId=bi_taskApartmentInfo.biApartmentId AND bi_taskApartmentInfo.userId='"
					+ userId
					+ "' AND bi_apartment.biApartmentUserId='"
					+ userId + "')");
			break;
		case BI_PROBLEM_TABLE: // 问题表
			builder.setTables("bi_problem");
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				// Problems default to the newest biProblemSubmitTime first when the caller gives
				// no sort.
				orderBy = "biProblemSubmitTime desc";
			}
			break;
		case BI_PROBLEM_TYPE_TABLE: // 问题点库表
			builder.setTables("bi_problemType");
			// The same userId splice as the joined BI cases, using an unqualified userId column
			// because bi_problemType is queried alone.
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
				// The BI tables default to an ID column rather than the _id used by the qpi_
				// tables.
				orderBy = "ID";
			}
			break;
		case BI_DETAIL_TABLE: // 巡检记录表
			builder.setTables("bi_detail");
			if (PublicFunctions.isStringNullOrEmpty(sortOrder)) {
				orderBy = "biDetailSubmitTime";
			}	
			break;
		case BI_USER_TABLE: // 巡检用户表
			builder.setTables("bi_users");
			if(PublicFunctions.isStringNullOrEmpty(sortOrder)){
				orderBy = "ID";
			}
			break;
		case BI_ACCOUNTABILITY_UNIT_TABLE: // 责任单位表
			builder.setTables("bi_accountabilityUnit");
			if(PublicFunctions.isStringNullOrEmpty(sortOrder)){
				orderBy = "ID";
			}
			break;
		case BI_APARTMENT_TABLE: // 装修派单表
			builder.setTables("bi_apartment");
			if(PublicFunctions.isStringNullOrEmpty(sortOrder)){
				orderBy = "ID";
			}
			break;
		case BI_COLLEAGUE_TABLE: // 装修同事表
			builder.setTables("bi_colleague");
			if(PublicFunctions.isStringNullOrEmpty(sortOrder)){
				// Colleagues default to alphabetical userName order rather than ID.
				orderBy = "userName";
			}
			break;
		case BI_ATTACHMENT_TABLE: // 装修巡检附件表
			builder.setTables("bi_attachments");
			if(PublicFunctions.isStringNullOrEmpty(sortOrder)){
				orderBy = "ID";
			}
			break;	
		case BI_PROJECT_CONFIG_TABLE_NAME:
			builder.setTables("bi_projectConfig");
			break;
		case BI_CHECK_LIST_TABLE_NAME:
			// The BI model tables are read as plain tables, with no default sort and no user
			// filter.
			builder.setTables(BICheckItem.getTableName());
			break;
		case BI_CHECK_RESULT_TABLE_NAME:
			builder.setTables(BICheckResult.getTableName());
			break;
		case BI_ACCEPTANCE_RESULT_TABLE_NAME:
			builder.setTables(BIAcceptanceResult.getTableName());
			break;
		case BI_SATISFACTION_DEGEE_TABLE_NAME:
			builder.setTables(SatisfyInfo.getTableName());
			break;
		case BI_EVALUATE_RECORD_TABLE_NAME:
			builder.setTables(BIEvaluateRecord.getTableName());
			break;
		case BI_PATROL_RECORD_TABLE_NAME:
			builder.setTables(BIPatrolRecord.getTableName());
			break;
		case BI_METER_RECORD_TABLE_NAME:
			builder.setTables(BIMeterRecord.getTableName());
			break;
		// An unmatched URI leaves the builder without a table. The query below is still issued
		// with the caller's arguments.
		default:
			break;
		}

		// groupBy and having are passed as null. A caller needing them writes them into the
		// selection, which the user-filter cases above account for by splicing ahead of GROUP BY.
		Cursor c = builder.query(qpiDB, projection, where, againArgs, null, null, orderBy);
		return c;
	}

	/**
	 * Runs a list of operations as one unit. super.applyBatch dispatches each operation to this
	 * provider's insert, update or delete, all of which use qpiDB, so they share the transaction
	 * opened here.
	 */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		// The lock is the caller's list object. Two batches using different lists are not
		// serialized by it, and only concurrent calls passing the same list wait for each other.
		synchronized (operations) {

			// The transaction starts before any operation runs, so a failure in the fifth
			// operation also undoes the first four.
			qpiDB.beginTransaction();
			try {
				ContentProviderResult[] contentProviderResult = super.applyBatch(operations);
				// Marked successful only after super.applyBatch returned, that is, after every
				// operation completed and the results were collected.
				qpiDB.setTransactionSuccessful();
				return contentProviderResult;
			} catch (OperationApplicationException ope) {
				// An OperationApplicationException, for example an operation whose expected row
				// count does not match, returns null instead of rethrowing. The finally block then
				// ends the transaction without success, so the whole batch is rolled back. Callers
				// must read null as a rolled-back batch.
				return null;
			} catch (IndexOutOfBoundsException iobe) {
				// An IndexOutOfBoundsException, such as a back reference to a result that does not
				// exist, is reported the same way: null, with the batch rolled back.
				return null;
			} finally {
				// Runs on every exit. Other exceptions, such as the SQLException that insert
				// throws for a failed row, still propagate, but only after this rollback.
				qpiDB.endTransaction();
			}
		}
	}

	/**
	 * Inserts values as one row into the table the URI names and returns the request URI with the
	 * new row id appended. Inserting into TASK_URI that creates row 7 returns a URI ending in
	 * qpi_task/7, which the matcher routes to TASK_TABLE_ID. Only single-table codes have cases.
	 * Joined, DISTINCT and _ID URIs fall to the default and throw.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id;
		// Codes and tables pair up the same way as in query. When adding a table, its insert case
		// must use the exact name the creation script declares.
		switch (uriMatcher.match(uri)) {
			//巡检-点信息
			case TASK_TABLE: // table qpi_task
				// SQLiteDatabase.insert returns the new rowid, or -1 when the row could not be
				// written.
				id = qpiDB.insert("qpi_task", null, values);
				break;
			// 报告-详细信息
			case DETAIL_TABLE: // table qpi_detail
				id = qpiDB.insert("qpi_detail", null, values);
				break;
			// 报告-用户
			case USERS_TABLE: // table qpi_users
				id = qpiDB.insert("qpi_users", null, values);
				break;
			// 报告-列表（报告，巡检,二维码，报事）
			case QPI_LIST_TABLE: // table qpi_list
				id = qpiDB.insert("qpi_list", null, values);
				break;
			// 报告-附件信息
			case ATTACHMENTS_TABLE: // table qpi_attachments
				id = qpiDB.insert("qpi_attachments", null, values);
				break;
			case QPI_VERSION_TABLE:
				id = qpiDB.insert("qpi_version", null, values);
				break;
			case COLLEAGUE_TABLE: // qpi_colleague
				id = qpiDB.insert("qpi_colleague", null, values);
				break;
			// 项目表
			case PROJECT_TABLE: // project_table
				id = qpiDB.insert("project_table", null, values);
				break;
			case MISSION_TABLE: // qpi_mission
				id = qpiDB.insert("qpi_mission", null, values);
				break;
			case MISSION_DETAIL_TABLE: // qpi_mission_detail
				id = qpiDB.insert("qpi_mission_detail", null, values);
				break;
			case COMPANY_TASK_TABLE: // company_task
				id = qpiDB.insert("company_task", null, values);
				break;
			case FIX_TASK_SOURCE_TABLE:
				id = qpiDB.insert("fix_task_source", null, values);
				break;
			case FIX_SERVICE_TYPE_TABLE:
				id = qpiDB.insert("fix_service_type", null, values);
				break;
			case FIX_TASK_TABLE: // fix_task
				id = qpiDB.insert("fix_task", null, values);
				break;
			case FIX_TASK_DETAIL_TABLE:
				id = qpiDB.insert("fix_task_detail", null, values);
				break;
			case TIME_CHANGE_RECORD_TABLE:
				id = qpiDB.insert("time_change_record_table", null, values);
				break;
			case POSITION_TABLE:
				id = qpiDB.insert("position_table", null, values);
				break;
			case PROBLEM_TYPE_TABLE:
				id = qpiDB.insert("problem_type_table", null, values);
				break;
			case LEAVE_REQUEST_TYPE_TABLE:
				id = qpiDB.insert("leave_request_type_table", null, values);
				break;
			case LEAVE_REQUEST_TABLE:
				id = qpiDB.insert("leave_request_table", null, values);
				break;
			case USER_TABLE:
				id = qpiDB.insert("qpi_user", null, values);
				break;
			case DEFINITION_TABLE:
				id = qpiDB.insert("qpi_definition", null, values);
				break;
			case REPAIR_ORDER_TABLE: // qpi_repair_order
				id = qpiDB.insert("qpi_repair_order", null, values);
				break;
			case REPAIR_RECORD_TABLE: // qpi_repair_record
				id = qpiDB.insert("qpi_repair_record", null, values);
				break;
			// 维修类别
			case CATE_TABLE: // qpi_cate
				id = qpiDB.insert("qpi_cate", null, values);
				break;
			case PATROL_TASK_STAMP: // patrol_task
				id = qpiDB.insert("patrol_task", null, values);
				break;
			case PATROL_RECORD_STAMP: // patrol_record
				id = qpiDB.insert("patrol_record", null, values);
				break;
			case ACTION_TABLE:
				id = qpiDB.insert("qpi_action", null, values);
				break;
			case CITY_TABLE:
				id = qpiDB.insert("qpi_city", null, values);
				break;
			case DEVICE_LEVEL_TABLE:
				id = qpiDB.insert("qpi_device_level", null, values);
				break;
			case BRAND_TABLE:
				id = qpiDB.insert("qpi_brand", null, values);
				break;
			case DEVICE_MODEL_TABLE:
				id = qpiDB.insert("qpi_device_model", null, values);
				break;
			case EQUIPMENT_TASK_STAMP: // equipment_task
				id = qpiDB.insert("equipment_task", null, values);
				break;
			case EQUIPMENT_RECORD_STAMP:
				id = qpiDB.insert("equipment_record", null, values);
				break;
			case EQUIPMENT_INFOR_STAMP:
				id = qpiDB.insert("equipment_infor", null, values);
				break;
			case AREA_TABLE: // qpi_area
				id = qpiDB.insert("qpi_area", null, values);
				break;
			case DEVICE_TABLE:
				id = qpiDB.insert("device_table", null, values);
				break;
			case RELATIVE_DEVICE_TABLE:
				id = qpiDB.insert("relative_device", null, values);
				break;
			case SERVICE_TABLE:
				id = qpiDB.insert("qpi_service", null, values);
				break;
			case EQUIPMENT_ADDR_RULE_STAMP: // equipaddr_ruleinfor
				id = qpiDB.insert("equipaddr_ruleinfor", null, values);
				break;
			//智能工具箱---------------------------------------------------
			case STORE_INVENTORY_CATE_STAMP:
				id = qpiDB.insert("inventory_cate", null, values);
				break;
			case STORE_INVENTORY_GOOD_STAMP:
				id = qpiDB.insert("inventory_good", null, values);
				break;
			case STORE_PROJECT_GOOD_STAMP:
				id = qpiDB.insert("project_good", null, values);
				break;
			case STORE_GOOD_ORDER_STAMP:
				id = qpiDB.insert("good_order", null, values);
				break;
			// 建筑单体
			case BUILDING_TABLE: // building_table
				id = qpiDB.insert("building_table", null, values);
				break;
			case LOCATION_TABLE:
				id = qpiDB.insert("location_table", null, values);
				break;
			case SATISFACTION_TABLE:
				id = qpiDB.insert("qpi_satisfaction", null, values);
				break;
			case EQUIP_STATE_INFOR_STAMP: // equipstate_infor
				id = qpiDB.insert("equipstate_infor", null, values);
				break;
			case EQUIP_ROUTE_INFOR_STAMP: // equiproute_infor
				id = qpiDB.insert("equiproute_infor", null, values);
				break;
			case EQUIP_ROUTE_ADDR_STAMP: // routeaddr_infor
				id = qpiDB.insert("routeaddr_infor", null, values);
				break;
			case DEPART_TABLE:
				id = qpiDB.insert("qpi_depart", null, values);
				break;
			// 巡检-检查对象
			case CHECK_OBJECT_TABLE:
				id = qpiDB.insert("checkObjectTable", null, values);
				break;
			case SIGN_TABLE:
				id = qpiDB.insert("qpi_sign", null, values);
				break;
			case FEEDBACK_ORDER_TABLE:
				id = qpiDB.insert("feedback_order", null, values);
				break;
			case FEEDBACK_RECORD_TABLE:
				id = qpiDB.insert("feedback_record", null, values);
				break;
			case FEEDBACK_USERS_TABLE:
				id = qpiDB.insert("feedback_users", null, values);
				break;
			case SIGN_TYPE_TABLE:
				id = qpiDB.insert("sign_type", null, values);
				break;
			// 巡检-任务
			case INSPECT_TASK_STAMP: // inspect_task
				id = qpiDB.insert("inspect_task", null, values);
				break;
			case INSPECT_PROJECT_VERSION_STAMP:
				id = qpiDB.insert("project_version", null, values);
				break;
			// 巡检-路线
			case INSPECT_ROAD_STAMP: // inspect_road
				id = qpiDB.insert("inspect_road", null, values);
				break;
			// 巡检标准表
			case INSPECT_STANDARD_STAMP: // inspect_standard
				id = qpiDB.insert("inspect_standard", null, values);
				break;
			case ASSERT_TABLE: // asserts_table
				id = qpiDB.insert("asserts_table", null, values);
				break;
			case CHECK_POINT_SCAN_TABLE:
				id = qpiDB.insert("checkPointScanTable", null, values);
				break;
			case STORE_HOUSE_TABLE_STAMP:
				id = qpiDB.insert("store_table", null, values);
				break;
			// 巡检记录表
			case INSPECT_RECORD_STAMP: // inspect_record
				id = qpiDB.insert("inspect_record", null, values);
				break;
			case VERSION_INFO_OF_FEEDBACK_TABLE:
				id = qpiDB.insert("version_info_of_feedback", null, values);
				break;
			case USER_ACTION_STAMP:
				id = qpiDB.insert("userActionTable", null, values);
				break;
			case CRASH_TABLE:
				id = qpiDB.insert("crash_table", null, values);
				break;
			case CLOSE_TASK_REASON:
				id = qpiDB.insert("closeTaskReasonTable", null, values);
				break;
			case SYS_SETTING_TABLE_STAMP:
				id = qpiDB.insert("sysSettingTable", null, values);
				break;
			case QPI_DUTY_LOCATION_STAMP:
				id = qpiDB.insert("qpi_duty_location", null, values);
				break;
			case MACHINE_ROOM_STAMP:
				id = qpiDB.insert("machine_room", null, values);
				break;
			case FAULT_CODE_STAMP:
				id = qpiDB.insert("fault_code", null, values);
				break;
			case QPI_SUB_STANDARD_STAMP: //qpi_subStandard巡检采集项
				id = qpiDB.insert("qpi_subStandard", null, values);
				break;
			case CATE_WITH_PROJECT_TABLE: //qpi_cate_project项目和图层关联表
				id = qpiDB.insert("qpi_cate_project", null, values);
				break;
			case ENGINE_ROOM_TABLE:
				id = qpiDB.insert("qpi_engine_room", null, values);
				break;
			case DEVICE_SYSTEM_TABLE:
				id = qpiDB.insert("qpi_device_system", null, values);
				break;
			case KNOWLEDGE_BASE_STAMP:
				id = qpiDB.insert("knowledge_base", null, values);
				break;
			// 任务条件的最近列表
			case USER_RECENT_TABLE: // qpi_user_recent
				id = qpiDB.insert("qpi_user_recent", null, values);
				break;
			// 任务的选择条件表
			case USER_CONDITION_TABLE: // qpi_user_condition
				id = qpiDB.insert("qpi_user_condition", null, values);
				break;
			// 签到签退打卡地点
			case POST_DETAIL_TABLE: // post_detail
				id = qpiDB.insert("post_detail", null, values);
				break;
			case BI_USER_TABLE: // table bi_users
				id = qpiDB.insert("bi_users", null, values);
				break;
			case BI_ATTACHMENT_TABLE:
				id = qpiDB.insert("bi_attachments", null, values);
				break;
			case BI_DETAIL_TABLE:
				id = qpiDB.insert("bi_detail", null, values);
				break;
			case BI_PROBLEM_TABLE:
				id = qpiDB.insert("bi_problem", null, values);
				break;
			case BI_PROBLEM_TYPE_TABLE:
				id = qpiDB.insert("bi_problemType", null, values);
				break;
			case BI_ACCOUNTABILITY_UNIT_TABLE:
				id = qpiDB.insert("bi_accountabilityUnit", null, values);
				break;
			case BI_APARTMENT_TABLE:
				id = qpiDB.insert("bi_apartment", null, values);
				break;
			case BI_COLLEAGUE_TABLE: // bi_colleague
				id = qpiDB.insert("bi_colleague", null, values);
				break;
			case BI_TASK_TABLE_NAME:
				id = qpiDB.insert("bi_task", null, values);
				break;
			case BI_HOUSE_TYPE_TABLE_NAME:
				id = qpiDB.insert("bi_houseType", null, values);
				break;
			case BI_HOUSE_TYPE_IMAGE_TABLE_NAME:
				id = qpiDB.insert("bi_houseTypeImage", null, values);
				break;
			case BI_TASK_APARTMENT_INFO_TABLE_NAME:
				id = qpiDB.insert("bi_taskApartmentInfo", null, values);
				break;
			case BI_EMERGENCY_DEGREE_TABLE:
				id = qpiDB.insert("bi_emergencyDegree", null, values);
				break;
			case BI_CONSTRUCT_SCOPE_TABLE:
				id = qpiDB.insert("bi_constructScope", null, values);
				break;
			case BI_HOUSE_CHECK_TABLE:
				id = qpiDB.insert("bi_houseCheck", null, values);
				break;
			case BI_HOUSE_COORFINATE_TABLE_NAME:
				id = qpiDB.insert("bi_houseCoordinate", null, values);
				break;
			case BI_PROJECT_CONFIG_TABLE_NAME:
				id = qpiDB.insert("bi_projectConfig", null, values);
				break;
			case BI_CHECK_LIST_TABLE_NAME:
				// The model classes supply the table names for these seven codes, matching the
				// paths they were registered under.
				id = qpiDB.insert(BICheckItem.getTableName(), null, values);
				break;
			case BI_CHECK_RESULT_TABLE_NAME:
				id = qpiDB.insert(BICheckResult.getTableName(), null, values);
				break;
			case BI_ACCEPTANCE_RESULT_TABLE_NAME:
				id = qpiDB.insert(BIAcceptanceResult.getTableName(), null, values);
				break;
			case BI_SATISFACTION_DEGEE_TABLE_NAME:
				id = qpiDB.insert(SatisfyInfo.getTableName(), null, values);
				break;
			case BI_EVALUATE_RECORD_TABLE_NAME:
				id = qpiDB.insert(BIEvaluateRecord.getTableName(), null, values);
				break;
			case BI_PATROL_RECORD_TABLE_NAME:
				id = qpiDB.insert(BIPatrolRecord.getTableName(), null, values);
				break;
			case BI_METER_RECORD_TABLE_NAME:
				id = qpiDB.insert(BIMeterRecord.getTableName(), null, values);
				break;

			default:
				// An unmatched URI is logged. The id of 0 set next is turned into the same
				// SQLException as a failed insert.
				Log.e("error", "go to default");
				id = 0;
		}

		// insert returns -1 on failure, and rowids in a table start at 1, so only a positive id
		// means a row was written.
		if (id > 0) {
			// withAppendedId adds the id as a new last path segment.
			Uri uri_ = ContentUris.withAppendedId(uri, id);
			return uri_;
		}
		// SQLException is unchecked. Inside applyBatch it passes the catch clauses there and ends
		// the batch through the rollback in the finally block.
		throw new SQLException("Failed to insert row into " + uri);
	}

    /**
     * Deletes from the single table the URI names and returns the number of rows removed. Joined
     * and DISTINCT URIs have no case and throw IllegalArgumentException. A null selection deletes
     * every row of the table, except for the three BI tables below that always receive a userId
     * filter.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        String id, userId;
        String where;
        // Read on every call. Only the bi_problemType, bi_houseCheck and bi_houseCoordinate cases
        // use it.
        userId = MySPUtilsName.getSP("userId", "");
        switch (uriMatcher.match(uri)) {
            case TASK_TABLE:
                // The selection is logged for deletes on qpi_task and qpi_detail only. The other
                // cases delete silently.
                Log.i("", "delete TASK_TABLE:" + selection);
                count = qpiDB.delete("qpi_task", selection, selectionArgs);
                break;

            case TASK_TABLE_ID:
                id = uri.getPathSegments().get(1);
                // sqlEscapeString quotes the numeric id, so qpi_task/42 with selection status=1
                // becomes _id = '42' AND (status=1). selectionArgs bind only to placeholders
                // inside the caller's selection.
                count = qpiDB.delete("qpi_task", "_id = " + DatabaseUtils.sqlEscapeString(id)
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;

            case DETAIL_TABLE:
                Log.i("", "delete DETAIL_TABLE:" + selection);
                count = qpiDB.delete("qpi_detail", selection, selectionArgs);
                break;

            case DETAIL_TABLE_ID:
                id = uri.getPathSegments().get(1);
                count = qpiDB.delete("qpi_detail", "_id = " + DatabaseUtils.sqlEscapeString(id)
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;

            // There is no USERS_TABLE_ID case in delete, so a URI ending in qpi_users/5 reaches
            // the default and throws. Single users are deleted through USERS_TABLE with a
            // selection.
            case USERS_TABLE:
                count = qpiDB.delete("qpi_users", selection, selectionArgs);
                break;

            case QPI_LIST_TABLE:
                count = qpiDB.delete("qpi_list", selection, selectionArgs);
                break;

            case QPI_LIST_TABLE_ID:
                id = uri.getPathSegments().get(1);
                count = qpiDB.delete("qpi_list", "_id = " + DatabaseUtils.sqlEscapeString(id)
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;

            case ATTACHMENTS_TABLE:
                count = qpiDB.delete("qpi_attachments", selection, selectionArgs);
                break;
            case QPI_VERSION_TABLE:
                count = qpiDB.delete("qpi_version", selection, selectionArgs);
                break;
            case COLLEAGUE_TABLE:
                count = qpiDB.delete("qpi_colleague", selection, selectionArgs);
                break;
            case PROJECT_TABLE:
                count = qpiDB.delete("project_table", selection, selectionArgs);
                break;
            case MISSION_TABLE:
                count = qpiDB.delete("qpi_mission", selection, selectionArgs);
                break;
            case MISSION_DETAIL_TABLE:
                count = qpiDB.delete("qpi_mission_detail", selection, selectionArgs);
                break;
            case COMPANY_TASK_TABLE:
                count = qpiDB.delete("company_task", selection, selectionArgs);
                break;
            case FIX_TASK_SOURCE_TABLE:
                count = qpiDB.delete("fix_task_source", selection, selectionArgs);
                break;
            case FIX_SERVICE_TYPE_TABLE:
                count = qpiDB.delete("fix_service_type", selection, selectionArgs);
                break;
            case FIX_TASK_TABLE:
                count = qpiDB.delete("fix_task", selection, selectionArgs);
                break;
            case FIX_TASK_DETAIL_TABLE:
                count = qpiDB.delete("fix_task_detail", selection, selectionArgs);
                break;
            case TIME_CHANGE_RECORD_TABLE:
                count = qpiDB.delete("time_change_record_table", selection, selectionArgs);
                break;
            case POSITION_TABLE:
                count = qpiDB.delete("position_table", selection, selectionArgs);
                break;
            case PROBLEM_TYPE_TABLE:
                count = qpiDB.delete("problem_type_table", selection, selectionArgs);
                break;
            case LEAVE_REQUEST_TYPE_TABLE:
                count = qpiDB.delete("leave_request_type_table", selection, selectionArgs);
                break;
            case LEAVE_REQUEST_TABLE:
                count = qpiDB.delete("leave_request_table", selection, selectionArgs);
                break;
            case USER_TABLE:
                count = qpiDB.delete("qpi_user", selection, selectionArgs);
                break;
            case DEFINITION_TABLE:
                count = qpiDB.delete("qpi_definition", selection, selectionArgs);
                break;
            case REPAIR_ORDER_TABLE:
                count = qpiDB.delete("qpi_repair_order", selection, selectionArgs);
                break;
            case REPAIR_RECORD_TABLE:
                count = qpiDB.delete("qpi_repair_record", selection, selectionArgs);
                break;
            case CATE_TABLE:
                count = qpiDB.delete("qpi_cate", selection, selectionArgs);
                break;
            case PATROL_TASK_STAMP:
                count = qpiDB.delete("patrol_task", selection, selectionArgs);
                break;
            case PATROL_RECORD_STAMP:
                count = qpiDB.delete("patrol_record", selection, selectionArgs);
                break;
            case ACTION_TABLE:
                count = qpiDB.delete("qpi_action", selection, selectionArgs);
                break;
            case CITY_TABLE:
                count = qpiDB.delete("qpi_city", selection, selectionArgs);
                break;
            case DEVICE_LEVEL_TABLE:
                count = qpiDB.delete("qpi_device_level", selection, selectionArgs);
                break;
            case BRAND_TABLE:
                count = qpiDB.delete("qpi_brand", selection, selectionArgs);
                break;
            case DEVICE_MODEL_TABLE:
                count = qpiDB.delete("qpi_device_model", selection, selectionArgs);
                break;
            case EQUIPMENT_TASK_STAMP:
                count = qpiDB.delete("equipment_task", selection, selectionArgs);
                break;
            case EQUIPMENT_RECORD_STAMP:
                count = qpiDB.delete("equipment_record", selection, selectionArgs);
                break;
            case EQUIPMENT_INFOR_STAMP:
                count = qpiDB.delete("equipment_infor", selection, selectionArgs);
                break;
            case AREA_TABLE:
                count = qpiDB.delete("qpi_area", selection, selectionArgs);
                break;
            case DEVICE_TABLE:
                count = qpiDB.delete("device_table", selection, selectionArgs);
                break;
            case RELATIVE_DEVICE_TABLE:
                count = qpiDB.delete("relative_device", selection, selectionArgs);
                break;
            case SERVICE_TABLE:
                count = qpiDB.delete("qpi_service", selection, selectionArgs);
                break;
            case EQUIPMENT_ADDR_RULE_STAMP:
                count = qpiDB.delete("equipaddr_ruleinfor", selection, selectionArgs);
                break;
            case STORE_INVENTORY_CATE_STAMP:
                count = qpiDB.delete("inventory_cate", selection, selectionArgs);
                break;
            case STORE_INVENTORY_GOOD_STAMP:
                count = qpiDB.delete("inventory_good", selection, selectionArgs);
                break;
            case STORE_PROJECT_GOOD_STAMP:
                count = qpiDB.delete("project_good", selection, selectionArgs);
                break;
            case STORE_GOOD_ORDER_STAMP:
                count = qpiDB.delete("good_order", selection, selectionArgs);
                break;
            case BUILDING_TABLE:
                count = qpiDB.delete("building_table", selection, selectionArgs);
                break;
            case LOCATION_TABLE:
                count = qpiDB.delete("location_table", selection, selectionArgs);
                break;
            case SATISFACTION_TABLE:
                count = qpiDB.delete("qpi_satisfaction", selection, selectionArgs);
                break;
            case EQUIP_STATE_INFOR_STAMP:
                count = qpiDB.delete("equipstate_infor", selection, selectionArgs);
                break;
            case EQUIP_ROUTE_INFOR_STAMP:
                count = qpiDB.delete("equiproute_infor", selection, selectionArgs);
                break;
            case EQUIP_ROUTE_ADDR_STAMP:
                count = qpiDB.delete("routeaddr_infor", selection, selectionArgs);
                break;
            case DEPART_TABLE:
                count = qpiDB.delete("qpi_depart", selection, selectionArgs);
                break;
            case CHECK_OBJECT_TABLE:
                count = qpiDB.delete("checkObjectTable", selection, selectionArgs);
                break;
            case SIGN_TABLE:
                count = qpiDB.delete("qpi_sign", selection, selectionArgs);
                break;
            case FEEDBACK_ORDER_TABLE:
                count = qpiDB.delete("feedback_order", selection, selectionArgs);
                break;
            case FEEDBACK_RECORD_TABLE:
                count = qpiDB.delete("feedback_record", selection, selectionArgs);
                break;
            case FEEDBACK_USERS_TABLE:
                count = qpiDB.delete("feedback_users", selection, selectionArgs);
                break;
            case SIGN_TYPE_TABLE:
                count = qpiDB.delete("sign_type", selection, selectionArgs);
                break;
            case INSPECT_TASK_STAMP:
                count = qpiDB.delete("inspect_task", selection, selectionArgs);
                break;
            case INSPECT_PROJECT_VERSION_STAMP:
                count = qpiDB.delete("project_version", selection, selectionArgs);
                break;
            case INSPECT_ROAD_STAMP:
                count = qpiDB.delete("inspect_road", selection, selectionArgs);
                break;
            case INSPECT_STANDARD_STAMP:
                count = qpiDB.delete("inspect_standard", selection, selectionArgs);
                break;
            case ASSERT_TABLE:
                count = qpiDB.delete("asserts_table", selection, selectionArgs);
                break;
            case CHECK_POINT_SCAN_TABLE:
                count = qpiDB.delete("checkPointScanTable", selection, selectionArgs);
                break;
            case STORE_HOUSE_TABLE_STAMP:
                count = qpiDB.delete("store_table", selection, selectionArgs);
                break;
            case INSPECT_RECORD_STAMP:
                count = qpiDB.delete("inspect_record", selection, selectionArgs);
                break;
            case VERSION_INFO_OF_FEEDBACK_TABLE:
                count = qpiDB.delete("version_info_of_feedback", selection, selectionArgs);
                break;
            case USER_ACTION_STAMP:
                count = qpiDB.delete("userActionTable", selection, selectionArgs);
                break;
            case CRASH_TABLE:
                count = qpiDB.delete("crash_table", selection, selectionArgs);
                break;
            case CLOSE_TASK_REASON:
                count = qpiDB.delete("closeTaskReasonTable", selection, selectionArgs);
                break;
            case SYS_SETTING_TABLE_STAMP:
                count = qpiDB.delete("sysSettingTable", selection, selectionArgs);
                break;
            case QPI_DUTY_LOCATION_STAMP:
                count = qpiDB.delete("qpi_duty_location", selection, selectionArgs);
                break;
            case MACHINE_ROOM_STAMP:
                count = qpiDB.delete("machine_room", selection, selectionArgs);
                break;
            case FAULT_CODE_STAMP:
                count = qpiDB.delete("fault_code", selection, selectionArgs);
                break;
            case QPI_SUB_STANDARD_STAMP:
                count = qpiDB.delete("qpi_subStandard", selection, selectionArgs);
                break;
            case CATE_WITH_PROJECT_TABLE:
                count = qpiDB.delete("qpi_cate_project", selection, selectionArgs);
                break;
            case ENGINE_ROOM_TABLE:
                count = qpiDB.delete("qpi_engine_room", selection, selectionArgs);
                break;
            case DEVICE_SYSTEM_TABLE:
                count = qpiDB.delete("qpi_device_system", selection, selectionArgs);
                break;
            case KNOWLEDGE_BASE_STAMP:
                count = qpiDB.delete("knowledge_base", selection, selectionArgs);
                break;
            case USER_RECENT_TABLE:
                count = qpiDB.delete("qpi_user_recent", selection, selectionArgs);
                break;
            case USER_CONDITION_TABLE:
                count = qpiDB.delete("qpi_user_condition", selection, selectionArgs);
                break;
            case POST_DETAIL_TABLE:
                count = qpiDB.delete("post_detail", selection, selectionArgs);
                break;
            // From here the BI cases return the count directly instead of breaking to the shared
            // return. The value returned is the same row count either way.
            case BI_USER_TABLE:
                return qpiDB.delete("bi_users", selection, selectionArgs);
            case BI_ATTACHMENT_TABLE:
                return qpiDB.delete("bi_attachments", selection, selectionArgs);
            case BI_DETAIL_TABLE:
                return qpiDB.delete("bi_detail", selection, selectionArgs);
            case BI_PROBLEM_TABLE:
                return qpiDB.delete("bi_problem", selection, selectionArgs);
            case BI_PROBLEM_TYPE_TABLE:
                // Limit the delete to the current user's rows unless the selection already filters by userId
                if (PublicFunctions.isStringNullOrEmpty(selection) || !selection.contains("userId")) {
                    where = PublicFunctions.isStringNullOrEmpty(selection) ? "" : "(" + selection + ") AND ";
                    where += "userId" + "=" + DatabaseUtils.sqlEscapeString(userId);
                } else {
                    where = selection;
                }
                // The filter quotes userId with sqlEscapeString. Selection a=1 for user u1 becomes
                // (a=1) AND userId='u1', and a null selection becomes userId='u1', so even a bare
                // delete on this URI removes only the current user's types.
                return qpiDB.delete("bi_problemType", where, selectionArgs);
            case BI_ACCOUNTABILITY_UNIT_TABLE:
                return qpiDB.delete("bi_accountabilityUnit", selection, selectionArgs);
            case BI_APARTMENT_TABLE:
                return qpiDB.delete("bi_apartment", selection, selectionArgs);
            case BI_COLLEAGUE_TABLE:
                return qpiDB.delete("bi_colleague", selection, selectionArgs);
            case BI_TASK_TABLE_NAME:
                return qpiDB.delete("bi_task", selection, selectionArgs);
            case BI_HOUSE_TYPE_TABLE_NAME:
                return qpiDB.delete("bi_houseType", selection, selectionArgs);
            case BI_HOUSE_TYPE_IMAGE_TABLE_NAME:
                return qpiDB.delete("bi_houseTypeImage", selection, selectionArgs);
            case BI_TASK_APARTMENT_INFO_TABLE_NAME:
                return qpiDB.delete("bi_taskApartmentInfo", selection, selectionArgs);
            case BI_EMERGENCY_DEGREE_TABLE:
                return qpiDB.delete("bi_emergencyDegree", selection, selectionArgs);
            case BI_CONSTRUCT_SCOPE_TABLE:
                return qpiDB.delete("bi_constructScope", selection, selectionArgs);
            case BI_HOUSE_CHECK_TABLE:
                // The same rule as bi_problemType. The current user's test is ANDed to the
                // parenthesized selection unless it already contains the text userId, in which
                // case the selection is used as given.
                if (PublicFunctions.isStringNullOrEmpty(selection) || !selection.contains("userId")) {
                    where = PublicFunctions.isStringNullOrEmpty(selection) ? "" : "(" + selection + ") AND ";
                    where += "userId" + "=" + DatabaseUtils.sqlEscapeString(userId);
                } else {
                    where = selection;
                }
                return qpiDB.delete("bi_houseCheck", where, selectionArgs);
            case BI_HOUSE_COORFINATE_TABLE_NAME:
                // bi_houseCoordinate follows the same userId rule. Deletes without a selection
                // clear only the current user's coordinates.
                if (PublicFunctions.isStringNullOrEmpty(selection) || !selection.contains("userId")) {
                    where = PublicFunctions.isStringNullOrEmpty(selection) ? "" : "(" + selection + ") AND ";
                    where += "userId" + "=" + DatabaseUtils.sqlEscapeString(userId);
                } else {
                    where = selection;
                }
                return qpiDB.delete("bi_houseCoordinate", where, selectionArgs);
            case BI_PROJECT_CONFIG_TABLE_NAME:
                return qpiDB.delete("bi_projectConfig", selection, selectionArgs);
            case BI_CHECK_LIST_TABLE_NAME:
                return qpiDB.delete(BICheckItem.getTableName(), selection, selectionArgs);
            case BI_CHECK_RESULT_TABLE_NAME:
                return qpiDB.delete(BICheckResult.getTableName(), selection, selectionArgs);
            case BI_ACCEPTANCE_RESULT_TABLE_NAME:
                return qpiDB.delete(BIAcceptanceResult.getTableName(), selection, selectionArgs);
            case BI_SATISFACTION_DEGEE_TABLE_NAME:
                return qpiDB.delete(SatisfyInfo.getTableName(), selection, selectionArgs);
            case BI_EVALUATE_RECORD_TABLE_NAME:
                return qpiDB.delete(BIEvaluateRecord.getTableName(), selection, selectionArgs);
            case BI_PATROL_RECORD_TABLE_NAME:
                return qpiDB.delete(BIPatrolRecord.getTableName(), selection, selectionArgs);
            case BI_METER_RECORD_TABLE_NAME:
                return qpiDB.delete(BIMeterRecord.getTableName(), selection, selectionArgs);
            default:
                // Unlike insert, which throws SQLException, an unmatched URI here throws
                // IllegalArgumentException.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Reached by the qpi_ cases that break out of the switch. It is the row count from
        // SQLiteDatabase.delete.
        return count;
    }

    /**
     * Applies values to rows of the table the URI names and returns the number of rows changed.
     * Joined and DISTINCT URIs, and tables that have no case here such as qpi_user, crash_table
     * and qpi_user_condition, throw IllegalArgumentException.
     */
    @Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
        // Read once per call. Only the bi_problemType, bi_houseCheck and bi_houseCoordinate cases
        // use it.
        String userId = MySPUtilsName.getSP("userId", "");
		// Every matched case overwrites this 0. The default throws, so 0 is returned only when the
		// update itself changed no rows.
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case TASK_TABLE: {
			count = qpiDB.update("qpi_task", values,
					selection, selectionArgs);
			break;
		}
		case TASK_TABLE_ID: {
			// Unlike query and delete, the id goes into the clause unquoted. The '#' pattern
			// guarantees digits, so qpi_task/42 yields _id = 42, ANDed with the parenthesized
			// caller selection when one is given.
			count = qpiDB.update("qpi_task", values,
					"_id"
							+ " = "
							+ uri.getPathSegments().get(1)
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		}
		case DETAIL_TABLE: {
			count = qpiDB.update("qpi_detail", values,
					selection, selectionArgs);
			break;
		}
		case DETAIL_TABLE_ID: {
			count = qpiDB.update("qpi_detail", values,
					"_id"
							+ " = "
							+ uri.getPathSegments().get(1)
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		}
		case USERS_TABLE: {
			count = qpiDB.update("qpi_users", values,
					selection, selectionArgs);
			break;
		}
		case QPI_LIST_TABLE: {
			count = qpiDB.update("qpi_list", values,
					selection, selectionArgs);
			break;
		}
		case QPI_LIST_TABLE_ID: {
			count = qpiDB.update("qpi_list", values,
					"_id"
							+ " = "
							+ uri.getPathSegments().get(1)
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		}
		case ATTACHMENTS_TABLE: {
			count = qpiDB.update("qpi_attachments", values,
					selection, selectionArgs);
			break;
		}
		// Attachments can be updated by id. They can also be read by id, but deleting by id has no
		// case and throws.
		case ATTACHMENTS_TABLE_ID: {
			count = qpiDB.update("qpi_attachments", values,
					"_id"
							+ " = "
							+ uri.getPathSegments().get(1)
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		}
		case QPI_VERSION_TABLE: {
			count = qpiDB.update("qpi_version", values,
					selection, selectionArgs);
			break;
		}
		case COLLEAGUE_TABLE: {
			count = qpiDB.update("qpi_colleague", values,
					selection, selectionArgs);
			break;
		}
		case PROJECT_TABLE: {
			count = qpiDB.update("project_table", values,
					selection, selectionArgs);
			break;
		}
		case MISSION_TABLE: {
			count = qpiDB.update("qpi_mission", values, selection, selectionArgs);
			break;
		}
		case MISSION_DETAIL_TABLE: {
			count = qpiDB.update("qpi_mission_detail", values, selection, selectionArgs);
			break;
		}
		case COMPANY_TASK_TABLE: {
			count = qpiDB.update("company_task", values,
					selection, selectionArgs);
			break;
		}
		case FIX_TASK_SOURCE_TABLE: {
			count = qpiDB.update("fix_task_source", values, selection, selectionArgs);
			break;
		}
		case FIX_SERVICE_TYPE_TABLE: {
			count = qpiDB.update("fix_service_type", values, selection, selectionArgs);
			break;
		}
		case FIX_TASK_TABLE: {
			count = qpiDB.update("fix_task", values, selection, selectionArgs);
			break;
		}
		case FIX_TASK_DETAIL_TABLE: {
			count = qpiDB.update("fix_task_detail", values, selection, selectionArgs);
			break;
		}
		case TIME_CHANGE_RECORD_TABLE: {
			count = qpiDB.update("time_change_record_table", values, selection, selectionArgs);
			break;
		}
		case POSITION_TABLE: {
			count = qpiDB.update("position_table", values,
					selection, selectionArgs);
			break;
		}
		case PROBLEM_TYPE_TABLE: {
			count = qpiDB.update("problem_type_table", values, selection, selectionArgs);
			break;
		}
		case LEAVE_REQUEST_TYPE_TABLE: {
			count = qpiDB.update("leave_request_type_table", values, selection, selectionArgs);
			break;
		}
		case LEAVE_REQUEST_TABLE: {
			count = qpiDB.update("leave_request_table", values, selection, selectionArgs);
			break;
		}
		case DEFINITION_TABLE: {
			count = qpiDB.update("qpi_definition", values, selection, selectionArgs);
			break;
		}
		case REPAIR_ORDER_TABLE: {
			count = qpiDB.update("qpi_repair_order", values, selection, selectionArgs);
			break;
		}
		case REPAIR_RECORD_TABLE: {
			count = qpiDB.update("qpi_repair_record", values, selection, selectionArgs);
			break;
		}
		// REPAIR_ORDER_TABLE_ID and REPAIR_RECORD_TABLE_ID are matched only in update. query and
		// delete have no cases for them.
		case REPAIR_ORDER_TABLE_ID: {
			count = qpiDB.update("qpi_repair_order", values, "_id" + " = "
					+ uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			break;
		}
		case REPAIR_RECORD_TABLE_ID: {
			count = qpiDB.update("qpi_repair_record", values, "_id" + " = "
					+ uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			break;
		}
		case CATE_TABLE: {
			count = qpiDB.update("qpi_cate", values, selection, selectionArgs);
			break;
		}
		case PATROL_TASK_STAMP: {
			count = qpiDB.update("patrol_task", values,
					selection, selectionArgs);
			break;
		}
		case PATROL_RECORD_STAMP: {
			count = qpiDB.update("patrol_record", values,
					selection, selectionArgs);
			break;
		}
		case ACTION_TABLE: {
			count = qpiDB.update("qpi_action", values, selection, selectionArgs);
			break;
		}
		case CITY_TABLE: {
			count = qpiDB.update("qpi_city", values, selection, selectionArgs);
			break;
		}
		case DEVICE_LEVEL_TABLE: {
			count = qpiDB.update("qpi_device_level", values, selection, selectionArgs);
			break;
		}
		case BRAND_TABLE: {
			count = qpiDB.update("qpi_brand", values, selection, selectionArgs);
			break;
		}
		case DEVICE_MODEL_TABLE: {
			count = qpiDB.update("qpi_device_model", values, selection, selectionArgs);
			break;
		}
		case EQUIPMENT_TASK_STAMP: {
			count = qpiDB.update("equipment_task", values, selection, selectionArgs);
			break;
		}
		case EQUIPMENT_RECORD_STAMP: {
			count = qpiDB.update("equipment_record", values, selection, selectionArgs);
			break;
		}
		case EQUIPMENT_INFOR_STAMP: {
			count = qpiDB.update("equipment_infor", values, selection, selectionArgs);
			break;
		}
		case AREA_TABLE: {
			count = qpiDB.update("qpi_area", values, selection, selectionArgs);
			break;
		}
		case DEVICE_TABLE: {
			count = qpiDB.update("device_table", values, selection, selectionArgs);
			break;
		}
		case RELATIVE_DEVICE_TABLE: {
			count = qpiDB.update("relative_device", values, selection, selectionArgs);
			break;
		}
		case SERVICE_TABLE: {
			count = qpiDB.update("qpi_service", values,
					selection, selectionArgs);
			break;
		}
		case EQUIPMENT_ADDR_RULE_STAMP: {
			count = qpiDB.update("equipaddr_ruleinfor", values, selection, selectionArgs);
			break;
		}
		case STORE_INVENTORY_CATE_STAMP: {
			count = qpiDB.update("inventory_cate", values, selection, selectionArgs);
			break;
		}
		case STORE_INVENTORY_GOOD_STAMP: {
			count = qpiDB.update("inventory_good", values, selection, selectionArgs);
			break;
		}
		case STORE_PROJECT_GOOD_STAMP: {
			count = qpiDB.update("project_good", values, selection, selectionArgs);
			break;
		}
		case STORE_GOOD_ORDER_STAMP: {
			count = qpiDB.update("good_order", values, selection, selectionArgs);
			break;
		}
		case BUILDING_TABLE: {
			count = qpiDB.update("building_table", values, selection, selectionArgs);
			break;
		}
		case LOCATION_TABLE: {
			count = qpiDB.update("location_table", values, selection, selectionArgs);
			break;
		}
		case SATISFACTION_TABLE: {
			count = qpiDB.update("qpi_satisfaction", values, selection, selectionArgs);
			break;
		}
		case EQUIP_STATE_INFOR_STAMP:{
			count = qpiDB.update("equipstate_infor", values, selection, selectionArgs);
			break;
		}
		case EQUIP_ROUTE_INFOR_STAMP: {
			count = qpiDB.update("equiproute_infor", values, selection, selectionArgs);
			break;
		}
		case EQUIP_ROUTE_ADDR_STAMP: {
			count = qpiDB.update("routeaddr_infor", values, selection, selectionArgs);
			break;
		}
		case DEPART_TABLE: {
			count = qpiDB.update("qpi_depart", values,
					selection, selectionArgs);
			break;
		}
		case CHECK_OBJECT_TABLE: {
			count = qpiDB.update("checkObjectTable", values, selection, selectionArgs);
			break;
		}
		case SIGN_TABLE: {
			count = qpiDB.update("qpi_sign", values, selection, selectionArgs);
			break;
		}
		case FEEDBACK_ORDER_TABLE: {
			count = qpiDB.update("feedback_order", values,
					selection, selectionArgs);
			break;
		}
		case FEEDBACK_RECORD_TABLE: {
			count = qpiDB.update("feedback_record", values,
					selection, selectionArgs);
			break;
		}
		case FEEDBACK_USERS_TABLE: {
			count = qpiDB.update("feedback_users", values,
					selection, selectionArgs);
			break;
		}
		case SIGN_TYPE_TABLE: {
			count = qpiDB.update("sign_type", values, selection, selectionArgs);
			break;
		}
		case INSPECT_TASK_STAMP: {
			count = qpiDB.update("inspect_task", values, selection, selectionArgs);
			break;
		}
		case INSPECT_PROJECT_VERSION_STAMP: {
			count = qpiDB.update("project_version", values,
					selection, selectionArgs);
			break;
		}
		case INSPECT_ROAD_STAMP: {
			count = qpiDB.update("inspect_road", values, selection, selectionArgs);
			break;
		}
		case INSPECT_STANDARD_STAMP: {
			count = qpiDB.update("inspect_standard", values, selection, selectionArgs);
			break;
		}
		case ASSERT_TABLE: {
			count = qpiDB.update("asserts_table", values, selection, selectionArgs);
			break;
		}
		case CHECK_POINT_SCAN_TABLE: {
			count = qpiDB.update("checkPointScanTable", values, selection, selectionArgs);
			break;
		}
		case STORE_HOUSE_TABLE_STAMP: {
			count = qpiDB.update("store_table", values, selection, selectionArgs);
			break;
		}
		case INSPECT_RECORD_STAMP: {
			count = qpiDB.update("inspect_record", values, selection, selectionArgs);
			break;
		}
		case VERSION_INFO_OF_FEEDBACK_TABLE: {
			count = qpiDB.update("version_info_of_feedback", values, selection, selectionArgs);
			break;
		}
		case USER_ACTION_STAMP: {
			count = qpiDB.update("userActionTable", values, selection, selectionArgs);
			break;
		}
		case CLOSE_TASK_REASON: {
			count = qpiDB.update("closeTaskReasonTable", values, selection, selectionArgs);
			break;
		}
		case SYS_SETTING_TABLE_STAMP: {
			count = qpiDB.update("sysSettingTable", values, selection, selectionArgs);
			break;
		}
		case QPI_DUTY_LOCATION_STAMP: {
			count = qpiDB.update("qpi_duty_location", values, selection, selectionArgs);
			break;
		}
		case MACHINE_ROOM_STAMP: {
			count = qpiDB.update("machine_room", values, selection, selectionArgs);
			break;
		}
		case FAULT_CODE_STAMP: {
			count = qpiDB.update("fault_code", values, selection, selectionArgs);
			break;
		}
		case QPI_SUB_STANDARD_STAMP: {
			count = qpiDB.update("qpi_subStandard", values,
					selection, selectionArgs);
			break;
		}
		case CATE_WITH_PROJECT_TABLE: {
			count = qpiDB.update("qpi_cate_project", values,
					selection, selectionArgs);
			break;
		}
		case ENGINE_ROOM_TABLE: {
			count = qpiDB.update("qpi_engine_room", values, selection, selectionArgs);
			break;
		}
		case DEVICE_SYSTEM_TABLE: {
			count = qpiDB.update("qpi_device_system", values, selection, selectionArgs);
			break;
		}
		case KNOWLEDGE_BASE_STAMP: {
			count = qpiDB.update("knowledge_base", values, selection, selectionArgs);
			break;
		}
		case USER_RECENT_TABLE: {
			count = qpiDB.update("qpi_user_recent", values, selection, selectionArgs);
			break;
		}

		case POST_DETAIL_TABLE: {
			count = qpiDB.update("post_detail", values, selection, selectionArgs);
			break;
		}
		// The BI cases write through the caller's selection unchanged, apart from the three tables
		// below that get the userId rule.
		case BI_USER_TABLE:
			count = qpiDB.update("bi_users",values,selection,selectionArgs);
			break;
		case BI_ATTACHMENT_TABLE:
			count = qpiDB.update("bi_attachments",values,selection,selectionArgs);
			break;
		case BI_DETAIL_TABLE:
			count = qpiDB.update("bi_detail",values,selection,selectionArgs);
			break;
		case BI_PROBLEM_TABLE:
			count = qpiDB.update("bi_problem",values,selection,selectionArgs);
			break;
		case BI_PROBLEM_TYPE_TABLE:
			// Limit to the current user's rows unless the caller already filters by userId.
			if (PublicFunctions.isStringNullOrEmpty(selection)||!selection.contains("userId")){
				// String.valueOf leaves userId as it is, and sqlEscapeString quotes it. For user
				// u1 and a null selection the clause is userId='u1'. Reassigning the selection
				// parameter makes this filtered clause the one passed to qpiDB.update.
				selection=(PublicFunctions.isStringNullOrEmpty(selection)?"":"("+selection+") AND ")+"userId="+DatabaseUtils.sqlEscapeString(String.valueOf(userId));
			}
			count = qpiDB.update("bi_problemType",values,selection,selectionArgs);
			break;
		case BI_ACCOUNTABILITY_UNIT_TABLE:
			count = qpiDB.update("bi_accountabilityUnit",values,selection,selectionArgs);
			break;
		case BI_APARTMENT_TABLE:
			count = qpiDB.update("bi_apartment",values,selection,selectionArgs);
			break;
		case BI_COLLEAGUE_TABLE:
			count = qpiDB.update("bi_colleague",values,selection,selectionArgs);
			break;
		case BI_TASK_TABLE_NAME:
			count = qpiDB.update("bi_task",values,selection,selectionArgs);
			break;
		case BI_HOUSE_TYPE_TABLE_NAME:
			count = qpiDB.update("bi_houseType",values,selection,selectionArgs);
			break;
		case BI_HOUSE_TYPE_IMAGE_TABLE_NAME:
			count = qpiDB.update("bi_houseTypeImage",values,selection,selectionArgs);
			break;
		case BI_TASK_APARTMENT_INFO_TABLE_NAME:
			count = qpiDB.update("bi_taskApartmentInfo",values,selection,selectionArgs);
			break;
		case BI_EMERGENCY_DEGREE_TABLE:
			count = qpiDB.update("bi_emergencyDegree",values,selection,selectionArgs);
			break;
		case BI_CONSTRUCT_SCOPE_TABLE:
			count = qpiDB.update("bi_constructScope",values,selection,selectionArgs);
			break;
		case BI_HOUSE_CHECK_TABLE:
			// The same userId rule for bi_houseCheck: a caller selection without userId is
			// parenthesized and ANDed with the current user's test.
			if (PublicFunctions.isStringNullOrEmpty(selection)||!selection.contains("userId")){
				selection=(PublicFunctions.isStringNullOrEmpty(selection)?"":"("+selection+") AND ")+"userId="+DatabaseUtils.sqlEscapeString(String.valueOf(userId));
			}
			count = qpiDB.update("bi_houseCheck",values,selection,selectionArgs);
			break;
		case BI_HOUSE_COORFINATE_TABLE_NAME:
			// The same rule for bi_houseCoordinate. An update with no selection changes only the
			// current user's rows.
			if (PublicFunctions.isStringNullOrEmpty(selection)||!selection.contains("userId")){
				selection=(PublicFunctions.isStringNullOrEmpty(selection)?"":"("+selection+") AND ")+"userId="+DatabaseUtils.sqlEscapeString(String.valueOf(userId));
			}
			count = qpiDB.update("bi_houseCoordinate",values,selection,selectionArgs);
			break;
		case BI_PROJECT_CONFIG_TABLE_NAME:
			count = qpiDB.update("bi_projectConfig",values,selection,selectionArgs);
			break;
		case BI_CHECK_LIST_TABLE_NAME:
			count = qpiDB.update(BICheckItem.getTableName(),values,selection,selectionArgs);
			break;
		case BI_CHECK_RESULT_TABLE_NAME:
			count = qpiDB.update(BICheckResult.getTableName(),values,selection,selectionArgs);
			break;
		case BI_ACCEPTANCE_RESULT_TABLE_NAME:
			count = qpiDB.update(BIAcceptanceResult.getTableName(),values,selection,selectionArgs);
			break;
		case BI_SATISFACTION_DEGEE_TABLE_NAME:
			count = qpiDB.update(SatisfyInfo.getTableName(),values,selection,selectionArgs);
			break;
		case BI_EVALUATE_RECORD_TABLE_NAME:
			count = qpiDB.update(BIEvaluateRecord.getTableName(),values,selection,selectionArgs);
			break;
		case BI_PATROL_RECORD_TABLE_NAME:
			count = qpiDB.update(BIPatrolRecord.getTableName(),values,selection,selectionArgs);
			break;
		case BI_METER_RECORD_TABLE_NAME:
			count = qpiDB.update(BIMeterRecord.getTableName(),values,selection,selectionArgs);
			break;
		default:
			// The same exception as delete for URIs with no case, including valid read-only join
			// URIs.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Reached by every matched case. It is SQLiteDatabase.update's count of changed rows.
		return count;
	}

    /**
     * Returns null for every URI, so the provider declares no MIME type for any of its paths.
     */
    @Override
	public String getType(Uri uri) {

		return null;
	}


	/**
	 * Owns the database file: it fixes its name and schema version and supplies the create and
	 * upgrade logic. It is an inner (non-static) class, so each instance keeps a reference to the
	 * enclosing provider.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
    	private Context mContext;

    	DatabaseHelper(Context context) {
    		// 119 is the target version. A fresh file gets onCreate and is stamped 119. An older
    		// file makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion and
    		// 119 as newVersion. The name must match the one deleteDatabase uses.
    		super(context, "qpiDB.db", null, 119);
    		mContext = context;
    	}

		/**
		 * A new install: every table of QPITableCreationScript, then the tables that the
		 * inspection models define themselves, then the triggers, which refer to the tables.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// SQLiteOpenHelper runs onCreate inside one transaction and stores the version only
			// after it returns. If any statement here throws, the tables already created are
			// rolled back, the file stays unversioned, and the next open runs onCreate again from
			// the start.
			String[] scripts = {
					QPITableCreationScript.USER_ACTION_TABLE_CREATE,
					QPITableCreationScript.TASK_TABLE_CREATE,
					QPITableCreationScript.DETAIL_TABLE_CREATE,
					QPITableCreationScript.ATTACHMENTS_TABLE_CREATE,
					QPITableCreationScript.KNOWLEDGE_BASE_TABLE_CREATE,
					QPITableCreationScript.CATE_TABLE_CREATE,
					QPITableCreationScript.CATE_PROJECT_TABLE_CREATE,
					QPITableCreationScript.DEPART_TABLE_CREATE,
					QPITableCreationScript.POSITION_TABLE_CREATE,
					QPITableCreationScript.USERS_TABLE_CREATE,
					QPITableCreationScript.INVENTORY_GOOD_TABLE_CREATE,
					QPITableCreationScript.INVENTORY_CATE_TABLE_CREATE,
					QPITableCreationScript.STORE_GOOD_ORDER_TABLE_CREATE,
					QPITableCreationScript.PROJECT_GOOD_TABLE_CREATE,
					QPITableCreationScript.STORE_HOUSE_TABLE_CREATE,
					QPITableCreationScript.PROJECT_TABLE_CREATE,
					QPITableCreationScript.EQUIPMENT_TASK_TABLE_CREATE,
					QPITableCreationScript.EQUIPMENT_RECORD_TABLE_CREATE,
					QPITableCreationScript.INSPECT_TASK_TABLE_CREATE,
					QPITableCreationScript.EQUIPMENT_INFOR_TABLE_CREATE,
					QPITableCreationScript.EQUIP_STATE_INFOR_TABLE_CREATE,
					QPITableCreationScript.MACHINE_ROOM_TABLE_CREATE,
					QPITableCreationScript.USER_TABLE_CREATE,
					QPITableCreationScript.EQUIP_ROUTE_INFO_TABLE_CREATE,
					QPITableCreationScript.EQUIP_ROUTE_ADDRESS_INFO_TABLE_CREATE,
					QPITableCreationScript.FEEDBACK_RECORD_TABLE_CREATE,
					QPITableCreationScript.FEEDBACK_ORDER_TABLE_CREATE,
					QPITableCreationScript.REPAIR_ORDER_TABLE_CREATE,
					QPITableCreationScript.REPAIR_RECORD_TABLE_CREATE,
					QPITableCreationScript.QPI_LIST_TABLE_CREATE,
					QPITableCreationScript.FAULT_CODE_TABLE_CREATE,
					QPITableCreationScript.DEFINITION_TABLE_CREATE,
					QPITableCreationScript.SERVICE_TABLE_CREATE,
					QPITableCreationScript.SATISFACTION_TABLE_CREATE,
					QPITableCreationScript.USER_CONDITION_TABLE_CREATE,
					QPITableCreationScript.COLLEAGUE_TABLE_CREATE,
					QPITableCreationScript.FEEDBACK_USERS_TABLE_CREATE,
					QPITableCreationScript.SIGN_TABLE_CREATE,
					QPITableCreationScript.SIGN_TYPE_TABLE_CREATE,
					QPITableCreationScript.VERSION_INFO_OF_FEEDBACK_TABLE_CREATE,
					QPITableCreationScript.CRASH_TABLE_CREATE,
					QPITableCreationScript.MISSION_TABLE_CREATE,
					QPITableCreationScript.MISSION_DETAIL_TABLE_CREATE,
					QPITableCreationScript.COMPANY_TASK_TABLE_CREATE,
					QPITableCreationScript.PATROL_TASK_CREATE,
					QPITableCreationScript.PATROL_RECORD_CREATE,
					QPITableCreationScript.CHECK_OBJECT_TABLE_CREATE,
					QPITableCreationScript.CHECK_POINT_SCAN_TABLE_CREATE,
					QPITableCreationScript.QPI_DUTY_LOCATION_INFO_TABLE_CREATE,
					QPITableCreationScript.LEAVE_REQUEST_TYPE_TABLE_CREATE,
					QPITableCreationScript.LEAVE_REQUEST_TABLE_CREATE,
					QPITableCreationScript.TIME_CHANGE_RECORD_TABLE_CREATE,
					QPITableCreationScript.ACTION_TABLE_CREATE,
					QPITableCreationScript.CLOSE_TASK_TABLE_CREATE,
					QPITableCreationScript.FIX_SERVICE_TYPE_TABLE_CREATE,
					QPITableCreationScript.FIX_TASK_SOURCE_TABLE_CREATE,
					QPITableCreationScript.FIX_TASK_TABLE_CREATE,
					QPITableCreationScript.FIX_TASK_DETAIL_TABLE_CREATE,
					QPITableCreationScript.QPI_SUB_STANDARD_TABLE_CREATE,
					QPITableCreationScript.QPIVERSION_TABLE_CREATE,
					QPITableCreationScript.INSPECT_RECORD_TABLE_CREATE,
					QPITableCreationScript.INSPECT_ROAD_TABLE_CREATE,
					QPITableCreationScript.INSPECT_STANDARD_TABLE_CREATE,
					QPITableCreationScript.INSPECT_PROJECT_VERSION_TABLE_CREATE,
					QPITableCreationScript.PROBLE_TYPE_TABLE_CREATE,
					QPITableCreationScript.DEVICE_SYSTEM_TABLE_CREATE,
					QPITableCreationScript.SYS_SETTING_TABLE_CREATE,
					QPITableCreationScript.BUILDING_TABLE_CREATION,
					QPITableCreationScript.LOCATION_TABLE_CREATION,
					QPITableCreationScript.ASSERTS_TABLE_CREATE,
					QPITableCreationScript.QPI_CITY_TABLE_CREATE,
					QPITableCreationScript.QPI_DEVICE_MODEL_TABLE_CREATE,
					QPITableCreationScript.QPI_BRAND_TABLE_CREATE,
					QPITableCreationScript.QPI_DEVICE_LEVEL_TABLE_CREATE,
					QPITableCreationScript.QPI_AREA_TABLE_CREATE,
					QPITableCreationScript.QPI_EQUIPADDR_RULEINFOR_TABLE_CREATE,
					QPITableCreationScript.QPI_RELATIVE_DEVICE_TABLE_CREATE,
					QPITableCreationScript.POST_DETAIL_TABLE_CREATE,
					QPITableCreationScript.USER_RECENT_TABLE_CREATE,
					QPITableCreationScript.QPI_DEVICE_TABLE_CREATE,
					QPITableCreationScript.ENGINE_ROOME_TABLE_CREATE,
					QPITableCreationScript.BI_PROJECT_TABLE_CREATE,
					QPITableCreationScript.BI_APARTMENT_TABLE_CREATE,
					QPITableCreationScript.BI_TASK_TABLE_CREATE,
					QPITableCreationScript.BI_ATTACHMENTS_TABLE_CREATE,
					QPITableCreationScript.BI_PROBLEM_TABLE_CREATE,
					QPITableCreationScript.BI_COLLEAGUE_TABLE_CREATE,
					QPITableCreationScript.BI_USERS_TABLE_CREATE,
					QPITableCreationScript.BI_PROBLEM_TYPE_TABLE_CREATE,
					QPITableCreationScript.BI_ACCOUNTABILITY_UNIT_TABLE_CREATE,
					QPITableCreationScript.BI_DETAIL_TABLE_CREATE,
					QPITableCreationScript.BI_PROJECT_CONFIG_TABLE_CREATE,
					QPITableCreationScript.BI_EMERGENCY_DEGREE_TABLE_CREATE,
					QPITableCreationScript.BI_CONSTRUCT_SCOPE_TABLE_CREATE,
					QPITableCreationScript.BI_HOUSE_CHECK_TABLE_CREATE,
					QPITableCreationScript.BI_HOUSE_COORFINATE_TABLE_CREATE,
					QPITableCreationScript.BI_HOUSE_TYPE_IMAGE_TABLE_CREATE,
					QPITableCreationScript.BI_HOUSE_TYPE_TABLE_CREATE,
					QPITableCreationScript.BI_TASK_APARTMENT_INFO_TABLE_CREATE,
					BIAcceptanceResult.getTableCreate(),
					BICheckItem.getTableCreate(),
					BICheckResult.getTableCreate(),
					BIEvaluateRecord.getTableCreate(),
					BIMeterRecord.getTableCreate(),
					BIPatrolRecord.getTableCreate(),
					SatisfyInfo.getTableCreate(),
					QPITableCreationScript.TASK_TRIGGER_CREATE,
					QPITableCreationScript.TASK_DETAIL_TRIGGER_CREATE,
					QPITableCreationScript.PROBLEM_DELETE_TRIGGER_CREATE,
					QPITableCreationScript.PROBLEM_DETAIL_DELETE_TRIGGER_CREATE
			};
			// execSQL runs a single statement, so each entry must hold exactly one CREATE
			// statement without trailing extra statements.
			for (String script : scripts) {
				db.execSQL(script);
			}
		}

		// Applies every schema step from oldVersion up to newVersion; each step only adds
		// what is not there yet, so it can safely run again.
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// ver starts at the stored version, and the do-while runs a branch before
			// incrementing. A step numbered N therefore runs when the database being upgraded is
			// at version N. With oldVersion 117 and newVersion 119, steps 117 and 118 run and the
			// loop stops before 119. onUpgrade is only called with oldVersion below newVersion, so
			// at least one real step runs.
			int ver = oldVersion;
			do {
				// Version numbers without a branch (28, 55 and 80) fall through every test and do
				// nothing. The loop then moves to the next number.
				if (ver == 1) {
					// Each ADD is guarded because SQLite rejects adding a column that already
					// exists. A table whose current creation script already lists the column would
					// otherwise fail the upgrade.
					if (!checkIfColumnExist(db, "bi_problem", "repealCount")) {
						db.execSQL("ALTER TABLE bi_problem ADD repealCount TEXT;");
					}
				} else if (ver == 2) {
					if (!checkIfColumnExist(db, "bi_problem", "repeatCount")) {
						db.execSQL("ALTER TABLE bi_problem ADD repeatCount TEXT;");
					}

				} else if (ver == 3) {
					// 增加字段entourage 陪同人员
					if (!checkIfColumnExist(db, "bi_taskApartmentInfo", "entourage")) {
						db.execSQL("ALTER TABLE bi_taskApartmentInfo ADD entourage TEXT;");
					}
				} else if (ver == 4) {
					// 新建房间坐标对照表
					if (!checkIfTableExist(db, "bi_houseCoordinate")) {
						// Creates bi_houseCoordinate with roomTypeName and userId already in it.
						// For tables made here, the guards in steps 31 and 71 find those columns
						// present and skip their ALTERs.
						db.execSQL("CREATE table bi_houseCoordinate (ID integer primary key autoincrement, editRoomTypeId TEXT,roomTypeName TEXT,upperLeftCorrdinateX TEXT,upperLeftCorrdinateY TEXT,lowerRightCorrdinateX TEXT,lowerRightCorrdinateY TEXT,roomTypeId TEXT,htFileId TEXT,userId TEXT);");
					}
				} else if (ver == 5) {
					// 在房子列表中新增建筑性质
					if (!checkIfColumnExist(db, "bi_apartment", "biApartmentBuildingProperty")) {
						db.execSQL("ALTER TABLE bi_apartment ADD biApartmentBuildingProperty TEXT;");
					}
				} else if (ver == 6) {
					// 在新增问题列表中新增答复客户期限
					if (!checkIfColumnExist(db, "bi_problem", "biReplyCustomerDeadLine")) {
						db.execSQL("ALTER TABLE bi_problem ADD biReplyCustomerDeadLine TEXT;");
					}
					// 在新增问题列表中新增回复客户日期
					if (!checkIfColumnExist(db, "bi_problem", "replyCustomerDate")) {
						db.execSQL("ALTER TABLE bi_problem ADD replyCustomerDate TEXT;");
					}

					// 在新增问题列表中新增问题分类
					if (!checkIfColumnExist(db, "bi_problem", "taskType")) {
						db.execSQL("ALTER TABLE bi_problem ADD taskType TEXT;");
					}

					// 在新增问题列表中新增问题对象信息
					if (!checkIfColumnExist(db, "bi_problem", "ownerInfor")) {
						db.execSQL("ALTER TABLE bi_problem ADD ownerInfor TEXT;");
					}

					// 在新增问题列表中新增联系电话
					if (!checkIfColumnExist(db, "bi_problem", "ContactPhone")) {
						db.execSQL("ALTER TABLE bi_problem ADD ContactPhone TEXT;");
					}

					// 在新增问题列表中新增联系人姓名
					if (!checkIfColumnExist(db, "bi_problem", "ContactName")) {
						db.execSQL("ALTER TABLE bi_problem ADD ContactName TEXT;");
					}

					// 在新增问题列表中新增联系人地址
					if (!checkIfColumnExist(db, "bi_problem", "ContactAddress")) {
						db.execSQL("ALTER TABLE bi_problem ADD ContactAddress TEXT;");
					}

					// 在新增问题列表中新增问题类别
					if (!checkIfColumnExist(db, "bi_problem", "questionType")) {
						db.execSQL("ALTER TABLE bi_problem ADD questionType TEXT;");
					}

					// 在新增问题列表中新增任务来源
					if (!checkIfColumnExist(db, "bi_problem", "taskSource")) {
						db.execSQL("ALTER TABLE bi_problem ADD taskSource TEXT;");
					}
				} else if (ver == 7) {
					// 在新增问题列表中新增问题对象信息id
					if (!checkIfColumnExist(db, "bi_problem", "ownerInforid")) {
						db.execSQL("ALTER TABLE bi_problem ADD ownerInforid TEXT;");
					}

					// 在问题详情中增加记录类型
					if (!checkIfColumnExist(db, "bi_detail", "recordType")) {
						db.execSQL("ALTER TABLE bi_detail ADD recordType TEXT;");
					}
				} else if (ver == 8) {
					if (!checkIfColumnExist(db, "bi_problem", "quesTaskCode")) {
						db.execSQL("ALTER TABLE bi_problem ADD quesTaskCode TEXT;");
					}
					
				} else if (ver == 9) {
					if (!checkIfColumnExist(db, "bi_apartment", "openWeChatFlag")) {
						db.execSQL("ALTER TABLE bi_apartment ADD openWeChatFlag TEXT;");
					}
				} else if (ver == 10) {
					if (!checkIfColumnExist(db, "bi_houseCheck", "state")) {
						db.execSQL("ALTER TABLE bi_houseCheck ADD state TEXT;");
					}
					//在房子管理表中新加交付状态字段
					if (!checkIfColumnExist(db, "bi_apartment", "deliverState")) {
						db.execSQL("ALTER TABLE bi_apartment ADD deliverState TEXT;");
					}
				}else if(ver == 11){
					//在新增问题列表中新增终止日期相关字段
					if(!checkIfColumnExist(db, "bi_problem", "finishDate")){
						db.execSQL("ALTER TABLE bi_problem ADD finishDate TEXT;");
					}	
						
					if(!checkIfColumnExist(db, "bi_problem", "closeDate")){
						db.execSQL("ALTER TABLE bi_problem ADD closeDate TEXT;");
					}	
					
					if(!checkIfColumnExist(db, "bi_problem", "pauseDate")){
						db.execSQL("ALTER TABLE bi_problem ADD pauseDate TEXT;");
					}	
					
					if(!checkIfColumnExist(db, "bi_problem", "invalidDate")){
						db.execSQL("ALTER TABLE bi_problem ADD invalidDate TEXT;");
					}	
					
					if(!checkIfColumnExist(db, "bi_problem", "reason")){
						db.execSQL("ALTER TABLE bi_problem ADD reason TEXT;");
					}
					
					if(!checkIfColumnExist(db, "bi_problem", "applicant")){
						db.execSQL("ALTER TABLE bi_problem ADD applicant TEXT;");
					}
										
					//在新增问题表中加入期限字段
					if(!checkIfColumnExist(db, "bi_problem", "biPauseDeadline")){
						db.execSQL("ALTER TABLE bi_problem ADD biPauseDeadline TEXT;");
					}
					if(!checkIfColumnExist(db, "bi_problem", "updateDate")){
						db.execSQL("ALTER TABLE bi_problem ADD updateDate TEXT;");
					}
					
				}else if(ver == 12){
					//在问题表中增加楼栋名称
					if(!checkIfColumnExist(db, "bi_problem", "biApartmentBuildingName")){
						db.execSQL("ALTER TABLE bi_problem ADD biApartmentBuildingName TEXT;");
					}
					//在问题表中增加部位名称
					if(!checkIfColumnExist(db, "bi_problem", "biApartmentName")){
						db.execSQL("ALTER TABLE bi_problem ADD biApartmentName TEXT;");
					}
					
					//在问题表中增加通过日期
					if(!checkIfColumnExist(db, "bi_problem", "disposeDate")){
						db.execSQL("ALTER TABLE bi_problem ADD disposeDate TEXT;");
					}	
					
				}else if (ver == 13) {
					//在bi_houseCheck表中添加用户id字段
					if (!checkIfColumnExist(db, "bi_houseCheck", "userId")) {
						db.execSQL("ALTER TABLE bi_houseCheck ADD userId TEXT;");
					}
					//在问题类型表中添加用户id字段
					if (!checkIfColumnExist(db, "bi_problemType", "userId")) {
						db.execSQL("ALTER TABLE bi_problemType ADD userId TEXT;");
					}
				}else if (ver == 14) {
					//删除删除标志为'0'的问题类型，并清除问题类型版本记录
					db.delete("bi_problemType", "biProblemTypeDeleteFlag='0'", null);
					db.delete("qpi_version", "type='problemTypeVersion'", null);
					
				}else if (ver == 15) {
					//在新增问题列表中新增关注相关字段
					if(!checkIfColumnExist(db, "bi_problem", "followUserId")){
						db.execSQL("ALTER TABLE bi_problem ADD followUserId TEXT;");
					}	
						
					if(!checkIfColumnExist(db, "bi_problem", "followUserName")){
						db.execSQL("ALTER TABLE bi_problem ADD followUserName TEXT;");
					}	
					
					if(!checkIfColumnExist(db, "bi_problem", "followUserAccount")){
						db.execSQL("ALTER TABLE bi_problem ADD followUserAccount TEXT;");
					}	
				} else if (ver == 16) {
					//在问题表添加楼层，朝向字段
					if (!checkIfColumnExist(db, "bi_problem", "roomFloor")) {
						db.execSQL("ALTER TABLE bi_problem ADD roomFloor TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "roomOrientation")) {
						db.execSQL("ALTER TABLE bi_problem ADD roomOrientation TEXT;");
					}
				} else if (ver == 17) {
					//在交付管理表添加拒绝原因ID和拒绝原因字段
					if(!checkIfColumnExist(db, "bi_taskApartmentInfo", "refuseReasonId")) {
						db.execSQL("ALTER TABLE bi_taskApartmentInfo ADD refuseReasonId TEXT;");
					}
					if(!checkIfColumnExist(db, "bi_taskApartmentInfo", "refuseReasonName")) {
						db.execSQL("ALTER TABLE bi_taskApartmentInfo ADD refuseReasonName TEXT;");
					}
					//在问题类型表添加问题类型全路径描述
					if (!checkIfColumnExist(db, "bi_problemType", "fullDesc")) {
						db.execSQL("ALTER TABLE bi_problemType ADD fullDesc TEXT;");
					}
					//添加isPriorTask字段
					if (!checkIfColumnExist(db, "bi_problem", "isPriorTask")) {
						db.execSQL("ALTER TABLE bi_problem ADD isPriorTask TEXT;");
					}
				} else if (ver == 18) {
					//在问题表添加楼盘名称字段
					if (!checkIfColumnExist(db, "bi_problem", "projectName")) {
						db.execSQL("ALTER TABLE bi_problem ADD projectName TEXT;");
					}
				} else if (ver == 19) {
					//创建楼盘配置表
					if(!checkIfTableExist(db, "bi_projectConfig")) {
				        // Reuses the same creation statement as onCreate, so an upgraded database
				        // and a fresh one get an identical bi_projectConfig table.
				        db.execSQL(QPITableCreationScript.BI_PROJECT_CONFIG_TABLE_CREATE);
				    }
				} else if (ver == 20) {
					//交付管理表添加查房完成时间字段
					if (!checkIfColumnExist(db, "bi_taskApartmentInfo", "checkFinishedDate")) {
						db.execSQL("ALTER TABLE bi_taskApartmentInfo ADD checkFinishedDate TEXT;");
					}
				}else if (ver == 21) {
					//交付管理添加压力检测字段
					if (!checkIfColumnExist(db, "bi_taskApartmentInfo", "pressureRecord")) {
						db.execSQL("ALTER TABLE bi_taskApartmentInfo ADD pressureRecord TEXT;");
					}
				} else if (ver == 22) {
					//任务表添加负责人Id、负责人Name字段
					if (!checkIfColumnExist(db, "bi_task", "directorId")) {
						db.execSQL("ALTER TABLE bi_task ADD directorId TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_task", "directorName")) {
						db.execSQL("ALTER TABLE bi_task ADD directorName TEXT;");
					}
				} else if (ver == 23) {
					//问题表添加楼栋ID字段
					if (!checkIfColumnExist(db, "bi_problem", "biApartmentBuildingId")) {
						db.execSQL("ALTER TABLE bi_problem ADD biApartmentBuildingId TEXT;");
					}
				} else if (ver == 24) {
					if (!checkIfColumnExist(db, "bi_houseCheck", "groupName")) {
						db.execSQL("ALTER TABLE bi_houseCheck ADD groupName TEXT;");
					}
				} else if (ver == 25) {
					if (!checkIfColumnExist(db, "bi_problemType", "serviceDesc")) {
						db.execSQL("ALTER TABLE bi_problemType ADD serviceDesc TEXT;");
					}
				} else if (ver == 26) {
					if (!checkIfColumnExist(db, "bi_houseCheck", "sortField")) {
						db.execSQL("ALTER TABLE bi_houseCheck ADD sortField TEXT;");
					}
				} else if (ver == 27) {
					if (!checkIfColumnExist(db, "bi_problem", "appointTime")) {
						db.execSQL("ALTER TABLE bi_problem ADD appointTime TEXT;");
					}
				} else if (ver == 29) {
					//问题表添加异常关闭日期字段
					if (!checkIfColumnExist(db, "bi_problem", "unnormalCloseTime")) {
						db.execSQL("ALTER TABLE bi_problem ADD unnormalCloseTime TEXT;");
					}
					//问题表添加异常关闭状态字段
					if (!checkIfColumnExist(db, "bi_problem", "unnormalCloseStatus")) {
						db.execSQL("ALTER TABLE bi_problem ADD unnormalCloseStatus TEXT;");
					}
				} else if (ver == 30) {
					if (!checkIfColumnExist(db, "bi_problem", "problemStage")) {
						db.execSQL("ALTER TABLE bi_problem ADD problemStage TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "maintainFlag")) {
						db.execSQL("ALTER TABLE bi_problem ADD maintainFlag TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "biProblemCategoryCreate")) {
						db.execSQL("ALTER TABLE bi_problem ADD biProblemCategoryCreate TEXT;");
					}
				} else if (ver == 31) {
					if (!checkIfColumnExist(db, "bi_problem", "roomTypeName")) {
						db.execSQL("ALTER TABLE bi_problem ADD roomTypeName TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_houseCoordinate", "roomTypeName")) {
						db.execSQL("ALTER TABLE bi_houseCoordinate ADD roomTypeName TEXT;");
					}
				} else if (ver == 32) {
					if (!checkIfColumnExist(db, "bi_problem", "delayNumber")) {
						db.execSQL("ALTER TABLE bi_problem ADD delayNumber TEXT;");
					}
				} else if (ver == 33) {
					if (!checkIfColumnExist(db, "bi_problem", "problemLibraryName")) {
						db.execSQL("ALTER TABLE bi_problem ADD problemLibraryName TEXT;");
					}
				} else if (ver == 34) {
					if (!checkIfColumnExist(db, "bi_apartment", "roomStatus")) {
						db.execSQL("ALTER TABLE bi_apartment ADD roomStatus TEXT;");
					}
				} else if (ver == 35) {
					if (!checkIfColumnExist(db, "bi_problem", "complaintFlag")) {
						db.execSQL("ALTER TABLE bi_problem ADD complaintFlag TEXT;");
					}
				} else if (ver == 36) {
					if (!checkIfColumnExist(db, "bi_constructScope", "isThirdUnit")) {
						db.execSQL("ALTER TABLE bi_constructScope ADD isThirdUnit TEXT;");
					}
				} else if (ver == 37) {
					if (!checkIfColumnExist(db, "bi_problem", "delayReason")) {
						db.execSQL("ALTER TABLE bi_problem ADD delayReason TEXT;");
					}
				} else if (ver == 38) {
					if (!checkIfColumnExist(db, "bi_problem", "quickServiceFlag")) {
						// Adding a column with DEFAULT '0' gives every existing row the value '0'.
						// The other added columns start as NULL.
						db.execSQL("ALTER TABLE bi_problem ADD quickServiceFlag TEXT DEFAULT '0';");
					}
				} else if (ver == 39) {
					if (!checkIfColumnExist(db, "bi_taskApartmentInfo", "confirmGuids")) {
						db.execSQL("ALTER TABLE bi_taskApartmentInfo ADD confirmGuids TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_taskApartmentInfo", "confirmGuidsSync")) {
						db.execSQL("ALTER TABLE bi_taskApartmentInfo ADD confirmGuidsSync TEXT;");
					}
				} else if (ver == 40) {
					if (!checkIfColumnExist(db, "bi_problem", "refuseStaffFlag")) {
						db.execSQL("ALTER TABLE bi_problem ADD refuseStaffFlag TEXT DEFAULT '0';");
					}
				} else if (ver == 41) {
					if (!checkIfColumnExist(db, "bi_problem", "biOriUserAccount")) {
						db.execSQL("ALTER TABLE bi_problem ADD biOriUserAccount TEXT;");
					}
				} else if (ver == 42) {
					if (!checkIfColumnExist(db, "bi_problem", "processFinishDate")) {
						db.execSQL("ALTER TABLE bi_problem ADD processFinishDate TEXT;");
					}
				} else if (ver == 43) {
					if (!checkIfColumnExist(db, "bi_detail", "moduleType")) {
						db.execSQL("ALTER TABLE bi_detail ADD moduleType TEXT;");
					}
				} else if (ver == 44) {
					if (!checkIfColumnExist(db, "bi_problem", "refuseCJSFlag")) {
						db.execSQL("ALTER TABLE bi_problem ADD refuseCJSFlag TEXT DEFAULT '0';");
					}
				} else if (ver == 45) {
					if (!checkIfColumnExist(db, "bi_problem", "reportProcess")) {
						db.execSQL("ALTER TABLE bi_problem ADD reportProcess TEXT;");
					}
				} else if (ver == 46) {
					if (!checkIfColumnExist(db, "bi_task", "createDate")) {
						db.execSQL("ALTER TABLE bi_task ADD createDate TEXT;");
					}
				} else if (ver == 47) {
					if (!checkIfColumnExist(db, "bi_problem", "separateOriProblemId")) {
						db.execSQL("ALTER TABLE bi_problem ADD separateOriProblemId TEXT;");
					}
				} else if (ver == 48) {
					if (!checkIfColumnExist(db, "bi_apartment", "maintainAssistantId")) {//维修人员id
						db.execSQL("ALTER TABLE bi_apartment ADD maintainAssistantId TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_apartment", "maintainAssistantName")) {//维修人员姓名
						db.execSQL("ALTER TABLE bi_apartment ADD maintainAssistantName TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_apartment", "maintainAssistantAccount")) {//维修人员账号
						db.execSQL("ALTER TABLE bi_apartment ADD maintainAssistantAccount TEXT;");
					}
				} else if (ver == 49) {
					if (!checkIfColumnExist(db, "bi_problem", "callId")) {
						db.execSQL("ALTER TABLE bi_problem ADD callId TEXT;");
					}
				} else if (ver == 50) {
					if (!checkIfColumnExist(db, "bi_problem", "responsibilityDepart")) {
						db.execSQL("ALTER TABLE bi_problem ADD responsibilityDepart TEXT;");
					}
				} else if (ver == 51) {
					if (!checkIfColumnExist(db, "bi_problem", "responsibilitySide")) {
						db.execSQL("ALTER TABLE bi_problem ADD responsibilitySide TEXT;");
					}
				} else if (ver == 52) {
					if (!checkIfColumnExist(db, "bi_problem", "helpUserId")) {
						db.execSQL("ALTER TABLE bi_problem ADD helpUserId TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "helpUserName")) {
						db.execSQL("ALTER TABLE bi_problem ADD helpUserName TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "helpUserAccount")) {
						db.execSQL("ALTER TABLE bi_problem ADD helpUserAccount TEXT;");
					}
				} else if (ver == 53) {
					if (!checkIfColumnExist(db, "bi_problem", "separateOriProblemCode")) {
						db.execSQL("ALTER TABLE bi_problem ADD separateOriProblemCode TEXT;");
					}
				} else if (ver == 54) {
					if (!checkIfColumnExist(db, "project_table", "companyId")) {
						db.execSQL("ALTER TABLE project_table ADD companyId TEXT;");
					}
				} else if(ver == 56){
					if (!checkIfColumnExist(db, "bi_problem", "oemCheckStatus")) {
						db.execSQL("ALTER TABLE bi_problem ADD oemCheckStatus TEXT;");
					}
				} else if(ver == 57){
					if (!checkIfColumnExist(db, "bi_problem", "biProblemAccounqpitabtabilityUnitName")) {
						db.execSQL("ALTER TABLE bi_problem ADD biProblemAccounqpitabtabilityUnitName TEXT;");
					} 
				} else if (ver == 58) {
					if (!checkIfColumnExist(db, "bi_attachments", "doModified")) {
						db.execSQL("ALTER TABLE bi_attachments ADD doModified TEXT;");
					} 
				} else if (ver == 59) {
					if (!checkIfColumnExist(db, "bi_attachments", "netURl")) {
						db.execSQL("ALTER TABLE bi_attachments ADD netURl TEXT;");
					} 
				} else if (ver == 60) {
					if (!checkIfColumnExist(db, "bi_detail", "biDetailSubmitUserPhone")) {
						db.execSQL("ALTER TABLE bi_detail ADD biDetailSubmitUserPhone TEXT;");
					} 
				} else if (ver == 61) {
					if (!checkIfColumnExist(db, "bi_problem", "complaintLevel")) {
						db.execSQL("ALTER TABLE bi_problem ADD complaintLevel TEXT;");
					} 
				} else if (ver == 62) {
					//APP端问题类型可以维护个人常用
					if (!checkIfColumnExist(db, "bi_problemType", "isCollected")) {
						db.execSQL("ALTER TABLE bi_problemType ADD isCollected TEXT;");
					}
					
					if (!checkIfColumnExist(db, "bi_problemType", "historyTime")) {
						db.execSQL("ALTER TABLE bi_problemType ADD historyTime TEXT;");
					}
				} else if (ver == 63) {
					//检查项表
					if (!checkIfTableExist(db, BICheckItem.getTableName())) {
				        // New model tables are created from the model class's own statement, the
				        // same one onCreate runs. The guard checks the name that getTableName()
				        // returns.
				        db.execSQL(BICheckItem.getTableCreate());
				    }
					
					
				}else if(ver == 64){
					//任务表中添加字段礼品份数、水电表、自检标准（任务类型）、验收标准ids、二维码路径
					if(!checkIfColumnExist(db, "bi_task", "gift")){
						db.execSQL("ALTER TABLE bi_task ADD gift TEXT;");
					}
					if(!checkIfColumnExist(db, "bi_task", "meter")){
						db.execSQL("ALTER TABLE bi_task ADD meter TEXT;");
					}
					if(!checkIfColumnExist(db, "bi_task", "standards")){
						db.execSQL("ALTER TABLE bi_task ADD standards TEXT;");
					}
					if(!checkIfColumnExist(db, "bi_task", "acceptStandardIds")){
						db.execSQL("ALTER TABLE bi_task ADD acceptStandardIds TEXT;");
					}
					if(!checkIfColumnExist(db, "bi_task", "qrCodePath")){
						db.execSQL("ALTER TABLE bi_task ADD qrCodePath TEXT;");
					}
					if(!checkIfColumnExist(db, "bi_task", "handleNode")){
						db.execSQL("ALTER TABLE bi_task ADD handleNode TEXT;");
					}
				}else if(ver == 65){
					//自检项、验收项填写结果表
					if (!checkIfTableExist(db, BICheckResult.getTableName())) {
				        db.execSQL(BICheckResult.getTableCreate());
				    }
					if (!checkIfTableExist(db, BIAcceptanceResult.getTableName())) {
				        db.execSQL(BIAcceptanceResult.getTableCreate());
				    }
				} else if (ver == 66) {
					// QPITableCollumns.CN_AS_ID supplies the column name for both tables, so the
					// guard and the ALTER always refer to the same name.
					if (!checkIfColumnExist(db, "bi_problemType", QPITableCollumns.CN_AS_ID)) {
						db.execSQL("ALTER TABLE bi_problemType ADD " + QPITableCollumns.CN_AS_ID + " TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", QPITableCollumns.CN_AS_ID)) {
						db.execSQL("ALTER TABLE bi_problem ADD " + QPITableCollumns.CN_AS_ID + " TEXT;");
					}
					//水电费抄表
					if (!checkIfColumnExist(db, "bi_taskApartmentInfo", "meterFile")) {
						db.execSQL("ALTER TABLE bi_taskApartmentInfo ADD meterFile TEXT;");
					}
				} else if (ver == 67) {
					if (!checkIfColumnExist(db, "bi_apartment", "payupState")) {
						db.execSQL("ALTER TABLE bi_apartment ADD payupState TEXT;");
					}
				} else if (ver == 68) {
					if (!checkIfColumnExist(db, "bi_problem", "sudoku")) {
						db.execSQL("ALTER TABLE bi_problem ADD sudoku TEXT;");
					}
				} else if (ver == 69) {
					if(!checkIfColumnExist(db, "bi_task", "specialItem")){
						db.execSQL("ALTER TABLE bi_task ADD specialItem TEXT;");
					}
				} else if (ver == 70) {
					if (!checkIfColumnExist(db, "bi_attachments", "useType")) {
						db.execSQL("ALTER TABLE bi_attachments ADD useType TEXT;");
					}
				} else if (ver == 71) {
					if (!checkIfColumnExist(db, "bi_houseCoordinate", "userId")) {
						db.execSQL("ALTER TABLE bi_houseCoordinate ADD userId TEXT;");
					}
				} else if (ver == 72) {
					if (!checkIfColumnExist(db, "bi_task", "rangeName")) {
						db.execSQL("ALTER TABLE bi_task ADD rangeName TEXT;");
					}
				} else if (ver == 73) {
					if (!checkIfColumnExist(db, "bi_task", "hasCheckHouseCount")) {
						db.execSQL("ALTER TABLE bi_task ADD hasCheckHouseCount TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_task", "defectNum")) {
						db.execSQL("ALTER TABLE bi_task ADD defectNum TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_task", "defectHouseNum")) {
						db.execSQL("ALTER TABLE bi_task ADD defectHouseNum TEXT;");
					}
				} else if (ver == 74) {
					if (!checkIfColumnExist(db, "bi_problem", "problemNature")) {
						db.execSQL("ALTER TABLE bi_problem ADD problemNature TEXT;");
					}
				} else if (ver == 75) {
					if (!checkIfTableExist(db, SatisfyInfo.getTableName())) {
				        db.execSQL(SatisfyInfo.getTableCreate());
				    }
					if (!checkIfTableExist(db, BIEvaluateRecord.getTableName())) {
				        db.execSQL(BIEvaluateRecord.getTableCreate());
				    }
				} else if (ver == 76) {
					//用户表中增加员工编号身份证号头像
					if (!checkIfColumnExist(db, "qpi_users", "serialNumber")) {
						db.execSQL("ALTER TABLE qpi_users ADD serialNumber TEXT;");
					}
					
					if (!checkIfColumnExist(db, "qpi_users", "identityNumber")) {
						db.execSQL("ALTER TABLE qpi_users ADD identityNumber TEXT;");
					}
					
					if (!checkIfColumnExist(db, "qpi_users", "icon")) {
						db.execSQL("ALTER TABLE qpi_users ADD icon TEXT;");
					}
					
					//岗位表中新增数据
					if (!checkIfColumnExist(db, "position_table", "postName")) {
						db.execSQL("ALTER TABLE position_table ADD postName TEXT;");
					}
					
					if (!checkIfColumnExist(db, "position_table", "postAliasName")) {
						db.execSQL("ALTER TABLE position_table ADD postAliasName TEXT;");
					}
					
					if (!checkIfColumnExist(db, "position_table", "departId")) {
						db.execSQL("ALTER TABLE position_table ADD departId TEXT;");
					}
					
					if (!checkIfColumnExist(db, "position_table", "departName")) {
						db.execSQL("ALTER TABLE position_table ADD departName TEXT;");
					}
					
					if (!checkIfColumnExist(db, "position_table", "orgId")) {
						db.execSQL("ALTER TABLE position_table ADD orgId TEXT;");
					}
					
					if (!checkIfColumnExist(db, "position_table", "orgName")) {
						db.execSQL("ALTER TABLE position_table ADD orgName TEXT;");
					}
					
					if (!checkIfColumnExist(db, "position_table", "typeRoleCode")) {
						db.execSQL("ALTER TABLE position_table ADD typeRoleCode TEXT;");
					}
					
					if (!checkIfColumnExist(db, "position_table", "typeRoleName")) {
						db.execSQL("ALTER TABLE position_table ADD typeRoleName TEXT;");
					}
					
					if (!checkIfColumnExist(db, "position_table", "routePathName")) {
						db.execSQL("ALTER TABLE position_table ADD routePathName TEXT;");
					}
				} else if (ver == 77) {
					//问题记录中，增加服务类型，创建者信息，计划开始时间、计划结束时间、计划挂起时间
					if (!checkIfColumnExist(db, "bi_problem", "planStartTime")) {
						db.execSQL("ALTER TABLE bi_problem ADD planStartTime TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "planEndTime")) {
						db.execSQL("ALTER TABLE bi_problem ADD planEndTime TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "planHangupTime")) {
						db.execSQL("ALTER TABLE bi_problem ADD planHangupTime TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "serviceData")) {
						db.execSQL("ALTER TABLE bi_problem ADD serviceData TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "createUserId")) {
						db.execSQL("ALTER TABLE bi_problem ADD createUserId TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "createUserName")) {
						db.execSQL("ALTER TABLE bi_problem ADD createUserName TEXT;");
					}
				} else if (ver == 78) {
					//问题记录中，增加提交工单时间和挂起时间
					if (!checkIfColumnExist(db, "bi_problem", "startDate")) {
						db.execSQL("ALTER TABLE bi_problem ADD startDate TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "hangupTime")) {
						db.execSQL("ALTER TABLE bi_problem ADD hangupTime TEXT;");
					}
				} else if (ver == 79) {
					//评价系统
					if (!checkIfColumnExist(db, "bi_problem", "addEvaluation")) {
						db.execSQL("ALTER TABLE bi_problem ADD addEvaluation TEXT;");
					}
				} else if (ver == 81) {
					//问题详情中，增加计划开始时间、计划结束时间
					if (!checkIfColumnExist(db, "bi_detail", "planStartTime")) {
						db.execSQL("ALTER TABLE bi_detail ADD planStartTime TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_detail", "planEndTime")) {
						db.execSQL("ALTER TABLE bi_detail ADD planEndTime TEXT;");
					}
				} else if(ver == 82){
					//问题记录、移动工单中，增加匿名投诉字样
					if (!checkIfColumnExist(db, "bi_detail", "isAnonymity")) {
						db.execSQL("ALTER TABLE bi_detail ADD isAnonymity TEXT;");
					}
				} else if(ver == 83){
					// 问题类型需要关联费用项
					if (!checkIfColumnExist(db, "bi_problemType", QPITableCollumns.CN_CHARGE_ITEM_ID)) {
						db.execSQL("ALTER TABLE bi_problemType ADD " + QPITableCollumns.CN_CHARGE_ITEM_ID + " TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problemType", QPITableCollumns.CN_CHARGE_ITEM_NAME)) {
						db.execSQL("ALTER TABLE bi_problemType ADD " + QPITableCollumns.CN_CHARGE_ITEM_NAME + " TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problemType", QPITableCollumns.CN_CHARGE_ITEM_CODE)) {
						db.execSQL("ALTER TABLE bi_problemType ADD " + QPITableCollumns.CN_CHARGE_ITEM_CODE + " TEXT;");
					}
				} else if(ver == 84){
					//支付款生成改造
					if (!checkIfColumnExist(db, "bi_problem", "taskChargeDto")) {
						db.execSQL("ALTER TABLE bi_problem ADD taskChargeDto TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "needPay")) {
						db.execSQL("ALTER TABLE bi_problem ADD needPay TEXT;");
					}
				} else if(ver == 85){
					//扫码支付生成url
					if (!checkIfColumnExist(db, "bi_detail", "payUrl")) {
						db.execSQL("ALTER TABLE bi_detail ADD payUrl TEXT;");
					}
				} else if(ver == 86){
					if (!checkIfColumnExist(db, "bi_problem", "receiveDate")) {
						db.execSQL("ALTER TABLE bi_problem ADD receiveDate TEXT;");
					}
				} else if(ver == 87){
					//增加预约开始时间
					if (!checkIfColumnExist(db, "bi_problem", "appointmentStartTime")) {
						db.execSQL("ALTER TABLE bi_problem ADD appointmentStartTime TEXT;");
					}
				} else if(ver == 88){
					//增加预约结束时间
					if (!checkIfColumnExist(db, "bi_problem", "appointmentEndTime")) {
						db.execSQL("ALTER TABLE bi_problem ADD appointmentEndTime TEXT;");
					}
				} else if(ver == 89){
					if (!checkIfColumnExist(db, "bi_problem", "biProblemCheckUserName")) {
						db.execSQL("ALTER TABLE bi_problem ADD biProblemCheckUserName TEXT;");
					}
				} else if(ver == 90){
					if (!checkIfColumnExist(db, "bi_problem", "biProblemCheckUserAccount")) {
						db.execSQL("ALTER TABLE bi_problem ADD biProblemCheckUserAccount TEXT;");
					}
				} else if(ver == 91){
					if (!checkIfColumnExist(db, "bi_detail", "jobName")) {
						db.execSQL("ALTER TABLE bi_detail ADD jobName TEXT;");
					}
				} else if(ver == 92){
					if (!checkIfColumnExist(db, "qpi_users", "mobileWorking")) {
						db.execSQL("ALTER TABLE qpi_users ADD mobileWorking TEXT;");
					}
					if (!checkIfColumnExist(db, "position_table", "projectIds")) {
						db.execSQL("ALTER TABLE position_table ADD projectIds TEXT;");
					}
				} else if(ver == 93){
					if (!checkIfColumnExist(db, "bi_detail", "isForeignReply")) {
						db.execSQL("ALTER TABLE bi_detail ADD isForeignReply TEXT;");
					}
				} else if(ver == 94){
					if (!checkIfColumnExist(db, "bi_problem", "isProcessed")) {
						db.execSQL("ALTER TABLE bi_problem ADD isProcessed TEXT;");
					}
				} else if(ver == 95){
					if (!checkIfTableExist(db, BIPatrolRecord.getTableName())) {
				        db.execSQL(BIPatrolRecord.getTableCreate());
				    }
					
				} else if(ver == 96){
					if(!checkIfColumnExist(db, "bi_problem", "objectUserId")){
						db.execSQL("ALTER TABLE bi_problem ADD objectUserId TEXT;");
					}	
						
					if(!checkIfColumnExist(db, "bi_problem", "objectUserName")){
						db.execSQL("ALTER TABLE bi_problem ADD objectUserName TEXT;");
					}	
					
					if(!checkIfColumnExist(db, "bi_problem", "objectUserAccount")){
						db.execSQL("ALTER TABLE bi_problem ADD objectUserAccount TEXT;");
					}
					if(!checkIfColumnExist(db, "bi_problem", "objectInsiders")){
						db.execSQL("ALTER TABLE bi_problem ADD objectInsiders TEXT;");
					}	
				} else if(ver == 97){
					if(!checkIfColumnExist(db, "bi_problem", "shouldEvaluation")){
						db.execSQL("ALTER TABLE bi_problem ADD shouldEvaluation TEXT;");
					}	
					if(!checkIfColumnExist(db, "bi_problem", "hasEvaluation")){
						db.execSQL("ALTER TABLE bi_problem ADD hasEvaluation TEXT;");
					}	
				} else if(ver == 98){
					if(!checkIfColumnExist(db, "bi_problem", "evaluationAccount")){
						db.execSQL("ALTER TABLE bi_problem ADD evaluationAccount TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "processFinishedUserId")) {
						db.execSQL("ALTER TABLE bi_problem ADD processFinishedUserId TEXT;");
					}
				} else if (ver == 99) {
		        	if(!checkIfColumnExist(db, "bi_problem", "sourceType")){                
		        		db.execSQL("ALTER TABLE bi_problem ADD sourceType TEXT;");
		        	}  
				} else if (ver == 100) {
		        	if(!checkIfColumnExist(db, "bi_problem", "dcQuesTaskCode")){                
		        		db.execSQL("ALTER TABLE bi_problem ADD dcQuesTaskCode TEXT;");
		        	}  
				} else if (ver == 101) {
		        	if(!checkIfColumnExist(db, "qpi_users", "employeeType")){                
		        		db.execSQL("ALTER TABLE qpi_users ADD employeeType TEXT;");
		        	} 
		        	
				} else if (ver == 102) {
					//到访写跟进记录时填到访起始时间和结束时间
		    		if(!checkIfColumnExist(db, "bi_problem", "stripLine")){
		    			db.execSQL("ALTER TABLE bi_problem ADD stripLine TEXT;");
		    		}
		    		//到访起始时间
		        	if(!checkIfColumnExist(db, "bi_problem", "visitStartDate")){                
		        		db.execSQL("ALTER TABLE bi_problem ADD visitStartDate TEXT;");
		        	}  
		        	//到访结束时间
		        	if(!checkIfColumnExist(db, "bi_problem", "visitEndDate")){                
		        		db.execSQL("ALTER TABLE bi_problem ADD visitEndDate TEXT;");
		        	} 
		        	//是否重启跟进
		        	if (!checkIfColumnExist(db, "bi_problem", "isRestart")) {
		        			db.execSQL("ALTER TABLE bi_problem ADD isRestart TEXT;");
					}
		        	//重启跟进人
		        	if (!checkIfColumnExist(db, "bi_problem", "restartUserId")) {
						db.execSQL("ALTER TABLE bi_problem ADD restartUserId TEXT;");
					}
				} else if (ver == 103) {
					//问题类型表增加到访条线字段
		    		if(!checkIfColumnExist(db, "bi_problemType", "stripLine")){
		    			db.execSQL("ALTER TABLE bi_problemType ADD stripLine TEXT;");
		    		}
				} else if (ver == 104) {
					//问题详情表增加子工单、母工单id
		    		if(!checkIfColumnExist(db, "bi_detail", "sonProblemId")){
		    			db.execSQL("ALTER TABLE bi_detail ADD sonProblemId TEXT;");
		    		}
		    		if(!checkIfColumnExist(db, "bi_detail", "parentProblemId")){
		    			db.execSQL("ALTER TABLE bi_detail ADD parentProblemId TEXT;");
		    		}
				} else if (ver == 105) {
					//问题表、问题详情表添加管家提成、服务商提成字段
		    		if(!checkIfColumnExist(db, "bi_problem", "housekeeperCommission")){
		    			db.execSQL("ALTER TABLE bi_problem ADD housekeeperCommission TEXT;");
		    		}
		    		if(!checkIfColumnExist(db, "bi_problem", "serverCommission")){
		    			db.execSQL("ALTER TABLE bi_problem ADD serverCommission TEXT;");
		    		}
		    		if(!checkIfColumnExist(db, "bi_detail", "housekeeperCommission")){
		    			db.execSQL("ALTER TABLE bi_detail ADD housekeeperCommission TEXT;");
		    		}
		    		if(!checkIfColumnExist(db, "bi_detail", "serverCommission")){
		    			db.execSQL("ALTER TABLE bi_detail ADD serverCommission TEXT;");
		    		}
				}else if (ver == 106) {
					if (!checkIfTableExist(db, BIMeterRecord.getTableName())) {
				        db.execSQL(BIMeterRecord.getTableCreate());
				    }
				}else if (ver == 107) {					
					//岗位表中新增岗位层级（idmPost）、idm岗位所属部门Id（postOrgId）和idm岗位层级（postHierarchy）数据
					if (!checkIfColumnExist(db, "position_table", "postOrgId")) {
						db.execSQL("ALTER TABLE position_table ADD postOrgId TEXT;");
					}
					
					if (!checkIfColumnExist(db, "position_table", "idmPost")) {
						db.execSQL("ALTER TABLE position_table ADD idmPost TEXT;");
					}
					
					if (!checkIfColumnExist(db, "position_table", "postHierarchy")) {
						db.execSQL("ALTER TABLE position_table ADD postHierarchy TEXT;");
					}
				}else if (ver == 108) {
					//标记投诉级别
					//complaintsLevel（投诉级别）   和 complaintsLevelName（投诉级别名称）
					if (!checkIfColumnExist(db, "bi_problem", "complaintsLevel")) {
						db.execSQL("ALTER TABLE bi_problem ADD complaintsLevel TEXT;");
					}
					
					if (!checkIfColumnExist(db, "bi_problem", "complaintsLevelName")) {
						db.execSQL("ALTER TABLE bi_problem ADD complaintsLevelName TEXT;");
					}
				}else if (ver == 109) {
					if (!checkIfColumnExist(db, "bi_detail", "fileUrl")) {
						db.execSQL("ALTER TABLE bi_detail ADD fileUrl TEXT;");
					}
				}else if (ver == 110) {
					//新增“是否客户确认”字段、案例标签字段
					if (!checkIfColumnExist(db, "bi_problem", "isConfirmed")) {
						db.execSQL("ALTER TABLE bi_problem ADD isConfirmed TEXT;");
					}
					if (!checkIfColumnExist(db, "bi_problem", "caseLabel")) {
						db.execSQL("ALTER TABLE bi_problem ADD caseLabel TEXT;");
					}
				}else if (ver == 111) {
					//问题跟进、历史跟进代办打印字段
					if (!checkIfColumnExist(db, "bi_detail", "quesTaskDesc")) {
						db.execSQL("ALTER TABLE bi_detail ADD quesTaskDesc TEXT;");
					}
				}else if (ver == 112) {
					//加入字段orgCode机构编号
					if (!checkIfColumnExist(db, "project_table", "orgCode")) {
						db.execSQL("ALTER TABLE project_table ADD orgCode TEXT;");
					}
					//加入字段orgdepId
					if (!checkIfColumnExist(db, "project_table", "orgdepId")) {
						db.execSQL("ALTER TABLE project_table ADD orgdepId TEXT;");
					}
				}else if (ver == 113) {
					if (!checkIfColumnExist(db, "project_table", "armProjectId")) {
						db.execSQL("ALTER TABLE project_table ADD armProjectId TEXT;");
					}
				}else if (ver == 114) {
					//在表中新增以下字段
					//cn_meter_qrcode  cn_meter_isoffline  cn_meter_createdate  cn_meter_createuser  cn_meter_createusername
					if (!checkIfColumnExist(db, BIMeterRecord.getTableName(), "cn_meter_qrcode")) {
						// checkIfColumnExist's LIKE patterns treat each _ in cn_meter_qrcode as
						// any single character. Its guard would also accept a column whose name
						// differs only at those positions.
						db.execSQL("ALTER TABLE " + BIMeterRecord.getTableName() + " ADD cn_meter_qrcode TEXT;");
					}
					
					if (!checkIfColumnExist(db, BIMeterRecord.getTableName(), "cn_meter_isoffline")) {
						db.execSQL("ALTER TABLE " + BIMeterRecord.getTableName() + " ADD cn_meter_isoffline TEXT;");
					}
					
					if (!checkIfColumnExist(db, BIMeterRecord.getTableName(), "cn_meter_createdate")) {
						db.execSQL("ALTER TABLE " + BIMeterRecord.getTableName() + " ADD cn_meter_createdate TEXT;");
					}
					
					if (!checkIfColumnExist(db, BIMeterRecord.getTableName(), "cn_meter_createuser")) {
						db.execSQL("ALTER TABLE " + BIMeterRecord.getTableName() + " ADD cn_meter_createuser TEXT;");
					}
					
					if (!checkIfColumnExist(db, BIMeterRecord.getTableName(), "cn_meter_createusername")) {
						db.execSQL("ALTER TABLE " + BIMeterRecord.getTableName() + " ADD cn_meter_createusername TEXT;");
					}
				}else if (ver == 115) {
					//添加处理工时字段
					if (!checkIfColumnExist(db, "bi_problem", "compositeWorkTime")) {
						db.execSQL("ALTER TABLE bi_problem ADD compositeWorkTime TEXT;");
					}
					//添加工单结束结果字段
					if (!checkIfColumnExist(db, "bi_problem", "endClass")) {
						db.execSQL("ALTER TABLE bi_problem ADD endClass TEXT;");
					}
					//添加工单类型字段
					if (!checkIfColumnExist(db, "bi_detail", "taskDetail")) {
						db.execSQL("ALTER TABLE bi_detail ADD taskDetail TEXT;");
					}
				}else if (ver == 116) {
					//添加处理异常结束原因字段
					if (!checkIfColumnExist(db, "bi_problem", "otherInfo")) {
						db.execSQL("ALTER TABLE bi_problem ADD otherInfo TEXT;");
					}
					//问题类型添加处理时限字段
					if (!checkIfColumnExist(db, "bi_problemType", "processTimeLimit")) {
						// These two are added with INTEGER affinity. The other columns in this
						// method are added as TEXT.
						db.execSQL("ALTER TABLE bi_problemType ADD processTimeLimit integer;");
					}
					//问题类型添加挂起限制字段
					if (!checkIfColumnExist(db, "bi_problemType", "pauseTimeLimit")) {
						db.execSQL("ALTER TABLE bi_problemType ADD pauseTimeLimit integer;");
					}
					//问题类型添加问题标签字段
					if (!checkIfColumnExist(db, "bi_problemType", "labels")) {
						db.execSQL("ALTER TABLE bi_problemType ADD labels TEXT;");
					}
				}else if(ver == 117) {
					//人员岗位中新加armRoutePath字段
					if (!checkIfColumnExist(db, "position_table", "armRoutePath")) {
						db.execSQL("ALTER TABLE position_table ADD armRoutePath TEXT;");
					}
					//人员岗位中新加crmRoutePath字段
					if (!checkIfColumnExist(db, "position_table", "crmRoutePath")) {
						db.execSQL("ALTER TABLE position_table ADD crmRoutePath TEXT;");
					}
					//人员岗位中新加crmRoutePathName字段
					if (!checkIfColumnExist(db, "position_table", "crmRoutePathName")) {
						db.execSQL("ALTER TABLE position_table ADD crmRoutePathName TEXT;");
					}
					//人员岗位中新加idmroutePath字段
					if (!checkIfColumnExist(db, "position_table", "idmroutePath")) {
						db.execSQL("ALTER TABLE position_table ADD idmroutePath TEXT;");
					}
					//人员岗位中新加idmroutePathName字段
					if (!checkIfColumnExist(db, "position_table", "idmroutePathName")) {
						db.execSQL("ALTER TABLE position_table ADD idmroutePathName TEXT;");
					}
					//人员岗位中新加orgCode字段
					if (!checkIfColumnExist(db, "position_table", "orgCode")) {
						db.execSQL("ALTER TABLE position_table ADD orgCode TEXT;");
					}
					//人员岗位中新加armProjectId字段
					if (!checkIfColumnExist(db, "position_table", "armProjectId")) {
						db.execSQL("ALTER TABLE position_table ADD armProjectId TEXT;");
					}
					//楼盘信息中新加orgnofullpath字段
					if (!checkIfColumnExist(db, "project_table", "orgnofullpath")) {
						db.execSQL("ALTER TABLE project_table ADD orgnofullpath TEXT;");
					}
					//楼盘信息中新加orgnamefullpath字段
					if (!checkIfColumnExist(db, "project_table", "orgnamefullpath")) {
						db.execSQL("ALTER TABLE project_table ADD orgnamefullpath TEXT;");
					}
				}else if (ver == 118) {
					
					// 在表中新增以下字段
					// projectId、thisReadDate、thisReading、readPersonnel、imagePath、kzyFlag、fileId
					if (!checkIfColumnExist(db, BIMeterRecord.getTableName(), "projectId")) {
						// This is the last step while the helper's version is 119. Raising the
						// version to 120 means adding a ver == 119 branch, which old databases at
						// 119 will then run.
						db.execSQL("ALTER TABLE " + BIMeterRecord.getTableName()
								+ " ADD projectId TEXT;");
					}

					if (!checkIfColumnExist(db, BIMeterRecord.getTableName(), "thisReadDate")) {
						db.execSQL("ALTER TABLE " + BIMeterRecord.getTableName()
								+ " ADD thisReadDate TEXT;");
					}

					if (!checkIfColumnExist(db, BIMeterRecord.getTableName(), "thisReading")) {
						db.execSQL("ALTER TABLE " + BIMeterRecord.getTableName()
								+ " ADD thisReading TEXT;");
					}

					if (!checkIfColumnExist(db, BIMeterRecord.getTableName(), "readPersonnel")) {
						db.execSQL("ALTER TABLE " + BIMeterRecord.getTableName()
								+ " ADD readPersonnel TEXT;");
					}

					if (!checkIfColumnExist(db, BIMeterRecord.getTableName(), "imagePath")) {
						db.execSQL("ALTER TABLE " + BIMeterRecord.getTableName()
								+ " ADD imagePath TEXT;");
					}

					if (!checkIfColumnExist(db, BIMeterRecord.getTableName(), "kzyFlag")) {
						db.execSQL("ALTER TABLE " + BIMeterRecord.getTableName()
								+ " ADD kzyFlag TEXT;");
					}

					if (!checkIfColumnExist(db, BIMeterRecord.getTableName(), "fileId")) {
						db.execSQL("ALTER TABLE " + BIMeterRecord.getTableName()
								+ " ADD fileId TEXT;");
					}
				}
			} while (++ver < newVersion);
		}

		// Looks for the column name in the table's CREATE statement stored in sqlite_master.
		private boolean checkIfColumnExist(SQLiteDatabase db,
				String tabName, String columnName) {
			// The three LIKE patterns require the name right after '(', a space, or a comma, with
			// a space right after it, as in a column definition such as name TYPE. In "(ID
			// integer, state TEXT)" the column state matches the second pattern. SQLite also
			// rewrites this stored text when ALTER TABLE adds a column.
			String sql = "select * from sqlite_master where name = ? and (sql like ? or sql like ? or sql like ?)";
			Cursor sqlColumns = null;
			try {
				// LIKE is case-insensitive for ASCII letters, so contactphone would also match
				// ContactPhone. The table name is compared with =, which is case-sensitive.
				sqlColumns = db.rawQuery(sql, new String[] { tabName,
						"%(" + columnName + " %", "% " + columnName + " %",
						"%," + columnName + " %" });
				// moveToFirst returns true when at least one sqlite_master row matched, which is
				// taken as the column being present.
				return (sqlColumns != null && sqlColumns.moveToFirst());
			} catch (Exception e) {
				Log.e("error", "checkIfColumnExist..." + e.getMessage());
				// A failed query is logged and reported as absent. The calling step would then try
				// its ALTER TABLE.
				return false;
			} finally {
				// The cursor is closed on every path, including the early return inside try.
				if (sqlColumns != null && !sqlColumns.isClosed()) {
					sqlColumns.close();
				}
			}
		}

		/**
		 * Unlike the column check, this one restricts the lookup to type='table', so an index or
		 * trigger with the same name does not count as the table existing.
		 */
		private boolean checkIfTableExist(SQLiteDatabase db, String tabName) {
			String sql = "select * from sqlite_master where type='table' and name= ?";
			Cursor sqlTable = null;
			try {
				sqlTable = db.rawQuery(sql, new String[] { tabName });
				// True when sqlite_master holds a table row with exactly this name. The upgrade
				// steps then skip their CREATE statement.
				return (sqlTable != null && sqlTable.moveToFirst());
			} catch (Exception e) {
				Log.e("error", "checkIfColumnExist..." + e.getMessage());
				// On a query error the table is reported as absent, so the calling step goes on to
				// attempt its CREATE statement.
				return false;
			} finally {
				if (sqlTable != null && !sqlTable.isClosed()) {
					sqlTable.close();
				}
			}
		}
	}
}
