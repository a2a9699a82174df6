/*
 * Collects a problem report from the user (description, a chosen system and function, name, phone
 * and optional photo attachments) and posts it to the project-management server. Name and phone
 * are prefilled from the local users table. System and function come back from picker screens
 * through onActivityResult, which also feeds new media into AddAttachment. Attachments live in two
 * lists: mAttachments holds upload metadata, and mAttachmentsDataHolder backs the grid and keeps
 * the add-button holder as its last item. On submit, QPIRecordSumbtTask stores device and app
 * version info, uploads an encrypted zip of the app database and each attachment, then posts the
 * feedback record, all linked by one generated record id; a result code of 1 closes the screen.
 */
package com.talvifen.ui.quetion.feedback;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.talvifen.camera.QPIMediaActivity;
import com.talvifen.model.AttachmentBackInfor;
import com.talvifen.model.DataHolder;
import com.talvifen.model.Dictionary;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.ImageUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SystemUtils;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.UploadFileByUUID;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import torbetro.yongsheng.com.R;

public class QuestionSubmitActivity extends PNBaseActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private Button mBtnTextRight, mBtnTimeout;
    /**
     * Grid item that opens the photo chooser; init adds it first and AddAttachment inserts every
     * new item in front of it, so it stays last in the grid.
     */
    private DataHolder btnAddAttachmentHolder;
    private GridView gvRecordAttachment;
    /**
     * Items shown in the attachment grid, in display order, and the same list handed to
     * mAttachmentAdapter, so changes need notifyDataSetChanged to appear.
     */
    private ArrayList<DataHolder> mAttachmentsDataHolder;
    private int mCurrentSortNum;
    private String mUserName;
    private String mUserId;
    /**
     * Upload metadata for each picked file, appended in AddAttachment and read in order by
     * uploadPhotos; unlike the grid list it has no entry for the add button.
     */
    private ArrayList<AttachmentBackInfor> mAttachments;
    private AttachmentAdapter mAttachmentAdapter;

    private ProgressDialog mProgressDialog;
    private final int REQ_FUNCTION = 0x100;
    private final int REQ_MODULE = 0x101;
    private boolean mIsTimeout = false;
    private TextView mTvFunction;
    private TextView mTvModule;
    private EditText mEtDesc, mEtName, mEtPhone;
    /**
     * Id of the chosen function, sent as functionCategoryId; reset to empty when a different
     * system is picked.
     */
    private String mFunctionId = "";
    /**
     * Id of the chosen system, passed to the function picker and compared on each new system pick
     * to decide whether the function must be cleared.
     */
    private String mSystemId = "";
    /**
     * Summary text of the form Android-<system>-<function>, rebuilt after each system or function
     * pick and sent as taskSituation.
     */
    private String mOverView;
    private static final int REQUEST_QPI_ATTACHMENT = 0x920;
    private String mUserIds;
    /**
     * Read from the launching intent's feedbackType extra and sent unchanged with the record; it
     * is null when the extra is absent.
     */
    private String mFeedbackType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_submit);
        mFeedbackType = getIntent().getStringExtra("feedbackType");
        init();
    }

    /**
     * Wires the title, submit button and attachment grid, seeding the grid list with the
     * add-button holder before the adapter is attached, then prefills the contact fields.
     */
    private void init() {
        mTvTitle = findViewById(R.id.tvTitle);
        mTvTitle.setText(getString(R.string.question_feedback));
        mAttachments = new ArrayList<AttachmentBackInfor>();
        Button mBtnMenuRight = findViewById(R.id.btnRight);
        // The menu button is hidden and the text button becomes the submit trigger handled in
        // onClick.
        mBtnMenuRight.setVisibility(View.GONE);
        mBtnTextRight = findViewById(R.id.btnTextRight);
        mBtnTextRight.setVisibility(View.VISIBLE);
        mBtnTextRight.setText(R.string.submit);
        mBtnTextRight.setOnClickListener(this);

        mAttachmentsDataHolder = new ArrayList<DataHolder>();
        btnAddAttachmentHolder = new DataHolder();
        btnAddAttachmentHolder.type = 288;
        // pathType 289 is the value gvListener checks to show the photo chooser instead of opening
        // a file.
        btnAddAttachmentHolder.pathType = 289;
        mAttachmentsDataHolder.add(btnAddAttachmentHolder);
        mAttachmentAdapter = new AttachmentAdapter(mAttachmentsDataHolder, this);
        gvRecordAttachment = findViewById(R.id.gv_task_record_attachment);
        gvRecordAttachment.setAdapter(mAttachmentAdapter);
        gvRecordAttachment.setOnItemClickListener(gvListener);
        mEtDesc = findViewById(R.id.etDesc);
        mEtName = findViewById(R.id.etName);
        mEtPhone = findViewById(R.id.etPhone);
        mTvFunction = findViewById(R.id.tvFunction);
        mTvModule = findViewById(R.id.tvModule);
        initData();
    }

    /**
     * Looks up the current user's row by the userId kept in shared preferences and prefills name
     * and phone from it; when no row matches, both fields stay empty for the user to type.
     */
    private void initData() {
        ContentResolver mCr = getContentResolver();
        String currentUserId = String.valueOf(MySPUtilsName.getSP("userId", ""));
        Cursor cursor = mCr.query(QPIPhoneProvider.USERS_URI, null,
                "userId=?", new String[]{currentUserId},
                null);
        if (cursor != null && cursor.moveToFirst()) {
            String userName = cursor.getString(cursor.getColumnIndex("userName"));
            String conPhone = cursor.getString(cursor.getColumnIndex("conPhone"));
            mEtName.setText(userName);
            mEtPhone.setText(conPhone);
        }
        // Closed whether or not a row was found.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBtnBackClicked(View view) {
        finish();
    }

    /**
     * Function choices depend on the system, so the function picker opens only once a system name
     * is shown and it receives mSystemId; otherwise a toast asks for the system first.
     */
    public void onLayoutClicked(View view) {
        if (view.getId() == R.id.functionLayout) {
            if (PublicFunctions.isStringNullOrEmpty(mTvModule.getText().toString().trim())) {
                ToastUtils.showToast("请先选择系统");
            } else {
                Intent functionIntent = new Intent(this, FunctionActivity.class);
                functionIntent.putExtra("systemId", mSystemId);
                startActivityForResult(functionIntent, REQ_FUNCTION);
            }
        } else if (view.getId() == R.id.moduleLayout) {
            Intent moduleIntent = new Intent(this, ModuleActivity.class);
            startActivityForResult(moduleIntent, REQ_MODULE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reacts to a grid tap by the kind of holder tapped: the add button offers the app's media
     * screen or the system image picker, a holder with pathType 277 is fetched from the server by
     * fileId, and any other holder opens its local file.
     */
    private AdapterView.OnItemClickListener gvListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
            DataHolder holder = mAttachmentsDataHolder.get(position);
            if (holder != null) {
                if (holder.pathType == 289) {
                    // Index 0 of this array maps to case 0 (the media screen) and index 1 to case
                    // 1 (the image picker) in the switch below.
                    final String[] s = {getString(R.string.photograph), getString(R.string.pick_photo_from_phone)};
                    new AlertDialog.Builder(QuestionSubmitActivity.this).setSingleChoiceItems(s, -1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            switch (which) {
                                case 0:
                                    Intent intent = new Intent(QuestionSubmitActivity.this, QPIMediaActivity.class);
                                    intent.putExtra("hideVideo", true);
                                    intent.putExtra("hideVoice", true);
                                    startActivityForResult(intent, REQUEST_QPI_ATTACHMENT);
                                    break;
                                case 1:
                                    Intent intentCal = new Intent(Intent.ACTION_GET_CONTENT, null);
                                    intentCal.setType("image/*");
                                    // Picker results come back under request code 281, which
                                    // onActivityResult copies into the app's file directory before
                                    // attaching.
                                    startActivityForResult(intentCal, 281);
                                    break;
                            }
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }).show();
                } else if (holder.pathType != 277) {
                    mProgressDialog = PublicFunctions.showProgressDialog(QuestionSubmitActivity.this, -1, R.string.please_wait_for_a_sec,
                            true, false, mProgressDialog);
                    String localPath = holder.mediaFile.getPath();
                    PublicFunctions.doOpenFile(localPath, QuestionSubmitActivity.this, mProgressDialog);
                } else if (holder.pathType == 277) {
                    // The dialog stays up until the downloader reports completion through the
                    // listener below.
                    mProgressDialog = PublicFunctions.showProgressDialog(QuestionSubmitActivity.this, -1, R.string.download_in_progress,
                            true, false, mProgressDialog);
                    DowloadListener listener = new DowloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            mProgressDialog.dismiss();
                        }
                    };
                    DownloadFileByUUID downloader = new DownloadFileByUUID(QuestionSubmitActivity.this);
                    downloader.setListener(listener);
                    downloader.execute(new String[]{holder.fileId});
                }
            }
            // Runs for every grid tap, whichever branch ran above.
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };

    /**
     * Checks the fields in the order description, system, function, name, phone and stops at the
     * first empty one with a toast; each early return records the click itself because the
     * tracking call at the end is then skipped.
     */
    @Override
    public void onClick(View view) {
        if (view == mBtnTextRight) {
            if (PublicFunctions.isStringNullOrEmpty(mEtDesc.getText().toString().trim())) {
                ToastUtils.showToast("描述不能为空");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (PublicFunctions.isStringNullOrEmpty(mTvModule.getText().toString().trim())) {
                ToastUtils.showToast("系统不能为空");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (PublicFunctions.isStringNullOrEmpty(mTvFunction.getText().toString().trim())) {
                ToastUtils.showToast("功能不能为空");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (PublicFunctions.isStringNullOrEmpty(mEtName.getText().toString().trim())) {
                ToastUtils.showToast("姓名不能为空");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (PublicFunctions.isStringNullOrEmpty(mEtPhone.getText().toString().trim())) {
                ToastUtils.showToast("联系电话不能为空");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Stays disabled until QPIRecordSumbtTask.onPostExecute re-enables it, so further taps
            // cannot start a second submission while one is running.
            mBtnTextRight.setEnabled(false);
            mProgressDialog = ProgressDialog.show(this, "", getString(R.string.do_submitting));
            submitRecord();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void submitRecord() {
        new QPIRecordSumbtTask().execute();
    }

    /**
     * Replaces the contents of the feedback version-info table with one row for this device and
     * app; deleting all rows first leaves just the row inserted below.
     */
    private void collectVersionInfo() {
        final ContentResolver resolver = getContentResolver();
        resolver.delete(QPIPhoneProvider.VERSION_INFO_OF_FEEDBACK_TABLE_URI, null, null);
        final ContentValues values = new ContentValues();
        values.put("model", Build.MODEL);
        // Build.VERSION.SDK is the API level in string form.
        values.put("version_sdk", Build.VERSION.SDK);
        values.put("version_release", Build.VERSION.RELEASE);
        values.put("app_version_name", getAppVersionName(this));
        resolver.insert(QPIPhoneProvider.VERSION_INFO_OF_FEEDBACK_TABLE_URI, values);
    }

    /**
     * Returns the installed package's versionName, or an empty string when it is null, empty, or
     * the package lookup throws.
     */
    private String getAppVersionName(final Context context) {
        String versionName = "";
        try {
            // 获取packagemanager的实例
            final PackageManager packageManager = context.getPackageManager();
            // getPackageName()是你当前类的包名
            final PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionName = packInfo.versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    // 将本地数据库加密压缩后上传，并提交附件信息
    private boolean backupDatabase(String recordId) {
        // Returns true once the archive was built and both requests were made, without checking
        // the upload or server result; returns false when the package name cannot be read, the
        // database file is absent, or any step throws.
        final String dirName = QPIConstants.getFileDir();
        File dir = new File(dirName);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        // The name follows data_MMddHHmm_<versionName>.zip, so two backups in the same minute
        // share a path.
        final String date = new SimpleDateFormat("MMddHHmm", Locale.CHINA).format(new Date());
        final String name = "data_" + date + "_" + SystemUtils.getPackageInfo(QuestionSubmitActivity.this).getVersionName() + ".zip";
        final String zippedFilePath = dirName + "/" + name;
        try {
            String packageName = null;
            try {
                packageName = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (PublicFunctions.isStringNullOrEmpty(packageName)) {
                return false;
            }
            final File zipFile = new File(zippedFilePath);
            final File dataFile = new File("/data/data/" + packageName + "/databases/qpiDB.db");
            // Any earlier archive at the same path is removed so createZipFile starts a new
            // archive instead of meeting an existing file.
            if (zipFile.exists()) {
                zipFile.delete();
            }
            // With no database file nothing is zipped or uploaded and the method falls through to
            // return false.
            if (dataFile.exists()) {
                final ZipFile localZipFile = new ZipFile(zipFile);
                localZipFile.setFileNameCharset("UTF-8");
                final ZipParameters parameters = new ZipParameters();
                parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
                parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
                // Entries are deflated and AES-256 encrypted using the fixed password set below.
                parameters.setEncryptFiles(true);
                parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
                parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
                parameters.setPassword("ZIP_PASSWORD_PLACEHOLDER");
                localZipFile.createZipFile(dataFile, parameters);
                UploadFileByUUID upload = new UploadFileByUUID(QuestionSubmitActivity.this, null);
                // The same fresh id names the upload and is sent as fileId in the metadata
                // request, which links the stored archive to the record through rectId.
                String fileId = PublicFunctions.getUUID();
                boolean uploadFileResult = upload.uploadFile(fileId, zippedFilePath, name, new Bundle(), true, 2);
                Log.i("上传数据库文件---uploadFileResult：" + uploadFileResult);

                String createTime = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                Map<String, String> params = new HashMap<>();
                params.put("fileId", fileId);
                // The database archive is registered with fileType 4, whereas uploadPhotos
                // registers photos with 1.
                params.put("fileType", "4");
                params.put("rectId", recordId);
                params.put("fileStatu", "0");
                params.put("createTime", createTime);
                params.put("doModified", "0");
                String feedbackFileUrl = "http://" + QPIConstants.PM_HOST + ":5903/ProjectManager/rest/questionFeedbackInfo/uploadTbqQuestionFeedbackFiles";
                Log.i("fileUrl:" + feedbackFileUrl + "?fileType=1&rectId=" + recordId + "&fileId=" + fileId + "&fileStatu=0&createTime=" + createTime + "&doModified=0");
                InputStream attachmentXml = PublicFunctions.submitToServer(feedbackFileUrl, params);
                Log.i("上传数据库附件信息result:" + new XMLParseTool().getTaskResultCode(attachmentXml) + "--" + "fileId:" + fileId);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * For each collected attachment, in list order, uploads the file under its pre-assigned fileId
     * and then registers it with the record through the feedback-files endpoint. The upload result
     * is only logged, and an IllegalStateException or IOException from the metadata request is
     * caught per item, so the loop moves on to the next attachment.
     */
    private void uploadPhotos(String recordId) {
        for (int i = 0; i < mAttachments.size(); i++) {
            AttachmentBackInfor info = mAttachments.get(i);
            UploadFileByUUID upload = new UploadFileByUUID(QuestionSubmitActivity.this, null);
            boolean uploadFileResult = upload.uploadFile(info.getFileId(), info.getLocalPath(), info.getFileName(), new Bundle(), true, 2);
            Log.i("上传附件uploadFileResult：" + uploadFileResult + "--" + "fileId:" + info.getFileId() + "--" + "localPath:" + info.getLocalPath());

            Map<String, String> params = new HashMap<>();
            params.put("fileId", info.getFileId());
            params.put("fileType", "1");
            params.put("rectId", recordId);
            params.put("fileStatu", "0");
            // createTime comes from the file's lastModified time captured in AddAttachment.
            params.put("createTime", PublicFunctions.milMillis2String(info.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            params.put("doModified", "0");
            String feedbackFileUrl = "http://" + QPIConstants.PM_HOST + ":5903/ProjectManager/rest/questionFeedbackInfo/uploadTbqQuestionFeedbackFiles";
            Log.i("photoUrl:" + feedbackFileUrl + "?fileType=1&rectId=" + recordId + "&fileId=" + info.getFileId() + "&fileStatu=0&createTime=" + PublicFunctions.milMillis2String(info.getCreateTime(), "yyyy-MM-dd HH:mm:ss") + "&doModified=0");

            InputStream attachmentXml = null;
            int taskResultCode;
            XMLParseTool myXMLPaser = new XMLParseTool();
            try {
                attachmentXml = PublicFunctions.submitToServer(feedbackFileUrl, params);
                taskResultCode = myXMLPaser.getTaskResultCode(attachmentXml);
                Log.i("上传附件信息result:" + taskResultCode + "--" + "fileId:" + info.getFileId() + "--" + "localPath:" + info.getLocalPath());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Ignores any result that is not RESULT_OK, so a cancelled picker leaves the current system
     * and function unchanged. Media from the app's screen goes straight to AddAttachment, an
     * image-picker result is copied first, and any other request code is treated as a system or
     * function choice.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_QPI_ATTACHMENT) {
            mProgressDialog = PublicFunctions.showProgressDialog(QuestionSubmitActivity.this, -1, R.string.please_wait_for_a_sec,
                    true, false, mProgressDialog);
            new AddAttachment(requestCode, data).execute();
        } else if (requestCode == 281) {
            final Uri uri = data.getData();
            mProgressDialog = PublicFunctions.showProgressDialog(this, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec,
                    false, false, mProgressDialog);
            // Copies the picked image to a new self_modified_<millis>.jpeg in the app's file
            // directory through drawTextToBitmap with empty text; finishTask receives that path
            // from runTask.
            new RxJavaCall<String>() {
                @Override
                public String runTask() {
                    String filePath = PublicFunctions.getPicturePathByUrl(QuestionSubmitActivity.this, uri);
                    // An unresolvable uri returns null here, and finishTask then only dismisses
                    // the dialog.
                    if (PublicFunctions.isStringNullOrEmpty(filePath)) {
                        return null;
                    }
                    StringBuilder modifiedImagePath = new StringBuilder();
                    modifiedImagePath.append(QPIConstants.getFileDir());
                    modifiedImagePath.append("/self_modified_");
                    modifiedImagePath.append(System.currentTimeMillis());
                    modifiedImagePath.append(".jpeg");
                    ImageUtil.drawTextToBitmap(QuestionSubmitActivity.this, filePath, "", modifiedImagePath.toString());
                    return modifiedImagePath.toString();
                }

                @Override
                public void finishTask(String modifiedImagePath) {
                    if (!PublicFunctions.isStringNullOrEmpty(modifiedImagePath)) {
                        ArrayList<String> imageList = new ArrayList<String>();
                        imageList.add(modifiedImagePath);
                        Intent addedDataAttachmentIntent = new Intent();
                        // 274 is the fileType that AddAttachment's switch handles as a list of
                        // photo paths under PHOTOS_KEY.
                        int fileType = 274;
                        addedDataAttachmentIntent.putExtra("fileType", fileType);
                        addedDataAttachmentIntent.putExtra("PHOTOS_KEY", imageList);
                        // requestCode is 281 here, but AddAttachment replaces it with the fileType
                        // extra set above.
                        new AddAttachment(requestCode, addedDataAttachmentIntent).execute();
                    } else {
                        mProgressDialog.dismiss();
                    }
                }
            }.start();
        } else {
            String functionName = "";
            String functionId = "";
            String systemId = "";
            String systemName = "";
            if (requestCode == REQ_FUNCTION) {
                if (null == data) return;
                Dictionary function = (Dictionary) data.getSerializableExtra("function");
                functionName = null == function ? "" : function.getName();
                mTvFunction.setText(functionName);
                functionId = null == function ? "" : function.getId();
                mFunctionId = functionId;
                // Example: system CRM and function Login give Android-CRM-Login.
                mOverView = "Android" + "-" + mTvModule.getText().toString() + "-" + mTvFunction.getText().toString();
            } else if (requestCode == REQ_MODULE) {
                if (null == data) return;
                Dictionary module = (Dictionary) data.getSerializableExtra("module");
                systemName = null == module ? "" : module.getName();
                mTvModule.setText(systemName);
                systemId = null == module ? "" : module.getId();
                // A different system invalidates the chosen function, so its text and id are
                // cleared, while re-picking the same system keeps them; after switching to system
                // ERP the summary reads Android-ERP- until a function is picked again.
                if (module != null && !mSystemId.equals(module.getId())) {
                    mTvFunction.setText("");
                    mFunctionId = "";
                }
                mSystemId = systemId;
                mOverView = "Android" + "-" + mTvModule.getText().toString() + "-" + mTvFunction.getText().toString();
            }
        }
    }

    /**
     * Turns a result intent into attachments: doInBackground resolves the files and appends upload
     * metadata to mAttachments, then onPostExecute adds matching grid holders and refreshes the
     * adapter. Both phases switch on requestCode, which doInBackground overwrites with the
     * intent's fileType extra.
     */
    private class AddAttachment extends AsyncTask<Void, Void, Void> {
        private int requestCode = -1;
        private Intent data = null;
        private ArrayList<File> mediaFiles = null;
        private LayoutInflater inflater = null;

        public AddAttachment(int aRequestCode, Intent aData) {
            requestCode = aRequestCode;
            data = aData;
            inflater = getLayoutInflater();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog is shown only if none is up, since onActivityResult already shows one
            // before starting this task.
            if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                mProgressDialog = PublicFunctions.showProgressDialog(QuestionSubmitActivity.this, R.string.please_wait_for_a_sec,
                        R.string.please_wait_for_a_sec, false, false, mProgressDialog);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            mediaFiles = new ArrayList<File>();
            if (data != null) {
                // From here requestCode holds the fileType, or 0 if the extra is missing, which
                // matches no case; a null intent keeps the original request code, which also
                // matches none, so nothing is added.
                requestCode = data.getIntExtra("fileType", 0);
            }
            File mediaFile;
            switch (requestCode) {
                case 277:
                    mediaFile = PublicFunctions.getAudioFromRecording(data);
                    mediaFiles.add(mediaFile);
                    break;
                case 275:
                    mediaFile = PublicFunctions.getVedioFromCamera(data);
                    mediaFiles.add(mediaFile);
                    break;
                case 274:
                    // Each path yields one file, so a result with several photos adds several
                    // attachments.
                    final ArrayList<String> photosPathList = data.getStringArrayListExtra("PHOTOS_KEY");
                    if (photosPathList != null && photosPathList.size() > 0) {
                        for (String photoPath : photosPathList) {
                            mediaFile = PublicFunctions.getImageFromPhotograph(photoPath);
                            mediaFiles.add(mediaFile);
                        }
                    }
                    break;
            }
            if (null != mediaFiles && mediaFiles.size() > 0) {
                if (mAttachments == null) {
                    mAttachments = new ArrayList<AttachmentBackInfor>();
                }
                for (File file : mediaFiles) {
                    AttachmentBackInfor info = new AttachmentBackInfor();
                    // This random id is the fileId uploadPhotos later uses for both the file
                    // upload and its metadata.
                    info.setFileId(PublicFunctions.getRandomUUID());
                    info.setLocalPath(file.getPath());
                    info.setCreateTime(file.lastModified());
                    info.setFileName(file.getName());
                    Log.i("info:" + info.getFileName() + "--" + info.getLocalPath());
                    mAttachments.add(info);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            PublicFunctions.dismissDialog(mProgressDialog);
            if (inflater == null) {
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            if (null != mediaFiles && mediaFiles.size() > 0) {
                for (File mediaFile : mediaFiles) {
                    int position;
                    DataHolder holder = new DataHolder();
                    View itemView;
                    // Uses the requestCode set in doInBackground, so the grid type follows the
                    // source branch: 277 gives type 274, 275 gives 273, and 274 gives 272.
                    switch (requestCode) {
                        case 277:
                            itemView = inflater.inflate(R.layout.audio_attach_button, null);
                            holder.type = 274;
                            break;
                        case 275:
                            itemView = inflater.inflate(R.layout.video_attach_button, null);
                            holder.type = 273;
                            break;
                        case 274:
                            // Copies made from the image picker carry the self_modified_ prefix
                            // from onActivityResult and get their own layout.
                            if (mediaFile.getPath().contains("self_modified_")) {
                                itemView = inflater.inflate(R.layout.image_attach_modified_button_downloaded, null);
                            } else {
                                itemView = inflater.inflate(R.layout.image_attach_button, null);
                            }
                            holder.type = 272;
                            break;
                    }
                    holder.mediaFile = mediaFile;
                    if (mAttachmentsDataHolder == null) {
                        mAttachmentsDataHolder = new ArrayList<DataHolder>();
                    }
                    // 新附件插在列表末尾的添加按钮之前
                    if (mAttachmentsDataHolder.size() == 0) {
                        // Only reached when the list is empty, where there is no add button to
                        // keep last.
                        position = 0;
                    } else {
                        // Example: with only the add button, size 1 gives position 0 and the list
                        // becomes [photo, add]; a second photo then gets position 1, giving
                        // [photo, photo2, add].
                        position = mAttachmentsDataHolder.size() - 1;
                    }
                    mAttachmentsDataHolder.add(position, holder);
                }
            }
            mAttachmentAdapter.notifyDataSetChanged();
            // Drops the task's references once the grid is updated.
            mediaFiles = null;
            data = null;
            inflater = null;
        }
    }

    /**
     * Runs the whole submission in the background and hands the server's result code to
     * onPostExecute, or -1 when an IllegalStateException or IOException escapes.
     */
    private class QPIRecordSumbtTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... voids) {
            int result = -1;
            try {
                XMLParseTool myXMLPaser=new XMLParseTool();
                // One record id links the database archive, each photo and the feedback record,
                // all sent as rectId.
                String recordId = PublicFunctions.getRandomUUID();
                // Steps run in order: version info, database backup, photos, then the record
                // itself; the backup and photo outcomes are not checked, so the record is posted
                // even if they fail.
                collectVersionInfo();
                backupDatabase(recordId);
                uploadPhotos(recordId);
                String url = null;
                int taskResultCode;
                // 提交问题反馈到服务器
                Map<String, String> params = new HashMap<>();
                params.put("rectId", recordId);
                params.put("belongProject", "428");
                params.put("feedbackType", mFeedbackType);
                params.put("feedbackDesc", mEtDesc.getText().toString().trim());
                params.put("functionCategoryId", mFunctionId);
                params.put("feedbackName", mEtName.getText().toString().trim());
                params.put("feedbackPhone", mEtPhone.getText().toString().trim());
                params.put("programModuleName", "Android");
                params.put("taskSituation", mOverView);
                url = "http://" + QPIConstants.PM_HOST + ":5903/ProjectManager/rest/questionFeedbackInfo/saveTbqQuestionFeedback";
                Log.i("url:" + url+"?rectId="+params.get("rectId")+"&belongProject="+params.get("belongProject")
                +"&feedbackDesc="+params.get("feedbackDesc")+"&functionCategoryId="+params.get("functionCategoryId")
                +"&feedbackName="+params.get("feedbackName")+"&feedbackPhone="+params.get("feedbackPhone")
                +"&programModuleName="+params.get("programModuleName")+"&taskSituation="+params.get("taskSituation"));
                // The response is parsed for a task result code, and onPostExecute treats 1 as
                // success.
                InputStream returnValue = PublicFunctions.submitToServer(url, params);
                taskResultCode = myXMLPaser.getTaskResultCode(returnValue);
                Log.i("result:" + taskResultCode);
                result = taskResultCode;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Re-enabled before the result is checked so a failed submission can be sent again.
            mBtnTextRight.setEnabled(true);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // Only result 1 sets RESULT_OK and closes the screen; any other code, including -1
            // from a caught exception, keeps the form and its entries open.
            if (result == 1) {
                setResult(RESULT_OK);
                finish();
                ToastUtils.showToast( "提交成功");
            } else {
                ToastUtils.showToast( "提交失败");
            }
        }
    }
}
