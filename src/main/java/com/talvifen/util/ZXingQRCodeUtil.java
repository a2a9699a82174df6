/*
 * Starts QR scanning for an activity after a camera-permission request, through one of two scanner
 * clients, and saves images into the public DCIM folder. Each scan entry point asks for CAMERA; on
 * a grant it sets up the shared client's listeners and look, then opens the scan screen. Scans are
 * tagged with the activity class name plus the caller's tag, and each listener drops results
 * carrying another tag, so several screens can share one singleton client. The caller's callback
 * receives either the scanned text or the literal "底部巡检" when the bottom inspection action is
 * tapped.
 */
package com.talvifen.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppInit;
import com.talvifen.client.PhotoDealClient;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.dialog.LoadingDialog;
import com.talvifen.ui.WaterResultActivity;
import com.talvifen.util.permission.client.XPermissionClient;
import com.talvifen.view.water.WaterClient;
import com.hjq.toast.ToastClient;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.galtevik.scan.QRClient;
import com.galtevik.scan.QRCodeClient;
import com.galtevik.scan.QRCodeResultBean;

import java.io.File;
import java.util.List;

import torbetro.yongsheng.com.R;

public class ZXingQRCodeUtil {

    private static final String TAG = "ZXingQRCodeUtil";


    /**
     * 启动二维码扫描
     *
     * @param activity
     */
    public static void startQRClient(final Activity activity, final String tag, final boolean isShowBtm, final IPubBack.backParams<String> scanResult) {
        // The camera title and content strings are shown above the system prompt, and scanning
        // starts only from the permission result below.
        new XPermissionClient(activity)
                .setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_camera_title))//授权弹窗顶部标题
                .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_camera_content))//授权弹窗顶部内容
                .setShowPermissionDialogTopTips(true)
                .getAppPermission(new String[]{Manifest.permission.CAMERA}, new XPermissionClient.PermissionBack() {
                    @Override
                    public void pre() {
                    }

                    @Override
                    public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... value) {
                        // Only Granted and PermanentlyDenied are handled. Any other status returns
                        // with nothing shown and no scan started.
                        if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                            startScanQR(activity, tag, isShowBtm, scanResult);
                        } else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                            // On a permanent denial, a dialog labelled "相机" points the user to the
                            // app's settings. Its callback only toasts "请重新尝试", so scanning is not
                            // retried and the caller has to start it again.
                            XPermissionClient.startAppPermissionSetDialog(
                                    "相机",
                                    QPIApplication.getApplication().getString(R.string.str_camera_content),
                                    activity,
                                    new IPubBack.iBack() {
                                        @Override
                                        public void back() {
                                            ToastClient.getClient().show("请重新尝试");
                                        }
                                    });
                        }
                    }
                });
    }

    /***开启二维码扫描**/
    private static void startScanQR(final Activity activity, final String tag, boolean isShowBtm, final IPubBack.backParams<String> scanResult) {
        //基本配置
        QRClient.getClient().setDefault();
        //巡检的回调
        QRClient.getClient().setInspectionOnClickListen(new QRClient.inspectionOnClickListen() {
            // Tapping the bottom inspection action sends the fixed text "底部巡检" through the same
            // callback as scan results, so callers tell the two apart by value.
            @Override
            public void onClick() {
                Log.e("MainActivity 收到的QR回调", "点击了巡检");
                NetWorkLogUtil.logE(TAG, "底部巡检:");
                scanResult.back("底部巡检");
            }
        });
        //相册的回调
        QRClient.getClient().setPhotoOnClickListen(new QRClient.photoOnClickListen() {
            // Opens a single-image picker with a loading dialog that cannot be cancelled, with
            // compression on and watermark off.
            @Override
            public void onClick(Activity activity) {
                Log.e("MainActivity 收到的QR回调", "点击了相册" + activity.getClass().getName());
                // 下面回调后会拿到图片路径，再调用 QRClient.getClient().getPhotoResult().back() 启动识别
                //打开相册
                LoadingDialog dialog = new LoadingDialog();
                dialog.initView(activity);
                dialog.setCancelAble(false);
                new PhotoDealClient(activity)
                        .getDefault()
                        .setTag("takePhoto")
                        .setLoadingDialog(dialog)
                        .setCompress(true)
                        .setIsBaseQuality(2)
                        .setImageBase_H_W_Max(1920)
                        .setmBaseSize(500)
                        .setHasSmallImage(true)
                        .setWaterMark(false)
                        .setIsQuality(1)
                        .setImage_H_W_Max(100)
                        .setPhotoType(PhotoDealClient.PhotoType.TYPE_PHOTO)
                        .setFrontCamera(false)
                        .setIsMultiPhoto(true)
                        .setMaxiMumSelectImageCount(1)
                        .takePhotoPicker((IPubBack.backParams<String>) imagePath -> {
                            //将拿到的路径返回
                            String uri = QPIAttachmentBean.getImagePathByUrl(imagePath);
                            // The picked image's path is converted with getImagePathByUrl and
                            // handed to whatever PhotoResult the QRClient currently holds.
                            QRClient.getClient().getPhotoResult().back(uri);
                        });
            }
        });
        //调用相册后拿到相册路径 回调
        QRClient.getClient().setTakePhotoResult(new QRClient.PhotoResult() {
            // Sets the picked image path, native watermark mode and an empty completion callback
            // on the shared WaterClient service before starting WaterResultActivity. These
            // settings are therefore already in place when that activity is created.
            @Override
            public void back(String path) {
                Log.e("MainActivity 收到的QR回调", "path:" + path);

                WaterClient.getService().setPhotoPath(path);
                WaterClient.getService().setWaterNative(true);
                WaterClient.getService().setBackWater(new IPubBack.iBack() {
                    @Override
                    public void back() {
                    }
                });
                activity.startActivity(new Intent(activity, WaterResultActivity.class));

            }
        });

        //定制化扫描界面
        //启动一个返回二维码
        QRClient.getClient().setScanResultListener(activity, new QRClient.ScanResult() {
            // A result is forwarded only when its tag equals this activity's class name plus tag
            // with no separator. For example, "com.a.MainActivity" with tag "home" must match
            // "com.a.MainActivityhome" exactly.
            @Override
            public void back(QRCodeResultBean result) {
                NetWorkLogUtil.logE("收到的识别回调", "Tag：" + result.getTag() + "     Result:" + result.getResult());
                // 判断 是否是 本Activity调用的，如果是，则返回结果，如果不是，则屏蔽
                if (!result.getTag().equals(activity.getClass().getName() + tag)) {
                    return;
                }
                String scanResult1 = result.getResult();
                NetWorkLogUtil.logE(TAG, "二维码回调:" + scanResult1);
                scanResult.back(scanResult1);
            }
        });
        // All listeners above are registered before startQR opens the scan screen, so results
        // coming back from it have a receiver. The scan tag set in this chain is the same string
        // the result listener compares against.
        QRClient.getClient()
                .setDebug(true)//是否输出打印
                .setToOsBar(true)//沉浸式
                .setShowRightPower(true)
                .setOpenPhoto(false)//是否启动识别图
                .setQrType(QRClient.QRType.ALL)//启动所有类型的识别
                .setScanLineColor(ContextCompat.getColor(activity, R.color.common_blue))//扫描线颜色
                .setScanBorderColor(ContextCompat.getColor(activity, com.beizi.ad.R.color.white))//扫描边框颜色
                .setScanCornerColor(ContextCompat.getColor(activity, R.color.common_blue))//扫描边框四角颜色
                .setScanTag(activity.getClass().getName() + tag)//唯一标识，必传，否则和其他的页面会发生混乱
                // 需要再启动二维码界面
                .startQR(activity);
    }

    /**
     * 将图片保存至系统相册
     *
     * @param activity
     */
    public static void saveImageToSystemAlbum(final Activity activity, String oldPath) {
        // Builds a DCIM path under external storage with a UUID file name, e.g.
        // <storage>/DCIM/<uuid>.jpg, so each save gets its own file. The directory is created
        // first so the compressed copy has somewhere to go.
        String title = Environment.getExternalStorageDirectory().getPath();
        String name = PublicFunctions.getUUID();
        String transPath = title + "/" + "DCIM" + "/";
        String tempPath = title + "/" + "DCIM" + "/" + name + ".jpg";
        FileUtils.createDirectory(transPath);
        NetWorkLogUtil.logE("保存至相册的路径", "transPath:" + tempPath);
        // Writes a compressed copy of oldPath into the new DCIM file. The media scan below is
        // requested right after, without checking the outcome of this call.
        ImageUtil.compressImageQuality(oldPath, tempPath, 1000);
        //将指定的文件添加到媒体扫描器
        MediaScannerConnection.scanFile(activity, new String[]{
                new File(tempPath).getAbsolutePath()}, null, null);

    }

    /**
     * zbar二维码启动
     *
     * @param activity
     * @param tag
     * @param scanResult
     */
    public static void startZbarQrCode(final Activity activity, final String tag, final boolean isShowBtm, final IPubBack.backParams<String> scanResult) {
        // Uses the same permission flow as startQRClient, but a grant opens the QRCodeClient
        // scanner instead of QRClient.
        new XPermissionClient(activity)
                .setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_camera_title))//授权弹窗顶部标题
                .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_camera_content))//授权弹窗顶部内容
                .setShowPermissionDialogTopTips(true)
                .getAppPermission(new String[]{Manifest.permission.CAMERA}, new XPermissionClient.PermissionBack() {
                    @Override
                    public void pre() {
                    }

                    @Override
                    public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... value) {
                        if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                            startScanQRCode(activity, tag, isShowBtm, scanResult);
                        } else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                            XPermissionClient.startAppPermissionSetDialog(
                                    "相机",
                                    QPIApplication.getApplication().getString(R.string.str_camera_content),
                                    activity,
                                    new IPubBack.iBack() {
                                        @Override
                                        public void back() {
                                            ToastClient.getClient().show("请重新尝试");
                                        }
                                    });
                        }
                    }
                });
    }

    private static void startScanQRCode(final Activity activity, final String tag, boolean isShowBtm, final IPubBack.backParams<String> scanResult) {
        // Works on the QRCodeClient singleton. The result listener is attached first, then
        // setDefault and the option chain run, and startScan at the end of the chain opens the
        // scanner.
        final QRCodeClient mQRCodeClient = QRCodeClient.getClient();
        //设置扫描到结果监听
        mQRCodeClient.setScanResultListener(activity, new QRCodeClient.ScanResult() {
            @Override
            public void back(QRCodeResultBean result) {
                NetWorkLogUtil.logE("收到的识别回调", "Tag：" + result.getTag() + "     Result:" + result.getResult());
                // 判断 是否是 本Activity调用的，如果是，则返回结果，如果不是，则屏蔽
                if (!result.getTag().equals(activity.getClass().getName() + tag)) {
                    return;
                }
                String scanResult1 = result.getResult();
                NetWorkLogUtil.logE(TAG, "二维码回调:" + scanResult1);
                scanResult.back(scanResult1);
            }
        });
        // 设置属性
        mQRCodeClient.setDefault()
                .setToOsBar(true)//开启沉浸式
                .setDebug(AppInit.isDebug())//是否输出打印
                .setShowBackText(true)//显示返回键
                .setShowRightPower(true)//右侧灯
                .setAutoZoom(true)
                //设置背景颜色（包括状态栏和toolbar）
                .setBarBgColor(ContextCompat.getColor(activity, R.color.common_blue))
                .setScanLineColor(ContextCompat.getColor(activity, R.color.common_blue))//扫描线颜色
                //设置扫描框边线颜色
                .setScanBorderColor(ContextCompat.getColor(activity, com.beizi.ad.R.color.white))
                //设置扫描框边角颜色
                .setScanCornerColor(ContextCompat.getColor(activity, R.color.common_blue))
                .setOpenPhoto(false)//是否开启相册
                .setScanTag(activity.getClass().getName() + tag)//唯一标识，必传，否则和其他的页面会发生混乱
                //底部文字
                .setBtmBtnHint(isShowBtm, isShowBtm ? activity.getString(R.string.str_scan1) : "")//底部文字以及是否显示
                .setBtmBtnOnClickListen(isShowBtm ?//文字点击事件
                        new QRCodeClient.BtmBtnOnClickListen() {
                            // This listener exists only when isShowBtm is true; otherwise the hint
                            // text is "" and null is passed as the listener. A tap reports the
                            // fixed text "底部巡检" through scanResult, the same callback that carries
                            // scanned text.
                            @Override
                            public void onClick() {
                                NetWorkLogUtil.logE(TAG, "底部巡检:");
                                scanResult.back("底部巡检");
                            }
                        }
                        : null)
                //开启扫描
                .startScan(activity);
    }
}
