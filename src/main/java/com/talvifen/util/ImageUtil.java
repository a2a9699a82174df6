/*
 * Loads image files into bitmaps, stamps a watermark onto a mutable copy, rescales or recompresses
 * JPEGs, and writes the results back to file paths. The drawing methods read the user name, logo
 * and operateName saved through MySPUtilsName, so what they draw depends on what was stored there
 * earlier. drawWatermark(String, String) decodes the file and hands the canvas to
 * drawWatermark(Canvas, Bitmap), which builds an offscreen LinearLayout, turns it into a bitmap
 * with convertViewToBitmap and scales it to the photo's width. The two Context-based text methods
 * size their font with setPaint. compressImage(String, String, int) checks its level and then
 * calls doCompress.
 */
package com.talvifen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvifen.application.QPIApplication;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * All members are static helpers, and no state is kept between calls.
 */
public class ImageUtil {
    private static final String TAG = "ImageUtil";

    /**
     * These two bounds are passed to BitmapUtil.compressImageFromFile by drawTextToBitmap(Context,
     * ...) and drawTextTo before any text is drawn.
     */
    public static final int IMAGE_WIDTH_MAX = 480;
    public static final int IMAGE_HEIGHT_MAX = 800;
    public static final int IMAGE_MAX = 1280;
    /**
     * These are the only levels compressImage(String, String, int) accepts, and doCompress uses
     * the chosen level as the target pixel length. For example, level 150 turns a 4000x3000 photo
     * into 150x112.
     */
    private static final int IMAGE_COMPRESS_SMALL = 100;
    private static final int IMAGE_COMPRESS_NORMAL = 150;
    private static final int IMAGE_COMPRESS_LARGE = 200;

