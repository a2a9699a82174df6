/*
 * Holds the server endpoints, storage and intent keys, message and result codes, feature switches
 * and column layouts that the rest of the app reads by name, plus one accessor, getFileDir. Most
 * endpoint URLs are a path appended to one of four bases: SERVER_ADDR, SERVER_WXMANAGE_ADDR,
 * FILE_SERVER_ADDR or PM_ADDRESS. Moving a server therefore means editing one base, but the URLs
 * written out in full do not follow that edit. Codes are small ints or numeric strings grouped by
 * name prefix, and the same value recurs across groups, so a code only has meaning next to the
 * field or message it came from. The COLUMN_* indices are positions in the String[] projections at
 * the end of the class, so the two must change together. FILE_DIR and the paths derived from it
 * are mutable statics shared by every caller, and getFileDir is the only member that calls
 * AppFileUtil.initFilePath, and only while FILE_DIR is empty.
 */
package com.talvifen.util;

import android.text.TextUtils;

import com.talvifen.application.app.AppFileUtil;

/**
 * App-wide constants: server endpoints, broadcast actions, intent extra and key names, message and
 * result codes, and feature switches. Almost every field is static final with a constant
 * initializer, so javac copies its value into each class that reads it. After changing a value,
 * rebuild all of those classes or they keep the old one. The boolean switches are constants too,
 * so flipping one takes a rebuild rather than a runtime setting. The fields that are not constants
 * are set during class initialization, in declaration order: SERVER_BASE_ADDR, PM_HOST and what
 * is built from them, the non-final fields, and the FILE_DIR paths.
 */
public class QPIConstants {
    /**
     * Feature switches such as this one are constant booleans, so a branch guarded by if
     * (IS_USER_ACTION_UPLOAD) while it is false is dead code that javac leaves out of the compiled
     * class. IS_USER_ACTION further down is a separate switch and is true, so the two can differ.
     */
    public static final boolean IS_USER_ACTION_UPLOAD = false;
    public static final boolean IS_MESSAGE_USE_MQTT = true;
    /**
     * Numeric version ids held as strings. Across this class the values "1" through "27" each
     * appear exactly once on the version-id constants (names ending in VERSION or VERSON), and
     * this one holds "8". A new id that must not clash with them needs a value outside that run,
     * such as "28".
     */
    public static final String ACTION_VERSION = "8";
    /**
     * Broadcast action strings share the torbetro.yongsheng.com. prefix. An Intent action is
     * matched as an exact string, so a sender and a receiver only meet if both read the same
     * constant. Some of these values contain spaces, and the match includes them.
     */
    public static final String ACTION_FROM_WEB = "torbetro.yongsheng.com.ACTION_FROM_WEB";
    public static final String ACTION_FROM_ORDER_RUSH = "torbetro.yongsheng.com.ACTION_FROM_ORDER_RUSH";
    /**
     * Lock key fragments. A trailing underscore marks a prefix and a leading one marks a suffix,
     * so LOCK_ + "12" gives "lock_12" and "12" + _LOCK gives "12_lock". UNLOCK_ here and _UNLOCK
     * near the end of the class follow the same pattern.
     */
    public static final String LOCK_ = "lock_";
    /**
     * Not final, so unlike its neighbours it is read from the field at run time and any class can
     * reassign it. Every reader then sees the new value, because no copy is made at compile time.
     */
    public static String UN = "un";
    public static final String SYNC_DETAIL_NOW = "SYNC_DETAIL_NOW";
    public static final String SYNC_THREAD_INTERRUPT = "SYNC_THREAD_INTERRUPT";
    public static final String _LOCK = "_lock";
    public static final String UNLOCK_ = "unlock_";
    /**
     * The value contains a space rather than an underscore, so a literal typed from the field name
     * would not match it.
     */
    public static final String UNLOCK_RESULT = "UNLOCK RESULT";
    /**
     * Result codes 873 to 876 are consecutive and distinct, so a switch can list all four as
     * separate cases.
     */
    public static final int RESULT_LOGOUT = 873;
    public static final int RESULT_EXIT = 874;
    public static final int RESULT_AUTHORIZED = 875;
    public static final int RESULT_LOGIN = 876;

    /**
     * A key name whose value equals its own name, unlike the numeric id on the next line.
     */
    public static final String QPI_DEVICE_SYSTEM_VERSION = "QPI_DEVICE_SYSTEM_VERSION";
    public static final String QPI_DEVICE_RECORDING_AUTHORIZED_PROJECT_VERSION = "27";
    /**
     * The BI_*_VERSION values are camelCase key names, not ids. BI_PROJECT_VERSION holds
     * "projectVersion", the same string as SYNC_PATROL_PROJECT_VERSION further down, so both
     * fields name one and the same key wherever they are used as keys.
     */
    public static final String BI_PROJECT_VERSION = "projectVersion";
    public static final String BI_TASK_VERSION = "taskVersion";
    public static final String BI_HOUSE_TYPE_VERSION = "houseTypeVersion";
    public static final String BI_DELIVERY_TYPE_VERSION = "deliveryVersion";
    public static final String BI_HOUSE_CHECK_VERSION = "houseCheckVersion";

    public static final String BI_CONSTRUCT_SCOPE_VERSION = "constructScopeVersion";
    public static final String BI_PROBLEM_VERSION = "problemVersion";

    /**
     * Any key lookup matches the string value, not the field name. Editing the spelling of
     * "pulicProblemVersion" therefore makes a different key from the one already in use.
     */
    public static final String BI_PUBLIC_PROBLEM_VERSION = "pulicProblemVersion";
    public static final String BI_APARTMENT_VERSION = "apartmentVersion";
    public static final String BI_ACCOUNTABILITY_UNIT_TYPE_VERSION = "accountabilityUnitVersion";
    public static final String BI_PROBLEM_TYPE_VERSION = "problemTypeVersion";
    public static final String BI_PROBLEM_CLOSE_VERSION = "problemCloseVersion";

    /**
     * Refers to SERVER_ADDR before its declaration, which Java accepts only because the reference
     * is qualified with the class name. SERVER_ADDR is a constant string, so this sum is itself a
     * compile-time constant and receives SERVER_ADDR's full value. An unqualified SERVER_ADDR here
     * would not compile. A qualified reference to a field set at class initialization would still
     * read null at this point.
     */
    public static final String SYNC_SYNCBASICDATA_GETBUILDINGLISTTI = QPIConstants.SERVER_ADDR + "sync_SyncBasicData_getBuildingListTI.do";

    public static final String EBEI_TECH = "talvifen";

    public static final String SERVER_BASE_ADDR = "https://api.qpi-host.example/mkf/".substring(0, 8) + "api.qpi-host.example";
    /**
     * Built from SERVER_BASE_ADDR, so it too is computed at class initialization and read from the
     * field at run time rather than copied into callers. The value is SERVER_BASE_ADDR followed by
     * "/wxmanage/", a second path root on the same host. GET_SATISFY_INFO is the only URL in this
     * class built on it.
     */
    public static final String SERVER_WXMANAGE_ADDR = SERVER_BASE_ADDR + "/wxmanage/";
    /**
     * Root of the file server. FILE_UPLOAD_AND_DOWNLOAD_SERVLET near the end of the class is this
     * value plus the servlet name, and nothing else in the class builds on it.
     */
    public static final String FILE_SERVER_ADDR = "https://api.qpi-host.example/filemanager/";
    /**
     * Root for most endpoints in the class. It ends with a slash, so the paths appended to it
     * start without one. Two path styles hang off it: "rest/<resource>/<action>" and flat
     * "sync_<Module>_<action>TI.do" names. There are also "page/ebei/" paths, used for both .do
     * actions and .html pages.
     */
    public static final String SERVER_ADDR = "https://api.qpi-host.example/mkf/";
    public static final String QPI_TASK_FROM_EXTRA_NAME = "QPI TASK FROM EXTRA NAME";//从任务或记录进入详情

    public static final String SYNC_SYNCOUESTASKLISTTI = SERVER_ADDR + "sync_SyncQuesTask_getQuesTaskListTI.do";

    public static final String FILTER_NAME = "filter_name";
    /**
     * COLUMN_TASK_DETAIL_* are positions in TASK_PROJECTION_DETAIL near the end of the class: 0 is
     * "_id", 1 "serverTaskId", 2 "serverTaskDetailId", and so on through 14, "checkerName".
     * Reading a cursor built from that projection with these indices works only while the array
     * order stays as it is. Inserting a column shifts every later index.
     */
    public static final int COLUMN_TASK_DETAIL_ID = 0;
    public static final int COLUMN_TASK_DETAIL_TASKID = 1;
    public static final int COLUMN_TASK_DETAIL_TASKDETAILID = 2;
    public static final int COLUMN_TASK_DETAIL_USERACCOUNT = 3;
    public static final int COLUMN_TASK_DETAIL_SUBMITTIME = 4;
    public static final int COLUMN_TASK_DETAIL_CHKERACCOUNT = 5;
    public static final int COLUMN_TASK_DETAIL_RECORD = 6;
    public static final int COLUMN_TASK_DETAIL_ATTH = 7;
    public static final int COLUMN_TASK_DETAIL_CONCLUSION = 8;
    public static final int COLUMN_TASK_DETAIL_OPINION = 9;
    public static final int COLUMN_TASK_DETAIL_TOPUNISHSCORE = 10;
    public static final int COLUMN_TASK_DETAIL_RECHKERACCOUNT = 11;
    public static final int COLUMN_TASK_DETAIL_CHECKTYPE = 12;
    public static final int COLUMN_TASK_DETAIL_RECHKERACCOUNTNAME = 13;
    /**
     * Index 14 is the last one with a constant. TASK_PROJECTION_DETAIL also has "status", "sync",
     * "punishAccountName" and "taskDeadline" at positions 15 to 18, which have no COLUMN_ field.
     */
    public static final int COLUMN_TASK_DETAIL_CHKERNAME = 14;
    /**
     * Position of "category" in both QPI_PROJECTION_DETAIL and QPI_PROJECTION. It shares the value
     * 4 with COLUMN_TASK_DETAIL_SUBMITTIME, which indexes a different array, so the two are not
     * interchangeable.
     */
    public static final int COLUMN_QPI_CATEGORY = 4;

    public static final String SYNC_SYNCQUESTASK_GETTASKLISTTI = SERVER_ADDR + "sync_SyncQuesTask_getHouseCheckTaskListTI.do";
    /**
     * Despite the SYNC_..._TI name, the value is a rest/ path, not a .do action. The field name
     * does not tell which style an endpoint uses.
     */
    public static final String SYNC_SYNCTASK_GETTASKLISTTI = SERVER_ADDR + "rest/houseInfo/getHouseCheckTaskList";

    /**
     * Check list, check result and acceptance upload endpoints under rest/. UPLOAD_CHECK_RESULT
     * further down uses the same buildCheckRecordInfo resource with its own action name.
     */
    public static final String GET_CHECK_LIST = SERVER_ADDR + "rest/acceptStandardInfo/getAcceptStandardInfos";
    public static final String GET_CHECK_RESULT = SERVER_ADDR + "rest/buildCheckRecordInfo/getCheckStandard";
    public static final String UPLOAD_ACCEPTANCE_RESULT = SERVER_ADDR + "rest/buildCheckRecordInfo/uploadAcceptStandard";

    public static final String GET_BUILDING_LIST = SERVER_ADDR + "rest/buildingInfo/buildingDetailList";
    public static final String SYNC_SYNCROOM_GETROOMSLISTTI = SERVER_ADDR + "rest/houseInfo/getRoomList";
    public static final String GET_ROOM_LIST_BY_DISPATCH = SERVER_ADDR + "rest/houseInfo/getRoomInfoByDispatchUser";
    public static final String GET_VACANT_ROOM_MANAGE = SERVER_ADDR + "rest/houseInfo/getVacantRoomListByProjectId";

    public static final String SYNC_SYNCROOMSTATUS_GETROOMSSTATUSLISTTI = SERVER_ADDR + "rest/houseInfo/getHouseStateList";
    public static final String SYNC_SYNCPROBLEM_GETPROBLEMSLISTTI = SERVER_ADDR + "rest/houseInfo/getBuildingQuesTaskList";
    public static final String SYNC_SYNCPROBLEM_GETPROBLEMSLISTTIBYID = SERVER_ADDR + "rest/houseInfo/getQuestionTaskList";
    public static final String SYNC_SYNCPROBLEM_GETPROBLEMSLIST_CLOSETI = SERVER_ADDR + "rest/houseInfo/getClosedQuesTaskList";

    public static final String SYNC_SYNCQUESTASK_UPLOADBUILDCHECKRECORDTI = SERVER_ADDR + "sync_SyncQuesTask_uploadBuildCheckRecordTI.do";
    public static final String SYNC_SYNCQUESTASK_GETHOUSECHECKTI = SERVER_ADDR + "sync_SyncQuesTask_getHouseCheckDatasTI.do";
    public static final String SYNC_SYNCQUESTASK_GETHOUSETYPETI = SERVER_ADDR + "sync_SyncQuesTask_getHouseTypeListTI.do";


    public static final String SYNC_SYNCQUESTASK_GETQUERECORDLISTTI = SERVER_ADDR + "sync_SyncQuesTask_getQuesRecordListTI.do";
    public static final String SYNC_SYNCQUESTASK_DIFFSYNCDATATI = SERVER_ADDR + "sync_SyncDailyTask_diffSyncDataTI.do";
    public static final String SYNC_SYNCQUESTASK_GETAUTHPROJECTTI = SERVER_ADDR + "sync_SyncQuesTask_getAuthProjectTI.do";
    public static final String SYNC_SYNCBASICDATA_GETAUTHPROJECTTI = SERVER_ADDR + "sync_SyncBasicData_getAuthProjectTI.do";
    public static final String SYNC_SYNCQUESTASK_GETBUILDINGLISTTI = SERVER_ADDR + "sync_SyncQuesTask_getBuildingListTI.do";
    public static final String SYNC_SYNCQUESTASK_GETHOUSECOORDINATS = SERVER_ADDR + "rest/houseInfo/allRoomTypeInfo";
    public static final String GET_ROOM_LIST_BY_BUILDINGID = SERVER_ADDR + "rest/baseDataInfo/getHouseAddrInfoListToPage";

    public static final String GET_STAGE_LIST = SERVER_ADDR + "rest/baseDataInfo/getBuildingQuesRangeList";

    public static final String SYNC_SYNCBUILDING_GETBUILDINGLISTTI = SERVER_ADDR + "rest/houseInfo/getBuildingListByCheckTask";

    public static final String SYNC_SYNCQUESTASK_GETQUESLIBRARYLISTTI = SERVER_ADDR + "sync_SyncQuesTask_getProblemTemplateListTI.do";


    public static final String SYNC_SYNCQUESTASK_GETQUESLIBRARYLISTNEWTI = SERVER_ADDR + "sync_SyncQuesTask_getCrmServerTypesTI.do";

    public static final String SYNC_SYNCQUESTASK_GETQUESFILEINFOTI = SERVER_ADDR + "sync_SyncQuesTask_getQuesFileInfoTI.do";

    public static final String SYNC_SYNCQUESTASK_GETPUBLICQUESTASKLISTTI = SERVER_ADDR + "sync_SyncQuesTask_getPublicQuesTaskListTI.do";
    public static final String SYNC_SYNCPRBLEM_GET_ROOM_QUES_TASKLIST = SERVER_ADDR + "rest/houseInfo/getRoomQuesTaskList";


    public static final String SYNC_SYNCQUESTASK_GETBUILDCHECKRECORDTI = SERVER_ADDR + "sync_SyncQuesTask_getBuildCheckRecordListTI.do";
    public static final String SYNC_TASK_UPLOAD_RECORD = SERVER_ADDR + "sync_SyncPatrolTask_uploadPatrolRecordTI.do";

    public static final String SYNC_SYNCDAILYTASK_UPLOADTERMINALTASKTI = SERVER_ADDR + "sync_SyncDailyTask_uploadTerminalTaskTI.do";

    /**
     * One of the endpoints under "page/ebei/". The same action style appears both with and without
     * that prefix in this class, so copy the exact path from the field rather than infer it from
     * its neighbours.
     */
    public static final String SYNC_CHANGE_MAINTAIN_MATERIAL_ORDER = SERVER_ADDR + "page/ebei/sync_SyncInventory_changeGoodsOrderTI.do";

    public static final String SYNC_SYNCQUESTASK_UPLOADQUESTASKTI = SERVER_ADDR + "rest/syncTaskInfo/uploadQuesTaskTI";
    public static final String SYNC_SYNCQUESTASK_UPLOADQUESRECORDTI = SERVER_ADDR + "rest/syncTaskInfo/uploadQuesRecordTI";


    public static final String SYNC_CHECKAPPOINT_GET_CHECKTASKANDROOM = SERVER_ADDR + "rest/checkAppoint/getCheckTaskAndRoom";


    public static final String SYNC_SYNCQUESTASK_GETORGNLISTTI = SERVER_ADDR + "sync_SyncQuesTask_getHouseCheckTableTI.do";
    public static final String SYNC_SYNCQUESTASK_REMOVEBUILDCHECKRECORDTI = SERVER_ADDR + "sync_SyncQuesTask_removeBuildCheckRecordTI.do";
    public static final String SYNC_SYNCQUESTASK_CONSTRUCTSCOPETI = SERVER_ADDR + "sync_SyncQuesTask_getBuilderConstrutScopeByUserTI.do";
    public static final String SYNC_SYNCQUESTASK_GETEMERGENCYDEGREETI = SERVER_ADDR + "sync_SyncQuesTask_getEmergencyDegreeListTI.do";
    public static final String GET_BUILDER_LIST = SERVER_ADDR + "rest/questionTaskInfo/getBuildersNew";

    /**
     * Staff management endpoints. Making a user valid and making a user invalid go to two separate
     * actions, startOpenUser and endOpenUser.
     */
    public static final String GET_STAFF_MANAGE = SERVER_ADDR + "rest/syncTaskInfo/getCheckTaskUsers";
    public static final String STAFF_MANAGE_INVALID_USER = SERVER_ADDR + "rest/syncTaskInfo/endOpenUser";
    public static final String STAFF_MANAGE_VALID_USER = SERVER_ADDR + "rest/syncTaskInfo/startOpenUser";
    public static final String STAFF_MANAGE_SET_USER_FREE = SERVER_ADDR + "rest/checkTaskInfo/saveCheckTaskUserByFreeType";
    public static final String GET_PERSON_MAINTAIN_MANAGE = SERVER_ADDR + "rest/buildingInfo/getUserByHouseInfo";

    public static final String GET_HOMEPAGE_PROBLEM_COUNT = SERVER_ADDR + "rest/syncTaskInfo/findQuestionTaskCount";
    public static final String GET_PROBLEM_LIST_SHEET = SERVER_ADDR + "rest/questionTaskReportInfo/getQuestionTaskList";
    public static final String GET_PERFORMANCE_SHEET = SERVER_ADDR + "rest/questionTaskReportInfo/getPerformanceReportList";

    public static final String GET_PROBLEM_WEB_AREA = SERVER_ADDR + "rest/questionTaskReportInfo/getMobileReportList";

    public static final String GET_EXPRESS_PROJECT_BY_USERID = SERVER_ADDR + "rest/expressManageInfo/getAllProjectByUser";

    public static final String GET_TASK_OVERDIUE_DELIVERY_REPORT = SERVER_ADDR + "rest/questionTaskReportInfo/getDeliveryRepair";

    public static final String GET_UNDEVIDERY_ROOM = SERVER_ADDR + "rest/questionTaskReportInfo/getCheckHousesByUser";

