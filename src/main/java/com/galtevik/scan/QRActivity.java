/*
 * Hosts a QR scanner and a still-photo camera on one screen, configured from the QRClient
 * singleton. onCreate applies the client settings, styles the scan box and registers onPhotoPicked
 * as the client's photo result. onStart starts the view the current mode selects, and onStop stops
 * both. A decoded code is posted once through qrcodeScanResult together with the client's scan
 * tag, and the page closes. A photo from the shutter or the album goes to the client's take-photo
 * callback in camera mode; in scan mode it is decoded for a QR code.
 */
package com.galtevik.scan;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import client.PhotoClient;
import client.PhotoLiveEvent;
import client.PhotoSelectResultBean;
import client.osbar.OsBarUtil;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.galtevik.scan.camera.CameraView;

/**
 * 扫码与拍照页，全部设置取自 QRClient。
 * QRType.ALL 可在扫码与拍照间切换，SCAN 只扫码，CAMERA 只拍照。
 * 扫码结果经 qrcodeScanResult 发出；拍到或从相册选到的照片在拍照模式下交给 QRClient 的 takePhotoResult，
 * 在扫码模式下识别其中的二维码。
 */
public class QRActivity extends AppCompatActivity implements QRCodeView.Delegate, View.OnClickListener {
    private static final String TAG = "QRActivity";

    /**
     * Static, so observers outside this activity can receive the result after the page has
     * finished.
     */
    public static PhotoLiveEvent<QRCodeResultBean> qrcodeScanResult = new PhotoLiveEvent<>();

