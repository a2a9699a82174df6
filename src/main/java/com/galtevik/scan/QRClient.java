/*
 * Keeps the scan screen's options and callbacks in one shared instance. Callers chain the setters,
 * each returning that same instance, attach a result listener to QRActivity.qrcodeScanResult, and
 * then call startQR. The Intent that startQR builds carries no extras, so the screen gets no
 * options from it. Because every caller shares the instance, values set for one scan stay in force
 * until they are changed or setDefault is called.
 */
package com.galtevik.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import androidx.lifecycle.LifecycleOwner;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;

public class QRClient {

    /**
     * Each starting value here matches what setDefault writes, so a new option needs an entry in
     * both places or a first launch and a reset launch will differ.
     */
    private boolean isOpenPhoto = false;
    private int imgBack = R.mipmap.failed;
    private boolean isAutoZoom = false;
    private boolean isBarcode = false;
    private int scanBorderColor = Color.WHITE;
    private int scanCornerColor = Color.WHITE;
    private int scanLineColor = Color.WHITE;
    private int scanTipTextColor = Color.WHITE;
    private String scanTipText = "将二维码/条码放入框内，即可自动扫描";
    private String ScanTag = "";
    private boolean isToOsBar = false;//是否同步StatusBar
    private boolean isShowRightPower = false;//是否启动闪光灯按钮
    private inspectionOnClickListen inspectionOnClickListen = null;//顶部按钮监听
    private photoOnClickListen photoOnClickListen = null;//底部按钮监听
    private String strWaterMark = "";//水印文字
    private PhotoResult photoResult = null;
    private PhotoResult takePhotoResult = null;//扫码界面右侧“拍照”结果
    private CameraReset cameraReset = null;
    private QRType qrType = QRType.ALL;

    /**
     * Lazy holder: the JVM builds the instance only when getInstance first touches this class, and
     * class initialisation runs once even when threads race, so no locking is needed.
     */
    private static class InstanceHolder {
        private static QRClient instance = new QRClient();
    }

    private static QRClient getInstance() {
        return InstanceHolder.instance;
    }

    public static QRClient getClient() {
        return getInstance();
    }

    /**
     * Puts every field back to its starting value, clearing all callbacks as well, and returns the
     * same instance so setters can follow in one chain; call it first, or callbacks left by an
     * earlier caller stay attached.
     */
    public QRClient setDefault() {
        isOpenPhoto = false;
        isAutoZoom = true;
        imgBack = R.mipmap.failed;
        isAutoZoom = false;
        isBarcode = false;
        scanBorderColor = Color.WHITE;
        scanCornerColor = Color.WHITE;
        scanLineColor = Color.WHITE;
        scanTipTextColor = Color.WHITE;
        scanTipText = "将二维码/条码放入框内，即可自动扫描";
        ScanTag = "";
        isToOsBar = false;//是否同步StatusBar
        isShowRightPower = false;//是否启动闪光灯按钮
        inspectionOnClickListen = null;//顶部按钮监听
        photoOnClickListen = null;//底部按钮监听
        strWaterMark = "";//水印文字
        photoResult = null;
        takePhotoResult = null;//扫码界面右侧“拍照”结果
        cameraReset = null;
        qrType = QRType.ALL;
        return this;
    }

    public QRType getQrType() {
        return qrType;
    }

    public QRClient setQrType(QRType qrType) {
        this.qrType = qrType;
        return this;
    }

    public CameraReset getCameraReset() {
        return cameraReset;
    }

    public QRClient setCameraReset(CameraReset cameraReset) {
        this.cameraReset = cameraReset;
        return this;
    }

