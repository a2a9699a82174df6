/*
 * Adapts a list of BottomItem entries into a RecyclerView tab bar using the item_main_tab
 * data-binding layout. The middle "big" item shows only its image block, while the other items
 * show a name, an icon and a count badge. The item at index mSelect shows its selected image and
 * every other item shows its normal one. Tapping any row passes its position to backItem. The
 * setters return this for chaining.
 */
package com.talvifen.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.talvifen.util.IPubBack;
import com.talvifen.util.rx.RxBind;
import com.selnedor.ui.homepage.BottomItem;

import java.util.List;

import torbetro.yongsheng.com.R;
import torbetro.yongsheng.com.databinding.ItemMainTabBinding;

public class HomeMainTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BottomItem> data;
    /**
     * The value -1 matches no position, so no tab is drawn as selected until setmSelect is called.
     */
    private int mSelect = -1;
    private Context mContext;
    public IPubBack.backParams<Integer> backItem;

    public HomeMainTabAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public HomeMainTabAdapter setData(List<BottomItem> data) {
        this.data = data;
        return this;
    }

    public HomeMainTabAdapter setmSelect(int mSelect) {
        // This only stores the index, and rows change their image only when they are rebound.
        this.mSelect = mSelect;
        return this;
    }

    public HomeMainTabAdapter setBackItem(IPubBack.backParams<Integer> backItem) {
        this.backItem = backItem;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder keeps only the root view, so onBindViewHolder recovers this binding through
        // DataBindingUtil.getBinding. That works only because the view was inflated through
        // DataBindingUtil.
        ItemMainTabBinding view = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_main_tab, parent, false);
        return new ViewHolder(view.getRoot());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemMainTabBinding mBinding = DataBindingUtil.getBinding(holder.itemView);
        // The middle item leaves itemText and the badge untouched and shows reyMid instead.
        if (data.get(position).isMidBigItem()) {//中间
            mBinding.lineComm.setVisibility(View.VISIBLE);
            mBinding.reyMid.setVisibility(View.VISIBLE);
            if (mSelect != position) {
                mBinding.imageMid.setImageResource(data.get(position).getImageNormalResId());
            } else {
                mBinding.imageMid.setImageResource(data.get(position).getImageSelectedResId());
            }
        } else {
            mBinding.lineComm.setVisibility(View.VISIBLE);
            // reyMid is hidden explicitly because a recycled holder last bound to the middle item
            // would otherwise keep it visible.
            mBinding.reyMid.setVisibility(View.GONE);
            mBinding.itemText.setText(data.get(position).getName());
            int mCount = data.get(position).getCount();
            // Badge rules: a count above 999 shows "999" (1200 gives "999"), and counts from 1 to
            // 999 show the number (5 gives "5"). A count of -1 shows only the red dot, and 0 or
            // any other negative hides both.
            if (mCount>0){
                if (mCount>999) {
                    mBinding.tvCount.setText("999");
                    mBinding.tvCount.setVisibility(View.VISIBLE);
                }else {
                    mBinding.tvCount.setText(""+mCount);
                    mBinding.tvCount.setVisibility(View.VISIBLE);
                }
                mBinding.viewRedHint.setVisibility(View.GONE);
            }else if (mCount==-1){
                mBinding.tvCount.setVisibility(View.GONE);
                mBinding.viewRedHint.setVisibility(View.VISIBLE);
            }else {
                mBinding.tvCount.setVisibility(View.GONE);
                mBinding.viewRedHint.setVisibility(View.GONE);
            }
            if (mSelect != position) {
                mBinding.tvLogo.setImageResource(data.get(position).getImageNormalResId());
            } else {
                mBinding.tvLogo.setImageResource(data.get(position).getImageSelectedResId());
            }
        }
        // The click handler captures the position given to this bind and reports it only when
        // backItem is set at click time.
        RxBind.rxViewBindSingClick(mBinding.lineAll, new IPubBack.iBack() {
            @Override
            public void back() {
                if (backItem != null) {
                    backItem.back(position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // Returning 0 while data is null keeps onBindViewHolder from reading the list before
        // setData is called.
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
