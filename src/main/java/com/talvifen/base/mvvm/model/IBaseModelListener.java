/*
 * Callbacks by which a model reports results, with optional paging info, or errors to its screen.
 */
package com.talvifen.base.mvvm.model;

public interface IBaseModelListener<DATA> {

    void onSuccessResult(BaseMVVMModel baseMVVMModel, DATA result, String msg,
                         PageResult... isLastPage);

    void onFailResult(BaseMVVMModel baseMVVMModel, ErrorResult mErrorResult);
}
