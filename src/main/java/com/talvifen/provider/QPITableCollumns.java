/*
 * Defines a flat set of public static String keys on one class, with no methods and no instance
 * state, so other code can name a key by a Java identifier instead of repeating the literal.
 * Consumers see the strings, not the field names. Many differently named fields hold the same
 * string, and wherever only the value is compared or used as a map key, those fields are
 * interchangeable. Most fields are final constants that the compiler copies into calling code. A
 * smaller set is declared without final and is read from this class at run time, so the two kinds
 * behave differently when a value here is changed.
 */
package com.talvifen.provider;

/**
 * Declares no constructor, so Java supplies a public no-argument one; an instance can be created
 * but carries nothing, because every field here is static. Each final field is initialized with a
 * string literal, which makes it a constant variable: the compiler writes the literal into every
 * class that reads it. Editing such a value here therefore has no effect on callers that were
 * already compiled until they are recompiled too. Fields without final are fetched from this class
 * on each read, and any code may assign them a new value that later readers then see.
 */
public class QPITableCollumns {
	/**
	 * CN_ID holds "ID", which is a different string from this one. Java string comparison is
	 * case-sensitive, so the two never match in equals or as hash-map keys.
	 */
	public final static String _ID = "_id";
	/**
	 * The string "userId" is also held by CN_USER_ID, CN_USERID, DT_USER_ID, R_USER_ID and
	 * RI_USER_ID, six names in all. In any map or lookup keyed by the string, they are one key.
	 * For example, putting 5 under USER_ID and then 7 under RI_USER_ID into one HashMap leaves a
	 * single entry whose value is 7.
	 */
	public final static String USER_ID = "userId";
	/**
	 * "userAccount" is shared with CN_USERACCOUNT and CN_USER_ACCOUNT, so these three names
	 * address the same key. Longer strings such as "missionUserAccount" or "objectUserAccount" are
	 * separate keys.
	 */
	public final static String USER_ACCOUNT = "userAccount";
	/**
	 * "userName" is also the value of CN_USERS_USERNAME, CN_USER_NAME and DR_USER_NAME, so four
	 * names resolve to one key.
	 */
	public final static String USER_NAME = "userName";
	/**
	 * This key and the three after it are written in lower case with underscores, unlike the
	 * camel-case strings that make up most of this class. A lookup must use the exact text;
	 * "versionSdk", for instance, would be a different key.
	 */
	public final static String VERSION_SDK = "version_sdk";
	public final static String VERSION_RELEASE = "version_release";
	public final static String MACHINE_ID = "machine_id";
	public final static String IS_NEW = "is_new";
	public final static String SPECIALTY_ID = "specialtyId";
	public final static String SPECIALTY_NAME = "specialtyName";
	public final static String USE_TYPE = "useType";
	public final static String RESPOND_TYPE_ID = "respondTypeId";
	public final static String RESPOND_TYPE_NAME = "respondTypeName";
	public final static String LEVEL_ID = "levelId";
	public final static String LEVEL_NAME = "levelName";
	/**
	 * punish
	 * */
	public final static String CN_TASKDETAILID="serverTaskDetailId";
	/**
	 * Differs from CN_TASK_ID only by an underscore in the field name, but the strings differ
	 * ("serverTaskId" against "taskId"), so the two select different keys.
	 */
	public final static String CN_TASKID="serverTaskId";
	public final static String CN_TASKDETAIL_DEADLINE="taskDetailDeadLine";
	public final static String CN_TASKDETAIL_PUNISHSCORE="taskDetialPunishScore";
	/**
	 * Holds "taskDetailreCheckerAccount", a string of its own, while CN_TASK_DETAIL_RECHKERACCOUNT
	 * holds "reCheckerAccount". The same split applies to the record key: "taskDetailRecord" here
	 * against plain "record" in CN_TASK_DETAIL_RECORD.
	 */
	public final static String CN_TASKDETAIL_RECHECKERACCOUNT="taskDetailreCheckerAccount";
	public final static String CN_TASKDETAIL_STATUS="taskDetailStatus";
	public final static String CN_TASKDETAIL_RECORD="taskDetailRecord";
	public final static String CN_TASKDETAIL_PUNISHACCOUNT="taskDetailPunishAccount";
	public final static String CN_TASKDETAIL_CONCLUSIONAL="taskDetailConclusional";
	/**
	 * "version" is also the value of CN_QPIVERSION_VERSION, CN_BIVERSION_VERSION and E_VERSION.
	 * All four are final constants with one value, so at most one of them can be a case label in a
	 * single switch on a String; adding a second is a duplicate case label and fails to compile.
	 */
	public final static String VERSION = "version";
	/**
	 * "roomId" equals CN_ROOM_ID, and ROOM_NAME's "roomName" equals CN_ROOM_NAME, so each pair is
	 * one key under two names.
	 */
	public static final String ROOM_ID="roomId";
    public static final String ROOM_NAME="roomName";
	/**
	 * Holds the same "state" as CN_STATE, but only this field is final. If some code reassigns
	 * CN_STATE, the two stop matching, while every compiled reader of this field keeps "state".
	 */
	public static final String STATE="state";
	/**
	 * "latitude" is shared with RA_PARTROL_LOCATION_LATITUDE, E_LATITUDE and
	 * CN_TASK_DETAIL_LATITUDE, and "longitude" is shared with the matching three longitude fields.
	 * Scan coordinates use their own strings, such as "checkPontScanLatitude".
	 */
	public static final String CN_LATITUDE="latitude";
	public static final String CN_LONGITUDE="longitude";
	public static final String COORDINATEX="coordinateX";
	public static final String COORDINATEY="coordinateY";
	
	/**云维护 数据表字段名称定义*/

	public final static String CN_ID = "ID";
	public final static String CN_USER_ID="userId";
	/**
	 * Declared without final, so it is not a compile-time constant: it cannot be a case label in a
	 * switch, and each use reads its current value from this class. Since it is public, any class
	 * can assign it, and the new text is then what all later readers get.
	 */
	public static String CN_DB_USER_ID="dbUserId";
	
	
	/**
	 * Plain "sync" is one key. The other sync fields, such as CN_APARTMENT_SYNC, CN_DETAIL_SYNC
	 * and CN_PROBLEM_SYNC, each hold their own longer string, so setting one does not touch the
	 * others.
	 */
	public final static String CN_SYNC="sync";
	public final static String DO_UPLOAD = "doUpload";

	/**
	 * Not final, like CN_DB_USER_ID; its "normal" text can be replaced at run time by any class.
	 */
	public static String CN_NORMAL = "normal";
	public final static String CN_COLLEAGUE_USER_ID = "colleagueUserId";
	/**
	 * "historyTime" is also the value of CN_PROJECT_HISTORY_TIME further down, so the two names
	 * share one key.
	 */
	public final static String CN_COLLEAGUE_HISTORY_TIME = "historyTime";  //开始时间
	public final static String CN_COLLEAGUE_RELATIONSHIP = "relationship";
	/**
	 * "category" and, on the next line, "domain" are reused by CN_TASK_CATEGORY and
	 * CN_TASK_DOMAIN. TASK_CATEGORY holds "taskCategory", which is a separate key.
	 */
	public final static String CN_QPILIST_CATEGORY = "category";
	public final static String CN_QPILIST_DOMAIN = "domain";
	public final static String CN_QPILIST_CATEGORYSUBDVESION = "categorySubdivesion"; 
	public final static String CN_QPILIST_RANGE  = "range";
	public final static String CN_QPILIST_INVESTIGATE = "investigate";
	public final static String CN_QPILIST_CONTENTDESC = "contentDesc";
	public final static String CN_QPILIST_DEPTMANAGER = "deptManager";
	public final static String CN_QPILIST_PROJECTMANAGER = "projectManager";
	/**
	 * "score" is also CN_TASK_SCORE. By contrast, "taskDetailScore", "companyScore" and
	 * "taskCompanyScore" are each distinct.
	 */
	public final static String CN_QPILIST_SCORE = "score";
	public final static String CN_QPILIST_INTERVAL = "qpiInterval";
	public final static String CN_QPILIST_CHECKMETHOD = "checkMethod";
	public final static String CN_QPILIST_DELFLAG = "delFlag";
	public final static String CN_QPILIST_WEIGHT = "weight";
	public final static String CN_QPILIST_SATRAP = "satrap";
	public final static String CN_QPILIST_MASTERINVEST = "masterInvestigate";
	public final static String CN_QPILIST_CHECK_POINTS = "checkPoints";
	/**
	 * CN_TASK_IS_CHECK_POINT_MUST_RECORD holds the same string, so both names address one key.
	 */
	public final static String CN_QPILIST_IS_CHECK_POINT_MUST_RECORD = "isCheckPointMustRecord";
	public final static String CN_QPILIST_POINT_SYSTEMS = "pointSystems";
	public final static String CN_QPILIST_REGION_IDS = "qpiRegionIds";
	public final static String CN_QPILIST_REGION_NAMES = "qpiRegionNames";
	/**
	 * The same "localCollectStatus" is held by CN_TASK_LOCAL_COLLECT_STATUS.
	 */
	public final static String CN_QPILIST_LOCAL_COLLECT_STATUS = "localCollectStatus";
	public final static String CN_QPILIST_HAS_SUB_QPI = "hasSubQpi";
	public final static String CN_QPILIST_COMPANY_SCORE = "companyScore";
	public final static String CN_QPILIST_COMPANY_SCORE_STANDARD = "companyScoreStandard";
	public final static String CN_QPILIST_COMPANY_CHECK_METHOD = "companyCheckMethod";
	public final static String CN_QPILIST_STANDARD_TEMPLATE_ID = "qpiStandardTemplateId";
	public final static String CN_QPILIST_STANDARD_FLAG = "standardFlag";
	public final static String CN_QPILIST_QPIPROPERTY = "qpiproperty";
	public final static String CN_QPI_TASK_ID ="qpiTaskId";
	/**
	 * "qpiCoverageRate" is a different key from CN_TASK_COVERAGE_RATE's "taskCoverageRate",
	 * although both names refer to a coverage rate.
	 */
	public final static String CN_QPI_COVERAGE_RATE ="qpiCoverageRate";
	public final static String CN_QPIVERSION_VERSION = "version";
	
	/**
	 * "status" is also the value of CN_ATTACHMENTS_STATUS.
	 */
	public final static String CN_STATUS = "status";
	/**
	 * Not final, and holds "type", the same text as CN_BIVERSION_TYPE, CN_SUB_STANDARD_TYPE,
	 * CN_VERSION_TYPE and CN_ATTACHMENTS_TYPE. String literals with equal content are interned to
	 * one object, so until something reassigns this field, even CN_TYPE == CN_VERSION_TYPE is
	 * true. After a reassignment, only the new text matches.
	 */
	public static String CN_TYPE = "type";
	public final static String CN_PARENT_PROBLEM_ID = "parentProblemId";
	/**
	 * Holds "biProblemId", the same string as CN_PROBLEM_ID, so the two names are one key.
	 * CN_DETAIL_ID holds "biDetailId", which is separate.
	 */
	public final static String CN_DETAIL_PROBLEM_ID = "biProblemId";
	public final static String CN_SON_PROBLEM_ID = "sonProblemId";
	public final static String CN_USERS_USERNAME = "userName";
	public final static String CN_USERS_AREA = "userArea";
	
	/**
	 * "password" is shared with CN_USER_PASSWORD. Likewise "userPermission" below is shared with
	 * CN_USER_PERMISSION, and "active" with CN_ACTIVE.
	 */
	public final static String CN_USERS_PASSWORD = "password";
	public final static String CN_USERS_RECEIVE_TYPE = "receiveTypes";
	public final static String CN_USERS_PERMISSION = "userPermission";
	public final static String CN_BIVERSION_TYPE = "type";
	public final static String CN_BIVERSION_VERSION = "version";
	public final static String CN_USERS_LOGIN_STATUS = "loginStatus";
	public final static String CN_USERS_LOGIN_LAST_TIME = "lastLoginTime";
	public final static String CN_USERS_ACTIVE= "active";
	/**
	 * The position fields use "post" strings ("postName", "postAliasName"), while CN_POSITION_ID
	 * and CN_POSITION_TITLE use "position" strings, so the field prefix does not predict the key
	 * text.
	 */
	public final static String CN_POSITION_NAME = "postName";
	public final static String CN_POSITION_USER_ID = "positionUserId";
	public final static String CN_POSITION_ID = "positionId";
	public final static String CN_POSITION_TITLE = "positionTitle";
	public final static String CN_POSITION_ALIAS_NAME = "postAliasName";
	public final static String CN_POST_CRMROUTEPATHNAME = "crmRoutePathName";
	public final static String CN_POST_HIERARCHY = "postHierarchy";
	public final static String CN_POST_CRMROUTEPATH = "crmRoutePath";
	public final static String CN_ROUTE_PATH_NAME = "routePathName";
	/**
	 * "orgCode" is also CN_ORGCODE, and "armProjectId" on the next line is also CN_ARMPROJECTID.
	 */
	public final static String CN_POST_ORGCODE = "orgCode";
	public final static String CN_POST_ARMPROJECTID = "armProjectId";
	/**
	 * "idmroutePath" has a lower-case "r", while the CRM path is "crmRoutePath". Because case
	 * matters in String.equals, a lookup must use these exact spellings.
	 */
	public final static String CN_POST_IDMROUTEPATH = "idmroutePath";
	public final static String CN_POST_IDMROUTEPATHNAME = "idmroutePathName";
	public final static String CN_POST_ARMROUTEPATH = "armRoutePath";
	public final static String CN_POST_ORG_ID = "postOrgId";
	/**职位-->集团岗位价格切分*/
	public static String PD_ID = "postDetailId";
	/**
	 * PD_DESC and PD_ID above are both non-final, so their "postDetail" strings can be changed at
	 * run time.
	 */
	public static String PD_DESC = "postDetailName";
	
