/*
 * Inflates each row through data binding and fills it from a list of strings. Holders are
 * recycled, so every bind resets the text colour, the divider and the click state a row had
 * before.
 */
package com.talvifen.dialog.adapter;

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
 * Rows of an action sheet. With showTitle the first entry is drawn as a grey, not clickable
 * title; every other row reports its text through backItem when tapped.
 */
public class ActionSheetRAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private List<String> data;
    private boolean showTitle;
    private IPubBack.backParams<String> backItem;

    public ActionSheetRAdapter(Context context, ArrayList<String> data) {
        this.mContext = context;
        this.data = data;
    }

    /**
     * Only swaps the list; the RecyclerView shows the change once the adapter is notified.
     */
    public void setData(List<String> data) {
        this.data = data;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setBackItem(IPubBack.backParams<String> backItem) {
        this.backItem = backItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemDialogAdapterBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.item_dialog_adapter, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass is used, and onBindViewHolder
        // reads the binding back from itemView.
        return new RecyclerView.ViewHolder(binding.getRoot()) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemDialogAdapterBinding binding = DataBindingUtil.getBinding(holder.itemView);
        // Final so the click listener below reports the text of the row it was bound with.
        final String text = data.get(position);
        binding.tvContent.setText(text);
        // The divider under a row is hidden under the last one.
        binding.viewClose.setVisibility(position == data.size() - 1 ? View.GONE : View.VISIBLE);
        if (showTitle && position == 0) {
            binding.tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_99));
            // Both the listener and clickability are cleared because a recycled holder may still
            // carry a listener from a clickable row. setOnClickListener in the other branch makes
            // the row clickable again.
            binding.reyAll.setOnClickListener(null);
            binding.reyAll.setClickable(false);
        } else {
            binding.tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_22));
            binding.reyAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (backItem != null) {
                        backItem.back(text);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty sheet.
        return data == null ? 0 : data.size();
    }
}
