/*
 * Builds a bar of equal-width title cells, one per item passed to setData, and opens a dropdown
 * list under the bar for a chosen cell. Tapping a cell highlights it and reports its index through
 * OnOperateListener.onClick. The caller then opens the list with setOnTitleClicked, passing that
 * index as the tag. Picking a row writes its name into that cell, closes the popup, restores the
 * cell's grey style and reports onItemSelect(tag, position). mTopView exists only after setData
 * has run with a non-empty list, so setOnTitleClicked, setItemValue and setPopItemUnclick depend
 * on that call coming first.
 */
package com.talvifen.ui.customviews.selectview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

public class PopSelectView extends LinearLayout {

    private Context        mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Screen width in pixels, read once at construction; initView builds nothing while it is zero.
     */
    private int            mSrcW;

    /**
     * Items whose display names label the title cells, in cell order; setData replaces the
     * contents.
     */
    private List<OnItemDisplayListener> mData        = new ArrayList<>();
    private List<View>                  mItemViews   = new ArrayList<>();
    /**
     * Horizontal row of title cells, rebuilt by each initView; each cell's index is its child
     * position, which the listeners use to find it.
     */
    private LinearLayout mTopView;
    private LinearLayout                mLlytRoot;
    private ListView mListView;
    private OnOperateListener mOnOperateListener;
    /**
     * The dropdown currently shown, if any; it is replaced on each setOnTitleClicked and set to
     * null after a row is picked.
     */
    private PopupWindow popupWindow;
    private int maxItemW;


    public PopSelectView(Context context) {
        super(context);
        initData(context);
    }

    public PopSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    private void initData(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast requires the context to be an Activity; any other context throws
        // ClassCastException during construction.
        mSrcW = PublicFunctions.getScreenSize((Activity) mContext).width;
        setOrientation(LinearLayout.VERTICAL);
        setDividerDrawable(getResources().getDrawable(R.drawable.divider_common_grey));
        // SHOW_DIVIDER_END draws the grey divider once, below the white root container.
        setShowDividers(SHOW_DIVIDER_END);

        mLlytRoot = new LinearLayout(mContext);
        mLlytRoot.setOrientation(LinearLayout.VERTICAL);
        mLlytRoot.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mLlytRoot.setBackgroundResource(R.color.white);
        addView(mLlytRoot);
    }

    private void initView() {
        if (mSrcW == 0) {
            return;
        }
        // Old cells are removed before the data check, so an empty list leaves the bar blank
        // rather than stale.
        mLlytRoot.removeAllViews();
        if (mData == null || mData.size() == 0) {
            return;
        }
        int padding = PublicFunctions.dp2px(mContext, 10);
        mTopView = new LinearLayout(mContext);
        for (int i = 0; i < mData.size(); i++) {
            OnItemDisplayListener record = mData.get(i);
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setGravity(Gravity.CENTER);
            TextView textView = new TextView(mContext);
            textView.setPadding(0, padding, 0, padding);
            textView.setTextColor(getResources().getColor(R.color.common_grey));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homepage_small_textsize));
            textView.setText(record.getDisplayName());
            linearLayout.addView(textView);
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(R.drawable.icon_sort_arrow_down_normal);
            linearLayout.addView(imageView, new LinearLayout.LayoutParams(PublicFunctions.dp2px(mContext, 10), ViewGroup.LayoutParams.WRAP_CONTENT));
            // The position stored as the tag is how OnChkClickEvent maps a click back to its cell.
            linearLayout.setTag(i);
            linearLayout.setOnClickListener(new OnChkClickEvent());
            // Zero width with weight 1 splits the bar evenly: with 3 items, each cell gets a third
            // of the width.
            mTopView.addView(linearLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        mLlytRoot.addView(mTopView);
    }

    public void setData(List<? extends OnItemDisplayListener> list) {
        mData.clear();
        // A null list throws NullPointerException here; items are copied, so later changes to the
        // caller's list don't affect the bar.
        for (OnItemDisplayListener item : list) {
            mData.add(item);
        }
        initView();
    }

