/*
 * Collects a problem report from the user on one screen and sends it to a feedback server in one
 * background run. The user enters a description, picks a feedback type and a function, and adds
 * photos. Name and phone are prefilled from the local users table. On submit, device info is
 * written to a provider table and an encrypted zip of local data is uploaded. Each pending photo
 * is then uploaded, and finally the main record is posted. All of these uploads carry one random
 * record id (rectId), which ties them together on the server. The photo grid's DataHolder list and
 * the pending-upload list mAttachments are kept in step by local file path.
 */
package com.talvifen.building.inspection.setting.feedback;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.model.AttachmentBackInfor;
import com.talvifen.building.inspection.model.Dictionary;
import com.talvifen.building.inspection.util.ImageUtil;
import com.talvifen.building.inspection.util.XmlParseTool;
import com.talvifen.building.inspection.util.attachment.DowloadListener;
import com.talvifen.building.inspection.util.attachment.DownloadFileByUUID;
import com.talvifen.building.inspection.util.attachment.UploadFileByUUID;
import com.talvifen.camera.QPIMediaActivity;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.model.DataHolder;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.sign.FileUtils;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.ui.customviews.CommonDetailListView;
import com.talvifen.ui.customviews.RectangleBottomView;
import com.talvifen.ui.customviews.TitleItem;
import com.talvifen.ui.customviews.dialog.DialogUtil;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SystemUtils;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.permission.client.XPermissionClient;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaPreCall;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.zennevo.PopLoading;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import torbetro.yongsheng.com.R;

/**
 * Screen for writing and submitting a problem report; it handles its own submit button and relies
 * on BaseFlingActivity for the back button callback.
 */
public class QuestionSubmitActivity extends BaseFlingActivity implements View.OnClickListener {
    private Context mContext;
    /**
     * Request code for the function picker; 0x100 is 256, the literal that onLayoutClicked passes
     * when it starts FunctionActivity, so the REQ_FUNCTION branch of onActivityResult receives
     * that result.
     */
    private final int REQ_FUNCTION = 0x100;

    private EditText mEtDesc;
    private CommonDetailItemView mNameItemView;
    private CommonDetailItemView mPhoneItemView;
    private CommonDetailItemView mFunctionItemView;
    private CommonDetailItemView mTypeItemView;

    // 功能选择后的结果存放，提交的时候保存
    private String mOverView;
    private String mFeedbackType; // 反馈类型

    private String mUserId;
    private String mUserName;
    private String mUserIds;
    private String mUserAccount;

    private boolean mIsTimeout = false;

    private GridView gvRecordAttachment;
    /**
     * Items shown in the attachment grid; the add-button holder stays as the last element, and
     * AddAttachment inserts new items just before it.
     */
    private ArrayList<DataHolder> mAttachmentsDataHolder;
    private AttachmentAdapter mAttachmentAdapter;
    /**
     * Placeholder grid item that opens the camera/gallery chooser; it is recognised by pathType
     * 289 in both grid listeners.
     */
    private DataHolder btnAddAttachmentHolder;
    /**
     * Request code for QPIMediaActivity (camera); its result is routed to AddAttachment.
     */
    private static final int REQUEST_QPI_ATTACHMENT = 2336;
    /**
     * Pending uploads, one entry per added media file, each with its own random fileId;
     * uploadPhotos walks this list, and the long-press delete removes entries whose local path
     * matches the deleted grid item.
     */
    private ArrayList<AttachmentBackInfor> mAttachments;
    /**
     * Single loading popup shared by the submit task, the gallery task, AddAttachment and file
     * opening; each of them overwrites this reference when it shows a popup.
     */
    private PopLoading mProgressDialog;

    private final int REQ_MODULE = 0x101;
    private Button mBtnTimeout;

    private TextView mTvTitle;

    private Button mBtnTextRight;