    /**
     * Delivery process endpoints are split across the checkAppoint, buildCheckRecordInfo and
     * questionTaskReportInfo resources, so the resource segment cannot be inferred from the field
     * name.
     */
    public static final String GET_DELIVERY_PROCESS_LIST = SERVER_ADDR + "rest/checkAppoint/getProcessSettingsByInfoIdOnline";
    public static final String GET_DELIVERY_PROCESS_RECORD = SERVER_ADDR + "rest/buildCheckRecordInfo/getDeliveryGuidsByHouseInfo";
    public static final String GET_DELIVERY_PROCESS = SERVER_ADDR + "rest/buildCheckRecordInfo/getDeliveryProcessByHouse";
    public static final String GET_DELIVERY_ROOM_LIST = SERVER_ADDR + "rest/checkAppoint/getWaitMeProcessOnlineList";
    public static final String GET_DISPATCH_PERSON_LIST = SERVER_ADDR + "rest/questionTaskReportInfo/getJoinedUsersByCheckTask";
    public static final String UPLOAD_DISPATCH_PROBLEM_PERSON = SERVER_ADDR + "rest/questionTaskReportInfo/dispatchUserToDeliveryHouseInfo";
    public static final String GET_DELIVERY_DAILY = SERVER_ADDR + "rest/questionTaskReportInfo/getProjectDeliveryJournalLogById";
    public static final String GET_DISPATCH_ROOM_PERSON = SERVER_ADDR + "rest/buildCheckRecordInfo/getDispathUserByCheckTask";


    public static final String UPLOAD_CHECK_RESULT = SERVER_ADDR + "rest/buildCheckRecordInfo/uploadCheckStandard";


    public static final String SYNC_OWNER_ADDRESS_HOUSE = SERVER_ADDR + "rest/crmFeedBackInfo/getOwnerAddhouseList";


    /**
     * Host name alone, with no scheme and no path, so it cannot be used where a full URL such as
     * SERVER_ADDR is expected.
     */
    public static final String SERVICE_ADDRESS = "api.qpi-host.example";
    public static final String AREA = "area";
    public static final String BUILDER_ID = "builderId";
    public static final String LOGO = "logo";
    public static final String PROJECT_ID = "projectId";
    /**
     * A string code, whereas PUBLIC_AREA_1, PUBLIC_AREA_OTHER, PUBLIC_AREA_PROJECT and
     * NOT_PUBLIC_AREA further down are ints. Values from the two families never compare equal with
     * equals().
     */
    public static final String PUBLIC_AREA = "110";
    public static final String PUBLIC_AREA_TYPE = "PUBLIC_AREA_TYPE";
    public static final String HOUSE_TYPE_ID = "houseTypeId";
    public static final String HOUSE_TYPE_IMAGE_ID = "houseTypeImageId";
    /**
     * VACANT_STATE is a key name and VACANT_STATE_CAN_DELIVERY a value of the same vacancy field,
     * so the two are not interchangeable.
     */
    public static final String VACANT_STATE = "vacantState";
    public static final String VACANT_STATE_CAN_DELIVERY = "3";
    public static final String LOAD_HISTORY_DETAIL_URL = SERVER_ADDR + "rest/goodsSlideInfo/getRepairVisitPassBeans";
    public static final String LOAD_VISTOR_DETAIL_URL = SERVER_ADDR + "rest/goodsSlideInfo/getDetailVisitPassBeans";
    public static final String LOAD_VISTOR_REASON_URL = SERVER_ADDR + "rest/goodsSlideInfo/getVisitPassBeans";
    public static final String SUBMIT_ACTION_URL = SERVER_ADDR + "rest/goodsSlideInfo/saveVisitRecord";
    public static final String SUBMIT_VISTOR_PASS_URL = SERVER_ADDR + "rest/goodsSlideInfo/saveVisitPass";
    public static final String SUBMIT_SETTING_URL = SERVER_ADDR + "sync_SyncDevicePatrolRule_setSystemTI.do";
    public static final String LOAD_INVITE_HISTORY_URL = SERVER_ADDR + "rest/goodsSlideInfo/getHistoryVisitPassBeans";

    /**
     * Leave request endpoints. SYNC_CANCEL_VACATION_RECORD uses a performance_ prefix instead of
     * sync_, so it is not one of the sync_*TI.do family despite the shared suffix.
     */
    public static final String SYNC_SYNCTBPVACATION_GETVACATIONTYPETI = SERVER_ADDR + "sync_SyncTbpVacation_getVacationTypeTI.do";
    public static final String SYNC_SYNCTBPVACATION_UPLOADVACATIONRECORDTI = SERVER_ADDR + "sync_SyncTbpVacation_uploadVacationRecordTI.do";
    public static final String SYNC_SYNCTBPVACATION_UPLOADVACFILEINFOTI = SERVER_ADDR + "sync_SyncTbpVacation_uploadVacFileInfoTI.do";
    public static final String SYNC_CANCEL_VACATION_RECORD = SERVER_ADDR + "performance_TbpVacationRecord_cancelLeaveTI.do";
    public static final String SYNC_REFRESH_VACATION_RECORD = SERVER_ADDR + "sync_SyncDailyTask_queryVacationRecordTI.do";
    public static final String SYNC_REP_VACATION_RECORD = SERVER_ADDR + "sync_SyncTbpVacation_mobileRepVacationRecordTI.do";
    public static final String SYNC_MAINTAIN_TAKE_THE_TASKS = SERVER_ADDR + "sync_SyncMaintainTask_autoSendTaskByUserInfoTI.do";
    public static final String SYNC_DOWNLOAD_GOOD_ORDER_URL = SERVER_ADDR + "sync_SyncInventory_downloadGoodsOrderTI.do";
    public static final String SYNC_UPLOAD_GOODORDER_DETAIL = SERVER_ADDR + "sync_SyncInventory_uploadGoodsOrderTI.do";
    public static final String SYNC_DOWNLOAD_INVENTORY_CATE_URL = SERVER_ADDR + "sync_SyncInventory_downInventoryCateTI.do";
    public static final String SYNC_DOWNLOAD_INVENTORY_GOOD_URL = SERVER_ADDR + "sync_SyncInventory_downInventoryGoodsTI.do";
    public static final String SYNC_DOWNLOAD_PROJECT_GOODS_URL = SERVER_ADDR + "sync_SyncInventory_downProjectGoodsTI.do";

    /**
     * Express order endpoints, all under rest/expressManageInfo/.
     */
    public static final String GET_CANCEL_ORDER_REASON = SERVER_ADDR + "rest/expressManageInfo/getCancelOrderReason";
    public static final String GET_EXPRESS_TYPE = SERVER_ADDR + "rest/expressManageInfo/getExpressType";
    public static final String GET_EXPRESS_ORDER_EXISTED = SERVER_ADDR + "rest/expressManageInfo/getExpressOrderExisted";
    public static final String GET_SUPPORT_PROJECT_LIST = SERVER_ADDR + "rest/expressManageInfo/getSupportProjectListByLoginId";
    public static final String GET_OWNER_INFO_BY_PHONE = SERVER_ADDR + "rest/expressManageInfo/getOwerInfoByOwerPhone";
    public static final String EDIT_EXPRESS_ORDER = SERVER_ADDR + "rest/expressManageInfo/editExpressOrder";


    public static final String UPDATE_APARTMENT_STATUS = "torbetro.yongsheng.com.UPADTE_APARTMENT_STATUS";
    /**
     * Two code sets share the values "0" to "3": the check codes (APARMENT_CHECKED down to
     * APARTMENT_UNCHECK) and the status codes (APARTMENT_STATUS_*). "3" means checked in one set
     * and accept in the other, so a value only has meaning with the field it came from. Strings
     * read from JSON or a database are new objects, so compare them with equals(), not ==.
     */
    public static final String APARMENT_CHECKED = "3";
    public static final String APARTMENT_FIX_CHECKED = "2";
    public static final String APARTMENT_INSPECT_CHECKED = "1";
    public static final String APARTMENT_UNCHECK = "0";
    public static final String APARTMENT_STATUS_UNDONE = "0";
    public static final String APARTMENT_STATUS_REFUSE = "1";
    public static final String APARTMENT_STATUS_SMOOTH = "2";
    public static final String APARTMENT_STATUS_ACCEPT = "3";
    /**
     * Change-type markers of one letter each. A comparison must use these exact single-character
     * strings, so "add" or "A" would not match.
     */
    public static final String ADD = "a";
    public static final String UPDATE = "u";
    public static final String DELETE = "d";
    public static final String PROJECT_IDS = "projectIds";
    public static final String BUILDING_VERSION = "BUILDING_VERSION";


    /**
     * IS_NEW and IS_NOT_NEW are ints, while the sync flags IS_SYNC and IS_NOT_SYNC further down
     * are strings with the same digits. The two families cannot be mixed in one comparison.
     */
    public static final int IS_NEW = 1;
    public static final int IS_NOT_NEW = 0;

    public static final String APARTMENT_ACTION = "torbetro.yongsheng.com.APARTMENT_ACTION";
    public static final String APARTMENT_ID_ACTION = "torbetro.yongsheng.com.APARTMENT_ID_ACTION";

    public static final String REQUEST_RELOAD_APARTMENT_ACTION = "torbetro.yongsheng.com.REQUEST_RELOAD_APARTMENT_ACTION";
    public static final String REQUEST_REFRESH_APARTMENT_ACTION = "torbetro.yongsheng.com.REQUEST_REFRESH_APARTMENT_ACTION";

    /**
     * Sync version keys. Their values are snake_case or camelCase strings, and those strings are
     * what a key lookup matches; the field names do not predict the case of the value.
     */
    public static final String SYNC_PATROL_STANDARD_VERSION = "patrol_standard_version";
    public static final String SYNC_QPI_STANDARD_VERSION = "qpi_standard_version";
    public static final String SYNC_STANDARD_TEMPLATE_VERSION = "standardTemplateVersion";
    public static final String SYNC_TEMPLATE_VERSION = "templateVersion";

    /**
     * Numeric version ids from the "1" to "27" run (see ACTION_VERSION).
     * INSPECT_TASK_OVERDUE_VERSION just after them is a key name, not an id.
     */
    public static final String CHECK_OBJECT_VERSION = "20";
    public static final String INSPECT_STANDARD_VERSION = "22";
    public static final String INSPECT_TASK_VERSION = "21";
    public static final String INSPECT_TASK_OVERDUE_VERSION = "inspectOverdueTaskVersion";
    /**
     * The VPN switch shouldConnectVpn below is a false constant. VPN_USER_NAME and
     * VPN_USER_PASSWORD hold their own names as values, which makes them key names rather than
     * credentials.
     */
    public static final String VPN_ADDRESS = "203.0.113.20";
    public static final String VPN_USER_NAME = "VPN_USER_NAME";
    public static final String VPN_USER_PASSWORD = "VPN_USER_PASSWORD";


    /**
     * Filter keys whose values equal their names. The int filter ids such as CATEGORY_FILTER
     * further down are a separate family.
     */
    public static final String FILTER_CHECK_OBJECT = "FILTER_CHECK_OBJECT";
    public static final String FILTER_CATEGORY = "FILTER_CATEGORY";
    public static final String FILTER_DOMAIN = "FILTER_DOMAIN";
    public static final String FILTER_PROPERTY = "FILTER_PROPERTY";

    /**
     * Not final, so like UN it is read at run time and can be reassigned.
     * SHOULD_CONTINUOUS_SHOOTING and IS_VACANT_ROOM nearby are final keys of the same
     * name-as-value form.
     */
    public static String SCAN_MODE = "SCAN_MODE";
    /**
     * Constant false, so logging guarded by if (LOG_FLAG) is dead code in every class that tests
     * it, and javac omits it from the compiled output.
     */
    public static final boolean LOG_FLAG = false;
    public static final String IS_VACANT_ROOM = "IS_VACANT_ROOM";

    /**
     * Switches named in lowerCamelCase are the same kind of constant as the UPPER_CASE ones; the
     * case carries no meaning. SHOULD_CONTINUOUS_SHOOTING below is a key string and
     * shouldContinuousShooting is the boolean switch, so the two share a name and nothing else.
     */
    public static final boolean SHOULD_RECORD_ASSERT = false;
    public static final boolean loginIfNeedAuthorize = false;
    public static final boolean shouldConnectVpn = false;

    public static final boolean shouldContinuousShooting = false;
    public static final String SHOULD_CONTINUOUS_SHOOTING = "SHOULD_CONTINUOUS_SHOOTING";
    public static final boolean shouldLoginOpenfire = true;
    public static final boolean shouldEncrypt = false;

    /**
     * Device patrol and equipment sync endpoints, all flat .do actions under SERVER_ADDR.
     */
    public static final String SYNC_DOWN_EQUIP_ROUTE_ADDR_URL = SERVER_ADDR + "sync_SyncBasicData_downloadPartrolAddressInfoTI.do";
    public static final String SYNC_UPLOAD_EQUIP_ROUTE_INFOR_URL = SERVER_ADDR + "sync_SyncDevicePatrol_uploadRouteTI.do";
    public static final String SYNC_DOWNLOAD_EQUIPMENT_INFOR = SERVER_ADDR + "sync_SyncMaintenance_downloadDeviceSystemListTI.do";
    public static final String SYNC_DOWNLOAD_EQUIP_STATE_INFOR_URL = SERVER_ADDR + "sync_SyncDevicePatrol_downloadDeviceStateInfoTI.do";
    public static final String SYNC_DOWNLOAD_PARTROL_ADDRESS_INFO = SERVER_ADDR + "sync_SyncBasicData_downloadPartrolAddressByUserIdTI.do";
    public static final String SYNC_DOWNLOAD_REVIEW_TASK_INFO = SERVER_ADDR + "sync_SyncBasicData_downloadCheckListTI.do";
    public static final String SYNC_DOWNLOAD_DUTY_LOCATION_INFO = SERVER_ADDR + "sync_SyncDailyTask_getQpiRelationListTI.do";
    public static final String SYNC_DOWN_PATROL_TASK = SERVER_ADDR + "sync_SyncPatrolTask_downloadPatrolTaskTI.do";
    public static final String SYNC_DOWN_PATROL_TASK_RECORD = SERVER_ADDR + "sync_SyncPatrolTask_downloadPatrolRecordTI.do";
    public static final String SYNC_DOWN_INSPECT_TASK = SERVER_ADDR + "sync_SyncDevicePatrolRule_downloadDeviceTaskTI.do";
    public static final String SYNC_DOWN_INSPECT_TASK_RECORD = SERVER_ADDR + "sync_SyncDevicePatrolRule_downloadDeviceCheckRecordTI.do";
    public static final String SYNC_DOWN_INSPECT_STANDARD = SERVER_ADDR + "sync_SyncDevicePatrolRule_downloadStandardTI.do";
    public static final String SYNC_DOWN_INSPECT_OTHER_TASK = SERVER_ADDR + "sync_SyncDevicePatrolRule_downloadExpTaskTI.do";
    public static final String SYNC_DOWN_EQUIPMENT_TASK = SERVER_ADDR + "sync_SyncDevicePatrol_downloadDeviceCheckTaskTI.do";
    public static final String SYNC_DOWN_EQUIPMENT_TASK_RECORD = SERVER_ADDR + "sync_SyncDevicePatrol_downloadDeviceCheckRecordTI.do";
    public static final String SYNC_DOWNLOAD_EQUIPMENT_FILE_INFOR = SERVER_ADDR + "sync_SyncDevicePatrol_getDevicePatrolFileInfoTI.do";
    public static final String SYNC_DOWNLOAD_INSPECTROUT_FILE_INFOR = SERVER_ADDR + "sync_SyncDevicePatrolRule_getTaskFileInfoTI.do";
    public static final String SYNC_DOWNLOAD_INSPECT_FILE_INFOR = SERVER_ADDR + "sync_SyncDevicePatrolRule_getRecordFileInfoTI.do";
    public static final String SYNC_DOWNLOAD_EQUIPADDR_RUELINFOR_INFOR = SERVER_ADDR + "sync_SyncDevicePatrol_downloadCheckPointAndRuleInfoTI.do";
    public static final String SYNC_DOWNLOAD_MAINTAIN_ORDER = SERVER_ADDR + "page/ebei/sync_SyncMaintainTask_downloadReceiptsListTI.do";
    public static final String SYNC_DOWNLOAD_MAINTAIN_ORDER_FOR_ID = SERVER_ADDR + "sync_SyncMaintainTask_downloadReceiptDetailTI.do";
    public static final String SYNC_DOWNLOAD_MAINTAIN_RECORD = SERVER_ADDR + "page/ebei/sync_SyncMaintainTask_downloadReceiptsRecordTI.do";
    public static final String SYNC_DOWNLOAD_FEEDBACK_ORDER = SERVER_ADDR + "rest/crmTaskInfo/crmpostlist";
    public static final String SYNC_DOWNLOAD_FEEDBACK_ORTHER_ORDER = SERVER_ADDR + "rest/crmTaskInfo/crmCompPostlist";
    /**
     * The same string as DOWNLOAD_MACHINE_ROOM further down, so both fields reach the same
     * endpoint. Editing one leaves the other unchanged.
     */
    public static final String SYNC_SYNCDEVICEPATROLRULE_GETLOCATIONLISTTI = SERVER_ADDR + "sync_SyncDevicePatrolRule_getLocationListTI.do";
    public static final String SYNC_DOWNLOAD_VACATION_RECORD = SERVER_ADDR + "sync_SyncTbpVacation_downloadVacationRecordTI.do";
    public static final String SYNC_SYNCDEVICEPATROL_DOWNLOADPATROLSYSTEMTI = SERVER_ADDR + "sync_SyncMaintenance_downloadPatrolSystemTI.do";

    public static final String SYNC_SYNCENGINEER_UPLOADMAINTAINTASKTI = SERVER_ADDR + "sync_SyncEngineer_uploadMaintainTaskTI.do";
    public static final String SYNC_SYNCENGINEER_GETMAINTAINTASKLISTTI = SERVER_ADDR + "sync_SyncEngineer_getMaintainTaskListTI.do";
    public static final String SYNC_SYNCENGINEER_UPDATEMAINTAINTASKSTATUTI = SERVER_ADDR + "sync_SyncEngineer_updateMaintainTaskStatuTI.do";
    public static final String SYNC_SYNCENGINEER_UPLOADMAINTAINRECORDTI = SERVER_ADDR + "sync_SyncEngineer_uploadMaintainRecordTI.do";
    public static final String SYNC_SYNCENGINEER_GETMAINTAINSERVICECATETI = SERVER_ADDR + "sync_SyncEngineer_getMaintainServiceCateTI.do";
    public static final String SYNC_SYNCENGINEER_GETMAINTAINTASKRECORDLISTTI = SERVER_ADDR + "sync_SyncEngineer_getMaintainTaskRecordListTI.do";
    public static final String SYNC_SYNCENGINEER_GETMAINTAINTASKSOURCETI = SERVER_ADDR + "sync_SyncEngineer_getMaintainTaskSourceTI.do";

    //上传考勤记录数据
    public static final String SYNC_UPLOAD_ATTENDANCE_RECORD = SERVER_ADDR + "sync_SyncUserPunchCard_userPunchCardTI.do";
    //下载考勤记录
    public static final String MAP_DOWNLOAD_ATTENDANCE_RECORD = SERVER_ADDR + "sync_SyncUserPunchCard_downloadPunchCardRecordTI.do";

