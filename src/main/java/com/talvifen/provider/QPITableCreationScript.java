/*
 * Holds, as string constants, the SQLite statements that build a local database schema: one CREATE
 * TABLE per table, plus four BEFORE DELETE triggers that carry a delete on a parent table down to
 * its child tables. Nothing here runs SQL; each constant is a complete statement handed to
 * whatever code executes the schema. Execution order matters where a trigger names a table in its
 * ON clause, because SQLite rejects a trigger on a table that does not exist yet. No statement
 * uses IF NOT EXISTS, so running one against a database that already holds that table or trigger
 * raises an error instead of being skipped.
 */
package com.talvifen.provider;

/**
 * Declares only protected static final String fields and no methods, so the strings are reachable
 * from this package and from subclasses. Each value is built with + from pieces, so a dropped
 * comma or space between a column name and its type literal still compiles in Java and only fails
 * when SQLite parses the text.
 */
public class QPITableCreationScript {

	/**
	 * The _id integer primary key autoincrement column becomes the rowid alias. AUTOINCREMENT
	 * keeps SQLite from reusing ids of deleted rows: after rows 1 to 5 exist and row 5 is deleted,
	 * the next insert gets 6, not 5. Every other column, printTime and sync included, is TEXT, so
	 * values compare as strings.
	 */
	protected static final String USER_ACTION_TABLE_CREATE = "create table userActionTable (_id integer primary key autoincrement,"
			+ "userAccount" + " TEXT," + "moduleName" + " TEXT,"
			+ "subModuleName" + " TEXT," + "printTime" + " TEXT,"
			+ "logContent" + " TEXT," + "sync" + " TEXT);";

	/**
	 * Columns given a DEFAULT, such as taskCloseStatus '0', taskTodoAddressNum '0',
	 * taskCoverageRate '0' and mergeTaskId '', take that value only when an INSERT leaves the
	 * column out; an explicit NULL is stored as NULL. Counts and scores such as score,
	 * taskTodoAddressNum and taskDoneAddressNum are TEXT, so ORDER BY or < compares them as
	 * strings, and '10' sorts before '9' unless the query casts. The serverTaskId and userAccount
	 * pair is what the delete trigger below uses to find this task's qpi_detail rows, and no
	 * UNIQUE constraint keeps that pair unique.
	 */
	protected static final String TASK_TABLE_CREATE = "create table qpi_task (_id integer primary key autoincrement, "
			+ "serverTaskId"
			+ " TEXT,"
			+ "inspector"
			+ " TEXT,"
			+ "userAccount"
			+ " TEXT,"
			+ "qpiId"
			+ " TEXT,"
			+ "domain"
			+ " TEXT,"
			+ "category"
			+ " TEXT,"
			+ "startTime"
			+ " TEXT,"
			+ "endTime"
			+ " TEXT,"
			+ "submitTime"
			+ " TEXT,"
			+ "uploadStatus"
			+ " TEXT,"
			+ "origin"
			+ " TEXT,"
			+ "project"
			+ " TEXT,"
			+ "status"
			+ " TEXT,"
			+ "score"
			+ " TEXT,"
			+ "frequece"
			+ " TEXT,"
			+ "originaluserAccount"
			+ " TEXT,"
			+ "checkerAccount"
			+ " TEXT,"
			+ "taskFrom"
			+ " TEXT,"
			+ "taskCompanyScore"
			+ " TEXT,"
			+ "taskCompanyTaskId"
			+ " TEXT,"
			+ "projectId"
			+ " TEXT,"
			+ "taskPositionId"
			+ " TEXT,"
			+ "taskPositionName"
			+ " TEXT,"
			+ "taskFollowUpAccountList"
			+ " TEXT,"
			+ "taskMaintainTaskId"
			+ " TEXT,"
			+ "taskInspectProblemIds"
			+ " TEXT,"
			+ "taskCloseStatus"
			+ " TEXT DEFAULT '0',"
			+ "mergeTaskId"
			+ " TEXT DEFAULT '',"
			+ "taskDevicePatrAddrIds"
			+ " TEXT DEFAULT '',"
			+ "scanTimeAddress"
			+ " TEXT DEFAULT '',"
			+ "taskTimeOutStatus"
			+ " TEXT DEFAULT '',"
			+ "taskTodoAddressNum"
			+ " TEXT DEFAULT '0',"
			+ "taskDoneAddressNum"
			+ " TEXT DEFAULT '0',"
			+ "checkerName"
			+ " TEXT,"
			+ "checkedFlag"
			+ " TEXT,"
			+ "taskCoverageRate"
			+ " TEXT DEFAULT '0',"
			+ "isCheckPointMustRecord"
			+ " TEXT DEFAULT '0',"
			+ "taskInterval"
			+ " TEXT DEFAULT '0',"
			+ "taskPatrolDeadline"
			+ " TEXT DEFAULT '',"
			+ "isProblem"
			+ " TEXT,"
			+ "problemSource"
			+ " TEXT,"
			+ "sync"
			+ " TEXT ,"
			+ "localCollectStatus"
			+ " TEXT, "
			+ "createDate"
			+ " TEXT, "
			+ "taskPlatform"
			+ " TEXT, "
			+ "taskDetailStatus"
			+ " TEXT, "
			+ "taskDetailRecord"
			+ " TEXT, "
			+ "taskDetailConclusional"
			+ " TEXT, "
			+ "taskDetailreCheckerAccount"
			+ " TEXT, "
			+ "taskDetailPunishAccount"
			+ " TEXT, "
			+ "taskDetialPunishScore"
			+ " TEXT ,"
			+ "taskDetailDeadLine"
			+ " TEXT ,"
			+ "warningPerson"
			+ " TEXT ,"
			+ "taskMaintainTaskStatus"
			+ " TEXT ,"
			+ "problemMoudle"
			+ " TEXT ,"
			+ "biApartmentId"
			+ " TEXT ,"
			+ "taskInspecthouseRenovation"
			+ " TEXT ,"
			+ "buildingId"
			+ " TEXT ,"
			+ "location"
			+ " TEXT ,"
			+ "taskCRMOwnerName"
			+ " TEXT ,"
			+ "taskCRMOwnerPhone"
			+ " TEXT ,"
			+ "taskCRMCategory"
			+ " TEXT ,"
			+ "taskCRMCategoryId"
			+ " TEXT ,"
			+ "taskCRMTaskDetail"
			+ " TEXT ,"
			+ "arriveTime"
			+ " TEXT ,"
			+ "readTime"
			+ " TEXT );";

	/**
	 * Fires once for each qpi_task row about to be deleted and removes every qpi_detail row whose
	 * serverTaskId and userAccount both equal the old row's values. Because both must match,
	 * details that share the serverTaskId under another account stay. If either value is NULL on
	 * the task, = yields NULL, so no detail row is removed. The deletes in qpi_detail then fire
	 * that table's own trigger, so the matching attachments go too. qpi_task has to exist before
	 * this statement runs.
	 */
	protected static final String TASK_TRIGGER_CREATE = "CREATE TRIGGER qpi_task_deleted BEFORE DELETE "
			+ "ON qpi_task BEGIN "
			+ "DELETE FROM qpi_detail WHERE serverTaskId = OLD.serverTaskId AND userAccount= OLD.userAccount; "
			+ "END;";

	/**
	 * Sits below qpi_task through serverTaskId and userAccount, and above qpi_attachments through
	 * serverTaskDetailId. These links are only matching text values that the two triggers compare;
	 * they are not declared foreign keys. The attachments column here is a plain TEXT field,
	 * separate from the qpi_attachments table. scanTimeAddress, patrolDeadLine and extemdsColumn
	 * default to '' when an INSERT omits them, while the remaining columns default to NULL.
	 */
	protected static final String DETAIL_TABLE_CREATE = "create table qpi_detail (_id integer primary key autoincrement, "
			+ "serverTaskId"
			+ " TEXT,"
			+ "serverTaskDetailId"
			+ " TEXT,"
			+ "userAccount"
			+ " TEXT,"
			+ "submitTime"
			+ " TEXT,"
			+ "checkerAccount"
			+ " TEXT,"
			+ "checkerName"
			+ " TEXT,"
			+ "record"
			+ " TEXT,"
			+ "attachments"
			+ " TEXT,"
			+ "conclusion"
			+ " TEXT,"
			+ "opinion"
			+ " TEXT,"
			+ "toPunishScore"
			+ " TEXT,"
			+ "reCheckerAccount"
			+ " TEXT,"
			+ "reCheckerAccountName"
			+ " TEXT,"
			+ "checkType"
			+ " TEXT,"
			+ "status"
			+ " TEXT,"
			+ "punishAccount"
			+ " TEXT,"
			+ "taskDeadline"
			+ " TEXT,"
			+ "taskDetailScore"
			+ " TEXT,"
			+ "problemTypeId"
			+ " TEXT,"
			+ "problemTypeName"
			+ " TEXT,"
			+ "fileId"
			+ " TEXT,"
			+ "punishAccountName"
			+ " TEXT,"
			+ "sync"
			+ " TEXT,"
			+ "longitude"
			+ " TEXT,"
			+ "latitude"
			+ " TEXT,"
			+ "detailCloseStatus"
			+ " TEXT,"
			+ "devicePatrAddrIds"
			+ " TEXT,"
			+ "scanTimeAddress"
			+ " TEXT DEFAULT '',"
			+ "patrolDeadLine"
			+ " TEXT DEFAULT '',"
			+ "taskDetailSubTaskId"
			+ " TEXT,"
			+ "reviewedUserIds"
			+ " TEXT,"
			+ "reviewedUserNames"
			+ " TEXT,"
			+ "taskDetailIsFirst"
			+ " TEXT,"
			+ "extemdsColumn"
			+ " TEXT DEFAULT '',"
			+ "taskDetailPlatform"
			+ " TEXT,"
			+ "taskCloseType"
			+ " TEXT, "
			+ "isSolutionConfirm" + " TEXT, " + "finishTime" + " TEXT, "
			+ "solutionInfo" + " TEXT, " + "pauseDeadline" + " TEXT, "
			+ "suspendCauseId" + " TEXT, " + "taskMaintainTaskNum" + " TEXT );";

	/**
	 * Before each qpi_detail row is deleted, removes the qpi_attachments rows that carry the same
	 * serverTaskDetailId. Unlike the task trigger it does not compare userAccount, so attachment
	 * rows with that serverTaskDetailId are removed whatever account they hold. A NULL
	 * serverTaskDetailId on the detail matches nothing. qpi_detail has to exist before this
	 * statement runs.
	 */
	protected static final String TASK_DETAIL_TRIGGER_CREATE = "CREATE TRIGGER qpi_task_detail_deleted BEFORE DELETE "
			+ "ON qpi_detail BEGIN "
			+ "DELETE FROM qpi_attachments WHERE serverTaskDetailId = OLD.serverTaskDetailId; "
			+ "END;";

	/**
	 * doModified is the only integer-typed column. The piece " integer, useType" also carries the
	 * next column's name, so useType is TEXT, and editing that piece shifts two columns at once.
	 * unloadFlag defaults to '0' and fileStatus to '200' when an INSERT leaves them out, and both
	 * are stored as text. Rows are removed through the qpi_detail trigger by serverTaskDetailId.
	 */
	protected static final String ATTACHMENTS_TABLE_CREATE = "create table qpi_attachments (_id integer primary key autoincrement, "
			+ "serverTaskDetailId"
			+ " TEXT,"
			+ "attachmentType"
			+ " TEXT,"
			+ "userAccount"
			+ " TEXT,"
			+ "netPath"
			+ " TEXT,"
			+ "localPath"
			+ " TEXT,"
			+ "savePath"
			+ " TEXT,"
			+ "status"
			+ " TEXT,"
			+ "fileId"
			+ " TEXT,"
			+ "size"
			+ " TEXT,"
			+ "type"
			+ " TEXT,"
			+ "unloadFlag"
			+ " TEXT DEFAULT '0',"
			+ "doModified"
			+ " integer, useType"
			+ " TEXT, "
			+ "fileStatus" + " TEXT DEFAULT '200');";