    /**
     * Preset function id, so the "function must not be empty" check in onClick passes even if the
     * user never opens the function picker; a picker result replaces it.
     */
    private String mFunctionId = "10";
    /**
     * Preset system id; onLayoutClicked refuses to open the function picker while this is empty,
     * and because of the preset value that check passes.
     */
    private String mSystemId = "5";
    private int mCurrentSortNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_submit_inspect);
        mContext = this;

        // Feedback type can arrive from the caller; if the extra is absent this stays null until
        // the user picks a type from the dialog.
        mFeedbackType = getIntent().getStringExtra("feedbackType");

        // User identity comes from shared preferences; an empty string means no stored user, in
        // which case initData matches no row and the name and phone stay blank.
        mUserId = MySPUtilsName.getSP("userId", "");
        mUserName = MySPUtilsName.getSP("userName", "");
        mUserAccount = MySPUtilsName.getSP("userAccount", "");
        init();
    }

    /**
     * Wires up the title bar, the attachment grid, the form rows and a bottom submit bar, then
     * fills in the user's name and phone from the local database.
     */
    private void init() {
        mTvTitle = findViewById(R.id.tvTitle);
        mTvTitle.setText(getString(R.string.question_feedback));
        mAttachments = new ArrayList<>();

        // The chat button in the shared title layout is not used on this screen.
        Button btnChat = findViewById(R.id.btnRight);
        btnChat.setVisibility(View.GONE);

        mBtnTextRight = findViewById(R.id.btnTextRight);
        // The title-bar submit button is kept invisible but still takes up layout space; it
        // receives clicks through performClick from the bottom bar, and onClick compares against
        // it.
        mBtnTextRight.setVisibility(View.INVISIBLE);
        mBtnTextRight.setText(R.string.submit);
        mBtnTextRight.setOnClickListener(this);
        mAttachmentsDataHolder = new ArrayList<>();
        btnAddAttachmentHolder = new DataHolder();
        // Gives the add-button holder its fixed type and pathType, so that the adapter and both
        // grid listeners can tell it apart from real attachments.
        btnAddAttachmentHolder.type = 288;
        btnAddAttachmentHolder.pathType = 289;
        mAttachmentsDataHolder.add(btnAddAttachmentHolder);
        // The adapter is bound to the same list object that AddAttachment and the delete handler
        // change, so calling notifyDataSetChanged is enough to refresh the grid.
        mAttachmentAdapter = new AttachmentAdapter(mAttachmentsDataHolder, this);
        gvRecordAttachment = findViewById(R.id.gv_task_record_attachment);
        gvRecordAttachment.setAdapter(mAttachmentAdapter);
        mAttachmentAdapter.setGridView(gvRecordAttachment);
        gvRecordAttachment.setOnItemClickListener(gvListener);
        gvRecordAttachment.setOnItemLongClickListener(gvLongListener);
        mEtDesc = findViewById(R.id.etTaskDesc);
        mNameItemView = findViewById(R.id.nameLayout);
        mPhoneItemView = findViewById(R.id.phoneLayout);
        // Phone row is switched to telephone input; its value is later checked with
        // PublicFunctions.isPhoneNum before submitting.
        mPhoneItemView.setEditForTelephoneType();
        mFunctionItemView = findViewById(R.id.functionLayout);
        mTypeItemView = findViewById(R.id.typeLayout);
        initData();

        // The bottom-bar submit item forwards its click to the hidden title button, so that every
        // submission goes through the same validation in onClick.
        TitleItem item = new TitleItem();
        item.setName(getString(R.string.submit));
        item.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnTextRight.performClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ViewGroup viewRoot = findViewById(R.id.view_root);
        RectangleBottomView view = new RectangleBottomView(this);
        view.setSelectMode(false);
        view.initButton(Arrays.asList(item));
        // The bottom bar is added at the end of view_root, filling the width and wrapping its
        // content height.
        viewRoot.addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Refreshes the detail list view and prefills name and phone from the first users row whose
     * userId matches the stored one; if there is no match, both rows keep their layout defaults.
     */
    private void initData() {
        CommonDetailListView commonDetailListView = findViewById(R.id.view_content2);
        commonDetailListView.updateView();
        ContentResolver cr = getContentResolver();
        // The where clause is built by string concatenation from the stored userId, with no
        // selection arguments.
        String where = "userId='" + MySPUtilsName.getSP("userId", "") + "'";
        Cursor cur = cr.query(QPIPhoneProvider.USERS_URI, null, where, null, null);
        // Only the first matching row is read; a null name or phone becomes an empty string, so
        // the later not-empty checks force the user to fill it in.
        if (cur != null && cur.moveToFirst()) {
            String userName = cur.getString(cur.getColumnIndex("userName"));
            String phone = cur.getString(cur.getColumnIndex("conPhone"));
            mPhoneItemView.setValue(phone == null ? "" : phone);
            mNameItemView.setValue(userName != null ? userName : "");
        }
        // The cursor is closed whether or not a row was found.
        if (cur != null && !cur.isClosed()) {
            cur.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    /**
     * Handles taps on form rows; only the function row is handled, and it opens FunctionActivity
     * for the current system id.
     */
    public void onLayoutClicked(View v) {
        switch (v.getId()) {
            case R.id.functionLayout:
                if (PublicFunctions.isStringNullOrEmpty(mSystemId)) {
                    ToastUtils.showToast("请先选择系统");
                    return;
                }
                Intent functionIntent = new Intent(this, FunctionActivity.class);
                functionIntent.putExtra("systemId", mSystemId);
                // 256 is the same value as REQ_FUNCTION, so the chosen Dictionary comes back
                // through that branch of onActivityResult.
                startActivityForResult(functionIntent, 256);
                break;
        }
    }

    /**
     * Shows five fixed, localised feedback types in a list dialog; the chosen label text itself,
     * not an index, becomes mFeedbackType and is sent as the feedbackType parameter.
     */
    public void onTypeLayoutClicked(View view) {
        final String[] types = new String[]{getString(R.string.opinion_inprovement)
                , getString(R.string.syn_fail)
                , getString(R.string.wrong_data)
                , getString(R.string.photo_fail)
                , getString(R.string.software_quit)};
        DialogUtil.showListDialog(this, getString(R.string.options_with_item, getString(R.string.type_of_feedback))
                , types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into types, from 0 to 4; for example, picking the
                        // second entry stores the syn_fail string.
                        mFeedbackType = types[which];
                        mTypeItemView.setValue(PublicFunctions.getDefaultIfEmpty(mFeedbackType));
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Validates the form in a fixed order and starts submission only if every check passes; each
     * failed check shows one toast for the first missing field, records the click for analytics,
     * and returns.
     */
    @Override
    public void onClick(View v) {
        if (v == mBtnTextRight) {
            // The description is trimmed, so input made only of spaces counts as empty.
            if (PublicFunctions.isStringNullOrEmpty(mEtDesc.getText().toString().trim())) {
                ToastUtils.showToast(getString(R.string.description) + getString(R.string.not_null));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (PublicFunctions.isStringNullOrEmpty(mFunctionId)) {
                ToastUtils.showToast("功能不能为空");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Feedback type is checked through the displayed row value rather than mFeedbackType,
            // so a type passed in by intent only counts once it is shown in the row.
            if (PublicFunctions.isStringNullOrEmpty(mTypeItemView.getValue().toString().trim())) {
                ToastUtils.showToast(getString(R.string.type_of_feedback) + getString(R.string.not_null));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (PublicFunctions.isStringNullOrEmpty(mNameItemView.getValue().toString().trim())) {
                ToastUtils.showToast(getString(R.string.name) + getString(R.string.not_null));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (PublicFunctions.isStringNullOrEmpty(mPhoneItemView.getValue().toString().trim())) {
                ToastUtils.showToast(getString(R.string.contact_number) + getString(R.string.not_null));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The phone must be both non-empty and accepted by PublicFunctions.isPhoneNum; an
            // empty value is caught by the previous check first.
            if (!PublicFunctions.isPhoneNum(mPhoneItemView.getValue().toString().trim())) {
                ToastUtils.showToast(R.string.telephont_not_correct);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The submit button is disabled while the background task runs, so repeated taps
            // cannot start a second submission; finishTask enables it again whether the submit
            // succeeded or failed.
            mBtnTextRight.setEnabled(false);
            submitRecord();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Runs the whole upload sequence off the UI thread through RxJavaPreCall: preTask shows the
     * loading popup, runTask does the network work and returns the server result code, and
     * finishTask handles the UI on completion.
     */
    private void submitRecord() {
        new RxJavaPreCall<Integer>() {
            @Override
            public void preTask() {
                mProgressDialog = PublicFunctions.showLoadingPop(mContext);
            }

            @Override
            public Integer runTask() {
                // -1 is kept when an IllegalStateException or IOException is thrown; only a parsed
                // result of 1 counts as success in finishTask.
                int result = -1;
                try {
                    XmlParseTool parser = new XmlParseTool();
                    // One random id per submission is passed as rectId to the database-backup
                    // upload, to every photo upload and to the main record, so the server can join
                    // them.
                    String recordId = PublicFunctions.getRandomUUID();

                    // Device info and the encrypted data backup are uploaded before the photos and
                    // the main record; the backup's boolean result is not checked, so a failed
                    // backup does not stop the submission.
                    collectVersionInfo();// 收集问题反馈的设备信息
                    backupDatabase(recordId);// 备份数据库，并上传到服务器

                    uploadPhotos(recordId);// 上传照片
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("rectId", recordId);// 问题答复唯一标识
                    params.put("belongProject", "428");// 所属项目编码
                    params.put("feedbackType", mFeedbackType);// 反馈类型
                    // The description sent is the trimmed text, a slash, the app version name from
                    // SystemUtils, a slash, and a fixed url suffix; for example "Sync
                    // fails/2.1/url:...".
                    params.put("feedbackDesc", mEtDesc.getText().toString().trim()
                            + "/"
                            + SystemUtils.getPackageInfo(QPIApplication.getQPIApplication()).getVersionName()
                            + "/"
                            + "url:https://feedback-api.example/mkf/");// feedbackDesc 说明
                    params.put("functionCategoryId", mFunctionId);// 功能分类
                    params.put("feedbackName", mNameItemView.getValue().trim());// 反馈人姓名
                    params.put("feedbackPhone", mPhoneItemView.getValue().trim());// 反馈电话
                    params.put("programModuleName", "Android");// 程序模块名
                    // The summary is rebuilt here from the module name only, replacing any value
                    // that onActivityResult built from the chosen function.
                    mOverView = "Android-" + getString(R.string.module_name) + "-CRM管理";
                    params.put("taskSituation", mOverView);// 概要

                    Log.i("feedback", "url:" + "http://" + QPIConstants.PM_HOST + ":5903/ProjectManager/rest/questionFeedbackInfo/saveTbqQuestionFeedback" + "?rectId=" + params.get("rectId")
                            + "&belongProject=" + params.get("belongProject")
                            + "&feedbackDesc=" + params.get("feedbackDesc")
                            + "&functionCategoryId=" + params.get("functionCategoryId")
                            + "&feedbackName=" + params.get("feedbackName")
                            + "&feedbackPhone=" + params.get("feedbackPhone")
                            + "&programModuleName=" + params.get("programModuleName")
                            + "&taskSituation=" + params.get("taskSituation"));
                    // The main record is posted last, after all file uploads, and the XML reply is
                    // parsed into an integer result code.
                    InputStream isResult = PublicFunctions.submitToServer("http://" + QPIConstants.PM_HOST + ":5903/ProjectManager/rest/questionFeedbackInfo/saveTbqQuestionFeedback", params);
                    result = parser.getTaskResultCode(isResult);
                    Log.i("feedback", "result:" + result);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void finishTask(Integer result) {
                // The button is enabled again and the popup dismissed before the result is
                // checked, so the form stays usable after a failure.
                mBtnTextRight.setEnabled(true);
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // On success the caller receives RESULT_OK and this screen closes; on any other
                // code the user stays on the form with the input kept.
                if (result == 1) {
                    setResult(RESULT_OK);
                    finish();
                    ToastUtils.showToast("提交成功");
                } else {
                    ToastUtils.showToast("提交失败");
                }
            }
        }.start();
    }

    /**
     * 收集问题反馈的设备信息
     */
    private void collectVersionInfo() {
        // Clears the feedback version-info table before inserting, so that after each submission
        // it holds one row describing this device.
        ContentResolver cr = getContentResolver();
        cr.delete(QPIPhoneProvider.VERSION_INFO_OF_FEEDBACK_TABLE_URI, null, null);
        ContentValues vals = new ContentValues();
        vals.put("model", android.os.Build.MODEL);
        // Build.VERSION.SDK is the string form of the API level; it is stored next to the release
        // name, the model and the app version.
        vals.put("version_sdk", android.os.Build.VERSION.SDK);
        vals.put("version_release", android.os.Build.VERSION.RELEASE);
        vals.put("app_version_name", getAppVersionName(this));
        cr.insert(QPIPhoneProvider.VERSION_INFO_OF_FEEDBACK_TABLE_URI, vals);
    }

    /**
     * Reads versionName from the package manager for this app's own package; it returns an empty
     * string when the name is null, empty, or when the lookup throws, so callers never get null.
     */
    private String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionName = pi.versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * For each pending attachment, in the order it was added, it first uploads the file bytes
     * under the attachment's fileId and then posts a metadata record linking that fileId to the
     * submission's rectId.
     */
    private void uploadPhotos(String recordId) {
        for (int i = 0; i < mAttachments.size(); i++) {
            AttachmentBackInfor m = mAttachments.get(i);
            // A new uploader is made for each file; the upload result is only logged, and the
            // metadata record is posted even if the byte upload returned false.
            UploadFileByUUID uploadFileRunnable = new UploadFileByUUID(this, null);
            Bundle bundleData = new Bundle();
            boolean uploadFileResult = uploadFileRunnable.uploadFile(m.getFileId(), m.getLocalPath(), m.getFileName(), bundleData, true, 2);

            Log.i("feedback", "上传附件uploadFileResult：" + uploadFileResult + "--fileId:" + m.getFileId() + "--localPath:" + m.getLocalPath());

            Map<String, String> params = new HashMap<String, String>();
            params.put("fileId", m.getFileId());
            // fileType "1" marks photo attachments, while backupDatabase uses "4" for the data
            // archive on the same endpoint.
            params.put("fileType", "1");
            params.put("rectId", recordId);
            params.put("fileStatu", "0");
            // createTime is the file's last-modified time, taken when the attachment was added,
            // formatted as yyyy-MM-dd HH:mm:ss.
            params.put("createTime", PublicFunctions.milMillis2String(m.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            params.put("doModified", "0");
            params.put("moduleType", PublicFunctions.getModuleType());
            Log.i("feedback", "photoUrl:"
                    + "http://" + QPIConstants.PM_HOST + ":5903/ProjectManager/rest/questionFeedbackInfo/uploadTbqQuestionFeedbackFiles"
                    + "?fileType=" + params.get("fileType")
                    + "&rectId=" + params.get("rectId")
                    + "&fileId=" + params.get("fileId")
                    + "&fileStatu=" + params.get("fileStatu")
                    + "&createTime=" + params.get("createTime")
                    + "&doModified=" + params.get("doModified"));
            XmlParseTool parser = new XmlParseTool();
            InputStream isResult;
            // A failed metadata post for one photo is printed and skipped, and the loop goes on
            // with the next attachment.
            try {
                isResult = PublicFunctions.submitToServer("http://" + QPIConstants.PM_HOST + ":5903/ProjectManager/rest/questionFeedbackInfo/uploadTbqQuestionFeedbackFiles", params);
                int result = parser.getTaskResultCode(isResult);
                Log.i("feedback", "上传附件信息result:" + result + "--fileId:" + m.getFileId() + "--localPath:" + m.getLocalPath());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 备份数据库
     */
    private boolean backupDatabase(String recordId) {
        // Builds an AES-256 encrypted zip of the preferences file, the main database, the
        // per-account database and any not-yet-uploaded task attachments. It uploads the zip,
        // registers it against the record, then deletes it locally. It returns true only if all of
        // that ran without an exception and qpiDB.db existed.
        boolean backupResult = false;
        String sDir = QPIConstants.getFileDir();
        File targetFile = new File(sDir);
        // Makes the output directory if it is missing; mkdirs' result is not checked, so a failure
        // shows up later as an exception from the zip step.
        if (!targetFile.isDirectory()) {
            targetFile.mkdirs();
        }
        // The file name uses month, day, hour and minute, for example data_03141405.zip at 14:05
        // on 14 March, so two submissions in the same minute use the same name.
        SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmm", Locale.CHINA);
        String sFileName = "data_" + sdf.format(new Date()) + ".zip";
        String targetFilePath = sDir + "/" + sFileName;
        try {
            File currentFile = new File(targetFilePath);
            File backupFile = new File(getDatabasePath("qpiDB.db").getPath());
            // A zip left over from an earlier run with the same name is deleted first, so the new
            // archive is not added on top of it.
            if (currentFile.exists()) {
                currentFile.delete();
            }
            // Nothing is archived or uploaded when the main database file is missing, and in that
            // case the method returns false.
            if (backupFile.exists()) {
                ArrayList<File> srcFiles = new ArrayList<File>();
                // The user preferences file and the per-account database are added without an
                // existence check, unlike the attachment files below.
                srcFiles.add(new File("/data/data/torbetro.yongsheng.com/shared_prefs/user_info.xml"));
                srcFiles.add(backupFile);
                srcFiles.add(new File(getDatabasePath(mUserAccount).getPath()));

                try {
                    // Selects this account's attachments with unloadFlag '0' whose attachmentType
                    // is not ATTACHMENT_FEEDBACK; single quotes in the account are doubled so they
                    // stay inside the SQL string literal.
                    StringBuffer where = new StringBuffer();
                    where.append("unloadFlag").append("=").append("'").append("0").append("'").append(" and ").append("userAccount").append("=").append("'").append(mUserAccount.replace("'", "''")).append("'")
                            .append(" and ").append("attachmentType").append("!= '").append("ATTACHMENT_FEEDBACK").append("'");
                    Cursor cursor = this.getContentResolver().query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null, where.toString(), null, null);
                    if (cursor != null) {
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            QPIAttachmentBean attachmentBean = new QPIAttachmentBean();
                            attachmentBean.initWithCursor(cursor);
                            String path = attachmentBean.getLocalPath();
                            // Only attachment paths that are non-empty and present on disk are
                            // zipped; any error while querying is printed, and the zip is built
                            // from whatever was collected.
                            if (!PublicFunctions.isStringNullOrEmpty(path) && PublicFunctions.fileIsExists(path)) {
                                srcFiles.add(new File(path));
                            }
                        }
                        cursor.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // zip4j writes the encrypted archive with UTF-8 entry names and normal deflate
                // compression.
                ZipFile zipFile = new ZipFile(currentFile);
                zipFile.setFileNameCharset("UTF-8");
                ZipParameters parameters = new ZipParameters();
                parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
                parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
                parameters.setEncryptFiles(true);
                parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
                parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
                parameters.setPassword("ZIP_PASSWORD_PLACEHOLDER");
                zipFile.createZipFile(srcFiles, parameters);

                // 上传压缩文件和消息
                UploadFileByUUID uploadFileRunnable = new UploadFileByUUID(this, null);
                // The archive gets its own UUID as fileId, separate from rectId, so the server
                // stores it as a file linked to the record.
                String fileId = PublicFunctions.getUUID();
                Bundle bundleData = new Bundle();
                // The byte-upload result is only logged; the metadata post below runs either way.
                boolean uploadFileResult = uploadFileRunnable.uploadFile(fileId, targetFilePath, sFileName, bundleData, true, 2);
                Log.i("feedback", "上传数据库文件---uploadFileResult：" + uploadFileResult);

                String time = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                Map<String, String> params = new HashMap<String, String>();
                params.put("fileId", fileId);
                // fileType "4" marks the data archive in the metadata record, while photos use
                // "1".
                params.put("fileType", "4");
                params.put("rectId", recordId);
                params.put("fileStatu", "0");
                params.put("createTime", time);
                params.put("doModified", "0");
                params.put("moduleType", PublicFunctions.getModuleType());
                Log.i("feedback", "fileUrl:"
                        + "http://" + QPIConstants.PM_HOST + ":5903/ProjectManager/rest/questionFeedbackInfo/uploadTbqQuestionFeedbackFiles"
                        + "?fileType=1"
                        + "&rectId=" + params.get("rectId")
                        + "&fileId=" + params.get("fileId")
                        + "&fileStatu=" + params.get("fileStatu")
                        + "&createTime=" + time
                        + "&doModified=" + params.get("doModified"));
                XmlParseTool parser = new XmlParseTool();
                InputStream isResult = PublicFunctions.submitToServer("http://" + QPIConstants.PM_HOST + ":5903/ProjectManager/rest/questionFeedbackInfo/uploadTbqQuestionFeedbackFiles", params);
                int result = parser.getTaskResultCode(isResult);
                // The local zip is deleted after the metadata post, whatever result code came
                // back.
                FileUtils.deleteFile(targetFilePath);
                Log.i("feedback", "上传数据库附件信息result:" + result + "--fileId:" + fileId);
                // Reaching this point means no exception was thrown; the server's result code does
                // not affect the returned value.
                backupResult = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return backupResult;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled picker leaves the form
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_QPI_ATTACHMENT) {
                mProgressDialog = PublicFunctions.showLoadingPop(mContext);
                // Camera results go straight to AddAttachment, which takes the media kind from the
                // "fileType" extra set by QPIMediaActivity.
                new AddAttachment(requestCode, data).execute();
            } else if (requestCode == 281) {
                // 281 is the gallery pick started in gvListener; its content Uri is turned into a
                // file path off the UI thread.
                final Uri uri = data.getData();
                new RxJavaPreCall<String>() {

                    @Override
                    public void preTask() {
                        mProgressDialog = PublicFunctions.showLoadingPop(mContext);
                    }

                    @Override
                    public String runTask() {
                        // A Uri that cannot be resolved to a file path yields null, and finishTask
                        // then only dismisses the popup.
                        String pathUri = PublicFunctions.getPicturePathByUrl(QuestionSubmitActivity.this, uri);
                        if (PublicFunctions.isStringNullOrEmpty(pathUri)) {
                            return null;
                        }
                        // The processed copy is named with a self_modified_ prefix and the current
                        // time in milliseconds; AddAttachment uses that prefix to choose the
                        // modified-image layout.
                        String newPath = QPIConstants.getFileDir() + "/" + "self_modified_" + System.currentTimeMillis() + ".jpeg";
                        // drawTextToBitmap is called with an empty text and writes its output to
                        // newPath, so the attachment always points at a copy in the app's file
                        // directory rather than at the gallery original.
                        ImageUtil.drawTextToBitmap(QuestionSubmitActivity.this, pathUri, "", newPath);
                        return newPath;
                    }

                    @Override
                    public void finishTask(String newPath) {
                        // The new path is wrapped in an intent with fileType 274 and PHOTOS_KEY,
                        // the same shape AddAttachment reads for camera photos, so gallery and
                        // camera images share one code path.
                        if (!PublicFunctions.isStringNullOrEmpty(newPath)) {
                            ArrayList<String> newPaths = new ArrayList<>();
                            newPaths.add(newPath);
                            Intent data = new Intent();
                            data.putExtra("fileType", 274);
                            data.putExtra("PHOTOS_KEY", newPaths);
                            new AddAttachment(requestCode, data).execute();
                        } else {
                            // The popup was shown in preTask and is dismissed here because no
                            // AddAttachment runs to close it.
                            mProgressDialog.dismiss();
                        }
                    }
                }.start();
            } else if (requestCode == REQ_FUNCTION) {
                // A null Dictionary clears the function row and sets mFunctionId to an empty
                // string, so onClick then blocks submission with the "function must not be empty"
                // toast.
                if (data != null) {
                    Dictionary dic = (Dictionary) data.getSerializableExtra("function");
                    mFunctionItemView.setValue(dic == null ? "" : dic.getName());
                    mFunctionId = dic != null ? dic.getId() : "";
                    mOverView = "Android" + "-" + getString(R.string.module_name) + "-" + mFunctionItemView.getValue();
                }
            } else if (requestCode == 1) {
                // Request code 1 delivers a feedback type chosen on another screen; it updates
                // both the field and the displayed row, which onClick checks.
                if (data != null) {
                    mFeedbackType = data.getStringExtra("feedbackType");
                    mTypeItemView.setValue(PublicFunctions.getDefaultIfEmpty(mFeedbackType));
                }
            }
        }
    }

    private void getPhoto(int type) {

    }

    /**
     * Handles taps on grid items: the add-button placeholder (pathType 289) offers camera or
     * gallery behind a permission request, and any other item is opened or downloaded.
     */
    private AdapterView.OnItemClickListener gvListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final DataHolder holder = mAttachmentsDataHolder.get(position);
            if (holder != null) {
                // Dialog index 0 is the camera and index 1 is the gallery; each asks for its
                // permission first and only starts the picker when it is granted.
                if (holder.pathType == 289) {
                    String[] items = new String[]{getString(R.string.photograph),
                            getString(R.string.pick_photo_from_phone)};
                    DialogUtil.showListDialog(QuestionSubmitActivity.this, "", items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // A camera grant opens QPIMediaActivity for photos only; a
                                    // permanent denial offers the app's permission settings, and
                                    // any other status shows a toast.
                                    new XPermissionClient(QuestionSubmitActivity.this)
                                            .setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_camera_title))
                                            .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_camera_content))
                                            .setShowPermissionDialogTopTips(true)
                                            .getAppPermission(new String[]{"android.permission.CAMERA"}, new XPermissionClient.PermissionBack() {

                                                @Override
                                                public void pre() {

                                                }

                                                @Override
                                                public void back(XPermissionClient.PermissionStatus status, List<String>... message) {
                                                    if (status == XPermissionClient.PermissionStatus.Granted) {
                                                        Intent intent = new Intent(QuestionSubmitActivity.this, QPIMediaActivity.class);
                                                        intent.putExtra("hideVideo", true);
                                                        intent.putExtra("hideVoice", true);
                                                        // The result returns through onActivityResult with
                                                        // REQUEST_QPI_ATTACHMENT.
                                                        startActivityForResult(intent, REQUEST_QPI_ATTACHMENT);
                                                    } else if (status == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                                        // When the permission is permanently denied, the
                                                        // permission-settings dialog is shown, and a toast
                                                        // asks the user to try again when it calls back.
                                                        XPermissionClient.startAppPermissionSetDialog(
                                                                "相机"
                                                                , QPIApplication.getApplication().getString(R.string.str_camera_content)
                                                                , QuestionSubmitActivity.this
                                                                , new IPubBack.iBack() {
                                                                    @Override
                                                                    public void back() {
                                                                        ToastUtils.showToast("请重新尝试");
                                                                    }
                                                                });
                                                    } else {
                                                        ToastUtils.showToast(QPIApplication.getApplication().getString(R.string.activity_cannot_start1));
                                                    }
                                                }
                                            });
                                    break;
                                case 1:
                                    new XPermissionClient(QuestionSubmitActivity.this)
                                            .setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_photo_title))
                                            .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_photo_content))
                                            .setShowPermissionDialogTopTips(true)
                                            .getAppPermission(new String[]{"android.permission.MANAGE_EXTERNAL_STORAGE"}, new XPermissionClient.PermissionBack() {

                                                @Override
                                                public void pre() {

                                                }

                                                @Override
                                                public void back(XPermissionClient.PermissionStatus status, List<String>... message) {
                                                    if (status == XPermissionClient.PermissionStatus.Granted) {
                                                        // The gallery is opened with ACTION_GET_CONTENT
                                                        // filtered to images; the chosen Uri comes back
                                                        // under request code 281.
                                                        Intent it = new Intent(Intent.ACTION_GET_CONTENT, null);
                                                        it.setType("image/*");
                                                        startActivityForResult(it, 281);
                                                    } else if (status == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                                        XPermissionClient.startAppPermissionSetDialog(
                                                                "相册"
                                                                , QPIApplication.getApplication().getString(R.string.str_photo_content)
                                                                , QuestionSubmitActivity.this
                                                                , new IPubBack.iBack() {
                                                                    @Override
                                                                    public void back() {
                                                                        ToastUtils.showToast("请重新尝试");
                                                                    }
                                                                });
                                                    } else {
                                                        ToastUtils.showToast(QPIApplication.getApplication().getString(R.string.activity_cannot_start1));
                                                    }
                                                }
                                            });
                                    break;
                            }
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                } else {// 点击查看附件
                    // Items added from this screen hold a local mediaFile and are opened directly;
                    // PublicFunctions.doOpenFile receives the popup, so dismissing it is left to
                    // that call.
                    if (holder.pathType != 277) {
                        mProgressDialog = PublicFunctions.showLoadingPop(mContext);
                        PublicFunctions.doOpenFile(holder.mediaFile.getPath(), QuestionSubmitActivity.this, mProgressDialog);
                    } else {
                        if (holder.pathType == 277) {
                            mProgressDialog = PublicFunctions.showLoadingPop(mContext);
                            // Items with pathType 277 are downloaded by fileId instead, and the
                            // listener closes the popup when the download completes.
                            DowloadListener listener = new DowloadListener() {

                                @Override
                                public void onDownloadComplete() {
                                    mProgressDialog.dismiss();
                                }

                            };
                            DownloadFileByUUID downloadFile = new DownloadFileByUUID(QuestionSubmitActivity.this);
                            downloadFile.setListener(listener);
                            downloadFile.execute(holder.fileId);
                        }
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };

    /**
     * Long-pressing any item except the add-button placeholder offers a delete option; returning
     * true consumes the long click, so the tap listener does not also fire.
     */
    private AdapterView.OnItemLongClickListener gvLongListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final DataHolder holder = mAttachmentsDataHolder.get(position);
            if (holder.pathType != 289) {
                String[] items = new String[]{PublicFunctions.getResourceString(mContext, R.string.delete)};
                DialogUtil.showListDialog(mContext, "", items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Only items that are not pathType 277 are removed; for those, the
                                // menu closes without any change.
                                if (holder.pathType != 277) {
                                    String path = holder.mediaFile.getPath();
                                    // 按本地路径移除待上传的附件
                                    for (int i = mAttachments.size() - 1; i >= 0; i--) {
                                        // The loop runs backwards so that remove(i) does not shift
                                        // entries that have not been checked yet; every pending
                                        // upload with the same path is dropped.
                                        if (path.equals(mAttachments.get(i).getLocalPath())) {
                                            mAttachments.remove(i);
                                        }
                                    }
                                    // The grid item is removed and the grid refreshed before the
                                    // file is deleted, so the view never shows an item whose file
                                    // is already gone.
                                    mAttachmentsDataHolder.remove(holder);
                                    mAttachmentAdapter.notifyDataSetChanged();
                                    // Deletes the local file as well, including the self_modified_
                                    // copy made for gallery picks.
                                    PublicFunctions.deleteFile(holder.mediaFile.getPath());
                                }
                                break;

                            default:
                                break;
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
            }
            return true;
        }
    };

    /**
     * Turns a picker result into files. doInBackground builds AttachmentBackInfor upload entries
     * for mAttachments. onPostExecute then creates grid holders on the UI thread, inserts them
     * before the add button and dismisses the shared popup.
     */
    private class AddAttachment extends AsyncTask<Void, Void, Void> {
        /**
         * Starts as the activity request code but is replaced in doInBackground by the intent's
         * "fileType" extra, and that value then picks both the file extraction and the holder
         * type.
         */
        private int requestCode = -1;
        private Intent data = null;
        /**
         * Filled on the background thread and read in onPostExecute; it is cleared there, so a
         * task instance is used once.
         */
        private ArrayList<File> mediaFiles = null;
        private LayoutInflater inflater = null;

        public AddAttachment(int requestCode, Intent data) {
            this.requestCode = requestCode;
            this.data = data;
            // The inflater is taken in the constructor, which runs on the calling thread;
            // onPostExecute fetches one from the system service if it is missing.
            inflater = getLayoutInflater();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            NetWorkLogUtil.logE("意见反馈 图片进度条");
            // A popup is shown only if none is already visible, because onActivityResult and the
            // gallery task may already have shown one.
            if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                mProgressDialog = PublicFunctions.showLoadingPop(mContext);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            mediaFiles = new ArrayList<File>();
            if (data != null) {
                // A missing extra gives 0, which matches no case, so no file is added and the grid
                // just refreshes.
                requestCode = data.getIntExtra("fileType", 0);
            }
            switch (requestCode) {
                // Example: a gallery pick arrives with fileType 274 and one path, so one File is
                // read, one upload entry is made and, in onPostExecute, one holder with type 272.
                case 274:
                    ArrayList<String> paths = data.getStringArrayListExtra("PHOTOS_KEY");
                    if (paths != null && paths.size() > 0) {
                        for (String path : paths) {
                            File mediaFile = PublicFunctions.getImageFromPhotograph(path);
                            mediaFiles.add(mediaFile);
                        }
                    }

                    break;
                // Audio and video cases add whatever File the helper returns, without a null
                // check.
                case 277:
                    File audioFile = PublicFunctions.getAudioFromRecording(data);
                    mediaFiles.add(audioFile);
                    break;
                case 275:
                    File vedioFile = PublicFunctions.getVedioFromCamera(data);
                    mediaFiles.add(vedioFile);
                    break;
            }
            // Each file gets a fresh random fileId, which uploadPhotos later uses both for the
            // byte upload and for the metadata record.
            if (mediaFiles != null && mediaFiles.size() > 0) {
                if (mAttachments == null) {
                    mAttachments = new ArrayList<AttachmentBackInfor>();
                }
                for (File file : mediaFiles) {
                    AttachmentBackInfor info = new AttachmentBackInfor();
                    info.setFileId(PublicFunctions.getRandomUUID());
                    info.setLocalPath(file.getPath());
                    // lastModified becomes the createTime sent with the photo metadata.
                    info.setCreateTime(file.lastModified());
                    info.setFileName(file.getName());
                    Log.i("feedback", "info:" + info.getFileName() + "--" + info.getLocalPath());
                    mAttachments.add(info);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The shared popup is dismissed before the grid is updated, whichever caller showed
            // it.
            PublicFunctions.dismissDialog(mProgressDialog);
            if (inflater == null) {
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            if (mediaFiles != null && mediaFiles.size() > 0) {
                for (File file : mediaFiles) {
                    DataHolder holder = new DataHolder();
                    // The holder type follows the media kind: 274 gives 272, 275 gives 273 and 277
                    // gives 274; holder pathType is left unset, so these items are not treated as
                    // the add button or as downloads.
                    switch (requestCode) {
                        case 274:
                            // The self_modified_ prefix, given in the gallery flow, picks a
                            // different attachment layout from plain camera photos.
                            if (file.getPath().contains("self_modified_")) {
                                inflater.inflate(R.layout.image_attach_modified_button_downloaded, null);
                            } else {
                                inflater.inflate(R.layout.image_attach_button, null);
                            }
                            holder.type = 272;
                            break;
                        case 275:
                            inflater.inflate(R.layout.video_attach_button, null);
                            holder.type = 273;
                            break;
                        case 277:
                            inflater.inflate(R.layout.audio_attach_button, null);
                            holder.type = 274;
                            break;
                    }
                    // The File stored here is what the tap listener opens and what the long-press
                    // delete matches against mAttachments by path.
                    holder.mediaFile = file;
                    if (mAttachmentsDataHolder == null) {
                        mAttachmentsDataHolder = new ArrayList<DataHolder>();
                    }
                    // Inserting at size-1 keeps the add button last; for example [add] becomes
                    // [photo, add], and then [photo, photo2, add].
                    mAttachmentsDataHolder.add(mAttachmentsDataHolder.size() == 0 ? 0
                            : mAttachmentsDataHolder.size() - 1, holder);
                }
            }
            // Refreshes the grid even when no file was added, so the adapter stays in step with
            // the list.
            mAttachmentAdapter.notifyDataSetChanged();
            // References to the intent, the files and the inflater are dropped once the grid is
            // updated.
            mediaFiles = null;
            data = null;
            inflater = null;
        }
    }
}
