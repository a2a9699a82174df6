/*
 * Feeds an AdapterView from a list of items that supply their own display names. getCount sizes
 * the list, and getView fills one row layout per position with the item's getDisplayName, reusing
 * recycled rows where it can.
 */
package com.talvifen.building.inspection.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvifen.ui.customviews.selectview.OnItemDisplayListener;

import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * A one-line list of choices (stages, buildings, rooms, report types): each row shows the item's
 * display name. The list is the caller's own, so notifyDataSetChanged shows its changes.
 */
public class CommonListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<? extends OnItemDisplayListener> mList;

    public CommonListAdapter(Context context, List<? extends OnItemDisplayListener> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated only when no recycled row is offered; a recycled row already has
            // the layout and only gets new text.
            convertView = mInflater.inflate(R.layout.bi_item_common_list, parent, false);
        }
        TextView name = convertView.findViewById(R.id.tv_name);
        String text = mList.get(position).getDisplayName();
        // A null display name is shown as empty text.
        name.setText(text == null ? "" : text);
        return convertView;
    }
}
