/*
 * Lays out the strings of a position-keyed map as a grid of equal-width checkbox items and keeps
 * track of one selected position. The view's width is unknown at construction, so a global layout
 * listener waits for the first non-zero measured width and then calls initView. initView inflates
 * one item per entry and measures the items to find the widest one. From that it works out the
 * number of columns per row, and addItem builds horizontal rows inside a vertical container. A
 * click on an item updates mSelectPosition, restyles every item through notifyAllItemView and
 * reports to OnSelectListener; setType must be called before items are built, because initView
 * switches on mType.
 */
package com.talvifen.ui.customviews.selectview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import torbetro.yongsheng.com.R;

public class SingleSelectCheckBoxs extends LinearLayout {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Vertical container that holds the rows; initView clears and refills it on each rebuild.
     */
    private LinearLayout mLlytRoot;
    //最多显示多少列
    private int maxOneRowItemCount = -1;
    //每一个Item之前的间隙
    private int margin;
    //最大一个的宽
    private int maxItemW;
    //用于布局宽度， 用于百分比等
    private int mSrcW;
    /**
     * Number of placeholder characters used to measure the default minimum item width.
     */
    private final int TEXT_COUNT = 2;
    /**
     * One inflated item per data entry, in key order 0..size-1, so each list index equals the tag
     * on that item's checkbox.
     */
    private List<View> mItemViews;
    private SingleSelectType mType;
    //每个背景
    private int textBgResId = -1;
    //放置文本的颜色
    private ColorStateList textColorList;
    //选择后的文字颜色，默认是 common_blue
    private int selectTextColor = -1;
    //选择后的背景颜色，默认是 corner_blue_stroke_bg
    private int selectBgColor = -1;

