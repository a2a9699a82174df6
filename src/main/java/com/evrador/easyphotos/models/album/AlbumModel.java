/*
 * Keeps one process-wide snapshot of the device's images and videos from MediaStore. query starts
 * a background thread that reads both tables and merges the rows newest first. It then swaps the
 * result into the shared list under its lock, sets loaded and calls back on that same thread.
 * Readers get a copy through getPhotos, so they can iterate while a later query replaces the list.
 */
package com.evrador.easyphotos.models.album;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.evrador.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册数据：后台线程从媒体库读出全部图片与视频（按时间倒序），读完回调
 */
public class AlbumModel {
    private static AlbumModel instance;

    /**
     * Shared between the query thread and readers, and every access locks on the list itself.
     */
    private final List<Photo> photos = new ArrayList<>();
    /**
     * volatile so the UI thread sees true once the first query finishes. It stays true during
     * later queries.
     */
    private volatile boolean loaded = false;

    public interface CallBack {
        void onAlbumWorkedCallBack();
    }

    public static synchronized AlbumModel getInstance() {
        if (instance == null) {
            instance = new AlbumModel();
        }
        return instance;
    }

    private AlbumModel() {
    }

    /**
     * 在后台线程重新读取媒体库，完成后在该线程回调
     */
    public void query(final Context context, final CallBack callBack) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(() -> {
            List<Photo> result = new ArrayList<>();
            result.addAll(read(app, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false));
            result.addAll(read(app, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true));
            // Each table comes back sorted on its own, but the two joined lists are not, so this
            // sort interleaves images and videos by date added.
            java.util.Collections.sort(result, (a, b) -> Long.compare(b.time, a.time));
            synchronized (photos) {
                photos.clear();
                photos.addAll(result);
            }
            loaded = true;
            if (callBack != null) {
                callBack.onAlbumWorkedCallBack();
            }
        }, "AlbumModel").start();
    }

    /**
     * Columns are read by index, so the getLong/getString positions must match the projection
     * order. Index 6 (duration) exists only in the video projection.
     */
    private static List<Photo> read(Context context, Uri table, boolean video) {
        List<Photo> list = new ArrayList<>();
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED};
        try (Cursor cursor = context.getContentResolver().query(table, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            // A null cursor returns an empty list. An exception thrown during reading returns the
            // rows read so far, so the other table still loads.
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String path = cursor.getString(1);
                String mime = cursor.getString(3);
                // A null MIME type falls back according to the table, so isVideo stays correct for
                // video rows.
                Photo photo = new Photo(ContentUris.withAppendedId(table, id), cursor.getString(2), path,
                        mime != null ? mime : (video ? "video/mp4" : "image/jpeg"));
                photo.size = cursor.getLong(4);
                photo.time = cursor.getLong(5);
                if (video) {
                    photo.duration = cursor.getLong(6);
                }
                list.add(photo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * 最近一次读取的结果副本
     */
    public List<Photo> getPhotos() {
        synchronized (photos) {
            return new ArrayList<>(photos);
        }
    }
}
