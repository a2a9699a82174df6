/*
 * Offers static entry points that forward to AlbumBuilder for picking and the camera, or to
 * AlbumModel for a preload. Each create call resets the shared settings, so starting a new builder
 * discards options set on the previous one.
 */
package com.evrador.easyphotos;

import android.app.Activity;
import android.content.Context;

import com.evrador.easyphotos.Builder.AlbumBuilder;
import com.evrador.easyphotos.engine.ImageEngine;
import com.evrador.easyphotos.models.album.AlbumModel;

/**
 * 相册入口：选图、拍照与预加载
 */
public class EasyPhotos {

    /**
     * 打开相册选图
     *
     * @param isShowCamera 相册首格是否为拍照
     * @param useWidth     是否需要图片宽高（这里不读宽高，仅记录）
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth, ImageEngine imageEngine) {
        return AlbumBuilder.createAlbum(activity, isShowCamera, useWidth, imageEngine);
    }

    /**
     * 直接拍照
     */
    public static AlbumBuilder createCamera(Activity activity, boolean useWidth) {
        return AlbumBuilder.createCamera(activity, useWidth);
    }

    /**
     * 后台预读媒体库
     */
    public static void preLoad(Context context) {
        // Passes a null callback, so this preload reports nothing back to the caller.
        AlbumModel.getInstance().query(context, null);
    }

    public static void preLoad(Context context, AlbumModel.CallBack callBack) {
        AlbumModel.getInstance().query(context, callBack);
    }
}
