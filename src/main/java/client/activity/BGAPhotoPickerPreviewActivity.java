/*
 * Pages through image paths full screen and lets the user tick or untick the current page against
 * a selection limit. onCreate reads the IntentBuilder extras, styles the bar from PhotoClient, and
 * puts a BGAPhotoPageAdapter into the pager. Every page change and every toggle calls render,
 * which redraws the title, check mark and submit button from the pager position and
 * mSelectedPhotos. Confirming posts a copy of the selection to the picker's photoResultData and
 * finishes.
 */
package client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import client.PhotoClient;
import client.PhotoMoreResultBean;
import client.PhotoSelectResultBean;
import client.R;
import client.adapter.BGAPhotoPageAdapter;
import client.osbar.OsBarUtil;
import client.util.BGAPhotoPickerUtil;
import client.widget.BGAHackyViewPager;

import java.util.ArrayList;

/**
 * 选中图片的预览：左右翻页，可勾选/取消，确定后把勾选的图片经 BGAPhotoPickerActivity.photoResultData 发出
 */
public class BGAPhotoPickerPreviewActivity extends AppCompatActivity {
    private static final String EXTRA_PREVIEW_PHOTOS = "EXTRA_PREVIEW_PHOTOS";
    private static final String EXTRA_SELECTED_PHOTOS = "EXTRA_SELECTED_PHOTOS";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String EXTRA_CURRENT_POSITION = "EXTRA_CURRENT_POSITION";
    private static final String EXTRA_IS_FROM_TAKE_PHOTO = "EXTRA_IS_FROM_TAKE_PHOTO";

    /**
     * 预览页“更多”操作完成后，用新的图片列表与位置刷新预览
     */
    public interface MoreBackClickListener {
        void back(PhotoMoreResultBean bean);
    }

