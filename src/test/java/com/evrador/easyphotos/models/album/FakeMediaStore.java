/*
 * Test content provider for the "media" authority, serving rows and file contents from a static
 * array of files set by install. query returns one row per file, but only for URIs whose path
 * contains "images"; any other URI gets an empty cursor. openFile maps a row id back to the file
 * at that position, so ids and file order must stay in step.
 */
package com.evrador.easyphotos.models.album;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/** The device's media store for tests: the images table lists the files given to {@link #install}. */
public class FakeMediaStore extends ContentProvider {
    /**
     * Shared by every provider instance; install replaces it, and row ids follow its order.
     */
    private static File[] sImages = new File[0];

    /**
     * Must run before anything queries the store: the files are stored first, then the provider is
     * registered under the "media" authority.
     */
    public static void install(File... images) {
        sImages = images;
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Columns follow the caller's projection; RowBuilder.add(column, value) skips any column
        // that is not in it.
        MatrixCursor cursor = new MatrixCursor(projection);
        if (!uri.getPath().contains("images")) {
            return cursor;
        }
        for (int i = 0; i < sImages.length; i++) {
            File f = sImages[i];
            MatrixCursor.RowBuilder row = cursor.newRow();
            // Ids start at 1, so the second file gets _ID 2, which openFile turns back into index
            // 1.
            row.add(MediaStore.MediaColumns._ID, i + 1L);
            row.add(MediaStore.MediaColumns.DATA, f.getPath());
            row.add(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
            row.add(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            row.add(MediaStore.MediaColumns.SIZE, f.length());
            // DATE_ADDED is in seconds, so the millisecond value from lastModified is divided by
            // 1000.
            row.add(MediaStore.MediaColumns.DATE_ADDED, f.lastModified() / 1000);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        // The last path segment picks the file: id 1 opens sImages[0], and an id outside 1..length
        // throws ArrayIndexOutOfBoundsException.
        return ParcelFileDescriptor.open(sImages[(int) ContentUris.parseId(uri) - 1], ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
