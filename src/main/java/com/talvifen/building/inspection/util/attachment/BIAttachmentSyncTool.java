/*
 * Uploads a user's locally stored inspection attachments, one background task per row, and waits
 * for all of them before returning. submitAttachmentToServer builds a provider query from the user
 * id plus optional comma-separated type, task and file id filters. It then starts an RxJavaCall
 * for each matching row and blocks on a CountDownLatch sized to the row count. Each task uploads
 * the file through UploadFileByUUID when its upload flag is 0, then posts the file metadata to the
 * server or marks the row done locally, records a per-file result in resultMap and counts the
 * latch down. The latch, counter and SYNC_FLAG are reset at the start of each call, so only one
 * call per instance can be running at a time; start, progress and end messages reach the listener
 * only when the context is an Activity.
 */
package com.talvifen.building.inspection.util.attachment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemDetail;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.XmlParseTool;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.util.threadmanage.RxJavaRunMainCall;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import torbetro.yongsheng.com.R;

/**
 * 附件管理工具类
 */
public class BIAttachmentSyncTool {
    private Context context = null;
    private ContentResolver contentResolver = null;

    private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
    private UploadFileByUUID uploadFileByUUID = null;
    private XmlParseTool xmlParseTool = null;
    private Activity activity = null;
    private String problemCategory;

    /**
     * Set to true at the start of each call and lowered to false by the first failed file upload;
     * it is the method's return value.
     */
    private AtomicBoolean SYNC_FLAG = new AtomicBoolean(true);
    /**
     * Rows finished in the current call, shown as the numerator of the progress text.
     */
    private AtomicInteger atomicInteger = new AtomicInteger(0);
    /**
     * Maps fileId to outcome: null for success, a new EbeiErrorCode for failure. Worker threads
     * write it, and entries are kept across calls.
     */
    private Map<String, EbeiErrorCode> resultMap = Collections.synchronizedMap(new HashMap<String, EbeiErrorCode>());

    /**
     * Replaced on each call with one count per queried row; each row must count it down once, or
     * await never returns.
     */
    private CountDownLatch downLatch;
    private ProblemTaskUtil mProblemTaskUtil;

    public BIAttachmentSyncTool(Context context, SyncMessageDistribution.OnSyncMessageReceivedListener listener, UploadFileByUUID uploadFile) {
        this.context = context;
        contentResolver = context.getContentResolver();

        this.listener = listener;
        uploadFileByUUID = uploadFile;

        xmlParseTool = new XmlParseTool();

        // With a non-Activity context, activity stays null and no sync messages are posted.
        if (this.context instanceof Activity) {
            this.activity = (Activity) this.context;
        } else {
            this.activity = null;
        }

        mProblemTaskUtil = new ProblemTaskUtil(context);

    }

    public void setProblemCategory(String problemCategory) {
        this.problemCategory = problemCategory;
    }

    /**
     * A null result means either that the file succeeded or that it was not processed; get alone
     * cannot tell the two apart.
     */
    public EbeiErrorCode getResultValue(String key) {
        return resultMap.get(key);
    }

    /**
     * The overloads below fill the missing filters with null, so this one uploads every pending
     * attachment of the given type for the user.
     */
    public boolean submitAttachmentToServer(String userId, String type) {
        return submitAttachmentToServer(userId, type, null);
    }

    /**
     * 上传指定type类型的附件
     *
     * @param type            类型，String类型，当type=BIConstants.ATTACH_TYPE_FILE，为上传问题附件
     * @return 是否执行成功
     */
    public boolean submitAttachmentToServer(final String userId, String type, String taskIds) {
        return submitAttachmentToServer(userId, type, taskIds, null);
    }

    /**
     * 上传指定type类型的附件
     *
     * @param problemCategory
     * @param type            类型，String类型，当type=BIConstants.ATTACH_TYPE_FILE，为上传问题附件
     * @return 是否执行成功
     */
    public boolean submitAttachmentToServer(final String userId, String type, String taskIds, final String problemCategory) {
        return submitAttachmentToServer(userId, type, taskIds, problemCategory, null);
    }

