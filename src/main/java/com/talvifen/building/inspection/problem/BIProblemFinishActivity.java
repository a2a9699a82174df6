/*
 * Lets a user close out or finish a building inspection problem by collecting a reply text,
 * optional repair-detail rows, attachment files and answers to a questionnaire fetched from the
 * server, then submitting them. onCreate reads the problem and any temporary attachment paths from
 * the launching Intent, builds the views, restores those attachments and then loads the
 * questionnaire. The attachments list (local paths to upload) and mAttachmentsDataHolder (grid
 * items, with the add button kept last) are updated together by setupAttachmentLayout,
 * AddAttachment and the long-press delete. On submit, validation runs first, then files are
 * uploaded and the form is posted. On a "200" code the problem is synced before the activity
 * returns RESULT_OK with the problem.
 */
package com.talvifen.building.inspection.problem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.building.inspection.model.BIAccountabilityUnit;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.SatisfyInfo;
import com.talvifen.building.inspection.util.attachment.DowloadListener;
import com.talvifen.building.inspection.util.attachment.DownloadFileByUUID;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.model.DataHolder;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.net.HttpUtil;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.dialog.DialogUtil;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.UploadFileByUUID;
import com.talvifen.util.attachement.AttachmentSyncTool;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.util.threadmanage.RxJavaPreCall;
import com.talvifen.view.ioc.AbIocView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * Acts as its own click listener only for the add-project button registered in initView; the title
 * bar's submit button uses a separate anonymous listener.
 */
