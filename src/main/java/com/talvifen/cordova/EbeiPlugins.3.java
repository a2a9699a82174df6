package com.talvifen.cordova;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import com.talvifen.application.AppPermissionChangeListenUtils;
import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.application.app.H5AppClient;
import com.talvifen.base.CommonUtil;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.client.ADMessageWebClient;
import com.talvifen.client.MusicClient;
import com.talvifen.client.NetWorkClient;
import com.talvifen.client.floatview.custom.MusicPlayBean;
import com.talvifen.client.floatview.custom.MusicPlayClient;
import com.talvifen.client.fsview.MusicEnFloatClient;
import com.talvifen.dialog.DialogComm;
import com.talvifen.net.HttpUtil;
import com.talvifen.net.bean.AppVersionBean;
import com.talvifen.net.http.AppNet;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.ali.AliPayGetAuthClient;
import com.talvifen.util.permission.XCheckPermissionUtils;
import com.talvifen.util.permission.client.XPermissionClient;
import com.talvifen.util.threadmanage.RxJavaRunMainCall;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastClient;
import com.leaf.library.StatusBarUtil;
import com.network.retrofit.net.callback.ErrorCallBack;
import com.network.retrofit.utils.NetWorkLogUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * Cordova plugin bridging H5 calls to native features: status bar, permissions, Alipay, audio
 * playback, H5 version info and ad popups. Most methods answer through the CallbackContext they
 * are given.
 */
public class EbeiPlugins extends CordovaPlugin {


    private CallbackContext callbackContext;




