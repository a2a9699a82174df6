package com.talvifen.cordova;

import static com.talvifen.util.PublicFunctions.getCurrentTime;
import static com.talvifen.util.PublicFunctions.getDefaultIfEmpty;
import static com.talvifen.util.PublicFunctions.getUUID;
import static com.talvifen.util.PublicFunctions.isNetworkAvailable;
import static com.talvifen.util.PublicFunctions.isStringNullOrEmpty;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIReplyTime;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.client.WorkFileUploadClient;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.model.QpiUser;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.sign.SignActivity;
import com.talvifen.util.IPubBack;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaEBBusinessCall;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.utility.Log;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * Cordova plugin whose handlers each read their input from data.getString(0), a JSON string, and
 * answer through callbackContext. Failures are reported as ERROR with a localized message rather
 * than thrown to the caller.
 */
public class EBBusinessHandler extends CordovaPlugin {

    private final static String TAG = EBBusinessHandler.class.getSimpleName();

    private Activity activity;

    /**
     * 加载检查项目下仓房的详细信息
     *
     * @param data             参数，包含roomId，taskId等。
     * @param callbackContext 回调该方法以获取返回值
     */
    private void getAllRoomInfo(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    // The first argument must be a JSON string, not a JSONObject. If it is missing
                    // or malformed, the outer catch returns data_error.
                    JSONObject jsonObject = new JSONObject(data.getString(0));
                    String taskId = jsonObject.optString("checkTaskId");
                    String apartmentId = jsonObject.optString("roomId");

                    BITask task = new BITask();
                    task.setTaskId(taskId);
                    task.initWithId();

                    List<Object> objectList = new BISync(activity, null).loadAllRoomInfo(apartmentId, task);
                    QpiUser director = null;
                    // The director is taken only when the list has at least five entries. Index 4
                    // is cast to QpiUser, and a wrong type ends in the outer catch as data_error.
                    if (objectList != null && objectList.size() > 4) {
                        director = (QpiUser) objectList.get(4);
                    }

                    BIApartment apartment = new BIApartment();
                    apartment.setApartmentId(apartmentId);
                    apartment.initWithId();

                    JSONObject outJson = new JSONObject();
                    outJson.put("apartmentData", apartment.toJson());
                    // taskData is omitted when the task has no name. The same empty-name check
                    // below also skips the building-list lookup.
                    if (!isStringNullOrEmpty(task.getTaskName())) {
                        outJson.put("taskData", task.toJson());
                    }

                    BITaskApartmentInfo apartmentInfo = new BITaskApartmentInfo();
                    apartmentInfo.setProblemCategory(task.getProblemCategory());
                    apartmentInfo.setTaskId(taskId);
                    apartmentInfo.setApartmentId(apartmentId);
                    new ProblemTaskUtil(activity).getCheckInfo(apartmentInfo);
                    outJson.put("roomStatus", apartmentInfo.toJson());

                    // The director is resolved in this order: the one loaded with the room info,
                    // then the building-list entry for this apartment's building, then the current
                    // user. The building list is consulted only when the task has a name.
                    if ((director == null || isStringNullOrEmpty(director.getUserid()))
                            && !isStringNullOrEmpty(task.getTaskName())) {
                        String buildingList = task.getBuildingList();
                        if (!isStringNullOrEmpty(buildingList)) {
                            try {
                                JSONArray buildingArray = new JSONArray(buildingList);
                                for (int i = 0; i < buildingArray.length(); i++) {
                                    JSONObject jsonObj = buildingArray.getJSONObject(i);
                                    // The loop stops at the first entry whose buildingId matches,
                                    // even if that entry has no directorId. Later entries for the
                                    // same building are never read.
                                    if (getDefaultIfEmpty(jsonObj.optString("buildingId"))
                                            .equals(apartment.getBuildingId())) {
                                        String directorId = jsonObj.optString("directorId");
                                        if (!isStringNullOrEmpty(directorId)) {
                                            director = new QpiUser();
                                            try {
                                                director.setUserid(directorId);
                                                director.setUserName(jsonObject.optString("directorName"));
                                                director.setUserAccount(jsonObject.optString("directorAccount"));
                                            } catch (Exception e) {
                                            }
                                        }
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                // 楼栋列表无法解析时，使用下面的当前用户
                            }
                        }
                    }
                    // This fallback guarantees buildingDirector is always present. Its fields are
                    // empty strings when the preferences hold no user.
                    if (director == null || isStringNullOrEmpty(director.getUserid())) {
                        // 如果没有仓库监督人，则把自己作为监督人
                        String userId = MySPUtilsName.getSP("userId", "");
                        String realName = MySPUtilsName.getSP("userName", "");
                        String userAccount = MySPUtilsName.getSP("userAccount", "");
                        director = new QpiUser();
                        director.setUserid(userId);
                        director.setUserName(realName);
                        director.setUserAccount(userAccount);
                    }
                    JSONObject directorJson = new JSONObject();
                    directorJson.put("userid", director.getUserid());
                    directorJson.put("userName", director.getUserName());
                    directorJson.put("userAccount", director.getUserAccount());
                    outJson.put("buildingDirector", directorJson);
                    return new PluginResult(PluginResult.Status.OK, outJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any exception in the steps above ends here with the generic data_error message.
                return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
            }
        }.start(callbackContext);
    }

    private void getWorkTimeConfig(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    // No field of data is read; the result depends only on BIReplyTime.initData().
                    BIReplyTime biReplyTime = new BIReplyTime().initData();
                    return new PluginResult(PluginResult.Status.OK, biReplyTime.toJson());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
            }
        }.start(callbackContext);
    }

    /**
     * 自定义仓房预约，有网络时提交到服务器，无网络时保存至数据库中
     *
     * @param data             参数，包含roomId，taskId等。
     * @param callbackContext 回调该方法以获取返回值
     */
    private void customVisit(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    JSONObject jsonObject = new JSONObject(data.getString(0));
                    String taskId = jsonObject.optString("checkTaskId");
                    String apartmentId = jsonObject.optString("roomId");
                    String problemCategory = jsonObject.optString("biProblemCategory");
                    String buildingId = "";
                    String msg = "";
                    Boolean sign = jsonObject.optBoolean("sign");
                    // optBoolean yields false when "sign" is absent or not a boolean, so isFinish
                    // is true only for an explicit true.
                    boolean isFinish = sign == null ? false : sign;

                    BITaskApartmentInfo apartmentInfo = new BITaskApartmentInfo();
                    apartmentInfo.setTaskId(taskId);
                    apartmentInfo.setApartmentId(apartmentId);
                    new ProblemTaskUtil(activity).getTaskApartmentInfo(apartmentInfo);
                    String deliveryId = apartmentInfo.getDeliveryId();

                    ContentResolver cr = activity.getContentResolver();
                    String userId = MySPUtilsName.getSP("userId", "");
                    String checkTime;
                    // A finishing call sends an empty checkTime. Otherwise an existing checkTime
                    // is kept, and a fresh time is stamped only when none is stored.
                    if (isFinish) {
                        checkTime = "";
                    } else if (isStringNullOrEmpty(apartmentInfo.getCheckTime())) {
                        checkTime = getCurrentTime();
                    } else {
                        checkTime = apartmentInfo.getCheckTime();
                    }
                    String recString = "";
                    if (isNetworkAvailable(activity)) {
                        // An existing deliveryId is reused in both branches, so repeating the
                        // appointment keeps the same id. A new UUID is made only when none is
                        // stored.
                        deliveryId = isStringNullOrEmpty(deliveryId) ? getUUID() : deliveryId;
                        // 如果网络可用，将数据上传服务器
                        BISync sync = new BISync(activity, null);

                        // A fresh object is built so that only these six fields are passed to
                        // deliveryAppointToServer.
                        apartmentInfo = new BITaskApartmentInfo();
                        apartmentInfo.setTaskId(taskId);
                        apartmentInfo.setProblemCategory(problemCategory);
                        apartmentInfo.setApartmentId(apartmentId);
                        apartmentInfo.setDeliveryId(deliveryId);
                        apartmentInfo.setCheckTime(checkTime);
                        recString = sync.deliveryAppointToServer(apartmentInfo);
                    } else {
                        deliveryId = isStringNullOrEmpty(deliveryId) ? getUUID() : deliveryId;
                        ContentValues values = new ContentValues();
                        String where = "userId=?";
                        where += " AND taskId=?";
                        where += " AND biApartmentId=?";
                        // The argument order must match the placeholders: userId, taskId, then
                        // apartmentId.
                        String[] whereArgs = {userId, getDefaultIfEmpty(taskId), apartmentId};
                        values.put("taskId", taskId);
                        values.put("biApartmentId", apartmentId);
                        values.put("userId", userId);
                        values.put("appointUserId", userId);
                        values.put("deliveryId", deliveryId);
                        values.put("checkTime", checkTime);

                        // Offline writes set apartmentSync to "0", the same value the offline
                        // cancel path writes.
                        values.put("apartmentSync", "0");

                        // This is an existence check followed by an update or insert, so at most
                        // one path runs per call. The check and the write are separate provider
                        // calls.
                        Cursor cursor = cr.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null,
                                where, whereArgs, null);
                        boolean isExist = false;
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                isExist = true;
                            }
                            cursor.close();
                        }
                        if (isExist) {// 已存在，则需要更新
                            cr.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values, where, whereArgs);
                        } else {
                            cr.insert(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values);
                        }
                        JSONObject retJsonObj = new JSONObject();
                        try {
                            // Offline, a reply is built locally with buildingId set to
                            // apartmentId. The shared parsing below then treats it as success
                            // unless apartmentId is "-1" or "-2".
                            retJsonObj.put("buildingId", apartmentId);
                            recString = retJsonObj.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // An empty reply counts as failure. A reply that is not JSON leaves buildingId
                    // as "", which is not "-1" or "-2", so it counts as success.
                    if (!isStringNullOrEmpty(recString)) {
                        try {
                            JSONObject jsonOutObject = new JSONObject(recString);
                            buildingId = jsonOutObject.optString("buildingId");
                            msg = jsonOutObject.optString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!"-1".equals(buildingId) && !"-2".equals(buildingId)) {
                            apartmentInfo = new BITaskApartmentInfo();
                            apartmentInfo.setProblemCategory(problemCategory);
                            apartmentInfo.setTaskId(taskId);
                            apartmentInfo.setApartmentId(apartmentId);
                            new ProblemTaskUtil(activity).getCheckInfo(apartmentInfo);
                            return new PluginResult(PluginResult.Status.OK, apartmentInfo.toJson());
                        }
                    }
                    // A failure returns the server's msg when it sent one, otherwise sign_in_fail.
                    if (isStringNullOrEmpty(msg)) {
                        // 预约失败
                        msg = QPIApplication.context.getString(R.string.sign_in_fail);
                    }
                    return new PluginResult(PluginResult.Status.ERROR, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
            }
        }.start(callbackContext);
    }

    /**
     * 取消自定义仓房预约，有网络时提交到服务器，无网络时清除本地的预约人
     *
     * @param data             参数，包含roomId，taskId等。
     * @param callbackContext 回调该方法以获取返回值
     */
    private void removeCustomVisit(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    JSONObject jsonObject = new JSONObject(data.getString(0));
                    String taskId = jsonObject.optString("checkTaskId");
                    String apartmentId = jsonObject.optString("roomId");
                    String problemCategory = jsonObject.optString("biProblemCategory");
                    String buildingId = "";
                    String msg = "";

                    BITaskApartmentInfo apartmentInfo = new BITaskApartmentInfo();
                    apartmentInfo.setTaskId(taskId);
                    apartmentInfo.setApartmentId(apartmentId);
                    new ProblemTaskUtil(activity).getTaskApartmentInfo(apartmentInfo);
                    apartmentInfo.getDeliveryId();

                    ContentResolver cr = activity.getContentResolver();
                    String userId = MySPUtilsName.getSP("userId", "");
                    // This update runs in both branches, before the network check, on rows of this
                    // user, task and apartment.
                    String selection = "userId=? AND taskId=? AND biApartmentId=?";
                    String[] selectionArgs = {userId, getDefaultIfEmpty(taskId), apartmentId};
                    ContentValues values = new ContentValues();
                    values.put("taskId", getDefaultIfEmpty(taskId));
                    values.put("biApartmentId", apartmentId);
                    values.put("appointUserId", userId);
                    cr.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values, selection, selectionArgs);
                    String recString = "";
                    if (isNetworkAvailable(activity)) {
                        // 如果网络可用，取消预约数据到服务器
                        BISync sync = new BISync(activity, null);
                        try {
                            // A thrown exception leaves recString empty, which leads to the
                            // failure result below.
                            recString = sync.deliveryAppointCancelToServer(taskId, apartmentId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Offline cancel clears appointUserId and sets apartmentSync "0" on the
                        // same rows. The placeholder order here is apartmentId, userId, taskId.
                        values = new ContentValues();
                        values.put("appointUserId", "");
                        values.put("apartmentSync", "0");
                        selection = "biApartmentId=?";
                        selection += " and userId=?";
                        selection += " and taskId=?";
                        selectionArgs = new String[]{apartmentId, userId, getDefaultIfEmpty(taskId)};
                        cr.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values, selection, selectionArgs);
                        JSONObject retJsonObj = new JSONObject();
                        try {
                            // Offline, a local reply with buildingId "0" is built so the shared
                            // parsing below reports success.
                            retJsonObj.put("buildingId", "0");
                            recString = retJsonObj.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!isStringNullOrEmpty(recString)) {
                        try {
                            JSONObject jsonObject1 = new JSONObject(recString);
                            // getString throws when the key is missing, leaving buildingId as "",
                            // which is treated as success. Only "-1" is a failure code here,
                            // unlike customVisit, which also rejects "-2".
                            buildingId = jsonObject1.getString("buildingId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!"-1".equals(buildingId)) {
                            apartmentInfo = new BITaskApartmentInfo();
                            apartmentInfo.setProblemCategory(problemCategory);
                            apartmentInfo.setTaskId(taskId);
                            apartmentInfo.setApartmentId(apartmentId);
                            new ProblemTaskUtil(activity).getCheckInfo(apartmentInfo);
                            return new PluginResult(PluginResult.Status.OK, apartmentInfo.toJson());
                        }
                    }
                    // msg is never read from the reply, so every failure returns
                    // delivery_appoint_cancel_failure.
                    if (isStringNullOrEmpty(msg)) {
                        // 取消预约失败
                        msg = QPIApplication.context.getString(R.string.delivery_appoint_cancel_failure);
                    }
                    return new PluginResult(PluginResult.Status.ERROR, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
            }
        }.start(callbackContext);
    }

    private void getRoomTypeByRoomPart(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    JSONObject jsonObject = new JSONObject(data.getString(0));
                    String roomPartId = jsonObject.optString("roomPartId");
                    String renovation = jsonObject.optString("renovation");
                    JSONObject typeReturn = new JSONObject();
                    String userId = MySPUtilsName.getSP("userId", "");
                    String selection = "userId=?";
                    selection += " AND apartmentRenovation=?";
                    // In SQLite, IS NOT is null-safe, so rows whose state is NULL are kept as
                    // well; only rows equal to '0' are dropped.
                    selection += " AND state IS NOT '0'";
                    selection += " AND roomPartId=?";
                    ContentResolver cr = activity.getContentResolver();
                    Cursor cursor = cr.query(QPIPhoneProvider.BI_HOUSE_CHECK_URI,
                            null, selection, new String[]{userId, renovation, roomPartId}, null);
                    if (cursor != null) {
                        // No sortOrder is given, so the last row is whatever comes last in
                        // provider order. With no match, the result is OK with an empty object.
                        if (cursor.moveToLast()) {
                            String typeId = cursor.getString(cursor.getColumnIndex("roomTypeId"));
                            String typeName = cursor.getString(cursor.getColumnIndex("roomTypeName"));
                            typeReturn.put("roomTypeId", typeId);
                            typeReturn.put("roomTypeName", typeName);
                        }
                        cursor.close();
                    }
                    return new PluginResult(PluginResult.Status.OK, typeReturn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
            }
        }.start(callbackContext);
    }

    /**
     * Runs on the calling thread, not in RxJavaEBBusinessCall, because it starts SignActivity and
     * waits for SignActivity.signImagePath to change. Casting cordova.getContext() to
     * LifecycleOwner can throw, which is caught below as data_error.
     */
    private void customerSign(JSONArray data, CallbackContext callbackContext) {
        try {
            JSONObject jsonObject = new JSONObject(data.getString(0));
            String taskId = jsonObject.optString("taskId");
            String roomId = jsonObject.optString("roomId");
            String watermarkText = jsonObject.optString("watermarkText");

            BITask task = new BITask();
            task.setTaskId(taskId);
            task.initWithId();

            BIApartment apartment = new BIApartment();
            apartment.setApartmentId(roomId);
            apartment.initWithId();

            Intent i = new Intent(cordova.getContext(), SignActivity.class);
            i.putExtra("isShowProblem", false);
            i.putExtra("APARTMENT", apartment);
            i.putExtra("task", task);
            i.putExtra("watermarkText", watermarkText);
            cordova.getContext().startActivity(i);

            SignActivity.signImagePath.observe((LifecycleOwner) cordova.getContext(), new Observer<String>() {
                @Override
                public void onChanged(String imagePath) {
                    // The observer removes itself on its first change, so each call reports at
                    // most one result.
                    SignActivity.signImagePath.removeObserver(this);
                    if (imagePath != null) {
                        try {
                            // The bean is only serialized and returned. Nothing here stores the
                            // record or uploads the file.
                            String fileId = getUUID();
                            QPIAttachmentBean attachmentBean = new QPIAttachmentBean();
                            attachmentBean.setFileId(fileId);
                            attachmentBean.setLocalPath(imagePath);
                            attachmentBean.setType("1");
                            attachmentBean.setNetPath("");
                            attachmentBean.setAttachmentType("BI_DELIVERY_ATTACHMENT");
                            attachmentBean.setStatus("3");
                            attachmentBean.setFileStatus("0");
                            attachmentBean.setUploadFlag("0");

                            JSONObject attachmentJson = attachmentBean.toJson();
                            Log.i("MyAsyncTask onPostExecute " + attachmentJson.toString());
                            // The isFinished check keeps a second result from being sent on a
                            // context that has already answered.
                            if (callbackContext != null && !callbackContext.isFinished()) {
                                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, attachmentJson));
                            }
                            return;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    // A null imagePath, or an exception while building the bean, ends here as
                    // data_error.
                    if (callbackContext != null && !callbackContext.isFinished()) {
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error)));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callbackContext != null) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error)));
            }
        }
    }

    private void uploadNewAttachment(final JSONArray data, final CallbackContext callbackContext) {
        // fileIds is a comma-separated list. Only attachments of the current user that pass the
        // status filter are uploaded.
        NetWorkLogUtil.logE(TAG, "uploadNewAttachment  " + AppSetUtils.getGsonStr(data));
        try {
            JSONObject jsonObject = new JSONObject(data.getString(0));
            String fileIds = jsonObject.optString("fileIds");
            Cursor cursor = null;
            String userId = MySPUtilsName.getSP("userId", "");
            if (!isStringNullOrEmpty(fileIds)) {
                // The OR is wrapped in parentheses so the attachmentUserId condition applies to
                // both status branches.
                String selection = "(status='0'"
                        + " or (unloadFlag='0'"
                        + " and status NOT IN " + "('2')))"
                        + " and attachmentUserId=?";
                List<String> selectionArgs = new ArrayList<>();
                selectionArgs.add(userId);
                if (!isStringNullOrEmpty(fileIds)) {
                    // 每个逗号分隔的fileId对应一个占位符
                    StringBuilder placeholders = new StringBuilder();
                    // One placeholder is added per id. For example, "a,b" gives "fileId IN (?,?)"
                    // with args [userId, "a", "b"]. The -1 limit keeps trailing empty parts, so
                    // "a,b," gives three placeholders, the last bound to "".
                    for (String fileId : fileIds.split(",", -1)) {
                        if (placeholders.length() > 0) {
                            placeholders.append(",");
                        }
                        placeholders.append("?");
                        selectionArgs.add(fileId);
                    }
                    selection += " AND fileId IN (" + placeholders + ")";
                }
                ContentResolver cr = activity.getContentResolver();
                cursor = cr.query(QPIPhoneProvider.BI_ATTACHMENT_URI, null, selection,
                        selectionArgs.toArray(new String[0]), null);
                int count = 0;
                if (cursor != null) {
                    count = cursor.getCount();
                }
                // No matching rows returns data_null, and the cursor is closed before that return.
                if (count < 1) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_null)));
                    return;
                }

                List<QPIAttachmentBean> attachmentList = new ArrayList<>();
                if (cursor != null) {
                    // Every row is read into a bean before the cursor is closed, because the
                    // upload client receives only the list.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        QPIAttachmentBean attachmentBean = new QPIAttachmentBean();
                        attachmentBean.initWithCursor(cursor);
                        attachmentList.add(attachmentBean);
                        cursor.moveToNext();
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                WorkFileUploadClient fileUploadClient = new WorkFileUploadClient(attachmentList, new IPubBack.backParams<List<Object>>() {
                    @Override
                    public void back(List<Object> objects) {
                        NetWorkLogUtil.logE(TAG, "uploadAttachment 接口返回 " + AppSetUtils.getGsonStr(objects));
                        // The upload client answers through this callback. A null or empty result
                        // is reported as data_null.
                        if (objects == null
                                || objects.size() == 0) {
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_null)));
                        } else {
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, objects));
                        }
                    }
                });
                fileUploadClient.upload();
            } else {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_null)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions thrown before the upload starts end here. Unlike customerSign, isFinished
            // is not checked.
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error)));
        }
    }

}
