/*
 * Adapts a list of ItemObject entries to rows built entirely in code. Each row is a white card
 * with a title, followed either by a row of per-module name and count columns or, when the item
 * has no modules, by a single description line. getView builds the card once per recycled view and
 * keeps its parts in a ViewHolder tag. On every call it resets the background, title and module
 * columns from the current item. Text sizes and the 20 dp margin are resolved once in the
 * constructor.
 */
package com.selnedor.ui.homepage;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.util.PublicFunctions;
import com.talvifen.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

public class InspectAdapter extends BaseAdapter {
    private Context mContext;

    private List<ItemObject> mList;
    /**
     * Sizes are in pixels and applied with COMPLEX_UNIT_PX; the name and the count both use the
     * title dimension.
     */
    private float nameTextsize;
    private float contentTextsize;
    private float contentCountTextsize;
    /**
     * Base spacing of 20 dp in pixels; halves and quarters of it space the card and the columns.
     */
    private int margin;


    /**
     * mContext must be an Activity, since getView casts it to read the screen size. The list is
     * kept by reference, so later changes show after notifyDataSetChanged.
     */
    public InspectAdapter(Context mContext, List<ItemObject> mList) {
        this.mContext = mContext;
        this.mList = mList;
        nameTextsize = mContext.getResources().getDimension(R.dimen.homepage_title_textsize);
        contentTextsize = mContext.getResources().getDimension(R.dimen.homepage_common_textsize);
        contentCountTextsize = mContext.getResources().getDimension(R.dimen.homepage_title_textsize);
        margin = PublicFunctions.dp2px(mContext, 20);

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // For a new row, the transparent outer layout is padded 20 dp by 10 dp, which leaves gaps
        // between cards, and the inner card is padded 20 dp on all sides.
        if (null == view) {
            view = new LinearLayout(mContext);
            view.setBackgroundResource(client.R.color.transparent);
            LinearLayout listItem = new LinearLayout(mContext);
            listItem.setOrientation(LinearLayout.VERTICAL);
            listItem.setBackgroundResource(com.beizi.ad.R.color.white);
            listItem.setGravity(Gravity.CENTER_VERTICAL);
            holder = new ViewHolder();
            holder.rootView = listItem;
            TextView mainView = new TextView(mContext);
            listItem.addView(mainView);
            holder.nameText = mainView;
            mainView.setTextColor(mContext.getResources().getColor(R.color.ebei_text_common_dark));
            mainView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextsize);

            holder.contentView = new LinearLayout(mContext);
            holder.contentView.setPadding(0, margin / 2, 0, 0);
            listItem.addView(holder.contentView);

            TextView subT = new TextView(mContext);
            subT.setTextColor(mContext.getResources().getColor(R.color.ebei_text_common_grey));
            subT.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextsize);
            subT.setPadding(0, margin / 2, 0, 0);
            // The description is three quarters of the screen width minus 80 dp wide: on a 1080 px
            // screen at 3x density that is (1080 - 240) * 3 / 4 = 630 px.
            int width = (PublicFunctions.getScreenSize((Activity) mContext).width - PublicFunctions.dp2px(mContext, 80)) * 3 / 4;
            listItem.addView(subT, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
            holder.descText = subT;
            view.setPadding(margin, margin / 2, margin, margin / 2);
            listItem.setPadding(margin, margin, margin, margin);
            ((LinearLayout) view).addView(listItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ItemObject item = (ItemObject) getItem(position);
        // An item with a positive image id uses that resource as the card background. Otherwise
        // white is set again, so a recycled card does not keep an earlier item's background.
        if (item.getImageId() > 0) {
            holder.rootView.setBackgroundResource(item.getImageId());
        } else {
            holder.rootView.setBackgroundResource(com.beizi.ad.R.color.white);
        }
        holder.nameText.setText(item.getTitleName());
        // Cleared on every bind, because recycled rows still hold the previous item's columns.
        holder.contentView.removeAllViews();
        ArrayList<com.talvifen.model.Module> modules = item.getProblemInfo();
        if (modules != null && modules.size() != 0) {
            holder.descText.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);
            for (int i = 0; i < modules.size(); i++) {
                com.talvifen.model.Module module = modules.get(i);
                LinearLayout countView = new LinearLayout(mContext);
                countView.setOrientation(LinearLayout.VERTICAL);
                countView.setGravity(Gravity.CENTER_HORIZONTAL);

                TextView nameV = new TextView(mContext);
                nameV.setText(module.getName());
                nameV.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextsize);
                nameV.setTextColor(mContext.getResources().getColor(R.color.grey_lighter));
                countView.addView(nameV);
                TextView countV = new TextView(mContext);
                countV.setGravity(Gravity.CENTER_HORIZONTAL);
                // Counts of 10000 or more show 999+, and smaller ones show their text as given:
                // 12000 shows 999+ and 850 shows 850.
                if (StringUtils.parseInt(module.getCount()) >= 10000) {
                    countV.setText("999+");
                } else {
                    countV.setText(module.getCount());
                }
                countV.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentCountTextsize);
                countV.setTextColor(mContext.getResources().getColor(R.color.ebei_home_common_blue));
                countV.setPadding(0, margin / 4, 0, 0);
                countView.addView(countV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Columns after the first get a 10 dp left margin.
                if (i > 0) {
                    lp.setMargins(margin / 2, 0, 0, 0);
                }
                countView.setLayoutParams(lp);
                // A module named with the wait_closed string is left out unless the item's problem
                // category is 3; every other module is shown.
                if ("3".equals(item.getProblemCategory()) || !mContext.getString(R.string.wait_closed).equals(module.getName())) {
                    holder.contentView.addView(countView);
                }
            }
        } else {
            // Without modules, the description takes the place of the column row.
            holder.descText.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.GONE);
            holder.descText.setText(item.getDesc());
        }
        return view;
    }

    /**
     * Views kept in the recycled row's tag; rootView is the card whose background is swapped for
     * each item.
     */
    class ViewHolder {
        View rootView;
        TextView nameText;
        TextView descText;
        LinearLayout contentView;
    }
}
