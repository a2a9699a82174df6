/*
 * Generic list adapter: a subclass supplies one layout id and bindData, and the base class
 * inflates rows, holds the items and counts them.
 */
package com.network.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.network.monitor.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list, each row inflated from one layout and filled by bindData.
 */
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected final Context mContext;
    private final int mLayoutId;
    /**
     * The adapter's own copy of the items; setData fills it, so later changes to the caller's list
     * do not show until setData is called again.
     */
    protected final List<T> mDatas = new ArrayList<>();

    public BaseRecycleAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.mLayoutId = layoutId;
    }

    protected abstract void bindData(BaseViewHolder holder, T item);

    public void setData(List<T> data) {
        mDatas.clear();
        // Null is treated as an empty list.
        if (data != null) {
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the layout id as its view type, so onCreateViewHolder can inflate
        // viewType directly as a layout resource.
        return mLayoutId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindData(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