	/**
	 * Mixes underscore names (know_id, duty_id, duty_name) with camelCase ones (fcodeId,
	 * fcodeName), so queries must copy each name exactly as written. SQLite matches column names
	 * without regard to ASCII case, so only the spelling has to agree.
	 */
	protected static final String KNOWLEDGE_BASE_TABLE_CREATE = "create table knowledge_base (_id integer primary key autoincrement,"
			+ "know_id"
			+ " TEXT,"
			+ "comment"
			+ " TEXT,"
			+ "fcodeId"
			+ " TEXT,"
			+ "fcodeName"
			+ " TEXT,"
			+ "duty_id"
			+ " TEXT,"
			+ "duty_name" + " TEXT);";

	/**
	 * cateId and cateParentId are both TEXT, so any lookup that joins one to the other compares
	 * strings. The cost columns manHour, labourCost and materialCost are TEXT as well, so sorting
	 * on them is lexical: '100' comes before '20'.
	 */
	protected static final String CATE_TABLE_CREATE = "create table qpi_cate (_id integer primary key autoincrement,"
			+ "cateId TEXT,"
			+ "cateName TEXT,"
			+ "manHour TEXT,"
			+ "labourCost TEXT,"
			+ "materialCost TEXT,"
			+ "supportCategory TEXT,"
			+ "specialtyId TEXT,"
			+ "specialtyName TEXT,"
			+ "cateParentId TEXT," + "userId TEXT);";

	/**
	 * Holds the same three cost columns as qpi_cate, keyed by cateId, projectId and userId. No
	 * constraint stops two rows with the same three values, so inserting again without deleting
	 * first leaves both rows.
	 */
	protected static final String CATE_PROJECT_TABLE_CREATE = "create table qpi_cate_project (_id integer primary key autoincrement,"
			+ "cateId TEXT,"
			+ "projectId TEXT,"
			+ "manHour TEXT,"
			+ "labourCost TEXT,"
			+ "materialCost TEXT,"
			+ "userId TEXT);";

	/**
	 * Only departId and departName besides _id; duplicate departId values are accepted.
	 */
	protected static final String DEPART_TABLE_CREATE = "create table qpi_depart (_id integer primary key autoincrement,"
			+ "departId TEXT," + "departName TEXT);";

	/**
	 * projectIds and projectId are separate TEXT columns. Any list that projectIds carries has to
	 * be packed into one string on write and split again on read by the code that uses it.
	 */
	protected static final String POSITION_TABLE_CREATE = "create table position_table (_id integer primary key autoincrement,"
			+ "positionId TEXT,"
			+ "positionTitle TEXT,"
			+ "postName TEXT,"
			+ "postAliasName TEXT,"
			+ "departId TEXT,"
			+ "departName TEXT,"
			+ "orgId TEXT,"
			+ "orgName TEXT,"
			+ "typeRoleCode TEXT,"
			+ "typeRoleName TEXT,"
			+ "routePathName TEXT,"
			+ "positionUserId TEXT,"
			+ "postOrgId TEXT,"
			+ "idmPost TEXT,"
			+ "postHierarchy TEXT,"
			+ "projectIds TEXT,"
			+ "projectId TEXT,"
			+ "armRoutePath TEXT,"
			+ "crmRoutePath TEXT,"
			+ "crmRoutePathName TEXT,"
			+ "idmroutePath TEXT,"
			+ "idmroutePathName TEXT,"
			+ "orgCode TEXT," + "armProjectId TEXT);";

	/**
	 * loginStatus defaults to '0' when an INSERT omits it. active is declared INTEGER while status
	 * is TEXT, so under SQLite type affinity a text value '1' written to active is stored as the
	 * integer 1, but the same value in status stays the string '1'.
	 */
	protected static final String USERS_TABLE_CREATE = "create table qpi_users (_id integer primary key autoincrement, "
			+ "userAccount" + " TEXT," + "userName" + " TEXT," + "userId"
			+ " TEXT," + "password" + " TEXT," + "projectId" + " TEXT,"
			+ "projectIds" + " TEXT," + "userPermission" + " TEXT,"
			+ "userArea" + " TEXT," + "address" + " TEXT," + "projectName"
			+ " TEXT," + "conPhone" + " TEXT," + "departId" + " TEXT,"
			+ "departName" + " TEXT," + "userRoleCode" + " TEXT,"
			+ "receiveTypes" + " TEXT," + "loginStatus"
			+ " TEXT DEFAULT '0'," + "lastLoginTime" + " TEXT,"
			+ "isMaintainMan" + " TEXT," + "serialNumber" + " TEXT,"
			+ "identityNumber" + " TEXT," + "icon"
			+ " TEXT," + "mobileWorking"
			+ " TEXT,"+"employeeType"
			+" TEXT," + "status"
			+" TEXT," + "active" + " INTEGER);";

	/**
	 * Built from one literal after the prefix. price is TEXT, so numeric ordering or totals need a
	 * cast in the query.
	 */
	protected static final String INVENTORY_GOOD_TABLE_CREATE = "create table inventory_good (_id integer primary key autoincrement," + "goodId TEXT, goodNo TEXT, goodName TEXT, categoryId TEXT, categoryName TEXT, place TEXT, standard TEXT, comments TEXT, price TEXT, unit TEXT);";

	/**
	 * Ties each category to its parent through parentId, stored as TEXT like categoryId.
	 */
	protected static final String INVENTORY_CATE_TABLE_CREATE = "create table inventory_cate (_id integer primary key autoincrement," + "categoryName TEXT, categoryId TEXT, parentId TEXT);";

	/**
	 * The column list sits in a single literal, and some commas have no space after them, which
	 * SQLite accepts. goodsInfo and otherGoods are TEXT, so any structured order content has to be
	 * serialized into a string.
	 */
	protected static final String STORE_GOOD_ORDER_TABLE_CREATE = "create table good_order (_id integer primary key autoincrement,"
			+ "userId TEXT, userName TEXT, taskId TEXT, oddNumber TEXT, orderId TEXT, projectId TEXT, submitTime TEXT, comments TEXT, otherGoods TEXT, goodsInfo TEXT, isSyncStatus TEXT,storeId TEXT,shortIds TEXT,orderType TEXT,orderState TEXT);";

	/**
	 * Links goods to projects and stores by goodId, projectId and storeId. price and number are
	 * TEXT.
	 */
	protected static final String PROJECT_GOOD_TABLE_CREATE = "create table project_good (_id integer primary key autoincrement,"
			+ "userId TEXT, srgId TEXT, projectId TEXT, projectName TEXT, goodId TEXT, price TEXT, storeId TEXT, storeName TEXT, number TEXT);";

	/**
	 * storeId, storeName and projectId only. No uniqueness is enforced on storeId.
	 */
	protected static final String STORE_HOUSE_TABLE_CREATE = "create table store_table (_id integer primary key autoincrement,"
			+ "storeId TEXT, storeName TEXT, projectId TEXT);";

	/**
	 * The six columns from historyTime to orgnamefullpath default to ''. A row inserted without
	 * them holds an empty string rather than NULL, so a test with IS NULL misses it while = ''
	 * finds it.
	 */
	protected static final String PROJECT_TABLE_CREATE = "create table project_table (_id integer primary key autoincrement, "
			+ "projectId"
			+ " TEXT,"
			+ "projectProperty"
			+ " TEXT,"
			+ "projectArea"
			+ " TEXT,"
			+ "companyId"
			+ " TEXT,"
			+ "projectCode"
			+ " TEXT,"
			+ "projectAreaId"
			+ " TEXT,"
			+ "projectBeaconAddress"
			+ " TEXT,"
			+ "doAuthorize"
			+ " TEXT, "
			+ "userId"
			+ " TEXT, "
			+ "projectName"
			+ " TEXT,"
			+ "projectCenterPoint"
			+ " TEXT,"
			+ "projectRailPoints"
			+ " TEXT,"
			+ "historyTime"
			+ " TEXT DEFAULT '',"
			+ "orgCode"
			+ " TEXT DEFAULT '',"
			+ "orgdepId"
			+ " TEXT DEFAULT '',"
			+ "armProjectId"
			+ " TEXT DEFAULT '',"
			+ "orgnofullpath"
			+ " TEXT DEFAULT '',"
			+ "orgnamefullpath" + " TEXT DEFAULT '');";

	/**
	 * startTime, endTime, nextTime and finalOperateTime are TEXT. Comparing them with < or ORDER
	 * BY follows time order only when every value is written in the same fixed-width format, for
	 * example '2020-01-09' against '2020-01-10'.
	 */
	protected static final String EQUIPMENT_TASK_TABLE_CREATE = "create table equipment_task (_id integer primary key autoincrement,"
			+ "userId TEXT,"
			+ "taskId TEXT,"
			+ "sysId TEXT,"
			+ "parentId TEXT,"
			+ "deviceId TEXT,"
			+ "ruleId TEXT,"
			+ "deviceNumber TEXT,"
			+ "deviceName TEXT,"
			+ "deviceLocation TEXT,"
			+ "intervalType TEXT,"
			+ "intervalNum TEXT,"
			+ "startTime TEXT,"
			+ "endTime TEXT,"
			+ "tableName TEXT,"
			+ "standardDetail TEXT,"
			+ "extendedCol TEXT,"
			+ "pointId TEXT,"
			+ "nextTime TEXT,"
			+ "finalOperateTime TEXT,"
			+ "isStop TEXT,"
			+ "projectId TEXT,"
			+ "finalExtendResult TEXT,"
			+ "cycle TEXT);";

	/**
	 * The last literal adds three columns at once (relayType, gtformId, extendedResult), so a new
	 * column added after it needs its own comma before the closing parenthesis.
	 */
	protected static final String EQUIPMENT_RECORD_TABLE_CREATE = "create table equipment_record (_id integer primary key autoincrement,"
			+ "userId TEXT,"
			+ "taskId TEXT,"
			+ "recordId TEXT,"
			+ "deviceId TEXT,"
			+ "submitTime TEXT,"
			+ "patrolStatus TEXT,"
			+ "receiptsId TEXT,"
			+ "receiptsNum TEXT,"
			+ "userName TEXT,"
			+ "followId TEXT,"
			+ "followName TEXT,"
			+ "recordDetail TEXT,"
			+ "isSyncStatus TEXT,"
			+ "deviceStateId TEXT,"
			+ "deviceStateName TEXT,"
			+ "submitStyle TEXT,"
			+ "roadId TEXT,"
			+ "relayType TEXT,gtformId TEXT,extendedResult TEXT);";

	/**
	 * taskCategory, helpUserFlag, task_source and isScan have INTEGER affinity, while taskState,
	 * cycle and version are TEXT. A flag read from an integer column and one read from a text
	 * column compare differently, because 1 and '1' are not equal in SQLite without conversion.
	 */
	protected static final String INSPECT_TASK_TABLE_CREATE = "create table inspect_task (_id integer primary key autoincrement,"
			+ "userId TEXT,"
			+ "taskId TEXT,"
			+ "deviceId TEXT,"
			+ "taskType TEXT,"
			+ "taskState TEXT,"
			+ "startTime TEXT,"
			+ "endTime TEXT,"
			+ "intervalType TEXT,"
			+ "intervalNum TEXT,"
			+ "ruleName TEXT,"
			+ "deviceRuleId TEXT,"
			+ "deviceSystemId TEXT,"
			+ "standardLeveId TEXT,"
			+ "checkContent TEXT,"
			+ "sampleRate TEXT,"
			+ "nextTime TEXT,"
			+ "handleTime TEXT,"
			+ "ownerId TEXT,"
			+ "sourId TEXT,"
			+ "currId TEXT,"
			+ "currName TEXT,"
			+ "cycle TEXT,"
			+ "taskCategory integer,"
			+ "helpUserFlag integer,"
			+ "task_source integer,isScan integer,"
			+ "projectId TEXT,projectName TEXT,"
			+ "locationId TEXT,locationName TEXT,"
			+ "pointIntervalTime TEXT,isSyncStatus TEXT,version TEXT,"
			+ "fullStartDate TEXT,fullEndDate TEXT," + "helpUserInfo TEXT,"
			+ "dmsRuleId TEXT,dmsRuleName TEXT,inspectRank TEXT);";