	/**
	 * These three keys are non-final, so they are read afresh on each use and cannot serve as
	 * switch case labels.
	 */
	public static String CN_CURRENT_DATA = "currentData";
	public static String CN_TITLE = "title";
	public static String CN_USED = "used";
	public final static String CN_ORG_ID = "orgId";
	public final static String CN_PLAN_END_TIME = "planEndTime";
	public final static String CN_PLAN_HANGUP_TIME = "planHangupTime";
	public final static String CN_PLAN_START_TIME = "planStartTime";
	public final static String CN_KEY_PAIR = "keyPair";
	public final static String CN_RELATION_ID = "relationId";
	public final static String CN_TASK_PROJECT = "project";
	public final static String CN_TASK_TIME_OUT_STATUS = "taskTimeOutStatus";
	/**
	 * "taskId" is also T_TASK_ID, GO_TASK_ID, DT_TASK_ID and R_TASK_ID, five names for one key. It
	 * is distinct from "serverTaskId", "qpiTaskId" and "inspectTaskId".
	 */
	public final static String CN_TASK_ID = "taskId";
	/**
	 * The five dictionary-detail keys from here are all non-final, so any assignment to one of
	 * them changes what every later reader of that field gets.
	 */
	public static String CN_DICT_DETAIL_ID = "detailId";
	public static String CN_DICT_DETAIL_TYPE = "detailType";
	public static String CN_DICT_DETAIL_NAME = "detailName";
	public static String CN_DICT_DETAIL_SORT = "detailSort";
	public static String CN_DICT_DETAIL_CODE = "detailCode";
	
	/**
	 * "standardId" is also IN_STANDARD_ID.
	 */
	public final static String CN_SUB_STANDARD_ID = "standardId";
	/**
	 * "requiredState" is a different key from CN_REQUIRED's plain "required".
	 */
	public final static String CN_SUB_STANDARD_STATE = "requiredState";
	public final static String CN_SUB_STANDARD_CONTENT = "content";	
	public final static String CN_SUB_STANDARD_TYPE = "type";
	/**
	 * The same "sort" is held by the non-final CN_SORT. The two match only while CN_SORT keeps its
	 * starting text.
	 */
	public final static String CN_SUB_STANDARD_SORT = "sort";
	public final static String CN_SUB_STANDARD_DEFAULTVALUE = "defaultValue";
	public final static String CN_SUB_STANDARD_UNITS = "units";
	public final static String CN_USERACCOUNT = "userAccount";
	public final static String CN_USERID = "userId";
	public final static String CN_ROOM_PART_ID = "roomPartId";	
	public final static String CN_ROOM_PART_NAME = "roomPartName";
	public final static String CN_TASK_ORIGINALUSERACCOUNT = "originaluserAccount";
	/**
	 * "checkerAccount" and, on the next line, "checkerName" equal CN_TASK_DETAIL_CHKERACCOUNT and
	 * CN_TASK_DETAIL_CHKERNAME respectively.
	 */
	public final static String CN_TASK_CHECKERACCOUNT = "checkerAccount";
	public final static String CN_TASK_CHECKERNAME = "checkerName";
	public final static String CN_TASK_UPLOADSTATUS = "uploadStatus";
	/**
	 * "submitTime" is shared by six names: this one, CN_TASK_DETAIL_SUBMITTIME, GO_SUBMIT_TIME,
	 * DR_SUBMIT_TIME, RI_SUBMIT_TIME and R_SUBMIT_TIME. SUBMITE_DATE ("submitDate") and
	 * CN_DETAIL_SUBMIT_TIME ("biDetailSubmitTime") are separate keys.
	 */
	public final static String CN_TASK_SUBMITTIME = "submitTime";
	public final static String CN_TASK_CATEGORY = "category";
	public final static String CN_TASK_DOMAIN = "domain";

	public final static String CN_TASK_NAME = "taskName";
	/**
	 * "projectId" is the most shared value here, held by nine names. Besides this one they are
	 * CN_METER_PROJECTID, CN_PROJECT_ID, PROJECT_ID, T_PROJECT_ID, PG_PROJECT_ID, ER_PROJECT_ID,
	 * ST_PROJECTID and RI_PROJECT_ID. CN_TASK_PROJECT holds "project", which is a different key.
	 */
	public final static String CN_TASK_PROJECT_ID="projectId";
	public final static String CN_HOUSE_TYPE_ID="houseTypeId";
	public final static String CN_HOUSE_TYPE_NAME="houseTypeName";
	/**
	 * Not final, unlike the house-type keys around it.
	 */
	public static String CN_HOUSE_INFO_ID = "houseInfoId";
	public final static String CN_ROOM_ORIENTATION="roomOrientation";
	public final static String CN_ROOM_NUM="roomNum";
	public final static String CN_ROOM_FLOOR="roomFloor";
	public final static String CN_ROOM_STATUS="roomStatus";
	
	public final static String CN_VERSION_TYPE="type";
	public final static String CN_METER_PROJECTID="projectId";
	public final static String CN_METER_IMAGEPATH="imagePath";
	public final static String CN_METER_KZYFLAG="kzyFlag";
	/**
	 * This meter key and CN_METER_CREATEDATE, CN_METER_CREATEUSER, CN_METER_CREATEUSERNAME and
	 * CN_METER_QRCODE hold lower-case strings with underscores. The other meter keys, such as
	 * "thisReading", are camel case.
	 */
	public final static String CN_METER_ISOFFLINE="cn_meter_isoffline";
	public final static String CN_DELETE_FLAG="deleteFlag";
	public final static String CN_CALL_ID="callId";
	public final static String CN_SERIAL_NUMBER="serialNumber";
	/**
	 * "contactName" and the next line's "contactPhone" differ in case from CN_CONTACTNAME
	 * ("ContactName") and CN_CONTACTPHONE ("ContactPhone"), so they are separate keys.
	 * CONTACT_PHONE holds the same "contactPhone" as the next line.
	 */
	public final static String CN_CONTACT_NAME="contactName";
	public final static String CN_CONTACT_PHONE="contactPhone";
	public final static String CN_ENTOURAGE="entourage";
	public final static String CN_IS_ANONYMITY="isAnonymity";
	/**
	 * "locationId" and "locationName" are also the values of LOCATION_ID and LOCATION_NAME.
	 */
	public final static String CN_LOCATION_ID="locationId";
	public final static String CN_LOCATION_NAME="locationName";
	public final static String CN_LOCATION_DETAIL="locationDetail";
	public final static String CN_PROJECT_ID="projectId";
	/**
	 * "projectName" is also the value of PROJECT_NAME, T_PROJECT_NAME and PG_PROJECT_NAME.
	 */
	public final static String CN_PROJECT_NAME="projectName";
	public final static String CN_TASK_MERGE_TASK_ID="mergeTaskId";	
	public final static String CN_METER_THISREADING="thisReading";
	public final static String CN_METER_THISREADDATE="thisReadDate";
	public final static String CN_METER_CREATEDATE="cn_meter_createdate";
	public final static String CN_METER_CREATEUSER="cn_meter_createuser";
	public final static String CN_METER_CREATEUSERNAME="cn_meter_createusername";
	public final static String CN_METER_READPERSONNEL="readPersonnel";
	public final static String CN_METER_FILE="meterFile";
	/**
	 * "fileId" is also CN_ATTACHMENTS_FILEID.
	 */
	public final static String CN_METER_FILEID="fileId";
	public final static String CN_METER_QRCODE="cn_meter_qrcode";
	/**
	 * "endTime" is also DT_END_TIME and CN_END_TIME, and the next line's "startTime" is also
	 * DT_START_TIME and CN_START_TIME.
	 */
	public final static String CN_TASK_ENDTIME="endTime";
	public final static String CN_TASK_STARTTIME="startTime";
	/**
	 * "taskType" is also held by IN_TASK_TYPE and TASK_TYPE.
	 */
	public final static String CN_TASKTYPE="taskType";
	public final static String CN_TASK_POSITION_ID="taskPositionId";
	public final static String CN_TASK_POSITION_NAME="taskPositionName";
	/**
	 * CN_TASK_DETAIL_SCAN_TIME_ADDRESS, two lines down, holds the same string, so the two are one
	 * key.
	 */
	public final static String CN_TASK_SCAN_TIME_ADDRESS="scanTimeAddress";
	
	public final static String CN_TASK_DETAIL_SCAN_TIME_ADDRESS="scanTimeAddress";
	/**
	 * "taskDevicePatrAddrIds" is a separate key from CN_DETAIL_DEVICE_PART_ADDRESS's
	 * "devicePatrAddrIds".
	 */
	public final static String CN_TASK_DEVICE_PART_ADDRESS="taskDevicePatrAddrIds";
	
	public final static String CN_MISSION_ID="missionId";
	public final static String CN_MISSION_TITLE="missionTitle";
	public final static String CN_MISSION_CONTENT="missionContent";
	public final static String CN_MISSION_START_DATE="missionStartDate";
	public final static String CN_MISSION_END_DATE="missionEndDate";
	public final static String CN_MISSION_QPI_IDS="missionQPIIds";
	public final static String CN_MISSION_OWNER_ID="missionOwnerId";
	public final static String CN_MISSION_STATUS="missionStatus";
	public final static String CN_MISSION_QPI_CODES="missionQPICodes";
	public final static String CN_MISSION_SUBMIT_TIME="missionSubmitTime";
	public final static String CN_MISSION_SYN_STATUS="missionSynStatus";
	public final static String CN_MISSION_CURRNTUSER_ID="missionCurrentUserId";
	public final static String CN_MISSION_SOURCE_ID="missionSourceId";
	public final static String CN_MISSION_SOURCE_NAME="missionSourceName";
	/**
	 * The four backup keys each hold a distinct numbered string. The mission-detail and
	 * company-task groups follow the same pattern with their own prefixes, and nothing here
	 * iterates over them.
	 */
	public final static String CN_MISSION_BACKUP_1="missionBackup1";
	public final static String CN_MISSION_BACKUP_2="missionBackup2";
	public final static String CN_MISSION_BACKUP_3="missionBackup3";
	public final static String CN_MISSION_BACKUP_4="missionBackup4";
	
	public final static String CN_MISSION_DETAIL_ID="missionDetailId";
	public final static String CN_MISSION_DETAIL_USER_ACCOUNT="missionDetailUserAccount";
	/**
	 * Its string reads "missionDetailsStatus", with "Details", while the neighbouring keys begin
	 * "missionDetail". A lookup must use this field or that exact text.
	 */
	public final static String CN_MISSION_DETAIL_STATUS="missionDetailsStatus";
	public final static String CN_MISSION_DETAIL_SUBMITTIME="missionDetailSubmitTime";
	public final static String CN_MISSION_DETAIL_CHECKER_USER_ID="missionDetailCheckerUserId";
	public final static String CN_MISSION_DETAIL_CHECKER_USER_NAME="missionDetailCheckerUserName";
	public final static String CN_MISSION_DETAIL_RECORE="missionDetailRecord";
	public final static String CN_MISSION_DETAIL_CONCLUSION="missionDetailConclusion";
	public final static String CN_MISSION_DETAIL_ATTACHMENT="missionDetailAttachments";
	public final static String CN_MISSION_DETAIL_PUNISH_NAME="missionDetailPunishName";
	public final static String CN_MISSION_DETAIL_PUNISH_SCORE="missionDetailPunishScore";
	public final static String CN_MISSION_DETAIL_DEADLINE="missionDetailDeadline";
	/**
	 * Unlike its neighbours, the string has no "mission" prefix ("followUpUserId"), so it is a
	 * different key from CN_MISSION_DETAIL_FOLLOW_UP_USER_NAME's prefixed text.
	 */
	public final static String CN_MISSION_DETAIL_FOLLOW_UP_USER_ID="followUpUserId";
	public final static String CN_MISSION_DETAIL_CHECK_TYPE="missionDetailCheckType";
	public final static String CN_MISSION_DETAIL_FOLLOW_UP_USER_NAME="missionDetailFollowupUserName";
	public final static String CN_MISSION_DETAIL_BACKUP_1="missionDetailBackup1";
	public final static String CN_MISSION_DETAIL_BACKUP_2="missionDetailBackup2";
	public final static String CN_MISSION_DETAIL_BACKUP_3="missionDetailBackup3";
	public final static String CN_MISSION_DETAIL_BACKUP_4="missionDetailBackup4";
	public final static String CN_MISSION_DETAIL_SUGGESTION="missionDetailSuggestion";
	
	public final static String CN_COMPANY_TASK_ID="companyTaskId";
	public final static String CN_COMPANY_TASK_TITLE="companyTaskTitle";
	public final static String CN_COMPANY_TASK_CONTENT="companyTaskContent";
	public final static String CN_COMPANY_TASK_START_DATE="companyTaskStartDate";
	public final static String CN_COMPANY_TASK_END_DATE="companyTaskEndDate";
	public final static String CN_COMPANY_TASK_CURRENT_USER_ID="companyTaskCurrentUserId";
	public final static String CN_COMPANY_TASK_STATUS="companyTaskStatus";
	public final static String CN_COMPANY_TASK_USER_ID="companyTaskUserId";
	public final static String CN_COMPANY_TASK_BACKUP_1="companyTaskBackup1";
	public final static String CN_COMPANY_TASK_BACKUP_2="companyTaskBackup2";
	public final static String CN_COMPANY_TASK_BACKUP_3="companyTaskBackup3";
	public final static String CN_COMPANY_TASK_BACKUP_4="companyTaskBackup4";
	
