/*
 * Defines the names, column names and CREATE TABLE statements for the app's local SQLite database
 * "NOTICE.db". Each SQL string is built at class load from the column constants declared above it,
 * so changing a constant's value changes both the schema text and any query code that uses that
 * constant. Several column constants are shared between tables (TASK_ID, AREA_ID, REVOKE_URL,
 * USER_ID, NICK_NAME, PRIORITY, HEAD_IMAGE_LOCAL_PATH, FRIENDS_STATUS). A trailing block of string
 * keys names the push and notification message kinds and is not part of any table definition.
 */
package com.selnedor.utility;

public class SQLiteConstants {

	/**
	 * File name under which the database is stored.
	 */
	public static final String DATABASE_NAME = "NOTICE.db";

	/**
	 * Schema version number kept with the database name; every statement here uses "if not
	 * exists", so running one again against an existing table does not add columns that were
	 * appended here later.
	 */
	public static final int DATABASE_VERSION = 9;

	/**
	 * The "_id" key in the task, approve, closetask, public account and inspection result tables
	 * is written as a literal rather than with this constant, so changing this value would not
	 * rename those columns.
	 */
	public static final String _ID = "_id";

	/**
	 * Spare text columns; among the statements in this class, only the public account table
	 * declares them.
	 */
	public static final String EXPAND1 = "expand1";
	public static final String EXPAND2 = "expand2";
	public static final String EXPAND3 = "expand3";
	public static final String EXPAND4 = "expand4";
	public static final String EXPAND5 = "expand5";

	/* ====================================公共聊天===================================== */
	// 临时表
	public static final String CHAT_TEMP_TABLE = "chat_temp_table";
	// 聊天表
	public static final String CHAT_RECORD_TABLE = "chat_record_table";
	/**
	 * Same columns as the chat record table but without its task and url columns, plus ROOM_JID.
	 */
	public static final String MULTI_CHAT_RECORD_TABLE = "multi_chat_record_table";
	public static final String CHAT_ID = "chat_id";
	public static final String CHAT_TO = "chat_to";
	public static final String CHAT_FROM = "chat_from";
	public static final String CHAT_CONTENT = "chat_content";
	/**
	 * The constant is named MESSAGE_TYPE but the column it names is "chat_content_type"; the value
	 * string is what exists on disk.
	 */
	public static final String MESSAGE_TYPE = "chat_content_type";
	public static final String CHAT_TO_OR_FROM = "chat_to_or_from";
	public static final String CHAT_CONTENT_TIME = "chat_content_time";
	public static final String CONTACT_NAME = "contact_name";
	public static final String FLAG = "flag";
	public static final String FLAG_UNREAD = "flag_unread";
	public static final String FLAG_READ = "flag_read";
	public static final String URL_PARAM = "urlParam";
	public static final String TEXT_TYPE = "textType";

	/* ====================================联系人===================================== */
	public static final String USER_TABLE = "user_table";
	public static final String USER_ID = "user_id";
	public static final String USER_NICK = "user_nick";
	public static final String USER_NAME = "user_name";
	/**
	 * The value string, not the constant name, is the stored column name, so editing this value
	 * makes it stop matching tables already created with the old name.
	 */
	public static final String HEAD_IMAGE_LOCAL_PATH = "head_iamge_local_path";
	public static final String GENDER = "gender";
	public static final String SIGNATURE = "signature";
	public static final String AREA = "area";
	/**
	 * Column name is "service", not the constant's name.
	 */
	public static final String SERVICE_GROUP = "service";
	public static final String CONTACT_TABLE = "contact_table";
	public static final String CONTACT_ID = "contact_id";
	public static final String GROUP_NAME = "group_name";
	public static final String PIN_YIN = "pin_yin";
	public static final String FRIENDS_STATUS = "friend_status";
	public static final String AVATAR_IS_NULL = "no_avatar";
	public static final String NEW_FRIENDS_TABLE = "new_friends_table";
	public static final String FRIENDS_ID = "friends_id";
	public static final String FRIENDS_NAME = "friends_name";
	public static final String FRIENDS_GROUP = "Friends";
	public static final String NICK_NAME = "nick_name";
	public static final String MY_NAME = "my_name";
	public static final String SHOW_ALL_FRIENDS = "show_all_friends";
	/**
	 * Column used only by the multi-chat table.
	 */
	public static final String ROOM_JID = "room_jid";