    public PhotoResult getTakePhotoResult() {
        return takePhotoResult;
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot sit inside a setter chain.
     */
    public void setTakePhotoResult(PhotoResult takePhotoResult) {
        this.takePhotoResult = takePhotoResult;
    }

    /**
     * Subscribes the callback to the shared result event with the activity as lifecycle owner, so
     * delivery follows that activity's lifecycle.
     */
    public QRClient setScanResultListener(Activity activity, ScanResult scanResult) {
        try {
            // The activity must also be a LifecycleOwner; if the cast fails, the exception is
            // caught below, no listener is registered, and the method still returns normally.
            QRActivity.qrcodeScanResult.observe((LifecycleOwner) activity, bean -> {
                scanResult.back(bean);
                // After the first delivery, every observer this activity holds on the event is
                // removed, so each registration gives at most one result and a second scan needs a
                // new call.
                QRActivity.qrcodeScanResult.removeObservers(((LifecycleOwner) activity));
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public String getStrWaterMark() {
        return strWaterMark;
    }

    public QRClient setStrWaterMark(String strWaterMark) {
        this.strWaterMark = strWaterMark;
        return this;
    }

    public PhotoResult getPhotoResult() {
        return photoResult;
    }

    public QRClient setPhotoResult(PhotoResult photoResult) {
        this.photoResult = photoResult;
        return this;
    }

    /**
     * The Intent has no extras or flags, so the activity starts as a plain new screen on the
     * caller's task.
     */
    public void startQR(Activity activity) {
        activity.startActivity(new Intent(activity, QRActivity.class));
    }

    /**
     * Sets the scanning library's own debug flag, which is global and not stored here, so
     * setDefault does not undo it.
     */
    public QRClient setDebug(boolean debug) {
        BGAQRCodeUtil.setDebug(debug);
        return this;
    }

    public QRClient setToOsBar(boolean toOsBar) {
        isToOsBar = toOsBar;
        return this;
    }

    public boolean isToOsBar() {
        return isToOsBar;
    }

    public String getScanTag() {
        return ScanTag;
    }

    public QRClient setScanTag(String scanTag) {
        ScanTag = scanTag;
        return this;
    }

    public boolean isAutoZoom() {
        return isAutoZoom;
    }

    public QRClient setAutoZoom(boolean autoZoom) {
        isAutoZoom = autoZoom;
        return this;
    }

    public boolean isBarcode() {
        return isBarcode;
    }

    public QRClient setBarcode(boolean barcode) {
        isBarcode = barcode;
        return this;
    }

    public int getScanCornerColor() {
        return scanCornerColor;
    }

    public QRClient setScanCornerColor(int scanCornerColor) {
        this.scanCornerColor = scanCornerColor;
        return this;
    }


    public boolean isOpenPhoto() {
        return isOpenPhoto;
    }

    public QRClient setOpenPhoto(boolean openPhoto) {
        isOpenPhoto = openPhoto;
        return this;
    }

    public int getImgBack() {
        return imgBack;
    }

    public QRClient setImgBack(int imgBack) {
        this.imgBack = imgBack;
        return this;
    }

    public int getScanBorderColor() {
        return scanBorderColor;
    }

    public QRClient setScanBorderColor(int scanBorderColor) {
        this.scanBorderColor = scanBorderColor;
        return this;
    }

    public int getScanLineColor() {
        return scanLineColor;
    }

    public QRClient setScanLineColor(int scanLineColor) {
        this.scanLineColor = scanLineColor;
        return this;
    }

    public int getScanTipTextColor() {
        return scanTipTextColor;
    }

    public QRClient setScanTipTextColor(int scanTipTextColor) {
        this.scanTipTextColor = scanTipTextColor;
        return this;
    }

    public String getScanTipText() {
        return scanTipText;
    }

    public QRClient setScanTipText(String scanTipText) {
        this.scanTipText = scanTipText;
        return this;
    }

    public boolean isShowRightPower() {
        return isShowRightPower;
    }

    //是否启动闪光灯按钮
    public QRClient setShowRightPower(boolean showRightPower) {
        isShowRightPower = showRightPower;
        return this;
    }

    public inspectionOnClickListen getInspectionOnClickListen() {
        return inspectionOnClickListen;
    }

    public QRClient setInspectionOnClickListen(inspectionOnClickListen inspectionOnClickListen) {
        this.inspectionOnClickListen = inspectionOnClickListen;
        return this;
    }

    public photoOnClickListen getPhotoOnClickListen() {
        return photoOnClickListen;
    }

    public QRClient setPhotoOnClickListen(photoOnClickListen photoOnClickListen) {
        this.photoOnClickListen = photoOnClickListen;
        return this;
    }

    ///>>>>>>>>>>>>接口
    public interface photoOnClickListen {
        void onClick(Activity activity);
    }

    public interface inspectionOnClickListen {
        void onClick();
    }

    /**
     * ALL is the value both at creation and after setDefault.
     */
    public enum QRType {
        ALL,
        CAMERA,
        SCAN
    }

    public interface ScanResult {
        void back(QRCodeResultBean data);
    }

    public interface CameraReset {
        void back();
    }

    /**
     * Receives a path string; photoResult and takePhotoResult both use this shape.
     */
    public interface PhotoResult {
        void back(String strPath);
    }


}