	public final static String CERTIFICATE="certificate";	
	public final static String CN_PROJECT_CODE="projectCode";
	public final static String CN_UNIT_ID = "unitId";
	public final static String CN_RANGE_NAME = "rangeName";
	public final static String CN_QPIID = "qpiId";
	public final static String CN_QPICODE = "qpiCode";
	
	/**
	 * Most apartment keys start with "biApartment". The unit pair, however, holds "biUnitId" and
	 * "biUnitName", which still differ from CN_UNIT_ID's plain "unitId".
	 */
	public final static String CN_APARTMENT_USER_ID = "biApartmentUserId";
	public final static String CN_APARTMENT_ID = "biApartmentId";
	public final static String CN_APARTMENT_NAME = "biApartmentName";
	public final static String CN_APARTMENT_BUILDING_GUID = "biApartmentBuildingGuid";
	public final static String CN_APARTMENT_BUILDING_ID = "biApartmentBuildingId";
	public final static String CN_APARTMENT_BUILDING_NAME = "biApartmentBuildingName";
	public final static String CN_APARTMENT_UNIT_ID = "biUnitId";
	public final static String CN_APARTMENT_UNIT_NAME = "biUnitName";
	public final static String CN_APARTMENT_FLOOR_ID = "biApartmentFloorId";
	public final static String CN_APARTMENT_FLOOR_NAME = "biApartmentFloorName";
	public final static String CN_APARTMENT_REGION_ID = "biApartmentRegionId";
	public final static String CN_APARTMENT_REGION_NAME = "biApartmentRegionName";
	public final static String CN_APARTMENT_PROJECT_ID = "biApartmentProjectId";
	public final static String CN_APARTMENT_PROJECT_NAME = "biApartmentProjectName";
	public final static String CN_APARTMENT_DISTRICT_ID = "biApartmentDistrictId";
	public final static String CN_APARTMENT_DISTRICT_NAME = "biApartmentDistrictName";
	public final static String CN_APARTMENT_STREET_ID = "biApartmentStreetId";
	public final static String CN_APARTMENT_STREET_NAME = "biApartmentStreetName";
	public final static String CN_APARTMENT_SYNC = "apartmentSync";
	/**
	 * "checkflag" is all lower case, so "checkFlag" would not match it.
	 */
	public final static String CN_APARTMENT_CHECK_FLAG = "checkflag";
	public final static String CN_APPOINT_USER_ID = "appointUserId";
	public final static String CN_APPOINT_TIME = "appointTime";
	public final static String CN_IS_COLLECTED = "isCollected";
	public final static String CN_APARTMENT_BUILDING_PROPERTY = "biApartmentBuildingProperty";
	public final static String CN_APARTMENT_DELIVER_STATE = "deliverState";
	public final static String CN_APARTMENT_OPEN_WECHAT_FLAG = "openWeChatFlag";
	public final static String CN_APARTMENT_SUBMIT_TIME = "apartmentSubmitTime";
	public final static String CN_APARTMENT_STATUS = "apartmentStatus";
	public final static String CN_APARTMENT_RENOVATION = "apartmentRenovation";
	
	/**
	 * "roomTypeId" is also CN_ROOM_TYPE_ID. The four corner keys that follow hold the upper-left
	 * and lower-right x and y values, and CN_COORFINATE_EDIT_ROOMTYPEID is a separate key.
	 */
	public final static String CN_COORFINATE_ROOMTYPEID = "roomTypeId";
	public final static String CN_COORFINATE_HTFILEID = "htFileId";
	public final static String CN_COORFINATE_LEFT_X = "upperLeftCorrdinateX";
	public final static String CN_COORFINATE_LEFT_Y = "upperLeftCorrdinateY";
	public final static String CN_COORFINATE_RIGHT_X = "lowerRightCorrdinateX";
	public final static String CN_COORFINATE_RIGHT_Y = "lowerRightCorrdinateY";
	public final static String CN_COORFINATE_EDIT_ROOMTYPEID= "editRoomTypeId";
	
	
	/**
	 * "deviceCode" is also E_DEVICE_CODE. "deviceName" is shared with DT_DEVICE_NAME and
	 * E_DEVICE_NAME, "deviceLocation" with DT_DEVICE_LOCATION, and "deviceNumber" with
	 * DT_DEVICE_NUMBER.
	 */
	public final static String CN_DEVICE_CODE="deviceCode";
	public final static String CN_DEVICE_NAME="deviceName";
	public final static String CN_DEVICE_PARENT_ID="deviceParentId";
	public final static String CN_DEVICE_PARENT_NAME="deviceParentName";
	public final static String CN_DEVICE_DESCRIPTION="deviceDescription";
	public final static String CN_DEVICE_LEVEL_ID="deviceLevelId";
	public final static String CN_DEVICE_LEVEL_CODE="deviceLevelCode";
	public final static String CN_DEVICE_LOCATION="deviceLocation";
	public final static String CN_DEVICE_MODEL_ID="deviceModelId";
	public final static String CN_DEVICE_MODEL_NAME="deviceModelName";
	public final static String CN_DEVICE_LEVEL_NAME = "deviceLevelName";
	public final static String CN_DEVICE_LEVEL_PARENT_ID = "deviceLevelParentId";
	/**
	 * The "2" suffix makes "deviceLevelId2" and "deviceName2" keys of their own, apart from
	 * "deviceLevelId" and "deviceName".
	 */
	public final static String CN_DEVICE_LEVEL_ID_2="deviceLevelId2";
	public final static String CN_DEVICE_NAME_2="deviceName2";
	public final static String CN_DEVICE_ADDRESS_ID="deviceAddressId";
	public final static String CN_DEVICE_INSTALLATION_TIME="deviceInstallationTimes";
	public final static String CN_DEVICE_EXPIRATION_TIME="deviceExpirationTime";
	public final static String CN_DEVICE_CONSTRUCTION_CONTRACTOR="deviceConstructionContrator";
	public final static String CN_DEVICE_CONTACT_PERSON="deviceContactPerson";
	public final static String CN_DEVICE_CONTACT_PERSON_PHONE_NUMBER="deviceContactPersonPhoneNumber";
	public final static String CN_BRAND_ID="brandId";
	public final static String CN_BRAND_NAME="brandName";
	public final static String CN_DEVICE_NAME_CODE="deviceNameCode"; 
	public final static String CN_DEVICE_CHILD_ID="deviceChildId";
	public final static String CN_DEVICE_CHILD_NAME="deviceChildName";
	public final static String CN_DEVICE_CHILD_NAME_CODE="deviceChildNameCode";
	public final static String CN_DEVICE_NUMBER="deviceNumber";
	public final static String CN_DEVICE_SPOT="deviceSpot";
	/**签到*/
	public final static String CN_ORG_NAME = "orgName";
	/**
	 * The emergency-degree strings are separate from EMERGENCY_LEVEL_ID and EMERGENCY_LEVEL_NAME,
	 * which hold "emergencyLevelId" and "emergencyLevelName".
	 */
	public final static String CN_EMERGENCY_DEGREE_ID="emergencyDegreeId";
	public final static String CN_EMERGENCY_DEGREE_NAME="emergencyDegreeName";
	public final static String CN_USER_NAME="userName";
	public final static String CN_IS_RESTART = "isRestart";
	public final static String CN_RESTART_USER_ID = "restartUserId";
	public final static String CN_HELP_USER_ID = "helpUserId";
	/**
	 * "extemdsColumn", EXTEND_COLUM's "extendColum" and DT_EXTENDED_COL's "extendedCol" are three
	 * different keys.
	 */
	public final static String CN_EXTENDS_COLUMN="extemdsColumn";
	public final static String CN_CREATE_USER_ID="createUserId";
	public final static String CN_CREATE_USER_NAME="createUserName";
	public final static String CN_BUILDING_NAME="buildingName";
	public final static String CN_FLOOR_NAME="floorName";
	public final static String CN_ENDCLASS ="endClass";
	/**
	 * The accept-standard name is non-final, while the ids key on the next line is final.
	 * CN_ACCEPT_STANDARD ("acceptStandard") is also non-final.
	 */
	public static String CN_ACCEPT_STANDARD_NAME = "acceptStandardName";
	public final static String CN_ACCEPT_STANDARD_IDS = "acceptStandardIds";
	/**
	 * The charge-item id and name, like CN_CHARGE_ITEM_CODE, are non-final, so they can be
	 * reassigned at run time.
	 */
	public static String CN_CHARGE_ITEM_ID = "chargeItemId";
	public static String CN_CHARGE_ITEM_NAME = "chargeItemName";
	public final static String CN_EVALUATION_ACCOUNT = "evaluationAccount";
	public final static String CN_HOUSE_TYPE_IMAGE_ID = "houseTypeImageId";
	public final static String CN_HOUSE_TYPE_IMAGE_URL = "houseTypeImageUrl";
	public final static String CN_HOUSE_TYPE_IMAGE_TYPE = "houseTypeImageType";
	public final static String CN_HOUSE_TYPE_IMAGE_SORT = "houseTypeImageSort";
	public final static String CN_HOUSE_TYPE_IMAGE_PATH = "houseTypeImagePath";
	
	/**指令单*/
	public final static String CN_PROCESS_FINISHED_USER_ID = "processFinishedUserId";
	/**
	 * "hangupTime" is a separate key from CN_PLAN_HANGUP_TIME's "planHangupTime".
	 */
	public final static String CN_HANGUP_TIME = "hangupTime";
	/**劳务管理*/
	public final static String CN_CONSTRUCT_SCOPE_ID="constructScopeId";
	/***巡检任务类型 */
	public final static String CN_IS_TASK_PRIOR = "isPriorTask"; 
	/**
	 * Non-final "nature" differs from TASK_NATURE ("taskNature") and CN_PROBLEM_NATURE
	 * ("problemNature").
	 */
	public static String CN_NATURE = "nature";
	/***bimm */
	public final static String CN_TIME_CHANGE_RECORD_USER_ID = "timeChangeRecordUserId";
	public final static String CN_TIME_CHANGE_RECORD_BEFORE_TIME = "timeChangeRecordBeforeTime";
	public final static String CN_TIME_CHANGE_RECORD_AFTER_TIME = "timeChangeRecordAfterTime";
	public final static String CN_TIME_CHANGE_RECORD_SYNC = "timeChangeRecordSync";
	/**读表任务*/
	public static String CN_READER_ACCOUNT = "readerAccount";
	public static String CN_READER_NAME = "readerName";
	public static String CN_READER_ID = "readerId";
	public static String CN_CT = "ct";
	public static String CN_LEVEL = "level";
	public static String CN_READER_TIME = "readerTime";
	public static String CN_MPQ_ID = "mpqId";
	public static String CN_UPLOAD_DATE = "uploadDate";
	public static String CN_DONE_TIME = "doneTime";
	public static String CN_SORT = "sort";
	/**
	 * Although the field names end in TIME, the strings are "visitStartDate" and "visitEndDate",
	 * and those strings are the keys.
	 */
	public final static String CN_VISIT_START_TIME = "visitStartDate";
	public final static String CN_VISIT_END_TIME = "visitEndDate";
	/**
	 * Non-final "deviceSystemId" has the same starting text as the final DEVICE_SYSTEM_ID.
	 */
	public static String CN_DEVICE_SYSTEM_ID = "deviceSystemId";
	public static String CN_DEVICE_SYSTEM_NAME = "deviceSystemName";
	public static String CN_JUDGE_ID = "judgeId";
	public final static String CN_ROOM_NAME = "roomName";
	public final static String CN_BLOCK_ID = "blockId";
	public final static String CN_BLOCK_NAME = "blockName";
	/**
	 * These subject and state keys, and CN_SUBJECT_ANSWERS below, are non-final.
	 */
	public static String CN_SUBJECT_DESC = "subjectDesc";
	public static String CN_STATE = "state";
	public final static String CN_TYPE_ROLE_CODE = "typeRoleCode";
	public final static String CN_TYPE_ROLE_NAME = "typeRoleName";
	public final static String CN_BUILDING_LIST = "buildingList";
	public static String CN_SUBJECT_ANSWERS = "subjectAnswers";
	public final static String CN_BUILDING_TYPE="buildingType";
	public final static String CN_CASE_LABEL="caseLabel";
	public final static String CN_PROBLEM_CATEGORY_CREATE="biProblemCategoryCreate";
	public final static String CN_PROBLEM_CATEGORY="biProblemCategory";
	public final static String CN_PROBLEM_DESCRIPTION="biProblemDescription";
	public final static String CN_PROBLEM_LOCATION_X="biProblemLocationX";
	public final static String CN_PROBLEM_LOCATION_Y="biProblemLocationY";
	public final static String CN_PROBLEM_PUBLIC_AREA_FLAG="biProblemPublicAreaFlag";
	public final static String CN_IS_UPDATED="isUpdated";
	/**
	 * "responsibilityDepart" is not the key held by SETTING_RESPONSIBILITY_DEPART, which is
	 * "taskLevel".
	 */
	public final static String CN_RESPONSIBILITY_DEPART="responsibilityDepart";
	//咨询投诉时，获得工单表中字段
	public final static String CN_PROBLEM_SUBMIT_TIME="biProblemSubmitTime";
	public final static String CN_ORI_USER_ACCOUNT="biOriUserAccount"; 
	public final static String CN_PROBLEM_USER_ID="biProblemUserId";
	public final static String CN_PROBLEM_ID="biProblemId";
	public final static String CN_PROBLEM_STATUS="biProblemStatus";
	/**
	 * "updateDate" and the problem close, dispose, finish, invalid and pause keys carry no "bi"
	 * prefix, unlike "biProblemSubmitTime" and "biProblemStatus".
	 */
	public final static String CN_PROBLEM_UPDATE_TIME="updateDate";
	/**
	 * Plain "questionType" is separate from CN_PROBLEM_LIBRARY_QUESTION_TYPE's
	 * "biProblemQuestionType".
	 */
	public final static String CN_QUESTIONTYPE="questionType";
	public final static String CN_USER_ACCOUNT="userAccount";
	public final static String CN_USER_PASSWORD="password";
	public final static String CN_OBJECT_INSIDERS = "objectInsiders";
	
