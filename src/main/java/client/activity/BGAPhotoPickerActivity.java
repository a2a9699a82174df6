/*
 * Shows the device's images in a four-column grid, optionally led by a camera cell, and hands the
 * chosen paths to whoever observes photoResultData. onCreate reads the extras written by
 * IntentBuilder and styles the title bar from PhotoClient. It then loads MediaStore paths into
 * mAllPhotos and renders the submit button. Taps go from PhotoAdapter into onClickPhoto: with a
 * limit of one, the image is returned at once or cropped first; otherwise it toggles in
 * mSelectedPhotos. Camera and crop results arrive in onActivityResult, and every posted result
 * goes through returnSelectedPhotos.
 */
package client.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import client.PhotoClient;
import client.PhotoLiveEvent;
import client.PhotoSelectResultBean;
import client.R;
import client.imageloader.BGAImage;
import client.imageloader.BGARVOnScrollListener;
import client.osbar.OsBarUtil;
import client.util.BGAPhotoHelper;
import client.util.BGAPhotoPickerUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片选择：列出相册图片（可带拍照格），选满或点确定后把路径经 photoResultData 发给 PhotoClient 的调用方
 */
public class BGAPhotoPickerActivity extends AppCompatActivity {
    /**
     * Extra keys written by IntentBuilder and read back in onCreate; if one side is renamed alone,
     * that setting falls back to its default.
     */
    private static final String EXTRA_CAMERA_FILE_DIR = "EXTRA_CAMERA_FILE_DIR";
    private static final String EXTRA_SELECTED_PHOTOS = "EXTRA_SELECTED_PHOTOS";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String EXTRA_PAUSE_ON_SCROLL = "EXTRA_PAUSE_ON_SCROLL";

    /**
     * Request codes that let onActivityResult tell a camera capture from a crop result.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 1;
    private static final int REQUEST_CODE_CROP = 2;

    /**
     * 选图结果，每个结果带 PhotoClient 的结果标记
     */
    public static PhotoLiveEvent<PhotoSelectResultBean> photoResultData = new PhotoLiveEvent<>();