	/**
	 * The chat_id key is autoincrement and every other column is varchar, which SQLite stores with
	 * TEXT affinity.
	 */
	public static final String SQL_CREAT_MULTI_CHAT_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ MULTI_CHAT_RECORD_TABLE
			+ " ("
			+ CHAT_ID
			+ " integer primary key autoincrement,"
			+ CHAT_TO
			+ " varchar, "
			+ CHAT_FROM
			+ " varchar, "
			+ MESSAGE_TYPE
			+ " varchar, "
			+ CHAT_CONTENT
			+ " varchar, "
			+ ROOM_JID + " varchar, " + CONTACT_NAME + " varchar, " + FLAG + " varchar, " + CHAT_CONTENT_TIME + " varchar) ";

	/**
	 * Adds "task_id" and "biProblemCategory" as literal names; "task_id" is the same string as
	 * TASK_ID declared further down.
	 */
	public static final String SQL_CREAT_CHAT_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ SQLiteConstants.CHAT_RECORD_TABLE
			+ " ("
			+ CHAT_ID
			+ " integer primary key autoincrement,"
			+ CHAT_TO
			+ " varchar, "
			+ CHAT_FROM
			+ " varchar, "
			+ MESSAGE_TYPE
			+ " varchar, "
			+ CHAT_CONTENT
			+ " varchar, "
			+ "task_id varchar, "
			+ "biProblemCategory text, "
			+ URL_PARAM
			+ " varchar, "
			+ TEXT_TYPE
			+ " varchar, "
			+ CONTACT_NAME
			+ " varchar, " + FLAG + " varchar, " + CHAT_CONTENT_TIME + " varchar) ";

	/**
	 * StringBuffer is evaluated once during class initialization, giving the same constant text as
	 * string concatenation would.
	 */
	public static final String SQL_CREATE_CONTACT_TABLE = new StringBuffer()
			.append("Create table if not exists ").append(CONTACT_TABLE).append(" (").append(CONTACT_ID)
			.append(" integer primary key autoincrement,").append(CONTACT_NAME).append(" text,")
			.append(GROUP_NAME).append(" text,").append(HEAD_IMAGE_LOCAL_PATH).append(" text,")
			.append(USER_NICK).append(" text,").append(PIN_YIN).append(" text,").append(FRIENDS_STATUS)
			.append(" text,").append(SIGNATURE).append(" text)").toString();

	/**
	 * USER_ID is an integer autoincrement key here but a plain TEXT column in the inspection
	 * result table.
	 */
	public static final String SQL_CREATE_USER_TABLE = new StringBuffer()
			.append("Create table if not exists ").append(USER_TABLE).append(" (").append(USER_ID)
			.append(" integer primary key autoincrement,").append(USER_NAME).append(" text,")
			.append(USER_NICK).append(" text,").append(GROUP_NAME).append(" text,")
			.append(HEAD_IMAGE_LOCAL_PATH).append(" text,")
			.append(AREA).append(" text,").append(GENDER)
			.append(" text,").append(SIGNATURE).append(" text)").toString();

	/**
	 * FRIENDS_STATUS is declared integer here but text in the contact table, so the two tables can
	 * hold the same status with different affinities.
	 */
	public static final String SQL_CREATE_NEW_FRIENDS_TABLE = new StringBuffer()
			.append("Create table if not exists ").append(NEW_FRIENDS_TABLE).append(" (").append(FRIENDS_ID)
			.append(" integer primary key autoincrement,").append(FRIENDS_NAME).append(" text,")
			.append(NICK_NAME).append(" text,").append(HEAD_IMAGE_LOCAL_PATH).append(" text,")
			.append(FRIENDS_STATUS).append(" integer)").toString();

	/* ====================================公共临时表===================================== */
	public static final String SQL_CREATE_TEMP_TABLE = "CREATE TEMPORARY TABLE " + "chat_temp_table";