	/**
	 * longitude and latitude are TEXT, so any distance or range filter on them needs a CAST.
	 * machId comes in the final literal along with latitude.
	 */
	protected static final String EQUIPMENT_INFOR_TABLE_CREATE = "create table equipment_infor (_id integer primary key autoincrement,"
			+ "deviceId TEXT,"
			+ "deviceCode TEXT,"
			+ "deviceName TEXT,"
			+ "parentId TEXT,"
			+ "buildingLocations TEXT,"
			+ "eLevelId TEXT,"
			+ "userId TEXT,"
			+ "projectId TEXT,"
			+ "pointId TEXT,"
			+ "deviceNumber TEXT,"
			+ "deviceGrade TEXT,"
			+ "version TEXT,"
			+ "sysId TEXT,"
			+ "sysName TEXT,"
			+ "fmDeviceTypeName TEXT,"
			+ "deviceUsualName TEXT,"
			+ "deviceDesc TEXT,"
			+ "longitude TEXT,"
			+ "latitude TEXT,machId TEXT);";

	/**
	 * Three TEXT columns giving each device state an id, name and code.
	 */
	protected static final String EQUIP_STATE_INFOR_TABLE_CREATE = "create table equipstate_infor (_id integer primary key autoincrement,"
			+ "deviceStateId TEXT,"
			+ "deviceStateName TEXT,"
			+ "deviceStateCode TEXT);";

	/**
	 * Rooms keyed by roomId, grouped by sysId and projectId.
	 */
	protected static final String MACHINE_ROOM_TABLE_CREATE = "create table machine_room (_id integer primary key autoincrement,"
			+ "roomId TEXT,"
			+ "roomName TEXT,"
			+ "sysId TEXT,"
			+ "projectId TEXT);";

	/**
	 * This is qpi_user, a different table from qpi_users, and it has its own column set. The two
	 * names differ by one letter, so a query aimed at one must not name the other.
	 */
	protected static final String USER_TABLE_CREATE = "create table qpi_user (_id integer primary key autoincrement,"
			+ "userId TEXT,"
			+ "userAccount TEXT,"
			+ "userName TEXT,"
			+ "userType TEXT,"
			+ "specialtyOne TEXT,"
			+ "specialtyTwo TEXT,"
			+ "specialtyThree TEXT,"
			+ "certificate TEXT,"
			+ "team TEXT,projectId TEXT," + "projectName TEXT);";

	/**
	 * Every column is TEXT, isSyncStatus included, so a sync check has to compare against the
	 * exact string the writer stored.
	 */
	protected static final String EQUIP_ROUTE_INFO_TABLE_CREATE = "create table equiproute_infor (_id integer primary key autoincrement,"
			+ "projectId"
			+ " TEXT,"
			+ "userId"
			+ " TEXT,"
			+ "submitTime"
			+ " TEXT,"
			+ "checkPointId"
			+ " TEXT,"
			+ "patrolRouteId"
			+ " TEXT,"
			+ "deviceId"
			+ " TEXT,"
			+ "guardTourThemeId"
			+ " TEXT,"
			+ "devicePatrolId"
			+ " TEXT,"
			+ "isSyncStatus"
			+ " TEXT," + "buildingDetailId" + " TEXT);";

	/**
	 * checkPointLastScanTime and submitTime are TEXT, and comparing them follows time order only
	 * under one consistent format. latitude and longitude are also text.
	 */
	protected static final String EQUIP_ROUTE_ADDRESS_INFO_TABLE_CREATE = "create table routeaddr_infor (_id integer primary key autoincrement,"
			+ "devicePartrolId"
			+ " TEXT,"
			+ "userId"
			+ " TEXT,"
			+ "userName"
			+ " TEXT,"
			+ "submitTime"
			+ " TEXT,"
			+ "devicePartrolName"
			+ " TEXT,"
			+ "devicePatrolLocation"
			+ " TEXT,"
			+ "buildingDetailId"
			+ " TEXT,"
			+ "latitude"
			+ " TEXT,"
			+ "longitude"
			+ " TEXT,"
			+ "checkPointLastScanTime"
			+ " TEXT,"
			+ "checkPointBeaconAddress" + " TEXT," + "projectId" + " TEXT);";

	/**
	 * state, doUpload and sortNum have INTEGER affinity, so ORDER BY sortNum sorts numerically (2
	 * before 10), unlike the TEXT sort columns in other tables.
	 */
	protected static final String FEEDBACK_RECORD_TABLE_CREATE = "create table feedback_record (_id integer primary key autoincrement,"
			+ "feedbackRecordId TEXT,"
			+ "feedbackOrderId TEXT,"
			+ "feedbackOrderCode TEXT,"
			+ "repairOrderId TEXT,"
			+ "followId TEXT,"
			+ "followName TEXT,"
			+ "recordDesc TEXT,"
			+ "state integer,"
			+ "doUpload integer,"
			+ "sortNum integer,"
			+ "attachments TEXT,"
			+ "currUserId TEXT,"
			+ "operationId TEXT,"
			+ "operationName TEXT,"
			+ "submitterId TEXT,"
			+ "submitterName TEXT,"
			+ "submitDate TEXT);";

	/**
	 * The flags doHasRecordUpload, doUpload, state, canOrder, taskType and feedbackType are
	 * integer. Ids, dates and version are TEXT.
	 */
	protected static final String FEEDBACK_ORDER_TABLE_CREATE = "create table feedback_order (_id integer primary key autoincrement,"
			+ "feedbackOrderId TEXT,"
			+ "feedbackOrderCode TEXT,"
			+ "repairOrderId TEXT,"
			+ "feedbackClassifyId TEXT,"
			+ "feedbackClassifyName TEXT,"
			+ "emergencyLevelId TEXT,"
			+ "emergencyLevelName TEXT,"
			+ "buildingId TEXT,"
			+ "location TEXT,"
			+ "customerName TEXT,"
			+ "contactPhone TEXT,"
			+ "version TEXT,projectId TEXT,projectName TEXT,currId TEXT,"
			+ "currName TEXT,"
			+ "taskDesc TEXT,"
			+ "doHasRecordUpload integer,"
			+ "doUpload integer,"
			+ "state integer,canOrder integer,taskType integer,"
			+ "feedbackType integer,"
			+ "currUserId TEXT,"
			+ "ownerName TEXT,"
			+ "ownerId TEXT,submitterId TEXT,submitterName TEXT,regulator TEXT,"
			+ "processLimited TEXT,"
			+ "submitDate TEXT,"
			+ "appointmentDate TEXT,appointmentMode TEXT);";

	/**
	 * isUpdated defaults to the integer 1 and doHasAttachUpload to 0. These are numeric defaults,
	 * unlike the quoted '0' used in the text columns of other tables, so a row inserted without
	 * them compares equal to 1 and 0, not to '1' and '0'.
	 */
	protected static final String REPAIR_ORDER_TABLE_CREATE = "create table qpi_repair_order (_id integer primary key autoincrement,"
			+ "repairOrderId TEXT,"
			+ "repairOrderCode TEXT,"
			+ "cateId TEXT,"
			+ "cateName TEXT,"
			+ "categoryId TEXT,"
			+ "categoryName TEXT,"
			+ "location TEXT,"
			+ "receiptState TEXT,"
			+ "definitionName TEXT,"
			+ "version TEXT,projectId TEXT,projectName TEXT,currId TEXT,"
			+ "sourId TEXT,"
			+ "sourName TEXT,"
			+ "status integer,"
			+ "submitDate TEXT,"
			+ "modifyTime TEXT,"
			+ "taskDesc TEXT,"
			+ "finder TEXT,"
			+ "conPhone TEXT,"
			+ "departId TEXT,"
			+ "departName TEXT,"
			+ "buildLocation TEXT,"
			+ "buildAddress TEXT,deviceId TEXT,verificationId TEXT,"
			+ "orderFromType TEXT,"
			+ "doHasRecordUpload integer,"
			+ "currUserId TEXT,"
			+ "ownerName TEXT,"
			+ "ownerId TEXT,checkedFlag TEXT,orderSource TEXT,isPaid integer,"
			+ "repairMaterial TEXT,"
			+ "isCheckServer TEXT,"
			+ "accessDate TEXT,"
			+ "respondTypeId TEXT,"
			+ "respondTypeName TEXT,"
			+ "rejectReasonId TEXT,"
			+ "rejectReasonName TEXT,"
			+ "deviceRuleId TEXT,"
			+ "deviceSystemId TEXT,"
			+ "deviceAddrId TEXT,"
			+ "helpUserInfo TEXT,"
			+ "isUpdated integer DEFAULT 1,"
			+ "doHasAttachUpload integer DEFAULT 0,"
			+ "taskNature TEXT,"
			+ "followType TEXT,"
			+ "fcodeId TEXT,"
			+ "fcodeName TEXT,"
			+ "machine_id TEXT,summary TEXT);";

	/**
	 * Rows point to their order through repairOrderId only. The triggers in this class do not
	 * cover qpi_repair_order, so deleting an order row alone leaves its records in place. status,
	 * sortNum and isTimeoutComplete are integer; totalMoney is TEXT.
	 */
	protected static final String REPAIR_RECORD_TABLE_CREATE = "create table qpi_repair_record (_id integer primary key autoincrement,"
			+ "repairOrderId TEXT,"
			+ "repairRecordId TEXT,"
			+ "userId TEXT,"
			+ "userName TEXT,"
			+ "followId TEXT,"
			+ "followName TEXT,"
			+ "receiptState TEXT,"
			+ "actionId TEXT,"
			+ "actionName TEXT,"
			+ "submitDate TEXT,"
			+ "attachments TEXT,status integer,"
			+ "sortNum integer,"
			+ "currUserId TEXT,recordDesc TEXT,secondCateId TEXT,secondCateName TEXT,thirdCateId TEXT,thirdCateName TEXT,moreCateIds TEXT,cateNumber TEXT,"
			+ "helpUserIds TEXT,satisfaction TEXT,guidance TEXT,"
			+ "isTimeoutComplete integer,"
			+ "respondTypeId TEXT,"
			+ "respondTypeName TEXT,"
			+ "remarkId TEXT,"
			+ "remarkName TEXT,"
			+ "rejectReasonId TEXT,"
			+ "rejectReasonName TEXT,"
			+ "lacMateralId TEXT,"
			+ "lacMateralName TEXT,"
			+ "stockConsume TEXT,"
			+ "firstCateId TEXT,"
			+ "totalMoney TEXT,"
			+ "payTypeId TEXT,"
			+ "fcodeId TEXT,"
			+ "fcodeName TEXT,"
			+ "summary TEXT,"
			+ "extendInfo TEXT);";

	/**
	 * qpiCoverageRate, isCheckPointMustRecord and qpiInterval default to '0', and extemdsColumn
	 * defaults to '', when an INSERT omits them. score, weight and companyScore are TEXT, so they
	 * sort lexically.
	 */
	protected static final String QPI_LIST_TABLE_CREATE = "create table qpi_list (_id integer primary key autoincrement, "
			+ "qpiId"
			+ " TEXT,"
			+ "qpiCode"
			+ " TEXT,"
			+ "domain"
			+ " TEXT,"
			+ "category"
			+ " TEXT,"
			+ "score"
			+ " TEXT,"
			+ "range"
			+ " TEXT,"
			+ "satrap"
			+ " TEXT,"
			+ "deptManager"
			+ " TEXT,"
			+ "projectManager"
			+ " TEXT,"
			+ "contentDesc"
			+ " TEXT,"
			+ "checkMethod"
			+ " TEXT,"
			+ "investigate"
			+ " TEXT,"
			+ "qpiproperty"
			+ " TEXT,"
			+ "categorySubdivesion"
			+ " TEXT,"
			+ "companyScore"
			+ " TEXT,"
			+ "companyScoreStandard"
			+ " TEXT,"
			+ "companyCheckMethod"
			+ " TEXT,"
			+ "weight"
			+ " TEXT,"
			+ "pointSystems"
			+ " TEXT,"
			+ "standardFlag"
			+ " TEXT,"
			+ "checkPoints"
			+ " TEXT,"
			+ "qpiRegionIds"
			+ " TEXT,"
			+ "qpiRegionNames"
			+ " TEXT,"
			+ "userId"
			+ " TEXT,"
			+ "delFlag"
			+ " TEXT,"
			+ "qpiStandardTemplateId"
			+ " TEXT,"
			+ "qpiCoverageRate"
			+ " TEXT DEFAULT '0',"
			+ "isCheckPointMustRecord"
			+ " TEXT DEFAULT '0',"
			+ "qpiInterval"
			+ " TEXT DEFAULT '0',"
			+ "extemdsColumn"
			+ " TEXT DEFAULT '',"
			+ "masterInvestigate"
			+ " TEXT,"
			+ "hasSubQpi" + " TEXT," + "localCollectStatus" + " TEXT );";

