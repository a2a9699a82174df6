/*
 * Builds a reusable title bar by inflating a fixed layout into this LinearLayout at a set height,
 * then exposes setters for the back, close, title and right-hand controls. The right-hand (and
 * optionally left-hand) areas are filled at runtime from TitleItem lists by initRightView, which
 * wipes and rebuilds its container each time. rightItems mirrors the children of mRightView in
 * reverse order, so setBtnRightImage and setBtnRightText can find and update an existing child in
 * place. isWhiteTheme is read while those children are built, so the theme must be set before
 * building for new children to get the right colours. setTitleCenter widens the narrower side so
 * the title sits centred, and runs at start-up and after every rebuild. initRightViewWithPop shows
 * one item, or a "more" item that opens a dimming popup list through onMoreClicked.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvifen.ui.util.StartAppUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.StringUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * The context must be an Activity: initView ends in setTitleCenter, which casts mContext to
 * Activity, and the close, long-press and popup paths cast it as well.
 */
public class CommonTitleBar extends LinearLayout {

    Button btnBack;
    Button btnClose;
    Button btnMid;
    Button btnRight;
    Button btnTextRight;
    Button btnTextMid;
    TextView tvTitle;
    View rootView;
    /**
     * Items added through setBtnRightImage and setBtnRightText, in the order added; mRightView
     * holds their views in reverse order, so item i sits at child size-1-i.
     */
    private List<TitleItem> rightItems = new ArrayList<>();
    /**
     * The popup opened by the latest onMoreClicked; a new call dismisses the one still showing,
     * and an item click dismisses it and sets it to null.
     */
    private PopupWindow popupWindow;
    /**
     * Set by setWhiteTheme and read when dynamic items are built: true makes their text white and
     * inverts the count badge colours.
     */
    private boolean isWhiteTheme;
    /**
     * mRightView and mLeftView receive the generated item views, while mRightRView and mLeftRView
     * are the enclosing side areas whose widths setTitleCenter measures and balances.
     */
    ViewGroup mRightView;
    ViewGroup mRightRView;
    ViewGroup mLeftView;
    ViewGroup mLeftRView;
    /**
     * Kept for creating child views and for the Activity casts in the close, long-press, popup and
     * centring code.
     */
    private Context mContext;
    LinearLayout mTitleView;
    private ListView mListView;
    ImageView mTitleArrowView;
    View dividerView;

    /**
     * Every constructor calls initView, so all child references are set before any setter can run.
     */
    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonTitleBar(Context context) {
        super(context);
        initView(context);

    }

