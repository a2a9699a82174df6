/*
 * Pages through photos and videos, showing position/total in the title and opening videos in an
 * external player on tap. While alive it registers itself as PreviewClient's handle, so outside
 * code can replace the list through refresh or export a page through save. onDestroy unregisters
 * only if no newer preview has taken over. saveToAlbum copies a local file into public Pictures,
 * or, when no file exists, writes a Bitmap from the image engine there, and then asks the media
 * scanner to index it. Subclasses change behaviour through isShowMore and renderTitle.
 */
package com.evrador.easyphotos.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrador.easyphotos.client.PhotoMoreResultBean;
import com.evrador.easyphotos.client.PreviewClient;
import com.evrador.easyphotos.models.album.entity.Photo;
import com.evrador.easyphotos.setting.Setting;
import com.evrador.easyphotos.ui.widget.PreviewRecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import torbetro.yongsheng.com.R;

/**
 * 图片/视频预览：左右翻页，标题显示位置；设置了 PreviewClient.setShowMore 时右上角有“更多”。
 * 显示期间登记为 PreviewClient 的当前预览页，可被刷新列表或保存某一张。
 */
public class PreviewCommonActivity extends AppCompatActivity implements PreviewClient.PreviewHandle {
    protected static final String EXTRA_PHOTOS = "keyOfPreviewPhotos";
    protected static final String EXTRA_POSITION = "keyOfPreviewPosition";

    /**
     * Replaced whole by onCreate and refresh, so code should not keep an old reference to it.
     */
    protected ArrayList<Photo> mPhotos = new ArrayList<>();
    protected PreviewRecyclerView mRvPhotos;
    protected TextView mTvTitle;
    private PhotoAdapter mAdapter;

    public static void start(Activity activity, ArrayList<Photo> photos, int currentItem) {
        start(activity, PreviewCommonActivity.class, photos, currentItem);
    }

    protected static void start(Activity activity, Class<?> target, ArrayList<Photo> photos, int currentItem) {
        Intent intent = new Intent(activity, target);
        // The list goes into the Intent as given; the started screen receives a parceled copy.
        intent.putParcelableArrayListExtra(EXTRA_PHOTOS, photos);
        intent.putExtra(EXTRA_POSITION, currentItem);
        activity.startActivity(intent);
    }

