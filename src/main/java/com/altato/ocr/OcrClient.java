/*
 * Holds scan-screen settings in one lazily created, process-wide instance and passes scan results
 * back to callers. Callers chain setters on OcrClient.getClient(), register a listener with
 * setResultListener, then call startOcr. OcrCarScanActivity reads the getters when it builds its
 * top bar and scanner, and publishes its result to the static event that this class observes.
 * Because the instance is shared, each setting lasts across scans until it is changed again or
 * reset by setDefault.
 */
package com.altato.ocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import androidx.lifecycle.LifecycleOwner;

public class OcrClient{
    private  boolean isShowBackText=false;  //顶部返回键区域显示文本  默认为false
    private  boolean isOpenLight=true; //顶部补光区域是否显示  默认为true

    private  int barTextColor=Color.WHITE;
    private  int  barBgColor=Color.BLUE;
    private  int  imgBack= R.mipmap.ic_arrow_back_ocr;
    private  boolean isAutoZoom=false;
    private  int scanCornerColor=Color.WHITE;
    private  int scanLineColor=Color.WHITE;

    private  String barBackText="返回";
    private  String barTitleText="扫一扫";



    /**
     * Copied into each OcrResultBean the scan screen creates, so callers can label a request and
     * recognise its result.
     */
    private  String ZxingTag="";
    /**
     * When true, the scan screen also colours the system status bar from barTextColor and
     * barBgColor.
     */
    private  boolean isToOsBar=false;


    private static OcrClient getInstance() {
        return OcrClient.InstanceHolder.instance;
    }

    /**
     * Holder idiom: the JVM creates instance the first time InstanceHolder is touched, which is
     * the first getClient call, and class initialisation guarantees that happens once even across
     * threads.
     */
    private static class InstanceHolder {
        private static OcrClient instance = new OcrClient();
    }
    public static OcrClient getClient(){
        return getInstance();
    }

    /**
     * Restores the field defaults and returns this for chaining; isAutoZoom ends as false because
     * its second assignment comes last, and ZxingTag keeps whatever value it had.
     */
    public  OcrClient setDefault(){
        isShowBackText=false;
        isOpenLight=true;
        isAutoZoom=true;

        barTextColor=Color.WHITE;
        barBgColor=Color.BLUE;
        imgBack= R.mipmap.ic_arrow_back_ocr;
        isAutoZoom=false;
        scanCornerColor=Color.WHITE;
        scanLineColor=Color.WHITE;

        barBackText="返回";
        barTitleText="扫一扫";
        isToOsBar=false;
     return this;
    }
/**
 * 设置扫描结果监听，收到一次结果后移除监听
 * scanResult 扫描后结果回调
 */
public OcrClient setResultListener(Activity activity,ocrResultListener scanResult){
    try {
        // The cast needs the activity to be a LifecycleOwner, which an AppCompatActivity is; any
        // other Activity throws ClassCastException, which is caught and printed below, and no
        // listener is registered.
        OcrCarScanActivity.ocrResult.observe((LifecycleOwner) activity, bean -> {
            scanResult.onOcrResultListener(bean);
            // Removing this activity's observers after the first delivered result makes each
            // registration one-shot, so setResultListener has to be called again before the next
            // scan.
            OcrCarScanActivity.ocrResult.removeObservers((LifecycleOwner) activity);
        });
    }catch (Exception e){
        e.printStackTrace();
    }

    return this;
}

    public interface ocrResultListener {
        void onOcrResultListener(OcrResultBean mOcrResult);
    }
    public void startOcr(Activity activity){
        // Only launches the screen; the result comes back through the listener registered by
        // setResultListener, not through an activity result.
        activity.startActivity(new Intent(activity,OcrCarScanActivity.class));
    }
    /**
     调试开关，当前不做任何处理
     */
    public OcrClient setDebug(boolean isDebug){
        return this;
    }
    /**
     设置状态栏
     */
    public  OcrClient setToOsBar(boolean toOsBar){
        this.isToOsBar=toOsBar;
        return this;
    }

    /*
  * 获取扫描线颜色 默认白色
  * */
    public int getScanLineColor() {
        return scanLineColor;
    }
    /*
* 设置扫描线颜色 默认白色
* */
    public  OcrClient setScanLineColor(int scanLineColor) {
        this.scanLineColor = scanLineColor;
        return this;
    }
    /*
  * 设置顶部返回区域图片   默认R.mipmap.ic_arrow_back_ocr
  * */
    public  OcrClient setImgBack(int drawableImgBack ) {
        this.imgBack = drawableImgBack;
        return this;
    }
    /*
  * 设置顶部区域背景颜色   默认蓝色
  * */
    public  OcrClient setBarBgColor(int colorBarBgColor ) {
        this.barBgColor = colorBarBgColor;
        return this;
    }
    /*
   * 设置顶部区域文本颜色   默认白色
   * */
    public  OcrClient setBarTextColor(int colorBarTextColor ) {
        this.barTextColor = colorBarTextColor;
        return this;
    }
    /*
   * 设置顶部补光区域是否显示，显示颜色随文本颜色  默认显示
   * */
    public  OcrClient setOpenLight(boolean OpenLight ) {
        this.isOpenLight = OpenLight;
        return this;
    }

    /*
    * 设置顶部返回键区域显示   默认不显示
    * */
    public  OcrClient setShowBackText(boolean showBackText){
        this.isShowBackText = showBackText;
        return this;
    }
    public boolean isAutoZoom() {
        return isAutoZoom;
    }

    /*
    * 设置是否开启自动变焦，默认不开启
    * */

    public  OcrClient setAutoZoom(boolean autoZoom) {
        this.isAutoZoom = autoZoom;
        return this;
    }
    /*
    * 获取自定义扫描框四角的颜色 默认白色
    * */
    public int getScanCornerColor() {
        return scanCornerColor;
    }
    /*
* 设置自定义扫描框控件四角的颜色 默认白色
* */
    public  OcrClient setScanCornerColor(int scanCornerColor) {
        this.scanCornerColor = scanCornerColor;
        return this;
    }

    public String getBarTitleText() {
        return barTitleText;
    }
    /*
    * 设置顶部标题文本    默认扫一扫
    * */
    public  OcrClient setBarTitleText(String barTitleText) {
        this.barTitleText = barTitleText;
        return this;
    }

    public String getBarBackText() {
        return barBackText;
    }

    /*
    * 设置顶部返回键文本   默认返回
    * */
    public  OcrClient setBarBackText(String barBackText) {
        this.barBackText = barBackText;
        return this;
    }

    /**
     * When false, the scan screen hides the back text but keeps its space.
     */
    public boolean isShowBackText() {
        return isShowBackText;
    }


    /**
     * Decides both whether the flash area is visible and whether it receives clicks.
     */
    public boolean isOpenLight() {
        return isOpenLight;
    }
    /**
     * One colour serves the title, the back text and the flash label, and the status bar when the
     * status-bar option is on.
     */
    public int getBarTextColor() {
        return barTextColor;
    }



    /**
     * Used for the top-bar background, and for the status bar when the status-bar option is on.
     */
    public int getBarBgColor() {
        return barBgColor;
    }



    /**
     * A drawable resource id, applied as the back view's background.
     */
    public int getImgBack() {
        return imgBack;
    }


    public boolean isToOsBar() {
        return isToOsBar;
    }


    /*
    * 设置扫描页面返回标识tag，会通过ScanResult返回
    * */
    public OcrClient setZxingTag(String ZxingTag) {
        this.ZxingTag = ZxingTag;
        return this;
    }
    public String getZxingTag() {
        return ZxingTag;
    }

}