public class BIProblemFinishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate and used by the inner classes and background tasks for dialogs,
     * resources and the network helpers.
     */
    private Context mContext;
    private String mAction;
    /**
     * Problem being closed; initView dereferences it at once, so the launching Intent must carry
     * it under "PROBLEM".
     */
    private BIProblem mProblem;
    /**
     * One progress dialog shared by the load, submit, download and attachment flows; each show
     * call passes the current instance back to showProgressDialog.
     */
    private ProgressDialog mProgressDialog = null;
    private String problemId;
    private BITask task;
    /**
     * Local file paths queued for upload on submit; created lazily by the first added attachment,
     * so it stays null until then and submit checks for null.
     */
    private ArrayList<String> attachments = null;
    @AbIocView(id = R.id.view_title)
    private CommonTitleBar mTitleBar;
    @AbIocView(id = R.id.view_material)
    private View mMaterialView;
    @AbIocView(id = R.id.listview_repair)
    private ListView mListViewRepair;
    /**
     * Backing rows for the repair adapter; the text watchers write into these objects, and submit
     * reads them both for validation and for the repairDetails JSON.
     */
    private List<ItemObject> mRepairs = new ArrayList<>();
    private RepairAdapter mAdapter;
    @AbIocView(id = R.id.etTaskDesc)
    private EditText etTaskDesc;
    /**
     * 评价
     */
    @AbIocView(id = R.id.view_repair_evaluate)
    private LinearLayout repairEvaluate;
    @AbIocView(id = R.id.view_attach)
    private GridView gvRecordAttachment;
    /**
     * Items shown in the attachment grid; btnAddAttachmentHolder is added first and new files are
     * inserted before the last index, so the add button stays at the end.
     */
    private ArrayList<DataHolder> mAttachmentsDataHolder;
    private AttachmentAdapter mAttachmentAdapter;
    /**
     * Grid item that acts as the add button; its pathType 289 is what the click and long-click
     * listeners check to tell it apart from real files.
     */
    private DataHolder btnAddAttachmentHolder;
    private ArrayList<BIProblem> closedProblems;
    /**
     * Set when a submit starts and cleared in its finishTask, so repeated taps on submit while a
     * request is running are ignored.
     */
    private boolean isLoading;

    /**
     * 启动activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_finish);
        mContext = this;

        // Temporary attachment paths handed over by the caller are added to the grid only after
        // initView, because setupAttachmentLayout needs the adapter and the add-button holder that
        // initView creates.
        ArrayList<String> attachTempFileList = null;
        Intent data = getIntent();
        if (data != null) {
            mAction = data.getAction();
            problemId = data.getStringExtra("PROBLEM ID");
            task = (BITask) data.getSerializableExtra("task");
            attachTempFileList = (ArrayList<String>) data.getSerializableExtra("TEMP_TASK_ATTACHMENT_EXTRA_NAME");
            closedProblems = (ArrayList<BIProblem>) data.getSerializableExtra("closedProblems");
            mProblem = (BIProblem) data.getSerializableExtra("PROBLEM");
        }
        initView();
        // Paths whose file no longer exists on disk are skipped without a message.
        if (attachTempFileList != null) {
            File tempAttach = null;
            for (String path : attachTempFileList) {
                tempAttach = new File(path);
                if (tempAttach.exists()) {
                    setupAttachmentLayout(tempAttach);
                }
            }
        }
        // Questionnaire loading starts last, after the form and the restored attachments are in
        // place.
        loadData();
    }

    /**
     * Builds the title bar, reply hint, optional repair-detail section and attachment grid; it
     * reads mProblem, so it must run after the Intent extras are parsed.
     */
    private void initView() {
        /**
         * 标题栏
         */
        String title = ("6".equals(mProblem.getProblemCategory()) || "9".equals(mProblem.getProblemCategory())) ?
                getString(R.string.deal_finish) : getString(R.string.close_order);
        mTitleBar.setTitle(title);
        // Submit is wired here rather than through onClick, and the tracking call runs after the
        // handler returns, even when validation stops it early.
        mTitleBar.setBtnRightText(getString(R.string.submit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnRightClicked(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // This hint also serves as the reply text when the user leaves the field empty, because
        // onBtnRightClicked reads it back.
        etTaskDesc.setHint(R.string.finished_text);

        // The repair-detail section appears only when the OEM check status is "1"; it starts with
        // one empty row, and the adapter is created only in this branch.
        if ("1".equals(mProblem.getOemCheckStatus())) {
            mRepairs.add(new ItemObject());
            mAdapter = new RepairAdapter();
            mListViewRepair.setAdapter(mAdapter);
            mMaterialView.setVisibility(View.VISIBLE);
        } else {
            mMaterialView.setVisibility(View.GONE);
        }

        findViewById(R.id.add_project).setOnClickListener(this);
        // The add-button holder uses type 288 and pathType 289; 289 is the value the grid
        // listeners test for.
        btnAddAttachmentHolder = new DataHolder();
        btnAddAttachmentHolder.type = 288;
        btnAddAttachmentHolder.pathType = 289;
        mAttachmentsDataHolder = new ArrayList<>();
        mAttachmentsDataHolder.add(btnAddAttachmentHolder);
        mAttachmentAdapter = new AttachmentAdapter(mAttachmentsDataHolder, this);
        gvRecordAttachment = findViewById(R.id.gv_task_record_attachment);
        mAttachmentAdapter.setGridView(gvRecordAttachment);
        gvRecordAttachment.setAdapter(mAttachmentAdapter);
        // A tap opens, downloads or adds an attachment, and a long press offers deletion.
        gvRecordAttachment.setOnItemClickListener(gvListener);
        gvRecordAttachment.setOnItemLongClickListener(gvLongListener);
    }

    /**
     * Stores the raw title as the view's tag and pads the displayed title with full-width spaces
     * up to maxNum characters so the titles line up; titles already at or above maxNum are shown
     * unchanged. For example, a 3-character title with maxNum 5 gets two spaces appended. Callers
     * that need a different tag must set it after this call.
     */
    private void setEvaluateTitle(EvaluateView evaluateView, String title, int maxNum) {
        evaluateView.setTag(title);
        int evaluateTitleLength = title.length();
        if (evaluateTitleLength > -1) {
            if (evaluateTitleLength < maxNum) {
                for (int i = 0; i < maxNum - evaluateTitleLength; i++) {
                    title += "　";
                }
            }
            evaluateView.setTitle(title);
        } else {
            return;
        }
    }

    /**
     * Adds one existing file to both the upload list and the grid. holder.type comes from
     * parseMediaTypeByPath: 272 and 273 are copied, and 274 or any other code is stored as
     * returned.
     */
    private void setupAttachmentLayout(File mediaFile) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        /*查看类型并根据类型决定添加哪一种View*/
        DataHolder holder = new DataHolder();
        String path = mediaFile.getPath();
        int type = PublicFunctions.parseMediaTypeByPath(path);
        switch (type) {
            case 272:
                View itemView;
                // Files whose path contains "self_modified_" get the modified-image button layout
                // instead of the plain one.
                if (mediaFile.getPath().contains("self_modified_")) {
                    itemView = inflater.inflate(R.layout.image_attach_modified_button_downloaded, null);
                } else {
                    itemView = inflater.inflate(R.layout.image_attach_button, null);
                }
                holder.type = 272;
                break;
            case 273:
                inflater.inflate(R.layout.video_attach_button, null);
                holder.type = 273;
                break;
            case 274:
            default:
                inflater.inflate(R.layout.audio_attach_button, null);
                holder.type = type;
                break;
        }
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        // The same path is recorded for upload, so each attachment added here is also sent on
        // submit unless it is removed by long press.
        attachments.add(path);

        holder.mediaFile = mediaFile;
        // A fresh UUID is generated for each holder; it is not the id used at upload time, where
        // submit assigns new ones.
        holder.fileId = PublicFunctions.getUUID();

        if (mAttachmentsDataHolder == null) {
            mAttachmentsDataHolder = new ArrayList<>();
        }
        // Without a grid the holder is appended; otherwise it goes just before the last item,
        // which is the add button. For example, [add] of size 1 gets the file at index 0, giving
        // [file, add]; a second file goes to index 1, giving [file1, file2, add].
        if (gvRecordAttachment == null) {
            mAttachmentsDataHolder.add(holder);
        } else {
            mAttachmentsDataHolder.add(mAttachmentsDataHolder.size() == 0 ? 0 : mAttachmentsDataHolder.size() - 1, holder);
        }

        // The adapter is null only if this runs before initView.
        if (mAttachmentAdapter != null) {
            mAttachmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the questionnaire subjects on a worker thread and, back on the main thread, rebuilds
     * the evaluation section from them. The worker fills satisfyInfos and httpResult, which
     * finishTask then reads; exceptions are only printed, leaving httpResult at its defaults.
     */
    public void loadData() {
        // The dialog is shown only while the activity is not finishing, and finishTask dismisses
        // it under the same check.
        if (!isFinishing()) {
            mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1,
                    R.string.please_wait_for_a_sec, true, false, mProgressDialog);
        }
        new RxJavaCall<Object>() {
            private List<SatisfyInfo> satisfyInfos = new ArrayList<>();
            private BaseHttpResult httpResult = new BaseHttpResult();

            @Override
            public Object runTask() {
                Map<String, String> map = new HashMap<>();
                // The questionnaire id "155" is the same value submit sends as mpqId, so answers
                // are posted against the subjects loaded here.
                map.put("id", "155");
                InputStream urlData = null;
                try {
                    urlData = HttpUtil.getUrlData(QPIConstants.GET_SATISFY_INFO, map);
                    if (urlData != null) {
                        String result = new String(JsonUtils.readInputStream(urlData));
                        if (PublicFunctions.isStringNullOrEmpty(result)) {
                        } else {
                            // Subjects are parsed only on result code "200": each element of
                            // data.subjectsList is read as a string and converted to a SatisfyInfo
                            // with Gson.
                            httpResult.initWithJson(result);
                            if ("200".equals(httpResult.getResultCode())) {
                                JSONObject jsonObject = new JSONObject(result);
                                jsonObject = jsonObject.optJSONObject("data");
                                JSONArray jsonArray = jsonObject == null ? null : jsonObject.optJSONArray("subjectsList");
                                SatisfyInfo satisfyInfo;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String oj = jsonArray.optString(i);
                                    satisfyInfo = AppSetUtils.transGson(oj, SatisfyInfo.class);
                                    satisfyInfos.add(satisfyInfo);
                                }
                            }
                        }
                        urlData.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            public void finishTask(Object o) {
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                // Any code other than "200", including the case where the request threw before a
                // code was set, shows the result description instead of building the form.
                if (!("200".equals(httpResult.getResultCode()))) {
                    // 如果服务器数据返回错误            提示异常
                    ToastUtils.showToast(httpResult.getResultDesc());
                } else {
                    // Old views are removed first so that a reload does not duplicate the
                    // questionnaire.
                    repairEvaluate.removeAllViews();
                    for (int k = 0; k < satisfyInfos.size(); k++) {
                        SatisfyInfo satisfyInfo = satisfyInfos.get(k);
                        String type = satisfyInfo.getType();
                        // Type "3" subjects become EvaluateView widgets with titles padded to five
                        // characters, and type "2" become DescriptionView text inputs capped at
                        // 200 characters; any other type is skipped and so is neither validated
                        // nor submitted.
                        if ("3".equals(type)) {
                            EvaluateView evaluateView = new EvaluateView(mContext);
                            setEvaluateTitle(evaluateView, satisfyInfo.getTitle(), 5);
                            // The SatisfyInfo replaces the title tag set by setEvaluateTitle;
                            // submit casts each child's tag to SatisfyInfo, so this order is
                            // needed.
                            evaluateView.setTag(satisfyInfo);
                            repairEvaluate.addView(evaluateView);
                        } else if ("2".equals(type)) {
                            DescriptionView descriptionView = new DescriptionView(mContext);
                            descriptionView.setTitle(satisfyInfo.getTitle());
                            descriptionView.setDescMaxLength(200);
                            descriptionView.setDescHint("请输入文字描述");
                            descriptionView.setTag(satisfyInfo);
                            repairEvaluate.addView(descriptionView);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Validates the form, then uploads attachments and posts the closing record on a worker
     * thread. Validation stops at the first missing value with a toast, in this order: repair rows
     * (project, then number, only when that section is visible), then required questionnaire items
     * in display order. The isLoading guard comes after validation, so a rejected form never locks
     * the button.
     */
    @Override
    public void onBtnRightClicked(View view) {
        String recordT = etTaskDesc.getText().toString();
        // An empty reply falls back to the hint text set in initView, so the hint is sent as
        // recordQues instead.
        if (PublicFunctions.isStringNullOrEmpty(recordT)) {// 如果回复记录为空，则用默认值替代
            recordT = etTaskDesc.getHint().toString();
        }
        if (mMaterialView.getVisibility() == View.VISIBLE) {
            // Unit is not checked here; it may be empty and is passed through getDefaultIfEmpty
            // when the JSON is built.
            for (int i = 0; i < mRepairs.size(); i++) {
                ItemObject itemObject = mRepairs.get(i);
                if (PublicFunctions.isStringNullOrEmpty(itemObject.getProjectName())) {
                    ToastUtils.showToast(getString(R.string.input_with_item, getString(R.string.project)));
                    return;
                } else if (PublicFunctions.isStringNullOrEmpty(itemObject.getNumber())) {
                    ToastUtils.showToast(getString(R.string.input_with_item, getString(R.string.number)));
                    return;
                }
            }
        }
        // 判断必填属性是否填写
        for (int j = 0; j < repairEvaluate.getChildCount(); j++) {
            View view1 = repairEvaluate.getChildAt(j);
            SatisfyInfo satisfyInfo = (SatisfyInfo) view1.getTag();
            if (view1 instanceof EvaluateView) {
                EvaluateView evaluateView = (EvaluateView) view1;
                // An EvaluateView result of 0 counts as unanswered for required subjects.
                if (satisfyInfo.isRequired() && evaluateView.getResult() == 0) {
                    ToastUtils.showToast(getString(R.string.evaluate_with_item, evaluateView.getTitle()));
                    return;
                }
            } else if (view1 instanceof DescriptionView) {
                DescriptionView descriptionView = (DescriptionView) view1;
                if (satisfyInfo.isRequired() && PublicFunctions.isStringNullOrEmpty(descriptionView.getDesc())) {
                    ToastUtils.showToast(getString(R.string.input_with_item, descriptionView.getTitle()));
                    return;
                }
            }
        }

        if (isLoading) {
            return;
        } else {
            isLoading = true;
        }

        if (!isFinishing()) {
            mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1,
                    R.string.please_wait_for_a_sec, true, false, mProgressDialog);
        }

        // The reply text is copied into a final local so the anonymous task can read it.
        final String recordText = recordT;
        new RxJavaCall<Object>() {

            private BaseHttpResult httpResult = new BaseHttpResult();

            public Object runTask() {
                try {
                    // Each queued path gets a new UUID and the attachment type "BI_ATTACHMENT";
                    // the UUIDs, not the paths, are what the form lists under files.
                    List<String> fileList = new ArrayList<>();
                    List<QPIAttachmentBean> uploadAttachmentList = new ArrayList<>();
                    if (attachments != null && attachments.size() > 0) {
                        for (int i = 0; i < attachments.size(); i++) {
                            String nonUploadPath = attachments.get(i);
                            QPIAttachmentBean bean = new QPIAttachmentBean();
                            bean.setLocalPath(nonUploadPath);
                            bean.setFileId(PublicFunctions.getUUID());
                            String type = PublicFunctions.parseTypeByPath(nonUploadPath);
                            bean.setType(type);
                            bean.setAttachmentType("BI_ATTACHMENT");
                            uploadAttachmentList.add(bean);
                            fileList.add(bean.getFileId());
                        }
                    }
                    // If uploadAttachments returns false, a description is set and the task ends
                    // without posting the form; finishTask then shows that description because no
                    // "200" code was set.
                    if (uploadAttachmentList.size() > 0) {
                        UploadFileByUUID uploadFileByUUID = new UploadFileByUUID(mContext, null);
                        AttachmentSyncTool attachmentSyncTool = new AttachmentSyncTool(mContext, null, uploadFileByUUID);
                        if (!(attachmentSyncTool.uploadAttachments(uploadAttachmentList))) {
                            httpResult.setResultDesc("附件上传失败");
                            return null;
                        }
                    }
                    // 提交数据
                    Map<String, String> map = new HashMap<>();
                    // File ids are joined by getFilterString; with no attachments an empty list is
                    // passed.
                    map.put("files", PublicFunctions.getFilterString(fileList));
                    // The problem id is sent both as quesTaskId and as quesTaskIds.
                    map.put("quesTaskId", mProblem.getProblemId());
                    map.put("quesTaskIds", mProblem.getProblemId());
                    map.put("houseInfoId", mProblem.getApartmentId());
                    map.put("modelType", "3");
                    map.put("mpqId", "155");
                    // Owner name, phone and user id come from shared preferences and default to
                    // empty strings when nothing is stored.
                    map.put("ownerName", MySPUtilsName.getSP("userName", ""));
                    map.put("ownerTel", MySPUtilsName.getSP("conPhone", ""));
                    map.put("userId", MySPUtilsName.getSP("userId", ""));
                    map.put("recordQues", recordText);
                    JSONArray jsonArray = new JSONArray();
                    // Every repair row is serialized as an object with content, number and unit;
                    // when mRepairs is empty, repairDetails is sent as "[]".
                    for (int i = 0; i < mRepairs.size(); i++) {
                        ItemObject itemObject = mRepairs.get(i);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("content", itemObject.getProjectName());
                        jsonObject.put("number", itemObject.getNumber());
                        jsonObject.put("unit", PublicFunctions.getDefaultIfEmpty(itemObject.getUnit()));
                        jsonArray.put(jsonObject);
                    }
                    map.put("repairDetails", jsonArray.toString());

                    // 问卷调查答案
                    JSONObject questionnaireArray = new JSONObject();
                    for (int i = 0; i < repairEvaluate.getChildCount(); i++) {
                        View view = repairEvaluate.getChildAt(i);
                        SatisfyInfo satisfyInfo = (SatisfyInfo) view.getTag();
                        if (view instanceof EvaluateView) {
                            EvaluateView evaluateView = (EvaluateView) view;
                            questionnaireArray.put(satisfyInfo.getJudgeId(), evaluateView.getResult() + "");
                        } else if (view instanceof DescriptionView) {
                            DescriptionView descriptionView = (DescriptionView) view;
                            questionnaireArray.put(satisfyInfo.getJudgeId(), descriptionView.getDesc());
                        }
                    }
                    map.put("subjectAnswers", questionnaireArray.toString());

                    // The response body is read into httpResult; an empty or missing body leaves
                    // the result code unset, which finishTask treats as failure.
                    InputStream urlData = HttpUtil.submitToServer("https://backend.example/mkf/rest/syncTaskInfo/saveQuestionnaireBuilderAndhandle", map);
                    if (urlData != null) {
                        String result = new String(JsonUtils.readInputStream(urlData));
                        if (PublicFunctions.isStringNullOrEmpty(result)) {
                        } else {
                            httpResult.initWithJson(result);
                        }
                        urlData.close();
                    }

                    // The problem is synced only after the server accepts the form:
                    // submitProblemInfo pushes it and, if that succeeds, loadProblemInfo pulls it
                    // back by id and category. The sync outcome does not change the result shown
                    // to the user.
                    if ("200".equals(httpResult.getResultCode())) {
                        BISync biSync = new BISync(mContext, null);
                        boolean isSuccess = biSync.submitProblemInfo(mProblem.getProblemId());
                        if (isSuccess) {
                            biSync.loadProblemInfo(mProblem.getProblemId(), mProblem.getProblemCategory());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            // Runs on the main thread and clears isLoading first, so the user can retry after any
            // failure.
            public void finishTask(Object result) {
                isLoading = false;
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                if (!("200".equals(httpResult.getResultCode()))) {
                    ToastUtils.showToast(httpResult.getResultDesc());
                } else {
                    ToastUtils.showToast(R.string.submit_successfully);
                    // On success the launching Intent is reused as the result, carrying mProblem
                    // back under "PROBLEM" with RESULT_OK.
                    Intent intent = getIntent();
                    intent.putExtra("PROBLEM", mProblem);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }.start();
    }

    /**
     * Only the add-project button is handled: it appends an empty repair row and refreshes the
     * list, using mAdapter, which initView creates only when the repair section is shown.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_project) {
            mRepairs.add(new ItemObject());
            mAdapter.notifyDataSetChanged();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Handles a tap on a grid item according to its holder: the add button (pathType 289) opens
     * the attachment picker, pathType 277 downloads by fileId, holder type 272 opens the photo
     * viewer over all such items, and anything else opens the local file. A null holder only
     * records the tap.
     */
    private AdapterView.OnItemClickListener gvListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DataHolder holder = mAttachmentsDataHolder.get(position);
            if (holder == null) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }
            if (holder.pathType == 289) {
                // Before the picker opens, a label made of apartment name, room type and room
                // part, each followed by a space, is saved under the "logo" preference; the room
                // part is added only when a room type exists, and with no apartment an empty label
                // is stored.
                BIApartment apartment = mProblem.getApartment();
                BIAccountabilityUnit unit = mProblem.getUnit();
                if (apartment != null) {
                    StringBuilder content = new StringBuilder();
                    content.append(apartment.getApartmentName()).append(" ");
                    if (!PublicFunctions.isStringNullOrEmpty(unit.getRoomTypeName())) {
                        content.append(unit.getRoomTypeName()).append(" ");
                        if (!PublicFunctions.isStringNullOrEmpty(unit.getRoomPartName())) {
                            content.append(unit.getRoomPartName()).append(" ");
                        }
                    }
                    MySPUtilsName.saveSP("logo", content.toString());
                } else {
                    MySPUtilsName.saveSP("logo", "");
                }

                // The picker's result comes back through onActivityResult.
                PublicFunctions.selectAttach((Activity) mContext);

            } else if (holder.pathType == 277) {
                mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1,
                        R.string.download_in_progress, true, false, mProgressDialog);
                // The download dialog is dismissed by this listener when the download finishes.
                DowloadListener callback = new DowloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        mProgressDialog.dismiss();
                    }
                };
                DownloadFileByUUID downloadFileByUUID = new DownloadFileByUUID(mContext);
                downloadFileByUUID.setListener(callback);
                downloadFileByUUID.execute(holder.fileId);
            } else if (holder.type == 272) {
                // Every holder with a file and type 272 is gathered into the viewer list, and
                // imagePosition is the clicked item's index among only those. For example, with
                // [audio, image, image, add], a tap at position 2 gives imagePosition 1.
                ArrayList<QPIAttachmentBean> imageList = new ArrayList<>();
                int imagePosition = 0;
                for (int i = 0, size = 0; i < mAttachmentsDataHolder.size(); i++) {
                    DataHolder holderItem = mAttachmentsDataHolder.get(i);
                    if (holderItem.mediaFile != null && holderItem.type == 272) {
                        String imagePath = holderItem.mediaFile.getPath();
                        QPIAttachmentBean bean = new QPIAttachmentBean();
                        bean.setFileId(holder.fileId);
                        bean.setLocalPath(imagePath);
                        bean.setType(holder.attachType);
                        imageList.add(bean);
                        if (position == i) {
                            imagePosition = size;
                        }
                        size++;
                    }
                }
                PublicFunctions.doOpenPhotos(mContext, imageList, imagePosition);
            } else {
                // doOpenFile receives the progress dialog so it can close it itself.
                mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1,
                        R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                PublicFunctions.doOpenFile(holder.mediaFile.getPath(), mContext, mProgressDialog);
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };

    /**
     * A long press on any item other than the add button shows a one-entry dialog whose only
     * choice, delete, removes the file from the upload list, the grid and the disk; items with
     * pathType 277 are left unchanged. Returning true consumes the long press so that no tap
     * follows.
     */
    private AdapterView.OnItemLongClickListener gvLongListener = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final DataHolder holder = mAttachmentsDataHolder.get(position);
            if (holder.pathType != 289) {
                final String[] items = new String[1];
                items[0] = PublicFunctions.getResourceString(mContext, R.string.delete);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: {
                                if (holder.pathType != 277) {
                                    // Removal goes by path from attachments and by identity from
                                    // the grid list, so both stay in step; the local file is
                                    // deleted last.
                                    attachments.remove(holder.mediaFile.getPath());
                                    mAttachmentsDataHolder.remove(holder);
                                    mAttachmentAdapter.notifyDataSetChanged();
                                    PublicFunctions.deleteFile(holder.mediaFile.getPath());
                                }
                            }
                            break;
                            default:
                                break;
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                };
                DialogUtil.showListDialog(mContext, "", items, listener);
            }
            return true;
        }
    };

    /**
     * 附件选取完毕回调
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Request codes 274, 275, 277 and 2336 pass the
        // returned Intent straight to AddAttachment; 281 and 272 first resolve the returned Uri to
        // a file path on a worker thread and then build a new Intent for AddAttachment.
        if (Activity.RESULT_OK == resultCode) {
            if (274 == requestCode || 275 == requestCode || 277 == requestCode) {
                new AddAttachment(requestCode, data).execute();
            } else {
                if (requestCode == 2336) {
                    new AddAttachment(requestCode, data).execute();
                } else if (requestCode == 281) {
                    // The Uri is resolved with getPicturePathByUrl; an empty result dismisses the
                    // dialog and adds nothing, and otherwise the path is wrapped under
                    // "PHOTOS_KEY" with fileType 274.
                    Uri uri = data.getData();
                    new RxJavaPreCall<String>() {
                        public void preTask() {
                            mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
                        }

                        public String runTask() {
                            String pathT = PublicFunctions.getPicturePathByUrl(mContext, uri);
                            if (PublicFunctions.isStringNullOrEmpty(pathT)) {
                                return null;
                            }
                            return pathT;
                        }

                        public void finishTask(String pathT) {
                            if (!PublicFunctions.isStringNullOrEmpty(pathT)) {
                                ArrayList<String> paths = new ArrayList<>();
                                paths.add(pathT);
                                Intent intent = new Intent();
                                intent.putExtra("fileType", 274);
                                intent.putExtra("PHOTOS_KEY", paths);
                                new AddAttachment(requestCode, intent).execute();
                            } else {
                                mProgressDialog.dismiss();
                            }
                        }
                    }.start();
                } else if (requestCode == 272) {
                    Uri uri = data.getData();
                    new RxJavaPreCall<String>() {
                        public void preTask() {
                            mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
                        }

                        public String runTask() {
                            // This route calls getPicturePathByUrl with false, then rejects, each
                            // with a toast, files whose type parseTypeByPath cannot determine and
                            // files over 10 * 1024 * 1024 = 10485760 bytes. Accepted paths go
                            // under "mediapaths" with fileType 272.
                            String pathT = PublicFunctions.getPicturePathByUrl(mContext, uri, false);
                            if (PublicFunctions.isStringNullOrEmpty(pathT)) {
                                return null;
                            }
                            return pathT;
                        }

                        public void finishTask(String pathT) {
                            if (PublicFunctions.isStringNullOrEmpty(pathT)) {
                                mProgressDialog.dismiss();
                            } else {
                                File temp = new File(pathT);
                                String typeT = PublicFunctions.parseTypeByPath(pathT);
                                if (PublicFunctions.isStringNullOrEmpty(typeT)) {
                                    mProgressDialog.dismiss();
                                    ToastUtils.showToast(R.string.attach_can_only_for_type);
                                } else if (temp.length() > 10 * 1024 * 1024) {
                                    mProgressDialog.dismiss();
                                    ToastUtils.showToast(R.string.attach_can_not_too_large);
                                } else {
                                    ArrayList<String> paths = new ArrayList<>();
                                    paths.add(pathT);
                                    Intent intent = new Intent();
                                    intent.putExtra("fileType", 272);
                                    intent.putExtra("mediapaths", paths);
                                    new AddAttachment(requestCode, intent).execute();
                                }
                            }
                        }
                    }.start();
                }
            }
        }
    }

    /**
     * Adds files returned by a picker in two phases: doInBackground extracts the files from the
     * Intent and appends their paths to attachments, and onPostExecute builds a grid holder for
     * each file on the main thread. Whenever an Intent is present, the type used comes from its
     * "fileType" extra rather than the constructor code.
     */
    private class AddAttachment extends AsyncTask<Void, Void, Void> {
        private LayoutInflater inflater = null;
        private ArrayList<File> mediaFiles = null;
        private int requestCode = -1;
        private Intent data = null;

        public AddAttachment(int code, Intent intent) {
            requestCode = code;
            data = intent;
            inflater = getLayoutInflater();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
        }

        protected Void doInBackground(Void... arg0) {
            if (data != null) {
                // A non-null Intent always overrides requestCode, with 0 when the extra is
                // missing; 0 matches no case below, so such files take the default branch and get
                // their type from the path.
                requestCode = data.getIntExtra("fileType", 0);
            }
            mediaFiles = PublicFunctions.getMediaFilesFromIntent(data);
            if (mediaFiles != null && mediaFiles.size() > 0) {
                if (attachments == null) {
                    attachments = new ArrayList<>();
                }
                for (File f : mediaFiles) {
                    attachments.add(f.getPath());
                }
            }
            return null;
        }

        /**
         * Dismisses the dialog before building holders, then refreshes the grid once for the whole
         * batch.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            if (inflater == null) {
                inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            }

            if (mediaFiles != null && mediaFiles.size() > 0) {
                for (File f : mediaFiles) {
                    View itemView = null;
                    DataHolder holder = new DataHolder();
                    int type = requestCode;
                    // For code 272, the per-file type string from parseTypeStrByPath picks 274,
                    // 275 or 277; any other string leaves 272, which then falls into the default
                    // branch.
                    switch (type) {
                        case 272:
                            String typeT = PublicFunctions.parseTypeStrByPath(f.getPath());
                            if ("1".equals(typeT)) {
                                type = 274;
                            } else if ("2".equals(typeT)) {
                                type = 275;
                            } else if ("3".equals(typeT)) {
                                type = 277;
                            }
                            break;
                    }
                    // Codes map to holder types as follows: 274 to 272, 275 to 273, 277 to 274,
                    // and anything else to the value from parseMediaTypeByPath. For example, a
                    // file with type string "2" under code 272 becomes 275 and ends up as holder
                    // type 273.
                    switch (type) {
                        case 274: {
                            if (f.getPath().contains("self_modified_")) {
                                itemView = inflater.inflate(R.layout.image_attach_modified_button_downloaded, null);
                            } else {
                                itemView = inflater.inflate(R.layout.image_attach_button, null);
                            }
                            holder.type = 272;
                        }
                        break;
                        case 275: {
                            itemView = inflater.inflate(R.layout.video_attach_button, null);
                            holder.type = 273;
                        }
                        break;
                        case 277: {
                            itemView = inflater.inflate(R.layout.audio_attach_button, null);
                            holder.type = 274;
                        }
                        break;
                        default: {
                            itemView = inflater.inflate(R.layout.audio_attach_button, null);
                            holder.type = PublicFunctions.parseMediaTypeByPath(f.getPath());
                        }
                        break;
                    }
                    holder.mediaFile = f;
                    holder.fileId = PublicFunctions.getUUID();

                    if (mAttachmentsDataHolder == null) {
                        mAttachmentsDataHolder = new ArrayList<>();
                    }

                    // Inserting before the last index keeps the add button at the end, as in
                    // setupAttachmentLayout.
                    mAttachmentsDataHolder.add(mAttachmentsDataHolder.size() == 0 ? 0 : mAttachmentsDataHolder.size() - 1, holder);
                }
            }
            mAttachmentAdapter.notifyDataSetChanged();
            // The fields are cleared so the finished task holds no references to the files, the
            // Intent or the inflater.
            mediaFiles = null;
            data = null;
            inflater = null;
        }
    }

    /**
     * Shows mRepairs as editable rows of project, number and unit plus a delete bar, building each
     * row in code and reusing it through ViewHolder.
     */
    class RepairAdapter extends BaseAdapter {
        private float textSize = 0;

        public RepairAdapter() {
            // The text size is read once from resources and applied to titles, values and the
            // delete label.
            textSize = mContext.getResources().getDimension(R.dimen.homepage_small_textsize);
        }

        @Override
        public int getCount() {
            return mRepairs.size();
        }

        @Override
        public ItemObject getItem(int position) {
            return mRepairs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is built only when no recycled view is offered; otherwise the holder is
            // read back from the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                holder.projectView = new CommonDetailItemView(mContext);
                holder.projectView.setItemStyle(CommonDetailItemView.ItemStyle.EDIT);
                holder.projectView.setTitle(R.string.project);
                holder.projectView.setEditHint(getString(R.string.input_with_item, "(" + getString(R.string.input_cannot_null) + ")"));
                holder.numberView = new CommonDetailItemView(mContext);
                holder.numberView.setItemStyle(CommonDetailItemView.ItemStyle.EDIT);
                holder.numberView.setTitle(R.string.number);
                holder.numberView.setEditHint(getString(R.string.input_with_item, "(" + getString(R.string.input_cannot_null) + ")"));
                // Only the number field is restricted to decimal input.
                holder.numberView.setEditForNumberDecimal();
                holder.unitView = new CommonDetailItemView(mContext);
                holder.unitView.setItemStyle(CommonDetailItemView.ItemStyle.EDIT);
                holder.unitView.setTitle(R.string.units);
                holder.unitView.setEditHint(getString(R.string.input_with_item, "(" + getString(R.string.input_can_null) + ")"));
                LinearLayout layout = new LinearLayout(mContext);
                layout.setBackgroundResource(com.beizi.ad.R.color.white);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                layout.setDividerDrawable(mContext.getResources().getDrawable(R.drawable.divider_common_grey));
                layout.addView(holder.projectView);
                layout.addView(holder.numberView);
                layout.addView(holder.unitView);
                // Each field gets its own watcher bound to the holder, so edits are written to
                // whichever row the holder currently shows.
                holder.projectView.getValueEdit().addTextChangedListener(new MyTextWatcher(holder, holder.projectView));
                holder.numberView.getValueEdit().addTextChangedListener(new MyTextWatcher(holder, holder.numberView));
                holder.unitView.getValueEdit().addTextChangedListener(new MyTextWatcher(holder, holder.unitView));

                holder.operateView = new LinearLayout(mContext);
                holder.operateView.setPadding(PublicFunctions.dp2px(mContext, 15), PublicFunctions.dp2px(mContext, 15), PublicFunctions.dp2px(mContext, 15), PublicFunctions.dp2px(mContext, 15));
                holder.operateView.setGravity(Gravity.CENTER);
                holder.operateText = new TextView(mContext);
                holder.operateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.operateView.addView(holder.operateText);
                layout.addView(holder.operateView);

                // The loop stops one short of the end because the last child is the delete bar,
                // not a CommonDetailItemView.
                for (int i = 0; i < layout.getChildCount() - 1; i++) {
                    CommonDetailItemView view = (CommonDetailItemView) layout.getChildAt(i);
                    view.setIsDividerViewVisible(false);
                    view.getTitleText().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    view.getTitleText().setTextColor(getResources().getColor(R.color.ebei_text_common_dark));
                    view.getValueEdit().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    view.getValueText().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    view.getValueEdit().setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    view.getValueText().setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                }

                holder.rootView = layout;

                // The row is wrapped in an outer LinearLayout so the inner layout can take
                // LinearLayout margins.
                LinearLayout containerView = new LinearLayout(mContext);
                containerView.addView(layout);
                convertView = containerView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The position is updated before the values are set below, so any text change the
            // watchers report during binding goes to this row's ItemObject.
            holder.position = position;
            LinearLayout.LayoutParams itemLayoutParams = (LinearLayout.LayoutParams)
                    holder.rootView.getLayoutParams();
            if (itemLayoutParams == null) {
                itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                        , LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            // Every row after the first gets a 15 dp top margin to separate it from the row above.
            if (position > 0) {
                itemLayoutParams.setMargins(0, PublicFunctions.dp2px(mContext, 15), 0, 0);
            } else {
                itemLayoutParams.setMargins(0, 0, 0, 0);
            }
            holder.operateText.setText(mContext.getString(R.string.delete_project));
            holder.operateText.setTextColor(mContext.getResources().getColor(R.color.red));
            // A new listener is made on each bind so that it captures the current position;
            // deleting is refused while only one row remains, so the list never drops below one
            // row.
            holder.operateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getCount() == 1) {
                        ToastUtils.showToast("请至少添加一个维修明细");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Removal by index shifts later rows up, and notifyDataSetChanged rebinds them
                    // so the holder positions match again.
                    mRepairs.remove(position);
                    mAdapter.notifyDataSetChanged();

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            ItemObject itemObject = getItem(holder.position);
            holder.projectView.setValue(itemObject.getProjectName());
            holder.numberView.setValue(itemObject.getNumber());
            holder.unitView.setValue(itemObject.getUnit());
            return convertView;
        }

        /**
         * Per-row views plus the index of the row they currently display; position is rewritten on
         * each bind.
         */
        class ViewHolder {
            CommonDetailItemView projectView;
            CommonDetailItemView numberView;
            CommonDetailItemView unitView;
            LinearLayout operateView;
            TextView operateText;
            int position;
            LinearLayout rootView;
        }

        /**
         * Copies a field's text into the ItemObject at the holder's current position after every
         * change; the field is identified by comparing the watched view with the holder's three
         * views by reference.
         */
        class MyTextWatcher implements TextWatcher {

            ViewHolder viewHolder;
            private CommonDetailItemView commonDetailItemView;

            public MyTextWatcher(ViewHolder viewHolder, CommonDetailItemView projectView) {
                this.viewHolder = viewHolder;
                this.commonDetailItemView = projectView;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ItemObject itemObject = getItem(viewHolder.position);
                if (viewHolder.projectView == commonDetailItemView) {
                    itemObject.setProjectName(commonDetailItemView.getValue());
                } else if (viewHolder.numberView == commonDetailItemView) {
                    itemObject.setNumber(commonDetailItemView.getValue());
                } else if (viewHolder.unitView == commonDetailItemView) {
                    itemObject.setUnit(commonDetailItemView.getValue());
                }
            }
        }
    }

    /**
     * One repair-detail row; all three fields start null and are filled by MyTextWatcher. Submit
     * requires a project name and a number and passes the unit through getDefaultIfEmpty.
     */
    class ItemObject {
        private String projectName;
        private String number;

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        private String unit;
    }

}