	/**
	 * Three near-identical keys coexist: "complaintsLevel" here, CN_COMPLAINTS_LEVEL_NAME's
	 * "complaintsLevelName", and CN_COMPLAINT_LEVEL's "complaintLevel" without the "s".
	 * SETTING_COMPLAINT_LEVEL holds "requestLevel".
	 */
	public final static String CN_COMPLAINTS_LEVEL = "complaintsLevel";
	/**封装咨询请求数据*/
	public static String CN_REQUIRED = "required";
	public final static String CN_SORT_FIELD="sortField";
	public final static String CN_COMPLAINTS_LEVEL_NAME = "complaintsLevelName";
	public final static String CN_COMPLAINT_LEVEL = "complaintLevel";
	/**
	 * "taskCloseStatus" differs from CN_TASK_DETAIL_CLOSE_TYPE's "taskCloseType" and
	 * CN_DETAIL_CLOSE_STATUS's "detailCloseStatus".
	 */
	public final static String CN_TASK_CLOSE_STATUS = "taskCloseStatus";
	/**新增参数*/
	public final static String CN_TASK_CRM_CATEGORY = "taskCRMCategory";
	public final static String CN_TASK_CRM_CATEGORYID = "taskCRMCategoryId";
	public final static String CN_TASK_CRM_TASK_DETAIL = "taskCRMTaskDetail";
	public final static String CN_TASK_CRM_OWNER_NAME = "taskCRMOwnerName";
	public final static String CN_TASK_CRM_OWNER_PHONE = "taskCRMOwnerPhone";
	public final static String CN_TASK_ARRIVE_TIME = "arriveTime";
	/**回访策略*/
	public final static String CN_PRESSURE_RECORD = "pressureRecord";
	/**公共设备巡检**/
	public final static String CN_CHECKPOINT_BEACON_ADDRESS = "checkPointBeaconAddress";
	public final static String CN_PROJECT_BEACON_ADDRESS = "projectBeaconAddress";
	/**
	 * "checkPointId" is also ER_CHECK_POINT_ID and RI_POINT_ID. E_POINT_ID holds "pointId", which
	 * is separate.
	 */
	public final static String CN_CHECKPOINT_ID = "checkPointId";
	public final static String CN_TASK_PROBLEM_SOURCE = "problemSource";
	public final static String CN_TASK_PROBLEM_MOUDLE = "problemMoudle";
	/*存储巡检点最后一次扫码时间*/
	public final static String CN_CHECKPOINT_SCAN_TIME = "checkPointScanTime";
	/**
	 * The two strings spell "checkPonit", so a lookup must use these fields or that exact text.
	 */
	public final static String CN_CHECKPOINT_LOCUS_TYPE = "checkPonitLocusType";
	public final static String CN_CHECKPOINT_PROJECT_ID = "checkPonitProjectId";
	/**集团 树结构字段常量定义*/
	public final static String CN_ICON = "icon";/**节点图标*/
	/**综合测评小项字段*/
	public final static String CN_ASSERT_NAME = "assertName";
	public final static String CN_ASSERT_CODE = "assertCode";
	public final static String CN_ASSERT_DESCRIPTION = "assertDesription";
	public final static String CN_ASSERT_MODEL = "assertModel";
	public final static String CN_ASSERT_BRANCH = "assertBranch";
	public final static String CN_ASSERT_INSTALLATION_SPOT = "assertInstallationSpot";
	public final static String CN_ASSERT_INSTALLATION_DATE = "assertInstallationDate";
	public final static String CN_ASSERT_MAINTAIN_ID = "assertMaintainId";
	/**巡检异常工单字段*/
	public final static String CN_DEFECT_NUM = "defectNum";
	public final static String CN_DEFECT_HOUSE_NUM = "defectHouseNum";
	public final static String CN_CHECK_FINISHED_DATE = "checkFinishedDate";
	/**巡检异常工单表**/
	public final static String CN_TASK_INSPECTOR = "inspector";
	public final static String CN_TASK_INSPECT_HOUSE_RENOVATION = "taskInspecthouseRenovation";

	/**数据字典***/
	public final static String CN_FULL_DESC = "fullDesc";
	/**
	 * The five finish-user and repair-detail keys are non-final.
	 */
	public static String CN_FINISH_USER_ID = "finishUserId";
	public static String CN_FINISH_USER_NAME = "finishUserName";
	public static String CN_FINISH_USER_ACCOUNT = "finishUserAccount";
	public static String CN_FINISH_USER_POST = "finishUserPost";
	public static String CN_REPAIR_DETAILS = "repairDetails";
	/**首页新增需求***/
	public static String CN_METER_CODE = "meterCode";
	/**评估表***/
	public final static String CN_TASK_MAINTAIN_TASK_ID = "taskMaintainTaskId";
	public final static String CN_TASK_MAINTAIN_TASK_STATUS = "taskMaintainTaskStatus";
	public final static String CN_TASK_DETAIL_MAINTAIN_NUM = "taskMaintainTaskNum";
	public final static String CN_TASK_TODO_PART_ADDRESS_NUM = "taskTodoAddressNum";
	public final static String CN_TASK_DONE_PART_ADDRESS_NUM = "taskDoneAddressNum";
	public final static String CN_TASK_SCORE = "score";
	public final static String CN_TASK_GIFT = "gift";
	/*watertank add*/
	public final static String CN_TASK_CHECKERFLAG = "checkedFlag";
	public final static String CN_TASK_IS_CHECK_POINT_MUST_RECORD = "isCheckPointMustRecord";
	public static String CN_RECORD_QUES = "recordQues";
	public static String CN_ENGINE_ROOM_ID = "engineRoomeId";
	public static String CN_ENGINE_ROOM_NAME = "engineRoomeName";
	public static String CN_DEVICE_SYSTEM_CODE = "deviceSystemCode";
	/**
	 * Holds plain "systemId", a different key from SYS_ID's "sysId" and CN_DEVICE_SYSTEM_ID's
	 * "deviceSystemId".
	 */
	public static String CN_ENGINE_ROOM_SYSTEM_ID = "systemId";
	public static String CN_ENGINE_ROOM_PROJECT_ID = "engineRoomeProjectId";
	public static String CN_ENGINE_ROOM_CODE = "engineRoomCode";
	/**
	 * Non-final "recordId" starts with the same text as the final DR_RECORD_ID and R_RECORD_ID.
	 */
	public static String CN_RECORD_ID = "recordId";
	public final static String CN_SERVER_COMMISSION = "serverCommission";
	public final static String CN_HOUSEKEEPER_COMMISSION = "housekeeperCommission";
	public final static String CN_TASK_READ_TIME = "readTime";
	public static String CN_TASK_REMARKS = "taskRemarks";
	public final static String CN_OTHER_BUILDERS = "otherBuilders";
	/**服务受理*/
	public static String CN_SERVER_IDS = "serverIds";
	public final static String CN_SERVICE_DATA = "serviceData";
	public final static String CN_SERVICE_DESC = "serviceDesc";
	/**特殊模块监控*/
	public final static String CN_HOUSE_RENOVATION = "biHouseRenovation";
	
	public static String CN_CHARGE_ITEM_CODE = "chargeItemCode";
	public static String CN_FILES = "files";
	/**垫层检测单***/
	public final static String CN_TASK_INSPECT_PROBLEM_IDS = "taskInspectProblemIds";

	public final static String CN_PROJECT_IDS = "projectIds";
	public static final String CN_DC_QUES_TASK_CODE = "dcQuesTaskCode";
	/**
	 * "taskSource" in camel case is not the same key as TASK_SOURCE's "task_source".
	 */
	public static final String CN_TASKSOURCE = "taskSource";//离线调查工单字段
	
	/**平台常量*/
	public static final String CN_TASK_PLATFORM = "taskPlatform";
	public static final String CN_TASK_DETAIL_PLATFORM = "taskDetailPlatform";
	
	/**水电气表*/
	public static final String CN_ELECTRIC_GAUGE = "electricGauge";
	public static final String CN_GAS_GAUGE = "gasGauge";
	public static final String CN_WATER_GAUGE = "waterGauge";
	/**常规条课-设置校准*/
	public final static String CN_QUICK_SERVICE_FLAG = "quickServiceFlag";
	/**星级满意度*/
	public final static String CN_SATIS_PROJECT_QUALITY = "satisProjectQuality"; //满意度星级
	public final static String CN_SATIS_PLAN_DESIGN = "satisPlanDesign"; //满意度星级
	public final static String CN_SATIS_OFFICIAL_DELIVERY = "satisOfficialDelivery"; //满意度星级
	public final static String CN_SATIS_SCENE_SERVICE = "satisSceneService"; //满意度星级
	public final static String CN_SATIS_SCENE_PACKAGE = "satisScenePackage"; //满意度星级
	public final static String CN_HAS_CHECK_HOUSE_COUNT = "hasCheckHouseCount";
	/** 离线调查定义的常量 */
	public static String CN_QUES_TASK_ID = "quesTaskId";
	public static String CN_QUES_TASK_IDS = "quesTaskIds";
	public static final String CN_QUES_TASK_DESC = "quesTaskDesc";
	public static String CN_OWNER_TEL = "ownerTel";
	public static String CN_OWNER_NAME = "ownerName";
	public static String CN_OWNED_PROPERTY_ID = "ownedPropertyId";
	public final static String CN_SUDOKU = "sudoku";
	public final static String CN_CONFIRM_GUIDS = "confirmGuids";
	public final static String CN_CONFIRM_GUIDS_SYNC = "confirmGuidsSync";
	
	/*常用语使用标志**/
	public static final String CN_USER_MODULE_PERMISSION = "userModulePermission";
	/**设备校准巡检**/
	public final static String CN_UNIT_NAME = "unitName";
	public final static String CN_FLOOR_ID = "floorId";
	/**
	 * "buildingId" is also BUILDING_ID.
	 */
	public final static String CN_BUILDING_ID = "buildingId";
	public final static String CN_ROOM_TYPE_NAME = "roomTypeName";
	public final static String CN_BUILDER_NAME = "builderName";
	
	/**拒绝用户*/
	public final static String CN_RELATED_GUIDS = "relatedGuids";
	
	/**
	 * The project-config and SETTING_ keys down to the delivery record are non-final. Their
	 * strings, such as "taskLevel" or "requestLevel", do not repeat the field names.
	 */
	public static String PROJECT_CONFIG_SETTING = "projectSetting";
	public static String PROJECT_CONFIG_DELIVERY_GUID = "deliveryGuids";
	
	public static String SETTING_COMPLAINT_LEVEL = "requestLevel";
	/**任务来源*/   
    public static String SETTING_TASK_SOURCE="postRecordppointment";
	public static String SETTING_RESPONSIBILITY_DEPART = "taskLevel";
	public static String SETTING_CLOSE_REASON = "crmCloseReason"; 
	public static String SETTING_REFUSE_REASON = "refuseReason";
	public static String SETTING_REPLY_TIME = "replyTime";
	
	public static String PROJECT_CONFIG_DELIVERY_RECORD = "lifeService";
	
	/**  拒绝职员*/
	public final static String CN_REFUSE_STAFF_FLAG = "refuseStaffFlag";
	
	/***应该点评 **/
	public final static String CN_SHOULD_EVALUATION = "shouldEvaluation";
	public final static String CN_HAS_EVALUATION = "hasEvaluation";
	public final static String CN_NEED_PAY = "needPay";
	/** 接单点评标识 **/
	public final static String CN_DO_AUTHORIZE = "doAuthorize";
	
	/**报事首页**/
	public final static String CN_TASK_FOLLOW_UP_ACCOUNT_LIST = "taskFollowUpAccountList";
	public final static String CN_TASK_DETAIL_SUBMITTIME="submitTime";
	
	public static final String LOCATION_ID = "locationId";
	public static final String LOCATION_NAME = "locationName";
	public static final String CUSTOMER_NAME = "customerName";
	public static final String USER_TYPE = "userType";
	/**通用字段*/
	
