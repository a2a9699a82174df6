/*
 * Base fragment that builds its view from a data-binding layout and binds a view model to it once
 * the view exists. onCreateView only inflates the layout. onViewCreated then binds the view model,
 * hands it the fragment's lifecycle transformer and runs initView, in that order, inside a catch
 * that prints and swallows failures. Because the instance is retained, its fields survive
 * configuration changes, so the view model is reused rather than fetched again. LiveData passed to
 * registerMutableLiveData reports to this fragment's onChanged.
 */
package com.talvifen.base.mvvm.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.talvifen.base.BaseAppFragment;
import com.talvifen.base.mvvm.viewmodel.BaseMVVMViewModel;

public abstract class BaseMVVMFragment<V extends ViewDataBinding, VM extends BaseMVVMViewModel> extends BaseAppFragment implements Observer , View.OnClickListener{


    protected V viewDataBinding;
    protected VM viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps viewModel across activity recreation, which the null check in
        // performDataBinding relies on.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the root to the fragment manager; the container is used
        // only for layout parameters.
        viewDataBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        return viewDataBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            performDataBinding();
            initViewModel();
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定
     */
    private void performDataBinding() {
        // A view model kept from an earlier view is reused; otherwise getViewModel supplies one.
        this.viewModel = viewModel == null ? getViewModel() : viewModel;
        if (getBindingVariable() != 0) {
            viewDataBinding.setVariable(getBindingVariable(), viewModel);
        }
        viewDataBinding.executePendingBindings();
        // The fragment itself, not its view, is the lifecycle owner for layout LiveData.
        viewDataBinding.setLifecycleOwner(this);
    }

    public void registerMutableLiveData(MutableLiveData... mutableLiveDatas) {
        if (mutableLiveDatas == null || mutableLiveDatas.length == 0) return;
        for (MutableLiveData data : mutableLiveDatas) {
            data.observe(this, this);
        }
    }

    private void initViewModel() {
        // This runs after performDataBinding has set viewModel; if getViewModel returned null,
        // this call throws and initView is skipped.
        viewModel.initLifecycleTransformer(getLifecycleTransformer());
    }

    public abstract VM getViewModel();

    //绑定 ViewModel 变量
    public abstract int getBindingVariable();
}
