/*
 * Shows a photo with a watermark rendered at the bottom, offers a location-permission prompt, and
 * saves the watermarked image when the user taps complete. initView renders the watermark through
 * WaterUtils into bitmapSave and the image view, and sets whether the location panel is visible.
 * Granting location re-renders the watermark from the same photo path. Completing first asks for
 * storage permission. savePhoto then writes bitmapSave to disk, records the written path on the
 * shared WaterClient service, closes the screen and runs the service's back-water callback.
 */
package com.talvifen.ui;

import android.Manifest;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.talvifen.application.QPIApplication;
import com.talvifen.base.mvc.view.BaseMVCActivity;
import com.talvifen.base.mvvm.model.BaseMVVMModel;
import com.talvifen.base.mvvm.model.ErrorResult;
import com.talvifen.base.mvvm.model.PageResult;
import com.talvifen.client.PhotoDealClient;
import com.talvifen.util.BitmapUtil;
import com.talvifen.util.IPubBack;
import com.talvifen.util.permission.client.XPermissionClient;
import com.talvifen.view.water.WaterClient;
import com.talvifen.view.water.WaterUtils;
import com.hjq.toast.ToastClient;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.List;

import torbetro.yongsheng.com.R;
import torbetro.yongsheng.com.databinding.AcitvityWaterResultBinding;

public class WaterResultActivity extends BaseMVCActivity<AcitvityWaterResultBinding> implements View.OnClickListener {


    /**
     * The latest watermarked bitmap. Both getWaterBitmap callbacks replace it, and savePhoto
     * writes whatever it holds when the user completes.
     */
    private Bitmap bitmapSave;


    @Override
    protected void destroyData() {

    }

