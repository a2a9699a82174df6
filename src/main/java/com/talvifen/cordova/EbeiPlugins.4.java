package com.talvifen.cordova;

import android.Manifest;
import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.client.FaceClient;
import com.talvifen.client.PhotoDealClient;
import com.talvifen.data.bean.ShareDDingModel;
import com.talvifen.data.bean.WXMiniDataModel;
import com.talvifen.data.model.RecordInfoModel;
import com.talvifen.dialog.DialogRecord;
import com.talvifen.faceplatform.FaceCropBean;
import com.talvifen.faceplatform.FaceCropClient;
import com.talvifen.net.bean.FaceResultBean;
import com.talvifen.util.AudioUtils;
import com.talvifen.util.BitmapUtil;
import com.talvifen.util.IPubBack;
import com.talvifen.util.ImageUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.WeiXinUtil;
import com.talvifen.util.ali.AliPayGetAuthClient;
import com.talvifen.util.permission.XCheckPermissionUtils;
import com.talvifen.util.threadmanage.RxJavaRunMainCall;
import com.google.gson.JsonSyntaxException;
import com.leaf.library.StatusBarUtil;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class EbeiPlugins extends CordovaPlugin {

    private void shareDDing(String data, CallbackContext callbackContext) {

        try {
            NetWorkLogUtil.logE("shareDDing data", data);

            AppCompatActivity activity = cordova.getActivity();

            ShareDDingModel shareDDingModel = AppSetUtils.transGson(data, ShareDDingModel.class);
            if (shareDDingModel == null) {
                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, cordova.getContext().getString(R.string.str_error_hint1));
                callbackContext.sendPluginResult(pluginResult);
                return;
            }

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
                if (!TextUtils.isEmpty(faceCropBean.getPath())) {
                    NetWorkLogUtil.logE("人脸校验通过");
                    try {
                        String filePath = faceCropBean.getPath();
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
        client.takeFace(true);
    }

    private void getFaceInfo(CallbackContext callbackContext) {
        AppCompatActivity activity = cordova.getActivity();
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
                new RxJavaRunMainCall() {
                    @Override
                    public void finishTask() {
                        StatusBarUtil.setColor(cordova.getActivity(), ContextCompat.getColor(cordova.getActivity(), R.color.color_4));
                        StatusBarUtil.setLightMode(cordova.getActivity());
                    }
                }.start();


                if (faceResultBean == null) {
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "取消");
                    if (callbackContextFace != null) {
                        callbackContextFace.sendPluginResult(pluginResult);
                    }
                    return;
                }

                PluginResult pluginResultFace;
                NetWorkLogUtil.logE("人脸检测返回", AppSetUtils.getGsonStr(faceResultBean));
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

            String imagePath = jsonObject.getString("bigimageUrl");
            // 校验其余必需字段是否存在
            jsonObject.getString("imageUrl");
            jsonObject.getString("imageId");
            jsonObject.getString("fileId");
            jsonObject.getString("mediaType");
            jsonObject.getString("recordTime");

            JSONObject resultObject = new JSONObject();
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
                if (TextUtils.isEmpty(wxMiniDataModel.getAppId())) {
                    WeiXinUtil.pullWxMiniProgram("YOUR_MINI_PROGRAM_ID", wxMiniDataModel.getPath(), wxMiniDataModel.getStatus());
                } else {
                    WeiXinUtil.pullWxMiniProgram(wxMiniDataModel.getAppId(), wxMiniDataModel.getPath(), wxMiniDataModel.getStatus());
                }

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
                        pluginResult = new PluginResult(PluginResult.Status.OK, wxInfoMap);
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

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        if (this.cordova instanceof CordovaInterfaceImpl) {
            CordovaInterfaceImpl cordovaInterface = (CordovaInterfaceImpl) this.cordova;

            if (cordovaInterface.getFragment() instanceof CordovaListener) {
                cordovaListener = (CordovaListener) cordovaInterface.getFragment();
            }
        }

        if (PublicFunctions.isStringNullOrEmpty(action)) {
            return super.execute(action, data, callbackContext);
        }

        HandlerResult result = new HandlerResult();
        result.setAction(action);
        result.setData(data);
        result.setCallbackContext(callbackContext);

        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = result;
        mHandler.sendMessage(msg);
        return true;
    }

    private CordovaListener cordovaListener;

    class HandlerResult {
        private CallbackContext callbackContext;
        private String action;
        private JSONArray data;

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
}
