/*
 * Plugs into the shared MVVM base as a view model whose lifecycle, detach and data-result hooks
 * all do nothing, so it keeps no state of its own and ignores every model result it is given.
 */
package com.talvifen.opendoor.viewmodel;

import android.app.Application;

import com.talvifen.base.mvvm.model.BaseMVVMModel;
import com.talvifen.base.mvvm.model.ErrorResult;
import com.talvifen.base.mvvm.model.PageResult;
import com.talvifen.base.mvvm.viewmodel.BaseMVVMViewModel;
import com.trello.rxlifecycle3.LifecycleTransformer;

public class OpenDoorWaitViewModel extends BaseMVVMViewModel {


    /**
     * Runs init only after the base constructor has finished, so init could rely on what the base
     * sets up; init itself is empty here.
     */
    public OpenDoorWaitViewModel(Application application) {
        super(application);
        init();
    }

    @Override
    protected void init() {

    }

    @Override
    public void initLifecycleTransformer(LifecycleTransformer lifecycle) {

    }

    @Override
    public void detachUI() {

    }

    /**
     * Gets a successful model result with its tag, raw JSON and any page results; all of it is
     * dropped.
     */
    @Override
    protected void onSuccessDataResult(BaseMVVMModel model, Object tag, String json, PageResult... pageResults) {

    }

    @Override
    protected void onFailDataResult(BaseMVVMModel model, ErrorResult errorMessage) {

    }
}
