/*
 * Global static options read by the album and preview screens. clear resets every option except
 * imageEngine, so an engine that was set once survives between album launches.
 */
package com.evrador.easyphotos.setting;

import com.evrador.easyphotos.engine.ImageEngine;

/**
 * 相册的当前设置，由 AlbumBuilder 写入、相册界面读取
 */
public class Setting {
    public static ImageEngine imageEngine = null;
    public static String fileProviderAuthority = null;
    /**
     * Maximum number of picks. A value of 1 switches the album to single-pick mode, where a tap
     * finishes at once.
     */
    public static int count = 1;
    /**
     * Items whose size in bytes is above this value are left out of the grid.
     */
    public static long maxFileSize = Long.MAX_VALUE;
    public static boolean isCrop = false;
    public static boolean showVideo = false;
    public static boolean showGif = false;
    public static boolean isFrontCamera = false;
    public static boolean isShowCamera = false;
    public static boolean onlyStartCamera = false;
    public static boolean useWidth = false;

    /**
     * 恢复默认（图片引擎保留）
     */
    public static void clear() {
        fileProviderAuthority = null;
        count = 1;
        maxFileSize = Long.MAX_VALUE;
        isCrop = false;
        showVideo = false;
        showGif = false;
        isFrontCamera = false;
        isShowCamera = false;
        onlyStartCamera = false;
        useWidth = false;
    }
}
