/*
 * Static bitmap helpers: conversions between bitmaps, drawables, bytes, streams and Base64;
 * sample-size and scale calculations; text-size fitting; and rotating, saving and watermarking
 * images. drawTextToBitmap loads a photo within IMAGE_WIDTH_MAX by IMAGE_HEIGHT_MAX and fits the
 * text size with setPaint. It then draws the date plus a user name and logo from shared
 * preferences, and writes a JPEG. getVideoPhoto grabs one video frame and hands the video's
 * rotation to saveBitmap, which turns the image with adjustPhotoRotation. File and media errors
 * are printed and swallowed, not thrown.
 */
package com.talvifen.building.inspection.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.util.Base64;

import com.talvifen.util.BitmapUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.StringUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.utility.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * A Utility Class that helps image process.
 */
public class ImageUtil {


    /**
     * Wraps the bitmap with the context's resources so the drawable is sized for the screen
     * density.
     */
    public static android.graphics.drawable.Drawable convertBitmapToDrawable(Context context, Bitmap bitmap) {
        BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
        return bd;
    }

    /**
     * 将byte[]转换为Bitmap
     */
    public static Bitmap convertBytesToBimap(byte[] bb) {
        // A null array throws NullPointerException on this check; an empty one returns null, and
        // decodeByteArray also returns null for bytes it cannot decode.
        if (bb.length != 0) {
            return BitmapFactory.decodeByteArray(bb, 0, bb.length);
        }
        return null;
    }

    /**
     * 将Bitmap转换为InputStream
     */
    public static InputStream convertBitmapToInputStream(Bitmap bm) {
        return new ByteArrayInputStream(convertBitmapToByte(bm));
    }