    /**
     * 上传指定type类型的附件
     *
     * @param problemCategory
     * @param type            类型，String类型，当type=BIConstants.ATTACH_TYPE_FILE，为上传问题附件
     * @param userId          用户id
     * @param taskIds         问题id
     * @return 是否执行成功
     */
    public boolean submitAttachmentToServer(final String userId,
                                            String type,
                                            String taskIds,
                                            final String problemCategory,
                                            String fileIds) {
        List<String> selectionArgs = new ArrayList<>();
        // Picks the user's rows whose metadata is still unsent (status 0) or whose file is not
        // uploaded yet (unloadFlag 0), excluding status 2.
        String selectionExData = "(status='0' or (unloadFlag='0' and status NOT IN ('2'))) and attachmentUserId=?";
        selectionArgs.add(String.valueOf(userId));

        if (!PublicFunctions.isStringNullOrEmpty(type)) {
            // A comma turns type into an IN list with one bound argument per value; for example,
            // "1,3" adds attachmentType IN (?,?) with arguments "1" and "3".
            if (type.contains(",")) {
                selectionExData += " AND attachmentType IN (" + toPlaceholders(type, selectionArgs) + ")";
            } else {
                selectionExData += " and attachmentType=?";
                selectionArgs.add(type);
            }
        }

        // Task and file ids are bound as arguments through placeholders rather than concatenated
        // into the SQL.
        if (!PublicFunctions.isStringNullOrEmpty(taskIds)) {
            selectionExData += " AND biDetailId IN (" + toPlaceholders(taskIds, selectionArgs) + ")";
        }

        if (!PublicFunctions.isStringNullOrEmpty(fileIds)) {
            selectionExData += " AND fileId IN (" + toPlaceholders(fileIds, selectionArgs) + ")";
        }

        Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_ATTACHMENT_URI,
                null,
                selectionExData,
                selectionArgs.toArray(new String[0]), null);

        // A null cursor is treated as zero rows.
        int No = cursor != null ? cursor.getCount() : 0;

        // No matching rows counts as success: true is returned and no start or end message is
        // sent.
        if (No < 1) {
            NetWorkLogUtil.logE("submitAttachmentToServer", "userId:" + userId + "  " + "type:" + type + "  " + "taskIds:" + taskIds + "  " + "problemCategory:" + problemCategory + "  " + "fileIds:" + fileIds);
            NetWorkLogUtil.logE("submitAttachmentToServer", "数据检索:为空");
            if (cursor != null) {
                cursor.close();
            }
            return true;
        }

        NetWorkLogUtil.logE("submitAttachmentToServer", "userId:" + userId + "  " + "type:" + type + "  " + "taskIds:" + taskIds + "  " + "problemCategory:" + problemCategory + "  " + "fileIds:" + fileIds);
        NetWorkLogUtil.logE("submitAttachmentToServer", "数据检索:存在" + cursor.getCount());

        // Reset before any task starts, so the result reflects this call only.
        SYNC_FLAG.set(true);
        // Sized to every matched row, including rows that may never get a task because syncing was
        // switched off.
        downLatch = new CountDownLatch(No);
        atomicInteger.set(0);
        if (cursor != null) {

            if (activity != null) {
                // 3852：附件同步开始
                activity.runOnUiThread(new SyncMessageDistribution(3852,
                        null,
                        null,
                        listener));
            }
            cursor.moveToFirst();
            // syncAttach is read before each row, so once it turns false no further tasks start.
            while ((!cursor.isAfterLast()) && (uploadFileByUUID.syncAttach)) {

                // 将对象放入任务队列线程池中
                final QPIAttachmentBean attachmentBean = new QPIAttachmentBean();
                // The bean is filled on this thread because the cursor moves on and is closed
                // right after the loop.
                attachmentBean.initWithCursor(cursor);

                final int number = No;

                new RxJavaCall<Object>() {
                    @Override
                    public Object runTask() {
                        try {
                            uploadAttatchmentInfo(attachmentBean, userId, number, problemCategory);
                        } catch (RuntimeException e) {
                            // A runtime failure still releases its count so the waiting thread is
                            // not stuck, and is then rethrown to RxJavaCall.
                            downLatch.countDown();
                            throw e;
                        }
                        return null;
                    }

                    @Override
                    public void finishTask(Object result) {

                    }
                }.start();

                /* 移动cursor索引 */
                cursor.moveToNext();
            }
            // Rows not started after sync was switched off still count down.
            while (!cursor.isAfterLast()) {
                downLatch.countDown();
                cursor.moveToNext();
            }
        }

