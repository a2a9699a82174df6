package com.talvifen.provider;

import android.content.ContentProvider;
import android.net.Uri;

public class QPIPhoneProvider extends ContentProvider {

    public static final String PROVIDER_NAME = "torbetro.yongsheng.com.provider.qpiprovider.phone";

    /**
     * Every content URI starts with this scheme. A full URI is PREFIX + PROVIDER_NAME + "/" +
     * path; for example, the path "qpi_task" gives the string held in TASK_URI.
     */
    private static final String PREFIX = "content://";

    public static final int DATABASE_VERSION = 119;

    // URI match codes, one per table or joined query
    private static final int TASK_TABLE = 1;
    /**
     * Each match code must be unique, so that one code maps back to exactly one table or query.
     * Gaps carry no meaning: 122 and 135 are not used.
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
     * Distinct reads have their own codes, separate from the plain table codes. Their URIs add a
     * final "distinct" segment after the table, as in qpi_task/distinct.
     */
    private static final int TASK_TABLE_DISTINCT = 11;
    private static final int QPI_LIST_TABLE_DISTINCT = 12;
    private static final int QPI_VERSION_TABLE = 13;
    /**
     * Joined queries get their own codes, apart from the single-table ones. The matching URIs list
     * the joined tables as path segments.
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
    /**
     * The row-id codes for the repair tables, 41 and 42, follow the join codes and do not sit next
     * to their tables. Only the value is used, never the position in this list.
     */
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
     * Codes here continue from 121 and skip 122. As elsewhere, only uniqueness matters, not a
     * contiguous sequence.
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
     * The BI_ codes form one contiguous block from 133 to 162, apart from 135. New BI_ codes
     * should take values that no other code already uses.
     */
    private static final int BI_USER_TABLE = 133;
    private static final int BI_ATTACHMENT_TABLE = 134;
    /**
     * The code jumps from 134 to 136 here. A new code must not repeat any value already in this
     * list.
     */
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
    private static final int BI_CHECK_LIST_TABLE_NAME = 156;
    private static final int BI_CHECK_RESULT_TABLE_NAME = 157;
    private static final int BI_ACCEPTANCE_RESULT_TABLE_NAME = 158;
    private static final int BI_SATISFACTION_DEGEE_TABLE_NAME = 159;
    private static final int BI_EVALUATE_RECORD_TABLE_NAME = 160;
    private static final int BI_PATROL_RECORD_TABLE_NAME = 161;
    private static final int BI_METER_RECORD_TABLE_NAME = 162;


    /**
     * Callers pass these URIs to a ContentResolver. The path after the authority names the table,
     * here qpi_users, and a joined query lists several tables in sequence.
     */
    public static final Uri USERS_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_users");
    public static final Uri USERS_URI_ID = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_users/#");
    public static final Uri TASK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_task");
    /**
     * Segment order is what tells the joins apart. qpi_task/qpi_list here and qpi_list/qpi_task on
     * the next line are different URIs, so swapping the two segments addresses the other query.
     */
    public static final Uri TASK_INFO_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_task/qpi_list");
    public static final Uri INFO_AND_TASK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_list/qpi_task");
    /**
     * The same ordering rule applies here: qpi_detail/qpi_task and qpi_task/qpi_detail on the next
     * line are two separate URIs.
     */
    public static final Uri DETAIL_AND_TASK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_detail/qpi_task");
    public static final Uri TASK_AND_DETAIL_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_task/qpi_detail");
    public static final Uri TASK_AND_PROJECT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_task/project_table");
    /**
     * The "distinct" segment takes the place where a second table name would go in a join URI. It
     * selects the distinct variant of qpi_task.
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
    /**
     * The path is qpi_mission/qpi_mission_detail, with the mission table first.
     * QPI_MISSION_DETAIL_URI, by contrast, names the detail table alone.
     */
    public static final Uri QPI_MISSION_TASK_AND_DETAIL_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_mission/qpi_mission_detail");
    public static final Uri QPI_MISSION_LIST_DISTINCT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_mission/distinct");

    public static final Uri TIME_CHANGE_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/time_change_record_table");

    /**
     * Despite the name, the path is patrol_task/patrol_record, in that order. This differs from
     * the separate patrol_task and patrol_record paths on the next two lines.
     */
    public static final Uri QPI_ROUND_TASK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/patrol_task/patrol_record");
    public static final Uri QPI_PATROL_TASK_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/patrol_task");
    public static final Uri QPI_PATROL_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/patrol_record");

    /**
     * qpi_user is a different path from qpi_users in USERS_URI above. The two differ by a single
     * letter, so check which one is meant before using either.
     */
    public static final Uri USER_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_user");
    public static final Uri USER_DISTINCT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_user/distinct");

    public static final Uri USER_RECENT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_user_recent");

    public static final Uri DEFINITION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_definition");
    public static final Uri REPAIR_ORDER_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_repair_order");
    public static final Uri REPAIR_ORDER_URI_ID = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_repair_order/#");
    public static final Uri REPAIR_RECORD_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_repair_record");
    public static final Uri REPAIR_RECORD_URI_ID = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_repair_record/#");

    public static final Uri REPAIR_ORDER_DISTINCT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_repair_order/qpi_definition");
    public static final Uri REPAIR_ORDER_AND_DEFINITION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_repair_order/qpi_definition");
    public static final Uri REPAIR_RECORD_AND_DEFINITION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_repair_record/qpi_definition");
    /**
     * This path names five tables in one fixed order and is compared as a whole string, so every
     * segment has to be written exactly as shown, in this order.
     */
    public static final Uri REPAIR_ORDER_AND_RECORD_AND_DEFINITION_AND_ACTION_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_repair_record/qpi_definition/qpi_repair_order/qpi_action/qpi_satisfaction");
    public static final Uri REPAIR_RECORD_URI_STATE = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_repair_record/qpi_repair_order");
    /**
     * qpi_attachments appears here as the second segment after qpi_repair_record. That makes this
     * URI a separate path from TASK_ATTACHMENTS_URI, which names qpi_attachments alone.
     */
    public static final Uri REPAIR_RECORD_AND_ATTACHMENT_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_repair_record/qpi_attachments");

    public static final Uri CATE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/qpi_cate");

    /**
     * The second segment is qpi_cate_project, not project_table. So this URI is a separate path
     * from the one in PROJECT_TABLE_URI.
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
    /**
     * Not every path carries the qpi_ prefix; this one is device_table. Always copy the exact
     * table path instead of building it from a pattern.
     */
    public static final Uri DEVICE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/device_table");

    public static final Uri RELATIVE_DEVICE_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/relative_device");

    public static final Uri EQUIPMENT_INFOR_URI = Uri.parse("content://torbetro.yongsheng.com.provider.qpiprovider.phone/equipment_infor");

}
