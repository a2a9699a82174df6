/*
 * RecyclerView adapter base like the plain one, except rows are counted and bound from filterList
 * rather than dataList. setDataList points both fields at the same list, so the whole list shows
 * until filterList is reassigned. The class implements Filterable without defining getFilter, so
 * each concrete subclass must supply the filter. Rows are inflated with data binding, and each
 * row's binding, item and position go to bindContentViewHolder.
 */
package com.talvifen.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;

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
public abstract class BaseRecycleViewFilterAdapter< List_DATA, ItemViewBind extends ViewDataBinding> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * After setDataList both names refer to one list object, so a change through either shows in
     * both until filterList is reassigned.
     */
    public  List<List_DATA> dataList, filterList;
    public Context                  context;
    public int mSelect              = -1;
    public    IPubBack.backParams<Integer> backInt;

    public void setDataList(List<List_DATA> dataList) {
        this.dataList = dataList;
        // Example: passing a 10-item list makes getItemCount return 10; if filterList later refers
        // to a 3-item list, the count becomes 3 while getDataList still returns the 10 items.
        this.filterList = dataList;
    }
    public List<List_DATA> getDataList(){
        return dataList;
    }

    public List<List_DATA> getFilterList() {
        return filterList;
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
     * Holds only the row view; the binding is fetched from itemView when binding.
     */
    private static class ViewHolder<ItemViewBind extends ViewDataBinding> extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, because RecyclerView
        // attaches rows itself.
        ItemViewBind viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getContentViewId(), parent, false);
        return new ViewHolder(viewDataBinding.getRoot());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position indexes filterList, so it can differ from the same item's index in dataList
        // once filterList is reassigned.
        bindContentViewHolder(DataBindingUtil.getBinding(holder.itemView), filterList.get(position), position);
    }


    @Override
    public int getItemCount() {
        try {
            // An empty filterList gives 0; if the check throws, the exception is printed and
            // filterList.size() is returned.
            if (CommonUtil.listIsEmpty(filterList)) return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filterList.size();
    }


}