	/* ====================================巡检任务相关===================================== */
	public static final String TASK_TABLE = "task_table";
	/**
	 * Also used as a column in the chat record and inspection result tables.
	 */
	public static final String TASK_ID = "task_id";
	/**
	 * Not part of the task table; only the public account table declares it.
	 */
	public static final String PRIORITY = "priority";
	public static final String AREA_NAME = "area_name";
	public static final String AREA_ID = "area_id";
	public static final String TASK_TYPE = "task_type";
	public static final String TASK_NAME = "task_name";
	/**
	 * The task table declares this column as "long", a type name with none of SQLite's affinity
	 * keywords, so it gets NUMERIC affinity.
	 */
	public static final String EXEC_TIME = "exec_time";
	public static final String REVOKE_URL = "revoke_url";
	public static final String TABLE_FORMAT = "table_format";
	public static final String EXEC_METHOD = "exec_method";
	/**
	 * Stored as integer in the task table.
	 */
	public static final String TASK_STATUS = "task_status";

	// 巡检任务表
	public static final String SQL_CREATE_TASK_TABLE = new StringBuffer()
			.append("Create table if not exists ").append(TASK_TABLE).append(" (").append("_id")
			.append(" integer primary key autoincrement,").append(TASK_ID).append(" text,")
			.append(TASK_TYPE).append(" text,").append(TASK_NAME).append(" text,")
			.append(AREA_ID).append(" text,").append(AREA_NAME).append(" text,")
			.append(EXEC_TIME).append(" long,").append(EXEC_METHOD).append(" text,")
			.append(REVOKE_URL).append(" text,").append(TABLE_FORMAT).append(" text,")
			.append(TASK_STATUS).append(" integer)")
			.toString();

	/* ====================================审批===================================== */
	public static final String APPROVE_TABLE = "approve_table";
	public static final String APPROVE_ID = "approve_id";
	/**
	 * Declared integer in the approve table; every other approve column is text.
	 */
	public static final String APPROVE_STATUS = "approve_status";
	public static final String APPROVE_TIME = "approve_time";
	public static final String APPROVE_PERSONNAME = "approve_personname";
	public static final String APPROVE_LEAVETYPE = "approve_leavetype";
	public static final String APPROVE_LEAVEDAYS = "approve_leavedays";
	public static final String APPROVE_LEAVESTART = "approve_leavestart";
	public static final String APPROVE_LEAVEEND = "approve_leaveend";
	public static final String APPROVE_PERSONPROJECT = "approve_personproject";
	public static final String APPROVE_PERSONPOSITION = "approve_personposition";
	public static final String APPROVE_OPERATIONTIME = "approve_operationtime";
	public static final String APPROVE_OPERATOR = "approve_operator";
	public static final String APPROVE_ATTACHMENT = "approve_attachment";
	public static final String APPROVE_REPURL = "approve_repurl";
	public static final String APPROVE_STATUS_AGREE = "approve_agree";
	public static final String APPROVE_STATUS_DENIED = "approve_denied";

	// 审批表
	public static final String SQL_CREATE_APPROVE_TABLE = new StringBuffer()
			.append("Create table if not exists ").append(APPROVE_TABLE).append(" (").append("_id")
			.append(" integer primary key autoincrement,").append(APPROVE_ID).append(" text,")
			.append(APPROVE_STATUS).append(" integer,").append(APPROVE_TIME).append(" text,")
			.append(APPROVE_PERSONNAME).append(" text,").append(APPROVE_LEAVETYPE).append(" text,")
			.append(APPROVE_LEAVEDAYS).append(" text,").append(APPROVE_LEAVESTART).append(" text,")
			.append(APPROVE_LEAVEEND).append(" text,").append(APPROVE_PERSONPROJECT).append(" text,")
			.append(APPROVE_PERSONPOSITION).append(" text,").append(APPROVE_OPERATIONTIME).append(" text,")
			.append(APPROVE_OPERATOR).append(" text,").append(APPROVE_ATTACHMENT).append(" text,")
			.append(APPROVE_REPURL).append(" text)")
			.toString();