    /**
     * 将Bitmap转换为byte
     */
    public static byte[] convertBitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100, so any transparency is lost; convertBitmapToInputStream and
        // convertBitmapToByteBase64 both go through this method.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byte_arr = baos.toByteArray();
        return byte_arr;
    }


    /**
     * 将Bitmap转换为Base64字符串
     */
    public static String convertBitmapToByteBase64(Bitmap bitmap) {
        // NO_WRAP keeps the Base64 text on a single line.
        return Base64.encodeToString(convertBitmapToByte(bitmap), Base64.NO_WRAP);
    }

    public static Bitmap convertDrawableToBitmap(Drawable drawable) {
        // Any Drawable other than a BitmapDrawable throws ClassCastException on this cast.
        BitmapDrawable bd = (BitmapDrawable) drawable;
        return bd.getBitmap();
    }


    /**
     * 等比例缩放宽或高来达到按比例缩小图片大小的目的
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int width = options.outWidth;
        final int height = options.outHeight;
        // 不会缩放
        if (reqWidth <= 0 && reqHeight <= 0) {
            return 1;
        }
        // With only one bound given, that side alone sets the factor, e.g. height 2000 with
        // reqHeight 500 gives 2000 / 500 = 4.
        if (reqWidth <= 0) {
            return (int) Math.ceil(height / reqHeight);
        }
        if (reqHeight <= 0) {
            return (int) Math.ceil(width / reqWidth);
        }
        // With both bounds, the larger ratio wins, e.g. a 1000x800 source with 400x400 requested
        // gives 1000 / 400 = 2 and 800 / 400 = 2 in int division, so 2; a source within both
        // bounds keeps 1.
        int inSampleSize = 1;
        if (width > reqWidth || height > reqHeight) {
            // 计算出实际宽度和目标宽度的比率
            final float widthRatio = width / reqWidth;
            final float heightRatio = height / reqHeight;
            if (widthRatio > 1 || heightRatio > 1) {
                inSampleSize = (widthRatio > heightRatio) ? (int) Math
                        .ceil(widthRatio) : (int) Math.ceil(heightRatio);
            }
        }
        return inSampleSize;
    }

    /**
     * 等比例缩小或放大图片
     */
    public static float calculateScaleSize(final Bitmap bitmap, float reqWidth, float reqHeight) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The smaller ratio is used so the scaled bitmap fits both bounds with its aspect ratio
        // kept: 1000x500 into 400x400 gives ratios 0.4 and 0.8, so 0.4, i.e. 400x200. Non-positive
        // sizes give 1.
        if (reqWidth <= 0 || reqHeight <= 0 || w <= 0 || h <= 0) {
            return 1f;
        }
        float widthRatio = reqWidth / bitmap.getWidth();
        float heightRatio = reqHeight / bitmap.getHeight();
        float scale;
        if (widthRatio <= heightRatio) {
            scale = widthRatio;
        } else {
            scale = heightRatio;
        }
        return scale;
    }

    /**
     * 释放bitmap
     */
    public static void releaseBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // A recycled bitmap must not be drawn or read again; System.gc only requests a
            // collection.
            bitmap.recycle();
        }
        System.gc();
    }


    /**
     * Bounds for the photo loaded by drawTextToBitmap.
     */
    public static final int IMAGE_HEIGHT_MAX = 800;
    public static final int IMAGE_WIDTH_MAX = 480;


    /**
     * 在图片上添加日期、用户名和logo文字
     * @param imagePath    源图片地址
     * @param text       未使用
     * @param saveFilePath 保存图片文件地址
     */

    public static Bitmap drawTextToBitmap(Context gContext,
                                          String imagePath, String text, String saveFilePath) {
        NetWorkLogUtil.logE("drawTextToBitmap");
        Bitmap bitmap = BitmapUtil.compressImageFromFile(imagePath,IMAGE_WIDTH_MAX,IMAGE_HEIGHT_MAX);
        // The copy is mutable so a Canvas can draw on it; a null config falls back to ARGB_8888
        // for that copy.
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        //ARGB_8888 相关配置
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        bitmap = bitmap.copy(bitmapConfig, true);
        // 新建画板
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.DEV_KERN_TEXT_FLAG);

        paint.setTextSize(30);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(Color.RED);
        paint.setDither(true); // 获取跟清晰的图像采样
        paint.setFilterBitmap(true);// 过滤一些
        // The pattern yields 19 characters, and substring(5, 16) keeps MM-dd HH:mm, dropping the
        // year and the seconds.
        String date = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss").substring(5, 16);
        String userName = MySPUtilsName.getSP("userName","");
        // The size starts at 30 and is shrunk only for images wider than 60 px, the room taken by
        // three 20 px margins; it is fitted to date and user name together because they share the
        // bottom line.
        if (imageWidth > 60) {
            setPaint(paint, date+userName,imageWidth);
        }
        float date_textWidth = paint.measureText(date);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        int margin = 20;
        // The date is right-aligned 20 px from the right edge and the user name left-aligned 20 px
        // from the left, both on a baseline half a text height above the bottom; the logo sits two
        // text heights above the bottom.
        canvas.drawText(date, imageWidth - date_textWidth - margin, imageHeight - textHeight / 2, paint);

        String logo = MySPUtilsName.getSP("logo","");
        canvas.drawText(userName, margin, imageHeight - textHeight / 2, paint);
        canvas.drawText(logo, margin, imageHeight - 2 * textHeight, paint);
        //  保存图片到本地
        File saveFile = new File(saveFilePath);
        BufferedOutputStream bos;
        // The marked image is written as JPEG quality 100 to saveFilePath; a write failure is only
        // printed and the bitmap is still returned.
        try {
            bos = new BufferedOutputStream(new FileOutputStream(saveFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return bitmap;
    }

    /**
     * 缩小字号，直到文字加边距能放入图片宽度
     * @param text 要绘制的文字
     * @param imageWidth
     */
    public static void setPaint(Paint paint, String text, int imageWidth) {
        int margin = 20;
        // Shrinks 1 px per step until the text plus three 20 px margins fits, e.g. a 400 px wide
        // image leaves 340 px for the text.
        while (!(paint.measureText(text) + 2 * margin + margin <= imageWidth)) {
            paint.setTextSize(paint.getTextSize() - 1);
        }
    }

    /**
     * 设置text size
     * @param paint
     * @param text
     * @param canvasWidth
     * @param canvasHeight
     */
    public static void setPaint(Paint paint, String text, int canvasWidth, int canvasHeight) {
        // The size drops 1 px at a time until the text is neither wider than canvasWidth nor
        // taller than canvasHeight.
        while (paint.measureText(text) - canvasWidth > 0 || PublicFunctions.getTextHeight(paint) - canvasHeight > 0) {
            paint.setTextSize(paint.getTextSize() - 1);
        }
    }

    /**
     * 压缩Bitmap到目标大小
     */
    public static byte[] bitmap2Bytes(Bitmap mBitmap, int mKb) {
        // mKb is compared directly with the byte count. Once the PNG is too large, JPEG qualities
        // 100, 90 and on down to 20 are tried; the break after the pass at 20 ends the loop even
        // if the result is still larger, so at most nine JPEG passes run.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 将bitmap压缩成PNG编码，质量为100%储存
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // 遍历 压缩
        for (int i = 100; baos.toByteArray().length > mKb; ) {
            baos.reset();
            mBitmap.compress(Bitmap.CompressFormat.JPEG, i, baos);
            i -= 10;
            if (i == 10) {
                break;
            }
        }
        return baos.toByteArray();
    }

    /**
     * save bitmap to the path
     *
     * @param outFile
     * @param mBitmap
     */
    public static Bitmap saveBitmap(Context context, String outFile, Bitmap mBitmap) {
        return saveBitmap(context, outFile, mBitmap, 0);
    }

    public static Bitmap saveBitmap(Context context, String outFile, Bitmap mBitmap, int degree) {
        File mFile = new File(outFile);
        BufferedOutputStream bos;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(mFile));
            // With degree 0 the bitmap is saved unrotated. The rotated bitmap is what gets
            // returned, even when saving throws.
            if (degree != 0) {
                mBitmap = adjustPhotoRotation(mBitmap, degree);
            }
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBitmap;
    }

    /**
     * 对图片进行旋转
     *
     * @param bm
     * @param orientationDegree
     * @return
     */
    public static Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
        Matrix m = new Matrix();
        // Rotates about the centre, then translates so the result lands at the origin of a canvas
        // with width and height swapped for 90 and 270 degrees. For example, a 400x300 input gives
        // a 300x400 output.
        m.setRotate(orientationDegree, (float) bm.getWidth() / 2,
                (float) bm.getHeight() / 2);
        float targetX, targetY;
        // Any degree other than 90 or 180 is handled as 270. The target is where the old top-left
        // corner must land: for 90 that is (height, 0), the top-right of the new canvas.
        if (orientationDegree == 90) {
            targetX = bm.getHeight();
            targetY = 0;
        } else if (orientationDegree == 180) {
            targetX = bm.getWidth();
            targetY = bm.getHeight();
        } else {
            targetX = 0;
            targetY = bm.getWidth();
        }
        final float[] values = new float[9];
        m.getValues(values);
        // These translation values give where rotating about the centre puts the old origin, and
        // postTranslate moves that point onto the target.
        final float x1 = values[Matrix.MTRANS_X];
        final float y1 = values[Matrix.MTRANS_Y];
        m.postTranslate(targetX - x1, targetY - y1);
        Bitmap bm1 = Bitmap.createBitmap(orientationDegree == 180 ? bm.getWidth() : bm.getHeight(),
                orientationDegree == 180 ? bm.getHeight() : bm.getWidth(),
                Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(bm1);
        canvas.drawBitmap(bm, m, paint);
        return bm1;
    }

    /**
     * 获取视频的某一时刻的图片
     */
    public static void getVideoPhoto(Context context, String inputPath, String outputPath) {
        try {
            // Deleting first means a failed extraction leaves no earlier image at outputPath.
            PublicFunctions.deleteFile(outputPath);//生成之前先删掉之前的
            Bitmap bitmap = null;
            FFmpegMediaMetadataRetriever mmr = new FFmpegMediaMetadataRetriever();
            try {
                // 根据文件路径获取缩略图
                Map<String, String> optionsMap = new HashMap<String, String>();
                mmr.setDataSource(inputPath, optionsMap);
                // Asks for the sync frame closest to 100000 microseconds (0.1 s); on failure
                // bitmap stays null and the retriever is still released below.
                bitmap = mmr.getFrameAtTime(100000, FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This retriever supplies the rotation metadata passed to saveBitmap as degrees, and
            // the frame at time 0 when FFmpeg gave none.
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(inputPath);
            String rotation = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            Log.i("", "getVideoPhoto : rotation = " + rotation);
            if (bitmap == null) {
                try {
                    bitmap = media.getFrameAtTime(0);
                    // 此帧不再按旋转角度处理
                    rotation = "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                saveBitmap(context,outputPath, bitmap, StringUtils.parseInt(rotation));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