    /**
     * Read by notifyAllItemView as a color resource id; values of -1 or less keep common_blue.
     */
    public void setSelectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
    }

    /**
     * Passed to setBackgroundResource, so it is a drawable resource id; values of -1 or less keep
     * corner_blue_stroke_bg.
     */
    public void setSelectBgColor(int selectBgColor) {
        this.selectBgColor = selectBgColor;
    }

    /**
     * TEXT_FULL also gives each cell weight 1, stretches its checkbox and pads short rows with
     * invisible cells.
     */
    public enum SingleSelectType {
        //纯文本，宽度包内容
        TEXT,
        //纯文本,如果条目较少，会存在空条目来填充至宽填满状态
        TEXT_FULL,
        //未 实现
        IMAGE
    }

    /**
     * Removes itself once a non-zero width has been seen; a zero width (not yet laid out) keeps it
     * registered for the next layout pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @SuppressLint("NewApi")
        @Override
        public void onGlobalLayout() {
            int width = getMeasuredWidth();
            if (width != 0) {
                ViewTreeObserver vto = getViewTreeObserver();
                vto.removeGlobalOnLayoutListener(this);
            }
            // The zero check on mSrcW makes the listener build the items only once; later rebuilds
            // come from setData.
            if (mSrcW == 0 && width != 0) {
                mSrcW = width;
                initView();
            }
        }
    };

    public SingleSelectCheckBoxs(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public SingleSelectCheckBoxs(Context context) {
        super(context);
        initData(context);
    }

    /**
     * Shared by both constructors: it sets up the inflater, the 10dp gap and the root container,
     * then waits for layout to learn the width.
     */
    private void initData(Context context) {
        mItemViews = new ArrayList<>();
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Serves both as the horizontal gap between cells and as the top padding between rows.
        margin = PublicFunctions.dp2px(getContext(), 10);
        mLlytRoot = new LinearLayout(mContext);
        mLlytRoot.setOrientation(VERTICAL);
        mLlytRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.addView(mLlytRoot);

        getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    /**
     * Re-registers the width listener when the view is shown before any width is known, and drops
     * it for INVISIBLE or GONE.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility == VISIBLE){
            if(mSrcW == 0){
                getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
            }
        }else{
            getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
        }
    }

    /**
     * initView reads keys 0..size-1 with mData.get(i), so keys are expected to be contiguous from
     * zero.
     */
    private Map<Integer, String> mData = new HashMap<>();
    /**
     * -1 means no item is selected.
     */
    private int mSelectPosition = -1;

    private void initView() {
        /**
         * 每次设置，均重新 以最宽的那一个来计算一行最大显示个数
         * 因为当中有 自己设置导致每一个宽 不一致的情况
         */
        mSrcW = getMeasuredWidth();
        // No width yet: the layout listener calls this again once one is known.
        if (mSrcW == 0) {
            return;
        }
        if (mData == null || mData.size() == 0) {
            return;
        }
        // Every call rebuilds all items and rows from scratch.
        mLlytRoot.removeAllViews();
        mItemViews.clear();
        maxItemW = 0;
        int innerW = 0;
        for (int i = 0; i < mData.size(); ++i) {
            // Inflated without a parent; resetItemWidth later gives the item its layout params.
            View v = mLayoutInflater.inflate(R.layout.view_classify_item, null);
            CheckBox ck = null;
            switch (mType) {
                case TEXT:
                case TEXT_FULL:
                    ck = v.findViewById(R.id.ck_classify_text);
                    ck.setVisibility(View.VISIBLE);
                    ck.setText(mData.get(i));
                    // Grey defaults first, then a custom color list or background overrides them
                    // when set.
                    ck.setTextColor(getResources().getColor(R.color.common_grey));
                    ck.setBackgroundResource(R.drawable.circle_grey_bg);
                    if (textColorList != null) {
                        ck.setTextColor(textColorList);
                    }
                    if (textBgResId != -1) {
                        ck.setBackgroundResource(textBgResId);
                    }
                    break;
                case IMAGE:
                    break;
            }
            // The listener is attached to the item root; OnChkClickEvent looks up the checkbox
            // inside it.
            v.setOnClickListener(new OnChkClickEvent());
            // The tag holds the loop index that the click handler and notifyAllItemView compare
            // with mSelectPosition.
            ck.setTag(i);
            mItemViews.add(v);
            //算出包含 两个汉字的 宽度，作为默认
            if (innerW == 0 && i == 0 && ck != null) {
                // Done only for the first item: it measures a checkbox holding two placeholder
                // characters and uses that width as every item's minimum, so short labels stay
                // that wide.
                String twoHanzi = "";
                for (int j = 0; j < TEXT_COUNT; ++j) {
                    twoHanzi += "无";
                }
                ck.setText(twoHanzi);
                measureView(ck);
                innerW = ck.getMeasuredWidth();
            }
            if (ck != null && innerW > 0) {
                ck.setMinWidth(innerW);
            }
            // Puts back the real label after the placeholder measurement.
            ck.setText(mData.get(i));
            //1.测量 控件的宽
            measureView(v);
            //2.取出 最大值
            int curW = v.getMeasuredWidth();
            // The widest item sets the column count for all rows.
            if (curW > maxItemW) {
                maxItemW = curW;
            }
        }
        //计算 一行显示多少个, 注意 最后一位没有margin ，要取整
        maxOneRowItemCount = (mSrcW + margin) / (maxItemW + margin);
        // Example: mSrcW 1000, margin 30, maxItemW 200 gives (1000+30)/(200+30) = 4 columns. If
        // the widest item is wider than the view the result is 0, which is forced to 1.
        if (maxOneRowItemCount == 0) {
            maxOneRowItemCount = 1;
        }
        //用于优化 FULL 的放置读取
        if (mType == SingleSelectType.TEXT_FULL) {
            // With fewer items than columns, TEXT_FULL uses one column per item so they span the
            // whole width.
            if (maxOneRowItemCount > mData.size()) {
                maxOneRowItemCount = mData.size();
            }
        }
        addItem();
        // The views were just recreated, so a selection made earlier is restyled onto them.
        if (mSelectPosition > -1 && mSelectPosition < mData.size()) {
            notifyAllItemView(mSelectPosition);
        }
    }

    /**
     * 添加Item
     */
    private void addItem() {
        //1.一行可以显示几个，就做几列，根据 总数目来算能有几行
        int rowNum = mItemViews.size() / maxOneRowItemCount;
        //2.还剩几个未放置
        int lastNum = mItemViews.size() % maxOneRowItemCount;
        //固定宽
        int itemwidth = (mSrcW - (maxOneRowItemCount - 1) * margin) / maxOneRowItemCount;
        //4.每个位子添加一位
        for (int i = 0; i < rowNum; ++i) {
            // Example: 7 items in 3 columns gives rowNum 2 and lastNum 1, and each cell is (mSrcW
            // - 2*margin)/3 wide.
            LinearLayout ll = getNewRow();
            // Rows after the first get top padding as the vertical gap.
            if (i > 0) {
                ll.setPadding(0, margin, 0, 0);
            }
            for (int j = 0; j < maxOneRowItemCount; ++j) {
                View item = mItemViews.get(i * maxOneRowItemCount + j);
                resetItemWidth(item, itemwidth);
                LayoutParams lp = (LayoutParams) item.getLayoutParams();
                // A left margin only between cells, matching the column formula, which counts no
                // margin after the last cell.
                if (j > 0) {
                    lp.leftMargin = margin;
                }
                item.setLayoutParams(lp);
                ll.addView(item);
            }
            mLlytRoot.addView(ll);
        }
        //5.添加未放满的几项,同时不是没有任何 整行数据
        if (lastNum != 0 && rowNum > 0) {
            // Last, partly filled row; it uses the same cell width so its items line up with the
            // full rows above.
            LinearLayout ll = getNewRow();
            ll.setPadding(0, margin, 0, 0);
            for (int j = 0; j < lastNum; ++j) {
                View item = mItemViews.get(rowNum * maxOneRowItemCount + j);
                resetItemWidth(item, itemwidth);
                LayoutParams lp = (LayoutParams) item.getLayoutParams();
                if (j > 0) {
                    lp.leftMargin = margin;
                }
                item.setLayoutParams(lp);
                ll.addView(item);
            }
            //如果要 始终填满宽,增加空白
            if (mType == SingleSelectType.TEXT_FULL) {
                // Invisible inflated cells fill the remaining slots so the visible ones keep the
                // shared width.
                for (int j = 0; j < (maxOneRowItemCount - lastNum); ++j) {
                    View item = mLayoutInflater.inflate(R.layout.view_classify_item, null);
                    resetItemWidth(item, itemwidth);
                    LayoutParams lp = (LayoutParams) item.getLayoutParams();
                    lp.leftMargin = margin;
                    item.setLayoutParams(lp);
                    item.setVisibility(View.INVISIBLE);
                    ll.addView(item);
                }
            }
            mLlytRoot.addView(ll);
        } else if (rowNum == 0) {
            // All items fit in less than one row. Width is recomputed from the item count, so the
            // items share the whole width.
            LinearLayout ll = getNewRow();
            for (int m = 0; m < mData.size(); ++m) {
                View item = mItemViews.get(m);
                // Example: 2 items, mSrcW 1000, margin 30 gives (1000-30)/2 = 485 each.
                itemwidth = (mSrcW - (mData.size() - 1) * margin) / mData.size();
                resetItemWidth(item, itemwidth);
                // A view can only have one parent, so an item still attached to an earlier row is
                // freed by clearing that row.
                ViewParent viewParent = item.getParent();
                if (viewParent != null) {
                    ((LinearLayout) viewParent).removeAllViews();
                }
                LayoutParams lp = (LayoutParams) item.getLayoutParams();
                if (m > 0) {
                    lp.leftMargin = margin;
                }
                item.setLayoutParams(lp);
                ll.addView(item);
            }
            if (mType == SingleSelectType.TEXT_FULL) {
                for (int j = maxOneRowItemCount - mData.size(); j < maxOneRowItemCount; ++j) {
                    View item = mLayoutInflater.inflate(R.layout.view_classify_item, null);
                    resetItemWidth(item, itemwidth);
                    LayoutParams lp = (LayoutParams) item.getLayoutParams();
                    lp.leftMargin = margin;
                    item.setLayoutParams(lp);
                    item.setVisibility(View.INVISIBLE);
                    ll.addView(item);
                }
            }
            mLlytRoot.addView(ll);
        }
    }

    /**
     * Gives the item root a fixed width and full height. In TEXT_FULL it also adds weight 1 and
     * stretches the checkbox to fill the cell. The cast requires the inflated root to be a
     * LinearLayout.
     */
    private void resetItemWidth(View item, int itemwidth) {
        ((LinearLayout) item).setLayoutParams(mType == SingleSelectType.TEXT_FULL ? new LinearLayout.LayoutParams(itemwidth, LinearLayout.LayoutParams.MATCH_PARENT, 1) : new LinearLayout.LayoutParams(itemwidth, LinearLayout.LayoutParams.MATCH_PARENT));
        CheckBox ck = item.findViewById(R.id.ck_classify_text);
        // The cast requires the checkbox's parent in view_classify_item to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LayoutParams) ck.getLayoutParams();
        if (mType == SingleSelectType.TEXT_FULL) {
            lp.width = LayoutParams.MATCH_PARENT;
        }
        ck.setLayoutParams(lp);
    }

    /**
     * 获取一个新行
     */
    private LinearLayout getNewRow() {
        // Full-width, wrap-height horizontal row; addItem fills it and adds it to mLlytRoot.
        LinearLayout ll = new LinearLayout(mContext);
        LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setOrientation(HORIZONTAL);
        ll.setLayoutParams(lp);
        return ll;
    }

    public void setTextColorList(ColorStateList textColorList) {
        this.textColorList = textColorList;
    }

    public void setTextBgResId(int textBgResId) {
        this.textBgResId = textBgResId;
    }

    /**
     * Does not rebuild; it only affects the next initView.
     */
    public void setType(SingleSelectType type) {
        mType = type;
    }

    /**
     * Clears the selection and rebuilds at once when the width is known; otherwise the layout
     * listener builds later.
     */
    public void setData(Map<Integer, String> data) {
        this.mData = data;
        mSelectPosition = -1;
        initView();
    }

    /**
     * Selection is decided by comparing each checkbox tag with mSelectPosition. Unselected items
     * get the same default styling that initView applies.
     */
    private void notifyAllItemView(int index) {
        for (View item : mItemViews) {
            CheckBox ck = item.findViewById(R.id.ck_classify_text);
            switch (mType) {
                case TEXT:
                case TEXT_FULL:
                    ck = item.findViewById(R.id.ck_classify_text);
                    break;
                case IMAGE:
                    break;
            }
            // The tag is unboxed to int, so this is a value comparison.
            if ((Integer) ck.getTag() == mSelectPosition) {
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
                ck.setTextColor(getResources().getColor(R.color.common_grey));
                ck.setBackgroundResource(R.drawable.circle_grey_bg);
                if (textColorList != null) {
                    ck.setTextColor(textColorList);
                }
                if (textBgResId != -1) {
                    ck.setBackgroundResource(textBgResId);
                }
            }
        }
    }


    /**
     * A click flips the checkbox's current checked state. A new selection restyles all items; a
     * deselection only sets mSelectPosition back to -1 without restyling.
     */
    private class OnChkClickEvent implements OnClickListener {
        @Override
        public void onClick(View v) {
            CheckBox ck = v.findViewById(R.id.ck_classify_text);
            boolean isSelect = !ck.isChecked();
            if (isSelect) {
                mSelectPosition = (Integer) ck.getTag();
                notifyAllItemView(mSelectPosition);
            } else {
                mSelectPosition = -1;
            }
            if (mOnSelectListener != null) {
                // The listener gets the clicked item's position for both selection and
                // deselection.
                int selPosition = (Integer) ck.getTag();
                mOnSelectListener.onSelect(selPosition, isSelect);
            }
            // Sends the click to the Sensors Data auto-tracking library.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Optional callback; clicks still update the selection when it is null.
     */
    public OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener mOnSelectListener) {
        this.mOnSelectListener = mOnSelectListener;
    }

    /**
     * 用于 外面 构造数据后 设置选中
     *
     * @param name 要选中的条目文本
     */
    public void setItemSelect(String name) {
        // Matches by label text, not by position. Without a match the current selection stays as
        // it is.
        if (PublicFunctions.isStringNullOrEmpty(name)) {
            return;
        }
        // A linear scan; if several keys share the label, the first one met in HashMap iteration
        // order wins.
        Set<Integer> sets = mData.keySet();
        for (Integer i : sets) {
            if (name.equals(mData.get(i))) {
                mSelectPosition = i;
                notifyAllItemView(mSelectPosition);
                break;
            }
        }
    }

    /**
     * 测量视图
     *
     * @param v 要测量的视图
     */
    public void measureView(View v) {
        // UNSPECIFIED in both directions gives the view its natural wrap-content size, which
        // initView reads through getMeasuredWidth.
        if (v == null) {
            return;
        }
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Called on every item click with the item's position and whether it became selected.
     */
    public interface OnSelectListener {
        /**
         * 点击选择监听器
         *
         * @param position 选择坐标
         * @param isSelect 是否选择
         **/
        void onSelect(int position, boolean isSelect);
    }
}
