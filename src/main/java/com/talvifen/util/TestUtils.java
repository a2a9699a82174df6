/*
 * Static test hooks that each drive one app feature and report what comes back through logE or
 * toasts: PDF viewing, recording dialogs and raw recording, local notifications with custom
 * sounds, H5 pages in three different hosts, stored ad messages, location, photo picking and
 * camera capture, face checks both on device and over HTTP, a floating music player and image
 * sharing. Most methods build a request, register a callback, then hand off to a singleton client
 * or start an Activity by intent. Every method is void, so results never flow back to the caller.
 * The three h5Test methods share the url field, and showDialog leads into showRecordDialog once
 * the record permission check passes.
 */
package com.talvifen.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.baidu.BaiduClient;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.client.ADMessageWebClient;
import com.talvifen.client.FaceClient;
import com.talvifen.client.MusicClient;
import com.talvifen.client.PhotoDealClient;
import com.talvifen.client.floatview.custom.MusicPlayBean;
import com.talvifen.client.floatview.custom.MusicPlayClient;
import com.talvifen.client.fsview.MusicEnFloatClient;
import com.talvifen.cordova.CordovaBaseActivity;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.data.model.RecordInfoModel;
import com.talvifen.dialog.DialogActionSheet;
import com.talvifen.dialog.DialogRecord;
import com.talvifen.faceplatform.FaceCropBean;
import com.talvifen.faceplatform.FaceCropClient;
import com.talvifen.model.AdMessageBean;
import com.talvifen.net.AppHttpUtils;
import com.talvifen.net.api.FaceApi;
import com.talvifen.net.bean.BaseResultBean;
import com.talvifen.net.bean.FaceResultBean;
import com.talvifen.ui.PDFActivity;
import com.talvifen.ui.WaterResultActivity;
import com.talvifen.ui.WebViewAutoActivity;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.view.water.WaterClient;
import com.network.retrofit.net.ApiResponse;
import com.network.retrofit.net.RetrofitClient;
import com.network.retrofit.net.http.ResponseThrowable;
import com.selnedor.model.MessageListItem;
import com.selnedor.utility.SQLiteManage;
import com.melvirex.PushBaseUtils;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.wx.WeiXinClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

import static com.network.retrofit.utils.NetWorkLogUtil.logE;

/**
 * Static entry points for trying app features by hand. The only state kept between calls is
 * oppoNoticeCount and notificationId.
 */
public class TestUtils {

    // 下方固定内容随便不要修改
    public static int notificationId = 4455;// 通知栏目ID
    /**
     * Incremented once per noticOppoTest call, after the sound has been chosen from its current
     * value; nothing in this class resets it, so the cycle carries on for the life of the process.
     */
    public static int oppoNoticeCount = 0;