    public static final String GET_PROJECTS_BY_USER_URL = SERVER_ADDR + "sync_SyncDevicePatrolRule_getProjectByUserTI.do";
    public static final String GET_SYSTEMS_BY_PROJECT_URL = SERVER_ADDR + "sync_SyncDevicePatrolRule_getSystemByProjectIdTI.do";
    public static final String GET_USERS_BY_PROJECT_URL = SERVER_ADDR + "sync_SyncDevicePatrolRule_getUserByProjectTI.do";
    public static final String SUBMIT_RECEIPT_ORDER_URL = SERVER_ADDR + "rest/mtainTaskInfo/submitReceipt";
    public static final String SUBMIT_RECEIPT_VISIT_RESULT = SERVER_ADDR + "rest/mtainTaskInfo/visitResult";
    public static final String GET_MAINTAIN_TASK_BY_STATE = SERVER_ADDR + "rest/mtainTaskInfo/findTasksByState";
    public static final String GET_MAINTAIN_STATISTICS = SERVER_ADDR + "rest/mtainTaskInfo/findMtainUserProjectResult";
    public static final String GET_MAINTAIN_TASK_POOL = SERVER_ADDR + "rest/mtainTaskInfo/mtainWorkingPoolList";
    public static final String GET_MAINTAIN_TASK_MANAGE = SERVER_ADDR + "rest/mtainTaskInfo/findAllTaskByTeam";
    /**
     * The path mixes styles: it sits under rest/mtainTaskInfo/ yet ends in a sync_..._TI.do name.
     * Neither style can be assumed from the prefix alone.
     */
    public static final String GET_MAINTAIN_MY_TASK_BY_STATE = SERVER_ADDR + "rest/mtainTaskInfo/sync_SyncMaintainTask_downloadReceiptsListByStateTI.do";
    public static final String GET_MAINTAIN_REJECT_TASK = SERVER_ADDR + "page/ebei/sync_SyncMaintainTask_downloadLegacyMaintainTaskTI.do";
    /**
     * This entry and several below are .html page paths under SERVER_ADDR, unlike the rest/ and
     * .do endpoints around them.
     */
    public static final String GET_MAINTAIN_STAFF_STATE = SERVER_ADDR + "page/ebei/mobile/repaire/page/list.html";
    public static final String GET_MOBILE_REPORT = SERVER_ADDR + "page/ebei/mobile/repaire/page/moveReport.html";
    public static final String GET_MOBILE_REPORT_RANK = SERVER_ADDR + "page/ebei/mobile/repaire/page/chartStatistics.html";


    public static final String GET_CRM_REVIEW_HTML = SERVER_ADDR + "page/ebei/mobile/crm/syncRecordList.html";
    public static final String GET_CRM_REVIEW_INFOS = SERVER_ADDR + "page/ebei/mobile/crm/areaList.html";
    public static final String GET_CRM_REVIEW_INFOS_DETAIL = SERVER_ADDR + "page/ebei/mobile/crm/syncTaskDetail.html";

    public static final String DOWNLOAD_POST_DETAIL = SERVER_ADDR + "sync_SyncDevicePatrolRule_downloadPostDetailTI.do";
    public static final String GET_TASK_BY_TASKIDS_API = SERVER_ADDR + "sync_SyncDailyTask_getDailyTaskTI.do";
    /**
     * Written out in full instead of being built on SERVER_ADDR, so it keeps its own host and path
     * when SERVER_ADDR changes. The same holds for every URL in the class that starts with a
     * scheme literal.
     */
    public static final String GET_JSY_ALL = "https://api.qpi-host.example/rest/goldenHill/getJSYAll";

    public static final String GET_TASK_OVERDIUE = SERVER_ADDR + "rest/checkTaskInfo/getCheckTaskListToPage";
    public static final String CANCEL_DELIVERY_PROCESS = SERVER_ADDR + "rest/questionTaskReportInfo/cancelOperateDeliveryProcess";
    public static final String CANCEL_DELIVERY_CHECK_FINISH = SERVER_ADDR + "rest/buildCheckRecordInfo/cancelHouseCheck";
    public static final String CANCEL_DISPATCH_PROBLEM_PERSON = SERVER_ADDR + "rest/questionTaskReportInfo/cancelDispatchUserToDeliveryHouseInfo";

    public static final String SYNC_GET_OWNE_INFO = SERVER_ADDR + "rest/ownerAuthInfo/getOwnerInfo";

    /**
     * Not final, so its value is read from the field at run time and any class may replace it,
     * unlike the final URLs around it.
     */
    public static String GET_USER_PERMISSION = "https://api.qpi-host.example/base/crmPermission/getUserMenus";

    public static final String SYNC_SYNCPATROLTASK_GETPATROLFILEINFO_TI = SERVER_ADDR + "sync_SyncPatrolTask_getPatrolFileInfoTI.do";
    public static final String SYNC_SYNCTASKFILE_UPLOADPATROLFILEINFORTI = SERVER_ADDR + "sync_SyncPatrolTask_uploadPatrolFileInfoTI.do";
    /**
     * Built on SERVER_WXMANAGE_ADDR, which is set at class initialization, so this line must stay
     * below that field. If it were placed above, the concatenation would read null. The field
     * would then start with the four characters "null" followed by
     * "question/questionnaire/getQuestionnaireById".
     */
    public static final String GET_SATISFY_INFO = SERVER_WXMANAGE_ADDR + "question/questionnaire/getQuestionnaireById";
    public static final String UPLOAD_SATISFY_INFO = SERVER_ADDR + "rest/syncTaskInfo/saveQuestionnaireBuilderAndhandle";

    public static final String GET_CURRENT_CITY = "https://api.qpi-host.example/rest/syncBusinessInfo/findAssetByPcdt";
    public static final String GET_CITY_LIST = "https://api.qpi-host.example/rest/syncBusinessInfo/findCityFromProject";

    public static final String POST_DETAIL_VERSION = "postDetailVersion";


    /** Host of the project-manager and file servers below; -Dqpi.pm.host points it elsewhere (the tests: the server stand-in). */
    public static final String PM_HOST = System.getProperty("qpi.pm.host", "203.0.113.10");
    public static final String PM_ADDRESS = "http://" + PM_HOST + ":5903/ProjectManager/";
    /**
     * PM_ADDRESS and PM_FILE_SERVER are built at class initialization, not compile-time constants,
     * so the URLs built from them are declared after them; declared before, they would read null.
     */
    public static final String UPLOAD_FEEDBACK_QUESTION_URL = PM_ADDRESS + "rest/questionFeedbackInfo/saveTbqQuestionFeedback";
    /**
     * Same host and port as PM_ADDRESS, with the "/filemanager/" path. PM_FILE_SERVLET appends the
     * servlet name just as FILE_UPLOAD_AND_DOWNLOAD_SERVLET does on the https file server, so the
     * two servlet URLs differ only in their base.
     */
    public static final String PM_FILE_SERVER = "http://" + PM_HOST + ":5903/filemanager/";
    public static final String PM_FILE_SERVLET = PM_FILE_SERVER + "FileUploadAndDownloadServlet";
    /**
     * These lines and UPLOAD_FEEDBACK_QUESTION_URL use the .do and rest/ styles on PM_ADDRESS, so
     * they follow qpi.pm.host, not SERVER_ADDR.
     */
    public static final String LOAD_FEEDBACK_REASON_URL = PM_ADDRESS + "sync_QuestionFeedbackInfo_downloadProductModuleNameTI.do";
    public static final String LOAD_FEEDBACK_SYSTEM_URL = PM_ADDRESS + "sync_QuestionFeedbackInfo_downloadSystemModuleNameTI.do";
    public static final String UPLOAD_FEEDBACK_FILE_INFO_URL = PM_ADDRESS + "rest/questionFeedbackInfo/uploadTbqQuestionFeedbackFiles";
    /**
     * From here the feedback endpoints return to SERVER_ADDR. Only the URLs built on PM_ADDRESS or
     * PM_FILE_SERVER move with qpi.pm.host.
     */
    public static final String SYNC_DOWNLOAD_FEEDBACK_RECORD = SERVER_ADDR + "rest/crmTaskInfo/getDetailList";
    public static final String SYNC_DOWNLOAD_FEEDBACK_USERS = SERVER_ADDR + "rest/crmTaskInfo/trackUserList";
    public static final String SYNC_FEEDBACK_CATEGORY_URL = SERVER_ADDR + "rest/crmFeedBackInfo/serviceTypeList";

    public static final String SYNC_FEEDBACK_ORDER_DOWNLOAD_ATTACHMENT = SERVER_ADDR + "rest/crmTaskInfo/getCrmTaskFile";
    public static final String SYNC_FEEDBACK_UPLOAD_ATTACHMENT = SERVER_ADDR + "rest/crmTaskInfo/uploadDealwithFile";
    public static final String SYNC_FEEDBACK_DOWNLOAD_ATTACHMENT = SERVER_ADDR + "rest/crmTaskInfo/getDealwithFile";

    public static final String SYNC_GET_COLLEAGUE_LIST = SERVER_ADDR + "rest/userInfo/getUserJobInfoByUserName";
    public static final String SYNC_UPLOAD_FEEDBACK_ORDER = SERVER_ADDR + "rest/crmTaskInfo/uploadCrmRecord";
    public static final String SYNC_MAINTAIN_USER_CONDITION = SERVER_ADDR + "page/ebei/sync_SyncMaintainTask_downloadWarningLevelTI.do";
    public static final String SYNC_DOWNLOAD_SYSTEM_SETTING_URL = SERVER_ADDR + "sync_SyncDailyTask_getSystemSettingTI.do";
    public static final String SYNC_MAINTAIN_USERS = SERVER_ADDR + "page/ebei/sync_SyncMaintainTask_downloadMaintainUserTI.do";
    public static final String SYNC_UPLOAD_UPDATE_MAINTAIN_ORDER = SERVER_ADDR + "page/ebei/sync_SyncMaintainTask_uploadMtainUsersInfoTI.do";


    /**
     * Daily-task endpoints, all sync_SyncDailyTask_*TI.do actions on SERVER_ADDR.
     */
    public static final String GET_QPI_INFO_LIST_API = SERVER_ADDR + "sync_SyncDailyTask_getQpiListTI.do";
    public static final String GET_USER_TASK_API = SERVER_ADDR + "sync_SyncDailyTask_getDailyTaskListTI.do";
    public static final String GET_USER_TASK_COUNT_API = SERVER_ADDR + "sync_SyncDailyTask_getQpiTaskCountTI.do";
    public static final String GET_RELATION_USERS_BY_USER_ACCOUNT_API = SERVER_ADDR + "sync_SyncDailyTask_getRelationUsersTI.do";
    public static final String UPDATE_USER_TASK_API = SERVER_ADDR + "sync_SyncDailyTask_updateTaskStatuTI.do";
    public static final String UPDATE_RECTIFICATION_TASK_API = SERVER_ADDR + "sync_SyncDailyTask_uploadRecordTI.do";
    public static final String UP_CLIENT_TASK_API = SERVER_ADDR + "sync_SyncDailyTask_uploadClientTaskNewTI.do";
    public static final String UP_PROJECT_NAME_API = SERVER_ADDR + "sync_SyncDailyTask_getProjectListTI.do";
    public static final String GET_QPI_SUB_STANDARD_URL = SERVER_ADDR + "sync_SyncDailyTask_getQualityPerIndFieldListTI.do";
    public static final String GET_TASK_BY_ID = SERVER_ADDR + "rest/checkTaskInfo/getCheckTaskDetailByID";
    public static final String GET_TASK_DIRECTOR = SERVER_ADDR + "rest/checkTaskInfo/getDirectorByCheckTaskId";

    public static final String SYNC_UPDATE_CHECK_POINT_BEACON_URL = SERVER_ADDR + "sync_SyncDailyTask_updateCheckPointBeaconTI.do";
    public static final String SYNC_UPDATE_PROJECT_BEACON_URL = SERVER_ADDR + "sync_SyncDailyTask_updateProjectBeaconTI.do";

    public static final String DOWNLOAD_KNOWLEDGE_BASE = SERVER_ADDR + "sync_SyncDevicePatrolRule_downloadKnowTI.do";
    public static final String QPI_CODE_EXTRA = "QPI_CODE_EXTRA";
    public static final String DOWNLOAD_INSPECT_DEVICE_FILE_PATH = SERVER_ADDR + "sync_SyncDevicePatrolRule_downloadDeviceInfoFilePathTI.do";
    public static final String DOWNLOAD_FAULT_CODE = SERVER_ADDR + "sync_SyncDevicePatrolRule_downloadReasonTI.do";
    public static final String GET_LATEST_VERSION_API = SERVER_ADDR + "sync_SyncDailyTask_getLatestVersionTI.do";
    public static final String UPLOAD_FILE_BREAK_POINT_API = SERVER_ADDR + "sync_SyncDailyTask_uploadFileInfoTI.do";
    public static final String GET_TASK_DETAIL_LIST_API = SERVER_ADDR + "sync_SyncDailyTask_getTaskDetailListTI.do";
    public static final String DOWNLOAD_SAFE_DEVICE_FILE_PATH = SERVER_ADDR + "sync_SyncDevicePatrolRule_downloadSafeDeviceInfoFilePathTI.do";
    public static final String SYNC_MAINTENANCE_UPLOAD_COORDINATE = SERVER_ADDR + "sync_SyncCommonData_uploadUserCoordinateTI.do";


    public static final String SYNC_GET_HOSEINFOS_BY_UNJOINEDCHECKTASK = SERVER_ADDR + "rest/houseInfo/getHouseInfosByUnjoinedCheckTask";
    public static final String SYNC_GET_HOSEINFOS_ALLROOMINFO = SERVER_ADDR + "rest/houseInfo/getAllRoomInfo";

    public static final String DOWN_FILE_INFO_BREAK_POINT_API = SERVER_ADDR + "sync_SyncDailyTask_getFileInfoTI.do";

    public static final String UPLOAD_TERMINAL_WARNING_URL = SERVER_ADDR + "sync_SyncDailyTask_terminalWarningTI.do";
    public static final String GET_QPI_INFO_COUNT_API = SERVER_ADDR + "sync_SyncDailyTask_getQpiCountTI.do";

    /**
     * A full URL under a community path, not under SERVER_ADDR.
     */
    public static final String GET_SMS_CODE = "https://api.qpi-host.example/community/ownerAuthInfo/getSmsCode";
    public static final String VALID_WEICHAT_TOKEN = SERVER_ADDR + "rest/ownerAuthInfo/scanWXOwnerCode";
    public static final String BIND_WEICHAT_USER = SERVER_ADDR + "rest/houseInfo/ownerAuthByCode";


    /**************************************设备信息升级*********************************/
    public static final String DEFAULT_VERSION = "20120408000000000";
    /**
     * Key names for device-data versions. DEFAULT_VERSION just above is a 17-digit value, not a
     * key. Compared as strings, digit strings only order like numbers when their lengths match.
     */
    public static final String SYNC_DEVICELEVEL_VERSION = "deviceLevelVersion";
    public static final String SYNC_BRAND_VERSION = "brandVersion";
    public static final String SYNC_CITY_VERSION = "cityVersion";
    public static final String SYNC_SYNCMAINTENANCE_UPLOADDEVICEINFONEWTI = SERVER_ADDR + "sync_SyncMaintenance_uploadDeviceInfoNewTI.do";
    public static final String SYNC_SYNCMAINTENANCE_UPLOADDEVICECONTROLFILEINFOTI = SERVER_ADDR + "sync_SyncMaintenance_uploadDeviceControlFileInfoTI.do";
    public static final String SYNC_SYNCMAINTENANCE_DOWNLOADDEVICELEVELLISTTI = SERVER_ADDR + "sync_SyncMaintenance_downloadDeviceLevelListTI.do";
    public static final String SYNC_SYNCMAINTENANCE_DOWNLOADDEVICETYPELISTTI = SERVER_ADDR + "sync_SyncMaintenance_downloadDeviceTypeListTI.do";
    //下载旧设备信息
    public static final String SYNC_DOWN_DEVICE_INFO_BY_ID_URL = SERVER_ADDR + "sync_SyncDevice_getMaintainDeviceTI.do";
    //上传新设备信息
    public static final String SYNC_UPLOAD_NEW_EQUIPMENT_RECORD = SERVER_ADDR + "sync_SyncDevicePatrolRule_uploadDeviceCheckRecordTI.do";
    //上传关联设备信息
    public static final String SYNC_SYNCMAINTENANCE_UPLOADRELADEVICETI = SERVER_ADDR + "sync_SyncMaintenance_uploadRelaDeviceTI.do";

    /**
     * Device binding endpoints, all sync_SyncDevice_ actions on SERVER_ADDR.
     */
    public static final String MAC_AUTHORIZE_APPLY = SERVER_ADDR + "sync_SyncDevice_uploadDeviceTI.do";
    public static final String CHECK_BANCODE_STATUS = SERVER_ADDR + "sync_SyncDevice_checkBandingCodeTI.do";
    public static final String GET_MAC_AUTHORIZE_STATUS = SERVER_ADDR + "sync_SyncDevice_checkMacAddrTI.do";
    public static final String DISMISS_BANCODE = SERVER_ADDR + "sync_SyncDevice_relieveDeviceTI.do";


    /**
     * Not final, so it can be reassigned at run time. Its value "barcoderesult" is a different key
     * from BANCODE, which holds "banCode".
     */
    public static String BAN_CODE_RESULT = "barcoderesult";

    /***********************************巡更*********************************************************/
    public static final String UPLOAD_PATROL_RECORD = "https://api.qpi-host.example/patrol/pt/patrolDoneOffLine";
    /***********************************工单***********************************************************/
    public static final String GET_PROBLEM_CALL_RECORD = SERVER_ADDR + "rest/crmCallRecordInfo/getRecordFileById";


    /**
     * 位置打卡同步
     ***/
    public static final String SYNC_SYNCBASICDATA_UPLOADLOCATIONTI = SERVER_ADDR + "sync_SyncBasicData_uploadLocationTI.do";


    /**
     * Location extras whose values equal their names.
     */
    public static final String QPI_LOCATION_DETAIL = "QPI_LOCATION_DETAIL";
    public static final String QPI_LOCATION_IDS = "QPI_LOCATION_IDS";
    public static final String QPI_LOCATION_NAME = "QPI_LOCATION_NAME";
    public static final String QPI_LOCATION_SCAN_TIME = "QPI_LOCATION_SCAN_TIME";


    /*****************************QPI质量评价标准*************************************************************/
    public static final String QPI_POSITION_LOCATION_VERSION = "qpiJobLocationVersion";

    /**
     * The three ISCREATE_* values differ in form: "ISCREATECRM" and "ISCREATECOMPLAINT" have no
     * underscore, while "ISCREATE_CONSULT" has one. A value typed from the field name may not
     * match, so code should use the fields.
     */
    public static final String ISCREATE_CRM = "ISCREATECRM";

    public static final String ISCREATE_COMPLAINT = "ISCREATECOMPLAINT";
    public static final String ISCREATE_CONSULT = "ISCREATE_CONSULT";

    /*****************************QPI标准质量评价任务*************************************************************/
    public static final int QPI_TASK_VALIDATE_SUCCESSFULLY = 73;
    /**
     * QPI_TASK_VALIDATE_SUCCESSFULLY is 73 and this is 74. QPI_VALIDATE_FAILED and
     * QPI_VALIDATE_SUCCESSFULLY further down are 71 and 72, so task and non-task validation
     * results are distinct codes.
     */
    public static final int QPI_TASK_VALIDATE_FAILED = 74;

    public static final String REQUEST_LOGIN_ACTION = "torbetro.yongsheng.com.REQUEST_LOGIN_ACTION";
    public static final String REQUEST_AUTHORIZED_ACTION = "torbetro.yongsheng.com.REQUEST_AUTHORIZED_ACTION";


    public static final String AUTHORIZED_LOCATION_VERSION = "14";
    public static final String AUTHORIZED_PROJECT_VERSION = "13";
    /**
     * String result codes. "404" here is a String, while LOGIN_USER_NOT_FOUND further down is the
     * int 404, so the two never compare equal even though the digits match.
     */
    public static final String FILE_NOT_FOUND = "404";
    public static final String FILE_UNLOCK_SUCCESSFULLY = "200";
    public static final String FILE_UNLOCK_FAILED = "500";
    /**
     * An int code, separate from the string codes "404", "200" and "500" just above.
     */
    public static final int REQUEST_QR_CODE = 409;
    public static final String ROOM_PART_ID = "roomPartId";
    public static final String QPI_PROJECT_ID_EXTRA = "QPI_PROJECT_ID_EXTRA";


