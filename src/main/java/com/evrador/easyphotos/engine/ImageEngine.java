/*
 * Declares the image-loading calls that the album and preview screens make. Three of them load a
 * Uri into an ImageView, and getCacheBitmap returns a sized Bitmap synchronously, which the
 * preview uses when saving.
 */
package com.evrador.easyphotos.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

/**
 * 相册使用的图片加载引擎，由调用方实现（如 GlideEngine）
 */
public interface ImageEngine {

    void loadPhoto(Context context, Uri uri, ImageView imageView);

    void loadGifAsBitmap(Context context, Uri gifUri, ImageView imageView);

    void loadGif(Context context, Uri gifUri, ImageView imageView);

    /**
     * 同步取得指定尺寸的位图，不可在主线程调用
     */
    Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception;
}
