/*
 * Holds one shared, chainable set of photo-picker options and uses them to launch the picker,
 * preview and camera screens. Each setter returns the same instance, so options can be chained
 * from getClient(). Values persist across launches until a setter or setDefault changes them.
 * startPhotoPicker, startPhotoPreview and takePhoto read the options at the moment they are
 * called, so options must be set before the launch. Results come back through LiveData fields on
 * the picker and camera activities. takePhotoResult, takePhotoCancel and selectPhotoResult attach
 * one-shot observers that pass the first value to a callback and then detach.
 */
package client;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import client.activity.BGAPhotoPickerActivity;
import client.activity.BGAPhotoPickerPreviewActivity;
import client.activity.BGATakePhotoActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 静态内部类实现单例
 */
public class PhotoClient {

    /**
     * The single instance is created when this holder class is first initialized, which happens on
     * the first getInstance call rather than when PhotoClient itself loads.
     */
    private static class InstanceHolder {
        private static PhotoClient instance = new PhotoClient();

    }

    private static PhotoClient getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Every call returns the same instance, so options set by one caller are seen by every later
     * caller.
     */
    public static PhotoClient getClient() {
        return getInstance();
    }

    //设置默认配置
    public PhotoClient setDefault() {
        barTextColor = R.color.White;
        barBgColor = R.color.Blue;
        isToOsBar = true;
        isMultiSelectPhoto = false;
        mMultiSelectNum = 3;
        isTakePhoto = false;
        isCropPhoto = false;

        strTakePhotoPath = "";

        selectPhotoList = null;
        mCurrentPosition = 0;
        PhotoResultTag = "";
        isShowMore = false;
        isFrontCamera = false;
        isShowBtmNum = false;
        return this;
    }

    /**
     * Single slot filled by addMoreClickListener and read by runMoreClickLister; while it is null,
     * clicks are ignored.
     */
    private MoreClickListener moreClickListener;
    private String PhotoResultTag = "";
    private int barTextColor = R.color.White;
    private int barBgColor = R.color.Blue;
    private boolean isToOsBar = true;
    private boolean isShowMore = false;
    private boolean isShowTitle = false;
    private boolean isFrontCamera = false;
    private boolean isMultiSelectPhoto = false;
    private int mMultiSelectNum = 3;
    private boolean isTakePhoto = false;
    private boolean isCropPhoto = false;
    private boolean isShowBtmNum = true;
    private boolean isAlwaysShowTitle = false;

    /**
     * While this is empty, the launch methods fall back to a directory under the external storage
     * root.
     */
    private String strTakePhotoPath = "";
    /**
     * Held by reference exactly as passed to setSelectPhotoList; null or an empty list makes
     * startPhotoPreview start nothing.
     */
    private ArrayList<String> selectPhotoList;
    private int mCurrentPosition = 0;

    /**
     * The camera directory is passed to the picker only when isTakePhoto is set; otherwise
     * cameraFileDir receives null.
     */
    public void startPhotoPicker(Activity context) {
        File takePhotoDir = null;
        if (isTakePhoto) {
            //保存路径
            if (TextUtils.isEmpty(strTakePhotoPath)) {
                takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
            } else {
                takePhotoDir = new File(strTakePhotoPath);
            }

        }
        // With cropping on, the picker is limited to one photo whatever the multi-select settings
        // are.
        if (isCropPhoto) {

            context.startActivity(new BGAPhotoPickerActivity.IntentBuilder(context)
                    .cameraFileDir(isTakePhoto ? takePhotoDir : null)
                    .maxChooseCount(1)
                    .selectedPhotos(null)
                    .pauseOnScroll(false)
                    .build());
        } else {
            context.startActivity(new BGAPhotoPickerActivity.IntentBuilder(context)
                    .cameraFileDir(isTakePhoto ? takePhotoDir : null)
                    .maxChooseCount(isMultiSelectPhoto ? 1 : mMultiSelectNum)
                    .selectedPhotos(null)
                    .pauseOnScroll(false)
                    .build());
        }

    }

