package com.talvifen.cordova;
import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppFileUtil;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.base.CommonUtil;
import com.talvifen.client.PhotoDealClient;
import com.talvifen.client.photos.ByPhotoDealClient;
import com.talvifen.client.photos.UploadFilesClient;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.dialog.LoadingDialog;
import com.talvifen.ui.WaterResultActivity;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.WechatShareManager;
import com.talvifen.util.permission.client.XPermissionClient;
import com.talvifen.view.water.WaterClient;
import com.talvifen.view.water.WaterUtils;
import com.network.retrofit.utils.NetWorkLogUtil;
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
 * Cordova plugin that lets the H5 page take or pick photos and share to WeChat. The "By" methods
 * send their results to the context passed in with each call. All other paths send theirs through
 * the callbackContext field.
 */
public class EbeiPlugins extends CordovaPlugin {
    /**
     * Every non-"By" path reads this field only when its asynchronous callback fires, not when the
     * request starts. Whatever context it holds at that moment receives the result.
     */
    private CallbackContext callbackContext;

    /**
     * Only "wechatsession" and "wechattimeline" start a share. Any other type, or null content,
     * returns without sending any result to H5.
     */
    private void shareByWechat(final WechatShareManager.ShareContent mShareContent, String type) {

        WechatShareManager mShareManager = WechatShareManager.getInstance();
        // Reports a bare OK with no payload once the share finishes. It is created before the null
        // check, but it is only used once a share is started.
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

    /**
     * Asks for camera and storage permission, then prepares the app's file directories, and only
     * then opens the camera. Each step starts only from the callback of the step before it.
     */
    private void takePhoto(final int mediaType, final boolean isFrontCamera, final boolean isNeedWatermark, final int maximumSelectImageCount) {
        String singlePermissionStatusTitle = QPIApplication.getApplication().getString(R.string.str_camera_Photo_title);
        String singlePermissionStatusContent = QPIApplication.getApplication().getString(R.string.str_camera_Photo_content);
        String[] strPermissionLists = new String[]{Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE};
        new XPermissionClient(cordova.getActivity())
                .setStrTopTipsTitle(singlePermissionStatusTitle)
                .setStrTopTipsContent(singlePermissionStatusContent)
                .setShowPermissionDialogTopTips(true)
                .getAppPermission(strPermissionLists, new XPermissionClient.PermissionBack() {
                    public void pre() {

                    }

                    public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... permissions) {

                        // Three outcomes. Granted goes on to directory setup. Permanently denied
                        // shows the system-settings prompt and then reports an error. Any other
                        // status reports an error at once.
                        if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                            // The camera needs the file directories to exist before it can write
                            // to them. When setup reports false, an error goes back instead of
                            // opening the camera.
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
                            // A permanently denied permission can't be asked for again at runtime,
                            // so the user is sent toward app settings. H5 gets an error asking it
                            // to try again.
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

    /**
     * Unlike takePhoto, this asks for no runtime permission; it only prepares the directories
     * before opening the gallery. Exceptions thrown by startPhoto are printed, and no result is
     * sent for them.
     */
    private void pickImage(final boolean isNeedWatermark, final int maximumSelectImageCount) {
        try {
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

    /**
     * Gallery variant that reports to h5BridgeContex instead of the shared field.
     */
    private void pickByImage(final boolean isNeedWatermark, final int maximumSelectImageCount, CallbackContext h5BridgeContex) {
        startByPhoto(ByPhotoDealClient.PhotoType.TYPE_PHOTO, false, isNeedWatermark, maximumSelectImageCount, h5BridgeContex);
    }

    /**
     * Opens the camera and reports to h5BridgeContex instead of the shared field.
     */
    private void takeByPhoto(final ByPhotoDealClient.PhotoType photoType, final boolean isFrontCamera, final boolean iswatermark, final int maximumSelectImageCount, CallbackContext h5BridgeContex) {
        startByPhoto(ByPhotoDealClient.PhotoType.TYPE_CAMERA, isFrontCamera, iswatermark, maximumSelectImageCount, h5BridgeContex);
    }

    /**
     * Captures or picks images, then passes the chosen paths through UploadFilesClient.down. H5
     * receives the list of strings that down returns, not the JSON objects that startCamera and
     * startPhoto build. In this path the watermark flag goes to the photo client itself.
     */
    private void startByPhoto(final ByPhotoDealClient.PhotoType photoType, final boolean isFrontCamera, final boolean isNeedWatermark, final int maximumSelectImageCount, CallbackContext h5BridgeContex) {
        try {
            AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
                @Override
                public void back(Boolean aBoolean) {
                    if (aBoolean) {
                        try {
                            // One non-cancelable dialog is shared by the picker and the down step,
                            // so it stays up across both.
                            final LoadingDialog loadingDialog = new LoadingDialog();
                            loadingDialog.initView(cordova.getActivity());
                            loadingDialog.setCancelAble(false);
                            // These compression settings match startCamera and startPhoto. Keep
                            // all three in step so images look the same whichever path H5 calls.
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
                                                UploadFilesClient uploadFilesClient = new UploadFilesClient(cordova.getActivity());
                                                uploadFilesClient.setLoadingDialog(loadingDialog);
                                                uploadFilesClient.down(s, new IPubBack.backParams<ArrayList<String>>() {
                                                    @Override
                                                    public void back(ArrayList<String> strings) {
                                                        // A null or empty list from down becomes an error.
                                                        // If h5BridgeContex is null, the result is dropped
                                                        // in both branches.
                                                        if (strings == null || strings.size() == 0) {
                                                            PluginResult result = new PluginResult(PluginResult.Status.ERROR, "没有获取到图片路径");
                                                            if (h5BridgeContex != null) {
                                                                h5BridgeContex.sendPluginResult(result);
                                                            }
                                                        } else {
                                                            PluginResult result = new PluginResult(PluginResult.Status.OK, (Object) strings);
                                                            NetWorkLogUtil.logE("takePhoto File", AppSetUtils.getGsonStr(strings));
                                                            if (h5BridgeContex != null) {
                                                                h5BridgeContex.sendPluginResult(result);
                                                            }
                                                        }
                                                    }
                                                });
                                            } catch (Exception e) {
                                                // A failure while building or starting the download
                                                // reports the same conversion error that the
                                                // watermark paths use.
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


    /**
     * Single-shot capture that returns one path. Watermarking, when requested, happens after
     * capture through WaterClient, not inside PhotoDealClient.
     */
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
                        // An empty path means nothing was captured. Report an error and stop
                        // before any path parsing.
                        if (TextUtils.isEmpty(strPath)) {
                            PluginResult result = new PluginResult(PluginResult.Status.ERROR, "没有获取到图片路径");
                            if (callbackContext != null) {
                                callbackContext.sendPluginResult(result);
                            }
                            return;
                        }
                        if (!isNeedWatermark) {
                            try {
                                // Every result item has the same keys. imageId and fileId both
                                // hold the file name. mediaType is parsed from the file path name,
                                // while fileType is parsed from the full path. H5 reads these
                                // keys, so keep them the same across all paths.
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
                                // The watermark step works on a local file path, so the returned
                                // URL is converted first.
                                String bigFilePath = QPIAttachmentBean.getImagePathByUrl(strPath);
                                NetWorkLogUtil.logE("水印测试takePhotoCamera-----strPath", bigFilePath);
                                // The photo path and the completion callback are stored on the
                                // watermark service before either watermark route starts. Both
                                // routes read the path from there, and the callback must already
                                // be in place when the step completes.
                                WaterClient.getService().setPhotoPath(bigFilePath);
                                WaterClient.getService().setBackWater(new IPubBack.iBack() {
                                    @Override
                                    public void back() {
                                        // Reads the output path back from the service, so the
                                        // payload points at the watermarked copy and not the
                                        // original capture.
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
                                // With fine location granted, the bottom-style watermark is
                                // rendered here. Without it, WaterResultActivity is started
                                // instead.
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

    /**
     * Multi-select gallery path. It yields one JSON object per picked path, in the picker's order,
     * with the same keys as startCamera.
     */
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
                        // An empty selection reports an error and returns before any conversion.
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
                                // A JSON failure here reports an error rather than a partial
                                // array.
                                PluginResult result = new PluginResult(PluginResult.Status.ERROR, "图片转换错误");
                                if (callbackContext != null) {
                                    callbackContext.sendPluginResult(result);
                                }
                            }
                        } else {
                            // Index-aligned with the picked list. Each picked URL becomes a local
                            // file path for the batch watermark step.
                            ArrayList<String> batchArrays = new ArrayList<>();
                            for (int i = 0; i < strings.size(); i++) {
                                batchArrays.add(QPIAttachmentBean.getImagePathByUrl(strings.get(i)));
                            }
                            NetWorkLogUtil.logE("图片选择待转换数组:" + AppSetUtils.getGsonStr(batchArrays));

                            // The callback parameter shadows the outer strings. The loop below
                            // walks the watermarked output list, not the original selection.
                            WaterUtils.transWaterPhotoList(batchArrays, cordova.getActivity(), new IPubBack.backParams<List<String>>() {
                                @Override
                                public void back(List<String> strings) {
                                    try {
                                        JSONArray array = new JSONArray();
                                        for (String strPath : strings) {
                                            // Each watermarked path goes through getEbeiImageFile
                                            // before the keys are built. Every key in the object
                                            // is then derived from that resulting path.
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

}
