package com.talvifen.cordova;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.talvifen.admanage.AdDrawTimesClient;
import com.talvifen.admanage.NativeBannerClient;
import com.talvifen.admanage.NativeDetailsBannerClient;
import com.talvifen.admanage.NativeDetailsTopBannerClient;
import com.talvifen.admanage.adscope.AdScopeNativeDetailsClient;
import com.talvifen.admanage.adscope.AdScopeNativeTopClient;
import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppFileUtil;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.client.PhotoDealClient;
import com.talvifen.client.photos.ByPhotoDealClient;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.dialog.DialogActionSheet;
import com.talvifen.dialog.DialogTableCommon;
import com.talvifen.dialog.LoadingDialog;
import com.talvifen.ui.WaterResultActivity;
import com.talvifen.ui.main.HomeMainActivity;
import com.talvifen.util.IPubBack;
import com.talvifen.util.SystemUtils;
import com.talvifen.util.permission.client.XPermissionClient;
import com.talvifen.view.water.WaterClient;
import com.hjq.toast.ToastClient;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.galtevik.scan.QRClient;
import com.wx.WeiXinClient;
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
 * Cordova plugin exposing native features to the page: task count, watermark photo, WeChat share,
 * table popup, photo pick, preview and top banners. Each handler takes the page's raw argument
 * string and its CallbackContext. Several never answer that context, so page callers must not wait
 * on them.
 */
public class EbeiPlugins extends CordovaPlugin {
    private static final String TAG = "EbeiPlugins";

    private NativeBannerClient nativeBannerClient;
    private NativeDetailsBannerClient nativeDetailsBannerClient;
    private NativeDetailsTopBannerClient nativeDetailsTopBannerClient;

    private AdScopeNativeTopClient adScopeNativeTopClient;
    private AdScopeNativeDetailsClient adScopeNativeDetailsClient;

    public void changeTaskNum(String content, CallbackContext h5BridgeContext) {
        try {
            // Null or non-numeric content throws NumberFormatException, which is only printed. No
            // result is sent back to the page on either path.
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
        Activity activity = cordova.getActivity();
        // Both listeners are set on the shared QRClient before startQR opens the scanner, so this
        // call's handlers receive both the album pick and the camera shot.
        QRClient.getClient().setDefault();
        QRClient.getClient().setPhotoOnClickListen(new QRClient.photoOnClickListen() {
            @Override
            public void onClick(Activity activity) {
                android.util.Log.e("MainActivity 收到的QR回调", "点击了相册" + activity.getClass().getName());
                LoadingDialog loadingDialog = new LoadingDialog();
                loadingDialog.initView(activity);
                loadingDialog.setCancelAble(false);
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
                                // The picked result is turned into a plain path and fed into
                                // QRClient's photo result handler.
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
            // Type "1" shares desc only, "2" shares ImgPath only. Any other value, including a
            // missing type (""), is shared as a link.
            if (type.equals("1")){
                WeiXinClient.getService().shareText(desc);
            }else if (type.equals("2")){
                WeiXinClient.getService().shareByImage(ImgPath);
            }else if (type.equals("3")){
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
            // OK means the share was handed to WeiXinClient, not that the user finished sharing.
            h5BridgeContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
        } catch (JSONException e) {
            e.printStackTrace();
            // Only malformed JSON reaches here. Missing keys fall back to "" and never raise an
            // error.
            h5BridgeContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.str_error)));
        }
    }

    /**
     * @param content
     * @param h5BridgeContext
     * 弹层表格
     */
    public void lJTablePopup(String content, CallbackContext h5BridgeContext) {
        // The cast requires the Cordova host activity to be an AppCompatActivity.
        AppCompatActivity mActivity = (AppCompatActivity) cordova.getActivity();
        try {
            JSONObject jsonObj = new JSONObject(content);
            List columns = jsonObj.has("columns") ? (List) jsonObj.getJSONObject("columns") : null;
            String title = jsonObj.has("title") ? jsonObj.getString("title") : "";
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
                        @Override
                        public void back() {
                            // The selection is only logged; the page callback is never answered
                            // from this dialog.
                            NetWorkLogUtil.logE("选择性为:" + AppSetUtils.getGsonStr(dialogTableCommon.getResult()));
                        }
                    }).show();//成功后的返回值
        } catch (JSONException e) {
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
            maxCount = jsonObject.getInt("maxCount");
        } catch (JSONException e) {
            e.printStackTrace();
            // A maximum of 3 is used when content is not JSON or has no integer maxCount.
            maxCount = 3;
        }

