package com.talvifen.base;

import android.app.Activity;
import android.content.Context;

import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.components.support.RxFragment;

/**
 * Fragment counterpart of BaseAppActivity: the layout id, the view setup hook and the lifecycle
 * transformer that ends requests with the fragment.
 */
public abstract class BaseAppFragment extends RxFragment {
    public Activity mActivity;
    public String TAG = getClass().getSimpleName();

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    public LifecycleTransformer getLifecycleTransformer() {
        return bindToLifecycle();
    }
}
