package com.talvifen.cordova;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.model.BIMeterRecord;
import com.talvifen.building.inspection.model.BIPatrolRecord;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.ui.ChooseCommunityActivity;
import com.talvifen.building.inspection.util.BIUploadTool;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.model.Project;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.LoadProjectTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.StringUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaEBBusinessCall;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.ui.homepage.HomePageLandPresenter;
import com.selnedor.utility.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class EBBusinessHandler extends CordovaPlugin {
    private Activity activity;
    private Map<String, CallbackContext> mCallbackContextMap = new HashMap<>();
    private Object uploadAllTaskObj = new Object();

    /**
     * 获取任务列表
     * @param data 0: 任务列表类型 1: 查询条件数据
     * @param callbackContext  回调
     */
    private void getTaskList(final JSONArray data, final CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    //任务类别
                    String type = data.getString(0);
                    //查询条件数据
                    String optionJson = data.getString(1);
                    JSONObject jsonObject = new JSONObject(optionJson);
                    //分类
                    String biProblemCategory = jsonObject.optString("biProblemCategory");
                    String quesTaskState = jsonObject.optString("quesTaskState");
                    JSONObject queryOption = jsonObject.optJSONObject("queryOption");
                    String buildingName = jsonObject.optString("buildingName");
                    String roomName = jsonObject.optString("roomName");

                    // 转义单引号，避免拼接到SQL中出错
                    biProblemCategory = biProblemCategory.replace("'", "''");
                    quesTaskState = quesTaskState.replace("'", "''");
                    buildingName = buildingName.replace("'", "''");
                    roomName = roomName.replace("'", "''");

                    JSONObject pageOption = jsonObject.optJSONObject("page");
                    String pageIndex = pageOption.optString("pageIndex");
                    String pageSize = pageOption.optString("pageSize");

                    ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(activity);
                    String userId = MySPUtilsName.getSP("userId", "");
                    String userAccount = MySPUtilsName.getSP("userAccount", "");
                    ContentResolver cr = activity.getContentResolver();
                    StringBuilder sb = new StringBuilder();
                    sb.append("bi_problem.biProblemUserId").append("='").append(userId).append("' ");
                    // 加楼层与房号选项
                    if (!PublicFunctions.isStringNullOrEmpty(buildingName) && !PublicFunctions.isStringNullOrEmpty(roomName)) {
                        sb.append(" AND (").append("locationName")
                                .append(" like '%").append(buildingName).append("%").append(roomName).append("%'");
                        sb.append(" OR ").append("ContactAddress")
                                .append(" like '%").append(buildingName).append("%").append(roomName).append("%')");
                    } else if (!PublicFunctions.isStringNullOrEmpty(buildingName)) {
                        sb.append(" AND (").append("locationName")
                                .append(" like '%").append(buildingName).append("%'");
                        sb.append(" OR ").append("ContactAddress")
                                .append(" like '%").append(buildingName).append("%')");
                    } else if (!PublicFunctions.isStringNullOrEmpty(roomName)) {
                        sb.append(" AND (").append("locationName")
                                .append(" like '%").append(roomName).append("%'");
                        sb.append(" OR ").append("ContactAddress")
                                .append(" like '%").append(roomName).append("%')");
                    }
                    if (queryOption != null) {
                        String queryOptionSQL = problemTaskUtil.getQueryOptionSQL(queryOption);
                        sb.append(queryOptionSQL);
                    }

                    if ("0".equals(type)) {
                        //我的任务
                        //任务未结束
                        sb.append(" AND ").append("biCloseStatus")
                                .append(" IS NOT 2");
                        sb.append(" AND ").append("unnormalCloseStatus")
                                .append(" IS NOT 2");
                        if (!PublicFunctions.isStringNullOrEmpty(quesTaskState)) {
                            if ("6".equals(quesTaskState) || "5".equals(quesTaskState)) {
                                //协助或已领取
                                sb.append(" AND (").append("followUserId")
                                        .append("='").append(userId).append("' OR (',' || ")
                                        .append("helpUserId")
                                        .append(" || ',') LIKE '%,").append(userId).append(",%')");
                            } else if ("3".equals(quesTaskState)) {
                                //筛选是否处于"待评价"状态
                                sb.append(" AND ").append("biProblemStatus")
                                        .append(" IN ('3','4')");
                                sb.append(" AND ").append("shouldEvaluation")
                                        .append("='1' AND ").append("hasEvaluation")
                                        .append(" IS NOT '1' AND ").append("evaluationAccount")
                                        .append("='").append(userAccount).append("'");
                            } else {
                                // 待接单,已接单
                                sb.append(" AND ").append("followUserId")
                                        .append("='").append(userId).append("'");
                            }

                            //具体任务状态
                            if ("1".equals(quesTaskState)) {
                                //待领取
                                sb.append(" AND ").append("biProblemStatus")
                                        .append("='1' AND ").append("biIsGiveOut")
                                        .append(" IS NOT '1'");
                            } else if ("5".equals(quesTaskState)) {
                                //已领取
                                sb.append(" AND ").append("biProblemStatus")
                                        .append("='1' AND ").append("biIsGiveOut")
                                        .append(" IS '1'");
                            } else if (!"3".equals(quesTaskState)) {
                                //待评价状态本身已添加
                                sb.append(" AND ").append("biProblemStatus")
                                        .append("='").append(quesTaskState).append("'");
                            }
                        } else {
                            //查询全部
                            sb.append(" AND (");
                            //待接单
                            sb.append("((").append("biProblemStatus").append(" IN ('0','-1')")
                                    .append(" OR (").append("biProblemStatus").append("='1' AND ")
                                    .append("biIsGiveOut").append(" IS NOT '1'))");
                            sb.append(" AND ").append("followUserId")
                                    .append("='").append(userId).append("')");
                            //协助,已领取任务
                            sb.append(" OR ((").append("biProblemStatus")
                                    .append("='6' OR (").append("biProblemStatus")
                                    .append("='1' AND ").append("biIsGiveOut")
                                    .append(" IS '1'))");
                            sb.append(" AND (").append("followUserId")
                                    .append("='").append(userId).append("' OR (',' || ")
                                    .append("helpUserId").append(" || ',') LIKE '%,")
                                    .append(userId).append(",%'))");
                            //待评价任务
                            sb.append(" OR (").append("biProblemStatus")
                                    .append(" IN ('3','4')");
                            sb.append(" AND ").append("shouldEvaluation")
                                    .append("='1' AND ").append("hasEvaluation")
                                    .append(" IS NOT '1' AND ").append("evaluationAccount")
                                    .append("='").append(userAccount).append("'");
                            sb.append(")");
                            sb.append(")");
                        }
                    } else if ("1".equals(type)) {
                        //非我处理
                        sb.append(" AND (").append("followUserId")
                                .append("<>'").append(userId).append("'");
                        // or条件需要的字段
                        sb.append(" OR (").append("followUserId")
                                .append("='").append(userId).append("'");
                        sb.append(" AND (").append("biProblemStatus")
                                .append("='4' OR (").append("biProblemStatus")
                                .append("='3' AND ").append("taskSource")
                                .append("<>'\u81ea\u67e5\u5f55\u5355'").append("))").append("))");
                        //协助人不包含当前用户的条件
                        sb.append(" AND ((',' || ").append("helpUserId")
                                .append(" || ',') NOT LIKE '%,").append(userId).append(",%'");
                        sb.append(" OR ((',' || ").append("helpUserId")
                                .append(" || ',') LIKE '%,").append(userId).append(",%'");
                        sb.append(" AND ((").append("biProblemStatus")
                                .append("='1' AND ").append("biIsGiveOut")
                                .append(" IS NOT '1') OR ").append("biProblemStatus")
                                .append(" NOT IN ('6','1'))))");

                        //30天内
                        sb.append(" AND ").append("biProblemSubmitTime")
                                .append(" >= datetime('now', 'localtime', '-30 day')");
                        StringBuilder sRoomIds = new StringBuilder();
                        LoadProjectTask loadProjectTask = new LoadProjectTask(activity, new LoadProjectTask.OnLoadProject() {
                            @Override
                            public void loadProject(ArrayList<Project> projects) {
                                for (int i = 0, len = projects.size(); i < len; i++) {
                                    Project bean = projects.get(i);
                                    if (i > 0) {
                                        sRoomIds.append(",");
                                    }
                                    sRoomIds.append("'").append(bean.getProjectId()).append("'");
                                }
                            }
                        });
                        loadProjectTask.loadProject();
                        sb.append(" AND ").append("biProblemProjectId")
                                .append(" IN (").append(sRoomIds).append(")");

                        if (!PublicFunctions.isStringNullOrEmpty(quesTaskState)) {
                            //具体任务状态
                            if ("1".equals(quesTaskState)) {
                                sb.append(" AND ").append("biProblemStatus")
                                        .append("='1' AND ").append("biIsGiveOut")
                                        .append(" IS NOT '1'");
                            } else if ("5".equals(quesTaskState)) {
                                sb.append(" AND ").append("biProblemStatus")
                                        .append("='1' AND ").append("biIsGiveOut")
                                        .append(" IS '1'");
                            } else {
                                sb.append(" AND ").append("biProblemStatus")
                                        .append("='").append(quesTaskState).append("'");
                            }
                        }
                    } else if ("2".equals(type)) {
                        //已处理
                        sb.append(" AND ").append("isProcessed").append("='1'");
                        //30天内
                        sb.append(" AND ").append("biProblemSubmitTime")
                                .append(" >= datetime('now', 'localtime', '-30 day')");
                        if (!PublicFunctions.isStringNullOrEmpty(quesTaskState)) {
                            //具体任务状态
                            if ("1".equals(quesTaskState)) {
                                sb.append(" AND ").append("biProblemStatus")
                                        .append("='1' AND ").append("biIsGiveOut")
                                        .append(" IS NOT '1'");
                            } else if ("5".equals(quesTaskState)) {
                                sb.append(" AND ").append("biProblemStatus")
                                        .append("='1' AND ").append("biIsGiveOut")
                                        .append(" IS '1'");
                            } else {
                                sb.append(" AND ").append("biProblemStatus")
                                        .append("='").append(quesTaskState).append("'");
                            }
                        }
                    }
                    // 添加分类查询
                    if (!PublicFunctions.isStringNullOrEmpty(biProblemCategory)) {
                        if ("0".equals(biProblemCategory)) {
                            //问题分类为空
                            sb.append(" AND (");
                            sb.append("problemLibraryId").append(" IS NULL");
                            sb.append(" OR ").append("problemLibraryId").append("=''");
                            sb.append(" OR ").append("biProblemCategory").append(" IS NULL");
                            sb.append(" OR ").append("biProblemCategory").append("=''");
                            sb.append(")");
                        } else {
                            sb.append(" AND ").append("problemLibraryId").append(" IS NOT NULL");
                            sb.append(" AND ").append("problemLibraryId").append("<>''");
                            sb.append(" AND ").append("biProblemCategory").append("='").append(biProblemCategory).append("'");
                        }
                    }

                    String order = "biProblemSubmitTime" + " DESC ";
                    long pageSizeValue = StringUtils.parseLong(pageSize);
                    String limit = "limit " + pageSizeValue + " offset " + (StringUtils.parseLong(pageIndex) - 1) * pageSizeValue;
                    JSONArray resultArray = new JSONArray();
                    Cursor cursor = cr.query(QPIPhoneProvider.BI_PROBLEM_URI, new String[]{"*",
                            String.format("(CASE WHEN %s = '-1' THEN %s ELSE %s END) %s",
                                    "biProblemStatus",
                                    "biReplyCustomerDeadLine",
                                    "endTime",
                                    "sortTime")}, sb.toString(), null, order + limit);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            BIProblem problem = new BIProblem();
                            problem.initWithCursor(cursor);
                            problem.initAllInfoWithId();
                            resultArray.put(problem.toJson());
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                    return new PluginResult(PluginResult.Status.OK, resultArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR,QPIApplication.context.getString(R.string.data_error));
                }
            }
        };
        task.start(callbackContext);
    }

    //获取问题类型列表
    private void queryProblemTypeList(final JSONArray data, final CallbackContext callbackContext) {
        queryCrmProblemTypeList(data, callbackContext);
    }

    //选择项目资产
    private void selectProjectAsset(JSONArray data, CallbackContext callbackContext) {
        this.mCallbackContextMap.put(String.valueOf(2), callbackContext);
        AppCompatActivity context = cordova.getActivity();
        Intent intent = new Intent(context, ChooseCommunityActivity.class);
        this.cordova.startActivityForResult(this,intent,2);
    }

    //上传所有任务接口
    private void uploadAllTask(JSONArray data, final CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                synchronized(uploadAllTaskObj) {
                    try {
                        String datas = null;
                        try {
                            datas = data.getString(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        boolean isUploadSuccess = false;
                        Activity activity = cordova.getActivity();
                        if (PublicFunctions.isNetworkAvailable(activity)) {
                            if (!PublicFunctions.isStringNullOrEmpty(datas) && !"null".equals(datas)) {
                                BISync biSync = new BISync(activity,null);
                                isUploadSuccess = biSync.submitProblemInfo(datas);
                            } else {
                                BIUploadTool biUploadTool = new BIUploadTool(activity,null);
                                isUploadSuccess = biUploadTool.doUpload();
                                if (isUploadSuccess) {
                                    activity.sendBroadcast(new Intent("torbetro.yongsheng.com.UPLOAD_COMPLETE"));
                                }
                            }
                            if (isUploadSuccess) {
                                return new PluginResult(PluginResult.Status.OK,"上传成功");
                            } else {
                                return new PluginResult(PluginResult.Status.ERROR,"上传失败");
                            }
                        } else {
                            return new PluginResult(PluginResult.Status.ERROR,QPIApplication.context.getString(R.string.no_network));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return new PluginResult(PluginResult.Status.ERROR,"上传失败");
                    }
                }
            }
        };
        task.start(callbackContext);
    }

    //获取未同步的任务总条数
    private void getUnsyncTaskCount(JSONArray data,final CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    HomePageLandPresenter homePageLandPresenter = new HomePageLandPresenter(cordova.getActivity());
                    Bundle unsyncTaskNumberBundle = homePageLandPresenter.loadUnsyncTaskNumber();
                    int unsyncTaskCount = unsyncTaskNumberBundle.getInt("total");
                    Log.i("getUnsyncTaskCount : " + unsyncTaskNumberBundle.toString());
                    return new PluginResult(PluginResult.Status.OK, unsyncTaskCount);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR,QPIApplication.context.getString(R.string.data_error));
                }
            }
        };
        task.start(callbackContext);
    }

    //保存巡检记录到客户端
    private void savePatrolRecord(JSONArray data,final CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    String bussinessId = data.getString(0);
                    String attachmentId = data.getString(1);
                    BIPatrolRecord patrolRecord = new BIPatrolRecord();
                    patrolRecord.initWithJson(bussinessId);
                    ContentValues values = patrolRecord.getInsertDBValues();
                    if (PublicFunctions.isStringNullOrEmpty(patrolRecord.getSyncStatus())) {
                        patrolRecord.setSyncStatus("0");
                    }
                    values.put("sync", patrolRecord.getSyncStatus());
                    patrolRecord.insertOrUpdate(values);
                    if (!PublicFunctions.isStringNullOrEmpty(attachmentId)) {
                        JSONArray attachmentDownloadedArray = new JSONArray(attachmentId);
                        for (int i = 0; i < attachmentDownloadedArray.length(); i++) {
                            JSONObject object = attachmentDownloadedArray.getJSONObject(i);
                            QPIAttachmentBean qpiAttachmentBean = new QPIAttachmentBean();
                            qpiAttachmentBean.initWithJson(object.toString());
                            String localPath = QPIAttachmentBean.getImagePathByUrl(object.optString("bigimageUrl"));
                            qpiAttachmentBean.setLocalPath(localPath);
                            qpiAttachmentBean.saveAttachment();
                        }
                    }
                    return new PluginResult(PluginResult.Status.OK);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR,QPIApplication.context.getString(R.string.data_error));
                }
            }
        };
        task.start(callbackContext);
    }

    //抄表任务保存
    private void saveMeterReadingDataNew(JSONArray data, CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    Object object = data.get(0);
                    List<BIMeterRecord> meterRecords = new ArrayList<>();
                    try {
                        if (object instanceof JSONObject) {
                            BIMeterRecord biMeterRecord = new BIMeterRecord();
                            biMeterRecord.insertOrUpdateWithJson(((JSONObject) object).toString());
                            if (!TextUtils.isEmpty(biMeterRecord.getFileId())) {
                                QPIAttachmentBean.updateAttachmentByFileID(biMeterRecord.getFileId());
                            }
                            meterRecords.add(biMeterRecord);
                        } else if (object instanceof JSONArray) {
                            JSONArray array = (JSONArray) object;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                BIMeterRecord biMeterRecord = new BIMeterRecord();
                                biMeterRecord.insertOrUpdateWithJson(json.toString());
                                if (!TextUtils.isEmpty(biMeterRecord.getFileId())) {
                                    QPIAttachmentBean.updateAttachmentByFileID(biMeterRecord.getFileId());
                                }
                                meterRecords.add(biMeterRecord);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return new PluginResult(PluginResult.Status.OK);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }
        };
        task.start(callbackContext);
    }

    //抄表任务保存
    private void saveMeterReadingData(JSONArray data, CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    Object object = data.get(0);
                    List<BIMeterRecord> meterRecords = new ArrayList<>();
                    try {
                        if (object instanceof JSONObject) {
                            BIMeterRecord biMeterRecord = new BIMeterRecord();
                            biMeterRecord.insertOrUpdateWithJson(((JSONObject) object).toString());
                            meterRecords.add(biMeterRecord);
                        } else if (object instanceof JSONArray) {
                            JSONArray array = (JSONArray) object;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                BIMeterRecord biMeterRecord = new BIMeterRecord();
                                biMeterRecord.insertOrUpdateWithJson(json.toString());
                                meterRecords.add(biMeterRecord);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return new PluginResult(PluginResult.Status.OK);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }
        };
        task.start(callbackContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (intent != null) {
                        CallbackContext context = this.mCallbackContextMap.get(String.valueOf(requestCode));
                        String imgPath = intent.getStringExtra("path");
                        if (imgPath != null) {
                            try {
                                String fileId = PublicFunctions.getUUID();
                                QPIAttachmentBean bean = new QPIAttachmentBean();
                                bean.setFileId(fileId);
                                bean.setLocalPath(imgPath);
                                bean.setType("1");
                                bean.setNetPath("");
                                bean.setAttachmentType("BI_DELIVERY_ATTACHMENT");
                                bean.setStatus("3");
                                bean.setFileStatus("0");
                                bean.setUploadFlag("0");
                                JSONObject jsonObject = bean.toJson();
                                Log.i("MyAsyncTask onPostExecute " + jsonObject.toString());
                                if (context != null && !context.isFinished()) {
                                    context.sendPluginResult(new PluginResult(PluginResult.Status.OK, jsonObject));
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (context != null && !context.isFinished()) {
                            context.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,QPIApplication.context.getString(R.string.data_error)));
                        }
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    CallbackContext context = this.mCallbackContextMap.get(String.valueOf(requestCode));
                    if (context != null && !context.isFinished()) {
                        context.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
                    }
                    break;
            }
        } else if (requestCode == 2) {
            CallbackContext context = this.mCallbackContextMap.get(String.valueOf(requestCode));
            if (resultCode == Activity.RESULT_OK) {
                try {
                    OptionItem projectInfo = (OptionItem)intent.getSerializableExtra("projectInfo");
                    JSONObject jsonObject = new JSONObject();
                    if (projectInfo != null) {
                        try {
                            jsonObject = new JSONObject((String)projectInfo.getObj());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        jsonObject.put("resultCode","0");
                        jsonObject.put("msg","获取数据失败");
                    }
                    NetWorkLogUtil.logE("REQUEST_CHOOSE_COMMUNITY result "+jsonObject.toString());
                    if (context != null && !context.isFinished()) {
                        context.sendPluginResult(new PluginResult(PluginResult.Status.OK,jsonObject));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (context != null && !context.isFinished()) {
                        context.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error)));
                    }
                }
            }
        }
    }


    class MyAsyncTask extends AsyncTask<Void, Void, PluginResult> {
        private CallbackContext callbackContext;

        public MyAsyncTask(CallbackContext callbackContext) {
            this.callbackContext = callbackContext;
        }

        @Override
        protected PluginResult doInBackground(Void... voids) {
            PluginResult mPlugRet = new PluginResult(PluginResult.Status.OK);
            return mPlugRet;
        }

        @Override
        protected void onPostExecute(PluginResult result) {
            super.onPostExecute(result);
            if (result != null) {
                Log.i("MyAsyncTask onPostExecute " + result.getMessage());
            }
            if (this.callbackContext != null) {
                this.callbackContext.sendPluginResult(result);
            }
        }
    }


    private void execute(MyAsyncTask myasyncTask) {
        myasyncTask.executeOnExecutor(QPIThreadPool.UI_THREAD_POOL);
    }



}
