/*
 * Wipes the current user's locally stored inspection data on a background thread. doInBackground
 * collects delete operations for many provider tables, most filtered by the user's id and a few
 * cleared for all users. It removes attachment files from disk and applies the whole list in one
 * applyBatch call. Only if that succeeds does it delete the app and house file directories and
 * reset the user's download flag. onPostExecute then clears the WebView cache, shows a toast and
 * sends three broadcasts.
 */
package com.talvifen.building.inspection.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.webkit.WebView;

import com.talvifen.application.app.AppFileUtil;
import com.talvifen.model.QpiUser;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;

import java.io.File;
import java.util.ArrayList;

import torbetro.yongsheng.com.R;

/**
 * 清空数据
 */
public class ClearDataTask extends AsyncTask<Void, Void, Boolean> {

    private Context mContext;
    private String userId;
    private String userAccount;
    private QpiUser mUser;

    public ClearDataTask(Context context, QpiUser user) {
        mContext = context;
        mUser = user;
        // The user must be non-null; its id and account are read once here and used for every
        // selection built in doInBackground.
        userId = mUser.getUserid();
        userAccount = mUser.getUserAccount();
    }

    @Override
    public Boolean doInBackground(Void... params) {
        ContentResolver contentResolver = mContext.getContentResolver();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_TASK_URI).withSelection("userId='" + userId + "'", null).build());
        operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_PROBLEM_URI).withSelection("biProblemUserId='" + userId + "'", null).build());
        operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_DETAIL_URI).withSelection("biDetailSubmitUserId='" + userId + "'", null).build());
        operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_HOUSE_CHECK_URI).withSelection("userId='" + userId + "'", null).build());
        // With no selection, every row of this table is removed for all users; the same holds for
        // the house type, house type image and problem type deletes below.
        operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_EMERGENCY_DEGREE_URI).build());
        operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_APARTMENT_URI).withSelection("biApartmentUserId='" + userId + "'", null).build());

        // Nothing is deleted until applyBatch runs, so this query still sees the attachment rows.
        // Their file paths must be read now, because the batch removes those rows and the files
        // could then no longer be found from the database.
        Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_ATTACHMENT_URI
                , new String[]{"localPath", "savePath"}
                , "attachmentUserId='" + userId + "'", null, null);
        if (cursor != null) {
            // Both localPath and savePath are checked on each row; a null or empty path, or a file
            // that no longer exists, is skipped, and a failed delete is not reported.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String filePath = cursor.getString(0);
                if (!PublicFunctions.isStringNullOrEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists())
                        file.delete();
                }
                filePath = cursor.getString(1);
                if (!PublicFunctions.isStringNullOrEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists())
                        file.delete();
                }
            }
            cursor.close();
        }
        operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_ATTACHMENT_URI).withSelection("attachmentUserId='" + userId + "'", null).build());
        // 户型相关
        operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_HOUSE_TYPE_URI).build());
        operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI).build());
        operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI).withSelection("userId='" + userId + "'", null).build());
        // 问题类别菜单
        operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_PROBLEM_TYPE_URI).build());
        // 施工单位
        operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_CONSTRUCT_SCOPE_URI).withSelection("userId='" + userId + "'", null).build());
        // 项目配置
        operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_PROJECT_CONFIG_URI).withSelection("userId='" + userId + "'", null).build());
        // 检查事项、分项
        operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_CHECK_LIST_URI).withSelection("userId='" + userId + "'", null).build());
        // 检查结果
        operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_CHECK_RESULT_URI).withSelection("userId='" + userId + "'", null).build());
        // 验收记录
        operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_ACCEPTANCE_RESULT_URI).withSelection("userId='" + userId + "'", null).build());
        // 业主满意度调查结果
        operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_SATISFACTION_DEGEE_URI).withSelection("userId='" + userId + "'", null).build());
        // 评估记录
        operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_EVALUATE_RECORD_URI).withSelection(QPITableCollumns.CN_DB_USER_ID + "='" + userId + "'", null).build());
        // 巡检记录
        operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_PATROL_RECORD_URI).withSelection("userId='" + userId + "'", null).build());
        // 版本信息
        operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.QPI_VERSION_URI).withSelection("userAccount='" + userAccount.replace("'", "''") + "'", null).build());

        // The version row is matched by account, with each apostrophe doubled so the account stays
        // one SQL string literal. If applyBatch throws, false is returned at once and the file
        // directories and download flag below are left as they are.
        try {
            contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }
        // Reached only after the batch succeeds: the app file directory and the house file
        // directory are removed, then the flag stored under isDownloadBaseData_ plus the user id
        // is set to false.
        AppFileUtil.deleteFileDir();
        PublicFunctions.deleteFile(new File(QPIConstants.FILE_HOUSE_DIR));
        MySPUtilsName.saveSP("isDownloadBaseData_" + userId,false);

        return true;

    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // A WebView is built only to call clearCache(true), which also drops the disk cache;
        // onPostExecute runs on the UI thread, where a WebView must be created.
        WebView webView = new WebView(mContext);
        webView.clearCache(true);
        ToastUtils.showToast(R.string.clear_data_done);
        // Receivers match these action strings exactly, the space in the first one included.
        Intent intent = new Intent("torbetro.yongsheng.com.REFRESH DATA ACTION");
        mContext.sendBroadcast(intent);
        intent = new Intent("torbetro.yongsheng.com.com.notice.ui.clearmessage");
        mContext.sendBroadcast(intent);
        intent = new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_CHANGE");
        mContext.sendBroadcast(intent);
    }
}
