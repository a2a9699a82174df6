/*
 * Binds message items to ListView rows. Each row shows the item's message text in one TextView and
 * sets the item's task id as that TextView's tag. Recycled rows reuse a ViewHolder kept in the row
 * view's tag.
 */
package com.talvifen.verification.distribution.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnedor.model.MessageListItem;

import java.util.ArrayList;

import torbetro.yongsheng.com.R;

public class ChatAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MessageListItem> mData;

    public ChatAdapter(Context context, ArrayList<MessageListItem> messageList) {
        this.context = context;
        // The list is kept by reference, so later changes to it show after notifyDataSetChanged.
        this.mData = messageList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView index mData directly and assume a
        // position below getCount.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView tvMessageContent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view;
        // New rows are inflated against parent without being attached, so they take that parent's
        // layout params. Recycled rows reuse the holder stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_item_paifa_message, parent, false);

            holder.tvMessageContent = view.findViewById(R.id.tvMessageContent);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        MessageListItem messageListItem = mData.get(position);
        holder.tvMessageContent.setText(messageListItem.getMsg());
        // The tag is overwritten on each bind, so a recycled row carries the task id of its
        // current item, not the previous one.
        holder.tvMessageContent.setTag(messageListItem.getTaskId());

        return view;
    }

}