	/**
	 * isLastLevel is integer and parentId is TEXT, so walking down the code tree compares parentId
	 * strings against fcodeId strings.
	 */
	protected static final String FAULT_CODE_TABLE_CREATE = "create table fault_code (_id integer primary key autoincrement,"
			+ "fcodeId"
			+ " TEXT,"
			+ "fcodeName"
			+ " TEXT,"
			+ "isLastLevel"
			+ " integer,"
			+ "parentId"
			+ " TEXT,"
			+ "fcodeComment" + " TEXT);";

	/**
	 * isStart, isEnd, isFollow and isReject have integer affinity. extendColum is a single TEXT
	 * column.
	 */
	protected static final String DEFINITION_TABLE_CREATE = "create table qpi_definition (_id integer primary key autoincrement,"
			+ "definitionId"
			+ " TEXT,"
			+ "definitionName"
			+ " TEXT,"
			+ "subAction"
			+ " TEXT,"
			+ "operName"
			+ " TEXT,"
			+ "isStart"
			+ " integer,"
			+ "isEnd"
			+ " integer,"
			+ "isFollow"
			+ " integer,"
			+ "isReject"
			+ " integer,"
			+ "extendColum" + " TEXT);";

	/**
	 * Three TEXT columns for each service entry: serviceId, serviceName and serviceCode.
	 */
	protected static final String SERVICE_TABLE_CREATE = "create table qpi_service (_id integer primary key autoincrement,"
			+ "serviceId"
			+ " TEXT,"
			+ "serviceName"
			+ " TEXT,"
			+ "serviceCode" + " TEXT);";

	/**
	 * Only satisfactionId and satisfactionName besides _id.
	 */
	protected static final String SATISFACTION_TABLE_CREATE = "create table qpi_satisfaction (_id integer primary key autoincrement,"
			+ "satisfactionId"
			+ " TEXT,"
			+ "satisfactionName" + " TEXT);";

	/**
	 * conditionSort is integer, so ordering by it is numeric; every other column is TEXT.
	 */
	protected static final String USER_CONDITION_TABLE_CREATE = "create table qpi_user_condition (_id integer primary key autoincrement,"
			+ "userId"
			+ " TEXT,"
			+ "condition"
			+ " TEXT,"
			+ "conditionName"
			+ " TEXT,"
			+ "conditionGroup"
			+ " TEXT,"
			+ "conditionType"
			+ " TEXT,"
			+ "conditionSort"
			+ " integer);";

	/**
	 * Unlike bi_colleague further down, this table also has historyTime. The piece after
	 * colleagueUserId ends with a trailing space, which SQLite ignores.
	 */
	protected static final String COLLEAGUE_TABLE_CREATE = "create table qpi_colleague (_id integer primary key autoincrement, "
			+ "userAccount"
			+ " TEXT,"
			+ "userName"
			+ " TEXT,"
			+ "userId"
			+ " TEXT,"
			+ "projectName"
			+ " TEXT,"
			+ "colleagueUserId"
			+ " TEXT, "
			+ "projectId"
			+ " TEXT,"
			+ "relationship" + " TEXT," + "historyTime" + " TEXT);";

	/**
	 * userId, userName, userType and projectId, all TEXT.
	 */
	protected static final String FEEDBACK_USERS_TABLE_CREATE = "create table feedback_users (_id integer primary key autoincrement,"
			+ "userId"
			+ " TEXT,"
			+ "userName"
			+ " TEXT,"
			+ "userType"
			+ " TEXT," + "projectId" + " TEXT);";

	/**
	 * isSuccess and signIn are integer; coordinateX and coordinateY are TEXT, so numeric
	 * comparisons on them need a cast.
	 */
	protected static final String SIGN_TABLE_CREATE = "create table qpi_sign (_id integer primary key autoincrement,"
			+ "signTime"
			+ " TEXT,"
			+ "signAddress"
			+ " TEXT,"
			+ "signProjectId"
			+ " TEXT,"
			+ "signProjectName"
			+ " TEXT,"
			+ "coordinateX"
			+ " TEXT,"
			+ "coordinateY"
			+ " TEXT,"
			+ "userAccount"
			+ " TEXT,"
			+ "signTypeId"
			+ " TEXT,"
			+ "signComment"
			+ " TEXT," + "isSuccess" + " integer," + "signIn" + " integer);";

	/**
	 * Only signTypeId and signTypeName besides _id.
	 */
	protected static final String SIGN_TYPE_TABLE_CREATE = "create table sign_type (_id integer primary key autoincrement,"
			+ "signTypeId TEXT," + "signTypeName TEXT);";

	/**
	 * Four TEXT columns in one literal. Names here use underscores (version_sdk,
	 * app_version_name), unlike the camelCase used elsewhere.
	 */
	protected static final String VERSION_INFO_OF_FEEDBACK_TABLE_CREATE = "create table version_info_of_feedback (_id integer primary key autoincrement,"
			+ "model TEXT, version_sdk TEXT, version_release TEXT, app_version_name TEXT);";

	/**
	 * deviceInfo, appVersion, androidVersion, crashInfo and crashTime, all TEXT. crashTime sorts
	 * as a string.
	 */
	protected static final String CRASH_TABLE_CREATE = "create table crash_table (_id integer primary key autoincrement,"
			+ "deviceInfo TEXT, appVersion TEXT, androidVersion TEXT, crashInfo TEXT, crashTime TEXT);";

	/**
	 * missionBackup1 through missionBackup4 default to '' when left out of an INSERT. The other
	 * columns, including missionStatus and missionSynStatus, default to NULL.
	 */
	protected static final String MISSION_TABLE_CREATE = "create table qpi_mission (_id integer primary key autoincrement,"
			+ "missionId TEXT,"
			+ "operBehavior TEXT,"
			+ "missionTitle TEXT,"
			+ "missionContent TEXT,"
			+ "missionStartDate TEXT,"
			+ "missionEndDate TEXT,"
			+ "missionQPIIds TEXT,"
			+ "missionQPICodes TEXT,"
			+ "missionStatus TEXT,"
			+ "missionSynStatus TEXT,"
			+ "missionUserAccount TEXT,"
			+ "missionSubmitTime TEXT,"
			+ "missionCurrentUserId TEXT,"
			+ "missionSourceId TEXT,"
			+ "missionSourceName TEXT,"
			+ "missionOwnerId TEXT,"
			+ "missionBackup1 TEXT DEFAULT '',"
			+ "missionBackup2 TEXT DEFAULT '',"
			+ "missionBackup3 TEXT DEFAULT '',"
			+ "missionBackup4 TEXT DEFAULT '');";

	/**
	 * missionDetailAttachments defaults to '0' while the four backup columns default to ''. A row
	 * inserted without them therefore shows '0' and '' rather than NULL. It refers to its mission
	 * through missionId only.
	 */
	protected static final String MISSION_DETAIL_TABLE_CREATE = "create table qpi_mission_detail (_id integer primary key autoincrement,"
			+ "missionDetailSubmitTime TEXT,"
			+ "missionId TEXT,"
			+ "missionDetailId TEXT,"
			+ "missionDetailsStatus TEXT,"
			+ "missionDetailCheckerUserId TEXT,"
			+ "missionDetailCheckerUserName TEXT,"
			+ "followUpUserId TEXT,"
			+ "missionDetailFollowupUserName TEXT,"
			+ "missionDetailPunishScore TEXT,"
			+ "missionDetailPunishName TEXT,"
			+ "missionDetailCheckType TEXT,"
			+ "missionDetailRecord TEXT,"
			+ "missionDetailConclusion TEXT,"
			+ "missionDetailSuggestion TEXT,"
			+ "missionDetailSynStatus TEXT,"
			+ "missionDetailAttachments TEXT DEFAULT '0',"
			+ "missionDetailUserAccount TEXT,"
			+ "missionDetailDeadline TEXT,"
			+ "missionDetailBackup1 TEXT DEFAULT '',"
			+ "missionDetailBackup2 TEXT DEFAULT '',"
			+ "missionDetailBackup3 TEXT DEFAULT '',"
			+ "missionDetailBackup4 TEXT DEFAULT '');";

	/**
	 * companyTaskBackup1 through companyTaskBackup4 default to ''. Start and end dates are TEXT.
	 */
	protected static final String COMPANY_TASK_TABLE_CREATE = "create table company_task (_id integer primary key autoincrement,"
			+ "companyTaskId TEXT,"
			+ "companyTaskTitle TEXT,"
			+ "companyTaskContent TEXT,"
			+ "companyTaskCurrentUserId TEXT,"
			+ "companyTaskUserId TEXT,"
			+ "companyTaskStatus TEXT,"
			+ "companyTaskStartDate TEXT,"
			+ "companyTaskEndDate TEXT,"
			+ "companyTaskBackup1 TEXT DEFAULT '',"
			+ "companyTaskBackup2 TEXT DEFAULT '',"
			+ "companyTaskBackup3 TEXT DEFAULT '',"
			+ "companyTaskBackup4 TEXT DEFAULT '');";

	/**
	 * taskTime and timeInterval are TEXT.
	 */
	protected static final String PATROL_TASK_CREATE = "create table patrol_task (_id integer primary key autoincrement,"
			+ "userId TEXT,"
			+ "taskId TEXT,"
			+ "taskVersion TEXT,"
			+ "areaId TEXT,"
			+ "areaName TEXT,"
			+ "taskAddress TEXT,"
			+ "timeInterval TEXT,"
			+ "projectId TEXT,"
			+ "projectName TEXT," + "taskTime TEXT);";

	/**
	 * Refers to patrol_task through taskId as a plain text value. recordSyncStatus is TEXT.
	 */
	protected static final String PATROL_RECORD_CREATE = "create table patrol_record (_id integer primary key autoincrement,"
			+ "userId TEXT,"
			+ "taskId TEXT,"
			+ "recordId TEXT,"
			+ "submitTime TEXT,"
			+ "patrolStatus TEXT,"
			+ "patrolDetail TEXT,"
			+ "receiptsId TEXT,"
			+ "followId TEXT,"
			+ "followName TEXT," + "recordSyncStatus TEXT);";

	/**
	 * checkObjectAddressIds and checkObjectQPIIds are single TEXT columns, so any id lists must be
	 * packed into one string each. The three backup columns default to ''.
	 */
	protected static final String CHECK_OBJECT_TABLE_CREATE = "create table checkObjectTable (_id integer primary key autoincrement,"
			+ "checkObjectId TEXT,"
			+ "checkObjectName TEXT,"
			+ "checkObjectAddressIds TEXT,"
			+ "checkObjectQPIIds TEXT,"
			+ "userId TEXT,"
			+ "checkObjectBackup1 TEXT DEFAULT '',"
			+ "checkObjectBackup2 TEXT DEFAULT '',"
			+ "checkObjectBackup3 TEXT DEFAULT '');";

	/**
	 * Scan coordinates and scan time are TEXT. sync and userId are the last two columns.
	 */
	protected static final String CHECK_POINT_SCAN_TABLE_CREATE = "create table checkPointScanTable (_id integer primary key autoincrement,"
			+ "checkPointRecordId TEXT,"
			+ "checkPointId TEXT,"
			+ "checkPointScanTime TEXT,"
			+ "checkPontScanLongitude TEXT,"
			+ "checkPontScanLatitude TEXT,"
			+ "checkPonitProjectId TEXT,"
			+ "checkPonitLocusType TEXT,"
			+ "locationDetail TEXT, " + "sync TEXT," + "userId TEXT);";

	/**
	 * lastScanTime defaults to '', so a scan time that was never set reads as an empty string, not
	 * NULL. latitude and longitude are text.
	 */
	protected static final String QPI_DUTY_LOCATION_INFO_TABLE_CREATE = "create table qpi_duty_location (_id integer primary key autoincrement,"
			+ "relationId TEXT,"
			+ "userId TEXT,"
			+ "userAccount TEXT,"
			+ "dutyLocationId TEXT,"
			+ "dutyLocationName TEXT,"
			+ "qpiId TEXT,"
			+ "positionId TEXT,"
			+ "projectId TEXT,"
			+ "latitude TEXT,"
			+ "longitude TEXT,"
			+ "locationDetail TEXT,"
			+ "lastScanTime TEXT DEFAULT '',"
			+ "checkPointBeaconAddress TEXT);";

