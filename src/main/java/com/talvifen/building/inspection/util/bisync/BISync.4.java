package com.talvifen.building.inspection.util.bisync;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.building.inspection.exception.ServerException;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemDetail;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.XmlParseTool;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.data.net.SyncInterface;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pulls inspection problems, their detail records and their attachments from the server into the
 * local provider. The problem and detail loaders only queue operations in the caller's list, while
 * the attachment loader applies its own batches. The three insert-id caches persist for the life
 * of this instance, so an id inserted once is not inserted again by a later call.
 */
public class BISync extends SyncInterface {

    private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
    private ContentResolver contentResolver = null;
    private Activity activity = null;

    private ProblemTaskUtil mProblemTaskUtil;
    private String problemCategory;
    private XmlParseTool xmlParseTool = null;// xml解析工具
    /**
     * 同步失败后尝试的次数
     */
    private int loadProblemRetryTimes = 0;
    private HashMap<String, String> problemInsertMaps = null;
    private ArrayList<String> problemDetailInsertIds = null;
    private ArrayList<String> attachmentInsertIDs = null;

    private boolean shouldStop = false;// 同步过程中用来停止同步的标识
    private boolean doHaveMoreProblems = true;// 是否还有未加载的问题

    private String userId;
    private String userAccount;

    /**
     * 获取工单数据
     */
    public ArrayList<String> loadProblemsFromServer(String userId, String version, ArrayList<ContentProviderOperation> operations, String cellId)
            throws IllegalStateException, IOException, XmlPullParserException, ServerException {
        // Posted through runOnUiThread so the listener runs on the UI thread. This method does
        // network I/O itself, so it must be called off that thread.
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3841, null, null, listener));
        }
        ArrayList<String> loadedProblemIds = new ArrayList<String>();// 记录本地已经存在且未同步的问题项
        String problemId;
        List<BIProblem> problemList;
        InputStream inputStream = null;
        ContentValues values = null;
        Map<String, String> map = new HashMap<>();
        map.put("version", version);// 请求版本号
        map.put("userId", userId);// 员工id

        if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
            map.put("biProblemCategory", problemCategory);
        }

        if (!PublicFunctions.isStringNullOrEmpty(cellId)) {
            map.put("cellId", cellId);
        }
        inputStream = HttpUtil.submitToServer("https://api.example/mkf/sync_SyncQuesTask_getQuesTaskListTI.do", map);
        problemList = xmlParseTool.getProblemList(inputStream);
        if (inputStream != null) {
            inputStream.close();
        }


        // The size and maxVersion are read from the first element only, which carries the server's
        // declared total for the whole response.
        if (problemList != null && problemList.size() > 0) {
            BIProblem firstProblem = problemList.get(0);
            String maxVersion = firstProblem.getMaxVersion();
            int problemListSize = firstProblem.getSize();

            // The version is saved and paging continues only when the parsed count equals the
            // declared size. Otherwise the saved version is left unchanged, paging stops, and null
            // is returned before anything from this response is queued.
            if (!PublicFunctions.isStringNullOrEmpty(maxVersion) && problemListSize == problemList.size()) {

                MySPUtilsName.saveSP("problemVersion", maxVersion);
                doHaveMoreProblems = true;
            } else {
                loadProblemRetryTimes += 1;
                if (loadProblemRetryTimes > 0) {
                    doHaveMoreProblems = false;
                } else {
                    doHaveMoreProblems = true;
                }
                return null;
            }
            ArrayList<String> problemIds = new ArrayList<String>();
            // An id is added to problemIds before the duplicate and empty checks, so a skipped
            // problem still has its details requested.
            for (BIProblem problem : problemList) {
                // Emptying the shared list means the caller has nothing to apply from this run,
                // including operations queued by earlier steps.
                if (shouldStop) {
                    operations.removeAll(operations);
                    break;
                }
                problemId = problem.getProblemId();
                problemIds.add(problemId);

                // Only ids inserted during this instance's lifetime are in the map. A problem that
                // was updated is checked against the local table again on the next pass.
                if (problemInsertMaps.containsKey(problemId)) {
                    continue;
                }
                values = new ContentValues();
                values.put("taskId",
                        PublicFunctions.getDefaultIfEmpty(problem.getTaskId()));//父任务id
                values.put("biProblemSubmitTime", problem.getSubmitTime());
                values.put("biProblemStatus", problem.getStatus());
                values.put("biProblemApartmentId", problem.getApartmentId());
                values.put("biProblemAccountabilityUnitId", problem.getAccountabilityUnitId());
                values.put("problemLibraryId", problem.getProblemTypeId());
                values.put("biProblemCheckUserId", problem.getCheckUserId());
                values.put("biIsTimeOut", problem.getIsTimeOut());
                // The public flag, repeat count and repeal count default to "0" when empty, so
                // those columns never receive null or an empty string.
                String flag = problem.getPublicFlag();
                if (PublicFunctions.isStringNullOrEmpty(flag)) {
                    flag = String.valueOf(0);
                }
                values.put("biProblemPublicAreaFlag", flag);
                String repeatCount = problem.getRepeatCount();
                if (PublicFunctions.isStringNullOrEmpty(repeatCount)) {
                    repeatCount = "0";
                }
                values.put("repeatCount", repeatCount);
                String repealCount = problem.getRepealCount();
                if (PublicFunctions.isStringNullOrEmpty(repealCount)) {
                    repealCount = "0";
                }
                values.put("repealCount", repealCount);

                values.put("biProblemCategory", problem.getProblemCategory());
                values.put("houseTypeImageId", problem.getHouseTypeImageId());
                values.put("biProblemLocationX", problem.getLocationX());
                values.put("biProblemLocationY", problem.getLocationY());
                values.put("biProblemDescription", problem.getDescription());
                values.put("roomTypeId", problem.getRoomTypeId());
                values.put("roomPartId", problem.getRoomPartId());
                values.put("otherBuilders", problem.getOtherBuilders());
                values.put("emergencyDegreeId", problem.getEmergencyDegreeId());
                values.put("emergencyDegreeName", problem.getEmergencyDegreeName());
                values.put("endTime", problem.getEndTime());
                values.put("biPauseStatus", problem.getPauseStatus());
                values.put("biCloseStatus", problem.getCloseStatus());


                String problemSelection = "biProblemId=? and biProblemUserId=?";
                String[] problemSelectionArgs = new String[]{String.valueOf(problemId), String.valueOf(userId)};
                Cursor cursor = null;
                cursor = contentResolver.query(
                        QPIPhoneProvider.BI_PROBLEM_URI,
                        new String[]{"biProblemId",
                                "biProblemSync"},
                        problemSelection, problemSelectionArgs, null);
                // A matching row that cannot be read with moveToFirst is treated as synced and
                // overwritten.
                if (cursor != null && cursor.getCount() > 0) {
                    // 本地未同步("0")的问题不被服务器数据覆盖
                    if (!cursor.moveToFirst()
                            || !"0"
                            .equals(cursor.getString(cursor
                                    .getColumnIndex("biProblemSync")))) {
                        operations.add(ContentProviderOperation
                                .newUpdate(QPIPhoneProvider.BI_PROBLEM_URI)
                                .withValues(values)
                                .withSelection(problemSelection, problemSelectionArgs).build());
                    } else {
                        // Local unsynced rows keep their data, and their ids are stripped from the
                        // returned list below, so their details are not reloaded over local edits.
                        loadedProblemIds.add(problemId);
                        if (cursor != null) {
                            cursor.close();
                            cursor = null;
                        }
                        continue;
                    }
                } else if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
                    problemInsertMaps.put(problemId, problemId);
                    values.put("biProblemId", problemId);
                    values.put("biProblemUserId", userId);
                    values.put("biProblemSync", "1");
                    operations.add(ContentProviderOperation
                            .newInsert(QPIPhoneProvider.BI_PROBLEM_URI)
                            .withValues(values).build());
                }

                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            // removeAll drops every occurrence, so a problem id that appears twice in the response
            // is removed completely.
            if (loadedProblemIds.size() > 0) {
                problemIds.removeAll(loadedProblemIds);
            }
            return problemIds;
        } else {
            doHaveMoreProblems = false;
        }
        return null;
    }

    /**
     * 从服务器加载问题详情
     *
     * @param problemIds
     * @param operations
     * @param problemCategory
     * @return 新插入的问题详情id
     * @throws IllegalStateException
     * @throws IOException
     * @throws XmlPullParserException
     * @throws ServerException
     */
    public ArrayList<String> loadProblemDetailFromServer(List<String> problemIds, ArrayList<ContentProviderOperation> operations, String problemCategory)
            throws IllegalStateException, IOException, ServerException, XmlPullParserException {
        ArrayList<BIProblemDetail> details = null;
        // A null list gets a local one so the loop can run. The caller then only sees the returned
        // ids, not the queued operations.
        if (operations == null) {
            operations = new ArrayList<>();
        }
        if (problemIds != null && problemIds.size() > 0) {
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(3842, null, null, listener));
            }
            InputStream inputStream = null;
            String problemIdString = PublicFunctions.convertToString(problemIds, "");
            Map<String, String> map = new HashMap<String, String>();
            map.put("quesTaskId", problemIdString);
            BIProblem problemBean = new BIProblem();
            problemBean.setProblemCategory(problemCategory);
            inputStream = HttpUtil.submitToServer(
                    mProblemTaskUtil.getProblemUrl(problemBean, "https://api.example/mkf/sync_SyncQuesTask_getQuesRecordListTI.do"),
                    map);
            details = xmlParseTool.getProblemDetailList(inputStream);
            NetWorkLogUtil.logE("问题详情列表", AppSetUtils.getGsonStr(details));

            if (inputStream != null) {
                inputStream.close();
            }
            // Returns only the ids of newly inserted details. Updated details are left out, so
            // callers that load attachments from this result skip them.
            if (details != null && details.size() > 0) {
                ArrayList<String> insertSuccessIds = new ArrayList<String>();
                ContentValues values = null;
                String problemDetailId;
                Cursor cursor = null;
                for (BIProblemDetail detail : details) {
                    if (shouldStop) {
                        operations.removeAll(operations);
                        break;
                    }
                    problemDetailId = detail.getProblemDetailId();
                    // Details without an id cannot be matched or keyed, so they are dropped.
                    if (PublicFunctions.isStringNullOrEmpty(problemDetailId)) {
                        continue;
                    }
                    values = new ContentValues();
                    values.put("attachmentFlag",
                            detail.getAttachmentFlag());
                    values.put("biDetailSubmitUserId",
                            detail.getProblemDetailUserId());
                    values.put("biDetailSubmitUserName",
                            detail.getProblemDetailUserName());
                    values.put("biDetailSubmitUserPhone",
                            detail.getProblemDetailUserPhone());
                    values.put("biDetailSubmitTime",
                            detail.getSubmitTime());
                    values.put("biDetailStatus",
                            detail.getStatus());
                    values.put("biProblemId",
                            detail.getProblemId());
                    values.put("biDetailRecord",
                            detail.getRecord());
                    values.put("userId", userId);
                    values.put("recordType", detail.getRecordType());
                    values.put("biPauseStatus", detail.getPauseStatus());
                    values.put("biCloseStatus", detail.getCloseStatus());
                    values.put("planStartTime", detail.getPlanStartTime());
                    values.put("planEndTime", detail.getPlanEndTime());
                    values.put("isAnonymity", detail.getIsAnonymity());
                    values.put("payUrl", detail.getPayUrl());
                    values.put("jobName", detail.getJobName());
                    values.put("isForeignReply", detail.getIsForeignReply());
                    values.put("housekeeperCommission", detail.getHousekeeperCommission());
                    values.put("serverCommission", detail.getServerCommission());
                    values.put("fileUrl", detail.getFileUrl());
                    values.put("quesTaskDesc", detail.getQuesTaskDesc());
                    values.put("sonProblemId", detail.getSonProblemId());
                    values.put("parentProblemId", detail.getParentProblemId());
                    values.put("moduleType", detail.getModuleType());
                    values.put("taskDetail", detail.getTaskDetail());

                    String selection = "biDetailId=? AND userId=?";
                    String[] selectionArgs = new String[]{problemDetailId, String.valueOf(userId)};
                    cursor = contentResolver
                            .query(QPIPhoneProvider.BI_DETAIL_URI,
                                    new String[]{"biDetailId"},
                                    selection, selectionArgs, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        operations.add(ContentProviderOperation
                                .newUpdate(QPIPhoneProvider.BI_DETAIL_URI)
                                .withValues(values).withSelection(selection, selectionArgs)
                                .build());
                    } else if (!problemDetailInsertIds.contains(problemDetailId)) {
                        insertSuccessIds.add(problemDetailId);
                        problemDetailInsertIds.add(problemDetailId);
                        values.put("biDetailId", detail.getProblemDetailId());
                        values.put("biDetailSync", "2");
                        operations.add(ContentProviderOperation
                                .newInsert(QPIPhoneProvider.BI_DETAIL_URI)
                                .withValues(values).build());
                    }
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }
                return insertSuccessIds;
            }
        }
        return null;
    }

    /**
     * This is a read-only fetch. Nothing is written locally, and any network or parse failure is
     * printed and returns null.
     */
    public ArrayList<BIProblemDetail> loadProblemDetailFromWeb(String problemId, String problemCategory) {
        ArrayList<BIProblemDetail> problemDetails = null;
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3842, null, null, listener));
        }
        InputStream inputStream = null;
        Map<String, String> map = new HashMap<String, String>();
        map.put("quesTaskId", problemId);
        try {
            BIProblem problemBean = new BIProblem();
            problemBean.setProblemCategory(problemCategory);

            inputStream = HttpUtil.submitToServer(
                    mProblemTaskUtil.getProblemUrl(problemBean, "https://api.example/mkf/sync_SyncQuesTask_getQuesRecordListTI.do"),
                    map);
            problemDetails = xmlParseTool.getProblemDetailList(inputStream);
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ServerException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return problemDetails;
    }

    public boolean loadProblemInfo(String problemId, String problemCategory) {

        return loadProblemWithId(problemId, problemCategory);
    }

    /**
     * Attachments are written before the detail operations, because the attachment loader applies
     * its batches immediately, while the details go into the single applyBatch at the end.
     */
    public void loadProblemByid(String problemId, String problemCategory) throws IllegalStateException, IOException,
            XmlPullParserException, ServerException,
            RemoteException, OperationApplicationException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ArrayList<String> problemIds = new ArrayList<String>();
        problemIds.add(problemId);
        ArrayList<String> detailIds = loadProblemDetailFromServer(problemIds, operations, problemCategory);
        // 附件按每批500条详情加载
        if (detailIds != null && detailIds.size() > 500) {
            for (int i = 0; i < detailIds.size(); ) {
                int endIndex = i + 500;
                if (endIndex > detailIds.size()) {
                    endIndex = detailIds.size();
                }
                loadAttachmentsFromServer(detailIds.subList(i, endIndex), userId, problemCategory);
                if (endIndex >= detailIds.size()) {
                    break;
                }
                i = endIndex;
            }
        } else {
            // A null or empty result makes the attachment loader return without a request.
            loadAttachmentsFromServer(detailIds, userId, problemCategory);
        }
        contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
    }

    public void loadAttachmentsFromServer(List<String> detailIds, String userIds, String problemCategory)
            throws IllegalStateException, IOException,
            XmlPullParserException, ServerException {
        loadAttachmentsFromServer(detailIds, userId, "BI_ATTACHMENT", problemCategory);
    }

    /**
     * 从服务器加载工单详情的附件列表信息
     *
     * @param detailIds
     * @param attachmentType
     * @param problemCategory
     * @throws IllegalStateException
     * @throws IOException
     * @throws XmlPullParserException
     * @throws ServerException
     */
    public void loadAttachmentsFromServer(List<String> detailIds, String userId, String attachmentType, String problemCategory)
            throws IllegalStateException, IOException,
            XmlPullParserException, ServerException {
        if (detailIds != null && detailIds.size() > 0) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            // This string is built with a quote character, unlike fieldRecordId, because it is
            // placed inside the SQL "in (...)" list below rather than sent as a request field.
            String detailIdsStr = PublicFunctions
                    .convertToString(detailIds, "'");
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(3843, null, null, listener));
            }
            InputStream inputStream = null;
            List<QPIAttachmentBean> attachmentInfos;
            String fieldRecordId = PublicFunctions.convertToString(detailIds, "");
            Map<String, String> map = new HashMap<String, String>();
            // Delivery attachments are requested by ckRecordId. Every other type uses recordId.
            if ("BI_DELIVERY_ATTACHMENT".equals(attachmentType)) {
                map.put("ckRecordId", fieldRecordId);
            } else {
                map.put("recordId", fieldRecordId);
            }
            BIProblem problemBean = new BIProblem();
            problemBean.setProblemCategory(problemCategory);
            inputStream = HttpUtil
                    .submitToServer(
                            mProblemTaskUtil.getProblemUrl(problemBean, "https://api.example/mkf/sync_SyncQuesTask_getQuesFileInfoTI.do"),
                            map);

            attachmentInfos = xmlParseTool.getBIAttachmentList(inputStream);

            if (inputStream != null) {
                inputStream.close();
            }
            // The delete comes first in the list, so the old attachment rows for these details are
            // removed in the same batch as the first insert.
            operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_ATTACHMENT_URI)
                    .withSelection("biDetailId in (" + detailIdsStr + ")", null)
                    .build());
            for (QPIAttachmentBean attachmentInfo : attachmentInfos) {
                if (shouldStop) {
                    operations.removeAll(operations);
                    break;
                }
                String recordId = attachmentInfo.getFileId();
                // Skips a file id already inserted during this instance's lifetime, even when it
                // comes from another call.
                if (attachmentInsertIDs.contains(recordId)) {
                    continue;
                } else {
                    attachmentInsertIDs.add(recordId);
                }
                ContentValues values = new ContentValues();
                values.put("biDetailId",
                        attachmentInfo.getServerTaskDetailId());
                values.put("userAccount",
                        userAccount);
                values.put("attachmentUserId",
                        userId);
                values.put("status", "1");
                values.put("type", attachmentInfo.getType());
                values.put("fileId", recordId);
                values.put("unloadFlag", "1");
                values.put("attachmentType", attachmentType);
                values.put("fileStatus", "0");


                values.put("doModified", attachmentInfo.getDoModified());
                values.put("netURl", attachmentInfo.getNetUrl());
                values.put("useType", attachmentInfo.getUseType());

                operations.add(ContentProviderOperation
                        .newInsert(QPIPhoneProvider.BI_ATTACHMENT_URI)
                        .withValues(values).build());
                try {
                    // Each attachment is applied as its own batch and then cleared, so inserts
                    // that have already been applied stay in place if a later one fails. A failure
                    // is only printed, and the loop goes on.
                    if (!shouldStop) {
                        contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
                        operations.clear();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * This fetches the attachment list without writing anything locally. The result is null for an
     * empty id list or on any failure.
     */
    public List<QPIAttachmentBean> loadAttachmentsFromWeb(List<String> problemIds, String userId, String attachmentType, String problemCategory) {
        List<QPIAttachmentBean> attachmentInfos = null;
        if (problemIds != null && problemIds.size() > 0) {
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(3843, null, null, listener));
            }
            InputStream inputStream = null;

            String fieldRecordId = PublicFunctions.convertToString(problemIds, "");
            Map<String, String> map = new HashMap<String, String>();
            // The same key rule as the loader above: ckRecordId for delivery attachments, recordId
            // otherwise.
            if ("BI_DELIVERY_ATTACHMENT".equals(attachmentType)) {
                map.put("ckRecordId", fieldRecordId);
            } else {
                map.put("recordId", fieldRecordId);
            }
            try {
                BIProblem problemBean = new BIProblem();
                problemBean.setProblemCategory(problemCategory);
                inputStream = HttpUtil.submitToServer(mProblemTaskUtil.getProblemUrl(problemBean, "https://api.example/mkf/sync_SyncQuesTask_getQuesFileInfoTI.do"), map);

                attachmentInfos = xmlParseTool.getBIAttachmentList(inputStream);
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (ServerException e) {
                e.printStackTrace();
            }
        }
        return attachmentInfos;
    }
}