	/* ====================================销单审批===================================== */
	public static final String CLOSETASK_APPROVE_TABLE = "closetask_approve_table";
	/**
	 * The value is "closetask_id", not "closetask_task_id".
	 */
	public static final String CLOSETASK_TASK_ID = "closetask_id";
	public static final String CLOSETASK_RECORD_ID = "closetask_record_id";
	public static final String CLOSETASK_PERSONNAME = "closetask_personname";
	public static final String CLOSETASK_APPROVE_STATUS = "closetask_approve_status";
	public static final String CLOSETASK_OPERATIONTIME = "closetask_operationtime";
	public static final String CLOSETASK_OPERATOR = "closetask_operator";
	public static final String CLOSETASK_REPURL = "closetask_repurl";
	/**
	 * In the create statement CLOSETASK_CAUSE comes before CLOSETASK_TIME, so code reading columns
	 * by position sees them in that order, not in declaration order.
	 */
	public static final String CLOSETASK_TIME = "closetask_time";
	public static final String CLOSETASK_CAUSE = "closetask_cause";
	// 销单审批表
	public static final String SQL_CREATE_CLOSETASK_APPROVE_TABLE = new StringBuffer()
			.append("Create table if not exists ").append(CLOSETASK_APPROVE_TABLE).append(" (").append("_id")
			.append(" integer primary key autoincrement,").append(CLOSETASK_TASK_ID).append(" text,")
			.append(CLOSETASK_RECORD_ID).append(" text,").append(CLOSETASK_PERSONNAME).append(" text,")
			.append(CLOSETASK_APPROVE_STATUS).append(" integer,").append(CLOSETASK_OPERATIONTIME)
			.append(" text,").append(CLOSETASK_OPERATOR).append(" text,").append(CLOSETASK_REPURL)
			.append(" text,").append(CLOSETASK_CAUSE).append(" text,").append(CLOSETASK_TIME).append(" text)")
			.toString();

	/* ====================================公共账号===================================== */
	public static final String PUBLIC_ACCOUNT_TABLE = "public_account_table";
	/**
	 * Avatar path column of the public account table.
	 */
	public static final String AVATER_PATH = "avater_path";
	public static final String ACCOUNT = "account";
	public static final String CUSTOM_MANU = "custom_menu";
	public static final String TYPE = "type";
	public static final String RECOMMEND = "recommend";

	/**
	 * Reuses NICK_NAME and PRIORITY from other sections; priority, type and recommend are integer
	 * and the five EXPAND columns are text.
	 */
	public static final String SQL_CREATE_PUBLIC_ACCOUNT_TABLE = new StringBuffer()
			.append("Create table if not exists ").append(PUBLIC_ACCOUNT_TABLE).append(" (").append("_id")
			.append(" integer primary key autoincrement,").append(ACCOUNT).append(" text,")
			.append(AVATER_PATH).append(" text,").append(NICK_NAME).append(" text,")
			.append(PRIORITY).append(" integer,").append(TYPE).append(" integer,")
			.append(RECOMMEND).append(" integer,").append(EXPAND1).append(" text,")
			.append(EXPAND2).append(" text,").append(EXPAND3).append(" text,")
			.append(EXPAND4).append(" text,").append(EXPAND5).append(" text)")
			.toString();

