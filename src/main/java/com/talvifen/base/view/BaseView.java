/*
 * Abstract LinearLayout that inflates a data-bound layout into itself and exposes the generated
 * binding to subclasses. setContext stores the context, inflates through initParams, then runs
 * init.
 */
package com.talvifen.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class BaseView<ViewBinding extends ViewDataBinding> extends LinearLayout {
    public Context mContext;

    public ViewBinding viewDataBinding;

    public BaseView(Context context) {
        super(context);
        setContext(context);
    }

    /**
     * Only passes attributes to initAttrs; nothing is inflated here, so viewDataBinding stays null
     * until setContext is called.
     */
    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    protected abstract void initAttrs(AttributeSet attrs);

    protected abstract int getViewLayoutID();

    public void setContext(Context context) {
        mContext = context;
        try {
            initParams();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initParams() {
        // The inflater comes from mContext, so it must be set first. attachToRoot true adds the
        // layout as this view's child.
        viewDataBinding= DataBindingUtil.inflate((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE), getViewLayoutID(), this, true);
    }

    protected abstract void init();

}
