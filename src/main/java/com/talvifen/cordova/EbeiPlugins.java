package com.talvifen.cordova;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import com.talvifen.admanage.NativeBannerClient;
import com.talvifen.admanage.NativeDetailsBannerClient;
import com.talvifen.admanage.NativeDetailsTopBannerClient;
import com.talvifen.admanage.adscope.AdScopeNativeDetailsClient;
import com.talvifen.admanage.adscope.AdScopeNativeTopClient;
import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppFileUtil;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.ui.customviews.TitleItem;
import com.talvifen.ui.customviews.dialog.DialogUtil;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ViewUtil;
import com.talvifen.util.permission.DialogHelper;
import com.talvifen.util.permission.PermissionUtils;
import com.talvifen.util.permission.client.XPermissionClient;
import com.talvifen.util.threadmanage.RxJavaRunMainCall;
import com.hjq.toast.ToastClient;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.utility.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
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
 * Cordova plugin whose actions are dispatched on the main thread through mHandler. Each message
 * carries a HandlerResult with the action name, its argument array and the caller's
 * CallbackContext.
 */
public class EbeiPlugins extends CordovaPlugin {
    private static final String TAG;

    private static final int REQUEST_PROJECT = 1;
    private static final int REQUEST_LIVE_DETECT = 2;

    private CordovaListener cordovaListener;
    /**
     * Holds the caller to answer later for takePhoto, scanQRCode, selectProject, onlyPhoto and
     * getPhotoData. Each new call to one of these overwrites it, so only the latest such caller is
     * kept.
     */
    private CallbackContext callbackContext;

    private NativeBannerClient nativeBannerClient;
    private NativeDetailsBannerClient nativeDetailsBannerClient;
    private NativeDetailsTopBannerClient nativeDetailsTopBannerClient;

    private AdScopeNativeTopClient adScopeNativeTopClient;
    private AdScopeNativeDetailsClient adScopeNativeDetailsClient;


    /**
     * Carries one action call from wherever it was received to the main-looper handler. All three
     * fields are read there without a null check, so a message needs all of them set.
     */
    class HandlerResult {
        private String action;
        private JSONArray data;
        private CallbackContext callbackContext;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public JSONArray getData() {
            return data;
        }

        public void setData(JSONArray data) {
            this.data = data;
        }

        public CallbackContext getCallbackContext() {
            return callbackContext;
        }

        public void setCallbackContext(CallbackContext callbackContext) {
            this.callbackContext = callbackContext;
        }
    }

