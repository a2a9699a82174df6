/*
 * Carries the preview screen, the photo list it shows and the current index to the more-button
 * listener. It holds references only; the list is not copied, so later changes to it are visible
 * through getPaths.
 */
package com.evrador.easyphotos.client;

import android.app.Activity;

import com.evrador.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/**
 * 预览页“更多”的点击结果：预览页、全部图片与当前位置
 */
public class PhotoMoreResultBean {
    private final Activity activity;
    private final ArrayList<Photo> paths;
    /**
     * Index into paths of the item on screen when "more" was tapped.
     */
    private final int position;

    public PhotoMoreResultBean(Activity activity, ArrayList<Photo> paths, int position) {
        this.activity = activity;
        this.paths = paths;
        this.position = position;
    }

    public Activity getActivity() {
        return activity;
    }

    public ArrayList<Photo> getPaths() {
        return paths;
    }

    public int getPosition() {
        return position;
    }
}
