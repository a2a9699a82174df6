/*
 * Provides two face-capture flows, each ending in a FaceResultBean passed to the caller's
 * callback. getFaceInfo takes a front-camera photo through PhotoDealClient, uploads it as
 * multipart "files" and treats status 200 as success. checkFaceInfo opens the liveness activity
 * and waits for setFaceLiveFinishBack; it then decodes the Base64 image left in IntentUtils to a
 * file, uploads it as a single "file" part and treats status 222207 as success. Both uploads run
 * on the io scheduler and report back on the main thread. A null response, an empty body or a
 * network error yields a failed result with a fixed try-again-later message. Callbacks are kept in
 * fields, so a newer call replaces the receiver of an earlier one.
 */
package com.talvifen.client;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.faceplatform.FaceLivenessActivity;
import com.talvifen.net.AppHttpUtils;
import com.talvifen.net.api.FaceApi;
import com.talvifen.net.bean.BaseResultBean;
import com.talvifen.net.bean.FaceResultBean;
import com.talvifen.net.http.RetrofitUtils;
import com.talvifen.util.IPubBack;
import com.talvifen.util.ImageUtil;
import com.talvifen.util.StringUtils;
import com.network.retrofit.net.ApiResponse;
import com.network.retrofit.net.RetrofitClient;
import com.network.retrofit.net.http.ResponseThrowable;
import com.network.retrofit.utils.NetWorkLogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 人脸识别提供的方法
 */
public class FaceClient {
    private static final String TAG = "FaceClient";

    private static FaceClient getInstance() {
        return InstanceHolder.instance;
    }

    public static FaceClient getService() {
        return getInstance();
    }

    private static class InstanceHolder {
        private static FaceClient instance = new FaceClient();
    }

    /**
     * Receives checkFaceInfo results and is replaced by each call to checkFaceInfo.
     */
    IPubBack.backParams<FaceResultBean> checkFaceInfoBack = null;
    /**
     * The finish hook registered by checkFaceInfo. It clears itself when run, so
     * setFaceLiveFinishBack fires it at most once per checkFaceInfo call.
     */
    private IPubBack.iBack faceLiveFinish = null;

    private void setFaceLiveFinish(IPubBack.iBack finishBack) {
        faceLiveFinish = finishBack;
    }

    /**
     * Runs the registered finish hook, if any; with none registered it does nothing. It must be
     * called after the liveness screen has stored its image in IntentUtils, since the hook reads
     * that image at once.
     */
    public void setFaceLiveFinishBack() {
        if (faceLiveFinish != null) {
            faceLiveFinish.back();
        }
    }

    /**
     * Receives getFaceInfo results. Each call overwrites it, so only the latest caller hears back.
     */
    private IPubBack.backParams<FaceResultBean> getFaceInfoBack = null;

