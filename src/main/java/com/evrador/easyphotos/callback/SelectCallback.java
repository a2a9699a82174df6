/*
 * Receives the outcome of a selection started by AlbumBuilder.start; dispatchResult and
 * dispatchCancel call at most one of these methods per start.
 */
package com.evrador.easyphotos.callback;

import com.evrador.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/**
 * 选图/拍照结果回调
 */
public abstract class SelectCallback {

    /**
     * @param photos     选中的图片
     * @param isOriginal 是否选了原图
     */
    public abstract void onResult(ArrayList<Photo> photos, boolean isOriginal);

    /**
     * Called through AlbumBuilder.dispatchCancel when the screen gives no result.
     */
    public abstract void onCancel();
}
