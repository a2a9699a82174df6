package com.talvifen.cordova;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.building.inspection.model.BIPatrolRecord;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemDetail;
import com.talvifen.building.inspection.task.YSLSyncMessageReceivedListener;
import com.talvifen.building.inspection.util.BIDownloadBaseTask;
import com.talvifen.building.inspection.util.BIDownloadRoomProblemTask;
import com.talvifen.building.inspection.util.BIDownloadRoomTask;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.model.AdMessageBean;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.verification.data.net.QpiVerifySyncTask;
import com.google.gson.reflect.TypeToken;
import com.network.retrofit.net.callback.ErrorCallBack;
import com.network.retrofit.utils.NetWorkBaseUtil;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.model.MessageListItem;
import com.selnedor.utility.SQLiteManage;
import com.zennevo.PopLoading;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Cordova plugin serves locally stored inspection data and starts sync and download tasks.
 * Each method answers through the given CallbackContext, and the sync methods answer later from
 * listener callbacks. `activity` must be non-null before any of them runs.
 */
public class EBBusinessHandler extends CordovaPlugin {

    private Activity activity;

    /**
     * These are the callbacks of JS callers waiting on the syncCrmProblem run that is currently in
     * progress; every one of them receives the same final result.
     */
    private List<CallbackContext> syncCrmProblemCallBacks = new ArrayList<>();

