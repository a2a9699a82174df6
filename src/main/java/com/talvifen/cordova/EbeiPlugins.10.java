package com.talvifen.cordova;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.model.Project;
import com.talvifen.util.CarScanOcrUtil;
import com.talvifen.util.ImageUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.QRCodeH5ResultTodo;
import com.talvifen.util.StringUtils;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.ZXingQRCodeUtil;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.io.File;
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

public class EbeiPlugins extends CordovaPlugin {

    private static final String TAG;

    /**
     * onActivityResult replies through this field, so it must refer to the call that started the
     * activity.
     */
    private CallbackContext callbackContext;

    /**
     * This holder pairs an action name and its arguments with the callback that should receive the
     * reply.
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

    private void setCurrentProject(String jsonStr) {

    }

    private void visitorPassView() {

    }

    private void openDoorView() {

    }

    private void xunjianQRcode(boolean isifretrue, CallbackContext callbackContext){
        // The callbackContext parameter shadows the field. Results from this scan go to the
        // caller's context, not the stored one.
        ZXingQRCodeUtil.startZbarQrCode((Activity)this.cordova.getContext(), "xunjianQRcode", true, value -> {
            NetWorkLogUtil.logE(TAG, "收到的二维码扫描回调  " + value);
            // This fixed value opens the inspection map view instead of returning anything to the
            // caller.
            if (value.equals("底部巡检")) {
                ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(cordova.getContext());
                problemTaskUtil.skipToCordovaView("scanResult?result=ebeiqr://nav_to_inspection_map");
                return;
            }

        // A true return means the helper handled the value with this callback, so no second result
        // is sent.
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
        CarScanOcrUtil.startCarScan((Activity)this.cordova.getContext(), "carScan", value -> {
            NetWorkLogUtil.logE(TAG, "收到的车牌识别扫描回调  " + value);
            // The plate is wrapped as a JSON string, e.g. {"banCode":"ABC123"}.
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
        // Request codes 281, 272 and 275 share this branch and need a returned intent. 281 is a
        // single photo with its own thumbnail, while 272 and 275 go through the media-path loop
        // below.
        if ((requestCode == 281 ||requestCode == 272 ||requestCode == 275) && intent != null) {//文件选择
            new RxJavaCall<String>() {

                // Set by runTask and read by finishTask.
                private PluginResult pluginResult = null;
                private String toastMsg;

                @Override
                public String runTask() {
                    JSONArray fileJSONArr = null;
                    try {
                        fileJSONArr = new JSONArray();
                        JSONObject fileJSONObj = null;
                        Uri uri = intent.getData();
                        if (requestCode == 281) {
                            fileJSONObj = new JSONObject();
                            String picPath = PublicFunctions.getPicturePathByUrl(cordova.getContext(), uri);
                            String uuid = PublicFunctions.getUUID();
                            // One uuid names both files, e.g. "abc.jpg" and "abc_small.jpg", and
                            // is also reported as imageId and fileId.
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

                            // The type is parsed from the thumbnail name, which always ends in
                            // ".jpg".
                            fileJSONObj.put("mediaType", PublicFunctions.parseTypeByPath(smallName));
                            fileJSONObj.put("fileType", PublicFunctions.parseTypeByPath(smallName));

                            fileJSONArr.put(fileJSONObj);
                            NetWorkLogUtil.logE("takePhoto File", AppSetUtils.getGsonStr(fileJSONArr));
                        } else {
                            // 275 skips this block and relies on media paths already carried by
                            // the returned intent.
                            if (requestCode == 272) {
                                String picPath = null;
                                try {
                                    picPath = PublicFunctions.getUriPath(activity, uri);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showToast("文件格式不支持");
                                }
                                NetWorkLogUtil.logE("REQUEST_OTHER", "picPath:" + picPath);
                                // A path that cannot be resolved ends the task without setting
                                // pluginResult or a toast.
                                if (PublicFunctions.isStringNullOrEmpty(picPath)) {
                                    return null;
                                }
                                File file = new File(picPath);
                                // The type check runs before the size check, so an unsupported
                                // large file reports the type message.
                                if (PublicFunctions.isStringNullOrEmpty(PublicFunctions.parseTypeByPath(picPath))) {
                                    pluginResult = new PluginResult(PluginResult.Status.ERROR);
                                    toastMsg = activity.getString(R.string.attach_can_only_for_type);
                                    return null;
                                }
                                // The limit is 10 * 1024 * 1024 = 10,485,760 bytes. A file of
                                // exactly that size is accepted.
                                if (file.length() > 10 * 1024 * 1024) {
                                    pluginResult = new PluginResult(PluginResult.Status.ERROR);
                                    toastMsg = activity.getString(R.string.attach_can_not_too_large);
                                    return null;
                                }
                                // The name is taken after the last "/", so the copy keeps the
                                // picked file's name inside the app's file directory.
                                String name = picPath.substring(picPath.lastIndexOf("/") + 1);
                                String cpPath = QPIConstants.getFileDir() + "/" + name;
                                PublicFunctions.copyFile(picPath, cpPath);
                                ArrayList<String> mediaPaths = new ArrayList<>();
                                mediaPaths.add(cpPath);
                                // The copied path is put back into the intent so the shared loop
                                // below picks it up. It must be set before getMediaPathsFromIntent
                                // reads the extras.
                                intent.putExtra("fileType", 272);
                                intent.putExtra("mediapaths", mediaPaths);
                            }
                            List<String> mediaPaths = PublicFunctions.getMediaPathsFromIntent(intent, false);
                            for (String mediaPath : mediaPaths) {
                                fileJSONObj = new JSONObject();
                                String uuid = PublicFunctions.getUUID();
                                String name = mediaPath.substring(mediaPath.lastIndexOf("/") + 1);
                                // The text after the last dot becomes the extension, e.g.
                                // "IMG_1.mp4" gives "mp4" and a new name "<uuid>.mp4". A name
                                // without a dot keeps its whole name as the extension.
                                String postfix = name.substring(name.lastIndexOf(".") + 1);
                                String newName = uuid + "." + postfix;
                                String newPath = QPIConstants.getFileDir() + "/" + newName;
                                String fileType = PublicFunctions.parseTypeByPath(newName);
                                // The source is deleted after copying. For 272 that source is the
                                // copy made above, not the file the user picked.
                                PublicFunctions.copyFile(mediaPath, newPath);
                                PublicFunctions.deleteFile(mediaPath);
                                String bigimageUrl = PublicFunctions.getCordovaAttachPrefix(cordova.getContext()) + newName;
                                fileJSONObj.put("bigimageUrl", bigimageUrl);
                                fileJSONObj.put("mediaType", fileType);
                                // Type "1" gets a compressed thumbnail, while "2" and "3" get a
                                // bundled icon. Any other type has no imageUrl unless the video
                                // check below adds one.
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

                                // For videos, a frame grab replaces the icon set above, but only
                                // if the frame file was written. Otherwise the video icon stays.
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
                    // A toast appears only when a type or size check set a message.
                    if (!PublicFunctions.isStringNullOrEmpty(toastMsg)) {
                        ToastUtils.showToast(toastMsg);
                    }

                    // Replies go through the field set for the current call. If it is null, the
                    // result is dropped.
                    if (callbackContext != null) {
                        callbackContext.sendPluginResult(pluginResult);
                    }
                }
            }.start();

        } else if (requestCode == 265) {
            // Only RESULT_OK with an intent replies. A cancelled scan sends nothing back.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String result = intent.getStringExtra(QPIConstants.BAN_CODE_RESULT);
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
                if (callbackContext != null) {
                    callbackContext.sendPluginResult(pluginResult);
                }
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                // A missing project replies with ERROR. Empty fields are passed through
                // getDefaultIfEmpty.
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
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                PluginResult pluginResult = null;
                JSONObject jsonObject = new JSONObject();
                String imagePath = null;
                String errorMsg = null;
                // The image path comes from the IntentUtils singleton, not from the intent. The
                // intent only has to be non-null.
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
                // This falls back to ERROR when building the JSON threw before a result was made.
                if (pluginResult == null) {
                    pluginResult = new PluginResult(PluginResult.Status.ERROR);
                }
                if (callbackContext != null) {
                    callbackContext.sendPluginResult(pluginResult);
                }
            }

        } else if (requestCode == 273) {
            // Only an intent carrying the BAN_CODE_RESULT extra produces a reply. Otherwise the
            // event is just logged.
            if (intent != null && intent.getExtras().containsKey(QPIConstants.BAN_CODE_RESULT)) {
                String result = intent.getStringExtra(QPIConstants.BAN_CODE_RESULT);
                NetWorkLogUtil.logE(TAG, "收到的二维码扫描回调  " + result);
                // A true return means the helper handled the value, so no plain OK result is sent.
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
