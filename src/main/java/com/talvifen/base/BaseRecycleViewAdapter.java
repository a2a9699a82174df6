/*
 * Base RecyclerView adapter that inflates each row through data binding and passes the row's
 * binding, its item and its position to the subclass's bindContentViewHolder. The list, context,
 * selected index and an Integer callback are public fields set by plain setters. setDataList
 * stores the caller's list reference and does not notify, so callers must trigger a RecyclerView
 * refresh themselves after changing data.
 */
package com.talvifen.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talvifen.util.IPubBack;

import java.util.List;

/**
 * RecycleViewAdapter实现
 *
 * @param <List_DATA>     数据源类型
 * @param <ItemViewBind>  绑定
 */
public abstract class BaseRecycleViewAdapter< List_DATA, ItemViewBind extends ViewDataBinding> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public  List<List_DATA> dataList;
    public Context                  context;
    /**
     * Starts at -1, which matches no adapter position; this class only stores it for subclasses.
     */
    public int mSelect              = -1;
    /**
     * Stored for subclasses; nothing in this class invokes it.
     */
    public    IPubBack.backParams<Integer> backInt;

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
     * Holds only the row view; the binding is recovered from itemView with
     * DataBindingUtil.getBinding.
     */
    private static class ViewHolder<ItemViewBind extends ViewDataBinding> extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToParent is false because RecyclerView
        // attaches rows itself.
        ItemViewBind viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getContentViewId(), parent, false);
        return new ViewHolder(viewDataBinding.getRoot());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getBinding finds the binding because onCreateViewHolder inflated the row through
        // DataBindingUtil.
        bindContentViewHolder(DataBindingUtil.getBinding(holder.itemView), dataList.get(position), position);
    }


    @Override
    public int getItemCount() {
        try {
            // When listIsEmpty reports an empty list the count is 0; if that check throws, the
            // exception is printed and the count falls through to dataList.size().
            if (CommonUtil.listIsEmpty(dataList)) return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList.size();
    }
}
