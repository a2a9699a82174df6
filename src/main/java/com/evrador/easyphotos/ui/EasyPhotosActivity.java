/*
 * Hosts the album grid plus the camera and crop hand-offs that produce the picked result. onCreate
 * either launches the camera directly or builds a four-column grid fed from AlbumModel and
 * filtered by Setting. In single mode a tap finishes or crops at once. In multi mode a tap toggles
 * the item in mSelected up to Setting.count, and PreviewActivity can send back an edited
 * selection. Camera and crop write into files created here, and their paths survive recreation
 * through the saved state. Each exit shown goes through onDone or cancel, and mResultSent stops
 * cancel from reporting after a result was sent.
 */
package com.evrador.easyphotos.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrador.easyphotos.Builder.AlbumBuilder;
import com.evrador.easyphotos.models.album.AlbumModel;
import com.evrador.easyphotos.models.album.entity.Photo;
import com.evrador.easyphotos.setting.Setting;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import torbetro.yongsheng.com.R;

/**
 * 相册选图与拍照。按 Setting：只拍照时直接打开相机；否则列出媒体库（可带拍照格），最多选 Setting.count 张。
 * 单选且要求裁剪时，选中/拍下后先裁剪。结果经 AlbumBuilder 交给调用方的 SelectCallback。
 */
public class EasyPhotosActivity extends AppCompatActivity {
    private static final int REQUEST_CAMERA = 11;
    private static final int REQUEST_CROP = 12;
    protected static final int REQUEST_PREVIEW = 13;
    private static final String STATE_CAMERA_PATH = "cameraPath";
    private static final String STATE_CROP_PATH = "cropPath";

