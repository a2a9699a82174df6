/*
 * Cordova plugin that serves a large set of named actions from the H5 pages inside the app:
 * navigation bar control, photo and file pickers, previews, uploads, payment, sharing, scanning,
 * face capture, recording, location, ads and status bar styling. For any non-empty action, execute
 * does none of the work itself; it wraps the action, the arguments and the callback in a
 * HandlerResult and posts it to a main-looper Handler, whose handleMessage dispatches on the
 * action string. Actions that finish at once fall through to one sendPluginResult at the end of
 * handleMessage, while asynchronous ones return early and reply later from permission, picker,
 * network or broadcast callbacks. The callbackContext field keeps the context of the last
 * takePhoto, onlyPhoto, getPhotoData, scanQRCode or selectProject request, because startCamera,
 * startPhoto, pickImage, pickOthers, shareByWechat and onActivityResult reply through that field
 * rather than through a passed-in context.
 */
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
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.talvifen.admanage.AdDrawTimesClient;
import com.talvifen.client.PhotoDealClient;
import com.talvifen.client.photos.ByPhotoDealClient;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.dialog.DialogActionSheet;
import com.talvifen.dialog.DialogTableCommon;
import com.talvifen.dialog.bean.TableCommonBean;
import com.talvifen.dialog.LoadingDialog;
import com.talvifen.ui.WaterResultActivity;
import com.talvifen.ui.main.HomeMainActivity;
import com.talvifen.util.SystemUtils;
import com.talvifen.view.water.WaterClient;
import com.galtevik.scan.QRClient;
import com.wx.WeiXinClient;
import android.graphics.Color;
import android.net.Uri;
import com.talvifen.application.AppPermissionChangeListenUtils;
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
import com.talvifen.util.ToastUtils;
import com.talvifen.util.ali.AliPayGetAuthClient;
import com.talvifen.util.permission.XCheckPermissionUtils;
import com.google.gson.reflect.TypeToken;
import com.leaf.library.StatusBarUtil;
import com.network.retrofit.net.callback.ErrorCallBack;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import androidx.core.content.ContextCompat;
import com.talvifen.client.FaceClient;
import com.talvifen.data.bean.ShareDDingModel;
import com.talvifen.data.bean.WXMiniDataModel;
import com.talvifen.data.model.RecordInfoModel;
import com.talvifen.dialog.DialogRecord;
import com.talvifen.faceplatform.FaceCropBean;
import com.talvifen.faceplatform.FaceCropClient;
import com.talvifen.net.bean.FaceResultBean;
import com.talvifen.util.AudioUtils;
import com.talvifen.util.BitmapUtil;
import com.talvifen.util.ImageUtil;
import com.talvifen.util.WeiXinUtil;
import com.google.gson.JsonSyntaxException;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import org.apache.cordova.CordovaFragment;
import android.os.Bundle;
import com.talvifen.beans.PackageInfoBean;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.problem.BIProblemDetailActivity;
import com.talvifen.building.inspection.problem.BIProblemServiceSuperviseActivity;
import com.talvifen.building.inspection.problem.BIProblemWarningActivity;
import com.talvifen.building.inspection.task.BIDailyPaperActivity;
import com.talvifen.building.inspection.task.BITaskOverviewTypeActivity;
import com.talvifen.model.QPIPosition;
import com.talvifen.ui.QPIProjectSelectionTwoActivity;
import com.talvifen.util.BaseUtils;
import com.talvifen.util.FileUtils;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.StringUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.selnedor.ui.homepage.UserManageActivity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import com.alipay.sdk.app.PayTask;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.pay.PayResult;
import com.talvifen.pay.UPPayUtil;
import com.talvifen.util.WechatShareManager;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import java.io.File;
import java.io.IOException;
import com.talvifen.client.photos.UploadFilesClient;
import com.talvifen.view.water.WaterUtils;
import android.app.ProgressDialog;
import androidx.core.content.FileProvider;
import com.talvifen.beans.PhotoPreviewBean;
import com.talvifen.building.inspection.util.attachment.DowloadListener;
import com.talvifen.building.inspection.util.attachment.DownloadFileByUUIDByPhoto;
import com.talvifen.model.DataHolder;
import com.talvifen.ui.OnFinishListener;
import java.util.Arrays;
import android.provider.MediaStore;
import com.talvifen.baidu.BaiduClient;
import com.talvifen.util.RomUtils;
import com.talvifen.util.ZXingQRCodeUtil;
import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.talvifen.model.Project;
import com.talvifen.util.CarScanOcrUtil;
import com.talvifen.util.QRCodeH5ResultTodo;

/**
 * Extends CordovaPlugin, so Cordova routes exec calls from JavaScript into execute and supplies
 * the cordova and webView fields used throughout; every method here reaches the activity, context
 * and web view only through those inherited fields.
 */
public class EbeiPlugins extends CordovaPlugin {
    private static final String TAG = "EbeiPlugins";

    /**
     * Request code given to cordova.startActivityForResult by selectProject; onActivityResult
     * matches it and turns the returned Project extra into a JSON object with projectId,
     * projectName, projectAreaId and projectAreaName for the page.
     */
    private static final int REQUEST_PROJECT = 1;
    /**
     * Request code matched in onActivityResult to read a captured image path from IntentUtils; an
     * OK result with a path replies that path as a plain string, otherwise the error message from
     * the intent.
     */
    private static final int REQUEST_LIVE_DETECT = 2;

    /**
     * Set in execute only when the hosting CordovaFragment implements CordovaListener. The
     * navigation-bar, back-key, token-alert and parameter-alert actions call it without a null
     * check, so on any other host they throw a NullPointerException, which handleMessage turns
     * into an ERROR result carrying the exception message.
     */
    private CordovaListener cordovaListener;
    /**
     * Shared reply channel for flows whose callbacks take no context parameter. handleMessage
     * assigns it for takePhoto, onlyPhoto, getPhotoData, scanQRCode and selectProject before
     * starting them; every new assignment replaces the previous caller, so replies from any
     * still-running earlier flow of these kinds go to the newest caller instead.
     */
    private CallbackContext callbackContext;

    private NativeBannerClient nativeBannerClient;
    private NativeDetailsBannerClient nativeDetailsBannerClient;
    private NativeDetailsTopBannerClient nativeDetailsTopBannerClient;

    /**
     * Created on first use by getAdScopeNativeTopClient and then kept, so the preload started by
     * webRequestAd and the later show or destroy from pageShowBeiZiAd act on the same client
     * instance.
     */
    private AdScopeNativeTopClient adScopeNativeTopClient;
    /**
     * Counterpart of the top client for detail pages, created lazily by
     * getAdScopeNativeDetailsClient so webDetailsRequestad's preload and detailsShowbeiziad's show
     * or destroy share one instance.
     */
    private AdScopeNativeDetailsClient adScopeNativeDetailsClient;


