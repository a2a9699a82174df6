/*
 * A bottom bar of operation entries whose children come from its layout XML; it looks each one up
 * by id, so every id used here must exist among its children. Single-entry methods set one entry
 * to GONE or VISIBLE, looking the view up on first use and caching it in a field. Preset methods
 * such as showOnlyCloseLayout chain those toggles in a fixed order. The more entry opens and
 * closes a pop-up panel whose close and maintain items follow their bar counterparts.
 */
package com.talvifen.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;

public class OprationBottomBar extends LinearLayout {

    /**
     * Each cached view stays null until the first method that needs it runs findViewById; after
     * that the same reference is reused.
     */
    private View sampleRecordLayout = null;
    private View requestSatisfiedLayout = null;
    private View correctiveLayout = null;
    private View punishLayout = null;
    private View closeLayout = null;
    private View moreLayout = null;
    private View popCloseLayout = null;
    private View popMaintainLayout = null;
    private View popMoreLayout = null;
    private TextView tvRequestSatisfied = null;

    public OprationBottomBar(Context context) {
        super(context);
    }

    public OprationBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OprationBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View moreLayout = findViewById(R.id.moreLayout);
        moreLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onMoreClicked(v);
                // Analytics tracking runs after the panel has been toggled.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void hideOrShowSampleLayout(boolean isHide) {
        if (sampleRecordLayout == null) {
            sampleRecordLayout = findViewById(R.id.sampleRecordLayout);
        }

        if (isHide) {
            sampleRecordLayout.setVisibility(View.GONE);
        } else {
            sampleRecordLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideOrShowRequestSatisfiedLayout(boolean isHide) {
        if (requestSatisfiedLayout == null) {
            requestSatisfiedLayout = findViewById(R.id.requestSatisfiedLayout);
        }

        if (isHide) {
            requestSatisfiedLayout.setVisibility(View.GONE);
        } else {
            requestSatisfiedLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideOrShowCorrectiveLayout(boolean isHide) {
        if (correctiveLayout == null) {
            correctiveLayout = findViewById(R.id.correctiveLayout);
        }

        if (isHide) {
            correctiveLayout.setVisibility(View.GONE);
        } else {
            correctiveLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideOrShowPunishLayout(boolean isHide) {
        if (punishLayout == null) {
            punishLayout = findViewById(R.id.punishLayout);
        }
        // The pop-up maintain item is hidden together with the bar's punish entry.
        if (popMaintainLayout == null) {
            popMaintainLayout = findViewById(R.id.popMaintainLayout);
        }

        // Punish entries are always hidden, regardless of isHide
        punishLayout.setVisibility(View.GONE);
        popMaintainLayout.setVisibility(View.GONE);
    }

    /**
     * The bar's close entry and its pop-up twin always share one visibility.
     */
    public void hideOrShowCloseLayout(boolean isHide) {
        if (closeLayout == null) {
            closeLayout = findViewById(R.id.closeLayout);
        }
        if (popCloseLayout == null) {
            popCloseLayout = findViewById(R.id.popCloseLayout);
        }

        if (isHide) {
            closeLayout.setVisibility(View.GONE);
            popCloseLayout.setVisibility(View.GONE);
        } else {
            closeLayout.setVisibility(View.VISIBLE);
            popCloseLayout.setVisibility(View.VISIBLE);
        }
        // The more entry ends up GONE whatever isHide is, so showing the close entry also removes
        // the more button.
        hideOrShowMoreLayout(true);
    }

    public void hideOrShowMoreLayout(boolean isHide) {
        if (moreLayout == null) {
            moreLayout = findViewById(R.id.moreLayout);
        }

        if (isHide) {
            moreLayout.setVisibility(View.GONE);
        } else {
            moreLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * maintainLayout is not cached and is looked up on every call. Only VISIBLE hides the other
     * entries. GONE or INVISIBLE change maintainLayout alone and leave the rest as they were.
     */
    public void setMaintainTaskMenuVisibility(int visibility) {
        View maintainLayout = findViewById(R.id.maintainLayout);
        maintainLayout.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            hideOrShowSampleLayout(true);
            hideOrShowRequestSatisfiedLayout(true);
            hideOrShowCorrectiveLayout(true);
            // Through hideOrShowCloseLayout this also hides the more entry.
            hideOrShowCloseLayout(true);
        }
    }

    public void showOnlyCloseLayout() {
        setMaintainTaskMenuVisibility(View.GONE);
        hideOrShowSampleLayout(true);
        hideOrShowRequestSatisfiedLayout(true);
        hideOrShowCorrectiveLayout(true);
        hideOrShowCloseLayout(false);
        // The more entry is already hidden by hideOrShowCloseLayout, so this call repeats that
        // state.
        hideOrShowMoreLayout(true);
    }

    public void showOnlyCorrectiveLayout() {
        setMaintainTaskMenuVisibility(View.GONE);
        hideOrShowSampleLayout(true);
        hideOrShowRequestSatisfiedLayout(true);
        hideOrShowCorrectiveLayout(false);
        hideOrShowCloseLayout(true);
        hideOrShowMoreLayout(true);
    }

    /**
     * INVISIBLE counts as not visible, so a panel in that state becomes VISIBLE.
     */
    public void onMoreClicked(View v) {
        if (popMoreLayout == null) {
            popMoreLayout = findViewById(R.id.popMoreLayout);
        }
        if (popMoreLayout.getVisibility() == View.VISIBLE) {
            popMoreLayout.setVisibility(View.GONE);
        } else {
            popMoreLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * id is a string resource id. TextView.setText(int) resolves it to text.
     */
    public void setRequestSatisfiedText(int id) {
        if (tvRequestSatisfied == null) {
            tvRequestSatisfied = findViewById(R.id.tvRequestSatisfied);
        }
        tvRequestSatisfied.setText(id);
    }
}
