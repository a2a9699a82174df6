/*
 * Opens the common previewer under its own Activity class, with the More button hidden whatever
 * PreviewClient is set to.
 */
package com.evrador.easyphotos.ui;

import android.app.Activity;

import com.evrador.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/**
 * 全部附件的预览：与通用预览相同，只是没有“更多”
 */
public class PreviewAllActivity extends PreviewCommonActivity {

    public static void start(Activity activity, ArrayList<Photo> photos, int currentItem) {
        start(activity, PreviewAllActivity.class, photos, currentItem);
    }

    @Override
    protected boolean isShowMore() {
        return false;
    }
}