    /**
     * Bound to the main looper, so every action body runs on the UI thread whatever thread Cordova
     * called execute on; this matters because most branches show dialogs, start activities, read
     * the activity or change the web view's layout.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            // execute always stores a HandlerResult in obj before sending, so the cast holds for
            // every message this handler receives; msg.what is never examined.
            HandlerResult ret = (HandlerResult) msg.obj;
            final String action = ret.getAction();
            final JSONArray data = ret.getData();
            // This local shadows the callbackContext field; branches that need a reply channel for
            // later callbacks without a context parameter copy it into the field explicitly with
            // EbeiPlugins.this.
            final CallbackContext callbackContext = ret.getCallbackContext();
            // Default reply. Branches that neither return nor replace it end with this bare OK at
            // the bottom of the method, even when the work they started, such as dialing, opening
            // the SMS screen or a native page, is still under way or was skipped.
            PluginResult result = new PluginResult(PluginResult.Status.OK);
            Log.i(String.format("handleMessage : action = %s, data = %s", action, data));
            NetWorkLogUtil.logE(TAG, "action:  " + action + "   data:" + AppSetUtils.getGsonStr(data));

            try {
                // The extra log line appears only for calls with two or more arguments, such as
                // shareURLToWeixin's four strings; a failure while logging is caught and printed
                // so it cannot stop the action.
                if (data.length() > 1) {
                    NetWorkLogUtil.logE(TAG, "param:  " + data.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // One try covers every branch. A JSONException from a missing argument, for example
            // data.getString(0) on an empty array, or any runtime exception thrown before a branch
            // returns, replaces result with ERROR carrying the exception message, which is then
            // sent at the bottom even for branches that would normally reply later.
            try {
                if ("showToast".equals(action)) {
                    showToast(data.getString(0));
                } else if ("setNavigationBarHidden".equals(action)) {
                    setNavigationBarHidden(data.getBoolean(0));
                } else if ("setNavigationRightButtons".equals(action)) {
                    setNavigationRightButtons(data.getString(0));
                } else if ("cleanNavigationRightButton".equals(action)) {
                    cleanNavigationRightButton();
                } else if ("setNavigationItemTitle".equals(action)) {
                    // The optional second argument counts only if it is a real boolean: ["Title",
                    // true] gives clear true, while ["Title", "yes"] fails the cast, the exception
                    // is swallowed, and clear stays false. A single-element array also leaves it
                    // false.
                    boolean clear = false;
                    if (data.length() > 1) {
                        Object obj = data.get(1);
                        if (obj != null) {
                            try {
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
                    // Finishes the whole host activity rather than stepping back in web history;
                    // the default OK is still sent to the page afterwards through the bottom of
                    // the method.
                    cordova.getActivity().finish();
                } else if ("settingView".equals(action)) {
                    // no native handling, only the default result is sent
                } else if ("getLocalUserInfo".equals(action)) {
                    // getLocalUserInfo sends its own result but does not return here, so the
                    // bottom of the method sends the default OK as well; Cordova delivers only the
                    // first result on a callback context that was not marked keepCallback.
                    getLocalUserInfo(callbackContext);
                } else if ("takePhoto".equals(action)) {
                    // Builds a list of up to three source options, camera, album and other files,
                    // from the enabled flags, each item carrying its own click action, and then
                    // shows a chooser only when the caller has a real choice to make.
                    final Context context = cordova.getContext();
                    EbeiPlugins.this.callbackContext = callbackContext;
                    String strParams = data.getString(0);
                    final JSONObject params = new JSONObject(strParams);
                    final boolean isMultiPhoto = params.optBoolean("isMultiPhoto");
                    final boolean enabledcamera = params.optBoolean("enabledcamera");
                    final boolean enabledphoto = params.optBoolean("enabledphoto");
                    final boolean enabledother = params.optBoolean("enabledother");
                    final boolean isFrontCamera = params.optBoolean("isFrontCamera");
                    final boolean isNeedWatermark = params.optBoolean("isNeedWatermark", true);//默认添加水印
                    // A missing key gives 1, and optInt also falls back to 1 when the value cannot
                    // be read as a number: {"maximumSelectImageCount": 5} gives 5, an empty object
                    // gives 1. The count is passed on to the album picker only.
                    final int maximumSelectImageCount = params.has("maximumSelectImageCount") ? params.optInt("maximumSelectImageCount", 1) : 1;

                    // clamp mediatype to 1..7
                    int realMediaType;
                    // params was just constructed, so the null test always passes; a missing key
                    // defaults to 7, the top of the allowed range, while a present value that is
                    // not a number makes getInt throw and the handler reply ERROR.
                    int mediatype = params != null && params.has("mediatype") ? params.getInt("mediatype") : 7;
                    // Worked cases for the clamp: mediatype 0 becomes 1, 12 becomes 7, and 4 stays
                    // 4. The clamped value is what the camera option hands to takePhoto when
                    // tapped.
                    if (mediatype < 1) {
                        realMediaType = 1;
                    } else if (mediatype > 7) {
                        realMediaType = 7;
                    } else {
                        realMediaType = mediatype;
                    }

                    // itemStrings holds the visible labels and titleItemList the matching actions;
                    // both are filled in the same order, which is what lets the dialog's tapped
                    // index select the right action below.
                    List<String> itemStrings = new ArrayList<>();
                    final List<TitleItem> titleItemList = new ArrayList<>();
                    if (enabledcamera) {
                        // Copied into a final local because the anonymous click listener can
                        // capture only effectively final values, and realMediaType is assigned in
                        // several branches above.
                        final int finalRealMediaType = realMediaType;
                        TitleItem titleItem = new TitleItem();
                        titleItem.setName("相机拍照");
                        titleItem.setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new RxJavaRunMainCall() {
                                    @Override
                                    public void finishTask() {
                                        takePhoto(finalRealMediaType, isFrontCamera, isNeedWatermark, 1);
                                    }
                                }.start();
                                // Analytics hook for the click; it receives the view, which is
                                // null whenever the chooser dialog or the single-option path below
                                // calls onClick directly.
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
                                // The album option goes through pickImage, which first checks the
                                // app's file directory and then replies through the
                                // callbackContext field assigned at the top of this branch.
                                pickImage(isNeedWatermark, maximumSelectImageCount);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        itemStrings.add(titleItem.getName());
                        titleItemList.add(titleItem);
                    }
                    if (enabledother) {
                        TitleItem titleItem = new TitleItem();
                        titleItem.setName(context.getString(R.string.other_files));
                        titleItem.setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // pickOthers asks for file access and launches the system document
                                // picker; the chosen file arrives later in onActivityResult under
                                // request code 272 and is answered through the callbackContext
                                // field.
                                pickOthers();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        itemStrings.add(titleItem.getName());
                        titleItemList.add(titleItem);
                    }
                    // Two or three options show a list dialog whose tapped index selects from
                    // titleItemList. A single option runs at once with no dialog. With no option
                    // enabled nothing is shown and nothing is replied from here, because the
                    // branch returns.
                    if (itemStrings.size() > 1) {
                        DialogUtil.showListDialog(context, context.getString(R.string.options), itemStrings, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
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
                    // Returning skips the shared reply at the bottom; the photo flow answers later
                    // through the callbackContext field, or not at all if the user backs out of
                    // the chooser.
                    return;
                } else if ("networkStatusFunc".equals(action)) {
                    // Replaces the default with a result carrying the boolean from
                    // PublicFunctions.isNetworkAvailable, so the page receives true or false
                    // rather than a bare OK.
                    result = new PluginResult(PluginResult.Status.OK, PublicFunctions.isNetworkAvailable(cordova.getContext()));
                } else if ("showTokenInvalidAlert".equals(action)) {
                    showTokenInvalidAlert();
                } else if ("showParamInvalidAlert".equals(action)) {
                    showParamInvalidAlert(data.getString(0));
                } else if ("payByApp".equals(action)) {
                    // payByApp registers its own pay-result receivers or background task and
                    // replies from there, so the shared reply is skipped.
                    payByApp(data.getString(0), callbackContext);
                    return;
                } else if ("weatherView".equals(action)) {
                    weatherView(data.getString(0));
                } else if ("getFileBase64".equals(action)) {
                    // getFileBase64 encodes in a background RxJavaCall and replies in its
                    // finishTask, so the shared reply must not be sent here.
                    getFileBase64(data.getString(0), callbackContext);
                    return;
                } else if ("previewFile".equals(action)) {

                    // File access is requested first. Once granted, AppFileUtil.initFileDirMain is
                    // awaited twice in a row and previewFile runs only if both calls report true.
                    // A permanent denial opens the app-settings dialog, whose callback replies a
                    // retry error; any other status, or a false directory result, replies a
                    // cannot-start error.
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
                                                                    // The argument is read again inside the callback; a
                                                                    // JSONException here is only printed, and in that
                                                                    // case no reply reaches the page.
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

                    // Same permission and double directory check as previewFile, ending in
                    // previewImage, which downloads the image into the app file directory and then
                    // opens it.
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

                    // Same permission and double directory check as previewFile; uploadFile then
                    // sends the file description in the background and replies with the file id
                    // and its web path.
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
                    // Four positional strings: scene type, title, description and link. Fewer than
                    // four makes getString throw, and the handler replies ERROR instead of
                    // sharing.
                    shareURLToWeixin(data.getString(0), data.getString(1), data.getString(2), data.getString(3), callbackContext);
                } else if ("outUrlView".equals(action)) {
                    outUrlView(data.getString(0));
                } else if ("scanQRCode".equals(action)) {
                    // Stored for scanQRCode, whose permission and scan callbacks reply through the
                    // field rather than a passed context.
                    EbeiPlugins.this.callbackContext = callbackContext;
                    scanQRCode();
                    return;
                } else if ("onBackKeyDown".equals(action)) {
                    onBackKeyDown();
                } else if ("selectProject".equals(action)) {
                    EbeiPlugins.this.callbackContext = callbackContext;
                    // The position id is optional: an empty argument array leaves it null, and
                    // selectProject passes it on unchanged as the positionId extra of the project
                    // picker.
                    String id = null;
                    if (data != null && data.length() > 0) {
                        id = data.getString(0);
                    }
                    selectProject(id);
                    return;
                } else if ("openNativePage".equals(action)) {
                    // Page name plus a JSON parameter string; openNativePage ignores page names it
                    // does not know, and the default OK is still sent at the bottom.
                    openNativePage(data.getString(0), data.getString(1));
                } else if ("openCordovaPage".equals(action)) {
                    openCordovaPage(data.getString(0));
                } else if ("postNotification".equals(action)) {
                    postNotification(data.getString(0), data.getString(1));
                } else if ("shareByApp".equals(action)) {
                    // shareByApp replies itself, either synchronously for invalid content or later
                    // from the share listener or image download, so the shared reply is skipped.
                    shareByApp(data.getString(0), data.getString(1), data.getString(2), callbackContext);
                    return;
                } else if ("getLocateAuthStatus".equals(action)) {

                    // Fine-location permission through XPermissionClient, then one initFileDirMain
                    // check, then getLocateAuthStatus, which asks for the same permission again
                    // through PermissionUtils and replies with the outcome.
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

                    // Same gates as getLocateAuthStatus; getUserLocation additionally requires
                    // system location to be switched on and replies with the first location fix as
                    // latitude and longitude.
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
                    // Three gates in a row: XPermissionClient file access, two initFileDirMain
                    // checks, then PermissionUtils for the storage permission group. Only
                    // onGranted saves the image; onDenied shows a toast and sends no reply.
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
                                                                // This request uses a permission group name string
                                                                // rather than a Manifest constant; the rationale
                                                                // dialog only records analytics for the button
                                                                // pressed.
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
                                                                                // optString gives an empty string rather than
                                                                                // throwing when no argument was passed, so this call
                                                                                // is reached even with an empty argument array.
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
                    // getMediaFileAttributes computes duration and thumbnail in a background
                    // RxJavaCall and replies in its finishTask.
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
                    // getNetworkStatus replies itself, so the shared reply is skipped;
                    // makePhoneCall and sendMessage just above have no return and receive the
                    // default OK immediately after starting.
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
                                    // Camera and file access were requested together, and only
                                    // Granted goes on; a single initFileDirMain check then
                                    // precedes the face capture in liveDetect.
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
                        // A missing or non-boolean first argument is caught and leaves the hint
                        // flag false, so awakeScan works when called with no arguments.
                        isShowHint = data.getBoolean(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Final copy so the nested permission and directory callbacks can capture the
                    // flag.
                    final boolean finalIsShowHint = isShowHint;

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
                                                    // xunjianQRcode starts the scanner; depending on the
                                                    // scanned value it may open a page itself, let
                                                    // QRCodeH5ResultTodo reply, or reply the raw text.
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
                                    // Camera-only gate followed by one initFileDirMain check;
                                    // carScan then replies the recognised value wrapped in a small
                                    // JSON string.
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
                    // Logged before parsing, so the raw argument is recorded even when
                    // wxWeChatMiniProgram cannot turn it into a model.
                    wxWeChatMiniProgram(data.getString(0), callbackContext);
                    return;

                } else if ("startRecording".equals(action)) {
                    //开始录制
                    String params = data.getString(0);
                    final JSONObject paramObject = new JSONObject(params);
                    // recordType is required: a missing key throws here, before any permission
                    // prompt appears, and the handler replies ERROR with the exception message.
                    int mediaType = paramObject.getInt("recordType");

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
                                                    // startRecord accepts only type 3; for it the
                                                    // recorder callback later replies OK with the
                                                    // recording path, which finishRecording turns into
                                                    // an attachment.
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
                    // The first argument is handed to stopRecord, which parses it as JSON that may
                    // name an already recorded file to use instead of the recorder's own output.
                    stopRecord(callbackContext, type);
                    return;
                } else if ("checkAliPayExist".equals(action)) {
                    //检测支付宝是否存在
                    checkAliPayExist(callbackContext);
                    return;
                } else if ("onlyPhoto".equals(action)) {
                    // onlyPhoto offers just the camera; it shares the callbackContext field with
                    // startCamera, which replies there once the photo is ready.
                    EbeiPlugins.this.callbackContext = callbackContext;

                    String strParams = data.getString(0);
                    final JSONObject params = new JSONObject(strParams);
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
                                    // Media type 0 and the rear camera are fixed here, so only the
                                    // watermark flag comes from the caller; the permission check
                                    // runs inside takePhoto.
                                    takePhoto(0, false, isNeedWatermark, 1);
                                }
                            }.start();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    itemStrings.add(titleItem.getName());
                    titleItemList.add(titleItem);

                    // A one-item list dialog is still shown, unlike the takePhoto branch, which
                    // starts a single enabled option at once.
                    DialogUtil.showListDialog(context, context.getString(R.string.options), itemStrings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            titleItemList.get(which).getClickListener().onClick(null);
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                    return;

                } else if ("getPhotoData".equals(action)) {
                    // Stored in the field as well, although getPhotoData replies through the
                    // context passed to it.
                    EbeiPlugins.this.callbackContext = callbackContext;

                    String strParams = data.getString(0);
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
                                    // Only Granted continues; faceLiveIn then checks the same two
                                    // permissions again through XCheckPermissionUtils before the
                                    // face capture opens.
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
                                    // Same gate as faceLiveIn; getFaceInfo checks permissions once
                                    // more and then runs the face recognition flow, replying with
                                    // the image and recognition data.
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
                    // The argument is an H5 app id; getH5AppIdInfo replies with the version record
                    // stored locally for it.
                    getH5AppIdInfo(data.getString(0), callbackContext);
                    return;
                } else if ("checkH5AppIdInfo".equals(action)) {
                    checkH5AppIdInfo(data.getString(0), callbackContext);
                    return;
                } else if ("h5UpdateTips".equals(action)) {
                    h5UpdateTips(callbackContext);
                    return;
                } else if ("showMusicFlowPopup".equals(action)) {
                    // Two JSON strings: the current item and the full play list.
                    // showMusicFlowPopup finds the current item in the list by URL to pick the
                    // starting position.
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
                    // The status-bar actions below reply nothing on success; only an exception,
                    // such as an unparsable color, makes the handler send ERROR.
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
                    // takeCameraPhoto replies through the context passed here rather than through
                    // the shared field, so it does not disturb other photo flows.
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

                                    // Camera permission only, with no initFileDirMain check. A
                                    // permanent denial shows a retry toast; neither this callback
                                    // nor takeWaterPhoto replies to the caller on any path.
                                    if (status == XPermissionClient.PermissionStatus.Granted) {
                                        takeWaterPhoto(callbackContext);
                                    } else if (status == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                        XPermissionClient.startAppPermissionSetDialog(
                                                "相机", QPIApplication.getApplication().getString(R.string.str_camera_content)
                                                , cordova.getActivity(), new IPubBack.iBack() {
                                                    @Override
                                                    public void back() {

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
                    // changeTaskNum never replies, and the branch returns, so the page receives no
                    // result for this action.
                    changeTaskNum(data.getString(0), callbackContext);
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
                String errMsg = e.getMessage();
                result = new PluginResult(PluginResult.Status.ERROR, errMsg);
            }
            // Reached only by branches that did not return, or after an exception in any branch;
            // the reply is the default OK, a branch-specific result, or the ERROR built in the
            // catch.
            callbackContext.sendPluginResult(result);
        }

    };


    /**
     * Parses a decimal count and posts it to HomeMainActivity.homeMainTaskNum: "12" posts 12,
     * while "3a" or an empty string raises NumberFormatException, which is only printed. No reply
     * is sent to the caller in either case.
     */
    public void changeTaskNum(String content, CallbackContext h5BridgeContext) {
        try {
            int taskNum = Integer.valueOf(content);
            NetWorkLogUtil.logE(TAG, "changeTaskNum：Num=" + taskNum);
            HomeMainActivity.homeMainTaskNum.postValue(taskNum);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param h5BridgeContext
     * 拍照水印
     */
    public void takeWaterPhoto(CallbackContext h5BridgeContext){
        // Configures QRClient for a camera-type session whose album button picks one photo through
        // PhotoDealClient; both a picked photo and a taken one end at the same photo-result
        // callback, which opens WaterResultActivity with that path.
        Activity activity = cordova.getActivity();
        QRClient.getClient().setDefault();
        QRClient.getClient().setPhotoOnClickListen(new QRClient.photoOnClickListen() {
            @Override
            public void onClick(Activity activity) {
                android.util.Log.e("MainActivity 收到的QR回调", "点击了相册" + activity.getClass().getName());
                LoadingDialog loadingDialog = new LoadingDialog();
                loadingDialog.initView(activity);
                loadingDialog.setCancelAble(false);
                // The picked photo is compressed with a small copy and no watermark here; its path
                // is fed back through QRClient's photo result, so it follows exactly the same
                // route as a camera shot.
                new PhotoDealClient(activity)
                        .getDefault()
                        .setTag("takePhoto")
                        .setLoadingDialog(loadingDialog).setCompress(true)
                        .setIsBaseQuality(2)
                        .setImageBase_H_W_Max(1920).setmBaseSize(500).setHasSmallImage(true)
                        .setWaterMark(false)
                        .setIsQuality(1).setImage_H_W_Max(100).setPhotoType(PhotoDealClient.PhotoType.TYPE_PHOTO)
                        .setFrontCamera(false)
                        .setIsMultiPhoto(true)
                        .setMaxiMumSelectImageCount(1)
                        .takePhotoPicker(new IPubBack.backParams<String>() {
                            @Override
                            public void back(String listStrings) {
                                // The picker's returned string is converted by
                                // QPIAttachmentBean.getImagePathByUrl before it reaches the shared
                                // photo-result callback.
                                QRClient.getClient().getPhotoResult().back(QPIAttachmentBean.getImagePathByUrl(listStrings));
                            }
                        });
            }
        });
        QRClient.getClient().setTakePhotoResult(new QRClient.PhotoResult() {
            @Override
            public void back(String s) {
                android.util.Log.e("MainActivity 收到的QR回调","path:" + s);
                //负责其他逻辑，比如跳转图片水印
                WaterClient.getService().setPhotoPath(s);
                WaterClient.getService().setWaterNative(true);
                WaterClient.getService().setBackWater(new IPubBack.iBack() {
                    @Override
                    public void back() {
                    }
                });
                activity.startActivity(new Intent(activity, WaterResultActivity.class));
            }
        });
        // The session settings are applied last, immediately before startQR opens the camera
        // screen, so the listeners registered above are already in place.
        QRClient.getClient().setDebug(true)
                .setToOsBar(true)
                .setShowRightPower(true)
                .setQrType(QRClient.QRType.CAMERA)
                .setOpenPhoto(false)
                .startQR(activity);
    }

    /**
     * @param content
     * @param h5BridgeContext
     * 微信分享
     */
    public void shareWWKLink(final String content, CallbackContext h5BridgeContext) {
        final Activity activity = cordova.getActivity();
        try {
            // Every field is optional and defaults to an empty string, so only JSON that cannot be
            // parsed at all reaches the catch and replies an error.
            JSONObject jsonObj = new JSONObject(content);
            /**
             * 1 分享文字
             * 2 分享图片
             * 3 及其他 分享链接
             */
            String type = jsonObj.has("type") ? jsonObj.getString("type") : "";
            String url = jsonObj.has("url") ? jsonObj.getString("url") : "";
            String title = jsonObj.has("title") ? jsonObj.getString("title") : "";
            String desc = jsonObj.has("desc") ? jsonObj.getString("desc") : "";
            String base64Img = jsonObj.has("base64Img") ? jsonObj.getString("base64Img") : "";
            String ImgUrl = jsonObj.has("ImgUrl") ? jsonObj.getString("ImgUrl") : "";
            String ImgPath = jsonObj.has("ImgPath") ? jsonObj.getString("ImgPath") : "";
            if (type.equals("1")){
                WeiXinClient.getService().shareText(desc);
            }else if (type.equals("2")){
                WeiXinClient.getService().shareByImage(ImgPath);
            }else if (type.equals("3")){
                // Thumbnail source priority is base64Img, then ImgUrl, then ImgPath: with no
                // base64Img, {"ImgUrl":"u","ImgPath":"p"} uses "u". With none set an empty string
                // is passed.
                String img = "";
                if (!TextUtils.isEmpty(base64Img)) {
                    img = base64Img;
                } else if (!TextUtils.isEmpty(ImgUrl)) {
                    img = ImgUrl;
                } else if (!TextUtils.isEmpty(ImgPath)) {
                    img = ImgPath;
                }
                WeiXinClient.getService().shareByUrl(url,title,desc,img);
            }else{
                String img = "";
                if (!TextUtils.isEmpty(base64Img)) {
                    img = base64Img;
                } else if (!TextUtils.isEmpty(ImgUrl)) {
                    img = ImgUrl;
                } else if (!TextUtils.isEmpty(ImgPath)) {
                    img = ImgPath;
                }
                WeiXinClient.getService().shareByUrl(url,title,desc,img);
            }
            // Replies OK right after handing the content to WeiXinClient, without waiting for the
            // share outcome; a cancelled share is still reported as OK.
            h5BridgeContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
        } catch (JSONException e) {
            e.printStackTrace();
            h5BridgeContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.str_error)));
        }
    }

    /**
     * @param content
     * @param h5BridgeContext
     * 弹层表格
     */
    public void lJTablePopup(String content, CallbackContext h5BridgeContext) {
        AppCompatActivity mActivity = cordova.getActivity();
        try {
            JSONObject jsonObj = new JSONObject(content);
            // columns is parsed with Gson into a list of TableCommonBean; a missing key leaves
            // null, which is passed to setData unchanged.
            List<TableCommonBean> columns = jsonObj.has("columns") ? AppSetUtils.transGson(jsonObj.getJSONArray("columns").toString(),
                    new TypeToken<List<TableCommonBean>>() {}.getType()) : null;
            String title = jsonObj.has("title") ? jsonObj.getString("title") : "";
            // Optional flags default to false and the button text to empty when absent; a present
            // value of the wrong type throws and lands in the JSONException catch below.
            boolean isSearch = jsonObj.has("isSearch") ? jsonObj.getBoolean("isSearch") : false;
            String confirm_button_text = jsonObj.has("confirm_button_text") ? jsonObj.getString("confirm_button_text") : "";
            boolean isMulti = jsonObj.has("isMulti") ? jsonObj.getBoolean("isMulti") : false;

            DialogTableCommon dialogTableCommon = new DialogTableCommon(mActivity);
            dialogTableCommon.setTitle(title)
                    .setShowSearch(isSearch)//查询-自定义这个，关联查询自定义另一个
                    .setData(columns, isMulti)//单选/多选，反馈的类型也不一样
                    .setBtnOKText(confirm_button_text)//确定按钮文字
                    .setDialogCancel(new IPubBack.iBack() {
                        @Override
                        public void back() {

                        }
                    })//关闭按钮返回
                    .setBackOk(new IPubBack.iBack() {
                        // Only confirmation replies, with the Gson form of the dialog's selection,
                        // whose shape depends on single or multiple choice; closing the dialog
                        // runs the empty cancel callback and the caller gets no reply.
                        @Override
                        public void back() {
                            NetWorkLogUtil.logE("选择性为:" + AppSetUtils.getGsonStr(dialogTableCommon.getResult()));
                            h5BridgeContext.success(AppSetUtils.getGsonStr(dialogTableCommon.getResult()));
                        }
                    }).show();//成功后的返回值
        } catch (JSONException e) {
            // A JSON error is only printed; no dialog appears and no reply is sent.
            e.printStackTrace();
        }
    }

    /**
     * 拍摄图片或从相册选择图片
     **/
    private void takeCameraPhoto(String content, CallbackContext h5BridgeContext) {
        int maxCount;
        try {
            JSONObject jsonObject = new JSONObject(content);
            // A missing maxCount and unparsable JSON both land in the catch and fall back to a
            // limit of 3 selectable images.
            maxCount = jsonObject.getInt("maxCount");
        } catch (JSONException e) {
            e.printStackTrace();
            maxCount = 3;
        }

        NetWorkLogUtil.logE("takeCameraPhoto", "param:" + content);
        NetWorkLogUtil.logE("takeCameraPhoto", "maxCount:" + maxCount);

        DialogActionSheet dialogActionSheet = new DialogActionSheet(cordova.getActivity());
        List<String> contentList = new ArrayList<>();
        contentList.add("相册");
        contentList.add("相机");
        // Final copy because the action-sheet and permission callbacks capture it.
        int finalMaxCount = maxCount;
        dialogActionSheet.setContent(contentList).setCancel(new IPubBack.iBack() {
            @Override
            public void back() {
                dialogActionSheet.dismiss();
            }
        }).setClickBack(new IPubBack.backParams<String>() {
            @Override
            public void back(String a1) {
                // The sheet reports the tapped label, so the branches compare against the same
                // literals that were added to contentList.
                if (a1.equals("相机")) {
                    XPermissionClient permissionClient = new XPermissionClient(cordova.getActivity());
                    permissionClient.setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_camera_Photo_title)).setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_camera_Photo_content)).setShowPermissionDialogTopTips(true);
                    permissionClient.getAppPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE}, new XPermissionClient.PermissionBack() {
                        @Override
                        public void pre() {

                        }

                        @Override
                        public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... permissionLists) {
                            // Only Granted for camera plus file access continues to the
                            // ByPhotoDealClient camera; a temporary denial sends nothing, and the
                            // permanent-denial path only toasts, so the caller gets no reply in
                            // those two cases.
                            if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                                takeByPhoto(ByPhotoDealClient.PhotoType.TYPE_CAMERA, false, false, finalMaxCount, h5BridgeContext);
                                dialogActionSheet.dismiss();
                            } else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                XPermissionClient.startAppPermissionSetDialog("相机和文件", QPIApplication.getApplication().getString(R.string.str_camera_Photo_content), cordova.getActivity(), new IPubBack.iBack() {
                                    @Override
                                    public void back() {
                                        ToastClient.getClient().show("请重新尝试");
                                    }
                                });
                            }
                        }
                    });
                    // Dismisses the sheet as soon as the permission request starts, whatever its
                    // outcome; the granted path calls dismiss as well.
                    dialogActionSheet.dismiss();
                } else if (a1.equals("相册")) {
                    //相册权限暂时与文件权限一致
                    XPermissionClient permissionClient = new XPermissionClient(cordova.getActivity());
                    permissionClient.setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_photo_title)).setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_photo_content)).setShowPermissionDialogTopTips(true);
                    permissionClient.getAppPermission(new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE}, new XPermissionClient.PermissionBack() {
                        @Override
                        public void pre() {
                        }

                        @Override
                        public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... permissionLists) {
                            // Album access goes through the file permission and one directory
                            // check; unlike the camera path, every failure here replies an error
                            // to the caller.
                            if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                                AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
                                    @Override
                                    public void back(Boolean aBoolean) {
                                        if (aBoolean) {
                                            pickByImage(false, finalMaxCount, h5BridgeContext);
                                            dialogActionSheet.dismiss();
                                        } else {
                                            h5BridgeContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                        }
                                    }
                                });
                            } else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                XPermissionClient.startAppPermissionSetDialog("相册文件权限", QPIApplication.getApplication().getString(R.string.str_photo_content), cordova.getActivity(), new IPubBack.iBack() {
                                    @Override
                                    public void back() {
                                        h5BridgeContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "请重新尝试"));
                                    }
                                });
                            } else {
                                h5BridgeContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                            }
                        }
                    });
                }
            }
        }).show();
    }

    /**
     * @param content
     * @param h5BridgeContext
     * 图片预览
     */
    private void previewVideoAndImageFile(String content, CallbackContext h5BridgeContext) {
        try {
            JSONObject jsonObj = new JSONObject(content);
            // currentIndex selects the first item shown: 1 with three URLs opens the second. A
            // missing key throws JSONException, which is caught below with no reply.
            int currentIndex = jsonObj.getInt("currentIndex");
            NetWorkLogUtil.logE("currentIndex", currentIndex);
            JSONArray attachment = jsonObj.getJSONArray("attachment");
            // Each attachment entry is cast to String; a non-string entry throws
            // ClassCastException, which escapes this method's JSONException catch and makes the
            // handler reply ERROR. An empty array fails at get(0) and is caught here silently. A
            // successful preview sends no reply.
            NetWorkLogUtil.logE("attachment", (String) attachment.get(0));
            ArrayList<String> urls = new ArrayList<>();
            for (int i = 0; i < attachment.length(); i++) {
                urls.add((String) attachment.get(i));
            }
            NetWorkLogUtil.logE("showPreviewImage", AppSetUtils.getGsonStr(urls));
            ByPhotoDealClient.showPreviewImage(cordova.getActivity(), urls, currentIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void webRequestad(String param, CallbackContext h5BridgeContext) {
        // Preloads the top native ad only while AdDrawTimesClient allows the list-page draw; the
        // preload callback replies success or error with its message, so the page knows whether an
        // ad is ready before asking pageShowBeiZiAd to show it.
        if (!AdDrawTimesClient.getInstance().isShowDrawList()) {
            h5BridgeContext.error("规则不展示");
            return;
        }

        getAdScopeNativeTopClient().preLoadAd(new IPubBack.backParamsMult<Boolean, String>() {
            @Override
            public void back(Boolean aBoolean, String s) {
                if (aBoolean) {
                    h5BridgeContext.success(s);
                } else {
                    h5BridgeContext.error(s);
                }
            }
        });
    }

    private void pageShowbeiziad(String param, CallbackContext h5BridgeContext) {
        /**
         * param 为true时，代表显示广告
         */
        if (Boolean.parseBoolean(param)) {
            // The configuration check is separate from the draw-times check done at preload, so an
            // ad can be preloaded and still be refused here.
            if (!AdScopeNativeTopClient.isAllowShowAdBanner()) {
                NetWorkLogUtil.logE("contentShowbeiziad Banner根据配置不允许被展示");
                h5BridgeContext.error("contentShowbeiziad Banner根据配置不允许被展示");
                return;
            }

            // On show success the web view gets a top margin of SystemUtils.dp2px(80) and one draw
            // is counted; on cancel the margin goes back to zero. Both callbacks only adjust
            // layout and log; neither replies.
            getAdScopeNativeTopClient().showAd(new IPubBack.backParams<Boolean>() {
                @Override
                public void back(Boolean aBoolean) {
                    if (aBoolean) {
                        NetWorkLogUtil.logE("contentShowbeiziad Banner广告成功被展示");
                        int Height = SystemUtils.dp2px(80);
                        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        contentParams.setMargins(0, Height, 0, 0);
                        NetWorkLogUtil.logE("contentShowbeiziad contentParams setMargins：Height", contentParams.bottomMargin + "");
                        webView.getView().setLayoutParams(contentParams);

                        /**
                         * 抽时间一次
                         */
                        AdDrawTimesClient.getInstance().addTimes();

                    } else {
                        NetWorkLogUtil.logE("contentShowbeiziad Banner广告展示失败");
                    }
                }
            }, new IPubBack.iBack() {
                @Override
                public void back() {
                    NetWorkLogUtil.logE("contentShowbeiziad Banner广告被取消");
                    android.widget.LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    contentParams.setMargins(0, 0, 0, 0);
                    webView.getView().setLayoutParams(contentParams);
                }
            });
        } else {
            // Hiding resets the web view's margins to zero and destroys the top ad client's ad.
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, // 宽度
                    LinearLayout.LayoutParams.MATCH_PARENT);  //重新设置webview高度
            contentParams.setMargins(0, 0, 0, 0);
            webView.getView().setLayoutParams(contentParams);
            getAdScopeNativeTopClient().onDestroy();
        }

        // Sent right after showAd is started or the ad hidden, so success here means the request
        // was accepted, not that the banner appeared.
        h5BridgeContext.success("");
    }

    private void webDetailsRequestad(String param, CallbackContext h5BridgeContext) {
        // Same gate as webRequestad but checked against the details-page draw rule through
        // isShowDrawDetails.
        if (!AdDrawTimesClient.getInstance().isShowDrawDetails()) {
            h5BridgeContext.error("规则不展示");
            return;
        }

        getAdScopeNativeDetailsClient().preLoadAd(new IPubBack.backParamsMult<Boolean, String>() {
            @Override
            public void back(Boolean aBoolean, String s) {
                if (aBoolean) {
                    h5BridgeContext.success(s);
                } else {
                    h5BridgeContext.error(s);
                }
            }
        });
    }

    private void detailsShowbeiziad(String param, CallbackContext h5BridgeContext) {
        /**
         * param 为true时，代表显示广告
         */
        if (Boolean.parseBoolean(param)) {
            if (!AdScopeNativeDetailsClient.isAllowShowAdBanner()) {
                NetWorkLogUtil.logE("contentShowbeiziad Banner根据配置不允许被展示");
                h5BridgeContext.error("contentShowbeiziad Banner根据配置不允许被展示");
                return;
            }

            getAdScopeNativeDetailsClient().showAd(new IPubBack.backParams<Boolean>() {
                @Override
                public void back(Boolean aBoolean) {
                    if (aBoolean) {
                        NetWorkLogUtil.logE("contentShowbeiziad Banner广告成功被展示");
                        // Detail pages reserve SystemUtils.dp2px(100) at the top instead of the 80
                        // used by the list banner, and count the draw with addDetailsTimes.
                        int Height = SystemUtils.dp2px(100);
                        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);  //重新设置webview高度
                        contentParams.setMargins(0, Height, 0, 0);
                        NetWorkLogUtil.logE("contentShowbeiziad contentParams setMargins：Height", contentParams.bottomMargin + "");
                        webView.getView().setLayoutParams(contentParams);

                        /**
                         * 抽时间一次
                         */
                        AdDrawTimesClient.getInstance().addDetailsTimes();
                    } else {
                        NetWorkLogUtil.logE("contentShowbeiziad Banner广告展示失败");
                    }
                }
            }, new IPubBack.iBack() {
                @Override
                public void back() {
                    NetWorkLogUtil.logE("contentShowbeiziad Banner广告被取消");
                    android.widget.LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    contentParams.setMargins(0, 0, 0, 0);
                    webView.getView().setLayoutParams(contentParams);
                }
            });
        } else {
            // Hiding resets the margins and destroys the details client's ad, mirroring
            // pageShowbeiziad's hide path.
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, // 宽度
                    LinearLayout.LayoutParams.MATCH_PARENT);  //重新设置webview高度
            contentParams.setMargins(0, 0, 0, 0);
            webView.getView().setLayoutParams(contentParams);
            getAdScopeNativeDetailsClient().onDestroy();
        }

        h5BridgeContext.success("");
    }

    private NativeBannerClient getNativeBannerClient() {
        if (nativeBannerClient == null) {
            nativeBannerClient = new NativeBannerClient((Activity) cordova.getContext());
        }
        return nativeBannerClient;
    }

    private NativeDetailsBannerClient getNativeDetailsBannerClient() {
        if (nativeDetailsBannerClient == null) {
            nativeDetailsBannerClient = new NativeDetailsBannerClient(cordova.getActivity());
        }
        return nativeDetailsBannerClient;
    }

    private NativeDetailsTopBannerClient getNativeDetailsTopBannerClient() {
        if (nativeDetailsTopBannerClient == null) {
            nativeDetailsTopBannerClient = new NativeDetailsTopBannerClient(cordova.getActivity());
        }
        return nativeDetailsTopBannerClient;
    }

    /**
     * Created on first use with the current activity and kept afterwards, so preload and show
     * reach the same instance; the client is built from whichever activity hosts the plugin at
     * that first call.
     */
    private AdScopeNativeTopClient getAdScopeNativeTopClient() {
        if (adScopeNativeTopClient == null) {
            adScopeNativeTopClient = new AdScopeNativeTopClient(cordova.getActivity());
        }

        return adScopeNativeTopClient;
    }


    /**
     * Lazy like the top client; detailsShowbeiziad's hide path calls onDestroy on it but keeps the
     * same instance for later calls.
     */
    private AdScopeNativeDetailsClient getAdScopeNativeDetailsClient() {
        if (adScopeNativeDetailsClient == null) {
            adScopeNativeDetailsClient = new AdScopeNativeDetailsClient(cordova.getActivity());
        }

        return adScopeNativeDetailsClient;
    }





    /**
     * 设置状态栏背景色
     *
     * * param strColor：颜色值 例如：#ffffff
     * * param isDark：顶部状态栏深色颜色为黑色，true为颜色深色，false为颜色浅色，文字颜色为黑色
     * @param json
     */
    private void changeStateBarToColor(String json,CallbackContext _callbackContext){
        String strColor="";
        Boolean isDark=false;
        try {
            JSONObject object = new JSONObject(json);
            strColor=object.getString("strColor");
            isDark=object.getBoolean("isDark");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The early exit fires only when strColor is empty and the raw text contains "#". An empty
        // strColor without "#" reaches Color.parseColor, which throws IllegalArgumentException,
        // and the handler replies ERROR. A JSON failure after strColor leaves isDark false. No
        // success reply is sent.
        if (TextUtils.isEmpty(strColor)&&json.contains("#"))return;
        StatusBarUtil.setColor(cordova.getActivity(), Color.parseColor(strColor));
        // The background color is set first, then isDark true switches to the dark status-bar mode
        // and false to the light mode.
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
            // Only isDark is read; invalid or missing JSON leaves it false. With no web view the
            // method returns silently, and no reply is sent on any path.
            isDark=object.getBoolean("isDark");
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
            // Fields are read in order, so a missing title stops parsing: {"pType":"camera"} keeps
            // pType but leaves title and hint empty, and the permission tip then shows empty text.
            JSONObject object = new JSONObject(json);
            pType=object.getString("pType");
            title=object.getString("title");
            hint=object.getString("hint");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Activity activity = ((Activity) cordova.getContext());
        if (TextUtils.isEmpty(pType)){
            _callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"参数异常"));
            return;
        }
        // Only location, camera and recordMp are recognised; camera and recordMp also ask for
        // MANAGE_EXTERNAL_STORAGE. Any other non-empty pType gets no reply.
        if (pType.equals("location")) {
            getPpower(activity,new String[]{"android.permission.ACCESS_FINE_LOCATION"}, title, hint,_callbackContext);
        }else if (pType.equals("camera")) {
            getPpower(activity,new String[]{"android.permission.CAMERA","android.permission.MANAGE_EXTERNAL_STORAGE"}, title, hint,_callbackContext);
        }else if (pType.equals("recordMp")) {
            getPpower(activity,new String[]{"android.permission.RECORD_AUDIO","android.permission.MANAGE_EXTERNAL_STORAGE"}, title, hint,_callbackContext);
        }
    }

    private void getPpower(Activity activity,String[] permissions, String title, String content, CallbackContext _callbackContext) {
        // Replies OK on Granted, a retry error after the settings dialog on permanent denial, and
        // a not-obtained error for any other status. The settings dialog reuses the given title
        // but always shows the camera content text, whatever permission was asked for.
        new XPermissionClient(activity)
                .setStrTopTipsTitle(title).setStrTopTipsContent(content)
                .setShowPermissionDialogTopTips(true).getAppPermission(permissions, new XPermissionClient.PermissionBack() {
                    @Override
                    public void pre() {

                    }

                    @Override
                    public void back(XPermissionClient.PermissionStatus p, List<String>... permissions) {
                        if (p == XPermissionClient.PermissionStatus.Granted) {
                            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
                            _callbackContext.sendPluginResult(pluginResult);
                        } else {
                            if (p == XPermissionClient.PermissionStatus.PermanentlyDenied) {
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
        // Installation is checked first, so a missing app is reported before an empty argument is
        // noticed.
        if (isAppInstalled) {
            if (TextUtils.isEmpty(json)) {
                ToastUtils.showToast("参数为空,请检查参数");
                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR,"参数为空,请检查参数");
                _callbackContext.sendPluginResult(pluginResult);
                return;
            }
            NetWorkLogUtil.logE("支付宝小程序链接",json);
            // The argument is used directly as the URI of an ACTION_VIEW intent, so it must be a
            // full link an installed app can handle; if no activity matches, startActivity throws
            // ActivityNotFoundException and the handler replies ERROR. OK means only that the link
            // was handed off.
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse(json));
            context.startActivity(intent);
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
            _callbackContext.sendPluginResult(pluginResult);
        } else {
            ToastUtils.showToast("未安装支付宝");
            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR,"未安装支付宝");
            _callbackContext.sendPluginResult(pluginResult);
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
            // An empty play list is rejected before parsing; a list that parses to nothing is
            // rejected the same way just below.
            if (TextUtils.isEmpty(appVoiceList)) {
                pluginResult = new PluginResult(PluginResult.Status.ERROR, "没有音频源");
                callbackContext.sendPluginResult(pluginResult);
                return;
            }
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
            // The play position defaults to the first track; with a current item it becomes the
            // index of the first list entry with the same URL, e.g. current b in [a, b, c] gives
            // 1, and a URL not in the list keeps 0. A current item without a URL throws here and
            // is answered by the catch.
            int index = 0;
            if (thisPlayBean != null) {
                for (int i = 0; i < playList.size(); i++) {
                    if (thisPlayBean.getUrl().equals(playList.get(i).getUrl())) {
                        index = i;
                        break;
                    }
                }
            }
            // Network is checked after parsing but before any player state is touched, so an
            // offline call leaves the current playback as it was and replies an error.
            if (!NetWorkClient.getBaseNetState()) {
                String msg = "加载失败，网络不可用或较差，请检查网络后重试";
                NetWorkLogUtil.logE("播放录音失败", msg);
                ToastClient.getClient().show(msg);
                pluginResult = new PluginResult(PluginResult.Status.ERROR, msg);
                callbackContext.sendPluginResult(pluginResult);
                return;
            }
            // The list and position are set before the float button is shown and playback started;
            // the dialog is opened last through RxJavaRunMainCall.
            MusicPlayClient.getService().initData(playList).setPlayPosition(index);
            //开启中间的按钮
            MusicEnFloatClient.getService().showFloat();
            MusicPlayClient.getService().doJsMusic();
            new RxJavaRunMainCall() {
                @Override
                public void finishTask() {
                    MusicPlayClient.getService().showMusicDialog(cordova.getActivity());
                }
            }.start();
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
            // Stops the player and hides its float button; any exception from either step becomes
            // an error reply instead of OK.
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
        // Looks up the locally stored version record for the app id; a missing record replies an
        // error, otherwise appId, appBuild, versionName and appVersion go back. A JSONException
        // while filling only drops the remaining fields; the partial object is still sent as OK.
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
        // Asks the server for the newest version of the app id and replies with the first list
        // entry in the same four-field shape as getH5AppIdInfo, so the page can compare local and
        // remote versions. An empty or null list replies an error.
        AppNet.getH5VersionNewForAppId(data, new IPubBack.backParams<List<AppVersionBean>>() {
            @Override
            public void back(List<AppVersionBean> params) {
                PluginResult pluginResult;
                if (CommonUtil.listIsEmpty(params)) {
                    pluginResult = new PluginResult(PluginResult.Status.ERROR, "获取更新版本信息失败");
                } else {
                    JSONObject object = new JSONObject();
                    try {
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
        // Shows a confirm dialog; cancel does nothing and confirm restarts the app through
        // AppPermissionChangeListenUtils. The caller gets no reply either way.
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
        // Only the MORNING_MEETING key is handled, checking audio recording and file access; other
        // keys get no reply, and a null argument throws here so the handler replies ERROR.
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
            // query defaults to an empty object and always gains indexPage "1", overwriting any
            // indexPage value the page sent.
            if (query == null) {
                query =  new JSONObject();
            }
            query.put("indexPage", "1");
            Iterator<String> keys = query.keys();
            Map<String, String> map = new HashMap<>();
            // Every query value is read as a string and passed through
            // PublicFunctions.getDefaultIfEmpty before it goes into the map used to build the URL.
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, PublicFunctions.getDefaultIfEmpty(query.getString(key)));
            }
            String path10062 = "10062";
            // Expected location of the offline package's index.html for the fixed package id
            // path10062; it is used only for the existence check below.
            String pathTrans = PublicFunctions.getFile(cordova.getContext(), path10062) + "/" + path10062 + "/index.html";
            // A relative path gets a leading slash: "ad/show" becomes "/ad/show", while an empty
            // path or one already starting with "/" is kept as is.
            if (PublicFunctions.isStringNullOrEmpty(path) || path.startsWith("/")) {
            } else {
                path = "/" + path;
            }
            String url = HttpUtil.formatUrl(path, map);
            String urlTrans = url;
            // Anything not starting with http is treated as a page inside the offline package and
            // rewritten by ProblemTaskUtil.getH5Url.
            if (!PublicFunctions.getDefaultIfEmpty(url).startsWith("http")) {
                urlTrans = new ProblemTaskUtil(cordova.getContext()).getH5Url(path10062, url);
            }
            NetWorkLogUtil.logE("showAdvertisingBounced 展示弹窗","url:" + urlTrans);
            NetWorkLogUtil.logE("showAdvertisingBounced 展示弹窗","pathTrans:" + pathTrans);
            // A local file URL whose package index is absent is refused before any popup is shown,
            // with an error naming the missing offline package file.
            if (urlTrans.contains("file://") && !PublicFunctions.fileIsExists(pathTrans)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "弹窗失败 本地离线包未找到html路径文件"));
                return;
            }
            // Replies success once ADMessageWebClient has been asked to show the popup; any
            // parsing failure earlier lands in the catch and replies a parameter error.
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
        // Closes the popup through ADMessageWebClient; nothing is replied, and the branch returns
        // so no default result is sent either.
        ADMessageWebClient.getClient().closeAdMessage();
    }
    private void playMusic(String url) {
        // Plays the URL through MusicClient with a null second argument; no reply is sent to the
        // caller.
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
            // PublicFunctions.doLogout runs first on the host activity; an exception from it turns
            // the reply into a logout error.
            PublicFunctions.doLogout(cordova.getActivity());
            pluginResult = new PluginResult(PluginResult.Status.OK);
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

    private void shareDDing(String data, CallbackContext callbackContext) {

        try {
            NetWorkLogUtil.logE("shareDDing data", data);

            AppCompatActivity activity = cordova.getActivity();

            // Gson turns the JSON into ShareDDingModel; a null model replies a generic error. A
            // JsonSyntaxException reaching the catch at the bottom is only printed, with no reply.
            ShareDDingModel shareDDingModel = AppSetUtils.transGson(data, ShareDDingModel.class);
            if (shareDDingModel == null) {
                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, cordova.getContext().getString(R.string.str_error_hint1));
                callbackContext.sendPluginResult(pluginResult);
                return;
            }

            // One listener serves all share kinds: success replies OK, failure and cancel reply
            // distinct errors, and onStart sends nothing.
            UMShareListener shareListener = new UMShareListener() {
                /**
                 * @descrption 分享开始的回调
                 * @param share_media 平台类型
                 */
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                /**
                 * @descrption 分享成功的回调
                 * @param share_media 平台类型
                 */
                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, "分享成功");
                    callbackContext.sendPluginResult(pluginResult);
                }

                /**
                 * @descrption 分享失败的回调
                 * @param share_media 平台类型
                 * @param throwable 错误原因
                 */
                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "分享失败");
                    callbackContext.sendPluginResult(pluginResult);
                }

                /**
                 * @descrption 分享取消的回调
                 * @param share_media 平台类型
                 */
                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "分享取消");
                    callbackContext.sendPluginResult(pluginResult);
                }
            };

            // A null type makes the string switch throw a NullPointerException, which is not a
            // JsonSyntaxException, so it escapes to the handler and is replied as ERROR. Unknown
            // type strings reach the -1 default and reply a type-not-found error.
            int type = 0;
            switch (shareDDingModel.getType()) {
                /* 分享类型（1：文本分享；2：图片分享；3：链接分享）*/
                case "1":
                    type = 0;
                    break;
                case "2":
                    type = 1;
                    break;
                case "3":
                    type = 2;
                    break;
                default:
                    type = -1;
                    break;
            }

            switch (type) {
                case 0:
                    // 文字
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.DINGTALK)
                            .withText(shareDDingModel.getTitle())
                            .setCallback(shareListener).share();
                    break;
                case 1:
                    // 图片
                    if (TextUtils.isEmpty(shareDDingModel.getImgUrl()) &&
                            TextUtils.isEmpty(shareDDingModel.getBase64Img())) {
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "没有获取到分享的图片信息"));
                    } else {
                        // Image priority is imgUrl first, then the Base64 string decoded by
                        // BitmapUtil.Base64ToBitmap; both use scale compression for the thumbnail.
                        UMImage image;
                        if (!TextUtils.isEmpty(shareDDingModel.getImgUrl())) {
                            image = new UMImage(activity, shareDDingModel.getImgUrl());//网络图片
                            image.compressStyle = UMImage.CompressStyle.SCALE;//缩略图的压缩方式为按大小压缩
                        } else {
                            image = new UMImage(activity, BitmapUtil.Base64ToBitmap(shareDDingModel.getBase64Img()));//BASE64图片
                            image.compressStyle = UMImage.CompressStyle.SCALE;//缩略图的压缩方式为按大小压缩
                        }
                        new ShareAction(activity).setPlatform(SHARE_MEDIA.DINGTALK)
                                .withText(shareDDingModel.getTitle())
                                .withMedia(image)
                                .setCallback(shareListener).share();
                    }
                    break;
                case 2:
                    // 网页
                    UMImage umImage;
                    // The web thumbnail falls back to a bundled launcher drawable when neither
                    // image field is set; otherwise imgUrl wins over Base64, which here is decoded
                    // by ImageUtil.stringToBitmap rather than BitmapUtil.
                    if (TextUtils.isEmpty(shareDDingModel.getImgUrl()) &&
                            TextUtils.isEmpty(shareDDingModel.getBase64Img())) {
                        umImage = new UMImage(activity, com.beizi.ad.R.drawable.ic_launcher);
                        umImage.compressStyle = UMImage.CompressStyle.SCALE;//缩略图的压缩方式为按大小压缩
                    } else if (!TextUtils.isEmpty(shareDDingModel.getImgUrl())) {
                        // 网络图片
                        umImage = new UMImage(activity, shareDDingModel.getImgUrl());//网络图片
                        umImage.compressStyle = UMImage.CompressStyle.SCALE;//缩略图的压缩方式为按大小压缩
                    } else {
                        // BASE64 图片
                        umImage = new UMImage(activity, ImageUtil.stringToBitmap(shareDDingModel.getBase64Img()));
                        umImage.compressStyle = UMImage.CompressStyle.SCALE;//缩略图的压缩方式为按大小压缩
                    }
                    // 网页
                    UMWeb web = new UMWeb(shareDDingModel.getUrl());
                    // The title is used twice, as the web card title and as the accompanying text
                    // of the share.
                    web.setTitle(shareDDingModel.getTitle());//标题
                    web.setDescription(shareDDingModel.getDesc());//描述
                    web.setThumb(umImage);  //缩略图
                    new ShareAction(activity).setPlatform(SHARE_MEDIA.DINGTALK)
                            .withText(shareDDingModel.getTitle())
                            .withMedia(web)
                            .setCallback(shareListener).share();
                    break;
                default:
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "没有找到类型"));
                    break;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 人脸活体检测，先申请相机与存储权限
     *
     * @param callbackContext
     */
    private void faceLiveIn(CallbackContext callbackContext) {
        AppCompatActivity activity = cordova.getActivity();
        // Checks camera and file permissions once more with XCheckPermissionUtils; only a true
        // result opens the face capture, a false one replies a permission error.
        new XCheckPermissionUtils(activity).checkPermission(
                new String[]{Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE},
                new IPubBack.backParams<Boolean>() {
                    @Override
                    public void back(Boolean aBoolean) {
                        if (aBoolean) {
                            faceLiveInTodo(callbackContext);
                        } else {
                            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "权限获取失败");
                            if (callbackContext != null) {
                                callbackContext.sendPluginResult(pluginResult);
                            }
                        }
                    }
                });
    }

    /**
     * 人脸识别 拉取活体检测 获取活体图片
     *
     * @param callbackContext
     */
    private void faceLiveInTodo(CallbackContext callbackContext) {
        FaceCropClient client = new FaceCropClient(cordova.getActivity());
        client.setBack(new IPubBack.backParams<FaceCropBean>() {
            @Override
            public void back(FaceCropBean faceCropBean) {
                // A non-empty path means the capture produced an image; an empty one replies the
                // client's message as the error.
                if (!TextUtils.isEmpty(faceCropBean.getPath())) {
                    NetWorkLogUtil.logE("人脸校验通过");
                    try {
                        String filePath = faceCropBean.getPath();
                        // The reply is a one-element array in the attachment shape used across
                        // this plugin: big and small image paths, imageId and fileId both set to
                        // the file name, media type derived from the name, plus the whole file as
                        // Base64.
                        String smallPhotoPath = PhotoDealClient.getSmallPhotoPath(filePath);
                        String fileName = PhotoDealClient.getFileName(filePath);
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        // 图片地址
                        jsonObject.put("bigimageUrl", filePath);
                        jsonObject.put("imageUrl", smallPhotoPath);
                        jsonObject.put("imageId", fileName);
                        // 文件 id
                        jsonObject.put("fileId", PhotoDealClient.getFileName(filePath));
                        // 类型
                        jsonObject.put("mediaType", PublicFunctions.parseTypeByPath(PhotoDealClient.getFilePathName(filePath)));
                        // BASE64 信息
                        jsonObject.put("base64ImageData", PublicFunctions.encodeBase64File(filePath));
                        jsonArray.put(jsonObject);

                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonArray);

                        NetWorkLogUtil.logE("faceLiveIn", AppSetUtils.getGsonStr(jsonArray));

                        if (callbackContext != null) {
                            callbackContext.sendPluginResult(pluginResult);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "数据处理错误");
                        if (callbackContext != null) {
                            callbackContext.sendPluginResult(pluginResult);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "数据处理错误");
                        if (callbackContext != null) {
                            callbackContext.sendPluginResult(pluginResult);
                        }
                    }
                } else {
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, faceCropBean.getMsg());
                    if (callbackContext != null) {
                        callbackContext.sendPluginResult(pluginResult);
                    }
                }
            }
        });
        // takeFace is called with true here and with false in liveDetect; in both methods the
        // result callback is registered before the capture starts.
        client.takeFace(true);
    }

    private void getFaceInfo(CallbackContext callbackContext) {
        AppCompatActivity activity = cordova.getActivity();
        // Same permission recheck as faceLiveIn before getFaceInfoDo starts recognition.
        new XCheckPermissionUtils(activity).checkPermission(
                new String[]{Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE},
                new IPubBack.backParams<Boolean>() {
                    @Override
                    public void back(Boolean aBoolean) {
                        if (aBoolean) {
                            getFaceInfoDo(callbackContext);
                        } else {
                            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "权限获取失败");
                            if (callbackContext != null) {
                                callbackContext.sendPluginResult(pluginResult);
                            }
                        }
                    }
                });
    }

    /**
     * 获取人脸信息
     *
     * @param callbackContextFace
     */
    private void getFaceInfoDo(CallbackContext callbackContextFace) {
        FaceClient.getService().getFaceInfo(cordova.getActivity(), new IPubBack.backParams<FaceResultBean>() {
            @Override
            public void back(FaceResultBean faceResultBean) {
                // The status bar color and light mode are restored through RxJavaRunMainCall
                // before the result is examined, for both success and failure.
                new RxJavaRunMainCall() {
                    @Override
                    public void finishTask() {
                        StatusBarUtil.setColor(cordova.getActivity(), ContextCompat.getColor(cordova.getActivity(), R.color.color_4));
                        StatusBarUtil.setLightMode(cordova.getActivity());
                    }
                }.start();


                // A null bean is answered as a cancellation error and ends the method.
                if (faceResultBean == null) {
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "取消");
                    if (callbackContextFace != null) {
                        callbackContextFace.sendPluginResult(pluginResult);
                    }
                    return;
                }

                PluginResult pluginResultFace;
                NetWorkLogUtil.logE("人脸检测返回", AppSetUtils.getGsonStr(faceResultBean));
                // On success the reply has the same attachment fields as faceLiveIn, except that
                // data carries the recognition data as a Gson string instead of Base64 image
                // content.
                if (faceResultBean.getSuccess()) {
                    try {
                        String imagePath = faceResultBean.getStrNativeImagePath();
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("bigimageUrl", imagePath);
                        jsonObject.put("imageUrl", PhotoDealClient.getSmallPhotoPath(imagePath));
                        jsonObject.put("imageId", PhotoDealClient.getFileName(imagePath));
                        jsonObject.put("fileId", PhotoDealClient.getFileName(imagePath));
                        jsonObject.put("mediaType", PublicFunctions.parseTypeByPath(PhotoDealClient.getFilePathName(imagePath)));
                        jsonObject.put("data", AppSetUtils.getGsonStr(faceResultBean.getData()));
                        jsonArray.put(jsonObject);
                        pluginResultFace = new PluginResult(PluginResult.Status.OK, jsonArray);

                        NetWorkLogUtil.logE("getFaceInfo", AppSetUtils.getGsonStr(jsonArray));

                        if (callbackContextFace != null) {
                            callbackContextFace.sendPluginResult(pluginResultFace);
                            NetWorkLogUtil.logE("人脸考勤信息获取已回掉给H5", AppSetUtils.getGsonStr(jsonArray));
                        }
                    } catch (JSONException e) {
                        pluginResultFace = new PluginResult(PluginResult.Status.ERROR, "图像接口解析失败");
                        e.printStackTrace();
                    } catch (Exception e) {
                        pluginResultFace = new PluginResult(PluginResult.Status.ERROR, "图像接口解析失败");
                        e.printStackTrace();
                    }
                } else {
                    pluginResultFace = new PluginResult(PluginResult.Status.ERROR, faceResultBean.getMessage());
                }
                if (callbackContextFace != null) {
                    callbackContextFace.sendPluginResult(pluginResultFace);
                }
            }
        });
    }

    private void getPhotoData(JSONObject jsonObject, CallbackContext callbackContext) {
        try {
            NetWorkLogUtil.logE("getPhotoData", "传参数据：" + AppSetUtils.getGsonStr(jsonObject));

            // Only the big image path is used for the result; the other field reads below serve as
            // presence checks, and any missing one throws JSONException.
            String imagePath = jsonObject.getString("bigimageUrl");
            // 校验其余必需字段是否存在
            jsonObject.getString("imageUrl");
            jsonObject.getString("imageId");
            jsonObject.getString("fileId");
            jsonObject.getString("mediaType");
            jsonObject.getString("recordTime");

            JSONObject resultObject = new JSONObject();
            // The whole file is Base64-encoded and returned under fileBase64; any missing field or
            // read failure replies a bare ERROR without a message.
            resultObject.put("fileBase64", PublicFunctions.encodeBase64File(imagePath));
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, resultObject);

            if (callbackContext != null) {
                callbackContext.sendPluginResult(pluginResult);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR);
            if (callbackContext != null) {
                callbackContext.sendPluginResult(pluginResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR);
            if (callbackContext != null) {
                callbackContext.sendPluginResult(pluginResult);
            }
        }
    }

    private void takeRecord(CallbackContext callbackContext) {
        Activity activity = cordova.getActivity();
        DialogRecord.checkPermission(activity, new IPubBack.iBack() {
            @Override
            public void back() {
                AudioUtils.showRecordDialog(activity, new IPubBack.backParams<RecordInfoModel>() {
                    @Override
                    public void back(RecordInfoModel recordInfoModel) {
                        if (recordInfoModel == null) {
                            return;
                        }
                        try {
                            String recordPath = recordInfoModel.getPath();
                            String fileName = recordPath.substring(recordPath.lastIndexOf("/") + 1);
                            String recordUrl = PublicFunctions.getCordovaAttachPrefix(cordova.getContext()) + fileName;
                            String recordIcon = PublicFunctions.getCordovaPrefix(cordova.getContext()) + "icon_audio.png";
                            JSONArray jsonArray = new JSONArray();
                            JSONObject recordObject = new JSONObject();
                            recordObject.put("bigimageUrl", recordUrl);
                            recordObject.put("imageUrl", recordIcon);
                            recordObject.put("imageId", recordInfoModel.getFileId());
                            recordObject.put("fileId", recordInfoModel.getFileId());
                            recordObject.put("mediaType", PublicFunctions.parseTypeByPath(recordPath));
                            recordObject.put("recordTime", recordInfoModel.getTime());
                            jsonArray.put(recordObject);
                            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonArray);
                            NetWorkLogUtil.logE("takeRecord File", AppSetUtils.getGsonStr(jsonArray));
                            if (callbackContext != null) {
                                callbackContext.sendPluginResult(pluginResult);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 检测支付宝是否可用
     *
     * @param callbackContext
     */
    private void checkAliPayExist(CallbackContext callbackContext) {
        // Always replies OK, with isExist true or false; the toast for a missing app is extra
        // feedback, not an error result.
        boolean aliPayAvilible = AliPayGetAuthClient.isAliPayAvilible(cordova.getActivity());
        if (!aliPayAvilible) {
            ToastUtils.showToast("未安装支付宝");
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isExist", aliPayAvilible);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
        if (callbackContext != null) {
            callbackContext.sendPluginResult(pluginResult);
        }
    }

    private void wxWeChatMiniProgram(String data, CallbackContext callbackContext) {
        NetWorkLogUtil.logE("wxWeChatMiniProgram", "data:" + data);

        AppCompatActivity activity = cordova.getActivity();

        // A null model replies a generic error before any installation check.
        WXMiniDataModel wxMiniDataModel = AppSetUtils.transGson(data, WXMiniDataModel.class);
        if (wxMiniDataModel == null) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, cordova.getContext().getString(R.string.str_error_hint1));
            if (callbackContext != null) {
                callbackContext.sendPluginResult(pluginResult);
            }
            return;
        }

        NetWorkLogUtil.logE("wxMiniDataModel", AppSetUtils.getGsonStr(wxMiniDataModel));

        try {
            if (WeiXinUtil.isWeixinAvilible(activity)) {
                // With no app id in the model a fixed id string is passed; otherwise the model's
                // own id, path and status go to WeiXinUtil.pullWxMiniProgram.
                if (TextUtils.isEmpty(wxMiniDataModel.getAppId())) {
                    WeiXinUtil.pullWxMiniProgram("YOUR_MINI_PROGRAM_ID", wxMiniDataModel.getPath(), wxMiniDataModel.getStatus());
                } else {
                    WeiXinUtil.pullWxMiniProgram(wxMiniDataModel.getAppId(), wxMiniDataModel.getPath(), wxMiniDataModel.getStatus());
                }

                // OK means only that the launch was requested; an exception during the launch
                // replies an error and shows a toast.
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
                if (callbackContext != null) {
                    callbackContext.sendPluginResult(pluginResult);
                }
            } else {
                ToastUtils.showToast("未安装微信");

                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "未安装微信");
                if (callbackContext != null) {
                    callbackContext.sendPluginResult(pluginResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("拉起微信发生异常");

            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "拉起微信发生异常");
            if (callbackContext != null) {
                callbackContext.sendPluginResult(pluginResult);
            }
        }
    }

    /**
     * 支付宝授权认证
     *
     * @param callbackContext
     */
    private void alipayAuthorization(CallbackContext callbackContext) {
        // Starts authorization with authV2 and replies from the bean callback: a non-null bean
        // gives OK with aliUserId, openId and resultCode "1" taken from wxInfoMap; null replies an
        // authorization error.
        new AliPayGetAuthClient(cordova.getActivity())
                .setAliPayAuthBeanBack(bean -> {
                    PluginResult pluginResult;
                    if (bean != null) {
                        HashMap<String, String> wxInfoMap = new HashMap<>();
                        wxInfoMap.put("aliUserId", bean.getAliUserId());
                        wxInfoMap.put("openId", bean.getOpenId());
                        wxInfoMap.put("resultCode", "1");

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("aliUserId", bean.getAliUserId());
                            jsonObject.put("openId", bean.getOpenId());
                            jsonObject.put("codresultCodee", "-1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        NetWorkLogUtil.logE("授权信息注册成功", AppSetUtils.getGsonStr(wxInfoMap));
                        pluginResult = new PluginResult(PluginResult.Status.OK, new JSONObject(wxInfoMap));
                    } else {
                        NetWorkLogUtil.logE("授权信息注册失败");
                        pluginResult = new PluginResult(PluginResult.Status.ERROR, "获取授权失败");
                    }
                    if (callbackContext != null) {
                        callbackContext.sendPluginResult(pluginResult);
                    }
                })
                .authV2();
    }

    /** The H5 packages that the container serves from the phone (ebeifile://) reach the plugins, as file:// pages do. */
    @Override
    public Boolean shouldAllowBridgeAccess(String url) {
        // Returning null for other URLs leaves the decision to Cordova's default rules instead of
        // refusing them outright.
        return url.startsWith(PublicFunctions.getCordovaFilePrefix(cordova.getContext())) ? Boolean.TRUE : null;
    }

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        // The listener is refreshed on every call, so it follows the fragment currently hosting
        // the plugin; outside a CordovaFragment it keeps its previous value, null at first.
        if (this.cordova instanceof CordovaFragment.FragmentInterface) {
            CordovaFragment.FragmentInterface cordovaInterface = (CordovaFragment.FragmentInterface) this.cordova;

            if (cordovaInterface.getFragment() instanceof CordovaListener) {
                cordovaListener = (CordovaListener) cordovaInterface.getFragment();
            }
        }

        // An empty action is handed to CordovaPlugin's default execute, which reports it as not
        // handled.
        if (PublicFunctions.isStringNullOrEmpty(action)) {
            return super.execute(action, data, callbackContext);
        }

        HandlerResult result = new HandlerResult();
        result.setAction(action);
        result.setData(data);
        result.setCallbackContext(callbackContext);

        // The HandlerResult travels in msg.obj and the handler reads only obj, so what = 1 is just
        // a label. Returning true tells Cordova the action was accepted even though the work and
        // the reply happen later on the main thread.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = result;
        mHandler.sendMessage(msg);
        return true;
    }

    /** 录音 结束录音 */
    private void stopRecord(final CallbackContext callbackContext, String param) {
        // The recorder is stopped first and its result kept for the fallback below, which is used
        // only when the argument does not name an existing file.
        final RecordInfoModel recordInfoModel = AudioUtils.stopMediaRecord();
        try {
            // Preferred path: the argument is JSON with a path to an already existing audio file,
            // which is imported instead of the recorder's output.
            if(!PublicFunctions.isStringNullOrEmpty(param)) {
                JSONObject json = new JSONObject(param);
                String path = json.optString("path");
                if(!TextUtils.isEmpty(path) && FileUtils.isExitFile(path)) {
                    JSONArray imgArr = new JSONArray();
                    JSONObject jsonobject = new JSONObject();
                    // The file is renamed to a fresh UUID with its old extension: "/rec/abc.amr"
                    // with id u1 becomes "u1.amr" in QPIConstants.getFileDir(); a name without a
                    // dot keeps the whole name as suffix, so "abc" becomes "u1.abc". The original
                    // is deleted after copying.
                    String fileId = PublicFunctions.getUUID();
                    String subPath = path.substring(path.lastIndexOf("/") + 1);
                    String suffix = subPath.substring(subPath.lastIndexOf(".") + 1);
                    String fileName = fileId + "." + suffix;
                    String audioPath = QPIConstants.getFileDir() + "/" + fileName;
                    String mediaType = PublicFunctions.parseTypeByPath(fileName);
                    PublicFunctions.copyFile(path, audioPath);
                    PublicFunctions.deleteFile(path);
                    // The page gets the attach-prefix URL of the copy, a shared audio icon as
                    // thumbnail, the UUID as both ids, and the duration read from the copied file.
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
                    return;
                }
            }
        } catch (Exception e) {
            // Parsing or copy errors here are printed and fall through to the recorder fallback
            // instead of replying.
            e.printStackTrace();
        }

        // The fallback repeats the same copy and JSON building in runTask from the recorder's own
        // path; a missing path or a JSON error replies a bare ERROR, and the reply is sent in
        // finishTask.
        new RxJavaCall<Object>() {
            PluginResult pluginResult;

            @Override
            public Object runTask() {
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
            // Unsupported types only get a toast, and the caller receives no reply.
            ToastUtils.showToast("多媒体格式不能识别");
            return;
        }
        // The recorder callback replies OK with {"path": fileUrl} when a file URL is given and a
        // bare ERROR when it is empty; finishRecording later turns that path into an attachment.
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
            callbackContext.sendPluginResult(result);
        });
    }

    /** getSystemVersion  获取系统版本*/
    private void getSystemVersion(CallbackContext callbackContext) {
        // versionCode is sent under both versionCode and build, and appType is fixed to android.
        // If the package info is null, no reply is sent.
        PackageInfoBean packageInfoBean = SystemUtils.getPackageInfo(cordova.getContext());
        if(null != packageInfoBean) {
            PluginResult result = null;
            try {
                JSONObject json = new JSONObject();
                json.put("versionCode", packageInfoBean.getVersionCode());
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
        // Like every navigation helper down to onBackKeyDown, this only delegates to the hosting
        // fragment through cordovaListener, which execute must have set.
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
        // The chosen project returns through onActivityResult with REQUEST_PROJECT and is answered
        // on the callbackContext field set before this call; a cancelled selection replies
        // nothing.
        Intent i = new Intent(cordova.getContext(), QPIProjectSelectionTwoActivity.class);
        i.putExtra("positionId", param);
        cordova.startActivityForResult(this, i, REQUEST_PROJECT);
    }

    private void openNativePage(final String pageName, final String jsonObject) {
        Log.i(String.format("openNativePage : pageName = %s, param = %s", pageName,jsonObject));
        final Activity activity = cordova.getActivity();

        // Each page reads its own keys with optString, which yields an empty string for absent
        // keys; a parse failure keeps the defaults declared before the try.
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
            // Without a task id no page opens, and the handler's default OK still reports success
            // to the page.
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
            // All six filters default to empty strings and are passed as extras even when the JSON
            // is missing; startDate and endDate are sent under the extra names startTime and
            // endTime.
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
                    startTime = json.optString("startDate");
                    endTime = json.optString("endDate");
                }
            } catch (Exception e) {//捕获所有异常,如果解析出错，保留默认空值
            }
            Intent intent = new Intent(activity, BIProblemServiceSuperviseActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("stateId", stateId);
            intent.putExtra("PROBLEM_CATEGORY", categoryId);
            intent.putExtra("queryType", queryType);
            intent.putExtra("startTime", startTime);
            intent.putExtra("endTime", endTime);
            activity.startActivity(intent);
        }else if("problemWarning".equals(pageName)){ //问题预警
            // reportType is fixed to "3"; warnCountFrom and warnCountTo are sent under the extra
            // names warnFrom and warnTo.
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
            intent.putExtra("reportType", "3");
            intent.putExtra("projectId", projectId);
            intent.putExtra("areaId", areaId);
            intent.putExtra("genDate", genDate);
            intent.putExtra("warnType", warnType);
            intent.putExtra("warnFrom", warnCountFrom);
            intent.putExtra("warnTo", warnCountTo);
            activity.startActivity(intent);
        }else if("taskOverview".equals(pageName)) {//检查概况
            // runTask loads the task: initWithId first, and loadTaskById only when that leaves no
            // task name; finishTask then opens the overview only when a task id was given, since
            // mTask stays null otherwise.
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
                        if(PublicFunctions.isStringNullOrEmpty(mTask.getTaskName())) {
                            mTask.loadTaskById();
                        }
                    }
                    return null;
                }

                @Override
                public void finishTask(Object result) {
                    if(mTask == null) return;
                    Intent intent = new Intent(activity, BITaskOverviewTypeActivity.class);
                    intent.putExtra("task", mTask);
                    activity.startActivity(intent);
                }
            };
            rxJavaCall.start();
        }else if("personalCenter".equals(pageName)){//个人中心
            Intent intent = new Intent(activity, UserManageActivity.class);
            activity.startActivity(intent);
        }
    }
    private void openCordovaPage(String jsonString) {
        // While the ad_is_show preference is true the request is dropped, and the handler's
        // default OK is still sent.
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
            // closeCurrentVC defaults to false and animated to true when the keys are absent.
            boolean closeCurrentVC = jsonParams.optBoolean("closeCurrentVC", false);
            boolean animated = jsonParams.optBoolean("animated", true);
            JSONObject startupParams = jsonParams.optJSONObject("startupParams");

            //设置默认参数start
            if (query == null) {
                query = new JSONObject();
            }
            // query defaults to an empty object and always gains indexPage "1", overwriting any
            // value of that key from the page.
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
                String value = PublicFunctions.getDefaultIfEmpty(query.getString(key));
                params.put(key, value);
            }
            //转换传参为map end

            //转换bundle
            iterator = startupParams.keys();
            // startupParams become string entries of a Bundle, plus the animated flag as a
            // boolean, and travel with the new page.
            Bundle bundle = new Bundle();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = PublicFunctions.getDefaultIfEmpty(startupParams.getString(key));
                bundle.putString(key, value);
            }
            bundle.putBoolean("animated", animated);

            // url and path are joined with exactly one slash: "base/" with "list" gives
            // "base/list", and "base" with "/list" gives the same. Only one trailing slash is
            // trimmed.
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            if (!PublicFunctions.isStringNullOrEmpty(path) && !path.startsWith("/")) {
                path = "/" + path;
            }

            url = url + path;
            // Query parameters are appended by HttpUtil.formatUrl after the join, so they apply to
            // the full path.
            url = HttpUtil.formatUrl(url, params);
            ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(cordova.getContext());
            problemTaskUtil.skipToCordovaView(appId, url, bundle);

            // The current activity is closed only after the new page was requested, and only when
            // closeCurrentVC is true.
            if (closeCurrentVC) {
                cordova.getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postNotification(String name, String param) {
        // Broadcast on the app's H5 notification action with the name and the raw param string;
        // receivers registered for that action decide what to do with it.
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
            // With no stored userId every field is sent as an empty string so the page sees the
            // same keys; mobileNumber appears only in the logged-in branch.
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
                json.put("telephone", MySPUtilsName.getSP("mobileWorking", ""));
                json.put("mobileNumber", MySPUtilsName.getSP("conPhone", ""));
                json.put("token", MySPUtilsName.getSP("client_token", ""));
                // icon, serial number, identity number and employee type come from the in-memory
                // user, the rest from stored preferences.
                json.put("icon", QPIApplication.getQpiUser().getIcon());
                json.put("projectId", MySPUtilsName.getSP("projectIdH5", ""));
                json.put("projectName", MySPUtilsName.getSP("projectNameH5", ""));
                json.put("projectAreaId", MySPUtilsName.getSP("projectAreaIdH5", ""));
                json.put("projectAreaName", MySPUtilsName.getSP("projectAreaNameH5", ""));
                json.put("serialNumber", PublicFunctions.getDefaultIfEmpty(QPIApplication.getQpiUser().getSerialNumber()));
                json.put("identityNumber",PublicFunctions.getDefaultIfEmpty(QPIApplication.getQpiUser().getIdentityNumber()));
                json.put("employeeType",PublicFunctions.getDefaultIfEmpty(QPIApplication.getQpiUser().getEmployeeType()));

                // Position data is optional: a JSON error here is printed and the other fields are
                // still sent.
                try {
                    QPIPosition position = QPIApplication.getQpiUser().getDefaultPosition();
                    if(position != null) {
                        json.put("userPosition", position.toJson());
                    }
                    ArrayList<QPIPosition> _positions = QPIApplication.getQpiUser().getPositions();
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
                    e.printStackTrace();
                }
                String permissionCrm = MySPUtilsName.getSP("permission_crm","");
                // permission_crm is stored as JSON array text and parsed back; an unparsable value
                // throws and the whole reply becomes a bare ERROR.
                if(!StringUtils.isEmpty(permissionCrm)){
                    json.put("userPermission",new JSONArray(permissionCrm));
                }
            }
            // deviceId and macAddress are added for both logged-in and logged-out users.
            json.put("deviceId", MySPUtilsName.getSP("channel_id", ""));
            json.put("macAddress", PublicFunctions.createFingerprint());
            // 日志中不输出token
            JSONObject logJson = new JSONObject(json.toString());
            // The log copy is made from the serialized JSON, so removing token there leaves the
            // reply object untouched.
            logJson.remove("token");
            Log.i("getLocalUserInfo : " + logJson.toString());
            result = new PluginResult(PluginResult.Status.OK, json);
        } catch (Exception e) {
            result = new PluginResult(PluginResult.Status.ERROR);
        }

        callbackContext.sendPluginResult(result);
    }


    private void showTokenInvalidAlert() {
        cordovaListener.showTokenInvalidAlert();
    }

    /* 
     * Description: 对外的接口插件
     * <p>
     */

	private void showParamInvalidAlert(String errCode) {
		// Passes the error code straight to the hosting fragment through cordovaListener.
		cordovaListener.showParamInvalidAlert(errCode);
	}

	//拼接缓存目录下的文件路径，文件名超出缓存目录时使用随机文件名
	private String cacheFilePath(String cacheDir, String fileName) {
		// cacheDir "/c" and fileName "a.jpg" give "/c/a.jpg"; "../a.jpg" resolves to "/a.jpg",
		// which does not start with "/c/", so a UUID .jpg name is used. An IOException while
		// resolving also falls back to the UUID name.
		String path = cacheDir + File.separator + fileName;
		try {
			String base = new File(cacheDir).getCanonicalPath() + File.separator;
			if (new File(path).getCanonicalPath().startsWith(base)) {
				return path;
			}
		} catch (IOException e) {}
		return cacheDir + File.separator + PublicFunctions.getUUID() + ".jpg";
	}

	//支付宝微信银联支付的统一接口
	private void payByApp(String unifyPayInfo, final CallbackContext callbackContext) {
		final Activity activity = cordova.getActivity();
		//获取支付的方式
		String payType = PublicFunctions.encodeMessageToString(unifyPayInfo,"payType");
		//获取支付通道
		String payChannel = PublicFunctions.encodeMessageToString(unifyPayInfo,"payChannel");
		//获取支付串
		String orderString = PublicFunctions.encodeMessageToString(unifyPayInfo,"orderString");

		//1微信第三方服务商
		if("1".equals(payType)){
			try{
				// Pay type "1" checks the required app first and replies resultCode "-1" with a
				// message when it is missing.
				boolean isInstall = WechatShareManager.isWeixinAvilible(activity);
				if(!isInstall){
					JSONObject obj = new JSONObject();
					obj.put("resultCode", "-1");
					obj.put("msg", "请安装微信！");
					PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, obj);
					if (callbackContext != null) {
						callbackContext.sendPluginResult(pluginResult);
					}
					return;
				}
				//微信支付回调广播
				BroadcastReceiver receiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
						// The receiver removes itself first, so only the first pay-result
						// broadcast is answered; a failure to unregister is ignored.
						try {
							activity.unregisterReceiver(this);
						} catch (Exception e) {}
						// Missing extras count as failure: errCode -1 with the default failure
						// message. Only errorCode 0 replies OK with resultCode "1"; anything else
						// replies ERROR with the code as a string and the message.
						int errCode = -1;
						String errStr = "";
						if (intent != null) {
							errCode = intent.getIntExtra("errorCode", -1);
							errStr = intent.getStringExtra("errorMsg");
						}
						if (PublicFunctions.isStringNullOrEmpty(errStr)) {
							errStr = "支付失败";
						}
						PluginResult pluginResult = null;
						if(errCode == 0){
							JSONObject obj = new JSONObject();
							try {
								obj.put("resultCode", "1");
							} catch (Exception e) {}
							Log.i("payByApp",obj.toString());
							pluginResult = new PluginResult(PluginResult.Status.OK, obj);
							if (callbackContext != null) {
								callbackContext.sendPluginResult(pluginResult);
							}
						}else{
							JSONObject obj = new JSONObject();
							try {
								obj.put("resultCode", ""+errCode);
								obj.put("msg", errStr);
							} catch (Exception e) {}
							Log.i("payByApp",obj.toString());
							pluginResult = new PluginResult(PluginResult.Status.ERROR, obj);
							if (callbackContext != null) {
								callbackContext.sendPluginResult(pluginResult);
							}
						}
					}
				};
				//注册微信支付的广播
				activity.registerReceiver(receiver, new IntentFilter("torbetro.yongsheng.com.ACTION_WEIXIN_PAY"));
				//判断是否是中国银联
				if("chinaums".equals(payChannel)){
					// For the chinaums channel the order goes to UPPayUtil with mode "01" and the
					// method returns; the receiver stays registered and replies when the
					// pay-result broadcast arrives.
					UPPayUtil uPayUtil = new UPPayUtil(activity);
					uPayUtil.payUPPay(orderString, "01", null);
					return;
				}
				// doPay false means the request could not start: the receiver is removed again and
				// an exception reply sent. On true the reply waits for the broadcast.
				boolean isSuccess = WechatShareManager.getInstance().doPay(orderString);
				if(!isSuccess){
					try {
						activity.unregisterReceiver(receiver);
					} catch (Exception e) {}
					JSONObject obj = new JSONObject();
					obj.put("resultCode", "-1");
					obj.put("msg", "发生异常");
					PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, obj);
					if (callbackContext != null) {
						callbackContext.sendPluginResult(pluginResult);
					}
					return;
				}
			}catch(Exception e){
				// Any exception during this path replies resultCode "-1"; the receiver may already
				// be registered at that point.
				e.printStackTrace();
				JSONObject obj = new JSONObject();
				try {
					obj.put("resultCode", "-1");
					obj.put("msg", "发生异常");
				} catch (Exception e1) {}
				PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, obj);
				if (callbackContext != null) {
					callbackContext.sendPluginResult(pluginResult);
				}
			}
		}else if("2".equals(payType)){//2支付宝第三方服务商
			//判断是否是中国银联
			if("chinaums".equals(payChannel)){
				//判断支付宝是否被安装
				boolean isAlipayInstalled = ViewUtil.isAliPayInstalled(activity);
				// The chinaums channel for pay type "2" checks installation with
				// ViewUtil.isAliPayInstalled and replies resultCode "-1" when missing.
				if(!isAlipayInstalled){
					JSONObject obj = new JSONObject();
					try {
						obj.put("resultCode", "-1");
						obj.put("msg", "请安装支付宝！");
					} catch (Exception e) {}
					PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, obj);
					if (callbackContext != null) {
						callbackContext.sendPluginResult(pluginResult);
					}
					return;
				}
				// The result broadcast carries an EbeiErrorCode under result; errorCode "0000"
				// replies OK with resultCode "1", others reply ERROR with the code and message.
				// The receiver unregisters itself on the first broadcast.
				IntentFilter filter = new IntentFilter("torbetro.yongsheng.com.chinaumsResult");
				BroadcastReceiver receiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
						try {
							activity.unregisterReceiver(this);
						} catch (Exception e) {}
						EbeiErrorCode result = new EbeiErrorCode("-1");
						result.setErrorMsg("支付失败");
						if (intent != null) {
							result = (EbeiErrorCode) intent.getSerializableExtra("result");
						}
						PluginResult pluginResult = null;
						JSONObject obj = new JSONObject();
						try {
							if("0000".equals(result.getErrorCode())){
								obj.put("resultCode", "1");
								pluginResult = new PluginResult(PluginResult.Status.OK, obj);
							}else{
								obj.put("resultCode", ""+result.getErrorCode());
								obj.put("msg", result.getErrorMsg());
								pluginResult = new PluginResult(PluginResult.Status.ERROR, obj);
							}
						} catch (Exception e) {}
						Log.i("payByApp",obj.toString());
						if (callbackContext != null) {
							callbackContext.sendPluginResult(pluginResult);
						}
					}
				};
				activity.registerReceiver(receiver, filter);
				UPPayUtil uPayUtil = new UPPayUtil(activity);
				// Starts UPPayUtil with mode "04" after the receiver is registered, so the result
				// broadcast cannot arrive unheard.
				uPayUtil.payUPPay(orderString, "04", null);
				return;
			}
			//rxjava.
			new com.talvifen.util.threadmanage.RxJavaCall<String>() {
				private PluginResult pluginResult;
				private JSONObject resultObject = new JSONObject();
				@Override
				public String runTask() {
					// Other channels call PayTask.payV2 inside runTask, which blocks until payment
					// finishes; finishTask then sends the result prepared here.
					try {
						//这里会阻塞 同步获取结果
						Map<String, String> result = new PayTask(activity).payV2(orderString, true);
						PayResult payResult = new PayResult(result);
						/**对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。*/
						String resultInfo = payResult.getResult();// 同步返回需要验证的信息
						String resultStatus = payResult.getResultStatus();
						// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
						if (TextUtils.equals(resultStatus, "9000")) {
							resultObject.put("resultCode", "1");
							pluginResult = new PluginResult(PluginResult.Status.OK, resultObject);
						} else {
							resultObject.put("resultCode", resultStatus);
							resultObject.put("msg", resultInfo);
							pluginResult = new PluginResult(PluginResult.Status.ERROR, resultObject);
						}
					} catch (Exception e) {
						try {
							resultObject.put("resultCode", "-1");
							resultObject.put("msg", "发生异常");
						} catch (Exception e1) {}
						pluginResult = new PluginResult(PluginResult.Status.ERROR, resultObject);
					}
					return null;
				}
				@Override
				public void finishTask(String result) {
					Log.i("payByApp",resultObject.toString());
					if (callbackContext != null) {
						callbackContext.sendPluginResult(pluginResult);
					}
				}
			}.start();
		}else{
			// Any other payType replies resultCode "-3" with an unrecognised-method message.
			JSONObject obj = new JSONObject();
			try {
				obj.put("resultCode", "-3");
				obj.put("msg", "该支付方式无法识别");
			} catch (Exception e) {}
			PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, obj);
			if (callbackContext != null) {
				callbackContext.sendPluginResult(pluginResult);
			}
		}
	}

	/**
	 * 天气通
	 */
	private void weatherView(String url) {
		// Opens the URL in CordovaBaseActivity with a fixed title; the page receives only the
		// handler's default OK.
		Intent intent2 = new Intent(cordova.getContext(), CordovaBaseActivity.class);
		intent2.putExtra("url", url);
		intent2.putExtra("titleName", "信息资讯");
		cordova.getActivity().startActivity(intent2);
	}

	private void outUrlView(String URL) {
		NetWorkLogUtil.logE("outUrlView 打开链接的URL",URL);
		// Same screen as weatherView, but isLoadTitle is set instead of a fixed titleName.
		Intent intent2 = new Intent(cordova.getContext(), CordovaBaseActivity.class);
		intent2.putExtra("url", URL);
		intent2.putExtra("isLoadTitle", true);
		cordova.getActivity().startActivity(intent2);
	}

	/**
	 * 分享链接到微信（Android）
	 * @param sceneType 分享场景类型,0:分享到朋友圈、1:分享到微信好友
	 * @param title 标题
	 * @param description 描述
	 * @param URL 分享链接
	 */
	public void shareURLToWeixin(String sceneType,String title,String description,String URL,final CallbackContext callbackContext) {
		// Only scene types "0" and "1" share; any other value does nothing and no reply is sent.
		// OK comes from the share manager's onFinish callback.
		if(!WeiXinUtil.isWeixinAvilible(cordova.getContext())){
			ToastUtils.showToast("未安装微信");
			PluginResult result = new PluginResult(PluginResult.Status.ERROR, "未安装微信");
			if (callbackContext != null) {
				callbackContext.sendPluginResult(result);
			}
			return;
		}
		try{
			WechatShareManager mShareManager = WechatShareManager.getInstance();
			WechatShareManager.ShareListener shareListener = new WechatShareManager.ShareListener() {
				@Override
				public void onFinish() {
					if (callbackContext != null) {
						PluginResult result = new PluginResult(PluginResult.Status.OK);
						callbackContext.sendPluginResult(result);
					}
				}
			};
			if("0".equals(sceneType)){
				// com.beizi.ad.R.drawable.ic_launcher is the fixed thumbnail for both scenes.
				WechatShareManager.ShareContentWebpage shareContent = (WechatShareManager.ShareContentWebpage)mShareManager.getShareContentWebpag(title, description, URL, com.beizi.ad.R.drawable.ic_launcher);
				mShareManager.shareByWebchat(cordova.getContext(), shareContent, 0, shareListener);//分享到朋友圈
			}else if("1".equals(sceneType)){
				WechatShareManager.ShareContentWebpage shareContent = (WechatShareManager.ShareContentWebpage)mShareManager.getShareContentWebpag(title, description, URL, com.beizi.ad.R.drawable.ic_launcher);
				mShareManager.shareByWebchat(cordova.getContext(), shareContent, 1, shareListener);//分享到微信好友
			}
		}catch(Exception e){
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "分享异常"));
		}
	}

	private void shareByApp(final String scene,String contentType,String content,final CallbackContext callbackContext){
		if(!WeiXinUtil.isWeixinAvilible(cordova.getContext())){
			ToastUtils.showToast("未安装微信");
			PluginResult result = new PluginResult(PluginResult.Status.ERROR, "未安装微信");
			if (callbackContext != null) {
				callbackContext.sendPluginResult(result);
			}
			return;
		}
		WechatShareManager mShareManager = WechatShareManager.getInstance();
		WechatShareManager.ShareContent shareObject = null;
		// Text shares need a non-empty text field and are limited in size before the share object
		// is built.
		if("text".equals(contentType)){
			String text = StringUtils.getJsonString(content,"text");
			if(StringUtils.isStringNullOrEmpty(text)){
				if (callbackContext != null) {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "分享内容不能为空"));
				}
				return;
			}
			//文件大小超过10KB
			if((text.getBytes().length/1024) >= 10){
				if (callbackContext != null) {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "文字长度必须小于10K"));
				}
				return;
			}
			shareObject = mShareManager.getShareContentText(text);
		}else if("image".equals(contentType)){
			String title = StringUtils.getJsonString(content,"title");
			String description = StringUtils.getJsonString(content,"description");
			String imageUrl = StringUtils.getJsonString(content,"imageUrl");
			String imageData = StringUtils.getJsonString(content,"imageData");
			String thumbData = StringUtils.getJsonString(content,"thumbData");
			//imageUrl和imageData必须传一个
			if(StringUtils.isStringNullOrEmpty(imageUrl) && StringUtils.isStringNullOrEmpty(imageData)){
				if (callbackContext != null) {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"图片对象不能为空"));
				}
				return;
			}
			//优先使用imageData数据
			if(!StringUtils.isStringNullOrEmpty(imageData)){
				// Base64 image data wins over imageUrl: it is written to the same share.jpg path
				// in the cache directory on every call and shared from there.
				String savePath = PublicFunctions.getCacheFile(cordova.getActivity())+File.separator+"share.jpg";
				ImageUtil.saveBaseBitmap(QPIApplication.getContext(),savePath,imageData);
				shareObject = mShareManager.getShareContentPicture(title,description,savePath);
				shareObject.setThumbData(thumbData);
			}else if(!StringUtils.isStringNullOrEmpty(imageUrl)){
				final String fileName;
				// Values not starting with http or https, such as Base64 text, get a UUID .jpg
				// name; real URLs keep the name taken from the URL. cacheFilePath then keeps the
				// result inside the cache directory.
				if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")){
					fileName = PublicFunctions.getUUID() + ".jpg";
				} else {
					fileName = com.talvifen.sign.FileUtils.getFileName(imageUrl);
				}
				final String downloadFileT = cacheFilePath(String.valueOf(PublicFunctions.getCacheFile(cordova.getContext())), fileName);
				//在下载前要创建下载文件的父目录，否则相应文件会下载失败
				File localPathDir = new File(downloadFileT).getParentFile();
				if(!localPathDir.exists()){
					localPathDir.mkdirs();
				}
				// Downloads in runTask and shares in finishTask only if the file now exists;
				// otherwise it replies a download failure.
				new com.talvifen.util.threadmanage.RxJavaCall<Object>() {
					@Override
					public Object runTask() {
						HttpUtil.downloadFileContainsBase64(imageUrl,downloadFileT);
						return null;
					}
					@Override
					public void finishTask(Object result) {
						if(!StringUtils.isStringNullOrEmpty(downloadFileT) && PublicFunctions.fileIsExists(downloadFileT)){
							WechatShareManager.ShareContent shareObjectT = mShareManager.getShareContentPicture(title,description,downloadFileT);
							shareObjectT.setThumbData(thumbData);
							shareByWechat(shareObjectT,scene);
						}else{
							if (callbackContext != null) {
								callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"图片下载失败"));
							}
						}
					}
				}.start();
				// Returns here because the share is started later from finishTask.
				return;
			}
		}else if("webpage".equals(contentType)){
			String webpageUrl = StringUtils.getJsonString(content,"webpageUrl");
			String title = StringUtils.getJsonString(content,"title");
			String description = StringUtils.getJsonString(content,"description");
			String thumbData = StringUtils.getJsonString(content,"thumbData");
			if(StringUtils.isStringNullOrEmpty(webpageUrl)){
				if (callbackContext != null) {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"分享对象不能为空"));
				}
				return;
			}
			// Web pages need webpageUrl; the launcher drawable is passed as the default thumbnail
			// and thumbData is attached afterwards.
			shareObject = mShareManager.getShareContentWebpag(title,description,webpageUrl, com.beizi.ad.R.drawable.ic_launcher);
			shareObject.setThumbData(thumbData);
		}else if("music".equals(contentType)){
			String musicUrl = StringUtils.getJsonString(content,"musicUrl");
			String thumbData = StringUtils.getJsonString(content,"thumbData");
			if(StringUtils.isStringNullOrEmpty(musicUrl)){
				if (callbackContext != null) {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"分享对象不能为空"));
				}
				return;
			}
			// music shares are built through getShareContentVideo with the music URL, exactly like
			// the video kind below.
			shareObject = mShareManager.getShareContentVideo(musicUrl);
			shareObject.setThumbData(thumbData);
		}else if("video".equals(contentType)){
			String videoUrl = StringUtils.getJsonString(content,"videoUrl");
			String thumbData = StringUtils.getJsonString(content,"thumbData");
			if(StringUtils.isStringNullOrEmpty(videoUrl)){
				if (callbackContext != null) {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"分享对象不能为空"));
				}
				return;
			}
			shareObject = mShareManager.getShareContentVideo(videoUrl);
			shareObject.setThumbData(thumbData);
		}else if("miniprogram".equals(contentType)){
			String title = StringUtils.getJsonString(content,"title");
			String webpageUrl = StringUtils.getJsonString(content,"webpageUrl");
			String userName = StringUtils.getJsonString(content,"userName");
			String path = StringUtils.getJsonString(content,"path");
			String imageUrl = StringUtils.getJsonString(content,"imageUrl");
			String imageData = StringUtils.getJsonString(content,"imageData");
			boolean withShareTicket = StringUtils.parseBoolean(StringUtils.getJsonString(content,"withShareTicket"),false);
			String miniProgramType = StringUtils.getJsonString(content,"miniProgramType");
			String thumbData = StringUtils.getJsonString(content,"thumbData");
			//小程序路径不能为空
			if(StringUtils.isStringNullOrEmpty(path)){
				if (callbackContext != null) {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"分享对象不能为空"));
				}
				return;
			}
			// Mini program shares also need an image; imageData wins over imageUrl as with plain
			// images.
			if(StringUtils.isStringNullOrEmpty(imageUrl) && StringUtils.isStringNullOrEmpty(imageData)){
				if (callbackContext != null) {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"图片对象不能为空"));
				}
				return;
			}
			//优先使用imageData数据
			if(!StringUtils.isStringNullOrEmpty(imageData)){
				String savePath = PublicFunctions.getCacheFile(cordova.getActivity())+File.separator+"share.jpg";
				ImageUtil.saveBaseBitmap(cordova.getContext(),savePath,imageData);
				shareObject = mShareManager.getShareContentMini(title,webpageUrl,userName,path,savePath,withShareTicket,miniProgramType);
				shareObject.setThumbData(thumbData);
			}else if(!StringUtils.isStringNullOrEmpty(imageUrl)){
				// Here the name is taken from imageUrl first, with a UUID .jpg only when that
				// yields nothing, and the download uses HttpUtil.downloadFile rather than the
				// Base64-aware variant.
				String fileName = com.talvifen.sign.FileUtils.getFileName(imageUrl);
				if (PublicFunctions.isStringNullOrEmpty(fileName)){
					fileName = PublicFunctions.getUUID() + ".jpg";
				}
				final String downloadFileT = cacheFilePath(String.valueOf(PublicFunctions.getCacheFile(cordova.getContext())), fileName);
				//在下载前要创建下载文件的父目录，否则相应文件会下载失败
				File localPathDir = new File(downloadFileT).getParentFile();
				if(!localPathDir.exists()){
					localPathDir.mkdirs();
				}
				new com.talvifen.util.threadmanage.RxJavaCall<Object>() {
					@Override
					public Object runTask() {
						HttpUtil.downloadFile(imageUrl,downloadFileT);
						return null;
					}
					@Override
					public void finishTask(Object result) {
						if(!StringUtils.isStringNullOrEmpty(downloadFileT) && PublicFunctions.fileIsExists(downloadFileT)){
							WechatShareManager.ShareContent shareObjectT = mShareManager.getShareContentMini(title,webpageUrl,userName,path,downloadFileT,withShareTicket,miniProgramType);
							shareObjectT.setThumbData(thumbData);
							shareByWechat(shareObjectT,scene);
						}else{
							if (callbackContext != null) {
								callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"图片下载失败"));
							}
						}
					}
				}.start();
				return;
			}
		}
		// Synchronous kinds end here; an unrecognised contentType leaves shareObject null, and
		// shareByWechat then returns without replying.
		shareByWechat(shareObject,scene);
	}


    private void shareByWechat(final WechatShareManager.ShareContent mShareContent, String type) {

        // Replies OK through the callbackContext field from onFinish; only wechatsession and
        // wechattimeline start a share, and other scene strings do nothing.
        WechatShareManager mShareManager = WechatShareManager.getInstance();
        WechatShareManager.ShareListener shareListen = new WechatShareManager.ShareListener() {
            @Override
            public void onFinish() {
                if (callbackContext != null) {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
                }
            }
        };
        if (mShareContent == null) {
            return;
        }

        // 0 = chat session, 1 = timeline
        if ("wechatsession".equals(type)) {
            mShareManager.shareByWebchat(cordova.getContext(), mShareContent, 0, shareListen);
        } else if ("wechattimeline".equals(type)) {
            mShareManager.shareByWebchat(cordova.getContext(), mShareContent, 1, shareListen);
        }
    }

    private void takePhoto(final int mediaType, final boolean isFrontCamera, final boolean isNeedWatermark, final int maximumSelectImageCount) {
        String singlePermissionStatusTitle = QPIApplication.getApplication().getString(R.string.str_camera_Photo_title);
        String singlePermissionStatusContent = QPIApplication.getApplication().getString(R.string.str_camera_Photo_content);
        String[] strPermissionLists = new String[]{Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE};
        // Requests camera and file access, checks the file directory, then starts the camera
        // through startCamera; every failure replies through the callbackContext field.
        new XPermissionClient(cordova.getActivity())
                .setStrTopTipsTitle(singlePermissionStatusTitle)
                .setStrTopTipsContent(singlePermissionStatusContent)
                .setShowPermissionDialogTopTips(true)
                .getAppPermission(strPermissionLists, new XPermissionClient.PermissionBack() {
                    public void pre() {

                    }

                    public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... permissions) {

                        if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                            AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
                                @Override
                                public void back(Boolean aBoolean) {
                                    if (aBoolean) {
                                        startCamera(PhotoDealClient.PhotoType.TYPE_CAMERA, isFrontCamera, isNeedWatermark, maximumSelectImageCount);
                                    } else {
                                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                    }
                                }
                            });
                        } else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                            XPermissionClient.startAppPermissionSetDialog("相机和文件", QPIApplication.getApplication().getString(R.string.str_camera_Photo_content), cordova.getActivity(), new IPubBack.iBack() {
                                @Override
                                public void back() {
                                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "请重新尝试"));
                                }
                            });
                        } else {
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                        }
                    }
                });
    }

    private void pickImage(final boolean isNeedWatermark, final int maximumSelectImageCount) {
        try {
            // Checks the file directory before opening the album picker through startPhoto; a
            // failed check replies a cannot-start error through the callbackContext field.
            // Exceptions from starting the picker are printed only.
            AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
                @Override
                public void back(Boolean aBoolean) {
                    if (aBoolean) {
                        NetWorkLogUtil.logE("pickImage 权限情况:" + aBoolean);
                        try {
                            startPhoto(PhotoDealClient.PhotoType.TYPE_PHOTO, false, isNeedWatermark, maximumSelectImageCount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        NetWorkLogUtil.logE("pickImage 权限情况:" + aBoolean);
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void pickByImage(final boolean isNeedWatermark, final int maximumSelectImageCount, CallbackContext h5BridgeContex) {
        // Album variant of the ByPhotoDealClient flow, which replies through the context it is
        // given rather than the shared field.
        startByPhoto(ByPhotoDealClient.PhotoType.TYPE_PHOTO, false, isNeedWatermark, maximumSelectImageCount, h5BridgeContex);
    }

    private void takeByPhoto(final ByPhotoDealClient.PhotoType photoType, final boolean isFrontCamera, final boolean iswatermark, final int maximumSelectImageCount, CallbackContext h5BridgeContex) {
        // Camera variant of the same flow; both reach startByPhoto, which checks the file
        // directory before opening the picker.
        startByPhoto(ByPhotoDealClient.PhotoType.TYPE_CAMERA, isFrontCamera, iswatermark, maximumSelectImageCount, h5BridgeContex);
    }

    private void startByPhoto(final ByPhotoDealClient.PhotoType photoType, final boolean isFrontCamera, final boolean isNeedWatermark, final int maximumSelectImageCount, CallbackContext h5BridgeContex) {
        try {
            AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
                @Override
                public void back(Boolean aBoolean) {
                    if (aBoolean) {
                        try {
                            final LoadingDialog loadingDialog = new LoadingDialog();
                            loadingDialog.initView(cordova.getActivity());
                            loadingDialog.setCancelAble(false);
                            new ByPhotoDealClient(cordova.getActivity())
                                    .getDefault()
                                    .setLoadingDialog(loadingDialog)
                                    .setCompress(true)
                                    .setIsBaseQuality(2)
                                    .setImageBase_H_W_Max(1920)
                                    .setmBaseSize(500)
                                    .setHasSmallImage(true)
                                    .setWaterMark(isNeedWatermark)
                                    .setIsQuality(1)
                                    .setImage_H_W_Max(100)
                                    .setPhotoType(photoType)
                                    .setFrontCamera(isFrontCamera)
                                    .setIsMultiPhoto(maximumSelectImageCount <= 1)
                                    .setMaxiMumSelectImageCount(maximumSelectImageCount)
                                    .takePhotoPickerMulti(new IPubBack.backParams<ArrayList<String>>() {
                                        @Override
                                        public void back(ArrayList<String> s) {
                                            try {
                                                // The picker's paths are handed to
                                                // UploadFilesClient.down with the same loading
                                                // dialog, and the page gets the resulting strings as
                                                // a JSON array; an empty or null list replies an
                                                // error.
                                                UploadFilesClient uploadFilesClient = new UploadFilesClient(cordova.getActivity());
                                                uploadFilesClient.setLoadingDialog(loadingDialog);
                                                uploadFilesClient.down(s, new IPubBack.backParams<ArrayList<String>>() {
                                                    @Override
                                                    public void back(ArrayList<String> strings) {
                                                        if (strings == null || strings.size() == 0) {
                                                            PluginResult result = new PluginResult(PluginResult.Status.ERROR, "没有获取到图片路径");
                                                            if (h5BridgeContex != null) {
                                                                h5BridgeContex.sendPluginResult(result);
                                                            }
                                                        } else {
                                                            PluginResult result = new PluginResult(PluginResult.Status.OK, new JSONArray(strings));
                                                            NetWorkLogUtil.logE("takePhoto File", AppSetUtils.getGsonStr(strings));
                                                            if (h5BridgeContex != null) {
                                                                h5BridgeContex.sendPluginResult(result);
                                                            }
                                                        }
                                                    }
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                PluginResult result = new PluginResult(PluginResult.Status.ERROR, "图片转换错误");
                                                if (h5BridgeContex != null) {
                                                    h5BridgeContex.sendPluginResult(result);
                                                }
                                            }
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        h5BridgeContex.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    private void startCamera(PhotoDealClient.PhotoType photoType, boolean isFrontCamera, final boolean isNeedWatermark, int maximumSelectImageCount) {
        NetWorkLogUtil.logE("startCamera isFrontCamera:" + isFrontCamera);
        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.initView(cordova.getActivity());
        loadingDialog.setCancelAble(false);
        new PhotoDealClient(cordova.getActivity())
                .getDefault()
                .setTag("takePhoto")
                .setLoadingDialog(loadingDialog)
                .setCompress(true)
                .setIsBaseQuality(2)
                .setImageBase_H_W_Max(1920)
                .setmBaseSize(500)
                .setHasSmallImage(true)
                .setWaterMark(false)
                .setIsQuality(1)
                .setImage_H_W_Max(100)
                .setPhotoType(photoType)
                .setFrontCamera(isFrontCamera)
                .setIsMultiPhoto(maximumSelectImageCount <= 1)
                .setMaxiMumSelectImageCount(maximumSelectImageCount)
                .takePhotoPicker(new IPubBack.backParams<String>() {
                    @Override
                    public void back(String strPath) {
                        // An empty path replies an error through the callbackContext field and
                        // stops.
                        if (TextUtils.isEmpty(strPath)) {
                            PluginResult result = new PluginResult(PluginResult.Status.ERROR, "没有获取到图片路径");
                            if (callbackContext != null) {
                                callbackContext.sendPluginResult(result);
                            }
                            return;
                        }
                        if (!isNeedWatermark) {
                            try {
                                // Without a watermark the shot is replied at once as a one-element
                                // attachment array: big path, small path, file name as both ids,
                                // mediaType from the bare file name and fileType from the full
                                // path.
                                JSONArray array = new JSONArray();
                                JSONObject object = new JSONObject();
                                object.put("bigimageUrl", strPath);
                                object.put("imageUrl", PhotoDealClient.getSmallPhotoPath(strPath));
                                object.put("imageId", PhotoDealClient.getFileName(strPath));
                                object.put("fileId", PhotoDealClient.getFileName(strPath));
                                object.put("mediaType", PublicFunctions.parseTypeByPath(PhotoDealClient.getFilePathName(strPath)));
                                object.put("fileType", PublicFunctions.parseTypeByPath(strPath));
                                array.put(object);

                                PluginResult result = new PluginResult(PluginResult.Status.OK, array);
                                NetWorkLogUtil.logE("takePhoto File", AppSetUtils.getGsonStr(array));
                                if (callbackContext != null) {
                                    callbackContext.sendPluginResult(result);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                String bigFilePath = QPIAttachmentBean.getImagePathByUrl(strPath);
                                NetWorkLogUtil.logE("水印测试takePhotoCamera-----strPath", bigFilePath);
                                WaterClient.getService().setPhotoPath(bigFilePath);
                                // The back callback reads the watermarked output from
                                // WaterClient.getTransPath, maps it through
                                // PhotoDealClient.getEbeiImageFile and replies the same attachment
                                // fields.
                                WaterClient.getService().setBackWater(new IPubBack.iBack() {
                                    @Override
                                    public void back() {
                                        String bigFile = WaterClient.getService().getTransPath();
                                        String ebitechPath = PhotoDealClient.getEbeiImageFile(cordova.getActivity(), bigFile);
                                        try {
                                            JSONArray array = new JSONArray();
                                            JSONObject object = new JSONObject();
                                            object.put("bigimageUrl", ebitechPath);
                                            object.put("imageUrl", PhotoDealClient.getSmallPhotoPath(ebitechPath));
                                            object.put("imageId", PhotoDealClient.getFileName(ebitechPath));
                                            object.put("fileId", PhotoDealClient.getFileName(ebitechPath));
                                            object.put("mediaType", PublicFunctions.parseTypeByPath(PhotoDealClient.getFilePathName(ebitechPath)));
                                            object.put("fileType", PublicFunctions.parseTypeByPath(ebitechPath));
                                            array.put(object);

                                            PluginResult result = new PluginResult(PluginResult.Status.OK, array);
                                            NetWorkLogUtil.logE("takePhoto File", AppSetUtils.getGsonStr(array));
                                            if (callbackContext != null) {
                                                callbackContext.sendPluginResult(result);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // With fine-location permission the watermark is applied directly
                                // at the bottom through WaterUtils; without it,
                                // WaterResultActivity is opened instead.
                                boolean isPermission = new XPermissionClient(cordova.getActivity()).isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
                                if (isPermission) {
                                    WaterUtils.transWaterPhoto(WaterUtils.WaterType.Bottom, WaterClient.getService().getPhotoPath(), cordova.getActivity());
                                } else {
                                    cordova.getActivity().startActivity(new Intent(cordova.getActivity(), WaterResultActivity.class));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                PluginResult result = new PluginResult(PluginResult.Status.ERROR, "图片转换错误");
                                if (callbackContext != null) {
                                    callbackContext.sendPluginResult(result);
                                }
                            }
                        }
                    }
                });
    }

    private void startPhoto(PhotoDealClient.PhotoType photoType, boolean isFrontCamera, final boolean isNeedWatermark, int maximumSelectImageCount) {
        NetWorkLogUtil.logE("startPhoto isFrontCamera:" + isFrontCamera);
        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.initView(cordova.getActivity());
        loadingDialog.setCancelAble(false);
        new PhotoDealClient(cordova.getActivity())
                .getDefault()
                .setTag("takePhoto")
                .setLoadingDialog(loadingDialog)
                .setCompress(true)
                .setIsBaseQuality(2)
                .setImageBase_H_W_Max(1920)
                .setmBaseSize(500)
                .setHasSmallImage(true)
                .setWaterMark(false)
                .setIsQuality(1)
                .setImage_H_W_Max(100)
                .setPhotoType(photoType)
                .setFrontCamera(isFrontCamera)
                .setIsMultiPhoto(maximumSelectImageCount <= 1)
                .setMaxiMumSelectImageCount(maximumSelectImageCount)
                .takePhotoPickerMulti(new IPubBack.backParams<ArrayList<String>>() {
                    @Override
                    public void back(ArrayList<String> strings) {
                        // An empty or null selection replies an error through the callbackContext
                        // field and stops.
                        if (CommonUtil.listIsEmpty(strings)) {
                            PluginResult result = new PluginResult(PluginResult.Status.ERROR, "没有获取到图片路径");
                            if (callbackContext != null) {
                                callbackContext.sendPluginResult(result);
                            }
                            return;
                        }
                        if (!isNeedWatermark) {
                            try {
                                JSONArray array = new JSONArray();
                                // Without a watermark each picked path becomes one attachment
                                // object, in selection order.
                                for (String strPath : strings) {
                                    JSONObject object = new JSONObject();
                                    object.put("bigimageUrl", strPath);
                                    object.put("imageUrl", PhotoDealClient.getSmallPhotoPath(strPath));
                                    object.put("imageId", PhotoDealClient.getFileName(strPath));
                                    object.put("fileId", PhotoDealClient.getFileName(strPath));
                                    object.put("mediaType", PublicFunctions.parseTypeByPath(PhotoDealClient.getFilePathName(strPath)));
                                    object.put("fileType", PublicFunctions.parseTypeByPath(strPath));
                                    array.put(object);
                                }

                                PluginResult result = new PluginResult(PluginResult.Status.OK, array);
                                NetWorkLogUtil.logE("takePhoto File", AppSetUtils.getGsonStr(array));
                                if (callbackContext != null) {
                                    callbackContext.sendPluginResult(result);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                PluginResult result = new PluginResult(PluginResult.Status.ERROR, "图片转换错误");
                                if (callbackContext != null) {
                                    callbackContext.sendPluginResult(result);
                                }
                            }
                        } else {
                            // Each picked path is converted by getImagePathByUrl, the whole list
                            // goes to WaterUtils.transWaterPhotoList, and the returned paths are
                            // mapped through getEbeiImageFile into attachment objects in the same
                            // order.
                            ArrayList<String> batchArrays = new ArrayList<>();
                            for (int i = 0; i < strings.size(); i++) {
                                batchArrays.add(QPIAttachmentBean.getImagePathByUrl(strings.get(i)));
                            }
                            NetWorkLogUtil.logE("图片选择待转换数组:" + AppSetUtils.getGsonStr(batchArrays));

                            WaterUtils.transWaterPhotoList(batchArrays, cordova.getActivity(), new IPubBack.backParams<List<String>>() {
                                @Override
                                public void back(List<String> strings) {
                                    try {
                                        JSONArray array = new JSONArray();
                                        for (String strPath : strings) {
                                            String ebitechPath = PhotoDealClient.getEbeiImageFile(cordova.getActivity(), strPath);
                                            JSONObject object = new JSONObject();
                                            object.put("bigimageUrl", ebitechPath);
                                            object.put("imageUrl", PhotoDealClient.getSmallPhotoPath(ebitechPath));
                                            object.put("imageId", PhotoDealClient.getFileName(ebitechPath));
                                            object.put("fileId", PhotoDealClient.getFileName(ebitechPath));
                                            object.put("mediaType", PublicFunctions.parseTypeByPath(PhotoDealClient.getFilePathName(ebitechPath)));
                                            object.put("fileType", PublicFunctions.parseTypeByPath(ebitechPath));
                                            array.put(object);
                                        }

                                        PluginResult result = new PluginResult(PluginResult.Status.OK, array);
                                        NetWorkLogUtil.logE("takePhoto File", AppSetUtils.getGsonStr(array));
                                        if (callbackContext != null) {
                                            callbackContext.sendPluginResult(result);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        PluginResult result = new PluginResult(PluginResult.Status.ERROR, "图片转换错误");
                                        if (callbackContext != null) {
                                            callbackContext.sendPluginResult(result);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
    }

	/**
	 * 跳转到文件管理
	 */
	private void pickOthers() {
		try {
			// File access, then two initFileDirMain checks, then the system document picker; every
			// failure replies through the callbackContext field.
			new XPermissionClient(cordova.getActivity()).setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_file_title)).setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_file_content)).setShowPermissionDialogTopTips(true).getAppPermission(new String[]{"android.permission.MANAGE_EXTERNAL_STORAGE"}, new XPermissionClient.PermissionBack() {
				@Override
				public void pre() {
				}
				@Override
				public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... lists) {
					if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
						AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
							@Override
							public void back(Boolean o) {
								if (o) {
									AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
										@Override
										public void back(Boolean o) {
											if (o) {
												try {
													//文档类型
													String[] mimetypes = {"video/3gpp", "video/quicktime", "video/mp4", "video/mpeg", "video/x-msvideo", "video/x-ms-wmv",
															"audio/3gpp", "audio/amr", "audio/mpeg", "audio/x-wav", "audio/x-ms-wma", "audio/aac",
															"text/plain", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
															"application/pdf",
															"application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
															"application/vnd.ms-powerpoint", "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
															"application/vnd.ms-works"};
													Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT, null);
													// setType receives all types joined by comma and
													// space: ["video/mp4", "text/plain"] becomes
													// "video/mp4, text/plain"; EXTRA_MIME_TYPES carries
													// the array itself.
													intent.setType(Arrays.asList(mimetypes).toString().replace("[", "").replace("]", ""));
													intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
													// Request code 272 is matched in onActivityResult,
													// which copies the chosen file and replies through
													// the callbackContext field.
													cordova.startActivityForResult(EbeiPlugins.this, intent, 272);
												} catch (Exception e) {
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

					} else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
						XPermissionClient.startAppPermissionSetDialog("文件读写", QPIApplication.getApplication().getString(R.string.str_file_content), cordova.getActivity(), new IPubBack.iBack() {
							@Override
							public void back() {
								callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "请重新尝试"));
							}
						});
					} else {
						callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getFileBase64(final String filePath, final CallbackContext callbackContext) {
		new RxJavaCall<String>() {
			private PluginResult pluginResult = null;

			@Override
			public String runTask() {
				try {
					String file = filePath;
					Context context = cordova.getContext();
					// Attach-prefix URLs are mapped to the file directory: prefix plus "a.jpg"
					// gives "a.jpg", then "/a.jpg", then the file directory joined with "/" and
					// "/a.jpg"; the doubled slash is read as a single one by the file system.
					if (file.contains(PublicFunctions.getCordovaAttachPrefix(context))) {
						file = file.substring(PublicFunctions.getCordovaAttachPrefix(context).length());
						if (!file.startsWith("/")) {
							file = "/" + file;
						}
						file = QPIConstants.getFileDir() + "/" + file;
					}
					// The whole file is read into one Base64 string and replied as the message;
					// any failure replies a bare ERROR.
					String base64Data = PublicFunctions.encodeBase64File(file);
					pluginResult = new PluginResult(PluginResult.Status.OK, base64Data);
				} catch (Exception e) {
					pluginResult = new PluginResult(PluginResult.Status.ERROR);
				}
				return null;
			}

			@Override
			public void finishTask(String s) {
				if (callbackContext != null) {
					callbackContext.sendPluginResult(pluginResult);

				}
			}
		}.start();
	}

	private void previewImage(final String fileUrl, final CallbackContext callbackContext) {
		final Context context = cordova.getContext();
		new RxJavaCall<String>() {
			private String localPath;
			private QPIAttachmentBean photoAttach;

			@Override
			public String runTask() {
				String fileName;
				// Picture URLs keep their own file name; anything else is saved as a UUID .jpg.
				if (PublicFunctions.isPicture(fileUrl)) {
					fileName = com.talvifen.sign.FileUtils.getFileName(fileUrl);
				} else {
					fileName = PublicFunctions.getUUID() + ".jpg";
				}
				// Downloaded into the app file directory; if no file exists afterwards, the page
				// gets a not-found error.
				localPath = QPIConstants.getFileDir() + File.separator + fileName;
				HttpUtil.downloadFileContainsBase64(fileUrl, localPath);
				return null;
			}

			@Override
			public void finishTask(String s) {
				if (!PublicFunctions.isStringNullOrEmpty(localPath) && PublicFunctions.fileIsExists(localPath)) {
					try {
						// Opening is delegated to doOpenFileR, whose success and error callbacks
						// send the reply.
						PublicFunctions.doOpenFileR(localPath, context, new OnFinishListener() {
							@Override
							public void onSuccess(Object value) {
								callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
							}

							@Override
							public void onError(EbeiErrorCode errorCode) {
								callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, context.getString(R.string.activity_cannot_start)));
							}
						});
					} catch (Exception e) {
						ToastUtils.showToast(R.string.activity_cannot_start);
						callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, context.getString(R.string.activity_cannot_start)));
					}
				} else {
					ToastUtils.showToast("文件不存在");
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "文件不存在"));
				}
			}
		}.start();
	}

	private void previewFileNew(final String fileUrl, final CallbackContext callbackContext) {
		NetWorkLogUtil.logE("previewFileNew",fileUrl);
		// A parse error reported through the ErrorCallBack replies an error, and a null response
		// also replies cannot-start.
		PhotoPreviewBean response = AppSetUtils.transGson(fileUrl, PhotoPreviewBean.class, new ErrorCallBack() {
			@Override
			public void errorBack(Exception e) {
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, cordova.getContext().getString(R.string.str_error_hint1)));
			}
		});
		if (response == null) {
			ToastUtils.showToast(R.string.activity_cannot_start);
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, cordova.getContext().getString(R.string.activity_cannot_start)));
			return;
		}
		// A files list opens the image preview at the given position, a single filePath opens a
		// one-image preview, and anything else replies cannot-start. Successful previews send no
		// reply.
		if (response.getFiles() != null) {
			PhotoDealClient.showPreviewImage((Activity) cordova.getContext(), response.getArrayPathsList(), response.getPosition());
		} else if (!TextUtils.isEmpty(response.getFilePath())) {
			ArrayList<String> list = new ArrayList<>();
			String network = QPIAttachmentBean.getImagePathByUrl(response.getFilePath());
			list.add(network);
			PhotoDealClient.showPreviewImage((Activity) cordova.getContext(), list, 0);
		} else {
			ToastUtils.showToast(R.string.activity_cannot_start);
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, cordova.getContext().getString(R.string.activity_cannot_start)));
		}
	}

	private void previewFile(final String fileUrl, final CallbackContext callbackContext) {
		NetWorkLogUtil.logE("previewFile",fileUrl);
		// A .jpg or .png anywhere in the text, even inside a JSON field, sends the whole argument
		// to the image-preview path.
		if (fileUrl.contains(".jpg") || fileUrl.contains(".png")) {
			previewFileNew(fileUrl, callbackContext);
		} else {
			final Context context = cordova.getContext();
			// The progress dialog is created only while the activity is not finishing, and
			// dismissed in finishTask under the same condition.
			final ProgressDialog mProgressDialog = !cordova.getActivity().isFinishing() ? PublicFunctions.showProgressDialog(context, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, null) : null;
			new RxJavaCall<String>() {
				//本地路径
				private String localPath;
				private List<QPIAttachmentBean> attachmentBeans = new ArrayList<QPIAttachmentBean>();
				private int index = 0;

				@Override
				public String runTask() {
					if (PublicFunctions.isStringNullOrEmpty(fileUrl)) {
						return null;
					}
					try {
						localPath = fileUrl;
						JSONObject object = new JSONObject(localPath);
						String filePath = object.optString("filePath");
						String fileId = object.optString("fileId");
						String jsonarr = object.optString("files");
						boolean isWater = object.optBoolean("isWater");
						// The isWater flag is saved to the PDF_WATER preference before any file is
						// resolved.
						MySPUtilsName.saveSP("PDF_WATER", isWater);
						NetWorkLogUtil.logE("previewFile 水印情况", isWater+"");
						// The clicked file is resolved first; it joins the image list only when it
						// is an image by path or type.
						if (!PublicFunctions.isStringNullOrEmpty(filePath) || !PublicFunctions.isStringNullOrEmpty(fileId)) {
							QPIAttachmentBean qpiAttachmentBean = getAttaInfo(fileId, filePath);
							NetWorkLogUtil.logE("QPIAttachmentBean", AppSetUtils.getGsonStr(qpiAttachmentBean));
							localPath = qpiAttachmentBean.getDisplayPath();
							if (PublicFunctions.isPicture(localPath) || "1".equals(qpiAttachmentBean.getType()) || PublicFunctions.isPicture("." + qpiAttachmentBean.getType())) {
								attachmentBeans.add(qpiAttachmentBean);
							}
						}
						// The files array is read only when the clicked file is an image; the list
						// is rebuilt from it, keeping images only, and index records where the
						// clicked one lands: files [A, B, C], all images, with B clicked give
						// index 1.
						if (!PublicFunctions.isStringNullOrEmpty(jsonarr) && attachmentBeans.size() > 0) {
							try {
								attachmentBeans.clear();
								JSONArray jsonArray = new JSONArray(jsonarr);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject objectOne = jsonArray.getJSONObject(i);
									String keyId = objectOne.optString("fileId");
									String pathId = objectOne.optString("filePath");
									QPIAttachmentBean qpiAttachmentBean = getAttaInfo(keyId, pathId);
									if (PublicFunctions.isPicture(qpiAttachmentBean.getDisplayPath()) || "1".equals(qpiAttachmentBean.getType()) || PublicFunctions.isPicture("." + qpiAttachmentBean.getType())) {
										boolean compare = false;
										// Matching uses fileId, or filePath when no fileId was
										// given.
										if (PublicFunctions.isStringNullOrEmpty(fileId)) {
											compare = filePath.equals(pathId);
										} else {
											compare = fileId.equals(keyId);
										}
										if (compare) {
											index = attachmentBeans.size();
										}
										attachmentBeans.add(qpiAttachmentBean);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				// Builds an attachment bean from id and path, fetching the file when it is not an
				// image and has no display path yet.
				private QPIAttachmentBean getAttaInfo(String fileId, String filePath) {
					filePath = PublicFunctions.getDefaultIfEmpty(filePath);
					QPIAttachmentBean qpiAttachmentBean = new QPIAttachmentBean();
					NetWorkLogUtil.logE("getAttaInfo QPIAttachmentBean", AppSetUtils.getGsonStr(qpiAttachmentBean));
					qpiAttachmentBean.setFileId(fileId);
					if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
						qpiAttachmentBean.setNetUrl(filePath);
					} else {
						qpiAttachmentBean.setNetPath(filePath);
					}
					qpiAttachmentBean.initWithId();
					String path = PublicFunctions.getDefaultIfEmpty(qpiAttachmentBean.getDisplayPath());
					NetWorkLogUtil.logE("getAttaInfo path 1", path);
					if (!"1".equals(qpiAttachmentBean.getType()) && !PublicFunctions.isPicture("." + qpiAttachmentBean.getType()) && PublicFunctions.isStringNullOrEmpty(path)) {
						// The download runs synchronously: doInBackground and onPostExecute are
						// called directly on the current thread, and the completion listener
						// reloads the bean by id, so the display path is read again afterwards.
						DataHolder holder = new DataHolder();
						holder.pathType = 277;
						holder.fileId = qpiAttachmentBean.getFileId();
						String type = qpiAttachmentBean.getType();
						if (PublicFunctions.isStringNullOrEmpty(type)) {
							type = qpiAttachmentBean.getDisplayPath();
						}
						holder.type = PublicFunctions.parseMediaTypeByPath(type);
						holder.typeStr = qpiAttachmentBean.getType();
						holder.fileUrl = qpiAttachmentBean.getNetUrl();
						DownloadFileByUUIDByPhoto task = new DownloadFileByUUIDByPhoto(context);
						task.setIsLoadingInBackgound(true);
						task.setListener(new DowloadListener() {
							@Override
							public void onDownloadComplete() {
								qpiAttachmentBean.setFileId(fileId);
								qpiAttachmentBean.initWithId();
							}
						});
						task.setIsLoadingInBackgound(true);
						task.setMediaFileHolder(holder);
						task.setAttachmentInfo(qpiAttachmentBean);
						String result =  task.doInBackground(holder.fileId);
						task.onPostExecute(result);
						path = qpiAttachmentBean.getDisplayPath();
						NetWorkLogUtil.logE("getAttaInfo path 2", path);
					}
					// Two URL forms map to local files: the housetypeimage prefix becomes a path
					// under FILE_HOUSE_DIR, and the attach prefix goes through getImagePathByUrl.
					if (path.startsWith("ebeifile://housetypeimage/")) {
						String fileUrl = path.replaceFirst("ebeifile://housetypeimage/", "");
						String localPath = QPIConstants.FILE_HOUSE_DIR + "/" + fileUrl;
						qpiAttachmentBean.setLocalPath(localPath);
					} else if (path.startsWith(PublicFunctions.getCordovaAttachPrefix(context))) {
						qpiAttachmentBean.setLocalPath(QPIAttachmentBean.getImagePathByUrl(path));
					}
					String photoPath = qpiAttachmentBean.getDisplayPath();
					// Files whose type contains lock are passed through PublicFunctions.unlockFile
					// into a copy: "a_lock.pdf" loses "_lock" to "a.pdf", then gains the "_unlock"
					// prefix, giving "_unlocka.pdf" in the file directory, and the bean points
					// there.
					if (!PublicFunctions.isStringNullOrEmpty(photoPath) && PublicFunctions.getDefaultIfEmpty(PublicFunctions.getFileTypeOri(photoPath)).contains("lock")) {
						//原始名称
						String fileName = com.talvifen.sign.FileUtils.getFileName(photoPath);
						String nickName = PublicFunctions.getDefaultIfEmpty(fileName).replace("_lock", "");
						nickName = nickName.replace("lock_", "");
						nickName = "_unlock" + nickName;
						String cacheFile = QPIConstants.getFileDir() + "/" + nickName;
						PublicFunctions.unlockFile(photoPath, cacheFile, "talvifen");
						qpiAttachmentBean.setLocalPath(cacheFile);
					}
					return qpiAttachmentBean;
				}

				@Override
				public void finishTask(String s) {
					if (!cordova.getActivity().isFinishing()) {
						PublicFunctions.dismissDialog(mProgressDialog);
					}
					if (callbackContext != null) {
						// Images take priority: any collected image opens the photo viewer at
						// index and replies OK at once.
						if (attachmentBeans.size() > 0) {
							PublicFunctions.doOpenPhotos(context, attachmentBeans, index);
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
							return;
						}
						// The media branch needs a path mentioning mp3 or mp4 or an existing file,
						// and isAudio must accept it; it opens through the app's FileProvider
						// authority with read permission granted, and no reply is sent.
						if (!PublicFunctions.isStringNullOrEmpty(localPath) && (localPath.contains("mp3") || localPath.contains("mp4") || PublicFunctions.fileIsExists(localPath)) && PublicFunctions.isAudio(localPath)) {
							NetWorkLogUtil.logE("Mp3或者MP4地址", localPath);
							File file = new File(localPath);
							if (file.exists()) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								String authority = "torbetro.yongsheng.com.fileprovider";
								Uri uri = FileProvider.getUriForFile(context, authority, file);
								String mimetype = PublicFunctions.getMimeType(localPath);
								intent.setAction(Intent.ACTION_VIEW);
								intent.setDataAndType(uri, mimetype);
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								context.startActivity(intent);
							} else {
								ToastUtils.showToast("文件格式不支持");
							}
						} else if (!PublicFunctions.isStringNullOrEmpty(localPath) && (localPath.contains("http://") || localPath.contains("https://") || PublicFunctions.fileIsExists(localPath))) {
							try {
								NetWorkLogUtil.logE("doOpenFileR localPath", localPath);
								PublicFunctions.doOpenFileR(localPath, context, new OnFinishListener() {
									@Override
									public void onSuccess(Object value) {
										callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
									}

									@Override
									public void onError(EbeiErrorCode errorCode) {
										callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, context.getString(R.string.activity_cannot_start)));
									}
								});
							} catch (Exception e) {
								ToastUtils.showToast(R.string.activity_cannot_start);
								callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, context.getString(R.string.activity_cannot_start)));
							}
						} else {
							ToastUtils.showToast("文件不存在");
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "文件不存在"));
						}
					}
				}
			}.start();
		}
	}


    private void uploadFile(final String fileInfo, final CallbackContext callbackContext) {
        NetWorkLogUtil.logE("uploadFile", fileInfo);
        final Context context = this.cordova.getContext();
        new RxJavaCall<String>() {

            private PluginResult pluginResult;

            @Override
            public String runTask() {
                // Sends the file object inside a one-element array through HttpUtil.uploadYSFile
                // and replies fileId with fileWebPath from the first result entry's url; a missing
                // file object, an empty answer or an empty url reply a file-not-found error.
                try {
                    JSONObject jsonObject = new JSONObject(fileInfo);
                    JSONObject file = jsonObject.optJSONObject("file");
                    if (file != null) {

                        String fileId = file.optString("fileId");
                        JSONArray array = new JSONArray();
                        array.put(file);
                        String uploadResult = HttpUtil.uploadYSFile(context, array);
                        NetWorkLogUtil.logE("uploadFile  result", uploadResult);
                        if (!TextUtils.isEmpty(uploadResult)) {
                            JSONArray resultArray = new JSONArray(uploadResult);
                            if (resultArray.length() > 0) {
                                JSONObject object = resultArray.getJSONObject(0);
                                String url = object.optString("url");
                                if (!TextUtils.isEmpty(url)) {
                                    JSONObject pluginObject = new JSONObject();
                                    pluginObject.put("fileId", fileId);
                                    pluginObject.put("fileWebPath", url);
                                    pluginResult = new PluginResult(PluginResult.Status.OK, pluginObject);
                                    return null;
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pluginResult = new PluginResult(PluginResult.Status.ERROR, "文件不存在");
                }
                pluginResult = new PluginResult(PluginResult.Status.ERROR, "文件不存在");
                return null;
            }

            @Override
            public void finishTask(String msg) {
                callbackContext.sendPluginResult(pluginResult);
            }
        }.start();
    }

    private void scanQRCode() {
        // Camera permission, then a file-directory check, then the scanner; the scanned text is
        // replied as an OK string through the callbackContext field.
        XPermissionClient clientCamera = new XPermissionClient(this.cordova.getActivity());
        clientCamera.setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_camera_title))
                .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_camera_content))
                .setShowPermissionDialogTopTips(true).getAppPermission(new String[]{Manifest.permission.CAMERA}, new XPermissionClient.PermissionBack() {
            @Override
            public void back(XPermissionClient.PermissionStatus status, List<String>... args) {
                if (status == XPermissionClient.PermissionStatus.Granted) {
                    AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
                        @Override
                        public void back(Boolean bFileDirMain) {
                            if (bFileDirMain) {
                                ZXingQRCodeUtil.startZbarQrCode((Activity) cordova.getContext(), "scanQRCode", false, msg -> {
                                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, msg);
                                    if (callbackContext != null) {
                                        callbackContext.sendPluginResult(pluginResult);
                                    }
                                });
                            } else {
                                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1));
                                callbackContext.sendPluginResult(pluginResult);
                            }
                        }
                    });

                } else if (status == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                    XPermissionClient.startAppPermissionSetDialog("相机", QPIApplication.getApplication().getString(R.string.str_camera_content), cordova.getActivity(), new IPubBack.iBack() {
                        @Override
                        public void back() {
                            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "请重新尝试");
                            callbackContext.sendPluginResult(pluginResult);
                        }
                    });
                } else {
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1));
                    callbackContext.sendPluginResult(pluginResult);
                }
            }

            @Override
            public void pre() {
            }
        });
    }

    private void getLocateAuthStatus(final CallbackContext callbackContext) {
        NetWorkLogUtil.logE("JS getLocateAuthStatus 拉取定位权限");
        // The rationale step replies an error at once and then shows the rationale dialog; a grant
        // replies OK. A permanent denial also offers the app settings dialog.
        PermissionUtils
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(PermissionUtils permissionUtils, final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "没有权限");
                        callbackContext.sendPluginResult(pluginResult);
                        DialogHelper.showRationaleDialog(permissionUtils, shouldRequest, new DialogInterface.OnClickListener() {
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
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
                        callbackContext.sendPluginResult(pluginResult);
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        Log.d("onDenied:permissionsDeniedForever = " + permissionsDeniedForever.toString() + ", permissionsDenied = " + permissionsDenied);
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "没有权限");
                        callbackContext.sendPluginResult(pluginResult);
                        if (permissionsDeniedForever.size() > 0) {
                            DialogHelper.showOpenAppSettingDialog(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), null);
                        }
                    }
                })
                .request();
    }

    private void getUserLocation(final CallbackContext callbackContext) {
        NetWorkLogUtil.logE("JS getUserLocation 拉取定位权限");
        boolean gpsEnable = BaiduClient.getGpsStatus(cordova.getActivity());
        // System location off replies an error and opens the GPS settings, before any permission
        // request.
        if (!gpsEnable) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "没有开启系统定位权限");
            callbackContext.sendPluginResult(pluginResult);
            BaiduClient.goToOpenGps(cordova.getActivity());
            return;
        }
        PermissionUtils
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(PermissionUtils permissionUtils, final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "没有授权应用权限");
                        callbackContext.sendPluginResult(pluginResult);
                        DialogHelper.showRationaleDialog(permissionUtils, shouldRequest, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    private boolean isFinish;

                    /**
                     * 已经获得权限
                     * @param permissionsGranted permissionsGranted
                     */
                    @Override
                    public void onGranted(List<String> permissionsGranted) {

                        // Even after the grant, location services and location availability are
                        // checked separately, each replying an error and offering the matching
                        // settings screen.
                        if (!PublicFunctions.isLocationServicesAvailable(cordova.getActivity())) {
                            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "没有授权应用权限");
                            callbackContext.sendPluginResult(pluginResult);
                            DialogHelper.showOpenAppSettingDialog(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), null, null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PublicFunctions.openGPSSettingPanel(cordova.getActivity(), -1);

                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }

                            });
                            return;
                        }

                        if (!PublicFunctions.isLocationsAvailable(cordova.getContext())) {
                            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "没有授权应用权限");
                            callbackContext.sendPluginResult(pluginResult);
                            DialogHelper.showOpenAppSettingDialog(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), null);
                            return;
                        }

                        isFinish = false;
                        // The listener removes itself after its first callback, so one request
                        // produces one reply.
                        final QPIApplication.OnLocationClientLocatedListener listener = new QPIApplication.OnLocationClientLocatedListener() {

                            @Override
                            public void onLocationClientLocated(String longitude, String latitude, String gpsTime, String cityCode, String cityAll) {
                                isFinish = true;
                                if (callbackContext != null) {
                                    PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "没有获取到数据");

                                    // A fix counts only with city name, city code and longitude
                                    // all present; otherwise an error replies. Success replies
                                    // {"point": {"lat", "lng"}} with the values as strings.
                                    if (TextUtils.isEmpty(cityAll) || TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(longitude)) {
                                        callbackContext.sendPluginResult(pluginResult);
                                        BaiduClient.getClient().removeOnLocationClientLocatedListener(this);
                                        return;
                                    } else {
                                        try {
                                            JSONObject json = new JSONObject();

                                            JSONObject childJson = new JSONObject();
                                            childJson.put("lat", latitude);
                                            childJson.put("lng", longitude);
                                            json.put("point", childJson);
                                            pluginResult = new PluginResult(PluginResult.Status.OK, json);
                                        } catch (Exception e) {
                                        }
                                        callbackContext.sendPluginResult(pluginResult);
                                    }

                                }
                                BaiduClient.getClient().removeOnLocationClientLocatedListener(this);
                            }
                        };

                        BaiduClient.getClient().addOnLocationClientLocatedListener(listener);
                        BaiduClient.getClient().startLocate();
                    }

                    /**
                     * 授权被拒绝
                     * @param permissionsDeniedForever permissionsDeniedForever
                     * @param permissionsDenied permissionsDenied
                     */
                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        Log.d("onDenied:permissionsDeniedForever = " + permissionsDeniedForever.toString() + ", permissionsDenied = " + permissionsDenied);
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "没有授权应用权限");
                        callbackContext.sendPluginResult(pluginResult);
                        if (permissionsDeniedForever.size() > 0) {
                            DialogHelper.showOpenAppSettingDialog(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), null);
                        }
                    }
                })
                .request();

    }

    private void saveImageToAlbum(final String fileUrl, final CallbackContext callbackContext) {
        final Context context = this.cordova.getContext();
        new RxJavaCall<String>() {

            private String localPath;
            private QPIAttachmentBean photoAttach;
            private String fileName;

            @Override
            public String runTask() {
                //1.先下载
                if (PublicFunctions.isPicture(fileUrl)) {
                    fileName = com.talvifen.sign.FileUtils.getFileName(fileUrl);
                } else {
                    fileName = PublicFunctions.getUUID() + ".jpg";
                }
                localPath = QPIConstants.getFileDir() + File.separator + fileName;
                HttpUtil.downloadFileContainsBase64(fileUrl, localPath);
                return null;
            }

            @Override
            public void finishTask(String result) {
                if (!PublicFunctions.isStringNullOrEmpty(localPath) && PublicFunctions.fileIsExists(localPath)) {
                    try {
                        // The downloaded file is inserted into MediaStore images and a media-scan
                        // broadcast sent for it; any exception replies a save error.
                        MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                localPath, fileName, null);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + localPath));
                        context.sendBroadcast(intent);
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
                    } catch (Exception e) {
                        e.printStackTrace();
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "文件保存异常"));
                    }

                } else {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "文件不存在"));
                }
            }
        }.start();

    }

    private void getMediaFileAttributes(final String param, final CallbackContext callbackContext) {
        final Context context = this.cordova.getContext();
        new RxJavaCall<String>() {

            private PluginResult pluginResult;

            @Override
            public String runTask() {
                try {
                    String thumbnail = "";
                    String filePath = PublicFunctions.getDefaultIfEmpty(new JSONObject(param).getString("fileUrl"));
                    // cordova file prefix is mapped onto the app's file directory
                    if (filePath.contains(PublicFunctions.getCordovaFilePrefix(context))) {
                        String relativePath = filePath.substring(PublicFunctions.getCordovaFilePrefix(context).length());
                        if (!relativePath.startsWith("/")) {
                            relativePath = "/" + relativePath;
                        }
                        filePath = PublicFunctions.getAppFile(context) + relativePath;
                    }
                    int duration = 0;
                    try {
                        duration = com.talvifen.sign.FileUtils.getFileDuration(filePath);
                        Log.i("getMediaFileAttributes : duration = " + duration);
                        if (duration > 0) {
                            duration = (int) Math.round(duration / 1000.0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Videos get a first-frame thumbnail under a UUID name; the thumbnail URL
                        // is set only if the file was actually written.
                        if (PublicFunctions.isVideo(filePath)) {
                            String uuid = PublicFunctions.getUUID();
                            String thumbnailUrl = PublicFunctions.getCordovaFilePrefix(context) + uuid + ".jpg";
                            String thumbnailPath = PublicFunctions.getAppFile(context) + "/" + uuid + ".jpg";
                            com.talvifen.sign.FileUtils.getVideoPhoto(context, filePath, thumbnailPath);
                            if (PublicFunctions.fileIsExists(thumbnailPath)) {
                                thumbnail = thumbnailUrl;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject json = new JSONObject();
                    json.put("duration", duration);
                    json.put("thumbnail", thumbnail);
                    Log.i("getMediaFileAttributes : resultObject = " + json);
                    pluginResult = new PluginResult(PluginResult.Status.OK, json);
                } catch (Exception e) {
                    e.printStackTrace();
                    pluginResult = new PluginResult(PluginResult.Status.ERROR, "发生异常");
                }
                return null;
            }

            @Override
            public void finishTask(String result) {
                if (callbackContext != null) {
                    callbackContext.sendPluginResult(pluginResult);
                }
            }
        }.start();
    }

    private void makePhoneCall(final String exParams, final CallbackContext callbackContext) {
        final String[] permissions = new String[]{"android.permission.CALL_PHONE"};
        // Checks CALL_PHONE and dials only when granted; nothing is replied here, the handler's
        // default OK follows this call.
        XCheckPermissionUtils xCheckPermission = new XCheckPermissionUtils(this.cordova.getActivity());
        xCheckPermission.checkPermission(permissions, new IPubBack.backParams<Boolean>() {
            @Override
            public void back(Boolean obj) {
                if (obj) {
                    PublicFunctions.doCall(cordova.getActivity(), exParams);
                }
            }

        });
    }

    private void sendMessageMe(final String data, final CallbackContext callbackContext) {
        // Reads phoneNumber and text from the JSON with encodeMessageToString and opens the SMS
        // screen; the handler sends the default OK.
        String phoneNumber = PublicFunctions.encodeMessageToString(data, "phoneNumber");
        String text = PublicFunctions.encodeMessageToString(data, "text");
        PublicFunctions.doSkipToSms(cordova.getActivity(), phoneNumber, text);
    }

    private void getNetworkStatus(final CallbackContext callbackContext) {
        PluginResult pluginResult;
        try {
            JSONObject json = new JSONObject();
            // Replies the integer network type from PublicFunctions.getNetType; any failure
            // replies a bare ERROR.
            int netType = PublicFunctions.getNetType(cordova.getActivity());
            Log.i("getNetworkStatus : " + netType);
            pluginResult = new PluginResult(PluginResult.Status.OK, netType);
        } catch (Exception e) {// 如果失败则直接回掉失败
            pluginResult = new PluginResult(PluginResult.Status.ERROR);
        }
        callbackContext.sendPluginResult(pluginResult);
    }

    private void getPhoneRomName(final CallbackContext callbackContext) {
        PluginResult pluginResult;
        try {
            // Replies the ROM name string from RomUtils; any failure replies a bare ERROR.
            String romName = RomUtils.getRomName();
            pluginResult = new PluginResult(PluginResult.Status.OK, romName);
        } catch (Exception e) {// 如果失败则直接回掉失败
            pluginResult = new PluginResult(PluginResult.Status.ERROR);
        }
        callbackContext.sendPluginResult(pluginResult);
    }

    private void liveDetect(final CallbackContext callbackContext){
        FaceCropClient faceCropClient = new FaceCropClient(cordova.getActivity());
        faceCropClient.setBack(new IPubBack.backParams<FaceCropBean>() {

            @Override
            public void back(FaceCropBean faceCropBean) {
                // Replies the Base64 of the captured image as a plain string; an empty encoding or
                // failure replies the capture message as error.
                if (!TextUtils.isEmpty(faceCropBean.getPath())) {
                    NetWorkLogUtil.logE("人脸校验通过");
                    String path = faceCropBean.getPath();
                    PluginResult pluginResult = null;
                    try {
                        JSONObject json = new JSONObject();
                        String base64 = TextUtils.isEmpty(path) ? null:PublicFunctions.encodeBase64File(path);
                        String msg = faceCropBean.getMsg();
                        try {
                            if (PublicFunctions.isStringNullOrEmpty(base64)) {
                                json.put("error", -1);
                                json.put("msg", msg);
                                pluginResult = new PluginResult(PluginResult.Status.ERROR, msg);
                            } else {
                                json.put("error", 0);
                                json.put("data", base64);
                                pluginResult = new PluginResult(PluginResult.Status.OK, base64);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (pluginResult == null) {
                            pluginResult = new PluginResult(PluginResult.Status.ERROR);
                        }
                        if (callbackContext != null) {
                            callbackContext.sendPluginResult(pluginResult);
                        }

                    } catch (Exception e) {// 如果失败则直接回掉失败
                        e.printStackTrace();
                        pluginResult = new PluginResult(PluginResult.Status.ERROR, faceCropBean.getMsg());
                        if (callbackContext != null) {
                            callbackContext.sendPluginResult(pluginResult);
                        }
                    }
                }else {
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, faceCropBean.getMsg());
                    if (callbackContext != null) {
                        callbackContext.sendPluginResult(pluginResult);
                    }
                }
            }
        });
        faceCropClient.takeFace(false);
    }

    private void setCurrentProject(String jsonStr) {

    }

    private void visitorPassView() {

    }

    private void openDoorView() {

    }

    private void xunjianQRcode(boolean isShowHint, CallbackContext callbackContext){
        // A fixed marker value opens the inspection page in a Cordova view with no reply;
        // otherwise QRCodeH5ResultTodo may handle the value and reply itself, and only unhandled
        // values are replied as OK text.
        ZXingQRCodeUtil.startZbarQrCode((Activity)this.cordova.getContext(), "xunjianQRcode", true, value -> {
            NetWorkLogUtil.logE(TAG, "收到的二维码扫描回调  " + value);
            if (value.equals("底部巡检")) {
                ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(cordova.getContext());
                problemTaskUtil.skipToCordovaView("scanResult?result=ebeiqr://nav_to_inspection_map");
                return;
            }

        if(QRCodeH5ResultTodo.QRCodeH5ResultTodo(value,callbackContext)){
            return;
        }

            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, value);
            if (callbackContext != null) {
                callbackContext.sendPluginResult(pluginResult);
            }
        });
    }
    private void carScan( CallbackContext callbackContext) {
        // Replies the recognised value as a Gson string {"banCode": value}, not as a JSON object.
        CarScanOcrUtil.startCarScan((Activity)this.cordova.getContext(), "carScan", value -> {
            NetWorkLogUtil.logE(TAG, "收到的车牌识别扫描回调  " + value);
            Map<String, String> map = new HashMap<>();
            map.put("banCode", value);
            NetWorkLogUtil.logE(TAG, "扫码后的回调数据  " + AppSetUtils.getGsonStr(map));
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, AppSetUtils.getGsonStr(map));
            if (callbackContext != null) {
                callbackContext.sendPluginResult(pluginResult);
                NetWorkLogUtil.logE(TAG, "carScan PluginResult:  " + AppSetUtils.getGsonStr(pluginResult));
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        final Activity activity = cordova.getActivity();
        // Codes 281, 272 and 275 carry picked files, processed in runTask; the reply goes through
        // the callbackContext field in finishTask.
        if ((requestCode == 281 ||requestCode == 272 ||requestCode == 275) && intent != null) {//文件选择
            new RxJavaCall<String>() {

                private PluginResult pluginResult = null;
                private String toastMsg;

                @Override
                public String runTask() {
                    JSONArray fileJSONArr = null;
                    try {
                        fileJSONArr = new JSONArray();
                        JSONObject fileJSONObj = null;
                        Uri uri = intent.getData();
                        // Code 281 is a single picture: copied under a UUID .jpg name with a
                        // compressed small copy beside it.
                        if (requestCode == 281) {
                            fileJSONObj = new JSONObject();
                            String picPath = PublicFunctions.getPicturePathByUrl(cordova.getContext(), uri);
                            String uuid = PublicFunctions.getUUID();
                            String bigName = uuid + ".jpg";
                            String bigFilePath = QPIConstants.getFileDir() + "/" + bigName;
                            NetWorkLogUtil.logE("getFileDir()", QPIConstants.getFileDir());
                            NetWorkLogUtil.logE("picPath", picPath);
                            NetWorkLogUtil.logE("imageUrl", bigFilePath);
                            PublicFunctions.copyFile(picPath, bigFilePath);

                            fileJSONObj.put("bigimageUrl", PublicFunctions.getCordovaAttachPrefix(cordova.getContext()) + bigName);
                            String smallName = uuid + "_small.jpg";

                            ImageUtil.doCompress(bigFilePath, QPIConstants.getFileDir() + "/" + smallName, 100,
                                    100, 100);
                            fileJSONObj.put("imageUrl", PublicFunctions.getCordovaAttachPrefix(cordova.getContext()) + smallName);

                            fileJSONObj.put("imageId", uuid);
                            fileJSONObj.put("fileId", uuid);

                            fileJSONObj.put("mediaType", PublicFunctions.parseTypeByPath(smallName));
                            fileJSONObj.put("fileType", PublicFunctions.parseTypeByPath(smallName));

                            fileJSONArr.put(fileJSONObj);
                            NetWorkLogUtil.logE("takePhoto File", AppSetUtils.getGsonStr(fileJSONArr));
                        } else {
                            if (requestCode == 272) {
                                String picPath = null;
                                try {
                                    picPath = PublicFunctions.getUriPath(activity, uri);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showToast("文件格式不支持");
                                }
                                NetWorkLogUtil.logE("REQUEST_OTHER", "picPath:" + picPath);
                                if (PublicFunctions.isStringNullOrEmpty(picPath)) {
                                    return null;
                                }
                                File file = new File(picPath);
                                // Unrecognised types reply ERROR with a type toast; files over 10
                                // * 1024 * 1024 = 10485760 bytes reply ERROR with a size toast.
                                if (PublicFunctions.isStringNullOrEmpty(PublicFunctions.parseTypeByPath(picPath))) {
                                    pluginResult = new PluginResult(PluginResult.Status.ERROR);
                                    toastMsg = activity.getString(R.string.attach_can_only_for_type);
                                    return null;
                                }
                                if (file.length() > 10 * 1024 * 1024) {
                                    pluginResult = new PluginResult(PluginResult.Status.ERROR);
                                    toastMsg = activity.getString(R.string.attach_can_not_too_large);
                                    return null;
                                }
                                String name = picPath.substring(picPath.lastIndexOf("/") + 1);
                                String cpPath = QPIConstants.getFileDir() + "/" + name;
                                // The picked file is copied into the file directory and that copy
                                // is handed to the shared loop through the mediapaths extra, so
                                // the loop's delete removes only this copy, not the user's
                                // original.
                                PublicFunctions.copyFile(picPath, cpPath);
                                ArrayList<String> mediaPaths = new ArrayList<>();
                                mediaPaths.add(cpPath);
                                intent.putExtra("fileType", 272);
                                intent.putExtra("mediapaths", mediaPaths);
                            }
                            List<String> mediaPaths = PublicFunctions.getMediaPathsFromIntent(intent, false);
                            for (String mediaPath : mediaPaths) {
                                fileJSONObj = new JSONObject();
                                String uuid = PublicFunctions.getUUID();
                                // Each file is renamed to a UUID with its old extension, e.g.
                                // "clip.mp4" with id u1 becomes "u1.mp4", then copied and the
                                // source deleted.
                                String name = mediaPath.substring(mediaPath.lastIndexOf("/") + 1);
                                String postfix = name.substring(name.lastIndexOf(".") + 1);
                                String newName = uuid + "." + postfix;
                                String newPath = QPIConstants.getFileDir() + "/" + newName;
                                String fileType = PublicFunctions.parseTypeByPath(newName);
                                PublicFunctions.copyFile(mediaPath, newPath);
                                PublicFunctions.deleteFile(mediaPath);
                                String bigimageUrl = PublicFunctions.getCordovaAttachPrefix(cordova.getContext()) + newName;
                                fileJSONObj.put("bigimageUrl", bigimageUrl);
                                fileJSONObj.put("mediaType", fileType);
                                // mediaType picks the thumbnail: "1" gets a compressed copy, "2"
                                // the video icon, "3" the audio icon; a video frame then replaces
                                // the icon when one can be extracted.
                                if ("1".equals(fileType)) {
                                    String smallName = uuid + "_small." + postfix;
                                    ImageUtil.doCompress(newPath, QPIConstants.getFileDir() + "/" + smallName, 100,
                                            100, 100);
                                    fileJSONObj.put("imageUrl", PublicFunctions.getCordovaAttachPrefix(cordova.getContext()) + smallName);
                                } else if ("2".equals(fileType)) {
                                    fileJSONObj.put("imageUrl", PublicFunctions.getCordovaPrefix(cordova.getContext()) + "icon_video.png");
                                } else if ("3".equals(fileType)) {
                                    fileJSONObj.put("imageUrl", PublicFunctions.getCordovaPrefix(cordova.getContext()) + "icon_audio.png");
                                }

                                if (PublicFunctions.isVideo(bigimageUrl)) {
                                    String uuidyuan = PublicFunctions.getUUID();
                                    String imageUrl = PublicFunctions.getCordovaAttachPrefix(cordova.getContext()) + uuidyuan + ".jpg";
                                    String imagePath = QPIConstants.getFileDir() + "/" + uuidyuan + ".jpg";
                                    com.talvifen.building.inspection.util.ImageUtil.getVideoPhoto(cordova.getContext(), newPath, imagePath);
                                    if (PublicFunctions.fileIsExists(imagePath)) {
                                        fileJSONObj.put("imageUrl", imageUrl);
                                    }
                                }
                                fileJSONObj.put("imageId", uuid);
                                fileJSONObj.put("fileId", uuid);
                                fileJSONArr.put(fileJSONObj);
                            }
                        }
                        NetWorkLogUtil.logE("老的文件选择返回", "--" + AppSetUtils.getGsonStr(fileJSONArr));
                        pluginResult = new PluginResult(PluginResult.Status.OK, fileJSONArr);
                    } catch (final Exception e) {
                        pluginResult = new PluginResult(PluginResult.Status.ERROR);
                        return null;
                    }

                    return null;
                }

                @Override
                public void finishTask(String result) {
                    if (!PublicFunctions.isStringNullOrEmpty(toastMsg)) {
                        ToastUtils.showToast(toastMsg);
                    }

                    if (callbackContext != null) {
                        callbackContext.sendPluginResult(pluginResult);
                    }
                }
            }.start();

        } else if (requestCode == 265) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                // Code 265 replies the BAN_CODE_RESULT string on OK; any other result code replies
                // nothing.
                String result = intent.getStringExtra(QPIConstants.BAN_CODE_RESULT);
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
                if (callbackContext != null) {
                    callbackContext.sendPluginResult(pluginResult);
                }
            }
        } else if (requestCode == REQUEST_PROJECT) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                // The selected project is turned into four fields; a missing project replies a
                // bare ERROR, and a cancelled picker replies nothing.
                Project project = (Project) intent.getSerializableExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME");
                PluginResult pluginResult = null;
                if (project != null) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("projectId", PublicFunctions.getDefaultIfEmpty(project.getProjectId()));
                        jsonObject.put("projectName", PublicFunctions.getDefaultIfEmpty(project.getProjectName()));
                        jsonObject.put("projectAreaId", PublicFunctions.getDefaultIfEmpty(project.getAreaId()));
                        jsonObject.put("projectAreaName", PublicFunctions.getDefaultIfEmpty(project.getProjectArea()));
                        pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
                    } catch (Exception e) {
                        pluginResult = new PluginResult(PluginResult.Status.ERROR);
                    }
                } else {
                    pluginResult = new PluginResult(PluginResult.Status.ERROR);
                }
                if (callbackContext != null) {
                    callbackContext.sendPluginResult(pluginResult);
                }
            }
        } else if (requestCode == REQUEST_LIVE_DETECT) {
            if (resultCode == Activity.RESULT_OK) {
                PluginResult pluginResult = null;
                JSONObject jsonObject = new JSONObject();
                String imagePath = null;
                String errorMsg = null;
                // The image path comes from IntentUtils rather than the intent; errorMsg is read
                // only when a path exists.
                if (intent != null && !StringUtils.isEmpty(IntentUtils.getInstance().getBitmap())) {
                    imagePath = IntentUtils.getInstance().getBitmap();
                    errorMsg = intent.getStringExtra("errorMsg");
                }
                try {
                    if (!PublicFunctions.isStringNullOrEmpty(imagePath)) {
                        jsonObject.put("error", 0);
                        jsonObject.put("data", imagePath);
                        pluginResult = new PluginResult(PluginResult.Status.OK, imagePath);
                    } else {
                        jsonObject.put("error", -1);
                        jsonObject.put("msg", errorMsg);
                        pluginResult = new PluginResult(PluginResult.Status.ERROR, errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (pluginResult == null) {
                    pluginResult = new PluginResult(PluginResult.Status.ERROR);
                }
                if (callbackContext != null) {
                    callbackContext.sendPluginResult(pluginResult);
                }
            }

        } else if (requestCode == 273) {
            // QR results are first offered to QRCodeH5ResultTodo, which may reply itself;
            // otherwise the text is replied as OK.
            if (intent != null && intent.getExtras().containsKey(QPIConstants.BAN_CODE_RESULT)) {
                String result = intent.getStringExtra(QPIConstants.BAN_CODE_RESULT);
                NetWorkLogUtil.logE(TAG, "收到的二维码扫描回调  " + result);
                if (QRCodeH5ResultTodo.QRCodeH5ResultTodo(result,callbackContext)) {
                    return;
                }
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
                if (callbackContext != null) {
                    callbackContext.sendPluginResult(pluginResult);
                }
            } else {
                NetWorkLogUtil.logE(TAG, "收到可识别的二维码扫描回调");
            }
        }
    }
}