    public void startPhotoPreview(Activity context) {
        // Every stored path is both shown and pre-selected. The maximum equals the list size, so
        // three paths give a limit of 3. The opening index is mCurrentPosition, passed without a
        // range check.
        if (selectPhotoList != null && selectPhotoList.size() != 0) {
            context.startActivity(new BGAPhotoPickerPreviewActivity.IntentBuilder(context)
                    .previewPhotos(selectPhotoList) // 当前预览的图片路径集合
                    .selectedPhotos(selectPhotoList) // 当前已选中的图片路径集合
                    .maxChooseCount(selectPhotoList.size()) // 图片选择张数的最大值
                    .currentPosition(mCurrentPosition) // 当前预览图片的索引
                    .isFromTakePhoto(false)
                    .build());
        } else {
            // With a null or empty list, nothing is started and only an error log is written.
            Log.e("未选择图片", "无法启动图片预览");
        }
    }


    public void takePhoto(Activity context) {
        try {
            // Saves to strTakePhotoPath, or to PhotoPickerTakePhoto under the external storage
            // root when that path is empty. This default name differs from the one
            // startPhotoPicker uses.
            File takePhotoDir = TextUtils.isEmpty(strTakePhotoPath) ? new File(Environment.getExternalStorageDirectory(), "PhotoPickerTakePhoto") : new File(strTakePhotoPath);
            context.startActivity(new BGATakePhotoActivity.IntentBuilder(context).cameraFileDir(takePhotoDir)
                    .crop(isCropPhoto)
                    .build());
        } catch (Exception e) {
            // Any exception from resolving the directory or starting the activity is only printed,
            // so the caller gets no signal that nothing was launched.
            e.printStackTrace();
        }
    }

    /**
     * 拍照回调
     */
    public PhotoClient takePhotoResult(Activity context, PhotoResult photoResult) {
        // The context must also implement LifecycleOwner, or this cast throws ClassCastException.
        // As with any LiveData observer, a value the LiveData already holds is delivered once the
        // owner is started, and updates wait while the owner is stopped.
        BGATakePhotoActivity.photoResultData.observe((LifecycleOwner) context, new Observer<PhotoSelectResultBean>() {
            @Override
            public void onChanged(PhotoSelectResultBean bean) {
                photoResult.back(bean);
                // Removing every observer this owner has on the LiveData makes the callback fire
                // once per registration. It also drops any other observer the same activity
                // attached to that LiveData.
                BGATakePhotoActivity.photoResultData.removeObservers((LifecycleOwner) context);
            }
        });
        return this;
    }


    public PhotoClient takePhotoCancel(Activity context, PhotoCancel photoCancel) {
        // Same one-shot pattern for the cancel signal; the emitted value itself is ignored.
        BGATakePhotoActivity.photoResultCancel.observe((LifecycleOwner) context, value -> {
            photoCancel.back();
            BGATakePhotoActivity.photoResultCancel.removeObservers((LifecycleOwner) context);
        });
        return this;
    }

    public interface PhotoResult {
        public void back(PhotoSelectResultBean result);
    }

    public interface PhotoCancel {
        public void back();
    }

    /**
     * Result hookup for startPhotoPicker, using the picker activity's LiveData with the same
     * one-shot removal as takePhotoResult.
     */
    public PhotoClient selectPhotoResult(Activity context, PhotoResult photoResult) {
        BGAPhotoPickerActivity.photoResultData.observe((LifecycleOwner) context, new Observer<PhotoSelectResultBean>() {
            @Override
            public void onChanged(PhotoSelectResultBean bean) {
                photoResult.back(bean);
                BGAPhotoPickerActivity.photoResultData.removeObservers((LifecycleOwner) context);
            }
        });
        return this;
    }


    /**
     * Does nothing when no listener has been added.
     */
    public void runMoreClickLister(PhotoMoreResultBean photoMoreResultBean) {
        if (this.moreClickListener != null) {
            this.moreClickListener.click(photoMoreResultBean);
        }
    }

