/*
 * Reviews the current selection using the common previewer. Every photo passed in starts selected,
 * and the select button toggles the current page in or out of mSelected up to Setting.count.
 * renderTitle runs on every page change and keeps the bottom fragment and the Done count in step.
 * Leaving through back or Done returns RESULT_OK with the edited list. The done flag is set only
 * by Done with a non-empty selection.
 */
package com.evrador.easyphotos.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import torbetro.yongsheng.com.R;

import com.evrador.easyphotos.models.album.entity.Photo;
import com.evrador.easyphotos.setting.Setting;

import java.util.ArrayList;

/**
 * 相册中已选图片的预览：可逐张取消/恢复选中，底部 PreviewFragment 列出当前选中；
 * 返回时把选中结果交回相册，点“完成”则相册随即交出结果
 */
public class PreviewActivity extends PreviewCommonActivity {
    static final String EXTRA_SELECTED = "keyOfSelectedPhotos";
    static final String EXTRA_DONE = "keyOfPreviewDone";

    /**
     * Kept apart from mPhotos because pages stay when they are deselected, so an item can be
     * picked again before leaving.
     */
    private final ArrayList<Photo> mSelected = new ArrayList<>();
    private TextView mTvSelect;
    private TextView mTvDone;
    private PreviewFragment mFragment;

    public static void start(Activity activity, ArrayList<Photo> selected, int requestCode) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_PHOTOS, new ArrayList<>(selected));
        intent.putExtra(EXTRA_POSITION, 0);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean isShowMore() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelected.addAll(mPhotos);
        findViewById(R.id.ep_bottom_bar).setVisibility(android.view.View.VISIBLE);
        mTvSelect = findViewById(R.id.ep_tv_select);
        mTvDone = findViewById(R.id.ep_tv_preview_done);
        mTvSelect.setOnClickListener(v -> toggleCurrent());
        mTvDone.setOnClickListener(v -> back(true));
        findViewById(R.id.ep_iv_back).setOnClickListener(v -> back(false));
        mFragment = (PreviewFragment) getSupportFragmentManager().findFragmentById(R.id.ep_fragment_preview);
        // After recreation the fragment manager has already restored the fragment, so a new one is
        // added only on first creation. commitNow makes it ready for render below.
        if (mFragment == null) {
            mFragment = new PreviewFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.ep_fragment_preview, mFragment).commitNow();
        }
        mFragment.setOnItemClickListener(photo -> {
            int index = mPhotos.indexOf(photo);
            if (index >= 0) {
                mRvPhotos.setCurrentPosition(index);
            }
        });
        render();
    }

    @Override
    protected void renderTitle() {
        super.renderTitle();
        render();
    }

    private void render() {
        // super.onCreate calls renderTitle, and so this method, before these views are bound. This
        // check skips that early call.
        if (mTvSelect == null) return;
        int current = mRvPhotos.getCurrentPosition();
        // The bounds check covers an empty photo list.
        boolean selected = current < mPhotos.size() && mSelected.contains(mPhotos.get(current));
        mTvSelect.setSelected(selected);
        mTvDone.setText(getString(R.string.easy_photos_done) + "(" + mSelected.size() + "/" + Setting.count + ")");
        mTvDone.setEnabled(!mSelected.isEmpty());
        mFragment.setData(mSelected, current < mPhotos.size() ? mPhotos.get(current) : null);
    }

    private void toggleCurrent() {
        int current = mRvPhotos.getCurrentPosition();
        if (current >= mPhotos.size()) return;
        Photo photo = mPhotos.get(current);
        if (mSelected.contains(photo)) {
            mSelected.remove(photo);
        } else if (mSelected.size() < Setting.count) {
            mSelected.add(photo);
        }
        render();
    }

    private void back(boolean done) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_SELECTED, new ArrayList<>(mSelected));
        // Done with nothing selected is reported as a plain return, so the album does not finish
        // with an empty result.
        data.putExtra(EXTRA_DONE, done && !mSelected.isEmpty());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        back(false);
    }
}
