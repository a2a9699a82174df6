/*
 * Shows a filter popup with a column of category rows beside a list of options for the tapped
 * category, and reports the chosen options per category to a QPITaskInterface. Selections are kept
 * per page index in mListMap. The current page's map of category to chosen options is mOptionMap,
 * and filterOptionStatus holds a "category/option" to checked flag that drives how rows are drawn.
 * Each show rebuilds the views through resetFilterOptions and snapshots the selection so Cancel,
 * or a dismiss without a button, can restore it. Commit sends mOptionMap to the callback, and
 * Clear resets to the per-index defaults and then commits.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import torbetro.yongsheng.com.R;

public class ProblemBaseFilterPopup extends PopupWindow {

    //视图对象
    private View mMenuView;
    //上下文对象
    private Context context;
    //布局填充器
    private LayoutInflater mInflater;
    private LinearLayout llFilter;
    //分类选择单选按钮组
    private LinearLayout rdgpCategory;
    //过滤器选项列表
    private ListView lstvFilterOption;
    //当前目录单选按钮
    private RadioButton curCategoryView = null;
    //上次选择单选按钮
    private RadioButton lastCategoryView = null;
    //取消按钮
    private Button btnCancel;
    //清空过滤器按钮
    private Button btnClear;
    //提交修改过的过滤器按钮
    private Button btnCommit;
    //过滤器选择状况
    public Map<String, Boolean> filterOptionStatus = new HashMap<>();
    //分类过滤选项
    public Map<String, ArrayList<String>> mOptionMap = new HashMap<>();
    /**
     * Default selections per page index, keyed like mListMap; resetFilterOptions and Clear copy
     * lists out of it with clone so edits never change the defaults.
     */
    public HashMap<Integer, Map<String, ArrayList<String>>> mOptionDefaultMap = new HashMap<>();
    /**
     * Saved selections per page index; whatever mOptionMap holds is written back here under
     * mCurrentIndex after each option tap, commit, clear or cancel.
     */
    private HashMap<Integer, Map<String, ArrayList<String>>> mListMap = new HashMap<>();
    //分类过滤选项列表
    public Map<String, List<OptionItem>> mFilters = new HashMap<>();
    //过滤器单选按钮文字标题列表
    private List<String> mFirstFilterName;
    //过滤器单选按钮选择项内容列表
    private List<String> mSecondFilterName;
    //过滤器列表适配器
    private BaseAdapter mAdapter;
    /**
     * Drives the filter indicator in dismiss; it is true when some category has at least one
     * chosen option.
     */
    private boolean isCategorySelected = false;

    //页面
    private String curActivityName;
    //当前索引
    public int mCurrentIndex;
    //上次索引
    private int mLastIndex;

    //弹出窗口模式
    private PopStyle mPopStyle = PopStyle.FILTER;
    //选择项内容是单选还是多选，为true时表示多选，false表示单选，默认为单选
    private Map<String, Boolean> multipleOptionMap = new HashMap<>();
    //选择项内容全部是否可以选择，为true时表示可以选择，false表示不可选,默认可选
    private Map<String, Boolean> clickableOptionMap = new HashMap<>();
    //高级筛选取消标志
    private boolean isCacel;
    /**
     * Snapshot of mOptionMap taken on each show, with every list cloned, so the Cancel handler can
     * put the selection back.
     */
    private Map<String, ArrayList<String>> mOptionOldMap;

    public void setPopStyle(PopStyle popStyle) {
        this.mPopStyle = popStyle;
    }

    public PopStyle getPopStyle() {
        return mPopStyle;
    }

    public void setFilter(String pFilterColumn, List<OptionItem> pOptionItems) {
        mFilters.put(pFilterColumn, pOptionItems);
    }

    /**
     * A null or empty argument is ignored, so earlier defaults stay in place rather than being
     * wiped.
     */
    public void setDefaultValue(HashMap<Integer, Map<String, ArrayList<String>>> defaultMap) {
        if (defaultMap != null && !defaultMap.isEmpty()) {
            mOptionDefaultMap.clear();
            mOptionDefaultMap.putAll(defaultMap);
        }
    }

    /*
     * 根据column获得选择方式，为true时表示多选，false表示单选，默认为单选
     */
    public boolean isMultipleOption(String column) {
        // Categories with no entry are single-select.
        if (multipleOptionMap.containsKey(column)) {
            return multipleOptionMap.get(column);
        }
        return false;
    }

    /*
     * 设置所有选项的选择方式，为true时表示多选，false表示单选，默认为单选
     */
    public void setMultipleOption(boolean isMultiple) {
        // Needs setFirstFilter first, and only covers the category names in that list at call
        // time; categories added later fall back to single-select.
        for (int i = 0; i < mFirstFilterName.size(); i++) {
            multipleOptionMap.put(mFirstFilterName.get(i), isMultiple);
        }
    }

    /*
     * 设置指定选项column的选择方式，为true时表示多选，false表示单选，默认为单选
     */
    public void setMultipleOption(String column, boolean isMultiple) {
        multipleOptionMap.put(column, isMultiple);
    }

    /*
     * 设置指定选项column是否可以选择，为true时表示可选，false表示不可选，默认可选
     */
    public void setClickableOption(String column, boolean isClickable) {
        clickableOptionMap.put(column, isClickable);
    }

    /*
     * 获得指定选项column是否可以选择，为true时表示可选，false表示不可选，默认可选
     */
    public boolean isClickableOption(String column) {
        // Categories with no entry are clickable.
        if (clickableOptionMap.containsKey(column)) {
            return clickableOptionMap.get(column);
        }
        return true;
    }

    public Context getContext() {
        return context;
    }

    //数据刷新接口
    public interface QPITaskInterface {
        public void refreshData(Map<String, List<String>> selectOptions);
    }

    //Task数据刷新接口
    private QPITaskInterface mTaskInterface;

    public void setQPITaskInterface(QPITaskInterface qpiTaskInterface) {
        this.mTaskInterface = qpiTaskInterface;
    }

    /**
     * The list is kept by reference, and resetFilterOptions builds one category row per entry, so
     * it must be set before the popup is shown.
     */
    public void setFirstFilter(List<String> firstFilter) {
        this.mFirstFilterName = firstFilter;
    }

    /**
     * mAdapter is created in resetFilterOptions, so this only works after the popup has been shown
     * once.
     */
    public void setSecondFilter(List<String> secondFilter) {
        this.mSecondFilterName = secondFilter;
        mAdapter.notifyDataSetChanged();
    }

    /*
     * 弹出窗口模式枚举值，FILTER 时使用弹出动画，TITLE_ITEM 时使用第二组按钮
     */
    public enum PopStyle {
        FILTER, TITLE_ITEM
    }

    ;

    /**
     * Builds a condition string like "floor IN (...)" for every category in the current page's
     * saved selection, except the given column, that has a non-empty column name and at least one
     * option, joining them with " AND ". For example, with selections {Status:[Open], Floor:[1,2]}
     * and column "Status", only Floor is added, and only if getFilterColumnName("Floor") is
     * non-empty; the values come from PublicFunctions.getDBFilterString. Order follows the HashMap
     * key order. With the base getFilterColumnName every key is skipped and the result is "".
     */
    public String getFilterSelection(String column) {
        StringBuilder filter = new StringBuilder();
        Map<String, ArrayList<String>> selection = mListMap.get(mCurrentIndex);
        if (selection == null) {
            return filter.toString();
        }
        Set<String> keySet = selection.keySet();
        List<String> values;
        for (String key : keySet) {
            values = selection.get(key);
            if (!column.equals(key) && !PublicFunctions.isStringNullOrEmpty(getFilterColumnName(key)) && values != null && values.size() != 0) {// 排除掉本列和没有列名的项
                if (filter.length() > 0) {
                    filter.append(" AND ");
                }
                filter.append(getFilterColumnName(key));
                filter.append(" IN (");
                filter.append(PublicFunctions.getDBFilterString(values));
                filter.append(")");
            }
        }
        return filter.toString();
    }

    /**
     * The base mapping gives no database column for any category, which makes getFilterSelection
     * return an empty string.
     */
    public String getFilterColumnName(String column) {
        return "";
    }

    ;

    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public ProblemBaseFilterPopup(final android.app.Activity context) {
        this(context, PopStyle.FILTER);
    }

    /**
     * 构造函数
     *
     * @param context 上下文对象
     * @param style   窗口样式
     */
    public ProblemBaseFilterPopup(final android.app.Activity context, PopStyle style) {
        // Builds the content view and buttons once; the category rows and option adapter are only
        // created later by resetFilterOptions on each show.
        super(context);
        this.context = context;
        this.setPopStyle(style);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = mInflater.inflate(R.layout.menu_popup_window_layout, null);
        llFilter = mMenuView.findViewById(R.id.ll_filter);
        rdgpCategory = (LinearLayout) mMenuView
                .findViewById(R.id.rdgp_category);
        lstvFilterOption = (ListView) mMenuView
                .findViewById(R.id.lstv_filter_option);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // Only the FILTER style uses the popup animation.
        if (style == PopStyle.FILTER) {
            this.setAnimationStyle(R.style.PopupAnimation);
        }
        this.setBackgroundDrawable(new ColorDrawable(0x0000000));
        // A dismiss that comes from neither Commit, Clear nor Cancel (for example touching
        // outside) leaves isCacel true, so the Cancel logic runs to restore the snapshot. The
        // window dimming applied on show is then undone.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isCacel) {
                    btnCancel.performClick();
                }
                WindowManager.LayoutParams lp = context.getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });
        btnCancel = mMenuView.findViewById(R.id.btn_filter_cancel);
        btnClear = mMenuView.findViewById(R.id.btn_filter_clear);
        btnCommit = mMenuView.findViewById(R.id.btn_filter_commit);
        // TITLE_ITEM hides the first button bar and rebinds the three button fields to the second
        // bar, so every listener below is attached to whichever bar is visible.
        if (mPopStyle == PopStyle.TITLE_ITEM) {
            mMenuView.findViewById(R.id.view_button_1).setVisibility(View.GONE);
            mMenuView.findViewById(R.id.view_button_2).setVisibility(View.VISIBLE);

            btnCancel = mMenuView.findViewById(R.id.btn_filter_cancel2);
            btnClear = mMenuView.findViewById(R.id.btn_filter_clear2);
            btnCommit = mMenuView.findViewById(R.id.btn_filter_commit2);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Restores the selection captured on show and rebuilds filterOptionStatus from it,
                // marking each restored option as checked.
                mOptionMap = mOptionOldMap;
                filterOptionStatus.clear();
                Set<String> keys = mOptionMap.keySet();
                for (String key : keys) {//更新过滤条件的状态
                    List<String> options = mOptionMap.get(key);
                    for (String assetName : options) {
                        filterOptionStatus.put(key + "/" + assetName, true);
                    }
                }
                mListMap.put(mCurrentIndex, mOptionMap);
                // When the popup is still showing this is a real button tap, so the menu is told
                // and clickFilter dismisses the popup. When it is reached from onDismiss the popup
                // is already gone, so only the flag is reset.
                if (isShowing()) {
                    isCacel = false;
                    if (curMenu != null) {
                        curMenu.onBtnFilterClicked(arg0);
                    }
                    clickFilter();
                } else {
                    isCacel = false;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clearing isCacel first stops the dismiss listener from running Cancel and
                // undoing this action.
                isCacel = false;
                onBtnClearFilterClicked(arg0);
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
        btnCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                isCacel = false;
                onBtnCommitClicked(arg0);
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
    }

    public View getMenuView() {
        return mMenuView;
    }

    public LinearLayout getLlFilter() {
        return llFilter;
    }

    public LinearLayout getRdgpCategory() {
        return rdgpCategory;
    }

    public ListView getLstvFilterOption() {
        return lstvFilterOption;
    }

    /**
     * Switches to another page index and loads that page's saved selection, or an empty map.
     * isCategorySelected then becomes true if any category there has at least one option.
     */
    public void setPopupCurActivity(String name, int index) {
        this.curActivityName = name;
        mCurrentIndex = index;
        mLastIndex = index;
        mOptionMap = mListMap.get(index);
        if (mOptionMap == null) {
            mOptionMap = new HashMap<>();
        }

        isCategorySelected = false;
        Set<String> keys = mOptionMap.keySet();
        for (String key : keys) {
            List<String> options = mOptionMap.get(key);
            if (options != null && options.size() > 0) {
                isCategorySelected = true;
                break;
            }
        }
    }

    /**
     * Bottom bar that is told about button presses and whose filter indicator dismiss shows or
     * hides.
     */
    private QPIBottomMenuBar curMenu;

    public void setCurMenu(QPIBottomMenuBar aCurMenu) {
        this.curMenu = aCurMenu;
    }

    public QPIBottomMenuBar getCurMenu() {
        return this.curMenu;
    }

    public List<String> getmLists() {
        return mSecondFilterName;
    }

    public boolean isCategorySelected() {
        return isCategorySelected;
    }

    /**
     * 选择按钮的响应事件
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        // Remembers the last option text view tapped, so single-select can reset its colour when
        // another option is chosen.
        private RadioButton oldRb;
        private TextView oldCb;

        @Override
        public void onClick(View rootView) {

            //处理左侧导航栏
            View view0;
            // Category row tapped: highlight it, unhighlight the previous one, then load that
            // category's options.
            if ((view0 = rootView.findViewById(R.id.radioButton)) != null && RadioButton.class.getName().equals(view0.getClass().getName())) {
                curCategoryView = (RadioButton) view0;

                //将tab置为可见
                ImageView ivTab = rootView.findViewById(R.id.iv_tab);
                ivTab.setVisibility(View.VISIBLE);

                //设置背景色
                rootView.setBackgroundResource(R.color.white);

                if (lastCategoryView != null) {
                    View rootLView = (View) lastCategoryView.getParent();
                    rootLView.setBackgroundResource(R.color.transparent);

                    ImageView ivTabl = rootLView.findViewById(R.id.iv_tab);
                    String lastText = lastCategoryView.getText().toString();

                    // The previous row keeps its tab marker only when it is a different row and
                    // its category has at least one chosen option.
                    if (lastCategoryView != curCategoryView
                            && mOptionMap.containsKey(lastText)
                            && mOptionMap.get(lastText).size() > 0) {
                        ivTabl.setVisibility(View.VISIBLE);
                    } else {
                        ivTabl.setVisibility(View.INVISIBLE);
                    }
                }
                lastCategoryView = curCategoryView;


                loadFilterData(curCategoryView.getText().toString());
            }
            View view1;
            // Option row tapped. This needs a category to have been tapped before, which
            // resetFilterOptions arranges by clicking the first category.
            if ((view1 = rootView.findViewById(R.id.tvContent)) != null && TextView.class.getName().equals(view1.getClass().getName())) {

                String subText = curCategoryView.getText().toString();
                if (isClickableOption(subText)) {
                    boolean isMultipleOption = isMultipleOption(subText);
                    TextView cbFilter = (TextView) view1;
                    ViewHolder holder = (ViewHolder) cbFilter.getTag();
                    if (!isMultipleOption) {
                        if (oldCb != null) {
                            ViewHolder oldHolder = (ViewHolder) oldCb.getTag();
                            if (oldHolder.isChecked && cbFilter != oldCb) {
                                oldCb.setTextColor(context.getResources().getColor(R.color.ebei_text_common_dark));
                            }
                        }
                    }
                    oldCb = cbFilter;

                    if (curCategoryView != null) {
                        String category = curCategoryView.getText().toString();
                        String content = cbFilter.getText().toString();
                        List<String> contents = mOptionMap.get(category);
                        if (contents == null) {
                            contents = new ArrayList<>();
                        }

                        // Single-select: every option of the category is unchecked and the list
                        // emptied before the toggle. So tapping "Closed" while "Open" is chosen
                        // leaves [Closed], and tapping the already-chosen option leaves the list
                        // empty.
                        if (!isMultipleOption) {
                            for (int i = 0, len = contents.size(); i < len; i++) {
                                filterOptionStatus.put(category + "/" + contents.get(i), false);
                            }
                            contents.clear();
                        }
                        // The holder's flag was filled by getView from filterOptionStatus, so
                        // toggling it flips the row's state as last drawn.
                        holder.isChecked = !holder.isChecked;
                        if (holder.isChecked) {
                            contents.add(content);
                        } else {
                            contents.remove(content);
                        }

                        filterOptionStatus.put(category + "/" + content, holder.isChecked);

                        // Writes the change under the current page index at once, and the redraw
                        // shows the new colours.
                        mListMap.put(mCurrentIndex, mOptionMap);

                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    mAdapter.notifyDataSetChanged();

                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(rootView);
        }
    };

    /**
     * Draws mSecondFilterName as option rows and marks each one checked when filterOptionStatus
     * has category/option set to true.
     */
    private class FilterOptionAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * 视图内容间距
         */
        private int margin;
        /**
         * 视图高度
         */
        private int height;

        public FilterOptionAdapter(Context context) {
            super();
            this.mContext = context;
            // Row padding of 7dp and a minimum row height of 50dp, converted to pixels once.
            margin = PublicFunctions.dp2px(context, 7);
            height = PublicFunctions.dp2px(mContext, 50);
        }

        @Override
        public int getCount() {
            return mSecondFilterName.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Styling is applied only when a row is first inflated; recycled rows get their holder
            // from the tag and only have their text and checked state rebound.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.text_and_image, null);
                holder.chkbFilterOption = (TextView) convertView
                        .findViewById(R.id.tvContent);
                holder.chkbFilterOption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holder.chkbFilterOption.setTextColor(ProblemBaseFilterPopup.this.context.getResources().getColor(R.color.ebei_text_common_dark));
                holder.chkbFilterOption.setPadding(margin, margin, margin, margin);
                holder.chkbFilterOption.setGravity(Gravity.CENTER);
                holder.contentView = convertView.findViewById(R.id.view_content);
                holder.contentView.setBackgroundResource(R.color.project_list_view_bg_color);
                convertView.findViewById(R.id.ivArrow).setVisibility(View.GONE);
                convertView.setBackgroundResource(R.color.transparent);

                LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) holder.chkbFilterOption.getLayoutParams();
                tvParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.chkbFilterOption.setLayoutParams(tvParams);
                convertView.setMinimumHeight(height);
                convertView.setPadding(margin, 0, margin, 0);

                convertView.setTag(holder);
            } else if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            }
            // curCategoryView is set by the category click that resetFilterOptions triggers before
            // any rows are drawn.
            String category = curCategoryView.getText().toString();
            String content = mSecondFilterName.get(position);
            boolean isChecked = false;
            boolean isMultipleOption = isMultipleOption(content);
            if (!isMultipleOption) {
                holder.chkbFilterOption.setClickable(false);
                holder.chkbFilterOption.setFocusable(false);
                holder.chkbFilterOption.setFocusableInTouchMode(false);
            }

            holder.chkbFilterOption.setText(content);
            if (filterOptionStatus.containsKey(category + "/" + content)) { //设置过滤器选项状态
                isChecked = filterOptionStatus.get(category + "/" + content);
            }
            if (isChecked) {
                holder.chkbFilterOption.setTextColor(mContext.getResources().getColor(R.color.common_blue));
                holder.contentView.setBackgroundColor(Color.parseColor("#F2F6FF"));
            } else {
                holder.chkbFilterOption.setTextColor(mContext.getResources().getColor(R.color.ebei_text_common_dark));
                holder.contentView.setBackgroundResource(R.color.project_list_view_bg_color);
            }
            holder.position = position;
            holder.isChecked = isChecked;
            // The holder is also put on the text view, because the click listener finds the text
            // view by id and reads its state from that tag.
            holder.chkbFilterOption.setTag(holder);
            convertView.setOnClickListener(listener);
            return convertView;
        }
    }

    /**
     * Per-row state; the click listener toggles isChecked and writes the result to
     * filterOptionStatus.
     */
    class ViewHolder {
        private TextView chkbFilterOption;
        View contentView;
        boolean isChecked;
        int position;
    }

    /**
     * 清空过滤器响应事件
     */
    public void onBtnClearFilterClicked(View v) {
        // A new map replaces the current selection, filled with clones of this page's default
        // lists (if any) so later taps cannot change the defaults.
        mOptionMap = new HashMap<>();
        if (mOptionDefaultMap != null && !mOptionDefaultMap.isEmpty()) {
            Map<String, ArrayList<String>> defaultMap = mOptionDefaultMap.get(mCurrentIndex);
            if (defaultMap != null && !defaultMap.isEmpty()) {
                Set<String> keys = defaultMap.keySet();
                for (String key : keys) {
                    mOptionMap.put(key, (ArrayList<String>) defaultMap.get(key).clone());
                }
            }
        }
        mListMap.put(mCurrentIndex, mOptionMap);
        // Rebuilding redraws the category rows from the reset selection; committing then sends it
        // and closes the popup.
        resetFilterOptions();
        onBtnCommitClicked(v);
    }

    /**
     * 提交事件
     */
    public void onBtnCommitClicked(View v) {
        // Copies the entries into a Map of List values for the callback; the lists themselves are
        // the same objects as in mOptionMap.
        Set<String> keys = mOptionMap.keySet();
        Map<String, List<String>> values = new HashMap<>();
        for (String key : keys) {
            values.put(key, mOptionMap.get(key));
        }
        try {
            // A ClassCastException thrown by the callback is swallowed, so the state is still
            // saved and the popup still closes.
            if (mTaskInterface != null) {
                mTaskInterface.refreshData(values);
            }
        } catch (ClassCastException e) {
            // 类型转换失败时不处理
        }
        mListMap.put(mCurrentIndex, mOptionMap);
        if (filterOptionStatus.containsValue(true)) {
            isCategorySelected = true;
        } else {
            isCategorySelected = false;
        }
        // With a null view only the callback and saved state are updated and the popup is left as
        // it is; otherwise the menu is told and clickFilter closes the popup if it is showing.
        if (v != null) {
            if (curMenu != null) {
                curMenu.onBtnFilterClicked(v);
            }
            clickFilter();
        }
    }

    /**
     * 重置过滤器
     */
    public void resetFilterOptions() {
        // Rebuilds the whole filter view for mCurrentIndex. It starts from empty option and status
        // collections and loads the saved selection, or the defaults if that is empty. It then
        // creates one row per category and finally clicks the first one.
        mSecondFilterName = new ArrayList<>();
        filterOptionStatus = new HashMap<>();

        curCategoryView = null;
        lastCategoryView = null;

        mOptionMap = mListMap.get(mCurrentIndex);
        if (mOptionMap == null) {
            mOptionMap = new HashMap<>();
        }

        if (mOptionMap.isEmpty()) {
            if (mOptionDefaultMap != null && !mOptionDefaultMap.isEmpty()) {
                Map<String, ArrayList<String>> defaultMap = mOptionDefaultMap.get(mCurrentIndex);
                if (defaultMap != null && !defaultMap.isEmpty()) {
                    Set<String> keys = defaultMap.keySet();
                    for (String key : keys) {
                        mOptionMap.put(key, (ArrayList<String>) defaultMap.get(key).clone());
                    }
                }
            }
        }

        isCategorySelected = false;
        rdgpCategory.removeAllViews();
        RadioButton rbTemp;
        ArrayList<String> options;
        View view;
        // Each category gets an entry in mOptionMap, an empty list if it has none, so later option
        // taps always find a list to edit.
        for (String fFN : mFirstFilterName) {
            view = mInflater.inflate(R.layout.radiobutton_with_indicator, null);

            rbTemp = view.findViewById(R.id.radioButton);

            PublicFunctions.dp2px(context, 5);
            rbTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            rbTemp.setGravity(Gravity.CENTER);
            rbTemp.setText(fFN);
            view.setOnClickListener(listener);

            ImageView ivTab = view.findViewById(R.id.iv_tab);

            options = mOptionMap.get(rbTemp.getText().toString());
            if (options == null) {
                options = new ArrayList<>();
                mOptionMap.put(rbTemp.getText().toString(), options);
            }
            ivTab.setVisibility(View.INVISIBLE);
            if (options.size() > 0) {
                // The first category's tab marker is not shown here because that row is selected
                // by the click at the end of this method.
                if (!mFirstFilterName.get(0).equals(fFN)) {
                    ivTab.setVisibility(View.VISIBLE);
                }
                for (String name : options) {
                    filterOptionStatus.put(fFN + "/" + name, true);
                }
            } else {
                ivTab.setVisibility(View.INVISIBLE);
            }
            rdgpCategory.addView(view);
        }

        //屏幕高度的一半
        int height = PublicFunctions.getScreenSize((android.app.Activity) context).height / 2;
        //动态设置弹出的总布局高度
        ViewGroup.LayoutParams params = mMenuView.getLayoutParams();
        params.height = height;
        mMenuView.setLayoutParams(params);

        if (filterOptionStatus.containsValue(true)) {
            isCategorySelected = true;
        } else {
            isCategorySelected = false;
        }

        //绑定listview和适配器
        mAdapter = new FilterOptionAdapter(context);
        lstvFilterOption.setAdapter(mAdapter);
        if (mFirstFilterName.size() > 0) {
            // Simulated click on the first category, which makes it current and starts loading its
            // options.
            rdgpCategory.getChildAt(0).performClick();
        }
    }

    /**
     * 刷新过滤器
     */
    private void loadFilterData(final String clickItem) {
        // loadFilter's result from runTask is passed to finishTask, which replaces the contents of
        // mSecondFilterName in place and redraws the list.
        new RxJavaCall<List<String>>() {
            @Override
            public List<String> runTask() {
                return loadFilter(clickItem);
            }

            @Override
            public void finishTask(List<String> list) {
                mSecondFilterName.clear();
                mSecondFilterName.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        }.start();

    }

    /**
     * Returns the current option list unchanged; clickItem is the tapped category's text.
     */
    public List<String> loadFilter(String clickItem) {
        return mSecondFilterName;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // After closing, the bottom bar's filter indicator is shown when any option is selected
        // and hidden otherwise.
        if (isCategorySelected) {
            if (curMenu != null) {
                curMenu.getImgvFilterIndicator().setVisibility(View.VISIBLE);
            }
        } else {
            if (curMenu != null) {
                curMenu.getImgvFilterIndicator().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Set before anything else so any later dismiss without a button press is treated as
        // Cancel.
        isCacel = true;
        resetFilterOptions();
        // The snapshot is taken after resetFilterOptions so it holds what the rebuilt view shows,
        // with the defaults filled in and an entry for every category.
        mOptionOldMap = new HashMap<>();
        Set<String> keys = mOptionMap.keySet();
        for (String key : keys) {
            mOptionOldMap.put(key, (ArrayList<String>) mOptionMap.get(key).clone());
        }
        WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                .getAttributes();
        // Dims the activity window to half opacity while the popup is open; the dismiss listener
        // sets it back to 1.
        lp.alpha = 0.5f;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    @Override
    public void showAsDropDown(View anchor, int xOffset, int yOffset, int gravity) {
        super.showAsDropDown(anchor, xOffset, yOffset, gravity);
        // Same steps as showAtLocation: arm cancel-on-dismiss, rebuild, snapshot and dim.
        isCacel = true;
        resetFilterOptions();
        mOptionOldMap = new HashMap<>();
        Set<String> keys = mOptionMap.keySet();
        for (String key : keys) {
            mOptionOldMap.put(key, (ArrayList<String>) mOptionMap.get(key).clone());
        }
        WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                .getAttributes();
        lp.alpha = 0.5f;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Toggles the popup, showing it at the bottom centre of the activity window when it is hidden.
     */
    public void clickFilter() {
        if (isShowing()) {
            dismiss();
        } else {
            showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Toggles the popup, showing it as a dropdown from the given view when it is hidden.
     */
    public void clickFilter(View v) {
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

}