	public static final String PROJECT_ID = "projectId";
	public static final String PROJECT_NAME = "projectName";
	/**
	 * The T_ fields reuse "taskId", "projectId", "projectName", "areaId" and "areaName" from other
	 * groups. Only T_TASK_TIME, T_TIME_INTERVAL and T_ADDRESS ("taskAddress") hold strings of
	 * their own.
	 */
	public static final String T_TASK_ID = "taskId";
	public static final String T_TASK_TIME = "taskTime";
	public static final String T_TIME_INTERVAL = "timeInterval";
	public static final String T_AREA_ID = "areaId";
	public static final String T_AREA_NAME = "areaName";
	public static final String T_PROJECT_ID = "projectId";
	public static final String T_PROJECT_NAME = "projectName";
	public static final String T_ADDRESS = "taskAddress";
	/***
	 * ****************************配置表********************START
	 * */
	public static final String PG_SRG_ID = "srgId";
	public static final String PG_PROJECT_ID = "projectId";
	public static final String PG_PROJECT_NAME = "projectName";
	public static final String PG_PRICE = "price";
	public static final String PG_NUMBER = "number";
	/**
	 * ****************************配置表********************END
	 * */
	/**
	 * ****************************相片********************START
	 * */
	public static final String CN_MODULE_TYPE = "moduleType";
	/**
	 * "isEnd" is also held by CN_IS_END. IS_START has no second name.
	 */
	public static final String TEAM = "team";
	public static final String IS_START = "isStart";
	public static final String IS_END = "isEnd";
	/**
	 * ****************************相片********************END
	 * */
	/***
	 * ************************签到表********************START
	 * **/

	public static final String ER_CHECK_POINT_ID = "checkPointId";
	/** 巡更项目*/
	public static final String ER_CHECK_POINT_NAME = "checkPointName";
	public static final String ER_RULE_ID = "ruleId";
	public static final String ER_PROJECT_ID = "projectId";
	/**
	 * "frequency" is a separate key from CN_TASK_FREQUECE's "frequece".
	 */
	public static final String ER_FRE_QUENCY = "frequency";
	/** 巡更规则*/
	public static final String ER_RULE_NAME = "ruleName";
	public static final String LOCATION = "location";
	public static final String SIGN_ADDRESS = "signAddress";
	public static final String SIGN_COMMENT = "signComment";
	public static final String SIGN_TIME = "signTime";
	public static final String IS_SCAN = "isScan";
	/***
	 * ************************签到表********************END
	 * **/

	/***
	 * ************************签到类型********************START
	 * **/
	public static final String SIGN_IN = "signIn";
	public static final String SIGN_TYPE_NAME = "signTypeName";
	public static final String SIGN_TYPE_ID = "signTypeId";
	/**
	 * The stored key is just "time", whatever the field name suggests.
	 */
	public static final String QPI_MODIFY_TIME = "time";
	public static final String SIGN_PROJECT_ID = "signProjectId";
	public static final String SIGN_PROJECT_NAME = "signProjectName";

	/***
	 * ************************签到类型********************END
	 * **/

	/***
	 * ************************材料表********************START
	 * **/
	public static final String ST_PROJECTID = "projectId"; // 项目id
	public static final String ST_STOREID = "storeId"; // 仓库id
	public static final String ST_STORENAME = "storeName"; // 仓库名称
	/***
	 * ************************材料表********************END
	 * **/

	/***
	 * ***********************标准表*********************START
	 * **/
	public static final String OPER_NAME = "operName"; // 大项名称
	public static final String LOG_CONTENT = "logContent"; // 大项内容
	/***
	 * ***********************标准表*********************END
	 * **/

	/***
	 * ********************物料表***********************START
	 * **/
	public static final String IG_GOOD_ID = "goodId"; // 材料编号
	public static final String IG_GOOD_NO = "goodNo"; // 材料名称
	public static final String IG_PLACE = "place"; // 产地
	public static final String IG_STANDARD = "standard"; // 规格
	public static final String IG_UNIT = "unit"; // 材料单位
	public static final String IG_GOOD_NAME = "goodName"; // 资产名称
	public static final String IS_CHECK_SERVER = "isCheckServer"; // 是否需要后台审核
	/***
	 * ********************物料表***********************END
	 * **/

	/***
	 * ********************物料--分类表***********************START
	 * **/
	public static final String IC_PARENT_ID = "parentId";
	/**
	 * "categoryId" and "categoryName" are also CATEGORY_ID and CATEGORY_NAME.
	 */
	public static final String IC_CATEGORY_ID = "categoryId";
	public static final String IC_CATEGORY_NAME = "categoryName";
	/***
	 * ********************物料--分类表***********************END
	 * **/

	/***
	 * ********************设备编号***********************START
	 * **/
	public static final String VERIFICATION_ID = "verificationId"; // 设备编号
	/**
	 * "machId" is a separate key from MACHINE_ID's "machine_id".
	 */
	public static final String MACH_ID = "machId";
	/***
	 * ********************设备编号***********************END
	 * **/

	/***
	 * ********************入户使用**************STRAT********************
	 * **/
	/**
	 * 入户状态
	 */
	public static final String IN_TASK_STATE = "taskState";
	/**
	 * 需处理时间
	 */
	public static final String IN_HANDLE_TIME = "handleTime";
	/**
	 * 任务信息
	 */
	public static final String IN_TASK_TYPE = "taskType";
	/**
	 * 任务ID
	 */
	public static final String IN_SOUR_ID = "sourId";
	/**
	 * 入户标准id
	 */
	public static final String IN_STANDARD_ID = "standardId";
	/**
	 * 入户标准名称
	 */
	public static final String IN_STANDARD_NAME = "standardName";
	/**
	 * 入户业主id
	 */
	public static final String IN_OWNER_ID = "ownerId";
	/**
	 * 入户联系电话
	 */
	public static final String IN_RAOD_ID = "roadId";
	/**
	 * 入户反馈内容
	 */
	public static final String IN_RECORD_DETAIL = "inspectDetail";
	/**
	 * 抽样比例
	 */
	public static final String IN_SAMPLE_RATE = "sampleRate";
	/**
	 * 检查标准名称
	 */
	public static final String IN_CHECK_CONTENT = "checkContent";
	/**
	 * 上报时间
	 */
	public static final String IN_SUB_TIME = "sub_time";
	/**
	 * 检查表名称
	 */
	public static final String IN_RULE_NAME = "ruleName";
	/**
	 * 任务类型
	 */
	public static final String TASK_TYPE = "taskType";
	/**
	 * 抽检标准级别
	 */
	public static final String IN_STANDARD_LEVEID = "standardLeveId";
	/**
	 * 抽检标准级别
	 */
	public static final String INSPECT_RANK = "inspectRank";
	/**
	 * 入户任务id
	 */
	public static final String INSPECT_TASK_ID = "inspectTaskId";
	/***
	 * ********************入户使用**************END********************
	 * **/

	/***
	 * ********************提问表**************** START
	 * */
	public static final String KNOW_ID = "know_id";
	/**
	 * "satisfactionId" and "satisfactionName" are separate from SATISFACTION's plain
	 * "satisfaction".
	 */
	public static final String SATISFACTION_ID = "satisfactionId";
	public static final String SATISFACTION_NAME = "satisfactionName";

	/**
	 * ********************提问表****************** END
	 * */

	public static final String SYS_ID = "sysId";
	public static final String SYS_NAME = "sysName";

	public static final String FCODE_COMMENT = "fcodeComment";
	public static final String FCODE_ID = "fcodeId";
	public static final String FCODE_NAME = "fcodeName";

	/***
	 * ****************************机构***************************START
	 * */
	public static final String CN_ORGCODE = "orgCode";//  机构编码
	/**
	 * The two path strings are entirely lower case ("orgnofullpath", "orgnamefullpath"), unlike
	 * "orgCode" above them.
	 */
	public static final String CN_ORGNOFULLPATH = "orgnofullpath";// 机构编码路径
	public static final String CN_ORGNAMEFULLPATH = "orgnamefullpath";// 机构名称路径
	public static final String CN_ORGDEPID = "orgdepId";//  机构外键
	/***
	 * ****************************机构***************************END
	 * */

	/**
	 * ********************增加的************START
	 * **/

	public static final String GO_TASK_ID = "taskId";
	/**
	 * GO_TYPE holds "orderType" and GO_GOODINFOR holds "goodsInfo". Lookups must go by these
	 * strings, not by the field names.
	 */
	public static final String GO_ODD_NUMBER = "oddNumber";
	public static final String GO_ORDERSTATE = "orderState";
	public static final String GO_TYPE = "orderType";
	public static final String GO_SUBMIT_TIME = "submitTime";
	public static final String GO_ORDER_ID = "orderId";
	public static final String GO_GOODINFOR = "goodsInfo";
	public static final String GO_OTHERGOODS = "otherGoods";
	public static final String GO_COMMENTS = "comments";

	/**
	 * ********************增加的************END
	 * **/

	/**
	 * *********************提问表字段******************START
	 * */

	public static final String GUIDANCE = "guidance";
	public static final String FINDER = "finder";
	public static final String REGULATOR = "regulator";

	/***
	 * *********************提问表字段******************END
	 * */

	/***
	 * *********************提问点************START
	 * */
	public static final String FEEDBACK_CLASSIFY_ID = "feedbackClassifyId";
	public static final String FEEDBACK_CLASSIFY_NAME = "feedbackClassifyName";
	public static final String FEEDBACK_TYPE = "feedbackType";

	/***
	 * *********************提问点**************END
	 * */

	/**
	 * *********************跟踪服务信息****************START
	 * */
	public static final String DEVICE_ADDR_ID = "deviceAddrId";
	public static final String DEVICE_INFO = "deviceInfo";
	public static final String DEFINITION_ID = "definitionId";
	public static final String DEFINITION_NAME = "definitionName";
	public static final String SORT_NUM = "sortNum";

	/**
	 * *********************跟踪服务信息****************END
	 * */
	/**
	 * *********************提问表信息****************START
	 * */
	public static final String SOUR_ID = "sourId";
	public static final String SOUR_NAME = "sourName";
	public static final String DEVICE_SYSTEM_ID = "deviceSystemId";
	public static final String COMMENT = "comment";

	/**
	 * *********************提问表信息****************END
	 * */

	/**
	 * *********************服务*****************start
	 * */

	public static final String SERVICE_ID = "serviceId";
	public static final String SERVICE_NAME = "serviceName";
	public static final String SERVICE_CODE = "serviceCode";

	/**
	 * *********************服务*****************end
	 * */

	/**
	 * *********************指令数量************START
	 * */
	public static final String OWNER_ID = "ownerId";
	public static final String OWNER_NAME = "ownerName";

	/**
	 * *********************指令数量************END
	 * */

	/**
	 * ************************回访策略************start
	 * */
	public static final String PROCESS_LIMITED = "processLimited";
	/**
	 * "pauseTimeLimit", PROCESS_LIMITED's "processLimited" and CN_PROCESSTIMELIMIT's
	 * "processTimeLimit" are three different keys.
	 */
	public static final String CN_PAUSETIMELIMIT = "pauseTimeLimit";

	/**
	 * ************************回访策略************end
	 * */

	/**
	 * ************************工单流程************start
	 * */

	public static final String OPERATION_ID = "operationId";
	public static final String OPERATION_NAME = "operationName";
	public static final String SUB_ACTION = "subAction";

	/**
	 * ************************工单流程************end
	 * */
	public static final String REMARK = "remark";
	public static final String REMARK_ID = "remarkId";
	public static final String REMARK_NAME = "remarkName";
	public static final String FEEDBACK_ORDER_CODE = "feedbackOrderCode";
	public static final String FEEDBACK_ORDER_ID = "feedbackOrderId";
	public static final String FEEDBACK_RECORD_ID = "feedbackRecordId";
	public static final String REPAIR_ORDER_ID = "repairOrderId";
	public static final String REPAIR_ORDER_CODE = "repairOrderCode";
	public static final String REPAIR_RECORD_ID = "repairRecordId";
	/**
	 * Each of these flag keys is its own string, so setting one "is" flag leaves the rest
	 * unchanged.
	 */
	public static final String IS_RECIEVE = "isRecieve";
	public static final String IS_REJECT = "isReject";
	public static final String IS_SUCCESS = "isSuccess";
	public static final String IS_FOLLOW = "isFollow";
	public static final String IS_CANCEL = "isCancel";
	public static final String LABOUR_COST = "labourCost";
	public static final String MATERIAL_COST = "materialCost";
	public static final String TOTAL_MONEY = "totalMoney";
	public static final String PAY_TYPE_ID = "payTypeId";
	/**
	 * Plain "reason" is a separate key from CN_PROBLEM_REASON_ID's "biReasonId".
	 */
	public static final String CN_PROBLEM_REASON = "reason";

	/***
	 * ************************机房任务************start
	 * **/
	public final static String ACTION_ID = "actionId";
	public final static String ACTION_NAME = "actionName";
	/***
	 * ************************机房任务************end
	 * **/

	/**
	 * ************************审批信息************start
	 * */
	public static final String RELAY_TIME = "relayTime";
	/**
	 * Holds "printTime", not a "relay" string, although it sits with the relay keys.
	 */
	public static final String LOG_PRINTTIME = "printTime";
	public static final String RELAY_USER_ID = "relayUserId";
	public static final String RELAY_USER_NAME = "relayUserName";
	/***
	 * ************************审批信息************end
	 * */

	/***************************问题库START******************************/
	
