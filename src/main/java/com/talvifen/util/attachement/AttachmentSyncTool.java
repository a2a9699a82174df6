/*
 * Uploads locally stored attachment files and reports each attachment's metadata to a server
 * endpoint picked by its attachment type, updating the task attachments provider rows as it goes.
 * submitAttchments builds a quoted where clause for the current account, optionally narrowed to
 * task detail ids and an attachment type, and queries the provider. For each row it uploads the
 * file through the shared UploadFileByUUID, stores the result in the row, then calls
 * uploadAttachmentInfo. uploadAttachmentInfo picks its endpoint from the attachmentType field, not
 * from a parameter, so every caller assigns that field for the current attachment just before
 * calling it. Progress messages reach the UI thread through SyncMessageDistribution only when the
 * context is an Activity.
 */
package com.talvifen.util.attachement;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.talvifen.building.inspection.util.XmlParseTool;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.model.AttachmentBackInfor;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.UploadFileByUUID;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.sp.MySPUtilsName;
import com.selnedor.utility.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

import torbetro.yongsheng.com.R;

public class AttachmentSyncTool {

    private Context mContext = null;

    /**
     * Read once in the constructor from shared preferences, with each single quote doubled so the
     * value can sit inside the quoted SQL literals built below. Changing the stored account later
     * does not affect an existing instance.
     */
    private String mUserAccount = null;

    private ContentResolver contentResolver = null;

    private XMLParseTool xmlParseTool = null;

    private UploadFileByUUID uploadFileByUUID = null;
    /**
     * Shared per-attachment state: each loop sets it for the current row before calling
     * uploadAttachmentInfo, which chooses the endpoint and the localPath rule from it. Interleaved
     * calls on one instance would mix types.
     */
    private String attachmentType = null;

    private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
    /**
     * Stays null when the context is not an Activity, and then every runOnUiThread progress post
     * is skipped while the upload and reporting still run.
     */
    private Activity activity = null;

    public AttachmentSyncTool(Context context, SyncMessageDistribution.OnSyncMessageReceivedListener listener,
                              UploadFileByUUID uploadFileByUUID) {
        this.mContext = context;
        this.listener = listener;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        } else {
            this.activity = null;
        }
        // Doubling quotes turns an account such as o'neil into o''neil, which SQLite reads back as
        // the original text inside '...'.
        mUserAccount = MySPUtilsName.getSP("userAccount", "").replace("'", "''");

        xmlParseTool = new XMLParseTool();
        contentResolver = mContext.getContentResolver();

