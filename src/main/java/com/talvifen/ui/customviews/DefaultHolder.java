/*
 * Base for the row holders used by DefaultAdapter. The constructor builds the row with the
 * subclass's initView and tags the root with this holder, which is how the adapter finds it again
 * in a recycled view. setData stores the item and then calls refreashView to draw it.
 */
package com.talvifen.ui.customviews;

import android.view.View;

public abstract class DefaultHolder<Data> {

    protected View mRootView;
    protected Data mData;
    protected int mPosition;

    public DefaultHolder() {
        // This runs inside the base constructor, before subclass field initializers, so initView
        // must not rely on subclass fields.
        mRootView = initView();
        mRootView.setTag(this);
    }

    /**
     * 初始化holder的视图
     */
    public abstract View initView();

    /**
     * 把一个View 显示在GridView或ListView
     */
    public View getRootView() {
        return mRootView;
    }

    /**
     * 把数据填充到holder对应的View中
     *
     * @param data
     */
    public void setData(Data data) {
        mData = data;
        // mData is stored first because refreashView reads it through mData or getData.
        refreashView();
    }

    public Data getData() {
        return mData;
    }

    /**
     * 刷新数据
     */
    public abstract void refreashView();

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

}
