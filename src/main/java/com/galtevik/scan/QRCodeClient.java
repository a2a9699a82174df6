/*
 * Keeps the options of QRCodeScanActivity in one shared instance: bar colours and texts, the photo
 * and flashlight entries, the bottom hint button and the look of the scan box. The activity reads
 * these getters once, in onCreate, so everything must be set before startScan, and later changes
 * do not reach a screen that is already open. A decoded result goes back through
 * QRCodeScanActivity.qrcodeScanResult, tagged with getScanTag, to the callback given to
 * setScanResultListener. The instance and its values persist across launches until setDefault.
 */
package com.galtevik.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import androidx.lifecycle.LifecycleOwner;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;

public class QRCodeClient {

    /**
     * Each starting value matches what setDefault writes, so keep the two lists in step.
     */
    private boolean isShowBackText = false;
    private boolean isOpenPhoto = false;
    /**
     * The screen uses this for the back text, the title and the photo label, and passes it with
     * barBgColor to the status bar when isToOsBar is set.
     */
    private int barTextColor = Color.WHITE;
    private int barBgColor = Color.BLUE;
    private int imgBack = R.mipmap.ic_arrow_scan_back;
    private boolean isAutoZoom = false;
    private boolean isBarcode = false;
    private int scanBorderColor = Color.WHITE;
    private int scanCornerColor = Color.WHITE;
    private int scanLineColor = Color.WHITE;
    private int scanTipTextColor = Color.WHITE;
    private String scanTipText = "将二维码/条码放入框内，即可自动扫描";
    private String barBackText = "返回";
    private String barTitleText = "扫一扫";
    private String ScanTag = "";
    private boolean isToOsBar = false;//是否同步StatusBar
    private boolean isShowRightPower = false;//是否启动闪光灯按钮
    private boolean isShowBtmBtnHint = false;//底部提示
    private String strBtmBtnHintText = "";//底部提示文字
    private BtmBtnOnClickListen btmBtnOnClickListen = null;

    /**
     * Holder class: the instance is built on first use of getInstance, and the JVM's one-time
     * class initialisation makes that safe across threads.
     */
    private static class InstanceHolder {
        private static QRCodeClient instance = new QRCodeClient();
    }

    private static QRCodeClient getInstance() {
        return InstanceHolder.instance;
    }

    public static QRCodeClient getClient() {
        return getInstance();
    }

    /**
     * Restores every field, including the bottom button listener, and returns this so setters can
     * follow in the same chain.
     */
    public QRCodeClient setDefault() {
        isShowBackText = false;
        isOpenPhoto = false;
        isAutoZoom = true;
        barTextColor = Color.WHITE;
        barBgColor = Color.BLUE;
        imgBack = R.mipmap.ic_arrow_scan_back;
        isAutoZoom = false;
        isBarcode = false;
        scanBorderColor = Color.WHITE;
        scanCornerColor = Color.WHITE;
        scanLineColor = Color.WHITE;
        scanTipTextColor = Color.WHITE;
        scanTipText = "将二维码/条码放入框内，即可自动扫描";
        barBackText = "返回";
        barTitleText = "扫一扫";
        ScanTag = "";
        isToOsBar = false;//是否同步StatusBar
        isShowRightPower = false;//是否启动闪光灯按钮
        isShowBtmBtnHint = false;//底部提示
        strBtmBtnHintText = "";//底部提示文字
        btmBtnOnClickListen = null;//底部监听
        return this;
    }

