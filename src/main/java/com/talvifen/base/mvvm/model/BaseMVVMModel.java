/*
 * Base for data models: refresh or loadNext first replays any cached copy of the result, from a
 * preference key and then from bundled JSON, then calls the subclass's load for fresh data.
 * Network replies arrive through the APIResponse callbacks and are turned into onSuccess or
 * onFailure for the subclass, which can report to a weakly held listener. When paging is enabled,
 * mStart tracks how many items have been received; getPageResult advances it and refresh rewinds
 * it.
 */
package com.talvifen.base.mvvm.model;

import android.text.TextUtils;

import com.talvifen.base.CommonUtil;
import com.talvifen.base.GsonUtils;
import com.talvifen.base.net.APIBase;
import com.talvifen.base.net.APIResponse;
import com.talvifen.base.net.BaseResponseBean;
import com.talvifen.util.sp.MySPUtilsName;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.network.retrofit.utils.NetWorkBaseUtil;
import com.trello.rxlifecycle3.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public abstract class BaseMVVMModel<RESULT_DATA> extends APIResponse<RESULT_DATA>
        implements IMVVMDataObserver<RESULT_DATA> {

    /**
     * Request parameters, filled from APIBase when the model is built; resetParams restores them.
     */
    public Map<String, String> params;
    public Map<String, Object> paramsForObj;

    private boolean isPaging = false;
    /**
     * An item offset, not a page number: getPageResult adds each page's size to it.
     */
    private int mStart = 0;
    /**
     * The start given to setPageInfo; reSetPage and the first-page check compare against it.
     */
    private int DEFAULT_PAGE = 0;
    private int mPageSize = 20;
    private int mOffsetChange = 1;

    private String mCachedPreferenceKey;
    private String mCacheAPKData;
    private boolean isCacheData;

    public LifecycleTransformer lifecycleTransformer;
    /**
     * Held weakly, so the model does not by itself keep the listener alive.
     */
    private WeakReference<IBaseModelListener> iBaseModelListener;

    public BaseMVVMModel() {
        init("", "", false);
    }

    public BaseMVVMModel(String cachePreferenceKey, String cacheAPKData, boolean isCacheData) {
        init(cachePreferenceKey, cacheAPKData, isCacheData);
    }

    private void init(String cachedPreferenceKey, String cacheAPKData, boolean isCache) {
        mCachedPreferenceKey = cachedPreferenceKey;
        mCacheAPKData = cacheAPKData;
        isCacheData = isCache;
        params = APIBase.getParams();
    }

    public void register(IBaseModelListener iBaseModelListener) {
        if (iBaseModelListener != null) {
            this.iBaseModelListener = new WeakReference<>(iBaseModelListener);
        }
    }

    public IBaseModelListener getIBaseModelListener() {
        // Needs an earlier register call with a non-null listener; returns null once the listener
        // has been collected.
        return this.iBaseModelListener.get();
    }

    public void setLifecycleTransformer(LifecycleTransformer lifecycleTransformer) {
        this.lifecycleTransformer = lifecycleTransformer;
    }

    public void setPageInfo(int start, int pageSize, int... offset) {
        mStart = start;
        DEFAULT_PAGE = start;
        mPageSize = pageSize;
        isPaging = true;
        // Only the first offset is used; without one, mOffsetChange keeps its earlier value, 1 by
        // default.
        if (offset != null && offset.length > 0) {
            mOffsetChange = offset[0];
        }
    }

    public void reSetPage() {
        mStart = DEFAULT_PAGE;
    }

    private int getStartIndex() {
        return mStart;
    }

    private int getEndIndex() {
        // Example: start 40, page size 20 and offset 1 give 61.
        return mStart + mPageSize + mOffsetChange;
    }

    public PageResult getPageResult(List<Object> list) {

        PageResult pageResult = new PageResult();

        // Checked before mStart advances, so it marks the page requested from the default start.
        if (mStart == DEFAULT_PAGE) {
            pageResult.setFirstPage(true);
        }

        // An empty page leaves mStart unchanged and ends paging.
        if (CommonUtil.listIsEmpty(list)) {
            pageResult.setEmpty(CommonUtil.listIsEmpty(list));
            pageResult.setHasNext(false);
        } else {
            // With page size 20, pages of 20 and then 5 move mStart from 0 to 20 to 25, and only
            // the second reports no next page.
            boolean hasNext = true;
            //没有到达默认数据的数量
            if (list.size() < mPageSize) {
                hasNext = false;
            }
            pageResult.setHasNext(hasNext);
            mStart += list.size();
        }
        return pageResult;
    }

    public void refresh() {
        // Only a paging model rewinds to its start before loading.
        if (isPaging) {
            reSetPage();
        }
        loadNext();
    }

    public void loadNext() {

        // Neither early return is taken by the readers here; with both caches set, onSuccess fires
        // up to twice with isCache true, preference copy first, before load runs.
        if (getCacheData())
            return;

        if (getApkCacheData())
            return;

        load();
    }

    protected abstract void load();

    public <UD> ObservableTransformer<UD, UD> rxConfig() {
        return new ObservableTransformer<UD, UD>() {
            @Override
            public ObservableSource<UD> apply(Observable<UD> upstream) {
                // Work runs on the IO scheduler and results are delivered on the main thread; with
                // a lifecycle transformer set, the stream also ends with that lifecycle.
                return lifecycleTransformer == null ?
                        upstream.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()) :
                        upstream.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(lifecycleTransformer);
            }
        };
    }

    /**
     * 读取本地缓存数据并回调；始终返回false，继续加载网络数据
     *
     * @return
     */
    protected boolean getCacheData() {
        if (TextUtils.isEmpty(mCachedPreferenceKey)) {
            return false;
        }
        if (!MySPUtilsName.isContain(mCachedPreferenceKey)) {
            return false;
        }
        String json = MySPUtilsName.getSP(mCachedPreferenceKey, "");
        if (TextUtils.isEmpty(json))
            return false;

        try {
            // The target type comes from this model's generic parameter; any parse error is
            // dropped silently.
            Type type = GsonUtils.getGenericType(this);
            RESULT_DATA data = NetWorkBaseUtil.getInstance().getGson().fromJson(json, type);
            if (data != null) {
                onSuccess(data, true, "");
            }
        } catch (Throwable throwable) {
        }
        return false;
    }

    protected boolean getApkCacheData() {
        if (TextUtils.isEmpty(mCacheAPKData)) {
            return false;
        }
        try {
            Type type = GsonUtils.getGenericType(this);
            // mCacheAPKData holds the JSON text itself, not a preference key.
            RESULT_DATA data = new Gson().fromJson(mCacheAPKData, type);
            if (data != null) {
                onSuccess(data, true, "");
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }  catch (Throwable throwable) {
        }
        return false;
    }

    @Override
    public void success(RESULT_DATA data, String msg) {
        // Results from the network are passed on with isCache false.
        onSuccess(data, false, msg);
    }

    @Override
    public void failure(BaseResponseBean baseResponseBean) {
        // Mapping: no bean gives EMPTY_ERROR with a fixed message and empty code; a null status
        // gives EMPTY_ERROR; any status other than the string 200 gives HTTP_REQUEST_ERROR, so 500
        // yields code 500; status 200 without data gives EMPTY_ERROR; status 200 with data gives
        // OTHER_ERROR.
        if (CommonUtil.objIsEmpty(baseResponseBean)) {
            onFailure(
                    new ErrorResult("服务器发生了点小问题", "", ErrorResult.ErrorType.EMPTY_ERROR)
            );
        } else {
            if (baseResponseBean.getStatus() == null) {
                onFailure(
                        new ErrorResult(
                                baseResponseBean.getMessage(),
                                baseResponseBean.getStatus(),
                                ErrorResult.ErrorType.EMPTY_ERROR
                        )
                );
            } else if (!baseResponseBean.getStatus().equals("200")) {
                onFailure(
                        new ErrorResult(
                                baseResponseBean.getMessage(),
                                baseResponseBean.getStatus(),
                                ErrorResult.ErrorType.HTTP_REQUEST_ERROR
                        )
                );
            } else if (baseResponseBean.getData() == null) {
                onFailure(
                        new ErrorResult(
                                baseResponseBean.getMessage(),
                                baseResponseBean.getStatus(),
                                ErrorResult.ErrorType.EMPTY_ERROR
                        )
                );
            } else {
                onFailure(
                        new ErrorResult(
                                baseResponseBean.getMessage(),
                                baseResponseBean.getStatus(),
                                ErrorResult.ErrorType.OTHER_ERROR
                        )
                );
            }
        }
    }

    @Override
    public void netError() {
        // No message or code is known for a connection failure, so both are empty.
        onFailure(
                new ErrorResult("", "", ErrorResult.ErrorType.NETWORK_ERROR)
        );
    }

    public BaseMVVMModel resetParams() {
        // Returns this so the reset can be chained before a request.
        APIBase.resetParams(params);
        return this;
    }

}
