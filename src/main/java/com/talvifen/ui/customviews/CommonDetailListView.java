/*
 * Vertical layout that arranges CommonDetailItemView rows into groups by their group id, setting
 * each row's header, divider and footer. Rows come either from the layout's own visible children
 * through updateView, or from a list given to setData, which also adds them as children. initData
 * walks the rows in order and compares each group id with the previous and the next row.
 */
package com.talvifen.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.List;

public class CommonDetailListView extends LinearLayout {

    private boolean groupDividerVisible = true;

    public CommonDetailListView(Context context) {
        super(context);
        initView(context);
    }

    public CommonDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonDetailListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CommonDetailListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        // When this runs from a constructor no children are attached yet, so the rows are only
        // arranged when updateView is called again.
        updateView();
    }

    /**
     * Adds each item as a child, so no item may already have a parent; this path does not apply
     * the group divider flag.
     */
    public void setData(List<CommonDetailItemView> detailItemViewList) {
        initData(detailItemViewList, true);
    }

    public void updateView() {
        List<CommonDetailItemView> detailItemViewList = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Hidden children and other view types are skipped, so they neither split nor join
            // groups.
            if (view.getVisibility() == VISIBLE && view instanceof CommonDetailItemView) {
                CommonDetailItemView detailItemView = (CommonDetailItemView) view;
                detailItemView.setGroupDividerVisible(groupDividerVisible);
                detailItemViewList.add(detailItemView);
            }
        }
        if (detailItemViewList.size() > 0) {
            initData(detailItemViewList, false);
        }
    }

    private void initData(List<CommonDetailItemView> detailItemViewList, boolean set) {
        CommonDetailItemView detailItemView;
        String groupTitle = "";
        String tempNextTitle;
        boolean divider;
        for (int i = 0; i < detailItemViewList.size(); i++) {
            detailItemView = detailItemViewList.get(i);
            tempNextTitle = PublicFunctions.getDefaultIfEmpty(detailItemView.getGroupId());
            // The first row and each row whose group differs from the previous row get a header;
            // the second flag separates the first row from later group starts.
            if (i == 0) {
                detailItemView.setIsHeaderViewVisible(true, true);
            } else if (!groupTitle.equals(tempNextTitle)) {
                detailItemView.setIsHeaderViewVisible(true, false);
            } else {
                detailItemView.setIsHeaderViewVisible(false, true);
            }
            // A row gets a divider only when the next row is in the same group; otherwise it
            // closes its group with a footer. For example, ids A, A, B give row 0 a divider, row 1
            // a footer, and row 2 a header and a footer.
            divider = (i + 1) < detailItemViewList.size()
                    && tempNextTitle.equals(PublicFunctions.getDefaultIfEmpty(detailItemViewList.get(i + 1).getGroupId()));

            detailItemView.setIsDividerViewVisible(divider);
            if (!divider) {
                detailItemView.setIsFooterViewVisible(true, false);
            }
            groupTitle = tempNextTitle;
            if (set) {
                addView(detailItemView);
            }
        }
    }

    /**
     * Read only by updateView, so call that method afterwards for the change to show.
     */
    public void setGroupDividerVisible(boolean groupDividerVisible) {
        this.groupDividerVisible = groupDividerVisible;
    }
}
