/*
 * Row for one multi-level category entry: it shows the name of the last category in its list
 * beside an editable quantity, and reports edits and long presses to listeners. setContent looks
 * the child views up by id, so those children must already exist when it runs, and getCateName,
 * getCateNum and isCateNumNull need it to have run first. The listener setters can be called
 * before or after setContent, because the callbacks read the listener fields when each event
 * fires.
 */
package com.talvifen.ui.customviews;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.model.Cate;
import com.talvifen.model.MoreCate;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;

import torbetro.yongsheng.com.R;

public class MoreCateLayout extends LinearLayout {
    private MoreCate mMoreCate;
    private LinearLayout mLlMoreCate;
    private TextView mTvCateName;
    private EditText mTvCateNum;
    private DeleteMoreCateListener mMoreCateListener;
    private CateNumChangedListener mCateNumChangedListener;

    public MoreCateLayout(Context context) {
        super(context);
    }

    public MoreCateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreCateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setContent(MoreCate moreCate) {
        mMoreCate = moreCate;
        mLlMoreCate = findViewById(R.id.llMoreCate);
        mLlMoreCate.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mMoreCateListener != null) {
                    mMoreCateListener.handleDeleted(mMoreCate);
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        mTvCateName = findViewById(R.id.tvContent);
        mTvCateNum = findViewById(R.id.etContent);
        String cateName = getThreeCateName(moreCate);
        mTvCateName.setText(cateName);
        // Set before the watcher is added, so filling in the stored quantity does not fire
        // handleCateNumChanged.
        mTvCateNum.setText(mMoreCate.getCateNum());
        mTvCateNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mCateNumChangedListener != null) {
                    // Reports the whole current text after every edit, including an empty string
                    // when the field is cleared.
                    mCateNumChangedListener.handleCateNumChanged(mMoreCate, s.toString());
                }
            }
        });
    }

    public String getCateName() {
        return mTvCateName.getText().toString();
    }

    public String getCateNum() {
        return mTvCateNum.getText().toString();
    }

    public MoreCate getMoreCate() {
        return mMoreCate;
    }

    public boolean isCateNumNull() {
        // Reads the text field, not the MoreCate, so it reflects unsaved edits.
        return PublicFunctions.isStringNullOrEmpty(mTvCateNum.getText().toString());
    }

    /**
     * 拿到第三层类型的名字
     */
    private String getThreeCateName(MoreCate moreCate) {
        if (moreCate != null) {
            ArrayList<Cate> cateList = moreCate.getCateList();
            // Takes the last entry as the third-level name; the list must be non-empty, since
            // get(size - 1) on an empty list throws, and a null moreCate returns null.
            return cateList.get(cateList.size() - 1).getCateName();
        }
        return null;
    }

    public void setDeleteMoreCateListener(DeleteMoreCateListener moreCateListener) {
        mMoreCateListener = moreCateListener;
    }

    public void setCateNumChangedListener(CateNumChangedListener cateNumChangedListener) {
        mCateNumChangedListener = cateNumChangedListener;
    }

    public interface DeleteMoreCateListener {
        void handleDeleted(MoreCate moreCate);
    }

    public interface CateNumChangedListener {
        void handleCateNumChanged(MoreCate moreCate, String result);
    }
}