    /**
     * Opens a fixed remote PDF. The watermark flag is read from the PDF_WATER preference, which
     * defaults to false, and is passed on as PDF_IS_WATER.
     */
    public static void openPDF(Activity activity) {
        Intent pdfIntent = new Intent(activity, PDFActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PDF_URL", "https://files.example/20210928/2021092810133253e0095.pdf");
        bundle.putBoolean("PDF_IS_WATER", MySPUtilsName.getSP("PDF_WATER", false));
        pdfIntent.putExtras(bundle);
        activity.startActivity(pdfIntent);
    }

    /**
     * Shows an action sheet with one entry. Picking it first runs the record permission check, and
     * only that check's callback opens the record dialog, so the dialog never appears without it.
     */
    public static void showDialog(Activity activity) {
        DialogActionSheet dialogActionSheet = new DialogActionSheet(activity);
        List<String> action = new ArrayList<>();
        action.add("录音");
        dialogActionSheet.setContent(action);

        dialogActionSheet.setCancel(new IPubBack.iBack() {
            @Override
            public void back() {
                dialogActionSheet.dismiss();
            }
        });
        dialogActionSheet.setClickBack(new IPubBack.backParams<String>() {
            @Override
            public void back(String action) {
                // Only the record entry dismisses the sheet. Any other string would just be logged
                // and the sheet would stay open.
                if (action.equals("录音")) {
                    DialogRecord.checkPermission(activity, new IPubBack.iBack() {
                        @Override
                        public void back() {
                            showRecordDialog(activity);
                        }
                    });
                    // The sheet is dismissed right after the permission check is started, without
                    // waiting for its callback.
                    dialogActionSheet.dismiss();
                }
                logE("showDialog", action);
            }
        });
        dialogActionSheet.show();
    }


    /**
     * Shows the record dialog and logs its outcome. Cancel logs only a message, and completion
     * logs the RecordInfoModel as JSON.
     */
    public static void showRecordDialog(Activity activity) {
        DialogRecord dialogRecord = new DialogRecord(activity);
        dialogRecord.setCancel(new IPubBack.iBack() {
            @Override
            public void back() {
                logE("录音取消");
            }
        });
        dialogRecord.setBackOk(new IPubBack.backParams<RecordInfoModel>() {
            @Override
            public void back(RecordInfoModel params) {
                logE("录音完成");
                // Completion can deliver null, so the model is serialized only when one was
                // actually passed.
                if (params != null) {
                    logE("录音返回结果", AppSetUtils.getGsonStr(params));
                }
            }
        });
        dialogRecord.show();
    }


    /**
     * Starts raw recording with no dialog. The callback receives a path string, while the log
     * after the call runs as soon as recording has been requested.
     */
    public static void testStartRecord(Activity activity) {
        //开始录音
        AudioUtils.startMediaRecord(activity, params -> {
            logE("录音开始 ", "方法回调路径" + params);
        });
        logE("录音开始", "testStartRecord");
    }

    /**
     * Stops the recording started by testStartRecord or recordTest, then measures the length of
     * the file at the returned model's path.
     */
    public static void testStopRecord(final Context mContext) {
        RecordInfoModel model = AudioUtils.stopMediaRecord();
        long recordTime = AudioUtils.getRecordTime(model.getPath());
        logE("结束录音回调，回调参数：", AppSetUtils.getGsonStr(model));
        logE("结束录音回调，文件市场：", "" + recordTime);
    }

    /**
     * Posts a local notification whose sound is the saas_new_task raw resource. The URI is built
     * only when the resource lookup result differs from -1; otherwise null is passed as the sound.
     */
    public static void testNoticVoice() {
        String music = "saas_new_task";
        Uri uri = null;
        if (QPIApplication.getQPIApplication().getResources().getIdentifier(music, "raw", "torbetro.yongsheng.com") != -1) {
            uri = Uri.parse("android.resource://torbetro.yongsheng.com/raw/" + music);
        }

        // 显示的文本
        String strTitle = "工单新增";
        String strContent = "你有一条新的工单待接单，请及时处理";

        Notification.Builder mBuilder = PushBaseUtils.getNotification(QPIApplication.getQPIApplication(), strTitle, strContent, uri);
        mBuilder.build();

        // 加载通知栏（通知栏ID取随机数）
        NotificationManager mNotificationManager = (NotificationManager) QPIApplication.getQPIApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Math.random() lies in [0,1), so the factor lies in [1,10) and the id in 100000..999999.
        // For example, 0.5 gives 5.5 * 100000 = 550000. Each call therefore usually gets a new
        // slot, and earlier notifications stay on screen.
        int id = (int) ((Math.random() * 9 + 1) * 100000);
        Notification notification = mBuilder.build();
        mNotificationManager.notify(id, notification);
        // 神策统计
        PushAutoTrackHelper.onNotify(mNotificationManager, id, notification);
    }

    /**
     * Loads an H5 page bundled in the app assets through the single-argument skipToCordovaView.
     */
    public static void testH5(Context context) {
        String url = "file:///android_asset/www/h5.html";
        ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(context);
        problemTaskUtil.skipToCordovaView(url);
    }

    /**
     * Plays the given URL through the shared MusicClient service. The Boolean result is only
     * logged.
     */
    public static void testPlayMusic(String urlPath) {
        MusicClient.getService().playMusic(urlPath, new IPubBack.backParams<Boolean>() {
            @Override
            public void back(Boolean params) {
                logE("播放结果" + params);
            }
        });
    }

    /**
     * Shared by all three h5Test methods, so changing it changes the page that each of them opens.
     */
    private static String url = "https://h5.example/yxl.html?mode=1&hostid=0617&time=1657001468";

    //h5 页面测试
    public static void h5TestInCordovaActivity(final Activity activity) {
        // The URL and the isLoadTitle flag travel as intent extras under the keys
        // CordovaBaseActivity reads.
        Intent intent = new Intent(activity, CordovaBaseActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isLoadTitle", true);
        activity.startActivity(intent);
    }

    //h5 页面测试
    public static void h5TestInCordovaView(final Activity activity) {
        ProblemTaskUtil util = new ProblemTaskUtil(activity);
        // Same page as h5TestInCordovaActivity, but opened through the four-argument
        // skipToCordovaView with an empty first argument and null third argument.
        util.skipToCordovaView("", url, null, true);
    }

    //h5 页面测试
    public static void h5TestInFullScreenWebView(final Activity activity) {
        // Full-screen web view with pull-to-refresh enabled and an empty title. Each setting is
        // passed as its own intent extra.
        Intent intent = new Intent();
        intent.setClass(activity, WebViewAutoActivity.class);
        intent.putExtra("WEB_VIEW_URL", url);
        intent.putExtra("WEB_VIEW_TITLE", "");
        intent.putExtra("IS_REFRESH_ENABLED", true);
        intent.putExtra("IS_FULL_SCREEN", true);
        activity.startActivity(intent);
    }

    //oppo 推送 测试
    public static void noticOppoTest(Context context) {
        // Default sound. The check below swaps it for the refund sound on the calls that the
        // existing comment describes.
        String music = "task_pay_success.caf";
        // Every third call, starting with the second, uses the refund sound. oppoNoticeCount values
        // 1, 4, 7 pick "task_pay_refund.caf", and all others pick "task_pay_success.caf".
        if (oppoNoticeCount % 3 == 1) {
            music = "task_pay_refund.caf";
        }
        oppoNoticeCount++;
        logE("noticOppoTest", music);
        Uri uri = null;
        int rawId = -1;
        // Raw resource names carry no extension, so everything from the first dot is cut off. For
        // example, task_pay_success.caf becomes task_pay_success before the lookup.
        if (music.length() > 0) {
            if (music.contains(".")) {
                music = music.substring(0, music.indexOf("."));
            }
            rawId = context.getResources().getIdentifier(music, "raw", "torbetro.yongsheng.com");
        }
        // rawId stays -1 when music is empty. Otherwise it is whatever getIdentifier returned, and
        // the URI is built whenever that differs from -1.
        if (rawId != -1) {
            uri = Uri.parse("android.resource://" + "torbetro.yongsheng.com" + "/raw/" + music);
        }
        // 显示的文本
        String strTitle = "测试标题" + music;
        // The stripped sound name is appended to both title and content, which shows which sound
        // each call chose.
        String strContent = "测试内容" + music;
        Notification.Builder mBuilder = PublicFunctions.getNotification(strTitle, strContent, true, null, -1, uri);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = mBuilder.build();
        // The fixed notificationId is used on every call, so each new notification replaces the
        // previous one instead of stacking. testNoticVoice uses random ids instead.
        mNotificationManager.notify(notificationId, notification);
        // 神策统计
        PushAutoTrackHelper.onNotify(mNotificationManager, notificationId, notification);

    }


    //广告弹窗 测试
    public static void searchAdvertisingBouncedData(Context context) {
        // Stays null if the database read throws, so that case also ends in the empty branch below
        // and logs data_error twice.
        List<MessageListItem> adMessageAll = null;
        try {
            adMessageAll = SQLiteManage.getInstance(context).getADMessageAll();
        } catch (Exception e) {
            e.printStackTrace();
            logE(QPIApplication.context.getString(R.string.data_error));
        }

        // A null or empty list is treated as no data.
        if (adMessageAll == null || adMessageAll.size() == 0) {
            logE(QPIApplication.context.getString(R.string.data_error));
            logE("数据为空");
        } else {
            List<AdMessageBean> advertisementBeans = new ArrayList<>();
            // Each stored row becomes an AdMessageBean built from its message text and message id,
            // in database order. The list is only logged.
            for (MessageListItem item : adMessageAll) {
                advertisementBeans.add(new AdMessageBean(item.getMsg(), item.getMsg_id()));
            }
            logE("获取弹窗信息成功", AppSetUtils.getGsonStr(advertisementBeans));
        }
    }

    /**
     * Shows a fixed local ad page. The id passed here, 386, matches the msg_id carried in the
     * page's query string.
     */
    public static void showAd(Context mContext) {
        String url = "file:///data/user/0/torbetro.yongsheng.com/files/10060/10060/index.html#/index?pwPushOrgName=DemoOrg&pwModelTypeId=1&pwPushDate=2022-09-28&pwPushRoute=%2F10002%2Findex.html&pwPushPostName=DemoPost&createdName=%E6%95%B0%E6%8D%AE%E7%BB%84&end=2022-09-28+21%3A00&msg_id=386&indexPage=1&pwPushHour=14%3A00%7E21%3A00&pwAppid=1212&pwIsSkip=1&start=2022-09-28+14%3A00&pwCloseType=10&pwModelId=1&pwSkipType=10&pwPushOrgId=1&pwType=20&pwVariable=%7B%22user%22%3A10%7D&createdBy=10&pwPushPostId=741590&pwPushType=10&pwSource=10&pwSkipUrl=%2Fapp%2Fapproval%2Fuser&pwPopTaskId=114&pwCloseTime=15";
        ADMessageWebClient.getClient().showAdMessage(mContext,"386", url);
    }


    /**
     * 测试百度数据返回
     */
    public static void baiduDataTest() {
        // Logs one located result, then unregisters itself, so later location updates are not
        // logged by this listener.
        QPIApplication.OnLocationClientLocatedListener onLocationClientListener = new QPIApplication.OnLocationClientLocatedListener() {

            @Override
            public void onLocationClientLocated(String longitude, String latitude, String gpsTime, String cityCode, String cityName) {

                logE("测试 收到对的定位返回", "baiduData");
                logE("定位 longitude", longitude);
                logE("定位 latitude", latitude);
                logE("定位 gpsTime", gpsTime);
                logE("定位 cityCode", cityCode);
                logE("定位 cityName", cityName);
                BaiduClient.getClient().removeOnLocationClientLocatedListener(this);
            }
        };
        BaiduClient.OnLocationClientLocatedEmptyListener baiduLocationListener = new BaiduClient.OnLocationClientLocatedEmptyListener() {
            @Override
            public void empty() {
                logE("测试 收到对的定位返回", "empty");
            }
        };
        // Both listeners are registered before startLocate, so that a result or empty callback
        // arriving right after the start already finds them attached.
        BaiduClient.getClient().addOnLocationClientLocatedEmptyListener(baiduLocationListener);
        BaiduClient.getClient().addOnLocationClientLocatedListener(onLocationClientListener);
        BaiduClient.getClient().startLocate();
    }

    //拍照 测试
    public static void takePhotoTest(Activity activity){

    }

    /**
     * Picks photos with watermark, compression and a small-image copy turned on. The result list
     * is converted into the JSON shape used for attachments and only logged.
     */
    public static void takePhoto(Activity activity) {
        new PhotoDealClient(activity).getDefault()
                .setTag("takePhoto")
                .setCompress(true)
                .setIsBaseQuality(2)
                .setImageBase_H_W_Max(1920)
                .setmBaseSize(500)
                .setHasSmallImage(true)
                .setWaterMark(true)
                .setIsQuality(1)
                .setImage_H_W_Max(100)
                .setPhotoType(PhotoDealClient.PhotoType.TYPE_PHOTO)
                .setFrontCamera(false)
                .setIsMultiPhoto(false)
                .setMaxiMumSelectImageCount(9)
                .takePhotoPickerMulti(new IPubBack.backParams<ArrayList<String>>() {
                    @Override
                    public void back(ArrayList<String> listImage) {
                        try {
                            JSONArray jsonArray = new JSONArray();
                            // A null or empty list skips building the array and logs a message
                            // instead. A JSONException from any put abandons the whole array.
                            if (listImage != null && listImage.size() != 0) {
                                for (String imagePath : listImage) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("bigimageUrl", imagePath);
                                    // bigimageUrl holds the original path and imageUrl the small
                                    // copy's path. imageId and fileId both receive the same file
                                    // name, and mediaType is derived from the path's file name.
                                    jsonObject.put("imageUrl", PhotoDealClient.getSmallPhotoPath(imagePath));
                                    jsonObject.put("imageId", PhotoDealClient.getFileName(imagePath));
                                    jsonObject.put("fileId", PhotoDealClient.getFileName(imagePath));
                                    jsonObject.put("mediaType", PublicFunctions.parseTypeByPath(PhotoDealClient.getFilePathName(imagePath)));
                                    jsonArray.put(jsonObject);
                                }
                                logE("takePhoto File", AppSetUtils.getGsonStr(jsonArray));
                            } else {
                                logE("takePhoto File", "返回的图片数组为空");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            logE("takePhoto File", "图片转换错误");
                        }
                    }
                });
    }

    /**
     * Takes a single camera photo with watermarking off, then shows it on the watermark result
     * screen.
     */
    public static void takePhotoCamera(Activity activity) {
        final Activity mActivity = activity;

        new PhotoDealClient(activity).getDefault()
                .setTag("takePhoto")
                .setCompress(true)
                .setIsBaseQuality(2)
                .setImageBase_H_W_Max(1920)
                .setmBaseSize(500)
                .setHasSmallImage(true)
                .setWaterMark(false)
                .setIsQuality(1)
                .setImage_H_W_Max(100)
                .setPhotoType(PhotoDealClient.PhotoType.TYPE_CAMERA)
                .setFrontCamera(false)
                .setIsMultiPhoto(false)
                .setMaxiMumSelectImageCount(9)
                .takePhotoPicker(new IPubBack.backParams<String>() {
                    @Override
                    public void back(String strPath) {
                        // The picker's return value is converted with getImagePathByUrl first, and
                        // only the converted path is logged and passed on.
                        strPath = QPIAttachmentBean.getImagePathByUrl(strPath);
                        logE("水印测试takePhotoCamera-----strPath", strPath);
                        // The intent carries no extras. The path reaches the result screen only
                        // through WaterClient, so this call must happen before startActivity.
                        WaterClient.getService().setPhotoPath(strPath);
                        Intent intent = new Intent(mActivity, WaterResultActivity.class);
                        mActivity.startActivity(intent);
                    }
                });
    }

    /**
     * Runs the on-device face capture. A null result is treated as cancelled, and a successful one
     * is turned into an attachment-style JSON array that is logged.
     */
    public static void testFaceInfo(Activity context) {
        FaceClient.getService().getFaceInfo(context, new IPubBack.backParams<FaceResultBean>() {
            @Override
            public void back(FaceResultBean faceResultBean) {
                if (faceResultBean == null) {
                    new PluginResult(PluginResult.Status.ERROR, "取消");
                } else {
                    logE("人脸检测返回", AppSetUtils.getGsonStr(faceResultBean));
                    // A non-null bean whose success flag is false only logs a message; no JSON is
                    // built for it.
                    if (faceResultBean.getSuccess()) {
                        try {
                            String strPath = faceResultBean.getStrNativeImagePath();
                            JSONArray jsonArray = new JSONArray();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("bigimageUrl", strPath);
                            jsonObject.put("imageUrl", PhotoDealClient.getSmallPhotoPath(strPath));
                            jsonObject.put("imageId", PhotoDealClient.getFileName(strPath));
                            jsonObject.put("fileId", PhotoDealClient.getFileName(strPath));
                            jsonObject.put("mediaType", PublicFunctions.parseTypeByPath(PhotoDealClient.getFilePathName(strPath)));
                            // Same fields as the photo picker entries, plus data, which holds the
                            // bean's data serialized with AppSetUtils.getGsonStr as a string.
                            jsonObject.put("data", AppSetUtils.getGsonStr(faceResultBean.getData()));
                            jsonArray.put(jsonObject);
                            new PluginResult(PluginResult.Status.OK, jsonArray);
                            logE("getFaceInfo 回调", AppSetUtils.getGsonStr(jsonArray));
                        } catch (JSONException e) {
                            logE("图像接口解析失败");
                            e.printStackTrace();
                        } catch (Exception e) {
                            logE("图像接口解析失败");
                            e.printStackTrace();
                        }
                    } else {
                        logE("人脸检测返回不可以");
                    }
                }
            }
        });
    }


    /**
     * Runs the face crop flow. It logs a pass only when a bean with a non-empty path comes back;
     * null or an empty path logs nothing.
     */
    public static void faceInfoNew(Activity activity) {
        FaceCropClient message = new FaceCropClient(activity);
        message.setBack(new IPubBack.backParams<FaceCropBean>() {
            @Override
            public void back(FaceCropBean faceCropBean) {
                if (faceCropBean != null && !TextUtils.isEmpty(faceCropBean.getPath())) {
                    logE("人脸校验通过");
                }
            }
        });
        // takeFace is called only after setBack, so the callback is already registered when a
        // result is delivered.
        message.takeFace(false);
    }

    /**
     * 测试传照片到服务器
     */
    public static void testFaceHttp(Activity activity) {
        // Uploads one fixed image from the app's external files directory, under Music/12345.jpg.
        String path = QPIApplication.getApplication().getExternalFilesDir("") + "/Music/12345.jpg";
        List<String> paths = new ArrayList<>();
        paths.add(path);

        // Opens the record action sheet from showDialog while the upload runs; it is not tied to
        // the request.
        showDialog(activity);

        Map<String, String> header = new HashMap<>();
        header.put("authtoken", "AUTH_TOKEN_PLACEHOLDER");


        // The request runs on the io scheduler and its result is observed on the Android main
        // thread, which is where the toasts below are shown.
        RetrofitClient.getService().instanceRetrofitGson(FaceApi.class, new String[]{"https://face-api.example/"}).
                getFaceInfoNew(FaceCropClient.filesToMultipartBodyParts(paths), header).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiResponse<BaseResultBean>() {
                    @Override
                    public void responseData(BaseResultBean bean) {
                        // The token-time check comes first. When getUserTokenTime returns true for
                        // this status and message, handling stops with no log or toast.
                        if (bean != null && AppHttpUtils.getUserTokenTime("TestUtils:testFaceHttp", bean.getStatus(), bean.getMessage())) {
                            return;
                        }
                        if (bean != null) {
                            logE("testFaceHttp responseData", AppSetUtils.getGsonStr(bean));
                        }
                        // A null bean, an empty response and a network error all end in the same
                        // doError toast.
                        if (bean == null) {
                            doError();
                            return;
                        }
                        // Only status 200 counts as a passed face check. Any other status shows
                        // the retry toast.
                        if (bean.getStatus() == 200) {
                            ToastUtils.showToast("人脸信息校验成功");
                        } else {
                            ToastUtils.showToast("人脸信息校验不成功，请重试");
                        }
                    }

                    @Override
                    public void responseNull() {
                        doError();
                    }

                    @Override
                    public void netError(ResponseThrowable errorInfo) {
                        doError();
                    }

                    private void doError() {
                        ToastUtils.showToast("当前人数较多，请稍后再试");
                    }
                });
    }

    /**
     * Plays one fixed audio item. The list is loaded first with play position 0, then the float
     * view is shown, then the same first item is set as current, and finally the player dialog
     * opens on the given Activity.
     */
    public static void showMusicFlow(Activity mActivity) {
        List<MusicPlayBean> listBean = new ArrayList<>();
        MusicPlayBean musicBean = new MusicPlayBean("http://media.example/sit/front//3fcfb41d30a38bb2316883eb2b9f2ba7.amr", "音频1", "2023-06-03", "303883");
        listBean.add(musicBean);

        MusicPlayClient.getService().initData(listBean).setPlayPosition(0);

        MusicEnFloatClient.getService().showFloat();
        // listBean.get(0) is the item loaded above, so the current item matches play position 0.
        MusicPlayClient.getService().setMusicPlayBean(listBean.get(0));
        MusicPlayClient.getService().showMusicDialog(mActivity);
    }

    // 录音测试
    public static void recordTest(Activity context){
        // Same recording start as testStartRecord, but it checks whether the callback's path is
        // empty before logging it.
        AudioUtils.startMediaRecord(context, s -> {
            if (!TextUtils.isEmpty(s)){
                logE("录音返回路径:"+s);
            }else {
                logE("录音返回路径为空");
            }
        });
    }

    /**
     * Picks photos with the same settings as takePhoto. Only the first returned path is converted
     * with transEbeiPathFile and shared as an image; a null or empty list shares nothing.
     */
    public static void takePhotoByWeiXinShare(Activity activity) {
        new PhotoDealClient(activity).getDefault()
                .setTag("takePhoto")
                .setCompress(true)
                .setIsBaseQuality(2)
                .setImageBase_H_W_Max(1920)
                .setmBaseSize(500)
                .setHasSmallImage(true)
                .setWaterMark(true)
                .setIsQuality(1)
                .setImage_H_W_Max(100)
                .setPhotoType(PhotoDealClient.PhotoType.TYPE_PHOTO)
                .setFrontCamera(false)
                .setIsMultiPhoto(false)
                .setMaxiMumSelectImageCount(9)
                .takePhotoPickerMulti(new IPubBack.backParams<ArrayList<String>>() {
                    @Override
                    public void back(ArrayList<String> params) {
                        logE("takePhotoByWeiXinShare File", AppSetUtils.getGsonStr(params));
                        if(params!=null&&params.size()!=0){
                            String imagePath = PhotoDealClient.transEbeiPathFile(params.get(0));
                            WeiXinClient.getService().shareByImage(imagePath);
                        }

                    }
                });
    }

}
