/*
 * List adapter that shows one string per row in a TextView, recycling row views and caching each
 * row's TextView in the view tag.
 */
package com.talvifen.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import torbetro.yongsheng.com.R;

/**
 * 功能说明：<br>
 * 单值文本 显示框
 */
public class ContentListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private ArrayList<String> contentDataSource = null;
    private Context mContext = null;

    public ContentListViewAdapter(Context c, ArrayList<String> list) {

        mContext = c;
        contentDataSource = list;
    }

    /**
     * Replaces the list reference and notifies the attached list view so it redraws.
     */
    public void switchDataSource(ArrayList<String> list) {
        contentDataSource = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        // A null list is shown as zero rows instead of failing.
        if (contentDataSource != null) {
            count = contentDataSource.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {

        // Returns the position, not the string; callers that want the text must index their own
        // list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String contentValue = contentDataSource.get(position);
        TextView tv = null;
        if (convertView == null) {
            if (inflater == null) {
                inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            // Inflated without a parent, so the item layout's root layout params are not applied.
            convertView = inflater.inflate(R.layout.single_text_content_list_list_item, null);
            tv = convertView.findViewById(R.id.tv);
        } else {
            // Recycled rows carry their TextView in the tag set below, so no second lookup is
            // needed.
            tv = (TextView) convertView.getTag();
        }
        tv.setText(contentValue);
        convertView.setTag(tv);

        return convertView;
    }
}