        this.uploadFileByUUID = uploadFileByUUID;
    }

    /**
     * Passing a null type adds no attachmentType condition, so pending attachments of every type
     * for the given ids are processed.
     */
    public void submitAttchments(String[] serverTaskDetailIds) {
        submitAttchments(serverTaskDetailIds, null);
    }

    /**
     * 按任务id上传
     */
    public void submitAttchments(String[] serverTaskDetailIds, String type) {

        // 附件未上传
        StringBuffer SQL_WHERE = new StringBuffer();
        // This first clause matches rows not yet uploaded (unloadFlag '0'), owned by the current
        // account and with status other than '3'. It is used only to count rows for the progress
        // percentage, not to pick the rows that are processed.
        SQL_WHERE.append("unloadFlag");
        SQL_WHERE.append("='");
        SQL_WHERE.append("0");
        SQL_WHERE.append("' and ");
        SQL_WHERE.append("userAccount");
        SQL_WHERE.append("='");
        SQL_WHERE.append(mUserAccount);
        SQL_WHERE.append("'  and ");
        SQL_WHERE.append("status");
        SQL_WHERE.append("<>'");
        SQL_WHERE.append("3");
        SQL_WHERE.append("'");
        String sql_in = "";
        // Builds a quoted IN list, skipping null or blank ids; the length > 1 test puts a comma
        // only after the first kept id. For {"A", "", "B"} the result is ('A', 'B'). A null or
        // empty array leaves sql_in empty, so no id filter is added.
        if (serverTaskDetailIds != null && serverTaskDetailIds.length > 0) {
            sql_in = "(";
            for (int i = 0; i < serverTaskDetailIds.length; i++) {
                String itemId = serverTaskDetailIds[i];
                if (!PublicFunctions.isStringNullOrEmpty(itemId)) {
                    if (sql_in.length() > 1) {
                        sql_in += ", ";
                    }
                    sql_in += "'" + itemId + "'";
                }
            }
            sql_in += ")";
        }
        if (!PublicFunctions.isStringNullOrEmpty(sql_in)) {
            SQL_WHERE.append(" and ");
            SQL_WHERE.append("serverTaskDetailId");
            SQL_WHERE.append(" in ");
            SQL_WHERE.append(sql_in);
        }

        // A non-null type adds an equality filter on attachmentType; the REPAIR_ATTACHMENT case
        // instead matches both REPAIR_ATTACHMENT and REPAIR_ATTACHMENT_SIGN rows, so signatures
        // travel with repair attachments.
        if (type != null && type != "REPAIR_ATTACHMENT") {
            SQL_WHERE.append(" and (" + "attachmentType" + "='" + type + "')");
        }
        if (type != null && type == "REPAIR_ATTACHMENT") {
            SQL_WHERE.append(" and (" + "attachmentType" + "='" + "REPAIR_ATTACHMENT" + "'" + "  or " + "attachmentType" + "=" + "'REPAIR_ATTACHMENT_SIGN'" + ")");
        }

        Log.i("attachment SQL_WHERE:" + SQL_WHERE.toString());
        // Only the row count is kept; the cursor is closed at once and total becomes the
        // denominator for the progress text.
        Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null,
                SQL_WHERE.toString(), null, null);
        int total = 0;
        if (cursor != null) {
            total = cursor.getCount();
            cursor.close();
        }
        Log.i("attachment number:" + total);
        // The processing clause also takes rows with status '4' whatever their unloadFlag, so
        // already-uploaded attachments whose info still has to be reported are revisited. Status
        // is qualified with the qpi_attachments table because this same clause is reused below
        // against a joined repair record and attachment query.
        StringBuffer SQL_WHERE1 = new StringBuffer();
        SQL_WHERE1.append("(");
        SQL_WHERE1.append("qpi_attachments");
        SQL_WHERE1.append(".");
        SQL_WHERE1.append("status");
        SQL_WHERE1.append("='");
        SQL_WHERE1.append("4");
        SQL_WHERE1.append("' or (");
        SQL_WHERE1.append("unloadFlag");
        SQL_WHERE1.append("='");
        SQL_WHERE1.append("0");
        SQL_WHERE1.append("' and ");
        SQL_WHERE1.append("qpi_attachments");
        SQL_WHERE1.append(".");
        SQL_WHERE1.append("status");
        SQL_WHERE1.append("<>'");
        SQL_WHERE1.append("3");
        SQL_WHERE1.append("')");
        SQL_WHERE1.append(") and ");
        SQL_WHERE1.append("userAccount");
        SQL_WHERE1.append("='");
        SQL_WHERE1.append(mUserAccount);
        SQL_WHERE1.append("'");
        if (!PublicFunctions.isStringNullOrEmpty(sql_in)) {
            SQL_WHERE1.append(" and ");
            SQL_WHERE1.append("serverTaskDetailId");
            SQL_WHERE1.append(" in ");
            SQL_WHERE1.append(sql_in);
        }
        if (type != null && type != "REPAIR_ATTACHMENT") {
            SQL_WHERE1.append(" and (" + "attachmentType" + "='" + type + "')");
        }
        if (type != null && type == "REPAIR_ATTACHMENT") {
            SQL_WHERE1.append(" and (" + "attachmentType" + "='REPAIR_ATTACHMENT'  or " + "attachmentType" + "=" + "'REPAIR_ATTACHMENT_SIGN'" + ")");
        }

        Log.i("attachment SQL_WHERE:" + SQL_WHERE1.toString());
        Cursor cursor1 = contentResolver.query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null,
                SQL_WHERE1.toString(), null, null);
        int count = 0;
        if (cursor1 != null) {
            cursor1.moveToFirst();
            count = cursor1.getCount();
        }
        Log.i("attachment count:" + count);
        if (cursor1 != null && count > 0) {// 有附件
            cursor1.moveToFirst();
            int i = 1; // 当前已上传数量
            // The loop runs only while uploadFileByUUID.stopAttach is true; clearing that flag
            // elsewhere ends processing after the current row, and the repair-order bookkeeping
            // below still runs.
            while (cursor1.isAfterLast() == false && uploadFileByUUID.stopAttach) {
                if (activity != null)
                    activity.runOnUiThread(new SyncMessageDistribution(57,
                            null, null, listener));
                // Must be assigned before uploadAttachmentInfo is called for this row, since that
                // method reads the field.
                attachmentType = cursor1.getString(cursor1
                        .getColumnIndex("attachmentType"));
                String localPath = cursor1.getString(cursor1
                        .getColumnIndex("localPath"));
                String fileName = "";
                // 记录附件保存的是相对路径
                if ("ATTACHMENT_TYPE_QPI_RECORD".equals(attachmentType) && !PublicFunctions.isStringNullOrEmpty(localPath)) {
                    localPath = QPIConstants.getFileDir() + "/" + localPath;
                }
                if (localPath != null) {
                    // Takes the last path segment and removes every "_lock" substring, e.g.
                    // /dir/photo_lock.jpg gives photo.jpg; a null path leaves fileName empty.
                    fileName = localPath.substring(localPath.lastIndexOf("/") + 1).replace("_lock", "");
                }
                String fileType = cursor1.getString(cursor1
                        .getColumnIndex("type"));
                String serverTaskDetailId = cursor1.getString(cursor1
                        .getColumnIndex("serverTaskDetailId"));
                String fileId = cursor1.getString(cursor1
                        .getColumnIndex("fileId"));
                String doHaveModified = cursor1.getString(cursor1
                        .getColumnIndex("doModified"));
                // Normalises the modified flag so the server only ever sees "1" or "0"; null or
                // any other stored value becomes "0".
                if (!"1".equals(doHaveModified))
                    doHaveModified = "0";
                String createTime = null;
                // createTime stays null when the path is empty or the file no longer exists;
                // otherwise it is the file's last-modified time in yyyy-MM-dd HH:mm:ss.
                if (!PublicFunctions.isStringNullOrEmpty(localPath)) {
                    File attachment = new File(localPath);
                    if (attachment != null && attachment.exists()) {
                        createTime = PublicFunctions.milMillis2String(attachment.lastModified(), "yyyy-MM-dd HH:mm:ss");
                    }
                }
                Bundle unlockBundle = new Bundle();
                String lockResultStr = null;
                // Only rows still marked not uploaded are sent again; status '4' rows that were
                // already uploaded skip straight to the info report using their stored fileStatus.
                if ("0".equals(cursor1.getString(cursor1
                        .getColumnIndex("unloadFlag")))) {
                    PublicFunctions.getResourceString(mContext, R.string.upload_attachment);
                    if (activity != null) {
                        // i starts at 1 and rises only for rows actually uploaded, so the first
                        // upload reports progress as 1 of total.
                        String content = PublicFunctions.calculatePercentWithEdge(total, i);
                        activity.runOnUiThread(new SyncMessageDistribution(38,
                                null, content, listener));
                    }
                    // 非 ATTACHMENT_TYPE_QPI_RECORD 类型的附件需要加密
                    boolean doEncrypt = !"ATTACHMENT_TYPE_QPI_RECORD".equals(attachmentType);
                    // uploadFile returns success and writes its result code into unlockBundle
                    // under "UNLOCK RESULT", which is read back on the next line.
                    boolean unlockResult = uploadFileByUUID.uploadFile(fileId, localPath,
                            fileName, unlockBundle, doEncrypt);
                    lockResultStr = unlockBundle.getString("UNLOCK RESULT");
                    ContentValues cv = new ContentValues();
                    // The result code is saved in fileStatus so a later pass that does not
                    // re-upload this file can still report it; unloadFlag records whether the
                    // upload succeeded.
                    cv.put("fileStatus", lockResultStr);
                    if (unlockResult) {
                        cv.put("unloadFlag",
                                "1");
                    } else {
                        cv.put("unloadFlag",
                                "0");
                    }
                    // Rows are matched by fileId, so every row sharing that fileId gets the same
                    // result.
                    contentResolver.update(QPIPhoneProvider.TASK_ATTACHMENTS_URI, cv,
                            "fileId" + "='" + fileId + "'",
                            null);
                    i++;
                }

                // When no upload happened in this pass, or the upload left no code, the fileStatus
                // stored in the row is reported instead.
                if (PublicFunctions.isStringNullOrEmpty(lockResultStr))
                    lockResultStr = cursor1.getString(cursor1
                            .getColumnIndex("fileStatus"));
                // A missing useType becomes an empty string; it only reaches the server for
                // INSPECTTASK_ATTACHMENT rows.
                String useType = cursor1.getString(cursor1.getColumnIndex("useType"));
                if (PublicFunctions.isStringNullOrEmpty(useType))
                    useType = "";
                // The info report runs for every visited row, whether or not the upload succeeded;
                // the failure shows up only as a non-zero fileStatu derived from the result code.
                uploadAttachmentInfo(fileId, fileType, serverTaskDetailId,
                        lockResultStr, createTime, doHaveModified,useType);
                cursor1.moveToNext();
            }
            cursor1.close();

            // After the uploads, repair work recomputes which repair orders still have pending
            // attachments, and clears doHasAttachUpload on orders that no longer have any.
            if (type != null && (type == "REPAIR_ATTACHMENT" || type == "REPAIR_ATTACHMENT_SIGN")) {
                // 更新工单的附件待上传标记
                String userId = MySPUtilsName.getSP("userId", "");
                // allRepairOrderIdList collects the orders owning the given repair records;
                // repairOrderIdList collects orders that still have attachments matching the
                // processing clause.
                List<String> allRepairOrderIdList = new ArrayList<String>();
                List<String> repairOrderIdList = new ArrayList<String>();
                if (serverTaskDetailIds != null && serverTaskDetailIds.length > 0) {
                    String where = "currUserId" + "=? AND " + "repairRecordId" + " IN (" + PublicFunctions.getDBFilterString(serverTaskDetailIds)+")";
                    String[] whereArgs = {userId};
                    Cursor repairOrderCursor = contentResolver.query(QPIPhoneProvider.REPAIR_RECORD_URI, null, where, whereArgs, null);
                    if (repairOrderCursor != null) {
                        // Rewinding to -1 lets the moveToNext loop start at the first row;
                        // duplicates are skipped with contains.
                        repairOrderCursor.moveToPosition(-1);
                        while (repairOrderCursor.moveToNext()) {
                            String repairOrderId = repairOrderCursor.getString(repairOrderCursor.getColumnIndex("repairOrderId"));
                            if (!allRepairOrderIdList.contains(repairOrderId))
                                allRepairOrderIdList.add(repairOrderId);
                        }
                        repairOrderCursor.close();
                    }
                }
                // Re-running the processing clause after the loop finds only attachments still
                // pending: rows just uploaded now have unloadFlag '1', and rows whose info report
                // succeeded now have status '5', so those no longer match.
                String repairOrderWhere = "currUserId" + "=? AND " + SQL_WHERE1.toString();
                Cursor repairOrderCursor = contentResolver.query(QPIPhoneProvider.REPAIR_RECORD_AND_ATTACHMENT_URI, null, repairOrderWhere, new String[]{userId}, null);
                if (repairOrderCursor != null) {
                    repairOrderCursor.moveToPosition(-1);
                    while (repairOrderCursor.moveToNext()) {
                        String repairOrderId = repairOrderCursor.getString(repairOrderCursor.getColumnIndex("repairOrderId"));
                        if (!repairOrderIdList.contains(repairOrderId))
                            repairOrderIdList.add(repairOrderId);
                    }
                    repairOrderCursor.close();
                }
                ContentValues repairOrderCv = new ContentValues();
                repairOrderCv.put("doHasAttachUpload", 0);
                String repairOrderUpdateWhere = "doHasAttachUpload"+"='1'" + " AND " + "currUserId" + "='" + userId + "'";
                // Example: record ids give orders {A, B, C} and B still has pending attachments,
                // so the flag is cleared on A and C. When the ids give no orders, every flagged
                // order of this user except the still-pending ones is cleared.
                if (allRepairOrderIdList.size() > 0) {
                    allRepairOrderIdList.removeAll(repairOrderIdList);
                    if (allRepairOrderIdList.size() > 0)
                        repairOrderUpdateWhere += " AND " + "repairOrderId" + " IN (" + PublicFunctions.getDBFilterString(allRepairOrderIdList)+")";
                } else {
                    repairOrderUpdateWhere += " AND " + "repairOrderId" + " NOT IN " + "(" + PublicFunctions.getDBFilterString(repairOrderIdList)+")";
                }
                contentResolver.update(QPIPhoneProvider.REPAIR_ORDER_URI,repairOrderCv, repairOrderUpdateWhere, null);
            }

        } else {
            // An empty result skips the repair-order update entirely.
            if (cursor1 != null)
                cursor1.close();
        }
    }

    /**
     * Reports attachment info without uploading any file, using the same status and unloadFlag
     * clause as submitAttchments. The "200_uploadInfoOnly" code makes uploadAttachmentInfo report
     * success and keep localPath. This loop does not check stopAttach.
     */
    public void submitAttchmentsInfo(String[] serverTaskDetailIds, String type) {

        String sql_in = "";
        if (serverTaskDetailIds != null && serverTaskDetailIds.length > 0) {
            sql_in = "(";
            for (int i = 0; i < serverTaskDetailIds.length; i++) {
                String itemId = serverTaskDetailIds[i];
                if (!PublicFunctions.isStringNullOrEmpty(itemId)) {
                    if (sql_in.length() > 1) {
                        sql_in += ", ";
                    }
                    sql_in += "'" + itemId + "'";
                }
            }
            sql_in += ")";
        }
        StringBuffer SQL_WHERE = new StringBuffer();
        SQL_WHERE.append("(");
        SQL_WHERE.append("status");
        SQL_WHERE.append("='");
        SQL_WHERE.append("4");
        SQL_WHERE.append("' or (");
        SQL_WHERE.append("unloadFlag");
        SQL_WHERE.append("='");
        SQL_WHERE.append("0");
        SQL_WHERE.append("' and ");
        SQL_WHERE.append("status");
        SQL_WHERE.append("<>'");
        SQL_WHERE.append("3");
        SQL_WHERE.append("')");
        SQL_WHERE.append(") and ");
        SQL_WHERE.append("userAccount");
        SQL_WHERE.append("='");
        SQL_WHERE.append(mUserAccount);
        SQL_WHERE.append("'");
        if (!PublicFunctions.isStringNullOrEmpty(sql_in)) {
            SQL_WHERE.append(" and ");
            SQL_WHERE.append("serverTaskDetailId");
            SQL_WHERE.append(" in ");
            SQL_WHERE.append(sql_in);
        }
        if (type != null && type != "REPAIR_ATTACHMENT") {
            SQL_WHERE.append(" and (" + "attachmentType" + "='" + type + "')");
        }
        if (type != null && type == "REPAIR_ATTACHMENT") {
            SQL_WHERE.append(" and (" + "attachmentType" + "='" + "REPAIR_ATTACHMENT" + "'" + "  or " + "attachmentType" + "=" + "'REPAIR_ATTACHMENT_SIGN'" + ")");
        }

        Log.i("attachment SQL_WHERE:" + SQL_WHERE.toString());
        Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null,
                SQL_WHERE.toString(), null, null);
        int count = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            count = cursor.getCount();
        }
        Log.i("attachment count:" + count);
        // With no matching rows the method returns before the loop; otherwise cursor is non-null
        // here because count could only be set from it.
        if (count <= 0) {
            if (cursor != null)
                cursor.close();
            return;
        }
        while (cursor.isAfterLast() == false) {
            if (activity != null)
                activity.runOnUiThread(new SyncMessageDistribution(57, null, null, listener));
            attachmentType = cursor.getString(cursor
                    .getColumnIndex("attachmentType"));
            String localPath = cursor.getString(cursor
                    .getColumnIndex("localPath"));
            // 记录附件保存的是相对路径
            if ("ATTACHMENT_TYPE_QPI_RECORD".equals(attachmentType) && !PublicFunctions.isStringNullOrEmpty(localPath))
                localPath = QPIConstants.getFileDir() + "/" + localPath;
            String fileType = cursor.getString(cursor
                    .getColumnIndex("type"));
            String serverTaskDetailId = cursor.getString(cursor
                    .getColumnIndex("serverTaskDetailId"));
            String fileId = cursor.getString(cursor
                    .getColumnIndex("fileId"));
            String doHaveModified = cursor.getString(cursor
                    .getColumnIndex("doModified"));
            if (!"1".equals(doHaveModified))
                doHaveModified = "0";
            String createTime = "";
            if (!PublicFunctions.isStringNullOrEmpty(localPath)) {
                File attachment = new File(localPath);
                // No existence check here: File.lastModified returns 0 for a missing file, and
                // that value is what gets formatted and sent.
                createTime = PublicFunctions.milMillis2String(attachment.lastModified(), "yyyy-MM-dd HH:mm:ss");
            }
            uploadAttachmentInfo(fileId, fileType, serverTaskDetailId,
                    "200_uploadInfoOnly", createTime, doHaveModified);
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * 根据传递的Map对象上传附件信息至服务器
     */
    public void submitAttchmentsInfoWithWeb(List<Map<String, String>> attachmentList, String type) {

        // Works from caller-supplied maps keyed by the provider's column names instead of a query,
        // so nothing is read from the provider and no progress messages are posted. Each entry
        // still sets the attachmentType field before reporting.
        for (int i = 0; i < attachmentList.size(); i++) {
            Map<String, String> attachment = attachmentList.get(i);
            attachmentType = attachment
                    .get("attachmentType");
            String localPath = attachment
                    .get("localPath");
            // 记录附件保存的是相对路径
            if ("ATTACHMENT_TYPE_QPI_RECORD".equals(attachmentType) && !PublicFunctions.isStringNullOrEmpty(localPath))
                localPath = QPIConstants.getFileDir() + "/" + localPath;
            String fileType = attachment
                    .get("type");
            String serverTaskDetailId = attachment
                    .get("serverTaskDetailId");
            String fileId = attachment
                    .get("fileId");
            String doHaveModified = attachment
                    .get("doModified");
            if (!"1".equals(doHaveModified))
                doHaveModified = "0";
            String createTime = "";
            if (!PublicFunctions.isStringNullOrEmpty(localPath)) {
                File attachmentF = new File(localPath);
                createTime = PublicFunctions.milMillis2String(attachmentF.lastModified(), "yyyy-MM-dd HH:mm:ss");
            }
            uploadAttachmentInfo(fileId, fileType, serverTaskDetailId,
                    "200_uploadInfoOnly", createTime, doHaveModified);
        }
    }

    /**
     * Fills useType with "0" for callers that do not read it from a row.
     */
    private boolean uploadAttachmentInfo(String fileId, String type,
                                         String serverTaskDetailId, String unlockResult, String createTime,
                                         String doHaveModified) {
        return uploadAttachmentInfo(fileId,type,serverTaskDetailId,unlockResult,createTime,doHaveModified,"0");
    }

    /**
     * Sends one attachment's metadata to the endpoint for the current attachmentType field. On a
     * reply flag of "1" it marks the row with status "5" and returns true. Any other flag, or a
     * ClientProtocolException, URISyntaxException or IOException, leaves the row unchanged and
     * returns false.
     */
    private boolean uploadAttachmentInfo(String fileId, String type,
                                         String serverTaskDetailId, String unlockResult, String createTime,
                                         String doHaveModified, String useType) {
        boolean onlySyncAttachmentInfo = false;
        if (!PublicFunctions.isStringNullOrEmpty(unlockResult)) {
            // A code containing "uploadInfoOnly" counts as success ("200") and is remembered so
            // localPath is kept afterwards.
            onlySyncAttachmentInfo = unlockResult.contains("uploadInfoOnly");
            if (onlySyncAttachmentInfo) {
                unlockResult = "200";
            }
        }
        // Maps the result code to the fileStatu parameter: "200" gives 0, "500" gives 1, and
        // anything else, including null or "404", gives 2.
        int fileStatus = 0;
        if ("200".equals(unlockResult)) {
            fileStatus = 0;
        } else if("500".equals(unlockResult)){
            fileStatus = 1;
        } else fileStatus = 2;

        String SyncFileToCRMActionUrl = "";
        if ("QPI_ATTACHMENT".equals(attachmentType))
            SyncFileToCRMActionUrl = "https://sync.example/mkf/sync_SyncDailyTask_uploadFileInfoTI.do";
        else if ("ATTACHMENT_TYPE_QPI_RECORD".equals(attachmentType))
            SyncFileToCRMActionUrl = "https://sync.example/mkf/sync_SyncDailyTask_uploadSampFileInfoTI.do";
        else if ("LEAVE_REQUEST_ATTACHMENT".equals(attachmentType))
            SyncFileToCRMActionUrl = "https://sync.example/mkf/sync_SyncTbpVacation_uploadVacFileInfoTI.do";
        else if ("ROUNDTASK_ATTACHMENT".equals(attachmentType))
            SyncFileToCRMActionUrl = "https://sync.example/mkf/sync_SyncPatrolTask_uploadPatrolFileInfoTI.do";
        else if ("MISSION_ATTACHMENT".equals(attachmentType))
            SyncFileToCRMActionUrl = "https://sync.example/mkf/sync_SyncDistTask_uploadDistFileInfoTI.do";
        else if ("REPAIR_ATTACHMENT".equals(attachmentType))
            SyncFileToCRMActionUrl = "https://sync.example/mkf/sync_SyncMaintainTask_uploadMaintainFileInfoTI.do";
        else if ("REPAIR_ATTACHMENT_SIGN".equals(attachmentType))
            SyncFileToCRMActionUrl = "https://sync.example/mkf/sync_SyncMaintainTask_uploadMtainSignFileInfoTI.do";
        else if ("EQUIPTASK_ATTACHMENT".equals(attachmentType))
            SyncFileToCRMActionUrl = "https://sync.example/mkf/sync_SyncDevicePatrol_uploadDevicePatrolFileInfoTI.do";
        else if ("DEVICE_RECORDING".equals(attachmentType))
            SyncFileToCRMActionUrl = "https://sync.example/mkf/sync_SyncMaintenance_uploadDeviceControlFileInfoTI.do";
        else if ("EQUIPSOUTE_ATTACHMENT".equals(attachmentType))
            SyncFileToCRMActionUrl = "https://sync.example/mkf/sync_SyncDevicePatrol_uploadRouteAttInfoTI.do";
        else if ("ATTACHMENT_FEEDBACK".equals(attachmentType))
            SyncFileToCRMActionUrl = "https://sync.example/mkf/rest/crmTaskInfo/uploadDealwithFile";
        else if("INSPECTSOUTE_ATTACHMENT".equals(attachmentType))
            SyncFileToCRMActionUrl = "https://sync.example/mkf/sync_SyncDevicePatrolRule_uploadTaskFileInfoTI.do";
        else if("INSPECTTASK_ATTACHMENT".equals(attachmentType) || "RELAY_ATTACHMENT".equals(attachmentType)
                || "FIELD_ATTACHMENT".equals(attachmentType))
            SyncFileToCRMActionUrl = "https://sync.example/mkf/sync_SyncDevicePatrolRule_uploadRecordFileInfoTI.do";

        // Spaces in createTime become underscores, so yyyy-MM-dd HH:mm:ss is sent as
        // yyyy-MM-dd_HH:mm:ss; a null serverTaskDetailId is sent as an empty value.
        String url = SyncFileToCRMActionUrl + "?fileType=" + type + "&recordId="
                + (serverTaskDetailId == null ? "" : serverTaskDetailId) + "&fileId="
                + fileId + "&fileStatu=" + fileStatus + "&createTime="
                + (createTime != null ? createTime.replace(" ", "_") : createTime) + "&doModified=" + doHaveModified;
        // useType is appended only for INSPECTTASK_ATTACHMENT, even though the other groups can
        // carry it.
        if("INSPECTTASK_ATTACHMENT".equals(attachmentType))
            url += "&useType="+useType;

        Log.i("upload attachmentInfo url:", url);
        try {
            // Fetches the reply as a stream and parses it into a bean whose flag decides the
            // outcome.
            InputStream in = XmlParseTool.getUrlData(url, false);
            AttachmentBackInfor bean = xmlParseTool.getAttachmentBackInfor(in);

            if ("1".equals(bean.getFlag())) {
                ContentValues cv = new ContentValues();
                cv.put("status", "5");
                Uri uri = QPIPhoneProvider.TASK_ATTACHMENTS_URI;
                // Re-reads the row by fileId because submitAttchments may have changed unloadFlag
                // after its loop cursor was read; only the first matching row is used.
                Cursor unloadCursor = contentResolver.query(uri, new String[]{"localPath", "unloadFlag"}, "fileId" + " = '" + fileId + "'", null, null);
                String localPath = null;
                boolean unload = false;
                if (unloadCursor != null) {
                    unloadCursor.moveToFirst();
                    if (!unloadCursor.isAfterLast()) {
                        localPath = unloadCursor.getString(unloadCursor.getColumnIndex("localPath"));
                        unload = "1".equals(unloadCursor.getString(unloadCursor.getColumnIndex("unloadFlag")));
                    }
                    unloadCursor.close();
                }
                // 文件已上传后清空本地路径
                if (!PublicFunctions.isStringNullOrEmpty(localPath) && unload && !"ATTACHMENT_TYPE_QPI_RECORD".equals(attachmentType) && !onlySyncAttachmentInfo) {
                    cv.put("localPath", "");
                }
                contentResolver.update(uri, cv, "fileId" + " = '" + fileId + "'", null);
                return true;
            }
        } catch (ClientProtocolException e) {

            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uploads each attachment in list order and returns false at the first failed upload, leaving
     * later items unsent. An empty list returns true. Provider rows are not updated and no info
     * report is made, and each result bundle is discarded.
     */
    public boolean uploadAttachments(List<QPIAttachmentBean> attachmentList) {
        boolean result = true;
        for (QPIAttachmentBean attachmentBean : attachmentList) {
            Bundle lockFlag = new Bundle();
            attachmentType = attachmentBean.getAttachmentType();
            String localPath = attachmentBean.getLocalPath();
            // 记录附件保存的是相对路径
            if ("ATTACHMENT_TYPE_QPI_RECORD".equals(attachmentType) && !PublicFunctions.isStringNullOrEmpty(localPath))
                localPath = QPIConstants.getFileDir() + "/" + localPath;
            String fileName = "";
            if (localPath != null) {
                fileName = localPath.substring(localPath.lastIndexOf("/") + 1).replace("_lock", "");
            }
            // 非 ATTACHMENT_TYPE_QPI_RECORD 类型的附件需要加密
            boolean doEncrypt = !"ATTACHMENT_TYPE_QPI_RECORD".equals(attachmentType);
            result = uploadFileByUUID.uploadFile(attachmentBean.getFileId(), localPath, fileName, lockFlag,doEncrypt);
            if (!result)
                return false;
        }
        return result;
    }
}