    /**
     * 抓图人脸
     */
    public void getFaceInfo(final Activity activity,
                            final IPubBack.backParams<FaceResultBean> getFaceFeatures) {
        getFaceInfoBack = getFaceFeatures;
        // Configured for a compressed front-camera shot without a watermark and with a small copy.
        // The numeric limits are passed straight to PhotoDealClient.
        new PhotoDealClient(activity).getDefault().setTag("takePhoto")
                .setCompress(true).setIsBaseQuality(2).setImageBase_H_W_Max(720)
                .setmBaseSize(200).setHasSmallImage(true).setWaterMark(false)
                .setIsQuality(1).setImage_H_W_Max(100)
                .setPhotoType(PhotoDealClient.PhotoType.TYPE_CAMERA).setFrontCamera(true)
                .takePhotoPicker(new IPubBack.backParams<String>() {
                    @Override
                    public void back(final String photoPath) {
                        // The picker's path is converted before upload. The result still keeps the
                        // original path as its native image path.
                        String strFile = PhotoDealClient.transEbeiPathFile(photoPath);
                        try {
                            getFaceInfoHttp(strFile, new IPubBack.backParams<FaceResultBean>() {
                                @Override
                                public void back(FaceResultBean faceResultBean) {
                                    faceResultBean.setStrNativeImagePath(photoPath);
                                    if (getFaceInfoBack != null) {
                                        getFaceInfoBack.back(faceResultBean);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new IPubBack.iBack() {
                    // The second picker callback reports null to the receiver instead of a result
                    // bean.
                    @Override
                    public void back() {
                        if (getFaceInfoBack != null) {
                            getFaceInfoBack.back(null);
                        }
                    }
                });
    }

    /**
     * 活体检测人脸
     */
    public void checkFaceInfo(Activity activity,
                              final IPubBack.backParams<FaceResultBean> getFaceFeatures) {
        checkFaceInfoBack = getFaceFeatures;
        // Cleared first so an image left from an earlier run cannot be read as this run's result.
        IntentUtils.getInstance().setBitmap(null); // 上一个页面先置空
        Intent intent = new Intent(activity,
                FaceLivenessActivity.class);
        activity.startActivity(intent);
        setFaceLiveFinish(new IPubBack.iBack() {
            @Override
            public void back() {
                setFaceLiveFinish(null);
                String bitmap = IntentUtils.getInstance().getBitmap();
                // An empty image string means liveness failed. The caller gets a failed bean and
                // nothing is uploaded.
                if (StringUtils.isEmpty(bitmap)) {
                    // 返回Base64为空
                    if (checkFaceInfoBack != null) {
                        checkFaceInfoBack.back(new FaceResultBean(false, "人脸活体检测失败"));
                    }
                    return;
                }

                // The Base64 text is written to a fresh random image path so it can be sent as a
                // file part.
                final String strFile = PhotoDealClient.getRandomImagePath();
                NetWorkLogUtil.logE("Base64文件保存的路径", strFile);
                boolean decoder = ImageUtil.decoderBase64File(bitmap, strFile);
                // If decoding fails, no request is made and the caller receives no result.
                if (decoder) {
                    FaceClient.this.checkFaceHttp(strFile, new IPubBack.backParams<FaceResultBean>() {
                        @Override
                        public void back(FaceResultBean faceResultBean) {
                            // The bean gets a local path derived from the saved file, plus the
                            // original Base64 text.
                            faceResultBean.setStrNativeImagePath(PhotoDealClient.getEbeiImageFile(activity, strFile));
                            faceResultBean.setStrBase64(bitmap);
                            if (checkFaceInfoBack != null) {
                                checkFaceInfoBack.back(faceResultBean);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 把存在的图片文件转成 "files" 表单项
     *
     * @param filePath 文件地址
     */
    private static List<MultipartBody.Part> filesToMultipartBodyParts(List<String> filePath) {
        // Paths that are empty or point to no existing file are skipped, so the list can be
        // shorter than the input or empty. Each file is sent as image/jpg under its own file name.
        List<MultipartBody.Part> parts = new ArrayList<>(filePath.size());
        for (String file : filePath) {
            if (TextUtils.isEmpty(file)) {
                continue;
            }
            File file1 = new File(file);
            if (!file1.exists()) {
                continue;
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file1);
            MultipartBody.Part part = MultipartBody.Part.createFormData("files", file1.getName(), requestBody);
            parts.add(part);
        }
        return parts;
    }

    /**
     * 走文件接口上传
     */
    private static MultipartBody.Part filesToMultipartBodyParts(String filePath) {
        // Returns null for an empty path or a missing file instead of throwing.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file1 = new File(filePath);
        if (!file1.exists()) {
            return null;
        }
        // The size is logged in whole kilobytes by integer division; for example, 1500 bytes logs
        // as 1kb.
        NetWorkLogUtil.logE("图片大小", "filePath:" + file1.length() / 1024 + "kb");
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file1);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file1.getName(), requestBody);
        return part;
    }

    /**
     * 活体检测图片上传
     *
     * @param filePath 文件地址
     */
    private void checkFaceHttp(String filePath, final IPubBack.backParams<FaceResultBean> isExist) {
        // The part may be null when the file is missing, and it is passed to the request
        // unchanged. The headers come from RetrofitUtils.getHeader(3).
        RetrofitClient.getService().instanceRetrofitGson(FaceApi.class, new String[]{"https://api.example/"}).
                checkFaceInfo(filesToMultipartBodyParts(filePath), RetrofitUtils.getHeader(3)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ApiResponse<BaseResultBean>() {
                    @Override
                    public void responseData(BaseResultBean data) {
                        NetWorkLogUtil.logE(TAG + " responseData", AppSetUtils.getGsonStr(data));
                        // When getUserTokenTime returns true for this status and message, the
                        // response is dropped and the caller is not called back.
                        if (data != null &&
                                AppHttpUtils.getUserTokenTime(TAG + ":checkFaceHttp", data.getStatus(), data.getMessage())) {
                            return;
                        }
                        if (data == null) {
                            if (isExist != null) {
                                isExist.back(new FaceResultBean(false, "当前人数较多，请稍后再试"));
                                return;
                            }
                        }
                        // Only status 222207 counts as a passed check and carries the data. Any
                        // other status returns the server message as a failure.
                        if (data != null && data.getStatus() == 222207) {
                            if (isExist != null) {
                                isExist.back(new FaceResultBean(true, data.getMessage(), data.getData()));
                                return;
                            }
                        }
                        if (isExist != null) {
                            isExist.back(new FaceResultBean(false, data.getMessage()));
                        }
                    }

                    @Override
                    public void responseNull() {
                        // An empty body gets the same failed result as a null response.
                        if (isExist != null) {
                            isExist.back(new FaceResultBean(false, "当前人数较多，请稍后再试"));
                        }
                    }

                    @Override
                    public void netError(ResponseThrowable errorInfo) {
                        NetWorkLogUtil.logE(TAG + " netError", errorInfo.getCode() + errorInfo.getMessage());
                        if (isExist != null) {
                            isExist.back(new FaceResultBean(false, "当前人数较多，请稍后再试"));
                        }
                    }
                });
    }

    /**
     * 抓图人脸检测判断用户是否存在
     *
     * @param filePath 文件地址
     */
    private void getFaceInfoHttp(String filePath, final IPubBack.backParams<FaceResultBean> isExist) {
        // The single path is wrapped in a list so the "files" multipart helper can be reused. If
        // the file is missing, the list sent is empty.
        List<String> strings = new ArrayList<>();
        strings.add(filePath);
        RetrofitClient.getService().instanceRetrofitGson(FaceApi.class, new String[]{"https://api.example/"}).
                getFaceInfo(filesToMultipartBodyParts(strings), RetrofitUtils.getHeader(3)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ApiResponse<BaseResultBean>() {
                    @Override
                    public void responseData(BaseResultBean data) {
                        if (data != null &&
                                AppHttpUtils.getUserTokenTime(TAG + ":getFaceInfoHttp", data.getStatus(), data.getMessage())) {
                            return;
                        }
                        if (data != null) {
                            NetWorkLogUtil.logE(TAG + " responseData", AppSetUtils.getGsonStr(data));
                        }

                        if (data == null) {
                            if (isExist != null) {
                                isExist.back(new FaceResultBean(false, "当前人数较多，请稍后再试"));
                                return;
                            }
                        }
                        // Here status 200 is the success code, and the returned data is passed on
                        // with the message.
                        if (data != null && data.getStatus() == 200) {
                            if (isExist != null) {
                                isExist.back(new FaceResultBean(true, data.getMessage(), data.getData()));
                                return;
                            }
                        }
                        if (isExist != null) {
                            isExist.back(new FaceResultBean(false, data.getMessage()));
                        }
                    }

                    @Override
                    public void responseNull() {
                        if (isExist != null) {
                            isExist.back(new FaceResultBean(false, "当前人数较多，请稍后再试"));
                        }
                    }

                    @Override
                    public void netError(ResponseThrowable errorInfo) {
                        // Network errors are logged with their code and message, then reported as
                        // the same try-again-later failure.
                        NetWorkLogUtil.logE(TAG + " netError", errorInfo.getCode() + errorInfo.getMessage());
                        if (isExist != null) {
                            isExist.back(new FaceResultBean(false, "当前人数较多，请稍后再试"));
                        }
                    }
                });
    }
}
