/*
 * Runs the face capture flow. takeFace requests camera and storage permissions and, once they are
 * granted, launches FaceClient capture. checkFace then saves the cropped face to a compressed file
 * and uploads it. On a 200 status it either reports the path through back right away or first runs
 * checkFaceHas, which reports only when the server returns its specific status. The path field
 * carries the saved file between these steps. A single lazily created DialogNormal is shown around
 * the first upload, and the FaceClient state is set to TYPE_RESET or TYPE_FINISH depending on the
 * outcome.
 */
package com.talvifen.faceplatform;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import client.face.FaceClient;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.client.PhotoDealClient;
import com.talvifen.dialog.DialogNormal;
import com.talvifen.net.AppHttpUtils;
import com.talvifen.net.api.FaceApi;
import com.talvifen.net.bean.BaseResultBean;
import com.talvifen.net.http.RetrofitUtils;
import com.talvifen.util.FileUtils;
import com.talvifen.util.IPubBack;
import com.talvifen.util.ImageUtil;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.permission.client.XPermissionClient;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.util.threadmanage.RxJavaRunMainCall;
import com.hjq.toast.ToastClient;
import com.network.retrofit.net.ApiResponse;
import com.network.retrofit.net.RetrofitClient;
import com.network.retrofit.net.http.ResponseThrowable;
import com.network.retrofit.utils.NetWorkLogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import torbetro.yongsheng.com.R;

/**
 * @desc 人脸拍照中心
 */
public class FaceCropClient {

    private static final String TAG = "FaceCropClient";

    /**
     * Reset to "" at the start of each checkFace and assigned only after saving and both
     * compressions succeed, so an empty value means the save failed.
     */
    private String path = "";
    private DialogNormal dialogNormal;
    private Activity mActivity;
    /**
     * May stay null; every use is guarded, so without setBack the results are silently dropped.
     */
    private IPubBack.backParams<FaceCropBean> back;

    public FaceCropClient(Activity activity) {
        this.mActivity = activity;
    }

    public void setBack(IPubBack.backParams<FaceCropBean> callBack) {
        this.back = callBack;
    }