    /**
     * Holds the grid items after filtering. When Setting.isShowCamera is on, the camera cell takes
     * grid position 0, so adapter positions are shifted by one.
     */
    protected final ArrayList<Photo> mAlbumPhotos = new ArrayList<>();
    /**
     * Not final because a preview result replaces the whole list. Its order is the pick order
     * shown as numbers on the grid.
     */
    protected ArrayList<Photo> mSelected = new ArrayList<>();
    private String mCameraPath;
    private String mCropPath;
    private TextView mTvDone;
    private TextView mTvPreview;
    private AlbumAdapter mAdapter;
    private boolean mResultSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending output paths, so a camera or crop result that arrives after the
        // Activity was recreated still finds its file.
        if (savedInstanceState != null) {
            mCameraPath = savedInstanceState.getString(STATE_CAMERA_PATH);
            mCropPath = savedInstanceState.getString(STATE_CROP_PATH);
        }
        // Camera-only mode inflates no layout. On recreation the camera was already launched, so
        // only the restored path is needed to handle its result.
        if (Setting.onlyStartCamera) {
            if (savedInstanceState == null) {
                launchCamera();
            }
            return;
        }
        setContentView(R.layout.easy_photos_activity_easy_photos);
        findViewById(R.id.ep_iv_back).setOnClickListener(v -> onBackPressed());
        mTvDone = findViewById(R.id.ep_tv_done);
        mTvDone.setOnClickListener(v -> onDone());
        mTvPreview = findViewById(R.id.ep_tv_preview);
        mTvPreview.setOnClickListener(v -> {
            if (!mSelected.isEmpty()) {
                PreviewActivity.start(this, mSelected, REQUEST_PREVIEW);
            }
        });
        RecyclerView rv = findViewById(R.id.ep_rv_photos);
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new AlbumAdapter();
        rv.setAdapter(mAdapter);
        loadAlbum();
        renderBottom();
    }

    private void loadAlbum() {
        // A cached snapshot is shown at once, then a fresh query refreshes the grid when it
        // finishes. fillAlbum touches views, so the callback posts it to the UI thread.
        if (AlbumModel.getInstance().isLoaded()) {
            fillAlbum();
        }
        AlbumModel.getInstance().query(this, () -> runOnUiThread(this::fillAlbum));
    }

    private void fillAlbum() {
        mAlbumPhotos.clear();
        for (Photo photo : AlbumModel.getInstance().getPhotos()) {
            // Filters apply in order: videos unless showVideo is on, GIFs unless showGif is on,
            // then anything larger than maxFileSize.
            if (photo.isVideo() && !Setting.showVideo) continue;
            if ("image/gif".equals(photo.type) && !Setting.showGif) continue;
            if (photo.size > Setting.maxFileSize) continue;
            mAlbumPhotos.add(photo);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void renderBottom() {
        // Camera-only mode never inflates the layout, so these views are null there.
        if (mTvDone == null) return;
        mTvDone.setText(getString(R.string.easy_photos_done) + "(" + mSelected.size() + "/" + Setting.count + ")");
        mTvDone.setEnabled(!mSelected.isEmpty());
        mTvPreview.setEnabled(!mSelected.isEmpty());
    }

    private void onClickPhoto(Photo photo) {
        // Single-pick mode: a still image with a file path is cropped first, and finishWith then
        // delivers the crop. Anything else is returned directly as the result.
        if (Setting.count == 1) {
            if (Setting.isCrop && !photo.isVideo() && photo.path != null) {
                launchCrop(photo.path);
            } else {
                mSelected.clear();
                mSelected.add(photo);
                onDone();
            }
            return;
        }
        // Multi-pick: a tap removes a chosen item, or adds an unchosen one while fewer than count
        // are chosen, or otherwise shows the limit toast. Removing an item renumbers the later
        // ones, because the grid shows indexOf + 1.
        if (mSelected.contains(photo)) {
            mSelected.remove(photo);
        } else if (mSelected.size() < Setting.count) {
            mSelected.add(photo);
        } else {
            Toast.makeText(this, getString(R.string.easy_photos_max_count, Setting.count), Toast.LENGTH_SHORT).show();
        }
        mAdapter.notifyDataSetChanged();
        renderBottom();
    }

    /**
     * 选完：交出结果并关闭
     */
    protected void onDone() {
        // Does nothing when nothing is selected. The callback gets a copy, so later changes to
        // mSelected do not reach it.
        if (mSelected.isEmpty()) return;
        mResultSent = true;
        AlbumBuilder.dispatchResult(new ArrayList<>(mSelected), false);
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private void cancel() {
        if (!mResultSent) {
            mResultSent = true;
            AlbumBuilder.dispatchCancel();
        }
        finish();
    }

    /**
     * Creates an empty .jpg in app-specific Pictures storage, or in internal files when that
     * storage is unavailable. The millisecond part of the timestamp keeps two files made in the
     * same second apart.
     */
    private File newImageFile(String prefix) throws IOException {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        String name = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        file.createNewFile();
        return file;
    }

    private Uri toUri(File file) {
        // Without a configured authority, uses the package name plus .fileprovider.
        // FileProvider.getUriForFile throws if no provider with that authority is declared, and
        // the caller's catch handles it.
        String authority = Setting.fileProviderAuthority != null ? Setting.fileProviderAuthority : getPackageName() + ".fileprovider";
        return FileProvider.getUriForFile(this, authority, file);
    }

    protected void launchCamera() {
        try {
            File file = newImageFile("IMG_");
            // Stored before launching so onActivityResult knows which file the camera filled.
            mCameraPath = file.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, toUri(file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (Setting.isFrontCamera) {
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
            }
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.easy_photos_no_camera, Toast.LENGTH_SHORT).show();
            cancel();
        }
    }

    /**
     * Requests a 1:1 crop written to a new file rather than returned as data. If the source cannot
     * be shared or no crop app exists, the catch delivers the original uncropped file instead.
     */
    private void launchCrop(String path) {
        try {
            File file = newImageFile("CROP_");
            mCropPath = file.getAbsolutePath();
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(toUri(new File(path)), "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, toUri(file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CROP);
        } catch (Exception e) {
            // 没有裁剪程序时直接使用原图
            e.printStackTrace();
            finishWith(path);
        }
    }

    private void finishWith(String path) {
        File file = new File(path);
        // Strips only the last extension: IMG_1.jpg becomes IMG_1, and a name without a dot stays
        // whole.
        String name = file.getName().contains(".") ? file.getName().substring(0, file.getName().lastIndexOf('.')) : file.getName();
        // Tagged image/jpeg whatever the file's extension is.
        Photo photo = new Photo(toUri(file), name, path, "image/jpeg");
        photo.size = file.length();
        photo.time = file.lastModified();
        mSelected.clear();
        mSelected.add(photo);
        onDone();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK && mCameraPath != null) {
                // With crop on, in camera-only or single mode, the shot is cropped. Without crop
                // in those modes, it is returned as is. In multi mode it is inserted at the top of
                // the grid and preselected if there is room.
                if (Setting.isCrop && (Setting.onlyStartCamera || Setting.count == 1)) {
                    launchCrop(mCameraPath);
                } else if (Setting.onlyStartCamera || Setting.count == 1) {
                    finishWith(mCameraPath);
                } else {
                    File file = new File(mCameraPath);
                    Photo photo = new Photo(toUri(file), file.getName(), mCameraPath, "image/jpeg");
                    photo.size = file.length();
                    // Added only to this screen's list, not to the AlbumModel snapshot.
                    mAlbumPhotos.add(0, photo);
                    if (mSelected.size() < Setting.count) {
                        mSelected.add(photo);
                    }
                    mAdapter.notifyDataSetChanged();
                    renderBottom();
                }
            } else {
                // A cancelled or failed shot would leave the pre-created empty file behind, so it
                // is deleted. In camera-only mode there is no grid to return to, so the flow
                // cancels.
                if (mCameraPath != null) {
                    new File(mCameraPath).delete();
                }
                if (Setting.onlyStartCamera) {
                    cancel();
                }
            }
        } else if (requestCode == REQUEST_CROP) {
            if (resultCode == RESULT_OK && mCropPath != null) {
                finishWith(mCropPath);
            } else {
                // Same cleanup for an abandoned crop. In single album mode the user stays on the
                // grid to pick again.
                if (mCropPath != null) {
                    new File(mCropPath).delete();
                }
                if (Setting.onlyStartCamera) {
                    cancel();
                }
            }
        } else if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK && data != null) {
            // The preview's list replaces mSelected whole, keeping its order. When EXTRA_DONE is
            // set, the album then finishes straight away.
            ArrayList<Photo> selected = data.getParcelableArrayListExtra(PreviewActivity.EXTRA_SELECTED);
            if (selected != null) {
                mSelected = selected;
                mAdapter.notifyDataSetChanged();
                renderBottom();
                if (data.getBooleanExtra(PreviewActivity.EXTRA_DONE, false)) {
                    onDone();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAMERA_PATH, mCameraPath);
        outState.putString(STATE_CROP_PATH, mCropPath);
    }

    /**
     * Grid adapter over mAlbumPhotos with an optional leading camera cell. Each bind resets the
     * scale type, visibility and click listener, because views are recycled between the two kinds
     * of cell.
     */
    private class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private boolean hasCamera() {
            return Setting.isShowCamera;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.easy_photos_item_album, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView photoIv = holder.itemView.findViewById(R.id.ep_iv_photo);
            TextView selector = holder.itemView.findViewById(R.id.ep_tv_selector);
            View videoIv = holder.itemView.findViewById(R.id.ep_iv_video);
            if (hasCamera() && position == 0) {
                photoIv.setScaleType(ImageView.ScaleType.CENTER);
                photoIv.setImageResource(R.drawable.easy_photos_ic_camera);
                selector.setVisibility(View.GONE);
                videoIv.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> launchCamera());
                return;
            }
            // Shifts the index back by one when the camera cell is in slot 0, so grid position 3
            // shows mAlbumPhotos[2].
            final Photo photo = mAlbumPhotos.get(hasCamera() ? position - 1 : position);
            photoIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (Setting.imageEngine != null) {
                Setting.imageEngine.loadPhoto(holder.itemView.getContext(), photo.uri, photoIv);
            }
            videoIv.setVisibility(photo.isVideo() ? View.VISIBLE : View.GONE);
            // The badge shows the 1-based pick order, so the third item picked shows 3. It is
            // hidden in single mode.
            int index = mSelected.indexOf(photo);
            selector.setVisibility(Setting.count > 1 ? View.VISIBLE : View.GONE);
            selector.setSelected(index >= 0);
            selector.setText(index >= 0 ? String.valueOf(index + 1) : "");
            holder.itemView.setOnClickListener(v -> onClickPhoto(photo));
        }

        @Override
        public int getItemCount() {
            return mAlbumPhotos.size() + (hasCamera() ? 1 : 0);
        }
    }
}