	public static final String APP_VERSION = "appVersion";
	public static final String APP_VERSION_NAME = "app_version_name";
	public static final String ANDROID_VERSION= "androidVersion";
	public static final String CONDITION = "condition";
	public static final String CATE_ID = "cateId";
	public static final String CATE_NAME = "cateName";
	public static final String CATE_PARENT_ID = "cateParentId";
	public static final String CATE_NUMBER = "cateNumber";
	public static final String LAC_MATERIAL_ID = "lacMateralId";
	public static final String LAC_MATERIAL_NAME = "lacMateralName";
	public static final String STOCK_CONSUME = "stockConsume";
	/**
	 * The second and third category levels each have an id and a name key, and the first level has
	 * only FIRST_CATE_ID.
	 */
	public static final String FIRST_CATE_ID = "firstCateId";
	public static final String SECOND_CATE_ID = "secondCateId";
	public static final String SECOND_CATE_NAME = "secondCateName";
	public static final String THIRD_CATE_ID = "thirdCateId";
	public static final String THIRD_CATE_NAME = "thirdCateName";
	public static final String FOLLOW_ID = "followId";
	public static final String FOLLOW_NAME = "followName";
	public static final String REPAIR_MATERIAL = "repairMaterial";
	public static final String ORDER_SOURCE = "orderSource";
	public static final String CN_STRIPLINE = "stripLine";
	public static final String SUMMARY = "summary";
	public static final String ORDER_FROM_TYPE = "orderFromType";
	public static final String CN_PROCESSTIMELIMIT = "processTimeLimit";
	
	/***************************视屏监控START******************************/
	public final static String EXTEND_COLUM="extendColum";
	
	/**
	 * Many DT_ strings repeat other groups: "userId", "taskId", "ruleId", "sysId", "startTime",
	 * "endTime", "deviceId", "deviceNumber", "deviceLocation" and "deviceName". The others, such
	 * as "cycle" and "intervalNum", are unique here.
	 */
	public final static String DT_USER_ID="userId";
	public final static String DT_TASK_ID = "taskId";
	public final static String DT_RULE_ID="ruleId";
	public final static String DT_SYS_ID="sysId";
	public final static String DT_CYCLE="cycle";
	public final static String DT_TABLE_NAME="tableName";
	public final static String DT_START_TIME="startTime";
	public final static String DT_END_TIME="endTime";
	public final static String DT_INTERVAL_TYPE="intervalType";
	public final static String DT_INTERVAL_NUM="intervalNum";
	public final static String DT_EXTENDED_COL="extendedCol";
	public final static String DT_STANGDARE_DETAIL="standardDetail";
	public final static String DT_FINAL_OPERATE_TIEM="finalOperateTime";
	public final static String DT_FINAL_EXTENDED_RESULT="finalExtendResult";
	public final static String DT_IS_STOP="isStop";
	public final static String DT_NEXT_TIME="nextTime";
	public final static String DT_DEVICE_ID="deviceId";
	public static final String DT_DEVICE_NUMBER ="deviceNumber";
	public static final String DT_DEVICE_LOCATION="deviceLocation";
	public final static String DT_DEVICE_NAME="deviceName";
	public static final String DT_POINTINTERVALTIME="pointIntervalTime";
	/***************************视屏监控END******************************/
	
	/***************************巡更记录START******************************/
	public final static String DR_RECORD_ID="recordId";
	public final static String DR_USER_NAME="userName";
	public final static String R_USER_ID="userId";
	public final static String R_TASK_ID="taskId";
	public final static String R_RECEIPTS_ID="receiptsId";
	public final static String DR_FOLLOW_ID="followId";
	public final static String DR_FOLLOW_NAME="followName";
	public final static String DR_GTFORM_ID="gtformId";
	public final static String DR_PATROL_STATUS="patrolStatus";
	public final static String DR_EXTENDED_RESULT="extendedResult";
	public final static String DR_RECORD_DETAIL="recordDetail";
	public final static String DR_SUBMIT_TIME="submitTime";
	/**
	 * "isSyncStatus" is separate from R_RECORD_SYNC_STATUS's "recordSyncStatus".
	 */
	public final static String DR_SYNC_STATUS="isSyncStatus";
	public final static String DR_SUBMIT_STYLE="submitStyle";
	public final static String DR_RECEIPTS_NUM="receiptsNum";
	public final static String DR_RELAY_TYPE="relayType";
	
	
	/***************************巡更记录END******************************/
	
	
	/***************************提交轨迹START******************************/ 
	public final static String RA_PARTROL_ID = "devicePartrolId";
	public final static String RA_PARTROL_NAME = "devicePartrolName";
	public final static String RA_PARTROL_LOCATION_LATITUDE = "latitude";
	public final static String RA_PARTROL_LOCATION_LONGITUDE = "longitude";
	public final static String RA_PARTROL_LOCATION = "devicePatrolLocation";
	public final static String RA_PARTROL_LOCATION_LAST_SCAN_TIME = "checkPointLastScanTime";
	/**
	 * "buildingDetailId" is also RI_BUILD_ID.
	 */
	public final static String RA_BUILDDETAIL_ID = "buildingDetailId";
	
	public final static String E_VERSION = "version";
	public final static String E_PARENT_ID = "parentId";
	public final static String E_DEVICE_ID = "deviceId";
	public final static String E_DEVICE_NAME = "deviceName";
	public final static String E_LATITUDE = "latitude";
	public final static String E_LONGITUDE = "longitude";
	public final static String E_DEVICE_CODE = "deviceCode";
	/**
	 * "eLevelId" is a key of its own, separate from "levelId" and "deviceLevelId".
	 */
	public final static String E_LEVEL_ID = "eLevelId";
	public final static String E_DEVICE_GRADE = "deviceGrade";
	public final static String E_POINT_ID = "pointId";
	/**
	 * "buildingLocations" is separate from BUILD_LOCATION's "buildLocation".
	 */
	public final static String E_BUILD_LOCATION = "buildingLocations";
/***************************提交轨迹END******************************/
	public final static String RI_SUBMIT_TIME = "submitTime";
	public final static String RI_PATROL_ID = "devicePatrolId";
	public final static String RI_BUILD_ID = "buildingDetailId";
	public final static String RI_USER_ID = "userId";
	public final static String RI_ROUTE_ID = "patrolRouteId";
	public final static String RI_PROJECT_ID = "projectId";
	/**
	 * The rule key in this group is "guardTourThemeId", not the "ruleId" held by ER_RULE_ID and
	 * DT_RULE_ID.
	 */
	public final static String RI_RULE_ID = "guardTourThemeId";
	public final static String RI_POINT_ID = "checkPointId";
	public final static String RI_DEVICE_ID = "deviceId";
/***************************提交轨迹END******************************/
	
	public static final String CURR_ID = "currId";
	public static final String CURR_NAME = "currName";
	public static final String CURR_USER_ID = "currUserId";
	public static final String CN_OTHERINFO = "otherInfo";
	public static final String CN_OWNERINFOR = "ownerInfor";
	public static final String CN_STREET_NAME = "streetName";
	
	public static final String CN_STREET_ID = "streetId";
	
	public static final String MAN_HOUR = "manHour";
	public static final String DEPART_ID = "departId";
	public static final String DEPART_NAME = "departName";
	public static final String TASK_DESC = "taskDesc";
	public static final String FULL_START_DATE = "fullStartDate";
	public static final String FULL_END_DATE = "fullEndDate";
	public static final String SUPPORT_CATEGORY = "supportCategory";
	public static final String CRASH_TIME = "crashTime"; 
	public static final String CRASH_INFO = "crashInfo"; 
	public static final String IS_COMPLETE = "isComplete"; 
	public static final String IS_PAID = "isPaid";
	public static final String TASK_NATURE = "taskNature";
	public static final String TASK_CATEGORY = "taskCategory";
	public static final String SHORT_IDS = "shortIds";
	public static final String IS_TIMEOUT_COMPLETE = "isTimeoutComplete";
	public static final String IS_LAST_LEVEL = "isLastLevel";
	/**
	 * "parentId" is shared with E_PARENT_ID, IC_PARENT_ID and CN_PARENT_ID. The longer parent
	 * keys, such as "cateParentId" and "deviceParentId", are separate.
	 */
	public static final String PARENT_ID = "parentId"; 
	
	public static final String HELP_USER_FLAG = "helpUserFlag";
	/**
	 * HELP_USER_IDS holds the same "helpUserIds", and CN_HELP_USER_ID's singular "helpUserId" is a
	 * different key.
	 */
	public static final String HELPUSERIDS = "helpUserIds";
	
	public static final String HELP_USER_INFO = "helpUserInfo";
	public static final String BUILD_ADDRESS = "buildAddress";
	public static final String BUILD_LOCATION  = "buildLocation";
	public static final String CLOSE_REASON_ID = "closeReasonId";
	public static final String CLOSE_REASON_NAME = "closeReasonName";
	public static final String CLOSE_REASON_CODE = "closeReasonCode";
	public static final String CLOSE_REASON_STATE = "closeReasonState";
	/**
	 * CONPHONE's "conPhone" and CN_CONTACTPHONE's "ContactPhone" are separate keys from this one.
	 */
	public static final String CONTACT_PHONE = "contactPhone";
	public static final String EXTEND_INFO = "extendInfo";
	
	public static final String CONPHONE = "conPhone";
	public static final String SUBMITTER_ID = "submitterId";
	public static final String SUBMITTER_NAME = "submitterName";
	
	public static final String DEVICE_RULE_ID = "deviceRuleId";
	public static final String DEVICE_ID = "deviceId";
	public static final String DEVICE_USUAL_NAME = "deviceUsualName";
	public static final String DMS_RULE_ID = "dmsRuleId";
	public static final String DMS_RULE_NAME = "dmsRuleName";
	
	public static final String SUBMITE_DATE = "submitDate";
	
	/**
	 * "deviceStateName" is also DS_DEVICE_STATE_NAME.
	 */
	public static final String DEVICE_STATE_NAME = "deviceStateName";
	public static final String BUILDING_ID = "buildingId";
	public static final String CN_PROJECT_AREA_ID = "projectAreaId";
	public static final String CN_PROJECT_AREA = "projectArea";
	public static final String CN_PROJECT_CENTER_POINT = "projectCenterPoint";
	public static final String CN_PROJECT_PROPERTY = "projectProperty";
	public static final String CN_PROJECT_RAIL_POINTS = "projectRailPoints";//围栏字段
	public static final String CN_PAY_URL = "payUrl";
	
	/*************************回复提问时间表*********************START*/
	public static final String CN_PROJECT_HISTORY_TIME = "historyTime";
	/*************************回复提问时间表*********************END*/