    private BGAHackyViewPager mContentHvp;
    private BGAPhotoPageAdapter mPhotoPageAdapter;
    /**
     * Starts from the caller's selection, so it may hold paths that are not among the preview
     * pages.
     */
    private ArrayList<String> mSelectedPhotos;
    private int mMaxChooseCount;
    private TextView mTitleTv;
    private TextView mChooseTv;
    private TextView mSubmitTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bga_pp_activity_photo_picker_preview);
        Intent intent = getIntent();
        ArrayList<String> previewPhotos = intent.getStringArrayListExtra(EXTRA_PREVIEW_PHOTOS);
        // A missing extra becomes an empty list, so later contains and size calls need no null
        // checks.
        mSelectedPhotos = intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
        if (mSelectedPhotos == null) {
            mSelectedPhotos = new ArrayList<>();
        }
        // Clamped to at least 1, the same as in the grid picker.
        mMaxChooseCount = Math.max(1, intent.getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1));
        // Not range-checked here; ViewPager.setCurrentItem clamps it to the existing pages.
        int currentPosition = intent.getIntExtra(EXTRA_CURRENT_POSITION, 0);
        boolean isFromTakePhoto = intent.getBooleanExtra(EXTRA_IS_FROM_TAKE_PHOTO, false);

        View titleBar = findViewById(R.id.bga_pp_title_bar);
        titleBar.setBackgroundColor(ContextCompat.getColor(this, PhotoClient.getClient().getBarBgColor()));
        if (PhotoClient.getClient().isToOsBar()) {
            OsBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, PhotoClient.getClient().getBarTextColor()),
                    ContextCompat.getColor(this, PhotoClient.getClient().getBarBgColor()));
        }
        findViewById(R.id.bga_pp_back).setOnClickListener(v -> finish());
        mTitleTv = findViewById(R.id.bga_pp_tv_title);
        mTitleTv.setTextColor(ContextCompat.getColor(this, PhotoClient.getClient().getBarTextColor()));
        mSubmitTv = findViewById(R.id.bga_pp_tv_submit);
        mSubmitTv.setTextColor(ContextCompat.getColor(this, PhotoClient.getClient().getBarTextColor()));
        mSubmitTv.setOnClickListener(v -> {
            if (!mSelectedPhotos.isEmpty()) {
                BGAPhotoPickerActivity.photoResultData.postValue(
                        new PhotoSelectResultBean(PhotoClient.getClient().getPhotoResultTag(), new ArrayList<>(mSelectedPhotos)));
                finish();
            }
        });
        mChooseTv = findViewById(R.id.bga_pp_tv_choose);
        // 拍照后的预览只有一张，不需要勾选
        mChooseTv.setVisibility(isFromTakePhoto ? View.GONE : View.VISIBLE);
        mChooseTv.setOnClickListener(v -> toggleCurrent());

        mContentHvp = findViewById(R.id.bga_pp_hvp_content);
        // The tap listener is empty, so single taps on a page do nothing; a null previewPhotos
        // gives an adapter with no pages.
        mPhotoPageAdapter = new BGAPhotoPageAdapter((view, x, y) -> {
        }, previewPhotos);
        mContentHvp.setAdapter(mPhotoPageAdapter);
        // Re-renders on each page change, so the check mark and the "n/total" title follow the
        // visible page.
        mContentHvp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                render();
            }
        });
        mContentHvp.setCurrentItem(currentPosition);
        // This explicit render covers the case where setCurrentItem fires no page-change callback,
        // such as staying on position 0.
        render();
    }

    private void toggleCurrent() {
        if (mPhotoPageAdapter.getCount() == 0) return;
        String path = mPhotoPageAdapter.getItem(mContentHvp.getCurrentItem());
        // Same toggle rule as the grid picker: remove if ticked, add only below the limit,
        // otherwise show a toast.
        if (mSelectedPhotos.contains(path)) {
            mSelectedPhotos.remove(path);
        } else if (mSelectedPhotos.size() < mMaxChooseCount) {
            mSelectedPhotos.add(path);
        } else {
            BGAPhotoPickerUtil.show(R.string.bga_pp_toast_photo_picker_max);
        }
        render();
    }

    private void render() {
        int count = mPhotoPageAdapter.getCount();
        // The title is 1-based: the third of 5 pages shows "3/5", and an empty list shows nothing.
        mTitleTv.setText(count == 0 ? "" : (mContentHvp.getCurrentItem() + 1) + "/" + count);
        boolean checked = count > 0 && mSelectedPhotos.contains(mPhotoPageAdapter.getItem(mContentHvp.getCurrentItem()));
        mChooseTv.setCompoundDrawablesWithIntrinsicBounds(checked ? R.mipmap.bga_pp_ic_cb_checked : R.mipmap.bga_pp_ic_cb_normal, 0, 0, 0);
        // Unlike the grid picker, the count suffix is always shown here.
        mSubmitTv.setText(getString(R.string.bga_pp_confirm) + "(" + mSelectedPhotos.size() + "/" + mMaxChooseCount + ")");
        mSubmitTv.setEnabled(!mSelectedPhotos.isEmpty());
    }

    /**
     * Unset extras fall back to onCreate's defaults: no pages, an empty selection, max 1, position
     * 0 and a visible choose button.
     */
    public static class IntentBuilder {
        private final Intent mIntent;

        public IntentBuilder(Context context) {
            mIntent = new Intent(context, BGAPhotoPickerPreviewActivity.class);
        }

        public IntentBuilder previewPhotos(ArrayList<String> previewPhotos) {
            mIntent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTOS, previewPhotos);
            return this;
        }

        public IntentBuilder selectedPhotos(ArrayList<String> selectedPhotos) {
            // Stores a copy, so changes to the caller's list after this call do not reach the
            // intent.
            mIntent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selectedPhotos == null ? null : new ArrayList<>(selectedPhotos));
            return this;
        }

        public IntentBuilder maxChooseCount(int maxChooseCount) {
            mIntent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
            return this;
        }

        public IntentBuilder currentPosition(int currentPosition) {
            mIntent.putExtra(EXTRA_CURRENT_POSITION, currentPosition);
            return this;
        }

        public IntentBuilder isFromTakePhoto(boolean isFromTakePhoto) {
            mIntent.putExtra(EXTRA_IS_FROM_TAKE_PHOTO, isFromTakePhoto);
            return this;
        }

        public Intent build() {
            return mIntent;
        }
    }
}
