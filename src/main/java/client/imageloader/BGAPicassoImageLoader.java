/*
 * Picasso-backed image loader with the same contract as the Glide one. Displays are tagged with
 * their activity so that pause and resume act on that screen's loads only. Remote URLs show a
 * loading dialog that both callbacks close. Downloads go through an anonymous Target that is kept
 * in a set until Picasso reports back.
 */
package client.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import client.dialog.DialogLoading;

import cn.bingoogolapple.baseadapter.BGABaseAdapterUtil;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 类的介绍：基于Picasso的图片加载器
 */
public class BGAPicassoImageLoader extends BGAImageLoader{
    private DialogLoading mLoadingDialog;
    /**
     * Picasso keeps only a weak reference to a Target, so each pending download target is held
     * here until its callback arrives. Without this, the anonymous target could be garbage
     * collected and the delegate would never hear back.
     */
    private final Set<Target> mPendingTargets = Collections.synchronizedSet(new HashSet<Target>());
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
        Activity activity = getActivity(imageView);

        if (imgUrl.contains("http://") || imgUrl.contains("https://")) {
            showLoadingDialog(activity);
        }

        Picasso.with(activity)
            .load(imgUrl)
            .tag(activity)
            .placeholder(loadingResId)
            .error(failResId)
            .resize(width, height)
            .centerInside()
            .into(imageView, new Callback.EmptyCallback() {
                @Override
                public void onSuccess() {
                    dismissLoadingDialog();
                    if (displayDelegate != null) {
                        displayDelegate.onSuccess(imageView, imgUrl);
                    }
                }

                @Override
                public void onError() {
                    dismissLoadingDialog();
                }
            });
    }

    @Override
    public void download(final String url, final DownloadDelegate downloadDelegate) {
        final String imgUrl = getPath(url);
        Picasso.with(BGABaseAdapterUtil.getApp())
            .load(imgUrl)
            .into(new Target() {
                {
                    // The instance initializer registers the target as soon as it is created,
                    // before into() receives it.
                    mPendingTargets.add(this);
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Removed on both success and failure, so each target leaves the set once its
                    // single callback has run.
                    mPendingTargets.remove(this);
                    if (downloadDelegate != null) {
                        downloadDelegate.onSuccess(imgUrl, bitmap);
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    mPendingTargets.remove(this);
                    if (downloadDelegate != null) {
                        downloadDelegate.onFailed(imgUrl);
                    }
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
    }

    @Override
    public void pause(Activity activity) {
        Picasso.with(activity).pauseTag(activity);
    }

    @Override
    public void resume(Activity activity) {
        Picasso.with(activity).resumeTag(activity);
    }
}