    public void setBottomDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBtnBackVisible(boolean visible) {
        btnBack.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Replaces the back button's click listener; the long-press handler set in initView is
     * separate and stays in place.
     */
    public void onBackClickListener(OnClickListener listener) {
        btnBack.setOnClickListener(listener);
    }

    public void setBtnBackText(String text) {
        btnBack.setText(text);
    }

    /**
     * The text is cleared first, so only the drawable shows; the drawable goes on the left side at
     * its intrinsic size.
     */
    public void setBtnBackImage(int resId) {
        setBtnBackText("");
        Drawable drawable = getResources().getDrawable(resId);
        btnBack.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * When shown, the button loses its text and drawables and gets a new listener that finishes
     * the host Activity, if the context is one, and then reports the click to the tracking helper.
     * Each call with true replaces the previous listener.
     */
    public void setBtnCloseVisible(boolean visible) {
        if (visible) {
            btnClose.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            btnClose.setVisibility(VISIBLE);
            btnClose.setText("");
            btnClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            btnClose.setVisibility(VISIBLE);
        } else {
            btnClose.setVisibility(GONE);
        }
    }

    /**
     * Non-empty text is also set as the Activity title; null or empty text clears the label but
     * leaves the Activity title as it was. The arrow is hidden in both cases, and centring is not
     * recomputed here.
     */
    public void setTitle(String str) {
        if (!PublicFunctions.isStringNullOrEmpty(str)) {
            tvTitle.setText(str);
            if (mContext instanceof Activity) {
                Activity act = (Activity) mContext;
                if (act != null) {
                    act.setTitle(str);
                }
            }
        } else {
            tvTitle.setText("");
        }
        setTitleArrowVisible(false);
    }

    /**
     * Same title handling as setTitle, except that the arrow is shown afterwards, even when the
     * title is empty.
     */
    public void setTitleWithArrow(String str) {
        if (!PublicFunctions.isStringNullOrEmpty(str)) {
            tvTitle.setText(str);
            if (mContext instanceof Activity) {
                Activity act = (Activity) mContext;
                if (act != null) {
                    act.setTitle(str);
                }
            }
        } else {
            tvTitle.setText("");
        }

        setTitleArrowVisible(true);
    }

    public void setTitleArrowVisible(boolean visible) {
        mTitleArrowView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Removes the text and any start-side drawable that setTitleImg placed.
     */
    public void setTitleNull() {
        tvTitle.setText("");
        tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Shows the drawable at the start side of the label in place of text; getTitle then returns an
     * empty string.
     */
    public void setTitleImg(Drawable drawable) {
        tvTitle.setText("");
        tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * The listener goes on the title container, not on the label itself.
     */
    public void onTitleClickListener(OnClickListener listener) {
        mTitleView.setOnClickListener(listener);
    }

    /**
     * Updates the newest IMAGE entry in place if one exists, otherwise appends a new one and
     * rebuilds. Example: with rightItems [TEXT, IMAGE], the search stops at i=1 and uses child
     * 2-1-1=0.
     */
    public void setBtnRightImage(int resId, OnClickListener listener) {
        ImageView view = null;
        // Searches from the newest entry back for an IMAGE item and reuses its child, found at the
        // reversed index, instead of adding a new one.
        if (rightItems.size() > 0) {
            for (int i = rightItems.size() - 1; i > -1; i--) {
                if (rightItems.get(i).getTitleType() == TitleItem.TitleType.IMAGE) {
                    rightItems.get(i).setResId(resId);
                    rightItems.get(i).setClickListener(listener);
                    ViewGroup row = (ViewGroup) mRightView.getChildAt(rightItems.size() - 1 - i);
                    // The row was built with the old listener, so it takes the new one too.
                    row.setOnClickListener(listener);
                    // Walks the row built by initRightView's IMAGE case: outer row, then the
                    // centring layout, then the column whose first child is the ImageView.
                    // Changing that nesting breaks this cast chain.
                    view = (ImageView) ((ViewGroup) ((ViewGroup) row.getChildAt(0)).getChildAt(0)).getChildAt(0);
                    break;
                }
            }
        }
        if (view != null) {
            // The ImageView gets the listener as well as its row, so a tap on the image itself
            // reaches the same listener.
            view.setImageResource(resId);
            view.setOnClickListener(listener);
        } else {
            TitleItem item = new TitleItem();
            item.setTitleType(TitleItem.TitleType.IMAGE);
            item.setResId(resId);
            item.setClickListener(listener);
            rightItems.add(item);
            initRightView(rightItems);
            // initRightView clears and rebuilds every item in reverse order, so the new item is
            // child 0.
            mRightView.getChildAt(0).setOnClickListener(listener);
        }
        // The single built-in right button is hidden whenever the dynamic container is in use.
        btnRight.setVisibility(GONE);
        mRightView.setVisibility(VISIBLE);
    }

    /**
     * Same update-or-append rule as setBtnRightImage, but a TEXT child is the TextView itself, so
     * it is cast directly. Example: with rightItems [IMAGE, TEXT, IMAGE], the search skips i=2,
     * stops at i=1 and uses child 3-1-1=1.
     */
    public void setBtnRightText(String text, OnClickListener listener) {
        TextView view = null;
        if (rightItems.size() > 0) {
            for (int i = rightItems.size() - 1; i > -1; i--) {
                if (rightItems.get(i).getTitleType() == TitleItem.TitleType.TEXT) {
                    rightItems.get(i).setName(text);
                    rightItems.get(i).setClickListener(listener);
                    view = (TextView) mRightView.getChildAt(rightItems.size() - 1 - i);
                    break;
                }
            }
        }
        if (view != null) {
            view.setText(text);
            view.setOnClickListener(listener);
        } else {
            TitleItem item = new TitleItem();
            item.setTitleType(TitleItem.TitleType.TEXT);
            item.setName(text);
            item.setClickListener(listener);
            rightItems.add(item);
            initRightView(rightItems);
            mRightView.getChildAt(0).setOnClickListener(listener);
        }
        btnRight.setVisibility(GONE);
        mRightView.setVisibility(VISIBLE);
    }

    public void cleanNavigationRightButton() {
        // rightItems is cleared too, so the next setBtnRightImage or setBtnRightText call
        // starts from an empty list.
        rightItems.clear();
        // Visibility is left unchanged, so the right container stays visible, now empty, and
        // btnRight stays hidden.
        mRightView.removeAllViews();
    }

    /**
     * The flag is stored first so later builds pick it up; views already built by initRightView
     * keep their old colours. False gives blue text, the blue back icon and a white bar
     * background; true gives white text and the white back icon and leaves the background to the
     * caller.
     */
    public void setWhiteTheme(boolean isWhiteTheme) {
        this.isWhiteTheme = isWhiteTheme;
        if (!isWhiteTheme) { // 白色背景---蓝色字
            Drawable drawable = getResources().getDrawable(com.network.monitor.R.drawable.all_icon_back_noraml);

            btnBack.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            btnBack.setTextColor(getResources().getColor(R.color.common_blue));

            tvTitle.setTextColor(getResources().getColor(R.color.common_blue));
            btnRight.setTextColor(getResources().getColor(R.color.common_blue));
            btnMid.setTextColor(getResources().getColor(R.color.common_blue));
            btnTextRight.setTextColor(getResources().getColor(R.color.common_blue));
            btnTextMid.setTextColor(getResources().getColor(R.color.common_blue));
            rootView.setBackgroundResource(com.beizi.ad.R.color.white);
        } else { // 白色字，背景由调用方设置
            Drawable drawable = getResources().getDrawable(R.drawable.all_icon_back_white);
            btnBack.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            btnBack.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
            tvTitle.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
            btnRight.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
            btnMid.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
            btnTextRight.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
            btnTextMid.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
        }
    }

    /**
     * Applies to the inflated inner bar instead of this outer LinearLayout, so a background set in
     * code lands on the visible bar.
     */
    @Override
    public void setBackgroundResource(int resId) {
        rootView.setBackgroundResource(resId);
    }

    /**
     * Used by initView with the common blue colour, which makes white text on blue the default
     * look.
     */
    public void setWhiteTheme(int bgColor) {
        setWhiteTheme(true);
        rootView.setBackgroundColor(bgColor);
    }

    /**
     * Child lookups come first because the theme, divider and centring calls that follow all touch
     * those views.
     */
    private void initView(Context context) {
        mContext = context;
        // Inflating with a null parent discards the XML root's layout params; size comes from the
        // params given to addView at the end.
        rootView = LayoutInflater.from(context).inflate(R.layout.common_title_bar, null);

        tvTitle = rootView.findViewById(R.id.tvTitle);
        mTitleArrowView = rootView.findViewById(R.id.titleImage);
        btnBack = rootView.findViewById(R.id.btnBack);
        btnClose = rootView.findViewById(R.id.btnShowMenu);
        btnRight = rootView.findViewById(R.id.btnRight);
        btnMid = rootView.findViewById(R.id.btnMid);
        btnTextRight = rootView.findViewById(R.id.btnTextRight);
        btnTextMid = rootView.findViewById(R.id.btnTextMid);
        mLeftRView = rootView.findViewById(R.id.view_left);
        mRightRView = rootView.findViewById(R.id.right_layout);
        mRightView = rootView.findViewById(R.id.right_button_layout);
        mLeftView = rootView.findViewById(R.id.left_button_layout);
        mTitleView = rootView.findViewById(R.id.title_layout_item);
        dividerView = rootView.findViewById(R.id.view_divider);

        setWhiteTheme(getResources().getColor(R.color.common_blue));
        setBottomDividerVisible(false);

        tvTitle.getPaint().setFakeBoldText(true);
        setTitleCenter();

        // A long press broadcasts the exit action, opens the main screen with isLogout false, then
        // finishes this Activity with a slide animation. Returning false leaves the long press
        // unconsumed, so the back click listener can still run when the finger lifts.
        btnBack.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                Activity activity = ((Activity) mContext);
                activity.sendBroadcast(new Intent(
                        "torbetro.yongsheng.com.EXIT_APP_ACTION"));
                Intent mainActivityIntent = StartAppUtils
                        .getStartMainIntent(mContext);
                mainActivityIntent.putExtra("isLogout", false);
                activity.startActivity(mainActivityIntent);
                activity.finish();
                activity.overridePendingTransition(
                        R.anim.in_from_left,
                        R.anim.out_to_right);
                return false;
            }
        });

        // The bar height comes from the title bar image size dimension, and the bar fills the
        // parent's width.
        final int h = (int) getResources().getDimension(R.dimen.title_bar_image_size);

        addView(rootView, new LayoutParams(LayoutParams.FILL_PARENT, h));
    }

    /**
     * Builds a one-item TEXT list outside rightItems, so a later setBtnRightImage or
     * setBtnRightText rebuilds from rightItems and removes this entry.
     */
    public void initRightView(String contentStr, OnClickListener listener) {
        List<TitleItem> items = new ArrayList<>();
        TitleItem item = new TitleItem();
        item.setTitleType(TitleItem.TitleType.TEXT);
        item.setName(contentStr);
        item.setClickListener(listener);
        items.add(item);
        initRightView(items);
    }

    /**
     * Uses the same builder for the left side; a non-empty list hides btnBack and shows mLeftView.
     */
    public void initLeftView(List<TitleItem> items) {
        initRightView(items, true, mLeftView);
    }

    /**
     * Replaces every right-hand child. setBtnRightImage and setBtnRightText rely on mRightView
     * matching rightItems, so passing any other list here breaks their child lookup.
     */
    public void initRightView(List<TitleItem> items) {
        initRightView(items, true, mRightView);
    }

    /**
     * Items are added from the last index to the first, so the last item becomes child 0. Every
     * item except the last one gets a 10dp left margin. Example: for items A, B, C the children
     * are C with no margin, then B and A with 10dp each. With isClear false, new views are
     * appended after the existing ones.
     */
    public void initRightView(List<TitleItem> items, boolean isClear, ViewGroup viewGroup) {
        if (isClear) {
            viewGroup.removeAllViews();
        }

        // Spacing used as the left margin between image rows.
        int width = PublicFunctions.dp2px(mContext, 10);
        TextView tv;
        ImageView img;
        LinearLayout llImg;
        LinearLayout llChild;
        LinearLayout.LayoutParams param;
        LinearLayout.LayoutParams paramImg;
        LinearLayout.LayoutParams paramTv;

        for (int i = items.size() - 1; i > -1; i--) {

            TitleItem item = items.get(i);
            switch (item.getTitleType()) {
                // Each image row nests an outer horizontal layout (clickable, holding badges), a
                // vertically centring layout, and a vertical column holding the image and an
                // optional caption below it.
                case IMAGE: {
                    llImg = new LinearLayout(mContext);
                    llImg.setOrientation(LinearLayout.HORIZONTAL);
                    llChild = new LinearLayout(mContext);
                    llChild.setGravity(Gravity.CENTER_VERTICAL);
                    LinearLayout llContent = new LinearLayout(mContext);
                    llContent.setOrientation(LinearLayout.VERTICAL);
                    llContent.setGravity(Gravity.CENTER);
                    param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    llContent.setLayoutParams(param);

                    img = new ImageView(mContext);
                    paramImg = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
                    img.setLayoutParams(paramImg);
                    // Source priority is drawable, then a positive resource id, then a URL loaded
                    // with Glide into a fixed 20dp square. With none of these set, the image stays
                    // empty.
                    if (item.getDrawable() != null) {
                        img.setImageDrawable(item.getDrawable());
                    } else if (item.getResId() > 0) {
                        img.setImageResource(item.getResId());
                    } else if (!PublicFunctions.isStringNullOrEmpty(item.getUrl())) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PublicFunctions.dp2px(mContext, 20), PublicFunctions.dp2px(mContext, 20));
                        img.setLayoutParams(params);
                        Glide.with(mContext)
                                .load(item.getUrl())
                                .into(img);
                    }
                    // The listener goes on the whole row, so taps on captions and badges also
                    // trigger it.
                    if (item.getClickListener() != null) {
                        llImg.setOnClickListener(item.getClickListener());
                    }

                    llContent.addView(img);

                    // Caption position 1 puts an 8sp caption under the image inside the column;
                    // any value other than 1 or 2 shows no caption.
                    if (!PublicFunctions.isStringNullOrEmpty(item.getDesc()) && item.getDescOri() == 1) { // 1：图片下
                        tv = new TextView(mContext);
                        tv.setGravity(Gravity.CENTER);
                        tv.setText(item.getDesc());
                        tv.setTextColor(getResources().getColor(R.color.common_blue));
                        if (isWhiteTheme) {
                            tv.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
                        }
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                        tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                        llContent.addView(tv);
                    }
                    // The column gets new centred wrap-content params before it is placed in the
                    // centring layout.
                    paramTv = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    paramTv.gravity = Gravity.CENTER;
                    llContent.setLayoutParams(paramTv);
                    llChild.addView(llContent);
                    // Caption position 2 puts a 12sp caption to the right of the column, with 4dp
                    // of left padding.
                    if (!PublicFunctions.isStringNullOrEmpty(item.getDesc()) && item.getDescOri() == 2) { // 2：图片右
                        tv = new TextView(mContext);
                        tv.setGravity(Gravity.CENTER);
                        tv.setText(item.getDesc());
                        tv.setTextColor(getResources().getColor(R.color.common_blue));
                        if (isWhiteTheme) {
                            tv.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
                        }
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                        tv.setPadding(PublicFunctions.dp2px(mContext, 4), 0, 0, 0);
                        llChild.addView(tv);
                    }
                    paramTv = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    paramTv.gravity = Gravity.CENTER_VERTICAL;
                    llChild.setLayoutParams(paramTv);
                    llImg.addView(llChild);

                    // 有数量或者有红点则显示角标
                    if (!PublicFunctions.isStringNullOrEmpty(item.getCount())
                            || (!PublicFunctions.isStringNullOrEmpty(item.getRedDot()) && StringUtils.parseInt(item.getRedDot()) > 0)) {
                        // Default badge is white text on a blue circle, swapped to blue on white
                        // in the white theme. A positive redDot then overrides both with a red
                        // circle showing the redDot value instead of the count. Example: count "3"
                        // and redDot "2" give a red badge reading 2.
                        tv = new TextView(mContext);
                        tv.setGravity(Gravity.CENTER);
                        tv.setText(item.getCount());
                        tv.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
                        tv.setBackgroundResource(R.drawable.circle_blue);
                        if (isWhiteTheme) {
                            tv.setTextColor(getResources().getColor(R.color.common_blue));
                            tv.setBackgroundResource(R.drawable.circle_white);
                        }
                        if (!PublicFunctions.isStringNullOrEmpty(item.getRedDot()) && StringUtils.parseInt(item.getRedDot()) > 0) {
                            tv.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
                            tv.setBackgroundResource(R.drawable.circle_red);
                            tv.setText(item.getRedDot());
                        }
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                        // The badge is 12dp high and at least 12dp wide, and its -2dp left margin
                        // makes it overlap the image edge.
                        int rHeight = PublicFunctions.dp2px(mContext, 12);
                        tv.setMinWidth(rHeight);
                        param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, rHeight);
                        param.leftMargin = -PublicFunctions.dp2px(mContext, 2);
                        tv.setLayoutParams(param);
                        llImg.addView(tv);
                    }

                    // 红点类型"0"：只显示小红点
                    if (!PublicFunctions.isStringNullOrEmpty(item.getRedDot()) && "0".equals(item.getRedDot())) {

                        // An 8dp red dot pushed 5dp down. Example: count "3" with redDot "0" gives
                        // both a blue count badge and this dot, since "0" fails the positive test
                        // above.
                        tv = new TextView(mContext);
                        tv.setBackgroundResource(R.drawable.circle_red);

                        int rWidth = PublicFunctions.dp2px(mContext, 8);
                        param = new LinearLayout.LayoutParams(rWidth, rWidth);
                        param.leftMargin = -PublicFunctions.dp2px(mContext, 2);
                        param.topMargin = PublicFunctions.dp2px(mContext, 5);
                        tv.setLayoutParams(param);
                        llImg.addView(tv);
                    }

                    // Rows fill the container's height and are centred vertically, with 3dp of top
                    // and bottom padding.
                    paramImg = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    paramImg.gravity = Gravity.CENTER_VERTICAL;
                    if (i < items.size() - 1) {
                        paramImg.leftMargin = width;
                    }
                    llImg.setPadding(0, PublicFunctions.dp2px(mContext, 3), 0, PublicFunctions.dp2px(mContext, 3));
                    llImg.setLayoutParams(paramImg);
                    viewGroup.addView(llImg);
                    break;
                }
                // Name takes priority over a positive resource id; size comes from a pixel
                // dimension, so it is set in pixels.
                case TEXT: {
                    tv = new TextView(mContext);
                    tv.setGravity(Gravity.CENTER);
                    if (!PublicFunctions.isStringNullOrEmpty(item.getName())) {
                        tv.setText(item.getName());
                    } else if (item.getResId() > 0) {
                        tv.setText(item.getResId());
                    }
                    tv.setTextColor(getResources().getColor(R.color.common_blue));
                    if (isWhiteTheme) {
                        tv.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
                    }
                    int textSize = getResources().getDimensionPixelSize(R.dimen.title_bar_right_text_size);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    if (item.getClickListener() != null) {
                        tv.setOnClickListener(item.getClickListener());
                    }
                    param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    if (i < items.size() - 1) {
                        param.leftMargin = PublicFunctions.dp2px(mContext, 10);
                    }
                    tv.setLayoutParams(param);
                    viewGroup.addView(tv);
                    break;
                }
            }
        }
        // An empty list leaves visibility untouched, so the built-in button keeps whatever state
        // it had.
        if (items.size() > 0) {
            if (viewGroup == mRightView) {
                btnRight.setVisibility(GONE);
                mRightView.setVisibility(VISIBLE);
            } else if (viewGroup == mLeftView) {
                btnBack.setVisibility(GONE);
                mLeftView.setVisibility(VISIBLE);
            }

        }
        // Rebuilding changes the side widths, so the title is recentred on every call.
        setTitleCenter();
    }

    /**
     * A plain version of the item builder: no URL loading, captions, badges or margins. The result
     * is null if the type matches neither case.
     */
    private View getItemView(TitleItem item) {
        ImageView iv;
        TextView tv;
        View view = null;
        switch (item.getTitleType()) {
            case IMAGE: {
                iv = new ImageView(mContext);
                view = iv;
                if (item.getDrawable() != null) {
                    iv.setImageDrawable(item.getDrawable());
                } else if (item.getResId() > 0) {
                    iv.setImageResource(item.getResId());
                }
                if (item.getClickListener() != null) {
                    iv.setOnClickListener(item.getClickListener());
                }
                break;
            }
            case TEXT: {
                tv = new TextView(mContext);
                view = tv;
                tv.setGravity(Gravity.CENTER);
                if (!PublicFunctions.isStringNullOrEmpty(item.getName())) {
                    tv.setText(item.getName());
                } else if (item.getResId() > 0) {
                    tv.setText(item.getResId());
                }
                tv.setTextColor(getResources().getColor(R.color.common_blue));
                if (isWhiteTheme) {
                    tv.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
                }
                int textSize = getResources().getDimensionPixelSize(R.dimen.title_bar_right_text_size);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                if (item.getClickListener() != null) {
                    tv.setOnClickListener(item.getClickListener());
                }
                break;
            }
        }
        return view;
    }

    /**
     * 当多于1个的时候，会用popwindow展示
     */
    public void initRightViewWithPop(final List<TitleItem> items, final OnClickListener listener) {
        if (items.size() == 0) {
            return;
        }
        mRightView.removeAllViews();
        TitleItem item;
        if (items.size() == 1) {
            item = items.get(0);
        } else {
            item = new TitleItem();
            item.setTitleType(TitleItem.TitleType.IMAGE);
            item.setResId(R.drawable.btn_more);
            item.setName(mContext.getString(R.string.more));
        }
        View view = getItemView(item);
        if (view == null) {
            return;
        }
        view.setTag(item);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TitleItem item = null;
                Object obj = v.getTag();
                if (obj == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                item = (TitleItem) obj;
                // The tag tells the two cases apart by name, so a single item whose name equals
                // the localised "more" text also opens the popup.
                if (mContext.getString(R.string.more).equals(item.getName())) {
                    onMoreClicked(items, listener);
                } else {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mRightView.addView(view);
    }

    public void onMoreClicked(final List<TitleItem> items, final OnClickListener listener) {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.view_pop_bg, null);

        // The popup's arrow is right-aligned and offset by half the leftover space in a
        // title-image-sized box, which centres it under that box. Example: box 48px and arrow 16px
        // give a right margin of 16px.
        final View view = vg.findViewById(R.id.view_arrow);
        view.measure(0, 0);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int m = (int) getResources().getDimension(R.dimen.title_bar_image_size);
        params2.rightMargin = (m - view.getMeasuredWidth()) / 2;
        view.setLayoutParams(params2);

        mListView = vg.findViewById(R.id.listView);
        final int textSize = (int) getResources().getDimension(R.dimen.title_bar_right_text_size);
        // 填充内容
        BaseAdapter adapter = new BaseAdapter() {

            // Rows reuse convertView and are restyled on every bind: full width, grey centred
            // text, 20dp horizontal and 5dp vertical padding.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.textview, null);
                }
                TextView tv = (TextView) convertView
                        .findViewById(R.id.tv);
                tv.setText(((TitleItem) getItem(position)).getName());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
                params.width = LayoutParams.FILL_PARENT;
                tv.setLayoutParams(params);
                int height = PublicFunctions.dp2px(mContext, 5);
                int width = PublicFunctions.dp2px(mContext, 20);
                tv.setPadding(width, height, width, height);

                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(getResources().getColor(R.color.common_grey));

                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public int getCount() {
                return items.size();
            }
        };
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // The popup is dismissed and cleared before the listener runs. The tapped row is
                // tagged with its item, so the listener can read the chosen TitleItem from getTag.
                popupWindow.dismiss();
                popupWindow = null;
                view.setTag(items.get(position));
                if (listener != null) {
                    listener.onClick(view);
                }
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });

        // Measuring without limits lets a ListView size to its first row only, so vg's height
        // includes one list row.
        vg.measure(MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED));

        View view1 = inflater.inflate(R.layout.textview, null);
        TextView tv = view1.findViewById(R.id.tv);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        int height = PublicFunctions.dp2px(mContext, 5);
        int width = PublicFunctions.dp2px(mContext, 20);
        tv.setPadding(width, height, width, height);
        String str = "";
        // The longest name, by character count, is measured in a sample row to set the popup
        // width.
        for (int i = 0; i < items.size(); i++) {
            TitleItem item = items.get(i);
            if (item.getName().length() > str.length()) {
                str = item.getName();
            }
        }
        tv.setText(str);
        view1.measure(0, 0);
        int w = view1.getMeasuredWidth();
        // Height adds one sample row for each item after the first to the height vg already has.
        // Example: vg 60px, rows 40px and 3 items give 60+80=140px.
        int h = vg.getMeasuredHeight()
                + view1.getMeasuredHeight() * (items.size() - 1);
        final Activity activity = (Activity) mContext;
        // The popup sits 5dp from the right screen edge at vertical offset 0, placed relative to
        // this bar.
        popupWindow = PublicFunctions.showPopupWindowWithView(vg,
                CommonTitleBar.this, w, h, Gravity.TOP | Gravity.LEFT,
                PublicFunctions.getScreenSize(activity).width - w
                        - PublicFunctions.dp2px(mContext, 5), 0);
        android.view.WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        // The Activity window is dimmed to half opacity while the popup is open; the dismiss
        // listener below restores full opacity.
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                android.view.WindowManager.LayoutParams lp = activity.getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Both sides are measured without limits, and side is the wider of the two. If two sides plus
     * the title's text width fit within the screen width minus 40dp, the left side gets that
     * minimum width, and the right side is raised to match if it is narrower. Example: left 80,
     * right 120, title 200, limit 960 gives 440 < 960, so the left minimum becomes 120.
     */
    public void setTitleCenter() {
        mRightRView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        mLeftRView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        float maxTitleW = PublicFunctions.getScreenSize((Activity) mContext).width - PublicFunctions.dp2px(mContext, 40);
        int side = mRightRView.getMeasuredWidth();
        Paint paint = tvTitle.getPaint();
        side = Math.max(mLeftRView.getMeasuredWidth(), side);
        if (side * 2 + PublicFunctions.getTextWidth(paint,
                tvTitle.getText().toString()) < maxTitleW) {
            mLeftRView.setMinimumWidth(side);
        }

        if (mRightRView.getMeasuredWidth() < side) {
            mRightRView.setMinimumWidth(side);
        }
    }

    /**
     * Returns the label text, which is empty after setTitleNull or setTitleImg.
     */
    public String getTitle() {
        return tvTitle.getText().toString();
    }
}