	/**
	 * Three TEXT columns: type id, name and state.
	 */
	protected static final String LEAVE_REQUEST_TYPE_TABLE_CREATE = "create table leave_request_type_table (_id integer primary key autoincrement,"
			+ "leaveRequestTypeId TEXT,"
			+ "leaveRequestTypeName TEXT,"
			+ "leaveRequestTypeState TEXT);";

	/**
	 * leaveRequestStatus defaults to '0' when an INSERT omits it; leaveRequestSync has no default
	 * and starts as NULL.
	 */
	protected static final String LEAVE_REQUEST_TABLE_CREATE = "create table leave_request_table (_id integer primary key autoincrement,"
			+ "leaveRequestId TEXT,"
			+ "leaveRequestTypeId TEXT,"
			+ "leaveRequestTypeName TEXT,"
			+ "leaveRequestStartTime TEXT,"
			+ "leaveRequestEndTime TEXT,"
			+ "leaveRequestSubmitTime TEXT,"
			+ "leaveRequestDescription TEXT,"
			+ "leaveRequestUserId TEXT,"
			+ "leaveRequestStatus TEXT DEFAULT '0',"
			+ "leaveRequestSync TEXT);";

	/**
	 * Keeps the before and after times as TEXT side by side, with a TEXT sync flag.
	 */
	protected static final String TIME_CHANGE_RECORD_TABLE_CREATE = "create table time_change_record_table (_id integer primary key autoincrement,"
			+ "timeChangeRecordUserId TEXT,"
			+ "timeChangeRecordBeforeTime TEXT,"
			+ "timeChangeRecordAfterTime TEXT,"
			+ "timeChangeRecordSync TEXT);";

	/**
	 * isReject, isRecieve, isComplete and isCancel have integer affinity; resultStatus is TEXT.
	 */
	protected static final String ACTION_TABLE_CREATE = "create table qpi_action (_id integer primary key autoincrement,"
			+ "actionId TEXT,"
			+ "actionName TEXT,"
			+ "isReject integer,"
			+ "isRecieve integer,"
			+ "isComplete integer,"
			+ "isCancel integer," + "resultStatus TEXT);";

	/**
	 * Only the id, code, state and name of each close reason.
	 */
	protected static final String CLOSE_TASK_TABLE_CREATE = "create table closeTaskReasonTable (_id integer primary key autoincrement,"
			+ "closeReasonId TEXT,"
			+ "closeReasonCode TEXT,"
			+ "closeReasonState TEXT,"
			+ "closeReasonName TEXT);";

	/**
	 * Three TEXT columns per service type.
	 */
	protected static final String FIX_SERVICE_TYPE_TABLE_CREATE = "create table fix_service_type (_id integer primary key autoincrement,"
			+ "fixServiceTypeId TEXT,"
			+ "fixServiceTypeName TEXT,"
			+ "fixServiceTypeState TEXT);";

	/**
	 * Three TEXT columns per task source.
	 */
	protected static final String FIX_TASK_SOURCE_TABLE_CREATE = "create table fix_task_source (_id integer primary key autoincrement,"
			+ "fixTaskSourceId TEXT,"
			+ "fixTaskSourceName TEXT,"
			+ "fixTaskSourceState TEXT);";

	/**
	 * fixTaskSourceId and fixServiceTypeId hold the same kinds of values as the ids in
	 * fix_task_source and fix_service_type. They are plain TEXT, and the names are stored again
	 * next to them.
	 */
	protected static final String FIX_TASK_TABLE_CREATE = "create table fix_task (_id integer primary key autoincrement,"
			+ "fixTaskId TEXT,"
			+ "fixNO TEXT,"
			+ "fixTaskCreateTime TEXT,"
			+ "fixTaskCreateUserId TEXT,"
			+ "fixTaskCreateUserName TEXT,"
			+ "fixTaskFollowUpUserId TEXT,"
			+ "fixTaskFollowUpUserName TEXT,"
			+ "fixTaskLocation TEXT,"
			+ "fixTaskOperateTime TEXT,"
			+ "fixTaskState TEXT,"
			+ "fixTaskCateId TEXT,"
			+ "fixTaskCateName TEXT,"
			+ "fixTaskSourceId TEXT,"
			+ "fixTaskSourceName TEXT,"
			+ "fixServiceTypeId TEXT,"
			+ "fixServiceTypeName TEXT,"
			+ "fixTaskProjectId TEXT,"
			+ "fixTaskProjectName TEXT,"
			+ "fixTaskSync TEXT,"
			+ "fixTaskUserId TEXT);";

	/**
	 * Price and duration columns (fixTaskDetailDuration, fixTaskDetailSumPrice and others) are
	 * TEXT, so totals or comparisons need a cast. fixTaskDetailTaskId refers to the parent task as
	 * a text value.
	 */
	protected static final String FIX_TASK_DETAIL_TABLE_CREATE = "create table fix_task_detail (_id integer primary key autoincrement,"
			+ "fixTaskDetailId TEXT,"
			+ "fixTaskDetailRecord TEXT,"
			+ "fixTaskDetailSelectState TEXT,"
			+ "fixTaskDetailRecordState TEXT,"
			+ "fixTaskDetailSubmitTime TEXT,"
			+ "fixTaskDetailSubmitUserId TEXT,"
			+ "fixTaskDtetailSubmitUserName TEXT,"
			+ "fixTaskDetailFollowUpUserId TEXT,"
			+ "fixTaskDetailFollowUpUserName TEXT,"
			+ "fixTaskDetailMaterial TEXT,"
			+ "fixTaskDetailMaintainProject TEXT,"
			+ "fixTaskDetailDuration TEXT,"
			+ "fixTaskDetailArtificialPrice TEXT,"
			+ "fixTaskDetailLabourCharges TEXT,"
			+ "fixTaskDetailMarerialPrice TEXT,"
			+ "fixTaskDetailTaskId TEXT,"
			+ "fixTaskDetailSumPrice TEXT,"
			+ "fixTaskDetailSync TEXT);";

	/**
	 * sort is TEXT, so ORDER BY sort gives '10' before '2' unless the query casts it.
	 */
	protected static final String QPI_SUB_STANDARD_TABLE_CREATE = "create table qpi_subStandard (_id integer primary key autoincrement,"
			+ "userAccount TEXT," + "qpiId TEXT," + "standardId TEXT,"
			+ "type TEXT," + "content TEXT," + "defaultValue TEXT,"
			+ "sort TEXT," + "requiredState TEXT," + "units TEXT);";

	/**
	 * type, qpiStandardTemplateId, userAccount and version, all TEXT. version comparisons are
	 * lexical.
	 */
	protected static final String QPIVERSION_TABLE_CREATE = "create table qpi_version (_id integer primary key autoincrement, "
			+ "type TEXT," + "qpiStandardTemplateId TEXT,"
			+ "userAccount TEXT," + "version TEXT);";

	/**
	 * sync and remark are the last two columns; every column is TEXT.
	 */
	protected static final String INSPECT_RECORD_TABLE_CREATE = "create table inspect_record (_id integer primary key autoincrement,"
			+ "inspectTaskId TEXT,"
			+ "relayTime TEXT,"
			+ "relayUserId TEXT,"
			+ "relayUserName TEXT,"
			+ "managerUserId TEXT,"
			+ "managerUserName TEXT,"
			+ "helpUserIds TEXT,"
			+ "currUserId TEXT,"
			+ "sync TEXT," + "remark TEXT);";

	/**
	 * sub_time uses an underscore, unlike the other column names in this table. Every column is
	 * TEXT.
	 */
	protected static final String INSPECT_ROAD_TABLE_CREATE = "create table inspect_road (_id integer primary key autoincrement,"
			+ "roadId TEXT,"
			+ "userId TEXT,"
			+ "taskId TEXT,"
			+ "taskState TEXT,"
			+ "taskType TEXT,"
			+ "isSyncStatus TEXT,"
			+ "sub_time TEXT,"
			+ "helpUserInfo TEXT," + "inspectDetail TEXT);";

	/**
	 * standardDetail and extendedCol are free TEXT columns.
	 */
	protected static final String INSPECT_STANDARD_TABLE_CREATE = "create table inspect_standard (_id integer primary key autoincrement,"
			+ "standardId TEXT,"
			+ "standardLeveId TEXT,"
			+ "standardName TEXT,"
			+ "standardDetail TEXT,"
			+ "eLevelId TEXT," + "extendedCol TEXT);";

	/**
	 * One version string per userId and projectId pair, with no constraint preventing duplicates.
	 */
	protected static final String INSPECT_PROJECT_VERSION_TABLE_CREATE = "create table project_version (_id integer primary key autoincrement,"
			+ "userId TEXT," + "projectId TEXT," + "version TEXT);";

	/**
	 * problemTypeLimitDay is TEXT, so any arithmetic on it needs a cast.
	 */
	protected static final String PROBLE_TYPE_TABLE_CREATE = "create table problem_type_table (_id integer primary key autoincrement,"
			+ "problemTypeId TEXT,"
			+ "problemTypeName TEXT,"
			+ "problemTypeLimitDay TEXT,"
			+ "problemTypeState TEXT,"
			+ "professional TEXT,"
			+ "profId TEXT," + "isMaintain TEXT);";

	/**
	 * The only table here without an _id column, so rows get only SQLite's hidden rowid, which
	 * SELECT * does not return. The three column names come from QPITableCollumns constants, so
	 * changing those constants changes the schema.
	 */
	protected static final String DEVICE_SYSTEM_TABLE_CREATE = "create table qpi_device_system ("
			+ QPITableCollumns.CN_DEVICE_SYSTEM_ID
			+ " TEXT,"
			+ QPITableCollumns.CN_DEVICE_SYSTEM_NAME
			+ " TEXT,"
			+ QPITableCollumns.CN_DEVICE_SYSTEM_CODE + " TEXT);";

	/**
	 * settingState and operatorDate are TEXT.
	 */
	protected static final String SYS_SETTING_TABLE_CREATE = "create table sysSettingTable (_id integer primary key autoincrement,"
			+ "settingId TEXT,"
			+ "settingName TEXT,"
			+ "settingState TEXT,"
			+ "operator TEXT," + "operatorDate TEXT);";

	/**
	 * Stores each level from area down to room as an id and name pair in one flat row. sync and
	 * userId close the list.
	 */
	protected static final String BUILDING_TABLE_CREATION = "create table building_table (_id integer primary key autoincrement,"
			+ "areaId"
			+ " TEXT, "
			+ "areaName"
			+ " TEXT, "
			+ "projectId"
			+ " TEXT, "
			+ "projectName"
			+ " TEXT, "
			+ "compoundId"
			+ " TEXT, "
			+ "compoundName"
			+ " TEXT, "
			+ "streetId"
			+ " TEXT, "
			+ "streetName"
			+ " TEXT, "
			+ "blockId"
			+ " TEXT, "
			+ "blockName"
			+ " TEXT, "
			+ "unitId"
			+ " TEXT, "
			+ "unitName"
			+ " TEXT, "
			+ "floorId"
			+ " TEXT, "
			+ "floorName"
			+ " TEXT, "
			+ "roomId"
			+ " TEXT, "
			+ "roomName"
			+ " TEXT, "
			+ "userId"
			+ " TEXT, " + "sync" + " TEXT);";

	/**
	 * relativeType and partrolAddressId are TEXT. Each piece ends with ", " and the last ends with
	 * ");".
	 */
	protected static final String LOCATION_TABLE_CREATION = "create table location_table (_id integer primary key autoincrement,"
			+ "locationId"
			+ " TEXT, "
			+ "locationName"
			+ " TEXT, "
			+ "locationDetail"
			+ " TEXT, "
			+ "projectId"
			+ " TEXT, "
			+ "buildingId"
			+ " TEXT, "
			+ "relativeType"
			+ " TEXT, "
			+ "partrolAddressId"
			+ " TEXT, "
			+ "userId"
			+ " TEXT, "
			+ "sync"
			+ " TEXT);";

	/**
	 * Every column is TEXT, including assertInstallationDate, which sorts as a string.
	 */
	protected static final String ASSERTS_TABLE_CREATE = "create table asserts_table (_id integer primary key autoincrement,"
			+ "assertName TEXT,"
			+ "assertCode TEXT,"
			+ "assertModel TEXT,"
			+ "assertBranch TEXT,"
			+ "assertInstallationDate TEXT,"
			+ "assertInstallationSpot TEXT,"
			+ "assertDesription TEXT,"
			+ "assertMaintainId TEXT,"
			+ "userId TEXT,"
			+ "sync TEXT);";