    private ScanView mScanView;
    private CameraView mCameraView;
    private View viewLight;
    private View lineAlbum;
    private View btnShutter;
    private TextView tvModeScan;
    private TextView tvModeCamera;
    /**
     * Which view is active; set from QRType in onCreate and changed afterwards only by switchMode.
     */
    private boolean isCameraMode = false;
    private boolean isFlashLight = false;
    /**
     * Guards doResult so repeated decode callbacks post only one result.
     */
    private boolean isGetResult = false;
    /**
     * True while a capture is pending; further shutter taps are ignored until the callback runs.
     */
    private boolean isTaking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);
        QRClient client = QRClient.getClient();
        View barTop = findViewById(R.id.rey_qr_top);
        mScanView = findViewById(R.id.qr_scan_view);
        mCameraView = findViewById(R.id.qr_camera_view);
        viewLight = findViewById(R.id.view_qr_light);
        lineAlbum = findViewById(R.id.line_qr_album);
        btnShutter = findViewById(R.id.btn_qr_shutter);
        tvModeScan = findViewById(R.id.tv_qr_mode_scan);
        tvModeCamera = findViewById(R.id.tv_qr_mode_camera);
        TextView tvInspection = findViewById(R.id.tv_qr_inspection);

        if (client.isToOsBar()) {
            OsBarUtil.setStatusBarColor(this, android.graphics.Color.WHITE, android.graphics.Color.BLACK);
        }
        barTop.setBackgroundColor(android.graphics.Color.BLACK);
        View viewBack = findViewById(R.id.view_qr_back);
        viewBack.setBackgroundResource(client.getImgBack());
        findViewById(R.id.line_qr_back).setOnClickListener(this);

        // The inspection button appears only when the client supplies a handler for it.
        tvInspection.setVisibility(client.getInspectionOnClickListen() != null ? View.VISIBLE : View.GONE);
        tvInspection.setOnClickListener(this);
        // The album button shows if built-in album picking is on or the caller handles album
        // clicks itself.
        lineAlbum.setVisibility(client.isOpenPhoto() || client.getPhotoOnClickListen() != null ? View.VISIBLE : View.GONE);
        lineAlbum.setOnClickListener(this);
        viewLight.setVisibility(client.isShowRightPower() ? View.VISIBLE : View.GONE);
        viewLight.setOnClickListener(this);
        btnShutter.setOnClickListener(this);
        tvModeScan.setOnClickListener(this);
        tvModeCamera.setOnClickListener(this);
        // The mode tabs are shown only when both modes are allowed.
        boolean both = client.getQrType() == QRClient.QRType.ALL;
        tvModeScan.setVisibility(both ? View.VISIBLE : View.GONE);
        tvModeCamera.setVisibility(both ? View.VISIBLE : View.GONE);

        mScanView.getScanBoxView().setQRCodeTipText(client.getScanTipText());
        mScanView.getScanBoxView().setCornerColor(client.getScanCornerColor());
        mScanView.getScanBoxView().setBorderColor(client.getScanBorderColor());
        mScanView.getScanBoxView().setScanLineColor(client.getScanLineColor());
        mScanView.getScanBoxView().setTipTextColor(client.getScanTipTextColor());
        mScanView.getScanBoxView().setIsBarcode(client.isBarcode());
        mScanView.getScanBoxView().setAutoZoom(client.isAutoZoom());
        mScanView.setDelegate(this);

        // 相册选图后调用方把路径交回这里
        client.setPhotoResult(this::onPhotoPicked);
        // CAMERA starts in photo mode, while ALL and SCAN start in scan mode; the camera itself is
        // started in onStart.
        isCameraMode = client.getQrType() == QRClient.QRType.CAMERA;
        renderMode();
    }

    private void renderMode() {
        mScanView.setVisibility(isCameraMode ? View.GONE : View.VISIBLE);
        mCameraView.setVisibility(isCameraMode ? View.VISIBLE : View.GONE);
        btnShutter.setVisibility(isCameraMode ? View.VISIBLE : View.GONE);
        tvModeScan.setSelected(!isCameraMode);
        tvModeCamera.setSelected(isCameraMode);
    }

    private void switchMode(boolean cameraMode) {
        // Selecting the mode already active does nothing, so a tab tap does not restart the
        // camera.
        if (cameraMode == isCameraMode) return;
        // The flash is turned off before the outgoing camera stops, so the flag and the light
        // indicator match the new view.
        closeFlash();
        if (cameraMode) {
            // The outgoing view stops its camera before the other starts, so the two views never
            // run at the same time.
            mScanView.stopCamera();
        } else {
            mCameraView.stopCamera();
        }
        isCameraMode = cameraMode;
        renderMode();
        startCurrent();
    }

    private void startCurrent() {
        if (isCameraMode) {
            mCameraView.startCamera();
        } else {
            mScanView.startCamera();
            // Scanning needs decoding started explicitly after the camera opens.
            mScanView.startSpotAndShowRect();
        }
        // The client's camera-reset hook runs on every start, both in onStart and on each mode
        // switch.
        if (QRClient.getClient().getCameraReset() != null) {
            QRClient.getClient().getCameraReset().back();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        startCurrent();
    }

    @Override
    protected void onStop() {
        // Both views are stopped whatever the mode, so no camera stays open while the page is
        // hidden.
        mScanView.stopCamera();
        mCameraView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mScanView.onDestroy();
        super.onDestroy();
    }

    private void onPhotoPicked(String path) {
        Log.e(TAG, "album path:" + path);
        // Null or empty paths from the album are ignored.
        if (path == null || path.length() == 0) return;
        if (isCameraMode) {
            doPhotoResult(path);
        } else {
            // In scan mode the picked image is decoded for a QR code instead of being returned as
            // a photo.
            mScanView.decodeQRCode(path);
        }
    }

    /**
     * Passes the path to the client callback if one is set, and closes the page either way.
     */
    private void doPhotoResult(String path) {
        if (QRClient.getClient().getTakePhotoResult() != null) {
            QRClient.getClient().getTakePhotoResult().back(path);
        }
        finish();
    }

    private void doResult(String result) {
        if (isGetResult) return;
        isGetResult = true;
        // The result is paired with the client's scan tag before the page closes.
        qrcodeScanResult.postValue(new QRCodeResultBean(QRClient.getClient().getScanTag(), result));
        finish();
    }

    private void takePhoto() {
        if (isTaking) return;
        isTaking = true;
        // The callback arrives on the main thread; a null path re-enables the shutter and keeps
        // the page open.
        mCameraView.takePicture(QRClient.getClient().getStrWaterMark(), path -> {
            isTaking = false;
            if (path != null) {
                doPhotoResult(path);
            }
        });
    }

    private void toggleFlash() {
        // The flag flips first and drives the active camera: torch mode on the photo camera,
        // flashlight calls on the scanner.
        isFlashLight = !isFlashLight;
        if (isCameraMode) {
            mCameraView.setFlash(isFlashLight);
        } else if (isFlashLight) {
            mScanView.openFlashlight();
        } else {
            mScanView.closeFlashlight();
        }
        viewLight.setSelected(isFlashLight);
    }

    private void closeFlash() {
        if (isFlashLight) {
            // Reuses toggleFlash so the hardware and the indicator are switched off together.
            toggleFlash();
        }
    }

    private void openAlbum() {
        final Activity activity = this;
        // A caller-supplied album handler replaces the built-in picker completely.
        if (QRClient.getClient().getPhotoOnClickListen() != null) {
            QRClient.getClient().getPhotoOnClickListen().onClick(activity);
            return;
        }
        PhotoClient.getClient().selectPhotoResult(activity, new PhotoClient.PhotoResult() {
            @Override
            public void back(PhotoSelectResultBean bean) {
                // Only a non-empty result tagged with this activity's class name is used, and only
                // its first path.
                if (!activity.getClass().getName().equals(bean.getTag()) || bean.getResult() == null || bean.getResult().isEmpty()) {
                    return;
                }
                onPhotoPicked(bean.getResult().get(0));
            }
        });
        // The picker is reset to defaults each time and tagged with this class name, so the
        // callback above can match its result.
        PhotoClient.getClient()
                .setDefault()
                .setPhotoResultTag(activity.getClass().getName())
                .setMultiSelectPhoto(true)
                .setCropPhoto(false)
                .setTakePhoto(false)
                .startPhotoPicker(activity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.line_qr_back) {
            finish();
        } else if (id == R.id.tv_qr_inspection) {
            // The page closes before the inspection handler runs.
            finish();
            if (QRClient.getClient().getInspectionOnClickListen() != null) {
                QRClient.getClient().getInspectionOnClickListen().onClick();
            }
        } else if (id == R.id.line_qr_album) {
            openAlbum();
        } else if (id == R.id.view_qr_light) {
            toggleFlash();
        } else if (id == R.id.btn_qr_shutter) {
            takePhoto();
        } else if (id == R.id.tv_qr_mode_scan) {
            switchMode(false);
        } else if (id == R.id.tv_qr_mode_camera) {
            switchMode(true);
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.e(TAG, "result:" + result);
        // A null result restarts spotting, so scanning goes on.
        if (result == null) {
            mScanView.startSpotAndShowRect();
            return;
        }
        doResult(result);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // Low light can only reveal the light button, never hide it, and only when the client
        // allows the button.
        if (isDark && QRClient.getClient().isShowRightPower()) {
            viewLight.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }
}
