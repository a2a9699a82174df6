/*
 * Lays out labels in rows that wrap at this view's measured width, either as checkbox-style chips
 * or as labels with a delete icon, depending on LabelType. The width is unknown until the first
 * layout, so a global layout listener records it once in mSrcW and builds the rows. setData copies
 * the items and rebuilds at once, which builds nothing while the width is still zero. Taps send
 * the item's index to the OnOperateListener. The label type is read only while rows are built, so
 * it must be set before the data.
 */
package com.talvifen.ui.customviews.selectview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * 标签选择器
 */
public class LabelSelectView extends LinearLayout {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    public OnOperateListener mOnOperateListener;
    private List<OnItemDisplayListener> mData = new ArrayList<>();
    private List<View> mItemViews = new ArrayList<>();
    private LinearLayout mLlytRoot;
    /**
     * Zero means the width has not been captured yet.
     */
    private int mSrcW;
    private int maxItemW;
    private LabelType mLabelType = LabelType.NORMAL;

    public enum LabelType {
        NORMAL,
        DELETE;
    }

    public LabelSelectView(Context context) {
        super(context);
        initData(context);
    }

    public LabelSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public void setLabelType(LabelType type) {
        mLabelType = type;
    }

    private void initData(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mLlytRoot = new LinearLayout(mContext);
        mLlytRoot.setOrientation(LinearLayout.VERTICAL);
        mLlytRoot.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        addView(mLlytRoot);

        // Registered at construction so the first layout pass supplies the width.
        getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // Re-registers on becoming visible only if no width was ever captured, because a
            // hidden view may have laid out at zero width.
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
            int measuredWidth = getMeasuredWidth();
            // The listener stays registered through zero-width passes and removes itself at the
            // first nonzero width.
            if (measuredWidth != 0) {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            if (mSrcW == 0 && measuredWidth != 0) {
                mSrcW = measuredWidth;
                initView();
            }
        }
    };


    private void initView() {
        // The width is re-read on every build, so later setData calls wrap at the current width.
        mSrcW = getMeasuredWidth();
        if (mSrcW == 0) {
            return;
        }
        mLlytRoot.removeAllViews();
        if (mData == null || mData.size() == 0) {
            return;
        }
        int itemLeftPadding = PublicFunctions.dp2px(mContext, 10);
        int totalWidth = mSrcW;

        int textSize = (int) getResources().getDimension(R.dimen.homepage_small_textsize);

        int lineWidth = 0;
        LinearLayout llItem = null;
        for (int i = 0; i < mData.size(); i++) {
            View view = mLayoutInflater.inflate(R.layout.view_label_select_item, null);
            if (mLabelType == LabelType.DELETE) {
                ImageView delete = view.findViewById(R.id.view_delete);
                delete.setOnClickListener(new OnChkClickEvent());
                // In delete mode only the icon carries the index and listener, so tapping the
                // label text does nothing.
                delete.setTag(i);
                TextView textView = view.findViewById(com.bytedance.tools.R.id.tv_content);
                textView.setText(mData.get(i).getDisplayName());
            } else {
                // In normal mode the view inflated above is replaced, and the whole item becomes
                // the tap target.
                view = mLayoutInflater.inflate(R.layout.view_classify_item, null);
                view.setTag(i);
                view.setOnClickListener(new OnChkClickEvent());
                CheckBox checkBox = view.findViewById(R.id.ck_classify_text);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setPadding(itemLeftPadding, itemLeftPadding, itemLeftPadding, itemLeftPadding);
                checkBox.setBackgroundResource(R.drawable.corner_blue_out_bg);
                checkBox.setTextColor(getResources().getColor(R.color.task_list_top_bg));
                checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                checkBox.setText(mData.get(i).getDisplayName());
            }


            mItemViews.add(view);

            // Measured unconstrained to get the item's natural width before it is attached.
            measureView(view);
            int w = view.getMeasuredWidth();
            // Wrapping example with a 600px width, 20px padding and 200px items: the first item
            // opens a row (220), the second fits (440), the third makes 660 > 600 and starts a new
            // row.
            lineWidth += w + itemLeftPadding;
            if (llItem == null) {
                llItem = getNewRow();
                mLlytRoot.addView(llItem);
            } else if (lineWidth > totalWidth) {
                llItem = getNewRow();
                llItem.setPadding(0, itemLeftPadding, 0, 0);
                mLlytRoot.addView(llItem);
                // The running width restarts at the item width with no padding, since the first
                // item of a row gets no left padding.
                lineWidth = w;
            } else {
                // Only items after the first in a row get left padding, to space them apart.
                view.setPadding(itemLeftPadding, 0, 0, 0);
            }
            llItem.addView(view);

        }
    }

    private LinearLayout getNewRow() {
        LinearLayout llRoot = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llRoot.setOrientation(LinearLayout.HORIZONTAL);
        llRoot.setLayoutParams(layoutParams);
        return llRoot;
    }

    private class OnChkClickEvent implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag must be the Integer index set when the item was built.
            int index = (int) v.getTag();

            if (mOnOperateListener != null) {
                mOnOperateListener.onClick(index);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public void setData(List<? extends OnItemDisplayListener> data) {
        // The items are copied, so later changes to the caller's list are not shown until setData
        // is called again.
        mData.clear();
        for (OnItemDisplayListener item : data) {
            mData.add(item);
        }
        initView();
    }

    public void setOnOperateListener(OnOperateListener mOnOperateListener) {
        this.mOnOperateListener = mOnOperateListener;
    }

    public interface OnOperateListener {
        void onClick(int index);
    }

    public void measureView(View view) {
        if (view == null) {
            return;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }
}