	/**
	 * cityProvince is the only piece with no space after its comma, which SQLite accepts.
	 */
	protected static final String QPI_CITY_TABLE_CREATE = "create table qpi_city (_id integer primary key autoincrement,"
			+ "cityId"
			+ " TEXT, "
			+ "cityName"
			+ " TEXT, "
			+ "cityCode"
			+ " TEXT, "
			+ "cityProvince"
			+ " TEXT,"
			+ "userId" + " TEXT);";

	/**
	 * Links each model to a brand through brandId.
	 */
	protected static final String QPI_DEVICE_MODEL_TABLE_CREATE = "create table qpi_device_model (_id integer primary key autoincrement,"
			+ "deviceModelId"
			+ " TEXT, "
			+ "deviceModelName"
			+ " TEXT, "
			+ "brandId"
			+ " TEXT, "
			+ "userId"
			+ " TEXT);";

	/**
	 * Links each brand to a device level through deviceLevelId.
	 */
	protected static final String QPI_BRAND_TABLE_CREATE = "create table qpi_brand (_id integer primary key autoincrement,"
			+ "brandId"
			+ " TEXT, "
			+ "brandName"
			+ " TEXT, "
			+ "deviceLevelId"
			+ " TEXT, "
			+ "userId" + " TEXT);";

	/**
	 * The column named by CN_DEVICE_SYSTEM_ID is the same constant used in qpi_device_system and
	 * device_table, so the three tables share that column name and can be joined on it.
	 */
	protected static final String QPI_DEVICE_LEVEL_TABLE_CREATE = "create table qpi_device_level (_id integer primary key autoincrement,"
			+ "deviceLevelId"
			+ " TEXT, "
			+ "deviceLevelName"
			+ " TEXT, "
			+ "deviceLevelCode"
			+ " TEXT, "
			+ "deviceLevelParentId"
			+ " TEXT,"
			+ QPITableCollumns.CN_DEVICE_SYSTEM_ID
			+ " TEXT,"
			+ "userId"
			+ " TEXT);";

	/**
	 * doAuthorize is TEXT here, as it is in project_table.
	 */
	protected static final String QPI_AREA_TABLE_CREATE = "create table qpi_area (_id integer primary key autoincrement,"
			+ "areaId"
			+ " TEXT, "
			+ "areaName"
			+ " TEXT, "
			+ "areaCode"
			+ " TEXT, "
			+ "doAuthorize" + " TEXT, " + "userId" + " TEXT);";

	/**
	 * frequency is TEXT, so any interval maths needs a cast.
	 */
	protected static final String QPI_EQUIPADDR_RULEINFOR_TABLE_CREATE = "create table equipaddr_ruleinfor (_id integer primary key autoincrement,"
			+ "userId TEXT, "
			+ "checkPointId TEXT, "
			+ "checkPointName TEXT, "
			+ "ruleId TEXT, "
			+ "ruleName TEXT, "
			+ "frequency TEXT, "
			+ "projectId TEXT);";

	/**
	 * deviceCode and relativeDeviceCode pair two devices, and relativeType tells the kind of link.
	 * All are TEXT.
	 */
	protected static final String QPI_RELATIVE_DEVICE_TABLE_CREATE = "create table relative_device (_id integer primary key autoincrement,"
			+ "deviceCode"
			+ " TEXT, "
			+ "relativeDeviceCode"
			+ " TEXT, "
			+ "relativeType"
			+ " TEXT, "
			+ "sync"
			+ " TEXT, "
			+ "userId" + " TEXT);";

	/**
	 * The first two column names come from QPITableCollumns.PD_ID and PD_DESC; projectId is
	 * written inline in the closing literal.
	 */
	protected static final String POST_DETAIL_TABLE_CREATE = "create table post_detail (_id integer primary key autoincrement,"
			+ QPITableCollumns.PD_ID
			+ " TEXT,"
			+ QPITableCollumns.PD_DESC + " TEXT,projectId TEXT);";

	/**
	 * historyTime is TEXT and sorts as a string.
	 */
	protected static final String USER_RECENT_TABLE_CREATE = "create table qpi_user_recent (_id integer primary key autoincrement,"
			+ "projectId"
			+ " TEXT,"
			+ "userId"
			+ " TEXT," + "userType" + " TEXT," + "historyTime" + " TEXT," + "currUserId" + " TEXT);";

	/**
	 * Two column names come from QPITableCollumns constants (CN_ENGINE_ROOM_ID and
	 * CN_DEVICE_SYSTEM_ID), which tie rows to qpi_engine_room and qpi_device_system by name. All
	 * other columns are literal TEXT names.
	 */
	protected static final String QPI_DEVICE_TABLE_CREATE = "create table device_table (_id integer primary key autoincrement,"
			+ "deviceCode"
			+ " TEXT, "
			+ "deviceName"
			+ " TEXT, "
			+ "deviceLocation"
			+ " TEXT, "
			+ "deviceDescription"
			+ " TEXT, "
			+ "cityId"
			+ " TEXT, "
			+ "cityName"
			+ " TEXT, "
			+ "brandId"
			+ " TEXT, "
			+ "brandName"
			+ " TEXT, "
			+ "deviceModelId"
			+ " TEXT, "
			+ "deviceModelName"
			+ " TEXT, "
			+ "deviceLevelId"
			+ " TEXT, "
			+ "deviceLevelName"
			+ " TEXT, "
			+ "deviceParentId"
			+ " TEXT, "
			+ "deviceParentName"
			+ " TEXT, "
			+ "projectId"
			+ " TEXT, "
			+ "projectName"
			+ " TEXT, "
			+ "deviceName2"
			+ " TEXT, "
			+ "deviceNameCode"
			+ " TEXT, "
			+ "deviceChildName"
			+ " TEXT, "
			+ "deviceChildNameCode"
			+ " TEXT, "
			+ "deviceNumber"
			+ " TEXT, "
			+ "deviceLevelId2"
			+ " TEXT, "
			+ "deviceChildId"
			+ " TEXT, "
			+ "deviceSpot"
			+ " TEXT, "
			+ "deviceAddressId"
			+ " TEXT, "
			+ "deviceConstructionContrator"
			+ " TEXT, "
			+ "deviceContactPerson"
			+ " TEXT, "
			+ "deviceContactPersonPhoneNumber"
			+ " TEXT, "
			+ "deviceInstallationTimes"
			+ " TEXT, "
			+ "deviceExpirationTime"
			+ " TEXT, "
			+ "sync"
			+ " TEXT, "
			+ QPITableCollumns.CN_ENGINE_ROOM_ID
			+ " TEXT, "
			+ QPITableCollumns.CN_DEVICE_SYSTEM_ID
			+ " TEXT, "
			+ "userId" + " TEXT);";

	/**
	 * Five of the seven columns take their names from QPITableCollumns constants, and
	 * CN_ENGINE_ROOM_ID matches the column of the same constant in device_table. sync is added
	 * inline with the closing parenthesis.
	 */
	protected static final String ENGINE_ROOME_TABLE_CREATE = "create table qpi_engine_room (_id integer primary key autoincrement,"
			+ "userId"
			+ " TEXT,"
			+ QPITableCollumns.CN_ENGINE_ROOM_ID
			+ " TEXT,"
			+ QPITableCollumns.CN_ENGINE_ROOM_NAME
			+ " TEXT,"
			+ QPITableCollumns.CN_ENGINE_ROOM_PROJECT_ID
			+ " TEXT,"
			+ QPITableCollumns.CN_ENGINE_ROOM_CODE
			+ " TEXT,"
			+ QPITableCollumns.CN_ENGINE_ROOM_SYSTEM_ID + " TEXT,sync TEXT);";

	// BEGIN BI项目表创建
	protected static final String BI_PROJECT_TABLE_CREATE = "create table bi_project (ID integer primary key autoincrement, "
			+ "projectId"
			+ " TEXT,"
			+ "projectName"
			+ " TEXT,"
			+ "projectProperty"
			+ " TEXT,"
			+ "userId" + " TEXT);";

	/**
	 * The key column is named ID, not _id, as in the other bi_ tables, so code that reads rows by
	 * key must use ID. It is still integer primary key autoincrement, which makes it the rowid
	 * alias.
	 */
	protected static final String BI_APARTMENT_TABLE_CREATE = "create table bi_apartment (ID integer primary key autoincrement, "
			+ "userId"
			+ " TEXT,"
			+ "biApartmentRegionId"
			+ " TEXT,"
			+ "biApartmentRegionName"
			+ " TEXT,"
			+ "biApartmentProjectId"
			+ " TEXT,"
			+ "biApartmentProjectName"
			+ " TEXT,"
			+ "biApartmentDistrictId"
			+ " TEXT,"
			+ "biApartmentDistrictName"
			+ " TEXT,"
			+ "biApartmentStreetId"
			+ " TEXT,"
			+ "biApartmentStreetName"
			+ " TEXT,"
			+ "biApartmentBuildingId"
			+ " TEXT,"
			+ "biApartmentBuildingName"
			+ " TEXT,"
			+ "biUnitId"
			+ " TEXT,"
			+ "biUnitName"
			+ " TEXT,"
			+ "biApartmentFloorId"
			+ " TEXT,"
			+ "biApartmentFloorName"
			+ " TEXT,"
			+ "biApartmentId"
			+ " TEXT,"
			+ "biApartmentName"
			+ " TEXT,"
			+ "checkflag"
			+ " TEXT,"
			+ "apartmentSubmitTime"
			+ " TEXT,"
			+ "apartmentRenovation"
			+ " TEXT,"
			+ "apartmentSync"
			+ " TEXT,"
			+ "houseTypeId"
			+ " TEXT,"
			+ "contactName"
			+ " TEXT,"
			+ "contactPhone"
			+ " TEXT,"
			+ "biApartmentBuildingProperty"
			+ " TEXT,"
			+ "openWeChatFlag"
			+ " TEXT,"
			+ "deliverState"
			+ " TEXT,"
			+ "roomStatus"
			+ " TEXT,"
			+ "payupState"
			+ " TEXT,"
			+ "maintainAssistantId"
			+ " TEXT,"
			+ "maintainAssistantName"
			+ " TEXT,"
			+ "maintainAssistantAccount"
			+ " TEXT,"
			+ "biApartmentUserId" + " TEXT);";

	/**
	 * Uses "CREATE table" in mixed case, which SQLite accepts because keywords are
	 * case-insensitive. buildingList, standards and acceptStandardIds are single TEXT columns, so
	 * any lists in them are packed into one string.
	 */
	protected static final String BI_TASK_TABLE_CREATE = "CREATE table bi_task (ID integer primary key autoincrement, "
			+ "biProblemCategory"
			+ " TEXT,"
			+ "taskId"
			+ " TEXT,"
			+ "taskName"
			+ " TEXT,"
			+ "startTime"
			+ " TEXT,"
			+ "endTime"
			+ " TEXT,"
			+ "createDate"
			+ " TEXT,"
			+ "areaId"
			+ " TEXT,"
			+ "areaName"
			+ " TEXT,"
			+ "projectId"
			+ " TEXT,"
			+ "projectName"
			+ " TEXT,"
			+ "buildingName"
			+ " TEXT,"
			+ "buildingList"
			+ " TEXT,"
			+ "roomNum"
			+ " TEXT,"
			+ "directorId"
			+ " TEXT,"
			+ "directorName"
			+ " TEXT,"
			+ "gift"
			+ " TEXT,"
			+ "meter"
			+ " TEXT,"
			+ "standards"
			+ " TEXT,"
			+ "acceptStandardIds"
			+ " TEXT,"
			+ "qrCodePath"
			+ " TEXT,"
			+ "handleNode"
			+ " TEXT,"
			+ "specialItem"
			+ " TEXT,"
			+ "rangeName"
			+ " TEXT,"
			+ "hasCheckHouseCount"
			+ " TEXT,"
			+ "defectNum"
			+ " TEXT,"
			+ "defectHouseNum" + " TEXT,"
			+ "userId" + " TEXT);";

