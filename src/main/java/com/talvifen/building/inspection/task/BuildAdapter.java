/*
 * Feeds a list with one row per apartment entry, showing a label built from its building name and
 * unit name, and highlights the row at the selected position. The selected position and the two
 * display flags are set through setters that do not call notifyDataSetChanged, so the caller must
 * refresh the list for a change to show.
 */
package com.talvifen.building.inspection.task;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.util.PublicFunctions;

import java.util.List;

import torbetro.yongsheng.com.R;

public class BuildAdapter extends BaseAdapter {
    private Context mContext;
    private List<BIApartment> mApartments;// 单元信息
    /**
     * Defaults to 0, so the first row is highlighted until the caller picks another.
     */
    private int mSelectedPosition;

    private boolean isShowBuilding = true;// 左侧列表是否显示楼栋,默认是显示楼栋的
    private boolean isSpliceCell = true;// 左侧列表是否拼接单元,默认是拼接单元的
    /**
     * Holds pixels read from a dimension resource; it is applied with COMPLEX_UNIT_PX so the
     * density is not scaled a second time.
     */
    private int textSize;

    public BuildAdapter(Context context, List<BIApartment> apartments) {
        super();
        mContext = context;
        mApartments = apartments;
        textSize = (int) context.getResources().getDimension(R.dimen.homepage_small_textsize);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.mSelectedPosition = selectedPosition;
    }

    public void setIsShowBuilding(boolean isShowBuilding){
        this.isShowBuilding = isShowBuilding;
    }

    public void setIsSpliceCell(boolean isSpliceCell){
        this.isSpliceCell = isSpliceCell;
    }

    @Override
    public int getCount() {
        return mApartments.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the BIApartment, so callers must index the apartment
        // list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent drops the row root's layout attributes, which is why
            // the 60dp minimum height is set in code.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_left_item, null);
            convertView.setMinimumHeight(PublicFunctions.dp2px(mContext, 60.0F));
        }
        BIApartment apartment = mApartments.get(position);
        TextView tvName = convertView.findViewById(R.id.tv_name);
        String buildName = apartment.getBuildingName();
        // With building hidden the label starts empty and holds only the unit name plus any
        // suffix.
        if (!isShowBuilding) buildName = "";
        if (!PublicFunctions.isStringNullOrEmpty(apartment.getUnitName()))
            buildName += apartment.getUnitName();
        // The contains check keeps the unit suffix from being added twice. For example, building
        // "3#" and unit "2" with both flags on give "3#2" plus the unit string, while a unit name
        // already holding that string is left unchanged.
        buildName = isSpliceCell && !buildName.contains(mContext.getString(R.string.unit)) ? buildName + mContext.getString(R.string.unit) : buildName;
        tvName.setText(buildName);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Both branches set a background because a recycled row keeps the one from its previous
        // position.
        if (mSelectedPosition == position) {
            convertView.setBackgroundResource(R.drawable.task_list_filter_category_select_indicator);
        } else {
            convertView.setBackgroundResource(client.R.color.transparent);
        }
        return convertView;
    }
}
