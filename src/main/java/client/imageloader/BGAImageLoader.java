package client.imageloader;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * 类的介绍：图片加载器基类
 */
public abstract class BGAImageLoader {

    protected String getPath(String imgUrl) {
        if (imgUrl == null) {
            imgUrl = "";
        }
        if (!imgUrl.startsWith("http") && !imgUrl.startsWith("file")) {
            imgUrl = "file://" + imgUrl;
        }
        return imgUrl;
    }

    /**
     * Walks the base-context chain, since views can hold wrapped contexts. Returns null when no
     * Activity is found.
     */
    protected Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 显示网络或本地的图片
     *
     * @param imageView      要显示图片的控件
     * @param path           图片路径，如果没有http或file前缀，则会添加file://前缀
     * @param loadingResId   正在加载的资源图片的id
     * @param failResId      加载失败的资源图片的id
     * @param width          期望显示的宽度
     * @param height         期望显示的高度
     * @param displayDelegate 可在加载成功时执行相关逻辑
     */
    public abstract void display(ImageView imageView, String path, int loadingResId, int failResId, int width, int height, DisplayDelegate displayDelegate);

    /**
     * 以bitmap的形式下载网络图片
     *
     * @param url              网络图片的路径
     * @param downloadDelegate 可在下载完成时执行相关逻辑
     */
    public abstract void download(String url, final DownloadDelegate downloadDelegate);

    /**
     * 当界面不可见时，暂停加载
     *
     * @param activity 当前界面
     */
    public abstract void pause(Activity activity);

    /**
     * 当界面可见时，恢复加载
     *
     * @param activity 当前界面
     */
    public abstract void resume(Activity activity);

    /**
     * 下载完成代理
     */
    public interface DownloadDelegate {
        void onSuccess(String imageUrl, Bitmap bitmap);

        void onFailed(String imageUrl);
    }

    /**
     * 显示完成代理
     */
    public interface DisplayDelegate {
        void onSuccess(View view, String path);
    }
}
