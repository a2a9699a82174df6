/*
 * Replaces the album's done action: with at least two photos selected it passes their file paths
 * to PuzzleActivity and closes, otherwise done does nothing.
 */
package com.evrador.easyphotos.ui;

import com.evrador.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/**
 * 拼图选图：在相册中选 2 张以上图片，完成后交给 PuzzleActivity 拼接
 */
public class PuzzleSelectorActivity extends EasyPhotosActivity {

    @Override
    protected void onDone() {
        if (mSelected.size() < 2) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Photo photo : mSelected) {
            paths.add(photo.path);
        }
        PuzzleActivity.start(this, paths);
        finish();
    }
}