        // Closing here is possible because each task only holds its own bean.
        if (cursor != null) {
            cursor.close();
        }
        try {
            // The calling thread is blocked for the whole upload.
            downLatch.await();
        } catch (Exception e) {
            // If interrupted, the method still sends the end message and returns the flag as it
            // stands.
            e.printStackTrace();
        }

        if (activity != null) {
            // 3857：附件同步结束
            activity.runOnUiThread(new SyncMessageDistribution(3857,
                    null,
                    null,
                    listener));
        }
        // True unless a file upload failed in this call; failed metadata posts do not change it.
        return SYNC_FLAG.get();
    }

    /**
     * 将逗号分隔的值逐个加入查询参数，返回对应的占位符列表
     */
    private static String toPlaceholders(String csv, List<String> args) {
        // Limit -1 keeps trailing empty values, so "a,b," gives three placeholders with an empty
        // third argument.
        String[] values = csv.split(",", -1);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            builder.append(i == 0 ? "?" : ",?");
            args.add(values[i]);
        }
        return builder.toString();
    }

    /**
     * 上传附件数据
     *
     * @param attachmentBean
     * @param userId
     * @param totalCount     总数
     */
    private void uploadAttatchmentInfo(final QPIAttachmentBean attachmentBean,
                                       String userId, final int totalCount, String problemCategory) {
        String absfile = attachmentBean.getLocalPath();
        final String finalFileId = attachmentBean.getFileId();

        // A row without a local path only counts down; it gets no result entry, no progress
        // message and no counter update.
        if (PublicFunctions.isStringNullOrEmpty(absfile)) {
            downLatch.countDown();
            return;
        }

        // Name after the last slash with every "_lock" removed; for example, "/x/img_lock.jpg"
        // becomes "img.jpg".
        final String finalFileName = absfile.substring(absfile.lastIndexOf("/") + 1).replace("_lock", "");

        File attachFile = new File(absfile);
        String createTime = PublicFunctions.milMillis2String(attachFile.lastModified(), "yyyy-MM-dd HH:mm:ss");

        String unlockResult = null;//附件解锁结果

        Bundle params = new Bundle();

        // An upload flag other than 0 means the file was already sent, so the file step counts as
        // succeeded.
        boolean fileSyncResult = !"0".equals(attachmentBean.getUploadFlag());//上传附件是否成功

        if ("0".equals(attachmentBean.getUploadFlag())) {

            String localPath = PublicFunctions.getDefaultIfEmpty(absfile);
            // The lock suffix tells uploadFile whether the file also has to be unlocked.
            boolean isUnlockFile = localPath.endsWith(QPIConstants._LOCK);
            fileSyncResult = uploadFileByUUID.uploadFile(finalFileId, absfile, finalFileName, params, isUnlockFile);

            // Only ever lowers the flag, so a later success cannot overwrite an earlier failure.
            if (SYNC_FLAG.get()) {
                SYNC_FLAG.set(fileSyncResult);
            }

            // uploadFile returns the unlock result through the params bundle under this key; it is
            // stored as fileStatus.
            unlockResult = params.getString("UNLOCK RESULT");

            ContentValues contentExValues = new ContentValues();
            contentExValues.put("fileStatus", unlockResult);
            if (fileSyncResult) {
                // On success the stored preference entry for this file and user is removed, and
                // unloadFlag becomes 1 so the file is not uploaded again.
                MySPUtilsName.reMove("fileId:" + finalFileId + "/userId" + userId);
                contentExValues.put("unloadFlag", "1");
            } else {
                contentExValues.put("unloadFlag", "0");
            }

            contentResolver.update(QPIPhoneProvider.BI_ATTACHMENT_URI,
                    contentExValues,
                    "fileId=?",
                    new String[]{String.valueOf(finalFileId)});
        }

        // Falls back to the stored fileStatus when no upload ran or the upload gave no unlock
        // result.
        if (PublicFunctions.isStringNullOrEmpty(unlockResult)) {
            unlockResult = attachmentBean.getFileStatus();
        }

        boolean uploadResult;

        // Rows tied to a server task detail send their metadata; other rows are only marked status
        // 1 locally, so the status='0' condition no longer selects them.
        if (!PublicFunctions.isStringNullOrEmpty(attachmentBean.getServerTaskDetailId())) {
            uploadResult = uploadAttachmentInfo(attachmentBean, unlockResult, createTime, problemCategory);
        } else {
            // 没有服务器任务明细时直接将状态置为1
            ContentValues contentValues = new ContentValues();
            contentValues.put("status", "1");

            String selectionExData = "fileId = ?";
            String[] selectionArgs = {String.valueOf(finalFileId)};
            if (!PublicFunctions.isStringNullOrEmpty(attachmentBean.getServerTaskDetailId())) {
                selectionExData += " AND biDetailId = ?";
                selectionArgs = new String[]{String.valueOf(finalFileId), attachmentBean.getServerTaskDetailId()};
            }

            contentResolver.update(QPIPhoneProvider.BI_ATTACHMENT_URI, contentValues, selectionExData, selectionArgs);
            uploadResult = true;
        }

        // Success requires both the file step and the metadata step.
        if (fileSyncResult && uploadResult) {
            resultMap.put(attachmentBean.getFileId(), null);
        } else {
            EbeiErrorCode errorCode = new EbeiErrorCode();
            resultMap.put(attachmentBean.getFileId(), errorCode);
        }

        // Counted after the row's work, so the numbers follow completion order; for example, the
        // third row to finish out of five shows (3/5).
        final int current = atomicInteger.addAndGet(1);

        // The progress text is built in RxJavaRunMainCall and sent to the listener through
        // runOnUiThread.
        new RxJavaRunMainCall() {
            @Override
            public void finishTask() {
                String showStr = PublicFunctions.getResourceString(context, R.string.upload_attachment) + "("
                        + current + "/" + totalCount + ")\n " + finalFileName;
                if (activity != null) {
                    // 3853：附件同步进度
                    activity.runOnUiThread(new SyncMessageDistribution(3853,
                            null,
                            showStr,
                            listener));
                }
            }
        }.start();

        // Counted down last, so by the time await returns, the result map and counter include
        // every processed row.
        downLatch.countDown();

    }

    /**
     * 上传附件信息
     *
     * @param attachmentBean
     * @param unlockResult
     * @param problemCategory
     * @return 是否上传成功
     */
    private boolean uploadAttachmentInfo(QPIAttachmentBean attachmentBean, String unlockResult, String lastmodify, String problemCategory) {
        InputStream result;
        String fileId = attachmentBean.getFileId();
        String taskDetailId = attachmentBean.getServerTaskDetailId();
        // Maps the unlock result to the status sent: "200" gives 0, "500" gives 1, and anything
        // else, including null, stays 2.
        int fileStatu = 2;

        if ("200".equals(unlockResult)) {
            fileStatu = 0;
        } else if ("500".equals(unlockResult)) {
            fileStatu = 1;
        } else if ("404".equals(unlockResult)) {

        }

        // With no category from the caller, the category is read from the problem detail loaded by
        // its id.
        if (PublicFunctions.isStringNullOrEmpty(problemCategory)) {
            BIProblemDetail detail = new BIProblemDetail();
            detail.setProblemDetailId(taskDetailId);
            detail.initWithId();
            problemCategory = detail.getProblemCategory();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("fileId", fileId);
        params.put("fileType", attachmentBean.getType());
        params.put("recordId", taskDetailId);
        params.put("createTime", lastmodify);
        params.put("fileStatu", String.valueOf(fileStatu));
        params.put("moduleType", PublicFunctions.getModuleType());
        params.put("doModified", attachmentBean.getDoModified());
        params.put("useType", attachmentBean.getUseType());

        try {
            BIProblem problem = new BIProblem();
            problem.setProblemCategory(problemCategory);
            // ProblemTaskUtil picks the URL to use from the problem category and this default
            // endpoint.
            String url = mProblemTaskUtil.getProblemUrl(problem, "https://crm.example/mkf/sync_SyncQuesTask_uploadQuesFileInfoTI.do");

            result = xmlParseTool.submitToServer(url, params, false);
            String msg = xmlParseTool.getAttachmentSubmitResult(result);

            NetWorkLogUtil.logE("上传附件后的返回", msg);

            // Any reply other than "-1" counts as accepted: the row's status becomes 1 and true is
            // returned.
            if (!"-1".equals(msg)) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("status", "1");
                contentResolver.update(QPIPhoneProvider.BI_ATTACHMENT_URI,
                        contentValues,
                        "fileId = ?",
                        new String[]{String.valueOf(fileId)});
                return true;
            }

        } catch (IllegalStateException e) {
            // IO and state errors are only printed; the method then returns false and leaves the
            // row's status unchanged.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }
}
