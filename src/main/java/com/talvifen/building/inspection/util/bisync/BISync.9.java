package com.talvifen.building.inspection.util.bisync;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import com.talvifen.building.inspection.exception.ServerException;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemDetail;
import com.talvifen.building.inspection.model.BIProblemType;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.util.XmlParseTool;
import com.talvifen.building.inspection.util.attachment.BIAttachmentSyncTool;
import com.talvifen.data.QPIDataUtil;
import com.talvifen.data.net.SyncInterface;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.xmlpull.v1.XmlPullParserException;

public class BISync extends SyncInterface {

    private String problemCategory;

    private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;

    private ContentResolver contentResolver;

    private Activity activity = null;

    private XmlParseTool xmlParseTool = null;

    private ArrayList<String> taskInsertIds;

    private ArrayList<String> apartmentInsertIDs;

    private boolean doHaveMoreTasks = true;

    private int loadTaskRetryTimes = 0;

    private boolean doHaveMoreDeliverys = true;

    private int loadDeliveryRetryTimes = 0;

    private boolean shouldStop = false;

    private String userId;

    private BIAttachmentSyncTool biAttachmentSyncTool;


    /**
     * 下载验收标准
     */
    public boolean loadAcceptanceCriteriaFromServer(String apartmentId, String taskId, String buildingId, String problemCategory) {
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3880,
                    null, null, listener));
        }
        UserActionLog.out("INSPECT", "Sync", "开始：下载验收标准:taskId=" + taskId + ", buildingId=" + buildingId);


        String curApartmentId = apartmentId;
        final String url = "https://crm2api.backend.example/mkf/sync_SyncQuesTask_getBuildCheckRecordListTI.do";
        String maxVersion = "20120408000000000";
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        String curTaskId = taskId;
        do {
            Map<String, String> params = new HashMap<>();
            params.put("checkUserId", userId);
            params.put("version", maxVersion);
            if (!PublicFunctions.isStringNullOrEmpty(curTaskId)) {
                params.put("taskId", curTaskId);
            }

            if (!PublicFunctions.isStringNullOrEmpty(buildingId)) {
                params.put("buildingId", buildingId);
            }
            if (!PublicFunctions.isStringNullOrEmpty(curApartmentId)) {
                params.put("roomId", curApartmentId);
            }
            if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
                params.put("checkCategory", problemCategory);
            }

            InputStream response = null;
            ArrayList<BITaskApartmentInfo> deliverys;
            try {
                response = HttpUtil.submitToServer(url, params);
                deliverys = xmlParseTool.getDeliveryFromServer(response);
                if (response != null) {
                    response.close();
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
            if (deliverys != null && deliverys.size() > 0) {
                BITaskApartmentInfo info = deliverys.get(0);
                String maxV = info.getMaxVersion();
                int size = info.getSize();
                if (PublicFunctions.isStringNullOrEmpty(maxV) || size != deliverys.size()) {
                    loadDeliveryRetryTimes++;
                    if (loadDeliveryRetryTimes > 0) {
                        doHaveMoreDeliverys = false;
                    } else {
                        doHaveMoreDeliverys = true;
                    }
                    continue;
                } else {
                    maxVersion = maxV;
                }
                doHaveMoreDeliverys = true;
                for (BITaskApartmentInfo delivery : deliverys) {
                    if (!shouldStop) {
                        curTaskId = PublicFunctions.getDefaultIfEmpty(delivery.getTaskId());
                        curApartmentId = delivery.getApartmentId();

                        if (!PublicFunctions.isStringNullOrEmpty(curTaskId)) {
                            ContentValues constantValues = delivery.getUpdateValues();
                            //交付信息的状态默认为已更新
                            constantValues.put("apartmentSync", "1");//更新交付是否与服务器同步了
                            constantValues.put("confirmGuidsSync", "1");//更新交付是否与服务器同步了
                            constantValues.put("userId", userId);
                            String selection1 = "userId" + "=? AND "
                                    + "taskId" + "=? AND "
                                    + "biApartmentId" + "=?";
                            String[] selectionArgs1 = new String[]{
                                    String.valueOf(userId),
                                    String.valueOf(PublicFunctions.getDefaultIfEmpty(curTaskId)),
                                    String.valueOf(curApartmentId)
                            };
                            operations.add(ContentProviderOperation
                                    .newUpdate(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI)
                                    .withValues(constantValues).withSelection(selection1, selectionArgs1).build());
                        }
                    } else {
                        operations.clear();
                        break;
                    }
                }
                try {
                    if (!shouldStop) {
                        MySPUtilsName.saveSP("problemVersion", maxV);
                        contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
                        if (!PublicFunctions.isStringNullOrEmpty(curApartmentId)) {
                            updateBuildingVersion(curTaskId, buildingId, "deliveryVersion", maxVersion);
                        }
                        operations.clear();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                doHaveMoreDeliverys = false;
            }
        } while (this.doHaveMoreDeliverys() && !shouldStop);
        UserActionLog.out("INSPECT", "Sync", "结束：下载验收标准:taskId=" + curTaskId + ", buildingId=" + buildingId);
        return true;
    }

    /**
     * 设置问题超时
     */
    public void setProblemTimeOut(String userId) {
        String operateTime = PublicFunctions.getCurrentTime();
        ContentValues cvs = new ContentValues();
        cvs.put("operateTime", operateTime);
        contentResolver.update(QPIPhoneProvider.BI_USER_URI, cvs, "userId" + "='" + userId + "'", null);
        String selectQN = "biProblemUserId" + "='" + userId + "' "
                + "AND " + "biProblemStatus" + "='" + "1" + "' "
                + "AND " + "biIsTimeOut" + "<>'" + "1" + "'";
        if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
            selectQN += " AND " + "biProblemCategory" + "='" + problemCategory + "' ";
        }
        Cursor cursor;
        try {
            cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, selectQN, null, null);
            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    BIProblem patrolProblem = new BIProblem();
                    patrolProblem.initWithCursor(cursor);
                    patrolProblem.initAllInfoWithId();

                    BIProblemType patrolProblemType = patrolProblem.getProblemType();

                    String patrolProblemId = patrolProblem.getProblemId();
                    String problemEndTime = patrolProblem.getEndTime();
                    String current;
                    Calendar rightNow = Calendar.getInstance(Locale.CHINA);
                    String problemTime = PublicFunctions.getTime(rightNow.getTimeInMillis(), null);
                    if (PublicFunctions.isStringNullOrEmpty(problemEndTime)) {
                        String repairDayLimit = patrolProblemType.getRepairDayLimit();
                        if (!PublicFunctions.isStringNullOrEmpty(repairDayLimit)) {
                            problemTime = patrolProblem.getSubmitTime();
                            int tmp;
                            try {
                                tmp = Integer.valueOf(repairDayLimit);
                            } catch (Exception e) {
                                e.printStackTrace();
                                continue;
                            }
                            rightNow.add(Calendar.DAY_OF_YEAR, -tmp);
                            current = PublicFunctions.getTime(rightNow.getTimeInMillis(), null);
                            problemTime = problemTime.substring(0, 10);
                        } else {
                            continue;
                        }
                    } else {
                        rightNow.add(Calendar.DAY_OF_YEAR, -1);
                        current = PublicFunctions.getTime(rightNow.getTimeInMillis(), null);
                        problemTime = problemEndTime.substring(0, 10);
                    }

                    if (current.substring(0, 10).compareTo(problemTime) >= 0) {
                        ContentValues cv = new ContentValues();
                        cv.put("biIsTimeOut", "1");
                        contentResolver.update(QPIPhoneProvider.BI_PROBLEM_URI, cv,
                                "biProblemId" + "=? AND " + "biProblemUserId" + "=?", new String[]{
                                        patrolProblemId, userId
                                });
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean submitAttachmentToServer() {
        return submitAttachmentToServer(null, null);
    }

    /**
     * 提交问题详情附件
     */
    public boolean submitAttachmentToServer(String problemId, String unuploadProblemId) {
        NetWorkLogUtil.logE("submitAttachmentToServer", "开始：上传问题详情附件" + "problemId:" + problemId + "   unuploadProblemId:" + unuploadProblemId);
        UserActionLog.out("INSPECT", "Sync", "开始：上传问题详情附件");
        boolean result = false;
        String problemCategoryT = null;
        String problemDetailIds = null;
        if (!shouldStop) {
            String selection = "";
            if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
                selection = "userId" + "='" + userId + "'" + " AND " + "biDetailSync" + " IN ('" + "0" + "','" + "1" + "')";
                if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
                    selection = selection + " AND " + "biProblemCategory" + "='" + problemCategory + "' ";
                }

                if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
                    selection = selection + " AND " + "biProblemId" + "='" + problemId + "' ";
                }
                if (!PublicFunctions.isStringNullOrEmpty(unuploadProblemId)) {
                    selection = selection + " AND " + "biProblemId" + " NOT IN ('" + unuploadProblemId.replace(",", "','") + "')";
                }

                Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_DETAIL_URI, null, selection, null, null);
                if (cursor != null) {
                    cursor.moveToPosition(-1);
                    final StringBuilder problemDetailIdsBuilder = new StringBuilder();
                    while (cursor.moveToNext()) {
                        BIProblemDetail problemDetail = new BIProblemDetail();
                        problemDetail.initWithCursor(cursor);
                        if (problemDetailIdsBuilder.length() > 0) {
                            problemDetailIdsBuilder.append(",");
                        }
                        problemDetailIdsBuilder.append(problemDetail.getProblemDetailId());

                        if (problemCategoryT == null) {
                            problemCategoryT = problemDetail.getProblemCategory();
                        }
                        // 类别不一致时清空，由后面的记录重新取类别
                        if (problemCategoryT != null && !problemCategoryT.equals(problemDetail.getProblemCategory())) {
                            problemCategoryT = null;
                        }
                    }
                    problemDetailIds = problemDetailIdsBuilder.toString();
                    cursor.close();
                }

            }
            NetWorkLogUtil.logE("submitAttachmentToServer", "开始：上传问题详情附件" + "userId:" + userId + "   taskIds:" + problemDetailIds + "   problemCategoryT:" + problemCategoryT);
            boolean pr = biAttachmentSyncTool.submitAttachmentToServer(userId, "BI_ATTACHMENT", problemDetailIds, problemCategoryT);
            boolean pr2 = biAttachmentSyncTool.submitAttachmentToServer(userId, "BI_DELIVERY_ATTACHMENT");
            boolean pr3 = biAttachmentSyncTool.submitAttachmentToServer(userId, "PATROL_ATTACHMENT", null, null);
            result = pr && pr2 && pr3;
        } else {
            result = true;
        }
        UserActionLog.out("INSPECT", "Sync", "结束：上传问题详情附件");
        NetWorkLogUtil.logE("submitAttachmentToServer", "结束：上传问题详情附件");
        return result;
    }

    public boolean submitAttachmentWithRecordIds(String recordIds) {
        return submitAttachmentWithRecordIds(recordIds, "BI_ATTACHMENT");
    }

    public boolean submitAttachmentWithRecordIds(String recordIds, String attachmentTableName) {
        return biAttachmentSyncTool.submitAttachmentToServer(userId, attachmentTableName, recordIds);
    }

    public boolean submitAttachmentWithFileIds(String fileIds) {
        return biAttachmentSyncTool.submitAttachmentToServer(userId, null, null, null, fileIds);
    }

    public EbeiErrorCode getAttachmentResultValue(String attachmentId) {
        return biAttachmentSyncTool.getResultValue(attachmentId);
    }

    /**
     * 加载巡检任务
     */
    public boolean loadDataTasksFromServer() {
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3878,
                    null, null, listener));
        }
        String url;
        InputStream response = null;
        String maxVersion = "20120408000000000";
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        while (true) {
            url = "https://crm2api.backend.example/mkf/rest/houseInfo/getHouseCheckTaskList" + "?userId=" + userId + "&version=" + maxVersion;
            ArrayList<BITask> tasks;
            try {
                response = HttpUtil.getUrlData(url);
                //json
                tasks = JsonUtils.getBITaskByUserId(response);
                if (response != null) {
                    response.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if ("20120408000000000".equals(maxVersion)) {
                String whereClause = "userId" + "='" + userId + "'";
                contentResolver.delete(QPIPhoneProvider.BI_TASK_URI, whereClause, null);
            }
            if (tasks != null && tasks.size() > 0) {
                BITask task = tasks.get(0);
                String taskVersion = task.getMaxVersion();
                int size = task.getSize();
                if (PublicFunctions.isStringNullOrEmpty(taskVersion) || size != tasks.size()) {
                    loadTaskRetryTimes++;
                    if (loadTaskRetryTimes > 0) {
                        doHaveMoreTasks = false;
                    } else {
                        doHaveMoreTasks = true;
                    }
                } else {
                    doHaveMoreTasks = true;
                    maxVersion = taskVersion;
                }
                for (BITask taskNew : tasks) {
                    if (!shouldStop) {
                        String taskId = taskNew.getTaskId();
                        if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
                            String selection = "taskId" + "=? AND " + "userId" + "=?";
                            String[] selectionArgs = new String[]{taskId, String.valueOf(userId)};
                            boolean hasThisId = taskInsertIds.contains(taskId);
                            if (!hasThisId) {
                                Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_TASK_URI, null, selection, selectionArgs, null);
                                if (cursor != null && cursor.getCount() > 0) {
                                    hasThisId = true;
                                }
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                            ContentValues insertDBValues = taskNew.getInsertDBValues();
                            insertDBValues.put("userId", userId);
                            if (hasThisId) {
                                operations.add(ContentProviderOperation
                                        .newUpdate(QPIPhoneProvider.BI_TASK_URI)
                                        .withValues(insertDBValues).withSelection(selection, selectionArgs).build());
                            } else {
                                taskInsertIds.add(taskId);
                                operations.add(ContentProviderOperation.newInsert(
                                        QPIPhoneProvider.BI_TASK_URI).withValues(insertDBValues).build());
                            }
                        }
                    } else {
                        operations.removeAll(operations);
                        break;
                    }
                }
            } else {
                doHaveMoreTasks = false;
            }
            if (!this.doHaveMoreTasks() || shouldStop) {
                break;
            }
        }
        try {
            contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
            QPIDataUtil.updateVersion("taskVersion", maxVersion, contentResolver);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean loadDataApartmentsFromServer(String taskId, String buildingId) {
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3846,
                    null, null, listener));
        }
        UserActionLog.out("INSPECT", "Sync", "开始：下载房间");
        String url = "https://crm2api.backend.example/mkf/rest/houseInfo/getRoomList";
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        int startIndex = 1;
        final int PAGE_SIZE = 500;
        int size = 0;
        do {
            Map<String, String> pairs = new HashMap<>();
            if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
                pairs.put("checkTaskId", taskId);
            }
            pairs.put("buildingId", buildingId);
            pairs.put("startIndex", startIndex + "");
            pairs.put("pageSize", PAGE_SIZE + "");
            InputStream data = null;
            ArrayList<BIApartment> apartments;
            try {
                data = HttpUtil.submitToServer(url, pairs);
                apartments = JsonUtils.getBIApartmentsByBuildingId(data);
                if (apartments != null) {
                    size = apartments.size();
                }
                if (data != null) {
                    data.close();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            if (apartments != null && apartments.size() > 0) {
                for (BIApartment apartmentNew : apartments) {
                    if (!shouldStop) {
                        String apartmentId = apartmentNew.getApartmentId();
                        if (!PublicFunctions.isStringNullOrEmpty(apartmentId)) {
                            ContentValues cv = apartmentNew.getInsertDBValues();
                            String selectApartmentIds = "biApartmentId" + "=? AND " + "biApartmentUserId" + "=?";
                            String[] selectApartmentArgs = new String[]{apartmentId, String.valueOf(userId)};
                            boolean isExistApartmentId = apartmentInsertIDs.contains(apartmentId);
                            if (!isExistApartmentId) {
                                Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_APARTMENT_URI, null, selectApartmentIds, selectApartmentArgs, null);
                                if (cursor != null && cursor.getCount() > 0) {
                                    isExistApartmentId = true;
                                }
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                            if (isExistApartmentId) {
                                operations.add(ContentProviderOperation.newUpdate(
                                        QPIPhoneProvider.BI_APARTMENT_URI).withValues(cv).withSelection(selectApartmentIds, selectApartmentArgs).build());
                            } else {
                                apartmentInsertIDs.add(apartmentId);
                                cv.put("biApartmentId", apartmentId);
                                operations.add(ContentProviderOperation.newInsert(
                                        QPIPhoneProvider.BI_APARTMENT_URI).withValues(cv).build());
                            }
                        }
                    } else {
                        operations.removeAll(operations);
                        break;
                    }
                }
            }
            startIndex++;
        } while (size == PAGE_SIZE && !shouldStop);
        try {
            if (!shouldStop) {
                contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }
        UserActionLog.out("INSPECT", "Sync", "结束：下载房间");
        return true;
    }

    public boolean loadDataApartmentsStatusFromServer(String problemCategory, String taskId, String buildingId) {
        return loadDataApartmentsStatusFromServer(problemCategory, taskId, buildingId, null);
    }

}
