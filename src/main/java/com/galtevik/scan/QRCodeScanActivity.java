/*
 * Runs the camera scan screen: it styles its views from the QRCodeClient singleton and starts and
 * stops the scan view with the activity lifecycle. Decoded text arrives through the
 * QRCodeView.Delegate callbacks and goes to doResult, which posts it once on the static
 * qrcodeScanResult event and closes the screen. In low light a hint is added to the tip and a
 * flashlight button appears; the two flashlight buttons share one on/off flag. The photo entry
 * hands picking to PhotoClient and feeds the first chosen path back to the scan view for decoding.
 */
package com.galtevik.scan;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import client.PhotoClient;
import client.PhotoLiveEvent;
import client.PhotoSelectResultBean;
import client.osbar.OsBarUtil;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class QRCodeScanActivity extends AppCompatActivity implements QRCodeView.Delegate, View.OnClickListener {
    private static final String TAG = "QRCodeScanActivity";
    /**
     * Static, so it outlives each screen instance; listeners attach to it through QRCodeClient
     * before the screen opens.
     */
    public static PhotoLiveEvent<QRCodeResultBean> qrcodeScanResult = new PhotoLiveEvent<>();

    private RelativeLayout barTopZbar;
    private ScanView mZBarView;
    private View viewPowerZbar;
    private View viewBackZbar;
    private TextView viewZbarPowerTopR;
    private TextView tvBackZbar;
    private TextView tvTitleZbar;
    private TextView tvRightZbar;
    private LinearLayout lineRightZbar;
    private LinearLayout lineLeftZbar;
    private TextView btmBtnHint;
    private boolean isFlashLight = false;//闪光灯状态标记
    /**
     * Set by the first doResult call, so any later call neither posts again nor calls finish
     * again.
     */
    private boolean isGetResult = false;//是否获得扫码结果标记
    /**
     * Kept so the anonymous PhotoResult callback below can reach this activity, since inside that
     * callback this refers to the callback itself.
     */
    private Activity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and every view found before init runs, since init uses each one.
        setContentView(R.layout.activity_qrcode_scan);
        barTopZbar = findViewById(R.id.rey_zbar_top);
        mZBarView = findViewById(R.id.zbarView);
        viewPowerZbar = findViewById(R.id.view_zbar_power);
        viewBackZbar = findViewById(R.id.view_zbar_back);
        viewZbarPowerTopR = findViewById(R.id.view_zbar_power_top_r);
        tvBackZbar = findViewById(R.id.tv_zbar_back);
        tvTitleZbar = findViewById(R.id.tv_zbar_title);
        tvRightZbar = findViewById(R.id.tv_zbar_right);
        lineRightZbar = findViewById(R.id.line_zbar_right);
        lineLeftZbar = findViewById(R.id.line_zbar_left);
        btmBtnHint = findViewById(R.id.btn_btm_hint);
        activity = this;
        init();
    }


    /**
     * Any exception while settings are applied is caught and logged, so the screen still opens;
     * views after the failing step keep their layout defaults, and initZbar, which comes last, is
     * skipped too.
     */
    private void init() {
        try {
            lineLeftZbar.setOnClickListener(this);
            barTopZbar.setBackgroundColor(QRCodeClient.getClient().getBarBgColor());
            if (QRCodeClient.getClient().isToOsBar()) {//是否同步StatusBar
                OsBarUtil.setStatusBarColor(this, QRCodeClient.getClient().getBarTextColor(), QRCodeClient.getClient().getBarBgColor());
            }
            viewBackZbar.setBackgroundResource(QRCodeClient.getClient().getImgBack());
            if (QRCodeClient.getClient().isShowBackText()) {
                tvBackZbar.setText(QRCodeClient.getClient().getBarBackText());
                tvBackZbar.setVisibility(View.VISIBLE);
                tvBackZbar.setTextColor(QRCodeClient.getClient().getBarTextColor());
            } else {
                tvBackZbar.setVisibility(View.INVISIBLE);
            }
            tvTitleZbar.setText(QRCodeClient.getClient().getBarTitleText());
            tvTitleZbar.setTextColor(QRCodeClient.getClient().getBarTextColor());
            if (QRCodeClient.getClient().isOpenPhoto()) {
                lineRightZbar.setVisibility(View.VISIBLE);
                tvRightZbar.setTextColor(QRCodeClient.getClient().getBarTextColor());
                lineRightZbar.setOnClickListener(this);//进入相册识别条码
            } else {
                lineRightZbar.setVisibility(View.INVISIBLE);
            }
            // Checked after the photo option, so when both are set the photo entry ends up GONE
            // and only the flashlight toggle shows.
            if (QRCodeClient.getClient().isShowRightPower()) {
                lineRightZbar.setVisibility(View.GONE);
                viewZbarPowerTopR.setVisibility(View.VISIBLE);
                viewZbarPowerTopR.setOnClickListener(this);
            } else {
                viewZbarPowerTopR.setVisibility(View.GONE);
            }
            if (QRCodeClient.getClient().isShowBtmBtnHint()) {
                btmBtnHint.setVisibility(View.VISIBLE);
                btmBtnHint.setText(QRCodeClient.getClient().getStrBtmBtnHintText());
                btmBtnHint.setOnClickListener(this);
            } else {
                btmBtnHint.setVisibility(View.GONE);
            }
            viewPowerZbar.setOnClickListener(this);
            initZbar();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "init Exception:" + e.getMessage());
        }
        Log.e(TAG, "init finish 1");

    }

    /**
     * Copies the scan box look from the client and makes this activity the delegate; without the
     * delegate, no decode result or brightness change would reach this screen.
     */
    private void initZbar() {
        mZBarView.getScanBoxView().setQRCodeTipText(QRCodeClient.getClient().getScanTipText());
        mZBarView.getScanBoxView().setCornerColor(QRCodeClient.getClient().getScanCornerColor());
        mZBarView.getScanBoxView().setBorderColor(QRCodeClient.getClient().getScanBorderColor());
        mZBarView.getScanBoxView().setScanLineColor(QRCodeClient.getClient().getScanLineColor());
        mZBarView.getScanBoxView().setTipTextColor(QRCodeClient.getClient().getScanTipTextColor());
        mZBarView.getScanBoxView().setIsBarcode(QRCodeClient.getClient().isBarcode());//是否是条码扫码
        mZBarView.getScanBoxView().setAutoZoom(QRCodeClient.getClient().isAutoZoom());//是否自动放大识别
        mZBarView.setDelegate(this);//设置当前页为扫码结果回调
    }


    //执行结果回调
    private void doResult(String result) {
        if (!isGetResult) {
            isGetResult = true;
            // With no observer the result is not posted and is lost, but the screen still closes.
            // Example: tag "pay" and text "123" post a bean that holds "pay" and "123".
            if (qrcodeScanResult.hasObservers()) {
                qrcodeScanResult.postValue(new QRCodeResultBean(QRCodeClient.getClient().getScanTag(), result));
            }
            finish();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "onStart 调用识别");
        // The camera starts in onStart and stops in onStop, so it is released while another
        // activity such as the photo picker covers this one, and it restarts on return.
        mZBarView.startCamera();
        mZBarView.startSpotAndShowRect();//调出相机，并开始识别
    }

    @Override
    protected void onStop() {
        mZBarView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZBarView.onDestroy();
        super.onDestroy();
    }

    ///>>>>>>>>>>>拓展接口


    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.e(TAG, "Zbar result:" + result);
        doResult(result);
    }


    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // The hint suffix is added at most once and removed by cutting at its first index.
        // Example: a tip of "Scan" becomes "Scan" plus two newlines and the hint when it is dark,
        // and goes back to "Scan" when light returns.
        String tipText = mZBarView.getScanBoxView().getTipText();
        Log.e("zabar环境检测", String.valueOf(isDark));
        if (isDark) {
            if (!tipText.contains("\n\n环境过暗，请打开闪光灯")) {
                mZBarView.getScanBoxView().setTipText(tipText + "\n\n环境过暗，请打开闪光灯");
                viewPowerZbar.setVisibility(View.VISIBLE);
            }
        } else {
            if (tipText.contains("\n\n环境过暗，请打开闪光灯")) {
                tipText = tipText.substring(0, tipText.indexOf("\n\n环境过暗，请打开闪光灯"));
                mZBarView.getScanBoxView().setTipText(tipText);
            }
            // The button stays visible while the flashlight is on, so it can still be switched
            // off.
            if (!isFlashLight) {
                viewPowerZbar.setVisibility(View.INVISIBLE);
            }

        }
    }


    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both flashlight buttons flip the same isFlashLight flag, so one can turn off what the
        // other turned on.
        if (id == R.id.view_zbar_power) {//打开闪光灯
            if (!isFlashLight) {
                mZBarView.openFlashlight();
                isFlashLight = true;
            } else {
                mZBarView.closeFlashlight();
                isFlashLight = false;
            }
        } else if (id == R.id.line_zbar_right) {//进入相册识别条码
            getPhotoQrcode();
        } else if (id == R.id.line_zbar_left) {//关闭页面
            finish();
        } else if (id == R.id.view_zbar_power_top_r) {//打开闪光灯
            if (!isFlashLight) {
                mZBarView.openFlashlight();
                isFlashLight = true;
            } else {
                mZBarView.closeFlashlight();
                isFlashLight = false;
            }
        } else if (id == R.id.btn_btm_hint) {//底部按钮点击
            // finish only schedules the close, so the listener below still runs in this call.
            finish();
            if (QRCodeClient.getClient().getBtmBtnOnClickListen() != null) {
                QRCodeClient.getClient().getBtmBtnOnClickListen().onClick();
            }
        }
        // Every click, whatever its id, is also passed to the auto-track helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    ///>>>>>>>>>>>>工具方法
    //相册识别条码
    private void getPhotoQrcode() {
        PhotoClient.getClient().selectPhotoResult(activity, new PhotoClient.PhotoResult() {
            @Override
            public void back(PhotoSelectResultBean photoSelectResultBean) {
                Log.e("收到的图像选择回调", "Tag：" + photoSelectResultBean.getTag() + "     Result:" + photoSelectResultBean.getResult());
                // PhotoClient is shared, so results requested by other screens can reach this
                // callback; only those tagged with this class name are decoded.
                if (!photoSelectResultBean.getTag().equals(activity.getClass().getName())) {
                    return;
                }
                // Only the first path is used; the picker is set to single selection below.
                mZBarView.decodeQRCode(photoSelectResultBean.getResult().get(0));
            }
        });
        // setDefault clears settings left by any earlier picker user, and the tag set here is the
        // one the callback above compares against.
        PhotoClient.getClient()
                .setDefault()
                .setPhotoResultTag(activity.getClass().getName())
                .setMultiSelectPhoto(false)
                .setCropPhoto(false)
                .setTakePhoto(false)
                .setSelectPhotoList(null)
                .setToOsBar(true)
                .startPhotoPicker(activity);
    }

}
