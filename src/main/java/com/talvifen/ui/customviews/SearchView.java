/*
 * Wraps an inflated search header in a vertical LinearLayout with an optional bottom divider, and
 * turns edits in its EditTextWithClear into OnSearchListener callbacks. A search fires when the
 * keyboard action key is pressed or the clear control is used. Both paths share the stored
 * searchText so that a repeat of the last query is dropped. setSearchRealTime adds a callback on
 * every keystroke, and setOnViewClickListener turns the bar into a plain clickable target. The
 * remaining setters adjust the text, hint, alignment and colours of the inflated children.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;

/**
 * 搜索布局
 */
public class SearchView extends LinearLayout implements View.OnClickListener {

    /**
     * The header is inflated from view_search_head without a parent and then added as this
     * layout's only child. setWhiteTheme paints its background.
     */
    private View rootView;
    /** 用于显示的线性布局 */
    private LinearLayout mSearchView;
    private ImageView mSearchLogo;
    /** 搜索文字编辑框 */
    private EditTextWithClear etSearch;
    private OnSearchListener searchListener;
    private Context mContext;
    /**
     * Holds the last text that the editor-action or delete handler passed to onSearch. It is null
     * until the first such search, and both handlers compare against it to skip repeats.
     */
    private String searchText;

    public SearchView(Context context) {
        super(context);
        initView(context);
    }

    public SearchView(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * All three constructors share this setup. The divider set here draws below the header, and
     * setDividerVisible can switch it off later.
     */
    private void initView(Context ctx) {
        mContext = ctx;
        // 设置为垂直方向
        setOrientation(LinearLayout.VERTICAL);
        // 设置分界线样式
        this.setDividerDrawable(getResources().getDrawable(R.drawable.divider_common_grey));
        // 设置分界线在item的底部
        this.setShowDividers(LinearLayout.SHOW_DIVIDER_END);
        // The header is inflated with a null root, so the layout params of the XML root are
        // dropped. The addView call below supplies match-parent width and wrap-content height
        // instead.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_search_head, null);
        mSearchView = rootView.findViewById(R.id.view_search2);
        mSearchLogo = rootView.findViewById(R.id.imv_search_hint2);
        etSearch = rootView.findViewById(R.id.etSearch2);

        addView(rootView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The callback is skipped when the text equals the last search, after searchText
                // is normalised through getDefaultIfEmpty. For example, pressing search twice on
                // "abc" fires onSearch once.
                if (getSearchText().equals(PublicFunctions.getDefaultIfEmpty(searchText))) {
                    return false;
                }
                searchText = getSearchText();
                if (null != searchListener) {
                    searchListener.onSearch(searchText);
                }
                // Hiding the keyboard casts mContext to Activity and reads its current focus. This
                // view must therefore live in an Activity that has a non-null focused view when
                // the action fires.
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((Activity) mContext)
                                .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                // Returning false leaves the editor action unconsumed, so the EditText's default
                // handling still runs.
                return false;
            }
        });
        // Clearing through the delete control uses the same repeat check but does not hide the
        // keyboard.
        etSearch.setOnDeleteEventListener(new EditTextWithClear.OnDeleteEventListener() {

            @Override
            public boolean onDeleteClick() {
                if (getSearchText().equals(PublicFunctions.getDefaultIfEmpty(searchText))) {
                    return false;
                }
                searchText = getSearchText();
                if (null != searchListener) {
                    searchListener.onSearch(searchText);
                }
                return false;
            }
        });
    }

    public void setSearchListener(OnSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public String getSearchText() {
        return etSearch.getText().toString();
    }

    public void setText(String text) {
        etSearch.setText(text);
    }

    public void setText(int text) {
        etSearch.setText(text);
    }

    public void setHint(String hint) {
        etSearch.setHint(hint);
    }

    public void setHint(int hint) {
        etSearch.setHint(hint);
    }

    public EditText getSearchEdit() {
        return etSearch;
    }

    public void setTextCenter() {
        mSearchView.setGravity(Gravity.CENTER);
    }

    public void setDividerVisible(boolean isVisible) {
        if (isVisible) {
            setShowDividers(LinearLayout.SHOW_DIVIDER_END);
        } else {
            setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }
    }

    /**
     * Turning off focus stops a tap from opening the keyboard. A tap on either the edit or the bar
     * then goes only to the given listener.
     */
    public void setOnViewClickListener(View.OnClickListener listener) {
        etSearch.setFocusable(false);
        etSearch.setFocusableInTouchMode(false);
        this.setOnClickListener(listener);
        etSearch.setOnClickListener(listener);
    }

    /**
     * 设置搜索实时性
     */
    public void setSearchRealTime() {
        // Every text change is reported with no repeat check, and searchText is not updated, so
        // the editor and delete handlers still compare against the last explicit search. Each call
        // adds another watcher, so two calls report each change twice.
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != searchListener) {
                    searchListener.onSearch(s.toString());
                }
            }
        });
    }

    public void setWhiteTheme(int color) {
        mSearchLogo.setImageResource(R.drawable.search_edittext_hint_white);
        etSearch.setTextColor(mContext.getResources().getColor(R.color.white));
        // An alpha of 184 out of 255 gives a hint that is white and roughly 72% opaque.
        etSearch.setHintTextColor(Color.argb(184, 255, 255, 255));
        // The cast requires the edit's parent in view_search_head to be a LinearLayout.
        // Wrap-content width lets the edit shrink to its text instead of filling the bar.
        LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)etSearch.getLayoutParams();
        lp.width=LayoutParams.WRAP_CONTENT;
        etSearch.setLayoutParams(lp);
        mSearchView.setBackgroundResource(R.drawable.corner_blue_light_bg);
        rootView.setBackgroundColor(color);
    }

    public interface OnSearchListener {
        void onSearch(String s);
    }

    /**
     * Only reports the clicked view to Sensors Data click tracking.
     */
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        
    }
}