    /************************************复杂问题列表   问题处理状态  质检问题*******************************************/
    public static final String PROBLEM_STATUS = "PROBLEM STATUS";
    /**
     * Problem status codes, whose values do not follow declaration order: CLOSED is "4", SOLVING
     * "5" and UNDEAL "6", while UNVIEW is "-1", below the rest. PROBLEM_UNDISPATCH near the end of
     * the class also holds "0", the same as PROBLEM_UNCHECK.
     */
    public static final String PROBLEM_UNCHECK = "0";
    public static final String PROBLEM_UNSOLVE = "1";
    public static final String PROBLEM_REPAIR = "2";
    public static final String PROBLEM_SOLVED = "3";
    public static final String PROBLEM_UNDEAL = "6";
    public static final String PROBLEM_CLOSED = "4";
    public static final String PROBLEM_SOLVING = "5";
    public static final String PROBLEM_UNVIEW = "-1";
    public static final String PROBLEM_TYPE_RESULT = "PROBLEM TYPE RESULT";
    public static final String PROBLEM_ID = "PROBLEM ID";
    public static final String PROBLEM_DETAIL_ID = "PROBLEM DETAIL ID";

    public static final String PROBLEM = "PROBLEM";

    /**
     * 是否同步
     **/
    public static final String IS_SYNC = "1";
    /**
     * Sync flags: "1" for synced and "0" for not synced. DO_NOT_SYNC ("2") and TEMP_NOT_SYNC ("4")
     * near the end extend the same digits, and TEMP_NOT_SYNC shares "4" with TEMP_NEW_TASK.
     */
    public static final String IS_NOT_SYNC = "0";

    /**
     * 任务进度
     */
    public static final String COMPLETE = "3";
    /**
     * COMPLETE "3" and OVERDUE "4" use the same digits as other code sets here, such as
     * APARTMENT_STATUS_ACCEPT and PROBLEM_CLOSED. They too only mean something with their own
     * field.
     */
    public static final String OVERDUE = "4";

    /**
     * ANFANG_PROBLEM and HECHA_PROBLEM are "1" and "0", a pair separate from ORDER_FROM_ANFANG
     * ("5") near the end of the class.
     */
    public static final String ANFANG_PROBLEM = "1";
    public static final String HECHA_PROBLEM = "0";
    public static final String INSPECT_ACCOUNT = "inspector_account";
    public static final String MAINTAIN_ACCOUNT = "repair_account";
    public static final String FEEDBACK_ACCOUNT = "support_account";
    public static final String PROBLEM_NO_REPEAT_FLAG = "0";
    public static final String PROBLEM_REPEAT_FLAG = "1";
    /**
     * A fixed project id stored as a string. It is a value, unlike PROJECT_ID above, which is the
     * key "projectId".
     */
    public static final String FEEDBACK_PROJECT_ID = "428";

    /**
     * Int flags, unlike IS_SYNC and IS_NOT_SYNC, which are strings. IS_UPDATED_TASK near the end
     * is a key string, not this flag.
     */
    public static final int IS_NOT_UPDATED = 0;
    public static final int IS_UPDATED = 1;

    public static final boolean IS_QPI_SELECT_PROJECT_PROPERTY = true;


    public static final String TASK = "task";


    public static final String KNOWLEDGE_BASE_VERSION = "knowledgeBaseVersion";
    /*****************************问题巡更任务*****************************************************************/
    public static final String QPI_TASK_RECORD_EXTRA_NAME = "QPI TASK RECORD EXTRA NAME";
    /**
     * Intent extra names in this block have spaces in their values. An extra put with the field
     * and read back with a literal built from the field name would miss.
     */
    public static final String QPI_TASK_EXTRA_NAME = "QPI TASK EXTRA NAME";
    public static final String QPI_TASK_ATTACHMENT_EXTRA_NAME = "QPI TASK ATTACHMENT EXTRA NAME";
    public static final String QPI_TASK_DETAIL_EXTRA_NAME = "QPI TASK DETAIL EXTRA NAME";
    public static final String QPI_MISSION_EXTRA_NAME = "QPI MISSION EXTRA NAME";
    public static final String QPI_MISSION_DETAIL_EXTRA_NAME = "QPI MISSION DETAIL EXTRA NAME";

    /*****************************公司任务*************************************************************/
    public static final String COMPANY_TASK_ID_EXTRA_NAME = "COMPANY TASK ID EXTRA NAME";
    public static final String COMPANY_TASK_QPI_ID_EXTRA_NAME = "COMPANY TASK QPI ID EXTRA NAME";
    public static final String COMPANY_TASK_QPI_INFO_EXTRA_NAME = "COMPANY TASK QPI INFO EXTRA NAME";
    public static final String COMPANY_TASK_RECORD_TYPE_EXTRA_NAME = "COMPANY TASK RECORD TYPE EXTRA NAME";
    /**
     * The field name has TAYPE but the value reads TYPE. Lookups match the value, so the field is
     * what sender and receiver must share.
     */
    public static final String COMPANY_QPI_PERSON_TASK_TAYPE_EXTRA_NAME = "COMPANY QPI PERSON TASK TYPE EXTRA NAME";
    public static final String COMPANY_TASK_SHOULD_SHOW_MENU_EXTRA_NAME = "COMPANY TASK SHOULD SHOW MENU EXTRA NAME";
    public static final String COMPANY_TASK_SHOULD_SELECT_DRAFT_EXTRA_NAME = "COMPANY TASK SHOULD SELECT DRAFT EXTRA NAME";
    public static final String COMPANY_TASK_SHOULD_SHOW_BOTTOM_MENU = "COMPANY_TASK_SHOULD_SHOW_BOTTOM_MENU";
    public static final String QPI_LAST_SELECTED_PROBLEM = "QPI_LAST_SELECTED_PROBLEM";
    public static final String PROBLEM_CAN_OPERATE = "PROBLEM_CAN_OPERATE";

    public static final String IS_FIT_STATUS_BAR = "IS_FIT_STATUS_BAR";

    public static final String QPI_TASK_START_TIME = "QPI TASK START TIME";
    public static final String TEMP_TASK_ATTACHMENT_EXTRA_NAME = "TEMP_TASK_ATTACHMENT_EXTRA_NAME";
    /**
     * The value leaves out the QPI prefix of the field name, and the next two values add an ID
     * that their field names lack. Extras are matched on the value, so code must use these fields
     * rather than retype them.
     */
    public static final String QPI_PROJECT_SELECTION_TYPE_EXTRA_NAME = "PROJECT SELECTION TYPE EXTRA NAME";
    public static final String QPI_PROJECT_LIST_EXTRA_NAME = "QPI PROJECT LIST ID EXTRA NAME";
    public static final String QPI_SELECTED_PROJECT_LIST_EXTRA_NAME = "QPI SELECTED PROJECT LIST ID EXTRA NAME";
    public static final String QPI_SELECTED_POSITION_EXTRA_NAME = "QPI_SELECTED_POSITION_EXTRA_NAME";
    public static final String QPI_SELECTED_PROBLEM_TYPE_EXTRA_NAME = "QPI_SELECTED_PROBLEM_TYPE_EXTRA_NAME";

    /**************************日常巡查记录*********************************************************************/
    public static final int DO_HAS_RECORD_UPLOAD = 1;
    public static final int DO_NOT_HAS_RECORD_UPLOAD = 0;
    // 分割符
    public static final String SEPARATER = "/";
    /**
     * An int with value 3, in a different family from PUBLIC_AREA_OTHER (1), PUBLIC_AREA_PROJECT
     * (2) and NOT_PUBLIC_AREA (0) further down; 3 is none of those.
     */
    public static final int PUBLIC_AREA_1 = 3;
    public static final int COMPANY_TASK = 1;
    /**
     * COMPANY_TASK and QPI_TASK are type codes 1 and 0. COMPANY_TASK_INDEX is -1, outside the
     * 0-based range of the list indices around it.
     */
    public static final int COMPANY_TASK_INDEX = -1;
    public static final int QPI_TASK = 0;
    /**
     * List index constants spread over this and later blocks: PENDING 0, DRAFT 1, DONE 2, ALL 3,
     * PROBLEM_TRACE 4, QPI_LIST 5, CLOSED 6, MAP_TODO 7, EXPECTED 8, COMPANY_PENDING 9,
     * COMPANY_ALL 10, MAP_DONE and PENDING_CORRECTIVE both 11, DONE_REPAIR_OTHER 12, DISPOSE_ORDER
     * 13, TASK_SEND_OUT 14. Because two of them share 11, they cannot both be case labels in one
     * switch.
     */
    public static final int QPI_LIST_INDEX = 5;
    public static final int PENDING_TASK_INDEX = 0;
    public static final int DRAFT_INDEX = 1;
    public static final boolean DRAFT_SHOULD_SHOW_QPI_ARROW = true;
    public static final int ALL_TASK_INDEX = 3;
    /**
     * Sync reminder codes 81 to 83. UPLOAD_TASK_SYNC_REMIND (81) is declared after the other two.
     */
    public static final int DOWN_TASK_SYNC_REMIND = 82;
    public static final int DOWN_TASK_DETAIL_SYNC_REMIND = 83;
    /**
     * Zero, so a loop bounded by i < SYNC_RETRY_COUNT from i = 0 runs no iterations.
     */
    public static final int SYNC_RETRY_COUNT = 0;
    public static final int UPLOAD_TASK_SYNC_REMIND = 81;


    public static final String OVS_STANDARD_COMPANY_TASK = "1";
    public static final String OVS_STANDARD_COMMON_TASK = "0";


    public static final int COMPANY_PENDING_TASK_INDEX = 9;
    public static final int COMPANY_ALL_TASK_INDEX = 10;
    public static final int MAP_TODO_INDEX = 7;
    public static final int MAP_DONE_INDEX = 11;

    /**
     * Equal to MAP_DONE_INDEX above, so a value of 11 cannot tell the two apart.
     */
    public static final int PENDING_CORRECTIVE_TASK_INDEX = 11;
    public static final int EXPECTED_TASK_INDEX = 8;
    public static final int TASK_SEND_OUT_INDEX = 14;
    public static final int DONE_REPAIR_OTHER_INDEX = 12;
    public static final int DISPOSE_ORDER_INDEX = 13;
    public static final int CLOSED_TASK_INDEX = 6;
    public static final int PROBLEM_TRACE_INDEX = 4;

    /**************************发任务，问题列表和考勤记录选择筛选类型*******************************************************************/
    public static final int INSTALL_NEW_SYSTEM = 51;
    /**
     * An action string with spaces. See ACTION_FROM_WEB for how actions are matched.
     */
    public static final String CLOSE_RIGHT_BAR_BROADCAST_ACTION = "torbetro.yongsheng.com.CLOSE RIGHT BAR BROADCAST ACTION";
    public static final String DO_SYNC_ACTION = "torbetro.yongsheng.com.DO SYNC ACTION";


    /**
     * Filter type ids NO_FILTER 17, MAJOR 18, PROJECT 19, CATEGORY 20, RATE 21, MONTH 22, PEOPLE
     * 23, SOURCE 24, PROPERTY 25, FOLLOW_UP 42, DISTRIBUTION 43 and REGION 44 are all distinct
     * from each other. However, 42 to 44 equal DOWNLOAD_PATROLRECORD, DOWNLOAD_ATTACHMENT and
     * DOWNLOAD_QPI, so the two families cannot be told apart if they pass through one switch.
     */
    public static final int CATEGORY_FILTER = 20;
    public static final int DISTRIBUTION_FILTER = 43;
    public static final int FOLLOW_UP_FILTER = 42;
    public static final int REGION_FILTER = 44;
    public static final int SOURCE_FILTER = 24;
    public static final int PROPERTY_FILTER = 25;
    public static final int MONTH_FILTER = 22;
    public static final int PEOPLE_FILTER = 23;


    public static final String IS_TITLE_BACK_VISIBLE = "IS_TITLE_BACK_VISIBLE";
    /**
     * Time-out flags "0" and "1", separate from TASK_TIME_OUT_STATUS_* further down, which reuse
     * "0" to "2".
     */
    public static final String IS_NOT_TIME_OUT = "0";
    public static final String IS_TIME_OUT = "1";


    public final static String ROLE_CUSTOM_CENTER = "eg_custom_center";

    /**************************用户登录缓存数据*******************************************************************/
    public static final String AUTO_LOGIN_STATUS = "autoLoginStatus";
    public static final String CLIENT_TOKEN = "client_token";
    public static final String NEW_CLIENT_TOKEN = "new_client_token";
    public static final String USER_ID = "userId";// JSON
    public static final String USER_PASSWORD = "password";
    public static final String USER_NAME = "userName";// JSON
    public static final String USER_ROLE = "userRole";// JSON
    public static final String SYNC_DATE = "syncDate";
    public static final String USER_ACCOUNT = "userAccount";// JSON
    public static final String APP_ID = "appId";// JSON

    /**
     * Upload and download result codes use the same digits: "0" success, "1" parameter error, "2"
     * file id error, "3" file id missing, "5" other. "4" belongs to UPLOAD_FILE_UN and
     * DOWNLOAD_FILE_UN near the end of the class, so the values run from 0 to 5.
     */
    public static final String UPLOAD_PARAMETER_ERROR = "1";
    public static final String UPLOAD_FILEID_ERROR = "2";
    public static final String UPLOAD_FILEID_UNEXIST = "3";
    public static final String UPLOAD_OTHER_ERROR = "5";
    public static final String DOWNLOAD_PARAMETER_ERROR = "1";
    public static final String DOWNLOAD_FILEID_ERROR = "2";
    public static final String DOWNLOAD_FILEID_UNEXIST = "3";
    public static final String DOWNLOAD_OTHER_ERROR = "5";
    public static final String DOWNLOAD_SUCCESS = "0";
    public static final String UPLOAD_SUCCESS = "0";


    public static final String SORT_NUM = "sortNum";
    public static final String PROBLEM_TYPE_DISPLAY_TEXT = "PROBLEM_TYPE_DISPLAY_TEXT";
    public static final String PROBLEM_TYPE = "PROBLEM_TYPE";
    /**
     * Numbered filter keys FILTER1 to FILTER9. The number is part of the string, so FILTER10 would
     * be a new, distinct key.
     */
    public static final String PROBLEM_TYPE_FILTER1 = "FILTER1";
    public static final String PROBLEM_TYPE_FILTER2 = "FILTER2";
    public static final String PROBLEM_TYPE_FILTER3 = "FILTER3";
    public static final String PROBLEM_TYPE_FILTER4 = "FILTER4";
    public static final String PROBLEM_TYPE_FILTER5 = "FILTER5";
    public static final String PROBLEM_TYPE_FILTER6 = "FILTER6";
    public static final String PROBLEM_TYPE_FILTER7 = "FILTER7";
    public static final String PROBLEM_TYPE_FILTER8 = "FILTER8";
    public static final String PROBLEM_TYPE_FILTER9 = "FILTER9";

    public static final String PROBLEM_CATEGORY = "PROBLEM_CATEGORY";
    /**
     * Category codes repeat: CONTRACTOR and ADVANCE are both "1", and POST and VACANT are both
     * "11". A category read back as "1" or "11" cannot say which of the pair was meant, and a
     * string switch cannot list both members of a pair as cases. "7", "8" and "12" have no
     * constant.
     */
    public static final String PROBLEM_CATEGORY_CONTRACTOR = "1";//承包商
    public static final String PROBLEM_CATEGORY_INTERNAL = "2";//内部
    public static final String PROBLEM_CATEGORY_DELIVERY = "3";//交房
    public static final String PROBLEM_CATEGORY_PUBLIC = "4";//公区
    public static final String PROBLEM_CATEGORY_DAILY = "5";//日常巡检
    public static final String PROBLEM_CATEGORY_COMPLAINT = "6";//投诉
    public static final String PROBLEM_CATEGORY_PRAISE = "10";//表扬
    public static final String PROBLEM_CATEGORY_POST = "11";
    public static final String PROBLEM_CATEGORY_VACANT = "11";
    public static final String PROBLEM_CATEGORY_HOUSE_REPAIR = "13";//房屋维修
    public static final String PROBLEM_CATEGORY_ADVANCE = "1";
    public static final String PROBLEM_CATEGORY_CONSULATE = "9";
    /**
     * Pause states "0" to "4" in declaration order.
     */
    public static final String PROBLEM_PAUSE_STATUS_UNPAUSE = "0";
    public static final String PROBLEM_PAUSE_STATUS_APPLY = "1";
    public static final String PROBLEM_PAUSE_STATUS_PAUSED = "2";
    public static final String PROBLEM_PAUSE_STATUS_CANCLE = "3";
    public static final String PROBLEM_PAUSE_STATUS_ACTIVITY = "4";

    /**
     * Close states "0" to "3". CLOSE_STATUS_* further down holds the same four values, so a value
     * stored through one set reads back as a member of the other.
     */
    public static final String PROBLEM_CLOSE_STATUS_UNCLOSE = "0";
    public static final String PROBLEM_CLOSE_STATUS_APPLY = "1";
    public static final String PROBLEM_CLOSE_STATUS_CLOSED = "2";
    public static final String PROBLEM_CLOSE_STATUS_UNNORMAL_CLOSED = "3";

    /**
     * Same value as BI_PROJECT_VERSION; see there.
     */
    public static final String SYNC_PATROL_PROJECT_VERSION = "projectVersion";

    /**
     * Public-area kinds 0 to 2. PUBLIC_AREA_1 above (3) is outside this run.
     */
    public static final int PUBLIC_AREA_OTHER = 1;
    public static final int PUBLIC_AREA_PROJECT = 2;
    public static final int NOT_PUBLIC_AREA = 0;


    public static final String APP_NAME_CODE = "yongshengcrm";


    public static final String SIGN_ADDRESS = "sign_address";
    public static final String SIGN_IN = "sign_in";
    /**
     * Version ids "1", "9" and "2" from the 1 to 27 run described at ACTION_VERSION.
     */
    public final static String QPI_VERSION = "1";
    public final static String QPI_STANDARD_VERSION = "9";
    public final static String MISSION_VERSION = "2";
    /**
     * Names the same action as SYNC_DICTIONARY_DETAIL but adds the "page/ebei/" prefix, so the two
     * URLs differ as strings.
     */
    public final static String SYNC_MAINTAIN_SATISFACTION = SERVER_ADDR + "page/ebei/sync_SyncCommonData_getDictDetailInfoTI.do";


    public static final String GET_DELIVERY_PROCESS_DETAIL = SERVER_ADDR + "rest/checkAppoint/getWaitMeProcessOnlineDetail";
    public static final String SAVE_DELIVERY_PENDING_PROCESS = SERVER_ADDR + "rest/checkAppoint/saveAppointmentAuthTypeOnline";
    public static final String GET_DELIVERY_PENDING_PROCESS = SERVER_ADDR + "rest/checkAppoint/getWaitMeProcessOnlineGroup";
    public static final String UPADTE_ONLINE_HOUSE_INFO = SERVER_ADDR + "rest/checkAppoint/saveMediaListener";


    public final static String PERMISSION = "permission";
    public final static String TASK_RECEIVE_TYPES = "taskReceiveTypes";

    /**
     * Login endpoints are absolute URLs under an auth path, not SERVER_ADDR, so changes to
     * SERVER_ADDR do not affect them.
     */
    public static final String LOGIN_API_NB = "https://api.qpi-host.example/auth/login/internalLogin";
    public static final String LOGIN_API_XH = "https://api.qpi-host.example/auth/login/padLogin";
    public static final String LOGIN_API_CODE = "https://api.qpi-host.example/auth/login/smsCodeLogin";
    public static final String LOGIN_API_UPDATE = "https://api.qpi-host.example/auth/login/verifylogin";

    /**
     * A key name, unlike CATE_VERSION on the next line, which is a numeric id.
     */
    public final static String CATE_PROJECT_VERSION = "cateProjectVersion";//从服务端获取的服务类别升级id
    public final static String CATE_VERSION = "7";//从服务端获取的服务类别升级id
    public static final String DEFINITION_VERSION = "6";
    public static final String ROUND_TASK_VERSION = "5";
    public static final String REPAIR_ORDER_VERSION = "4";

