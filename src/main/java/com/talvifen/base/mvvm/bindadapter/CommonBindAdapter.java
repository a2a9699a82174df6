/*
 * Loads remote images into ImageViews with Glide, either from the cu_cImgUrl layout attribute or
 * by a direct call. The request listener itself puts the loaded drawable into the view and applies
 * the scale type, then reports success or failure through the first optional callback.
 */
package com.talvifen.base.mvvm.bindadapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talvifen.util.IPubBack;
import com.network.retrofit.utils.NetWorkLogUtil;

public class CommonBindAdapter {

    @BindingAdapter(value = "cu_cImgUrl")
    public static void loaderImgUrl(ImageView view, String url) {
        NetWorkLogUtil.logE("loaderImgUrl:" + url + "        " + view.getContext().getClass().getName());
        setViewUrl(url, view, ImageView.ScaleType.CENTER_CROP);
    }

    @SafeVarargs
    public static void setViewUrl(String url, final ImageView imageView, final ImageView.ScaleType scaleType, final IPubBack.backParams<Boolean>... back) {
        // An empty or null URL returns at once, with no load and no callback, leaving the view as
        // it was.
        if (TextUtils.isEmpty(url))
            return;

        try {
            Glide.with(imageView.getContext())
                    .load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            NetWorkLogUtil.logE("图片加载错误");
                            // Only the first callback is used; any others passed are ignored.
                            if (back != null && back.length > 0) {
                                back[0].back(false);
                            }
                            // Returning false lets Glide go on with its usual failure handling on
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            NetWorkLogUtil.logE("图片加载完成");
                            imageView.setImageDrawable(resource.getCurrent());

                            if (scaleType != null) {
                                imageView.setScaleType(scaleType);
                            }

                            if (back != null && back.length > 0) {
                                back[0].back(true);
                            }
                            // Returning true tells Glide the resource is handled, so Glide does
                            // not set it on the target itself; that is why the drawable is set
                            // above.
                            return true;
                        }
                    })
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