	/**
	 * Rows are removed when their bi_detail row is deleted, matched on biDetailId by the trigger
	 * at the end of this class. As in qpi_attachments, the piece " integer, type" also names the
	 * next column, so type is TEXT. unloadFlag defaults to '0' and fileStatus to '200'.
	 */
	protected static final String BI_ATTACHMENTS_TABLE_CREATE = "create table bi_attachments (ID integer primary key autoincrement, "
			+ "attachmentUserId"
			+ " TEXT,"
			+ "biDetailId"
			+ " TEXT,"
			+ "biProblemCategory"
			+ " TEXT,"
			+ "attachmentType"
			+ " TEXT,"
			+ "userAccount"
			+ " TEXT,"
			// 附件路径
			+ "netURl"
			+ " TEXT,"
			+ "netPath"
			+ " TEXT,"
			+ "localPath"
			+ " TEXT,"
			+ "savePath"
			+ " TEXT,"
			+ "status"
			+ " TEXT,"
			+ "fileId"
			+ " TEXT,"
			+ "size"
			+ " TEXT,"
			+ "doModified"
			+ " integer, type"
			+ " TEXT,"
			+ "useType" + " TEXT," + "unloadFlag" + " TEXT DEFAULT '0',"
			+ "fileStatus" + " TEXT DEFAULT '200');";

	/**
	 * biProblemId is the value the problem delete trigger matches against bi_detail.biProblemId,
	 * so child rows are found only by equal text. biIsTimeOut is INTEGER with a numeric default of
	 * 0, while quickServiceFlag, refuseStaffFlag and refuseCJSFlag default to the string '0'. One
	 * column name comes from QPITableCollumns.CN_AS_ID. Because many pieces hold several columns
	 * in one line, adding a column mid-list needs its own ", " before the next name.
	 */
	protected static final String BI_PROBLEM_TABLE_CREATE = "create table bi_problem (ID integer primary key autoincrement, "
			+ "taskId"
			+ " TEXT,"
			+ "biProblemId"
			+ " TEXT,"
			+ "separateOriProblemId"
			+ " TEXT,"
			+ "separateOriProblemCode"
			+ " TEXT,"
			+ "biProblemUserId"
			+ " TEXT,"
			+ "biProblemSubmitTime"
			+ " TEXT,"
			+ "biProblemApartmentId" // 房屋编号
			+ " TEXT,"
			+ "biProblemAccountabilityUnitId" // 责任单位id
			+ " TEXT,"
			+ "biProblemAccounqpitabtabilityUnitName" // 责任单位
			+ " TEXT,"
			+ "problemLibraryId" // 问题库id
			+ " TEXT,"
			+ "problemLibraryName" // 问题库
			+ " TEXT,"
			+ QPITableCollumns.CN_AS_ID
			+ " TEXT,"
			+ "biProblemStatus"
			+ " TEXT,"
			+ "biPauseStatus" // 暂停状态
			+ " TEXT,"
			+ "biCloseStatus" // 关闭状态
			+ " TEXT,"
			+ "biProblemCategory"
			+ " TEXT,"
			+ "biProblemLocationX"
			+ " TEXT,"
			+ "biProblemLocationY"
			+ " TEXT,"
			+ "repeatCount"
			+ " TEXT,"
			+ "repealCount"
			+ " TEXT,"
			+ "biIsTimeOut"
			+ " INTEGER DEFAULT 0,"
			+ "biProblemPublicAreaFlag"
			+ " TEXT,"
			+ "biProblemCheckUserId"
			+ " TEXT,"
			+ "biProblemCheckUserName"
			+ " TEXT,"
			+ "biProblemCheckUserAccount"
			+ " TEXT,"
			+ "houseTypeImageId"
			+ " TEXT,"
			+ "locationName"
			+ " TEXT,"
			+ "roomTypeId"
			+ " TEXT,"
			+ "roomTypeName"
			+ " TEXT,"
			+ "roomPartId"
			+ " TEXT,"
			+ "emergencyDegreeId"
			+ " TEXT,"
			+ "emergencyDegreeName"
			+ " TEXT,"
			+ "biProblemDescription"
			+ " TEXT,"
			+ "biIsGiveOut"
			+ " TEXT,"
			+ "otherBuilders"
			+ " TEXT,"
			+ "endTime"
			+ " TEXT,"
			+ "qpiTaskId"
			+ " TEXT,"
			+ "biOriUserName"
			+ " TEXT,"
			+ "biOriUserId"
			+ " TEXT,"
			+ "biOriUserAccount"
			+ " TEXT,"
			+ "biOwnerUserName"
			+ " TEXT,"
			+ "biOwnerUserPhone"
			+ " TEXT,"
			+ "biProblemProjectId"
			+ " TEXT,"
			+ "projectName"
			+ " TEXT,"
			+ "biProblemSync"
			+ " TEXT,"
			+ "biReplyCustomerDeadLine"
			+ " TEXT,"
			+ "replyCustomerDate"
			+ " TEXT,"
			+ "taskType"
			+ " TEXT,"
			+ "ownerInfor"
			+ " TEXT,"
			+ "ownerInforid"
			+ " TEXT,"
			+ "followUserId"
			+ " TEXT,"
			+ "followUserName"
			+ " TEXT,"
			+ "followUserAccount"
			+ " TEXT,"
			+ "ContactPhone"
			+ " TEXT,"
			+ "ContactName"
			+ " TEXT,"
			+ "ContactAddress"
			+ " TEXT,"
			+ "questionType"
			+ " TEXT,"
			+ "quesTaskCode"
			+ " TEXT,"
			+ "taskSource"
			+ " TEXT,"
			+ "responsibilityDepart"
			+ " TEXT,"
			+ "responsibilitySide" // 责任方
			+ " TEXT,"
			+ "complaintLevel" // 投诉等级id
			+ " TEXT,"
			+ "complaintsLevel" // 投诉等级
			+ " TEXT,"
			+ "complaintsLevelName" // 投诉等级名称
			+ " TEXT,"
			+ "roomFloor" // 楼层
			+ " TEXT,"
			+ "roomOrientation" // 户型朝向
			+ " TEXT,"
			+ "isPriorTask" // 是否是优先处理的任务
			+ " TEXT,"
			+ "appointTime" // 预约时间
			+ " TEXT,"
			+ "unnormalCloseTime" // 异常关闭时间
			+ " TEXT,"
			+ "unnormalCloseStatus" // 异常关闭状态
			+ " TEXT,"
			+ "problemStage" // 问题阶段
			+ " TEXT,"
			+ "maintainFlag" // maintain flag
			+ " TEXT,"
			+ "biProblemCategoryCreate"
			+ " TEXT,"
			+ "delayNumber" // 延时操作的次数
			+ " TEXT,"
			+ "delayReason" // 延时操作的原因
			+ " TEXT,"
			+ "reportProcess" // 上报审核流程
			+ " TEXT,"
			+ "callId"
			+ " TEXT,"
			+ "helpUserId" + " TEXT," + "helpUserName" + " TEXT," + "helpUserAccount" + " TEXT," + "oemCheckStatus"
			+ " TEXT,"
			+ "sudoku" // 数独
			+ " TEXT,"
			+ "planStartTime"
			+ " TEXT,"
			+ "planEndTime"
			+ " TEXT,"
			+ "startDate"
			+ " TEXT,"
			+ "planHangupTime" + " TEXT," + "hangupTime" + " TEXT," + "serviceData" + " TEXT," + "createUserId" + " TEXT," + "createUserName" + " TEXT," + "addEvaluation" + " TEXT," + "taskChargeDto" + " TEXT," + "needPay" + " TEXT," + "receiveDate" + " TEXT,"
			+ "appointmentStartTime" + " TEXT," + "appointmentEndTime" + " TEXT," + "isProcessed" + " TEXT,"
			+ "objectUserId" + " TEXT," + "objectUserName" + " TEXT," + "objectUserAccount" + " TEXT," + "objectInsiders" + " TEXT,"
			+ "shouldEvaluation" + " TEXT," + "hasEvaluation" + " TEXT," + "evaluationAccount" + " TEXT," + "processFinishedUserId"
			+ " TEXT,"
			+ "sourceType"
			+ " TEXT,"
			+ "dcQuesTaskCode" // 售后服务单号
			+ " TEXT,"
			+ "stripLine" // 商业街
			+ " TEXT,"
			+ "visitStartDate" // 预约上门时间从
			+ " TEXT,"
			+ "visitEndDate" // 预约上门时间至
			+ " TEXT,"
			+ "isRestart" // 重新发起
			+ " TEXT,"
			+ "restartUserId" // 重新发起人id
			+ " TEXT,"
			+ "housekeeperCommission"
			+ " TEXT,"
			+ "serverCommission"
			+ " TEXT,"
			+ "isConfirmed" // 是否已确认
			+ " TEXT,"
			+ "caseLabel" + " TEXT,"
			+ "complaintFlag"
			+ " TEXT,"
			+ "problemNature"
			+ " TEXT,"
			+ "quickServiceFlag"
			+ " TEXT DEFAULT '0',"
			+ "refuseStaffFlag"
			+ " TEXT DEFAULT '0',"
			+ "refuseCJSFlag"
			+ " TEXT DEFAULT '0',"
			// 各状态对应的时间
			// 已完成
			+ "finishDate"
			+ " TEXT,"
			// 已关闭
			+ "closeDate"
			+ " TEXT,"
			// 已暂停
			+ "pauseDate"
			+ " TEXT,"
			// 已作废
			+ "invalidDate"
			+ " TEXT,"
			// 已处置
			+ "disposeDate"
			+ " TEXT,"
			// 事由
			+ "reason"
			+ " TEXT,"
			// 暂停申请人
			+ "applicant" + " TEXT," + "biPauseDeadline" + " TEXT," + "processFinishDate" + " TEXT," + "updateDate" + " TEXT," + "biApartmentBuildingId" + " TEXT," + "biApartmentBuildingName"
			+ " TEXT," + "biApartmentName" // 房屋名称
			+ " TEXT," + "compositeWorkTime" + " TEXT,"
			+ "endClass" + " TEXT," // 完成等级
			+ "otherInfo" + " TEXT,"
			+ "biHouseRenovation" + " TEXT);"; // 问题所在房屋地址是否是精装

	/**
	 * Same columns as qpi_colleague apart from historyTime, and keyed by ID instead of _id.
	 */
	protected static final String BI_COLLEAGUE_TABLE_CREATE = "create table bi_colleague (ID integer primary key autoincrement, "
			+ "userAccount"
			+ " TEXT,"
			+ "userName"
			+ " TEXT,"
			+ "userId"
			+ " TEXT,"
			+ "projectName"
			+ " TEXT,"
			+ "colleagueUserId"
			+ " TEXT, "
			+ "projectId"
			+ " TEXT," + "relationship" + " TEXT);";

	/**
	 * active is INTEGER; operateTime and status are TEXT. The blank lines between the + pieces do
	 * not affect the string.
	 */
	protected static final String BI_USERS_TABLE_CREATE = "create table bi_users(ID integer primary key autoincrement, "
			+ "userAccount"
			+ " TEXT,"
			+

			"userName"
			+ " TEXT,"
			+

			"userId"
			+ " TEXT,"
			+

			"password"
			+ " TEXT,"
			+

			"projectId"
			+ " TEXT,"
			+

			"projectName"
			+ " TEXT,"
			+

			"userPermission"
			+ " TEXT,"
			+

			"userModulePermission"
			+ " TEXT,"
			+ "status"
			+ " TEXT,"
			+ "active"
			+ " INTEGER,"
			+ "operateTime" + " TEXT);";

	// 问题大类表
	protected static final String BI_PROBLEM_TYPE_TABLE_CREATE = "create table bi_problemType (ID integer primary key autoincrement, "
			+ "problemLibraryId"
			+ " TEXT,"
			+

			"roomPartId"
			+ " TEXT,"
			+

			"roomPartName"
			+ " TEXT,"
			+

			"decorationStandard"
			+ " TEXT,"
			+

			"description"
			+ " TEXT,"
			+

			"repairDayLimit"
			+ " TEXT,"
			+

			"classLevel"
			+ " TEXT,"
			+

			"isEnd"
			+ " TEXT,"
			+

			"parentId"
			+ " TEXT,"
			+

			// 每日可服务次数
			"biProblemDailyServiceTime"
			+ " TEXT,"
			+

			// 问题大类型
			"biProblemQuestionType"
			+ " TEXT,"
			+

			"serviceDesc"
			+ " TEXT,"
			+

			"fullDesc"
			+ " TEXT,"
			+

			"isCollected"
			+ " TEXT,"
			+

			"historyTime"
			+ " TEXT,"
			+