    public final static String EQUIPMENT_VERSION = "10";
    public final static String EQUIPMENT_TASK_VERSION = "11";//从服务端获取的设备任务升级id
    public final static String EQUIPADDR_RULE_VERSION = "12";//从服务端获取的设备巡检地址升级id
    public final static String EQUIPMENT_AUTHORIZED_PROJECT_VERSION = "19";
    public final static String EQUIP_ROUTEADDR_VERSION = "18";//从服务端获取的设备巡检地址升级id
    public final static String QPI_TASK_DONE_VERSION = "24";
    public final static String QPI_TASK_OVERDUE_VERSION = "25";
    public final static String QPI_TASK_PROBLEM_TRACK_VERSON = "26";
    /**
     * Holds its own name rather than a number, so it is a key, not one of the 1 to 27 ids around
     * it.
     */
    public final static String QPI_TASK_PROBLEM_TRACK_FOR_PAIFA_VERSON = "QPI_TASK_PROBLEM_TRACK_FOR_PAIFA_VERSON";
    public static final String EQUIP_DEVICE_INFO_VERSION = "equipDeviceInfoVersion";//从服务端获取的设备信息升级id
    /**
     * Data-management keys in snake_case.
     */
    public static final String DATA_MANAGE_CRM_TASKS = "data_manage_crm_tasks";
    public static final String DATA_MANAGE_INSPECT_DAILY = "data_manage_inspect_daily";
    public static final String DATA_MANAGE_INSPECT_ADVANCE = "data_manage_inspect_advance";
    public static final String DATA_MANAGE_INSPECT_DELIVERY = "data_manage_inspect_delivery";
    public static final String DATA_MANAGE_INSPECT_INTERNAL = "data_manage_inspect_internal";
    public static final String DATA_MANAGE_BASE_INFO = "data_manage_base_info";

    /**
     * A prefix. Appending a suffix to it gives keys that start with "self_modified_".
     */
    public static final String MODIFIED_ = "self_modified_";
    /**
     * Hex codes: 0x46 is 70, and 0xf1f to 0xf22 are 3871 to 3874. They fill a gap in the decimal
     * 38xx codes, between BI_SYNC_COMPLETE (3870) and BI_LOAD_PROJECT_FROM_SERVER (3877). Across
     * this class, no two of the codes from 3841 to 3923 are equal.
     */
    public static final int AUTHORIZED_SERVER_FAILED = 0x46;
    public static final int AUTHORIZED_RESULT_OK = 0xf1f;
    public static final int AUTHORIZED_RESULT_FAILED = 0xf20;
    public static final int AUTHORIZED_RESULT_SERVER_FAILED = 0xf21;
    public static final int AUTHORIZED_RESULT_OTHER_ERROR = 0xf22;
    /**
     * 0xf17 to 0xf19 are 3863 to 3865, between LATEST_VERSION (3862) and
     * BI_SUBMIT_APARTMENT_TO_SERVER (3866).
     */
    public static final int CANCEL_AUTHORIZE_SUCCESS = 0xf17;
    public static final int CANCEL_AUTHORIZE_FAIL = 0xf18;
    public static final int CANCEL_AUTHORIZE_SERVER_FAILED = 0xf19;

    public static final String SYNC_UPLOAD_EQUIPSOUTE_FILE_INFOR = SERVER_ADDR + "sync_SyncDevicePatrol_uploadRouteAttInfoTI.do";
    /**
     * The same string as SYNC_UPLOAD_INSPECT_ROAD_RECORD a few lines below.
     */
    public static final String SYNC_UPLOAD_INSPECT_STATE_URL = SERVER_ADDR + "sync_SyncDevicePatrolRule_uploadRoadRecordTI.do";
    public static final String SYNC_UPLOAD_INSPECT_TASK_STATE = SERVER_ADDR + "sync_SyncDevicePatrolRule_uploadTaskStateTI.do";


    public static final String SYNC_UPLOAD_INSPECT_TASK_RECORD = SERVER_ADDR + "sync_SyncDevicePatrolRule_uploadTaskRalayRecordTI.do";
    public static final String SYNC_UPLOAD_INSPECTTASK_FILE_INFOR = SERVER_ADDR + "sync_SyncDevicePatrolRule_uploadRecordFileInfoTI.do";


    public static final String SYNC_UPLOAD_INSPECT_ROAD_RECORD = SERVER_ADDR + "sync_SyncDevicePatrolRule_uploadRoadRecordTI.do";
    public static final String SYNC_UPLOAD_INSPECTSOUTE_FILE_INFOR = SERVER_ADDR + "sync_SyncDevicePatrolRule_uploadTaskFileInfoTI.do";


    public static final String SYNC_UPLOAD_EQUIPMENT_FILE_INFOR = SERVER_ADDR + "sync_SyncDevicePatrol_uploadDevicePatrolFileInfoTI.do";

    public static final String FILE_CREATE_TIME = "fileCreatedTime";

    public static final String SYNC_DOWN_ROUTE_ADDR_INFO_BY_ID_URL = SERVER_ADDR + "sync_SyncBasicData_downloadPartrolAddressInfoByIdTI.do";
    public static final String SYNC_DOWN_ROUTE_ADDR_INFO_LIST_URL = SERVER_ADDR + "sync_SyncBasicData_downloadPartrolAddressInfoListTI.do";

    public final static String MACHINE_ROOM_VERSION = "machineRoomVersion";
    public final static String FAULT_CODE_VERSION = "faultCodeVersion";
    public static final String GET_ARM_ID = "https://api.qpi-host.example/rest/syncBusinessInfo/queryArmIdByCrmId";
    public final static String SYNC_MAINTAIN_FLOW = SERVER_ADDR + "page/ebei/sync_SyncMaintainTask_downloadMaintainFlowTI.do";

    public static final String SYNC_MAINTAIN_CATE = SERVER_ADDR + "page/ebei/sync_SyncMaintainTask_downloadMaintainCateTI.do";
    public static final String SYNC_MAINTAIN_ACTION = SERVER_ADDR + "page/ebei/sync_SyncMaintainTask_downloadMaintainActionTI.do";
    public static final String SYNC_MAINTAIN_SERVICE = SERVER_ADDR + "page/ebei/sync_SyncMaintainTask_downloadMaintainServiceCateInfoTI.do";
    public static final String SYNC_MAINTAIN_CATE_PROJECT = SERVER_ADDR + "page/ebei/sync_SyncMaintainTask_downloadMaintainProjectCateTI.do";


    /**
     * Sync progress codes 3854 to 3856. BI_SYNC_COMPLETE (3870) and BI_SYNC_SUBMIT_FAILED (3867)
     * are declared further down.
     */
    public static final int BI_SYNC_BEGIN = 3854;
    public static final int BI_SYNC_FAILED = 3855;
    public static final int BI_SYNC_SEVER_OR_NETWORK_FAILED = 3856;
    public static final boolean IS_SHOW_CRM_CLOSE_SOLUTION = false;
    public final static String APP_STYLE = "APP_STYLE";
    public static final String APP_STYLE_TAB = "APP_STYLE_TAB";
    /**
     * APP_STYLE_DEFAULT and APP_STYLE_OLD hold the same string. A style left at the default
     * compares equal to the old style, and a switch cannot list both.
     */
    public static final String APP_STYLE_DEFAULT = "APP_STYLE_OLD";
    public static final String APP_STYLE_OLD = "APP_STYLE_OLD";

    public final static String GET_MY_2018 = SERVER_ADDR + "page/ebei/mobile/my2018/my2018.html";
    public final static String GET_COCKPIT_MAINTAIN_REPORTS = SERVER_ADDR + "page/ebei/mobile/repaire/page/areaList.html";
    public final static String GET_TASK_WARNING_REPORT = SERVER_ADDR + "page/ebei/mobile/crm/questionTaskWarningReport.html";


    public static final String SYNC_SYNCMAINTENANCE_UPLOADLOCATIONINFOTI = SERVER_ADDR + "sync_SyncMaintenance_uploadLocationInfoTI.do";
    public static final String SYNC_SYNCMAINTENANCE_DOWNLOADSECONDDEVICELISTTI = SERVER_ADDR + "sync_SyncMaintenance_downloadSecondDeviceListTI.do";
    public static final String SYNC_SYNCMAINTENANCE_DOWNLOADBRANDMODELLISTTI = SERVER_ADDR + "sync_SyncMaintenance_downloadBrandModelListTI.do";
    public static final String GET_PERSON_BUTT_JOINT = SERVER_ADDR + "rest/landProjectInfo/findProjectDetail";

    public static final String SYNC_SYNC_MAINTENANCE_DOWNLOADCITYLISTTI = SERVER_ADDR + "sync_SyncMaintenance_downloadCityListTI.do";
  public static final String  SYNC_UPLOAD_CLEAR_UP_QUES_TASK = SERVER_ADDR + "rest/houseInfo/clearUpQuesTask";
    public static final String SYNC_UPLOAD_MAINTAIN_ORDER = SERVER_ADDR + "page/ebei/sync_SyncMaintainTask_uploadMaintainReceiptsTI.do";
    public static final String SYNC_UPLOAD_MAINTAIN_RECORD = SERVER_ADDR + "page/ebei/sync_SyncMaintainTask_uploadReceiptsRecordTI.do";
    public static final String SYNC_MESSAGE_MAINTAIN_VALID = SERVER_ADDR + "rest/mtainTaskInfo/validateGrab";
    public static final String MAINTAIN_RUSH_ORDER_DOWNLOAD_URL = SERVER_ADDR + "rest/mtainTaskInfo/grabUserTasksMessages";


    public static final String CALL_SERVER_DELIVERY_AND_ACCESS = SERVER_ADDR + "rest/mtainTaskInfo/saveFirstDeliveryAndAccessTime";
    public static final String GET_USER_PROJECT = "https://api.qpi-host.example/base/crmStaff/getProjectListByStaffId";



    /**
     * Extra keys whose values equal their names.
     */
    public static final String OPERATE_TYPE = "OPERATE_TYPE";
    public static final String TITLE_NAME = "TITLE_NAME";
    public static final String FINISH_ACTIVITY_ACTION = "torbetro.yongsheng.com.FINISH ACTIVITY BROADCAST ACTION";
    public static final String QPI_ID_EXTRA_NAME = "qpi id extra name";
    public static final String SECOND_ACTIVITY_TYPE = "SECOND_ACTIVITY_TYPE";
    public static final String QPI_ACTIVITY_TYPE_EXTRA_NAME = "QPI ACTIVITY TYPE EXTRA NAME";
    public static final String ACTIVITY_TYPE = "ACTIVITY_TYPE";
    public static final String ACTIVITY_MODE = "ACTIVITY_MODE";
    public static final String SAFE_DEVICE_INFO_VERSION = "safeDeviceInfoVersion";             //从服务端获取的安防设备信息升级id
    public final static String BANCODE = "banCode";
    public final static String CONPHONE = "conPhone";
    /**
     * An int value, whereas IN_FROM_WHERE further down is a string key.
     */
    public static final int IN_FROM_HELPUSER = 4;
    public static final boolean IS_ORDER_FINISH_MATERIAL_USED = false;//是否开启首页故障维修和完工时填写使用材料
    public static final boolean IS_REVIEWED_USED = false;//是否复查时填写报告结果
    public static final boolean IS_REPAIR_USED = true;//报修单是否进行承包商关联

    public static final boolean IS_MAINTAIN_CATE_FREE_RELATE_PROJECT = false;//免费服务是否关联项目
    public static final boolean IS_MAINTAIN_CATE_PAIED_RELATE_PROJECT = true;//收费服务是否关联项目

    public static final boolean IS_MAINTAIN_DRAFT_ENABLE = true;

    public static final boolean IS_MAINTAIN_START_NEED_ATTACH = false;//是否首页开始需要拍照
    public static final boolean IS_MAINTAIN_FINISH_NEED_ATTACH = false;//是否完成前强制拍照
    public static final boolean IS_NEW_MAINTAIN_ORDER_CAN_PICK_PHOTO = false;//新建报修单时是否支持手动选择照片

    /**
     * The same string as TO_TAKE_ORDER_URL near the end of the class.
     */
    public static final String EQUIPMENT_RUSH_URL = SERVER_ADDR + "sync_SyncDevicePatrolRule_grabOrderTI.do";
    public static final String EQUIPMENT_RUSH_ORDERS_URL = SERVER_ADDR + "sync_SyncDevicePatrolRule_grabOrdersTI.do";
    public static final String DISTRIBUTE_ORDER_URL = SERVER_ADDR + "sync_SyncDevicePatrolRule_distributeOrderTI.do";
    public static final String REFUSE_ORDER_URL = SERVER_ADDR + "sync_SyncDevicePatrolRule_refuseOrderTI.do";
    public static final String EQUIPMENT_RUSH__FINISH_URL = SERVER_ADDR + "sync_SyncDevicePatrolRule_updateTaskStateTI.do";
    public static final String UPLOAD_MAINTAIN_PAY_INFO = SERVER_ADDR + "rest/mtainTaskInfo/updateMaintainPayInfo";
    public static final String DOWNLOAD_MAINTAIN_PAY_INFO = SERVER_ADDR + "rest/mtainTaskInfo/getMaintainPayInfo";

    public static final boolean ORDER_NEW_FOLLOW_DIALOG = false;

    public static final String ATTACHMENT_TYPE_EXPRESS_ORDER = "ATTACHMENT_EXPRESS_ORDER";

    public static final String ATTACHMENT_TYPE_FEEDBACK_ORDER = "ATTACHMENT_FEEDBACK_ORDER";

    /**
     * Material choices "1" to "3".
     */
    public static final String REPAIR_MATERIAL_REQUIRE = "1";
    public static final String REPAIR_MATERIAL_SELF = "2";
    public static final String REPAIR_MATERIAL_NOT_NEED = "3";

    public static final boolean IS_SUPPORT_INSPECT = false;

    /**
     * Attachment type names. Every ATTACHMENT_TYPE_* value in the class is distinct, though the
     * string forms vary (some start with ATTACHMENT_, most end with _ATTACHMENT), so a stored type
     * identifies exactly one kind.
     */
    public static final String ATTACHMENT_TYPE_QPI_RECORD = "ATTACHMENT_TYPE_QPI_RECORD";
    public static final String GET_DAILY_PROJECT = SERVER_ADDR + "page/ebei/mobile/crm/projectDailys.html";
    public static final String ATTACHMENT_TYPE_LEAVE_REQUEST = "LEAVE_REQUEST_ATTACHMENT";
    public static final String ATTACHMENT_TYPE_REPAIR = "REPAIR_ATTACHMENT";
    public static final String ATTACHMENT_TYPE_MISSION = "MISSION_ATTACHMENT";
    public static final String ATTACHMENT_TYPE_ROUNDTASK = "ROUNDTASK_ATTACHMENT";
    public static final String ATTACHMENT_TYPE_DEVICE_RECORDING = "DEVICE_RECORDING";
    public static final String UPLOAD_DELIVERY_PROCESS = SERVER_ADDR + "rest/questionTaskReportInfo/operateDeliveryProcess";
    public static final String UPLOAD_DELIVERY_GUID = SERVER_ADDR + "rest/questionTaskReportInfo/operateConfirmGuids";
    public static final String UPLOAD_APP_USE_DEVICE = SERVER_ADDR + "rest/syncTaskInfo/saveUserMacAddr";
    public static final String UPLOAD_APP_ACTION = SERVER_ADDR + "rest/syncTaskInfo/saveUserLandingRecord";
    public static final String IN_FROM_WHERE = "in_from_where";

    /**
     * Sort setting keys. The TASK_TYPE_* ints between them are a separate family.
     */
    public static final String PENDING_TASK_SORT_SETTING = "PENDING_TASK_SORT_SETTING";
    /**
     * Task type ids 1 to 7 with repeats: RUSH and UNPAUSE are both 6, and PAUSE and UPDATE are
     * both 7. An id of 6 or 7 alone cannot tell which was meant, and a switch cannot list both
     * members of a pair.
     */
    public static final int TASK_TYPE_TODO = 1;
    public static final String PROBLEM_TRACK_SORT_SETTING = "PROBLEM_TRACK_SORT_SETTING";
    public static final int TASK_TYPE_TRACK = 2;
    public static final int TASK_TYPE_DONE = 3;
    public static final int TASK_TYPE_OUT = 4;
    public static final int TASK_TYPE_TEMP_NEW = 5;
    public static final int TASK_TYPE_RUSH = 6;
    public static final int TASK_TYPE_PAUSE = 7;
    public static final int TASK_TYPE_UNPAUSE = 6;
    public static final int TASK_TYPE_UPDATE = 7;
    /**
     * Authorization and login codes 63 to 69. 66 is not in this run; DOWNLOAD_COMPANY_TASK holds
     * it.
     */
    public static final int BEGIN_AUTHORIZE = 67;
    public static final int DISMISS_AUTHORIZE_SUCCESS = 64;
    public static final int DISMISS_AUTHORIZE_FAIL = 65;
    public static final int AUTHORIZE_FAILED = 63;
    public static final int LOGIN_PASSWORD_ERROR = 68;
    /**
     * The int 404, apart from the run above. FILE_NOT_FOUND is the string "404".
     */
    public static final int LOGIN_USER_NOT_FOUND = 404;
    public static final int LOGIN_USER_DEPARTMENT_NOT_FOUND = 69;
    /**
     * 0x47 is 71 and 0x48 is 72, next to AUTHORIZED_SERVER_FAILED (0x46, 70).
     */
    public static final int QPI_VALIDATE_FAILED = 0x47;
    public static final int QPI_VALIDATE_SUCCESSFULLY = 0x48;
    public static final String EXIT_APP_ACTION = "torbetro.yongsheng.com.EXIT_APP_ACTION";
    public static final String LOGOUT_APP_ACTION = "torbetro.yongsheng.com.LOGOUT_APP_ACTION";
    public static final String APP_BACKGROUND_ACTION = "torbetro.yongsheng.com.APP_BACKGROUND_ACTION";
    public static final String APP_FOREGROUND_ACTION = "torbetro.yongsheng.com.APP_FOREGROUND_ACTION";
    public static final String CLOSE_REFRESH_TIPS_ACTION = "torbetro.yongsheng.com.CLOSE REFRESH TIPS ACTION";
    /**
     * Update and network codes 30 to 33. The UPDATE_ and DOWNLOAD_ message codes that follow run
     * from 34 to 49 with no repeats among them.
     */
    public static final int UPDATE_COMPLETED = 30;
    public static final int UPDATE_FAILED = 31;
    public static final int UPDATE_BEGIN = 32;
    public static final int NETWORK_UNAVAILABLE = 33;
    public static final String IS_SYNC_IN_PROGRESS = "IS_SYNC_IN_PROGRESS";

    public static final int UPDATE_QPITASK = 34;
    public static final int UPDATE_QPITASKDETAIL = 35;
    public static final int UPDATE_QPINEWTASK = 36;
    public static final int DELET_OLDTASK = 47;
    public static final int UPDATE_PATROLRECORD = 37;
    public static final int DOWNLOAD_QPITASK = 40;
    public static final int DOWNLOAD_QPITASKDETAIL = 41;
    public static final int DOWNLOAD_PATROLRECORD = 42;
    public static final int DOWNLOAD_ATTACHMENT = 43;
    public static final int STOP_UPDATE_ATTACHMENT = 39;
    public static final int UPLOAD_ATTACHMENT = 38;
    public static final int DOWNLOAD_PATROLTASK = 46;
    public static final String IS_HOUSE_RECORD = "IS_HOUSE_RECORD";
    public static final String MOBILE_WORKING = "mobileWorking";
    public static final String UNDELETE = "1";
    public static final String DELETED = "0";

