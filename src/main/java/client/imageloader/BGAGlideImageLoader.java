package client.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import client.dialog.DialogLoading;

import cn.bingoogolapple.baseadapter.BGABaseAdapterUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * 类的介绍：基于Glide的图片加载器
 */
public class BGAGlideImageLoader extends BGAImageLoader{
    /**
     * One dialog field per loader instance, so overlapping remote loads share it and each new one
     * replaces the previous dialog.
     */
    private DialogLoading mLoadingDialog;
    /**
     * The previous dialog is dismissed before a new one is created, so at most one dialog is kept
     * referenced.
     */
    private void showLoadingDialog(Context context) {
        if (mLoadingDialog != null) {
            dismissLoadingDialog();
            mLoadingDialog = null;
        }
        mLoadingDialog = new DialogLoading(context);
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }


    @Override
    public void display(final ImageView imageView, String path, int loadingResId, int failResId, int width, int height, final DisplayDelegate displayDelegate) {
        final String imgUrl = getPath(path);
       final Activity activity = getActivity(imageView);

        if (imgUrl.contains("http://") || imgUrl.contains("https://")) {
            showLoadingDialog(activity);
        }
        Glide.with(activity)
            .load(imgUrl)
            .apply(new RequestOptions()
                .placeholder(loadingResId)
                .error(failResId)
                .override(width, height)
                .dontAnimate())
            .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    dismissLoadingDialog();
                    // Returning false lets Glide continue and put the error drawable into the
                    // view.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    dismissLoadingDialog();
                    if (displayDelegate != null) {
                        displayDelegate.onSuccess(imageView, imgUrl);
                    }
                    // Returning false leaves setting the drawable into imageView to Glide's normal
                    // target handling.
                    return false;
                }
            })
            .into(imageView);
    }

    @Override
    public void download(final String url, final DownloadDelegate downloadDelegate) {
        final String imgUrl = getPath(url);
        // The application context ties this request to the app's lifetime rather than to any
        // screen, so pausing an activity does not stop downloads.
        Glide.with(BGABaseAdapterUtil.getApp())
            .asBitmap()
            .load(imgUrl)
            .into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (downloadDelegate != null) {
                    downloadDelegate.onSuccess(imgUrl, resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable placeholder) {
                if (downloadDelegate != null) {
                    downloadDelegate.onFailed(imgUrl);
                }
            }

            // The bitmap is passed straight to the delegate and not kept here, so there is nothing
            // to release.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    @Override
    public void pause(Activity activity) {
        Glide.with(activity).pauseRequests();
    }

    @Override
    public void resume(Activity activity) {
        // The recursive variant also resumes requests started by that activity's child fragments.
        Glide.with(activity).resumeRequestsRecursive();
    }
}
