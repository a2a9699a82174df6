/*
 * Gives MVC screens a model base that is the MVVM model with nothing added.
 */
package com.talvifen.base.mvc.model;

import com.talvifen.base.mvvm.model.BaseMVVMModel;

public abstract class BaseMVCModel<DATA> extends BaseMVVMModel<DATA> {
}