    /**
     * @Title: offlinePatrolList
     * @Description: 获取离线巡查列表
     */
    private void offlinePatrolList(JSONArray args, CallbackContext callbackContext) {
        String userId = (String) MySPUtilsName.getSP("userId", "");
        // sync='0' selects the current user's records that have not been uploaded. With no stored
        // userId the filter becomes userId=''.
        String where = "userId='" + userId
                + "' and sync='0'";
        List<BIPatrolRecord> pRecordList = new ArrayList<>();
        JSONArray mProblemListJson = new JSONArray();
        Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PATROL_RECORD_URI, null,
                where, null, "ID ASC");
        if (cursor != null && !cursor.isClosed()) {
            int size = cursor.getCount();
            if (size > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    BIPatrolRecord record = new BIPatrolRecord();
                    record.initWithCursor(cursor);
                    pRecordList.add(record);

                    mProblemListJson.put(record.toJson());
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        // An empty result is reported as ERROR "数据为空", not as OK with an empty array, so the JS
        // side must treat that error as "no data".
        if (mProblemListJson.length() == 0) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "数据为空"));
        } else {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, mProblemListJson));
        }
    }

    /**
     * @Title: offlineOrderList
     * @Description: 获取离线工单列表
     */
    private void offlineOrderList(JSONArray args, CallbackContext callbackContext) {
        String userId = (String) MySPUtilsName.getSP("userId", "");
        String where = "biProblemUserId='" + userId + "' and biProblemSync='0'";
        //巡查分类
        String biProblemCategory = "";
        if (!PublicFunctions.isStringNullOrEmpty(biProblemCategory)) {
            where += " AND biProblemCategory='" + biProblemCategory + "' ";
        }
        //巡查分类id
        String biProblemCategoryId = "";
        if (!PublicFunctions.isStringNullOrEmpty(biProblemCategoryId)) {
            where += " AND biProblemId='" + biProblemCategoryId + "' ";
        }
        List<BIProblem> biProblemList = new ArrayList<>();
        JSONArray mProblemListJson = new JSONArray();
        Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_URI, null,
                where, null, "ID ASC");
        if (cursor != null && !cursor.isClosed()) {
            int size = cursor.getCount();
            if (size > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    BIProblem record = new BIProblem();
                    record.initWithCursor(cursor);
                    //初始化模板数据
                    record.initAllInfoWithId();
                    mProblemListJson.put(record.toJson());
                    biProblemList.add(record);
                    cursor.moveToNext();
                }
            }
        }
        // The cursor is closed whether or not any rows were read.
        if (cursor != null) {
            cursor.close();
        }

        if (mProblemListJson.length() == 0) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "数据为空"));
        } else {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, mProblemListJson));
        }

    }

    /**
     * @Title: searchAdvertisingBouncedData
     * @Description: 获取弹窗广告数据
     */
    private void searchAdvertisingBouncedData(CallbackContext callbackContext) {
        //查询所有弹窗广告数据
        List<MessageListItem> messageListItems = null;
        try {
            messageListItems = SQLiteManage.getInstance(cordova.getActivity()).getADMessageAll();
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,
                    QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error)));
        }

        if (messageListItems == null || messageListItems.size() == 0) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "数据为空"));
        } else {
            List<AdMessageBean> beanList = new ArrayList<>();
            for (MessageListItem item : messageListItems) {
                // Only the message body and its id are passed on to JS.
                AdMessageBean messageBean = new AdMessageBean(item.getMsg(), item.getMsg_id());
                NetWorkLogUtil.logE(AppSetUtils.getGsonStr(messageBean));
                beanList.add(messageBean);
            }
            NetWorkLogUtil.logE(AppSetUtils.getGsonStr(beanList));
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, (Object) beanList));
        }
    }

    /**
     * @Title: deleteAdvertisingBouncedData
     * @Description: 删除弹窗广告数据
     */
    private void deleteAdvertisingBouncedData(JSONArray args, CallbackContext callbackContext) {
        try {
            String jsonList = args.getString(0);
            List<String> list = (List<String>) NetWorkBaseUtil.getInstance().transGsonDataType(jsonList, new TypeToken<List<String>>() {
            }.getType(), new ErrorCallBack() {
                @Override
                public void errorBack(Exception e) {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "数据解析错误，删除失败"));
                }
            });

            //删除指定的弹窗广告数据
            for (String chatMessageId : list) {
                SQLiteManage.getInstance(cordova.getActivity()).deleteChatMessage(chatMessageId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "数据解析错误，删除失败"));
        }
    }

    /**
     * @Title: getLocalProblemDetailByIdStatus
     * @Description: 通过id获取工单详情状态是否完成同步
     */
    private void getLocalProblemDetailByIdStatus(JSONArray args, CallbackContext callbackContext) {
        try {
            String json = args.getString(0);
            JSONObject jsonObject = new JSONObject(json);
            String quesTaskId = jsonObject.optString("quesTaskId");

            if (!TextUtils.isEmpty(quesTaskId)) {
                BIProblem problem = new BIProblem();
                problem.setProblemId(quesTaskId);
                problem.initAllInfoById();
                // An empty status means the problem was not found locally, so the answer is
                // "false". The answer is "true" only if the problem, its detail (when the detail
                // has a status) and all detail attachments are free of a "0" sync or status flag.
                if (PublicFunctions.isStringNullOrEmpty(problem.getStatus())) {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "false"));
                    return;
                }
                // "0" marks data that has not been uploaded yet.
                if ("0".equals(problem.getIsSync())) {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "false"));
                    return;
                }

                BIProblemDetail detail = problem.getProblemDetailByProjectId();
                // A detail with no status is not checked for sync, so the result can still be
                // "true".
                if (detail != null && !PublicFunctions.isStringNullOrEmpty(detail.getStatus())
                        && PublicFunctions.getDefaultIfEmpty(detail.getIsSync()).equals("0")) {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "false"));
                    return;
                }

                if (detail != null && !PublicFunctions.isStringNullOrEmpty(detail.getProblemDetailId())) {
                    List<QPIAttachmentBean> qpiAttachmentBeans = QPIAttachmentBean.getListById(detail.getProblemDetailId());
                    if (qpiAttachmentBeans == null || qpiAttachmentBeans.size() == 0) {
                    } else {
                        for (QPIAttachmentBean qpiAttachmentBean : qpiAttachmentBeans) {
                            if (PublicFunctions.getDefaultIfEmpty(qpiAttachmentBean.getStatus()).equals("0")) {
                                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "false"));
                                return;
                            }
                        }
                    }
                }

                // The answer is the string "true" or "false" inside an OK result, not a boolean;
                // ERROR means only bad input.
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "true"));
            } else {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "quesTaskId为空"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,
                    QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error)));
        }
    }

    /**
     * @Title: syncLocalProblemInfoById
     * @Description: 同步指定id的工单数据
     */
    private void syncLocalProblemInfoById(JSONArray args, CallbackContext callbackContext) {
        try {
            // Unlike getLocalProblemDetailByIdStatus, the argument is the raw id string, not a
            // JSON object.
            String problemId = args.getString(0);

            if (!TextUtils.isEmpty(problemId)) {
                BISync biSync = new BISync(QPIApplication.context, null);
                // A failed submit is reported as OK with "false"; ERROR is used only for an empty
                // id or unreadable arguments.
                boolean isSuc = biSync.submitProblemInfo(problemId);
                if (isSuc) {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "true"));
                } else {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "false"));
                }
            } else {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "quesTaskId为空"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,
                    QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error)));
        }
    }

    /**
     * @Title: getLocalProblemInfoById
     * @Description: 通过id获取本地保存工单的基本信息
     */
    private void getLocalProblemInfoById(JSONArray args, CallbackContext callbackContext) {
        try {
            String problemId = args.getString(0);

            if (!TextUtils.isEmpty(problemId)) {
                JSONObject resultData = new JSONObject();

                BIProblem problem = new BIProblem();
                problem.setProblemId(problemId);
                problem.initAllInfoById();
                // "Problem" is always present, even when no local record matched the id. The
                // "ProblemDetail" and "attachmentBeanList" keys are left out entirely when there
                // is nothing to return.
                resultData.put("Problem", problem);

                BIProblemDetail detail = problem.getProblemDetailByProjectId();
                if (detail != null) {
                    resultData.put("ProblemDetail", detail);
                }
                if (detail != null && !PublicFunctions.isStringNullOrEmpty(detail.getProblemDetailId())) {
                    List<QPIAttachmentBean> qpiAttachmentBeans = QPIAttachmentBean.getListById(detail.getProblemDetailId());
                    if (qpiAttachmentBeans == null || qpiAttachmentBeans.size() == 0) {
                    } else {
                        resultData.put("attachmentBeanList", qpiAttachmentBeans);
                    }
                }

                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, resultData));
            } else {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "quesTaskId为空"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,
                    QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error)));
        }
    }

    /**
     * @Title: syncBaseData
     * @Description: 基础数据同步
     */
    private void syncBaseData(final CallbackContext callbackContext) {
        String userId = (String) MySPUtilsName.getSP("userId", "");
        // The key is per user, for example userId "u1" gives "isDownloadBaseData_u1", and it is
        // set to false before the download starts.
        MySPUtilsName.saveSP("isDownloadBaseData_" + userId, false);

        YSLSyncMessageReceivedListener listener = new YSLSyncMessageReceivedListener(activity, new YSLSyncMessageReceivedListener.OnSyncListener() {
            @Override
            public void finished() {
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
                if (callbackContext != null) {
                    callbackContext.sendPluginResult(pluginResult);
                }
            }
        });
        listener.setOnSyncResultListener(new YSLSyncMessageReceivedListener.OnSyncResultListener() {
            @Override
            public void onResult(EbeiErrorCode ebeiErrorCode) {
                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, ebeiErrorCode.getErrorMsg());
                if (callbackContext != null) {
                    callbackContext.sendPluginResult(pluginResult);
                }
            }
        });
        BIDownloadBaseTask task = new BIDownloadBaseTask(activity, listener);
        QPIThreadPool.HTTP_THREAD_POOL.execute(task);
    }

    /**
     * @Title: syncCrmProblem
     * @Description: 新工单下载 上传
     */
    private void syncCrmProblem(final JSONArray args, final CallbackContext callbackContext) {
        // The loading flag lives in shared preferences, so it lasts beyond this handler instance.
        // The caller is queued before the check, so a call made while a run is active gets that
        // run's result instead of starting a second run.
        boolean isLoading = MySPUtilsName.getSP("syncCrmProblemLoading", false);
        syncCrmProblemCallBacks.add(callbackContext);
        if (isLoading) {
            return;
        }

        // No run is active here, so any callbacks still queued from an earlier run are dropped
        // before this caller is added again as the only waiter.
        syncCrmProblemCallBacks.clear();
        syncCrmProblemCallBacks.add(callbackContext);
        // The flag is set before any work starts; only the verify listener's completion and error
        // paths below set it back to false.
        MySPUtilsName.saveSP("syncCrmProblemLoading", true);

        String taskType = null;
        try {
            String json = args.getString(0);
            // taskType stays null if the argument is missing or cannot be parsed; the sync still
            // runs with a null task type.
            taskType = PublicFunctions.encodeMessageToString(json, "taskType");
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String taskTypeValue = taskType;

        final YSLSyncMessageReceivedListener verifyListener = new YSLSyncMessageReceivedListener(activity, null) {

            private PopLoading progressDialog;

            @Override
            public void handleMessage(int what, String obj, Object msgObj) {
                // -100 ends the run: it dismisses the popup, answers every queued caller with OK,
                // clears the loading flag and broadcasts the change. Every other message code only
                // makes sure the loading popup is showing.
                if (what == -100) {
                    PublicFunctions.dismissDialog(progressDialog);
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
                    if (syncCrmProblemCallBacks.size() > 0) {
                        // The loop walks backwards so remove(i) never shifts an index that has not
                        // been visited yet. Afterwards the list is empty, and each waiter received
                        // the same result exactly once.
                        for (int i = syncCrmProblemCallBacks.size() - 1; i > -1; i--) {
                            syncCrmProblemCallBacks.get(i).sendPluginResult(pluginResult);
                            syncCrmProblemCallBacks.remove(i);
                        }
                    }
                    MySPUtilsName.saveSP("syncCrmProblemLoading", false);

                    //发送广播
                    Intent intent = new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_CHANGE");
                    EBBusinessHandler.this.activity.sendBroadcast(intent);
                    return;
                }

                //判断progressDialog 不为空并且正在显示
                if (progressDialog != null && progressDialog.isShowing()) {

                } else {
                    if (EBBusinessHandler.this.activityIsLife()) {
                        return;
                    }

                    progressDialog = PublicFunctions.showLoadingPop(EBBusinessHandler.this.activity);
                }
            }
        };
        verifyListener
                .setOnSyncResultListener(new YSLSyncMessageReceivedListener.OnSyncResultListener() {
                    @Override
                    public void onResult(EbeiErrorCode result) {
                        // A verify failure answers all queued callers with the error and clears
                        // the loading flag, just as a successful finish does.
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, result.getErrorMsg());
                        if (syncCrmProblemCallBacks.size() > 0) {
                            for (int i = syncCrmProblemCallBacks.size() - 1; i > -1; i--) {
                                syncCrmProblemCallBacks.get(i).sendPluginResult(pluginResult);
                                syncCrmProblemCallBacks.remove(i);
                            }
                        }
                        MySPUtilsName.saveSP("syncCrmProblemLoading", false);

                        //发送广播
                        Intent intent = new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_CHANGE");
                        activity.sendBroadcast(intent);
                    }
                });

        // The two steps run in order: the base download runs first, and only its finished() starts
        // the verify task on the HTTP pool.
        YSLSyncMessageReceivedListener listener = new YSLSyncMessageReceivedListener(activity, new YSLSyncMessageReceivedListener.OnSyncListener() {
            @Override
            public void finished() {
                QPIThreadPool.HTTP_THREAD_POOL.execute(new Runnable() {
                    @Override
                    public void run() {
                        QpiVerifySyncTask verifySyncTask = new QpiVerifySyncTask(activity, verifyListener);
                        verifySyncTask.setTaskType(taskTypeValue);
                        // The listener is linked to the task before run() so that the task's
                        // messages reach verifyListener.
                        verifyListener.setSyncInterface(verifySyncTask);

                        // run() is called directly, so the verify task blocks this pool thread.
                        // The -100 message is posted only after it returns.
                        verifySyncTask.run();
                        // -100 is the completion marker that handleMessage checks for. Posting it
                        // through runOnUiThread means the popup is dismissed and the callbacks are
                        // answered on the main thread.
                        activity.runOnUiThread(new SyncMessageDistribution(-100, null,
                                null, verifyListener));
                    }
                });
            }
        });
        listener.setOnSyncResultListener(new YSLSyncMessageReceivedListener.OnSyncResultListener() {
            @Override
            public void onResult(EbeiErrorCode ebeiErrorCode) {
                // This error goes only to this call's own callback, not to the queued list.
                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, ebeiErrorCode.getErrorMsg());
                if (callbackContext != null) {
                    callbackContext.sendPluginResult(pluginResult);
                }
            }
        });
        BIDownloadBaseTask task = new BIDownloadBaseTask(activity, listener);
        QPIThreadPool.HTTP_THREAD_POOL.execute(task);
    }

    /**
     * @Title: syncInspectionProblem
     * @Description: 巡查模块下载数据
     */
    private void syncInspectionProblem(JSONArray args, final CallbackContext callbackContext) {
        try {
            String category = "";
            String taskId = "";
            String buildingId = "";
            String jsonList = args.getString(0);

            JSONObject jsonObject = new JSONObject(jsonList);
            // optString returns "" for missing keys, so a missing roomId takes the whole-building
            // branch.
            String roomId = jsonObject.optString("roomId");
            category = jsonObject.optString("biProblemCategory");
            taskId = jsonObject.optString("taskId");
            buildingId = jsonObject.optString("buildingId");
            // optInt returns 0 when the key is missing, so the default is a room download.
            int loadDataType = jsonObject.optInt("loadDataType");

            YSLSyncMessageReceivedListener listener = new YSLSyncMessageReceivedListener(activity, new YSLSyncMessageReceivedListener.OnSyncListener() {
                @Override
                public void finished() {
                    // The change broadcast is sent on success and on failure alike, so listeners
                    // refresh either way.
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
                    if (callbackContext != null) {
                        callbackContext.sendPluginResult(pluginResult);
                    }
                    //发送广播
                    Intent intent = new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_CHANGE");
                    activity.sendBroadcast(intent);
                }
            });
            listener.setOnSyncResultListener(new YSLSyncMessageReceivedListener.OnSyncResultListener() {
                @Override
                public void onResult(EbeiErrorCode ebeiErrorCode) {
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, ebeiErrorCode.getErrorMsg());
                    if (callbackContext != null) {
                        callbackContext.sendPluginResult(pluginResult);
                    }
                    //发送广播
                    Intent intent = new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_CHANGE");
                    activity.sendBroadcast(intent);
                }
            });

            // A non-empty roomId downloads that room's problems. Otherwise the rooms of the
            // building are downloaded, keyed as taskId → buildingId.
            if (!PublicFunctions.isStringNullOrEmpty(roomId)) {
                BIDownloadRoomProblemTask problemTask = new BIDownloadRoomProblemTask(activity,
                        taskId, category, roomId, listener);
                QPIThreadPool.HTTP_THREAD_POOL.execute(problemTask);
            } else {
                //联网下载
                Map<String, String> roomIdMap = new HashMap<>();
                roomIdMap.put(taskId, buildingId);
                BIDownloadRoomTask problemTask = new BIDownloadRoomTask(activity,
                        category, roomIdMap, listener);
                // 0 selects rooms, 1 selects problems with details, and 2 selects problems without
                // details. Any other value leaves the task's own default type.
                if (loadDataType == 0) {
                    problemTask.setDownloadType(BIDownloadRoomTask.DownloadType.ROOM);
                } else if (loadDataType == 1) {
                    problemTask.setDownloadType(BIDownloadRoomTask.DownloadType.PROBLEM);
                } else if (loadDataType == 2) {
                    problemTask.setDownloadType(BIDownloadRoomTask.DownloadType.PROBLEM);
                    problemTask.setIsLoadProblemDetail(false);
                }
                listener.setSyncInterface(problemTask);
                // The listener is linked to the task before it is queued, matching the order used
                // for the verify task.
                QPIThreadPool.HTTP_THREAD_POOL.execute(problemTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callbackContext != null) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,
                        QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error)));
            }
        }

    }
}