    /**
     * 是否显示右上角“更多”
     */
    protected boolean isShowMore() {
        return PreviewClient.getClient().isShowMore();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easy_photos_activity_preview_common);
        // A missing extra leaves an empty list, which each method here handles.
        ArrayList<Photo> photos = getIntent().getParcelableArrayListExtra(EXTRA_PHOTOS);
        if (photos != null) {
            mPhotos = photos;
        }
        mTvTitle = findViewById(R.id.ep_tv_title);
        findViewById(R.id.ep_iv_back).setOnClickListener(v -> finish());
        View more = findViewById(R.id.ep_iv_more);
        more.setVisibility(isShowMore() ? View.VISIBLE : View.GONE);
        more.setOnClickListener(v -> {
            if (!mPhotos.isEmpty()) {
                PreviewClient.getClient().runMoreClickLister(
                        new PhotoMoreResultBean(this, mPhotos, mRvPhotos.getCurrentPosition()));
            }
        });
        mRvPhotos = findViewById(R.id.ep_rv_photos);
        mAdapter = new PhotoAdapter();
        mRvPhotos.setAdapter(mAdapter);
        mRvPhotos.setOnPageChangeListener(position -> renderTitle());
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        // Clamps the requested page into range. Position 7 with 5 photos opens index 4, and any
        // position with no photos opens 0.
        mRvPhotos.setCurrentPosition(Math.max(0, Math.min(position, Math.max(0, mPhotos.size() - 1))));
        renderTitle();
        // Registered after the adapter exists, because refresh uses it.
        PreviewClient.getClient().setPreviewHandle(this);
    }

    @Override
    protected void onDestroy() {
        // A preview opened on top may have registered since this one did. Clearing only our own
        // entry leaves its handle in place.
        if (PreviewClient.getClient().getPreviewHandle() == this) {
            PreviewClient.getClient().setPreviewHandle(null);
        }
        super.onDestroy();
    }

    protected void renderTitle() {
        // Shows the 1-based position, so index 2 of 5 reads 3/5. The title is blank when the list
        // is empty.
        mTvTitle.setText(mPhotos.isEmpty() ? "" : (mRvPhotos.getCurrentPosition() + 1) + "/" + mPhotos.size());
    }

    @Override
    public void refresh(ArrayList<Photo> photos, int currentItem) {
        // refresh may be called from any thread, so the swap and redraw are posted to the UI
        // thread. A null list empties the preview.
        runOnUiThread(() -> {
            mPhotos = photos == null ? new ArrayList<>() : photos;
            mAdapter.notifyDataSetChanged();
            mRvPhotos.setCurrentPosition(Math.max(0, Math.min(currentItem, Math.max(0, mPhotos.size() - 1))));
            renderTitle();
        });
    }

    @Override
    public void save(int position) {
        // Out-of-range positions are ignored. The save runs off the UI thread because
        // getCacheBitmap must not run on the main thread.
        if (position < 0 || position >= mPhotos.size()) {
            return;
        }
        final Photo photo = mPhotos.get(position);
        // Uses the application context so the thread does not hold on to the Activity.
        final Context context = getApplicationContext();
        new Thread(() -> saveToAlbum(context, photo)).start();
    }

    /**
     * 存到公共图片目录并通知媒体库；本地文件直接拷贝，网络图片经图片引擎取得位图
     *
     * @return 保存后的路径，失败为 null
     */
    public static String saveToAlbum(Context context, Photo photo) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Falls back to app-specific Pictures when the public directory is missing and cannot be
        // created.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null) {
            return null;
        }
        dir.mkdirs();
        // With no name, the base is the current time. A millisecond suffix is added below either
        // way, which keeps repeated saves of one photo apart.
        String name = photo.name == null || photo.name.isEmpty() ? String.valueOf(System.currentTimeMillis()) : photo.name;
        File target;
        try {
            if (photo.path != null && new File(photo.path).exists()) {
                // Keeps the source extension, so /a/b.png saves as the name, an underscore, the
                // millis and .png. A path with no dot gets .jpg.
                String ext = photo.path.contains(".") ? photo.path.substring(photo.path.lastIndexOf('.')) : ".jpg";
                target = new File(dir, name + "_" + System.currentTimeMillis() + ext);
                try (InputStream in = new FileInputStream(photo.path); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            } else {
                // Items without an existing file, such as network images, need both an engine and
                // a Uri.
                if (Setting.imageEngine == null || photo.uri == null) {
                    return null;
                }
                // Requested at 1080 by 1920 and re-encoded as JPEG at quality 95, whatever the
                // source format.
                Bitmap bitmap = Setting.imageEngine.getCacheBitmap(context, photo.uri, 1080, 1920);
                target = new File(dir, name + "_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(target)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                }
            }
        } catch (Exception e) {
            // Any read, decode or write failure returns null and skips the media scan.
            e.printStackTrace();
            return null;
        }
        // Scanning makes the new file visible to gallery apps; the scan itself runs
        // asynchronously.
        MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, null, null);
        return target.getAbsolutePath();
    }

    private void onClickPhoto(Photo photo) {
        // Only videos react to taps. The read grant lets the player open a content Uri, and an
        // exception from startActivity, such as no player, is caught.
        if (photo.isVideo() && photo.uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(photo.uri, "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One page per photo. The play icon's visibility is set on every bind because views are
     * recycled.
     */
    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.easy_photos_item_preview, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Photo photo = mPhotos.get(position);
            ImageView photoIv = holder.itemView.findViewById(R.id.ep_iv_photo);
            View playIv = holder.itemView.findViewById(R.id.ep_iv_play);
            if (Setting.imageEngine != null && photo.uri != null) {
                Setting.imageEngine.loadPhoto(holder.itemView.getContext(), photo.uri, photoIv);
            }
            playIv.setVisibility(photo.isVideo() ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> onClickPhoto(photo));
        }

        @Override
        public int getItemCount() {
            return mPhotos.size();
        }
    }
}
