/*
 * File helpers built on java.io, Android Base64 and MediaMetadataRetriever. Every writer creates
 * missing parent directories first and replaces any existing file. The boolean methods catch
 * failures and return false. saveByteData throws IOException instead, and getBase64Byte passes
 * decode errors and null input on to the caller. Both media readers release their retriever in
 * finally, whether reading succeeded or not.
 */
package com.talvifen.sign;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具：删除、取文件名与大小、从 assets 拷贝、保存字节与 Base64 数据、取音视频时长与视频首帧
 */
public class FileUtils {

    /**
     * 删除文件，不存在时什么也不做
     *
     * @return 删除后文件是否已不存在
     */
    public static boolean deleteFile(String path) {
        // A null or empty path returns false, but a path that does not exist returns true, because
        // the file is already absent.
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /**
     * 路径最后一个分隔符之后的部分，例如 /a/b/c.jpg 得到 c.jpg
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // Only '/' counts as a separator, so a path with no slash comes back whole and a trailing
        // slash gives "".
        int index = path.lastIndexOf('/');
        return index < 0 ? path : path.substring(index + 1);
    }

    /**
     * 把 assets 中的文件拷贝到目标路径
     *
     * @return 是否拷贝成功
     */
    public static boolean saveAssetFile(Context context, String assetPath, String destPath) {
        File dest = new File(destPath);
        // The result of mkdirs is ignored; if the directory cannot be made, opening the stream
        // throws and the method returns false.
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Deletes the partly written copy so that a failed copy leaves no truncated file
            // behind.
            dest.delete();
            return false;
        }
    }

    /**
     * 把 Base64 数据（可带 "data:...;base64," 前缀）解码后写到目标路径
     *
     * @return 是否写入成功
     */
    public static boolean saveBase64Data(Context context, String base64, String destPath) {
        if (base64 == null) {
            return false;
        }
        // Drops everything up to and including the first comma, so "data:x;base64,QUJD" leaves
        // "QUJD"; input with no comma is decoded whole.
        String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            out.write(Base64.decode(data, Base64.DEFAULT));
            return true;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 文件字节数，不存在时为 0
     */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        // Directories and missing paths both return 0.
        return file.isFile() ? file.length() : 0;
    }

    /**
     * 把字节写到目标路径（覆盖）
     */
    public static void saveByteData(String destPath, byte[] data) throws IOException {
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            out.write(data);
        }
    }

    /**
     * 解码 Base64（可带 "data:...;base64," 前缀）
     */
    public static byte[] getBase64Byte(String base64) {
        // Unlike saveBase64Data, null input throws NullPointerException and invalid Base64 throws
        // IllegalArgumentException to the caller.
        String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
        return Base64.decode(data, Base64.DEFAULT);
    }

    /**
     * 音视频文件的时长（毫秒），读不出时为 0
     */
    public static int getFileDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata holds the length as a decimal string of milliseconds; a value that is
            // not a number throws NumberFormatException, which is caught below and gives 0.
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                // Errors from release are swallowed so they cannot replace the value already being
                // returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 取视频的首帧存为 jpg
     *
     * @return 是否写出了缩略图
     */
    public static boolean getVideoPhoto(Context context, String videoPath, String thumbnailPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Returns null when no frame can be decoded; in that case false is returned before any
            // file is created.
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return false;
            }
            File dest = new File(thumbnailPath);
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            try (OutputStream out = new FileOutputStream(dest)) {
                // JPEG at quality 80 of 100; the result of compress is not checked, so true means
                // only that the file was written without an exception.
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
