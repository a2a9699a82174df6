package com.talvifen.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import torbetro.yongsheng.com.R;

/**
 * Bottom bar with a filter button, selected while the filter popup is open; a small indicator
 * beside it shows while some filter option is chosen.
 */
public class QPIBottomMenuBar extends LinearLayout {
    private final TextView btnFilter;
    private final ImageView imgvFilterIndicator;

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

    public ImageView getImgvFilterIndicator() {
        return imgvFilterIndicator;
    }

    /**
     * The filter button was tapped, on the bar or in the filter popup, which opens and closes
     * itself: the button is selected while the popup is open.
     */
    public void onBtnFilterClicked(View v) {
        btnFilter.setSelected(!btnFilter.isSelected());
    }
}
