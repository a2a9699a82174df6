/*
 * Resolves an image path to a Drawable through three tiers: a memory cache of bitmaps keyed by the
 * path, a local file under QPIConstants.FILE_SAVE_DIR named by the path's last segment, and a
 * download on a new thread that writes that file and re-reads it. Every outcome is posted to an
 * ImageHandler on the main looper, which passes it to the ImageCallback on the main thread. This
 * includes a transparent drawable for an empty path, a disabled download or a failed one. Cache
 * and file hits are also returned directly; the download path returns null.
 */
package com.talvifen.building.inspection.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.collection.LruCache;

import client.R;

import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AsyncImageLoader {

    private static final String TAG = "AsyncImageLoader";
    private Context mContext;
    /**
     * Static, so instances share it, yet each constructor replaces it with an empty cache.
     */
    private static LruCache<String, Bitmap> mMemoryCache;
    private List<Thread> mThreadList;
    private ImageHandler mImageHandler;

    public AsyncImageLoader(Context context) {
        super();
        mContext = context;
        final int memClass = (int) Runtime.getRuntime().maxMemory();
        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = memClass / 8;
        // With a 256 MB heap limit the budget is 33,554,432 bytes (32 MB); least recently used
        // bitmaps are evicted beyond it.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in bytes rather than number
                // of items.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                    // getByteCount exists only from API 12; below it, row bytes times height gives
                    // the same byte count.
                    return bitmap.getRowBytes() * bitmap.getHeight();
                } else {
                    return bitmap.getByteCount();
                }
            }
        };
        mThreadList = new ArrayList<>();
        // The main looper makes handleMessage, and so the callback, run on the UI thread.
        mImageHandler = new ImageHandler(Looper.getMainLooper());
    }

    /**
     * 加载图片
     */
    public Drawable loadDrawable(String imagePath,
                                 final ImageCallback imageCallback) {
        // Defaults to allowing a server download.
        return loadDrawable(imagePath, imageCallback, true);
    }

    public Drawable loadDrawable(final String imagePath,
                                 final ImageCallback imageCallback, boolean isNeedLoadFromServer) {
        // Each call gets its own handler holding its own callback, so a message still pending
        // from an earlier call reaches the callback of that call.
        mImageHandler = new ImageHandler(Looper.getMainLooper());
        mImageHandler.setImageCallback(imageCallback);
        // An empty or null path skips every tier and yields a transparent drawable.
        if (PublicFunctions.isStringNullOrEmpty(imagePath)) {
            Drawable transparentDrawable = mContext.getResources().getDrawable(
                    R.color.transparent);
            // The handler reads only obj, so the what value 0 carries no meaning there. The
            // callback fires after this method has already returned the same drawable.
            Message startSuccessMsg = mImageHandler.obtainMessage(0,
                    transparentDrawable);
            mImageHandler.sendMessage(startSuccessMsg);
            return transparentDrawable;
        }
        // computeUrl returns the path unchanged; the result is both the cache key and the input to
        // the local-path mapping.
        final String imageUrlFinal = computeUrl(imagePath);
        Log.i(TAG, "URL:" + imageUrlFinal);
        // 1 从内存取
        Bitmap bitmapFromMemory = getBitmapFromMemoryCache(imageUrlFinal);
        if (bitmapFromMemory != null) {
            Log.d(TAG, "image exist in the lrucache");
            Drawable drawable = ImageUtil.convertBitmapToDrawable(mContext,
                    bitmapFromMemory);
            Message startSuccessMsg = mImageHandler.obtainMessage(0, drawable);
            mImageHandler.sendMessage(startSuccessMsg);
            return drawable;
        }
        // 2 从本地取
        Drawable drawableFromSDCard = getDrawableFromSDCard(imageUrlFinal);
        if (drawableFromSDCard != null) {
            Message startSuccessMsg = mImageHandler.obtainMessage(0,
                    drawableFromSDCard);
            mImageHandler.sendMessage(startSuccessMsg);
            return drawableFromSDCard;
        }
        if (!isNeedLoadFromServer) {
            Drawable transparentDrawable = mContext.getResources().getDrawable(
                    R.color.transparent);
            Message startSuccessMsg = mImageHandler.obtainMessage(0,
                    transparentDrawable);
            mImageHandler.sendMessage(startSuccessMsg);
            return transparentDrawable;
        }
        // 3 从服务器下载
        final ImageHandler imageHandler = mImageHandler;
        Thread downloadImageThread = new Thread() {
            public void run() {
                Drawable drawableDownLoadDrawable = downloadImageFromWeb(imageUrlFinal);
                if (drawableDownLoadDrawable == null) {
                    // A failed download still posts a transparent drawable, so the callback fires
                    // either way.
                    drawableDownLoadDrawable = mContext.getResources()
                            .getDrawable(R.color.transparent);
                }
                Message startSuccessMsg = imageHandler.obtainMessage(0,
                        drawableDownLoadDrawable);
                imageHandler.sendMessage(startSuccessMsg);
            }
        };
        downloadImageThread.start();
        mThreadList.add(downloadImageThread);
        // null tells the caller to wait for the callback.
        return null;
    }

    public Bitmap getBitmapFromMemoryCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * 获取图片本地存放路径
     */
    private String getImagePath(String imagePath) {
        // Keeps the text after the last '/', so a/b/photo.jpg maps to FILE_SAVE_DIR/photo.jpg;
        // paths sharing a last segment share one file. The directory is created on demand.
        String imageName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
        String downloadPath = QPIConstants.FILE_SAVE_DIR;
        File imageDir = new File(downloadPath);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        downloadPath = downloadPath + "/" + imageName;
        return downloadPath;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry under the key is kept, not overwritten.
        if (getBitmapFromMemoryCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    private Drawable getDrawableFromSDCard(String imagePath) {

        // 修改本地存取路径
        String imagePathFinal = imagePath;
        // Paths containing http are mapped to the download directory; anything else is read as a
        // local file path directly.
        if (imagePath.contains("http") || imagePath.contains("https")) {
            imagePathFinal = getImagePath(imagePath);
        }

        if (new File(imagePathFinal).exists()) {
            Log.d(TAG, "image exist in the memory");

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode reads the image dimensions without allocating pixels, so the
            // sample size can be chosen against the screen size. mContext must be an Activity for
            // these casts.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePathFinal, options);

            options.inSampleSize = ImageUtil.calculateInSampleSize(options,
                    PublicFunctions.getScreenSize((Activity) mContext).width,
                    PublicFunctions.getScreenSize((Activity) mContext).height);
            Log.d(TAG, "samplesize:" + options.inSampleSize);

            Log.d(TAG,
                    "totalMemory:" + String.valueOf(Runtime.getRuntime().totalMemory()));
            Log.d(TAG,
                    "freeMemory:" + String.valueOf(Runtime.getRuntime().freeMemory()));
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePathFinal, options);
            System.out.println("imagePath=" + imagePathFinal);
            if (bitmap != null) {
                // Cached under the key as passed rather than the local file path, so the next
                // loadDrawable for the same path hits memory.
                addBitmapToMemoryCache(imagePath, bitmap);
                return ImageUtil.convertBitmapToDrawable(mContext, bitmap);
            }

        }
        return null;
    }

    private Bitmap getBitmapOriginFromSDCard(String imagePath) {

        if (new File(imagePath).exists()) {
            Log.d(TAG, "image exist in the memory");
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap != null) {
                // The _origin suffix keeps full-resolution bitmaps apart from the sampled ones
                // cached under the bare path.
                addBitmapToMemoryCache(imagePath + "_origin", bitmap);
                return bitmap;
            }
        }
        return null;
    }

    /**
     * 下载图片到本地
     */
    private Drawable downloadImageFromWeb(String imageUrl) {

        // Only logged; the download still proceeds.
        if (!PublicFunctions.isSdcardAvailable()) {
            Log.e(TAG, "has no SD card");
        }
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        File partialFile = null;
        try {
            URL picUrl = new URL(imageUrl);
            // getContent's result is cast to InputStream and copied in 1024-byte chunks, each
            // flushed.
            bis = new BufferedInputStream((InputStream) picUrl.getContent());
            // 修改本地存取路径
            File imageFile = new File(getImagePath(imageUrl));
            if (!imageFile.getParentFile().exists()) {
                imageFile.getParentFile().mkdirs();
            }
            bos = new BufferedOutputStream(new FileOutputStream(imageFile));
            // Assigned only after the output stream opened, so the catch deletes just a file this
            // call began writing.
            partialFile = imageFile;
            byte[] buffer = new byte[1024];
            int temp;
            while ((temp = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, temp);
                bos.flush();
            }
        } catch (Exception e) {
            // Any failure is logged and a partly written file is removed. The method then still
            // reads whatever file exists at the local path.
            e.printStackTrace();
            if (partialFile != null) {
                partialFile.delete();
            }
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        System.out.println("imageUrl == " + imageUrl);
        // Re-reads through the file tier, which also decodes with sampling and fills the memory
        // cache.
        Drawable drawableFromSDCard = getDrawableFromSDCard(imageUrl);
        if (drawableFromSDCard != null) {
            return drawableFromSDCard;
        }
        return null;
    }

    /**
     * 停止下载图片
     */

    public void stopDownloadImageFromWeb() {
        try {
            // Threads are never removed from the list; each one not already flagged gets
            // interrupt().
            for (Thread thread : mThreadList) {
                if (thread != null && !thread.isInterrupted()) {
                    thread.interrupt();
                }
            }
        } catch (Exception e) {

        }
    }

    public String computeUrl(String imagePath) {
        return imagePath;
    }

    public interface ImageCallback {
        void imageLoaded(Drawable imageDrawable);
    }

    public class ImageHandler extends Handler {

        private ImageCallback mImageCallback;

        public ImageHandler(Looper mainLooper) {
            super(mainLooper);
        }

        public void setImageCallback(ImageCallback imageCallback) {
            mImageCallback = imageCallback;
        }

        @Override
        public void handleMessage(Message msg) {
            // Without a callback the message is dropped; with one, a message lacking obj passes
            // null.
            if (mImageCallback != null) {
                Drawable imageDrawable = null;
                if (msg != null && msg.obj != null) {
                    imageDrawable = (Drawable) msg.obj;
                }
                mImageCallback.imageLoaded(imageDrawable);
            }
        }

    }
}
