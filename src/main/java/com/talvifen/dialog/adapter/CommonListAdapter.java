/*
 * Shows a list of strings as buttons in a RecyclerView. The button whose index equals the selected
 * position gets different text and fill colors from the rest. Callers supply the strings with
 * setDataList, an optional position callback with setBack and the highlighted index with
 * setSelect. None of these setters redraws the list, so a notifyDataSetChanged call or a fresh
 * setAdapter is needed afterward. A tap on a button reports that row's position back through the
 * stored callback.
 */
package com.talvifen.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.talvifen.base.CommonUtil;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.rx.RxBind;

import java.util.List;

import torbetro.yongsheng.com.R;
import torbetro.yongsheng.com.databinding.ItemCommlistBinding;

public class CommonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> dataList;
    private IPubBack.backParams<Integer> backInt;
    /**
     * Index of the highlighted row; -1 matches no position, so no row is highlighted until
     * setSelect is called.
     */
    private int mSelect = -1;


    public CommonListAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
    }

    public List<String> getDataList() {
        return dataList;
    }

    public void setBack(IPubBack.backParams<Integer> backInt) {
        this.backInt = backInt;
    }

    public void setSelect(int select) {
        this.mSelect = select;
    }

    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout is inflated through DataBindingUtil so that onBindViewHolder can recover
        // the binding later from itemView with getBinding.
        ItemCommlistBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_commlist, parent, false);
        return new ViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemCommlistBinding itemCommlistBinding = DataBindingUtil.getBinding(holder.itemView);
        itemCommlistBinding.btnOk.setText(dataList.get(position));
        // The selected row gets white text over a color_22 fill; every other row gets color_22
        // text over a color_34 fill.
        if (position == mSelect) {
            itemCommlistBinding.btnOk.setTextColor(ContextCompat.getColor(context, com.beizi.ad.R.color.white));
            itemCommlist(itemCommlistBinding, R.color.color_22, R.color.color_22);
        } else {
            itemCommlistBinding.btnOk.setTextColor(ContextCompat.getColor(context, R.color.color_22));
            itemCommlist(itemCommlistBinding, R.color.color_34, R.color.color_34);
        }
        // Without a callback no tap handler is attached. The inner class captures position at bind
        // time, so the reported index is the one the row had when it was last bound.
        if (backInt != null) {
            RxBind.rxViewBindSingClick(itemCommlistBinding.btnOk, new IPubBack.backParams<Integer>() {
                @Override
                public void back(Integer integer) {
                    backInt.back(position);
                }
            });
        }
    }

    /**
     * Rebuilds the button background as a two-stop gradient with a 4dp corner radius and a
     * zero-width stroke. Both callers pass the same color twice, which gives a solid fill.
     */
    private void itemCommlist(ItemCommlistBinding binding, int shapeColor, int color) {
        binding.btnOk.getShapeDrawableBuilder()
                .setSolidGradientColors(new int[]{ContextCompat.getColor(context, shapeColor),
                        ContextCompat.getColor(context, color)}).setRadius(PublicFunctions.dp2px(context, 4))
                .setStrokeWidth(PublicFunctions.dp2px(context, 0))
                .intoBackground();
    }

    @Override
    public int getItemCount() {
        try {
            // Zero rows are reported when CommonUtil.listIsEmpty says the list is empty; otherwise
            // the count is the list size.
            if (CommonUtil.listIsEmpty(dataList)) {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
