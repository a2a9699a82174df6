/*
 * Supplies the photo picker's image engine by passing every load to Glide, through one shared
 * instance that getInstance creates lazily. The three load methods start asynchronous loads into
 * an ImageView and log errors raised while starting them. getCacheBitmap instead blocks until a
 * bitmap is ready and passes its errors to the caller.
 */
package com.talvifen.client.photos;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.evrador.easyphotos.engine.ImageEngine;
import com.network.retrofit.utils.NetWorkLogUtil;

/**
   自定义ImageEngine
   可根据项目自行切换自己的图片加载引擎
 */

public class GlideEngine implements ImageEngine{
    
    /**
     * Created on the first getInstance call and then handed to every later caller.
     */
    private static GlideEngine instance;
    
    private GlideEngine(){}
    
    public static GlideEngine getInstance(){
        if(null==instance){
            // The second null check inside the class lock stops two threads that both saw null
            // from each building an instance.
            synchronized (GlideEngine.class){
                if(null==instance){
                    instance=new GlideEngine();
                }
            }
        }
        return instance;
    }
    
    @Override
    public void loadPhoto(Context context, Uri uri, ImageView imageView) {
        try {
            // Glide ties the request to the lifecycle of the given context, and the cross-fade
            // eases the new image in over the old one.
            Glide.with(context)
                    .load(uri)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            NetWorkLogUtil.logE("loadPhoto",e.getMessage());
        }
    }
    
    @Override
    public void loadGifAsBitmap(Context context, Uri gifUri, ImageView imageView) {
        try {
            // Calling asBitmap on a GIF makes Glide decode a single still frame, so the view shows
            // no animation.
            Glide.with(context)
                    .asBitmap()
                    .load(gifUri)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            NetWorkLogUtil.logE("loadGifAsBitmap",e.getMessage());
        }
    }

    @Override
    public void loadGif(Context context, Uri gifUri, ImageView imageView) {
        try {
            Glide.with(context)
                    .asGif()
                    .load(gifUri)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            NetWorkLogUtil.logE("loadGif",e.getMessage());
        }
    }
    
    @Override
    public Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception {
        // The get call waits until Glide has decoded a bitmap of the requested size, so callers
        // must not run this on the main thread, and load failures are thrown to them.
        return Glide.with(context)
                .asBitmap()
                .load(uri)
                .submit(width,height)
                .get();
    }
}
