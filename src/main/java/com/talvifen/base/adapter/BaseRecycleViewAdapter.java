/*
 * Base RecyclerView adapter that inflates rows with data binding and leaves filling each row to
 * the subclass. onCreateViewHolder inflates the subclass layout, and onBindViewHolder hands the
 * row binding, dataList item and position to bindContentViewHolder. The list, context, selected
 * position and an Integer callback live in public fields with plain setters. setDataList keeps the
 * caller's list reference and triggers no refresh, so callers must notify the RecyclerView after
 * changing data.
 */
package com.talvifen.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talvifen.base.CommonUtil;
import com.talvifen.util.IPubBack;

import java.util.List;

/**
 * RecycleViewAdapter实现
 *
 * @param <List_DATA>     数据源类型
 * @param <ItemViewBind>  绑定
 */
public abstract class BaseRecycleViewAdapter< List_DATA, ItemViewBind extends ViewDataBinding> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<List_DATA> dataList;
    public Context                  context;
    /**
     * Initial value -1 lies outside valid positions; this class stores it but never reads it for
     * display.
     */
    public int mSelect              = -1;
    /**
     * Kept for subclasses; this class never calls it.
     */
    public IPubBack.backParams<Integer> backInt;

    public void setDataList(List<List_DATA> dataList) {
        this.dataList = dataList;
    }
    public List<List_DATA> getDataList(){
        return dataList;
    }

    public void setBack(IPubBack.backParams<Integer> backInt) {
        this.backInt = backInt;
    }

    public void setSelect(int mSelect) {
        this.mSelect = mSelect;
    }

    public int getSelect() {
        return mSelect;
    }

    public void setContext(Context mContext) {
        this.context = mContext;
    }

    //抽象方法 获取显示的item 视图
    protected abstract int getContentViewId();

    //抽象方法绑定viewHolder
    protected abstract void bindContentViewHolder(ItemViewBind itemBinding, List_DATA group, int position);

    /**
     * The binding is not stored here; onBindViewHolder gets it back from itemView.
     */
    private static class ViewHolder<ItemViewBind extends ViewDataBinding> extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, since RecyclerView adds
        // rows itself.
        ItemViewBind viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getContentViewId(), parent, false);
        return new ViewHolder(viewDataBinding.getRoot());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The binding lookup depends on the row having been inflated through DataBindingUtil in
        // onCreateViewHolder.
        bindContentViewHolder(DataBindingUtil.getBinding(holder.itemView), dataList.get(position), position);
    }


    @Override
    public int getItemCount() {
        try {
            // An empty result gives a count of 0; if the check throws, the stack trace is printed
            // and dataList.size() is returned instead.
            if (CommonUtil.listIsEmpty(dataList)) return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList.size();
    }
}
