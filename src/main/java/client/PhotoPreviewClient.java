/*
 * Holds one shared, chainable set of options for the image preview screen and starts that screen
 * with an intent that carries no extras; the options are exposed through getters here instead.
 * Callers chain setters from getClient() before start. Values persist until setDefault or another
 * setter changes them. Three single-slot listeners let other code call out through this object:
 * runMoreClickLister, runSaveShowImage and runGetSaveShowImage each forward to the listener last
 * added and do nothing when none is set.
 */
package client;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import client.activity.PhotoPickerPActivity;

import java.util.ArrayList;

/**
 * 静态内部类实现单例
 */
public class PhotoPreviewClient {

    /**
     * The instance is created when this holder class is first initialized, on the first
     * getInstance call, and is shared by every caller afterwards.
     */
    private static class InstanceHolder {
        private static PhotoPreviewClient instance = new PhotoPreviewClient();

    }

    private static PhotoPreviewClient getInstance() {
        return InstanceHolder.instance;
    }


    public static PhotoPreviewClient getClient() {
        return getInstance();
    }

    //设置默认配置
    public PhotoPreviewClient setDefault() {
        // Resets the title, colour and selection options. strTitle becomes 图片预览 here although its
        // field starts empty. All three listeners are left in place.
        barTextColor = R.color.White;
        barBgColor = R.color.Blue;

        selectPhotoList = null;
        mCurrentPosition = 0;
        PhotoResultTag = "";
        isShowMore = false;
        isShowTitle = false;
        strTitle = "图片预览";
        isAlwaysShowTitle = false;
        return this;
    }

    private MoreClickListener moreClickListener;
    private String PhotoResultTag = "";
    private int barTextColor = R.color.White;
    private int barBgColor = R.color.Blue;
    private boolean isShowMore = false;
    private boolean isShowTitle = false;
    private boolean isAlwaysShowTitle = false;
    private String strTitle = "";


    /**
     * Whatever list reference is given is stored as is, and getSelectPhotoList returns that same
     * object, so changes made by the caller are visible here.
     */
    private ArrayList<String> selectPhotoList;
    private int mCurrentPosition = 0;
    /**
     * Each listener slot holds at most one listener; adding another replaces the previous one.
     */
    private SaveShowImageListener saveShowImageListener;
    private GetSaveShowImageListener getSaveShowImageListener;

    /**
     * 回调当前页面已选择的图片
     */
    public interface GetSaveShowImageListener {
        public void save(String images);
    }

    /**
     * Does nothing when no listener has been added.
     */
    public void runSaveShowImage() {
        if (this.saveShowImageListener != null) {
            this.saveShowImageListener.save();
        }
    }

    public void addSaveShowImageListener(SaveShowImageListener l) {
        this.saveShowImageListener = l;
    }

    /**
     * Passes images straight to the listener, including null; does nothing when no listener is
     * set.
     */
    public void runGetSaveShowImage(String images) {
        if (this.getSaveShowImageListener != null) {
            this.getSaveShowImageListener.save(images);
        }
    }

    public PhotoPreviewClient addGetSaveShowImageListener(GetSaveShowImageListener l) {
        this.getSaveShowImageListener = l;
        return this;
    }

    public GetSaveShowImageListener getGetSaveShowImageListener() {
        return this.getSaveShowImageListener;
    }

    /**
     * Because the intent has no extras, options must already be set on this instance. Any launch
     * exception is only printed.
     */
    public void start(Activity context) {
        try {
            context.startActivity(new Intent(context, PhotoPickerPActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void runMoreClickLister(PhotoMoreResultBean photoMoreResultBean) {
        if (this.moreClickListener != null) {
            this.moreClickListener.click(photoMoreResultBean);
        }
    }

    public PhotoPreviewClient addMoreClickListener(MoreClickListener l) {
        this.moreClickListener = l;
        return this;
    }

    public interface MoreClickListener {
        public void click(PhotoMoreResultBean photoMoreResultBean);
    }


    public interface SaveShowImageListener {
        public void save();
    }

    public String getPhotoResultTag() {
        return PhotoResultTag;
    }

    /**
     * 设置结果标记
     */
    public PhotoPreviewClient setPhotoResultTag(String photoResultTag) {
        PhotoResultTag = photoResultTag;
        return this;
    }

    public int getBarTextColor() {
        return barTextColor;
    }

    /**
     * 设置标题栏文字颜色
     */
    public PhotoPreviewClient setBarTextColor(int barTextColor) {
        this.barTextColor = barTextColor;
        return this;
    }

    public int getBarBgColor() {
        return barBgColor;
    }

    /**
     * 设置标题栏背景颜色
     */
    public PhotoPreviewClient setBarBgColor(int barBgColor) {
        this.barBgColor = barBgColor;
        return this;
    }

    /**
     * 是否显示更多按钮
     */
    public PhotoPreviewClient setShowMore(boolean showMore) {
        isShowMore = showMore;
        return this;
    }

    public boolean isShowMore() {
        return isShowMore;
    }

    /**
     * 是否常显示标题栏
     */
    public boolean isAlwaysShowTitle() {
        return isAlwaysShowTitle;
    }

    public PhotoPreviewClient setAlwaysShowTitle(boolean alwaysShowTitle) {
        isAlwaysShowTitle = alwaysShowTitle;
        return this;
    }


    /**
     * 选中的照片集合（图片预览选中回显）
     */
    public PhotoPreviewClient setSelectPhotoList(ArrayList<String> selectPhotoList) {
        this.selectPhotoList = selectPhotoList;
        return this;
    }

    /**
     * 选中的照片集合（显示一张图）
     */
    public PhotoPreviewClient setSelectPhotoList(String selectPhotoList) {
        // Each call builds a new list in place of the old one. Null or empty input leaves the list
        // empty: "a.jpg" gives [a.jpg], and "" gives [].
        this.selectPhotoList = new ArrayList<>();
        if (!TextUtils.isEmpty(selectPhotoList))
            this.selectPhotoList.add(selectPhotoList);
        return this;
    }

    /**
     * 选中的照片位置（图片预览选中回显）
     */
    public PhotoPreviewClient setmCurrentPosition(int mCurrentPosition) {
        // Not checked against the size of the selected list.
        this.mCurrentPosition = mCurrentPosition;
        return this;
    }

    public ArrayList<String> getSelectPhotoList() {
        return selectPhotoList;
    }

    public int getmCurrentPosition() {
        return mCurrentPosition;
    }


    /**
     * 是否显示标题栏
     */
    public boolean isShowTitle() {
        return isShowTitle;
    }

    public PhotoPreviewClient setShowTitle(boolean showTitle) {
        isShowTitle = showTitle;
        return this;
    }

    /**
     * 标题
     */
    public String getStrTitle() {
        return strTitle;
    }

    public PhotoPreviewClient setStrTitle(String strTitle) {
        this.strTitle = strTitle;
        return this;
    }
}
