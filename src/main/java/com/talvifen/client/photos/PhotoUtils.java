/*
 * Fixes photos whose EXIF orientation tag says they must be turned, by rotating or mirroring the
 * pixels and writing the result back over the original path. doPhotoRota handles all seven
 * non-normal orientations in one pass. doPhotos handles only the three rotations, using
 * readPictureDegree and rotaingImageView. Both routes write through saveBitmap, which writes a PNG
 * to a temporary file and then renames it over the original.
 */
package com.talvifen.client.photos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.network.retrofit.utils.NetWorkLogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoUtils {

    /**
     * 处理图片旋转
     *
     * @param selectedImgPath 图片地址
     */
    public static void doPhotoRota(String selectedImgPath) {
        try {
            // 判斷當前圖片角度
            ExifInterface exifInterface = new ExifInterface(selectedImgPath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Stays null for normal or unknown orientations, which leaves the file untouched.
            Matrix matrix = null;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix = new Matrix();
                    matrix.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix = new Matrix();
                    matrix.setRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix = new Matrix();
                    // A rotation of -90 equals 270, which turns the image the same way.
                    matrix.setRotate(-90);
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix = new Matrix();
                    matrix.setScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix = new Matrix();
                    matrix.setScale(1, -1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix = new Matrix();
                    matrix.setRotate(90);
                    // postScale is applied after the rotation, so the image is turned 90 degrees
                    // and then mirrored left to right, which undoes a transposed image.
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix = new Matrix();
                    matrix.setRotate(-90);
                    matrix.postScale(-1, 1);
                    break;
            }
            if (null != matrix) {
                Bitmap bm = BitmapFactory.decodeFile(selectedImgPath);
                // The file could not be decoded, so nothing is rewritten.
                if (bm == null) {
                    return;
                }
                // The final true turns on filtering while the matrix is applied, and rotating 90
                // degrees swaps the sides, so a 4000x3000 image becomes 3000x4000.
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                saveBitmap(bm,selectedImgPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 1.判断照片是否旋转,是否需要修复
     *
     * @param path 照片路径
     */
    public static void doPhotos(String path) {
        NetWorkLogUtil.logE("待旋转转换的图片路径", path);
        try {
            // Returns 0 for normal, mirrored or unreadable files, so those pass through with no
            // rotation but are still written again as PNG.
            int degree = readPictureDegree(new File(path).getAbsolutePath());
            Bitmap bmp = BitmapFactory.decodeFile(path);
            // If decodeFile returned null, this throws, and the catch below swallows it, leaving
            // the original file unchanged.
            bmp = rotaingImageView(degree, bmp);
            saveBitmap(bmp, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存bitmap
     *
     * @param bitmap
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        // Writing to a sibling file first keeps the original intact until the new image is fully
        // written.
        File tmpFile = new File(path + ".tmp");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(tmpFile);
            // If compress reports failure, there is no rename, and the temporary file is deleted
            // in the finally block.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                fileOutputStream.flush();
                fileOutputStream.close();
                // The rename replaces the original only after the stream is closed, so the file at
                // path never holds half-written data.
                if (!tmpFile.renameTo(file)) {
                    throw new IOException("rename failed: " + tmpFile);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Once the rename has worked, no file remains at the temporary path, and otherwise
            // this removes any partial output.
            tmpFile.delete();
        }
    }

    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // The default of 1 is the normal orientation, so a file with no tag gives 0 degrees.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            // Only the three rotation tags are mapped, and mirrored orientations also give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 旋转图片
     *
     * @param angle  被旋转角度
     * @param bitmap 图片对象
     * @return 旋转后的图片
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        // Rotation is about the origin, but createBitmap moves the result back into view, so any
        // angle gives a bitmap with no offset.
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        // A new bitmap is returned and the source bitmap is left as it was.
        return resizedBitmap;
    }

}
