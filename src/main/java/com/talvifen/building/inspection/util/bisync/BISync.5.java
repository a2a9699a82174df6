package com.talvifen.building.inspection.util.bisync;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import com.talvifen.building.inspection.exception.ServerException;
import com.talvifen.building.inspection.model.BIAccountabilityUnit;
import com.talvifen.building.inspection.model.BIHouseCheck;
import com.talvifen.building.inspection.model.BIProblemType;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.util.XmlParseTool;
import com.talvifen.data.QPIDataUtil;
import com.talvifen.data.net.SyncInterface;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.sp.MySPUtilsName;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Downloads inspection tasks, the problem library, accountability units and house checks from the
 * server page by page, keyed by version, and turns each page into ContentProviderOperations.
 */
public class BISync extends SyncInterface {

    /** 消息处理监听. */
    private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;

    /** 是否有更多的问题库，默认有. */
    private boolean doHaveMoreProblemTypes = true;

    /** 是否有更多的户型检查，默认有. */
    private boolean doHaveMoreHouseCheck = true;

    /**
     * Task ids queued for insert in this sync and not yet applied to the table.
     */
    private ArrayList<String> taskInsertIds = null;

    /**
     * Problem library ids queued for insert in this sync. An id is removed again when a later
     * entry deletes it.
     */
    private Map<String, String> problemTypeInsertIdMap = null;

    /** 问题库表是否是初次下载. */
    private boolean isProblemTypeFirstLoad = false;

    /**
     * House check ids seen in this sync, whether they were found in the table or queued for
     * insert.
     */
    private ArrayList<String> houseCheckInsertIds = null;
    /**
     * 获取任务.
     *
     * @throws XmlPullParserException XML解析错误
     * @throws IOException            IO错误
     * @throws IllegalStateException  非法状态错误
     * @throws ServerException        服务器错误
     * @param version, current version
     * @param operationList, 更新数据库操作
     * @return new version
     */