	public static final String ACCESS_DATE = "accessDate";
	public static final String ADDRESS = "address";
	public static final String APPOINTMENT_DATE = "appointmentDate";
	public static final String APPOINTMENT_MODE = "appointmentMode";
	public static final String CAN_ORDER = "canOrder";
	public static final String CATEGORY_ID = "categoryId";
	public static final String CATEGORY_NAME = "categoryName";
	/**
	 * Non-final, like the accept-standard name key, so its "acceptStandard" text can be replaced
	 * at run time.
	 */
	public static String CN_ACCEPT_STANDARD = "acceptStandard";
	public final static String CN_ACCOUNTABILITY_UNIT_ID = "biAccountabilityUnitId";
	public final static String CN_ACCOUNTABILITY_UNIT_NAME = "biAccountabilityUnitName";
	public final static String CN_ACTIVE = "active";
	public final static String CN_ADD_EVALUATION = "addEvaluation";
	public final static String CN_APPOINTMENT_END_TIME = "appointmentEndTime";
	public final static String CN_APPOINTMENT_START_TIME = "appointmentStartTime";
	public final static String CN_AREA_CODE = "areaCode";
	public final static String CN_AREA_ID = "areaId";
	public final static String CN_AREA_NAME = "areaName";
	public final static String CN_ARMPROJECTID = "armProjectId";
	public static String CN_AS_ID = "asId";
	public final static String CN_ATTACHMENTS_DO_MODIFIED = "doModified";
	/**
	 * The attachment group reuses "fileId", "status" and "type" from other groups.
	 * CN_ATTACHMENTS_TASK_TYPE holds "attachmentType", which is distinct.
	 */
	public final static String CN_ATTACHMENTS_FILEID = "fileId";
	public final static String CN_ATTACHMENTS_FILE_STATUS = "fileStatus";
	public final static String CN_ATTACHMENTS_LOCAL_PATH = "localPath";
	public final static String CN_ATTACHMENTS_NET_PATH = "netPath";
	public final static String CN_ATTACHMENTS_NET_URL = "netURl";
	public final static String CN_ATTACHMENTS_SAVE_PATH = "savePath";
	public final static String CN_ATTACHMENTS_SIZE = "size";
	public final static String CN_ATTACHMENTS_STATUS = "status";
	public final static String CN_ATTACHMENTS_TASK_TYPE = "attachmentType";
	public final static String CN_ATTACHMENTS_TYPE = "type";
	public final static String CN_ATTACHMENTS_UPLOAD_FLAG = "unloadFlag";
	public final static String CN_ATTACHMENTS_USER_ID = "attachmentUserId";
	public final static String CN_BUILDER_ID = "builderId";
	public final static String CN_CHECKPOINT_RECORD_ID = "checkPointRecordId";
	public final static String CN_CHECKPOINT_SCAN_LATITUDE = "checkPontScanLatitude";
	public final static String CN_CHECKPOINT_SCAN_LONGITUDE = "checkPontScanLongitude";
	/**
	 * The check-object backups run from 1 to 3, each with a distinct string.
	 */
	public final static String CN_CHECK_OBJECT_ADDRESS_IDS = "checkObjectAddressIds";
	public final static String CN_CHECK_OBJECT_BACKUP1 = "checkObjectBackup1";
	public final static String CN_CHECK_OBJECT_BACKUP2 = "checkObjectBackup2";
	public final static String CN_CHECK_OBJECT_BACKUP3 = "checkObjectBackup3";
	public final static String CN_CHECK_OBJECT_ID = "checkObjectId";
	public final static String CN_CHECK_OBJECT_NAME = "checkObjectName";
	public final static String CN_CHECK_OBJECT_QPIIDS = "checkObjectQPIIds";
	public final static String CN_CHECK_TIME = "checkTime";
	public final static String CN_CHECK_USER_ID = "checkUserId";
	public final static String CN_CHECK_USER_NAME = "checkUserName";
	public final static String CN_CITY_CODE = "cityCode";
	public final static String CN_CITY_ID = "cityId";
	public final static String CN_CITY_NAME = "cityName";
	public final static String CN_CITY_PROVINCE = "cityProvince";
	public final static String CN_CLASS_LEVEL = "classLevel";
	public final static String CN_COMPANY_ID = "companyId";
	public final static String CN_COMPOSITEWORKTIME = "compositeWorkTime";
	public final static String CN_COMPOUND_ID = "compoundId";
	public final static String CN_COMPOUND_NAME = "compoundName";
	/**
	 * These three strings begin with a capital letter, so they differ from "contactName" and
	 * "contactPhone".
	 */
	public final static String CN_CONTACTADDRESS = "ContactAddress";
	public final static String CN_CONTACTNAME = "ContactName";
	public final static String CN_CONTACTPHONE = "ContactPhone";
	/**
	 * Non-final "decorationdStandard" is a different key from
	 * CN_PROBLEM_LIBRARY_DECORATION_STANDRAD's "decorationStandard".
	 */
	public static String CN_DECORATIOND_STANDARD = "decorationdStandard";
	public final static String CN_DELIVERY_DATE = "deliveryDate";
	public final static String CN_DELIVERY_ID = "deliveryId";
	public final static String CN_DELIVERY_STATUS = "deliveryStatus";
	public final static String CN_DESCRIPTION = "description";
	public final static String CN_DETAIL_ATTACHMENTS_FLAG = "attachmentFlag";
	public final static String CN_DETAIL_CLOSE_STATUS = "detailCloseStatus";
	public final static String CN_DETAIL_DEVICE_PART_ADDRESS = "devicePatrAddrIds";
	/**
	 * The detail keys from here carry the "biDetail" prefix, apart from CN_DETAIL_SYNC, which also
	 * does.
	 */
	public final static String CN_DETAIL_ID = "biDetailId";
	public final static String CN_DETAIL_RECORD = "biDetailRecord";
	public final static String CN_DETAIL_STATUS = "biDetailStatus";
	public final static String CN_DETAIL_SUBMIT_TIME = "biDetailSubmitTime";
	public final static String CN_DETAIL_SUBMIT_USER_ID = "biDetailSubmitUserId";
	public final static String CN_DETAIL_SUBMIT_USER_NAME = "biDetailSubmitUserName";
	public final static String CN_DETAIL_SUBMIT_USER_PHONE = "biDetailSubmitUserPhone";
	public final static String CN_DETAIL_SYNC = "biDetailSync";
	public final static String CN_DUTY_LOCATION_ID = "dutyLocationId";
	public final static String CN_DUTY_LOCATION_NAME = "dutyLocationName";
	public final static String CN_END_TIME = "endTime";
	public final static String CN_FILE_URL = "fileUrl";
	public final static String CN_FIX_NO = "fixNO";
	public final static String CN_FIX_SERVICE_TYPE_ID = "fixServiceTypeId";
	public final static String CN_FIX_SERVICE_TYPE_NAME = "fixServiceTypeName";
	public final static String CN_FIX_SERVICE_TYPE_STATE = "fixServiceTypeState";
	public final static String CN_FIX_TASK_CATE_ID = "fixTaskCateId";
	public final static String CN_FIX_TASK_CATE_NAME = "fixTaskCateName";
	public final static String CN_FIX_TASK_CREATE_TIME = "fixTaskCreateTime";
	public final static String CN_FIX_TASK_CREATE_USER_ID = "fixTaskCreateUserId";
	public final static String CN_FIX_TASK_CREATE_USER_NAME = "fixTaskCreateUserName";
	public final static String CN_FIX_TASK_DETAIL_ = "";
	public final static String CN_FIX_TASK_DETAIL_ARTIFICIAL_PRICE = "fixTaskDetailArtificialPrice";
	public final static String CN_FIX_TASK_DETAIL_DURATION = "fixTaskDetailDuration";
	public final static String CN_FIX_TASK_DETAIL_FOLLOW_UP_USER_ID = "fixTaskDetailFollowUpUserId";
	public final static String CN_FIX_TASK_DETAIL_FOLLOW_UP_USER_NAME = "fixTaskDetailFollowUpUserName";
	public final static String CN_FIX_TASK_DETAIL_ID = "fixTaskDetailId";
	public final static String CN_FIX_TASK_DETAIL_LABOUR_CHARGES = "fixTaskDetailLabourCharges";
	public final static String CN_FIX_TASK_DETAIL_MAINTAIN_PROJECT = "fixTaskDetailMaintainProject";
	public final static String CN_FIX_TASK_DETAIL_MATERIAL = "fixTaskDetailMaterial";
	public final static String CN_FIX_TASK_DETAIL_MATERIAL_PRICE = "fixTaskDetailMarerialPrice";
	public final static String CN_FIX_TASK_DETAIL_RECORD = "fixTaskDetailRecord";
	public final static String CN_FIX_TASK_DETAIL_RECORD_STATE = "fixTaskDetailRecordState";
	public final static String CN_FIX_TASK_DETAIL_SELECT_STATE = "fixTaskDetailSelectState";
	public final static String CN_FIX_TASK_DETAIL_SUBMIT_TIME = "fixTaskDetailSubmitTime";
	public final static String CN_FIX_TASK_DETAIL_SUBMIT_USER_ID = "fixTaskDetailSubmitUserId";
	public final static String CN_FIX_TASK_DETAIL_SUBMIT_USER_NAME = "fixTaskDtetailSubmitUserName";
	public final static String CN_FIX_TASK_DETAIL_SUM_PRICE = "fixTaskDetailSumPrice";
	public final static String CN_FIX_TASK_DETAIL_SYNC = "fixTaskDetailSync";
	public final static String CN_FIX_TASK_DETAIL_TASK_ID = "fixTaskDetailTaskId";
	public final static String CN_FIX_TASK_FOLLOW_UP_USER_ID = "fixTaskFollowUpUserId";
	public final static String CN_FIX_TASK_FOLLOW_UP_USER_NAME = "fixTaskFollowUpUserName";
	public final static String CN_FIX_TASK_ID = "fixTaskId";
	public final static String CN_FIX_TASK_LAST_OPERATE_TIME = "fixTaskOperateTime";
	public final static String CN_FIX_TASK_LOCATION = "fixTaskLocation";
	public final static String CN_FIX_TASK_PROJECT_ID = "fixTaskProjectId";
	public final static String CN_FIX_TASK_PROJECT_NAME = "fixTaskProjectName";
	public final static String CN_FIX_TASK_SOURCE_ID = "fixTaskSourceId";
	public final static String CN_FIX_TASK_SOURCE_NAME = "fixTaskSourceName";
	public final static String CN_FIX_TASK_SOURCE_STATE = "fixTaskSourceState";
	public final static String CN_FIX_TASK_STATE = "fixTaskState";
	public final static String CN_FIX_TASK_SYNC = "fixTaskSync";
	public final static String CN_FIX_TASK_USER_ID = "fixTaskUserId";
	public final static String CN_FOLLOW_USER_ACCOUNT = "followUserAccount";
	public final static String CN_FOLLOW_USER_ID = "followUserId";
	public final static String CN_FOLLOW_USER_NAME = "followUserName";
	public final static String CN_GROUP_NAME = "groupName";
	public final static String CN_HANDLE_NODE = "handleNode";
	public final static String CN_HELP_USER_ACCOUNT = "helpUserAccount";
	public final static String CN_HELP_USER_NAME = "helpUserName";
	public final static String CN_HOUSE_CHECK_ID = "houseCheckId";
	public final static String CN_HOUSE_TYPE_CODE = "houseTypeCode";
	public final static String CN_IDENTITY_NUMBER = "identityNumber";
	public final static String CN_IDM_POST = "idmPost";
	public final static String CN_IS_CONFIRMED = "isConfirmed";
	public final static String CN_IS_END = "isEnd";
	public final static String CN_IS_FOREIGN_REPLY = "isForeignReply";
	public final static String CN_IS_PROCESSED = "isProcessed";
	public final static String CN_IS_THIRD_UNIT = "isThirdUnit";
	public final static String CN_JOB_NAME = "jobName";
	/**
	 * Non-final, so "jsonData" can be reassigned by any class.
	 */
	public static String CN_JSON_DATA = "jsonData";
	public final static String CN_LABELS = "labels";
	public final static String CN_LAST_SCAN_TIME = "lastScanTime";
	public final static String CN_LEAVE_REQUEST_DESCRIPTION = "leaveRequestDescription";
	public final static String CN_LEAVE_REQUEST_END_TIME = "leaveRequestEndTime";
	/**
	 * The leave-request keys all share the "leaveRequest" prefix, and each one is distinct.
	 */
	public final static String CN_LEAVE_REQUEST_ID = "leaveRequestId";
	public final static String CN_LEAVE_REQUEST_START_TIME = "leaveRequestStartTime";
	public final static String CN_LEAVE_REQUEST_STATUS = "leaveRequestStatus";
	public final static String CN_LEAVE_REQUEST_SUBMIT_TIME = "leaveRequestSubmitTime";
	public final static String CN_LEAVE_REQUEST_SYNC = "leaveRequestSync";
	public final static String CN_LEAVE_REQUEST_TYPE_ID = "leaveRequestTypeId";
	public final static String CN_LEAVE_REQUEST_TYPE_NAME = "leaveRequestTypeName";
	public final static String CN_LEAVE_REQUEST_TYPE_STATE = "leaveRequestTypeState";
	public final static String CN_LEAVE_REQUEST_USERID = "leaveRequestUserId";
	public final static String CN_MAINTAIN_ASSISTANT_ACCOUNT = "maintainAssistantAccount";
	public final static String CN_MAINTAIN_ASSISTANT_ID = "maintainAssistantId";
	public final static String CN_MAINTAIN_ASSISTANT_NAME = "maintainAssistantName";
	public final static String CN_MISSION_DETAIL_SYN_STATUS = "missionDetailSynStatus";
	public final static String CN_MISSION_USER_ACCOUNT = "missionUserAccount";
	public final static String CN_OBJECT_USER_ACCOUNT = "objectUserAccount";
	public final static String CN_OBJECT_USER_ID = "objectUserId";
	public final static String CN_OBJECT_USER_NAME = "objectUserName";
	public final static String CN_OEM_CHECK_STATUS = "oemCheckStatus";
	public final static String CN_OPERATE_TIME = "operateTime";
	public final static String CN_OPER_BEHAVIOR = "operBehavior";
	public final static String CN_ORI_USER_ID = "biOriUserId";
	public final static String CN_ORI_USER_NAME = "biOriUserName";
	/**
	 * "ownerInforid" is a separate key from CN_OWNERINFOR's "ownerInfor".
	 */
	public final static String CN_OWNER_USER_ID = "ownerInforid";
	public final static String CN_OWNER_USER_NAME = "biOwnerUserName";
	public final static String CN_OWNER_USER_PHONE = "biOwnerUserPhone";
	public final static String CN_PARENT_ID = "parentId";
	public final static String CN_PARTROL_ADDRESS_ID = "partrolAddressId";
	public final static String CN_PAYUP_STATE = "payupState";
	public final static String CN_PROBLEM_ACCOUNTABILITY_UNIT_ID = "biProblemAccountabilityUnitId";
	public final static String CN_PROBLEM_ACCOUNTABILITY_UNIT_NAME = "biProblemAccounqpitabtabilityUnitName";
	public final static String CN_PROBLEM_APARTMENT_ID = "biProblemApartmentId";
	public final static String CN_PROBLEM_APPLICANT = "applicant";
	public final static String CN_PROBLEM_CHECK_USER_ACCOUNT = "biProblemCheckUserAccount";
	public final static String CN_PROBLEM_CHECK_USER_ID = "biProblemCheckUserId";
	public final static String CN_PROBLEM_CHECK_USER_NAME = "biProblemCheckUserName";
	public final static String CN_PROBLEM_CLOSE_STATUS = "biCloseStatus";
	public final static String CN_PROBLEM_CLOSE_TIME = "closeDate";
	public final static String CN_PROBLEM_COMPLAINT_FLAG = "complaintFlag";
	public final static String CN_PROBLEM_DELAY_NUMBER = "delayNumber";
	public final static String CN_PROBLEM_DELAY_REASON = "delayReason";
	public final static String CN_PROBLEM_DISPOSE_TIME = "disposeDate";
	public final static String CN_PROBLEM_FINISH_TIME = "finishDate";
	public final static String CN_PROBLEM_INVALID_TIME = "invalidDate";
	public final static String CN_PROBLEM_IS_GIVE_OUT = "biIsGiveOut";
	public final static String CN_PROBLEM_IS_TIME_OUT = "biIsTimeOut";
	public final static String CN_PROBLEM_LIBRARY_DAILY_SERVICE_TIME = "biProblemDailyServiceTime";
	public final static String CN_PROBLEM_LIBRARY_DECORATION_STANDRAD = "decorationStandard";
	public final static String CN_PROBLEM_LIBRARY_DELETE_FLAG = "biProblemTypeDeleteFlag";
	public final static String CN_PROBLEM_LIBRARY_FOR_BLANK = "problemForBlank";
	public final static String CN_PROBLEM_LIBRARY_FOR_HARDCOVER = "problemForHardcover";
	public final static String CN_PROBLEM_LIBRARY_ID = "problemLibraryId";
	/**
	 * The digit in the string gives the level. For example, CN_PROBLEM_LIBRARY_LEVEL_THREE_NAME
	 * holds "level3Name", although the fields are listed in alphabetical order of the spelled-out
	 * number.
	 */
	public final static String CN_PROBLEM_LIBRARY_LEVEL_FIVE_NAME = "level5Name";
	public final static String CN_PROBLEM_LIBRARY_LEVEL_FOUR_NAME = "level4Name";
	public final static String CN_PROBLEM_LIBRARY_LEVEL_ONE_NAME = "level1Name";
	public final static String CN_PROBLEM_LIBRARY_LEVEL_THREE_NAME = "level3Name";
	public final static String CN_PROBLEM_LIBRARY_LEVEL_TWO_NAME = "level2Name";
	public final static String CN_PROBLEM_LIBRARY_NAME = "problemLibraryName";
	public final static String CN_PROBLEM_LIBRARY_QUESTION_TYPE = "biProblemQuestionType";
	public final static String CN_PROBLEM_LIBRARY_REPAIR_DAY_LIMIT = "repairDayLimit";
	public final static String CN_PROBLEM_MAINTAIN_FLAG = "maintainFlag";
	public final static String CN_PROBLEM_NATURE = "problemNature";
	public final static String CN_PROBLEM_PAUSE_DEADLINE = "biPauseDeadline";
	public final static String CN_PROBLEM_PAUSE_STATUS = "biPauseStatus";
	public final static String CN_PROBLEM_PAUSE_TIME = "pauseDate";
	public final static String CN_PROBLEM_PROCESS_FINISH_TIME = "processFinishDate";
	public final static String CN_PROBLEM_PROJECT_ID = "biProblemProjectId";
	public final static String CN_PROBLEM_REASON_ID = "biReasonId";
	public final static String CN_PROBLEM_REPEAL_COUNT = "repealCount";
	public final static String CN_PROBLEM_REPEAT_COUNT = "repeatCount";
	public final static String CN_PROBLEM_STAGE = "problemStage";
	public final static String CN_PROBLEM_SYNC = "biProblemSync";
	public final static String CN_PROBLEM_TYPE_ID = "problemTypeId";
	public final static String CN_PROBLEM_TYPE_ISMAINTAIN = "isMaintain";
	public final static String CN_PROBLEM_TYPE_LIMIT_DAY = "problemTypeLimitDay";
	public final static String CN_PROBLEM_TYPE_NAME = "problemTypeName";
	public final static String CN_PROBLEM_TYPE_PROFESSIONAL = "professional";
	public final static String CN_PROBLEM_TYPE_PROFID = "profId";
	public final static String CN_PROBLEM_TYPE_STATE = "problemTypeState";
	public final static String CN_PROBLEM_UNNORMAL_CLOSE_STATUS = "unnormalCloseStatus";
	public final static String CN_PROBLEM_UNNORMAL_CLOSE_TIME = "unnormalCloseTime";
	/**
	 * Non-final, so "ptId" can be replaced at run time.
	 */
	public static String CN_PT_ID = "ptId";
	public final static String CN_QR_CODE_PATH = "qrCodePath";
	public final static String CN_QUES_TASK_CODE = "quesTaskCode";
	public final static String CN_RECEIVE_DATE = "receiveDate";
	public final static String CN_RECORDTYPE = "recordType";
	public final static String CN_REFUSE_CJS_FLAG = "refuseCJSFlag";
	public final static String CN_REFUSE_REASON_ID = "refuseReasonId";
	public final static String CN_REFUSE_REASON_NAME = "refuseReasonName";
	public final static String CN_RELATIVE_DEVICE_CODE = "relativeDeviceCode";
	public final static String CN_RELATIVE_TYPE = "relativeType";
	public final static String CN_REMARK = "remark";
	public final static String CN_REPLYCUSTOMERDEADATE = "replyCustomerDate";
	public final static String CN_REPLYCUSTOMERDEADLINE = "biReplyCustomerDeadLine";
	public final static String CN_REPORT_PROCESS = "reportProcess";
	public final static String CN_RESPONSIBILITY_SIDE = "responsibilitySide";
	public final static String CN_ROOM_ID = "roomId";
	public final static String CN_ROOM_TYPE_ID = "roomTypeId";
	public final static String CN_SEPARATE_ORI_PROBLEM_CODE = "separateOriProblemCode";
	public final static String CN_SEPARATE_ORI_PROBLEM_ID = "separateOriProblemId";
	public final static String CN_SOURCE_TYPE = "sourceType";
	public final static String CN_SPECIAL_ITEM = "specialItem";
	public final static String CN_START_DATE = "startDate";
	public final static String CN_START_TIME = "startTime";
	public final static String CN_TASK_CHARGE_DTO = "taskChargeDto";
	public final static String CN_TASK_COMPANY_SCORE = "taskCompanyScore";
	public final static String CN_TASK_COMPANY_TASK_ID = "taskCompanyTaskId";
	public final static String CN_TASK_COVERAGE_RATE = "taskCoverageRate";
	public final static String CN_TASK_CREATE_DATE = "createDate";
	public final static String CN_TASK_DETAIL = "taskDetail";
	/**
	 * "attachments" is also RECORD_ATTH. CN_MISSION_DETAIL_ATTACHMENT's "missionDetailAttachments"
	 * is separate.
	 */
	public final static String CN_TASK_DETAIL_ATTH = "attachments";
	public final static String CN_TASK_DETAIL_CHECKTYPE = "checkType";
	public final static String CN_TASK_DETAIL_CHKERACCOUNT = "checkerAccount";
	public final static String CN_TASK_DETAIL_CHKERNAME = "checkerName";
	public final static String CN_TASK_DETAIL_CLOSE_TYPE = "taskCloseType";
	public final static String CN_TASK_DETAIL_CONCLUSION = "conclusion";
	public final static String CN_TASK_DETAIL_CRM_FINISH_TIME = "finishTime";
	public final static String CN_TASK_DETAIL_CRM_PAUSEDEADLINE = "pauseDeadline";
	public final static String CN_TASK_DETAIL_CRM_SOLUTION_INFO = "solutionInfo";
	public final static String CN_TASK_DETAIL_CRM_SUSPENDCAUSEID = "suspendCauseId";
	/**
	 * "taskDeadline" differs from "taskPatrolDeadline", "patrolDeadLine" and "taskDetailDeadLine",
	 * which are all separate keys.
	 */
	public final static String CN_TASK_DETAIL_DEADLINE = "taskDeadline";
	public final static String CN_TASK_DETAIL_IS_CRM_CONFIRM = "isSolutionConfirm";
	public final static String CN_TASK_DETAIL_IS_FIRST = "taskDetailIsFirst";
	public final static String CN_TASK_DETAIL_LATITUDE = "latitude";
	public final static String CN_TASK_DETAIL_LONGITUDE = "longitude";
	public final static String CN_TASK_DETAIL_OPINION = "opinion";
	public final static String CN_TASK_DETAIL_PATROLDEADLINE = "patrolDeadLine";
	public final static String CN_TASK_DETAIL_PUNISHACCOUNT = "punishAccount";
	public final static String CN_TASK_DETAIL_PUNISHACCOUNTNAME = "punishAccountName";
	public final static String CN_TASK_DETAIL_RECHKERACCOUNT = "reCheckerAccount";
	public final static String CN_TASK_DETAIL_RECHKERACCOUNTNAME = "reCheckerAccountName";
	public final static String CN_TASK_DETAIL_RECORD = "record";
	public final static String CN_TASK_DETAIL_REVIEWED_USER_IDS = "reviewedUserIds";
	public final static String CN_TASK_DETAIL_REVIEWED_USER_NAMES = "reviewedUserNames";
	public final static String CN_TASK_DETAIL_SCORE = "taskDetailScore";
	public final static String CN_TASK_DETAIL_SUB_TASKID = "taskDetailSubTaskId";
	public final static String CN_TASK_DETAIL_TOPUNISHSCORE = "toPunishScore";
	public final static String CN_TASK_DIRECTOR_ID = "directorId";
	public final static String CN_TASK_DIRECTOR_NAME = "directorName";
	/**
	 * Non-final "taskFiles" and the non-final CN_FILES ("files") are different keys.
	 */
	public static String CN_TASK_FILES = "taskFiles";
	public final static String CN_TASK_FREQUECE = "frequece";
	public final static String CN_TASK_FROM = "taskFrom";
	public final static String CN_TASK_INTERVAL = "taskInterval";
	public final static String CN_TASK_IS_PROBLEM = "isProblem";
	public final static String CN_TASK_LOCAL_COLLECT_STATUS = "localCollectStatus";
	public final static String CN_TASK_METER = "meter";
	public final static String CN_TASK_ORIGIN = "origin";
	public final static String CN_TASK_PATROL_DEADLINE = "taskPatrolDeadline";
	public final static String CN_TASK_STANDARDS = "standards";
	public final static String CN_TASK_WARNING_PERSON = "warningPerson";
	public final static String CN_USERS_IS_MAINTAIN_MAN = "isMaintainMan";
	public final static String CN_USERS_ROLE_CODE = "userRoleCode";
	public final static String CN_USER_PERMISSION = "userPermission";
	public static final String CONDITION_GROUP = "conditionGroup";
	public static final String CONDITION_NAME = "conditionName";
	public static final String CONDITION_SORT = "conditionSort";
	public static final String CONDITION_TYPE = "conditionType";
	public static final String DEVICE_DESC = "deviceDesc";
	public static final String DEVICE_TYPE_NAME = "fmDeviceTypeName";
	public static final String DO_HAS_ATTACH_UPLOAD = "doHasAttachUpload";
	public static final String DO_HAS_RECORD_UPLOAD = "doHasRecordUpload";
	public static final String DS_DEVICE_STATE_CODE = "deviceStateCode";
	public static final String DS_DEVICE_STATE_ID = "deviceStateId";
	public static final String DS_DEVICE_STATE_NAME = "deviceStateName";
	/**
	 * Both duty strings are snake case ("duty_id", "duty_name").
	 */
	public static final String DUTY_ID = "duty_id";
	public static final String DUTY_NAME = "duty_name";
	public static final String EMERGENCY_LEVEL_ID = "emergencyLevelId";
	public static final String EMERGENCY_LEVEL_NAME = "emergencyLevelName";
	public static final String EMPLOYEE_TYPE = "employeeType";
	public static final String FOLLOW_TYPE = "followType";
	public static final String HELP_USER_IDS = "helpUserIds";
	public static final String LOG_MODULENAME = "moduleName";
	public static final String LOG_SUBMODULENAME = "subModuleName";
	public static final String MANAGER_USER_ID = "managerUserId";
	public static final String MANAGER_USER_NAME = "managerUserName";
	public static final String MOBILE_WORKING = "mobileWorking";
	public static final String MODEL = "model";
	public static final String MODIFY_TIME = "modifyTime";
	public static final String MORE_CATE_IDS = "moreCateIds";
	public static final String RECEIPT_STATE = "receiptState";
	public static final String RECORD_ATTH = "attachments";
	public static final String RECORD_DESC = "recordDesc";
	public static final String REJECT_REASON_ID = "rejectReasonId";
	public static final String REJECT_REASON_NAME = "rejectReasonName";
	public static final String RESULT_STATUS = "resultStatus";
	/**
	 * R_FOLLOW_ID and R_FOLLOW_NAME equal FOLLOW_ID/DR_FOLLOW_ID and FOLLOW_NAME/DR_FOLLOW_NAME.
	 * "patrolDetail" is separate from DR_RECORD_DETAIL's "recordDetail".
	 */
	public final static String R_FOLLOW_ID = "followId";
	public final static String R_FOLLOW_NAME = "followName";
	public final static String R_PATROL_DETAIL = "patrolDetail";
	public final static String R_PATROL_STATUS = "patrolStatus";
	public final static String R_RECORD_ID = "recordId";
	public final static String R_RECORD_SYNC_STATUS = "recordSyncStatus";
	public final static String R_SUBMIT_TIME = "submitTime";
	public static final String SATISFACTION = "satisfaction";
	/**
	 * Listed alphabetically, so SPECIALTYTHREE comes before SPECIALTYTWO. Each holds its own
	 * string.
	 */
	public static final String SPECIALTYONE = "specialtyOne";
	public static final String SPECIALTYTHREE = "specialtyThree";
	public static final String SPECIALTYTWO = "specialtyTwo";
	public static final String SYS_SETTING_ID = "settingId";
	public static final String SYS_SETTING_NAME = "settingName";
	/**
	 * The stored key is "operatorDate", and SYS_SETTING_OPERATOR is plain "operator".
	 */
	public static final String SYS_SETTING_OPERATEDATE = "operatorDate";
	public static final String SYS_SETTING_OPERATOR = "operator";
	public static final String SYS_SETTING_STATE = "settingState";
	/**
	 * Snake-case "task_source" is a separate key from CN_TASKSOURCE's "taskSource".
	 */
	public static final String TASK_SOURCE = "task_source";
}