    /**
     * 绘图方式来添加文字水印
     *
     * @param fromFile 需要添加水印的图片源
     * @param text     水印文字
     * @param toFile   添加水印后的新图片
     * @return 添加水印后的图片
     */
    public static Bitmap drawTextToBitmap(String fromFile,
                                          String text, String toFile) {
        // Text size and position scale with the shorter side of the image measured against 300 px.
        // For a 1200x900 image mWH is 3.0, so the font is 54 px. Five characters of text then
        // start (5*18+20)*3 = 330 px left of the right edge, with the baseline 60 px above the
        // bottom.
        NetWorkLogUtil.logE("drawTextToBitmap");
        // 获取底图  加载图片到内存
        Bitmap bitmap = BitmapFactory.decodeFile(fromFile);
        // 底图宽、高中的最小值
        int _min = bitmap.getHeight() < bitmap.getWidth() ? bitmap.getHeight() : bitmap.getWidth();

        float mWH = _min / (float) 300;
        // 获取的底图大小与原图大小相同 创建一个可以手动绘制的图片空间
        Bitmap target = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
        // Canvas needs a mutable bitmap, which is why the decoded image is copied with the mutable
        // flag before drawing.
        Canvas canvas = new Canvas(target); // 获得画布
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); //抗锯齿
        paint.setColor(Color.RED); // 画笔颜色
        int fontSize = (int) (18.0F * mWH); // 字体大小
        paint.setTextSize(fontSize);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);// 确定文字大小范围

        // This is a width estimate from the character count, not from the measured bounds, so long
        // or wide glyphs can still run past the right edge.
        float previewW = (text.length() * 18 + 20) * mWH;
        float previewH = 20 * mWH;
        canvas.drawText(text, target.getWidth() - previewW, target.getHeight() - previewH, paint);//绘制text

        File file = new File(toFile); //保存文件
        try {
            // The JPEG is written at quality 100. An IOException is only printed, and the drawn
            // bitmap is returned even when nothing was saved.
            BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
            target.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return target;
    }

    /**
     * 添加水印
     *
     */
    public static Bitmap drawWatermark(String pFromFile, String pToFile) {
        // 获取底图 加载文件 到内存
        Bitmap bitmap = BitmapFactory.decodeFile(pFromFile);
        // 底图宽、高中的最小值
        int _min = bitmap.getHeight() < bitmap.getWidth() ? bitmap.getHeight() : bitmap.getWidth();

        // 获取的底图大小与原图大小相同
        Bitmap target = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
        // The watermark must be drawn on the mutable copy, because Canvas rejects the immutable
        // bitmap that decoding may return.
        Canvas canvas = new Canvas(target);

        // The overload below draws the panel onto this canvas in place, so target already holds
        // the watermark when it is saved.
        drawWatermark(canvas , target);

        File file = new File(pToFile);
        try {
            // This uses the same save pattern as the other drawing methods: JPEG at quality 100,
            // and errors are only printed.
            BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
            target.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return target;
    }

    /**
     * 添加水印
     *
     * @param canvas 图片画布
     * @param bitmap 画布对应的图片
     */
    public static void drawWatermark(Canvas canvas , Bitmap bitmap) {
        // The panel is built as an offscreen view tree rather than drawn directly, so TextView
        // wrapping and padding lay out the text. It is then rasterized, scaled to the bitmap's
        // width and drawn at its bottom edge.
        Bitmap waterBitmap;
        float bitmapWidth;
        Context mContext = QPIApplication.getContext();

        // All three values come from shared preferences. Missing keys give empty strings, which
        // leave out the matching lines or segments below.
        String userName = MySPUtilsName.getSP("userName", "");
        String logo = MySPUtilsName.getSP("logo", "");
        String _userMenuCode = MySPUtilsName.getSP("operateName", "");

        String roomInfo = "";
        String roomAddress = "";
        try {
            // The logo preference is parsed as JSON. roomType and roomPart are joined with a
            // space, the space is added only when the type part is non-empty, and trim strips
            // whitespace left by the join.
            if (!PublicFunctions.isStringNullOrEmpty(logo)) {
                JSONObject jsonObj = new JSONObject(logo);

                roomInfo = PublicFunctions.getDefaultIfEmpty(jsonObj.optString("roomType"));
                if (roomInfo.length() > 0){
                    roomInfo += ' ';
                }
                roomInfo += PublicFunctions.getDefaultIfEmpty(jsonObj.optString("roomPart"));
                roomInfo = roomInfo.trim();

                roomAddress = PublicFunctions.getDefaultIfEmpty(jsonObj.optString("address"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        int padding = PublicFunctions.dp2px(mContext, 10f);

        int targetWidth = bitmap.getWidth();
        int targetHeight =   bitmap.getHeight();
        LinearLayout pContainer = new LinearLayout(mContext);
        LinearLayout pShuiYin = new LinearLayout(mContext);
        // The panel is laid out at the top activity's screen width and scaled to the photo's width
        // later, so text size stays in proportion to the panel rather than to the photo.
        LinearLayout.LayoutParams pLayoutParams = new LinearLayout.LayoutParams(
                PublicFunctions.getScreenSize(QPIApplication.getTopActivity()).width, LinearLayout.LayoutParams.WRAP_CONTENT);
        pContainer.addView(pShuiYin, pLayoutParams);
        pShuiYin.setOrientation(LinearLayout.VERTICAL);
        // The background is black at alpha 0x33, a light translucent band behind the red text.
        pShuiYin.setBackgroundColor(Color.argb(0x33, 0, 0, 0));
        pShuiYin.setPadding(padding * 2, padding, padding * 2, padding);
        // The bold title line is added only when the room type or part produced text.
        if (!PublicFunctions.isStringNullOrEmpty(roomInfo)) {
            TextView tv_title = new TextView(mContext);
            tv_title.setTextColor(Color.RED);
            tv_title.setTextSize(20.0f);
            tv_title.setText(roomInfo);
            tv_title.setTypeface(Typeface.DEFAULT_BOLD);
            tv_title.setPadding(0, 0, 0, padding);
            pShuiYin.addView(tv_title);
        }

        // The message is an optional address line followed by the name, the current time and an
        // optional operateName, for example "addr\nname time op".
        String sourMessage = "";
        if (roomAddress.length() > 0){
            sourMessage += roomAddress + "\n";
        }
        sourMessage += userName + ' ' + PublicFunctions.getCurrentTime();
        if (!PublicFunctions.isStringNullOrEmpty(_userMenuCode)){
            sourMessage += ' ' + _userMenuCode;
        }

        TextView tv_name = new TextView(mContext);
        tv_name.setTextColor(Color.RED);
        tv_name.setTextSize(14.0f);
        tv_name.setText(sourMessage);
        pShuiYin.addView(tv_name);

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Measuring, layout and rasterizing all happen here. The panel's pixel width is the screen
        // width plus any container sizing.
        waterBitmap = convertViewToBitmap(pContainer);
        bitmapWidth = waterBitmap.getWidth();
        // This is the ratio of photo width to panel width. A 1080 px panel on a 3000 px photo
        // gives about 2.78, so the panel and its text grow to span the photo.
        float mWH = (float) targetWidth / bitmapWidth;
        if (waterBitmap.getWidth() != targetWidth) {
            Matrix matrix = new Matrix();
            matrix.setScale(mWH, mWH);
            waterBitmap = Bitmap.createBitmap(waterBitmap, 0, 0, waterBitmap.getWidth(), waterBitmap.getHeight(),
                    matrix, true);
        }
        // Drawing at y = photo height minus panel height places the panel flush with the
        // bottom-left corner.
        canvas.drawBitmap(waterBitmap, 0, targetHeight - waterBitmap.getHeight(), mPaint);
        // The panel bitmap is released once drawn, because the canvas already holds its pixels.
        if (waterBitmap != null && !waterBitmap.isRecycled()) {
            waterBitmap.recycle();
        }
    }

    /**
     * 添加水印使用
     * @param pView 要转换的视图
     * @return 视图的绘制缓存
     */
    public static Bitmap convertViewToBitmap(View pView) {
        // UNSPECIFIED lets the view report its own size, and the child's fixed screen width sets
        // the width. Measure and layout must run before buildDrawingCache, or the view has no size
        // and there is no cache to return.
        pView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        pView.layout(0, 0, pView.getMeasuredWidth(), pView
                .getMeasuredHeight());
        pView.buildDrawingCache();
        return pView.getDrawingCache();
    }

    /**
     * 图片文件压缩
     *
     * @param fromFile          原图路径.
     * @param toFile            压缩后文件的路径.
     * @param pCompressionLevel 压缩级别, 小、中、大 : Small、 Mormal、 Large(100、150、200)
     * @description: 图片压缩
     */
    public static void compressImage(String fromFile, String toFile, int pCompressionLevel) {

        // Any other level only logs a warning and returns, so no output file is written.
        if (pCompressionLevel != IMAGE_COMPRESS_SMALL && pCompressionLevel != IMAGE_COMPRESS_NORMAL
                && pCompressionLevel != IMAGE_COMPRESS_LARGE) {
            Log.w(TAG, "compressLevel not match");
            return;
        }

        // The same level is used as both the width and the height target, so the longer side (the
        // height when the image is square) becomes that many pixels, at quality 100.
        doCompress(fromFile, toFile, pCompressionLevel, pCompressionLevel, 100);
    }

    /**
     * 图片质量压缩，自定义文件大小
     * @param fromFile          原图路径.
     * @param toFile            压缩后文件的路径.
     * @param mSize             压缩所需大小
     * @description: 图片质量压缩，自定义文件大小
     */
    public static void compressImageQuality(String fromFile, String toFile, int mSize) {
        // Quality starts at 100 and drops by 5 until the encoded size fits mSize KB. For mSize
        // 200, with 600 KB at 100, 400 KB at 95 and 190 KB at 90, the file written is the 190 KB
        // encoding. The lowest quality tried is 0, after which the loop gives up.
        NetWorkLogUtil.logE("compressImageQuality  fromFile=" + fromFile,"toFile=" + toFile);
        NetWorkLogUtil.logE("进行质量压缩 doCompress start","   mSize=" + mSize);
        try {
            int quality = 100;
            Bitmap bitmap = BitmapFactory.decodeFile(fromFile);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            NetWorkLogUtil.logE("压缩图片  原图质量",(baos.toByteArray().length / 1024) + "KB");
            // Integer division rounds down, so 200.9 KB counts as 200 and passes a 200 KB limit.
            while (baos.toByteArray().length / 1024 > mSize) {
                if(quality <= 1){
                    break;
                }
                baos.reset();
                quality -= 5;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                NetWorkLogUtil.logE("压缩图片质量", (baos.toByteArray().length / 1024) + "KB");
            }
            File outImageFile = new File(toFile);
            FileOutputStream output = new FileOutputStream(outImageFile);
            // Only the bytes of the last encoding in the buffer are written. The bitmap is not
            // compressed again.
            baos.writeTo(output);
            output.flush();
            output.close();
            if(!bitmap.isRecycled()){
                bitmap.recycle();
            }
            NetWorkLogUtil.logE("进行质量压缩 doCompress ebd",fromFile + "   mSize=" + mSize);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            NetWorkLogUtil.logE("compressImageQuality Error","error" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            NetWorkLogUtil.logE("compressImageQuality Error","error" + e.getMessage());
        }
    }

    /**
     * @param fromFile         原图路径.
     * @param toFile           压缩后文件的路径
     * @param with             宽大于高时的目标宽度
     * @param height           宽不大于高时的目标高度
     * @param quality          压缩图片质量，0-100.
     * @discription : 进行压缩
     */
    public static void doCompress(String fromFile, String toFile, int with, int height, int quality) {
        // The image is scaled uniformly so that its width reaches with when it is wider than tall,
        // and otherwise its height reaches height. It is then saved as a JPEG at the given
        // quality.
        NetWorkLogUtil.logE("doCompress  fromFile=" + fromFile,"toFile=" + toFile);
        NetWorkLogUtil.logE("进行等比压缩 doCompress start","mWH=" + with);
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(fromFile);
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            float widthMWH = (float) with / (float) bitmapWidth;
            float heightMWH = (float) height / (float) bitmapHeight;

            // For a 3000x4000 portrait photo with height 150 the ratio is 0.0375, giving 112x150.
            // A smaller source is enlarged: 100x80 with with 150 becomes 150x120.
            float mWH = bitmapWidth > bitmapHeight ? widthMWH : heightMWH;

            Matrix matrix = new Matrix();
            matrix.postScale(mWH, mWH);

            // With filtering off, scaling samples the nearest pixels instead of smoothing them.
            Bitmap target = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
            File outImageFile = new File(toFile);
            FileOutputStream output = new FileOutputStream(outImageFile);
            if (target.compress(Bitmap.CompressFormat.JPEG, quality, output)) {
                output.flush();
                output.close();
            }
            // Both the decoded source and the scaled copy are released here, because neither is
            // returned.
            if(!bitmap.isRecycled()){
                bitmap.recycle();
            }
            if(!target.isRecycled()) {
                target.recycle();
            }
            NetWorkLogUtil.logE("进行等比压缩 doCompress end","mWH=" + with);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            NetWorkLogUtil.logE("doCompress Error","error" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            NetWorkLogUtil.logE("doCompress Error","error" + e.getMessage());
        }
    }

    /**
     * 删除图片操作
     *
     * @param imagePath 图片路径
     * @return true 表示删除成功 false 表示删除失败
     */
    public static boolean deleteImage(String imagePath) {
        // The result is true whenever the path is an existing file, without looking at what
        // delete() returns. It is false for a directory or a missing path.
        File file = new File(imagePath);
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                Log.w(TAG, "imagePath is a directory.");
                return false;
            }
            return true;
        } else {
            Log.w(TAG, "file does not exist.");
            return false;
        }
    }

    /**
     * 绘图方式来添加文字水印
     *
     * @param context  上下文
     * @param fromFile 需要添加水印的图片源
     * @param text     水印文字
     * @param toFile   添加水印后的新图片
     * @return 添加水印后的图片
     */
    public static Bitmap drawTextToBitmap(Context context,
                                          String fromFile,
                                          String text, String toFile) {
        // The image is first loaded through BitmapUtil within the 480x800 bounds. The date goes at
        // the bottom right and the user name at the bottom left. One line higher, the raw logo
        // preference is drawn at the left, and the optional text goes at the right.
        NetWorkLogUtil.logE("准备添加水印  drawTextToBitmap start",fromFile);

        // 获取底图  加载图片到内存
        Bitmap bitmap = BitmapUtil.compressImageFromFile(fromFile, IMAGE_WIDTH_MAX, IMAGE_HEIGHT_MAX);
        // 获取的底图大小与原图大小相同 创建一个可以手动绘制的图片空间
        Bitmap target = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, true);

        int previewW = target.getWidth();
        int previewH = target.getHeight();

        Canvas canvas = new Canvas(target); // 获得画布
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setTextSize(20.0F); // 字体大小
        Typeface typeface = Typeface.DEFAULT;
        paint.setTypeface(typeface);
        paint.setColor(Color.RED); // 画笔颜色
        paint.setDither(true);
        paint.setFilterBitmap(true);

        // 添加用户信息

        String dateStr = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        String userName = MySPUtilsName.getSP("userName", "");
        String soruce = dateStr + userName;

        // The font shrinks to fit date plus user name only when the image is wider than 60 px, the
        // margin setPaint reserves. Narrower images keep the 20 px font.
        if (previewW > 60) {
            setPaint(paint, soruce, previewW);
        }
        float dateWidth = paint.measureText(dateStr);

        Paint.FontMetrics metrics = paint.getFontMetrics();
        // fontHeight is the full ascent-to-descent height, and it is used to stack the two text
        // lines.
        float fontHeight = metrics.descent - metrics.ascent;

        // The date ends 20 px before the right edge. On a 480 px image with a 190 px date width it
        // starts at x = 270.
        float x = previewW - dateWidth - 20;
        float y = previewH - fontHeight/2;

        try {
            // 添加时间
            canvas.drawText(dateStr, x, y, paint);
            // 添加用户名
            String logo = MySPUtilsName.getSP("logo", "");
            canvas.drawText(userName, 20, y, paint);
            // The second line's baseline sits two font heights above the bottom, one line above
            // the first.
            y = previewH - fontHeight * 2;
            canvas.drawText(logo, 20, y, paint);

            // The text is skipped when it is empty or equals the string resource unupload.
            if (!PublicFunctions.isStringNullOrEmpty(text) && !context.getString(R.string.unupload).equals(text)) {
                x = previewW - paint.measureText(text) - 20;
                canvas.drawText(text, x, y - 3, paint);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = new File(toFile); // 保存文件
        try {
            BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
            target.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            NetWorkLogUtil.logE("drawTextToBitmap Error","error" + e.getMessage());
        }
         NetWorkLogUtil.logE("添加水印结束  drawTextToBitmap end",toFile);
        return target;
    }

    /**
     * 绘图方式来添加文字水印
     *
     * @param context  上下文
     * @param fromFile 需要添加水印的图片源
     * @param text     水印文字
     * @param toFile   添加水印后的新图片
     */
    public static void drawTextTo(Context context,
                                          String fromFile,
                                          String text, String toFile) {
        // This is a variant of drawTextToBitmap that draws a colored band behind a single line of
        // logo, name and date. It writes the file and recycles its bitmap instead of returning it.
        NetWorkLogUtil.logE("准备添加水印  drawTextTo start",fromFile);

        // 获取底图  加载图片到内存
        try {
            Bitmap bitmap = BitmapUtil.compressImageFromFile(fromFile, IMAGE_WIDTH_MAX, IMAGE_HEIGHT_MAX);
            // 获取的底图大小与原图大小相同 创建一个可以手动绘制的图片空间
            Bitmap target = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, true);

            int previewW = target.getWidth();
            int previewH = target.getHeight();
            // Images narrower than 60 px are only logged, and no output file is created.
            if(previewW < 60) {
                NetWorkLogUtil.logE("图片太窄无法添加水印");
                return;
            }

            Canvas canvas = new Canvas(target); // 获得画布

            Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            rectPaint.setColor(ContextCompat.getColor(context,R.color.color_6));

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            paint.setTextSize(20.0F); // 字体大小
            Typeface typeface = Typeface.DEFAULT;
            paint.setTypeface(typeface);
            paint.setColor(Color.RED); // 画笔颜色
            paint.setDither(true);
            paint.setFilterBitmap(true);

            // 添加用户信息

            String dateStr = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            String userName = MySPUtilsName.getSP("userName", "");
            String logo = MySPUtilsName.getSP("logo", "");
            String soruce = dateStr + userName;

            setPaint(paint, soruce, previewW);
            paint.measureText(dateStr);

            Paint.FontMetrics metrics = paint.getFontMetrics();
            float fontHeight = metrics.descent - metrics.ascent;

            // y marks the top of the band, two font heights above the bottom. The optional text
            // sits 3 px above it.
            float y = previewH - fontHeight * 2;

            // 添加一个矩形
            canvas.drawRect(0,y,previewW,previewH,rectPaint);

            // 添加时间\用户名
            String name = logo + userName + "   " + dateStr;
            // The single info line's baseline is half a font height above the bottom, inside the
            // band.
            canvas.drawText(name, 20, previewH - fontHeight/2, paint);

            if (!PublicFunctions.isStringNullOrEmpty(text) && !context.getString(R.string.unupload).equals(text)) {
                float x = previewW - paint.measureText(text) - 20;
                canvas.drawText(text, x, y - 3, paint);
            }
            File file = new File(toFile); // 保存文件
            try {
                BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
                target.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
                NetWorkLogUtil.logE("drawTextToBitmap Error","error" + e.getMessage());
            }
            // The drawn bitmap is released after saving, because this method returns nothing.
            if(!target.isRecycled()){
                target.recycle();
            }
        } catch (Exception e){
            e.printStackTrace();
            NetWorkLogUtil.logE("drawTextToBitmap Error","error" + e.getMessage());
        }

        NetWorkLogUtil.logE("添加水印结束  drawTextTo end",toFile);
    }

    /**
     * 逐步缩小字号，直到文字加边距不超过给定宽度
     */
    public static void setPaint(Paint paint, String content, int mMaxFrameWidth) {
        // The font drops 1 px at a time until the text plus 60 reserved pixels fits. For a 480 px
        // width, the text must shrink until it measures 420 px or less. Callers only use it when
        // the width is at least 60, because below that even zero-width text cannot fit.
        int padding = 40;
        float marginRight = 20;
        while ((paint.measureText(content) + padding + marginRight) > mMaxFrameWidth) {
            float textSize = paint.getTextSize();
            paint.setTextSize(textSize - 1);
        }
    }

    /**
     * 保存带水印的图片
     *
     * @param context 上下文
     * @param toFile  保存路径
     * @param target  要保存的图片
     */
    public static void saveBitmap(Context context, String toFile, Bitmap target) {
        // The bitmap is saved as a JPEG at quality 100. Failures are only printed, and the caller
        // gets no signal.
        File file = new File(toFile); // 保存文件
        try {
            BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
            target.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 转换图片成Bitmap
     *
     * @param string Base64图片数据
     * @return bitmap
     */
    public static Bitmap stringToBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        // The input is expected as "prefix,payload", and only the part after the first comma is
        // decoded. With no comma, or bytes that are not an image, the result is null.
        try {
            String photoStr = string.split(",")[1];
            byte[] bitmapArray;
            bitmapArray = Base64.decode(photoStr, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void saveBaseBitmap(Context context, String toFile, String photoStr) {
        // Input containing "base64" is decoded before saving. Any other string is written as its
        // raw UTF-8 bytes.
        if (photoStr.contains("base64")) {
            saveBase64Bitmap(context, toFile, photoStr);
        } else {
            try {
                byte[] photoByte = photoStr.getBytes("UTF-8");
                com.talvifen.sign.FileUtils.saveByteData(toFile, photoByte);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveBase64Bitmap(Context context, String toFile, String photoStr) {
        try {
            // Decoding and writing are both delegated to FileUtils, and any exception is only
            // printed.
            byte[] decodedBytes = com.talvifen.sign.FileUtils.getBase64Byte(photoStr);
            com.talvifen.sign.FileUtils.saveByteData(toFile, decodedBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static QPISize getBitmapSize(String fromFile) {
        QPISize size = new QPISize(0, 0);
        try {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the header for the dimensions and allocates no pixels.
            // If an exception is thrown, the method returns 0x0.
            newOpts.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(new FileInputStream(fromFile), null, newOpts);
            int bitmapWidth = newOpts.outWidth;
            int bitmapHeight = newOpts.outHeight;
            size.width = bitmapWidth;
            size.height = bitmapHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 获取缩略图数据
     */
    public static Bitmap getThumbData(String pthumbDataPath, int thumbWidth, int thumbHeight, long maxImageSize) {
        // This overload leaves the pixel bounds unchecked, so only the byte size has to fit.
        return getThumbData(pthumbDataPath, thumbWidth, thumbHeight, maxImageSize, false);
    }

    /**
     * 获取缩略图数据
     *
     * @param pisWrite 为 true 时图片宽高也不能超过 thumbWidth、thumbHeight
     */
    public static Bitmap getThumbData(String pthumbDataPath, int thumbWidth, int thumbHeight, long maxImageSize, boolean pisWrite) {
        long thumbDataSize;
        Bitmap bitmap;
        int tempThumbHeight;
        byte[] thumbData = null;
        // The target shape comes from the requested thumbnail and not from the source, so the
        // result takes this ratio. For 200x100, each pass uses height = width * 0.5.
        float aspectRatio = (float) thumbHeight / thumbWidth;

        bitmap = BitmapFactory.decodeFile(pthumbDataPath);
        thumbDataSize = com.talvifen.sign.FileUtils.getFileSize(pthumbDataPath);
        // The first check uses the file size on disk. Later checks use the length of the
        // re-encoded bytes of the last scaled bitmap.
        while (thumbDataSize > maxImageSize || (pisWrite && (bitmap.getWidth() > thumbWidth || bitmap.getHeight() > thumbHeight))) {
            // Width shrinks by 30 px per pass, so 120 becomes 90, then 60, then 30. A width of
            // 150 or more is first tried as given.
            if (thumbWidth < 150 || thumbData != null) {
                thumbWidth -= 30;
            }
            tempThumbHeight = (int) (thumbWidth * aspectRatio);
            try {
                // Once width falls to 0 or below, createScaledBitmap throws. The catch then
                // reloads the full-size original and stops the loop.
                Bitmap nbitmap = Bitmap.createScaledBitmap(bitmap, thumbWidth, tempThumbHeight, true);
                thumbData = com.talvifen.building.inspection.util.ImageUtil.convertBitmapToByte(nbitmap);
                thumbDataSize = thumbData.length;
                // The previous bitmap is recycled before being replaced, so only the newest scaled
                // copy stays in memory.
                bitmap.recycle();
                System.gc();
                bitmap = nbitmap;
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = BitmapFactory.decodeFile(pthumbDataPath);
                break;
            }

        }

        return bitmap;
    }

    /**
     * 裁剪
     *
     * @param bm   原图
     * @param newW 裁剪宽度
     * @param newH 裁剪高度
     * @return 居中裁剪后的图片
     */
    public static Bitmap cropPhoto(Bitmap bm, int newW, int newH) {
        // Subtraction binds tighter than the shift, so each offset is half the leftover size.
        // Cropping 400x300 to 200x200 starts at (100, 50).
        Bitmap writeBitmap = Bitmap.createBitmap(bm, bm.getWidth() - newW >> 1, bm.getHeight() - newH >> 1, newW, newH);
        // When the crop covers the whole bitmap, createBitmap can return the source object itself,
        // and this check keeps it from being recycled.
        if (writeBitmap == null || writeBitmap == bm) {
            return bm;
        }
        bm.recycle();
        return writeBitmap;
    }

    public static boolean decoderBase64File(String base64Code, String savePath) {
        try {
            // Decoding uses DEFAULT flags. Malformed input makes Base64.decode throw
            // IllegalArgumentException, which is not among the caught types.
            byte[] decoder = Base64.decode(base64Code, Base64.DEFAULT);
            FileOutputStream out = new FileOutputStream(savePath);
            out.write(decoder);
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The bitmap is encoded at 100, then at 90, and the quality is halved with integer math on
     * each pass: 90, 45, 23, 12, 6, 3, 2. The loop ends when the size fits or the quality reaches
     * 1. The pixel size is unchanged, and only JPEG artifacts are added.
     */
    public static Bitmap compressImage(Bitmap image, int targetSize) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        int quality = 90;
        while (outputStream.toByteArray().length / 1024 > targetSize) {
            if(quality <= 1){
                break;
            }
            outputStream.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            quality -= quality / 2;
        }
        InputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
        Bitmap newBitmap = BitmapFactory.decodeStream(inputStream, null, null);
        return newBitmap;
    }

    /**
     * zoomImage
     *
     * @param bgimage 原图
     * @param mWH     缩放后长边的最大值
     * @return Bitmap
     */
    public static Bitmap zoomImage(Bitmap bgimage, float mWH) {        // 获取这个图片的宽和高
        // The same object is returned when neither side exceeds mWH. Otherwise the longer side is
        // scaled to mWH, so 2000x1000 with 1280 becomes 1280x640. The source is not recycled.
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        if (!(width > mWH) && !(height > mWH)) {
            return bgimage;
        }
        float newWH;
        if (height < width) {
            newWH = mWH / width;
        } else {
            newWH = mWH / height;
        }
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 缩放图片动作
        matrix.postScale(newWH, newWH);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }
}