    /**
     * Bound to the main looper, so every branch below, including dialogs and permission prompts,
     * runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // The reply rule is that branches falling out of the if-chain get `result` sent at the
        // bottom. Branches that `return` must reply themselves, from their own callbacks or later
        // through the stored field. An action matching no branch also falls through and gets a
        // plain OK.
        public void handleMessage(android.os.Message msg) {
            // The cast and the reads below sit outside the try. Every message posted here must
            // carry a HandlerResult, or the handler throws on the main thread.
            HandlerResult ret = (HandlerResult) msg.obj;
            final String action = ret.getAction();
            final JSONArray data = ret.getData();
            final CallbackContext callbackContext = ret.getCallbackContext();
            // The default reply. Only networkStatusFunc replaces it with a payload, and the catch
            // below replaces it with an ERROR.
            PluginResult result = new PluginResult(PluginResult.Status.OK);
            Log.i(String.format("handleMessage : action = %s, data = %s", action, data));
            // This log reads `data` before any null check. A message without data would fail here
            // rather than in the guarded block below.
            NetWorkLogUtil.logE(TAG, "action:  " + action + "   data:" + AppSetUtils.getGsonStr(data));

            // Logging only. A null `data` throws inside this try and is printed, so it cannot
            // change which branch runs.
            try {
                if (data.length() > 1) {
                    NetWorkLogUtil.logE(TAG, "param:  " + data.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Actions up to changeTaskNum's group are matched with equals, so case must match
                // exactly. From getPermissionPower onward equalsIgnoreCase is used.
                if ("showToast".equals(action)) {
                    showToast(data.getString(0));
                } else if ("setNavigationBarHidden".equals(action)) {
                    setNavigationBarHidden(data.getBoolean(0));
                } else if ("setNavigationRightButtons".equals(action)) {
                    setNavigationRightButtons(data.getString(0));
                } else if ("cleanNavigationRightButton".equals(action)) {
                    cleanNavigationRightButton();
                } else if ("setNavigationItemTitle".equals(action)) {
                    // The second argument is optional. It stays false when absent, when JSON null
                    // (which arrives as JSONObject.NULL, not null) or when not a Boolean. For
                    // example, ["Title", true] clears and ["Title", "yes"] does not.
                    boolean clear = false;
                    if (data.length() > 1) {
                        Object obj = data.get(1);
                        if (obj != null) {
                            try {
                                // Casting a non-Boolean throws ClassCastException, which the empty
                                // catch swallows. That keeps `clear` false instead of failing the
                                // whole action.
                                clear = (boolean) obj;
                            } catch (Exception e) {
                            }
                        }
                    }
                    setNavigationItemTitle(data.getString(0), clear);
                } else if ("setBackButtonHidden".equals(action)) {
                    setBackButtonHidden(data.getBoolean(0));
                } else if ("setBackButtonAction".equals(action)) {
                    setBackButtonAction(data.getString(0));
                } else if ("goBack".equals(action)) {
                    // The activity is finished, yet the branch still falls through, so the OK
                    // result is sent to the caller afterwards.
                    cordova.getActivity().finish();
                } else if ("settingView".equals(action)) {
                    // no native handling, only the default result is sent
                } else if ("getLocalUserInfo".equals(action)) {
                    getLocalUserInfo(callbackContext);
                } else if ("takePhoto".equals(action)) {
                    final Context context = cordova.getContext();
                    // The caller is kept in the field because this branch returns without
                    // replying. The picture is taken only after a later click.
                    EbeiPlugins.this.callbackContext = callbackContext;
                    String strParams = data.getString(0);
                    // The first argument must be a JSON object string. A non-JSON string throws
                    // here and is answered with ERROR by the outer catch.
                    final JSONObject params = new JSONObject(strParams);
                    final boolean isMultiPhoto = params.optBoolean("isMultiPhoto");
                    final boolean enabledcamera = params.optBoolean("enabledcamera");
                    final boolean enabledphoto = params.optBoolean("enabledphoto");
                    final boolean enabledother = params.optBoolean("enabledother");
                    final boolean isFrontCamera = params.optBoolean("isFrontCamera");
                    // Watermarking is on unless the caller sends isNeedWatermark=false explicitly.
                    final boolean isNeedWatermark = params.optBoolean("isNeedWatermark", true);//默认添加水印
                    // Absent gives 1. Present but not a number also gives 1, because optInt falls
                    // back to its default.
                    final int maximumSelectImageCount = params.has("maximumSelectImageCount") ? params.optInt("maximumSelectImageCount", 1) : 1;

                    // clamp mediatype to 1..7
                    int realMediaType;
                    // A non-numeric "mediatype" makes getInt throw, which turns into an ERROR
                    // reply. Absent means 7. The clamp below keeps it in 1..7, e.g. 0 becomes 1, 9
                    // becomes 7 and 3 stays 3.
                    int mediatype = params != null && params.has("mediatype") ? params.getInt("mediatype") : 7;
                    if (mediatype < 1) {
                        realMediaType = 1;
                    } else if (mediatype > 7) {
                        realMediaType = 7;
                    } else {
                        realMediaType = mediatype;
                    }

                    // Both lists are appended in the same order, so the dialog's `which` index
                    // picks the matching TitleItem. Add or remove entries in both lists together.
                    List<String> itemStrings = new ArrayList<>();
                    final List<TitleItem> titleItemList = new ArrayList<>();
                    if (enabledcamera) {
                        // Copied into a final local because realMediaType is assigned in several
                        // branches, so the listener below cannot capture it directly.
                        final int finalRealMediaType = realMediaType;
                        TitleItem titleItem = new TitleItem();
                        titleItem.setName("相机拍照");
                        titleItem.setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new RxJavaRunMainCall() {
                                    @Override
                                    public void finishTask() {
                                        // The gallery path uses maximumSelectImageCount, but the
                                        // camera path always asks for 1.
                                        takePhoto(finalRealMediaType, isFrontCamera, isNeedWatermark, 1);
                                    }
                                }.start();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        itemStrings.add(titleItem.getName());
                        titleItemList.add(titleItem);
                    }
                    if (enabledphoto) {
                        TitleItem titleItem = new TitleItem();
                        titleItem.setName("从相册中选择");
                        titleItem.setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pickImage(isNeedWatermark, maximumSelectImageCount);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        itemStrings.add(titleItem.getName());
                        titleItemList.add(titleItem);
                    }
                    if (enabledother) {
                        TitleItem titleItem = new TitleItem();
                        // Unlike the two hard-coded labels above, this label comes from resources.
                        titleItem.setName(context.getString(R.string.other_files));
                        titleItem.setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pickOthers();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        itemStrings.add(titleItem.getName());
                        titleItemList.add(titleItem);
                    }
                    // Two or three options show a chooser. Exactly one is run at once with no
                    // dialog. None enabled does nothing at all and, because of the return below,
                    // sends no reply.
                    if (itemStrings.size() > 1) {
                        DialogUtil.showListDialog(context, context.getString(R.string.options), itemStrings, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Options are invoked with a null View, which is also what the
                                    // tracking call inside receives. An exception from an option
                                    // is only printed, because this runs after the handler has
                                    // returned.
                                    titleItemList.get(which).getClickListener().onClick(null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });
                    } else if (itemStrings.size() == 1) {
                        titleItemList.get(0).getClickListener().onClick(null);
                    }
                    // No reply here. Only the field set above keeps the caller reachable once this
                    // branch returns.
                    return;
                } else if ("networkStatusFunc".equals(action)) {
                    // This replaces the default OK with a boolean payload, and it is sent by the
                    // shared send at the bottom.
                    result = new PluginResult(PluginResult.Status.OK, PublicFunctions.isNetworkAvailable(cordova.getContext()));
                } else if ("showTokenInvalidAlert".equals(action)) {
                    showTokenInvalidAlert();
                } else if ("showParamInvalidAlert".equals(action)) {
                    showParamInvalidAlert(data.getString(0));
                } else if ("payByApp".equals(action)) {
                    // This branch and the others that pass callbackContext and then return make
                    // the called method solely responsible for replying.
                    payByApp(data.getString(0), callbackContext);
                    return;
                } else if ("weatherView".equals(action)) {
                    weatherView(data.getString(0));
                } else if ("getFileBase64".equals(action)) {
                    getFileBase64(data.getString(0), callbackContext);
                    return;
                } else if ("previewFile".equals(action)) {

                    // This branch requests file permission, then runs initFileDirMain twice. Only
                    // if both passes report true is the file previewed. A false from either pass,
                    // or any non-granted status, replies ERROR.
                    new XPermissionClient(cordova.getActivity()).setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_file_title))
                            .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_file_content)).
                            setShowPermissionDialogTopTips(true).
                            getAppPermission(new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE}, new XPermissionClient.PermissionBack() {
                                @Override
                                public void back(XPermissionClient.PermissionStatus status, List<String>... datas) {

                                    // PermanentlyDenied is handled separately because the system
                                    // prompt will no longer appear. The user is sent to the app
                                    // settings instead. All other non-granted statuses get an
                                    // immediate ERROR.
                                    if (status == XPermissionClient.PermissionStatus.Granted) {
                                        AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
                                            @Override
                                            public void back(Boolean param) {

                                                if (param) {
                                                    AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
                                                        @Override
                                                        public void back(Boolean param) {

                                                            if (param) {
                                                                try {
                                                                    // `data` is readable here because it is a final
                                                                    // local captured by the callbacks. A missing first
                                                                    // argument throws JSONException, which is only
                                                                    // printed, and no reply is sent for it.
                                                                    previewFile(data.getString(0), callbackContext);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else {
                                                                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                                }
                                            }
                                        });
                                    } else if (status == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                        // The ERROR reply is sent only when the settings dialog
                                        // reports back. Until then the caller gets no answer.
                                        XPermissionClient.startAppPermissionSetDialog(
                                                "文件读写", QPIApplication.getApplication().getString(R.string.str_file_content)
                                                , cordova.getActivity(), new IPubBack.iBack() {
                                                    @Override
                                                    public void back() {
                                                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "请重新尝试"));
                                                    }
                                                });

                                    } else {

                                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                    }
                                }

                                @Override
                                public void pre() {
                                }
                            });
                    return;

                } else if ("previewImage".equals(action)) {

                    // Same permission, double-initFileDirMain and reply pattern as previewFile,
                    // ending in previewImage.
                    new XPermissionClient(cordova.getActivity()).setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_file_title))
                            .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_file_content)).
                            setShowPermissionDialogTopTips(true).
                            getAppPermission(new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE}, new XPermissionClient.PermissionBack() {
                                @Override
                                public void back(XPermissionClient.PermissionStatus status, List<String>... datas) {

                                    if (status == XPermissionClient.PermissionStatus.Granted) {
                                        AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
                                            @Override
                                            public void back(Boolean param) {

                                                if (param) {
                                                    AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
                                                        @Override
                                                        public void back(Boolean param) {

                                                            if (param) {
                                                                try {
                                                                    previewImage(data.getString(0), callbackContext);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else {
                                                                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                                }
                                            }
                                        });
                                    } else if (status == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                        XPermissionClient.startAppPermissionSetDialog(
                                                "文件读写", QPIApplication.getApplication().getString(R.string.str_file_content)
                                                , cordova.getActivity(), new IPubBack.iBack() {
                                                    @Override
                                                    public void back() {
                                                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "请重新尝试"));
                                                    }
                                                });

                                    } else {

                                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                    }
                                }

                                @Override
                                public void pre() {
                                }
                            });
                    return;

                } else if ("uploadFile".equals(action)) {

                    // Same permission, double-initFileDirMain and reply pattern as previewFile,
                    // ending in uploadFile.
                    new XPermissionClient(cordova.getActivity()).setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_file_title))
                            .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_file_content)).
                            setShowPermissionDialogTopTips(true).
                            getAppPermission(new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE}, new XPermissionClient.PermissionBack() {
                                @Override
                                public void back(XPermissionClient.PermissionStatus status, List<String>... datas) {

                                    if (status == XPermissionClient.PermissionStatus.Granted) {
                                        AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
                                            @Override
                                            public void back(Boolean param) {

                                                if (param) {
                                                    AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
                                                        @Override
                                                        public void back(Boolean param) {

                                                            if (param) {
                                                                try {
                                                                    uploadFile(data.getString(0), callbackContext);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else {
                                                                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                                }
                                            }
                                        });
                                    } else if (status == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                        XPermissionClient.startAppPermissionSetDialog(
                                                "文件读写", QPIApplication.getApplication().getString(R.string.str_file_content)
                                                , cordova.getActivity(), new IPubBack.iBack() {
                                                    @Override
                                                    public void back() {
                                                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "请重新尝试"));
                                                    }
                                                });

                                    } else {

                                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                    }
                                }

                                @Override
                                public void pre() {
                                }
                            });
                    return;
                } else if ("openDoorView".equals(action)) {
                    openDoorView();
                } else if ("visitorPassView".equals(action)) {
                    visitorPassView();
                } else if ("setCurrentProject".equals(action)) {
                    setCurrentProject(data.getString(0));
                } else if ("shareURLToWeixin".equals(action)) {
                    // Four string arguments are required, and getString throws for any that is
                    // missing. The branch then falls through, so the default OK is also sent after
                    // the call.
                    shareURLToWeixin(data.getString(0), data.getString(1), data.getString(2), data.getString(3), callbackContext);
                } else if ("outUrlView".equals(action)) {
                    outUrlView(data.getString(0));
                } else if ("scanQRCode".equals(action)) {
                    // The caller is kept in the field and no reply is sent here. The answer has to
                    // go through the stored context.
                    EbeiPlugins.this.callbackContext = callbackContext;
                    scanQRCode();
                    return;
                } else if ("onBackKeyDown".equals(action)) {
                    onBackKeyDown();
                } else if ("selectProject".equals(action)) {
                    EbeiPlugins.this.callbackContext = callbackContext;
                    // The project id is optional. With no arguments selectProject receives null
                    // instead of the call failing.
                    String id = null;
                    if (data != null && data.length() > 0) {
                        id = data.getString(0);
                    }
                    selectProject(id);
                    return;
                } else if ("openNativePage".equals(action)) {
                    // Both arguments are required. A short array throws and becomes an ERROR
                    // reply.
                    openNativePage(data.getString(0), data.getString(1));
                } else if ("openCordovaPage".equals(action)) {
                    openCordovaPage(data.getString(0));
                } else if ("postNotification".equals(action)) {
                    postNotification(data.getString(0), data.getString(1));
                } else if ("shareByApp".equals(action)) {
                    shareByApp(data.getString(0), data.getString(1), data.getString(2), callbackContext);
                    return;
                } else if ("getLocateAuthStatus".equals(action)) {

                    // Asks for fine location, but the granted path still goes through one
                    // initFileDirMain pass before answering. That pass failing replies ERROR even
                    // though location was granted.
                    new XPermissionClient(cordova.getActivity()).setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_location_title))
                            .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_location_content)).
                            setShowPermissionDialogTopTips(true).
                            getAppPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new XPermissionClient.PermissionBack() {
                                @Override
                                public void back(XPermissionClient.PermissionStatus status, List<String>... datas) {

                                    if (status == XPermissionClient.PermissionStatus.Granted) {
                                        AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
                                            @Override
                                            public void back(Boolean param) {

                                                if (param) {
                                                    getLocateAuthStatus(callbackContext);
                                                } else {
                                                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                                }

                                            }
                                        });
                                    } else if (status == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                        XPermissionClient.startAppPermissionSetDialog(
                                                "定位", QPIApplication.getApplication().getString(R.string.str_location_content)
                                                , cordova.getActivity(), new IPubBack.iBack() {
                                                    @Override
                                                    public void back() {
                                                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "请重新尝试"));
                                                    }
                                                });

                                    } else {

                                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                    }
                                }

                                @Override
                                public void pre() {
                                }
                            });
                    return;


                } else if ("getUserLocation".equals(action)) {

                    // Same location permission and single initFileDirMain pass as
                    // getLocateAuthStatus, ending in getUserLocation.
                    new XPermissionClient(cordova.getActivity()).setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_location_title))
                            .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_location_content)).
                            setShowPermissionDialogTopTips(true).
                            getAppPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new XPermissionClient.PermissionBack() {
                                @Override
                                public void back(XPermissionClient.PermissionStatus status, List<String>... datas) {

                                    if (status == XPermissionClient.PermissionStatus.Granted) {
                                        AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
                                            @Override
                                            public void back(Boolean param) {

                                                if (param) {
                                                    getUserLocation(callbackContext);
                                                } else {
                                                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                                }

                                            }
                                        });
                                    } else if (status == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                        XPermissionClient.startAppPermissionSetDialog(
                                                "定位", QPIApplication.getApplication().getString(R.string.str_location_content)
                                                , cordova.getActivity(), new IPubBack.iBack() {
                                                    @Override
                                                    public void back() {
                                                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "请重新尝试"));
                                                    }
                                                });

                                    } else {

                                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                    }
                                }

                                @Override
                                public void pre() {
                                }
                            });
                    return;
                } else if ("saveImageToAlbum".equals(action)) {
                    // After file permission and two initFileDirMain passes, a second request for
                    // the storage permission group is made through PermissionUtils. The image is
                    // saved only if that request is also granted.
                    new XPermissionClient(cordova.getActivity()).setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_file_title))
                            .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_file_content)).
                            setShowPermissionDialogTopTips(true).
                            getAppPermission(new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE}, new XPermissionClient.PermissionBack() {
                                @Override
                                public void back(XPermissionClient.PermissionStatus status, List<String>... datas) {

                                    if (status == XPermissionClient.PermissionStatus.Granted) {

                                        AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
                                            @Override
                                            public void back(Boolean param) {

                                                if (param) {
                                                    AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
                                                        @Override
                                                        public void back(Boolean param) {
                                                            if (param) {
                                                                PermissionUtils.permission("android.permission-group.STORAGE")
                                                                        .rationale(new PermissionUtils.OnRationaleListener() {
                                                                            @Override
                                                                            public void rationale(PermissionUtils shouldRequest, final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest1) {
                                                                                DialogHelper.showRationaleDialog(shouldRequest, shouldRequest1, new DialogInterface.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                                                                    }
                                                                                });
                                                                            }
                                                                        })
                                                                        .callback(new PermissionUtils.FullCallback() {
                                                                            @Override
                                                                            public void onGranted(List<String> permissionsGranted) {
                                                                                Log.d("onGranted:" + permissionsGranted.toString());
                                                                                // optString returns "" rather than throwing when the
                                                                                // first argument is missing, so saveImageToAlbum is
                                                                                // reached even then.
                                                                                saveImageToAlbum(data.optString(0), callbackContext);
                                                                            }

                                                                            @Override
                                                                            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                                                                Log.d("onDenied:permissionsDeniedForever = " + permissionsDeniedForever.toString() + ", permissionsDenied = " + permissionsDenied);
                                                                                ViewUtil.toastMsg(cordova.getContext(), R.string.ebei_operate_with_permission);
                                                                            }
                                                                        })
                                                                        .request();
                                                            } else {
                                                                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                                }
                                            }
                                        });
                                    } else if (status == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                        XPermissionClient.startAppPermissionSetDialog(
                                                "文件读写", QPIApplication.getApplication().getString(R.string.str_file_content)
                                                , cordova.getActivity(), new IPubBack.iBack() {
                                                    @Override
                                                    public void back() {
                                                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "请重新尝试"));
                                                    }
                                                });

                                    } else {
                                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                    }
                                }

                                @Override
                                public void pre() {
                                }
                            });
                    return;
                } else if ("getMediaFileAttributes".equals(action)) {
                    getMediaFileAttributes(data.getString(0), callbackContext);
                    return;
                } else if ("makePhoneCall".equals(action)) {
                    //手机拨打电话
                    makePhoneCall(data.getString(0), callbackContext);

                } else if ("sendMessage".equals(action)) {
                    //系统发送短信
                    sendMessageMe(data.getString(0), callbackContext);
                } else if ("getNetworkStatus".equals(action)) {
                    //获取网络模式
                    getNetworkStatus(callbackContext);
                    return;
                } else if ("getPhoneRomName".equals(action)) {
                    //获取手机品牌
                    getPhoneRomName(callbackContext);
                    return;

                } else if ("liveDetect".equals(action)) {
                    //活体检测
                    new XPermissionClient(cordova.getActivity()).setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_camera_Photo_title))
                            .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_camera_Photo_content)).
                            setShowPermissionDialogTopTips(true).
                            getAppPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE}, new XPermissionClient.PermissionBack() {
                                @Override
                                public void back(XPermissionClient.PermissionStatus status, List<String>... datas) {
                                    if (status == XPermissionClient.PermissionStatus.Granted) {
                                        AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
                                            @Override
                                            public void back(Boolean param) {

                                                if (param) {
                                                    liveDetect(callbackContext);
                                                } else {
                                                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                                }
                                            }
                                        });
                                    } else if (status == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                        XPermissionClient.startAppPermissionSetDialog(
                                                "相机和文件", QPIApplication.getApplication().getString(R.string.str_camera_Photo_content)
                                                , cordova.getActivity(), new IPubBack.iBack() {
                                                    @Override
                                                    public void back() {
                                                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "请重新尝试"));
                                                    }
                                                });

                                    } else {

                                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                    }
                                }

                                @Override
                                public void pre() {
                                }
                            });
                    return;


                } else if ("awakeScan".equals(action)) {
                    //唤起扫码功能
                    boolean isShowHint = false;
                    try {
                        isShowHint = data.getBoolean(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Final copy so the permission callback can capture it. `isShowHint` is
                    // reassigned inside the try and is not effectively final.
                    final boolean finalIsShowHint = isShowHint;

                    // Camera permission followed by one initFileDirMain pass. Both must succeed
                    // before the scan starts, and each failure replies ERROR.
                    new XPermissionClient(cordova.getActivity()).setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_camera_title))
                            .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_camera_content)).
                            setShowPermissionDialogTopTips(true).
                            getAppPermission(new String[]{Manifest.permission.CAMERA}, new XPermissionClient.PermissionBack() {
                                @Override
                                public void back(XPermissionClient.PermissionStatus status, List<String>... datas) {
                                    if (status == XPermissionClient.PermissionStatus.Granted) {
                                        AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
                                            @Override
                                            public void back(Boolean param) {

                                                if (param) {
                                                    xunjianQRcode(finalIsShowHint, callbackContext);
                                                } else {
                                                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                                }

                                            }
                                        });
                                    } else if (status == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                        XPermissionClient.startAppPermissionSetDialog(
                                                "相机", QPIApplication.getApplication().getString(R.string.str_camera_content)
                                                , cordova.getActivity(), new IPubBack.iBack() {
                                                    @Override
                                                    public void back() {
                                                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "请重新尝试"));
                                                    }
                                                });

                                    } else {

                                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                    }
                                }

                                @Override
                                public void pre() {
                                }
                            });
                    return;

                } else if ("carScan".equals(action)) {
                    //车辆识别
                    new XPermissionClient(cordova.getActivity()).setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_camera_title))
                            .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_camera_content)).
                            setShowPermissionDialogTopTips(true).
                            getAppPermission(new String[]{Manifest.permission.CAMERA}, new XPermissionClient.PermissionBack() {
                                @Override
                                public void back(XPermissionClient.PermissionStatus status, List<String>... datas) {
                                    if (status == XPermissionClient.PermissionStatus.Granted) {
                                        AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
                                            @Override
                                            public void back(Boolean param) {

                                                if (param) {
                                                    carScan(callbackContext);
                                                } else {
                                                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                                }

                                            }
                                        });
                                    } else if (status == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                        XPermissionClient.startAppPermissionSetDialog(
                                                "相机", QPIApplication.getApplication().getString(R.string.str_camera_content)
                                                , cordova.getActivity(), new IPubBack.iBack() {
                                                    @Override
                                                    public void back() {
                                                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "请重新尝试"));
                                                    }
                                                });

                                    } else {

                                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                    }
                                }

                                @Override
                                public void pre() {
                                }
                            });
                    return;


                } else if ("getSystemVersion".equals(action)) {
                    //获取手机系统版本
                    getSystemVersion(callbackContext);
                    return;
                } else if ("alipayAuthorization".equals(action)) {
                    //支付宝授权
                    alipayAuthorization(callbackContext);
                    return;

                } else if ("wxWeChatMiniProgram".equals(action)) {
                    //微信小程序
                    NetWorkLogUtil.logE("wxWeChatMiniProgram data", AppSetUtils.getGsonStr(data));
                    // The first argument is required. The whole array is logged before the call,
                    // so a missing argument still leaves a log line.
                    wxWeChatMiniProgram(data.getString(0), callbackContext);
                    return;

                } else if ("startRecording".equals(action)) {
                    //开始录制
                    String params = data.getString(0);
                    // "recordType" is read before permission is asked. A bad JSON string or a
                    // missing or non-numeric recordType is answered with ERROR without any prompt.
                    final JSONObject paramObject = new JSONObject(params);
                    int mediaType = paramObject.getInt("recordType");

                    // Audio and file permission are requested together. The recording starts only
                    // after one successful initFileDirMain pass.
                    new XPermissionClient(cordova.getActivity()).setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_record_title))
                            .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_record_content)).
                            setShowPermissionDialogTopTips(true).
                            getAppPermission(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE}, new XPermissionClient.PermissionBack() {
                                @Override
                                public void back(XPermissionClient.PermissionStatus status, List<String>... datas) {
                                    if (status == XPermissionClient.PermissionStatus.Granted) {
                                        AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
                                            @Override
                                            public void back(Boolean param) {
                                                if (param) {
                                                    // mediaType is captured directly because it is
                                                    // assigned once and is effectively final.
                                                    startRecord(mediaType, callbackContext);
                                                } else {
                                                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                                }
                                            }
                                        });
                                    } else if (status == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                        XPermissionClient.startAppPermissionSetDialog(
                                                "录音和文件", QPIApplication.getApplication().getString(R.string.str_record_content)
                                                , cordova.getActivity(), new IPubBack.iBack() {
                                                    @Override
                                                    public void back() {
                                                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "请重新尝试"));
                                                    }
                                                });

                                    } else {

                                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                    }
                                }

                                @Override
                                public void pre() {
                                }
                            });
                    return;


                } else if ("finishRecording".equals(action)) {
                    //结束录制
                    String type = data.getString(0);
                    // The type string from the first argument is passed through unchanged.
                    // Replying is left to stopRecord.
                    stopRecord(callbackContext, type);
                    return;
                } else if ("checkAliPayExist".equals(action)) {
                    //检测支付宝是否存在
                    checkAliPayExist(callbackContext);
                    return;
                } else if ("onlyPhoto".equals(action)) {
                    // Kept in the field like takePhoto, because no reply is sent here and the
                    // photo is taken after a click.
                    EbeiPlugins.this.callbackContext = callbackContext;

                    String strParams = data.getString(0);
                    final JSONObject params = new JSONObject(strParams);
                    // Same default as takePhoto: a watermark unless the caller turns it off
                    // explicitly.
                    final boolean isNeedWatermark = params.optBoolean("isNeedWatermark", true);//默认添加水印

                    final Context context = cordova.getContext();
                    final List<String> itemStrings = new ArrayList<>();
                    final List<TitleItem> titleItemList = new ArrayList<>();
                    TitleItem titleItem = new TitleItem();
                    titleItem.setName("相机拍照");
                    titleItem.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new RxJavaRunMainCall() {
                                @Override
                                public void finishTask() {
                                    // Passes media type 0, a value the takePhoto branch's 1..7
                                    // clamp never produces. The front camera is off and the count
                                    // is 1.
                                    takePhoto(0, false, isNeedWatermark, 1);
                                }
                            }.start();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    itemStrings.add(titleItem.getName());
                    titleItemList.add(titleItem);

                    // Unlike takePhoto, the single option is always shown in a list dialog rather
                    // than run directly. The user has to tap it.
                    DialogUtil.showListDialog(context, context.getString(R.string.options), itemStrings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // No try around this call, unlike the takePhoto chooser, so an
                            // exception from the option propagates out of the dialog click.
                            titleItemList.get(which).getClickListener().onClick(null);
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                    return;

                } else if ("getPhotoData".equals(action)) {
                    EbeiPlugins.this.callbackContext = callbackContext;

                    String strParams = data.getString(0);
                    // The first argument must be a JSON object string. Parsing failures reply
                    // ERROR before getPhotoData runs.
                    final JSONObject params = new JSONObject(strParams);
                    getPhotoData(params, callbackContext);
                    return;
                } else if ("faceLiveIn".equals(action)) {
                    //活体检测  第二种
                    new XPermissionClient(cordova.getActivity()).setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_camera_Photo_title))
                            .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_camera_Photo_content)).
                            setShowPermissionDialogTopTips(true).
                            getAppPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE}, new XPermissionClient.PermissionBack() {
                                @Override
                                public void back(XPermissionClient.PermissionStatus status, List<String>... datas) {
                                    if (status == XPermissionClient.PermissionStatus.Granted) {
                                        AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
                                            @Override
                                            public void back(Boolean param) {

                                                if (param) {
                                                    faceLiveIn(callbackContext);
                                                } else {
                                                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                                }
                                            }
                                        });
                                    } else if (status == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                        XPermissionClient.startAppPermissionSetDialog(
                                                "相机和文件", QPIApplication.getApplication().getString(R.string.str_camera_Photo_content)
                                                , cordova.getActivity(), new IPubBack.iBack() {
                                                    @Override
                                                    public void back() {
                                                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "请重新尝试"));
                                                    }
                                                });

                                    } else {

                                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                    }
                                }

                                @Override
                                public void pre() {
                                }
                            });
                    return;
                } else if ("getFaceInfo".equals(action)) {
                    //获取人脸信息
                    new XPermissionClient(cordova.getActivity()).setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_camera_Photo_title))
                            .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_camera_Photo_content)).
                            setShowPermissionDialogTopTips(true).
                            getAppPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE}, new XPermissionClient.PermissionBack() {
                                @Override
                                public void back(XPermissionClient.PermissionStatus status, List<String>... datas) {
                                    if (status == XPermissionClient.PermissionStatus.Granted) {
                                        AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
                                            @Override
                                            public void back(Boolean param) {

                                                if (param) {
                                                    getFaceInfo(callbackContext);
                                                } else {
                                                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                                }
                                            }
                                        });
                                    } else if (status == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                        XPermissionClient.startAppPermissionSetDialog(
                                                "相机和文件", QPIApplication.getApplication().getString(R.string.str_camera_Photo_content)
                                                , cordova.getActivity(), new IPubBack.iBack() {
                                                    @Override
                                                    public void back() {
                                                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "请重新尝试"));
                                                    }
                                                });

                                    } else {

                                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                    }
                                }

                                @Override
                                public void pre() {
                                }
                            });
                    return;

                } else if ("shareDDing".equals(action)) {
                    //钉钉分享
                    shareDDing(data.getString(0), callbackContext);
                    return;
                } else if ("playMusicCommand".equals(action)) {
                    //播放图鉴音乐
                    playMusic(data.getString(0));
                    return;
                } else if ("loginOutCommand".equals(action)) {
                    //退出登录
                    loginOut(data, callbackContext);
                    return;
                } else if ("showAdvertisingBounced".equals(action)) {
                    //广告弹出
                    showAdvertisingBounced(data.getString(0), callbackContext);
                    return;
                } else if ("closeAdvertisingBounced".equals(action)) {
                    //关闭广告弹层
                    closeAdvertisingBounced(callbackContext);
                    return;
                } else if ("checkAppPermission".equals(action)) {
                    //检测权限是否存在
                    checkAppPermission(data.getString(0), callbackContext);
                    return;
                } else if ("getH5AppIdInfo".equals(action)) {
                    getH5AppIdInfo(data.getString(0), callbackContext);
                    return;
                } else if ("checkH5AppIdInfo".equals(action)) {
                    checkH5AppIdInfo(data.getString(0), callbackContext);
                    return;
                } else if ("h5UpdateTips".equals(action)) {
                    h5UpdateTips(callbackContext);
                    return;
                } else if ("showMusicFlowPopup".equals(action)) {
                    showMusicFlowPopup(data.getString(0), data.getString(1), callbackContext);
                    return;
                } else if ("closeMusicFlowPopup".equals(action)) {
                    closeMusicFlowPopup(callbackContext);
                    return;
                } else if ("alipayAuthorizationSMallApp".equals(action)) {
                    alipayAuthorizationSMallpp(data.getString(0), callbackContext);
                    return;
                } else if ("alipayAuthorizationSMallApp".equals(action)) {
                    alipayAuthorizationSMallpp(data.getString(0), callbackContext);
                    return;
                } else if ("getPermissionPower".equalsIgnoreCase(action)) {
                    getPermissionPower(data.getString(0), callbackContext);
                    return;
                } else if ("immerseStatusBarView".equalsIgnoreCase(action)) {
                    changeStateBarToView(data.getString(0), callbackContext);
                    return;
                } else if ("immerseStatusBarColor".equalsIgnoreCase(action)) {
                    changeStateBarToColor(data.getString(0), callbackContext);
                    return;
                } else if ("webRequestAd".equalsIgnoreCase(action)) {
                    //北梓相关的广告
                    webRequestad(data.getString(0), callbackContext);
                    return;
                } else if ("pageShowBeiZiAd".equalsIgnoreCase(action)) {
                    //北梓相关的广告是否要展示
                    pageShowbeiziad(data.getString(0), callbackContext);
                    return;
                } else if ("webDetailsRequestad".equalsIgnoreCase(action)) {
                    webDetailsRequestad(data.getString(0), callbackContext);
                    return;
                } else if ("detailsShowbeiziad".equalsIgnoreCase(action)) {
                    detailsShowbeiziad(data.getString(0), callbackContext);
                    return;
                } else if ("takeCameraPhoto".equalsIgnoreCase(action)) {
                    takeCameraPhoto(data.getString(0), callbackContext);
                    return;
                } else if ("previewVideoAndImageFile".equalsIgnoreCase(action)) {
                    previewVideoAndImageFile(data.getString(0), callbackContext);
                    return;
                } else if ("lJTablePopup".equalsIgnoreCase(action)) {
                    lJTablePopup(data.getString(0), callbackContext);
                    return;
                } else if ("shareWWKLink".equalsIgnoreCase(action)) {
                    shareWWKLink(data.getString(0), callbackContext);
                    return;
                } else if ("takeWaterPhoto".equalsIgnoreCase(action)) {
                    //水印相机
                    new XPermissionClient(cordova.getActivity()).setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_camera_title))
                            .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_camera_content)).
                            setShowPermissionDialogTopTips(true).
                            getAppPermission(new String[]{Manifest.permission.CAMERA}, new XPermissionClient.PermissionBack() {
                                @Override
                                public void back(XPermissionClient.PermissionStatus status, List<String>... datas) {

                                    // A granted status goes straight to the camera. Statuses other
                                    // than Granted and PermanentlyDenied do nothing and send no
                                    // reply.
                                    if (status == XPermissionClient.PermissionStatus.Granted) {
                                        takeWaterPhoto(callbackContext);
                                    } else if (status == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                        XPermissionClient.startAppPermissionSetDialog(
                                                "相机", QPIApplication.getApplication().getString(R.string.str_camera_content)
                                                , cordova.getActivity(), new IPubBack.iBack() {
                                                    @Override
                                                    public void back() {

                                                        // On this path the user gets a toast and the
                                                        // JavaScript caller gets no ERROR reply, unlike the
                                                        // other permission branches.
                                                        ToastClient.getClient().show("请重新尝试");
                                                    }
                                                });

                                    }
                                }

                                @Override
                                public void pre() {
                                }
                            });
                    return;
                } else if ("changeTaskNum".equalsIgnoreCase(action)) {
                    changeTaskNum(data.getString(0), callbackContext);
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // getMessage can be null, for example for a NullPointerException, in which case
                // the ERROR reply carries no text.
                String errMsg = e.getMessage();
                result = new PluginResult(PluginResult.Status.ERROR, errMsg);
            }
            // Reached only by branches that did not return. It sends the default OK, the
            // networkStatusFunc payload or the ERROR set by the catch. Adding a `return` to a
            // branch removes its reply from here.
            callbackContext.sendPluginResult(result);
        }

    };
}