    public static final int CHOOSE_MORE_CATE = 2;
    public static final int CHOOSE_ONE_CATE = 1;
    /**
     * 3862, directly below the 0xf17 codes, which start at 3863.
     */
    public static final int LATEST_VERSION = 3862;
    public static final String LAST_SYNC_REMIND_TIME = "LAST_SYNC_REMIND_TIME";
    public static final int UPDATE_SYSTEM_VERSION = 50;
    /**
     * A dotted version string, not a number. Plain string comparison misorders it once a part
     * reaches two digits: "1.10.0" sorts before "1.6.5".
     */
    public static final String SYSTEM_VERSION = "1.6.5";
    public static final int UPDATE_ATTACHMENT_PROGRESS = 49;
    public static final int UPDATE_FINISHED = 52;
    /**************************位置打卡相关*******************************************************************/
    public static final String SIGN_TIME = "sign_time";
    public static final String LOCATION = "location";
    public static final String FIELD = "field";
    public static final String GO_TO_DRAFT_BROADCAST_ACTION = "torbetro.yongsheng.com.REFRESH DRAFT TASK BROADCAST ACTION";
    public static final String LOAD_VISTOR_HISTORY_URL = SERVER_ADDR + "rest/goodsSlideInfo/getHistoryVisitRecordBeans";
    /**
     * Task states "3" and "4". TEMP_NEW_TASK shares "4" with TEMP_NOT_SYNC at the end of the
     * class.
     */
    public static final String SYNC_NEW_TASK = "3";
    public static final String TEMP_NEW_TASK = "4";
    /**
     * Mission codes 60 to 62. DOWNLOAD_COMPANY_TASK is 66, and UPLOAD_MISSION and
     * UPLOAD_MISSION_DETAIL near the end are 58 and 59.
     */
    public static final int DOWNLOAD_MISSION_DETAIL = 60;
    public static final int DOWNLOAD_MISSION_ATTACHMENT = 61;
    public static final int DOWNLOAD_MISSION = 62;
    public static final int DOWNLOAD_COMPANY_TASK = 66;
    /**
     * 0x79 is 121, between DOWNLOAD_REPAIR_RECORD (120) and DOWN_STORE_SYNC_REMIND (122).
     */
    public static final int UPDATE_SYSTEM_PROGRESS = 0x79;
    /**
     * 0x76 is 118. The next lines give 0x70 = 112, 0x71 = 113, 0x72 = 114, 0x75 = 117 and 0x74 =
     * 116, and 115 is DOWNLOAD_INSPECT_DEVICE_INFOR_REMIND. Together with STORE_UPDATE_FINISHED
     * (111), this block and its neighbours fill 111 to 122 without repeats.
     */
    public static final int WRITTING_DATA_REMIND = 0x76;
    public static final int UPLOAD_REPAIR_ORDER = 0x70;
    public static final int UPLOAD_REPAIR_RECORD = 0x71;
    public static final int UPLOAD_INSPECT_TASK_STATE_REMIND = 0x72;
    public static final int DOWN_STANDARD_SYNC_REMIND = 0x75;
    public static final int UPLOAD_ROAD_RECORD_SYNC_REMIND = 0x74;
    /**
     * 0x4e is 78 and 0x4d is 77. With 0x4b (75) and 0x4c (76) below, they fill the gap between
     * QPI_TASK_VALIDATE_FAILED (74) and DOWNLOAD_DEFINITION (79).
     */
    public static final int LOAD_LEAVE_REQUEST_TYPE = 0x4e;
    public static final int SUBMIT_LEAVE_REQUEST = 0x4d;
    /**
     * Leave request states "0" to "3".
     */
    public static final String LEAVE_REQUEST_WAITING = "0";
    public static final String LEAVE_REQUEST_APPROVAL = "1";
    public static final String LEAVE_REQUEST_REFUSE = "2";
    public static final String LEAVE_REQUEST_CANCEL = "3";
    public static final int LOCAL_TIME_IS_NOT_CORRECT = 0x4b;
    public static final int USER_INFO_UPDATE_FINISHED = 0x4c;
    public static final int BI_LOAD_TASK_FROM_SERVER = 3878;
    public static final int BI_LOAD_ATTACHMENTS_BEGIN = 3891;
    public static final int BI_LOAD_ATTACHMENTS_FILES = 3892;
    public static final int BI_LOAD_ATTACHMENTS_FILES_DONE = 3893;
    public static final int BI_LOAD_CHECK_LIST_FROM_SERVER = 3910;
    public static final int BI_LOAD_CHECK_RESULT_FROM_SERVER = 3911;
    public static final int BI_LOAD_CLOSE_REASON_FROM_SERVER = 3906;
    public static final int BI_LOAD_COMPLAINT_LEVEL_FROM_SERVER = 3909;
    public static final int BI_LOAD_CONSTRUCT_SCOPE_FROM_SERVER = 3895;
    public static final int QPI_LOAD_QPI_TASK = 3894;
    public static final int BI_LOAD_HOUSE_CHECK_FROM_SERVER = 3896;
    public static final int BI_LOAD_PROBLEM_CLOSED_FROM_SERVER = 3897;
    public static final int BI_LOAD_PROBLEM_DETAIL_FROM_SERVER = 3842;
    public static final int BI_LOAD_PROJECT_CONFIG_FROM_SERVER = 3904;
    public static final int BI_LOAD_REPLY_SETTING_FROM_SERVER = 3908;
    public static final int BI_LOAD_RESPONSIBILITY_DEPART_FROM_SERVER = 3907;
    public static final int BI_LOAD_SATISFACTION_DEGREE_FROM_SERVER = 3920;
    public static final int BI_LOAD_TASK_SOURCE_FROM_SERVER = 3905;
    public static final int BI_SUBMIT_ACCEPTANCE_RESULT_TO_SERVER = 3913;
    public static final int BI_SUBMIT_APARTMENT_TO_SERVER = 3866;
    public static final int BI_SUBMIT_CHECK_RESULT_TO_SERVER = 3912;
    public static final int BI_SUBMIT_EVALUATE_RECORD_TO_SERVER = 3921;
    public static final int BI_SUBMIT_METER_RECORD_TO_SERVER = 3923;
    public static final int BI_SUBMIT_PATROL_RECORD_TO_SERVER = 3922;
    public static final int BI_SUBMIT_PROBLEM_DETAIL_TO_SERVER = 3848;
    public static final int BI_SUBMIT_PROBLEM_TO_SERVER = 3847;
    public static final int BI_SYNC_COMPLETE = 3870;
    public static final int BI_SYNC_SUBMIT_FAILED = 3867;
    public static final int BI_UPLOAD_ATTACHMENTS_BEGIN = 3852;
    public static final int BI_UPLOAD_ATTACHMENTS_FILES = 3853;
    public static final int BI_UPLOAD_ATTACHMENTS_FILES_DONE = 3857;
    /**
     * Key names for the hourly upload permissions.
     */
    public static final String SYNC_UPLOAD_TASK_HOURLY_WIFI = "uploadTaskWifiPermission";
    public static final String SYNC_UPLOAD_TASK_HOURLY_3G = "uploadTask3GPermission";
    public static final String SYNC_VERSION = "sync_version";
    public static final String SYNC_USER_DATA_COUNT = "syncUserDataCount";// JSON
    public static final String CLOSE_MAIN_ACTION = "torbetro.yongsheng.com.CLOSE MAIN ACTION";
    public static final String CLOSE_MAIN_ACTION_NEW_PROBLEM = "torbetro.yongsheng.com.CLOSE MAIN NEW PROBLEM ACTION";
    public final static String PROBLEM_SELECTED_ACTION = "torbetro.yongsheng.com.PROBLEM_SELECTED_ACTION";
    public static final String CLOSE_QPI_ACTIVITY_ACTION = "torbetro.yongsheng.com.CLOSE QPI ACTIVITY BROADCAST ACTION";
    public static final String CLOSE_LEFT_BAR_BROADCAST_ACTION = "torbetro.yongsheng.com.CLOSE LEFT BAR BROADCAST ACTION";
    public static final String QPI_DETAIL_VIEW_ONLY = "QPI_DETAIL_VIEW_ONLY";
    public static final String NEW_INSPECT_TASK_ACTION = "torbetro.yongsheng.com.new_inspect_task_action";
    public static final String NEW_ORDER_RUSH_ACTION = "torbetro.yongsheng.com.new_order_rush_action";
    public static final String NEW_PROBLEM_TASK_ACTION = "torbetro.yongsheng.com.new_problem_task_action";
    public static final String NEW_MAINTAIN_TASK_ACTION = "torbetro.yongsheng.com.new_maintain_task_action";

    public static final String LEAVE_APPROVAL_ACTION = "torbetro.yongsheng.com.leave_approval_action";
    public static final String NEW_DISTRIBUTION_TASK_ACTION = "torbetro.yongsheng.com.NEW_DISTRIBUTION_TASK_ACTION";


    /**
     * Version id "3" of the 1 to 27 run.
     */
    public static final String COMPANY_TASK_VERSION = "3";
    public static final String ATTACHMENT_TYPE_QPI = "QPI_ATTACHMENT";
    public static final String ATTACHMENT_TYPE_FIX_TASK = "FIX_TASK_ATTACHMENT";
    public static final String ATTACHMENT_TYPE_STOREHOUSE = "STOREHOUSE_ATTACHMENT";

    /**
     * String flags "1" and "0", whereas PATROLTASK_ATTACH and QPITASK_ATTACH below are the ints 2
     * and 1.
     */
    public static final String HAVE_ATTACHMENT = "1";
    public static final String DO_NOT_HAVE_ATTACHMENT = "0";
    public static final int PATROLTASK_ATTACH = 2;
    public static final int QPITASK_ATTACH = 1;

    public static final int BI_LOAD_PROBLEM_FROM_SERVER = 3841;
    public static final int BI_LOAD_PROBLEM_TYPE_FROM_SERVER = 3844;
    public static final int BI_LOAD_ACCOUNTABILITY_UNIT_FROM_SERVER = 3845;
    public static final int BI_LOAD_ATTACHMENT_FROM_SERVER = 3843;

    public static final int BI_LOAD_DELIVERY_FROM_SERVER = 3880;

    public static final int BI_LOAD_PROJECT_FROM_SERVER = 3877;

    public static final int BI_LOAD_HOUSE_TYPE_FROM_SERVER = 3879;

    public static final int BI_LOAD_EMERGENCY_DEGREE_FROM_SERVER = 3890;

    public static final int BI_LOAD_APARTMENT_FROM_SERVER = 3846;
    public static final int BI_LOAD_DELIVERY_ATTACHMENT_FROM_SERVER = 3881;

    public final static String PERMISSION_CRM = "permission_crm";
    /**
     * This field, SYNC_MAINTAIN_DEPARTMENT and GET_CLOSE_TASK_REASON_URL hold the same URL, so all
     * three reach one endpoint. Editing one changes only that field.
     */
    public static final String SYNC_DICTIONARY_DETAIL =  SERVER_ADDR + "sync_SyncCommonData_getDictDetailInfoTI.do";
    public static final String SYNC_MAINTAIN_DEPARTMENT =  SERVER_ADDR + "sync_SyncCommonData_getDictDetailInfoTI.do";

    public final static String PROBLEM_TYPE_STEP = "STEP";

    public static final String DRAFT_EXTRA_NAME = "DRAFT EXTRA NAME";
    public static final String EVAL_SCORE_EXTRA_NAME = "EVAL SCORE EXTRA NAME";
    /**
     * Company task status: "0" means finished and "1" means in progress.
     */
    public static final String COMPANY_TASK_STATUS_FINISHED = "0";
    public static final String COMPANY_TASK_STATUS_IN_PROGRESS = "1";
    public static final int DONE_TASK_INDEX = 2;

    public static final String ATTACHMENT_TYPE_BI = "BI_ATTACHMENT";
    public static final String ATTACHMENT_TYPE_RELAY = "RELAY_ATTACHMENT";
    public static final String ATTACHMENT_TYPE_INSPECTSOUTE = "INSPECTSOUTE_ATTACHMENT";
    public static final String ATTACHMENT_TYPE_INSPECTTASK = "INSPECTTASK_ATTACHMENT";
    public static final String ATTACHMENT_TYPE_BI_DELIVERY = "BI_DELIVERY_ATTACHMENT";
    public static final String ATTACHMENT_TYPE_EQUIPSOUTE = "EQUIPSOUTE_ATTACHMENT";
    public static final String ATTACHMENT_TYPE_EQUIPTASK = "EQUIPTASK_ATTACHMENT";
    public static final String ATTACHMENT_TYPE_SUB_STANDARD = "ATTACHMENT_TYPE_SUB_STANDARD";

    public static final String ATTACHMENT_TYPE_PATROL_ATTACHMENT = "PATROL_ATTACHMENT";


    public static final int ACTIVE = 1;

    public static final String ACCOUNTABILITY_UNIT_RESULT = "ACCOUNTABILITY RESULT";
    public final static String MPROBLEM_TYPE_RESULT = "MPROBLEM TYPE RESULT";


    public static final String ATTACHMENT_TYPE_FEEDBACK = "ATTACHMENT_FEEDBACK";



    public static final String APARTMENT_ID = "APARTMENT ID";
    public static final boolean IS_SHOW_DATA_IMPORT = false;

    public final static String APARTMENT_ADDRESS = "APARTMENT ADDRESS";
    public static final String APARTMENT = "APARTMENT";
    public final static String APARTMENT_IS_FlAG = "APARTMENT_IS_FlAG";

    public static final String SHOULD_ATTACH_FILE = "SHOULD ATTACH FILE";
    public static final String UPLOAD_COMPLETE = "torbetro.yongsheng.com.UPLOAD_COMPLETE";


    public static final String HTML_DEVICE_WARN_MSG_LIST = SERVER_ADDR + "page/ebei/mobile/maintainDevice/deviceWarnMsgList.html";
    public static final String PROBLEM_IDS = "PROBLEM_IDS";


    public static final String APARTMENT_RENOVATION_HARDCOVER = "1";
    public static final String APARTMENT_RENOVATION_BLANK = "2";

    /**
     * H5 and problem-change actions, matched as exact strings like the other actions.
     */
    public static final String ACTION_H5_NOTIFICATION = "torbetro.yongsheng.com.ACTION_H5_NOTIFICATION";
    public static final String ACTION_PROBLEM_CHANGE = "torbetro.yongsheng.com.ACTION_PROBLEM_CHANGE";
    public static final String ACTION_PROBLEM_OPERATE = "torbetro.yongsheng.com.ACTION_PROBLEM_OPERATE";
    public static final String ACTION_H5_NOTIFICATION_LOADJS = "torbetro.yongsheng.com.ACTION_H5_NOTIFICATION_LOADJS";
    public static final String ACTION_SYNC_DATA_PROGRESS = "torbetro.yongsheng.com.ACTION_SYNC_DATA_PROGRESS";


    public final static String QPI_LAST_SELECTED_PERSON = "QPI_LAST_SELECTED_PERSON";
    public final static String QPI_TOBE_REVIEED_PERSON = "QPI_TOBE_REVIEED_PERSON";
    public final static String IS_LOGIN_BIND_PUSH = "isLoginBindPush";
    public final static String IS_APP_FOREGROUND = "isAPPForeground";
    public final static String IS_LIGHT_STATUS_BAR = "IS_LIGHT_STATUS_BAR";
    /**
     * Same values as PROBLEM_CLOSE_STATUS_*: "0" is NOT_CLOSED here and UNCLOSE there, "1"
     * TO_APPROVE and APPLY, "2" PASSED and CLOSED, "3" REJECT and UNNORMAL_CLOSED.
     */
    public final static String CLOSE_STATUS_NOT_CLOSED = "0";
    public final static String CLOSE_STATUS_TO_APPROVE = "1";
    public final static String CLOSE_STATUS_PASSED = "2";
    public final static String CLOSE_STATUS_REJECT = "3";


    /**
     * Record values 0 to 3 and 6 to 8. 4 and 5 have no constant.
     */
    public static final int TASK_RECORD_TEMPLE = 0;
    public static final int TASK_RECORD_GOOD = 1;
    public static final int TASK_RECORD_NORMAL = 2;
    public static final int TASK_RECORD_BAD = 3;
    public static final int TASK_RECORD_STOP = 6;
    public static final int TASK_RECORD_CANCEL = 7;
    public static final int TASK_RECORD_RESUME = 8;
    /**
     * LOAD_MODEL_FROM_SERVER (93) and DOWNLOAD_SERVICE (95) sit in a run with
     * LOAD_CITY_FROM_SERVER (90), LOAD_DEVICE_LEVEL_FROM_SERVER (91), LOAD_BRAND_FROM_SERVER (92)
     * and LOAD_REGION_FROM_SERVER (94) near the end of the class.
     */
    public static final int LOAD_MODEL_FROM_SERVER = 93;
    public static final int DOWNLOAD_SERVICE = 95;
    public static final int DOWNLOAD_PROJECTGOOD_FROM_SERVER = 104;
    public static final int LOAD_DEVICE_SYSTEM = 132;
    public static final int LOAD_ENGIN_ROOM = 133;

    public static final int SUBMIT_DEVICE_TO_SERVER_FAILED = 88;
    public static final String CHANGE_OPEN_WECHAT_FLAG = SERVER_ADDR + "rest/houseInfo/openOrCancelWeChatDeliveryReceipt";
    public static final String UPLOAD_SCAN_DELIVERY_APPOINT = SERVER_ADDR + "rest/checkAssignmentInfo/checkAssignmentHouseSwitch";

    public final static String TASK_ID = "taskId";
    public static final int NO_FILTER = 17;


    public static final String GET_CHECK_TASKS = SERVER_ADDR + "rest/syncTaskInfo/getCheckTasks";


    public static final String IS_SERVICE_SUPERVISE = "IS_SERVICE_SUPERVISE";
    public static final boolean IS_SHOW_CRM_CATEGORY_CHOOSE = true;
    public static final boolean IS_SHOW_NFC_SETUP = false;

    public static final boolean IS_ALL_TASK_DISPLAY = true;
    public static final boolean IS_ALL_TASK_CLOSED = true;

    public static final String PHOTOS_KEY = "PHOTOS_KEY";

    public static final boolean IS_SPECIAL_AREA_FILTER = true;

    public static final boolean IS_SUPPORT_VERSION_UPDATE = true;

    //是否支持生物认证
    public static final boolean IS_SUPPORT_SECURE = true;
    public static final boolean IS_EQUIPMENT_TASK_SUBMIT_FORCED_PHOTO = true;
    public static final boolean IS_LGOIN_COMPULSORY_UPGRADE = true;
    public static final boolean IS_TASK_TRANSMIT_FINISH = true;//转发完成后执行提交动作
    public static final boolean IS_MAP_DRAGGABLE = true;
    public static final boolean IS_SUPPORT_CLOSE_ABNORMAL = true; //是否支持特殊关闭
    public static final boolean IS_SUPPORT_CLOSE_ABNORMAL_DESC = false; //是否需要关闭描述


    //是否支持友盟统计
    public static final boolean IS_SUPPORT_UMENG = false;

    public static final boolean IS_WATERMARK_DEFAULT = true;//水印默认显示

    public static final boolean IS_USER_ACTION = true;

    public static final String TASK_TIME_OUT_STATUS_AUTO = "0";
    public static final String TASK_TIME_OUT_STATUS_LEAVE = "1";
    public static final String TASK_TIME_OUT_STATUS_MANUAL = "2";

    public static final boolean IS_PUNISHMENT_ENABLE = false;
    public static final boolean IS_RELATE_DEVICE_NEW = false;

    public static final String IS_MAINTAIN_MAN = "isMaintainMan";

    public static final boolean LEAVE_SHOULD_SHOW_TIME = true;


    public static final String IS_TASK = "0";
    public static final boolean IS_SHOW_CRM_SENDOUT_STATE = false;
    public static final boolean IS_SHOW_CRM_CLOSE_OPER = true;

    public static final String COME_FROM_PROBLEM = "COME_FROM_PROBLEM";

    public static final boolean IS_MAINTAIN_UNDERGO_CAN_CANCEL = true;//维修处理中是否允许返回

    public static final boolean IS_DEADLINE_MANUAL_FILL = true;//巡查任务是否支持/是否需要手动填写截止时间
    public static final String IS_MAINTAIN_PROBLEN = "IS_MAINTAIN_PROBLEM";

