package com.talvifen.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import torbetro.yongsheng.com.R;

/**
 * Bottom bar with a filter button. The button opens or closes the filter popup above the bar; a
 * small indicator beside it shows while some filter option is chosen.
 */
public class QPIBottomMenuBar extends LinearLayout {
    private final TextView btnFilter;
    private final ImageView imgvFilterIndicator;
    private PopupWindow filterPopup;

    public QPIBottomMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        btnFilter = new TextView(context);
        btnFilter.setText(R.string.filter);
        btnFilter.setGravity(Gravity.CENTER);
        btnFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnFilterClicked(v);
            }
        });
        addView(btnFilter, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        imgvFilterIndicator = new ImageView(context);
        imgvFilterIndicator.setImageResource(R.drawable.shape_red_dot);
        imgvFilterIndicator.setVisibility(GONE);
        addView(imgvFilterIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFilterPopup(PopupWindow filterPopup) {
        this.filterPopup = filterPopup;
    }

    public ImageView getImgvFilterIndicator() {
        return imgvFilterIndicator;
    }

    /**
     * Opens the filter popup above the bar, or closes it when it is open.
     */
    public void onBtnFilterClicked(View v) {
        if (filterPopup == null) {
            return;
        }
        if (filterPopup.isShowing()) {
            filterPopup.dismiss();
            btnFilter.setSelected(false);
        } else {
            filterPopup.showAtLocation(this, Gravity.BOTTOM, 0, getHeight());
            btnFilter.setSelected(true);
        }
    }
}