    public String loadQuesTaskFromServer(String version, ArrayList<ContentProviderOperation> operationList)
            throws IllegalStateException, IOException, XmlPullParserException, ServerException {
        // The progress message is posted to the UI thread so the listener runs there. It is
        // skipped when no activity is attached.
        if(null != this.activity) {
            this.activity.runOnUiThread(new SyncMessageDistribution(3878,
                    null, null, listener));
        }
        // This method only queues operations; the caller applies operationList. It returns the
        // page's maxVersion when the page passed the check, otherwise the version passed in.
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("version", version);
        InputStream is = HttpUtil.submitToServer(
                "https://server.example/mkf/sync_SyncQuesTask_getHouseCheckTaskListTI.do", params);
        ArrayList<BITask> tasks = xmlParseTool.getTaskFromServer(is);
        if(is != null) {
            is.close();
        }
        if(tasks != null && tasks.size() > 0) {
            BITask tmpTask = tasks.get(0);
            String maxVersion = tmpTask.getMaxVersion();
            int size = tmpTask.getSize();
            // 如果此次的最大version或者size不符，就认为接口有问题，不更新版本号
            if (PublicFunctions.isStringNullOrEmpty(maxVersion) || size != tasks.size()) {
                loadTaskRetryTimes++;
                if (loadTaskRetryTimes > 0) {
                    doHaveMoreTasks = false;
                } else {
                    doHaveMoreTasks = true;
                }
            } else {
                doHaveMoreTasks = true;
                for (BITask task : tasks) {
                    if (shouldStop) {
                        // 同步取消
                        operationList.removeAll(operationList);
                        break;
                    }
                    String taskId = task.getTaskId();
                    // A row without a taskId cannot be matched or inserted, so it is skipped.
                    if (PublicFunctions.isStringNullOrEmpty(taskId)) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("taskName", task.getTaskName());
                    values.put("areaId", task.getAreaId());
                    values.put("areaName", task.getAreaName());
                    values.put("projectId", task.getProjectId());
                    values.put("projectName", task.getProjectName());
                    values.put("biProblemCategory", task.getProblemCategory());
                    values.put("startTime", task.getStartTime());
                    values.put("endTime", task.getEndTime());
                    values.put("userId", userId);
                    String selection = "taskId=? AND userId=?";
                    String[] selectionArgs = new String[]{taskId, String.valueOf(userId)};
                    String tmpTaskId = taskId;
                    // The cache holds ids queued for insert in this sync. Those inserts are not
                    // applied yet, so a query would miss them and a task repeated in a later page
                    // would be inserted twice.
                    boolean isExist = this.taskInsertIds.contains(tmpTaskId);
                    if (!isExist) {
                        //不在缓存时，检查任务是否已在本地任务表中存在
                        Cursor cur = contentResolver.query(QPIPhoneProvider.BI_TASK_URI, null, selection, selectionArgs, null);
                        if (cur != null && cur.getCount() > 0) {
                            isExist = true;
                        }
                        if (cur != null) {
                            cur.close();
                            cur = null;
                        }
                    }
                    // An existing row is updated through the taskId and userId selection, so
                    // taskId is put into the values only on insert.
                    if (isExist) {
                        operationList.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_TASK_URI)
                                .withValues(values)
                                .withSelection(selection, selectionArgs)
                                .build());
                    } else {
                        this.taskInsertIds.add(tmpTaskId);
                        values.put("taskId", taskId);
                        operationList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_TASK_URI)
                                .withValues(values)
                                .build());
                    }
                    // Apartment keys queued for insert within this task only, so the list starts
                    // empty for each task. The key is taskId followed by apartmentId.
                    ArrayList<String>  keysTimes = new ArrayList<>();
                    for (BITaskApartmentInfo taskApartmentInfo : task.getTaskApartmentInfos()) {
                        values = new ContentValues();
                        values.put("taskId", taskId);
                        values.put("biApartmentId", taskApartmentInfo.getApartmentId());
                        values.put("apartmentStatus", taskApartmentInfo.getStatus());
                        values.put("apartmentSync", "1");
                        values.put("biProblemCategory", task.getProblemCategory());
                        values.put("userId", userId);
                        selection = "taskId=? AND biApartmentId=? AND userId=?";
                        selectionArgs = new String[]{taskId, String.valueOf(taskApartmentInfo.getApartmentId()),
                                String.valueOf(userId)};
                        tmpTaskId = taskId + taskApartmentInfo.getApartmentId();
                        isExist = keysTimes.contains(tmpTaskId);
                        if (!isExist) {
                            //不在缓存时，检查任务是否已在本地任务表中存在
                            Cursor cur = contentResolver.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, selection, selectionArgs, null);
                            if (cur != null && cur.getCount() > 0) {
                                isExist = true;
                            }
                            if(cur != null) {
                                cur.close();
                                cur = null;
                            }
                        }
                        if (isExist) {
                            operationList.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI)
                                    .withValues(values)
                                    .withSelection(selection, selectionArgs)
                                    .build());
                        } else {
                            keysTimes.add(tmpTaskId);
                            operationList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI)
                                    .withValues(values)
                                    .build());
                        }
                    }
                }
                // The new version is returned to the caller, who persists it.
                version = maxVersion;
            }
        } else {
            // 没有从网络获取到数据，不再继续下载
            doHaveMoreTasks = false;
        }
        return version;
    }

    /**
     * 下载问题库.
     *
     * @return boolean
     */
    public boolean loadProblemTypeFromServer() {
        if(null != this.activity) {
            this.activity.runOnUiThread(new SyncMessageDistribution(3844,
                    null, null, listener));
        }
        UserActionLog.out("INSPECT", "Sync", "开始：下载问题库表");
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        String version = QPIDataUtil.loadVersion("problemTypeVersion", contentResolver);
        // The version is staged in shared preferences. Each page reads it, advances it and writes
        // it back, and it is copied into the version table only after the batch is applied, so a
        // stopped or failed batch leaves the persisted version where it was.
        MySPUtilsName.saveSP("problemTypeVersion", version);
        boolean success = true;
        // At least one page is fetched. All pages add to one operationList that is applied in a
        // single batch. A failed page stops paging, but operations from earlier pages are still
        // applied below with the version those pages reached.
        do {
            if(!loadProblemType(operationList)) {
                success = false;
                break;
            }
        } while (doHaveMoreProblemTypes() && !shouldStop);
        try {
            // A stop skips the batch and keeps the stored version.
            if (!shouldStop) {
                contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operationList);
                // Picks up the version advanced by the last page that passed its check, falling
                // back to the value loaded above.
                version = MySPUtilsName.getSP("problemTypeVersion", version);
                QPIDataUtil.updateVersion("problemTypeVersion", version, contentResolver);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }
        // This runs over the whole table after the batch, and also after a stop. Every entry whose
        // problemLibraryId is no row's parentId is marked as a leaf with isEnd "1".
        ContentValues values0 = new ContentValues();
        values0.put("isEnd", "1");
        String selection = "problemLibraryId NOT IN (select parentId from bi_problemType)";
        contentResolver.update(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, values0, selection, null);
        UserActionLog.out("INSPECT", "Sync", "结束：下载问题库表");
        return success;
    }

    /**
     * 下载问题库.
     *
     * @param operationList 执行的操作，具体实施在最终执行
     * @return 下载是否成功
     */
    private boolean loadProblemType(ArrayList<ContentProviderOperation> operationList) {
        // 获取问题库列表
        String version = MySPUtilsName.getSP("problemTypeVersion", "");
        // When the stored version equals this value, the existence query is skipped and every
        // entry not already in problemTypeInsertIdMap is queued as an insert.
        if ("20120408000000000".equals(version)) {
            isProblemTypeFirstLoad = true;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("version", version);
        ArrayList<BIProblemType> problemTypes;
        try {
            InputStream is = HttpUtil.submitToServer(
                    "https://server.example/mkf/sync_SyncQuesTask_getCrmServerTypesTI.do", params);
            problemTypes = xmlParseTool.getProblemTypeFromServer(is);
            if (is != null) {
                is.close();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        } catch (ServerException e) {
            e.printStackTrace();
            return false;
        }
        boolean saveVersionStep1Pass = false;
        if(problemTypes != null && problemTypes.size() > 0) {
            BIProblemType tmpProblemType = problemTypes.get(0);
            String maxVersion = tmpProblemType.getMaxVersion();
            int size = tmpProblemType.getSize();
            // 如果此次的最大version或者size不符，就认为接口有问题，不更新版本号
            if (PublicFunctions.isStringNullOrEmpty(maxVersion) || size != problemTypes.size()) {
                loadProblemTypeRetryTimes++;
                if (loadProblemTypeRetryTimes > 0) {
                    doHaveMoreProblemTypes = false;
                } else {
                    doHaveMoreProblemTypes = true;
                }
            } else {
                saveVersionStep1Pass = true;
                doHaveMoreProblems = true;
                version = maxVersion;
            }
        } else {
            // 没有从网络获取到数据，不再继续下载
            doHaveMoreProblemTypes = false;
        }
        // Rows are queued only when the page passed the count and version check.
        if (saveVersionStep1Pass) {
            boolean shouldInsert;
            for (BIProblemType problemType : problemTypes) {
                if (shouldStop) {
                    operationList.removeAll(operationList);
                    break;
                }
                String problemLibraryId = problemType.getProblemLibraryId();
                // A row without a problemLibraryId cannot be matched or inserted, so it is
                // skipped.
                if (PublicFunctions.isStringNullOrEmpty(problemLibraryId)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("roomPartId", problemType.getRoomPartId());
                values.put("roomPartName", problemType.getRoomPartName());
                values.put("description", problemType.getDescription());
                String problemTypeDeleteFlag = problemType.getProblemTypeDeleteFlag();
                values.put("biProblemTypeDeleteFlag", problemTypeDeleteFlag);
                values.put("repairDayLimit", problemType.getRepairDayLimit());
                values.put("classLevel", problemType.getClassLevel());
                values.put("parentId", problemType.getParentId());
                values.put("biProblemDailyServiceTime", problemType.getDailyServiceInternalTime());
                values.put("biProblemQuestionType", problemType.getQuestionType());
                values.put("serviceDesc", PublicFunctions.getDefaultIfEmpty(problemType.getServiceDesc()));
                values.put("fullDesc", PublicFunctions.getDefaultIfEmpty(problemType.getFullDesc()));
                values.put(QPITableCollumns.CN_AS_ID, PublicFunctions.getDefaultIfEmpty(problemType.getAsId()));
                values.put(QPITableCollumns.CN_CHARGE_ITEM_ID, PublicFunctions.getDefaultIfEmpty(problemType.getChargeItemId()));
                values.put(QPITableCollumns.CN_CHARGE_ITEM_NAME, PublicFunctions.getDefaultIfEmpty(problemType.getChargeItemName()));
                values.put(QPITableCollumns.CN_CHARGE_ITEM_CODE, PublicFunctions.getDefaultIfEmpty(problemType.getChargeItemCode()));
                values.put("stripLine", PublicFunctions.getDefaultIfEmpty(problemType.getStripLine()));
                values.put("userId", userId);
                values.put("processTimeLimit", problemType.getProcessTimeLimit());
                values.put("pauseTimeLimit", problemType.getPauseTimeLimit());
                values.put("labels", PublicFunctions.getDefaultIfEmpty(problemType.getLabels()));
                String where = "problemLibraryId=?";
                String[] whereArgs = new String[]{problemLibraryId};
                // shouldInsert is true when the row is already known to exist: it was queued for
                // insert earlier in this sync or found in the table. True leads to an update or a
                // delete, false to an insert. A pending insert is not in the table yet, so only
                // the map stops a later page from inserting the same id twice.
                if (problemTypeInsertIdMap.containsKey(problemLibraryId)) {
                    shouldInsert = true;
                } else if (!isProblemTypeFirstLoad) {
                    Cursor cursor = null;
                    // Only existence matters, so only the id column is projected.
                    String[] projection = new String[]{"problemLibraryId"};
                    try {
                        cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI,
                                projection, where, whereArgs, null);
                        shouldInsert = null != cursor && cursor.getCount() > 0;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else {
                    // 第一次下载问题库时，不查询数据库中是否已存在此项数据
                    shouldInsert = false;
                }
                // A delete flag of "0" marks the entry for removal. An entry that is not known
                // locally and carries this flag is skipped, with nothing queued.
                boolean isDelete = "0".equals(problemTypeDeleteFlag);
                if(shouldInsert) {
                    if(isDelete) {
                        problemTypeInsertIdMap.remove(problemLibraryId);
                        // The delete runs now and is also queued. The queued copy lands after any
                        // insert for this id still waiting in operationList, so the row is gone
                        // once the batch runs.
                        contentResolver.delete(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, where, whereArgs);
                        operationList.add(ContentProviderOperation
                                .newDelete(QPIPhoneProvider.BI_PROBLEM_TYPE_URI)
                                .withSelection(where, whereArgs)
                                .build());
                    } else {
                        operationList.add(ContentProviderOperation
                                .newUpdate(QPIPhoneProvider.BI_PROBLEM_TYPE_URI)
                                .withValues(values)
                                .withSelection(where, whereArgs)
                                .build());
                    }
                } else if(!isDelete) {
                    problemTypeInsertIdMap.put(problemLibraryId, problemLibraryId);
                    values.put("problemLibraryId", problemLibraryId);
                    operationList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_PROBLEM_TYPE_URI)
                            .withValues(values)
                            .build());
                }
            }
        }
        // 保存本次的版本号
        MySPUtilsName.saveSP("problemTypeVersion", version);
        return true;
    }

    private int loadTaskRetryTimes = 0;
    private boolean doHaveMoreTasks = true;
    private boolean doHaveMoreProblems = true;
    private int loadProblemTypeRetryTimes = 0;
    private boolean doHaveMoreAccountabilityUnit = true;
    private int loadAccountabilityRetryTimes = 0;
    private XmlParseTool xmlParseTool = null;
    private ContentResolver contentResolver = null;
    /** 同步是否被请求取消. */
    private boolean shouldStop = false;
    private Activity activity = null;
    private String userId;

    /**
     * 下载户型表.
     *
     * @param version      版本号
     * @param operationList 操作LIST
     * @return 下载最大版本号
     * @throws IllegalStateException 非法状态异常
     * @throws IOException           IO异常
     * @throws XmlPullParserException XML异常
     * @throws ServerException       服务异常
     */
    public String loadAccountabilityUnitForServer(String version, ArrayList<ContentProviderOperation> operationList)
            throws IllegalStateException, IOException, XmlPullParserException, ServerException {
        if(null != this.activity) {
            this.activity.runOnUiThread(new SyncMessageDistribution(3845,
                    null, null, listener));
        }
        // This uses the userId stored in shared preferences, which shadows the field of the same
        // name for this method.
        String userId = MySPUtilsName.getSP("userId", "");
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("version", version);
        InputStream is = HttpUtil.submitToServer(
                "https://server.example/mkf/sync_SyncQuesTask_getHouseCheckTableTI.do", params);
        ArrayList<BIAccountabilityUnit> accountabilityUnits = xmlParseTool.getAccountabilityUnitNewList(is);
        if (is != null) {
            is.close();
        }
        if(accountabilityUnits != null && accountabilityUnits.size() > 0) {
            BIAccountabilityUnit tmpAccountabilityUnit = accountabilityUnits.get(0);
            String maxVersion = tmpAccountabilityUnit.getMaxVersion();
            int size = tmpAccountabilityUnit.getSize();
            // 如果此次的最大version或者size不符，就认为接口有问题，不更新版本号
            if (PublicFunctions.isStringNullOrEmpty(maxVersion) || size != accountabilityUnits.size()) {
                loadAccountabilityRetryTimes++;
                if (loadAccountabilityRetryTimes > 0) {
                    doHaveMoreAccountabilityUnit = false;
                } else {
                    doHaveMoreAccountabilityUnit = true;
                }
            } else {
                doHaveMoreAccountabilityUnit = true;
                for (BIAccountabilityUnit accountabilityUnit : accountabilityUnits) {
                    if (shouldStop) {
                        operationList.removeAll(operationList);
                        break;
                    }
                    String builderId = accountabilityUnit.getBuilderId();
                    if (PublicFunctions.isStringNullOrEmpty(builderId)) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("houseTypeId", accountabilityUnit.getHouseTypeId());
                    values.put("houseTypeName", accountabilityUnit.getHouseTypeName());
                    values.put("roomTypeId", accountabilityUnit.getRoomTypeId());
                    values.put("roomTypeName", accountabilityUnit.getRoomTypeName());
                    values.put("roomPartId", accountabilityUnit.getRoomPartId());
                    values.put("roomPartName", accountabilityUnit.getRoomPartName());
                    values.put("level1Name", accountabilityUnit.getLevel1Name());
                    values.put("level2Name", accountabilityUnit.getLevel2Name());
                    values.put("builderId", builderId);
                    values.put("builderName", accountabilityUnit.getBuilderName());
                    values.put("areaId", accountabilityUnit.getAreaId());
                    values.put("areaName", accountabilityUnit.getAreaName());
                    values.put("projectId", accountabilityUnit.getProjectId());
                    values.put("projectName", accountabilityUnit.getProjectName());
                    values.put("userId", userId);
                    values.put("areaId", builderId);
                    // Every row is queued as an insert. No existence check or de-duplication is
                    // done here.
                    operationList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_ACCOUNTABILITY_UNIT_URI)
                            .withValues(values)
                            .build());
                }
                version = maxVersion;
            }
        } else {
            // 没有从网络获取到数据，不再继续下载
            doHaveMoreAccountabilityUnit = false;
        }
        return version;
    }

    /**
     * 下载户型检查表.
     *
     * @return boolean
     */
    public boolean loadHouseCheckForServer() {
        if(null != this.activity) {
            this.activity.runOnUiThread(new SyncMessageDistribution(3896,
                    null, null, listener));
        }
        UserActionLog.out("INSPECT", "Sync", "开始：下载户型检查表");
        // Pages are fetched until the server has no more or sync is stopped. The first failed page
        // returns false, while pages already applied stay applied.
        do {
            if(!loadHouseCheck()) {
                return false;
            }
        } while (doHaveMoreHouseCheck() && !shouldStop);
        UserActionLog.out("INSPECT", "Sync", "结束：下载户型检查表");
        return true;
    }

    /**
     * 下载户型检查表.
     *
     * @return boolean
     */
    private boolean loadHouseCheck() {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        // The version is read from the table on every page, so paging advances only after the
        // batch below has stored the new version.
        String version = QPIDataUtil.loadVersion("houseCheckVersion", contentResolver);
        String userId = MySPUtilsName.getSP("userId", "");
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("version", version);
        ArrayList<BIHouseCheck> houseChecks;
        try {
            InputStream is = HttpUtil.submitToServer(
                    "https://server.example/mkf/sync_SyncQuesTask_getHouseCheckDatasTI.do", params);
            houseChecks = xmlParseTool.getHouseCheckList(is);
            if (is != null) {
                is.close();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        } catch (ServerException e) {
            e.printStackTrace();
            return false;
        }

        boolean saveVersionStep1Pass = false;
        if(houseChecks != null && houseChecks.size() > 0) {
            BIHouseCheck tmpHouseCheck = houseChecks.get(0);
            String maxVersion = tmpHouseCheck.getMaxVersion();
            int size = tmpHouseCheck.getSize();
            // 如果此次的最大version或者size不符，就认为接口有问题，不更新版本号
            if (PublicFunctions.isStringNullOrEmpty(maxVersion) || size != houseChecks.size()) {
                doHaveMoreHouseCheck = false;
            } else {
                saveVersionStep1Pass = true;
                doHaveMoreHouseCheck = true;
                version = maxVersion;
            }
        } else {
            // 没有从网络获取到数据，不再继续下载
            doHaveMoreHouseCheck = false;
        }
        if (saveVersionStep1Pass) {
            String selection;
            String[] selectionArgs;
            ContentValues values;
            for (BIHouseCheck houseCheck : houseChecks) {
                if (shouldStop) {
                    operationList.removeAll(operationList);
                    break;
                }
                values = new ContentValues();
                String houseCheckId = houseCheck.getHouseCheckId();
                if (PublicFunctions.isStringNullOrEmpty(houseCheckId)) {
                    continue;
                }
                values.put("roomTypeId", houseCheck.getRoomTypeId());
                values.put("roomTypeName", houseCheck.getRoomTypeName());
                values.put("roomPartId", houseCheck.getRoomPartId());
                values.put("roomPartName", houseCheck.getRoomPartName());
                values.put("problemTypeId", houseCheck.getProblemTypeId());
                values.put("problemTypeName", houseCheck.getProblemTypeName());
                values.put("apartmentRenovation", houseCheck.getRenovation());
                values.put("state", houseCheck.getState());
                values.put("groupName", houseCheck.getGroupName());
                values.put("sortField", houseCheck.getSortField());
                values.put("userId", userId);
                selection = "userId=? AND houseCheckId=?";
                selectionArgs = new String[]{String.valueOf(userId), houseCheckId};
                // houseCheckInsertIds records every id seen in this sync, whether it was found or
                // inserted. A repeat in a later page is therefore treated as existing and updated.
                boolean isExist = this.houseCheckInsertIds.contains(houseCheckId);
                if (!isExist) {
                    //不在缓存时，检查户型检查是否已在本地表中存在
                    this.houseCheckInsertIds.add(houseCheckId);
                    Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_HOUSE_CHECK_URI, null, selection, selectionArgs, null);
                    if(null != cursor) {
                        isExist = cursor.getCount() > 0;
                        cursor.close();
                    }
                }
                if (isExist) {
                    operationList.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_HOUSE_CHECK_URI)
                            .withValues(values)
                            .withSelection(selection, selectionArgs)
                            .build());
                } else {
                    values.put("houseCheckId", houseCheckId);
                    operationList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_HOUSE_CHECK_URI)
                            .withValues(values)
                            .build());
                }
            }
        }
        // 执行本次获取到的新增SQL操作
        try {
            if (!shouldStop) {
                contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operationList);
                QPIDataUtil.updateVersion("houseCheckVersion", version, contentResolver);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
