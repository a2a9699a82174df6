/*
 * A data-bound title bar, inflated from custom_common_title through BaseView, with a back button
 * and a title text. Tapping back finishes the hosting context only when that context is an
 * Activity. setTitle writes straight into the bound title TextView.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.talvifen.base.view.BaseView;
import com.talvifen.util.IPubBack;
import com.talvifen.util.rx.RxBind;

import torbetro.yongsheng.com.R;
import torbetro.yongsheng.com.databinding.CustomCommonTitleBinding;

public class CustomCommonTitle extends BaseView<CustomCommonTitleBinding> {

    public CustomCommonTitle(Context context) {
        super(context);
        // The context is stored before init, because the back callback set up in init reads
        // mContext.
        setContext(context);
        init();
    }

    public CustomCommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
        init();
    }

    @Override
    protected void init() {
        RxBind.rxViewBindSingClick(viewDataBinding.btnBack, new IPubBack.iBack() {
            @Override
            public void back() {
                // In any other context, such as a non-Activity wrapper, the back tap does nothing.
                if (mContext instanceof Activity){
                    ((Activity) mContext).finish();
                }
            }
        });
    }

    public void setTitle(String title){
        viewDataBinding.tvTitle.setText(title);
    }

    @Override
    protected int getViewLayoutID() {
        return R.layout.custom_common_title;
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {

    }
}
