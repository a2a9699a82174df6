package com.talvifen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loading images scaled down to a size, saving bitmaps as JPEG or PNG files and decoding Base64 images.
 */
public class BitmapUtil {

    /** The last bitmap saved by saveBitmapToSdCard, released by setFree. */
    private static Bitmap sLastSaved;

    /** Loads the image no larger than needed to cover width by height. */
    public static Bitmap compressImageFromFile(String path, int width, int height) {
        return PublicFunctions.readBitmapAutoSize(path, width, height);
    }

    /** Saves the bitmap at the path, as PNG when the path ends in .png, else as JPEG; true when written. */
    public static boolean saveBitmapToSDCard(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Saves the bitmap (a drawn signature) as a PNG under a new name in the app's file folder and returns its path. */
    public static String saveBitmapToSdCard(Bitmap bitmap) {
        String path = QPIConstants.getFileDir() + File.separator + PublicFunctions.getUUID() + ".png";
        sLastSaved = bitmap;
        return saveBitmapToSDCard(bitmap, path) ? path : null;
    }

    /** Releases the last saved bitmap. */
    public static void setFree() {
        if (sLastSaved != null && !sLastSaved.isRecycled()) {
            sLastSaved.recycle();
        }
        sLastSaved = null;
    }

    public static Bitmap Base64ToBitmap(String base64) {
        if (base64 == null) {
            return null;
        }
        String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
