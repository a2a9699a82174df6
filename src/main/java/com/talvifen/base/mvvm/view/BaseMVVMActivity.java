/*
 * Base activity that inflates a data-binding layout, attaches a view model to it and observes
 * LiveData with the activity itself as observer. onCreate binds first, then runs the title and
 * view setup hooks. Any exception in these steps is printed and swallowed, so the steps after the
 * failing one are skipped. destroyData detaches the view model and drops the reference.
 */
package com.talvifen.base.mvvm.view;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.talvifen.base.BaseAppActivity;
import com.talvifen.base.mvvm.viewmodel.BaseMVVMViewModel;

public abstract class BaseMVVMActivity<V extends ViewDataBinding, VM extends BaseMVVMViewModel> extends BaseAppActivity implements Observer, View.OnClickListener {


    protected V viewDataBinding;
    protected VM viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            performDataBinding();
            initTitleView();
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定
     */
    private void performDataBinding() {
        viewDataBinding = DataBindingUtil.setContentView(mActivity, getContentViewId());
        // An instance already set on the field is kept; only an unset one is fetched from
        // getViewModel.
        this.viewModel = viewModel == null ? getViewModel() : viewModel;
        // A binding variable id of 0 means the layout has no view model variable, so nothing is
        // bound.
        if (getBindingVariable() != 0) {
            viewDataBinding.setVariable(getBindingVariable(), viewModel);
        }
        viewDataBinding.executePendingBindings();
        // With a lifecycle owner set, LiveData used in layout expressions updates the views while
        // the activity is active.
        viewDataBinding.setLifecycleOwner(this);
    }

    public void registerMutableLiveData(MutableLiveData... mutableLiveDatas) {
        if (mutableLiveDatas == null || mutableLiveDatas.length == 0) return;
        for (MutableLiveData data : mutableLiveDatas) {
            // Each LiveData reports changes to this activity's onChanged and stops when the
            // activity's lifecycle is destroyed.
            data.observe(this, this);
        }
    }

    @Override
    public void destroyData() {
        if (viewModel != null) {
            viewModel.detachUI();
            // Clearing the field means a second destroyData call does not detach the view model
            // again.
            viewModel = null;
        }
    }

    protected abstract VM getViewModel();

    //绑定 ViewModel 变量
    protected abstract int getBindingVariable();
}
