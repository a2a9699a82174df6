package com.talvifen.cordova;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppFileUtil;
import com.talvifen.baidu.BaiduClient;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.faceplatform.FaceCropBean;
import com.talvifen.faceplatform.FaceCropClient;
import com.talvifen.net.HttpUtil;
import com.talvifen.util.FileUtils;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.RomUtils;
import com.talvifen.util.ZXingQRCodeUtil;
import com.talvifen.util.permission.DialogHelper;
import com.talvifen.util.permission.PermissionUtils;
import com.talvifen.util.permission.XCheckPermissionUtils;
import com.talvifen.util.permission.client.XPermissionClient;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.utility.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * Cordova plugin exposing native features to the web layer. Each method answers through the
 * CallbackContext it is given, with OK or ERROR.
 */
public class EbeiPlugins extends CordovaPlugin {

    private CallbackContext callbackContext;

    /**
     * Uploads the single file described under "file" in the JSON text fileInfo. The result is
     * built in runTask and sent from finishTask.
     */
    private void uploadFile(final String fileInfo, final CallbackContext callbackContext) {
        NetWorkLogUtil.logE("uploadFile", fileInfo);
        final Context context = this.cordova.getContext();
        new RxJavaCall<String>() {

            private PluginResult pluginResult;

            @Override
            public String runTask() {
                try {
                    JSONObject jsonObject = new JSONObject(fileInfo);
                    JSONObject file = jsonObject.optJSONObject("file");
                    if (file != null) {

                        String fileId = file.optString("fileId");
                        JSONArray array = new JSONArray();
                        // uploadYSFile takes an array, so the single file is wrapped in one. Only
                        // the first result's url is read back.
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
                                    // fileId is echoed from the request, not taken from the upload
                                    // response, so the caller can match the result to what it
                                    // sent.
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
                // Every path that does not return early with a URL ends here. That covers a
                // missing "file" object, an empty upload response, an empty result array, a blank
                // url, and any exception.
                pluginResult = new PluginResult(PluginResult.Status.ERROR, "文件不存在");
                return null;
            }

            @Override
            public void finishTask(String msg) {
                callbackContext.sendPluginResult(pluginResult);
            }
        }.start();
    }

    /**
     * Asks for camera permission with top tips, then opens the QR scanner.
     */
    private void scanQRCode() {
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
                            // The scanner starts only after the file directory has been
                            // initialised successfully. Otherwise the cannot-start message is
                            // returned.
                            if (bFileDirMain) {
                                ZXingQRCodeUtil.startZbarQrCode((Activity) cordova.getContext(), "scanQRCode", false, msg -> {
                                    // The scanned text is passed through unchanged as the OK
                                    // message.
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
                    // For a permanent denial, the ERROR asking the user to retry is sent only
                    // after the settings dialog reports back.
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

    /**
     * Requests fine location permission and reports only whether it was granted.
     */
    private void getLocateAuthStatus(final CallbackContext callbackContext) {
        NetWorkLogUtil.logE("JS getLocateAuthStatus 拉取定位权限");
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
                        // Success carries no payload. The caller only learns that location
                        // permission is held.
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
                        callbackContext.sendPluginResult(pluginResult);
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        Log.d("onDenied:permissionsDeniedForever = " + permissionsDeniedForever.toString() + ", permissionsDenied = " + permissionsDenied);
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "没有权限");
                        callbackContext.sendPluginResult(pluginResult);
                        // The settings dialog is shown only when at least one permission was
                        // denied permanently. A plain denial just returns ERROR.
                        if (permissionsDeniedForever.size() > 0) {
                            DialogHelper.showOpenAppSettingDialog(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), null);
                        }
                    }
                })
                .request();
    }

    /**
     * Checks GPS, then permission, then location services, and only then starts one location fix.
     * It answers with {"point": {"lat", "lng"}}.
     */
    private void getUserLocation(final CallbackContext callbackContext) {
        NetWorkLogUtil.logE("JS getUserLocation 拉取定位权限");
        boolean gpsEnable = BaiduClient.getGpsStatus(cordova.getActivity());
        if (!gpsEnable) {
            // The ERROR is sent before the GPS settings screen is opened. The caller gets no
            // result once the user returns from that screen.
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

                        // Even with the permission granted, disabled location services give ERROR.
                        // The dialog's button opens the GPS settings panel.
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

                        // This second check shows the app-settings dialog instead of the GPS
                        // panel.
                        if (!PublicFunctions.isLocationsAvailable(cordova.getContext())) {
                            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "没有授权应用权限");
                            callbackContext.sendPluginResult(pluginResult);
                            DialogHelper.showOpenAppSettingDialog(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), null);
                            return;
                        }

                        isFinish = false;
                        final QPIApplication.OnLocationClientLocatedListener listener = new QPIApplication.OnLocationClientLocatedListener() {

                            @Override
                            public void onLocationClientLocated(String longitude, String latitude, String gpsTime, String cityCode, String cityAll) {
                                // Only cityAll, cityCode and longitude are tested for emptiness.
                                // Any of them empty gives the ERROR result prepared below.
                                isFinish = true;
                                if (callbackContext != null) {
                                    PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "没有获取到数据");

                                    if (TextUtils.isEmpty(cityAll) || TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(longitude)) {
                                        callbackContext.sendPluginResult(pluginResult);
                                        // On every path the listener removes itself after its
                                        // first callback, so one request gets at most one answer.
                                        BaiduClient.getClient().removeOnLocationClientLocatedListener(this);
                                        return;
                                    } else {
                                        try {
                                            JSONObject json = new JSONObject();

                                            JSONObject childJson = new JSONObject();
                                            childJson.put("lat", latitude);
                                            childJson.put("lng", longitude);
                                            json.put("point", childJson);
                                            // If building the JSON throws, pluginResult keeps its
                                            // ERROR value and that is what gets sent.
                                            pluginResult = new PluginResult(PluginResult.Status.OK, json);
                                        } catch (Exception e) {
                                        }
                                        callbackContext.sendPluginResult(pluginResult);
                                    }

                                }
                                BaiduClient.getClient().removeOnLocationClientLocatedListener(this);
                            }
                        };

