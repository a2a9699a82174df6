/*
 * A list-backed BaseAdapter for ListView and GridView. Subclasses supply a DefaultHolder through
 * getHolder. getView reuses the holder found in a recycled row's tag, which DefaultHolder sets on
 * its root view, and binds the item at the position. The list is stored by reference, so changes
 * made through getData are shown once the adapter is told the data changed.
 */
package com.talvifen.ui.customviews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * <p>
 * 通用ListView和GridView适配器
 */

public abstract class DefaultAdapter<Data> extends BaseAdapter {

    private List<Data> mDatas;
    private AbsListView mListView;

    public DefaultAdapter(AbsListView listView, List<Data> data) {
        if (listView != null) {
            mListView = listView;
        }
        setData(data);
    }

    /**
     * 填充集合
     *
     * @param datas
     */
    private void setData(List<Data> datas) {
        mDatas = datas;
    }

    public List<Data> getData() {
        return mDatas;
    }

    /**
     * 多少个条目
     */
    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 根据位置获取对应的javabean
     */
    @Override
    public Object getItem(int position) {
        // A null list gives null. An index outside the list makes List.get throw.
        return mDatas == null ? null : mDatas.get(position);
    }

    /**
     * 根据位置获取id
     */
    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not stay tied to an item when the list changes.
        return position;
    }

    /**
     * 由子类返回对应的类
     */
    public abstract DefaultHolder<Data> getHolder();

    /**
     * 返回一个view对象显示在listview中的每一个条目
     */
    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        DefaultHolder holder = null;

        // A recycled row is reused only if its tag is a DefaultHolder; any other row is replaced
        // by a fresh holder's view.
        if (convertView != null && convertView.getTag() instanceof DefaultHolder) {
            holder = (DefaultHolder) convertView.getTag();
        } else {
            holder = getHolder();
        }
        holder.setData(mDatas.get(position));
        return holder.getRootView();
    }

}
