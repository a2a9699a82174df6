/*
 * Lays out selectable CheckBox items in a grid of equal-width rows and tracks which items are
 * selected. The grid is built by initView, which runs from a global layout listener once the view
 * has a width, or from setData once a width is known. initView inflates one item per data entry,
 * measures each one to find the widest (also checking mAllData), and works out how many fit per
 * row. addItem then builds horizontal rows inside a vertical root. A click asks the optional
 * OnSelectListener, which may veto the change, and then notifyAllItemView restyles every item by
 * matching its text against the selected list.
 */
package com.talvifen.ui.customviews.selectview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * 多选组合
 */

public class MultiSelectView extends LinearLayout {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private LinearLayout mLlytRoot;
    // 原始数据
    private List<OnItemDisplayListener> mData = new ArrayList<>();
    /**
     * Selected entries. Views match them by display name, so items with equal names are shown
     * checked together.
     */
    private List<OnItemDisplayListener> mSelectItems = new ArrayList<>();
    /**
     * Extra entries used only to widen maxItemW, so the column width can also account for labels
     * that mData does not show.
     */
    private List<OnItemDisplayListener> mAllData = new ArrayList<>();
    private List<View> mItemViews = new ArrayList<>();
    /**
     * 0 means the width is not known yet. Both the layout listener and initView read it that way.
     */
    private int mSrcW; // 测量宽度
    private int maxItemW; // 单项最宽的宽度
    /**
     * Set in initView and -1 before then. addItem divides by it, so initView always raises it to
     * at least 1 first.
     */
    private int maxOneRowItemCount = -1; // 每行最多几个
    private int maxLength; // 最宽单项的文字长度
    /**
     * An item is never narrower than this many placeholder characters measured in the item's own
     * style.
     */
    private final int TEXT_COUNT = 2; // 默认最小占几个汉字
    private int textSize;
    /**
     * These four hold colour or drawable resource ids. The value -1 means the built-in default
     * resource is used.
     */
    private int defaultTextColor = -1;
    private int defaultBgColor = -1;
    private int selectTextColor = -1;
    private int selectBgColor = -1;
    private int margin;
    /**
     * When true, each CheckBox fills the whole width of its cell.
     */
    private boolean mIsFullMode = true;
    /**
     * When true, the column count is capped at the item count, so one short row still spans the
     * full width.
     */
    private boolean mIsFirstRowFull = true;

    public MultiSelectView(Context context) {
        super(context);
        initData(context);
    }

    public MultiSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public MultiSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    public void setIsFullMode(boolean isFullMode) {
        this.mIsFullMode = isFullMode;
    }

    public void setIsFirstRowFull(boolean isFirstRowFull) {
        this.mIsFirstRowFull = isFirstRowFull;
    }

    public int getDefaultTextColor() {
        return defaultTextColor;
    }

    public void setDefaultTextColor(int defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
    }

    public int getDefaultBgColor() {
        return defaultBgColor;
    }

    public void setDefaultBgColor(int defaultBgColor) {
        this.defaultBgColor = defaultBgColor;
    }