    /**
     * @desc 拍摄人脸中心
     * @param isCheckHas 是否查重
     */
    public void takeFace(boolean isCheckHas) {
        // Both permissions are requested in one call; pre() does nothing.
        new XPermissionClient(mActivity)
                .setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_camera_Photo_title))
                .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_camera_Photo_content))
                .setShowPermissionDialogTopTips(true)
                .getAppPermission(new String[]{"android.permission.CAMERA", "android.permission.MANAGE_EXTERNAL_STORAGE"},
                        new XPermissionClient.PermissionBack() {
                            @Override
                            public void pre() {
                            }

                            @Override
                            public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... dataLists) {
                                // Granted goes on to capture. PermanentlyDenied opens the settings
                                // dialog, whose callback only shows a retry toast. Any other
                                // status does nothing.
                                if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                                    takeFaceInfo(isCheckHas);
                                } else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                    XPermissionClient.startAppPermissionSetDialog("相机和文件",
                                            QPIApplication.getApplication().getString(R.string.str_camera_Photo_content), mActivity, new IPubBack.iBack() {
                                                @Override
                                                public void back() {
                                                    ToastClient.getClient().show("请重新尝试");
                                                }
                                            });
                                }
                            }
                        });
    }

    /**
     * The bitmap passed to resultFace is ignored; checkFace reads getBitmapCropFace() from the
     * FaceClient singleton instead.
     */
    private void takeFaceInfo(boolean isCheckHas) {
        FaceClient.getClient()
                .setShowResult(false)
                .setShowRotate(true)
                .setBtnBlue(true)
                .setTakeFaceResult(new FaceClient.TakeFaceResult() {
                    @Override
                    public void resultFace(Activity activity, Bitmap bitmap) {
                        NetWorkLogUtil.logE("收到人脸回调");
                        // isCheckHas is the value captured from takeFace and decides whether the
                        // duplicate check runs after a successful upload.
                        checkFace(activity, isCheckHas);
                    }
                })
                .startActivity(mActivity);
    }

    /**
     * @desc 检验人脸中心
     */
    private void checkFace(Activity activity, boolean isCheckHas) {

        // Cleared first so that a path left from an earlier run cannot be uploaded if this save
        // fails.
        path = "";
        new RxJavaCall<Object>() {
            @Override
            public Object runTask() {
                // Any exception skips the final assignment, leaving path empty, which finishTask
                // treats as an error.
                try {
                    // The target directory under the app's external files directory is created
                    // before saving into it.
                    FileUtils.createFile(QPIApplication.getApplication().getExternalFilesDir("") + "/torbetro/");
                    String callPath = PhotoDealClient.getRandomImagePath();
                    ImageUtil.saveBitmap(activity, callPath, FaceClient.getClient().getBitmapCropFace());
                    // Both compression steps write back over callPath, so the file that gets
                    // uploaded is the compressed one.
                    ImageUtil.doCompress(callPath, callPath, 300, 300, 100);
                    ImageUtil.compressImageQuality(callPath, callPath, 130);
                    path = callPath;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Logged whether or not the save succeeded; an empty path shows up here as a blank
                // value.
                NetWorkLogUtil.logE("本地待上传图片路径:" + path);
                return null;
            }

            @Override
            public void finishTask(Object result) {
                // On a failed save the capture screen is reset and back is not called, so the
                // caller hears nothing on this path.
                if (TextUtils.isEmpty(path)) {
                    ToastUtils.showToast("图片上传出错，请从新操作");
                    FaceClient.getClient().setFaceState(FaceClient.FaceState.TYPE_RESET);
                    return;
                }
                List<String> filePaths = new ArrayList<>();
                filePaths.add(path);
                // The progress dialog is shown before the request; each of the three response
                // handlers dismisses it first.
                showDialog(activity);
                Map<String, String> headers = new HashMap<>();
                // This request uses a fixed authtoken header, while checkFaceHas uses
                // RetrofitUtils.getHeader(3).
                headers.put("authtoken", "ebei_crm");
                RetrofitClient.getService()
                        .instanceRetrofitGson(FaceApi.class, "https://crm-api.example/")
                        .getFaceInfoNew(filesToMultipartBodyParts(filePaths), headers)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiResponse<BaseResultBean>() {
                            @Override
                            public void responseData(BaseResultBean responseData) {
                                disDialog(activity);
                                // When getUserTokenTime returns true, handling stops here: no
                                // callback and no face-state change.
                                if (responseData != null && AppHttpUtils.getUserTokenTime("FaceCropClient:checkFace", responseData.getStatus(), responseData.getMessage()))
                                    return;
                                if (responseData != null)
                                    NetWorkLogUtil.logE(TAG + " responseData", AppSetUtils.getGsonStr(responseData));
                                if (responseData == null) {
                                    doError();
                                    return;
                                }
                                // Only status 200 counts as success; any other status shows a
                                // toast, resets capture and does not call back.
                                if (responseData.getStatus() == 200) {
                                    FaceClient.getClient().setFaceState(FaceClient.FaceState.TYPE_FINISH);
                                    // With isCheckHas the result is delivered later by
                                    // checkFaceHas; without it, the saved path is delivered at
                                    // once.
                                    if (isCheckHas) {
                                        checkFaceHas(path);

                                    } else {
                                        if (back != null) {
                                            back.back(new FaceCropBean(path));
                                        }
                                    }

                                } else {
                                    ToastUtils.showToast("人脸信息校验不成功，请重试");
                                    FaceClient.getClient().setFaceState(FaceClient.FaceState.TYPE_RESET);
                                }
                            }

                            @Override
                            public void responseNull() {
                                disDialog(activity);
                                doError();
                            }

                            @Override
                            public void netError(ResponseThrowable throwable) {
                                disDialog(activity);
                                doError();
                            }

                            // Shared by the null-body, empty-response and network-error cases. It
                            // sets TYPE_FINISH, not TYPE_RESET, and reports an empty path with the
                            // busy message.
                            private void doError() {
                                ToastUtils.showToast("当前人数较多，请稍后再试");
                                FaceClient.getClient().setFaceState(FaceClient.FaceState.TYPE_FINISH);
                                if (back != null) {
                                    back.back(new FaceCropBean("", "当前人数较多，请稍后再试"));
                                }
                            }
                        });
            }
        }.start();
    }

    /******
     * checkFaceHas 人脸查询*********************************************************************************************
     ***********************************
     */

    private void checkFaceHas(String path) {

        // No progress dialog is shown for this second request. The file part uses the single-file
        // helper, so the form field is "file".
        RetrofitClient.getService()
                .instanceRetrofitGson(FaceApi.class, "https://crm-api.example/")
                .checkFaceInfo(filesToMultipartBodyParts(path), RetrofitUtils.getHeader(3))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<BaseResultBean>() {
                    @Override
                    public void responseData(BaseResultBean responseData) {
                        // Logged before the null check, so a null body is passed to getGsonStr as
                        // well.
                        NetWorkLogUtil.logE(TAG + " responseData", AppSetUtils.getGsonStr(responseData));
                        if (responseData != null && AppHttpUtils.getUserTokenTime("FaceCropClient:checkFaceHas", responseData.getStatus(), responseData.getMessage()))
                            return;
                        // A null body is reported as a failure with an empty path and the busy
                        // message.
                        if (responseData == null) {
                            if (back != null) {
                                back.back(new FaceCropBean("", "当前人数较多，请稍后再试"));
                            }
                            return;
                        }
                        // Only status 222207 returns the saved path. Any other status, including
                        // 200, gives an empty path with the server's message; for example, status
                        // 200 with message "x" yields FaceCropBean("", "x").
                        if (responseData.getStatus() == 222207) {
                            if (back != null) {
                                back.back(new FaceCropBean(path, responseData.getMessage()));
                            }
                        } else {
                            if (back != null) {
                                back.back(new FaceCropBean("", responseData.getMessage()));
                            }
                        }
                    }

                    // An empty response is reported the same way as a null body.
                    @Override
                    public void responseNull() {
                        if (back != null) {
                            back.back(new FaceCropBean("", "当前人数较多，请稍后再试"));
                        }
                    }

                    // The error code and message are logged, but the callback gets only the fixed
                    // busy message.
                    @Override
                    public void netError(ResponseThrowable throwable) {
                        NetWorkLogUtil.logE(TAG + " netError", throwable.getCode() + throwable.getMessage());
                        if (back != null) {
                            back.back(new FaceCropBean("", "当前人数较多，请稍后再试"));
                        }
                    }
                });
    }

    /******
     * 进度条*********************************************************************************************
     **************************************************************************
     */

    private DialogNormal getDialogNormal(Activity activity) {
        // Created once and tied to the first activity passed in; later calls with a different
        // activity reuse that same dialog.
        if (dialogNormal == null) {
            dialogNormal = new DialogNormal(activity);
            dialogNormal.setHint("人脸信息校验中...");
        }
        return dialogNormal;
    }

    /**
     * The show call goes through RxJavaRunMainCall.finishTask instead of being made directly.
     */
    private void showDialog(final Activity activity) {
        new RxJavaRunMainCall() {
            @Override
            public void finishTask() {
                getDialogNormal(activity).showProgress("校验中");
            }
        }.start();
    }


    /**
     * Dismisses the same cached dialog; if none exists yet, getDialogNormal first creates one.
     */
    private void disDialog(final Activity activity) {
        new RxJavaRunMainCall() {
            @Override
            public void finishTask() {
                getDialogNormal(activity).dismissProgress();
            }
        }.start();
    }

    /**
     * 将文件list转化为服务器需要的MultipartBody集合类型
     */
    public static List<MultipartBody.Part> filesToMultipartBodyParts(List<String> filePathList) {
        // Empty paths and missing files are skipped silently, so the list can be shorter than the
        // input or empty; for example, ["", "/missing.jpg"] yields an empty list. Each part uses
        // the form field "files".
        List<MultipartBody.Part> parts = new ArrayList<>(filePathList.size());
        for (String filePath : filePathList) {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
                    MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(), requestBody);
                    parts.add(part);
                }
            }
        }
        return parts;
    }

    /**
     * @description 将单文件转化为服务器需要的MultipartBody类型
     */
    private static MultipartBody.Part filesToMultipartBodyParts(String filePath) {
        // Returns null for an empty path or a file that does not exist; checkFaceHas passes that
        // result straight to the request.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                // Integer division logs whole kilobytes, so a 1500-byte file logs as 1kb.
                NetWorkLogUtil.logE("图片大小", "filePath:" + file.length() / 1024 + "kb");
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
                MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
                return part;
            }
        }
        return null;
    }
}