    /**
     * The screen posts a result only when the event has an observer, so this must run before
     * startScan or the scan is lost. The activity must be a LifecycleOwner; otherwise the cast
     * throws, the catch logs it and no callback is set.
     */
    public QRCodeClient setScanResultListener(Activity activity, ScanResult scanResult) {
        try {
            QRCodeScanActivity.qrcodeScanResult.observe((LifecycleOwner) activity, bean -> {
                scanResult.back(bean);
                // Drops this activity's observers after the first result, so one registration
                // covers one scan.
                QRCodeScanActivity.qrcodeScanResult.removeObservers(((LifecycleOwner) activity));
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public QRCodeClient setBtmBtnOnClickListen(BtmBtnOnClickListen listen) {
        this.btmBtnOnClickListen = listen;
        return this;
    }

    public BtmBtnOnClickListen getBtmBtnOnClickListen() {
        return btmBtnOnClickListen;
    }


    /**
     * Sets the flag and the text together. With isShow true, the screen shows the text on a bottom
     * button that closes the screen and then calls the BtmBtnOnClickListen.
     */
    public QRCodeClient setBtmBtnHint(boolean isShow, String text) {
        isShowBtmBtnHint = isShow;
        strBtmBtnHintText = text;
        return this;
    }

    public boolean isShowBtmBtnHint() {
        return isShowBtmBtnHint;
    }

    public String getStrBtmBtnHintText() {
        return strBtmBtnHintText;
    }

    public boolean isShowRightPower() {
        return isShowRightPower;
    }

    //是否启动闪光灯按钮
    public QRCodeClient setShowRightPower(boolean showRightPower) {
        isShowRightPower = showRightPower;
        return this;
    }


    /**
     * Starts the screen with a bare Intent; the screen reads its options from this instance.
     */
    public void startScan(Activity activity) {
        activity.startActivity(new Intent(activity, QRCodeScanActivity.class));
    }


    /**
     * Sets the scanning library's global debug flag; it is not kept here, and setDefault leaves it
     * alone.
     */
    public QRCodeClient setDebug(boolean debug) {
        BGAQRCodeUtil.setDebug(debug);
        return this;
    }

    public QRCodeClient setToOsBar(boolean toOsBar) {
        isToOsBar = toOsBar;
        return this;
    }

    public boolean isToOsBar() {
        return isToOsBar;
    }

    public String getScanTag() {
        return ScanTag;
    }

    /**
     * The screen copies this tag into each QRCodeResultBean it posts, so a listener can check
     * which tag a result carries.
     */
    public QRCodeClient setScanTag(String scanTag) {
        ScanTag = scanTag;
        return this;
    }

    public boolean isAutoZoom() {
        return isAutoZoom;
    }

    public QRCodeClient setAutoZoom(boolean autoZoom) {
        isAutoZoom = autoZoom;
        return this;
    }

    public boolean isBarcode() {
        return isBarcode;
    }

    public QRCodeClient setBarcode(boolean barcode) {
        isBarcode = barcode;
        return this;
    }

    public int getScanCornerColor() {
        return scanCornerColor;
    }

    public QRCodeClient setScanCornerColor(int scanCornerColor) {
        this.scanCornerColor = scanCornerColor;
        return this;
    }

    public String getBarTitleText() {
        return barTitleText;
    }

    public QRCodeClient setBarTitleText(String barTitleText) {
        this.barTitleText = barTitleText;
        return this;
    }

    public String getBarBackText() {
        return barBackText;
    }

    public QRCodeClient setBarBackText(String barBackText) {
        this.barBackText = barBackText;
        return this;
    }

    public boolean isShowBackText() {
        return isShowBackText;
    }

    /**
     * If false, the screen makes the back text invisible rather than gone, so the view still takes
     * up its space.
     */
    public QRCodeClient setShowBackText(boolean showBackText) {
        isShowBackText = showBackText;
        return this;
    }

    public boolean isOpenPhoto() {
        return isOpenPhoto;
    }

    /**
     * Shows the top-right photo entry, which opens the picker and decodes the chosen image;
     * setShowRightPower(true) overrides this.
     */
    public QRCodeClient setOpenPhoto(boolean openPhoto) {
        isOpenPhoto = openPhoto;
        return this;
    }

    public int getBarTextColor() {
        return barTextColor;
    }

    public QRCodeClient setBarTextColor(int barTextColor) {
        this.barTextColor = barTextColor;
        return this;
    }

    public int getBarBgColor() {
        return barBgColor;
    }

    public QRCodeClient setBarBgColor(int barBgColor) {
        this.barBgColor = barBgColor;
        return this;
    }

    public int getImgBack() {
        return imgBack;
    }

    public QRCodeClient setImgBack(int imgBack) {
        this.imgBack = imgBack;
        return this;
    }

    public int getScanBorderColor() {
        return scanBorderColor;
    }

    public QRCodeClient setScanBorderColor(int scanBorderColor) {
        this.scanBorderColor = scanBorderColor;
        return this;
    }

    public int getScanLineColor() {
        return scanLineColor;
    }

    public QRCodeClient setScanLineColor(int scanLineColor) {
        this.scanLineColor = scanLineColor;
        return this;
    }

    public int getScanTipTextColor() {
        return scanTipTextColor;
    }

    public QRCodeClient setScanTipTextColor(int scanTipTextColor) {
        this.scanTipTextColor = scanTipTextColor;
        return this;
    }

    public String getScanTipText() {
        return scanTipText;
    }

    public QRCodeClient setScanTipText(String scanTipText) {
        this.scanTipText = scanTipText;
        return this;
    }


    public interface ScanResult {
        void back(QRCodeResultBean bean);
    }

    public interface BtmBtnOnClickListen {
        void onClick();
    }


}
