/*
 * Builds centred TextView tabs for an Indicator from a list of title strings and measures the
 * widest one. Each tab gets the current typeface, an optional pixel text size and padding of one
 * margin (5 dp) sideways and two margins vertically. Home mode switches to bold and a
 * dimension-resource text size. The width helpers create a throwaway tab per title, measure it
 * unconstrained and keep the largest width, optionally with room for a "(999+)" count.
 */
package com.talvifen.building.inspection.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvifen.ui.customviews.viewpager.Indicator;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

public class ViewIndicatorAdapter extends Indicator.IndicatorAdapter {
    private List<String> mTitleList = new ArrayList<String>();

    private Context mContext;
    private int margin;
    private float textSize;
    private int maxWidth;

    private Typeface selectType = Typeface.DEFAULT;

    private boolean isAutoWrap;

    public ViewIndicatorAdapter(Context context, List<String> titles) {
        this(context, titles, false);
    }

    public ViewIndicatorAdapter(Context context, List<String> titles, boolean isContainsCount) {
        this(context, titles, isContainsCount, false);
    }

    public ViewIndicatorAdapter(Context context, List<String> titles, boolean isContainsCount, boolean isHomeMode) {
        mContext = context;
        mTitleList = titles;

        // Horizontal padding is this 5 dp value and vertical padding twice it.
        margin = PublicFunctions.dp2px(context, 5);
        if (isHomeMode) {
            setHomeMode();
        }
    }

    public void setAutoWrap(boolean isAutoWrap) {
        this.isAutoWrap = isAutoWrap;
    }

    public void setSelectType(Typeface type) {
        this.selectType = type;
    }

    public void setHomeMode() {
        setSelectType(Typeface.defaultFromStyle(Typeface.BOLD));
        textSize = mContext.getResources().getDimension(R.dimen.homepage_small_textsize);
    }

    public void setMaxWidth(int max) {
        maxWidth = max;
    }

    @Override
    public int getCount() {
        return mTitleList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        if (convertView == null) {
            view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.view_list_tab_top, parent, false);
            convertView = view;
        }
        view = (TextView) convertView;
        view.setGravity(Gravity.CENTER);
        view.setText(mTitleList.get(position));

        // textSize stays 0 unless home mode set it, in which case the layout's own size is kept.
        if (textSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        view.setTypeface(selectType);

        view.setPadding(margin, 2 * margin, margin, 2 * margin);

        return convertView;
    }

    public int getMaxWidthWithCount() {
        return getMaxWidth(true);
    }

    public int getMaxWidth() {
        return getMaxWidth(false);
    }

    private int getMaxWidth(boolean containsCount) {
        int maxWidth = 0;
        for (String text : mTitleList) {
            // A new view is inflated for every title with no parent, so measuring never touches
            // views on screen.
            TextView view = (TextView) getView(0, null, null);

            if (containsCount) {
                // Every title is sized as if it carried a four-character count: "Pending(12)"
                // becomes "Pending(999+)" and "Done" becomes "Done(999+)".
                if (text.contains("(")) {
                    text = text.substring(0, text.indexOf("(")) + "(999+)";
                } else {
                    text += "(999+)";
                }
            }

            view.setText(text);
            // Both specs are 0, meaning unspecified, so the measured width is the natural text
            // width plus padding.
            view.measure(0, 0);
            int width = view.getMeasuredWidth();
            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        // An empty title list yields 0.
        return maxWidth;
    }
}
