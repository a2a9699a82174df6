/*
 * Sets up and launches the album or camera screen, keeping all options in Setting's static fields.
 * A create call clears Setting first, and the chained setters write into it. start keeps one
 * pending SelectCallback in a static field, and the album screen ends the exchange through
 * dispatchResult or dispatchCancel. Only one configuration and one pending callback exist at a
 * time, so a second create call overwrites the first.
 */
package com.evrador.easyphotos.Builder;

import android.app.Activity;
import android.content.Intent;

import com.evrador.easyphotos.callback.SelectCallback;
import com.evrador.easyphotos.engine.ImageEngine;
import com.evrador.easyphotos.models.album.entity.Photo;
import com.evrador.easyphotos.setting.Setting;
import com.evrador.easyphotos.ui.EasyPhotosActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 相册/拍照的参数构建器；start 打开界面，结果交给 SelectCallback
 */
public class AlbumBuilder {
    /**
     * Static so the album screen can reach it without a reference to this builder. It is cleared
     * on first dispatch, so each start gets at most one answer.
     */
    private static SelectCallback sCallback;

    /**
     * Weak so a builder kept after its screen closes does not hold the activity.
     */
    private final WeakReference<Activity> mActivity;

    private AlbumBuilder(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth, ImageEngine imageEngine) {
        // Clearing first drops options left over from an earlier session before this one's are
        // set.
        Setting.clear();
        Setting.imageEngine = imageEngine;
        Setting.isShowCamera = isShowCamera;
        Setting.useWidth = useWidth;
        Setting.onlyStartCamera = false;
        return new AlbumBuilder(activity);
    }

    public static AlbumBuilder createCamera(Activity activity, boolean useWidth) {
        Setting.clear();
        Setting.useWidth = useWidth;
        Setting.onlyStartCamera = true;
        return new AlbumBuilder(activity);
    }

    public AlbumBuilder setFileProviderAuthority(String fileProviderAuthority) {
        Setting.fileProviderAuthority = fileProviderAuthority;
        return this;
    }

    public AlbumBuilder setCount(int selectorMaxCount) {
        // Values below 1 are raised to 1. Example: 0 or -3 both give a maximum of one item.
        Setting.count = Math.max(1, selectorMaxCount);
        return this;
    }

    public AlbumBuilder setMaxFileSize(long maxFileSize) {
        Setting.maxFileSize = maxFileSize;
        return this;
    }

    /**
     * 单选时选中/拍下后先裁剪
     */
    public AlbumBuilder setCropPhoto(boolean isCrop) {
        Setting.isCrop = isCrop;
        return this;
    }

    public AlbumBuilder setVideo(boolean showVideo) {
        Setting.showVideo = showVideo;
        return this;
    }

    public AlbumBuilder setGif(boolean showGif) {
        Setting.showGif = showGif;
        return this;
    }

    public AlbumBuilder setFrontCamera(boolean isFrontCamera) {
        Setting.isFrontCamera = isFrontCamera;
        return this;
    }

    /**
     * If the activity has already been collected, this returns without storing the callback. In
     * that case the callback will never be called.
     */
    public void start(SelectCallback callback) {
        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        sCallback = callback;
        activity.startActivity(new Intent(activity, EasyPhotosActivity.class));
    }

    /**
     * 相册界面交回结果（只交一次）
     */
    public static void dispatchResult(ArrayList<Photo> photos, boolean isOriginal) {
        // The field is cleared before the call, so a nested start from inside onResult keeps its
        // new callback. A second dispatch finds null and does nothing.
        SelectCallback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onResult(photos, isOriginal);
        }
    }

    public static void dispatchCancel() {
        SelectCallback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onCancel();
        }
    }
}
