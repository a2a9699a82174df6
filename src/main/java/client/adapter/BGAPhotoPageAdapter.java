/*
 * Supplies one zoomable ImageView per path to a ViewPager and keeps the live views in mShownViews
 * so a page's displayed bitmap can be saved. instantiateItem tags each view with its position,
 * attaches PhotoViewAttacher and starts loading. destroyItem removes the view from both the
 * container and mShownViews. savePositionImage matches those tags to find a page's view and writes
 * its bitmap through saveBitmap.
 */
package client.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import client.R;
import client.imageloader.BGAImage;
import client.photoview.PhotoViewAttacher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 大图预览的页面：每页一张可缩放的图片
 */
public class BGAPhotoPageAdapter extends PagerAdapter {
    private final PhotoViewAttacher.OnViewTapListener mOnViewTapListener;
    private ArrayList<String> mPreviewPhotos;
    /**
     * Holds only pages the pager currently has instantiated; a network image can be saved only
     * while its page is in this list.
     */
    private final ArrayList<ImageView> mShownViews = new ArrayList<>();

    public BGAPhotoPageAdapter(PhotoViewAttacher.OnViewTapListener onViewTapListener, ArrayList<String> previewPhotos) {
        mOnViewTapListener = onViewTapListener;
        mPreviewPhotos = previewPhotos == null ? new ArrayList<>() : previewPhotos;
    }

    /**
     * The pager sees the new list only after notifyDataSetChanged, which rebuilds every page
     * because getItemPosition returns POSITION_NONE.
     */
    public void setPreviewPhotos(ArrayList<String> previewPhotos) {
        mPreviewPhotos = previewPhotos == null ? new ArrayList<>() : previewPhotos;
    }

    public ArrayList<String> getmPreviewPhotos() {
        return mPreviewPhotos;
    }

    @Override
    public int getCount() {
        return mPreviewPhotos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageView imageView = new ImageView(container.getContext());
        // This position tag is how savePositionImage finds the page's view later.
        imageView.setTag(position);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
        attacher.setOnViewTapListener(mOnViewTapListener);
        // Uses 1080 as the decode size for full-screen pages, against 200 for grid thumbnails.
        BGAImage.display(imageView, R.mipmap.bga_pp_ic_holder_dark, mPreviewPhotos.get(position), 1080);
        mShownViews.add(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mShownViews.remove(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public String getItem(int position) {
        return mPreviewPhotos.get(position);
    }

    /**
     * 保存某一页的图片：本地图片直接返回原路径，网络图片把当前显示的内容写到相册目录
     *
     * @return 保存后的路径，失败为空串
     */
    public String savePositionImage(int position) {
        if (position < 0 || position >= mPreviewPhotos.size()) {
            return "";
        }
        String path = mPreviewPhotos.get(position);
        // Any path not starting with "http" counts as local and is returned unchanged, with
        // nothing written.
        if (!path.startsWith("http")) {
            return path;
        }
        for (ImageView imageView : mShownViews) {
            if (Integer.valueOf(position).equals(imageView.getTag())) {
                Drawable drawable = imageView.getDrawable();
                // Only a BitmapDrawable can be saved; any other drawable type falls through to the
                // empty result.
                if (drawable instanceof BitmapDrawable) {
                    return saveBitmap(imageView, ((BitmapDrawable) drawable).getBitmap(), path);
                }
            }
        }
        return "";
    }

    private String saveBitmap(View view, Bitmap bitmap, String url) {
        // Prefers the app-specific external DCIM directory and falls back to internal files when
        // getExternalFilesDir returns null.
        File dir = view.getContext().getExternalFilesDir("DCIM");
        if (dir == null) {
            dir = view.getContext().getFilesDir();
        }
        dir.mkdirs();
        // The name is the URL's last segment, so ".../a/b.png" saves as b.png. A name like
        // "img?id=3" fails the extension test and becomes "<millis>.jpg".
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (!name.toLowerCase().endsWith(".jpg") && !name.toLowerCase().endsWith(".png")) {
            name = System.currentTimeMillis() + ".jpg";
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format follows a lowercase ".png" suffix; the quality of 100 matters only for
            // JPEG, since PNG is lossless.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
