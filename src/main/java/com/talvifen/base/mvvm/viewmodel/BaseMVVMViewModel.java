/*
 * Abstract view model that owns a set of models, acts as their result listener and counts
 * outstanding requests. initMode creates the model map, so it must run before registerModel,
 * setLifecycle or destroyModel, which read the map without a null check. Results arrive through
 * onSuccessResult and onFailResult. Each decrements the loading counter and then calls the
 * matching abstract hook. viewStatus and viewStatusBean are events the UI can observe for page
 * state.
 */
package com.talvifen.base.mvvm.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.talvifen.application.app.AppLiveEvent;
import com.talvifen.base.CommonUtil;
import com.talvifen.base.mvvm.model.BaseMVVMModel;
import com.talvifen.base.mvvm.model.ErrorResult;
import com.talvifen.base.mvvm.model.IBaseModelListener;
import com.talvifen.base.mvvm.model.PageResult;
import com.talvifen.util.ToastUtils;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.trello.rxlifecycle3.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Hashtable;
import java.util.Map;

public abstract class BaseMVVMViewModel extends AndroidViewModel implements IBaseModelListener {

    //页面状态
    public AppLiveEvent<ViewStatus> viewStatus = new AppLiveEvent<>();
    //页面状态
    public AppLiveEvent<ViewStatusBean> viewStatusBean = new AppLiveEvent<>();

    /**
     * Each model is stored as both key and value, so the map works as a set. Hashtable rejects
     * null keys, so a null model throws.
     */
    public Hashtable<BaseMVVMModel, BaseMVVMModel> modelList;

    //记录网络请求个数
    private int mLoadingNum = 0;

    public BaseMVVMViewModel(Application application) {
        super(application);
    }

    /**
     * 初始化Model
     */
    public void initMode(BaseMVVMModel... model) {
        // The map is created even when no models are passed, so later loops find an empty map.
        if (modelList == null) {
            modelList = new Hashtable<>();
        }
        if (model == null || model.length == 0) return;
        for (BaseMVVMModel model1 : model) {
            modelList.put(model1, model1);
        }
    }

    /**
     * Passes this view model to each stored model, making it the IBaseModelListener that receives
     * their results.
     */
    public void registerModel() {
        for (Map.Entry<BaseMVVMModel, BaseMVVMModel> entry : modelList.entrySet()) {
            entry.getValue().register(this);
        }
    }

    /**
     * @description 初始化请求生命周期取消设置
     */
    public void setLifecycle(LifecycleTransformer lifecycleTransformer) {
        // A null transformer leaves every model's current setting unchanged.
        if (lifecycleTransformer == null) return;
        for (Map.Entry<BaseMVVMModel, BaseMVVMModel> entry : modelList.entrySet()) {
            entry.getValue().setLifecycleTransformer(lifecycleTransformer);
        }
        NetWorkLogUtil.logE("1");
    }

    protected abstract void init();


    /**
     * @description UI取消
     */
    public abstract void detachUI();

    public void destroyModel() {
        if (modelList.isEmpty()) return;
        for (Map.Entry<BaseMVVMModel, BaseMVVMModel> entry : modelList.entrySet()) {
            entry.getValue().cancel();
        }
        // Models are cancelled before the map is emptied, and a second call returns early on the
        // empty map.
        modelList.clear();
    }

    /**
     * postValue may be called from any thread. The value is delivered on the main thread, and
     * several posts before delivery collapse into the last one.
     */
    public <T> void notifyLiveData(MutableLiveData<T> liveData, T t) {
        liveData.postValue(t);
    }

    /**
     * Adds the first argument, or 1 when none is given; extra arguments are ignored. The log fires
     * only when starting from zero: at 0, addLoad(3) gives 3 and logs, then addLoad() gives 4
     * without a log.
     */
    public void addLoad(int... n) {
        boolean flag = mLoadingNum == 0;
        if (n == null || n.length == 0) {
            mLoadingNum += 1;
        } else {
            mLoadingNum += n[0];
        }
        if (flag) {
            NetWorkLogUtil.logE("addLoad");
        }
    }

    /**
     * The counter never drops below zero. The log fires whenever the count is zero after the call,
     * for example going from 1 to 0, or staying at 0.
     */
    public void removeLoad() {
        if (mLoadingNum > 0) {
            mLoadingNum -= 1;
        }
        if (mLoadingNum == 0) {
            NetWorkLogUtil.logE("removeLoad");
        }
    }

    /**
     * @param content  返回的提示信息
     * @param objects  分页信息
     * @description 返回数据
     */
    protected abstract void onSuccessDataResult(BaseMVVMModel liveData, Object result, String content, PageResult... objects);

    @Override
    public void onSuccessResult(BaseMVVMModel liveData, Object result, String content, PageResult... objects) {
        // Both success and failure decrement once, so one addLoad per request keeps the count
        // balanced.
        removeLoad();
        onSuccessDataResult(liveData, result, content, objects);
    }

    /**
     * @param result   错误返回
     * @description 错误返回
     */
    protected abstract void onFailDataResult(BaseMVVMModel liveData, ErrorResult result);

    @Override
    public void onFailResult(BaseMVVMModel liveData, ErrorResult result) {
        removeLoad();
        onFailDataResult(liveData, result);
    }


    /**
     * @description toast
     */
    public void toastMsg(String msg) {
        // An empty message shows no toast.
        if (CommonUtil.strIsEmpty(msg)) return;
        // An empty Observable completes at once. observeOn moves that completion to the main
        // thread, so the toast is shown there whatever thread called this.
        Observable.empty()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> ToastUtils.showToast(msg))
                .subscribe();
    }

    public abstract void initLifecycleTransformer(LifecycleTransformer lifecycleTransformer);
}
