/*
 * Shows a list of strings in data-bound rows. The row at select gets one text colour and the
 * others another, and viewClose is hidden on the last row. A tap reports the row's position
 * through the back callback; the adapter never moves the highlight itself, so the caller sets
 * select and refreshes.
 */
package com.talvifen.client.floatview.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.talvifen.util.IPubBack;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;
import torbetro.yongsheng.com.databinding.ItemDialogAdapterBinding;

/**
 * 单选列表：选中的一行高亮，点某行时回调其位置
 */
public class DialogListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private List<String> dataList = new ArrayList<>();
    /**
     * -1 means no row is highlighted, since positions start at 0.
     */
    private int select = -1;
    private IPubBack.backParams<Integer> back;

    public DialogListAdapter(Context context) {
        this.mContext = context;
    }

    public void setBack(IPubBack.backParams<Integer> back) {
        this.back = back;
    }

    /**
     * Does not notify the adapter, so the list must be refreshed afterwards to show the change.
     */
    public void setSelect(int select) {
        this.select = select;
    }

    /**
     * Returns the live list, so edits made through it appear after a refresh.
     */
    public List<String> getDataList() {
        return dataList;
    }

    public void setDataList(List<String> dataList) {
        // Null becomes an empty list, so getItemCount and binding never meet null. Like setSelect,
        // it does not notify.
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemDialogAdapterBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.item_dialog_adapter, parent, false);
        // An anonymous holder is enough because onBindViewHolder fetches the binding back from
        // itemView instead of storing it.
        return new RecyclerView.ViewHolder(binding.getRoot()) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemDialogAdapterBinding binding = DataBindingUtil.getBinding(holder.itemView);
        binding.tvContent.setText(dataList.get(position));
        binding.tvContent.setTextColor(ContextCompat.getColor(mContext,
                position == select ? R.color.ebei_home_common_blue : R.color.color_22));
        // For example, with 3 items rows 0 and 1 show viewClose and row 2 hides it.
        binding.viewClose.setVisibility(position == dataList.size() - 1 ? View.GONE : View.VISIBLE);
        // Copied into a final local so the click lambda can report the position the row was bound
        // at.
        final int index = position;
        binding.reyAll.setOnClickListener(v -> {
            if (back != null) {
                back.back(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
