/*
 * Feeds a list view with RitInfo entries, showing each entry's id and opening a detail screen for
 * the tapped entry. Rows are recycled through a ViewHolder kept in each row's tag. Each call reads
 * the list reference given to the constructor.
 */
package com.bytedance.tools.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.tools.R;
import com.bytedance.tools.model.RitInfo;
import com.bytedance.tools.ui.ui.ToolRitDetailActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class RitListAdapter extends BaseAdapter {

    private Context context;
    private List<RitInfo> ritList;

    public RitListAdapter(Context context, List<RitInfo> ritList) {
        this.context = context;
        this.ritList = ritList;
    }

    @Override
    public int getCount() {
        return ritList.size();
    }

    @Override
    public Object getItem(int position) {
        return ritList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final RitInfo rit = (RitInfo) getItem(position);
        // A recycled row already carries its ViewHolder in its tag, so only a fresh row is
        // inflated and tagged, which keeps view lookups out of the scrolling path.
        if (null != convertView) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_rit_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder.idText.setText(rit.id);
        // The listener is replaced on every bind, so a recycled row opens the entry now at this
        // position and not the one it showed before.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ToolRitDetailActivity.class);
                // The entry travels in serialized form under the rit_info key, and the detail
                // screen has to read it back with the same key.
                intent.putExtra("rit_info", rit.serialize());
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return convertView;
    }

    public static class ViewHolder {

        TextView idText;
        View rootView;

        ViewHolder(View convertView) {
            rootView = convertView.findViewById(R.id.item_rit_root);
            idText = convertView.findViewById(R.id.item_rit_id);
        }
    }
}
