/*
 * A QRCodeView subclass with no behaviour of its own, giving layouts a scanner view type with the
 * XML constructor.
 */
package com.galtevik.scan;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/**
 * 扫码页使用的扫码控件：相机预览、扫描框、逐帧识别与相册图片识别都由 QRCodeView 完成
 */
public class ScanView extends QRCodeView {

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
