package com.talvifen.cordova;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.beans.PackageInfoBean;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.problem.BIProblemDetailActivity;
import com.talvifen.building.inspection.problem.BIProblemServiceSuperviseActivity;
import com.talvifen.building.inspection.problem.BIProblemWarningActivity;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.task.BIDailyPaperActivity;
import com.talvifen.building.inspection.task.BITaskOverviewTypeActivity;
import com.talvifen.data.model.RecordInfoModel;
import com.talvifen.model.QPIPosition;
import com.talvifen.net.HttpUtil;
import com.talvifen.ui.QPIProjectSelectionTwoActivity;
import com.talvifen.util.AudioUtils;
import com.talvifen.util.BaseUtils;
import com.talvifen.util.FileUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.StringUtils;
import com.talvifen.util.SystemUtils;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.ui.homepage.UserManageActivity;
import com.selnedor.utility.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EbeiPlugins extends CordovaPlugin {
    private CordovaListener cordovaListener;

    /** 录音 结束录音 */
    private void stopRecord(final CallbackContext callbackContext, String param) {
        // The recorder is stopped before the param is read, so recording ends even when the JS
        // side passes its own file path and the recorder's file is not used.
        final RecordInfoModel recordInfoModel = AudioUtils.stopMediaRecord();
        try {
            // A "path" in the param wins over the recorder's file. This is the same key that
            // startRecord returns, so the JS side can pass that result back here.
            if(!PublicFunctions.isStringNullOrEmpty(param)) {
                JSONObject json = new JSONObject(param);
                String path = json.optString("path");
                if(!TextUtils.isEmpty(path) && FileUtils.isExitFile(path)) {
                    JSONArray imgArr = new JSONArray();
                    JSONObject jsonobject = new JSONObject();
                    String fileId = PublicFunctions.getUUID();
                    // For "/x/rec/a.amr", subPath is "a.amr", suffix is "amr" and fileName is
                    // "<uuid>.amr". With no dot, lastIndexOf gives -1 and the whole name becomes
                    // the suffix, so "abc" gives "<uuid>.abc".
                    String subPath = path.substring(path.lastIndexOf("/") + 1);
                    String suffix = subPath.substring(subPath.lastIndexOf(".") + 1);
                    String fileName = fileId + "." + suffix;
                    String audioPath = QPIConstants.getFileDir() + "/" + fileName;
                    String mediaType = PublicFunctions.parseTypeByPath(fileName);
                    // The copy must come before the delete, and the duration below is read from
                    // the copied file, so none of these three steps can be reordered.
                    PublicFunctions.copyFile(path, audioPath);
                    PublicFunctions.deleteFile(path);
                    jsonobject.put("bigimageUrl", PublicFunctions.getCordovaAttachPrefix(cordova.getContext()) + fileName);
                    jsonobject.put("mediaType", mediaType);
                    jsonobject.put("imageUrl", PublicFunctions.getCordovaPrefix(cordova.getContext()) + "icon_audio.png");
                    jsonobject.put("imageId", fileId);
                    jsonobject.put("fileId", fileId);
                    jsonobject.put("recordTime", AudioUtils.getRecordTime(audioPath));
                    imgArr.put(jsonobject);

                    final PluginResult result = new PluginResult(PluginResult.Status.OK, imgArr);
                    if(callbackContext != null) {
                        callbackContext.sendPluginResult(result);
                        NetWorkLogUtil.logE("结束录音回调，回调参数：", AppSetUtils.getGsonStr(result.getMessage()));
                    }
                    // This return keeps the fallback below from sending a second result for the
                    // same call.
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        new RxJavaCall<Object>() {
            PluginResult pluginResult;

            @Override
            public Object runTask() {
                // Every branch sets pluginResult, so finishTask never sends null for the failures
                // handled here.
                if(null != recordInfoModel && !TextUtils.isEmpty(recordInfoModel.getPath())) {
                    try {
                        JSONArray imgArr = new JSONArray();
                        JSONObject jsonobject = new JSONObject();
                        String path = recordInfoModel.getPath();
                        String fileId = PublicFunctions.getUUID();
                        String subPath = path.substring(path.lastIndexOf("/") + 1);
                        String suffix = subPath.substring(subPath.lastIndexOf(".") + 1);
                        String fileName = fileId + "." + suffix;
                        String audioPath = QPIConstants.getFileDir() + "/" + fileName;
                        String mediaType = PublicFunctions.parseTypeByPath(fileName);
                        PublicFunctions.copyFile(path, audioPath);
                        PublicFunctions.deleteFile(path);
                        jsonobject.put("bigimageUrl", PublicFunctions.getCordovaAttachPrefix(cordova.getContext()) + fileName);
                        jsonobject.put("mediaType", mediaType);
                        jsonobject.put("imageUrl", PublicFunctions.getCordovaPrefix(cordova.getContext()) + "icon_audio.png");
                        jsonobject.put("imageId", fileId);
                        jsonobject.put("fileId", fileId);
                        jsonobject.put("recordTime", AudioUtils.getRecordTime(audioPath));
                        imgArr.put(jsonobject);
                        pluginResult = new PluginResult(PluginResult.Status.OK, imgArr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pluginResult = new PluginResult(PluginResult.Status.ERROR);
                    }
                } else {
                    pluginResult = new PluginResult(PluginResult.Status.ERROR);
                }
                return null;
            }

            @Override
            public void finishTask(Object result) {
                if(callbackContext != null) {
                    callbackContext.sendPluginResult(pluginResult);
                    NetWorkLogUtil.logE("结束录音回调，回调参数：", AppSetUtils.getGsonStr(pluginResult.getMessage()));
                }
            }
        }.start();
    }

    /** 录音  开始录音*/
    private void startRecord(int recodeType, final CallbackContext callbackContext) {
        // 仅支持录音类型（3）
        if (recodeType != 3) {
            // Other types send no result, so the JS callback for this call never fires.
            ToastUtils.showToast("多媒体格式不能识别");
            return;
        }
        AudioUtils.startMediaRecord(cordova.getActivity(), fileUrl -> {
            PluginResult result;
            if (!TextUtils.isEmpty(fileUrl)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("path", fileUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result = new PluginResult(PluginResult.Status.OK, json);
            } else {
                result = new PluginResult(PluginResult.Status.ERROR);
            }
            // callbackContext is used without a null check, unlike in stopRecord.
            callbackContext.sendPluginResult(result);
        });
    }

    /** getSystemVersion  获取系统版本*/
    private void getSystemVersion(CallbackContext callbackContext) {
        PackageInfoBean packageInfoBean = SystemUtils.getPackageInfo(cordova.getContext());
        // If the package info is null or JSON building fails, no result is sent and the JS
        // callback never fires.
        if(null != packageInfoBean) {
            PluginResult result = null;
            try {
                JSONObject json = new JSONObject();
                json.put("versionCode", packageInfoBean.getVersionCode());
                // The version code is sent under both "versionCode" and "build".
                json.put("build", packageInfoBean.getVersionCode());
                json.put("version", packageInfoBean.getVersionName());
                json.put("appType", "android");
                NetWorkLogUtil.logE("getSystemVersion:" + AppSetUtils.getGsonStr(json));
                result = new PluginResult(PluginResult.Status.OK, json);
                if(null != callbackContext) {
                    callbackContext.sendPluginResult(result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** Toast消息 */
    private void showToast(String message) {
        ToastUtils.showToast(message);
    }

    /** NavigationBar 隐藏/显示 */
    private void setNavigationBarHidden(boolean isHidden) {
        // cordovaListener is used without a null check, so it must be set before any navigation
        // call reaches this plugin. The same applies to the methods below and to
        // showTokenInvalidAlert.
        cordovaListener.setNavigationBarHidden(isHidden);
    }

    /** 设置NavigationBar 右侧按钮 */
    private void setNavigationRightButtons(String right) {
        cordovaListener.setNavigationRightButtons(right);
    }

    /** 清除 NavigationBar 右侧按钮 */
    private void cleanNavigationRightButton() {
        cordovaListener.cleanNavigationRightButton();
    }

    /**
     * 设置NavigationBar 标题
     * @param title 标题
     * @param hasArrow  是否带箭头
     */
    private void setNavigationItemTitle(String title, boolean hasArrow) {
        cordovaListener.setNavigationItemTitle(title, hasArrow);
    }

    /** 设置NavigationBar 是否隐藏返回按钮 */
    private void setBackButtonHidden(boolean isHidden) {
        cordovaListener.setBackButtonHidden(isHidden);
    }

    /** 设置ViewController自定义返回事件 */
    private void setBackButtonAction(String backAction) {
        cordovaListener.setBackButtonAction(backAction);
    }

    /** 使VC触发返回按键事件 */
    private void onBackKeyDown() {
        cordovaListener.onBackKeyDown();
    }

    /** 工程选择 */
    private void selectProject(String param) {
        Intent i = new Intent(cordova.getContext(), QPIProjectSelectionTwoActivity.class);
        i.putExtra("positionId", param);
        // Request code 1 sends the selection result back to this plugin's onActivityResult.
        cordova.startActivityForResult(this, i, 1);
    }

    private void openNativePage(final String pageName, final String jsonObject) {
        Log.i(String.format("openNativePage : pageName = %s, param = %s", pageName,jsonObject));
        final Activity activity = cordova.getActivity();

        if ("problemDetail".equals(pageName)) {	//问题详情
            String quesId = null;
            String categoryId = null;
            JSONObject json;
            try {
                if(!PublicFunctions.isStringNullOrEmpty(jsonObject)){
                    json = new JSONObject(jsonObject);
                    quesId = json.optString("quesTaskId");
                    categoryId = json.optString("taskCategory");
                }
            } catch (Exception e) {//捕获所有异常,如果解析出错，使用以下默认值：
                quesId = "";
            }
            if (PublicFunctions.isStringNullOrEmpty(quesId)) {
                return;
            }
            Intent i = new Intent(activity, BIProblemDetailActivity.class);
            i.setAction("torbetro.yongsheng.com.ACTION_FROM_WEB");
            i.putExtra("PROBLEM ID", quesId);
            i.putExtra("PROBLEM_CATEGORY", categoryId);
            activity.startActivity(i);
        } else if("projectDailyDetail".equals(pageName)){ //工点日报
            String url = null;
            JSONObject json;
            try {
                if(!PublicFunctions.isStringNullOrEmpty(jsonObject)){
                    json = new JSONObject(jsonObject);
                    url = json.optString("url");
                }
            } catch (Exception e) {//捕获所有异常,如果解析出错，使用以下默认值：
                url = "";
            }
            if (PublicFunctions.isStringNullOrEmpty(url)) {
                return;
            }
            Intent i = new Intent();
            i.setClass(activity, BIDailyPaperActivity.class);
            i.setAction("projectDailyDetail");
            i.putExtra("url", url);
            activity.startActivity(i);
        } else if("serviceSupervision".equals(pageName)){ //服务监督
            String projectId ="";
            String stateId ="";
            String categoryId ="";
            String queryType="";
            String startTime="";
            String endTime="";
            JSONObject json;
            try {
                if(!PublicFunctions.isStringNullOrEmpty(jsonObject)){
                    json = new JSONObject(jsonObject);
                    projectId = json.optString("projectId");
                    stateId = json.optString("stateId");
                    categoryId = json.optString("categoryId");
                    queryType = json.optString("queryType");
                    // The JSON keys startDate and endDate are passed on as startTime and endTime.
                    startTime = json.optString("startDate");
                    endTime = json.optString("endDate");
                }
            } catch (Exception e) {//捕获所有异常,如果解析出错，保留默认空值
            }
            // Unlike problemDetail, this page opens even when the param is missing or invalid,
            // with every extra set to "".
            Intent intent = new Intent(activity, BIProblemServiceSuperviseActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("stateId", stateId);
            intent.putExtra("PROBLEM_CATEGORY", categoryId);
            intent.putExtra("queryType", queryType);
            intent.putExtra("startTime", startTime);
            intent.putExtra("endTime", endTime);
            activity.startActivity(intent);
        }else if("problemWarning".equals(pageName)){ //问题预警
            String projectId ="";
            String areaId ="";
            String genDate ="";
            String warnType ="";
            String warnCountFrom ="";
            String warnCountTo ="";
            JSONObject json;
            try {
                if(!PublicFunctions.isStringNullOrEmpty(jsonObject)){
                    json = new JSONObject(jsonObject);
                    projectId = json.optString("projectId");
                    areaId = json.optString("areaId");
                    genDate = json.optString("genDate");
                    warnType = json.optString("warnType");
                    warnCountFrom = json.optString("warnCountFrom");
                    warnCountTo = json.optString("warnCountTo");
                }
            } catch (Exception e) {//捕获所有异常,如果解析出错，保留默认空值
            }
            Intent intent = new Intent(activity, BIProblemWarningActivity.class);
            // reportType is fixed at "3". warnCountFrom and warnCountTo are passed on as warnFrom
            // and warnTo.
            intent.putExtra("reportType", "3");
            intent.putExtra("projectId", projectId);
            intent.putExtra("areaId", areaId);
            intent.putExtra("genDate", genDate);
            intent.putExtra("warnType", warnType);
            intent.putExtra("warnFrom", warnCountFrom);
            intent.putExtra("warnTo", warnCountTo);
            activity.startActivity(intent);
        }else if("taskOverview".equals(pageName)) {//检查概况
            RxJavaCall<Object> rxJavaCall = new RxJavaCall<Object>() {
                private BITask mTask;

                @Override
                public Object runTask() {
                    String checkTaskId = "";
                    JSONObject json;
                    try {
                        if(!PublicFunctions.isStringNullOrEmpty(jsonObject)){
                            json = new JSONObject(jsonObject);
                            checkTaskId = json.optString("checkTaskId");
                        }
                    } catch (Exception e) {//捕获所有异常,如果解析出错，保留默认空值
                    }
                    if(!PublicFunctions.isStringNullOrEmpty(checkTaskId)) {
                        mTask = new BITask();
                        mTask.setTaskId(checkTaskId);
                        mTask.initWithId();
                        // The task is loaded by id only when initWithId left it without a name.
                        if(PublicFunctions.isStringNullOrEmpty(mTask.getTaskName())) {
                            mTask.loadTaskById();
                        }
                    }
                    return null;
                }

                @Override
                public void finishTask(Object result) {
                    // mTask stays null only when no checkTaskId was given. A task whose load found
                    // nothing is still opened.
                    if(mTask == null) return;
                    Intent intent = new Intent(activity, BITaskOverviewTypeActivity.class);
                    intent.putExtra("task", mTask);
                    activity.startActivity(intent);
                }
            };
            rxJavaCall.start();
        }else if("personalCenter".equals(pageName)){//个人中心
            // The param is ignored for this page.
            Intent intent = new Intent(activity, UserManageActivity.class);
            activity.startActivity(intent);
        }
    }
    private void openCordovaPage(String jsonString) {
        // While the ad flag is set, the request is dropped and no page opens.
        if(MySPUtilsName.getSP("ad_is_show", false)){
            NetWorkLogUtil.logE("AdClient   openCordovaPage","广告正在展示");
            return;
        }
        try {
            JSONObject jsonParams = new JSONObject(jsonString);
            String path = PublicFunctions.getDefaultIfEmpty(jsonParams.optString("path"));
            JSONObject query = jsonParams.optJSONObject("query");
            String url = PublicFunctions.getDefaultIfEmpty(jsonParams.optString("url"));
            String appId = jsonParams.optString("appId");
            boolean closeCurrentVC = jsonParams.optBoolean("closeCurrentVC", false);
            boolean animated = jsonParams.optBoolean("animated", true);
            JSONObject startupParams = jsonParams.optJSONObject("startupParams");

            //设置默认参数start
            if (query == null) {
                query = new JSONObject();
            }
            // This always overwrites any "indexPage" the caller put in query.
            query.put("indexPage", "1");

            if (startupParams == null) {
                startupParams = new JSONObject();
            }
            //设置默认参数end

            //转换传参为map start
            Iterator<String> iterator;
            iterator = query.keys();
            Map<String, String> params = new HashMap<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // getString turns non-string values into text, so numbers and booleans reach the
                // URL and the bundle as strings.
                String value = PublicFunctions.getDefaultIfEmpty(query.getString(key));
                params.put(key, value);
            }
            //转换传参为map end

            //转换bundle
            iterator = startupParams.keys();
            Bundle bundle = new Bundle();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = PublicFunctions.getDefaultIfEmpty(startupParams.getString(key));
                bundle.putString(key, value);
            }
            // This is written after the startupParams loop, so it replaces any "animated" key that
            // came from startupParams.
            bundle.putBoolean("animated", animated);

            // For url "a/b/" and path "page", this gives "a/b" + "/page" = "a/b/page". A path that
            // already starts with "/" is kept as it is.
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            if (!PublicFunctions.isStringNullOrEmpty(path) && !path.startsWith("/")) {
                path = "/" + path;
            }

            url = url + path;
            url = HttpUtil.formatUrl(url, params);
            ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(cordova.getContext());
            problemTaskUtil.skipToCordovaView(appId, url, bundle);

            // The current activity is finished only after the new view has been launched.
            if (closeCurrentVC) {
                cordova.getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postNotification(String name, String param) {
        // Only receivers registered for this action get the notification name and its param.
        Intent intent = new Intent("torbetro.yongsheng.com.ACTION_H5_NOTIFICATION");
        intent.putExtra("notificationName", name);
        intent.putExtra("param", param);
        cordova.getActivity().sendBroadcast(intent);
    }

    /** 获取本地用户信息,包括userid userName userAccount telephone mobileNumber token icon
    projectId, projectName, projectAreaId, projectAreaName等用户可改变量*/
    private void getLocalUserInfo(CallbackContext callbackContext) {
        PluginResult result;
        try {
            JSONObject json = new JSONObject();
            String userId = MySPUtilsName.getSP("userId", "");
            // With no stored userId, every field is sent as an empty string so the page still sees
            // the keys. "mobileNumber" is sent only when a user is logged in.
            if (PublicFunctions.isStringNullOrEmpty(userId)) {
                json.put("userid", "");
                json.put("userName", "");
                json.put("userAccount", "");
                json.put("telephone", "");
                json.put("token", "");
                json.put("icon", "");
                json.put("projectId", "");
                json.put("projectName", "");
                json.put("projectAreaId", "");
                json.put("projectAreaName", "");
                json.put("serialNumber", "");
                json.put("identityNumber","");
                json.put("userPosition","");
                json.put("userPositions","");
                json.put("userPermission","");
                json.put("employeeType","");
                json.put("armRoutePath","");
                json.put("crmRoutePath","");
                json.put("crmRoutePathName","");
                json.put("idmroutePath","");
                json.put("idmroutePathName","");
                json.put("orgCode","");
                json.put("armProjectId","");
                json.put("orgnofullpath","");
                json.put("orgnamefullpath","");
            } else {
                json.put("userid", userId);
                json.put("userName", MySPUtilsName.getSP("userName", ""));
                json.put("userAccount", MySPUtilsName.getSP("userAccount", ""));
                // "telephone" comes from mobileWorking, while "mobileNumber" comes from conPhone.
                json.put("telephone", MySPUtilsName.getSP("mobileWorking", ""));
                json.put("mobileNumber", MySPUtilsName.getSP("conPhone", ""));
                json.put("token", MySPUtilsName.getSP("client_token", ""));
                json.put("icon", QPIApplication.getUser_2().getIcon());
                json.put("projectId", MySPUtilsName.getSP("projectIdH5", ""));
                json.put("projectName", MySPUtilsName.getSP("projectNameH5", ""));
                json.put("projectAreaId", MySPUtilsName.getSP("projectAreaIdH5", ""));
                json.put("projectAreaName", MySPUtilsName.getSP("projectAreaNameH5", ""));
                json.put("serialNumber", PublicFunctions.getDefaultIfEmpty(QPIApplication.getUser_2().getSerialNumber()));
                json.put("identityNumber",PublicFunctions.getDefaultIfEmpty(QPIApplication.getUser_2().getIdentityNumber()));
                json.put("employeeType",PublicFunctions.getDefaultIfEmpty(QPIApplication.getUser_2().getEmployeeType()));

                try {
                    QPIPosition position = QPIApplication.getUser_2().getDefaultPosition();
                    if(position != null) {
                        // "userPosition" is left out when there is no default position.
                        // "userPositions" is "" when the list is empty.
                        json.put("userPosition", position.toJson());
                    }
                    ArrayList<QPIPosition> _positions = QPIApplication.getUser_2().getPositions();
                    if(!BaseUtils.isEmptyList(_positions)) {
                        JSONArray positionArray = new JSONArray();
                        for(QPIPosition p : _positions) {
                            positionArray.put(p.toJson());
                        }
                        json.put("userPositions", positionArray);
                    }else{
                        json.put("userPositions","");
                    }
                }catch (JSONException e){
                    // A failure while building positions leaves them out but still returns the
                    // other fields.
                    e.printStackTrace();
                }
                String permissionCrm = MySPUtilsName.getSP("permission_crm","");
                if(!StringUtils.isEmpty(permissionCrm)){
                    // If permission_crm is not a valid JSON array, the outer catch turns the whole
                    // reply into ERROR. When it is empty, "userPermission" is left out.
                    json.put("userPermission",new JSONArray(permissionCrm));
                }
            }
            // deviceId and macAddress are added whether or not a user is logged in.
            json.put("deviceId", MySPUtilsName.getSP("channel_id", ""));
            json.put("macAddress", PublicFunctions.createFingerprint());
            // 日志中不输出token
            JSONObject logJson = new JSONObject(json.toString());
            // The copy goes through toString, so removing the token from the log copy leaves the
            // returned json unchanged.
            logJson.remove("token");
            Log.i("getLocalUserInfo : " + logJson.toString());
            result = new PluginResult(PluginResult.Status.OK, json);
        } catch (Exception e) {
            result = new PluginResult(PluginResult.Status.ERROR);
        }

        // callbackContext must not be null here, because it is used without a check.
        callbackContext.sendPluginResult(result);
    }


    private void showTokenInvalidAlert() {
        cordovaListener.showTokenInvalidAlert();
    }
}