    public void addMoreClickListener(MoreClickListener l) {
        // Replaces any earlier listener; passing null turns the callback off.
        this.moreClickListener = l;
    }

    public interface MoreClickListener {
        public void click(PhotoMoreResultBean photoMoreResultBean);
    }


    public String getPhotoResultTag() {
        return PhotoResultTag;
    }

    /**
     * 设置结果标记
     */
    public PhotoClient setPhotoResultTag(String photoResultTag) {
        PhotoResultTag = photoResultTag;
        return this;
    }

    public int getBarTextColor() {
        return barTextColor;
    }

    /**
     * 设置标题栏文字颜色
     */
    public PhotoClient setBarTextColor(int barTextColor) {
        this.barTextColor = barTextColor;
        return this;
    }

    public int getBarBgColor() {
        return barBgColor;
    }

    /**
     * 是否使用前置摄像头
     */
    public boolean isFrontCamera() {
        return isFrontCamera;
    }

    public PhotoClient setFrontCamera(boolean frontCamera) {
        isFrontCamera = frontCamera;
        return this;
    }


    /**
     * 设置标题栏背景颜色
     */
    public PhotoClient setBarBgColor(int barBgColor) {
        this.barBgColor = barBgColor;
        return this;
    }

    /**
     * 设置是否隐藏底部导航栏
     */
    public PhotoClient setToOsBar(boolean toOsBar) {
        isToOsBar = toOsBar;
        return this;
    }

    public boolean isToOsBar() {
        return isToOsBar;
    }

    /**
     * 设置是否是单选图片
     */
    public PhotoClient setMultiSelectPhoto(boolean multiSelectPhoto) {
        isMultiSelectPhoto = multiSelectPhoto;
        return this;
    }

    /**
     * 设置多选图片张数
     */
    public PhotoClient setmMultiSelectNum(int mMultiSelectNum) {
        // No range check is made, so a value of 0 or less reaches maxChooseCount unchanged when
        // multi-select is off.
        this.mMultiSelectNum = mMultiSelectNum;
        return this;
    }

    /**
     * 是否显示更多按钮
     */
    public PhotoClient setShowMore(boolean showMore) {
        isShowMore = showMore;
        return this;
    }

    public boolean isShowMore() {
        return isShowMore;
    }

    /**
     * 是否一直显示标题栏
     */
    public boolean isAlwaysShowTitle() {
        return isAlwaysShowTitle;
    }

    public PhotoClient setAlwaysShowTitle(boolean alwaysShowTitle) {
        isAlwaysShowTitle = alwaysShowTitle;
        return this;
    }


    /**
     * 是否是单选拍照
     */
    public PhotoClient setTakePhoto(boolean takePhoto) {
        isTakePhoto = takePhoto;
        return this;
    }

    /**
     * 拍照保存路径（选片页面也用这个）
     */
    public PhotoClient setStrTakePhotoPath(String strTakePhotoPath) {
        this.strTakePhotoPath = strTakePhotoPath;
        return this;
    }

    /**
     * 选中的照片集合（图片预览选中回显）
     */
    public PhotoClient setSelectPhotoList(ArrayList<String> selectPhotoList) {
        this.selectPhotoList = selectPhotoList;
        return this;
    }

    /**
     * 选中的照片位置（图片预览选中回显）
     */
    public PhotoClient setmCurrentPosition(int mCurrentPosition) {
        this.mCurrentPosition = mCurrentPosition;
        return this;
    }

    /**
     * 是否选图单张自动加裁剪
     */
    public PhotoClient setCropPhoto(boolean cropPhoto) {
        isCropPhoto = cropPhoto;
        return this;
    }

    public boolean isCropPhoto() {
        return isCropPhoto;
    }

    /**
     * 选图页面-底部确定按钮显示已选几张
     */
    public boolean isShowBtmNum() {
        return isShowBtmNum;
    }

    public PhotoClient setShowBtmNum(boolean showBtmNum) {
        isShowBtmNum = showBtmNum;
        return this;
    }
}