        NetWorkLogUtil.logE("takeCameraPhoto", "param:" + content);
        NetWorkLogUtil.logE("takeCameraPhoto", "maxCount:" + maxCount);

        DialogActionSheet dialogActionSheet = new DialogActionSheet(cordova.getActivity());
        List<String> contentList = new ArrayList<>();
        contentList.add("相册");
        contentList.add("相机");
        // maxCount is assigned in both the try and the catch, so it is not effectively final. This
        // copy is what the anonymous callbacks below capture.
        int finalMaxCount = maxCount;
        dialogActionSheet.setContent(contentList).setCancel(new IPubBack.iBack() {
            @Override
            public void back() {
                dialogActionSheet.dismiss();
            }
        }).setClickBack(new IPubBack.backParams<String>() {
            @Override
            public void back(String a1) {
                // These labels must match the strings added to contentList above exactly; rename
                // both together or the tap falls through with no action.
                if (a1.equals("相机")) {
                    //相册权限暂时与文件权限一致
                    XPermissionClient permissionClient = new XPermissionClient(cordova.getActivity());
                    permissionClient.setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_photo_title)).setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_photo_content)).setShowPermissionDialogTopTips(true);
                    permissionClient.getAppPermission(new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE}, new XPermissionClient.PermissionBack() {
                        @Override
                        public void pre() {

                        }

                        @Override
                        public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... permissionLists) {
                            if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                                takeByPhoto(ByPhotoDealClient.PhotoType.TYPE_CAMERA, false, false, finalMaxCount, h5BridgeContext);
                                dialogActionSheet.dismiss();
                            } else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                XPermissionClient.startAppPermissionSetDialog("相册文件权限", QPIApplication.getApplication().getString(R.string.str_photo_content), cordova.getActivity(), new IPubBack.iBack() {
                                    @Override
                                    public void back() {
                                        ToastClient.getClient().show("请重新尝试");
                                    }
                                });
                            }
                        }
                    });
                    // The sheet is dismissed right after the permission request is issued,
                    // whatever the outcome, so the dismiss in the Granted branch only repeats it.
                    // On a plain (not permanent) refusal the page gets no result.
                    dialogActionSheet.dismiss();
                } else if (a1.equals("相册")) {
                    XPermissionClient permissionClient = new XPermissionClient(cordova.getActivity());
                    permissionClient.setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_camera_Photo_title)).setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_camera_Photo_content)).setShowPermissionDialogTopTips(true);
                    permissionClient.getAppPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE}, new XPermissionClient.PermissionBack() {
                        @Override
                        public void pre() {
                        }

                        @Override
                        public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... permissionLists) {
                            if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                                AppFileUtil.initFileDirMain(cordova.getActivity(), new IPubBack.backParams<Boolean>() {
                                    @Override
                                    public void back(Boolean aBoolean) {
                                        if (aBoolean) {
                                            pickByImage(false, finalMaxCount, h5BridgeContext);
                                            // Unlike the other choice, this sheet is closed only
                                            // once the storage folders are ready. On refusal or a
                                            // failed folder setup it stays open and the page
                                            // receives ERROR instead.
                                            dialogActionSheet.dismiss();
                                        } else {
                                            // Folder setup failed, so nothing is picked.
                                            h5BridgeContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.getApplication().getString(R.string.activity_cannot_start1)));
                                        }
                                    }
                                });
                            } else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                                XPermissionClient.startAppPermissionSetDialog("相机和文件", QPIApplication.getApplication().getString(R.string.str_camera_Photo_content), cordova.getActivity(), new IPubBack.iBack() {
                                    @Override
                                    public void back() {
                                        // Sent once the settings dialog returns, so the page
                                        // learns the pick did not happen.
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
            // currentIndex and attachment are both required. If either is missing, JSONException
            // is caught and the page gets no reply.
            int currentIndex = jsonObj.getInt("currentIndex");
            NetWorkLogUtil.logE("currentIndex", currentIndex);
            JSONArray attachment = jsonObj.getJSONArray("attachment");
            // attachment must hold at least one element: get(0) on an empty array throws
            // JSONException, so nothing is previewed. Every element must be a JSON string for the
            // casts to succeed.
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
        // The draw rule is checked before anything is loaded; when it refuses, no ad request is
        // made at all.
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
            if (!AdScopeNativeTopClient.isAllowShowAdBanner()) {
                NetWorkLogUtil.logE("contentShowbeiziad Banner根据配置不允许被展示");
                h5BridgeContext.error("contentShowbeiziad Banner根据配置不允许被展示");
                return;
            }

            getAdScopeNativeTopClient().showAd(new IPubBack.backParams<Boolean>() {
                @Override
                public void back(Boolean aBoolean) {
                    if (aBoolean) {
                        NetWorkLogUtil.logE("contentShowbeiziad Banner广告成功被展示");
                        int Height = SystemUtils.dp2px(80);
                        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        // The top margin pushes the web view down by 80 dp to leave room for the
                        // banner above it. Cancel and hide both reset it to 0.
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
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, // 宽度
                    LinearLayout.LayoutParams.MATCH_PARENT);  //重新设置webview高度
            contentParams.setMargins(0, 0, 0, 0);
            webView.getView().setLayoutParams(contentParams);
            // onDestroy leaves the field set, so a later show through getAdScopeNativeTopClient
            // reuses this same client object.
            getAdScopeNativeTopClient().onDestroy();
        }

        // success("") is sent whatever the banner outcome; the ad result only changes the web view
        // margin and the draw count. Only the config check above answers with an error.
        h5BridgeContext.success("");
    }

    private void webDetailsRequestad(String param, CallbackContext h5BridgeContext) {
        // The draw rule for detail pages is checked before anything is loaded.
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
                        int Height = SystemUtils.dp2px(100);
                        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);  //重新设置webview高度
                        // The details banner reserves 100 dp at the top, not the 80 dp used by the
                        // list page.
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
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, // 宽度
                    LinearLayout.LayoutParams.MATCH_PARENT);  //重新设置webview高度
            contentParams.setMargins(0, 0, 0, 0);
            webView.getView().setLayoutParams(contentParams);
            // onDestroy leaves the field set, so a later show reuses this same client object.
            getAdScopeNativeDetailsClient().onDestroy();
        }

        // success("") is sent whatever the banner outcome; only the config check above answers
        // with an error.
        h5BridgeContext.success("");
    }

    private NativeBannerClient getNativeBannerClient() {
        if (nativeBannerClient == null) {
            // Created lazily once per plugin instance. This requires cordova.getContext() to be an
            // Activity, or the cast throws.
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

    private AdScopeNativeTopClient getAdScopeNativeTopClient() {
        if (adScopeNativeTopClient == null) {
            // Created lazily and kept for the life of the plugin, so preload and show act on the
            // same instance.
            adScopeNativeTopClient = new AdScopeNativeTopClient(cordova.getActivity());
        }

        return adScopeNativeTopClient;
    }


    private AdScopeNativeDetailsClient getAdScopeNativeDetailsClient() {
        if (adScopeNativeDetailsClient == null) {
            // Created lazily and kept, so preload and show for details share one instance.
            adScopeNativeDetailsClient = new AdScopeNativeDetailsClient(cordova.getActivity());
        }

        return adScopeNativeDetailsClient;
    }


}