    /**
     * Null when no camera directory was passed. In that case the grid has no camera cell and
     * onClickPhoto skips cropping.
     */
    private BGAPhotoHelper mPhotoHelper;
    /**
     * At least 1 after onCreate clamps the extra. A value of 1 means single-pick mode: a tap
     * returns at once and no check marks are shown.
     */
    private int mMaxChooseCount = 1;
    /**
     * Final and refilled in place by loadPhotos, so the adapter keeps reading the same list
     * object.
     */
    private final ArrayList<String> mAllPhotos = new ArrayList<>();
    /**
     * Replaced by the EXTRA_SELECTED_PHOTOS list when one is present. onClickPhoto adds to it only
     * while its size is below mMaxChooseCount.
     */
    private ArrayList<String> mSelectedPhotos = new ArrayList<>();
    private TextView mSubmitTv;
    private PhotoAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bga_pp_activity_photo_picker);
        Intent intent = getIntent();
        File cameraFileDir = (File) intent.getSerializableExtra(EXTRA_CAMERA_FILE_DIR);
        if (cameraFileDir != null) {
            mPhotoHelper = new BGAPhotoHelper(cameraFileDir);
        }
        // Math.max turns zero or negative extras into 1; for example, maxChooseCount(0) runs the
        // screen in single-pick mode.
        mMaxChooseCount = Math.max(1, intent.getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1));
        ArrayList<String> selected = intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
        if (selected != null) {
            mSelectedPhotos = selected;
        }

        View titleBar = findViewById(R.id.bga_pp_title_bar);
        // PhotoClient's bar colors are resource ids, resolved here through ContextCompat.getColor.
        titleBar.setBackgroundColor(ContextCompat.getColor(this, PhotoClient.getClient().getBarBgColor()));
        // The status bar is recolored only when the client opts in; OsBarUtil uses the text color
        // to choose light or dark icons.
        if (PhotoClient.getClient().isToOsBar()) {
            OsBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, PhotoClient.getClient().getBarTextColor()),
                    ContextCompat.getColor(this, PhotoClient.getClient().getBarBgColor()));
        }
        TextView titleTv = findViewById(R.id.bga_pp_tv_title);
        titleTv.setTextColor(ContextCompat.getColor(this, PhotoClient.getClient().getBarTextColor()));
        findViewById(R.id.bga_pp_back).setOnClickListener(v -> finish());
        mSubmitTv = findViewById(R.id.bga_pp_tv_submit);
        mSubmitTv.setTextColor(ContextCompat.getColor(this, PhotoClient.getClient().getBarTextColor()));
        // The empty check repeats the guard that renderSubmit already gives by disabling the
        // button while nothing is selected.
        mSubmitTv.setOnClickListener(v -> {
            if (!mSelectedPhotos.isEmpty()) {
                returnSelectedPhotos(mSelectedPhotos);
            }
        });

        RecyclerView recyclerView = findViewById(R.id.bga_pp_rv_content);
        // In camera mode the camera cell takes the first slot and shifts every photo one position
        // later.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new PhotoAdapter();
        recyclerView.setAdapter(mAdapter);
        // The scroll listener is attached only when the caller asked for pause-on-scroll.
        if (intent.getBooleanExtra(EXTRA_PAUSE_ON_SCROLL, false)) {
            recyclerView.addOnScrollListener(new BGARVOnScrollListener(this));
        }
        // loadPhotos must run after mAdapter exists, because it ends with notifyDataSetChanged on
        // it.
        loadPhotos();
        renderSubmit();
    }

    /**
     * 按加入时间倒序读取相册中的全部图片
     */
    private void loadPhotos() {
        mAllPhotos.clear();
        // Only the DATA column (the file path) is read; try-with-resources closes the cursor even
        // when reading throws.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Null paths and files that no longer exist on disk are dropped, so the grid
                    // lists only files present at query time.
                    if (path != null && new File(path).exists()) {
                        mAllPhotos.add(path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAdapter.notifyDataSetChanged();
    }

    private void renderSubmit() {
        // The count suffix appears only when PhotoClient enables it and more than one photo may be
        // picked; with 2 chosen of 9 the label ends in "(2/9)".
        if (PhotoClient.getClient().isShowBtmNum() && mMaxChooseCount > 1) {
            mSubmitTv.setText(getString(R.string.bga_pp_confirm) + "(" + mSelectedPhotos.size() + "/" + mMaxChooseCount + ")");
        } else {
            mSubmitTv.setText(R.string.bga_pp_confirm);
        }
        mSubmitTv.setEnabled(!mSelectedPhotos.isEmpty());
    }

    private void onClickPhoto(String path) {
        // In single-pick mode a tap ends the screen. It crops first when PhotoClient asks for
        // cropping and a camera helper exists to supply the crop intent.
        if (mMaxChooseCount == 1) {
            ArrayList<String> one = new ArrayList<>();
            one.add(path);
            if (PhotoClient.getClient().isCropPhoto() && mPhotoHelper != null) {
                crop(path);
            } else {
                returnSelectedPhotos(one);
            }
            return;
        }
        // In multi-pick mode a tap toggles: a selected path is removed, and a new one is added
        // only below the limit. With max 3 and 3 already chosen, a fourth path only shows the
        // toast.
        if (mSelectedPhotos.contains(path)) {
            mSelectedPhotos.remove(path);
        } else if (mSelectedPhotos.size() < mMaxChooseCount) {
            mSelectedPhotos.add(path);
        } else {
            BGAPhotoPickerUtil.show(R.string.bga_pp_toast_photo_picker_max);
        }
        // The whole grid is rebound because onBindViewHolder draws check marks from
        // mSelectedPhotos.
        mAdapter.notifyDataSetChanged();
        renderSubmit();
    }

    private void takePhoto() {
        try {
            // Any exception while starting the capture, such as no app handling the intent,
            // becomes a toast instead of a crash.
            startActivityForResult(mPhotoHelper.getTakePhotoIntent(), REQUEST_CODE_TAKE_PHOTO);
        } catch (Exception e) {
            BGAPhotoPickerUtil.show(R.string.bga_pp_not_support_take_photo);
        }
    }

    private void crop(String path) {
        try {
            // Requests an 800x800 crop. On failure, deleteCropFile runs before the toast.
            startActivityForResult(mPhotoHelper.getCropIntent(path, 800, 800), REQUEST_CODE_CROP);
        } catch (Exception e) {
            mPhotoHelper.deleteCropFile();
            BGAPhotoPickerUtil.show(R.string.bga_pp_not_support_crop);
        }
    }

    private void returnSelectedPhotos(ArrayList<String> photos) {
        // Posts a fresh copy so later changes to the source list do not reach observers.
        // PhotoLiveEvent delivers it only to observers that subscribed before it was set, and the
        // tag lets callers tell their own results apart.
        photoResultData.postValue(new PhotoSelectResultBean(PhotoClient.getClient().getPhotoResultTag(), new ArrayList<>(photos)));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result deletes the pending camera or crop file and posts nothing; the picker
        // stays open.
        if (resultCode != RESULT_OK) {
            if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                mPhotoHelper.deleteCameraFile();
            } else if (requestCode == REQUEST_CODE_CROP) {
                mPhotoHelper.deleteCropFile();
            }
            return;
        }
        ArrayList<String> one = new ArrayList<>();
        if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            // With cropping on, the captured file goes to crop, and the final path comes back
            // later as a REQUEST_CODE_CROP result.
            if (PhotoClient.getClient().isCropPhoto()) {
                crop(mPhotoHelper.getCameraFilePath());
                return;
            }
            one.add(mPhotoHelper.getCameraFilePath());
        } else if (requestCode == REQUEST_CODE_CROP) {
            one.add(mPhotoHelper.getCropFilePath());
        }
        returnSelectedPhotos(one);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State goes through BGAPhotoHelper, so onActivityResult can still read the camera and
        // crop paths if the activity is recreated while that screen is on top.
        BGAPhotoHelper.onSaveInstanceState(mPhotoHelper, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        BGAPhotoHelper.onRestoreInstanceState(mPhotoHelper, savedInstanceState);
    }

    /**
     * Adapter over mAllPhotos with an optional leading camera cell. hasCamera sets the offset in
     * both getItemCount and onBindViewHolder, so the two must change together.
     */
    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private boolean hasCamera() {
            return mPhotoHelper != null;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bga_pp_item_photo_picker, parent, false);
            // An anonymous ViewHolder is enough because views are looked up by id at bind time.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView photoIv = holder.itemView.findViewById(R.id.iv_item_photo_picker_photo);
            ImageView flagIv = holder.itemView.findViewById(R.id.iv_item_photo_picker_flag);
            if (hasCamera() && position == 0) {
                photoIv.setScaleType(ImageView.ScaleType.CENTER);
                photoIv.setImageResource(R.mipmap.bga_pp_ic_gallery_camera);
                flagIv.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> takePhoto());
                return;
            }
            // Undoes the camera offset; with a camera cell, adapter position 1 shows
            // mAllPhotos[0].
            final String path = mAllPhotos.get(hasCamera() ? position - 1 : position);
            photoIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            BGAImage.display(photoIv, R.mipmap.bga_pp_ic_holder_dark, path, 200);
            // Check marks are shown only in multi-pick mode.
            flagIv.setVisibility(mMaxChooseCount > 1 ? View.VISIBLE : View.GONE);
            flagIv.setImageResource(mSelectedPhotos.contains(path) ? R.mipmap.bga_pp_ic_cb_checked : R.mipmap.bga_pp_ic_cb_normal);
            // The click listener is set on every bind because a recycled holder may previously
            // have been the camera cell.
            holder.itemView.setOnClickListener(v -> onClickPhoto(path));
        }

        @Override
        public int getItemCount() {
            return mAllPhotos.size() + (hasCamera() ? 1 : 0);
        }
    }

    /**
     * Fluent builder for the launch intent. Unset extras fall back to onCreate's defaults: no
     * camera cell, max 1, no preselection and no pause-on-scroll.
     */
    public static class IntentBuilder {
        private final Intent mIntent;

        public IntentBuilder(Context context) {
            mIntent = new Intent(context, BGAPhotoPickerActivity.class);
        }

        /**
         * 拍照保存目录，为空时不显示拍照格
         */
        public IntentBuilder cameraFileDir(File cameraFileDir) {
            mIntent.putExtra(EXTRA_CAMERA_FILE_DIR, cameraFileDir);
            return this;
        }

        public IntentBuilder maxChooseCount(int maxChooseCount) {
            mIntent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
            return this;
        }

        public IntentBuilder selectedPhotos(ArrayList<String> selectedPhotos) {
            mIntent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selectedPhotos);
            return this;
        }

        public IntentBuilder pauseOnScroll(boolean pauseOnScroll) {
            mIntent.putExtra(EXTRA_PAUSE_ON_SCROLL, pauseOnScroll);
            return this;
        }

        public Intent build() {
            return mIntent;
        }
    }
}