			QPITableCollumns.CN_AS_ID
			+ " TEXT,"
			+

			QPITableCollumns.CN_CHARGE_ITEM_ID
			+ " TEXT,"
			+

			// 收费项目
			QPITableCollumns.CN_CHARGE_ITEM_NAME
			+ " TEXT,"
			+

			QPITableCollumns.CN_CHARGE_ITEM_CODE
			+ " TEXT,"
			+

			"stripLine"
			+ " TEXT,"
			+

			"biProblemTypeDeleteFlag"
			+ " TEXT,"
			+ "processTimeLimit" + " integer," + "pauseTimeLimit" + " integer," + "labels" + " TEXT,"
			+

			"userId"
			+ " TEXT);";

	/**
	 * deleteFlag is a TEXT column, so rows marked this way stay in the table and readers must
	 * filter on it themselves.
	 */
	protected static final String BI_ACCOUNTABILITY_UNIT_TABLE_CREATE = "create table bi_accountabilityUnit (ID integer primary key autoincrement, "
			+ "areaId"
			+ " TEXT,"
			+

			"areaName"
			+ " TEXT,"
			+

			"projectId"
			+ " TEXT,"
			+

			"projectName"
			+ " TEXT,"
			+

			"houseTypeId"
			+ " TEXT,"
			+

			"houseTypeName"
			+ " TEXT,"
			+

			"roomTypeId"
			+ " TEXT,"
			+

			"roomTypeName"
			+ " TEXT,"
			+

			"roomPartId"
			+ " TEXT,"
			+

			"roomPartName"
			+ " TEXT,"
			+

			"level1Name"
			+ " TEXT,"
			+

			"level2Name"
			+ " TEXT,"
			+

			"builderId"
			+ " TEXT,"
			+

			"builderName"
			+ " TEXT,"
			+

			"userId"
			+ " TEXT," + "deleteFlag" + " TEXT);";

	/**
	 * Sits below bi_problem through biProblemId and above bi_attachments through biDetailId, with
	 * both links enforced only by the two delete triggers. sonProblemId and parentProblemId are
	 * plain TEXT values. Every column, including the flags, is TEXT.
	 */
	protected static final String BI_DETAIL_TABLE_CREATE = "create table bi_detail (ID integer primary key autoincrement, "
			+ "biDetailId"
			+ " TEXT,"
			+ "biProblemCategory"
			+ " TEXT,"
			+ "biProblemId"
			+ " TEXT,"
			+ "biDetailRecord"
			+ " TEXT,"
			+ "biDetailSubmitUserId"
			+ " TEXT,"
			+ "biDetailSubmitUserName"
			+ " TEXT,"
			+ "biDetailSubmitUserPhone"
			+ " TEXT,"
			+ "biDetailSubmitTime"
			+ " TEXT,"
			+ "biDetailStatus"
			+ " TEXT,"
			// 暂停状态
			+ "biPauseStatus"
			+ " TEXT,"
			// 关闭状态
			+ "biCloseStatus"
			+ " TEXT,"
			+ "biDetailSync"
			+ " TEXT,"
			+ "attachmentFlag"
			+ " TEXT,"
			+ "biReasonId"
			+ " TEXT,"
			+ "biPauseDeadline"
			+ " TEXT,"
			+ "recordType"
			+ " TEXT,"
			+

			"planStartTime"
			+ " TEXT," + "planEndTime" + " TEXT," +

			"isAnonymity" + " TEXT," + // 是否匿名
			"payUrl" + " TEXT," +
			"jobName" + " TEXT," + // 工种
			"isForeignReply" + " TEXT," +

			"housekeeperCommission" + " TEXT," +
			"serverCommission" + " TEXT," +

			"fileUrl" + " TEXT," +

			"quesTaskDesc" + " TEXT," + // 描述及其他
			"sonProblemId" + " TEXT," + // 子问题id
			"parentProblemId" + " TEXT," + // 父问题id
			"moduleType" + " TEXT," +
			"taskDetail" + " TEXT," +
			"userId" + " TEXT);";

	/**
	 * Five of the eight column names come from QPITableCollumns CN_DICT_DETAIL constants. The one
	 * named by CN_DICT_DETAIL_SORT is TEXT, so ordering by it is lexical.
	 */
	protected static final String BI_PROJECT_CONFIG_TABLE_CREATE = "create table bi_projectConfig (ID integer primary key autoincrement, "
			+ QPITableCollumns.CN_DICT_DETAIL_ID
			+ " TEXT,"
			+ QPITableCollumns.CN_DICT_DETAIL_NAME
			+ " TEXT,"
			+ QPITableCollumns.CN_DICT_DETAIL_CODE
			+ " TEXT,"
			+

			"projectId"
			+ " TEXT,"
			+ "projectName"
			+ " TEXT,"

			+ QPITableCollumns.CN_DICT_DETAIL_SORT
			+ " TEXT,"
			+

			QPITableCollumns.CN_DICT_DETAIL_TYPE
			+ " TEXT,"
			+

			"userId" + " TEXT);";

	/**
	 * emergencyDegreeId and emergencyDegreeName only, keyed by ID.
	 */
	protected static final String BI_EMERGENCY_DEGREE_TABLE_CREATE = "CREATE table bi_emergencyDegree (ID integer primary key autoincrement, "
			+ "emergencyDegreeId"
			+ " TEXT,"
			+ "emergencyDegreeName" + " TEXT);";

	/**
	 * relatedGuids is one TEXT column, so any list of ids has to be packed into it as a string.
	 * isThirdUnit is TEXT.
	 */
	protected static final String BI_CONSTRUCT_SCOPE_TABLE_CREATE = "create table bi_constructScope (ID integer primary key autoincrement, "
			+ "constructScopeId"
			+ " TEXT,"
			+ "projectId"
			+ " TEXT,"
			+ "biAccountabilityUnitId"
			+ " TEXT,"
			+ "biAccountabilityUnitName"
			+ " TEXT,"
			+ "biApartmentBuildingGuid"
			+ " TEXT,"
			+ "relatedGuids"
			+ " TEXT,"
			+ "isThirdUnit"
			+ " TEXT,"
			+ "userId" + " TEXT);";

	/**
	 * sortField is TEXT, so ordering by it gives '10' before '2' without a cast.
	 */
	protected static final String BI_HOUSE_CHECK_TABLE_CREATE = "create table bi_houseCheck (ID integer primary key autoincrement, "
			+ "houseCheckId"
			+ " TEXT,"
			+ "roomTypeId"
			+ " TEXT,"
			+ "roomTypeName"
			+ " TEXT,"
			+ "roomPartId"
			+ " TEXT,"
			+ "roomPartName"
			+ " TEXT,"
			+ "problemTypeId"
			+ " TEXT,"
			+ "problemTypeName"
			+ " TEXT,"
			+ "apartmentRenovation"
			+ " TEXT,"
			+ "groupName"
			+ " TEXT,"
			+ "sortField"
			+ " TEXT,"
			+ "state"
			+ " TEXT,"
			+ "userId" + " TEXT);";

	/**
	 * The corner coordinates are TEXT, so any geometric test on them needs a CAST to REAL.
	 */
	protected static final String BI_HOUSE_COORFINATE_TABLE_CREATE = "CREATE table bi_houseCoordinate (ID integer primary key autoincrement, "
			+ "editRoomTypeId"
			+ " TEXT,"
			+ "roomTypeName"
			+ " TEXT,"
			+ "upperLeftCorrdinateX"
			+ " TEXT,"
			+ "upperLeftCorrdinateY"
			+ " TEXT,"
			+ "lowerRightCorrdinateX"
			+ " TEXT,"
			+ "lowerRightCorrdinateY"
			+ " TEXT,"
			+ "roomTypeId"
			+ " TEXT,"
			+ "htFileId"
			+ " TEXT,"
			+ "userId" + " TEXT);";

	/**
	 * houseTypeImageSort is INTEGER, so ordering by it is numeric. It is the only non-text column
	 * apart from ID.
	 */
	protected static final String BI_HOUSE_TYPE_IMAGE_TABLE_CREATE = "CREATE table bi_houseTypeImage (ID integer primary key autoincrement, "
			+ "houseTypeId"
			+ " TEXT,"
			+ "houseTypeImageId"
			+ " TEXT,"
			+ "houseTypeImageType"
			+ " TEXT,"
			+ "houseTypeImageUrl"
			+ " TEXT,"
			+ "houseTypeImagePath"
			+ " TEXT,"
			+ "houseTypeImageSort" + " INTEGER);";

	/**
	 * Unlike most bi_ tables there is no userId column, so rows are not split by user.
	 */
	protected static final String BI_HOUSE_TYPE_TABLE_CREATE = "CREATE table bi_houseType (ID integer primary key autoincrement, "
			+ "projectId"
			+ " TEXT,"
			+ "projectName"
			+ " TEXT,"
			+ "houseTypeId"
			+ " TEXT,"
			+ "houseTypeName"
			+ " TEXT,"
			+ "houseTypeCode"
			+ " TEXT);";

	/**
	 * Meter readings (electricGauge, waterGauge, gasGauge) and the satisfaction scores are TEXT.
	 * confirmGuids and confirmGuidsSync are separate columns, so each must be updated on its own.
	 */
	protected static final String BI_TASK_APARTMENT_INFO_TABLE_CREATE = "CREATE table bi_taskApartmentInfo (ID integer primary key autoincrement, "
			+ "taskId"
			+ " TEXT,"
			+ "biApartmentId"
			+ " TEXT,"
			+ "apartmentStatus"
			+ " TEXT,"
			+ "biProblemCategory"
			+ " TEXT,"
			+ "deliveryId"
			+ " TEXT,"
			+ "contactName"
			+ " TEXT,"
			+ "contactPhone"
			+ " TEXT,"
			+ "electricGauge"
			+ " TEXT,"
			+ "waterGauge"
			+ " TEXT,"
			+ "pressureRecord"
			+ " TEXT,"
			+ "gasGauge"
			+ " TEXT,"

			+ "keyPair"
			+ " TEXT,"
			+ "entourage"
			+ " TEXT,"
			+ "deliveryDate"
			+ " TEXT,"
			+
			// 客户满意度调查results
			"satisProjectQuality"
			+ " TEXT,"
			+ "satisPlanDesign"
			+ " TEXT,"
			+ "satisOfficialDelivery"
			+ " TEXT,"
			+ "satisSceneService"
			+ " TEXT,"
			+ "satisScenePackage"
			+ " TEXT,"
			+ "remark"
			+ " TEXT,"
			+ "checkUserId"
			+ " TEXT,"
			+ "checkUserName"
			+ " TEXT,"
			+ "checkTime"
			+ " TEXT,"
			+ "appointUserId"
			+ " TEXT,"
			+ "deliveryStatus"
			+ " TEXT,"
			+ "refuseReasonId"
			+ " TEXT,"
			+ "refuseReasonName"
			+ " TEXT,"
			+ "checkFinishedDate"
			+ " TEXT,"
			+ "attachmentFlag"
			+ " TEXT,"
			+ "apartmentSync"
			+ " TEXT,"
			+ "confirmGuids"
			+ " TEXT,"
			+ "confirmGuidsSync"
			+ " TEXT,"
			+ "meterFile"
			+ " TEXT," + "userId" + " TEXT);";

	// END BI项目表创建
	protected static final String PROBLEM_DELETE_TRIGGER_CREATE = "CREATE TRIGGER PROBLEM_DELETE_TRIGGER "
			+ "BEFORE DELETE ON bi_problem BEGIN "
			+ "DELETE FROM bi_detail WHERE OLD.biProblemId = bi_detail.biProblemId; "
			+ "END;";

	/**
	 * Before each bi_detail row is deleted, removes the bi_attachments rows whose biDetailId
	 * equals the old row's. The problem trigger above deletes bi_detail rows by biProblemId, and
	 * each of those deletes fires this trigger, so removing a bi_problem row clears its details
	 * and their attachments. A NULL biDetailId matches nothing. bi_detail has to exist before this
	 * statement runs.
	 */
	protected static final String PROBLEM_DETAIL_DELETE_TRIGGER_CREATE = "CREATE TRIGGER PROBLEM_DETAIL_DELETE_TRIGGER "
			+ "BEFORE DELETE ON bi_detail BEGIN "
			+ "DELETE FROM bi_attachments WHERE OLD.biDetailId = bi_attachments.biDetailId; "
			+ "END;";
}