    public static final boolean IS_BEACON_SUPPORTTED = false;
    public static final boolean IS_MAINTAIN_ORDER_FINISH_SHOW_PAY = false;

    public static final String IF_COMPANY_TASK_QPI_SHOULD_BE_SEPARATED = "IF_COMPANY_TASK_QPI_SHOULD_BE_SEPARATED";
    public static final String IF_COMPANY_TASK_RECORD_SHOULD_BE_SEPARATED = "IF_COMPANY_TASK_RECORD_SHOULD_BE_SEPARATED";
    public static final String EMPLOYEE_TYPE = "employeeType";

    public static final boolean IS_SHOW_BEACON_SETUP = false;
    public static final String SP_FIRST_LOGIN_TIME = "SP_FIRST_LOGIN_TIME";

    /**
     * From here the fields are in alphabetical order by name, so related values such as
     * UPLOAD_FILE_UN and DOWNLOAD_FILE_UN sit far apart.
     */
    public static final String ADD_PEOPLE_URL = SERVER_ADDR + "page/ebei/sync_SyncMaintainTask_findDulistKeyTI.do";
    public static final String APARTMENT_KEY = "APARTMENT_KEY";
    public static final String APARTMENT_POSITION_X = "APARTMENT_POSITION_X";
    public static final String APARTMENT_POSITION_Y = "APARTMENT_POSITION_Y";
    public static final String ATTACHMENT_TYPE_FIELD = "FIELD_ATTACHMENT";
    public static final String ATTACHMENT_TYPE_REPAIR_SIGN = "REPAIR_ATTACHMENT_SIGN";
    /**
     * Upload flags: "1" done and "0" not done. This is a third set beside the type and status
     * codes below.
     */
    public static final String ATTACHMENT_UPLOAD_FLAG_DONE = "1";
    public static final String ATTACHMENT_UPLOAD_FLAG_UNDONE = "0";
    /**
     * Attachment codes form two sets with overlapping values. Media types are ATTACH_IMAGE "1",
     * ATTACH_VIDEO "2" and ATTACH_SOUND "3". Statuses are ATTACH_SYNCHRONIZED "1",
     * ATTACH_DOWNLOADED "2", ATTACH_UNUPLOAD "3", ATTACH_CANUPLOAD "4" and ATTACH_UPLOADED "5". A
     * "2" means video only when read from the type column and downloaded only when read from the
     * status column.
     */
    public static final String ATTACH_CANUPLOAD = "4";
    public static final String ATTACH_DOWNLOADED = "2";
    public static final String ATTACH_IMAGE = "1";
    public static final String ATTACH_SOUND = "3";
    public static final String ATTACH_SYNCHRONIZED = "1";
    public static final String ATTACH_UNUPLOAD = "3";
    public static final String ATTACH_UPLOADED = "5";
    public static final String ATTACH_VIDEO = "2";
    /**
     * Auto-sync settings keys. The hour and the minute have separate keys.
     */
    public static final String AUTO_SYNC_HOUR = "AUTO_SYNC_HOUR";
    public static final String AUTO_SYNC_LAST_SET_TIME = "AUTO_SYNC_LAST_SET_TIME";
    public static final String AUTO_SYNC_MINUTE = "AUTO_SYNC_MINUTE";
    /**
     * Distribution task endpoints, flat .do actions on SERVER_ADDR.
     */
    public static final String BACK_SYNCDISTTASK_GETDISTASK = SERVER_ADDR + "sync_SyncDistTask_getDistTaskTI.do";
    public static final String BACK_SYNCDISTTASK_GETTASKDETAILLIST = SERVER_ADDR + "sync_SyncDistTask_getTaskDetailListTI.do";
    public static final String BACK_SYNCDISTTASK_UPLOADDISTASKRECORD = SERVER_ADDR + "sync_SyncDistTask_uploadDistRecordTI.do";
    public static final String BACK_SYNC_DISTTASK_UPDATETASKSTATU = SERVER_ADDR + "sync_SyncDistTask_updateTaskStatuTI.do";
    /**
     * 2048000 is 2000 × 1024, not 2 × 1024 × 1024 (2097152). This class does not state the unit.
     */
    public static final int BREAKPOINT_FILESIZE = 2048000;
    public static final String CLASS_NAME = "CLASS_NAME";
    /**
     * COLUMN_ATTACH_* for indices 0 to 7 line up with ATTACH_PROJECTION: "_id",
     * "serverTaskDetailId", "userAccount", "netPath", "localPath", "savePath", "status", "type".
     * They are declared in alphabetical order, not index order.
     */
    public static final int COLUMN_ATTACH_ID = 0;
    public static final int COLUMN_ATTACH_LOCAL_PATH = 4;
    public static final int COLUMN_ATTACH_NET_PATH = 3;
    public static final int COLUMN_ATTACH_NET_USERACCOUNT = 2;
    public static final int COLUMN_ATTACH_PRECORDID = 8;
    public static final int COLUMN_ATTACH_SAVE_PATH = 5;
    public static final int COLUMN_ATTACH_STATUS = 6;
    public static final int COLUMN_ATTACH_TASKDETAILID = 1;
    public static final int COLUMN_ATTACH_TYPE = 7;
    /**
     * COLUMN_QPI_* from 2 to 15 are positions in QPI_PROJECTION_DETAIL, for example 12
     * "contentDesc", 13 "checkMethod" and 15 "masterInvestigate". QPI_PROJECTION matches only up
     * to index 11; at 12 it holds "checkPoints", so the indices above 11 apply to the detail
     * projection alone.
     */
    public static final int COLUMN_QPI_CATEGORYSUBDVESION = 5;
    public static final int COLUMN_QPI_CHECKMETHOD = 13;
    public static final int COLUMN_QPI_CONTENTDESC = 12;
    public static final int COLUMN_QPI_DEPTMANAGER = 9;
    public static final int COLUMN_QPI_DOMAIN = 3;
    public static final int COLUMN_QPI_INVESTIGATE = 14;
    public static final int COLUMN_QPI_MASTERINVEST = 15;
    public static final int COLUMN_QPI_PROJECTMANAGER = 10;
    public static final int COLUMN_QPI_QPICODE = 2;
    public static final int COLUMN_QPI_QPIPROPERTY = 11;
    public static final int COLUMN_QPI_RANGE = 7;
    public static final int COLUMN_QPI_SATRAP = 8;
    public static final int COLUMN_QPI_SCORE = 6;
    public static final String CREATE_TMALL_ROOM = "https://api.qpi-host.example/community/tmallSpiritInfo/createRoom";
    public static final String DELIVERYSTATUS = "deliveryStatus";
    public static final int DONE_SUBMITTING_ATTACHMENT = 56;
    public static final int DOWNLOAD_ACTION = 84;
    public static final int DOWNLOAD_ADDR_RULE_FROM_SERVER = 96;
    public static final String DOWNLOAD_APK_NAME = "qpi_new_version.apk";
    public static final int DOWNLOAD_AUTHORIZED_BUILDING = 98;
    public static final int DOWNLOAD_AUTHORIZED_LOACTION = 99;
    public static final int DOWNLOAD_AUTHORIZED_PROJECT = 97;
    public static final int DOWNLOAD_CATE = 80;
    public static final int DOWNLOAD_CATE_FROM_SERVER = 102;
    public static final int DOWNLOAD_COLLEAGUE = 139;
    public static final int DOWNLOAD_DEFINITION = 79;
    public static final int DOWNLOAD_DEPARTMENT = 109;
    public static final int DOWNLOAD_DUTY_LOCATION_INDEX = 130;
    public static final int DOWNLOAD_EQUIP_SOUTE_ADDR_REMIND = 108;
    public static final int DOWNLOAD_EQUIP_STATE_FROM_SERVER = 107;
    public static final int DOWNLOAD_EQUIP_SYNC_REMIND = 85;
    /**
     * The same "4" as UPLOAD_FILE_UN, the digit not used by the upload and download result codes
     * declared with UPLOAD_SUCCESS.
     */
    public static final String DOWNLOAD_FILE_UN = "4";
    public static final int DOWNLOAD_GOODS_DETAIL_FROM_SERVER = 105;
    public static final int DOWNLOAD_GOOD_FROM_SERVER = 103;
    public static final int DOWNLOAD_INFO_BY_PROJECT_REMIND = 135;
    public static final int DOWNLOAD_INSPECT_DEVICE_INFOR_REMIND = 115;
    public static final int DOWNLOAD_KNOWLEDGE_BASE_REMIND = 136;
    public static final String DOWNLOAD_MACHINE_ROOM = SERVER_ADDR + "sync_SyncDevicePatrolRule_getLocationListTI.do";
    public static final int DOWNLOAD_PATROL = 45;
    public static final int DOWNLOAD_PROJECT = 140;
    public static final int DOWNLOAD_QPI = 44;
    public static final int DOWNLOAD_QPI_DONE_TASK = 126;
    public static final int DOWNLOAD_QPI_OUT_TASK = 127;
    public static final int DOWNLOAD_QPI_PROBLEM_TASK = 128;
    public static final int DOWNLOAD_REPAIR_ORDER = 119;
    public static final String DOWNLOAD_REPAIR_ORDER_URI = SERVER_ADDR + "rest/mtainTaskInfo/getOddByUserIdAndProjectId";
    public static final int DOWNLOAD_REPAIR_RECORD = 120;
    public static final int DOWNLOAD_SATISFATICON = 106;
    public static final int DOWNLOAD_USERINFOR = 48;
    public static final int DOWNLOAD_USER_CONDITION = 137;
    public static final int DOWN_FAULT_CODE_REMIND = 134;
    public static final int DOWN_STORE_SYNC_REMIND = 122;
    public static final String DO_NOT_SYNC = "2";
    public static final int EQUIP_DELETE_DETAIL_REMIND = 110;
    public static final String EXTRA_DATA_NAME = "extra_data_name";
    public static final String FEEDBACK_ORDER_VERSION = "feedbackOrderVersion";
    public static final String FEEDBACK_RECORD_SORT_NUM = "feedbackRecordSortNum";
    public static final String FILE_DOWNLOAD_HOUSE_TYPE_SERVLET = SERVER_ADDR + "file/houseTypeAttachments";
    public static final String FILE_UPLOAD_AND_DOWNLOAD_SERVLET = FILE_SERVER_ADDR + "FileUploadAndDownloadServlet";
    /**
     * The same URL as SYNC_DICTIONARY_DETAIL.
     */
    public static final String GET_CLOSE_TASK_REASON_URL = SERVER_ADDR + "sync_SyncCommonData_getDictDetailInfoTI.do";
    public static final String GET_COCKPIT_DEVICE_EBA_REPORTS = SERVER_ADDR + "page/ebei/mobile/maintainDevice/areaDeviceRep.html";
    public static final String GET_COCKPIT_DEVICE_REPORTS = SERVER_ADDR + "page/ebei/mobile/maintainDevice/areaList.html";
    public static final String GET_COCKPIT_HECHA_CITY_RECTIFY_REPORTS = SERVER_ADDR + "page/ebei/mobile/repaire/page/areaProList.html";
    public static final String GET_COCKPIT_HECHA_CITY_REPORTS = SERVER_ADDR + "page/ebei/mobile/repaire/page/areaCityList.html";
    public static final String GET_COCKPIT_HECHA_STAFF_RECTIFY_REPORTS = SERVER_ADDR + "page/ebei/mobile/repaire/page/areaProUserRectList.html";
    public static final String GET_COCKPIT_HECHA_STAFF_REPORTS = SERVER_ADDR + "page/ebei/mobile/repaire/page/areaProUserList.html";
    public static final String GET_DEVICEPATROL_COUNTS_URL = SERVER_ADDR + "sync_SyncDevicePatrolRule_getLpCategoryTaskCountsTI.do";
    public static final String GET_DEVICE_INFOS = SERVER_ADDR + "page/ebei/mobile/maintainDevice/deviceIndex.html";
    public static final String GET_DEVICE_LIST = SERVER_ADDR + "page/ebei/mobile/maintainDevice/deviceListIndex.html";
    public static final String GET_EXECUTE_REPORT_URL = SERVER_ADDR + "sync_SyncDevicePatrolRule_getUserExcuteReportTI.do";
    public static final String GET_FOLLOW_USER_LIST = SERVER_ADDR + "rest/userInfo/getUsersBySetting";
    /**
     * A full URL ending in a slash, so any value concatenated onto it becomes its last path
     * segment.
     */
    public static final String GET_H5_APP_INFO = "https://h5.qpi-host.example/platform-api/app/byAppId/";
    public static final String GET_JOB_AND_ROLE = SERVER_ADDR + "rest/dictDetailInfo/getDictDetail";
    public static final String GET_MY_COMMISSION = SERVER_ADDR + "rest/syncTaskInfo/getMyCommission";
    public static final String GET_MY_FOLLOWUP = SERVER_ADDR + "rest/syncTaskInfo/getMyFollowUp";
    public static final String GET_MY_PROCESSED = SERVER_ADDR + "rest/syncTaskInfo/getMyProcessed";
    public static final String GET_ONE_HOUSE_ONE_RECORD = SERVER_ADDR + "page/ebei/mobile/crm/personRecordList.html";
    public static final String GET_PERSON_BY_JOB = SERVER_ADDR + "rest/jobInfo/getJobArchUsers";
    public static final String GET_PERSON_JOB_BY_AREA_OR_PROJECT = SERVER_ADDR + "rest/jobInfo/getJobArch";
    public static final String GET_PERSON_TAGS_ALL = SERVER_ADDR + "rest/ownerAuthInfo/getPeopleTags";
    public static final String GET_PERSON_TAGS_OWNER = SERVER_ADDR + "rest/ownerAuthInfo/getOwnerTags";
    public static final String GET_PROBLEM_REVIEW_APPROVE = SERVER_ADDR + "rest/syncTaskInfo/agreeOrReject";
    public static final String GET_PROBLEM_REVIEW_LIST = SERVER_ADDR + "rest/syncTaskInfo/getQuestionTaskApproval";
    public static final String GET_PROBLEM_SERVICE_SUPERVISE = SERVER_ADDR + "rest/houseInfo/getQuesTaskListForAppeal";
    public static final String GET_PROBLEM_SERVICE_SUPERVISE_FILTER = SERVER_ADDR + "rest/questionTaskInfo/getQuestionUserAndBuilderByProjectAndState";
    public static final String GET_PROBLEM_WARNING_LIST = SERVER_ADDR + "rest/syncTaskInfo/getQuestionTaskWarning";
    public static final String GET_PROBLEM_WARNING_REPORT = SERVER_ADDR + "rest/warningReportInfo/getWarningReports";
    public static final String GET_PROJECT_STATISTICS_URL = SERVER_ADDR + "sync_SyncDailyTask_getPersonDataTI.do";
    public static final String GET_REPLY_SETTING = SERVER_ADDR + "rest/baseDataInfo/getReplyTimeSetting";
    public static final String GET_RPOJECT_CONFIG = SERVER_ADDR + "rest/dictDetailInfo/getProjectDictDetailByDictCodeJson";
    public static final String GET_SERVICE_SUPERVISE = SERVER_ADDR + "rest/questionTaskInfo/getCheckRepairReportByRangeId";
    public static final String GET_SERVICE_SUPERVISE_BY_USER = SERVER_ADDR + "rest/questionTaskInfo/getCheckRepairReportByUserOrBuilder";
    public static final String GET_SERVICE_SUPERVISE_PROJECT_STAGE = SERVER_ADDR + "rest/questionTaskReportInfo/getCheckReportList";
    public static final String GET_SUB_STANDARD_FILE_URL = SERVER_ADDR + "sync_SyncDailyTask_queryFieldFileListTI.do";
    public static final String GET_TASKS_BY_SYSTEM_URL = SERVER_ADDR + "sync_SyncDevicePatrolRule_getWorkOrderListTI.do";
    public static final String GET_TMALL_ROOM = "https://api.qpi-host.example/community/tmallSpiritInfo/getRoom";
    public static final String GET_UNPOST_EXPRESS_ORDER_LIST_URL = SERVER_ADDR + "rest/expressManageInfo/getUnpostExpressOrderListByLoginId";
    public static final String GET_UNTAKE_EXPRESS_ORDER_DETAIL = SERVER_ADDR + "rest/expressManageInfo/getUntakeExpressOrderDetailByExpressCode";
    public static final String GET_UNTAKE_EXPRESS_ORDER_LIST_URL = SERVER_ADDR + "rest/expressManageInfo/getUntakeExpressOrderListByLoginId";
    public static final int GPS_TIME_OUT = 15000;
    public static final String HAVE_ATTH = "1";
    public static final String HTML_VERIFICATION_LOCATION_RECORDS_LIST = SERVER_ADDR + "/page/ebei/mobile/verification/LocationRectificationList.html";
    public static final String HTML_VERIFICATION_PROBLEM_LIST = SERVER_ADDR + "/page/ebei/mobile/verification/problemList.html";
    public static final String HTML_VERIFICATION_RECORDS_LIST = SERVER_ADDR + "/page/ebei/mobile/verification/rectificationList.html";
    public static final String HTML_VERIFICATION_WORK_TRACK_LIST = SERVER_ADDR + "/page/ebei/mobile/verification/userList.html";
    /**
     * A beacon layout in m:/i:/p: field syntax. It has a matcher at bytes 2 to 3 with the value
     * 0215, identifier fields at bytes 4 to 19, 20 to 21 and 22 to 23, and a power field at byte
     * 24. IS_BEACON_SUPPORTTED is a false constant.
     */
    public static final String IBEACON_FORMAT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";
    /**
     * Inventory version ids "15" to "17" and "23" from the 1 to 27 run.
     */
    public static final String INVENTORY_CATE_VERSION = "15";
    public static final String INVENTORY_GOOD_VERSION = "16";
    public static final String INVENTORY_PROJECTGOOD_VERSION = "17";
    public static final String INVENTORY_STOREHOUSE_VERSION = "23";
    public static final String ISCREATE_PROBLEM = "ISCREATE_PROBLEM";
    public static final String IS_AUTNENTICATE = "IS_AUTNENTICATE";
    public static final String IS_FIRST_RECORD = "1";
    /**
     * Ends with an underscore, so appending an id gives keys such as "is_first_sync_by_userid_42".
     */
    public static final String IS_FIRST_SYNC_BY_USERID = "is_first_sync_by_userid_";
    /**
     * Constant true. Like the other switches, it is fixed at build time.
     */
    public static final boolean IS_H5_MODE = true;
    public static final String IS_LOGIN_OFFLINE = "isLoginOffline";
    public static final String IS_NOT_FIRST_RECORD = "0";
    public static final String IS_PROBLEM = "1";
    public static final boolean IS_RESTRICTION_SITE = false;
    public static final boolean IS_VERSION_DEV = false;
    public static final String IS_VIDEO = "IS_VIDEO";
    public static final int LOAD_BRAND_FROM_SERVER = 92;
    public static final int LOAD_CITY_FROM_SERVER = 90;
    public static final int LOAD_DEVICE_LEVEL_FROM_SERVER = 91;
    public static final int LOAD_LEAVE_REQUEST = 123;
    public static final int LOAD_REGION_FROM_SERVER = 94;
    /**
     * Locus types 1 to 5, each used once.
     */
    public static final int LOCUS_TYPE_EQUIPMENT = 4;
    public static final int LOCUS_TYPE_MAINTAIN = 2;
    public static final int LOCUS_TYPE_SCAN = 3;
    public static final int LOCUS_TYPE_SIGN = 1;
    public static final int LOCUS_TYPE_SIGN_OUT = 5;
    /**
     * Login codes: LOGIN_FAILED 53 and LOGIN_BEGIN 54 sit next to the 50s codes, while
     * LOGIN_HAS_NEW_VERSION (125) and LOGIN_USER_LOCKED (129) sit in the 120s.
     */
    public static final int LOGIN_BEGIN = 54;
    public static final int LOGIN_FAILED = 53;
    public static final int LOGIN_HAS_NEW_VERSION = 125;
    public static final int LOGIN_USER_LOCKED = 129;
    public static final boolean MAINTAIN_SWITCH_FOR_INSPECT = true;
    public static final int MAJOR_FILTER = 18;
    public static final String MCN_PARENT_ID = "MAPARTMENT";
    public static final String MODULE_PERMISSION = "modulePermission";
    /**
     * Root of the MQTT proxy path. LOGIN_AND_LOGOUT near the end is a non-final URL under the same
     * path, and IS_MESSAGE_USE_MQTT at the top of the class is true.
     */
    public static final String MQTT_ADDRESS_PROXY = "https://api.qpi-host.example/MQTTProxy/";
    public static final String NEW_POST_EPRESS_ORDER = SERVER_ADDR + "rest/expressManageInfo/newPostExpressOrder";
    public static final String NEW_TAKE_EPRESS_ORDER = SERVER_ADDR + "rest/expressManageInfo/newTakeExpressOrder";
    /**
     * Order sources "0" to "5", each used once: QPI 0, XUNJIAN 1, WEIBAO 2, BAOSHI 3, PAIFA 4,
     * ANFANG 5. ORDER_FROM_TYPE is a key name, not one of these values.
     */
    public static final String ORDER_FROM_ANFANG = "5";
    public static final String ORDER_FROM_BAOSHI = "3";
    public static final String ORDER_FROM_PAIFA = "4";
    public static final String ORDER_FROM_QPI = "0";
    public static final String ORDER_FROM_TYPE = "orderFromType";
    public static final String ORDER_FROM_WEIBAO = "2";
    public static final String ORDER_FROM_XUNJIAN = "1";
    public static final int POST_DETAIL_REMIND = 138;
    /**
     * The same "0" as PROBLEM_UNCHECK, so a status value of "0" alone does not tell which was
     * meant.
     */
    public static final String PROBLEM_UNDISPATCH = "0";
    public static final int PROJECT_FILTER = 19;
    public static final boolean QPI_LOCATION_IS_VISIBLE = true;
    public static final String QPI_SELECTED_ID_EXTRA_NAME = "QPI SELECTED ID EXTRA NAME";
    public static final String QPI_STANDARD_TEMPLATE_ID = "QPI_STANDARD_TEMPLATE_ID";
    /**
     * Task origins "0" to "6", each used once: SERVER 0, CLIENT 1, COMPANY_MISSION 2,
     * MISSION_DISTRIBUTION 3, SECURITY_PATROL 4, COMPANY_MISSION_QPI 5, CRM_DISTRIBUTION 6.
     */
    public static final String QPI_TASK_GEN_FROM_CLIENT = "1";
    public static final String QPI_TASK_GEN_FROM_COMPANY_MISSION = "2";
    public static final String QPI_TASK_GEN_FROM_COMPANY_MISSION_QPI = "5";
    public static final String QPI_TASK_GEN_FROM_CRM_DISTRIBUTION = "6";
    public static final String QPI_TASK_GEN_FROM_MISSION_DISTRIBUTION = "3";
    public static final String QPI_TASK_GEN_FROM_SECURITY_PATROL = "4";
    public static final String QPI_TASK_GEN_FROM_SERVER = "0";
    public static final String QPI_TASK_ID = "qpiTaskId";
    public static final String QPI_TASK_ID_EXTRA_NAME = "QPI TASK ID EXTRA NAME";
    public static final String QPI_TASK_RELATIONSHIP_EXTRA_NAME = "QPI_TASK_RELATIONSHIP_EXTRA_NAME";
    public static final String QPI_TASK_SHOULD_ASSIGN = "QPI_TASK_SHOULD_ASSIGN";
    public static final String QPI_TASK_SHOULD_FINISH = "QPI_TASK_SHOULD_FINISH";
    public static final String QPI_TEMP_TASK_ATTACHMENT_EXTRA_NAME = "QPI TEMP TASK ATTACHMENT EXTRA NAME";
    public static final int RATE_FILTER = 21;
    /**
     * READ_FLAG is "1" and UNREAD_FLAG is "2", so "0" is neither.
     */
    public static final String READ_FLAG = "1";
    public static final String REFRESH_DATA_ACTION = "torbetro.yongsheng.com.REFRESH DATA ACTION";
    public static final String REFRESH_TASK_NUMBER_ACTION = "torbetro.yongsheng.com.REFRESH_TASK_NUMBER_ACTION";
    public static final String ROOM_TYPE_ID = "roomTypeId";
    public static final String SERVICE_CODE_PAIED = "serviceCateOne";
    public static final String STATUS_BAR_COLOR = "STATUS_BAR_COLOR";
    public static final int STORE_UPDATE_FINISHED = 111;
    public static final int SUBMIT_DEVICE_TO_SERVER = 86;
    public static final int SUBMIT_ENGINE_ROOM_FAILED = 131;
    public static final int SUBMIT_LOCATION = 100;
    public static final int SUBMIT_LOCATION_FAILED = 101;
    public static final int SUBMIT_RELATIVE_DEVICE_TO_SERVER = 87;
    public static final int SUBMIT_RELATIVE_DEVICE_TO_SERVER_FAILED = 89;
    public static final String SYNCPERMISSION = "syncPermission";
    public static final String SYNC_AREA_VERSION = "areaVersion";
    public static final String SYNC_DEVICE_MODEL_VERSION = "deviceModelVersion";
    public static final String SYNC_DOWNLOAD_INVENTORY_RECORD_URL = SERVER_ADDR + "sync_SyncMaintainTask_downloadOutInventoryRecordsTI.do";
    public static final String SYNC_DOWNLOAD_INVENTORY_STOREHOUSE_URL = SERVER_ADDR + "sync_SyncInventory_downloadHouseTI.do";
    public static final String SYNC_EQUIPMENT_RUSH_MSG_URL = SERVER_ADDR + "sync_SyncDevicePatrolRule_getGrabTaskMessageForUserTI.do";
    public static final String SYNC_MAINTAIN_DOWNLOAD_ATTACHMENT = SERVER_ADDR + "sync_SyncMaintainTask_getMaintainFileInfoTI.do";
    public static final String SYNC_MAINTAIN_DOWNLOAD_SIGN = SERVER_ADDR + "sync_SyncMaintainTask_getMtainSignFileInfoTI.do";
    public static final String SYNC_MAINTAIN_SIGNSTATU = SERVER_ADDR + "sync_SyncDailyTask_getLandingSignStatuTI.do";
    public static final String SYNC_MAINTAIN_UPLOAD_ATTACHMENT = SERVER_ADDR + "sync_SyncMaintainTask_uploadMaintainFileInfoTI.do";
    public static final String SYNC_MAINTAIN_UPLOAD_SIGN = SERVER_ADDR + "sync_SyncMaintainTask_uploadMtainSignFileInfoTI.do";
    public static final String SYNC_SYNCBASICDATA_GETLOCATIONLISTTI = SERVER_ADDR + "sync_SyncBasicData_getLocationListTI.do";
    public static final String SYNC_SYNCBASICDATA_SAVEPARTROLADDRESSRECORDTI = SERVER_ADDR + "sync_SyncBasicData_savePartrolAddressRecordTI.do";
    public static final String SYNC_SYNCDAILYTASK_GETAREALISTTI = SERVER_ADDR + "sync_SyncDailyTask_getAreaListTI.do";
    public static final String SYNC_SYNCDAILYTASK_GETQPITASKRECORDQUESSORTTI = SERVER_ADDR + "sync_SyncDailyTask_getQpiTaskRecordQuesSortTI.do";
    public static final String SYNC_SYNCDAILYTASK_GETSAMPFILEINFOTI = SERVER_ADDR + "sync_SyncDailyTask_getSampFileInfoTI.do";
    public static final String SYNC_SYNCDAILYTASK_GETSTANDARDTEMPLATELOGTI = SERVER_ADDR + "sync_SyncDailyTask_getStandardTemplateLogTI.do";
    public static final String SYNC_SYNCDAILYTASK_UPDATEREADINGDATETI = SERVER_ADDR + "sync_SyncDailyTask_updateTaskReadingDateTI.do";
    public static final String SYNC_SYNCDAILYTASK_UPLOADRECORDNEWTI = SERVER_ADDR + "sync_SyncDailyTask_uploadRecordNewTI.do";
    public static final String SYNC_SYNCDAILYTASK_UPLOADSAMPFILEINFOTI = SERVER_ADDR + "sync_SyncDailyTask_uploadSampFileInfoTI.do";
    public static final String SYNC_SYNCDAILYTASK_UPLOADTIMECHNAGERECORDSTI = SERVER_ADDR + "sync_SyncDailyTask_uploadTimeChangeRecordsTI.do";
    public static final String SYNC_SYNCDEVICEPATROL_DOWNLOADCHECKOBJECTSTI = SERVER_ADDR + "sync_SyncDevicePatrol_downloadCheckObjectsTI.do";
    public static final String SYNC_SYNCDEVICEPATROL_DOWNLOADDEVICEINFOBYDEVICENUMBERTI = SERVER_ADDR + "sync_SyncDevicePatrol_downloadDeviceInfoByDeviceNumberTI.do";
    public static final String SYNC_SYNCDISTTASK_GETFILEINFOLIST_TI = SERVER_ADDR + "sync_SyncDistTask_getFileInfoListTI.do";
    public static final String SYNC_SYNCDISTTASK_UPLOADDISTFILEINFO_TI = SERVER_ADDR + "sync_SyncDistTask_uploadDistFileInfoTI.do";
    public static final String SYNC_SYNCENGINEER_MAINTAINTASKRUSHTI = SERVER_ADDR + "sync_SyncMaintainTask_getTaskTI.do";
    public static final String SYNC_SYNCMAINTENANCE_UPLOADDEVICEINFOTI = SERVER_ADDR + "sync_SyncMaintenance_uploadDeviceInfoTI.do";
    public static final String SYNC_SYNCQUESTTASK_UPLOADQUESTFILEINFOTI = SERVER_ADDR + "sync_SyncQuesTask_uploadQuesFileInfoTI.do";
    public static final String SYNC_SYNC_DAILYTASK_GETCOMPCHECKTASKTI = SERVER_ADDR + "sync_SyncDailyTask_getCompCheckTaskTI.do";
    public static final String SYNC_TEMPLATE_MAX_VERSION = "templateMaxVersion";
    public static final String SYNC_UPLOAD_EQUIPMENT_RECORD = SERVER_ADDR + "sync_SyncDevicePatrolRule_uploadDeviceCheckRecordTI.do";
    public static final String SYNC_UPLOAD_FEEDBACK_RECORD = SERVER_ADDR + "rest/crmTaskInfo/dealwith";
    public static final String SYNC_UPLOAD_MAINTAIN_MATERIAL_ORDER = SERVER_ADDR + "page/ebei/sync_SyncMaintainTask_uploadifUseMaterialTI.do";
    /**
     * Maintain order states "0" to "5", each used once: ORIGNAL 0, RECEIVED 1, OTHER 2, WAIT 3,
     * FINISHED 4, DESTORYED 5.
     */
    public static final String TASK_MAINTAIN_ORDER_STATUS_DESTORYED = "5";
    public static final String TASK_MAINTAIN_ORDER_STATUS_FINISHED = "4";
    public static final String TASK_MAINTAIN_ORDER_STATUS_ORIGNAL = "0";
    public static final String TASK_MAINTAIN_ORDER_STATUS_OTHER = "2";
    public static final String TASK_MAINTAIN_ORDER_STATUS_RECEIVED = "1";
    public static final String TASK_MAINTAIN_ORDER_STATUS_WAIT = "3";
    public static final String TO_TAKE_ORDER_URL = SERVER_ADDR + "sync_SyncDevicePatrolRule_grabOrderTI.do";
    /**
     * Attachment transfer types: "0" download, "1" upload, "3" start size. "2" has no constant.
     */
    public static final String TYPE_ATTACHMENT_DOWNLOAD = "0";
    public static final String TYPE_ATTACHMENT_GET_START_SIZE = "3";
    public static final String TYPE_ATTACHMENT_UPLOAD = "1";
    public static final String UNREAD_FLAG = "2";
    public static final int UPDATE_ATTACHMENTS = 57;
    public static final String UPDATE_PROBLEM_FOR_PRIOR = SERVER_ADDR + "rest/questionTaskReportInfo/operatePriorTask";
    /**
     * An update-check URL on its own host, not built from SERVER_ADDR.
     */
    public static final String UPDATE_SERVER_ADDR = "https://update.qpi-host.example/appman/check";
    public static final String UPDATE_TMALL_ROOM = "https://api.qpi-host.example/community/tmallSpiritInfo/updateRoom";
    public static final String UPDATE_UNPOST_EXPRESS_ORDER_STATUS = SERVER_ADDR + "rest/expressManageInfo/updateUnpostExpressOrderStatusOfExpressId";
    public static final String UPDATE_UNTAKE_EXPRESS_ORDER_STATUS = SERVER_ADDR + "rest/expressManageInfo/updateUntakeExpressOrderStatusOfExpressId";
    public static final String UPLOAD_EXPRESS_SIGNFILE_INFO = SERVER_ADDR + "rest/expressManageInfo/uploadExpressFiles";
    public static final String UPLOAD_FILE_UN = "4";
    public static final int UPLOAD_INSPECT_TASK_RECORD_SYNC_REMIND = 124;
    public static final String UPLOAD_METER_RECORD = "https://meter.qpi-host.example/tbpRecord/saveMeterRecord";
    public static final int UPLOAD_MISSION = 58;
    public static final int UPLOAD_MISSION_DETAIL = 59;
    public static final String UPLOAD_PERSON_TAGS_OWNER = SERVER_ADDR + "rest/ownerAuthInfo/createOwnerTags";
    /**
     * A marker string beginning with "@". It is a value to compare against, not a key.
     */
    public static final String UPLOAD_READTIME_FAIL = "@failed";
    public static final String UPLOAD_SG_URI = SERVER_ADDR + "rest/mtainTaskInfo/uploadStatuAndNum";
    public static final String UPLOAD_USER_ACTION_LOG = SERVER_ADDR + "sync_SyncDailyTask_saveUserOperationLogTI.do";
    public static final String UPLOAD_YS_FILE = "https://api.qpi-host.example/file/fileupload/upload";
    public static final String USER_CHANGE_PASSWORD_API = SERVER_ADDR + "sync_SyncBasicData_updateUserPasswordTI.do";
    /**
     * Suffix form of UNLOCK_: "12" + _UNLOCK gives "12_unlock".
     */
    public static final String _UNLOCK = "_unlock";
    /**
     * A lowerCamelCase switch, constant false like the other feature switches.
     */
    public static final boolean scanShowExpress = false;

