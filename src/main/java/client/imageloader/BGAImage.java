/*
 * Static facade over a single BGAImageLoader picked lazily on first use: the Glide-backed loader
 * when the Glide class is on the classpath, otherwise the Picasso-backed one. display passes one
 * resource as both loading and failure image, and one size as both width and height.
 */
package client.imageloader;

import android.app.Activity;
import android.widget.ImageView;

/**
 * 图片加载门面：有 Glide 用 Glide，否则用 Picasso
 */
public class BGAImage {
    private static BGAImageLoader sImageLoader;

    private static BGAImageLoader getImageLoader() {
        if (sImageLoader == null) {
            // Checks again inside the class lock, so a thread that waited there does not build a
            // second loader.
            synchronized (BGAImage.class) {
                if (sImageLoader == null) {
                    if (isClassExists("com.bumptech.glide.Glide")) {
                        sImageLoader = new BGAGlideImageLoader();
                    } else {
                        sImageLoader = new BGAPicassoImageLoader();
                    }
                }
            }
        }
        return sImageLoader;
    }

    private static boolean isClassExists(String classFullName) {
        try {
            // Only ClassNotFoundException counts as absent; a successful lookup means Glide is
            // available.
            Class.forName(classFullName);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static void display(ImageView imageView, int loadingResId, String path, int size) {
        getImageLoader().display(imageView, path, loadingResId, loadingResId, size, size, null);
    }

    public static void pause(Activity activity) {
        getImageLoader().pause(activity);
    }

    public static void resume(Activity activity) {
        getImageLoader().resume(activity);
    }
}
