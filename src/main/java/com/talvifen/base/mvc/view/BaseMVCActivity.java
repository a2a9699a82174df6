/*
 * Base activity for data-bound screens: onCreate inflates the layout through data binding, then
 * runs title, model and view setup, and a counter behind isLoading lets overlapping loads share
 * one loading indicator. Screen density is rescaled through AutoSize against a width-based design
 * whenever resources are read.
 */
package com.talvifen.base.mvc.view;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.talvifen.application.app.AutoSizeUtils;
import com.talvifen.base.BaseAppActivity;
import com.talvifen.base.mvvm.model.IBaseModelListener;
import com.talvifen.util.SystemUtils;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CustomAdapt;

public abstract class BaseMVCActivity<V extends ViewDataBinding> extends BaseAppActivity implements
        IBaseModelListener, CustomAdapt {

    protected V viewDataBinding;

    public MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    private int mLoadingNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null state means the activity is being recreated, so the app is restarted instead
        // of this screen being rebuilt.
        if (savedInstanceState != null) {
            SystemUtils.reStartApp(this);
        } else {
            // Binding comes first so the views exist for the later steps; an exception is printed
            // and skips every step after the one that threw.
            try {
                performDataBinding();
                initTitleView();
                initModel();
                initView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void performDataBinding() {
        viewDataBinding = DataBindingUtil.setContentView(mActivity, getContentViewId());
        viewDataBinding.executePendingBindings();
        // Lets LiveData used in the layout, such as isLoading, update the views.
        viewDataBinding.setLifecycleOwner(this);
    }

    protected abstract void initModel();

    public void addLoad(int... num) {
        // Checked before adding, so only the first load sets isLoading: addLoad(3) from zero gives
        // a count of 3 and true, and three removeLoad calls bring it back to false.
        boolean isAddLoading = mLoadingNum == 0;
        if (num == null || num.length == 0) {
            mLoadingNum += 1;
        } else {
            mLoadingNum += num[0];
        }
        if (isAddLoading) {
            isLoading.setValue(true);
        }
    }

    public void removeLoad() {
        if (mLoadingNum > 0) {
            mLoadingNum -= 1;
        }
        if (mLoadingNum == 0) {
            isLoading.setValue(false);
        }
    }

    @Override
    public Resources getResources() {
        try {
            // If the density change throws, the unadjusted resources are still returned.
            AutoSizeCompat.autoConvertDensity(super.getResources(), AutoSizeUtils.getAutoSizeComm(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getResources();
    }

    @Override
    public float getSizeInDp() {
        return AutoSizeUtils.getAutoSizeWith();
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
