/*
 * Performs the actual upload for BIUploadTask in a fixed order, using its own BISync: attachments
 * first, then patrol records, meter records, problems and problem details. A stop requested
 * through syncStop is checked between the steps and makes doUpload return false at once. A failed
 * step clears the overall result, but later steps still run, except when problem submission fails
 * without a list of unuploaded ids, which aborts. isProblemFail records failures of the
 * attachment, problem or detail steps, so callers can read it after doUpload.
 */
package com.talvifen.building.inspection.util;

import android.app.Activity;
import android.content.Context;

import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.data.net.SyncInterface;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution.OnSyncMessageReceivedListener;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.verification.data.net.QpiSyncUploadTool;

import java.util.ArrayList;

public class BIUploadTool extends SyncInterface {

    private Context mContext = null;
    private BISync biSync;
    private Activity activity = null;
    private OnSyncMessageReceivedListener listener;
    private boolean shouldStop = false;
    private QpiSyncUploadTool syncUploadTool;
    private boolean isProblemFail;

    public BIUploadTool(Context context, OnSyncMessageReceivedListener listener) {
        this.mContext = context;
        this.listener = listener;
        syncUploadTool = new QpiSyncUploadTool(context, listener);
        biSync = new BISync(context, listener);

        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }
    }

    public boolean isProblemFail() {
        return isProblemFail;
    }

    /**
     * 开始上传数据
     */
    public boolean doUpload() {

        // userId is read here but not passed to any of the calls below.
        String userId = MySPUtilsName.getSP("userId", "");

        if (isStopSync()) {
            return false;
        }

        // 先上传附件，再上传问题
        boolean submitFileResult = biSync.submitAttachmentToServer(null, null);

        if (isStopSync()) {
            return false;
        }

        EbeiErrorCode ebeiErrorCode = biSync.submitPatrolRecordToServer();
        // A step counts as successful when it returns no error object, or one whose error code is
        // null or empty.
        boolean result = ebeiErrorCode == null
                || PublicFunctions.isStringNullOrEmpty(ebeiErrorCode.getErrorCode());

        if (isStopSync()) {
            return false;
        }

        ebeiErrorCode = biSync.submitMeterRecordToServer();
        // The trailing && result keeps an earlier patrol-record failure in the result.
        result = (ebeiErrorCode == null || PublicFunctions.isStringNullOrEmpty(ebeiErrorCode.getErrorCode())) && result;

        if (isStopSync()) {
            return false;
        }

        ArrayList<String> problemUnuploadIds = null;
        // When problem submission fails but BISync still reports ids it could not upload, the run
        // continues, and those ids are passed to the detail submission as a string.
        if (!biSync.submitProblemToServer()) {
            result = false;
            problemUnuploadIds = biSync.getProblemUnuploadIds();
            if (problemUnuploadIds == null || problemUnuploadIds.size() <= 0) {
                isProblemFail = true;
                return false;
            }
        }

        if (isStopSync()) {
            return false;
        }

        String problemUnuploadIdsStr = null;
        if (problemUnuploadIds != null && problemUnuploadIds.size() > 0) {
            // Example: the list [12, 15, 20] prints as "[12, 15, 20]", becomes "[12,15,20]" after
            // removing spaces, and "12,15,20" after cutting off the brackets. Every space is
            // removed, including any inside an id.
            problemUnuploadIdsStr = problemUnuploadIds.toString().replace(" ", "");
            problemUnuploadIdsStr = problemUnuploadIdsStr.substring(1, problemUnuploadIdsStr.length() - 1);
        }

        if (!biSync.submitProblemDetailToServer(null, problemUnuploadIdsStr)) {
            result = false;
            isProblemFail = true;
        }

        // The attachment result from the first step is applied only here, after the problem steps
        // have run.
        if (!submitFileResult) {
            result = false;
            isProblemFail = true;
        }

        return result;
    }

    /**
     * 是否停止同步
     */
    private boolean isStopSync() {
        return shouldStop;
    }

    @Override
    public void syncStop() {
        // Sets the local flag first so that the next check in doUpload returns false, then
        // forwards the stop to BISync and to the base class.
        shouldStop = true;
        if (biSync != null) {
            biSync.syncStop();
        }
        super.syncStop();
    }

    @Override
    public void syncStopAttach() {
        // Forwards only the attachment stop to BISync. shouldStop is left unchanged, so doUpload
        // keeps going.
        if (biSync != null) {
            biSync.syncStopAttach();
        }
    }
}