    public void setSelectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
    }

    public void setSelectBgColor(int selectBgColor) {
        this.selectBgColor = selectBgColor;
    }

    /**
     * The list is kept by reference. It only affects layouts built by later initView calls.
     */
    public void setAllData(List<? extends OnItemDisplayListener> allData) {
        this.mAllData = (List<OnItemDisplayListener>) allData;
    }

    private void initData(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This value is in pixels, which is why it is applied later with COMPLEX_UNIT_PX.
        textSize = (int) getResources().getDimension(R.dimen.homepage_small_textsize);
        margin = PublicFunctions.dp2px(getContext(), 10.0F);

        mLlytRoot = new LinearLayout(mContext);
        mLlytRoot.setOrientation(LinearLayout.VERTICAL);
        mLlytRoot.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // All rows go into this inner container, so a rebuild can clear it with removeAllViews and
        // leave this view's other children alone.
        addView(mLlytRoot);

        // The column count depends on the measured width, so building waits for a layout pass.
        getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // The listener is registered again only if no width was ever captured. Once mSrcW is
            // set, rebuilds come only from setData.
            if (mSrcW == 0) {
                getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
            }
        } else {
            getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int w = getMeasuredWidth();
            // The listener stays registered through zero-width passes and removes itself at the
            // first non-zero width.
            if (w != 0) {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            // The mSrcW check skips this build if setData already captured a width and built the
            // grid.
            if (mSrcW == 0 && w != 0) {
                mSrcW = w;
                initView();
            }
        }
    };

    private void initView() {
        // The width is read again on each call. Before the first layout this returns early, and
        // the listener builds the grid later.
        mSrcW = getMeasuredWidth();
        if (mSrcW == 0) {
            return;
        }

        // Empty data returns before removeAllViews, so the previous rows stay on screen.
        if (mData == null || mData.size() == 0) {
            return;
        }

        mLlytRoot.removeAllViews();
        mItemViews.clear();
        // Reset here because the loop below only ever raises this value.
        maxItemW = 0; // 每次重置要清0
        int stdWidth = 0; // 标准宽度，依次组合文字而得出的
        for (int position = 0; position < mData.size(); position++) {
            View itemView = getItemView(position);
            CheckBox ck = itemView.findViewById(R.id.ck_classify_text);
            mItemViews.add(itemView);
            // Runs on the first item only. The width of the placeholder text becomes the minimum
            // width of every item.
            if (stdWidth == 0 && position == 0 && ck != null) {
                String text = "";
                for (int index = 0; index < TEXT_COUNT; index++) {
                    text += "无";
                }
                ck.setText(text);
                measureView(ck);
                stdWidth = ck.getMeasuredWidth();
            }

            if (ck != null && stdWidth > 0) {
                ck.setMinWidth(stdWidth);
            }

            ck.setText(mData.get(position).getDisplayName());
            measureView(itemView);
            int itemWidth = itemView.getMeasuredWidth();
            // maxLength records the text length of the widest item. initMaxWidth uses it to skip
            // shorter texts.
            if (itemWidth > maxItemW) {
                maxItemW = itemWidth;
                maxLength = ck.getText().toString().length();
            }
        }

        initMaxWidth();
        // Each column needs maxItemW plus a gap, with no gap after the last, so one margin is
        // added to the width. Example: width 1000, maxItemW 200, margin 30 gives 1030/230 = 4
        // columns (4*200 + 3*30 = 890 fits).
        maxOneRowItemCount = (mSrcW + margin) / (maxItemW + margin);
        // An item wider than the whole view still gets one column.
        if (maxOneRowItemCount == 0) {
            maxOneRowItemCount = 1;
        }
        if(mIsFirstRowFull) {
            if (maxOneRowItemCount > mData.size()) {
                maxOneRowItemCount = mData.size();
            }
        }

        addItem();

        if (mSelectItems.size() > 0) {
            notifyAllItemView();
        }
    }

    /**
     * Must run after the mData loop, because it relies on maxLength and only raises maxItemW.
     */
    private void initMaxWidth() {
        if (mAllData == null || mAllData.size() == 0) {
            return;
        }
        for (int i = 0; i < mAllData.size(); i++) {
            OnItemDisplayListener item = mAllData.get(i);
            String text = mAllData.get(i).getDisplayName();
            // Text length serves as a cheap filter before the costlier measure.
            if (text.length() < maxLength) {
                continue;
            }
            // This view is inflated only to be measured and is never added to the layout.
            View itemView = getItemView(i);
            CheckBox ck = itemView.findViewById(R.id.ck_classify_text);
            ck.setText(text);
            measureView(itemView);
            int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth > maxItemW) {
                maxItemW = itemWidth;
                maxLength = text.length();
            }
        }
    }

    /**
     * The tag carries the position into mData for the click handler. The listener sits on the item
     * root, so a tap anywhere in the cell toggles it.
     */
    private View getItemView(int pisition) {
        // With a null parent the XML root layout params are dropped. resetItemWidth gives the item
        // params before addItem reads them.
        View itemView = mLayoutInflater.inflate(R.layout.view_classify_item, null);
        CheckBox ck = itemView.findViewById(R.id.ck_classify_text);
        ck.setVisibility(View.VISIBLE);
        ck.setPadding(margin, margin, margin, margin);
        ck.setTag(pisition);
        itemView.setOnClickListener(new OnChkClickEvent());

        // A custom colour applies only when it holds a non-negative resource id.
        if (defaultTextColor > -1) {
            ck.setTextColor(getResources().getColor(defaultTextColor));
        } else {
            ck.setTextColor(getResources().getColorStateList(R.color.common_grey));
        }
        if (defaultBgColor > -1) {
            ck.setBackgroundResource(defaultBgColor);
        } else {
            ck.setBackgroundResource(R.drawable.circle_grey_bg);
        }
        ck.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return itemView;
    }

    private void addItem() {
        // Items fill fullRows complete rows plus one partial row. Example: 7 items in 3 columns
        // give 2 full rows and a last row with 1 real item and 2 invisible cells.
        int fullRows = mItemViews.size() / maxOneRowItemCount;
        int leftCount = mItemViews.size() % maxOneRowItemCount;
        // The starting cell width is the view width minus the gaps, split evenly, and weight 1
        // shares any rest. Example: width 1000, margin 30, 4 columns gives (1000-90)/4 = 227.
        int w = (mSrcW - margin * (maxOneRowItemCount - 1)) / maxOneRowItemCount;
        for (int fullRwo = 0; fullRwo < fullRows; fullRwo++) {
            LinearLayout llytRow = getNewRow();
            // The weight sum equals the column count and each cell has weight 1, so cells line up
            // across rows.
            llytRow.setWeightSum(maxOneRowItemCount);
            // Rows after the first are spaced with top padding.
            if (fullRwo > 0) {
                llytRow.setPadding(0, this.margin, 0, 0);
            }
            for (int index = 0; index < maxOneRowItemCount; index++) {
                View itemView = mItemViews.get(index + fullRwo * maxOneRowItemCount);
                // Must run before getLayoutParams below, because the inflated item has no params
                // until this call.
                resetItemWidth(itemView, w);
                if (mIsFullMode) {
                    CheckBox ck = itemView.findViewById(R.id.ck_classify_text);
                    ViewGroup.LayoutParams lp = ck.getLayoutParams();
                    lp.width = LayoutParams.MATCH_PARENT;
                    ck.setLayoutParams(lp);
                }
                LayoutParams lp = (LayoutParams) itemView.getLayoutParams();
                // A left margin is set only between cells, which matches the gaps already taken
                // out of w.
                if (index > 0) {
                    lp.leftMargin = this.margin;
                }
                itemView.setLayoutParams(lp);
                llytRow.addView(itemView);
            }
            mLlytRoot.addView(llytRow);
        }
        // The partial row is built here only when a full row exists. With no full rows, the branch
        // below places every item.
        if (leftCount != 0 && fullRows > 0) {
            LinearLayout llytRow = getNewRow();
            llytRow.setWeightSum(maxOneRowItemCount);
            llytRow.setPadding(0, this.margin, 0, 0);
            for (int index = 0; index < leftCount; index++) {
                View itemView = mItemViews.get(maxOneRowItemCount * fullRows + index);
                resetItemWidth(itemView, w);
                if (mIsFullMode) {
                    CheckBox ck = itemView.findViewById(R.id.ck_classify_text);
                    ViewGroup.LayoutParams lp = ck.getLayoutParams();
                    lp.width = LayoutParams.MATCH_PARENT;
                    ck.setLayoutParams(lp);
                }
                LayoutParams lp = (LayoutParams) itemView.getLayoutParams();
                if (index > 0) {
                    lp.leftMargin = this.margin;
                }
                itemView.setLayoutParams(lp);
                llytRow.addView(itemView);
            }
            // The placeholders are INVISIBLE, not GONE, so they keep their space and the real
            // cells match full-row widths.
            int lastCount = maxOneRowItemCount - leftCount;
            for (int index = 0; index < lastCount; index++) {
                View newItem = mLayoutInflater.inflate(R.layout.view_classify_item, null);
                resetItemWidth(newItem, w);
                LayoutParams lp = (LayoutParams) newItem.getLayoutParams();
                lp.leftMargin = this.margin;
                newItem.setLayoutParams(lp);
                newItem.setVisibility(View.INVISIBLE);
                llytRow.addView(newItem);
            }
            mLlytRoot.addView(llytRow);
        } else if (fullRows == 0){
            LinearLayout llytRow = getNewRow();
            llytRow.setWeightSum(maxOneRowItemCount);
            for (int index = 0; index < mData.size(); index++) {
                View itemView = mItemViews.get(index);
                resetItemWidth(itemView, w);
                // A view can have only one parent, so any earlier parent is emptied first.
                ViewParent parent = itemView.getParent();
                if (parent != null) {
                    LinearLayout llytTemp = (LinearLayout) parent;
                    llytTemp.removeAllViews();
                }
                if (mIsFullMode) {
                    CheckBox ck = itemView.findViewById(R.id.ck_classify_text);
                    ViewGroup.LayoutParams lp = ck.getLayoutParams();
                    lp.width = LayoutParams.MATCH_PARENT;
                    ck.setLayoutParams(lp);
                }
                LayoutParams lp = (LayoutParams) itemView.getLayoutParams();
                if (index > 0) {
                    lp.leftMargin = this.margin;
                }
                itemView.setLayoutParams(lp);
                llytRow.addView(itemView);
            }
            // Example: 2 items in 4 columns add 2 invisible placeholders.
            int lastCount = maxOneRowItemCount - mData.size();
            for (int index = 0; index < lastCount; index++) {
                View newItem = mLayoutInflater.inflate(R.layout.view_classify_item, null);
                resetItemWidth(newItem, w);
                LayoutParams lp = (LayoutParams) newItem.getLayoutParams();
                lp.leftMargin = this.margin;
                newItem.setLayoutParams(lp);
                newItem.setVisibility(View.INVISIBLE);
                llytRow.addView(newItem);
            }
            mLlytRoot.addView(llytRow);
        }
    }

    /**
     * The item's params are replaced with weight 1 and full row height. The cast assumes the item
     * layout's root is a LinearLayout.
     */
    private void resetItemWidth(View itemView, int w) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                w, LayoutParams.MATCH_PARENT, 1.0f);
        ((LinearLayout) itemView).setLayoutParams(lp);
    }

    private LinearLayout getNewRow() {
        LinearLayout llytRow = new LinearLayout(mContext);
        LayoutParams rowLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llytRow.setOrientation(LinearLayout.HORIZONTAL);
        llytRow.setLayoutParams(rowLp);
        return llytRow;
    }

    /**
     * The build is immediate when a width is known, and selections are reapplied by name
     * afterwards.
     */
    public void setData(List<? extends OnItemDisplayListener> data) {
        this.mData = (List<OnItemDisplayListener>) data;
        initView();
    }

    /**
     * Each item is restyled from scratch. Its checked state and colours depend only on whether its
     * text equals some selected display name.
     */
    private void notifyAllItemView() {
        for (int i = 0; i < mItemViews.size(); i++) {
            View itemView = mItemViews.get(i);
            CheckBox ck = itemView.findViewById(R.id.ck_classify_text);
            Integer index = (Integer) ck.getTag();
            boolean isSelect = false;
            for (int j = 0; j < mSelectItems.size(); j++) {
                if (ck.getText().toString().equals(mSelectItems.get(j).getDisplayName())) {
                    isSelect = true;
                    break;
                }
            }
            ck.setChecked(isSelect);

            if (isSelect) {
                if (selectTextColor > -1) {
                    ck.setTextColor(getResources().getColor(selectTextColor));
                } else {
                    ck.setTextColor(getResources().getColor(R.color.common_blue));
                }
                if (selectBgColor > -1) {
                    ck.setBackgroundResource(selectBgColor);
                } else {
                    ck.setBackgroundResource(R.drawable.corner_blue_stroke_bg);
                }
            } else {
                if (defaultTextColor > -1) {
                    ck.setTextColor(getResources().getColor(defaultTextColor));
                } else {
                    ck.setTextColor(getResources().getColorStateList(R.color.common_grey));
                }
                if (defaultBgColor > -1) {
                    ck.setBackgroundResource(defaultBgColor);
                } else {
                    ck.setBackgroundResource(R.drawable.circle_grey_bg);
                }
            }
        }
    }

    /**
     * The target state is the inverse of the current checked state. If the listener returns false,
     * the selection list and the views are left unchanged.
     */
    private class OnChkClickEvent implements OnClickListener {
        @Override
        public void onClick(View v) {
            CheckBox ck = v.findViewById(R.id.ck_classify_text);
            Integer index = (Integer) ck.getTag();
            boolean isChk = !ck.isChecked();
            boolean isSelect = true;
            if (mOnSelectListener != null) {
                isSelect = mOnSelectListener.onSelect(index, isChk);
            }
            if (isSelect) {
                if (!isChk) {
                    // remove compares data objects with equals, while display state compares
                    // names.
                    mSelectItems.remove(mData.get(index));
                    notifyAllItemView();
                } else {
                    mSelectItems.add(mData.get(index));
                    notifyAllItemView();
                }
            }
            // The click is reported to analytics after selection handling, and vetoed clicks are
            // reported too.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * This field is public, so assigning it directly has the same effect as setOnSelectListener.
     */
    public OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener l) {
        this.mOnSelectListener = l;
    }

    /**
     * Return true to apply the change. position indexes the list passed to setData.
     */
    public interface OnSelectListener {
        boolean onSelect(int position, boolean isSelect);
    }

    /**
     * Replaces the whole selection. A null list is ignored and an empty list clears the selection.
     * Entries match items by display name, not by identity.
     */
    public void setItemSelect(List<? extends OnItemDisplayListener> names) {
        if (names == null) {
            return;
        }
        mSelectItems.clear();
        mSelectItems.addAll(names);
        notifyAllItemView();
    }

    /**
     * Measures with no size limit, which gives each view's natural width for the column
     * calculation.
     */
    public void measureView(View v) {
        if (v == null) {
            return;
        }
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
    }
}