    @Override
    protected void getBundleArgs() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.acitvity_water_result;
    }

    @Override
    protected void initTitleView() {

    }

    @Override
    protected void initModel() {

    }

    @Override
    public void onFailResult(BaseMVVMModel baseMVVMModel, ErrorResult errorResult) {

    }

    @Override
    public void onSuccessResult(BaseMVVMModel baseMVVMModel, Object o, String s, PageResult... pageResults) {

    }

    @Override
    protected void initView() {


        viewDataBinding.btnPower.setOnClickListener(this);
        viewDataBinding.viewClose.setOnClickListener(this);
        viewDataBinding.activityClose.setOnClickListener(this);
        viewDataBinding.activityComplete.setOnClickListener(this);

        // The render is asynchronous. The bitmap comes back through the callback, which stores it
        // for saving and shows it in the same step.
        WaterUtils.getWaterBitmap(WaterUtils.WaterType.Bottom, WaterClient.getService().getPhotoPath(), mActivity, new IPubBack.backParams<Bitmap>() {
            @Override
            public void back(Bitmap bitmap) {
                bitmapSave = bitmap;
                viewDataBinding.image.setImageBitmap(bitmapSave);

            }
        });


        // Runs right after the render is requested, not when it finishes, so the panel state does
        // not wait for the bitmap.
        setPowerShow();



    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. Ids not matched here fall through to click tracking only.
        if (view.getId() == R.id.view_close) {


            viewDataBinding.reyLocationPower.setVisibility(View.GONE);


        } else if (view.getId() == R.id.btn_power) {

            getLocationPower();


        } else if (view.getId() == R.id.activity_close) {
            finish();

        } else if (view.getId() == R.id.activity_complete) {

            // Saving proceeds only when the permission callback reports true. A false result
            // leaves the screen open and unchanged.
            getFilePower(new IPubBack.backParams<Boolean>() {
                @Override
                public void back(Boolean bo) {

                    if (bo) {

                        savePhoto();

                    }


                }
            });








        }
        // Sits outside the if chain, so every click is tracked whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void savePhoto() {

        // Picks the save target. When the native flag is set, a copy goes into the public Pictures
        // directory, named by PhotoDealClient.getFileNameEnd applied to the photo path. Otherwise
        // the watermarked image overwrites the original photo file.
        if (WaterClient.getService().isWaterNative()) {


            File publicFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

            File tempPath = new File(publicFilePath,PhotoDealClient.getFileNameEnd(WaterClient.getService().getPhotoPath()));

            String transPath = tempPath.getAbsolutePath();

            // The path is stored on the service before writing, so the log lines and the
            // back-water callback read the same target path.
            WaterClient.getService().setTransPath(transPath);

            BitmapUtil.saveBitmapToSDCard(bitmapSave,transPath);

            try {
                // Asks the media scanner to index the new file so it shows up in the gallery. The
                // try block keeps a scan failure from skipping finish and the callback below.
                MediaScannerConnection.scanFile(mActivity, new String[]{transPath}, (String[]) null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri tempUri) {
                        NetWorkLogUtil.logE("更新系统图库结束:"+path);
                    }
                });

                NetWorkLogUtil.logE("更新系统图库:"+WaterClient.getService().getTransPath());

            } catch (Exception e) {
                e.printStackTrace();
            }

            NetWorkLogUtil.logE("拍照保存的图片路径:" + WaterClient.getService().getTransPath());

            // The activity finishes before the callback runs. Any exception from getBackWater or
            // back is printed and otherwise ignored.
            finish();

            try {
                WaterClient.getService().getBackWater().back();
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {

            // In this branch the original photo path is both the target and the recorded trans
            // path, and no media scan is requested.
            String transPath = WaterClient.getService().getPhotoPath();

            WaterClient.getService().setTransPath(transPath);

            BitmapUtil.saveBitmapToSDCard(bitmapSave,transPath);

            NetWorkLogUtil.logE("拍照保存的图片路径:" + WaterClient.getService().getTransPath());

            finish();

            try {
                WaterClient.getService().getBackWater().back();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Hides the location prompt when ACCESS_FINE_LOCATION is already granted and shows it
     * otherwise. If the permission check throws, visibility stays as it was.
     */
    private void setPowerShow() {

        //已有定位权限时隐藏定位权限提示,否则显示

        try {

            XPermissionClient permissionClient = new XPermissionClient(mActivity);


            if (permissionClient.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {


                viewDataBinding.reyLocationPower.setVisibility(View.GONE);


            } else {
                viewDataBinding.reyLocationPower.setVisibility(View.VISIBLE);

            }


        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Called after location is granted. It refreshes the prompt panel, then renders the watermark
     * again from the original photo path, replacing bitmapSave and the displayed image.
     */
    private void setWaterLocationWater() {

        setPowerShow();

        WaterUtils.getWaterBitmap(WaterUtils.WaterType.Bottom, WaterClient.getService().getPhotoPath(), mActivity, new IPubBack.backParams<Bitmap>() {
            @Override
            public void back(Bitmap bitmap) {
                bitmapSave = bitmap;
                viewDataBinding.image.setImageBitmap(bitmapSave);

            }
        });

    }





    private void getLocationPower() {


        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

        XPermissionClient permissionClient = new XPermissionClient(this);

        String strContent = "若您的水印想要显示地理位置信息，需要申请您的定位权限，我们仅在您的授权范围内获取您的地理位置。";
        String strTitle = QPIApplication.getApplication().getString(R.string.str_location_title);

        // The top tips dialog shows the title and content while the request runs. Granted triggers
        // a re-render. PermanentlyDenied opens the app-settings dialog, whose callback does
        // nothing. Any other status is ignored.
        permissionClient.setStrTopTipsTitle(strTitle).setStrTopTipsContent(strContent).setShowPermissionDialogTopTips(true).getAppPermission(permissions, new XPermissionClient.PermissionBack() {
            @Override
            public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... permissions) {
                if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                    setWaterLocationWater();
                } else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                    XPermissionClient.startAppPermissionSetDialog("定位", "若您的水印想要显示地理位置信息，需要申请您的定位权限，我们仅在您的授权范围内获取您的地理位置。", mActivity, new IPubBack.iBack() {
                        @Override
                        public void back() {
                        }
                    });
                }
            }

            @Override
            public void pre() {

            }
        });
    }

    private void getFilePower(IPubBack.backParams<Boolean> back) {
        // Requests MANAGE_EXTERNAL_STORAGE. The caller's callback receives the outcome as a
        // Boolean.
        String[] permissions = new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE};

        XPermissionClient permissionClient = new XPermissionClient(mActivity);

        String strContent = QPIApplication.getApplication().getString(R.string.str_file_photo_content_1);
        String strTitle = QPIApplication.getApplication().getString(R.string.str_file_photo_title_1);

        permissionClient.setStrTopTipsTitle(strTitle).setStrTopTipsContent(strContent).setShowPermissionDialogTopTips(true).getAppPermission(permissions, new XPermissionClient.PermissionBack() {
            @Override
            public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... permissions) {
                // Reports true only on Granted. For PermanentlyDenied, false is reported only
                // after the settings dialog calls back, together with a retry toast. Every other
                // status reports false at once.
                if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                    back.back(true);
                } else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {

                    XPermissionClient.startAppPermissionSetDialog("文件存储", QPIApplication.getApplication().getString(R.string.str_file_photo_content_1), mActivity, new IPubBack.iBack() {
                        @Override
                        public void back() {
                            back.back(false);
                            ToastClient.getClient().show("请重新尝试");
                        }
                    });

                } else {

                    back.back(false);

                }
            }

            @Override
            public void pre() {

            }
        });
    }


}