    /**
     * Starts empty. The directory fields below read it once, during class initialization, so they
     * start as bare suffixes: CACHE_DIR is "/cache/" and LOGFILE_DIR is "/logcatfile.txt".
     * Assigning FILE_DIR later does not rebuild them; each one changes only if code reassigns it.
     */
    public static String FILE_DIR = "";
    /**
     * CACHE_DIR ends with a slash and the others do not. A file name can be appended directly to
     * CACHE_DIR, but FILE_SAVE_DIR and the rest need a separator first.
     */
    public static String CACHE_DIR = QPIConstants.FILE_DIR + "/cache/";
    public static String FILE_SAVE_DIR = QPIConstants.FILE_DIR + "/savedimage";
    public static String FILE_DOWNLOAD_DIR = QPIConstants.FILE_DIR + "/apk";
    public static String LOGFILE_DIR = QPIConstants.FILE_DIR + "/logcatfile.txt";
    public static String FILE_HOUSE_DIR = QPIConstants.FILE_DIR + "/house";
    public static String FILE_DOWNLOAD_DIR_PDF = QPIConstants.FILE_DIR + "/pdf";
    /**
     * Non-final key strings. As ordinary fields rather than constants, they are read at run time
     * and any class may reassign them.
     */
    public static String ALREADY_SYN_MAINTAIN_TASK = "already_syn_maintain_task";
    public static String IS_UPDATED_TASK = "is_updated_task";
    public static String IS_PULLREFRESH_TASK = "is_pullfresh_task";
    public static String IS_PULLREFRESH_EQUIP_TASK = "is_pullfresh_equip_task";
    public static String MAINTAIN_TASK_NUM = "maintain_task_num";
    public static String NEW_MAINTAN_TASK = "new_maintain_task";
    public static String IS_PULLREFRESH_STORE_HOUSE = "is_pullfresh_store_house";
    /**
     * A non-final URL under the MQTT proxy path. A reassignment anywhere changes it for every
     * later reader.
     */
    public static String LOGIN_AND_LOGOUT = "https://api.qpi-host.example/MQTTProxy/redis_Redis_device.do";
    /**
     * final fixes the reference, not the contents: any class can overwrite an element, and every
     * reader of the array sees the change. The order of this array is what the COLUMN_QPI_*
     * indices count.
     */
    public static final String[] QPI_PROJECTION_DETAIL = {"_id", "qpiId", "qpiCode", "domain", "category",
            "categorySubdivesion", "score", "range", "satrap", "deptManager", "projectManager", "qpiproperty",
            "contentDesc", "checkMethod", "investigate", "masterInvestigate", "companyScore", "companyScoreStandard",
            "companyCheckMethod", "weight", "pointSystems", "localCollectStatus"};
    /**
     * Projection for attachments. Positions 0 to 7 are the ones COLUMN_ATTACH_* index, and
     * "attachmentType", "fileId" and "doModified" follow at 8 to 10.
     */
    public static final String[] ATTACH_PROJECTION = {"_id", "serverTaskDetailId", "userAccount", "netPath",
            "localPath", "savePath", "status", "type", "attachmentType", "fileId", "doModified"};
    /**
     * Positions 0 to 14 must stay in step with COLUMN_TASK_DETAIL_*. Moving "status" or anything
     * after it leaves those indices intact; moving anything before it does not.
     */
    public static final String[] TASK_PROJECTION_DETAIL = {"_id", "serverTaskId", "serverTaskDetailId", "userAccount",
            "submitTime", "checkerAccount", "record", "attachments", "conclusion", "opinion", "toPunishScore",
            "reCheckerAccount", "checkType", "reCheckerAccountName", "checkerName", "status", "sync",
            "punishAccountName", "taskDeadline"};
    /**
     * Shares its first twelve columns, indices 0 to 11, with QPI_PROJECTION_DETAIL and then
     * diverges. Index 12 is "checkPoints" here and "contentDesc" there, and "contentDesc" sits
     * last here, at 17.
     */
    public static final String[] QPI_PROJECTION = {"_id", "qpiId", "qpiCode", "domain", "category",
            "categorySubdivesion", "score", "range", "satrap", "deptManager", "projectManager", "qpiproperty",
            "checkPoints", "qpiRegionNames", "companyScore", "companyScoreStandard", "localCollectStatus",
            "contentDesc"};
    /**
     * Non-final and reassignable. "4" is also the value of TEMP_NEW_TASK.
     */
    public static String TEMP_NOT_SYNC = "4";
    /**
     * A non-final int, 18, so a class that reassigns it changes the limit for every later reader.
     * Unlike the final ints, it is not copied into callers at compile time.
     */
    public static int ADDRESS_MAX_LENGTH = 18;

    //FILE_DIR 未设置时先初始化文件路径
    public static String getFileDir() {
        // getFileDir calls AppFileUtil.initFilePath only while FILE_DIR is null or empty
        // (TextUtils.isEmpty treats both the same way), then returns FILE_DIR as it stands. A
        // caller that reads FILE_DIR directly skips this step and may get the empty starting
        // value.
        if (TextUtils.isEmpty(FILE_DIR)) {
            // Whatever this call leaves in FILE_DIR is returned. If it leaves the field empty, the
            // next getFileDir call runs it again.
            AppFileUtil.initFilePath();
        }
        // Returns FILE_DIR only. CACHE_DIR and the other derived paths are not touched by this
        // method.
        return FILE_DIR;
    }
}