    /**
     * The tag must be the index of an existing title cell, since the row click and dismiss
     * handlers look the cell up by it.
     */
    public void setOnTitleClicked(final int tag, List<? extends OnItemDisplayListener> list, final OptionItem selectItem) {
        // Only one popup is shown at a time; a visible one is closed before the new one is built.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (list == null || list.size() == 0) {
            // A null or empty list becomes an empty one, giving a zero-row adapter and a
            // zero-height popup below.
            list = new ArrayList<>();
        }
        final List<? extends OnItemDisplayListener> mList = list;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup popBgView = (ViewGroup) inflater.inflate(R.layout.view_pop_bg, null);
        popBgView.setBackgroundResource(R.color.transparent_background);
        View arrowView = popBgView.findViewById(R.id.view_arrow);
        arrowView.setVisibility(View.GONE);
        mListView = popBgView.findViewById(R.id.listView);
        mListView.setBackgroundResource(R.drawable.ebei_rectangle_grey_stroke_bg);
        final int textSize = (int) getResources().getDimension(R.dimen.homepage_small_textsize);
        BaseAdapter baseAdapter = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.textview, null);
                }
                TextView textview = convertView.findViewById(R.id.tv);
                textview.setText(mList.get(position).getDisplayName());
                textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textview.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                textview.setLayoutParams(lp);
                int paddingV = PublicFunctions.dp2px(mContext, 5);
                int paddingH = PublicFunctions.dp2px(mContext, 20);
                textview.setPadding(paddingH, paddingV, paddingH, paddingV);
                textview.setGravity(Gravity.CENTER);
                textview.setTextColor(getResources().getColor(R.color.black));
                // The row matching selectItem's display name is shaded; when several rows share
                // that name, each of them is shaded.
                if (selectItem != null && PublicFunctions.getDefaultIfEmpty(selectItem.getDisplayName()).equals(mList.get(position).getDisplayName())) {
                    convertView.setBackgroundResource(R.color.french_grey);
                } else {
                    convertView.setBackgroundResource(R.color.transparent);
                }
                return convertView;
            }

            @Override
            public Object getItem(int position) {
                return mList.get(position);
            }

            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };
        mListView.setAdapter(baseAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnItemDisplayListener item = mList.get(position);
                LinearLayout topView = (LinearLayout) mTopView.getChildAt(tag);
                TextView textView = (TextView) topView.getChildAt(0);
                textView.setText(item.getDisplayName());
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    // Clearing the field after dismissing means a later setOnTitleClicked finds no
                    // popup to close.
                    popupWindow = null;
                }
                // The style is reset before the listener runs, so the listener sees the cell back
                // in its grey, arrow-down state.
                setPopItemUnclick(tag);
                if (mOnOperateListener != null) {
                    mOnOperateListener.onItemSelect(tag, position);
                }
                SensorsDataAutoTrackHelper.trackListView(parent,view,position);
            }
        });
        // Unspecified specs let the background report its natural height, which the height formula
        // below adds in.
        popBgView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Measure one row holding the longest name to size the popup
        final View measureView = inflater.inflate(R.layout.textview, null);
        TextView textview = measureView.findViewById(R.id.tv);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        int paddingV = PublicFunctions.dp2px(mContext, 5);
        int paddingH = PublicFunctions.dp2px(mContext, 20);
        textview.setPadding(paddingH, paddingV, paddingH, paddingV);
        String textContent = "";
        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i).getDisplayName();
            // Only a strictly longer name replaces the current one, so on ties the earlier name is
            // measured.
            if (name.length() > textContent.length()) {
                textContent = name;
            }
        }
        textview.setText(textContent);
        // Passing 0 for both specs means UNSPECIFIED with size 0, so the row takes its natural
        // height.
        measureView.measure(0, 0);
        int width = PublicFunctions.getScreenSize((Activity) mContext).width;
        // Popup height grows with the item count, capped at half the screen height
        int hh = measureView.getMeasuredHeight() * (list.size() - 1) + popBgView.getMeasuredHeight();
        int maxHeight = PublicFunctions.getScreenSize((Activity) mContext).height / 2;
        if (hh > maxHeight) {
            hh = maxHeight;
        }
        if (list.size() == 0) {
            hh = 0;
        }
        // Because width is the full screen width, tx works out to the negative of 5dp in pixels,
        // shifting the popup left by that much.
        int tx = PublicFunctions.getScreenSize((Activity) mContext).width - width - PublicFunctions.dp2px(mContext, 5);

        popupWindow = new PopupWindow(popBgView, width, hh);
        popupWindow.setOutsideTouchable(true);
        // A non-null background together with outside-touchable and focusable lets taps outside
        // the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // The popup is anchored just below the title row.
        popupWindow.showAsDropDown(mTopView, tx, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every way the popup closes, including outside taps, returns the cell to its
                // grey, arrow-down look.
                setPopItemUnclick(tag);
            }
        });


    }

    /**
     * Updates only the cell's text, leaving its colour and arrow as they are; a null value changes
     * nothing.
     */
    public void setItemValue(int index, OptionItem value) {
        if (value == null) {
            return;
        }
        LinearLayout topView = (LinearLayout) mTopView.getChildAt(index);
        TextView textView = (TextView) topView.getChildAt(0);
        ImageView imageView = (ImageView) topView.getChildAt(1);
        textView.setText(value.getDisplayName());
    }

    /**
     * Reverses the highlight applied by OnChkClickEvent; the tag must be a valid cell index.
     */
    public void setPopItemUnclick(int tag) {
        LinearLayout topView = (LinearLayout) mTopView.getChildAt(tag);
        TextView textView = (TextView) topView.getChildAt(0);
        textView.setTextColor(mContext.getResources().getColor(R.color.common_grey));
        ImageView imageView = (ImageView) topView.getChildAt(1);
        imageView.setImageResource(R.drawable.icon_sort_arrow_down_normal);
    }

    public void setOnOperateListener(OnOperateListener listener) {
        this.mOnOperateListener = listener;
    }

    /**
     * onClick reports a tap on a title cell, and onItemSelect reports the cell tag and row
     * position picked from its popup.
     */
    public interface OnOperateListener {
        void onClick(int index);
        void onItemSelect(int tag, int position);
    }

    private class OnChkClickEvent implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag is the Integer set in initView, so it unboxes to the cell's position.
            int index = (int) v.getTag();
            LinearLayout topView = (LinearLayout) mTopView.getChildAt(index);
            TextView textView = (TextView) topView.getChildAt(0);
            textView.setTextColor(mContext.getResources().getColor(R.color.common_blue));
            ImageView imageView = (ImageView) topView.getChildAt(1);
            // Only the highlight is applied here; opening the popup is left to whatever handles
            // onClick.
            imageView.setImageResource(R.drawable.icon_sort_arrow_up_blue_normal);
            if (mOnOperateListener != null) {
                mOnOperateListener.onClick(index);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Measures a view at its natural size, so getMeasuredWidth and getMeasuredHeight can be read
     * before it is laid out; a null view is ignored.
     */
    public void measureView(View view) {
        if (view == null) {
            return;
        }
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
    }
}