    /**
     * 设置状态栏背景色
     *
     * * param strColor：颜色值 例如：#ffffff
     * * param isDark：顶部状态栏深色颜色为黑色，true为颜色深色，false为颜色浅色，文字颜色为黑色
     * @param json
     */
    private void changeStateBarToColor(String json,CallbackContext _callbackContext){
        // These defaults stand when the JSON cannot be parsed or a key is missing.
        String strColor="";
        Boolean isDark=false;
        try {
            JSONObject object = new JSONObject(json);
            strColor=object.getString("strColor");
            // getString runs first, so a missing strColor key leaves isDark at its default false
            // as well.
            isDark=object.getBoolean("isDark");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns only when strColor is empty and the raw JSON contains '#'. Any other empty value
        // still goes on to parseColor.
        if (TextUtils.isEmpty(strColor)&&json.contains("#"))return;
        // parseColor takes "#RRGGBB" or "#AARRGGBB", e.g. "#ffffff" for white.
        StatusBarUtil.setColor(cordova.getActivity(), Color.parseColor(strColor));
        if(isDark){
            StatusBarUtil.setDarkMode(cordova.getActivity());
        }else {
            StatusBarUtil.setLightMode(cordova.getActivity());
        }
    }

    /**
     * 用来处理需要沉浸式布局的View，不需要指定背景色
     *
     * * param isDark：顶部状态栏深色颜色为黑色，true为颜色深色，false为颜色浅色，文字颜色为黑色
     * @param json
     */
    private void changeStateBarToView(String json,CallbackContext _callbackContext){
        Boolean isDark=false;
        try {
            JSONObject object = new JSONObject(json);
            isDark=object.getBoolean("isDark");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // webView is inherited from CordovaPlugin. Without it there is no view to lay under the
        // status bar.
        if (webView==null)return;
        StatusBarUtil.setGradientColor(cordova.getActivity(), webView.getView());
        if(isDark){
            StatusBarUtil.setDarkMode(cordova.getActivity());
        }else {
            StatusBarUtil.setLightMode(cordova.getActivity());
        }
    }


    /**
     * 懒加载权限弹窗
     */
    private void getPermissionPower(String json,CallbackContext _callbackContext) {
        String pType="";
        String title="";
        String hint="";
        try {
            JSONObject object = new JSONObject(json);
            pType=object.getString("pType");
            title=object.getString("title");
            // The keys are read in order, so a missing title also leaves hint empty.
            hint=object.getString("hint");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Activity activity = ((Activity) cordova.getContext());
        if (TextUtils.isEmpty(pType)){
            _callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"参数异常"));
            return;
        }
        // Any other pType value falls through without sending a reply.
        if (pType.equals("location")) {
            getPpower(activity,new String[]{"android.permission.ACCESS_FINE_LOCATION"}, title, hint,_callbackContext);
        }else if (pType.equals("camera")) {
            getPpower(activity,new String[]{"android.permission.CAMERA","android.permission.MANAGE_EXTERNAL_STORAGE"}, title, hint,_callbackContext);
        }else if (pType.equals("recordMp")) {
            getPpower(activity,new String[]{"android.permission.RECORD_AUDIO","android.permission.MANAGE_EXTERNAL_STORAGE"}, title, hint,_callbackContext);
        }
    }

    private void getPpower(Activity activity,String[] permissions, String title, String content, CallbackContext _callbackContext) {
        new XPermissionClient(activity)
                .setStrTopTipsTitle(title).setStrTopTipsContent(content)
                .setShowPermissionDialogTopTips(true).getAppPermission(permissions, new XPermissionClient.PermissionBack() {
                    @Override
                    public void pre() {

                    }

                    @Override
                    public void back(XPermissionClient.PermissionStatus p, List<String>... permissions) {
                        // Granted replies OK with no payload. Every other status replies ERROR,
                        // directly or after the settings dialog.
                        if (p == XPermissionClient.PermissionStatus.Granted) {
                            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
                            _callbackContext.sendPluginResult(pluginResult);
                        } else {
                            if (p == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                // The dialog text always comes from str_camera_content, whatever
                                // permission was asked. The ERROR reply is sent only once the user
                                // leaves that dialog.
                                XPermissionClient.startAppPermissionSetDialog(title, QPIApplication.getApplication().getString(R.string.str_camera_content), activity, new IPubBack.iBack() {
                                    @Override
                                    public void back() {
                                        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR,"请重新尝试");
                                        _callbackContext.sendPluginResult(pluginResult);
                                    }
                                });
                            } else {
                                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR,"权限未获取");
                                _callbackContext.sendPluginResult(pluginResult);
                            }
                        }
                    }
                });
    }

    /**
     * 支付宝一键授权  data--->strUrl
     * 结果回传给插件字段 callbackContext
     */
    private void alipayAuthorizationSMallpp(String json,CallbackContext _callbackContext) {
        Activity context=(Activity) cordova.getContext();
        Boolean isAppInstalled = AliPayGetAuthClient.isAliPayAvilible(context);
        if (isAppInstalled) {
            if (TextUtils.isEmpty(json)) {
                ToastUtils.showToast("参数为空,请检查参数");
                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR,"参数为空,请检查参数");
                // This method replies through the callbackContext field, not the _callbackContext
                // parameter.
                callbackContext.sendPluginResult(pluginResult);
                return;
            }
            NetWorkLogUtil.logE("支付宝小程序链接",json);
            // The raw argument is used as the URI. OK only means the view intent was started, not
            // that authorisation finished.
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse(json));
            context.startActivity(intent);
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
            callbackContext.sendPluginResult(pluginResult);
        } else {
            ToastUtils.showToast("未安装支付宝");
            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR,"未安装支付宝");
            callbackContext.sendPluginResult(pluginResult);
        }
    }

    /**
     * 播放录音
     * currentMusic 当前播放录音
     * appVoiceList 当前播放录音列表
     */
    private void showMusicFlowPopup(String currentMusic, String appVoiceList, CallbackContext callbackContext) {
        PluginResult pluginResult;
        try {
            MusicPlayBean thisPlayBean = null;
            List<MusicPlayBean> playList = new ArrayList<>();
            if (TextUtils.isEmpty(appVoiceList)) {
                pluginResult = new PluginResult(PluginResult.Status.ERROR, "没有音频源");
                callbackContext.sendPluginResult(pluginResult);
                return;
            }
            // TypeToken keeps the generic List<MusicPlayBean> type, which Gson needs to build the
            // list items.
            Type type2 = new TypeToken<List<MusicPlayBean>>() {
            }.getType();
            playList = AppSetUtils.transGson(appVoiceList, type2);
            if (CommonUtil.listIsEmpty(playList)) {
                pluginResult = new PluginResult(PluginResult.Status.ERROR, "没有音频源");
                callbackContext.sendPluginResult(pluginResult);
                return;
            }
            if (!TextUtils.isEmpty(currentMusic)) {
                thisPlayBean = AppSetUtils.transGson(currentMusic, MusicPlayBean.class, new ErrorCallBack[0]);
            }
            // Falls back to 0 when currentMusic is absent, does not parse, or matches no URL. With
            // duplicate URLs the first match wins.
            int index = 0;
            if (thisPlayBean != null) {
                for (int i = 0; i < playList.size(); i++) {
                    // getUrl() is called on the current item, so a null URL there throws and ends
                    // in the catch's error reply.
                    if (thisPlayBean.getUrl().equals(playList.get(i).getUrl())) {
                        index = i;
                        break;
                    }
                }
            }
            // The network check comes after parsing but before the player is touched, so a failed
            // check leaves the current playlist and float view as they were.
            if (!NetWorkClient.getBaseNetState()) {
                String msg = "加载失败，网络不可用或较差，请检查网络后重试";
                NetWorkLogUtil.logE("播放录音失败", msg);
                ToastClient.getClient().show(msg);
                pluginResult = new PluginResult(PluginResult.Status.ERROR, msg);
                callbackContext.sendPluginResult(pluginResult);
                return;
            }
            // initData must run before setPlayPosition so the index applies to the new list.
            MusicPlayClient.getService().initData(playList).setPlayPosition(index);
            //开启中间的按钮
            MusicEnFloatClient.getService().showFloat();
            MusicPlayClient.getService().doJsMusic();
            // The dialog is posted to the main thread, so the OK reply below usually reaches H5
            // before the dialog is on screen.
            new RxJavaRunMainCall() {
                @Override
                public void finishTask() {
                    MusicPlayClient.getService().showMusicDialog(cordova.getActivity());
                }
            }.start();
            // The early returns above send their own reply. This path and the catch share the
            // single send at the end.
            pluginResult = new PluginResult(PluginResult.Status.OK, "播放录音成功");
        } catch (Exception e) {
            e.printStackTrace();
            NetWorkLogUtil.logE("播放录音失败", e.getMessage());
            pluginResult = new PluginResult(PluginResult.Status.ERROR, "播放录音失败");
        }
        callbackContext.sendPluginResult(pluginResult);
    }

    /**
     * H5关闭悬浮播音樂
     * @param callbackContext
     */
    private void closeMusicFlowPopup(CallbackContext callbackContext) {
        PluginResult pluginResult;
        try {
            // Stops the player service before hiding the float button, so the button cannot be
            // tapped into a player that is being destroyed.
            MusicPlayClient.getService().onDestroy();
            MusicEnFloatClient.getService().hideFloat();
            pluginResult = new PluginResult(PluginResult.Status.OK, "关闭录音成功");
        } catch (Exception e) {
            e.printStackTrace();
            NetWorkLogUtil.logE("关闭录音失败", e.getMessage());
            pluginResult = new PluginResult(PluginResult.Status.ERROR, "关闭录音失败");
        }
        callbackContext.sendPluginResult(pluginResult);
    }

    /**
     * 获取当前本地H5版本信息
     * @param data
     * @param callbackContext
     */
    private void getH5AppIdInfo(String data, CallbackContext callbackContext) {
        AppVersionBean versionBean = H5AppClient.getService().getH5InfoAppId(data);
        PluginResult pluginResult;
        if (versionBean == null) {
            pluginResult = new PluginResult(PluginResult.Status.ERROR, "获取本地版本信息失败");
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("appId", versionBean.getAppId());
                object.put("appBuild", versionBean.getAppBuild());
                object.put("versionName", versionBean.getVersionName());
                object.put("appVersion", versionBean.getAppVersion());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pluginResult = new PluginResult(PluginResult.Status.OK, object);
        }
        callbackContext.sendPluginResult(pluginResult);
    }

    /**
     * 检查接口最新版本信息
     * @param data
     * @param callbackContext
     */
    private void checkH5AppIdInfo(String data, CallbackContext callbackContext) {
        AppNet.getH5VersionNewForAppId(data, new IPubBack.backParams<List<AppVersionBean>>() {
            @Override
            public void back(List<AppVersionBean> params) {
                PluginResult pluginResult;
                if (CommonUtil.listIsEmpty(params)) {
                    pluginResult = new PluginResult(PluginResult.Status.ERROR, "获取更新版本信息失败");
                } else {
                    JSONObject object = new JSONObject();
                    try {
                        // Only the first returned version is reported. The reply is sent from the
                        // asynchronous callback.
                        object.put("appId", params.get(0).getAppId());
                        object.put("appBuild", params.get(0).getAppBuild());
                        object.put("versionName", params.get(0).getVersionName());
                        object.put("appVersion", params.get(0).getAppVersion());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    pluginResult = new PluginResult(PluginResult.Status.OK, object);
                }
                callbackContext.sendPluginResult(pluginResult);
            }
        });
    }

    /**
     * H5更新前提示，确认后重启APP
     * @param callbackContext
     */
    private void h5UpdateTips(CallbackContext callbackContext) {
        // Neither branch replies to callbackContext. Confirming restarts the whole app.
        new DialogComm(cordova.getActivity()).setTitle("有待更新的内容需要更新,此操作将重启APP").hintContent()
                .setCancelText("取消").setOkText("去更新")
                .setCancel(new IPubBack.iBack() {
                    @Override
                    public void back() {
                    }
                }).setAgreeBack(new IPubBack.iBack() {
            @Override
            public void back() {
                AppPermissionChangeListenUtils.reStartApp(QPIApplication.getQPIApplication());
            }
        }).show();
    }

    /**
     * H5检查方法
     * 只做以录音为目标检查
     * @param data
     * @param callbackContext
     */
    private void checkAppPermission(String data, CallbackContext callbackContext) {
        // Only "MORNING_MEETING" is handled. Any other value gets no reply.
        if (data.equals("MORNING_MEETING")){
            new XCheckPermissionUtils(cordova.getActivity()).checkPermission(new String[]{"android.permission.RECORD_AUDIO", "android.permission.MANAGE_EXTERNAL_STORAGE"}, b -> {

                callbackContext.sendPluginResult(b ? new PluginResult(PluginResult.Status.OK, "授权成功") : new PluginResult(PluginResult.Status.ERROR, "获取授权失败"));
            });
        }
    }

    /**
     * 展示弹窗
     * 参数：path 页面路径，query 页面参数，msg_id 消息id
     * @param data
     * @param callbackContext
     */
    private void showAdvertisingBounced(String data, CallbackContext callbackContext) {
        try {
            NetWorkLogUtil.logE("showAdvertisingBounced 展示弹窗","param:" + data);
            JSONObject object = new JSONObject(data);
            String path = PublicFunctions.getDefaultIfEmpty(object.optString("path"));
            JSONObject query = object.optJSONObject("query");
            String msgId = PublicFunctions.getDefaultIfEmpty(object.optString("msg_id"));
            if (query == null) {
                query =  new JSONObject();
            }
            // Always sets indexPage to "1", replacing any value H5 passed in query.
            query.put("indexPage", "1");
            Iterator<String> keys = query.keys();
            Map<String, String> map = new HashMap<>();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, PublicFunctions.getDefaultIfEmpty(query.getString(key)));
            }
            String path10062 = "10062";
            String pathTrans = PublicFunctions.getFile(cordova.getContext(), path10062) + "/" + path10062 + "/index.html";
            // Adds a leading slash only to non-empty paths that lack one, e.g. "pages/a" becomes
            // "/pages/a".
            if (PublicFunctions.isStringNullOrEmpty(path) || path.startsWith("/")) {
            } else {
                path = "/" + path;
            }
            String url = HttpUtil.formatUrl(path, map);
            String urlTrans = url;
            // Non-http URLs are resolved inside the offline package directory 10062.
            if (!PublicFunctions.getDefaultIfEmpty(url).startsWith("http")) {
                urlTrans = new ProblemTaskUtil(cordova.getContext()).getH5Url(path10062, url);
            }
            NetWorkLogUtil.logE("showAdvertisingBounced 展示弹窗","url:" + urlTrans);
            NetWorkLogUtil.logE("showAdvertisingBounced 展示弹窗","pathTrans:" + pathTrans);
            if (urlTrans.contains("file://") && !PublicFunctions.fileIsExists(pathTrans)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "弹窗失败 本地离线包未找到html路径文件"));
                return;
            }
            ADMessageWebClient.getClient().showAdMessage(cordova.getContext(), msgId, urlTrans);
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "弹窗成功"));
        }catch (Exception e){
            e.printStackTrace();
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "弹窗失败 参数解析错误"));
        }
    }

    /**
     * 关闭弹窗
     */
    private void closeAdvertisingBounced(CallbackContext callbackContext) {
        // Sends no reply to H5.
        ADMessageWebClient.getClient().closeAdMessage();
    }
    private void playMusic(String url) {
        // Plays the URL directly with no callback and no reply.
        MusicClient.getService().playMusic(url, null);
    }

    /**
     * 登出
     * @param data
     * @param callbackContext
     */
    private void loginOut(JSONArray data, CallbackContext callbackContext) {
        PluginResult pluginResult;
        try {
            PublicFunctions.doLogout(cordova.getActivity());
            pluginResult = new PluginResult(PluginResult.Status.OK);
            // The null checks let this run without a JS callback.
            if (callbackContext != null) {
                callbackContext.sendPluginResult(pluginResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            pluginResult = new PluginResult(PluginResult.Status.ERROR, "退出登录失败");
        }
        if (callbackContext != null) {
            callbackContext.sendPluginResult(pluginResult);
        }
    }
}