                        // The listener is registered before startLocate so that the first located
                        // callback reaches it.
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

    /**
     * Downloads fileUrl into the file directory, then inserts it into the system image store.
     */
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
                    // A URL that is not recognised as a picture still gets saved under a fresh
                    // UUID name with a .jpg extension.
                    fileName = PublicFunctions.getUUID() + ".jpg";
                }
                localPath = QPIConstants.getFileDir() + File.separator + fileName;
                HttpUtil.downloadFileContainsBase64(fileUrl, localPath);
                return null;
            }

            @Override
            public void finishTask(String result) {
                // The download's outcome is never returned. Success is judged only by whether the
                // file now exists at localPath.
                if (!PublicFunctions.isStringNullOrEmpty(localPath) && PublicFunctions.fileIsExists(localPath)) {
                    try {
                        MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                localPath, fileName, null);
                        // Asks the media scanner to index the saved file so that it shows up in
                        // the gallery.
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

    /**
     * Returns {"duration", "thumbnail"} for a media file. A path carrying the cordova file prefix
     * is first rewritten to a real path inside the app file directory.
     */
    private void getMediaFileAttributes(final String param, final CallbackContext callbackContext) {
        final Context context = this.cordova.getContext();
        new RxJavaCall<String>() {

            private PluginResult pluginResult;

            @Override
            public String runTask() {
                try {
                    String thumbnail = "";
                    // getString throws when "fileUrl" is absent. The outer catch then answers with
                    // ERROR instead of a zero result.
                    String filePath = PublicFunctions.getDefaultIfEmpty(new JSONObject(param).getString("fileUrl"));
                    // cordova file prefix is mapped onto the app's file directory
                    if (filePath.contains(PublicFunctions.getCordovaFilePrefix(context))) {
                        // Cuts the prefix off by its length and keeps the rest. For example,
                        // prefix + "a/b.mp4" gives "a/b.mp4", then "/a/b.mp4", which is joined
                        // onto the app file directory.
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
                            // Rounds to the nearest whole unit after dividing by 1000, so 1499
                            // becomes 1 and 1500 becomes 2. A zero or negative duration is passed
                            // through unchanged, and a failed lookup leaves it at 0.
                            duration = (int) Math.round(duration / 1000.0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (PublicFunctions.isVideo(filePath)) {
                            String uuid = PublicFunctions.getUUID();
                            // The URL and the local path share one UUID, so the returned cordova
                            // URL maps back to this same file through the prefix rule above.
                            String thumbnailUrl = PublicFunctions.getCordovaFilePrefix(context) + uuid + ".jpg";
                            String thumbnailPath = PublicFunctions.getAppFile(context) + "/" + uuid + ".jpg";
                            com.talvifen.sign.FileUtils.getVideoPhoto(context, filePath, thumbnailPath);
                            if (PublicFunctions.fileIsExists(thumbnailPath)) {
                                // The thumbnail stays an empty string unless the input is a video
                                // and the frame file was actually written.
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
        XCheckPermissionUtils xCheckPermission = new XCheckPermissionUtils(this.cordova.getActivity());
        xCheckPermission.checkPermission(permissions, new IPubBack.backParams<Boolean>() {
            @Override
            public void back(Boolean obj) {
                // The call is placed only when the CALL_PHONE permission check reports true.
                if (obj) {
                    PublicFunctions.doCall(cordova.getActivity(), exParams);
                }
            }

        });
    }

    private void sendMessageMe(final String data, final CallbackContext callbackContext) {
        // Both fields are read out of the same data string by key before the SMS screen is opened.
        String phoneNumber = PublicFunctions.encodeMessageToString(data, "phoneNumber");
        String text = PublicFunctions.encodeMessageToString(data, "text");
        PublicFunctions.doSkipToSms(cordova.getActivity(), phoneNumber, text);
    }

    private void getNetworkStatus(final CallbackContext callbackContext) {
        PluginResult pluginResult;
        try {
            JSONObject json = new JSONObject();
            // The numeric network type is returned as is. Any exception while reading it gives a
            // bare ERROR.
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
            // Any exception while reading the ROM name gives a bare ERROR with no message.
            String romName = RomUtils.getRomName();
            pluginResult = new PluginResult(PluginResult.Status.OK, romName);
        } catch (Exception e) {// 如果失败则直接回掉失败
            pluginResult = new PluginResult(PluginResult.Status.ERROR);
        }
        callbackContext.sendPluginResult(pluginResult);
    }

    /**
     * Runs face capture and returns the captured image as base64. When no image path comes back,
     * it returns the client's message as the ERROR.
     */
    private void liveDetect(final CallbackContext callbackContext){
        FaceCropClient faceCropClient = new FaceCropClient(cordova.getActivity());
        faceCropClient.setBack(new IPubBack.backParams<FaceCropBean>() {

            @Override
            public void back(FaceCropBean faceCropBean) {
                if (!TextUtils.isEmpty(faceCropBean.getPath())) {
                    NetWorkLogUtil.logE("人脸校验通过");
                    String path = faceCropBean.getPath();
                    PluginResult pluginResult = null;
                    try {
                        JSONObject json = new JSONObject();
                        // The base64 content of the cropped face image is the only payload. An
                        // empty encoding is treated as failure and carries the client's message.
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
                        // Falls back to a bare ERROR if neither branch above managed to build a
                        // result.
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
        // The result arrives later through the back callback set above.
        faceCropClient.takeFace(false);
    }
}