	/* ====================================推送===================================== */
	public static final String NORMAL_MESSAGE = "normal_message";
	/**
	 * These message-kind keys are plain strings; the value, not the constant name, is what has to
	 * match elsewhere.
	 */
	public static final String VOICE_MESSAGE = "voice_message";
	public static final String RICH_MEDIA_MESSAGE = "rich_media_message";
	public static final String TASK_MESSAGE = "task_message";
	/**
	 * Constant name differs from its value "task_readtime_message".
	 */
	public static final String TASK_READTIMR_MESSAGE = "task_readtime_message";
	public static final String PAIFA_TASK_MESSAGE = "paifa_task_message";
	public static final String INSPECT_TASK_MESSAGE = "inspect_task_message";
	public static final String INSPECT_TASK_RUSH_MESSAGE = "inspect_task_rush_message";
	public static final String ORDER_RUSH_MESSAGE = "order_rush_message";
	public static final String REMIND_MESSAGE = "remind_message";
	public static final String LEAVE_MESSAGE = "leave_message";
	public static final String MAINTAIN_MESSAGE = "maintain_message";
	/**
	 * The value is "closetask_message", not built from the constant name.
	 */
	public static final String CLOSETASKAPPROVE_MESSAGE = "closetask_message";
	public static final String FEEDBACK_DEAL_MESSAGE = "feedback_deal_message";
	public static final String WARNING_RECORD_MESSAGE = "warning_record_message";
	public static final String LAND_CRM_TASK_MESSAGE = "land_crm_task_message";
	public static final String LAND_CRM_TASK_REPAIR_MESSAGE = "land_crm_task_repair_message";
	public static final String LAND_CRM_PAUSE_TASK_MESSAGE = "land_crm_pause_task_message";
	public static final String LAND_CRM_CLOSE_TASK_MESSAGE = "land_crm_close_task_message";
	public static final String LAND_CRM_UNREPLY_NOTICE_MESSAGE = "land_crm_unreply_notice_message";
	/**
	 * Unlike most keys here, this value and the last five in the block are not snake_case names
	 * ending in "_message".
	 */
	public static final String LAND_ONLINE_PROCESS_MESSAGE = "onlineProcess";
	public static final String LAND_REGIST_APPLY_MESSAGE = "land_regist_apply_message";
	/**
	 * Value is "land_unnormal_close_message", unlike the constant name.
	 */
	public static final String LAND_CLOSE_APPROVE_MESSAGE = "land_unnormal_close_message";
	public static final String LAND_PROBLEM_PAUSE_MESSAGE = "land_problem_pause_message";
	public static final String LAND_PROBLEM_CLOSE_MESSAGE = "land_problem_close_message";
	public static final String LAND_DISPATCH_ROOM_MESSAGE = "land_dispatch_room_message";
	public static final String LAND_APPROVE_RESULT_MESSAGE = "land_approve_result_message";
	public static final String LAND_WARNING_REPORT_MESSAGE = "land_warning_report_message";
	public static final String LAND_WARNING_REPORT_STATEMENT_MESSAGE = "land_warning_report_statement_message";
	public static final String LAND_DELIVERY_SIGN_MESSAGE = "land_delivery_sign_message";
	/**
	 * Value uses "check" where the constant name says DELIVERY.
	 */
	public static final String LAND_DELIVERY_APPOINT_MESSAGE = "land_check_appoint_message";
	public static final String LAND_DELIVERY_PROCESS_MESSAGE = "land_delivery_process_message";
	public static final String LAND_DELIVERY_FINISH_MESSAGE = "land_delivery_finish_message";
	public static final String LAND_DELIVERY_DAILY_MESSAGE = "land_delivery_daily_message";
	public static final String LAND_APPROVE_ABNORMAL_MESSAGE = "land_approve_abnormal_message";
	public static final String LAND_APPROVE_COMPENSATE_MESSAGE = "land_approve_compensate_message";
	public static final String LAND_APPROVE_COLLECTIVE_APPEAL_MESSAGE = "land_approve_collective_appeal_message";
	public static final String LAND_CRM_NODE_WARN_MESSAGE = "msgForNodeWarn";
	public static final String LAND_CRM_NATURE_WARN_MESSAGE = "msgForNatureWarn";
	public static final String LAND_CRM_TASK_RESTART_MESSAGE = "crmtaskRestart";
	public static final String LAND_CRM_PAUSE_REMIND_MESSAGE = "problemsuspend";
	public static final String LAND_WARNING_QUES_REPORT_MESSAGE = "msgForWarningReportByQues";

	/**
	 * 巡检任务结果数据库
	 */
	public static final String INSPECTION_TASK_RESULT_TABLE = "inspection_task_result_table";
	/**
	 * The result payload is stored in a column named "table_value".
	 */
	public static final String INSPECTION_RESULT_JSON = "table_value";
	/**
	 * The committed flag is declared TEXT, so it is stored as a string.
	 */
	public static final String INSPECTION_RESULT_IS_COMMITTED = "is_commited";
	/**
	 * The tab after the first TEXT is ordinary SQL whitespace; TASK_ID, AREA_ID and REVOKE_URL
	 * match the names used in the task table.
	 */
	public static final String SQL_CREATE_INSPECTION_TASK_RESULT_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ INSPECTION_TASK_RESULT_TABLE
			+ "("
			+ "_id"
			+ " integer primary key autoincrement,"
			+ TASK_ID
			+ " TEXT\t, "
			+ AREA_ID
			+ " TEXT, "
			+ REVOKE_URL
			+ " TEXT, "
			+ INSPECTION_RESULT_JSON
			+ " TEXT, "
			+ INSPECTION_RESULT_IS_COMMITTED
			+ " TEXT, "
			+ USER_ID
			+ " TEXT)";

}
